/*
 * Drives the app through ConsoleCase's console under Robolectric, calling methods on the
 * com.xiaoka.taxidriver/baidu_navi channel and checking the text each call prints, the shadowed
 * system services and the state left in the navigation stubs. Each test sends commands with type,
 * which returns what was printed, then reads results from Robolectric shadows or the shared
 * setting manager. Route tests call initKey before calculate, because planning without an
 * initialised navigation manager posts event 1003 instead of a route. The setting manager is one
 * static instance, so each check reads the arguments last recorded by a setter.
 */
package com.ixrania.taxidriver

import android.app.Application
import android.graphics.Color
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.WindowManager
import android.widget.TextView
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.ixrania.taxidriver.channel.EventSinkManager
import com.ixrania.taxidriver.constant.Constant
import com.ixrania.taxidriver.navi.NaviGuideActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.ShadowWindowManagerImpl

class MainChannelTest : ConsoleCase() {
    /**
     * A getter, so the current Robolectric application is looked up on every use.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * get(name) on this manager gives the last arguments passed to the setter of that name, as a
     * list, or null if that setter was never called.
     */
    private val settings get() = BaiduNaviManagerFactory.getProfessionalNaviSettingManager()

    @Test
    fun appStartRegistersChannelsAndMakesStatusBarTransparent() {
        // The cast fails unless the application under test is MyApplication, and its engine group
        // must already exist once the app has started.
        assertNotNull((app as MyApplication).flutterEngineGroup)
        for (channel in listOf(Constant.CALC_EVENT_CHANNEL, Constant.EVENT_CHANNEL_CALLBACK_NAVI_LAT_LNG,
            Constant.YAW_EVENT_CHANNEL, Constant.REMAININFO_UPDATE_EVENT_CHANNEL)) {
            // The channel name is the failure message, so a missing sink reports which channel
            // lacked one.
            assertNotNull(channel, EventSinkManager.getInstance().getEventSink(channel))
        }
        assertEquals(Color.TRANSPARENT, (console.top() as MainActivity).window.statusBarColor)
        // Passes if any live executor has a method-call handler registered under the baidu_navi
        // channel name.
        assertTrue(DartExecutor.live.any { it.handlers["com.xiaoka.taxidriver/baidu_navi"] is MethodChannel.MethodCallHandler })
    }

    @Test
    fun goBatteryAsksUnlessExempt() {
        // Robolectric's power manager reports the package as not exempt until told otherwise, so
        // the first call opens the exemption request.
        assertTrue(type(navi("goBattery")).contains("intent android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS package:com.ixrania.taxidriver"))
        // Once the package is exempt, the same call must open no intent at all.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        assertFalse(type(navi("goBattery")).contains("intent"))
    }

    @Test
    fun inspectionGpsTellsOffFromOnAndAsksForPermissions() {
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        // With both the GPS and network providers off, the check replies with the GPS-off message
        // and also asks for permissions with code 11.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        assertTrue(type(navi("inspectionGPS")).contains("inspectionGPS: GPS未开启，请打开GPS后再使用"))
        assertEquals(11, shadowOf(console.top()).lastRequestedPermission.requestCode)
        type("deny")
        // Turning on only the network provider is enough for the bare "GPS" reply; the trailing
        // newline makes sure nothing else follows it on that line.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        assertTrue(type(navi("inspectionGPS")).contains("inspectionGPS: GPS\n"))
    }

    @Test
    fun getPermissionRequestsNinePermissionsWithCode11() {
        type(navi("getPermission"))
        val request = shadowOf(console.top()).lastRequestedPermission
        assertEquals(11, request.requestCode)
        // A single request carries all nine permissions.
        assertEquals(9, request.requestedPermissions.size)
    }

    @Test
    fun startServiceAsksForNotificationsThenStartsOnceAndStops() {
        type(navi("startService"))
        // Starting the service first asks for its own permission with code 0x1000 (4096), not the
        // 11 used by getPermission, and starts nothing until that is answered.
        assertEquals(0x1000, shadowOf(console.top()).lastRequestedPermission.requestCode)
        assertTrue(type("allow").contains("service ForegroundService"))
        assertTrue(ForegroundService.serviceIsLive)
        // A second start while the service is live prints no new service start.
        assertFalse(type(navi("startService")).contains("service ForegroundService"))
        assertTrue(type(navi("stopService")).contains("stopped ForegroundService"))
        assertFalse(ForegroundService.serviceIsLive)
    }

    @Test
    fun startServiceDeniedLeavesItStopped() {
        type(navi("startService"))
        assertFalse(type("deny").contains("service"))
        assertFalse(ForegroundService.serviceIsLive)
    }

    @Test
    fun floatingWindowShowsStatusAndIsRemoved() {
        // Going online starts WindowConService with status 1 but adds no floating view while the
        // overlay permission is missing.
        assertTrue(type(navi("online")).contains("service WindowConService {status=1}"))
        assertTrue(windowViews().isEmpty())
        // "overlay" grants the overlay permission, as the getWindowPermission test shows, so the
        // offline status now appears as exactly one TextView.
        type("overlay", navi("offline"))
        assertEquals("Offline", windowViews().single().text)
        // The status change updates the same single view rather than adding a second one.
        type(navi("running"))
        assertEquals("Running", windowViews().single().text)
        // Clicking the floating view must start MainActivity.
        windowViews().single().performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(type(navi("stopWindow")).contains("stopped WindowConService"))
        assertTrue(windowViews().isEmpty())
    }

    /**
     * Reads the views held by Robolectric's window manager shadow and keeps only TextViews, so any
     * other views added there are ignored.
     */
    private fun windowViews() =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views.filterIsInstance<TextView>()

    @Test
    fun windowPermissionIsReadAndItsSettingsOpened() {
        assertTrue(type(navi("getWindowPermission")).contains("getWindowPermission: false"))
        assertTrue(type("overlay", navi("getWindowPermission")).contains("getWindowPermission: true"))
        assertTrue(type(navi("goWindowPermission")).contains("intent android.settings.action.MANAGE_OVERLAY_PERMISSION package:com.ixrania.taxidriver"))
    }

    @Test
    fun deviceInfoIsReadWhereAllowedElseEmpty() {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // The values are set first, so the empty reply below can only come from the missing
        // phone-state permission.
        telephony.setImei("861234567890123")
        telephony.setSubscriberId("460001234567890")
        telephony.setSimOperatorName("Carrier A")
        val wifiInfo = ShadowWifiInfo.newInstance()
        shadowOf(wifiInfo).setMacAddress("AA:BB:CC:DD:EE:01")
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifiInfo)
        telephony.setReadPhoneStatePermission(false)
        // Without READ_PHONE_STATE the IMEI reply is empty, with the newline right after the
        // colon.
        assertTrue(type(navi("getIMEI")).contains("getIMEI: \n"))
        telephony.setReadPhoneStatePermission(true)
        val replies = type(navi("getIMEI"), navi("getIMSI"), navi("operatorName"), navi("getMAC"))
        // The MAC was set in upper case but must come back in lower case.
        for (reply in listOf("getIMEI: 861234567890123", "getIMSI: 460001234567890", "operatorName: Carrier A", "getMAC: aa:bb:cc:dd:ee:01")) {
            assertTrue(reply, replies.contains(reply))
        }
    }

    @Test
    fun initBaiduKeyInitsOnceAndSkipsAnEmptyConfig() {
        // An empty config and a config whose apiKey is empty must both be skipped, sending no
        // ready broadcast.
        assertFalse(type(navi("initBaiduKey", """{"config":""}""")).contains("broadcast"))
        assertFalse(type(navi("initBaiduKey", """{"config":"{\"apiKey\":\"\"}"}""")).contains("broadcast"))
        assertTrue(initKey().contains("broadcast com.navi.ready"))
        // The first successful init sets the full-view margins to left 40, top 40, right 100 and
        // bottom 40.
        assertEquals(listOf<Any>(40, 40, 100, 40), settings.get("setFullViewMarginSize"))
        // A voice mode set after init must survive a second initKey, which proves the second call
        // neither sends the broadcast nor reapplies settings.
        settings.setVoiceMode(3, 1)
        assertFalse(initKey().contains("broadcast"))
        assertEquals(listOf<Any>(3, 1), settings.get("setVoiceMode"))
    }

    @Test
    fun initBaiduTtsKeepsConfigAndListener() {
        type(navi("initBaiduTTS", """{"config":"{\"ttsAppId\":\"11\",\"ttsAppKey\":\"ak\",\"ttsSecretKey\":\"sk\",\"ttsAuthSn\":\"sn\"}"}"""))
        val tts = BaiduNaviManagerFactory.getTTSManager()
        // run reads the four fields of the stored config in the same order as the JSON keys.
        assertEquals(listOf("11", "ak", "sk", "sn"), tts.initConfig.run { listOf(appId, appKey, secretKey, authSn) })
        assertNotNull(tts.onTTSStateChangedListener)
        val config = tts.initConfig
        type(navi("initBaiduTTS", """{"config":""}"""))
        // Identity, not equality: a later call with an empty config must keep the very same config
        // object.
        assertTrue(config === tts.initConfig)
    }

    @Test
    fun calculatePlansAndOpensTheGuideScreen() {
        initKey()
        val printed = calculate()
        // Collects the calc event codes in the order they were printed.
        val events = Regex("calc_event: (\\d+)").findAll(printed).map { it.groupValues[1] }.toList()
        // 1000, 1002 and 8000 are the planner stub's success sequence, in that order.
        assertEquals(listOf("1000", "1002", "8000"), events)
        assertTrue(printed.contains("activity NaviGuideActivity {bottomViewHeight=120.0, fullNavi=false, safeViewManageTop=60.0}"))
        // The guide screen's engine must be cached under this id.
        assertNotNull(FlutterEngineCache.getInstance().get("1855420217"))
        assertTrue(console.top() is NaviGuideActivity)
    }

    @Test
    fun calculateWithoutEndOrInitPlansNothingOrFails() {
        // Without initKey the planner posts only 1003, yet an engine is still cached under the
        // guide id.
        assertTrue(calculate().contains("calc_event: 1003"))
        val failed = FlutterEngineCache.getInstance().get("1855420217")!!
        initKey()
        // After init, an empty end coordinate must stop the plan before the planner is reached, so
        // no calc event is printed.
        assertFalse(calculate(endLatlng = "").contains("calc_event"))
        // The engine from the failed plan must be torn down, so its executor has left the live
        // set.
        assertFalse(failed.dartExecutor in DartExecutor.live)
    }

    @Test
    fun sendNotificationRelaysToEveryPageChannel() {
        initKey()
        calculate()
        // Opening the chat page from the bottom page gives a second page channel, so the
        // notification must reach both channels.
        type("com.xiaoka.taxidriver/navi_bottom_page openChatPage")
        val printed = type(navi("sendNotification", """{"orderChanged":{"id":7}}"""))
        assertTrue(printed.contains("""dart ${Constant.CHANNEL_NAVI_BOTTOM_PAGE}.orderChanged({"id":7})"""))
        assertTrue(printed.contains("""dart ${Constant.CHANNEL_PAGE_CHAT_PAGE}.orderChanged({"id":7})"""))
    }

    @Test
    fun setNaviOptionMapsFlutterValuesAndIgnoresOthers() {
        // One call sets all five options; each setter is then checked with its mapped value and
        // scene 1.
        type(navi("setNaviOption", """{"options":"{\"naviTtsType\":1,\"carDirection\":1,\"dayNightMode\":2,\"smartScale\":false,\"defaultEndLine\":false}"}"""))
        for ((setter, value) in listOf("setVoiceMode" to 3, "setGuideViewMode" to 2, "setDayNightMode" to 3,
            "setAutoScale" to false, "setShowCarLogoToEndRedLine" to false)) {
            assertEquals(setter, listOf(value, 1), settings.get(setter))
        }
        // naviTtsType maps 0→1, 1→3, 2→0 and 3→2, and any other value, such as 9, falls to 2.
        // carDirection 1 gives 2 and anything else gives 1. dayNightMode maps 0→1, 1→2 and 2→3,
        // with other values, such as 4, giving 2.
        val cases = listOf(
            Triple("naviTtsType", 0, "setVoiceMode" to 1), Triple("naviTtsType", 2, "setVoiceMode" to 0),
            Triple("naviTtsType", 3, "setVoiceMode" to 2), Triple("naviTtsType", 9, "setVoiceMode" to 2),
            Triple("carDirection", 0, "setGuideViewMode" to 1), Triple("carDirection", 5, "setGuideViewMode" to 1),
            Triple("dayNightMode", 0, "setDayNightMode" to 1), Triple("dayNightMode", 1, "setDayNightMode" to 2),
            Triple("dayNightMode", 4, "setDayNightMode" to 2))
        for ((field, value, expected) in cases) {
            // Each case sends a single field, so only the setter named in that case is checked;
            // the others keep their earlier values.
            type(navi("setNaviOption", """{"options":"{\"$field\":$value}"}"""))
            assertEquals("$field $value", listOf(expected.second, 1), settings.get(expected.first))
        }
    }

    @Test
    fun openNetworkSettingOpensOperatorSettings() {
        assertTrue(type(navi("openNetworkSetting")).contains("intent android.settings.NETWORK_OPERATOR_SETTINGS"))
    }

    @Test
    fun finishClosesTheGuideScreen() {
        initKey()
        calculate()
        // Finishing must close the guide screen and leave MainActivity on top.
        assertTrue(type(navi("finish")).contains("finished NaviGuideActivity"))
        assertTrue(console.top() is MainActivity)
    }

    @Test
    fun routeInfoListsRepliesThePlannedRouteOnly() {
        // Before any plan the reply must be empty; matching a whole line makes sure nothing
        // follows the colon.
        assertTrue(type(navi("GET_ROUTE_INFO_LISTS")).lines().contains("reply com.xiaoka.taxidriver/baidu_navi.GET_ROUTE_INFO_LISTS: "))
        initKey()
        calculate()
        // After calculate the reply holds one route of two points, the start and the end.
        assertTrue(type(navi("GET_ROUTE_INFO_LISTS")).contains(
            """GET_ROUTE_INFO_LISTS: [[{"latitude":39.9,"longitude":116.4},{"latitude":39.95,"longitude":116.45}]]"""))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        // An unknown method must be answered with notImplemented.
        assertTrue(type(navi("flyAway")).contains("notImplemented com.xiaoka.taxidriver/baidu_navi.flyAway"))
    }
}
