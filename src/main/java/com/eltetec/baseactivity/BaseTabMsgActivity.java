/*
 * Builds the message tab screen. onCreate inflates activity_tab_msg, hides everything on the
 * inherited top bar except the middle title, and then looks up the header tiles and the list view.
 * The four header tiles (follow, fans, hug, visitor) share one click handler. It clears the tile's
 * new-count badge where that tile has one, and then opens the matching screen. The list, its
 * backing array, the adapter and the two counters are protected, so subclasses reach them
 * directly. onLoad ends a pull-to-refresh or load-more cycle on the list.
 */
package com.eltetec.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.ComeActivity;
import com.eltetec.ConcernActivity;
import com.eltetec.FansActivity;
import com.eltetec.HugActivity;
import com.eltetec.R;
import com.eltetec.adapter.MsgAdapter;
import com.eltetec.bean.BeanMsgList;
import com.eltetec.utils.xlistview.XListView;

import java.util.ArrayList;

/**
 * Acts as its own click listener; initView registers it on each of the four tiles.
 */
public class BaseTabMsgActivity extends BaseActivity implements View.OnClickListener {
	
	protected MsgAdapter mMsgAdapter;
	protected RelativeLayout mRelaGZ = null;
		//关注View
	protected RelativeLayout mRelaVisitor = null;
		//来访View
	protected FrameLayout mFrameFanNewCount = null;
		//粉丝右上角新消息提示
	protected ImageView mImageDoubleCountBg = null;
		//右上角大圆形背景
	protected ImageView mImageSingleCountBg = null;
		//各小圆形背景
	
	protected ImageView mImageFans = null;
		//粉丝图标
	protected TextView mTextFansNewCount = null;
		//粉丝新消息提示
	protected TextView mTextFansSum = null;
		//粉丝数量
	protected RelativeLayout mRelaFans = null;
		//粉丝View
	
	protected FrameLayout mFrameHugNewCount = null;
		//摟抱右上角新消息提示
	protected ImageView mImageHugDoubleCountBg = null;
		//摟抱右上角大圆形背景
	protected ImageView mImageHugSingleCountBg = null;
		//摟抱右上角各小圆形背景
	
	protected ImageView mImageHug = null;
		//摟抱图标
	protected TextView mTextHugCount = null;
		//摟抱数量
	protected TextView mTextHugHintCount= null;
		//摟抱新消息数量
	protected RelativeLayout mRelaHug = null;
		//摟抱View
	
	protected TextView mTextGZCount = null;
		//关注数量
	protected ImageView mImageVisitorHint = null;
		//来访新消息提示
	
	protected  ImageView mImageGZ;
	/**
	 * Looks up the same view id as mImageFans, so both fields refer to one ImageView.
	 */
	protected  ImageView mImageFS;
	/**
	 * Same view id as mImageHug, so setting an image through either field changes the same view.
	 */
	protected  ImageView mImageYB;
	protected  ImageView mImageLF;
	protected XListView mMsgListView = null;
	/**
	 * Starts as an empty list rather than null, so code that adds entries or reads its size needs
	 * no null check.
	 */
	protected ArrayList<BeanMsgList> mArrMsg = new ArrayList<BeanMsgList>();
	protected int mNewsNotifyCount = 0;				
		//各View提示
	protected int mNotifyCount = 0;
		//顶层View提示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTopbar and initView, because every findViewById call
		// searches this content view.
		setContentView(R.layout.activity_tab_msg);
		initTopbar();
		// Placed after initTopbar, because it dereferences the inherited top bar fields, which
		// must already be non-null.
		initTopView();
		initView();
	}
	
	private void initTopView() {
		// Hides both the left and the right controls, so only the middle title remains on the bar.
		mLeftImage.setVisibility(View.GONE);
		mLeftText.setVisibility(View.GONE);
		mRightImage.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
		mMiddleText.setText("消息");
	}
	
	private void initView() {
		mImageGZ = (ImageView) findViewById(R.id.include_msg_top_bar_image_gz);
		mImageFS = (ImageView) findViewById(R.id.include_msg_top_bar_image_fans); 
		mImageYB = (ImageView) findViewById(R.id.include_msg_top_bar_image_hug);
		mImageLF = (ImageView) findViewById(R.id.include_msg_top_bar_linear_visitor_image);
		// Sets the icons of the four tiles in code, replacing whatever images the layout declares.
		mImageGZ.setImageResource(R.drawable.icon_msg_gz);
		mImageFS.setImageResource(R.drawable.icon_msg_fans);
		mImageYB.setImageResource(R.drawable.icon_msg_hug);
		mImageLF.setImageResource(R.drawable.icon_msg_visitor);
		
		mTextGZCount = (TextView) findViewById(R.id.include_msg_top_bar_linear_gz_count);
		mRelaGZ = (RelativeLayout) findViewById(R.id.include_msg_top_bar_linear_gz);
		// Registering this activity routes taps on the follow tile to onClick, which matches on
		// the tile's id.
		mRelaGZ.setOnClickListener(this);
		
		mFrameFanNewCount = (FrameLayout) findViewById(R.id.include_msg_top_bar_frame_fans_frame);
		mImageDoubleCountBg = (ImageView) findViewById(R.id.include_msg_top_bar_frame_fans_double);
		mImageSingleCountBg = (ImageView) findViewById(R.id.include_msg_top_bar_frame_fans_single);
		mTextFansNewCount = (TextView) findViewById(R.id.include_msg_top_bar_linear_fans_hint_count);
		mImageFans = (ImageView) findViewById(R.id.include_msg_top_bar_image_fans);
		mTextFansSum = (TextView) findViewById(R.id.include_msg_top_bar_text_fans_count);
		mRelaFans = (RelativeLayout) findViewById(R.id.include_msg_top_bar_linear_fans);
		mRelaFans.setOnClickListener(this);
		
		mFrameHugNewCount = (FrameLayout) findViewById(R.id.include_msg_top_bar_frame_hug_frame);
		mImageHugDoubleCountBg = (ImageView) findViewById(R.id.include_msg_top_bar_frame_hug_double);
		mImageHugSingleCountBg = (ImageView) findViewById(R.id.include_msg_top_bar_frame_hug_single);
		mImageHug = (ImageView) findViewById(R.id.include_msg_top_bar_image_hug);
		mTextHugCount = (TextView) findViewById(R.id.include_msg_top_bar_linear_hug_count);
		mRelaHug = (RelativeLayout) findViewById(R.id.include_msg_top_bar_linear_hug);
		mRelaHug.setOnClickListener(this);
		
		mRelaVisitor = (RelativeLayout) findViewById(R.id.include_msg_top_bar_linear_visitor);
		mRelaVisitor.setOnClickListener(this);
		mImageVisitorHint = (ImageView) findViewById(R.id.include_msg_top_bar_linear_visitor_hint_count);
		mTextHugHintCount =(TextView)findViewById(R.id.include_msg_top_bar_linear_hug_hint_count);
		mMsgListView = (XListView) findViewById(R.id.activity_tab_msg_listview);
	}
	
	protected void onLoad() {
		// Stops both the refresh and the load-more indicators, so one call completes either kind
		// of request; the refresh label is then set to fixed text meaning just now.
		mMsgListView.stopRefresh();
		mMsgListView.stopLoadMore();
		mMsgListView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per tap; only its target class differs between cases, and no extras
		// are added.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The follow tile has no badge to clear, so this case only launches its screen.
		case R.id.include_msg_top_bar_linear_gz:
			intent.setClass(this, ConcernActivity.class);
			startActivity(intent);
			break;
		case R.id.include_msg_top_bar_linear_fans:
			// The badge is hidden before the new screen starts, so it stays hidden on return
			// unless other code shows it again.
			mFrameFanNewCount.setVisibility(View.GONE);
			intent.setClass(this, FansActivity.class);
			startActivity(intent);
			break;
		case R.id.include_msg_top_bar_linear_hug:
			mFrameHugNewCount.setVisibility(View.GONE);
			intent.setClass(this, HugActivity.class);
			startActivity(intent);
			break;
		case R.id.include_msg_top_bar_linear_visitor:
			mImageVisitorHint.setVisibility(View.GONE);
			intent.setClass(this, ComeActivity.class);
			startActivity(intent);
			break;
		// Taps from any other view fall through and do nothing.
		default:
			break;
		}
	}
}
