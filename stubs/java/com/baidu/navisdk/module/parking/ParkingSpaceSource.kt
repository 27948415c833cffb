// Stand-in for the SDK's online empty-parking-space query: answers a parking id from the info put in for it.
package com.baidu.navisdk.module.parking

object ParkingSpaceSource {
    val infos = HashMap<String, String>()

    fun query(parkingId: String) = infos[parkingId]
}
