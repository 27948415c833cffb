// Stand-in for the navigation SDK's guide config: the view above the bottom bar.
package com.baidu.navisdk.adapter.struct;

import android.os.Bundle;

import com.baidu.navisdk.adapter.IBNRouteGuideManager;

public class BNGuideConfig {
    private IBNRouteGuideManager.NaviAddViewCallback aboveBottomView;

    public IBNRouteGuideManager.NaviAddViewCallback getAboveBottomView() {
        return aboveBottomView;
    }

    public static class Builder {
        private final BNGuideConfig config = new BNGuideConfig();

        public Builder addAboveBottomView(IBNRouteGuideManager.NaviAddViewCallback callback) {
            config.aboveBottomView = callback;
            return this;
        }

        /**
         * Ignores the bundle in this stub; the SDK keeps it for the guide page.
         */
        public Builder params(Bundle params) {
            return this;
        }

        public BNGuideConfig build() {
            return config;
        }
    }
}
