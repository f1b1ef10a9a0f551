/*
 * Inflates the want-say/seek-help layout once in the constructor and wraps it in a PopupWindow
 * that matches the parent's width and wraps its content's height.
 */
package com.eltetec.custom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.eltetec.R;
import com.eltetec.utils.comm.LayoutInflaterUtils;

/**求助 想说按钮*/
public class PopupWindowWantSayAndSeekHelp {
	private Context mContext;
	
	LayoutInflater mInflater;
	PopupWindow popupWindow;
	View view;
	
		
	public PopupWindowWantSayAndSeekHelp(Context context) {
		mInflater = LayoutInflaterUtils.getInstance(context);
		view = mInflater.inflate(R.layout.include_want_say_and_seek_help, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mContext = context;
		
		
	}
	
}
