package com.ixrania.taxidriver.model

/**
 * A position as Flutter sends and receives it in JSON.
 */
class NaviLatLng(
    @JvmField var latitude: Double,
    @JvmField var longitude: Double,
    var time: Long,
    var accuracy: Float
)
