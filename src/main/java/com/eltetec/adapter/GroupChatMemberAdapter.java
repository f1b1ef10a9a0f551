/*
 * Binds the member list of a chat group's settings screen: each row shows avatar, name, optional
 * label, time and distance, a verification icon, and a follow button for anyone other than the
 * current user. The adapter keeps a reference to the caller's list and changes it in place when a
 * follow succeeds. When it binds the current user's own row, it reports a code (10 or 20) through
 * the supplied Handler. A follow tap starts an AddCareAT request, and its AddCareCallBack updates
 * the list, the local database and the row, then redraws.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.eltetec.bean.BeanChatGroup;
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

/**
 * 聊天群设置成员适配器
 */
public class GroupChatMemberAdapter extends BaseAdapter {
	private final String TAG = "GroupChatMemberAdapter";

	private Context mContext;
	/**
	 * This is the caller's list object itself, not a copy; AddCareCallBack writes follow state
	 * into it by position.
	 */
	private ArrayList<BeanChatGroup> mArrChatMember;

	private LayoutInflater mInflater = null;
	/**
	 * Receives empty messages 10 or 20 whenever the current user's row is bound.
	 */
	private Handler mHandler = null;
	public ImageLoader imageLoader = GXApplication.mImageLoad;
	/**
	 * The default icon stands in while the avatar loads, when the URL is empty, and when loading
	 * fails.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().
	showImageForEmptyUri(R.drawable.default_icon)
	.showImageOnFail(R.drawable.default_icon)
		.showImageOnLoading(R.drawable.default_icon).resetViewBeforeLoading(false).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
		.cacheInMemory(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

	public GroupChatMemberAdapter(Context context, ArrayList<BeanChatGroup> arrChatMember, Handler mHand) {
		mContext = context;
		mArrChatMember = arrChatMember;
		mInflater = LayoutInflaterUtils.getInstance(mContext);
		mHandler = mHand;
	}

	@Override
	public int getCount() {
		return mArrChatMember.size();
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
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		BeanChatGroup bean = mArrChatMember.get(pos);
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_chat_group_member, null);

			holder.mImageAvatar = (ImageView) view.findViewById(R.id.activity_chat_group_member_avatar);
			
			holder.mImageAddCare = (ImageView) view.findViewById( R.id.image_add_care);
			holder.mTextName = (TextView) view.findViewById(R.id.activity_chat_group_member_text_name);
			holder.mtextLabel = (TextView) view.findViewById(R.id.activity_chat_group_member_text_label);
			holder.mTextTimeDistance = (TextView) view.findViewById(R.id.activity_chat_group_member_text_time_distance);
			holder.mImageAtt = (ImageView) view.findViewById(R.id.activity_chat_group_member_attestation_label);
			holder.mLinearBtn = (LinearLayout) view.findViewById(R.id.activity_chat_group_member_care_tips_btn);
			holder.mTextBtn = (TextView) view.findViewById(R.id.activity_chat_group_member_text_gz);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setDataToView(holder, bean);
		setViewClick(holder, bean, pos);
		return view;
	}

	// 设置成员数据
	private void setDataToView(ViewHolder holder, BeanChatGroup bean) {
		imageLoader.displayImage(AppMethod.getImageUrl(bean.getUserIcon(), "_140x140"),holder.mImageAvatar, options);
		holder.mTextName.setText(bean.getNickName());
		if( ! StringUtil.isNull(bean.getGoodLabContent() )){
			holder.mtextLabel.setVisibility(View.VISIBLE);
			// A non-empty label is wrapped in parentheses, so "Design" shows as "(Design)"; an
			// empty or null label hides the view.
			holder.mtextLabel.setText("("+bean.getGoodLabContent()+")");
		}else{
			holder.mtextLabel.setVisibility(View.GONE);
		}
		// Produces the time string, a space, " | ", then the distance, which leaves two spaces
		// before the bar.
		holder.mTextTimeDistance.setText(
				new StringBuilder(String.valueOf(AppMethod.getTimeStr(bean.getCreateTime())))
						.append(" ").append(" | ").append(bean.getDistanceStr()).toString());
		// The current user's row never shows a follow button.
		if (bean.getUserID() == GXApplication.mAppUserId) {			
			holder.mLinearBtn.setVisibility(View.GONE);
			if (bean.getUserTypeArr() != null
					&& bean.getUserTypeArr().contains("15")) {
				// Rows whose user type list contains "15" send 20. Otherwise memberRole 10 sends
				// 10 and any other role sends 20. This happens on every bind of that row, so the
				// Handler may receive it repeatedly while the list scrolls.
				mHandler.sendEmptyMessage( 20 );
			} else {				
				if( bean.getMemberRole() == 10){
					mHandler.sendEmptyMessage(10);
				}else{
					mHandler.sendEmptyMessage( 20 );
				}
			}
		} else {
			holder.mLinearBtn.setVisibility(View.VISIBLE);
			Log.v(TAG, "是否关注====="+bean.getIsAttention() );
			Log.v(TAG, "是否关注====="+bean.getNickName() );
			// Only an isAttention value of exactly 1 counts as followed; any other value shows the
			// active follow button with its add icon.
			if (bean.getIsAttention() == 1) {
				holder.mTextBtn.setText("已关注");
				holder.mImageAddCare.setVisibility( View.GONE);
				holder.mTextBtn.setTextColor(mContext.getResources().getColor(
						R.color.light_gray));
				holder.mLinearBtn.setBackgroundResource(R.drawable.btn_care_bg_kong_yet);
			} else {
				holder.mTextBtn.setText("关注 ");
				holder.mTextBtn.setTextColor(mContext.getResources().getColor(
						R.color.grey_ffa200));
				holder.mImageAddCare.setVisibility( View.VISIBLE);
				holder.mLinearBtn.setBackgroundResource(R.drawable.btn_care_bg_kong);
			}
		}
		if (bean.getUserTypeArr() != null
				&& bean.getUserTypeArr().contains("15")) { //认证标识
			holder.mImageAtt.setVisibility(View.VISIBLE);
		} else {
			holder.mImageAtt.setVisibility(View.GONE);
		}
	}

	/**
	 * New listeners are made on each bind so they carry the current bean and position instead of
	 * those of a row this view showed earlier.
	 */
	private void setViewClick(ViewHolder holder, BeanChatGroup bean, int pos){
		holder.mLinearBtn.setOnClickListener(new CareClickListener( holder, bean, pos));
		holder.mImageAvatar.setOnClickListener(new AvatarClickListener( holder, bean ));
	}
	
	class ViewHolder {
		private ImageView mImageAvatar;
		private ImageView mImageAddCare;//添加关注图标
		
		private TextView mTextName;
		private TextView mtextLabel;
		private TextView mTextTimeDistance;
		private ImageView mImageAtt;
		private LinearLayout mLinearBtn;
		private TextView mTextBtn;
	}
	
	//头像的点击事件监听
	class AvatarClickListener implements View.OnClickListener{
		ViewHolder holder = null;
		BeanChatGroup bean = null;
		public AvatarClickListener(ViewHolder holder, BeanChatGroup bean) {
			this.bean = bean;
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			if (bean.getUserID() == GXApplication.mAppUserId) {
				Intent intent = new Intent(mContext, PersonDetailActivity.class);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, OtherPersonDetailActivity.class);
				intent.putExtra("loginUserID", bean.getUserID() );
				mContext.startActivity(intent);
			}
		}
	}
	
	//关注添加按钮的点击事件监听
	class CareClickListener implements View.OnClickListener{
		ViewHolder holder = null;
		BeanChatGroup bean = null;
		int pos;
		public CareClickListener(ViewHolder holder, BeanChatGroup bean, int pos) {
			this.bean = bean;
			this.holder = holder;
			this.pos = pos;
		}
		@Override
		public void onClick(View v) {
			// Already-followed members send nothing. isAttention changes only when a reply
			// succeeds, so tapping again before the reply arrives starts another request.
			if (bean.getIsAttention() != 1) {
				AddCareAT mAddFrindSub = new AddCareAT(mContext, bean.getUserID());
				mAddFrindSub.setmGetChatGroupContentListener( new AddCareCallBack(bean, holder, pos));
				mAddFrindSub.execute("");
			}
		}
	}
	
	/*
	 * 关注网络请求回调实现
	 */
	class AddCareCallBack implements AddCareAT.AddCareListener{
		ViewHolder holder = null;
		BeanChatGroup bean = null;
		int pos = 0;
		public AddCareCallBack( BeanChatGroup bean, ViewHolder holder, int pos){
			this.holder = holder;
			this.bean = bean;
			this.pos = pos;
		}
		@Override
		public void postAddCareListener(JSONObject result) {
			Log.v(TAG,"result=========关注----result-----"+result);
			if (result != null && result.has("resultCode")) {
				try {
					// Success needs both resultCode "200" and content "1"; if either key is
					// missing, getString throws, and the catch below only prints the trace.
					if (result.getString("resultCode").equals("200")
							&& result.getString("content").equals("1")) {
						Log.v(TAG,"关注成功-----111-------");
						// The list entry is updated by the position captured at tap time, so the
						// next rebind of that position shows it as followed.
						mArrChatMember.get(pos).setIsAttention(1);
						// Records the relation between this member and the current user in the
						// local database with type 20.
						GXApplication.mDbUtils.updateRelationTypeMsgChat( bean.getUserID(), GXApplication.mAppUserId, 20);
						
						holder.mTextBtn.setText("已关注");
						holder.mTextBtn.setTextColor(mContext.getResources().getColor( R.color.grey_999999 ));
						holder.mImageAddCare.setVisibility( View.GONE);
						holder.mLinearBtn.setBackgroundResource(R.drawable.btn_care_bg_kong_yet);
						// The holder may have been recycled for another position by the time the
						// reply arrives; this redraw rebinds every visible row from
						// mArrChatMember, so each one shows its own member's state.
						notifyDataSetChanged();
						
						ToastUtils.createTipsWithVerticalOffset(mContext, "关注成功",
										GXApplication.mScreenHeigh / 2);
					} else {
						// On a refusal the server's message is shown in a toast, and the add icon
						// stays visible unless the message says the user is already followed or
						// already a friend.
						holder.mImageAddCare.setVisibility( View.VISIBLE);
						ToastUtils.getToast(mContext,
								result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
						if (result.getString("message").toString()
								.equals("你已关注该用户")
								|| result.getString("message").toString()
										.equals("该用户已是您的好友")) {
							holder.mImageAddCare.setVisibility( View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
