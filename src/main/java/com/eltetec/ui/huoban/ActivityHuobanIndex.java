/*
 * Shows one of two paged lists of partner users, chosen by the "call" intent extra:
 * index_concern_me or index_my_concern. On create it makes sure the matching label list is held in
 * MyApp, fetching it with request 23 or 26 if it is empty. mHandler then builds the label radio
 * bar, shows any cached first page and requests fresh users (request 67 or 6016) with the current
 * label, sex, user type and distance filters. callbackListener parses each reply and posts it
 * through sendMsg to mHandler, which pages it into the matching list. Label taps, the filter
 * screen, pull-to-refresh and loadMore all re-run that request with PageIndex adjusted.
 */
package com.eltetec.ui.huoban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewHuobanUser;
import com.eltetec.adapter.itemview.ItemViewHuobanUser1;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.LabelLibItem;
import com.eltetec.bean.UsersExtendItem;
import com.eltetec.constants.TypeConstant;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.ExpertTypeView1;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.global.ActivityGlobalUserLabel;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.square.ActivitySquareContentDetail;
import com.eltetec.ui.view.CustomRadioActive;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.EnumConstDef;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ActivityHuobanIndex extends ActivityListViewBase implements
		View.OnClickListener {

	View mNeedHelpHeadView, mCareMeHeadView;
	CustomRadioActive customRadioGroup;
	/**
	 * Mode values compared against mCall, and also used as mHandler message codes for fresh page
	 * results, so they must stay distinct from the cache and label codes.
	 */
	public static int index_concern_me = 0; // 关心我的人//我能帮得人
	public static int index_my_concern = 1;// 我关心的人////他能帮我的人

	/**
	 * Message codes for pages read from mCache; handling them appends the cached users and then
	 * requests fresh data.
	 */
	public static int index_concern_me_cache = 2; // 关心我的人缓存读取
	public static int index_my_concern_cache = 3; // 我关心的人缓存读取
	private ImageView btnChannalLabel;
	private final String tag = "ActivityHuobanIndex";
	private final String KEY_INDEX = "key_index";
	LinearLayout emptyPanel;
	private Context mContext = this;
	/**
	 * Position of the selected label button, where 0 is the "全部" button; it is part of the cache
	 * key, so each label caches its own first page.
	 */
	private int mCheckIndex = index_concern_me;
	/**
	 * Screen mode from the "call" extra; -1 matches neither mode, and then no list, title text or
	 * request is chosen.
	 */
	private int mCall = -1;
	/**
	 * Message codes sent once the label list is in MyApp; they must differ from the index_* codes
	 * that share mHandler.
	 */
	private final int message_labels = 11;// 我能帮得人
	private final int message_labels_my_concern = 12;// 他能帮我的人
	private AdapterCommon mCareMeAdapter = null;
	private AdapterCommon mNeedHelpAdapter = null;
	private ArrayList<Object> mDisListConcernMe = new ArrayList<Object>(); // 关心我的//我能帮得
	private ArrayList<Object> mDisListMyConcern = new ArrayList<Object>(); // 我关心的/他能帮我的
	/**
	 * Filters sent with each list request; onCreate sets them to the *_ALL values, and a first
	 * page is cached only while all three still equal those values.
	 */
	private int mSex = -1;// 性别
	private int mUserType = 0;
	private int mDistance = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 comes from the filter button in onClick; the filter screen hands back
		// the chosen SEX, USERTYPE and RANGE.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				mSex = data.getIntExtra("SEX", 0);
				mUserType = data.getIntExtra("USERTYPE", 0);
				mDistance = data.getIntExtra("RANGE", 0);
				// Resets paging and clears the visible list before reloading, so the first page of
				// the new filter replaces the old results instead of being appended to them.
				PageIndex=0;
				mLoadMore=false;
				this.onFooterRefreshComplete();
				if (mCall == index_concern_me) {
					this.mDisListConcernMe.clear();
					mCareMeAdapter.notifyDataSetChanged();
					getCareMe(labelID);
				} else if (mCall == index_my_concern) {
					this.mDisListMyConcern.clear();
					mNeedHelpAdapter.notifyDataSetChanged();
					getNeedHelp(labelID);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.eltetec.R.layout.activity_huoban_index);
		isHasDivide(false);
		isHideEmpty(true);
		// mCall must be read before initListView and init, because getAdapter picks the adapter
		// and item view from it.
		mCall = getIntent().getIntExtra("call", -1);
		initListView();

		HanderMessage.instance().addListener(handerListener);

		mUserType = EnumConstDef.USERTYPE.USERTYPE_ALL.getValue();
		mDistance = EnumConstDef.RANGETYPE.DISTANCE_ALL.getValue();
		mSex = EnumConstDef.SEXTYPE.SEX_ALL.getValue();
		MyApp app = (MyApp) getApplication();
		// Labels already held in MyApp skip the network: the message is queued so the radio bar is
		// built on mHandler after initTitle and init have run.
		if (mCall == index_concern_me) {
			List<LabelLibItem> labels = app.getUserLibList();
			if (labels != null && labels.size() > 0) {
				sendMsg(message_labels, null);
			} else
				getCanHelpMeLabel();
		} else if (mCall == index_my_concern) {
			List<LabelLibItem> labels = app.getUserAdeptList();
			if (labels != null && labels.size() > 0) {
				sendMsg(message_labels_my_concern, null);
			} else
				getICanHelpLabels();
		}

		initTitle();
		init();

	}

	/**
	 * 他能帮我的标签
	 */
	private void getICanHelpLabels() {
		// Fetches the current user's label list with request 26; the reply is stored as the user's
		// adept list in MyApp and then message_labels_my_concern is posted.
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("userID", String.valueOf(((MyApp) getApplication())
				.getThisUser().getUserID()));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext,
				TAG + 26, callbackListener,
				params, 26);

	}

	/**
	 * 我能帮他的标签
	 */
	private void getCanHelpMeLabel() {
		// Fetches the label list with request 23; the reply is stored as the user's lib list in
		// MyApp and then message_labels is posted.
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("userID", String.valueOf(((MyApp) getApplication())
				.getThisUser().getUserID()));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext,
				TAG + 23, callbackListener,
				params, 23);

	}

	/**
	 * Queues a message instead of calling handleMessage directly, so all list and view changes run
	 * later on mHandler's thread.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * Registered with HanderMessage in onCreate and removed in onDestroy; onSuccess does nothing
	 * for any type, and onError does nothing.
	 */
	private HanderListener handerListener = new HanderListener() {

		@Override
		public void onSuccess(int type, Object obj) {
			switch (type) {
			default:
				break;
			}
		}

		@Override
		public void onError() {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MyApp app = (MyApp) getApplication();
		// Clears every posted notification, but only while a user is logged in.
		if (app.IsLogin) {
			app.getNotificationManager().cancelAll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CustomProgressDialog.stopProgressDialog();
		mListView = null;
		mCache = null;
		myLabelArray = null;
		customRadioGroup = null;
		// Unregisters both listeners so that replies arriving after the screen closes no longer
		// reach this activity, whose list and cache fields are nulled above.
		HttpDataEngine.getInstance().removeCallBack(this.callbackListener);
		HanderMessage.instance().removeListener(handerListener);
	}

	/**
	 * 关心我的人
	 * 
	 * @param labelID
	 */
	private void getCareMe(String labelID) {
		// Builds request 67 from the current filters and the PageIndex/PageSize paging fields; the
		// userContext tag TAG + 67 is what callbackListener matches on.
		BeanHttpRequest params = new BeanHttpRequest();
		MyApp app = (MyApp) getApplication();
		params.put("userID", String.valueOf(app.getThisUser().getUserID()));
		params.put("sex", String.valueOf(mSex));
		params.put("userType", String.valueOf(mUserType));
		params.put("distance", String.valueOf(mDistance));
		params.put("pageno", String.valueOf(PageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		// labelID: 可空
		params.put("labelID", String.valueOf(labelID));
		// The US symbols force '.' as the decimal separator whatever the device locale is, so a
		// longitude of 116.4 is sent as "116.400000".
		DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		params.put("longitude", String.valueOf(df.format(app.getLongitude())));
		params.put("latitude", String.valueOf(df.format(app.getLatitude())));
		app.addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext,
				TAG + 67, callbackListener,
				params, 67);
	}

	/**
	 * 我关心的人
	 * 
	 * @param labelID
	 */
	private void getNeedHelp(String labelID) {
		// Same parameters as getCareMe, sent as request 6016 with the tag TAG + 6016.
		BeanHttpRequest params = new BeanHttpRequest();
		MyApp app = (MyApp) getApplication();
		params.put("userID", String.valueOf(app.getThisUser().getUserID()));
		params.put("sex", String.valueOf(mSex));
		params.put("userType", String.valueOf(mUserType));
		params.put("distance", String.valueOf(mDistance));
		params.put("pageno", String.valueOf(PageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		// labelID: 可空
		params.put("labelID", String.valueOf(labelID));
		DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		params.put("longitude", String.valueOf(df.format(app.getLongitude())));
		params.put("latitude", String.valueOf(df.format(app.getLatitude())));
		app.addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext,
				TAG + 6016, callbackListener,
				params, 6016);
	}

	private void initTitle() {
		ViewTitle viewTitle = null;
		// Sets the title text for the current mode and puts the filter drawable on the right title
		// button, with this activity as its click listener.
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		if (mCall == index_concern_me) {
			viewTitle.setBaseTitleText(R.string.title_concern_me);
		} else if (mCall == index_my_concern) {
			viewTitle.setBaseTitleText(R.string.title_my_concern);
		}
		viewTitle.setBaseTitleRightBtnTextAndBg(R.string.title_button_null,
				R.drawable.btn_filter, this);

	}

	private void init() {

		// getAdapter depends on mCall, which onCreate sets before calling init.
		setAdapter(getAdapter());
		btnChannalLabel = (ImageView) findViewById(R.id.btn_channal_label);
		btnChannalLabel.setOnClickListener(this);
		emptyPanel = (LinearLayout) findViewById(R.id.empty_panel);
	}

	/**
	 * Button 0 is "全部" (all labels); button i + 1 stands for labels.get(i), so the selection
	 * handler subtracts one from the clicked id to find the label. With three labels the bar has
	 * four buttons.
	 */
	private void initRadioGroup(List<LabelLibItem> labels) {
		myLabelArray = labels;
		customRadioGroup = (CustomRadioActive) findViewById(R.id.nav);
		ExpertTypeView1[] btnArray = new ExpertTypeView1[labels.size() + 1];

		btnArray[0] = new ExpertTypeView1(this, "全部");
		btnArray[0]
				.setBackGround(com.eltetec.R.drawable.custom_radio_btn_label_line);

		for (int i = 0; i < myLabelArray.size(); i++) {
			btnArray[i + 1] = new ExpertTypeView1(this, myLabelArray.get(i)
					.getLabelName());
			btnArray[i + 1]
					.setBackGround(com.eltetec.R.drawable.custom_radio_btn_label_line);
		}
		customRadioGroup.setLeftAndRightAndMiddleBackGroundDrawable(0, 0, 0, 0);

		customRadioGroup.setItemWidth(0, DisplayUtil.dip2px(this, 45));

		customRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

		customRadioGroup.addRadioButton(btnArray);
		customRadioGroup.check(0);
		// Shows the loading dialog that the first list reply or error closes.
		CustomProgressDialog.createDialog(mContext, R.string.label_loading);

	}

	private List<LabelLibItem> myLabelArray = null;

	@Override
	protected ListAdapter getAdapter() {
		// The concern-me list passes this activity as the item view's listener, while the
		// my-concern list passes avatarButtonClick so that its avatar taps open a profile.
		if (mCall == index_concern_me) {
			mCareMeAdapter = getConAdapter(ItemViewHuobanUser.class, this,
					mDisListConcernMe);
			return mCareMeAdapter;
		} else if (mCall == index_my_concern) {

			mNeedHelpAdapter = getConAdapter(ItemViewHuobanUser1.class,
					avatarButtonClick, mDisListMyConcern);
			return mNeedHelpAdapter;
		}
		return null;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Negative positions, and positions past the end of the list, are ignored.
		if (position < 0) {

		} else if (mCall == index_concern_me) {
			if (position >= mDisListConcernMe.size())
				return;
			UsersExtendItem usersItem = (UsersExtendItem) mDisListConcernMe
					.get(position); // 关心我的人//我能帮得人

			Intent intent = new Intent();
			intent.setClass(this, ActivityMoreOtherProfile.class);
			intent.putExtra("userId", usersItem.getUserID().longValue());
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);

		} else if (mCall == index_my_concern) {

			if (position < mDisListMyConcern.size()) {
				UsersExtendItem userDetailInfo = (UsersExtendItem) mDisListMyConcern
						.get(position);

				// Builds a DynamicContent from the user's object fields, so the detail screen
				// opens that user's object rather than the user's profile.
				long objId = userDetailInfo.getObjID().intValue();
				int objType = userDetailInfo.getObjType();
				DynamicContent dynamic = new DynamicContent();
				dynamic.setObjUserID(userDetailInfo.getUserID());
				dynamic.setObjType(objType);
				dynamic.setObjID(objId);
				dynamic.setUserType(userDetailInfo.getUserType());
				dynamic.setLatitude(userDetailInfo.getLatitude());
				dynamic.setLongitude(userDetailInfo.getLongitude());

				Intent intent = new Intent();
				intent.setClass(this, ActivitySquareContentDetail.class);
				intent.putExtra("dynamic", dynamic);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		}

	};

	private View.OnClickListener avatarButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The avatar view's tag holds its row position as text, and it is used as an index
			// into mDisListMyConcern.
			if (v.getTag() != null) {
				int position = Integer.valueOf(v.getTag().toString());
				UsersExtendItem userDetailInfo = (UsersExtendItem) mDisListMyConcern
						.get(position);
				Intent intent = new Intent();
				intent.setClass(ActivityHuobanIndex.this,
						ActivityMoreOtherProfile.class);
				intent.putExtra("userId",
						userDetailInfo.getUserID().longValue());
				startActivity(intent);
			}
		}

	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v instanceof AutoCompleteTextView) {

		}
		switch (v.getId()) {
		case R.id.btn_channal_label:
			Intent it = new Intent();
			it.setClass(this, ActivityGlobalUserLabel.class);
			// Passes the current label list to the label editor and closes this screen, so the
			// list is rebuilt from scratch when the user comes back here.
			it.putExtra(TypeConstant.mParamlabel, (Serializable) this.myLabelArray);
			it.putExtra("call", ActivityGlobalUserLabel.CALL_HUOBAN);
			if (mCall == index_concern_me) {
				// 添加想要的标签
				it.putExtra("type", TypeConstant.TYPE_WANT);
			} else if (mCall == index_my_concern) {
				// 添加擅长的标签
				String userTypeArr = MyApp.getInstance().getThisUser()
						.getUserTypeArr();
				// When the user's type list contains "30", a toast refuses the change and no
				// screen is opened.
				if (userTypeArr.indexOf("30") != -1) {
					getToast("您已通过真实身份认证，不能再修改擅长标签", 0,
							2).show();
					return;
				} else {
					it.putExtra("type", TypeConstant.TYPE_ADEPT);
				}

			}
			this.startActivity(it);
			this.finish();
			break;
		case R.id.title_right_text:
			// Opens the filter screen with the current mode and filters; the result comes back in
			// onActivityResult under request code 10.
			if (mCall == index_concern_me) {
				intent.putExtra("type", index_concern_me);
			} else if (mCall == index_my_concern) {
				intent.putExtra("type", index_my_concern);
			}
			intent.putExtra("SEX", mSex);
			intent.putExtra("USERTYPE", mUserType);
			intent.putExtra("RANGE", mDistance);
			intent.setClass(this, ActivityHuobanScreen.class);
			startActivityForResult(intent, 10);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty means no label filter; the "全部" button sets it back to "".
	 */
	private String labelID = "";
	/** 选中的标签 */
	private View.OnClickListener mOnCheckedChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resets the filters to 0 and PageIndex to 0 and requests again; the list itself is
			// only cleared when the reply reaches mHandler with PageIndex still 0.
			updataEmptyView();

			mCheckIndex = v.getId();
			mSex = 0;
			mUserType = 0;
			mDistance = 0;
			PageIndex = 0;

			if (mCheckIndex == 0) {
				labelID = "";
			} else {
				// Turns the button id into a label index, for example id 2 gives
				// myLabelArray.get(1).
				labelID = myLabelArray.get((mCheckIndex - 1)).getLabelID(); // 页面上按标签传
			}
			if (mCall == index_concern_me) {
				CustomProgressDialog.createDialog(mContext,
						R.string.label_loading);
				getCareMe(labelID);
			} else if (mCall == index_my_concern) {
				CustomProgressDialog.createDialog(mContext,
						R.string.label_loading);
				getNeedHelp(labelID);
			}

		}
	};
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int TransID, Object message, Object userContext,
				Object item) {
			// Replies without a userContext are ignored. Every tagged reply closes the dialog, but
			// it is parsed only when the JSON holds HTTP code 200.
			if (userContext != null) {
				CustomProgressDialog.stopProgressDialog();
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				if (message != null
						&& JsonResult.getHttpCode(jsonObject) == 200) {

					if (usercontext.equals(TAG
							+ 67)) { // 关心我的人
						dismissLoading();
						try {
							String json = message.toString();
							ResponseDo<UsersExtendItem[]> responseDo = JsonUtils
									.getResult(json, UsersExtendItem[].class);
							if (responseDo.getResult() != null) {
								List<UsersExtendItem> usersList = new ArrayList<UsersExtendItem>();
								for (UsersExtendItem usersItem : responseDo
										.getResult()) {
									// Sets the flag on each concern-me user; the my-concern branch
									// below leaves it unset.
									usersItem.setShowEltetecCount(true);
									usersList.add(usersItem);
								}
								sendMsg(index_concern_me, usersList);

								// Only an unfiltered, non-empty first page is cached, keyed by the
								// MD5 of the tag, mCheckIndex and user id; on the next start
								// message_labels reads it back under the same key.
								if (StringUtil.isNull(labelID)
										&& PageIndex == 0
										&& mSex == EnumConstDef.SEXTYPE.SEX_ALL.getValue()
										&& mUserType == EnumConstDef.USERTYPE.USERTYPE_ALL.getValue()
										&& mDistance == EnumConstDef.RANGETYPE.DISTANCE_ALL.getValue()
										&& usersList.size() > 0) {
									mCache.put(
											MD5Tools.toMD5(TAG
													+ 67
													+ mCheckIndex
													+ MyApp.getInstance()
															.getThisUser()
															.getUserID()),
											jsonObject, cacheTime);
								}

							}
							if (PageIndex == 0)
								onRefreshComplete();

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (usercontext.equals(TAG
							+ 6016)) { // 我关心的人
						dismissLoading();
						try {
							String json = message.toString();
							Log.v(tag, "json--330--" + json);
							ResponseDo<UsersExtendItem[]> responseDo = JsonUtils
									.getResult(json, UsersExtendItem[].class);
							if (responseDo.getResult() != null) {
								List<UsersExtendItem> usersList = new ArrayList<UsersExtendItem>();
								for (UsersExtendItem usersItem : responseDo
										.getResult()) {
									Log.v(tag, "usersItem.getAnony==="
											+ usersItem.getAnony());
									usersList.add(usersItem);
								}
								sendMsg(index_my_concern, usersList);

								if (PageIndex == 0 && usersList.size() > 0
										&& mSex == EnumConstDef.SEXTYPE.SEX_ALL.getValue()
										&& mUserType == EnumConstDef.USERTYPE.USERTYPE_ALL.getValue()
										&& mDistance == EnumConstDef.RANGETYPE.DISTANCE_ALL.getValue()
										&& StringUtil.isNull(labelID)) {
									mCache.put(
											MD5Tools.toMD5(TAG
													+ 6016
													+ mCheckIndex
													+ MyApp.getInstance()
															.getThisUser()
															.getUserID()),
											jsonObject, cacheTime);
								}
							}
							if (PageIndex == 0) {
								onRefreshComplete();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (usercontext.equals(TAG
							+ 26)) {
						try {
							String json = message.toString();
							// If parsing fails, an empty label list is stored and the message is
							// still sent, so the radio bar is built with only the "全部" button.
							try {
								ResponseDo<LabelLibItem[]> responseDo = JsonUtils
										.getResult(json, LabelLibItem[].class);
								MyApp app = (MyApp) getApplication();
								app.setUserAdeptList(Arrays.asList(responseDo
										.getResult()));
								// 他能帮我的标签
								sendMsg(message_labels_my_concern, null);
							} catch (Exception e) {
								e.printStackTrace();
								((MyApp) getApplication()).setUserAdeptList(new ArrayList<LabelLibItem>());
								sendMsg(message_labels_my_concern, null);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else if (usercontext.equals(TAG
							+ 23)) {
						try {
							String json = message.toString();
							try {
								ResponseDo<LabelLibItem[]> responseDo = JsonUtils
										.getResult(json, LabelLibItem[].class);
								MyApp app = (MyApp) getApplication();
								app.setUserLibList(Arrays.asList(responseDo
										.getResult()));
								// 我能帮他的标签
								sendMsg(message_labels, null);
							} catch (Exception e) {
								e.printStackTrace();
								((MyApp) getApplication()).setUserLibList(new ArrayList<LabelLibItem>());
								sendMsg(message_labels, null);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onError(int TransID, Object message, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				// Errors from the two list requests close the loading views and show the server's
				// message; a reply that is not a JSONObject is swallowed without a toast. Errors
				// from the label requests are ignored.
				if (usercontext
						.equals(TAG + 67)

						|| usercontext.equals(TAG
								+ 6016)) {
					dismissLoading();
					CustomProgressDialog.stopProgressDialog();
					try {
						JSONObject jsonObject = (JSONObject) message;
						getToast(JsonResult.getHttpMsg(jsonObject),
								JsonResult.getHttpCode(jsonObject),
								2).show();
					} catch (Exception e) {
					}
				}
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == index_concern_me) {
				// 关心我的人
				if (msg.obj != null) {
					// A first page replaces the list. PageIndex moves ahead only after a full
					// page; for example with PageSize 10, a page of 10 gives PageIndex 1 and
					// mLoadMore true, and a later page of 4 leaves PageIndex at 1 and mLoadMore
					// false.
					if (PageIndex == 0)
						mDisListConcernMe.clear();
					List<UsersExtendItem> list = (List<UsersExtendItem>) msg.obj;
					PageIndex++;
					mLoadMore = list.size() == PageSize;
					if (!mLoadMore) {
						PageIndex--;
					}
					// Each incoming user is removed first, by equals, so a user already shown
					// appears once, at its new place at the end.
					for (UsersExtendItem usersItem : list) {
						// 如果原来集合中存在此数据
						mDisListConcernMe.remove(usersItem);
					}
					mDisListConcernMe.addAll(list);
					mCareMeAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				reSetEmptyText(getString(com.eltetec.R.string.info_filter_notfound));
				CustomProgressDialog.stopProgressDialog();
			} else if (msg.what == index_concern_me_cache) {
				// 关心我的人缓存读取
				if (msg.obj != null) {
					List<UsersExtendItem> list = (List<UsersExtendItem>) msg.obj;
					// Cached users are appended without touching PageIndex; the request that
					// follows comes back with PageIndex 0, which clears and replaces them.
					mDisListConcernMe.addAll(list);
					mCareMeAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				reSetEmptyText(getString(com.eltetec.R.string.info_filter_notfound));
				CustomProgressDialog.stopProgressDialog();
				getCareMe(labelID);
			} else if (msg.what == index_my_concern) {
				// 我关心的人
				if (msg.obj != null) {
					if (PageIndex == 0)
						mDisListMyConcern.clear();
					PageIndex++;
					// Cast to ArrayList because callbackListener and the cache branch both send
					// ArrayList instances.
					ArrayList<UsersExtendItem> usersList = (ArrayList<UsersExtendItem>) msg.obj;
					mLoadMore = usersList.size() == PageSize;
					if (!mLoadMore) {
						PageIndex--;
					}
					for (UsersExtendItem usersItem : usersList) {
						// 如果原来集合中存在此数据
						mDisListMyConcern.remove(usersItem);
					}
					mDisListMyConcern.addAll(usersList);
					mNeedHelpAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				setEmptImage(getResources().getDrawable(
						R.drawable.icon_nodata_my_adapte));
				reSetEmptyText("");
			} else if (msg.what == index_my_concern_cache) {
				// 我关心的人缓存读取
				if (msg.obj != null) {
					ArrayList<UsersExtendItem> usersList = (ArrayList<UsersExtendItem>) msg.obj;
					mDisListMyConcern.addAll(usersList);
					mNeedHelpAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				setEmptImage(getResources().getDrawable(
						R.drawable.icon_nodata_my_adapte));
				reSetEmptyText("");
				getNeedHelp(labelID);
			} else if (msg.what == message_labels) { // 关心我的人//我能帮他的
				MyApp app = (MyApp) getApplication();
				List<LabelLibItem> labels = app.getUserLibList();
				// Builds the radio bar from the labels in MyApp. A cache hit shows the cached page
				// at once, and its message then asks for fresh data; a miss asks for it here.
				initRadioGroup(labels);

				// 读取缓存
				if (mCache
						.getAsJSONObject(MD5Tools.toMD5(TAG
								+ 67
								+ mCheckIndex
								+ app.getThisUser().getUserID())) != null) {
					try {
						String cacheContent = mCache
								.getAsJSONObject(
										MD5Tools.toMD5(TAG
												+ 67
												+ mCheckIndex
												+ app.getThisUser().getUserID()))
								.toString();
						ResponseDo<UsersExtendItem[]> responseDo = JsonUtils
								.getResult(cacheContent,
										UsersExtendItem[].class);
						if (responseDo.getResult() != null) {
							List<UsersExtendItem> usersList = new ArrayList<UsersExtendItem>();
							for (UsersExtendItem usersItem : responseDo
									.getResult()) {
								usersItem.setShowEltetecCount(true);
								usersList.add(usersItem);
							}
							sendMsg(index_concern_me_cache, usersList);
						}
						if (PageIndex == 0)
							onRefreshComplete();

					} catch (Exception e) {
						e.printStackTrace();
					}
					customRadioGroup.check(0);
				} else {
					customRadioGroup.check(0);
					PageIndex = 0;

					getCareMe(labelID);
				}
			} else if (msg.what == message_labels_my_concern) { // 我关心的人//他能帮我的
				MyApp app = (MyApp) getApplication();
				List<LabelLibItem> labels = app.getUserAdeptList();
				initRadioGroup(labels);
				// 读取缓存
				if (mCache
						.getAsJSONObject(MD5Tools.toMD5(TAG
								+ 6016
								+ mCheckIndex
								+ app.getThisUser().getUserID())) != null) {
					try {
						String cacheContent = mCache
								.getAsJSONObject(
										MD5Tools.toMD5(TAG
												+ 6016
												+ mCheckIndex
												+ app.getThisUser().getUserID()))
								.toString();
						ResponseDo<UsersExtendItem[]> responseDo = JsonUtils
								.getResult(cacheContent,
										UsersExtendItem[].class);
						if (responseDo.getResult() != null) {
							List<UsersExtendItem> usersList = new ArrayList<UsersExtendItem>();
							for (UsersExtendItem usersItem : responseDo
									.getResult()) {
								usersList.add(usersItem);
							}
							sendMsg(index_my_concern_cache, usersList);
						}

						if (PageIndex == 0)
							onRefreshComplete();

					} catch (Exception e) {
						e.printStackTrace();
					}

					customRadioGroup.check(0);
				} else {
					customRadioGroup.check(0);
					PageIndex = 0;
					getNeedHelp(labelID);
				}

			}
		}

	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the selected label position under KEY_INDEX.
		outState.putInt(KEY_INDEX, mCheckIndex);
	}

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull resets to page 0, so the reply replaces the list in mHandler rather than
				// being appended to it.
				PageIndex = 0;
				if (mCall == index_concern_me) {
					getCareMe(labelID);
				} else if (mCall == index_my_concern) {
					getNeedHelp(labelID);
				}
			}
		};
		return onRefreshListener;
	}

	@Override
	public void loadMore() {
		// Asks for the page PageIndex now points at; mHandler moved it ahead after the last full
		// page, so this gets the next page.
		if (mCall == index_concern_me) {
			getCareMe(labelID);
		} else if (mCall == index_my_concern) {
			getNeedHelp(labelID);
		}
	}
}
