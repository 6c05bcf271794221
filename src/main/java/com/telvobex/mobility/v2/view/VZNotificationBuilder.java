/*
 * Posts the app's single status-bar notification listing recent messages; in the foreground it
 * only vibrates and rings instead. sendNotification builds a custom panel with the account email,
 * a count header and up to four message rows. It posts the panel under id 21, which replaces any
 * earlier notification and is the id cleanUp cancels. updateNotificationPendingIntent sets the
 * silent flag, which suppresses sound and vibration for the next call and is cleared when that
 * call uses it.
 */
package com.telvobex.mobility.v2.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.RemoteViews;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.v2.client.model.VZNotificationList;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.SplashScreen;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.Collections;

public class VZNotificationBuilder {

    public Context context;
    /**
     * Static, so every instance shares the manager set by the last constructor that received a
     * non-null context.
     */
    public static NotificationManager notificationManager;
    public boolean silent = false;
    public static VZNotificationBuilder instance;

    public VZNotificationBuilder(Context context) {
        this.context = context;
        if (this.context != null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public static VZNotificationBuilder getInstance() {
        if (instance == null) {
            instance = new VZNotificationBuilder(VZApplication.getVZApplicationContext());
        }
        return instance;
    }

    /**
     * 21 is the id sendNotification posts under, so this removes the panel it built.
     */
    public void cleanUp() {
        if (notificationManager != null) {
            notificationManager.cancel(21);
        }
    }


    public void sendNotification(VZNotificationList notificationArray) {

        // While the app is in the foreground, the device only vibrates for 500 ms and plays the
        // default ringtone, with no status-bar entry, even for an empty list. A silent request
        // clears silent here and returns without sound or vibration.
        if (!VZApplication.isAppInBackground()) {
            if (silent) {
                silent = false;
                return;
            }
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);

            Uri notification = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
            return;
        }
        // A null or empty list returns here without clearing silent, so a pending silent request
        // carries over to the next call.
        if (notificationArray == null || notificationArray.isEmpty()) {
            return;
        }

        // Reverses the caller's list in place. The last element becomes the first row, and the
        // caller sees the new order afterwards.
        Collections.reverse(notificationArray);
        RemoteViews expandedView = null;
        // Set Notification Content
        if (context != null && !notificationArray.isEmpty()) {
            expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_panel_layout);
            expandedView.setImageViewResource(R.id.notification_panel_icon, R.drawable.logo_notification);
            expandedView.setTextViewText(
                    R.id.notification_panel_summery_text,
                    VZAppContext.getInstance().getClient()
                            .getUser().getEmail());

            String headerText;
            // numOfMessage is at least 1 here because empty lists returned above, so the singular
            // branch runs only for exactly one message.
            int numOfMessage = notificationArray.size();
            headerText = String.format(
                    context
                            .getString(R.string.new_message), numOfMessage);
            if (numOfMessage <= 1) {// singular: drop the last character
                headerText = headerText.substring(0, headerText.length() - 1);
            }
            expandedView.setTextViewText(R.id.notification_panel_headerView,
                    headerText);
            expandedView
                    .removeAllViews(R.id.notification_subcontent_container);

            // At most five slots are used, and slot index 4 becomes an ellipsis row instead of a
            // message. So 3 notifications give 3 rows, 4 give 4 rows, and 5 or 7 give 4 message
            // rows plus the ellipsis.
            int maxSize = notificationArray.size() > 5 ? 5 : notificationArray
                    .size();
            for (int i = 0; i < maxSize; i++) {
                RemoteViews subcontent = new RemoteViews(
                        context.getPackageName(),
                        R.layout.notification_subcontent_view);

                if (i == 4) {
                    subcontent.setTextViewText(R.id.subcontent_message,
                            context.getString(R.string.ellipses));
                    subcontent.setTextViewText(R.id.subcontent_time,
                            context.getString(R.string.empty));
                    expandedView.addView(R.id.notification_subcontent_container,
                            subcontent);
                    break;
                }
                VZNotification notification = notificationArray.get(i);
                subcontent.setTextViewText(R.id.subcontent_message,
                        notification.getNotificationMessage());

                VersionedUIManageble uiManageble = VZAppContext.getInstance()
                        .getVersionedUIManager();
                // Without a versioned UI manager, the time text keeps whatever the layout holds.
                // Otherwise the timestamp is shown as 12-hour time with an AM/PM marker, such as
                // 03:07 PM, in the selected locale.
                if (uiManageble != null) {
                    LocaleManager localeManager = uiManageble
                            .getLocaleManager();

                    subcontent.setTextViewText(R.id.subcontent_time,
                            VZDateUtils.dateForFormat("hh:mm a", notification.getTimestamp(),
                                    localeManager.getSelectedLocale()));
                }

                expandedView.addView(R.id.notification_subcontent_container,
                        subcontent);

            }
        }
        if (expandedView != null) {

            /**
             * Intent to be launched on click of the notification
             */

            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, SplashScreen.class);
            notificationIntent.setAction("telvobex.intent.action.LAUNCH_NOTIFICATION");
            // Request code 0 with the same component and action makes every call resolve to one
            // PendingIntent, which FLAG_UPDATE_CURRENT updates in place.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder mNotificationBuilder = new Notification.Builder(context);
            mNotificationBuilder.setSmallIcon(R.drawable.logo_notification)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setContent(expandedView)
                    .setContentIntent(pIntent);

            Notification notice = mNotificationBuilder.build();
            // The same view serves as both the collapsed content and the expanded bigContentView.
            notice.bigContentView = expandedView;
            notice.priority = Notification.PRIORITY_MAX;
            notice.flags |= Notification.FLAG_AUTO_CANCEL;

            // Default sound and vibration unless this is a silent update
            if (!silent) {
                // silent is cleared only on the else path, so a silent post resets the flag and
                // the following call makes sound again.
                notice.defaults |= Notification.DEFAULT_SOUND;
                notice.defaults |= Notification.DEFAULT_VIBRATE;
            } else {
                silent = false;
            }
            if (notificationManager != null) {
                notificationManager.notify(21, notice);
            }
        }
    }

    public void updateNotificationPendingIntent(
            VZNotificationList notificationArray) {
        // Setting silent before delegating makes this call post or refresh the panel without sound
        // or vibration. In the foreground, the call only clears the flag and returns.
        silent = true;
        sendNotification(notificationArray);
    }
}
