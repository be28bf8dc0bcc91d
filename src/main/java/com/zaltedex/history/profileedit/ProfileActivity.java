/*
 * Shows the signed-in user's profile, a night-mode switch and a seven-day bar chart of time spent
 * in the app. onCreate builds the screen: it applies the stored night mode, shows either the
 * sign-in layout or the profile layout, and fills the profile from the cached "profiledata" list
 * or, if none is cached, from a network fetch that is then cached. It then calls showWeeklyTime,
 * which sums rows of the local timeanalytics table per day and sizes seven bar views. Flipping the
 * switch stores the choice and restarts the activity, so onCreate runs again under the new mode.
 */
package com.zaltedex.history.profileedit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;
import com.zaltedex.history.signin.GoogleSignInActivity;
import com.google.android.material.snackbar.Snackbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Observer;

import app.helper.AppHelper;
import app.db.DatabaseHelper;
import app.model.HistoryEntry;
import e.b.a.model.UserInfo;
import e.b.a.users.UserInfoViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Screen fields are assigned in onCreate; showProfile and showWeeklyTime rely on those lookups
 * having run first.
 */
public class ProfileActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public LinearLayout profileDataLayout;

    public TextView usernameView, genderView, phoneView, emailView, countryView;
    public ImageView userPhoto;

    public AppHelper session;
    public String userId;
    /**
     * Holds either the cached list or the latest fetched list; only its first element is ever
     * displayed.
     */
    public List<UserInfo> profileData;

    /**
     * Evaluated once when the class loads, so every instance opens the same database name.
     */
    public static final String databaseName = AppHelper.getDatabaseName();

    public RelativeLayout rootLayout;

    public FrameLayout adContainer;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Set from session.applyNightMode in onCreate and unboxed in updateNightModeSwitch, so it must
     * be assigned before that call.
     */
    public Boolean nightMode;

    public Switch nightModeSwitch;

    public void closeScreen() {

        // close it
        finish();

    }

    /**
     * This activity is not finished here, so pressing back on the sign-in screen returns to the
     * profile.
     */
    public void openSignIn() {

        Intent intent = new Intent(ProfileActivity.this, GoogleSignInActivity.class);

        startActivity(intent);
    }

    /**
     * Editing needs the network; offline, a short snackbar is shown on rootLayout and no screen
     * opens.
     */
    public void openEditProfile() {

        // check if internet is there
        if (session.isNetworkConnected()) {


            Intent intent = new Intent(ProfileActivity.this, ProfileEditActivity.class);
            startActivity(intent);

        } else {

            final Snackbar mySnackbar = Snackbar.make(rootLayout, this.getResources().getString(R.string.internet_connect), Snackbar.LENGTH_SHORT);
            mySnackbar.show();

        }
    }

    /**
     * onCreate calls this before it attaches the change listener, so setChecked here does not
     * store the preference or restart the activity.
     */
    public void updateNightModeSwitch(){

        if(nightMode) {
            nightModeSwitch.setChecked(true);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            nightModeSwitch.setChecked(false);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

    }

    /**
     * Reads only index 0, so callers must pass a non-empty list; both callers in onCreate check
     * size() > 0 first. The email comes from the session, not from the profile entry.
     */
    public void showProfile(List<UserInfo> profileData) {

        if (profileData != null) {

            usernameView.setText(profileData.get(0).getUsername());
            genderView.setText(profileData.get(0).getGender());
            phoneView.setText(profileData.get(0).getPhoneNumber());
            emailView.setText(session.getString("email"));
            countryView.setText(profileData.get(0).getState());

            String photoUrl="";

            // A non-empty real photo wins; otherwise the plain photo URL is used, and Glide shows
            // the user placeholder until it loads.
            if ( profileData.get(0).getRealPhoto() !=null  && ! profileData.get(0).getRealPhoto().equals("")) {
                photoUrl= profileData.get(0).getRealPhoto();
            } else {
                photoUrl= profileData.get(0).getPhoto();
            }

            // load the user photo from the url
            Glide.with(this).load(photoUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.user))
                    .into(userPhoto);

        }
    }

    /**
     * Reads every timeanalytics row, sums the third column per day for the last seven days, sizes
     * the seven bars from those sums and shows the daily average. It also stores the current time
     * in seconds under "appendtime" before reading and under "appstarttime" after drawing.
     */
    public void showWeeklyTime() {

        session.savePreference("appendtime", "" + System.currentTimeMillis() / 1000);
        session.sendAnalytics();

        DatabaseHelper databaseHelper=new DatabaseHelper(this, databaseName);

        SQLiteDatabase db;
        db = databaseHelper.openDatabase();

        HistoryEntry historyEntry;
        String recordId, dateValue, timeDifference;
        List<HistoryEntry> history = new ArrayList<HistoryEntry>();

        // get all history done
        Cursor dbCursor = db.rawQuery("SELECT * FROM timeanalytics", null);
        // On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // every bar gets zero height.
        dbCursor.moveToFirst();
        while (!dbCursor.isAfterLast()) {
            // Columns are read by position: _id, date, time difference. The time difference
            // must parse as a long further down.
            recordId = dbCursor.getString(0);
            dateValue = dbCursor.getString(1);
            timeDifference = dbCursor.getString(2);
            historyEntry = new HistoryEntry(recordId, dateValue, timeDifference);
            history.add(historyEntry);
            dbCursor.moveToNext();
        }

        dbCursor.close();
        databaseHelper.close();

        // Seven slots, one per day; the rectangle and label arrays below must have the same
        // length.
        int weeks = 7;

        int barWidth = 0;
        int totalat = 0;

        float totalTime = 0;
        float avgTime = 0;

        float minutes;
        // Upper bound for the bar scale factor: barWidth is this divided by a whole number of at
        // least 1.
        int maxTotalTime = 144; // show this max

        float monthData[] = new float[weeks];
        String monthName[] = new String[weeks];

        String startdate;

        Calendar now;

        // the bar views and their day labels
        View rectangle[] = new View[weeks];
        rectangle[0] = (View) findViewById(R.id.l1);
        rectangle[1] = (View) findViewById(R.id.l2);
        rectangle[2] = (View) findViewById(R.id.l3);
        rectangle[3] = (View) findViewById(R.id.l4);
        rectangle[4] = (View) findViewById(R.id.l5);
        rectangle[5] = (View) findViewById(R.id.l6);
        rectangle[6] = (View) findViewById(R.id.l7);

        TextView monthNames[] = new TextView[weeks];
        monthNames[0] = (TextView) findViewById(R.id.d1);
        monthNames[1] = (TextView) findViewById(R.id.d2);
        monthNames[2] = (TextView) findViewById(R.id.d3);
        monthNames[3] = (TextView) findViewById(R.id.d4);
        monthNames[4] = (TextView) findViewById(R.id.d5);
        monthNames[5] = (TextView) findViewById(R.id.d6);
        monthNames[6] = (TextView) findViewById(R.id.d7);

        String dateFormat = "dd.MM.yyyy";
        // The English locale keeps the digits and the "E" weekday abbreviations below the same on
        // every device.
        SimpleDateFormat savedDateFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

        String monthFormat = "E";
        SimpleDateFormat monthDateFormat = new SimpleDateFormat(monthFormat, Locale.ENGLISH);

        // now.add(DATE, i - 6) makes slot 0 six days ago and slot 6 today, so bars run oldest to
        // newest.
        for (int i = 0; i < weeks; i++) {
            now = new GregorianCalendar();
            now.add(Calendar.DATE, i - 6);
            startdate = savedDateFormat.format(now.getTime());

            //get currentWeek Name from date
            String monthDate = monthDateFormat.format(now.getTime());

            long totalTimeSpentDate = 0;

            // check if day is there in history
            for (int values = 0; values < history.size(); values++) {

                // Dates must match exactly as zero-padded dd.MM.yyyy strings; a matching row whose
                // time difference is not a whole number makes parseLong throw.
                if (history.get(values).getDate().equals(startdate)) {
                    // add total time for that values
                    totalTimeSpentDate += Long.parseLong(history.get(values).getTimeDiff());
                }
            }

            minutes = totalTimeSpentDate;
            monthData[i] = minutes;

            monthName[i] = monthDate;

            totalTime = totalTime + minutes;

            // totalat keeps the largest daily sum, which alone sets the scale of all bars.
            if (totalat < totalTimeSpentDate)
                totalat = (int) totalTimeSpentDate;

        }

        // scale the bars by the largest day
        barWidth = (int) (maxTotalTime / ((totalat / 600) + 1));

        // Always divides by 7, so days with no rows pull the average down.
        avgTime = totalTime / 7;

        for (int i = 0; i < weeks; i++) {
            monthNames[i].setText(monthName[i]);

            ViewGroup.LayoutParams params = rectangle[i].getLayoutParams();

            // find out total minutes
            float hours = monthData[i] / 60;
            final String label;

            // The label treats monthData / 60 as minutes: a sum of 7500 gives 125, shown as "2 hr
            // 5 min".
            if (hours >= 60) {
                label = (int) (hours / 60) + " hr " + (int) (hours % 60) + " min";
            } else {
                // A value between 0 and 1 minute is rounded up to "1 min", so a day with some
                // activity never reads as zero; exactly 0 stays "0 min".
                if (hours > 0 && hours < 1) label = ((int) hours + 1) + " min";
                else label = ((int) hours) + " min";
            }

            float barHeight;

            barHeight = (float) monthData[i] / 600;
            // barWidth is 144 / (totalat / 600 + 1) with integer division; for a largest day of
            // 1500 that is 144 / 3 = 48, and a 1500 bar gets (int)(2.5 * 48) * 2 = 240. Because
            // the divisor grows with the largest day, no bar reaches 288.
            params.height = (int) (barHeight * barWidth) * 2;

            rectangle[i].setLayoutParams(params);

            // label is final so the click listener can capture it; tapping a bar toasts that day's
            // total.
            rectangle[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ProfileActivity.this, label,
                            Toast.LENGTH_SHORT).show();
                }
            });

        }

        // show the average time per day
        int hour;
        int min;

        TextView hourTextView = (TextView) findViewById(R.id.hour);
        TextView hourLabel = (TextView) findViewById(R.id.htext);

        TextView minutesTextView = (TextView) findViewById(R.id.min);
        TextView minutesLabel = (TextView) findViewById(R.id.mintext);

        int visible = View.VISIBLE;
        // Same minute scale as the bars: an average of 5400 gives 90 minutes, shown as 1 hour and
        // 30 min. Under 60 minutes, only the minutes are shown.
        if (((int) (avgTime / 60)) >= 60) {
            hour = ((int) (avgTime / 60)) / 60;
            min = ((int) (avgTime / 60)) % 60;
            hourTextView.setText("" + hour);
            minutesTextView.setText("" + min);
        } else {
            visible = View.GONE;
            minutesTextView.setText("" + ((int) (avgTime / 60)));

        }

        // The hour number and its label are hidden together when the average is under an hour.
        hourLabel.setVisibility(visible);
        hourTextView.setVisibility(visible);

        // record the new start time
        session.savePreference("appstarttime", "" + System.currentTimeMillis() / 1000);

    }

    public void goedit(View view) {
        openEditProfile();
    }

    public void gologout(View view) {

        session.signOut();

    }

    @Override
    public void onBackPressed() {

        // close activity on pressing back
        closeScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // make the layout
        setContentView(R.layout.fragment_account);

        session = new AppHelper(this);

        // Runs before any view is found, and its result drives the switch state in
        // updateNightModeSwitch.
        nightMode = session.applyNightMode();

        // show toolbar with back button
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Profile");
        }

        // night mode
        prefs = getApplicationContext().getSharedPreferences(getString(R.string.app_name) + "_prefs",MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // get night and switch
        nightModeSwitch = (Switch) findViewById(R.id.switch2);

        // Must stay before setOnCheckedChangeListener, or setting the initial state would trigger
        // the restart in a loop.
        updateNightModeSwitch();

        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // true if the switch is in the On position
                if(isChecked) {

                    prefsEditor.putBoolean("nightmode",  true);
                    prefsEditor.apply();

                    Toast.makeText(getApplicationContext(), "Night Mode",Toast.LENGTH_SHORT).show();

                } else {

                    prefsEditor.putBoolean("nightmode",  false);
                    prefsEditor.apply();

                    Toast.makeText(getApplicationContext(), "Day Mode",Toast.LENGTH_SHORT).show();

                }

                // Finishing and restarting with zero transitions rebuilds the screen, so onCreate
                // applies the new mode without visible animation.
                finish();
                overridePendingTransition(0,0);
                startActivity(getIntent());
                overridePendingTransition(0,0);

            }
        });

        // get button and login layout
        Button signinButton = (Button) findViewById(R.id.signinbutton);
        LinearLayout signInLayout = (LinearLayout) findViewById(R.id.signinlayout);

        // set visibility
        profileDataLayout = (LinearLayout) findViewById(R.id.profiledata);
        profileDataLayout.setVisibility(View.GONE);

        // shown when there is no internet
        LinearLayout noInternetLayout = (LinearLayout) findViewById(R.id.nointer);

        ProgressBar progressBar;

        // make ad container and load ad
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        session.loadAd(ProfileActivity.this, adContainer);

        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        rootLayout = (RelativeLayout) findViewById(R.id.r3);

        usernameView = (TextView) findViewById(R.id.username);
        genderView = (TextView) findViewById(R.id.gender);
        phoneView = (TextView) findViewById(R.id.phonenumber);
        emailView = (TextView) findViewById(R.id.emaildata);
        TextView profileTextView = (TextView) findViewById(R.id.prof);
        countryView = (TextView) findViewById(R.id.country);
        userPhoto = (ImageView) findViewById(R.id.userphoto);

        // The offline banner is set only once here and is not updated if connectivity changes
        // later.
        if ( session.isNetworkConnected() ) {

            noInternetLayout.setVisibility(View.GONE);

        } else {

            noInternetLayout.setVisibility(View.VISIBLE);

        }

        // Only the exact string "false" under "self" shows the sign-in layout; a null or any other
        // value shows the profile layout.
        if ( session.getString("self") !=null && session.getString("self").equals("false") ) {

            signinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSignIn();
                }
            });

            signInLayout.setVisibility(View.VISIBLE);
            profileDataLayout.setVisibility(View.GONE);

        } else {

            signInLayout.setVisibility(View.GONE);

            // show profile part and load data part here
            profileDataLayout.setVisibility(View.VISIBLE);

        }

        // A cached list skips the network fetch entirely; a null result means nothing is cached
        // under "profiledata".
        profileData= session.loadProfileData("profiledata");

        if (profileData == null || profileData.toString().equals("") ) {


            // check if network is there
            if (session.isNetworkConnected()) {

                userId = session.getString("userid");

                // show it
                UserInfoViewModel profileDataViewModel;
                profileDataViewModel = new UserInfoViewModel();

                // The LiveData is tied to this activity's lifecycle, so updates arrive only while
                // it is active. showWeeklyTime still runs right after this registration, without
                // waiting for the reply.
                profileDataViewModel.fetchUserInfo(userId).observe(this, new Observer<List<UserInfo>>() {
                    @Override
                    public void onChanged(List<UserInfo> profileDataList) {

                        profileDataLayout.setVisibility(View.VISIBLE);
                        profileData = profileDataList;

                        // The reply is cached before it is checked, so a null or empty reply is
                        // also stored under "profiledata".
                        session.saveProfileData(profileDataList, "profiledata");

                        if (profileDataList != null && ! profileDataList.toString().equals("")) {

                            if (profileDataList.size()>0) {
                                // show profile
                                showProfile(profileDataList);
                            }

                        }

                    }
                });

            } else {

                // show no internet message with a refresh action
                final Snackbar mySnackbar = Snackbar.make(rootLayout, this.getResources().getString(R.string.internet_connect), Snackbar.LENGTH_INDEFINITE);
                mySnackbar.setAction(this.getResources().getString(R.string.refresh), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refresh action restarts the whole activity rather than retrying in
                        // place, so every check in onCreate runs again.
                        Intent intent = new Intent(ProfileActivity.this, ProfileActivity.class);

                        // close this activity
                        finish();

                        //start new activity fresh
                        startActivity(intent);
                    }
                });
                mySnackbar.show();


            }

        } else {

            if (profileData!=null && profileData.size() > 0) {

                // show profile
                showProfile(profileData);

            } else {

                profileDataLayout.setVisibility(View.GONE);
                // A cached but empty list returns here, so showWeeklyTime is skipped and the chart
                // keeps its layout defaults.
                return;

            }

        }

        // show weekly analytics graph
        showWeeklyTime();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // close activity if home button in toolbar pressed
        if(item.getItemId() == android.R.id.home){
            closeScreen();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
