/*
 * Gives the app one process-wide entry point to its local database. A lazily built singleton opens
 * a writable SQLiteDatabase through DBHelper and hands that same handle to nine table helpers.
 * Each public method then forwards its arguments unchanged to one of those helpers and returns its
 * result. Callers get the instance from getInstance, use the forwarding methods, and call close
 * when done. After close, the next getInstance call builds a fresh instance that opens the
 * database again.
 */
package com.eltetec.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.bean.BeanMsgList;
import com.eltetec.bean.ChatBean;
import com.eltetec.bean.ChatGroupBean;
import com.eltetec.bean.DiscoverCareRecommendBean;
import com.eltetec.bean.DiscoverDynamicBean;
import com.eltetec.bean.DiscoverHotGroupChatListBean;
import com.eltetec.bean.DiscoverNearbyPeopleBean;
import com.eltetec.bean.DiscoverViewPagerBean;
import com.eltetec.bean.DynamicContentNew;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBUtils {
	/**
	 * Static, so each construction overwrites it for the whole class. It is assigned only in the
	 * constructor, and close does not clear it.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Owns the opened database; close() closes it.
	 */
	private DBHelper mDatabaseHelper = null;
	/**
	 * volatile ensures that the unlocked null check in getInstance sees a fully built instance
	 * published by another thread, which double-checked locking needs under the Java memory model.
	 */
	private static volatile DBUtils mDBUtils;
	/**
	 * The nine helper fields are assigned once in initAllDBUtils. The forwarding methods use them
	 * without null checks, which holds because the constructor always sets them before the
	 * instance escapes.
	 */
	private DBChatContentUtils mDBChatContentUtils;
	private DBPublishInfoUtils mDBPublishInfoUtils;
	private DBGroupChatUtils mDBChatGroupUtils;
	private DBMsgChatListUtils mDBMsgChatListUtils;
	private DBDynamicUtils mDBDynamicUtils;
	private DBDiscoverStoreViewPager mDbDiscoverStoreViewPager;
	private DBDiscoverStoreNearPeople mDbDiscoverStoreNearPeople;
	private DBDiscoverStoreHotGroup mDbDiscoverStoreHotGroup;
	private DBDiscoverStoreCareRecommend mDbDiscoverStoreCareRecommend;

	public DBUtils(Context mContext, String dbName, int dbVersion) {
		// The database is opened eagerly on the constructing thread and before any helper exists,
		// so every helper receives an already opened handle.
		mDatabaseHelper = new DBHelper(mContext, dbName, dbVersion);
		db = mDatabaseHelper.getWritableDatabase();
		initAllDBUtils(db);
	}

	/**
	 * Every helper gets the same handle, so they all read and write through one SQLiteDatabase
	 * object.
	 */
	private void initAllDBUtils(SQLiteDatabase db) {
		mDBChatContentUtils = new DBChatContentUtils(db);
		mDBPublishInfoUtils = new DBPublishInfoUtils(db);
		mDBChatGroupUtils = new DBGroupChatUtils(db);
		mDBMsgChatListUtils = new DBMsgChatListUtils(db);
		mDBDynamicUtils = new DBDynamicUtils(db);
		mDbDiscoverStoreViewPager = new DBDiscoverStoreViewPager(db);
		mDbDiscoverStoreNearPeople = new DBDiscoverStoreNearPeople(db);
		mDbDiscoverStoreHotGroup = new DBDiscoverStoreHotGroup(db);
		mDbDiscoverStoreCareRecommend = new DBDiscoverStoreCareRecommend(db);
	}

	/**
	 * Only the first call's context, name and version are used. Later calls, until close, return
	 * the same instance and ignore their arguments. The null check is repeated inside the lock so
	 * that two threads racing on the first call still build only one instance.
	 */
	public static DBUtils getInstance(Context mContext, String dbName,
			int dbVersion) {
		if (mDBUtils == null) {
			synchronized (DBUtils.class) {
				if (mDBUtils == null) {
					// Construction, including opening the database, runs while the class lock is
					// held, so other first-time callers wait until it finishes.
					mDBUtils = new DBUtils(mContext, dbName, dbVersion);
				}
			}
		}
		// Once built, every later call returns here without taking the lock.
		return mDBUtils;
	}

	/**
	 * This closes mDatabaseHelper and clears mDBUtils when it holds this instance, so a later
	 * getInstance call builds a new instance.
	 */
	public void close() {
		synchronized (DBUtils.class) {
			// The identity check lets an instance that was already replaced be closed without
			// clearing the newer singleton.
			if (mDBUtils == this)
				mDBUtils = null;
		}
		// The helper is closed outside the lock. A reference still held to this instance keeps
		// routing calls to helpers built on the handle opened earlier.
		if (mDatabaseHelper != null)
			mDatabaseHelper.close();
	}

	// ########################################mDBChatContentUtils-start##########################################
	/**
	 * 存储聊天记录数据
	 * 
	 * @param chatBean
	 */
	public void insertChatContent(ChatBean chatBean) {
		mDBChatContentUtils.insertChatContent(chatBean);
	}

	/**
	 * 获取聊天记录
	 * 
	 * @param loginUid
	 * @param receiveUid
	 * @return
	 */
	public ArrayList<ChatBean> getDBChatContent(int loginUid, int receiveUid) {
		return mDBChatContentUtils.getDBChatContent(loginUid, receiveUid);
	}

	/**
	 * 获取聊天记录
	 * 
	 * @param loginUid
	 * @param receiveUid
	 * @param createTime
	 * @return
	 */
	public ArrayList<ChatBean> getDBChatContentOrderByCreateTime(int loginUid,
			int receiveUid, long createTime) {
		return mDBChatContentUtils.getDBChatContentOrderByCreateTime(loginUid,
				receiveUid, createTime);
	}

	/**
	 * 存储聊天记录数据-批量
	 * 
	 * @param arrChat
	 */
	public void insertChatContentArr(ArrayList<ChatBean> arrChat) {
		mDBChatContentUtils.insertChatContentArr(arrChat);
	}

	/**
	 * 最大聊天记录ID
	 * 
	 * @return maxId
	 */
	public int getChatContentId() {
		return mDBChatContentUtils.getChatContentId();
	}

	/**
	 * 获取排列前N条聊天记录ID
	 * 
	 * @param limit
	 *            限制数量
	 */
	public ArrayList<Integer> getChatContentArrId(int limit) {
		return mDBChatContentUtils.getChatContentArrId(limit);
	}

	/**
	 * 删除单条聊天记录
	 * 
	 * @param dbId
	 */
	public void deleteChatSingle(int dbId) {
		mDBChatContentUtils.deleteChatSingle(dbId);
	}

	/**
	 * 删除某个联系人所有的聊天记录
	 * 
	 * @param sendUid
	 * @param receiveUid
	 */
	public void deleteSingleChat(int sendUid, int receiveUid) {
		mDBChatContentUtils.deleteSingleChat(sendUid, receiveUid);
	}

	/**
	 * 存储聊天记录数据(新消息-网络获取)，json对象
	 */
	public void insertJSChatContent(JSONObject jsContent)
			throws JSONException {
		// JSONException raised while reading the object is not caught here and reaches the caller.
		mDBChatContentUtils.insertJSChatContent(jsContent);
	}

	// ########################################mDBChatContentUtils-end##########################################

	// ########################################mDBChatGroupUtils-start##########################################
	/**
	 * 最大聊天记录ID
	 * 
	 * @return maxId
	 */
	public int getGroupChatContentId() {
		return mDBChatGroupUtils.getGroupChatContentId();
	}

	/**
	 * 获取排列第一条聊天记录ID
	 */
	public int getChatContentArrId() {
		// This no-argument version shares a name with getChatContentArrId(int) but reads from the
		// group chat helper. It passes a fixed limit of 1 and returns a single int instead of a
		// list.
		return mDBChatGroupUtils.getChatContentArrId(1);
	}

	/**
	 * 存储聊天记录数据(新消息)
	 * 
	 * @param chatGroupBean
	 */
	public void insertChatGroupContent(ChatGroupBean chatGroupBean) {
		mDBChatGroupUtils.insertChatGroupContent(chatGroupBean);
	}

	/**
	 * 存储聊天记录数据(本地发送)
	 * 
	 * @param chatGroupBean
	 */
	public void insertLocalSendChatGroupContent(ChatGroupBean chatGroupBean) {
		mDBChatGroupUtils.insertLocalSendChatGroupContent(chatGroupBean);
	}

	/**
	 * 存储聊天记录数据(缓存)
	 * 
	 * @param chatGroupBean
	 */
	public void insertLocalChatGroupContent(ChatGroupBean chatGroupBean) {
		mDBChatGroupUtils.insertLocalChatGroupContent(chatGroupBean);
	}

	/**
	 * 存储聊天记录数据(网络获取)，json对象
	 * 
	 * @param result
	 * @param cacheTime
	 */
	public void insertChatGroupContent(JSONObject result, long cacheTime)
			throws JSONException {
		// Overload of insertChatGroupContent(ChatGroupBean) that forwards to the helper's JSON
		// method together with the cache time. JSONException passes through to the caller.
		mDBChatGroupUtils.insertChatGroupJSONContent(result, cacheTime);
	}

	/**
	 * 获取聊天记录
	 * 
	 * @param loginUid
	 * @param objID
	 * @param objType
	 * @param createTime
	 * @return
	 */
	public ArrayList<ChatGroupBean> getDBChatGroupContent(int loginUid,
			int objID, int objType, long createTime) {
		return mDBChatGroupUtils.getDBChatGroupContent(loginUid, objID,
				objType, createTime);
	}

	/**
	 * 获取聊天记录-排序
	 * 
	 * @param loginUid
	 * @param objID
	 * @param objType
	 * @return
	 */
	public ArrayList<ChatGroupBean> getDBChatGroupContentOrderByCreate(
			int loginUid, int objID, int objType) {
		return mDBChatGroupUtils.getDBChatGroupContentOrderByCreate(loginUid,
				objID, objType);
	}

	/**
	 * 存储聊天记录数据-批量
	 * 
	 * @param arrChat
	 */
	public void insertChatGroupContentArr(ArrayList<ChatGroupBean> arrChat) {
		mDBChatGroupUtils.insertChatGroupContentArr(arrChat);
	}

	/**
	 * 删除单条聊天记录
	 * 
	 * @param dbId
	 */
	public void deleteGroupChatSingle(int dbId) {
		mDBChatGroupUtils.deleteGroupChatSingle(dbId);
	}

	/**
	 * 删除缓存标记
	 */
	public void deleteLostSign(int objID, int objType, long cacheTime) {
		mDBChatGroupUtils.deleteLostSign(objID, objType, cacheTime);
	}

	/**
	 * 删除指定ID数据
	 */
	public void deleteAccordObjId(int objID, int objType) {
		mDBChatGroupUtils.deleteAccordObjId(objID, objType);
	}

	/**
	 * 存储聊天记录数据(json数组)
	 * 
	 * @param jsArr
	 * @param cacheTime
	 * @throws JSONException
	 */
	public void insertChatGroupJSONArrContent(JSONArray jsArr, long cacheTime)
			throws JSONException {
		mDBChatGroupUtils.insertChatGroupJSONArrContent(jsArr, cacheTime);
	}

	/**
	 * 获取聊天记录(限制条数)
	 * 
	 * @param loginUid
	 * @param objID
	 * @param objType
	 * @param count
	 * @return
	 * @throws JSONException
	 */
	public ArrayList<ChatGroupBean> getDBChatGroupLimitNContent(int loginUid,
			int objID, int objType, int count) throws JSONException {
		return mDBChatGroupUtils.getDBChatGroupLimitNContent(loginUid, objID,
				objType, count);
	}

	/**
	 * 获取聊天记录(限制条数)-群聊
	 * 
	 * @param loginUid
	 * @param objID
	 * @param objType
	 * @param count
	 * @return
	 * @throws JSONException
	 */
	public ArrayList<ChatGroupBean> getDBChatGroupLimitNContentTypeTen(
			int loginUid, int objID, int objType, int count)
			throws JSONException {
		return mDBChatGroupUtils.getDBChatGroupLimitNContentTypeTen(loginUid,
				objID, objType, count);
	}

	/**
	 * Takes cacheTime first, whereas deleteLostSign takes it last; both forward their arguments to
	 * the group chat helper in the order they are received.
	 */
	public void insertLostSign(long cacheTime, int objID, int objType) {
		mDBChatGroupUtils.insertLostSign(cacheTime, objID, objType);
	}

	// ########################################mDBChatGroupUtils-end##########################################

	// ############################ mDBMsgChatListUtils-start ###########################
	// 批量写入消息通知列表的数据
	public void insertMsgChatListData(ArrayList<BeanMsgList> arr) {
		mDBMsgChatListUtils.insertMsgChatListData(arr);
	}

	// 单条
	public void insertSingleMsgChat(BeanMsgList msgList) {
		mDBMsgChatListUtils.insertSingleMsgChat(msgList);
	}

	public void deleteMsgChatList() {
		mDBMsgChatListUtils.deleteMsgChatList();
	}

	// 删除指定的消息列表
	public void deleteSingleMsgChatList(int senderUid) {
		// One-argument overload keyed on the sender only. The two-argument deleteSingleMsgChatList
		// below and deleteSingleChatMsgChatList are separate helper methods with the same
		// parameter types.
		mDBMsgChatListUtils.deleteSingleMsgChatList(senderUid);
	}

	public void deleteSingleChatMsgChatList(int senderUid, int receiveUid) {
		mDBMsgChatListUtils.deleteSingleChatMsgChatList(senderUid, receiveUid);
	}

	public void deleteSingleGroupChatMsgChatList(int objId, int objType) {
		// This method and deleteSingleMsgGroupChatList take the same objID and objType pair but
		// call different helper methods, so callers must choose by name, not by signature.
		mDBMsgChatListUtils.deleteSingleGroupChatMsgChatList(objId, objType);
	}

	public void deleteSingleMsgGroupChatList(int objID, int objType) {
		mDBMsgChatListUtils.deleteSingleMsgGroupChatList(objID, objType);
	}

	public void deleteSingleMsgChatList(int sendUid, int receiveUid) {
		mDBMsgChatListUtils.deleteSingleMsgChatList(sendUid, receiveUid);
	}

	// 获取某一个用户的消息列表的数据
	public ArrayList<BeanMsgList> getMsgChatListData(int loginUid,
			int relationType) {
		return mDBMsgChatListUtils.getMsgChatListData(loginUid, relationType);
	}

	// 更新消息列表的数据(新消息数)
	public void updateNewsCountMsgChat(int sendUid, int receiveUid,
			int msgType, int objId, int objType) {
		mDBMsgChatListUtils.updateNewsCountMsgChat(sendUid, receiveUid,
				msgType, objId, objType);
	}

	// 更新消息列表的数据(relationType)
	public void updateRelationTypeMsgChat(int sendUid, int receiveUid,
			int type) {
		mDBMsgChatListUtils.updateRelationTypeMsgChat(sendUid, receiveUid,
				type);
	}

	/**
	 * 更新最近一次消息内容
	 * 
	 * @param lastContent
	 */
	public void updateLastContentMsgChat(int sendUid, int receiveUid,
			int msgType, int objId, int objType, String lastContent) {
		mDBMsgChatListUtils.updateLastContentMsgChat(sendUid, receiveUid,
				msgType, objId, objType, lastContent);
	}

	// ############################ mDBMsgChatListUtils-end ###########################

	public boolean hasPublishInfo(int objID) {
		// Returns false both when no row has this objID and when the query fails.
		return mDBPublishInfoUtils.hasPublishInfo(objID);
	}

	public void insertPublishInfo(DynamicContentNew dynamicContent) {
		// Updates every existing row with the same objID or inserts a new one, so repeated calls
		// with one objID do not add rows.
		mDBPublishInfoUtils.insertPublishInfo(dynamicContent);
	}

	public void insertPublishInfoArr(
			ArrayList<DynamicContentNew> arrDynamicContent) {
		// Runs one existence check and one write per item. A null list throws
		// NullPointerException.
		mDBPublishInfoUtils.insertPublishInfoArr(arrDynamicContent);
	}

	/**
	 * 获取本地存储的动态
	 * 
	 * @return
	 */
	public ArrayList<DynamicContentNew> getDBPublishInfo() {
		// Returns at most 15 rows in no set order, or null when the table has no rows or reading
		// fails.
		return mDBPublishInfoUtils.getDBPublishInfo();
	}

	/**
	 * 获取单条动态数据
	 * 
	 * @param objID
	 * @return
	 */
	public DynamicContentNew getSingleDyData(int objID) {
		// Returns null when no row matches or reading fails. An exception from the query itself is
		// not caught on the way.
		return mDBPublishInfoUtils.getSingleDyData(objID);
	}

	// ###################### mDBDynamicUtils ########################

	/**
	 * 存储单条动态数据
	 * 
	 * @param dyBean
	 */
	public void insertDynamic(DiscoverDynamicBean dyBean) {
		mDBDynamicUtils.insertDynamic(dyBean);
	}

	/**
	 * 存储动态列表数据 - 批量插入数据
	 * 
	 * @param arrDy
	 */
	public void insertArrDynamic(ArrayList<DiscoverDynamicBean> arrDy) {
		mDBDynamicUtils.insertArrDynamic(arrDy);
	}

	/**
	 * 获取所有的动态列表数据
	 * 
	 * @return
	 */
	public ArrayList<DiscoverDynamicBean> getArrDynamic() {
		return mDBDynamicUtils.getArrDynamic();
	}

	public DiscoverDynamicBean getDynamic() {
		return mDBDynamicUtils.getDynamic();
	}

	/**
	 * 删除聊天通知表数据
	 */
	public void cleanTableMsgChatList() {
		mDBMsgChatListUtils.cleanTableMsgChatList();
	}

	/**
	 * 删除群聊表数据
	 */
	public void cleanTableChatGroup() {
		mDBChatGroupUtils.deleGroupChatContent();
	}

	/**
	 * 删除动态表数据
	 */
	public void cleanTableDynamic() {
		mDBDynamicUtils.cleanTableDynamic();
	}

	/**
	 * 删除聊天记录表数据
	 */
	public void cleanTableChatContent() {
		mDBChatContentUtils.deleChatContent();
	}

	/**
	 * 删除发布动态表数据
	 */
	public void cleanTablePublish() {
		// Deletes every row of publish_info through an empty where clause.
		mDBPublishInfoUtils.cleanTablePublish();
	}

	// ##################发现数据处理##################
	/**
	 * 插入迷你品牌墙%推荐数据
	 */
	public void insertViewPagerData(
			ArrayList<DiscoverViewPagerBean> discoverViewPageData) {
		// Each discover list below has its own store object, and each pair of methods forwards
		// insert and get to that one store.
		mDbDiscoverStoreViewPager.insertViewPagerData(discoverViewPageData);
	}

	/**
	 * 获取迷你品牌墙%推荐数据
	 */
	public ArrayList<DiscoverViewPagerBean> getViewPagerData() {
		return mDbDiscoverStoreViewPager.getViewPagerData();
	}

	/**
	 * 插入附近的人数据
	 */
	public void insertNearPeopleData(
			ArrayList<DiscoverNearbyPeopleBean> discoverNearPeopleData) {
		mDbDiscoverStoreNearPeople.insertNearPeopleData(discoverNearPeopleData);
	}

	/**
	 * 获取附近的人数据
	 */
	public ArrayList<DiscoverNearbyPeopleBean> getNearPeopleData() {
		return mDbDiscoverStoreNearPeople.getNearPeopleData();
	}

	/**
	 * 插入热门小组数据
	 */
	public void insertHotGroupData(
			ArrayList<DiscoverHotGroupChatListBean> discoverHotGroupData) {
		mDbDiscoverStoreHotGroup.insertHotGroupData(discoverHotGroupData);
	}

	/**
	 * 获取热门小组数据
	 */
	public ArrayList<DiscoverHotGroupChatListBean> getHotGroupData() {
		return mDbDiscoverStoreHotGroup.getHotGroupData();
	}

	/**
	 * 插入悬浮“猜你喜欢”的数据
	 */
	public void insertCareRecommendData(
			ArrayList<DiscoverCareRecommendBean> discoverCareRecommendData) {
		mDbDiscoverStoreCareRecommend
				.insertCareRecommendData(discoverCareRecommendData);
	}

	/**
	 * 获取悬浮“猜你喜欢”的数据
	 */
	public ArrayList<DiscoverCareRecommendBean> getCareRecommendData() {
		return mDbDiscoverStoreCareRecommend.getCareRecommendData();
	}
}
