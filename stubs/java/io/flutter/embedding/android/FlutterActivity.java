// Stand-in for Flutter's FlutterActivity: makes its engine, lets the subclass configure it, and shows
// a plain placeholder where Flutter would draw.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(new FlutterEngine(this));
        TextView placeholder = new TextView(this);
        placeholder.setText("Flutter");
        setContentView(placeholder);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
