/*
 * Lists the questions the user has marked as favourites. onCreate reads them from the local
 * database, newest favourite first, and stores the built list in AppHelper under a key tied to the
 * basic data version. It shows the list in a one-column RecyclerView, with a placeholder layout
 * when there are none. Back and Up both return to MainActivity, replacing the task.
 */
package com.zaltedex.history.favorites;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.history.R;
import com.zaltedex.history.activity.MainActivity;

import app.helper.AppHelper;
import app.db.DatabaseHelper;
import app.favorites.FavoritesAdapter;
import app.favorites.Question;

import java.util.ArrayList;
import java.util.List;

public class FavListActivity extends AppCompatActivity {

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the current task before
     * MainActivity starts, so pressing back from there does not return here.
     */
    public void navigateToMain(){
        Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
    }
    @Override
    public void onBackPressed() {
       navigateToMain();
    }

    /**
     * Resolved once when the class is loaded and shared by every instance.
     */
    public static final String databaseName = AppHelper.getDatabaseName();
    public SQLiteDatabase database;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public AppHelper preferences;
    public FavoritesAdapter adapter;
    public RelativeLayout noLikedLayout;

    public int scrollPosition;

    public FrameLayout adContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        androidx.multidex.MultiDex.install(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recyclerview_layout);

        RelativeLayout container = findViewById(R.id.r2);
        preferences = new AppHelper(this);

        Bundle extras = getIntent().getExtras();
        String lessonid= "";
        if(extras!=null){
            if(getIntent().hasExtra("lessonid")){
                lessonid=extras.getString("lessonid");
            }
        }



        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.favorites));
        }
        noLikedLayout=findViewById(R.id.noliked);
        adContainer = findViewById(R.id.ad_view_container);
        preferences.loadAd(FavListActivity.this,adContainer);
        progressBar = findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.GONE);

        database = new DatabaseHelper(this, databaseName).openDatabase();

        String tableName = "content";
        List<Question> questions = new ArrayList<>();
        // The left outer join keeps a favourite even when no content row has its quid; in that
        // case the text, option, answer and explanation columns come back null. Only rows typed
        // 'qu' are kept, and ordering by favqu._id descending puts the newest favourite first.
        Cursor cursor = database.rawQuery("SELECT favqu._id, type,quid, content,opta,optb,optc,optd,ans,exp from favqu LEFT OUTER JOIN "+tableName+" ON "+tableName+"._id=favqu.quid  WHERE type='qu'  ORDER BY favqu._id DESC" , null);
        // On an empty result, moveToFirst fails and the cursor is already after the last row, so
        // the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column indexes follow the select list: 1 is type, 2 is quid, 3 is the question text,
            // 4 to 7 are options A to D, 8 is the answer and 9 the explanation. Index 0,
            // favqu._id, is not read, so each Question is keyed by its content id.
            String id=cursor.getString(2);
            String question = cursor.getString(3);
            String type = cursor.getString(1);
            String optionA = cursor.getString(4);
            String optionB = cursor.getString(5);
            String optionC = cursor.getString(6);
            String optionD = cursor.getString(7);
            String answer = cursor.getString(8);
            String explanation = cursor.getString(9);


            Question quiz = new Question(id,question,optionA,optionB, optionC,optionD,answer, explanation,"", "","", "",type);
            questions.add(quiz);
            cursor.moveToNext();
        }
        cursor.close();
        // FavQuestionActivity loads the list back from this same key, so both screens must build
        // the key from the same getBasicDataVersion() value.
        preferences.saveFavoriteQuestions(questions,"favqulist_"+preferences.getBasicDataVersion());
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // Initialize a new instance of RecyclerView Adapter instance
         adapter = new FavoritesAdapter(this, questions);

        // Set the adapter for RecyclerView
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(scrollPosition);
        // The placeholder shows only when the query returned no favourites.
        if(questions.size()>0){
            noLikedLayout.setVisibility(View.GONE);
        }else{
            noLikedLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back; the other items come from menu_main and are handled by AppHelper.
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateToMain();
                return true;
            case R.id.apps:
                preferences.openMarketPage();
                return true;
            case R.id.about:
                preferences.openAbout();
                return true;
            case R.id.contact:
                preferences.sendFeedbackEmail();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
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
