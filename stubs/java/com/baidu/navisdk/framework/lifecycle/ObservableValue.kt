// Stand-in for the SDK's observable value: an androidx MutableLiveData, with or without a first value.
package com.baidu.navisdk.framework.lifecycle

import androidx.lifecycle.MutableLiveData

class ObservableValue<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)
}
