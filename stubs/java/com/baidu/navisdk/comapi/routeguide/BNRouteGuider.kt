// Stand-in for the SDK's route guider: keeps the car's distance along the route (add distance) as set.
package com.baidu.navisdk.comapi.routeguide

object BNRouteGuider {
    private var addDist = 0

    fun getInstance() = this
    fun getAddDist() = addDist
    fun setAddDist(dist: Int) {
        addDist = dist
    }
}
