package com.eltetec.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.utils.comm.ElteTecActivityManager;

/**
 * Base for screens used without login. Each instance is added to ElteTecActivityManager in
 * onCreate and passed to its finishActivity in onDestroy, so subclasses overriding either method
 * must call super to keep that pairing.
 */
public class UnLoginBaseActivity extends Activity {
	protected RelativeLayout mRLRoot = null;
		//顶部根View
	protected ImageView mLeftImage = null;
		//顶部左侧ImageView按钮
	protected TextView mLeftText = null;
		//顶部左侧文字按钮
	protected TextView mMiddleText = null;
		//顶部中间文字说明
	protected ImageView mRightImage = null;
		//顶部右侧ImageView按钮
	protected TextView mRightText = null;
		//顶部右侧文字按钮
	protected View mLine = null;
		//顶部栏底部的线
	
	protected String mStrMiddleTitle = null;
	protected boolean isExit = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ElteTecActivityManager.getAppManager().addActivity(this);
	}
	
	/**
	 * 初始化顶部的基础样式
	 */
	protected void initTopbar() {
		// Call only after setContentView; a view absent from the layout leaves its field null.
		mRLRoot = (RelativeLayout) findViewById(R.id.activity_imagebrowser_topbar);
		mLeftImage = (ImageView) findViewById(R.id.include_title_three_btn_left_image);
		mLeftText = (TextView) findViewById(R.id.include_title_three_tv_left);
		mMiddleText = (TextView) findViewById(R.id.include_title_three_btn_middle_text);
		mRightImage = (ImageView) findViewById(R.id.include_title_three_image_right);
		mRightText = (TextView) findViewById(R.id.include_title_three_tv_right);
		mLine = findViewById(R.id.include_title_three_bottom_line);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		ElteTecActivityManager.finishActivity(this);
	}

}
