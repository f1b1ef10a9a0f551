/*
 * Keeps a SQLite table of chat-list entries, each scoped to the logged-in user id read from
 * GXApplication.mAppUserId on every call. The write methods first ask hasSingleChatData or
 * hasGroupData whether a row exists, then update it or insert a new one. Single chats (msgType 10)
 * are keyed by sender and receiver, and all other chats by objID and objType. Narrow updates clear
 * unread counts, set the last content and time, or change relationType, and getMsgChatListData
 * reads back one relationType's rows, newest first. All methods share the one database handle
 * passed to the constructor.
 */
package com.eltetec.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanMsgList;
import com.eltetec.utils.comm.Log;

import java.util.ArrayList;

/**
 * 聊天列表信息
 */
public class DBMsgChatListUtils implements DBConst {
    private final String TAG = "DBMsgChatListUtils";
    /**
     * Handle supplied by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase db;

    public DBMsgChatListUtils(SQLiteDatabase db) {
        super();
        this.db = db;
    }

    /**
     * 插入单条消息聊天
     *
     * @param msg 聊天列表消息
     */
    public void insertSingleMsgChat(BeanMsgList msg) {
        ContentValues values = new ContentValues();
        // The user id is read at call time, so rows are written under whichever user is logged in
        // when the method runs.
        values.put("loginUid", GXApplication.mAppUserId);
        values.put("senderUserID", msg.getSenderUserID());
        values.put("receiverUserID", msg.getReceiverUserID());
        values.put("messageID", msg.getMessageID());
        values.put("objID", msg.getObjID());
        values.put("objType", msg.getObjType());
        values.put("msgType", msg.getMsgType());

        // On an update, leaving relationType out when it is 0 keeps the stored value, so a bean
        // that does not carry a relation cannot reset it.
        if (msg.getRelationType() != 0) {
            values.put("relationType", msg.getRelationType());
        }
        values.put("newsCount", msg.getNewsCount());
        values.put("goodLabContent", msg.getGoodLabContent());
        values.put("titleName", msg.getTitleName());
        values.put("lastContent", msg.getLastContent());
        values.put("lastCreateTime", msg.getLastCreateTime());
        values.put("contentType", msg.getContentType());
        // Only msgType 10 takes the single-chat path; every other value, not just 20, goes to the
        // group branch.
        if (msg.getMsgType() == 10) {// 单聊
            values.put("iconUrl", msg.getIconUrl());
            // The lookup depends on direction: a stored row for sender 5 and receiver 8 does not
            // match a message from 8 to 5, so that message is inserted as a separate row.
            if (hasSingleChatData(msg.getSenderUserID(),
                    msg.getReceiverUserID())) {
                Log.v(TAG, "更新---私聊------msgList.getMsgType()==" + msg.getMsgType());
                Log.v(TAG, "更新---私聊------msgList.getContentType()==" + msg.getContentType());
                // The where arguments must stay in the same order as the placeholders: user,
                // msgType, sender, receiver.
                db.update("msg_chat_list", values,
                        "loginUid=? and msgType=? and senderUserID=? and receiverUserID=?",
                        new String[]{GXApplication.mAppUserId + "",
                                msg.getMsgType() + "",
                                msg.getSenderUserID() + "",
                                msg.getReceiverUserID() + ""});
            } else {
                Log.v(TAG, "插入--私聊-------");
                db.insert("msg_chat_list", null, values);
            }
        } else {// 群聊
            // hasGroupData only finds rows with msgType 20, while this update matches on the
            // message's own msgType.
            if (hasGroupData(msg.getObjID(), msg.getObjType())) {
                Log.v(TAG, "更新--群聊-------" + msg.getRelationType());
                // This update puts no iconUrl into the values, so an existing group row keeps its
                // stored icon.
                db.update("msg_chat_list", values,
                        "loginUid=? and msgType=? and objID=? and objType=?",
                        new String[]{GXApplication.mAppUserId + "",
                                msg.getMsgType() + "", msg.getObjID() + "",
                                msg.getObjType() + ""});
            } else {
                // A group row is given a fixed default icon only when it is first inserted,
                // because the bean's iconUrl is not used for groups on this path.
                values.put(
                        "iconUrl",
                        "http://file.app.example/img/chatGroup/icon/common/chat_group.png");
                // A new group row with msgType 20 is given relationType 20, so it appears under
                // that relationType in getMsgChatListData.
                if (msg.getMsgType() == 20) {
                    values.put("relationType", 20);
                }

                Log.v(TAG, "插入--群聊-------");
                db.insert("msg_chat_list", null, values);
            }
        }
    }

    /**
     * 插入聊天列表数据
     *
     * @param list 聊天列表消息
     */
    public void insertMsgChatListData(ArrayList<BeanMsgList> list) {
        // Each element is checked and written on its own, so a later element with the same key
        // updates the row that an earlier element inserted.
        for (int i = 0; i < list.size(); i++) {
            BeanMsgList msgList = list.get(i);
            ContentValues values = new ContentValues();

            values.put("loginUid", GXApplication.mAppUserId);
            values.put("senderUserID", msgList.getSenderUserID());
            values.put("receiverUserID", msgList.getReceiverUserID());
            // Falls back to lastMessageID when messageID is not positive; for example, messageID 0
            // with lastMessageID 57 stores 57.
            if (msgList.getMessageID() > 0) {
                values.put("messageID", msgList.getMessageID());
            } else {
                values.put("messageID", msgList.getLastMessageID());
            }

            values.put("objID", msgList.getObjID());
            values.put("objType", msgList.getObjType());
            values.put("msgType", msgList.getMsgType());// 10单聊，20群聊

            Log.v(TAG, "msgList.getMsgType()-------" + msgList.getMsgType());

            // Group entries always get relationType 20; other entries store the bean's
            // relationType even when it is 0, so an update can overwrite the stored relation.
            if (msgList.getMsgType() == 20) {
                values.put("relationType", 20);
            } else {
                values.put("relationType", msgList.getRelationType());
            }

            values.put("newsCount", msgList.getNewsCount());
            Log.v(TAG, "msgList.getGoodLabContent()=96=======" + msgList.getGoodLabContent());

            values.put("goodLabContent", msgList.getGoodLabContent());
            values.put("titleName", msgList.getTitleName());
            values.put("iconUrl", msgList.getIconUrl());
            values.put("lastContent", msgList.getLastContent());
            values.put("lastCreateTime", msgList.getLastCreateTime());
            values.put("contentType", msgList.getContentType());
            // Unlike insertSingleMsgChat, this path always overwrites iconUrl, including for
            // existing group rows.
            if (msgList.getMsgType() == 10) {// 单聊
                if (hasSingleChatData(msgList.getSenderUserID(),
                        msgList.getReceiverUserID())) {
                    Log.v(TAG, "更新---私聊------");
                    db.update("msg_chat_list", values,
                            "loginUid=? and msgType=? and senderUserID=? and receiverUserID=?",
                            new String[]{GXApplication.mAppUserId + "",
                                    msgList.getMsgType() + "",
                                    msgList.getSenderUserID() + "",
                                    msgList.getReceiverUserID() + ""});
                } else {
                    Log.v(TAG, "插入--私聊-------");
                    db.insert("msg_chat_list", null, values);
                }
            } else {// 群聊
                // The group key leaves out sender and receiver, so every message for the same
                // objID and objType updates one row.
                if (hasGroupData(msgList.getObjID(), msgList.getObjType())) {
                    Log.v(TAG, "更新--群聊-------");
                    db.update("msg_chat_list", values,
                            "loginUid=? and msgType=? and objID=? and objType=?",
                            new String[]{GXApplication.mAppUserId + "",
                                    msgList.getMsgType() + "",
                                    msgList.getObjID() + "",
                                    msgList.getObjType() + ""});
                } else {
                    Log.v(TAG, "插入--群聊-------");
                    db.insert("msg_chat_list", null, values);
                }
            }
        }
    }

    /**
     * 是否存在该组聊天数据
     *
     * @param objID     组id
     * @param objType 组类型
     * @return 是否存在
     */
    public boolean hasGroupData(int objID, int objType) {
        // Defaults to false, so a query that throws reports "not found", and the caller then
        // inserts a row.
        boolean result = false;
        // The literal msgType=20 restricts the check to group rows, whatever msgType the caller
        // holds.
        Cursor cursor = db.query("msg_chat_list",
                new String[]{"ID"},
                "loginUid=? and msgType=20 and objID=? and objType=?",
                new String[]{GXApplication.mAppUserId + "", objID + "",
                        objType + ""}, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released whether the count succeeds or
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 该用户是否存在聊天内容
     *
     * @param sendUid    发送者用户id
     * @param receiveUid 接收者用户id
     * @return 是否存在
     */
    public boolean hasSingleChatData(int sendUid, int receiveUid) {
        // Mirrors hasGroupData, but it restricts the check to msgType 10 and matches the exact
        // sender and receiver direction.
        boolean result = false;
        Cursor cursor = db.query("msg_chat_list",
                new String[]{"ID"},
                "loginUid=? and msgType=10 and senderUserID=? and receiverUserID=?",
                new String[]{GXApplication.mAppUserId + "", sendUid + "",
                        receiveUid + ""}, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 删除指定单条消息聊天
     *
     * @param senderUid 发送者用户id
     */
    public void deleteSingleMsgChatList(int senderUid) {
        // Removes every row with this sender for the current user, whatever the receiver, msgType
        // or relationType.
        db.delete("msg_chat_list", "loginUid=? and senderUserID=? ",
                new String[]{GXApplication.mAppUserId + "", senderUid + ""});
    }

    /**
     * 删除单聊聊天
     *
     * @param senderUid   发送id
     * @param receiverUid 接收者用户id
     */
    public void deleteSingleChatMsgChatList(int senderUid, int receiverUid) {
        // Matches the pair in both directions, so the rows for 5 to 8 and for 8 to 5 both go. The
        // argument order sender, receiver, receiver, sender follows the placeholders.
        db.delete(
                "msg_chat_list",
                "loginUid=? and ((senderUserID=? and receiverUserID=?)"
                        + " or (senderUserID=? and receiverUserID=?))",
                new String[]{GXApplication.mAppUserId + "", senderUid + "",
                        receiverUid + "", receiverUid + "", senderUid + ""});
    }

    /**
     * 删除群聊聊天
     *
     * @param objId   objId 组id
     * @param objType 组类型
     */
    public void deleteSingleGroupChatMsgChatList(int objId, int objType) {
        // There is no msgType filter, so any row for the current user with this objID and objType
        // is removed.
        db.delete("msg_chat_list", "loginUid=? and objID=? and objType=?",
                new String[]{GXApplication.mAppUserId + "", objId + "",
                        objType + ""});
    }

    /**
     * 删除单聊/群聊聊天
     *
     * @param objID   对象id
     * @param objType 对象类型
     */
    public void deleteSingleMsgGroupChatList(int objID, int objType) {
        // This has the same effect as deleteSingleGroupChatMsgChatList; only the order of the
        // placeholders differs, and the arguments follow that order.
        db.delete(
                "msg_chat_list",
                "loginUid=? and objType=? and objID=?",
                new String[]{GXApplication.mAppUserId + "",
                        objType + "", objID + ""});
    }

    /**
     * 删除指定单条消息聊天
     *
     * @param sendUid    发送者用户id
     * @param receiveUid 接收者用户id
     */
    public void deleteSingleMsgChatList(int sendUid, int receiveUid) {
        // This overload matches one direction only and removes a row only when its stored
        // relationType is 10.
        db.delete(
                "msg_chat_list",
                "loginUid=? and senderUserID=? and receiverUserID=? " +
                        "and relationType=10",
                new String[]{GXApplication.mAppUserId + "", sendUid + "",
                        receiveUid + ""});
    }


    /**
     * 删除聊天列表数据
     */
    public void deleteMsgChatList() {
        // Clears the current user's rows only; rows stored under other login ids stay.
        db.delete("msg_chat_list", "loginUid=?",
                new String[]{GXApplication.mAppUserId + ""});
    }

    /**
     * 清零指定聊天的未读数目
     */
    public void updateNewsCountMsgChat(int sendUid, int receiveUid, int msgType, int objId, int objType) {
        ContentValues values = new ContentValues();
        values.put("newsCount", 0);
        // All six columns must match. For a single chat, objId and objType must equal the values
        // that were stored with the row, or nothing is cleared.
        db.update("msg_chat_list", values,
                "loginUid=? and senderUserID=? and receiverUserID=? " +
                        "and msgType=? and objID=? and objType=?",
                new String[]{GXApplication.mAppUserId + "", sendUid + "",
                        receiveUid + "", msgType + "", objId + "",
                        objType + ""});
    }

    /**
     * 更新指定聊天的最后一条内容及时间
     */
    public void updateLastContentMsgChat(int sendUid, int receiveUid, int msgType, int objId, int objType, String content) {
        ContentValues values = new ContentValues();
        values.put("lastContent", content);
        // Uses the device clock in milliseconds. A newer time moves this entry up in
        // getMsgChatListData, which sorts by lastCreateTime in descending order.
        values.put("lastCreateTime", System.currentTimeMillis());
        db.update("msg_chat_list", values,
                "loginUid=? and senderUserID=? and receiverUserID=? " +
                        "and msgType=? and objID=? and objType=?",
                new String[]{GXApplication.mAppUserId + "", sendUid + "",
                        receiveUid + "", msgType + "", objId + "",
                        objType + ""});
    }

    /**
     * 修改单聊的关系类型
     */
    public void updateRelationTypeMsgChat(int senderUid, int receiveUid, int realtion) {
        // Changing relationType moves a chat between the lists that getMsgChatListData returns,
        // because that query filters on it.
        ContentValues values = new ContentValues();
        values.put("relationType", realtion);

        // msgType is fixed to 10, so group rows are never changed here; the sender and receiver
        // must match in the stored direction.
        db.update("msg_chat_list", values,
                "loginUid=? and senderUserID=? and receiverUserID=? and msgType=?",
                new String[]{GXApplication.mAppUserId + "", senderUid + "", receiveUid + "", "10"});
    }

    /**
     * 获取多条信息列表
     *
     * @param loginuid     登录用户ID
     * @param relationType 关系类型
     * @return 信息列表，无数据时为null
     */
    public ArrayList<BeanMsgList> getMsgChatListData(int loginuid, int relationType) {
        // The login id comes from the caller instead of GXApplication, so the caller chooses whose
        // rows are read.
        Cursor cursor = db.query("msg_chat_list", new String[]{"*"},
                "loginUid=? and relationType=?", new String[]{loginuid + "", relationType + ""}, null,
                null, "lastCreateTime desc");
        try {
            // With no rows, or when reading throws, the method falls through to return null rather
            // than an empty list, so callers must check for null.
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<BeanMsgList> msglist = new ArrayList<BeanMsgList>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BeanMsgList msg = new BeanMsgList();

                    // Column indexes are looked up by name on each row, so the mapping does not
                    // depend on the column order that "*" returns.
                    msg.setGoodLabContent(cursor.getString(cursor
                            .getColumnIndex("goodLabContent")));
                    msg.setIconUrl(cursor.getString(cursor
                            .getColumnIndex("iconUrl")));
                    msg.setLastContent(cursor.getString(cursor
                            .getColumnIndex("lastContent")));
                    msg.setTitleName(cursor.getString(cursor
                            .getColumnIndex("titleName")));
                    msg.setLastCreateTime(cursor.getLong(cursor
                            .getColumnIndex("lastCreateTime")));
                    msg.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
                    msg.setObjID(cursor.getInt(cursor.getColumnIndex("objID")));
                    msg.setObjType(cursor.getInt(cursor.getColumnIndex("objType")));
                    msg.setReceiverUserID(cursor.getInt(cursor
                            .getColumnIndex("receiverUserID")));
                    msg.setSenderUserID(cursor.getInt(cursor
                            .getColumnIndex("senderUserID")));
                    msg.setRelationType(cursor.getInt(cursor
                            .getColumnIndex("relationType")));
                    msg.setNewsCount(cursor.getInt(cursor
                            .getColumnIndex("newsCount")));
                    msg.setMessageID(cursor.getInt(cursor
                            .getColumnIndex("messageID")));// 按照数据库的
                    // The same stored messageID fills both fields; insertMsgChatListData stores
                    // lastMessageID in this column when messageID is not positive.
                    msg.setLastMessageID(cursor.getInt(cursor
                            .getColumnIndex("messageID")));// 聊天列表的最后一个messageID
                    msg.setContentType(cursor.getInt(cursor
                            .getColumnIndex("contentType")));
                    msglist.add(msg);
                    cursor.moveToNext();
                }
                // Returning from inside try still runs finally, so the cursor is closed before the
                // list reaches the caller.
                return msglist;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 清空数据
     */
    public void cleanTableMsgChatList() {
        // Unlike deleteMsgChatList, this passes no loginUid condition, so the delete is not
        // limited to the current user.
        db.delete("msg_chat_list", "", new String[]{});
    }
}
