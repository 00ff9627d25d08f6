// Stand-in for Amazon In-App Purchasing: owns nothing until a test sets a purchase.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.*;

import java.util.*;

public class PurchasingService {
    // Test hook: SKUs the user pays for in the next purchase; owned receipts by SKU; fulfilled receipt ids.
    public static final Set<String> testPay = new HashSet<>();
    public static final Map<String, Receipt> testOwned = new HashMap<>();
    public static final Set<String> testFulfilled = new HashSet<>();
    private static PurchasingListener s_Listener;

    public static void registerListener(Context context, PurchasingListener listener) {
        s_Listener = listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void purchase(String sku) {
        PurchasingListener l = s_Listener;
        PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.FAILED;
        Receipt receipt = null;
        if (testOwned.containsKey(sku)) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        } else if (testPay.remove(sku)) {
            receipt = new Receipt(sku);
            testOwned.put(sku, receipt);
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
        }
        PurchaseResponse response = new PurchaseResponse(status, receipt);
        post(() -> l.onPurchaseResponse(response));
    }

    public static void getPurchaseUpdates(boolean reset) {
        PurchasingListener l = s_Listener;
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(new ArrayList<>(testOwned.values()));
        post(() -> l.onPurchaseUpdatesResponse(response));
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        testFulfilled.add(receiptId);
    }
}
