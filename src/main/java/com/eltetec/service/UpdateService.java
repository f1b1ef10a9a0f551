/*
 * Downloads an update package in the background and reports progress and the result through
 * status-bar notification 1. onStartCommand reads the "url" and "fromcls" extras, picks a fixed
 * file under the external "downloads" folder, posts the notification and starts updateRunnable on
 * a new thread. The runnable calls downloadUpdateFile, which streams the body to disk while
 * refreshing the progress text, and then posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to
 * updateHandler. The handler rewrites the notification to offer installation or report failure,
 * then stops the service. The file, notification and pending intent are fields shared by both
 * threads.
 */
package com.eltetec.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.eltetec.R;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载并更新服务类
 */
public class UpdateService extends Service {

    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;

    private Class<?> fromcls;

    private File updateDir = null;
    private File updateFile = null;

    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;

    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    private String url = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.v("TAG", "49-------------------intent=="+intent);
    	// Without an intent or a url, nothing is downloaded and no notification is posted.
    	if(intent == null){
    		return super.onStartCommand(intent, flags, startId);
    	}
    	fromcls = (Class<?>) intent.getSerializableExtra("fromcls");
        url = intent.getStringExtra("url");
        Log.v("TAG", "61-------------------url=="+url);
        if (StringUtil.isNull(url)) {
            return super.onStartCommand(intent, flags, startId);
        }
        Log.v("TAG", "61-------------------");
        // updateDir and updateFile are set only when external storage is mounted. If they are
        // still null, the worker's exception is reported as DOWNLOAD_FAIL.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory(), "downloads");
            if(! updateDir.exists()){
            	updateDir.mkdir();
            }
            // The file name is fixed, so each download overwrites the previous one.
            updateFile = new File(updateDir.getPath(), "3.0.0.apk");
            Log.d("wdd", "存放文件："+updateFile);
        }
        Log.v("TAG", "73-------------------");
        updateNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        updateNotification = new Notification();
        Log.v("TAG", "61-------------------");
        // 设置下载过程中，点击通知栏打开的界面
         updateIntent = new Intent(this, fromcls);
        // This pending intent is also used by the progress updates and by the failure
        // notification.
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        // 设置通知栏显示内容
        updateNotification.icon = R.drawable.app_icon;
        updateNotification.tickerText = "开始下载";
        // Every update uses id 1, so later notify calls replace this notification instead of
        // adding new ones.
        updateNotification.setLatestEventInfo(this, "关心", "0%", updatePendingIntent);
        // 发出通知
        updateNotificationManager.notify(1, updateNotification);
        // 开启一个新的线程下载
        new Thread(new updateRunnable()).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 下载文件线程
     */
    class updateRunnable implements Runnable {
        /**
         * The message is obtained when the runnable is built and is sent at most once, with what
         * set in run.
         */
        private Message message = updateHandler.obtainMessage();
        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                // 下载函数
                long downloadSize = downloadUpdateFile(url, updateFile);
                // A zero-byte result sends no message, so the notification keeps its last text and
                // stopSelf is not called.
                if (downloadSize > 0) {
                    // 下载成功
                    updateHandler.sendMessage(message);
                }
            }catch (Exception e) {
                // Any exception, including HTTP errors raised by downloadUpdateFile, becomes
                // DOWNLOAD_FAIL.
                e.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                // 下载失败
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, so the
     * final notification and stopSelf run there, not on the download thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD_COMPLETE:
                // 点击安装PendingIntent

                Uri uri = Uri.fromFile(updateFile);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // The package-archive MIME type lets the system installer open the file when the
                // notification is tapped.
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
                updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
                updateNotification.setLatestEventInfo(UpdateService.this, "关心", "下载完成,点击安装。", updatePendingIntent);
                // The notification stays visible after stopSelf ends the service.
                updateNotificationManager.notify(1, updateNotification);
                // 停止服务
                stopSelf();
                break;
            case DOWNLOAD_FAIL:
                // 下载失败
                updateNotification.setLatestEventInfo(UpdateService.this, "关心", "下载失败。", updatePendingIntent);
                updateNotificationManager.notify(1, updateNotification);
                stopSelf();
                break;
            default:
                stopSelf();
            }
        }
    };

    /**
     * 下载文件
     * 
     * @return 已下载的字节数
     * @throws Exception
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        int notifiedPercent = 0;
        int currentSize = 0;
        long downloadedSize = 0;
        int contentLength = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(30000);
            httpConnection.setReadTimeout(20000);
            // getContentLength returns -1 when the length is unknown, which turns off the progress
            // updates below.
            contentLength = httpConnection.getContentLength();
            // For other codes of 400 and above, getInputStream throws an IOException instead.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail! 404");
            }
            is = httpConnection.getInputStream();
            // Append is false, so any earlier file at this path is truncated.
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                downloadedSize += readsize;
                // 百分比增加10才通知一次
                if (contentLength > 0 && ((notifiedPercent == 0) || (int) (downloadedSize * 100 / contentLength) - 10 > notifiedPercent)) {
                    notifiedPercent += 10;
                    updateNotification.setLatestEventInfo(this, "正在下载", (int) (downloadedSize * 100 / contentLength) + "%",
                            updatePendingIntent);
                    updateNotificationManager.notify(1, updateNotification);
                }
            }
        } finally {
            // The connection and both streams are released in finally even when reading throws.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return downloadedSize;
    }
}
