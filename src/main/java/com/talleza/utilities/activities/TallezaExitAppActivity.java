package com.talleza.utilities.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Use this activity to close your application. It finishes itself, and on API 21+ also removes its task,
 * as soon as it is created.
 */

public class TallezaExitAppActivity extends Activity {

    /**
     * From SDK level 21 up the task is removed as well; older levels only call finish(), so the
     * task can stay in the recents list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
