/*
 * Runs a check at once and then every five seconds on the main looper for the one activity it
 * holds. Each check asks for location permission unless an answer is pending, and opens location
 * settings once each time both GPS and network providers are off. Only handlePermissionResult
 * clears the pending flag, and onDestroy stops the loop and lets the activity go.
 */
package com.ixrania.taxidriver.navi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * While guiding, checks every few seconds that location may be read and is switched on.
 */
object LocationServiceHelper {
    private const val REQUEST_CODE = 0x2001
    private const val INTERVAL = 5000L
    private val handler = Handler(Looper.getMainLooper())
    private var activity: Activity? = null
    /**
     * Cleared whenever a provider is on, so settings reopen only after location goes off again.
     */
    private var settingsOpened = false
    private var waitingForAnswer = false
    private val check = object : Runnable {
        override fun run() {
            checkNow()
            // The runnable re-posts itself, so the loop runs until removeCallbacks.
            handler.postDelayed(this, INTERVAL)
        }
    }

    @JvmStatic
    fun startLocationCheck(activity: Activity) {
        this.activity = activity
        settingsOpened = false
        waitingForAnswer = false
        // Drops a pending run first, so a second start does not run two loops.
        handler.removeCallbacks(check)
        check.run()
    }

    @JvmStatic
    fun handlePermissionResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) {
            waitingForAnswer = false
            // Only the first result, fine location, decides; a grant re-checks at once instead of
            // waiting for the next tick.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkNow()
            }
        }
    }

    @JvmStatic
    fun onDestroy() {
        handler.removeCallbacks(check)
        activity = null
    }

    private fun checkNow() {
        val activity = activity ?: return
        // The provider check below still runs while permission is being asked.
        if (!waitingForAnswer && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            waitingForAnswer = true
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_CODE
            )
        }
        val locationManager = activity.getSystemService(Activity.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        ) {
            settingsOpened = false
        } else if (!settingsOpened) {
            settingsOpened = true
            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }
}
