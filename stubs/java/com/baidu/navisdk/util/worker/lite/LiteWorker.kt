// Stand-in for the SDK's lite worker pool: runs each submitted task in turn on the main looper.
package com.baidu.navisdk.util.worker.lite

import android.os.Handler
import android.os.Looper

abstract class LiteTask(val name: String) : Runnable

object LiteWorker {
    fun submit(task: LiteTask) = Handler(Looper.getMainLooper()).post(task)
}
