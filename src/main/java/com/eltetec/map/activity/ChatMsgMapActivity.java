/*
 * Displays a received location message. It reads lat, lng and address from the intent, centres a
 * flat map at zoom 16 on that point with one marker, and shows the address below. The MapView's
 * onResume, onPause and onDestroy are forwarded from the matching activity lifecycle calls.
 */
package com.eltetec.map.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.eltetec.R;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.utils.comm.Log;

/**
 * 查看聊天里的位置消息：extras lat、lng、address，在地图上标出该点并显示地址。
 */
public class ChatMsgMapActivity extends BaseActivity {

	private final String TAG = "ChatMsgMapActivity";

	private MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图SDK须在加载含 MapView 的布局之前初始化
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_chat_msg_map);

		// Missing extras default to 0, which places the point at latitude 0, longitude 0.
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lng = getIntent().getDoubleExtra("lng", 0);
		String address = getIntent().getStringExtra("address");
		Log.v(TAG, "lat==" + lat + "==lng==" + lng + "==address==" + address);

		initTopbar();
		mMiddleText.setText("位置");
		mLeftText.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
		mRightImage.setVisibility(View.GONE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView textAddress = (TextView) findViewById(R.id.activity_chat_msg_map_address);
		// A missing address is shown as blank text rather than passing null to the view.
		textAddress.setText(address == null ? "" : address);

		mMapView = (MapView) findViewById(R.id.activity_chat_msg_map_mapview);
		BaiduMap baiduMap = mMapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		LatLng point = new LatLng(lat, lng);
		// overlook 0 keeps the map flat rather than tilted, and the point becomes the centre of
		// the view.
		MapStatus ms = new MapStatus.Builder().overlook(0).target(point).zoom(16).build();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		// The marker uses the same icon and z-index as the markers in the other map screens.
		baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).zIndex(9));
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
		// Releases the map view together with the activity.
		mMapView.onDestroy();
	}
}
