/*
 * Builds a selectable item that inflates view_expert_type and adds it as a child of this
 * CustomRadioButton subclass. The layout holds a title text, an underline image and two middle
 * divider images. Callers restyle the item through the setBackGround overloads and reveal the
 * dividers individually.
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

public class ExpertTypeView extends CustomRadioButton {
	private  TextView mTitleTv;
	private  ImageView mLineIv;
	private ImageView mMiddleLeftline;
	private ImageView mMiddleRightLine;
	public ExpertTypeView(Context context, String text) {
		super(context);

		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);

		// The layout is inflated with a null parent, so the layout parameters declared on its root
		// are not applied when it is added.
		View view = View.inflate(getContext(), R.layout.view_expert_type, null);
		mTitleTv = (TextView) view.findViewById(R.id.expert_type_title);
		mTitleTv.setText(text);
		mLineIv = (ImageView) view.findViewById(R.id.expert_type_line);
		
		mMiddleLeftline = (ImageView) view.findViewById(R.id.middle_line_left);
		mMiddleRightLine = (ImageView) view.findViewById(R.id.middle_line_right);
		
		addView(view);
	}
	
	public void setExpertTypeViewText(Context context,String text){
		mTitleTv.setText(text);
	}
	@Override
	public void clear() {
	}
	/**
	 * The two-argument overload restyles the title rather than the underline. The color argument
	 * is a color resource id resolved through getResources().getColor, and resid is used as the
	 * title's background drawable.
	 */
	public void setBackGround(int resid,int color){
        if(mLineIv!=null){
        	mTitleTv.setTextColor(getContext().getResources().getColor(color));
            mTitleTv.setBackgroundResource(resid);
        } 
	}
	/**
	 * The divider lines keep whatever visibility the layout gives them until shown. Nothing in
	 * this class hides them again.
	 */
	public void setLeftLineVisible(){
		mMiddleLeftline.setVisibility(View.VISIBLE);
	}
	public void setRightLineVisible(){
		mMiddleRightLine.setVisibility(View.VISIBLE);
	}
	/**
	 * The one-argument overload changes only the underline image, leaving the title colors
	 * untouched.
	 */
	public void setBackGround(int resid){
        if(mLineIv!=null){
        	mLineIv.setImageResource(resid);
        } 
    }
}
