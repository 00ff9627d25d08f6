package com.quanevo.bfg.placeholder;

public class ObbProvider {
    /**
     * NONE: the resources ship with the app and nothing is downloaded.
     */
    public enum ObbProviderType { NONE, GOOGLE, GOOGLE_PLAY_ASSET_DELIVERY }

    public static ObbProviderType getObbProviderType() {
        return ObbProviderType.valueOf(getObbProviderTypeString());
    }

    public static String getObbProviderTypeString() {
        return App.getApp().getMetaData("obb_provider");
    }
}
