// Stand-in for the SDK's charge-station helper: answers a station id with the charge info put in for it.
package com.baidu.navisdk.ui.routeguide.model

class ChargeStationInfo(private val businessState: Int) {
    fun getBusinessState() = businessState
}

object ChargeStationHelper {
    val infos = HashMap<String, ChargeStationInfo>()

    fun getChargeStationInfo(serviceAreaId: String) = infos[serviceAreaId]
}
