/*
 * Builds the about screen: a toolbar with an up arrow, a banner ad, and a version label filled in
 * from the installed package.
 */
package com.zaltedex.history.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;

import app.helper.AppHelper;

/**
 * Shows the app's name, its version and its contact address (the last two set in the layout).
 */
public class AboutActivity extends AppCompatActivity {
    public AppHelper appHelper;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar has just installed the toolbar; the arrow it
        // shows sends android.R.id.home to onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appHelper = new AppHelper(this);
        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        appHelper.loadAd(this, adContainer);
        TextView version = findViewById(R.id.version);
        // getBasicDataVersion is the manifest's versionName.
        version.setText("संस्करण " + appHelper.getBasicDataVersion());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up simply finishes, returning to whichever screen opened this one.
            case android.R.id.home:
                finish();
                return true;
            case R.id.apps:
                appHelper.openMarketPage();
                return true;
            // The app is already on the about screen, so the item is consumed without opening
            // another copy.
            case R.id.about:
                return true;
            case R.id.contact:
                appHelper.sendFeedbackEmail();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
