/*
 * Posts a reminder notification whenever this receiver gets a broadcast. onReceive picks one of
 * four title and text pairs at random and hands it to showNotification. showNotification makes
 * sure the channel exists, builds a tap action that opens MainActivity with a savedinfo extra, and
 * posts the notification. No state is kept between broadcasts.
 */
package com.zaltedex.history.backgroundwork;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.zaltedex.history.R;
import com.zaltedex.history.activity.MainActivity;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    public final void showNotification(String message, String messageext, Context context) {

        String channelId = context.getResources().getString(R.string.channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The cast binds before the division, so the millisecond clock is first narrowed to int,
        // and that value is then divided by 1000 to give the notification id.
        int notificationId = (int) System.currentTimeMillis() / 1000;
        // Channels exist only from API 26. The channel id string also serves as the visible
        // channel name, and creating a channel that already exists leaves it as it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, context.getResources().getString(R.string.channel_id), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent newIntent=new Intent(context, MainActivity.class);
        newIntent.putExtra("savedinfo","true");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and
        // replaces its extras with this intent's.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentTitle(message)
                        .setContentText(messageext)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);
         notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String[] messageArray = { "History GK App is waiting for you!", "Are you preparing for History GK?", "इतिहास सामान्य ज्ञान एप", "क्या आप इतिहास सामान्य ज्ञान की तैयारी कर रहे हैं?"};
        String[] messageArrayext = {"Study History GK and score good marks in your Exams.", "Use History GK Number 1 App to clear your Exams.", "History GK App is waiting for you", "प्रतियोगिता परीक्षाओं के लिए नं.1 इतिहास सामान्य ज्ञान एप पर प\u095dाई करें।"};

        Random rn = new Random();
        // The bound 4 matches the length of both arrays, giving an index from 0 to 3. The same
        // index is used for both arrays so each title goes with its own text; for example, 2 pairs
        // the third title with the third text.
        int nextmessage = rn.nextInt(4);

        showNotification(messageArray[nextmessage], messageArrayext[nextmessage], context);
    }
}
