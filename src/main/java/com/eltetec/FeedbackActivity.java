/*
 * Collects feedback text of up to MAX_NUM units, as measured by StringUtil.getStrLength, shows a
 * running count, and sends the text with FeedbackTask when save is tapped. A TextWatcher keeps the
 * count label current and cuts input that is too long. FeedbackListen closes the screen on a 200
 * result and otherwise shows the server's message.
 */
package com.eltetec;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.FeedbackTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	private EditText feedbackEdit;
	
	private ImageView back;
	
	private Context mContext = this;
	private final String TAG = "FeedbackActivity";
	private TextView tvSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initData();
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
	
	/**
	 * Only read in initData; when it is null the counter starts at 0.
	 */
	private UsersItem mUsersItem;
	private TextView mTextChangeBig;
	/**
	 * 初始化所有的控件
	 */
	private void initData() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvSave.setOnClickListener(this);
		
		feedbackEdit = (EditText) findViewById(R.id.et_big_editbox_editarea);
		feedbackEdit.addTextChangedListener(contentEtTextWatcher);
		mTextChangeBig = (TextView) findViewById(R.id.text_watch_change_big);
		// MAX_NUM is declared lower in the class, but as an instance field it is initialized
		// before onCreate runs, so it already holds 500 here.
		if(mUsersItem == null){
			mTextChangeBig.setText("0/"+MAX_NUM);
		} else{
			mTextChangeBig.setText(mUsersItem.getIntro().length() + "/" + MAX_NUM);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back: {
			
			finish();
		}
			break;
			
		case R.id.tv_save: {
			
			// The text is trimmed, so input of only spaces counts as empty and is rejected before
			// any request is made.
			String feedback = feedbackEdit.getText().toString().trim();
			
			if (StringUtil.isNull(feedback)) {
				ToastUtils.getToast(this, "意见不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			FeedbackTask feedbackTask = new FeedbackTask(FeedbackActivity.this, feedback);
			feedbackTask.setmFeedbackCallBack(new FeedbackListen());
			feedbackTask.execute("");
		}
			break;
			
		default:
			break;
		}
	}
	
	class FeedbackListen implements FeedbackTask.FeedbackCallBack{

		@Override
		public void postUserMainExec(JSONObject js) {

			// A null reply is ignored silently and the screen stays open.
			if (js != null) {
				try {
					if (js.getInt("resultCode") == 200) {
						Toast.makeText(FeedbackActivity.this, "谢谢你的反馈，我们会认真考虑", Toast.LENGTH_SHORT).show();
						// The screen closes only on success, so a failed send leaves the typed
						// text in place.
						finish();
					} else {
						ToastUtils.getToast(FeedbackActivity.this,
								js.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
	
	private int MAX_NUM = 500;
	TextWatcher contentEtTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
			int temp = StringUtil.getStrLength(feedbackEdit.getText().toString());
			// Over the limit, the text is cut to MAX_NUM and set again; setText fires this watcher
			// once more, and that second pass updates the counter when the cut text is within the
			// limit.
			if (temp > MAX_NUM) {
				feedbackEdit.setText(StringUtil.getContentSubStr(feedbackEdit
						.getText().toString(), MAX_NUM));
				// Moves the cursor to the end of the cut text.
				feedbackEdit.setSelection(feedbackEdit.getText().toString().length());
			} else {
				mTextChangeBig.setText(temp + "/" + MAX_NUM);
			}
		}
	};
	
}
