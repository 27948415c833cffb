// Stand-in for the SDK's API center request and result: an API id with named parameters, and the data answered.
package com.baidu.navisdk.apicenter

class ApiRequest(private val apiId: Int, private val params: Map<String, Any?> = emptyMap()) {
    fun getApiId() = apiId
    fun getString(key: String) = params[key] as String?
    fun getInt(key: String) = params[key] as Int? ?: 0
    fun getBoolean(key: String) = params[key] as Boolean? ?: false
    fun getObject(key: String) = params[key]
}

class ApiResult {
    private var data: Any? = null

    fun getData() = data
    fun setData(data: Any?) = apply { this.data = data }

    companion object {
        fun create() = ApiResult()
    }
}
