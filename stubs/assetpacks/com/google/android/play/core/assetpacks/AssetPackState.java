// Stand-in for Play Asset Delivery's pack state.
package com.google.android.play.core.assetpacks;

public class AssetPackState {
    private final int m_Status;

    AssetPackState(int status) {
        m_Status = status;
    }

    public int status() {
        return m_Status;
    }
}
