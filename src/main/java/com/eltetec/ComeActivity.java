/*
 * Shows the user's visitor records in a pull-to-refresh XListView, loaded page by page through
 * VisitorTask. onResume, onRefresh and onLoadMore each start a task for mPageNo, and a
 * VisitorListen bound to that page receives the JSON reply. The listener parses the reply,
 * replaces or extends the data and posts a message to mMyHandler, which builds or updates the
 * AppAdapter. The activity's list and the adapter share one ArrayList. Tapping a row or an avatar
 * opens either the own profile or another user's profile, depending on the visitor's ID.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.VisitorTask;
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

/*
 * 来访记录
 */
public class ComeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private final String TAG = "ComeActivity";
	private Context mContext = this;
	private LayoutInflater mInflater;
	private XListView mListView;
	private AppAdapter mAdapter;
	private ImageView back;
	/**
	 * Zero-based index of the page most recently requested; 0 means the first page.
	 */
	private int mPageNo = 0;
	/**
	 * List size recorded before the latest load; mMyHandler checks it to decide whether a
	 * load-more page is appended.
	 */
	private int mPreSize = 0;
	/**
	 * Backing data for the list, handed by reference to every AppAdapter created in mMyHandler.
	 */
	private ArrayList<UsersItem> mArrUserItem = new ArrayList<UsersItem>();

	/**
	 * Avatars use default_icon while loading, for an empty URI and on failure, and are cached in
	 * memory and on disk.
	 */
	private DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon)
		.showImageOnLoading(R.drawable.default_icon).resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build(); // 加载网络的图片选项：头像
	private ImageLoader mImageLoader = GXApplication.mImageLoad; // 图片加载
	
	/**
	 * Message codes for mMyHandler: rebuild the adapter after a first-page load, or append after a
	 * load-more.
	 */
	private final int refreshAdapter = 3;
	private final int loadMoreAdapter = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_come);
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
		// Resetting to page 0 makes every return to this screen reload the first page.
		mPageNo = 0;
		VisitorTask mVisitorTask = new VisitorTask(this,mPageNo);
		mVisitorTask.setmVisitorCallBack(new VisitorListen(mPageNo));
		mVisitorTask.execute("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}
	
	private void initData(){
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mListView = (XListView)findViewById(R.id.activity_concern_xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions are one ahead of the data index, so row 1 maps to
				// mArrUserItem[0].
				UsersItem userItem = (mArrUserItem.get(arg2-1));
				Log.v(TAG, "11111\\\\"+userItem.getVisitUserID());
				Log.v(TAG, "2222====="+userItem.getName());
				Log.v(TAG, "33333------"+userItem.getNickName());
				int objID = userItem.getVisitUserID();
				// A visitor whose ID equals the logged-in user's opens the own profile; any other
				// ID is passed as "loginUserID".
				if(objID == GXApplication.mAppUserId){
					Intent intent = new Intent(ComeActivity.this,
							PersonDetailActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(ComeActivity.this, OtherPersonDetailActivity.class);
					intent.putExtra("loginUserID", objID);
					startActivity(intent);
				}
			}
           });
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		mPageNo = 0;
		VisitorTask mVisitorTask = new VisitorTask(this,mPageNo);
		mVisitorTask.setmVisitorCallBack(new VisitorListen(mPageNo));
		mVisitorTask.execute("");
	}
	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// The page is advanced before the request; VisitorListen steps it back if that page fails
		// to load.
		mPageNo +=1;
		VisitorTask mVisitorTask = new VisitorTask(this,mPageNo);
		mVisitorTask.setmVisitorCallBack(new VisitorListen(mPageNo));
		mVisitorTask.execute("");
	}
	/**
	 * Each instance remembers the page it was created for, so a late reply is still handled as
	 * first page or load-more correctly.
	 */
	class VisitorListen implements VisitorTask.VisitorCallBack{
		int mPage = 0;
		public VisitorListen(int page){
			mPage = page;
		}
		@Override
		public void postUserMainExec(JSONObject result) {
			Log.v(TAG, "217========="+result);
			boolean loaded = false;
			// Both indicators are stopped on every reply, including null or failed ones, so the
			// list never stays stuck in a loading state.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("刚刚");
			if(result!=null){
				try {
					int resultcode = result.getInt("resultCode");
					if(resultcode==200){
						// Only a resultCode of 200 is parsed; any other code shows the server's
						// "message" text as a toast.
						ResponseDo<UsersItem[]> response = JsonUtils.getResult(result.toString(), UsersItem[].class);
						if(response.getResult()!=null){
							loaded = true;
							// A first-page reply replaces the whole list instead of appending to
							// it.
							if (mPage == 0) { // 第一次进入加载
								if (mArrUserItem != null) {
									mArrUserItem.clear();
								}
								// Taken right after clear(), so this is always 0 on the first-page
								// path.
								mPreSize = mArrUserItem.size();
								for(UsersItem obj : response.getResult()){
									mArrUserItem.add(obj);
								}
								// Pages hold up to 10 entries; 7 results means no further page
								// exists and load-more is turned off, while 10 keeps it on.
								if (mArrUserItem.size() < 10) { // 最后一页的判断
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}
								mMyHandler.sendEmptyMessage(refreshAdapter);
							} else { // 加载更多时执行更新

								// Items go into a separate list, which mMyHandler appends on the
								// main thread.
								ArrayList<UsersItem> tempUsersItemListData = new ArrayList<UsersItem>();
								if (mArrUserItem != null && mArrUserItem.size() > 0) {
									// Left unchanged when the list is empty, so mPreSize keeps its
									// earlier value.
									mPreSize = mArrUserItem.size();
								}
								for(UsersItem obj : response.getResult()){
									
									tempUsersItemListData.add(obj);
								}
								if (tempUsersItemListData.size() < 10) {// 最后一页的判断
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}

								Message msg = new Message();
								msg.what = loadMoreAdapter;
								msg.obj = tempUsersItemListData;
								mMyHandler.sendMessage(msg);
							}
						}
					}else{
						ToastUtils.getToast(ComeActivity.this, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Rolls the page back when a load-more fails, e.g. a failed page 2 sets mPageNo back
			// to 1 so the next pull asks for page 2 again. The mPageNo == mPage check skips this
			// if a refresh or newer request has already changed mPageNo.
			if (!loaded && mPage > 0 && mPageNo == mPage) {
				mPageNo = mPage - 1;
			}
		}
	}

	/**
	 * Rows are read by position straight from the shared list in getView.
	 */
	class AppAdapter extends BaseAdapter {
		ArrayList<UsersItem> mArrayUsersItem = new ArrayList<UsersItem>();

		public AppAdapter(ArrayList<UsersItem> mElteTecListData) {
			// Keeps the given list itself, so setData appends to mArrUserItem as well.
			mArrayUsersItem = mElteTecListData;
		}

		// 加载更多时执行
		public void setData(ArrayList<UsersItem> mUserItemList) {
			mArrayUsersItem.addAll(mUserItemList);
		}

		@Override
		public int getCount() {
			return mArrayUsersItem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder viewHolder = null;
			mInflater = LayoutInflaterUtils.getInstance(ComeActivity.this);
			UsersItem mUsersItem = mArrayUsersItem.get(position);
			// A recycled view without a ViewHolder tag is inflated again rather than cast.
			if (v == null || v.getTag() == null) {
				viewHolder = new ViewHolder();
				v = mInflater.inflate(R.layout.come_xlistview_item, null);
				viewHolder.mName = (TextView) v
						.findViewById(R.id.activity_chat_group_member_text_name);
				viewHolder.mGoodlabcontent = ((TextView) v
						.findViewById(R.id.activity_chat_group_member_text_label));
				viewHolder.headIcon = (ImageView) v
						.findViewById(R.id.activity_chat_group_member_avatar);
				viewHolder.comeAllRl=(RelativeLayout) v.findViewById(R.id.come_all_rl);
				viewHolder.mTimeDistance = (TextView)v.findViewById(R.id.activity_chat_group_member_text_time_distance);
				viewHolder.isIden = (ImageView) v.findViewById(R.id.activity_chat_group_member_attestation_label);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			 viewHolder.mName.setText(mUsersItem.getNickName());
			 viewHolder.mTimeDistance.setText(AppMethod.getTimeStr(mUsersItem.getVisitTime())+"  | "+mUsersItem.getDistanceStr());
			// The label is shown in parentheses only when present; otherwise its view is GONE so
			// no empty brackets appear.
			if (!StringUtil.isNull(mUsersItem.getGoodLabContent())) {
				viewHolder.mGoodlabcontent.setVisibility(View.VISIBLE);
				viewHolder.mGoodlabcontent
						.setText("("+mUsersItem.getGoodLabContent()+")");
			} else {
				viewHolder.mGoodlabcontent.setVisibility(View.GONE);
			}
			// The badge is shown only when the user type array contains the entry "15".
			if (mUsersItem.getUserTypeArr().contains("15")) {
				viewHolder.isIden.setVisibility(View.VISIBLE);
			} else {
				viewHolder.isIden.setVisibility(View.GONE);
			}
			
			// Requests the avatar with a "_140x140" suffix applied by AppMethod.getImageUrl.
			String url = AppMethod.getImageUrl(mUsersItem.getIconUrl(), "_140x140");
			GXApplication.mImageLoad.displayImage(url, viewHolder.headIcon, mOptionsForPic, new ImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
				}
				
				// Sets the decoded bitmap on the view the loader reports.
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					  ((ImageView) view).setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
				
			});
			// A new listener is set on every bind, so a recycled avatar always opens the profile
			// of the row it now shows.
			viewHolder.headIcon.setOnClickListener(new ItemHeadClick(position,
					mUsersItem.getVisitUserID()));
			return v;
		}

	}

	class ViewHolder {
		ImageView headIcon;
		private TextView mName;
		private TextView mTimeDistance;
		private ImageView isIden;
		private TextView mGoodlabcontent;
		private RelativeLayout comeAllRl;
	}

	/**
	 * Applies the same own-profile versus other-profile rule as a row tap, for taps on the avatar.
	 */
	class ItemHeadClick implements View.OnClickListener {
		int position;
		int objID;

		public ItemHeadClick(int position, int userID) {
			this.position = position;
			this.objID = userID;
		}

		@Override
		public void onClick(View v) {
			if(objID == GXApplication.mAppUserId){
				Intent intent = new Intent(ComeActivity.this,
						PersonDetailActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(ComeActivity.this, OtherPersonDetailActivity.class);
				intent.putExtra("loginUserID", objID);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Created on the activity's thread, so adapter and list changes run on the main thread.
	 */
	private Handler mMyHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case refreshAdapter:
				// A new adapter is set on each first-page load, which also resets the list's
				// scroll position.
				mAdapter = new AppAdapter(mArrUserItem);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case loadMoreAdapter:
				ArrayList<UsersItem> tempUsersItemListData = (ArrayList<UsersItem>) msg.obj;
				// With no adapter yet, the page is appended directly and an adapter is created
				// over the list.
				if (mAdapter == null) {
					mArrUserItem.addAll(tempUsersItemListData);
					mAdapter = new AppAdapter(mArrUserItem);
					mListView.setAdapter(mAdapter);
				} else {

					// With mPreSize at 0 the adapter is only notified and the page's items are not
					// added.
					if (mPreSize > 0) {
						mAdapter.setData(tempUsersItemListData);
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};  
}
