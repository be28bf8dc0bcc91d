/*
 * Robolectric tests of the push message service, calling its handlers directly. Each incoming data
 * bundle must become a row in the alert database with status "0", plus a posted notification found
 * by its title. A message whose image link cannot load must still be notified, so the test polls
 * until it appears. The token test wraps the ApiClient Retrofit with an OkHttp interceptor that
 * records each request's "userkey" and response code, then checks what the upload sent.
 */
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

import e.b.a.network.ApiClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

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
        // The loop runs once with a link and once with null. Each title includes the link, so each
        // pass can find its own notification among all those posted.
        for (String link : new String[] {"https://example.com/a.jpg", null}) {
            Bundle data = new Bundle();
            data.putString("title", "T " + link);
            data.putString("message", "M");
            data.putString("link", link);
            // The RemoteMessage is built straight from the bundle, which serves as its data
            // payload.
            service.onMessageReceived(new RemoteMessage(data));
            assertTrue(shadowOf(manager).getAllNotifications().stream()
                    .anyMatch(n -> ("T " + link).equals(shadowOf(n).getContentTitle().toString())));
        }
        Cursor rows = new AlertDatabaseHelper(service).getReadableDatabase()
                .rawQuery("SELECT title, link, status FROM alerts ORDER BY _id", null);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("https://example.com/a.jpg", rows.getString(1));
        // Status "0" is what a freshly stored alert holds; AlertListActivityTest checks that
        // opening it turns this into "1".
        assertEquals("0", rows.getString(2));
        rows.moveToNext();
        assertNull(rows.getString(1));
    }

    /** A message whose image link can't be loaded is still notified, without the picture. */
    @Test
    public void notifiesWhenImageFailsToLoad() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("title", "With image");
        // The image link points at the local host, so no picture can be loaded for it.
        data.putString("imglink", "http://127.0.0.1:9/none.png");
        service.onMessageReceived(new RemoteMessage(data));
        // The notification can arrive only after the failed image load, so the test waits until
        // exactly one is posted.
        AppTest.waitFor("the notification", () -> shadowOf(manager).size() == 1);
        assertEquals("With image", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
    }

    /** A new token is saved, and uploaded once an email is stored. */
    @Test
    public void savesAndUploadsNewToken() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        AppHelper prefs = new AppHelper(service);
        // The nanoTime suffix makes each run send a different email address.
        prefs.savePreference("email", "t4." + System.nanoTime() + "@example.com");
        List<String> keys = new CopyOnWriteArrayList<>();
        // Replaces the static client; the interceptor runs the real request first, then records
        // "userkey code" for it.
        ApiClient.retrofit = ApiClient.getRetrofit().newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            keys.add(chain.request().url().queryParameter("userkey") + " " + response.code());
            return response;
        }).build()).build();
        service.onNewToken("token-" + System.nanoTime());
        // The new token is saved under "uid" at once, before any upload finishes.
        assertTrue(prefs.getString("uid").startsWith("token-"));
        AppTest.waitFor("token upload", () -> !keys.isEmpty());
        // The recorded entry must be the Base64 of the stored email, followed by a 200 reply code.
        assertEquals(prefs.encodeBase64(prefs.getString("email")) + " 200", keys.get(0)); // encoded once
    }
}
