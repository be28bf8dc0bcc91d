package com.zaltedex.history.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zaltedex.history.backgroundwork.AlarmReceiver;

/**
 * Started service that, on each start command, registers a repeating wake-up alarm delivered to
 * AlarmReceiver.
 */
public class AutoAlertService extends Service {
    public AutoAlertService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleAlarm(getApplicationContext());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {}

    // Setup a recurring alarm every twelve hours
    public void scheduleAlarm(Context context) {
        // Construct an intent that will execute the AlarmReceiver
        // Create a PendingIntent to be triggered when the alarm goes off

        AlarmManager amanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pInt = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        long firstMillis = System.currentTimeMillis();
        long intervalMillis = AlarmManager.INTERVAL_HOUR;
        // First fire is twelve hours from now, then roughly every twelve hours; inexact, so the
        // system may batch or shift delivery. Re-registering the same PendingIntent replaces the
        // earlier alarm rather than adding one.
        amanager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis + (12 * intervalMillis), (12 * intervalMillis), pInt);
    }


    /**
     * Cancelling only matches an alarm whose PendingIntent equals the one registered, so this
     * builds the same broadcast PendingIntent as scheduleAlarm.
     */
    public void cancelAlarm(Context context) {
        final PendingIntent intent =
                PendingIntent.getBroadcast(context, 0,
                        new Intent(context, AlarmReceiver.class),
                        PendingIntent.FLAG_IMMUTABLE);

        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
    }
}
