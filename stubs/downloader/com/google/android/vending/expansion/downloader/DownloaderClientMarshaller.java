// Stand-in for the expansion-file downloader: Google Play's licence check always refuses, so nothing is downloaded.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) {
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
        return new IStub() {
            private Context m_Context;

            @Override
            public void connect(Context c) {
                // A connected client is told the service's state once.
                if (m_Context != null) return;
                m_Context = c;
                client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }

            @Override
            public void disconnect(Context c) {
                m_Context = null;
            }
        };
    }
}
