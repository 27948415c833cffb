/*
 * Runs the app under Robolectric and stands in for everything around it, driven by text commands
 * read one per line from standard input. start sends the log and every Dart-side call and event
 * stream to out, then opens the launcher activity. Each command is handled by command and followed
 * by settle, which idles the main looper in 4-second steps. Through system, settle also starts the
 * activities and services the app asked for, destroys stopped services, records permission
 * requests, prints broadcasts and tears down finished activities, repeating until a pass finds
 * nothing new. activities is the back stack with the top screen last.
 */
package com.ixrania.taxidriver.console

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.ixrania.taxidriver.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.PrintStream
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's start: under Robolectric it brings up MyApplication and MainActivity as Android would,
 * then plays the hosts (Flutter's Dart side, the Android system, the user and the GPS) for the
 * commands it reads, one a line, from standard input. ../shared/CONSOLE.md lists them.
 */
@RunWith(RobolectricTestRunner::class)
class Console {
    /**
     * Used by show to print any reply, event or argument that is not already a String.
     */
    private val gson = Gson()
    /**
     * A getter, so every use reads the current application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * The back stack, with the top screen last. open pushes onto it and system removes finished
     * screens from it.
     */
    private val activities = ArrayList<ActivityController<out Activity>>()
    /**
     * One controller per service class name. It is created the first time that service is started
     * and destroyed when the service is stopped.
     */
    private val services = HashMap<String, ServiceController<out Service>>()
    /**
     * How many entries of shadowApp.broadcastIntents have been printed so far; that list only
     * grows, so this count works as an index into it.
     */
    private var broadcastsSeen = 0
    /**
     * The last request seen for each activity, so the same request object is not offered to allow
     * or deny twice.
     */
    private val requestsSeen = HashMap<Activity, ShadowActivity.PermissionsRequest>()
    /**
     * The request that allow or deny will answer. A newer request replaces it, and answering
     * clears it.
     */
    private var permissionRequest: Pair<Activity, ShadowActivity.PermissionsRequest>? = null
    /** The screen that `home` left, until it comes back. */
    private var left: ActivityController<out Activity>? = null

    /** Where replies, events, calls to Dart, what the system is asked and the app's log lines go. */
    var out: PrintStream = System.out

    @Test
    fun run() {
        start()
        // Reads until end of input. Blank lines are skipped and the others are trimmed before they
        // are handled.
        System.`in`.bufferedReader().forEachLine { if (it.isNotBlank()) type(it.trim()) }
    }

    fun start() {
        ShadowLog.stream = out
        // Every channel call from the app to Dart is printed. An event stream is listened to as
        // soon as the app opens it, with null arguments, and each event, error or end is printed.
        DartExecutor.dart = object : DartExecutor.Dart {
            override fun onInvoke(channel: String, method: String, arguments: Any?) =
                out.println("dart $channel.$method(${show(arguments)})")

            override fun onStream(channel: String, handler: EventChannel.StreamHandler) =
                handler.onListen(null, object : EventChannel.EventSink {
                    override fun success(event: Any?) = out.println("event $channel: ${show(event)}")
                    override fun error(code: String?, message: String?, details: Any?) =
                        out.println("event $channel: error $code $message")

                    override fun endOfStream() = out.println("event $channel: end")
                })
        }
        // The launcher intent for MainActivity; open pushes it as the first screen, and settle
        // then runs whatever it starts.
        open(Intent(app, MainActivity::class.java).setAction(Intent.ACTION_MAIN))
        settle()
    }

    /**
     * Public so a test can drive commands directly; each command is followed by settle.
     */
    fun type(line: String) {
        command(line)
        settle()
    }

    /** The top screen. */
    fun top(): Activity? = activities.lastOrNull()?.get()

    private fun command(line: String) {
        // Splits into at most three parts, so the third part keeps its spaces: auth login {"a": 1}
        // becomes auth, login and {"a": 1}.
        val words = line.split(Regex("\\s+"), 3)
        val top = activities.lastOrNull()
        when (words[0]) {
            "allow", "deny" -> answerPermissions(words[0] == "allow")
            "overlay" -> ShadowSettings.setCanDrawOverlays(true)
            "gps" -> shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = words[1].toDouble()
                    longitude = words[2].toDouble()
                    // A fix stamped with the current time and an accuracy of 5 m is handed to the
                    // LocationManager shadow.
                    time = System.currentTimeMillis()
                    accuracy = 5f
                })
            "back" -> top?.get()?.onBackPressed()
            "home" -> left = top?.pause()?.stop()
            "front" -> bringBack()
            "click" -> {
                // Resolves the view id by name in the app's package. An unknown name resolves to
                // 0, which finds no view.
                val view = top?.get()?.findViewById<View>(app.resources.getIdentifier(words[1], "id", app.packageName))
                if (view == null) out.println("no view ${words[1]}") else view.performClick()
            }
            else -> if (words.size < 2) out.println("unknown command: $line") else
                call(words[0], words[1], words.getOrNull(2)?.let { value(JsonParser.parseString(it)) })
        }
    }

    /** Calls a method on a channel as Dart would, on the newest engine that registered the channel. */
    private fun call(channel: String, method: String, arguments: Any?) {
        // Searches engines from newest to oldest and takes the first handler for this channel that
        // is a MethodCallHandler.
        val handler = DartExecutor.live.asReversed().firstNotNullOfOrNull {
            it.handlers[channel] as? MethodChannel.MethodCallHandler
        } ?: return out.println("error $channel.$method: no handler")
        // Set by the first reply that is printed, which ends the wait below early.
        val replied = AtomicBoolean()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) = reply("reply $channel.$method: ${show(result)}")
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) =
                reply("error $channel.$method: $errorCode $errorMessage")

            override fun notImplemented() = reply("notImplemented $channel.$method")

            private fun reply(text: String) {
                // As in Flutter, a reply is taken on the main thread only.
                check(Looper.myLooper() == Looper.getMainLooper()) { "reply to $channel.$method off the main thread" }
                out.println(text)
                replied.set(true)
            }
        }
        try {
            // A RuntimeException thrown by the handler is reported as an error reply, not allowed
            // to end the console.
            handler.onMethodCall(MethodCall(method, arguments), result)
        } catch (e: RuntimeException) {
            result.error("error", e.toString(), null)
        }
        // Replies may come from background threads: wait a moment for them.
        val until = System.currentTimeMillis() + 1000
        // Waits up to one second, idling the main looper every 20 ms so replies posted to it are
        // delivered. A reply posted to the main looper later still prints the next time the looper
        // runs.
        while (!replied.get() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Answers the last permission request as the system's dialog would. */
    private fun answerPermissions(allow: Boolean) {
        // With no request pending, the command just prints a notice.
        val (asking, request) = permissionRequest ?: return out.println("no permission request")
        permissionRequest = null
        val names = request.requestedPermissions
        // Permissions are granted to the app's shadow only when allowed. A denial leaves any
        // earlier grant in place.
        if (allow) shadowOf(app).grantPermissions(*names)
        // One result per requested name, all the same: granted for allow, denied for deny.
        val grants = IntArray(names.size) {
            if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants)
        // Delivers the answer to the asking activity the way the framework does, through
        // Activity's dispatchRequestPermissionsResult with the request code and an intent that
        // carries the names and results.
        ReflectionHelpers.callInstanceMethod<Unit>(
            Activity::class.java, asking, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode),
            ClassParameter.from(Intent::class.java, answer)
        )
    }

    /** Runs the main looper with the clock moved on, and plays the system for what the app started. */
    private fun settle() {
        do {
            // Each pass moves the clock 4 s, so delayed posts due within that time run, then
            // repeats for as long as system did something new.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        } while (system())
    }

    /**
     * Returns true when it started, stopped, printed or tore down anything. A newly recorded
     * permission request alone does not count.
     */
    private fun system(): Boolean {
        val shadowApp = shadowOf(app)
        var any = false
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            any = true
            val name = intent.component?.className
            // An intent without a component is only printed with its action and data, and is never
            // opened.
            if (name == null) {
                out.println("intent ${intent.action} ${intent.data ?: ""}".trim())
                continue
            }
            out.println("activity ${name.substringAfterLast('.')} ${extras(intent.extras)}".trim())
            open(intent)
        }
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            any = true
            val name = intent.component!!.className
            out.println("service ${name.substringAfterLast('.')} ${extras(intent.extras)}".trim())
            // A service already started is reused. startId is the number of services held, so the
            // second distinct service gets 2, and a repeat start of the first still gets 2.
            val service = services.getOrPut(name) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
            }
            service.get().onStartCommand(intent, 0, services.size)
        }
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            val name = intent.component!!.className
            // A stop for a service not started here is skipped and does not count as activity.
            val service = services.remove(name) ?: continue
            any = true
            out.println("stopped ${name.substringAfterLast('.')}")
            service.destroy()
        }
        for (activity in activities) {
            val request = shadowOf(activity.get()).lastRequestedPermission
            // put returns the request stored before. A different object means a new request, which
            // becomes the pending one; the same object seen again is ignored.
            if (request != null && request !== requestsSeen.put(activity.get(), request)) {
                permissionRequest = activity.get() to request
            }
        }
        val broadcasts = shadowApp.broadcastIntents
        // Prints only broadcasts added since the last pass, then moves the index past them.
        while (broadcastsSeen < broadcasts.size) {
            any = true
            out.println("broadcast ${broadcasts[broadcastsSeen++].action}")
        }
        // filter iterates over a copy, so removing from activities inside the loop is allowed.
        for (finished in activities.filter { it.get().isFinishing }) {
            any = true
            out.println("finished ${finished.get().javaClass.simpleName}")
            // Checked before the removal: only when the finished screen was on top does the screen
            // under it restart and resume.
            val wasTop = finished === activities.last()
            activities.remove(finished)
            finished.pause().stop().destroy()
            if (wasTop) activities.lastOrNull()?.restart()?.resume()
        }
        return any
    }

    /** Starts an activity of the app on top; one of the same class already on top gets the intent. */
    private fun open(intent: Intent) {
        // Works like singleTop: if the top screen is already of this class, it receives the intent
        // instead of a new screen being pushed.
        val top = activities.lastOrNull()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        if (top != null && top.get().javaClass == cls) {
            top.newIntent(intent)
            // If that top screen is the one home left, it is resumed as well.
            if (top === left) bringBack()
            return
        }
        // The old top is paused and stopped before the new screen is set up, which takes it
        // through create, start and resume.
        top?.pause()?.stop()
        activities.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /**
     * Resumes the screen that home stopped, if there is one, and forgets it either way.
     */
    private fun bringBack() {
        left?.restart()?.resume()
        left = null
    }

    /**
     * Keys are sorted so the output is stable, for example {a=1, b=x}. A missing bundle gives "".
     */
    private fun extras(bundle: Bundle?): String =
        bundle?.keySet()?.sorted()?.joinToString(", ", "{", "}") { "$it=${bundle.get(it)}" } ?: ""

    /**
     * A String is printed as it is, without quotes; any other value, including null, goes through
     * Gson.
     */
    private fun show(value: Any?): String = value as? String ?: gson.toJson(value)

    /** A JSON value as Flutter's codec hands it to Java: maps, lists, Integer or Long, Double. */
    private fun value(json: JsonElement): Any? = when {
        json.isJsonNull -> null
        json.isJsonObject -> json.asJsonObject.entrySet().associateTo(HashMap()) { it.key to value(it.value) }
        json.isJsonArray -> json.asJsonArray.map { value(it) }
        json.asJsonPrimitive.isBoolean -> json.asBoolean
        json.asJsonPrimitive.isString -> json.asString
        else -> json.asString.let { it.toIntOrNull() ?: it.toLongOrNull() ?: it.toDouble() }
    }
}
