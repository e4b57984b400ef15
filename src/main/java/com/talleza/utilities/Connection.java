/*
 * Answers simple network questions: whether an active connection exists, whether Bluetooth is on,
 * whether a tunnel interface is up, and whether Wi-Fi or mobile data is connected. The
 * connectivity checks read the system service from TallezaUtilities.context.
 */
package com.talleza.utilities;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Connection {

    /**
     * Each type carries the lowercase text that getConnectionType returns.
     */
    public static enum ConnectionType {
        Mobile("mobile"),
        Wifi("wifi");

        String connectionType;

        ConnectionType(String connectionType) {
            this.connectionType = connectionType;
        }

        public String getAsStrig() {
            return this.connectionType;
        }
    }

    public static Boolean isConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) TallezaUtilities.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network must exist, be available and be connected; any exception, such as
            // a missing context, gives false.
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isBluetoothEnabled() {
        boolean enabled = false;
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device with no adapter, or any thrown exception, reports false.
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                enabled = true;
            }
        } catch (Exception ex) {
        }
        return enabled;
    }

    public static boolean isConnectedToVpn() {
        List<String> interfaceList = new ArrayList<>();
        boolean hasVpnRunning = false;

        try {
            List<NetworkInterface> networkList = Collections.list(NetworkInterface.getNetworkInterfaces());

            for(NetworkInterface intf : networkList) {
                if (intf.isUp()) {
                    interfaceList.add(intf.getName());
                    // Matching is by substring, so any up interface whose name contains tun0
                    // counts; none found, or an exception, gives false.
                    if (intf.getName().contains("tun0")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasVpnRunning;
    }

    public static String getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                TallezaUtilities.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getAllNetworkInfo lists every network the system knows, not just the active one, so each
        // is tested for its own state.
        NetworkInfo[] activeNetworkInfo = connectivityManager.getAllNetworkInfo();

        String connection = "";

        // Later matches overwrite earlier ones, so with both Wi-Fi and mobile connected the result
        // is whichever comes last in the array; an empty string means neither is connected.
        for (NetworkInfo aActiveNetworkInfo : activeNetworkInfo) {
            if (aActiveNetworkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (aActiveNetworkInfo.isAvailable() && aActiveNetworkInfo.isConnected()) {
                    connection = Connection.ConnectionType.Wifi.getAsStrig();
                }
            }
            if (aActiveNetworkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (aActiveNetworkInfo.isAvailable() && aActiveNetworkInfo.isConnected()) {
                    connection = Connection.ConnectionType.Mobile.getAsStrig();
                }
            }
        }
        return connection;
    }
}
