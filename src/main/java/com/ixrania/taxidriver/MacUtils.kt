package com.ixrania.taxidriver

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager

object MacUtils {
    /**
     * The Wi-Fi MAC as "aa:bb:cc:dd:ee:ff"; "" where the system refuses it or has none.
     */
    @SuppressLint("HardwareIds")
    fun getMobileMAC(context: Context): String {
        return try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiManager.connectionInfo?.macAddress?.lowercase() ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }
}
