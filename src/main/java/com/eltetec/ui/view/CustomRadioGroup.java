/*
 * Lays out a horizontal row of CustomRadioButton cells with single selection, and styles every
 * position: left, right and middle cells each have a default and a selected drawable. The setters
 * must run before addRadioButton, which reads the item size and drawables while building the
 * cells. Each cell's id is its index and this view handles its clicks. A click on another cell
 * moves the selection and calls the change listener, and a repeat tap on the checked cell calls
 * the bottom listener.
 */
package com.eltetec.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.eltetec.ui.square.view.RadioButtonSqure;

public class CustomRadioGroup extends LinearLayout implements View.OnClickListener {
    
    Context mContext;
    /**
     * Index of the checked cell, -1 until the first check; check(int) uses it to clear the
     * previous cell.
     */
    int mIndex;
    OnClickListener mOnChangeCheckListener;
    OnClickListener mOnBottomClickListener;
    CustomRadioButton[] mCustomRadioButtons;
    LinearLayout[] mLinearLayouts;
    int mCount;
    int mSegLineColor;
    int mSegLineHeight;
    int mItemWidth, mItemHeight;
    int mLeftBackGroundSelectedDrawable;
    int mLeftBackGroundDefaultDrawable;
    int mRightBackGroundDefaultDrawable;
    int mRightBackGroundSelectedDrawable;
    int mMiddleBackGroundSelectedDrawable;
    int mMiddleBackGroundDefaultDrawable;
    int mBackgroundColor;

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndex = -1;//default no selected off
        mContext = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
    
    public void setLeftAndRightAndMiddleBackGroundDrawable(int leftdefaultDrawable, int leftselectedDrawable, 
                                                           int rightdefaultDrawable, int rightselectedDrawable,
                                                           int middledefaultDrawable,int middleselectedDrawable) {
        mLeftBackGroundDefaultDrawable = leftdefaultDrawable;
        mLeftBackGroundSelectedDrawable = leftselectedDrawable;
        mRightBackGroundDefaultDrawable = rightdefaultDrawable;
        mRightBackGroundSelectedDrawable = rightselectedDrawable;
        mMiddleBackGroundDefaultDrawable = middledefaultDrawable;
        mMiddleBackGroundSelectedDrawable = middleselectedDrawable;

    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        super.setBackgroundColor(color);
    }
    
    public void setItemWidth(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
    }

    public void setSegLineColorAndHeight(int color, int segLineHeight) {
        mSegLineColor = color;
        mSegLineHeight = segLineHeight;
    }
    
    public void setOnCheckedChangeListener(OnClickListener changeCheckListener) {
        mOnChangeCheckListener = changeCheckListener;
    }
    
    public void setOnBottomClickListener(OnClickListener bottomClickListener) {
        mOnBottomClickListener = bottomClickListener;
    }
    
    /**
     * Creates one wrapper cell per button, sets its id to its index, attaches this view as its
     * click listener and applies the default background; existing children are kept, so calling it
     * twice adds more cells.
     */
    public void addRadioButton(CustomRadioButton[] buttons) {
        mCustomRadioButtons = buttons;
        mCount = mCustomRadioButtons.length;
        mLinearLayouts = new LinearLayout[mCount];
        for(int i=0; i<mCount; ++i) {
            mLinearLayouts[i] = new LinearLayout(mContext);
            mLinearLayouts[i].setId(i);
            mLinearLayouts[i].setOnClickListener(this);
            setBackground(i, false);
            LinearLayout.LayoutParams lp = null;
            // A width of 0 with weight 1 gives every cell an equal share, e.g. four cells in a
            // 400px row get 100px each; WRAP_CONTENT and any other width are applied as given,
            // with height mItemHeight.
            if (mItemWidth == 0) {
                lp = new LinearLayout.LayoutParams(0, mItemHeight, 1);
            }else if (mItemWidth == LayoutParams.WRAP_CONTENT) {
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mItemHeight);
            }else {
                lp = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
            }
            addView(mLinearLayouts[i], lp);
        }
       // Each button fills its cell completely; the cell, not the button, carries the click
       // listener.
       for(int i=0; i<buttons.length; ++i) {
           LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
           mLinearLayouts[i].addView(buttons[i], lp);
       }
    }
    
    public void check(int index) {
        if (mCustomRadioButtons == null) {
            return;
        }else if (mIndex-1>mCustomRadioButtons.length) {
            return;
        }
        // The previous cell goes back to its default drawable and unselected state before the new
        // one is marked.
        if (mIndex != -1) {//need clear current check button
            setBackground(mIndex, false);
            mCustomRadioButtons[mIndex].setSelected(false);
        }
        mIndex = index;
        setBackground(mIndex, true);//set check
        mCustomRadioButtons[mIndex].setSelected(true);
    }
    
    public void check(View v) {
        int id = v.getId();
        // Equal ids mean a repeat tap on the checked cell. E.g. with cell 2 checked, tapping 2
        // calls mOnBottomClickListener, while tapping 0 checks 0 and then calls
        // mOnChangeCheckListener with the tapped cell.
        if (id == mIndex) {//bottom click
            //call bottom click method
            if (mOnBottomClickListener!=null)mOnBottomClickListener.onClick(v);
        }else {
            check(id);
            //call change check method
            if (mOnChangeCheckListener!=null)mOnChangeCheckListener.onClick(v);
        }
    }
    
    /**
     * Needs a prior check so that mIndex names a cell, and the stored buttons must be
     * RadioButtonSqure instances for the cast to succeed.
     */
    public RadioButtonSqure getChecked() {
        return (RadioButtonSqure)(mCustomRadioButtons[mIndex]);
    }
    
    private void setBackground(int id, boolean selected) {
        if (mLinearLayouts == null) {
            return;
        }
        Drawable drawable = null;
        // Picks the drawable pair by position: with four cells, 0 uses the left pair, 3 the right
        // pair, and 1 and 2 the middle pair; with one cell, index 0 matches left first. Each
        // branch tests only the default id, so a pair with a zero default leaves the background
        // unchanged.
        if (id == 0) {
            if (mLeftBackGroundDefaultDrawable != 0) {//设置左边的背景
                drawable = getResources().getDrawable(selected?mLeftBackGroundSelectedDrawable:mLeftBackGroundDefaultDrawable);
            }
            
        }else if(id == mCount-1) {
            if (mRightBackGroundDefaultDrawable != 0) {//设置右边的背景
                drawable = getResources().getDrawable(selected?mRightBackGroundSelectedDrawable:mRightBackGroundDefaultDrawable);
            }
        }else {//设置中间的背景
            if (mMiddleBackGroundDefaultDrawable != 0) {
                drawable = getResources().getDrawable(selected?mMiddleBackGroundSelectedDrawable:mMiddleBackGroundDefaultDrawable);
            }
        }
        if (drawable != null) {
            if (id-1>mLinearLayouts.length) {
                return;
            }
            mLinearLayouts[id].setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        check(v);
    }

}
