/*
 * Holds the highway service-area state shared by the panel service and its helpers: plain fields
 * with getters and setters, one LiveData for the list to show, and the parking answers.
 * ServiceAreaDataController fills the current list, the stats and the parking list on each pull,
 * and builds the pulled list and the shown list from the current list. EmptyParkSpaceHelper reads
 * the parking list and the loop flag and writes parkingLotInfoMap. The shown list changes only
 * through postValue, so observers see a change after the main looper runs.
 */
package com.baidu.navisdk.pronavi.data.model

import androidx.lifecycle.MutableLiveData
import com.baidu.navisdk.module.pronavi.model.ServiceAreaItem
import com.baidu.navisdk.module.pronavi.model.ServiceAreaStats

/**
 * 高速服务区数据：
 * 拉取的服务区列表（pulled list），前方未经过的服务区列表（current list），展示列表，统计，
 * 本地/下一个加油/下一个充电站，出口方向大牌，空车位数据
 */
class HighwayDataModel {
    /**
     * The pulled list. ServiceAreaDataController replaces it with a fresh copy of the current list
     * on every refresh.
     */
    private var serviceAreaListData = ArrayList<ServiceAreaItem>()
    private val showServiceAreaData = MutableLiveData<List<ServiceAreaItem>>()
    /**
     * The current list of areas ahead. getCurServiceAreaList and getServiceAreaList(false) return
     * this same object, not a copy.
     */
    private var serviceAreaList = ArrayList<ServiceAreaItem>()
    private var serviceAreaStats = ServiceAreaStats()
    private var localStation: ServiceAreaItem? = null
    private var nextGeneralStation: ServiceAreaItem? = null
    private var nextChargingStation: ServiceAreaItem? = null
    private var directionBoardItem: ServiceAreaItem? = null
    /**
     * Starts at -1, so isServiceAreaCanShow is false until a positive status is set.
     */
    private var statusType = -1
    /**
     * The add distance that each pulled item's remaining distance is computed from.
     */
    private var currentAddDist = 0
    private var selectedId = ""
    private var needUpdate = false
    private var serviceAreaShowing = false
    private var useLocalStation = false
    private var loopEmptyParkingSpaceInfo = false
    /**
     * Parking answers keyed by parking id. Entries are added or overwritten but never removed
     * here.
     */
    private val parkingLotInfoMap = HashMap<String, String>()

    /** 有停车场id的服务区，轮询空车位 */
    val emptyParkSpaceServiceAreaList = ArrayList<ServiceAreaItem>()

    fun getServiceAreaListData() = serviceAreaListData
    fun setServiceAreaListData(list: ArrayList<ServiceAreaItem>) { serviceAreaListData = list }
    fun getCurServiceAreaList(): ArrayList<ServiceAreaItem>? = serviceAreaList

    fun getShowServiceAreaData() = showServiceAreaData

    /** Posts a copy of the list, so later changes to the given list do not reach observers. */
    fun postShowServiceAreaList(list: List<ServiceAreaItem>) = showServiceAreaData.postValue(ArrayList(list))
    /**
     * Uses postValue, so the value arrives on the main thread later and only the latest posted
     * value may be delivered.
     */
    fun <T> updateLiveData(liveData: MutableLiveData<T>, value: T) = liveData.postValue(value)

    /** The current list; [copy] true gives a copy. */
    fun getServiceAreaList(copy: Boolean) = if (copy) ArrayList(serviceAreaList) else serviceAreaList
    fun setServiceAreaList(list: ArrayList<ServiceAreaItem>) { serviceAreaList = list }

    fun getServiceAreaStats() = serviceAreaStats
    fun setServiceAreaStats(stats: ServiceAreaStats) { serviceAreaStats = stats }
    fun getLocalStation() = localStation
    fun setLocalStation(item: ServiceAreaItem?) { localStation = item }
    fun getNextGeneralStation() = nextGeneralStation
    fun setNextGeneralStation(item: ServiceAreaItem?) { nextGeneralStation = item }
    fun getNextChargingStation() = nextChargingStation
    fun setNextChargingStation(item: ServiceAreaItem?) { nextChargingStation = item }
    fun getDirectionBoardItem() = directionBoardItem
    fun setDirectionBoardItem(item: ServiceAreaItem?) { directionBoardItem = item }
    fun setStatusType(type: Int) { statusType = type }
    fun getCurrentAddDist() = currentAddDist
    fun setCurrentAddDist(dist: Int) { currentAddDist = dist }
    fun setSelectedId(id: String) { selectedId = id }
    fun setNeedUpdate(need: Boolean) { needUpdate = need }
    fun setServiceAreaShowing(showing: Boolean) { serviceAreaShowing = showing }
    fun isUseLocalStation() = useLocalStation
    fun setUseLocalStation(use: Boolean) { useLocalStation = use }
    fun getParkingLotInfoMap() = parkingLotInfoMap
    fun isLoopEmptyParkingSpaceInfo() = loopEmptyParkingSpaceInfo
    fun setLoopEmptyParkingSpaceInfo(loop: Boolean) { loopEmptyParkingSpaceInfo = loop }

    /** The panel can show while the status type (message 4431's arg1) is positive and a station lies ahead. */
    fun isServiceAreaCanShow() = statusType > 0 && serviceAreaList.isNotEmpty()
}
