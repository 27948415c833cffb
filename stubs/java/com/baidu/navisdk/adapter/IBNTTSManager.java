// Stand-in for the navigation SDK's speech manager: keeps its config and play-state listener.
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;

public class IBNTTSManager {
    public interface IOnTTSPlayStateChangedListener {
        void onPlayStart();

        void onPlayEnd(String id);

        void onPlayError(int code, String message);
    }

    private BNTTsInitConfig config;
    private IOnTTSPlayStateChangedListener listener;

    /**
     * Only stores the config in this stub; the SDK starts its speech engine with it.
     */
    public void initTTS(BNTTsInitConfig config) {
        this.config = config;
    }

    public BNTTsInitConfig getInitConfig() {
        return config;
    }

    public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
        this.listener = listener;
    }

    public IOnTTSPlayStateChangedListener getOnTTSStateChangedListener() {
        return listener;
    }
}
