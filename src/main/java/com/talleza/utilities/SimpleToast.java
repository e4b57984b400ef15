package com.talleza.utilities;

import android.widget.Toast;

/**
 * Toasts on the application context; calls from other threads are posted to the main looper.
 */
public class SimpleToast {

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(TallezaUtilities.context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        show(TallezaUtilities.context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        Threads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TallezaUtilities.context, text, duration).show();
            }
        });
    }
}
