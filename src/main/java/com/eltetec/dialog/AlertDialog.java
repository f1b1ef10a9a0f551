/*
 * A centred confirm dialog built in two steps: builder() inflates the layout with every part
 * hidden and sets the width, the setters only record text, listeners and flags, and show() calls
 * setLayout to decide which parts to reveal. builder() must run before any setter.
 */
package com.eltetec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;

/**
 * 居中的确认对话框（不是android.app.AlertDialog）。用法：
 * new AlertDialog(ctx).builder().setMsg(..).setPositiveButton(..).setNegativeButton(..).show()
 * 只设一个按钮时它占满一行；一个都不设时显示一个"确定"按钮，点了关闭。
 */
public class AlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private LinearLayout mLinearBg;
	private TextView mTextTitle;
	private TextView mTextMsg;
	private Button mBtnNeg;
	private Button mBtnPos;
	/**
	 * The divider between the two buttons, shown only when both buttons are set.
	 */
	private View mImageLine;
	private boolean mShowTitle = false;
	private boolean mShowMsg = false;
	private boolean mShowPosBtn = false;
	private boolean mShowNegBtn = false;

	public AlertDialog(Context context) {
		this.mContext = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_alertdialog, null);

		mLinearBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		mTextTitle = (TextView) view.findViewById(R.id.txt_title);
		mTextTitle.setVisibility(View.GONE);
		mTextMsg = (TextView) view.findViewById(R.id.txt_msg);
		mTextMsg.setVisibility(View.GONE);
		mBtnNeg = (Button) view.findViewById(R.id.btn_neg);
		mBtnNeg.setVisibility(View.GONE);
		mBtnPos = (Button) view.findViewById(R.id.btn_pos);
		mBtnPos.setVisibility(View.GONE);
		mImageLine = view.findViewById(R.id.img_line);
		mImageLine.setVisibility(View.GONE);

		mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
		mDialog.setContentView(view);

		// 宽度取屏幕宽的85%
		int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
		mLinearBg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		mShowTitle = true;
		mTextTitle.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mShowMsg = true;
		mTextMsg.setText(msg);
		return this;
	}

	/** 内容文字用深灰色 */
	public AlertDialog setMsgTextColor(Context context) {
		mTextMsg.setTextColor(context.getResources().getColor(R.color.black_style));
		return this;
	}

	/** 确定按钮的文字颜色（颜色值，不是资源ID） */
	public AlertDialog setPositiveBtnTextColor(Context context, int color) {
		mBtnPos.setTextColor(color);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		mShowPosBtn = true;
		// Null or empty text falls back to the default label.
		mBtnPos.setText(text == null || "".equals(text) ? "确定" : text);
		mBtnPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, and a null listener still closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		mShowNegBtn = true;
		mBtnNeg.setText(text == null || "".equals(text) ? "取消" : text);
		mBtnNeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}

	/** 按设置过的内容决定显示哪些控件 */
	private void setLayout() {
		if (mShowTitle) {
			mTextTitle.setVisibility(View.VISIBLE);
		}
		if (mShowMsg) {
			mTextMsg.setVisibility(View.VISIBLE);
		}
		// With no button set, the positive button is given its label, a single shape and a
		// listener that only closes the dialog, so the dialog can always be closed.
		if (!mShowPosBtn && !mShowNegBtn) {
			mBtnPos.setText("确定");
			mBtnPos.setVisibility(View.VISIBLE);
			mBtnPos.setBackgroundResource(R.drawable.alertdialog_single_selector);
			mBtnPos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
		if (mShowPosBtn && mShowNegBtn) {
			mBtnPos.setVisibility(View.VISIBLE);
			mBtnPos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			mBtnNeg.setVisibility(View.VISIBLE);
			mBtnNeg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			mImageLine.setVisibility(View.VISIBLE);
		}
		if (mShowPosBtn && !mShowNegBtn) {
			mBtnPos.setVisibility(View.VISIBLE);
			mBtnPos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		if (!mShowPosBtn && mShowNegBtn) {
			mBtnNeg.setVisibility(View.VISIBLE);
			mBtnNeg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public void show() {
		// setLayout runs on every show, so setters called between shows take effect.
		setLayout();
		mDialog.show();
	}
}
