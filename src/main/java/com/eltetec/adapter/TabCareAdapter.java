/*
 * Feeds a list view with rows built from DynamicContentNew items: getView inflates or reuses a
 * row, fills its text through setView and its picture grid through setImagePic, and attaches
 * listeners for that row. Tapping the more icon fills the share fields with initShareData and
 * opens an ActionSheetShareDialog. The dialog calls back into postReportListener, which relies on
 * mObjUserID and the share strings having been set by that same tap. The care button either joins
 * a group chat through an async task or opens a one-to-one chat. Join, report and delete results
 * come back through callback classes that show toasts, start activities or remove the row from the
 * shared list.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.ChatActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.ImageBrowserActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.dialog.ActionSheetShareDialog;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.selectphoto.ImageUtils;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ShareUtils;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.task.DissmisChatGroupAT;
import com.eltetec.utils.task.JoinChatGroupAT;
import com.eltetec.utils.task.ReportTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReportShareListener so the share dialog opened in MoreDialog can send the chosen
 * action back to postReportListener.
 */
public class TabCareAdapter extends BaseAdapter implements ActionSheetShareDialog.ReportShareListener{
	private final String TAG = "TabCareAdapter";

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * The caller's list, held by reference: setData appends to it and a successful delete removes
	 * from it, so the owner of the list sees the same changes.
	 */
	private ArrayList<DynamicContentNew> mArrListData = null;
	/**
	 * Copied from the application's loader at construction; setImage hands this field to
	 * ImageUtils, while setView calls GXApplication.mImageLoad directly.
	 */
	private ImageLoader mImageLoader =GXApplication.mImageLoad;
	private DisplayImageOptions mOptionsForPic = null;
	private DisplayImageOptions mOptionsForDyPic = null;

	private String urlIcon = "";
	/**
	 * Share strings are filled by initShareData on each tap of the more icon and read by the share
	 * branches of postReportListener; they keep the last tapped row's values until the next tap.
	 */
	private String shareImgUrl = "";
	private String shareUrl = "";
	private String shareTitle = "";
	private String shareContent = "";
	/**
	 * A single social service instance under the "myshare" descriptor; each share branch
	 * configures it and then calls postShare on it.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	DynamicContentNew dyContentSelf;
	ShareUtils mShareUtils;

	/**
	 * Owner id of the row whose more icon was tapped last; postReportListener compares it with the
	 * signed-in user to choose between delete and report. mPos holds that row's position.
	 */
	private int mObjUserID = 0;
	private int mPos = 0;

	/**
	 * The two option sets are kept apart: optionsForPic is used for avatars in setView and the
	 * dynamic-picture options for post pictures in setImage. The ShareUtils setup runs once here
	 * so every share branch of postReportListener can use mShareUtils.
	 */
	public TabCareAdapter(Context context, ArrayList<DynamicContentNew> elteTecListData, DisplayImageOptions optionsForPic, DisplayImageOptions mOptionsForDyPic) {
		mContext = context;
		mInflater = LayoutInflaterUtils.getInstance(mContext);
		mArrListData = elteTecListData;
		mOptionsForPic = optionsForPic;
		this.mOptionsForDyPic = mOptionsForDyPic;
		mShareUtils = new ShareUtils();
		mShareUtils.initQQShare(mContext);
		mShareUtils.initQzoneShare(mContext);
		mShareUtils.initWeixin(mContext);
		mShareUtils.initWeiXinGround(mContext);
	}

	/**
	 * Appends in place to the list given at construction; nothing here calls notifyDataSetChanged,
	 * so the caller must do so for the new rows to be drawn.
	 */
	public void setData(ArrayList<DynamicContentNew> elteTecListData) {
		mArrListData.addAll(elteTecListData);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return null == mArrListData ? 0 : mArrListData.size();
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
		ViewHolder viewHolder = null;
		final DynamicContentNew dyContent=mArrListData.get(position);
		// Views are inflated and looked up only for a fresh row; a recycled row brings its
		// ViewHolder back from the tag, so every setter below must overwrite all state the
		// previous item left behind.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tab_care, null);

			viewHolder.mImageAvatar = (ImageView) convertView.findViewById(R.id.item_tab_care_avatar);
			viewHolder.mTextName = (TextView) convertView.findViewById(R.id.item_tab_care_name);
			viewHolder.mTextTime = (TextView) convertView.findViewById(R.id.item_tab_care_tv_time);
			viewHolder.mImageMore = (ImageView) convertView.findViewById(R.id.item_tab_care_more);
			viewHolder.mTextDis = (TextView) convertView.findViewById(R.id.item_tab_care_time_distance);
			viewHolder.mTextAttr = (TextView) convertView.findViewById(R.id.item_tab_care_tv_attribute);
			viewHolder.mTextSummary = (TextView) convertView.findViewById(R.id.item_tab_care_summary);
			viewHolder.mBtnCare = (TextView) convertView.findViewById(R.id.item_tab_care_btn_gx);

			viewHolder.mImageSingle = (ImageView) convertView.findViewById(R.id.include_layout_nine_pic_single);
			viewHolder.mImageView0 = (ImageView) convertView.findViewById(R.id.include_layout_nine_pic_1);
			viewHolder.mImageView1 = (ImageView) convertView.findViewById(R.id.include_layout_nine_pic_2);
			viewHolder.mImageView2 = (ImageView) convertView.findViewById(R.id.include_layout_nine_pic_3);
			viewHolder.mImageView3 = (ImageView) convertView.findViewById(R.id.include_layout_nine_pic_4);
			viewHolder.mImageView4 = (ImageView) convertView.findViewById(R.id.include_layout_nine_pic_5);
			viewHolder.mImageView5 = (ImageView) convertView.findViewById(R.id.include_layout_nine_pic_6);
			viewHolder.mLinear1 = (LinearLayout) convertView.findViewById(R.id.include_layout_nine_pic_linear_1);
			viewHolder.mLinear2 = (LinearLayout) convertView.findViewById(R.id.include_layout_nine_pic_linear_2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mImageAvatar.setTag(AppMethod.getImageUrl(dyContent.getIconUrl(), "110x110"));
		setView(dyContent, viewHolder);
		setImagePic(viewHolder, dyContent);

		// Listeners are rebuilt on every call so they capture this row's position and ids, not
		// those of the item the recycled view showed before.
		viewHolder.mImageMore.setOnClickListener(new ItemMoreClick(position, dyContent.getObjType(),
				dyContent.getObjID(), dyContent.getObjUserID()));
		viewHolder.mImageAvatar.setOnClickListener(new ItemHeadClick(position, dyContent.getObjUserID()));
		viewHolder.mBtnCare.setOnClickListener(new BtnCareListener(dyContent));
		viewHolder.mBtnCare.setOnTouchListener(new BtnCareTouchListener(viewHolder));
		return convertView;
	}

	/**
	 * Swaps the care button's background and text colour while it is pressed: pressed look on
	 * DOWN, normal look on UP or CANCEL. Returning false leaves the event unconsumed, so the
	 * button's click listener still receives the tap.
	 */
	class BtnCareTouchListener implements View.OnTouchListener{
		private ViewHolder holder;

		public BtnCareTouchListener(ViewHolder viewHolder){
			holder=viewHolder;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				holder.mBtnCare.setBackgroundResource(R.drawable.btn_care_down);
				holder.mBtnCare.setTextColor(Color.WHITE);
				break;
			case MotionEvent.ACTION_CANCEL:
				holder.mBtnCare.setBackgroundResource(R.drawable.btn_care_noemal);
				holder.mBtnCare.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200));
				break;
			case MotionEvent.ACTION_UP:
				holder.mBtnCare.setBackgroundResource(R.drawable.btn_care_noemal);
				holder.mBtnCare.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200));
				break;

			default:
				break;
			}
			return false;
		}
	}

	/**
	 * Chooses by ownership: when the post belongs to the signed-in user, the group is joined first
	 * and the chat opens only after the server answers; otherwise the one-to-one chat opens at
	 * once with the poster's id, name, label, icon and the object's id and type.
	 */
	class BtnCareListener implements View.OnClickListener {
		DynamicContentNew dyContent;

		public BtnCareListener(DynamicContentNew dynamicContentNew) {
			this.dyContent=dynamicContentNew;
		}

		@Override
		public void onClick(View v) {
			if (dyContent.getObjUserID()==GXApplication.mAppUserId) {// 群聊
				joinChatGroup(dyContent, dyContent.getObjID(), dyContent.getObjType());
			} else {// 单聊

				ElteTecActivityManager.hasActivity(ChatActivity.class);
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("otherUid", dyContent.getObjUserID());
				intent.putExtra("nickName", dyContent.getNickName());
				intent.putExtra("goodLabContent", dyContent.getGoodLabContent());
				intent.putExtra("IconUrl", dyContent.getIconUrl());
				intent.putExtra("objID", dyContent.getObjID());
				intent.putExtra("objType", dyContent.getObjType());
				mContext.startActivity(intent);

			}

		}

	}


	/**
	 * Clears the bitmaps of all seven picture views; setLocalImage calls it after a failed decode
	 * so that no half-filled grid from this item or an earlier one remains.
	 */
	private void resetViewHolder(ViewHolder viewHolder) {

		viewHolder.mImageSingle.setImageBitmap(null);
		viewHolder.mImageView0.setImageBitmap(null);
		viewHolder.mImageView1.setImageBitmap(null);
		viewHolder.mImageView2.setImageBitmap(null);
		viewHolder.mImageView3.setImageBitmap(null);
		viewHolder.mImageView4.setImageBitmap(null);
		viewHolder.mImageView5.setImageBitmap(null);
	}

	/**
	 * Opens the user's own profile screen when the avatar belongs to the signed-in user; otherwise
	 * it opens the other person's profile, passing that id under "loginUserID".
	 */
	class ItemHeadClick implements View.OnClickListener {
		int position;
		int objID;

		public ItemHeadClick(int position, int objID) {
			this.position = position;
			this.objID = objID;

		}

		@Override
		public void onClick(View v) {
			if (objID == GXApplication.mAppUserId) {
				Intent intent = new Intent(mContext, PersonDetailActivity.class);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, OtherPersonDetailActivity.class);
				intent.putExtra("loginUserID", objID);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 加入群聊
	 */
	private void joinChatGroup(DynamicContentNew dyContent, int objID, int objType) {
		// Runs the join request asynchronously; nothing opens here, and the group chat screen
		// starts only from JoinChatGroupCallBack after a 200 result.
		JoinChatGroupAT joinChatGroupAT = new JoinChatGroupAT(mContext, objID, objType);
		joinChatGroupAT.setmGetChatGroupContentListener(new JoinChatGroupCallBack(dyContent));
		joinChatGroupAT.execute("");

	}

	/**
	 * A null result or one without resultCode is ignored. resultCode is compared as a string, so
	 * "200" opens the group chat with the item's details, and any other code shows a toast saying
	 * the group has been dissolved.
	 */
	class JoinChatGroupCallBack implements JoinChatGroupAT.JoinChatGroupListener {
		DynamicContentNew dyContent;

		public JoinChatGroupCallBack(DynamicContentNew dyContent) {
			this.dyContent=dyContent;
		}

		@Override
		public void postJoinChatGroupListener(JSONObject result) {
			Log.v(TAG, "result===加入群聊==========" + result);
			if (result != null && result.has("resultCode")) {
				try {
					if (result.getString("resultCode").equals("200")) {
						ElteTecActivityManager.hasActivity(GroupChatActivity.class);
						Intent intent = new Intent(mContext, GroupChatActivity.class);
						intent.putExtra("otherUid", dyContent.getObjUserID());
						intent.putExtra("IconUrl", dyContent.getIconUrl());
						intent.putExtra("nickName", dyContent.getNickName());
						intent.putExtra("summary", dyContent.getObjSummary());
						intent.putExtra("imagelistStr", dyContent.getImageListStr());
						intent.putExtra("createTime", dyContent.getLongCreateTime());
						Log.v(TAG, "dyContent.getObjSummary()====="+dyContent.getObjSummary());
						intent.putExtra("objID", dyContent.getObjID());
						intent.putExtra("objType", dyContent.getObjType());
						mContext.startActivity(intent);
					} else {
						ToastUtils.getToast(mContext, "此群已被解散！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Holds its row's position and ids, so the dialog acts on the item that was tapped even after
	 * the row view is recycled for another item.
	 */
	class ItemMoreClick implements View.OnClickListener {
		int position;
		int objType, objID, objUserID;

		public ItemMoreClick(int position, int objType, int objID, int objUserID) {
			this.position = position;
			this.objType = objType;
			this.objID = objID;
			this.objUserID = objUserID;
		}

		@Override
		public void onClick(View v) {
			// A zero objID or objType means there is nothing to share or act on, so the tap is
			// only logged. initShareData must run before MoreDialog, because the dialog's
			// callbacks read the share fields it fills.
			if(objID!=0&&objType!=0){
				initShareData(position);
				MoreDialog(position, objType, objID, objUserID);
			}else{
				Log.v(TAG, "objType==0===="+objType);
				Log.v(TAG, "objID==0===="+objID);
			}
		}
	}

	private void MoreDialog(int position, int objType, int objID, int objUserID) {
		// Stored for postReportListener, which the dialog calls later without any owner argument.
		mObjUserID = objUserID;
		mPos = position;
		String temp = null;
		// The bottom action reads delete for the user's own post and report otherwise;
		// postReportListener makes the same comparison to open the matching confirmation.
		if (objUserID==GXApplication.mAppUserId) {
			temp = "删除";
		} else {
			temp = "举报";
		}
		ActionSheetShareDialog shareDialog=new ActionSheetShareDialog(mContext, mPos, objType, objID);
		shareDialog.builder().setTitle("分享到")
					.setBottomText(temp, mContext.getResources().getColor(R.color.topbar_title_0092ff)).show();
		shareDialog.setmReportListener(TabCareAdapter.this);

	}

	/**
	 * 加载赋值控件的各项数据<br>
	 * 
	 * @param viewHolder
	 *            要赋值的布局类
	 * @param dyContent
	 *            DynamicContentNew
	 * 
	 */
	private void setView(DynamicContentNew dyContent, ViewHolder viewHolder) {

		viewHolder.mTextName.setText(dyContent.getNickName());
		viewHolder.mTextTime.setText(AppMethod.getTimeStr(dyContent.getLongCreateTime()) + "  " + " | ");
		viewHolder.mTextDis.setText(dyContent.getDistanceStr());
		Log.v(TAG, "dyContent.getGoodLabContent()====394====="+dyContent.getGoodLabContent());

		/** 判断标签是否为null **/
		
		if (!StringUtil.isNull(dyContent.getGoodLabContent())) {
			viewHolder.mTextAttr.setVisibility(View.VISIBLE);
			viewHolder.mTextAttr.setText("(" + dyContent.getGoodLabContent() + ")");
		} else {
			viewHolder.mTextAttr.setVisibility(View.GONE);
		}
		/** 判断内容是否为空 **/
		if (!StringUtil.isNull(dyContent.getObjSummary())) {
			viewHolder.mTextSummary.setVisibility(View.VISIBLE);
			FaceDate.setface(viewHolder.mTextSummary, dyContent.getObjSummary(), mContext);
		} else if (!StringUtil.isNull(dyContent.getObjTitle())) {
			viewHolder.mTextSummary.setVisibility(View.VISIBLE);
			FaceDate.setface(viewHolder.mTextSummary, dyContent.getObjTitle(), mContext);
		} else {
			viewHolder.mTextSummary.setVisibility(View.GONE);
		}
		String url=AppMethod.getImageUrl(dyContent.getIconUrl(), "_140x140");
		Log.v(TAG, "url-----"+url);
		// Only onLoadingComplete acts, setting the decoded bitmap on the avatar view itself; the
		// other callbacks are empty, so start and failure are left to the display options.
		GXApplication.mImageLoad.displayImage(url,viewHolder.mImageAvatar, mOptionsForPic, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						((ImageView) view).setImageBitmap(loadedImage);
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// A count of zero or less shows the label without a number.
		if (dyContent.getMemberCount() > 0) {
			viewHolder.mBtnCare.setText("关心 " + dyContent.getMemberCount());
		} else {
			viewHolder.mBtnCare.setText("关心");
		}

	}

	/**
	 * 判断图片加载，如何加载
	 * 
	 * @param viewHolder
	 * @param dyContent
	 */
	private void setImagePic(ViewHolder viewHolder, DynamicContentNew dyContent) {
		// Server pictures take priority: local paths are used only when the server list is empty,
		// and with neither the single view and both grid rows are hidden.
		if (!StringUtil.isNull(dyContent.getImageListStr())) {
			Log.v(TAG, "加载服务器的图片信息");
			setServiceImage(viewHolder, dyContent);
		} else if (!StringUtil.isNull(dyContent.getLocalImageList())) {
			Log.v(TAG, "加载本地的图片信息");
			setLocalImage(viewHolder, dyContent);
		} else {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mLinear1.setVisibility(View.GONE);
			viewHolder.mLinear2.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载服务器的图片 <br>
	 * 
	 */
	private void setServiceImage(ViewHolder viewHolder, DynamicContentNew dyContent) {

		/**** 判断图片地址是否为null ****/
		if (!StringUtil.isNull(dyContent.getImageListStr())) {
			// A string made only of commas splits into zero entries, which the size check below
			// catches; any other non-empty string yields at least one entry.
			String strImageList[] = dyContent.getImageListStr().split(",");
			ArrayList<String> picNum = new ArrayList<String>();
			for (int i = 0; i < strImageList.length; i++) {
				picNum.add(strImageList[i]);
			}
			if (picNum != null && picNum.size() > 0) {
				setImage(picNum, viewHolder);
				setPicViewClick(viewHolder,picNum);
			} else {
				viewHolder.mImageSingle.setVisibility(View.GONE);
				viewHolder.mLinear1.setVisibility(View.GONE);
				viewHolder.mLinear2.setVisibility(View.GONE);
			}
		} else {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mLinear1.setVisibility(View.GONE);
			viewHolder.mLinear2.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 加载本地的图片 <br>
	 * 
	 */
	private void setLocalImage(ViewHolder viewHolder, DynamicContentNew dyContent) {
		/**** 判断图片地址是否为null ****/
		if (!StringUtil.isNull(dyContent.getLocalImageList())) {
			String strImageList[] = dyContent.getLocalImageList().split(",");
			ArrayList<String> picNum = new ArrayList<String>();
			for (int i = 0; i < strImageList.length; i++) {
				picNum.add(strImageList[i]);
			}
			if (picNum != null && picNum.size() > 0) {
				// An IOException part way through clears the pictures and hides all picture
				// areas. Cell listeners are still attached below.
				try {
					setImageLocal(picNum, viewHolder);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					resetViewHolder(viewHolder);
					viewHolder.mImageSingle.setVisibility(View.GONE);
					viewHolder.mLinear1.setVisibility(View.GONE);
					viewHolder.mLinear2.setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();
					resetViewHolder(viewHolder);
					viewHolder.mImageSingle.setVisibility(View.GONE);
					viewHolder.mLinear1.setVisibility(View.GONE);
					viewHolder.mLinear2.setVisibility(View.GONE);
				}
				setPicViewClick(viewHolder,picNum);
			} else {
				viewHolder.mImageSingle.setVisibility(View.GONE);
				viewHolder.mLinear1.setVisibility(View.GONE);
				viewHolder.mLinear2.setVisibility(View.GONE);
			}
		} else {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mLinear1.setVisibility(View.GONE);
			viewHolder.mLinear2.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the image browser with the whole list and the tapped index, so the browser can page
	 * through every picture of the item, starting at the one tapped.
	 */
	class PicClickListener implements View.OnClickListener {
		int position;
		ArrayList<String> picNum;

		public PicClickListener(int position, ArrayList<String> picNums) {
			this.position = position;
			this.picNum = picNums;
		}

		@Override
		public void onClick(View v) {

			Log.v(TAG, "position===="+position);
			Log.v(TAG, "picNum.get(position)===="+picNum.get(position));
			Intent intent = new Intent(mContext, ImageBrowserActivity.class);
			intent.putStringArrayListExtra("photos",picNum);
			intent.putExtra("position", position);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Attaches a listener to every picture view whatever the picture count; views hidden with GONE
	 * get no clicks. The single view and the first grid cell both map to index 0, and cell n maps
	 * to index n, the same order in which setImage fills them.
	 */
	private void setPicViewClick(ViewHolder viewHolder,ArrayList<String> picNum) {
		
		viewHolder.mImageSingle.setOnClickListener(new PicClickListener(0,picNum));
		
		viewHolder.mImageView0.setOnClickListener(new PicClickListener(0,picNum));
		viewHolder.mImageView1.setOnClickListener(new PicClickListener(1,picNum));
		viewHolder.mImageView2.setOnClickListener(new PicClickListener(2,picNum));
		viewHolder.mImageView3.setOnClickListener(new PicClickListener(3,picNum));
		viewHolder.mImageView4.setOnClickListener(new PicClickListener(4,picNum));
		viewHolder.mImageView5.setOnClickListener(new PicClickListener(5,picNum));

	}

	/**
	 * 加载图片路径集合中的图片<br>
	 * 1、只有一张图片<br>
	 * 2、显示多张图片
	 * 
	 * 
	 * @param arrPicAdress
	 *            图片的路径集合
	 * 
	 * @param viewHolder
	 *            ViewHolder
	 * 
	 */
	private void setImage(ArrayList<String> arrPicAdress, ViewHolder viewHolder) {
		Log.v(TAG, "arrPicAdress.size()====387========="+arrPicAdress.size());
		// Counts one to five have their own branch; a list of six or more shows its first six
		// pictures.
		if (arrPicAdress.size() == 1) {
			
			AppMethod.getImageUrl(arrPicAdress.get(0),"_750x650");
			// The single picture uses its own view and hides both grid rows; every unused view is
			// set to GONE explicitly because a recycled row may still be showing an earlier item's
			// pictures.
			viewHolder.mImageSingle.setVisibility(View.VISIBLE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"), viewHolder.mImageSingle, mImageLoader, mOptionsForDyPic);

			viewHolder.mImageView0.setVisibility(View.GONE);
			viewHolder.mImageView1.setVisibility(View.GONE);
			viewHolder.mImageView2.setVisibility(View.GONE);
			viewHolder.mImageView3.setVisibility(View.GONE);
			viewHolder.mImageView4.setVisibility(View.GONE);
			viewHolder.mImageView5.setVisibility(View.GONE);
			
			viewHolder.mLinear1.setVisibility(View.GONE);
			viewHolder.mLinear2.setVisibility(View.GONE);

		} else if (arrPicAdress.size() == 2) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"), viewHolder.mImageView0, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(1), "_300x300"), viewHolder.mImageView1, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageView2.setVisibility(View.GONE);
			viewHolder.mImageView3.setVisibility(View.GONE);
			viewHolder.mImageView4.setVisibility(View.GONE);
			viewHolder.mImageView5.setVisibility(View.GONE);
			// setPicView makes each used cell square and visible again, undoing a GONE left behind
			// by an item with fewer pictures.
			setPicView(viewHolder.mImageView0);
			setPicView(viewHolder.mImageView1);
			// Two or three pictures need only the first row container; four or more also show the
			// second.
			viewHolder.mLinear1.setVisibility(View.VISIBLE);
			viewHolder.mLinear2.setVisibility(View.GONE);

		} else if (arrPicAdress.size() == 3) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"), viewHolder.mImageView0, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(1), "_300x300"), viewHolder.mImageView1, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(2), "_300x300"), viewHolder.mImageView2, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageView3.setVisibility(View.GONE);
			viewHolder.mImageView4.setVisibility(View.GONE);
			viewHolder.mImageView5.setVisibility(View.GONE);
			setPicView(viewHolder.mImageView0);
			setPicView(viewHolder.mImageView1);
			setPicView(viewHolder.mImageView2);
			
			viewHolder.mLinear1.setVisibility(View.VISIBLE);
			viewHolder.mLinear2.setVisibility(View.GONE);

		} else if (arrPicAdress.size() == 4) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageView0, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageView1, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageView2, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(3), "_300x300"),
					viewHolder.mImageView3, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageView4.setVisibility(View.GONE);
			viewHolder.mImageView5.setVisibility(View.GONE);

			setPicView(viewHolder.mImageView0);
			setPicView(viewHolder.mImageView1);
			setPicView(viewHolder.mImageView2);
			setPicView(viewHolder.mImageView3);
			
			viewHolder.mLinear1.setVisibility(View.VISIBLE);
			viewHolder.mLinear2.setVisibility(View.VISIBLE);

		} else if (arrPicAdress.size() == 5) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageView0, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageView1, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageView2, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(3), "_300x300"),
					viewHolder.mImageView3, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(4), "_300x300"),
					viewHolder.mImageView4, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageView5.setVisibility(View.GONE);
			
			setPicView(viewHolder.mImageView0);
			setPicView(viewHolder.mImageView1);
			setPicView(viewHolder.mImageView2);
			setPicView(viewHolder.mImageView3);
			setPicView(viewHolder.mImageView4);
			viewHolder.mLinear1.setVisibility(View.VISIBLE);
			viewHolder.mLinear2.setVisibility(View.VISIBLE);

		} else if (arrPicAdress.size() >= 6) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageView0, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageView1, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageView2, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(3), "_300x300"),
					viewHolder.mImageView3, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(4), "_300x300"),
					viewHolder.mImageView4, mImageLoader, mOptionsForDyPic);
			// Cell 5 is hidden here and then made visible again by setPicView below, so with six
			// or more pictures it ends up visible; entries after the sixth are never loaded.
			viewHolder.mImageView5.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(5), "_300x300"),
					viewHolder.mImageView5, mImageLoader, mOptionsForDyPic);
			
			Log.v(TAG, "1111111111111111111111111111111111111111111");

			setPicView(viewHolder.mImageView0);
			setPicView(viewHolder.mImageView1);
			setPicView(viewHolder.mImageView2);
			setPicView(viewHolder.mImageView3);
			setPicView(viewHolder.mImageView4);
			setPicView(viewHolder.mImageView5);
			viewHolder.mLinear1.setVisibility(View.VISIBLE);
			viewHolder.mLinear2.setVisibility(View.VISIBLE);

		}

	}
	/**
	 * 本地发布动态发送图片（压缩后）
	 * **/
	private void setImageLocal(ArrayList<String> arrPicAdress, ViewHolder viewHolder)
			throws FileNotFoundException, IOException {
		Log.v(TAG, "arrPicAdress.size()====" + arrPicAdress.size());
		// Local paths are decoded through Bimp.revitionImageSize, the single picture with 640 and
		// grid cells with getSinglePicHeigh(); an IOException stops this method partway and is
		// handled in setLocalImage. Only counts one to six have branches, so with seven or more
		// the views keep what the row showed before.
		if (arrPicAdress.size() == 1) {
			viewHolder.mImageSingle.setVisibility(View.VISIBLE);
			viewHolder.mImageSingle.setImageBitmap(Bimp
					.revitionImageSize(arrPicAdress.get(0),640));

			viewHolder.mImageView0.setVisibility(View.GONE);
			viewHolder.mImageView1.setVisibility(View.GONE);
			viewHolder.mImageView2.setVisibility(View.GONE);
			viewHolder.mImageView3.setVisibility(View.GONE);
			viewHolder.mImageView4.setVisibility(View.GONE);
			viewHolder.mImageView5.setVisibility(View.GONE);
			viewHolder.mLinear1.setVisibility(View.GONE);
			viewHolder.mLinear2.setVisibility(View.GONE);
		} else if (arrPicAdress.size() == 2) {
			viewHolder.mImageSingle.setVisibility(View.GONE);

			// Bitmaps are set directly, so a cell not reached before an exception keeps its
			// earlier bitmap until resetViewHolder clears it.
			viewHolder.mImageView0.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(0), getSinglePicHeigh()));
			viewHolder.mImageView1.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(1), getSinglePicHeigh()));
			viewHolder.mImageView2.setVisibility(View.GONE);
			viewHolder.mImageView3.setVisibility(View.GONE);
			viewHolder.mImageView4.setVisibility(View.GONE);
			viewHolder.mImageView5.setVisibility(View.GONE);
			setPicView(viewHolder.mImageView0);
			setPicView(viewHolder.mImageView1);
			viewHolder.mLinear1.setVisibility(View.VISIBLE);
			viewHolder.mLinear2.setVisibility(View.GONE);

		} else if (arrPicAdress.size() == 3) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mImageView0.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(0), getSinglePicHeigh()));
			viewHolder.mImageView1.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(1), getSinglePicHeigh()));
			viewHolder.mImageView2.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(2), getSinglePicHeigh()));
			viewHolder.mImageView3.setVisibility(View.GONE);
			viewHolder.mImageView4.setVisibility(View.GONE);
			viewHolder.mImageView5.setVisibility(View.GONE);

			setPicView(viewHolder.mImageView0);
			setPicView(viewHolder.mImageView1);
			setPicView(viewHolder.mImageView2);
			viewHolder.mLinear1.setVisibility(View.VISIBLE);
			viewHolder.mLinear2.setVisibility(View.GONE);

		} else if (arrPicAdress.size() == 4) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mImageView0.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(0), getSinglePicHeigh()));
			viewHolder.mImageView1.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(1), getSinglePicHeigh()));
			viewHolder.mImageView2.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(2), getSinglePicHeigh()));
			viewHolder.mImageView3.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(3), getSinglePicHeigh()));
			viewHolder.mImageView4.setVisibility(View.GONE);
			viewHolder.mImageView5.setVisibility(View.GONE);

			setPicView(viewHolder.mImageView0);
			setPicView(viewHolder.mImageView1);
			setPicView(viewHolder.mImageView2);
			setPicView(viewHolder.mImageView3);
			viewHolder.mLinear1.setVisibility(View.VISIBLE);
			viewHolder.mLinear2.setVisibility(View.VISIBLE);

		} else if (arrPicAdress.size() == 5) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mImageView0.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(0), getSinglePicHeigh()));
			viewHolder.mImageView1.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(1), getSinglePicHeigh()));
			viewHolder.mImageView2.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(2), getSinglePicHeigh()));
			viewHolder.mImageView3.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(3), getSinglePicHeigh()));
			viewHolder.mImageView4.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(4), getSinglePicHeigh()));
			viewHolder.mImageView5.setVisibility(View.GONE);
			setPicView(viewHolder.mImageView0);
			setPicView(viewHolder.mImageView1);
			setPicView(viewHolder.mImageView2);
			setPicView(viewHolder.mImageView3);
			setPicView(viewHolder.mImageView4);
			viewHolder.mLinear1.setVisibility(View.VISIBLE);
			viewHolder.mLinear2.setVisibility(View.VISIBLE);

		} else if (arrPicAdress.size() == 6) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mImageView0.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(0), getSinglePicHeigh()));
			viewHolder.mImageView1.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(1), getSinglePicHeigh()));
			viewHolder.mImageView2.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(2), getSinglePicHeigh()));
			viewHolder.mImageView3.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(3), getSinglePicHeigh()));
			viewHolder.mImageView4.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(4), getSinglePicHeigh()));
			viewHolder.mImageView5.setImageBitmap(Bimp.revitionImageSize(
					arrPicAdress.get(5), getSinglePicHeigh()));
			Log.v(TAG, "1111111111111111111111111111111111111111111");

			setPicView(viewHolder.mImageView0);
			setPicView(viewHolder.mImageView1);
			setPicView(viewHolder.mImageView2);
			setPicView(viewHolder.mImageView3);
			setPicView(viewHolder.mImageView4);
			setPicView(viewHolder.mImageView5);
			viewHolder.mLinear1.setVisibility(View.VISIBLE);
			viewHolder.mLinear2.setVisibility(View.VISIBLE);

		}
		
	}

	/** 获取每张图片的宽高 **/
	private int getSinglePicHeigh() {

		// Splits the screen width, less a 45 dp margin converted to pixels, into three equal
		// squares; on a 1080-pixel-wide screen where the margin comes back as 135, each cell is
		// (1080 - 135) / 3 = 315 pixels. Integer division drops any remainder.
		return (GXApplication.mScreenWidth - AppMethod.dip2px(mContext,45))/3;
	}

	/** 获取宽度 **/
	private int getWidth() {
		return GXApplication.mScreenWidth - 80;
	}

	/**
	 * 设置显示多张图时，每张图片的宽高
	 * 
	 * @param imageView
	 *            要设置的ImageView
	 * 
	 */
	private void setPicView(ImageView imageView) {

		// The cast assumes the view's layout params are LinearLayout params, which holds when its
		// parent is a LinearLayout; width and height both take the cell size, so every cell is
		// square.
		LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) imageView
				.getLayoutParams();
		param3.width = getSinglePicHeigh();
		param3.height = getSinglePicHeigh();
		imageView.setLayoutParams(param3);
		imageView.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置显示一张图时，图片的宽高
	 * 
	 * @param imageView
	 *            要设置的ImageView
	 * 
	 */
	private void setSinglePicView(ImageView imageView) {

		// Lets the view size itself to its content instead of the square cell size used by
		// setPicView.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		imageView.setLayoutParams(param);
		imageView.setVisibility(View.VISIBLE);

	}

	/**
	 * Holds the views looked up once per inflated row; getView stores it as the row's tag and
	 * reads it back when the row is recycled.
	 */
	private class ViewHolder {
		private ImageView mImageAvatar = null;
		private TextView mTextName = null;
		private TextView mTextTime = null;
		private TextView mTextFrom = null;
		private TextView mTextContent = null;
		private ImageView mImageMore = null;
		private TextView mTextDis = null;
		private TextView mTextAttr = null;
		private TextView mTextSummary = null;
		private ImageView mImageSingle = null;
		private TextView mBtnCare = null;
		private ImageView mImageView0 = null;
		private ImageView mImageView1 = null;
		private ImageView mImageView2 = null;
		private ImageView mImageView3 = null;
		private ImageView mImageView4 = null;
		private ImageView mImageView5 = null;

		private LinearLayout mLinear1 = null;
		private LinearLayout mLinear2 = null;
	}

	private void initShareData(int position) {
		// The share image is the first server picture at the "_300x300" size, or empty when the
		// item has only local pictures or none. The title comes from the title, or from the
		// summary when the title is empty, and is cleaned by replacePBr and htmlToPlainText.
		DynamicContentNew dy = mArrListData.get(position);
		if (!StringUtil.isNull(dy.getImageListStr())) {
			shareImgUrl = ImageUtils.getStoreImgPath(dy.getImageListStr().split(",")[0], "_300x300");
		} else {
			shareImgUrl = "";
		}
		// With a null icon, urlIcon keeps the value from the previous tap.
		if (dy.getIconUrl() != null) {
			urlIcon = ImageUtils.getStoreImgPath(dy.getIconUrl(), "_300x300");
		}
		if (!StringUtil.isNull(dy.getObjTitle())) {
			shareTitle = ShareUtils.htmlToPlainText(AppMethod.replacePBr(dy.getObjTitle()));
		} else {
			shareTitle = ShareUtils.htmlToPlainText(AppMethod.replacePBr(dy.getObjSummary()));
		}
		// With a title, the content is the summary; without one it is the title already built from
		// the summary. For example, an empty title and a summary of "hi" make both the title and
		// the content "hi".
		shareContent = StringUtil.isNull(dy.getObjTitle()) ? shareTitle : dy.getObjSummary();

		// An empty result falls back to the fixed label so the share never carries empty text; the
		// final text is cleaned again and cut by getContentSubStr with a limit of 100.
		if (StringUtil.isNull(shareContent)) {
			shareContent = "关心";
		}
		shareContent = StringUtil.getContentSubStr(
				ShareUtils.htmlToPlainText(AppMethod.replacePBr(shareContent)), 100);

		// The link carries only the object id, so every share of the same item points to the same
		// page.
		shareUrl = "http://wap.caresite.example/wap/v1/content/toSeekInfo?seekHelpID="
				+ dy.getObjID();

	}


	/**
	 * pos is the position the dialog was given in MoreDialog and is passed on only to the delete
	 * path; the share branches use the fields filled by initShareData.
	 */
	@Override
	public void postReportListener(int index, int pos, int objType, int objID) {
		Log.v(TAG, "index----"+ index);
		// 0删除或举报 1新浪微博 2微信 3朋友圈 4QQ 5QQ空间
		switch (index) {
		case 0:
			// Uses the owner stored by MoreDialog rather than a parameter, so it reflects the row
			// of the last more tap.
			if (mObjUserID == GXApplication.mAppUserId) {
				dismissChatTips(mContext, pos, objType, objID);
			} else {
				reportTips(mContext, objType, objID);
			}
			break;
		case 1:
			mShareUtils.sinaShareSetData(mController, mContext, shareUrl, shareContent, shareImgUrl, shareTitle);
			mController.postShare(mContext, SHARE_MEDIA.SINA, mShareListener);
			break;
		case 2:
			mShareUtils.weiXinShareData(mController, mContext, shareUrl, shareContent, shareImgUrl, shareTitle);
			mController.postShare(mContext, SHARE_MEDIA.WEIXIN, mShareListener);
			break;
		case 3:
			mShareUtils.weiXinGround(mController, mContext, shareUrl, shareContent, shareImgUrl, shareTitle);
			mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mShareListener);
			break;
		case 4:
			// QQ is the only target configured here rather than in ShareUtils: the title is a
			// fixed label, and the app icon is used when the item has no server picture.
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(shareContent);
			qqShareContent.setTitle("关心");
			if (!StringUtil.isNull(shareImgUrl)) {
				qqShareContent.setShareMedia(new UMImage(mContext, shareImgUrl));
			} else {
				qqShareContent.setShareImage(new UMImage(mContext, R.drawable.app_icon));
			}
			qqShareContent.setTargetUrl(shareUrl);
			mController.setShareMedia(qqShareContent);
			mController.postShare(mContext, SHARE_MEDIA.QQ, mShareListener);
			break;
		case 5:
			mShareUtils.qzoneShareSetData(mController, mContext, shareUrl, shareContent, shareImgUrl, shareTitle);
			mController.postShare(mContext, SHARE_MEDIA.QZONE, mShareListener);

			break;
		default:
			break;
		}

	}

	/**
	 * Shared by every share branch: status 200 shows a success toast, and any other code is only
	 * logged with the platform and entity.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			if (stCode == 200) {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Log.v("TabCareAdapter", "platform---" + platform);
				Log.v("TabCareAdapter", "entity---" + entity);
			}
		}

	};

	/**
	 * 举报
	 * 
	 * @param context
	 * @param objType
	 * @param objID
	 * */
	private void reportTips(Context context, final int objType, final int objID) {
		// Nothing is sent until the user confirms; the confirm handler starts ReportTask with the
		// signed-in user's id and the object's type and id, and the answer arrives in
		// ReportCallBack. The cancel handler is empty.
		new AlertDialog(context).builder().setMsg("确定举报吗？")
				.setPositiveButton("确认", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ReportTask reportTask = new ReportTask(mContext, GXApplication.mAppUserId, objType, objID);
						reportTask.setmReportListener(new ReportCallBack());
						reportTask.execute("");
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).setMsgTextColor(context)
				.setPositiveBtnTextColor(context, mContext.getResources().getColor(R.color.topbar_title_0092ff))
				.show();

	}

	/**
	 * resultCode is read as an int here, unlike the string comparison in the join and dismiss
	 * callbacks. 200 shows a thanks tip and any other code shows the server's message, both offset
	 * by half the screen height; a missing key throws JSONException, which is only printed.
	 */
	class ReportCallBack implements ReportTask.ReportListener {

		@Override
		public void postReportListener(JSONObject result) {
			Log.v(TAG, "result--举报--" + result);
			try {
				if (result.getInt("resultCode") == 200) {
					ToastUtils.createTipsWithVerticalOffset(mContext, "举报成功!我们正在快马加鞭处理！", GXApplication.mScreenHeigh / 2);
				} else {
					ToastUtils.createTipsWithVerticalOffset(mContext, result.getString("message"), GXApplication.mScreenHeigh / 2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 解散群
	 * 
	 * @param context
	 * @param objType
	 * @param objID
	 * */
	private void dismissChatTips(final Context context, final int mPos, final int objType, final int objID) {
		// The mPos parameter hides the field of the same name; it is the row position passed in by
		// postReportListener and is carried into DismissChatGroupCallBack so that row can be
		// removed on success.
		new AlertDialog(context).builder().setMsg("确定删除吗？")
				.setPositiveButton("确认", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DissmisChatGroupAT dissmisChatGroupAT = new DissmisChatGroupAT(context, objID, objType);
						dissmisChatGroupAT.setmDismissChatGroupListener(new DismissChatGroupCallBack(mPos, objID, objType));
						dissmisChatGroupAT.execute("");
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).setMsgTextColor(context)
				.setPositiveBtnTextColor(context, mContext.getResources().getColor(R.color.topbar_title_0092ff))
				.show();

	}

	/**
	 * A null result or one without resultCode does nothing. On "200", the local records for the
	 * object are deleted through the two mDbUtils calls, the row is removed and the list redrawn;
	 * any other code shows the server's message.
	 */
	class DismissChatGroupCallBack implements DissmisChatGroupAT.DissmisChatGroupListener {
		int pos, objID, objType;

		public DismissChatGroupCallBack(int position, int objID, int objType) {
			this.pos = position;
			this.objID = objID;
			this.objType = objType;
		}

		@Override
		public void postDismissChatGroupListener(JSONObject result) {
			Log.v(TAG, "解散群---result---" + result);
			if (result != null && result.has("resultCode")) {
				try {
					if (result.getString("resultCode").equals("200")) {
						GXApplication.mDbUtils.deleteAccordObjId(objID, objType);
						GXApplication.mDbUtils.deleteSingleMsgGroupChatList(objID, objType);
						// The position was captured when the more icon was tapped; removing it
						// shifts every later item up by one.
						mArrListData.remove(pos);
						notifyDataSetChanged();
						ToastUtils.getToast(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					} else {
						ToastUtils.getToast(mContext, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

}
