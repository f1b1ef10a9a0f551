/*
 * Shows one post in a topic thread: nickname, time, content text run through the face-text helper,
 * and a round-cornered avatar. bindData tags the avatar view with a key built from the image URL
 * and the user id. It uses a cached bitmap when there is one; otherwise it starts a load whose
 * callback finds the view again by that tag. The avatar button carries the item as its tag and
 * forwards clicks to the given listener.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.PostsItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.face.SetFaceText;

import java.util.Date;

public class ItemViewGroupTopic extends ItemViewBase {
	private Context context;
	public ItemViewGroupTopic(Context context)
	{
		this(context, null);
		// Only this constructor stores context, which bindData passes to SetFaceText.
		this.context=context;
	}

	public ItemViewGroupTopic(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		View.inflate(getContext(), R.layout.item_view_square_article_comment, this);
	}
	
	@Override
	public void bindData(Object obj, OnClickListener l, int position, int selectedPosition) {
		PostsItem postsItem=(PostsItem)obj;
		String nickname=postsItem.getNickName();
		Date createTime=postsItem.getIssueTime();
		String textBody=postsItem.getContent();
		long user_id=postsItem.getPostUserID().intValue();
		if(textBody!=null){
			String text=Common.replacePBr(textBody);
			textBody=text;
		}
		
		LinearLayout root = (LinearLayout)findViewById(R.id.bg_panel);
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(nickname);
		
		TextView timeTextView = (TextView) findViewById(R.id.tv_time);
		timeTextView.setText(Common.getTimeStr(createTime));
		
		TextView contentTextView = (TextView) findViewById(R.id.content);
		// Null content becomes an empty builder, so setface always gets text.
		SpannableStringBuilder sb = new SpannableStringBuilder(textBody != null ? textBody : "");
		SetFaceText.setface(contentTextView, sb, context);

		TextView avatarButton = (TextView) findViewById(R.id.avatarButton);
		// The listener can read the clicked post back from the view's tag.
		avatarButton.setTag(obj);
		avatarButton.setOnClickListener(l);
		
		ImageView avatar = (ImageView) findViewById(R.id.avatar);
        // 取得图像的完整路径，ID号码必须有
		String key=Common.getImageUrl(1,"70x70", String.valueOf(user_id));
		// The tag joins the URL and the id. If the row is rebound to another user before the load
		// ends, the lookup in the callback finds no match and the old image is not set.
		String tabString=key+user_id;
		avatar.setTag(tabString);
        // 根据路径获得图片并缓存，首先应该在缓存中找，找不到再加载
        Bitmap cacheImage=AsyncImageBufferLoader.getInstance().getBitmapFromCache(key);
        if(cacheImage!=null){
        	avatar.setImageBitmap(ImageUtil.toRoundCorner(cacheImage,5));
        }else{
        	AsyncImageBufferLoader.getInstance().loadDrawable(tabString,key,new ImageCallback() {

				@Override
				public void imageLoaded(String tab,Bitmap imageDrawable,
						String imageUrl) {
					  // findViewWithTag searches only this row's subtree, so the bitmap goes only
					  // to a view that still has this tag.
					  ImageView head_image = (ImageView)findViewWithTag(tab);
					  if(head_image!=null){
						  head_image.setImageBitmap(ImageUtil.toRoundCorner(imageDrawable,5));
					  }
				}

				@Override
				public void imageLoaded(ImageView imageView, Bitmap bitmap,
						String imageUrl) {
				}
				
			});
        } 		
	}
}
