/*
 * Shows a paged feed of DynamicContentNew items in a pull-to-refresh XListView, first from the
 * local publish cache and then from ElteTecStateTask network pages. Each request carries its page
 * number into a GetGXStateList callback. Page 0 replaces both the cache table and the list, while
 * later pages are handed on as new items only. The callback never touches the adapter itself; it
 * posts a message to mMyHandler, which builds or updates TabCareAdapter from the shared list
 * fields and mPreSize. Tapping a row either joins a group chat through JoinChatGroupAT before
 * opening GroupChatActivity, or opens ChatActivity directly.
 */
package com.eltetec.tab.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eltetec.ChatActivity;
import com.eltetec.DialogPublishActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.R;
import com.eltetec.adapter.TabCareAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.ElteTecStateTask;
import com.eltetec.utils.task.JoinChatGroupAT;
import com.eltetec.utils.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own XListView listener, so pull-down calls onRefresh and pull-up calls onLoadMore.
 */
public class MyCareActivity extends BaseActivity implements XListView.IXListViewListener
{
    private final String TAG = "MyCareActivity";
    private Context mContext = this;
    private TabCareAdapter mTabCareAdapter = null;
    private XListView mListView;
    /**
     * Filled from network pages; after a first-page load it is replaced by the list read back from
     * the cache table, and row clicks read it whenever it is not empty.
     */
    private ArrayList<DynamicContentNew> mElteTecListData =
            new ArrayList<DynamicContentNew>();
    /**
     * Items read from the cache table at start-up; row clicks fall back to it while
     * mElteTecListData is empty, and it also decides whether the empty view may appear.
     */
    private ArrayList<DynamicContentNew> mReceiveDBElteTecListData =
            new ArrayList<DynamicContentNew>();
    private TextView mTextEmpty = null;
    private DisplayImageOptions mOptionsForPic = null;
    protected DisplayImageOptions mOptionsForDyPic = null;

    // 翻页标示
    private int mPageNo = 0;
    /**
     * Sent as a string with every request, together with mPageNo.
     */
    private int mPageSize = 15;
    /**
     * Size of mElteTecListData before the latest load; it is 0 after a first-page load and picks
     * which loadMoreAdapter branch runs.
     */
    private int mPreSize = 0;

    /**
     * Message codes for mMyHandler: cached data shown, first network page shown, later network
     * page appended.
     */
    private final int refreshDBData = 2;
    private final int refreshAdapter = 3;
    private final int loadMoreAdapter = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_care);

        // initView must run before initViewClick, since it looks up the mListView that
        // initViewClick sets listeners on.
        initView();
        initViewClick();
        initOption();

        // The cached list is shown first; the message is only queued, so the adapter is built
        // after onCreate returns.
        getDBData();

        // Then page 0 is requested; its callback replaces the cached rows and the cache table.
        requestTask();
    }

    /**
     * 初始化视图
     */
    private void initView()
    {
        initTopbar();

        this.mLeftText.setVisibility(View.GONE);
        this.mLeftImage.setVisibility(View.GONE);

        this.mMiddleText.setText("我的附近");

        this.mRightText.setVisibility(View.GONE);
        this.mRightImage.setVisibility(View.GONE);

        this.mTextEmpty =
                (TextView) this.findViewById(R.id.activity_tab_care_dynamic_empty);
        this.mListView = (XListView) findViewById(R.id.activity_tab_care_xListView);
    }

    /**
     * 初始化点击事件
     */
    private void initViewClick()
    {
        mListView.setXListViewListener(this);
        // Pull-up triggers onLoadMore and pull-down triggers onRefresh through the listener set
        // above.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(new ItemClickListener());
    }

    /*
     * 初始化图片加载参数
     */
    private void initOption()
    {
        // Uses the default icon for an empty URI, a failure and while loading; mOptionsForDyPic
        // has no placeholders. Both cache in memory and on disk and decode as RGB_565.
        this.mOptionsForPic =
                new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.default_icon)
                        .showImageOnFail(R.drawable.default_icon)
                        .showImageOnLoading(R.drawable.default_icon)
                        .resetViewBeforeLoading(false).cacheInMemory(true)
                        .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                        .build();
        this.mOptionsForDyPic =
                new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                        .build();
    }
    /**
     * 获取数据库缓存数据
     */
    private void getDBData(){
        mReceiveDBElteTecListData = 
                GXApplication.mDbUtils.getDBPublishInfo();
        // Only a non-empty cache posts a message; otherwise the list has no adapter until the
        // first network page arrives.
        if (mReceiveDBElteTecListData != null && mReceiveDBElteTecListData.size() > 0)
        {
            mMyHandler.sendEmptyMessage(refreshDBData);
        }
    }
    /**
     * Created in a field initializer on the activity's thread, so messages run on the main thread,
     * where the list view and adapter may be changed.
     */
    private Handler mMyHandler = new Handler()
    {
        @Override
        public void handleMessage(final android.os.Message msg)
        {
            switch (msg.what)
            {
                case refreshAdapter: // 获取网络数据，刷新页面
                    Log.v(TAG,
                            "mTabCareAdapter===" + String.valueOf(mTabCareAdapter)
                                    + "====mPreSize==" + mPreSize);
                    // A new adapter is built over the list read back from the cache on every
                    // first-page load, replacing any adapter that showed cached data.
                    mTabCareAdapter =
                            new TabCareAdapter(mContext, mElteTecListData,mOptionsForPic,mOptionsForDyPic);
                    mListView.setAdapter(mTabCareAdapter);
                    mTabCareAdapter.notifyDataSetChanged();
                    break;
                case refreshDBData: // 获取数据库缓存数据，刷新页面
                    Log.v(TAG,
                            "mTabCareAdapter===" + String.valueOf(mTabCareAdapter)
                                    + "====mPreSize==" + mPreSize);
                    // At start-up no adapter exists yet, so one is built over the cached list;
                    // otherwise the cached list is handed to the existing adapter.
                    if (mTabCareAdapter == null)
                    {
                        mTabCareAdapter =
                                new TabCareAdapter(mContext, mReceiveDBElteTecListData,mOptionsForPic,mOptionsForDyPic);
                        mListView.setAdapter(mTabCareAdapter);
                    }
                    else if (mPreSize >= 0)
                    {
                        mTabCareAdapter.setData(mReceiveDBElteTecListData);
                        mTabCareAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        mTabCareAdapter.notifyDataSetChanged();
                    }
                    break;
                  case loadMoreAdapter: // 获取网络分页数据，追加刷新页面
                  // msg.obj holds only the items of the page just fetched, as collected in
                  // postGetElteTecStateList.
                  Object obj = msg.obj;
                  @SuppressWarnings("unchecked")
                  ArrayList<DynamicContentNew> tempElteTecListData =
                          (ArrayList<DynamicContentNew>) obj;
                  // With no adapter yet, the new page becomes the whole list and the adapter is
                  // built over it.
                  if (mTabCareAdapter == null)
                  {
                      Log.v(TAG,"11111111111");
                      mElteTecListData = tempElteTecListData;
                      mTabCareAdapter =
                              new TabCareAdapter(mContext, mElteTecListData,mOptionsForPic,mOptionsForDyPic);
                      mListView.setAdapter(mTabCareAdapter);
                  }
                  else if (mPreSize > 0)
                  {
                      // Reached when earlier items exist; e.g. 15 shown and page 1 returns 15 more
                      // gives mPreSize 15, so the 15 new items go to setData.
                      Log.v(TAG,"222222222222222");
                      // setData appends to the adapter's list, which is mElteTecListData.
                      mTabCareAdapter.setData(tempElteTecListData);
                      mTabCareAdapter.notifyDataSetChanged();
                  }
                  else
                  {
                      // Reached when mElteTecListData was empty before the request; only a redraw
                      // is asked for, and tempElteTecListData is not used in this branch.
                      Log.v(TAG,"33333333333");
                      mTabCareAdapter.notifyDataSetChanged();
                  }
                  break;

                default:
                    break;
            }

        };
    };

    /**
     * 请求数据
     */
    private void requestTask()
    {

        // Builds a task for the current page; onRefresh and onLoadMore repeat the same steps.
        ElteTecStateTask mElteTecStateTask =
                new ElteTecStateTask(mContext, String.valueOf(mPageSize),
                        String.valueOf(mPageNo));
        // The callback keeps the page number from request time, so a response is handled by the
        // page it asked for even if mPageNo has changed since.
        mElteTecStateTask.setmGetElteTecStateList(new GetGXStateList(mPageNo));
        mElteTecStateTask.execute("");
    }

    /**
     * 动态和获取信息回调
     */
    class GetGXStateList implements ElteTecStateTask.GetElteTecStateListCallBack
    {
    	
    	//请求需要--用来判断是否上下拉刷新
    	int mPage;
    	
    	public GetGXStateList(int page) {
            mPage = page;
        }

        @Override
        public void postGetElteTecStateList(JSONObject js)
        {
            Log.v(TAG, "获取关心动态------js--" + js);
            // Stops both the refresh header and the load-more footer first, so the spinner ends
            // even when js is null or parsing fails.
            onLoad();
            // A null js only stops the spinners; the list, the cache and the empty view stay as
            // they were.
            if (js != null)
            {
                try
                {
                    // JsonUtils.getResult may throw IOException, which is caught below and only
                    // printed.
                    ResponseDo<DynamicContentNew[]> responseDo =
                            (ResponseDo<DynamicContentNew[]>) JsonUtils.getResult(
                                    js.toString(), DynamicContentNew[].class);
                    // The empty view is shown only when the server sends an empty first page and
                    // the cache was also empty. A null result skips this and just shows the list.
                    if (mPage == 0 && responseDo.getResult() != null && responseDo.getResult().length == 0 && (mReceiveDBElteTecListData == null || mReceiveDBElteTecListData.size() == 0 )){
                        mTextEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }else{
                        mTextEmpty.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if (responseDo.getResult() != null)
                        {
                            Log.v(TAG, "mPageNo---" + mPageNo);
                            // Page 0 replaces everything: the list is cleared in place and then
                            // filled, so mPreSize taken right after the clear is always 0.
                            if(mPage == 0){
                            	if(mElteTecListData != null){
                            		mElteTecListData.clear();
                            	}else{
                            		mElteTecListData = new ArrayList<DynamicContentNew>();
                            	}
                            	mPreSize = mElteTecListData.size();
                            	for (DynamicContentNew obj : responseDo.getResult())
                                {
                                    mElteTecListData.add(obj);
                                }

                                // The table is emptied before inserting, so it holds only this
                                // first page; later pages are never written to it.
                                GXApplication.mDbUtils
                                .cleanTablePublish();
                                Log.v(TAG, "数据删除完毕");
                                GXApplication.mDbUtils
                                .insertPublishInfoArr(mElteTecListData);
                                Log.v(TAG, "数据插入完毕");
                                // The first page is written to the cache table and read back, so
                                // the shown list matches what is stored. mElteTecListData now
                                // refers to the list returned from the database.
                                mElteTecListData = GXApplication.mDbUtils
                                .getDBPublishInfo();
                                // The handler reads mElteTecListData when it runs, so it must be
                                // reassigned before this message is sent.
                                mMyHandler.sendEmptyMessage(refreshAdapter);
                            }else{
                            	// For later pages only the new items are collected; mPreSize
                            	// records how many were shown before, or 0 when the list is null
                            	// or empty.
                            	ArrayList<DynamicContentNew> tempElteTecListData = new ArrayList<DynamicContentNew>();
                            	if(mElteTecListData != null && mElteTecListData.size() > 0  ){
	                            	mPreSize = mElteTecListData.size();
	                            }else{
	                            	mPreSize = 0;
	                            }
                            	for (DynamicContentNew obj : responseDo.getResult())
                                    {
                            		tempElteTecListData.add(obj);
                                    }
                            	// The list itself is not touched here; the handler decides how the
                            	// new items are merged.
                            	Message msg = new Message();
                                msg.what = loadMoreAdapter;
                                msg.obj = tempElteTecListData;
                                mMyHandler.sendMessage(msg);
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    // Parse failures are only printed; the view stays as it was.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * ListView的点击事件
     */
    class ItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            Log.v(TAG, "position---" + position);
            // The adapter shows network data once any has loaded and cached data before that, so
            // the same choice is made here to index the tapped row.
            ArrayList<DynamicContentNew> shownData =
                    (mElteTecListData != null && mElteTecListData.size() > 0)
                            ? mElteTecListData : mReceiveDBElteTecListData;
            // Position 0 is not a data row and positions are shifted by one; e.g. tapping the
            // third item gives position 3 and reads index 2. Positions past the list are ignored.
            if (shownData == null || position < 1 || position > shownData.size())
            {
                return;
            }
            DynamicContentNew dyContent =
                    shownData.get(position - 1);
            // Both ids are passed on to the group join and to the chat screen, so a zero in either
            // ends the tap.
            if( dyContent.getObjID() == 0  || dyContent.getObjType() == 0){//没有进入群组
            	return;
            }
            Log.v(TAG, "dyContent.getObjUserID()======" + dyContent.getObjUserID());
            Log.v(TAG, "GXApplication.mAppUserId======" + GXApplication.mAppUserId);
            Log.v(TAG, "dyContent.getObjID()======" + dyContent.getObjID());
            Log.v(TAG, "dyContent.getObjType()======" + dyContent.getObjType());
            // Compares the item's owner with GXApplication.mAppUserId: matching items go through a
            // join request first, others open a one-to-one chat at once.
            if (dyContent.getObjUserID().intValue() == GXApplication.mAppUserId) // 自己的群聊
            {
            	joinChatGroup(dyContent,dyContent.getObjID(),dyContent.getObjType());
            }
            else
            // 他人的单聊
            {
                ElteTecActivityManager.hasActivity(ChatActivity.class);
                // 跳转聊天界面
                Intent intent = new Intent(mContext,ChatActivity.class);
                intent.putExtra("otherUid",dyContent.getObjUserID()); // 对方UID
                intent.putExtra("nickName",dyContent.getNickName()); // 对方昵称
                intent.putExtra("IconUrl",dyContent.getIconUrl()); // 对方头像
                intent.putExtra("objID",dyContent.getObjID()); 
                intent.putExtra("objType",dyContent.getObjType());

                // Started from mContext, which is this activity, so no new-task flag is needed.
                mContext.startActivity(intent);

            }
        }
    }

	/**
	 * Holds the tapped item so its fields can fill the GroupChatActivity extras once the
	 * asynchronous join reply arrives.
	 */
	class JoinChatGroupCallBack implements JoinChatGroupAT.JoinChatGroupListener{
		DynamicContentNew dyContent;
        public JoinChatGroupCallBack(DynamicContentNew dyContent)
        {
            this.dyContent = dyContent;
        }
		@Override
		public void postJoinChatGroupListener(JSONObject result) {
			Log.v(TAG, "result===加入群聊==========" + result);
			// A null reply, or one without resultCode, opens nothing.
			if (result == null || !result.has("resultCode"))
            {
                return;
            }

            try
            {
                // resultCode is compared as a string; any value other than "200" opens nothing,
                // and a JSONException is only printed.
                if (result.getString("resultCode").equals("200"))
                {
                    ElteTecActivityManager.hasActivity(GroupChatActivity.class);

                    // Besides the chat extras, the item's summary, image list string and creation
                    // time are passed to the group screen.
                    Intent intent = new Intent(mContext,GroupChatActivity.class);
                    intent.putExtra("otherUid",dyContent.getObjUserID());
                    intent.putExtra("IconUrl",dyContent.getIconUrl()); // 对方头像
                    intent.putExtra("nickName",dyContent.getNickName()); // 对方昵称
                    intent.putExtra("summary",dyContent.getObjSummary()); // 动态的内容
                    intent.putExtra("imagelistStr",dyContent.getImageListStr()); // 动态的一张图片
                    intent.putExtra("createTime",dyContent.getLongCreateTime());// 动态发表的时间

                    Log.v(TAG,"dyContent.getObjSummary()====="+dyContent.getObjSummary());
                    
                    intent.putExtra("objID",dyContent.getObjID()); // 动态的id
                    intent.putExtra("objType",dyContent.getObjType());
                    mContext.startActivity(intent);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
		}
    }
	
	/**
	 * 加入群聊
	 * @param dyContent
	 * @param objID
	 * @param objType
	 */
	private void joinChatGroup(DynamicContentNew dyContent,int objID,int objType) {
		// A new task and callback are made for each tap, and the callback keeps the tapped item.
		JoinChatGroupAT joinChatGroupAT = new JoinChatGroupAT(mContext, objID, objType);
		
		joinChatGroupAT.setmGetChatGroupContentListener(new JoinChatGroupCallBack(dyContent));
		joinChatGroupAT.execute("");
	}
    /*
     * 刚刚加载完成
     */
    private void onLoad()
    {
        // Stops both, as the same callback serves pull-down and pull-up; the refresh time label is
        // set to the fixed text "刚刚".
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh()
    {
        Log.v(TAG, "-----onRefresh--------");
        // Resets to page 0 so the callback replaces the list and the cache instead of appending.
        mPageNo = 0;

        ElteTecStateTask mElteTecStateTask =
                new ElteTecStateTask(mContext, String.valueOf(mPageSize),
                        String.valueOf(mPageNo));
        mElteTecStateTask.setmGetElteTecStateList(new GetGXStateList(mPageNo));
        mElteTecStateTask.execute("");
    }

    @Override
    public void onLoadMore()
    {
        // The page number is raised before the request, so the task asks for the next page; e.g.
        // after a refresh mPageNo goes from 0 to 1.
        mPageNo = mPageNo + 1;
        Log.v(TAG, "-----onLoadMore------mPageNo--" + mPageNo);
        ElteTecStateTask mElteTecStateTask =
                new ElteTecStateTask(mContext, String.valueOf(mPageSize),
                        String.valueOf(mPageNo));
        mElteTecStateTask.setmGetElteTecStateList(new GetGXStateList(mPageNo));
        mElteTecStateTask.execute("");
    }

    /**
     * 点击事件
     */
    class ViewClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
        }
    }

    // 布局弹出窗口
    private final int RESULT_CODE_PUBLISH = 10;

    /**
     * Opens DialogPublishActivity for a result with request code RESULT_CODE_PUBLISH (10), with an
     * enter animation and no exit animation.
     */
    private void startNewView()
    {
        final Intent intent = new Intent(this,DialogPublishActivity.class);

        this.startActivityForResult(intent,RESULT_CODE_PUBLISH);
        overridePendingTransition(R.anim.share_dialog_enter,0);
    }
}
