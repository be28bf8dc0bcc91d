/*
 * Records one time-analytics row for each start command, taking the date and time difference from
 * the starting intent's extras. A missing "date" extra falls back to today's date as "dd.MM.yyyy",
 * and a missing "timediff" falls back to "10". A null intent records nothing. saveAnalytics writes
 * the pair as a new row in the "timeanalytics" table.
 */
package com.zaltedex.history.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;

import app.helper.AppHelper;
import app.db.DatabaseHelper;

public class TimeAnalyticsService extends Service {
    
    public AppHelper prefs;
    public static final String DB_NAME = AppHelper.getDatabaseName();
    public String date, timeDiff;
    public SQLiteDatabase database;
    public TimeAnalyticsService() {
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
        prefs = new AppHelper(this);
        // The default Service.onStartCommand returns START_STICKY, and a sticky restart can arrive
        // with a null intent, so that case is skipped.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The null check on the bundle comes first so that getString below is never called on
            // a missing bundle; each extra falls back on its own.
            if (bundle == null || !intent.hasExtra("date")) {
                date = prefs.formatDate("dd.MM.yyyy");
            } else {
                date = bundle.getString("date");
            }
            if (bundle == null || !intent.hasExtra("timediff")) {
                // The default is stored as the string "10", the same type as the extra it
                // replaces.
                timeDiff= "10";
            } else {
                timeDiff= bundle.getString("timediff");
            }
            saveAnalytics(date, timeDiff);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {}

  /**
   * Each call opens the database, inserts one row and closes it; insert errors are ignored.
   */
  public void saveAnalytics(String date, String timediff){
     // The field is reassigned on every call, so it only holds the handle from the latest save.
     database = new DatabaseHelper(TimeAnalyticsService.this, DB_NAME).openDatabase();
     ContentValues cv = new ContentValues();
     cv.put("date",date);
     cv.put("timediff",timediff);
     try {
         database.insert("timeanalytics",null ,cv);
     }
     catch (Exception e){

     }
     database.close();
    }
}
