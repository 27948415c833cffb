package com.ixrania.taxidriver

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.google.gson.Gson

object Utils {
    /**
     * The route's points as JSON, a list of routes each a list of {"latitude","longitude"}: the
     * route-plan result when planned is true, else the route being guided; "" when there is none.
     */
    @JvmStatic
    fun getRouteInfoLatLngLists(planned: Boolean): String {
        val routes = if (planned) {
            BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanResult()
        } else {
            BaiduNaviManagerFactory.getRouteGuideManager().getGuideRoute()
        }
        if (routes.isEmpty()) {
            return ""
        }
        return Gson().toJson(routes.map { route ->
            route.map { mapOf("latitude" to it.latitude, "longitude" to it.longitude) }
        })
    }
}
