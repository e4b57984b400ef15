package es.talleza.updatemanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import es.talleza.updatemanager.UpdateManager;

/*
This class is only needed to set the alarm manager to perform an UpdateService
execution after each device restart, if needed
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        UpdateManager.getInstance().setAlarmManager();
    }
}
