/*
 * Shows system notifications in a pull-to-refresh list that loads them one page at a time.
 * onCreate builds the top bar and list, requests page 0, and binds an adapter to the shared
 * mArrMsg list. Pulling down resets mPageNo to 0 and pulling up increments it; each request passes
 * that page number to GetSystemNotifyTask together with a callback that remembers it. The callback
 * stops the list's indicators, then on result code 200 replaces or extends mArrMsg, sets whether
 * more can be loaded, and rebinds the adapter. onResume and onPause report page start and end to
 * the analytics agent.
 */
package com.eltetec.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.eltetec.R;
import com.eltetec.adapter.MsgNotifyAdapter;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.SystemMsgNotifyBean;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.GetSystemNotifyTask;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyActivity extends BaseActivity implements XListView.IXListViewListener {

    private final String TAG = "NotifyActivity";

    private Context mContext = this;

    private XListView mXListView = null;
    private MsgNotifyAdapter mMsgNotifyAdapter = null;

    /**
     * Starts at 0; every request reads it when it is sent, so it must be set before getServiceData
     * is called.
     */
    private int mPageNo = 0;// 页码

    private ArrayList<SystemMsgNotifyBean> mArrMsg = new ArrayList<SystemMsgNotifyBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notify);
        initTopbar();
        initView();
        getServiceData();
        // Binds the list to the current mArrMsg; the callback binds again once a reply has filled
        // it.
        setAdapter();
    }

    private void getServiceData() {
        GetSystemNotifyTask task = new GetSystemNotifyTask(mContext);
        // The callback keeps the page number from request time, so a reply counts as refresh or
        // append by that number even if mPageNo changes before it arrives.
        task.setmGetSysNotifyListener(new GetSysNotifyCallBack(mPageNo));
        // The page goes out as a decimal string, e.g. "0" for a refresh and "2" after two
        // pull-ups.
        task.execute(mPageNo + "");
    }

    private void initView() {
        mLeftImage.setImageResource(R.drawable.btn_back_drawable);
        mLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mLeftImage.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.GONE);
        mMiddleText.setText("通知");
        mRightImage.setVisibility(View.GONE);
        mLeftText.setVisibility(View.GONE);
        mXListView = (XListView) findViewById(R.id.activity_msg_notify_xListView);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
            }
        });
    }

    private void setAdapter() {
        mMsgNotifyAdapter = new MsgNotifyAdapter(mContext, mArrMsg);
        mXListView.setAdapter(mMsgNotifyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onRefresh() {
        Log.v(TAG, "onRefresh");
        // Page 0 makes the callback clear and refill the list, not append to it.
        mPageNo = 0;
        getServiceData();
    }

    @Override
    public void onLoadMore() {
        Log.v(TAG, "onLoadMore");
        // Each pull-up asks for the next page, e.g. 0 to 1, then 1 to 2.
        mPageNo += 1;
        getServiceData();
    }

    /**
     * Runs first for every reply, including a null or failed one, so neither indicator stays on
     * once an answer comes.
     */
    protected void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }

    /**
     * 获取系统通知回调监听
     */
    class GetSysNotifyCallBack implements GetSystemNotifyTask.GetSysNotifyListener {
        /**
         * The page this callback was created for; it chooses between replacing and appending.
         */
        int mPage;

        public GetSysNotifyCallBack(int page) {
            this.mPage = page;
        }

        @Override
        public void postSysNotifyListener(JSONObject result) {
            Log.v(TAG, "result----获取系统通知------" + result);
            onLoad();
            if (result != null) {
                try {
                    // Only code 200 is handled; any other code leaves the list and load-more state
                    // unchanged.
                    if (200 == result.getInt("resultCode")) {
                        ResponseDo<SystemMsgNotifyBean[]> responseDo = JsonUtils.getResult(
                                result.toString(), SystemMsgNotifyBean[].class);
                        if (null != responseDo.getResult()) {
                            Log.v(TAG, "mPageNo---" + mPageNo);
                            if (mPage == 0) {// 下拉
                                if (mArrMsg == null) {
                                    mArrMsg = new ArrayList<SystemMsgNotifyBean>();
                                }
                                // Old rows are dropped before the new first page is added, so a
                                // refresh never shows duplicates.
                                if ((mArrMsg != null) && mArrMsg.size() > 0) {
                                    mArrMsg.clear();
                                }
                                for (SystemMsgNotifyBean msg : responseDo.getResult()) {
                                    mArrMsg.add(msg);
                                }
                                // On a refresh, fewer than 10 items turns load-more off, e.g. 7
                                // items disables it and 10 keeps it on.
                                if (mArrMsg.size() < 10) {
                                    mXListView.setPullLoadEnable(false);
                                } else {
                                    mXListView.setPullLoadEnable(true);
                                }
                                setAdapter();
                            } else {// 上拉
                                SystemMsgNotifyBean[] page = responseDo.getResult();
                                for (SystemMsgNotifyBean msg : page) {
                                    mArrMsg.add(msg);
                                }
                                // Here only this page's size counts, not the total; e.g. a page of
                                // 4 turns load-more off.
                                mXListView.setPullLoadEnable(page.length >= 10);
                                // A new adapter is built over the same list each time, which
                                // refreshes the rows shown.
                                setAdapter();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; the list stays as it was.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
