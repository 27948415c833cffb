/*
 * Checks that ProNaviDataStore writes hasRoutes only on change, keeps the latest routes list, and
 * carries the map-switch setting into mapSwitch.
 */
package com.baidu.navisdk.pronavi

import android.app.Application
import com.baidu.navisdk.comapi.setting.BNCommSettingManager
import com.baidu.navisdk.model.datastruct.RouteData
import com.baidu.navisdk.pronavi.data.model.ProNaviDataStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProNaviDataStoreTest {
    @Test
    fun hasRoutesIsWrittenOnlyWhenItChanges() {
        // Set before the store is built; the last assertion expects mapSwitch to hold it.
        BNCommSettingManager.getInstance().isShowMapSwitch = 3
        val store = ProNaviDataStore()
        val seen = ArrayList<Boolean>()
        store.hasRoutes.observeForever { seen.add(it) }
        store.setRoutes(null)
        store.setRoutes(emptyList())
        store.setRoutes(listOf(RouteData()))
        store.setRoutes(listOf(RouteData(), RouteData()))
        // null and an empty list give one false; one route and then two routes give one true.
        assertEquals(listOf(false, true), seen)
        assertEquals(2, store.routes.value!!.size)
        assertEquals(3, store.mapSwitch.value)
    }
}
