// Stand-in for the SDK's lane view model: the lanes and lane lines that guidance posts, and whether lanes are available and shown.
package com.baidu.navisdk.pronavi.data.vm

import com.baidu.navisdk.framework.lifecycle.ObservableValue

class NavLaneViewModel {
    val laneListLiveData = ObservableValue<ArrayList<Int>>()
    val laneLineItemsLiveData = ObservableValue<ArrayList<Int>>()
    var isLaneAvailable = false
    var isLaneShow = false
}
