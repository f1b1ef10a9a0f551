/*
 * Binds a list of nearby-people beans to item views for a horizontal strip. It has the shape of a
 * list adapter but does not extend one, so its caller must call getCount and getView itself.
 * getView inflates or reuses a row through a ViewHolder kept in the view tag, then setDataToView
 * fills in the nickname, the label text and a 140x140 avatar fetched through the shared
 * application image loader. The tenth row (position 9) is turned into a "more" cell instead of a
 * person card.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.DiscoverNearbyPeopleBean;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class HorizontalScrollViewAdapter {
    
    /**
     * Held by reference, not copied, and must be non-null because getCount and getView dereference
     * it directly.
     */
    private ArrayList<DiscoverNearbyPeopleBean> mArr = null;
    private LayoutInflater mInflater;

    private final String TAG = "HorizontalScrollViewAdapter";
    
    private ImageLoader mImageLoader = GXApplication.mImageLoad;
    protected DisplayImageOptions mOptionsForPic;
    public HorizontalScrollViewAdapter(Context context, ArrayList<DiscoverNearbyPeopleBean> arr) {
        // One placeholder drawable covers an empty URL, a failed load and the loading state;
        // images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
        mOptionsForPic = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .showImageOnLoading(R.drawable.default_icon)
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
        mInflater = LayoutInflater.from(context);
        this.mArr = arr;
    }

    public int getCount() {
        return mArr.size();
    }

    /**
     * Always returns null, so items are not exposed through this method.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A non-null convertView is reused: the holder stored in its tag saves the findViewById
     * lookups, and setDataToView then rebinds it so the reused row shows this position's data.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscoverNearbyPeopleBean NearBy = mArr.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row's layout params be resolved
            // against the parent without adding the view to it here.
            convertView = mInflater.inflate(R.layout.item_nearby_people_gallery, parent,false);
            
            holder.mImageAvatar = (ImageView)convertView.findViewById(R.id.item_nearby_people_gallery_image_avatar);
            holder.mTextName = (TextView)convertView.findViewById(R.id.item_nearby_people_gallery_text_name);
            holder.mTextAttr = (TextView)convertView.findViewById(R.id.item_nearby_people_gallery_attr);
            
            holder.mTextMore = (TextView)convertView.findViewById(R.id.item_nearby_people_gallery_more);
            holder.mImageMore = (ImageView)convertView.findViewById(R.id.item_nearby_people_gallery_more_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setDataToView(holder,position,NearBy);
        return convertView;
    }
    
    private void setDataToView(ViewHolder holder, int position,DiscoverNearbyPeopleBean nearBy) {
        // 第10项显示为“更多”
        if(position == 9){
            holder.mTextMore.setVisibility(View.VISIBLE);
            holder.mImageAvatar.setVisibility(View.GONE);
            holder.mTextName.setVisibility(View.GONE);
            holder.mTextAttr.setVisibility(View.GONE);
            holder.mImageMore.setVisibility(View.VISIBLE);
        }else{
            holder.mTextMore.setVisibility(View.GONE);
            holder.mImageAvatar.setVisibility(View.VISIBLE);
            holder.mTextName.setVisibility(View.VISIBLE);
            holder.mTextAttr.setVisibility(View.VISIBLE);
            holder.mImageMore.setVisibility(View.GONE);
        }
        // Name, label and avatar are still bound at position 9, even though those views are hidden
        // there.
        holder.mTextName.setText(nearBy.getNickName());
        holder.mTextAttr.setText(nearBy.getGoodLabContent());
        Log.v(TAG,"url==112===="+AppMethod.getImageUrl(nearBy.getIconUrl(), "_140x140"));
        mImageLoader.displayImage(AppMethod.getImageUrl(nearBy.getIconUrl(), "_140x140"), holder.mImageAvatar, mOptionsForPic);
    }

    class ViewHolder {
        private ImageView mImageAvatar;//个人头像
        private TextView mTextName;//昵称
        private TextView mTextAttr;//标签
        
        private TextView mTextMore;//更多
        private ImageView mImageMore;//更多图标
    }
}
