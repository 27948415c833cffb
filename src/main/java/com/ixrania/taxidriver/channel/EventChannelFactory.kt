/*
 * Registers one event channel per handler on the engine's messenger, named by its channelName,
 * with the handler answering listen and cancel.
 */
package com.ixrania.taxidriver.channel

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel

class EventChannelFactory(private val flutterEngine: FlutterEngine) {
    fun createEventChannels(handlers: List<EventChannelHandler>) {
        for (handler in handlers) {
            EventChannel(flutterEngine.dartExecutor.binaryMessenger, handler.channelName).setStreamHandler(handler)
        }
    }
}
