package com.eltetec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltetec.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down refresh and a "load more" footer.
 *
 * Pulling the list down from its top shows the refresh header; letting go once the header is
 * fully out calls OnRefreshListener.onRefresh(), and the header stays ("正在刷新…") until
 * onRefreshComplete(). The footer (mFooterView, hidden at first) shows the paging state set by
 * the onFooter… methods; its click listener is set by the screen.
 *
 * Item click positions are counted from the first data row: the refresh header (and any other
 * header view) is not counted, so position indexes the screen's data list directly.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * Called when the user asks for a refresh by pulling the list down.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/** Finger travel per pixel of header shown. */
	private static final float PULL_RATIO = 2f;

	/**
	 * The footer row ("点击加载更多" / "正在加载…" / "没有更多了"); present from construction.
	 */
	public View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;

	private View mHeaderView;
	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private TextView mHeaderUpdatedAt;
	private int mHeaderHeight;

	private OnRefreshListener mOnRefreshListener;
	private int mState = STATE_DONE;
	private boolean mHasHead = true;
	private boolean mShowLastUpdatedText = false;
	private long mLastUpdated = 0;

	private boolean mTracking = false;
	private float mStartY;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdatedAt = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		setHeaderPadding(-mHeaderHeight);
		updateHeader();
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.pull_to_refresh_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_footer_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_refresh_footer_text);
		addFooterView(mFooterView, null, false);
		onFooterHidden();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * Whether the header shows the time of the last completed refresh.
	 */
	public void setShowLastUpdatedText(boolean show) {
		mShowLastUpdatedText = show;
		updateHeader();
	}

	/**
	 * false turns pull-to-refresh off (the header stays hidden).
	 */
	public void isHasHead(boolean hasHead) {
		mHasHead = hasHead;
		if (!hasHead) {
			mTracking = false;
			mState = STATE_DONE;
			setHeaderPadding(-mHeaderHeight);
			updateHeader();
		}
	}

	/**
	 * Ends a refresh: hides the header and notes the time.
	 */
	public void onRefreshComplete() {
		mState = STATE_DONE;
		mLastUpdated = System.currentTimeMillis();
		setHeaderPadding(-mHeaderHeight);
		updateHeader();
	}

	/** Footer: loading the next page. */
	public void onFooterRereshing() {
		showFooter(true, R.string.pull_to_refresh_footer_loading);
	}

	/** Footer: the page arrived and more can be loaded. */
	public void onFooterRefreshComplete() {
		showFooter(false, R.string.pull_to_refresh_footer_more);
	}

	/** Footer: the last load brought less than a full page, so there is nothing more. */
	public void onFooterNo15RefreshComplete() {
		showFooter(false, R.string.pull_to_refresh_footer_no_more);
	}

	/** Footer: shown, offering to load more. */
	public void onFooterShow() {
		showFooter(false, R.string.pull_to_refresh_footer_more);
	}

	/** Footer: hidden. */
	public void onFooterHidden() {
		mFooterContent.setVisibility(View.GONE);
	}

	private void showFooter(boolean loading, int textResId) {
		mFooterContent.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterText.setText(textResId);
	}

	@Override
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
		if (listener == null) {
			super.setOnItemLongClickListener(null);
			return;
		}
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return listener.onItemLongClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHasHead && mState != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isAtTop()) {
					mTracking = true;
					mStartY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mTracking && isAtTop()) {
					mTracking = true;
					mStartY = ev.getY();
				}
				if (mTracking) {
					int shown = (int) ((ev.getY() - mStartY) / PULL_RATIO);
					if (shown > 0) {
						setHeaderPadding(shown - mHeaderHeight);
						setState(shown >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
						setSelection(0);
						return true;
					} else if (mState != STATE_DONE) {
						setHeaderPadding(-mHeaderHeight);
						setState(STATE_DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
				if (mState == STATE_RELEASE_TO_REFRESH) {
					setHeaderPadding(0);
					setState(STATE_REFRESHING);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh();
					}
				} else if (mState == STATE_PULL_TO_REFRESH) {
					setHeaderPadding(-mHeaderHeight);
					setState(STATE_DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		return first == null || first.getTop() >= getPaddingTop();
	}

	private void setState(int state) {
		if (mState != state) {
			mState = state;
			updateHeader();
		}
	}

	private void setHeaderPadding(int top) {
		mHeaderView.setPadding(mHeaderView.getPaddingLeft(), top, mHeaderView.getPaddingRight(),
				mHeaderView.getPaddingBottom());
	}

	private void updateHeader() {
		switch (mState) {
		case STATE_RELEASE_TO_REFRESH:
			mHeaderImage.setVisibility(View.VISIBLE);
			mHeaderImage.setRotation(180);
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(R.string.pull_to_refresh_release_label);
			break;
		case STATE_REFRESHING:
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			mHeaderImage.setVisibility(View.VISIBLE);
			mHeaderImage.setRotation(0);
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
		if (mShowLastUpdatedText && mLastUpdated > 0) {
			mHeaderUpdatedAt.setText(getContext().getString(R.string.pull_to_refresh_updated_at,
					new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(mLastUpdated))));
			mHeaderUpdatedAt.setVisibility(View.VISIBLE);
		} else {
			mHeaderUpdatedAt.setVisibility(View.GONE);
		}
	}
}
