// Stand-in for the SDK's common setting manager: keeps the map-switch setting as set.
package com.baidu.navisdk.comapi.setting

object BNCommSettingManager {
    var isShowMapSwitch = 0

    fun getInstance() = this
}
