/*
 * Tests the unlock purchase on both stores GameActivity supports, Google Play and the Amazon
 * Appstore. The store classes expose static test collections: adding a SKU to testPay is what
 * turns a refused unlock into a paid one, testOwned holds purchases, and on Amazon testFulfilled
 * holds fulfilled receipt ids. reset empties them and restores Google Play after each test.
 * Results are read as messages 1000 and 6000 drained from the engine queue.
 */
package com.quanevo.bfg.placeholder.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.GameNativeMsgProcessor;
import com.quanevo.bfg.placeholder.GameTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final String m_Pkg = RuntimeEnvironment.getApplication().getPackageName();
    private final String m_Unlock = m_Pkg + ".unlock";

    @After
    public void reset() {
        GameTestSupport.setMetaData("store_platform", "GOOGLE_PLAY");
        BillingClient.testPay.clear();
        BillingClient.testOwned.clear();
        PurchasingService.testPay.clear();
        PurchasingService.testOwned.clear();
        PurchasingService.testFulfilled.clear();
    }

    // the purchase messages (1000, 6000) queued since the last call
    private static List<String> messages(GameActivity game) {
        // Idling first delivers callbacks posted to the main looper; polling then empties the
        // queue, keeping only ids 1000 and 6000.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> list = new ArrayList<>();
        GameNativeMsgProcessor.Message m;
        while ((m = game.m_GameNativeMsgProcessor.m_Messages.poll()) != null) {
            // A 6000 entry is written with both params, for example "6000 0 <pkg>.unlock", while
            // 1000 is written as its id alone.
            if (m.id == 1000 || m.id == 6000) list.add(m.id + (m.id == 6000 ? " " + m.param1 + " " + m.param2 : ""));
        }
        return list;
    }

    /**
     * Drains start-up messages, then expects an unpaid unlock to yield one 6000 whose first param
     * is not 0 and to leave the game locked; after pay runs, the same call must yield 1000 then
     * 6000 with 0 and the unlock SKU, and store 1 under the unlock key.
     */
    private void assertUnlocksOnlyWhenPaid(GameActivity game, Runnable pay) {
        messages(game);
        game.unlockGame();
        List<String> unpaid = messages(game);
        assertEquals(1, unpaid.size());
        assertTrue(unpaid.get(0).startsWith("6000 ") && !unpaid.get(0).startsWith("6000 0"));
        assertFalse(game.m_bIsUnlocked);
        pay.run();
        game.unlockGame();
        assertEquals(Arrays.asList("1000", "6000 0 " + m_Unlock), messages(game));
        assertEquals(1, GameActivity.m_SharedPreferences.getInt(m_Unlock, 0));
    }

    @Test
    public void googlePlay() {
        GameActivity game = GameTestSupport.startGame().get();
        assertUnlocksOnlyWhenPaid(game, () -> BillingClient.testPay.add(m_Unlock));
        // A paid Google Play purchase must also end up acknowledged.
        assertTrue(BillingClient.testOwned.get(m_Unlock).isAcknowledged());

        // the next start restores what is owned; the unlock is not reported again
        for (String sku : new String[]{m_Pkg + ".deluxe", m_Pkg + ".dop"}) {
            BillingClient.testOwned.put(sku, new Purchase(sku));
        }
        // A single 1000 precedes one 6000 for each extra owned SKU, in the order shown, and the
        // stored unlock stays 1.
        game = GameTestSupport.startGame().get();
        assertEquals(Arrays.asList("1000", "6000 0 " + m_Pkg + ".deluxe", "6000 0 " + m_Pkg + ".dop"), messages(game));
        assertEquals(1, GameActivity.m_SharedPreferences.getInt(m_Unlock, 0));

        // deUnlockGame clears the stored flag, empties what the store holds and relocks the game.
        game.deUnlockGame();
        messages(game);
        assertEquals(0, GameActivity.m_SharedPreferences.getInt(m_Unlock, 0));
        assertTrue(BillingClient.testOwned.isEmpty());
        assertFalse(game.m_bIsUnlocked);
    }

    @Test
    public void amazonAppstore() {
        GameTestSupport.setMetaData("store_platform", "AMAZON_APPSTORE");
        GameActivity game = GameTestSupport.startGame().get();
        assertUnlocksOnlyWhenPaid(game, () -> PurchasingService.testPay.add(m_Unlock));
        // On Amazon the paid receipt must be fulfilled, and it must be the only fulfilled receipt.
        assertEquals(Collections.singleton(PurchasingService.testOwned.get(m_Unlock).getReceiptId()), PurchasingService.testFulfilled);
    }
}
