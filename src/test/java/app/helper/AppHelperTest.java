/*
 * Robolectric tests for AppHelper against a real application context. They cover the typed JSON
 * cache and its empty reads, the analytics interval handed to TimeAnalyticsService, and
 * removeFavorite's row counts on the bundled database. The analytics test runs the started service
 * itself and then reads the row it wrote.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltedex.history.services.TimeAnalyticsService;

import app.db.DatabaseHelper;
import e.b.a.model.AppData;
import e.b.a.model.State;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android framework on the JVM, so preferences, SQLite and started
 * services are real enough to check.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * One helper per test instance, built on the application context rather than an activity.
     */
    final AppHelper helper = new AppHelper(app);

    /** Cached lists come back typed; nothing stored reads as null, a missing preference as "". */
    @Test
    public void cachesTypedListsAndReadsMissingAsEmpty() {
        // These keys are fresh, so these reads show the empty case: Gson turns "" into null.
        assertNull(helper.loadBasicData("basicdata_x"));
        assertNull(helper.loadProfileData("profile_x"));
        assertEquals("", helper.getString("never_stored"));
        AppData data = new AppData();
        data.states = new ArrayList<>();
        State state = new State();
        state.recordId = "4";
        state.stateName = "बिहार";
        data.states.add(state);
        helper.saveBasicData(List.of(data), "basicdata_x");
        // Read through the getters to show that the fields survived the JSON round trip,
        // Devanagari text included.
        State back = helper.loadBasicData("basicdata_x").get(0).getStates().get(0);
        assertEquals("4", back.getRecordId());
        assertEquals("बिहार", back.getStateName());
    }

    /** The session length (appendtime - appstarttime) lands in `timeanalytics`; nothing is sent before both are stored. */
    @Test
    public void sendAnalyticsRecordsInterval() {
        helper.savePreference("appstarttime", "1000");
        helper.sendAnalytics();
        // Only the start time is stored, so sendAnalytics returns before starting anything.
        assertNull(shadowOf(app).getNextStartedService());
        helper.savePreference("appendtime", "1075");
        helper.sendAnalytics();
        Intent started = shadowOf(app).getNextStartedService();
        // The shadow only records the started service; building it with the same intent and
        // calling startCommand actually runs it.
        Robolectric.buildService(TimeAnalyticsService.class, started).startCommand(0, 1);
        Cursor row = new DatabaseHelper(app, AppHelper.getDatabaseName()).openDatabase()
                .rawQuery("SELECT timediff FROM timeanalytics", null);
        assertTrue(row.moveToFirst());
        // 1075 − 1000 = 75, stored as text.
        assertEquals("75", row.getString(0));
    }

    /** removeFavorite deletes exactly the one row asked for. */
    @Test
    public void removeFavoriteDeletesOneRow() {
        SQLiteDatabase db = new DatabaseHelper(app, AppHelper.getDatabaseName()).openDatabase();
        for (String quid : new String[] {"7", "8"}) {
            ContentValues row = new ContentValues();
            row.put("type", "qu");
            row.put("quid", quid);
            db.insert("favqu", null, row);
        }
        // Deleting "7" once removes one row, and a second time finds none; "8" stays untouched
        // until it is asked for.
        assertEquals(1, helper.removeFavorite("7", "qu"));
        assertEquals(0, helper.removeFavorite("7", "qu"));
        assertEquals(1, helper.removeFavorite("8", "qu"));
    }
}
