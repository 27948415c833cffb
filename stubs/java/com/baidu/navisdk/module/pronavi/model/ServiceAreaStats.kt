// Stand-in for the SDK's service-area stats: station counts by kind and the subscribed ids.
package com.baidu.navisdk.module.pronavi.model

class ServiceAreaStats {
    private var serviceAreaCount = 0
    private var generalStationCount = 0
    private var restAreaCount = 0
    private var chargingStationCount = 0
    private val subscribedIds = LinkedHashSet<String>()

    fun getServiceAreaCount() = serviceAreaCount
    fun setServiceAreaCount(count: Int) { serviceAreaCount = count }
    fun getGeneralStationCount() = generalStationCount
    fun setGeneralStationCount(count: Int) { generalStationCount = count }
    fun getRestAreaCount() = restAreaCount
    fun setRestAreaCount(count: Int) { restAreaCount = count }
    fun getChargingStationCount() = chargingStationCount
    fun setChargingStationCount(count: Int) { chargingStationCount = count }
    fun getSubscribedIds() = subscribedIds

    override fun toString() = "service $serviceAreaCount, general $generalStationCount, rest $restAreaCount, " +
        "charging $chargingStationCount, subscribed $subscribedIds"
}
