// Stand-in for Play Billing's BillingResult.
package com.android.billingclient.api;

public class BillingResult {
    private final int m_Code;
    BillingResult(int code) { m_Code = code; }
    public int getResponseCode() { return m_Code; }
}
