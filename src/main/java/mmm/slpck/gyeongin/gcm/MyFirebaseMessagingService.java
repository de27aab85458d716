/*
 * Turns each received push data message into a system notification. onMessageReceived copies the
 * whole data payload into an Intent aimed at PushDummyActivity. It takes the body from "msg" and
 * the title from a string resource, and turns the screen on if it is off. sendNotification then
 * posts a notification whose tap starts that intent. The notification id and PendingIntent request
 * code both come from the current time in seconds.
 */
package mmm.slpck.gyeongin.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.push.PushDummyActivity;
import mmm.slpck.gyeongin.util.CLog;

/**
 * 푸시 수신을 담당하는 클래스
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();
        CLog.debug("onMessageReceived() from : " + from);
        CLog.debug("onMessageReceived() data : " + data);

        String title = null;

        Context context = this;

        String pushType = data.get("pushGB");
        String message = null;

        Intent notifyIntent = new Intent();
        notifyIntent.setClass(context, PushDummyActivity.class);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP with
        // SINGLE_TOP reuses an instance already on top rather than stacking a new one.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        // Every payload entry becomes a string extra under the same key, so PushDummyActivity sees
        // the full payload.
        for (String key: data.keySet()) {
            bundle.putString(key, data.get(key));
        }
        notifyIntent.putExtras(bundle);

        title = getString(R.string.push_title);
        // This is null when the payload has no "msg" key, and the notification then shows no body
        // text.
        message = data.get("msg");
        // Falls back to the app name if the push_title resource is empty.
        if(TextUtils.isEmpty(title)){
            title = getString(R.string.app_name);
        }

        notifyIntent.putExtras(bundle);

        if(isScreenOn(this) == false){
            wakeLock(this);
        }

        sendNotification(this, notifyIntent, title, message);
    }

    private void sendNotification(Context context, Intent intent, String title, String body){
        long notificationTime =  System.currentTimeMillis();
        // For example, 1,500,000,000,999 ms gives id 1,500,000,000, which fits an int. Two
        // messages in the same second share the id, so the second replaces the first.
        // FLAG_UPDATE_CURRENT also overwrites the earlier PendingIntent's extras.
        int notiIdx = (int) (notificationTime / 1000);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notiIdx, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setWhen(notificationTime);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.color_1073CB));
        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8.0 and later drop notifications without a channel. The channel is created
        // before build and assigned to the builder, and creating an existing id again keeps that
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("SAHMYOOK_CHANNEL", "name", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("description");
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("SAHMYOOK_CHANNEL");
        }

        notificationManager.notify(notiIdx, notificationBuilder.build());
    }

    /**
     * Returns the launcher icon on every API level.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * Uses isInteractive on API 20 and later, and the deprecated isScreenOn below that.
     */
    private boolean isScreenOn(Context context){
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        } else {
            //noinspection deprecation
            return pm.isScreenOn();
        }
    }

    private void wakeLock(Context context){
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. ON_AFTER_RELEASE
        // keeps it lit a little longer after release.
        PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "");
        wakelock.acquire(3000);
        wakelock.release();
    }

    /**
     * Only a ringer in normal mode is switched to vibrate. Silent or vibrate modes are left
     * unchanged.
     */
    private void changeAppRingerModeVibrate(){
        AudioManager audio = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audio.getRingerMode();

        if (AudioManager.RINGER_MODE_NORMAL == audio.getRingerMode()) {
            audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }
}
