/*
 * Feeds an AdapterView with rows for a list of DiscoverDynamicBean posts. Each row shows an
 * avatar, name, optional label, time, text with faces, hug and reply counts, and a grid of up to
 * six pictures. getView inflates or reuses a row with its ViewHolder, then setViewData fills it
 * and setViewClick attaches fresh listeners, in that order on every bind. Taps open the picture
 * browser or a profile screen, send a hug request, or confirm and then send a delete request. The
 * hug and delete callbacks change a bean in mArrDy, or mArrDy itself, and call
 * notifyDataSetChanged so the list rebinds.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.ImageBrowserActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.DiscoverDynamicBean;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.selectphoto.ImageUtils;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.task.AddEvaluateInfoAT;
import com.eltetec.utils.task.DeleteMyCollectTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getItem returns null and getItemId returns 0 for every position, so anything that needs a row's
 * post reads mArrDy by position, as the listeners here do.
 */
public class MyCollectAdapter extends BaseAdapter{

	private final String TAG= "MyCollectAdapter";
	private Context mContext;
    private LayoutInflater mInflater;
	/**
	 * The posts shown, in display order; null until the constructor or setData supplies a list,
	 * and getCount treats null as empty.
	 */
	private ArrayList<DiscoverDynamicBean> mArrDy;
	/**
	 * Read from the application once, when the adapter is created; every image in every row goes
	 * through this one loader.
	 */
	ImageLoader mImageLoader = GXApplication.mImageLoad;
	protected DisplayImageOptions mOptionsForPic;
	protected DisplayImageOptions mOptionsForDyPic;

	public MyCollectAdapter(Context context, ArrayList<DiscoverDynamicBean> arrDy){
		// Avatar options: the default icon stands in while loading, on failure and for an empty
		// URL, and RGB_565 keeps two bytes per pixel.
		mOptionsForPic = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon)
		.showImageOnLoading(R.drawable.default_icon)
		.delayBeforeLoading(400)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		// Picture options set no placeholder, so with resetViewBeforeLoading the view stays blank
		// until its image arrives; like the avatar options they wait 400 ms, cache in memory and
		// on disk, and use ImageScaleType.EXACTLY.
		mOptionsForDyPic = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.delayBeforeLoading(400)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		this.mContext = context;
		mInflater = LayoutInflaterUtils.getInstance(context);
		// Keeps the caller's list object itself, so later changes the caller makes to it appear
		// after notifyDataSetChanged.
		mArrDy = arrDy;
	}
	public int getCount() {
		// A null list counts as zero rows.
		return mArrDy==null?0:mArrDy.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Appends rather than replaces, so passing the same page twice shows its posts twice; the
	 * caller must call notifyDataSetChanged afterwards, since this method does not.
	 */
	public void setData(ArrayList<DiscoverDynamicBean> arrdy){
		if (mArrDy == null) {
			mArrDy = new ArrayList<DiscoverDynamicBean>();
		}
		mArrDy.addAll(arrdy);
	}
	/**
	 * Builds the holder only for a fresh row; a reused convertView already carries its holder in
	 * its tag. Data and listeners are both set on every bind because a reused row still holds the
	 * previous post's text, images and listeners.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView  = mInflater.inflate(R.layout.item_my_collect, null); 
			holder.mImageAvatar = (ImageView) convertView.findViewById(R.id.item_my_collect_avatar);
			holder.mTextName = (TextView) convertView.findViewById(R.id.item_my_collect_name);
			holder.mTextAttr = (TextView) convertView.findViewById(R.id.item_my_collect_attr);
			holder.mTextTime =(TextView) convertView.findViewById(R.id.item_my_collect_time);
			holder.mTextContent = (TextView) convertView.findViewById(R.id.item_my_collect_content);
			holder.mImageHugIcon =(ImageView) convertView.findViewById(R.id.item_my_collect_hug_iv);
			holder.mTextHugCount =(TextView) convertView.findViewById(R.id.item_my_collect_hug_tv_count);
			holder.mTextDiscuss = (TextView) convertView.findViewById(R.id.item_my_collect_discuss_tv_count);
			holder.mTextDele = (TextView) convertView.findViewById(R.id.item_my_collect_discuss_delete);
			holder.mLinearHug = (LinearLayout) convertView.findViewById(R.id.item_my_collect_hug_ll);
			holder.mImageSingle = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_single);
			holder.mLayoutOne = (LinearLayout) convertView.findViewById(R.id.include_layout_six_pic_linear_1);
			holder.mImageOne = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_1);
			holder.mImageTwo = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_2);
			holder.mImageThree =(ImageView) convertView.findViewById(R.id.include_layout_six_pic_3);
			holder.mLayoutTwo = (LinearLayout) convertView.findViewById(R.id.include_layout_six_pic_linear_2);
			holder.mImageFour = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_4);
			holder.mImageFive = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_5);
			holder.mImageSix = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_6);
			holder.mImageAtt = (ImageView)convertView.findViewById(R.id.item_my_collect_attestation_label);
			// The else branch gets the holder back through this tag, so the tag must be set before
			// the view is returned.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		setViewData(holder,position);
		setViewClick(position, holder);
		return convertView;
	}

	/**
	 * Creates new listener objects on each bind so each one captures this position's post and IDs;
	 * a listener left from an earlier bind would act on the wrong post.
	 */
	private void setViewClick(int position, ViewHolder holder) {
		DiscoverDynamicBean dyBean = mArrDy.get(position);
		Log.v(TAG, "dyBean.getHugStatus()====="+dyBean.getHugStatus());
		Log.v(TAG, "dyBean.getObjSummary()====="+dyBean.getObjSummary());
		// Only status 10 gets a hug listener. A successful hug sets the bean to 20, so on the
		// rebind that follows, the else branch clears the listener and a second tap does nothing.
		if (dyBean.getHugStatus() == 10) {
			holder.mLinearHug.setOnClickListener(new HugClickListener(dyBean.getObjID(),dyBean.getObjType(),dyBean));
		}else {
			// 复用的视图不能保留上一条的拥抱监听
			holder.mLinearHug.setOnClickListener(null);
		}
		// Tapping delete only opens the confirm dialog; the request starts from the dialog's
		// positive button.
		holder.mTextDele.setOnClickListener(new DeleMyCollect(dyBean.getObjID(),dyBean.getObjType(), holder,position));
		holder.mTextName.setOnClickListener(new UserInfoClick(position,dyBean.getObjUserID()));
		holder.mImageAvatar.setOnClickListener(new UserInfoClick(position,dyBean.getObjUserID()));
	}
	
	/**
	 * Confirm starts DeleteMyCollectTask for objType and objID, with its result handled by
	 * DeleteCollectCallBack; cancel does nothing more.
	 */
	protected void deleteCollectTips(Context context, final int position,final int objType,final int objID) {

		new AlertDialog(context).builder().setCancelable(false)
		.setMsg("确认删除吗？")
		.setPositiveBtnTextColor(mContext, mContext.getResources().getColor(R.color.topbar_title_0092ff))
		.setPositiveButton("确定", new View.OnClickListener() {
			public void onClick(View v) {
				DeleteMyCollectTask dele = new DeleteMyCollectTask(mContext, objType, objID);
				// The callback reads mArrDy at position when the button is pressed, not when the
				// row was bound.
				dele.setmReportListener(new DeleteCollectCallBack(position));
				dele.execute("");
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			public void onClick(View v) {
			}
		}).show();

	}
	/**
	 * Each optional view is set one way or the other, VISIBLE or GONE, because a reused row may
	 * still show the previous post's state.
	 */
	private void setViewData(final ViewHolder holder,final int position) {
		final DiscoverDynamicBean dyBean = mArrDy.get(position);
		
		// Requests the avatar with the "_140x140" suffix through AppMethod.getImageUrl; when
		// loading completes, the listener sets the loaded bitmap on the view once more.
		mImageLoader.displayImage(AppMethod.getImageUrl(dyBean.getIconUrl(),"_140x140"), holder.mImageAvatar, mOptionsForPic,new ImageLoadingListener() {

			public void onLoadingStarted(String imageUri,View view) {
			}

			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			}

			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				((ImageView) view).setImageBitmap(loadedImage);
			}

			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		holder.mTextName.setText(dyBean.getNickName());
		// The label is wrapped in parentheses, so a label X shows as "(X)".
		if (!StringUtil.isNull(dyBean.getGoodLabContent())) {
			holder.mTextAttr.setVisibility(View.VISIBLE);
			holder.mTextAttr.setText("("+dyBean.getGoodLabContent()+")");
		}else {
			holder.mTextAttr.setVisibility(View.GONE);
		}
		holder.mTextTime.setText(AppMethod.getTimeStr(dyBean.getLongCreateTime()));
		if (!StringUtil.isNull(dyBean.getObjSummary())) {
			holder.mTextContent.setVisibility(View.VISIBLE);
			// FaceDate.setface writes the summary into the view itself, using mContext.
			FaceDate.setface(holder.mTextContent, dyBean.getObjSummary(),mContext);
		}else {
			holder.mTextContent.setVisibility(View.GONE);
		}
		
		/**
		 * 设置认证图标
		 */
		if (dyBean.getUserTypeArr() != null && dyBean.getUserTypeArr().contains("15")) {
			holder.mImageAtt.setVisibility(View.VISIBLE);
		}else {
			holder.mImageAtt.setVisibility(View.GONE);
		}

		// This only picks the icon.
		if (dyBean.getHugStatus() == 20) {
			// Status 20 is the value the hug callback sets after a successful request.
			holder.mImageHugIcon.setImageResource(R.drawable.icon_dynamic_hug_down);
		}else {
			holder.mImageHugIcon.setImageResource(R.drawable.icon_dynamic_hug);
		}

		if (dyBean.getReplyCount() > 0) {
			// Counts from 99 up show "99+", so 99 gives "99+" and 42 gives "42"; zero or less
			// shows the "评论" label instead.
			holder.mTextDiscuss.setText(dyBean.getReplyCount()>=99?"99+":dyBean.getReplyCount()+"");
		}else {
			holder.mTextDiscuss.setText("评论");
		}

		// A count of zero shows the "拥抱" label.
		if (dyBean.getHugCount() > 0) {
			// Appending "" turns the int into text; setText(int) would look up a string resource
			// instead.
			holder.mTextHugCount.setText(dyBean.getHugCount()+"");
		}else {
			holder.mTextHugCount.setText("拥抱");
		}
		
	    if (!StringUtil.isNull(dyBean.getImageListStr())) {
			// split drops trailing empty strings, so "a,b," yields two URLs, while a string of
			// only commas yields none and takes the else branch that hides every picture view. An
			// empty entry between commas, as in "a,,b", stays and is passed on as a URL.
			String[] strImageList = dyBean.getImageListStr().split(",");
			ArrayList<String> picNum = new ArrayList<String>();
			for (int i = 0; i < strImageList.length; i++) {
				picNum.add(strImageList[i]);
			}
			if (picNum != null && picNum.size() > 0) {
				// Layout comes first, then tap targets. The browser gets the whole list, so with
				// more than six URLs it can page past the six shown.
				setImage(picNum,holder);
				setPicViewClick(holder,picNum);
			}else {
				holder.mImageSingle.setVisibility(View.GONE);
				holder.mLayoutOne.setVisibility(View.GONE);
				holder.mLayoutTwo.setVisibility(View.GONE);
			}
		}else {
			holder.mImageSingle.setVisibility(View.GONE);
			holder.mLayoutOne.setVisibility(View.GONE);
			holder.mLayoutTwo.setVisibility(View.GONE);
		}
	}

	/**
	 *图片展示
	 * @param arrPicAdress
	 */
	private void setImage(ArrayList<String> arrPicAdress ,ViewHolder viewHolder) {
		// Layout by count: 1 uses mImageSingle only, 2–3 fill the first row, and 4 or more fill both
		// rows with the first six. Every unused view is set to GONE in each branch because the
		// holder is reused.
		if (arrPicAdress.size() == 1) {
			// A single picture keeps the size mImageSingle has in the layout; setPicView resizes
			// only the grid cells.
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), viewHolder.mImageSingle, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageSingle.setVisibility(View.VISIBLE);
			
			viewHolder.mImageOne.setVisibility(View.GONE);
			viewHolder.mImageTwo.setVisibility(View.GONE);
			viewHolder.mImageThree.setVisibility(View.GONE);
			
			viewHolder.mImageFour.setVisibility(View.GONE);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			
			viewHolder.mLayoutOne.setVisibility(View.GONE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
		} else if (arrPicAdress.size() == 2) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			
			viewHolder.mImageThree.setVisibility(View.GONE);
			
			viewHolder.mImageFour.setVisibility(View.GONE);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			
			// setPicView also makes each cell VISIBLE, which is why the loaded cells are not made
			// visible in this branch.
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
			
		} else if (arrPicAdress.size() == 3) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			
			viewHolder.mImageFour.setVisibility(View.GONE);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
			
		} else if (arrPicAdress.size() == 4) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3), viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			setPicView(viewHolder.mImageFour);
			
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
			
		} else if (arrPicAdress.size() == 5) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);				
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3), viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(4), viewHolder.mImageFive, mImageLoader, mOptionsForDyPic);
			
			viewHolder.mImageSix.setVisibility(View.GONE);
			
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			setPicView(viewHolder.mImageFour);
			setPicView(viewHolder.mImageFive);
			
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
			
		} else if (arrPicAdress.size() >= 6) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);				
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3), viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(4), viewHolder.mImageFive, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(5), viewHolder.mImageSix, mImageLoader, mOptionsForDyPic);
			
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			setPicView(viewHolder.mImageFour);
			setPicView(viewHolder.mImageFive);
			setPicView(viewHolder.mImageSix);
			
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * mImageSingle and mImageOne both open the browser at index 0. Every cell gets a listener even
	 * when it is GONE, but GONE views receive no taps, so only indexes with a loaded picture can
	 * be sent.
	 */
	private void setPicViewClick(ViewHolder viewHolder,ArrayList<String> picNum) {
		viewHolder.mImageSingle.setOnClickListener(new PicClickListener(0,picNum));
		viewHolder.mImageOne.setOnClickListener(new PicClickListener(0,picNum));
		viewHolder.mImageTwo.setOnClickListener(new PicClickListener(1,picNum));
		viewHolder.mImageThree.setOnClickListener(new PicClickListener(2,picNum));
		viewHolder.mImageFour.setOnClickListener(new PicClickListener(3,picNum));
		viewHolder.mImageFive.setOnClickListener(new PicClickListener(4,picNum));
		viewHolder.mImageSix.setOnClickListener(new PicClickListener(5,picNum));
	}
	
	/**
	 * Cell side in pixels: the screen width less 150, split in three with integer division, so a
	 * width of 1080 gives (1080-150)/3 = 310.
	 */
	private int getSinglePicHeigh() {
		return (GXApplication.mScreenWidth-150)/3;
	}
	private void setPicView(ImageView imageView) {
		// The cast requires each cell's layout params to be LinearLayout params. Width and height
		// get the same value, so every cell is square.
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imageView.getLayoutParams();
		linearParams.width = getSinglePicHeigh();
		linearParams.height = getSinglePicHeigh();
		imageView.setLayoutParams(linearParams); 
		imageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens ImageBrowserActivity with the post's whole URL list under "photos" and the tapped
	 * index under "position".
	 */
	class PicClickListener implements View.OnClickListener {

		int position;
		ArrayList<String> picNum;
		public PicClickListener(int position,ArrayList<String> picNums) {
			this.position = position;
			this.picNum = picNums;
		}

		public void onClick(View v) {
			Intent intent = new Intent(mContext, ImageBrowserActivity.class);
			intent.putStringArrayListExtra("photos", picNum);
			intent.putExtra("position", position);
			mContext.startActivity(intent);
		}

	}

	
	/**
	 * Holds the row's bean so the callback updates that post, whichever row shows it by then.
	 */
	class HugClickListener implements View.OnClickListener {
		private int objID;
		private int objType;
		DiscoverDynamicBean dyBean;

		public HugClickListener(int objid,int objtype,DiscoverDynamicBean dyBean) {
			this.objID = objid;
			this.objType= objtype;
			this.dyBean  = dyBean;
		}
		public void onClick(View v) {
			// Sends the request with objID, objType and the fixed value 30. The row does not
			// change until the result reaches addEvaluateInfoCallBack.
			AddEvaluateInfoAT addEvaluateInfoAT = new AddEvaluateInfoAT(mContext, objID, objType, 30);
			addEvaluateInfoAT.setmGetChatGroupContentListener(new addEvaluateInfoCallBack(dyBean));
			addEvaluateInfoAT.execute("");
		}
	}
	
	/**
	 * On resultCode "200" the bean takes the hugged status and one more hug, and the list is
	 * rebound. Any other code shows the server's message as a toast.
	 */
	class addEvaluateInfoCallBack implements AddEvaluateInfoAT.AddEvaluateInfoListener {
		DiscoverDynamicBean dyBean;
		public addEvaluateInfoCallBack(DiscoverDynamicBean dyBean) {
			this.dyBean  = dyBean;
		}
		public void postAddEvaluateInfoListener(JSONObject result) {		
			Log.v(TAG, "result==拥抱========"+result);
			if (result != null) {
				try {
					// getString throws JSONException when a key is missing. The exception is
					// caught and printed, so a reply with no "resultCode", or a failure reply with
					// no "message", changes nothing and shows nothing.
					if (result.getString("resultCode").equals("200")) {
						dyBean.setHugStatus(20);
						dyBean.setHugCount(dyBean.getHugCount()+1);
						// The rebind repaints the icon and count, and through setViewClick it
						// drops the hug listener, because the status is no longer 10.
						notifyDataSetChanged();
					}else {
						ToastUtils.getToast(mContext,result.getString("message").toString() , Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	
	/**
	 * Takes the bean at position when it is built, so the later removal targets that object rather
	 * than an index, even if rows before it change while the request runs.
	 */
	class DeleteCollectCallBack implements DeleteMyCollectTask.DeleCollectListener {
		int position;
		DiscoverDynamicBean dyBean;
		public DeleteCollectCallBack(int position) {
			this.position = position;
			this.dyBean = mArrDy.get(position);
		}
		public void postDeleCollectListener(JSONObject result) {
			Log.v(TAG, "result---删除收藏-----"+result);
			if (result != null) {
				try {
					if (result.getString("resultCode").equals("200")) {
						// remove(Object) finds the bean with equals and deletes the first match;
						// if none matches, the list is left unchanged but the adapter still
						// rebinds.
						mArrDy.remove(dyBean);
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Passes the post's IDs and bound position to deleteCollectTips when tapped.
	 */
	class DeleMyCollect implements View.OnClickListener {
		private int objID;
		private int objType;
		ViewHolder holder;
		int position;
		public DeleMyCollect(int objid,int objtype,ViewHolder holder,int position) {
			this.objID = objid;
			this.objType = objtype;
			this.holder  = holder;
			this.position = position;
		}
		public void onClick(View v) {
			deleteCollectTips(mContext,position,objType,objID);
		}
	}
	/**
	 * Compares the post's user ID with GXApplication.mAppUserId. A match opens
	 * PersonDetailActivity with no extras; any other ID opens OtherPersonDetailActivity with the
	 * ID as "loginUserID".
	 */
	class UserInfoClick implements View.OnClickListener {
		int position;
		int objID;
		public UserInfoClick(int position,int objID) {
			this.position = position;
			this.objID = objID;
		}
		public void onClick(View v) {
			if (objID == GXApplication.mAppUserId) {
				Intent intent = new Intent(mContext, PersonDetailActivity.class);
				mContext.startActivity(intent);
			}else {
				Intent intent = new Intent(mContext, OtherPersonDetailActivity.class);
				intent.putExtra("loginUserID", objID);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Caches a row's child views, found once per inflated row, so rebinding a reused row skips
	 * findViewById.
	 */
	class ViewHolder {
		private ImageView mImageAvatar;
		private TextView mTextName;
		private TextView mTextAttr;
		private TextView mTextTime;
		private TextView mTextContent;
		private ImageView mImageHugIcon;
		private TextView mTextHugCount;
		private TextView mTextDiscuss;
		private TextView mTextDele;
		private LinearLayout mLinearHug;
		private ImageView mImageAtt;
		private ImageView mImageSingle;
		private LinearLayout mLayoutOne;
		private ImageView mImageOne;
		private ImageView mImageTwo;
		private ImageView mImageThree;
		private LinearLayout mLayoutTwo;
		private ImageView mImageFour;
		private ImageView mImageFive;
		private ImageView mImageSix;

	}


}
