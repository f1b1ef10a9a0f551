/*
 * A bottom share sheet with five platform buttons, an optional report or delete row and a cancel
 * row. The position, object type and ID given to the constructor are passed back unchanged,
 * together with the chosen index, through ReportShareListener. builder() must run before the
 * setters and show().
 */
package com.eltetec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltetec.R;

/**
 * 从屏幕底部弹出的分享菜单：五个分享平台，下面一行是举报/删除，最后是取消。
 * 点击结果通过ReportShareListener交回调用方，index: 0举报或删除 1新浪微博 2微信 3朋友圈 4QQ 5QQ空间
 */
public class ActionSheetShareDialog implements View.OnClickListener {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTextTitle;
	private TextView mTextReport;

	/** 分享的是哪一条：列表位置、对象类型和ID，回调时原样带回 */
	private int mPos;
	private int mObjType;
	private int mObjID;

	private ReportShareListener mReportListener = null;

	public ActionSheetShareDialog(Context context, int pos, int objType, int objID) {
		this.mContext = context;
		this.mPos = pos;
		this.mObjType = objType;
		this.mObjID = objID;
	}

	/**
	 * Every button in the layout uses this object as its click listener; onClick tells them apart
	 * by view ID.
	 */
	public ActionSheetShareDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_actionsheet_share, null);
		view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);

		mTextTitle = (TextView) view.findViewById(R.id.txt_title);
		mTextReport = (TextView) view.findViewById(R.id.txt_report);
		mTextReport.setOnClickListener(this);
		view.findViewById(R.id.share_sina).setOnClickListener(this);
		view.findViewById(R.id.share_weixin_friends).setOnClickListener(this);
		view.findViewById(R.id.share_weixin_friend_ground).setOnClickListener(this);
		view.findViewById(R.id.share_qq).setOnClickListener(this);
		view.findViewById(R.id.share_qzone).setOnClickListener(this);
		view.findViewById(R.id.txt_cancel).setOnClickListener(this);

		mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
		mDialog.setContentView(view);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetShareDialog setTitle(String title) {
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(title);
		return this;
	}

	public ActionSheetShareDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetShareDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 设置底部一行（举报、删除）的文字和颜色值
	 */
	public ActionSheetShareDialog setBottomText(String text, int color) {
		// Makes the row visible and sets a color value, not a resource ID.
		mTextReport.setVisibility(View.VISIBLE);
		mTextReport.setText(text);
		mTextReport.setTextColor(color);
		return this;
	}

	/** 不显示底部一行 */
	public ActionSheetShareDialog setReportTextGone() {
		mTextReport.setVisibility(View.GONE);
		return this;
	}

	public void show() {
		mDialog.show();
	}

	/** 可以在show()之后设置，点击时才读取 */
	public void setmReportListener(ReportShareListener reportListener) {
		this.mReportListener = reportListener;
	}

	@Override
	public void onClick(View v) {
		int index;
		switch (v.getId()) {
		case R.id.txt_report:
			index = 0;
			break;
		case R.id.share_sina:
			index = 1;
			break;
		case R.id.share_weixin_friends:
			index = 2;
			break;
		case R.id.share_weixin_friend_ground:
			index = 3;
			break;
		case R.id.share_qq:
			index = 4;
			break;
		case R.id.share_qzone:
			index = 5;
			break;
		// Any other ID, which is only the cancel row, just closes the sheet without calling the
		// listener.
		default:// 取消
			mDialog.dismiss();
			return;
		}
		// Dismisses first, then reports; a null listener means clicks only close the sheet.
		mDialog.dismiss();
		if (mReportListener != null) {
			mReportListener.postReportListener(index, mPos, mObjType, mObjID);
		}
	}

	public interface ReportShareListener {
		void postReportListener(int index, int pos, int objType, int objID);
	}
}
