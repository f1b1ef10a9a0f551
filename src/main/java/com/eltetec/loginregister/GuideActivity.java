/*
 * Shows a swipeable guide with one page per image in mGuideImages and one dot per page, all built
 * up front in initView. The pager adapter hands out those prebuilt views, and the page-change
 * listener marks the dot matching the selected page. Only the last page shows the start button,
 * which opens LoginActivity and finishes this screen so that back does not return to the guide.
 * Page analytics start in onResume and end in onPause.
 */
package com.eltetec.loginregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltetec.R;
import com.eltetec.baseactivity.BaseLoginAndRegistActivity;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 第一次启动时的向导页，最后一页的按钮进入登录界面。
 */
public class GuideActivity extends BaseLoginAndRegistActivity {

	private final String TAG = "GuideActivity";
	private Context mContext = this;

	/** 向导页的图片 */
	private final int[] mGuideImages = { R.drawable.welcome_1,
			R.drawable.welcome_2, R.drawable.welcome_3 };

	private ViewPager mViewPager = null;
	private LinearLayout mLinearDots = null;
	/**
	 * mArrPages and mArrDots are filled in the same loop, so index i in each list refers to the
	 * same page.
	 */
	private ArrayList<View> mArrPages = new ArrayList<View>();
	private ArrayList<ImageView> mArrDots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mLinearDots = (LinearLayout) findViewById(R.id.guide_ll_dots);

		// With the three images, pages 0 and 1 hide the start button and page 2 shows it with the
		// click listener attached.
		for (int i = 0; i < mGuideImages.length; i++) {
			View page = LayoutInflaterUtils.getInstance(mContext).inflate(
					R.layout.item_guide, null);
			ImageView image = (ImageView) page.findViewById(R.id.guide_iv_image);
			image.setImageResource(mGuideImages[i]);
			Button start = (Button) page.findViewById(R.id.guide_btn_start);
			// 只有最后一页有"立即体验"按钮
			if (i == mGuideImages.length - 1) {
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(new StartClickListener());
			} else {
				start.setVisibility(View.GONE);
			}
			mArrPages.add(page);

			ImageView dot = (ImageView) LayoutInflaterUtils.getInstance(mContext)
					.inflate(R.layout.layout_dot, mLinearDots, false);
			mLinearDots.addView(dot);
			mArrDots.add(dot);
		}
		mViewPager.setAdapter(new GuidePagerAdapter());
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// The pager starts at page 0, so the first dot is marked here before any swipe happens.
		setCurrentDot(0);
	}

	/**
	 * Selects only the dot whose index equals position and clears all others; a position outside
	 * the list clears every dot.
	 */
	private void setCurrentDot(int position) {
		for (int i = 0; i < mArrDots.size(); i++) {
			mArrDots.get(i).setSelected(i == position);
		}
	}

	/**
	 * 进入登录界面
	 */
	class StartClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.v(TAG, "----------toLoginActivity");
			Intent it = new Intent(mContext, LoginActivity.class);
			startActivity(it);
			// Finishing removes the guide from the back stack, so back from login leaves the app
			// instead of returning here.
			finish();
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setCurrentDot(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mArrPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough to match a view to its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt page for this position; pages are reused and never re-inflated.
			container.addView(mArrPages.get(position));
			return mArrPages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the same prebuilt view so it can be added again when the page scrolls back
			// into range.
			container.removeView(mArrPages.get(position));
		}
	}
}
