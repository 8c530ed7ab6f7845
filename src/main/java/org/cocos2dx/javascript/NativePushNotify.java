/*
 * Turns queued NotifyObject values into wake-up alarms and later into notifications: notifyByAlarm
 * packs each message's fields as string and int extras on a broadcast aimed at this receiver, and
 * onReceive unpacks them when the alarm fires. The message type links the two halves, serving as
 * the request code of both PendingIntents and as the notification id, so one type maps to one
 * alarm, one tap target and one shown notification.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Map;

/**
 * Schedules local push messages with AlarmManager and, as the receiver of those alarms, shows
 * each one as a notification. A message scheduled again under the same type replaces the earlier.
 */
public class NativePushNotify extends BroadcastReceiver {

    private static final String CHANNEL_ID = "native_push";

    /**
     * Only the map's values are read; its keys play no part. activityClass must be non-null, since
     * only its name is carried, as a string extra.
     */
    public static void notifyByAlarm(Context context, Map<Integer, NotifyObject> notifyObjects) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (NotifyObject notifyObject : notifyObjects.values()) {
            Intent intent = new Intent(context, NativePushNotify.class)
                    .putExtra("title", notifyObject.title)
                    .putExtra("content", notifyObject.content)
                    .putExtra("subText", notifyObject.subText)
                    .putExtra("activityClass", notifyObject.activityClass.getName())
                    .putExtra("param", notifyObject.param)
                    .putExtra("type", notifyObject.type);
            // Intents for the same type differ only in extras, which PendingIntent matching
            // ignores, so the same request code yields the same PendingIntent; FLAG_UPDATE_CURRENT
            // swaps in the new extras and AlarmManager drops the earlier alarm set for it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, notifyObject.firstTime,
                    PendingIntent.getBroadcast(context, notifyObject.type, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        Intent open = new Intent().setClassName(context, intent.getStringExtra("activityClass"))
                .putExtra("param", intent.getStringExtra("param"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setSubText(intent.getStringExtra("subText"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, type, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posting under the type as id replaces a notification of the same type that is still on
        // screen.
        NotificationManagerCompat.from(context).notify(type, builder.build());
    }
}
