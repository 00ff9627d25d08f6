// Stand-in for Amazon IAP's PurchasingListener.
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;

/**
 * Only two callbacks; Amazon's listener also has user-data and product-data ones.
 */
public interface PurchasingListener {
    void onPurchaseResponse(PurchaseResponse response);
    void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);
}
