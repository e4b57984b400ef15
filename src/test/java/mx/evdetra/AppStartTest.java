/*
 * Launches whatever activity the package manager names as the launcher, after the server is up,
 * then collects the texts of visible views on screen and in open dialogs. It renders the decor
 * view to a PNG and asserts that MainActivity opened on the search tab with the search view
 * visible. The server starts once for the whole class, in startServer. The Config qualifiers give
 * a 360 by 640 dp screen at xhdpi (density 2), and native graphics mode makes the draw produce
 * real pixels.
 */
package mx.evdetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talleza.utilities.StandIns;

import org.conscrypt.Conscrypt;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The start command (README): the stand-in server, then the app as a phone starts it (the
 * application and the launcher activity that the manifest names). Prints the texts on screen and
 * draws the screen into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Up before the app, with the TLS provider the Android host brings.
        if (Security.getProvider("Conscrypt") == null) Security.insertProviderAt(Conscrypt.newProvider(), 1);
        StandInServer.start();
    }

    private static void texts(View view, List<String> texts) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so empty fields still report their placeholder.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) texts.add(shown.toString());
        }
        // ViewGroup is tested in the loop condition, so leaf views never enter the loop or reach
        // the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void startLandsOnTheSearchScreen() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // The launcher is resolved from the manifest rather than naming MainActivity, so
                // the final class assertion checks the manifest's choice.
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                try {
                    Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
                    activity = Robolectric.buildActivity(launcher, launch).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Lets the fades end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(screen, texts);
        // Dialogs draw in their own windows, outside the activity's decor view, so their texts are
        // collected separately, and only from dialogs still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) texts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("Texts on screen: " + texts);

        // These are pixels: at density 2 the configured 360 by 640 dp become 720 by 1280.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out with EXACTLY at the display size makes the view tree fill the
        // whole bitmap it is drawn into.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder has to exist there.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen: target/screen.png");

        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu().findItem(R.id.navigation_search).isChecked());
        assertTrue(activity.findViewById(R.id.searchView).isShown());
        assertTrue(texts.contains(activity.getString(R.string.find_help)));
    }
}
