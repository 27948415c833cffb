// Stand-in for the navigation SDK's route guide manager: a plain guide view, guidance from GPS fixes.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.baidu.navisdk.embed.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IBNRouteGuideManager {
    public interface NaviAddViewCallback {
        int getViewHeight();

        View getAddedView();
    }

    private static final String TAG = "BNRouteGuide";
    /** A fix farther than this many metres from the route is off it. */
    private static final double YAW_METRES = 200;
    /** Assumed speed in metres a second for the time left. */
    private static final double SPEED = 10;

    private IBNaviListener naviListener;
    private IBNaviViewListener viewListener;
    /** The route being guided; null when not guiding. */
    private volatile List<BNRoutePlanNode> route;
    private Location lastFix;
    private LocationManager locationManager;
    private final LocationListener gps = this::onFix;

    /** Starts guidance along the planned route and returns the guide view. */
    public View onCreate(Activity activity, BNGuideConfig config) {
        List<List<BNRoutePlanNode>> planned = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanResult();
        route = planned.isEmpty() ? new ArrayList<>() : planned.get(0);
        lastFix = null;
        FrameLayout view = new FrameLayout(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.addView(control(activity, R.id.bn_rg_back, "Back", () -> viewListener.onNaviBackClick()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // The SDK's floating view, which brings the guide screen back, stands here as a plain control.
        view.addView(control(activity, R.id.bn_rg_float, "Float", () -> viewListener.onFloatViewClicked()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        NaviAddViewCallback above = config.getAboveBottomView();
        if (above != null) {
            view.addView(above.getAddedView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    above.getViewHeight(), Gravity.BOTTOM));
        }
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.d(TAG, "no GPS: " + e.getMessage());
        }
        return view;
    }

    private Button control(Activity activity, int id, String text, Runnable click) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (viewListener != null) {
                click.run();
            }
        });
        return button;
    }

    /** The route being guided, as a list of routes; empty when not guiding. */
    public List<List<BNRoutePlanNode>> getGuideRoute() {
        return IBNRoutePlanManager.routes(route);
    }

    private void onFix(Location fix) {
        if (route == null) {
            return;
        }
        lastFix = fix;
        IBNaviListener listener = naviListener != null ? naviListener : new IBNaviListener();
        double lat = fix.getLatitude();
        double lng = fix.getLongitude();
        listener.onLocationChange(new BNaviLocation(lat, lng, fix.getTime(), fix.getAccuracy()));
        if (route.isEmpty()) {
            return;
        }
        double[] at = IBNRoutePlanManager.locate(route, lat, lng);
        // In this stub, going off route means a fix more than 200 m from a straight-line route,
        // and the new route is a straight line from the fix to the old end; the SDK re-plans along
        // roads.
        if (at[0] > YAW_METRES) {
            route = Arrays.asList(new BNRoutePlanNode(lat, lng), route.get(route.size() - 1));
            at = IBNRoutePlanManager.locate(route, lat, lng);
            listener.onYawingSuccess();
        }
        // In this stub the time left is the distance divided by a fixed 10 m/s, not the SDK's own
        // estimate.
        listener.onRemainInfoUpdate((int) Math.round(at[1]), (int) Math.round(at[1] / SPEED));
    }

    /** Re-plans a straight route from the last fix, or the route's start, to the new end. */
    public void resetEndNodeInNavi(BNRoutePlanNode end) {
        if (route == null) {
            return;
        }
        BNRoutePlanNode from = lastFix != null ? new BNRoutePlanNode(lastFix.getLatitude(), lastFix.getLongitude())
                : route.isEmpty() ? end : route.get(0);
        // In this stub the new route is a straight line, whereas the SDK plans a road route to the
        // new end.
        route = Arrays.asList(from, end);
    }

    public void setNaviListener(IBNaviListener listener) {
        naviListener = listener;
    }

    public void setNaviViewListener(IBNaviViewListener listener) {
        viewListener = listener;
    }

    /** Ends guidance and stops taking GPS fixes. */
    public void stopNavi() {
        log("stopNavi");
        route = null;
        lastFix = null;
        if (locationManager != null) {
            locationManager.removeUpdates(gps);
        }
    }

    public void onDestroy(boolean isNeedShowRoutePlan) {
        log("onDestroy", isNeedShowRoutePlan);
        stopNavi();
    }

    /**
     * In this stub these lifecycle calls only log, whereas the SDK's guide view resumes, pauses
     * and tears down its map on them.
     */
    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStart() {
        log("onStart");
    }

    public void onStop() {
        log("onStop");
    }

    public void onConfigurationChanged(Configuration config) {
        log("onConfigurationChanged", config);
    }

    /** Consumes no key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        log("onKeyDown", keyCode, event);
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    private static void log(String call, Object... args) {
        Log.d(TAG, call + " " + Arrays.deepToString(args));
    }
}
