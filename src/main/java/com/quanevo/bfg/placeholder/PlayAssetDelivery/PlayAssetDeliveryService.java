/*
 * Makes sure the game_assets asset pack is on the device, then tells GameActivity through
 * onObbResourceReady. updateAssetState either finds the pack already placed or registers this
 * object for state updates and starts a fetch. Those updates then report completion or show a
 * failure toast.
 */
package com.quanevo.bfg.placeholder.PlayAssetDelivery;

import android.util.Log;
import android.widget.Toast;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.cc5.R;

import java.util.Collections;

public class PlayAssetDeliveryService implements AssetPackStateUpdateListener {
    public static final String ASSET_PACK_NAME = "game_assets";
    private static final String TAG = "PlayAssetDelivery";
    private final GameActivity m_Activity;
    private final AssetPackManager m_AssetPackManager;

    public PlayAssetDeliveryService(GameActivity activity) {
        m_Activity = activity;
        m_AssetPackManager = AssetPackManagerFactory.getInstance(activity);
    }

    public void updateAssetState() {
        // A null location means the pack is not yet available on the device, which is the case
        // that starts the download.
        AssetPackLocation location = m_AssetPackManager.getPackLocation(ASSET_PACK_NAME);
        if (location != null) {
            Log.d(TAG, "asset pack at " + location.assetsPath());
            m_Activity.onObbResourceReady();
            return;
        }
        // Registering before the fetch means no state update from that fetch can arrive unheard.
        m_AssetPackManager.registerListener(this);
        m_AssetPackManager.fetch(Collections.singletonList(ASSET_PACK_NAME));
    }

    @Override
    public void onStateUpdate(AssetPackState state) {
        Log.d(TAG, "asset pack status: " + state.status());
        // States other than completed or failed, such as download progress, are only logged.
        if (state.status() == AssetPackStatus.COMPLETED) {
            m_Activity.onObbResourceReady();
        } else if (state.status() == AssetPackStatus.FAILED) {
            Toast.makeText(m_Activity, R.string.resource_download_failed, Toast.LENGTH_LONG).show();
        }
    }
}
