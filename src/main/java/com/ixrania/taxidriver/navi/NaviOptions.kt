package com.ixrania.taxidriver.navi

/**
 * Navigation settings that Flutter sends as JSON; a missing field leaves its setting as it is.
 */
class NaviOptions(
    val naviTtsType: Int?,
    val carDirection: Int?,
    val dayNightMode: Int?,
    val smartScale: Boolean?,
    val defaultEndLine: Boolean?
)
