/*
 * An activity observer that overrides no callbacks, so every one is the inherited no-op.
 */
package com.quanevo.bfg.placeholder.videoAds;

import com.quanevo.bfg.placeholder.billing.ActivityObserver;

public class VideoAdsManager implements ActivityObserver {
}
