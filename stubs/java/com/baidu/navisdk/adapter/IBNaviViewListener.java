// Stand-in for the navigation SDK's guide view listener.
package com.baidu.navisdk.adapter;

public interface IBNaviViewListener {
    enum Action {
        OPEN, CLOSE
    }

    void onNaviTurnClick();

    void onNaviBackClick();

    void onRefreshBtnClick();

    void onNaviSettingClick();

    void onMapClicked(double x, double y);

    void onFloatViewClicked();

    void onZoomLevelChange(int level);

    void onMainInfoPanCLick();

    void onMapMoved();

    void onFullViewButtonClick(boolean show);

    void onFullViewWindowClick(boolean show);

    void onBottomBarClick(Action action);
}
