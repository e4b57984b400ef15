package com.talleza.utilities;

import android.util.Log;

import com.talleza.utilities.configuration.UtilitiesConfiguration;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logs {

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Prints the stack trace and hands the exception to the configured crash reporter, whose
     * static logException(Throwable) is called by reflection.
     */
    public static void logException(Throwable e) {
        e.printStackTrace();
        UtilitiesConfiguration configuration = TallezaUtilities.getConfiguration();
        if (configuration == null || configuration.getCrashlyticsClass() == null) return;
        try {
            configuration.getCrashlyticsClass().getMethod("logException", Throwable.class).invoke(null, e);
        } catch (Exception reportError) {
            Log.w("Logs", "Crash reporter unavailable: " + reportError);
        }
    }

    public static String exceptionToString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
