// Stand-in for the SDK's route-guide status and route-calculation type: plain values, as set.
package com.baidu.navisdk.ui.routeguide.model

object RouteGuideStatus {
    var isInRouteGuide = false

    fun getInstance() = this
}

object RouteCalcType {
    var calcRouteType = 0
}
