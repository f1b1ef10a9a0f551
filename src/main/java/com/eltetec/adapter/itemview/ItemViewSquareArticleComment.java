/*
 * Binds one comment-style list row, which can be an article comment, sign reply, activity comment,
 * forum post or answer, into an inflated layout. bindData first reads author, time, text, child
 * count and up to two preview sub-replies from whichever bean type arrives, into shared locals. It
 * then fills the header and avatar, and for every type but AnswerItem it sets up the reply, delete
 * and more-replies controls and the sub-reply lines. Each sub-reply line is built as HTML anchors
 * whose spans are swapped for TextViewURLSpan, size, icon and background spans. Every clickable
 * view is tagged with the bound bean and wired to the one listener passed in, which tells rows and
 * actions apart through that tag and the view.
 */
package com.eltetec.adapter.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.ActiveComments;
import com.eltetec.bean.AnswerItem;
import com.eltetec.bean.ArticleCommentsItem;
import com.eltetec.bean.PostsItem;
import com.eltetec.bean.SignRepliesItem;
import com.eltetec.ui.MyApp;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.TextViewURLSpan;
import com.eltetec.utils.face.SetFaceText;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.gif.UnitTransformUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A ItemViewBase row whose child views are looked up by id on every bindData call, except the
 * three panels cached by init.
 */
public class ItemViewSquareArticleComment extends ItemViewBase {
    /**
     * Delete action panel, found once in init; it is visible only when the signed-in user wrote
     * the bound item.
     */
    private LinearLayout tv_delete;
    /**
     * Reply-and-delete popup panel, shown or hidden from the bean's isReplyVisiable flag.
     */
    private LinearLayout tankuang_reply_and_delete;
    private LinearLayout  tv_reply;
	/**
	 * Chains to the two-argument constructor, which inflates the layout, and only then stores
	 * context, which the emoticon and owner-icon code reads later.
	 */
	public ItemViewSquareArticleComment(Context context) {
		this(context, null);
		this.context=context;
	}
	private Context context;
	/**
	 * Calls init straight after the super constructor so every child id exists before bindData
	 * runs.
	 */
	public ItemViewSquareArticleComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	
	/**
	 * Inflates with this view as the root, so the findViewById calls here and in bindData search
	 * this row's own children.
	 */
	private void init() {
		inflate(getContext(), R.layout.item_view_square_article_comment, this);
		this.tv_delete = (LinearLayout) findViewById(R.id.tv_delete);
		this.tankuang_reply_and_delete = (LinearLayout) findViewById(R.id.tankuang_reply_and_delete);
		this.tv_reply =  (LinearLayout)findViewById(R.id.tv_reply);
	}
	
	/**
	 * Reads the common fields into locals, then drives all view state from them; the listener l
	 * receives every click, with the bean as the clicked view's tag.
	 */
	@Override
	public void bindData(Object data, final OnClickListener l,
			int position, int selectedPosition) {
		
		// These defaults stand for any type that does not set a value: delFlag stays 0 unless data
		// is a PostsItem, and twoReplyList stays null only for AnswerItem, whose reply section is
		// skipped below.
		String commentDetail = null;
		Date issueTime = null;
		String nickName = null;
		long userId = 0;
		int delFlag = 0;
		int childCommentCount = 0;
		List twoReplyList = null;
		String twoNickname01 = null;
		Date twoIssueTime01 = null;
		String twoContent01 = null;
		long twoUserId01=0;
		String twoNickname02 = null;
		Date twoIssueTime02 = null;
		String twoContent02 = null;
		long twoUserId02=0;
		boolean istankuangVisiable = false;
		
		// Each bean branch needs getTwoReplyList to be non-null, because size() is called on it
		// directly; the sub-replies are cast to the same bean type as the parent.
		if(data instanceof ArticleCommentsItem) {
			ArticleCommentsItem item = (ArticleCommentsItem) data;
			
			commentDetail = item.getCommentDetail();
			issueTime = item.getIssueTime();
			nickName = item.getNickName();
			userId = item.getCommentUserID();
			twoReplyList = (ArrayList) item.getTwoReplyList();
			childCommentCount = item.getChildCommentCount();
            
			// The size checks guard indexes 0 and 1, so a list of one fills only the 01 locals,
			// and entries past the second are never read.
			if (item.getTwoReplyList().size()>0) {
				
				twoNickname01 = ((ArticleCommentsItem)twoReplyList.get(0)).getNickName();
				twoIssueTime01  = ((ArticleCommentsItem)twoReplyList.get(0)).getIssueTime();
				twoContent01 = ((ArticleCommentsItem)twoReplyList.get(0)).getCommentDetail();
				twoUserId01=((ArticleCommentsItem)twoReplyList.get(0)).getCommentUserID();
			}
			if (item.getTwoReplyList().size()>1){
				twoNickname02 = ((ArticleCommentsItem)twoReplyList.get(1)).getNickName();
				twoIssueTime02  = ((ArticleCommentsItem)twoReplyList.get(1)).getIssueTime();
				twoContent02 = ((ArticleCommentsItem)twoReplyList.get(1)).getCommentDetail();
				twoUserId02=((ArticleCommentsItem)twoReplyList.get(1)).getCommentUserID();
			}
			istankuangVisiable=item.isReplyVisiable();
		}  else if(data instanceof SignRepliesItem) {
			SignRepliesItem item = (SignRepliesItem) data;
			
			commentDetail = item.getContent();
			issueTime = item.getIssueTime();
			nickName = item.getNickName();
			userId = item.getUserID();
			twoReplyList = (ArrayList) item.getTwoReplyList();
			childCommentCount = item.getChildReplyCount();
            
			if (item.getTwoReplyList().size()>0) {
				
				twoNickname01 = ((SignRepliesItem)twoReplyList.get(0)).getNickName();
				twoIssueTime01  = ((SignRepliesItem)twoReplyList.get(0)).getIssueTime();
				twoContent01 = ((SignRepliesItem)twoReplyList.get(0)).getContent();
				twoUserId01=((SignRepliesItem)twoReplyList.get(0)).getUserID();
			}
			
			if (item.getTwoReplyList().size()>1){
                twoNickname02 = ((SignRepliesItem)twoReplyList.get(1)).getNickName();  
                twoIssueTime02  = ((SignRepliesItem)twoReplyList.get(1)).getIssueTime();
                twoContent02 = ((SignRepliesItem)twoReplyList.get(1)).getContent();
                twoUserId02= ((SignRepliesItem)twoReplyList.get(1)).getUserID();
                
			}
			
			istankuangVisiable=item.isReplyVisiable();
			
		} else if(data instanceof ActiveComments) {
			ActiveComments item = (ActiveComments) data;
			
			commentDetail = item.getCommentDetail();
			issueTime = item.getIssueTime();
			nickName = item.getNickName();
			userId = item.getCommentUserID().intValue();
			twoReplyList = (ArrayList) item.getTwoReplyList();
			childCommentCount = item.getChildCommentCount();
            
			if (item.getTwoReplyList().size()>0) {
				
				twoNickname01 = ((ActiveComments)twoReplyList.get(0)).getNickName();
				twoIssueTime01  = ((ActiveComments)twoReplyList.get(0)).getIssueTime();
				twoContent01 = ((ActiveComments)twoReplyList.get(0)).getCommentDetail();
				twoUserId01=((ActiveComments) twoReplyList.get(0)).getCommentUserID().intValue();
			}
			if (item.getTwoReplyList().size()>1){
				twoNickname02 = ((ActiveComments)twoReplyList.get(1)).getNickName();
				twoIssueTime02  = ((ActiveComments)twoReplyList.get(1)).getIssueTime();
				twoContent02 = ((ActiveComments)twoReplyList.get(1)).getCommentDetail();
				twoUserId02=((ActiveComments)twoReplyList.get(1)).getCommentUserID().intValue();
			}
			istankuangVisiable=item.isReplyVisiable();
        } else if(data instanceof PostsItem) {
			PostsItem item = (PostsItem) data;
			commentDetail = item.getContent();
			issueTime = item.getIssueTime();
			nickName = item.getNickName();
			userId = item.getPostUserID().intValue();
			delFlag = item.getDelFlag();
			twoReplyList = (ArrayList) item.getTwoReplyList();
			childCommentCount = item.getChildPostCount();
            // A live post shows its floor text, reads its sub-replies and may show the topic-owner
            // icon.
            if(delFlag==0){
            	TextView tv=(TextView)findViewById(R.id.tv_floor);
    			tv.setText(item.getFloor());
    			tv.setVisibility(View.VISIBLE);
    			 
    			if (item.getTwoReplyList().size()>0){
    				twoNickname01 = ((PostsItem)twoReplyList.get(0)).getNickName();
    				twoIssueTime01  = ((PostsItem)twoReplyList.get(0)).getIssueTime();
    				twoContent01 = ((PostsItem)twoReplyList.get(0)).getContent();
    				twoUserId01=((PostsItem)twoReplyList.get(0)).getPostUserID().intValue();
    			}
    				
    			if (item.getTwoReplyList().size()>1){
    				twoNickname02 = ((PostsItem)twoReplyList.get(1)).getNickName();
    				twoIssueTime02  = ((PostsItem)twoReplyList.get(1)).getIssueTime();
    				twoContent02 = ((PostsItem)twoReplyList.get(1)).getContent();
    				twoUserId02= ((PostsItem)twoReplyList.get(1)).getPostUserID().intValue();
    			}	
    		
    			istankuangVisiable=item.isReplyVisiable();
    			
    			ImageView owner = (ImageView) findViewById(R.id.owner_icon);
    			// The owner icon appears when the post's author id equals the topic owner id held
    			// by MyApp.
    			if (item.getPostUserID().longValue() == MyApp.getInstance().getTopicOwnerID()) {
    				owner.setVisibility(VISIBLE);
    			} else {
    				owner.setVisibility(GONE);
    			}
    			
    			findViewById(R.id.post_userinfo).setVisibility(VISIBLE);
    			findViewById(R.id.tips_topic_delete).setVisibility(GONE);
    			findViewById(R.id.content).setVisibility(VISIBLE);
            }else{
            	// A post with a nonzero delFlag hides its user info and content and shows the
            	// deletion tip instead, and it reads no sub-replies.
            	findViewById(R.id.post_userinfo).setVisibility(GONE);
    			findViewById(R.id.tips_topic_delete).setVisibility(VISIBLE);
    			findViewById(R.id.content).setVisibility(GONE);
            }
			
			
		} else if(data instanceof AnswerItem) {
			// Answers have no sub-reply list; instead the talk count is shown beside the
			// reply-count icon.
			AnswerItem item = (AnswerItem) data;
			
			commentDetail = item.getContent();
			issueTime = item.getIssueTime();
			nickName = item.getNickName();
			userId = item.getAnswerUserID();
			
			TextView tv = ((TextView)findViewById(R.id.tv_reply_conunt));
			tv.setText(String.valueOf(item.getTalkCount()));
			tv.setVisibility(View.VISIBLE);
			ImageView v = (ImageView) findViewById(R.id.icon_reply_count);
    		Drawable d = getResources().getDrawable(R.drawable.icon_reply_count);
    		v.setBackgroundDrawable(d);
    		v.setVisibility(VISIBLE);
		}
		
		// Common.replacePBr runs before any rendering, and null text is left null here and shown
		// as an empty string further down.
		if(commentDetail != null)
			commentDetail = Common.replacePBr(commentDetail);
		
		// Name, time and text are bound whenever delFlag is not 1, which covers every non-post
		// type.
		if(delFlag !=1){
			TextView tv = ((TextView)findViewById(R.id.name));
			tv.setText(nickName);
			
			tv = ((TextView)findViewById(R.id.tv_time));
			tv.setText(Common.getTimeStr(issueTime));
			
			tv = (TextView) findViewById(R.id.content);
			SpannableStringBuilder ssb=new SpannableStringBuilder(commentDetail == null ? "" : commentDetail);
			// SetFaceText.setface renders the text into the content view together with emoticon
			// handling, using the stored context.
			SetFaceText.setface(tv, ssb, context);
		}
		
		// The avatar button carries the bean as its tag, so the shared listener can find which
		// row's author was tapped.
		TextView avatarButton = (TextView)findViewById(R.id.avatarButton);
		avatarButton.setTag(data);
		avatarButton.setOnClickListener(l);
		ImageView iv = (ImageView) findViewById(R.id.avatar);
		// The avatar URL asks for a 70x70 image of userId; the view tag appends the id to the URL,
		// so for URL U and id 42 the tag is "U42".
		String imageUrl = Common.getImageUrl(1, "70x70", String.valueOf(userId));
		String tag = imageUrl + userId;
		iv.setTag(tag);
		// 优先使用缓存中的头像
		Bitmap bm = AsyncImageBufferLoader.getInstance().getBitmapFromCache(imageUrl);
		// On a cache hit the bitmap is rounded with radius 5 and set at once, without starting a
		// load.
		if(bm !=null){
			iv.setImageBitmap(ImageUtil.toRoundCorner(bm,5));
		}else{
		// On a miss the default icon shows until the loader calls back with the same tag string.
		iv.setImageResource(R.drawable.default_icon);
		AsyncImageBufferLoader.getInstance().loadDrawable(tag, imageUrl,
       		 new ImageCallback() {
            @Override
            public void imageLoaded(String imageTag,Bitmap bm,String imageUrl) {
                // Looking the view up by tag means the bitmap lands only on an avatar that still
                // carries this tag; if a later bindData retagged it for another user, no view
                // matches and the result is dropped.
                ImageView imageView=(ImageView)findViewWithTag(imageTag);
                if(imageView!=null){
                    imageView.setImageBitmap(ImageUtil.toRoundCorner(bm,5));
                }
            }
            // This callback overload is empty, so a result delivered through it changes nothing.
            @Override
			public void imageLoaded(ImageView imageView, Bitmap imageBitmap,
					String imageUrl) {
				
			}
        });
		}
		
		// Answers skip the whole reply section, which also keeps the null twoReplyList from being
		// read.
		if(!(data instanceof AnswerItem)) {
			
			// A deleted post hides the sub-reply block and the reply button; the popup becomes
			// INVISIBLE, so it keeps its layout space.
			if(delFlag == 1) {
				ViewGroup vgRplies = (ViewGroup)findViewById(R.id.layout_tworeply);
				vgRplies.setVisibility(View.GONE);
				tankuang_reply_and_delete.setVisibility(View.INVISIBLE);
				ImageView vReply  = (ImageView) findViewById(R.id.btn_apply_two);
				vReply.setVisibility(View.GONE);
			}  else {
			// Tapping the row background passes the bean to the shared listener.
			LinearLayout  lv= (LinearLayout)findViewById(R.id.bg_panel);
			lv.setTag(data);
			lv.setOnClickListener(l);
			
			// INVISIBLE rather than GONE keeps the row's height the same whether or not the popup
			// shows.
			if (istankuangVisiable){
				tankuang_reply_and_delete.setVisibility(View.VISIBLE);
			}else{
				tankuang_reply_and_delete.setVisibility(View.INVISIBLE);
			}
			
			
			ImageView vReply  = (ImageView) findViewById(R.id.btn_apply_two);
			vReply.setVisibility(View.VISIBLE);
			vReply.setTag(data);
			vReply.setOnClickListener(l);
			
			
			tv_reply.setTag(data);
			tv_reply.setOnClickListener(l);
			
			// Delete is offered only when someone is signed in and their id equals the item
			// author's; with no user it is hidden. The tag and listener are set in both cases.
			if (MyApp.getInstance().getThisUser()!=null
					&& userId==MyApp.getInstance().getThisUser().getUserID().longValue()){
				tv_delete.setVisibility(View.VISIBLE);
			}else{
				tv_delete.setVisibility(View.GONE);
			}
			tv_delete.setTag(data);
			tv_delete.setOnClickListener(l);
			
			
			TextView moreReply  = (TextView) findViewById(R.id.tv_has_more_reply);
			// Only two sub-replies are previewed, so the label counts the rest: a
			// childCommentCount of 5 shows 3, and a count of 2 or less hides the label.
			if(childCommentCount>2){
				moreReply.setText(String.format("查看更多%d条回复", childCommentCount-2));
				moreReply.setVisibility(View.VISIBLE);
				moreReply.setTag(data);
				moreReply.setOnClickListener(l);
				
			}else{
				moreReply.setVisibility(View.GONE);
			}
			
			ViewGroup vgRplies = (ViewGroup)findViewById(R.id.layout_tworeply);
			vgRplies.setVisibility(View.VISIBLE);
			
			// An empty preview list hides the block; otherwise one or two lines are built, and
			// other sizes leave the reply views as they were.
			if (twoReplyList.size()==0){
				vgRplies.setVisibility(View.GONE);
			} else {
				
				
				// With one reply the second line is hidden, so only the first line is built.
				if (twoReplyList.size()==1){
					
					TextView vTv = ((TextView)findViewById(R.id.tv_second_reply));
					vTv.setVisibility(View.GONE);
					
					vTv = ((TextView)findViewById(R.id.tv_first_reply));
					StringBuilder sb=new StringBuilder();
					// Each fragment is an anchor whose href is a keyword rather than a URL:
					// username, owner (posts only, when the sub-reply author is the topic owner),
					// colon and date; the reply text sits between the colon and the date.
					sb.append("<a style=\"text-decoration:none;\" href='username'>"+twoNickname01+" "+"</a>");
					
					if (data instanceof PostsItem) {
						if (twoUserId01 == MyApp.getInstance().getTopicOwnerID()) {
							sb.append("<a style=\"text-decoration:none;\" href='owner'>"+"楼主"+" "+"</a>");
						}
					}
					
					sb.append("<a style=\"text-decoration:none;\" href='colon'>"+" ："+"</a>");
					sb.append(twoContent01).append("<a style=\"text-decoration:none;\" href='date'> "+Common.getTimeStr(twoIssueTime01)+"</a>");
				
					// Html.fromHtml turns each anchor into a URLSpan whose getURL() returns that
					// keyword, which the loop below matches on.
					vTv.setText(Html.fromHtml(sb.toString())); 
					//1.textview使用超链接,必须设置这个属性,否则不起作用
					vTv.setMovementMethod(LinkMovementMethod.getInstance());
					
					//2.构造一个SpannableStringBuilder 
					CharSequence text = vTv.getText();
				
					// The span search covers the whole text, from 0 to its length.
					int ends=text.length();
					
					//3.构建需要替换的一些参数
					final Spannable sp = (Spannable) vTv.getText();
					//找出所有链接
					final URLSpan[] urlspan = sp.getSpans(0, ends, URLSpan.class);
					// The copy has the same characters as sp, so span offsets read from sp still
					// fit it; clearSpans then drops the URLSpans copied from fromHtml so that only
					// the spans added here remain.
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					//4.开始核心展示表情的操作
					style.clearSpans();
					//生成表情代码
					FaceDate.replaceFace(style,(Activity)getContext());
					// Every keyword span is rebuilt the same way, and date and owner also get the
					// extra treatment below.
					for (URLSpan url : urlspan) {
						
						// TextViewURLSpan receives the keyword and this sub-reply's author id, so
						// a tap can tell which part was hit and whose reply it is.
						TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL(), twoUserId01,(Activity)getContext());
						style.setSpan(myURLSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						//日期链接使用较小的字号
						if (url.getURL().equals("date")){
							// The date part is fixed at 12dip whatever the text size is.
							AbsoluteSizeSpan ab=new AbsoluteSizeSpan(UnitTransformUtil.dip2px(getContext(), 12));
							style.setSpan(ab, sp.getSpanStart(url),			
									sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
						} 
						// The owner anchor's text is drawn as an icon through an ImageSpan over
						// the same range.
						if (url.getURL().equals("owner")) {
							//获得“楼主”资源文件
							  Drawable drawable= context.getResources().getDrawable(R.drawable.icon_topic_owner_small);
							  
							  Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.icon_topic_owner_small);
							  
							  int bimpHeight=bitmap.getHeight();
							  int bimpWidth=bitmap.getWidth();
							  
							  int intHeight=(int) vTv.getTextSize();
							  // The icon is scaled to the text height and keeps its aspect ratio:
							  // a 40x20 bitmap with a text size of 30 gives a 60x30 icon, using
							  // integer division.
							  int intWidth=bimpWidth*intHeight/bimpHeight;
	
							  // An ImageSpan draws its drawable at the bounds set here, so without
							  // them the drawable would have no size.
							  drawable.setBounds(0, 0,intWidth , intHeight);

							  //创建ImageSpan，然后生成带图标的String
							  ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);        
							  
							  //将指定位置的文字以图标替换
							  style.setSpan(span,sp.getSpanStart(url), sp.getSpanEnd(url),Spannable.SPAN_POINT_MARK);
						}
						// Every keyword range gets a white background span.
						BackgroundColorSpan b = new BackgroundColorSpan(Color.WHITE);	
						style.setSpan(b, sp.getSpanStart(url),	
								sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
					}
					// Setting the rebuilt builder replaces the fromHtml text, and the
					// LinkMovementMethod set earlier keeps the new spans clickable.
					vTv.setText(style);
					 //5.展示最后结果
					vTv.setVisibility(View.VISIBLE);
					
					// Taps on the line outside the spans go to the shared listener, with the bean
					// as the tag.
					vTv.setTag(data);
					vTv.setOnClickListener(l);
				
					
				} else if (twoReplyList.size()==2){
					TextView vTv = ((TextView)findViewById(R.id.tv_first_reply));
					StringBuilder sb=new StringBuilder();
					sb.append("<a style=\"text-decoration:none;\" href='username'>"+twoNickname01+" "+"</a>");
					
					if (data instanceof PostsItem) {
						if (twoUserId01 == MyApp.getInstance().getTopicOwnerID()) {
							sb.append("<a style=\"text-decoration:none;\" href='owner'>"+"楼主"+" "+"</a>");
						}
					}
					sb.append("<a style=\"text-decoration:none;\" href='colon'>"+" ："+"</a>");
					sb.append(twoContent01).append("<a style=\"text-decoration:none;\" href='date'> "+Common.getTimeStr(twoIssueTime01)+"</a>");
					vTv.setText(Html.fromHtml(sb.toString())); 
					
					//1.textview使用超链接,必须设置这个属性,否则不起作用
					vTv.setMovementMethod(LinkMovementMethod.getInstance());
					//2.构造一个SpannableStringBuilder 
					CharSequence text = vTv.getText();
					int ends=text.length();
					//3.构建需要替换的一些参数
					final Spannable sp = (Spannable) vTv.getText();
					//找出所有链接
					final URLSpan[] urlspan = sp.getSpans(0, ends, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					//4.开始核心展示表情的操作
					style.clearSpans();
					//生成表情代码
					FaceDate.replaceFace(style,(Activity)getContext());
					for (URLSpan url : urlspan) {
						TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL(), twoUserId01,(Activity)getContext());
						style.setSpan(myURLSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						//日期链接使用较小的字号
						if (url.getURL().equals("date")){
							AbsoluteSizeSpan ab=new AbsoluteSizeSpan(UnitTransformUtil.dip2px(getContext(), 12));
							style.setSpan(ab, sp.getSpanStart(url),			
									sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} 
						if (url.getURL().equals("owner")) 
						{
							//获得“楼主”资源文件
							 Drawable drawable= context.getResources().getDrawable(R.drawable.icon_topic_owner_small);
							  
							  Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.icon_topic_owner_small);
							  
							  int bimpHeight=bitmap.getHeight();
							  int bimpWidth=bitmap.getWidth();
							  
							  int intHeight=(int) vTv.getTextSize();
							  int intWidth=bimpWidth*intHeight/bimpHeight;
	
							  drawable.setBounds(0, 0,intWidth , intHeight);

							  //创建ImageSpan，然后生成带图标的String
							  ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);         
							  //将指定位置的文字以图标替换
							  style.setSpan(span,sp.getSpanStart(url), sp.getSpanEnd(url),Spannable.SPAN_POINT_MARK);
						}
						BackgroundColorSpan b = new BackgroundColorSpan(Color.WHITE);	
						style.setSpan(b, sp.getSpanStart(url),	
								sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					vTv.setText(style);
					 //5.展示最后结果
					vTv.setVisibility(View.VISIBLE);
					vTv.setTag(data);
					vTv.setOnClickListener(l);
					
					// The second line reuses the text and ends locals but has its own sp2,
					// urlspan2 and style2, so its offsets come only from its own text.
					vTv=((TextView)findViewById(R.id.tv_second_reply));
					
					StringBuilder sb2=new StringBuilder();
					// The owner check here compares twoUserId02, so the icon marks the second
					// reply's author independently of the first.
					sb2.append("<a style=\"text-decoration:none;\" href='username'>"+twoNickname02+" "+"</a>");
					
					if (data instanceof PostsItem) {
						if (twoUserId02 == MyApp.getInstance().getTopicOwnerID()) {
							sb2.append("<a style=\"text-decoration:none;\" href='owner'>"+"楼主"+" "+"</a>");
						}
					}
					sb2.append("<a style=\"text-decoration:none;\" href='colon'>"+" ："+"</a>");
					sb2.append(twoContent02).append("<a style=\"text-decoration:none;\" href='date'> "+Common.getTimeStr(twoIssueTime02)+"</a>");
					
					vTv.setText(Html.fromHtml(sb2.toString())); 
					//1.textview使用超链接,必须设置这个属性,否则不起作用
					vTv.setMovementMethod(LinkMovementMethod.getInstance());
					//2.构造一个SpannableStringBuilder 
					 text = vTv.getText();
					 ends=text.length();
					//3.构建需要替换的一些参数
					 final Spannable sp2 = (Spannable) vTv.getText();
					//找出所有链接
					     final URLSpan[] urlspan2 = sp2.getSpans(0, ends, URLSpan.class);
					    SpannableStringBuilder style2 = new SpannableStringBuilder(text);
					//4.开始核心展示表情的操作
					   style2.clearSpans();
					  //生成表情代码
					  FaceDate.replaceFace(style2,(Activity)getContext());
					  for (URLSpan url : urlspan2) {
						// The span carries twoUserId02, so taps on the second line refer to the
						// second reply's author.
						TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL(), twoUserId02,(Activity)getContext());
						style2.setSpan(myURLSpan, sp2.getSpanStart(url),
								sp2.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						//日期链接使用较小的字号
						if (url.getURL().equals("date")){
							AbsoluteSizeSpan ab=new AbsoluteSizeSpan(UnitTransformUtil.dip2px(getContext(), 12));
							style2.setSpan(ab, sp2.getSpanStart(url),			
									sp2.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} 
						
						if (url.getURL().equals("owner")) 
						{
							//获得“楼主”资源文件
							  Drawable drawable= context.getResources().getDrawable(R.drawable.icon_topic_owner_small);
							  
							  Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.icon_topic_owner_small);
							  
							  int bimpHeight=bitmap.getHeight();
							  int bimpWidth=bitmap.getWidth();
							  
							  int intHeight=(int) vTv.getTextSize();
							  // The same aspect-ratio scaling as the first line, using this view's
							  // text size.
							  int intWidth=bimpWidth*intHeight/bimpHeight;

							  drawable.setBounds(0, 0,intWidth , intHeight);
							  //创建ImageSpan，然后生成带图标的String
							  ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);         
							  //将指定位置的文字以图标替换
							  style2.setSpan(span,sp2.getSpanStart(url), sp2.getSpanEnd(url),Spannable.SPAN_POINT_MARK);
						}
						BackgroundColorSpan b = new BackgroundColorSpan(Color.WHITE);	
						style2.setSpan(b, sp2.getSpanStart(url),	
								sp2.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 
					}
					     // Once the second line is set, both lines are visible, tagged with the
					     // bean and wired to the shared listener.
					     vTv.setText(style2);
					//5.展示最后结果
					     vTv.setVisibility(View.VISIBLE);
					     vTv.setTag(data);
					     vTv.setOnClickListener(l);
				
					
				}
				
			   }	
			}
	
		}
		
}
}
