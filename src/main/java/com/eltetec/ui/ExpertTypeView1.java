/*
 * Variant of the expert-type item built from view_expert_type1. The title is set only once in the
 * constructor, and only the underline image is kept for later restyling.
 */
package com.eltetec.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.ui.view.CustomRadioButton;

public class ExpertTypeView1 extends CustomRadioButton {
	private  ImageView mLineIv;
	public ExpertTypeView1(Context context, String text) {
		super(context);

		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);

		View view = View.inflate(getContext(), R.layout.view_expert_type1, null);
		TextView titleTv = (TextView) view.findViewById(R.id.expert_type_title);
		titleTv.setText(text);
		mLineIv = (ImageView) view.findViewById(R.id.expert_type_line);
		addView(view);
	}
	
	
	@Override
	public void clear() {
	}
	/**
	 * The same drawable id is applied to the underline as both its background and its image
	 * source, so both layers change together.
	 */
	public void setBackGround(int resid){
        if(mLineIv!=null){
        	mLineIv.setBackgroundResource(resid);
        	mLineIv.setImageResource(resid);
        } 
	}
}
