/*
 * Shows a paged, searchable list of hot group chats in an XListView with pull-to-refresh and
 * load-more. Every fetch goes through HotGroupChatTask with the current search text and a page
 * number, and a HotGroupChatListen remembers which page it asked for. Page 0 refills mArrGroupChat
 * in place; later pages go to mMyHandler in a new list and are appended through the adapter.
 * Tapping a row asks JoinChatGroupAT to join that group and opens GroupChatActivity on success; a
 * row's concern button calls AddCareTask with the row's user ID. mPageNo is shared by the scroll
 * callbacks, the search watcher and the listener.
 */
package com.eltetec;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.HotGroupChatListBean;
import com.eltetec.selectphoto.ImageUtils;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.AddCareTask;
import com.eltetec.utils.task.HotGroupChatTask;
import com.eltetec.utils.task.JoinChatGroupAT;
import com.eltetec.utils.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotGroupChatActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext = this;
	private final String TAG = "HotGroupChatActivity";
	private ImageView back;
	private XListView mListView;
	private AppAdapter mAdapter;// 列表适配器
	private LayoutInflater mInflater;
	private EditText search;

	/**
	 * Page 0 is the first page. onLoadMore requests the next page and advances once it loads;
	 * refresh and every search edit reset it to 0.
	 */
	private int mPageNo = 0;// 分页参数
	private int mPreSize = 0;// 分页参数

	private ArrayList<HotGroupChatListBean> mArrGroupChat = new ArrayList<HotGroupChatListBean>();
	/**
	 * Shared loader from the application object, so rows here use the same caches as other
	 * screens.
	 */
	private ImageLoader mImageLoader = GXApplication.mImageLoad;// 加载图片对象
	/**
	 * Message codes for mMyHandler: 3 rebuilds the adapter for a first page, 4 appends a later
	 * page.
	 */
	private final int refreshAdapter = 3;// 刷新消息
	private final int loadMoreAdapter = 4;// 加载消息

	private DisplayImageOptions options;// 设置图片显示的属性
	{
		// The instance initializer runs before any row is bound, so options is ready for getView.
		// The default group icon stands in for an empty URI, a failed load and while loading.
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_default_group)
				// resource or drawable
				.showImageOnFail(R.drawable.icon_default_group)
				// resource or drawable
				.showImageOnLoading(R.drawable.icon_default_group)
				// resource or drawable
				.resetViewBeforeLoading(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true)
				
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Built as a field, so it is bound to the main thread's Looper; adapter and list changes in
	 * handleMessage therefore run on the UI thread.
	 */
	private Handler mMyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshAdapter:// 刷新适配器
				// The adapter wraps mArrGroupChat itself, not a copy, so later setData calls append
				// into that same list, which onItemClick indexes. Example: pages of 10 and then 10
				// leave 20 items there.
				mAdapter = new AppAdapter(mArrGroupChat);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case loadMoreAdapter:// 加载更多
				@SuppressWarnings("unchecked")
				ArrayList<HotGroupChatListBean> tempHotGroupChatListBeanListData = (ArrayList<HotGroupChatListBean>) msg.obj;
				// With no adapter yet, the page's items enter mArrGroupChat and the adapter wraps
				// that list.
				if (mAdapter == null) {
					mArrGroupChat.addAll(tempHotGroupChatListBeanListData);
					mAdapter = new AppAdapter(mArrGroupChat);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(tempHotGroupChatListBeanListData);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede initData, whose findViewById calls need this layout.
		setContentView(R.layout.activity_hot_groupchat);
		initData();
		Log.v(TAG, "热门群聊");
		// 获取热门群聊
		HotGroupChatTask mHotGroupChatTask = new HotGroupChatTask(
				HotGroupChatActivity.this, "", mPageNo);
		mHotGroupChatTask
				.setmHotGroupChatCallBack(new HotGroupChatListen(mPageNo));// 监听
		mHotGroupChatTask.execute("");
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

	private void initData() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		search = (EditText) findViewById(R.id.et_search);
		search.addTextChangedListener(contentEtTextWatcher);
		mListView = (XListView) findViewById(R.id.activity_concern_xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 0 but keeps the current search text, so a filtered list reloads
		// still filtered.
		mPageNo = 0;
		HotGroupChatTask mHotGroupChatTask = new HotGroupChatTask(
				HotGroupChatActivity.this, search.getText().toString().trim(),
				mPageNo);
		mHotGroupChatTask
				.setmHotGroupChatCallBack(new HotGroupChatListen(mPageNo));// 监听
		mHotGroupChatTask.execute("");
	}

	@Override
	public void onLoadMore() {
		// The page number advances only after the request for the next page succeeds.
		HotGroupChatTask mHotGroupChatTask = new HotGroupChatTask(
				HotGroupChatActivity.this, search.getText().toString().trim(),
				mPageNo + 1);
		mHotGroupChatTask
				.setmHotGroupChatCallBack(new HotGroupChatListen(mPageNo + 1));// 监听
		mHotGroupChatTask.execute("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of mArrGroupChat: position 0 is not a data row, so the first
		// group sits at position 1.
		HotGroupChatListBean bean = mArrGroupChat.get(position - 1);
		JoinChatGroupAT joinChatGroupAT = new JoinChatGroupAT(mContext,bean.getObjID(),bean.getObjType());
		joinChatGroupAT.setmGetChatGroupContentListener(new JoinChatGroupCallBack(bean.getObjID(), bean.getObjType()));
		joinChatGroupAT.execute("");
	}
	/**
	 * Holds the group's ID and type from the tapped row, so the success path can hand them to
	 * GroupChatActivity as the "objID" and "objType" extras.
	 */
	class JoinChatGroupCallBack implements  JoinChatGroupAT.JoinChatGroupListener{
		private int objID;
		private int objType;
		public JoinChatGroupCallBack( int objId, int objtype) {
			this.objID=objId;
			this.objType=objtype;
		}
			@Override
		public void postJoinChatGroupListener(JSONObject result) {
			Log.v(TAG, "result===加入群聊=========="+result);
			if (result!=null&&result.has("resultCode")) {
				try {
					// resultCode is compared as the text "200" here, while the other callbacks
					// compare it as an int.
					if (result.getString("resultCode").equals("200")) {
						ElteTecActivityManager.hasActivity(GroupChatActivity.class);
					Intent	it = new Intent(mContext, GroupChatActivity.class);
							it.putExtra("objID", objID);
							it.putExtra("objType", objType);
							startActivity(it);
					} else {
						ToastUtils.getToast(mContext, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/* 获取热门群聊回调 */
	class HotGroupChatListen implements HotGroupChatTask.HotGroupChatCallBack {
		/**
		 * Page this request asked for; it picks the replace or append branch and becomes mPageNo
		 * after a successful later page.
		 */
		int mPage;

		public HotGroupChatListen(int page) {
			mPage = page;
		}

		@Override
		public void postHotGroupChatExec(JSONObject result) {
			Log.v(TAG, "result==200====" + result);
			// Both indicators stop before any check, so a null or failed result still ends the
			// refresh or load-more spinner.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("刚刚");
			if (result != null) {
				try {

					if (result.getInt("resultCode") == 200) {

						ResponseDo<HotGroupChatListBean[]> response = (ResponseDo<HotGroupChatListBean[]>) JsonUtils
								.getResult(result.toString(),
										HotGroupChatListBean[].class);
						if (response.getResult() != null) {
							// Page 0 empties and refills the same list object the adapter holds.
							// Example: 20 items shown, a refresh returning 8 leaves 8.
							if (mPage == 0) {// 第一页数据
								if (mArrGroupChat != null) {
									mArrGroupChat.clear();
								}
								mPreSize = mArrGroupChat.size();
								for (HotGroupChatListBean groupChat : response
										.getResult()) {
									mArrGroupChat.add(groupChat);
								}
								// Sent with the list already filled; the handler rebuilds the
								// adapter over mArrGroupChat.
								mMyHandler.sendEmptyMessage(refreshAdapter);
							} else {
								// Later pages travel to the handler in a new list; mPreSize keeps
								// its earlier value when mArrGroupChat is empty.
								ArrayList<HotGroupChatListBean> tempHotGroupChatListBeanListData = new ArrayList<HotGroupChatListBean>();
								if (mArrGroupChat != null
										&& mArrGroupChat.size() > 0) {
									mPreSize = mArrGroupChat.size();
								}
								for (HotGroupChatListBean groupChat : response
										.getResult()) {
									tempHotGroupChatListBeanListData
											.add(groupChat);
								}
								// The only place mPageNo advances; it happens only when a later
								// page parses with a non-null result.
								mPageNo = mPage;
								Message msg = new Message();
								msg.what = loadMoreAdapter;
								msg.obj = tempHotGroupChatListBeanListData;
								// The new list travels in msg.obj and the handler appends it,
								// either through setData or, with no adapter yet, straight into
								// mArrGroupChat.
								mMyHandler.sendMessage(msg);
							}
						}
					} else {
						ToastUtils.getToast(HotGroupChatActivity.this,
								result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * adapter
	 */
	class AppAdapter extends BaseAdapter {
		/**
		 * The initial empty list is replaced by the constructor argument, so the adapter reads the
		 * caller's list, not a private one.
		 */
		ArrayList<HotGroupChatListBean> mArrayHotGroupChatListBean = new ArrayList<HotGroupChatListBean>();

		public AppAdapter(ArrayList<HotGroupChatListBean> elteTecListData) {
			mArrayHotGroupChatListBean = elteTecListData;
		}

		public void setData(ArrayList<HotGroupChatListBean> mUserItemList) {
			// Appends to the wrapped list; after a refresh this is mArrGroupChat itself.
			mArrayHotGroupChatListBean.addAll(mUserItemList);
		}

		@Override
		public int getCount() {
			return mArrayHotGroupChatListBean.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from mArrGroupChat by position, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// The inflater is fetched on every bind; it is only used when a row view has to be
			// created.
			mInflater = LayoutInflaterUtils.getInstance(HotGroupChatActivity.this);
			final HotGroupChatListBean mHotGroupChatListBean = mArrayHotGroupChatListBean
					.get(position);
			ViewHolder viewHolder;
			// A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh row
			// is inflated and tagged.
			if (v != null && v.getTag() != null) {
				viewHolder = (ViewHolder) v.getTag();
			} else {
				viewHolder = new ViewHolder();
				v = mInflater.inflate(R.layout.hotchat_xlistview_item, null);
				viewHolder.mName = (TextView) v.findViewById(R.id.name);
				viewHolder.mContent = (TextView) v.findViewById(R.id.goodlabcontent);
				viewHolder.mDistance = (TextView) v.findViewById(R.id.distance);
				viewHolder.mMberCount = (TextView) v
						.findViewById(R.id.tv_member_count);
				viewHolder.mHugCount = (TextView) v.findViewById(R.id.tv_hug_count);
				viewHolder.headIcon = (ImageView) v
						.findViewById(R.id.header_icon_small);
				viewHolder.mConcern = (TextView) v.findViewById(R.id.hotchat_item_tv_concern);
				v.setTag(viewHolder);
			}
			viewHolder.mName.setText(mHotGroupChatListBean.getGroupName());
			// FaceDate.setface fills the content view from the group's last message instead of a
			// plain setText.
			FaceDate.setface(viewHolder.mContent, mHotGroupChatListBean.getLastContent(), mContext);
			viewHolder.mDistance.setText(mHotGroupChatListBean
					.getDistanceStr());
			viewHolder.mMberCount.setText(mHotGroupChatListBean
					.getMemberCount()
					+ "");
			viewHolder.mHugCount.setText(mHotGroupChatListBean
					.getHugCount()
					+ "");
			// 头像
			ImageUtils.loadRoundImageUtils(
					mHotGroupChatListBean.getGroupImage(),
					viewHolder.headIcon, mImageLoader, options);
			// 关注群主
			viewHolder.mConcern.setOnClickListener(new ItemHeadClick(position,
					mHotGroupChatListBean.getUserID(), viewHolder.mConcern));
			return v;
		}

	}
	class ViewHolder {
		private TextView mName;
		private TextView mContent;
		private ImageView headIcon;
		private TextView mDistance;
		private TextView mMberCount;
		private TextView mHugCount;
		private TextView mConcern;
	}

	/* 关注点击事件 */
	class ItemHeadClick implements View.OnClickListener {
		/**
		 * Row position, stored but not used by onClick.
		 */
		int position;
		/**
		 * The user ID taken from the row (getUserID), sent to AddCareTask.
		 */
		int objID;
		TextView tvconcern;

		public ItemHeadClick(int position, int ID, TextView tvconcern) {
			super();
			this.position = position;
			this.objID = ID;
			this.tvconcern = tvconcern;
		}

		@Override
		public void onClick(View v) {
			// 关注
			AddCareTask addCareTask = new AddCareTask(HotGroupChatActivity.this, objID);
			addCareTask.setmAddCareCallBack(new AddCareListen());
			addCareTask.execute("");
		}

		/* 关注监听 */
		class AddCareListen implements AddCareTask.AddCareCallBack {

			@Override
			public void postAddCareExec(JSONObject js) {
				if (js != null) {
					try {
						if (js.getInt("resultCode") == 200) {
							// The label changes to the followed text only when the server returns
							// 200; otherwise the server's message is shown as a toast and the
							// label keeps its text.
							tvconcern.setText("已关注");
						} else {
							ToastUtils.getToast(HotGroupChatActivity.this,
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

	// 搜索输入框监听
	TextWatcher contentEtTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.v(TAG, "输入文字=======" + search.getText().toString().trim());
			// Each edit restarts at page 0 with the new text; the page-0 branch then clears and
			// refills the list, so results replace what was shown.
			mPageNo = 0;
			HotGroupChatTask mHotGroupChatTask = new HotGroupChatTask(
					HotGroupChatActivity.this, search.getText().toString()
							.trim(), mPageNo);
			mHotGroupChatTask
					.setmHotGroupChatCallBack(new HotGroupChatListen(mPageNo));// 监听
			mHotGroupChatTask.execute("");
		}
	};
}
