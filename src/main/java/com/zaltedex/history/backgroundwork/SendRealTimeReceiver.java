/*
 * Runs AppHelper.checkActiveUser on a repeating wake-up alarm. scheduleAlarm registers a broadcast
 * to this receiver, onReceive performs the check, and cancelAlarm removes the alarm. The
 * preferences field is replaced with a new AppHelper on each schedule and on each broadcast.
 */
package com.zaltedex.history.backgroundwork;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.helper.AppHelper;

public class SendRealTimeReceiver extends BroadcastReceiver {
    public AppHelper preferences;

    public void scheduleAlarm(Context context) {
        preferences=new AppHelper(context);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // cancelAlarm builds the same component intent with request code 0, which lets its
        // PendingIntent match this one and cancel the alarm.
        Intent intent = new Intent(context, SendRealTimeReceiver.class);
        PendingIntent pendingIntent;
        // From API 31 on, a mutability flag is required. The alarm repeats, so the PendingIntent
        // is not one-shot on any level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        int alarmms=preferences.getRefreshInterval();
        // The first run is due now, and later runs come about every getRefreshInterval()
        // milliseconds; because the alarm is inexact, the system may shift and batch them.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmms, pendingIntent);
    }
    public void cancelAlarm(Context context) {
        PendingIntent pendingIntent;

        Intent intent = new Intent(context, SendRealTimeReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);


    }
    @Override
    public void onReceive(android.content.Context context, Intent intent) {
        preferences=new AppHelper(context);
        preferences.checkActiveUser();

    }
}
