package com.zaltedex.history.leaderboard;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.history.R;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.helper.AppHelper;
import e.b.a.leaderboard.LeaderboardData;
import e.b.a.leaderboard.LeaderboardViewModel;
import e.b.a.leaderboard.ToppersAdapter;

import java.util.List;

/**
 * Leaderboard screen. A list cached under "toppers" plus the basic data version is shown at once.
 * It is then replaced by a fresh download when the network is up.
 */
public class LeaderboardListActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public FrameLayout adContainer;
    public AppHelper session;

    public RecyclerView recyclerView;
    public List<LeaderboardData> toppers;
    public ToppersAdapter adapter;

    public RelativeLayout rootLayout;

    public TextView contentAddedText;
    public ProgressBar progressBar;

    /**
     * The list shows only a reply whose second entry carries at least one topper, fetched or
     * cached alike.
     */
    public static boolean hasToppers(List<LeaderboardData> list) {
        return list != null && list.size() > 1 && list.get(1).getTopperData() != null && list.get(1).getTopperData().size() >= 1;
    }

    public void closeScreen() {

        // close it
        finish();

    }

    /**
     * When offline, the retry action calls this method again, so connectivity is checked anew on
     * each tap.
     */
    public void loadLeaderboard() {

        // get leaderboard using the view model
        LeaderboardViewModel toppersModel = new LeaderboardViewModel();

        String userId;
        userId = session.getString("userid");
        // check if network is not there
        if (!session.isNetworkConnected()) {

            // show no internet message with a refresh action
            final Snackbar mySnackbar = Snackbar.make(rootLayout, this.getResources().getString(R.string.internet_connect), Snackbar.LENGTH_INDEFINITE);
            mySnackbar.setAction(this.getResources().getString(R.string.refresh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadLeaderboard();
                }
            });
            mySnackbar.show();

        } else {

            // get leaderboard data
            toppersModel.fetchLeaderboard(userId, session.getApiKey()).observe(this, new Observer<List<LeaderboardData>>() {
                @Override
                public void onChanged(List<LeaderboardData> topperList) {

                    progressBar.setVisibility(View.GONE);

                    // save the data offline
                    session.saveToppers(topperList, "toppers" + session.getBasicDataVersion());

                    progressBar.setVisibility(View.GONE);

                    // The list shows a reply that hasToppers.
                    // Otherwise it stays hidden.
                    if (hasToppers(topperList)) {

                        recyclerView.setVisibility(View.VISIBLE);

                        // A non-null adapter means onCreate already built it over toppers. That
                        // same list is refilled in place and the adapter reused.
                        if (adapter != null) {
                            // clear and add new data
                            toppers.clear();
                            toppers.addAll(topperList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // new adapter data
                            adapter = new ToppersAdapter(LeaderboardListActivity.this, topperList);
                            adapter.setHasStableIds(true);
                            recyclerView.setAdapter(adapter);
                        }

                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            });

        }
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
        setContentView(R.layout.recyclerview_layout);

        // show toolbar with back button
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        session = new AppHelper(this);

        getIntent().getExtras();

        // make ad container and load ad
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        session.loadAd(LeaderboardListActivity.this, adContainer);

        // progress bar while loading the list
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.VISIBLE);

        contentAddedText = (TextView) findViewById(R.id.contentadded);
        rootLayout = (RelativeLayout) findViewById(R.id.r2);

        contentAddedText.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(
                LeaderboardListActivity.this,
                1);
        recyclerView.setLayoutManager(mGridLayoutManager);

        recyclerView.setVisibility(View.GONE);

        // This is shown before the fetch, so the screen is not blank while the fetch runs. Null
        // means nothing is cached for this data version; a list without toppers isn't shown.
        toppers = session.loadToppers("toppers" + session.getBasicDataVersion());

        if (hasToppers(toppers)) {
            // show the saved list in the recyclerview
            progressBar.setVisibility(View.GONE);
            adapter = new ToppersAdapter(LeaderboardListActivity.this, toppers);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        } else {

            // hide recyclerview
            recyclerView.setVisibility(View.GONE);

        }

        // This runs even when a cached list was shown, so that list gets refreshed.
        loadLeaderboard();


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

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
