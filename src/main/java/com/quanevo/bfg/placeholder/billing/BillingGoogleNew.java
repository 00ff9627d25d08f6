/*
 * Connects the Google Play Billing library to the engine. onCreate builds the client; its purchase
 * listener and the startup purchase query both feed report. report remembers each purchase by SKU
 * and passes the response code and SKUs to GameActivity.nativeCheckPurchase. purchase looks up the
 * SKU's details before launching the flow, and acknowledge and consume act only on purchases that
 * report has seen. Every call needs onCreate to have built m_Client first.
 */
package com.quanevo.bfg.placeholder.billing;

import android.util.Log;

import com.android.billingclient.api.*;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.quanevo.bfg.placeholder.GameActivity;

import java.util.*;

public class BillingGoogleNew implements Billing, ActivityObserver {
    private static final String TAG = "BillingGoogleNew";
    private final GameActivity m_Activity;
    // the owned purchase of each SKU the library has reported
    private final Map<String, Purchase> m_Purchases = new HashMap<>();
    private BillingClient m_Client;

    public BillingGoogleNew(GameActivity activity) {
        m_Activity = activity;
    }

    @Override
    public void onCreate() {
        m_Client = BillingClient.newBuilder(m_Activity).setListener(this::report).enablePendingPurchases().build();
        m_Client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // restore owned purchases
                if (result.getResponseCode() == BillingResponseCode.OK) {
                    m_Client.queryPurchasesAsync(BillingClient.SkuType.INAPP, BillingGoogleNew.this::report);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "disconnected");
            }
        });
    }

    private void report(BillingResult result, List<Purchase> purchases) {
        String[] skus = null;
        if (purchases != null) {
            List<String> list = new ArrayList<>();
            for (Purchase p : purchases) {
                // A purchase listing several SKUs is stored under each one, so a purchase of A and
                // B gives two map entries sharing one token.
                for (String sku : p.getSkus()) {
                    m_Purchases.put(sku, p);
                    list.add(sku);
                }
            }
            // When the purchase list is present but empty, the engine gets an empty array, not
            // null.
            skus = list.toArray(new String[0]);
        }
        m_Activity.nativeCheckPurchase(result.getResponseCode(), skus);
    }

    @Override
    public void purchase(String sku, String payload) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.INAPP).build();
        m_Client.querySkuDetailsAsync(params, (result, details) -> {
            // When no details come back, for example for a product ID the store does not know, the
            // query's code is reported with null SKUs.
            if (details == null || details.isEmpty()) {
                report(result, null);
                return;
            }
            result = m_Client.launchBillingFlow(m_Activity, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
            // A successful launch reports nothing here; the outcome arrives later through the
            // listener set in onCreate.
            if (result.getResponseCode() != BillingResponseCode.OK) {
                report(result, null);
            }
        });
    }

    @Override
    public void acknowledge(String sku) {
        Purchase p = m_Purchases.get(sku);
        if (p != null) {
            m_Client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
                    result -> Log.d(TAG, "acknowledge " + sku + ": " + result.getResponseCode()));
        }
    }

    @Override
    public void consume(String sku) {
        // Uses remove rather than get, so a consumed SKU cannot be consumed or acknowledged again
        // until the library reports it once more.
        Purchase p = m_Purchases.remove(sku);
        if (p != null) {
            m_Client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
                    (result, token) -> Log.d(TAG, "consume " + sku + ": " + result.getResponseCode()));
        }
    }
}
