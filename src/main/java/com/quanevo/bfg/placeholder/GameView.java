/*
 * Runs the native engine in an OpenGL ES 2 surface. The renderer runs on the GL thread: it passes
 * size changes to the engine and, on each frame, drains the message queue before drawing. The
 * other methods call straight into native code on whatever thread calls them, and pause and resume
 * pair the GL thread's lifecycle with the engine's.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the engine: the renderer hands it the queued messages and draws each frame.
 */
public class GameView extends GLSurfaceView {
    public GameInputProcessor m_GameInputProcessor = new GameInputProcessor();
    private GameNativeMsgProcessor m_MsgProcessor;

    private native void nativeOnSurfaceChanged(int width, int height);
    private native void nativeOnMessage(int id, String param1, String param2);
    private native void nativeOnDrawFrame();
    private native void nativeSetMoreGamesShown();
    private native void nativeOnAnalyticsReady();
    private native void nativeOnFocusChanged(boolean hasFocus);
    private native void nativeOnPause();
    private native void nativeOnResume();
    private native void nativeOnPermissionReady();
    private native void nativeOnObbResourceReady();

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before setRenderer, which fixes the EGL context that the GL thread creates.
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                nativeOnSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GameNativeMsgProcessor.Message message;
                // With no processor set, no messages are delivered. With one set, every message in
                // the queue, including any added while draining, reaches the engine in queue order
                // before the frame is drawn.
                while (m_MsgProcessor != null && (message = m_MsgProcessor.m_Messages.poll()) != null) {
                    nativeOnMessage(message.id, message.param1, message.param2);
                }
                nativeOnDrawFrame();
            }
        });
    }

    public void SetGameNativeMsgProcessor(GameNativeMsgProcessor msgProcessor) {
        m_MsgProcessor = msgProcessor;
    }

    public void setMoreGamesShownFlag() {
        nativeSetMoreGamesShown();
    }

    public void onAnalyticsReady() {
        nativeOnAnalyticsReady();
    }

    public void onFocusChanged(boolean hasFocus) {
        nativeOnFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        // The GL thread is paused before the engine is told; on resume, it is restarted before
        // nativeOnResume.
        super.onPause();
        nativeOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        nativeOnResume();
    }

    public void onViewPermissionReady() {
        nativeOnPermissionReady();
    }

    public void onObbResourceReady() {
        nativeOnObbResourceReady();
    }
}
