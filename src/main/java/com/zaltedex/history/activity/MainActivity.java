/*
 * Shows the main page with its banner ad and, for a signed-in user whose scores are not yet
 * loaded, starts MyScoreService. Each section button calls openSection, which maps the view id to
 * a screen and starts it. The options menu offers the store page, the about screen and feedback
 * mail through AppHelper. Screens such as MainCategoryActivity come back here by restarting this
 * activity in a cleared task, so onCreate and its score check run again.
 */
package com.zaltedex.history.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;
import com.zaltedex.history.alerts.AlertListActivity;
import com.zaltedex.history.favorites.FavListActivity;
import com.zaltedex.history.leaderboard.LeaderboardListActivity;
import com.zaltedex.history.profileedit.ProfileActivity;
import com.zaltedex.history.quiz.QuizListActivity;
import com.zaltedex.history.services.MyScoreService;

import app.helper.AppHelper;

/**
 * The hub every other screen returns to: one button per section of the app.
 */
public class MainActivity extends AppCompatActivity {
    public AppHelper appHelper;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appHelper = new AppHelper(this);
        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        appHelper.loadAd(this, adContainer);
        // The server's scores are fetched once for a signed-in user; MyScoreService sets
        // "scoreadded" to "YES" when it has run.
        if (!appHelper.getString("scoreadded").equals("YES") && !appHelper.getString("userid").equals("")) {
            // The service starts on each creation of this screen until "scoreadded" reads "YES",
            // so it may start again on later visits before that.
            startService(new Intent(this, MyScoreService.class));
        }
    }

    /**
     * Called by each section button of the layout.
     */
    public void openSection(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.study:
                screen = MainCategoryActivity.class;
                break;
            case R.id.quizzes:
                screen = QuizListActivity.class;
                break;
            case R.id.favourites:
                screen = FavListActivity.class;
                break;
            case R.id.alerts:
                screen = AlertListActivity.class;
                break;
            case R.id.leaderboard:
                screen = LeaderboardListActivity.class;
                break;
            default:
                // Any id not matched above opens ProfileActivity, so a new button wired to this
                // method without its own case lands on the profile screen.
                screen = ProfileActivity.class;
        }
        startActivity(new Intent(this, screen));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no android.R.id.home case: this screen enables no up arrow, so such an item
        // falls through to the default.
        switch (item.getItemId()) {
            case R.id.apps:
                appHelper.openMarketPage();
                return true;
            case R.id.about:
                appHelper.openAbout();
                return true;
            case R.id.contact:
                appHelper.sendFeedbackEmail();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
