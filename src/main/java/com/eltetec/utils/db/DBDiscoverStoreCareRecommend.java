/*
 * Caches the care recommendation list per logged-in user in its own table. insertCareRecommendData
 * deletes the user's old rows and then inserts the new list, saving each item's position as
 * sortValue. getCareRecommendData reads the rows back ordered by sortValue, so the list returns in
 * the order it was saved. Both methods use GXApplication.mAppUserId, which must match between the
 * save and the read.
 */
package com.eltetec.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.DiscoverCareRecommendBean;

import java.util.ArrayList;

/**
 * 这个类保存了推荐关怀数据
 */
public class DBDiscoverStoreCareRecommend implements DBConst {
    private SQLiteDatabase db;
    private final String TAG = DBDiscoverStoreCareRecommend.class.getSimpleName();
    public DBDiscoverStoreCareRecommend(SQLiteDatabase db){
        this.db=db;
    }
    //增加推荐关怀数据
    public void insertCareRecommendData(ArrayList<DiscoverCareRecommendBean> tempCareRecommendData) {
        deleteCareRecommendData(GXApplication.mAppUserId);
        for (int i = 0; i < tempCareRecommendData.size(); i++) {
            DiscoverCareRecommendBean careRecommend = tempCareRecommendData.get(i);
            ContentValues values = new ContentValues();
            values.put("loginUid", GXApplication.mAppUserId);
            // The list index is stored because it is the only ordering key the reader uses.
            values.put("sortValue", i);
            values.put("iconSmallImg", careRecommend.getIconSmallImg());
            values.put("iconBigImg", careRecommend.getIconBigImg());
            values.put("recomID", careRecommend.getRecomID());
            values.put("memberCount", careRecommend.getMemberCount());
            values.put("labelName", careRecommend.getLabelName());
            db.insert(TABLE_DISCOVER_DATA_STORE_CARE_RECOMMEND, null, values);
        }
    }
    
    
    /**
     * Removes only the rows of the given uid; other users' cached lists stay.
     */
    public void deleteCareRecommendData(int uid){
        db.delete(TABLE_DISCOVER_DATA_STORE_CARE_RECOMMEND, "loginUid=?", new String[]{uid+""});
    }
    
    //获取推荐关怀数据
    public ArrayList<DiscoverCareRecommendBean> getCareRecommendData(){
        // Ordering by sortValue ascending restores the saved order. The query runs outside the try
        // block, so an exception it throws reaches the caller.
        Cursor cur = db.query(TABLE_DISCOVER_DATA_STORE_CARE_RECOMMEND, 
                new String[]{"*"}, 
                "loginUid=?",
                new String[]{GXApplication.mAppUserId+""}, 
                null,
                null, 
                "sortValue");
        try {
            if(cur!=null){
                if(cur.getCount()>0){
                    ArrayList<DiscoverCareRecommendBean> arrData = new ArrayList<DiscoverCareRecommendBean>();
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        DiscoverCareRecommendBean careRecommendBean = new DiscoverCareRecommendBean();
                        careRecommendBean.setSortValue(cur.getInt(cur.getColumnIndex("sortValue")));
                        careRecommendBean.setIconBigImg(cur.getString(cur.getColumnIndex("iconBigImg")));
                        careRecommendBean.setIconSmallImg(cur.getString(cur.getColumnIndex("iconSmallImg")));
                        careRecommendBean.setRecomID(cur.getInt(cur.getColumnIndex("recomID")));
                        careRecommendBean.setMemberCount(cur.getInt(cur.getColumnIndex("memberCount")));
                        careRecommendBean.setLabelName(cur.getString(cur.getColumnIndex("labelName")));
                        arrData.add(careRecommendBean);
                        cur.moveToNext();
                    }
                    // Returns null rather than an empty list when the user has no cached rows or
                    // the read fails.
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
    
    
}
