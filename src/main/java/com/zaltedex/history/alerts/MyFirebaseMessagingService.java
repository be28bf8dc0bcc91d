package com.zaltedex.history.alerts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.zaltedex.history.R;
import com.zaltedex.history.retrofitapi.ApiInterface;
import com.google.firebase.messaging.FirebaseMessagingService;

import d.j.e.k_2;

import e.a.a.t.k.c_2;
import e.a.a.t.l.b;
import app.helper.AppHelper;
import alerts.AlertDatabaseHelper;
import e.b.a.network.ApiClient;
import e.c.d.h0.t0;

import i.j0;

import java.io.IOException;

import k.d_2;
import k.f_2;
import k.t;

/**
 * Stores each incoming message as an unread alert and posts a notification whose tap opens the
 * alert list.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public AppHelper prefs;

    @Override
    public void q(t0 remoteMessage) {
        prefs = new AppHelper(getApplicationContext());
        // Missing title and message fields become empty strings.
        String title = remoteMessage.D().get("title") == null ? "" : remoteMessage.D().get("title");
        String txtmsg = remoteMessage.D().get("message") ==  null ? "" : remoteMessage.D().get("message");
        // A missing date falls back to the current date formatted as dd.MM.yyyy.
        String datedValue = remoteMessage.D().get("dated") == null ? prefs.formatDate("dd.MM.yyyy") : remoteMessage.D().get("dated");
        String imglink = remoteMessage.D().get("imglink") == null ? "" : remoteMessage.D().get("imglink");
        String link = remoteMessage.D().get("link");
        Log.d("MIK link", link+"abcd"+imglink);
        // The alert is saved before notifying, so the list already holds the row when the
        // notification is tapped.
        saveAlert(title, txtmsg, link, datedValue);
        prefs.savePreference("catnewdata","1");
        sendNotification(title, txtmsg, link);
    }

    @Override
    public void s(String token) {
        Log.d("MIK new", "TOken" + token);
        prefs = new AppHelper(getApplicationContext());
        // The token is saved under "uid" and uploaded only when an email is stored.
        prefs.savePreference("uid", token);
        String email = prefs.getString2("email");
        if (!email.equals("")) {
            // The email is encoded here and encoded again inside uploadFirebaseToken.
            uploadFirebaseToken(token, prefs.encodeBase64(email));
        }
    }

    /**
     * Both branches post under notificationId; a later post with the same id replaces the earlier
     * notification.
     */
    public void showNotification(NotificationManager notificationManager, String channelId, String title, String txtmsg, Bitmap imgbitmap, Uri sound, PendingIntent pendingIntent, Integer notificationId) {
        Notification notification;

        if (imgbitmap != null) {
            k_2.e_2 notificationBuilder = new k_2.e_2(getApplicationContext(), channelId)
                    .u(R.drawable.ic_stat_ic_notification)
                    .k(title)
                    .j(txtmsg)
                    .f(true)
                    .o(imgbitmap);
            k_2.b niStyle = new k_2.b();
            niStyle.i(imgbitmap);
            niStyle.h(null);


            notification = notificationBuilder.w(niStyle)
                    .v(sound)
                    .i(pendingIntent)
                    .b();
        } else {
            k_2.e_2 notificationBuilder = new k_2.e_2(getApplicationContext(), channelId)
                    .u(R.drawable.ic_stat_ic_notification)
                    .k(title)
                    .j(txtmsg)
                    .f(true);

            notification = notificationBuilder.w(new k_2.c_2())
                    .v(sound)
                    .i(pendingIntent)
                    .b();
        }
        notificationManager.notify(notificationId, notification);
    }
    /**
     * NEW_TASK with CLEAR_TASK makes the alert list the root of a fresh task. FLAG_ONE_SHOT lets
     * the PendingIntent be sent only once.
     */
    public PendingIntent createPendingIntent() {
        Intent intent = new Intent(this, AlertListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    public void saveAlert(String titlef, String messagef, String linkf, String datedf) {
        AlertDatabaseHelper helper = new AlertDatabaseHelper(this);
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("title", titlef);
        cv.put("message", messagef);
        cv.put("link", linkf);
        cv.put("dated", datedf);
        cv.put("status", "0");
        try {
            database.insert("alerts", null, cv);
        } catch (Exception e) {

        }
    }

    private void sendNotification(final String title, final String txtmsg, String imglink) {
        final String channelId = getString(R.string.channel_id);

        boolean isNotificationSoundEnabled = prefs.isPreferenceTrue("notisound");
        // Sound stays null unless the "notisound" preference is true.
        final Uri sound = isNotificationSoundEnabled ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null;

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final int notificationId = (int) System.currentTimeMillis() / 1000;

        // Channels exist only from API 26. Creating a channel that already exists again is
        // allowed.
        if (Build.VERSION.SDK_INT >= 26) {  //Build.VERSION_CODES.O
            NotificationChannel channel = new
                    NotificationChannel(channelId, getString(R.string.channel_id), NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }

        // With a non-empty link, showNotification is called only from inside the image callback,
        // after the bitmap arrives.
        if (!imglink.equals("")) {
            ((e.a.a.k_2) e.a.a.b.t(this).l().E0(imglink).h(e.a.a.p.o.j_2.a_4)).y0(new c_2<Bitmap>() {
                @Override
                public void h(Drawable placeholder) {
                }

                @Override
                public void c(Bitmap resource, b<? super Bitmap> transition) {
                    showNotification(notificationManager, channelId, title, txtmsg, resource, sound, createPendingIntent(), notificationId);
                }
            });
        } else {
            showNotification(notificationManager, channelId, title, txtmsg, null, sound, createPendingIntent(), notificationId);
        }
    }

    /**
     * The reply is not used beyond reading its body; read errors are only printed.
     */
    private void uploadFirebaseToken(String uidToken, String email) {
        prefs = new AppHelper(getApplicationContext());
        String emailKey = prefs.encodeBase64(email);
        ApiInterface apiService = ApiClient.getRetrofit().b(ApiInterface.class);

        d_2<j0> call = apiService.firebaseTokenUpdate(uidToken, emailKey);
        call.C(new f_2<j0>() {
            @Override
            public void a(d_2<j0> call, t<j0> response) {
                try {
                    if (response.a() != null) {
                        response.a().C();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(d_2<j0> call, Throwable t) {

            }
        });
    }
}
