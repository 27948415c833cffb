// Stand-in for Flutter's FlutterEngine: its messenger and navigation channel; no Dart VM runs.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    /** Stops the engine: its messenger leaves the live ones, so Dart no longer reaches its handlers. */
    public void destroy() {
        DartExecutor.live.remove(dartExecutor);
    }

    public static final class NavigationChannel {
        public String initialRoute = "/";

        public void setInitialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
        }
    }
}
