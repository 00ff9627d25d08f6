package com.quanevo.bfg.placeholder.support.ZohoDesk;

import android.content.SharedPreferences;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.cc5.R;

import java.util.UUID;

/**
 * The support desk: the player gets a support id on first use, kept in the game's preferences,
 * and the desk opens on its page for that id.
 */
public class ZohoDeskManager {
    private static final String m_SupportIdKey = "support_id";
    private static final ZohoDeskManager m_Instance = new ZohoDeskManager();

    public static ZohoDeskManager getInstance() {
        return m_Instance;
    }

    public void registerOrLogin(GameActivity activity) {
        SharedPreferences prefs = GameActivity.m_SharedPreferences;
        String supportId = prefs.getString(m_SupportIdKey, null);
        if (supportId == null) {
            supportId = UUID.randomUUID().toString();
            prefs.edit().putString(m_SupportIdKey, supportId).apply();
        }
        activity.showPage(activity.getString(R.string.support_desk_url, supportId));
    }
}
