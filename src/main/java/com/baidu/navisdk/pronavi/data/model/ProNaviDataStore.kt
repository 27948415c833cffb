/*
 * Keeps the pro-navigation page's state as LiveData: routes, a has-routes flag, list items,
 * display mode, map switch and progress. Each value lives in a lazily created private
 * MutableLiveData, read through a property getter and written through a matching set method.
 * setRoutes is the only setter that derives another value, updating the has-routes flag from the
 * route list. Setters use value assignment, so LiveData requires them to run on the main thread.
 */
package com.baidu.navisdk.pronavi.data.model

import androidx.lifecycle.MutableLiveData
import com.baidu.navisdk.comapi.setting.BNCommSettingManager
import com.baidu.navisdk.model.datastruct.RouteData
import com.baidu.navisdk.module.pronavi.model.ProNaviListItem
import com.baidu.navisdk.pageframe.store.data.StoreData

/**
 * ProNavi数据存储类包括：
 * 路线数据
 * 列表数据
 * 界面展示数据
 */
class ProNaviDataStore : StoreData() {

    /**
     * 算路数据；
     * 用于：判断是否有算路数据
     */
    val hasRoutes: MutableLiveData<Boolean>
        get() = hasRoutesLiveData

    /**
     * 算路数据
     */
    val routes: MutableLiveData<List<RouteData>>
        get() = routesLiveData

    /**
     * 列表数据
     */
    val pronaviList: MutableLiveData<List<ProNaviListItem>>
        get() = pronaviListLiveData

    /**
     * 界面展示模态，初始值为0
     */
    val displayMode: MutableLiveData<Int>
        get() = displayModeLiveData

    /**
     * 地图切换状态，初始值取自 BNCommSettingManager.getInstance().getIsShowMapSwitch()
     */
    val mapSwitch: MutableLiveData<Int>
        get() = mapSwitchLiveData

    /**
     * 进度值，初始值为0.0
     */
    val progress: MutableLiveData<Double>
        get() = progressLiveData

    private val displayModeLiveData: MutableLiveData<Int> by lazy { MutableLiveData(0) }

    private val mapSwitchLiveData: MutableLiveData<Int> by lazy {
        // Settings are read once, on first access of mapSwitch, not when the store is built.
        MutableLiveData(BNCommSettingManager.getInstance().isShowMapSwitch)
    }

    private val progressLiveData: MutableLiveData<Double> by lazy { MutableLiveData(0.0) }

    /**
     * No initial value, so observers of hasRoutes, routes and the list get no callback before the
     * first set.
     */
    private val hasRoutesLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    private val routesLiveData: MutableLiveData<List<RouteData>> by lazy { MutableLiveData<List<RouteData>>() }

    private val pronaviListLiveData: MutableLiveData<List<ProNaviListItem>> by lazy {
        MutableLiveData<List<ProNaviListItem>>()
    }

    fun setRoutes(data: List<RouteData>?) {
        // Routes are written first, so hasRoutes observers, which are notified synchronously,
        // already see the new list.
        routesLiveData.value = data
        // Null or an empty list gives false; a list of one route gives true.
        val hasRoutes = data != null && !data.isEmpty()
        // Until the first setRoutes call the flag holds no value, so that first call always writes
        // it, even when false.
        // 仅在状态变化时更新，避免重复通知
        if (hasRoutesLiveData.value != hasRoutes) {
            hasRoutesLiveData.value = hasRoutes
        }
    }

    fun setPronaviList(data: List<ProNaviListItem>?) {
        pronaviListLiveData.value = data
    }

    fun setDisplayMode(mode: Int) {
        displayModeLiveData.value = mode
    }

    fun setMapSwitch(mapSwitch: Int) {
        mapSwitchLiveData.value = mapSwitch
    }

    fun setProgress(progress: Double) {
        progressLiveData.value = progress
    }
}
