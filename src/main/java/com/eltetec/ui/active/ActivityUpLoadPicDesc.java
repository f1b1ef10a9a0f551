/*
 * Lets the user write a description for each picture picked for an activity, then uploads them
 * all. onCreate takes the picture list, the activity ID and any saved descriptions (image ID to
 * text) from the intent. ImageListAdapter shows one row per picture and keeps each item's desc and
 * descList in step with its EditText. The title's upload button checks every description, then
 * uploads each picture file (code 72) and saves each returned server path with its description
 * (code 6012); the screen closes once every picture is saved, and any failure stops the progress
 * dialog and shows the server message.
 */
package com.eltetec.ui.active;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.active.view.upload.BitmapCache;
import com.eltetec.ui.active.view.upload.ImageItem;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.ListHeightUtils;
import com.eltetec.utils.comm.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityUpLoadPicDesc extends ActivityProgressBase implements
									View.OnClickListener{

	LinearLayout footor;	
	ListView listview;
	

	/**
	 * After onCreate this is the same list as dataList, because the adapter's constructor stores
	 * the list it is given into dataList.
	 */
	List<ImageItem> imageSelectedList = null;
	List<ImageItem> dataList;
	
	/**
	 * Maps image ID to trimmed description; shared with the adapter and passed on to
	 * ActivityUpLoadPic so typed text is kept when going back to pick more pictures.
	 */
	private HashMap<String,String> descList = null;
	/**
	 * Holds the description of the picture being uploaded; the loop in onClick overwrites it for
	 * each picture.
	 */
	private String picDesc = "";
	private int activeID = -1;
	private final static int upload_pic = 1;
	/**
	 * Counts code-6012 successes in one upload round; compared with dataList.size() to know when
	 * all pictures are saved.
	 */
	private int savedCount = 0;

	@Override
	protected void onDestroy() {
		HttpDataEngine.getInstance().removeCallBack(callbackListener);  // 移除回调函数
		super.onDestroy();
	}
	//-----收到上传图片回调-------
  	 private PtlCallBack callbackListener = new PtlCallBack() {    
		@Override
		public void onSuccess(int transID, Object message, Object userContext,Object item) {
			if (userContext == null)
				return;
			String usercontext = (String) userContext;
			JSONObject jsonObject = (JSONObject)message;
			// Non-200 or empty replies take the error path, so the dialog is stopped and a toast
			// shown.
			if (message == null || JsonResult.getHttpCode(jsonObject)!=200 ){
				onError(transID, message, userContext, item);
				return;
			}
	    	if(usercontext.equals(TAG + 72)){
	    		dismissLoading();
	        	try{	       
		  			// A missing "content" key throws JSONException, which the catch prints, and no
		  			// description is saved for that picture.
		  			if (jsonObject.getString("content")==null ) {
 						return;
					}
 
 	        	String mPicPath = jsonObject.getString("content");
 	        	// The description comes from the item argument of this response, not from the
 	        	// picDesc field that the loop in onClick keeps overwriting.
 	        	getUploadPicContent(mPicPath,item.toString()); 
 			    	}catch (Exception e) {
 			    		e.printStackTrace();
 			    	}	    			
            	}
	    	else if(usercontext.equals(TAG + 6012)){
                dismissLoading();
	        	try{	        		
	        	savedCount++;
	        	// With 3 pictures, the third save success makes savedCount 3, which closes the
	        	// dialog and the screen; a failure in between leaves the count short, so the
	        	// screen stays open.
	        	if(savedCount == dataList.size()){
	        		stopProgressDialog();
	        		savedCount=0;
	        		finish();
					}
			    	}catch (Exception e) {
			    		e.printStackTrace();
	        	} 			
	    	  }return;
	    }

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext == null)
				return;
			String usercontext = (String) userContext;
			// Both request kinds fail the same way: the one dialog is stopped even if other
			// uploads of the same round were sent.
			if(usercontext.equals(TAG + 72)||
				usercontext.equals(TAG + 6012)){
				dismissLoading();
				stopProgressDialog();
				try {
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject),
							JsonResult.getHttpCode(jsonObject),
							2).show();
				} catch (Exception e) {
				}
			}

			}
		};
	
  //--------------------声明处理消息的Handle-------------
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what){ 
    		case upload_pic:{   			
    			Object obj=msg.obj;
    			break;}
				}
		
		}
};
    
	private void sendMsg(int what, Object obj) {
	     Message msg = new Message();
	     msg.obj = obj;
	     msg.what = what;
	     mHandler.sendMessage(msg);
	  }

	  
	ViewTitle viewTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_active_upload_pic_desc);
		if(imageSelectedList==null){
			imageSelectedList = new ArrayList<ImageItem>();
		}
		if(descList==null){
			descList = new HashMap<String, String>();
		}
		descList.clear();
		imageSelectedList.clear();
		// The intent's list replaces the one just created, so it is null when no "imagelist" extra
		// is sent; getCount then reports 0.
		imageSelectedList = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
		activeID = getIntent().getIntExtra("activeID", -1);
		// Saved descriptions come back from ActivityUpLoadPic through this extra; without it the
		// map stays empty.
		if((HashMap<String, String>)getIntent().getSerializableExtra("descList")!=null){
			descList=(HashMap<String, String>)getIntent().getSerializableExtra("descList");
		}
		initView();
		listview.setDivider(null);
		initTitle();
	}

	private void initTitle() {
    	if (getBaseTitle() instanceof ViewTitle){
    		viewTitle = (ViewTitle)getBaseTitle();
    	}
    		// Precondition: the base title is a ViewTitle; the right button sends its clicks to
    		// onClick in this class.
    		viewTitle.setBaseTitleText(R.string.title_upload_photo)
    				 .setBaseTitleRightBtn(View.VISIBLE)
    				 .setBaseTitleRightBtnText(R.string.photo_upload, this);
	}
	
  private void initView() {
	  listview = (ListView)findViewById(R.id.listview_pic_desc);		
      listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
      adapter = new ImageListAdapter(this, imageSelectedList, descList);
      listview.setAdapter(adapter);	
      ListHeightUtils.setListViewHeightBasedOnChildren(listview);
   }
  //上传图片
  	public void getUploadPic(String mPicPath){
  		BeanHttpRequest params = new  BeanHttpRequest();
  		params.put("setName", "activePhotoimg");
      	params.put("file", mPicPath);
      	((MyApp)getApplication()).addCommonParameters(params);
      	// picDesc is read here, at call time, and handed to the engine with code 72 together with
      	// the file path.
      	HttpDataEngine.getInstance().doUploadPic(TAG + 72, callbackListener, params, 72,picDesc);
  	}
  	//添加活动图片描述
  	public void getUploadPicContent(String mPicPath,String picDesc){
  		BeanHttpRequest params = new  BeanHttpRequest();
  		// activeID is sent as text and is -1 if the intent had none.
  		params.put("activeID", String.valueOf(activeID));
  		params.put("photoDesc", picDesc);  		
  		params.put("photoPath", mPicPath);  		
      	((MyApp)getApplication()).addCommonParameters(params);
      	HttpDataEngine.getInstance().doUploadPic(TAG + 6012, callbackListener, params, 6012);
  	}
  	
	class ImageListAdapter extends BaseAdapter {
		final String TAG = getClass().getSimpleName();
		Activity act;
		BitmapCache cache;

		/**
		 * A loaded bitmap can arrive after its row was reused, so it is set only when its first
		 * extra param still equals the image path stored in the view's tag.
		 */
		BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
			public void imageLoad(ImageView imageView, Bitmap bitmap,
					Object... params) {
				if (imageView != null && bitmap != null) {
					String url = (String) params[0];
					if (url != null && url.equals((String) imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};
		// 记录点击除edittext扔焦点到listview位置
		private Integer index = -1;
		
		/**
		 * Stores the list and map into the activity's dataList and descList fields, so the adapter
		 * and the activity edit the same objects.
		 */
		public ImageListAdapter(Activity act, List<ImageItem> list,HashMap<String,String> descLists) {
			this.act = act;		
			dataList = list;
			descList = descLists;
			cache = new BitmapCache();
		}

		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			class Holder {
				private ImageView iv;
				private ImageView add;
				private EditText etContent;
			}

			Holder holder = null;
			// New rows get their views, saved text and a text watcher; reused rows only get their
			// position and contents refreshed in the else branch.
			if (null == convertView) {
				holder = new Holder();
				convertView = View.inflate(act, R.layout.item_active_image_list, null);
			
				holder.iv = (ImageView) convertView.findViewById(R.id.image);
				holder.add=(ImageView)convertView.findViewById(R.id.plus_picture);
				// The add button is made visible only for the last picture; a reused row sets it
				// again below.
				if(position==imageSelectedList.size()-1){
					holder.add.setVisibility(View.VISIBLE);
				}
				holder.etContent = (EditText) convertView.findViewById(R.id.et_pic_desc);
				
				// Restores a saved description by matching the image ID to a map key and copies it
				// to both the item and the EditText; this setText runs before the watcher is
				// attached, so nothing is written back.
				if(descList!=null){
					 Iterator iter=descList.entrySet().iterator();
					 while(iter.hasNext()){
						 Map.Entry entry =(Map.Entry) iter.next();
						 Object key = entry.getKey();
						 Object val = entry.getValue();
						 if(dataList.get(position).getImageId().equals(entry.getKey().toString())){
							 dataList.get(position).setDesc(entry.getValue().toString());
							 holder.etContent.setText(entry.getValue().toString());
						 }
					 }
				 }
				
				class MyTextWatcher implements TextWatcher {
					private Holder mHolder;
					
					public MyTextWatcher(Holder holder) {
						mHolder = holder;
					}
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// The position comes from the EditText tag, which is reset on reuse, so
						// edits go to the picture that the row shows now.
						int position = (Integer) mHolder.etContent.getTag();
						dataList.get(position).setDesc(s.toString());
						descList.put(dataList.get(position).getImageId(), dataList.get(position).getDesc().trim());
					}
				}
				holder.etContent.addTextChangedListener(new MyTextWatcher(holder));
				holder.etContent.setTag(position);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
				// The tag must be updated before the setText below, because setText fires the
				// watcher, which writes the text to the item at the tag's position.
				holder.etContent.setTag(position);
				holder.add.setVisibility(position==imageSelectedList.size()-1 ? View.VISIBLE : View.GONE);
				holder.etContent.setText(dataList.get(position).getDesc());
			}
			
			holder.etContent.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						index = (Integer) v.getTag(); // 点击除edittext外listview所在的posion，记录
					}					
					// Returning false lets the EditText still handle the touch and take focus.
					return false;
				}			
			});
			// Focus is cleared on every bind and given back only to the row last touched, so a
			// rebind keeps the cursor on the row being edited.
			holder.etContent.clearFocus();// 失去焦点
			if (index != -1 && index == position) {
				// 重新获得焦点
				holder.etContent.requestFocus();	
			}
	
			ImageItem item = dataList.get(position);
			holder.iv.setTag(item.getImagePath());	
			holder.add.setOnClickListener(new View.OnClickListener() {
				 @Override
		        public void onClick(View arg0) {
					 // Goes back to picture selection with the list, the activity ID and the
					 // descriptions, and closes this screen.
					 Intent intent = new Intent(ActivityUpLoadPicDesc.this,ActivityUpLoadPic.class);
					 intent.putExtra("imagelist", (Serializable)imageSelectedList);
					 intent.putExtra("activeID", activeID);
					 intent.putExtra("descList", descList);
					 startActivity(intent);
					 finish();
		        }
			});	
			cache.displayBmp(holder.iv, item.getThumbnailPath(), item
					.getImagePath(), item.getDesc(), callback);
			return convertView;
		}
	}
	
	ImageListAdapter adapter;
    @Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.title_right_text:					
			// Stops at the first picture whose description StringUtil.isNull rejects, either as is
			// or after trimming; for the second picture the toast asks for picture 2, since it
			// shows i+1.
			for(int i=0;i<dataList.size();i++){
				String content = dataList.get(i).getDesc();
				if(StringUtil.isNull(content)){
					Toast.makeText(mContext, String.format("请给第%d张图片配上描述", i+1), Toast.LENGTH_SHORT).show();
					return;
				}else if(!StringUtil.isNull(content)&&StringUtil.isNull(content.trim())){
					Toast.makeText(mContext, String.format("请给第%d张图片配上描述", i+1), Toast.LENGTH_SHORT).show();
					return;
				}						
			}
			startProgressDialog();//显示转圈进度条   		
			savedCount = 0;
			// Sends one upload per picture; the rest of each picture's save continues in
			// callbackListener.
			for(int i=0;i<dataList.size();i++){
				picDesc = dataList.get(i).getDesc();
				getUploadPic(dataList.get(i).getImagePath());	
		}
     	break;
		default:
			break;
		}
	}
    
    private MyProgressDialog progressDialog = null;//进度条变量
  //创建进度条
    private void startProgressDialog(){
    	 // The dialog is made once, cannot be cancelled by the user, and is reused until
    	 // stopProgressDialog drops it.
    	 if (progressDialog == null){
     		progressDialog = MyProgressDialog.createDialog(this);
     		progressDialog.setCancelable(false);
     		progressDialog.setMessage("上传中...");
     	}
     	progressDialog.show();    		
    }
    private void stopProgressDialog(){
    	if (progressDialog != null){
    		progressDialog.dismiss();
    		// Clearing the field makes the next startProgressDialog build a new dialog.
    		progressDialog = null;
    	}    		
    	}



}
