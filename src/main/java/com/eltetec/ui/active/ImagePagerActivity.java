/*
 * Full-screen viewer that swipes through a list of picture URLs. onCreate reads the extras and
 * clamps the start index. It then attaches an adapter that builds one ImageView per page and
 * removes it again when the page is destroyed. Each page takes its bitmap from the shared
 * AsyncImageBufferLoader cache or loads it asynchronously, and it uses the view's tag to ignore
 * results that arrive late. showPage keeps the title counter and the caption below in step with
 * the page selected.
 */
package com.eltetec.ui.active;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.comm.StringUtil;

/**
 * 大图浏览：左右滑动查看一组图片。
 * Extras: "image_index" (int, the page shown first), "image_urls" (String[]) and "image_content"
 * (String[], one caption per picture, may be empty or missing).
 */
public class ImagePagerActivity extends ActivityProgressBase {

	public static final String mParamImageIndex = "image_index";
	public static final String mParamImageUrls = "image_urls";
	public static final String mParamImageContent = "image_content";

	private ViewPager mPager;
	private TextView mTvContent;
	private String[] mImageUrls;
	private String[] mImageContents;
	private int mIndex = 0;
	private ViewTitle viewTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		mImageUrls = getIntent().getStringArrayExtra(mParamImageUrls);
		mImageContents = getIntent().getStringArrayExtra(mParamImageContent);
		mIndex = getIntent().getIntExtra(mParamImageIndex, 0);
		// With no URLs the pager gets an empty array and shows no pages.
		if (mImageUrls == null) {
			mImageUrls = new String[0];
		}
		// 下标越界时从第一张开始
		if (mIndex < 0 || mIndex >= mImageUrls.length) {
			mIndex = 0;
		}
		mTvContent = (TextView) findViewById(R.id.image_content);
		mPager = (ViewPager) findViewById(R.id.image_pager);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Must come before showPage, which writes to viewTitle.
		initTitle();
		mPager.setCurrentItem(mIndex);
		// Called directly because no page change is reported when the index is already the current
		// page, as with 0, and the title and caption would otherwise stay unset.
		showPage(mIndex);
	}

	private void initTitle() {
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_image_pager);
	}

	/**
	 * 标题显示“第几张/共几张”，下方显示该图的说明
	 */
	private void showPage(int position) {
		if (mImageUrls.length > 0) {
			// For example, position 1 of 4 URLs shows "2/4".
			viewTitle.setBaseTitleSubText((position + 1) + "/" + mImageUrls.length);
		}
		String content = null;
		// Captions may be fewer than the URLs; a page without a caption, or with an empty one,
		// hides the text view.
		if (mImageContents != null && position < mImageContents.length) {
			content = mImageContents[position];
		}
		if (StringUtil.isNull(content)) {
			mTvContent.setVisibility(View.GONE);
		} else {
			mTvContent.setText(content);
			mTvContent.setVisibility(View.VISIBLE);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.default_bg);
			container.addView(imageView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			final String url = mImageUrls[position];
			// An empty URL leaves the placeholder in place.
			if (!StringUtil.isNull(url)) {
				imageView.setTag(url);
				Bitmap bitmap = AsyncImageBufferLoader.getInstance()
						.getBitmapFromCache(url);
				// A cache hit is shown at once without a background load.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					AsyncImageBufferLoader.getInstance().loadDrawable(imageView,
							url, new ImageCallback() {

								@Override
								public void imageLoaded(String imageTag,
										Bitmap bitmap, String imageUrl) {
								}

								@Override
								public void imageLoaded(ImageView imageView,
										Bitmap bitmap, String imageUrl) {
									// 页面已被回收或换了图片时不再设置
									if (imageView != null && bitmap != null
											&& url.equals(imageView.getTag())) {
										imageView.setImageBitmap(bitmap);
									}
								}
							});
				}
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with the addView in instantiateItem so the pager does not keep pages it has
			// discarded.
			container.removeView((View) object);
		}
	}
}
