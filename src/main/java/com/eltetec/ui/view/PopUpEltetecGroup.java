/*
 * Wraps a popup with two text buttons inflated from view_eltetec_action_group and shown centred
 * over a parent view. init builds the popup once in the constructor. setBtnUp and setBtnDown then
 * set each button's id, label and listener, show displays the popup, and the tag on the inner
 * layout carries caller data to the listeners.
 */
package com.eltetec.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.R;

public class PopUpEltetecGroup extends LinearLayout {

    private Context mContext = null;
    private PopupWindow mPopupWindow;
    private RelativeLayout view;
    private TextView mUpBtn = null;
    private TextView mDownBtn = null;
    private LinearLayout mLayout = null;//parent

    public PopUpEltetecGroup(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PopUpEltetecGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (RelativeLayout)inflater.inflate(R.layout.view_eltetec_action_group, (ViewGroup) findViewById(R.id.top_layout));
        mLayout = (LinearLayout)view.findViewById(R.id.layout);
        mUpBtn = (TextView)view.findViewById(R.id.btn_action_up);
        mDownBtn = (TextView)view.findViewById(R.id.btn_action_down);
        mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
    }
    
    /**
     * Affects only later setBtnUp and setBtnDown calls, which resolve their labels through
     * mContext.
     */
    public void setContext(Context context) {
        mContext = context;
    }
    
    /**
     * The id replaces the button's layout id, letting one listener tell the buttons apart, and
     * resId must name a string resource for getString to resolve.
     */
    public void setBtnUp(int id, int resId, OnClickListener clickListener) {
        mUpBtn.setId(id);
        mUpBtn.setText(mContext.getString(resId));
        mUpBtn.setOnClickListener(clickListener);
    }
    
    public void setBtnDown(int id, int resId, OnClickListener clickListener) {
        mDownBtn.setId(id);
        mDownBtn.setText(mContext.getString(resId));
        mDownBtn.setOnClickListener(clickListener);
    }
    
    public void show(View parent) {
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    public void dismiss() {
        mPopupWindow.dismiss();
    }
    
    public void setTagInParent(Object tag) {
        mLayout.setTag(tag);
    }
    
    public Object getTagInParent() {
        return mLayout.getTag();
    }
}
