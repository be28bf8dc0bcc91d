/*
 * Receives push messages and token refreshes. onMessageReceived turns the data payload into
 * strings with defaults, stores it as an unread row in the alerts table, sets the catnewdata flag
 * and then posts a notification. sendNotification prepares the channel, sound and id, and when an
 * image link is given it waits for Glide to load the image before calling showNotification. Every
 * notification opens AlertListActivity through createPendingIntent. onNewToken saves the token
 * under uid and, when a saved email exists, uploads both through the Retrofit API.
 */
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

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.helper.AppHelper;
import alerts.AlertDatabaseHelper;
import e.b.a.network.ApiClient;
import com.google.firebase.messaging.RemoteMessage;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set at the start of each callback; sendNotification relies on the instance that
     * onMessageReceived created.
     */
    public AppHelper prefs;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        prefs = new AppHelper(getApplicationContext());
        // A missing title, message or imglink becomes an empty string, and a missing dated falls
        // back to AppHelper's date in dd.MM.yyyy form; link is kept even when null.
        String title = remoteMessage.getData().get("title") == null ? "" : remoteMessage.getData().get("title");
        String txtmsg = remoteMessage.getData().get("message") ==  null ? "" : remoteMessage.getData().get("message");
        String datedValue = remoteMessage.getData().get("dated") == null ? prefs.formatDate("dd.MM.yyyy") : remoteMessage.getData().get("dated");
        String imglink = remoteMessage.getData().get("imglink") == null ? "" : remoteMessage.getData().get("imglink");
        String link = remoteMessage.getData().get("link");
        Log.d("MIK link", link+"abcd"+imglink);
        // The row is saved before the notification is posted, so tapping the notification finds
        // the alert in the list.
        saveAlert(title, txtmsg, link, datedValue);
        prefs.savePreference("catnewdata","1");
        sendNotification(title, txtmsg, imglink);
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MIK new", "TOken" + token);
        prefs = new AppHelper(getApplicationContext());
        prefs.savePreference("uid", token);
        String email = prefs.getString("email");
        // getString must not return null here; an empty email means no upload.
        if (!email.equals("")) {
            // The email is encoded once, inside uploadFirebaseToken.
            uploadFirebaseToken(token, email);
        }
    }

    /**
     * With a bitmap, the notification gets it both as the large icon and as the expanded big
     * picture, and bigLargeIcon(null) hides the large icon while expanded; without one, a big-text
     * style is used. setSound only takes effect below Android O; from O on, the channel decides
     * the sound.
     */
    public void showNotification(NotificationManager notificationManager, String channelId, String title, String txtmsg, Bitmap imgbitmap, Uri sound, PendingIntent pendingIntent, Integer notificationId) {
        Notification notification;

        if (imgbitmap != null) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(title)
                    .setContentText(txtmsg)
                    .setAutoCancel(true)
                    .setLargeIcon(imgbitmap);
            NotificationCompat.BigPictureStyle niStyle = new NotificationCompat.BigPictureStyle();
            niStyle.bigPicture(imgbitmap);
            niStyle.bigLargeIcon(null);


            notification = notificationBuilder.setStyle(niStyle)
                    .setSound(sound)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(title)
                    .setContentText(txtmsg)
                    .setAutoCancel(true);

            notification = notificationBuilder.setStyle(new NotificationCompat.BigTextStyle())
                    .setSound(sound)
                    .setContentIntent(pendingIntent)
                    .build();
        }
        // Posting with an id that is already showing replaces that notification.
        notificationManager.notify(notificationId, notification);
    }
    /**
     * NEW_TASK with CLEAR_TASK makes the alert list the root of a fresh task. Every notification
     * shares this PendingIntent, so it is not one-shot: each one stays tappable.
     */
    public PendingIntent createPendingIntent() {
        Intent intent = new Intent(this, AlertListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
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
        helper.close();
    }

    private void sendNotification(final String title, final String txtmsg, String imglink) {
        // The channel id string also serves as the channel's visible name.
        final String channelId = getString(R.string.channel_id);

        // Sound is on only when the notisound preference is true; otherwise a null sound means
        // silent wherever setSound applies.
        boolean isNotificationSoundEnabled = prefs.isPreferenceTrue("notisound");
        final Uri sound = isNotificationSoundEnabled ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null;

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final int notificationId = (int) System.currentTimeMillis() / 1000;

        // Channels exist only from Android O on, and creating one again with an existing id keeps
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new
                    NotificationChannel(channelId, getString(R.string.channel_id), NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }

        // With a non-empty image link, showNotification is called only from inside the image callbacks,
        // after the bitmap arrives or, without the picture, when the image fails to load.
        if (!imglink.equals("")) {
            // DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on disk,
            // so a repeat of the same link loads from the cache.
            Glide.with(this).asBitmap().load(imglink).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    showNotification(notificationManager, channelId, title, txtmsg, resource, sound, createPendingIntent(), notificationId);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    showNotification(notificationManager, channelId, title, txtmsg, null, sound, createPendingIntent(), notificationId);
                }
            });
        } else {
            showNotification(notificationManager, channelId, title, txtmsg, null, sound, createPendingIntent(), notificationId);
        }
    }

    private void uploadFirebaseToken(String uidToken, String email) {
        prefs = new AppHelper(getApplicationContext());
        // AppHelper encodes the email in Base64 before it is sent with the token.
        String emailKey = prefs.encodeBase64(email);
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.firebaseTokenUpdate(uidToken, emailKey);
        // enqueue runs the call off the main thread and delivers the callbacks later; the service
        // does not wait for them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        // Reading the body as a string consumes and closes it; the text itself is
                        // not used.
                        response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
