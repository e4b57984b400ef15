package com.talleza.utilities;

import android.os.Looper;

import com.google.gson.Gson;
import com.talleza.utilities.model.GeoIp;

public class Geo {
    static final String GEO_IP_URL = "http://geo.service.example/json";
    private static GeoIp geoIp;

    /**
     * The device's public IP, country and ISP. The first call off the main thread asks the geo-IP
     * service and keeps the answer; on the main thread only the kept answer (or null) is given.
     */
    public static synchronized GeoIp getGeoIp() {
        if (geoIp == null && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                geoIp = new Gson().fromJson(Net.Get(GEO_IP_URL), GeoIp.class);
            } catch (Exception e) {
                Logs.warn("Geo", "Geo IP lookup failed: " + e);
            }
        }
        return geoIp;
    }
}
