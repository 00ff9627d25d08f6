/*
 * Reads the store_platform meta-data, which must match an enum name exactly, for example
 * AMAZON_APPSTORE.
 */
package com.quanevo.bfg.placeholder;

public class StorePlatform {
    public enum StorePlatformType { GOOGLE_PLAY, AMAZON_APPSTORE }

    public static StorePlatformType getStorePlatformType() {
        return StorePlatformType.valueOf(App.getApp().getMetaData("store_platform"));
    }
}
