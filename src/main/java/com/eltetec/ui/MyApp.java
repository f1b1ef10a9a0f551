package com.eltetec.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.BeanSetting;
import com.eltetec.bean.CityItem;
import com.eltetec.bean.FirstLabelLib;
import com.eltetec.bean.LabelLibItem;
import com.eltetec.bean.UsersItem;
import com.eltetec.protocol.PtlConstDef;
import com.eltetec.ui.message.ActivityMsgIndex;
import com.eltetec.ui.more.ActivityMoreProfile;
import com.eltetec.ui.square.TabCareActivity;
import com.eltetec.ui.square.TabFindActivity;
import com.eltetec.ui.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object (the manifest's application class). GXApplication's onCreate runs first
 * and sets up what the newer screens use (its statics stay as they are); this class adds the
 * state of the older screens (ui/**): the logged-in user, the location and city, the label lists,
 * and the common request parameters.
 *
 * The older login keeps its own session: mAppToken here hides GXApplication.mAppToken, and the
 * user, position and labels are separate from GXApplication's.
 */
public class MyApp extends GXApplication {

	private static MyApp sInstance;

	// 主要界面，退出登录或令牌失效时由 Transaction_All / ActivityMoreIndex 关闭
	public static ActivityMain mActivityMain = null;
	public static ActivityMoreProfile mActivityMoreProfile = null;
	public static TabCareActivity mTabCareActivity = null;
	public static TabFindActivity mTabFindActivity = null;
	public static ActivityMsgIndex mActivityMsgIndex = null;

	/**
	 * The one "token invalid" dialog (Transaction_All shows at most one).
	 */
	public static CustomAlertDialog mCustomAlertDialog = null;

	/**
	 * Session token of the older login (UsersItem.getToken()); sent as a common parameter.
	 */
	public static String mAppToken = "";

	// 登录方式：TabCareActivity 见到其一即发送登录成功消息
	public static boolean mBoolMoRenLogin = false;// 账号登录
	public static boolean mBoolThirdLogin = false;// 第三方登录
	public static boolean mBoolRegLogin = false;// 注册后登录
	/**
	 * Set after publishing; ActivityMoreOtherProfile closes itself when it sees it.
	 */
	public static boolean mBoolPublish = false;

	public boolean IsLogin = false;
	public boolean isPriMsg = false;// 打开消息页时先显示私信
	public boolean isReg = false;// 推送设备已登记
	public String pushToken = null;// 百度推送的 user id
	public boolean isRefreshCareMe = false;
	public boolean isRefreshMyIndex = false;
	public boolean isRefreshNeedHelp = false;

	private UsersItem mThisUser = null;
	private boolean mThirdLogin = false;

	private double mLatitude = 0;
	private double mLongitude = 0;
	private String mLocalName = null;// 定位城市名
	private String mLocalCode = null;// 定位城市编码
	private String mSelectCity = null;// 选择的城市名
	private String mSelectCode = null;// 选择的城市编码
	private ArrayList<CityItem> mAreaCity = null;// 当前城市的区县

	private List<FirstLabelLib> mFirstLabel = null;
	private ArrayList<LabelLibItem> mLibList = null;// “想要”标签库
	private ArrayList<LabelLibItem> mAdeptList = null;// “擅长”标签库
	private List<LabelLibItem> mUserLibList = null;// 我的“想要”标签
	private List<LabelLibItem> mUserAdeptList = null;// 我的“擅长”标签

	private String mMyAdUrl = null;
	private String mOtherAdUrl = null;
	private int mPushType = 0;
	private boolean mAllowRefresh = true;
	private BeanSetting mSettings = null;
	private int mOpenAccountStatusTencent = -1;
	private int mOpenAccountStatusSina = -1;
	private long mTopicOwnerID = 0;

	private NotificationManager mNotificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static MyApp getInstance() {
		return sInstance;
	}

	/**
	 * The logged-in user of the older screens; null when logged out.
	 */
	public UsersItem getThisUser() {
		return mThisUser;
	}

	public void setThisUser(UsersItem user) {
		mThisUser = user;
	}

	public boolean isThirdLogin() {
		return mThirdLogin;
	}

	public void setThirdLogin(boolean thirdLogin) {
		mThirdLogin = thirdLogin;
	}

	/**
	 * Adds the parameters every request carries: the client kind, the app version and, once
	 * logged in, the session token. Keys the caller set are kept, and only non-empty strings are
	 * added (the request table takes no null, and multipart requests send every value as text).
	 */
	public void addCommonParameters(BeanHttpRequest params) {
		putIfAbsent(params, "apiApp", PtlConstDef.APIAPP);
		putIfAbsent(params, "clientVer", getAppVersion());
		putIfAbsent(params, "token", mAppToken);
	}

	private static void putIfAbsent(BeanHttpRequest params, String key, String value) {
		if (value != null && value.length() > 0 && !params.containsKey(key)) {
			params.put(key, value);
		}
	}

	/**
	 * versionName of the installed app, "" when unknown.
	 */
	public String getAppVersion() {
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Screen width in pixels.
	 */
	public int getWidth() {
		return mScreenWidth;
	}

	public NotificationManager getNotificationManager() {
		return mNotificationManager;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public String getLocalName() {
		return mLocalName;
	}

	public void setLocalName(String localName) {
		mLocalName = localName;
		// the find pages show the located city from PtlConstDef.local
		PtlConstDef.local = localName;
	}

	public String getLocalCode() {
		return mLocalCode;
	}

	public void setLocalCode(String localCode) {
		mLocalCode = localCode;
	}

	public String getSelectCity() {
		return mSelectCity;
	}

	public void setSelectCity(String selectCity) {
		mSelectCity = selectCity;
	}

	public String getSelectCode() {
		return mSelectCode;
	}

	public void setSelectCode(String selectCode) {
		mSelectCode = selectCode;
	}

	public ArrayList<CityItem> getAreaCity() {
		return mAreaCity;
	}

	public void setAreaCity(ArrayList<CityItem> areaCity) {
		mAreaCity = areaCity;
	}

	public List<FirstLabelLib> getFirstLabel() {
		return mFirstLabel;
	}

	public void setFirstLabel(List<FirstLabelLib> firstLabel) {
		mFirstLabel = firstLabel;
	}

	public ArrayList<LabelLibItem> getLibList() {
		return mLibList;
	}

	public void setLibList(ArrayList<LabelLibItem> libList) {
		mLibList = libList;
	}

	public ArrayList<LabelLibItem> getAdeptList() {
		return mAdeptList;
	}

	public void setAdeptList(ArrayList<LabelLibItem> adeptList) {
		mAdeptList = adeptList;
	}

	public List<LabelLibItem> getUserLibList() {
		return mUserLibList;
	}

	/**
	 * Kept as an ArrayList copy: the list is passed on as a Serializable extra and read back as
	 * an ArrayList.
	 */
	public void setUserLibList(List<LabelLibItem> userLibList) {
		mUserLibList = userLibList == null ? null : new ArrayList<LabelLibItem>(userLibList);
	}

	public List<LabelLibItem> getUserAdeptList() {
		return mUserAdeptList;
	}

	/**
	 * Kept as an ArrayList copy, like setUserLibList.
	 */
	public void setUserAdeptList(List<LabelLibItem> userAdeptList) {
		mUserAdeptList = userAdeptList == null ? null : new ArrayList<LabelLibItem>(userAdeptList);
	}

	public String getMyAdUrl() {
		return mMyAdUrl;
	}

	public void setMyAdUrl(String myAdUrl) {
		mMyAdUrl = myAdUrl;
	}

	public String getOtherAdUrl() {
		return mOtherAdUrl;
	}

	public void setOtherAdUrl(String otherAdUrl) {
		mOtherAdUrl = otherAdUrl;
	}

	/**
	 * objType of the last push message (0 = none).
	 */
	public int getPushType() {
		return mPushType;
	}

	public void setPushType(int pushType) {
		mPushType = pushType;
	}

	public boolean isAllowRefresh() {
		return mAllowRefresh;
	}

	public void setAllowRefresh(boolean allowRefresh) {
		mAllowRefresh = allowRefresh;
	}

	public BeanSetting getSettings() {
		return mSettings;
	}

	public void setSettings(BeanSetting settings) {
		mSettings = settings;
	}

	/**
	 * Tencent account binding: -1 unknown, 0 not bound, 1 bound.
	 */
	public int getOpenAccountStatusTencent() {
		return mOpenAccountStatusTencent;
	}

	public void setOpenAccountStatusTencent(int status) {
		mOpenAccountStatusTencent = status;
	}

	/**
	 * Sina account binding: -1 unknown, 0 not bound, 1 bound.
	 */
	public int getOpenAccountStatusSina() {
		return mOpenAccountStatusSina;
	}

	public void setOpenAccountStatusSina(int status) {
		mOpenAccountStatusSina = status;
	}

	/**
	 * Author of the topic shown last (marks the owner's replies).
	 */
	public long getTopicOwnerID() {
		return mTopicOwnerID;
	}

	public void setTopicOwnerID(long topicOwnerID) {
		mTopicOwnerID = topicOwnerID;
	}
}
