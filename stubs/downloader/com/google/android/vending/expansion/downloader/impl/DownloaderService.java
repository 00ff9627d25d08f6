// Stand-in for the expansion-file download service; the refusing licence check never starts it.
package com.google.android.vending.expansion.downloader.impl;

public abstract class DownloaderService extends android.app.Service {
}
