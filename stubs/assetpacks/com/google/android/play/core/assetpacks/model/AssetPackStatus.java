// Stand-in for Play Asset Delivery's pack status codes.
package com.google.android.play.core.assetpacks.model;

public @interface AssetPackStatus {
    int COMPLETED = 4;
    int FAILED = 5;
}
