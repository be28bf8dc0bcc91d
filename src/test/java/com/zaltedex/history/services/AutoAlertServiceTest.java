/*
 * Checks the reminder alarm that AutoAlertService sets and cancels, and the default row
 * TimeAnalyticsService writes when started without extras. A custom AlarmManager shadow makes
 * cancel honour the PendingIntent kind, so a cancel built for the wrong component kind would leave
 * the alarm in place.
 */
package com.zaltedex.history.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zaltedex.history.backgroundwork.AlarmReceiver;

import app.db.DatabaseHelper;
import app.helper.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoAlertServiceTest.KindAwareAlarms.class)
public class AutoAlertServiceTest {

    /** As on Android, a cancel matches only a PendingIntent of the same kind (Robolectric ignores the kind). */
    @Implements(AlarmManager.class)
    public static class KindAwareAlarms extends ShadowAlarmManager {
        @Implementation
        @Override
        protected void cancel(PendingIntent operation) {
            // Goes ahead only if a scheduled alarm's PendingIntent is a broadcast exactly when the
            // one passed in is, so a service or activity PendingIntent never removes a broadcast
            // alarm.
            if (getScheduledAlarms().stream().anyMatch(a -> shadowOf(a.operation).isBroadcast() == shadowOf(operation).isBroadcast())) {
                super.cancel(operation);
            }
        }
    }

    /** cancelAlarm removes the 12-hour reminder that scheduleAlarm set. */
    @Test
    public void cancelAlarmRemovesScheduledReminder() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        new AutoAlertService().scheduleAlarm(app);
        // The alarm must fire a broadcast to AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // 12 h is 12 × 60 × 60000 = 43,200,000 ms between repeats.
        assertEquals(12 * 60 * 60000L, alarms.peekNextScheduledAlarm().getIntervalMs());
        assertTrue(shadowOf(alarms.peekNextScheduledAlarm().operation).isImmutable()); // Android 12+ needs a mutability flag
        new AutoAlertService().cancelAlarm(app);
        // Zero left means cancel used a PendingIntent of the same kind as the one scheduled.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** A time-analytics start without extras records today with the default time. */
    @Test
    public void analyticsWithoutExtrasRecordsToday() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent has no extras, so the service must fall back to today's date and its default
        // time.
        Robolectric.buildService(TimeAnalyticsService.class, new Intent(app, TimeAnalyticsService.class)).startCommand(0, 1);
        Cursor row = new DatabaseHelper(app, AppHelper.getDatabaseName()).openDatabase().rawQuery("SELECT date, timediff FROM timeanalytics", null);
        assertTrue(row.moveToFirst());
        // Joining date and time into one string shows both values in a single failure message.
        assertEquals(new AppHelper(app).formatDate("dd.MM.yyyy") + " 10", row.getString(0) + " " + row.getString(1));
    }
}
