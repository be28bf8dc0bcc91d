/*
 * Robolectric tests of the alert list against the notification back end. With no alerts stored,
 * the screen downloads them, stores them in the alert database and starts itself again. The test
 * builds that second instance from the restart intent, opens the first row and checks that the
 * stored status became "1". The second test swaps the static Retrofit for one giving a fixed body,
 * then resets it.
 */
package com.zaltedex.history.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.R;

import alerts.AlertDatabaseHelper;
import e.b.a.network.NotificationApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertListActivityTest {

    /** With none stored the list downloads the back end's alerts, stores and lists them; opening one marks it read. */
    @Test
    public void downloadsListsAndOpensAlert() {
        AlertListActivity first = Robolectric.buildActivity(AlertListActivity.class).setup().get();
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes that intent, so it must be kept on the first non-null read.
        Intent[] reopened = new Intent[1];
        AppTest.waitFor("alerts stored", () -> (reopened[0] = shadowOf(first).getNextStartedActivity()) != null);
        assertEquals(AlertListActivity.class.getName(), reopened[0].getComponent().getClassName());

        AlertListActivity list = Robolectric.buildActivity(AlertListActivity.class, reopened[0]).setup().get();
        ListView view = list.findViewById(R.id.listView1);
        assertTrue(view.getAdapter().getCount() >= 2);
        // The adapter is backed by a cursor: each item is a Cursor placed on that row, read by
        // column name.
        Cursor row = (Cursor) view.getAdapter().getItem(0);
        assertEquals("स्वागत है", row.getString(row.getColumnIndex("title")));
        // The row view is built straight from the adapter because the list is not laid out, and r2
        // inside it is the click target.
        view.getAdapter().getView(0, null, view).findViewById(R.id.r2).performClick();

        Intent open = AppTest.started(list, AlertActivity.class);
        assertEquals("स्वागत है", open.getStringExtra("title"));
        Robolectric.buildActivity(AlertActivity.class, open).setup();
        // Building the alert screen is what marks the alert read, so the status query runs only
        // after setup.
        Cursor status = new AlertDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT status FROM alerts WHERE _id=?", new String[] {"" + open.getIntExtra("_id", 0)});
        assertTrue(status.moveToFirst());
        assertEquals("1", status.getString(0));
    }

    /** An empty download and a failed one both end with the spinner hidden and the empty box shown. */
    @Test
    public void emptyOrFailedDownloadHidesSpinner() {
        // The same checks run once with the body "[]" and once with a null body.
        for (String body : new String[] {"[]", null}) {
            NotificationApiClient.retrofit = AppTest.answering(NotificationApiClient.getRetrofit(), body);
            AlertListActivity list = Robolectric.buildActivity(AlertListActivity.class).setup().get();
            AppTest.waitFor("the spinner hidden", () -> list.progressBar.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, list.findViewById(R.id.nullbox).getVisibility());
        }
        // Resets the shared static field so the fixed reply does not stay in place for later
        // tests.
        NotificationApiClient.retrofit = null;
    }
}
