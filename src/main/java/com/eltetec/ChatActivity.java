/*
 * Runs a one-to-one chat screen. It loads stored messages with mOtherUId from the local database,
 * fetches newer ones from the server, and sends text, hug text, voice, camera or album pictures
 * and map locations. Each outgoing message is first added to mArrChat with a local database id,
 * then uploaded by an async task. That task's callback deletes the local row, stores the server
 * copy, marks the list item sent and refetches the conversation. Voice recording is driven by
 * touch events, a 200 ms amplitude thread and a one-second countdown timer, which all report to
 * one main-thread Handler. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, refetches on pushed messages and sends hugs.
 */
package com.eltetec;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eltetec.adapter.ChatAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseChatActivity;
import com.eltetec.bean.BeanMsgList;
import com.eltetec.bean.ChatBean;
import com.eltetec.custom.view.AudioRecorderButton;
import com.eltetec.map.activity.ChatSendLocMapActivity;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.selectphoto.FileUtils;
import com.eltetec.selectphoto.SavaPicToSelfAddressUtils;
import com.eltetec.selectphoto.TestPicActivity;
import com.eltetec.utils.comm.Const;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.MediaManager;
import com.eltetec.utils.comm.NotifyUtils;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.ChatTextMessageTask;
import com.eltetec.utils.task.ChatVoiceOrPicMessageTask;
import com.eltetec.utils.task.GetPersonalChatMessageTask;
import com.eltetec.utils.task.PublishPostImageTask;
import com.eltetec.utils.task.PublishPostSingleImageTask;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen between the app user (GXApplication.mAppUserId) and mOtherUId. It is its own click
 * listener and the pull listener of mListView, where pulling down loads older history from the
 * database.
 */
public class ChatActivity extends BaseChatActivity implements XListView.IXListViewListener, View.OnClickListener{

    private int mTotalProgress;
    private final String TAG = "ChatActivity";
    private Context mContext = this;
    private View mAnimView = null;
    private ChatTextMessageTask mChatTextMessageTask = null;
    private ChatVoiceOrPicMessageTask mChatVoiceOrPicMessageTask = null;
    private ChatMsgBroadcastReciver mChatMsgBroadcastReciver = null;
    /**
     * True from ACTION_DOWN on the record button until ACTION_UP or ACTION_CANCEL. While it is
     * set, ListViewOnTouchListener swallows touches on the list. The flag is static, so every
     * instance of this activity shares it.
     */
    public static boolean mBoolActionVoice = false;
    private boolean mBoolParse = false;
    /**
     * Image URL returned by the latest successful upload handled in PublishImageListener.
     */
    private String resultImagePath = "";

    /**
     * 13: 音量刷新, 14: 录音达到时长上限, 31: 发送满时长的语音
     */
    private Handler mHandle = new Handler() {
        // The Handler is created as a field when the activity is constructed, so its messages run
        // on the main thread. That lets the decibel thread and the timer task post here while the
        // cases below touch views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 13:
                // The value is 10·log10 of the recorder's peak amplitude and picks one of eight
                // icons. For example, amplitude 100 gives 20 and icon 0, 1000 gives 30 and icon 1,
                // 5000 gives 36 and icon 3, and 32767 gives 45 and icon 6.
                int volume = (Integer) msg.obj;
                if(volume <= 20){
                    mImageSpeak.setImageResource(R.drawable.chat_icon_volume_0);
                }else if(volume <= 30){
                    mImageSpeak.setImageResource(R.drawable.chat_icon_volume_1);
                }else if(volume <= 33){
                    mImageSpeak.setImageResource(R.drawable.chat_icon_volume_2);
                }else if(volume <= 36){
                    mImageSpeak.setImageResource(R.drawable.chat_icon_volume_3);
                }else if(volume <= 40){
                    mImageSpeak.setImageResource(R.drawable.chat_icon_volume_4);
                }else if(volume <= 43){
                    mImageSpeak.setImageResource(R.drawable.chat_icon_volume_5);
                }else if(volume <= 46){
                    mImageSpeak.setImageResource(R.drawable.chat_icon_volume_6);
                }else{
                    mImageSpeak.setImageResource(R.drawable.chat_icon_volume_7);
                }
                break;
            case 14:
                // The countdown reached zero, so the timer is cancelled and cleared first and no
                // further ticks post here.
                mTimerRecord.cancel();
                mTimerRecord = null;
                // threadOk is 0 only while neither finishing path has handled the current
                // recording. Setting it to 1 makes ACTION_UP skip its own send, so a recording
                // that hits the limit is sent once, from here.
                if(threadOk == 0){
                    threadOk = 1;
                    mRelativeLayoutVoice.setVisibility(View.GONE);
                    ToastUtils.getToast(mContext, "录音长度已达上限", Toast.LENGTH_SHORT).show();
                    // The recorder and the decibel thread are stopped before the send is posted,
                    // so no more volume messages arrive for this recording.
                    killMediaRecorder();
                    if (thread != null) {
                        thread.exit();
                        thread = null;
                    }
                    mHandle.sendEmptyMessage(31);
                }
                break;
            case 31:
                // A recording stopped by the limit is reported as 60 seconds, matching the value
                // recLen starts from.
                setVoiceMessageChatBean(voiceFile.toString(), 60f);
                // Read right after the voice entry is added. The id travels through the upload and
                // text callbacks, where it deletes the local row and matches the list item.
                int dbID = GXApplication.mDbUtils.getChatContentId();
                // A list of exactly one means the entry just added is the first, so the adapter is
                // rebuilt around mArrChat before it is notified.
                if(mArrChat != null && mArrChat.size() == 1){
                    mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
                    mListView.setAdapter(mChatAdapter);
                }
                mChatAdapter.notifyDataSetChanged();
                // The upload payload is a single pair keyed file holding the local voice path. The
                // upload callback turns the returned URL into a chat message.
                List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
                NameValuePair paramValuePair_upfile = new BasicNameValuePair("file", voiceFile.toString());
                dataMapfile.add(paramValuePair_upfile);
                sendChatVoiceOrPicMessage(dataMapfile, 60f, dbID);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: listeners, database history and the adapter are set up before the server
        // fetch. The fetch callback rebuilds the adapter and may append the help card, and the
        // receiver registered last is released in onDestroy.
        super.onCreate(savedInstanceState);
        initViewListener();
        getDataFromDB();
        setChatAdapter();
        // Flag passed to the first fetch: 40 when there is no attached object (mObjID or mObjType
        // is 0), otherwise 10. Every later refetch in this class passes 40.
        int mFirstFlag = 10;
        if(mObjID == 0 || mObjType == 0){
            mFirstFlag = 40;
        }
        GetPersonalChatMessageTask getPersonalChatMessageTask = new GetPersonalChatMessageTask(mContext, mOtherUId, mObjID, mObjType, mFirstFlag);
        // true asks the callback to also read seekHelpObj and append its card; only this first
        // fetch passes true.
        getPersonalChatMessageTask.setGetPersonalChatMessage(new GetChatPushMsgListener(true));
        getPersonalChatMessageTask.execute(new String[] { "" });
        registBroadCastReceiver();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs; extras of the new intent are not read, so the screen keeps its current
        // conversation.
        super.onNewIntent(intent);
        Log.v(TAG, "实例存在，现在有需要重新创建一个，现在还要不要创建");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewListener() {
        mListView.setXListViewListener(this);
        // Only pull-down refresh is used; loading at the bottom is switched off, which is why
        // onLoadMore does nothing.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(new ClickListViewItemView());
        mListView.setOnTouchListener(new ListViewOnTouchListener());
        mAudioRecorderButton.setOnTouchListener(new StartRecordListener());
        mBtnSendEmoji.setOnClickListener(this);
        mImageVoice.setOnClickListener(this);
        mImageEmoji.setOnClickListener(this);
        mImageAdd.setOnClickListener(this);
        mImageSend.setOnClickListener(this);
        mEditInput.setOnClickListener(this);
        mEditInput.addTextChangedListener(new ChatMsgTextChangeListener());
        mLinearAlbum.setOnClickListener(this);
        mLinearCamera.setOnClickListener(this);
        mLinearLoc.setOnClickListener(this);
        mTextInput.setOnClickListener(this);
        mImageVoice.setClickable(false);
        mImageEmoji.setClickable(false);
        mImageAdd.setClickable(false);
        mImageSend.setClickable(false);
        mEditInput.setClickable(false);
    }

    private void getDataFromDB() {
        Log.v(TAG, "============207=================");
        // The stored messages between the app user and mOtherUId become mArrChat. The result may
        // be null, which the log here and the later null checks handle.
        mArrChat = GXApplication.mDbUtils.getDBChatContent(GXApplication.mAppUserId, mOtherUId);
        if(mArrChat != null){
            Log.v(TAG, "arrChatBean.size()=="+mArrChat.size());
        }else{
            Log.v(TAG, "arrChatBean.size()== 0");
        }
    }

    private void setChatAdapter() {
        Log.v(TAG, "============218=================");
        mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
        mListView.setAdapter(mChatAdapter);
        // Selecting the position equal to the item count scrolls to the bottom, so the newest
        // message is visible.
        mListView.setSelection(mChatAdapter.getCount());
    }

    @Override
    public void onRefresh() {
        Log.v(TAG, "------onRefresh()--------");
        ArrayList<ChatBean> arrChatTemp = new ArrayList<ChatBean>();
        long temptime = 0;
        // With no list yet, a new list is created and all stored history is loaded.
        if(mArrChat == null){
            Log.v(TAG, "------onRefresh()--------0000");
            mArrChat = new ArrayList<ChatBean>();
            temptime = System.currentTimeMillis();
            arrChatTemp = GXApplication.mDbUtils.getDBChatContent(GXApplication.mAppUserId, mOtherUId);
        }else if(mArrChat.size() == 0 || (mArrChat.size() == 1 && mArrChat.get(0).getContentType() == 100)){
            Log.v(TAG, "------onRefresh()--------22222");
            arrChatTemp = GXApplication.mDbUtils.getDBChatContent(GXApplication.mAppUserId, mOtherUId);
        }else{
            // Otherwise the creation time of the first shown item is the cursor passed to
            // getDBChatContentOrderByCreateTime. For example, a first item created at 5000 passes
            // 5000.
            temptime = mArrChat.get(0).getCreateTime();
            Log.v(TAG, "-- ----onRefresh()--------33333=temptime=="+temptime);
            arrChatTemp = GXApplication.mDbUtils.getDBChatContentOrderByCreateTime(GXApplication.mAppUserId, mOtherUId, temptime);
        }
        Log.v(TAG, "-- ----onRefresh()----44----=temptime=="+temptime);
        // Called before the result is checked, so the refresh indicator ends on both branches.
        onStopLoad();
        // Only a null result counts as no more history; an empty page is added as a no-op.
        if(arrChatTemp == null){
            ToastUtils.getToast(mContext, "没有历史数据了！", Toast.LENGTH_SHORT).show();
        }else{
            Log.v(TAG, "------onRefresh()--------mArrChat=="+mArrChat);
            Log.v(TAG, "------onRefresh()--------arrChatTemp=="+arrChatTemp);
            // Inserting at index 0 keeps the loaded page above the existing entries.
            mArrChat.addAll(0, arrChatTemp);
            if(mChatAdapter == null){
                mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
                mListView.setAdapter(mChatAdapter);
            }
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChatActivity");
        MobclickAgent.onResume(mContext);
        // Cancels notification id 0 while the chat is in front.
        NotifyUtils.cancleNotification(mContext, 0);
        MediaManager.pause();
        // Marks this instance as the open chat until onStop clears the reference.
        GXApplication.mAppChatActivity = this;
        
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "onRestart-----"+Bimp.drr.size());
        // Returning from the album picker: the paths chosen there are left in the static Bimp.drr,
        // and each is compressed, saved and uploaded here.
        if(Bimp.drr!=null && Bimp.drr.size()>0){
            getImgAddress(Bimp.drr);
            // One database id is fetched per selected image, and arr.get(i) pairs the i-th path
            // with its id. getImgAddress is called with the paths first, before the adapter is
            // rebuilt.
            ArrayList<Integer> arr = GXApplication.mDbUtils.getChatContentArrId(Bimp.drr.size());
            mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
            mListView.setAdapter(mChatAdapter);
            mChatAdapter.notifyDataSetChanged();
            mListView.setSelection(mArrChat.size());
            for(int i=0; i<Bimp.drr.size(); i++){
                String f = Bimp.drr.get(i);
                Bitmap bmp = null;
                try {
                    // The image is scaled with 1000 as the size argument; read errors are only
                    // printed.
                    bmp = Bimp.revitionImageSize(f, 1000);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File file1 = new File(FileUtils.SDPATH);
                // The file name is the current time in milliseconds plus .jpg, placed under
                // FileUtils.SDPATH.
                String chatPic = System.currentTimeMillis() + ".jpg";
                File file2 = new File(file1, chatPic);
                if (!file2.exists()) {
                    try {
                        file2.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                BufferedOutputStream stream = null;  
                try {  
                  stream = new BufferedOutputStream(new FileOutputStream(file2));  
                } catch (FileNotFoundException e) {  
                  e.printStackTrace();  
                }  
                if (stream != null) {
                    // The image is written as JPEG at quality 80, and the stream is closed right
                    // after, before the upload task is started.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, stream); 
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                NameValuePair paramValuePair_upfile = new BasicNameValuePair("file", file2.getAbsolutePath());
                // 23 is the type argument here, as in the camera and location uploads. The
                // callback keeps the same id and sends the returned URL as a chat message.
                PublishPostSingleImageTask publishPostImageTask = new PublishPostSingleImageTask(mContext, paramValuePair_upfile, 23, arr.get(i));
                publishPostImageTask.setmPostPublishImageListener(new PublishSingleImgCallBack(arr.get(i)));
                publishPostImageTask.execute(new String[] { "" });
            }
            // Clearing the shared list stops the same images being uploaded again on the next
            // restart.
            if(Bimp.drr!=null && Bimp.drr.size()>0){
                Bimp.drr.clear();
            }
        }
        Log.v(TAG, "OtherPersonDetailActivity.mBlackStateChange==="+OtherPersonDetailActivity.mBlackStateChange);
        Log.v(TAG, "mBlackState==="+mBlackState);
        // States 20 and 30 are left as they are. Otherwise a change made on
        // OtherPersonDetailActivity applies: 1 sets state 10 and swaps the edit box for the
        // tap-only text view, and 2 sets 0 and restores the edit box.
        if(mBlackState == 20 || mBlackState == 30){
        
        }else if(OtherPersonDetailActivity.mBlackStateChange == 1){
            mBlackState = 10;
            mEditInput.setVisibility(View.GONE);
            mTextInput.setVisibility(View.VISIBLE);
        }else if(OtherPersonDetailActivity.mBlackStateChange == 2){
            mBlackState = 0;
            mEditInput.setVisibility(View.VISIBLE);
            mTextInput.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Codes 20 and 21 carry a picture (21 is the camera
        // request from onClick), and 22 carries the map picker's snapshot path, address and
        // coordinates.
        if (resultCode == RESULT_OK)
        {
          switch (requestCode)
          {
          case 20:
          case 21:
            try {
                setPicToView(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
          case 22:
              Log.v(TAG, "-------"+data);
              if(data != null){
                  String tempPath = data.getExtras().getString("mapLocPath");
                  String tempAddress = data.getExtras().getString("mapLocAddress");
                  // The coordinates are kept in mLat and mLng, which sendChatMessage passes along
                  // with each message.
                  mLat = data.getExtras().getDouble("mapLocLat");
                  mLng = data.getExtras().getDouble("mapLocLon");
                  setLocMapInfo(tempPath, tempAddress);
                  Log.v(TAG, "---temp----"+tempPath);
                  Log.v(TAG, "---tempAddress----"+tempAddress);
                  Log.v(TAG, "---mLat----"+mLat);
                  Log.v(TAG, "---mLng----"+mLng);
              }
              break;
          default:
            break;
          }
          
        }
    }

    private void setPicToView(Intent data) throws IOException
    {
      local_photo_name = System.currentTimeMillis() / 1000L + GXApplication.mAppUserId + ".jpg";
      small_path = chat_photo_path + local_photo_name;
      // This assignment is the one that decides the stored path: a millisecond-timestamp .jpg
      // under FileUtils.SDPATH.
      small_path = FileUtils.SDPATH + System.currentTimeMillis() + ".jpg";
      File myCaptureFile = new File(small_path);
      Log.v(TAG, "myCaptureFile--保存--"+myCaptureFile);
      // mPhotoTakedPath is set by the camera click. When it is null, the target file's own path is
      // passed as the input path to the save helper.
      if(mPhotoTakedPath == null){
          mPhotoTakedPath = myCaptureFile.toString();
      }
      Log.v(TAG, "mPhotoTakedPath--保存--"+mPhotoTakedPath);
      SavaPicToSelfAddressUtils.savePicToSDWithInputPath(mContext, data, myCaptureFile, mPhotoTakedPath, 100, 640);
      setImgMsgChatBean(small_path);
      int dbID = GXApplication.mDbUtils.getChatContentId();
      mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
      mListView.setAdapter(mChatAdapter);
      mChatAdapter.notifyDataSetChanged();
      mListView.setSelection(mArrChat.size());
      // camPicPath reads the small_path field, so it must run after the assignment above.
      PublishPostImageTask publishPostImageTask = new PublishPostImageTask(mContext, camPicPath(small_path), 23, dbID);
      publishPostImageTask.setmPostPublishImageListener(new PublishImageListener(""));
      publishPostImageTask.execute(new String[] { "" });
    }

    private void setLocMapInfo(String picPath, String address){
        // Same flow as a photo, except the map snapshot path is uploaded as is. The address is
        // carried to PublishImageListener, so the final message is classed as a location.
        setLocImgMsgChatBean(picPath, address);
        int dbID = GXApplication.mDbUtils.getChatContentId();
        mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
        mListView.setAdapter(mChatAdapter);
        mChatAdapter.notifyDataSetChanged();
        mListView.setSelection(mArrChat.size());
        Log.v(TAG, "picPath======"+picPath);
        PublishPostImageTask publishPostImageTask = new PublishPostImageTask(mContext, camMapPicPath(picPath), 23, dbID);
        publishPostImageTask.setmPostPublishImageListener(new PublishImageListener(address));
        publishPostImageTask.execute(new String[] { "" });
    }
    
    private List<NameValuePair> camPicPath(String path) {
      // The single file pair takes its value from the small_path field.
      List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
      NameValuePair paramValuePair_upfile = new BasicNameValuePair("file", small_path);
      dataMapfile.add(paramValuePair_upfile);
      return dataMapfile;
    }
    
    private List<NameValuePair> camMapPicPath(String path) {
        // Wraps the given path as the single file part of the upload.
        List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
        NameValuePair paramValuePair_upfile = new BasicNameValuePair("file", path);
        dataMapfile.add(paramValuePair_upfile);
        return dataMapfile;
      }

    @Override
    public void onClick(View v) {
        // Panels are exclusive: opening emoji or the add panel closes the other and the keyboard.
        // Each branch except the two input views first checks blackStateControl(mBlackState) and
        // only shows blackHint when it is true.
        switch (v.getId()) {
        case R.id.activity_chat_edittext:
            Log.v(TAG, "输入框");
            if(mLinearCameraAlbum.isShown()){
                mLinearCameraAlbum.setVisibility(View.GONE);
            }
            if(mLinearEmojiZoom.isShown()){
                mLinearEmojiZoom.setVisibility(View.GONE);
            }
            break;
        // This text view replaces the edit box in the blocked state, so tapping it only shows the
        // hint.
        case R.id.activity_chat_text_content:
            Log.v(TAG, "输入框隐藏，textview显示有点击事件");
            blackHint();
            break;
        case R.id.activity_chat_emoji:
            if(blackStateControl(mBlackState)){
                blackHint();
            }else{
                Log.v(TAG, "表情图标"+mLinearEmojiZoom.isShown());
                closeSoftKeyboard(mEditInput);
                if(mLinearCameraAlbum.isShown()){
                    mLinearCameraAlbum.setVisibility(View.GONE);
                }
                if(mLinearEmojiZoom.isShown()){
                    mLinearEmojiZoom.setVisibility(View.GONE);
                }else{
                    mLinearEmojiZoom.setVisibility(View.VISIBLE);
                    mLinearIncludeEmoji.setVisibility(View.VISIBLE);
                }
            }
            break;
        case R.id.activity_chat_left_voice_icon:
            if(blackStateControl(mBlackState)){
                blackHint();
            }else{
                closeSoftKeyboard(mEditInput);
                if(mLinearCameraAlbum.isShown()){
                    mLinearCameraAlbum.setVisibility(View.GONE);
                }
                if(mLinearEmojiZoom.isShown()){
                    mLinearEmojiZoom.setVisibility(View.GONE);
                }
                // Toggles between the hold-to-talk button and the text input row.
                if(mAudioRecorderButton.isShown()){
                  mAudioRecorderButton.setVisibility(View.GONE);
                  mLinearInputAndEmoji.setVisibility(View.VISIBLE);
                }else{
                  mAudioRecorderButton.setVisibility(View.VISIBLE);
                  mLinearInputAndEmoji.setVisibility(View.GONE);
                }
            }
            break;
        case R.id.activity_chat_right_add_icon:
            if(blackStateControl(mBlackState)){
                blackHint();
            }else{
                Log.v(TAG, "右边加号图标");
                closeSoftKeyboard(mEditInput);
                if(mLinearEmojiZoom.isShown()){
                    mLinearEmojiZoom.setVisibility(View.GONE);
                }
                if(!mLinearCameraAlbum.isShown()){
                    mLinearCameraAlbum.setVisibility(View.VISIBLE);
                }else{
                    mLinearCameraAlbum.setVisibility(View.GONE);
                }
            }
            break;
        case R.id.activity_chat_right_send_icon:
            if(blackStateControl(mBlackState)){
                blackHint();
            }else{
                Log.v(TAG, "右边发送图标");
                // Text is trimmed; blank input shows a toast and sends nothing.
                final String tempContent = mEditInput.getText().toString().trim();
                if(!StringUtil.isNull(tempContent)){
                    mEditInput.setText("");
                    setTextMessageChatBean(tempContent);
                    // The database id is stamped on the just-added last item so
                    // SendChatTextMsgListener can find it, delete the local row and mark the item
                    // sent.
                    final int dbID = GXApplication.mDbUtils.getChatContentId();
                    Log.v(TAG, "dbID==="+"右边发送图标"+"===="+dbID);
                    mArrChat.get(mArrChat.size() - 1).setDbId(dbID);
                    mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
                    mListView.setAdapter(mChatAdapter);
                    mChatAdapter.notifyDataSetChanged();
                    mListView.setSelection(mArrChat.size());
                    // The send runs 200 ms later on the main handler. tempContent and dbID are
                    // final so the Runnable can capture them.
                    mHandle.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            sendChatMessage(tempContent, "", 0f, dbID, "");
                            
                        }
                    }, 200);
                }else{
                    ToastUtils.getToast(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.include_chat_bottom_layout_linear_camera:
            if(blackStateControl(mBlackState)){
                blackHint();
            }else{
                Log.v(TAG, "拍照");
                // The camera writes to a temporary file passed as the output extra. Its path is
                // kept in mPhotoTakedPath for setPicToView, and request 21 comes back through
                // onActivityResult.
                Intent intent_camera = new Intent("android.media.action.IMAGE_CAPTURE");
                File mFile = null;
                try {
                    mFile = SavaPicToSelfAddressUtils.getFileUnderElevenTemp();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mPhotoTakedPath = mFile.getAbsolutePath();
                intent_camera.putExtra("output", Uri.fromFile(mFile));
                startActivityForResult(intent_camera, 21);
            }
            break;
        case R.id.include_chat_bottom_layout_linear_album:
            if(blackStateControl(mBlackState)){
                blackHint();
            }else{
                Log.v(TAG, "相册选图");
                // Caps album selection at 6 pictures. The picker is started without a result; the
                // chosen paths come back in onRestart through Bimp.drr.
                Const.SELECT_PIC_TOTAL = 6 ;
                Intent intent = new Intent(mContext, TestPicActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.include_chat_bottom_layout_linear_loc:
            if(blackStateControl(mBlackState)){
                blackHint();
            }else{
                Intent it = new Intent(mContext, ChatSendLocMapActivity.class);
                // Request 22 returns the snapshot path, address and coordinates to
                // onActivityResult.
                startActivityForResult(it, 22);
            }
            break;
        case R.id.include_layout_emoji_send_button:
            if(blackStateControl(mBlackState)){
                blackHint();
            }else{
                Log.v(TAG, "右边发送图标");
                // Same steps as the send icon, except the text goes out at once and the
                // conversation summary is written before sending.
                final String tempContentEmjoi = mEditInput.getText().toString().trim();
                if(!StringUtil.isNull(tempContentEmjoi)){
                    mEditInput.setText("");
                    setTextMessageChatBean(tempContentEmjoi);
                    int dbID = GXApplication.mDbUtils.getChatContentId();
                    mArrChat.get(mArrChat.size() - 1).setDbId(dbID);
                    Log.v(TAG, "dbID==="+"右边发送图标"+"===="+dbID);
                    mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
                    mListView.setAdapter(mChatAdapter);
                    mChatAdapter.notifyDataSetChanged();
                    mListView.setSelection(mArrChat.size());
                    insertMsgChatList(tempContentEmjoi, 10);
                    sendChatMessage(tempContentEmjoi, "", 0f, dbID, "");
                }else{
                    ToastUtils.getToast(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        default:
            break;
        }
    }
    
    public void insertMsgChatList(String content, int messageType){
        // Writes the conversation-list summary row for this chat, with content as the last text
        // and messageType as its content type, e.g. 30 for voice. The other user is stored as
        // sender and the app user as receiver. Relation type is 20 when mBoolCare is true, else
        // 10.
        BeanMsgList msg = new BeanMsgList();
        msg.setAttachObjID(0);
        msg.setAttachObjType(0);
        msg.setIconUrl(mIconUrl);
        msg.setGoodLabContent(mGoodLabContent);
        msg.setLastContent(content);
        msg.setLastCreateTime(System.currentTimeMillis());
        msg.setMsgType(10);
        msg.setNewsCount(0);
        msg.setObjID(0);
        msg.setObjType(0);
        Log.v(TAG, "mBoolCare===="+mBoolCare);
        if(mBoolCare){
            msg.setRelationType(20);
        }else{
            msg.setRelationType(10);
        }
        msg.setReceiverUserID(GXApplication.mAppUserId);
        msg.setSenderUserID(mOtherUId);
        msg.setTitleName(mStrNickName);
        msg.setContentType(messageType);
        GXApplication.mDbUtils.insertSingleMsgChat(msg);
    }
    
    public void insertOtherMsgChatList(String content, long msgTime, String iconUrl, int contentType){
        // Writes the summary for the newest fetched message. It uses mIconUrl and falls back to
        // the given icon only when mIconUrl is null or empty, and location messages (type 40) show
        // a placeholder instead of their content.
        BeanMsgList msg = new BeanMsgList();
        msg.setAttachObjID(0);
        msg.setAttachObjType(0);
        if(!StringUtil.isNull(mIconUrl)){
            msg.setIconUrl(mIconUrl);
        }else{
            msg.setIconUrl(iconUrl);
        }
        msg.setGoodLabContent(mGoodLabContent);
        if(contentType == 40){
            msg.setLastContent("[位置]");
        }else{
            msg.setLastContent(content);
        }
        // Uses the message's own creation time rather than the current time.
        msg.setLastCreateTime(msgTime);
        msg.setMsgType(10);
        msg.setNewsCount(0);
        if(mBoolCare){
            msg.setRelationType(20);
        }else{
            msg.setRelationType(10);
        }
        msg.setObjID(0);
        msg.setObjType(0);
        msg.setReceiverUserID(GXApplication.mAppUserId);
        msg.setSenderUserID(mOtherUId);
        msg.setTitleName(mStrNickName);
        Log.v(TAG, "更新最后一条信息表---------------"+content);
        GXApplication.mDbUtils.insertSingleMsgChat(msg);
    }

    public void sendChatMessage(final String textMessage, String path, float voiceTime, int dbId, String address) {
        // Each send path shown ends here: plain text, or a media URL in path with voiceTime
        // seconds, plus address for locations. The callback keeps path, dbId and address to
        // classify and confirm the message, and mChatTextMessageTask holds only the latest task.
        mChatTextMessageTask = new ChatTextMessageTask(mContext, mOtherUId, textMessage, path, voiceTime, mLat, mLng, address);
        mChatTextMessageTask.setmSendChatTextMessageCallBack(new SendChatTextMsgListener(path, dbId, address));
        mChatTextMessageTask.execute(new String[] { "" });
    }

    private void sendChatVoiceOrPicMessage(List<NameValuePair> list, float seconds, int dbID) {
        // Uploads a voice or picture file. The callback receives seconds and dbID back and sends
        // the returned URL through sendChatMessage.
        Log.v(TAG, "开始上传语音文件=====dbID==" + dbID);
        mChatVoiceOrPicMessageTask = new ChatVoiceOrPicMessageTask(mContext, list, seconds, dbID);
        mChatVoiceOrPicMessageTask.setmSendChatVoiceOrPicMessageCallback(new SendChatVoiceOrPicMessage());
        mChatVoiceOrPicMessageTask.execute(new String[] { "" });
    }

    private void clickItemView(View view, int position) {
        Log.v(TAG, "position--clickItemView----" + position);
        if(position != 0 && mArrChat != null && mArrChat.get(position - 1) != null
                && mArrChat.get(position - 1).getContentType() != 20){
            mArrChat.get(position - 1).getContentType();
        }
    }

    private void playVoice(View view, int position) {
        // position - 1 maps the list position to mArrChat, as in clickItemView. The voice source
        // is chosen in order: remote path, then local path, then content.
        ChatBean chatBean = (ChatBean)mArrChat.get(position - 1);
        String voicePath = chatBean.getmVoicePath();
        if(StringUtil.isNull(voicePath)){
            voicePath = mArrChat.get(position - 1).getmVoiceLocalPath();
        }
        if(StringUtil.isNull(voicePath)){
            voicePath = mArrChat.get(position - 1).getContent();
        }
        if(StringUtil.isNull(voicePath)){
            Log.v(TAG, "语音地址为空-------710");
        }else{
            Log.v(TAG, "语音地址为空-------chatBean.getDirection()==="+chatBean.getDirection());
            if(chatBean.getDirection() == 21){
                Log.v(TAG, "语音-------===接受");
            }else{
                Log.v(TAG, "语音-------==="+"我发送");
            }
            
        }
    }
    
    class ClickListViewItemView implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickItemView(view, position);
        }
    }
    
    class ListViewOnTouchListener implements View.OnTouchListener{

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While recording, list touches are consumed. Otherwise the bottom panels are reset
            // and the touch is left to the list.
            if(mBoolActionVoice){
                return true;
            }else{
                bottomViewDefaultState();
                return false;
            }
        }
        
    }
    
    class AudioRecordFinishListener implements AudioRecorderButton.AudioFinishRecorderListener
    {
      public AudioRecordFinishListener()
      {
      }

        @Override
        public void onFinish(float seconds, String filePath)
        {
            Log.v(TAG, "seconds---"+seconds+"----filePath=="+filePath);
            setVoiceMessageChatBean(filePath, seconds);
            int dbID = GXApplication.mDbUtils.getChatContentId();
            if(mArrChat != null && mArrChat.size() == 1){
                mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
                mListView.setAdapter(mChatAdapter);
            }
            mChatAdapter.notifyDataSetChanged();
            List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
            NameValuePair paramValuePair_upfile = new BasicNameValuePair("file", filePath);
            dataMapfile.add(paramValuePair_upfile);
            sendChatVoiceOrPicMessage(dataMapfile, seconds, dbID);
        }
    }
    
    /** 聊天消息和拥抱广播 */
    class ChatMsgBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // push.message refetches the newest messages with flag 40 and without the help card.
            // hug sends a fixed greeting to mStrNickName as an ordinary text message, unless
            // blockedStateControl reports blocked.
            String action = intent.getAction();
            Log.v(TAG, "接收到广播action-----"+action);
            if(action.equals("com.eltetec.chat.push.message")){
                Log.v(TAG, "当前聊天有新的消息---mOtherUId-"+mOtherUId);
                GetPersonalChatMessageTask getPersonalChatMessageTask = new GetPersonalChatMessageTask(mContext, mOtherUId, mObjID, mObjType, 40);
                getPersonalChatMessageTask.setGetPersonalChatMessage(new GetChatPushMsgListener(false));
                getPersonalChatMessageTask.execute(new String[] { "" });
            }else if(action.equals("com.eltetec.chat.hug")){
                Log.v(TAG, "拥抱信息------------927");
                if(blackStateControl(mBlackState)){
                    blackHint();
                }else{
                    String tempContent = "给"+mStrNickName+"一个温暖的拥抱";
                    setTextMessageChatBean(tempContent);
                    int dbID = GXApplication.mDbUtils.getChatContentId();
                    Log.v(TAG, "dbID==="+"右边发送图标"+"===="+dbID);
                    mArrChat.get(mArrChat.size() - 1).setDbId(dbID);
                    mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
                    mListView.setAdapter(mChatAdapter);
                    mChatAdapter.notifyDataSetChanged();
                    mListView.setSelection(mArrChat.size());
                    insertMsgChatList(tempContent, 10);
                    sendChatMessage(tempContent, "", 0f, dbID, "");
                }
            }
        }

    }
    
    /**
     * Confirms one sent message. imgUrl is the path passed to sendChatMessage, empty for plain
     * text, and dbID is the local row and list id to settle.
     */
    class SendChatTextMsgListener implements ChatTextMessageTask.SendChatTextMessageCallBack{
        int dbID;
        String imgUrl;
        String address;
        public SendChatTextMsgListener(String imgUrl, int dbId, String address){
            this.dbID = dbId;
            this.imgUrl = imgUrl;
            this.address = address;
        }

        @Override
        public void postSendChatTextMessageExec(JSONObject js) {
            Log.v(TAG, "js==SendChatText==" + js);
            // A null reply only shows a toast; the local row and the pending item stay as they
            // were.
            if (js == null) {
                ToastUtils.getToast(mContext, "信息发送失败！", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // resultCode is compared as the string 200.
                    if (js.has("resultCode") && js.getString("resultCode").equals("200")) {
                        Log.v(TAG, "删除本地数据存储-------895--------------------dbID--"+dbID);
                        Log.v(TAG, "删除本地数据存储-------895--------------------address--"+address);
                        // The local pending row is removed on success, and also on a server error
                        // below. After success, only the server copy inserted next remains.
                        GXApplication.mDbUtils.deleteChatSingle(dbID);
                        JSONObject jsContent = js.getJSONObject("content");
                        // The summary's content type comes from the sent path and address, checked
                        // in this order: .amr gives 30, a non-empty address gives 40, .jpg gives
                        // 20, anything else 10. A location snapshot ending in .jpg still gets 40
                        // because the address is checked first.
                        if(imgUrl.endsWith(".amr")){
                            Log.v(TAG, "删除本地数据存储-------11111--------------");
                            insertMsgChatList(jsContent.getString("content"), 30);
                        }else if(!StringUtil.isNull(address)){
                            Log.v(TAG, "删除本地数据存储-------22222-----------------");
                            insertMsgChatList(jsContent.getString("content"), 40);
                        }else if(imgUrl.endsWith(".jpg")){
                            Log.v(TAG, "删除本地数据存储-------3333--------------------");
                            insertMsgChatList(jsContent.getString("content"), 20);
                        }else{
                            Log.v(TAG, "删除本地数据存储-------44444444------------------");
                            insertMsgChatList(jsContent.getString("content"), 10);
                        }
                        GXApplication.mDbUtils.insertJSChatContent(jsContent);
                        // 改变内容
                        for (int i = 0; i < mArrChat.size(); i++) {
                            Log.v(TAG, "DBID____========" + mArrChat.get(i).getDbId());
                            Log.v(TAG, "dbID____========" + dbID);
                            // Only items still carrying a positive local id are pending. The match
                            // gets id 0, the server time and message id, so a repeated
                            // confirmation with the same dbID no longer matches it.
                            if (mArrChat.get(i).getDbId() > 0) {
                                if (dbID == mArrChat.get(i).getDbId()) {
                                    Log.v(TAG, "DBID____792-------------");
                                    mArrChat.get(i).setDbId(0);
                                    mArrChat.get(i).setCreateTime(jsContent.getLong("createTime"));
                                    mArrChat.get(i).setMessageID(jsContent.getInt("messageID"));
                                    mArrChat.get(i).setmBoolSendSuccess(true);
                                    mArrChat.get(i).setPicAddress(imgUrl);
                                }
                            }
                        }
                        mChatAdapter.notifyDataSetChanged();
                        // receiveIconUrl is read without a has check; if it is absent, the
                        // JSONException skips the refetch below.
                        mIconUrl = jsContent.getString("receiveIconUrl");
                        if(jsContent.has("goodLabContent")){
                            mGoodLabContent = jsContent.getString("goodLabContent");
                        }
                        // Refetches the conversation with flag 40 and no help card, so replies
                        // that arrived meanwhile are shown.
                        GetPersonalChatMessageTask getPersonalChatMessageTask = new GetPersonalChatMessageTask(mContext, mOtherUId, mObjID, mObjType, 40);
                        getPersonalChatMessageTask.setGetPersonalChatMessage(new GetChatPushMsgListener(false));
                        getPersonalChatMessageTask.execute(new String[] { "" });
                    } else {
                        GXApplication.mDbUtils.deleteChatSingle(dbID);
                        ToastUtils.getToast(mContext, js.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    
    class SendChatVoiceOrPicMessage implements ChatVoiceOrPicMessageTask.SendChatVoiceOrPicMessageCallback{

        @Override
        public void postSendChatVoiceOrPicMessageExec(JSONObject js, float seconds, int dbId) {
            Log.v(TAG, "js====" + js);
            if(js != null){
                try {
                    if (js.has("resultCode") && js.getString("resultCode").equals("200")) {
                        String tempUrl = js.getString("imgUrl");
                        if(tempUrl.endsWith(".jpg")){
                            insertMsgChatList("[图片]", 10);
                        }else{
                            insertMsgChatList("[语音]", 10);
                        }
                        sendChatMessage("", tempUrl, seconds, dbId, "");
                    } else {
                        if(js.has("message")){
                            ToastUtils.getToast(mContext, "发布失败错误码：" + js.getString("message"), Toast.LENGTH_SHORT).show();
                        }else{
                            ToastUtils.getToast(mContext, "发布失败错误码：js无数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    class MyTask extends TimerTask {  
        @Override  
        public void run() {  
            // Runs on the timer's own thread once per second. recLen counts the seconds left from
            // 60, and once it is zero or below, message 14 is posted to the handler.
            recLen--;  
            if (recLen <= 0) {  
                mHandle.sendEmptyMessage(14);  
            }  
              
        } 
    }

    
    /**
     * 录音线程
     *
     */
    private int volume = 0;
    /**
     * Current decibel thread. It is started on ACTION_DOWN and stopped and cleared by ACTION_UP,
     * ACTION_CANCEL or the time limit.
     */
    private ObtainDecibelThread thread = null;
    private class ObtainDecibelThread extends Thread {
        
        /**
         * volatile so that exit(), called on the main thread, is seen by the loop on its next
         * pass.
         */
        private volatile boolean running = true;
        public void exit() {
            running = false;
        }
        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after the sleep, so no volume is posted once exit() has been
                // called.
                if (running) {
                    if (mRecorder == null) {
                        continue;
                    }
                    // 10 is the fallback if getMaxAmplitude throws; it maps to volume 10 and the
                    // lowest icon.
                    int x = 10;
                    try{
                        x = mRecorder.getMaxAmplitude();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Zero is skipped because log(0) is negative infinity. MediaRecorder also
                    // returns 0 on its first getMaxAmplitude call.
                    if(x!=0){
                        volume = (int) (10 * Math.log(x) / Math.log(10));
                        Message msg = new Message();
                        msg.what = 13;
                        msg.obj = volume;
                        mHandle.sendMessage(msg);
                    }else{
                        continue;
                    }
                }
            }
        }
    };
    /**
     * Seconds left in the current recording; reset to 60 on each ACTION_DOWN.
     */
    private int recLen = 60;
    /**
     * 0 while recording, 1 once the time limit has sent the voice, 2 once the finger has lifted.
     * Only one finishing path acts, because each requires 0.
     */
    private int threadOk = 0;
    
    @Override
    protected void onPause() {
        // Leaving the screen ends analytics tracking for this page, calls MediaManager.resume and
        // stops any recording in progress.
        super.onPause();
        MobclickAgent.onPageEnd("ChatActivity");
        MobclickAgent.onPause(mContext);
        Log.v(TAG, "onPause()");
        MediaManager.resume();
        killMediaRecorder();
    }
    
    @Override
    protected void onStop()
    {
      // Clears the open-chat reference set in onResume, then stops recording and the adapter's
      // playback.
      super.onStop();
      GXApplication.mAppChatActivity = null;
      killMediaRecorder();
      mChatAdapter.killMediaPlay();
    }
    
    @Override
    protected void onDestroy()
    {
      // Releases MediaManager and unregisters the receiver registered in onCreate. Unregistering a
      // receiver that is not registered throws IllegalArgumentException.
      super.onDestroy();
      MediaManager.release();
      unregisterReceiver(mChatMsgBroadcastReciver);
    }
    
    /**
     * 录音开始时间
     */
    private long mActionDownTime = 0;
    /**
     * 录音结束时间
     */
    private long mActionUpTime = 0;
    /**
     * 录音长度
     */
    private int mVoiceTimeLength = 0;
    /**
     * 录音监听
     *
     */
    private class StartRecordListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The other controls are made unclickable while the finger is down.
                mBoolActionVoice = true;
                mLeftImage.setClickable(false);
                mImageVoice.setClickable(false);
                mImageEmoji.setClickable(false);
                mImageAdd.setClickable(false);
                mImageSend.setClickable(false);
                mEditInput.setClickable(false);
                mRelativeLayoutVoice.setVisibility(View.VISIBLE);
                // Any previous recorder is released before a new file path is made and recording
                // starts on it.
                killMediaRecorder();
                createVoicePath();
                Log.v(TAG, "语音文件保存---------"+voiceFile.toString());
                // Only logs the labels of the audio permissions; nothing is requested.
                getPermisson(mContext);
                initMediaRecorder(voiceFile.toString());
                mActionDownTime = System.currentTimeMillis();
                startRecorder();
                thread = new ObtainDecibelThread();
                thread.start();
                // recLen and threadOk are reset before the timer is scheduled, so the first tick
                // one second later sees 60 and leaves 59.
                recLen = 60;
                threadOk = 0;
                mTimerRecord = new Timer(); 
                // First tick after 1000 ms, then one every 1000 ms.
                mTimerRecord.schedule(new MyTask(), 1000, 1000); 
                break;
                
    
            case MotionEvent.ACTION_UP:
                mBoolActionVoice = false;
                mLeftImage.setClickable(true);
                mImageVoice.setClickable(true);
                mImageEmoji.setClickable(true);
                mImageAdd.setClickable(true);
                mImageSend.setClickable(true);
                mEditInput.setClickable(true);
                mRelativeLayoutVoice.setVisibility(View.GONE);
                
                // Acts only if the limit has not fired, that is recLen above zero and threadOk
                // still 0.
                if(recLen > 0 && threadOk == 0){
                    threadOk = 2;
                    mActionUpTime = System.currentTimeMillis();
                    if (thread != null) {
                        thread.exit();
                        thread = null;
                    }
                    if(mTimerRecord != null){
                        mTimerRecord.cancel();
                    }
                    // Presses under 1500 ms are dropped with a toast. Otherwise the length is
                    // whole seconds rounded down, e.g. 2900 ms gives 2 and 1600 ms gives 1.
                    if((mActionUpTime - mActionDownTime < 1500)){
                        killMediaRecorder();
                        ToastUtils.getToast(mContext, "说话时间太短", Toast.LENGTH_SHORT).show();
                    }else{
                        mVoiceTimeLength = (int) ((mActionUpTime - mActionDownTime) / 1000);
                        Log.v(TAG, "获取时间==="+mVoiceTimeLength);
                        killMediaRecorder();
                        setVoiceMessageChatBean(voiceFile.toString(), mVoiceTimeLength);
                        int dbID = GXApplication.mDbUtils.getChatContentId();
                        if(mArrChat != null && mArrChat.size() == 1){
                            mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
                            mListView.setAdapter(mChatAdapter);
                        }
                        mChatAdapter.notifyDataSetChanged();
                        List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
                        NameValuePair paramValuePair_upfile = new BasicNameValuePair("file", voiceFile.toString());
                        dataMapfile.add(paramValuePair_upfile);
                        sendChatVoiceOrPicMessage(dataMapfile, mVoiceTimeLength, dbID);
                    }
                    if (voiceFile != null && voiceFile.exists()) {
                        killMediaRecorder();
                    }
                }
                break;
                
            case MotionEvent.ACTION_CANCEL:
                // Cancel stops the thread, recorder and timer without sending anything.
                mBoolActionVoice = false;
                if (thread != null) {
                    thread.exit();
                    thread = null;
                }
                killMediaRecorder();
                mRelativeLayoutVoice.setVisibility(View.GONE);
                if(mTimerRecord != null){
                    mTimerRecord.cancel();
                }
                break;
             
            }
            return false;
        }
        
    }
    
    class ChatMsgTextChangeListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.v(TAG, "s==="+s);
            if(!StringUtil.isNull(s.toString())){
                if(mImageSend.isShown()){
                }else{
                    mImageSend.setVisibility(View.VISIBLE);
                    mImageAdd.setVisibility(View.GONE);
                }
            }else{
                mImageSend.setVisibility(View.GONE);
                mImageAdd.setVisibility(View.VISIBLE);
            }
        }
    }
    
    class GetChatPushMsgListener implements GetPersonalChatMessageTask.GetPersonalChatMessage
    {
      /**
       * true only for the fetch in onCreate, which also appends the help card from seekHelpObj.
       */
      boolean boolParse;
      
      public GetChatPushMsgListener(boolean parse){
          boolParse = parse;
      }
      
      @Override
      public void GetPersonalChatMessageListener(JSONObject result)
      {
        Log.v(TAG, "result--请求服务器最新的聊天信息----"+result);
        try
        {
          if (result != null)
          {
            int resultCode = result.getInt("resultCode");
            if (resultCode == 200)
            {
              // A deleted conversation shows the deleted panel, hides the list, clears the title
              // and disables the right icon instead of loading messages.
              if(result.has("delFlag") && result.getInt("delFlag") == 1){
                  mLinearDelete.setVisibility(View.VISIBLE);
                  mListView.setVisibility(View.GONE);
                  mMiddleText.setText("");
                  mRightImage.setClickable(false);
              }else{
                  // Enables the five controls that initViewListener left unclickable.
                  mImageVoice.setClickable(true);
                  mImageEmoji.setClickable(true);
                  mImageAdd.setClickable(true);
                  mImageSend.setClickable(true);
                  mEditInput.setClickable(true);
                  if(result.has("blackStatus")){
                      mBlackState = result.getInt("blackStatus");
                  }
                  // careStatus is read without a has check; if it is absent, the JSONException
                  // ends handling before the list is rebuilt.
                  if(result.getString("careStatus").equals("0")){
                      Log.v(TAG, "没关注");
                      mBoolCare = false;
                      if(mRelaTopCareTips != null && !mRelaTopCareTips.isShown()){
                          mRelaTopCareTips.setVisibility(View.VISIBLE);
                      }
                  }else if(result.getString("careStatus").equals("1")){
                      Log.v(TAG, "关注");
                      mBoolCare = true;
                      if(mRelaTopCareTips != null && mRelaTopCareTips.isShown()){
                          mRelaTopCareTips.setVisibility(View.GONE);
                      }
                  }
                  if(result.has("contentList") && result.getJSONArray("contentList")!=null && result.getJSONArray("contentList").length()>0){
                       ResponseDo<ChatBean[]> chatDo = JsonUtils.getChatResult(result.toString(), ChatBean[].class);
                      Log.v(TAG, "chatDo.getResult()------010203------"+String.valueOf(chatDo.getResult()));
                      if(chatDo.getResult() != null){
                          if(mArrChat == null){
                              mArrChat = new ArrayList<ChatBean>();
                          }

                          ArrayList<ChatBean> arrTemp = new ArrayList<ChatBean>();
                          for (ChatBean chatBean : chatDo.getResult())
                          {
                              Log.v(TAG, "chatBean======010101==chatBean==="+chatBean);
                              // A message sent by someone else to the app user is marked incoming
                              // (21) and, when it is voice (30), unread. Any other message is
                              // marked outgoing (20).
                              if(!(chatBean.getSenderUserID() == GXApplication.mAppUserId) && chatBean.getReceiverUserID()==GXApplication.mAppUserId){
                                  chatBean.setDirection(21);
                                  if(chatBean.getContentType()==30){
                                      chatBean.setIsReadVoice(0);
                                  }
                              }else{
                                  chatBean.setDirection(20);
                              }
                              Log.v(TAG, "添加消息-11------arrTemp-----"+arrTemp);
                              Log.v(TAG, "添加消息-11------mOtherUId-----"+mOtherUId+"====chatBean.getSenderUserID()==="+chatBean.getSenderUserID());
                              Log.v(TAG, "添加消息-11------ReceiveUserID()-----"+chatBean.getReceiverUserID());
                              Log.v(TAG, "添加消息-11------GXApplication.mAppUserId-----"+GXApplication.mAppUserId);
                              // Only messages from mOtherUId to the app user are kept. Each is
                              // inserted at the front, so server order A, B, C becomes C, B, A
                              // before it is appended to mArrChat.
                              if(chatBean.getSenderUserID() == mOtherUId && chatBean.getReceiverUserID()==GXApplication.mAppUserId){
                                  arrTemp.add(0, chatBean);
                              }
                          }
                          Log.v(TAG, "添加消息--22-----arrTemp-----"+arrTemp);
                          mArrChat.addAll(arrTemp);
                          if(mArrChat!=null && mArrChat.size()>0){
                              // The last entry of mArrChat becomes the summary, and the whole
                              // list, including entries already shown, is passed to
                              // insertChatContentArr.
                              ChatBean chatBean = (ChatBean)mArrChat.get(mArrChat.size()-1);
                              Log.v(TAG, "chatBean.getContent()======"+chatBean.getContent());
                              insertOtherMsgChatList(chatBean.getContent(), chatBean.getCreateTime(), chatBean.getSenderIconUrl(), chatBean.getContentType());
                              GXApplication.mDbUtils.insertChatContentArr(mArrChat);
                          }
                      }
                  }
                  Log.v(TAG, "mBlackState======="+mBlackState);
                  // Only the first fetch builds the help card from seekHelpObj.
                  if(boolParse){
                      if(result.has("seekHelpObj")){
                          JSONObject jsHelpObj = result.getJSONObject("seekHelpObj");
                          // A deleted help object shows the deleted panel and returns, skipping
                          // the adapter rebuild and input toggle below.
                          if(jsHelpObj.has("delFlag") && jsHelpObj.getInt("delFlag") == 1){
                              mLinearDelete.setVisibility(View.VISIBLE);
                              mListView.setVisibility(View.GONE);
                              mMiddleText.setText("");
                              mRightImage.setClickable(false);
                              return;
                          }else{
                              ChatBean chatBeanHelp = new ChatBean();
                              if(jsHelpObj.has("longCreateTime")){
                                  chatBeanHelp.setCreateTime(jsHelpObj.getLong("longCreateTime"));
                              }
                              if(jsHelpObj.has("replyCount")){
                                  chatBeanHelp.setReplyCount(jsHelpObj.getInt("replyCount"));
                              }
                              if(jsHelpObj.has("hugCount")){
                                  chatBeanHelp.setHugCount(jsHelpObj.getInt("hugCount"));
                              }
                              // hugStatus is read from the top-level result, not from seekHelpObj,
                              // and without a has check.
                              chatBeanHelp.setHugStatus(result.getInt("hugStatus"));
                              chatBeanHelp.setSenderIconUrl(jsHelpObj.getString("iconUrl"));
                              chatBeanHelp.setContent(jsHelpObj.getString("objSummary"));
                              if(jsHelpObj.has("objType")){
                                  chatBeanHelp.setObjType(jsHelpObj.getInt("objType"));
                              }
                              if(jsHelpObj.has("objID")){
                                  chatBeanHelp.setObjID(jsHelpObj.getInt("objID"));
                              }
                              chatBeanHelp.setName(jsHelpObj.getString("nickName"));
                              if (jsHelpObj.has("memberCount")) {
                                  chatBeanHelp.setMemberCount(jsHelpObj.getInt("memberCount"));
                              }
                              // Content type 100 marks the help card, which onRefresh treats as no
                              // real history. Direction 2 sets it apart from messages, which use
                              // 20 and 21.
                              chatBeanHelp.setContentType(100);
                              chatBeanHelp.setImageList(jsHelpObj.getString("imageListStr"));
                              if(jsHelpObj.has("objUserID")){
                                  chatBeanHelp.setSenderUserID(jsHelpObj.getInt("objUserID"));
                              }
                              chatBeanHelp.setDirection(2);
                              if(mArrChat == null){
                                  mArrChat = new ArrayList<ChatBean>();
                              }
                              mArrChat.add(chatBeanHelp);
                          }
                      }
                  }
                  // The adapter is rebuilt and scrolled to the bottom on every successful reply.
                  mChatAdapter = new ChatAdapter(mContext, mArrChat, mGoodLabContent);
                  mListView.setAdapter(mChatAdapter);
                  mChatAdapter.notifyDataSetChanged();
                  mListView.setSelection(mChatAdapter.getCount());
                  // The blocked state swaps the edit box for the tap-only text view.
                  if(blackStateControl(mBlackState)){
                      mEditInput.setVisibility(View.GONE);
                      mTextInput.setVisibility(View.VISIBLE);
                  }else{
                      mEditInput.setVisibility(View.VISIBLE);
                      mTextInput.setVisibility(View.GONE);
                  }
              }
            }else{
                // A non-200 code shows the server message and shows the deleted panel if it is not
                // already visible.
                ToastUtils.getToast(mContext, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
                if(mLinearDelete.getVisibility() != View.VISIBLE){
                    mLinearDelete.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mMiddleText.setText("");
                    mRightImage.setClickable(false);
                }

            }
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }catch (JSONException e){
          e.printStackTrace();
        }
      }
    }
    
    private void registBroadCastReceiver(){
        // Listens for the push-message and hug actions. The receiver object is created once and
        // reused.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eltetec.chat.push.message");
        intentFilter.addAction("com.eltetec.chat.hug");
        if(mChatMsgBroadcastReciver == null){
            mChatMsgBroadcastReciver = new ChatMsgBroadcastReciver();
        }
        registerReceiver(mChatMsgBroadcastReciver, intentFilter);
    }
    
    class PublishImageListener implements PublishPostImageTask.PostPublishImageListener{
        /**
         * Handles camera and location uploads. address is empty for photos, so only location
         * uploads get content type 40 in SendChatTextMsgListener.
         */
        private String address;
        private PublishImageListener(String address){
            this.address = address;
        }
        @Override
        public void postPublishImageCallBack(JSONObject result, int dbId) {
            Log.v(TAG, "result-----"+result);
            if(result == null){
                ToastUtils.getToast(mContext, "发布失败错误码：result==null", Toast.LENGTH_SHORT).show();
            }else{
                try {
                    if(result.has("resultCode")){
                        // resultCode is read as an int here, unlike the string comparison in the
                        // other callbacks.
                        if(result.getInt("resultCode")  == 200){
                            // The returned URL becomes the path of the chat message, with the
                            // callback's dbId and the address given at construction.
                            resultImagePath = result.getString("imgUrl");
                            sendChatMessage("", resultImagePath, 0, dbId, address);
                        }else{
                            ToastUtils.getToast(mContext, "发布失败错误码：" + result.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        ToastUtils.getToast(mContext, "发布失败错误码：result为空", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    class PublishSingleImgCallBack implements PublishPostSingleImageTask.PostPublishSingleImgListener{
        /**
         * Album image upload result. It sends the returned URL with the id captured at
         * construction, which is the arr.get(i) value from onRestart.
         */
        int dbID;
        
        public PublishSingleImgCallBack(int dbId){
            this.dbID = dbId;
        }

        @Override
        public void postPublishImageCallBack(JSONObject result, int dbId) {
            Log.v(TAG, "result==发布图片的回调======684============="+result);
            if(result != null && result.has("resultCode")){
                try {
                    if(result.getString("resultCode").equals("200")){
                        sendChatMessage("", result.getString("imgUrl"), 0, dbID, "");
                    }else{
                        ToastUtils.getToast(mContext, "图片发送失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        
    }
    
    private void getPermisson(Context context) {
        // Reads this package's requested permissions and, for MODIFY_AUDIO_SETTINGS and
        // RECORD_AUDIO, logs the group label, label and description. It grants and requests
        // nothing.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String pkgName = pi.packageName;
            // The first lookup only yields the package name. The second passes GET_PERMISSIONS so
            // that requestedPermissions is filled.
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName,
                    PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = pkgInfo.requestedPermissions;
            PermissionInfo tmpPermInfo;
            for (int i = 0; i < requestedPermissions.length; i++) {
                String permName = requestedPermissions[i];
                // An unknown permission name makes getPermissionInfo throw NameNotFoundException,
                // which lands in the catch and ends the loop for the remaining names.
                tmpPermInfo = pm.getPermissionInfo(permName, 0);
                Log.v(TAG, "1418------------------"+permName);
                if (permName
                        .equals("android.permission.MODIFY_AUDIO_SETTINGS")) {
                    PermissionGroupInfo pgi = pm.getPermissionGroupInfo(
                            tmpPermInfo.group, 0);
                    Log.v(TAG, pgi.loadLabel(pm).toString() + "\n"
                            + tmpPermInfo.loadLabel(pm).toString() + "\n"
                            + tmpPermInfo.loadDescription(pm).toString() + "\n");
                }
                Log.v(TAG, "1418------------------"+permName);
                if (permName
                        .equals("android.permission.RECORD_AUDIO")) {
                    PermissionGroupInfo pgi = pm.getPermissionGroupInfo(
                            tmpPermInfo.group, 0);
                    Log.v(TAG, pgi.loadLabel(pm).toString() + "\n"
                            + tmpPermInfo.loadLabel(pm).toString() + "\n"
                            + tmpPermInfo.loadDescription(pm).toString() + "\n");
                }
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("##ddd", "Could'nt retrieve permissions for package");
        }
    }
}
