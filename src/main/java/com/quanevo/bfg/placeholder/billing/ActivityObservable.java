/*
 * Passes each activity lifecycle call on to the registered observers, such as the billing classes,
 * in the order they were added.
 */
package com.quanevo.bfg.placeholder.billing;

import android.content.Intent;

import com.quanevo.bfg.placeholder.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ActivityObservable {
    /**
     * Observers are never removed, and an observer added twice is called twice per event.
     */
    private final List<ActivityObserver> m_Observers = new ArrayList<>();

    public ActivityObservable(GameActivity activity) {
    }

    public void addObserver(ActivityObserver observer) { m_Observers.add(observer); }

    private void each(Consumer<ActivityObserver> call) {
        // The list is walked directly, so adding an observer from inside a callback throws
        // ConcurrentModificationException.
        for (ActivityObserver o : m_Observers) {
            call.accept(o);
        }
    }

    public void onCreate() { each(ActivityObserver::onCreate); }
    public void onStart() { each(ActivityObserver::onStart); }
    public void onResume() { each(ActivityObserver::onResume); }
    public void onPause() { each(ActivityObserver::onPause); }
    public void onStop() { each(ActivityObserver::onStop); }
    public void onDestroy() { each(ActivityObserver::onDestroy); }
    public void onNewIntent(Intent intent) { each(o -> o.onNewIntent(intent)); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { each(o -> o.onActivityResult(requestCode, resultCode, data)); }
    public void onBackPressed() { each(ActivityObserver::onBackPressed); }
}
