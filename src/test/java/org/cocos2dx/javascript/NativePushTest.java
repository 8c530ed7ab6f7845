/*
 * Queues push messages through AppActivity, checks the alarms they schedule in the shadow
 * AlarmManager, fires one alarm to see NativePushNotify show it, and checks that clearing the
 * queue leaves nothing to schedule.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NativePushTest extends AppTestBase {

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void queuedMessagesAreScheduledAndShownWhenTheirAlarmFires() throws Exception {
        // Read before queuing, since each trigger time is expected to be exactly this time plus
        // the delay in seconds times 1000.
        long now = System.currentTimeMillis();
        AppActivity.addNativePushMessage("First", "first text", 60);
        AppActivity.addNativePushMessage("Later", "in 30 days", 30 * 24 * 3600);
        AppActivity.doNativePush();
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        assertTrue(alarms.stream().anyMatch(alarm -> alarm.getTriggerAtMs() == now + 60000));
        // 1000L keeps the product in long: 2,592,000 s times 1000 is 2,592,000,000 ms, above
        // Integer.MAX_VALUE.
        assertTrue(alarms.stream().anyMatch(alarm -> alarm.getTriggerAtMs() == now + 30 * 24 * 3600 * 1000L));

        // Sending the alarm's PendingIntent delivers the broadcast, which runs onReceive once the
        // main looper idles.
        alarms.stream().filter(alarm -> alarm.getTriggerAtMs() == now + 60000).findFirst().get()
                .operation.send();
        shadowOf(getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("First", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("first text", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The tap target is AppActivity, so queued messages open the app itself.
        assertEquals(AppActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(AppActivity.isNativePushEnabled());
        // isNativePushEnabled follows the notification manager's enabled state.
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(AppActivity.isNativePushEnabled());
    }

    @Test
    public void clearedQueueSchedulesNothing() {
        AppActivity.addNativePushMessage("First", "first text", 60);
        AppActivity.clearNativePush();
        AppActivity.doNativePush();
        assertEquals(0, alarms().size());
    }
}
