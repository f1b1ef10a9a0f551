/*
 * Shows a paged, pull-to-refresh list of square dynamics, optionally filtered by a label chosen on
 * ActivitySquareScreen. On create it first shows the page cached under the MD5 of TAG + 9, then
 * requests page 0 from the network. getDongtais sends request 9. callbackListener parses the reply
 * and caches page 0. mHandler merges each page into mDisList and moves PageIndex and mLoadMore.
 * Picking a filter (request code 10), pulling to refresh and loading more all go back through
 * getDongtais with the current labelLevel and labelId. A new filter or a refresh resets PageIndex
 * to 0, so the handler replaces the list instead of appending.
 */
package com.eltetec.ui.square;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewSquareDynamic;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.DynamicContent;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.active.ImagePagerActivity;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 广场关注动态列表,专长动态/兴趣标签 labelLevel 一级/二级标签 labelId 标签id
 */
public class ActivitySquareLookAround extends ActivityListViewBase implements
        View.OnClickListener {
    private final String tag = "ActivitySquareLookAround";
    private AdapterCommon mAdapter = null;
    // 动态列表
    private ArrayList<DynamicContent> mDisList = new ArrayList<DynamicContent>();
    private String mThisLabelId = null;
    /**
     * -1 means no filter has been chosen yet, so getDongtais adds no label parameter until the
     * filter screen returns a result.
     */
    private int labelLevel = -1;
    private String labelId = "";
    /**
     * Kept apart from the inherited message_call so the handler can tell cached data (append, then
     * fetch) from a network page (merge by PageIndex).
     */
    protected static int message_call_cache = 555;
    public static final int message_popup_dismiss = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_click);
        Log.v(tag,"onCreate---------------");
        isHasDivide(false);
        initListView();
        initTitle();
        setAdapter(getAdapter());
        // 先显示缓存数据，缓存显示后再请求网络
        JSONObject cachedResponse = mCache.getAsJSONObject(MD5Tools.toMD5(TAG
                + 9));
        // A cached entry exists only if a page-0 reply was stored by onSuccess earlier and has not
        // expired after cacheTime.
        if (cachedResponse != null) {
            String json = mCache.getAsJSONObject(MD5Tools.toMD5(TAG
                    + 9)).toString();
            try {
                ResponseDo<DynamicContent[]> responseDo = JsonUtils.getResult(
                        json, DynamicContent[].class);
                if (responseDo.getResult() != null) {
                    ArrayList<DynamicContent> objs = new ArrayList<DynamicContent>();
                    for (DynamicContent item : responseDo.getResult()) {
                        objs.add(item);
                    }
                    // The handler appends these items and then starts the network request, so the
                    // cached page stays on screen until page 0 arrives and replaces it.
                    sendMsg(message_call_cache, objs);
                }else {
                    // A cached reply with no result list is treated as empty: the list is cleared
                    // and page 0 is fetched at once.
                    PageIndex = 0;
                    mLoadMore = false;
                    mDisList.clear();
                    mAdapter.notifyDataSetChanged();
                    getDongtais(labelLevel, labelId);
                }
                if (PageIndex == 0) {
                    onRefreshComplete();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getDongtais(labelLevel, labelId);
        }
    }

    // 设置标题栏
    private void initTitle() {
        ViewTitle viewTitle = null;
        if (getBaseTitle() instanceof ViewTitle) {
            viewTitle = (ViewTitle) getBaseTitle();
        }
        // viewTitle stays null if the base title is not a ViewTitle, so this layout must supply
        // one.
        viewTitle.setBaseTitleText(R.string.title_square_look_around);
        // Passing this as the listener sends the right button's click to onClick, which opens the
        // filter screen.
        viewTitle.setBaseTitleRightBtnTextAndBg(R.string.title_button_null,
                R.drawable.btn_filter, this);
    }

    // 发送网络请求
    private void getDongtais(int labelLevel, String labelId) {
        BeanHttpRequest params = new BeanHttpRequest();
        // Level 1 with an empty id is the "全部" choice from the filter screen, which sends no label
        // parameter and so gives an unfiltered list; the initial level -1 behaves the same.
        if (labelLevel == 1) {
            if (labelId != null && labelId.length() > 0) {
                params.put("parentLabelID", labelId);
            }
        } else if (labelLevel == 2) {
            params.put("childLabelID", labelId);
        }
        params.put("pageno", String.valueOf(PageIndex));
        params.put("pagesize", String.valueOf(PageSize));
        MyApp app = ((MyApp) getApplication());
        // Locale.US fixes the decimal separator as a dot whatever the device locale, and the
        // pattern keeps six places, e.g. 116.4 becomes "116.400000".
        DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
        params.put("longitude", String.valueOf(df.format(app.getLongitude())));
        params.put("latitude", String.valueOf(df.format(app.getLatitude())));
        ((MyApp) getApplication()).addCommonParameters(params);
        // The user context TAG + 9 is what onSuccess and onError match to recognise this request's
        // reply.
        HttpDataEngine.getInstance().doRequest(this,
                TAG + 9, callbackListener,
                params, 9);
    }

    // 网络返回动作
    private PtlCallBack callbackListener = new PtlCallBack() {
        @Override
        public void onSuccess(int transID, Object message, Object userContext,
                Object item) {
            if (userContext != null) {
                String usercontext = (String) userContext;
                JSONObject jsonObject = (JSONObject) message;
                // Replies that are not HTTP 200 are dropped here without a message; only onError
                // shows a toast.
                if (message != null && JsonResult.getHttpCode(jsonObject) == 200) {
                    if (usercontext.equals(TAG
                            + 9)) {
                        dismissLoading();
                        String json = message.toString();
                        Log.v(tag,"json===="+json);
                        try {
                            ResponseDo<DynamicContent[]> responseDo = JsonUtils
                                    .getResult(json, DynamicContent[].class);
                            if (responseDo.getResult() != null) {
                                ArrayList<DynamicContent> objs = new ArrayList<DynamicContent>();
                                for (DynamicContent content : responseDo
                                        .getResult()) {
                                    objs.add(content);
                                }
                                // sendMessage only queues the message, so the handler runs after
                                // this method returns and PageIndex still holds the page that was
                                // requested in the checks below.
                                sendMsg(message_call, objs);
                            }else if (PageIndex == 0) {
                                PageIndex = 0;
                                mLoadMore = false;
                                mDisList.clear();
                                mAdapter.notifyDataSetChanged();
                            }else {
                                mLoadMore = false;
                                onFooterRefreshComplete();
                            }
                            // Only page 0 is cached, which is what onCreate reads back to fill the
                            // list before the network answers.
                            if (PageIndex == 0) {
                                mCache.put(
                                        MD5Tools.toMD5(TAG
                                                + 9),
                                        jsonObject, cacheTime);
                                onRefreshComplete();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int transID, Object error, Object userContext,
                Object item) {
            if (userContext != null) {
                // The exception handler below only covers building the toast; a failure to read
                // the error object is ignored and no toast appears.
                MyApp.getInstance().setAllowRefresh(true);
                String usercontext = (String) userContext;
                if (usercontext.equals(TAG
                        + 9)) {
                    dismissLoading();
                    onRefreshComplete();
                    onFooterRefreshComplete();
                    try {
                        JSONObject jsonObject = (JSONObject) error;
                        getToast(JsonResult.getHttpMsg(jsonObject),
                                JsonResult.getHttpCode(jsonObject),
                                2).show();
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    @SuppressWarnings("unused")
    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        if (v instanceof ImageView) {
            // Image views carry a tag of the form "position,imageIndex", e.g. "3,1" opens the
            // second big image of the fourth list item.
            String[] sarray = v.getTag().toString().split(",");
            int position = Integer.valueOf(sarray[0]);
            int imageIndex = Integer.valueOf(sarray[1]);
            DynamicContent data = mDisList.get(position);
            it.setClass(this, ImagePagerActivity.class);
            String[] imgUrl = new String[data.getBigImageList().size()];
            String[] content = new String[data.getBigImageList().size()];
            for (int i = 0; i < data.getBigImageList().size(); i++) {
                imgUrl[i] = data.getBigImageList().get(i);
                // Each image gets an empty caption so the two arrays passed to ImagePagerActivity
                // keep the same length.
                content[i] = "";
            }
            it.putExtra("image_index", imageIndex);
            it.putExtra("image_urls", imgUrl);
            it.putExtra("image_content", content);
            startActivity(it);
        }

        switch (v.getId()) {
        case R.id.title_right_text:// 筛选
            it.setClass(this, ActivitySquareScreen.class);
            it.putExtra(ActivitySquareScreen.mParamType,
                    ActivitySquareScreen.TYPE_HOT);
            // Request code 10 is what onActivityResult matches to read back labelLevel and
            // labelId.
            startActivityForResult(it, 10);
            break;
        default:
            break;
        }
    }

    @Override
    protected ListAdapter getAdapter() {
        // The handler changes mDisList in place and then notifies mAdapter, so the list object
        // must stay the same one for the whole life of the activity.
        mAdapter = getConAdapter(ItemViewSquareDynamic.class, this, (List) mDisList);
        return mAdapter;
    }

    // 返回到广场专长动态,带回标签id
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 10:
                // Resetting the page first makes the handler clear the old results when the
                // filtered page 0 arrives.
                PageIndex = 0;
                labelLevel = data.getIntExtra("labelLevel", -1);
                // The filter screen's "全部" choice returns an empty id, which getDongtais turns
                // into no label filter.
                labelId = data.getStringExtra("labelId");
                getDongtais(labelLevel, labelId);
                break;

            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.obj = obj;
        msg.what = what;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            if (msg.what == message_call) {
                if (msg.obj != null) {
                    ArrayList<DynamicContent> data = (ArrayList<DynamicContent>) msg.obj;
                    // Page 0 replaces the whole list; later pages are appended.
                    if (PageIndex == 0) {  
                        mDisList.clear();
                    }
                    PageIndex++;
                    // A full page means more may follow. With PageSize 10, a 10-item page 0 moves
                    // PageIndex to 1 with load-more on. A 4-item page 1 moves it to 2 and back to
                    // 1 with load-more off, so a later load asks for page 1 again.
                    mLoadMore = data.size() == PageSize;
                    if (!mLoadMore) {
                        PageIndex--;
                    }

                    // Each incoming item first removes one equal entry already in the list, so an
                    // item that moved between pages is shown once, at its new place.
                    for (DynamicContent item : data) {
                        mDisList.remove(item);
                    }
                    mDisList.addAll((ArrayList<DynamicContent>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    onFooterRefreshComplete();
                }
            }else if (msg.what == message_call_cache) {
                if (msg.obj != null) {
                    ArrayList<DynamicContent> data = (ArrayList<DynamicContent>) msg.obj;
                    mDisList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    onFooterRefreshComplete();
                }
                // The network fetch starts only after the cached items are on screen, keeping the
                // cached list visible while the network page loads.
                getDongtais(labelLevel, labelId);
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the callback from the engine singleton keeps it from holding onto this
        // activity after it is destroyed.
        mListView = null;
        HttpDataEngine.getInstance().removeCallBack(callbackListener);
    }

    @Override
    public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
        PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from page 0 with the current filter, so the handler
                // replaces the list.
                PageIndex = 0;
                getDongtais(labelLevel, labelId);
            }
        };
        return onRefreshListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The bounds check skips positions that fall outside the loaded items.
        if (position >= 0 && position < mDisList.size()) {
            DynamicContent item = mDisList.get(position);
            Intent intent = new Intent();
            intent.setClass(this, ActivitySquareContentDetail.class);
            intent.putExtra("type", 0);
            intent.putExtra("dynamic", item);
            
            Log.v(tag,"item.getAnony()=="+item.getAnony());
            Log.v(tag,"item.getObjTitle()=="+item.getObjTitle());
            Log.v(tag,"item.getRewardRemark()===="+item.getRewardRemark());
            Log.v(tag,"item.getChildActionDesc()=="+item.getChildActionDesc());
            Log.v(tag,"item.getObjSummary()=="+item.getObjSummary());
            Log.v(tag,"item.getActionDesc()=="+item.getActionDesc());
            Log.v(tag,"item.getChildObjTitle()=="+item.getChildObjTitle());
            Log.v(tag,"item.getPubContentList()=="+item.getPubContentList());
            Log.v(tag,"item.getActionID()=="+item.getActionID());
            Log.v(tag,"item.getUserTypeArr()=="+item.getUserTypeArr());
            startActivity(intent);
        }
    }

    @Override
    public void loadMore() {
        // PageIndex has already been moved by the handler after the last full page, so this asks
        // for the next page with the same filter.
        getDongtais(labelLevel, labelId);
    }
}
