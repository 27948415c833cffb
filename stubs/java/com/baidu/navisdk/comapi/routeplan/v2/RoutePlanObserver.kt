// Stand-in for the SDK's route-plan observer and result: the route planner calls onRoutePlan with its result code.
package com.baidu.navisdk.comapi.routeplan.v2

import android.os.Bundle

class RoutePlanResult

abstract class RoutePlanObserver {
    open fun mustOnMainThread() = true
    abstract fun getName(): String
    abstract fun onRoutePlan(resultMsg: Int, subType: Int, result: RoutePlanResult?, obj: Bundle?)
}
