/*
 * Robolectric tests of the consent flow at game start. Each test sets the static switches on
 * ConsentInformation, starts GameActivity through GameTestSupport, and checks what
 * AnalyticsWrapper logged and how many times MobileAds initialised. The switches are process-wide
 * statics, so reset restores them after every test. showForm swaps in a GameView subclass that
 * counts onAnalyticsReady calls and then asks for the form. The last test points the
 * advertising-id counter at a local StandInServer through a system property.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Counts onAnalyticsReady calls made on the GameView that showForm installs; showForm zeroes
     * it before each use.
     */
    private int m_Ready = 0;

    /**
     * Runs after every test because the region status, the failure switch and the DMA flag are set
     * through static members and would otherwise carry into the next test in the same JVM.
     */
    @After
    public void reset() {
        ConsentInformation.s_RegionStatus = ConsentStatus.NOT_REQUIRED;
        ConsentInformation.s_RequestFails = false;
        AnalyticsWrapper.setDMAConsent(false);
        System.clearProperty("idfa.counter.server");
    }

    /**
     * True when any message under the AnalyticsWrapper tag begins with the given text, so callers
     * match a prefix and ignore any trailing details.
     */
    private static boolean logged(String line) {
        return ShadowLog.getLogsForTag("AnalyticsWrapper").stream().anyMatch(item -> item.msg.startsWith(line));
    }

    /**
     * Polls at most 100 times, draining the main looper and sleeping 50 ms each round, then
     * returns without failing, so callers check the outcome themselves.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    // "<ads SDK inits> <GameView.onAnalyticsReady calls>"
    private String showForm(GameActivity game) throws InterruptedException {
        // Reading the count first makes the result a difference, so initialisations from the
        // earlier game start are not counted.
        int before = MobileAds.s_InitializeCount.get();
        m_Ready = 0;
        // Replacing mView with an anonymous GameView lets the test count onAnalyticsReady calls in
        // place of the real view's handling.
        game.mView = new GameView(game, null) {
            @Override
            public void onAnalyticsReady() {
                m_Ready++;
            }
        };
        game.showConsentFormIfAvailable();
        waitFor(() -> m_Ready == 0 || MobileAds.s_InitializeCount.get() > before);
        Thread.sleep(100);
        // The result reads "<inits> <ready calls>", for example "1 1" when the form led to one
        // MobileAds initialisation and one onAnalyticsReady call.
        return (MobileAds.s_InitializeCount.get() - before) + " " + m_Ready;
    }

    @Test
    public void requiredConsentIsObtainedThroughTheForm() throws Exception {
        // REQUIRED makes the region demand consent; before the form runs no GDPR window event is
        // logged and the session opens with dma=false.
        ConsentInformation.s_RegionStatus = ConsentStatus.REQUIRED;
        var game = GameTestSupport.startGame();
        assertTrue(logged("session open GameActivity dma=false"));
        assertFalse(logged("event window_GDPR"));
        // After the form there is one SDK init and one ready call, and the EU window event carries
        // dma=true.
        assertEquals("1 1", showForm(game.get()));
        assertTrue(logged("event window_GDPR_EU {} dma=true"));
        // Walking the controller through pause, stop and destroy checks that the analytics session
        // is both closed and ended.
        game.pause().stop().destroy();
        assertTrue(logged("session close GameActivity"));
        assertTrue(logged("session end GameActivity"));
    }

    @Test
    public void noFormWhenTheRequestFailsOrConsentIsNotRequired() throws Exception {
        // With a failing consent request, the start logs the error event and showForm causes
        // neither an init nor a ready call.
        ConsentInformation.s_RequestFails = true;
        GameActivity game = GameTestSupport.startGame().get();
        assertTrue(logged("event window_GDPR_error"));
        assertEquals("0 0", showForm(game));

        // Clearing the log lets the second half see only what the next start and its form log;
        // with consent not required, the error event appears only after showForm and the EU event
        // never does.
        ShadowLog.clear();
        ConsentInformation.s_RequestFails = false;
        game = GameTestSupport.startGame().get();
        assertFalse(logged("event window_GDPR"));
        assertEquals("1 1", showForm(game));
        assertTrue(logged("event window_GDPR_error"));
        assertFalse(logged("event window_GDPR_EU"));
    }

    @Test
    public void advertisingIdReachesTheCounter() throws Exception {
        // The property is built from the port the server reports, so the game's counter request
        // reaches this server.
        StandInServer server = new StandInServer(0);
        System.setProperty("idfa.counter.server", "http://127.0.0.1:" + server.getPort());
        GameTestSupport.startGame();
        String id = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        // The wait ends once the RequestToServer tag has any entry; that first entry must be "200
        // {}" and the server must have counted this device's advertising id exactly once.
        waitFor(() -> !ShadowLog.getLogsForTag("RequestToServer").isEmpty());
        assertEquals(1, server.idfaCount(id));
        assertEquals("200 {}", ShadowLog.getLogsForTag("RequestToServer").get(0).msg);
        server.stop();
    }
}
