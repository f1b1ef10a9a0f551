/*
 * Base for the login and registration screens. It registers with ElteTecActivityManager like
 * BaseActivity but has no logged-in check, so it can open while GXApplication.mAppUserId is still
 * 0.
 */
package com.eltetec.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.utils.comm.ElteTecActivityManager;

public class BaseLoginAndRegistActivity extends Activity{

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
		
		//添加activity到activity栈
        ElteTecActivityManager.getAppManager().addActivity(BaseLoginAndRegistActivity.this);
	}
	
	/**
	 * Same title bar binding as BaseActivity but without mRLRoot; call it after setContentView, or
	 * the fields stay null.
	 */
	protected void initTopbar() {
		
		mLeftImage = (ImageView)findViewById(R.id.
				include_title_three_btn_left_image);
		mLeftText = (TextView)findViewById(R.id.include_title_three_tv_left);
		mMiddleText = (TextView)findViewById(R.id.include_title_three_btn_middle_text);
		mRightImage = (ImageView)findViewById(R.id.
				include_title_three_image_right);
		mRightText = (TextView)findViewById(R.id.include_title_three_tv_right);
		mLine = findViewById(R.id.
				include_title_three_bottom_line);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Counterpart of the registration done in onCreate.
		ElteTecActivityManager.finishActivity(BaseLoginAndRegistActivity.this);
	}
}
