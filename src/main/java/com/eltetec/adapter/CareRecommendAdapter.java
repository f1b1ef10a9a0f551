/*
 * Binds a list of DiscoverDynamicBean posts to list rows showing avatar, name, label, time, text
 * with faces, up to six pictures, and hug and comment counters. getView reuses each row through a
 * ViewHolder, then calls setViewData to fill the views and setViewClick to attach listeners.
 * Pictures come either from remote URLs through setImage or from local paths through setLocalImage
 * and setImageLocal, and both size grid cells with setPicView. A hug click changes the bean's
 * status before an AddEvaluateInfoAT request, and the request's callback either confirms the
 * change (raising the count and redrawing) or reverts it. The list mArrDy is shared state: setData
 * appends to it, and the listeners and the callback read and change its entries by row position.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CareRecommendAdapter  extends BaseAdapter{
	 private final String TAG = "CareRecommendAdapter";
	 
	 /**
	  * Obtained in the constructor from LayoutInflaterUtils for the same context, and used only to
	  * inflate item_care_recommend rows.
	  */
	 private LayoutInflater mInflater;
	 private Context mContext;
	 /**
	  * Held by reference from the constructor, so the caller's list and the adapter see the same
	  * beans. setData appends to it, and click listeners and the hug callback read and change its
	  * entries by row position.
	  */
	 private ArrayList<DiscoverDynamicBean> mArrDy;
	 
	 /**
	  * Shared loader from GXApplication, used directly for avatars and passed to
	  * ImageUtils.loadLargeImageUtils for post pictures.
	  */
	 ImageLoader mImageLoader = GXApplication.mImageLoad;

	 /**
	  * Avatar options: cache in memory and on disk, scale exactly to the view, decode as RGB_565
	  * (two bytes per pixel rather than four for ARGB_8888), and apply EXIF orientation.
	  * resetViewBeforeLoading(false) leaves a recycled view's old bitmap in place until the new
	  * one arrives.
	  */
	 protected DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
	 .resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
	 /**
	  * Options for post pictures, handed to ImageUtils.loadLargeImageUtils; it holds the same
	  * settings as mOptionsForPic.
	  */
	 protected DisplayImageOptions mOptionsForDyPic = new DisplayImageOptions.Builder()
	 .resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
	 /**
	  * The list is not copied. A null list gives zero rows in getCount, but setData and the
	  * binding methods index into it directly.
	  */
	 public CareRecommendAdapter(Context context,ArrayList<DiscoverDynamicBean> arrDy){
		 this.mContext = context;
		 this.mArrDy = arrDy;
		 mInflater=LayoutInflaterUtils.getInstance(mContext);
	 }

	@Override
	public int getCount() {
        // A null list reports zero rows, so getView is never asked to bind from it.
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
	  * Appends the beans to the existing list in place and does not notify the adapter, so the
	  * caller must call notifyDataSetChanged to show them. arrdy must be non-null because addAll
	  * is called on it.
	  */
	 public void setData(ArrayList<DiscoverDynamicBean> arrdy){
			this.mArrDy.addAll(arrdy);
		}
	
	// 创建一个ViewHolder
	class ViewHolder {
		private ImageView mImageAvatar;//头像
		 private TextView mTextName;//用户名
		 private TextView mTextAttr;//用户标签
		 private TextView mTextTime;//发布时间
		 private ImageView mImageAttestation;//认证标识
		 private TextView mTextContent;//内容

		 /**
		  * The code shows mImageSingle only for one picture, mLayoutOne for two or more, and
		  * mLayoutTwo only for four or more. That makes cells one to three and four to six act as
		  * two rows of a grid holding up to six pictures.
		  */
		 private ImageView mImageSingle;
		 private LinearLayout mLayoutOne;
		 private ImageView mImageOne;
		 private ImageView mImageTwo;
		 private ImageView mImageThree;
		 private LinearLayout mLayoutTwo;
		 private ImageView mImageFour;
		 private ImageView mImageFive;
		 private ImageView mImageSix;
		 
		 private LinearLayout mLinearHug;//拥抱用LinearLayout
		 private TextView mTexthugCount;//拥抱的次数
		 private ImageView mImageHug;//拥抱的图片

		 private TextView mTextCommentCount;//评论次数
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row carries its ViewHolder as the tag, so the findViewById lookups below run
		// only when a row is first inflated.
		if (convertView == null) {
			holder=new ViewHolder();  
    		convertView = mInflater.inflate(R.layout.item_care_recommend, null);
    		
    		holder.mImageAvatar = (ImageView) convertView.findViewById(R.id.item_care_recommend_avatar);
    		 //顶部用户信息
        	holder.mTextName = (TextView) convertView.findViewById(R.id.item_care_recommend_name);
        	holder.mTextAttr = (TextView) convertView.findViewById(R.id.item_care_recommend_attr);
        	holder.mTextTime = (TextView) convertView.findViewById(R.id.item_care_recommend_time);
        	
        	holder.mImageAttestation = (ImageView) convertView.findViewById(R.id.item_care_recommend_attestation_label);
        	//内容
        	holder.mTextContent = (TextView) convertView.findViewById(R.id.item_care_recommend_content);
        	//图片
        	holder.mImageSingle = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_single);
        	holder.mLayoutOne = (LinearLayout) convertView.findViewById(R.id.include_layout_six_pic_linear_1);
        	holder.mImageOne = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_1);
        	holder.mImageTwo = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_2);
        	holder.mImageThree = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_3);
        	
        	holder.mLayoutTwo = (LinearLayout) convertView.findViewById(R.id.include_layout_six_pic_linear_2);
        	holder.mImageFour = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_4);
        	holder.mImageFive = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_5);
        	holder.mImageSix = (ImageView) convertView.findViewById(R.id.include_layout_six_pic_6);
        	//动态点击区域
        	holder.mLinearHug = (LinearLayout) convertView.findViewById(R.id.item_care_recommend_hug_ll);//拥抱用LinearLayout
        	holder.mImageHug = (ImageView) convertView.findViewById(R.id.item_care_recommend_hug_iv);//拥抱的图片
            holder.mTexthugCount = (TextView) convertView.findViewById(R.id.item_care_recommend_hug_count);//拥抱的次数
            
            holder.mTextCommentCount = (TextView) convertView.findViewById(R.id.item_care_recommend_discuss_count);//评论次数
   
			// The tag must be set here, because the else branch casts getTag to ViewHolder for
			// every recycled row.
			convertView.setTag(holder);
		}else {
			holder= (ViewHolder) convertView.getTag();
		}
		
		// Data is bound before listeners, and both run on every call. A recycled row therefore
		// drops the previous item's values and listeners and points at the current position.
		setViewData(position,holder);
		
		setViewClick(position,holder);
		
		return convertView;
	}
    
	private void setViewData(final int position,final ViewHolder holder){
		// Every view's content and visibility is set on each call, including the GONE branches.
		// Without this, a recycled row would keep the pictures, label or text of the item it last
		// showed.
		DiscoverDynamicBean dyBean= mArrDy.get(position);
		// The avatar URL comes from AppMethod.getImageUrl with the "_140x140" suffix. The listener
		// sets the bitmap only on completion, so a failed or cancelled load leaves the view as it
		// was.
		mImageLoader.displayImage(AppMethod.getImageUrl(dyBean.getIconUrl(),"_140x140"),holder.mImageAvatar,mOptionsForPic,new ImageLoadingListener() {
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
		holder.mTextName.setText(dyBean.getNickName()); //用户名字
		// A label such as Runner is shown as (Runner). When StringUtil.isNull reports no label,
		// the view is set to GONE so it takes no space.
		if(!StringUtil.isNull(dyBean.getGoodLabContent())){
			holder.mTextAttr.setVisibility(View.VISIBLE);
			holder.mTextAttr.setText("("+dyBean.getGoodLabContent()+")"); //用户标签
		}else {
			holder.mTextAttr.setVisibility(View.GONE);
		}
  
		holder.mTextTime.setText(AppMethod.getTimeStr(dyBean.getLongCreateTime())); //用户发布时间
		if(!StringUtil.isNull(dyBean.getObjSummary())){
			holder.mTextContent.setVisibility(View.VISIBLE);
			// FaceDate.setface fills the text view from the summary, using the adapter's context.
			FaceDate.setface(
					holder.mTextContent,
					dyBean.getObjSummary(),
					mContext);
		}else {
			holder.mTextContent.setVisibility(View.GONE);
		}
        
        //用户类型
        if(dyBean.getUserTypeArr()!=null&&dyBean.getUserTypeArr().contains("15")){//证实标识
        	holder.mImageAttestation.setVisibility(View.VISIBLE);
        }else{
        	holder.mImageAttestation.setVisibility(View.INVISIBLE);
        }
        //设置图片
        if(!StringUtil.isNull(dyBean.getImageListStr())){//网络加载url拼接
    		String[] strImageList = dyBean.getImageListStr().split(",");
            ArrayList<String> picNum=new ArrayList<String>();
            
            for(int i=0;i<strImageList.length;i++){
            	picNum.add(strImageList[i]);
            }

			if (picNum != null && picNum.size() > 0) {
				setImage(picNum, holder);
				// Picture listeners are attached after layout and get the same list, so a tapped
				// cell's index matches its entry.
				setPicViewClick(holder, picNum);
			} else {
				holder.mImageSingle.setVisibility(View.GONE);
				holder.mLayoutOne.setVisibility(View.GONE);
				holder.mLayoutTwo.setVisibility(View.GONE);
			}
        }else if(!StringUtil.isNull(dyBean.getLocalImageList())){//本地加载
        	setLocalImage(holder,dyBean);
        }else{
        	holder.mImageSingle.setVisibility(View.GONE);
			holder.mLayoutOne.setVisibility(View.GONE);
			holder.mLayoutTwo.setVisibility(View.GONE);
        }
        //拥抱
        if(dyBean.getHugStatus()==20){//已拥抱
        	holder.mImageHug.setImageResource(R.drawable.icon_dynamic_hug_down);//已拥抱
        }else{
        	holder.mImageHug.setImageResource(R.drawable.icon_dynamic_hug);//未拥抱
        }
        //评论次数
        if(dyBean.getReplyCount()>0){
        	holder.mTextCommentCount.setText(dyBean.getReplyCount()+"");
        }else {
        	holder.mTextCommentCount.setText("评论");
		}
        //拥抱次数
        if(dyBean.getHugCount()>0){
        	holder.mTexthugCount.setText(dyBean.getHugCount()+"");
        }else {
        	holder.mTexthugCount.setText("拥抱");
		}

	}
	
	/**
	 * A new HugClickListener and ItemUserHeadClick are created on each bind with the bean's IDs
	 * and this row's position. They replace any listener a recycled row still had.
	 */
	private void setViewClick(final int position,final ViewHolder holder){
		final DiscoverDynamicBean dyBean= mArrDy.get(position);
		Log.v(TAG, "dyBean.getHugStatus()====="+dyBean.getHugStatus());
		Log.v(TAG, "dyBean.getObjSummary()====="+dyBean.getObjSummary());
		holder.mLinearHug.setOnClickListener(new HugClickListener(dyBean.getObjID(),dyBean.getObjType(),holder,position));
		holder.mImageAvatar.setOnClickListener(new ItemUserHeadClick(position,dyBean.getObjUserID()));

	}
	
	/*** 设置图片*/
	private void setImage(ArrayList<String> arrPicAdress,ViewHolder viewHolder) {
		// Layout by count: one picture uses the single view, two or three use the first row, and
		// four or more use both rows, showing the first six. Grid cells are sized square by
		// setPicView.
		if (arrPicAdress.size() == 1) {
			viewHolder.mImageSingle.setVisibility(View.VISIBLE);
			// The single picture is not passed through setPicView, so it keeps its layout size
			// rather than the square grid size.
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0),viewHolder.mImageSingle, mImageLoader, mOptionsForDyPic);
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
			// Each cell that receives a picture is made visible and sized square by setPicView.
			// Unused cells are hidden explicitly, because a recycled row may have shown them.
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0),viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1),viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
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
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0),viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1),viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2),viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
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
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0),viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1),viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2),viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3),viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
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
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0),viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1),viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2),viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3),viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(4),viewHolder.mImageFive, mImageLoader, mOptionsForDyPic);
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
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0),viewHolder.mImageOne, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1),viewHolder.mImageTwo, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2),viewHolder.mImageThree, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3),viewHolder.mImageFour, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(4),viewHolder.mImageFive, mImageLoader, mOptionsForDyPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(5),viewHolder.mImageSix, mImageLoader, mOptionsForDyPic);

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
	 * All seven views get a listener even when hidden, and hidden views receive no taps. The
	 * single view and cell one both open at index 0, and cell N opens at index N-1.
	 */
	private void setPicViewClick(ViewHolder viewHolder,final ArrayList<String> picNum){
		viewHolder.mImageSingle.setOnClickListener(new PicClickListener(0,picNum));
		viewHolder.mImageOne.setOnClickListener(new PicClickListener(0,picNum));
		viewHolder.mImageTwo.setOnClickListener(new PicClickListener(1,picNum));
		viewHolder.mImageThree.setOnClickListener(new PicClickListener(2,picNum));
		viewHolder.mImageFour.setOnClickListener(new PicClickListener(3,picNum));
		viewHolder.mImageFive.setOnClickListener(new PicClickListener(4,picNum));
		viewHolder.mImageSix.setOnClickListener(new PicClickListener(5,picNum));
	}
	
	/**
	 * Splits the comma-separated local list into paths and lays them out through setImageLocal.
	 * The outer StringUtil check repeats the caller's check, so this method also holds up when
	 * called on its own.
	 */
	private void setLocalImage(ViewHolder viewHolder,DiscoverDynamicBean dyContent){
		if(!StringUtil.isNull(dyContent.getLocalImageList())){
	   		String[] strImageList = dyContent.getLocalImageList().split(",");
	        ArrayList<String> picNum=new ArrayList<String>();
	        
	        for(int i=0;i<strImageList.length;i++){
	        	picNum.add(strImageList[i]);
	        }
			if(picNum!=null&&picNum.size()>0){
				// A read failure on one local file is logged and the whole picture area is hidden,
				// so no recycled cell stays visible or clickable.
				try {
					setImageLocal(picNum,viewHolder);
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
				// Listeners are attached even after a read failure; the handlers above have hidden
				// the views, so they get no taps.
				setPicViewClick(viewHolder,picNum);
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
	
	  /**设置本地图片*/
	private void setImageLocal(ArrayList<String> arrPicAdress,ViewHolder viewHolder) throws FileNotFoundException, IOException{
		   // Local files are decoded here with Bimp.revitionImageSize, using 640 for the single
		   // picture and the cell size from getSinglePicHeigh for grid cells.
		   Log.v(TAG,"arrPicAdress.size()===="+arrPicAdress.size());
		   if(arrPicAdress.size()==1){
			   viewHolder.mImageSingle.setVisibility(View.VISIBLE);
			   // A decode can throw, which skips the rest of this method and lands in
			   // setLocalImage's handlers. Cells filled before the failing file are then hidden
			   // along with the rest.
			   viewHolder.mImageSingle.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0),640));
				viewHolder.mImageOne.setVisibility(View.GONE);
				viewHolder.mImageTwo.setVisibility(View.GONE);
				viewHolder.mImageThree.setVisibility(View.GONE);
				viewHolder.mImageFour.setVisibility(View.GONE);
				viewHolder.mImageFive.setVisibility(View.GONE);
				viewHolder.mImageSix.setVisibility(View.GONE);
				
				viewHolder.mLayoutOne.setVisibility(View.GONE);
				viewHolder.mLayoutTwo.setVisibility(View.GONE);
		   }else if(arrPicAdress.size()==2){
			   viewHolder.mImageSingle.setVisibility(View.GONE); 
				viewHolder.mImageOne.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0),getSinglePicHeigh()));
				viewHolder.mImageTwo.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(1),getSinglePicHeigh()));
				viewHolder.mImageThree.setVisibility(View.GONE);
				viewHolder.mImageFour.setVisibility(View.GONE);
				viewHolder.mImageFive.setVisibility(View.GONE);
				viewHolder.mImageSix.setVisibility(View.GONE);
				
				setPicView(viewHolder.mImageOne);
				setPicView(viewHolder.mImageTwo);
				
				viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
				viewHolder.mLayoutTwo.setVisibility(View.GONE);
		   }else if(arrPicAdress.size()==3){
			   viewHolder.mImageSingle.setVisibility(View.GONE);
				viewHolder.mImageOne.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0),getSinglePicHeigh()));
				viewHolder.mImageTwo.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(1),getSinglePicHeigh()));
				viewHolder.mImageThree.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(2),getSinglePicHeigh()));
				viewHolder.mImageFour.setVisibility(View.GONE);
				viewHolder.mImageFive.setVisibility(View.GONE);
				viewHolder.mImageSix.setVisibility(View.GONE);
				
				setPicView(viewHolder.mImageOne);
				setPicView(viewHolder.mImageTwo);
				setPicView(viewHolder.mImageThree);
			
				viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
				viewHolder.mLayoutTwo.setVisibility(View.GONE);
		   }else if(arrPicAdress.size()==4){
			   viewHolder.mImageSingle.setVisibility(View.GONE);
				viewHolder.mImageOne.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0),getSinglePicHeigh()));
				viewHolder.mImageTwo.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(1),getSinglePicHeigh()));
				viewHolder.mImageThree.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(2),getSinglePicHeigh()));
				viewHolder.mImageFour.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(3),getSinglePicHeigh()));
				viewHolder.mImageFive.setVisibility(View.GONE);
				viewHolder.mImageSix.setVisibility(View.GONE);
				
				setPicView(viewHolder.mImageOne);
				setPicView(viewHolder.mImageTwo);
				setPicView(viewHolder.mImageThree);
				setPicView(viewHolder.mImageFour);
			
				viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
				viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
		   }else if(arrPicAdress.size()==5){
			    viewHolder.mImageSingle.setVisibility(View.GONE);
				viewHolder.mImageOne.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0),getSinglePicHeigh()));
				viewHolder.mImageTwo.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(1),getSinglePicHeigh()));
				viewHolder.mImageThree.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(2),getSinglePicHeigh()));
				viewHolder.mImageFour.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(3),getSinglePicHeigh()));
				viewHolder.mImageFive.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(4),getSinglePicHeigh()));
				viewHolder.mImageSix.setVisibility(View.GONE);
				
				setPicView(viewHolder.mImageOne);
				setPicView(viewHolder.mImageTwo);
				setPicView(viewHolder.mImageThree);
				setPicView(viewHolder.mImageFour);
				setPicView(viewHolder.mImageFive);
			
				viewHolder.mLayoutOne.setVisibility(View.VISIBLE);
				viewHolder.mLayoutTwo.setVisibility(View.VISIBLE);
		   }else if(arrPicAdress.size()==6){
			   viewHolder.mImageSingle.setVisibility(View.GONE);
				viewHolder.mImageOne.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(0),getSinglePicHeigh()));
				viewHolder.mImageTwo.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(1),getSinglePicHeigh()));
				viewHolder.mImageThree.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(2),getSinglePicHeigh()));
				viewHolder.mImageFour.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(3),getSinglePicHeigh()));
				viewHolder.mImageFive.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(4),getSinglePicHeigh()));
				viewHolder.mImageSix.setImageBitmap(Bimp.revitionImageSize(arrPicAdress.get(5),getSinglePicHeigh()));
				Log.v(TAG,"1111111111111111111111111111111111111111111");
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

  /*** 设置图片尺寸并显示*/
	private void setPicView(ImageView imageView) {
		// The cast requires the view's layout params to be LinearLayout.LayoutParams. Width and
		// height both take the same cell size, making the cell square, and the view is made
		// visible last.
		android.widget.LinearLayout.LayoutParams params3 = (android.widget.LinearLayout.LayoutParams) imageView
				.getLayoutParams();
		params3.width = getSinglePicHeigh();
		params3.height = getSinglePicHeigh();
		imageView.setLayoutParams(params3);
		imageView.setVisibility(View.VISIBLE);
	}

	/*** 获取图片尺寸*/
	private int getSinglePicHeigh() {
		int single_pic_width = 0;

		// Three cells share the screen width minus 150 pixels. For example, with mScreenWidth 720,
		// (720 - 150) / 3 = 190 pixels per side, and integer division drops any remainder.
		single_pic_width = (GXApplication.mScreenWidth - 50 * 3) / 3;//设置图片等宽高

		return single_pic_width;
	}
	
	 /**
	  * Opens ImageBrowserActivity with the whole path list under "photos" and the tapped index
	  * under "position".
	  */
	 class PicClickListener implements View.OnClickListener {
		int position;
		ArrayList<String> picNum;
		public PicClickListener(int position,ArrayList<String> picNums) {
			this.position = position;
			this.picNum=picNums;
		}
		@Override
		public void onClick(View v) {
			Log.v(TAG,"position====" + position);
			Log.v(TAG,"picNum.get(position)====" + picNum.get(position));
			Intent intent = new Intent(mContext,ImageBrowserActivity.class);
	        intent.putStringArrayListExtra("photos", picNum);
			intent.putExtra("position", position);
			mContext.startActivity(intent);
		}
	 }
  
	/**
	 * Carries the post's object ID and type plus the row's holder and position. The request's
	 * result is handled by addEvaluateInfoCallBack.
	 */
	class HugClickListener implements View.OnClickListener{
		private int objID;
		private int objType;
		ViewHolder holder;
		int mPos;

		public HugClickListener(int objid,int objtype,ViewHolder holder,int pos) {
			this.objID= objid;
			this.objType=objtype;
			this.holder=holder;
			this.mPos=pos;
		}
		@Override
		public void onClick(View v) {
			Log.v(TAG, "mPos===="+mPos);
			Log.v(TAG, "Summary===270=="+ mArrDy.get(mPos).getObjSummary());
	        // Only status 10 sends a request. The status is switched to 20 before the task runs,
	        // so another tap while the request is pending only logs.
	        if(mArrDy.get(mPos).getHugStatus()==10){
	        	mArrDy.get(mPos).setHugStatus(20);
		        // The task gets the object ID, the object type and the value 30. Its listener is
		        // attached before execute, so the callback is in place when the result arrives.
		        AddEvaluateInfoAT addEvaluateInfoAT = new AddEvaluateInfoAT(mContext,objID,objType,30);
	       	   	addEvaluateInfoAT.setmGetChatGroupContentListener(new addEvaluateInfoCallBack(holder,mPos));
	       	   	addEvaluateInfoAT.execute("");
	        }else {
	        	Log.v(TAG,"你已点过拥抱了");
			}
		}
	}
	
	/**
	 * Handles the server reply for one row position. On resultCode "200" it confirms status 20 and
	 * adds one to the hug count, so 4 becomes 5. Otherwise it sets the status back to 10 so the
	 * hug can be tried again.
	 */
	class addEvaluateInfoCallBack implements AddEvaluateInfoAT.AddEvaluateInfoListener{
		ViewHolder holder;
		int mPos;

		public addEvaluateInfoCallBack(ViewHolder holder,int pos) {
			this.holder=holder;
			this.mPos=pos;
		}
		
		@Override
		public void postAddEvaluateInfoListener(JSONObject result) {
			Log.v(TAG, "result==拥抱========"+result);
			if(result!=null){
				try {
					// A JSONException from a missing resultCode or message is caught and reverts
					// the status, and a null result reverts it too.
					if(result.getString("resultCode").equals("200")){
						mArrDy.get(mPos).setHugStatus(20);
						mArrDy.get(mPos).setHugCount(mArrDy.get(mPos).getHugCount()+1);
						// notifyDataSetChanged rebinds the visible rows so the pressed icon and
						// new count appear. The failure paths skip it because the click itself did
						// not redraw the row.
						notifyDataSetChanged();
					}else {
						mArrDy.get(mPos).setHugStatus(10);
						// Shows the server's message field as a short toast.
						ToastUtils.getToast(mContext,
								result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mArrDy.get(mPos).setHugStatus(10);
				}
			}else {
				mArrDy.get(mPos).setHugStatus(10);
			}
		}
	}
	
	/**
	 * Compares the poster's ID with the logged-in user's ID. A match opens PersonDetailActivity
	 * with no extras, and any other ID opens OtherPersonDetailActivity with that ID under
	 * "loginUserID".
	 */
	class ItemUserHeadClick implements View.OnClickListener {
		int position;
		int objID;
		public ItemUserHeadClick(int position,int objID) {
			this.position = position;
			this.objID=objID;
		}
		@Override
		public void onClick(View v) {
			if(objID==GXApplication.mAppUserId) {//登陆用户id
				Intent intent = new Intent(mContext,PersonDetailActivity.class);
				mContext.startActivity(intent);
			}else {
				Intent intent = new Intent(mContext,OtherPersonDetailActivity.class);
				intent.putExtra("loginUserID", objID);
				mContext.startActivity(intent);
			}
		}
	 }

}
