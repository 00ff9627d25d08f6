/*
 * Lifecycle callbacks with empty default bodies, so an observer overrides only the ones it needs.
 */
package com.quanevo.bfg.placeholder.billing;

import android.content.Intent;

public interface ActivityObserver {
    default void onCreate() {}
    default void onStart() {}
    default void onResume() {}
    default void onPause() {}
    default void onStop() {}
    default void onDestroy() {}
    default void onNewIntent(Intent intent) {}
    default void onActivityResult(int requestCode, int resultCode, Intent data) {}
    default void onBackPressed() {}
}
