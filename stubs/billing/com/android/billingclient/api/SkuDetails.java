// Stand-in for Play Billing's SkuDetails.
package com.android.billingclient.api;

public class SkuDetails {
    private final String m_Sku;
    SkuDetails(String sku) { m_Sku = sku; }
    public String getSku() { return m_Sku; }
}
