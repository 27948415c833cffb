/*
 * Connects a Flutter UI to the native Android side of a taxi driver app. One method channel
 * dispatches calls by name to permission checks, device-info lookups, floating-window and
 * foreground service control, and setup of the Baidu map, navigation and TTS SDKs. Four event
 * channel handlers are registered first so native events can stream back to Dart. A "calculate"
 * call plans a route between two JSON coordinates; the navigation SDK reports progress through the
 * main-thread handler, which forwards each status code to the route event sink and, once the route
 * is ready, opens the guidance screen using layout values that call stored in this activity's
 * fields. initBaiduKey has to run before calculate or setNaviOption, because it initializes the
 * map SDK and then navigation, whose success callback applies the default guidance settings.
 */
package com.ixrania.taxidriver

import android.Manifest.permission.POST_NOTIFICATIONS
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.common.BaiduMapSDKException
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNTTSManager
import com.baidu.navisdk.adapter.IBaiduNaviManager
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig
import com.baidu.navisdk.adapter.struct.BNaviInitConfig
import com.google.gson.Gson
import com.ixrania.taxidriver.channel.EventChannelFactory
import com.ixrania.taxidriver.channel.EventChannelHandler
import com.ixrania.taxidriver.channel.EventSinkManager
import com.ixrania.taxidriver.channel.OnCalcRouteHandler
import com.ixrania.taxidriver.channel.OnNaviLatLngEventHandler
import com.ixrania.taxidriver.channel.OnRemainInfoUpdateEventHandler
import com.ixrania.taxidriver.channel.OnYawEventHandler
import com.ixrania.taxidriver.constant.Constant
import com.ixrania.taxidriver.model.BaiDuConfig
import com.ixrania.taxidriver.model.NaviLatLng
import com.ixrania.taxidriver.navi.NaviGuideActivity
import com.ixrania.taxidriver.navi.NaviOptions
import com.ixrania.taxidriver.stack.ActivityStack

import io.flutter.FlutterInjector
import io.flutter.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Timer
import java.util.concurrent.Executors

/**
 * Hosts the Flutter view and owns the single method channel; the static methodChannel in the
 * companion is overwritten each time configureFlutterEngine runs, so it always refers to the
 * channel of the latest engine configured here.
 */
class MainActivity : FlutterActivity() {
    /**
     * The Dart side must use exactly this channel name, or its calls never reach the handler
     * registered below.
     */
    private val CHANNEL = "com.xiaoka.taxidriver/baidu_navi"
    /**
     * Method names compared against call.method in the dispatch chain; the Dart side must send
     * them unchanged.
     */
    private val SEND_NOTIFICATION_METHOD = "sendNotification"
    private val OPEN_NETWORK_SETTING_METHOD = "openNetworkSetting"
    private var timer: Timer? = null
    private val TAG = "MainActivity"

    /**
     * 悬浮窗权限
     */
    private fun hasWindowPermission(context: Context): Boolean {
        // Starts false, so any failure on the reflective path below reads as "no overlay
        // permission". Below API 23 there is no Settings.canDrawOverlays, so the check goes
        // through AppOpsManager by reflection.
        var result = false
        if (Build.VERSION.SDK_INT < 23) {
            try {
                // Reads the static Context.APP_OPS_SERVICE name reflectively; for a static field
                // the argument passed to field.get is ignored.
                val clazz: Class<*> = Class.forName("android.content.Context")
                val field: Field = clazz.getDeclaredField("APP_OPS_SERVICE")
                field.isAccessible = true
                val value: Any = field.get(clazz)
                if (value is String) {
                    // Calling getSystemService with that service name yields the AppOpsManager
                    // instance that checkOp is invoked on.
                    val targetObject: Any? = clazz.getMethod("getSystemService", String::class.java)
                        .invoke(context, value)
                    //得到AppOpsManager对象
                    val targetClass: Class<*> = Class.forName("android.app.AppOpsManager")
                    //得到AppOpsManager里面的属性
                    val modeAllowedField: Field = targetClass.getDeclaredField("MODE_ALLOWED")
                    modeAllowedField.isAccessible = true
                    val method: Method = targetClass.getMethod(
                        "checkOp",
                        Integer.TYPE,
                        Integer.TYPE,
                        String::class.java
                    )
                    // Reflective form of AppOpsManager.checkOp(int, int, String), passed op 24,
                    // the calling uid and this package; the returned mode is an Int.
                    val mode = method.invoke(
                        targetObject, 24,
                        Binder.getCallingUid(), context.packageName
                    ) as Int
                    // Permission counts as granted only when the mode equals the MODE_ALLOWED
                    // constant read from the class; every other mode gives false.
                    result = mode == modeAllowedField.getInt(targetClass)
                }
            } catch (e: Exception) {
                //可能没有引入相关权限
            }
        } else {
            // From API 23 the public overlay check is used directly.
            result = Settings.canDrawOverlays(context)
        }
        return result
    }

    /**
     * 忽略电池优化权限
     * @param activity
     */
    @SuppressLint("BatteryLife")
    private fun ignoreBatteryOptimization(activity: Activity) {
        // Before API 23 there is no battery-optimization exemption, so the call does nothing; it
        // also does nothing when the package is already exempt.
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
            } else {
                // The data URI has to be "package:<name>" so the system dialog asks about this app
                // specifically.
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    .setData(Uri.parse("package:" + activity.packageName))
                startActivity(intent)
            }
        }
    }

    /**
     * 初始化百度tts
     *
     * @param methodCall
     */
    private fun initBaiduTTS(methodCall: MethodCall) {
        // A missing or empty config argument turns the whole TTS setup into a no-op; malformed
        // JSON makes Gson throw out of the method-call handler.
        val config: String? = methodCall.argument("config")
        if (!TextUtils.isEmpty(config)) {
            val baiDuConfig: BaiDuConfig = Gson().fromJson(config, BaiDuConfig::class.java)
            var ttsInitConfig: BNTTsInitConfig = BNTTsInitConfig.Builder()
                .context(applicationContext)
                .appId(baiDuConfig.getTtsAppId())
                .appKey(baiDuConfig.getTtsAppKey())
                .secretKey(baiDuConfig.getTtsSecretKey())
                .authSn(baiDuConfig.getTtsAuthSn())
                .build()
            Log.e(
                TAG,
                "appId = " + baiDuConfig.getTtsAppId()
            )

            // TTS is initialized before the play-state listener is attached; the listener only
            // logs start, end and error codes.
            BaiduNaviManagerFactory.getTTSManager().initTTS(ttsInitConfig)

            BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(object :
                IBNTTSManager.IOnTTSPlayStateChangedListener {

                override fun onPlayStart() {
                    android.util.Log.e("BNSDKDemo", "ttsCallback.onPlayStart")
                }

                override fun onPlayEnd(id: String) {
                    android.util.Log.e("BNSDKDemo", "ttsCallback.onPlayEnd")
                }

                override fun onPlayError(code: Int, message: String) {
                    android.util.Log.e("BNSDKDemo", "ttsCallback.onPlayError:$code")
                }
            })
        }
    }

    /**
     * Flutter calls this once the engine is attached; the event channels and method handler are
     * bound to this engine's messenger.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        android.util.Log.d("e", "configureFlutterEngine")
        super.configureFlutterEngine(flutterEngine)
        //注册导航app事件监听
        val eventChannels: List<EventChannelHandler> =
            listOf(
                OnRemainInfoUpdateEventHandler(),
                OnNaviLatLngEventHandler(),
                OnYawEventHandler(),
                OnCalcRouteHandler()
            )
        // The four handlers go to a factory built on this engine, so native navigation events
        // reach the Dart code running in this engine.
        EventChannelFactory(flutterEngine).createEventChannels(eventChannels)

        //注册导航app调起百度地图原生的方法监听
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
        // Dispatches by method name through one if-else chain; any name not matched falls through
        // to notImplemented at the end.
        methodChannel!!.setMethodCallHandler { call, result ->

            if (call.method == "goBattery") {
                ignoreBatteryOptimization(this)
            } else if (call.method == "inspectionGPS") {
                // Replies with a message string when neither GPS nor network location is on, and
                // with the literal "GPS" otherwise, so Dart distinguishes the two cases by the
                // string.
                if (!isOPen(this)) {
                    //没有打开GPS
                    result.success("GPS未开启，请打开GPS后再使用")
                } else {
                    //已经打开了GPS
                    result.success("GPS")
                }
            } else if (call.method == "getPermission") {
                getPermission()
            } else if (call.method == "startService") {
                startService()
            } else if (call.method == "stopService") {
                stopService()
            } else if (call.method == "online") {
                android.util.Log.d("e", "原生浮窗上线状态")
                // Each window-status branch starts WindowConService with a "status" extra: 1 for
                // online, 0 for offline, 2 for running. A started service receives every such
                // intent in turn, so repeated calls update the same running service.
                val senderIntent: Intent = Intent(this, WindowConService::class.java) // 建立意图对象
                    .putExtra("status", 1) // 添加状态
                startService(senderIntent) // 启动服务
            } else if (call.method == "offline") {
                android.util.Log.d("e", "原生浮窗休息状态")
                val intent = Intent(this, WindowConService::class.java) // 建立意图对象
                    .putExtra("status", 0) // 添加状态
                startService(intent)
            } else if (call.method == "running") {
                val senderIntent: Intent = Intent(this, WindowConService::class.java) // 建立意图对象
                    .putExtra("status", 2) // 添加状态
                startService(senderIntent) // 启动服务
            } else if (call.method == "stopWindow") {
                // Stops the floating-window service by component, whatever status it last
                // received.
                stopService(Intent(this, WindowConService::class.java))
            } else if (call.method == "getWindowPermission") {
                // Replies with a boolean, so the Dart side gets true or false from
                // hasWindowPermission.
                result.success(hasWindowPermission(this))
            } else if (call.method == "goWindowPermission") {
                // Opens the overlay permission page for this package; NEW_TASK lets the settings
                // screen start in its own task, and any exception, such as no activity handling
                // the intent, is swallowed with no reply.
                try {
                    val intent =
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {

                }
            } else if (call.method == "getIMEI") {
                val imei = MobileInfoUtil.getIMEI(this)
                result.success(imei)
            } else if (call.method == "getIMSI") {
                val imsi = MobileInfoUtil.getIMSI(this)
                result.success(imsi)
            } else if (call.method == "operatorName") {
                val operatorName = MobileInfoUtil.operatorName(this)
                result.success(operatorName)
            } else if (call.method == "getMAC") {
                val localMac = MacUtils.getMobileMAC(this)
                result.success(localMac)
            } else if (call.method == "initBaiduKey") {
                // An empty config skips map setup entirely; otherwise the parsed config drives
                // initMap with the application context, which in turn starts navigation init.
                val config: String? = call.argument("config")
                if (!TextUtils.isEmpty(config)) {
                    var baiDuConfig = Gson().fromJson(config, BaiDuConfig::class.java)
                    initMap(applicationContext, baiDuConfig)
                }
            } else if (call.method == "initBaiduTTS") {
                initBaiduTTS(call)
            } else if (call.method == "calculate") {
                // Each calculate call starts a fresh engine from the application's engine group,
                // running the Dart function named "AppBundle" from the app bundle.
                val flutterEngine = (application as MyApplication).flutterEngineGroup.createAndRunEngine(
                    this, DartExecutor.DartEntrypoint(
                        FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                        "AppBundle"
                    )
                )

                // The new engine is cached under the string "1855420217", so any lookup must use
                // exactly that key. Each "calculate" call starts another engine and replaces the
                // cached entry, destroying the engine it held.
                FlutterEngineCache.getInstance().get("1855420217")?.destroy()
                FlutterEngineCache.getInstance().put("1855420217", flutterEngine)
                val location: String? = call.argument("location")
                val endLatlng: String? = call.argument("endLatlng")
                // Stored in fields before planning because the handler reads them only later, when
                // code 8000 arrives; missing arguments default to 0.0, 0.0 and false.
                bottomViewHeight = call.argument("bottomViewHeight") ?: 0.0
                safeViewManageTop = call.argument("safeViewManageTop") ?: 0.0
                fullNavi = call.argument("fullNavi") ?: false
                // If either coordinate string is empty, no route is planned, although the new
                // engine above has already been created and cached.
                if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(endLatlng)) {
                    var gson = Gson()
                    var start: NaviLatLng = gson.fromJson(location, NaviLatLng::class.java)
                    var end: NaviLatLng = gson.fromJson(endLatlng, NaviLatLng::class.java)
                    // The start node is added before the end node; coordinates are passed as
                    // given, and initMap has set the SDK coordinate type to BD09LL.
                    val naviNodeStartList: MutableList<BNRoutePlanNode> = ArrayList<BNRoutePlanNode>()
                    val mStartNode: BNRoutePlanNode = BNRoutePlanNode.Builder()
                        .longitude(start.longitude)
                        .latitude(start.latitude)
                        .build()
                    val mEndNode: BNRoutePlanNode = BNRoutePlanNode.Builder()
                        .longitude(end.longitude)
                        .latitude(end.latitude)
                        .build()
                    naviNodeStartList.add(mStartNode)
                    naviNodeStartList.add(mEndNode)
                    // Passes preference 1, a null extra bundle and the main-thread handler, so
                    // every route-planning status message arrives in handleMessage.
                    BaiduNaviManagerFactory.getRoutePlanManager()
                        .routePlan(naviNodeStartList, 1, null,
                            handler)
                }
            } else if (call.method == SEND_NOTIFICATION_METHOD) {
                // With no arguments the call returns without any reply.
                if (call.arguments == null) {
                    return@setMethodCallHandler
                }
                android.util.Log.e(TAG, "xx sendNotification arguments:" + call.arguments)
                // Only the first map entry is used: for {"k": v} the method "k" is invoked with v
                // on every cached channel and any further entries are ignored. An empty map throws
                // from iterator().next(), and a non-map argument throws on the cast.
                val argument = call.arguments as Map<*, *>
                val key = argument.keys.iterator().next() as String
                val value = argument[key]
                val cacheMethodChannel = MyApplication.cacheMethodChannel
                // Forwards to every channel held in MyApplication.cacheMethodChannel, skipping
                // keys whose channel is null.
                cacheMethodChannel.keys.forEach {
                    val methodChannel = cacheMethodChannel[it]
                    if (methodChannel != null) {
                        android.util.Log.e(TAG, "xx sendNotification key:$it")
                        android.util.Log.e(TAG, "xx sendNotification methodChannel:$methodChannel")
                        methodChannel.invokeMethod(key, value)
                    }
                }
            } else if (call.method == "setNaviOption") {
                val options: String? = call.argument("options")
                android.util.Log.e(TAG, "setNaviOption arguments:" + call.arguments)
                // Gson returns null for a null JSON string, so a missing "options" argument leaves
                // naviOptions null and nothing is changed.
                val naviOptions = Gson().fromJson(options, NaviOptions::class.java)
                if (naviOptions != null) {
                    if (naviOptions.naviTtsType != null) {
                        // Maps the Dart value to the SDK voice mode: 0→1, 1→3, 2→0, 3→2; values
                        // outside 0–3 are ignored.
                        when (naviOptions.naviTtsType) {
                            0 -> BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setVoiceMode(1, 1)
                            1 -> BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setVoiceMode(3, 1)
                            2 -> BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setVoiceMode(0, 1)
                            3 -> BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setVoiceMode(2, 1)
                        }
                    }
                    if (naviOptions.carDirection != null) {
                        // Guide view mode is the Dart value plus one (0→1, 1→2); any other value
                        // is ignored.
                        when (naviOptions.carDirection) {
                            0 -> BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setGuideViewMode(1, 1)
                            1 -> BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setGuideViewMode(2, 1)
                        }
                    }
                    if (naviOptions.dayNightMode != null) {
                        // Day/night mode is likewise shifted by one (0→1, 1→2, 2→3); other values
                        // change nothing.
                        when (naviOptions.dayNightMode) {
                            0 -> BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setDayNightMode(1, 1)
                            1 -> BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setDayNightMode(2, 1)
                            2 -> BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setDayNightMode(3, 1)
                        }
                    }
                    // Copied into a local so the null check smart-casts it to a non-null value for
                    // the setter; the same pattern follows for defaultEndLine.
                    val smartScale = naviOptions.smartScale
                    if (smartScale != null) {
                        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setAutoScale(
                            smartScale,
                            1
                        )
                    }
                    val defaultEndLine = naviOptions.defaultEndLine
                    if (defaultEndLine != null) {
                        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setShowCarLogoToEndRedLine(
                            defaultEndLine,
                            1
                        )
                    }


                }
            } else if (call.method == OPEN_NETWORK_SETTING_METHOD) {
                //打开手机网络设置页面
                val intent = Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS)
                // Opens the network operator settings page; no reply is sent for this call.
                startActivity(intent)
            } else if (call.method == "finish") {
                android.util.Log.e(TAG, "finish start")
                // Finishes an activity through ActivityStack and then logs how many entries remain
                // on the stack.
                ActivityStack.finishActivity()
                android.util.Log.e(TAG, "finish size" + ActivityStack.activityStack.size)
                android.util.Log.e(TAG, "finish end")

            } else if (call.method == "GET_ROUTE_INFO_LISTS") {
                // The route list is built off the main thread and replied on it, an empty text
                // too. The executor ends after its one task.
                var single = Executors.newSingleThreadExecutor()
                single.execute {
                    val infoLatLngLists = Utils.getRouteInfoLatLngLists(true)
                    // Flutter requires result replies on the platform thread, so the reply is
                    // posted back to the UI thread from the worker.
                    runOnUiThread { result.success(infoLatLngLists) }
                }
                single.shutdown()

            } else {
                // Lets Dart see a "not implemented" error for any unknown method name.
                result.notImplemented()
            }
        }
    }

    /**
     * Bound to the main looper, so the route-planning callbacks, the event sink calls and
     * startActivity below all run on the UI thread.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1000 ->
                    //开始算路
                {
                    Log.e(TAG, "算路开始")
                    sendCalcEvent(1000)
                }
                //算路成功
                1002 -> {
                    Log.e(TAG, "算路成功")
                    sendCalcEvent(1002)

                    // The success message's obj must be a Bundle, since the cast throws otherwise;
                    // only its traffic_limit_info string is logged.
                    var bundle = msg.obj as Bundle
                    Log.e("OnSdkDemo", "info = ${bundle.getString("traffic_limit_info")}")
                }
                8000 -> {
                    //算路成功准备进入导航
                    Log.e(TAG, "算路成功准备进入导航")

                    sendCalcEvent(8000)
                    // 获取当前的 Application Context
                    var intent = Intent(applicationContext, naviGuideActivity?.javaClass)
                    // With SINGLE_TOP, if the guidance screen is already on top it receives the
                    // intent as a new intent instead of another instance being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("bottomViewHeight", bottomViewHeight)
                    intent.putExtra("safeViewManageTop", safeViewManageTop)
                    intent.putExtra("fullNavi", fullNavi)
                    startActivity(intent)
                }
                1003 -> {
                    //算路失败
                    Log.e(TAG, "算路失败")

                    // Only the failure code is forwarded; no error detail from the message reaches
                    // Dart.
                    sendCalcEvent(1003)
                }
                else -> {}
            }
        }
    }

    /**
     * Pushes a route status code (1000, 1002, 8000 or 1003) to the calc event sink; any exception,
     * including a failed lookup or a missing sink, is swallowed, so the code is silently dropped
     * when no sink is available.
     */
    private fun sendCalcEvent(code: Int) {
        try {
            val eventSink = EventSinkManager.getInstance().getEventSink(Constant.CALC_EVENT_CHANNEL)
            eventSink.success(code)
        } catch (_: Exception) {
        }
    }

    /**
     * 初始化百度地图
     *
     * @param context
     * @param baiDuConfig
     */
    private fun initMap(context: Context, baiDuConfig: BaiDuConfig) {
        // Privacy consent and the API key are set before initialize, and the coordinate type right
        // after it; a BaiduMapSDKException skips initNavi completely.
        try {
            SDKInitializer.setAgreePrivacy(context, true)
            SDKInitializer.setApiKey(baiDuConfig.getApiKey())
            SDKInitializer.initialize(context)
            SDKInitializer.setCoordType(CoordType.BD09LL)
            this.initNavi()
        } catch (_: BaiduMapSDKException) {
        }
    }

    /**
     * 初始化导航
     */
    private fun initNavi() {
        // Guards against re-initialization, so repeated initBaiduKey calls leave the running
        // navigation SDK and its settings unchanged.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            return
        }
        var config = BNaviInitConfig.Builder()
            .naviInitListener(object : IBaiduNaviManager.INaviInitListener {
                // On success a "com.navi.ready" broadcast is sent and then the default guidance
                // settings are applied, so receivers of the broadcast may run before those
                // defaults are set.
                override fun initSuccess() {
                    Log.e(
                        TAG,
                        "initSuccess cuid = " + BaiduNaviManagerFactory.getBaiduNaviManager().getCUID()
                    )
                    var intent = Intent("com.navi.ready")
                    sendBroadcast(intent)
                    initUserConfig()
                }

                override fun initStart() {
                    Log.e(TAG, "initStart")
                    // SDK output logging is turned off as soon as initialization begins.
                    BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(false)
                }

                override fun initFailed(code: Int) {
                    Log.e(TAG, "initFailed = $code")
                }

                override fun onAuthResult(status: Int, msg: String) {
                    // Status 0 means the key passed validation; any other status is logged along
                    // with the SDK's message.
                    var result: String = if (0 == status) {
                        "key校验成功!"
                    } else {
                        "key校验失败, $msg"
                    }
                    Log.e(TAG, result)
                }
            }).build()
        BaiduNaviManagerFactory.getBaiduNaviManager().init(applicationContext, config)
    }

    /**
     * 导航界面的默认设置
     */
    @SuppressLint("CheckResult")
    private fun initUserConfig() {
        // Defaults applied once after navigation init; a later setNaviOption call can override
        // voice, guide view, day/night, auto scale and the end red line.
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setVoiceMode(1, 1)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setGuideViewMode(1, 1)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setDayNightMode(1, 1)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setFullViewMode(
            1,
            1
        )
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setAutoScale(
            true,
            1
        )
        // Multi-route display is disabled, so only the single planned route is shown.
        BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(false)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setRoadNameEnable(true)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setLaneLineEnable(true)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setMeasurementEnable(true)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setHighwayEnable(true)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
            .setShowMainAuxiliaryOrBridge(true)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().enableBottomBarOpen(false)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
            .setRoadConditionButtonVisible(false)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setSettingButtonVisible(false)
        BaiduNaviManagerFactory.getCommonSettingManager()
            .setDIYImageStatus(true, 0)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
            .setShowCarLogoToEndRedLine(true, 1)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
            .setShowRoadEnlargeView(true, 1)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
            .setIsAutoQuitWhenArrived(false)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setFullViewMode(
            1,
            1
        )
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setVoiceButtonVisible(false)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setRefreshButtonVisible(false)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setUgcButtonEnable(false)
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setFullViewMarginSize(40, 40, 100, 40)
    }

    /**
     * 开启前台服务
     */
    var mForegroundService: Intent? = null
    /**
     * Request code that onRequestPermissionsResult matches to resume starting the foreground
     * service.
     */
    private val NOTIFICATION_PERMISSION_REQUEST_CODE = 0x1000

    // 开启服务
    private fun startService() {
        // 检查 Android 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 检查是否已授予权限
            if (ContextCompat.checkSelfPermission(
                    this,
                    POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // 请求权限
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(POST_NOTIFICATIONS),
                    NOTIFICATION_PERMISSION_REQUEST_CODE
                )
                // On API 33+ without notification permission the service is not started here; it
                // starts only from onRequestPermissionsResult if the user grants the request.
                return
            }
        }
        startForeground()
    }

    // 开启服务
    private fun startForeground() {
        //开启前台服务 只能启动一次
        if (!ForegroundService.serviceIsLive) {
            // The serviceIsLive flag keeps a second start from happening while the service runs;
            // the intent is kept in mForegroundService.
            val intent = Intent(this, ForegroundService::class.java)
            mForegroundService = intent
            //8.0及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8.0 a service started in the background has to be started as a
                // foreground service.
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            // grantResults is empty when the request is cancelled, which is treated like a denial;
            // a denial only logs, and the service stays stopped until startService is called
            // again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                android.util.Log.d(TAG, "通知权限已授予")
                // 权限被授予，开启前台服务
                startForeground()
            } else {
                android.util.Log.d(TAG, "通知权限被拒绝")
            }
        }
    }

    // 关闭服务
    private fun stopService() {
        // A fresh intent naming the component is enough to stop the service; it also replaces the
        // stored mForegroundService.
        val intent = Intent(this, ForegroundService::class.java)
        mForegroundService = intent
        stopService(intent)
    }

    /**
     * Written by the calculate branch and read by the handler on code 8000 to build the guidance
     * intent extras.
     */
    var safeViewManageTop: Double = 0.0
    var fullNavi: Boolean = false
    var bottomViewHeight = 0.0
    /**
     * This instance is used only for its runtime class when building the guidance intent.
     */
    var naviGuideActivity: NaviGuideActivity? = NaviGuideActivity()

    companion object {
        // JvmStatic exposes the getter and setter as static methods for Java callers.
        @JvmStatic
        var methodChannel: MethodChannel? = null
    }

    fun getPermission() {
        var ApplyPermissions = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
            "android.permission.ACCESS_BACKGROUND_LOCATION",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE"
        )
        // Requests storage, location and network permissions with request code 11;
        // onRequestPermissionsResult matches only the notification code, so results for this
        // request are not acted on there.
        ActivityCompat.requestPermissions(this, ApplyPermissions, 11)
    }

    //判断gps是否开启
    fun isOPen(context: Context): Boolean {
        // Each check also triggers the permission request, so every inspectionGPS call may show
        // the permission dialog.
        getPermission()
        val locationManager = context.getSystemService(
            Context.LOCATION_SERVICE
        ) as LocationManager // 获取系统定位，可以获取到多种定位信息，常用的就经纬度
        // 判断GPS是否开启或者网络定位是否开启
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the status bar transparent once the Flutter activity has been created.
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Only delegates to FlutterActivity; no extra work is done on resume.
     */
    override fun onResume() {
        super.onResume()
    }
}
