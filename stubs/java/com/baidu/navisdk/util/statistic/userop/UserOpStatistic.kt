// Stand-in for the SDK's user-operation statistics: keeps each event added, as "key=value".
package com.baidu.navisdk.util.statistic.userop

object UserOpStatistic {
    val events = ArrayList<String>()

    fun getInstance() = this
    fun add(key: String, value: String, extra1: String? = null, extra2: String? = null) {
        events.add("$key=$value")
    }
}
