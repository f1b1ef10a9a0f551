/*
 * Shows a paged list of messages, each with a sender's avatar, name and time and a text or image
 * preview of the item it refers to; tapping a row opens a chat or a detail screen, and tapping an
 * avatar opens a profile. onResume and pull-to-refresh request page 0 and pull-up requests the
 * next page, each through a HugTask whose Huglisten callback remembers the page it asked for. The
 * callback parses the reply into MsgHugListBean rows and posts a message to mMyHandler, which
 * builds or updates the AppAdapter. mArrHugMsg is the shared list that the adapter draws from and
 * that item clicks index into.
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
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.MsgHugListBean;
import com.eltetec.selectphoto.ImageUtils;
import com.eltetec.tab.discover.DynamicSingleDetailActivity;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.HugTask;
import com.eltetec.utils.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HugActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	private final String TAG = "HugActivity";
	private Context mContext = this;

	private LayoutInflater mInflater;
	private ImageView back;
	private AppAdapter mAdapter;
	/**
	 * Page last loaded; reset to 0 on resume and refresh, and set by a load-more reply to the page
	 * that reply carried.
	 */
	private  int mPageNo = 0;
	private XListView mListView;
	
	/**
	 * Size of mArrHugMsg before a load-more page is added; the handler appends the page to the
	 * adapter only when this is above 0. A refresh leaves it at 0 because it is read right after
	 * the clear.
	 */
	private int mPreSize = 0;
	/**
	 * Rows in display order; once the handler builds the adapter, the adapter holds this same
	 * object.
	 */
	private ArrayList<MsgHugListBean> mArrHugMsg = new ArrayList<MsgHugListBean>();
	private ImageLoader mImageLoader = GXApplication.mImageLoad;
	/**
	 * Message codes for mMyHandler: 3 rebuilds the adapter from the refreshed list, 4 appends a
	 * loaded page.
	 */
	private final int refreshAdapter = 3; //下拉刷新
	private final int loadMoreAdapter = 4;//加载更多
	
	/**
	 * Avatar options: the default icon stands in while loading, on failure and for an empty URL;
	 * images are cached in memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.default_icon) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnLoading(R.drawable.default_icon) // 设置图片加载过程中显示的图片
	.showImageOnFail(R.drawable.default_icon)
	.resetViewBeforeLoading(false)  // 设置图片在加载前是否重置、复位
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.imageScaleType(ImageScaleType.EXACTLY) //这个可以设定是否根据ImageView的大小/比例来缩放图片  
	.cacheOnDisk(true)  
	.cacheInMemory(true)
	.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	.build();
	
	/**
	 * Content-preview options: the same caching and decoding as options, but with no placeholder
	 * image.
	 */
	private DisplayImageOptions optionsPic = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(false)  // 设置图片在加载前是否重置、复位
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.imageScaleType(ImageScaleType.EXACTLY) //这个可以设定是否根据ImageView的大小/比例来缩放图片  
	.cacheOnDisk(true)  
	.cacheInMemory(true)
	.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	.build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hug);
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(mContext);
		// The list is rebuilt from page 0 each time the screen returns to the front, including on
		// return from the chat, detail or profile screens it opens.
		mPageNo = 0;
		HugTask mHugTask = new HugTask(HugActivity.this,mPageNo);
		// The callback gets the page number so that, when the reply arrives, it can tell a refresh
		// (0) from a load-more.
		mHugTask.setmHugCallBack(new Huglisten(mPageNo));
		mHugTask.execute("");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); //统计页面
		MobclickAgent.onPause(mContext);
	}
	
	private void initData(){
		mListView = (XListView) findViewById(R.id.activity_concern_xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);//允许加载更多数据
		mListView.setPullRefreshEnable(true);//允许下拉刷新
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		// Clicks are resolved against mArrHugMsg rather than the adapter, since getItem returns
		// null.
		mListView.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Only the back button is registered with this listener.
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Same request as onResume; the reply clears and refills mArrHugMsg.
		mPageNo = 0;
		
		HugTask mHugTask = new HugTask(HugActivity.this,mPageNo);
		mHugTask.setmHugCallBack(new Huglisten(mPageNo));
		mHugTask.execute("");
	}

	@Override
	public void onLoadMore() {
		// The task asks for the next page without moving the counter. It advances only when that
		// page arrives.
		
		HugTask mHugTask = new HugTask(HugActivity.this,mPageNo + 1);
		mHugTask.setmHugCallBack(new Huglisten(mPageNo + 1));
		mHugTask.execute("");
		
	}
	/**
	 * Draws rows from the list it is handed instead of its own copy; getItem and getItemId return
	 * fixed values (null, 0) that nothing here reads.
	 */
	class AppAdapter extends BaseAdapter {
		ArrayList<MsgHugListBean> mArrayUsersItem = new ArrayList<MsgHugListBean>();

		public AppAdapter(ArrayList<MsgHugListBean> elteTecListData) {
			mArrayUsersItem = elteTecListData;
		}

		/**
		 * Appends to the held list, which is mArrHugMsg when the handler built this adapter; the
		 * caller must call notifyDataSetChanged afterwards.
		 */
		public void setData(ArrayList<MsgHugListBean> mUserItemList) {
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
			mInflater = LayoutInflaterUtils.getInstance(HugActivity.this);
			ViewHolder viewHolder = null;
			final MsgHugListBean msgHug = mArrayUsersItem.get(position);
			// A recycled row is reused only if it carries a ViewHolder tag; otherwise a fresh row
			// is inflated and its child views are cached in the tag.
			if (v == null || v.getTag() == null) {
				viewHolder = new ViewHolder();
				v = mInflater.inflate(R.layout.item_hug_member_list,null);
			
				viewHolder.mImageAvatar = (ImageView) v.findViewById(R.id.item_hug_member_list_avatar);
				viewHolder.mImageAttest = (ImageView) v.findViewById(R.id.item_hug_member_list_attestation_label);
				viewHolder.mTextName = (TextView) v.findViewById(R.id.item_hug_member_list_name);
				viewHolder.mTextGoodlabcontent = (TextView) v.findViewById(R.id.item_hug_member_list_attr);
				viewHolder.mTextTime = (TextView) v.findViewById(R.id.item_hug_member_list_time);
				viewHolder.mImageContent= (ImageView) v.findViewById(R.id.item_hug_member_list_iv_content);
				viewHolder.mTextContent= (TextView) v.findViewById(R.id.item_hug_member_list_tv_content);
				
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			// Every view below is set on each call, with visibility set in both branches, because
			// a recycled row still shows the previous entry's state.
			viewHolder.mTextName.setText(msgHug.getNickName());
			if(!StringUtil.isNull(msgHug.getGoodLabContent())){
				viewHolder.mTextGoodlabcontent.setVisibility(View.VISIBLE);
				// Shown in parentheses, e.g. a label cook becomes (cook).
				viewHolder.mTextGoodlabcontent.setText("("+msgHug.getGoodLabContent()+")");
			}else{
				viewHolder.mTextGoodlabcontent.setVisibility(View.GONE);
			}
			viewHolder.mTextTime.setText(AppMethod.getTimeStr(msgHug.getCreateTime()));
			ImageUtils.loadRoundImageUtils(AppMethod.getImageUrl(msgHug.getIconUrl(), "_140x140"), viewHolder.mImageAvatar, mImageLoader, options);
			
			// Content type 10 previews the parent title as text with face icons applied; any other
			// type treats the title as an image path and loads it with the _300x300 suffix.
			if (msgHug.getParentContentType() == 10) {
				if(msgHug.getParentObjTitle() != null){
					viewHolder.mTextContent.setVisibility(View.VISIBLE);
					viewHolder.mImageContent.setVisibility(View.GONE);
					FaceDate.setface(viewHolder.mTextContent,msgHug.getParentObjTitle(), mContext);
				} else {
					viewHolder.mTextContent.setVisibility(View.GONE);
					viewHolder.mImageContent.setVisibility(View.GONE);
				}
			} else {
				viewHolder.mTextContent.setVisibility(View.GONE);
				viewHolder.mImageContent.setVisibility(View.VISIBLE);
				Log.v(TAG, "301======" + AppMethod.getImageUrl(msgHug.getParentObjTitle(), "_300x300"));
				ImageUtils.loadRoundImageUtils(AppMethod.getImageUrl(msgHug.getParentObjTitle(), "_300x300"), viewHolder.mImageContent, mImageLoader, optionsPic);
			}
			
			// The badge is set INVISIBLE rather than GONE, so the row keeps the same layout
			// whether or not the type list contains 15.
			if (msgHug.getUserTypeArr() != null && msgHug.getUserTypeArr().contains("15")) {
				viewHolder.mImageAttest.setVisibility(View.VISIBLE);
			}else {
				viewHolder.mImageAttest.setVisibility(View.INVISIBLE);
			}
			
			// A new listener on each bind, so a tap opens the profile for the entry now shown in a
			// recycled row.
			viewHolder.mImageAvatar.setOnClickListener(new AvatarClick(msgHug));
			
			return v;
		}

	}

	class ViewHolder {
		private ImageView mImageAvatar;
		private ImageView mImageAttest;
		private ImageView mImageContent;
		private TextView mTextName;
		private TextView mTextGoodlabcontent;
		private TextView mTextTime;
		private TextView mTextContent;
	}

	class AvatarClick implements View.OnClickListener {
		MsgHugListBean msgHug;
		
		public AvatarClick(MsgHugListBean msgHug) {
			this.msgHug = msgHug;
		}

		@Override
		public void onClick(View v) {
			// The user's own avatar opens the personal page with no extras; anyone else's passes
			// their id as loginUserID.
			if (msgHug.getUserID() == GXApplication.mAppUserId) {
				// 个人
				Intent intent = new Intent(mContext, PersonDetailActivity.class);
				mContext.startActivity(intent);
			} else {
				// 他人
				Intent intent = new Intent(mContext, OtherPersonDetailActivity.class);
				intent.putExtra("loginUserID", msgHug.getUserID());
				mContext.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Callback for one HugTask; mPage is the page that request asked for, fixed at construction.
	 */
	class Huglisten implements HugTask.HugCallBack{
		int mPage = 0;
		
		public Huglisten(int page) {
			mPage = page;
		}

		@Override
		public void postHugExec(JSONObject result) {
			// Both loading indicators stop first, so they end even when the reply is null, an
			// error or unparsable.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("刚刚");
			if (result != null) {
				try {
					if (result.getInt("resultCode") == 200) {
						// 反馈状态成功
						ResponseDo<MsgHugListBean[]> response = JsonUtils.getResult(result.toString(), MsgHugListBean[].class);
						
						if (response.getResult() != null) {
							// Page 0 empties and refills the list in place, so the adapter keeps
							// pointing at the same object.
							if (mPage == 0) {// 刷新情况
								if (mArrHugMsg != null) {
									mArrHugMsg.clear();
								}
								mPreSize = mArrHugMsg.size();

								for (MsgHugListBean obj : response.getResult()) {
									mArrHugMsg.add(obj);
								}
								
								// A page of fewer than 10 rows is taken as the last one: 7 rows
								// turn pull-up loading off, 10 leave it on.
								if (mArrHugMsg.size() < 10) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}
								
								mMyHandler.sendEmptyMessage(refreshAdapter);
							} else {// 加载更多
								// The counter advances only on a successful reply, so a failed
								// load-more asks for the same page again next time.
								mPageNo = mPage;
								// The new rows go into a separate list for the handler to append;
								// they are not added to mArrHugMsg here.
								ArrayList<MsgHugListBean> tempUsersItemListData = new ArrayList<MsgHugListBean>();

								if (mArrHugMsg != null && mArrHugMsg.size() > 0) {
									mPreSize = mArrHugMsg.size();
								}

								for (MsgHugListBean obj : response.getResult()) {
									tempUsersItemListData.add(obj);
								}
								if (tempUsersItemListData.size() < 10) {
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
					} else {
						// 请求失败
						ToastUtils.getToast(HugActivity.this,result.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					// A read or parse failure is only printed; the list and adapter stay as they
					// were.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so each message runs there and
	 * can touch the list view.
	 */
	private Handler mMyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshAdapter:
				// The adapter keeps the same list object as mArrHugMsg, not a copy. Later
				// setData calls therefore append to mArrHugMsg too, which keeps item clicks
				// indexing the rows that are shown.
				mAdapter = new AppAdapter(mArrHugMsg);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;

			case loadMoreAdapter:
				ArrayList<MsgHugListBean> tempUsersItemListData = (ArrayList<MsgHugListBean>) msg.obj;
				// A load-more reply that arrives before any adapter exists adds its rows to
				// mArrHugMsg and builds the adapter over that list.
				if (mAdapter == null) {
					mArrHugMsg.addAll(tempUsersItemListData);
					mAdapter = new AppAdapter(mArrHugMsg);
					mListView.setAdapter(mAdapter);
				} else {
					// The rows are appended through setData only when mPreSize is above 0; when it
					// is 0 the adapter is only redrawn.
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
	
	class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.v(TAG, "position====="+position);
			// Positions from the list run one ahead of mArrHugMsg, so the index is shifted down
			// by one before every lookup below.
			position = position-1;
			// Parent object type 3000 opens a chat with the sender; any other type opens the
			// detail screen for the parent object.
			if(mArrHugMsg.get(position).getParentObjType()==3000){
				//聊天
				ElteTecActivityManager.hasActivity(ChatActivity.class);
				Intent intent = new Intent(mContext,ChatActivity.class);
				intent.putExtra("nickName", mArrHugMsg.get(position).getNickName());
				intent.putExtra("objID", mArrHugMsg.get(position).getParentObjID());//信息ID
				intent.putExtra("objType", mArrHugMsg.get(position).getParentObjType()); 
				intent.putExtra("otherUid", mArrHugMsg.get(position).getUserID()); 
				startActivity(intent);
			}else{
				//动态详情
				Intent intent = new Intent(mContext,DynamicSingleDetailActivity.class);
				intent.putExtra("objID", mArrHugMsg.get(position).getParentObjID());//信息ID
				intent.putExtra("objType", mArrHugMsg.get(position).getParentObjType()); 
				startActivity(intent);
			}
		}
		
	}
	
}
