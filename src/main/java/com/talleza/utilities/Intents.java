package com.talleza.utilities;

import android.content.Intent;

public class Intents {

    /**
     * Starts the service; false when the system refuses it (a background start on API 26+).
     */
    public static boolean startService(Class<?> serviceClass) {
        try {
            return TallezaUtilities.context.startService(new Intent(TallezaUtilities.context, serviceClass)) != null;
        } catch (IllegalStateException e) {
            Logs.warn("Intents", "Service not started: " + e.getMessage());
            return false;
        }
    }
}
