/*
 * Base for the nearby tab screen. onCreate sets the activity_tab_care layout, sets up the title
 * bar with only a right image, binds the list and the map-switch image, and builds two sets of
 * image display options for subclasses to use when drawing rows. Subclasses fill the two data
 * lists and call onLoad when a refresh or load-more finishes.
 */
package com.eltetec.baseactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltetec.R;
import com.eltetec.adapter.TabCareAdapter;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.utils.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class BaseTabCareActivity extends BaseActivity {
    
    protected TabCareAdapter mTabCareAdapter = null;
    protected XListView mListView;
    
    /**
     * Both lists start empty, never null, so subclasses can add to them or give them to an adapter
     * right away.
     */
    protected ArrayList<DynamicContentNew> mElteTecListData = new ArrayList<DynamicContentNew>();
    protected ArrayList<DynamicContentNew> mReceiveDBElteTecListData = new ArrayList<DynamicContentNew>();
    
    protected ImageView mImageChange = null;
    
    /** 头像image加载器 */
    protected DisplayImageOptions mOptionsForPic;
    
    /** 动态的头像和图片加载器 */
    protected DisplayImageOptions mOptionsForDyPic;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_care);
        initView();
        
        // initOption runs last, so a subclass that loads images in its own onCreate after super
        // returns finds both option sets ready.
        initOption();
    }

    private void initView() {
        
        initTopbar();
        mLeftText.setVisibility(View.GONE);
        mLeftImage.setVisibility(View.GONE);
        mMiddleText.setText("身边");
        mRightText.setVisibility(View.GONE);
        mRightImage.setVisibility(View.VISIBLE);
        mRightImage.setImageResource(R.drawable.btn_cross);
        
        mListView = (XListView) findViewById(R.id.activity_tab_care_xListView);
        mImageChange = (ImageView) findViewById(R.id.activity_tab_care_map_change);
       
    }
    
    /**
     * 初始化图片加载选项
     */
    protected void initOption() {
        
        
        // Avatar options: the default icon shows while loading, for an empty URI and on failure.
        // Loading waits 400 ms, decoding scales to the exact view size with RGB_565 (2 bytes per
        // pixel instead of 4 for ARGB_8888), and EXIF orientation is applied.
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
        
        // Same settings but with no placeholders: resetViewBeforeLoading clears the view first, so
        // dynamic images stay blank until they load.
        mOptionsForDyPic = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .delayBeforeLoading(400)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();
    }
    
    protected void onLoad() {
        
        // Ends both list indicators and sets the refresh time label to 刚刚; mListView must already
        // be bound by initView.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    
    class ViewClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {}
    }
}
