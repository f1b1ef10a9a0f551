/*
 * Shows a two-column picker: a left list of group strings and a right list whose rows are swapped
 * for the sub-strings of whichever group row is clicked. The caller passes data to
 * setListViewAdapter and row backgrounds to the setBackground methods, and the ListViews and their
 * ToggleExpandAdapters are built only when the view is attached to a window. Clicks on a
 * right-hand row reach onItemClick, which saves both adapters' selected positions and then passes
 * the click to the listener given to setOnClickListener. recoverySelected puts the saved positions
 * back, and without sub data only one list is built, showing the groups.
 */
package com.eltetec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 两个独立的ListView展示 ListView是左右排列(横排)。
 * 
 * 第一个ListView和第二个ListView之间肯定是一一对应的
 *  
 */
public class RegionView extends LinearLayout implements
        AdapterView.OnItemClickListener, ToggleExpandAction {

    /**
     * Holds a row's view, its text and its position in the list.
     */
    public static class ViewTag {

        public View   mView;
        public String mContent;
        public int    mPosition;
    }

    /**
     * 分组中选择时的背景
     */
    private int                      mSelectDrawbleIdGroup;

    /**
     * 子项中选择时的背景
     */
    private int                      mSelectDrawbleIdSub;

    /**
     * 分组中没有选择时的背景
     */
    private int                      mNormalDrawbleIdGroup;

    /**
     * 子项中没有选择时的背景
     */
    private int                      mNormalDrawbleIdSub;
    /**
     * Group titles; a clicked row's position is used as the key into mSubs.
     */
    private List<String>             mGroup;
    /**
     * Each group position from 0 up is looked up here as a key, while setListViewAdapter only
     * checks that the sizes match.
     */
    private SparseArray<LinkedList<String>> mSubs;
    private ListView                 mListView;
    private ListView                 mListViewSub;
    private ToggleExpandAdapter      mAdapterGroup;

    /**
     * 当前分组中子项发生变化时使用的适配器
     */
    private ToggleExpandAdapter      mAdapterSub;
    /**
     * Starts at 0, so the first group's sub-items fill the right list when the views are built.
     */
    private int                      mListViewSelectedPos = 0;

    /**
     * 子项适配器的当前数据源
     */
    private List<String>             mCurrentSub          = new ArrayList<String>();

    /**
     * 添加分类名称的listView的布局文件
     */
    private int                      mGroupLayout;

    /**
     * 子项listView的布局文件
     */
    private int                      mSubLayout;

    /**
     * This field and the one below are written by onItemClick and read by recoverySelected; both
     * stay -1 until a click reaches a listener.
     */
    public int                      mSelectedPositionGroup = -1;

    public int                    mSelectedPositionSub = -1;
    
    /**
     * 子项被点击时回调的监听，用于RegionView中的操作和其它View联动。
     */
    private OnClickListener          mOnClickListener;
    
    public RegionView(Context context) {
        this(context, null);
    }

    public RegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init only sets the horizontal orientation, so the lists added later sit side by side.
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views are built here rather than in the constructor, so setListViewAdapter and the
        // background setters must run before attach; later calls do not change lists already
        // built.
        initViews();
    }
    
    
    /**
     * Builds the right-hand list only once, while mListViewSub is null. The adapter wraps
     * mCurrentSub itself, so clear and addAll on that list change what the right column shows
     * after notifyDataSetChanged.
     */
    private void initSubListView(List<String> subList) {
        if(null == mListViewSub) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // Weight 1 on both lists gives each half of the width when both exist.
            params.weight = 1;
            mListViewSub = new ListView(getContext());
            RegionView.this.addView(mListViewSub, params);
            
            mCurrentSub = new ArrayList<String>(subList);
            ToggleExpandAdapter adpter = new ToggleExpandAdapter(
                    getContext(), mSubLayout, mCurrentSub);
            mAdapterSub = adpter;
            adpter.setBackground(mSelectDrawbleIdSub, mNormalDrawbleIdSub);
            // Clicks on right-hand rows are reported through this view's onItemClick.
            adpter.setOnItemClickListener(this);
            mListViewSub.setAdapter(adpter);
        }
    }
    
    
    private void initViews() {
        // The null check on mListView keeps a repeated attach from adding another pair of lists.
        if (mGroup != null && mSubs != null) {
            if (null == mListView) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                params.weight = 1;
                mListView = new ListView(getContext());
                RegionView.this.addView(mListView, params);

                ToggleExpandAdapter adpter = new ToggleExpandAdapter(
                        getContext(), mGroupLayout, mGroup);
                mAdapterGroup = adpter;
                adpter.setBackground(mSelectDrawbleIdGroup,
                        mNormalDrawbleIdGroup);

                // init the listener
                adpter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Example: clicking group row 2 copies mSubs.get(2) into mCurrentSub,
                        // resets the right list's selection to -1 and redraws it.
                        mListViewSelectedPos = position;
                        mCurrentSub.clear();
                        mCurrentSub.addAll(mSubs.get(mListViewSelectedPos));
                        // Cleared so no row of the new sub list shows as selected from the
                        // previous group.
                        mAdapterSub.clearSelected();
                        mAdapterSub.notifyDataSetChanged();
                    }
                });
                mListView.setAdapter(adpter);     
                
                // Fills the right column with group 0's items, since mListViewSelectedPos is still
                // 0 here.
                initSubListView(mSubs.get(mListViewSelectedPos));
            }
        }
        else if (mGroup != null && mSubs == null)  {
            // 没有子项时只使用一个ListView，以mGroup作为数据显示，子项使用分组的布局文件
            mSubLayout = mGroupLayout;
            // Because this single list is built by initSubListView, its clicks also go to
            // onItemClick.
            initSubListView(mGroup);
        }
    }

    /**
     * Read only when the group adapter is created, so it must be set before attach.
     */
    public void setBackgroundGroup(int sId, int nId) {
        mSelectDrawbleIdGroup = sId;
        mNormalDrawbleIdGroup = nId;
    }

    public void setBackgroundSub(int sId, int nId) {
        mSelectDrawbleIdSub = sId;
        mNormalDrawbleIdSub = nId;
    }

    /**
     * Throws IllegalArgumentException for a null group or for non-null subs of a different size;
     * null subs give a one-list view. Only stores the values, and the lists appear on the next
     * attach.
     */
    public void setListViewAdapter(List<String> group,
            int groupLayout, SparseArray<LinkedList<String>> subs, int subLayout) {
        if (null == group) {
            throw new IllegalArgumentException("null == group");
        } else if (null != subs && group.size() != subs.size()) {
            throw new IllegalArgumentException("group.size() != subs.size()");
        }
        mGroupLayout = groupLayout;
        mSubLayout = subLayout;
        mGroup = group;
        mSubs = subs;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
        // Nothing is saved or reported while no listener is set.
        if ( null != mOnClickListener ) {

        	// 点击之前，需要保存当前选中项的结果。
        	if ( null != mAdapterGroup ) mSelectedPositionGroup  = mAdapterGroup.getSelectedPosition();
        	if ( null != mAdapterSub )mSelectedPositionSub = mAdapterSub.getSelectedPosition();
        	
            // 在外部调用一次回传
        	mOnClickListener.onClick(view);
        }

    }
    
    /**
     * 恢复保存的选中项
     */
    public void recoverySelected() {
    	// setSelectedPosition does not redraw, so the restored selection shows on the adapters'
    	// next getView pass.
    	if ( null != mAdapterGroup )mAdapterGroup.setSelectedPosition(mSelectedPositionGroup);
    	if ( null != mAdapterSub )mAdapterSub.setSelectedPosition(mSelectedPositionSub);

    }

    /**
     * The listener is kept only for row clicks; super is not called, so clicks on the view itself
     * are not wired to it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    /**
     * The popup show and hide hooks do nothing for this view.
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    /**
     * Drops the references and the child ListViews, so the next setListViewAdapter and attach
     * build them again. mCurrentSub is null afterwards, until the sub list is built again.
     */
    public void clear() {
        removeAllViews();
        mGroup = null;
        mSubs = null;
        // Cleared before being dropped because the sub adapter shares this list.
        mCurrentSub.clear();
        mCurrentSub = null;
        if(null != mAdapterGroup) {
            mAdapterGroup.clear();
        }
        mAdapterGroup = null;
        if(null != mAdapterSub) {
            mAdapterSub.clear();
        }
        mAdapterSub = null;
        mListView = null;
        mListViewSub = null;
        mOnClickListener = null; 
    }

}
