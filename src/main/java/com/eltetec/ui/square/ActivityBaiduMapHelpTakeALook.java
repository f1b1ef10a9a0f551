/*
 * Shows a map centred on the point and address passed in the launching intent, marks that point,
 * and fills an address panel and a distance figure from reverse-geocoding lookups. All lookups
 * share one geocoder and one result callback, and the mMyLocSearch flag tells that callback
 * whether the lookup was for the user's own position or for the target point. A location client
 * draws the user's position about once a second and stores the first usable fix in MyApp. Tapping
 * the position dot or a marker starts a new lookup. A custom zoom control replaces the map's
 * built-in one and calls back into changeBigOrSmall.
 */
package com.eltetec.ui.square;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eltetec.R;
import com.eltetec.bean.LocationBean;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.square.bmap.ZoomControlView;
import com.eltetec.ui.square.bmap.ZoomOnTouchListener;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.Common;
import com.eltetec.utils.JsonResult;

import org.json.JSONObject;

/**
 * Acts as the geocoder's result listener and as the zoom control's listener, so both report back
 * into this activity.
 */
public class ActivityBaiduMapHelpTakeALook extends ActivityProgressBase implements
		View.OnClickListener,OnGetGeoCoderResultListener,ZoomOnTouchListener{
	
	private final String tag = "ActivityBaiduMapHelpTakeALook";


	public BaiduMap mBaiduMap;
	private MapView mMapView;

	private LinearLayout baseInfoLayout;

	private UiSettings mUiSettings;
	
	/**
	 * Overwritten with the address, address detail and point of each successful reverse lookup.
	 */
	private LocationBean bean = new LocationBean(); 
	/**
	 * Target address and coordinates from the intent; lat and lgt default to 0 when the extras are
	 * missing, and later hold the geocoded point of the last target lookup.
	 */
	private String addr = "";
	private double lat = 0;
	private double lgt = 0;
	
	private TextView address;
	private TextView distance;
	
	GeoCoder mSearch = null; // 搜索模块，地理编码
	

	private InfoWindow mInfoWindow;

	LocationClient mLocClient;   //定位客户端
	public MyLocationListenner myListener = new MyLocationListenner();     //定位监听器

	CompoundButton.OnCheckedChangeListener radioButtonListener;
	private MyLocationConfiguration.LocationMode mCurrentMode;		//定位模式
	BitmapDescriptor mCurrentMarker;
	Marker mMarker; 
	/**
	 * Set just before each lookup and read when its result arrives, so it reflects the most
	 * recently started lookup.
	 */
	private boolean mMyLocSearch = false;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(tag, "--地图展示界面--onCreate----");
		initBaiduMap();
		initTitle();
	}
	
	private void initBaiduMap(){
		// Initialises the map SDK before setContentView inflates the MapView that depends on it.
		SDKInitializer.initialize(getApplicationContext());
		mLocClient = new LocationClient(this);
		setContentView(R.layout.activity_baidu_map);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		lat = getIntent().getDoubleExtra("lat", 0.0);
		lgt = getIntent().getDoubleExtra("lgt",0.0);
		addr = getIntent().getStringExtra("ADDRESS");
		// Runs after setContentView because it looks up views in the inflated layout.
		initOtherView();

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.id_bmapView);
		
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);  //指南针使能
		mUiSettings.setOverlookingGesturesEnabled(true);  	//设置俯视手势
		
		
		// 普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		
		//允许定位图层
		mBaiduMap.setMyLocationEnabled(true);
		
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);	//设置地理编码监听
	
		//注册定位监听
		mLocClient.registerLocationListener(myListener);
		
		//配置定位 SDK 参数
		LocationClientOption option = new LocationClientOption();
		
		option.setOpenGps(true);		//打开GPS
		option.setCoorType("bd09ll");   //坐标类型
		// A 1000 ms span gives repeated fixes about once a second until mLocClient.stop() in
		// onDestroy.
		option.setScanSpan(1000);		//定位的间隔时间
		
		mLocClient.setLocOption(option);	//设置定位参数
		mLocClient.start();					//开始定位
		
		
		//去除缩放工具按钮 去掉默认的ZoomControls
		mMapView.removeViewAt(1);
		//用来将获得ZoomControls初始化
		ZoomControls zoomControls = null;
		// Hides the first ZoomControls child left in the MapView after the removal above, so only
		// the custom zoom control is visible.
		int childCount = mMapView.getChildCount();
		for(int i=0; i<childCount; i++){
			View child = mMapView.getChildAt(i);
			if(child instanceof ZoomControls){
				zoomControls = (ZoomControls) child;
				break;
			}
		}
		zoomControls.setVisibility(View.GONE);
		
		
		baseInfoLayout = (LinearLayout)findViewById(R.id.address_info_layout);
		baseInfoLayout.setOnClickListener(this);
		//显示位置信息基本视图
		baseInfoLayout.setVisibility(View.VISIBLE);
		
		// 点击我的位置后，查询我的位置的地址
		mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
			
			@Override
			public boolean onMyLocationClick() {
				baseInfoLayout.setVisibility(View.VISIBLE);
				//初始化我的位置
				LatLng ll = new LatLng(MyApp.getInstance().getLatitude(), MyApp.getInstance().getLongitude());
				mMyLocSearch = true;
				
				//开始经纬度搜索查询地址
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				
				//返回 true 时不执行默认操作  返回false时，显示定位图标，并显示精度圈
				return true;
			}
		});
		
		//标记点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				baseInfoLayout.setVisibility(View.VISIBLE);
				
				//首先移除 之前的标记
				if(mMarker!=null)
					mMarker.remove();
				LatLng point = new LatLng(lat, lgt);
				BitmapDescriptor bitmap = BitmapDescriptorFactory
		            .fromResource(R.drawable.icon_gcoding);
		        //构建MarkerOption，用于在地图上添加Marker
		        OverlayOptions options = new MarkerOptions()
		            .position(point)
		            .icon(bitmap).zIndex(8).draggable(true);
		        //在地图上添加Marker，并显示
		        mMarker = (Marker) mBaiduMap.addOverlay(options);
		        //开始经纬度搜索查询地址
				mMyLocSearch = false;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
				return true;
			}
		});
		
		//缩放控件
		RelativeLayout zoomLayout = (RelativeLayout)findViewById(R.id.ZoomControlView);
		// zoomControlView is a field initialised when the activity object is built, so it is
		// already non-null here even though it is declared further down.
		zoomControlView.init(zoomLayout, mContext);
		zoomControlView.regiestZoomOnTouchListener(this);
		
		

		// Centres the map flat (overlook 0) on the target at zoom level 15.
		LatLng point = new LatLng(lat, lgt);
		MapStatus ms = new MapStatus.Builder().overlook(0).target(point).zoom(15)
				.build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
		//改变地图状态   (将锁定的地图重新定位)  设置该地图的状态
		mBaiduMap.setMapStatus(msu);
		
		

		if (mMarker != null) {
			mMarker.remove();
		}
		if (mInfoWindow != null) {
			mBaiduMap.hideInfoWindow();
		}
		// Draws the initial target marker one layer higher (zIndex 9) than markers redrawn on
		// click (zIndex 8).
		BitmapDescriptor bitmap = BitmapDescriptorFactory
	            .fromResource(R.drawable.icon_gcoding);
	        //构建MarkerOption，用于在地图上添加Marker
	        OverlayOptions options = new MarkerOptions()
	            .position(point)
	            .icon(bitmap).zIndex(9).draggable(true);
	        //在地图上添加Marker，并显示
	        mMarker = (Marker) mBaiduMap.addOverlay(options);
		// The first lookup runs with mMyLocSearch still false, so its result shows addr and
		// replaces lat/lgt with the geocoded point.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			
	}
	
	/**
	 * Binds the address and distance text views and hides the confirm button.
	 */
	private void initOtherView(){
		address = (TextView)findViewById(R.id.address);
		distance = (TextView)findViewById(R.id.distance);
		
		TextView tv_sure = (TextView)findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);
		tv_sure.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the layout's own title bar and uses the base activity's title view instead, setting
	 * its text and showing its left button.
	 */
	private void initTitle() {
		//隐藏标题栏
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.baidu_title);
		titleLayout.setVisibility(View.GONE);
		
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_detail); 
		viewTitle.setBaseTitleLeftBtn(View.VISIBLE);
	}
	
	

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}


	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the shared engine so it no longer calls into this destroyed activity.
		// Location updates and the geocoder are stopped, then the MapView is released.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		zoomControlView.removeZoomOnTouchListener();
	}
	
	/**
	 * Filters replies by userContext against the inherited TAG plus a request number; TAG is not
	 * the tag field above. Successful replies for 6034 with HTTP code 200 are only converted to a
	 * string. Errors for 6014 or 6015 show a toast with the server message and code.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				if (message != null && usercontext.equals(TAG + 6034)) {
					try {
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							String str = message.toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 6014) || usercontext.equals(TAG + 6015)) {
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject),
							JsonResult.getHttpCode(jsonObject),
							2).show();
				}
			}
		}
	};
	

	//获取地址信息
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On success the passed address text is shown for the passed point, and lat/lgt are
		// replaced by the geocoded point. For the user's own location its geocoded address is shown.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Runs only when the lookup succeeded.
			bean.setAddress(result.getAddress());
			bean.setAddressDetail(result.getAddressDetail());
			bean.setLocation(result.getLocation());
			
			// A target lookup shows addr, the intent's text; a self lookup shows the geocoded
			// address.
			address.setText(mMyLocSearch ? result.getAddress() : addr);
			if (!mMyLocSearch) {
				lat = result.getLocation().latitude;
				lgt = result.getLocation().longitude;
			}
			// Measures from the coordinates stored in MyApp to the geocoded point, using the same
			// formula for both kinds of lookup.
			distance.setText(Common.GetDistanceNormal(mContext, MyApp.getInstance().getLatitude(),
					MyApp.getInstance().getLongitude(), result.getLocation().latitude, result.getLocation().longitude));
			
		} else {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
		}
	}

	//获取地理编码结果
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Only a failed forward geocoding result produces output, a toast; a successful one is
		// ignored.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	
	
	/**
	 * Receives each fix from mLocClient and pushes it to the map's my-location layer.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			//构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())  //准确性半径 ，当为0时去掉准确性圈
					.direction(100)      //定位参数的方向
					.latitude(location.getLatitude()) //纬度
					.longitude(location.getLongitude()) //经度
					.build();
			//设置定位数据
			mBaiduMap.setMyLocationData(locData);
			
			// Only the first real fix is written to MyApp. Later fixes, and callbacks with an error
			// code, move the dot but leave the stored coordinates unchanged.
			int locType = location.getLocType();
			if (isFirstLoc && (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
					|| locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation)) {
				isFirstLoc = false;
				MyApp app = MyApp.getInstance();
				app.setLatitude(location.getLatitude());
				app.setLongitude(location.getLongitude());
			} 
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * 是否是第一次定位
	 */
	boolean isFirstLoc = true;

	/**
	 * Applies the zoom level chosen on the custom control and resets overlook to 0.
	 */
	@Override
	public void changeBigOrSmall(int level) {
		MapStatus ms = new MapStatus.Builder().overlook(0).target(null).zoom(level)
				.build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
		//改变地图状态   (将锁定的地图重新定位)  设置该地图的状态
		mBaiduMap.setMapStatus(msu);
	}
	/**
	 * Registered in initBaiduMap and unregistered in onDestroy.
	 */
	ZoomControlView zoomControlView = new ZoomControlView();
	
	/*
	 * 保存activity的状态时，该函数被调用
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/*
	 * 恢复Activity的状态时，调用此函数
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
		
	}

}
