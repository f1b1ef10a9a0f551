/*
 * Lets the user send their current place in chat. It starts from the location cached in
 * GXApplication or, when that is 0,0, from a fresh LocationClient fix. It then centres the map,
 * drops a marker, and reverse-geocodes the point to fill the address. Send draws the map into a
 * JPEG file and returns its path, address and coordinates with RESULT_OK. mLat, mLng and mAddress
 * are shared by the location, geocoding and send paths, and 0,0 means no fix yet. The location
 * client and geocoder are released in onDestroy.
 */
package com.eltetec.map.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.selectphoto.SavaPicToSelfAddressUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发送位置：在地图上显示当前位置并查出地址，发送时把地图截成图片，
 * 以 mapLocPath、mapLocAddress、mapLocLat、mapLocLon 返回给单聊/群聊（RESULT_OK）。
 */
public class ChatSendLocMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {

	private final String TAG = "ChatSendLocMapActivity";

	private Context mContext = this;

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private Marker mMarker = null;
	private TextView mTextAddress = null;

	private GeoCoder mSearch = null;
	private LocationClient mLocClient = null;

	/**
	 * 0,0 doubles as "no location yet"; sendLocation refuses to send while both are zero.
	 */
	private double mLat = 0;
	private double mLng = 0;
	/**
	 * Starts empty and is only ever overwritten by a non-empty address, so a failed lookup keeps
	 * the previous text.
	 */
	private String mAddress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图SDK须在加载含 MapView 的布局之前初始化
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_base_map_demo);

		initTopbar();
		initTitle();
		initMap();

		// 先用应用已有的定位结果，没有时再定位一次
		if (GXApplication.mLat != 0 || GXApplication.mLng != 0) {
			showLocation(GXApplication.mLat, GXApplication.mLng, GXApplication.mAddress);
		} else {
			requestLocation();
		}
	}

	private void initTitle() {
		mMiddleText.setText("位置");
		mLeftText.setVisibility(View.GONE);
		mRightImage.setVisibility(View.GONE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("发送");
		mRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLocation();
			}
		});
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.activity_base_map_demo_mapview);
		mTextAddress = (TextView) findViewById(R.id.activity_base_map_demo_address);
		findViewById(R.id.activity_base_map_demo_loc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocation();
			}
		});

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * 定位一次（百度坐标 bd09ll，与地图一致）
	 */
	private void requestLocation() {
		// The client and its listener are created once and reused by later taps on the locate
		// button.
		if (mLocClient == null) {
			mLocClient = new LocationClient(mContext);
			mLocClient.registerLocationListener(new MyLocationListener());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			mLocClient.setLocOption(option);
		}
		// Stopping before starting restarts the request, so each tap asks for a new fix even if
		// one is still running.
		mLocClient.stop();
		mLocClient.start();
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			// A callback with an error code carries no place and is not shown.
			int locType = location.getLocType();
			if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
					&& locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
				return;
			}
			// Stops after the first usable fix so that later updates do not keep moving the map.
			mLocClient.stop();
			showLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
		}
	}

	/**
	 * 地图移到该点，加标记，再反查地址
	 */
	private void showLocation(double lat, double lng, String address) {
		mLat = lat;
		mLng = lng;
		// A null or empty address keeps the current text; the reverse lookup below may fill it in
		// later.
		if (!StringUtil.isNull(address)) {
			mAddress = address;
			mTextAddress.setText(address);
		}
		LatLng point = new LatLng(lat, lng);
		mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(0).direction(0)
				.latitude(lat).longitude(lng).build());
		MapStatus ms = new MapStatus.Builder().overlook(0).target(point).zoom(16).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		// Only one marker is kept; the previous one is removed before the new one is added.
		if (mMarker != null) {
			mMarker.remove();
		}
		mMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).zIndex(9));
		// The result arrives asynchronously in onGetReverseGeoCodeResult.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Log.v(TAG, "反查地址结果----" + (result == null ? null : result.error));
		// If the lookup fails but mAddress already holds the address from the location SDK, the
		// text stays as it is. If it fails with mAddress still empty, the not-found message is
		// shown.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR
				&& !StringUtil.isNull(result.getAddress())) {
			mAddress = result.getAddress();
			mTextAddress.setText(mAddress);
		} else if (StringUtil.isNull(mAddress)) {
			mTextAddress.setText("未能查到该位置的地址");
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	/**
	 * 截取地图，返回图片路径、地址和经纬度
	 */
	private void sendLocation() {
		// Both coordinates exactly 0 means no location has been shown yet.
		if (mLat == 0 && mLng == 0) {
			ToastUtils.getToast(mContext, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		// A null path means the image could not be written.
		String path = saveMapImage();
		if (path == null) {
			ToastUtils.getToast(mContext, "地图截图失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("mapLocPath", path);
		data.putExtra("mapLocAddress", mAddress);
		data.putExtra("mapLocLat", mLat);
		data.putExtra("mapLocLon", mLng);
		setResult(RESULT_OK, data);
		finish();
	}

	private String saveMapImage() {
		// Falls back to 480x360 when the view has not been laid out yet and reports a size of 0.
		int width = mMapView.getWidth() > 0 ? mMapView.getWidth() : 480;
		int height = mMapView.getHeight() > 0 ? mMapView.getHeight() : 360;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// RGB_565 has no alpha and a new bitmap starts black, so a background colour is painted
		// before the map is drawn over it.
		canvas.drawColor(getResources().getColor(R.color.lilywhite));
		mMapView.draw(canvas);
		FileOutputStream out = null;
		try {
			// The millisecond timestamp in the name gives each send its own file.
			File file = SavaPicToSelfAddressUtils.getFileUnderGXTemp("map_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			// Returning null makes sendLocation show the screenshot-failed toast.
			return null;
		} finally {
			// Recycled in finally, after compress has finished, on both the success and the
			// failure paths.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client exists only if requestLocation ran at least once.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		mMapView.onDestroy();
	}
}
