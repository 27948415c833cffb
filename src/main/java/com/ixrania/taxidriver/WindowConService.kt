/*
 * Shows one overlay TextView at the end edge, vertically centred, whose text is the window_status
 * entry at the latest status extra. Each start command updates the status and the text, and the
 * first one creates and adds the view. Nothing is shown while overlay permission is missing. A tap
 * opens the guide screen for status 3 and MainActivity otherwise, and onDestroy removes the view.
 */
package com.ixrania.taxidriver

import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.ixrania.taxidriver.navi.NaviGuideActivity

/**
 * The floating window over other apps. The "status" extra: 0 offline, 1 online, 2 running,
 * 3 navigating (from the guide screen). A tap brings the app back.
 */
class WindowConService : Service() {
    private var floatView: TextView? = null
    /**
     * The click listener reads this at tap time, so a tap follows the latest start command, not
     * the one that built the view.
     */
    private var status = 0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        status = intent?.getIntExtra("status", 0) ?: 0
        if (Settings.canDrawOverlays(this)) {
            showFloatView()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun showFloatView() {
        // The view is built and added only once; later calls just change its text.
        val view = floatView ?: TextView(this).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setPadding(24, 16, 24, 16)
            setOnClickListener {
                val target = if (status == 3) NaviGuideActivity::class.java else MainActivity::class.java
                startActivity(Intent(this@WindowConService, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            // Not focusable, so keys and input focus stay with whatever app is underneath.
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            )
            params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            (getSystemService(WINDOW_SERVICE) as WindowManager).addView(this, params)
            floatView = this
        }
        // A status outside the array's range throws ArrayIndexOutOfBoundsException.
        view.text = resources.getStringArray(R.array.window_status)[status]
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        floatView?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        floatView = null
    }
}
