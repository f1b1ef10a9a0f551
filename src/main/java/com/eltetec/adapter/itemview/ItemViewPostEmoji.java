/*
 * Shows one emoji cell in a grid, choosing the drawable by the cell's list position through
 * reflection on R.drawable. Padding comes from a dimension resource and is applied once when the
 * view is built.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.eltetec.R;

import java.lang.reflect.Field;

public class ItemViewPostEmoji extends ItemViewBase {
	private ImageView mImageView;
	private int mPadding;
	private int mPx;
	private int mPy;
	
	public ItemViewPostEmoji(Context context) {
		this(context, null);
	}

	public ItemViewPostEmoji(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context){
		mPadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX);
		mPx = context.getResources().getDimensionPixelSize(R.dimen.discuss_size_48);
		mPy = mPx;
		
		View.inflate(getContext(), R.layout.item_view_post_emoji, this);
		
		mImageView = (ImageView) findViewById(R.id.emoji);
		// The same padding is applied on all four sides, which insets the emoji inside its cell.
		mImageView.setPadding(mPadding, mPadding, mPadding, mPadding);
	}
	
	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {
		try {
			// emoji drawables are named e0, e1, ... and looked up by position
			Field field=R.drawable.class.getField(String.valueOf("e"+position));
			// The field is a static int, so the instance passed to getInt is ignored and the
			// field's value is the resource ID; position 3 reads field e3.
			int index = field.getInt(new R.drawable());
			mImageView.setImageResource(index);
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
