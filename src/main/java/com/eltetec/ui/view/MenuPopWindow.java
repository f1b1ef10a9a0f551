/*
 * Wraps a popup holding three text buttons inflated from menu_popwindow and shown centred over a
 * given parent view. The LinearLayout itself gets no children; init builds the popup content, and
 * callers then give each button an id and a listener, show the popup, and dismiss it from their
 * listener. A tag stored on the inner layout carries caller data between showing the popup and
 * handling a click.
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

public class MenuPopWindow extends LinearLayout {

    private Context mContext = null;
    private PopupWindow mPopupWindow;
    private RelativeLayout view;
    private TextView mUpBtn = null;
    private TextView mDownBtn = null;
    private TextView mBottomBtn = null;
    private LinearLayout mLayout = null;//parent

    public MenuPopWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MenuPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (RelativeLayout)inflater.inflate(R.layout.menu_popwindow, (ViewGroup) findViewById(R.id.top_layout));
        mLayout = (LinearLayout)view.findViewById(R.id.layout);
        mUpBtn = (TextView)view.findViewById(R.id.btn_action_up);
        mDownBtn = (TextView)view.findViewById(R.id.btn_action_down);
        mBottomBtn= (TextView)view.findViewById(R.id.btn_action_bottom);
        mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
    }
    
    /**
     * Only replaces the stored context; init has already used the original one, and nothing else
     * here reads it.
     */
    public void setContext(Context context) {
        mContext = context;
    }
    
    /**
     * Replaces the button's layout id with the caller's id, so one shared listener can tell the
     * buttons apart by getId.
     */
    public void setBtnUp(int id, OnClickListener clickListener) {
        mUpBtn.setId(id);
        mUpBtn.setOnClickListener(clickListener);
    }
    
    public void setBtnDown(int id, OnClickListener clickListener) {
        mDownBtn.setId(id);
        mDownBtn.setOnClickListener(clickListener);
    }
    
    public void setBtnBottom(int id, OnClickListener clickListener) {
        mBottomBtn.setId(id);
        mBottomBtn.setOnClickListener(clickListener);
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
