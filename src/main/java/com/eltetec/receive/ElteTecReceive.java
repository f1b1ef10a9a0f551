/*
 * Receives push-SDK broadcasts and routes them by the integer "action" extra. One action carries a
 * JSON payload; it is acknowledged to the push service and then dispatched by its objType. The
 * other action carries a client id, which is stored in GXApplication.mCid before a RegDeviceTask
 * is started. Dispatch reads shared static UI state (GXApplication's open-activity fields,
 * BaseChatActivity.mOtherUId and ElteTecActivityManager's activity stack) to decide whether an
 * open screen gets an in-app broadcast or the user gets a system notification. Private messages
 * (1041) and group messages (1050) are handled; for any other objType only the title is read.
 */
package com.eltetec.receive;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.eltetec.MainActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseChatActivity;
import com.eltetec.loginregister.DefaultLoginActivity;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.NotifyUtils;
import com.eltetec.utils.task.RegDeviceTask;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ElteTecReceive extends BroadcastReceiver
{

    /**
     * Log tag used by every Log call in this receiver.
     */
    private final String TAG = "ElteTecReceive";
    /**
     * Reassigned from the context each time a notification is about to be posted.
     */
    private NotificationManager manager = null;
    /**
     * Passed as the last argument of NotifyUtils.generalNotification; nothing in this class
     * changes it, so it stays 0.
     */
    private int idNum = 0;

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // Bundle.getInt returns 0 for a missing "action" extra, so such a broadcast falls through
        // to the default branch.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action"))
        {
            // The feedback receipt is sent before the payload is parsed, so it goes out even when
            // the payload is null or not valid JSON.
            case 10001:
                // 获取透传(payload)数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                // Only logs the receipt outcome; a failed receipt does not stop processing.
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null)
                {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    Log.d(TAG, "receiver payload : " + data);

                    JSONObject jsPushMsg;
                    try
                    {
                        // A payload that is not JSON or lacks objType throws here. A JSONException
                        // from accordingObjType, for example a missing "title" or "senderID",
                        // lands in the same catch. Either way it is only printed and nothing
                        // further happens.
                        jsPushMsg = new JSONObject(data);
                        int objType = jsPushMsg.getInt("objType");
                        accordingObjType(context, objType, jsPushMsg);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                break;

            case 10002:
                // 获取ClientID(CID)，并注册设备
                String cid = bundle.getString("clientid");
                Log.w(TAG, "cid===" + cid);
                // The id is kept in a shared static before the registration task is created.
                GXApplication.mCid = cid;

                // A new task instance is built for each such broadcast and started with one
                // empty-string argument.
                new RegDeviceTask(context).execute("");

                break;
            default:
                break;
        }
    }

    /**
     * 根据推送消息类型分发：发广播或弹出通知
     */
    private void accordingObjType(final Context context, int objType, JSONObject jsPush) throws JSONException
    {
        // "title" is required for every objType, including ones not handled below. If it is
        // missing, the JSONException propagates to onReceive's catch.
        String title = jsPush.getString("title");

        Log.v(TAG, "objType=93=====" + objType);

        // 私信(1041)
        if (objType == 1041)
        {
            // Both ids are required; if either is missing, the method exits before any screen
            // state is checked.
            int receiveUid = jsPush.getInt("receiverID");
            int sendUid = jsPush.getInt("senderID");
            Log.v(TAG, "私信信息");
            Log.v(TAG, "私信信息GXApplication.mAppChatActivity===" + GXApplication.mAppChatActivity);
            Log.v(TAG, "私信信息GXApplication.mAppTabMsgActivity==" + GXApplication.mAppTabMsgActivity);
            /** 界面判断 */
            // 聊天详细（正在和发送者聊天）
            if (null != GXApplication.mAppChatActivity && sendUid == BaseChatActivity.mOtherUId)
            {
                // Reached only when a chat screen is open with this sender as its peer.
                // personalChatMsg then also requires the receiver to be the logged-in user.
                Log.v(TAG, "receiveUid--" + receiveUid);
                Log.v(TAG, "sendUid==" + sendUid);
                Log.v(TAG, "GXApplication.mAppUserId---" + GXApplication.mAppUserId);
                Log.v(TAG, "BaseChatActivity.mOtherUId---" + BaseChatActivity.mOtherUId);
                personalChatMsg(context,receiveUid,sendUid,jsPush);
            } // 消息聊天列表AppTabMsgActivity
            else if (null != GXApplication.mAppTabMsgActivity)
            {
                // The message-list screen is open, so the raw JSON is broadcast inside this app's
                // package on the msg action and no notification is shown.
                Log.v(TAG, "消息聊天列表----------发广播");
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction("com.eltetec.msg.push.message");
                intent.putExtra("json", jsPush.toString());
                context.sendBroadcast(intent);
            }
            else
            {
                // No matching screen is open. For example, with a chat open to user 7 and a
                // message from user 9, the first test fails; if the message list is also closed,
                // execution comes here.
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intnet;
                // A null or empty activity stack sends the notification tap to the login screen.
                // Otherwise it opens MainActivity on the message tab with CLEAR_TOP, which closes
                // activities above an existing MainActivity.
                if(ElteTecActivityManager.getActivityStack() == null || ElteTecActivityManager.getActivityStack().isEmpty())
                {
                    Log.v(TAG, "true=======");
                    intnet = new Intent(context, DefaultLoginActivity.class);
                }else{
                    intnet = new Intent(context, MainActivity.class);
                    intnet.putExtra("tab", "TabMsg");
                    intnet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Log.v(TAG, "false=======");
                }

                Log.v(TAG, "消息聊天列表-----0000000-----发广播");
                try
                {
                    // Extras are added one at a time, so a missing field skips only the extras
                    // after it. senderName and msgContent are read again below without a catch.
                    intnet.putExtra("nickName", jsPush.getString("senderName"));
                    intnet.putExtra("goodLabContent", jsPush.getString("senderGoodLabel"));
                    intnet.putExtra("IconUrl", jsPush.getString("iconUrl"));
                    intnet.putExtra("otherUid", jsPush.getInt("senderID"));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Content is replaced by a placeholder according to its suffix: "voice.amr"
                // becomes "[语音]" and "x.PNG" becomes "[图片]". A lower-case ".jpeg" matches neither
                // test and stays as raw text.
                String tempContent = jsPush.getString("msgContent");
                if (tempContent.endsWith(".amr"))
                {
                    tempContent = "[语音]";
                }
                else if(tempContent.endsWith(".jpg") || tempContent.endsWith(".png") || tempContent.endsWith(".JPG")
                        || tempContent.endsWith(".JPEG") || tempContent.endsWith(".PNG"))
                {
                    tempContent = "[图片]";
                }
                // Body text is "senderName:content", e.g. "senderName:[图片]".
                String contentPush = jsPush.getString("senderName")+":"+tempContent;
                // Notification id 0 is used for every notification, so a new one replaces the
                // previous one instead of stacking.
                manager.notify(0,
                               NotifyUtils.generalNotification(context,
                                                               R.drawable.app_icon,
                                                               title, "关心",
                                                               contentPush,
                                                               intnet,
                                                               idNum));

            }
        }
        // 群聊(1050)
        else if (objType == 1050)
        {
            Log.v(TAG,"群聊");
            // 群聊详细（打开的就是这个群聊）
            int groupObjID = jsPush.optInt("attachObjID");
            int groupObjType = jsPush.optInt("attachObjType");
            // The group broadcast goes out when either the group chat screen or its member screen
            // is open and its isGroup accepts this id and type.
            if ((null != GXApplication.mAppGroupChatActivity && GXApplication.mAppGroupChatActivity.isGroup(groupObjID, groupObjType))
                    || (null != GXApplication.mAppGroupChatMemberActivity && GXApplication.mAppGroupChatMemberActivity.isGroup(groupObjID, groupObjType)))
            {
                Log.v(TAG,"群消息聊天----0------发广播");
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction("com.eltetec.group.push.message");
                intent.putExtra("json", jsPush.toString());
                context.sendBroadcast(intent);
            }// 消息聊天列表AppTabMsgActivity
            else if (null != GXApplication.mAppTabMsgActivity)
            {
                // Same message-list broadcast as in the private-message path.
                Log.v(TAG, "消息聊天列表----------发广播");
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction("com.eltetec.msg.push.message");
                intent.putExtra("json", jsPush.toString());
                context.sendBroadcast(intent);
            }else{
                   // Mirrors the private notification path. The extras carry the group's id and
                   // type, and the sender name takes the slot where the private path passes a
                   // fixed string.
                   manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                  Intent it;
                  if(ElteTecActivityManager.getActivityStack() == null || ElteTecActivityManager.getActivityStack().isEmpty())
                  {
                      Log.v(TAG, "true=======");
                      it = new Intent(context, DefaultLoginActivity.class);
                  }else{
                      it = new Intent(context,MainActivity.class);
                      it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      it.putExtra("tab", "TabMsg");
                      Log.v(TAG, "false=======");
                  }
                  // These reads are not wrapped in a catch, so a missing senderID, attachObjID or
                  // attachObjType aborts the method without posting a notification.
                  it.putExtra("otherUid", jsPush.getInt("senderID"));
                  it.putExtra("objID", jsPush.getInt("attachObjID"));
                  it.putExtra("objType", jsPush.getInt("attachObjType"));
                  String tempContent = jsPush.getString("msgContent");
                  if (tempContent.endsWith(".amr"))
                  {
                      tempContent = "[语音]";
                  }
                  else if(tempContent.endsWith(".jpg") || tempContent.endsWith(".png") || tempContent.endsWith(".JPG")
                          || tempContent.endsWith(".JPEG") || tempContent.endsWith(".PNG"))
                  {
                      tempContent = "[图片]";
                  }
                  // Same id 0 as private notifications, so a group notification replaces a private
                  // one and vice versa.
                  manager.notify(0,
                                 NotifyUtils.generalNotification(context,
                                                                 R.drawable.app_icon,
                            title,
                                                                 jsPush.getString("senderName").toString(),
                            tempContent,
                            it,
                                                                 idNum));

            }
        }

    }

    /**
     * Sends a chat broadcast only when the message is addressed to the logged-in user and comes
     * from the open chat's peer. Otherwise nothing is sent and no notification is shown either.
     */
    private void personalChatMsg(Context context, int receiveUid,int sendUid,JSONObject jsPush)
    {
        if (receiveUid == GXApplication.mAppUserId
                && sendUid == BaseChatActivity.mOtherUId)
        {
            // The intent carries only the action, with no JSON attached.
            Intent intent = new Intent();
            intent.setAction("com.eltetec.chat.push.message");
            context.sendBroadcast(intent);
        }
    }
}
