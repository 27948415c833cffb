// Stand-in for the guidance engine's native interface: the service areas ahead on the route (JSON, as fed in) and the subscriptions set on it.
package com.baidu.navisdk.jni.nativeif

import org.json.JSONArray

object JNIGuidanceControl {
    var serviceAreas = JSONArray()
    val subscribedIds = LinkedHashSet<String>()

    fun getInstance() = this
    fun setServiceSubscribedInfo(id: String, subscribed: Boolean) {
        if (subscribed) subscribedIds.add(id) else subscribedIds.remove(id)
    }
}
