package com.talleza.utilities;

import android.content.Context;

import com.talleza.utilities.configuration.UtilitiesConfiguration;

/**
 * Entry point of the utilities: keeps the configuration and the application context that every
 * helper without a Context parameter uses.
 */
public class TallezaUtilities {
    public static Context context;
    private static UtilitiesConfiguration configuration;

    public static void init(UtilitiesConfiguration configuration) {
        TallezaUtilities.configuration = configuration;
        context = configuration.getContext();
    }

    static UtilitiesConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * The fallback address when no device account is found; empty when unknown.
     */
    public static String getUserEmail() {
        return "";
    }

    public static String getApiUri() {
        return configuration.getLudaprp();
    }

    public static String getConfigurationParam() {
        return configuration.getLlldspdld();
    }
}
