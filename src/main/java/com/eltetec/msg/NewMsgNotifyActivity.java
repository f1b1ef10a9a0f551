package com.eltetec.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.eltetec.ChatActivity;
import com.eltetec.R;
import com.eltetec.adapter.NewMsgNotifyItemAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.BeanMsgList;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.DeleteSingleMsgChatAT;
import com.eltetec.utils.task.NewMsgNotifyAT;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists chat conversations with their unread counts. Rows are read from the local database. The
 * server fetch stores new rows there, and the list is then reloaded from the database.
 */
public class NewMsgNotifyActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private final String TAG = "NewMsgNotifyActivity";
    private Context mContext = this;
    private XListView mListView = null;
    private ArrayList<BeanMsgList> newMsgNotifyArrData = new ArrayList<BeanMsgList>();
    private NewMsgNotifyItemAdapter mNewMsgNotifyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_msg_notify);
        initTopbar();
        initView();
        // Cached rows are shown before the network reply arrives. The callback reloads from the
        // database once any new rows are stored.
        getDBData();
        setAdapter();
        getNewsNotifyList();
        setAdapter();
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
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart picks up unread counts changed while another screen was on top,
        // such as the zeroing done on item click.
        getDBData();
        setAdapter();
    }

    private void getDBData() {
        newMsgNotifyArrData = GXApplication.mDbUtils.getMsgChatListData(
                GXApplication.mAppUserId, 10);
    }

    private void getNewsNotifyList() {
        NewMsgNotifyAT newMsgNotifyAT = new NewMsgNotifyAT(mContext);
        newMsgNotifyAT.setmGetChatGroupContentListener(new GetNewSNotifyListCallBack());
        newMsgNotifyAT.execute("");
    }

    /**
     * A new adapter is built on every call, so it binds to whatever list newMsgNotifyArrData
     * points to now. The field is reassigned elsewhere, so the old adapter would keep the old
     * list.
     */
    private void setAdapter() {
        mNewMsgNotifyAdapter = new NewMsgNotifyItemAdapter(mContext,
                newMsgNotifyArrData);
        mListView.setAdapter(mNewMsgNotifyAdapter);
        mNewMsgNotifyAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mLeftImage.setImageResource(R.drawable.btn_back_drawable);
        mLeftImage.setVisibility(View.VISIBLE);
        mLeftImage.setOnClickListener(new BackListener());
        mLeftText.setVisibility(View.GONE);
        mMiddleText.setText("新消息通知");
        mRightImage.setVisibility(View.GONE);
        mRightText.setVisibility(View.GONE);
        mListView = (XListView) findViewById(R.id.activity_new_msg_notify_xListView);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOnItemClickListener(new ItemClickListener());
        mListView.setOnItemLongClickListener(new ItemLongClickListener());
    }

    class BackListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            finish();
        }

    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            // List positions run one ahead of newMsgNotifyArrData, so arg2 - 1 is the data index.
            // The long-click handler applies the same shift.
            BeanMsgList bean = newMsgNotifyArrData.get(arg2 - 1);
            ElteTecActivityManager.hasActivity(ChatActivity.class);
            Intent intnet = new Intent(mContext, ChatActivity.class);
            intnet.putExtra("nickName", bean.getTitleName());
            intnet.putExtra("IconUrl", bean.getIconUrl());
            intnet.putExtra("goodLabContent", bean.getGoodLabContent());
            intnet.putExtra("otherUid", bean.getSenderUserID());
            startActivity(intnet);
            newMsgNotifyArrData.get(arg2 - 1).setNewsCount(0);
            // This passes the same 10 as getDBData, so the update and the reload use the same
            // argument.
            GXApplication.mDbUtils.updateNewsCountMsgChat(
                    bean.getSenderUserID(), GXApplication.mAppUserId, 10,
                    bean.getObjID(), bean.getObjType());
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                int arg2, long arg3) {
            Log.v(TAG, "173===============");
            // pos is already the data index, not the list position.
            deleteTips(mContext, arg2 - 1,
                    newMsgNotifyArrData.get(arg2 - 1)
                            .getSenderUserID(),
                    newMsgNotifyArrData.get(arg2 - 1)
                            .getReceiverUserID());
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }

    }

    class GetNewSNotifyListCallBack implements NewMsgNotifyAT.GetNewNotifyListListener {

        @Override
        public void postGetNewNotifyListListener(JSONObject result) {
            Log.v(TAG, "result=========" + result);
            if (result != null) {
                try {
                    if (200 == result.getInt("resultCode")) {
                        // An empty content array leaves both the database and the shown list
                        // untouched.
                        if (0 < result.getJSONArray("content").length()) {
                            ResponseDo<BeanMsgList[]> responseDo = JsonUtils.getResult(
                                    result.toString(), BeanMsgList[].class);
                            // A null parsed result skips the insert, but the list is still
                            // reloaded from the database below.
                            if (null != responseDo.getResult()) {
                                ArrayList<BeanMsgList> newMsgNotifyArrDataTemp = new ArrayList<BeanMsgList>();
                                for (BeanMsgList obj : responseDo.getResult()) {
                                    newMsgNotifyArrDataTemp.add(obj);
                                }
                                Log.v(TAG, "newMsgNotifyArrDataTemp=000===="
                                        + newMsgNotifyArrDataTemp.size());
                                GXApplication.mDbUtils
                                        .insertMsgChatListData(newMsgNotifyArrDataTemp);
                            }
                            if (newMsgNotifyArrData != null
                                    && newMsgNotifyArrData.size() > 0) {
                                // Clearing empties the list the current adapter still holds. The
                                // field then gets a fresh database query, and setAdapter rebinds
                                // to it.
                                newMsgNotifyArrData.clear();
                            }

                            newMsgNotifyArrData = GXApplication.mDbUtils
                                    .getMsgChatListData(
                                            GXApplication.mAppUserId, 10);
                            setAdapter();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onRefresh() {
        Log.v(TAG, "----------onRefresh--------");
    }

    @Override
    public void onLoadMore() {

    }

    private void deleteTips(Context context, final int pos,
            final int sendUid, final int receiveUid) {
        new AlertDialog(context)
                .builder()
                .setMsg("是否确认删除？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int objType = 1000;
                        // objID is the row's sender id, the same value passed on as sendUid.
                        int objID = newMsgNotifyArrData.get(pos)
                                .getSenderUserID();
                        DeleteSingleMsgChatAT deleteSingleMsgChatAT = new DeleteSingleMsgChatAT(
                                mContext, objType, objID);
                        deleteSingleMsgChatAT
                                .setmDeleteSingleMsgListener(new DeleteSingleMsgChatCallBack(
                                        pos, sendUid, receiveUid));
                        deleteSingleMsgChatAT.execute("");
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setMsgTextColor(context)
                .setPositiveBtnTextColor(context,
                        mContext.getResources().getColor(R.color.topbar_title_0092ff))
                .show();
    }

    class DeleteSingleMsgChatCallBack implements
            DeleteSingleMsgChatAT.DeleteSingleMsgChatListener {
        int position;
        int sendUid;
        int receiveUid;

        public DeleteSingleMsgChatCallBack(int position, int sendUID,
                int receiveUID) {
            this.position = position;
            this.sendUid = sendUID;
            this.receiveUid = receiveUID;
        }

        @Override
        public void postDeleteSingleMsgChatListener(JSONObject result) {
            Log.v(TAG, "result====" + result);
            if (result != null) {
                try {
                    if (result.has("resultCode")) {
                        if (result.getString("resultCode").equals("200")) {

                            // Local deletion happens only when the server answers with resultCode
                            // "200". Any other reply, a missing key or a null result leaves the
                            // row in place.
                            GXApplication.mDbUtils.deleteSingleMsgChatList(sendUid, receiveUid);
                            // position is the data index captured when the dialog was opened.
                            newMsgNotifyArrData.remove(position);
                            mNewMsgNotifyAdapter.notifyDataSetChanged();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
