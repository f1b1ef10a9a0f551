/*
 * Builds the header item of a chat detail screen from a ChatBean: the sender's avatar, time, text
 * with faces, up to six pictures, a hug button and a group-chat button. initView must run first,
 * because it copies the bean's fields into member fields that every listener and async callback
 * reads later. Pictures come from a comma-separated string, and the number of entries picks either
 * the single large view or the grid rows. A hug tap runs AddEvaluateInfoAT, whose callback updates
 * the count shown, the bean and a broadcast. A group tap runs JoinChatGroupAT, whose callback
 * opens GroupChatActivity and finishes the host. Every click listener here does nothing while
 * ChatActivity.mBoolActionVoice is true.
 */
package com.eltetec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.ChatActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.ImageBrowserActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.ChatBean;
import com.eltetec.selectphoto.ImageUtils;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.task.AddEvaluateInfoAT;
import com.eltetec.utils.task.JoinChatGroupAT;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天详细页面第一个item的自定义view类
 */
public class ChatFirstItem extends RelativeLayout {
	private final String TAG = "ChatFirstItem";

	private Context mContext;
	private ImageLoader mImageLoader;

	private ImageView mImageAvatar;
	private TextView mTextTime;
	private TextView mTextContent;
	private ImageView mImage1, mImage2, mImage3, mImage4, mImage5, mImage6;
	private ImageView mImageSingle;
	private LinearLayout mLinear1, mLinear2;
	private Button mBtnHug, mBtnGroup;
	private LinearLayout mLinearHun;
	private ImageView mImageHun;
	private TextView mTextHunCount = null;

	/**
	 * Raw comma-separated picture list from the bean. It is split again for the grid and for the
	 * image browser, and sent unsplit to the group chat screen.
	 */
	private String mImageList;
	/**
	 * True once the sender has been hugged or while a hug request is pending. HunListener sends a
	 * request only while it is false.
	 */
	private boolean mIsHug = false;
	private int mObjType;
	// 信息id
	private int mObjId;
	// 发布此枫叶的uid
	private int mObjUID;
	private String mGoodLabelContent;
	private String mContent;
	private String mAvatar;// 此枫叶头像
	private String mNickName;// 此枫叶名称

	private long mCreateTime;

	private DisplayImageOptions mOptionsForPic;

	/**
	 * The options built here enable memory and disk caching, exact scaling, EXIF handling and
	 * RGB_565 bitmaps. Every avatar and picture load in this class uses them.
	 */
	public ChatFirstItem(Context context, ImageLoader imageLoader,
			DisplayImageOptions optionsForPic) {
		super(context);
		mOptionsForPic = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Used to start activities and later cast to Activity so the host can be finished, so the
		// context passed in must be an Activity.
		mContext = context;
		mImageLoader = imageLoader;
	}

	/**
	 * 显示View
	 * 
	 * @param context
	 * @param chatBean
	 * @param goodLabelContent
	 *            好评标签内容
	 * @return
	 */
	public View initView(Context context, ChatBean chatBean,
			String goodLabelContent) {
		// The bean's fields are copied before any listener is built, because the listeners and
		// callbacks read these members rather than the bean. Calling initView again on the same
		// object overwrites them for every listener created earlier.
		mObjUID = chatBean.getSenderUserID();
		mObjId = chatBean.getObjID();
		mObjType = chatBean.getObjType();
		mImageList = chatBean.getImageList();
		mAvatar = chatBean.getSenderIconUrl();
		mContent = chatBean.getContent();
		mCreateTime = chatBean.getCreateTime();
		mGoodLabelContent = goodLabelContent;
		mNickName = chatBean.getName();

		// The item's content is this freshly inflated layout, which initView returns. Nothing here
		// adds it to this RelativeLayout.
		View view = LayoutInflaterUtils.getInstance(context).inflate(
				R.layout.include_chat_first_item, null);
		mTextTime = (TextView) view
				.findViewById(R.id.include_chat_first_item_time);
		mImageAvatar = (ImageView) view
				.findViewById(R.id.include_chat_first_item_avatar);
		mTextContent = (TextView) view
				.findViewById(R.id.include_chat_first_item_text);
		mImageSingle = (ImageView) view
				.findViewById(R.id.include_layout_six_pic_single);
		mImage1 = (ImageView) view.findViewById(R.id.include_layout_six_pic_1);
		mImage2 = (ImageView) view.findViewById(R.id.include_layout_six_pic_2);
		mImage3 = (ImageView) view.findViewById(R.id.include_layout_six_pic_3);
		mImage4 = (ImageView) view.findViewById(R.id.include_layout_six_pic_4);
		mImage5 = (ImageView) view.findViewById(R.id.include_layout_six_pic_5);
		mImage6 = (ImageView) view.findViewById(R.id.include_layout_six_pic_6);

		mLinear1 = (LinearLayout) view
				.findViewById(R.id.include_layout_six_pic_linear_1);
		mLinear2 = (LinearLayout) view
				.findViewById(R.id.include_layout_six_pic_linear_2);

		mImageHun = (ImageView) view.findViewById(R.id.include_chat_first_hun_iv);
		mLinearHun = (LinearLayout) view.findViewById(R.id.include_chat_first_item_hun);
		mTextHunCount = (TextView) view
				.findViewById(R.id.include_chat_first_group_hun_count);

		// 拥抱
		mBtnHug = (Button) view.findViewById(R.id.include_chat_first_chat_hug);
		// The touch listener only changes colours and returns false, so the click listener set
		// below still fires.
		mBtnHug.setOnTouchListener(new onHugTouchListener());

		Log.v(TAG, "chatBean.getHugCount()====" + "拥抱数=========="
				+ chatBean.getHugCount());
		// Hug display has three cases. If the count is 3 and the status is 20, the indicator shows
		// "3", the button is hidden and mIsHug is true. If the count is 3 with any other status,
		// the button reads "拥抱 3". If the count is 0, the button keeps its layout text.
		if (chatBean.getHugCount() > 0) {
			if (chatBean.getHugStatus() == 20) {
				mLinearHun.setVisibility(View.VISIBLE);
				mBtnHug.setVisibility(View.GONE);
				mIsHug = true;
				mImageHun.setImageResource(R.drawable.icon_dynamic_hug_down);
				mTextHunCount.setText(chatBean.getHugCount() + "");
				mTextHunCount.setTextColor(getResources().getColor(
						R.color.grey_ffa200));
			} else {
				mLinearHun.setVisibility(View.GONE);
				mBtnHug.setVisibility(View.VISIBLE);
				mIsHug = false;
				mBtnHug.setText("拥抱 " + chatBean.getHugCount());
			}
		} else {
			mIsHug = false;
			mLinearHun.setVisibility(View.GONE);
			mBtnHug.setVisibility(View.VISIBLE);
		}

		// The indicator and the button share one kind of listener. The indicator is only shown
		// when mIsHug is true, so taps on it send nothing.
		mLinearHun.setOnClickListener(new HunListener(chatBean, mObjId,
				mObjType));
		mBtnHug.setOnClickListener(new HunListener(chatBean, mObjId, mObjType));

		mImageAvatar
				.setOnClickListener(new AvatarClickListener(mObjId, mObjType));

		// 加入群聊
		mBtnGroup = (Button) view
				.findViewById(R.id.include_chat_first_group_chat);
		// The group button shows the bean's member count, for example "群聊 12".
		mBtnGroup.setText("群聊 " + chatBean.getMemberCount());
		mBtnGroup.setOnClickListener(new GroupChatListener());
		mBtnGroup.setOnTouchListener(new GroupChatTouchListener());

		DataValidate.setTextTime(mTextTime, mCreateTime);
		// 根据屏幕大小改变设置图片大小
		int picWidth = (GXApplication.mScreenWidth - AppMethod.dip2px(
				mContext, 80)) / 3;

		Log.v(TAG, "picWidth====" + picWidth);
		// Each picture is a square one third of the screen width after 80dp is removed. For a
		// 1080px screen where dip2px returns 240, the side is (1080 - 240) / 3 = 280px.
		setViewData(mAvatar, mContent, mImageList, picWidth);

		// Positions are 1-based, and the single view shares position 1 with the first grid cell.
		// Each listener keeps the same list string and opens the browser at that position.
		mImageSingle.setOnClickListener(new ClickImage(1, mImageList));
		mImage1.setOnClickListener(new ClickImage(1, mImageList));
		mImage2.setOnClickListener(new ClickImage(2, mImageList));
		mImage3.setOnClickListener(new ClickImage(3, mImageList));
		mImage4.setOnClickListener(new ClickImage(4, mImageList));
		mImage5.setOnClickListener(new ClickImage(5, mImageList));
		mImage6.setOnClickListener(new ClickImage(6, mImageList));

		return view;

	}

	/**
	 * 数据赋值
	 */
	private void setViewData(String icon, String content, String imageList,
			int picWidth) {
		// 加载图片
		mImageLoader.displayImage(AppMethod.getImageUrl(icon, "_140x140"),
				mImageAvatar, mOptionsForPic);
		FaceDate.setface(mTextContent, content, mContext);

		// String.split drops trailing empty entries, so "a,b," yields two pictures.
		if (!StringUtil.isNull(imageList)) {// 有图片
			String[] image = imageList.split(",");
			ArrayList<String> picNum = new ArrayList<String>();
			for (int i = 0; i < image.length; i++) {
				picNum.add(image[i]);
			}
			setImage(picNum, picWidth);
		} else {
			// With no pictures, the single view and both grid rows are hidden, so only the text
			// shows.
			mImageSingle.setVisibility(View.GONE);
			mLinear1.setVisibility(View.GONE);
			mLinear2.setVisibility(View.GONE);
		}

	}

	// 加入群聊
	private void joinChatGroup(int otherUid, int cateType) {
		// The task's result is delivered to JoinChatGroupCallBack, which decides whether to
		// navigate or show a toast.
		JoinChatGroupAT mJoinChatGroupAT = new JoinChatGroupAT(mContext,
				otherUid, cateType);
		mJoinChatGroupAT.setmGetChatGroupContentListener(new JoinChatGroupCallBack());
		mJoinChatGroupAT.execute("");
	}

	// 拥抱
	private void addEvaluateInfo(ChatBean chatBean, int otherUid, int cateType) {
		Log.v(TAG, "拥抱-----接口");
		// The bean is handed to the callback so a successful hug can raise the count stored in it.
		AddEvaluateInfoAT mAddEvaluateInfoAT = new AddEvaluateInfoAT(mContext,
				otherUid, cateType, 30);
		mAddEvaluateInfoAT
				.setmGetChatGroupContentListener(new addEvaluateInfoCallBack(
						chatBean));
		mAddEvaluateInfoAT.execute("");
	}

	// 加入群聊集合回调接口
	class JoinChatGroupCallBack implements
			JoinChatGroupAT.JoinChatGroupListener {
		@Override
		public void postJoinChatGroupListener(JSONObject result) {
			Log.v(TAG, "result===加入群聊==========" + result);
			Intent intent = null;
			// A null result, or one without resultCode, leaves the screen unchanged.
			if (result != null && result.has("resultCode")) {
				try {
					// On "200" the group chat screen gets every field copied in initView. The host
					// activity is then finished, which again needs mContext to be an Activity.
					if (result.getString("resultCode").equals("200")) {
						ElteTecActivityManager.hasActivity(GroupChatActivity.class);
						intent = new Intent(mContext, GroupChatActivity.class);
						intent.putExtra("summary", mContent);
						intent.putExtra("imagelistStr", mImageList);
						intent.putExtra("createTime", mCreateTime);
						intent.putExtra("otherUid", mObjUID);
						intent.putExtra("IconUrl", mAvatar);
						intent.putExtra("objID", mObjId);
						intent.putExtra("objType", mObjType);
						intent.putExtra("nickName", mNickName);
						intent.putExtra("goodLabContent", mGoodLabelContent);
						intent.putExtra("fromClass", "ChatActivity");
						mContext.startActivity(intent);
						((Activity) mContext).finish();
					} else if (result.getString("resultCode").equals("60001")) {
						ToastUtils.getToast(mContext, "该群聊上限已满！",
								Toast.LENGTH_SHORT).show();
					} else {
						ToastUtils.getToast(mContext,
								result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Parse errors are only printed. For example, a non-200 reply with no message
					// field shows no toast.
					e.printStackTrace();
				}
			}
		}
	}

	// 拥抱集合回调接口
	class addEvaluateInfoCallBack implements
			AddEvaluateInfoAT.AddEvaluateInfoListener {
		ChatBean chatBean;

		public addEvaluateInfoCallBack(ChatBean chatBean) {
			this.chatBean = chatBean;
		}

		@Override
		public void postAddEvaluateInfoListener(JSONObject result) {
			Log.v(TAG, "result==拥抱========" + result);
			// Unlike the group callback, this one does not check has("resultCode"), so a result
			// without it ends in the catch below.
			if (result != null) {
				try {
					// On success the button gives way to the indicator and the count rises by one.
					// For example, a count of 3 becomes 4 on screen and in the bean, and the
					// status becomes 20, so rebuilding from this bean takes the hugged branch.
					if (result.getString("resultCode").equals("200")) {
						mIsHug = true;
						mBtnHug.setVisibility(View.GONE);
						mLinearHun.setVisibility(View.VISIBLE);
						mImageHun.setImageResource(R.drawable.icon_dynamic_hug_down);
						Log.v("408", "408=========" + chatBean.getHugCount());
						int temp = chatBean.getHugCount() + 1;
						mTextHunCount.setText(temp + "");
						chatBean.setHugCount(temp);
						chatBean.setHugStatus(20);
						Intent intent = new Intent();
						// The broadcast carries only this action and no extras.
						intent.setAction("com.eltetec.chat.hug");
						mContext.sendBroadcast(intent);
					} else {
						// Clearing mIsHug lets the user tap again after a refused hug.
						mIsHug = false;
						ToastUtils.getToast(mContext,
								result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed also clears the flag, so a retry is possible.
					mIsHug = false;
				}
			} else {
				// A null result, for example from a failed request, clears the flag as well.
				mIsHug = false;
			}
		}
	}

	// 拥抱
	class HunListener implements OnClickListener {
		/**
		 * The ids and bean are captured when initView runs and passed unchanged to
		 * addEvaluateInfo.
		 */
		int objID;
		int objType;
		ChatBean chatBean;

		public HunListener(ChatBean chatBean, int ObjID, int objType) {
			this.objID = ObjID;
			this.objType = objType;
			this.chatBean = chatBean;
		}

		@Override
		public void onClick(View arg0) {
			Log.v(TAG, "拥抱----117------------");
			// mIsHug is set before the request goes out, so repeated taps send only one hug. Every
			// outcome but a 200 resultCode resets it.
			if (!ChatActivity.mBoolActionVoice && !mIsHug) {
				mIsHug = true;
				addEvaluateInfo(chatBean, objID, objType);
			}
		}
	}

	// 加入群聊
	class GroupChatListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Log.v(TAG, "群聊----------------");
			if (!ChatActivity.mBoolActionVoice) {
				// The member object id and type are passed as joinChatGroup's otherUid and
				// cateType.
				joinChatGroup(mObjId, mObjType);
			}
		}
	}

	class AvatarClickListener implements OnClickListener {

		int objID; // 信息id
		int objType;

		public AvatarClickListener(int ObjID, int objType) {
			this.objID = ObjID;
			this.objType = objType;

		}

		@Override
		public void onClick(View arg0) {
			// The user's own avatar opens PersonDetailActivity with no extras and keeps the host.
			// Any other sender opens OtherPersonDetailActivity with the sender's fields and
			// finishes the host.
			if (!ChatActivity.mBoolActionVoice) {
				Intent intent = null;
				if (mObjUID == GXApplication.mAppUserId) {// 本人
					intent = new Intent(mContext, PersonDetailActivity.class);
					mContext.startActivity(intent);
				} else {
					intent = new Intent(mContext,
							OtherPersonDetailActivity.class);
					intent.putExtra("loginUserID", mObjUID);
					intent.putExtra("fromClass", "ChatActivity");
					intent.putExtra("otherUid", mObjUID);
					intent.putExtra("IconUrl", mAvatar);
					intent.putExtra("objID", mObjId);
					intent.putExtra("objType", mObjType);
					intent.putExtra("nickName", mNickName);
					intent.putExtra("goodLabContent", mGoodLabelContent);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			}
		}
	}

	// 拥抱按钮按下效果
	class onHugTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Pressed look: ACTION_DOWN sets the pressed background and white text, and UP or
			// CANCEL restore the normal background and text colour. Returning false leaves the
			// event to the button, so its click still fires. This listener does not check
			// mBoolActionVoice.
			switch (arg1.getAction()) {

			case MotionEvent.ACTION_DOWN:
				mBtnHug.setBackgroundResource(R.drawable.btn_care_down);
				mBtnHug.setTextColor(Color.WHITE);
				break;
			case MotionEvent.ACTION_UP:
				mBtnHug.setBackgroundResource(R.drawable.btn_chat_hug_group_noemal);
				mBtnHug.setTextColor(mContext.getResources().getColor(
						R.color.grey_ffa200));
				break;

			case MotionEvent.ACTION_CANCEL:
				mBtnHug.setBackgroundResource(R.drawable.btn_chat_hug_group_noemal);
				mBtnHug.setTextColor(mContext.getResources().getColor(
						R.color.grey_ffa200));
				break;
			}
			return false;
		}
	}

	// 点击图片，查看大图
	class ClickImage implements OnClickListener {

		/**
		 * 1-based slot number, converted to a 0-based browser index on click.
		 */
		private int mPos;
		private String mImageList;

		public ClickImage(int pos, String imagelist) {
			this.mPos = pos;
			mImageList = imagelist;
		}

		@Override
		public void onClick(View v) {
			if (ChatActivity.mBoolActionVoice)
				return;
			// The whole list goes to the browser, not just the tapped picture.
			String[] image = mImageList.split(",");
			ArrayList<String> picNum = new ArrayList<String>();
			for (int i = 0; i < image.length; i++) {
				picNum.add(image[i]);
			}
			Intent intent = new Intent(mContext, ImageBrowserActivity.class);
			intent.putStringArrayListExtra("photos", picNum);
			// Tapping the third cell sends position 2, the index of the third entry in photos.
			intent.putExtra("position", mPos - 1);
			mContext.startActivity(intent);
		}
	}

	// 群聊按钮按下效果
	class GroupChatTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Same press feedback as the hug button, applied to the group button.
			switch (arg1.getAction()) {

			case MotionEvent.ACTION_DOWN:
				mBtnGroup.setBackgroundResource(R.drawable.btn_care_down);
				mBtnGroup.setTextColor(Color.WHITE);
				break;
			case MotionEvent.ACTION_UP:
				mBtnGroup.setBackgroundResource(R.drawable.btn_chat_hug_group_noemal);
				mBtnGroup.setTextColor(mContext.getResources().getColor(
						R.color.grey_ffa200));
				break;

			case MotionEvent.ACTION_CANCEL:
				mBtnGroup.setBackgroundResource(R.drawable.btn_chat_hug_group_noemal);
				mBtnGroup.setTextColor(mContext.getResources().getColor(
						R.color.grey_ffa200));
				break;
			}
			return false;
		}
	}

	/**
	 * 根据图片数量显示图片，一张时用单图显示
	 */
	private void setImage(ArrayList<String> arrPicAdress, int picWidth) {
		// One picture uses the single view. Two or three fill only the first row, and four to six
		// show both rows. Unused cells inside a shown row become INVISIBLE, so they keep their
		// space. A list of only commas gives zero entries, and like any count above six, no branch
		// runs, so the views keep their layout state.
		Log.v(TAG, "arrPicAdress.size()====387=========" + arrPicAdress.size());
		if (arrPicAdress.size() == 1) {
			// Single pictures skip setPicView, so the single view keeps its layout size instead of
			// becoming a picWidth square.
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImageSingle,
					mImageLoader, mOptionsForPic);

			mImage1.setVisibility(View.GONE);
			mImage2.setVisibility(View.GONE);
			mImage3.setVisibility(View.GONE);
			mImage4.setVisibility(View.GONE);
			mImage5.setVisibility(View.GONE);
			mImage5.setVisibility(View.GONE);
			mLinear1.setVisibility(View.GONE);
			mLinear2.setVisibility(View.GONE);

		} else if (arrPicAdress.size() == 2) {
			// Every multi-picture branch hides the single view first, so only the grid shows.
			mImageSingle.setVisibility(View.GONE);

			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImage1,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), mImage2,
					mImageLoader, mOptionsForPic);

			// With two pictures, the third cell becomes INVISIBLE instead of GONE, so the two
			// pictures keep their one-third widths.
			mImage3.setVisibility(View.INVISIBLE);
			mImage4.setVisibility(View.GONE);
			mImage5.setVisibility(View.GONE);
			mImage5.setVisibility(View.GONE);

			setPicView(mImage1, picWidth);
			setPicView(mImage2, picWidth);

			mLinear1.setVisibility(View.VISIBLE);
			mLinear2.setVisibility(View.GONE);
		} else if (arrPicAdress.size() == 3) {
			mImageSingle.setVisibility(View.GONE);

			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImage1,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), mImage2,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), mImage3,
					mImageLoader, mOptionsForPic);

			mImage4.setVisibility(View.GONE);
			mImage5.setVisibility(View.GONE);
			mImage5.setVisibility(View.GONE);

			setPicView(mImage1, picWidth);
			setPicView(mImage2, picWidth);
			setPicView(mImage3, picWidth);
			mLinear1.setVisibility(View.VISIBLE);
			mLinear2.setVisibility(View.GONE);
		} else if (arrPicAdress.size() == 4) {
			mImageSingle.setVisibility(View.GONE);

			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImage1,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), mImage2,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), mImage3,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3), mImage4,
					mImageLoader, mOptionsForPic);

			// With four pictures, the last two cells keep their space as INVISIBLE views.
			mImage5.setVisibility(View.INVISIBLE);
			mImage6.setVisibility(View.INVISIBLE);

			setPicView(mImage1, picWidth);
			setPicView(mImage2, picWidth);
			setPicView(mImage3, picWidth);
			setPicView(mImage4, picWidth);

			mLinear1.setVisibility(View.VISIBLE);
			mLinear2.setVisibility(View.VISIBLE);
		} else if (arrPicAdress.size() == 5) {
			mImageSingle.setVisibility(View.GONE);

			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImage1,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), mImage2,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), mImage3,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3), mImage4,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(4), mImage5,
					mImageLoader, mOptionsForPic);
			// With five pictures, only the sixth cell is left INVISIBLE.
			mImage6.setVisibility(View.INVISIBLE);

			setPicView(mImage1, picWidth);
			setPicView(mImage2, picWidth);
			setPicView(mImage3, picWidth);
			setPicView(mImage4, picWidth);
			setPicView(mImage5, picWidth);
			mLinear1.setVisibility(View.VISIBLE);
			mLinear2.setVisibility(View.VISIBLE);

		} else if (arrPicAdress.size() == 6) {

			mImageSingle.setVisibility(View.GONE);

			ImageUtils.loadLargeImageUtils(arrPicAdress.get(0), mImage1,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(1), mImage2,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(2), mImage3,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(3), mImage4,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(4), mImage5,
					mImageLoader, mOptionsForPic);
			ImageUtils.loadLargeImageUtils(arrPicAdress.get(5), mImage6,
					mImageLoader, mOptionsForPic);

			Log.v(TAG, "1111111111111111111111111111111111111111111");
			// Six pictures fill every grid cell, so no cell is hidden.
			setPicView(mImage1, picWidth);
			setPicView(mImage2, picWidth);
			setPicView(mImage3, picWidth);
			setPicView(mImage4, picWidth);
			setPicView(mImage5, picWidth);
			setPicView(mImage6, picWidth);
			mLinear1.setVisibility(View.VISIBLE);
			mLinear2.setVisibility(View.VISIBLE);

		}

	}

	// 设置图片视图的宽高
	private void setPicView(ImageView imageView, int picWidth) {

		// The cast requires each grid ImageView's parent to be a LinearLayout. The view becomes a
		// picWidth square and is made VISIBLE here, which is how used cells become visible again.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
				.getLayoutParams();
		params.width = picWidth;
		params.height = picWidth;
		imageView.setLayoutParams(params);
		imageView.setVisibility(View.VISIBLE);
	}
}
