/*
 * Shows a bottom-anchored list of text options with an optional title and a cancel row. builder()
 * must run first because it inflates the layout and creates the Dialog that the other setters use.
 * Items are only collected by addSheetItem; show() turns them into rows, each of which dismisses
 * the dialog and reports its 1-based position to its own listener.
 */
package com.eltetec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕底部弹出的选项菜单。用法：new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show()
 */
public class ActionSheetDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTextTitle;
	private TextView mTextCancel;
	private LinearLayout mLinearContent;
	private ScrollView mScrollContent;
	private boolean mShowTitle = false;
	private List<SheetItem> mSheetItemList;
	private int mScreenHeight;

	public ActionSheetDialog(Context context) {
		this.mContext = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Screen height is read once here and later caps the list height.
		mScreenHeight = dm.heightPixels;
	}

	/**
	 * 创建对话框，其他方法都要在这之后调用
	 */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_actionsheet, null);
		view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);

		mScrollContent = (ScrollView) view.findViewById(R.id.sLayout_content);
		mLinearContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
		mTextTitle = (TextView) view.findViewById(R.id.txt_title);
		mTextCancel = (TextView) view.findViewById(R.id.txt_cancel);
		mTextCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
		mDialog.setContentView(view);
		Window dialogWindow = mDialog.getWindow();
		// Anchored to the bottom-left with zero offsets; together with the minimum width above the
		// sheet spans the screen's full width.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		mShowTitle = true;
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个选项
	 *
	 * @param strItem 选项文字
	 * @param color 选项文字颜色，null为蓝色
	 * @param listener 点击后回调，which从1开始
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		// The list is created lazily, and setSheetItems treats null the same as empty.
		if (mSheetItemList == null) {
			mSheetItemList = new ArrayList<SheetItem>();
		}
		mSheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/** 按选项生成各行 */
	private void setSheetItems() {
		if (mSheetItemList == null || mSheetItemList.size() <= 0) {
			return;
		}
		int size = mSheetItemList.size();

		// 选项太多时限制高度，超出部分滚动
		if (size >= 7) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScrollContent.getLayoutParams();
			params.height = mScreenHeight / 2;
			mScrollContent.setLayoutParams(params);
		}

		// Counts from 1 so the index passed to listeners starts at 1.
		for (int i = 1; i <= size; i++) {
			final int index = i;
			SheetItem sheetItem = mSheetItemList.get(i - 1);
			final OnSheetItemClickListener listener = sheetItem.itemClickListener;

			TextView textView = new TextView(mContext);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);

			// 背景：有标题时最上面一行接着标题
			if (size == 1) {
				textView.setBackgroundResource(mShowTitle ? R.drawable.actionsheet_bottom_selector
						: R.drawable.actionsheet_single_selector);
			} else if (i == 1) {
				textView.setBackgroundResource(mShowTitle ? R.drawable.actionsheet_middle_selector
						: R.drawable.actionsheet_top_selector);
			} else if (i < size) {
				textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			} else {
				textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			}

			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			textView.setTextColor(mContext.getResources().getColor(color.getColorRes()));

			float scale = mContext.getResources().getDisplayMetrics().density;
			// 45 dp rounded to pixels: density 3 gives 135.5, cast to 135.
			int height = (int) (45 * scale + 0.5f);
			textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before calling back, so the listener runs with the sheet already
					// closing.
					mDialog.dismiss();
					if (listener != null) {
						listener.onClick(index);
					}
				}
			});
			mLinearContent.addView(textView);
		}
	}

	public void show() {
		// Clears earlier rows so showing again does not duplicate them; the item list itself is
		// kept.
		mLinearContent.removeAllViews();
		setSheetItems();
		mDialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue), Red(R.color.actionsheet_red);

		private int mColorRes;

		SheetItemColor(int colorRes) {
			this.mColorRes = colorRes;
		}

		public int getColorRes() {
			return mColorRes;
		}
	}
}
