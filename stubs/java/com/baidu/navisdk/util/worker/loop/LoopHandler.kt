// Stand-in for the SDK's loop handler: a Handler on the main looper that hands each message to onMessage.
package com.baidu.navisdk.util.worker.loop

import android.os.Handler
import android.os.Looper
import android.os.Message

abstract class LoopHandler : Handler(Looper.getMainLooper()) {
    abstract fun onMessage(msg: Message)

    override fun handleMessage(msg: Message) = onMessage(msg)
}
