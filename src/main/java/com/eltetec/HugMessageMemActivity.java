/*
 * Shows a pull-to-refresh, paged list of users, each row with a nickname, an optional label in
 * parentheses and a round avatar. Each page request is a HugTask paired with a Huglisten that
 * keeps the page number it was created with. When the server answers, page 0 replaces the shared
 * mArrUserItem and posts refreshAdapter, while later pages travel in a message as a fresh list
 * that the handler appends. mPageNo is shared state: onRefresh resets it to 0, onLoadMore raises
 * it, and a failed later page lowers it again.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.selectphoto.ImageUtils;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.HugTask;
import com.eltetec.utils.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抱抱信息的成员显示界面.
 */
public class HugMessageMemActivity extends BaseActivity implements XListView.IXListViewListener
                                    , View.OnClickListener{
    /**
     * Also used as the page name for the analytics start/end calls in onResume and onPause.
     */
    private final String TAG = "HugMessageMemActivity";
    private Context mContext = this;
    /** 上下文布局转化的Inflater **/
    private LayoutInflater mInflater;
    /** 抱抱信息的成员的ListView */
    private XListView mListView;
    /** 抱抱信心的成员的Adapter */
    private AppAdapter mAdapter;
    /** callBack加载了第几页的数据 默认为0*/
    private int mPageNo = 0;
    /** 前一个展现的数据size*/
    private int mPreSize = 0;
    /** 抱抱信息成员集合*/
    private ArrayList<UsersItem> mArrUserItem = new ArrayList<UsersItem>();
    /** 抱抱信息的返回按钮*/
    private ImageView back;
    private ImageLoader mImageLoader = GXApplication.mImageLoad;
    /** 刷新adapter的消息*/
    private final int refreshAdapter = 3;
    /** 加载更多的消息*/
    private final int loadMoreAdapter = 4;
    /** 显示圆形头像的属性*/
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .resetViewBeforeLoading(false)
    .cacheOnDisk(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .cacheOnDisk(true)
    .cacheInMemory(true)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hug_saymess);
        initData();
        // The first request always loads page 0; the callback captures the page number by value,
        // so later changes to mPageNo do not change how this response is handled.
        HugTask mHugTask = new HugTask(this,mPageNo);
        mHugTask.setmHugCallBack(new Huglisten(mPageNo));
        mHugTask.execute("");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause are called as a pair around each visible
        // period of the screen.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }
    /**
     * 初始化列表和返回按钮
     */
    private void initData() {
        mListView = (XListView) findViewById(R.id.activity_concern_xListView);
        mListView.setXListViewListener(this);
        // Enabling both pull directions makes XListView call onLoadMore and onRefresh on this
        // activity.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Only the back arrow is registered with this listener, so only its id is handled.
            case R.id.back:
                finish();
                break;
    
            default:
                break;
        }
    }
    
    class ViewHolder{
        private TextView mName,mGoodlabcontent;
        private ImageView headIcon;
    }
    /**
     * Keeps a reference to the list passed in, not a copy; after a refresh that list is
     * mArrUserItem itself.
     */
    class AppAdapter extends BaseAdapter {
        ArrayList<UsersItem> mArrayUsersItem = new ArrayList<UsersItem>();
        public AppAdapter(ArrayList<UsersItem> elteTecListData) {
            mArrayUsersItem = elteTecListData;
        }

        /**
         * Appends rather than replaces; when the adapter wraps mArrUserItem, load-more pages land
         * in the activity's list too, and a later refresh clears them along with page 0.
         */
        public void setData(ArrayList<UsersItem> mUserItemList){
            mArrayUsersItem.addAll(mUserItemList);
        }
        @Override
        public int getCount() {
            return mArrayUsersItem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Fetches the inflater on every call instead of caching it once.
            mInflater = LayoutInflaterUtils.getInstance(HugMessageMemActivity.this);
            UsersItem mUsersItem = mArrayUsersItem.get(position);
            ViewHolder viewHolder;
            // A recycled row is reused only if it carries a ViewHolder tag, which avoids repeating
            // the findViewById lookups.
            if (v == null || v.getTag() == null) {
                viewHolder = new ViewHolder();
                v = mInflater.inflate(R.layout.hug_say_xlistview_item, null);
                viewHolder.mName = (TextView) v.findViewById(R.id.name);
                viewHolder.mGoodlabcontent   = (TextView) v.findViewById(R.id.goodlabcontent);
                viewHolder.headIcon = (ImageView) v.findViewById(R.id.header_icon_small);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            viewHolder.mName.setText(mUsersItem.getNickName());
            // The label must be made VISIBLE again in the else branch, because a recycled row may
            // have been hidden for an earlier user; a label "abc" is shown as "(abc)".
            if(StringUtil.isNull(mUsersItem.getGoodLabContent())){
                viewHolder.mGoodlabcontent.setVisibility(View.GONE);
                
            }else{
                viewHolder.mGoodlabcontent.setVisibility(View.VISIBLE);
                viewHolder.mGoodlabcontent.setText("("+mUsersItem.getGoodLabContent()+")");
            }
            ImageUtils.loadRoundImageUtils(mUsersItem.getIconUrl(), viewHolder.headIcon, mImageLoader,
                    options);
            return v;
        }
    }
    /**
     * 抱抱信息成员成功后返回的回调接口: <br/>
     * 用于从服务器获取数据后整理显示抱抱信息列表 <br/>
     */
    class Huglisten implements  HugTask.HugCallBack{
        /** callBack加载了第几页的数据 默认为0*/
        int mPage;
        /**
         * @param page 本次请求的页数
         */
        public Huglisten(int page){
            // The page is fixed at construction, so the callback knows which request it answers
            // even if mPageNo has moved on.
            mPage = page;
        }
        @Override
        public void postHugExec(JSONObject result) {
            // Both indicators are stopped because the callback cannot tell whether a pull-down or
            // a pull-up started the request.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            //刷新结束界面显示刚刚刷新的文本
           mListView.setRefreshTime("刚刚");
            // Stays false on a null result, a non-200 code or a parse exception; that triggers the
            // page rollback at the end.
            boolean loaded = false;
            if (null != result) {
                try {
                    if (result.getInt("resultCode") == 200) {//成功
                        String recman = result.toString();
                        ResponseDo<UsersItem[]> mSayResponseDo = null;
                        mSayResponseDo = JsonUtils.getResult(recman, UsersItem[].class);
                        loaded = true;
                        // A 200 reply with a null result array counts as loaded, so nothing
                        // changes on screen and the page number is kept.
                        if(mSayResponseDo.getResult()!=null){
                            // Page 0 empties and refills the same list object, so an adapter
                            // already built on mArrUserItem sees the new rows.
                            if(mPage==0){
                                if(mArrUserItem != null)
                                 mArrUserItem.clear();
                                mPreSize = mArrUserItem.size();
                                for (UsersItem obj : mSayResponseDo.getResult()) {
                                    mArrUserItem.add(obj);
                                }
                                mMyHandler.sendEmptyMessage(refreshAdapter);
                            }else{
                                // Later pages are gathered into a new list and handed to the
                                // handler via msg.obj instead of being written into mArrUserItem
                                // here.
                                ArrayList<UsersItem> tempUsersItemListData = new ArrayList<UsersItem>();
                                if(mArrUserItem != null && mArrUserItem.size() > 0)
                                    mPreSize = mArrUserItem.size();
                                for (UsersItem obj : mSayResponseDo.getResult()) {
                                    tempUsersItemListData.add(obj);
                                }
                                Message msg = new Message();
                                msg.what = loadMoreAdapter;
                                msg.obj  = tempUsersItemListData;
                                mMyHandler.sendMessage(msg);
                            }
                        }
                    } else {
                        // On a non-200 code the server's "message" field is shown as a toast.
                        ToastUtils.getToast(HugMessageMemActivity.this,result.getString("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Example: onLoadMore sets mPageNo to 2 and page 2 fails, so mPageNo returns to 1 and
            // the next pull-up asks for page 2 again. The mPage == mPageNo check skips the
            // rollback if a refresh has reset the counter in the meantime; page 0 is never rolled
            // back.
            if (!loaded && mPage > 0 && mPage == mPageNo)
                mPageNo -= 1;
        }}
    @Override
    public void onRefresh() {
        mPageNo = 0;
        HugTask mHugTask = new HugTask(this,mPageNo);
        mHugTask.setmHugCallBack(new Huglisten( mPageNo));
        mHugTask.execute("");
    
    }
    @Override
    public void onLoadMore() {
        // The counter is raised before the request, so the callback's rollback is what undoes it
        // on failure.
        mPageNo += 1;
        HugTask mHugTask = new HugTask(this,mPageNo);
        mHugTask.setmHugCallBack(new Huglisten( mPageNo));
        mHugTask.execute("");
    
    }
    /**
     * 抱抱信息后台刷新结果的消息处理Handler
     */
    private Handler mMyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The handler is created during activity construction on the main thread, so
                // adapter changes run on the UI thread.
                switch (msg.what) {
                    case refreshAdapter:
                        // Each refresh builds a new adapter around mArrUserItem rather than
                        // notifying the old one.
                        mAdapter = new AppAdapter(mArrUserItem);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case loadMoreAdapter:
                        ArrayList<UsersItem> tempUsersItemListData = (ArrayList<UsersItem>) msg.obj;
                        // If no refresh has built an adapter yet, the received page itself becomes
                        // the adapter's backing list.
                        if(mAdapter == null){
                            mAdapter = new AppAdapter(tempUsersItemListData);
                            mListView.setAdapter(mAdapter);
                        }else{
                            // New rows are appended to the adapter, which is then notified.
                            mAdapter.setData(tempUsersItemListData);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            };
    };

}
