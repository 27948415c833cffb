/*
 * Draws a row of equal-width lane cells, blue where the lane value is non-zero and grey otherwise,
 * with white separators after lanes whose line item is non-zero. setData stores the lanes and
 * redraws, release empties them and redraws blank, and every size change is passed on to the
 * optional callback.
 */
package com.baidu.navisdk.pronavi.ui.lane

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * 3D车道线视图：每条车道画一格，引导车道（非0）高亮；车道线项非0处画分隔线
 */
class RG3DLaneLineView(context: Context) : View(context) {

    interface SizeChangeCallback {
        fun onSizeChange(width: Int, height: Int)
    }

    var mOnSizeChangeCallback: SizeChangeCallback? = null
    var lanes: List<Int> = emptyList()
        private set
    private var lineItems: List<Int>? = null
    private val paint = Paint()

    fun setData(lanes: ArrayList<Int>, lineItems: ArrayList<Int>?) {
        // The lanes are copied, so later changes to the caller's list do not change what is drawn.
        // lineItems is kept as given.
        this.lanes = ArrayList(lanes)
        this.lineItems = lineItems
        invalidate()
    }

    fun release() {
        lanes = emptyList()
        lineItems = null
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mOnSizeChangeCallback?.onSizeChange(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        if (lanes.isEmpty()) return
        // For example, a width of 400 with 4 lanes gives 100 per cell, and each cell is inset 1 px
        // on both sides, so the first cell spans 1 to 99.
        val cell = width.toFloat() / lanes.size
        lanes.forEachIndexed { i, lane ->
            paint.color = if (lane != 0) Color.BLUE else Color.GRAY
            canvas.drawRect(i * cell + 1, 0f, (i + 1) * cell - 1, height.toFloat(), paint)
        }
        paint.color = Color.WHITE
        lineItems?.forEachIndexed { i, line ->
            if (line != 0 && i < lanes.size - 1) canvas.drawLine((i + 1) * cell, 0f, (i + 1) * cell, height.toFloat(), paint)
        }
    }
}
