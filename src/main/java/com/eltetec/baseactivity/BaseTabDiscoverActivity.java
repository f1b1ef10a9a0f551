/*
 * Builds the Discover tab screen from the activity_tab_discover layout: top tab buttons, an
 * auto-advancing ViewPager with indicator dots, three hot group chat rows and six care recommend
 * tiles, filled from bean lists passed in by subclasses. onCreate binds every view. Before
 * initDots and setViewPager are called, mViews and mViewPagerSize must be set. setViewPager starts
 * a background Timer task that counts currentPosition upward, and the page-change listener also
 * writes that counter when the user swipes. The touch listener and the lifecycle methods pause and
 * resume the count through the shared volatile isContinue flag: onStop ends the task, and onResume
 * restarts it once an adapter exists.
 */
package com.eltetec.baseactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.HorizontalScrollViewAdapter;
import com.eltetec.adapter.ViewPagerAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.DiscoverCareRecommendBean;
import com.eltetec.bean.DiscoverHotGroupChatListBean;
import com.eltetec.custom.view.MyHorizontalScrollView;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.face.FaceDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**Discover选项卡Activity的父类
 */

public class BaseTabDiscoverActivity extends BaseActivity{
	private final String TAG = "BaseTabDiscoverActivity";
	
	protected TextView mRadioSquare = null; //"广场"按钮
	
	protected View mLineSquare = null; //"广场"按钮 下面的线
	
	protected TextView mRadioDynamic = null; //"动态"按钮
	
	protected View mLineDynamic = null; //"动态"按钮 下面的线
	
	protected ViewPager mViewPager = null; //顶部的Viewpager
	
	protected LinearLayout mLinearWelDot = null; //欢迎页面显示的小圆点
	
	protected TextView mTextHotChatMore = null;//点击“更多”按钮
	
	protected RelativeLayout mRLHotChatFirst = null; //点击第一个热门群聊
	
	protected ImageView mImageHotGroupChatAvatarOne = null; //热门群聊第一个的头像
	
	protected TextView mTextHotGroupChatNameOne = null; //热门群聊第一个的群名称
	
	protected TextView mTextHotGroupChatLastContentOne = null; //热门群聊第一个的最后一条内容
	
	protected TextView mTextHotGroupChatGroupMemberOne = null; //热门群聊第一个的群成员
	
	protected TextView mTextHotGroupChatGroupHugCountOne = null; //热门群聊第一个的热群量
	

	protected RelativeLayout mRLHotChatTwo = null; //点击第二个热门群聊
	
	protected ImageView mImageHotGroupChatAvatarTwo = null; //热门群聊第二个的头像
	
	protected TextView mTextHotGroupChatNameTwo = null; //热门群聊第二个的群名称
	
	protected TextView mTextHotGroupChatLastContentTwo = null; //热门群聊第二个的最后一条内容
	
	protected TextView mTextHotGroupChatGroupMemberTwo = null; //热门群聊第二个的群成员
	
	protected TextView mTextHotGroupChatGroupHugCountTwo = null; //热门群聊第二个的热群量

	
	protected RelativeLayout mRLHotChatThree = null; //点击第三个热门群聊
	
	protected ImageView mImageHotGroupChatAvatarThree = null; //热门群聊第三个的头像
	
	protected TextView mTextHotGroupChatNameThree = null; //热门群聊第三个的群名称
	
	protected TextView mTextHotGroupChatLastContentThree = null; //热门群聊第三个的最后一条内容
	
	protected TextView mTextHotGroupChatGroupMemberThree = null; //热门群聊第三个的群成员
	
	protected TextView mTextHotGroupChatGroupHugCountThree = null; //热门群聊第三个的热群量

	//关心推荐的全部按钮
	protected TextView mMore = null;
	//关心推荐1左群
	protected RelativeLayout mRelaOneLeft = null;
	protected ImageView mImageOneLeft = null;
	protected TextView mTextOneLeftLabel = null;
	protected TextView mTextOneLeftMemberCount = null;
	//关心推荐1右群
	protected RelativeLayout mRelaOneRight = null;
	protected ImageView mImageOneRight = null;
	protected TextView mTextOneRightLabel = null;
	protected TextView mTextOneRightMemberCount = null;
	//关心推荐2左群
	protected RelativeLayout mRelaTwoLeft = null;
	protected ImageView mImageTwoLeft = null;
	protected TextView mTextTwoLeftLabel = null;
	protected TextView mTextTwoLeftMemberCount = null;
	//关心推荐2右群
	protected RelativeLayout mRelaTwoRight = null;
	protected ImageView mImageTwoRight = null;
	protected TextView mTextTwoRightLabel = null;
	protected TextView mTextTwoRightMemberCount = null;
	//关心推荐3左群
	protected RelativeLayout mRelaThreeLeft = null;
	protected ImageView mImageThreeLeft = null;
	protected TextView mTextThreeLeftLabel = null;
	protected TextView mTextThreeLeftMemberCount = null;
	//关心推荐3右群
	protected RelativeLayout mRelaThreeRight = null;
	protected ImageView mImageThreeRight = null;
	protected TextView mTextThreeRightLabel = null;
	protected TextView mTextThreeRightMemberCount = null;
	
	
	protected HorizontalScrollViewAdapter mAdapter; //横向Adapter

	protected MyHorizontalScrollView mHorizontalScrollView; //自定义HorizontalScrollView

	/**
	 * Indexed by page index, which is the pager position modulo mViews.size(). An entry stays null
	 * when the dot layout has fewer children than mViewPagerSize.
	 */
	protected ImageView[] dots; //存放欢迎页面显示的小圆点
	/**
	 * Dot count. initDots sizes the dots array from it, so it must be set before initDots runs,
	 * and setCurrentDot rejects any position at or above it.
	 */
	protected int mViewPagerSize = 0;

	
	/**
	 * Reset to 0 by initDots, which also marks dot 0 as selected.
	 */
	private int currentIndex; //当前选中的小圆点下标
	/**
	 * Its size is the modulus in onPageSelected, so it must be non-empty once any page is
	 * selected.
	 */
	protected List<View> mViews;//存放要滑动显示的页面
	protected  ViewPagerAdapter mVpAdapter;
	/**
	 * Volatile because the timer thread reads it in its loop condition while the main thread
	 * replaces or clears it in startTimer and onStop.
	 */
	protected volatile Timer mTimer;
	/**
	 * The pager starts at this item, and pages map to dots by position % mViews.size(). For
	 * example, with 3 views, item 50000 maps to dot 50000 % 3 = 2.
	 */
	private static final int initPositon = 50000;
	/**
	 * Static, so one counter is shared by every instance of this class and its subclasses. The
	 * timer thread increments it and onPageSelected overwrites it on the main thread.
	 */
	protected static int currentPosition = initPositon;
	private static boolean isSleep = true;
	/**
	 * Gates the timer loop. Touch down and move clear it, any other touch action sets it again,
	 * onStop clears it and onResume sets it again.
	 */
	private volatile boolean isContinue = true;
		
	/**
	 * Read once, from the application's static field, when the activity object is constructed.
	 */
	protected ImageLoader mImageLoader = GXApplication.mImageLoad;  //程序中的图片加载类对象
	/**
	 * No placeholder images are set, so the view keeps its prior content until the load finishes.
	 * RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
	 */
	protected DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(false) //设置图片开始加载前把ImageView重置状态
	.cacheInMemory(true) //内存缓存
	.cacheOnDisk(true) //磁盘缓存
	.imageScaleType(ImageScaleType.EXACTLY) //将图片缩放到目标尺寸
	.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
	.considerExifParams(true) //考虑图片的EXIF信息
	.build();
	
	
	/**设置Label类型的显示参数
	 */
	protected DisplayImageOptions mOptionsForGxtjPic = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(false) //设置图片开始加载前把ImageView重置状态
	.cacheInMemory(true) //内存缓存
	.cacheOnDisk(true) //磁盘缓存
	.imageScaleType(ImageScaleType.EXACTLY) //将图片缩放到目标尺寸
	.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
	.considerExifParams(true) //考虑图片的EXIF信息
	.build();
	
	
	/**设置群聊类型的显示参数
	 */
	protected DisplayImageOptions mOptionsForChatGroupPic = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.default_chat_group) //设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.default_chat_group) //设置图片加载/解码过程中错误时候显示的图片
	.showImageOnLoading(R.drawable.default_chat_group) //设置图片在下载期间显示的图片
	.resetViewBeforeLoading(false) //设置图片开始加载前把ImageView重置状态
	.cacheInMemory(true) //内存缓存
	.cacheOnDisk(true) //磁盘缓存
	.imageScaleType(ImageScaleType.EXACTLY) //将图片缩放到目标尺寸
	.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
	.considerExifParams(true) //考虑图片的EXIF信息
	.build();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before setContentView, as Android requires for activities.
		super.onCreate(savedInstanceState);
		// initView looks up views in this content view, so setContentView has to come before it;
		// otherwise every field would stay null.
		setContentView(R.layout.activity_tab_discover);
		
		//初始化各种对象
		initView();
		
	}

	/**启动计时器
	 */
	private void startTimer(){
		// The cached pages and the server's pages both come here: a second counting task would
		// advance the pages twice as fast (with two pages, always onto the same one).
		if (mTimer == null) {
		mTimer = new Timer();
		// The task compares against this captured instance rather than testing for null. After
		// onStop clears the field and a later startTimer creates a new Timer, the old loop sees a
		// different object and returns, so only one loop keeps counting.
		final Timer timer = mTimer;
		// The first pass starts 4000 ms after scheduling, giving the first page that long before
		// the count begins.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task is scheduled once, 4000 ms after start, and returns once mTimer no longer
				// refers to its timer. Each pass where isContinue is true advances currentPosition
				// by one and then waits 3000 ms.
				while(mTimer == timer){
					if(isContinue){
						currentPosition++;
						sleep(3000);
					}
				}
			}
		}, 4000);
		}
	}

	/**设置ViewPager并启动计时器
	 */
	protected void setViewPager(){
		// Runs before the adapter is set. Because of the null check in startTimer, calling
		// setViewPager a second time builds a new adapter but keeps the running counting task.
		startTimer();
		mVpAdapter = new ViewPagerAdapter(mViews);
		mViewPager.setAdapter(mVpAdapter); //设置Adapter
		// The listener maps each selected position back to a dot and records it in
		// currentPosition.
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setCurrentItem(initPositon); //设置viewPager当前页对象
		// Touches pause and resume the counting task through isContinue.
		mViewPager.setOnTouchListener(new MyTouchListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop ended the counting task; it starts again when the page is shown again
		isContinue = true;
		// mVpAdapter is non-null only after setViewPager has run. The first onResume after
		// onCreate therefore starts no task, and the task only restarts on resumes that follow a
		// completed setViewPager.
		if (mVpAdapter != null) {
			startTimer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Timer.cancel() does not stop a task that is already running, so clearing mTimer is
		// what ends its loop. The null check makes a second onStop() a no-op.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
			// onResume sets the flag back to true before any restart.
			isContinue = false;
		}
	}
	
	/**绑定各个控件
	 */
	private void initView(){

		// Each cast assumes the view type declared in activity_tab_discover. findViewById returns
		// null for an id that is not in the content view.
		mRadioSquare = (TextView)findViewById(R.id.include_discover_top_bar_radio_square);

		mLineSquare = findViewById(R.id.include_discover_top_bar_square_line);

		mRadioDynamic = (TextView)findViewById(R.id.include_discover_top_bar_radio_dynamic);

		mLineDynamic = findViewById(R.id.include_discover_top_bar_dynamic_line);

		mViewPager = (ViewPager)findViewById(R.id.include_discover_top_viewpager_view);

		mLinearWelDot = (LinearLayout)findViewById(R.id.include_discover_top_viewpager_ll_welcome_dot);

		//热门群聊第一个群
		mTextHotChatMore =(TextView)findViewById(R.id.include_hot_group_chat_more);
		
		mRLHotChatFirst =(RelativeLayout)findViewById(R.id.include_hot_group_chat_first_rl);

		mImageHotGroupChatAvatarOne= (ImageView)findViewById(R.id.include_hot_group_chat_image_avatar_one);
		
		mTextHotGroupChatNameOne =(TextView)findViewById(R.id.include_hot_group_chat_text_group_name_one);
		
		mTextHotGroupChatLastContentOne = (TextView)findViewById(R.id.include_hot_group_chat_text_group_chat_content_one);
		
		mTextHotGroupChatGroupMemberOne  = (TextView)findViewById(R.id.include_hot_group_chat_text_member_count_one);
		
		mTextHotGroupChatGroupHugCountOne  = (TextView)findViewById(R.id.include_hot_group_chat_text_hug_count_one);
		
		//热门群聊第二个群
		mRLHotChatTwo =(RelativeLayout)findViewById(R.id.include_hot_group_chat_two_rl);

		mImageHotGroupChatAvatarTwo = (ImageView)findViewById(R.id.include_hot_group_chat_image_avatar_two);
		
		mTextHotGroupChatNameTwo =(TextView)findViewById(R.id.include_hot_group_chat_text_group_name_two);
		
		mTextHotGroupChatLastContentTwo = (TextView)findViewById(R.id.include_hot_group_chat_text_group_chat_content_two);
		
		mTextHotGroupChatGroupMemberTwo  = (TextView)findViewById(R.id.include_hot_group_chat_text_member_count_two);
		
		mTextHotGroupChatGroupHugCountTwo  = (TextView)findViewById(R.id.include_hot_group_chat_text_hug_count_two);

		
		//热门群聊第三个群
		mRLHotChatThree =(RelativeLayout)findViewById(R.id.include_hot_group_chat_three_rl);

		mImageHotGroupChatAvatarThree =(ImageView)findViewById(R.id.include_hot_group_chat_image_avatar_three);
		
		mTextHotGroupChatNameThree  = (TextView)findViewById(R.id.include_hot_group_chat_text_group_name_three);
		
		mTextHotGroupChatLastContentThree =(TextView)findViewById(R.id.include_hot_group_chat_text_group_chat_content_three);
		
		mTextHotGroupChatGroupMemberThree = (TextView)findViewById(R.id.include_hot_group_chat_text_member_count_three);
		
		mTextHotGroupChatGroupHugCountThree = (TextView)findViewById(R.id.include_hot_group_chat_text_hug_count_three);

		
		//关心推荐的全部按钮
		mMore = (TextView)findViewById(R.id.include_care_recommend_more);

		//关心推荐1左群
		mRelaOneLeft = (RelativeLayout) findViewById(R.id.include_care_recommend_bg_one_left_rl);
		mImageOneLeft = (ImageView) findViewById(R.id.include_care_recommend_bg_one_left);
		mTextOneLeftLabel = (TextView) findViewById(R.id.include_care_recommend_text_name_one_left);
		mTextOneLeftMemberCount = (TextView) findViewById(R.id.include_care_recommend_member_count_one_left);

		//关心推荐1右群
		mRelaOneRight= (RelativeLayout) findViewById(R.id.include_care_recommend_bg_one_right_rl);
		mImageOneRight = (ImageView) findViewById(R.id.include_care_recommend_bg_one_right);
		mTextOneRightLabel = (TextView) findViewById(R.id.include_care_recommend_text_name_one_right);
		mTextOneRightMemberCount = (TextView) findViewById(R.id.include_care_recommend_member_count_one_right);

		//关心推荐2左群
		mRelaTwoLeft= (RelativeLayout) findViewById(R.id.include_care_recommend_bg_two_left_rl);
		mImageTwoLeft = (ImageView) findViewById(R.id.include_care_recommend_bg_two_left);
		mTextTwoLeftLabel = (TextView) findViewById(R.id.include_care_recommend_text_name_two_left);
		mTextTwoLeftMemberCount = (TextView) findViewById(R.id.include_care_recommend_member_count_two_left);

		//关心推荐2右群
		mRelaTwoRight= (RelativeLayout) findViewById(R.id.include_care_recommend_bg_two_right_rl);
		mImageTwoRight = (ImageView) findViewById(R.id.include_care_recommend_bg_two_right);
		mTextTwoRightLabel = (TextView) findViewById(R.id.include_care_recommend_text_name_two_right);
		mTextTwoRightMemberCount = (TextView) findViewById(R.id.include_care_recommend_member_count_two_right);

		//关心推荐3左群
		mRelaThreeLeft= (RelativeLayout) findViewById(R.id.include_care_recommend_bg_three_left_rl);
		mImageThreeLeft = (ImageView) findViewById(R.id.include_care_recommend_bg_three_left);
		mTextThreeLeftLabel = (TextView) findViewById(R.id.include_care_recommend_text_name_three_left);
		mTextThreeLeftMemberCount = (TextView) findViewById(R.id.include_care_recommend_member_count_three_left);

		//关心推荐3右群
		mRelaThreeRight= (RelativeLayout) findViewById(R.id.include_care_recommend_bg_three_right_rl);
		mImageThreeRight = (ImageView) findViewById(R.id.include_care_recommend_bg_three_right);
		mTextThreeRightLabel = (TextView) findViewById(R.id.include_care_recommend_text_name_three_right);
		mTextThreeRightMemberCount = (TextView) findViewById(R.id.include_care_recommend_member_count_three_right);

		//为了实现正方形图片，而设置
		setCareRecommendView(mImageOneLeft);
		// Together with the call just above, this sizes each of the six recommend tiles to the
		// same square edge before any image is loaded into them.
		setCareRecommendView(mImageOneRight);
		setCareRecommendView(mImageTwoLeft);
		setCareRecommendView(mImageTwoRight);
		setCareRecommendView(mImageThreeLeft);
		setCareRecommendView(mImageThreeRight);

	}

	/**设置当前选中的viewpager状态
	 */
	private void setCurrentDot(int position) {
		// Rejects out-of-range positions and missing dots. For example, with mViewPagerSize 4,
		// position 4 returns without changing any dot. A null entry at either the new or the
		// current index also returns, so currentIndex is left unchanged.
		if (position < 0 || position > mViewPagerSize - 1
				|| dots[position] == null || dots[currentIndex] == null) {//当次选中的位置不合法，则直接返回
			return;
		}
		// The previously selected dot is re-enabled, and the selected one is shown by disabling
		// it (so a position equal to currentIndex stays marked).
		dots[currentIndex].setEnabled(true); //可用
		// The selected dot is shown in its disabled state. If position equals currentIndex, the
		// second call wins and the dot stays marked.
		dots[position].setEnabled(false); //不可用

		// The next selection re-enables this dot.
		currentIndex = position;
	}

	/**绑定小圆点
	 */
	protected void initDots() {
		// Looks up the same layout id as mLinearWelDot, but this lookup runs at the time of the
		// call.
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.include_discover_top_viewpager_ll_welcome_dot);
		// A new array each call, so earlier dot references and their states are dropped.
		dots = new ImageView[mViewPagerSize];

		for (int i = 0; i < mViewPagerSize; i++) {
			Log.v(TAG, "mLinearLayout----"+ mLinearLayout);
			Log.v(TAG, "mLinearLayout.getChildAt(i)----"+ mLinearLayout.getChildAt(i));
			// getChildAt returns null past the child count, so entries beyond the layout's dots
			// stay null, and setCurrentDot skips those positions.
			if (mLinearLayout.getChildAt(i) != null) {
				dots[i] = (ImageView) mLinearLayout.getChildAt(i);
				// The tag records the dot's index.
				dots[i].setTag(i);
				dots[i].setEnabled(true);
			}
		}
		currentIndex = 0;
		// The length check avoids reading index 0 of an empty array when mViewPagerSize is 0.
		if (dots.length != 0) {
			// If dots[0] is null because the layout has no children, this call throws.
			dots[currentIndex].setEnabled(false);
		}
	}

	/**设置热门群聊集合中的具体数据
	 */
	protected void setHotGroupChatData(
			ArrayList<DiscoverHotGroupChatListBean> hotGroupChatData) {
		// Fills up to three rows in list order. Each nested size check reaches the next row only
		// when the list holds that element, so rows beyond the list size keep whatever they showed
		// before. A null or empty list changes nothing.
		if(hotGroupChatData != null&& hotGroupChatData.size() > 0){
			DiscoverHotGroupChatListBean hotGroupChat = hotGroupChatData.get(0);
			mImageLoader.displayImage(hotGroupChat.getGroupImage(), mImageHotGroupChatAvatarOne,mOptionsForChatGroupPic);
			mTextHotGroupChatNameOne.setText(hotGroupChat.getGroupName());
			Log.v(TAG, "!!!!!!!!!!!!!-------"+hotGroupChat.getLastContent());
			// The last content is classified by its suffix. ".amr" shows the voice label. ".jpg",
			// ".png", ".JPG", ".JPEG" and ".PNG" show the picture label. Any other content goes to
			// FaceDate.setface. The same rule repeats for rows two and three.
			if(hotGroupChat.getLastContent().endsWith(".amr")){
				mTextHotGroupChatLastContentOne.setText("[语音]");
			}else if(hotGroupChat.getLastContent().endsWith(".jpg") ||hotGroupChat.getLastContent().endsWith(".png") ||
					hotGroupChat.getLastContent().endsWith(".JPG") ||hotGroupChat.getLastContent().endsWith(".JPEG")||
					hotGroupChat.getLastContent().endsWith(".PNG")){
				mTextHotGroupChatLastContentOne.setText("[图片]");
			}else{
				// Receives the text view, the raw content and this activity as its context.
				FaceDate.setface(mTextHotGroupChatLastContentOne,hotGroupChat.getLastContent(), this);
			}
			// Concatenating with "" yields a String, so the CharSequence overload of setText is
			// used rather than setText(int), which takes a string resource id.
			mTextHotGroupChatGroupMemberOne.setText(hotGroupChat.getMemberCount()+"");
			mTextHotGroupChatGroupHugCountOne.setText(hotGroupChat.getHugCount()+"");
			
			// Row two is filled only when the list holds at least two entries.
			if(hotGroupChatData.size() > 1){
				DiscoverHotGroupChatListBean hotGroupChatTwo = hotGroupChatData.get(1);
				mImageLoader.displayImage(hotGroupChatTwo.getGroupImage(), mImageHotGroupChatAvatarTwo,mOptionsForChatGroupPic);
				mTextHotGroupChatNameTwo.setText(hotGroupChatTwo.getGroupName());
				if(hotGroupChatTwo.getLastContent().endsWith(".amr")){
					mTextHotGroupChatLastContentTwo.setText("[语音]");
				}else if(hotGroupChatTwo.getLastContent().endsWith(".jpg")||hotGroupChatTwo.getLastContent().endsWith(".png") ||
						hotGroupChatTwo.getLastContent().endsWith(".JPG") ||hotGroupChatTwo.getLastContent().endsWith(".JPEG")||
						hotGroupChatTwo.getLastContent().endsWith(".PNG")){
					mTextHotGroupChatLastContentTwo.setText("[图片]");
				}else{
					FaceDate.setface(mTextHotGroupChatLastContentTwo,hotGroupChatTwo.getLastContent(), this);
				}
				mTextHotGroupChatGroupMemberTwo.setText(hotGroupChatTwo.getMemberCount()+"");
				mTextHotGroupChatGroupHugCountTwo.setText(hotGroupChatTwo.getHugCount()+"");
				
				// Row three is filled only when the list holds at least three entries; entries
				// past the third are ignored.
				if(hotGroupChatData.size() > 2){
					DiscoverHotGroupChatListBean hotGroupChatThree = hotGroupChatData.get(2);
					mImageLoader.displayImage(hotGroupChatThree.getGroupImage(), mImageHotGroupChatAvatarThree,mOptionsForChatGroupPic);
					mTextHotGroupChatNameThree.setText(hotGroupChatThree.getGroupName());
					if(hotGroupChatThree.getLastContent().endsWith(".amr")){
						mTextHotGroupChatLastContentThree.setText("[语音]");
					}else if(hotGroupChatThree.getLastContent().endsWith(".jpg") ||
							hotGroupChatThree.getLastContent().endsWith(".png") ||
							hotGroupChatThree.getLastContent().endsWith(".JPG") ||
							hotGroupChatThree.getLastContent().endsWith(".JPEG")||
							hotGroupChatThree.getLastContent().endsWith(".PNG")){
						mTextHotGroupChatLastContentThree.setText("[图片]");
					}else{
						FaceDate.setface(mTextHotGroupChatLastContentThree,hotGroupChatThree.getLastContent(), this);
					}
					mTextHotGroupChatGroupMemberThree.setText(hotGroupChatThree.getMemberCount()+"");
					mTextHotGroupChatGroupHugCountThree.setText(hotGroupChatThree.getHugCount()+"");
				}
			}
		}

	}
	
	/**设置关心推荐集合中的标签类型
	 */
	protected void setCareRecommendData(
			ArrayList<DiscoverCareRecommendBean> tempCareRecommendData) {
		
		// Fills the six tiles in the order one-left, one-right, two-left, two-right, three-left,
		// three-right. Each "!= n" check is reached only after the earlier ones passed, so it
		// amounts to size > n. For example, a list of 3 fills one-left, one-right and two-left and
		// leaves the other three tiles as they were. Entries past the sixth are never read.
		if(tempCareRecommendData != null && tempCareRecommendData.size() != 0){
			
			DiscoverCareRecommendBean careRecom = tempCareRecommendData.get(0);
			Log.v(TAG, "IconSmallImg======"+careRecom.getIconSmallImg());
			// Uses mOptionsForGxtjPic, which sets no placeholder images.
			mImageLoader.displayImage(careRecom.getIconSmallImg(), mImageOneLeft,mOptionsForGxtjPic);
			mTextOneLeftLabel.setText(careRecom.getLabelName());
			// Concatenating with "" yields a String, so the CharSequence overload of setText is
			// used.
			mTextOneLeftMemberCount.setText(careRecom.getMemberCount()+"");
			
			if(tempCareRecommendData.size() != 1){
				DiscoverCareRecommendBean careRecom1 = tempCareRecommendData.get(1);
				mImageLoader.displayImage(careRecom1.getIconSmallImg(), mImageOneRight,mOptionsForGxtjPic);
				mTextOneRightLabel.setText(careRecom1.getLabelName());
				mTextOneRightMemberCount.setText(careRecom1.getMemberCount()+"");
				
				if(tempCareRecommendData.size() != 2){
					DiscoverCareRecommendBean careRecom2 = tempCareRecommendData.get(2);
					mImageLoader.displayImage(careRecom2.getIconSmallImg(), mImageTwoLeft,mOptionsForGxtjPic);
					mTextTwoLeftLabel.setText(careRecom2.getLabelName());
					mTextTwoLeftMemberCount.setText(careRecom2.getMemberCount()+"");
					
					if(tempCareRecommendData.size() != 3){
						DiscoverCareRecommendBean careRecom3 = tempCareRecommendData.get(3);
						mImageLoader.displayImage(careRecom3.getIconSmallImg(), mImageTwoRight,mOptionsForGxtjPic);
						mTextTwoRightLabel.setText(careRecom3.getLabelName());
						mTextTwoRightMemberCount.setText(careRecom3.getMemberCount()+"");
						
						if(tempCareRecommendData.size() != 4){
							DiscoverCareRecommendBean careRecom4 = tempCareRecommendData.get(4);
							mImageLoader.displayImage(careRecom4.getIconSmallImg(), mImageThreeLeft,mOptionsForGxtjPic);
							mTextThreeLeftLabel.setText(careRecom4.getLabelName());
							mTextThreeLeftMemberCount.setText(careRecom4.getMemberCount()+"");
							
							if(tempCareRecommendData.size() != 5){
								DiscoverCareRecommendBean careRecom5 = tempCareRecommendData.get(5);
								mImageLoader.displayImage(careRecom5.getIconSmallImg(), mImageThreeRight,mOptionsForGxtjPic);
								mTextThreeRightLabel.setText(careRecom5.getLabelName());
								mTextThreeRightMemberCount.setText(careRecom5.getMemberCount()+"");
								
							}
						}
						
					}
				}
				
			}
			
		}
		
	}
	
	
	/** 设置页卡切换监听
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			
			// Maps the pager position onto a dot index. For example, with 3 views, position 50001
			// gives 50001 % 3 = 0, so dot 0 is marked.
			setCurrentDot(position % mViews.size());
			// Overwriting the shared counter keeps it in step with user swipes, so the timer's
			// next increment counts on from the page now shown.
			currentPosition = position;  //当前位置
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** ViewPager的触摸监听
	 */
	class MyTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Counting pauses as soon as a finger touches the pager.
				isContinue = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Counting also stays paused while the finger is dragging.
				isContinue = false;
				break;
			default:
				// Any other action, such as the finger lifting or the gesture being cancelled,
				// lets the timer loop count again.
				isContinue = true;
				isSleep = true;
				break;
			}

			// Returning false leaves the event unconsumed, so the ViewPager still receives it and
			// handles the swipe itself.
			return false;
		}

	}
	/**sleep封装的函数
	 * @param  time
	 */
	private void sleep(long time) {
		try {
			// An interruption or any other exception is caught and printed, and the call then
			// returns early, so that pass of the timer loop waits less than the full time.
			Thread.sleep(time);
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**关心推荐的各个方块设置成为正方形
	 */
	private void setCareRecommendView(ImageView image) {
		// The cast assumes the image's parent is a RelativeLayout. Width and height get the same
		// value, which makes the tile square.
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) image.getLayoutParams();
		params1.width = getSinglePicHeigh();
		params1.height = getSinglePicHeigh();
		image.setLayoutParams(params1);
	}
	

	/**关心推荐图片加载通用的图片高度
	 * @ return  获得的高度
	 */
	private int getSinglePicHeigh(){
		// Half the screen width after subtracting 25, using integer division. For example, a width
		// of 1080 gives (1080 - 25) / 2 = 1055 / 2 = 527 pixels for both the width and the height
		// of each tile.
		return (GXApplication.mScreenWidth-25)/2;
	}
	
	
	
}
