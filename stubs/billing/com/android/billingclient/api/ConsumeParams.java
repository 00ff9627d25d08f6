// Stand-in for Play Billing's ConsumeParams.
package com.android.billingclient.api;

public class ConsumeParams {
    String m_Token;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final ConsumeParams m_Params = new ConsumeParams();
        /**
         * No token check, unlike Play Billing's build.
         */
        public Builder setPurchaseToken(String token) { m_Params.m_Token = token; return this; }
        public ConsumeParams build() { return m_Params; }
    }
}
