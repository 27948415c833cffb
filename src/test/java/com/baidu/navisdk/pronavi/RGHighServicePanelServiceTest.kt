/*
 * Tests RGHighServicePanelService by feeding messages to handleMessage and calls to execute, then
 * reading what it wrote into the HighwayDataModel of the same RGLogicContext. pull loads JSON
 * areas into the engine and sends message 4431. passTo moves the route guider's add distance and
 * sends 4100. Main-looper work runs after every message and call. The init resets singletons that
 * keep state from earlier tests.
 */
package com.baidu.navisdk.pronavi

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.Message
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.comapi.mapcontrol.BNMapController
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider
import com.baidu.navisdk.function.FunctionSwitch
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl
import com.baidu.navisdk.module.parking.ParkingSpaceSource
import com.baidu.navisdk.module.pronavi.model.ServiceAreaItem
import com.baidu.navisdk.module.vehiclemanager.VehicleManager
import com.baidu.navisdk.pronavi.data.model.HighwayDataModel
import com.baidu.navisdk.pronavi.logic.base.RGLogicContext
import com.baidu.navisdk.pronavi.logic.service.highway.servicearea.RGHighServicePanelService
import com.baidu.navisdk.ui.routeguide.model.ChargeStationHelper
import com.baidu.navisdk.ui.routeguide.model.ChargeStationInfo
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RGHighServicePanelServiceTest {
    private val context = RGLogicContext()
    private val model = context.getDataModel(HighwayDataModel::class.java)
    private val service = RGHighServicePanelService(context)
    private val engine = JNIGuidanceControl.getInstance()
    private val looper = shadowOf(Looper.getMainLooper())

    /** Feeds the engine one area per display type, 1000 m apart; [parking] gives each a parking id. */
    private fun pull(vararg types: Int, parking: Boolean = false) {
        // For example pull(1, 4, 6) gives a0, a1 and a2 at add distances 1000, 2000 and 3000, with
        // parking ids only when parking is true.
        engine.serviceAreas = JSONArray(types.mapIndexed { i, t ->
            """{"id":"a$i","name":"N$i","type":$t,"add_dist":${1000 * (i + 1)},"parking_id":"${if (parking) "p$i" else ""}","show_parking":true}"""
        }.toString())
        send(4431, 1)
    }

    private fun send(what: Int, arg1: Int = 0, data: Bundle? = null) {
        service.handleMessage(Message.obtain(null, what, arg1, 0).apply { if (data != null) setData(data) })
        looper.idle()
    }

    private fun exec(id: Int, param: Any? = null) = service.execute(ApiRequest(id, mapOf("paramA" to param))).also { looper.idle() }
    private fun passTo(dist: Int) = BNRouteGuider.getInstance().setAddDist(dist).also { send(4100) }
    private fun shown() = model.getShowServiceAreaData().value!!.map { it.getServiceAreaId() }
    private fun stats() = model.getServiceAreaStats().run {
        listOf(getServiceAreaCount(), getGeneralStationCount(), getRestAreaCount(), getChargingStationCount())
    }

    init {
        engine.subscribedIds.clear()
        BNRouteGuider.getInstance().setAddDist(0)
        VehicleManager.getInstance().setVehicleType(0)
        FunctionSwitch.FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO.setEnabled(true)
    }

    @Test
    fun messagesPullShowBoardPassAndReset() {
        engine.setServiceSubscribedInfo("a0", true)
        ParkingSpaceSource.infos["p0"] = "5 free"
        pull(1, 4, 6, parking = true)
        assertEquals(listOf("a0", "a1", "a2"), shown())
        // The counts are service area, general station, rest area and charging: the single type-1
        // area takes the first, and types 4 and 6 take the last two.
        assertEquals(listOf(1, 0, 1, 1), stats())
        assertTrue(model.getServiceAreaList(false)[0].isSubscribed())
        assertEquals("5 free", model.getParkingLotInfoMap()["p0"])
        assertTrue(model.isLoopEmptyParkingSpaceInfo())

        // The board name shows its comma as a space, and message 4443 clears the board.
        send(4441, data = Bundle().apply { putString("direction_name", "A,B"); putInt("direction_add_dist", 9) })
        assertEquals("A B", model.getDirectionBoardItem()!!.getName())
        send(4443)
        assertNull(model.getDirectionBoardItem())

        // Only a0, at 1000, lies behind 1500, so it leaves the shown list, the first count and the
        // subscribed ids.
        passTo(1500)
        assertEquals(listOf("a1", "a2"), shown())
        assertEquals(listOf(0, 0, 1, 1), stats())
        assertFalse("a0" in model.getServiceAreaStats().getSubscribedIds())

        // Message 4432 empties the shown list and stops the parking loop.
        send(4432)
        assertEquals(emptyList<String>(), shown())
        assertFalse(model.isLoopEmptyParkingSpaceInfo())
    }

    @Test
    fun callsSubscribeRefreshChargeInfoAndRelease() {
        pull(1, 6)
        assertEquals(true, exec(1, """{"id":"a1","name":"N1"}""")!!.getData())
        assertEquals(false, exec(1, """{"id":"a1","name":"other"}""")!!.getData())
        // Call 800004 with 0 adds a0 the first time and removes it the second; a1, subscribed by
        // the id-1 calls, stays.
        exec(800004, 0)
        assertEquals(setOf("a1", "a0"), engine.subscribedIds)
        exec(800004, 0)
        assertEquals(setOf("a1"), engine.subscribedIds)

        ChargeStationHelper.infos["a1"] = ChargeStationInfo(5)
        // Taken before the route-plan callback with 81, which shows b0 instead; this earlier a1
        // item still gets compensation type 2 from business state 5.
        val charging = model.getServiceAreaListData()[1]
        engine.serviceAreas = JSONArray("""[{"id":"b0","type":4,"add_dist":500}]""")
        service.provideRoutePlanCallback().onRoutePlan(81, 0, null, null)
        looper.idle()
        assertEquals(2, charging.getBottomCompensationType())
        assertEquals(listOf("b0"), shown())

        BNMapController.getDynamicOverlay().shown.add(1005)
        exec(800007)
        // Release hides the shown overlay and stops the parking loop.
        service.release()
        assertTrue(BNMapController.getDynamicOverlay().shown.isEmpty())
        assertFalse(model.isLoopEmptyParkingSpaceInfo())
    }

    @Test
    fun passingAreasOfEveryTypeInOneUpdateClearsCountsSubscriptionsAndStations() {
        engine.setServiceSubscribedInfo("a5", true)
        pull(1, 3, 4, 5, 6, 7, 1)
        model.setUseLocalStation(true)
        // Add distance 1000 equals a0's. The next general and charging stations are the first
        // type-3 and type-6 areas ahead, a1 and a4.
        passTo(1000)
        assertEquals(listOf("a2", "a5"), shown())
        assertEquals("a1", model.getNextGeneralStation()!!.getServiceAreaId())
        assertEquals("a4", model.getNextChargingStation()!!.getServiceAreaId())
        // 6500 passes a0 to a5 in one update and leaves a6 at 7000, so the counts, subscriptions
        // and next stations all clear.
        passTo(6500)
        assertEquals(listOf(1, 0, 0, 0), stats())
        assertEquals(emptySet<String>(), model.getServiceAreaStats().getSubscribedIds())
        assertNull(model.getNextGeneralStation())
        assertNull(model.getNextChargingStation())
        assertEquals(listOf("a6"), shown())
    }

    @Test
    fun refreshShowsFirstTwoItemsNotOfType3Or5() {
        pull(3, 1, 5, 4, 6)
        exec(800006)
        // Of the areas typed 3, 1, 5, 4, 6, refresh shows the first two not of type 3 or 5.
        assertEquals(listOf("a1", "a3"), shown())
    }

    @Test
    fun chargeInfoSetsCompensationTypeByBusinessStateForType6Only() {
        pull(6, 6, 6, 7)
        listOf(3, 5, 1, 3).forEachIndexed { i, state -> ChargeStationHelper.infos["a$i"] = ChargeStationInfo(state) }
        exec(800009)
        // Business states 3, 5 and 1 give 1, 2 and 0 on type-6 areas; the type-7 area stays 0 but
        // keeps the info as an extra.
        assertEquals(listOf(1, 2, 0, 0), model.getServiceAreaListData().map(ServiceAreaItem::getBottomCompensationType))
        assertTrue(model.getServiceAreaListData()[3].getExtra("charge_station_info") != null)
    }

    @Test
    fun parkingLoopRunsOnlyForACarWithTheSwitchOnAndRepeats() {
        ParkingSpaceSource.infos["p0"] = "1 free"
        pull(1, parking = true)
        // Each round stops the loop with 800008, then 800007 must not restart it for vehicle type
        // 1, a null type, or the switch off.
        for ((type, on) in listOf(1 to true, null to true, 0 to false)) {
            exec(800008)
            VehicleManager.getInstance().setVehicleType(type)
            FunctionSwitch.FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO.setEnabled(on)
            exec(800007)
            assertFalse(model.isLoopEmptyParkingSpaceInfo())
        }
        VehicleManager.getInstance().setVehicleType(0)
        FunctionSwitch.FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO.setEnabled(true)
        exec(800007)
        ParkingSpaceSource.infos["p0"] = "0 free"
        // After the loop starts for type 0, a minute of looper time picks up the new parking
        // value, so the loop repeats.
        looper.idleFor(Duration.ofMinutes(1))
        assertEquals("0 free", model.getParkingLotInfoMap()["p0"])
    }
}
