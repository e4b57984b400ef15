package com.talleza.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Threads {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnUiThread(Context context, Runnable runnable) {
        if (context instanceof Activity) ((Activity) context).runOnUiThread(runnable);
        else runOnUiThread(runnable);
    }
}
