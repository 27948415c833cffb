// Stand-in for the SDK's user-operation statistics: nothing is collected here.
package com.baidu.navisdk.util.statistic.userop

object UserOpStatistic {
    fun getInstance() = this
    fun add(key: String, value: String, extra1: String? = null, extra2: String? = null) {
    }
}
