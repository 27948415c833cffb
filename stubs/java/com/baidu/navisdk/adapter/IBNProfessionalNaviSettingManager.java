// Stand-in for the navigation SDK's guidance setting manager.
package com.baidu.navisdk.adapter;

/**
 * In this stub each setter only records its arguments under its own name for BNSettingStore.get;
 * in the SDK these setters change the voice, view and display of guidance.
 */
public class IBNProfessionalNaviSettingManager extends BNSettingStore {
    public void setVoiceMode(int mode, int scene) {
        put("setVoiceMode", mode, scene);
    }

    public void setGuideViewMode(int mode, int scene) {
        put("setGuideViewMode", mode, scene);
    }

    public void setDayNightMode(int mode, int scene) {
        put("setDayNightMode", mode, scene);
    }

    public void setFullViewMode(int mode, int scene) {
        put("setFullViewMode", mode, scene);
    }

    public void setAutoScale(boolean enable, int scene) {
        put("setAutoScale", enable, scene);
    }

    public void setRoadNameEnable(boolean enable) {
        put("setRoadNameEnable", enable);
    }

    public void setLaneLineEnable(boolean enable) {
        put("setLaneLineEnable", enable);
    }

    public void setMeasurementEnable(boolean enable) {
        put("setMeasurementEnable", enable);
    }

    public void setHighwayEnable(boolean enable) {
        put("setHighwayEnable", enable);
    }

    public void setShowMainAuxiliaryOrBridge(boolean enable) {
        put("setShowMainAuxiliaryOrBridge", enable);
    }

    public void enableBottomBarOpen(boolean enable) {
        put("enableBottomBarOpen", enable);
    }

    public void setRoadConditionButtonVisible(boolean visible) {
        put("setRoadConditionButtonVisible", visible);
    }

    public void setSettingButtonVisible(boolean visible) {
        put("setSettingButtonVisible", visible);
    }

    public void setShowCarLogoToEndRedLine(boolean show, int scene) {
        put("setShowCarLogoToEndRedLine", show, scene);
    }

    public void setShowRoadEnlargeView(boolean show, int scene) {
        put("setShowRoadEnlargeView", show, scene);
    }

    public void setIsAutoQuitWhenArrived(boolean autoQuit) {
        put("setIsAutoQuitWhenArrived", autoQuit);
    }

    public void setVoiceButtonVisible(boolean visible) {
        put("setVoiceButtonVisible", visible);
    }

    public void setRefreshButtonVisible(boolean visible) {
        put("setRefreshButtonVisible", visible);
    }

    public void setUgcButtonEnable(boolean enable) {
        put("setUgcButtonEnable", enable);
    }

    public void setFullViewMarginSize(int left, int top, int right, int bottom) {
        put("setFullViewMarginSize", left, top, right, bottom);
    }
}
