// Stand-in for the SDK's UI module framework: the module context (app context plus shared view models) and the base of its UI modules, a LifecycleOwner.
package com.baidu.navisdk.pronavi.ui.base

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class ModuleContext(base: Context) : ContextWrapper(base) {
    private val viewModels = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(cls: Class<T>): T? = viewModels.getOrPut(cls) { cls.getDeclaredConstructor().newInstance() } as T
}

abstract class RGUiModuleGroup<C : ModuleContext>(protected val context: C) : LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle
        get() = registry
    val tag: String
        get() = getViewName()

    abstract fun getViewName(): String
    abstract fun getContainerId(): Int
    abstract fun createView(orientation: Int, view: View): View

    open fun onCreate() {
        registry.currentState = Lifecycle.State.CREATED
    }

    open fun onStart() {}

    /** The framework starts a module: its lifecycle reaches STARTED, then onStart runs. */
    fun start() {
        registry.currentState = Lifecycle.State.STARTED
        onStart()
    }

    open fun onConfigurationChanged(newConfig: Configuration) {}

    open fun onDestroy() {
        registry.currentState = Lifecycle.State.DESTROYED
    }
}
