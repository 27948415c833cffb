/*
 * Runs the guide screen end to end through the console: initKey then calculate opens
 * NaviGuideActivity. Each test types bottom-bar or page channel calls, clicks, gps fixes or
 * lifecycle commands. It then checks views, fragments, cached engines, SDK manager state and the
 * printed lines. Sizes from Dart are in dp, so assertions scale them by the display density.
 */
package com.ixrania.taxidriver

import android.app.Application
import android.content.res.Configuration
import android.location.LocationManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.ixrania.taxidriver.constant.Constant
import com.ixrania.taxidriver.navi.NaviGuideActivity
import com.ixrania.taxidriver.stack.ActivityStack
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class GuideScreenTest : ConsoleCase() {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * For example a bottomViewHeight of 120 at density 2 is checked as 240 pixels.
     */
    private val density get() = app.resources.displayMetrics.density
    private val bottom = "com.xiaoka.taxidriver/navi_bottom_page"

    private fun openGuide(fullNavi: Boolean = false): NaviGuideActivity {
        initKey()
        calculate(fullNavi = fullNavi)
        return console.top() as NaviGuideActivity
    }

    private fun NaviGuideActivity.view(name: String): View =
        findViewById<View>(resources.getIdentifier(name, "id", packageName))!!

    /**
     * Flutter pages are tagged by the hash code of their route, as the assertions below build it.
     */
    private fun NaviGuideActivity.pages() = supportFragmentManager.fragments.map { it.tag }

    /**
     * Engines are cached under that same hash string; !! fails when the route has none.
     */
    private fun engine(route: String) = FlutterEngineCache.getInstance().get(route.hashCode().toString())!!

    @Test
    fun openingLaysOutGuideViewAndBottomBar() {
        val guide = openGuide()
        // 120 and 60 come from calculate's bottomViewHeight and safeViewManageTop.
        assertEquals((120 * density).toInt(), guide.view("fragment_container").layoutParams.height)
        assertEquals((60 * density).toInt(), (guide.view("lvSafe").layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertEquals((95 * density).toInt(), guide.view("rootView").paddingBottom)
        val guideView = (guide.view("rootView") as ViewGroup).getChildAt(0) as ViewGroup
        // The guide view's last child gets 150 pixels with no density scaling.
        assertEquals(150, guideView.getChildAt(guideView.childCount - 1).layoutParams.height)
        assertTrue(guide.supportFragmentManager.findFragmentByTag("flutter_navi_bottom_page") is FlutterFragment)
        assertTrue(ActivityStack.activityStack.contains(guide))
        assertEquals(View.VISIBLE, guide.view("full_fragment_container").visibility)
    }

    @Test
    fun fullNavigationHidesFlutterParts() {
        val guide = openGuide(fullNavi = true)
        // Full navigation hides the three Flutter containers, zeroes the padding and the guide
        // view's last child, and starts no floating window on home.
        for (name in listOf("fragment_container", "full_fragment_container", "lvSafe")) {
            assertEquals(name, View.GONE, guide.view(name).visibility)
        }
        assertEquals(0, guide.view("rootView").paddingBottom)
        val guideView = (guide.view("rootView") as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals(0, guideView.getChildAt(guideView.childCount - 1).layoutParams.height)
        assertFalse(type("home").contains("WindowConService"))
    }

    @Test
    fun bottomBarChannelOpensPagesAndResizes() {
        val guide = openGuide()
        // Opening a page adds one back-stack entry and registers its channel; opening another
        // keeps the count at 1.
        type("$bottom openInputPhonePage")
        assertEquals(1, guide.supportFragmentManager.backStackEntryCount)
        assertTrue(guide.pages().contains("/navi_input_phone_page".hashCode().toString()))
        assertTrue(MyApplication.cacheMethodChannel.containsKey(Constant.CHANNEL_INPUT_PHONE_PAGE))
        type("$bottom openConfirmBillPage")
        assertEquals(1, guide.supportFragmentManager.backStackEntryCount)
        // Both values are dp: 50 and 10 become the container height and the root padding.
        type("""$bottom setLayoutHeight {"bottomViewHeight":50,"rootViewBottomPadding":10}""")
        assertEquals((50 * density).toInt(), guide.view("fragment_container").layoutParams.height)
        assertEquals((10 * density).toInt(), guide.view("rootView").paddingBottom)
        // The route's new end point then ends the JSON from GET_ROUTE_INFO_LISTS, the form Utils
        // builds.
        type("""$bottom resetEndNodeInNavi {"endLatlng":"{\"latitude\":40.0,\"longitude\":116.5}"}""")
        val route = BaiduNaviManagerFactory.getRouteGuideManager().guideRoute[0]
        assertEquals(listOf(40.0, 116.5), route.last().run { listOf(latitude, longitude) })
        assertTrue(type("$bottom GET_ROUTE_INFO_LISTS").contains("""{"latitude":40.0,"longitude":116.5}]]"""))
        // Each key of the notification map goes to Dart as a call of that name on the navigation
        // channel.
        assertTrue(type("""$bottom sendNotification {"paid":true}""").contains("dart com.xiaoka.taxidriver/baidu_navi.paid(true)"))
        type("$bottom DestroyNavi")
        assertTrue(BaiduNaviManagerFactory.getRouteGuideManager().guideRoute.isEmpty())
        // With no guide route, Utils returns empty text, so the reply line ends after the colon.
        assertTrue(type("$bottom GET_ROUTE_INFO_LISTS").lines().contains("reply $bottom.GET_ROUTE_INFO_LISTS: "))
        val printed = type("$bottom finish")
        // finish sends the home-refresh call with an empty map and finishes the guide.
        assertTrue(printed.contains("dart com.xiaoka.taxidriver/baidu_navi.${Constant.SEND_FLUTTER_HOME_REFRESH}({})"))
        assertTrue(printed.contains("finished NaviGuideActivity"))
    }

    @Test
    fun preViewModePassesZeroOneThreeElseTwo() {
        openGuide()
        // Modes 0, 1 and 3 pass through, and any other, here 7, becomes 2; the second recorded
        // argument is 1 each time.
        for ((mode, expected) in listOf(0 to 0, 1 to 1, 3 to 3, 7 to 2)) {
            type("""$bottom PreViewMode {"mode":$mode}""")
            assertEquals("$mode", listOf(expected, 1),
                BaiduNaviManagerFactory.getProfessionalNaviSettingManager().get("setFullViewMode"))
        }
    }

    @Test
    fun pageChannelsOpenPagesGoBackAndCancel() {
        val guide = openGuide()
        type("$bottom openChatPage")
        val chat = Constant.CHANNEL_PAGE_CHAT_PAGE
        // The chat page's own channel opens further pages and forwards notifications like the
        // bottom bar.
        type("$chat openSettlementPage")
        assertTrue(guide.pages().contains("/navi_settlement_page".hashCode().toString()))
        type("$chat openSafeCenterPage")
        assertTrue(MyApplication.cacheMethodChannel.containsKey(Constant.CHANNEL_SAFE_CENTER_PAGE))
        assertTrue(type("""$chat sendNotification {"read":1}""").contains("dart com.xiaoka.taxidriver/baidu_navi.read(1)"))
        // finish on a page channel pops the back stack to 0 and hides the full-screen container.
        type("$chat finish")
        assertEquals(0, guide.supportFragmentManager.backStackEntryCount)
        assertEquals(View.GONE, guide.view("full_fragment_container").visibility)
        // The engines are fetched before finishCancelNavi; after it, none of the four executors is
        // still live.
        val engines = listOf("/navi_bottom_page", "/navi_chat_page", "/navi_settlement_page", "/safe_center_page").map(::engine)
        assertTrue(type("${Constant.CHANNEL_SAFE_CENTER_PAGE} finishCancelNavi").contains("finished NaviGuideActivity"))
        assertTrue(engines.none { it.dartExecutor in DartExecutor.live })
    }

    @Test
    fun safetyButtonOpensSafetyCentre() {
        val guide = openGuide()
        type("click lvSafe")
        assertTrue(guide.pages().contains("/safe_center_page".hashCode().toString()))
        assertEquals(1, guide.supportFragmentManager.backStackEntryCount)
        val first = engine("/safe_center_page")
        // A second tap opens the safety page again on a new engine, and the first engine's
        // executor is no longer live.
        type("click lvSafe")
        assertFalse(first.dartExecutor in DartExecutor.live)
    }

    @Test
    fun gpsFixesReachFlutterASecondLater() {
        openGuide()
        // The first fix reaches navi_lat_lng_event with its coordinates, the remaining distance
        // and time arrive on their own event, and the two fixes give exactly one yaw event.
        val printed = type("gps 39.91 116.41", "gps 39.91 116.60")
        assertTrue(printed.contains("""navi_lat_lng_event: {"latitude":39.91,"longitude":116.41,"""))
        assertTrue(printed.contains("""remain_info_update_event: {"remainDistance":5606,"remainTime":561}"""))
        assertEquals(1, Regex("yaw_event").findAll(printed).count())
    }

    @Test
    fun navigationViewBackEndsAndFloatViewReturns() {
        val guide = openGuide()
        // The floating button prints a start of NaviGuideActivity, yet the same instance stays on
        // top; the back button finishes it.
        assertTrue(type("click bn_rg_float").contains("activity NaviGuideActivity"))
        assertTrue(guide === console.top())
        assertTrue(type("click bn_rg_back").contains("finished NaviGuideActivity"))
        assertTrue(guide.isFinishing)
    }

    @Test
    fun lifecycleKeepsScreenOnShowsWindowAndHandsOn() {
        val guide = openGuide()
        assertTrue(guide.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // Home clears keep-screen-on and starts the floating window with status 3; front stops it.
        assertTrue(type("home").contains("service WindowConService {status=3}"))
        assertFalse(guide.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertTrue(type("front").contains("stopped WindowConService"))
        // Key, configuration and destroy calls are passed on and logged under the BNRouteGuide
        // tag.
        guide.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        guide.onConfigurationChanged(Configuration(guide.resources.configuration))
        type("$bottom openChatPage", navi("finish"))
        val handOns = ShadowLog.getLogsForTag("BNRouteGuide").joinToString { it.msg }
        for (handOn in listOf("onKeyDown [24", "onConfigurationChanged", "onDestroy [false]")) {
            assertTrue(handOn, handOns.contains(handOn))
        }
        // Finishing leaves both MyApplication registries empty.
        assertTrue(MyApplication.cacheMethodChannel.isEmpty() && MyApplication.pageStack.isEmpty())
    }

    @Test
    fun backWithoutPagesStays() {
        val guide = openGuide()
        // Back with no Flutter page open leaves the guide running.
        type("back")
        assertFalse(guide.isFinishing)
        assertEquals(View.VISIBLE, guide.view("full_fragment_container").visibility)
    }

    @Test
    fun locationCheckAsksPermissionThenOpensSettingsOnceWhileOff() {
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        // Both providers start off, so opening the guide requests permission with code 0x2001,
        // logged as 8193.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        initKey()
        var printed = calculate()
        assertEquals(0x2001, shadowOf(console.top()).lastRequestedPermission.requestCode)
        printed += type("allow", "gps 39.91 116.41", "gps 39.91 116.41")
        assertTrue(printed.contains("BNRouteGuide: onRequestPermissionsResult [8193"))
        // Several checks with location off open settings only once.
        assertEquals(1, Regex("LOCATION_SOURCE_SETTINGS").findAll(printed).count())
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        type("gps 39.91 116.41", "gps 39.91 116.41")
        // Turning GPS on resets the flag, so going off again opens settings one more time.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertEquals(1, Regex("LOCATION_SOURCE_SETTINGS").findAll(type("gps 39.91 116.41", "gps 39.91 116.41")).count())
        // After finish the check loop is stopped, so no settings open.
        assertFalse(type("$bottom finish", "gps 39.91 116.41", "gps 39.91 116.41").contains("LOCATION_SOURCE_SETTINGS"))
    }
}
