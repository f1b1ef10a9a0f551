package com.eltetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;

/**
 * 类描述: 全局唯一的加载进度框。createDialog 显示(已有的先关掉), stopProgressDialog 关闭,
 * 没有显示时调用 stopProgressDialog 也不会出错。
 */
public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog mCustomProgressDialog = null;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static void createDialog(Context context, int msgRes) {
		createDialog(context, context.getString(msgRes));
	}

	public static void createDialog(Context context, String msg) {
		stopProgressDialog();
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.ProgressTheme);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tips_loading_msg);
		tvMsg.setText(msg);
		tvMsg.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
		mCustomProgressDialog = dialog;
		dialog.show();
	}

	public static void stopProgressDialog() {
		if (mCustomProgressDialog != null) {
			try {
				mCustomProgressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所在的界面已经关闭
			}
			mCustomProgressDialog = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		if (hasFocus && imageView.getAnimation() == null) {
			imageView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.custom_progressbar));
		}
	}
}
