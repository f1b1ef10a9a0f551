/*
 * Shows a paged, pull-to-refresh list of HugListBean records for the object named by the objID and
 * objType intent extras. onCreate reads the extras, sets up the top bar and list, then fetches
 * page 0. onRefresh resets mPageNo to 0 and onLoadMore raises it before calling getServiceData,
 * which starts a HugMemberAT task. Each task gets its own HugMemberCallBack holding the page
 * number current at launch, so a reply is merged by the page it asked for. Page 0 replies rebuild
 * mArrMsg's counterpart mArrHugMember and a new adapter; later pages go to the existing adapter.
 */
package com.eltetec.tab.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.adapter.HugMemberAdapter;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.HugListBean;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.HugMemberAT;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HugMemberListActivity extends BaseActivity implements XListView.IXListViewListener{

    private final String TAG="HugMemberListActivity";
    /**
     * The activity itself serves as the Context for tasks, toasts and analytics calls.
     */
    private Context mContext=this;
    private HugMemberAdapter hugMemberAdapter = null; 
    private XListView   mListView = null;
    private ArrayList<HugListBean> mArrHugMember = new ArrayList<HugListBean>();
    private int mObjID=0;
    private int mObjType=0;
    /**
     * Sent with every request, so each page holds up to 50 members.
     */
    private int mPageSize = 50;// 每页显示的数量
    private int mPageNo = 0;// 列表的页码
    /**
     * Set only when a later page arrives while mArrHugMember is non-empty; otherwise it keeps its
     * last value, starting at 0.
     */
    private int mPreSize = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_member);
        
        // Must run before getServiceData, because the task reads mObjID and mObjType when it is
        // constructed.
        getBundleData();
        initTopbar();
        initView();
        getServiceData();
    }
    
    private void getBundleData(){
        Bundle bundle = getIntent().getExtras();
        // A missing key leaves the field at 0, and that 0 is sent with the request.
        if (bundle.containsKey("objID")) {
            mObjID = bundle.getInt("objID");
        }
        if (bundle.containsKey("objType")) {
            mObjType = bundle.getInt("objType");
        }
    }
    
    private void initView(){
        mLeftImage.setImageResource(R.drawable.btn_back_drawable);
        mLeftImage.setVisibility(View.VISIBLE);
        mLeftImage.setOnClickListener(new BackListener());
        mLeftText.setVisibility(View.GONE);
        mMiddleText.setText("拥抱成员");
        mRightImage.setVisibility(View.GONE);
        mRightText.setVisibility(View.GONE);
        
        mListView = (XListView) findViewById(R.id.activity_chat_group_member_xListView);
        mListView.setXListViewListener(this);
        // Enabling both gestures is what routes pulls to onRefresh and onLoadMore below.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG, so the page is timed while it is
        // visible.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }
    class BackListener implements View.OnClickListener{
        public void onClick(View v) {
            HugMemberListActivity.this.finish();
        } 
    }
    
    class HugMemberCallBack implements HugMemberAT.HugMemberListener{

        /**
         * Fixed when the task is created; if load-more fires twice, the replies for pages 1 and 2
         * each keep their own number.
         */
        int pageNo = 0;
        
        public HugMemberCallBack(int p) {
            pageNo = p;
        }
        
        public void postHugMemberListener(JSONObject result) {
            Log.v(TAG, "result======获取拥抱成员===========" + result);
            // Both indicators stop before any checks, so they stop even on a null reply or an
            // error code.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setRefreshTime("刚刚");
            try {
                if (result != null) {
                    // The code is compared as the string "200"; a missing key or any other value
                    // leads to a toast of the message field, and a missing message throws a
                    // JSONException that is caught below.
                    if (result.has("resultCode") && result.getString("resultCode").equals("200")) {
                        // An empty content array changes neither the list nor the adapter, while
                        // mPageNo keeps its raised value.
                        if (result.getJSONArray("content").length() > 0) {
                            
                            // The whole reply is parsed again into a ResponseDo; an IOException
                            // from parsing is caught below.
                            ResponseDo<HugListBean[]> response = JsonUtils.getResult(result.toString(), HugListBean[].class);
                            
                            if (response.getResult() != null) {
                                // Page 0 replaces the whole list and builds a fresh adapter over
                                // mArrHugMember.
                                if (pageNo == 0) {
                                    if (mArrHugMember != null) {
                                        mArrHugMember.clear();
                                    }else {
                                        mArrHugMember = new ArrayList<HugListBean>();
                                    }
                                    for(HugListBean obj:response.getResult()){
                                        mArrHugMember.add(obj);
                                    }
                                    setAdapter();
                                    // The return keeps a page-0 reply out of the later-page merge.
                                    return; 
                                }else {
                                    ArrayList<HugListBean> tempHugListData = new ArrayList<HugListBean>();
                                    if (mArrHugMember != null && mArrHugMember.size()>0) {
                                        mPreSize = mArrHugMember.size();
                                    }
                                    
                                    for (HugListBean obj : response.getResult()) {
                                        tempHugListData.add(obj);
                                    }
                                  
                                    // If there is no adapter yet, the new batch is added to
                                    // mArrHugMember and one is created over it.
                                    if (hugMemberAdapter == null) {
                                        mArrHugMember.addAll(tempHugListData);
                                        hugMemberAdapter = new HugMemberAdapter(mContext, mArrHugMember);
                                        mListView.setAdapter(hugMemberAdapter);
                                    } else {
                                        // With earlier rows present, only this batch is handed to
                                        // setData; otherwise the adapter is only told to redraw,
                                        // and the batch is not passed to it.
                                        if (mPreSize > 0) {
                                            hugMemberAdapter.setData(tempHugListData);
                                            hugMemberAdapter.notifyDataSetChanged();
                                        }else {
                                            hugMemberAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }else {
                        ToastUtils.getToast(mContext, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    }

    @Override
    public void onRefresh() {
        Log.v(TAG,"onRefresh------------");
        mPageNo = 0;
        getServiceData();
    }

    @Override
    public void onLoadMore() {
        // Raised before fetching, so the first load-more from page 0 asks for page 1.
        mPageNo++;
        getServiceData();
    }
    
    /**
     * Each call builds a new task with mPageNo and mPageSize (50): refresh asks for page 0,
     * load-more for the next page.
     */
    private void getServiceData(){
        HugMemberAT hugMemberAT = new HugMemberAT(mContext, mObjID,mObjType,mPageNo, mPageSize);
        hugMemberAT.setmHugMemberListener(new HugMemberCallBack(mPageNo));
        // The single empty argument carries no request data; ids and paging go in through the
        // constructor.
        hugMemberAT.execute(new String[] {""});
    }
    
    /**
     * The adapter wraps mArrHugMember, so later clears and adds on that list appear after
     * notifyDataSetChanged.
     */
    private void setAdapter(){
        hugMemberAdapter = new HugMemberAdapter(mContext,mArrHugMember);
        mListView.setAdapter(hugMemberAdapter);
        hugMemberAdapter.notifyDataSetChanged();
    }
    
}
