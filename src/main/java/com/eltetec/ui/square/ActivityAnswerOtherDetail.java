/*
 * Shows and extends the conversation under one answer as a paged list. onCreate reads the extras,
 * builds the list and its adapter, hides the input bar unless mForm is FORM_TALK, and loads the
 * first page with request 6031. Each request goes to HttpDataEngine with a user context of TAG
 * plus the request number, and callbackListener routes each reply by that string. Parsed pages go
 * through mHandler to onPageLoaded, which works on the shared mDisList and mAdapter. A successful
 * send (6032) clears the input and reloads from page 0; the send button stays disabled from the
 * click until a reply or an error arrives.
 */
package com.eltetec.ui.square;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewAnswerAndReply;
import com.eltetec.adapter.itemview.ItemViewAnswerOther;
import com.eltetec.bean.AnswerTalkItem;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityDetailBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 一条回答下提问方与回答方的会话。
 * Extras: "answerId" (int), "answerName" (String, nickname of the answerer) and "mForm" (int).
 * mForm 1 means the user takes part in the talk (opened from his notice or as the asker or
 * answerer): the rows are chat bubbles and an input bar sends new talk (6032). Any other value
 * shows the talk read-only. The list is 6031.
 */
public class ActivityAnswerOtherDetail extends ActivityDetailBase {

	public static final String mParamAnswerId = "answerId";
	public static final String mParamAnswerName = "answerName";
	public static final String mParamForm = "mForm";

	/**
	 * mForm的取值：参与会话的一方
	 */
	public static final int FORM_TALK = 1;

	/**
	 * Message code for a parsed page of talk items, posted from the callback to mHandler.
	 */
	private static final int get_talk_list = 0;

	/**
	 * Kept as a field so the anonymous callback and the request methods can pass the activity to
	 * the engine.
	 */
	private Context mContext = ActivityAnswerOtherDetail.this;
	/**
	 * Stays -1 when the extra is missing, and is then sent as answerID unchanged.
	 */
	private int mAnswerId = -1;
	private String mAnswerName = null;
	/**
	 * The default of 0 means read-only; only FORM_TALK shows the input bar and the chat-bubble
	 * rows.
	 */
	private int mForm = 0;

	private ArrayList<Object> mDisList = new ArrayList<Object>();
	private AdapterCommon mAdapter = null;
	private EditText mEtContent;
	private Button mBtnSend;
	private ViewTitle viewTitle = null;

	/**
	 * Sends a result through mHandler, so the list update runs on the thread the handler was
	 * created on rather than inside the network callback.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null obj is ignored, but an empty list is still passed on, so onPageLoaded also
			// sees pages that have no rows.
			if (msg.what == get_talk_list && msg.obj != null) {
				onPageLoaded(mDisList, (List<?>) msg.obj, mAdapter);
			}
		}
	};

	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext == null || message == null)
				return;
			String usercontext = (String) userContext;
			JSONObject jsonObject = (JSONObject) message;
			// For this screen's two requests a non-200 reply hides the loading view and re-enables
			// send so the user can retry; replies with any other context are left alone.
			if (JsonResult.getHttpCode(jsonObject) != 200) {
				if (usercontext.equals(TAG + 6031) || usercontext.equals(TAG + 6032)) {
					dismissLoading();
					mBtnSend.setEnabled(true);
				}
				return;
			}
			// 会话列表
			if (usercontext.equals(TAG + 6031)) {
				dismissLoading();
				try {
					ResponseDo<AnswerTalkItem[]> responseDo = JsonUtils.getResult(
							message.toString(), AnswerTalkItem[].class);
					// The rows are copied into a List even when the result is null, so an empty
					// page is still posted rather than nothing.
					List<AnswerTalkItem> list = new ArrayList<AnswerTalkItem>();
					if (responseDo.getResult() != null) {
						for (AnswerTalkItem talk : responseDo.getResult()) {
							list.add(talk);
						}
					}
					sendMsg(get_talk_list, list);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 发送会话成功，重新加载
			} else if (usercontext.equals(TAG + 6032)) {
				dismissLoading();
				mBtnSend.setEnabled(true);
				mEtContent.setText("");
				// The list restarts at page 0, so the new message appears in a fresh first page
				// instead of the reload being treated as the next page.
				PageIndex = 0;
				getTalkList();
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext == null)
				return;
			String usercontext = (String) userContext;
			// Errors for requests that are not this screen's are ignored; for its own, send is
			// re-enabled so a failed message can be sent again.
			if (!usercontext.equals(TAG + 6031) && !usercontext.equals(TAG + 6032)) {
				return;
			}
			mBtnSend.setEnabled(true);
			showRequestError(error);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_other_detail);
		mAnswerId = getIntent().getIntExtra(mParamAnswerId, -1);
		mAnswerName = getIntent().getStringExtra(mParamAnswerName);
		mForm = getIntent().getIntExtra(mParamForm, 0);

		// getAdapter reads mForm, so the extras must be read before the list and adapter are set
		// up here.
		isHasDivide(false);
		setEmptyText(getString(R.string.info_no_answer_talk));
		initListView();
		setAdapter(getAdapter());
		initTitle();

		mEtContent = (EditText) findViewById(R.id.et_talk_content);
		mBtnSend = (Button) findViewById(R.id.btn_talk_send);
		// The activity handles clicks itself; onClick also covers the left and right avatar
		// buttons and the root layout.
		mBtnSend.setOnClickListener(this);
		// 非会话双方只能查看
		if (mForm != FORM_TALK) {
			findViewById(R.id.layout_talk_input).setVisibility(View.GONE);
		}
		showLoading();
		getTalkList();
	}

	private void initTitle() {
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_answer_talk);
		if (!StringUtil.isNull(mAnswerName)) {
			viewTitle.setBaseTitleSubText(mAnswerName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// callbackListener updates mBtnSend and the list, so it is taken off the shared engine
		// when the screen is destroyed.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	/**
	 * 获取答案会话列表
	 */
	private void getTalkList() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("answerID", String.valueOf(mAnswerId));
		// loadMore calls this without changing PageIndex, so the base class's current PageIndex
		// and PageSize choose which page is fetched.
		params.put("pageNo", String.valueOf(PageIndex));
		params.put("pageSize", String.valueOf(PageSize));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 6031,
				callbackListener, params, 6031);
	}

	/**
	 * 保存一条会话
	 */
	private void saveTalk(String content) {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("answerID", String.valueOf(mAnswerId));
		// content arrives trimmed from onClick.
		params.put("content", content);
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 6032,
				callbackListener, params, 6032);
	}

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		return new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh always fetches page 0 again.
				PageIndex = 0;
				getTalkList();
			}
		};
	}

	@Override
	public void loadMore() {
		getTalkList();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view,
			int position, long id) {
	}

	@Override
	protected ListAdapter getAdapter() {
		// 参与者看到左右气泡，其他人看到问/答列表
		if (mForm == FORM_TALK) {
			mAdapter = getConAdapter(ItemViewAnswerAndReply.class, this, mDisList);
		} else {
			mAdapter = getConAdapter(ItemViewAnswerOther.class, this, mDisList);
		}
		return mAdapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_talk_send:
			String content = mEtContent.getText().toString();
			// Empty and whitespace-only input is rejected: "   " trims to an empty string, so a
			// toast is shown and no request is sent.
			if (StringUtil.isNull(content) || StringUtil.isNull(content.trim())) {
				getToast(getString(R.string.not_allow_null_reply), 3).show();
				return;
			}
			// Disabled before the request so repeated taps cannot send the same message twice;
			// success, a non-200 reply or onError re-enables it.
			mBtnSend.setEnabled(false);
			hideSoftInput();
			showLoading();
			saveTalk(content.trim());
			break;
		// 头像按钮的tag是用户ID
		case R.id.left_avatar_btn:
		case R.id.right_avatar_btn:
			if (v.getTag() != null) {
				// The tag holds a numeric user ID as text; for example the tag "1024" opens the
				// profile of user 1024.
				openProfile(Long.valueOf(v.getTag().toString()).longValue());
			}
			break;
		case R.id.all_root:
			hideSoftInput();
			break;
		default:
			break;
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both the input method service and the input field are checked, so this does nothing when
		// either is missing.
		if (imm != null && mEtContent != null) {
			imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
		}
	}
}
