/*
 * Shows a paged list of nearby users and lets the current user open their profiles or follow them.
 * onResume, onRefresh and onLoadMore each start a PeopleNearbyTask for mPageNo with a
 * PeopleNearbyListen that remembers the page it asked for. That callback turns the JSON into
 * UsersItem objects and posts a message to mMyHandler, which creates or updates the AppAdapter
 * over the shared mArrUserItem list. AppAdapter binds each row through a ViewHolder and attaches
 * ItemHeadClick (open profile) and ItemCencernClick (follow) listeners. ItemCencernClick runs
 * AddCareTask and, on success, marks the user as followed in mArrUserItem and on the row's views.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.AddCareTask;
import com.eltetec.utils.task.PeopleNearbyTask;
import com.eltetec.utils.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleNearbyActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener
{
    private ImageView back;
    private TextView identification;

    private XListView mListView;
    private AppAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Used both as the Umeng page name and as the log tag.
     */
    private final String TAG = "PeopleNearbyActivity";
    private Context mContext=this;
    /**
     * Page index sent with each request: onRefresh resets it to 0, onLoadMore increments it, and
     * onResume sends whatever value it holds. Page 0 replaces the list; any other page is
     * appended.
     */
    private int mPageNo = 0;
    /**
     * Size of mArrUserItem before the latest non-first page arrived. mMyHandler appends a loaded
     * page to an existing adapter only when this is above zero.
     */
    private int mPreSize = 0;
    /**
     * Shared list of users. Click handlers index into it, and every AppAdapter in this file is
     * built over this same object, so changes made through the adapter also land here.
     */
    private ArrayList<UsersItem> mArrUserItem = new ArrayList<UsersItem>();

    private ImageLoader mImageLoader=GXApplication.mImageLoad;
    
    /**
     * Message codes handled by mMyHandler: 3 rebuilds the adapter after page 0, and 4 appends a
     * later page.
     */
    private final int refreshAdapter = 3;
    private final int loadMoreAdapter = 4;
    
    /**
     * The default icon is shown while loading, on failure and for an empty URI. Images are cached
     * in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    private DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
    .resetViewBeforeLoading(false)
    .showImageForEmptyUri(R.drawable.default_icon)
    .showImageOnFail(R.drawable.default_icon)
    .showImageOnLoading(R.drawable.default_icon)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .considerExifParams(true)
    .build();
    
    /**
     * Caches one row's child views so a recycled convertView skips findViewById. mPosition records
     * the adapter position the row was last bound to, so the asynchronous follow callback can tell
     * whether the view still shows the same user.
     */
    class ViewHolder
    {
        private TextView mName;
        private TextView mGoodlabcontent;
        private ImageView headIcon;
        private TextView distance;
        private ImageView isIden;
        private LinearLayout mLinearBtn;
        private TextView mTextBtn ;
        private ImageView mImageAddCare;
        private int mPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_nearby);
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
        // Runs on every return to the foreground, so coming back from a profile or the
        // identification screen requests mPageNo again.
        PeopleNearbyTask mPeopleNearbyTask = new PeopleNearbyTask(this,mPageNo);
        mPeopleNearbyTask.setmPeopleNearbyCallBack(new PeopleNearbyListen(mPageNo));
        mPeopleNearbyTask.execute("");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(this);
        identification = (TextView) this.findViewById(R.id.identification_check);
        // The identification entry is hidden only when a logged-in user exists and its type list
        // contains "15". It is shown otherwise, including when no user is loaded.
        if((GXApplication.mUsersItem != null) && (GXApplication.mUsersItem.getUserTypeArr() != null) && GXApplication.mUsersItem.getUserTypeArr().contains("15"))
        {
            identification.setVisibility(View.GONE);
        }
        else
        {
            identification.setVisibility(View.VISIBLE);
        }
        
        identification.setOnClickListener(this);
        
        mListView = (XListView)findViewById(R.id.activity_concern_xListView);
        mListView.setXListViewListener(this);
        // Both pull gestures are switched off here, so the list is filled by the request started
        // in onResume.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The click position is shifted down by one before indexing mArrUserItem, so
                // position 1 maps to the first user.
                UsersItem userItem = mArrUserItem.get(position - 1);
                int objID = userItem.getUserID();
                
                // Tapping your own entry opens PersonDetailActivity with no extras. Anyone else
                // opens OtherPersonDetailActivity with their ID under "loginUserID".
                if (objID == GXApplication.mAppUserId)
                {
                    Intent intent = new Intent(PeopleNearbyActivity.this, PersonDetailActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(PeopleNearbyActivity.this, OtherPersonDetailActivity.class);
                    intent.putExtra("loginUserID",objID);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.identification_check:
                intent.setClass(this, IdentificationCheckActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
    /**
     * Keeps the page number from the moment of the request, so the response is routed by the page
     * it answers rather than by mPageNo, which may have changed since.
     */
    class PeopleNearbyListen implements PeopleNearbyTask.PeopleNearbyCallBack
    {
        int mPage; 
        
        public PeopleNearbyListen(int page)
        {
            mPage = page;
        }
        
        @Override
        public void postPeopleNearbyExec(JSONObject result)
        {
            Log.v(TAG, "result==附近的人==="+result);
            // Both list indicators are stopped before the result is checked, so they also end when
            // the result is null or parsing throws.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setRefreshTime("刚刚");
            // A null result does nothing further. A non-200 code shows the server's "message", and
            // a 200 with a null result array updates nothing.
            if(result!=null)
            {
                try
                {
                    int resultCode = result.getInt("resultCode");
                    if(resultCode == 200)
                    {
                        // Deserializes the whole JSON text into a ResponseDo holding a UsersItem
                        // array. The IOException catch below handles failures from this call.
                        ResponseDo<UsersItem[]> response = JsonUtils.getResult(result.toString() ,UsersItem[].class);
                        if(response.getResult()!=null)
                        {
                            // For page 0 the shared list is cleared in place and refilled, so
                            // mPreSize becomes 0. For example, 8 shown rows and a 5-user response
                            // leave 5 users, and then the adapter is rebuilt.
                            if(mPage == 0)
                            {
                                if(mArrUserItem != null)
                                {
                                    mArrUserItem.clear();
                                }
                                
                                mPreSize = mArrUserItem.size();
                                
                                for(UsersItem obj:response.getResult())
                                {
                                    mArrUserItem.add(obj);  
                                }
                                
                                mMyHandler.sendEmptyMessage(refreshAdapter);
                            }
                            else
                            {
                                // For later pages, the users are copied into a separate list
                                // carried in msg.obj. mArrUserItem is not touched here; the
                                // handler does the append.
                                ArrayList<UsersItem> tempUsersItemListData = new ArrayList<UsersItem>();
                                
                                // mPreSize is updated only when the list is non-empty; otherwise
                                // it keeps its previous value.
                                if (mArrUserItem != null && mArrUserItem.size() > 0)
                                {
                                    mPreSize = mArrUserItem.size();
                                }
                                
                                for (UsersItem obj : response.getResult())
                                {
                                    tempUsersItemListData.add(obj);
                                }
                                
                                // Adapter work goes through mMyHandler, which was created on the
                                // activity's thread by the no-argument Handler constructor and so
                                // runs its messages there.
                                Message msg = new Message();
                                msg.what = loadMoreAdapter;
                                msg.obj = tempUsersItemListData;
                                mMyHandler.sendMessage(msg);
                            }
                        }
                    }
                    else
                    {
                        ToastUtils.getToast(PeopleNearbyActivity.this,result.getString("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Keeps the reference it is given rather than a copy, so setData's addAll grows that same
     * list, which in this file is mArrUserItem.
     */
    class AppAdapter extends BaseAdapter
    {
        ArrayList<UsersItem> mArrayUsersItem=new ArrayList<UsersItem>();
        
        public AppAdapter(ArrayList<UsersItem> elteTecListData)
        {
            this.mArrayUsersItem = elteTecListData;
        }

        public void setData(ArrayList<UsersItem> mUserItemList)
        {
            this.mArrayUsersItem.addAll(mUserItemList);
        }

        @Override
        public int getCount()
        {
            return mArrayUsersItem.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // The inflater is fetched again on every getView call and stored in the activity
            // field.
            mInflater = LayoutInflaterUtils.getInstance(PeopleNearbyActivity.this);
            UsersItem mUsersItem = mArrayUsersItem.get(position);
            
            // A view is reused only if it carries a tag. Otherwise a new row is inflated, its
            // views are looked up once, and the holder is stored as the tag.
            if (convertView != null && convertView.getTag() != null)
            {
                holder = (ViewHolder) convertView.getTag();
            }
            else
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.nearby_xlistview_item, null);
                holder.mName = (TextView) convertView.findViewById(R.id.name);
                holder.mGoodlabcontent = (TextView) convertView.findViewById(R.id.goodlabcontent);
                holder.headIcon = (ImageView) convertView.findViewById(R.id.header_icon_small);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                holder.isIden =  (ImageView) convertView.findViewById(R.id.is_idented);
                holder.mLinearBtn = (LinearLayout) convertView.findViewById(R.id.activity_fan_user_care_tips_btn);
                holder.mTextBtn = (TextView) convertView.findViewById(R.id.activity_fan_user_text_gz);
                holder.mImageAddCare = (ImageView) convertView.findViewById(R.id.image_add_care);
                
                convertView.setTag(holder);
            }
            
            // Updated on every bind, because a recycled holder moves between positions.
            // AddCareListen compares against this value.
            holder.mPosition = position;
            holder.mName.setText(mUsersItem.getNickName());
            
            // The lab text is shown in parentheses when StringUtil.isNull reports it as present,
            // for example "Chess" becomes "(Chess)"; otherwise the view is hidden.
            if (!StringUtil.isNull(mUsersItem.getGoodLabContent()))
            {
                holder.mGoodlabcontent.setVisibility(View.VISIBLE);
                holder.mGoodlabcontent.setText("(" + mUsersItem.getGoodLabContent() + ")");
            }
            else
            {
                holder.mGoodlabcontent.setVisibility(View.GONE);
            }
            
            // The badge uses the same "15" type test that initData applies to the logged-in user.
            if(mUsersItem.getUserTypeArr() != null && mUsersItem.getUserTypeArr().contains("15") )
            {
                holder.isIden.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.isIden.setVisibility(View.GONE);
            }
            
            // Relation type 20 is drawn as already followed. Every other value gets the follow
            // button. Both get a fresh click listener.
            if (mUsersItem.getRelationType() == 20)
            {
                holder.mTextBtn.setText("已关注");
                holder.mTextBtn.setTextColor(getResources().getColor(R.color.grey_999999));
                holder.mImageAddCare.setVisibility(View.GONE);
                holder.mLinearBtn.setBackgroundResource(R.drawable.btn_care_bg_kong_yet);
                holder.mLinearBtn.setOnClickListener(new ItemCencernClick(position, mUsersItem.getUserID(), holder));
            }
            else
            {
                holder.mTextBtn.setText("关注 ");
                holder.mTextBtn.setTextColor(getResources().getColor(R.color.grey_ffa200));
                holder.mImageAddCare.setVisibility(View.VISIBLE);
                holder.mLinearBtn.setBackgroundResource(R.drawable.btn_care_bg_kong);
                holder.mLinearBtn.setOnClickListener(new ItemCencernClick(position, mUsersItem.getUserID(), holder));
            }
            
            holder.distance.setText(mUsersItem.getDistanceStr());
            
            // Asks AppMethod.getImageUrl for the icon URL with the "_140x140" suffix.
            String mImageUrl = AppMethod.getImageUrl(mUsersItem.getIconUrl(),"_140x140");
            
            // Only completion is handled: the listener puts the loaded bitmap on the view it was
            // given. The other callbacks are empty.
            GXApplication.mImageLoad.displayImage(mImageUrl, holder.headIcon, mOptionsForPic, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    ((ImageView) view).setImageBitmap(loadedImage);
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {
                }
            });
            
            // The avatar and the name both open the profile, with the same routing as a whole-row
            // click.
            holder.headIcon.setOnClickListener(new ItemHeadClick(position, mUsersItem.getUserID()));
            
            holder.mName.setOnClickListener(new ItemHeadClick(position,mUsersItem.getUserID()));

            return convertView ;
        }
    }
    
    /**
     * Routes like the row click, but uses the user ID captured when the row was bound instead of
     * looking the user up at click time.
     */
    class ItemHeadClick implements View.OnClickListener
    {
        int position;
        int objID;

        public ItemHeadClick(int position, int objID)
        {
            this.position = position;
            this.objID = objID;
        }

        @Override
        public void onClick(View v)
        {
            if (objID == GXApplication.mAppUserId)
            {
                Intent intent = new Intent(PeopleNearbyActivity.this, PersonDetailActivity.class);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(PeopleNearbyActivity.this, OtherPersonDetailActivity.class);
                intent.putExtra("loginUserID", objID);
                startActivity(intent);
            }
        }
    }
    
    /**
     * Captures the position, user ID and holder at bind time. Here the position indexes
     * mArrUserItem directly, with no shift by one as in onItemClick.
     */
    class ItemCencernClick implements View.OnClickListener
    {
        int position;
        int objID;
        ViewHolder holder;

        public ItemCencernClick(int position, int objID,ViewHolder holder)
        {
            this.position = position;
            this.objID = objID;
            this.holder = holder;
        }

        @Override
        public void onClick(View v)
        {
            Log.v(TAG, "409--------------" + mArrUserItem.get(position).getRelationType());
            // Only relation type 10 starts a follow request. Any other value, including 20, just
            // shows a toast.
            if (mArrUserItem.get(position).getRelationType() == 10)
            {
                AddCareTask  addCareTask = new AddCareTask(PeopleNearbyActivity.this,objID);
                addCareTask.setmAddCareCallBack(new AddCareListen(position));
                addCareTask.execute("");
            }
            else
            {
                ToastUtils.getToast(PeopleNearbyActivity.this, "该用户已是您的好友", Toast.LENGTH_SHORT).show();
            }
        }
        
        /**
         * On resultCode 200, updates the captured row to the followed look and makes its button
         * unclickable, if that row still shows this user. On any other code, shows the server message.
         */
        class AddCareListen implements AddCareTask.AddCareCallBack
        {
            int pos;
            
            public AddCareListen(int postion)
            {
                pos = postion;
            }
            
            @Override
            public void postAddCareExec(JSONObject json)
            {
                if(json!=null)
                {
                    try 
                    {
                        if(json.getInt("resultCode")==200)
                        {
                            // Marks the model as followed first, so the next time this position is
                            // bound getView draws it with the followed look.
                            mArrUserItem.get(position).setRelationType(20);
                            // The holder may have been recycled for another row while the request
                            // ran. For example, if follow is tapped on row 3 and the list is
                            // scrolled until the holder shows row 9, only the model changes.
                            if (holder.mPosition == position)
                            {
                                holder.mTextBtn.setText("已关注");
                                holder.mTextBtn.setTextColor(getResources().getColor(R.color.grey_999999));
                                holder.mImageAddCare.setVisibility(View.GONE);
                                holder.mLinearBtn.setBackgroundResource(R.drawable.btn_care_bg_kong_yet);
                                // This lasts only until the holder is bound again: getView then
                                // sets a new click listener, and setOnClickListener makes the view
                                // clickable again.
                                holder.mLinearBtn.setClickable(false);
                            }
                            // The success tip is drawn at half the stored screen height.
                            ToastUtils.createTipsWithVerticalOffset(PeopleNearbyActivity.this, "关注成功" , GXApplication.mScreenHeigh/2);
                        }
                        else
                        {
                            ToastUtils.getToast(PeopleNearbyActivity.this, json.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Runs on the thread that created the activity. It applies list updates posted by
     * PeopleNearbyListen according to msg.what.
     */
    private Handler mMyHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            ArrayList<UsersItem> tempUsersItemListData = null;

            switch (msg.what)
            {
                case refreshAdapter:
                    // Each page-0 response creates a new adapter over mArrUserItem and attaches it
                    // to the list.
                    mAdapter = new AppAdapter(mArrUserItem);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                case loadMoreAdapter:
                    tempUsersItemListData = (ArrayList<UsersItem>) msg.obj;
                    // If no adapter exists yet (for example, a later page arrives first), the page
                    // is appended directly to mArrUserItem before an adapter is created.
                    if (mAdapter == null)
                    {
                        mArrUserItem.addAll(tempUsersItemListData);
                        mAdapter = new AppAdapter(mArrUserItem);
                        mListView.setAdapter(mAdapter);
                    }
                    else
                    {
                        // With an adapter present, the page is appended only when mPreSize is
                        // above zero. For example, with mPreSize at 10 and a 10-user page, setData
                        // grows mArrUserItem to 20. Otherwise the adapter is only notified.
                        if (mPreSize > 0)
                        {
                            mAdapter.setData(tempUsersItemListData);
                            mAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };
    
    @Override
    public void onRefresh()
    {
        // Resets to page 0, so the response replaces the list instead of appending to it.
        mPageNo = 0;
        PeopleNearbyTask mPeopleNearbyTask = new PeopleNearbyTask(this,mPageNo);
        mPeopleNearbyTask.setmPeopleNearbyCallBack(new PeopleNearbyListen(mPageNo));
        mPeopleNearbyTask.execute("");
    }

    @Override
    public void onLoadMore()
    {
        // The page is incremented before the request is sent and is not rolled back if the request
        // fails.
        mPageNo++;
        PeopleNearbyTask mPeopleNearbyTask = new PeopleNearbyTask(this,mPageNo);
        mPeopleNearbyTask.setmPeopleNearbyCallBack(new PeopleNearbyListen(mPageNo));
        mPeopleNearbyTask.execute("");
    }
}
