/*
 * Caches the hot group-chat list for the logged-in user in the discover_data_store_hot_group
 * table, with every row keyed by GXApplication.mAppUserId. insertHotGroupData replaces that user's
 * rows with the given list and stores each item's list position as sortValue. getHotGroupData
 * reads the same user's rows back ordered by sortValue, so a saved list returns in its original
 * order. The write and the later read both depend on mAppUserId naming the same user.
 */
package com.eltetec.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.DiscoverHotGroupChatListBean;

import java.util.ArrayList;

public class DBDiscoverStoreHotGroup implements DBConst {

	private final String TAG = "DBDiscoverStoreHotGroup";
	/**
	 * Handle passed in by the caller; this class never opens or closes it.
	 */
	private SQLiteDatabase db;

	public DBDiscoverStoreHotGroup(SQLiteDatabase db) {
		this.db = db;
	}

	public void insertHotGroupData(ArrayList<DiscoverHotGroupChatListBean> hotGroupData) {
		// Clearing first makes each call a full replacement, so rows left from an earlier, longer
		// list do not survive a shorter save.
		deleteHotGroupData(GXApplication.mAppUserId);
		for (int i = 0; i < hotGroupData.size(); i++) {
			DiscoverHotGroupChatListBean hotGroupChatListBean = hotGroupData.get(i);
			ContentValues cv = new ContentValues();
			cv.put("loginUid", GXApplication.mAppUserId);
			cv.put("userID", hotGroupChatListBean.getUserID());
			// The list index becomes the sort key: for a list [A, B, C], A gets 0, B gets 1 and C
			// gets 2, which is the order the read query restores.
			cv.put("sortValue", i);
			cv.put("groupImage", hotGroupChatListBean.getGroupImage());
			cv.put("distance", hotGroupChatListBean.getDistance());
			cv.put("hugCount", hotGroupChatListBean.getHugCount());
			cv.put("chatGroupID", hotGroupChatListBean.getChatGroupID());
			cv.put("memberCount", hotGroupChatListBean.getMemberCount());
			cv.put("groupName", hotGroupChatListBean.getGroupName());
			cv.put("lastContent", hotGroupChatListBean.getLastContent());
			cv.put("distanceStr", hotGroupChatListBean.getDistanceStr());
			db.insert("discover_data_store_hot_group", null, cv);
		}
	}

	/**
	 * Removes only the given user's rows. Other users' rows stay.
	 */
	public void deleteHotGroupData(int loginUid) {
		// The int id becomes a string selection argument, so 42 turns into "42".
		db.delete("discover_data_store_hot_group", "loginUid=?", new String[] { loginUid + "" });
	} 

	public ArrayList<DiscoverHotGroupChatListBean> getHotGroupData() {
		Cursor cursor = db.query("discover_data_store_hot_group", new String[] { "*" }, "loginUid=?",
				new String[] { GXApplication.mAppUserId + "" }, null, null, "sortValue");
		try {
			// A null or empty cursor falls through to return null, so callers get null rather than
			// an empty list when nothing is cached.
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<DiscoverHotGroupChatListBean> arrHotGroup = new ArrayList<DiscoverHotGroupChatListBean>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DiscoverHotGroupChatListBean hotGroupChatListBean = new DiscoverHotGroupChatListBean();
					hotGroupChatListBean.setSortValue(cursor.getInt(cursor.getColumnIndex("sortValue")));
					hotGroupChatListBean.setUserID(cursor.getInt(cursor.getColumnIndex("userID")));
					hotGroupChatListBean.setHugCount(cursor.getInt(cursor.getColumnIndex("hugCount")));
					hotGroupChatListBean.setChatGroupID(cursor.getInt(cursor.getColumnIndex("chatGroupID")));
					hotGroupChatListBean.setMemberCount(cursor.getInt(cursor.getColumnIndex("memberCount")));
					hotGroupChatListBean.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
					hotGroupChatListBean.setDistanceStr(cursor.getString(cursor.getColumnIndex("distanceStr")));
					hotGroupChatListBean.setGroupImage(cursor.getString(cursor.getColumnIndex("groupImage")));
					hotGroupChatListBean.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
					hotGroupChatListBean.setLastContent(cursor.getString(cursor.getColumnIndex("lastContent")));
					arrHotGroup.add(hotGroupChatListBean);
					cursor.moveToNext();
				}
				return arrHotGroup;
			}
		} catch (Exception e) {
			// Any exception while reading rows is printed and the method returns null, not a
			// partial list.
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early return of the list, so the cursor is
			// released whenever one was opened.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
