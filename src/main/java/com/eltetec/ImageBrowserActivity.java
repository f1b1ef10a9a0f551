/*
 * Shows a full-screen, swipeable pager of images whose paths arrive in the "photos" extra,
 * starting at the "position" extra and showing an "n/total" indicator. init runs last in onCreate
 * because it reads the views that initViews looks up. Swiping updates mPosition, which the save
 * listener uses to fetch the current bitmap from ImageBrowserAdapter and write it as a JPEG. The
 * delete button returns RESULT_OK to the caller and closes the screen.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.adapter.ImageBrowserAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.custom.view.ScrollViewPager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
    private Context mContext = this;
    private final String TAG = "ImageBrowserActivity";
    private ScrollViewPager mSvpPager;
    private TextView mPageIndicator = null;
    private Button mBtnBack = null;
    private ImageView mBtnSave = null;
    private ImageView mBtnDelete = null;
    
    private ArrayList<String> mPhotos = new ArrayList<String>();
    
    /**
     * mPosition is the zero-based index of the page on screen; mTotal is the number of photos.
     */
    private int mPosition, mTotal;
    
    private ImageBrowserAdapter mAdapter;
    
    protected ImageLoader imageLoader = GXApplication.mImageLoad;

    /**
     * Set only when a non-null "delete" extra is present.
     */
    private boolean mHasDelete = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagebrowser);
        initTopbar();
        initViews();
        initEvents();
        init();
    }
    
    protected void initViews(){
        mRLRoot.setBackgroundResource(R.color.view_bg_ff171b19);
        mLeftText.setVisibility(View.GONE);
        mLeftImage.setVisibility(View.VISIBLE);
        mLeftImage.setOnClickListener(new BackListener());
        mLeftImage.setImageResource(R.drawable.btn_image_back_drawable);
        mLine.setVisibility(View.GONE);
        mRightText.setVisibility(View.GONE);
        
        mSvpPager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
        
        mPageIndicator = (TextView) findViewById(R.id.imagebrowser_page_indicator);
        
        mBtnSave = (ImageView) findViewById(R.id.imagebrowser_page_save);
        mBtnSave.setVisibility(View.GONE);
        mBtnSave.setOnClickListener(new SaveListener());
        mBtnDelete = (ImageView) findViewById(R.id.imagebrowser_page_delete);
        
        mBtnDelete.setOnClickListener(new DeletePicListener()); 
        mBtnDelete.setVisibility(View.GONE);
        
    }
    
    protected void initEvents(){
        mSvpPager.setOnPageChangeListener(this);
    }
    
    private void init(){
        mPosition = getIntent().getIntExtra("position", 0);
        mPhotos = getIntent().getStringArrayListExtra("photos");
        // In both branches the save and delete buttons stay hidden.
        if (getIntent().hasExtra("delete")&&null!=getIntent().getStringExtra("delete")) {
            mHasDelete = true;
            mBtnDelete.setVisibility(View.GONE);
            mBtnSave.setVisibility(View.GONE);
        } else {
            mBtnSave.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
        }
        Log.v(TAG, "mPhotos-----------"+mPhotos);
        mTotal = mPhotos.size();
        // Clamps an out-of-range start index to the last photo: with 5 photos and position 7,
        // mPosition becomes 4.
        if(mPosition >= mTotal){
            mPosition = mTotal - 1;
        }
        // A true "hide_num" extra hides the indicator; otherwise it is 1-based, so index 2 of 5
        // shows "3/5".
        if(getIntent().hasExtra("hide_num") && getIntent().getBooleanExtra("hide_num", false)){
            mPageIndicator.setVisibility(View.GONE);
        }else{
            mPageIndicator.setText(mPosition + 1 + "/" + mTotal);
        }
        
        mAdapter = new ImageBrowserAdapter(mContext, mPhotos,imageLoader);
        mSvpPager.setAdapter(mAdapter);
        // Passing false jumps to the start page without a scroll animation.
        mSvpPager.setCurrentItem(mPosition, false);
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // Keeping mPosition current lets the save button act on the image that is actually
        // displayed.
        mPosition = position;
        mPageIndicator.setText(mPosition+1+"/"+mTotal);
    }
    

    
    @Override
    public void onClick(View v) {
        Log.v(TAG, "onClick--------------" + v);
        finish();
    }
    
    /**
     * The bitmap is inserted through MediaStore with the timestamp as its title; photoFile is only
     * built and deleted if it exists, and nothing is written to it.
     */
    private void saveBitmapMethod(String saveFile, Bitmap bitmapTemp) {
        
        // The timestamp has one-second resolution.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String photoName = df.format(new Date());
        
        File rootDir = new File(saveFile);
        if(!rootDir.exists()){
            rootDir.mkdirs();
        }
        File photoFile = new File(saveFile, File.separator + df.format(new Date())+".jpg");
        
        if (photoFile.exists()) {
            photoFile.delete();
        }
        
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmapTemp, photoName, "");
            // Broadcasts a media-mounted intent for the external storage root so the gallery
            // rescans it.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
            ToastUtils.getToast(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ToastUtils.getToast(mContext, "保存失败！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the loader shared through GXApplication.
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
        }
    }
    
    /**
     * Writes the bitmap at JPEG quality 100 to a fixed directory, creating it if absent. The flag
     * becomes true once the stream opens and compress returns, and that is when the toast is
     * shown.
     */
    public boolean saveMyBitmap(Bitmap bmp, String bitName) throws IOException {
        boolean flag = false;
        File dirFile = new File("/sdcard/DCIM/ElteTec/");//图片保存目录

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File file = new File("/sdcard/DCIM/ElteTec/"+bitName+".jpg");
        if (!file.exists()) {
            file.createNewFile();
        }

        file.createNewFile();
        FileOutputStream fOut = null;
        
        try {
            fOut = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            flag = true;
            ToastUtils.getToast(mContext, "图片以保存至：" + dirFile.toString(), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Flush and close have separate catches, so close is still tried if flush fails.
        if (fOut != null) {
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
    
    class BackListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
        }
        
    }
    
    class SaveListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Nothing happens unless the adapter holds a bitmap for the current page.
            if(mAdapter != null && mAdapter.getBitmap(mPosition) != null){
                try {
                    // The name is the millisecond clock divided by 1000, so two saves in the same
                    // second use one file name, and opening the stream truncates the earlier file.
                    saveMyBitmap(mAdapter.getBitmap(mPosition), System.currentTimeMillis()/1000+"");
                } catch (IOException e) {
                    ToastUtils.getToast(mContext, "保存失败！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    class DeletePicListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The result carries no data; the caller learns only that deletion was requested.
            ImageBrowserActivity.this.setResult(RESULT_OK);
            ImageBrowserActivity.this.finish();
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and consumes the event, so the base class never
        // sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
