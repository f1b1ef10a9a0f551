/*
 * Builds the header block of a group chat screen from one DynamicContentNew: the post time, the
 * author's avatar, the text with face images, and a grid of up to six pictures. The caller
 * constructs it with an ImageLoader and then calls initView, which inflates a separate layout and
 * returns that view instead of adding anything to this RelativeLayout. initView fills the view
 * fields and then hands the post data to setViewData, which decides between hiding the pictures
 * and passing them to setImage to pick a layout by count. Clicks on the avatar or any picture open
 * other screens, but only while GroupChatActivity.mBoolGroupChatActionVoice is false.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.GroupChatActivity;
import com.eltetec.ImageBrowserActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.selectphoto.ImageUtils;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.FaceDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GroupChatFirstItem extends RelativeLayout {
	private final String TAG = "ChatFirstItem";
    private ImageLoader mImageLoader = null;
    private Context mContext = null;
    
    /**
     * These view fields are overwritten on every initView call, so they always point into the most
     * recently inflated view; setViewData, setImage and setPicView depend on them being set first.
     */
    private TextView mTextTime;
    private ImageView mImageAvatar;
    private TextView mTextContent;
    private ImageView mImageSingle;
    private LinearLayout mLinear1;
    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;
    private LinearLayout mLinear2;
    private ImageView mImage4;
    private ImageView mImage5;
    private ImageView mImage6;
    
    /**
     * Shared by the avatar and every picture load; it sets no placeholder images, caches in memory
     * and on disk, and uses RGB_565, which stores two bytes per pixel instead of four.
     */
    private DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
    .resetViewBeforeLoading(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
    .cacheInMemory(true).considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Only the context and loader are kept; mContext is later used for the dp conversion, face
     * rendering and starting activities.
     */
    public GroupChatFirstItem(Context context , ImageLoader mLoader, DisplayImageOptions options) {
        super(context);
        mContext = context;
        mImageLoader = mLoader;
    }
    
    /**
     * Returns null and touches no fields when mDyNew is null; otherwise it returns the newly
     * inflated layout with all data and listeners bound.
     */
    public View initView( Context context, DynamicContentNew mDyNew){
    	View view = null;
    	if( mDyNew != null ){
    		view = LayoutInflaterUtils.getInstance(context).inflate(R.layout.include_group_chat_first_item,
                    null);
    		mTextTime =  (TextView) view.findViewById(R.id.include_group_chat_first_item_time);
    		mImageAvatar = (ImageView) view.findViewById(R.id.include_group_chat_first_item_avatar);
    		// The listener captures the author's user id at bind time, so later changes to mDyNew
    		// do not affect where the avatar leads.
    		mImageAvatar.setOnClickListener(new AvatarClickListener( mDyNew.getObjUserID()));
    		mTextContent = (TextView) view.findViewById(R.id.include_group_chat_first_item_text);
    		mImageSingle = (ImageView) view.findViewById(R.id.include_layout_six_pic_single);
    		mImage1 = (ImageView) view.findViewById(R.id.include_layout_six_pic_1);
    		mImage2 = (ImageView) view.findViewById(R.id.include_layout_six_pic_2);
    		mImage3 = (ImageView) view.findViewById(R.id.include_layout_six_pic_3);
    		mImage4 = (ImageView) view.findViewById(R.id.include_layout_six_pic_4);
    		mImage5 = (ImageView) view.findViewById(R.id.include_layout_six_pic_5);
    		mImage6 = (ImageView) view.findViewById(R.id.include_layout_six_pic_6);
    		mLinear1 = (LinearLayout)  view.findViewById(R.id.include_layout_six_pic_linear_1);
    		mLinear2 = (LinearLayout) view.findViewById(R.id.include_layout_six_pic_linear_2);
    		
    		if( mDyNew != null ){
    			// Three tiles share the screen width minus 80 dp of margins; for example, if
    			// dip2px gives 240 on a 1080-pixel-wide screen, each square tile is (1080 - 240) /
    			// 3 = 280 pixels.
    			int picWidth = (GXApplication.mScreenWidth -  AppMethod.dip2px(mContext, 80)) / 3;
    			
				DataValidate.setTextTime(mTextTime, mDyNew.getLongCreateTime());
				Log.v(TAG, "picWidth====" + picWidth );
    			
				// This must run after every findViewById above, because setViewData and setImage
				// write straight into those fields.
				setViewData(mDyNew.getIconUrl(),mDyNew.getObjSummary(), mDyNew.getImageListStr(), picWidth);
				
				// Listeners go on all seven views whatever their visibility; positions are
				// one-based, and the single large view shares position 1 with the first grid tile,
				// so both open the first picture.
				mImageSingle.setOnClickListener(new ClickImage(1,mDyNew.getImageListStr()));
			    mImage1.setOnClickListener(new ClickImage(1,mDyNew.getImageListStr()));
			    mImage2.setOnClickListener(new ClickImage(2,mDyNew.getImageListStr()));
			    mImage3.setOnClickListener(new ClickImage(3,mDyNew.getImageListStr()));
			    mImage4.setOnClickListener(new ClickImage(4,mDyNew.getImageListStr()));
			    mImage5.setOnClickListener(new ClickImage(5,mDyNew.getImageListStr()));
			    mImage6.setOnClickListener(new ClickImage(6,mDyNew.getImageListStr()));
				
    		}
    	}
    	return  view;
    }
    
    /**
     * The avatar URL gets the "_140x140" suffix from AppMethod.getImageUrl; the picture list is a
     * comma-separated string of addresses.
     */
    private void setViewData(String avatar, String content, String imageList, int picWidth){
    	mImageLoader.displayImage(AppMethod.getImageUrl(avatar, "_140x140"),
    			mImageAvatar, mOptionsForPic );
    	Log.v(TAG,"mTextContent-------98--------------content----"+content);
    	
    	// A null content leaves the text view exactly as the layout inflated it.
    	if( content != null ){
    		FaceDate.setface(mTextContent, content, mContext );
    	}
    	// With no picture list, the single view and both grid rows are hidden, so only the time,
    	// avatar and text remain.
    	if(StringUtil.isNull(imageList)){
    		mImageSingle.setVisibility(View.GONE);
    		mLinear1.setVisibility(View.GONE);
    		mLinear2.setVisibility(View.GONE);
    	}else{
    		
    		// Example: "a.jpg,b.jpg,c.jpg" becomes a three-element list, which setImage shows as
    		// one row of three tiles.
    		String[] image = imageList.split(",");
    		ArrayList<String> picNum = new ArrayList<String>();
    		for(int i = 0 ; i < image.length ; i++){
    			picNum.add(image[i]);
    		}
    		setImage(picNum, picWidth);
    	}
    }
    
	/**
	 * Picks a layout by picture count. One picture uses the large single view; two or three fill
	 * only the first row; four to six show both rows. Counts above six match no branch, so no
	 * picture is loaded and the views keep their inflated visibility.
	 */
	private void setImage(ArrayList<String> arrPicAdress, int picWidth){
		Log.v(TAG, "arrPicAdress.size()===="+"387========="+arrPicAdress.size());
		// The single picture keeps its own layout size; setPicView is not applied, and its
		// visibility is left as inflated.
		if( arrPicAdress.size() == 1){
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImageSingle , mImageLoader, mOptionsForPic);
			mImage1.setVisibility(View.GONE);
			mImage2.setVisibility(View.GONE);
			mImage3.setVisibility(View.GONE);
			mImage4.setVisibility(View.GONE);
			mImage5.setVisibility(View.GONE);
			mImage6.setVisibility(View.GONE);
			mLinear1.setVisibility(View.GONE);
			mLinear2.setVisibility(View.GONE);
		}else if( arrPicAdress.size() == 2){
			mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImage1 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), mImage2 , mImageLoader, mOptionsForPic);
			
			mImage3.setVisibility(View.GONE);
			mImage4.setVisibility(View.GONE);
			mImage5.setVisibility(View.GONE);
			mImage6.setVisibility(View.GONE);
			setPicView(mImage1,picWidth);
			setPicView(mImage2,picWidth);
			
			mLinear1.setVisibility(View.VISIBLE);
			mLinear2.setVisibility(View.GONE);
			
			
		}else if( arrPicAdress.size() == 3){
			mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImage1 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), mImage2 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), mImage3 , mImageLoader, mOptionsForPic);
			mImage4.setVisibility(View.GONE);
			mImage5.setVisibility(View.GONE);
			mImage6.setVisibility(View.GONE);
			setPicView(mImage1,picWidth);
			setPicView(mImage2,picWidth);
			setPicView(mImage3,picWidth);
			
			mLinear1.setVisibility(View.VISIBLE);
			mLinear2.setVisibility(View.GONE);
		}else if(arrPicAdress.size() == 4 ){
			mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImage1 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), mImage2 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), mImage3 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3), mImage4 , mImageLoader, mOptionsForPic);
			mImage5.setVisibility(View.GONE);
			mImage6.setVisibility(View.GONE);
			setPicView(mImage1,picWidth);
			setPicView(mImage2,picWidth);
			setPicView(mImage3,picWidth);
			setPicView(mImage4,picWidth);
			mLinear1.setVisibility(View.VISIBLE);
			mLinear2.setVisibility(View.VISIBLE);
		}else if( arrPicAdress.size() == 5 ){
			mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImage1 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), mImage2 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), mImage3 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3), mImage4 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(4), mImage5 , mImageLoader, mOptionsForPic);
			mImage6.setVisibility(View.GONE);
			setPicView(mImage1,picWidth);
			setPicView(mImage2,picWidth);
			setPicView(mImage3,picWidth);
			setPicView(mImage4,picWidth);
			setPicView(mImage5,picWidth);
			
			mLinear1.setVisibility(View.VISIBLE);
			mLinear2.setVisibility(View.VISIBLE);
		}else if( arrPicAdress.size() == 6){
			mImageSingle.setVisibility(View.GONE);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImage1 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), mImage2 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), mImage3 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3), mImage4 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(4), mImage5 , mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(5), mImage6 , mImageLoader, mOptionsForPic);
			
			Log.v(TAG, "1111111111111111111111111111111111111111111");
			setPicView(mImage1,picWidth);
			setPicView(mImage2,picWidth);
			setPicView(mImage3,picWidth);
			setPicView(mImage4,picWidth);
			setPicView(mImage5,picWidth);
			setPicView(mImage6,picWidth);
			
			mLinear1.setVisibility(View.VISIBLE);
			mLinear2.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Makes the tile a square of picWidth on each side and shows it.
     */
    private void setPicView(ImageView imageView, int picWidth){
    	// The cast requires each tile's parent to be a LinearLayout; any other parent type would
    	// throw ClassCastException here.
    	LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		mParams.width = picWidth;
		mParams.height = picWidth;
		imageView.setLayoutParams(mParams);
		imageView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Holds a one-based tile position and the raw comma-separated list, which is split again on
     * every click rather than reused from setViewData.
     */
    class ClickImage implements View.OnClickListener{
    	private  int mPos ;
    	private String mImageList;
    	public ClickImage(int pos, String imageList) {
    		mPos = pos;
    		mImageList = imageList;
		}
		@Override
		public void onClick(View v) {
			// While the static voice flag is true, taps on pictures are ignored.
			if( ! GroupChatActivity.mBoolGroupChatActionVoice ){
				String[] image = mImageList.split(",");
	    		ArrayList<String> picNum = new ArrayList<String>();
	    		for(int i = 0 ; i < image.length ; i++){
	    			picNum.add(image[i]);
	    		}
	    		
	    		Intent mIntent = new Intent(mContext ,ImageBrowserActivity.class);
	            mIntent.putStringArrayListExtra("photos", picNum);
	            // The viewer receives a zero-based index, so tapping mImage3 (position 3) opens at
	            // index 2.
	            mIntent.putExtra("position",mPos-1);
	            mContext.startActivity(mIntent);
			}
		}
    }
    
    /**
     * Routes an avatar tap to the user's own profile or to another user's profile, depending on
     * the id captured at bind time.
     */
    class AvatarClickListener implements View.OnClickListener {
    	int userID = 0 ;
    	public AvatarClickListener(int userID ){
    		this.userID = userID;
    	}
		@Override
		public void onClick(View v) {
			if( ! GroupChatActivity.mBoolGroupChatActionVoice ){
				// The current user's own profile opens without extras; any other user id is passed
				// as "loginUserID".
				if (userID == GXApplication.mAppUserId) {
					Intent intent = new Intent(mContext, PersonDetailActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, OtherPersonDetailActivity.class);
					intent.putExtra("loginUserID", userID );
					mContext.startActivity(intent);
				}
			}
		}
	}
    
}
