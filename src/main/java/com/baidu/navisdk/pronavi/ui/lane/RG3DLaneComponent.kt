/*
 * Shows a 3D lane-line view in the main guidance car container and keeps it fed from
 * NavLaneViewModel. onStart subscribes to the lane-list LiveData and to the route-guide type
 * state. Each lane list is cached in lastLaneItems and drawn by updateLaneLine; configuration
 * changes and view size changes call it again to redraw the cached list. createView builds the
 * view once and registers this component as its size callback, and onDestroy detaches the lane
 * observer, releases the view and clears the reference.
 */
package com.baidu.navisdk.pronavi.ui.lane

import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.Observer
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.data.vm.NavLaneViewModel
import com.baidu.navisdk.pronavi.data.vm.routeguide.RouteGuideTypeViewModel
import com.baidu.navisdk.pronavi.ui.base.ModuleContext
import com.baidu.navisdk.pronavi.ui.base.RGUiModuleGroup
import com.baidu.navisdk.ui.routeguide.mapmode.MapModeController
import com.baidu.navisdk.ui.routeguide.model.RouteGuideStatus
import com.baidu.navisdk.util.common.LogModule

/**
 * Acts as the view's SizeChangeCallback so that a resize triggers a redraw from the cached lane
 * list.
 */
open class RG3DLaneComponent(context: ModuleContext) : RGUiModuleGroup<ModuleContext>(context), RG3DLaneLineView.SizeChangeCallback {


    protected var laneLineView: RG3DLaneLineView? = null
    protected val viewModel = context.get(NavLaneViewModel::class.java)
    /**
     * Last lane list received; it stays null until the first emission, so redraws before then do
     * nothing.
     */
    private var lastLaneItems: ArrayList<Int>? = null

    override fun createView(orientation: Int, view: View): View {

        // The same view is returned on later calls, for example after an orientation change; only
        // the first call creates it.
        if (laneLineView == null) {
            laneLineView = RG3DLaneLineView(context.applicationContext).apply {
             mOnSizeChangeCallback = this@RG3DLaneComponent
            }
        }

        return laneLineView!!
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lane updates stop first, then the view is released and dropped, so a later createView
        // builds a fresh one.
        viewModel?.laneListLiveData?.removeObserver(laneListObserver)
        laneLineView?.release()
        laneLineView=null
    }

    override fun getViewName(): String {
        return "LaneView3D"
    }

    override fun getContainerId(): Int {
        return R.id.bn_rg_main_guide_car_container
    }

    override fun onStart() {
        viewModel?.laneListLiveData?.observe(this, laneListObserver)
        
        val typeViewModel = context.get(RouteGuideTypeViewModel::class.java)
        typeViewModel?.typeStateLiveData?.observe(this) {
            if (LogModule.PRO_NAV.isEnable) {
                LogModule.PRO_NAV.printLog(tag, "getCurrentTypeState: state = $it")
            }
            // A null or any value other than 2 sets map mode state 7, but only if lanes are
            // available and route guidance is running; a value of 2 turns lane map mode off.
            if (it == null || it != 2) {
                if (viewModel?.isLaneAvailable == true && RouteGuideStatus.getInstance().isInRouteGuide) {
                    MapModeController.getInstance().setMapModeState(7, true, 2)
                }
            } else {
                MapModeController.getInstance().setLaneMapMode(false)
            }
        }
    }
    /**
     * 车道线监听
     */
    protected val laneListObserver = Observer<ArrayList<Int>> {
        if (LogModule.PRO_NAV.isEnable) {
            LogModule.PRO_NAV.printLog(tag, "onLaneDataChange===")
        }
        // Cached before drawing so config and size callbacks can redraw the same data.
        lastLaneItems = it
        updateLaneLine(it)
    }

    /**
     * 更新车道
     *
     * @param lineItems the line items
     */
    protected open fun updateLaneLine(lineItems: ArrayList<Int>?) {
        if (LogModule.PRO_NAV.isEnable) {
            LogModule.PRO_NAV.printLog(
                tag, "updateLaneLine: " + "lineItems size: ${lineItems?.size}, " + "isLaneShow:${viewModel?.isLaneShow}"
            )
        }
        // A null or empty list is ignored, leaving the view with whatever it last drew.
        if (lineItems == null || lineItems.size <= 0) {
            if (LogModule.PRO_NAV.isEnable) {
                LogModule.PRO_NAV.printLog(tag, "updateLaneLine: lineItems size is 0")
            }
            return
        }

        // Draws only while the view model marks lanes as shown; the second argument is the current
        // laneLineItemsLiveData value and may be null.
        if (viewModel?.isLaneShow == true) {
            laneLineView?.setData(lineItems, viewModel?.laneLineItemsLiveData?.value)
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (LogModule.PRO_NAV.isEnable) {
            LogModule.PRO_NAV.printLog(tag, "onConfigurationChanged ===")
        }
        // Redraws the cached list for the new configuration.
        updateLaneLine(lastLaneItems)
    }

    override fun onSizeChange(width: Int, height: Int) {
        if (LogModule.PRO_NAV.isEnable) {
            LogModule.PRO_NAV.printLog(tag, "onSizeChange===")
        }
        // Redraws at the new size using the cached list.
        updateLaneLine(lastLaneItems)
    }
}
