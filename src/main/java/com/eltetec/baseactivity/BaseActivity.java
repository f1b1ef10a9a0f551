/*
 * Base for screens that need a logged-in user. Each instance registers with ElteTecActivityManager
 * in onCreate and is handed to finishActivity in onDestroy, and initTopbar binds the shared title
 * bar views for subclasses. When GXApplication.mAppUserId is 0 or less, onCreate finishes this
 * screen and opens DefaultLoginActivity instead.
 */
package com.eltetec.baseactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.SettingsActivity;
import com.eltetec.application.GXApplication;
import com.eltetec.loginregister.DefaultLoginActivity;
import com.eltetec.utils.comm.ElteTecActivityManager;

public class BaseActivity extends Activity {

    protected RelativeLayout mRLRoot = null;

	protected ImageView mLeftImage = null;
	protected TextView mLeftText = null;
	protected TextView mMiddleText = null;
	protected ImageView mRightImage = null;
	protected TextView mRightText = null;
	protected View mLine = null;

	protected String mStrMiddleTitle = null;

	protected boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ElteTecActivityManager.getAppManager().addActivity(BaseActivity.this);
		
		// 检查存储的用户信息是否错误
		if (GXApplication.mAppUserId <= 0) {

			ElteTecActivityManager
			.finishOtherActivity(SettingsActivity.class);
			// finish() does not end the subclass's onCreate, which still continues after super
			// returns, so subclass setup also runs on this path before the screen closes.
			finish();
			Intent intent = new Intent();
			intent.setClass(BaseActivity.this, DefaultLoginActivity.class);
			startActivity(intent);
		}
	}

	protected void initTopbar() {
	    // Call this only after setContentView, because findViewById searches the current layout;
	    // any id the layout lacks leaves its field null, such as mRLRoot on layouts without
	    // activity_imagebrowser_topbar.
	    mRLRoot = (RelativeLayout) findViewById(R.id.activity_imagebrowser_topbar);
		mLeftImage = (ImageView) findViewById(R.id.include_title_three_btn_left_image);
		mLeftText = (TextView) findViewById(R.id.include_title_three_tv_left);
		mMiddleText = (TextView) findViewById(R.id.include_title_three_btn_middle_text);
		mRightImage = (ImageView) findViewById(R.id.include_title_three_image_right);
		mRightText = (TextView) findViewById(R.id.include_title_three_tv_right);
		mLine = findViewById(R.id.include_title_three_bottom_line);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ElteTecActivityManager.finishActivity(BaseActivity.this);
	}

}
