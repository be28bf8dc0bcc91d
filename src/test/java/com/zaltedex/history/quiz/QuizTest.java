/*
 * Plays a whole quiz from the list to the result screen, then waits until the worker started there
 * has posted the score to the back end. The test steers the network, WorkManager startup and media
 * so that each step runs as on a phone.
 */
package com.zaltedex.history.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.ListView;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.R;
import com.zaltedex.history.retrofitapi.ApiInterface;

import app.db.DatabaseHelper;
import app.helper.AppHelper;
import e.b.a.network.ApiClient;
import score.data.ScoreItem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /** A quiz played through: the result screen stores the score and its worker posts it to the back end. */
    @Test
    public void playedQuizStoresAndUploadsScore() throws Exception {
        // A phone's network is validated; WorkManager's CONNECTED constraint waits for that.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Starts WorkManager, which the result screen needs to queue its upload worker.
        AppTest.startProviders();
        String userId = AppTest.registerUser("Quiz");
        QuizListActivity list = Robolectric.buildActivity(QuizListActivity.class).setup().get();
        // The list's own preferences, so the userid seen by the upload is the one saved here.
        AppHelper prefs = list.prefs;
        prefs.savePreference("userid", userId);
        ListView rows = list.listView1;
        // A tap on the first row starts the clock and opens the first quiz.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getItemIdAtPosition(0));
        assertFalse(prefs.getString("teststarttime").isEmpty());

        QuizQuestionActivity quiz = Robolectric.buildActivity(QuizQuestionActivity.class, AppTest.started(list, QuizQuestionActivity.class)).setup().get();
        SQLiteDatabase db = new DatabaseHelper(list, AppHelper.getDatabaseName()).openDatabase();
        // Each pass reads the answer for the question the activity's cursor is on, answers it,
        // then moves on.
        for (int i = 0; i < quiz.getResources().getInteger(R.integer.noq); i++) {
            String ans = DatabaseUtils.stringForQuery(db, "SELECT ans FROM content WHERE _id=?", new String[] {quiz.questions.getString(0)});
            int right = "abcd".indexOf(ans);
            // The first two are answered right and the rest wrong by taking the next letter: c
            // becomes d, and d wraps to a; so the score is 2.
            quiz.optionViews[i < 2 ? right : (right + 1) % 4].performClick();
            quiz.nextButton.performClick();
        }

        assertTrue(quiz.isFinishing());
        Intent toResult = AppTest.started(quiz, ResultActivity.class);
        assertEquals(2, toResult.getIntExtra("score", -1));
        // Registers the result sound with ShadowMediaPlayer as 200 ms long with no prepare delay,
        // so the result screen can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zaltedex.history/" + R.raw.pc_sound),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, toResult).setup().get();
        String quizId = "" + toResult.getIntExtra("realquizid", 0);
        assertEquals("2", DatabaseUtils.stringForQuery(db, "SELECT score FROM quizscore WHERE _id=?", new String[] {quizId}));

        ApiInterface api = ApiClient.getRetrofit().create(ApiInterface.class);
        // The worker posts in the background, so the looper runs until the back end lists a score.
        AppTest.waitFor("score on the back end", () -> !scores(api, userId).isEmpty());
        ScoreItem sent = scores(api, userId).get(0);
        // Score and quiz id travel Base64-encoded, so they are decoded before comparing.
        assertEquals("2", prefs.decodeBase64(sent.getTestScore()));
        assertEquals(quizId, prefs.decodeBase64(sent.getQuizId()));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app store on this phone
        shadowOf(result).clickMenuItem(R.id.apps);
        assertEquals("There is no app store installed.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Turns IOException into an unchecked one, so the call can be used inside the waitFor
     * condition, which cannot throw checked exceptions.
     */
    static List<ScoreItem> scores(ApiInterface api, String userId) {
        try {
            return api.getScoreData(userId, "key").execute().body().get(0).getTestScores();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
