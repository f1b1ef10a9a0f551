/*
 * A bottom sheet, built in code, for choosing a gender. Choosing male or female sends code 2 or 1
 * with change type 2 through ProvinceAndCityListTask and closes the dialog at once; when the
 * reply's resultCode is 200 the callback updates the shared user in GXApplication and passes the
 * Chinese label to PriorityListener, otherwise it shows the server message or a general error.
 */
package com.eltetec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.ProvinceAndCityListTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料里选择性别的对话框。选中后提交服务器（修改类型2），成功后更新本地用户并把"男"/"女"交给PriorityListener
 */
public class PInfoGenderDialog extends Dialog implements View.OnClickListener {
	private final String TAG = "PInfoGenderDialog";

	/** 修改资料接口里性别的类型号 */
	private static final int TYPE_SEX = 2;

	/** 性别代码：1女 2男，和UsersItem.SEX_FEMALE/SEX_MALE一致 */
	private static final int SEX_FEMALE = 1;
	private static final int SEX_MALE = 2;

	private Context mContext;
	private PriorityListener mListener;
	private TextView mTextMale;
	private TextView mTextFemale;
	private TextView mTextCancel;

	public PInfoGenderDialog(Context context, PriorityListener listener) {
		super(context, R.style.ActionSheetDialogStyle);
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Each row is 45 dp rounded to pixels, for example 135 px at density 3.
		int rowHeight = (int) (45 * scale + 0.5f);

		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);

		TextView title = createRow("选择性别", rowHeight);
		title.setTextColor(mContext.getResources().getColor(R.color.actionsheet_gray));
		title.setTextSize(13);
		title.setBackgroundResource(R.drawable.actionsheet_top_normal);
		root.addView(title);

		mTextMale = createRow("男", rowHeight);
		mTextMale.setBackgroundResource(R.drawable.actionsheet_middle_selector);
		mTextMale.setOnClickListener(this);
		root.addView(mTextMale);

		mTextFemale = createRow("女", rowHeight);
		mTextFemale.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
		mTextFemale.setOnClickListener(this);
		root.addView(mTextFemale);

		mTextCancel = createRow("取消", rowHeight);
		mTextCancel.setBackgroundResource(R.drawable.actionsheet_single_selector);
		mTextCancel.setOnClickListener(this);
		// createRow has already set LinearLayout params, so the cast holds and the 8 dp gap takes
		// effect when the row is added.
		LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) mTextCancel.getLayoutParams();
		cancelParams.topMargin = (int) (8 * scale + 0.5f);
		root.addView(mTextCancel);

		setContentView(root);
		Window window = getWindow();
		// Anchored to the bottom-left; the minimum width on the root makes it span the screen.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
	}

	private TextView createRow(String text, int height) {
		TextView textView = new TextView(mContext);
		textView.setText(text);
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(mContext.getResources().getColor(R.color.actionsheet_blue));
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return textView;
	}

	@Override
	public void onClick(View v) {
		if (v == mTextMale) {
			saveSex(SEX_MALE, "男");
		} else if (v == mTextFemale) {
			saveSex(SEX_FEMALE, "女");
		} else {
			// Only the cancel row reaches this branch, because the title row has no listener.
			dismiss();
		}
	}

	/** 提交性别，成功后更新本地用户并通知界面 */
	private void saveSex(final int sex, final String sexLabel) {
		UsersItem usersItem = new UsersItem();
		usersItem.setSex(sex);
		// Only the sex field is set on this new UsersItem; the type number tells the request which
		// field changes.
		ProvinceAndCityListTask task = new ProvinceAndCityListTask(mContext, usersItem, TYPE_SEX);
		task.setmCityListCallBack(new ProvinceAndCityListTask.CityListCallBack() {
			@Override
			public void postUserMainExec(JSONObject result) {
				Log.v(TAG, "result----" + result);
				// A null result is treated as a failed request and only shows the general error
				// string.
				if (result == null) {
					ToastUtils.getToast(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					if (result.getInt("resultCode") == 200) {
						// The shared user may be null; the listener is still told in that case.
						if (GXApplication.mUsersItem != null) {
							GXApplication.mUsersItem.setSex(sex);
						}
						if (mListener != null) {
							mListener.refreshPriorityUI(sexLabel);
						}
					} else {
						ToastUtils.getToast(mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		task.execute("");
		// Runs right after the request starts, so the reply arrives after the dialog has closed
		// and uses the saved context and listener.
		dismiss();
	}

	public interface PriorityListener {
		void refreshPriorityUI(String sexLabel);
	}
}
