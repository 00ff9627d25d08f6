// Stand-in for Google Play Billing: owns nothing until a test sets a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.*;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;

public class BillingClient {
    // Test hook: SKUs the user pays for in the next purchase flow; owned purchases by SKU.
    public static final Set<String> testPay = new HashSet<>();
    public static final Map<String, Purchase> testOwned = new LinkedHashMap<>();

    public @interface BillingResponseCode {
        int OK = 0, USER_CANCELED = 1, SERVICE_UNAVAILABLE = 2, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
                DEVELOPER_ERROR = 5, ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener m_Listener;
        public Builder setListener(PurchasesUpdatedListener listener) { m_Listener = listener; return this; }
        /**
         * Does nothing, and build checks nothing; Play Billing's build throws when pending
         * purchases are not enabled or no listener is set.
         */
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return new BillingClient(m_Listener); }
    }

    private final PurchasesUpdatedListener m_Listener;
    private final Handler m_Main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) { m_Listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public void startConnection(BillingClientStateListener listener) {
        // Always reports OK and never calls onBillingServiceDisconnected.
        m_Main.post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
    }

    /**
     * The SKU type is ignored; every owned purchase is listed.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>(testOwned.values());
        m_Main.post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK), owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        // Gives details for any SKU asked, where Play Billing returns only products set up for the
        // app.
        for (String sku : params.m_Skus) details.add(new SkuDetails(sku));
        m_Main.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    // Pays when the test has set the SKU to be paid and it is not owned yet.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.m_Details.getSku();
        boolean paid = !testOwned.containsKey(sku) && testPay.remove(sku);
        BillingResult result = new BillingResult(paid ? OK : testOwned.containsKey(sku) ? ITEM_ALREADY_OWNED : USER_CANCELED);
        if (paid) testOwned.put(sku, new Purchase(sku));
        List<Purchase> bought = paid ? Collections.singletonList(testOwned.get(sku)) : null;
        m_Main.post(() -> m_Listener.onPurchasesUpdated(result, bought));
        return new BillingResult(OK);
    }

    private Purchase owned(String token) {
        for (Purchase p : testOwned.values()) if (p.getPurchaseToken().equals(token)) return p;
        return null;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase p = owned(params.m_Token);
        if (p != null) p.m_Acknowledged = true;
        BillingResult result = new BillingResult(p != null ? OK : ITEM_NOT_OWNED);
        m_Main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = new BillingResult(testOwned.values().remove(owned(params.m_Token)) ? OK : ITEM_NOT_OWNED);
        m_Main.post(() -> listener.onConsumeResponse(result, params.m_Token));
    }
}
