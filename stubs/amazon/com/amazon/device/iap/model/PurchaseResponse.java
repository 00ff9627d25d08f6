// Stand-in for Amazon IAP's PurchaseResponse.
package com.amazon.device.iap.model;

public class PurchaseResponse {
    /**
     * Three statuses; Amazon's enum also has INVALID_SKU and NOT_SUPPORTED.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED, ALREADY_PURCHASED }

    private final RequestStatus m_Status;
    private final Receipt m_Receipt;

    public PurchaseResponse(RequestStatus status, Receipt receipt) { m_Status = status; m_Receipt = receipt; }
    public RequestStatus getRequestStatus() { return m_Status; }
    public Receipt getReceipt() { return m_Receipt; }
}
