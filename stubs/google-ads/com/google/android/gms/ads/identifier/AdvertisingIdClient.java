// Stand-in for the Google advertising id client: one random id per device, kept in the app's preferences; tracking not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    public static class Info {
        private final String m_Id;

        Info(String id) {
            m_Id = id;
        }

        public String getId() {
            return m_Id;
        }

        public boolean isLimitAdTrackingEnabled() {
            // Always false, whatever the device's setting.
            return false;
        }
    }

    public static synchronized Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        SharedPreferences prefs = context.getSharedPreferences("adid", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            // A random UUID kept in app preferences; clearing app data changes it.
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id);
    }
}
