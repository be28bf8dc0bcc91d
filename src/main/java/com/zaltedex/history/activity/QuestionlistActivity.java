/*
 * Lists every question of one subcategory and opens the chosen question. onCreate reads the main
 * and sub category ids from the intent and opens the database into dbl. It reads and
 * Base64-decodes both category names for the toolbar title and the share text, then binds a cursor
 * of the subcategory's questions to a QuestionAdapter. A tap looks up the question id at the
 * tapped offset and opens QuestionAnswerActivity with that id and the position. onDestroy closes
 * the adapter's cursor and then the database, and Back leads to the subcategory screen.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.helper.AppHelper;
import app.db.DatabaseHelper;
import quiz.adapters.QuestionAdapter;

import java.io.UnsupportedEncodingException;

public class QuestionlistActivity extends AppCompatActivity {
    /**
     * Same database name as the question screen, taken from AppHelper.
     */
    public static final String DATABASE_NAME = AppHelper.getDatabaseName();
    public int maincat_id;
    public int scat_id;
    /**
     * The decoded subcategory name, kept for sharenow.
     */
    public String subcatname;
    public Toolbar toolbar;
    /**
     * The decoded main category name, also kept for sharenow.
     */
    public String vname;
    public AppHelper appHelper;
    public SQLiteDatabase dbl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        appHelper = new AppHelper(this);
        FrameLayout frameLayout = findViewById(R.id.ad_view_container);
        appHelper.loadAd(this, frameLayout);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker tracker = analytics.newTracker(R.xml.tracker_config);
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("UX");
        eventBuilder.setAction("click");
        eventBuilder.setLabel("submit");
        // This event is sent every time the screen is created, including each return through Back
        // from a question.
        tracker.send(eventBuilder.build());
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(this, DATABASE_NAME);
        // The database is opened before the extras are read, and it stays open for the click
        // handler's queries until the screen is destroyed.
        dbl = mDatabaseHelper.openDatabase();
        Bundle b = getIntent().getExtras();
        // Missing keys read as 0, since getInt falls back to 0.
        maincat_id = b.getInt("maincatnumber");
        scat_id = b.getInt("subcatnumber");
        // LIMIT 1 keeps a single row. Column 0 is the subcategory name and column 1 is the main
        // category name.
        Cursor res2 = dbl.rawQuery("SELECT  subcategory.subcatname AS catname, category.catname as maincatname FROM  subcategory INNER JOIN category ON category._id=subcategory.catid WHERE subcategory._id=" + scat_id + " LIMIT 1", null);
        res2.moveToFirst();
        String subcat = res2.getString(0);
        String maincat = res2.getString(1);
        String v = null, v1 = null;

        // Both names are stored as Base64 of UTF-8 bytes.
        byte[] data = Base64.decode(subcat, Base64.DEFAULT);
        byte[] data1 = Base64.decode(maincat, Base64.DEFAULT);
        try {
            v = new String(data, "UTF-8");
            v1 = new String(data1, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        subcatname = v;
        vname = v1;

        res2.close();
        // For example, subcategory "B" under category "A" gives the title "B (A)".
        toolbar.setTitle(v + " (" + v1 + ")");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final ListView listView = findViewById(R.id.categorylist);
        // This cursor is not closed here, because the list keeps reading rows from it after
        // onCreate returns; onDestroy closes it.
        final Cursor res = dbl.rawQuery("SELECT  *, questions._id AS quid ,questions.qu AS quname, questions.ans AS quans FROM questions INNER JOIN subcategory ON (subcategory._id=questions.subcatid) WHERE subcategory._id= " + scat_id, null);
        // Each row uses the onequ layout and reads its fields from the joined question columns of
        // res.
        QuestionAdapter cursorAdapter = new QuestionAdapter(this, R.layout.onequ, res, 0);

        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                Intent hi = new Intent(QuestionlistActivity.this, QuestionAnswerActivity.class);
                // The tapped row's id is fetched by offset with the same subcatid filter. Position
                // 2 runs LIMIT 1 OFFSET 2 and returns the third question, which matches the tapped
                // row only while both queries return rows in the same order.
                Cursor idcursor = dbl.rawQuery("select questions._id  from questions WHERE questions.subcatid=" + scat_id + "  LIMIT 1 OFFSET " + position, null);
                idcursor.moveToFirst();
                int quid = idcursor.getInt(0);
                idcursor.close();
                hi.putExtra("maincatnumber", maincat_id);
                hi.putExtra("subcatnumber", scat_id);
                hi.putExtra("qunumber", quid);
                // The position is passed as pa. The question screen uses it with the question
                // count to show or hide its previous and next buttons.
                hi.putExtra("pa", position);
                Log.i(getClass().toString(), "Trying to add intent...............");
                startActivity(hi);
            }
        });
    }

    @Override
    public void onDestroy() {
        ((QuestionAdapter) ((ListView) findViewById(R.id.categorylist)).getAdapter()).getCursor().close();
        dbl.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home goes through onBackPressed, so both reach the subcategory screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.about: {
                showAbout();
                return true;
            }
            case R.id.apps: {
                showMoreApps();
                return true;
            }
            case R.id.contact: {
                sendFeedback();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the subcategory screen with both ids instead of finishing, in a cleared task,
        // so the stack doesn't grow.
        openSubCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public void showAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void showMoreApps() {
        appHelper.openMarketPage();
    }
    @SuppressLint("InlinedApi")
    public void openSubCategories() {
        Intent hi = new Intent(this, SubCategoryActivity.class);
        hi.putExtra("maincatnumber", maincat_id);
        hi.putExtra("subcatnumber", scat_id);
        hi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(hi);
    }

    /**
     * The feedback mail is addressed to the app's email string. If no app handles message/rfc822,
     * a toast is shown instead of a crash.
     */
    public void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(QuestionlistActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Its View parameter fits a layout onClick handler. It shares the names decoded in onCreate,
     * one per line, followed by the app's store link.
     */
    public void sharenow(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String sData = subcatname + "\n" + vname + "\n Find at - \n https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sData);
        startActivity(Intent.createChooser(sharingIntent, "How do you want to share?"));
    }
}
