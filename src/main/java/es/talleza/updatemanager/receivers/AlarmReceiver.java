package es.talleza.updatemanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import es.talleza.updatemanager.UpdateManager;

/*
This class is triggered by the alarm and asks the UpdateManager to check for updates.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        UpdateManager.getInstance().checkForUpdates(null);
    }
}
