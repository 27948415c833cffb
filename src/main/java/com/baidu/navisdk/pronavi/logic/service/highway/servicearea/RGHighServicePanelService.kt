/*
 * Keeps the highway service-area panel state in HighwayDataModel up to date, driven by guidance
 * messages, route-plan results and numbered API calls. Service-area data is pulled on LiteWorker
 * through ServiceAreaDataController; when a pull started by message 4431 finishes, the listener
 * decides whether to start or stop the empty-parking-space polling loop, which loopHandler and
 * EmptyParkSpaceHelper run together. Each distance update recomputes remaining distances, drops
 * stations already passed (adjusting the stats counts), then either asks the controller to refresh
 * or rebuilds the local show list. The model is the only shared state; its parking-space list and
 * parking-lot map are touched under synchronized(this), both by background tasks and by reset or
 * stop calls.
 */
package com.baidu.navisdk.pronavi.logic.service.highway.servicearea

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.comapi.mapcontrol.BNMapController
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider
import com.baidu.navisdk.comapi.routeplan.v2.RoutePlanObserver
import com.baidu.navisdk.comapi.routeplan.v2.RoutePlanResult
import com.baidu.navisdk.framework.interfaces.NavFramework
import com.baidu.navisdk.function.FunctionSwitch
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl
import com.baidu.navisdk.module.pronavi.model.ServiceAreaItem
import com.baidu.navisdk.module.pronavi.model.ServiceAreaStats
import com.baidu.navisdk.module.vehiclemanager.VehicleManager
import com.baidu.navisdk.pronavi.data.model.HighwayDataModel
import com.baidu.navisdk.pronavi.logic.base.RGBaseLogicService
import com.baidu.navisdk.pronavi.logic.base.RGLogicContext
import com.baidu.navisdk.pronavi.logic.base.RGStateLogic
import com.baidu.navisdk.ui.routeguide.model.ChargeStationHelper
import com.baidu.navisdk.ui.routeguide.model.RouteCalcType
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.StringUtils
import com.baidu.navisdk.util.statistic.userop.UserOpStatistic
import com.baidu.navisdk.util.worker.lite.LiteTask
import com.baidu.navisdk.util.worker.lite.LiteWorker
import com.baidu.navisdk.util.worker.loop.LoopHandler
import org.json.JSONObject

class RGHighServicePanelService<C : RGLogicContext>(context: C) : RGBaseLogicService<C>(context) {

    override fun getServiceName(): String {
        return "RGHighwayPanelService"
    }

    /**
     * Single model instance shared with the controller and the parking helper, so every write here
     * is seen by both.
     */
    private val model: HighwayDataModel = context.getDataModel(HighwayDataModel::class.java)

    private val panelController: ServiceAreaDataController = ServiceAreaDataController(model)
    /**
     * The handler reacts only to this what value and ignores every other message; the helper is
     * handed the same handler below.
     */
    val loopMessageWhat: Int = EmptyParkSpaceHelper.LOOP_MESSAGE_WHAT
    /**
     * Each tick only submits a LiteWorker task, so the handler's thread never waits on the
     * parking-space request itself.
     */
    private val loopHandler = object : LoopHandler() {
        override fun onMessage(msg: Message) {
            when (msg.what) {
                loopMessageWhat -> requestEmptyParkSpaceInfo()
                else -> {}
            }
        }
    }
    /**
     * Declared after loopHandler on purpose: Kotlin runs property initializers in order, so
     * swapping them would hand the helper a null handler.
     */
    private val emptyParkSpaceHelper = EmptyParkSpaceHelper(model, loopHandler)
    /**
     * Passed only on the message 4431 pull; the automatic pull after a route update passes null,
     * so that path never re-evaluates the polling loop.
     */
    private val panelListener = object : ServiceAreaDataController.ServiceAreaDataCallback {
        override fun onDataReady() {
            handleServiceAreaVisible()
        }
    }
    /**
     * Both are created lazily, on the first call to their provide methods.
     */
    private val routePlanCallback: RoutePlanCallback by lazy { RoutePlanCallback(this) }
    private val stateLogic: ServiceAreaStateLogic by lazy { ServiceAreaStateLogic(this) }

    override fun getMsgTypes(): IntArray {
        return intArrayOf(4431, 4441, 4442, 4443, 4100, 4432)
    }

    override fun provideStateLogic(): RGStateLogic = stateLogic

    override fun provideRoutePlanCallback(): RoutePlanObserver = routePlanCallback

    /**
     * 处理服务区消息
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            // The status type is stored before the pull is submitted, so it is already in the
            // model when the background task runs.
            4431 -> {
                model.setStatusType(msg.arg1)
                pullServiceAreaDatasInBackground(false, panelListener)
            }

            4441 -> {
                LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "Message_Type_ExitDirectionBoardShow msg=$msg") }
                // Show and update take the same path: each call replaces the single
                // direction-board item in the model.
                postDirectionBoardInfo(getMessageBundle(msg))
            }

            4442 -> {
                LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "Message_Type_ExitDirectionBoardUpdate msg=$msg") }
                postDirectionBoardInfo(getMessageBundle(msg))
            }

            4432 -> {
                LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "MSG_NAVI_Type_DrivingRouteChange") }
                // A route change wipes every cached station, count and parking-space entry and
                // stops the polling loop.
                resetModel()
            }

            4443 -> {
                LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "Message_Type_ExitDirectionBoardHide") }
                // A null bundle makes postDirectionBoardInfo clear the board item.
                postDirectionBoardInfo(getMessageBundle(null))
            }

            4100 -> {
                // The accumulated distance is read from the guider on every 4100 message, not
                // taken from the message itself.
                val addDist = BNRouteGuider.getInstance().getAddDist()
                LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "MSG_NAVI_SIMPLE_MAP_UPDATE, currentAddDist=$addDist") }
                updateRemainDistance(addDist)
            }
        }
    }

    /**
     * Picks, in list order, at most two items whose display type is neither 3 nor 5, e.g. types
     * [3,1,5,4,6] give the items of types 1 and 4, then clears the need-update flag.
     */
    fun refreshServiceAreaList() {
        val list = ArrayList<ServiceAreaItem>()
        var i = 0
        while (list.size < 2 && i < model.getServiceAreaListData().size) {
            val item = model.getServiceAreaListData()[i]
            if (item.getDisplayType() != 3 &&
                item.getDisplayType() != 5
            ) {
                list.add(item)
            }
            i++
        }


        model.postShowServiceAreaList(list)
        model.setNeedUpdate(false)
    }

    /**
     * Returns true when the head of the current list has been passed, removing it and any passed
     * entries that follow. Only the head is tested each round, so a passed entry behind an
     * unpassed head stays. Example: current distance 5000 with heads at 4800 and 4950 removes both
     * in two recursive rounds, then stops at the first station with a positive remaining distance.
     */
    private fun isHandlePassedServiceAreas(): Boolean {
        val list = model.getCurServiceAreaList()
        if (list != null && list.isNotEmpty()) {
            val firstServiceArea = list[0]
            // Remaining distance is recomputed from the stored current distance before the test; a
            // value of exactly 0 already counts as passed.
            firstServiceArea.updateRemainDist(model.getCurrentAddDist())
            if (firstServiceArea.getRemainDist() <= 0) {
                LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "handlePassedServiceArea-> 该站点已经过:$firstServiceArea, 当前剩余距离：${firstServiceArea.getRemainDist()}, 实际距离差：${firstServiceArea.getAddDist() - model.getCurrentAddDist()}") }

                // 该服务区已经过，移除
                list.removeAt(0)

                // 更新计数
                when (firstServiceArea.getDisplayType()) {
                    // Each display type lowers its own counter; type 7 lowers both the rest-area
                    // and the charging-station counts, and an unlisted type changes no count.
                    1 -> model.getServiceAreaStats().setServiceAreaCount(model.getServiceAreaStats().getServiceAreaCount() - 1)

                    3,
                    5 -> model.getServiceAreaStats().setGeneralStationCount(model.getServiceAreaStats().getGeneralStationCount() - 1)

                    4 -> model.getServiceAreaStats().setRestAreaCount(model.getServiceAreaStats().getRestAreaCount() - 1)
                    6 -> model.getServiceAreaStats().setChargingStationCount(model.getServiceAreaStats().getChargingStationCount() - 1)
                    7 -> {
                        model.getServiceAreaStats().setRestAreaCount(model.getServiceAreaStats().getRestAreaCount() - 1)

                        model.getServiceAreaStats().setChargingStationCount(model.getServiceAreaStats().getChargingStationCount() - 1)
                    }
                }

                // 更新订阅数据
                val serviceAreaID = firstServiceArea.getServiceAreaId()
                // A passed station can no longer be subscribed, so its id leaves the subscribed
                // set.
                model.getServiceAreaStats().getSubscribedIds().remove(serviceAreaID)
                // A second entry with the same id directly after the removed one is dropped too,
                // with no further count change.
                if (list.isNotEmpty() && list[0].getServiceAreaId() == serviceAreaID) {
                    list.removeAt(0)
                }

                // 更新本地站点
                if (model.getLocalStation() != null) {
                    // The cached local, next-general and next-charging stations are cleared when
                    // they point at the passed id, so refreshLocalStation or the controller can
                    // pick new ones.
                    if (model.getLocalStation()!!.getServiceAreaId() == serviceAreaID) {
                        model.setLocalStation(null)
                    }
                }
                if (model.getNextGeneralStation() != null) {
                    if (model.getNextGeneralStation()!!.getServiceAreaId() == serviceAreaID) {
                        model.setNextGeneralStation(null)
                    }
                }
                if (model.getNextChargingStation() != null) {
                    if (model.getNextChargingStation()!!.getServiceAreaId() == serviceAreaID) {
                        model.setNextChargingStation(null)
                    }
                }

                // 更新模型
                model.postShowServiceAreaList(list)

                // 递归处理后续已经过的服务区
                isHandlePassedServiceAreas()

                return true
            }
        }

        return false
    }


    /**
     * The synthetic id joins name, code and accumulated distance, e.g. "Exit" + "G1" + 1200 gives
     * "ExitG11200"; display type 1000 marks the item as a direction board.
     */
    private fun addDirectionBoardInfo(
        name: String,
        code: String,
        startDist: Int,
        remainDist: Int,
        addDist: Int
    ) {
        val item = ServiceAreaItem()
        item.setServiceAreaId(name + code + addDist)
        item.setDisplayType(1000)
        item.setName(name)
        item.setCode(code)
        item.setRemainDist(remainDist)
        item.setAddDist(addDist)
        model.setDirectionBoardItem(item)
    }


    /**
     * Three outcomes: start polling when the area may be shown; otherwise clear everything when no
     * data came back, or only stop polling when data exists but is hidden.
     */
    private fun handleServiceAreaVisible() {


        LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "handleServiceAreaVisible-> isServiceAreaCanShow= ${model.isServiceAreaCanShow()}, getServiceAreaData= ${model.getServiceAreaListData().size}") }

        if (model.isServiceAreaCanShow()) {
            loopEmptyParkingSpace()
        } else {
            if (model.getServiceAreaListData().isEmpty()) {
                resetModel()
            } else {
                stopLoopEmptyParkingSpace()
            }
        }
    }

    /**
     * Posts an empty show list first, then resets every cached field to its initial value; the
     * status type goes back to -1.
     */
    fun resetModel() {
        model.postShowServiceAreaList(ArrayList())
        model.setServiceAreaShowing(false)
        model.setServiceAreaStats(ServiceAreaStats())
        model.setStatusType(-1)
        model.setServiceAreaList(ArrayList())
        model.setSelectedId("")
        model.setCurrentAddDist(0)
        model.setNeedUpdate(false)
        model.setLocalStation(null)
        model.setNextGeneralStation(null)
        model.setNextChargingStation(null)
        model.setDirectionBoardItem(null)
        // The parking-space list and lot map are cleared under the same monitor that background
        // updates hold, together with stopping the loop.
        synchronized(this) {
            model.emptyParkSpaceServiceAreaList.clear()
            model.getParkingLotInfoMap().clear()
            stopLoopEmptyParkingSpace()
        }
    }


    // Holds the monitor that resetModel clears the list under, so a reset cannot empty the list
    // while a background task walks it.
    private fun updateEmptyParkSpaceInfo() = synchronized(this) {
        // Walks by index over the shared list; it cannot shrink meanwhile because resetModel
        // clears it only under the same lock.
        for (i in 0 until model.emptyParkSpaceServiceAreaList.size) {
            val item = model.emptyParkSpaceServiceAreaList[i]
            val parkingId = item.getParkingId()
            // With no parking id, any stale parking info is removed from the item.
            if (TextUtils.isEmpty(parkingId)) {
                item.putExtra("parking_lot_info", null)
                continue
            }
            if (item.isShowParkingInfo()) {
                item.putExtra("parking_lot_info", model.getParkingLotInfoMap()[parkingId])
                // The show live data is re-posted once for every item whose parking info is shown,
                // not once per pass.
                model.updateLiveData(model.getShowServiceAreaData(), model.getServiceAreaList(false))
            } else {
                item.putExtra("parking_lot_info", null)
            }
        }
    }

    /**
     * Rebuilds the show list from the current list: up to two items of types 1, 4 or 7, while the
     * first type 3 or 5 fills the next general station and the first type 6 or 7 fills the next
     * charging station, only where those are still unset. Example: [3,1,6,4,1] shows the types 1
     * and 4 and sets both cached stations.
     */
    private fun refreshLocalStation() {
        if (model.getCurServiceAreaList() == null) return
        LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "refreshLocalStation->") }

        val showList = ArrayList<ServiceAreaItem>()
        // The local station is always cleared here and never set again in this method.
        model.setLocalStation(null)
        val serviceAreaList = model.getCurServiceAreaList()!!
        for (item in serviceAreaList) {
            when (item.getDisplayType()) {
                1, 4 -> {
                    if (showList.size < 2) {
                        showList.add(item)
                    }
                }

                3, 5 -> {
                    if (model.getNextGeneralStation() == null) {
                        model.setNextGeneralStation(item)
                    }
                }

                6 -> {
                    if (model.getNextChargingStation() == null) {
                        model.setNextChargingStation(item)
                    }
                }

                7 -> {
                    if (model.getNextChargingStation() == null) {
                        model.setNextChargingStation(item)
                    }

                    if (showList.size < 2) {
                        showList.add(item)
                    }
                }
            }

            // Stops scanning once two items are shown and both cached stations are known.
            if (showList.size >= 2 && model.getNextGeneralStation() != null && model.getNextChargingStation() != null) {
                break
            }
        }
        model.postShowServiceAreaList(showList)
    }

    private fun requestEmptyParkSpaceInfo() {
        LiteWorker.submit(object : LiteTask("requestEmptyParkSpaceInfo") {
            override fun run() {
                // The helper fetches first, then the results are copied into the items under the
                // lock.
                emptyParkSpaceHelper.requestEmptyParkSpaceInfo()
                updateEmptyParkSpaceInfo()
            }
        })
    }


    /**
     * 后台拉取服务区数据
     */
    private fun pullServiceAreaDatasInBackground(pullDataAuto: Boolean, callback: ServiceAreaDataController.ServiceAreaDataCallback?) {
        LiteWorker.submit(object : LiteTask("pullServiceAreaDatas") {
            override fun run() {
                panelController.pullServiceAreaDatas(pullDataAuto, callback)
                // Parking info is reapplied after every pull, since the pull may have replaced the
                // items in the shared list.
                updateEmptyParkSpaceInfo()
            }
        })
    }


    /**
     * 更新充电设施
     */
    private fun updateChargeStationInfo(serviceAreaItem: ServiceAreaItem) {
        // Without charge info the item is left untouched.
        val chargeStationInfo =
            ChargeStationHelper.getChargeStationInfo(serviceAreaItem.getServiceAreaId()) ?: return
        serviceAreaItem.putExtra("charge_station_info", chargeStationInfo)

        // Only type 6 gets a bottom compensation type: business state 3 maps to 1, 5 maps to 2,
        // and any other state to 0.
        if (serviceAreaItem.getDisplayType() == 6) {
            if (chargeStationInfo.getBusinessState() == 3) {
                serviceAreaItem.setBottomCompensationType(1)
            } else if (chargeStationInfo.getBusinessState() == 5) {
                serviceAreaItem.setBottomCompensationType(2)
            } else {
                serviceAreaItem.setBottomCompensationType(0)
            }
        }
    }

    /**
     * 处理方向大牌消息
     *
     * @param bundle 携带数据
     */
    private fun postDirectionBoardInfo(bundle: Bundle?) {
        // A null bundle clears the board item instead of keeping a stale one.
        if (bundle == null) {
            LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "postDirectionBoardInfo-> bundle == null,return false") }
            model.setDirectionBoardItem(null)
            return
        }

        val exitName = bundle.getString("direction_name", "")
        val exitCode = bundle.getString("direction_code", "")
        val startDist = bundle.getInt("direction_start_dist", 0)
        val remainDist = bundle.getInt("direction_remain_dist", 0)
        val addDist = bundle.getInt("direction_add_dist", 0)
        // Commas in the exit name become spaces, e.g. "A,B" turns into "A B"; an empty name is
        // passed through unchanged.
        val newName = if (StringUtils.isEmpty(exitName)) exitName else Regex(",").replace(exitName, " ")
        addDirectionBoardInfo(newName, exitCode, startDist, remainDist, addDist)
    }

    /**
     * Does nothing when the current list is null or empty, so the cached stations keep their old
     * distances in that case.
     */
    private fun calcCacheStationRemainDist(curRemainDist: Int) {
        LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "calcCacheStationRemainDist-> curList = ${model.getCurServiceAreaList()}") }

        model.getCurServiceAreaList()?.let {
            if (it.isNotEmpty()) {
                model.getNextGeneralStation()?.updateRemainDist(curRemainDist)
                model.getLocalStation()?.updateRemainDist(curRemainDist)
                model.getNextChargingStation()?.updateRemainDist(curRemainDist)
                for (item in it) {
                    item.updateRemainDist(curRemainDist)
                }
            }
        }
    }

    /**
     * Stores the distance, updates every remaining distance, then removes passed stations. When
     * something was passed, the data is rebuilt by the controller or locally depending on
     * isUseLocalStation; otherwise the current list is only re-posted and copied back into the
     * model.
     */
    private fun updateRemainDistance(currentAddDist: Int) {
        model.setCurrentAddDist(currentAddDist)
        calcCacheStationRemainDist(currentAddDist)
        if (isHandlePassedServiceAreas()) {
            if (!model.isUseLocalStation()) {
                panelController.refreshServiceAreaData(false)
            } else {
                refreshLocalStation()
            }
        } else {
            model.getCurServiceAreaList()?.let { model.postShowServiceAreaList(it) }
            model.setServiceAreaList(model.getServiceAreaList(false))
        }
    }

    /**
     * 订阅服务区
     */
    private fun subscribeServiceArea(item: ServiceAreaItem) {
        LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "subscribeServiceArea-> $item") }
        val serviceAreaId = item.getServiceAreaId()

        // 订阅或者取消情况
        if (item.isSubscribed()) {
            item.setSubscribed(false)
            model.getServiceAreaStats().getSubscribedIds().remove(serviceAreaId)
            // C端埋点：点击取消订阅
            UserOpStatistic.getInstance().add("3.p.3.2", "1", null, null)
        } else {
            item.setSubscribed(true)
            model.getServiceAreaStats().getSubscribedIds().add(serviceAreaId)
            // C端埋点：点击订阅
            UserOpStatistic.getInstance().add("3.p.3.2", "0", null, null)
        }

        JNIGuidanceControl.getInstance().setServiceSubscribedInfo(item.getServiceAreaId(), item.isSubscribed())
        // The shown list is stored as the model list and passed to the framework listener before
        // the full data list is re-posted.
        val oldShowServiceAreaList = model.getShowServiceAreaData().value as ArrayList<ServiceAreaItem>?
        if (oldShowServiceAreaList != null) {
            model.setServiceAreaList(oldShowServiceAreaList)
            NavFramework.getInstance().getServiceAreaListener()?.onServiceAreaListChanged(oldShowServiceAreaList)
        }
        val curServiceAreaList = model.getServiceAreaListData()
        model.postShowServiceAreaList(curServiceAreaList)
        // Stores the same stats instance again after its id set changed.
        model.setServiceAreaStats(model.getServiceAreaStats())
    }

    /**
     * An index equal to or past the list size is ignored.
     */
    private fun subscribeServiceAreaByIndex(index: Int) {
        LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "subscribeServiceArea-> index= $index, mServiceAreaList.size()= ${model.getServiceAreaList(true).size}") }
        val oldShowServiceAreaList = model.getServiceAreaList(true)
        if (oldShowServiceAreaList.size <= index) return
        val serviceArea = oldShowServiceAreaList[index]
        subscribeServiceArea(serviceArea)
    }

    /**
     * Holds an explicit service reference and routes all work through it.
     */
    inner class RoutePlanCallback(private val service: RGHighServicePanelService<*>) : RoutePlanObserver() {

        /**
         * Returning false lets the route-plan framework call this off the main thread.
         */
        override fun mustOnMainThread(): Boolean {
            return false
        }

        override fun getName(): String {
            return service.tag
        }

        override fun onRoutePlan(
            resultMsg: Int,
            subType: Int,
            result: RoutePlanResult?,
            obj: Bundle?
        ) {
            val calcRouteType = RouteCalcType.calcRouteType
            LogModule.PRO_NAV.let {
                if (it.isDebugEnabled()) it.debug(
                    tag + ":", "resultMsg = " + resultMsg + ", calcRouteType = " + calcRouteType + ", " +
                            "subType = " + subType + ", extraData = " + obj
                )
            }
            when (resultMsg) {
                // Result 81 refreshes charging info, then starts an automatic pull with no
                // callback.
                81 -> {
                    LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(service.tag, "RC_UPDATE_SUCCESS") }
                    service.updateChangeStationInfo()
                    service.pullServiceAreaDatasInBackground(true, null)
                }
            }
        }
    }

    /**
     * Stops polling and hides dynamic overlay 1005.
     */
    override fun release() {
        super.release()
        stopLoopEmptyParkingSpace()
        BNMapController.getDynamicOverlay().hideAll(1005)
    }

    fun stopLoopEmptyParkingSpace() {
        LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "stopLoopEmptyParkingSpace") }

        // Pending ticks are removed before the map is cleared, and the flag is reset so
        // loopEmptyParkingSpace can start the loop again.
        loopHandler.removeCallbacksAndMessages(null)
        synchronized(this) {
            model.getParkingLotInfoMap().clear()
            model.setLoopEmptyParkingSpaceInfo(false)
        }
    }

    /**
     * Only stations still ahead (remaining distance above 0) of type 6 or 7 get charge info. An
     * exception is logged and swallowed, which also skips the re-post.
     */
    fun updateChangeStationInfo() {
        try {
            if (model.getServiceAreaListData().size > 0) {
                for (item in model.getServiceAreaListData()) {
                    if (item.getRemainDist() > 0 && (item.getDisplayType() == 7 || item.getDisplayType() == 6)) {
                        updateChargeStationInfo(item)
                    }
                }
            }

            model.postShowServiceAreaList(model.getServiceAreaListData())
        } catch (e: Exception) {
            LogModule.PRO_NAV.let { if (it.isErrorEnabled()) it.error(tag, "updateChangeStationInfo-> exception: $e") }
        }
    }

    /**
     * Polling starts only when the scene allows it, no loop is running and the parking-space list
     * is non-empty; the first tick is sent at once.
     */
    fun loopEmptyParkingSpace() {
        val canShow: Boolean = isShowEmptyParkingSpaceInfoScene()
        LogModule.PRO_NAV.let {
            if (it.isDebugEnabled()) it.debug(
                tag,
                "loopEmptyParkingSpace--> isLoopEmptyParkingSpaceInfo:" + model.isLoopEmptyParkingSpaceInfo()
                    + ", showEmptyParkingSpaceInfoScene-->" + canShow
                    + ", mEmptyParkSpaceServiceAreaList-->" + model.emptyParkSpaceServiceAreaList.size
            )
        }

        if (!canShow) {
            return
        }
        if (model.isLoopEmptyParkingSpaceInfo()) {
            return
        }
        if (!model.emptyParkSpaceServiceAreaList.isEmpty()) {
            model.setLoopEmptyParkingSpaceInfo(true)
            loopHandler.sendEmptyMessage(loopMessageWhat)
        }
    }

    fun isShowEmptyParkingSpaceInfoScene(): Boolean {
        // Requires stored vehicle info with vehicle type 0 and the feature switch on.
        val isCar = VehicleManager.getInstance().hasVehicleInfo() && VehicleManager.getInstance().getVehicleType() == 0
        val isFeatureOpen =
            FunctionSwitch.FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO.isEnabled()
        LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "isShowEmptyParkingSpaceInfoScene--> isCar-->" + isCar + ", FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO is -->" + isFeatureOpen) }
        return isCar && isFeatureOpen
    }

    /**
     * Dispatches numbered API calls; only API 1 returns a result, every other id returns null.
     */
    override fun execute(api: ApiRequest): ApiResult? {
        LogModule.PRO_NAV.let { if (it.isDebugEnabled()) it.debug(tag, "execute api ${api.getApiId()}") }
        when (api.getApiId()) {
            1 -> {
                // paramA holds the item as JSON; it is matched against the shown list by both id
                // and name, and only a matching item is toggled.
                val itemStr = api.getString("paramA").toString()
                val jsonObject = JSONObject(itemStr)
                val item = ServiceAreaItem.fromJson(jsonObject)
                // 特定类型站点进行统计
                val serviceAreaList = model.getShowServiceAreaData().value
                var shownItem: ServiceAreaItem? = null
                if (serviceAreaList != null) {
                    shownItem = serviceAreaList.find { TextUtils.equals(it.getServiceAreaId(), item.getServiceAreaId()) && TextUtils.equals(it.getName(), item.getName()) }
                }
                // For types 6 and 7 the statistic records the subscription state before the
                // toggle.
                if (shownItem != null && (shownItem.getDisplayType() == 6 || shownItem.getDisplayType() == 7)) {
                    if (shownItem.isSubscribed()) {
                        UserOpStatistic.getInstance().add("3.17.1.3", "1")
                    } else {
                        UserOpStatistic.getInstance().add("3.17.1.3", "0")
                    }
                }
                shownItem?.let {
                    subscribeServiceArea(it)
                    return ApiResult.create().setData(true)
                }
                return ApiResult.create().setData(false)
            }
            800004 -> {
                val index = api.getInt("paramA")
                subscribeServiceAreaByIndex(index)
            }
            800002 -> {
                val remainDistance = api.getInt("paramA")
                updateRemainDistance(remainDistance)
            }
            800001 -> {
                val pullDataAuto = api.getBoolean("paramA")
                // paramB may be null, in which case the pull finishes without a callback.
                val callback = api.getObject("paramB") as ServiceAreaDataController.ServiceAreaDataCallback?
                pullServiceAreaDatasInBackground(pullDataAuto, callback)
            }
            800009 -> {
                updateChangeStationInfo()
            }
            800005 -> {
                resetModel()
            }
            800006 -> {
                refreshServiceAreaList()
            }
            800003 -> {
                updateEmptyParkSpaceInfo()
            }
            800007 -> {
                loopEmptyParkingSpace()
            }
            800008 -> {
                stopLoopEmptyParkingSpace()
            }
        }
        return null
    }
}
