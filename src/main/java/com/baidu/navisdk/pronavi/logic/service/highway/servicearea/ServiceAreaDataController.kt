/*
 * Turns the guidance engine's service-area array into the model's current list, stats, parking
 * list, pulled list and shown list. pullServiceAreaDatas builds fresh items and a fresh stats
 * object, then calls refreshServiceAreaData(true), so counting by type happens once per pull on
 * that new object. refreshServiceAreaData(false) only redoes the subscribed flags and the two
 * lists built from the current list, and leaves the counts as they are.
 */
package com.baidu.navisdk.pronavi.logic.service.highway.servicearea

import android.text.TextUtils
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl
import com.baidu.navisdk.module.pronavi.model.ServiceAreaItem
import com.baidu.navisdk.module.pronavi.model.ServiceAreaStats
import com.baidu.navisdk.pronavi.data.model.HighwayDataModel

/**
 * 服务区数据：从引导引擎拉取前方服务区，填入数据模型
 */
class ServiceAreaDataController(private val model: HighwayDataModel) {

    interface ServiceAreaDataCallback {
        fun onDataReady()
    }

    /**
     * Takes the engine's service areas and subscriptions into the model, then tells the callback.
     */
    fun pullServiceAreaDatas(pullDataAuto: Boolean, callback: ServiceAreaDataCallback?) {
        val engine = JNIGuidanceControl.getInstance()
        val list = ArrayList<ServiceAreaItem>()
        for (i in 0 until engine.serviceAreas.length()) {
            val item = ServiceAreaItem.fromJson(engine.serviceAreas.getJSONObject(i))
            // The remaining distance of each item is computed from the model's current add
            // distance, so that distance should be set before pulling.
            item.updateRemainDist(model.getCurrentAddDist())
            list.add(item)
        }
        model.setServiceAreaList(list)
        val stats = ServiceAreaStats()
        // The engine's subscribed ids are copied into the new stats; the loop below sets each
        // item's subscribed flag from them.
        stats.getSubscribedIds().addAll(engine.subscribedIds)
        model.setServiceAreaStats(stats)
        // The parking list is cleared and refilled with only the areas that have a parking id.
        model.emptyParkSpaceServiceAreaList.clear()
        list.filterTo(model.emptyParkSpaceServiceAreaList) { !TextUtils.isEmpty(it.getParkingId()) }
        refreshServiceAreaData(true)
        callback?.onDataReady()
    }

    /**
     * Rebuilds the pulled list, the shown list and the subscribed flags from the current list;
     * after a pull ([pulled] true) the stats are also counted by display type.
     */
    fun refreshServiceAreaData(pulled: Boolean) {
        val list = model.getServiceAreaList(false)
        val stats = model.getServiceAreaStats()
        for (item in list) {
            item.setSubscribed(stats.getSubscribedIds().contains(item.getServiceAreaId()))
            if (!pulled) continue
            // For example, display types 1, 3, 6 and 4 add one each to the service-area, general,
            // charging and rest counts. Type 5 counts as general, type 7 counts as both rest and
            // charging, and other types are not counted.
            when (item.getDisplayType()) {
                1 -> stats.setServiceAreaCount(stats.getServiceAreaCount() + 1)
                3, 5 -> stats.setGeneralStationCount(stats.getGeneralStationCount() + 1)
                4 -> stats.setRestAreaCount(stats.getRestAreaCount() + 1)
                6 -> stats.setChargingStationCount(stats.getChargingStationCount() + 1)
                7 -> {
                    stats.setRestAreaCount(stats.getRestAreaCount() + 1)
                    stats.setChargingStationCount(stats.getChargingStationCount() + 1)
                }
            }
        }
        // The pulled list gets its own copy, and postShowServiceAreaList posts a further copy, so
        // neither follows later changes to the current list.
        model.setServiceAreaListData(ArrayList(list))
        model.postShowServiceAreaList(list)
    }
}
