/*
 * Shows a horizontal pair of lists: a group list on the left and, on the right, the sub list
 * stored under the selected group's index. Callers supply data through setListViewAdapter, and set
 * the background ids, before the view is attached, because onAttachedToWindow builds the lists
 * from whatever is stored then. Clicking a group refills the shared mCurrentSub list behind the
 * sub adapter and refreshes it. Clicking a sub item records both selected positions and forwards
 * the click to the registered OnClickListener. If no subs are given, a single list of the group
 * items is built instead.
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
import java.util.LinkedList;
import java.util.List;

/**
 * Two group of List View switch the view 
 *
 */
public class ToggleExpandView extends LinearLayout implements AdapterView.OnItemClickListener, ToggleExpandAction {

	/**
	 * Sub lists are looked up by group position, so when present there must be one entry per index
	 * from 0 to the group size minus one.
	 */
	private SparseArray<LinkedList<String>> mSubs;
	private List<String> mGroup;
	
	private ListView mListView = null;
	
	private ListView mListViewSub = null;
	
	private int mGroupLayout;
	private int mSubLayout;
	/**
	 * Starts at 0, so the right list first shows the first group's sub items.
	 */
	private int mListViewSelectedPos = 0;
	
	private ToggleExpandAdapter mAdapterGroup = null;
	private ToggleExpandAdapter mAdapterSub = null;
	
	/**
	 * Backs the sub adapter and is refilled in place with clear and addAll rather than replaced.
	 */
	private List<String> mCurrentSub = new ArrayList<String>();
	
	private OnClickListener mOnClickListener;
	/**
	 * Both stay -1 until a sub item is clicked with a listener registered; recoverySelected pushes
	 * them back into the adapters.
	 */
	public int mSelectedPositionGroup = -1;
	public int mSelectedPositionSub = -1;
	
	private int mSelectDrawbleIdGroup;
	private int mNormalDrawbleIdGroup;
	private int mSelectDrawbleIdSub;
	private int mNormalDrawbleIdSub;
	/**
	 * Here is the implementation flow
	 * public ToggleExpandView(Context context, AttributeSet attrs)
	   public void setListViewAdapter(List<String> group,int groupLayout, SparseArray<LinkedList<String>> subs,int subLayout)
	   protected void onAttachedToWindow() { super.onAttachedToWindow();
	   initViews();
	 */
	public ToggleExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ToggleExpandView(Context context) {
		this(context, null);
	}
	
	private void init() {
		setOrientation(HORIZONTAL);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initViews();
	}
	
	private void initSubListView(List<String> list) {
		// The guard stops a second list from being added when the view is attached again.
		if (null == mListViewSub) {
			// Both lists use FILL_PARENT with weight 1, so with two lists each takes half the
			// width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			params.weight = 1;
			mListViewSub = new ListView(getContext());
			addView(mListViewSub, params);
			
			mCurrentSub.clear();
			mCurrentSub.addAll(list);
			
			ToggleExpandAdapter adpter = new ToggleExpandAdapter(getContext(),mSubLayout, mCurrentSub);
			mAdapterSub = adpter;
			adpter.setBackground(mSelectDrawbleIdSub, mNormalDrawbleIdSub);
			adpter.setOnItemClickListener(this);
			mListViewSub.setAdapter(adpter);
		}
	}
	
	private void initViews() {
		if (null != mGroup && null != mSubs) {
			// Built only once; a second attachment reuses the existing lists.
			if (null == mListView) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				params.weight = 1;
				mListView = new ListView(getContext());
				addView(mListView, params);
				ToggleExpandAdapter adpter = new ToggleExpandAdapter(getContext(), mGroupLayout,mGroup);
				mAdapterGroup = adpter;
				adpter.setBackground(mSelectDrawbleIdGroup, mNormalDrawbleIdGroup);
				adpter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mListViewSelectedPos = position;
						mCurrentSub.clear();
						// For example, clicking group 2 copies mSubs.get(2) into the list the sub
						// adapter shows.
						mCurrentSub.addAll(mSubs.get(mListViewSelectedPos));
				
						// The old sub selection is cleared, because its index refers to the
						// previous group's items.
						mAdapterSub.clearSelected();
						mAdapterSub.notifyDataSetChanged();
					}
				});
				mListView.setAdapter(adpter);
				// The right list is created after the group list so it is added to the right of
				// it.
				initSubListView(mSubs.get(mListViewSelectedPos));
			}
		} else if (null != mGroup && null == mSubs){
			// With no subs, the group items are shown in the single list using the group layout,
			// and clicks on them go to onItemClick.
			mSubLayout = mGroupLayout;
			initSubListView(mGroup);
		}
	}
	
	public void setBackgroundGroup(int sId, int nId) {
		mSelectDrawbleIdGroup = sId;
		mNormalDrawbleIdGroup = nId;
	}
	
	public void setBackgroundSub(int sId, int nId) {
		mSelectDrawbleIdSub = sId;
		mNormalDrawbleIdSub = nId;
	}
	
	/**
	 * Throws IllegalArgumentException on a null group, or on subs whose size differs from the
	 * group's, before any field is changed.
	 */
	public void setListViewAdapter(List<String> group,int groupLayout, SparseArray<LinkedList<String>> subs,int subLayout) {
		if (null == group) {
			throw new IllegalArgumentException("null == group");
		} 
		if (null != subs && group.size() != subs.size()) {
			throw new IllegalArgumentException("group.size() != subs.size()");
		}
		mGroupLayout = groupLayout;
		mSubLayout = subLayout;
		mGroup = group;
		mSubs = subs;
	}
	
	
	public static class ViewTag {
		public View mView;
		public String mContent;
		public int mPosition;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a listener, nothing is recorded either.
		if (null != mOnClickListener) {
			if (null != mAdapterGroup) {
				mSelectedPositionGroup = mAdapterGroup.getSelectedPosition();
			}
			if (null != mAdapterSub) {	
				mSelectedPositionSub = mAdapterSub.getSelectedPosition();
			}
			mOnClickListener.onClick(view);
		}
	}
	
	@Override
	public void show() {
		
	}
	
	@Override
	public void hide() {
		
	}
	
	/**
	 * Before any recorded click this passes -1 to both adapters.
	 */
	public void recoverySelected() {
		if (null != mAdapterGroup) {
			mAdapterGroup.setSelectedPosition(mSelectedPositionGroup);
		}
		if (null != mAdapterSub) {
			mAdapterSub.setSelectedPosition(mSelectedPositionSub);
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}
	
	/**
	 * clear the list view
	 */
	public void clear() {
		// Drops data, adapters, lists and listener; the shared sub list is emptied first so the
		// adapter built over it also sees no items.
		mGroup = null;
		mSubs = null;
		
		mCurrentSub.clear();
		mCurrentSub = null;
		
		if (null != mAdapterGroup) {
			mAdapterGroup.clear();
		}
		mAdapterGroup = null;
		
		if (null != mAdapterSub) {
			mAdapterSub.clear();
		}
		mAdapterSub = null;
		
		mListView = null;
		mListViewSub = null;
		mOnClickListener = null;
	}
}
