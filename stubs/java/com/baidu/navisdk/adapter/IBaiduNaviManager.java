// Stand-in for the navigation SDK's navi manager: init answers on the main thread from the map key.
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

import java.util.UUID;

public class IBaiduNaviManager {
    public interface INaviInitListener {
        void initSuccess();

        void initStart();

        void initFailed(int code);

        void onAuthResult(int status, String msg);
    }

    private boolean inited;
    private Context context;

    /**
     * Init here checks only that the map SDK was initialized, unlike the real SDK, which verifies
     * the key.
     */
    public void init(Context context, BNaviInitConfig config) {
        this.context = context;
        INaviInitListener listener = config.getNaviInitListener();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.initStart();
            if (!SDKInitializer.isInitialized()) {
                listener.onAuthResult(1, "map key not set or not initialized");
                listener.initFailed(1);
                return;
            }
            listener.onAuthResult(0, "key ok");
            inited = true;
            listener.initSuccess();
        });
    }

    public boolean isInited() {
        return inited;
    }

    public String getCUID() {
        if (context == null) {
            return "";
        }
        // The device's id; where the system has none, an id made from the build's fingerprint.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : UUID.nameUUIDFromBytes(Build.FINGERPRINT.getBytes()).toString();
    }

    /**
     * Does nothing in this stub, unlike the SDK, which turns its log output on or off.
     */
    public void enableOutLog(boolean enable) {
    }
}
