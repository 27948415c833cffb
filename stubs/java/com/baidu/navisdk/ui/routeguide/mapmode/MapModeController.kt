// Stand-in for the SDK's map-mode controller: keeps the map mode state and the lane map mode as set.
package com.baidu.navisdk.ui.routeguide.mapmode

object MapModeController {
    var state = 0
    var laneMode = false

    fun getInstance() = this

    fun setMapModeState(state: Int, animate: Boolean, from: Int) {
        this.state = state
    }

    fun setLaneMapMode(on: Boolean) {
        laneMode = on
    }
}
