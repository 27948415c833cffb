// Stand-in for the navigation SDK's map initialiser: privacy consent and key before initialize.
package com.baidu.mapapi;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
    private static boolean agreed;
    private static String apiKey;
    private static boolean initialized;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreed = agree;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void initialize(Context context) {
        if (!agreed) {
            throw new BaiduMapSDKException("privacy consent not given");
        }
        if (TextUtils.isEmpty(apiKey)) {
            throw new BaiduMapSDKException("empty api key");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * This stub ignores the type; the map SDK applies it to the coordinates it accepts and
     * returns.
     */
    public static void setCoordType(CoordType type) {
    }
}
