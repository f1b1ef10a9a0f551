/*
 * An emoji cell for a grid or list. It inflates a single ImageView with uniform padding and, in
 * bindData, picks the drawable named "e" plus the position from R.drawable by reflection. A
 * position with no matching drawable leaves the image unchanged and only prints the stack trace.
 */
package com.eltetec.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.eltetec.R;

import java.lang.reflect.Field;

/**输入表情View*/
public class ItemViewPostEmoji extends ItemViewBase{

	private int mPadding = 0;
	
	private ImageView mImageView;
	
	private int mPx;
	private int mPy;
	
	public ItemViewPostEmoji(Context context) {
		this(context,null);
	}
	 
	public ItemViewPostEmoji(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		// Padding and the two size values come from dimension resources, so they scale with screen
		// density.
		mPadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX);
		mPx = context.getResources().getDimensionPixelSize(R.dimen.discuss_size_48);
		mPy = context.getResources().getDimensionPixelSize(R.dimen.discuss_size_48);
		View.inflate(getContext(), R.layout.item_view_post_emoji,this);
		mImageView = (ImageView) findViewById(R.id.emoji);
		mImageView.setPadding(mPadding,mPadding,mPadding,mPadding);
	}
	
	
	@Override
	public void bindData(Object obj, OnClickListener l, int position, int row) {
		try {
			
			/**通过反射获取表情符*/
			String fieldName = "e"+position;
			// Position 3 looks up R.drawable.e3. The drawable resources must keep the e0, e1, …
			// naming for positions to map to images.
			Field field = R.drawable.class.getField(String.valueOf(fieldName));
			/**fieldValue 在drawable中的id*/
			int fieldValue = field.getInt(new R.drawable());
			
			mImageView.setImageResource(fieldValue);
			
			
			
		} catch (SecurityException e) {
			
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
		}	
		
		
	}
	
}
