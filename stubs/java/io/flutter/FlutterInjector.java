// Stand-in for the Flutter embedding's FlutterInjector: where the app's Dart bundle would be found.
package io.flutter;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }

    public static final class FlutterLoader {
        /** The assets folder that a Flutter build packs its Dart bundle into. */
        public String findAppBundlePath() {
            return "flutter_assets";
        }
    }
}
