/*
 * Runs one group conversation screen: it sends text, emoji text, photos, album pictures, map
 * locations and voice clips, and it shows history and new messages. Each outgoing message is first
 * written locally and given the id that getGroupChatContentId returns. The screen then redraws,
 * uploads any file, and calls sendChatMessage. SendChatGroupTextMsgListener then swaps the
 * provisional row for the server's copy, matching on that id, and asks for newer messages. Reading
 * goes through getChatGroupContent with a timeType (10 on open, 20 to fill a gap, 40 for new
 * messages), and GetChatGroupContentCallBack merges the results into the shared list mArrChat. A
 * broadcast, pull-to-refresh and returning from the album picker also feed that list.
 */
package com.eltetec;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eltetec.adapter.GroupChatAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseGroupChatActivity;
import com.eltetec.bean.BeanMsgList;
import com.eltetec.bean.ChatGroupBean;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.custom.view.AudioRecorderButton;
import com.eltetec.map.activity.ChatSendLocMapActivity;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.selectphoto.FileUtils;
import com.eltetec.selectphoto.SavaPicToSelfAddressUtils;
import com.eltetec.selectphoto.TestPicActivity;
import com.eltetec.utils.comm.Const;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.MediaManager;
import com.eltetec.utils.comm.NotifyUtils;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.ChatGroupGetContentAT;
import com.eltetec.utils.task.ChatGroupTextMessageTask;
import com.eltetec.utils.task.ChatVoiceOrPicMessageTask;
import com.eltetec.utils.task.GetChatGroupInfoAT;
import com.eltetec.utils.task.GetChatGroupObjAT;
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
 * The list, input widgets, mObjID/mObjType and the message list mArrChat come from
 * BaseGroupChatActivity. Every path here edits that one list and then either rebuilds or notifies
 * mGroupChatAdapter.
 */
public class GroupChatActivity extends BaseGroupChatActivity implements XListView.IXListViewListener,View.OnClickListener {
	
	/**
	 * Set true on ACTION_DOWN on the record button and false on ACTION_UP or ACTION_CANCEL. While
	 * it is true, ListViewOnTouchListener swallows list touches. It is static, so every instance
	 * sees the same value.
	 */
	public static boolean mBoolGroupChatActionVoice=false;
	
	private final String TAG="GroupChatActivity";
	
	private Context mContext=GroupChatActivity.this;
	/**
	 * The item view whose playback animation is running. playVoice resets it to the still frame
	 * before animating another item, and the error listener also resets it.
	 */
	private View mAnimView=null;

	private ChatGroupTextMessageTask mChatGroupTextMessageTask=null;
	private ChatVoiceOrPicMessageTask mChatVoiceOrPicMessageTask=null;

	/**
	 * Stays null until GetGroupObjCallBack parses the group object. Only adapters built after that
	 * callback receive a non-null value.
	 */
	private DynamicContentNew dyNew=null;
	//群聊广播接收器
	private GroupChatMsgBroadcastReciver mGroupChatMsgBroadcastReciver=null;

	/**
	 * The steps run in this order. Listeners are attached first, then three independent async
	 * requests are started, and last the push receiver is registered. The receiver is unregistered
	 * in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化按钮和监听事件
		initViewListener();
		//获得发送群聊对象
		getGroupChatObj();
		//获取群聊信息
		getChatGroupInfo();
		//从服务端获取数据
		getChatGroupContent(10,0,0,0);
		//注册广播接收者
		registBroadCastReceiver();
	}

	/**
	 * 声明按钮和监听
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViewListener(){
		
		mListView.setXListViewListener(this);
		// Only pull-down refresh is enabled, and it drives onRefresh for older history. Pull-up
		// loading stays off, which matches the empty onLoadMore.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(new ClickListViewItemView());
		mListView.setOnTouchListener(new ListViewOnTouchListener());
		mAudioRecorderButton.setOnTouchListener(new StartRecordListener());
		
		// 交互中的按钮监听接口
		mBtnSendEmoji.setOnClickListener(this);
		mImageVoice.setOnClickListener(this);
		mImageEmoji.setOnClickListener(this);
		mImageAdd.setOnClickListener(this);
		mImageSend.setOnClickListener(this);
		mEditInput.setOnClickListener(this);
		mEditInput.addTextChangedListener(new ChatMsgTextChangeListener());
		// 照相、相册选图
		mLinearAlbum.setOnClickListener(this);
		mLinearLoc.setOnClickListener(this);
		mLinearCamera.setOnClickListener(this);

		//添加图片取消点击事件
		mRightImage.setClickable(false);
		mImageVoice.setClickable(false);
		mImageEmoji.setClickable(false);
		mImageAdd.setClickable(false);
		mImageSend.setClickable(false);
		mEditInput.setClickable(false);
	}
	
	/**
	 * 从数据库中取出相关数据
	 * */
	private void getDataFromDB(){
		
		// Replaces mArrChat outright with every stored row for this conversation, ordered by
		// creation time. The result may be null, which is only logged here.
		mArrChat=GXApplication.mDbUtils.getDBChatGroupContentOrderByCreate(GXApplication.mAppUserId, mObjID, mObjType);
		
		if(mArrChat!=null){
			Log.v(TAG, "arrChatBean.size()==00===="+mArrChat.size());
		}else{
			Log.v(TAG, "arrChatBean.size()===11======= 0");
		}
	}

	private void setChatAdapter(){
		
		mGroupChatAdapter=new GroupChatAdapter(mContext, mArrChat, dyNew);
		mListView.setAdapter(mGroupChatAdapter);
		mGroupChatAdapter.notifyDataSetChanged();

		// Selecting the adapter's count scrolls the list to its last row.
		mListView.setSelection(mGroupChatAdapter.getCount());
	}
	
	/**
	 * Cache time of the gap marker that onRefresh found. The type-20 and empty-result branches of
	 * GetChatGroupContentCallBack use it to delete that marker, and it keeps its value afterwards.
	 */
	private long cacheTime=0;
	public void onRefresh() {
		Log.v(TAG, "------onRefresh()--------");
		
		ArrayList<ChatGroupBean> arrChatTemp=new ArrayList<ChatGroupBean>();
		long refreshTime=0;
		
		// With nothing shown, the whole stored history is loaded. Otherwise the createTime of the
		// top entry is the key for the DB query, and the rows it returns are prepended above that
		// entry.
		if(mArrChat==null||mArrChat.size()==0){
			//第一次获取数据为空
			arrChatTemp=GXApplication.mDbUtils.getDBChatGroupContentOrderByCreate(GXApplication.mAppUserId, mObjID, mObjType);
		}else{
			refreshTime=mArrChat.get(0).getCreateTime();
			Log.v(TAG, "content----------------"+mArrChat.get(0).getContent());
			Log.v(TAG, "content----------------"+mArrChat.get(0).getDirection());
			//系统自动刷新数据获取数据
			arrChatTemp=GXApplication.mDbUtils.getDBChatGroupContent(GXApplication.mAppUserId, mObjID, mObjType,refreshTime);
		}
		
		Log.v(TAG, "---------mObjID------"+mObjID+"---------mObjType-"+mObjType);
		//获取丢失的那部分数据
		Log.v(TAG, "获取丢失的那部分数据============0============arrChatTemp=="+arrChatTemp);
		if(arrChatTemp!=null){
			Log.v(TAG, "获取丢失的那部分数据=========1===============arrChatTemp=="+arrChatTemp.size());
			
			boolean boolSign=false;
			int deletePoi=0;
			
			// A row with messageID -1 is a marker that GetChatGroupContentCallBack stored with
			// insertLostSign when the server reported unread messages. Only the first marker is
			// acted on.
			for(int i=0;i<arrChatTemp.size();i++){
				if(arrChatTemp.get(i).getMessageID()==-1){
					boolSign=true;
					deletePoi=i;
				
					break;
				}
			}
			
			// When a marker is found, the missing range from refreshTime to the marker's cache
			// time is requested from the server as type 20. The method returns without touching
			// mArrChat. The type-20 callback later prepends the rows and stops the refresh
			// indicator.
			if(boolSign){
				Log.v(TAG, "获取丢失的那部分数据======2======start==="+refreshTime+"=========end=="+arrChatTemp.get(deletePoi).getCacheTime());
				
				cacheTime=arrChatTemp.get(deletePoi).getCacheTime();
				getChatGroupContent(20,refreshTime,cacheTime,0);
				arrChatTemp.remove(deletePoi);
				
				return;
			}
			
			if(mArrChat==null){
				mArrChat=new ArrayList<ChatGroupBean>();
			}
			
			// The position is one past the number of prepended rows. For example, 5 rows prepended
			// gives setSelection(6), which keeps the entry that was on top before near the top of
			// the view.
			int size=arrChatTemp.size()+1;
			mArrChat.addAll(0, arrChatTemp);
			
			
			mGroupChatAdapter=new GroupChatAdapter(mContext, mArrChat, dyNew);
			mListView.setAdapter(mGroupChatAdapter);
			mGroupChatAdapter.notifyDataSetChanged();
			
			mListView.setSelection(size);
			//listView完成
			onLoad();
		}else{
			//listView完成
			onLoad();
			
			// A null DB result ends the refresh and shows a no-more-history toast.
			ToastUtils.getToast(mContext, "没有历史数据了！", Toast.LENGTH_SHORT).show();
		}
	}

	public void onLoadMore() {}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(mContext);
		
		// Clears notification id 0 and registers this screen in GXApplication. onStop clears that
		// reference again.
		NotifyUtils.cancleNotification(mContext, 0);
		GXApplication.mAppGroupChatActivity=this;
		
		// MediaManager is paused here and resumed in onPause, so the two calls come in pairs over
		// each visible period.
		MediaManager.pause();
	}
	
	/**
	 * Runs when the screen comes back from TestPicActivity, which the album button starts without
	 * a result code. The chosen picture paths arrive through the shared list Bimp.drr.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		Log.v(TAG, "onRestart-----"+Bimp.drr.size());
		
		// 获取剪切图地址并放到arraylist中
		ArrayList<Integer> dbIds = new ArrayList<Integer>();
		
		// dbIds is indexed in step with Bimp.drr. Its i-th value is passed as the dbId of the
		// i-th upload.
		dbIds=getImgAddress(Bimp.drr);
		
		// The list is redrawn and one image summary is written to the conversation list before any
		// upload starts. That summary is written once for the whole batch, not once per picture.
		if(Bimp.drr!=null&&Bimp.drr.size()>0){
			
			mGroupChatAdapter=new GroupChatAdapter(mContext, mArrChat, dyNew);
			mListView.setAdapter(mGroupChatAdapter);
			mGroupChatAdapter.notifyDataSetChanged();
			
			if(mArrChat!=null){
				mListView.setSelection(mArrChat.size());
			}
			
			insertMsgChatList("[图片]",20);
			
			// 将图片上传服务端
			for(int i=0;i<Bimp.drr.size();i++){
				
				Bitmap bmp=null;
				String picPath=Bimp.drr.get(i);
				try {
					// Each picture is scaled through Bimp.revitionImageSize with 1000 as its size
					// argument, and is then re-encoded below.
					bmp=Bimp.revitionImageSize(picPath,1000);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				File sdDir = new File(FileUtils.SDPATH);
				// Each upload copy is named after the current time in milliseconds, under
				// FileUtils.SDPATH.
				String groupChatPic=System.currentTimeMillis()+".jpg";
				File picFile=new File(sdDir,groupChatPic);
				if(!picFile.exists()){
					try {
						picFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				BufferedOutputStream stream = null;
				try {
					stream = new BufferedOutputStream(new FileOutputStream(picFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (stream != null) {
					// Encodes the scaled bitmap as JPEG at quality 80 into the new file. The
					// stream is closed right after, so the file is complete before the upload task
					// reads its path.
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				}
				// 写完后关闭，确保文件完整再上传
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				NameValuePair paramValuePair_upfile = new BasicNameValuePair("file",picFile.getAbsolutePath());
				// The i-th picture is tied to the i-th id from getImgAddress. The callback
				// receives that id back, so the confirmed message can replace the right local row.
				PublishPostSingleImageTask publishPostImageTask=new PublishPostSingleImageTask(
						mContext, paramValuePair_upfile, 23,dbIds.get(i));
				
				publishPostImageTask.setmPostPublishImageListener(new PublishSingleImgCallBack());
				publishPostImageTask.execute("");
		
			}
			// Emptying Bimp.drr stops the next onRestart from uploading the same pictures again.
			if(Bimp.drr!=null&&Bimp.drr.size()>0){
				Bimp.drr.clear();
			}
		}
	}
	
	/**
	 * Handles the result of a single-picture upload. A "200" turns the returned imgUrl into a chat
	 * message for the same dbId. Any other code shows a toast, and a null result or a missing
	 * resultCode is ignored.
	 */
	class PublishSingleImgCallBack implements PublishPostSingleImageTask.PostPublishSingleImgListener{

		@Override
		public void postPublishImageCallBack(JSONObject result,int dbId) {
			
			Log.v(TAG, "result==发布图片的回调======684============="+result);
			
			if(result!=null&&result.has("resultCode")){
				try {
					if(result.getString("resultCode").equals("200")){
						
						sendChatMessage("",result.getString("imgUrl"),0,dbId,"");
						
					}else
					{
						ToastUtils.getToast(mContext, "图片发送失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed child activities are ignored. Request 21 is the camera button and 22
		// is the map picker, and request 20 takes the same path as the camera.
		if (resultCode == RESULT_OK) {
			String temp="";
			String tempAddress="";

			switch (requestCode) {
			case 20:
			case 21:
				try {
					insertMsgChatList("[图片]",20);
					setPicToView(data);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 22:
				Log.v(TAG, "-------"+data);
				// The map picker returns the snapshot path, the address and the coordinates as
				// extras. The coordinates go into mLat and mLng, which sendChatMessage passes on.
				if (data != null) {
					temp = data.getExtras().getString("mapLocPath");
					tempAddress = data.getExtras().getString("mapLocAddress");
					mLat= data.getExtras().getDouble("mapLocLat");
					mLng= data.getExtras().getDouble("mapLocLon");

					// The conversation-list summary uses the placeholder "[位置]" and content type
					// 40 rather than the address.
					insertMsgChatList("[位置]",40);
					setLocMapInfo(temp,tempAddress);

					Log.v(TAG, "---temp----" + temp);
					Log.v(TAG, "---tempAddress----" + tempAddress);
					Log.v(TAG, "---mLat----" + mLat);
					Log.v(TAG, "---mLng----" + mLng);
				}
				break;
			}
		}
	}
	
	/**
	 * Stores the location message locally and reads its id with getGroupChatContentId. It then uploads
	 * the map snapshot. The address travels with the listener, so it is sent together with the
	 * image URL.
	 */
	private void setLocMapInfo(String picPath,String address) {
		
		//插入本地数据库
		setLocImgMsgChatBean(picPath,address);
		// Read right after setLocImgMsgChatBean, so it is the id used to match this location row
		// when the send is confirmed.
		int dbID=GXApplication.mDbUtils.getGroupChatContentId();
		
		mGroupChatAdapter = new GroupChatAdapter(mContext,mArrChat, dyNew);
		mListView.setAdapter(mGroupChatAdapter);
		mGroupChatAdapter.notifyDataSetChanged();

		mListView.setSelection(mArrChat.size());
		
		Log.v(TAG, "picPath======"+picPath);

		PublishPostImageTask publishPostImageTask = new PublishPostImageTask(
				mContext, camMapPicPath(picPath),23,dbID);
		publishPostImageTask.setmPostPublishImageListener(new PublishImageListener(address));

		publishPostImageTask.execute("");
	}
	
	/**
	 * Builds a JPEG from the camera result, records it as a local image message, redraws the list,
	 * and uploads the file. PublishImageListener sends the chat message once the upload returns.
	 */
	private void setPicToView(Intent data) throws IOException {
		local_photo_name = (System.currentTimeMillis()/1000 + GXApplication.mAppUserId) + ".jpg";
		small_path = chat_photo_path + local_photo_name;
		
		// This second assignment decides the final path, a millisecond-named JPEG under
		// FileUtils.SDPATH.
		small_path=FileUtils.SDPATH+System.currentTimeMillis()+".jpg";
		
		File myCaptureFile = new File(small_path);
		Log.v(TAG, "myCaptureFile--保存--"+myCaptureFile);
		// The camera button sets mPhotoTakedPath to the file given to the camera. Only when it is
		// still null does the method fall back to the output file's own path as input.
		if(mPhotoTakedPath==null){
			mPhotoTakedPath=myCaptureFile.toString();
		}
		Log.v(TAG, "mPhotoTakedPath--保存--"+mPhotoTakedPath);
		// The values 100 and 640 are passed straight to SavaPicToSelfAddressUtils, which writes
		// the result into myCaptureFile.
		SavaPicToSelfAddressUtils.savePicToSDWithInputPath(mContext,data, myCaptureFile,mPhotoTakedPath ,100,640);
		
		//插入本地数据库
		setImgMsgChatBean(small_path);
		int dbID=GXApplication.mDbUtils.getGroupChatContentId();
		
		mGroupChatAdapter = new GroupChatAdapter(mContext,mArrChat, dyNew);
		mListView.setAdapter(mGroupChatAdapter);
		mGroupChatAdapter.notifyDataSetChanged();

		mListView.setSelection(mArrChat.size());

		PublishPostImageTask publishPostImageTask = new PublishPostImageTask(
				mContext, camPicPath(small_path),23,dbID);
		publishPostImageTask.setmPostPublishImageListener(new PublishImageListener(""));
		
		publishPostImageTask.execute("");
	}

	/**
	 * Wraps small_path as the single "file" upload parameter.
	 */
	private List<NameValuePair> camPicPath(String path) {
		List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
		NameValuePair paramValuePair_upfile = new BasicNameValuePair("file",small_path);
		dataMapfile.add(paramValuePair_upfile);
		return dataMapfile;
	}
	/**
	 * Wraps the given path as the single "file" upload parameter.
	 */
	private List<NameValuePair> camMapPicPath(String path) {
		List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
		NameValuePair paramValuePair_upfile = new BasicNameValuePair("file",path);
		dataMapfile.add(paramValuePair_upfile);
		return dataMapfile;
	}

	/**
	 * Upload callback for camera pictures and map snapshots. The address given at construction is
	 * sent with the image URL, and it is empty for plain pictures.
	 */
	class PublishImageListener implements PublishPostImageTask.PostPublishImageListener {
		private String address;

		private PublishImageListener(String address) {
			this.address = address;
		}

		@Override
		public void postPublishImageCallBack(JSONObject result,int dbId) {
			
			Log.v(TAG, "result-----" + result);

			if (result == null) {
				ToastUtils.getToast(mContext, "发布失败错误码：result==null", Toast.LENGTH_SHORT).show();
				
			} else {
				try {
					if (result.has("resultCode")) {
						
						// getInt also accepts a numeric string such as "200", so this check works
						// whichever way the server encodes the code.
						if (result.getInt("resultCode") == 200) {
							resultImagePath = result.getString("imgUrl");
							
							sendChatMessage("", resultImagePath, 0,dbId,address);
							
						} else {
							ToastUtils.getToast(mContext,"发布失败错误码：" + result.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastUtils.getToast(mContext,"发布失败错误码：result为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The last image URL that PublishImageListener received. It is only written there.
	 */
	private String resultImagePath = "";
	
	/**
	 * The bottom panels are kept apart by hand. The emoji panel and the camera/album/location
	 * panel hide each other, and tapping the input box hides both.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.activity_chat_edittext:// 输入框
			Log.v(TAG, "输入框");
			if (mLinearCameraAlbum.isShown()) {
				mLinearCameraAlbum.setVisibility(View.GONE);
			}
			if (mLinearEmojiZoom.isShown()) {
				mLinearEmojiZoom.setVisibility(View.GONE);
			}
			break;
		case R.id.activity_chat_emoji:// 表情图标
			Log.v(TAG, "表情图标"+mLinearEmojiZoom.isShown());

			closeSoftKeyboard(mEditInput);
			Log.v(TAG, "mEditInput.isShown()===="+mEditInput.isShown());
			
			if (mLinearCameraAlbum.isShown()) {
				mLinearCameraAlbum.setVisibility(View.GONE);
			}
			if(mLinearEmojiZoom.isShown()){
				mLinearEmojiZoom.setVisibility(View.GONE);
				
			}else{
				mLinearEmojiZoom.setVisibility(View.VISIBLE);
				mLinearIncludeEmoji.setVisibility(View.VISIBLE);
			}
			break;
		// Toggles between the record button and the text-and-emoji row. The keyboard is closed and
		// both panels are hidden first.
		case R.id.activity_chat_left_voice_icon:// 语音图标
			closeSoftKeyboard(mEditInput);
			
			if (mLinearCameraAlbum.isShown()) {
				mLinearCameraAlbum.setVisibility(View.GONE);
			}
			if (mLinearEmojiZoom.isShown()) {
				mLinearEmojiZoom.setVisibility(View.GONE);
			}
			
			if (mAudioRecorderButton.isShown()) {
				mAudioRecorderButton.setVisibility(View.GONE);
				mLinearInputAndEmoji.setVisibility(View.VISIBLE);

			} else {
				mAudioRecorderButton.setVisibility(View.VISIBLE);
				mLinearInputAndEmoji.setVisibility(View.GONE);
			}
			break;
		case R.id.activity_chat_right_add_icon:// 右边加号图标
			Log.v(TAG, "右边加号图标");
			
			closeSoftKeyboard(mEditInput);

			if (mLinearEmojiZoom.isShown()) {
				mLinearEmojiZoom.setVisibility(View.GONE);
			}
			
			if (mLinearCameraAlbum.isShown()) {
				mLinearCameraAlbum.setVisibility(View.GONE);
			} else {
				mLinearCameraAlbum.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.activity_chat_right_send_icon:// 右边发送图标
		{
			Log.v(TAG, "右边发送图标");
			
			// The text is trimmed, so input made only of spaces counts as empty and only shows a
			// toast.
			final String tempContent = mEditInput.getText().toString().trim();
			if(!StringUtil.isNull(tempContent)){
				mEditInput.setText("");
				
				int dbID = 0;
				
				setTextMessageChatBean(tempContent);
				// The id is read right after setTextMessageChatBean. It is stamped on the last
				// entry of mArrChat so SendChatGroupTextMsgListener can find that entry by dbId
				// later.
				dbID=GXApplication.mDbUtils.getGroupChatContentId();
				
				int i=mArrChat.size()-1;
				mArrChat.get(i).setDbId(dbID);

				Log.v(TAG, "dbID==右边发送图标=====dbID==="+dbID);
				Log.v(TAG, "mGroupChatAdapter======"+mGroupChatAdapter+"===mArrChat===="+mArrChat+"===mArrChat.size()==="+mArrChat.size());
				// A new adapter is built only when none exists yet or this is the first entry.
				// Otherwise the existing adapter is notified, because it already holds mArrChat.
				if (mGroupChatAdapter == null || mArrChat.size() == 1) {
					
					mGroupChatAdapter = new GroupChatAdapter(mContext, mArrChat, dyNew);
					mListView.setAdapter(mGroupChatAdapter);
				}
				mGroupChatAdapter.notifyDataSetChanged();

				mListView.setSelection(mArrChat.size());
				
				// 插入单个聊天信息
				insertMsgChatList(tempContent,10);
				//上传服务端
				sendChatMessage(tempContent, "", 0,dbID,"");
				
			}else{
				ToastUtils.getToast(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.include_chat_bottom_layout_linear_camera:
			Log.v(TAG, "拍照");
			Intent intent_camera = null;
			//拍照
			intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File mFile=null;
			try {
				mFile=SavaPicToSelfAddressUtils.getFileUnderElevenTemp();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The path is kept so setPicToView can read the capture. The camera writes to the
			// EXTRA_OUTPUT file, so the returned intent need not carry the picture.
			mPhotoTakedPath=mFile.getAbsolutePath();
			
			intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mFile));
			
			startActivityForResult(intent_camera, 21);
			break;
			
		case R.id.include_chat_bottom_layout_linear_album:
			
			Log.v(TAG, "相册选图");
			// Sets the global picture limit that the album picker reads before it starts.
			Const.SELECT_PIC_TOTAL=6;
			Intent albumIntent = new Intent(mContext,TestPicActivity.class);
			startActivity(albumIntent);
			break;
			
		case R.id.include_group_chat_bottom_layout_linear_loc:
			Log.v(TAG, "相册选图");
			Const.SELECT_PIC_TOTAL=6;
			
			Intent locIntent = new Intent(mContext,ChatSendLocMapActivity.class);
			// The result comes back in onActivityResult as request 22.
			startActivityForResult(locIntent,22);
			break;

		// Same steps as the send icon. The only difference is that the upload starts 200 ms later
		// on mHandle, and dbID is final so the Runnable can capture it.
		case R.id.include_layout_emoji_send_button:
		{
			Log.v(TAG, "右边发送图标");
			final String tempContentEmjoi = mEditInput.getText().toString().trim();
			
			if(!StringUtil.isNull(tempContentEmjoi)){
				mEditInput.setText("");
				
				setTextMessageChatBean(tempContentEmjoi);
				final int dbID=GXApplication.mDbUtils.getGroupChatContentId();
				
				int i=mArrChat.size()-1;
				mArrChat.get(i).setDbId(dbID);

				Log.v(TAG, "dbID==右边发送图标=====dbID==="+dbID);
				Log.v(TAG, "mGroupChatAdapter======"+mGroupChatAdapter+"===mArrChat===="+mArrChat+"===mArrChat.size()==="+mArrChat.size());
				if (mGroupChatAdapter == null || mArrChat.size() == 1) {
					
					mGroupChatAdapter = new GroupChatAdapter(mContext, mArrChat, dyNew);
					mListView.setAdapter(mGroupChatAdapter);
				}
				mGroupChatAdapter.notifyDataSetChanged();

				mListView.setSelection(mArrChat.size());
				
				// 插入单个聊天信息
				insertMsgChatList(tempContentEmjoi,10);
				
				//上传服务端
					mHandle.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							sendChatMessage(tempContentEmjoi, "", 0,dbID,"");
						}
						  
					},200);
			}else{
				
				ToastUtils.getToast(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}

	/**
	 * 插入信息到ListMsg
	 * */
	public void insertMsgChatList(String content,int messageType) {
		
		// Writes or refreshes the conversation-list summary for this group. Callers pass content
		// type 10 for text, 20 for pictures, 30 for voice and 40 for location. The time is the
		// current time, and both user ids are 0.
		BeanMsgList msg=new BeanMsgList();

		msg.setAttachObjID(mObjID);
		msg.setAttachObjType(mObjType);
		msg.setIconUrl(mIconUrl);
		msg.setLastContent(content);
		msg.setLastCreateTime(System.currentTimeMillis());
		msg.setMsgType(20);//群聊或者个人
		msg.setRelationType(20);
		msg.setNewsCount(0);
		msg.setObjID(mObjID);
		msg.setObjType(mObjType);
		msg.setReceiverUserID(0);
		msg.setSenderUserID(0);
		msg.setContentType(messageType);
		msg.setTitleName(mStrMiddleTitle);
		
		GXApplication.mDbUtils.insertSingleMsgChat(msg);
	}
	
	/**
	 * 插入信息到ListMsg
	 * */
	public void insertOtherMsgChatList(String content,long msgTime,int msgType,int contentType) {
		
		// Same summary row, but it uses the message's own createTime and content type. Location
		// messages show the "[位置]" placeholder instead of their content.
		BeanMsgList msg=new BeanMsgList();

		msg.setAttachObjID(mObjID);
		msg.setAttachObjType(mObjType);
		msg.setIconUrl(mIconUrl);
		msg.setLastCreateTime(msgTime);
		msg.setMsgType(20);//群聊或者个人
		msg.setRelationType(20);
		msg.setNewsCount(0);
		msg.setObjID(mObjID);
		msg.setObjType(mObjType);
		msg.setReceiverUserID(0);
		msg.setSenderUserID(0);
		msg.setTitleName(mStrMiddleTitle);
		msg.setContentType(contentType);
		
		if(contentType==40){
			msg.setLastContent("[位置]");
		}else{
			msg.setLastContent(content);
		}
		
		GXApplication.mDbUtils.insertSingleMsgChat(msg);
	}

	/**
	 * A single task sends text, image URLs and voice URLs alike. mLat and mLng go with a place (an
	 * address); other messages carry the app's own location. path is handed to the listener so the
	 * confirmed entry gets it as picAddress.
	 */
	public void sendChatMessage(String textMessage,String path,float voiceTime,int dbId,String address) {
		Log.v(TAG, "开始发送-------");
		
		// Each call replaces mChatGroupTextMessageTask. Earlier tasks still run and report back
		// through their own listener.
		mChatGroupTextMessageTask = new ChatGroupTextMessageTask(
				mContext, textMessage, path,voiceTime,mObjID,mObjType,dbId,mLat,mLng,address);
		mChatGroupTextMessageTask.setmSendChatTextMessageCallBack(new SendChatGroupTextMsgListener(path));
		mChatGroupTextMessageTask.execute("");
	}
	
	
	
	/**
	 * Uploads a voice or picture file first. SendChatVoiceOrPicMessage then sends the returned URL
	 * as the message, passing through seconds and dbId.
	 */
	private void sendChatVoiceOrPicMessage(List<NameValuePair> list,float seconds,int dbId) {
		Log.v(TAG, "开始上传语音文件");

		mChatVoiceOrPicMessageTask = new ChatVoiceOrPicMessageTask(mContext, list,seconds,dbId);
		mChatVoiceOrPicMessageTask.setmSendChatVoiceOrPicMessageCallback(new SendChatVoiceOrPicMessage());
		mChatVoiceOrPicMessageTask.execute("");
	}

	class SendChatVoiceOrPicMessage implements ChatVoiceOrPicMessageTask.SendChatVoiceOrPicMessageCallback{

		@Override
		public void postSendChatVoiceOrPicMessageExec(JSONObject js,float seconds,int dbId) {
			
			Log.v(TAG, "js===="+js);
			
			String tempUrl="";
			
			if(js!=null){
				try {
					if(js.has("resultCode")&&(js.getString("resultCode")).equals("200")){
						// The file extension of the returned URL decides the summary. A URL ending
						// in ".jpg" is recorded as a picture (type 20), and any other URL as voice
						// (type 30).
						tempUrl = js.getString("imgUrl");
						//先插入toContent和singleMsg
						if(tempUrl.endsWith(".jpg")){
							insertMsgChatList("[图片]",20);
						}else{
							insertMsgChatList("[语音]",30);
						}
						//然后再发消息
						sendChatMessage("",tempUrl,seconds,dbId,"");

					}else{
						if (js.has("message")) {
							ToastUtils.getToast(mContext,"发布失败错误码：" + js.getString("message"), Toast.LENGTH_SHORT).show();
						} else {
							ToastUtils.getToast(mContext,"发布失败错误码：js无数据", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
		private void clickItemView(View view, int position) {
			
			
			Log.v(TAG, "position-----"+position);
			
			if(position!=-1&&mArrChat!=null&&position<=mArrChat.size()){
				if(mArrChat.get(position)!=null&&mArrChat.get(position).getContentType()!=20){
					mArrChat.get(position).getContentType();
				}
			}
		}

	/**
	 * Position 0 is ignored. Other positions are shifted down by 2 before being used as an index
	 * into mArrChat.
	 */
	class ClickListViewItemView implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position != 0) {
				clickItemView(view, position - 2);
			}
		}
	}
	
	/**
	 * 语音相关
	 * */
	private void playVoice(View view,int position){
		// Only one item animates at a time. The previous item is put back to its still frame
		// before the new one starts.
		if (mAnimView != null) {
			mAnimView.setBackgroundResource(R.drawable.chatactivity_audioitem_send_playvoice3);
			mAnimView = null;
		}
		
		// 播放动画
		mAnimView = view.findViewById(R.id.item_chat_adapter_voice_anim);
		mAnimView.setBackgroundResource(R.drawable.play_anim);
		AnimationDrawable anim = (AnimationDrawable) mAnimView.getBackground();
		anim.start();
		MediaManager.setmPlayAudioErrorListener(new MediaManager.PlayAudioErrorListener() {

			@Override
			public void playAudioErrorListener() {
				ToastUtils.getToast(mContext, "语音播放失败！", Toast.LENGTH_SHORT).show();
				mAnimView.setBackgroundResource(R.drawable.chatactivity_audioitem_send_playvoice3);
				mAnimView = null;
				MediaManager.unregisterListener();
			}
		});
		// 播放音频
		String tempVoicePath="";
		// A local recording path is preferred. When that path is empty, the entry's content is
		// played instead.
		if(!StringUtil.isNull(mArrChat.get(position).getmVoicePath().toString())){
			tempVoicePath=mArrChat.get(position).getmVoicePath().toString();
		}else{
			tempVoicePath=mArrChat.get(position).getContent();
		}

		// On completion only the background is reset, and mAnimView keeps pointing at the view.
		// The next playVoice call resets that view again.
		MediaManager.playSound(tempVoicePath, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mAnimView.setBackgroundResource(R.drawable.chatactivity_audioitem_send_playvoice3);
			}
		});
	}
	
//监听
	/**
	 * 响应ListView的 触摸事件
	 * */
	class ListViewOnTouchListener implements View.OnTouchListener{

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			// During a recording, returning true consumes list touches. Otherwise the bottom area
			// goes back to its default state and false lets the list scroll as usual.
			if(mBoolGroupChatActionVoice){
				return true;
			}
			bottomViewDefaultState();
			return false;
		}
	}
	

	/**
	 * 开始录音监听事件
	 * */
	private class StartRecordListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Every other control is disabled while recording, so a tap cannot change the layout
			// in the middle of a recording.
			case MotionEvent.ACTION_DOWN:
				mBoolGroupChatActionVoice=true;
				
				mRightImage.setClickable(false);
				mLeftImage.setClickable(false);
				mImageVoice.setClickable(false);
				mImageEmoji.setClickable(false);
				mImageAdd.setClickable(false);
				mImageSend.setClickable(false);
				mEditInput.setClickable(false);
				
				mRelativeLayoutVoice.setVisibility(View.VISIBLE);
				
				// 初始化外部存储空间，准备录音文件的保存位置
				killMediaRecorder();
				// Any earlier recorder is released first. Then a new .amr file is created and the
				// recorder is prepared on it before start.
				createVoicePath();
				
				Log.v(TAG, "语音文件保存---------"+voiceFile.toString());
				/*录到SD里*/
				initMediaRecorder(voiceFile.toString());
				
				// 开始计时
				mActionDownTime=System.currentTimeMillis();
				
				// 开始录音
				startRecorder();
				//开启音量显示
				thread = new ObtainDecibelThread();
				thread.start();

				// A 60-second countdown: MyTask lowers recLen once a second. threadOk 0 means no
				// path has finished this recording yet. The limit handler sets it to 1 and a
				// normal release sets it to 2, so only one of them sends.
				recLen=60;
				threadOk=0;

				mTimerRecord = new Timer();
				mTimerRecord.schedule(new MyTask(), 1000, 1000);

				break;
			case MotionEvent.ACTION_UP:
				mRightImage.setClickable(true);
				mLeftImage.setClickable(true);
				mImageVoice.setClickable(true);
				mImageEmoji.setClickable(true);
				mImageAdd.setClickable(true);
				mImageSend.setClickable(true);
				mEditInput.setClickable(true);
				
				mBoolGroupChatActionVoice=false;
				mRelativeLayoutVoice.setVisibility(View.GONE);
				
				// Nothing is sent if the 60-second limit has already fired. In that case the
				// handler has sent the clip and set threadOk to 1.
				if(recLen>0&&threadOk==0) {
					threadOk=2;
					//停止录音、结束时间、返回时间
					mActionUpTime=System.currentTimeMillis();
					//停止音量显示
					if (null != thread) {
						thread.exit();
						thread = null;
					}
					if(mTimerRecord != null){
						mTimerRecord.cancel();
					}
					// Holds shorter than 1500 ms are discarded. The .amr file created on
					// ACTION_DOWN stays on disk.
					if(mActionUpTime-mActionDownTime<1500){
						killMediaRecorder();//销毁录音
						ToastUtils.getToast(mContext, "说话时间太短", Toast.LENGTH_SHORT).show();
						
					}else{
						// The duration is the whole number of seconds. For example, a hold of 3700
						// ms gives 3.
						mVoiceTimeLength=(int) ((mActionUpTime-mActionDownTime)/1000);
						Log.v(TAG, "获取时间==="+mVoiceTimeLength);
						
						//把相关信息放到回调中(内容，时间，id)，上传，然后刷新
						killMediaRecorder();
						// The recorder is stopped before the local row is written and the file is
						// uploaded, so the file is complete when it is sent.
						setVoiceMessageChatBean(voiceFile.toString(),mVoiceTimeLength);
						int dbID=GXApplication.mDbUtils.getGroupChatContentId();
						
						mGroupChatAdapter = new GroupChatAdapter(mContext, mArrChat, dyNew);
						mListView.setAdapter(mGroupChatAdapter);
						mGroupChatAdapter.notifyDataSetChanged();
						
						List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
						NameValuePair paramValuePair_upfile = new BasicNameValuePair("file",voiceFile.toString());
						dataMapfile.add(paramValuePair_upfile);
						
						sendChatVoiceOrPicMessage(dataMapfile,mVoiceTimeLength,dbID);
					}
					if (voiceFile != null) {
						if (voiceFile.exists()) {
							// 判断是否正在录音，是则停止录音
							killMediaRecorder();
						}
					}
				}
				break;
			// A cancelled gesture stops the amplitude thread, the recorder and the timer, and
			// sends nothing.
			case MotionEvent.ACTION_CANCEL:
				mRightImage.setClickable(true);
				mLeftImage.setClickable(true);
				mImageVoice.setClickable(true);
				mImageEmoji.setClickable(true);
				mImageAdd.setClickable(true);
				mImageSend.setClickable(true);
				mEditInput.setClickable(true);
				
				mBoolGroupChatActionVoice=false;
				if (null != thread) {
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
			// Returns false on every action and never consumes the gesture.
			return false;
		}
	}
	/**
	 * 注册群聊新消息广播
	 * */
	private void registBroadCastReceiver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.eltetec.group.push.message");
		
		// The receiver object is created once and reused. onDestroy unregisters the same instance.
		if(mGroupChatMsgBroadcastReciver==null){
			mGroupChatMsgBroadcastReciver=new GroupChatMsgBroadcastReciver();
		}
		registerReceiver(mGroupChatMsgBroadcastReciver, intentFilter);
	}
	
	class GroupChatMsgBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action=intent.getAction();
			Log.v(TAG, "接收到广播action-----"+action);
			
			if(action.equals("com.eltetec.group.push.message")){
				
				Log.v(TAG, "当前群聊天有新的消息---mOtherUId-"+mOtherUId);
				// A push for this group asks for type 40 content, meaning the messages after
				// mLastReadTime. GetChatGroupContentCallBack appends them.
				getChatGroupContent(40,0,0,mLastReadTime);
			}
		}
		
	}
	
	//本地发送语音
	private int mVoiceTimeLength=0;
	private long mActionDownTime=0,mActionUpTime=0;
	/**
	 * Polls the recorder's peak amplitude on a worker thread and passes a decibel-like value to
	 * mHandle as message 13, which updates the volume icon on the main thread.
	 */
	private class ObtainDecibelThread extends Thread {

		/**
		 * volatile lets a call to exit() from the main thread stop the loop at its next check.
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
				// Checked again after the 200 ms sleep, so a thread stopped while sleeping posts
				// nothing more.
				if (!running) {
					break;
				}
				if (mRecorder != null) {
					// Stays at 10 if getMaxAmplitude throws, and 10*log10(10) then gives a volume
					// of 10.
					int amplitude=10;

					try {
						amplitude = mRecorder.getMaxAmplitude();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Zero is skipped because log(0) is negative infinity. The value is
					// 10·log10(amplitude); for example, 1000 gives 30.
					if (amplitude != 0) {
						volume=(int) (10*Math.log(amplitude)/Math.log(10));
						Message msg = new Message();
						msg.what = 13;
						msg.obj = volume;
						mHandle.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Runs on the Timer thread once a second. When recLen reaches 0 after 60 ticks, it posts
	 * message 14. It keeps posting on each later tick until the handler cancels the timer.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			// 判断是否到60秒
			recLen--;
			if (recLen <= 0) {
				mHandle.sendEmptyMessage(14);
			}
		}
	}
	
	private int mTotalProgress;// 总的声音分贝值
	private int volume = 0;// 音量
	private ObtainDecibelThread thread = null;// 线程
	private int recLen = 60;// 60秒
	private int threadOk = 0;// 线程是否执行


	/**
	 * Runs on the main thread. Message 13 updates the volume icon, 14 enforces the 60-second
	 * limit, and 31 sends the full-length clip.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 13:// 音量分贝值
					// 更新界面上音量分贝值显示
				int vol = (int) msg.obj;
				// Volume is mapped onto eight icons by band: 20 or less, then up to 30, 33, 36,
				// 40, 43, 46, and above 46. For example, a volume of 35 shows icon 3.
				if (vol <= 20) {
					mImageSpeak.setImageResource(R.drawable.chat_icon_volume_0);
				} else if (20 < vol && vol <= 30) {
					mImageSpeak
							.setImageResource(R.drawable.chat_icon_volume_1);
				} else if (30 < vol && vol <= 33) {
					mImageSpeak
							.setImageResource(R.drawable.chat_icon_volume_2);
				} else if (33 < vol && vol <= 36) {
					mImageSpeak
							.setImageResource(R.drawable.chat_icon_volume_3);
				} else if (36 < vol && vol <= 40) {
					mImageSpeak
							.setImageResource(R.drawable.chat_icon_volume_4);
				} else if (40 < vol && vol <= 43) {
					mImageSpeak
							.setImageResource(R.drawable.chat_icon_volume_5);
				} else if (43 < vol && vol <= 46) {
					mImageSpeak
							.setImageResource(R.drawable.chat_icon_volume_6);
				} else if (46 < vol) {
					mImageSpeak
							.setImageResource(R.drawable.chat_icon_volume_7);
				}
				break;
			case 14:
				mTimerRecord.cancel();
				mTimerRecord = null;
				// The check on threadOk makes the limit path run at most once, and not after the
				// user has already released the button. Setting it to 1 also makes the next
				// ACTION_UP skip sending.
				if(threadOk==0){
					threadOk=1;
					
					mRelativeLayoutVoice.setVisibility(View.GONE);
					ToastUtils.getToast(mContext, "录音长度已达上限", Toast.LENGTH_SHORT).show();
					
					// 判断是否正在录音，是则停止录音
					killMediaRecorder();
					
					if (null != thread) {
						thread.exit();
						thread = null;
					}
					
					mHandle.sendEmptyMessage(31);
				}
				break;
			// Records and uploads the clip with a fixed length of 60 seconds, the limit that
			// triggered this message.
			case 31:// 上传服务器
					// 获取到之后，做相关发布的工作，相关数据第一时间放到内存中，然后放到数据库中
				
					setVoiceMessageChatBean(voiceFile.toString(),60);

					// 获取信息的ID，载入到arrChatMsg的bean中，便于消息重发
					int dbID = GXApplication.mDbUtils.getGroupChatContentId();

					mGroupChatAdapter = new GroupChatAdapter(mContext, mArrChat, dyNew);
					mListView.setAdapter(mGroupChatAdapter);
					mGroupChatAdapter.notifyDataSetChanged();

					// 接收语言
					List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
					NameValuePair paramValuePair_upfile = new BasicNameValuePair("file", voiceFile.toString());
					dataMapfile.add(paramValuePair_upfile);

					//上传语言
					sendChatVoiceOrPicMessage(dataMapfile, 60.0f, dbID);

				break;
			}
		}
	};
//录音
	protected void initMediaRecorder(String path){
		
		// MediaRecorder needs this order of calls: source, then format, then encoder, then output
		// file, then prepare, and only then start. The AMR_NB format matches the .amr file name.
		mRecorder = new MediaRecorder();// new出MediaRecorder对象
		
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		// 设置MediaRecorder录音格式
		
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 设置MediaRecorder录音编码
		
		mRecorder.setOutputFile(path);
		
		try {
			mRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Must follow initMediaRecorder. If prepare failed there, start is called on an unprepared
	 * recorder.
	 */
	protected void startRecorder() {
		mRecorder.start();
	}

	protected void createVoicePath(){
		
		// Each clip gets a millisecond-stamped .amr name under FileUtils.SD_VOICE_PATH. The folder
		// is created first if needed.
		mVoiceName=FileUtils.SD_VOICE_PATH+System.currentTimeMillis()+".amr";
		
		Log.v(TAG, "mVoiceName======"+mVoiceName);
		
		File file=new File(FileUtils.SD_VOICE_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		File file2=new File(mVoiceName);
		if(!file2.exists()){
			try {
				file2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// voiceFile is shared with the release handler and message 31, which both upload this same
		// file.
		voiceFile=file2;
		Log.v(TAG, "voiceFile======"+voiceFile);
	}

	/**
	 * Safe to call many times, because it does nothing once mRecorder is null.
	 */
	protected void killMediaRecorder() {
		if (mRecorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
				// for example on a very short press. It is caught so that release still runs.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}
	
	
	/**
	 * 获取群聊之间的数据
	 * */
	private void getGroupChatObj(){
		
		Log.v(TAG, "mObjID====="+mObjID);
		Log.v(TAG, "mObjType===="+mObjType);
		
		GetChatGroupObjAT objTask=new GetChatGroupObjAT(mContext, mObjID, mObjType);
		objTask.setmGetChatGroupObjListener(new GetGroupObjCallBack());
		objTask.execute("");
	}

	/**
	 * On "200" with content, the parsed object becomes dyNew for later adapters. Any other code
	 * marks the group as gone: the deleted panel is shown, the list is hidden, and the group's
	 * conversation-list row is removed.
	 */
	class GetGroupObjCallBack implements GetChatGroupObjAT.GetChatGroupObjListener{

		@Override
		public void postGetChatGroupObjListener(JSONObject result) {
			
			Log.v(TAG, "result==获取群聊的求助信息===="+result);
			
			if (result != null && result.has("resultCode")) {
				try {
					
					if ((result.getString("resultCode")).equals("200")&&result.has("content")) {
						
						ResponseDo<DynamicContentNew> responseDynamic;
						responseDynamic = JsonUtils.getResult(result.toString(),DynamicContentNew.class);
						if (responseDynamic.getResult() != null) {
							
							dyNew=responseDynamic.getResult();
							
							Log.v(TAG, "dyNew.getObjSummary()===="+dyNew.getObjSummary());
							Log.v(TAG, "dyNew.getObjTitle()======"+dyNew.getObjTitle());
						}
					}else{
						
						if(mLinearDelete.getVisibility()!=View.VISIBLE){
							
							Log.v(TAG, "删除----------11--------delete----");
							mLinearDelete.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							mMiddleText.setText("");
							mRightImage.setClickable(false);
						}
						
						GXApplication.mDbUtils.deleteSingleMsgGroupChatList(mObjID, mObjType);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	/**
	 * 获取群聊会话信息
	 * */
	
	private void getChatGroupInfo(){
		
		GetChatGroupInfoAT getChatGroupInfoAT=new GetChatGroupInfoAT(mContext,mObjID,mObjType);
		getChatGroupInfoAT.setmGetChatGroupInfoListener(new GetChatGroupInfoCallBack());
		getChatGroupInfoAT.execute("");
	}
	
	class GetChatGroupInfoCallBack implements GetChatGroupInfoAT.GetChatGroupInfoListener{

		@Override
		public void postGetChatGroupInfoListener(JSONObject result) {
			Log.v(TAG, "result=获取群聊信息昵称==="+result);
			
			if (result != null&& result.has("resultCode")) {
				try {
					// Only a "200" with content enables the sending controls that initViewListener
					// disabled.
					if ((result.getString("resultCode")).equals("200")&&result.has("content")) {
						Log.v(TAG, "1099----------请求成功---------");
						
						//获取到信息之后可以点击右上角的图片
						mRightImage.setClickable(true);
						mImageVoice.setClickable(true);
						mImageEmoji.setClickable(true);
						mImageAdd.setClickable(true);
						mImageSend.setClickable(true);
						mEditInput.setClickable(true);
						
						JSONObject jsContent=result.getJSONObject("content");
						int delFlag=jsContent.getInt("delFlag");
						// A delFlag of 1 means the group was removed. The screen shows the deleted
						// panel and removes the conversation-list row for the objID and objType in
						// the response.
						if(delFlag==1){
							mLinearDelete.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							mMiddleText.setText("");
							//不能删除
							mRightImage.setClickable(false);
							
							int objID=jsContent.getInt("objID");
							int objType=jsContent.getInt("objType");
							
							GXApplication.mDbUtils.deleteSingleMsgGroupChatList(objID,objType);
						}else{
							
							mStrMiddleTitle=jsContent.getString("groupName").toString();
							mGroupChatMember=jsContent.getInt("memberCount");
							
							// The title shows the group name and its member count, for example
							// "name(8人 )".
							mMiddleText.setText(mStrMiddleTitle+"("+mGroupChatMember+"人 )");
							mGroupChatID=jsContent.getInt("chatGroupID");
							
							// mOtherUId is passed to ChatActivity when the user goes back from a
							// screen opened from there.
							mOtherUId=jsContent.getInt("userID");
						}
					}else{
						
						if(mLinearDelete.getVisibility()!=View.VISIBLE){
							
							Log.v(TAG, "删除----------11--------delete----");
							mLinearDelete.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							mMiddleText.setText("");
							mRightImage.setClickable(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	/**
	 * Merges a content response into mArrChat, and timeType chooses how. Type 10 (first load)
	 * fills the list up to ten rows from the DB, type 20 prepends a missing range, and type 40
	 * appends new messages. An empty response falls back to the DB.
	 */
	class GetChatGroupContentCallBack implements ChatGroupGetContentAT.GetChatGroupContentListener{

		@Override
		public void postGetChatGroupContentListener(JSONObject result,int timeType) {
			Log.v(TAG, "result=获取群聊天的内容=1128==timeType====="+timeType+"==="+result);
			
			//取消下拉刷新
			onLoad();
			
			if(result!=null&&result.has("resultCode")){
				try {
					if(result.getString("resultCode").equals("200")&&result.has("contentList")){
						
						int count=result.getJSONArray("contentList").length();
						
						// Whenever the response carries lastReadTime it is saved, so the next
						// type-40 request asks only for later messages.
						if(result.has("lastReadTime")){
							mLastReadTime=result.getLong("lastReadTime");
						}
						
						if(count>0){
							
							// Unread messages come with a cacheTime. That time is stored as a gap
							// marker, a row with messageID -1, which onRefresh later finds and
							// fills through type 20.
							if(result.has("noReadCount")&&result.getInt("noReadCount")>0){
								
								if(result.has("cacheTime")){
									//记录最早的时间
									long TempCacheTime=result.getLong("cacheTime");
									GXApplication.mDbUtils.insertLostSign(TempCacheTime,mObjID, mObjType);
								}
							}
							
							// For types other than 10, the rows are saved before the branching.
							// Type 10 saves them only after reading the DB below.
							if(timeType!=10&&result.has("contentList")){
								 //当点击历史数据的时候把数据保存到数据库，打开群聊页面的时候，无新的数据，可以从数据库调取数据
								GXApplication.mDbUtils.insertChatGroupJSONArrContent(result.getJSONArray("contentList"), 0);
							}
							
							if(timeType==10){
								Log.v(TAG, "timeType=========================="+timeType);
								
								ArrayList<ChatGroupBean> arrChatTemp=new ArrayList<ChatGroupBean>();
								
								//获取服务端的数据(groupID在服务端是否缓存)
								ResponseDo<ChatGroupBean[]> chatDo;
								
								//需从数据库补足的条数
								int countR=10-result.getJSONArray("contentList").length();
								
								ArrayList<ChatGroupBean> tempArrChat;
								// The DB is read before the server rows are inserted, so the rows
								// that make up the total of 10 do not include this response. For
								// example, 4 server rows leave room for 6 stored ones.
								tempArrChat=GXApplication.mDbUtils.getDBChatGroupLimitNContentTypeTen(GXApplication.mAppUserId, mObjID, mObjType, 
										countR);
								
								//获取服务端数据后把数据放到数据库中
								GXApplication.mDbUtils.insertChatGroupJSONArrContent(result.getJSONArray("contentList"), 0);
								
								try {
									chatDo=JsonUtils.getChatResult(result.toString(),
											ChatGroupBean[].class);
									if (chatDo.getResult() != null) {
										
										if(mArrChat==null){
											mArrChat=new ArrayList<ChatGroupBean>();
										}
										
										// Every server row is marked as direction 21. Each is
										// inserted at index 0, so arrChatTemp holds them in the
										// reverse of the response order.
										for(ChatGroupBean chatGroupDo:chatDo.getResult()){
											chatGroupDo.setDirection(21);
											
											arrChatTemp.add(0, chatGroupDo);
										}
								
										if(arrChatTemp!=null&&arrChatTemp.size()>0){
											mArrChat.addAll(arrChatTemp);
										}
										if(tempArrChat!=null&&tempArrChat.size()>0){
											//数据库中的数据放到前面
											mArrChat.addAll(0,tempArrChat);
										}
										
										if(mArrChat!=null){
											
											// Markers whose cacheTime equals their createTime are
											// removed from the shown list. The index is stepped
											// back after each removal so no entry is skipped.
											for(int i=0;i<mArrChat.size();i++){
												if(mArrChat.get(i).getMessageID()==-1&&mArrChat.get(i).getCacheTime()>0){
													if(mArrChat.get(i).getCacheTime()==mArrChat.get(i).getCreateTime()){
														mArrChat.remove(i);
														i--;
													}
												}
											}
										}
										//刷新数据
										mGroupChatAdapter=new GroupChatAdapter(mContext, mArrChat, dyNew);
										mListView.setAdapter(mGroupChatAdapter);
										mGroupChatAdapter.notifyDataSetChanged();
										//把数据定位到底部
										mListView.setSelection(mGroupChatAdapter.getCount());
										
										// The conversation-list summary takes the newest entry,
										// the last one in mArrChat, with its own time and type.
										ChatGroupBean groupBean=mArrChat.get(mArrChat.size()-1);
										insertOtherMsgChatList(groupBean.getContent(), groupBean.getCreateTime(), 20, groupBean.getContentType());
										return;
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
				
							}else if(timeType==20){
								Log.v(TAG, "timeType=========================="+timeType);
								
								// The gap being filled is the one onRefresh recorded in cacheTime,
								// so that marker is deleted from the DB.
								if(cacheTime>0){
									//删除标记
									GXApplication.mDbUtils.deleteLostSign(mObjID, mObjType, cacheTime);
								}
								
								ArrayList<ChatGroupBean> arrChatTemp=new ArrayList<ChatGroupBean>();
								//获取服务端的数据(groupID在服务端是否缓存)
								ResponseDo<ChatGroupBean[]> chatDo;
									
								try {
									chatDo=JsonUtils.getChatResult(result.toString(),
											ChatGroupBean[].class);
									if (chatDo.getResult() != null) {
											
										if(mArrChat==null){
											mArrChat=new ArrayList<ChatGroupBean>();
										}
									
										for(ChatGroupBean chatGroupDo:chatDo.getResult()){
											chatGroupDo.setDirection(21);
												
											arrChatTemp.add(0, chatGroupDo);
										}
									
										// The list size before prepending is the selection target
										// whenever the list was non-empty. An empty list scrolls
										// to the bottom instead.
										int size=0;
										if(mArrChat.size()>0){
											size=mArrChat.size();
										}
									
										// This uses the existing adapter, which already holds
										// mArrChat, and only notifies it.
										if(arrChatTemp!=null){
											mArrChat.addAll(0,arrChatTemp);
											mGroupChatAdapter.notifyDataSetChanged();
											
											Log.v(TAG, "size======--- "+size);
									
											if(size>0){
												mListView.setSelection(size);
												return;
											}
											//把数据定位到底部
											mListView.setSelection(mGroupChatAdapter.getCount());
										}	
										
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
				
							}else if(timeType==30){
								Log.v(TAG, "timeType=========================="+timeType);
							}else if(timeType==40){
								Log.v(TAG, "timeType=========================="+timeType);
								
								// Read without a has check. If lastReadTime is missing, the
								// resulting JSONException is handled by the outer catch.
								mLastReadTime=result.getLong("lastReadTime");
								//获取服务端的数据(groupID在服务端是否缓存)
								
								ArrayList<ChatGroupBean> arrChatTemp=new ArrayList<ChatGroupBean>();
								ResponseDo<ChatGroupBean[]> chatDo;
								
								
								try {
									chatDo=JsonUtils.getChatResult(result.toString(),
											ChatGroupBean[].class);
									if (chatDo.getResult() != null) {
										if(mArrChat==null){
											mArrChat=new ArrayList<ChatGroupBean>();
										}
										
										for(ChatGroupBean chatGroupDo:chatDo.getResult()){
											chatGroupDo.setDirection(21);
											
											arrChatTemp.add(0, chatGroupDo);
										}
										
										if(arrChatTemp!=null){
											
											// New messages go to the end of the list, after the
											// entries already shown.
											mArrChat.addAll(arrChatTemp);
											//刷新数据
											mGroupChatAdapter=new GroupChatAdapter(mContext, mArrChat, dyNew);
											mListView.setAdapter(mGroupChatAdapter);
											mGroupChatAdapter.notifyDataSetChanged();
											//把数据定位到底部
											mListView.setSelection(mGroupChatAdapter.getCount());
											
											ChatGroupBean groupBean=mArrChat.get(mArrChat.size()-1);
											insertOtherMsgChatList(groupBean.getContent(), groupBean.getCreateTime(), 20, groupBean.getContentType());
										}
										return;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}else{
							//服务端没有未读的消息数据，则都为从数据库中取数据
							Log.v(TAG, "服务端没有未读的数据");
							
							// An empty response still closes the gap that onRefresh asked about.
							if(cacheTime>0){//没有未读消息时删除丢失标记
								GXApplication.mDbUtils.deleteLostSign(mObjID, mObjType, cacheTime);
							}
							
							
							if(mArrChat!=null&&mArrChat.size()!=0){
								
								if(mArrChat==null||mArrChat.size()<=0){
									
									long refreshTime=mArrChat.get(0).getCreateTime();
									ArrayList<ChatGroupBean> arrChatTemp=new ArrayList<ChatGroupBean>();
									int i=1;
									
									arrChatTemp=GXApplication.mDbUtils.getDBChatGroupContent(GXApplication.mAppUserId, mObjID, mObjType,refreshTime);
									if(arrChatTemp!=null&&arrChatTemp.size()>0){
										
										mArrChat.addAll(0, arrChatTemp);
										i=arrChatTemp.size()+1;
									}
									
									mGroupChatAdapter=new GroupChatAdapter(mContext, mArrChat, dyNew);
									mListView.setAdapter(mGroupChatAdapter);
									mGroupChatAdapter.notifyDataSetChanged();
									mListView.setSelection(i);
									
								}
							}else{
								//本地内存中没有数据，从数据库中取
								Log.v(TAG, "----------1268----------------");
								
								// With nothing in memory, the stored history is loaded, gap
								// markers are removed, and the list is shown scrolled to the
								// bottom.
								getDataFromDB();
								if(mArrChat!=null){
									for(int i=0;i<mArrChat.size();i++){
										if(mArrChat.get(i).getMessageID()==-1&&mArrChat.get(i).getCacheTime()>0){
											if(mArrChat.get(i).getCacheTime()==mArrChat.get(i).getCreateTime()){
												mArrChat.remove(i);
												i--;
											}
										}
									}
								}
								setChatAdapter();
							}
						}
						
					}else{
						//listView完成
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//listView完成
					onLoad();
				}
			}
		}
	}
	
	/**
	 * 获取群聊服务端数据
	 * */
	private void getChatGroupContent(int timeType,long startTime,long endTime,long lastReadTime){
		
		// The three string arguments are startTime, endTime and lastReadTime, in that order. Type
		// 10 and type 40 pass zeros for the first two.
		ChatGroupGetContentAT chatGroupGetContentAT=new ChatGroupGetContentAT(mContext, mObjID, mObjType, timeType);
		chatGroupGetContentAT.setmGetChatGroupContentListener(new GetChatGroupContentCallBack());
		// The callback is created fresh for each request and receives the timeType back, which
		// selects its merge branch.
		chatGroupGetContentAT.execute(startTime+"",endTime+"",lastReadTime+"");
	}
	
	/**
	 * 推送数据回调
	 * */
	class GetChatPushMsgListener implements GetPersonalChatMessageTask.GetPersonalChatMessage{

		/**
		 * Handles a direct message fetch. Entries whose objID differs from mObjID are marked
		 * direction 21, and voice entries among them are marked as unread. Entries with the same
		 * objID are marked direction 20. Only entries matching both mObjID and mObjType are
		 * appended.
		 */
		@Override
		public void GetPersonalChatMessageListener(JSONObject result) {
			
			Log.v(TAG, "result--推送接收到之后收到的服务器信息----"+result);
			
			if (result != null) {

				try {
					if(result.getInt("resultCode")==200){
						
						ResponseDo<ChatGroupBean[]> chatDo; 
						chatDo = JsonUtils.getResult(result.toString(),ChatGroupBean[].class);
						
						if (chatDo.getResult() != null) {
							if(mArrChat==null){
								mArrChat=new ArrayList<ChatGroupBean>();
							}
							
							for(ChatGroupBean chatGroupBean:chatDo.getResult()){
								//添加判断数据
								if(chatGroupBean.getObjID()!=mObjID){
									chatGroupBean.setDirection(21);
									
									if(chatGroupBean.getContentType()==30){
										chatGroupBean.setIsReadVoice(0);
									}
								}else{
									chatGroupBean.setDirection(20);
								}
								
								if(chatGroupBean.getObjID()==mObjID&&chatGroupBean.getObjType()==mObjType){
									mArrChat.add(chatGroupBean);
								}
							}
							
							// The whole mArrChat is written to the DB, not only the entries just
							// added.
							GXApplication.mDbUtils.insertChatGroupContentArr(mArrChat);
						}
						
						mGroupChatAdapter=new GroupChatAdapter(mContext, mArrChat, dyNew);
						mListView.setAdapter(mGroupChatAdapter);
						mGroupChatAdapter.notifyDataSetChanged();
						//把数据定位到底部
						mListView.setSelection(mArrChat.size());
					}else{
						ToastUtils.getToast(mContext, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 监听EditText输入事件
	 * */
	class ChatMsgTextChangeListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			Log.v(TAG, "s==="+s);
			// The send icon shows while the input holds text, and the add icon shows when it is
			// empty.
			if(!StringUtil.isNull(s.toString())){
				
				if(!mImageSend.isShown()){
					mImageSend.setVisibility(View.VISIBLE);
					mImageAdd.setVisibility(View.GONE);
				}
				
			}else{
				mImageSend.setVisibility(View.GONE);
				mImageAdd.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
	}
	
	/**
	 * 发送文字回调
	 * */
	class SendChatGroupTextMsgListener implements ChatGroupTextMessageTask.SendChatGroupTextMessageCallBack{

		/**
		 * The image URL that was sent, if any. It becomes the confirmed entry's picAddress.
		 */
		String imgPath="";
		
		public SendChatGroupTextMsgListener(String path){
			this.imgPath=path;
			
		}
		@Override
		public void postSendChatGroupTextMessageExec(JSONObject result,int dbId) {
			
			Log.v(TAG, "---群聊----result-----"+result);
			
			if(result!=null&&result.has("resultCode")){
				try {
					if(result.getString("resultCode").equals("200")){
						
						// A "200" without content changes nothing, and the entry keeps its
						// provisional dbId.
						if(result.has("content")){
							
							//删除数据库中的数据
							GXApplication.mDbUtils.deleteGroupChatSingle(dbId);
							
							Log.v(TAG, "开始数据插入");
							// The provisional row for dbId has just been deleted, and this server
							// copy takes its place in the DB.
							JSONObject jsContent=result.getJSONObject("content");
							
							//插入数据库并显示
							GXApplication.mDbUtils.insertChatGroupContent(jsContent,0);
							
							//替换内存中的数据
							for(int i=0;i<mArrChat.size();i++){
								
								Log.v(TAG, "DBID____"+mArrChat.get(i).getDbId());
								
								// Only entries whose dbId is positive and equal to the callback's
								// are updated. Resetting dbId to 0 makes sure a later callback
								// cannot match the same entry again.
								if(mArrChat.get(i).getDbId()>0&&dbId==mArrChat.get(i).getDbId()){
									
									mArrChat.get(i).setDbId(0);
									mArrChat.get(i).setCreateTime(jsContent.getLong("createTime"));
									mArrChat.get(i).setMessageID(jsContent.getInt("chatID"));
									mArrChat.get(i).setmBoolSendSuccess(true);
									mArrChat.get(i).setPicAddress(imgPath);
								}
							}
							
							mGroupChatAdapter.notifyDataSetChanged();
							//把数据定位到底部
							mListView.setSelection(mGroupChatAdapter.getCount());
							
							// After each confirmed send, messages newer than mLastReadTime are
							// requested, so replies that came in meanwhile appear.
							getChatGroupContent(40,0,0,mLastReadTime);
							return;
						}
					}else{
						
						// Any non-"200" result is taken to mean the group is no longer available,
						// and the screen switches to the deleted panel.
						closeSoftKeyboard(mEditInput);
						
						if(mLinearDelete.getVisibility()!=View.VISIBLE){
							
							Log.v(TAG, "删除----------11--------delete----");
							mLinearDelete.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							mMiddleText.setText("");
							mRightImage.setClickable(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
		}
		
	}
	
	
	/**
	 * 监听返回键，判断是直接退出群聊还是跳转到
	 * 
	 * */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// When opened from ChatActivity, back reopens that screen with this conversation's ids
			// and profile fields. In every case this screen finishes and the key is consumed.
			if (mFromClass.equals("ChatActivity")) {
				
				ElteTecActivityManager.hasActivity(ChatActivity.class);
				
				Intent intent = new Intent(mContext,ChatActivity.class);
				
				intent.putExtra("otherUid", mOtherUId);
				intent.putExtra("nickName", mNickName);
				intent.putExtra("goodLabContent", mGoodLabel);
				intent.putExtra("IconUrl", mIconUrl);
				intent.putExtra("objID", mObjID);
				intent.putExtra("objType", mObjType);
				
				mContext.startActivity(intent);
			} 
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause()");
		
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
		
		MediaManager.resume();
		
		// Leaving the screen in the middle of a recording frees the recorder.
		killMediaRecorder();
	}
	
	protected void onStop() {
		super.onStop();
		// Clears the reference that onResume set, so the application no longer points at a screen
		// that is not visible.
		GXApplication.mAppGroupChatActivity=null;
		
		killMediaRecorder();
		
		// The adapter may be playing audio, and it is told to stop when the screen is no longer
		// visible.
		if(mGroupChatAdapter!=null){
			mGroupChatAdapter.killMediaPlay();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MediaManager.release();
		
		// Unregisters the receiver instance that registBroadCastReceiver registered in onCreate.
		unregisterReceiver(mGroupChatMsgBroadcastReciver);
	}
	
	/**
	 * 用户主动长按结束 录音按钮监听接口
	 * 
	 * */
	class AudioRecordFinishListener implements AudioRecorderButton.AudioFinishRecorderListener {

		/**
		 * Takes a finished clip from AudioRecorderButton. It stores the clip as a local voice
		 * message, then reads its id, redraws the list, and uploads the file with that id so the
		 * later send can replace the row.
		 */
		@Override
		public void onFinish(float seconds, String filePath) {
			Log.v(TAG, "seconds---"+seconds+"----filePath=="+filePath);
			
			//把相关信息放到回调中(内容，时间，id)，上传，然后刷新
			setVoiceMessageChatBean(filePath,seconds);
			
			//获取信息的ID，载入到arrChatMsg的bean中，便于消息重发
			int dbID=GXApplication.mDbUtils.getGroupChatContentId();
			
			mGroupChatAdapter = new GroupChatAdapter(mContext, mArrChat,dyNew);
			mListView.setAdapter(mGroupChatAdapter);
			mGroupChatAdapter.notifyDataSetChanged();
			
			//接收语音文件
			List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
			NameValuePair paramValuePair_upfile = new BasicNameValuePair("file",filePath);
			dataMapfile.add(paramValuePair_upfile);

			sendChatVoiceOrPicMessage(dataMapfile,seconds,dbID);
		}

	}

}
