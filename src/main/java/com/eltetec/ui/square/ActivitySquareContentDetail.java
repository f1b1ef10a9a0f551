/*
 * Shows one post, which is an article, a show-off post or a help request, in a list header above a
 * paged list of its comments, replies or answers. Signed-in non-guests can comment, reply at the
 * second level, like, delete, report or choose a best answer. Every request goes through
 * request(), which tags it with TAG plus its request number and passes an optional item that
 * returns to the callback. callbackListener routes each success by that tag: detail and comment
 * pages go through mHandler, which swaps in the new DynamicContent or feeds onPageLoaded with
 * mDisList. Each request method picks its endpoint and ID parameter from mDynamic's type, so
 * mDynamic must be set before any of them runs.
 */
package com.eltetec.ui.square;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewSquareArticleComment;
import com.eltetec.adapter.itemview.ItemViewTwoReply;
import com.eltetec.bean.AnswerItem;
import com.eltetec.bean.ArticleCommentsItem;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.PubComment;
import com.eltetec.bean.ReportCategoryItem;
import com.eltetec.bean.SignRepliesItem;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityDetailBase;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.more.ActivityMoreZuji;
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
 * 一条动态的详情：文章(WZ)、晒晒(CKSS)或求助(QZ)，以及它的评论/回复/回答。
 * Extras: "dynamic" (DynamicContent; from notices only objID, objType and objUserID are set),
 * "type" (int, 0 = guest from ActivitySquareLookAround: read only), and from ActivityMoreZuji
 * "fromClass", "fromType", "fromUserId" (that screen finished itself and is reopened on leaving).
 * Request types by kind: detail 41/49/55 (79 for an expert answer notice), comments 46/52/58, add
 * 47/53/59, delete 48/54/60, best answer 61, delete the post 43/51/57; second-level replies
 * 6027/6028/6029; like 4401 + 45 (article) or 6033; report 62/63.
 * Changes are told to the list screens with HanderMessage 23 (deleted), 24/25 (reply count +1/-1)
 * and 26 (like +1), each with the objID.
 */
public class ActivitySquareContentDetail extends ActivityDetailBase {

	public static final String mParamDynamic = "dynamic";
	public static final String mParamType = "type";
	public static final String mParamFromClass = "fromClass";
	public static final String mParamFromType = "fromType";
	public static final String mParamFromUserId = "fromUserId";

	/**
	 * type的取值：随便看看进入，只能浏览
	 */
	public static final int TYPE_GUEST = 0;

	/**
	 * Message code for a parsed DynamicContent detail.
	 */
	private static final int get_detail = 0;
	/**
	 * Message code for a parsed page of comments, replies or answers.
	 */
	private static final int get_comments = 1;

	private Context mContext = ActivitySquareContentDetail.this;

	private DynamicContent mDynamic;
	/**
	 * Stays -1 when the extra is missing; only TYPE_GUEST (0) forces guest mode through this
	 * field.
	 */
	private int mType = -1;
	private String mFromClass = null;
	private int mFromType = 0;
	private String mFromUserId = null;
	/**
	 * Stays -1 unless a signed-in user with an ID exists; isGuest treats a negative value as a
	 * guest, and isMine requires a value of 0 or more.
	 */
	private long mMyUserId = -1;
	/**
	 * 从通知进入时只有ID，评论要等详情返回后再取
	 */
	private boolean mCommentsRequested = false;

	private ArrayList<Object> mDisList = new ArrayList<Object>();
	private AdapterCommon mAdapter = null;
	private View mHeaderView;
	private EditText mEtComment;
	private ViewTitle viewTitle = null;

	/**
	 * 二级回复的对象，为null时发表一级评论
	 */
	private Object mReplyTarget = null;
	/**
	 * 等待确认删除的评论
	 */
	private Object mDeleteTarget = null;
	/**
	 * Both confirm dialogs use this activity as their OK listener; onClick tells them apart with
	 * isShowing.
	 */
	private CustomAlertDialog mDelPostDialog = null;
	private CustomAlertDialog mDelCommentDialog = null;

	/**
	 * The first-level comment whose second-level list was fetched last; addSecReply uses it as the
	 * root when a PubComment has no rootCommentID.
	 */
	private Object mChildParent = null;

	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == get_detail && msg.obj != null) {
				DynamicContent detail = (DynamicContent) msg.obj;
				// 详情里没有类型时保留进入时的类型
				if (detail.getObjType() == 0) {
					detail.setObjType(mDynamic.getObjType());
				}
				if (detail.getObjID() == 0) {
					detail.setObjID(mDynamic.getObjID());
				}
				mDynamic = detail;
				showHeader();
				initTitleRight();
				// The hint depends on the post type, which may only now be known, so the current
				// reply target is applied again.
				setReplyTarget(mReplyTarget);
				// The flag is still false only when onCreate skipped the comment request because
				// the entry object had neither a title nor a summary.
				if (!mCommentsRequested) {
					getComments();
				}
			} else if (msg.what == get_comments && msg.obj != null) {
				onPageLoaded(mDisList, (List<?>) msg.obj, mAdapter);
			}
		}
	};

	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext == null || message == null)
				return;
			String usercontext = (String) userContext;
			JSONObject jsonObject = (JSONObject) message;
			// A non-200 reply is dropped without any action, whatever the request type.
			if (JsonResult.getHttpCode(jsonObject) != 200) {
				return;
			}
			String json = message.toString();
			try {
				// 详情
				if (usercontext.equals(TAG + 41) || usercontext.equals(TAG + 49)
						|| usercontext.equals(TAG + 55) || usercontext.equals(TAG + 79)) {
					dismissLoading();
					ResponseDo<DynamicContent> responseDo = JsonUtils.getResult(json,
							DynamicContent.class);
					if (responseDo.getResult() != null) {
						sendMsg(get_detail, responseDo.getResult());
					}
					// 评论列表
				} else if (usercontext.equals(TAG + 46)) {
					List<Object> list = new ArrayList<Object>();
					ResponseDo<ArticleCommentsItem[]> responseDo = JsonUtils.getResult(
							json, ArticleCommentsItem[].class);
					if (responseDo.getResult() != null) {
						for (ArticleCommentsItem comment : responseDo.getResult()) {
							// A null second-level list is replaced with an empty one, so every
							// comment row passed on has a non-null list.
							if (comment.getTwoReplyList() == null) {
								comment.setTwoReplyList(new ArrayList<ArticleCommentsItem>());
							}
							list.add(comment);
						}
					}
					sendMsg(get_comments, list);
				} else if (usercontext.equals(TAG + 52)) {
					List<Object> list = new ArrayList<Object>();
					ResponseDo<SignRepliesItem[]> responseDo = JsonUtils.getResult(
							json, SignRepliesItem[].class);
					if (responseDo.getResult() != null) {
						for (SignRepliesItem reply : responseDo.getResult()) {
							if (reply.getTwoReplyList() == null) {
								reply.setTwoReplyList(new ArrayList<SignRepliesItem>());
							}
							list.add(reply);
						}
					}
					sendMsg(get_comments, list);
				} else if (usercontext.equals(TAG + 58)) {
					List<Object> list = new ArrayList<Object>();
					ResponseDo<AnswerItem[]> responseDo = JsonUtils.getResult(json,
							AnswerItem[].class);
					if (responseDo.getResult() != null) {
						// Answers are passed on as they are; unlike comments and replies, they get
						// no second-level list here.
						for (AnswerItem answer : responseDo.getResult()) {
							list.add(answer);
						}
					}
					sendMsg(get_comments, list);
					// 发表评论/回答
				} else if (usercontext.equals(TAG + 47) || usercontext.equals(TAG + 53)
						|| usercontext.equals(TAG + 59)) {
					dismissLoading();
					mEtComment.setText("");
					// The reply count is raised locally instead of fetching the detail again; the
					// list is then reloaded from page 0 so the new entry appears.
					mDynamic.setReplyCount(mDynamic.getReplyCount() + 1);
					showCounts();
					HanderMessage.instance().sendMessage(HanderMessage.DONTTAI_COMMENT_ADD,
							mDynamic.getObjID());
					reloadComments();
					// 二级回复
				} else if (usercontext.equals(TAG + 6028)) {
					dismissLoading();
					mEtComment.setText("");
					// The reply target is cleared so the next send is a first-level comment; a
					// second-level reply leaves the post's reply count unchanged.
					setReplyTarget(null);
					reloadComments();
					// 删除评论/回答
				} else if (usercontext.equals(TAG + 48) || usercontext.equals(TAG + 54)
						|| usercontext.equals(TAG + 60)) {
					dismissLoading();
					// item is the object deleteComment passed to request, so this exact row is
					// removed; the count never drops below 0.
					mDisList.remove(item);
					mAdapter.notifyDataSetChanged();
					if (mDynamic.getReplyCount() > 0) {
						mDynamic.setReplyCount(mDynamic.getReplyCount() - 1);
					}
					showCounts();
					HanderMessage.instance().sendMessage(HanderMessage.DONGTAI_COMMENT_DEL,
							mDynamic.getObjID());
				} else if (usercontext.equals(TAG + 6029)) {
					dismissLoading();
					// Deleting a second-level reply leaves the post's reply count unchanged and
					// reloads the comments from page 0.
					removeChild(item);
					reloadComments();
				} else if (usercontext.equals(TAG + 61)) {
					dismissLoading();
					getToast(getString(R.string.info_best_answer_success), 1).show();
					reloadComments();
					// 二级回复列表
				} else if (usercontext.equals(TAG + 6027)) {
					showChildDialog(json, ItemViewTwoReply.class);
					// 是否已赞
				} else if (usercontext.equals(TAG + 4401)) {
					// A "content" value of 1 means the user has already liked the post, so the
					// like control is disabled at once.
					if (jsonObject.optInt("content") == 1) {
						setGoodDone();
					}
					// 赞
				} else if (usercontext.equals(TAG + 45) || usercontext.equals(TAG + 6033)) {
					dismissLoading();
					// The like count is raised locally and the control is disabled, so the same
					// user cannot like the post twice from this screen.
					mDynamic.setGoodEvaluatesCount(mDynamic.getGoodEvaluatesCount() + 1);
					showCounts();
					setGoodDone();
					HanderMessage.instance().sendMessage(HanderMessage.DONGTAI_PINGJIA,
							mDynamic.getObjID());
					// 删除动态
				} else if (usercontext.equals(TAG + 43) || usercontext.equals(TAG + 51)
						|| usercontext.equals(TAG + 57)) {
					dismissLoading();
					HanderMessage.instance().sendMessage(HanderMessage.DONGTAI_DEL,
							mDynamic.getObjID());
					// finish() also reopens the footprint screen when the detail was opened from
					// there.
					finish();
					// 举报分类
				} else if (usercontext.equals(TAG + 62)) {
					ResponseDo<ReportCategoryItem[]> responseDo = JsonUtils.getResult(
							json, ReportCategoryItem[].class);
					if (responseDo.getResult() != null) {
						showReportDialog(responseDo.getResult());
					}
				} else if (usercontext.equals(TAG + 63)) {
					dismissLoading();
					getToast(getString(R.string.info_report_success), 1).show();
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
			if (!usercontext.startsWith(TAG)) {
				return;
			}
			// The part after TAG is the request number, for example "4401"; a suffix that is not
			// numeric marks a request of some other screen and is ignored.
			String type = usercontext.substring(TAG.length());
			// 查询是否已赞失败时不提示
			if (!type.matches("\\d+") || type.equals("4401")) {
				return;
			}
			showRequestError(error);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_content_detail);
		// DynamicContent travels as Serializable or Parcelable; get() reads either
		mDynamic = (DynamicContent) getIntent().getExtras().get(mParamDynamic);
		mType = getIntent().getIntExtra(mParamType, -1);
		mFromClass = getIntent().getStringExtra(mParamFromClass);
		mFromType = getIntent().getIntExtra(mParamFromType, 0);
		mFromUserId = getIntent().getStringExtra(mParamFromUserId);
		UsersItem me = MyApp.getInstance().getThisUser();
		// mMyUserId is set only when a signed-in user with an ID exists; otherwise the screen
		// works as a guest.
		if (me != null && me.getUserID() != null) {
			mMyUserId = me.getUserID().longValue();
		}

		isHasDivide(false);
		mHasEmptyView = false;
		initListView();
		mHeaderView = getLayoutInflater().inflate(
				R.layout.layout_square_content_detail_header, null);
		addHeaderView(mHeaderView);
		setAdapter(getAdapter());
		// Long clicks act only on answer rows; see answerLongClick.
		mListView.setOnItemLongClickListener(answerLongClick);

		mEtComment = (EditText) findViewById(R.id.et_comment);
		findViewById(R.id.btn_comment_send).setOnClickListener(this);
		mHeaderView.findViewById(R.id.avatar).setOnClickListener(this);
		mHeaderView.findViewById(R.id.layout_good).setOnClickListener(this);
		mHeaderView.findViewById(R.id.layout_location).setOnClickListener(this);
		// Guests lose the input bar here; the like control and the title button are also checked
		// with isGuest elsewhere.
		if (isGuest()) {
			findViewById(R.id.layout_comment_input).setVisibility(View.GONE);
		}

		initTitle();
		// The header is first filled from the entry object, so something shows while the detail
		// loads; setReplyTarget(null) sets the hint that matches the type.
		showHeader();
		setReplyTarget(null);
		showLoading();
		getDetail();
		// 通知进入时只有ID，等详情回来再取评论
		if (mDynamic.getObjTitle() != null || mDynamic.getObjSummary() != null) {
			getComments();
		}
		if (!isGuest()) {
			getGoodStatus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	@Override
	public void finish() {
		// 足迹页打开详情时已关闭自己，离开时重新打开
		if ("ActivityMoreZuji".equals(mFromClass)) {
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityMoreZuji.class);
			Bundle bundle = new Bundle();
			bundle.putString("USERID", mFromUserId);
			bundle.putInt("userType", mFromType);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		super.finish();
	}

	private boolean isGuest() {
		// For example, a mType of -1 with no signed-in user still counts as a guest, because
		// mMyUserId stays -1.
		return mType == TYPE_GUEST || mMyUserId < 0;
	}

	private boolean isMine() {
		// The mMyUserId >= 0 check means that without a signed-in user nothing counts as one's
		// own.
		return mMyUserId >= 0 && mDynamic.getObjUserID() == mMyUserId;
	}

	private boolean isType(EnumConstDef.ObjType type) {
		// Compares the post's numeric type with the enum's value.
		return mDynamic.getObjType() == type.getValue();
	}

	private void initTitle() {
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_detail);
		initTitleRight();
	}

	/**
	 * 自己的动态可以删除，别人的可以举报
	 */
	private void initTitleRight() {
		// Guests get neither the delete button nor the report button.
		if (isGuest()) {
			return;
		}
		if (isMine()) {
			viewTitle.setBaseTitleRightBtnText(R.string.btn_delete, this);
		} else {
			viewTitle.setBaseTitleRightBtnText(R.string.btn_report, this);
		}
	}

	/**
	 * 显示动态内容
	 */
	private void showHeader() {
		// An anonymous post (anony == 1) hides both the nickname and the avatar.
		boolean anonymous = mDynamic.getAnony() == 1;
		TextView name = (TextView) mHeaderView.findViewById(R.id.name);
		name.setText(anonymous ? getString(R.string.label_anonymous) : mDynamic.getNickName());
		TextView time = (TextView) mHeaderView.findViewById(R.id.tv_time);
		// A null createTime shows an empty time rather than a formatted string.
		time.setText(mDynamic.getCreateTime() == null ? "" : Common.getTimeStr(mDynamic.getCreateTime()));

		TextView title = (TextView) mHeaderView.findViewById(R.id.tv_title);
		if (StringUtil.isNull(mDynamic.getObjTitle())) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(mDynamic.getObjTitle());
		}
		TextView content = (TextView) mHeaderView.findViewById(R.id.content);
		if (StringUtil.isNull(mDynamic.getObjSummary())) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
			SetFaceText.setface(content, new SpannableStringBuilder(
					Common.replacePBr(mDynamic.getObjSummary())), mContext);
		}
		TextView labels = (TextView) mHeaderView.findViewById(R.id.tv_labels);
		if (StringUtil.isNull(mDynamic.getLabelStrs())) {
			labels.setVisibility(View.GONE);
		} else {
			labels.setVisibility(View.VISIBLE);
			labels.setText(mDynamic.getLabelStrs());
		}
		// 求助带有位置
		View location = mHeaderView.findViewById(R.id.layout_location);
		// Only help requests with usable coordinates show the location row; its text falls back to
		// a fixed label when there is no distance string.
		if (hasLocation()) {
			location.setVisibility(View.VISIBLE);
			TextView distance = (TextView) mHeaderView.findViewById(R.id.tv_location);
			distance.setText(StringUtil.isNull(mDynamic.getDistanceStr())
					? getString(R.string.label_view_location) : mDynamic.getDistanceStr());
		} else {
			location.setVisibility(View.GONE);
		}
		showAvatar(anonymous);
		showImages();
		showCounts();
	}

	private boolean hasLocation() {
		// Both coordinates must be non-null and not both zero: (0.0, 0.0) counts as having no
		// location, while (0.0, 116.4) is kept.
		return isType(EnumConstDef.ObjType.ObjType_QZ)
				&& mDynamic.getLatitude() != null && mDynamic.getLongitude() != null
				&& (mDynamic.getLatitude().doubleValue() != 0 || mDynamic.getLongitude().doubleValue() != 0);
	}

	private void showAvatar(boolean anonymous) {
		ImageView avatar = (ImageView) mHeaderView.findViewById(R.id.avatar);
		if (anonymous) {
			// Anonymous posts show a fixed drawable, and no URL is loaded for them.
			avatar.setImageResource(R.drawable.icon_avatar_hide_name);
			return;
		}
		String url = Common.getImageUrl(1, "70x70", String.valueOf(mDynamic.getObjUserID()));
		avatar.setTag(url);
		AsyncImageBufferLoader.getInstance().displayImage(avatar, url, 5);
	}

	/**
	 * 图片依次排列，点击后大图浏览
	 */
	private void showImages() {
		LinearLayout panel = (LinearLayout) mHeaderView.findViewById(R.id.layout_images);
		// showHeader runs again when the detail arrives, so the old image views are removed first;
		// without this every image would appear twice.
		panel.removeAllViews();
		List<?> images = mDynamic.getImageList();
		// The small image list is preferred; the big list is used only when the small one is null
		// or empty.
		if (images == null || images.size() == 0) {
			images = mDynamic.getBigImageList();
		}
		if (images == null || images.size() == 0) {
			panel.setVisibility(View.GONE);
			return;
		}
		panel.setVisibility(View.VISIBLE);
		// Each image is a square half the screen width, for example 540 px on a 1080 px screen; if
		// the width is 0, WRAP_CONTENT is used instead.
		int size = MyApp.getInstance().getWidth() / 2;
		for (int i = 0; i < images.size(); i++) {
			// A final copy of the loop index is kept so each click listener opens its own image.
			final int index = i;
			String url = String.valueOf(images.get(i));
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(R.drawable.default_bg);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					size > 0 ? size : LinearLayout.LayoutParams.WRAP_CONTENT,
					size > 0 ? size : LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = 8;
			panel.addView(iv, lp);
			iv.setTag(url);
			AsyncImageBufferLoader.getInstance().displayImage(iv, url, 0);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openImages(index);
				}
			});
		}
	}

	private void openImages(int index) {
		// The big images are preferred for viewing, and the index from showImages is used
		// unchanged in whichever list is chosen.
		List<?> big = mDynamic.getBigImageList();
		if (big == null || big.size() == 0) {
			big = mDynamic.getImageList();
		}
		String[] urls = new String[big.size()];
		String[] contents = new String[big.size()];
		for (int i = 0; i < big.size(); i++) {
			urls[i] = String.valueOf(big.get(i));
			// Each image gets an empty caption, so contents has the same length as urls.
			contents[i] = "";
		}
		openImages(index, urls, contents);
	}

	private void showCounts() {
		TextView good = (TextView) mHeaderView.findViewById(R.id.good_num);
		good.setText(String.valueOf(mDynamic.getGoodEvaluatesCount()));
		TextView comment = (TextView) mHeaderView.findViewById(R.id.comment_num);
		comment.setText(String.valueOf(mDynamic.getReplyCount()));
	}

	private void setGoodDone() {
		View good = mHeaderView.findViewById(R.id.layout_good);
		// Disabled and selected together mark the post as already liked.
		good.setEnabled(false);
		good.setSelected(true);
	}

	private void setReplyTarget(Object target) {
		mReplyTarget = target;
		if (target == null) {
			// Help requests are answered rather than commented on, so they get the answer hint.
			mEtComment.setHint(isType(EnumConstDef.ObjType.ObjType_QZ)
					? R.string.hint_answer : R.string.hint_comment);
		} else {
			// The hint names the person being replied to, and the keyboard is opened so the user
			// can start typing.
			mEtComment.setHint(getString(R.string.hint_reply_to, nickNameOf(target)));
			showSoftInput(mEtComment);
		}
	}

	private String nickNameOf(Object obj) {
		if (obj instanceof ArticleCommentsItem) {
			return ((ArticleCommentsItem) obj).getNickName();
		} else if (obj instanceof SignRepliesItem) {
			return ((SignRepliesItem) obj).getNickName();
		} else if (obj instanceof AnswerItem) {
			return ((AnswerItem) obj).getNickName();
		} else if (obj instanceof PubComment) {
			return ((PubComment) obj).getNickName();
		}
		// Unknown types give an empty name.
		return "";
	}

	private long userIdOf(Object obj) {
		Number id = null;
		if (obj instanceof ArticleCommentsItem) {
			id = ((ArticleCommentsItem) obj).getCommentUserID();
		} else if (obj instanceof SignRepliesItem) {
			id = ((SignRepliesItem) obj).getUserID();
		} else if (obj instanceof AnswerItem) {
			id = ((AnswerItem) obj).getAnswerUserID();
		} else if (obj instanceof PubComment) {
			id = ((PubComment) obj).getCommentUserID();
		}
		// Returns -1 when the type is unknown or the ID is null.
		return id == null ? -1 : id.longValue();
	}

	/**
	 * 一级评论/回复/回答的ID
	 */
	private long commentIdOf(Object obj) {
		Number id = null;
		if (obj instanceof ArticleCommentsItem) {
			id = ((ArticleCommentsItem) obj).getCommentID();
		} else if (obj instanceof SignRepliesItem) {
			id = ((SignRepliesItem) obj).getReplyID();
		} else if (obj instanceof AnswerItem) {
			// Second-level PubComment items are not matched here and return -1; their root is
			// found in addSecReply instead.
			id = ((AnswerItem) obj).getAnswerID();
		}
		return id == null ? -1 : id.longValue();
	}

	private void reloadComments() {
		// Goes back to the first page before fetching, so the list is replaced rather than
		// extended.
		PageIndex = 0;
		getComments();
	}

	/* ------------------------------ 请求 ------------------------------ */

	private void request(int type, BeanHttpRequest params, Object item) {
		((MyApp) getApplication()).addCommonParameters(params);
		// item goes with the request to the engine, and the delete handlers in onSuccess use it to
		// find the row to remove.
		HttpDataEngine.getInstance().doRequest(mContext, TAG + type,
				callbackListener, params, type, item);
	}

	/**
	 * 按类型取动态详情
	 */
	private void getDetail() {
		BeanHttpRequest params = new BeanHttpRequest();
		String id = String.valueOf(mDynamic.getObjID());
		// Each type has its own request number and its own ID parameter name.
		if (isType(EnumConstDef.ObjType.ObjType_WZ)) {
			params.put("articleID", id);
			request(41, params, null);
		} else if (isType(EnumConstDef.ObjType.ObjType_CKSS)) {
			params.put("winID", id);
			request(49, params, null);
		} else if (isType(EnumConstDef.ObjType.ObjType_QZ)) {
			params.put("seekHelpID", id);
			request(55, params, null);
		} else if (isType(EnumConstDef.ObjType.ObjType_ZJDA)) {
			// 专家回答的通知：按回答ID取所属求助
			params.put("answerID", id);
			request(79, params, null);
		} else {
			// For any other type no detail is fetched, so the loading view is simply hidden.
			dismissLoading();
		}
	}

	private void getComments() {
		// Set before the request, so a later detail reply does not fetch the comments a second
		// time.
		mCommentsRequested = true;
		BeanHttpRequest params = new BeanHttpRequest();
		String id = String.valueOf(mDynamic.getObjID());
		params.put("pageno", String.valueOf(PageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		// For other types no request is sent, although the flag is still set.
		if (isType(EnumConstDef.ObjType.ObjType_WZ)) {
			params.put("articleID", id);
			request(46, params, null);
		} else if (isType(EnumConstDef.ObjType.ObjType_CKSS)) {
			params.put("winID", id);
			request(52, params, null);
		} else if (isType(EnumConstDef.ObjType.ObjType_QZ)) {
			params.put("seekHelpID", id);
			request(58, params, null);
		}
	}

	private void addComment(String content) {
		BeanHttpRequest params = new BeanHttpRequest();
		String id = String.valueOf(mDynamic.getObjID());
		if (isType(EnumConstDef.ObjType.ObjType_WZ)) {
			params.put("articleID", id);
			// Articles send the text as commentDetail, while show-off posts and help requests use
			// content.
			params.put("commentDetail", content);
			request(47, params, null);
		} else if (isType(EnumConstDef.ObjType.ObjType_CKSS)) {
			params.put("winID", id);
			params.put("content", content);
			request(53, params, null);
		} else if (isType(EnumConstDef.ObjType.ObjType_QZ)) {
			params.put("seekHelpID", id);
			params.put("content", content);
			request(59, params, null);
		}
	}

	/**
	 * 二级回复：target是一级评论，或二级回复列表里的一条
	 */
	private void addSecReply(Object target, String content) {
		BeanHttpRequest params = new BeanHttpRequest();
		long rootId;
		if (target instanceof PubComment) {
			PubComment pc = (PubComment) target;
			// For example, replying to a second-level item that has no rootCommentID after opening
			// the list of comment 77 sends rootCommentID 77; a first-level target is its own root.
			rootId = pc.getRootCommentID() == null ? commentIdOf(mChildParent)
					: pc.getRootCommentID().longValue();
		} else {
			rootId = commentIdOf(target);
		}
		params.put("objID", String.valueOf(mDynamic.getObjID()));
		params.put("objType", String.valueOf(mDynamic.getObjType()));
		params.put("rootCommentID", String.valueOf(rootId));
		// The replied user is -1 when the target type gives no user ID.
		params.put("repliedUserID", String.valueOf(userIdOf(target)));
		params.put("content", content);
		request(6028, params, null);
	}

	private void deleteComment(Object comment) {
		BeanHttpRequest params = new BeanHttpRequest();
		// Second-level replies are deleted by detailObjID through 6029; first-level entries choose
		// their endpoint by their class.
		if (comment instanceof PubComment) {
			PubComment pc = (PubComment) comment;
			params.put("commentID", String.valueOf(pc.getDetailObjID()));
			params.put("objType", String.valueOf(mDynamic.getObjType()));
			request(6029, params, comment);
			return;
		}
		String id = String.valueOf(commentIdOf(comment));
		if (comment instanceof ArticleCommentsItem) {
			params.put("commentID", id);
			request(48, params, comment);
		} else if (comment instanceof SignRepliesItem) {
			params.put("replyID", id);
			request(54, params, comment);
		} else if (comment instanceof AnswerItem) {
			params.put("answerID", id);
			request(60, params, comment);
		}
	}

	private void getChildReplies(Object parent) {
		// Stored so a reply to an item in the loaded list can fall back to this root.
		mChildParent = parent;
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("objType", String.valueOf(mDynamic.getObjType()));
		params.put("rootCommentID", String.valueOf(commentIdOf(parent)));
		request(6027, params, null);
	}

	private void setBestAnswer(AnswerItem answer) {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("seekHelpID", String.valueOf(mDynamic.getObjID()));
		params.put("answerID", String.valueOf(answer.getAnswerID()));
		request(61, params, answer);
	}

	private void getGoodStatus() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("objID", String.valueOf(mDynamic.getObjID()));
		params.put("objType", String.valueOf(mDynamic.getObjType()));
		request(4401, params, null);
	}

	private void doGood() {
		BeanHttpRequest params = new BeanHttpRequest();
		// Articles have their own like endpoint; the other types use the generic one, with objID,
		// objType and evaluateType "10".
		if (isType(EnumConstDef.ObjType.ObjType_WZ)) {
			params.put("articleID", String.valueOf(mDynamic.getObjID()));
			request(45, params, null);
		} else {
			params.put("objID", String.valueOf(mDynamic.getObjID()));
			params.put("objType", String.valueOf(mDynamic.getObjType()));
			params.put("evaluateType", "10");
			request(6033, params, null);
		}
	}

	private void deletePost() {
		BeanHttpRequest params = new BeanHttpRequest();
		String id = String.valueOf(mDynamic.getObjID());
		if (isType(EnumConstDef.ObjType.ObjType_WZ)) {
			params.put("articleID", id);
			request(43, params, null);
		} else if (isType(EnumConstDef.ObjType.ObjType_CKSS)) {
			params.put("winID", id);
			request(51, params, null);
		} else if (isType(EnumConstDef.ObjType.ObjType_QZ)) {
			params.put("seekHelpID", id);
			request(57, params, null);
		}
	}

	private void getReportCategories() {
		// The category list needs no parameters except the common ones added by request().
		request(62, new BeanHttpRequest(), null);
	}

	private void doReport(ReportCategoryItem category) {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("objID", String.valueOf(mDynamic.getObjID()));
		params.put("objType", String.valueOf(mDynamic.getObjType()));
		params.put("reportCategoryID", String.valueOf(category.getReportCategoryID()));
		request(63, params, null);
	}

	/* ------------------------------ 对话框 ------------------------------ */

	private void showReportDialog(final ReportCategoryItem[] categories) {
		// names runs parallel to categories, so the dialog's which index maps straight back to a
		// category.
		String[] names = new String[categories.length];
		for (int i = 0; i < categories.length; i++) {
			names[i] = categories[i].getCategoryName();
		}
		new AlertDialog.Builder(mContext).setTitle(R.string.btn_report)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoading();
						doReport(categories[which]);
					}
				}).show();
	}

	private void confirmDeleteComment(Object comment) {
		// The comment is held until OK is pressed in the dialog, and it is cleared once the delete
		// request is sent.
		mDeleteTarget = comment;
		mDelCommentDialog = new CustomAlertDialog(mContext);
		mDelCommentDialog.setMsgText(R.string.info_del_comment);
		mDelCommentDialog.setOkBtn(R.string.btn_ok, this);
		mDelCommentDialog.show();
	}

	/**
	 * 回答不显示弹框：长按自己的回答删除，提问者长按别人的回答设为最佳
	 */
	private AdapterView.OnItemLongClickListener answerLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// PullToRefreshListView counts positions from the first data row
			int index = position;
			// false is returned for guests, for positions outside mDisList and for rows that are
			// not answers, so the long click is not consumed.
			if (isGuest() || index < 0 || index >= mDisList.size()
					|| !(mDisList.get(index) instanceof AnswerItem)) {
				return false;
			}
			final AnswerItem answer = (AnswerItem) mDisList.get(index);
			// Your own answer offers deletion; otherwise the owner of the post is offered "best
			// answer"; anyone else gets nothing.
			if (userIdOf(answer) == mMyUserId) {
				confirmDeleteComment(answer);
				return true;
			} else if (isMine()) {
				new AlertDialog.Builder(mContext)
						.setItems(new String[] { getString(R.string.btn_best_answer) },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										showLoading();
										setBestAnswer(answer);
									}
								}).show();
				return true;
			}
			return false;
		}
	};

	/* ------------------------------ 列表 ------------------------------ */

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		return new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh reloads both the detail and the first page of comments.
				PageIndex = 0;
				getDetail();
				getComments();
			}
		};
	}

	@Override
	public void loadMore() {
		// Uses the current PageIndex that the base class keeps.
		getComments();
	}

	/**
	 * 回答打开它的会话
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view,
			int position, long id) {
		int index = position;
		if (index < 0 || index >= mDisList.size()) {
			return;
		}
		Object obj = mDisList.get(index);
		if (obj instanceof AnswerItem) {
			AnswerItem answer = (AnswerItem) obj;
			// 提问者和回答者可以继续对话
			boolean talk = isMine() || userIdOf(answer) == mMyUserId;
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityAnswerOtherDetail.class);
			intent.putExtra(ActivityAnswerOtherDetail.mParamAnswerId,
					(int) commentIdOf(answer));
			intent.putExtra(ActivityAnswerOtherDetail.mParamAnswerName, answer.getNickName());
			intent.putExtra(ActivityAnswerOtherDetail.mParamForm,
					talk && !isGuest() ? ActivityAnswerOtherDetail.FORM_TALK : 0);
			startActivity(intent);
		}
	}

	@Override
	protected ListAdapter getAdapter() {
		mAdapter = getConAdapter(ItemViewSquareArticleComment.class, this, mDisList);
		return mAdapter;
	}

	/**
	 * 只显示一个评论的回复/删除弹框
	 */
	private void toggleReplyPanel(Object data) {
		for (Object obj : mDisList) {
			// Rows are compared by identity: the clicked row flips its panel and every other row
			// is hidden, so tapping the same comment twice opens the panel and then closes it;
			// passing null hides them all.
			boolean show = obj == data;
			if (obj instanceof ArticleCommentsItem) {
				ArticleCommentsItem item = (ArticleCommentsItem) obj;
				item.setReplyVisiable(show && !item.isReplyVisiable());
			} else if (obj instanceof SignRepliesItem) {
				SignRepliesItem item = (SignRepliesItem) obj;
				item.setReplyVisiable(show && !item.isReplyVisiable());
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		switch (v.getId()) {
		case R.id.title_right_text:
			if (isMine()) {
				mDelPostDialog = new CustomAlertDialog(mContext);
				mDelPostDialog.setMsgText(R.string.info_del_dongtai);
				mDelPostDialog.setOkBtn(R.string.btn_ok, this);
				mDelPostDialog.show();
			} else {
				getReportCategories();
			}
			break;
		case R.id.btn_dialog_ok:
			// Both dialogs send their OK click here, so isShowing decides whether the post or a
			// comment is deleted.
			if (mDelPostDialog != null && mDelPostDialog.isShowing()) {
				mDelPostDialog.dismiss();
				showLoading();
				deletePost();
			} else if (mDelCommentDialog != null && mDelCommentDialog.isShowing()) {
				mDelCommentDialog.dismiss();
				if (mDeleteTarget != null) {
					showLoading();
					deleteComment(mDeleteTarget);
					// Cleared so a later OK cannot delete the same comment again.
					mDeleteTarget = null;
				}
			}
			break;
		case R.id.btn_comment_send:
			String content = mEtComment.getText().toString();
			if (StringUtil.isNull(content) || StringUtil.isNull(content.trim())) {
				getToast(getString(R.string.not_allow_null_reply), 3).show();
				return;
			}
			showLoading();
			// If a reply target is set, the text becomes a second-level reply; otherwise it is
			// posted as a new first-level comment or answer.
			if (mReplyTarget != null) {
				addSecReply(mReplyTarget, content.trim());
			} else {
				addComment(content.trim());
			}
			break;
		case R.id.avatar:
			// 匿名的求助不能查看发布者
			if (mDynamic.getAnony() != 1 || isMine()) {
				openProfile(mDynamic.getObjUserID());
			}
			break;
		case R.id.layout_good:
			if (!isGuest()) {
				showLoading();
				doGood();
			}
			break;
		case R.id.layout_location:
			Intent map = new Intent();
			map.setClass(mContext, ActivityBaiduMapHelpTakeALook.class);
			// The location row is visible only when hasLocation held, which guarantees both
			// coordinates are non-null.
			map.putExtra("lat", mDynamic.getLatitude().doubleValue());
			map.putExtra("lgt", mDynamic.getLongitude().doubleValue());
			map.putExtra("ADDRESS", "");
			startActivity(map);
			break;
		case R.id.avatarButton:
			if (tag != null) {
				openProfile(userIdOf(tag));
			}
			break;
		case R.id.bg_panel:
		case R.id.btn_apply_two:
			if (tag != null && !isGuest()) {
				toggleReplyPanel(tag);
			}
			break;
		case R.id.tv_reply:
		case R.id.tv_first_reply:
		case R.id.tv_second_reply:
			if (tag != null && !isGuest()) {
				// All reply panels are closed before the tagged comment becomes the reply target.
				toggleReplyPanel(null);
				setReplyTarget(tag);
			}
			break;
		case R.id.tv_delete:
			if (tag != null) {
				toggleReplyPanel(null);
				confirmDeleteComment(tag);
			}
			break;
		case R.id.tv_has_more_reply:
			if (tag != null) {
				getChildReplies(tag);
			}
			break;
		// 二级回复列表中的一条
		case R.id.tv_second_reply_item:
			if (tag != null && !isGuest()) {
				// The list dialog is closed and the chosen second-level item becomes the reply
				// target.
				mChildDialog.dismiss();
				setReplyTarget(tag);
			}
			break;
		case R.id.icon_del_reply:
			if (tag != null) {
				// Unlike tv_delete, this icon deletes the second-level reply without a
				// confirmation dialog.
				showLoading();
				deleteComment(tag);
			}
			break;
		default:
			break;
		}
	}
}
