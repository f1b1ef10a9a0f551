/*
 * Feeds a ViewPager with one zoomable PhotoView page per path or URL. instantiateItem decodes a
 * path without "http" from local storage at reduced size, or hands anything else to the supplied
 * image loader with a 750x650 size suffix. Either way, the resulting bitmap is stored by position
 * so getBitmap can return what a page currently shows. destroyItem removes the page's view and
 * clears or keeps its bitmap slot depending on where the image came from.
 */
package com.eltetec.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltetec.R;
import com.eltetec.custom.view.photoview.PhotoView;
import com.eltetec.utils.comm.AppMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ImageBrowserAdapter
 */
public class ImageBrowserAdapter extends PagerAdapter {

    private List<String> mPhotos = new ArrayList<String>();
    private Bitmap bitmap = null;
    /**
     * One slot per photo: filled when a page's image is decoded or finishes loading, cleared when
     * a local page is destroyed, and null while a page has not loaded.
     */
    private Bitmap[] mBitmapArray = null;
    private WeakReference<Activity> weak;
    private ImageLoader imageLoader;
    private DisplayImageOptions mOptions;

    public ImageBrowserAdapter(Context context, List<String> photos,ImageLoader imageLoader) {
        // The context must be an Activity; any other Context fails this cast.
        weak = new WeakReference<Activity>((Activity) context);
        // With null photos the list stays empty and the array stays null, so getCount is 0 and no
        // page is built, but getBitmap would throw.
        if (photos != null) {
            // A copy: a caller that shrinks its list before replacing this adapter would
            // otherwise shift the paths destroyItem looks up.
            mPhotos = new ArrayList<String>(photos);
            mBitmapArray = new Bitmap[mPhotos.size()];
        }
        this.imageLoader = imageLoader;
        // No loading placeholder and no memory caching are set; an empty URI or a failed load
        // shows the load-fail icon.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_image_load_fail)
                .showImageForEmptyUri(R.drawable.icon_image_load_fail).resetViewBeforeLoading(false)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
    }

    /**
     * Returns null for a page not yet loaded, a page whose load failed, or a local page whose
     * bitmap was recycled when it was destroyed; position must be below the photo count.
     */
    public Bitmap getBitmap(int position) {
        return mBitmapArray[position];
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        final PhotoView photoView = new PhotoView(container.getContext());
        // 不含"http"的路径按本地文件解码
        if (!mPhotos.get(position).contains("http")) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // An inSampleSize of 2 halves width and height, so a 4000x3000 file decodes to
            // 2000x1500, a quarter of the pixels. decodeFile returns null for an unreadable file,
            // which leaves the page blank and its slot null.
            opt.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(mPhotos.get(position), opt);
            photoView.setImageBitmap(bitmap);
            mBitmapArray[position] = bitmap;
        }else{
            imageLoader.displayImage(
                    AppMethod.getImageUrl(mPhotos.get(position),"_750x650"), photoView, mOptions,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // 开始
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    break;
                                case DECODING_ERROR:
                                    break;
                                case NETWORK_DENIED:
                                    break;
                                case OUT_OF_MEMORY:
                                    break;
                                case UNKNOWN:
                                    break;
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            ((ImageView) view).setImageBitmap(loadedImage);
                            // This callback runs after instantiateItem has returned, so getBitmap
                            // for a remote page stays null until it fires; position is captured
                            // from the enclosing call.
                            mBitmapArray[position] = loadedImage;
                        }
                    });
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Only the bitmap decoded from a local file for this page is recycled here; images from
        // the loader are never recycled by this method.
        Bitmap pageBitmap = mBitmapArray[position];
        // Uses the same "http" test as instantiateItem. The isRecycled check prevents recycling
        // twice, and nulling the slot makes getBitmap return null rather than a recycled bitmap.
        if (!mPhotos.get(position).contains("http") && pageBitmap != null && !pageBitmap.isRecycled()) {
            pageBitmap.recycle();
            mBitmapArray[position] = null;
        }
    }
}
