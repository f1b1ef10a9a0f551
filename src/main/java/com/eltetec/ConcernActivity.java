/*
 * Shows a paged, pull-to-refresh list of users fetched by UsersICareTask and filtered by the text
 * in a search box. Requests start from onResume, onRefresh, onLoadMore and every search edit, each
 * with mPageNo as the page and its own UsersICareListen remembering that page. The callback parses
 * the JSON reply, turns pull-to-load on or off by page size, and posts the rows to mMyHandler,
 * which replaces the list for page 0 or appends rows for later pages. Tapping a row or its avatar
 * opens the own-profile screen or another user's screen, chosen by comparing user IDs with
 * GXApplication.mAppUserId.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.UsersICareTask;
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

public class ConcernActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
	private final String TAG = "ConcernActivity";
	private Context mContext = this;
	private ImageView back;
	private XListView mListView;
	/**
	 * Zero-based page of the latest request: reset to 0 on resume, refresh and search, raised by
	 * load-more, and stepped back when a load-more reply fails.
	 */
	private int mPageNo = 0;
	/**
	 * Size of mArrUserItem just before a load-more reply is appended; mMyHandler appends through
	 * setData only while it is above 0.
	 */
	private int mPreSize = 0;
	/**
	 * The same list object is handed to AppAdapter, so clearing or growing it changes the
	 * adapter's rows too; ItemClickListener also indexes into it.
	 */
	private ArrayList<UsersItem> mArrUserItem = new ArrayList<UsersItem>();
	private AppAdapter mAdapter;
	private LayoutInflater mInflater;
	private EditText search;
	private ImageLoader mImageLoader = GXApplication.mImageLoad;
	/**
	 * Message codes for mMyHandler: refreshAdapter replaces the rows with a first page,
	 * loadMoreAdapter adds a later page.
	 */
	private final int refreshAdapter = 0x03;
	private final int loadMoreAdapter = 0x04;
	/**
	 * Avatar options: the default icon shows while loading, for an empty URI and on failure, and
	 * images are cached in memory and on disk.
	 */
	private DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_icon) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_icon) // 设置图片加载或解码过程中发生错误显示的图片
			.showImageOnLoading(R.drawable.default_icon)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true) // 在内存中缓存
			.cacheOnDisk(true) // 在SD卡中缓存
			.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565) // 图片解码类型
			.considerExifParams(true)// 是否考虑JPEG图像是EXIF参数（旋转,翻转）
			.build();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concern);
		initData();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConcernActivity");
		MobclickAgent.onPause(mContext);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ConcernActivity");
		MobclickAgent.onResume(mContext);
		// Every return to the screen reloads from the first page with the current search text.
		mPageNo = 0;
		String temp = search.getText().toString().trim();
		// When StringUtil.isNull accepts the trimmed text, an empty string is sent as the search
		// term instead.
		if(StringUtil.isNull(temp))
		{
			temp = "";
		}
		final UsersICareTask mUsersICareTask = new UsersICareTask(ConcernActivity.this, temp, mPageNo);
		// The listener keeps the page it was built for, so the reply is handled as a first or
		// later page even if mPageNo changes before it arrives.
		mUsersICareTask.setmUsersICareCallBack(new UsersICareListen(mPageNo));
		mUsersICareTask.execute("");
	}
	private void initData()
	{
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		search = (EditText) findViewById(R.id.et_search);
		search.addTextChangedListener(contentEtTextWatcher);
		mListView = (XListView) findViewById(R.id.activity_concern_xListView);
		mListView.setXListViewListener(this);
		// Both pulls start enabled; pull-to-load is switched off later once a page comes back
		// short.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new ItemClickListener());
	}
	@Override
	public void onClick(View v) {
		Intent in = new Intent();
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
		mPageNo = 0;
		// Unlike onResume, the trimmed text is passed as is, with no isNull check.
		final UsersICareTask mUsersICareTask = new UsersICareTask(ConcernActivity.this,search.getText().toString().trim(), mPageNo);
		mUsersICareTask.setmUsersICareCallBack(new UsersICareListen(mPageNo));
		mUsersICareTask.execute("");
	}
	@Override
	public void onLoadMore() {
		// The page is advanced before the request; postUserMainExec steps it back if this page
		// does not load.
		mPageNo++;
		final UsersICareTask mUsersICareTask = new UsersICareTask(ConcernActivity.this, search.getText().toString().trim(), mPageNo);
		mUsersICareTask.setmUsersICareCallBack(new UsersICareListen(mPageNo));
		mUsersICareTask.execute("");
	}
	class UsersICareListen implements UsersICareTask.UsersICareCallBack
	{
		int mPage = 0;
		public UsersICareListen(int page) {
			mPage = page;
		}
		@Override
		public void postUserMainExec(JSONObject jsonObj) {
			// Both loading indicators are stopped and the refresh time label is set whatever the
			// reply holds.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("刚刚");
			// Set only when resultCode is 200 and the parsed result is non-null; an empty array
			// still counts as loaded.
			boolean loaded = false;
			if(jsonObj != null)
			{
				try
				{
					int code = jsonObj.getInt("resultCode");
					if(code == 200)
					{
						ResponseDo<UsersItem[]> response = JsonUtils.getResult(jsonObj.toString(), UsersItem[].class);
						if(response.getResult()!=null){
						loaded = true;
						if(mPage==0){
							ArrayList<UsersItem> firstPageData = new ArrayList<UsersItem>();
							for(UsersItem obj:response.getResult()){
								firstPageData.add(obj);
							}
							// A page of fewer than 10 rows is treated as the last one: 7 rows
							// disables pull-to-load, 10 rows keeps it on.
							if(firstPageData.size() < 10)
							{
								mListView.setPullLoadEnable(false);
							}else
							{
								mListView.setPullLoadEnable(true);
							}
							// Rows go to mMyHandler rather than straight to the adapter; the
							// handler clears the list and shows only this page.
							Message firstMsg = new Message();
							firstMsg.what = refreshAdapter;
							firstMsg.obj = firstPageData;
							mMyHandler.sendMessage(firstMsg);
						}else
						{
							ArrayList<UsersItem> tempUsersItemListData = new ArrayList<UsersItem>();
							// mPreSize is updated only when the list already has rows, otherwise
							// it keeps its earlier value.
							if(mArrUserItem!=null&&mArrUserItem.size()>0)
								mPreSize = mArrUserItem.size();							
							for(UsersItem obj:response.getResult()){
								tempUsersItemListData.add(obj);
							}
							if(tempUsersItemListData.size() < 10)
							{
								mListView.setPullLoadEnable(false);
							}else
							{
								mListView.setPullLoadEnable(true);
							}
							Message msg = new Message();
							msg.what = loadMoreAdapter;
							msg.obj = tempUsersItemListData;
							mMyHandler.sendMessage(msg);
						}
						}
					}
						
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A failed load-more rolls the page back so the next pull asks for it again: page 2
			// fails and mPageNo goes from 2 to 1. It is skipped when mPageNo no longer equals
			// mPage, so a refresh or search that reset it to 0 meanwhile stays in place.
			if(!loaded && mPage > 0 && mPageNo == mPage)
			{
				mPageNo--;
			}
		}

	}
	/**
	 * Built as a field while the activity is created, so it handles messages on the main thread,
	 * where the list view and adapter are changed.
	 */
	private Handler mMyHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case refreshAdapter:
					if (mArrUserItem!=null){
						mArrUserItem.clear();
					}
					// After the clear this is always 0.
					mPreSize = mArrUserItem.size();
					mArrUserItem.addAll((ArrayList<UsersItem>) msg.obj);
					// Each first page gets a new adapter over the same shared list.
					mAdapter = new AppAdapter(mArrUserItem);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				case loadMoreAdapter:
					ArrayList<UsersItem> tempUsersItemListData = (ArrayList<UsersItem>) msg.obj;
					// A later page can arrive before any first page; its rows then become the
					// whole list and the adapter is created here.
					if (null == mAdapter)
					{
						mArrUserItem.addAll(tempUsersItemListData);
						mAdapter = new AppAdapter(mArrUserItem);
						mListView.setAdapter(mAdapter);
					}
					else
					{
						if(mPreSize > 0)
						{
							// setData adds into the adapter's list, which is mArrUserItem itself,
							// so click positions keep matching the rows.
							mAdapter.setData(tempUsersItemListData);
							mAdapter.notifyDataSetChanged();
						}
						else
						{
							mAdapter.notifyDataSetChanged();
						}
					}
					break;
			}

		}

	};
	/**
	 * Holds the given list by reference rather than copying it; rows are read from it by position
	 * in getView.
	 */
	class AppAdapter  extends BaseAdapter{
		ArrayList<UsersItem> mArrayUsersItem = new ArrayList<UsersItem>();

		public AppAdapter(ArrayList<UsersItem> elteTecListData)
		{
			mArrayUsersItem = elteTecListData;
		}
		public void setData(ArrayList<UsersItem> mUserItemList)
		{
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			mInflater = LayoutInflaterUtils.getInstance(ConcernActivity.this);
			ViewHolder viewHolder = null;
			UsersItem mUsersItem =mArrayUsersItem.get(position);
			// Rows are reused through the ViewHolder tag; a view without a tag is inflated fresh.
			if(convertView == null|| convertView.getTag() == null){
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.concern_xlistview_item, null);
				viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.mGoodlabcontent =(TextView)convertView.findViewById(R.id.goodlabcontent);
				viewHolder.headIcon =(ImageView)convertView.findViewById(R.id.header_icon_small);
				viewHolder.isIden= (ImageView)convertView.findViewById(R.id.is_idented);
				convertView.setTag(viewHolder);
				viewHolder.concernAllRl= (RelativeLayout) convertView.findViewById(R.id.concern_all_rl);
					}else{
						viewHolder = (ViewHolder) convertView.getTag();
				}
			//获取到头像的imageURL
			String url = AppMethod.getImageUrl(mUsersItem.getIconUrl(), "_140x140");
			// The image goes through the shared loader with mOptionsForPic; on completion the
			// listener sets the bitmap on the view it was given.
			GXApplication.mImageLoad.displayImage(url,
					viewHolder.headIcon, mOptionsForPic,new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
							ImageView img = (ImageView) view;
							img.setImageBitmap(loadedImage);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			viewHolder.mName.setText(mUsersItem.getNickName());
            // Both branches set visibility because a reused row may still show the previous user's
            // label; the label is shown in parentheses.
            if (StringUtil.isNull(mUsersItem.getGoodLabContent())){
                viewHolder.mGoodlabcontent.setVisibility(View.GONE);
            }else{
                viewHolder.mGoodlabcontent.setVisibility(View.VISIBLE);
                viewHolder.mGoodlabcontent.setText("("+mUsersItem.getGoodLabContent()+")");
            }

			// The marker shows only when the user type list contains "15"; it is hidden otherwise
			// so reused rows do not keep it.
			if(mUsersItem.getUserTypeArr().contains("15")){
				viewHolder.isIden.setVisibility(View.VISIBLE);
			}else{
				viewHolder.isIden.setVisibility(View.GONE);
			}
			// A new listener on each bind carries this row's user ID, so a reused avatar opens the
			// right user.
			viewHolder.headIcon.setOnClickListener(new ItemHeadClick(position,mUsersItem.getUserID()));

			return convertView;
		}
		
	
	}
	class ItemClickListener implements android.widget.AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The list view's positions are one ahead of mArrUserItem: position 1 maps to index 0.
			UsersItem userItem = mArrUserItem.get(position-1);
			Log.v(TAG, "183====="+userItem.getName());
			Log.v(TAG, "184====="+userItem.getNickName());
			final int objID =userItem.getUserID();
			// The signed-in user's own ID opens PersonDetailActivity with no extras; any other ID
			// goes to OtherPersonDetailActivity as "loginUserID".
			if(objID==GXApplication.mAppUserId){
				Intent personIntent = new Intent(ConcernActivity.this,
						PersonDetailActivity.class);
				startActivity(personIntent);
			}else{
				Intent idIntent = new Intent(
						ConcernActivity.this,
						OtherPersonDetailActivity.class);
				idIntent.putExtra("loginUserID", objID);
				startActivity(idIntent);
			}
		}
		
	}
	/**
	 * Routes an avatar tap the same way as a row tap, using the user ID captured when the row was
	 * bound.
	 */
	class ItemHeadClick implements View.OnClickListener {
		int position;
		int objID;

		public ItemHeadClick(int position,int objID) {
			this.position = position;
			this.objID = objID;
		}

		@Override
		public void onClick(View v) {
			if(objID==GXApplication.mAppUserId){
				Intent personIntent = new Intent(ConcernActivity.this,
						PersonDetailActivity.class);
				startActivity(personIntent);
			}else{
				Intent idIntent = new Intent(
						ConcernActivity.this,
					OtherPersonDetailActivity.class);
				idIntent.putExtra("loginUserID", objID);
				startActivity(idIntent);
			}
		}
	}

	class ViewHolder
	{
		private TextView mName;
		private TextView mGoodlabcontent;
		private ImageView headIcon;
		private ImageView isIden;
		private RelativeLayout concernAllRl;
	}
	/**
	 * Only afterTextChanged acts: each edit restarts the list from page 0 with the trimmed search
	 * text.
	 */
	TextWatcher contentEtTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			mPageNo = 0;
				Log.v(TAG, "搜索-----------" + search.getText().toString().trim());
				final UsersICareTask mUsersICareTask = new UsersICareTask(ConcernActivity.this,search.getText().toString().trim(), mPageNo);
				mUsersICareTask.setmUsersICareCallBack(new UsersICareListen(mPageNo));
				mUsersICareTask.execute("");
		}
	};
}
