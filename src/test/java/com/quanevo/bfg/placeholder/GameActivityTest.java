/*
 * Robolectric tests of GameActivity's start-up bookkeeping, key handling, permission result and
 * the calls the engine makes into it. Each test starts the activity through GameTestSupport and
 * inspects three things: AnalyticsWrapper log lines, the queue of GameNativeMsgProcessor messages,
 * and the static SharedPreferences keys the activity keeps. The more-games screen is shown at most
 * once per process through a static flag, so freshProcess clears it before every test.
 */
package com.quanevo.bfg.placeholder;

import static com.quanevo.bfg.placeholder.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.quanevo.cc5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Collects the text of every AnalyticsWrapper log entry in log order.
     */
    private static List<String> analyticsLog() {
        return ShadowLog.getLogsForTag("AnalyticsWrapper").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Matches "event <name> " with the trailing space, so first_start does not also match
     * first_start_device_info.
     */
    private static boolean eventSent(String name) {
        return analyticsLog().stream().anyMatch(msg -> msg.startsWith("event " + name + " "));
    }

    /**
     * Lists the ids of the messages still queued for the engine; the queue is read, not drained.
     */
    private static List<Integer> messageIds(GameActivity game) {
        return game.m_GameNativeMsgProcessor.m_Messages.stream().map(message -> message.id).collect(Collectors.toList());
    }

    /**
     * Without this, a test that marks more-games as shown would hide that screen in every later
     * test.
     */
    @Before
    public void freshProcess() {
        GameActivity.m_bIsMoregamesShown = false;
    }

    @Test
    public void firstStartThenSecondStartThenUnfinishedStart() {
        // On the first start the progress bar is gone, the game and more-games views show, both
        // first-start events are sent, a session opens and the stored start count is 1.
        GameActivity first = startGame().get();
        assertEquals(View.GONE, first.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, first.mView.getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.moreGamesFrag).getVisibility());
        assertTrue(eventSent("first_start"));
        assertTrue(eventSent("first_start_device_info"));
        assertFalse(eventSent("failed_start"));
        assertTrue(analyticsLog().stream().anyMatch(msg -> msg.startsWith("session open")));
        assertEquals(1, GameActivity.m_SharedPreferences.getInt(GameActivity.m_StartCountID, 0));

        // Clearing the log lets the checks below see only the second start's lines; the count
        // reaches 2 because the preferences are kept across starts within the test.
        ShadowLog.clear();
        GameActivity second = startGame().get();
        assertEquals(2, GameActivity.m_SharedPreferences.getInt(GameActivity.m_StartCountID, 0));
        assertFalse(eventSent("first_start"));
        assertFalse(eventSent("failed_start"));
        // Without a stored unlock, no message 1000 is queued.
        assertFalse(messageIds(second).contains(1000));

        // a start that never got its resources is reported by the next one
        GameActivity.m_SharedPreferences.edit().putInt(GameActivity.m_StartFailed, 1).commit();
        startGame();
        assertTrue(eventSent("failed_start"));
    }

    @Test
    public void storedUnlockTellsTheEngine() {
        GameActivity first = startGame().get();
        // The unlock key is the package name plus ".unlock"; writing it after one start makes the
        // next start queue message 1000 and set m_bIsUnlocked.
        GameActivity.m_SharedPreferences.edit().putInt(first.getPackageName() + ".unlock", 1).commit();
        GameActivity game = startGame().get();
        assertTrue(messageIds(game).contains(1000));
        assertTrue(game.m_bIsUnlocked);
    }

    @Test
    public void backAsksForTheQuitDialogAndMenuIsSwallowed() {
        GameActivity game = startGame().get();
        // Clearing the queue first leaves only what the back key causes: exactly message 1001
        // after down and up, with the activity still running.
        game.m_GameNativeMsgProcessor.m_Messages.clear();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of(1001), messageIds(game));
        assertFalse(game.isFinishing());

        // Both menu handlers return true, so the menu key is consumed on down and up.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void deniedThenGrantedPermissionRequest() {
        GameActivity game = startGame().get();
        // The view is made invisible first so the result's effect can be seen: one denied
        // permission keeps it invisible, and only both granted make it visible.
        game.mView.setVisibility(View.INVISIBLE);
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        game.onRequestPermissionsResult(200, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.INVISIBLE, game.mView.getVisibility());
        game.onRequestPermissionsResult(200, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, game.mView.getVisibility());
    }

    @Test
    public void engineCalls() {
        GameActivity game = startGame().get();
        // The main looper is drained before the latest toast is read.
        game.ShowToast("hello", Toast.LENGTH_SHORT);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals("39", game.getAppVersionCode());
        assertEquals("1.0.39", game.getAppVersionName());

        // The cache flag is stored under m_IsMoreGamesCacheReady in the shared preferences.
        game.setIsMoreGamesCacheReady(true);
        assertTrue(GameActivity.m_SharedPreferences.getBoolean(GameActivity.m_IsMoreGamesCacheReady, false));

        // Running the game after more-games hides the more-games view in this activity.
        game.runGameAfterMoreGamesIsShown();
        assertEquals(View.GONE, game.findViewById(R.id.moreGamesFrag).getVisibility());
        // once shown in this process, the next start does not show it again
        GameActivity next = startGame().get();
        assertEquals(View.GONE, next.findViewById(R.id.moreGamesFrag).getVisibility());
    }
}
