// Stand-in for the SDK's cloud function switches: each keeps whether it is enabled, as set.
package com.baidu.navisdk.function

enum class FunctionSwitch {
    FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO;

    private var enabled = false

    fun isEnabled() = enabled
    fun setEnabled(on: Boolean) {
        enabled = on
    }
}
