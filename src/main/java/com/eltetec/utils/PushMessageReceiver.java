/*
 * Handles push-service broadcasts according to their action. A pass-through message plays a sound,
 * stores the message's type on the application, shows a notification, and passes the text to each
 * registered EventHandler. A bind result has its user_id extracted and passed to each handler's
 * onBind. A notification click opens ActivityMain. Handlers live in a static list shared by every
 * receiver instance and are managed through addEventHander and removeEventHander.
 */
package com.eltetec.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eltetec.R;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.MyApp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * TAG to Log
     */
    public static final String TAG = PushMessageReceiver.class.getSimpleName();
    /**
     * Incremented once per shown notification and never reset in this class.
     */
    public static int mNewNum = 0; // 用于标记当前通知条数

    /**
     * Static, so listeners persist across receiver instances. Removal goes by equals, so a handler
     * added twice needs two removals.
     */
    private static ArrayList<EventHandler> ehList = new ArrayList<EventHandler>();

    public static void addEventHander(EventHandler ev) {
        ehList.add(ev);
    }

    public static void removeEventHander(EventHandler ev) {
        ehList.remove(ev);
    }

    AlertDialog.Builder builder;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, ">>> Receive intent: \r\n" + intent);
        if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.MESSAGE")) {
            // 接收消息透传
            MediaPlay.instance(context).Start(R.raw.office, false);
            String message = intent.getExtras().getString("message_string");
            Log.i(TAG, "onMessage: " + message);
            try {
                // The push type is the message's "type", the key the notification and the messages
                // screen read. If it is missing or the text is not JSON, the push type is left
                // unchanged, and parseMessage still runs.
                JSONObject jsonObject = new JSONObject(message);
                MyApp.getInstance().setPushType(jsonObject.getInt("type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // parseMessage runs even when the message text is not JSON.
            parseMessage(message);
        } else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.RECEIVE")) {
            // 处理绑定等方法的返回数据
            String method = intent
                    .getStringExtra("method");

            // The int is read under the key "error_msg", with 0 as the default when the extra is
            // absent.
            int errorCode = intent.getIntExtra(
                    "error_msg",
                    0);
            // The content bytes are decoded with the platform default charset.
            String content = new String(intent
                    .getByteArrayExtra("content"));
            Log.d(TAG, "onMessage: " + "method : " + method);
            Log.d(TAG, "onMessage: " + "result : " + errorCode);
            Log.d(TAG, "onMessage: " + "content : " + content);

            // 从绑定返回数据中取出 user_id
            String userId = null;
            // userId stays null when the content is not JSON or has no response_params.user_id;
            // the handlers are still called, with null.
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("response_params")) {
                    JSONObject js = jsonObject
                            .getJSONObject("response_params");
                    if (js.has("user_id")) {
                        userId = js.getString("user_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < ehList.size(); i++) {
                ehList.get(i).onBind(method, errorCode,
                        userId);

            }
        } else if (intent
                .getAction()
                .equals("com.baidu.android.pushservice.action.notification.CLICK")) {

            // Starts ActivityMain in a new task with the clicked notification's title and content
            // and a TYPE of 1, whatever the message's own type was.
            Intent aIntent = new Intent();
            aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aIntent.setClass(context, ActivityMain.class);
            String title = intent.getStringExtra("notification_title");
            aIntent.putExtra("notification_title", title);
            String content = intent.getStringExtra("notification_content");
            aIntent.putExtra("notification_content", content);

            aIntent.putExtra("TYPE", 1);
            context.startActivity(aIntent);
        }
    }

    private void parseMessage(String message) {
        // The notification is shown before any listener is told, and it is shown even when no
        // listener is registered.
        showNotify(message);
        if (ehList.size() > 0) {
            for (int i = 0; i < ehList.size(); i++) {

                ehList.get(i).onMessage(message);
            }
        } else {
            return;
        }
    }

    private void showNotify(String message) {

        mNewNum++;
        MyApp application = MyApp.getInstance();

        long when = System.currentTimeMillis();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String title = "你有新消息";
        // The title keeps the fixed default text unless the message is JSON with a non-empty
        // "title". type is 0 when the text is not JSON or has no numeric "type".
        if (jsonObject != null && jsonObject.optString("title").length() > 0) {
            title = jsonObject.optString("title");
        }
        int type = jsonObject != null ? jsonObject.optInt("type") : 0;
        Notification notification = new Notification(R.drawable.small_icon, title, when);
        // Auto-cancel removes the notification when it is tapped. Alert-once stops a replacement
        // of the notification already shown from vibrating again.
        notification.flags = notification.flags | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

        notification.contentView = null;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The TYPE extra carries the message's type to ActivityMain.
        intent.putExtra("TYPE", type);
        intent.setClass(application, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 is used. Extras do not take part in PendingIntent matching, so the
        // existing PendingIntent is updated with the current TYPE extra.
        PendingIntent contentIntent = PendingIntent.getActivity(application, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        notification.setLatestEventInfo(MyApp.getInstance(), "关心天使", title,
                contentIntent);
        // The id is fixed at 0, so each new message replaces the previous notification instead of
        // adding another one.
        application.getNotificationManager().notify(0, notification);
    }

    /**
     * Listener contract for push events, kept in the static list. This class calls only onMessage
     * and onBind.
     */
    public interface EventHandler {
        public void onMessage(String message);

        public void onNotify(String title, String content);

        public void onBind(String method, int result, String current_Id);

        public void onNetChange(boolean isNetConnected);

        public void onNewFriend();

    }

}
