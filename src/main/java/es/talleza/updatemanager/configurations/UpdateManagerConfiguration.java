/*
 * Holds the update-check settings: the JSON URL, a pending-intent request code, a repeat interval
 * and a trigger value in milliseconds, analytics trackers and a web-measurement flag. Instances
 * come only from the Builder, through the private constructor, which rejects a null or empty JSON
 * URL; the setters later store values without that check. The four @Expose fields carry Gson
 * names; the tracker list and the flag have no @Expose.
 */
package es.talleza.updatemanager.configurations;

import android.text.TextUtils;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class UpdateManagerConfiguration {
    @Expose
    @SerializedName("servicePendingIntentRequestCode")
    private int servicePendingIntentRequestCode;
    @Expose
    @SerializedName("jsonUrl")
    private String jsonUrl;
    @Expose
    @SerializedName("repeatFrequency")
    private long repeatFrequency;
    @Expose
    @SerializedName("triggerAtMillis")
    private long triggerAtMillis;
    /**
     * Holds the same list object the builder received, not a copy, so later changes by the caller
     * show through the getter.
     */
    private ArrayList<Tracker> analyticsTrackersList;
    private boolean measeureAsWeb = false;

    private UpdateManagerConfiguration(Builder builder) {
        servicePendingIntentRequestCode = builder.servicePendingIntentRequestCode;
        jsonUrl = builder.jsonUrl;
        repeatFrequency = builder.repeatFrequency;
        triggerAtMillis = builder.triggerAtMillis;
        analyticsTrackersList = builder.analyticsTrackersList;
        measeureAsWeb = builder.measeureAsWeb;
        // TextUtils.isEmpty treats both null and "" as empty, so a Builder without withJsonUrl
        // fails at build with this NullPointerException.
        if(TextUtils.isEmpty(jsonUrl)){
            throw new NullPointerException("jsonUrl can't be empty");
        }
    }

    public int getServicePendingIntentRequestCode() {
        return servicePendingIntentRequestCode;
    }

    public void setServicePendingIntentRequestCode(int servicePendingIntentRequestCode) {
        this.servicePendingIntentRequestCode = servicePendingIntentRequestCode;
    }

    public void setMeaseureAsWeb(boolean measeureAsWeb) {
        this.measeureAsWeb = measeureAsWeb;
    }

    public boolean measeureAsWeb() {
        return measeureAsWeb;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public long getRepeatFrequency() {
        return repeatFrequency;
    }

    public void setRepeatFrequency(long repeatFrequency) {
        this.repeatFrequency = repeatFrequency;
    }

    public long getTriggerAtMillis() {
        return triggerAtMillis;
    }

    public void setTriggerAtMillis(long triggerAtMillis) {
        this.triggerAtMillis = triggerAtMillis;
    }

    public ArrayList<Tracker> getAnalyticsTrackersList() {
        return analyticsTrackersList;
    }

    public void setAnalyticsTrackersList(ArrayList<Tracker> analyticsTrackersList) {
        this.analyticsTrackersList = analyticsTrackersList;
    }

    public static final class Builder {
        /**
         * No Builder method sets this, so 100 is used unless setServicePendingIntentRequestCode is
         * called on the built object.
         */
        private int servicePendingIntentRequestCode = 100;
        private String jsonUrl;
        /**
         * Defaults are in milliseconds: 12 hours gives 43,200,000 for the repeat interval, and 30
         * minutes gives 1,800,000 for triggerAtMillis.
         */
        private long repeatFrequency = TimeUnit.HOURS.toMillis(12);
        private long triggerAtMillis = TimeUnit.MINUTES.toMillis(30);
        private ArrayList<Tracker> analyticsTrackersList;
        private boolean measeureAsWeb = false;

        public Builder() {

        }

        public Builder withAnalyticsTrackersList(ArrayList<Tracker> val) {
            this.analyticsTrackersList = val;
            return this;
        }

        public Builder withTriggerAtMillis(long val) {
            triggerAtMillis = val;
            return this;
        }

        public Builder withRepeatFrequency(long val) {
            repeatFrequency = val;
            return this;
        }

        /**
         * Sets the field that measeureAsWeb() returns; it defaults to false.
         */
        public Builder measureAsWebPage(boolean val) {
            measeureAsWeb = val;
            return this;
        }

        public Builder withJsonUrl(String val) {
            jsonUrl = val;
            return this;
        }

        public UpdateManagerConfiguration build() {
            return new UpdateManagerConfiguration(this);
        }
    }
}
