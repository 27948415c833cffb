// Stand-in for the SDK's vehicle manager: keeps the vehicle type as set (none until set; 0 is a car).
package com.baidu.navisdk.module.vehiclemanager

object VehicleManager {
    private var vehicleType: Int? = null

    fun getInstance() = this
    fun hasVehicleInfo() = vehicleType != null
    fun getVehicleType() = vehicleType ?: -1
    fun setVehicleType(type: Int?) {
        vehicleType = type
    }
}
