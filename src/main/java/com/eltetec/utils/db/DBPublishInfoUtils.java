/*
 * Stores and reads DynamicContentNew records in the publish_info table of a SQLiteDatabase that
 * the caller passes in; this class never opens or closes it. Writes go through insertPublishInfo,
 * which first calls hasPublishInfo to choose between updating the rows that share the record's
 * objID and inserting a new row. insertPublishInfoArr repeats that step for each item of a list.
 * Reads copy column values back into new beans, and cleanTablePublish empties the table.
 */
package com.eltetec.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.bean.DynamicContentNew;
import com.eltetec.utils.comm.Log;

import java.util.ArrayList;

public class DBPublishInfoUtils implements DBConst {
	/**
	 * Tag passed to Log.v in getSingleDyData.
	 */
	private final String TAG = "DBPublishInfoUtils";
	/**
	 * Handle used by every query in this class; it is set once in the constructor, and nothing
	 * here closes it.
	 */
	private SQLiteDatabase db;

	public DBPublishInfoUtils(SQLiteDatabase db) {
		super();
		this.db = db;
	}

	// 判断动态是否已经存在
	public boolean hasPublishInfo(int objID) {
		Cursor cursor = null;
		try {
			// Selection arguments are bound as strings, so the int objID is turned into text. Only
			// the objID column is fetched because just the row count matters.
			cursor = db.query("publish_info", new String[] { "objID" },
					"objID=?", new String[] { objID + "" }, null, null, null);
			// One or more matching rows, duplicates included, count as present.
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The cursor is still null if the query threw, hence the check before closing.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void insertPublishInfo(DynamicContentNew dynamicContent) {
		// Twenty columns are filled from the bean. createTime is stored as the string form of its
		// getter's value, while longCreateTime keeps the numeric value.
		ContentValues cv = new ContentValues();
		cv.put("createTime", dynamicContent.getCreateTime() + "");
		cv.put("longCreateTime", dynamicContent.getLongCreateTime());
		cv.put("memberCount", dynamicContent.getMemberCount());
		cv.put("sex", dynamicContent.getSex());
		cv.put("replyCount", dynamicContent.getReplyCount());
		cv.put("iconUrl", dynamicContent.getIconUrl());
		cv.put("objSummary", dynamicContent.getObjSummary());
		cv.put("objTitle", dynamicContent.getObjTitle());
		cv.put("dynamicID", dynamicContent.getDynamicID());
		cv.put("objType", dynamicContent.getObjType());
		cv.put("nickName", dynamicContent.getNickName());
		cv.put("longitude", dynamicContent.getLongitude());
		cv.put("latitude", dynamicContent.getLatitude());
		cv.put("goodLabContent", dynamicContent.getGoodLabContent());
		cv.put("imageList", dynamicContent.getImageListStr());
		cv.put("localimageList", dynamicContent.getLocalImageList());
		cv.put("objUserID", dynamicContent.getObjUserID());
		cv.put("address", dynamicContent.getAddress());
		cv.put("distanceStr", dynamicContent.getDistanceStr());
		cv.put("objID", dynamicContent.getObjID());
		// Upsert keyed on objID: if rows with this objID already exist, all of them are
		// overwritten with these values; otherwise one new row is added. For example, two calls
		// with objID 42 leave one row for 42 holding the second call's values.
		if (hasPublishInfo(dynamicContent.getObjID())) {
			db.update("publish_info", cv, "objID=?",
					new String[] { dynamicContent.getObjID() + "" });
		} else {
			db.insert("publish_info", null, cv);
		}
	}

	public void insertPublishInfoArr(
			ArrayList<DynamicContentNew> arrDynamicContent) {
		// Each item runs its own existence query and its own write, so n items cost 2n statements.
		// A null list throws NullPointerException at size().
		for (int i = 0; i < arrDynamicContent.size(); i++) {
			insertPublishInfo(arrDynamicContent.get(i));
		}
	}

	/**
	 * 获取本地存储的动态
	 * 
	 * @return
	 */
	public ArrayList<DynamicContentNew> getDBPublishInfo() {
		Cursor cursor = null;
		// The empty selection and empty ordering add no WHERE or ORDER BY, so any rows may come
		// back in whatever order SQLite yields them. The limit string caps the result at 15 rows.
		cursor = db.query("publish_info", new String[] { "*" }, "",
				new String[] {}, null, null, "", "15");
		try {
			// A table with no rows yields null rather than an empty list, so callers must check
			// for null.
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<DynamicContentNew> arrDy = new ArrayList<DynamicContentNew>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DynamicContentNew dy = new DynamicContentNew();
					// The createTime text column is not read back; only longCreateTime is restored
					// into the bean.
					dy.setLongCreateTime(cursor.getLong(cursor
							.getColumnIndex("longCreateTime")));
					dy.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
					dy.setReplyCount(cursor.getInt(cursor
							.getColumnIndex("replyCount")));
					dy.setIconUrl(cursor.getString(cursor
							.getColumnIndex("iconUrl")));
					dy.setObjSummary(cursor.getString(cursor
							.getColumnIndex("objSummary")));
					dy.setObjTitle(cursor.getString(cursor
							.getColumnIndex("objTitle")));
					dy.setDynamicID(cursor.getInt(cursor
							.getColumnIndex("dynamicID")));
					dy.setObjType(cursor.getInt(cursor
							.getColumnIndex("objType")));
					dy.setNickName(cursor.getString(cursor
							.getColumnIndex("nickName")));
					dy.setGoodLabContent(cursor.getString(cursor
							.getColumnIndex("goodLabContent")));
					dy.setLatitude(cursor.getDouble(cursor
							.getColumnIndex("latitude")));
					dy.setLongitude(cursor.getDouble(cursor
							.getColumnIndex("longitude")));
					dy.setMemberCount(cursor.getInt(cursor
							.getColumnIndex("memberCount")));
					dy.setImageListStr(cursor.getString(cursor
							.getColumnIndex("imageList")));

					dy.setLocalImageList(cursor.getString(cursor
							.getColumnIndex("localimageList")));
					dy.setObjID(cursor.getInt(cursor.getColumnIndex("objID")));
					dy.setObjUserID(cursor.getInt(cursor
							.getColumnIndex("objUserID")));
					dy.setAddress(cursor.getString(cursor
							.getColumnIndex("address")));
					dy.setDistanceStr(cursor.getString(cursor
							.getColumnIndex("distanceStr")));
					arrDy.add(dy);
					cursor.moveToNext();
				}
				return arrDy;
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
	 * 删除动态表数据
	 */
	public void cleanTablePublish() {
		// An empty where clause deletes every row of publish_info, and the returned row count is
		// ignored.
		db.delete("publish_info", "", new String[] {});
	}

	/**
	 * 获取单条动态数据
	 * 
	 * @param objID
	 * @return
	 */
	public DynamicContentNew getSingleDyData(int objID) {
		// Unlike hasPublishInfo, this query sits outside the try, so an exception it raises
		// reaches the caller.
		Cursor cursor = db.query("publish_info", new String[] { "*" },
				"objID=?", new String[] { objID + "" }, null, null, null);
		Log.v(TAG, "cursor.getCount()-----" + cursor.getCount());
		DynamicContentNew dcn = null;
		try {
			// Only the first matching row is mapped; if several rows share the objID, the rest are
			// ignored.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					dcn = new DynamicContentNew();
					dcn.setLongCreateTime(cursor.getLong(cursor
							.getColumnIndex("longCreateTime")));
					dcn.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
					dcn.setReplyCount(cursor.getInt(cursor
							.getColumnIndex("replyCount")));
					dcn.setIconUrl(cursor.getString(cursor
							.getColumnIndex("iconUrl")));
					dcn.setObjSummary(cursor.getString(cursor
							.getColumnIndex("objSummary")));
					dcn.setObjTitle(cursor.getString(cursor
							.getColumnIndex("objTitle")));
					dcn.setDynamicID(cursor.getInt(cursor
							.getColumnIndex("dynamicID")));
					dcn.setObjType(cursor.getInt(cursor
							.getColumnIndex("objType")));
					dcn.setNickName(cursor.getString(cursor
							.getColumnIndex("nickName")));
					dcn.setGoodLabContent(cursor.getString(cursor
							.getColumnIndex("goodLabContent")));
					dcn.setLatitude(cursor.getDouble(cursor
							.getColumnIndex("latitude")));
					dcn.setLongitude(cursor.getDouble(cursor
							.getColumnIndex("longitude")));
					dcn.setMemberCount(cursor.getInt(cursor
							.getColumnIndex("memberCount")));
					dcn.setImageListStr(cursor.getString(cursor
							.getColumnIndex("imageList")));

					dcn.setLocalImageList(cursor.getString(cursor
							.getColumnIndex("localimageList")));
					dcn.setObjID(cursor.getInt(cursor.getColumnIndex("objID")));
					dcn.setObjUserID(cursor.getInt(cursor
							.getColumnIndex("objUserID")));
					dcn.setAddress(cursor.getString(cursor
							.getColumnIndex("address")));
					dcn.setDistanceStr(cursor.getString(cursor
							.getColumnIndex("distanceStr")));
					return dcn;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when no row matches or reading the row failed.
		return null;
	}
}
