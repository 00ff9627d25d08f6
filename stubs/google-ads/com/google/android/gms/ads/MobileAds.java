// Stand-in for the Google Mobile Ads SDK: initialising counts the call and completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.concurrent.atomic.AtomicInteger;

public class MobileAds {
    public static final AtomicInteger s_InitializeCount = new AtomicInteger();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        s_InitializeCount.incrementAndGet();
        listener.onInitializationComplete(new InitializationStatus());
    }
}
