package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseMainActivity;
import com.eltetec.tab.activity.TabCareActivity;
import com.eltetec.tab.activity.TabMsgActivity;
import com.eltetec.tab.discover.SquareActivity;
import com.eltetec.tab.me.MyActivity;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.task.GetBottomTabUnReadMsgTask;
import com.eltetec.utils.task.UpdateLocationTask;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：底部四个标签（身边、发现、消息、我），每个标签的内容是一个完整的Activity。
 * 推送通知带 extra "tab"="TabMsg" 时选中消息页（onCreate 与 onNewIntent）。
 */
public class MainActivity extends BaseMainActivity implements
		TabHost.OnTabChangeListener,
		GetBottomTabUnReadMsgTask.GetBottomTabUnReadMsg {

	private final String TAG = "MainActivity";
	private Context mContext = this;

	/** 标签的tag，推送的 "tab" extra 用的就是这些值 */
	public static final String TAB_CARE = "TabCare";
	public static final String TAB_DISCOVER = "TabDiscover";
	public static final String TAB_MSG = "TabMsg";
	public static final String TAB_ME = "TabMe";

	private TabHost mTabHost = null;
	private LayoutInflater mInflater = null;
	// 消息标签，显示未读数
	private View mTabMsgView = null;
	// 当前显示的标签
	private String mCurrentTab = TAB_CARE;
	// 位置是否已经上报
	private boolean mBoolLocationSent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 初始化个推
		PushManager.getInstance().initialize(getApplicationContext());

		initTabHost();
		selectTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 推送通知以 FLAG_ACTIVITY_CLEAR_TOP 回到这里
		setIntent(intent);
		selectTab(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getUnReadMsgCount();
		updateLocation();
	}

	private void initTabHost() {
		mInflater = LayoutInflater.from(this);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(getLocalActivityManager());

		addTab(TAB_CARE, TabCareActivity.class, R.drawable.tab1_spec_icon,
				R.string.label_tab1);
		addTab(TAB_DISCOVER, SquareActivity.class, R.drawable.tab2_spec_icon,
				R.string.label_tab2);
		mTabMsgView = addTab(TAB_MSG, TabMsgActivity.class,
				R.drawable.tab4_spec_icon, R.string.label_tab4);
		addTab(TAB_ME, MyActivity.class, R.drawable.tab3_spec_icon,
				R.string.label_tab3);

		mTabHost.setOnTabChangedListener(this);
		setTabTextColor();
	}

	/**
	 * 添加一个标签，返回它的底部View（布局 tabindex_spec）
	 */
	private View addTab(String tag, Class<?> cls, int image, int name) {
		View tabView = mInflater.inflate(R.layout.tabindex_spec, null);
		ImageView imageView = (ImageView) tabView.findViewById(R.id.tab_image);
		imageView.setImageResource(image);
		TextView textView = (TextView) tabView.findViewById(R.id.tab_text);
		textView.setText(name);

		Intent intent = new Intent(this, cls);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tabView)
				.setContent(intent));
		return tabView;
	}

	/**
	 * 根据 intent 中的 "tab" 选中标签
	 */
	private void selectTab(Intent intent) {
		if (intent == null) {
			return;
		}
		String tab = intent.getStringExtra("tab");
		Log.v(TAG, "tab-----" + tab);
		if (!StringUtil.isNull(tab)) {
			mTabHost.setCurrentTabByTag(tab);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.v(TAG, "onTabChanged-----" + tabId);
		// 发现页的广告轮播只在显示时滚动
		if (TAB_DISCOVER.equals(tabId)) {
			sendBroadcast(new Intent("com.eltetec.discover.resume"));
		} else if (TAB_DISCOVER.equals(mCurrentTab)) {
			sendBroadcast(new Intent("com.eltetec.discover.stop"));
		}
		mCurrentTab = tabId;
		setTabTextColor();
		getUnReadMsgCount();
		updateLocation();
	}

	/**
	 * 选中的标签文字为橙色
	 */
	private void setTabTextColor() {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			TextView textView = (TextView) mTabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_text);
			if (i == mTabHost.getCurrentTab()) {
				textView.setTextColor(getResources().getColor(
						R.color.tab_host_text_color_ff9000));
			} else {
				textView.setTextColor(getResources().getColor(R.color.grey_999999));
			}
		}
	}

	/**
	 * 获取消息标签的未读数
	 */
	private void getUnReadMsgCount() {
		GetBottomTabUnReadMsgTask task = new GetBottomTabUnReadMsgTask(mContext);
		task.setmIdentityCheck(this);
		task.execute("");
	}

	/**
	 * 有定位结果后上报一次位置
	 */
	private void updateLocation() {
		if (!mBoolLocationSent
				&& (GXApplication.mLat != 0 || GXApplication.mLng != 0)) {
			mBoolLocationSent = true;
			new UpdateLocationTask(mContext).execute("");
		}
	}

	@Override
	public void postmGetBottomTabUnReadMsgListener(JSONObject result) {
		Log.v(TAG, "未读消息数-----" + result);
		if (result == null) {
			return;
		}
		try {
			if (result.getInt("resultCode") == 200) {
				int count = result.optInt("content");
				TextView pushCount = (TextView) mTabMsgView
						.findViewById(R.id.push_count);
				if (count > 0) {
					pushCount.setText(count > 99 ? "99+" : count + "");
					pushCount.setVisibility(View.VISIBLE);
				} else {
					pushCount.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
