// Stand-in for Flutter's BinaryMessenger: the link between native channels and the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers a MethodChannel.MethodCallHandler or an EventChannel.StreamHandler under a channel name. */
    void setMessageHandler(String channel, Object handler);

    /** Sends a method call from native code to Dart. */
    void send(String channel, String method, Object arguments);
}
