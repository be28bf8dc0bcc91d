/*
 * Lists stored alerts and downloads them when none are stored. onCreate opens the app database
 * through DatabaseHelper and binds a cursor over its alerts table to the list; with zero rows it
 * shows the empty-state box and calls fetchAlerts. fetchAlerts observes AlertViewModel's LiveData,
 * decodes each item's Base64 fields and inserts them as unread rows through AlertDatabaseHelper.
 * It then records the alertsadded preference and starts a new instance of this screen so the list
 * is read again. onDestroy closes the list cursor and then the database.
 */
package com.zaltedex.history.alerts;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;
import com.zaltedex.history.activity.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.db.DatabaseHelper;
import app.helper.AppHelper;
import alerts.AlertAdapter;
import alerts.AlertDatabaseHelper;
import alerts.AlertItem;
import alerts.AlertViewModel;

import java.util.List;

public class AlertListActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public static final String databaseName = AppHelper.getDatabaseName();
    public SQLiteDatabase database;

    /**
     * Row count of the alerts cursor, set in onCreate before fetchAlerts reads it.
     */
    public int alertCount;

    public ProgressBar progressBar;
    public RelativeLayout rootLayout;

    public FrameLayout adContainer;

    public AppHelper appHelper;

    public void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        // Clearing the task makes MainActivity the only activity left, so this list is not kept
        // beneath it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void fetchAlerts() {
        // onCreate calls this only when alertCount is below 1, so from there the first test
        // already holds.
        if (alertCount < 1 || !appHelper.getString("alertsadded").equals("yes")) {
            if (appHelper.isNetworkConnected()) {
                progressBar.setVisibility(View.VISIBLE);
                Log.d("MIK a", "1");
                String appPackage;
                if (getApplication().getPackageName() != null) {
                    appPackage = getApplication().getPackageName();
                } else {
                    appPackage = "com.zaltedex.history";
                }
                AlertViewModel appViewModel = new AlertViewModel();

                // The first argument is a fixed string and the package name is sent
                // Base64-encoded; observing with this activity as owner stops delivery once it is
                // destroyed.
                appViewModel.observeAlerts("c2FoaW1l", appHelper.encodeBase64(appPackage)).observe(this, new Observer<List<AlertItem>>() {
                    @Override
                    public void onChanged(final List<AlertItem> items) {

                        // The raw list is saved under a key that includes AppHelper's basic data
                        // version, before the null and size checks run.
                        appHelper.saveItems(items, "alertsdata_" + appHelper.getBasicDataVersion());
                        progressBar.setVisibility(View.GONE);

                        // A null or empty list inserts nothing and leaves alertsadded unset, so
                        // the next empty open tries again; e.g. 3 items give 3 inserted rows.
                        if (items != null && items.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                String title = appHelper.decodeBase64(items.get(i).getTitle());
                                String message = appHelper.decodeBase64(items.get(i).getMessage());
                                String link = appHelper.decodeBase64(items.get(i).getLink());
                                String dated = appHelper.decodeBase64(items.get(i).getDated());
                                insertAlert(title, message, link, dated);
                            }

                            Log.d("MIK a", "2" + "  " + items.size() + " " + appPackage);
                            progressBar.setVisibility(View.GONE);
                            appHelper.savePreference("alertsadded", "yes");

                            // A new instance runs onCreate and its query again, so the new rows
                            // appear; this instance is not finished.
                            startActivity(new Intent(AlertListActivity.this, AlertListActivity.class));
                        }

                    }

                });
            } else {
                // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or replaced.
                Snackbar.make(rootLayout, "Connect your Internet to add Content!", Snackbar.LENGTH_INDEFINITE).show();
            }
        }
    }

    /**
     * Opens and closes a helper for each row, so fetching n alerts opens n connections one after
     * another.
     */
    public void insertAlert(String titlef, String messagef, String linkf, String datedf) {
        Log.d("MIK a", "adding");
        AlertDatabaseHelper helper = new AlertDatabaseHelper(this);
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("title", titlef);
        cv.put("message", messagef);
        cv.put("link", linkf);
        cv.put("dated", datedf);
        // Status 0 marks the row unread; AlertActivity sets it to 1 when the alert is shown.
        cv.put("status", "0");

        try {
            database.insert("alerts", null, cv);
        } catch (Exception e) {

        }
        helper.close();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, and then MainActivity is started in a cleared task.
        super.onBackPressed();
        openMainActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maincategorynew);
        toolbar = (Toolbar) findViewById(R.id.view);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.notifications));
        }
        appHelper = new AppHelper(this);
        // Each opening of this list sets the catnewdata100 preference to an empty string.
        appHelper.savePreference("catnewdata100", "");

        database = new DatabaseHelper(this, databaseName).openDatabase();
        rootLayout = (RelativeLayout) findViewById(R.id.relativelayout);
        progressBar = findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.GONE);

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        appHelper.loadAd(AlertListActivity.this, adContainer);

        ListView alertListView = (ListView) findViewById(R.id.listView1);
        // The adapter keeps this cursor until onDestroy gets it back through the list and closes
        // it.
        Cursor alertCursor = database.rawQuery("SELECT * FROM alerts", null);
        AlertAdapter alertAdapter = new AlertAdapter(this, R.layout.alertlone, alertCursor, 0);
        alertListView.setAdapter(alertAdapter);
        // Stacking from the bottom puts the last rows of the table in view when the list opens.
        alertListView.setStackFromBottom(true);
        alertCount = alertCursor.getCount();
        LinearLayout relativeLayout = findViewById(R.id.nullbox);
        if (alertCount < 1) {
            fetchAlerts();
            // The empty-state box is shown at once while fetchAlerts may still be loading; the
            // restarted instance hides it once rows exist.
            relativeLayout.setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.notext);
            textView.setText(R.string.no_alert_add);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        ((AlertAdapter) ((ListView) findViewById(R.id.listView1)).getAdapter()).getCursor().close();
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.contact:
                appHelper.sendFeedbackEmail();
                return true;
            case R.id.about:
                appHelper.openAbout();
                return true;
            case R.id.apps:
                appHelper.openMarketPage();
                return true;
            case android.R.id.home:
                openMainActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
