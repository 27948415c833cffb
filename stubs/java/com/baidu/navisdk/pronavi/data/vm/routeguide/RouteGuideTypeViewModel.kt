// Stand-in for the SDK's route-guide type view model: the guidance type state that it posts.
package com.baidu.navisdk.pronavi.data.vm.routeguide

import androidx.lifecycle.MutableLiveData

class RouteGuideTypeViewModel {
    val typeStateLiveData = MutableLiveData<Int>()
}
