package com.ixrania.taxidriver

import com.baidu.mapapi.SDKInitializer
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.ixrania.taxidriver.console.Console
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Starts the app through its console, as `bash examples/run.sh` does, with the navigation SDK
 * stand-in's static state reset, since Robolectric keeps classes between tests.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ConsoleCase {
    private val printed = ByteArrayOutputStream()
    protected val console = Console()

    @Before
    fun start() {
        ReflectionHelpers.setStaticField(SDKInitializer::class.java, "initialized", false)
        ReflectionHelpers.setField(BaiduNaviManagerFactory.getBaiduNaviManager(), "inited", false)
        ReflectionHelpers.setField(BaiduNaviManagerFactory.getRoutePlanManager(), "route", null)
        console.out = PrintStream(printed, true)
        console.start()
    }

    /** Types the lines into the console; returns what it printed for them. */
    protected fun type(vararg lines: String): String {
        printed.reset()
        lines.forEach(console::type)
        return printed.toString()
    }

    protected fun navi(method: String, json: String = "") = "com.xiaoka.taxidriver/baidu_navi $method $json".trim()

    protected fun initKey() = type(navi("initBaiduKey", """{"config":"{\"apiKey\":\"key-1\"}"}"""))

    protected fun calculate(endLatlng: String = """{\"latitude\":39.95,\"longitude\":116.45}""", fullNavi: Boolean = false) =
        type(navi("calculate", """{"location":"{\"latitude\":39.90,\"longitude\":116.40}","endLatlng":"$endLatlng",""" +
                """"bottomViewHeight":120.0,"safeViewManageTop":60.0,"fullNavi":$fullNavi}"""))
}
