package com.eltetec.ui.square.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eltetec.R;
import com.eltetec.ui.square.ActivitySquareSignPost;
import com.eltetec.ui.square.SeekHelpActivity;
import com.eltetec.ui.square.TabCareActivity;

public class ViewPostBar extends LinearLayout implements View.OnClickListener {
	
	private LayoutInflater mInflater; 
	
	/**
	 * Per instance, so each bar's clicks reach the handler it was constructed with; null for a bar
	 * inflated from XML.
	 */
	private Handler mHandler;
	
	public ViewPostBar(Context context,Handler handler) {
		super(context);
		
		inflate(context, R.layout.layout_square_post_bar, this);
		mHandler =handler ;
		
		init();
	}
	
	public void init(){
		// the children were inflated in code, so onFinishInflate does not run by itself
		onFinishInflate();
	}

	public ViewPostBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Wires the three click targets; their ids must be among this view's children once inflation
	 * completes (XML inflation, or init for a bar made in code).
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		findViewById(R.id.layout_say).setOnClickListener(this) ;
		findViewById(R.id.layout_seekhelp).setOnClickListener(this) ;
		findViewById(R.id.all).setOnClickListener(this) ;
		
	}

	@Override
	public void onClick(View v) {
		 
		Intent intent =  new Intent() ; 
		
		// A new Message per click, since one Message cannot be queued twice.
		Message msg =new  Message() ;
		
		switch (v.getId()) {
		case R.id.all:
			
			// Every branch sends message_popup_dismiss to the handler's owner; the two post
			// branches send it before starting their activity.
			msg.what = TabCareActivity.message_popup_dismiss ;
			if (mHandler != null) mHandler.sendMessage(msg) ;
			
			break ;
		case R.id.layout_say:
			
			intent.setClass(getContext(), ActivitySquareSignPost.class) ;
			// Type extra 0 here and 1 for the seek-help screen; each is read under that screen's
			// own mParaType key.
			intent.putExtra(ActivitySquareSignPost.mParaType, 0) ;
			msg.what = TabCareActivity.message_popup_dismiss ;
			if (mHandler != null) mHandler.sendMessage(msg) ; 
			getContext().startActivity(intent) ;
			
			break;
		case R.id.layout_seekhelp:
			
			intent.setClass(getContext(), SeekHelpActivity.class) ;
			intent.putExtra(SeekHelpActivity.mParaType, 1) ;
			msg.what = TabCareActivity.message_popup_dismiss ;
			if (mHandler != null) mHandler.sendMessage(msg) ; 
			getContext().startActivity(intent) ;
			break;

		default:
			break;
		}
	}

}
