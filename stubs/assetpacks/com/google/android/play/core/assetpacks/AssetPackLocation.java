// Stand-in for Play Asset Delivery's location of an installed pack.
package com.google.android.play.core.assetpacks;

import java.io.File;

public class AssetPackLocation {
    private final File m_Path;

    AssetPackLocation(File path) {
        m_Path = path;
    }

    public String assetsPath() {
        return new File(m_Path, "assets").getPath();
    }
}
