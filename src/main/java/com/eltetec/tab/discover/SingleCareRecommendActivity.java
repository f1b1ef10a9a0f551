/*
 * Shows one label's pull-to-refresh list of dynamic items, under a header with the label's image
 * and member count. onCreate sets up the views, reads the label and recomID from the intent, and
 * then starts two async tasks: a paged list query and a header info query. Refresh resets the page
 * to 0 and load-more moves to the next page. Each list callback keeps the page it asked for, so
 * page 0 replaces mArrDy and later pages append through the adapter. Page start, end and duration
 * are reported to analytics in onResume and onPause.
 */
package com.eltetec.tab.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.CareRecommendAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.DiscoverDynamicBean;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.RecommendLabelInfoTask;
import com.eltetec.utils.task.SingleCareRecommendTask;
import com.eltetec.utils.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关爱推荐单个列表
 */
public class SingleCareRecommendActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Log的前缀
	 */
	private final String TAG = "CareRecommendActivity";
	private Context mContext = this;
	/**
	 * 列表对象--带下拉刷新和加载更多
	 */
	private XListView mXListView;
	private CareRecommendAdapter adapter = null; // 适配器
	private ImageView mImageTopBg = null;
	private TextView mTextMemberCount = null;
	private String mStrLabel;
	/**
	 * 列表对象集合
	 */
	private ArrayList<DiscoverDynamicBean> mArrDy = new ArrayList<DiscoverDynamicBean>();
	/**
	 * Read from the intent extras and passed only to the header info task.
	 */
	private int recomID = 0;
	/**
	 * 分页类对象查询索引
	 */
	private int mPageSize = 10;
	/**
	 * Zero-based page index: onRefresh sets it to 0 and onLoadMore raises it by one before each
	 * request.
	 */
	private int mPageNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care_recommend);
		initTopbar();
		initView();
		// Must run before the two queries below, which read mStrLabel and recomID, and after
		// initTopbar, which presumably sets mMiddleText.
		getBundleData();
		// Needs mXListView, which initView assigns, so it must come after initView.
		addHeadView();
		getSingleCareRecommend();
		getTopLabeInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 服务器查询标签的头部信息和人数
	 */
	private void getTopLabeInfo() {
		RecommendLabelInfoTask labelInfoTask = new RecommendLabelInfoTask(mContext, mStrLabel, recomID);
		labelInfoTask.setGetLabelInfo(new GetTopInfoCallBack());
		labelInfoTask.execute((""));
	}

	private void getBundleData() {
		// The launching intent must carry extras; Bundle.getInt returns 0 when "recomID" is
		// absent.
		mStrLabel = this.getIntent().getExtras().getString("label");
		recomID = this.getIntent().getExtras().getInt("recomID");
		mMiddleText.setText(mStrLabel);
	}

	/**
	 * 服务器查询标签下的动态列表
	 */
	private void getSingleCareRecommend() {
		SingleCareRecommendTask recommendTask = new SingleCareRecommendTask(mContext, mPageSize, mPageNo);
		// The callback captures mPageNo now, so a response is handled by the page it asked for
		// even if mPageNo changes before it arrives.
		recommendTask.setmCareRecommendListener(new SingleCareRecommendCallBack(mPageNo));
		recommendTask.execute(mStrLabel);
	}

	private void setAdapter(ArrayList<DiscoverDynamicBean> arrDy) {
		// Builds a new adapter over the field mArrDy, not over the argument.
		adapter = new CareRecommendAdapter(mContext, mArrDy);
		mXListView.setAdapter(adapter);
	}

	/**
	 * 初始化头部返回按钮和列表
	 */
	private void initView() {
		mRightText.setVisibility(View.GONE);
		mRightImage.setVisibility(View.GONE);
		mRightImage.setVisibility(View.GONE);

		mLeftText.setVisibility(View.GONE);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mXListView = (XListView) findViewById(R.id.activity_care_recommend_xListView);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * 加载顶部head头
	 */
	private void addHeadView() {
		View view = LayoutInflaterUtils.getInstance(mContext).inflate(
				R.layout.include_care_recommend_head_view, null);
		mImageTopBg = (ImageView) view.findViewById(R.id.include_care_recommend_head_top_bg);
		mTextMemberCount = (TextView) view.findViewById(R.id.include_care_recommend_head_member_count);
		mXListView.addHeaderView(view);
	}

	/**
	 * 下拉刷新调用的方法 重新查询列表
	 */
	@Override
	public void onRefresh() {
		// For example, after three load-mores mPageNo is 3; a pull-down sets it back to 0, so the
		// response replaces the list instead of appending.
		mPageNo = 0;
		getSingleCareRecommend();
	}

	@Override
	public void onLoadMore() {
		// The first load-more after the initial load asks for page 1.
		mPageNo++;
		getSingleCareRecommend();
	}

	/**
	 * 停止下拉菜单和上拉加载更多
	 */
	private void onLoadStop() {
		// Both indicators are stopped whichever gesture started the request.
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	/**
	 * 服务器回调 获取顶部信息
	 */
	class GetTopInfoCallBack implements RecommendLabelInfoTask.GetLabelInfo {

		@Override
		public void postGetLabelInfoExec(JSONObject result) {
			Log.v(TAG, "result=154====" + result);
			if (result != null) {
				try {
					// Only resultCode "200" updates the header; a missing key throws
					// JSONException, which is caught, and the header keeps its placeholder.
					if (result.getString("resultCode").equals("200")) {
						JSONObject js = result.getJSONObject("content");
						String url = js.getString("iconBigImg");
						String labelName = js.getString("labelName");
						int memberCount = js.getInt("memberCount");
						GXApplication.mImageLoad.displayImage(url, mImageTopBg, mOptionsForPic);
						// Appending "" turns the int into text; TextView.setText(int) would treat
						// the number as a string resource id.
						mTextMemberCount.setText(memberCount + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 单个列表返回的动态详信息
	 */

	class SingleCareRecommendCallBack implements SingleCareRecommendTask.SingleCareRecommendListener {

		int mPage = 0;

		public SingleCareRecommendCallBack(int page) {
			mPage = page;
		}

		/**
		 * 服务器返回的信息回调
		 */
		@Override
		public void postSingleCareRecommendListener(JSONObject result) {
			Log.v(TAG, "result===100====" + result);
			// Runs before any checks, so the spinners stop even on a null result, a non-200 code
			// or a parse exception.
			onLoadStop();
			if (result != null) {
				try {
					if (result.getString("resultCode").equals("200")) {
						ArrayList<DiscoverDynamicBean> arrDy = new ArrayList<DiscoverDynamicBean>();
						ResponseDo<DiscoverDynamicBean[]> responseDo = JsonUtils.getResult(result.toString(),
								DiscoverDynamicBean[].class);
						// A null result leaves the current list and adapter untouched.
						if (responseDo.getResult() != null) {
							// This checks the page number the request was made for. Page 0
							// replaces the whole list and rebuilds the adapter,
							// and a later page hands only its new items to adapter.setData.
							if (mPage == 0) {
								arrDy = new ArrayList<DiscoverDynamicBean>();
								for (DiscoverDynamicBean obj : responseDo.getResult()) {
									arrDy.add(obj);
								}
								// 初始化列表
								if (mArrDy == null) {
									mArrDy = new ArrayList<DiscoverDynamicBean>();
								}
								// Clearing and refilling keeps the same mArrDy object, which
								// ItemClickListener indexes into.
								if (mArrDy != null && mArrDy.size() > 0) {
									mArrDy.clear();
								}
								Log.v(TAG, "动态列表查询-----------arrDy---" + arrDy.size());
								mArrDy.addAll(arrDy);
								setAdapter(mArrDy);
							} else {
								Log.v(TAG, "动态列表查询------------历史--");
								arrDy = new ArrayList<DiscoverDynamicBean>();
								for (DiscoverDynamicBean obj : responseDo.getResult()) {
									arrDy.add(obj);
								}
								// Relies on an earlier page 0 response having created adapter.
								adapter.setData(arrDy);
								adapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.v(TAG, "position----------====" + position);
			// 前两项为列表自带头部和标签头部
			if (position >= 2) {
				position = position - 2;
				Intent intent = new Intent(mContext, DynamicSingleDetailActivity.class);
				intent.putExtra("objID", mArrDy.get(position).getObjID());
				intent.putExtra("objType", mArrDy.get(position).getObjType());
				startActivity(intent);
			}
		}
	}

	/**
	 * One placeholder drawable covers an empty URI, loading and failure; images are cached in
	 * memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	protected DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false)
			.showImageForEmptyUri(R.drawable.single_circle_friend)
			.showImageOnLoading(R.drawable.single_circle_friend).showImageOnFail(R.drawable.single_circle_friend)
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
}
