// Stand-in for Flutter's DartExecutor: an engine's messenger. No Dart runs here; the host that plays
// the Dart side (the console, a test) sets DartExecutor.dart and calls the handlers registered here.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DartExecutor implements BinaryMessenger {
    /** Every running engine's messenger, oldest first. */
    public static final List<DartExecutor> live = new ArrayList<>();
    /** The Dart side, or null when nothing plays it. */
    public static Dart dart;

    /** Channel name to MethodChannel.MethodCallHandler or EventChannel.StreamHandler. */
    public final Map<String, Object> handlers = new HashMap<>();

    public DartExecutor() {
        live.add(this);
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
        if (dart != null && handler instanceof EventChannel.StreamHandler) {
            dart.onStream(channel, (EventChannel.StreamHandler) handler);
        }
    }

    @Override
    public void send(String channel, String method, Object arguments) {
        if (dart != null) {
            dart.onInvoke(channel, method, arguments);
        }
    }

    public interface Dart {
        /** A method call from native code. */
        void onInvoke(String channel, String method, Object arguments);

        /** An event channel that Dart may listen to. */
        void onStream(String channel, EventChannel.StreamHandler handler);
    }

    /** Where an engine's Dart code would start; no Dart runs here. */
    public static final class DartEntrypoint {
        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
        }
    }
}
