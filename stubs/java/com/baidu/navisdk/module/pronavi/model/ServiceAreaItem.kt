// Stand-in for the SDK's service-area item: one station on the route, read from the engine's JSON.
package com.baidu.navisdk.module.pronavi.model

import org.json.JSONObject

class ServiceAreaItem {
    private var serviceAreaId = ""
    private var name = ""
    private var code = ""
    private var displayType = 0
    private var remainDist = 0
    private var addDist = 0
    private var parkingId = ""
    private var showParkingInfo = false
    private var subscribed = false
    private var bottomCompensationType = 0
    private val extras = HashMap<String, Any?>()

    fun getServiceAreaId() = serviceAreaId
    fun setServiceAreaId(id: String) { serviceAreaId = id }
    fun getName() = name
    fun setName(name: String) { this.name = name }
    fun setCode(code: String) { this.code = code }
    fun getDisplayType() = displayType
    fun setDisplayType(type: Int) { displayType = type }
    fun getRemainDist() = remainDist
    fun setRemainDist(dist: Int) { remainDist = dist }
    fun getAddDist() = addDist
    fun setAddDist(dist: Int) { addDist = dist }
    fun getParkingId() = parkingId
    fun isShowParkingInfo() = showParkingInfo
    fun isSubscribed() = subscribed
    fun setSubscribed(subscribed: Boolean) { this.subscribed = subscribed }
    fun getBottomCompensationType() = bottomCompensationType
    fun setBottomCompensationType(type: Int) { bottomCompensationType = type }
    fun getExtra(key: String) = extras[key]
    fun putExtra(key: String, value: Any?) { extras[key] = value }

    /** The distance left from the car's add distance to this station's. */
    fun updateRemainDist(currentAddDist: Int) {
        remainDist = addDist - currentAddDist
    }

    override fun toString() = "$name(type $displayType, ${remainDist}m${if (subscribed) ", subscribed" else ""})"

    companion object {
        fun fromJson(json: JSONObject) = ServiceAreaItem().apply {
            serviceAreaId = json.optString("id")
            name = json.optString("name")
            code = json.optString("code")
            displayType = json.optInt("type")
            addDist = json.optInt("add_dist")
            parkingId = json.optString("parking_id")
            showParkingInfo = json.optBoolean("show_parking")
        }
    }
}
