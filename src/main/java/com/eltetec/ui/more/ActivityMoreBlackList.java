/*
 * Shows the signed-in user's blacklist as a paged pull-to-refresh list and lets the user remove
 * entries from it. getBlackList requests one page using PageIndex and PageSize. The success
 * callback parses the reply into UsersItem objects and posts them to a Handler, which merges them
 * into mDisList, moves the page index and decides whether more pages may exist. Tapping a row's
 * text view opens a confirm dialog; its OK button sends a delete request that carries the chosen
 * user as request context, and on success that user is removed from the list. Pull-to-refresh
 * resets PageIndex to 0, and loadMore fetches the page PageIndex points at.
 */
package com.eltetec.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewMoreBlackList;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.CustomAlertDialog;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityMoreBlackList extends ActivityListViewBase implements
        View.OnClickListener {

    /**
     * Built in getAdapter over mDisList, so edits to the list show after notifyDataSetChanged.
     */
    private AdapterCommon mAdapter = null;
    /**
     * Backing rows of UsersItem objects, shared by the handler, the delete callback and the
     * adapter.
     */
    private ArrayList<Object> mDisList = new ArrayList<Object>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == message_call) {
                if (null != msg.obj) {
                    ArrayList<UsersItem> data = (ArrayList<UsersItem>) msg.obj;
                    // Page 0 means a refresh, so the old rows are dropped before the new ones are
                    // merged.
                    if (PageIndex == 0) {
                        mDisList.clear();
                    }
                    // A full page keeps PageIndex advanced, since more rows may follow. A short
                    // page undoes the increment, so the next loadMore asks for the same page
                    // again. With a PageSize of 10, 10 rows at page 0 leave PageIndex at 1, while
                    // 4 rows leave it at 0.
                    PageIndex++;
                    mLoadMore = (data.size() == PageSize);
                    if (!mLoadMore) {
                        PageIndex--;
                    }
                    // Rows equal to incoming ones are removed before appending, by UsersItem's
                    // equals, so a refetched page does not duplicate entries.
                    for (UsersItem item : data) {
                        mDisList.remove(item);
                    }
                    mDisList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    onFooterRefreshComplete();
                }
                // Runs even when msg.obj is null, so the empty-list text is always reset.
                reSetEmptyText(getString(R.string.info_no_blacklist));
            }
        }
    };

    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.obj = obj;
        msg.what = what;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_unclick);
        isHideEmpty(true);
        initListView();
        initTitle();
        init();
        // Stopped in both callbacks through stopProgressDialog.
        CustomProgressDialog.createDialog(mContext, R.string.label_loading);
        getBlackList();
    }

    private void getBlackList() {
        showLoading();
        MyApp app = (MyApp) getApplication();
        // Without a signed-in user, no request is sent.
        if (app.getThisUser() != null) {
            // 加载黑名单列表
            BeanHttpRequest params = new BeanHttpRequest();
            params.put("userID",
                    String.valueOf(((MyApp) getApplication()).getThisUser()
                            .getUserID()));
            // The page number is sent as is, starting from 0.
            params.put("pageno", String.valueOf(PageIndex));
            params.put("pagesize", String.valueOf(PageSize));
            ((MyApp) getApplication()).addCommonParameters(params);
            // TAG + 30 marks list replies and TAG + 32 marks delete replies in the shared
            // callbacks.
            HttpDataEngine.getInstance().doRequest(this,
                    TAG + 30, callbackListener, params,
                    30);
        }
    }

    private void initTitle() {
        ViewTitle viewTitle = null;
        if (getBaseTitle() instanceof ViewTitle) {
            viewTitle = (ViewTitle) getBaseTitle();
        }
        viewTitle.setBaseTitleText(R.string.title_blacklist);
    }

    private void init() {
        setAdapter(getAdapter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Rows have no click action of their own; only this bounds check runs.
        if (position < 0 || position >= mDisList.size()) {
            return;
        }
    }

    CustomAlertDialog mUnblockAlertDialog = null;

    private void alertDeleteDlg(String msgText) {
        mUnblockAlertDialog = new CustomAlertDialog(mContext);
        mUnblockAlertDialog.setMsgText(msgText);
        mUnblockAlertDialog.setOkBtn(R.string.btn_ok, this);
        mUnblockAlertDialog.show();
    }

    /**
     * Holds the user picked by the last tap until the dialog's OK button sends the delete.
     */
    Object objBlack = null;

    @Override
    public void onClick(View v) {
        // A TextView whose tag is a UsersItem is treated as an unblock tap, and its nickname is
        // put into the confirm text.
        if (v instanceof TextView) {
            Object obj = v.getTag();
            if (obj instanceof UsersItem) {
                objBlack = obj;
                String text = String.format(
                        "确定将 %s 从你的黑名单中解除吗?",
                        ((UsersItem) obj).getNickName());
                alertDeleteDlg(text);
            }
        }
        // The dialog's OK button also arrives here, because alertDeleteDlg registers this activity
        // as its listener.
        switch (v.getId()) {
        case R.id.btn_dialog_ok:
            mUnblockAlertDialog.dismiss();
            deleteBlackList((UsersItem) objBlack);
            break;
        }
    }

    private void deleteBlackList(UsersItem user) {
        BeanHttpRequest params = new BeanHttpRequest();
        params.put("blackUserID", String.valueOf(user.getUserID()));
        ((MyApp) getApplication()).addCommonParameters(params);
        // The user is passed as request context, so onSuccess can remove exactly that item from
        // mDisList.
        HttpDataEngine.getInstance().doRequest(this,
                TAG + 32, callbackListener, params,
                32, user);
    }

    private PtlCallBack callbackListener = new PtlCallBack() {
        @Override
        public void onError(int transID, Object response, Object userContext,
                Object requestContext) {
            // Refresh is allowed again and the progress dialog is stopped for any tagged error.
            // For the list and delete requests the server's message is shown, and any exception
            // while reading the response is swallowed.
            if (userContext != null) {
                MyApp.getInstance().setAllowRefresh(true);
                CustomProgressDialog.stopProgressDialog();
                String usercontext = (String) userContext;
                if (usercontext.equals(TAG + 30)
                        || usercontext.equals(TAG + 32)) {
                    dismissLoading();
                    try {
                        JSONObject obj = (JSONObject) response;
                        getToast(JsonResult.getHttpMsg(obj),
                                JsonResult.getHttpCode(obj), 2)
                                .show();
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onSuccess(int transID, Object response, Object userContext,
                Object requestContext) {

            if (userContext != null) {
                String usercontext = null;
                JSONObject obj = null;

                // Stopped before the null check, so an empty reply still closes the dialog.
                CustomProgressDialog.stopProgressDialog();
                usercontext = (String) userContext;
                obj = (JSONObject) response;

                if (response == null) {
                    return;
                }
                // On a non-200 code, a list request closes the indicator that started it: the
                // header on page 0, the footer on later pages.
                if (JsonResult.getHttpCode(obj) != 200) {
                    if (usercontext.equals(TAG + 30)) {
                        dismissLoading();
                        if (PageIndex == 0) {
                            onRefreshComplete();
                        } else {
                            onFooterRefreshComplete();
                        }
                    }
                    return;
                }
                if (usercontext.equals(TAG + 30)) {
                    dismissLoading();
                    String json = response.toString();
                    try {
                        // JsonUtils.getResult parses the reply into a ResponseDo holding a
                        // UsersItem array.
                        ResponseDo<UsersItem[]> responseDo = JsonUtils.getResult(json,
                                UsersItem[].class);
                        if (responseDo.getResult() != null) {
                            List<UsersItem> objs = new ArrayList<UsersItem>();
                            for (UsersItem obj2 : responseDo.getResult()) {
                                objs.add(obj2);
                            }
                            // mHandler does the merge into mDisList and closes the footer.
                            sendMsg(message_call, objs);
                        }
                        reSetEmptyText(getString(R.string.info_no_blacklist));
                        // Only the header indicator is closed here; the footer is closed by the
                        // handler.
                        if (PageIndex == 0) {
                            onRefreshComplete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (usercontext.equals(TAG + 32)) {
                    // requestContext is the UsersItem given to deleteBlackList, so the removal
                    // uses its equals.
                    mDisList.remove(requestContext);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected ListAdapter getAdapter() {
        // Passing this as the click listener is what sends row text-view taps to onClick.
        mAdapter = this.getConAdapter(ItemViewMoreBlackList.class,
                this, mDisList);
        return mAdapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListView = null;
        HttpDataEngine.getInstance().removeCallBack(callbackListener);
    }

    @Override
    public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
        PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to 0 makes the handler clear mDisList when the reply arrives.
                PageIndex = 0;
                getBlackList();
            }
        };
        return onRefreshListener;
    }

    @Override
    public void loadMore() {
        getBlackList();
    }
}
