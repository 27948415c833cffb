// Stand-in for the SDK's guidance logic framework: the logic context holding the data models, the base of its logic services, their state logic.
package com.baidu.navisdk.pronavi.logic.base

import android.os.Bundle
import android.os.Message
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.comapi.routeplan.v2.RoutePlanObserver

open class RGLogicContext {
    private val models = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getDataModel(cls: Class<T>): T = models.getOrPut(cls) { cls.getDeclaredConstructor().newInstance() } as T
}

open class RGStateLogic

abstract class RGBaseLogicService<C : RGLogicContext>(protected val context: C) {
    val tag: String
        get() = getServiceName()

    abstract fun getServiceName(): String
    abstract fun getMsgTypes(): IntArray
    abstract fun provideStateLogic(): RGStateLogic?
    abstract fun provideRoutePlanCallback(): RoutePlanObserver?
    open fun handleMessage(msg: Message) {}
    open fun execute(api: ApiRequest): ApiResult? = null
    open fun release() {}
    protected fun getMessageBundle(msg: Message?): Bundle? = msg?.peekData()
}
