/*
 * Caches the nearby-people list for the logged-in user in the discover_data_store_near_people
 * table, with rows keyed by GXApplication.mAppUserId. insertNearPeopleData deletes that user's
 * rows and writes the new list with each item's position as sortValue. getNearPeopleData selects
 * the same user's rows ordered by sortValue and rebuilds the beans in the order they were saved.
 */
package com.eltetec.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.DiscoverNearbyPeopleBean;

import java.util.ArrayList;

public class DBDiscoverStoreNearPeople implements DBConst {

	private final String TAG = "DBDynamicUtils";
	/**
	 * Caller-owned database handle shared by all three methods.
	 */
	private SQLiteDatabase db;

	public DBDiscoverStoreNearPeople(SQLiteDatabase db) {
		this.db = db;
	}

	public void insertNearPeopleData(ArrayList<DiscoverNearbyPeopleBean> tempNearByData) {
		// Deleting the current user's rows first means the stored list always matches the last
		// list passed in, with no leftovers from older saves.
		deleteNearPeopleData(GXApplication.mAppUserId);
		for (int i = 0; i < tempNearByData.size(); i++) {
			DiscoverNearbyPeopleBean nearByData = tempNearByData.get(i);
			ContentValues cv = new ContentValues();
			cv.put("loginUid", GXApplication.mAppUserId);
			cv.put("userID", nearByData.getUserID());
			// Position in the list is saved as the order key, for example the third person gets
			// sortValue 2.
			cv.put("sortValue", i);
			cv.put("iconUrl", nearByData.getIconUrl());
			cv.put("sex", nearByData.getSex());
			cv.put("distance", nearByData.getDistance());
			cv.put("relationType", nearByData.getRelationType());
			cv.put("nickName", nearByData.getNickName());
			cv.put("goodLabContent", nearByData.getGoodLabContent());
			cv.put("userTypeArr", nearByData.getUserTypeArr());
			cv.put("distanceStr", nearByData.getDistanceStr());

			db.insert("discover_data_store_near_people", null, cv);
		}
	}

	/**
	 * Deletes only the given user's rows in the near-people table. Other users' rows stay.
	 */
	public void deleteNearPeopleData(int loginUid) {
		// Selection argument built by string concatenation, for example user 7 becomes "7".
		db.delete("discover_data_store_near_people", "loginUid=?", new String[] { loginUid + "" });
	}

	public ArrayList<DiscoverNearbyPeopleBean> getNearPeopleData() {
		Cursor cursor = db.query("discover_data_store_near_people", new String[] { "*" }, "loginUid=?",
				new String[] { GXApplication.mAppUserId + "" }, null, null, "sortValue");
		try {
			// Returns null, not an empty list, when the query finds no rows for this user.
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<DiscoverNearbyPeopleBean> arrNearByData = new ArrayList<DiscoverNearbyPeopleBean>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DiscoverNearbyPeopleBean nearPeopleBean = new DiscoverNearbyPeopleBean();
					nearPeopleBean.setSortValue(cursor.getInt(cursor.getColumnIndex("sortValue")));
					nearPeopleBean.setRelationType(cursor.getInt(cursor.getColumnIndex("relationType")));
					nearPeopleBean.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
					nearPeopleBean.setUserID(cursor.getInt(cursor.getColumnIndex("userID")));
					nearPeopleBean.setUserTypeArr(cursor.getString(cursor.getColumnIndex("userTypeArr")));
					nearPeopleBean.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
					nearPeopleBean.setDistanceStr(cursor.getString(cursor.getColumnIndex("distanceStr")));
					nearPeopleBean.setGoodLabContent(cursor.getString(cursor.getColumnIndex("goodLabContent")));
					nearPeopleBean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
					nearPeopleBean.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
					arrNearByData.add(nearPeopleBean);
					cursor.moveToNext();
				}
				return arrNearByData;
			}
		} catch (Exception e) {
			// A failure partway through reading is printed and ends in null; beans read so far are
			// dropped.
			e.printStackTrace();
		} finally {
			// The finally block also runs when the list is returned from inside the try, so the
			// cursor is closed on that path too.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

}
