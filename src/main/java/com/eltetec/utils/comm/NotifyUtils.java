/*
 * Builds and cancels status bar notifications. generalNotification only returns a Notification,
 * and the caller posts it under an id that cancleNotification later removes. On Android O and
 * above it first registers the "eltetec_msg" channel, because builders there need a channel id.
 */
package com.eltetec.utils.comm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 类描述: 通知栏消息
 */
public class NotifyUtils {

	private static final String CHANNEL_ID = "eltetec_msg";

	/**
	 * 取消通知
	 */
	public static void cancleNotification(Context context, int id) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling an id with no visible notification does nothing.
		manager.cancel(id);
	}

	/**
	 * 生成(不发送)一条点击后打开 intent 的通知, 点击后自动消失
	 */
	public static Notification generalNotification(Context context, int icon, String ticker,
			String title, String content, Intent intent, int requestCode) {
		// FLAG_UPDATE_CURRENT makes a new call with the same requestCode and matching intent
		// replace the extras of the earlier PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel whose id already exists does not reset the importance or sound
			// the user has set for it.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND);
		return builder.build();
	}
}
