/*
 * Robolectric test of foreground and background tracking. Stopping a screen and letting 800 ms
 * pass must start TimeAnalyticsService, then AutoAlertService. The test runs each service by hand
 * from the intent the app started, then checks for a timeanalytics row dated today and a scheduled
 * AlarmReceiver alarm. Bringing the screen back must call activeusers_api.php and remove that
 * alarm.
 */
package com.zaltedex.history.backgroundwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.activity.AboutActivity;
import com.zaltedex.history.services.AutoAlertService;
import com.zaltedex.history.services.TimeAnalyticsService;

import app.db.DatabaseHelper;
import app.helper.AppHelper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /** In the background the session lands in `timeanalytics` and the reminder is set; back in front the user is pinged active and the reminder is gone. */
    @Test
    public void tracksBackgroundAndForeground() {
        Application app = RuntimeEnvironment.getApplication();
        AppTest.startProviders();
        // The nanoTime user id differs on every run.
        new AppHelper(app).savePreference("userid", "" + System.nanoTime());
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        screen.pause().stop();
        // The background handling runs on the main looper, so 800 ms of looper time is advanced
        // before reading started services.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        // Started services are read in the order they were started: analytics first, then the
        // alert service.
        Intent analytics = shadowOf(app).getNextStartedService();
        assertEquals(TimeAnalyticsService.class.getName(), analytics.getComponent().getClassName());
        Robolectric.buildService(TimeAnalyticsService.class, analytics).startCommand(0, 1);
        Cursor row = new DatabaseHelper(app, AppHelper.getDatabaseName()).openDatabase()
                .rawQuery("SELECT date FROM timeanalytics", null);
        assertTrue(row.moveToFirst());
        // The stored date must be today's date, written in the dd.MM.yyyy pattern.
        assertEquals(new AppHelper(app).formatDate("dd.MM.yyyy"), row.getString(0));
        Intent alert = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AutoAlertService.class, alert).startCommand(0, 1);
        assertTrue(reminderSet(app));

        // Recording starts before the screen returns, so the ping request is caught; entries read
        // "endpoint code".
        List<String> calls = AppTest.recordApiCalls();
        screen.start().resume();
        AppTest.waitFor("active ping", () -> calls.contains("activeusers_api.php 200"));
        // After the ping, no alarm aimed at AlarmReceiver may remain scheduled.
        assertFalse(reminderSet(app));
    }

    /**
     * True if any scheduled alarm's PendingIntent wraps an intent whose component is
     * AlarmReceiver.
     */
    static boolean reminderSet(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .anyMatch(a -> AlarmReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()));
    }
}
