/*
 * Builds emoji pickers that insert an emoji's code at the cursor of an EditText. initPager fills a
 * ViewPager with 7-column GridViews of 21 items each, all built up front, and keeps the RadioGroup
 * indicator in step with the selected page. A tap there turns page and position into a global
 * index and hands it to insertEmoji, which inserts "[eN]" carrying an ImageSpan. initGrid fills
 * one GridView with every face FaceDate lists and inserts an img tag after passing it through
 * FaceDate.replaceFace. Both use the caller's views, so they run on the UI thread once the layout
 * is set.
 */
package com.eltetec.utils.face;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.AdapterFaceCommon;
import com.eltetec.custom.view.ItemViewPostEmoji;
import com.eltetec.protocol.PtlConstDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 表情面板。点击表情把它的代码插入输入框的光标处, 输入框里显示成表情图片。
 * 新版(单聊、群聊、发表动态)用分页的 include_layout_emoji, 代码写作 "[eN]";
 * 旧版(私信、发表话题)用一个表情格子, 代码是 &lt;img src=".../N.gif"/&gt;。
 */
public class FacePanel {

	/** 表情总数（drawable e0…e85）及每页个数 */
	private static final int EMOJI_COUNT = 86;
	private static final int EMOJI_PAGE_SIZE = 21;

	/**
	 * 新版表情面板：每页 21 个表情，点击把表情插入 editText
	 */
	public static void initPager(Activity activity, final EditText editText) {
		ViewPager facePager = (ViewPager) activity.findViewById(R.id.include_layout_emoji_facePager);
		final RadioGroup radioGroupFace = (RadioGroup) activity.findViewById(R.id.include_layout_emoji_radioGroup1);
		// Ceiling division: (86 + 20) / 21 = 5 pages, with the last one not full.
		int pageCount = (EMOJI_COUNT + EMOJI_PAGE_SIZE - 1) / EMOJI_PAGE_SIZE;
		final ArrayList<View> pages = new ArrayList<View>();
		for (int page = 0; page < pageCount; page++) {
			List<Object> items = new ArrayList<Object>();
			// Number of items on this page; for the last page it is 86 - 4 * 21 = 2. Each item is
			// the emoji's global index.
			int count = Math.min(EMOJI_PAGE_SIZE, EMOJI_COUNT - page * EMOJI_PAGE_SIZE);
			for (int i = 0; i < count; i++) {
				items.add(page * EMOJI_PAGE_SIZE + i);
			}
			GridView gridView = new GridView(activity);
			gridView.setNumColumns(7);
			// If ItemViewPostEmoji has no Context constructor, the grid stays without an adapter,
			// but the click listener below is still set.
			try {
				gridView.setAdapter(new AdapterFaceCommon(activity, items, null,
						ItemViewPostEmoji.class.getConstructor(Context.class), page));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			// Copied to a final local so the listener captures this page's number rather than the
			// loop variable.
			final int pageIndex = page;
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Adds the page's offset to the position within the page, so position 3 on
					// page 2 gives 2 * 21 + 3 = 45.
					insertEmoji(editText, pageIndex * EMOJI_PAGE_SIZE + position);
				}
			});
			pages.add(gridView);
		}
		// Every page view already exists, so the adapter only attaches and detaches them. The key
		// for a page is the view itself, which is why isViewFromObject compares identity.
		facePager.setAdapter(new PagerAdapter() {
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
		facePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The Nth child of the radio group marks page N. A missing child, or one that is
				// not a RadioButton, is ignored.
				View radio = radioGroupFace.getChildAt(position);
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
		// The pager starts on page 0, so the first indicator is checked here.
		View first = radioGroupFace.getChildAt(0);
		if (first instanceof RadioButton) {
			((RadioButton) first).setChecked(true);
		}
	}

	/**
	 * 插入表情编码 "[eN]"，FaceDate 显示时把它换回表情图片
	 */
	private static void insertEmoji(EditText editText, int index) {
		String code = "[e" + index + "]";
		SpannableString span = new SpannableString(code);
		try {
			// The drawable is found by reflection on the field named "e" plus the index. If that
			// field is missing, the exception is logged and the bare code text is inserted without
			// an image.
			int resId = R.drawable.class.getField("e" + index).getInt(null);
			Drawable drawable = editText.getResources().getDrawable(resId);
			// The image is 1.3 times the text size, so 40px text gives a 52px square.
			int size = (int) (editText.getTextSize() * 1.3f);
			drawable.setBounds(0, 0, size, size);
			span.setSpan(new ImageSpan(drawable), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getSelectionStart() gives -1 when the field has no cursor; clamping to 0 makes the
		// insert go at the start in that case.
		editText.getText().insert(Math.max(editText.getSelectionStart(), 0), span);
	}

	/**
	 * 旧版表情格子：全部表情，点击把 img 代码插入 editText
	 */
	public static void initGrid(GridView gridView, final EditText editText) {
		ArrayList<Object> faces = new ArrayList<Object>();
		// Adds one item per face id in FaceDate. Each item is just its index, and the tapped
		// position becomes the number in the image URL.
		int count = FaceDate.getFaceIds().length;
		for (int i = 0; i < count; i++) {
			faces.add(Integer.valueOf(i));
		}
		try {
			gridView.setAdapter(new AdapterCommon(gridView.getContext(), faces, null,
					com.eltetec.adapter.itemview.ItemViewPostEmoji.class.getConstructor(Context.class)));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 5 builds an img tag whose src is PtlConstDef.baseEmojiUrl followed by
				// 5.gif.
				String code = "<img src=\"" + PtlConstDef.baseEmojiUrl + position + ".gif\"/>";
				SpannableStringBuilder face = new SpannableStringBuilder(code);
				FaceDate.replaceFace(face, editText.getContext());
				int start = Math.max(editText.getSelectionStart(), 0);
				editText.getText().insert(start, face);
			}
		});
	}
}
