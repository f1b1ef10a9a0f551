/*
 * Shows one feed post in detail: a list header with the author, text, up to six pictures, hug
 * state and a row of hugger avatars, above a pull-to-refresh list of comments, with a bottom bar
 * for writing a comment or a reply. onCreate reads objID and objType from the intent and starts
 * three separate async requests: the post detail, page 0 of the comments, and the hug members.
 * Each result comes back to an inner callback, which acts only on resultCode 200 and then updates
 * mDyBean, the comment adapter or the avatar row. Pull-to-refresh runs all three requests again
 * from page 0, while load-more only moves mPageNo forward and fetches the next page of comments.
 * Hug, send, collect and report each start a task, and its callback restores the UI state or shows
 * a toast.
 */
package com.eltetec.tab.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.ImageBrowserActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.adapter.SingleDynamicDetailDiscussAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.DiscoverDynamicBean;
import com.eltetec.bean.HugListBean;
import com.eltetec.bean.SingleDynamicDisscusBean;
import com.eltetec.dialog.ActionSheetDialog;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.task.AddEvaluateInfoAT;
import com.eltetec.utils.task.CollectTask;
import com.eltetec.utils.task.GetSingleDynamicDetailTask;
import com.eltetec.utils.task.GetSingleDynamicReplayTask;
import com.eltetec.utils.task.HugMemberAT;
import com.eltetec.utils.task.PublishDiscussAT;
import com.eltetec.utils.task.ReportTask;
import com.eltetec.utils.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条动态详情：内容、图片、拥抱（和拥抱过的人）、评论列表和发表评论，
 * 右上角可以收藏、举报。extra: objID, objType (int)
 */
public class DynamicSingleDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * Used both as the Umeng page name and as the log tag in every callback.
	 */
	private final String TAG = "DynamicSingleDetailActivity";
	private Context mContext = this;

	/** 拥抱的评价类型 */
	private final int EVALUATE_TYPE_HUG = 30;
	/** 显示的拥抱头像数 */
	private final int HUG_AVATAR_COUNT = 6;

	/**
	 * Both default to 0 when the extra is missing, and every task gets them, as strings or as
	 * ints.
	 */
	private int mObjID = 0;
	private int mObjType = 0;
	/**
	 * Zero-based comment page. It is reset to 0 on refresh and after a successful post, and
	 * incremented on load-more.
	 */
	private int mPageNo = 0;
	/**
	 * Not sent with the request. It only decides whether load-more stays enabled after a page
	 * arrives.
	 */
	private int mPageSize = 10;
	// 回复的评论者，0为直接评论动态
	private int mReplyUserID = 0;

	/**
	 * Stays null until the detail callback gets a result. Listeners that can fire before that
	 * check it first.
	 */
	private DiscoverDynamicBean mDyBean = null;
	/**
	 * Given to the adapter at construction, cleared when page 0 arrives, and indexed by
	 * DiscussClickListener.
	 */
	private ArrayList<SingleDynamicDisscusBean> mArrDiscuss = new ArrayList<SingleDynamicDisscusBean>();
	private SingleDynamicDetailDiscussAdapter mDiscussAdapter = null;
	private DisplayImageOptions mOptionsForAvatar = null;
	private DisplayImageOptions mOptionsForPic = null;

	private XListView mListView = null;
	private EditText mEditDiscuss = null;
	private TextView mTextSend = null;
	private TextView mTextCancelReply = null;

	// 表头
	private ImageView mImageAvatar = null;
	private TextView mTextName = null;
	private ImageView mImageAttestation = null;
	private TextView mTextAttr = null;
	private TextView mTextTime = null;
	private TextView mTextContent = null;
	private ImageView mImageSingle = null;
	private LinearLayout mLinearPic1 = null;
	private LinearLayout mLinearPic2 = null;
	/**
	 * Grid cells filled in order 0 to 5 by setPictures when there are two or more pictures.
	 */
	private ImageView[] mImagePics = new ImageView[6];
	private ImageView mImageHug = null;
	private TextView mTextHugCount = null;
	private TextView mTextDiscussCount = null;
	private LinearLayout mLinearHugAvatar = null;
	private LinearLayout mLinearHugAvatars = null;
	private TextView mTextHugMemberCount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_single_detail);
		// Both ids are read before initView, because the header's hug-avatar click passes them on.
		mObjID = getIntent().getIntExtra("objID", 0);
		mObjType = getIntent().getIntExtra("objType", 0);
		initTopbar();
		initView();
		// The three requests are independent and can finish in any order. For that reason
		// HugMemberCallBack copes with mDyBean still being null.
		getDynamicDetail();
		getDiscussList();
		getHugMember();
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

	private void initView() {
		mMiddleText.setText("详情");
		mLeftText.setVisibility(View.GONE);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightText.setVisibility(View.GONE);
		mRightImage.setVisibility(View.VISIBLE);
		mRightImage.setImageResource(R.drawable.btn_more_drawable);
		mRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreDialog();
			}
		});

		// Avatars show the default icon for an empty URI, while loading and on failure. Pictures
		// get only a failure image.
		mOptionsForAvatar = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.showImageOnLoading(R.drawable.default_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mOptionsForPic = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.icon_image_load_fail)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mListView = (XListView) findViewById(R.id.activity_dynamic_single_detail_xListView);
		// The inflated header holds the post content, so the comments start after the list's
		// header views.
		mListView.addHeaderView(initHeadView());
		mDiscussAdapter = new SingleDynamicDetailDiscussAdapter(mContext,
				mArrDiscuss, GXApplication.mImageLoad, mOptionsForAvatar);
		mListView.setAdapter(mDiscussAdapter);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a page arrives with at least mPageSize comments.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(new DiscussClickListener());

		mEditDiscuss = (EditText) findViewById(R.id.activity_dynamic_detail_bottom_et);
		mTextSend = (TextView) findViewById(R.id.activity_dynamic_detail_bottom_send);
		mTextSend.setOnClickListener(new SendClickListener());
		mTextCancelReply = (TextView) findViewById(R.id.activity_dynamic_detail_bottom_cancel_reply);
		mTextCancelReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling a reply goes back to commenting on the post itself, with mReplyUserID
				// set to 0.
				setReply(0, null);
			}
		});
	}

	private View initHeadView() {
		// Inflated without a parent because the view is handed to addHeaderView.
		View head = LayoutInflaterUtils.getInstance(mContext).inflate(
				R.layout.include_single_dynamic_detail_head, null);
		mImageAvatar = (ImageView) head.findViewById(R.id.include_single_dynamic_detail_head_avatar);
		mTextName = (TextView) head.findViewById(R.id.include_single_dynamic_detail_head_name);
		mImageAttestation = (ImageView) head.findViewById(R.id.include_single_dynamic_detail_head_attestation_label);
		mTextAttr = (TextView) head.findViewById(R.id.include_single_dynamic_detail_head_attestation_label_attr);
		mTextTime = (TextView) head.findViewById(R.id.include_single_dynamic_detail_head_time);
		mTextContent = (TextView) head.findViewById(R.id.include_single_dynamic_detail_head_content);
		mImageSingle = (ImageView) head.findViewById(R.id.include_layout_six_pic_single);
		mLinearPic1 = (LinearLayout) head.findViewById(R.id.include_layout_six_pic_linear_1);
		mLinearPic2 = (LinearLayout) head.findViewById(R.id.include_layout_six_pic_linear_2);
		mImagePics[0] = (ImageView) head.findViewById(R.id.include_layout_six_pic_1);
		mImagePics[1] = (ImageView) head.findViewById(R.id.include_layout_six_pic_2);
		mImagePics[2] = (ImageView) head.findViewById(R.id.include_layout_six_pic_3);
		mImagePics[3] = (ImageView) head.findViewById(R.id.include_layout_six_pic_4);
		mImagePics[4] = (ImageView) head.findViewById(R.id.include_layout_six_pic_5);
		mImagePics[5] = (ImageView) head.findViewById(R.id.include_layout_six_pic_6);
		mImageHug = (ImageView) head.findViewById(R.id.include_single_dynamic_detail_head_hug_iv);
		mTextHugCount = (TextView) head.findViewById(R.id.include_single_dynamic_detail_head_hug_count);
		mTextDiscussCount = (TextView) head.findViewById(R.id.include_single_dynamic_detail_head_discuss_count);
		mLinearHugAvatar = (LinearLayout) head.findViewById(R.id.include_single_dynamic_detail_head_hug_avatar_ll);
		mLinearHugAvatars = (LinearLayout) head.findViewById(R.id.activity_dynamic_single_detail_hug_avatars);
		mTextHugMemberCount = (TextView) head.findViewById(R.id.include_single_dynamic_detail_hug_count);

		head.findViewById(R.id.include_single_dynamic_detail_head_hug_ll)
				.setOnClickListener(new HugClickListener());
		head.findViewById(R.id.include_single_dynamic_detail_head_discuss_ll)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the comment count always targets the post, not a commenter,
						// before focusing the input.
						setReply(0, null);
						mEditDiscuss.requestFocus();
					}
				});
		mImageAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDyBean != null) {
					toPersonDetail(mDyBean.getObjUserID());
				}
			}
		});
		mLinearHugAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HugMemberListActivity.class);
				intent.putExtra("objID", mObjID);
				intent.putExtra("objType", mObjType);
				startActivity(intent);
			}
		});
		// Hidden until HugMemberCallBack receives at least one hugger.
		mLinearHugAvatar.setVisibility(View.GONE);
		return head;
	}

	/**
	 * The current user opens PersonDetailActivity with no extras. Anyone else opens
	 * OtherPersonDetailActivity with their id under loginUserID.
	 */
	private void toPersonDetail(int userID) {
		Intent intent = new Intent();
		if (userID == GXApplication.mAppUserId) {
			intent.setClass(mContext, PersonDetailActivity.class);
		} else {
			intent.setClass(mContext, OtherPersonDetailActivity.class);
			intent.putExtra("loginUserID", userID);
		}
		startActivity(intent);
	}

	private void getDynamicDetail() {
		GetSingleDynamicDetailTask detailTask = new GetSingleDynamicDetailTask(mContext);
		detailTask.setmGetDynamicDetailListener(new DynamicDetailCallBack());
		detailTask.execute(mObjID + "", mObjType + "");
	}

	private void getDiscussList() {
		GetSingleDynamicReplayTask replayTask = new GetSingleDynamicReplayTask(mContext);
		// The callback keeps the page number in force when the request starts, so it can still
		// tell a first page (replace) from a later one (append) after mPageNo changes.
		replayTask.setmGetDynamicDetailListener(new DynamicReplayCallBack(mPageNo));
		replayTask.execute(mObjID + "", mObjType + "", mPageNo + "");
	}

	private void getHugMember() {
		HugMemberAT hugMemberAT = new HugMemberAT(mContext, mObjID, mObjType, 0,
				HUG_AVATAR_COUNT);
		hugMemberAT.setmHugMemberListener(new HugMemberCallBack());
		hugMemberAT.execute("");
	}

	@Override
	public void onRefresh() {
		// Resetting the page makes the comment callback clear the old list. The detail and hug
		// members reload too.
		mPageNo = 0;
		getDynamicDetail();
		getDiscussList();
		getHugMember();
	}

	@Override
	public void onLoadMore() {
		// Moves forward before the request, and the request captures the new value.
		mPageNo = mPageNo + 1;
		getDiscussList();
	}

	/**
	 * Stops both indicators whichever one started, since a single callback serves refresh and
	 * load-more.
	 */
	private void onLoadStop() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 显示动态内容
	 */
	private void setHeadData() {
		// Passes the suffix _140x140 to AppMethod.getImageUrl together with the stored icon URL.
		GXApplication.mImageLoad.displayImage(AppMethod.getImageUrl(
				mDyBean.getIconUrl(), "_140x140"), mImageAvatar, mOptionsForAvatar);
		mTextName.setText(mDyBean.getNickName());
		// 用户类型含15为认证用户
		if (mDyBean.getUserTypeArr() != null && mDyBean.getUserTypeArr().contains("15")) {
			mImageAttestation.setVisibility(View.VISIBLE);
		} else {
			mImageAttestation.setVisibility(View.GONE);
		}
		// The label appears in parentheses after the name, or is hidden when empty.
		if (!StringUtil.isNull(mDyBean.getGoodLabContent())) {
			mTextAttr.setVisibility(View.VISIBLE);
			mTextAttr.setText("(" + mDyBean.getGoodLabContent() + ")");
		} else {
			mTextAttr.setVisibility(View.GONE);
		}
		mTextTime.setText(AppMethod.getTimeStr(mDyBean.getLongCreateTime()));
		if (!StringUtil.isNull(mDyBean.getObjSummary())) {
			mTextContent.setVisibility(View.VISIBLE);
			// The summary is set through FaceDate.setface instead of setText. It is hidden when
			// empty.
			FaceDate.setface(mTextContent, mDyBean.getObjSummary(), mContext);
		} else {
			mTextContent.setVisibility(View.GONE);
		}
		setPictures();
		setHugView();
		// Also set here because the hug member callback may have run before mDyBean existed.
		mTextHugMemberCount.setText(mDyBean.getHugCount() + "人");
		// Shows the number when there are replies, otherwise the comment button label.
		mTextDiscussCount.setText(mDyBean.getReplyCount() > 0 ? mDyBean
				.getReplyCount() + "" : getString(R.string.btn_comment));
	}

	/**
	 * 一张图显示大图，多张按每行三张显示
	 */
	private void setPictures() {
		ArrayList<String> arrPic = new ArrayList<String>();
		// The comma-separated list drops empty entries. For example, "a.jpg,,b.jpg" gives two
		// pictures.
		if (!StringUtil.isNull(mDyBean.getImageListStr())) {
			for (String pic : mDyBean.getImageListStr().split(",")) {
				if (!StringUtil.isNull(pic)) {
					arrPic.add(pic);
				}
			}
		}
		// 0 pictures hides everything. 1 shows the large single view. 2 or 3 show the first row. 4
		// to 6 show both rows.
		mImageSingle.setVisibility(arrPic.size() == 1 ? View.VISIBLE : View.GONE);
		mLinearPic1.setVisibility(arrPic.size() > 1 ? View.VISIBLE : View.GONE);
		mLinearPic2.setVisibility(arrPic.size() > 3 ? View.VISIBLE : View.GONE);
		if (arrPic.size() == 1) {
			GXApplication.mImageLoad.displayImage(AppMethod.getImageUrl(
					arrPic.get(0), "_750x504"), mImageSingle, mOptionsForPic);
			// The index given to the browser is 0 for the single picture.
			mImageSingle.setOnClickListener(new PicClickListener(arrPic, 0));
			// Returning here leaves the grid cells as they were, but both rows are already hidden.
			return;
		}
		for (int i = 0; i < mImagePics.length; i++) {
			// With five pictures, cells 0 to 4 load images and cell 5 becomes invisible. With more
			// than six, only the first six show, but each listener gets the full list.
			if (arrPic.size() > 1 && i < arrPic.size()) {
				mImagePics[i].setVisibility(View.VISIBLE);
				GXApplication.mImageLoad.displayImage(AppMethod.getImageUrl(
						arrPic.get(i), "_300x300"), mImagePics[i], mOptionsForPic);
				mImagePics[i].setOnClickListener(new PicClickListener(arrPic, i));
			} else {
				// INVISIBLE rather than GONE keeps each empty cell's space in its row.
				mImagePics[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 拥抱状态：20已拥抱
	 */
	private void setHugView() {
		if (mDyBean.getHugStatus() == 20) {
			mImageHug.setImageResource(R.drawable.icon_dynamic_hug_down);
		} else {
			mImageHug.setImageResource(R.drawable.icon_dynamic_hug);
		}
		// Shows the count, or the plain label when it is zero.
		mTextHugCount.setText(mDyBean.getHugCount() > 0 ? mDyBean.getHugCount()
				+ "" : "拥抱");
	}

	/**
	 * 收藏、举报
	 */
	private void moreDialog() {
		new ActionSheetDialog(mContext)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("收藏", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Collecting sends only the object type and id. The result is
								// shown by CollectCallBack.
								CollectTask collectTask = new CollectTask(mContext,
										mObjType, mObjID);
								collectTask.setmReportListener(new CollectCallBack());
								collectTask.execute("");
							}
						})
				.addSheetItem(getString(R.string.btn_detail_report),
						ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Reporting also sends the current app user id.
								ReportTask reportTask = new ReportTask(mContext,
										GXApplication.mAppUserId, mObjType, mObjID);
								reportTask.setmReportListener(new ReportCallBack());
								reportTask.execute("");
							}
						}).show();
	}

	/**
	 * 设置回复对象，userID为0时直接评论动态
	 */
	private void setReply(int userID, String nickName) {
		// This value is sent as the reply target with the next PublishDiscussAT.
		mReplyUserID = userID;
		if (userID == 0) {
			mEditDiscuss.setHint(getString(R.string.btn_comment));
			mTextCancelReply.setVisibility(View.GONE);
		} else {
			mEditDiscuss.setHint("回复" + nickName + ":");
			mTextCancelReply.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 动态详情回调
	 */
	class DynamicDetailCallBack implements GetSingleDynamicDetailTask.GetDynamicDetailListener {

		@Override
		public void postDynamicDetailListener(JSONObject result) {
			Log.v(TAG, "动态详情-----result===" + result);
			// A null result means the request failed, so a generic error toast is shown and the
			// header keeps its previous content.
			if (result == null) {
				ToastUtils.getToast(mContext, getString(R.string.error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				if (result.getInt("resultCode") == 200) {
					ResponseDo<DiscoverDynamicBean> responseDo = JsonUtils.getResult(
							result.toString(), DiscoverDynamicBean.class);
					// mDyBean is replaced only when the response carries a result. Otherwise the
					// old bean and header stay as they were.
					if (responseDo.getResult() != null) {
						mDyBean = responseDo.getResult();
						setHeadData();
					}
				} else {
					ToastUtils.getToast(mContext, result.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 评论列表回调，第0页替换，之后的页追加
	 */
	class DynamicReplayCallBack implements GetSingleDynamicReplayTask.GetDynamicReplayListener {

		/**
		 * Page number in force when the request started. Only 0 clears the current list.
		 */
		private int mPage;

		public DynamicReplayCallBack(int page) {
			mPage = page;
		}

		@Override
		public void postDynamicReplayListener(JSONObject result) {
			Log.v(TAG, "评论列表-----result===" + result);
			// Runs before the null check, so the refresh and load-more indicators stop even when
			// the request fails.
			onLoadStop();
			if (result == null) {
				return;
			}
			try {
				if (result.getInt("resultCode") == 200) {
					ResponseDo<SingleDynamicDisscusBean[]> responseDo = JsonUtils.getResult(
							result.toString(), SingleDynamicDisscusBean[].class);
					ArrayList<SingleDynamicDisscusBean> arrDiscuss = new ArrayList<SingleDynamicDisscusBean>();
					if (responseDo.getResult() != null) {
						// A missing result becomes an empty page, which also switches load-more
						// off below.
						for (SingleDynamicDisscusBean obj : responseDo.getResult()) {
							arrDiscuss.add(obj);
						}
					}
					// Only a first-page response clears the existing comments before the new page
					// goes to the adapter.
					if (mPage == 0) {
						mArrDiscuss.clear();
					}
					mDiscussAdapter.setData(arrDiscuss);
					mDiscussAdapter.notifyDataSetChanged();
					// A full page of 10 keeps load-more on. A page of 7 switches it off.
					mListView.setPullLoadEnable(arrDiscuss.size() >= mPageSize);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拥抱过的人：显示前几个头像和人数
	 */
	class HugMemberCallBack implements HugMemberAT.HugMemberListener {

		@Override
		public void postHugMemberListener(JSONObject result) {
			Log.v(TAG, "拥抱的人-----result===" + result);
			if (result == null) {
				return;
			}
			try {
				if (result.getInt("resultCode") == 200) {
					ResponseDo<HugListBean[]> responseDo = JsonUtils.getResult(
							result.toString(), HugListBean[].class);
					// Old avatars are removed first, so a refresh or a new hug rebuilds the row
					// instead of adding duplicates.
					mLinearHugAvatars.removeAllViews();
					if (responseDo.getResult() == null
							|| responseDo.getResult().length == 0) {
						mLinearHugAvatar.setVisibility(View.GONE);
						return;
					}
					mLinearHugAvatar.setVisibility(View.VISIBLE);
					for (HugListBean bean : responseDo.getResult()) {
						View item = LayoutInflaterUtils.getInstance(mContext).inflate(
								R.layout.item_hug_personal_avatar, mLinearHugAvatars, false);
						ImageView avatar = (ImageView) item
								.findViewById(R.id.item_hug_personal_avatar_iv);
						GXApplication.mImageLoad.displayImage(AppMethod.getImageUrl(
								bean.getIconUrl(), "_140x140"), avatar, mOptionsForAvatar);
						mLinearHugAvatars.addView(item);
					}
					// The total comes from mDyBean because the member list is capped at
					// HUG_AVATAR_COUNT. The detail may still be missing, since both requests run
					// in parallel.
					if (mDyBean != null) {
						mTextHugMemberCount.setText(mDyBean.getHugCount() + "人");
					} else {
						mTextHugMemberCount.setText("");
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
	 * 拥抱动态，已拥抱过(20)不再发送
	 */
	class HugClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ignored until the detail has loaded, and once the post is marked as hugged (20).
			if (mDyBean == null || mDyBean.getHugStatus() == 20) {
				return;
			}
			// Marked as hugged before the request, so further taps are ignored while it is in
			// flight. HugCallBack sets the status back to 10 on failure.
			mDyBean.setHugStatus(20);
			AddEvaluateInfoAT addEvaluateInfoAT = new AddEvaluateInfoAT(mContext,
					mObjID, mObjType, EVALUATE_TYPE_HUG);
			addEvaluateInfoAT.setmGetChatGroupContentListener(new HugCallBack());
			addEvaluateInfoAT.execute("");
		}
	}

	class HugCallBack implements AddEvaluateInfoAT.AddEvaluateInfoListener {

		@Override
		public void postAddEvaluateInfoListener(JSONObject result) {
			Log.v(TAG, "拥抱-----result===" + result);
			try {
				if (result != null && result.getInt("resultCode") == 200) {
					// Increments the count locally instead of reloading the detail, then refreshes
					// the icon and reloads the avatars so the new hugger appears.
					mDyBean.setHugCount(mDyBean.getHugCount() + 1);
					setHugView();
					getHugMember();
				} else {
					// Going back to 10 lets the user tap hug again. The icon was not changed on
					// tap, so it needs no reset.
					mDyBean.setHugStatus(10);
					if (result != null) {
						ToastUtils.getToast(mContext, result.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure is also treated as an unsuccessful hug.
				mDyBean.setHugStatus(10);
			}
		}
	}

	/**
	 * 点评论回复评论者
	 */
	class DiscussClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 第0项是下拉刷新的表头，第1项是动态内容
			int index = position - mListView.getHeaderViewsCount();
			// Taps on the header views or outside the comment list fall outside this range and are
			// ignored.
			if (index < 0 || index >= mArrDiscuss.size()) {
				return;
			}
			SingleDynamicDisscusBean bean = mArrDiscuss.get(index);
			// The reply target is the comment's replyUserID and replyNickName, which also sets the
			// input hint.
			setReply(bean.getReplyUserID(), bean.getReplyNickName());
			mEditDiscuss.requestFocus();
		}
	}

	/**
	 * 发表评论
	 */
	class SendClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Trimmed, so input that is only whitespace counts as empty and is rejected.
			String content = mEditDiscuss.getText().toString().trim();
			if (StringUtil.isNull(content)) {
				ToastUtils.getToast(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
				return;
			}
			// Send stays disabled until PublishDiscussCallBack runs, which blocks a second post of
			// the same text.
			mTextSend.setClickable(false);
			PublishDiscussAT publishDiscussAT = new PublishDiscussAT(mContext, mObjID,
					mObjType, mReplyUserID, content);
			publishDiscussAT.setmPublishDiscussListener(new PublishDiscussCallBack());
			publishDiscussAT.execute("");
		}
	}

	class PublishDiscussCallBack implements PublishDiscussAT.PublishDiscussListener {

		@Override
		public void postPublishListener(JSONObject result) {
			Log.v(TAG, "发表评论-----result===" + result);
			// Re-enabled before any other check, so every outcome, including a null result,
			// unlocks Send.
			mTextSend.setClickable(true);
			if (result == null) {
				ToastUtils.getToast(mContext, getString(R.string.error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				if (result.getInt("resultCode") == 200) {
					// On success the input and reply target are cleared, the count is bumped
					// locally, and page 0 is reloaded so the new comment appears.
					mEditDiscuss.setText("");
					setReply(0, null);
					if (mDyBean != null) {
						mDyBean.setReplyCount(mDyBean.getReplyCount() + 1);
						mTextDiscussCount.setText(mDyBean.getReplyCount() + "");
					}
					mPageNo = 0;
					getDiscussList();
				} else {
					ToastUtils.getToast(mContext, result.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class CollectCallBack implements CollectTask.CollectListener {

		@Override
		public void postCollectListener(JSONObject result) {
			Log.v(TAG, "收藏-----result===" + result);
			// The shared showResult handles null, success and server messages.
			showResult(result, "收藏成功");
		}
	}

	class ReportCallBack implements ReportTask.ReportListener {

		@Override
		public void postReportListener(JSONObject result) {
			Log.v(TAG, "举报-----result===" + result);
			showResult(result, "举报成功，我们会尽快处理");
		}
	}

	/**
	 * 200提示成功，否则提示服务器的message
	 */
	private void showResult(JSONObject result, String success) {
		// A null result means the request failed, so the generic error string is shown.
		if (result == null) {
			ToastUtils.getToast(mContext, getString(R.string.error),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (result.getInt("resultCode") == 200) {
				ToastUtils.getToast(mContext, success, Toast.LENGTH_SHORT).show();
			} else {
				ToastUtils.getToast(mContext, result.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点图片看大图
	 */
	class PicClickListener implements View.OnClickListener {

		/**
		 * The full picture list and the tapped index are passed to ImageBrowserActivity as photos
		 * and position.
		 */
		private ArrayList<String> mArrPic;
		private int mPosition;

		public PicClickListener(ArrayList<String> arrPic, int position) {
			mArrPic = arrPic;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ImageBrowserActivity.class);
			intent.putStringArrayListExtra("photos", mArrPic);
			intent.putExtra("position", mPosition);
			startActivity(intent);
		}
	}
}
