/*
 * Posts and cancels the update notifications: an ongoing one that launches the installer for the
 * downloaded APK, one that opens the freshly installed app, and an ongoing one that points to the
 * manual install help screen. The first two post under the configuration's notification id and the
 * manual-install one under NotificationsConfiguration.notificationId. Posting under an id already
 * in use replaces that notification, and cancelNotification removes it by the configuration's id.
 */
package es.talleza.updatemanager.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.talleza.utilities.Application;
import com.talleza.utilities.TallezaUtilities;

import es.talleza.updatemanager.R;
import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.activities.UpdateManagerManualInstallActivity;
import es.talleza.updatemanager.configurations.NotificationsConfiguration;

public class NotificationHelper {

    /** paintInstallUpdateNotification
     * Display an update notification using the NotificationsConfiguration params.
     *
     * */
    public static void paintInstallUpdateNotification(NotificationsConfiguration notificationsConfiguration){
        UpdateManager.getInstance().haveAValidUpdateDownloaded();
        // The installer intent targets the APK path reported by UpdateManager. Its PendingIntent
        // uses the current time in milliseconds, cast to int, as request code. FLAG_CANCEL_CURRENT
        // drops any matching earlier PendingIntent, so the tap always carries this freshly built
        // intent.
        Intent intent = IntentUtilities.getInstallerIntent(UpdateManager.getInstance().getApkDownloadPath());
        //launch the installer when you push the notification
        PendingIntent contentIntent = PendingIntent.getActivity(TallezaUtilities.context, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Unlike the other two builders, this one passes a channel id, the package name. On
        // Android O and later the notification only appears if a channel with that id exists.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(TallezaUtilities.context, Application.getPackageName());
        mBuilder.setSmallIcon(notificationsConfiguration.getIconResource());
        mBuilder.setColor(ContextCompat.getColor(TallezaUtilities.context, R.color.updateManagerPrimaryColor));
        mBuilder.setContentTitle(Application.getString(notificationsConfiguration.getTitleResource()));
        mBuilder.setContentText(Application.getString(notificationsConfiguration.getMessageResource()));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Application.getString(notificationsConfiguration.getMessageResource())));
        // Ongoing and not auto-cancelled, so neither a tap nor a swipe removes it. It stays until
        // cancelNotification runs or another post reuses the id.
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);
        mBuilder.setContentIntent(contentIntent);
        Intent helpIntent = new Intent(TallezaUtilities.context, UpdateManagerManualInstallActivity.class);
        PendingIntent contentHelpIntent = PendingIntent.getActivity(TallezaUtilities.context, (int) System.currentTimeMillis(),
                helpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The install action reuses the same PendingIntent as a tap on the notification body.
        mBuilder.addAction(R.drawable.update_manager_ic_action_install,Application.getString(R.string.UpdateManagerNotificationActionLabel), contentIntent);
        mBuilder.addAction(R.drawable.update_manager_ic_action_help,Application.getString(R.string.UpdateManagerNotificationManualInstallActionLabelHelp), contentHelpIntent);
        Notification notification = mBuilder.build();
        // Sound and lights are OR-ed into the built notification's defaults, keeping whatever
        // defaults the builder already set.
        notification.defaults |= Notification.DEFAULT_SOUND; //add sound
        notification.defaults |= Notification.DEFAULT_LIGHTS; //add lights
        NotificationManager mNotificationManager = (NotificationManager) TallezaUtilities.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationsConfiguration.getNotificationId(), notification);
    }


    /** paintStartInstalledAppNotification
     * This method will display a notification when a installed update is performed.
     * Use NotificationsConfiguration to set the text messages and the styles
     *
     * */
    public static void paintStartInstalledAppNotification(NotificationsConfiguration notificationsConfiguration, String packageName){
        // getLaunchIntentForPackage returns the package's launcher activity intent, or null when
        // the package has no launcher entry.
        Intent intent = Application.getPackageManager().getLaunchIntentForPackage(packageName);
        //launch the installed app when you push the notification
        PendingIntent contentIntent = PendingIntent.getActivity(TallezaUtilities.context, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(TallezaUtilities.context);
        mBuilder.setSmallIcon(notificationsConfiguration.getIconResource());
        mBuilder.setColor(ContextCompat.getColor(TallezaUtilities.context, R.color.updateManagerPrimaryColor));
        mBuilder.setContentTitle(Application.getString(notificationsConfiguration.getInstallSuccessMessageResource()));
        mBuilder.setContentText(Application.getString(notificationsConfiguration.getInstallSuccessMessageSubtitleResource()));
        // Auto-cancel, so the tap that opens the installed app also clears this notification,
        // unlike the ongoing install one.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) TallezaUtilities.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationsConfiguration.getNotificationId(), notification);
    }

    //Cancel any notification using the id
    public static void cancelNotification(NotificationsConfiguration notificationsConfiguration){
        NotificationManager mNotificationManager = (NotificationManager) TallezaUtilities.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationsConfiguration.getNotificationId());
    }


    /**
     * Unlike the other posting methods, this is an instance method and takes only the icon. The
     * texts come from fixed string resources.
     */
    public void paintManualInstallNotification(int iconResource){
        Intent intent = new Intent(TallezaUtilities.context, UpdateManagerManualInstallActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(TallezaUtilities.context, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(TallezaUtilities.context);
        mBuilder.setSmallIcon(iconResource);
        mBuilder.setColor(ContextCompat.getColor(TallezaUtilities.context, R.color.updateManagerPrimaryColor));
        mBuilder.setContentTitle(Application.getString(R.string.UpdateManagerNotificationManualInstallTitle));
        mBuilder.setContentText(Application.getString(R.string.UpdateManagerNotificationManualInstallSubtitle));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Application.getString(R.string.UpdateManagerNotificationManualInstallSubtitle)));
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);
        mBuilder.setContentIntent(contentIntent);

        // The single action reuses the body's PendingIntent, so both a tap and the action open the
        // manual install screen.
        mBuilder.addAction(R.drawable.update_manager_ic_action_install,Application.getString(R.string.UpdateManagerNotificationManualInstallActionLabelManualInstallation), contentIntent);
        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) TallezaUtilities.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NotificationsConfiguration.notificationId, notification);
    }

}
