/*
 * Runs the app's four-tab home screen and keeps background services running while it lives.
 * onCreate starts push, location and reverse geocoding, builds the tabs, registers a broadcast
 * receiver, schedules a five-minute timer and opens the city database. Events from these sources
 * either call the HTTP helpers directly or are posted through HanderMessage to handerListener,
 * which issues requests whose replies land in callbackListener and update tab badges or app flags.
 * Location fixes are rounded into MyApp, reverse geocoding sets the city name, and getCityCode
 * resolves that name against the open database. onDestroy releases everything onCreate acquired.
 */
package com.eltetec.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.BeanValue;
import com.eltetec.bean.CityItem;
import com.eltetec.db.DbManager;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.message.ActivityMsgIndex;
import com.eltetec.ui.more.ActivityMoreProfile;
import com.eltetec.ui.register.ActivityRegLogin;
import com.eltetec.ui.square.TabCareActivity;
import com.eltetec.ui.square.TabFindActivity;
import com.eltetec.utils.EnumConstDef;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.PushMessageReceiver;
import com.eltetec.utils.comm.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the push event handler so push callbacks reach this screen, and the geocoder listener
 * so reverse-geocode replies arrive in onGetReverseGeoCodeResult.
 */
public class ActivityMain extends ActivityProgressBase implements PushMessageReceiver.EventHandler, OnGetGeoCoderResultListener {
	private Context mContext = this;
	private final String tag = "ActivityMain";
	private TabHost mTabHost = null;
	private LayoutInflater mInflater = null;

	// ====================滑动
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * A fling changes tab only when it travels more than 120 px horizontally, drifts no more than
	 * 250 px vertically, and moves faster than 200 px per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Tab index the fling handler steps from; in this class only MyGestureDetector changes it.
	 */
	int currentView = 0;
	/**
	 * Highest index the fling handler reaches before wrapping back to 0.
	 */
	private static int maxTabIndex = 4;

	LocationListener mLocationListener = null;
	private SDKReceiver mReceiver;


	private View mTabMsgView = null;
	private View mTabProfile = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.v("ActivityMain", "--------107-------onCreate---------");
		// Static back-reference to the live screen, cleared again in onDestroy.
		MyApp.mActivityMain = this;
		initPushManager();
		// Both registrations are undone later: the push handler in onPause, the HanderMessage
		// listener in onDestroy.
		HanderMessage.instance().addListener(handerListener);
		PushMessageReceiver.addEventHander(this);
		initBMap();
		initTabHost();
		initTitle();
		
		// Builds a GestureDetector that passes touch events to MyGestureDetector.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		
		// SDKReceiver reacts to these two action strings; it is unregistered in onDestroy.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		
		if (getIntent() != null) {
			// A positive TYPE extra is forwarded as a NOTIFY message; the default of 0 posts
			// nothing.
			int type = getIntent().getIntExtra("TYPE", 0);
			if (type > 0) {
				HanderMessage.instance().sendMessage(HanderMessage.NOTIFY, type);
			}
		}
		// 每5分钟上报一次位置
		mTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				HanderMessage.instance().sendMessage(HanderMessage.UPLOAD_GPS, null);
			}
		};
		// The first run comes after 300000 ms (five minutes) and then every five minutes. The task
		// runs on the timer thread and only posts UPLOAD_GPS, leaving the request itself to
		// handerListener.
		mTimer.schedule(timerTask, 300000L, 300000L);
		
		// The DbManager open and close pair runs before eltetec.db under DbManager.DB_PATH is
		// opened directly. The handle stays in database for getCityCode and is closed in
		// onDestroy.
		DbManager dbManager = new DbManager(this);
		dbManager.openDateBase();
		dbManager.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(DbManager.DB_PATH+"/"+"eltetec.db", null);
		// Sends nothing until a user, a push token and a false isReg flag are all present.
		regDevice();
	}
	
	/**
	 * Works only while MyApp has no local code. It scans type-2 rows of T_City in fspell order.
	 * For a row whose cityName equals the local name, it stores that row's code and loads every
	 * row whose parentCode equals it as the area list. For example, a match with code 100 runs a
	 * second query for parentCode = 100.
	 */
	private void getCityCode() {
		if (((MyApp) getApplication()).getLocalCode() == null) {
			String format = "SELECT * FROM T_City WHERE TYPE = 2 ORDER BY FSPELL";
			Cursor cursor = database.rawQuery(format, null);
			Log.v("wss", "cursor--" + cursor.getCount());
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				CityItem cityItem = new CityItem(cursor.getString(1), cursor.getString(0), cursor.getString(5));
				cityItem.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
				cityItem.setFspell(cursor.getString(cursor.getColumnIndex("fspell")));
				// The comparison is an exact string match. The loop does not stop at a match, so
				// if several rows match, the last one's code and area list are kept.
				if (cursor.getString(cursor.getColumnIndex("cityName")).equals(MyApp.getInstance().getLocalName())) {
					((MyApp) getApplication()).setLocalCode(cursor.getString(cursor.getColumnIndex("code")));
					ArrayList<CityItem> names = new ArrayList<CityItem>();
					String s = "SELECT * FROM T_City WHERE parentCode = "+cursor.getString(cursor.getColumnIndex("code"));
					Cursor c = database.rawQuery(s, null);
					for (int j = 0; j < c.getCount(); j++) {
						c.moveToPosition(j);
						CityItem item = new CityItem(c.getString(1), c.getString(0), c.getString(5));
						item.setCityName(c.getString(c.getColumnIndex("cityName")));
						item.setCode(c.getString(c.getColumnIndex("code")));
						names.add(item);
					}
					((MyApp) getApplication()).setAreaCity(names);
					c.close();
				}
			}
			cursor.close();
		}
	}

	/**
	 * The GeoCoder reports to this activity. The LocationClient asks for GPS fixes in bd09ll
	 * coordinates with full address data, then requests an offline fix and an immediate fix on top
	 * of the periodic ones.
	 */
	private void initBMap() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// A fix arrives roughly every 60000 ms. The five-minute upload therefore sends whichever
		// coordinates were stored last.
		option.setScanSpan(60000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// 开始定位
		mLocationClient.start();
		mLocationClient.requestOfflineLocation();
		mLocationClient.requestLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PushMessageReceiver.addEventHander(this);
		MyApp app = ((MyApp) getApplication());
		if (app.IsLogin) {
			NotificationManager nm = app.getNotificationManager();
			nm.cancelAll(); // 取消所有的通知
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.mActivityMain = null;
		 unregisterReceiver(mReceiver);
		HanderMessage.instance().removeListener(handerListener);
		mTimer.cancel();
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		mSearch.destroy();
		database.close();

	}

	@Override
	protected void onPause() {
		super.onPause();
		PushMessageReceiver.removeEventHander(this);
	}

	// 百度推送
	private void initPushManager() {
		// Restarts push work with the app key; the bind result comes back through onBind.
		PushManager.stopWork(getApplicationContext());
		PushManager.startWork(getApplicationContext(),
				0, BeanValue.baidu_push_key);
	}

	@Override
	protected void onRequestFeature() {
		super.onRequestFeature();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onMessage(String msg) {
		getPushCount();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reads the stored push type and posts NOTIFY_ACTION, which switches to the message tab
		// when the type is positive.
		int type = MyApp.getInstance().getPushType();
		HanderMessage.instance().sendMessage(HanderMessage.NOTIFY_ACTION, type);
		super.onNewIntent(intent);
	}

	long firstTime = 0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 1000) {// 如果两次按键时间间隔大于1秒，则不退出
				Toast.makeText(ActivityMain.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else {
				System.exit(0);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private SQLiteDatabase database;

	/**
	 * The tab host is set up with the local activity manager because each tab's content is an
	 * activity intent. Tabs are added in the order tab1 to tab4, so index 3 is the message tab
	 * that NOTIFY_ACTION selects. The profile and message indicator views are kept for badge
	 * updates.
	 */
	public void initTabHost() {
		mInflater = LayoutInflater.from(this);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(getLocalActivityManager());
		

		Intent careIntent = new Intent(this, TabCareActivity.class);
		View careTabView = mInflater.inflate(R.layout.tabindex_spec, null);
		initTab(careTabView, R.drawable.tab1_spec_icon, R.string.label_tab1);
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(careTabView)
				.setContent(careIntent));

		Intent findIntent = new Intent(this, TabFindActivity.class);
		findIntent.putExtra("call", 1);
		View findTabView = mInflater.inflate(R.layout.tabindex_spec, null);
		initTab(findTabView, R.drawable.tab2_spec_icon, R.string.label_tab2);
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(findTabView)
				.setContent(findIntent));

		Intent profileIntent = new Intent(this, ActivityMoreProfile.class);
		profileIntent.putExtra("userType", 1);
		profileIntent.putExtra("comeFrom", ActivityMoreProfile.come_from_main);
		mTabProfile = mInflater.inflate(R.layout.tabindex_spec, null);
		initTab(mTabProfile, R.drawable.tab3_spec_icon, R.string.label_tab3);

		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(mTabProfile)
				.setContent(profileIntent));

		Intent msgIndex = new Intent(this, ActivityMsgIndex.class);
		mTabMsgView = mInflater.inflate(R.layout.tabindex_spec, null);
		initTab(mTabMsgView, R.drawable.tab4_spec_icon, R.string.label_tab4);
		
		
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(mTabMsgView)
				.setContent(msgIndex));

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
			}
		});
	}

	/**
	 * Fills the icon and label of one inflated tabindex_spec indicator.
	 */
	private void initTab(View v, int image, int name) {
		ImageView imageView = (ImageView) v.findViewById(R.id.tab_image);
		imageView.setImageResource(image);
		TextView tv = (TextView) v.findViewById(R.id.tab_text);
		tv.setText(name);
	}

	private void initTitle() {
		// Hides the title bar that ActivityTitleBase installs.
		getBaseTitle().setVisibility(View.GONE);
	}

	private HanderListener handerListener = new HanderListener() {
		@Override
		public void onSuccess(int type, Object item) {
			switch (type) {
			case HanderMessage.LOGIN_SUCCESS: {
				// After login, the device registration is retried and the unread count is
				// refreshed.
				regDevice();
				getPushCount();
				break;
			}       
			case HanderMessage.MSGCOUNT_REFRESH: {
				getPushCount();
				break;
			}
			case HanderMessage.NOTIFY_ACTION: {
				// The item is parsed as an int from its text. A positive value selects the message
				// tab, and isPriMsg is true only for TYPE_COMMON_PRIMSG.
				int notifyType = Integer.valueOf(item.toString());
				getPushCount();
				if (notifyType > 0) {
					if (notifyType == EnumConstDef.MsgType.TYPE_COMMON_PRIMSG.getValue()) {
						((MyApp) getApplication()).isPriMsg = true;
					} else {
						((MyApp) getApplication()).isPriMsg = false;
					}
					// 跳到消息页
					mTabHost.setCurrentTab(3);
				}

				break;
			}
			case HanderMessage.RELOGIN: { // 跳转到登录页
				Intent registerIntent = new Intent();
				registerIntent.setClass(mContext, ActivityRegLogin.class);
				registerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(registerIntent);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				break;
			}
			case HanderMessage.UPLOAD_GPS: { // 上报当前位置
				BeanHttpRequest params = new BeanHttpRequest();
				MyApp app = ((MyApp) getApplication());
				// US symbols force a dot separator and six decimals in any locale, so 116.4 is
				// sent as "116.400000".
				DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
				params.put("longitude",String.valueOf( df.format(app.getLongitude())));
				params.put("latitude", String.valueOf(df.format(app.getLatitude())));
				// The reply comes back to callbackListener tagged TAG + 8.
				HttpDataEngine.getInstance().doRequest(mContext, TAG + 8, callbackListener, params, 8);
				break;
			}
			case HanderMessage.MY_FOCUS_COUNT: {
				// A count of 0 hides the profile badge and 1 shows it; any other value leaves it
				// as it was.
				int pushCount = Integer.valueOf(item.toString());
				if (pushCount == 0) {
					mTabProfile.findViewById(R.id.push_count).setVisibility(View.GONE);
				} else if (pushCount == 1) {
					mTabProfile.findViewById(R.id.push_count).setVisibility(View.VISIBLE);
				}
				break;
			}
			}
		}

		@Override
		public void onError() {

		}
	};
	
	/**
	 * The userContext string tells which request a reply belongs to. A 200 reply to TAG + 75 sets
	 * isReg, so regDevice stops resending. A 200 reply to TAG + 17 shows the message badge when
	 * content is above 0 and hides it otherwise. A null reply to TAG + 17 shows an error toast.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				if (usercontext.equals(TAG + 75)) {
					if (message != null) {
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							
							((MyApp) getApplication()).isReg = true;
						}
					}
				} else if (usercontext.equals(TAG + 17)) {
					if (message != null) {
						try {
							if (JsonResult.getHttpCode(jsonObject) == 200) {
								if (jsonObject.optInt("content") > 0) {
									mTabMsgView.findViewById(R.id.push_count).setVisibility(View.VISIBLE);
								} else {
									mTabMsgView.findViewById(R.id.push_count).setVisibility(View.GONE);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						getToast(R.string.error, 2).show();
					}
				} else if (usercontext.equals(TAG + 8)) {
					if (message != null) {
						System.out.println();
					}
				}

			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			// Only a request tagged with TAG alone shows an error toast; every other failure is
			// ignored here.
			if (userContext != null) {
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG)) {
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
				}
			}
		}
	};

	@Override
	public void onBind(String method, int errorCode, String content) {
		if (!StringUtil.isNull(content)) {
			MyApp app = ((MyApp) getApplication());
			app.pushToken = content;
			regDevice();
			int type = MyApp.getInstance().getPushType();
			HanderMessage.instance().sendMessage(HanderMessage.NOTIFY_ACTION, type);
		}
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
	}

	@Override
	public void onNotify(String taitle, String msg) {
	}

	@Override
	public void onNewFriend() {
	}

	private void getPushCount() {
		BeanHttpRequest params = new BeanHttpRequest();
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 17, callbackListener, params, 17);
	}

	/**
	 * Registers the push token with the server at most until isReg becomes true. deviceType is
	 * sent as the literal "2", and osVersion joins the device model and OS release with an
	 * underscore.
	 */
	private void regDevice() {
		BeanHttpRequest params = new BeanHttpRequest();
		MyApp app = ((MyApp) getApplication());
		if (app.getThisUser() != null && app.pushToken != null && !app.isReg) {

			params.put("userId", String.valueOf(app.getThisUser().getUserID()));
			params.put("token", app.pushToken);
			params.put("deviceType", "2");
			params.put("osVersion", Build.MODEL + "_" + android.os.Build.VERSION.RELEASE);

			HttpDataEngine.getInstance().doRequest(mContext, TAG + 75, callbackListener, params, 75);
		}

	}

	/**
	 * A leftward fling (x falling by more than 120 px) moves to the next tab, wrapping from
	 * maxTabIndex to 0. A rightward fling moves back, wrapping from 0 to maxTabIndex. For example,
	 * going from x 400 to x 200 at a speed of 900 px/s advances one tab. It always returns false,
	 * so the event is never consumed, and any exception is swallowed.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// 滑动的距离 大于规定距离 && 滑动的速度大于规定速度, 执行操作
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// fling left
					if (currentView == maxTabIndex) {
						currentView = 0;
					} else {
						currentView++;
					}
					// The forward step fades the old view out and the new one in; the backward
					// branch switches without animation.
					mTabHost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(ActivityMain.this, R.anim.fade_out));
					mTabHost.setCurrentTab(currentView);
					mTabHost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(ActivityMain.this, R.anim.fade_in));
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (currentView == 0) {
						currentView = maxTabIndex;
					} else {
						currentView--;
					}

					mTabHost.setCurrentTab(currentView);
				}
			} catch (Exception e) {
			}
			return false;
		}
	}

	/**
	 * Shows a toast for the network error action; the permission check action is received but does
	 * nothing.
	 */
	public class SDKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
			} else if (s.equals("network error")) {
				Toast.makeText(mContext, "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix starts a reverse geocode for the city and stores the rounded coordinates. A
			// callback with an error code carries no place and is skipped.
			int locType = location == null ? 0 : location.getLocType();
			if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
					|| locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation) {
				// 反Geo搜索
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				onReceivePoi(location);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// Rounds by formatting to six decimals and parsing back. For example, 39.9154321
			// becomes "39.915432" and then 39.915432.
			DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
			((MyApp) getApplication()).setLongitude(Double.valueOf(df.format(poiLocation.getLongitude())));
			((MyApp) getApplication()).setLatitude(Double.valueOf(df.format(poiLocation.getLatitude())));
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Log.v("wss", "result-----"+result);
		// RESULT_NOT_FOUND and results without an address detail are skipped. Any other outcome
		// sets the local city name and resolves its code.
		if (result.error.name().equals("RESULT_NOT_FOUND") || result.getAddressDetail() == null) {
		} else {
			((MyApp) getApplication()).setLocalName(result.getAddressDetail().city);
			// Once getCityCode has stored a code, later results still update the city name but
			// leave the code as it is.
			getCityCode();
			isFirst = false;
		}
	}

	/**
	 * Created in initBMap and destroyed in onDestroy.
	 */
	GeoCoder mSearch = null; // 搜索模块

	private LocationClient mLocationClient = null;
	/**
	 * Field initializers run at construction, so this listener exists before onCreate reaches
	 * initBMap; it is unregistered in onDestroy.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	private boolean isFirst = true;
	private Timer mTimer;

}
