/*
 * Reads the IMEI, the subscriber id and the SIM operator name through one helper that returns ""
 * when the value is null or when reading it throws a SecurityException.
 */
package com.ixrania.taxidriver

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager

/**
 * Reads the phone's identity; "" where the system refuses it or has none.
 */
@SuppressLint("MissingPermission", "HardwareIds")
object MobileInfoUtil {
    fun getIMEI(context: Context): String = read(context) { it.imei }

    fun getIMSI(context: Context): String = read(context) { it.subscriberId }

    fun operatorName(context: Context): String = read(context) { it.simOperatorName }

    /**
     * Only SecurityException is caught; any other exception from the lookup or the getter reaches
     * the caller.
     */
    private fun read(context: Context, value: (TelephonyManager) -> String?): String {
        return try {
            value(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager) ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }
}
