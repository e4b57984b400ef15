/*
 * Holds the library's settings, which are filled once through the nested Builder. build checks the
 * required values before it calls the constructor, and the getters only return what was copied
 * from the Builder.
 */
package com.talleza.utilities.configuration;

import android.content.Context;
import android.text.TextUtils;

public class UtilitiesConfiguration {

    private Context context;
    private String apiKey;
    private String[] analyticsCodes;
    private String adRollerUrl;
    private boolean debugMode;
    private Class crashlyticsClass;

    public UtilitiesConfiguration(Builder builder) {
        this.context = builder.context;
        this.apiKey = builder.apiKey;
        this.adRollerUrl = builder.adRollerUrl;
        this.debugMode = builder.debugMode;
        this.crashlyticsClass = builder.crashlyticsClass;
        this.analyticsCodes = builder.analyticsCodes;
    }

    public Context getContext() {
        return context;
    }

    public String getLlldspdld() {
        return apiKey;
    }

    public String getLudaprp() {
        return adRollerUrl;
    }

    public Class getCrashlyticsClass() {
        return crashlyticsClass;
    }

    /**
     * The array is the same one given to setAnalyticsCodes, not a copy, so a change made to it on
     * either side is shared.
     */
    public String[] getAnalyticsCodes() {
        return analyticsCodes;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public static final class Builder {
        private Context context;
        private String apiKey;
        private boolean debugMode;
        private String adRollerUrl;
        private Class crashlyticsClass;
        private String[] analyticsCodes;

        /**
         * Only the application context is kept, so the configuration does not hold on to a passed
         * Activity; a null argument throws here, before build.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setLlldspdld(String key) {
            apiKey = key;
            return this;
        }

        public Builder setLudaprp(String adRollerUrl) {
            this.adRollerUrl = adRollerUrl;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setCrashlyticsClass(Class crashlyticsClass) {
            this.crashlyticsClass = crashlyticsClass;
            return this;
        }

        /**
         * Calling this with no codes stores an empty array, while never calling it leaves the
         * field null.
         */
        public Builder setAnalyticsCodes(String... codes) {
            this.analyticsCodes = codes;
            return this;
        }

        public UtilitiesConfiguration build() {
            // This check only fires if getApplicationContext returned null.
            if (context == null) {
                throw new NullPointerException("Context can't be null. Please use Application Context");
            }
            // TextUtils.isEmpty treats null and "" alike, so an empty value fails as well.
            // debugMode, crashlyticsClass and analyticsCodes are optional and are never checked.
            if (TextUtils.isEmpty(apiKey)) {
                throw new NullPointerException("llldspdld can't be null. Please pass a key");
            }
            if (TextUtils.isEmpty(adRollerUrl)) {
                throw new NullPointerException("ludaprp can't be null. Please provide AdRoller url");
            }

            return new UtilitiesConfiguration(this);
        }
    }
}
