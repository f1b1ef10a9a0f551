/*
 * Binds a list of post beans to list rows that show an avatar, name, label, time, text, a grid of
 * up to six pictures, and hug and comment counts. getView reuses rows through a ViewHolder, then
 * calls setViewData to fill the row and setViewClick to attach listeners, in that order, on every
 * bind. A post's pictures come from its remote entries, loaded through the shared ImageLoader. If
 * it has none, they come from local paths decoded on the spot. mArrDy is the shared state: the hug
 * listener and its request callback change a bean's hug status and count by position, and a
 * successful reply calls notifyDataSetChanged so the rows are rebound. Tapping a picture opens the
 * image browser at that index, and tapping the avatar opens a profile screen.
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
import com.eltetec.selectphoto.Bimp;
import com.eltetec.selectphoto.ImageUtils;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.task.AddEvaluateInfoAT;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicAdapter extends BaseAdapter {

	/**
	 * Log tag shared by every log call in this adapter and in its inner listeners.
	 */
	private final String TAG = "DynamicAdapter";

	/**
	 * Used to inflate rows, convert the grid margin to pixels, show toasts, build the hug request
	 * and start activities.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The feed items. The constructor stores the caller's list itself, so setData appends into
	 * that same list. Listener positions index into it.
	 */
	private ArrayList<DiscoverDynamicBean> mArrDy;
	/**
	 * The application-wide loader; every remote picture in this adapter goes through it.
	 */
	ImageLoader mImageLoader = GXApplication.mImageLoad;
	protected DisplayImageOptions mOptionsForPic; // 头像
	protected DisplayImageOptions mOptionsForDyPic; // 动态图片

	public DynamicAdapter(Context context, ArrayList<DiscoverDynamicBean> arrDy) {
		// Avatar options: the default icon fills the view while the address is empty, while
		// loading and after a failure. The view is reset before loading, so a recycled row never
		// shows the previous user's face. Loading waits 400 ms, results are cached in memory and
		// on disk, and RGB_565 uses half the memory per pixel of ARGB_8888.
		mOptionsForPic = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon) // 地址为空时显示的图片
				.showImageOnLoading(R.drawable.default_icon) // 正在请求时显示的图片
				.showImageOnFail(R.drawable.default_icon) // 请求失败时显示的图片
				.resetViewBeforeLoading(true).delayBeforeLoading(400).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();

		// Post pictures use the same delay, caching and decoding settings but have no placeholder
		// drawables. resetViewBeforeLoading still clears a reused view until the new picture
		// arrives.
		mOptionsForDyPic = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).delayBeforeLoading(400).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();

		this.mContext = context;
		this.mArrDy = arrDy;
		mInflater = LayoutInflaterUtils.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data exists; setData
		// then creates the list.
		return mArrDy == null ? 0 : mArrDy.size();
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
	 * Appends to the current items rather than replacing them, and creates the list on the first
	 * call if the constructor got null. It does not call notifyDataSetChanged, so the caller must
	 * do that afterwards. The argument must not be null, because ArrayList.addAll throws on null.
	 * New items go to the end, so positions already captured by listeners still point at the same
	 * beans.
	 */
	public void setData(ArrayList<DiscoverDynamicBean> arrdy) {
		Log.v(TAG, "mArrDy===" + mArrDy);
		Log.v(TAG, "arrdy===" + arrdy);
		if (mArrDy == null) {
			mArrDy = new ArrayList<DiscoverDynamicBean>();
		}
		mArrDy.addAll(arrdy);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root's layout_* attributes from the XML are not
			// turned into layout params here.
			convertView = mInflater.inflate(R.layout.item_dynamic_ground, null);
			// Views are looked up once per new row and kept in the holder stored as the row's tag,
			// so recycled rows skip findViewById.
			holder.mImageAvatar = (ImageView) convertView.findViewById(R.id.item_dynamic_group_avatar);
			holder.mTextName = (TextView) convertView.findViewById(R.id.item_dynamic_group_name);
			holder.mTextAttr = (TextView) convertView.findViewById(R.id.item_dynamic_group_attr);
			holder.mTextTime = (TextView) convertView.findViewById(R.id.item_dynamic_group_time);
			holder.mImageAttestation = (ImageView) convertView.findViewById(R.id.item_dynamic_group_attestation_label);
			holder.mTextContent = (TextView) convertView.findViewById(R.id.item_dynamic_group_content);

			holder.mImageSingle = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_single);
			holder.mLayoutOne = (LinearLayout) convertView.findViewById(R.id.include_layout_six_pic_linear_1);
			holder.mImageOne = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_1);
			holder.mImageTwo = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_2);
			holder.mImageThree = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_3);
			holder.mLayoutTwo = (LinearLayout) convertView.findViewById(R.id.include_layout_six_pic_linear_2);
			holder.mImageFour = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_4);
			holder.mImageFive = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_5);
			holder.mImageSix = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_6);

			holder.mLinearHug = (LinearLayout) convertView.findViewById(R.id.item_dynamic_ground_hug_ll);
			holder.mImageHug = (ImageView) convertView.findViewById(R.id.item_dynamic_ground_hug_iv);
			holder.mTexthugCount = (TextView) convertView.findViewById(R.id.item_dynamic_ground_hug_count);
			holder.mTextCommentCount = (TextView) convertView.findViewById(R.id.item_dynamic_ground_discuss_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both steps run on every bind, because a recycled row still carries the previous item's
		// content and listeners.
		setViewData(position, holder);
		setViewClick(position, holder);
		return convertView;
	}

	private void setViewClick(int position, ViewHolder holder) {
		// New listeners are created on each bind, so they capture this bean's ids and this
		// position rather than those of the item the row showed before.
		DiscoverDynamicBean dyBean = mArrDy.get(position);
		holder.mImageAvatar.setOnClickListener(new AvatarClickListener(dyBean.getObjUserID()));
		holder.mLinearHug.setOnClickListener(new HugClickListener(dyBean.getObjID(), dyBean.getObjType(), holder,
				position));
	}

	private void setViewData(int position, ViewHolder holder) {
		DiscoverDynamicBean dyBean = mArrDy.get(position);
		// The raw icon address is passed to AppMethod.getImageUrl with the suffix "_140x140". The
		// same call is made again for the actual load.
		Log.v(TAG, "dyBean.getIconUrl()======" + AppMethod.getImageUrl(dyBean.getIconUrl(), "_140x140"));
		mImageLoader.displayImage(AppMethod.getImageUrl(dyBean.getIconUrl(), "_140x140"),
				holder.mImageAvatar, mOptionsForPic);

		Log.v(TAG, "dyBean.getUserTypeArr()=====" + dyBean.getUserTypeArr());
		// The attestation label shows only when the user-type list exists and contains the entry
		// "15". Every other case hides it, which also removes a label left over from a recycled
		// row.
		if (dyBean.getUserTypeArr() != null && dyBean.getUserTypeArr().contains("15")) {
			Log.v(TAG, "是否认证========" + dyBean.getUserTypeArr().contains("15"));
			holder.mImageAttestation.setVisibility(View.VISIBLE);
		} else {
			holder.mImageAttestation.setVisibility(View.GONE);
		}
		holder.mTextName.setText(dyBean.getNickName());
		// A present label is wrapped in parentheses, so "abc" shows as "(abc)". A value that
		// StringUtil.isNull accepts hides the view instead.
		if (!StringUtil.isNull(dyBean.getGoodLabContent())) {
			holder.mTextAttr.setVisibility(View.VISIBLE);
			holder.mTextAttr.setText("(" + dyBean.getGoodLabContent() + ")");
		} else {
			holder.mTextAttr.setVisibility(View.GONE);
		}
		holder.mTextTime.setText(AppMethod.getTimeStr(dyBean.getLongCreateTime()));
		if (!StringUtil.isNull(dyBean.getObjSummary())) {
			holder.mTextContent.setVisibility(View.VISIBLE);
			/**生成表情*/
			FaceDate.setface(holder.mTextContent, dyBean.getObjSummary(), mContext);
		} else {
			holder.mTextContent.setVisibility(View.GONE);
		}

		// Remote entries take priority: local paths are used only when StringUtil.isNull accepts
		// the remote string. split drops trailing empty strings, so "a,b," gives two entries, and
		// a string of only commas gives none, which leads to the branch that hides every picture.
		if (!StringUtil.isNull(dyBean.getImageListStr())) {
			String[] strImageList = dyBean.getImageListStr().split(",");
			ArrayList<String> picNum = new ArrayList<>();
			for (int i = 0; i < strImageList.length; i++) {
				picNum.add(strImageList[i]);
			}
			if (picNum != null && picNum.size() > 0) {
				setImage(picNum, holder);
				setPicViewClick(holder, picNum);
			} else {
				holder.mImageSingle.setVisibility(View.GONE);
				holder.mLayoutOne.setVisibility(View.GONE);
				holder.mLayoutTwo.setVisibility(View.GONE);
			}
		} else if(!StringUtil.isNull(dyBean.getLocalImageList())) {
			setLocalImage(holder, dyBean);
		}else{
			// With no pictures of either kind, the single view and both rows are hidden, so a
			// recycled row shows no leftover pictures.
			holder.mImageSingle.setVisibility(View.GONE);
			holder.mLayoutOne.setVisibility(View.GONE);
			holder.mLayoutTwo.setVisibility(View.GONE);
		}

		// Status 20 selects the pressed hug icon, and any other value selects the plain one. The
		// hug click sets 20, and the request callback may set it back to 10.
		if (dyBean.getHugStatus() == 20) {
			holder.mImageHug.setImageResource(R.drawable.icon_dynamic_hug_down);
		} else {
			holder.mImageHug.setImageResource(R.drawable.icon_dynamic_hug);
		}
		if (dyBean.getReplyCount() > 0) {
			// Counts of 99 and above show as "99+", so 98 shows "98" and 150 shows "99+". Zero or
			// a negative count shows the fixed label instead of a number.
			holder.mTextCommentCount.setText(dyBean.getReplyCount() >= 99 ? "99+" : dyBean.getReplyCount() + "");
		} else {
			holder.mTextCommentCount.setText("评论");
		}
		if (dyBean.getHugCount() > 0) {
			// The hug count has no cap, so 150 shows "150". Zero or less shows the fixed label.
			holder.mTexthugCount.setText(dyBean.getHugCount() + "");
		} else {
			holder.mTexthugCount.setText("拥抱");
		}
	}

	/**
	 * Local paths are decoded into bitmaps on the calling thread through Bimp.revitionImageSize,
	 * not through the image loader. Every branch that has no entries hides the single view and
	 * both rows.
	 */
	private void setLocalImage(ViewHolder viewHolder, DiscoverDynamicBean dyContent) {
		if (!StringUtil.isNull(dyContent.getLocalImageList())) {
			String[] strImageList = dyContent.getLocalImageList().split(",");
			ArrayList<String> picNum = new ArrayList<>();

			for (int i = 0; i < strImageList.length; i++) {
				picNum.add(strImageList[i]);
			}
			if (picNum != null && picNum.size() > 0) {
				// A failed local read is logged, the pictures are hidden, and the rest of the row
				// still binds. The picture click listeners are attached whether the read succeeded
				// or not.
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
			} else {
				viewHolder.mImageSingle.setVisibility(View.GONE);
				viewHolder.mLayoutOne.setVisibility(View.GONE);
				viewHolder.mLayoutTwo.setVisibility(View.GONE);
			}
		} else {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			viewHolder.mLayoutOne.setVisibility(View.GONE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
		}
	}

	/**
	 * The single view gets its entry with the suffix "_750x650", and grid cells get theirs with
	 * "_300x300". Two or three pictures use only the first row. Four to six also use the second
	 * row, which holds cells four to six, so four pictures appear as three above and one below.
	 */
	private void setImage(ArrayList<String> arrPicAdress, ViewHolder viewHolder) {
		// Rows are recycled, so every branch sets the visibility of all seven image slots and both
		// rows. Without that, a reused row would keep pictures from its earlier item. Seven or
		// more show their first six.
		if (arrPicAdress.size() == 1) {
			// The single view keeps its XML size; only grid cells are resized, by setPicView.
			viewHolder.mImageSingle.setVisibility(View.VISIBLE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(0), "_750x650"),
					viewHolder.mImageSingle, mImageLoader, mOptionsForDyPic);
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
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageThree.setVisibility(View.GONE);
			viewHolder.mImageFour.setVisibility(View.GONE);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);

			// Cells are loaded first and shown here. A cell hidden by an earlier bind of this row
			// becomes visible again only through setPicView.
			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.GONE);
		} else if (arrPicAdress.size() == 3) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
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
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(3), "_300x300"),
					viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageFive.setVisibility(View.GONE);
			viewHolder.mImageSix.setVisibility(View.GONE);

			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			setPicView(viewHolder.mImageFour);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			// Four pictures need the second row, because the first row holds only cells one to
			// three.
			viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
		} else if (arrPicAdress.size() == 5) {
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(3), "_300x300"),
					viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(4), "_300x300"),
					viewHolder.mImageFive, mImageLoader, mOptionsForDyPic);
			viewHolder.mImageSix.setVisibility(View.GONE);

			setPicView(viewHolder.mImageOne);
			setPicView(viewHolder.mImageTwo);
			setPicView(viewHolder.mImageThree);
			setPicView(viewHolder.mImageFour);
			setPicView(viewHolder.mImageFive);
			viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
			viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
		} else if (arrPicAdress.size() >= 6) {
			// Only the first six entries are loaded, but setPicViewClick still hands the whole
			// list to the image browser, so extra entries can be reached there.
			viewHolder.mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(0), "_300x300"),
					viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(1), "_300x300"),
					viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(2), "_300x300"),
					viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(3), "_300x300"),
					viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(4), "_300x300"),
					viewHolder.mImageFive, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(AppMethod.getImageUrl(arrPicAdress.get(5), "_300x300"),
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
	 * Every slot gets a listener, hidden ones too. Hidden views take no clicks, and setImage shows
	 * a slot only when the list has an entry at that slot's index, so the index sent to the
	 * browser is in range. The single view and the first cell both open at index 0, since only one
	 * of them is visible at a time.
	 */
	private void setPicViewClick(ViewHolder viewHolder, ArrayList<String> picNum) {
		viewHolder.mImageSingle.setOnClickListener(new PicClickListener(0, picNum));
		viewHolder.mImageOne.setOnClickListener(new PicClickListener(0, picNum));
		viewHolder.mImageTwo.setOnClickListener(new PicClickListener(1, picNum));
		viewHolder.mImageThree.setOnClickListener(new PicClickListener(2, picNum));
		viewHolder.mImageFour.setOnClickListener(new PicClickListener(3, picNum));
		viewHolder.mImageFive.setOnClickListener(new PicClickListener(4, picNum));
		viewHolder.mImageSix.setOnClickListener(new PicClickListener(5, picNum));
	}

	/** 点击图片进入大图浏览 */
	class PicClickListener implements View.OnClickListener {

		/**
		 * Index in picNum at which the browser starts.
		 */
		int position;
		/**
		 * The entries as split from the bean, without the size suffixes added for display. For
		 * local pictures these are file paths.
		 */
		ArrayList<String> picNum;

		public PicClickListener(int position, ArrayList<String> picNums) {
			this.position = position;
			this.picNum = picNums;
		}

		@Override
		public void onClick(View v) {
			Log.v(TAG, "position====" + position);
			Log.v(TAG, "picNum.get(position)====" + picNum.get(position));
			// The browser gets the whole list under "photos" and the tapped index under
			// "position".
			Intent intent = new Intent(mContext, ImageBrowserActivity.class);
			intent.putStringArrayListExtra("photos", picNum);
			intent.putExtra("position", position);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Follows the same layout as setImage, but decodes each local path into a bitmap. The single
	 * view asks for 640, and grid cells ask for getSinglePicHeigh(). A read or decode failure
	 * leaves through the declared exceptions to setLocalImage, which hides the pictures.
	 */
	private void setImageLocal(ArrayList<String> arrPicAdress, ViewHolder viewHolder) throws FileNotFoundException,
			IOException {
		Log.v(TAG, "arrPicAdress.size()====" + arrPicAdress.size());
		if (arrPicAdress.size() == 1) {
			viewHolder.mImageSingle.setVisibility(View.VISIBLE);
			viewHolder.mImageSingle
					.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0), 640));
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
		} else if (arrPicAdress.size() == 3) {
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
		} else if (arrPicAdress.size() == 4) {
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
		} else if (arrPicAdress.size() == 5) {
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
		} else if (arrPicAdress.size() == 6) {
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
	 * The cast to LinearLayout.LayoutParams requires each cell to sit directly inside a
	 * LinearLayout, as the two row layouts do. The cell becomes a square of getSinglePicHeigh()
	 * pixels per side and is made visible.
	 */
	private void setPicView(ImageView imageView) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		params.width = getSinglePicHeigh();
		params.height = getSinglePicHeigh();
		imageView.setLayoutParams(params);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Cell edge in pixels: the screen width minus dip2px of 88, divided by three with integer
	 * division. For example, a 1080-pixel screen where dip2px returns 264 gives (1080 - 264) / 3 =
	 * 272. The value is recomputed on every call.
	 */
	private int getSinglePicHeigh() {
		return (GXApplication.mScreenWidth - AppMethod.dip2px(mContext, 88)) / 3;
	}

	class HugClickListener implements View.OnClickListener {

		private int objID;// 评价的对象ID
		private int objType;// 评价的对象类型
		/**
		 * Position of the bean in mArrDy, captured at bind time. setData only appends, so this
		 * position keeps pointing at the same bean.
		 */
		int mPos;

		public HugClickListener(int objid, int objtype, ViewHolder holder, int pos) {
			this.objID = objid;
			this.objType = objtype;
			this.holder = holder;
			this.mPos = pos;
		}

		ViewHolder holder;

		@Override
		public void onClick(View v) {
			Log.v(TAG, "HugStatus=========" + mArrDy.get(mPos).getHugStatus());
			// The status is set to 20 before the request runs, so a second tap while it is pending
			// does not send another one. A non-200 or missing reply sets it back to 10.
			if (mArrDy.get(mPos).getHugStatus() == 10) {
				mArrDy.get(mPos).setHugStatus(20);
				// The request carries the object id and type captured at bind plus a fixed 30, and
				// its callback gets this position so the reply updates the same bean. The click
				// does not redraw the row; the icon changes on the rebind that follows a
				// successful reply.
				AddEvaluateInfoAT addEvaluateInfoAT = new AddEvaluateInfoAT(mContext, objID, objType,
						30);
				addEvaluateInfoAT.setmGetChatGroupContentListener(new addEvaluateInfoCallBack(holder, mPos));
				addEvaluateInfoAT.execute("");
			} else {
				// Any status other than 10, including 20, only logs here.
				Log.v(TAG, "你已拥抱过了");
			}
		}
	}

	/**
	 * Applies the hug reply to the bean it was created for. A null result lets the item be hugged
	 * again.
	 */
	class addEvaluateInfoCallBack implements AddEvaluateInfoAT.AddEvaluateInfoListener {
		ViewHolder holder;
		int mPos;

		public addEvaluateInfoCallBack(ViewHolder holder, int pos) {
			this.holder = holder;
			this.mPos = pos;
		}

		@Override
		public void postAddEvaluateInfoListener(JSONObject result) {
			Log.v(TAG, "result==拥抱========" + result);
			if (result != null) {
				try {
					if (result.getString("resultCode").equals("200")) {
						// The bean is updated and the list is rebound, so whichever row now shows
						// this item picks up the new status and count.
						mArrDy.get(mPos).setHugStatus(20);

						// The new count is taken from the bean. For example, 3 becomes 4, and a
						// count of zero becomes 1.
						int temp = mArrDy.get(mPos).getHugCount() + 1;
						mArrDy.get(mPos).setHugCount(temp);
						notifyDataSetChanged();
					} else {
						mArrDy.get(mPos).setHugStatus(10);
						ToastUtils.getToast(mContext, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mArrDy.get(mPos).setHugStatus(10);
				}
			} else {
				mArrDy.get(mPos).setHugStatus(10);
			}
		}

	}

	/**
	 * Caches the views of one row. It is stored as the row's tag, reused when the row is recycled,
	 * and carried by the hug listener into its request callback.
	 */
	class ViewHolder {
		private ImageView mImageAvatar;
		private TextView mTextName;
		private TextView mTextAttr;
		private TextView mTextTime;
		private ImageView mImageAttestation;
		private TextView mTextContent;
		/**
		 * Large view used only when a post has exactly one picture; two or more pictures use the
		 * grid cells instead.
		 */
		private ImageView mImageSingle;

		private LinearLayout mLayoutOne, mLayoutTwo;// 两行图片的布局
		/**
		 * First-row cells, showing list indexes 0 to 2.
		 */
		private ImageView mImageOne, mImageTwo, mImageThree;
		// 第二行的三张图片
		private ImageView mImageFour, mImageFive, mImageSix;

		/**
		 * Shows the pressed or the plain drawable, chosen from the bean's hug status.
		 */
		private ImageView mImageHug;
		private TextView mTextCommentCount;
		private TextView mTexthugCount;
		/**
		 * Tap target for hugging; the listener sits on this layout, not on the icon.
		 */
		private LinearLayout mLinearHug;
	}

	class AvatarClickListener implements View.OnClickListener {
		/**
		 * Id of the post's author, captured at bind time.
		 */
		int objUserID;

		public AvatarClickListener(int userId) {
			this.objUserID = userId;
		}

		@Override
		public void onClick(View view) {
			// The author id is compared with GXApplication.mAppUserId. A match opens
			// PersonDetailActivity with no extras. Any other id opens OtherPersonDetailActivity
			// and passes the author id as "loginUserID".
			if (objUserID == GXApplication.mAppUserId) {
				Intent intent = new Intent(mContext, PersonDetailActivity.class);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, OtherPersonDetailActivity.class);
				intent.putExtra("loginUserID", objUserID);
				mContext.startActivity(intent);
			}
		}
	}
}
