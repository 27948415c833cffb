// Stand-in for the SDK's log modules and string utilities: a module logs to android.util.Log while enabled.
package com.baidu.navisdk.util.common

import android.util.Log

enum class LogModule {
    PRO_NAV;

    var isEnable = false

    fun isDebugEnabled() = isEnable
    fun isErrorEnabled() = isEnable
    fun printLog(tag: String, msg: String) = debug(tag, msg)
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

object StringUtils {
    fun isEmpty(s: String?) = s.isNullOrEmpty()
}
