/*
 * Binds a list of DiscoverDynamicBean posts to list rows, one row per entry of arrDy, which is the
 * same list object the caller passed in. getView reuses row views through a ViewHolder, then
 * setViewData fills the time, day separator, text, counts and up to six pictures, and setViewClick
 * attaches the hug and delete listeners. Remote pictures go through the shared image loader, while
 * local ones are decoded straight into bitmaps. Hug and delete taps start background tasks whose
 * callbacks change a bean's status, count or place in arrDy, then call notifyDataSetChanged so the
 * rows redraw from the changed data. Picture taps open ImageBrowserActivity with the post's
 * picture list and the tapped index.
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
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.DiscoverDynamicBean;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.selectphoto.ImageUtils;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DateUtils;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.task.AddEvaluateInfoAT;
import com.eltetec.utils.task.DeleDynamicTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDynamicAdapter extends BaseAdapter {
	/**
	 * Holds the caller's own list, not a copy, so the removals and appends made here are seen by
	 * whoever else holds that list.
	 */
	private ArrayList<DiscoverDynamicBean> arrDy;
	private Context mContext;
	private LayoutInflater mInflater;
	private final String TAG = "MyDynamicAdapter";
	/**
	 * Taken from the static field on the application class, so every adapter instance shares one
	 * loader and its caches.
	 */
	ImageLoader mImageLoader = GXApplication.mImageLoad;
	protected DisplayImageOptions mOptionsForPic;
	protected DisplayImageOptions mOptionsForDyPic;

	public MyDynamicAdapter(Context context, ArrayList<DiscoverDynamicBean> arrDy) {
		super();

		// Uses default_icon for an empty URI, a failed load and while loading, caches in memory
		// and on disk, scales down to the target view size, decodes as RGB_565 (two bytes per
		// pixel, no alpha) and honors EXIF orientation.
		mOptionsForPic = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon)
		.showImageOnLoading(R.drawable.default_icon)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		
		// Same settings as mOptionsForPic but with no placeholders, and
		// resetViewBeforeLoading(false) leaves a recycled ImageView showing its previous bitmap
		// until the new image arrives.
		mOptionsForDyPic = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		this.mContext = context;
		this.arrDy = arrDy;
		// The inflater comes from a helper keyed on the context and is used by getView for every
		// new row.
		mInflater = LayoutInflaterUtils.getInstance(mContext);
	}

	@Override
	public int getCount() {

		// A null list gives zero rows instead of failing.
		return arrDy == null ? 0 : arrDy.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	
	/**
	 * Appends to the existing list rather than replacing it, so the constructor's list must not be
	 * null. It does not call notifyDataSetChanged, so the caller has to refresh the list
	 * afterwards.
	 */
	public void setData(ArrayList<DiscoverDynamicBean> arrdy) {
		this.arrDy.addAll(arrdy);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new view is inflated and its child views are looked up once, then
		// kept in the ViewHolder stored as the view's tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null root means the item layout's own root layout params are not
			// resolved against the parent.
			convertView = mInflater.inflate(R.layout.item_my_dynamic,
					null);
			
			holder.mTextName = (TextView) convertView
					.findViewById(R.id.item_my_dynamic_group_name);
			holder.mTextAttr = (TextView) convertView
					.findViewById(R.id.item_my_dynamic_group_attr);
			holder.mTextTime = (TextView) convertView
					.findViewById(R.id.item_my_dynamic_group_time);
			holder.mImageAttestation = (ImageView) convertView
					.findViewById(R.id.item_my_dynamic_group_attestation_label);
			holder.mTextContent = (TextView) convertView
					.findViewById(R.id.item_my_dynamic_group_content);
			holder.mImageSingle = (ImageView) convertView
					.findViewById(R.id.include_layout_six_pic_single);
			holder.mLayoutOne = (LinearLayout) convertView.findViewById(R.id.include_layout_six_pic_linear_1);
			holder.mImageOne = (ImageView) convertView
					.findViewById(R.id.include_layout_six_pic_1);
			holder.mImageTwo = (ImageView) convertView
					.findViewById(R.id.include_layout_six_pic_2);
			holder.mImageThree = (ImageView) convertView
					.findViewById(R.id.include_layout_six_pic_3);
			holder.mLayoutTwo = (LinearLayout) convertView.findViewById(R.id.include_layout_six_pic_linear_2);
			holder.mImageFour = (ImageView) convertView
					.findViewById(R.id.include_layout_six_pic_4);
			holder.mImageFive = (ImageView) convertView
					.findViewById(R.id.include_layout_six_pic_5);
			holder.mImageSix = (ImageView) convertView
					.findViewById(R.id.include_layout_six_pic_6);
			holder.mLinearHug = (LinearLayout) convertView
					.findViewById(R.id.item_my_dynamic_ground_hug_ll);
			holder.mImageHug = (ImageView) convertView
					.findViewById(R.id.item_my_dynamic_ground_hug_iv);
			holder.mTexthugCount = (TextView) convertView
					.findViewById(R.id.item_my_dynamic_ground_hug_count);
			holder.mTextCommentCount = (TextView) convertView
					.findViewById(R.id.item_my_dynamic_ground_discuss_count);
			holder.mLongLine = convertView.findViewById(R.id.item_my_dynamic_ground_long_line);
			holder.mShortLine = convertView.findViewById(R.id.item_my_dynamic_ground_short_line);
			holder.mTextDele = (TextView) convertView.findViewById(R.id.item_my_dynamic_ground_delete);
			// The tag is what the else branch reads back, so every recycled view carries its
			// holder.
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Both calls read arrDy.get(position), so every visibility and listener is set again on
		// each bind, and state left over from a row shown earlier in this view is overwritten.
		setViewData(position, holder);
		setViewClick(position, holder);

		return convertView;
	}
	
	private void setViewClick(int position, ViewHolder holder) {

		// The listeners capture the object id and this row's position when they are created, so a
		// later rebind replaces them with ones for the new item.
		final DiscoverDynamicBean dyBean = arrDy.get(position);
		//点赞
		holder.mLinearHug.setOnClickListener(new HugClickListener(dyBean.getObjID(), dyBean.getObjType(), holder, position));
		//删除
		holder.mTextDele.setOnClickListener(new DeleClick(dyBean.getObjID(), position));
		
		
	}

	private void setViewData(int position, ViewHolder holder) {

		DiscoverDynamicBean dyBean = arrDy.get(position);
		// The first row always shows its time and the long separator. Each later row compares its
		// creation time with the row above, which assumes arrDy is kept in creation-time order.
		if (position == 0) {
			holder.mTextTime.setVisibility(View.VISIBLE);
			Log.v(TAG, "大小--------00");
			holder.mLongLine.setVisibility(View.VISIBLE);
			holder.mShortLine.setVisibility(View.GONE);
			holder.mTextTime.setVisibility(View.VISIBLE);
		} else {

			// For example, if the row above was created on one day and this row on a later day,
			// the helper is expected to report a positive count, and this row starts a new day
			// group.
			Date previousDate = new Date(arrDy.get(position-1)
					.getLongCreateTime());
			Date currentDate = new Date(dyBean.getLongCreateTime());
			Log.v(TAG,
					"大小--------"
							+ (DateUtils.getDaysBetweenDates(currentDate,
									previousDate) > 0));
			// A positive result starts a new group: long line and visible time. Otherwise the
			// short line is shown and the time is made INVISIBLE, not GONE, so it still takes up
			// its space and the rows stay aligned.
			if(DateUtils.getDaysBetweenDates(currentDate,
					previousDate) > 0){
				Log.v(TAG, "--------111");
				holder.mLongLine.setVisibility(View.VISIBLE);
				holder.mShortLine.setVisibility(View.GONE);
				holder.mTextTime.setVisibility(View.VISIBLE);
				
			}else {
				Log.v(TAG, "--------000");
				holder.mLongLine.setVisibility(View.GONE);
				holder.mShortLine.setVisibility(View.VISIBLE);
				holder.mTextTime.setVisibility(View.INVISIBLE);
			}
			Log.v(TAG, "--------position===" + position);
		}
		// The time text is set on every row, even where it is hidden, so a row that later becomes
		// a group start already has the right text.
		holder.mTextTime.setText(AppMethod.getTimeScheduleStr(dyBean.getLongCreateTime()));
		// The summary is handed to FaceDate.setface together with the context, and an empty
		// summary hides the text view entirely.
		if(!StringUtil.isNull(dyBean.getObjSummary())){
			holder.mTextContent.setVisibility(View.VISIBLE);
			FaceDate.setface(holder.mTextContent, dyBean.getObjSummary(), mContext);
		}else {
			holder.mTextContent.setVisibility(View.GONE);
		}
		if(!StringUtil.isNull(dyBean.getImageListStr())){
			// Remote pictures are stored as one comma-separated string. For example, "a.jpg,b.jpg"
			// gives two entries and a two-cell grid, and a trailing comma adds no entry because
			// String.split drops trailing empty strings.
			String[] strImageList = dyBean.getImageListStr().split(",");
			ArrayList<String> picNum = new ArrayList<String>();
			for (int i = 0; i < strImageList.length; i++) {
				picNum.add(strImageList[i]);
			}
			if(picNum != null && picNum.size() > 0){
				// Pictures are drawn first and then their click listeners are set, and both use
				// the same list so each slot's index matches its picture.
				setImage(picNum, holder);
				setPicViewClick(holder, picNum);
			}else {
				holder.mImageSingle.setVisibility(View.GONE);
				holder.mLayoutOne.setVisibility(View.GONE);
				holder.mLayoutTwo.setVisibility(View.GONE);
			}
		}else if(!StringUtil.isNull(dyBean.getLocalImageList())){
			setLocalImage(holder, dyBean);
		}else {
			// With no pictures at all, the single view and both grid rows are hidden.
			holder.mImageSingle.setVisibility(View.GONE);
			holder.mLayoutOne.setVisibility(View.GONE);
			holder.mLayoutTwo.setVisibility(View.GONE);
		}
		
		// A status of 20 shows the pressed hug icon and any other value shows the normal one. The
		// hug callback sets 20 on success before redrawing.
		if(dyBean.getHugStatus() == 20){
			holder.mImageHug.setImageResource(R.drawable.icon_dynamic_hug_down);
		}else {
			holder.mImageHug.setImageResource(R.drawable.icon_dynamic_hug);
		}
		if(dyBean.getReplyCount() > 0){
			// Counts of 99 and above show "99+" (for example 99 shows "99+" and 98 shows "98"),
			// while zero shows the label text.
			holder.mTextCommentCount.setText(dyBean.getReplyCount() >= 99 ? "99+" : dyBean.getReplyCount() + "");
		}else {
			holder.mTextCommentCount.setText("评论");
		}
		if(dyBean.getHugCount() > 0){
			// The hug count is shown as is with no cap, and zero shows the label text.
			holder.mTexthugCount.setText(dyBean.getHugCount() + "");
		}else {
			holder.mTexthugCount.setText("拥抱");
		}
		
	}
	
	/**
	 * 显示图片
	 * 
	 * @param arrPicAdress
	 *            图片url地址
	 * @param viewHolder
	 *            ViewHolder
	 * */
	private void setImage(ArrayList<String> arrPicAdress,
			ViewHolder viewHolder) {

		// One picture uses the single large view and hides the whole grid. Two or three use
		// mLayoutOne only, four or five use both rows, and six or more fill all six cells.
		if (arrPicAdress.size() == 1) {
			viewHolder.mImageSingle.setVisibility(View.VISIBLE);
			ImageUtils.loadLargeImageUtils(
					AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageSingle, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageOne.setVisibility(View.GONE);
			viewHolder.mImageTwo.setVisibility(View.GONE);
			viewHolder.mImageThree.setVisibility(View.GONE);
			viewHolder.mImageFour.setVisibility(View.GONE);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			viewHolder.mLayoutOne.setVisibility(View.GONE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
		}
		else if (arrPicAdress.size() == 2) {
			// Each thumbnail URL is built by passing the stored entry and the "_300x300" suffix to
			// AppMethod.getImageUrl. Unused slots are set GONE because a recycled row may still
			// show them from an earlier post.
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageThree.setVisibility(View.GONE);
			viewHolder.mImageFour.setVisibility(View.GONE);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
		}
		else if (arrPicAdress.size() == 3) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageFour.setVisibility(View.GONE);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
		}
		else if (arrPicAdress.size() == 4) {
			// From four pictures on, mLayoutTwo is shown as well, so the fourth picture onward
			// sits in the second row.
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(3), "_300x300"),
					viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			setPicView(viewHolder.mImageFour);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
		}
		else if (arrPicAdress.size() == 5) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(3), "_300x300"),
					viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(4), "_300x300"),
					viewHolder.mImageFive, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageSix.setVisibility(View.GONE);
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			setPicView(viewHolder.mImageFour);
			setPicView(viewHolder.mImageFive);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
		}
		else if (arrPicAdress.size() >= 6) {
			// Entries past the sixth are not drawn here. For example, eight URLs show the first
			// six, while the click listeners still receive the full list of eight.
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(3), "_300x300"),
					viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(4), "_300x300"),
					viewHolder.mImageFive, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(
					arrPicAdress.get(5), "_300x300"),
					viewHolder.mImageSix, mImageLoader, mOptionsForDyPic);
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
	 * The single view and the first grid cell both open index 0, and each later cell opens the
	 * index of the picture assigned to it. Slots hidden as GONE receive no taps.
	 */
	private void setPicViewClick(ViewHolder viewHolder,
			ArrayList<String> picNum) {
		viewHolder.mImageSingle.setOnClickListener(new PicClickListener(0, picNum));
		viewHolder.mImageOne.setOnClickListener(new PicClickListener(0, picNum));
		viewHolder.mImageTwo.setOnClickListener(new PicClickListener(1, picNum));
		viewHolder.mImageThree.setOnClickListener(new PicClickListener(2, picNum));
		viewHolder.mImageFour.setOnClickListener(new PicClickListener(3, picNum));
		viewHolder.mImageFive.setOnClickListener(new PicClickListener(4, picNum));
		viewHolder.mImageSix.setOnClickListener(new PicClickListener(5, picNum));
	}
	/**
	 * 显示缓存在本地的图片
	 * @param viewHolder
	 */
	private void setLocalImage(ViewHolder viewHolder, DiscoverDynamicBean dyContent) {

		// Same splitting rule as for remote pictures, but the entries are file paths that are
		// decoded on this thread when the row is bound.
		if(!StringUtil.isNull(dyContent.getLocalImageList())){
			String[] strImageList = dyContent.getLocalImageList().split(",");
			ArrayList<String> picNum = new ArrayList<String>();
			for (int i = 0; i < strImageList.length; i++) {
				picNum.add(strImageList[i]);
			}
			if(picNum != null && picNum.size() > 0){
				// Decoding errors are printed and the pictures are hidden. Click listeners are
				// attached even when decoding fails.
				try {
					setImageLocal(picNum, viewHolder);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					viewHolder.mImageSingle.setVisibility(View.GONE);
					viewHolder.mLayoutOne.setVisibility(View.GONE);
					viewHolder.mLayoutTwo.setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();
					viewHolder.mImageSingle.setVisibility(View.GONE);
					viewHolder.mLayoutOne.setVisibility(View.GONE);
					viewHolder.mLayoutTwo.setVisibility(View.GONE);
				}
				setPicViewClick(viewHolder, picNum);
			}else {
				viewHolder.mImageSingle.setVisibility(View.GONE);
				viewHolder.mLayoutOne.setVisibility(View.GONE);
				viewHolder.mLayoutTwo.setVisibility(View.GONE);
			}
		}else {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mLayoutOne.setVisibility(View.GONE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Throws the IOException family from decoding, and setLocalImage catches it. Unlike setImage,
	 * only counts from one to six have a branch here.
	 */
	private void setImageLocal(ArrayList<String> arrPicAdress,
			ViewHolder viewHolder) throws FileNotFoundException, IOException {

		Log.v(TAG, "arrPicAdress.size()====" + arrPicAdress.size());
		if (arrPicAdress.size() == 1) {
			
			viewHolder.mImageSingle.setVisibility(View.VISIBLE);
			// The single picture is decoded with 640 as the size argument, and the grid cells use
			// the computed cell size instead.
			viewHolder.mImageSingle.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0), 640));
			viewHolder.mImageOne.setVisibility(View.GONE);
			viewHolder.mImageTwo.setVisibility(View.GONE);
			viewHolder.mImageThree.setVisibility(View.GONE);
			viewHolder.mImageFour.setVisibility(View.GONE);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			viewHolder.mLayoutOne.setVisibility(View.GONE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
		}
		else if (arrPicAdress.size() == 2) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			// Each grid cell is decoded with the same value that setPicView then uses for the
			// cell's width and height.
			viewHolder.mImageOne.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0), getSinglePicHeigh()));
			viewHolder.mImageTwo.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(1), getSinglePicHeigh()));
			viewHolder.mImageThree.setVisibility(View.GONE);
			viewHolder.mImageFour.setVisibility(View.GONE);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
		}
		else if (arrPicAdress.size() == 3) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mImageOne.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0), getSinglePicHeigh()));
			viewHolder.mImageTwo.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(1), getSinglePicHeigh()));
			viewHolder.mImageThree.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(2), getSinglePicHeigh()));
			
			viewHolder.mImageFour.setVisibility(View.GONE);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
		}
		else if (arrPicAdress.size() == 4) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mImageOne.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0), getSinglePicHeigh()));
			viewHolder.mImageTwo.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(1), getSinglePicHeigh()));
			viewHolder.mImageThree.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(2), getSinglePicHeigh()));
			viewHolder.mImageFour.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(3), getSinglePicHeigh()));
			
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			setPicView(viewHolder.mImageFour);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
		}
		else if (arrPicAdress.size() == 5) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mImageOne.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0), getSinglePicHeigh()));
			viewHolder.mImageTwo.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(1), getSinglePicHeigh()));
			viewHolder.mImageThree.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(2), getSinglePicHeigh()));
			viewHolder.mImageFour.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(3), getSinglePicHeigh()));
			viewHolder.mImageFive.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(4), getSinglePicHeigh()));
			
			viewHolder.mImageSix.setVisibility(View.GONE);
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			setPicView(viewHolder.mImageFour);
			setPicView(viewHolder.mImageFive);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
		}
		else if (arrPicAdress.size() == 6) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mImageOne.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0), getSinglePicHeigh()));
			viewHolder.mImageTwo.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(1), getSinglePicHeigh()));
			viewHolder.mImageThree.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(2), getSinglePicHeigh()));
			viewHolder.mImageFour.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(3), getSinglePicHeigh()));
			viewHolder.mImageFive.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(4), getSinglePicHeigh()));
			viewHolder.mImageSix.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(5), getSinglePicHeigh()));
			Log.v(TAG, "1111111111111111111111111111111111111111111");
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
	 * 设置每个小图片的大小
	 * @param imageView
	 */
	private void setPicView(ImageView imageView) {

		// The cast requires each grid ImageView to sit directly inside a LinearLayout; any other
		// parent would throw ClassCastException. The view is also made visible here, so this call
		// is what reveals a slot.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		params.width = getSinglePicHeigh();
		params.height = getSinglePicHeigh();
		imageView.setLayoutParams(params);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 单个图片的宽 等于高
	 * @return
	 */
	private int getSinglePicHeigh() {

		// The cell width is the screen width minus 260 pixels, split into three columns with
		// integer division. For example, a screen width of 1080 gives (1080 - 260) / 3 = 820 / 3 =
		// 273 pixels, and both width and height use it, so cells are square.
		return (GXApplication.mScreenWidth - 260) / 3;
	}
	
	/**
	 * Keeps the tapped index and the post's whole picture list so the browser can open on the
	 * tapped picture and still page through the others.
	 */
	class PicClickListener implements View.OnClickListener{
		int position;
		ArrayList<String> picNum;
		
		
		public PicClickListener(int position, ArrayList<String> picNum) {
			super();
			this.position = position;
			this.picNum = picNum;
		}


		@Override
		public void onClick(View v) {
			
			Log.v(TAG, "position====" + position);
			Log.v(TAG, "picNum.get(position)====" + picNum.get(position));
			// The browser gets the entries as they were split from the bean, meaning raw remote
			// entries or local paths, not the sized thumbnail URLs.
			Intent intent = new Intent(mContext, ImageBrowserActivity.class);
			intent.putStringArrayListExtra("photos", picNum);
			intent.putExtra("position", position);
			mContext.startActivity(intent);
			
		}
		
		
		
	}
	/**
	 * Sends a hug for one post. It keeps the holder and position so the callback can find the same
	 * post again.
	 */
	class HugClickListener implements View.OnClickListener {

		private int objID;

		private int objType;
		
		ViewHolder holder;
		int mPos;
		public HugClickListener(int objid, int objtype, ViewHolder holder, int pos) {

			this.objID = objid;
			this.objType = objtype;
			this.holder = holder;
			this.mPos = pos;
		}

		@Override
		public void onClick(View v) {
			// The status is switched to 20 before the request is sent, so repeated taps while it
			// is running send nothing. The callback sets it back to 10 when the result code is not
			// 200 or the reply cannot be read.
			if(arrDy.get(mPos).getHugStatus() == 10){
				// This write changes only the bean in memory and does not redraw the row.
				arrDy.get(mPos).setHugStatus(20);
				// The third argument, 30, is passed through to the task unchanged, alongside the
				// post's object id and type.
				AddEvaluateInfoAT addEvaluateInfoAT = new AddEvaluateInfoAT(
						mContext, objID, objType, 30);
				// The callback is registered before execute, so the result cannot arrive before a
				// listener is set.
				addEvaluateInfoAT.setmGetChatGroupContentListener(new addEvaluateInfoCallBack(holder,mPos));
				addEvaluateInfoAT.execute("");
			}

			

		}

	}
	
	/**
	 * Applies the hug result to the bean of the post that was tapped and refreshes the list.
	 * The bean is the one captured at the time of the click.
	 */
	class addEvaluateInfoCallBack implements AddEvaluateInfoAT.AddEvaluateInfoListener{
		
		ViewHolder holder;
		int mPos;
		
		
		
		DiscoverDynamicBean mBean;

		public addEvaluateInfoCallBack(ViewHolder holder, int pos) {
			super();
			this.holder = holder;
			mPos = pos;
			mBean = arrDy.get(pos);
		}

		@Override
		public void postAddEvaluateInfoListener(JSONObject result) {
			Log.v(TAG, "result==拥抱========" + result);
			if (result != null) {
				try {
					// A missing resultCode or message throws JSONException. That exception is
					// printed and the status is set back to 10.
					if (result.getString("resultCode").equals("200")) {
						// Setting 20 here keeps the status the click handler already set, so
						// further taps stay blocked after a success.
						mBean.setHugStatus(20);
						//计数为0时设为1，否则加1
						mBean.setHugCount(mBean.getHugCount() > 0 ? mBean.getHugCount() + 1 : 1);
						// Redrawing is what switches the icon to the pressed one and shows the new
						// count. Failures do not redraw, so the row keeps its earlier look.
						notifyDataSetChanged();
					} else {
						// Putting the status back to 10 lets the user tap again, and the server's
						// message is shown as a short toast.
						mBean.setHugStatus(10);
						ToastUtils.getToast(mContext, result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					mBean.setHugStatus(10);
					e.printStackTrace();
				}
			} else {
				mBean.setHugStatus(10);
			}
			
			
		}

	}
	
	
	/**
	 * Asks the server to delete one post, passing the post's object id to the task as winID.
	 */
	class DeleClick implements View.OnClickListener {

		private int winID;
		int position;

		public DeleClick(int winId, int position) {

			this.winID = winId;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Log.v(TAG, "winID-------" + winID);
			DeleDynamicTask dele = new DeleDynamicTask(mContext, winID);
			// Each tap makes a new task and a new callback, so repeated taps send repeated delete
			// requests.
			dele.setmDeleWinSign(new DeleWinSignCallBack(position));
			dele.execute("");
		}

	}
	
	/**
	 * Removes a post from the list once the server confirms the delete, and captures the bean when
	 * the tap happens.
	 */
	class DeleWinSignCallBack implements DeleDynamicTask.DeleWinSign{

		int position;
		

		DiscoverDynamicBean mBean;

		public DeleWinSignCallBack(int position) {
			super();
			this.position = position;
			// The bean is read when the tap happens, so this holds whatever bean is at that
			// position at that moment.
			mBean = arrDy.get(position);
		}


		@Override
		public void postDeleWinSignListener(JSONObject result) {
			Log.v(TAG, "result------删除说说----" + result);
			if(result !=null){
				try {
					if (result.getString("resultCode").equals("200")) {
						Log.v(TAG, "position======" + position);
						// Removing by object uses ArrayList.remove(Object), which matches by
						// equals rather than by index, so a shift in positions between the tap and
						// the reply does not change which entry is matched. The redraw then drops
						// the row.
						arrDy.remove(mBean);
						notifyDataSetChanged();

					} else {
						// A result code other than 200 leaves the list unchanged and shows the
						// server's message. A null result or an unreadable reply does nothing
						// apart from printing the exception.
						ToastUtils.getToast(mContext, result.getString("message").toString(), 
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		}
		
		
	}

	/**
	 * 每一条帖子上的装载的控件
	 * 
	 */
	class ViewHolder {

		// 姓名
		private TextView mTextName;
		// 属性
		private TextView mTextAttr;
		// 时间
		private TextView mTextTime;
		private ImageView mImageAttestation;
		// 内容
		private TextView mTextContent;
		// 多图模式时第一张
		private ImageView mImageOne;
		// 多图模式时第二张
		private ImageView mImageTwo;
		// 多图模式时第三张
		private ImageView mImageThree;
		// 多图模式时第四张
		private ImageView mImageFour;
		// 多图模式时第五张
		private ImageView mImageFive;
		// 多图模式时第六张
		private ImageView mImageSix;
		// 点赞
		private LinearLayout mLinearHug;
		private ImageView mImageHug;
		private TextView mTexthugCount;
		// 评论
		private TextView mTextCommentCount;
		//单张图片
		private ImageView mImageSingle;
		
		private LinearLayout mLayoutOne;
		private LinearLayout mLayoutTwo;
		/**
		 * Exactly one of these two lines is visible on each bound row: the long line marks the
		 * first post of a day group and the short line marks a post inside a group.
		 */
		private View mLongLine = null;
		private View mShortLine = null;
		
		/**
		 * The delete trigger, which setViewClick sets up again with a fresh DeleClick on every
		 * bind.
		 */
		private TextView mTextDele;
	}
}
