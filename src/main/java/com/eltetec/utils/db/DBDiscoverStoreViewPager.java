/*
 * Caches the discover banner entries for the logged-in user in the discover_data_store_viewpage
 * table, scoped by GXApplication.mAppUserId. insertViewPagerData swaps that user's rows for the
 * new list, numbering each entry by its position. getViewPagerData returns the entries sorted by
 * that number, so the banner order matches the saved list.
 */
package com.eltetec.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.DiscoverViewPagerBean;

import java.util.ArrayList;

public class DBDiscoverStoreViewPager implements DBConst {

	private final String TAG = "DBDiscoverStoreViewPager";
	private SQLiteDatabase db;

	public DBDiscoverStoreViewPager(SQLiteDatabase db) {
		this.db = db;
	}

	public void insertViewPagerData(ArrayList<DiscoverViewPagerBean> discoverViewPageData) {
		// Wipes the current user's old entries so a new save replaces them instead of adding to
		// them.
		deleteViewPagerData(GXApplication.mAppUserId);
		for (int i = 0; i < discoverViewPageData.size(); i++) {
			DiscoverViewPagerBean discoverViewPagerBean = discoverViewPageData.get(i);
			ContentValues cv = new ContentValues();
			cv.put("loginUid", GXApplication.mAppUserId);
			// Entry at index i gets sortValue i, for example the first banner gets 0.
			cv.put("sortValue", i);
			cv.put("imgUrl", discoverViewPagerBean.getImgUrl());
			cv.put("linkUrl", discoverViewPagerBean.getLinkUrl());
			cv.put("objType", discoverViewPagerBean.getObjType());
			cv.put("objID", discoverViewPagerBean.getObjID());
			cv.put("title", discoverViewPagerBean.getTitle());
			db.insert("discover_data_store_viewpage", null, cv);
		}
	}

	/**
	 * Removes the given user's rows only.
	 */
	public void deleteViewPagerData(int loginUid) {
		db.delete("discover_data_store_viewpage", "loginUid=?", new String[] { loginUid + "" });
	}

	public ArrayList<DiscoverViewPagerBean> getViewPagerData() {
		Cursor cursor = db.query("discover_data_store_viewpage", new String[] { "*" }, "loginUid=?",
				new String[] { GXApplication.mAppUserId + "" }, null, null, "sortValue");
		try {
			// No cursor or no rows gives null, so callers must check for null before use.
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<DiscoverViewPagerBean> arrDiscoverViewpager = new ArrayList<DiscoverViewPagerBean>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DiscoverViewPagerBean disViewPagerBean = new DiscoverViewPagerBean();
					disViewPagerBean.setSortValue(cursor.getInt(cursor.getColumnIndex("sortValue")));
					disViewPagerBean.setObjID(cursor.getInt(cursor.getColumnIndex("objID")));
					disViewPagerBean.setObjType(cursor.getInt(cursor.getColumnIndex("objType")));
					disViewPagerBean.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
					disViewPagerBean.setLinkUrl(cursor.getString(cursor.getColumnIndex("linkUrl")));
					disViewPagerBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					arrDiscoverViewpager.add(disViewPagerBean);
					cursor.moveToNext();
				}
				return arrDiscoverViewpager;
			}
		} catch (Exception e) {
			// Errors while reading are printed and turn into a null result.
			e.printStackTrace();
		} finally {
			// Closes the cursor on both the success return and the error path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

}
