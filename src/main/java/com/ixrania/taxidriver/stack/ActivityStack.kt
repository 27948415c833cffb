/*
 * Keeps activities in the order addActivity pushed them; finishActivity pops and finishes the
 * newest and does nothing when the stack is empty.
 */
package com.ixrania.taxidriver.stack

import android.app.Activity
import java.util.Stack

object ActivityStack {
    @JvmStatic
    val activityStack = Stack<Activity>()

    @JvmStatic
    fun addActivity(activity: Activity) {
        activityStack.push(activity)
    }

    /**
     * Closes the newest activity.
     */
    @JvmStatic
    fun finishActivity() {
        if (activityStack.isNotEmpty()) {
            activityStack.pop().finish()
        }
    }
}
