// Stand-in for Play Billing's SkuDetailsParams.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> m_Skus;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final SkuDetailsParams m_Params = new SkuDetailsParams();
        public Builder setSkusList(List<String> skus) { m_Params.m_Skus = skus; return this; }
        /**
         * Drops the type, which Play Billing requires.
         */
        public Builder setType(String type) { return this; }
        public SkuDetailsParams build() { return m_Params; }
    }
}
