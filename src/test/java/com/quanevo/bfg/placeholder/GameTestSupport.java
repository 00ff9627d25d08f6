/*
 * Helpers shared by the game tests: one edits the package's meta-data through Robolectric's shadow
 * package manager, the other builds GameActivity and runs it to the resumed, idle state.
 */
package com.quanevo.bfg.placeholder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as the manifest does and switches the manifest's build settings.
 */
public final class GameTestSupport {
    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /**
     * setup() runs create, start and resume and makes the activity visible; idling the main looper
     * then runs work those callbacks posted, so callers see the settled state.
     */
    public static ActivityController<GameActivity> startGame() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
