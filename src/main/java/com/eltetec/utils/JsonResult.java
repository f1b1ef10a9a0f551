/*
 * Turns server JSON replies into the app's bean objects and reads common reply fields such as the
 * result code, message and paging flag. The get-with-default helpers guard optional fields: a key
 * counts as absent when it is missing or its text is empty or "null", and then the caller's
 * default is returned. The list parsers walk the array at content.content and pass each element to
 * the matching single-object parser. toBeanUser nests toBeanInvestmentInfo and
 * toBeanUserModuleStatistics, and toBeanStock nests toStockStatistics. Most parsers catch
 * JSONException, print it, and return whatever was filled in before the key that failed.
 */
package com.eltetec.utils;

import android.app.Activity;
import android.util.Log;

import com.eltetec.bean.BeanInvestmentInfo;
import com.eltetec.bean.BeanRegion;
import com.eltetec.bean.BeanStock;
import com.eltetec.bean.BeanStockStatistics;
import com.eltetec.bean.BeanUser;
import com.eltetec.bean.BeanUserModuleStatistics;
import com.eltetec.ui.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {

    /**
     * Treats null, empty text and the literal text "null" alike. The last case matters because
     * org.json returns a JSON null through getString as the text "null".
     */
    public static boolean isNull(String str) {
        if (str == null || str.equals("null") || str.equals("")) return true;
        return false;
    }

    /**
     * True only when isNull rejects the text and Double.parseDouble accepts it. For example, "1e3"
     * and "-2.5" give true, while "abc" and "" give false.
     */
    public static boolean isDouble(String str) {
        boolean flag = false;
        if (isNull(str)) {
            flag = false;
            return flag;
        }
        try {
            Double.parseDouble(str);
            flag = true;
        } catch (NumberFormatException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Reads name as an int and returns defaultValue when the key is missing, its text is empty or
     * "null", or getInt cannot convert it. getInt also parses numeric strings, so "12" yields 12.
     * With "abc", getInt throws, the exception is printed, and defaultValue comes back untouched.
     */
    public static int getJsonInt(JSONObject jsonItemObject, String name, int defaultValue) {
        try {
            if (jsonItemObject.has(name) && !isNull(jsonItemObject.getString(name))) {
                defaultValue = jsonItemObject.getInt(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Uses the same lookup as getJsonInt but converts with getDouble; on any failure defaultValue
     * comes back unchanged.
     */
    public static double getJsonDouble(JSONObject jsonItemObject, String name, double defaultValue) {
        try {
            if (jsonItemObject.has(name) && !isNull(jsonItemObject.getString(name))) {
                defaultValue = jsonItemObject.getDouble(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Uses the same lookup as getJsonInt but converts with getLong; the parsers below use it for
     * their time fields, defaulting to 0.
     */
    public static long getJsonLong(JSONObject jsonItemObject, String name, long defaultValue) {
        try {
            if (jsonItemObject.has(name) && !isNull(jsonItemObject.getString(name))) {
                defaultValue = jsonItemObject.getLong(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Unlike the numeric helpers, there is no default parameter. A missing, empty or "null" value
     * yields null, so callers must accept null strings.
     */
    public static String getJsonString(JSONObject jsonItemObject, String name) {
        String result = null;
        try {
            if (jsonItemObject.has(name) && !isNull(jsonItemObject.getString(name))) {
                result = jsonItemObject.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the int under "resultCode", or -1 when it is missing or not numeric. The general
     * catch also turns any other exception, such as one from a null obj, into -1 without printing
     * anything.
     */
    public static int getHttpCode(JSONObject obj) {
        try {
            return obj.getInt("resultCode");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Returns the text under "message", or an empty string on any failure, so callers never get
     * null from here.
     */
    public static String getHttpMsg(JSONObject obj) {
        try {
            String resultMsg = obj.getString("message");
            return resultMsg;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 解析 BeanInvestmentInfo
     * 资产及投资概述
     */
    public static BeanInvestmentInfo toBeanInvestmentInfo(JSONObject objVal) {
        // Reads every field with the throwing getters, so all listed keys are required. The first
        // missing or unconvertible key throws, is printed, and leaves that field and every later
        // one unset on the returned object.
        BeanInvestmentInfo obj = new BeanInvestmentInfo();
        try {
            obj.setId(objVal.getInt("id"));
            obj.setTotalAllFunds(objVal.getDouble("totalAllFunds"));
            obj.setTotalFunds(objVal.getDouble("totalFunds"));
            obj.setAvailableFunds(objVal.getDouble("availableFunds"));
            obj.setFreezingFunds(objVal.getDouble("freezingFunds"));
            obj.setStockFunds(objVal.getDouble("stockFunds"));
            obj.setAssetsRank(objVal.getInt("assetsRank"));
            obj.setWeekProfitRank(objVal.getInt("weekProfitRank"));
            obj.setYearProfitRank(objVal.getInt("yearProfitRank"));
            obj.setMonthProfitRank(objVal.getInt("monthProfitRank"));
            obj.setYearIncome(objVal.getDouble("yearIncome"));
            obj.setWeekIncome(objVal.getDouble("weekIncome"));
            obj.setMonthIncome(objVal.getDouble("monthIncome"));
            obj.setYearIncomeRate(objVal.getDouble("yearIncomeRate"));
            obj.setWeekIncomeRate(objVal.getDouble("weekIncomeRate"));
            obj.setMonthIncomeRate(objVal.getDouble("monthIncomeRate"));
            obj.setCreateTime(objVal.getLong("createTime"));
            obj.setUpdateTime(objVal.getLong("updateTime"));
            // currentPrift is read only when its text is not empty or "null". If the key is
            // absent, getString throws, and the returned object keeps everything set above.
            if (!isNull(objVal.getString("currentPrift"))) {
                obj.setCurrentPrift(objVal.getDouble("currentPrift"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 解析BeanUserModuleStatistics
     * 用户模块概述
     */
    public static BeanUserModuleStatistics toBeanUserModuleStatistics(JSONObject objVal) {
        // Only "id" is read with a throwing getter, so a missing id stops parsing before any other
        // field is set. The counts default to -1, and the score and times default to 0.
        BeanUserModuleStatistics obj = new BeanUserModuleStatistics();
        try {
            obj.setId(objVal.getInt("id"));
            obj.setOptionalStockNum(getJsonInt(objVal, "optionalStockNum", -1));
            obj.setLiveRoomNum(getJsonInt(objVal, "liveRoomNum", -1));
            obj.setLiveRoomScore(getJsonDouble(objVal, "liveRoomScore", 0D));
            obj.setForumTopicNum(getJsonInt(objVal, "forumTopicNum", -1));
            obj.setFriendFollowNum(getJsonInt(objVal, "friendFollowNum", -1));
            obj.setFriendFanNum(getJsonInt(objVal, "friendFanNum", -1));
            obj.setCreatedTime(getJsonLong(objVal, "createdTime", 0L));
            obj.setUpdateTime(getJsonLong(objVal, "updateTime", 0L));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 解析 List<BeanStock>
     */
    public static List<BeanStock> toBeanStocks(JSONObject jsonObject) {
        // Expects the list at content.content. If either level is missing, the exception is
        // printed and an empty list is returned. Each element is fetched with opt and cast to
        // JSONObject.
        List<BeanStock> objs = new ArrayList<BeanStock>();
        try {
            JSONArray jsonContentArray = jsonObject.getJSONObject("content").getJSONArray("content");
            for (int i = 0; i < jsonContentArray.length(); i++) {
                JSONObject jsonItemObject = (JSONObject) jsonContentArray.opt(i);
                BeanStock stockBean = toBeanStock(jsonItemObject);
                if (stockBean != null) {
                    objs.add(stockBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * 解析 BeanStock
     * 股票基本信息
     */
    public static BeanStock toBeanStock(JSONObject jsonItemObject) {
        // Each field goes through the default-taking helpers, so a missing key gives 0 for prices,
        // times and followNum, null for strings, and -1 for optionalAdd.
        BeanStock obj = new BeanStock();
        try {
            obj.setSellPrice(getJsonDouble(jsonItemObject, "sellPrice", 0D));
            obj.setCreateTime(getJsonLong(jsonItemObject, "createTime", 0L));
            obj.setStockCode(getJsonString(jsonItemObject, "stockCode"));
            obj.setUpdateTime(getJsonLong(jsonItemObject, "updateTime", 0L));
            obj.setStockName(getJsonString(jsonItemObject, "stockName"));
            obj.setOpenPrice(getJsonDouble(jsonItemObject, "openPrice", 0D));
            // followed is true only when the value is exactly 1. A missing key gives -1 and 0
            // gives 0, so both yield false.
            obj.setFollowed(getJsonInt(jsonItemObject, "followed", -1) == 1 ? true : false);
            obj.setLowPrice(getJsonDouble(jsonItemObject, "lowPrice", 0D));
            // The nested statistics are parsed only when present and not "null". If the value is
            // not an object, getJSONObject throws and every field after this point is skipped.
            if (jsonItemObject.has("stockStatistics") && !isNull(jsonItemObject.getString("stockStatistics"))) {
                JSONObject jsonStockStatisticsObject = jsonItemObject.getJSONObject("stockStatistics");
                obj.setStatistics(toStockStatistics(jsonStockStatisticsObject));
            }
            obj.setChanged(getJsonString(jsonItemObject, "changed"));
            obj.setClosePrice(getJsonDouble(jsonItemObject, "closePrice", 0D));
            obj.setStockCodePar(getJsonString(jsonItemObject, "stockCodePar"));
            obj.setDealAmount(getJsonString(jsonItemObject, "dealAmount"));
            obj.setVolume(getJsonString(jsonItemObject, "volume"));
            obj.setLastestPrice(getJsonDouble(jsonItemObject, "lastestPrice", 0D));
            obj.setBuyPrice(getJsonDouble(jsonItemObject, "buyPrice", 0D));
            obj.setFollowNum(getJsonInt(jsonItemObject, "followNum", 0));
            obj.setStockUp(getJsonString(jsonItemObject, "stockUp"));
            // The high price is read from the key "hignPrice" as it stands.
            obj.setHighPrice(getJsonDouble(jsonItemObject, "hignPrice", 0D));
            obj.setOptionalAdd(getJsonInt(jsonItemObject, "optionalAdd", -1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The built object passes through BeanStock.initStockBean before it is returned.
        return BeanStock.initStockBean(obj);
    }

    /**
     * 解析 BeanStockStatistics
     * 股票统计信息
     */
    public static BeanStockStatistics toStockStatistics(JSONObject json) {
        // All six keys are required; the first missing one stops parsing and leaves the remaining
        // fields unset.
        BeanStockStatistics obj = new BeanStockStatistics();
        try {
            obj.setFollowNum(json.getInt("followNum"));
            obj.setCreateTime(json.getLong("createTime"));
            obj.setStockCode(json.getString("stockCode"));
            obj.setUpdateTime(json.getLong("updateTime"));
            obj.setOptionalNum(json.getInt("optionalNum"));
            obj.setStockName(json.getString("stockName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 开户绑定
     */
    public static void parseOpenAccountBind(JSONObject jsonObject, Activity context) {
        // Records which account types the reply lists. Each entry with type 1 sets the first
        // status to 1, type 2 sets the second to 1, and other types are ignored.
        try {
            JSONArray jsonContentArray = jsonObject.getJSONObject("content").getJSONArray("entity");
            MyApp app = (MyApp) context.getApplication();
            for (int i = 0; i < jsonContentArray.length(); i++) {
                JSONObject jsonItemObject = (JSONObject) jsonContentArray.opt(i);
                int type = getJsonInt(jsonItemObject, "type", -1);
                if (type == 1) {
                    app.setOpenAccountStatusTencent(1);
                } else if (type == 2) {
                    app.setOpenAccountStatusSina(1);
                }
            }
            // After the loop, a status still at -1 becomes 0, so -1 survives only when parsing
            // fails before this point. For example, with both at -1 and entity [{"type":2}], the
            // first status becomes 0 and the second 1. A status already at 1 from an earlier call
            // stays 1.
            if (app.getOpenAccountStatusTencent() == -1) app.setOpenAccountStatusTencent(0);
            if (app.getOpenAccountStatusSina() == -1) app.setOpenAccountStatusSina(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 List<BeanUser>
     */
    public static List<BeanUser> toBeanUsers(JSONObject jsonObject) {
        // Uses the same content.content path as toBeanStocks; a missing level gives an empty list.
        List<BeanUser> objs = new ArrayList<BeanUser>();
        try {
            JSONArray jsonContentArray = jsonObject.getJSONObject("content").getJSONArray("content");
            for (int i = 0; i < jsonContentArray.length(); i++) {
                JSONObject jsonItemObject = (JSONObject) jsonContentArray.opt(i);
                BeanUser stockUser = toBeanUser(jsonItemObject);
                if (stockUser != null) {
                    objs.add(stockUser);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * 解析 BeanUser
     * 普通用户对象（包括投资概述资产信息、用户模块概述）
     */
    public static BeanUser toBeanUser(JSONObject jsonItemObject) {
        // The avatar comes from the key "relAvatar". String fields may end up null, and int fields
        // -1.
        BeanUser obj = new BeanUser();
        try {
            obj.setId(getJsonInt(jsonItemObject, "id", -1));
            obj.setNickName(getJsonString(jsonItemObject, "nickName"));
            obj.setName(getJsonString(jsonItemObject, "name"));
            obj.setEmail(getJsonString(jsonItemObject, "email"));
            obj.setSex(getJsonInt(jsonItemObject, "sex", -1));
            obj.setAge(getJsonInt(jsonItemObject, "age", -1));
            obj.setAvatar(getJsonString(jsonItemObject, "relAvatar"));
            obj.setProvince(getJsonString(jsonItemObject, "province"));
            obj.setCity(getJsonString(jsonItemObject, "city"));
            obj.setAddress(getJsonString(jsonItemObject, "address"));
            obj.setDistrict(getJsonString(jsonItemObject, "district"));
            obj.setInvestmentStyle(getJsonString(jsonItemObject, "investmentStyle"));
            obj.setRemark(getJsonString(jsonItemObject, "remark"));
            // getBoolean accepts a JSON boolean or the text "true" or "false" in any case. Any
            // other text throws and skips every field after this one.
            if (jsonItemObject.has("isExpert") && !isNull(jsonItemObject.getString("isExpert"))) {
                obj.setExpert(jsonItemObject.getBoolean("isExpert"));
            }
            if (jsonItemObject.has("isVip") && !isNull(jsonItemObject.getString("isVip"))) {
                obj.setVip(jsonItemObject.getBoolean("isVip"));
            }
            obj.setStatus(getJsonInt(jsonItemObject, "status", -1));
            obj.setLastLogin(getJsonLong(jsonItemObject, "lastLogin", 0L));
            obj.setCreatedTime(getJsonLong(jsonItemObject, "createdTime", 0L));

            // The nested investment info is parsed by toBeanInvestmentInfo, which requires all of
            // its keys.
            if (jsonItemObject.has("investmentInfo") && !isNull(jsonItemObject.getString("investmentInfo"))) {
                obj.setInvestmentInfo(toBeanInvestmentInfo(jsonItemObject.getJSONObject("investmentInfo")));
            }
            // Unlike the check above, there is no has test, so a missing "userModuleStatistics"
            // key throws here. Because this is the last step, everything set above is kept.
            if (!isNull(jsonItemObject.getString("userModuleStatistics"))) {
                obj.setUserModuleStatistics(toBeanUserModuleStatistics(jsonItemObject.getJSONObject("userModuleStatistics")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 解析 BeanRegion 列表
     */
    public static List<BeanRegion> regionJsonToRegion(JSONArray jsonArray) {
        // There is no exception handling here, and jsonToRegion catches only JSONException. A
        // non-numeric id or parent_id therefore throws NumberFormatException out of this method,
        // and no list is returned.
        List<BeanRegion> regionBeans = new ArrayList<BeanRegion>();
        BeanRegion regionBean = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItemObject = (JSONObject) jsonArray.opt(i);
            regionBean = jsonToRegion(jsonItemObject);
            if (regionBean != null) {
                regionBeans.add(regionBean);
            }
        }
        return regionBeans;
    }

    /**
     * 解析 BeanRegion
     */
    private static BeanRegion jsonToRegion(JSONObject jsonItemObject) {
        // id and parent_id are read as text and converted with Integer.parseInt, so both "7" and 7
        // give 7.
        BeanRegion o = new BeanRegion();
        try {
            o.setId(Integer.parseInt(jsonItemObject.getString("id")));
            o.setName(jsonItemObject.getString("name"));
            o.setParentId(Integer.parseInt(jsonItemObject.getString("parent_id")));
            o.setSpell(jsonItemObject.getString("spell"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * 是否是最后一页
     */
    public static boolean isLastPage(JSONObject jsonObject) {
        // True only when "lastPage" reads as the exact text "true", which a JSON boolean true also
        // gives. A missing key is logged and treated as not the last page.
        try {
            if (jsonObject.getString("lastPage").equals("true")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("page", "分页出错了");
        }
        return false;
    }

    /**
     * 解析布尔值
     */
    public static boolean toBoolean(JSONObject jsonObject, String name) {
        // True when the value reads as "true" or "1". For example, 1, "1" and true give true,
        // while 0, "yes" or a missing key give false.
        try {
            if (jsonObject.has(name)) {
                return jsonObject.getString(name).equals("true") || jsonObject.getString(name).equals("1") ? true : false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
