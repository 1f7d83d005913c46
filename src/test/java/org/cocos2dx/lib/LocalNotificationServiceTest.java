/*
 * Tests local notifications from scheduling to display. schedule(id, message, delay seconds,
 * interval seconds, flag) is expected to store one database row per id and to set one RTC_WAKEUP
 * alarm whose pending intent starts LocalNotificationService. fire() plays the system's part: it
 * starts the service with that intent and polls for the notification. A one-shot row is gone after
 * firing while a repeating one stays; unschedule clears the alarm, the notification and the row,
 * and id 0 is ignored. row() reads the database directly, so the tests check what is stored.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltenix.app.AppActivity;

import org.cocos2dx.sql.DBUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationServiceTest {
    private Context context;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void startGame() {
        context = Robolectric.buildActivity(AppActivity.class).setup().get().getApplicationContext();
        ShadowLooper.idleMainLooper();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The stored row of id as "trigger,interval,flag,title,message", or null. */
    private String row(int id) {
        // Without the database file there can be no row, so the helper answers null without
        // opening anything.
        if (!context.getDatabasePath(DBUtil.DB_NAME).exists()) {
            return null;
        }
        SQLiteDatabase db = new DBUtil(context).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT triggerAtMillis, intervalMillis, flag, title, message FROM "
                + DBUtil.TABLE + " WHERE id = ?", new String[] { String.valueOf(id) });
        // For example "1234,0,1,Game,Your energy is full": the trigger in ms, the interval as
        // stored, the flag, the title and the message; null when the id has no row.
        String row = c.moveToFirst() ? c.getLong(0) + "," + c.getInt(1) + "," + c.getInt(2) + ","
                + c.getString(3) + "," + c.getString(4) : null;
        c.close();
        db.close();
        return row;
    }

    /** Android fires the alarm: the service starts with the alarm's intent; waits for its notification. */
    private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm, int id) throws InterruptedException {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotificationService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(LocalNotificationService.class, intent).create().startCommand(0, 1);
        ShadowNotificationManager shade = shadowOf(notifications);
        // Polls up to 100 times, 50 ms apart, so for about 5 s, and gives null if the notification
        // never appears.
        for (int i = 0; i < 100 && shade.getNotification(context.getPackageName(), id) == null; i++) {
            Thread.sleep(50);
        }
        return shade.getNotification(context.getPackageName(), id);
    }

    @Test
    public void oneShotFiresOnceAndShowsTheNotification() throws Exception {
        long now = ShadowSystem.currentTimeMillis(); // the clock the code reads
        LocalNotificationService.schedule(7, "Your energy is full", 60, 0, Notification.DEFAULT_SOUND);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The delay of 60 is in seconds: now + 60 × 1000 ms.
        assertEquals(now + 60000, alarm.triggerAtTime);
        assertEquals(0, alarm.interval);
        // The stored trigger equals the alarm's, an interval of 0 marks a one-shot, the flag is
        // DEFAULT_SOUND's value 1, and the title is the app name.
        assertEquals(alarm.triggerAtTime + ",0,1,Game,Your energy is full", row(7));
        // Scheduling the id again replaces its row and its alarm.
        LocalNotificationService.schedule(7, "Your energy is full", 60, 0, Notification.DEFAULT_SOUND);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Fetched again because the second schedule replaced the alarm.
        alarm = alarms.getNextScheduledAlarm();

        Notification n = fire(alarm, 7);
        assertEquals("Game", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your energy is full", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.DEFAULT_SOUND, n.defaults);
        assertEquals(context.getApplicationInfo().icon, n.getSmallIcon().getResId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Tapping the notification starts AppActivity through an activity pending intent.
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        // Firing a one-shot deletes its row.
        assertNull(row(7));
    }

    @Test
    public void repeatingKeepsItsRowAndUnscheduleRemovesAll() throws Exception {
        LocalNotificationService.schedule(8, "Daily gift", 30, 3600, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The interval of 3600 is in seconds too, giving 3,600,000 ms between repeats.
        assertEquals(3600 * 1000L, alarm.interval);
        assertTrue(fire(alarm, 8) != null);
        // A repeating row survives firing, and its interval stays stored in seconds, as 3600.
        assertEquals(alarm.triggerAtTime + ",3600,0,Game,Daily gift", row(8));

        // Unscheduling clears all three: the pending alarm, the notification already shown and the
        // row.
        LocalNotificationService.unschedule(8);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(shadowOf(notifications).getNotification(context.getPackageName(), 8));
        assertEquals(0, notifications.getActiveNotifications().length);
        assertNull(row(8));
    }

    @Test
    public void idZeroStoresAndSchedulesNothing() {
        // Id 0 gets neither an alarm nor a row.
        LocalNotificationService.schedule(0, "never", 10, 0, 0);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(row(0));
    }
}
