package com.ixrania.taxidriver.channel;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.EventChannel;

/**
 * The sinks of the event channels that Dart listens to, by channel name.
 */
public class EventSinkManager {
    private static final EventSinkManager INSTANCE = new EventSinkManager();
    private final Map<String, EventChannel.EventSink> sinks = new HashMap<>();

    public static EventSinkManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the sink, or null when nobody listens on that channel
     */
    public EventChannel.EventSink getEventSink(String channelName) {
        return sinks.get(channelName);
    }

    void put(String channelName, EventChannel.EventSink sink) {
        sinks.put(channelName, sink);
    }

    void remove(String channelName) {
        sinks.remove(channelName);
    }
}
