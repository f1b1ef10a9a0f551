/*
 * Shows the enterprises the user cooperates with, fetched page by page with request 6050, and lets
 * the user ask to unbind one with a written reason through request 6051. getEntExpertListType
 * sends the page request; callbackListener turns the result array into a list and hands it through
 * sendMsg to mHandler, which merges it into mDisListEntExpert behind mCooperQiYeAdapter. Tapping
 * an item's unbind button while its apply status is 10 shows the reason panel over an overlay and
 * stores that item's enterpriseID and businessTypeID. Confirming sends getExpertUnbinding, and its
 * success reloads the list from page 0 so the new status appears. Avatar taps open the
 * enterprise's profile.
 */
package com.eltetec.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.eltetec.R;
import com.eltetec.adapter.CooperQiYeAdapterAdapter;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.EntExpert;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityCooperQiYe extends ActivityListViewBase implements
		View.OnClickListener {
	private PullToRefreshListView mApplyListView;
	private ArrayList<EntExpert> mDisListEntExpert = new ArrayList<EntExpert>();
	/** 合作企业列表适配器 */
	private CooperQiYeAdapterAdapter mCooperQiYeAdapter = null;
	/**
	 * The what code that mHandler checks for a parsed page of enterprises.
	 */
	public static int message_cooper_list = 0;
	private Integer enterpriseID, businessTypeID;
	private int userId;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// stopProgressDialog only acts once startProgressDialog has created the dialog; the
			// loading dialog from onCreate is closed in the callbacks instead.
			if (msg.what == message_cooper_list) {
				
				stopProgressDialog();// 停止进度条
				
				if (msg.obj != null) {
					if (PageIndex == 0) {
						mDisListEntExpert.clear();
					}
					ArrayList<EntExpert> data = (ArrayList<EntExpert>) msg.obj;
					// Entries equal to incoming ones, as EntExpert.equals decides, are removed
					// first, so a repeated item appears once, at its new place at the end.
					for (EntExpert i : data) {
						mDisListEntExpert.remove(i);
					}
					mDisListEntExpert.addAll(data);
					// PageIndex is kept only for a full page, e.g. PageSize 10 and 7 items leave
					// it unchanged and stop further loading.
					PageIndex++;
					mLoadMore = data.size() == PageSize;
					if (!mLoadMore)
						PageIndex--;
					mCooperQiYeAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				// Runs for every list message, so the not-found text is always ready for an empty
				// list.
				reSetEmptyText(getString(R.string.info_filter_notfound));
			}

		}
	};

	/**
	 * The list gets mCooperQiYeAdapter directly in init.
	 */
	@Override
	protected ListAdapter getAdapter() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void loadMore() {
		getEntExpertListType();
	}

	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				PageIndex = 0;
				getEntExpertListType();
			}
		};
		return mOnRefreshListener;
	}

	private List<EntExpert> cooperList = null;
	/**已合作企业*/
	private void getEntExpertListType() {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		// 设定请求参数
		beanHttpRequest.put("PageIndex", PageIndex);
		beanHttpRequest.put("PageSize", PageSize);
		// 添加公共参数
		((MyApp) getApplication()).addCommonParameters(beanHttpRequest);
		// 向服务器提交请求
		HttpDataEngine.getInstance().doRequest(
				this,
				TAG + 6050,
				callbackListener,
				beanHttpRequest,
				6050);
	}

	private PtlCallBack callbackListener = new PtlCallBack() {

		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			// userContext is the tag given to doRequest and tells the list response (TAG + 6050)
			// from the unbind response (TAG + 6051).
			if (userContext == null) {
				return;
			}
			
			CustomProgressDialog.stopProgressDialog();
			
			String usercontext = (String) userContext;
			JSONObject datObject = (JSONObject) message;
			// 判断获取数据是否为null
			if (message == null || JsonResult.getHttpCode(datObject) != 200) {
				return;
			}

			if (usercontext.equals(TAG + 6050)) {
				dismissLoading();
				try {
					String json = message.toString();
					final ResponseDo<EntExpert[]> responseDo = JsonUtils
							.getResult(json, EntExpert[].class);
					// A null result array sends nothing to the handler, so the current rows stay
					// as they are.
					if (responseDo.getResult() != null) {
						cooperList = new ArrayList<EntExpert>();
						// 循环EntExpert对象
						for (EntExpert menberItem : responseDo.getResult()) {
							cooperList.add(menberItem);
						}
						sendMsg(message_cooper_list, cooperList);
					}
					if (PageIndex == 0) {
						onRefreshComplete();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}else if(usercontext.equals(TAG + 6051)){
				// After an unbind request succeeds the list is reloaded from page 0 so the item's
				// new apply status is shown.
				dismissLoading();
				PageIndex=0;
				// 获取已合作企业列表
				getEntExpertListType();
			}
		}

		// Only errors of the list request produce a toast; an unbind error only stops the dialog
		// and re-enables refresh.
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext == null) {
				return;
			}
			MyApp.getInstance().setAllowRefresh(true);
			CustomProgressDialog.stopProgressDialog();
			String usercontext = (String) userContext;
			if (usercontext.equals(TAG + 6050)) {
				dismissLoading();
				try {
					JSONObject obj = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(obj),
							JsonResult.getHttpCode(obj), 2)
							.show();
				} catch (Exception ex) {
				}
			}
		}
	};

	private void sendMsg(int msgType, Object msgSrc) {
		Message message = new Message();
		message.obj = msgSrc;
		message.what = msgType;
		mHandler.sendMessage(message);
	}
	private RelativeLayout cooperLayout;
	private EditText reason;
	private int position=-1;
	private String applyRemark="";
	private ImageView mengban;

	/**
	 * The button's tag is the item's list position; status 10 opens the reason panel, status 20
	 * means an unbind request is already waiting, and other statuses do nothing.
	 */
	private View.OnClickListener unbindButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (arg0.getTag() != null) {
				position = Integer
						.valueOf(arg0.getTag().toString());
				EntExpert data = mDisListEntExpert.get(position);
				if(data.getApplyStatus()==10){
					mengban.setVisibility(View.VISIBLE);
					cooperLayout.setVisibility(View.VISIBLE);
					// These two values are what getExpertUnbinding sends once the user confirms.
					businessTypeID=data.getBusinessTypeID();
					enterpriseID=data.getEnterpriseID();
				}else if(data.getApplyStatus()==20){
					getToast("解绑申请已提交，请等待！", 0, 2).show();
				}
			}
		}
	};
	/** 点击头像跳转到查询用户信息界面 */
	View.OnClickListener onAvatarClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (arg0.getTag() != null) {
				int position = Integer.valueOf(arg0.getTag().toString());
				EntExpert data = mDisListEntExpert
						.get(position);
				Intent intent = new Intent();
				intent.setClass(ActivityCooperQiYe.this,
						ActivityMoreOtherProfile.class);
				// The enterprise ID is passed as the profile screen's userId extra.
				intent.putExtra("userId", data.getEnterpriseID());
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设定视图
		setContentView(R.layout.activity_cooper_qiye);
		// The empty text is set before initListView prepares the list.
		setEmptyText(getString(R.string.info_filter_notfound));
		initListView();
		userId = getIntent().getIntExtra("userId", -1);
		initTitle();
		init();
		CustomProgressDialog.createDialog(mContext,
				R.string.label_loading);
		getEntExpertListType();
	}

	private void init() {
		mengban = (ImageView) findViewById(R.id.mengban);
		cooperLayout = (RelativeLayout) findViewById(R.id.cooper_apply);
		reason=(EditText)findViewById(R.id.reason);
		// 初始化ListView
		mApplyListView = (PullToRefreshListView) findViewById(R.id.listview);
		mApplyListView.setVisibility(View.VISIBLE);
		// 初始化mCooperQiYeAdapter对象
		mCooperQiYeAdapter = new CooperQiYeAdapterAdapter(this,
				mDisListEntExpert, onAvatarClick, unbindButtonClick);
		// 设置ListView的适配器
		mApplyListView.setAdapter(mCooperQiYeAdapter);
		findViewById(R.id.btn_cooper_cancle).setOnClickListener(this);
		findViewById(R.id.btn_cooper_sure).setOnClickListener(this);
	}

	private void initTitle() {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.label_my_cooper_qiye);
		viewTitle.setBaseTitleRightBtn(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cooper_sure://确定
			// A reason is required; on an empty one the panel stays open and only a toast is
			// shown.
			applyRemark=reason.getText().toString();
			if (StringUtil.isNull(applyRemark)){
				getToast("请说明解除绑定的原因", 0, 2).show();
				return;
			}
			// The overlay and panel are hidden before the request is sent, and the field is
			// cleared afterwards so the next panel opens empty.
			mengban.setVisibility(View.GONE);
			cooperLayout.setVisibility(View.GONE);
			getExpertUnbinding();
			reason.setText("");
			break;
		case R.id.btn_cooper_cancle://取消
			mengban.setVisibility(View.GONE);
			cooperLayout.setVisibility(View.GONE);
			break;
		}
		
	}
	
	/**专家解除绑定*/
	private void getExpertUnbinding(){
		// Sends the enterprise and business type stored by unbindButtonClick together with the
		// typed reason and the app's common parameters.
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		MyApp theApp = (MyApp) getApplication();
		beanHttpRequest.put("enterpriseID", String.valueOf(enterpriseID));
		beanHttpRequest.put("applyRemark", applyRemark);
		beanHttpRequest.put("businessTypeID", String.valueOf(businessTypeID));
		((MyApp) getApplication()).addCommonParameters(beanHttpRequest);
		HttpDataEngine.getInstance().doRequest(
						this,
						TAG + 6051,
						callbackListener, beanHttpRequest,
						6051);
	}
	private MyProgressDialog progressDialog = null;
	/**开始显示进度条*/
	private void startProgressDialog() {
		// The dialog is built once, cannot be cancelled and is reused until stopProgressDialog
		// drops it.
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("操作中");
		}
		progressDialog.show();
	}
	/**停止显示进度条*/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Dropping the reference makes the next start build a fresh dialog.
			progressDialog = null;
		}
	}
}
