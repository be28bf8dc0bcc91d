/*
 * Entry screen that applies the saved night mode, shows a full-screen splash, and moves on once
 * basic app data is available. If cached data exists it starts MyBasicInfoService and moves on at
 * once. If not, it starts the service when online and waits for a "data_action" local broadcast,
 * or when offline it offers a refresh that restarts the splash. The receiver is registered in
 * onResume and removed in onPause, so it only acts while the screen is in the foreground. The next
 * screen is chosen by whether a stored email is empty.
 */
package com.zaltedex.history.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.zaltedex.history.R;
import com.zaltedex.history.services.MyBasicInfoService;
import com.zaltedex.history.signin.GoogleSignInActivity;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.helper.AppHelper;
import e.b.a.model.AppData;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SplashActivity extends Activity {


    public ProgressBar progressBar;

    public AppHelper dataManager;
    public List<AppData> cachedInfo;
    public String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preferences file is named after the app name plus "_prefs". The night mode is set
        // before super.onCreate, so the activity is created with the chosen mode.
        SharedPreferences mSharedPrefs = getApplicationContext().getSharedPreferences(getString(R.string.app_name) + "_prefs", Activity.MODE_PRIVATE);

        Boolean isnightmode = mSharedPrefs.getBoolean("nightmode", false);

        if (isnightmode) {

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);


        // requestWindowFeature has to run before setContentView, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);


        dataManager = new AppHelper(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        // The cache key carries the data version, so version 3 reads "basicdata_3".
        cachedInfo = dataManager.loadBasicData("basicdata_" + dataManager.getBasicDataVersion());


        // A null list and an empty list both count as having no cached data.
        if (cachedInfo != null
                && cachedInfo.size() > 0) {
            progressBar.setVisibility(View.GONE);
            // we already have some data in memory to use!
            startService(new Intent(this,
                    MyBasicInfoService.class));
            // With cached data the screen does not wait for the service to finish.
            openNextScreen();
        } else {
            progressBar.setVisibility(View.VISIBLE);


            // Online with no cache, the bar stays visible until the service's broadcast reaches
            // dataReceiver.
            if (dataManager.isNetworkConnected()) {
                startService(new Intent(this,
                        MyBasicInfoService.class));
            } else {
                // When offline with no cache, the bar stays until the user acts. Refresh starts a
                // fresh splash in place of this one.
                Snackbar snackbar = Snackbar
                        .make(progressBar, getResources().getString(R.string.internet_connect), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        });


                snackbar.show();

            }
        }
    }

    /**
     * The email is read when this is called, not when the delay ends. After 2000 ms the splash
     * finishes, then opens MainActivity with "savedinfo" set to the string "true" when an email is
     * stored, or the sign-in screen when it is empty.
     */
    public final void openNextScreen() {

        email = dataManager.getString("email");

        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();

                if (!email.equals("")) {
                    Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
                    mainActivity.putExtra("savedinfo","true");
                    startActivity(mainActivity);
                } else {
                    startActivity(new Intent(SplashActivity.this, GoogleSignInActivity.class));
                    finish();
                }

            }
        }, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused means a broadcast sent in the background is not delivered
        // here.
        if (this.dataReceiver != null) {
            LocalBroadcastManager.getInstance(SplashActivity.this).unregisterReceiver(this.dataReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering again on every resume restores delivery of "data_action" broadcasts.
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver,
                    new IntentFilter("data_action"));
        }
    }

    /**
     * Acts only when there was no cache, because with a cache onCreate has already called
     * openNextScreen. Any exception from that call is swallowed, and the splash stays in place.
     */
    public BroadcastReceiver dataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (cachedInfo == null || cachedInfo.size() <= 0) {
                    openNextScreen();
                }
            } catch (Exception e) {
            }
        }
    };
}
