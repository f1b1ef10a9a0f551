/*
 * Stores dynamic-feed items in the dynamic table and reads them back for the logged-in user,
 * tagging each row with GXApplication.mAppUserId. insertDynamic writes one bean, and
 * insertArrDynamic writes a list by calling it once per item; neither removes earlier rows, so
 * repeated saves add up. getArrDynamic returns all of the current user's rows newest first by
 * longCreateTime, and getDynamic returns only the newest one. cleanTableDynamic empties the table
 * between saves when old rows must not remain.
 */
package com.eltetec.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.DiscoverDynamicBean;
import com.eltetec.utils.comm.Log;

import java.util.ArrayList;

public class DBDynamicUtils implements DBConst
{
    private final String   TAG = "DBDynamicUtils";
    /**
     * Caller-owned handle used by every method here.
     */
    private SQLiteDatabase db;

    public DBDynamicUtils(SQLiteDatabase db)
    {
        this.db = db;
    }

    public void insertDynamic(DiscoverDynamicBean dyBean)
    {
        // Appends a single row for the current user; storing the same bean twice leaves two rows.
        ContentValues cv = new ContentValues();
        cv.put("loginUid", GXApplication.mAppUserId);
        cv.put("longCreateTime", dyBean.getLongCreateTime());
        cv.put("replyCount", dyBean.getReplyCount());
        cv.put("iconUrl", dyBean.getIconUrl());
        cv.put("objSummary", dyBean.getObjSummary());
        cv.put("objUserID", dyBean.getObjUserID());
        cv.put("objType", dyBean.getObjType());
        cv.put("objID", dyBean.getObjID());
        cv.put("nickName", dyBean.getNickName());
        cv.put("hugCount", dyBean.getHugCount());
        cv.put("hugStatus", dyBean.getHugStatus());
        cv.put("memberCount", dyBean.getMemberCount());
        cv.put("goodLabContent", dyBean.getGoodLabContent());
        cv.put("dynamicID", dyBean.getDynamicID());
        cv.put("longitude", dyBean.getLongitude());
        cv.put("latitude", dyBean.getLatitude());
        // Column names differ from the bean accessors here: imageList holds the value of
        // getImageListStr, and localimageList holds the local image list.
        cv.put("imageList", dyBean.getImageListStr());
        cv.put("localimageList", dyBean.getLocalImageList());
        cv.put("address", dyBean.getAddress());
        cv.put("distanceStr", dyBean.getDistanceStr());
        cv.put("userTypeArr", dyBean.getUserTypeArr());

        db.insert("dynamic", null, cv);
    }

    public void insertArrDynamic(ArrayList<DiscoverDynamicBean> arrDy)
    {
        // Items are inserted in list order; an empty list writes nothing and leaves the table
        // unchanged.
        for (int i = 0; i < arrDy.size(); i++)
        {
            insertDynamic(arrDy.get(i));
        }
    }

    public void cleanTableDynamic()
    {
        // Its condition does not filter on loginUid, unlike the reads in this class.
        db.delete("dynamic", "", new String[] {});
    }

    public ArrayList<DiscoverDynamicBean> getArrDynamic()
    {
        // Sorted by longCreateTime descending, so a row with time 2000 comes before one with 1000.
        Cursor cursor = db.query("dynamic",
            new String[]{"*"},
            "loginUid=?",
            new String[]{String.valueOf(GXApplication.mAppUserId)},
            null,
            null,
            "longCreateTime desc");
        try
        {

            // With no cursor or no rows, the method skips to return null instead of building an
            // empty list.
            if (cursor != null && cursor.getCount() > 0)
            {
                ArrayList<DiscoverDynamicBean> arrDynamic = new ArrayList<DiscoverDynamicBean>();
                cursor.moveToFirst();
                // Each pass maps one row into a new bean, reading columns by name so the order of
                // the columns does not matter.
                while (!cursor.isAfterLast())
                {

                    DiscoverDynamicBean dyBean = new DiscoverDynamicBean();

                    dyBean.setLongCreateTime(cursor.getLong(cursor.getColumnIndex("longCreateTime")));
                    dyBean.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                    dyBean.setReplyCount(cursor.getInt(cursor.getColumnIndex("replyCount")));
                    dyBean.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
                    dyBean.setObjSummary(cursor.getString(cursor.getColumnIndex("objSummary")));
                    dyBean.setDynamicID(cursor.getInt(cursor.getColumnIndex("dynamicID")));
                    dyBean.setObjType(cursor.getInt(cursor.getColumnIndex("objType")));
                    dyBean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                    dyBean.setGoodLabContent(cursor.getString(cursor.getColumnIndex("goodLabContent")));
                    dyBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                    dyBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                    dyBean.setMemberCount(cursor.getInt(cursor.getColumnIndex("memberCount")));
                    dyBean.setImageListStr(cursor.getString(cursor.getColumnIndex("imageList")));
                    dyBean.setHugCount(cursor.getInt(cursor.getColumnIndex("hugCount")));
                    dyBean.setHugStatus(cursor.getInt(cursor.getColumnIndex("hugStatus")));
                    dyBean.setLocalImageList(cursor.getString(cursor.getColumnIndex("localimageList")));
                    dyBean.setObjID(cursor.getInt(cursor.getColumnIndex("objID")));
                    dyBean.setObjUserID(cursor.getInt(cursor.getColumnIndex("objUserID")));
                    dyBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    dyBean.setDistanceStr(cursor.getString(cursor.getColumnIndex("distanceStr")));
                    dyBean.setUserTypeArr(cursor.getString(cursor.getColumnIndex("userTypeArr")));

                    arrDynamic.add(dyBean);
                    cursor.moveToNext();
                }
                return arrDynamic;
            }
        }
        catch (Exception e)
        {
            // A failure while mapping any row is printed and gives null, discarding the beans
            // already built.
            e.printStackTrace();
        }
        finally
        {
            // Closes the cursor on every exit, including the return from inside the try.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    public DiscoverDynamicBean getDynamic()
    {
        // Same filter and order as getArrDynamic, with a limit of "1", so at most the newest row
        // for the current user is returned.
        Cursor cursor = db.query("dynamic",
            new String[]{"*"},
            "loginUid=?",
            new String[]{String.valueOf(GXApplication.mAppUserId)},
            null,
            null,
            "longCreateTime desc", "1");
        if (cursor != null && cursor.getCount() > 0)
        {
            // With the limit of one, the logged count is always 1 on this path.
            Log.v(TAG, "cursor.getCount()====" + cursor.getCount());
            cursor.moveToFirst();
            // The body returns on its first pass, so the loop never reaches a second row.
            while (!cursor.isAfterLast())
            {

                DiscoverDynamicBean dyBean = new DiscoverDynamicBean();

                dyBean.setLongCreateTime(cursor.getLong(cursor.getColumnIndex("longCreateTime")));
                dyBean.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                dyBean.setReplyCount(cursor.getInt(cursor.getColumnIndex("replyCount")));
                dyBean.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
                dyBean.setObjSummary(cursor.getString(cursor.getColumnIndex("objSummary")));
                dyBean.setDynamicID(cursor.getInt(cursor.getColumnIndex("dynamicID")));
                dyBean.setObjType(cursor.getInt(cursor.getColumnIndex("objType")));
                dyBean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                dyBean.setGoodLabContent(cursor.getString(cursor.getColumnIndex("goodLabContent")));
                dyBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                dyBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                dyBean.setMemberCount(cursor.getInt(cursor.getColumnIndex("memberCount")));
                dyBean.setImageListStr(cursor.getString(cursor.getColumnIndex("imageList")));
                dyBean.setHugCount(cursor.getInt(cursor.getColumnIndex("hugCount")));
                dyBean.setHugStatus(cursor.getInt(cursor.getColumnIndex("hugStatus")));
                dyBean.setLocalImageList(cursor.getString(cursor.getColumnIndex("localimageList")));
                dyBean.setObjID(cursor.getInt(cursor.getColumnIndex("objID")));
                dyBean.setObjUserID(cursor.getInt(cursor.getColumnIndex("objUserID")));
                dyBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                dyBean.setDistanceStr(cursor.getString(cursor.getColumnIndex("distanceStr")));
                dyBean.setUserTypeArr(cursor.getString(cursor.getColumnIndex("userTypeArr")));
                // Closed here because this path returns before reaching the close at the end of
                // the method.
                cursor.close();
                return dyBean;
            }

        }
        // Reached only when the cursor is null or holds no rows, and the result is null in both
        // cases.
        if (cursor != null)
        {
            cursor.close();
        }
        return null;
    }
}
