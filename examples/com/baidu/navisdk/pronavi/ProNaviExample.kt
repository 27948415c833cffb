/*
 * Runs three parts of the guidance framework in turn from one Robolectric test and prints what
 * comes back, so the printed lines are the result to read. dataStore sets routes, a display mode
 * and a progress on a data store and prints its values. serviceAreaPanel loads the areas below
 * into the engine, sends numbered messages and API requests to the panel service, and prints the
 * highway model after each one. laneView builds the 3D lane component and its view, then posts
 * lane lists while the lane is shown or hidden. The service-area steps idle the main looper after
 * each message or request, so work posted to the main thread has run before anything is printed.
 */
package com.baidu.navisdk.pronavi

import android.app.Application
import android.content.res.Configuration
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.comapi.mapcontrol.BNMapController
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider
import com.baidu.navisdk.comapi.setting.BNCommSettingManager
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.function.FunctionSwitch
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl
import com.baidu.navisdk.model.datastruct.RouteData
import com.baidu.navisdk.module.parking.ParkingSpaceSource
import com.baidu.navisdk.module.vehiclemanager.VehicleManager
import com.baidu.navisdk.pronavi.data.model.HighwayDataModel
import com.baidu.navisdk.pronavi.data.model.ProNaviDataStore
import com.baidu.navisdk.pronavi.data.vm.NavLaneViewModel
import com.baidu.navisdk.pronavi.data.vm.routeguide.RouteGuideTypeViewModel
import com.baidu.navisdk.pronavi.logic.base.RGLogicContext
import com.baidu.navisdk.pronavi.logic.service.highway.servicearea.RGHighServicePanelService
import com.baidu.navisdk.pronavi.ui.base.ModuleContext
import com.baidu.navisdk.pronavi.ui.lane.RG3DLaneComponent
import com.baidu.navisdk.pronavi.ui.lane.RG3DLaneLineView
import com.baidu.navisdk.ui.routeguide.mapmode.MapModeController
import com.baidu.navisdk.ui.routeguide.model.ChargeStationHelper
import com.baidu.navisdk.ui.routeguide.model.ChargeStationInfo
import com.baidu.navisdk.ui.routeguide.model.RouteGuideStatus
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Plays the navigation SDK's guidance framework for the three modules on the sample input below
 * and prints what comes back: bash examples/run.sh com.baidu.navisdk.pronavi.ProNaviExample
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProNaviExample {
    /**
     * The main looper's shadow. idle() runs whatever has been posted to the main thread, such as a
     * LiveData postValue, so the next print sees the result.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    // The engine's service areas ahead: type 1 service area, 3 gas station, 6 charging station, 4 rest area.
    private val areas = """[
        {"id":"s1","name":"Lakeside","type":1,"add_dist":3000,"parking_id":"p1","show_parking":true},
        {"id":"g1","name":"Hill","type":3,"add_dist":8000},
        {"id":"c1","name":"Pine","type":6,"add_dist":12000},
        {"id":"r1","name":"River","type":4,"add_dist":20000,"parking_id":"p2","show_parking":true}]"""

    @Test
    fun run() {
        dataStore()
        serviceAreaPanel()
        laneView()
    }

    private fun dataStore() {
        // The setting is made before the store is built, so the mapSwitch value printed at the end
        // reflects it.
        BNCommSettingManager.getInstance().isShowMapSwitch = 1
        val store = ProNaviDataStore()
        // observeForever needs no lifecycle owner, so every value the store sets on hasRoutes is
        // printed. The observer is never removed.
        store.hasRoutes.observeForever { println("hasRoutes notified: $it") }
        store.setRoutes(listOf(RouteData()))
        // Two non-empty lists in a row; the printed notifications show whether hasRoutes reports
        // again when its value does not change.
        store.setRoutes(listOf(RouteData(), RouteData()))
        println("routes: ${store.routes.value?.size} (set twice, both non-empty)")
        // An empty list after two non-empty ones; the observer prints whatever hasRoutes becomes.
        store.setRoutes(emptyList())
        store.setDisplayMode(2)
        store.setProgress(0.4)
        println("mapSwitch ${store.mapSwitch.value}, displayMode ${store.displayMode.value}, progress ${store.progress.value}")
    }

    private fun serviceAreaPanel() {
        val engine = JNIGuidanceControl.getInstance()
        // ServiceAreaDataController.pullServiceAreaDatas reads this array by index, turning each
        // entry into a ServiceAreaItem.
        engine.serviceAreas = JSONArray(areas)
        // A pull copies the engine's subscribedIds into the model's stats, and
        // refreshServiceAreaData sets each item's subscribed flag from that copy.
        engine.setServiceSubscribedInfo("s1", true)
        // Answers keyed by the parking ids of Lakeside (p1) and River (p2), the only two areas
        // that have a parking_id.
        ParkingSpaceSource.infos.putAll(mapOf("p1" to "12 free", "p2" to "3 free"))
        VehicleManager.getInstance().setVehicleType(0)
        FunctionSwitch.FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO.setEnabled(true)
        val context = RGLogicContext()
        // The model is taken from the context before the service is built; every print reads this
        // instance.
        val model = context.getDataModel(HighwayDataModel::class.java)
        val service = RGHighServicePanelService(context)
        // Hands a message to the service only when its type is in getMsgTypes(), with arg1 and an
        // optional bundle, then idles the looper so anything the handler posted has run.
        val send = { what: Int, arg1: Int, data: android.os.Bundle? ->
            if (what in service.getMsgTypes()) service.handleMessage(Message.obtain(null, what, arg1, 0).apply { data?.let { setData(it) } })
            looper.idle()
        }
        // Prints the list last posted for display, the model's stats and the engine's subscription
        // ids.
        val show = { step: String ->
            println("$step: shown ${model.getShowServiceAreaData().value}")
            println("    stats ${model.getServiceAreaStats()}, engine subscriptions ${engine.subscribedIds}")
        }

        // arg1 is 1. Because it is positive, HighwayDataModel.isServiceAreaCanShow then depends
        // only on whether the current list has entries.
        send(4431, 1, null)
        show("4431 status 1")
        println("    parking ${model.getParkingLotInfoMap()}, loop ${model.isLoopEmptyParkingSpaceInfo()}")
        // Direction board input: two names joined by a comma, a code, 5500 remaining and an add
        // distance of 9000.
        send(4441, 0, bundleOf("direction_name" to "A,B", "direction_code" to "G4", "direction_remain_dist" to 5500, "direction_add_dist" to 9000))
        println("4441 \"A,B\": board ${model.getDirectionBoardItem()}")
        // Sets the add distance to 3500, which is past Lakeside's add_dist of 3000 and short of
        // Hill's 8000, before message 4100 is sent.
        BNRouteGuider.getInstance().setAddDist(3500)
        send(4100, 0, null)
        show("4100 at 3500m (Lakeside passed)")
        // Printing the board again after 4443 shows whether this message changed it.
        send(4443, 0, null)
        println("4443: board ${model.getDirectionBoardItem()}")

        // Wraps the argument under the key paramA in an ApiRequest, idles the looper, and returns
        // the response's data, or null when execute returns null.
        val exec = { id: Int, param: Any? ->
            service.execute(ApiRequest(id, mapOf("paramA" to param))).also { looper.idle() }?.getData()
        }
        println("execute 1 (Pine): ${exec(1, """{"id":"c1","name":"Pine"}""")}")
        show("after 1")
        exec(800004, 0)
        show("800004 index 0")
        exec(800006, null)
        show("800006")
        // These two prints read the loop flag. EmptyParkSpaceHelper checks this flag to decide
        // whether to queue another parking query 60 000 ms later.
        exec(800008, null)
        println("800008: loop ${model.isLoopEmptyParkingSpaceInfo()}")
        exec(800007, null)
        println("800007: loop ${model.isLoopEmptyParkingSpaceInfo()}")

        // The route was updated: the engine now has these areas, and Pine's charge station is closed (state 3).
        engine.serviceAreas = JSONArray("""[{"id":"c1","name":"Pine","type":6,"add_dist":12000},
            {"id":"c2","name":"Oak","type":7,"add_dist":30000}]""")
        // Sets the charge station info for c1 after the areas are swapped and before the
        // route-plan callback runs.
        ChargeStationHelper.infos["c1"] = ChargeStationInfo(3)
        // Pine is captured from the pulled list before the callback, so the later print reads this
        // same object. first throws if no item has the id c1.
        val pine = model.getServiceAreaListData().first { it.getServiceAreaId() == "c1" }
        // The route-plan callback is called directly, then the looper is idled so any work it
        // posted has run before printing.
        service.provideRoutePlanCallback().onRoutePlan(81, 0, null, null)
        looper.idle()
        println("route plan 81: Pine compensation type ${pine.getBottomCompensationType()}")
        show("after 81")

        // Marks overlay 1005 as shown, so the print after release shows whether release cleared
        // it.
        BNMapController.getDynamicOverlay().shown.add(1005)
        service.release()
        println("release: loop ${model.isLoopEmptyParkingSpaceInfo()}, overlays shown ${BNMapController.getDynamicOverlay().shown}")
        // Sends a message after release; show prints what the model holds at that point.
        send(4432, 0, null)
        show("4432")
    }

    private fun laneView() {
        val context = ModuleContext(RuntimeEnvironment.getApplication())
        // The !! fails here if the context provides no view model of this class.
        val lanes = context.get(NavLaneViewModel::class.java)!!
        val types = context.get(RouteGuideTypeViewModel::class.java)!!
        RouteGuideStatus.getInstance().isInRouteGuide = true
        // Route guidance and lane availability are set before the component is created.
        lanes.isLaneAvailable = true
        val component = RG3DLaneComponent(context)
        // The root holds a child with the container id; the component's getContainerId is looked
        // up in this root, and the !! fails if it is not found.
        val root = FrameLayout(context).apply { addView(FrameLayout(context).apply { id = R.id.bn_rg_main_guide_car_container }) }
        component.onCreate()
        val view = component.createView(0, root) as RG3DLaneLineView
        root.findViewById<ViewGroup>(component.getContainerId())!!.addView(view)
        // A second createView with the same arguments is compared by identity to the first view.
        println("view reused: ${component.createView(0, root) === view}")
        component.start()

        lanes.isLaneShow = true
        // Setting LiveData.value on the main thread delivers it synchronously to active observers,
        // so the print right after sees its effect.
        lanes.laneListLiveData.value = arrayListOf(0, 1, 1, 0)
        println("lanes posted while shown: view draws ${view.lanes}")
        lanes.isLaneShow = false
        // Posted while the lane is hidden, so the print shows whether the view took these lanes.
        lanes.laneListLiveData.value = arrayListOf(1, 0)
        println("[1, 0] posted while hidden: view draws ${view.lanes}")
        lanes.isLaneShow = true
        // Layout gives the view a 400x80 size. RG3DLaneLineView.onSizeChanged forwards this to its
        // size callback, if one is set.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 400, 80)
        println("laid out ${view.width}x${view.height}: view draws ${view.lanes}")
        lanes.isLaneShow = false
        lanes.laneListLiveData.value = arrayListOf(0, 0, 1)
        lanes.isLaneShow = true
        // The list below is posted while the lane is hidden, then the lane is shown again, then a
        // configuration change follows; the print shows which lanes the view ends up with.
        component.onConfigurationChanged(Configuration())
        println("[0, 0, 1] posted while hidden, then a configuration change: view draws ${view.lanes}")
        // Type state changes are printed as the map-mode values that result from them.
        types.typeStateLiveData.value = 1
        println("type state 1: map mode ${MapModeController.state}")
        types.typeStateLiveData.value = 2
        println("type state 2: lane map mode ${MapModeController.laneMode}")
        // After onDestroy, the print shows the view's lanes and whether the lane list still has
        // observers.
        component.onDestroy()
        println("destroy: view draws ${view.lanes}, lane list observed ${lanes.laneListLiveData.hasObservers()}")
    }
}
