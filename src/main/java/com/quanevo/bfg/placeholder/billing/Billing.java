/*
 * Store-neutral purchase calls, implemented by BillingGoogleNew and BillingAmazon.
 */
package com.quanevo.bfg.placeholder.billing;

public interface Billing {
    void purchase(String sku, String payload);
    void consume(String sku);
    void acknowledge(String sku);
}
