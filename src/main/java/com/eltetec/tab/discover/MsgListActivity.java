/*
 * Shows the user's messages in pages of 10 with pull-to-refresh and load-more, opens a detail
 * screen on tap and deletes a message after a confirm dialog on long press. getMsgList starts a
 * MsgListTask with page size and number, and MsgListCallBack merges the reply by the page it asked
 * for. mArrMsg is the shared state: page-0 replies refill it, click handlers read from it, and a
 * confirmed delete removes from it. Deletion runs through deleteTips, which starts a DeleMsgTask
 * whose DelMsgAccept removes the row only when the server answers 200.
 */
package com.eltetec.tab.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.eltetec.R;
import com.eltetec.adapter.MsgListAdapter;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.MsgListBean;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.DeleMsgTask;
import com.eltetec.utils.task.MsgListTask;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListActivity extends BaseActivity implements XListView.IXListViewListener{

    private final String TAG="MsgListActivity";
    
    private   Context  mContext = this;
    private   XListView mXListView = null;
    private   MsgListAdapter  msgAdapter = null;
    /**
     * List positions are one greater than indices here: position 1 maps to mArrMsg.get(0).
     */
    ArrayList<MsgListBean> mArrMsg=new ArrayList<MsgListBean>();
    /**
     * Sent as the first task argument, so each page holds up to 10 messages.
     */
    private   int mPageSize = 10;// 每页显示的数量
    private   int mPageNo = 0;// 列表的页码
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        
        initTopbar();
        initView();
        getMsgList();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MsgListActivity");
        MobclickAgent.onResume(mContext);
    }
   
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    private void getMsgList(){
        MsgListTask msgTask = new MsgListTask(mContext);
        // The callback keeps mPageNo as it is now, so later changes to the field do not affect how
        // this reply is merged.
        msgTask.setmMsgListQuery(new MsgListCallBack(mPageNo));
        // Arguments go as strings, size first then page; the first load-more sends {"10", "1"}.
        msgTask.execute(new String[] { mPageSize + "", mPageNo + "" }); 
    }
    
    private void initView(){
        mMiddleText.setText("消息列表");
        mRightText.setVisibility(View.GONE);
        mRightText.setVisibility(View.GONE);
        mLeftImage.setVisibility(View.VISIBLE);
        mLeftImage.setImageResource(R.drawable.btn_back_drawable);
        mLeftText.setVisibility(View.GONE);
        mLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgListActivity.this.finish();
            }
        });

        mXListView = (XListView) findViewById(R.id.activity_msg_list_xListView);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // Both handlers subtract one from the list position before indexing mArrMsg.
        mXListView.setOnItemClickListener(new ItemClickListener());
        mXListView.setOnItemLongClickListener(new ItemLongClickListener());
    }
    
    class ItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener{

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                int arg2, long arg3) {
            // For a press on position 3 the dialog gets index 2 and that message's id; returning
            // true consumes the long press so the item click does not also fire.
            deleteTips(arg2-1,mArrMsg.get(arg2-1).getMessageID());
            return true;
        }
        
    }
   
    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent(mContext, DynamicSingleDetailActivity.class);
            // The detail screen receives the message's parent object id and type, not the message
            // id.
            intent.putExtra("objID", mArrMsg.get(position-1).getParentObjID());
            intent.putExtra("objType", mArrMsg.get(position-1).getParentObjType());
            startActivity(intent);
        }
        
    }
    
    @Override
    public void onRefresh() {
        mPageNo = 0;
        getMsgList();
    }

    @Override
    public void onLoadMore() {
        mPageNo += 1;
        getMsgList();
    }
    /**
     * 消息列表查询结果
     *
     */
    class MsgListCallBack implements  MsgListTask.MsgListQuery{

        int mPage = 0;
        
        public MsgListCallBack(int page) {
             mPage = page;
        }
        
        @Override
        public void postmMsgListQuery(JSONObject result) {
            Log.v(TAG, "result====="+"69"+"====="+result);
            // Indicators stop before parsing, so they stop even when the reply is null or not a
            // success.
            onLoadStop();
            
            try {
                if (result != null) {
                    // Only "200" changes the list; any other code leaves it as is with no message,
                    // and a missing key throws a JSONException caught below.
                    if (result.getString("resultCode").equals("200")) {
                        ArrayList<MsgListBean> arrMsg = new ArrayList<MsgListBean>();
                        ResponseDo<MsgListBean[]> response = JsonUtils.getResult(result.toString(), MsgListBean[].class);

                        if (response.getResult() != null) {
                            // Page 0 refills mArrMsg in place and binds a new adapter to it, so
                            // mArrMsg remains the list the adapter shows.
                            if (mPage == 0) {
                                arrMsg = new ArrayList<MsgListBean>();
                                for (MsgListBean obj : response.getResult()) {
                                    arrMsg.add(obj);
                                }
                                
                                if (mArrMsg != null && mArrMsg.size()>0) {
                                    mArrMsg.clear();
                                }
                                mArrMsg.addAll(arrMsg);
                                setAdapter(mArrMsg);
                                Log.v(TAG, "动态列表查询-----------arrMsg---"+arrMsg.size());
                                return;
                            }
                            // Later pages pass only this batch to setData; if no page-0 reply has
                            // arrived yet, an adapter over mArrMsg is bound first.
                            Log.v(TAG, "动态列表查询------------历史--");
                            arrMsg = new ArrayList<MsgListBean>();
                            for (MsgListBean obj : response.getResult()) {
                                arrMsg.add(obj);
                            }
                            // Binding here makes sure msgAdapter is not null before setData is
                            // called on it.
                            if (msgAdapter == null) {
                                setAdapter(mArrMsg);
                            }
                            msgAdapter.setData(arrMsg);
                            msgAdapter.notifyDataSetChanged();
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
    
    /**
     * Each call builds a new adapter, and the list view shows the list passed in; both callers
     * pass mArrMsg.
     */
    private void setAdapter(ArrayList<MsgListBean> arrMsg){
        msgAdapter = new MsgListAdapter(mContext,arrMsg);
        mXListView.setAdapter(msgAdapter);
    }
    
    /**
     * pos and msgID are final because the confirm listener captures them; Cancel does nothing, and
     * Confirm starts the delete task for msgID with a callback carrying pos.
     */
    private void deleteTips(final int pos,final int msgID) {
        new AlertDialog(mContext).builder().setMsg("是否确认删除？").setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleMsgTask deleMsgTask =new DeleMsgTask(mContext,msgID);
                deleMsgTask.setmDeleWinSign(new DelMsgAccept(pos));
                deleMsgTask.execute(new String[]{""});
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setMsgTextColor(mContext).setPositiveBtnTextColor(mContext, mContext.getResources().getColor(R.color.topbar_title_0092ff)).show();
    }
     
    class DelMsgAccept implements DeleMsgTask.DeleMsgAccept{

        /**
         * Fixed when the dialog opens and applied to mArrMsg as it stands when the reply arrives.
         */
        int pos=0;
        
        public DelMsgAccept(int position) {
            pos = position;
        }
        @Override
        public void postmDeleMsgAcceptListener(JSONObject result) {
            try {
                // A null reply or any code other than "200" leaves the row in place; a missing
                // code throws a JSONException that is caught.
                if (result != null && result.getString("resultCode").equals("200")) {
                    // pos is already an mArrMsg index (list position minus one), so it removes the
                    // row the user pressed.
                    mArrMsg.remove(pos);
                    msgAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }  
    
    /**
     * Shared end step for every list reply: stops both indicators and stamps the refresh time
     * label.
     */
    private void onLoadStop() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }
}
