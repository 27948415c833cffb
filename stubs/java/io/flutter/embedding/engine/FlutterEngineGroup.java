// Stand-in for Flutter's FlutterEngineGroup: makes engines that run an entrypoint, optionally on a route.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineGroup {
    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint) {
        return new FlutterEngine(context);
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint, String initialRoute) {
        FlutterEngine engine = createAndRunEngine(context, entrypoint);
        engine.getNavigationChannel().setInitialRoute(initialRoute);
        return engine;
    }
}
