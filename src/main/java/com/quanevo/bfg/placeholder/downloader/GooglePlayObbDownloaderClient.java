/*
 * Gets the main expansion file for the current version. If the file is already in the app's
 * getObbDir folder, the activity is told at once; otherwise the downloader service is started and
 * a client stub relays its progress here. The stub exists only when a download was needed, so
 * connect and disconnect otherwise do nothing. onStart and onResume both connect, and onStop
 * disconnects.
 */
package com.quanevo.bfg.placeholder.downloader;

import android.app.PendingIntent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.cc5.R;

import java.io.File;

public class GooglePlayObbDownloaderClient implements IDownloaderClient {
    private static final String TAG = "ObbDownloaderClient";
    /**
     * Read when the object is built, so the game activity must already be set by then.
     */
    private final GameActivity m_Activity = GameActivity.getGameActivity();
    private IStub m_DownloaderClientStub;

    public void onCreate() {
        // For version code 42, the expected name is main.42.<package>.obb.
        File obb = new File(m_Activity.getObbDir(), "main." + m_Activity.getAppVersionCode() + "." + m_Activity.getPackageName() + ".obb");
        if (obb.exists()) {
            m_Activity.onObbResourceReady();
            return;
        }
        // The notification brings the player back to the game while it downloads.
        PendingIntent launch = PendingIntent.getActivity(m_Activity, 0, m_Activity.getIntent(), PendingIntent.FLAG_IMMUTABLE);
        int result = DownloaderClientMarshaller.startDownloadServiceIfRequired(m_Activity, launch, DownloaderService.class);
        Log.d(TAG, "startDownloadServiceIfRequired: " + result);
        if (result != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
            // The stub routes service callbacks, such as onDownloadStateChanged, to this object.
            m_DownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, DownloaderService.class);
        }
    }

    public void onStart() {
        connect();
    }

    public void onResume() {
        connect();
    }

    public void onStop() {
        if (m_DownloaderClientStub != null) {
            m_DownloaderClientStub.disconnect(m_Activity);
        }
    }

    private void connect() {
        if (m_DownloaderClientStub != null) {
            m_DownloaderClientStub.connect(m_Activity);
        }
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        Log.d(TAG, "download state: " + newState);
        // Other states, including progress ones, are only logged.
        if (newState == STATE_COMPLETED) {
            m_Activity.onObbResourceReady();
        } else if (newState == STATE_FAILED_UNLICENSED) {
            Toast.makeText(m_Activity, R.string.resource_download_failed, Toast.LENGTH_LONG).show();
        }
    }
}
