// Stand-in for Play Billing's AcknowledgePurchaseParams.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String m_Token;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final AcknowledgePurchaseParams m_Params = new AcknowledgePurchaseParams();
        /**
         * No token check, unlike Play Billing's build.
         */
        public Builder setPurchaseToken(String token) { m_Params.m_Token = token; return this; }
        public AcknowledgePurchaseParams build() { return m_Params; }
    }
}
