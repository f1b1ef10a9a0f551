/*
 * Backs a list of hug members, each row showing an avatar, a nickname, an optional bracketed
 * label, a verification badge and a follow button. getView reuses rows through a ViewHolder, fills
 * them in setDataToView and attaches fresh click listeners for the current bean and position in
 * setViewClick. Tapping the follow button on a member not yet followed starts an AddCareAT task,
 * and its AddCareCallBack marks the member as followed in the shared list, updates the local
 * database relation and redraws. Tapping the avatar or name opens either the user's own detail
 * screen or another user's. Attention code 10 means followed and 20 means not followed.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.HugListBean;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.AddCareAT;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HugMemberAdapter extends BaseAdapter{

    private final String TAG = "GroupChatMemberAdapter";
    /**
     * 上下文
     */
    private Context mContext;
    
    private LayoutInflater mInflater = null;
    
    public ImageLoader imageLoader = GXApplication.mImageLoad;
    private DisplayImageOptions options;
    
    /**
     * 数据
     */
    private ArrayList<HugListBean> mArrChatMember;
    
    
    public HugMemberAdapter(Context context, ArrayList<HugListBean> arr) {
        // Loading, empty-URL and failure states all show the default icon; bitmaps are decoded as
        // RGB_565 and cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .showImageOnLoading(R.drawable.default_icon)
                .resetViewBeforeLoading(false).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mContext = context;
        // The caller's list is kept by reference, so setData and the follow callback change that
        // same list object.
        mArrChatMember = arr;
        mInflater = LayoutInflaterUtils.getInstance(mContext);
    }
    
    /**
     * Appends rather than replaces, so rows already shown keep their positions. It does not call
     * notifyDataSetChanged, and it needs a non-null list from the constructor even though getCount
     * tolerates null.
     */
    public void setData(ArrayList<HugListBean> mUserItemList) {
        
        mArrChatMember.addAll(mUserItemList);
    }
    
    @Override
    public int getCount() {
        return mArrChatMember == null ? 0 : mArrChatMember.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0, and getItem returns null, so rows are told apart only by position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HugListBean bean = mArrChatMember.get(position);
        final ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // Inflated with a null root, so no parent is used here to resolve the layout params
            // declared on the item's root element.
            convertView = mInflater.inflate(R.layout.item_hug_member, null);
            
            holder.mImageAvatar = (ImageView)convertView.findViewById(R.id.activity_chat_group_member_avatar);
            holder.mImageAddCare = (ImageView)convertView.findViewById(R.id.image_add_care);
            holder.mTextName = (TextView)convertView.findViewById(R.id.activity_chat_group_member_text_name);
            holder.mtextLabel = (TextView)convertView.findViewById(R.id.activity_chat_group_member_text_label);
            holder.mImageAtt = (ImageView)convertView.findViewById(R.id.activity_chat_group_member_attestation_label);
            holder.mLinearBtn = (LinearLayout)convertView.findViewById(R.id.activity_chat_group_member_care_tips_btn);
            holder.mTextBtn = (TextView)convertView.findViewById(R.id.activity_chat_group_member_text_gz);
            
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        setDataToView(holder,bean);
        // New listeners are built on every bind, so a recycled row never keeps the listeners of
        // the member it showed before.
        setViewClick(holder,bean,position);
        
        return convertView;
    }
    
    private void setDataToView(ViewHolder holder, HugListBean bean) {
        
        imageLoader.displayImage(AppMethod.getImageUrl(bean.getIconUrl(), "_140x140"), holder.mImageAvatar, options);
        
        holder.mTextName.setText(bean.getNickName());
        
        // The label is shown in parentheses only when StringUtil.isNull returns false; otherwise
        // the view is GONE.
        if(!StringUtil.isNull(bean.getGoodLabContent())){
            holder.mtextLabel.setVisibility(View.VISIBLE);
            holder.mtextLabel.setText("("+bean.getGoodLabContent()+")");
        }else{
            holder.mtextLabel.setVisibility(View.GONE);
        }
        
        // The follow button is hidden on the logged-in user's own row.
        if(bean.getUserID() ==  GXApplication.mAppUserId){
            holder.mLinearBtn.setVisibility(View.GONE);
        }else{
            holder.mLinearBtn.setVisibility(View.VISIBLE);
            // Only 10 (followed: grey text and the pressed background) and 20 (not followed:
            // highlight text colour and the plus icon) are handled; any other value leaves the
            // button as the recycled row last drew it.
            if(bean.getIsAttention() == 10){
                holder.mTextBtn.setText("已关注");
                holder.mImageAddCare.setVisibility(View.GONE);
                holder.mTextBtn.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                holder.mLinearBtn.setBackgroundResource(R.drawable.btn_care_bg_kong_down);
            }else if(bean.getIsAttention() == 20){
                holder.mTextBtn.setText("关 注");
                holder.mTextBtn.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200));
                holder.mImageAddCare.setVisibility(View.VISIBLE);
                holder.mLinearBtn.setBackgroundResource(R.drawable.btn_care_bg_kong);
            }
        }
        
        // 用户类型包含"15"时显示认证标志
        if(bean.getUserTypeArr()!=null && bean.getUserTypeArr().contains("15")){
            holder.mImageAtt.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the badge's space in the layout when it is not
            // shown.
            holder.mImageAtt.setVisibility(View.INVISIBLE);
        }
        
    }
    
    /**
     * The avatar and the name both open the same profile target.
     */
    private void setViewClick(final ViewHolder holder, final HugListBean bean, final int pos) {
        holder.mLinearBtn.setOnClickListener(new CareClickListener(holder,bean,pos));
        holder.mImageAvatar.setOnClickListener(new AvatarClickListener(holder,bean));
        holder.mTextName.setOnClickListener(new AvatarClickListener(holder,bean));
    }
    
    class CareClickListener implements View.OnClickListener {
        ViewHolder holder;
        HugListBean bean;
        int mPos;
        public CareClickListener(ViewHolder holder, HugListBean bean, int pos) {
            this.bean = bean;
            this.holder = holder;
            mPos = pos;
        }
        @Override
        public void onClick(View v) {
            // A tap on an already-followed member (10) does nothing; any other code starts the
            // follow request for this member's user ID.
            if(bean.getIsAttention()!=10){
                AddCareAT addCareAT = new AddCareAT(mContext,bean.getUserID());
                addCareAT.setmGetChatGroupContentListener(new AddCareCallBack(bean,holder,mPos));
                // The task is given a single empty string argument, and its result is delivered to
                // the AddCareCallBack set above.
                addCareAT.execute(new String[]{""});
            }
        }
        
    }
    
    class AvatarClickListener implements View.OnClickListener {
        HugListBean bean;
        ViewHolder holder;
        public AvatarClickListener(ViewHolder holder, HugListBean bean) {
            this.bean = bean;
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            // The user's own ID opens PersonDetailActivity with no extras; any other user opens
            // OtherPersonDetailActivity with the ID passed under "loginUserID".
            if(bean.getUserID() ==  GXApplication.mAppUserId){
                Intent intent  = new Intent(mContext,PersonDetailActivity.class);
                mContext.startActivity(intent);
            }else{
                Intent intent = new Intent(mContext, OtherPersonDetailActivity.class);
                intent.putExtra("loginUserID", bean.getUserID());
                mContext.startActivity(intent);
            }
        }
        
    }

    /**
     * @ClassName: AddCareCallBack
     * @Description:关注回调方法
     * 
     */
    class AddCareCallBack implements AddCareAT.AddCareListener {
        
        HugListBean bean;
        ViewHolder holder;
        int mPos;
        
        public AddCareCallBack(HugListBean bean,ViewHolder holder, int pos) {
            this.holder = holder;
            this.bean = bean;
            mPos = pos;
        }
        
        @Override
        public void postAddCareListener(JSONObject result) {
            Log.v(TAG,"result=========关注----result-----" + result);
            // A null result, or one without resultCode, is ignored without any feedback.
            if (null != result && result.has("resultCode")) {
                try {
                    // Success needs both resultCode "200" and content "1". If either key is
                    // missing, getString throws a JSONException, which is caught below and only
                    // printed.
                    if (result.getString("resultCode").equals("200")&&result.getString("content").equals("1")) {
                        Log.v(TAG,"关注成功-----111-------");
                        // The follow state is written into the shared list at the row's position
                        // so the next rebind draws it as followed, and the local chat relation for
                        // this user pair is set to 20.
                        mArrChatMember.get(mPos).setIsAttention(10);
                        GXApplication.mDbUtils.updateRelationTypeMsgChat(bean.getUserID(), GXApplication.mAppUserId, 20);
                        // These direct holder updates give immediate feedback;
                        // notifyDataSetChanged then rebinds the visible rows from the list, which
                        // also corrects this holder if it has since been recycled for another
                        // member.
                        holder.mTextBtn.setText("已关注");
                        holder.mImageAddCare.setVisibility(View.GONE);
                        holder.mTextBtn.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                        holder.mLinearBtn.setBackgroundResource(R.drawable.btn_care_bg_kong_down);
                        notifyDataSetChanged();
                        // The toast is shifted down by half the screen height.
                        ToastUtils.createTipsWithVerticalOffset(mContext, "关注成功", GXApplication.mScreenHeigh / 2);

                    }else{
                        // On a rejected request the plus icon is shown again and the server's
                        // message is shown in a toast.
                        holder.mImageAddCare.setVisibility(View.VISIBLE);
                        ToastUtils.getToast(mContext,
                                result.getString("message")
                                        .toString(), Toast.LENGTH_SHORT).show();
                    }
                   
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    class ViewHolder{
        private ImageView mImageAvatar;//个人头像
        private ImageView mImageAddCare;//加关注的图片
        private TextView mTextName;//昵称
        private TextView mtextLabel;//标签
        private ImageView mImageAtt;//认证标志
        private LinearLayout mLinearBtn;//关注的按钮区域
        private TextView mTextBtn;//关注的按钮
    }
    
    
    
}
