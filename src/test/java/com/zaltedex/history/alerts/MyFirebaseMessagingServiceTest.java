package com.zaltedex.history.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zaltedex.history.AppTest;

import alerts.AlertDatabaseHelper;
import app.helper.AppHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** A message with a link and one without are stored as unread alerts and each is notified. */
    @Test
    public void storesAndNotifiesMessages() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String link : new String[] {"https://example.com/a.jpg", null}) {
            Bundle data = new Bundle();
            data.putString("title", "T " + link);
            data.putString("message", "M");
            data.putString("link", link);
            service.onMessageReceived(new RemoteMessage(data));
            assertTrue(shadowOf(manager).getAllNotifications().stream()
                    .anyMatch(n -> ("T " + link).equals(shadowOf(n).getContentTitle().toString())));
        }
        Cursor rows = new AlertDatabaseHelper(service).getReadableDatabase()
                .rawQuery("SELECT title, link, status FROM alerts ORDER BY _id", null);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("https://example.com/a.jpg", rows.getString(1));
        assertEquals("0", rows.getString(2));
        rows.moveToNext();
        assertNull(rows.getString(1));
    }

    /** A new token is saved, and uploaded once an email is stored. */
    @Test
    public void savesAndUploadsNewToken() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        AppHelper prefs = new AppHelper(service);
        prefs.savePreference("email", "t4." + System.nanoTime() + "@example.com");
        List<String> calls = AppTest.recordApiCalls();
        service.onNewToken("token-" + System.nanoTime());
        assertTrue(prefs.getString2("uid").startsWith("token-"));
        AppTest.waitFor("token upload", () -> calls.contains("firebasetoken_api.php 200"));
    }
}
