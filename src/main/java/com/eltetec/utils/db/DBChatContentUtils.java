/*
 * Stores and reads one-to-one chat messages in the chat_content SQLite table, which the caller
 * opens and passes in. Every row carries a loginUid column, so several app users can share one
 * table. Writes come from ChatBean objects or from server JSON. insertArrChatContent and
 * insertJSChatContent first call hasChatContent and then update or insert, so a MessageID is
 * stored once per user. Reads return the 15 newest messages between two users, or the 15 just
 * older than a given time, in ascending time order. Most methods take the current user from the
 * static GXApplication.mAppUserId.
 */
package com.eltetec.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.ChatBean;
import com.eltetec.utils.comm.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a caller-owned database handle; it never opens or closes the database itself.
 */
public class DBChatContentUtils implements DBConst{
    /**
     * Set once by the constructor and used by every method; it must be open before any call.
     */
    private SQLiteDatabase db = null;
    private final String TAG = "DBChatContentUtils";
    public DBChatContentUtils(SQLiteDatabase db){
        this.db = db;
    }
    
    /**
     * Tells whether this MessageID is already stored for the user in GXApplication.mAppUserId, not
     * for any other loginUid. Any exception from the query is printed and reported as false. A
     * false result then leads the callers into a plain insert.
     */
    public boolean hasChatContent(int msgID){
        Cursor cur = null;
        try {
            // Only the MessageID column is fetched, because the row count alone answers the
            // question.
            cur = db.query(TABLE_CHAT_CONTENT, 
                    new String[]{"MessageID"},
                    "MessageID=? and loginUid=?",
                    new String[]{msgID+"",GXApplication.mAppUserId+""},
                    null, null, null);
            if(cur.getCount()>0){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cur!=null){
                cur.close();
            }
        }
        return false;
    }
    
    /**
     * Inserts every ChatBean field without checking for an existing MessageID, so calling it twice
     * for one message stores two rows. Use insertArrChatContent when the message may already be
     * present.
     */
    public void insertChatContent(ChatBean mBean){
        ContentValues values = new ContentValues();
        values.put("loginUid", GXApplication.mAppUserId);
        values.put("MessageID", mBean.getMessageID());
        values.put("MessageType", mBean.getContentType());
        values.put("IconUrl", mBean.getSenderIconUrl());
        values.put("NickName", mBean.getName());
        values.put("Content", mBean.getContent());
        values.put("VoiceLocalityPath", mBean.getmVoiceLocalPath());
        values.put("VoicePath", mBean.getmVoicePath());
        values.put("VoiceTimeLength", mBean.getDuration());
        values.put("MsgDirection", mBean.getDirection());
        values.put("IsReadVoice", mBean.getIsReadVoice());
        values.put("MsgSendState", mBean.getMsgSendState());
        values.put("ReceiveUserID", mBean.getReceiverUserID());
        values.put("SendUserID", mBean.getSenderUserID());
        values.put("CreateTime", mBean.getCreateTime());
        values.put("ImagePath", mBean.getPicAddress());
        values.put("ImageLocalPath", mBean.getLocalPicAddress());
        values.put("longitude", mBean.getLongitude());
        values.put("latitude", mBean.getLatitude());
        values.put("address", mBean.getAddress());
        db.insert(TABLE_CHAT_CONTENT, null, values);
    }
    
    /**
     * Maps the bean exactly as insertChatContent does, but writes it as an upsert keyed on
     * MessageID and loginUid.
     */
    public void insertArrChatContent(ChatBean mBean){
        ContentValues values = new ContentValues();
        values.put("loginUid", GXApplication.mAppUserId);
        values.put("MessageID", mBean.getMessageID());
        values.put("MessageType", mBean.getContentType());
        values.put("IconUrl", mBean.getSenderIconUrl());
        values.put("NickName", mBean.getName());
        values.put("Content", mBean.getContent());
        values.put("VoiceLocalityPath", mBean.getmVoiceLocalPath());
        values.put("VoicePath", mBean.getmVoicePath());
        values.put("VoiceTimeLength", mBean.getDuration());
        values.put("MsgDirection", mBean.getDirection());
        values.put("IsReadVoice", mBean.getIsReadVoice());
        values.put("MsgSendState", mBean.getMsgSendState());
        values.put("ReceiveUserID", mBean.getReceiverUserID());
        values.put("SendUserID", mBean.getSenderUserID());
        values.put("CreateTime", mBean.getCreateTime());
        values.put("ImagePath", mBean.getPicAddress());
        values.put("ImageLocalPath", mBean.getLocalPicAddress());
        values.put("longitude", mBean.getLongitude());
        values.put("latitude", mBean.getLatitude());
        values.put("address", mBean.getAddress());
        // The existence check and the write are two separate statements with no transaction around
        // them.
        if(hasChatContent(mBean.getMessageID())){
            // The update writes all twenty columns, so values already in the stored row are
            // replaced by the bean's, including nulls.
            db.update(TABLE_CHAT_CONTENT, values, "MessageID=? and loginUid=?", 
                    new String[]{mBean.getMessageID()+"",GXApplication.mAppUserId+""});
        }else{
            db.insert(TABLE_CHAT_CONTENT, null, values);
        }
    }

    /**
     * Upserts each bean in list order. Each bean runs its own query and write, so a failure
     * partway leaves the earlier beans already saved.
     */
    public void insertChatContentArr(ArrayList<ChatBean> arrChat) {
        for (int i = 0; i < arrChat.size(); i++) {
            Log.v(TAG, "-----------iiiiiiiiiiiiiii-----------------------"+i);
            insertArrChatContent(arrChat.get(i));
        }

    }
    
    /**
     * Loads one page of older history between loginUid and receiveUid, in either direction. Only
     * messages with CreateTime strictly below createTime are kept. It returns the 15 newest of
     * those, oldest first. Example: stored times 10, 20 and 30 with createTime 25 select 20 and
     * then 10, and the result list is [10, 20].
     */
    public ArrayList<ChatBean> getDBChatContentOrderByCreateTime(int loginUid,int receiveUid,long createTime){
        Log.v(TAG, "loginUid===="+loginUid);
        Log.v(TAG, "receiveUid===="+receiveUid);
        Log.v(TAG, "createTime===="+createTime);
        // Sorting descending with a limit of 15 picks the newest rows below the bound. A query
        // that throws here is outside the try block, so the exception reaches the caller.
        Cursor cur = db.query(TABLE_CHAT_CONTENT, 
                new String[]{"*"}, 
                "loginUid = ? and ((SendUserID = ? and ReceiveUserID = ?) or (SendUserID = ? and ReceiveUserID = ?)) and CreateTime < ?", 
                new String[]{loginUid+"",loginUid+"",receiveUid+"",receiveUid+"",loginUid+"",createTime+""}, 
                null, 
                null, 
                "CreateTime desc",//根据创建时间排序
                "15"); 
        try {
            if(cur!=null){
                if(cur.getCount()>0){
                    ArrayList<ChatBean> arrData = new ArrayList<ChatBean>();
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        ChatBean mChatBean = new ChatBean();
                        mChatBean.setMessageID(cur.getInt(cur.getColumnIndex("MessageID")));
                        Log.v(TAG, "MessageID========="+cur.getInt(cur.getColumnIndex("MessageID")));
                        mChatBean.setContentType(cur.getInt(cur.getColumnIndex("MessageType")));
                        mChatBean.setSenderIconUrl(cur.getString(cur.getColumnIndex("IconUrl")));
                        mChatBean.setName(cur.getString(cur.getColumnIndex("NickName")));
                        mChatBean.setContent(cur.getString(cur.getColumnIndex("Content")));
                        Log.v(TAG, "Content========="+cur.getString(cur.getColumnIndex("Content")));
                        mChatBean.setCreateTime(cur.getLong(cur.getColumnIndex("CreateTime")));
                        Log.v(TAG, "CreateTime========="+cur.getLong(cur.getColumnIndex("CreateTime")));
                        mChatBean.setDirection(cur.getInt(cur.getColumnIndex("MsgDirection")));
                        mChatBean.setIsReadVoice(cur.getInt(cur.getColumnIndex("IsReadVoice")));
                        mChatBean.setMsgSendState(cur.getInt(cur.getColumnIndex("MsgSendState")));
                        mChatBean.setLocalPicAddress(cur.getString(cur.getColumnIndex("ImageLocalPath")));
                        mChatBean.setPicAddress(cur.getString(cur.getColumnIndex("ImagePath")));
                        mChatBean.setmVoiceLocalPath(cur.getString(cur.getColumnIndex("VoiceLocalityPath")));
                        mChatBean.setmVoicePath(cur.getString(cur.getColumnIndex("VoicePath")));
                        mChatBean.setDuration(cur.getInt(cur.getColumnIndex("VoiceTimeLength")));
                        mChatBean.setReceiverUserID(cur.getInt(cur.getColumnIndex("ReceiveUserID")));
                        mChatBean.setSenderUserID(cur.getInt(cur.getColumnIndex("SendUserID")));
                        // A null latitude or longitude is read as 0.
                        mChatBean.setLatitude(cur.getDouble(cur.getColumnIndex("latitude")));
                        mChatBean.setLongitude(cur.getDouble(cur.getColumnIndex("longitude")));
                        mChatBean.setAddress(cur.getString(cur.getColumnIndex("address")));
                        // Inserting at index 0 reverses the descending cursor, so the returned
                        // list runs oldest to newest.
                        arrData.add(0, mChatBean);
                        cur.moveToNext();
                    }
                    // When no rows match, or any read fails, the method returns null rather than
                    // an empty list, so callers must check for null.
                    return arrData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cur!=null){
                cur.close();
            }
        }
        return null;
    }
    
    /**
     * Same query as getDBChatContentOrderByCreateTime with no time bound: the latest 15 messages
     * of the conversation, oldest first, or null when there are none.
     */
    public ArrayList<ChatBean> getDBChatContent(int loginUid,int receiveUid){
        Cursor cur = db.query(TABLE_CHAT_CONTENT, 
                new String[]{"*"}, 
                "loginUid = ? and ((SendUserID = ? and ReceiveUserID = ?) or (SendUserID = ? and ReceiveUserID = ?))", 
                new String[]{loginUid+"",loginUid+"",receiveUid+"",receiveUid+"",loginUid+""}, 
                null, 
                null, 
                "CreateTime desc",
                "15"); 
        try {
            if(cur!=null){
                if(cur.getCount()>0){
                    ArrayList<ChatBean> arrData = new ArrayList<ChatBean>();
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        ChatBean mChatBean = new ChatBean();
                        mChatBean.setMessageID(cur.getInt(cur.getColumnIndex("MessageID")));
                        Log.v(TAG, "MessageID========="+cur.getInt(cur.getColumnIndex("MessageID")));
                        mChatBean.setContentType(cur.getInt(cur.getColumnIndex("MessageType")));
                        mChatBean.setSenderIconUrl(cur.getString(cur.getColumnIndex("IconUrl")));
                        mChatBean.setName(cur.getString(cur.getColumnIndex("NickName")));
                        mChatBean.setContent(cur.getString(cur.getColumnIndex("Content")));
                        Log.v(TAG, "Content========="+cur.getString(cur.getColumnIndex("Content")));
                        mChatBean.setCreateTime(cur.getLong(cur.getColumnIndex("CreateTime")));
                        Log.v(TAG, "CreateTime========="+cur.getLong(cur.getColumnIndex("CreateTime")));
                        mChatBean.setDirection(cur.getInt(cur.getColumnIndex("MsgDirection")));
                        mChatBean.setIsReadVoice(cur.getInt(cur.getColumnIndex("IsReadVoice")));
                        mChatBean.setMsgSendState(cur.getInt(cur.getColumnIndex("MsgSendState")));
                        mChatBean.setLocalPicAddress(cur.getString(cur.getColumnIndex("ImageLocalPath")));
                        mChatBean.setPicAddress(cur.getString(cur.getColumnIndex("ImagePath")));
                        // Every message loaded here is marked as sent successfully, whatever its
                        // stored MsgSendState is.
                        mChatBean.setmBoolSendSuccess(true);
                        mChatBean.setmVoiceLocalPath(cur.getString(cur.getColumnIndex("VoiceLocalityPath")));
                        mChatBean.setmVoicePath(cur.getString(cur.getColumnIndex("VoicePath")));
                        mChatBean.setDuration(cur.getInt(cur.getColumnIndex("VoiceTimeLength")));
                        mChatBean.setReceiverUserID(cur.getInt(cur.getColumnIndex("ReceiveUserID")));
                        mChatBean.setSenderUserID(cur.getInt(cur.getColumnIndex("SendUserID")));
                        mChatBean.setLatitude(cur.getDouble(cur.getColumnIndex("latitude")));
                        mChatBean.setLongitude(cur.getDouble(cur.getColumnIndex("longitude")));
                        mChatBean.setAddress(cur.getString(cur.getColumnIndex("address")));
                        arrData.add(0, mChatBean);
                        cur.moveToNext();
                    }
                    return arrData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cur!=null){
                cur.close();
            }
        }
        return null;
    }
    
    /**
     * last_insert_rowid() reports the last rowid inserted on this connection into any table, so
     * the call is only meaningful right after an insert into chat_content. The query yields one
     * row per table row. When the table is empty, getInt fails, the exception is caught, and 0 is
     * returned.
     */
    public int getChatContentId() {
        Cursor cur = null;
        int id = 0;
        cur = db.rawQuery("select last_insert_rowid() from chat_content", null);
        try {
            cur.moveToFirst();
            id = cur.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return id;
    }
    
    /**
     * Returns the num highest row IDs across all users, newest first. It returns null when the
     * table is empty or the read fails.
     */
    public ArrayList<Integer> getChatContentArrId(int num){
        ArrayList<Integer> arrId = new ArrayList<Integer>();
        Cursor cur = null;
        // num is placed straight into the SQL text; a negative value in SQLite's LIMIT means no
        // limit.
        cur = db.rawQuery("select ID from chat_content order by ID desc limit "+num+"", null);
        try {
            if(cur!=null){
                if(cur.getCount()>0){
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        arrId.add(cur.getInt(cur.getColumnIndex("ID")));
                        cur.moveToNext();
                    }
                    return arrId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }
    
    /**
     * Upserts one message from server JSON, writing only the columns whose keys are present. On an
     * update, columns missing from the JSON keep their stored values.
     */
    public void insertJSChatContent(JSONObject jsobj) throws JSONException{
        ContentValues values = new ContentValues();
        values.put("loginUid", GXApplication.mAppUserId);
        if(jsobj.has("createTime")){
            values.put("CreateTime", jsobj.getLong("createTime"));
        }
        if(jsobj.has("contentType")){
            values.put("MessageType", jsobj.getInt("contentType"));
        }
        if(jsobj.has("receiverUserID")){
            values.put("ReceiveUserID", jsobj.getInt("receiverUserID"));
        }
        if(jsobj.has("senderUserID")){
            values.put("SendUserID", jsobj.getInt("senderUserID"));
        }
        if(jsobj.has("messageID")){
            values.put("MessageID", jsobj.getInt("messageID"));
        }
        if(jsobj.has("content")){
            // The content string is routed by its suffix: "x.amr" goes to VoicePath, "x.jpg" to
            // ImagePath, and anything else to Content. Only one of the three is written per
            // message.
            if(jsobj.getString("content").endsWith(".amr")){
                values.put("VoicePath", jsobj.getString("content"));
            }else if(jsobj.getString("content").endsWith(".jpg")){
                values.put("ImagePath", jsobj.getString("content"));
            }else{
                values.put("Content", jsobj.getString("content"));
            }
        }
        if(jsobj.has("senderIconUrl")){
            values.put("IconUrl", jsobj.getString("senderIconUrl"));
        }
        if(jsobj.has("duration")){
            // duration, longitude and latitude are read with getString, so they are bound as text
            // values.
            values.put("VoiceTimeLength", jsobj.getString("duration"));
        }
        if(jsobj.has("longitude")){
            values.put("longitude", jsobj.getString("longitude"));
        }
        if(jsobj.has("latitude")){
            values.put("latitude", jsobj.getString("latitude"));
        }
        if(jsobj.has("address")){
            values.put("address", jsobj.getString("address"));
        }
        // messageID is read here even when the key is absent; in that case getInt throws
        // JSONException and nothing is written.
        if(hasChatContent(jsobj.getInt("messageID"))){
            db.update(TABLE_CHAT_CONTENT, values, "MessageID=? and loginUid=?", 
                    new String[]{jsobj.getInt("messageID")+"",GXApplication.mAppUserId+""});
        }else{
            db.insert(TABLE_CHAT_CONTENT, null, values);
        }
        
    }
    
    /**
     * Deletes by the table's ID row key, not by MessageID, and only for the current user.
     */
    public void deleteChatSingle(int id){
        db.delete(TABLE_CHAT_CONTENT, "ID=? and loginUid=?", new String[]{id+"",GXApplication.mAppUserId+""});
    }
    
    public void deleteSingleChat(int senderId,int receiverId){
        db.delete(TABLE_CHAT_CONTENT, "loginUid=? and ((SendUserID=? and ReceiveUserID=?)||(SendUserID=? and ReceiveUserID=?))", new String[]{GXApplication.mAppUserId+"",senderId+"",receiverId+"",receiverId+"",senderId+""});
    }
    
    public void deleChatContent(){
        db.delete(TABLE_CHAT_CONTENT, "", new String[]{});
    }
}
