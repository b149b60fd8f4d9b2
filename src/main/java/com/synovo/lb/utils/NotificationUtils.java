/*
 * Posts a chat-message notification that reopens the page it came from.
 */
package com.synovo.lb.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.synovo.lb.R;

/**
 * 系统通知
 */
public class NotificationUtils {

    /**
     * This channel id is used both when creating the channel and when building the notification.
     * From Android 8.0, a notification naming a channel that doesn't exist is not shown.
     */
    private static final String CHANNEL_ID = "chat_message";
    private static final int NOTIFICATION_ID = 1001;

    /**
     * 客服会话有新消息时发一条通知(新的替换旧的), 点通知回到 activity 所在的页面。
     */
    public static void showNotifcatitonTest(Activity activity, String content) {
        // 页面已关闭时 getActivity() 为 null
        if (activity == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating one again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "客服消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(activity, activity.getClass());
        // SINGLE_TOP reuses the activity if it is already at the top of its task, instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and UPDATE_CURRENT, a matching PendingIntent that already exists is
        // reused and updated instead of a new one being made.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_loading_logo)
                .setContentTitle(activity.getString(R.string.app_name))
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
