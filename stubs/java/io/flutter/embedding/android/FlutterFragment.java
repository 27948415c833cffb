// Stand-in for Flutter's FlutterFragment: a plain placeholder view naming its cached engine's route.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing cached engine yields a routeless placeholder here; Flutter's fragment throws
        // IllegalStateException.
        FlutterEngine engine = FlutterEngineCache.getInstance().get(requireArguments().getString("cached_engine_id"));
        TextView placeholder = new TextView(inflater.getContext());
        placeholder.setText("Flutter " + (engine == null ? "" : engine.getNavigationChannel().initialRoute));
        return placeholder;
    }

    public static class CachedEngineFragmentBuilder {
        private final Bundle args = new Bundle();

        CachedEngineFragmentBuilder(String engineId) {
            args.putString("cached_engine_id", engineId);
        }

        /**
         * Ignored here; Flutter's builder stores the flag in the fragment's arguments.
         */
        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean attach) {
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
