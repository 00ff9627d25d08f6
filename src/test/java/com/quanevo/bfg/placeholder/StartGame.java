/*
 * Runs the game and the club against a local StandInServer and prints what they show instead of
 * asserting. The queued engine messages are printed after the game starts, and the club activity
 * is built from the intent the game started. print walks each window's decor view depth first and
 * skips hidden subtrees.
 */
package com.quanevo.bfg.placeholder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevo.dominiclub.ActivityHelper;
import com.quanevo.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the server stand-in, the game as
 * the manifest launches it, then the club as the game opens it, and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(0);
        String url = "http://127.0.0.1:" + server.getPort();
        // The club's server address and the advertising-id counter are both pointed at the same
        // local server.
        System.setProperty("dominiclub.server.url", url);
        System.setProperty("idfa.counter.server", url);

        GameActivity game = GameTestSupport.startGame().get();
        System.out.println("== Game screen");
        print(game.getWindow().getDecorView(), "");
        System.out.println("== Messages queued for the engine");
        for (GameNativeMsgProcessor.Message message : game.m_GameNativeMsgProcessor.m_Messages) {
            System.out.println(message.id + " " + message.param1 + " " + message.param2);
        }

        ActivityHelper.showClubActivity(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The intent's component names the class to build, which can be the club or the
        // no-connection screen; building it with that intent passes along the game's extras.
        Activity club = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // About 2.5 seconds of draining and sleeping give background loads time to finish; the
        // loop checks no condition.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + club.getClass().getSimpleName());
        print(club.getWindow().getDecorView(), "");
        server.stop();
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids above 0xffffff are looked up as resource entry names; smaller ids, View.NO_ID
        // included, print no name.
        String id = view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Text views print their text, other views their content description; a null value prints
        // nothing.
        CharSequence words = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        String text = words != null ? " \"" + words + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
