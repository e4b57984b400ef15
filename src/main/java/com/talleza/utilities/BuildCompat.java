package com.talleza.utilities;

import android.os.Build;

public class BuildCompat {

    public static int getSDK() {
        return Build.VERSION.SDK_INT;
    }
}
