/*
 * Opens the bundled database, runs one grouped query for every category with its question count,
 * and hands the cursor to CategoryDetailAdapter for the list. A tap passes the row id to
 * SubCategoryActivity as "maincatnumber". Back and the up arrow both go through navigateToMain,
 * which replaces the whole task with a fresh MainActivity instead of returning to the screen
 * below.
 */
package com.zaltedex.history.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;

import app.db.DatabaseHelper;
import app.helper.AppHelper;
import quiz.adapters.CategoryDetailAdapter;

/**
 * Lists the main categories with their question counts and opens the subcategories of the one
 * tapped.
 */
public class MainCategoryActivity extends AppCompatActivity {
    /**
     * Static, so it is read once when the class loads; it names the same file that AppHelper and
     * the other screens open.
     */
    public static final String databaseName = AppHelper.getDatabaseName();
    public SQLiteDatabase database;
    public AppHelper appHelper;
    public Toolbar toolbar;

    /**
     * NEW_TASK with CLEAR_TASK leaves MainActivity as the only activity.
     */
    public void navigateToMain() {
        Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
    }

    @Override
    public void onBackPressed() {
        // Overrides the default pop, so Back always lands on a new MainActivity.
        navigateToMain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quizcategory);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appHelper = new AppHelper(this);
        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        appHelper.loadAd(this, adContainer);
        // Kept open for the activity's life, because the adapter reads rows from the cursor as
        // they scroll into view.
        database = new DatabaseHelper(this, databaseName).openDatabase();
        // category.* brings _id, cdetail and img; qucount counts the questions of all the
        // category's subcategories (0 when it has none).
        Cursor cursor = database.rawQuery("SELECT category.*, category._id AS catid, category.catname AS catnamea, COUNT(questions._id) AS qucount FROM category LEFT JOIN subcategory ON (subcategory.catid=category._id) LEFT JOIN questions ON (questions.subcatid=subcategory._id) GROUP BY category._id", null);
        ListView listView1 = findViewById(R.id.listView1);
        listView1.setAdapter(new CategoryDetailAdapter(this, R.layout.onemaincat, cursor, 0));
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the row's category._id.
                Intent intent = new Intent(MainCategoryActivity.this, SubCategoryActivity.class);
                // The row id is a long, and this cast requires category ids to fit in an int.
                intent.putExtra("maincatnumber", (int) id);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateToMain();
                return true;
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
