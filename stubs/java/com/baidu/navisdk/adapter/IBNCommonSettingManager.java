// Stand-in for the navigation SDK's common setting manager.
package com.baidu.navisdk.adapter;

public class IBNCommonSettingManager extends BNSettingStore {
    public void setMultiRouteEnable(boolean enable) {
        put("setMultiRouteEnable", enable);
    }

    public void setDIYImageStatus(boolean show, int type) {
        put("setDIYImageStatus", show, type);
    }
}
