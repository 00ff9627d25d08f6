// Stand-in for Play Billing's BillingFlowParams.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails m_Details;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams m_Params = new BillingFlowParams();
        /**
         * Skips Play Billing's check that details were set.
         */
        public Builder setSkuDetails(SkuDetails details) { m_Params.m_Details = details; return this; }
        public BillingFlowParams build() { return m_Params; }
    }
}
