// Stand-in for Amazon In-App Purchasing: owns nothing until a test sets a purchase.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.*;

import java.util.*;

import static com.amazon.device.iap.model.PurchaseResponse.RequestStatus.*;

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

    // Pays when the test has set the SKU to be paid and it is not owned yet.
    public static void purchase(String sku) {
        boolean paid = !testOwned.containsKey(sku) && testPay.remove(sku);
        if (paid) testOwned.put(sku, new Receipt(sku));
        PurchaseResponse response = new PurchaseResponse(paid ? SUCCESSFUL : testOwned.containsKey(sku) ? ALREADY_PURCHASED : FAILED,
                paid ? testOwned.get(sku) : null);
        post(() -> s_Listener.onPurchaseResponse(response));
    }

    public static void getPurchaseUpdates(boolean reset) {
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(new ArrayList<>(testOwned.values()));
        post(() -> s_Listener.onPurchaseUpdatesResponse(response));
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        testFulfilled.add(receiptId);
    }
}
