/*
 * Forwards key presses and releases to the engine's native input handlers; only the key code
 * crosses over, and the KeyEvent stays on the Java side.
 */
package com.quanevo.bfg.placeholder;

import android.view.KeyEvent;

public class GameInputProcessor {
    private native void nativeOnKeyDown(int keyCode);
    private native void nativeOnKeyUp(int keyCode);

    public void onKeyDown(int keyCode, KeyEvent event) {
        nativeOnKeyDown(keyCode);
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
        nativeOnKeyUp(keyCode);
    }
}
