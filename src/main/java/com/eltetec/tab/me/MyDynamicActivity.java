/*
 * Shows one user's posts in a pull-to-refresh list, ten per page, and opens a post's detail screen
 * when a row is tapped. The user comes from the "userID" extra. onCreate builds the list, asks
 * MyDynamicTask for page 0 and registers a receiver for the publish broadcast. Pull-to-refresh,
 * load-more and that broadcast all set mPageNo and call requestTask. Each task gets its own
 * callback holding the page number it was started with, so its reply is handled as that page even
 * if mPageNo has moved on.
 */
package com.eltetec.tab.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.eltetec.adapter.MyDynamicAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseMyDynamicActivity;
import com.eltetec.bean.DiscoverDynamicBean;
import com.eltetec.tab.discover.DynamicSingleDetailActivity;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.task.MyDynamicTask;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈动态：某个用户（extra "userID"）发表的动态，每页10条。
 * 自己发表新动态后（广播 com.eltetec.dynamic.publish）刷新。
 */
public class MyDynamicActivity extends BaseMyDynamicActivity implements
		XListView.IXListViewListener {

	private final String TAG = "MyDynamicActivity";
	private Context mContext = this;
	/**
	 * Zero-based page last requested; onRefresh resets it to 0 and onLoadMore adds 1 before
	 * requesting, so after pages 0 and 1 a load-more asks for page 2.
	 */
	private int mPageNo = 0;
	/**
	 * Page size the reply is compared with: a reply shorter than this turns load-more off.
	 */
	private int mPageSize = 10;
	private int mUserID = 0;
	private ArrayList<DiscoverDynamicBean> mArrDy = new ArrayList<DiscoverDynamicBean>();
	private DynamicPublishReceiver mDynamicPublishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, the current app user's ID is used, so the screen then lists the
		// viewer's own posts.
		mUserID = getIntent().getIntExtra("userID", GXApplication.mAppUserId);
		initView();
		requestTask();
		registBroadCastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking: onPageStart here and onPageEnd in onPause bracket this screen under
		// TAG, alongside the agent's session calls.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registerReceiver call made from onCreate.
		unregisterReceiver(mDynamicPublishReceiver);
	}

	private void initView() {
		mAdapter = new MyDynamicAdapter(mContext, mArrDy);
		mXListView.setAdapter(mAdapter);
		mXListView.setXListViewListener(this);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a reply holds a full page; the callback decides it after each
		// reply.
		mXListView.setPullLoadEnable(false);
		mXListView.setOnItemClickListener(new ItemClickListener());
		// The empty text stays hidden until a reply shows the list is empty.
		mTextEmpty.setVisibility(View.GONE);
	}

	private void requestTask() {
		// mPageNo is read when the task is built, and the same value goes into the callback, so
		// the reply knows which page it answers.
		MyDynamicTask myDynamicTask = new MyDynamicTask(mContext, mPageNo, mUserID);
		myDynamicTask.setMyDynamicList(new MyDynamicListCallBack(mPageNo));
		myDynamicTask.execute("");
	}

	private void registBroadCastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.eltetec.dynamic.publish");
		if (mDynamicPublishReceiver == null) {
			mDynamicPublishReceiver = new DynamicPublishReceiver();
		}
		registerReceiver(mDynamicPublishReceiver, intentFilter);
	}

	@Override
	public void onRefresh() {
		mPageNo = 0;
		requestTask();
	}

	@Override
	public void onLoadMore() {
		mPageNo = mPageNo + 1;
		requestTask();
	}

	/**
	 * 动态列表回调，第0页替换整个列表，之后的页追加
	 */
	class MyDynamicListCallBack implements MyDynamicTask.MyDynamicListCallBack {

		private int mPage;

		public MyDynamicListCallBack(int page) {
			mPage = page;
		}

		@Override
		public void postMyDynamicList(JSONObject result) {
			Log.v(TAG, "圈动态-----result===" + result);
			// Runs before the null check so the list's loading state ends for empty and failed
			// replies too.
			onLoadStop();
			if (result == null) {
				return;
			}
			try {
				// Only code 200 changes the list; other codes, and JSON or IO exceptions while
				// parsing, leave it as it was.
				if (result.getInt("resultCode") == 200) {
					ResponseDo<DiscoverDynamicBean[]> responseDo = JsonUtils.getResult(
							result.toString(), DiscoverDynamicBean[].class);
					ArrayList<DiscoverDynamicBean> arrDy = new ArrayList<DiscoverDynamicBean>();
					// A missing result is handled as an empty page: the adapter gets an empty list
					// and load-more is turned off.
					if (responseDo.getResult() != null) {
						for (DiscoverDynamicBean obj : responseDo.getResult()) {
							arrDy.add(obj);
						}
					}
					if (mPage == 0) {
						mArrDy.clear();
					}
					mAdapter.setData(arrDy);
					mAdapter.notifyDataSetChanged();
					// 不足一页说明已是最后一页
					mXListView.setPullLoadEnable(arrDy.size() >= mPageSize);
					// Visibility depends on mArrDy, the list handed to the adapter in initView,
					// not on the size of this page.
					mTextEmpty.setVisibility(mArrDy.size() == 0 ? View.VISIBLE : View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发表新动态成功后刷新
	 */
	class DynamicPublishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only this action, but it is checked again before refreshing from
			// page 0.
			if ("com.eltetec.dynamic.publish".equals(intent.getAction())) {
				onRefresh();
			}
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 列表的第0项是下拉刷新的表头
			if (position < 1 || position > mArrDy.size()) {
				return;
			}
			// The header row shifts positions by one: tapping position 1 opens element 0, passing
			// that post's objID and objType to the detail screen.
			Intent intent = new Intent(mContext, DynamicSingleDetailActivity.class);
			intent.putExtra("objID", mArrDy.get(position - 1).getObjID());
			intent.putExtra("objType", mArrDy.get(position - 1).getObjType());
			startActivity(intent);
		}
	}
}
