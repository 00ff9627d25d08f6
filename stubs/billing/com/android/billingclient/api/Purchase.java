// Stand-in for Play Billing's Purchase: one SKU, a token, acknowledged or not.
package com.android.billingclient.api;

import java.util.*;

public class Purchase {
    private final String m_Sku;
    private final String m_Token = UUID.randomUUID().toString();
    boolean m_Acknowledged;

    public Purchase(String sku) { m_Sku = sku; }
    public ArrayList<String> getSkus() { return new ArrayList<>(Collections.singletonList(m_Sku)); }
    public String getPurchaseToken() { return m_Token; }
    public boolean isAcknowledged() { return m_Acknowledged; }
}
