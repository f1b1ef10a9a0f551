/*
 * Stores and reads group-chat messages in the SQLite table group_chat, and each row records the
 * logged-in user from GXApplication.mAppUserId in loginUid. Rows are written from ChatGroupBean
 * objects or from server JSON objects; JSON writes also record a cacheTime. insertLostSign adds
 * placeholder rows with messageID -1 and isCacheLost 1 that mark a boundary in cached history. The
 * createTime-ordered reads stop at the first such placeholder, so older rows behind it stay hidden
 * until deleteLostSign removes it. Updates find an existing row through hasChatGroupContent, which
 * matches on loginUid plus messageID, so messageID is expected to identify one message per user.
 */
package com.eltetec.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.ChatGroupBean;
import com.eltetec.utils.comm.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队聊天历史记录的数据库操作类
 */
public class DBGroupChatUtils implements DBConst{
	/**
	 * Tag passed to every Log.v call in the read methods.
	 */
	private  final String TAG = "DBChatContentUtils";
	/**
	 * Handle supplied by the caller and used by every method. This class never opens or closes it,
	 * so the caller owns its lifecycle.
	 */
	private SQLiteDatabase db;

	public DBGroupChatUtils(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * [判断是否存在这条信息]
	 * @param msgID
	 * @return
	 */
	public boolean hasChatGroupContent(int msgID) {
		Cursor cursor = null;
		try {
			// Matches rows of the current user with the given messageID; both ids go in as string
			// selection arguments. For example, user 9 and msgID 57 give the arguments "9" and
			// "57". Any row count above zero counts as present.
			cursor = db.query("group_chat", new String[]{"messageID"}, "loginUid=? and messageID=?", new String[]{""+GXApplication.mAppUserId, ""+msgID}, null, null, null);
			if (cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		// Also reached when the query throws, because the exception is only printed, so a failed
		// lookup reads as "not present".
		return false;
	}	
	/**
	 * [插入或更新一条群聊消息]
	 * @param chatBean
	 */
	public void insertChatGroupContent(ChatGroupBean chatBean) {
		// Builds a full row from the bean, including local voice and image paths, which the JSON
		// path never sets.
		ContentValues values = new ContentValues();
		values.put("loginUid", GXApplication.mAppUserId);
		values.put("messageID", chatBean.getMessageID());//消息id
		values.put("objID", chatBean.getObjID());
		values.put("objType", chatBean.getObjType());
		values.put("content", chatBean.getContent());// 内容
		values.put("senderUserID", chatBean.getSenderUserID());// 发送者id
		values.put("senderUserIcon", chatBean.getSenderUserIcon());// 来源人头像
		values.put("createTime", chatBean.getCreateTime());// 创建时间
		values.put("contentType", chatBean.getContentType());// 内容类型
		values.put("msgDirection", chatBean.getDirection());// 消息方向
		values.put("isReadVoice", chatBean.getIsReadVoice());// 是否读取语音
		values.put("msgSendState", chatBean.getMsgSendState());// 消息发送状态
		values.put("duration", chatBean.getDuration());// 语音时长
		values.put("longitude", chatBean.getLongitude());// 经度
		values.put("latitude", chatBean.getLatitude());// 纬度
		values.put("address", chatBean.getAddress());// 地址
		values.put("isCacheLost", chatBean.getIsCacheLost());// 缓存丢失标记
		values.put("msgSendState", chatBean.getMsgSendState());// 消息发送状态
		values.put("voiceLocalPath", chatBean.getmVoiceLocalPath());//语音本地存储地址
		values.put("imageLocalPath", chatBean.getmImageLocalPath());//图片本地存储地址
		// Update-or-insert runs as two separate statements with no transaction. The update uses
		// the same messageID and loginUid filter as the existence check, so only the current
		// user's copy of the message is rewritten, and every column listed above is overwritten.
		if (hasChatGroupContent(chatBean.getMessageID())) {
			db.update("group_chat", values, "messageID=? and loginUid=?", new String[] { chatBean.getMessageID()+"",GXApplication.mAppUserId+""});
		}else {
			db.insert("group_chat", null, values);
		}
	}
	
	/**
	 * [本地插入发送的信息]
	 * @param chatBean
	 */
	public void insertLocalSendChatGroupContent(ChatGroupBean chatBean) {
		// Inserts without the existence check used by insertChatGroupContent, so calling it twice
		// with the same messageID leaves two rows.
		ContentValues values = new ContentValues();
		values.put("loginUid", GXApplication.mAppUserId);
		values.put("messageID", chatBean.getMessageID());//消息id
		values.put("objID", chatBean.getObjID());
		values.put("objType", chatBean.getObjType());
		values.put("content", chatBean.getContent());// 内容
		values.put("senderUserID", chatBean.getSenderUserID());// 发送者id
		values.put("senderUserIcon", chatBean.getSenderUserIcon());// 来源人头像
		values.put("createTime", chatBean.getCreateTime());// 创建时间
		values.put("contentType", chatBean.getContentType());// 内容类型
		values.put("msgDirection", chatBean.getDirection());// 消息方向
		values.put("isReadVoice", chatBean.getIsReadVoice());// 是否读取语音
		values.put("msgSendState", chatBean.getMsgSendState());// 消息发送状态
		values.put("duration", chatBean.getDuration());// 语音时长
		values.put("longitude", chatBean.getLongitude());// 经度
		values.put("latitude", chatBean.getLatitude());// 纬度
		values.put("address", chatBean.getAddress());// 地址
		values.put("isCacheLost", chatBean.getIsCacheLost());// 缓存丢失标记
		values.put("msgSendState", chatBean.getMsgSendState());// 消息发送状态
		values.put("voiceLocalPath", chatBean.getmVoiceLocalPath());//语音本地存储地址
		values.put("imageLocalPath", chatBean.getmImageLocalPath());//图片本地存储地址
		db.insert("group_chat", null, values);
	}
	/**
	 * [本地插入一条信息]
	 * @param chatBean
	 */
	public void insertLocalChatGroupContent(ChatGroupBean chatBean) {
		// Same columns and unconditional insert as insertLocalSendChatGroupContent, so duplicate
		// messageIDs are not prevented here either.
		ContentValues values = new ContentValues();
		values.put("loginUid", GXApplication.mAppUserId);
		values.put("messageID", chatBean.getMessageID());//消息id
		values.put("objID", chatBean.getObjID());
		values.put("objType", chatBean.getObjType());
		values.put("content", chatBean.getContent());// 内容
		values.put("senderUserID", chatBean.getSenderUserID());// 发送者id
		values.put("senderUserIcon", chatBean.getSenderUserIcon());// 来源人头像
		values.put("createTime", chatBean.getCreateTime());// 创建时间
		values.put("contentType", chatBean.getContentType());// 内容类型
		values.put("msgDirection", chatBean.getDirection());// 消息方向
		values.put("isReadVoice", chatBean.getIsReadVoice());// 是否读取语音
		values.put("msgSendState", chatBean.getMsgSendState());// 消息发送状态
		values.put("duration", chatBean.getDuration());// 语音时长
		values.put("longitude", chatBean.getLongitude());// 经度
		values.put("latitude", chatBean.getLatitude());// 纬度
		values.put("address", chatBean.getAddress());// 地址
		values.put("isCacheLost", chatBean.getIsCacheLost());// 缓存丢失标记
		values.put("msgSendState", chatBean.getMsgSendState());// 消息发送状态
		values.put("voiceLocalPath", chatBean.getmVoiceLocalPath());//语音本地存储地址
		values.put("imageLocalPath", chatBean.getmImageLocalPath());//图片本地存储地址
		db.insert("group_chat", null, values);
	}

	/**
	 * [批量插入服务器返回的群消息]
	 * @param jsArr
	 * @param cacheTime
	 * @throws JSONException
	 */
	public void insertChatGroupJSONArrContent(JSONArray jsArr,long cacheTime) throws JSONException {
		// Each element goes through the single-object upsert with the same cacheTime. A malformed
		// element throws JSONException out of the loop, and rows written for earlier elements stay
		// in the table because nothing here wraps the loop in a transaction.
		for (int i = 0; i < jsArr.length(); i++) {
			JSONObject js = jsArr.getJSONObject(i);
			insertChatGroupJSONContent(js,cacheTime);
		}
		
	}
	
	/**
	 * [插入缓存丢失标记]
	 */
	public void insertLostSign(long cacheTime,int objID,int objType){
		// Writes a placeholder row with messageID -1. createTime is set to cacheTime so the
		// placeholder sorts at that boundary in createTime-ordered reads. Columns not put here are
		// left to the table's defaults. deleteLostSign removes the row only when given the same
		// objID, objType and cacheTime.
		ContentValues values = new ContentValues();
		values.put("loginUid", GXApplication.mAppUserId);
		values.put("messageID", -1);
		values.put("createTime", cacheTime);
		values.put("cacheTime", cacheTime);// 记录新旧数据的临界点
		values.put("isCacheLost", 1);// 缓存丢失标记
		values.put("objID", objID);//缓存丢失标记所属组
		values.put("objType", objType);//缓存丢失标记类型
		db.insert("group_chat", null, values);
	}

	/**
	 * [插入或更新服务器返回的一条群消息]
	 * @param result
	 * @param cacheTime
	 */
	public void insertChatGroupJSONContent(JSONObject result,long cacheTime) throws JSONException{
		// senderUserID is read with getInt before any has() check, so a JSON object without it
		// throws JSONException before anything is written.
		ContentValues values = new ContentValues();
		values.put("loginUid", GXApplication.mAppUserId);
		//自己发的信息
		if (GXApplication.mAppUserId == result.getInt("senderUserID")) {
			// Own message: direction 20, and its voice counts as already read. For example,
			// current user 9 and senderUserID 9 take this branch, while senderUserID 12 takes the
			// else branch with direction 21 and isReadVoice 0.
			values.put("msgDirection", 20);
			values.put("isReadVoice", 1);
		}else{//收到他人的信息
			values.put("isReadVoice", 0);
			values.put("msgDirection", 21);
		}
		// Every server-supplied row is stored with send state 0.
		values.put("msgSendState", 0);
		// Optional keys are copied only when present. An absent key leaves that column unchanged
		// on update, or at the table default on insert.
		if (result.has("chatID")) {
			values.put("messageID", result.getInt("chatID"));//消息id
		}
		if (result.has("objID")) {
			values.put("objID", result.getInt("objID"));//对方id
		}
		if (result.has("objType")) {
			values.put("objType", result.getInt("objType"));
		}
		if (result.has("content")) {
			values.put("content", result.getString("content"));// 内容
		}
		if (result.has("senderUserID")) {
			values.put("senderUserID", result.getInt("senderUserID"));// 来源人id
		}
		if (result.has("senderUserIcon")) {
			values.put("senderUserIcon", result.getString("senderUserIcon"));// 来源人头像
		}
		if (result.has("createTime")) {
			// createTime is stored from the JSON string, while the read methods fetch it with
			// getLong and sort and compare on it.
			values.put("createTime", result.getString("createTime"));// 创建时间
		}
		if (result.has("contentType")) {
			values.put("contentType", result.getInt("contentType"));// 内容类型
		}
		if (result.has("duration")) {
			values.put("duration", result.getInt("duration"));// 时长
		}
		if (result.has("longitude")) {
			values.put("longitude", result.getString("longitude"));
		}
		if (result.has("latitude")) {
			values.put("latitude", result.getString("latitude"));
		}
		if (result.has("address")) {
			values.put("address", result.getString("address"));
		}
		if(result.has("endTime")){
		values.put("endTime", result.getString("endTime"));
		}
		if(result.has("startTime")){
		values.put("startTime", result.getString("startTime"));
		}
		// Each server write empties imageLocalPath, so an update discards any local image path
		// saved earlier. voiceLocalPath is not in values, so an update keeps it.
		values.put("imageLocalPath", "");// 置空
		values.put("cacheTime", cacheTime);// 记录新旧数据的临界点
		// chatID is read here without a has() check, so it is required. A missing chatID throws
		// before the write even though the earlier put was guarded.
		if (hasChatGroupContent(result.getInt("chatID"))) { //如果存在就更新
			db.update("group_chat", values, "messageID=? and loginUid=?", new String[] { result.getInt("chatID")+"",GXApplication.mAppUserId+""});
		}else { //不存在就插入
			db.insert("group_chat", null, values);
		}
	}
	
	/**
	 * [删除这条历史记录]
	 * @param dbId
	 */
	public void deleteGroupChatSingle(int dbId) {
		// Deletes by the table's own ID column, not by messageID, and only within the current
		// user's rows.
		db.delete("group_chat", "ID=? and loginUid=?" , new String[] { dbId+"",GXApplication.mAppUserId+""});
	}
	
	/**
	 * [删除缓存丢失标记]
	 * @param objID
	 * @param objType
	 * @param cacheTime
	 */
	public void deleteLostSign(int objID,int objType,long cacheTime){
		// messageID=-1 limits the delete to placeholder rows, and the exact cacheTime picks the
		// one written by insertLostSign for that boundary.
		String sql = "objID=? and objType=? and messageID=-1 and cacheTime=? and loginUid=?";
		db.delete("group_chat", sql, new String[] { objID+"",objType+"",cacheTime+"",GXApplication.mAppUserId+""});
	}
	
	/**
	 * [删除某个对象的全部聊天记录]
	 * @param objID
	 * @param objType
	 */
	public void deleteAccordObjId(int objID,int objType) {
		// Removes every row of one conversation for the current user, placeholder rows included.
		db.delete("group_chat", "objID=? and objType=? and loginUid=?" , new String[] { ""+objID,""+objType,GXApplication.mAppUserId+""});
	}
	
	/**
	 * [批量插入群消息]
	 * @param arrChat
	 */
	public void insertChatGroupContentArr(ArrayList<ChatGroupBean> arrChat) {
		// Each bean is upserted separately, so every element costs one existence query plus one
		// write.
		for (int i = 0; i < arrChat.size(); i++) {
			insertChatGroupContent(arrChat.get(i));
		}
	}
	
	/**
	 * 按消息id倒序取规定数量的消息，结果按正序返回
	 * @return
	 */
	public ArrayList<ChatGroupBean> getDBChatGroupLimitNContentTypeTen(int loginUid,int objID,int objType,int pageNum) {
		// Filters on the loginUid argument rather than on GXApplication.mAppUserId. It takes the
		// pageNum rows with the highest messageID; for example, messageIDs 1 to 30 with pageNum 10
		// read rows 30 down to 21. Placeholder rows (messageID -1) sort last, so they appear only
		// when fewer real rows than pageNum exist.
		Cursor cursor = db.query("group_chat", new String[]{"*"}, 
				"loginUid = ? and objID = ? and objType = ? ", 
				new String[] {  +loginUid+"",objID+"",objType+""}, null,
				null, "messageID desc", pageNum + "");
		Log.v(TAG,"cursor.getCount=======倒序从数据库中获取规定数量的数据======"+cursor.getCount());
		try {
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<ChatGroupBean> arr = new ArrayList<ChatGroupBean>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ChatGroupBean chatBean = new ChatGroupBean();
					chatBean.setMessageID(cursor.getInt(cursor.getColumnIndex("messageID")));
					chatBean.setObjID(cursor.getInt(cursor.getColumnIndex("objID")));
					chatBean.setObjType(cursor.getInt(cursor.getColumnIndex("objType")));
					chatBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
					Log.v(TAG, "content====倒序从数据库中获取规定数量的数据======"+cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setSenderUserID(cursor.getInt(cursor.getColumnIndex("senderUserID")));
					chatBean.setSenderUserIcon(cursor.getString(cursor.getColumnIndex("senderUserIcon")));
					// createTime, startTime, endTime and cacheTime are read as long values.
					// startTime and endTime exist only when the server JSON carried them.
					chatBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
					chatBean.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
					chatBean.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
					chatBean.setCacheTime(cursor.getLong(cursor.getColumnIndex("cacheTime")));
					chatBean.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
					chatBean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					chatBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
					chatBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
					chatBean.setDirection(cursor.getInt(cursor.getColumnIndex("msgDirection")));
					chatBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					chatBean.setIsCacheLost(cursor.getInt(cursor.getColumnIndex("isCacheLost")));
					chatBean.setIsReadVoice(cursor.getInt(cursor.getColumnIndex("isReadVoice")));
					chatBean.setMsgSendState(cursor.getInt(cursor.getColumnIndex("msgSendState")));
					// The content column also fills the picture address and the voice path, so one
					// stored value serves whichever of the three the caller uses.
					chatBean.setPicAddress(cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setmVoicePath(cursor.getString(cursor.getColumnIndex("content")));
					// Every loaded row is flagged as sent successfully, whatever its stored
					// msgSendState.
					chatBean.setmBoolSendSuccess(true);
					chatBean.setLocalPicAddress(cursor.getString(cursor.getColumnIndex("imageLocalPath")));
					chatBean.setmVoiceLocalPath(cursor.getString(cursor.getColumnIndex("voiceLocalPath")));
						// Inserting at index 0 reverses the descending cursor. In the example
						// above, the list holds messageIDs 21 to 30 in ascending order.
						arr.add(0, chatBean);
					cursor.moveToNext();
				}
				// Returns null, not an empty list, when no row matches or an exception occurs, so
				// callers must check for null.
				return arr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * 按ID正序取规定数量的消息
	 * @return
	 */
	public ArrayList<ChatGroupBean> getDBChatGroupLimitNContent(int loginUid,int objID,int objType,int pageNum) {
		// Takes the pageNum rows with the lowest ID, meaning the earliest inserted ones, and keeps
		// cursor order. Unlike the other reads it does not set mBoolSendSuccess, so the bean keeps
		// its default for that flag.
		Cursor cursor = db.query("group_chat", new String[]{"*"}, 
				"loginUid = ? and objID = ? and objType = ? ", 
				new String[] {  +loginUid+"",objID+"",objType+""}, null,
				null, "ID asc", pageNum + "");
		Log.v(TAG,"cursor.getCount=======倒序从数据库中获取规定数量的数据======"+cursor.getCount());
		try {
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<ChatGroupBean> arr = new ArrayList<ChatGroupBean>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ChatGroupBean chatBean = new ChatGroupBean();
					chatBean.setMessageID(cursor.getInt(cursor.getColumnIndex("messageID")));
					chatBean.setObjID(cursor.getInt(cursor.getColumnIndex("objID")));
					chatBean.setObjType(cursor.getInt(cursor.getColumnIndex("objType")));
					chatBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
					Log.v(TAG, "content====倒序从数据库中获取规定数量的数据======"+cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setSenderUserID(cursor.getInt(cursor.getColumnIndex("senderUserID")));
					chatBean.setSenderUserIcon(cursor.getString(cursor.getColumnIndex("senderUserIcon")));
					chatBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
					chatBean.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
					chatBean.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
					chatBean.setCacheTime(cursor.getLong(cursor.getColumnIndex("cacheTime")));
					chatBean.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
					chatBean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					chatBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
					chatBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
					chatBean.setDirection(cursor.getInt(cursor.getColumnIndex("msgDirection")));
					chatBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					chatBean.setIsCacheLost(cursor.getInt(cursor.getColumnIndex("isCacheLost")));
					chatBean.setIsReadVoice(cursor.getInt(cursor.getColumnIndex("isReadVoice")));
					chatBean.setMsgSendState(cursor.getInt(cursor.getColumnIndex("msgSendState")));
					chatBean.setPicAddress(cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setmVoicePath(cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setLocalPicAddress(cursor.getString(cursor.getColumnIndex("imageLocalPath")));
					chatBean.setmVoiceLocalPath(cursor.getString(cursor.getColumnIndex("voiceLocalPath")));
						// Appended in cursor order, so the list is already ascending by ID.
						arr.add(chatBean);
					cursor.moveToNext();
				}
				return arr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 取某时间之前的10条消息，遇到缓存丢失标记即停止
	 * @return
	 */
	public ArrayList<ChatGroupBean> getDBChatGroupContent(int loginUid,int objID,int objType, long create_time) {
		//这里的话是把所有的类型都查询出来，所以不能根据内容类型来查询
		Cursor cursor = db.query("group_chat", new String[]{"*"}, 
				"loginUid = ? and objID = ? and objType = ? and createTime < ?", 
				new String[] {loginUid+"",objID+"",objType+"",create_time+""}, null,
				null, "createTime desc", "10");
		// Query above returns up to 10 rows strictly older than create_time, newest first. Because
		// the loop inserts at index 0, the list comes out oldest first, and null is returned when
		// nothing older exists.
		try {
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<ChatGroupBean> arr = new ArrayList<ChatGroupBean>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ChatGroupBean chatBean = new ChatGroupBean();
					chatBean.setMessageID(cursor.getInt(cursor.getColumnIndex("messageID")));
					chatBean.setObjID(cursor.getInt(cursor.getColumnIndex("objID")));
					chatBean.setObjType(cursor.getInt(cursor.getColumnIndex("objType")));
					chatBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
					Log.v(TAG, "content==cursor252====="+cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setSenderUserID(cursor.getInt(cursor.getColumnIndex("senderUserID")));
					chatBean.setSenderUserIcon(cursor.getString(cursor.getColumnIndex("senderUserIcon")));
					chatBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
					chatBean.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
					chatBean.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
					chatBean.setCacheTime(cursor.getLong(cursor.getColumnIndex("cacheTime")));
					chatBean.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
					chatBean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					chatBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
					chatBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
					chatBean.setDirection(cursor.getInt(cursor.getColumnIndex("msgDirection")));
					chatBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					chatBean.setIsCacheLost(cursor.getInt(cursor.getColumnIndex("isCacheLost")));
					chatBean.setIsReadVoice(cursor.getInt(cursor.getColumnIndex("isReadVoice")));
					chatBean.setMsgSendState(cursor.getInt(cursor.getColumnIndex("msgSendState")));
					chatBean.setPicAddress(cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setmVoicePath(cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setLocalPicAddress(cursor.getString(cursor.getColumnIndex("imageLocalPath")));
					chatBean.setmVoiceLocalPath(cursor.getString(cursor.getColumnIndex("voiceLocalPath")));
					chatBean.setmBoolSendSuccess(true);
						// The current row is added before the placeholder test, so a placeholder
						// ends up as the first list element. For example, rows at createTime 190,
						// 180, 170, 160 and a marker at 150 with create_time 200 yield [marker,
						// 160, 170, 180, 190], and any rows older than 150 are dropped.
						arr.add(0, chatBean);
						//如果是缓存丢失标记后面的都不查找了====
						if (cursor.getInt(cursor.getColumnIndex("messageID")) != -1) {
							cursor.moveToNext();
						}else {
							break;
						}
				}
				return arr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * 按创建时间取最新的10条消息，遇到缓存丢失标记即停止
	 * @return
	 */
	public ArrayList<ChatGroupBean> getDBChatGroupContentOrderByCreate(int loginUid,int objID,int objType) {
		// Same as getDBChatGroupContent but with no time bound: the 10 newest rows by createTime,
		// cut off after the first placeholder and returned oldest first.
		Cursor cursor = db.query("group_chat", new String[]{"*"}, 
				"loginUid = ? and objID = ? and objType = ? ", 
				new String[] {loginUid+"",objID+"",objType+""}, null,
				null, "createTime desc", "10");
		try {
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<ChatGroupBean> arr = new ArrayList<ChatGroupBean>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ChatGroupBean chatBean = new ChatGroupBean();
					chatBean.setMessageID(cursor.getInt(cursor.getColumnIndex("messageID")));
					chatBean.setObjID(cursor.getInt(cursor.getColumnIndex("objID")));
					chatBean.setObjType(cursor.getInt(cursor.getColumnIndex("objType")));
					chatBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
					Log.v(TAG, "content==cursor252====="+cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setSenderUserID(cursor.getInt(cursor.getColumnIndex("senderUserID")));
					chatBean.setSenderUserIcon(cursor.getString(cursor.getColumnIndex("senderUserIcon")));
					chatBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
					chatBean.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
					chatBean.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
					chatBean.setCacheTime(cursor.getLong(cursor.getColumnIndex("cacheTime")));
					chatBean.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
					chatBean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					chatBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
					chatBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
					chatBean.setDirection(cursor.getInt(cursor.getColumnIndex("msgDirection")));
					chatBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					chatBean.setIsCacheLost(cursor.getInt(cursor.getColumnIndex("isCacheLost")));
					chatBean.setIsReadVoice(cursor.getInt(cursor.getColumnIndex("isReadVoice")));
					chatBean.setMsgSendState(cursor.getInt(cursor.getColumnIndex("msgSendState")));
					chatBean.setPicAddress(cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setmVoicePath(cursor.getString(cursor.getColumnIndex("content")));
					chatBean.setLocalPicAddress(cursor.getString(cursor.getColumnIndex("imageLocalPath")));
					chatBean.setmVoiceLocalPath(cursor.getString(cursor.getColumnIndex("voiceLocalPath")));
					chatBean.setmBoolSendSuccess(true);
						// As in getDBChatGroupContent, the placeholder is added before the loop
						// stops, so it appears as the first element.
						arr.add(0, chatBean);
						//如果是缓存丢失标记后面的都不查找了====
						if (cursor.getInt(cursor.getColumnIndex("messageID")) != -1) {
							cursor.moveToNext();
						}else {
							break;
						}
				}
				return arr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	
	/**
	 * 获取最后插入的行ID
	 * @return
	 */
	public int getGroupChatContentId() {
		int id  = 0;
		Cursor cur;
		// last_insert_rowid() reports the newest rowid inserted on this connection into any table.
		// The FROM clause repeats that value once per group_chat row, so an empty table yields no
		// row at all.
		cur = db.rawQuery("select last_insert_rowid() from group_chat", null);
		try {
			// On an empty table moveToFirst fails and getInt throws. The catch swallows that, so
			// the method returns 0.
			cur.moveToFirst();
			id = cur.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cur != null) {
				cur.close();
			}
		}
		return id;
	}
	
	/**
	 * 获取表中最大的ID，没有记录时返回0
	 * @return
	 */
	public int getChatContentArrId(int limitNum) {
		Cursor cur = null;
		// Reads IDs of all users in descending order and returns only the first one, which is the
		// maximum. The limitNum argument plays no part in the query.
		cur = db.rawQuery("select ID from group_chat order by ID desc", null);
		try {
			if (cur != null && cur.getCount() > 0) {
				// Returns on the first pass, so the loop body runs at most once. 0 is returned for
				// an empty table or on an exception.
				while (cur.moveToFirst()) {
					return cur.getInt(cur.getColumnIndex("ID"));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cur != null) {
				cur.close();
			}
		}
		return 0;
	}
	/**
	 * 删除全部群聊信息
	 */
	public void deleGroupChatContent() {
		// With an empty where clause, SQLiteDatabase.delete adds no WHERE, so every row is removed
		// for all users, placeholders included, unlike the other deletes, which filter on
		// loginUid.
		db.delete("group_chat", "", new String[] { });
	}
}
