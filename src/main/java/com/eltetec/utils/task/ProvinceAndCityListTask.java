/*
 * Uploads the current user's profile fields to UPDATE_USERS_SING in the background: province,
 * city, nickname, sex, contact phone, industry, age, labels, intro, icon, birthday text and circle
 * image. The JSON reply goes to a callback on the UI thread. The constructor copies each field out
 * of a UsersItem and keeps the empty-string or zero default wherever a getter returns null, so
 * none of these request values is null. doInBackground builds the request, and the call is skipped
 * when GXApplication has no app key.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class ProvinceAndCityListTask extends AsyncTask<String, String, JSONObject> {

	private Context mContext = null;
	private final String TAG = "ProvinceAndCityListTask";
	/**
	 * The constructor replaces this default instance with its argument. That argument must be
	 * non-null, because its getters are called straight away.
	 */
	private UsersItem mUsersItem = new UsersItem();
	private String province = "";
	private String cityNo = "";
	private int type;
	private String nickName = "";
	private int    sex;
	private String contactPhone="";
	private String industry="";   
	private String intro="";
	private String iconUrl="";
	private String age = "";
	private String goodLabContent = "";
	long birthday; 
	String mStrbirthday = "";
	private String mCircleFriendImage = "" ; 

	public ProvinceAndCityListTask(Context context, UsersItem mUsersItem,int type) {
		this.mContext = context;
		this.mUsersItem = mUsersItem;
		if (mUsersItem.getProvince() != null) {
			this.province = mUsersItem.getProvince();
		}
		if (mUsersItem.getCity() != null) {
			this.cityNo = mUsersItem.getCity();
		}
		this.type = type;
		if (mUsersItem.getNickName() != null) {
			this.nickName = mUsersItem.getNickName();
		}
		// When getSex returns null, sex stays at 0, so 0 is what gets sent when the sex is
		// unknown.
		if (mUsersItem.getSex() != null) {
			this.sex = mUsersItem.getSex();
		}
		if (mUsersItem.getContactPhone() != null) {
			this.contactPhone = mUsersItem.getContactPhone();
		}
		if (mUsersItem.getIndustry() != null) {
			this.industry = mUsersItem.getIndustry();
		}
		if (mUsersItem.getIntro() != null) {
			this.intro = mUsersItem.getIntro();
		}
		if (mUsersItem.getIconUrl() != null) {
			this.iconUrl = mUsersItem.getIconUrl();
		}
		if (mUsersItem.getAge() != null) {
			this.age = mUsersItem.getAge();
		}
		if (mUsersItem.getGoodLabContent() != null) {
			this.goodLabContent = mUsersItem.getGoodLabContent();
		}
		// Birthday is copied from the string form only, so the value sent under "birthday" is this
		// text.
		if (mUsersItem.getStrBirthday() != null) {
			this.mStrbirthday = mUsersItem.getStrBirthday();
		}
		if (mUsersItem.getCircleFriendImage() != null) {
			this.mCircleFriendImage = mUsersItem.getCircleFriendImage();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();

		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		// The caller's type is forwarded unchanged; the class attaches no meaning to it.
		beanHttpRequest.put("type", type);

		beanHttpRequest.put("province", province);

		beanHttpRequest.put("city", cityNo);

		beanHttpRequest.put("nickName", nickName);

		beanHttpRequest.put("sex", sex);

		beanHttpRequest.put("contactPhone", contactPhone);

		beanHttpRequest.put("industry", industry);

		beanHttpRequest.put("age", age);

		beanHttpRequest.put("goodLabContent", goodLabContent);

		beanHttpRequest.put("intro", intro);

		beanHttpRequest.put("industry", industry);
		beanHttpRequest.put("iconUrl", iconUrl);
		beanHttpRequest.put("birthday", mStrbirthday);
		beanHttpRequest.put("circleFriendImage", mCircleFriendImage);

		JSONObject jsonObject = null;
		// Without an app key nothing is sent, and the callback receives null.
		if (StringUtil.isNull(GXApplication.mAppKey)) { // appKey
			return jsonObject;
		} else {
			String publickey = GXApplication.mAppKey;
			try {

				// The sid is the user ID as decimal text, encrypted with the app key. If
				// encryption throws, the update is still posted without a sid.
				String Id = GXApplication.mAppUserId + "";
				beanHttpRequest.put("sid", DESUtil.encrypt(Id, publickey));

			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			// Only the birthday text is logged, not the whole request.
			Log.v(TAG, "mStrbirthday====" + mStrbirthday);
			jsonObject = WebPostUtils.getResponseForPost(WebConst.UPDATE_USERS_SING, beanHttpRequest, mContext);
			return jsonObject;
		}

	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		Log.v(TAG, "result----" + jsonObject);
		// The callback is called without a null check, so setmCityListCallBack must run before the
		// task completes.
		mCityListCallBack.postUserMainExec(jsonObject);
	}

	private CityListCallBack mCityListCallBack = null;

	public interface CityListCallBack {
		public void postUserMainExec(JSONObject jsonObject);
	}

	public void setmCityListCallBack(CityListCallBack mCityListCallBack) {
		this.mCityListCallBack = mCityListCallBack;
	}
}
