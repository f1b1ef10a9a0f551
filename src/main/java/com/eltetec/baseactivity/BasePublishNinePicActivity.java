package com.eltetec.baseactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltetec.R;
import com.eltetec.adapter.AdapterFaceCommon;
import com.eltetec.adapter.DynamicGridViewAdapter;
import com.eltetec.custom.view.ItemViewPostEmoji;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表动态界面的基类：布局 activity_publish_nine_pic，顶部左边取消、右边"发布"，
 * 文字输入框、图片格子和表情面板。点击事件由子类设置。
 */
public class BasePublishNinePicActivity extends BaseActivity {

	/** 表情总数，每页21个 */
	private static final int EMOJI_COUNT = 86;
	private static final int EMOJI_PAGE_SIZE = 21;

	protected DynamicGridViewAdapter adapter = null;
	// 拍照的临时文件名
	protected String localTempImageFileName = "";
	protected EditText mEditPublishContent = null;
	// 表情面板
	protected LinearLayout mLinearEmojiZoom = null;
	protected GridView mMyGridView = null;

	private ViewPager mFacePager = null;
	private RadioGroup mRadioGroupFace = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_nine_pic);
		initTopbar();
		initView();
		initEmoji();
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
		mLinearEmojiZoom = (LinearLayout) findViewById(R.id.activity_publish_nine_pic_emoji_zoom);
		// 发表界面的表情面板不需要发送按钮
		findViewById(R.id.include_layout_emoji_send_button).setVisibility(View.GONE);

		findViewById(R.id.activity_publish_nine_pic_emoji).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLinearEmojiZoom.setVisibility(mLinearEmojiZoom.getVisibility() == View.VISIBLE
								? View.GONE : View.VISIBLE);
					}
				});
	}

	/**
	 * 表情面板：每页21个表情，点击把表情插入输入框
	 */
	private void initEmoji() {
		mFacePager = (ViewPager) findViewById(R.id.include_layout_emoji_facePager);
		mRadioGroupFace = (RadioGroup) findViewById(R.id.include_layout_emoji_radioGroup1);
		int pageCount = (EMOJI_COUNT + EMOJI_PAGE_SIZE - 1) / EMOJI_PAGE_SIZE;
		final ArrayList<View> pages = new ArrayList<View>();
		for (int page = 0; page < pageCount; page++) {
			List<Object> items = new ArrayList<Object>();
			int count = Math.min(EMOJI_PAGE_SIZE, EMOJI_COUNT - page * EMOJI_PAGE_SIZE);
			for (int i = 0; i < count; i++) {
				items.add(page * EMOJI_PAGE_SIZE + i);
			}
			GridView gridView = new GridView(this);
			gridView.setNumColumns(7);
			try {
				gridView.setAdapter(new AdapterFaceCommon(this, items, null,
						ItemViewPostEmoji.class.getConstructor(Context.class), page));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			final int pageIndex = page;
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					insertEmoji(pageIndex * EMOJI_PAGE_SIZE + position);
				}
			});
			pages.add(gridView);
		}
		mFacePager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mFacePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				View radio = mRadioGroupFace.getChildAt(position);
				if (radio instanceof RadioButton) {
					((RadioButton) radio).setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		View first = mRadioGroupFace.getChildAt(0);
		if (first instanceof RadioButton) {
			((RadioButton) first).setChecked(true);
		}
	}

	/**
	 * 在光标处插入表情编码 "[eN]"，输入框里显示成表情图片
	 */
	private void insertEmoji(int index) {
		String code = "[e" + index + "]";
		SpannableString span = new SpannableString(code);
		try {
			int resId = R.drawable.class.getField("e" + index).getInt(null);
			Drawable drawable = getResources().getDrawable(resId);
			int size = (int) (mEditPublishContent.getTextSize() * 1.3f);
			drawable.setBounds(0, 0, size, size);
			span.setSpan(new ImageSpan(drawable), 0, code.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Editable editable = mEditPublishContent.getText();
		editable.insert(Math.max(mEditPublishContent.getSelectionStart(), 0), span);
	}
}
