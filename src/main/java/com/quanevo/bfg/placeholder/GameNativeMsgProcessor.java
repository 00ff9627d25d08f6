/*
 * Queues messages for the native engine. Any thread adds them through pushMessage, and GameView's
 * renderer polls m_Messages on each frame, so delivery waits for the next drawn frame. It also
 * maps Google billing response codes onto the engine's purchase states.
 */
package com.quanevo.bfg.placeholder;

import com.android.billingclient.api.BillingClient;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Messages for the engine: 1000 unlocked, 1001 open the quit dialog, 6000 purchase result
 * (state, SKU). GameView's renderer hands them to the engine on the GL thread.
 */
public class GameNativeMsgProcessor {
    /**
     * One queued message; pushMessage with only an id leaves both params null.
     */
    public static class Message {
        public final int id;
        public final String param1;
        public final String param2;

        Message(int id, String param1, String param2) {
            this.id = id;
            this.param1 = param1;
            this.param2 = param2;
        }
    }

    public static class IAPPurchaseState {
        public static final int PURCHASED = 0;
        public static final int CANCELED = 1;
        public static final int UNAVAILABLE = 2;
        public static final int ALREADY_OWNED = 3;
        public static final int NOT_OWNED = 4;
        public static final int FAILED = 5;
        public static final int LIBRARY_ERROR = 11;

        /**
         * The three unavailability codes collapse into UNAVAILABLE. Any code without a case, such
         * as DEVELOPER_ERROR or FEATURE_NOT_SUPPORTED, becomes LIBRARY_ERROR.
         */
        public static int FromInAppBillingResponseCodeToIAPPurchaseState(int responseCode) {
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    return PURCHASED;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    return CANCELED;
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    return UNAVAILABLE;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    return ALREADY_OWNED;
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    return NOT_OWNED;
                case BillingClient.BillingResponseCode.ERROR:
                    return FAILED;
                default:
                    return LIBRARY_ERROR;
            }
        }
    }

    /**
     * A ConcurrentLinkedQueue, so producers on other threads and the GL thread polling it need no
     * lock; the first message pushed is the first delivered.
     */
    public final Queue<Message> m_Messages = new ConcurrentLinkedQueue<>();

    public void pushMessage(int id) {
        pushMessage(id, null, null);
    }

    public void pushMessage(int id, String param1, String param2) {
        m_Messages.add(new Message(id, param1, param2));
    }
}
