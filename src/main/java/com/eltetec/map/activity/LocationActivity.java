/*
 * Shows help requests near the user on a map. It centres on the cached GXApplication location or a
 * one-time LocationClient fix, then fetches nearby requests through NearSeekHelpTask and places
 * one marker for each request that has coordinates. mMarkerData maps each marker back to its
 * request, so tapping a marker fills the card at the bottom. The card's button joins the group and
 * opens GroupChatActivity for the user's own request, or opens ChatActivity for someone else's.
 * The first request in the result is put on the card as soon as the markers are placed.
 */
package com.eltetec.map.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.eltetec.ChatActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.selectphoto.ImageUtils;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.JoinChatGroupAT;
import com.eltetec.utils.task.NearSeekHelpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身边求助的地图：以我的位置为中心，标出附近的求助，点标记在下方卡片里显示该求助，
 * 卡片按钮与列表相同（自己的求助进群聊，别人的求助进单聊）。
 */
public class LocationActivity extends BaseActivity {

	private final String TAG = "LocationActivity";

	private Context mContext = this;

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private LocationClient mLocClient = null;

	/** 标记与求助的对应 */
	private HashMap<Marker, DynamicContentNew> mMarkerData = new HashMap<Marker, DynamicContentNew>();
	/**
	 * Holds the same requests as mMarkerData's values, in server order; setMarkers shows element 0
	 * on the card.
	 */
	private ArrayList<DynamicContentNew> mArrSeekHelp = new ArrayList<DynamicContentNew>();

	//卡片
	private View mViewCard = null;
	private ImageView mImageAvatar = null;
	private TextView mTextName = null;
	private TextView mTextTime = null;
	private TextView mTextContent = null;
	private TextView mTextBtn = null;
	/**
	 * The request currently on the card; the button acts on it and does nothing while it is null.
	 */
	private DynamicContentNew mCardData = null;

	private DisplayImageOptions mOptionsForPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图SDK须在加载含 MapView 的布局之前初始化
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_location);

		initTopbar();
		initTitle();
		initView();

		// Uses the cached location when either coordinate is non-zero; otherwise requests a fix.
		if (GXApplication.mLat != 0 || GXApplication.mLng != 0) {
			showMyLocation(GXApplication.mLat, GXApplication.mLng);
		} else {
			requestLocation();
		}
	}

	private void initTitle() {
		mMiddleText.setText("身边");
		mLeftText.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 地图转列表
		mRightImage.setVisibility(View.VISIBLE);
		mRightImage.setImageResource(R.drawable.icon_list);
		// Goes back by finishing this screen, the same way the back image does.
		mRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.activity_location_mapview);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				DynamicContentNew dyContent = mMarkerData.get(marker);
				if (dyContent != null) {
					showCard(dyContent);
				}
				// Returning true marks every marker tap as handled; a marker missing from
				// mMarkerData just changes nothing.
				return true;
			}
		});

		mViewCard = findViewById(R.id.activity_location_card);
		mImageAvatar = (ImageView) findViewById(R.id.item_gridview_iv_avatar);
		mTextName = (TextView) findViewById(R.id.item_gridview_tv_name);
		mTextTime = (TextView) findViewById(R.id.item_gridview_tv_time);
		mTextContent = (TextView) findViewById(R.id.item_gridview_content);
		mTextBtn = (TextView) findViewById(R.id.item_gridview_btn);
		mTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCardData != null) {
					openChat(mCardData);
				}
			}
		});

		// The avatar shows the default icon while loading, for an empty URL and on failure. Images
		// are cached in memory and on disk and decoded as RGB_565, which uses half the memory of
		// ARGB_8888.
		mOptionsForPic = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon)
		.showImageOnLoading(R.drawable.default_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	private void requestLocation() {
		// A new client is built on each call; onDestroy stops the one referenced last.
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			// Stops after one fix; each fix recentres the map and starts a new nearby fetch.
			mLocClient.stop();
			showMyLocation(location.getLatitude(), location.getLongitude());
		}
	}

	/**
	 * 地图移到我的位置，再取附近的求助
	 */
	private void showMyLocation(double lat, double lng) {
		LatLng point = new LatLng(lat, lng);
		mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(0).direction(0)
				.latitude(lat).longitude(lng).build());
		MapStatus ms = new MapStatus.Builder().overlook(0).target(point).zoom(15).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));

		// The task takes longitude before latitude.
		NearSeekHelpTask nearSeekHelpTask = new NearSeekHelpTask(mContext, lng, lat);
		nearSeekHelpTask.setmNearSeekHelpListener(new NearSeekHelpCallBack());
		nearSeekHelpTask.execute("");
	}

	class NearSeekHelpCallBack implements NearSeekHelpTask.NearSeekHelpListener {

		@Override
		public void postNearSeekHelpListener(JSONObject result) {
			Log.v(TAG, "附近求助----" + result);
			if (result == null) {
				ToastUtils.getToast(mContext, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Markers are rebuilt only for code 200 with a "content" field. Otherwise the
				// server message is shown if there is one. Parse errors are only logged and leave
				// the current markers in place.
				if (result.getInt("resultCode") == 200 && result.has("content")) {
					ResponseDo<DynamicContentNew[]> responseDo = JsonUtils.getResult(result.toString(),
							DynamicContentNew[].class);
					setMarkers(responseDo.getResult());
				} else if (result.has("message")) {
					ToastUtils.getToast(mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void setMarkers(DynamicContentNew[] arr) {
		// Clears the previous result first. When arr is null it returns right after clearing,
		// leaving the card as it was.
		for (Marker marker : mMarkerData.keySet()) {
			marker.remove();
		}
		mMarkerData.clear();
		mArrSeekHelp.clear();
		if (arr == null) {
			return;
		}
		for (DynamicContentNew dyContent : arr) {
			// A request missing either coordinate is skipped and stays out of both collections, so
			// it never reaches the card.
			if (dyContent.getLatitude() == null || dyContent.getLongitude() == null) {
				continue;
			}
			LatLng point = new LatLng(dyContent.getLatitude(), dyContent.getLongitude());
			Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).zIndex(9));
			mMarkerData.put(marker, dyContent);
			mArrSeekHelp.add(dyContent);
		}
		// 先显示最近的一条
		if (mArrSeekHelp.size() > 0) {
			showCard(mArrSeekHelp.get(0));
		} else {
			mViewCard.setVisibility(View.GONE);
			ToastUtils.getToast(mContext, "附近暂时没有求助", Toast.LENGTH_SHORT).show();
		}
	}

	private void showCard(DynamicContentNew dyContent) {
		mCardData = dyContent;
		mViewCard.setVisibility(View.VISIBLE);
		mTextName.setText(dyContent.getNickName());
		// The distance is appended after two spaces when present, for example the time string, two
		// spaces, then the distance text.
		String time = AppMethod.getTimeStr(dyContent.getLongCreateTime());
		if (!StringUtil.isNull(dyContent.getDistanceStr())) {
			time = time + "  " + dyContent.getDistanceStr();
		}
		mTextTime.setText(time);
		// Uses the summary, or the title when the summary is null or empty; a null result becomes
		// an empty string before the face parsing.
		String content = StringUtil.isNull(dyContent.getObjSummary()) ? dyContent.getObjTitle() : dyContent.getObjSummary();
		FaceDate.setface(mTextContent, content == null ? "" : content, mContext);
		ImageUtils.loadRoundImageUtils(AppMethod.getImageUrl(dyContent.getIconUrl(), "_140x140"),
				mImageAvatar, GXApplication.mImageLoad, mOptionsForPic);
		if (isOwn(dyContent)) {
			mTextBtn.setText("群聊");
		} else {
			mTextBtn.setText("关心");
		}
	}

	private boolean isOwn(DynamicContentNew dyContent) {
		// A null owner id never counts as the user's own request; the null check runs before the
		// comparison.
		return dyContent.getObjUserID() != null && dyContent.getObjUserID() == GXApplication.mAppUserId;
	}

	/**
	 * 自己的求助加入群聊，别人的求助打开单聊
	 */
	private void openChat(final DynamicContentNew dyContent) {
		// A null or zero id or type makes the button do nothing.
		if (dyContent.getObjID() == null || dyContent.getObjType() == null
				|| dyContent.getObjID() == 0 || dyContent.getObjType() == 0) {
			return;
		}
		if (isOwn(dyContent)) {
			JoinChatGroupAT joinChatGroupAT = new JoinChatGroupAT(mContext, dyContent.getObjID(), dyContent.getObjType());
			joinChatGroupAT.setmGetChatGroupContentListener(new JoinChatGroupAT.JoinChatGroupListener() {
				@Override
				public void postJoinChatGroupListener(JSONObject result) {
					// A missing response or missing resultCode is ignored without any message.
					if (result == null || !result.has("resultCode")) {
						return;
					}
					try {
						// The code is compared as the string "200". Any other value shows the
						// group-dissolved toast instead of opening the chat.
						if (result.getString("resultCode").equals("200")) {
							ElteTecActivityManager.hasActivity(GroupChatActivity.class);
							Intent intent = new Intent(mContext, GroupChatActivity.class);
							intent.putExtra("otherUid", dyContent.getObjUserID());
							intent.putExtra("IconUrl", dyContent.getIconUrl());
							intent.putExtra("nickName", dyContent.getNickName());
							intent.putExtra("summary", dyContent.getObjSummary());
							intent.putExtra("imagelistStr", dyContent.getImageListStr());
							intent.putExtra("createTime", dyContent.getLongCreateTime());
							intent.putExtra("objID", dyContent.getObjID());
							intent.putExtra("objType", dyContent.getObjType());
							startActivity(intent);
						} else {
							ToastUtils.getToast(mContext, "此群已被解散！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			joinChatGroupAT.execute("");
		} else {
			ElteTecActivityManager.hasActivity(ChatActivity.class);
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("otherUid", dyContent.getObjUserID());
			intent.putExtra("nickName", dyContent.getNickName());
			intent.putExtra("IconUrl", dyContent.getIconUrl());
			intent.putExtra("objID", dyContent.getObjID());
			intent.putExtra("objType", dyContent.getObjType());
			intent.putExtra("goodLabContent", dyContent.getGoodLabContent());
			startActivity(intent);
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
		// The client exists only if requestLocation ran.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.onDestroy();
	}
}
