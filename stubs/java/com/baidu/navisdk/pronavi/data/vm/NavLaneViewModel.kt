// Stand-in for the SDK's lane view model: the lanes and lane lines that guidance posts, and whether lanes are available and shown.
package com.baidu.navisdk.pronavi.data.vm

import androidx.lifecycle.MutableLiveData

class NavLaneViewModel {
    val laneListLiveData = MutableLiveData<ArrayList<Int>>()
    val laneLineItemsLiveData = MutableLiveData<ArrayList<Int>>()
    var isLaneAvailable = false
    var isLaneShow = false
}
