// Stand-in for the navigation SDK's manager factory: one shared instance of each manager.
package com.baidu.navisdk.adapter;

public class BaiduNaviManagerFactory {
    private static final IBaiduNaviManager NAVI = new IBaiduNaviManager();
    private static final IBNTTSManager TTS = new IBNTTSManager();
    private static final IBNRoutePlanManager ROUTE_PLAN = new IBNRoutePlanManager();
    private static final IBNProfessionalNaviSettingManager PRO_SETTING = new IBNProfessionalNaviSettingManager();
    private static final IBNCommonSettingManager COMMON_SETTING = new IBNCommonSettingManager();
    private static final IBNRouteGuideManager ROUTE_GUIDE = new IBNRouteGuideManager();

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN;
    }

    public static IBNProfessionalNaviSettingManager getProfessionalNaviSettingManager() {
        return PRO_SETTING;
    }

    public static IBNCommonSettingManager getCommonSettingManager() {
        return COMMON_SETTING;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE;
    }
}
