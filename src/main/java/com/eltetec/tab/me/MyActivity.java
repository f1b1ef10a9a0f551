/*
 * Shows the Me tab: the current user's avatar and nickname at the top and rows that open profile,
 * care, collect, identification, notify, feedback and settings screens. The header is refilled
 * from GXApplication.mUsersItem on every onResume. One shared onClick maps each row id to its
 * target activity. The back key uses the isExit flag inherited from BaseActivity and a delayed
 * handler message, so a second press within two seconds closes the database and exits the app.
 */
package com.eltetec.tab.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.FeedbackActivity;
import com.eltetec.IdentificationCheckActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.SettingsActivity;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.msg.NotifyActivity;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

/**
 * 我：个人资料、我的附近、收藏、身份认证、通知、意见反馈、设置的入口
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page name passed to Umeng in onResume and onPause.
	 */
	private final String TAG = "MyActivity";
	private Context mContext = this;

	private ImageView mImageAvatar = null;
	private TextView mTextNickName = null;
	private DisplayImageOptions mOptionsForAvatar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		initTopbar();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
		// 资料可能在个人资料页被修改
		showUserInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	private void initView() {
		mLeftImage.setVisibility(View.GONE);
		mLeftText.setVisibility(View.GONE);
		mRightImage.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
		mMiddleText.setText("我");

		mImageAvatar = (ImageView) findViewById(R.id.activity_my_iv_avatar);
		mTextNickName = (TextView) findViewById(R.id.activity_my_tv_nickname);
		mOptionsForAvatar = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.showImageOnLoading(R.drawable.default_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		findViewById(R.id.userinfo_layout).setOnClickListener(this);
		findViewById(R.id.activity_my_ll_care).setOnClickListener(this);
		findViewById(R.id.activity_my_ll_collect).setOnClickListener(this);
		findViewById(R.id.layout_my_ll_iden).setOnClickListener(this);
		findViewById(R.id.activity_my_ll_notify).setOnClickListener(this);
		findViewById(R.id.activity_my_ll_feedback).setOnClickListener(this);
		findViewById(R.id.activity_my_ll_setting).setOnClickListener(this);
	}

	private void showUserInfo() {
		// Before the user item is set, the avatar and nickname keep their current contents.
		if (GXApplication.mUsersItem == null) {
			return;
		}
		mTextNickName.setText(GXApplication.mUsersItem.getNickName());
		GXApplication.mImageLoad.displayImage(AppMethod.getImageUrl(
				GXApplication.mUsersItem.getIconUrl(), "_140x140"), mImageAvatar,
				mOptionsForAvatar);
	}

	@Override
	public void onClick(View v) {
		// One intent is reused, and the switch sets only its target class. Unknown ids return
		// without starting anything.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.userinfo_layout:
			intent.setClass(mContext, PersonDetailActivity.class);
			break;
		case R.id.activity_my_ll_care:
			intent.setClass(mContext, MyCareActivity.class);
			break;
		case R.id.activity_my_ll_collect:
			intent.setClass(mContext, MyCollectActivity.class);
			break;
		case R.id.layout_my_ll_iden:
			intent.setClass(mContext, IdentificationCheckActivity.class);
			break;
		case R.id.activity_my_ll_notify:
			intent.setClass(mContext, NotifyActivity.class);
			break;
		case R.id.activity_my_ll_feedback:
			intent.setClass(mContext, FeedbackActivity.class);
			break;
		case R.id.activity_my_ll_setting:
			intent.setClass(mContext, SettingsActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so this screen never finishes on its own. Every press goes
		// through exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 两秒内再按一次返回键退出程序
	 */
	public void exit() {
		// The first press arms isExit and posts message 4010 to clear it after 2000 ms.
		if (!isExit) {
			isExit = true;
			ToastUtils.getToast(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mMyHandler.sendEmptyMessageDelayed(4010, 2000);
		} else {
			// A second press inside the window removes the pending 4010 message, closes
			// GXApplication.mDbUtils and then calls AppExit.
			mMyHandler.removeMessages(4010);
			GXApplication.mDbUtils.close();
			ElteTecActivityManager.getAppManager().AppExit(getBaseContext());
		}
	}

	/**
	 * Only message 4010 is handled. It re-arms the double-press check by clearing isExit.
	 */
	private Handler mMyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4010) {
				isExit = false;
			}
		}
	};
}
