/*
 * Starts the app's shared services when the process is created and keeps app-wide state in static
 * fields that any class can read. onCreate initialises the Baidu map SDK, the image loader with a
 * disk cache sized to free external storage, the database helper and the screen size, and then
 * starts Baidu location updates. The inner listener copies each accepted fix into mLat, mLng and
 * mAddress, and stops the client after its tenth non-null callback. Static fields live only as
 * long as the process, so after a restart they hold their initial values until something sets them
 * again.
 */
package com.eltetec.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.eltetec.ChatActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.chat.GroupChatMemberActivity;
import com.eltetec.tab.activity.TabMsgActivity;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.db.DBUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class GXApplication extends Application {
    
    //db
    public static DBUtils mDbUtils = null;
    
    //临时文件夹目录
    public static String mTempFile = Environment.getExternalStorageDirectory() +
                                     File.separator + "/eltetecTemp";
    
    //日志文件路径
    public static String mLogFile = Environment.getExternalStorageDirectory() +
                                    File.separator + "/" + System.currentTimeMillis() + ".jpg";
    
    //已登录用户信息
    public static UsersItem mUsersItem = null;
	
    //已登录用户ID
	public static int mAppUserId = 0;
	
	public static String mAppToken = "";
	
	public static String mAppKey = "";
	
	//手机屏幕的分辨率
	public static int mScreenWidth = 0;
	/**
	 * Size in pixels of the default display, read once by getScreenInfo at startup; nothing here
	 * updates it, for example after a rotation.
	 */
	public static int mScreenHeigh = 0;
	
	public static String mCid = "";
	
	//图片加载
	public static ImageLoader mImageLoad = null;
	
	//聊天过程中基础信息
	public static ChatActivity mAppChatActivity = null;
    public static GroupChatActivity mAppGroupChatActivity = null;
    public static GroupChatMemberActivity mAppGroupChatMemberActivity = null;
    public static TabMsgActivity mAppTabMsgActivity = null;
    
    //百度坐标相关
  	public static double mLng = 0.000000;
  	/**
  	 * These stay at 0 and empty until the first accepted fix; a result of any other location type
  	 * leaves the previous values in place.
  	 */
  	public static double mLat = 0.000000;
  	public static String mAddress = "";
  	private LocationClient mLocationClient = null;// 定位SDK的核心类
    private MyLocationListenner myListener = null;
    /**
     * Counts the non-null location callbacks; the listener compares it with 10 to stop the client.
     */
    private int mLocCount = 0;

    @Override
    public void onCreate() {
        
        // Application.onCreate runs before any activity is created, so the map SDK, image loader
        // and database are ready before the first screen uses them.
        super.onCreate();
        
        //初始化百度地图SDK
        SDKInitializer.initialize(this);
        
        //初始化图片显示控件配置
        initImageLoader(getApplicationContext());
        
        //初始化数据库
        initDB();
        
        //获取屏幕分辨率
        getScreenInfo();

      //百度地图
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is an inner class so that it can reach mLocationClient and mLocCount and
        // stop the client itself.
        myListener = new MyLocationListenner();
        mLocationClient.registerLocationListener(myListener);

        // GPS is on, and an address is requested so that getAddrStr is filled; coordinates use
        // bd09ll in high-accuracy mode, and a scan span of 1000 ms repeats results about once a
        // second until the listener stops the client.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        // Results arrive later through the listener, so mLat and mLng are still 0 right after this
        // returns.
        mLocationClient.start();
    }
    
    /**
     * Sizes the disk cache from free external storage: the full 400 MiB when at least 500 MiB is
     * free; otherwise free space minus 100 MiB, or free space minus 20 MiB when that is not
     * positive. For example, 250 MiB free gives 150 MiB, and 60 MiB free gives -40, then 40 MiB.
     */
    public void initImageLoader(Context c) {
        //设置disk缓存大小为400M，可用空间不足时相应减小
        int maxDiskCacheSize = 1024 * 1024 * 400;
        File storageDirectory = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(storageDirectory.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product cannot overflow; the later casts to int only run
        // when less than 500 MiB is free, so the values fit.
        long availableSize = blockSize * availableBlocks;
        if (availableSize < maxDiskCacheSize + 1024 * 1024 * 100) {
            maxDiskCacheSize = (int) (availableSize - 1024 * 1024 * 100);
            if (maxDiskCacheSize <= 0) {
                maxDiskCacheSize = (int) (availableSize - 1024 * 1024 * 20);
            }
        }
        // This is reached only when 20 MiB or less is free; the cache then gets all of it, at least
        // one byte (the image loader refuses a size of 0).
        if (maxDiskCacheSize <= 0) {
            maxDiskCacheSize = (int) Math.max(availableSize, 1);
        }
        // The weak memory cache lets the garbage collector reclaim bitmaps, and denying multiple
        // sizes keeps one decoded size per URI in memory. LIFO order serves the newest request
        // first. Loader threads run at NORM_PRIORITY - 2, which is 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c)
                                                    .threadPriority(Thread.NORM_PRIORITY - 2)
                                                    .memoryCache(new WeakMemoryCache())
                                                    .denyCacheImageMultipleSizesInMemory()
                                                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                                                    .diskCacheSize(maxDiskCacheSize)
                                                    .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        
        // ImageLoader is a singleton, and init must run before any image is displayed; mImageLoad
        // is the same instance that getInstance returns anywhere else.
        mImageLoad = ImageLoader.getInstance();
        mImageLoad.init(config);
    }
    
    private void getScreenInfo() {
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenHeigh = windowManager.getDefaultDisplay().getHeight();
        Log.v("GX", "mScreenWidth--" + mScreenWidth);
        Log.v("GX", "mScreenHeigh--" + mScreenHeigh);
    }

    private void initDB() {
        
        // The helper is stored in mDbUtils so that later code can reuse it.
        mDbUtils = DBUtils.getInstance(this, "eltetec", 2);
    }
    
    /**
     * 实现定位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            
            //Receive Location
            if (location == null) {
                // A null result is ignored and does not count toward the stop limit.
                return;
            }
            
            // This text is built only for the log line below.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            sb.append("\nAddrStr : ");
            sb.append(location.getAddrStr());
            sb.append("\nCity : ");
            sb.append(location.getCity());
            
            
            Log.i("TAG", "----------"+sb.toString());
            
            // The count goes up before the type check, so error results also use one of the ten
            // callbacks.
            mLocCount = mLocCount+1;
            
            int locType = location.getLocType();
            // Only these four result types update the stored position; any other type leaves mLat,
            // mLng and mAddress unchanged.
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                    || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation) {
                GXApplication.mLat = location.getLatitude();
                GXApplication.mLng = location.getLongitude(); 
                GXApplication.mAddress = location.getAddrStr();
            }
            
            // 定位10次后停止定位
            if(mLocCount == 10) {
                // Equality with 10 stops the client once, on the tenth counted callback; nothing
                // in this file starts it again, so later moves are not picked up.
                if (null != mLocationClient) {
                    mLocationClient.stop();
                }
            }
        }
    }
}
