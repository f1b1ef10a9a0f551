/*
 * Shows the discovery tab: a location line, a search box and four entry rows that open other
 * screens, two of which show counts of nearby groups and activities. On creation it draws the rows
 * with zero counts, then sends two requests through the shared HttpDataEngine with one callback:
 * 6013 for the counts and 5003 for the first-level label list. The callback tells the replies
 * apart by their user-context string. It posts the counts to a Handler, which redraws the rows
 * through init, and stores the labels on the application object. onResume repeats the count
 * request and refreshes the location text.
 */
package com.eltetec.ui.square;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.FindItem;
import com.eltetec.bean.FirstLabelLib;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.protocol.PtlConstDef;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.active.ActivityNearByActive;
import com.eltetec.ui.find.ActivityCityList;
import com.eltetec.ui.find.ActivitySearchUsers;
import com.eltetec.ui.group.ActivityNearByElteTecQuan;
import com.eltetec.ui.huoban.ActivityHuobanIndex;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 发现页面
 */
public class TabFindActivity extends ActivityProgressBase implements
		View.OnClickListener {

	/**
	 * Assigned in init, which onCreate runs before onResume reads this field.
	 */
	TextView locationCity;

	TextView changeCity;
	
	/**
	 * Message code the handler treats as carrying a FindItem with the two counts.
	 */
	private static final int active_find =15;
	
	/**
	 * Last counts received from request 6013; both start at zero, so the first draw shows zero
	 * until the reply arrives.
	 */
	private int activeCount = 0 ;
	private int groupCount = 0 ;
	
	/**
	 * Created in a field initializer, so it posts to the looper of the thread that builds the
	 * activity; init then runs on that thread whichever thread delivers the callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case active_find:
				// A message without a FindItem is dropped, and the rows keep their old counts.
				if (null != msg.obj) {
					FindItem item = (FindItem) msg.obj;
					activeCount = item.getActiveCount() ;
					groupCount = item.getGroupCount() ;

					// Rebuilds every row, which puts the new counts into the group and activity
					// texts.
					init(activeCount,groupCount);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 发信一条消息
	 * 
	 * @param what
	 * @param obj
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_index);
		MyApp.mTabFindActivity = this;
		initTitle();
		getFind();
		getFirstLabel();
		// Draws the rows at once with zero counts; the handler redraws them once request 6013
		// answers.
		init(activeCount,groupCount);

	}

	private void getFirstLabel() {
		Log.v("wss", "--------getFirstLabel()---------");
		BeanHttpRequest params = new BeanHttpRequest();
		// onSuccess matches the tag TAG + 5003 to recognise the label reply.
		HttpDataEngine.getInstance().doRequest(this, TAG + 5003, callbackListener, params, 5003);
	}

	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			// Replies are routed by the tag string passed to doRequest; a reply with no tag, a
			// null body or an HTTP code other than 200 is ignored.
			if (userContext != null) {
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				if ((message != null)
						&& (JsonResult.getHttpCode(jsonObject) == 200)) {
					if (usercontext.equals(TAG + 6013)) {
						dismissLoading();
						try {
							// optInt yields 0 for a missing key, so a reply that lacks a count
							// shows 0 instead of failing.
							int activeCount =jsonObject.optInt("activeCount");
							int groupCount = jsonObject.optInt("groupCount");
							
							FindItem findItem =new FindItem() ;
							findItem.setActiveCount(activeCount);
							findItem.setGroupCount(groupCount);
							// The counts go through the handler instead of being written here, so
							// the fields and views change only on the handler's thread.
							sendMsg(active_find, findItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (usercontext.equals(TAG + 5003)) {
						try {
							
							
							String json =""+message.toString();
							Log.v("wss", "json===" + json);
							try {
								// Parses the raw body into a FirstLabelLib array; if parsing or
								// storing throws, the trace is printed and the application keeps
								// its previous labels.
								ResponseDo<FirstLabelLib[]> responseDo = JsonUtils.getResult(json, FirstLabelLib[].class);
								
								MyApp app =(MyApp) getApplication() ;
								app.setFirstLabel(Arrays.asList(responseDo.getResult())) ;
								
							} catch (Exception e) {
								e.printStackTrace(); 
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				// Both requests share this path: the loading indicator is dismissed and the
				// error's message and code are shown as a toast; if the error is not a JSONObject,
				// the exception is swallowed and nothing is shown.
				if (usercontext.equals(TAG + 6013) || usercontext.equals(TAG + 5003)) {
					dismissLoading();
					try {
						JSONObject jsonObject = (JSONObject) error;
						getToast(JsonResult.getHttpMsg(jsonObject),
								JsonResult.getHttpCode(jsonObject), 2)
								.show();
					} catch (Exception e) {

					}
				}
			}

		}
	};

	private void getFind() {
		BeanHttpRequest params = new BeanHttpRequest();
		
		// The city parameter is added only when StringUtil.isNull does not report the local code
		// as empty; otherwise the request goes out without it.
		if (!StringUtil.isNull(MyApp.getInstance().getLocalCode())) {
			params.put("city", MyApp.getInstance().getLocalCode());
		}
		 
		((MyApp) getApplication()).addCommonParameters(params) ;
		 
		// The common parameters from the application are already in params; the tag TAG + 6013
		// lets onSuccess recognise the count reply.
		HttpDataEngine.getInstance().doRequest(this, TAG + 6013,
				callbackListener, params, 6013);
	}

	/**
	 * Called once from onCreate and again for each count reply, so every call looks up the views
	 * and sets their listeners and texts anew; setting a listener again replaces the old one.
	 */
	private void init(int activeCount,int groupCount) {
		locationCity = (TextView) findViewById(R.id.location_city);
		changeCity = (TextView) findViewById(R.id.change_city);
		changeCity.setOnClickListener(this);
		// A city the user picked takes precedence over the default in PtlConstDef.local.
		if (MyApp.getInstance().getSelectCity() != null) {
			locationCity.setText("当前位置:"
					+ MyApp.getInstance().getSelectCity());
		} else {
			locationCity.setText("当前位置:" + PtlConstDef.local);
		}
		
		
		 
		EditText edtInput = (EditText) findViewById(R.id.input) ;
		
		edtInput.setHint(R.string.title_search_users) ;
		edtInput.setOnClickListener(this) ;
		
		// 关心我
		LinearLayout linearLayout_care_me = (LinearLayout) findViewById(R.id.layout_care_me);
		linearLayout_care_me.setBackgroundResource(R.drawable.bg_setting_item_noline);
		linearLayout_care_me.setOnClickListener(this);
		// The four rows share an item layout with label, value and find_icon children, so these
		// lookups are scoped to the row; an activity-wide lookup would find the first row's
		// children.
		TextView labelTextview_care_me = (TextView) linearLayout_care_me.findViewById(R.id.label);
		labelTextview_care_me.setText(R.string.label_concern_me);

		TextView itemTextview_care_me = (TextView) linearLayout_care_me.findViewById(R.id.value);
		itemTextview_care_me.setText(R.string.intro_concern_me);
		
		ImageView imgView_me =(ImageView) linearLayout_care_me.findViewById(R.id.find_icon) ;
		imgView_me.setBackgroundResource(R.drawable.bg_eltetec_me) ;
		 
		// 我关心的
		LinearLayout linearLayout_care_my = (LinearLayout) findViewById(R.id.layout_my_care);
		 
		linearLayout_care_my.setBackgroundResource(R.drawable.bg_setting_item_noline);
		linearLayout_care_my.setOnClickListener(this);
		TextView labelTextview_care_my = (TextView) linearLayout_care_my.findViewById(R.id.label);
		labelTextview_care_my.setText(R.string.label_my_concern);

		TextView itemTextview_care_my = (TextView) linearLayout_care_my.findViewById(R.id.value);
		itemTextview_care_my.setText(R.string.intro_my_concern);
		
		ImageView imgView_my =(ImageView) linearLayout_care_my.findViewById(R.id.find_icon) ;
		imgView_my.setBackgroundResource(R.drawable.bg_my_help) ;
		 
		// 附近关心群
		LinearLayout linearLayout_nearby_care = (LinearLayout) findViewById(R.id.layout_nearby_care);
		
		linearLayout_nearby_care.setBackgroundResource(R.drawable.bg_setting_item_noline);
		linearLayout_nearby_care.setOnClickListener(this);
		TextView labelTextview_nearby_care = (TextView) linearLayout_nearby_care
				.findViewById(R.id.label);
		labelTextview_nearby_care.setText(R.string.label_group);

		TextView itemTextview_nearby_care = (TextView) linearLayout_nearby_care
				.findViewById(R.id.value);
		// getString formats groupCount into the intro_group resource, so the text follows each
		// redraw.
		itemTextview_nearby_care.setText(getString(R.string.intro_group, groupCount));
		
		ImageView groupimgView_nearby =(ImageView) linearLayout_nearby_care.findViewById(R.id.find_icon) ;
		groupimgView_nearby.setBackgroundResource(R.drawable.bg_my_guanxi_circle);

		// 附近关心活动 
		LinearLayout linearLayout_nearby_activity = (LinearLayout) findViewById(R.id.layout_nearby_activity);
		linearLayout_nearby_activity.setBackgroundResource(R.drawable.bg_setting_item_noline);
		linearLayout_nearby_activity.setOnClickListener(this);
		TextView labelTextview_nearby_activity = (TextView) linearLayout_nearby_activity
				.findViewById(R.id.label);
		labelTextview_nearby_activity.setText(R.string.label_activity);

		TextView itemTextview_nearby_activity = (TextView) linearLayout_nearby_activity
				.findViewById(R.id.value);
		itemTextview_nearby_activity.setText(getString(R.string.intro_activity, activeCount));
		
		ImageView imgView_activity =(ImageView) linearLayout_nearby_activity.findViewById(R.id.find_icon) ;
		imgView_activity.setBackgroundResource(R.drawable.bg_eltetec_activity);

	}

	private void initTitle() {
		ViewTitle title = null;
		if (getBaseTitle() instanceof ViewTitle) {
			title = (ViewTitle) getBaseTitle();
		}
		title.setBaseTitleText(R.string.title_find).setBaseTitleLeftBtn(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click and filled by the branch that matches the clicked view's
		// id; unmatched ids start nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.input: 
			intent.setClass(mContext, ActivitySearchUsers.class);
			startActivity(intent);
			break;

		case R.id.change_city:
			intent.setClass(this, ActivityCityList.class);
			startActivity(intent);
			break;
		// 关心我
		case R.id.layout_care_me:
			intent.setClass(mContext, ActivityHuobanIndex.class);
			// Both concern rows open the same screen, and the call extra selects which list it
			// shows.
			intent.putExtra("call", ActivityHuobanIndex.index_concern_me);
			startActivity(intent);
			break;
		// 我关心的
		case R.id.layout_my_care:
			intent.setClass(mContext, ActivityHuobanIndex.class);
			intent.putExtra("call", ActivityHuobanIndex.index_my_concern);
			startActivity(intent);
			break;
		// 附近关心群
		case R.id.layout_nearby_care:

			intent.putExtra("CheckIndex",ActivityNearByElteTecQuan.index_nearby_group);
			intent.setClass(mContext, ActivityNearByElteTecQuan.class);
			startActivity(intent);
			break;
		// 附近关心活动
		case R.id.layout_nearby_activity:

			intent.putExtra("CheckIndex",ActivityNearByActive.index_nearby_active);
			intent.setClass(mContext, ActivityNearByActive.class);
			intent.putExtra("call", 2);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so on first start the count request goes out twice;
		// each return to the tab refreshes the counts and the location, which the city list may
		// have changed.
		getFind();
		if (MyApp.getInstance().getSelectCity() != null) {
			locationCity.setText("当前位置:"
					+ MyApp.getInstance().getSelectCity());
		} else {
			locationCity.setText("当前位置:" + PtlConstDef.local);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference held by MyApp, and after super runs, unregisters the shared
		// callback from the engine.
		MyApp.mTabFindActivity = null;
		super.onDestroy();
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}
}
