/*
 * Each subclass only fixes a channel name from Constant. The shared base stores the sink under
 * that name on listen and removes it on cancel, so senders find a sink only while Dart listens.
 */
package com.ixrania.taxidriver.channel

import com.ixrania.taxidriver.constant.Constant
import io.flutter.plugin.common.EventChannel

/**
 * Handles one event channel: its sink is kept in EventSinkManager while Dart listens.
 */
open class EventChannelHandler(val channelName: String) : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        // A second listen replaces the earlier sink.
        EventSinkManager.getInstance().put(channelName, events)
    }

    override fun onCancel(arguments: Any?) {
        EventSinkManager.getInstance().remove(channelName)
    }
}

class OnRemainInfoUpdateEventHandler : EventChannelHandler(Constant.REMAININFO_UPDATE_EVENT_CHANNEL)

class OnNaviLatLngEventHandler : EventChannelHandler(Constant.EVENT_CHANNEL_CALLBACK_NAVI_LAT_LNG)

class OnYawEventHandler : EventChannelHandler(Constant.YAW_EVENT_CHANNEL)

class OnCalcRouteHandler : EventChannelHandler(Constant.CALC_EVENT_CHANNEL)
