/*
 * Lists the subcategories of one main category and opens the question list for the tapped one.
 * onCreate reads the maincatnumber extra, decodes that category's Base64 name into the toolbar
 * title and share title, and fills the list with a cursor of subcategories joined to their
 * questions. The SQLite connection opened in onCreate is shared with the item click handler, which
 * turns the tapped row into a subcategory id and passes both ids on. onDestroy closes the list
 * cursor and then that connection. Back, the up arrow and the menu entries lead to other screens
 * or to email, store and share intents.
 */
package com.zaltedex.history.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import androidx.appcompat.app.AppCompatActivity;

import quiz.adapters.CategoryAdapter;
import app.db.DatabaseHelper;
import app.helper.AppHelper;

import java.io.UnsupportedEncodingException;

public class SubCategoryActivity extends AppCompatActivity {
    public AppHelper adManager;
    public Toolbar toolbar;
    /**
     * Resolved from AppHelper when the class is loaded and handed to DatabaseHelper in onCreate.
     */
    public static final String databaseName = AppHelper.getDatabaseName();
    /**
     * shareTitle and shareText are filled in onCreate and read only by sharenow.
     */
    public String shareText;
    public String shareTitle;
    /**
     * Read from the launching intent in onCreate, used in every query here and forwarded to the
     * question list.
     */
    public int mainCategoryId;
    /**
     * Overwritten on each list tap with the id found for that row.
     */
    public int subCategoryId;

    public SQLiteDatabase database;

    public void openAbout() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    public void openAppsMarket() {
        adManager.openMarketPage();
    }

    @SuppressLint("InlinedApi")
    public void openMainCategory() {
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so the main category
        // screen becomes its only one.
        Intent i = new Intent(this, MainCategoryActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward email apps; the address comes from the
        // email string resource.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(SubCategoryActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back always starts the main category screen, in a cleared task, rather than just finishing
     * this one.
     */
    @Override
    public void onBackPressed() {
        openMainCategory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.category);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adManager = new AppHelper(this);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adManager.loadAd(this, adContainer);
        // A new tracker is built from the tracker config each time the screen is created, and it
        // sends one event (UX, click, submit).
        Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.tracker_config);
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("UX");
        eventBuilder.setAction("click");
        eventBuilder.setLabel("submit");
        mTracker.send(eventBuilder.build());
        database = new DatabaseHelper(this, databaseName).openDatabase();
        Bundle data = getIntent().getExtras();
        // The launching intent must carry extras; a bundle without maincatnumber yields 0 here.
        mainCategoryId = data.getInt("maincatnumber");
        Cursor mainCursor = database.rawQuery("SELECT category.catname AS catnamea FROM  category  WHERE category._id=" + mainCategoryId, null);
        mainCursor.moveToFirst();
        // The category name is stored Base64-encoded, so the first row's value is decoded to bytes
        // and then read as UTF-8; e.g. a stored encoding of "Ancient" becomes the title "Ancient".
        byte[] maindescd = Base64.decode(mainCursor.getString(0), Base64.DEFAULT);

        String maindesc = null;
        try {
            maindesc = new String(maindescd, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mainCursor.close();
        toolbar.setTitle(maindesc);
        shareTitle = maindesc;
        shareText = getString(R.string.app_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView1 = findViewById(R.id.categorylist);
        // The INNER JOIN keeps only subcategories with at least one question, and GROUP BY folds
        // their joined rows into one row each, with qucount holding that number; e.g. a
        // subcategory with 12 questions gives one row with qucount 12.
        Cursor categoryCursor = database.rawQuery("SELECT *,subcategory._id AS catid, subcategory.subcatname AS catnamea, COUNT(questions._id) AS qucount  FROM subcategory INNER JOIN  questions  ON(subcategory._id=questions.subcatid) WHERE subcategory.catid=" + mainCategoryId + " GROUP BY subcategory._id", null);

        // The adapter holds this cursor for the life of the screen; onDestroy gets it back from
        // the list to close it.
        CategoryAdapter dataAdapter = new CategoryAdapter(this, R.layout.onecat, categoryCursor, 0);

        listView1.setAdapter(dataAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent myIntent = new Intent(SubCategoryActivity.this, QuestionlistActivity.class);
                // The tapped position is turned into an id by row offset among this category's
                // subcategories that have questions, the rows the list shows; e.g. position 2 takes
                // the third. This relies on both queries returning rows in the same order.
                Cursor scursor = database.rawQuery("select subcategory._id  from subcategory WHERE subcategory.catid=" + mainCategoryId + " AND subcategory._id IN (SELECT subcatid FROM questions) LIMIT 1 OFFSET " + position, null);
                scursor.moveToFirst();
                subCategoryId = scursor.getInt(0);
                scursor.close();
                // Both ids go out under the same keys this screen reads, maincatnumber and
                // subcatnumber.
                myIntent.putExtra("maincatnumber", mainCategoryId);
                myIntent.putExtra("subcatnumber", subCategoryId);
                Log.i(getClass().toString(), "Trying to add intent...............");
                SubCategoryActivity.this.startActivity(myIntent);
            }
        });
    }

    @Override
    public void onDestroy() {
        ((CategoryAdapter) ((ListView) findViewById(R.id.categorylist)).getAdapter()).getCursor().close();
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
                sendFeedback();
                return true;
            case R.id.about:
                openAbout();
                return true;
            // The up arrow acts like back: it restarts the main category screen in a cleared task.
            case android.R.id.home:
                openMainCategory();
                return true;
            case R.id.apps:
                openAppsMarket();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void sharenow(View view) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // CLEAR_WHEN_TASK_RESET keeps the chosen share app out of this task when the task is reset
        // from the launcher.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The text joins the main category name, the app name and the store listing address built
        // from this package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareText + "\n Find at - \n https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "How do you want to share?"));

    }
}
