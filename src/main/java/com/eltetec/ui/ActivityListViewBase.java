/*
 * Abstract base for screens built around a PullToRefreshListView with id listview; it wires item
 * clicks, pull-to-refresh, a load-more footer and an optional empty view. Subclasses set the flag
 * fields, call initListView once their layout is in place, and supply getOnRefreshListener,
 * loadMore, onItemClick and getAdapter. Load-more starts from a footer click or from the scroll
 * listener when the list comes to rest at the bottom. After each load the subclass calls
 * onRefreshComplete or onFooterRefreshComplete, which set the footer state from mLoadMore and
 * mLoadCountIs15.
 */
package com.eltetec.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.PullToRefreshListView.OnRefreshListener;

import java.lang.reflect.Constructor;
import java.util.List;

public abstract class ActivityListViewBase extends ActivityProgressBase
		implements OnItemClickListener {

	protected PullToRefreshListView mListView = null;
	/**
	 * Page the subclass wants next; the scroll listener loads only when it differs from
	 * currentPageIndex, the last page it started.
	 */
	protected int PageIndex = 0;
	/**
	 * 初值为-1，保证应用启动时PageIndex和currentPageIndex可以顺利进入加载方法
	 */
	protected int currentPageIndex = -1;
	protected int PageSize = 15;

	/**
	 * Whether more pages may exist; it enables scroll loads and decides whether the footer shows
	 * after a refresh.
	 */
	protected boolean mLoadMore = false;
	protected boolean mLoadCountIs15 = true;
	/**
	 * Read only during the first initListView call; false clears the divider there.
	 */
	protected boolean mNoDivide = true;// 有分割线
	protected boolean mHasEmptyView = true;
	protected boolean mHideEmptyView = false;
	protected boolean mSetScroll = true;

	private String emptyText = "什么都没有";
	private Drawable drawable = null;
	/**
	 * 监听listview最后一条是否滚动到可见的状态
	 */
	private OnScrollListener onScrollListener = new OnScrollListener() {

		// Recomputed on every onScroll call and consumed once scrolling stops.
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Example: PageIndex 0 and currentPageIndex -1 load page 0 and set
				// currentPageIndex to 0; resting at the bottom again while PageIndex is still 0
				// does nothing until the subclass advances it to 1.
				if (currentPageIndex != PageIndex) {
					if (mLoadMore) {
						currentPageIndex = PageIndex;
						isLastRow = false;
						loadMore();
						mListView.onFooterRereshing();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// Example: first 10, visible 5, total 15 gives 10 + 5 = 15, so the last row is
			// visible; total > 0 rules out an empty list.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				View lastVisibleItemView = mListView.mFooterView;
				if (lastVisibleItemView != null) {
					isLastRow = true;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setEmptyText(String text) {
		this.emptyText = text;
	}

	/**
	 * Applied immediately if the empty view already exists, otherwise kept for initEmptyView.
	 */
	public void setEmptImage(Drawable drawable) {
		this.drawable = drawable;
		if (imageView1 != null) {
			imageView1.setBackgroundDrawable(drawable);
		}
	}

	@SuppressLint("NewApi")
	public void initListView() {
		// The null check makes this a one-time setup, so mHasEmptyView, mHideEmptyView, mSetScroll
		// and mNoDivide must be set before the first call.
		if (mListView == null) {
			mListView = ((PullToRefreshListView) findViewById(com.eltetec.R.id.listview));
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				mListView.setCacheColorHint(mContext.getResources().getColor(
						R.color.listview_hint));
			}
			mListView.setVerticalScrollBarEnabled(false);
			mListView.setOnItemClickListener(this);
			// A footer click calls loadMore directly, without the page check used by the scroll
			// listener.
			mListView.mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
					mListView.onFooterRereshing();
				}
			});

			// The empty view is created only when mHasEmptyView is true; mHideEmptyView
			// additionally hides its image and title right away.
			if (mHasEmptyView == true && mHideEmptyView == true) {
				initEmptyView();
				hideEmptyView();
			} else if (mHasEmptyView == true && mHideEmptyView == false) {
				initEmptyView();
			}

			// 设置listView可以下拉
			mListView.setShowLastUpdatedText(true);
			mListView.setOnRefreshListener(getOnRefreshListener());
			if (mSetScroll)
				mListView.setOnScrollListener(onScrollListener);

			if (mNoDivide != true) {
				mListView.setDivider(null);
			}

		}
	}

	public void addHeaderView(View view) {
		if (mListView != null) {
			mListView.addHeaderView(view);
		}
	}

	public void isHasDivide(boolean hasDivide) {
		this.mNoDivide = hasDivide;
	}

	/**
	 * Uses views created by initEmptyView, as do hideEmptyView and updataEmptyView, so that must
	 * have run first.
	 */
	public void reSetEmptyText(String content) {
		imageView1.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(content);
	}

	public void isHasEmpty(boolean hasEmpty) {
		this.mHasEmptyView = hasEmpty;
	}

	public void isHideEmpty(boolean hideEmpty) {
		this.mHideEmptyView = hideEmpty;
	}

	public void hideEmptyView() {
		imageView1.setVisibility(View.INVISIBLE);
		tvTitle.setVisibility(View.INVISIBLE);
	}

	public void isHasHeadRefresh() {
		mListView.isHasHead(false);
	}

	/**
	 * 加载完成后调用该方法，用于隐藏下拉等组件
	 */
	public void onRefreshComplete() {
		// The null checks turn these calls into no-ops after onDestroy has cleared mListView.
		if (mListView != null)
			mListView.onRefreshComplete();
		if (mLoadMore) {
			if (mListView != null) {
				mListView.onFooterShow();
			}
		} else {
			if (mListView != null) {
				mListView.onFooterHidden();
			}
		}
	}

	/**
	 * 加载完成后调用该方法，用于隐藏下拉等组件
	 */
	public void onFooterRefreshComplete() {
		// More pages plus a full page gives the normal footer; more pages with a short page gives
		// the no-15 state; no more pages hides the footer.
		if (mLoadMore && mLoadCountIs15) {
			if (mListView != null) {
				mListView.onFooterRefreshComplete();
			}
		}
		// 有数据且加载一次后，数据少于15条就无需再显示“点击加载更多”
		else if (mLoadMore && !mLoadCountIs15) {
			if (mListView != null) {
				mListView.onFooterNo15RefreshComplete();
			}
		} else {
			if (mListView != null) {
				mListView.onFooterHidden();
			}
		}
	}

	/**
	 * 用于指向下拉刷新实现方法
	 */
	public abstract OnRefreshListener getOnRefreshListener();

	/**
	 * 用于指向加载更多实现方法
	 */
	public abstract void loadMore();

	/**
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 *      .AdapterView, android.view.View, int, long)
	 */
	@Override
	public abstract void onItemClick(AdapterView<?> adapterview, View view,
			int position, long id);

	private TextView tvTitle;

	private ImageView imageView1 = null;

	/**
	 * Requires mListView to be set, because the view is added to the list's parent.
	 */
	public void initEmptyView() {
		// 设置空组件
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View emptyView = inflater.inflate(R.layout.view_empty_listview,
				(ViewGroup) findViewById(com.eltetec.R.id.empty_listview));
		imageView1 = ((ImageView) emptyView.findViewById(R.id.imageView1));
		tvTitle = (TextView) emptyView.findViewById(R.id.tv_title);

		tvTitle.setText(emptyText);
		// A custom image replaces the text, so the title is hidden.
		if (drawable != null) {
			imageView1.setBackgroundDrawable(drawable);
			tvTitle.setVisibility(View.INVISIBLE);
		}

		emptyView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
	}

	public void updataEmptyView() {
		imageView1.setVisibility(View.INVISIBLE);
	}

	protected abstract ListAdapter getAdapter();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListView = null;
	}

	/**
	 * Looks up conItem's public constructor taking a single Context and passes it to
	 * AdapterCommon; if any exception is thrown, it returns null.
	 */
	public AdapterCommon getConAdapter(Class conItem, OnClickListener onClick,
			List<Object> disList) {
		AdapterCommon conAdapter = null;
		Constructor con;
		try {
			con = conItem
					.getConstructor(Context.class);
			con.setAccessible(true);
			conAdapter = new AdapterCommon(ActivityListViewBase.this, disList, onClick, con);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mListView != null) {
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * 滚动到listview顶部（headerView之后的第一项）
	 */
	public void scrollToTop() {
		mListView.setSelectionAfterHeaderView();
	}

	public void scrollToBottom() {
		// Requires an adapter to be set; with a count of 0 the selection becomes -1.
		mListView.setSelection(mListView.getAdapter().getCount() - 1);
	}

}
