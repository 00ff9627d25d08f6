// Stand-in for Play Asset Delivery: a pack is on the device when its folder is in the app's files/assetpacks; it cannot download, so a fetch fails.
package com.google.android.play.core.assetpacks;

import android.content.Context;

import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssetPackManager {
    private final Context m_Context;
    private final List<AssetPackStateUpdateListener> m_Listeners = new ArrayList<>();

    AssetPackManager(Context context) {
        m_Context = context;
    }

    public AssetPackLocation getPackLocation(String packName) {
        File dir = new File(m_Context.getFilesDir(), "assetpacks/" + packName);
        return dir.isDirectory() ? new AssetPackLocation(dir) : null;
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        m_Listeners.add(listener);
    }

    public void fetch(List<String> packNames) {
        for (String name : packNames) {
            for (AssetPackStateUpdateListener listener : m_Listeners) {
                listener.onStateUpdate(new AssetPackState(AssetPackStatus.FAILED));
            }
        }
    }
}
