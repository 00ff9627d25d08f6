/*
 * Tests the outbound links GameActivity opens: the rate dialog and rate link, the more-games and
 * store app pages, the mail chooser and the support desk page. Each check takes the next intent
 * Robolectric recorded as started from the activity and compares its data string or extras.
 */
package com.quanevo.bfg.placeholder;

import static com.quanevo.bfg.placeholder.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * Pops the next recorded activity start, consuming it, so successive calls see successive
     * intents.
     */
    private static String nextPage(GameActivity game) {
        return shadowOf(game).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateDialogNeverShowsAgainAfterNever() {
        GameActivity game = startGame().get();
        // The looper is idled after each dialog action before the dialog's state is read.
        game.rateDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(game.isAppRated());
        // Pressing the negative button marks the app as rated, after which rateDialog shows
        // nothing new: the latest dialog is still this one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isAppRated());
        game.rateDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateAppOpensTheStoreAppElseTheWebPage() {
        GameActivity game = startGame().get();
        game.rateApp();
        assertEquals("market://details?id=com.quanevo.dr8", nextPage(game));

        String web = "https://play.google.com/store/apps/details?id=com.quanevo.dr8";
        // Registering a handler only for the web page and turning on activity checks makes the
        // market intent unresolvable, so rateApp must fall back to the web URL.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(game.getApplication()).checkActivities(true);
        game.rateApp();
        assertEquals(web, nextPage(game));
    }

    @Test
    public void storeLinksMailAndSupportDesk() {
        GameActivity game = startGame().get();
        game.showMoreGames();
        assertEquals(game.getString(com.quanevo.cc5.R.string.more_games_url_google), nextPage(game));
        // Switching store_platform to AMAZON_APPSTORE makes the app page use the Amazon URL
        // string.
        GameTestSupport.setMetaData("store_platform", "AMAZON_APPSTORE");
        game.showDominiAppPage();
        assertEquals(game.getString(com.quanevo.cc5.R.string.more_games_app_url_amazon), nextPage(game));

        game.sendMail("support@example.com");
        // The mail intent arrives wrapped as the EXTRA_INTENT of the started intent, so the inner
        // intent carries the type and the recipient list.
        Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The desk link carries a player parameter, and a second call must produce exactly the
        // same link.
        game.showZohodesk();
        String desk = nextPage(game);
        assertTrue(desk.startsWith("https://support.example/desk?player="));
        game.showZohodesk();
        assertEquals(desk, nextPage(game));
    }
}
