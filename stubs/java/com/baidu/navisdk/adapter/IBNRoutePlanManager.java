// Stand-in for the navigation SDK's route planner: a straight route through the nodes.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IBNRoutePlanManager {
    private static final double EARTH_RADIUS = 6371000;
    private volatile List<BNRoutePlanNode> route;

    /**
     * Posts 1003 when navigation is not inited or there are fewer than two nodes; else keeps the
     * route and posts 1000, 1002 (a Bundle with "traffic_limit_info", here the route's length) and
     * 8000.
     */
    public void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extra, Handler handler) {
        if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited() || nodes == null || nodes.size() < 2) {
            handler.sendEmptyMessage(1003);
            return;
        }
        route = new ArrayList<>(nodes);
        BNRoutePlanNode start = nodes.get(0);
        Bundle info = new Bundle();
        info.putString("traffic_limit_info",
                Math.round(locate(route, start.getLatitude(), start.getLongitude())[1]) + " m");
        handler.sendEmptyMessage(1000);
        handler.sendMessage(handler.obtainMessage(1002, info));
        handler.sendEmptyMessage(8000);
    }

    /** The planned routes, each a list of points; empty when none was planned. */
    public List<List<BNRoutePlanNode>> getRoutePlanResult() {
        return routes(route);
    }

    static List<List<BNRoutePlanNode>> routes(List<BNRoutePlanNode> route) {
        return route == null ? Collections.emptyList() : Collections.singletonList(route);
    }

    /**
     * Metres from the point to the nearest part of the route, and metres left along the route from
     * there to its end, on a flat map around the point.
     */
    static double[] locate(List<BNRoutePlanNode> route, double lat, double lng) {
        double best = Double.MAX_VALUE;
        double remain = 0;
        double after = 0;
        for (int i = route.size() - 1; i >= 0; i--) {
            double[] a = xy(route.get(i), lat, lng);
            double[] b = xy(route.get(Math.min(i + 1, route.size() - 1)), lat, lng);
            double dx = b[0] - a[0];
            double dy = b[1] - a[1];
            double len = Math.hypot(dx, dy);
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(a[0] * dx + a[1] * dy) / (len * len)));
            double d = Math.hypot(a[0] + t * dx, a[1] + t * dy);
            if (d < best) {
                best = d;
                remain = (1 - t) * len + after;
            }
            after += len;
        }
        return new double[] {best, remain};
    }

    private static double[] xy(BNRoutePlanNode p, double lat, double lng) {
        return new double[] {
                Math.toRadians(p.getLongitude() - lng) * EARTH_RADIUS * Math.cos(Math.toRadians(lat)),
                Math.toRadians(p.getLatitude() - lat) * EARTH_RADIUS};
    }
}
