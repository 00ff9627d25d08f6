package com.quanevo.bfg.placeholder;

import android.app.Application;
import android.content.pm.PackageManager;

import com.quanevo.analytics.AnalyticsWrapper;

public class App extends Application {
    private static App m_App;

    static {
        // the game engine, the native side of GameView, GameInputProcessor and DCActivity
        System.loadLibrary("game");
    }

    public static App getApp() {
        return m_App;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_App = this;
    }

    /**
     * A build setting from the manifest's meta-data, read at each call.
     */
    public String getMetaData(String key) {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * true when consent was obtained in the EU, false when none is required.
     */
    public void initDMASystem(boolean consentObtained) {
        AnalyticsWrapper.setDMAConsent(consentObtained);
    }
}
