/*
 * onCreate sets the layout, then runs initTopbar before initView, which configures the top-bar
 * views. The emoji panel is attached last, once mEditPublishContent exists.
 */
package com.eltetec.baseactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.eltetec.R;
import com.eltetec.adapter.DynamicGridViewAdapter;
import com.eltetec.utils.face.FacePanel;


/**
 * 发表动态界面的基类：布局 activity_publish_nine_pic，顶部左边取消、右边"发布"，
 * 文字输入框、图片格子和表情面板。点击事件由子类设置。
 */
public class BasePublishNinePicActivity extends BaseActivity {

	/**
	 * Null until a subclass sets it.
	 */
	protected DynamicGridViewAdapter adapter = null;
	// 拍照的临时文件名
	protected String localTempImageFileName = "";
	protected EditText mEditPublishContent = null;
	// 表情面板
	protected LinearLayout mLinearEmojiZoom = null;
	protected GridView mMyGridView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_nine_pic);
		initTopbar();
		initView();
		FacePanel.initPager(this, mEditPublishContent);
	}

	private void initView() {
		mLeftText.setVisibility(View.GONE);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mMiddleText.setText("发表动态");
		mRightImage.setVisibility(View.GONE);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("发布");

		mEditPublishContent = (EditText) findViewById(R.id.activity_publish_nine_pic_et_content);
		mMyGridView = (GridView) findViewById(R.id.activity_publish_nine_pic_gridview);
		// Only the emoji icon's click is handled in this class; it shows or hides this panel.
		mLinearEmojiZoom = (LinearLayout) findViewById(R.id.activity_publish_nine_pic_emoji_zoom);
		// 发表界面的表情面板不需要发送按钮
		findViewById(R.id.include_layout_emoji_send_button).setVisibility(View.GONE);

		findViewById(R.id.activity_publish_nine_pic_emoji).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the emoji panel: VISIBLE becomes GONE, and GONE or INVISIBLE
						// becomes VISIBLE.
						mLinearEmojiZoom.setVisibility(mLinearEmojiZoom.getVisibility() == View.VISIBLE
								? View.GONE : View.VISIBLE);
					}
				});
	}
}
