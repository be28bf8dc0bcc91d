package com.zaltedex.history.quiz;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;

import app.db.DatabaseHelper;
import app.helper.AppHelper;

/**
 * Plays one quiz a question at a time. "lessonid" is the position in QuizListActivity's list,
 * "qunumber" the question to start from. After the last question it opens ResultActivity.
 */
public class QuizQuestionActivity extends AppCompatActivity {
    public static final String dbName = AppHelper.getDatabaseName();
    public SQLiteDatabase database;
    public AppHelper appHelper;
    public Toolbar toolbar;
    public Cursor questions;
    public TextView questionView, explanationView;
    public TextView[] optionViews;
    public Button nextButton, favouriteButton;
    public int lessonId, quizId, questionNumber, score;
    public boolean answered;

    /**
     * Clears the task so Back from the quiz list does not return to a quiz.
     */
    public void openQuizList() {
        Intent intent = new Intent(this, QuizListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        openQuizList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quizquestion);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appHelper = new AppHelper(this);
        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        appHelper.loadAd(this, adContainer);
        questionView = findViewById(R.id.question);
        explanationView = findViewById(R.id.explanation);
        optionViews = new TextView[]{findViewById(R.id.opta), findViewById(R.id.optb), findViewById(R.id.optc), findViewById(R.id.optd)};
        nextButton = findViewById(R.id.next);
        favouriteButton = findViewById(R.id.favourite);
        String noq = "" + getResources().getInteger(R.integer.noq);
        Bundle extras = getIntent().getExtras();
        lessonId = extras.getInt("lessonid");
        questionNumber = extras.getInt("qunumber");
        // Next and Retry on the result screen start the clock again, as a tap in QuizListActivity does.
        if (getIntent().hasExtra("qunumber")) {
            appHelper.savePreference("teststarttime", System.currentTimeMillis() + "");
        }
        database = new DatabaseHelper(this, dbName).openDatabase();
        // The same rows and order as QuizListActivity's list, so the row at offset lessonId is
        // the quiz tapped there.
        Cursor quiz = database.rawQuery("SELECT quizscore._id AS qz, (select COUNT(content._id)/? FROM content) AS tq FROM quizscore WHERE quizscore._id<=tq ORDER BY qz DESC LIMIT 1 OFFSET ?", new String[]{noq, "" + lessonId});
        // Past the last quiz (Next on the last result) there is nothing to play.
        if (!quiz.moveToFirst()) {
            quiz.close();
            openQuizList();
            finish();
            return;
        }
        quizId = quiz.getInt(0);
        quiz.close();
        // Quiz q holds the noq content rows after the first (q-1)*noq.
        questions = database.rawQuery("SELECT _id, content, opta, optb, optc, optd, ans, exp FROM content ORDER BY _id LIMIT ? OFFSET ?", new String[]{noq, "" + (quizId - 1) * Integer.parseInt(noq)});
        showQuestion();
    }

    public void showQuestion() {
        questions.moveToPosition(questionNumber);
        getSupportActionBar().setTitle("History Quiz : " + quizId + " (" + (questionNumber + 1) + "/" + questions.getCount() + ")");
        questionView.setText(appHelper.htmlToSpanned(appHelper.decodeBase64(questions.getString(1))));
        for (int i = 0; i < 4; i++) {
            optionViews[i].setText(appHelper.htmlToSpanned(appHelper.decodeBase64(questions.getString(i + 2))));
            optionViews[i].setTextColor(questionView.getTextColors());
        }
        explanationView.setText(appHelper.htmlToSpanned(appHelper.decodeBase64(questions.getString(7))));
        explanationView.setVisibility(View.GONE);
        nextButton.setVisibility(View.INVISIBLE);
        answered = false;
        showFavourite();
    }

    /**
     * Colours the right option green and a wrong choice red, then shows the explanation and next.
     */
    public void chooseOption(View view) {
        if (answered) {
            return;
        }
        answered = true;
        // ans is a plain letter a to d.
        int right = "abcd".indexOf(questions.getString(6));
        optionViews[right].setTextColor(getResources().getColor(R.color.greena));
        if (view == optionViews[right]) {
            score++;
        } else {
            ((TextView) view).setTextColor(Color.RED);
        }
        explanationView.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }

    public void nextQuestion(View view) {
        questionNumber++;
        if (questionNumber < questions.getCount()) {
            showQuestion();
            return;
        }
        appHelper.savePreference("testendtime", System.currentTimeMillis() + "");
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("lessonid", lessonId);
        intent.putExtra("realquizid", quizId);
        intent.putExtra("score", score);
        intent.putExtra("voicestatus", 1);
        startActivity(intent);
        finish();
    }

    public boolean isFavourite() {
        return DatabaseUtils.queryNumEntries(database, "favqu", "type=? AND quid=?", new String[]{"qu", questions.getString(0)}) > 0;
    }

    public void showFavourite() {
        favouriteButton.setText(isFavourite() ? "★" : "☆");
    }

    /**
     * Marks the question as a favourite (favqu type 'qu'), or unmarks it when already marked.
     */
    public void toggleFavourite(View view) {
        if (isFavourite()) {
            database.delete("favqu", "type=? AND quid=?", new String[]{"qu", questions.getString(0)});
        } else {
            ContentValues values = new ContentValues();
            values.put("type", "qu");
            values.put("quid", questions.getInt(0));
            database.insert("favqu", null, values);
        }
        showFavourite();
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
                openQuizList();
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
