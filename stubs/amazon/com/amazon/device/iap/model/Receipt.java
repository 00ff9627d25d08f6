// Stand-in for Amazon IAP's Receipt.
package com.amazon.device.iap.model;

import java.util.UUID;

public class Receipt {
    private final String m_Sku;
    /**
     * Lacks Amazon's isCanceled and purchase date.
     */
    private final String m_Id = UUID.randomUUID().toString();

    public Receipt(String sku) { m_Sku = sku; }
    public String getSku() { return m_Sku; }
    public String getReceiptId() { return m_Id; }
}
