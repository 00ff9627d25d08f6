/*
 * Robolectric tests of the club screens opened from the game: the no-connection screen, the
 * logged-out and service-down states, sign-in with invitation and logout, and copying a user id
 * from another installed game. Every test runs against a new StandInServer whose URL goes into a
 * system property, and starts signed out of Firebase with Helper's login state cleared. openClub
 * starts the game, takes the intent ActivityHelper starts and builds whichever activity it names.
 * User ids pass through DCContentProvider URIs, one per game authority, with a single value
 * column.
 */
package com.quanevo.dominiclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.GameTestSupport;
import com.quanevo.standin.StandInServer;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClubTest {
    /**
     * Our provider's user_id URI and the one registered for the other game by installOtherGame;
     * tests write and read both to check that ids are copied and cleared.
     */
    private static final Uri OUR_ID = Uri.parse("content://com.quanevo.cc5.dccontentprovider/user_id");
    private static final Uri OTHER_ID = Uri.parse("content://com.other.game.dccontentprovider/user_id");
    /**
     * Uses the default FirebaseApp; setUp signs it out so every test starts logged out.
     */
    private final FirebaseAuth m_auth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
    private StandInServer m_server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps its config and recorded results from reaching other tests;
        // the club's server address is replaced with its URL.
        m_server = new StandInServer(0);
        System.setProperty("dominiclub.server.url", "http://127.0.0.1:" + m_server.getPort());
        m_auth.signOut();
        Helper.Companion.onLogout();
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    /**
     * Unlike the game tests' wait, this one fails the test if the condition still does not hold
     * after 200 rounds of idling and 10 ms sleeps.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The activity class is loaded from the intent's component, so a test gets NIActivity when the
     * game chose it; only a DCActivity is waited on until its progress bar is gone.
     */
    private Activity openClub() throws Exception {
        GameActivity game = GameTestSupport.startGame().get();
        ActivityHelper.showClubActivity(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity club = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        if (club instanceof DCActivity) idleUntil(() -> club.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return club;
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Inserts a row whose value column holds the id; read returns the first column of the first
     * row, or null when there is no row.
     */
    private static void write(Uri uri, String value) {
        ContentValues v = new ContentValues();
        v.put("value", value);
        getApplication().getContentResolver().insert(uri, v);
    }

    private static String read(Uri uri) {
        try (Cursor c = getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void noConnectionScreen() throws Exception {
        ConnectivityManager cm = getApplication().getSystemService(ConnectivityManager.class);
        // The active network is saved so it can be restored; with no active network the club opens
        // the no-connection screen.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(openClub() instanceof NIActivity);

        shadowOf(cm).setActiveNetworkInfo(online);
        // With a network but the server stopped, the club again opens the no-connection screen,
        // whose close button finishes it.
        m_server.stop();
        Activity club = openClub();
        assertTrue(club instanceof NIActivity);
        club.findViewById(R.id.closeBtn).performClick();
        assertTrue(club.isFinishing());
    }

    @Test
    public void loggedOutAndServiceDown() throws Exception {
        Activity club = openClub();
        // Logged out, the position text contains "50" and the login button shows, while the status
        // message and invite button are hidden; the support and privacy links open mail and web
        // intents.
        assertTrue(text(club, R.id.pos1TV).contains("50") && visible(club, R.id.loginBtn));
        assertTrue(!visible(club, R.id.statusMessage) && !visible(club, R.id.inviteFriendBtn));
        club.findViewById(R.id.contactSupportTV).performClick();
        assertEquals("mailto:support@example.com", shadowOf(club).getNextStartedActivity().getDataString());
        club.findViewById(R.id.privacyPoliciyTV).performClick();
        assertEquals("https://www.example.com/privacy", shadowOf(club).getNextStartedActivity().getDataString());
        club.findViewById(R.id.closeBtn).performClick();
        assertTrue(club.isFinishing());

        // A config file with service_down true makes the club show the status message and hide the
        // login button.
        m_server.setConfigFile(Files.writeString(Files.createTempFile("config", ".json"), "{\"service_down\": true}"));
        club = openClub();
        assertTrue(visible(club, R.id.statusMessage) && !visible(club, R.id.loginBtn));
        // Counts live NetworkDispatcher threads across the whole JVM after two club openings; more
        // than four fails the test.
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= 4);
    }

    @Test
    public void loginInviteLogout() throws Exception {
        installOtherGame();
        // The invited-by value set before opening must reach the server as invitedBy in u1's start
        // record.
        Helper.getM_gameInfo().setM_invitedBy("friend7");
        Activity club = openClub();
        var shadow = shadowOf(club);
        // Clearing earlier starts lets the wait below see only the sign-in request from the login
        // button, whose providers extra must list password then google.com.
        shadow.clearNextStartedActivities();
        club.findViewById(R.id.loginBtn).performClick();
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        assertEquals("[password, google.com]", String.valueOf(signIn.getStringArrayListExtra("providers")));

        // The Firebase user is signed in before the result is delivered, so u1 is the current user
        // when the club handles a result marked as a new user.
        m_auth.signIn("u1", "u1@example.com");
        shadow.receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("isNewUser", true));
        idleUntil(() -> visible(club, R.id.inviteFriendBtn));
        assertEquals("u1", read(OUR_ID));
        assertEquals("friend7", m_server.startRes("u1").get("invitedBy"));
        // Signed in, the position text contains "20" and the id text shows the user's email.
        assertTrue(text(club, R.id.pos1TV).contains("20") && text(club, R.id.yourIdTV).contains("u1@example.com"));

        shadow.clearNextStartedActivities();
        club.findViewById(R.id.inviteFriendBtn).performClick();
        String message = shadow.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        DynamicLinkHelper.onLinkReceived(message.substring(message.indexOf("https://")));
        assertEquals("u1", Helper.getM_gameInfo().getM_invitedBy());

        // Giving the other game the same id checks that logout clears it there as well as in our
        // provider.
        write(OTHER_ID, "u1");
        club.findViewById(R.id.logoutDebug).performClick();
        idleUntil(() -> read(OUR_ID) == null && read(OTHER_ID) == null);
        assertTrue(club.isFinishing());
    }

    @Test
    public void copiesIdFromAnotherGame() throws Exception {
        // With another game already holding an id, opening the club copies it into our provider
        // and shows the invite button without any login.
        installOtherGame();
        write(OTHER_ID, "shared9");
        Activity club = openClub();
        assertEquals("shared9", read(OUR_ID));
        assertTrue(visible(club, R.id.inviteFriendBtn));
    }

    /**
     * Installs a package that declares a DCContentProvider under the other game's authority and
     * sets up a provider instance there, so both the package manager and the content resolver know
     * the other game's provider.
     */
    private static void installOtherGame() {
        PackageInfo pkg = new PackageInfo();
        ProviderInfo provider = new ProviderInfo();
        pkg.packageName = provider.packageName = "com.other.game";
        provider.name = DCContentProvider.class.getName();
        provider.authority = OTHER_ID.getAuthority();
        pkg.providers = new ProviderInfo[] {provider};
        shadowOf(getApplication().getPackageManager()).installPackage(pkg);
        Robolectric.setupContentProvider(DCContentProvider.class, provider.authority);
    }
}
