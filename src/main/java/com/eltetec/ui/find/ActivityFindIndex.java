/*
 * Builds a discovery screen with a user search field, a city selector and four entries that open
 * follower lists, nearby groups and nearby activities. On create and on each resume it sends
 * request 6013 for the current city's activity and group counts. The shared callback packs the
 * reply into a FindItem and posts it through mHandler, whose handler re-runs init to redraw the
 * entries with the new numbers. A second request, 5003, fetches a label list and stores it on the
 * application object. Each request is tagged with TAG plus its number, the callback dispatches on
 * that tag, and onDestroy unregisters the callback from the engine.
 */
package com.eltetec.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.eltetec.ui.group.ActivityNearByElteTecQuan;
import com.eltetec.ui.huoban.ActivityHuobanIndex;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class ActivityFindIndex extends ActivityProgressBase implements
		View.OnClickListener {

	/**
	 * Both views are bound in init, which onCreate runs before onResume, so onResume can set
	 * locationCity's text directly.
	 */
	TextView locationCity, changeCity;
	// Handler message: activity/group counts received
	private static final int active_find = 15;

	/**
	 * Both counts start at zero, so the first render shows zeros until request 6013 replies.
	 */
	private int activeCount = 0;
	private int groupCount = 0;
	public String cityCode;

	/**
	 * Wraps a payload in a Message with the given what code and queues it on mHandler, which
	 * handles it on the handler's own thread.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity. It acts
	 * only on active_find with a non-null FindItem. For example, activeCount 3 and groupCount 5
	 * are stored in the fields and passed to init, which formats 5 into the group entry and 3 into
	 * the activity entry.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case active_find:
				if (msg.obj != null) {
					FindItem item = (FindItem) msg.obj;
					activeCount = item.getActiveCount();
					groupCount = item.getGroupCount();
					init(activeCount, groupCount);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_index);
		initTitle();
		getFind();
		getFirstLabel();
		// Draws the screen at once with the current counts, zero on first launch, because the
		// reply to getFind arrives later through the callback.
		init(activeCount, groupCount);
	}

	private void getFirstLabel() {
		BeanHttpRequest params = new BeanHttpRequest();
		// Sends an empty request; the TAG + 5003 tag is how onSuccess tells this reply from the
		// count reply.
		HttpDataEngine.getInstance().doRequest(this, TAG + 5003, callbackListener,
				params, 5003);
	}

	private void getFind() {
		BeanHttpRequest params = new BeanHttpRequest();
		// The city parameter is added only when StringUtil.isNull rejects the local code.
		// Otherwise the request goes out without a city, and the common parameters are appended in
		// both cases.
		if (!StringUtil
				.isNull(MyApp.getInstance().getLocalCode())) {
			params.put("city", MyApp.getInstance()
					.getLocalCode());
		}
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(this, TAG + 6013, callbackListener,
				params, 6013);
	}

	/**
	 * Re-finds every view and re-sets listeners and texts on each call, so repeated calls only
	 * redraw. The parameters shadow the fields of the same names.
	 */
	private void init(int activeCount, int groupCount) {
		locationCity = (TextView) findViewById(R.id.location_city);
		changeCity = (TextView) findViewById(R.id.change_city);
		changeCity.setOnClickListener(this);
		// Shows a fixed prefix followed by the selected city, or PtlConstDef.local when no city
		// has been selected; onResume applies the same rule.
		locationCity.setText("\u5f53\u524d\u4f4d\u7f6e:"
				+ (MyApp.getInstance().getSelectCity() != null ? MyApp
						.getInstance().getSelectCity() : PtlConstDef.local));
		EditText edtInput = (EditText) findViewById(R.id.input);
		edtInput.setHint(R.string.title_search_users);
		edtInput.setOnClickListener(this);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_care_me);
		linearLayout.setBackgroundResource(R.drawable.bg_setting_item_noline);
		linearLayout.setOnClickListener(this);
		((TextView) linearLayout.findViewById(R.id.label))
				.setText(R.string.label_concern_me);
		((TextView) linearLayout.findViewById(R.id.value))
				.setText(R.string.intro_concern_me);
		((ImageView) linearLayout.findViewById(R.id.find_icon))
				.setBackgroundResource(R.drawable.bg_eltetec_me);

		linearLayout = (LinearLayout) findViewById(R.id.layout_my_care);
		linearLayout.setBackgroundResource(R.drawable.bg_setting_item_noline);
		linearLayout.setOnClickListener(this);
		((TextView) linearLayout.findViewById(R.id.label))
				.setText(R.string.label_my_concern);
		((TextView) linearLayout.findViewById(R.id.value))
				.setText(R.string.intro_my_concern);
		((ImageView) linearLayout.findViewById(R.id.find_icon))
				.setBackgroundResource(R.drawable.bg_my_help);

		linearLayout = (LinearLayout) findViewById(R.id.layout_nearby_care);
		linearLayout.setBackgroundResource(R.drawable.bg_setting_item_noline);
		linearLayout.setOnClickListener(this);
		((TextView) linearLayout.findViewById(R.id.label))
				.setText(R.string.label_group);
		((TextView) linearLayout.findViewById(R.id.value)).setText(getString(
				R.string.intro_group, groupCount));
		((ImageView) linearLayout.findViewById(R.id.find_icon))
				.setBackgroundResource(R.drawable.bg_my_guanxi_circle);

		linearLayout = (LinearLayout) findViewById(R.id.layout_nearby_activity);
		linearLayout.setBackgroundResource(R.drawable.bg_setting_item_noline);
		linearLayout.setOnClickListener(this);
		((TextView) linearLayout.findViewById(R.id.label))
				.setText(R.string.label_activity);
		((TextView) linearLayout.findViewById(R.id.value)).setText(getString(
				R.string.intro_activity, activeCount));
		((ImageView) linearLayout.findViewById(R.id.find_icon))
				.setBackgroundResource(R.drawable.bg_eltetec_activity);
	}

	private void initTitle() {
		ViewTitle view = (getBaseTitle() instanceof ViewTitle ? (ViewTitle) getBaseTitle()
				: null);
		// Sets the screen title and hides the left title button.
		view.setBaseTitleText(R.string.title_find).setBaseTitleLeftBtn(View.INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		// One Intent is reused and the clicked view's id picks the target screen; ids not matched
		// by any case start nothing.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.input:
			intent.setClass(mContext, ActivitySearchUsers.class);
			startActivity(intent);
			break;
		case R.id.change_city:
			intent.setClass(this, ActivityCityList.class);
			startActivity(intent);
			break;
		case R.id.layout_care_me:
			intent.setClass(mContext, ActivityHuobanIndex.class);
			intent.putExtra("call", ActivityHuobanIndex.index_concern_me);
			startActivity(intent);
			break;
		case R.id.layout_my_care:
			intent.setClass(mContext, ActivityHuobanIndex.class);
			intent.putExtra("call", ActivityHuobanIndex.index_my_concern);
			startActivity(intent);
			break;
		case R.id.layout_nearby_care:
			intent.putExtra("CheckIndex",
					ActivityNearByElteTecQuan.index_nearby_group);
			intent.setClass(mContext, ActivityNearByElteTecQuan.class);
			startActivity(intent);
			break;
		case R.id.layout_nearby_activity:
			intent.putExtra("CheckIndex",
					ActivityNearByActive.index_nearby_active);
			intent.setClass(mContext, ActivityNearByActive.class);
			intent.putExtra("call", 2);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting again on every resume refreshes the counts and the city label after the user
		// returns, for example from the city list.
		getFind();
		if (MyApp.getInstance().getSelectCity() != null) {
			locationCity.setText("\u5f53\u524d\u4f4d\u7f6e:"
					+ MyApp.getInstance().getSelectCity());
		} else {
			locationCity.setText("\u5f53\u524d\u4f4d\u7f6e:"
					+ PtlConstDef.local);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the listener stops replies that arrive after destruction from being routed
		// to this activity.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object user,
				Object item) {
			if (user != null) {
				String usercontext = (String) user;
				JSONObject obj = (JSONObject) message;
				// Replies with a null tag or a code other than 200 are ignored.
				if (message != null && JsonResult.getHttpCode(obj) == 200) {
					if (usercontext.equals(TAG + 6013)) {
						dismissLoading();
						try {
							// optInt yields 0 when a key is absent, so a reply missing either
							// count shows zero for it.
							int activeCount = obj.optInt("activeCount");
							int groupCount = obj.optInt("groupCount");
							FindItem findItem = new FindItem();
							findItem.setActiveCount(activeCount);
							findItem.setGroupCount(groupCount);
							// Hands the counts to the handler rather than calling init here, so
							// the views are updated by the Handler's thread.
							sendMsg(active_find, findItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (usercontext.equals(TAG + 5003)) {
						try {
							// Parses the whole reply text as an array of FirstLabelLib and stores
							// it on MyApp as a list. A parse failure only prints a stack trace,
							// leaving any earlier labels unchanged.
							String json = message.toString();
							try {
								ResponseDo<FirstLabelLib[]> responseDo = JsonUtils
										.getResult(json, FirstLabelLib[].class);
								MyApp application = (MyApp) getApplication();
								application.setFirstLabel(Arrays
										.asList(responseDo.getResult()));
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
		public void onError(int transID, Object error, Object user, Object item) {
			// Either tagged request hides the loading indicator and shows a toast with the message
			// and code read from the error JSON. If reading the error fails, the exception is
			// silently dropped.
			if (user != null) {
				String usercontext = (String) user;
				if (usercontext.equals(TAG + 6013)
						|| usercontext.equals(TAG + 5003)) {
					dismissLoading();
					try {
						JSONObject obj = (JSONObject) error;
						getToast(JsonResult.getHttpMsg(obj),
								JsonResult.getHttpCode(obj), 2)
								.show();
					} catch (Exception e) {
					}
				}
			}
		}

	};

}
