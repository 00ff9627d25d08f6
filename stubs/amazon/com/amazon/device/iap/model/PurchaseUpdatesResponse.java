// Stand-in for Amazon IAP's PurchaseUpdatesResponse.
package com.amazon.device.iap.model;

import java.util.List;

public class PurchaseUpdatesResponse {
    private final List<Receipt> m_Receipts;
    public PurchaseUpdatesResponse(List<Receipt> receipts) { m_Receipts = receipts; }
    /**
     * No hasMore or status, unlike Amazon's paged response.
     */
    public List<Receipt> getReceipts() { return m_Receipts; }
}
