/*
 * A CustomRadioButton that shows a title from view_square_top_type and forwards clicks on itself
 * or its inner background button to one stored listener. The overridden setOnClickListener only
 * stores that listener, while the constructor registers this view as the real handler; clear drops
 * the title and the listener.
 */
package com.eltetec.ui.square.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.ui.view.CustomRadioButton;

public class SquareTopTypeView extends CustomRadioButton implements View.OnClickListener
{

	private String mTitle;
	private OnClickListener mOnClickListener;
	private TextView mTitleTv = null;

	public SquareTopTypeView(Context context,String title)
	{
		super(context);
		
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);
		mTitle = title;
		View view = View.inflate(getContext(), R.layout.view_square_top_type, this);
		mTitleTv = (TextView) findViewById(R.id.square_top_type_title);
		mTitleTv.setText(mTitle);
		// view is this same object, because inflate returns the root it was given.
		view.setClickable(true) ;
		super.setOnClickListener(this);
		Button btnBack =(Button)findViewById(R.id.btn_backgroud) ;
		btnBack.setOnClickListener(this) ;
	}

	/**
	 * Overridden to store the target rather than register it with the view. The constructor registers
	 * this view's own listener through the superclass instead.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		mOnClickListener = listener;
	}
	
	public void setText(int id){
		
		// Replaces the shown title with a string resource; mTitle is left unchanged.
		mTitleTv.setText(getResources().getString(id)) ;
	}
	

	@Override
	public void clear()
	{
		mTitle = null;
		mOnClickListener = null;
	}

	@Override
	public void onClick(View v)
	{
		// Only clicks whose view id is layout_btn or btn_backgroud reach the stored listener;
		// clicks with any other id are dropped.
		switch (v.getId()) {
		case R.id.layout_btn:
		case R.id.btn_backgroud:
			if (mOnClickListener != null) {
				mOnClickListener.onClick(v);
			}
			break;

		default:
			break;
		}
	}

}
