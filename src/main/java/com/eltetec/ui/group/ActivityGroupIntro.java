/*
 * Shows a group's introduction screen. On creation it reads the group id from the launching intent
 * and sends one request for the group's details through HttpDataEngine. The callback checks the
 * response tag and HTTP code, parses the JSON into a GroupItem and posts it to mHandler. The
 * handler fills the header views and builds the body from the item's content list as a column of
 * text blocks and images. The item is kept in data so onClick can map a tapped image back to its
 * URL, while the members row and the creator row open the member list and the creator's profile.
 */
package com.eltetec.ui.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.bean.BeanDateTime;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.GroupItem;
import com.eltetec.bean.PubContent;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.active.ImagePagerActivity;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.TextViewURLSpan;
import com.eltetec.utils.face.FaceDate;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 小组简介
 */
public class ActivityGroupIntro extends ActivityProgressBase implements View.OnClickListener{
	
	/**
	 * The activity itself; used as the context for the request, emoji replacement and link spans,
	 * where it is cast back to Activity.
	 */
	private Context mContext = ActivityGroupIntro.this;
	/**
	 * Set from the "groupId" intent extra, or -1 when the extra is absent; sent as groupID in the
	 * request and passed on to the member list.
	 */
	private int groupID;
	
	public TextView role;
	public TextView groupName;
	public TextView group_owner;
	public TextView groupMembers;
	private ImageView groupType;
	public TextView createTime;
	private LinearLayout group_members;
	private LinearLayout group_creater;
	/**
	 * Creator's user id, copied from the loaded item and sent as the "userId" extra when the
	 * creator row is tapped; null until a response has been handled.
	 */
	private Long createUserID;
	
	private ArrayList<Object> mDisListTopic = new ArrayList<Object>();
	private AdapterCommon mTopicAdapter = null;

	/**
	 * Message code for a loaded GroupItem; handleMessage acts only on this code when the message
	 * also carries a non-null object.
	 */
	public static int get_group_intro = 0;
	/**
	 * Last GroupItem received; onClick reads its content list, so image taps do nothing until it
	 * is set.
	 */
	private GroupItem data = null;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the handler, so all view work happens there even though
		// the result arrives through the request callback; views are looked up on each message
		// rather than in onCreate.
		public void handleMessage(final Message msg) {
			if(msg.what == get_group_intro){
				if(msg.obj != null){
					role = (TextView) findViewById(R.id.role);
					groupName = (TextView) findViewById(R.id.group_name);
					group_owner = (TextView) findViewById(R.id.group_owner);
					groupMembers = (TextView) findViewById(R.id.member_count);
					groupType = (ImageView) findViewById(R.id.group_type);
					createTime = (TextView) findViewById(R.id.create_time);
					data = (GroupItem) msg.obj;

					/* 角色 */
					TextView tvRole = (TextView)findViewById(R.id.role);
					TextView tvRoleDaren = (TextView)findViewById(R.id.role_daren);
					
					if(data.getUserTypeArr() != null && data.getUserTypeArr().indexOf("10") !=-1){
						tvRole.setVisibility(View.GONE);							/* 普通就不显示 */
						tvRoleDaren.setVisibility(View.GONE);
					}
					
					// The checks use indexOf on the user type string, so they match the code
					// anywhere in it; when both "15" and "30" occur, the "30" background is
					// applied last and is the one shown.
					if(data.getUserTypeArr() != null && (data.getUserTypeArr().indexOf("15") !=-1 || data.getUserTypeArr().indexOf("30") !=-1  )){
						if(data.getUserTypeArr().indexOf("15") !=-1){			/* 实名认证 */
							tvRole.setVisibility(View.VISIBLE);
							tvRole.setBackgroundResource(R.drawable.icon_self_renzheng);
						}
						if(data.getUserTypeArr().indexOf("30") !=-1){			/* 专家坐席 */
							tvRole.setVisibility(View.VISIBLE);
							tvRole.setBackgroundResource(R.drawable.icon_expert);
						}
					}else{
						tvRole.setVisibility(View.GONE);
					}

					if(data.getUserTypeArr() != null && data.getUserTypeArr().indexOf("20") !=-1){
						tvRoleDaren.setVisibility(View.VISIBLE);
						tvRoleDaren.setBackgroundResource(R.drawable.icon_daren);
					}else{
						tvRoleDaren.setVisibility(View.GONE);
					}
					
					
					createUserID = data.getCreateUserID();
					LinearLayout mainLayout  = (LinearLayout)findViewById(R.id.img_txt_content);
					// Clearing first means a repeated message rebuilds the body instead of
					// appending a second copy.
					mainLayout.removeAllViews();
					
					// A PubContent of type 2 becomes an image whose content is its URL; any other
					// type is treated as HTML text. Each child gets its list index as view id,
					// which onClick compares against to find the tapped image.
					for(int i=0;i<data.getPubContentList().size();i++){
						if(((PubContent)data.getPubContentList().get(i)).getType() != 2){
							String contentText = ((PubContent)data.getPubContentList().get(i)).getContent();
							TextView textView= new TextView(ActivityGroupIntro.this); 
							contentText=Common.toPBR(contentText);
							textView.setText(contentText); 
							textView.setText(Html.fromHtml(""+ contentText)); 
					        // Setting a movement method makes the TextView keep its text as a
					        // Spannable, which the cast below relies on.
					        textView.setMovementMethod(LinkMovementMethod.getInstance());
					        CharSequence text = textView.getText(); 
					        int ends = text.length();  
					        Spannable spannable = (Spannable) textView.getText(); 
					        URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);  
					        // The text is copied into a builder with all spans removed and emoji
					        // are replaced; then each link from the HTML is re-added at its
					        // original offsets as a TextViewURLSpan with a white background, so
					        // the default URLSpans are not kept.
					        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);  
					        stylesBuilder.clearSpans();
					        FaceDate.replaceFace(stylesBuilder, mContext);
					        for (URLSpan url : urlspan) {  
					            TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL(),-1l,(Activity)mContext);  
					            stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					            stylesBuilder.setSpan(new BackgroundColorSpan(Color.WHITE), spannable.getSpanStart(url), spannable.getSpanEnd(url),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        }  
					        textView.setText(stylesBuilder);  
					        textView.setVisibility(View.VISIBLE); 
							textView.setId(i);
							textView.setTextColor(getResources().getColor(R.color.black_style));
							textView.setTextSize(16);
							textView.setLineSpacing(0, 1.2f);
							LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
							lp1.leftMargin = 15;
							lp1.rightMargin = 15;
							lp1.topMargin = 7;
							mainLayout.addView(textView, lp1);	
						}else{
							ImageView img= new ImageView(ActivityGroupIntro.this);  
							// The cache is checked synchronously first; only on a miss is the
							// image fetched asynchronously, and the callback sets the bitmap on
							// the ImageView handed back to it.
							Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(((PubContent)data.getPubContentList().get(i)).getContent());
							if(bitmap != null){
								img.setImageBitmap(bitmap);
							}else{
								AsyncImageBufferLoader.getInstance().loadDrawable(img, ((PubContent)data.getPubContentList().get(i)).getContent(), new ImageCallback() {
					                public void imageLoaded(String tag, Bitmap bitmap, String imageUrl) {
					        
					                }

									public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl) {
										if (imageView != null) {
											imageView.setImageBitmap(bitmap);
										}
									}
					            });
							}
							img.setId(i);
					        // Only images get this listener, so index-matched clicks in onClick
					        // come from image views, not from text blocks.
					        img.setOnClickListener(ActivityGroupIntro.this);
							LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
							// Images are centred in the content column.
							mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
							lp1.topMargin = 7;
							mainLayout.addView(img, lp1);	
						}
					}
					
					/* 小组名称 */
					groupName.setVisibility(View.GONE);
					groupName.setText(data.getGroupName());
					groupName.setVisibility(View.VISIBLE);
					
					/* 组长 */
					group_owner.setVisibility(View.GONE);
					group_owner.setText(data.getNickName());
					group_owner.setVisibility(View.VISIBLE);
					
					/* 成员数 */
					groupMembers.setVisibility(View.GONE);
					// For example, a member count of 12 displays as "12人".
					groupMembers.setText(String.format("%d人", data.getMemberCount()));
					groupMembers.setVisibility(View.VISIBLE);
					
					/* 小组类型 */
					if(data.getGroupType() == 10){
						groupType.setVisibility(View.INVISIBLE);
					}else if(data.getGroupType() == 20){
						groupType.setVisibility(View.VISIBLE);
						groupType.setBackgroundResource(R.drawable.group_type_ruzhu);
					}else if(data.getGroupType() == 30){
						groupType.setVisibility(View.VISIBLE);
						groupType.setBackgroundResource(R.drawable.group_type_gongyi);
					}
					
					/* 创建时间 */
					try {
						// Hiding before formatting means that if parsing the issue time throws,
						// the view stays GONE.
						createTime.setVisibility(View.GONE);
						createTime.setText(BeanDateTime.formatDateYMD(data.getIssueTime()));
						createTime.setVisibility(View.VISIBLE);
					} catch (ParseException e) {
						e.printStackTrace();
					}					
				}
			}
		}
	};
	
	/**
	 * Wraps the object in a Message so the handler, not the network callback, touches the views.
	 */
	private void sendMsg(int what, Object obj){
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_intro);
		
		Intent gotoIntent = getIntent();
		groupID = gotoIntent.getIntExtra("groupId", -1);
		
		getGroupIntro();
		
		group_members = (LinearLayout) findViewById(R.id.group_members);
		group_members.setOnClickListener(this);
		
		group_creater = (LinearLayout) findViewById(R.id.group_creater);
		group_creater.setOnClickListener(this);
		
		initTitle();
	}

	private void initTitle() {
		ViewTitle titleView = null;
		if (this.getBaseTitle() instanceof ViewTitle) {
			titleView = (ViewTitle)this.getBaseTitle();
		}
		titleView.setBaseTitleText(R.string.label_group_intro);
	}
	
	private void getGroupIntro(){
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("groupID", groupID);
		((MyApp)getApplication()).addCommonParameters(params);
		// TAG + 5008 is passed as the request's user context, and both callbacks compare against
		// the same string to recognise this response.
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 5008, callbackListener, params, 5008);
	}

	private PtlCallBack callbackListener = new PtlCallBack() {
		public void onSuccess(int transID, Object message, Object userContext, Object item){
			
			// The userContext check returns before dismissLoading, so the loading state stays up in
			// that case.
			if (userContext == null){
				return;
			}
			String usercontext = (String)userContext;
			
			JSONObject jsonObject = (JSONObject) message;
			// A null message or any HTTP code other than 200 ends the loading state and, when
			// there is a JSON body, shows its message and code in a toast; nothing is drawn.
			if(message == null || JsonResult.getHttpCode(jsonObject) != 200){
				dismissLoading();
				if(jsonObject != null){
					getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
				}
				return;
			}
			
			if (usercontext.equals(TAG + 5008)) {
				dismissLoading();				
				try {
					String jsonData = message.toString();

					ResponseDo<GroupItem> responseDo = JsonUtils.getResult(jsonData, GroupItem.class);
					// Only a non-null parsed result is posted; a missing result or a parse
					// exception leaves the screen as laid out, and the exception is only printed.
					if(responseDo.getResult() != null){
						GroupItem groupItem = responseDo.getResult();
						sendMsg(get_group_intro, groupItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onError(int transID, Object error, Object userContext, Object item){
			if (userContext == null) {
				return;
			}
			String usercontext = (String) userContext;
			// For this request the loading state is dismissed and the error's message and code are
			// shown in a toast; if reading the error as JSON throws, the exception is swallowed
			// and no toast appears.
			if (usercontext.equals(TAG + 5008)) {
				dismissLoading();
				try {
					JSONObject jsonObject = (JSONObject) error;
					String errMsg = JsonResult.getHttpMsg(jsonObject);
					
					int errCode = JsonResult.getHttpCode(jsonObject);
					getToast(errMsg, errCode, 2).show();
				} catch (Exception e) {
				}

			}
		}
	};
	private int userRole = 0;

	@Override
	public void onClick(View v) {
		Intent intent = null;
		if(null == intent){
			intent = new Intent();
		}
		
		if(data != null && data.getPubContentList() != null && data.getPubContentList().size() > 0){
			// Compares the tapped view's id with each content index; a match opens the image pager
			// with a one-element URL array, index 0 and an empty caption.
			for(int j=0;j<data.getPubContentList().size();j++){
				if(v.getId() == j){
					PubContent pubContent = (PubContent) data.getPubContentList().get(j);
					
					Intent it = new Intent(this, ImagePagerActivity.class);
					String []imgUrl = new String[1];
					String []content = new String[1];
					imgUrl[0] = pubContent.getContent();
					content[0] = "";
					it.putExtra("image_index", 0);
					it.putExtra("image_urls", imgUrl);
					it.putExtra("image_content", content);			
					startActivity(it);
				}
			}
		}
		
		// The two rows are matched by reference, independently of the id loop above.
		if(v == group_members){
			intent.setClass(this, ActivityGroupMembers.class);
			intent.putExtra("groupId", groupID);
			startActivity(intent);
		}
		
		// Opens the creator's profile with createUserID, which is still null if the details have
		// not loaded.
		if(v == group_creater){
			Log.v("tag", "---------394-----------");
			intent.setClass(this, ActivityMoreOtherProfile.class);
			intent.putExtra("userId", createUserID);
			startActivity(intent);
		}
	}
}
