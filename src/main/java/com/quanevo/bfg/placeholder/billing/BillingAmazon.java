/*
 * Connects the Amazon in-app purchasing service to the engine. Results arrive through the
 * PurchasingListener callbacks and go to GameActivity.nativeCheckPurchase as Google billing
 * response codes with the SKUs involved. Receipts seen in those results are kept by SKU, so
 * acknowledge and consume can later notify fulfillment. onCreate must run first to register the
 * listener.
 */
package com.quanevo.bfg.placeholder.billing;

import com.amazon.device.iap.*;
import com.amazon.device.iap.model.*;
import com.quanevo.bfg.placeholder.GameActivity;

import java.util.*;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;

public class BillingAmazon implements Billing, ActivityObserver, PurchasingListener {
    private final GameActivity m_Activity;
    // the receipt of each SKU Amazon has reported
    private final Map<String, Receipt> m_Receipts = new HashMap<>();

    public BillingAmazon(GameActivity activity) {
        m_Activity = activity;
    }

    @Override
    public void onCreate() {
        PurchasingService.registerListener(m_Activity, this);
        // restore owned purchases
        PurchasingService.getPurchaseUpdates(true);
    }

    private void report(int code, List<Receipt> receipts) {
        // Stays null when a result carries no receipts, so the engine gets a code such as
        // ITEM_ALREADY_OWNED with a null SKU array.
        String[] skus = null;
        if (receipts != null) {
            skus = new String[receipts.size()];
            for (int i = 0; i < skus.length; ++i) {
                skus[i] = receipts.get(i).getSku();
                m_Receipts.put(skus[i], receipts.get(i));
            }
        }
        m_Activity.nativeCheckPurchase(code, skus);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        switch (response.getRequestStatus()) {
            // Any status besides the two handled ones, such as FAILED, is reported as ERROR.
            case SUCCESSFUL: report(OK, Collections.singletonList(response.getReceipt())); break;
            case ALREADY_PURCHASED: report(ITEM_ALREADY_OWNED, null); break;
            default: report(ERROR, null);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        report(OK, response.getReceipts());
    }

    @Override
    public void purchase(String sku, String payload) {
        PurchasingService.purchase(sku);
    }

    // Amazon's fulfillment notice stands for both acknowledge and consume.
    @Override
    public void acknowledge(String sku) {
        Receipt r = m_Receipts.get(sku);
        if (r != null) {
            PurchasingService.notifyFulfillment(r.getReceiptId(), FulfillmentResult.FULFILLED);
        }
    }

    @Override
    public void consume(String sku) {
        acknowledge(sku);
        // The receipt is dropped after consuming, so a second acknowledge or consume for that SKU
        // does nothing until Amazon reports it again.
        m_Receipts.remove(sku);
    }
}
