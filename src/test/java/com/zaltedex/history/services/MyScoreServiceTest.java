package com.zaltedex.history.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.activity.MainActivity;
import com.zaltedex.history.retrofitapi.ApiInterface;

import app.db.DatabaseHelper;
import app.helper.AppHelper;
import e.b.a.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyScoreServiceTest {

    /** Registers a new user on the back end, stores its id and runs the sync MainActivity starts. */
    static String sync(boolean withScore) throws Exception {
        AppHelper prefs = new AppHelper(RuntimeEnvironment.getApplication());
        ApiInterface api = ApiClient.getRetrofit().create(ApiInterface.class);
        String userId = AppTest.registerUser("T2");
        if (withScore) {
            assertEquals("a", api.testscoreapi(userId, "2", "70", "2", "30", prefs.getApiKey()).execute().body().string());
        }
        prefs.savePreference("userid", userId);
        Intent start = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedService();
        Robolectric.buildService(MyScoreService.class, start).create().startCommand(0, 1);
        AppTest.waitFor("scoreadded", () -> prefs.getString("scoreadded").equals("YES"));
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication(), AppHelper.getDatabaseName()).openDatabase()
                .rawQuery("SELECT catid, score, realquizid, status FROM quizscore ORDER BY _id", null);
        String rows = "";
        while (c.moveToNext()) {
            rows += c.getInt(0) + "/" + c.getInt(1) + "/" + c.getInt(2) + "/" + c.getInt(3) + " ";
        }
        c.close();
        return rows;
    }

    /** A back-end score lands on its quiz's row (catid/score/realquizid/status); the other quiz keeps its row. */
    @Test
    public void putsServerScoresOnTheirQuizRows() throws Exception {
        assertEquals("1/101/1/0 2/70/2/1 ", sync(true));
    }

    /** A reply holding only the scores entry still marks the sync done. */
    @Test
    public void oneEntryReplyMarksSyncDone() {
        AppHelper prefs = new AppHelper(RuntimeEnvironment.getApplication());
        prefs.savePreference("userid", "1");
        ApiClient.retrofit = AppTest.answering(ApiClient.getRetrofit(), "[{\"testscores\":[]}]");
        Robolectric.buildService(MyScoreService.class).create().startCommand(0, 1);
        AppTest.waitFor("scoreadded", () -> prefs.getString("scoreadded").equals("YES"));
        ApiClient.retrofit = null;
    }

    /** A user without scores on the back end keeps the local ones, and the sync is marked done. */
    @Test
    public void keepsLocalScoresWhenServerHasNone() throws Exception {
        assertEquals("1/101/1/0 2/101/2/0 ", sync(false));
    }
}
