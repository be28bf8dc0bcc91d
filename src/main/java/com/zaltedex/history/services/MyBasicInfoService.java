/*
 * Downloads the app's basic data each time the service is started and hands it on to the rest of
 * the app. fetchBasicData observes the list from BasicInfoViewModel and saves it through AppHelper
 * under a key that includes the stored data version. It then records the fetch time and, one
 * second later, calls sendRefreshBroadcast to send a "data_action" intent with refresh=yes. The
 * service has no binding and nothing in onCreate or onDestroy.
 */
package com.zaltedex.history.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.helper.AppHelper;
import e.b.a.model.AppData;
import e.b.a.model.BasicInfoViewModel;

import java.util.Date;
import java.util.List;

public class MyBasicInfoService extends Service {

    public AppHelper prefs;
    public MyBasicInfoService() {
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
        fetchBasicData();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {}

    public void fetchBasicData(){
        // prefs is first set here, not in onCreate, so it only exists once a start command has
        // run; the observer below depends on it.
        prefs = new AppHelper(MyBasicInfoService.this);
        BasicInfoViewModel basicInfoViewModel = new BasicInfoViewModel();
        // observeForever has no lifecycle owner, so nothing here removes the observer, and every
        // start command adds a new view model with its own observer.
        basicInfoViewModel.fetchBasicInfo("").observeForever(new Observer<List<AppData>>() {
            @Override
            public void onChanged(List<AppData> myDataList) {
                // The key carries the version, e.g. a basic data version of 3 gives "basicdata_3".
                prefs.saveBasicData(myDataList, "basicdata_"+prefs.getBasicDataVersion());
                // Stores the current time as epoch milliseconds, written out as a decimal string.
                prefs.savePreference("headerimgtime10", ""+new Date().getTime());

                sendRefreshBroadcast();
            }
        });
    }


    public void sendRefreshBroadcast(){
        // The no-argument Handler posts to the calling thread's Looper, so the broadcast runs on
        // that thread 1000 ms after onChanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Send the refresh request both as a global and as a local broadcast
                Intent intent = new Intent("data_action");
                intent.putExtra("refresh","yes");
                // One Intent instance serves both the global broadcast and the local one.
                sendBroadcast(intent);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        }, 1000);
    }

}
