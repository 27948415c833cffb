/*
 * Holds process-wide Flutter state: one FlutterEngineGroup built in onCreate, plus a channel map
 * and a page stack shared through the companion. removePage drops only the channel; the page stack
 * keeps its entry.
 */
package com.ixrania.taxidriver

import android.app.Application
import com.ixrania.taxidriver.stack.PageModel
import com.ixrania.taxidriver.stack.PageStack
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.plugin.common.MethodChannel

class MyApplication : Application() {
    /**
     * Reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var flutterEngineGroup: FlutterEngineGroup

    override fun onCreate() {
        super.onCreate()
        flutterEngineGroup = FlutterEngineGroup(this)
    }

    companion object {
        /**
         * Channels of the Flutter pages opened over the guide screen, by channel name.
         */
        @JvmField
        val cacheMethodChannel: MutableMap<String, MethodChannel?> = LinkedHashMap()

        @JvmField
        val pageStack = PageStack()

        @JvmStatic
        fun putPage(name: String, channel: MethodChannel) {
            // Reusing a name replaces its channel but pushes a second page.
            cacheMethodChannel[name] = channel
            pageStack.push(PageModel(name))
        }

        @JvmStatic
        fun removePage(name: String) {
            cacheMethodChannel.remove(name)
        }
    }
}
