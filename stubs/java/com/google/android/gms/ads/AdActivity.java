/*
 * Stand-in for the full-screen ad screen of the ad SDKs that can't be had here (Google Mobile Ads,
 * StartApp, MobFox): one placeholder Activity that shows a plain box with "Ad" and the network's
 * name, and a close button. show() starts it; the Runnable given runs on the main looper when it
 * closes, exactly once.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AdActivity extends Activity {
    private static final String EXTRA_NETWORK = "stand_in_ad_network";
    private static final String EXTRA_ID = "stand_in_ad_id";
    private static final Map<Integer, Runnable> onClosed = new HashMap<>();
    private static int nextId;

    /** Shows the placeholder ad of this network; onClose (may be null) runs once it is closed. */
    public static synchronized void show(Context context, String network, Runnable onClose) {
        int id = nextId++;
        onClosed.put(id, onClose);
        Intent intent = new Intent(context, AdActivity.class).putExtra(EXTRA_NETWORK, network).putExtra(EXTRA_ID, id);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The banner placeholder of a network: a dark box reading "Ad · " and the network's name. */
    public static TextView bannerBox(Context context, String network, View.OnClickListener onClick) {
        TextView box = new TextView(context);
        box.setText("Ad · " + network);
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.rgb(38, 50, 56));
        box.setOnClickListener(onClick);
        return box;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.rgb(38, 50, 56));
        TextView label = new TextView(this);
        label.setText("Ad · " + getIntent().getStringExtra(EXTRA_NETWORK));
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        box.addView(label);
        Button close = new Button(this);
        close.setText("Cerrar");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        box.addView(close);
        setContentView(box);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing()) return;
        final Runnable closed;
        synchronized (AdActivity.class) {
            closed = onClosed.remove(getIntent().getIntExtra(EXTRA_ID, -1));
        }
        if (closed != null) new Handler(Looper.getMainLooper()).post(closed);
    }
}
