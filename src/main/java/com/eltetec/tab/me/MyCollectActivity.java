/*
 * Loads a paged list of DiscoverDynamicBean items through CollectListTask into a pull-to-refresh
 * XListView, and opens DynamicSingleDetailActivity for a tapped item. Each request's callback
 * keeps its own page number. Page 0 is written to the local dynamic table, read back into mArrDy
 * and shown with a new adapter, while later pages go to the existing adapter. mPageNo is rolled
 * back when a later page fails, and a page of fewer than 10 items turns off pull-up loading.
 */
package com.eltetec.tab.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.eltetec.R;
import com.eltetec.adapter.MyCollectAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.DiscoverDynamicBean;
import com.eltetec.tab.discover.DynamicSingleDetailActivity;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.CollectListTask;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个是我的收藏
 */
public class MyCollectActivity extends BaseActivity implements XListView.IXListViewListener
{
	private final String TAG = "MyCollectActivity";
	private Context mContext = this;
	private XListView mXListView = null;
	private MyCollectAdapter adapter = null;
	private int mPageNo = 0;
	/**
	 * Backs the adapter after page 0 and is the list that item taps index, so it is refilled in
	 * place rather than replaced.
	 */
	ArrayList<DiscoverDynamicBean> mArrDy = new ArrayList<DiscoverDynamicBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		// initTopbar runs before initView, which changes the inherited top-bar views.
		initTopbar();
		initView();	
		// Requests page 0 at start; nothing is shown until it returns.
		getMyCollectData();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reports page start and end to Umeng analytics under TAG, paired in onResume and onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}
	
	/**
	 * 设置适配器
	 * @param arrDy
	 */
	private void setAdapter(ArrayList<DiscoverDynamicBean> arrDy) {
		adapter = new MyCollectAdapter(mContext, arrDy);
		mXListView.setAdapter(adapter);
	}
	private void initView()
	{
		this.mRightImage.setVisibility(View.GONE);
		this.mRightText.setVisibility(View.GONE);
		this.mMiddleText.setText("收藏");
		this.mLeftImage.setVisibility(View.VISIBLE);
		this.mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		this.mLeftImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		this.mLeftText.setVisibility(View.GONE);

		this.mXListView = (XListView) this
				.findViewById(R.id.activity_my_collect_xListView);
		this.mXListView.setXListViewListener(this);
		this.mXListView.setPullLoadEnable(true);// 设置ListView为下拉加载模式
		this.mXListView.setPullRefreshEnable(true);
		this.mXListView.setOnItemClickListener(new ItemClickListener());
		
	}
	
	@Override
	public void onRefresh()
	{
		mPageNo = 0;
		getMyCollectData();
	}

	@Override
	public void onLoadMore()
	{
		// Raised before the request and rolled back in the callback if this page fails.
		mPageNo = mPageNo + 1;
		getMyCollectData();
	}
	
	/**
	 * 获取我的收藏
	 */
	private void getMyCollectData()
	{
		CollectListTask collectListTask = new CollectListTask(mContext, mPageNo);
		// The callback keeps the page it asked for, so a late reply is handled by its own page.
		collectListTask.setmReportListener(new CollectListCallBack(mPageNo));
		collectListTask.execute("");
	}
	
	
	class CollectListCallBack implements
		CollectListTask.CollectListListener {
	
		int mPage;
		public CollectListCallBack(int page) {
			mPage = page;
		}
		
		@Override
		public void postCollectListListener(JSONObject result) {
			
		    Log.v(TAG,"result===="+result);
	        Log.v(TAG,"动态列表查询-----------result---"+result);
	        // Spinners stop first, on success and failure alike.
	        onLoadStop();
	        if (result == null)
			{
				// E.g. mPageNo 2 and page 2 fails: mPageNo goes back to 1, so the next pull-up
				// asks for page 2 again. The equality check leaves mPageNo alone if a newer
				// refresh or load has changed it; page 0 is never rolled back.
				if (mPage > 0 && mPageNo == mPage) mPageNo = mPage - 1;
				return;
			}
			try
			{
				// getString throws JSONException when resultCode is missing; that case and any
				// other code end at the rollback below.
				if (result.getString("resultCode").equals("200"))
				{
					ArrayList<DiscoverDynamicBean> arrDy = new ArrayList<DiscoverDynamicBean>();
					ResponseDo<DiscoverDynamicBean[]> responseDo = (ResponseDo<DiscoverDynamicBean[]>) JsonUtils
							.getResult(result.toString(),
									DiscoverDynamicBean[].class);
					if (responseDo.getResult() != null)
					{
						if(mPage == 0){
							ArrayList<DiscoverDynamicBean> arrDy1 = new ArrayList<DiscoverDynamicBean>();
							for (DiscoverDynamicBean obj : responseDo.getResult())
							{
								arrDy1.add(obj);
							  }
							// Fewer than 10 items counts as the last page: e.g. 7 items turn off
							// pull-up loading, while 10 or more turn it on.
							if (arrDy1.size() < 10)
				              {
				            	  mXListView.setPullLoadEnable(false);
				              }
				              else
				              {
				            	  mXListView.setPullLoadEnable(true);
				              }
				            // The table is emptied, refilled with page 0 alone and then read back,
				            // so the list shows what was stored.
				            GXApplication.mDbUtils.cleanTableDynamic();
				            GXApplication.mDbUtils.insertArrDynamic(arrDy1);
				            if(arrDy1 != null && arrDy1.size() > 0){
				            	arrDy1.clear();
				            }
			                arrDy1 = GXApplication.mDbUtils.getArrDynamic();
			                if(arrDy1 != null){
			                	if(mArrDy != null && mArrDy.size() > 0)
								{
									mArrDy.clear();
								}
								if(mArrDy == null){
									mArrDy = new ArrayList<DiscoverDynamicBean>();
								}
			                	mArrDy.addAll(arrDy1);
								// A new adapter is built on each page-0 reply.
								setAdapter(mArrDy);
								Log.v(TAG,"动态列表查询-----------arrDy---"+arrDy1.size());
			                }
						} else {
							Log.v(TAG,"动态列表查询------------历史--");
							for (DiscoverDynamicBean obj : responseDo.getResult())
							{
								arrDy.add(obj);
							}
				              if (arrDy.size() < 10)
				              {
				            	  mXListView.setPullLoadEnable(false);
				              }
				              else
				              {
				            	  mXListView.setPullLoadEnable(true);
				              }
							// Later pages give the adapter only the new items; with no adapter yet
							// they are added to mArrDy and one is built over it.
							if (adapter == null) {
								mArrDy.addAll(arrDy);
								setAdapter(mArrDy);
							} else {
								adapter.setData(arrDy);
							}
							// Either branch above leaves adapter non-null before this call.
							adapter.notifyDataSetChanged();
						}
						// A successful reply returns here and skips the rollback; a null result
						// array, a code other than "200" or a parse error falls through to it.
						return;
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (mPage > 0 && mPageNo == mPage) mPageNo = mPage - 1;
		}
	}
	
	/*
	 * 刚刚加载完成
	 */
	protected void onLoadStop()
	{
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}
	/**
	 * listview的点击事件
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			// Uses position - 1 because position 0 is not a data row; e.g. tapping the first item
			// gives position 1 and index 0.
			Intent it = new Intent(mContext,DynamicSingleDetailActivity.class);
			it.putExtra("objID", mArrDy.get(position-1).getObjID());
			it.putExtra("objType", mArrDy.get(position-1).getObjType());
			startActivity(it);
		}
	}

}
