// Stand-in for the SDK's framework interface: holds the listener told of service-area list changes.
package com.baidu.navisdk.framework.interfaces

import com.baidu.navisdk.module.pronavi.model.ServiceAreaItem

object NavFramework {
    fun interface ServiceAreaListener {
        fun onServiceAreaListChanged(list: List<ServiceAreaItem>)
    }

    private var serviceAreaListener: ServiceAreaListener? = null

    fun getInstance() = this
    fun getServiceAreaListener() = serviceAreaListener
    fun setServiceAreaListener(listener: ServiceAreaListener?) {
        serviceAreaListener = listener
    }
}
