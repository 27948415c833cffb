/*
 * Hosts the map SDK's turn-by-turn guidance view and layers Flutter pages, each run on its own
 * cached engine, over it: a bottom bar in one container and full-screen overlay pages in another.
 * onCreate reads layout sizes from the intent, builds the guide view with a spacer above its
 * bottom view, registers the SDK listeners in routeGuideEvent and then opens the bottom bar's
 * method channel in initNaviChannel. Dart reaches native code through two handlers: the bottom
 * bar's anonymous handler, and this activity's onMethodCall for every page opened by toPage, which
 * chains setFlutterPageEngine, fragmentReplace and channel registration. SDK location, yaw and
 * remaining-info events reach Dart event sinks one second late through mHandler. Lifecycle
 * callbacks are forwarded to the route guide manager. A floating-window service is started on
 * pause and stopped on start and three seconds after resume, while the static engineTags lets
 * finishAndStopNavi destroy every page engine.
 */
package com.ixrania.taxidriver.navi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.IBNaviViewListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.google.gson.Gson;
import com.ixrania.taxidriver.MainActivity;
import com.ixrania.taxidriver.MyApplication;
import com.ixrania.taxidriver.R;
import com.ixrania.taxidriver.Utils;
import com.ixrania.taxidriver.WindowConService;
import com.ixrania.taxidriver.channel.EventSinkManager;
import com.ixrania.taxidriver.constant.Constant;
import com.ixrania.taxidriver.model.NaviLatLng;
import com.ixrania.taxidriver.stack.ActivityStack;
import com.ixrania.taxidriver.stack.PageModel;
import com.ixrania.taxidriver.stack.PageStack;

import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 导航过程页面,此界面为诱导界面
 */
public class NaviGuideActivity extends FragmentActivity implements MethodChannel.MethodCallHandler {
    private static final String TAG = NaviGuideActivity.class.getName();

    /**
     * Set in onCreate and set to null in onDestroy; the lifecycle, key, result and permission
     * callbacks dereference it without a check, so they depend on running between those two
     * points.
     */
    private IBNRouteGuideManager mRouteGuideManager;

    /**
     * Only supportFullScreen reads this, and no code in this class reassigns it, so on API 23 and
     * above the light-status-bar flag is always added.
     */
    private IBNaviListener.DayNightMode mMode = IBNaviListener.DayNightMode.DAY;
    /**
     * rootView holds the guide view and its bottom padding, full_fragment_container hosts overlay
     * pages and fragmentContainer hosts the bottom bar; all stay null if the SDK returns no guide
     * view.
     */
    LinearLayout rootView;
    LinearLayout full_fragment_container;
    FrameLayout fragmentContainer;
    FlutterFragment flutterFragment;
    /**
     * Read from the intent in onCreate; when true the bottom spacer height is 0, the Flutter
     * containers and safe button are hidden, and onPause starts no floating window.
     */
    boolean fullNavi = false;

    /**
     * 用于延迟关闭悬浮窗的Handler
     */
    private final DelayedStopWindowHandler delayedStopWindowHandler = new DelayedStopWindowHandler(this);

    /**
     * 定义延迟时间（3秒）
     */
    private static final long DELAY_TIME = 3000L;


    /**
     * Assigned in initNaviChannel to the same channel that is passed to MyApplication.putPage
     * under CHANNEL_NAVI_BOTTOM_PAGE.
     */
    MethodChannel naviBottomChannel;
    /**
     * Keys of the page engines these screens cache, so finishAndStopNavi can destroy them.
     */
    private static final Set<String> engineTags = new HashSet<>();
    /**
     * Created during construction on the main thread, so this no-argument Handler posts to the
     * main looper; the SDK listeners use it to delay their forwarding by one second.
     */
    Handler mHandler = new Handler();
    /**
     * 设置全屏
     */
    private boolean supportFullScreen() {
        // Both branches below set this to true, so the method always returns true and the guide
        // config is always told to use full-screen adaptation.
        boolean isSupportFullScreen = false;
        int sdkInt = Build.VERSION.SDK_INT;
        Window window = getWindow();
        //透明状态栏
        if (sdkInt >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below API 23 the light-status-bar flag is unavailable, so the bar gets a dark
            // translucent tint (alpha 0x2d) instead of full transparency.
            window.setStatusBarColor(Color.argb(0x2d, 0x00, 0x00, 0x00));
        }

        if (sdkInt >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw under the status bar
            // while keeping insets stable.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The flags are read back so the light-status-bar bit is ORed onto the two just set
            // instead of replacing them.
            int flag = window.getDecorView().getSystemUiVisibility();
            if (mMode == IBNaviListener.DayNightMode.DAY) {
                flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flag);
            isSupportFullScreen = true;
        } else {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            isSupportFullScreen = true;
        }
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is added on every path.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return isSupportFullScreen;
    }

    @Override
    @SuppressLint("MissingInflatedId")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);

        // Location checking started here is stopped by LocationServiceHelper.onDestroy in both
        // finishAndStopNavi and onDestroy, and permission results are passed back in
        // onRequestPermissionsResult.
        LocationServiceHelper.startLocationCheck(this);

        // Both sizes are in dp and scaled by density below; a missing extra gives 0.0, which means
        // a zero-height bottom container and no top margin for the safe button.
        double bottomViewHeight = getIntent().getDoubleExtra("bottomViewHeight", 0.0);
        double safeViewManageTop = getIntent().getDoubleExtra("safeViewManageTop", 0.0);
        fullNavi = getIntent().getBooleanExtra("fullNavi", false);
        // This must run before the config is built, because its result goes into the bundle passed
        // to the guide view.
        final boolean isSupportFullScreen = supportFullScreen();
        Bundle bundle = new Bundle();
        // true表示诱导界面需要使用全面屏API适配,反之则设置为false
        bundle.putBoolean("is_support_full_screen", isSupportFullScreen);
        mRouteGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        // getViewHeight and the spacer's layout height both use 150, or both use 0 in full
        // navigation, so the two always agree.
        BNGuideConfig guideConfig = new BNGuideConfig.Builder()
                .addAboveBottomView(new IBNRouteGuideManager.NaviAddViewCallback() {
                    @Override
                    public int getViewHeight() {
                        return fullNavi ? 0 : 150;
                    }

                    @Override
                    public View getAddedView() {
                        View view = new View(NaviGuideActivity.this);

                        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                fullNavi ? 0 : 150));
                        return view;
                    }
                })
                .params(bundle)
                .build();
        // If the SDK returns null, no layout is inflated and the view fields stay null, while
        // routeGuideEvent and initNaviChannel below still run.
        View guideView = mRouteGuideManager.onCreate(this, guideConfig);
        if (guideView != null) {
            setContentView(R.layout.activity_main);
            rootView = findViewById(R.id.rootView);
            full_fragment_container = findViewById(R.id.full_fragment_container);
            fragmentContainer = findViewById(R.id.fragment_container);
            FrameLayout lvSafe = findViewById(R.id.lvSafe);
            ViewGroup.LayoutParams layoutParams = fragmentContainer.getLayoutParams();
            // Example: bottomViewHeight 120 at density 2.75 gives 330 pixels; the int cast
            // truncates any fraction.
            layoutParams.height = (int) (bottomViewHeight * getResources().getDisplayMetrics().density);
            fragmentContainer.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams safeLayoutParams = (ViewGroup.MarginLayoutParams) lvSafe.getLayoutParams();
            float density = getResources().getDisplayMetrics().density;
            // Default bottom padding of 95 dp, for example 285 pixels at density 3; the
            // setLayoutHeight call from Dart can replace it later.
            rootView.setPadding(0, 0, 0, (int) (95 * density));
            // Example: safeViewManageTop 44.5 at density 2 gives a top margin of 89 pixels.
            safeLayoutParams.topMargin = (int) (safeViewManageTop * density);
            lvSafe.setLayoutParams(safeLayoutParams);
            // The safe-center page opened here is put on the back stack, so back closes it again.
            lvSafe.setOnClickListener(view -> toPage("/safe_center_page", true, Constant.CHANNEL_SAFE_CENTER_PAGE));
            // Full navigation hides both Flutter containers and the safe button and removes the
            // padding, so the guide view fills the screen.
            if (fullNavi) {
                fragmentContainer.setVisibility(View.GONE);
                full_fragment_container.setVisibility(View.GONE);
                lvSafe.setVisibility(View.GONE);
                rootView.setPadding(0, 0, 0, 0);
            } else {
                fragmentContainer.setVisibility(View.VISIBLE);
                full_fragment_container.setVisibility(View.VISIBLE);
                lvSafe.setVisibility(View.VISIBLE);
            }
            // commit() only runs later, by onStart at the latest, after initNaviChannel below has
            // cached an engine under this key if none existed; a cached-engine FlutterFragment
            // needs that engine when it attaches.
            flutterFragment = FlutterFragment.withCachedEngine(String.valueOf("/navi_bottom_page".hashCode()))
                    .shouldAttachEngineToActivity(false)
                    .build();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, flutterFragment, "flutter_navi_bottom_page")
                    .commit();
            // The guide view is added last, after the containers and padding are set up.
            rootView.addView(guideView);
        }

        routeGuideEvent();
        initNaviChannel();
    }

    private void initNaviChannel() {
        try {
            // Engine keys are the decimal string of the route's String.hashCode; toPage,
            // fragmentReplace and setFlutterPageEngine derive keys the same way, so they match.
            String tag= String.valueOf("/navi_bottom_page".hashCode());
            // Recorded even when the engine was already cached by other code, so finishAndStopNavi
            // still destroys it.
            engineTags.add(tag);
            FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(tag);
            // A new engine is only started when nothing is cached under the key; an existing
            // bottom-bar engine is reused as is.
            if (flutterEngine == null) {
                setFlutterPageEngine("/navi_bottom_page");
                flutterEngine = FlutterEngineCache.getInstance().get(tag);
            }
            if (flutterEngine != null) {
                DartExecutor dartExecutor = flutterEngine.getDartExecutor();
                // flutterFragment is only set when the guide view was created, so without it no
                // bottom-bar channel is opened.
                if (flutterFragment != null) {
                    MethodChannel methodChannel = new MethodChannel(dartExecutor, Constant.CHANNEL_NAVI_BOTTOM_PAGE);
                    naviBottomChannel=methodChannel;
                    MyApplication.putPage(Constant.CHANNEL_NAVI_BOTTOM_PAGE, methodChannel);

                    // Only GET_ROUTE_INFO_LISTS answers through result; every other method, and
                    // any unknown one, sends no reply back to Dart.
                    methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                        @Override
                        public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
                            // The home screen is told to refresh before the engines and navigation
                            // are torn down.
                            if (methodCall.method.equals("finish")) {
                                sendNotification(Constant.SEND_FLUTTER_HOME_REFRESH, new HashMap<>());
                                finishAndStopNavi();
                            } else if (methodCall.method.equals("openInputPhonePage")) {
                                toPage("/navi_input_phone_page", true, Constant.CHANNEL_INPUT_PHONE_PAGE);
                            } else if (methodCall.method.equals("openChatPage")) {
                                toPage("/navi_chat_page", true, Constant.CHANNEL_PAGE_CHAT_PAGE);
                            } else if (methodCall.method.equals("openMorePage")) {
                                toPage("/navi_more_page", true, Constant.CHANNEL_MORE_PAGE);
                            } else if (methodCall.method.equals("resetEndNodeInNavi")) {
                                // A missing or empty endLatlng leaves the destination unchanged;
                                // otherwise the JSON is parsed into NaviLatLng and only its
                                // longitude and latitude build the new end node.
                                String endLatlng = methodCall.argument("endLatlng");
                                if (!TextUtils.isEmpty(endLatlng)) {
                                    Gson gson = new Gson();
                                    NaviLatLng naviLatLng = gson.fromJson(endLatlng, NaviLatLng.class);
                                    BNRoutePlanNode routePlanNode = new BNRoutePlanNode.Builder()
                                            .longitude(naviLatLng.longitude)
                                            .latitude(naviLatLng.latitude)
                                            .build();
                                    mRouteGuideManager.resetEndNodeInNavi(routePlanNode);
                                }
                            } else if (methodCall.method.equals("sendNotification")) {
                                if (methodCall.arguments != null) {
                                    Log.e(TAG, "sendNotification x arguments:" + methodCall.arguments);
                                    // Only the first entry of the argument map is forwarded, as
                                    // event name and value; other entries are ignored, and an
                                    // empty map makes next() throw.
                                    Map<String, Object> arguments = (Map<String, Object>) methodCall.arguments;
                                    String key = arguments.keySet().iterator().next();
                                    Object value = arguments.get(key);
                                    sendNotification(key, value);
                                }
                            } else if (methodCall.method.equals("openConfirmBillPage")) {
                                toPage("/confirm_bill_page", false, Constant.CHANNEL_CONFIRM_BILL_PAGE);
                            } else if (methodCall.method.equals("DestroyNavi")) {
                                Log.e(TAG, "结束导航DestroyNavi");
                                // Destroys the guide manager but leaves this activity open, unlike
                                // finish, which also stops navigation and closes the screen.
                                mRouteGuideManager.onDestroy(false);
                            } else if (methodCall.method.equals("PreViewMode")) {
                                // A null mode is ignored; 0, 1 and 3 are passed through unchanged
                                // and any other value becomes 2, so for example mode 5 calls
                                // setFullViewMode(2, 1).
                                Integer mode = methodCall.argument("mode");
                                if (mode != null) {
                                    if (mode == 0) {
                                        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setFullViewMode(0, 1);
                                    } else if (mode == 1) {
                                        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setFullViewMode(1, 1);
                                    } else if (mode == 3) {
                                        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setFullViewMode(3, 1);
                                    } else {
                                        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setFullViewMode(2, 1);
                                    }
                                }
                            } else if (methodCall.method.equals("GET_ROUTE_INFO_LISTS")) {
                                // Building the route list runs on a new single-thread executor for
                                // each call, off the UI thread, which ends after the task. The
                                // reply, an empty list too, goes to Dart on the UI thread.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.execute(() -> {
                                    String routeInfoLatLngLists = Utils.getRouteInfoLatLngLists(false);
                                    runOnUiThread(() -> result.success(routeInfoLatLngLists));
                                });
                                executor.shutdown();
                            } else if (methodCall.method.equals("openSafeCenterPage")) {
                                toPage("/safe_center_page", true, Constant.CHANNEL_SAFE_CENTER_PAGE);
                            } else if (methodCall.method.equals("setLayoutHeight")) {
                                // Both values are dp and are applied independently when present;
                                // for example a height of 80 at density 3 makes the bottom
                                // container 240 pixels tall.
                                Integer sendHeight = methodCall.argument("bottomViewHeight");
                                Integer sendRootViewPadding = methodCall.argument("rootViewBottomPadding");
                                if (sendHeight != null) {
                                    ViewGroup.LayoutParams layoutParams = fragmentContainer.getLayoutParams();
                                    layoutParams.height = (int) (sendHeight * getResources().getDisplayMetrics().density);
                                    fragmentContainer.setLayoutParams(layoutParams);
                                }

                                if (sendRootViewPadding != null) {
                                    float density = getResources().getDisplayMetrics().density;
                                    rootView.setPadding(0, 0, 0, (int) (sendRootViewPadding * density));
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every cached page engine, not only the bottom bar's, is destroyed and FlutterEngineCache
     * cleared. Location checks stop and navigation stops before finish(), and onDestroy then
     * repeats the location and guide-manager teardown.
     */
    void finishAndStopNavi() {
        // Location checks stop first, before the engines are destroyed and navigation is stopped.
        LocationServiceHelper.onDestroy();
        // engineTags is static, so keys recorded by earlier instances of this screen are looked up
        // too; keys whose engine is no longer cached are skipped by the null check.
        for (String tag : engineTags) {
            FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(tag);
            if (flutterEngine != null) {
                flutterEngine.destroy();
            }
        }
        FlutterEngineCache.getInstance().clear();
        mRouteGuideManager.stopNavi();
        finish();
    }

    private void routeGuideEvent() {
        // Each forwarding callback below posts to mHandler with a 1000 ms delay; the inner
        // runOnUiThread runs at once because the handler is already on the main thread.
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(new IBNaviListener() {
            @Override
            public void onLocationChange(BNaviLocation bNaviLocation) {
                // A null location is only logged and never reaches the superclass.
                if (bNaviLocation == null) {
                    Log.e(TAG, "bNaviLocation is null");
                    return;
                }
                Log.d(TAG, "onLocationChange:" + bNaviLocation.getLatitude() + "," + bNaviLocation.getLongitude() + "," + bNaviLocation.getTime() + "," + bNaviLocation.getAccuracy());
                mHandler.postDelayed(() -> {
                    runOnUiThread(() -> {
                        try {
                            EventChannel.EventSink eventSink = EventSinkManager.getInstance().getEventSink(Constant.EVENT_CHANNEL_CALLBACK_NAVI_LAT_LNG);
                            // Latitude, longitude, time and accuracy are serialised as one JSON
                            // string; when no sink is registered the update is dropped silently.
                            NaviLatLng naviLatLng = new NaviLatLng(bNaviLocation.getLatitude(), bNaviLocation.getLongitude(), bNaviLocation.getTime(), bNaviLocation.getAccuracy());
                            if (eventSink != null) {
                                eventSink.success(new Gson().toJson(naviLatLng));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "导航异常信息", e);
                        }
                    });
                }, 1000);
                // The superclass is called at once, while the Dart update follows one second
                // later.
                super.onLocationChange(bNaviLocation);
            }

            @Override
            public void onArriveDestination() {
                super.onArriveDestination();
            }

            @Override
            public void onOverSpeed(int i, int i1) {
                super.onOverSpeed(i, i1);
            }

            @Override
            public void onYawingSuccess() {
                Log.e(TAG, "onYawingSuccess");
                mHandler.postDelayed(() -> runOnUiThread(() -> {
                    try {
                        // An empty string only signals that the yaw happened; a missing sink
                        // throws here, and the catch just logs it.
                        EventSinkManager.getInstance().getEventSink(Constant.YAW_EVENT_CHANNEL).success("");
                    } catch (Exception e) {
                        Log.e(TAG, "导航异常信息", e);
                    }
                }), 1000);
                super.onYawingSuccess();
            }

            @Override
            public void onRemainInfoUpdate(int remainDistance, int remainTime) {
                mHandler.postDelayed(() -> {
                    runOnUiThread(() -> {
                        try {
                            Log.e(TAG, "onRemainInfoUpdate: 距离：" + remainDistance + ",时间：" + remainTime);
                            Map<String, Integer> objectMap = new HashMap<>();
                            objectMap.put("remainDistance", remainDistance);
                            objectMap.put("remainTime", remainTime);
                            // The JSON holds the keys remainDistance and remainTime with the SDK's
                            // two integers, for example 1200 and 300.
                            String json = new Gson().toJson(objectMap);
                            Log.e(TAG, "onRemainInfoUpdate: json：" + json);
                            EventSinkManager.getInstance().getEventSink(Constant.REMAININFO_UPDATE_EVENT_CHANNEL).success(json);
                        } catch (Exception e) {
                            Log.e(TAG, "导航异常信息", e);
                        }
                    });
                }, 1000);
                super.onRemainInfoUpdate(remainDistance, remainTime);
            }


            @Override
            public void onNaviGuideEnd() {
            }
        });

        BaiduNaviManagerFactory.getRouteGuideManager().setNaviViewListener(new IBNaviViewListener() {

            @Override
            public void onNaviTurnClick() {
            }

            @Override
            public void onNaviBackClick() {
                // The SDK's back button ends navigation like the bottom bar's finish call, but
                // without the home refresh notification.
                finishAndStopNavi();
            }

            @Override
            public void onRefreshBtnClick() {

            }

            @Override
            public void onNaviSettingClick() {

            }

            @Override
            public void onMapClicked(double v, double v1) {

            }

            @Override
            public void onFloatViewClicked() {
                try {
                    // Starts an intent for this same activity class with NEW_TASK and
                    // RESET_TASK_IF_NEEDED when the SDK's floating view is tapped.
                    Intent intent = new Intent();
                    intent.setPackage(NaviGuideActivity.this.getPackageName());
                    intent.setClass(NaviGuideActivity.this, Class.forName(NaviGuideActivity.class.getName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onZoomLevelChange(int i) {

            }

            @Override
            public void onMainInfoPanCLick() {

            }

            @Override
            public void onMapMoved() {
                Log.e(TAG, "onMapMoved");
            }

            @Override
            public void onFullViewButtonClick(boolean b) {

            }

            @Override
            public void onFullViewWindowClick(boolean b) {

            }

            @Override
            public void onBottomBarClick(Action action) {

            }
        });
    }


    /**
     * 关闭悬浮窗
     */
    private void stopWindow() {
        // Stopping a service that is not running has no effect, so this can be called from
        // onStart, onDestroy and the delayed handler alike.
        Intent intent = new Intent(NaviGuideActivity.this, WindowConService.class);
        stopService(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The guide view gets every configuration change after the activity's own handling.
        mRouteGuideManager.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK handles the key first; only keys it does not consume reach the default handling.
        if (mRouteGuideManager.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty on purpose in effect: any request to change this activity's orientation is ignored.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen stays on only while the activity is resumed; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRouteGuideManager.onResume();
        // 使用带延迟的消息来关闭悬浮窗
        delayedStopWindowHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRouteGuideManager.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A stop still pending from onResume is dropped, so it cannot close the window started here.
        delayedStopWindowHandler.removeCallbacksAndMessages(null);
        // Leaving the screen starts the floating-window service with status 3 unless full
        // navigation is active.
        if (!fullNavi) {
            Intent intent = new Intent(NaviGuideActivity.this, WindowConService.class);
            intent.putExtra("status", 3);
            startService(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRouteGuideManager.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mRouteGuideManager.onStart();
        // Coming back stops the window here and again three seconds after onResume, unless onPause
        // cancels that second stop first.
        stopWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationServiceHelper.onDestroy();
        stopWindow();
        // Both application-wide page records are cleared, including entries added by toPage and
        // initNaviChannel.
        MyApplication.pageStack.clear();
        MyApplication.cacheMethodChannel.clear();
        // Destroyed with the same false argument the DestroyNavi call uses, then the reference is
        // dropped.
        mRouteGuideManager.onDestroy(false);
        mRouteGuideManager = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRouteGuideManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mRouteGuideManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the SDK first and then to the location helper.
        LocationServiceHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        // Back only pops pages opened over the guide view, and only while getBackStackEntryCount() reports more than
        // zero. With none open it does nothing, so leaving the screen goes through
        // finishAndStopNavi.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The top page record is popped and removed from MyApplication by its title before the
            // fragment itself is popped.
            PageStack pageStack = MyApplication.pageStack;
            if (!pageStack.isEmpty()) {
                PageModel pop = pageStack.pop();
                if (pop != null) {
                    MyApplication.removePage(pop.getTitle());
                }
            }
            // The overlay container is hidden on every pop, even when further back-stack entries
            // remain.
            full_fragment_container.setVisibility(View.GONE);
            getSupportFragmentManager().popBackStack();
        }

    }


    /**
     * The two branches differ only in the extra addToBackStack(null) step for backHome pages. Either way, the
     * overlay container is shown first.
     */
    private void fragmentReplace(String route, boolean backHome) {
        full_fragment_container.setVisibility(View.VISIBLE);
        if (backHome) {
            // The key matches the engine that toPage has just cached through setFlutterPageEngine,
            // which must run before this so the fragment finds it.
            String tag = String.valueOf(route.hashCode());
            FlutterFragment flutterFragment = FlutterFragment.withCachedEngine(tag)
                    .shouldAttachEngineToActivity(false)
                    .build();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.full_fragment_container, flutterFragment, tag)
                    .addToBackStack(null)
                    .commit();
        } else {
            String tag = String.valueOf(route.hashCode());
            Log.e(TAG, "fragmentReplace engineId:" + tag);
            FlutterFragment flutterFragment = FlutterFragment.withCachedEngine(tag)
                    .shouldAttachEngineToActivity(false)
                    .build();

            // With no back-stack entry, back cannot close this page; it still pops any earlier
            // backHome entry beneath it.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.full_fragment_container, flutterFragment, tag)
                    .commit();
        }
    }

    /**
     * Events go to the channel held by MainActivity; when that is null, requireNonNull throws, the
     * catch prints it and the event is dropped.
     */
    public void sendNotification(String eventName, Object arguments) {
        try {
            MethodChannel methodChannel = MainActivity.getMethodChannel();
            Objects.requireNonNull(methodChannel).invokeMethod(eventName, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the activity weakly, so a pending stop message does not keep a destroyed activity
     * reachable; once it is collected the message does nothing.
     */
    private static class DelayedStopWindowHandler extends Handler {
        private final WeakReference<NaviGuideActivity> activityWeakReference;

        public DelayedStopWindowHandler(NaviGuideActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NaviGuideActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.stopWindow();
            }
        }
    }

    /**
     * 设置Flutter页面引擎
     *
     * @param channelName
     */
    public void setFlutterPageEngine(String channelName) {
        // Same key rule as the other methods: the decimal string of the route's hashCode.
        String tag = String.valueOf(channelName.hashCode());
        engineTags.add(tag);
        // Any engine already cached under this key is destroyed and removed first, so every call
        // starts a new engine on channelName as its initial route.
        FlutterEngine oldEngine = FlutterEngineCache.getInstance().get(tag);
        if (oldEngine != null) {
            oldEngine.destroy();
        }
        FlutterEngineCache.getInstance().remove(tag);
        // 创建 Flutter 引擎
        FlutterEngine flutterEngine = ((MyApplication) getApplication()).getFlutterEngineGroup().createAndRunEngine(this, new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "AppBundle"), channelName);
        flutterEngine.getNavigationChannel().setInitialRoute(channelName);
        // 缓存 Flutter 引擎
        FlutterEngineCache.getInstance().put(tag, flutterEngine);
    }

    /**
     * Order matters: the engine is cached first, then the fragment that looks it up is committed,
     * then a channel on that engine is registered with this activity as handler; any exception is
     * only printed.
     */
    private void toPage(String title, boolean backHome, String channelName) {
        try {
            setFlutterPageEngine(title);
            fragmentReplace(title, backHome);
            String tag = String.valueOf(title.hashCode());
            FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(tag);
            // The engine was just cached under this key by setFlutterPageEngine, so requireNonNull
            // only fails if that call did not complete.
            MethodChannel methodChannel = getMethodChannel(Objects.requireNonNull(flutterEngine).getDartExecutor(), channelName);
            MyApplication.putPage(channelName, methodChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every page channel created here shares this activity's onMethodCall as its handler.
     */
    private MethodChannel getMethodChannel(BinaryMessenger messenger, String channelName) {
        MethodChannel methodChannel = new MethodChannel(messenger, channelName);
        methodChannel.setMethodCallHandler(this);
        return methodChannel;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // On overlay pages finish means back, popping the page, whereas the bottom bar's finish
        // ends navigation.
        if (methodCall.method.equals("finish")) {
            onBackPressed();
        } else if (methodCall.method.equals("finishCancelNavi")) {
            sendNotification(Constant.SEND_FLUTTER_HOME_REFRESH, new HashMap<>());
            finishAndStopNavi();
        } else if (methodCall.method.equals("sendNotification")) {
            if (methodCall.arguments != null) {
                Log.e(TAG, "sendNotification arguments:" + methodCall.arguments);
                Map<String, Object> arguments = (Map<String, Object>) methodCall.arguments;
                String key = arguments.keySet().iterator().next();
                Object value = arguments.get(key);
                sendNotification(key, value);
            }
        } else if (methodCall.method.equals("openChatPage")) {
            toPage("/navi_chat_page", true, Constant.CHANNEL_PAGE_CHAT_PAGE);
        } else if (methodCall.method.equals("openSettlementPage")) {
            toPage("/navi_settlement_page", false, Constant.CHANNEL_SETTLEMENT_PAGE);
        } else if (methodCall.method.equals("openSafeCenterPage")) {
            // Opened here without a back-stack entry, unlike the bottom bar's safe-center path,
            // which passes true.
            toPage("/safe_center_page", false, Constant.CHANNEL_SAFE_CENTER_PAGE);
        }

    }
}
