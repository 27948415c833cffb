/*
 * Drives RG3DLaneComponent with view models from a ModuleContext. Each test instance builds a root
 * holding the car container, attaches the created lane view to the container getContainerId names,
 * then calls onCreate and start. Lanes posted to NavLaneViewModel are drawn only while isLaneShow
 * is true, or later on a layout or configuration change. Route-guide type changes set the map-mode
 * state, and onDestroy clears the lanes and the observers.
 */
package com.baidu.navisdk.pronavi

import android.app.Application
import android.content.res.Configuration
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.data.vm.NavLaneViewModel
import com.baidu.navisdk.pronavi.data.vm.routeguide.RouteGuideTypeViewModel
import com.baidu.navisdk.pronavi.ui.base.ModuleContext
import com.baidu.navisdk.pronavi.ui.lane.RG3DLaneComponent
import com.baidu.navisdk.pronavi.ui.lane.RG3DLaneLineView
import com.baidu.navisdk.ui.routeguide.mapmode.MapModeController
import com.baidu.navisdk.ui.routeguide.model.RouteGuideStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RG3DLaneComponentTest {
    private val context = ModuleContext(RuntimeEnvironment.getApplication())
    private val lanes = context.get(NavLaneViewModel::class.java)!!
    private val component = RG3DLaneComponent(context)
    /**
     * The child carries the container id the component asks for; without it findViewById returns
     * null and setup fails.
     */
    private val root = FrameLayout(context).apply { addView(FrameLayout(context).apply { id = R.id.bn_rg_main_guide_car_container }) }
    private val view = component.createView(0, root) as RG3DLaneLineView

    init {
        root.findViewById<FrameLayout>(component.getContainerId())!!.addView(view)
        component.onCreate()
        component.start()
    }

    @Test
    fun drawsLanesSetsMapModeAndReleases() {
        // A second createView returns the same instance.
        assertSame(view, component.createView(0, root))
        lanes.isLaneShow = true
        lanes.laneListLiveData.value = arrayListOf(0, 1)
        assertEquals(listOf(0, 1), view.lanes)

        val types = context.get(RouteGuideTypeViewModel::class.java)!!
        RouteGuideStatus.getInstance().isInRouteGuide = true
        lanes.isLaneAvailable = true
        // State starts at 0, so the 7 below is written by the type change, with guiding and lane
        // availability both on.
        MapModeController.state = 0
        types.typeStateLiveData.value = 1
        assertEquals(7, MapModeController.state)
        MapModeController.laneMode = true
        // Type 2 clears laneMode.
        types.typeStateLiveData.value = 2
        assertFalse(MapModeController.laneMode)

        component.onDestroy()
        assertEquals(emptyList<Int>(), view.lanes)
        assertFalse(lanes.laneListLiveData.hasObservers())
    }

    @Test
    fun lanesPostedWhileHiddenAreDrawnOnSizeOrConfigurationChange() {
        lanes.laneListLiveData.value = arrayListOf(1, 0)
        // isLaneShow starts false on each test's fresh view model, so the list is held, not drawn.
        assertEquals(emptyList<Int>(), view.lanes)
        lanes.isLaneShow = true
        root.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY))
        root.layout(0, 0, 300, 60)
        assertEquals(listOf(1, 0), view.lanes)
        // Hidden again, a new list is posted; showing it and changing configuration, with no
        // layout pass, draws it.
        lanes.isLaneShow = false
        lanes.laneListLiveData.value = arrayListOf(1, 1, 0)
        lanes.isLaneShow = true
        component.onConfigurationChanged(Configuration())
        assertEquals(listOf(1, 1, 0), view.lanes)
    }
}
