/*
 * Shows a paged, searchable list of users in an XListView, each row with a follow button and a
 * tappable avatar and name. Every fetch goes through FansTask with the trimmed search text and a
 * page number. onResume, pull-to-refresh and each edit of the search box restart at page 0, while
 * onLoadMore asks for the next page. A FansListen bound to that page number parses the reply and
 * posts a message to mMyHandler. The handler rebinds a fresh AppAdapter for page 0 and hands later
 * pages to the current adapter, which holds the same ArrayList as mArrUserItem. Tapping follow
 * runs AddCareTask and marks the row as followed.
 */
package com.eltetec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.AddCareTask;
import com.eltetec.utils.task.FansTask;
import com.eltetec.utils.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FansActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private final String TAG = "FansActivity";
	private Context mContext = this;
	
	
	private XListView mListView;
	private LayoutInflater mInflater;
	/**
	 * Page number of the latest request, with 0 as the first page; every fresh search resets it to
	 * 0, load-more raises it, and FansListen.revertPage lowers it again when that later page
	 * fails.
	 */
	private int mPageNo = 0;
	private ImageView back;
	/**
	 * Size of the list before the newest page is added; mMyHandler appends a later page to the
	 * adapter only when this is above zero.
	 */
	private int mPreSize = 0;
	/**
	 * Backing list for the rows; AppAdapter keeps this same reference, so clearing or appending
	 * here changes what the list view shows once it is notified.
	 */
	private ArrayList<UsersItem> mArrUserItem = new ArrayList<UsersItem>();
	private AppAdapter mAdapter;
	private ImageLoader mImageLoader = GXApplication.mImageLoad;
	private final int refreshAdapter = 3; // 初始化适配器消息标记
	private final int loadMoreAdapter = 4; // 加载更多适配器消息标记
	private DisplayImageOptions mOptionsForPic;
	
	private EditText search;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		
		// 加载默认图片的设置
		mOptionsForPic = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.showImageOnLoading(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
		
		// initData runs after setContentView so findViewById can find the views; the first fetch
		// is left to onResume, which follows onCreate.
		initData();
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
		
		// Each resume rebuilds the list from page 0 with the current search text, including the
		// first resume after onCreate.
		mPageNo = 0;
		String temp = search.getText().toString().trim();
		// Text that StringUtil.isNull reports as null is replaced by an empty string before it is
		// passed to the task.
		if (StringUtil.isNull(temp)) {
			temp = "";
		}
		FansTask mFansTask = new FansTask(FansActivity.this,
				temp, mPageNo);
		// The callback captures the page number at request time, so a late reply is judged by the
		// page it asked for rather than by the current mPageNo.
		mFansTask.setmFansCallBack(new FansListen(mPageNo));
		mFansTask.execute("");
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 初始化所有控件
	 */
	private void initData() {

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		// 搜索功能
		search = (EditText) findViewById(R.id.et_search);
		search.addTextChangedListener(contentEtTextWatcher);
		
		// 分页总列表的加载
		mListView = (XListView) findViewById(R.id.activity_concern_xListView);
		mListView.setXListViewListener(this);
		// Load-more starts enabled; each reply then turns it off or on depending on whether it
		// brought a full page of 10.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back: {
			finish();
		}
			break;
		}
	}

	/**
	 * 下拉刷新任务
	 */
	@Override
	public void onRefresh() {

		// Pull-to-refresh starts over at page 0; unlike onResume it passes the trimmed text to the
		// task without the isNull check.
		mPageNo = 0;
		FansTask mFansTask = new FansTask(FansActivity.this,
				search.getText().toString().trim(), mPageNo);
		mFansTask.setmFansCallBack(new FansListen(mPageNo));
		mFansTask.execute("");
	}

	/**
	 * 加载更多任务
	 */
	@Override
	public void onLoadMore() {
		
		// The page counter moves forward before the request and is moved back if the request
		// fails.
		mPageNo++;
		FansTask mFansTask = new FansTask(FansActivity.this,
				search.getText().toString().trim(), mPageNo);
		mFansTask.setmFansCallBack(new FansListen(mPageNo));
		mFansTask.execute("");
	}

	/**
	 * Handles one FansTask reply; mPage is the page that request asked for, so page 0 replaces the
	 * list and later pages are handed to mMyHandler to append.
	 */
	class FansListen implements FansTask.FansCallBack {

		int mPage;
		
		public FansListen(int page){
			
			mPage = page;
		}
		
		@Override
		public void postUserMainExec(JSONObject js) {

			// Both pull indicators are stopped on every reply, success or failure, so the header
			// and footer do not stay spinning.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("刚刚");
			if (js != null) {
				try {
					// Only resultCode 200 counts as success; a reply without resultCode throws
					// JSONException, which is only logged and leaves mPageNo advanced.
					if (js.getInt("resultCode") == 200) {
						ResponseDo<UsersItem[]> response = JsonUtils.getResult(
								js.toString(), UsersItem[].class);
						// A success with a null result changes nothing: the list, the load-more
						// state and mPageNo all stay as they are.
						if (response.getResult() != null) {
							if (mPage == 0) {
								if (mArrUserItem != null)
									mArrUserItem.clear();
								// After the clear this is always 0.
								mPreSize = mArrUserItem.size();
								UsersItem[] usersItems = response.getResult();
								for (UsersItem obj : usersItems) {
									mArrUserItem.add(obj);
								}

								// Fewer than 10 rows is taken to mean there is no further page, so
								// pull-to-load is switched off; e.g. 7 rows disables it, while 10
								// keeps it on.
								if (mArrUserItem.size() < 10) {
									mListView.setPullLoadEnable(false); // 设置底部自动加载为不可用
								} else {
									mListView.setPullLoadEnable(true); // 设置底部自动加载为可用
								}
								mMyHandler.sendEmptyMessage(refreshAdapter);
							} else {
								ArrayList<UsersItem> tempUsersItemListData = new ArrayList<UsersItem>();
								// mPreSize is only updated when the list already has rows;
								// otherwise it keeps the value from the last first-page load.
								if (mArrUserItem != null
										&& mArrUserItem.size() > 0)
									mPreSize = mArrUserItem.size();
								UsersItem[] usersItems = response.getResult();
								for (UsersItem obj : usersItems) {
									tempUsersItemListData.add(obj);
								}

								// This counts the new page alone, before the handler appends it.
								if (tempUsersItemListData.size() < 10) {
									mListView.setPullLoadEnable(false); // 设置底部自动加载为不可用
								} else {
									mListView.setPullLoadEnable(true); // 设置底部自动加载为可用
								}
								// The new rows travel in msg.obj so the handler adds them itself.
								Message msg = new Message();
								msg.what = loadMoreAdapter;
								msg.obj = tempUsersItemListData;
								mMyHandler.sendMessage(msg);
							}
						}
					} else {
						revertPage();
						ToastUtils.getToast(FansActivity.this,
								js.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				revertPage();
			}
		}

		// A failed later page gives its number back, unless the list has been restarted since.
		private void revertPage() {
			// Example: at page 2, load-more raises mPageNo to 3, and if that reply fails mPageNo
			// goes back to 2. If a search or refresh set mPageNo to 0 meanwhile, 0 is not 3 and
			// nothing changes; a failed page 0 is never reverted.
			if (mPage > 0 && mPageNo == mPage) {
				mPageNo--;
			}
		}
		
	}
	
	// 初始化所有适配器
	@SuppressLint("HandlerLeak")
	private Handler mMyHandler = new Handler() {
		// The Handler binds to the looper of the thread that constructs the activity, the main
		// thread, so the list view changes made here happen on the UI thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case refreshAdapter:
				// Each first-page load replaces the adapter with a new one over the shared list
				// rather than reusing the old adapter.
				mAdapter = new AppAdapter(mArrUserItem);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;

			case loadMoreAdapter:
				ArrayList<UsersItem> tempUsersItemListData = (ArrayList<UsersItem>) (msg.obj);
				// If no first page has been shown yet, the new rows are added to mArrUserItem and
				// a first adapter is created around it.
				if (mAdapter == null) {
					mArrUserItem.addAll(tempUsersItemListData);
					mAdapter = new AppAdapter(mArrUserItem);
					mListView.setAdapter(mAdapter);
				} else if (mPreSize > 0) {
					// setData appends to the adapter's list, which is mArrUserItem itself, so the
					// shared list grows by the new page.
					mAdapter.setData(tempUsersItemListData);
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	class AppAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this with the list passed in, so the adapter uses the caller's
		 * list rather than a copy.
		 */
		ArrayList<UsersItem> mArrayUsersItem = new ArrayList<UsersItem>();

		public AppAdapter(ArrayList<UsersItem> elteTecListData) {
			this.mArrayUsersItem = elteTecListData;
		}

		/**
		 * Appends to the shared list; the caller must call notifyDataSetChanged afterwards for the
		 * view to show the new rows.
		 */
		public void setData(ArrayList<UsersItem> mUserItemList) {
			mArrayUsersItem.addAll(mUserItemList);
		}

		@Override
		public int getCount() {
			return mArrayUsersItem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			mInflater = LayoutInflaterUtils.getInstance(FansActivity.this);
			ViewHolder viewHolder = null;
			UsersItem mUsersItem = mArrayUsersItem.get(position);
			// A recycled view without a ViewHolder tag is not reused; a fresh row is inflated
			// instead.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.fans_xlistview_item, null);

				viewHolder.mName = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.mGoodlabcontent = (TextView) convertView
						.findViewById(R.id.goodlabcontent);
				viewHolder.headIcon = (ImageView) convertView
						.findViewById(R.id.header_icon_small);
				viewHolder.isIden = (ImageView) convertView
						.findViewById(R.id.is_idented);
				viewHolder.mLinearBtn = (LinearLayout) convertView
						.findViewById(R.id.activity_fan_user_care_tips_btn);
				viewHolder.mTextBtn = (TextView) convertView
						.findViewById(R.id.activity_fan_user_text_gz);
				viewHolder.mImageAddCare = (ImageView) convertView
						.findViewById(R.id.image_add_care);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.mName.setText(mUsersItem.getNickName());
			// The label is shown in parentheses only when it is non-empty and hidden otherwise;
			// both branches set visibility because a recycled row keeps the previous row's state.
			if(!StringUtil.isNull(mUsersItem.getGoodLabContent())){
				
				viewHolder.mGoodlabcontent.setText("(" + mUsersItem.getGoodLabContent() + ")");
				viewHolder.mGoodlabcontent.setVisibility(View.VISIBLE);
			} else{
				viewHolder.mGoodlabcontent.setVisibility(View.GONE);
			}
			
			// The badge is shown only when the user's type list contains "15", and hidden
			// otherwise for the same recycling reason.
			if (mUsersItem.getUserTypeArr().contains("15")) {
				viewHolder.isIden.setVisibility(View.VISIBLE);
			} else {
				viewHolder.isIden.setVisibility(View.GONE);
			}

			// relationType 20 is the value set after a successful follow; such rows show the grey
			// followed state and drop the click listener, while every other row gets an
			// IsConcernClick bound to this row.
			if (mUsersItem.getRelationType() == 20) {
				viewHolder.mTextBtn.setText("已关注");
				viewHolder.mTextBtn.setTextColor(getResources().getColor(
						R.color.grey_999999));
				viewHolder.mImageAddCare.setVisibility(View.GONE); // 图片隐藏
				viewHolder.mLinearBtn
						.setBackgroundResource(R.drawable.btn_care_bg_kong_yet);
				viewHolder.mLinearBtn.setOnClickListener(null);
			} else {
				viewHolder.mTextBtn.setText("关注 ");
				viewHolder.mTextBtn.setTextColor(getResources().getColor(
						R.color.grey_ffa200));
				viewHolder.mImageAddCare.setVisibility(View.VISIBLE); // 图片显示
				viewHolder.mLinearBtn
						.setBackgroundResource(R.drawable.btn_care_bg_kong);
				viewHolder.mLinearBtn.setOnClickListener(new IsConcernClick(
						position, mUsersItem.getUserID(), viewHolder));
			}
			
			// The tag records which user this button currently shows; AddCareListen compares it to
			// decide whether the holder still belongs to the followed user.
			viewHolder.mLinearBtn.setTag(mUsersItem.getUserID());
			// 加载用户头像
			String url = AppMethod.getImageUrl(mUsersItem.getIconUrl(), "_140x140");
			GXApplication.mImageLoad.displayImage(url, viewHolder.headIcon,
					mOptionsForPic, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						// The loaded bitmap is set on the view by hand in addition to the loader's
						// own display.
						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							
							((ImageView)arg1).setImageBitmap(arg2);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
			// Avatar and name both open the same profile screen for this row's user.
			viewHolder.headIcon.setOnClickListener(new ItemHeadClick(position, mUsersItem.getUserID()));
			viewHolder.mName.setOnClickListener(new ItemHeadClick(position, mUsersItem.getUserID()));
			return convertView;
		}
	}

	/**
	 * ViewHolder 优化ListView
	 *
	 */
	class ViewHolder {
		private TextView mName;
		private ImageView isIden;
		private ImageView headIcon;
		private LinearLayout mLinearBtn;
		// 关注 / 已关注的文案用 TextView 显示
		private TextView mTextBtn;
		private ImageView mImageAddCare;
		private TextView mGoodlabcontent;
	}
	
	class ItemHeadClick implements View.OnClickListener{

		int position;
		int objID;
		
		public ItemHeadClick(int position, int objID){
			
			this.position = position;
			this.objID = objID;
		}
		
		@Override
		public void onClick(View v) {
			
			// The signed-in user's own id opens their own profile; any other id opens the
			// other-user screen with the id as the extra "loginUserID".
			if (objID == GXApplication.mAppUserId) {
				Intent intent = new Intent(FansActivity.this,
						PersonDetailActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(FansActivity.this,
						OtherPersonDetailActivity.class);
				intent.putExtra("loginUserID", objID);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 关注监听器
	 * 
	 */
	class IsConcernClick implements View.OnClickListener {
		int position;
		int objID;
		/**
		 * Holder of the row the click came from; by the time the reply arrives it may have been
		 * rebound to another user.
		 */
		ViewHolder holder;

		public IsConcernClick(int position, int objID, ViewHolder holder) {

			this.position = position;
			this.objID = objID;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			AddCareTask addCareTask = new AddCareTask(FansActivity.this, objID);
			// position is passed on so that a successful reply updates the matching entry in
			// mArrUserItem.
			addCareTask.setmAddCareCallBack(new AddCareListen(position));
			addCareTask.execute("");
		}

		class AddCareListen implements AddCareTask.AddCareCallBack {

			int pos;

			public AddCareListen(int pos) {

				this.pos = pos;
			}

			@Override
			public void postAddCareExec(JSONObject js) {

				if (js != null) {
					try {
						if (js.getInt("resultCode") == 200) {
							// The model and the local database are updated first, so the row shows
							// the followed state whenever it is next bound, even if the holder has
							// moved on.
							mArrUserItem.get(pos).setRelationType(20);
							GXApplication.mDbUtils.updateRelationTypeMsgChat(
									objID, GXApplication.mAppUserId, 20);
							// The captured holder is updated directly while it still shows this
							// user, so the row changes at once without rebinding the list.
							if (Integer.valueOf(objID).equals(holder.mLinearBtn.getTag())) {
								holder.mTextBtn.setText("已关注");
								holder.mTextBtn.setTextColor(getResources().getColor(
										R.color.grey_999999));
								holder.mImageAddCare.setVisibility(View.GONE); // 图片隐藏
								holder.mLinearBtn.setClickable(false);
								holder.mLinearBtn
										.setBackgroundResource(R.drawable.btn_care_bg_kong_yet);
							}
							// The success tip is shown with a vertical offset of half the screen
							// height.
							ToastUtils.createTipsWithVerticalOffset(
									FansActivity.this, "关注成功",
									GXApplication.mScreenHeigh / 2);
						} else {
							ToastUtils.getToast(FansActivity.this,
									js.getString("message").toString(),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	TextWatcher contentEtTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// Every change to the search text resets to page 0 and starts a new request at once,
			// with no delay between edits.
			mPageNo = 0;
			FansTask mFansTask = new FansTask(FansActivity.this,
					search.getText().toString()
							.trim(), mPageNo);
			mFansTask.setmFansCallBack(new FansListen(mPageNo));
			mFansTask.execute("");
		}
	};
}
