// Stand-in for the navigation SDK's guidance listener: empty callbacks to override.
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.struct.BNaviLocation;

public class IBNaviListener {
    public enum DayNightMode {
        DAY, NIGHT
    }

    public void onLocationChange(BNaviLocation location) {
    }

    public void onArriveDestination() {
    }

    public void onOverSpeed(int speed, int limit) {
    }

    public void onYawingSuccess() {
    }

    public void onRemainInfoUpdate(int remainDistance, int remainTime) {
    }

    public void onNaviGuideEnd() {
    }
}
