/*
 * Robolectric tests of two alarm-driven pieces. A broadcast sent straight to AlarmReceiver, after
 * the main looper idles, must post one notification. That notification's content PendingIntent
 * must open MainActivity with "savedinfo" set to "true". The second test fakes an Android 11 build
 * by overwriting Build.VERSION.SDK_INT, schedules the active-user alarm and fires its
 * PendingIntent twice.
 */
package com.zaltedex.history.backgroundwork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.zaltedex.history.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /** The reminder broadcast posts a notification that opens MainActivity with "savedinfo". */
    @Test
    public void postsReminderOpeningMain() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // Broadcast delivery is queued on the main looper, so idling it runs the receiver before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent reads the intent wrapped in the PendingIntent without firing it.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("true", open.getStringExtra("savedinfo"));
    }

    /** Below Android 12 the active-user ping's alarm keeps firing: its PendingIntent outlives a tick. */
    @Test
    public void activePingRepeatsBelowAndroid12() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The real SDK level is kept here and restored in finally, so the fake level cannot leak
        // into later tests even if scheduling throws.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            new SendRealTimeReceiver().scheduleAlarm(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // peekNextScheduledAlarm gives the earliest scheduled alarm, and operation is the
        // PendingIntent it will fire.
        PendingIntent ping = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation;
        // send throws CanceledException on a cancelled PendingIntent, so the test passes only if
        // the intent survives the first send.
        ping.send();
        ping.send(); // a one-shot one would be cancelled by now
    }
}
