package com.zaltedex.history.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import androidx.lifecycle.Observer;

import app.helper.AppHelper;
import app.db.DatabaseHelper;
import score.data.ScoreItem;
import score.data.ScoreResponse;
import score.data.ScoreViewModel;

import java.util.List;

/**
 * Started service that copies the current user's quiz scores held on the server onto the locally
 * stored quizzes.
 */
public class MyScoreService extends Service {

    public AppHelper prefs;
    public static final String DB_NAME = AppHelper.getDatabaseName();
    public SQLiteDatabase database;
    public MyScoreService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        syncQuizScores();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {}

    public void syncQuizScores(){
        prefs = new AppHelper(getApplicationContext());
        String userId = prefs.getString("userid");
        database = new DatabaseHelper(MyScoreService.this, DB_NAME).openDatabase();
        ScoreViewModel scoreViewModel = new ScoreViewModel();
        // The user id comes from preferences and may be null or empty when no user has signed in.
        scoreViewModel.observeScores(userId, prefs.getApiKey()).observeForever(new Observer<List<ScoreResponse>>() {
            @Override
            public void onChanged(List<ScoreResponse> scoreResponseList) {
                // The handle opened above is closed here; each insertScore opens and closes its own.
                database.close();
                // An empty or null response leaves stored scores untouched but still marks scores
                // as added below.
                if (scoreResponseList != null && scoreResponseList.size() > 0) {
                    List<ScoreItem> scoreItems = scoreResponseList.get(0).getTestScores();
                    if (scoreItems != null && scoreItems.size() > 0) {
                        for (int j = 0; j < scoreItems.size(); j++) {
                            prefs.decodeBase64(scoreItems.get(j).getRecordId());
                            String testId = prefs.decodeBase64(scoreItems.get(j).getTestId());
                            String score = prefs.decodeBase64(scoreItems.get(j).getTestScore());
                            String quizId = prefs.decodeBase64(scoreItems.get(j).getQuizId());
                            // Each field arrives base64-encoded; testId, score and quizId must
                            // decode to integers or parseInt in insertScore throws.
                            String date = prefs.decodeBase64(scoreItems.get(j).getTestDate());

                            insertScore(testId, score, quizId, date);
                        }
                    }

                    // Reads the second element when there is one.
                    if (scoreResponseList.size() > 1) scoreResponseList.get(1).getAddPapersData();
                }
                // Set after every response, including empty ones.
                prefs.savePreference("scoreadded","YES");
            }
        });
    }

    /**
     * Stores one score with status 1 on the row of its quiz (_id = quizId); failures are swallowed,
     * so a score may silently go missing.
     */
    public void insertScore(String testId, String score, String quizId, String date){
        database = new DatabaseHelper(MyScoreService.this, DB_NAME).openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("_id",Integer.parseInt(quizId));
        cv.put("catid",Integer.parseInt(testId));
        cv.put("score",Integer.parseInt(score));
        cv.put("realquizid",Integer.parseInt(quizId));
        cv.put("datequiz",date);
        cv.put("status",1);
        try {
            database.replace("quizscore",null ,cv);
        }
        catch (Exception e){

        }
        database.close();
    }
}
