// Stand-in for the SDK's map controller: its dynamic overlay keeps the overlay types shown.
package com.baidu.navisdk.comapi.mapcontrol

object BNMapController {
    class DynamicOverlay {
        val shown = HashSet<Int>()

        fun hideAll(type: Int) {
            shown.remove(type)
        }
    }

    private val overlay = DynamicOverlay()

    fun getDynamicOverlay() = overlay
}
