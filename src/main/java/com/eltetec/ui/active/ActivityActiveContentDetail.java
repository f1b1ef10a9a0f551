/*
 * Shows one activity with a header (text, picture, counts, photo grid, member preview) above a
 * paged comment list, and sends the interest, join, cancel, delete and comment requests. Every
 * request goes through request(), which adds the common parameters and tags it with TAG plus the
 * request number; callbackListener dispatches on that tag, parses the reply and hands detail,
 * members and comment pages to mHandler, which updates the views. onCreate loads the first comment
 * page, while onResume and pull-to-refresh reload the detail and member preview, so returning from
 * the photo or members screens refreshes them. Action replies change the counts in mActive
 * locally, redraw, and post an event through HanderMessage.
 */
package com.eltetec.ui.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewActiveMembersPre;
import com.eltetec.adapter.itemview.ItemViewActivePicture;
import com.eltetec.adapter.itemview.ItemViewSquareArticleComment;
import com.eltetec.adapter.itemview.ItemViewTwoReply;
import com.eltetec.bean.ActiveComments;
import com.eltetec.bean.ActiveItem;
import com.eltetec.bean.ActiveMembers;
import com.eltetec.bean.ActivePhotoItem;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.PubComment;
import com.eltetec.bean.PubContent;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityDetailBase;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.CustomAlertDialog;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.EnumConstDef;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.SetFaceText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动详情：内容、报名的人、照片和评论。
 * Extras: "activeID" (int) and "activeType" (int, sent along with the detail request).
 * Requests: 6003 detail (its reply also carries "photoList", the activity's photos), 6030 first
 * members, 6004 comments, 6005 add a comment or a reply, 6008 delete a comment, 6027 all replies
 * of a comment, 6006 interested, 6009 sign up (offline) / 6010 join (online), 6011 cancel, 6007
 * delete (creator). Photos are added in ActivityUpLoadPic; the members list is
 * ActivityActiveApplyUsers.
 * Events for the activity lists: 33 interested, 34 joined, 35 left, 36 deleted.
 */
public class ActivityActiveContentDetail extends ActivityDetailBase {

	public static final String mParamActiveId = "activeID";
	public static final String mParamActiveType = "activeType";

	/**
	 * 预览的成员头像个数
	 */
	private static final int MEMBER_PREVIEW_COUNT = 6;

	/**
	 * what codes for mHandler; each message carries an already parsed result in obj.
	 */
	private static final int get_detail = 0;
	private static final int get_comments = 1;
	private static final int get_members = 2;

	private Context mContext = ActivityActiveContentDetail.this;
	/**
	 * -1 until read from the intent; sent as activeID with every activity request.
	 */
	private int mActiveId = -1;
	private int mActiveType = -1;
	/**
	 * Logged-in user's ID, compared with the creator ID to decide the creator-only actions.
	 */
	private long mMyUserId = -1;

	/**
	 * Last detail reply; null until the first 6003 arrives, so methods reading it either check for
	 * null or run only after it is set.
	 */
	private ActiveItem mActive = null;
	private View mHeaderView;
	private EditText mEtComment;
	private Button mBtnInterest;
	private Button mBtnJoin;
	private ViewTitle viewTitle = null;

	private ArrayList<Object> mDisList = new ArrayList<Object>();
	private AdapterCommon mAdapter = null;
	/**
	 * Photo grid data; index 0 always holds an empty ActivePhotoItem used as the add-photo cell,
	 * and real photos start at index 1.
	 */
	private ArrayList<Object> mPhotoList = new ArrayList<Object>();
	private AdapterCommon mPhotoAdapter = null;
	private ArrayList<Object> mMemberList = new ArrayList<Object>();
	private AdapterCommon mMemberAdapter = null;

	/**
	 * Comment or reply the next send answers: null for a new top-level comment, otherwise an
	 * ActiveComments or PubComment set through setReplyTarget.
	 */
	private Object mReplyTarget = null;
	/**
	 * Row awaiting delete confirmation; set by the delete buttons and cleared once the request is
	 * sent.
	 */
	private Object mDeleteTarget = null;
	private CustomAlertDialog mDelActiveDialog = null;
	private CustomAlertDialog mDelCommentDialog = null;
	private CustomAlertDialog mCancelJoinDialog = null;

	/**
	 * Top-level comment whose replies dialog was opened last; addComment uses its ID when a reply
	 * carries no root ID.
	 */
	private ActiveComments mChildParent = null;

	/**
	 * Results go through mHandler so the view updates for detail, members and comments all run in
	 * handleMessage.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with a null obj are ignored.
			if (msg.what == get_detail && msg.obj != null) {
				mActive = (ActiveItem) msg.obj;
				showHeader();
				showActions();
			} else if (msg.what == get_comments && msg.obj != null) {
				onPageLoaded(mDisList, (List<?>) msg.obj, mAdapter);
			} else if (msg.what == get_members && msg.obj != null) {
				@SuppressWarnings("unchecked")
				List<Object> data = (List<Object>) msg.obj;
				// The preview is always page 0, so it replaces the whole list instead of
				// appending.
				mMemberList.clear();
				mMemberList.addAll(data);
				mMemberAdapter.notifyDataSetChanged();
			}
		}
	};

	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			// Replies without a tag or body are ignored.
			if (userContext == null || message == null)
				return;
			String usercontext = (String) userContext;
			JSONObject jsonObject = (JSONObject) message;
			// Only code 200 replies go on; any other code is dropped here without changing the
			// views.
			if (JsonResult.getHttpCode(jsonObject) != 200) {
				return;
			}
			String json = message.toString();
			try {
				// Each tag is TAG followed by the request number, as built in request().
				if (usercontext.equals(TAG + 6003)) {
					dismissLoading();
					ResponseDo<ActiveItem> responseDo = JsonUtils.getResult(json, ActiveItem.class);
					// 照片列表在回复的photoList中
					ResponseDo<ActivePhotoItem[]> photos = JsonUtils.getResultByLabel(json,
							ActivePhotoItem[].class, "photoList");
					// The grid is rebuilt on every detail reply so photos uploaded meanwhile
					// appear, with the add cell first again.
					mPhotoList.clear();
					// 第一格是“添加照片”
					mPhotoList.add(new ActivePhotoItem());
					if (photos.getResult() != null) {
						for (ActivePhotoItem photo : photos.getResult()) {
							mPhotoList.add(photo);
						}
					}
					mPhotoAdapter.notifyDataSetChanged();
					// The photo grid is updated even when the detail itself is missing; the header
					// is redrawn only with a detail.
					if (responseDo.getResult() != null) {
						sendMsg(get_detail, responseDo.getResult());
					}
				} else if (usercontext.equals(TAG + 6030)) {
					List<Object> list = new ArrayList<Object>();
					ResponseDo<ActiveMembers[]> responseDo = JsonUtils.getResult(json,
							ActiveMembers[].class);
					if (responseDo.getResult() != null) {
						for (ActiveMembers member : responseDo.getResult()) {
							list.add(member);
						}
					}
					sendMsg(get_members, list);
				} else if (usercontext.equals(TAG + 6004)) {
					List<Object> list = new ArrayList<Object>();
					ResponseDo<ActiveComments[]> responseDo = JsonUtils.getResult(json,
							ActiveComments[].class);
					if (responseDo.getResult() != null) {
						for (ActiveComments comment : responseDo.getResult()) {
							// Missing reply lists become empty lists, and a missing child count
							// falls back to the embedded replies: three embedded replies and no
							// count give 3.
							if (comment.getTwoReplyList() == null) {
								comment.setTwoReplyList(new ArrayList<ActiveComments>());
							}
							if (comment.getChildCommentCount() == null) {
								comment.setChildCommentCount(comment.getTwoReplyList().size());
							}
							list.add(comment);
						}
					}
					sendMsg(get_comments, list);
				} else if (usercontext.equals(TAG + 6005)) {
					dismissLoading();
					mEtComment.setText("");
					// Only a top-level comment raises the count; a reply leaves it. The check must
					// run before setReplyTarget clears mReplyTarget.
					if (mReplyTarget == null && mActive != null) {
						mActive.setCommentCount(countOf(mActive.getCommentCount()) + 1);
						showCounts();
					}
					setReplyTarget(null);
					// Reloads from page 0 so the new comment or reply appears in place.
					reloadComments();
				} else if (usercontext.equals(TAG + 6008)) {
					dismissLoading();
					// item is the target deleteComment passed to request: a PubComment is a
					// second-level reply, removed from the dialog list and shown through a full
					// reload; a top-level comment is removed locally and the count drops, never
					// below zero.
					if (item instanceof PubComment) {
						removeChild(item);
						reloadComments();
					} else {
						mDisList.remove(item);
						mAdapter.notifyDataSetChanged();
						if (mActive != null && countOf(mActive.getCommentCount()) > 0) {
							mActive.setCommentCount(countOf(mActive.getCommentCount()) - 1);
							showCounts();
						}
					}
				} else if (usercontext.equals(TAG + 6027)) {
					showChildDialog(json, ItemViewTwoReply.class);
				} else if (usercontext.equals(TAG + 6006)) {
					dismissLoading();
					// mActive is set here because the interest button sends 6006 only when it is
					// not null.
					mActive.setIsInteres(1);
					mActive.setInterestCount(countOf(mActive.getInterestCount()) + 1);
					showCounts();
					showActions();
					HanderMessage.instance().sendMessage(HanderMessage.ACTIVE_INSTEREST, mActiveId);
				} else if (usercontext.equals(TAG + 6009) || usercontext.equals(TAG + 6010)) {
					dismissLoading();
					mActive.setIsJoin(1);
					// Sign-up and direct join are handled alike: the user is marked joined, one
					// member is added and the member preview reloads.
					mActive.setMemberCount(countOf(mActive.getMemberCount()) + 1);
					showCounts();
					showActions();
					getMembers();
					HanderMessage.instance().sendMessage(HanderMessage.ACTIVE_APPLY, mActiveId);
				} else if (usercontext.equals(TAG + 6011)) {
					dismissLoading();
					mActive.setIsJoin(0);
					// The member count is kept at zero or above.
					if (countOf(mActive.getMemberCount()) > 0) {
						mActive.setMemberCount(countOf(mActive.getMemberCount()) - 1);
					}
					showCounts();
					showActions();
					getMembers();
					HanderMessage.instance().sendMessage(HanderMessage.CANCLE_ACTIVE_APPLY, mActiveId);
				} else if (usercontext.equals(TAG + 6007)) {
					dismissLoading();
					HanderMessage.instance().sendMessage(HanderMessage.DELECT_ACTIVE, mActiveId);
					// The screen closes after the delete event has been posted for the activity
					// lists.
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext == null)
				return;
			String usercontext = (String) userContext;
			// Only tags built by request(), TAG followed by digits, show an error; any other tag
			// is ignored.
			if (!usercontext.startsWith(TAG)
					|| !usercontext.substring(TAG.length()).matches("\\d+")) {
				return;
			}
			showRequestError(error);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_content_detail);
		mActiveId = getIntent().getIntExtra(mParamActiveId, -1);
		mActiveType = getIntent().getIntExtra(mParamActiveType, -1);
		// Read once; the screen expects a logged-in user whose ID is set.
		mMyUserId = MyApp.getInstance().getThisUser().getUserID().longValue();

		isHasDivide(false);
		mHasEmptyView = false;
		initListView();
		mHeaderView = getLayoutInflater().inflate(
				R.layout.layout_active_content_detail_header, null);
		addHeaderView(mHeaderView);
		// getAdapter also stores mAdapter, which the comment replies and toggleReplyPanel use
		// later.
		setAdapter(getAdapter());
		// Called after the header is inflated because both grids are looked up inside mHeaderView.
		initHeaderGrids();

		mEtComment = (EditText) findViewById(R.id.et_comment);
		findViewById(R.id.btn_comment_send).setOnClickListener(this);
		mBtnInterest = (Button) findViewById(R.id.btn_interest);
		mBtnJoin = (Button) findViewById(R.id.btn_join);
		mBtnInterest.setOnClickListener(this);
		mBtnJoin.setOnClickListener(this);
		mHeaderView.findViewById(R.id.layout_members).setOnClickListener(this);
		// Sets the plain comment hint; it needs mEtComment, found just above.
		setReplyTarget(null);

		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_active_detail);

		showLoading();
		// Only comments are requested here; the detail and members come from onResume, which runs
		// after onCreate.
		getComments();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 上传照片、报名等返回后刷新活动和成员
		getDetail();
		getMembers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches callbackListener from HttpDataEngine, which request() gave it to with every
		// request.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	private void initHeaderGrids() {
		GridView photos = (GridView) mHeaderView.findViewById(R.id.gv_photos);
		GridView members = (GridView) mHeaderView.findViewById(R.id.gv_members);
		try {
			// If either constructor lookup throws, the error is only printed and that adapter
			// stays null.
			mPhotoAdapter = new AdapterCommon(mContext, mPhotoList, this,
					ItemViewActivePicture.class.getConstructor(Context.class));
			mMemberAdapter = new AdapterCommon(mContext, mMemberList, this,
					ItemViewActiveMembersPre.class.getConstructor(Context.class));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// The placeholder is added before any reply so the add-photo cell shows at once.
		mPhotoList.add(new ActivePhotoItem());
		photos.setAdapter(mPhotoAdapter);
		members.setAdapter(mMemberAdapter);
		photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the add-photo cell; other positions map to photo index position -
				// 1.
				if (position == 0) {
					addPhotos();
				} else {
					openPhotos(position - 1);
				}
			}
		});
		members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any member cell opens the full member list.
				openMembers();
			}
		});
	}

	/**
	 * Null counts read as 0, so arithmetic on server counts never unboxes null.
	 */
	private int countOf(Integer count) {
		return count == null ? 0 : count.intValue();
	}

	private boolean isCreator() {
		// False until the detail has arrived, and when the creator ID is missing.
		return mActive != null && mActive.getCreateUserID() != null
				&& mActive.getCreateUserID().longValue() == mMyUserId;
	}

	private boolean isJoined() {
		// Only an isJoin of 1 counts as joined; null reads as 0.
		return mActive != null && countOf(mActive.getIsJoin()) == 1;
	}

	private void showHeader() {
		TextView title = (TextView) mHeaderView.findViewById(R.id.tv_title);
		title.setText(mActive.getTitle());
		TextView time = (TextView) mHeaderView.findViewById(R.id.active_time);
		time.setText(mActive.getActiveTimeStr());
		TextView address = (TextView) mHeaderView.findViewById(R.id.active_address);
		address.setText(mActive.getAddress());
		TextView status = (TextView) mHeaderView.findViewById(R.id.active_status);
		status.setText(mActive.getProcessStatusString());
		TextView name = (TextView) mHeaderView.findViewById(R.id.name);
		name.setText(mActive.getNickName());
		name.setOnClickListener(this);

		// 正文：有分段内容时只取文字段，否则取detail
		StringBuilder text = new StringBuilder();
		if (mActive.getPubContentList() != null && mActive.getPubContentList().size() > 0) {
			for (PubContent pubContent : mActive.getPubContentList()) {
				if (pubContent.getType() != 2 && pubContent.getContent() != null) {
					text.append(pubContent.getContent());
				}
			}
		} else if (mActive.getDetail() != null) {
			text.append(mActive.getDetail());
		}
		TextView content = (TextView) mHeaderView.findViewById(R.id.content);
		SetFaceText.setface(content, new SpannableStringBuilder(
				Common.replacePBr(text.toString())), mContext);

		ImageView image = (ImageView) mHeaderView.findViewById(R.id.active_image);
		// Without a picture URL the image view is hidden.
		if (StringUtil.isNull(mActive.getShowImg())) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			String url = mActive.getShowImg();
			image.setTag(url);
			AsyncImageBufferLoader.getInstance().displayImage(image, url, 0);
		}
		showCounts();
	}

	/**
	 * Redrawn after each local count change; does nothing before the detail has arrived.
	 */
	private void showCounts() {
		if (mActive == null) {
			return;
		}
		TextView interest = (TextView) mHeaderView.findViewById(R.id.interest_count);
		interest.setText(getString(R.string.value_active_interest, countOf(mActive.getInterestCount())));
		TextView members = (TextView) mHeaderView.findViewById(R.id.member_count);
		members.setText(getString(R.string.value_active_members, countOf(mActive.getMemberCount())));
		TextView comments = (TextView) mHeaderView.findViewById(R.id.comment_count);
		comments.setText(getString(R.string.value_active_comments, countOf(mActive.getCommentCount())));
	}

	/**
	 * 创建者可以删除；其他人可以感兴趣、报名或退出（已结束的活动不能报名）
	 */
	private void showActions() {
		View actions = findViewById(R.id.layout_active_actions);
		// The creator gets only the delete button in the title bar; interest and join are hidden.
		if (isCreator()) {
			actions.setVisibility(View.GONE);
			viewTitle.setBaseTitleRightBtnText(R.string.btn_delete, this);
			return;
		}
		actions.setVisibility(View.VISIBLE);
		boolean interested = countOf(mActive.getIsInteres()) == 1;
		// Once interested, the button is disabled, so 6006 cannot be sent again from here.
		mBtnInterest.setEnabled(!interested);
		mBtnInterest.setText(interested ? R.string.btn_active_interested : R.string.btn_active_interest);
		if (isJoined()) {
			// A joined user can always cancel, whatever the activity's status.
			mBtnJoin.setEnabled(true);
			mBtnJoin.setText(R.string.btn_active_cancel_join);
		} else {
			// Not joined: joining is allowed unless processStatus is 30.
			mBtnJoin.setEnabled(countOf(mActive.getProcessStatus()) != 30);
			mBtnJoin.setText(R.string.btn_active_join);
		}
	}

	private void setReplyTarget(Object target) {
		mReplyTarget = target;
		if (target == null) {
			mEtComment.setHint(R.string.hint_comment);
		} else {
			// target must be an ActiveComments or a PubComment; any other type fails the cast.
			String nickName = target instanceof ActiveComments ? ((ActiveComments) target).getNickName()
					: ((PubComment) target).getNickName();
			mEtComment.setHint(getString(R.string.hint_reply_to, nickName));
			// The keyboard opens only when replying, not when the hint is reset.
			showSoftInput(mEtComment);
		}
	}

	private void addPhotos() {
		// Only joined members or the creator may add photos; anyone else gets a toast.
		if (!isJoined() && !isCreator()) {
			getToast(getString(R.string.info_active_photo_join), 3).show();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, ActivityUpLoadPic.class);
		intent.putExtra("activeID", mActiveId);
		startActivity(intent);
	}

	private void openPhotos(int index) {
		// The add cell is left out: with [add, p1, p2], tapping position 2 calls openPhotos(1),
		// building urls [p1, p2] and starting at p2.
		int count = mPhotoList.size() - 1;
		String[] urls = new String[count];
		String[] contents = new String[count];
		for (int i = 0; i < count; i++) {
			ActivePhotoItem photo = (ActivePhotoItem) mPhotoList.get(i + 1);
			urls[i] = photo.getPhotoPath();
			contents[i] = photo.getPhotoDesc() == null ? "" : photo.getPhotoDesc();
		}
		openImages(index, urls, contents);
	}

	private void openMembers() {
		Intent intent = new Intent();
		intent.setClass(mContext, ActivityActiveApplyUsers.class);
		intent.putExtra("activeID", mActiveId);
		// memberCount is 0 when the detail has not arrived yet.
		intent.putExtra("memberCount", mActive == null ? 0 : countOf(mActive.getMemberCount()));
		startActivity(intent);
	}

	private void reloadComments() {
		// Back to page 0 so onPageLoaded replaces the list instead of appending.
		PageIndex = 0;
		getComments();
	}

	/* ------------------------------ 请求 ------------------------------ */

	private void request(int type, BeanHttpRequest params, Object item) {
		((MyApp) getApplication()).addCommonParameters(params);
		// TAG + type is the tag callbackListener matches on; item is handed to the engine, and the
		// 6008 branch reads it back as the callbacks' item.
		HttpDataEngine.getInstance().doRequest(mContext, TAG + type,
				callbackListener, params, type, item);
	}

	private BeanHttpRequest activeParams() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("activeID", String.valueOf(mActiveId));
		return params;
	}

	private void getDetail() {
		BeanHttpRequest params = activeParams();
		params.put("activeType", String.valueOf(mActiveType));
		request(6003, params, null);
	}

	private void getMembers() {
		BeanHttpRequest params = activeParams();
		// Always page 0 of MEMBER_PREVIEW_COUNT members; the full list lives in
		// ActivityActiveApplyUsers.
		params.put("pageNo", "0");
		params.put("pageSize", String.valueOf(MEMBER_PREVIEW_COUNT));
		request(6030, params, null);
	}

	private void getComments() {
		BeanHttpRequest params = activeParams();
		// PageIndex is advanced by onPageLoaded only after a full page, so loadMore asks for the
		// next page only then.
		params.put("pageNo", String.valueOf(PageIndex));
		params.put("pageSize", String.valueOf(PageSize));
		request(6004, params, null);
	}

	/**
	 * 评论；回复时带上被回复的人和所在的一级评论
	 */
	private void addComment(String content) {
		BeanHttpRequest params = activeParams();
		params.put("commentDetail", content);
		// Replying to a top-level comment makes that comment the root and its author the replied
		// user.
		if (mReplyTarget instanceof ActiveComments) {
			ActiveComments comment = (ActiveComments) mReplyTarget;
			params.put("rootCommentID", String.valueOf(comment.getCommentID()));
			params.put("repliedUserID", String.valueOf(comment.getCommentUserID()));
		} else if (mReplyTarget instanceof PubComment) {
			PubComment reply = (PubComment) mReplyTarget;
			// A reply to a reply uses its own root ID, or, when that is null, the comment whose
			// replies dialog was opened.
			Integer root = reply.getRootCommentID();
			params.put("rootCommentID", String.valueOf(root != null ? root : mChildParent.getCommentID()));
			params.put("repliedUserID", String.valueOf(reply.getCommentUserID()));
		}
		request(6005, params, null);
	}

	private void deleteComment(Object target) {
		BeanHttpRequest params = new BeanHttpRequest();
		// Top-level comments are deleted by commentID, replies by their detail object ID.
		if (target instanceof ActiveComments) {
			params.put("commentID", String.valueOf(((ActiveComments) target).getCommentID()));
		} else {
			params.put("commentID", String.valueOf(((PubComment) target).getDetailObjID()));
		}
		// The target rides along as item so the 6008 branch knows which row to remove.
		request(6008, params, target);
	}

	private void getChildReplies(ActiveComments comment) {
		// Stored before the request so addComment can use it while the dialog is open.
		mChildParent = comment;
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("objType", String.valueOf(EnumConstDef.ObjType.ObjType_HD.getValue()));
		params.put("rootCommentID", String.valueOf(comment.getCommentID()));
		request(6027, params, null);
	}

	private void toggleReplyPanel(Object data) {
		for (Object obj : mDisList) {
			ActiveComments comment = (ActiveComments) obj;
			// At most one comment shows its reply panel: with A open, tapping A closes it, tapping
			// B closes A and opens B, and null closes all. Every list item must be an
			// ActiveComments for the cast.
			comment.setReplyVisiable(obj == data && !comment.isReplyVisiable());
		}
		mAdapter.notifyDataSetChanged();
	}

	/* ------------------------------ 列表 ------------------------------ */

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		return new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads detail, members and comments, with comments from page 0.
				PageIndex = 0;
				getDetail();
				getMembers();
				getComments();
			}
		};
	}

	@Override
	public void loadMore() {
		// Requests the page at the current PageIndex, set by the last onPageLoaded.
		getComments();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view,
			int position, long id) {
	}

	@Override
	protected ListAdapter getAdapter() {
		// Row views send their clicks to onClick with their comment or reply in the view's tag.
		mAdapter = getConAdapter(ItemViewSquareArticleComment.class, this, mDisList);
		return mAdapter;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		switch (v.getId()) {
		case R.id.title_right_text:
			mDelActiveDialog = new CustomAlertDialog(mContext);
			mDelActiveDialog.setMsgText(R.string.info_del_active);
			mDelActiveDialog.setOkBtn(R.string.btn_ok, this);
			mDelActiveDialog.show();
			break;
		case R.id.btn_dialog_ok:
			// All three confirm dialogs share btn_dialog_ok; the request depends on which one is
			// still showing, checked in this order.
			if (mDelActiveDialog != null && mDelActiveDialog.isShowing()) {
				mDelActiveDialog.dismiss();
				showLoading();
				request(6007, activeParams(), null);
			} else if (mCancelJoinDialog != null && mCancelJoinDialog.isShowing()) {
				mCancelJoinDialog.dismiss();
				showLoading();
				request(6011, activeParams(), null);
			} else if (mDelCommentDialog != null && mDelCommentDialog.isShowing()) {
				mDelCommentDialog.dismiss();
				if (mDeleteTarget != null) {
					showLoading();
					deleteComment(mDeleteTarget);
					// Cleared after the call because deleteComment has already handed the target
					// to the request.
					mDeleteTarget = null;
				}
			}
			break;
		case R.id.btn_interest:
			if (mActive != null) {
				showLoading();
				request(6006, activeParams(), null);
			}
			break;
		case R.id.btn_join:
			if (mActive == null) {
				return;
			}
			if (isJoined()) {
				mCancelJoinDialog = new CustomAlertDialog(mContext);
				mCancelJoinDialog.setMsgText(R.string.info_active_cancel_join);
				mCancelJoinDialog.setOkBtn(R.string.btn_ok, this);
				mCancelJoinDialog.show();
			} else {
				showLoading();
				// 同城活动（20）报名，线上活动（10）直接加入
				request(countOf(mActive.getActiveMode()) == 20 ? 6009 : 6010, activeParams(), null);
			}
			break;
		case R.id.layout_members:
			openMembers();
			break;
		case R.id.name:
			if (mActive != null && mActive.getCreateUserID() != null) {
				openProfile(mActive.getCreateUserID().longValue());
			}
			break;
		case R.id.btn_comment_send:
			String content = mEtComment.getText().toString();
			// Empty or whitespace-only text is refused; the trimmed text is sent.
			if (StringUtil.isNull(content) || StringUtil.isNull(content.trim())) {
				getToast(getString(R.string.not_allow_null_reply), 3).show();
				return;
			}
			showLoading();
			addComment(content.trim());
			break;
		case R.id.avatarButton:
			if (tag instanceof ActiveComments) {
				openProfile(((ActiveComments) tag).getCommentUserID().longValue());
			}
			break;
		case R.id.bg_panel:
		case R.id.btn_apply_two:
			if (tag != null) {
				toggleReplyPanel(tag);
			}
			break;
		case R.id.tv_reply:
		case R.id.tv_first_reply:
		case R.id.tv_second_reply:
			if (tag != null) {
				toggleReplyPanel(null);
				setReplyTarget(tag);
			}
			break;
		case R.id.tv_delete:
		case R.id.icon_del_reply:
			if (tag != null) {
				toggleReplyPanel(null);
				// The replies dialog is closed first so the confirmation shows on its own.
				if (mChildDialog != null && mChildDialog.isShowing()) {
					mChildDialog.dismiss();
				}
				mDeleteTarget = tag;
				mDelCommentDialog = new CustomAlertDialog(mContext);
				mDelCommentDialog.setMsgText(R.string.info_del_comment);
				mDelCommentDialog.setOkBtn(R.string.btn_ok, this);
				mDelCommentDialog.show();
			}
			break;
		case R.id.tv_has_more_reply:
			if (tag instanceof ActiveComments) {
				// The replies dialog opens when the 6027 reply arrives.
				getChildReplies((ActiveComments) tag);
			}
			break;
		case R.id.tv_second_reply_item:
			if (tag != null) {
				// These rows exist only in the replies dialog, so it has been built by the time
				// one is tapped; it closes so the input is reachable.
				mChildDialog.dismiss();
				setReplyTarget(tag);
			}
			break;
		default:
			break;
		}
	}
}
