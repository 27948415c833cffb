// Stand-in for the navigation SDK's speech init config.
package com.baidu.navisdk.adapter.struct;

import android.content.Context;

public class BNTTsInitConfig {
    private String appId;
    private String appKey;
    private String secretKey;
    private String authSn;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAuthSn() {
        return authSn;
    }

    public static class Builder {
        private final BNTTsInitConfig config = new BNTTsInitConfig();

        /**
         * Ignores the context in this stub; the SDK's config keeps it for speech init.
         */
        public Builder context(Context context) {
            return this;
        }

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder secretKey(String secretKey) {
            config.secretKey = secretKey;
            return this;
        }

        public Builder authSn(String authSn) {
            config.authSn = authSn;
            return this;
        }

        public BNTTsInitConfig build() {
            return config;
        }
    }
}
