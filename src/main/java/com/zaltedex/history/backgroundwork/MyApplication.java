/*
 * Ties background alarms to whether any activity of the app is visible. While the app is in the
 * foreground, the SendRealTimeReceiver alarm repeats the active-user check. Once the app goes to
 * the background, that alarm is cancelled and AutoAlertService is started; the reverse happens on
 * return. Start and end times are saved as epoch seconds.
 */
package com.zaltedex.history.backgroundwork;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zaltedex.history.services.AutoAlertService;

import app.helper.AppHelper;

public class MyApplication  extends Application implements LifecycleObserver {
    public AppHelper preferences;
    public AutoAlertService autoAlertService=new AutoAlertService();
    public SendRealTimeReceiver realTimeReceiver=new SendRealTimeReceiver();
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        realTimeReceiver.cancelAlarm(getApplicationContext());
        // Operator precedence makes this "" + (millis / 1000), so 1700000000123 ms is stored as
        // "1700000000".
        preferences.savePreference("appendtime",""+System.currentTimeMillis()/1000);
        preferences.sendAnalytics();
        Intent serviceIntent = new Intent(this, AutoAlertService.class);
        this.startService(serviceIntent);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        realTimeReceiver.scheduleAlarm(getApplicationContext());
        preferences.checkActiveUser();
        preferences.savePreference("appstarttime",""+(System.currentTimeMillis()/1000));
        autoAlertService.cancelAlarm(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        preferences=new AppHelper(getApplicationContext());

    }
}
