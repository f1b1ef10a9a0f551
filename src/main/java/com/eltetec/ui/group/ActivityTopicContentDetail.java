/*
 * Shows one group topic and its posts, and lets the user post, reply, delete posts and, as the
 * topic owner, edit or delete the topic. Every request goes through request(), which tags it with
 * TAG plus the request code so that callbackListener can route the response. The topic and
 * post-list responses are passed to mHandler, which stores mTopic and mOwnerId, fills the header
 * and adds pages to mDisList. Taps on rows set mReplyTarget or mDeleteTarget, and the send button
 * and the confirm button consume them. mChildParent remembers the post whose replies were opened
 * last, for replies made from that dialog.
 */
package com.eltetec.ui.group;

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
import com.eltetec.adapter.itemview.ItemViewTwoReplyTopic;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.PostsItem;
import com.eltetec.bean.PubComment;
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
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 小组话题详情和回帖。
 * Extras: "topicID" (int) and "CALL_TYPE" (int: 1 from the group page, 0 from the topic list of
 * ActivityNearByElteTecQuan, missing from a notice). Requests: 5017 topic, 5018 posts, 5019 add a
 * post or a reply to a post, 5020 delete a post, 5021 delete the topic, 6027 all replies of a
 * post; editing goes through TopicPublishActivity (5016). The topic owner is put into
 * MyApp.setTopicOwnerID for the owner badge of the rows.
 * Events: 31/32 post added/deleted; on deleting the topic 29 (group page) or 30 (topic list) by
 * CALL_TYPE.
 */
public class ActivityTopicContentDetail extends ActivityDetailBase {

	public static final String mParamTopicId = "topicID";
	public static final String mParamCallType = "CALL_TYPE";

	/**
	 * The two CALL_TYPE values. When the extra is missing the value is -1, and the reply-count
	 * events are then skipped (mCallType >= 0).
	 */
	public static final int CALL_GROUP = 1;
	public static final int CALL_TOPIC_LIST = 0;

	/**
	 * 编辑话题的请求码
	 */
	private static final int REQUEST_EDIT = 1;

	/**
	 * Message codes for mHandler.
	 */
	private static final int get_topic = 0;
	private static final int get_posts = 1;

	private Context mContext = ActivityTopicContentDetail.this;
	private int mTopicId = -1;
	private int mCallType = -1;
	/**
	 * Compared with mOwnerId to decide whether the manage button appears.
	 */
	private long mMyUserId = -1;

	/**
	 * 话题内容（5017的content）
	 */
	private JSONObject mTopic = null;
	/**
	 * Taken from createUserID, falling back to userID, or -1 when neither is present.
	 */
	private long mOwnerId = -1;

	/**
	 * toggleReplyPanel casts every element to PostsItem, so only posts may be put into this list.
	 */
	private ArrayList<Object> mDisList = new ArrayList<Object>();
	private AdapterCommon mAdapter = null;
	private View mHeaderView;
	private EditText mEtPost;
	private ViewTitle viewTitle = null;

	/**
	 * Null replies to the topic, a PostsItem replies to that post, and a PubComment replies to a
	 * second-level reply.
	 */
	private Object mReplyTarget = null;
	private Object mDeleteTarget = null;
	private CustomAlertDialog mDelPostDialog = null;
	private CustomAlertDialog mDelTopicDialog = null;

	/**
	 * Set by getChildReplies; addPost uses it as the parent when a second-level reply has no root
	 * comment id.
	 */
	private PostsItem mChildParent = null;

	private void sendMsg(int what, Object obj) {
		// The message goes to mHandler, which was created on the main thread, so that views are
		// only touched there.
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == get_topic && msg.obj != null) {
				mTopic = (JSONObject) msg.obj;
				// For example, content with createUserID 42 gives 42; without that key, the userID
				// value is used.
				mOwnerId = mTopic.optLong("createUserID", mTopic.optLong("userID", -1));
				// 行视图根据话题主人显示“楼主”
				MyApp.getInstance().setTopicOwnerID(mOwnerId);
				showHeader();
				// The manage button is shown only when the viewer created the topic.
				if (mOwnerId == mMyUserId) {
					viewTitle.setBaseTitleRightBtnText(R.string.btn_manage,
							ActivityTopicContentDetail.this);
				}
				// Redraws the rows, since they read the owner id from MyApp to mark the owner's
				// posts.
				mAdapter.notifyDataSetChanged();
			} else if (msg.what == get_posts && msg.obj != null) {
				// The base class merges this page into mDisList and refreshes the adapter.
				onPageLoaded(mDisList, (List<?>) msg.obj, mAdapter);
			}
		}
	};

	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			// Responses without a tag or a body are ignored.
			if (userContext == null || message == null)
				return;
			String usercontext = (String) userContext;
			JSONObject jsonObject = (JSONObject) message;
			// Any code other than 200 is handled as an error so the user sees a message.
			if (JsonResult.getHttpCode(jsonObject) != 200) {
				onError(transID, message, userContext, item);
				return;
			}
			try {
				if (usercontext.equals(TAG + 5017)) {
					dismissLoading();
					JSONObject content = jsonObject.optJSONObject("content");
					if (content != null) {
						sendMsg(get_topic, content);
					}
				} else if (usercontext.equals(TAG + 5018)) {
					List<Object> list = new ArrayList<Object>();
					ResponseDo<PostsItem[]> responseDo = JsonUtils.getResult(
							message.toString(), PostsItem[].class);
					if (responseDo.getResult() != null) {
						for (PostsItem post : responseDo.getResult()) {
							// A missing second-level list is replaced with an empty one so rows
							// can read it without a null check.
							if (post.getTwoReplyList() == null) {
								post.setTwoReplyList(new ArrayList<PostsItem>());
							}
							list.add(post);
						}
					}
					sendMsg(get_posts, list);
				} else if (usercontext.equals(TAG + 5019)) {
					dismissLoading();
					mEtPost.setText("");
					// After a successful post the input is cleared, and the next send goes to the
					// topic again.
					setReplyTarget(null);
					if (mCallType >= 0) {
						HanderMessage.instance().sendMessage(HanderMessage.EDITTOPIC_REPLY_ADD, mTopicId);
					}
					// Reloads from the first page so the new post appears in place.
					reloadPosts();
				} else if (usercontext.equals(TAG + 5020)) {
					dismissLoading();
					// The deleted object comes back as item. A second-level reply is removed from
					// its post's list and the posts are reloaded, and a post is removed from
					// mDisList directly.
					if (item instanceof PubComment) {
						removeChild(item);
						reloadPosts();
					} else {
						mDisList.remove(item);
						mAdapter.notifyDataSetChanged();
					}
					if (mCallType >= 0) {
						HanderMessage.instance().sendMessage(HanderMessage.EDITTOPIC_REPLY_DEL, mTopicId);
					}
				} else if (usercontext.equals(TAG + 5021)) {
					dismissLoading();
					// 小组页移除话题并减话题数，话题列表移除话题
					if (mCallType == CALL_GROUP) {
						HanderMessage.instance().sendMessage(HanderMessage.EDITTOPIC_DEL_GROUP, mTopicId);
					} else if (mCallType == CALL_TOPIC_LIST) {
						HanderMessage.instance().sendMessage(HanderMessage.EDITTOPIC_DEL_TOPIC, mTopicId);
					}
					// The topic no longer exists, so the screen closes once the event has been
					// sent.
					finish();
				} else if (usercontext.equals(TAG + 6027)) {
					// Shows every reply of mChildParent in the base class's dialog, drawn with
					// ItemViewTwoReplyTopic rows.
					showChildDialog(message.toString(), ItemViewTwoReplyTopic.class);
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
			// Errors for requests not sent by this screen are left alone.
			if (!usercontext.equals(TAG + 5017) && !usercontext.equals(TAG + 5018)
					&& !usercontext.equals(TAG + 5019) && !usercontext.equals(TAG + 5020)
					&& !usercontext.equals(TAG + 5021) && !usercontext.equals(TAG + 6027)) {
				return;
			}
			showRequestError(error);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_content_detail);
		mTopicId = getIntent().getIntExtra(mParamTopicId, -1);
		mCallType = getIntent().getIntExtra(mParamCallType, -1);
		mMyUserId = MyApp.getInstance().getThisUser().getUserID().longValue();

		isHasDivide(false);
		mHasEmptyView = false;
		initListView();
		mHeaderView = getLayoutInflater().inflate(
				R.layout.layout_topic_content_detail_header, null);
		// The header goes in before setAdapter, which older ListView versions require.
		addHeaderView(mHeaderView);
		setAdapter(getAdapter());
		// A tap on the owner avatar reaches onClick, which opens the owner's profile.
		mHeaderView.findViewById(R.id.avatar).setOnClickListener(this);

		mEtPost = (EditText) findViewById(R.id.et_post);
		findViewById(R.id.btn_post_send).setOnClickListener(this);
		setReplyTarget(null);

		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_topic_detail);

		// The loading indicator is dismissed when the topic response succeeds.
		showLoading();
		getTopic();
		// Both requests run at once and may answer in either order; each is handled on its own.
		getPosts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops responses that arrive after closing from reaching this activity.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 编辑保存后重新读取话题
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			getTopic();
		}
	}

	/**
	 * 话题正文：文字和img标签里的图片分开显示
	 */
	private void showHeader() {
		TextView title = (TextView) mHeaderView.findViewById(R.id.tv_title);
		title.setText(mTopic.optString("title"));
		TextView group = (TextView) mHeaderView.findViewById(R.id.group_name);
		group.setText(mTopic.optString("groupName"));
		TextView name = (TextView) mHeaderView.findViewById(R.id.name);
		name.setText(mTopic.optString("nickName"));
		TextView time = (TextView) mHeaderView.findViewById(R.id.tv_time);
		long issueTime = mTopic.optLong("issueTime", 0);
		// issueTime is in milliseconds; a value of 0 or a missing one shows no time.
		time.setText(issueTime > 0 ? Common.getTimeStr(new Date(issueTime)) : "");
		TextView postCount = (TextView) mHeaderView.findViewById(R.id.post_count);
		postCount.setText(String.valueOf(mTopic.optInt("postCount")));

		List<String> images = new ArrayList<String>();
		String text = Common.getImageList(images, mTopic.optString("content"));
		TextView content = (TextView) mHeaderView.findViewById(R.id.content);
		if (StringUtil.isNull(text)) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
			SetFaceText.setface(content, new SpannableStringBuilder(Common.replacePBr(text)), mContext);
		}
		showImages(images);

		ImageView avatar = (ImageView) mHeaderView.findViewById(R.id.avatar);
		// Built from mOwnerId, so showHeader must run only after the topic response has set it.
		String url = Common.getImageUrl(1, "70x70", String.valueOf(mOwnerId));
		avatar.setTag(url);
		AsyncImageBufferLoader.getInstance().displayImage(avatar, url, 5);
	}

	private void showImages(final List<String> images) {
		LinearLayout panel = (LinearLayout) mHeaderView.findViewById(R.id.layout_images);
		// Cleared on every call so that reloading after an edit does not duplicate pictures.
		panel.removeAllViews();
		if (images.size() == 0) {
			panel.setVisibility(View.GONE);
			return;
		}
		panel.setVisibility(View.VISIBLE);
		// Square pictures half the screen width; for example, a width of 720 gives 360 by 360, and
		// a width of 0 falls back to wrap_content.
		int size = MyApp.getInstance().getWidth() / 2;
		for (int i = 0; i < images.size(); i++) {
			final int index = i;
			String url = images.get(i);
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
					// All captions are empty, so the pager hides the caption; index opens the
					// tapped picture first.
					String[] contents = new String[images.size()];
					for (int j = 0; j < contents.length; j++) {
						contents[j] = "";
					}
					openImages(index, images.toArray(new String[images.size()]), contents);
				}
			});
		}
	}

	private void setReplyTarget(Object target) {
		mReplyTarget = target;
		if (target == null) {
			mEtPost.setHint(R.string.hint_post);
		} else {
			// The target must be a PostsItem or a PubComment; any other type fails the cast.
			String nickName = target instanceof PostsItem ? ((PostsItem) target).getNickName()
					: ((PubComment) target).getNickName();
			mEtPost.setHint(getString(R.string.hint_reply_to, nickName));
			showSoftInput(mEtPost);
		}
	}

	private void reloadPosts() {
		// Starts again from the first page, so the reload replaces the list rather than adding to
		// it.
		PageIndex = 0;
		getPosts();
	}

	private void request(int type, BeanHttpRequest params, Object item) {
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext, TAG + type,
				callbackListener, params, type, item);
	}

	/**
	 * 话题详情
	 */
	private void getTopic() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("topicID", String.valueOf(mTopicId));
		request(5017, params, null);
	}

	/**
	 * 回帖列表
	 */
	private void getPosts() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("topicID", String.valueOf(mTopicId));
		params.put("pageNo", String.valueOf(PageIndex));
		params.put("pageSize", String.valueOf(PageSize));
		request(5018, params, null);
	}

	/**
	 * 回帖；target不为null时回复该楼
	 */
	private void addPost(String content, Object target) {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("topicID", String.valueOf(mTopicId));
		params.put("content", content);
		if (target instanceof PostsItem) {
			PostsItem post = (PostsItem) target;
			params.put("parentPostID", String.valueOf(post.getPostID()));
			params.put("repliedUserID", String.valueOf(post.getPostUserID()));
		} else if (target instanceof PubComment) {
			PubComment reply = (PubComment) target;
			// Uses the reply's root comment id, or else the post whose replies dialog is open; for
			// example, a reply without a root, opened from post 15, is sent with parentPostID 15.
			Integer root = reply.getRootCommentID();
			params.put("parentPostID", String.valueOf(root != null ? root : mChildParent.getPostID()));
			params.put("repliedUserID", String.valueOf(reply.getCommentUserID()));
		}
		request(5019, params, null);
	}

	/**
	 * 删除回帖，二级回复按它的ID删除
	 */
	private void deletePost(Object target) {
		BeanHttpRequest params = new BeanHttpRequest();
		if (target instanceof PostsItem) {
			params.put("postID", String.valueOf(((PostsItem) target).getPostID()));
		} else {
			params.put("postID", String.valueOf(((PubComment) target).getDetailObjID()));
		}
		// The target travels with the request so the success handler knows what to remove.
		request(5020, params, target);
	}

	private void deleteTopic() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("topicID", String.valueOf(mTopicId));
		request(5021, params, null);
	}

	private void getChildReplies(PostsItem post) {
		mChildParent = post;
		BeanHttpRequest params = new BeanHttpRequest();
		// objType marks the replies as belonging to topic posts.
		params.put("objType", String.valueOf(EnumConstDef.ObjType.ObjType_TZ.getValue()));
		params.put("rootCommentID", String.valueOf(post.getPostID()));
		request(6027, params, null);
	}

	/**
	 * 话题主人：编辑或删除话题
	 */
	private void showManageDialog() {
		String[] items = new String[] { getString(R.string.btn_edit),
				getString(R.string.btn_delete) };
		new AlertDialog.Builder(mContext).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 edits the topic and item 1 asks for confirmation; the OK button
						// of that dialog comes back to onClick as btn_dialog_ok.
						if (which == 0) {
							Intent intent = new Intent();
							intent.setClass(mContext, TopicPublishActivity.class);
							intent.putExtra(TopicPublishActivity.mParaType,
									TopicPublishActivity.TYPE_EDIT);
							intent.putExtra(TopicPublishActivity.mTopicID, mTopicId);
							intent.putExtra(TopicPublishActivity.mTopicTitle,
									mTopic.optString("title"));
							intent.putExtra(TopicPublishActivity.mTopicContent,
									mTopic.optString("content"));
							// Started for a result so that saving the edit triggers getTopic.
							startActivityForResult(intent, REQUEST_EDIT);
						} else {
							mDelTopicDialog = new CustomAlertDialog(mContext);
							mDelTopicDialog.setMsgText(R.string.info_del_topic);
							mDelTopicDialog.setOkBtn(R.string.btn_ok,
									ActivityTopicContentDetail.this);
							mDelTopicDialog.show();
						}
					}
				}).show();
	}

	private void toggleReplyPanel(Object data) {
		for (Object obj : mDisList) {
			PostsItem post = (PostsItem) obj;
			// Opens the panel of data if it was closed and closes every other panel. For example,
			// with post A open, tapping A closes all panels, and tapping B leaves only B open;
			// null closes them all.
			post.setReplyVisiable(obj == data && !post.isReplyVisiable());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		return new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull to refresh reloads the topic and the first page of posts.
				PageIndex = 0;
				getTopic();
				getPosts();
			}
		};
	}

	@Override
	public void loadMore() {
		getPosts();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view,
			int position, long id) {
	}

	@Override
	protected ListAdapter getAdapter() {
		// Kept in a field because the handler and the callbacks redraw through it.
		mAdapter = getConAdapter(ItemViewSquareArticleComment.class, this, mDisList);
		return mAdapter;
	}

	@Override
	public void onClick(View v) {
		// Row views carry their PostsItem or PubComment as tag.
		Object tag = v.getTag();
		switch (v.getId()) {
		case R.id.title_right_text:
			// Managing needs the loaded topic for the title and content passed to the editor.
			if (mTopic != null) {
				showManageDialog();
			}
			break;
		case R.id.btn_dialog_ok:
			// Both confirm dialogs use the same OK id, so the one still showing decides what is
			// deleted.
			if (mDelTopicDialog != null && mDelTopicDialog.isShowing()) {
				mDelTopicDialog.dismiss();
				showLoading();
				deleteTopic();
			} else if (mDelPostDialog != null && mDelPostDialog.isShowing()) {
				mDelPostDialog.dismiss();
				if (mDeleteTarget != null) {
					showLoading();
					deletePost(mDeleteTarget);
					// Cleared so that a second OK does not send the deletion again.
					mDeleteTarget = null;
				}
			}
			break;
		case R.id.btn_post_send:
			String content = mEtPost.getText().toString();
			// Whitespace-only input is rejected, and the trimmed text is what gets sent.
			if (StringUtil.isNull(content) || StringUtil.isNull(content.trim())) {
				getToast(getString(R.string.not_allow_null_reply), 3).show();
				return;
			}
			showLoading();
			addPost(content.trim(), mReplyTarget);
			break;
		case R.id.avatar:
			openProfile(mOwnerId);
			break;
		case R.id.avatarButton:
			if (tag instanceof PostsItem) {
				openProfile(((PostsItem) tag).getPostUserID().longValue());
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
				// Choosing a reply target closes any open reply panel.
				toggleReplyPanel(null);
				setReplyTarget(tag);
			}
			break;
		case R.id.tv_delete:
		case R.id.icon_del_reply:
			if (tag != null) {
				toggleReplyPanel(null);
				// The replies dialog is closed before the confirmation is shown.
				if (mChildDialog != null && mChildDialog.isShowing()) {
					mChildDialog.dismiss();
				}
				mDeleteTarget = tag;
				mDelPostDialog = new CustomAlertDialog(mContext);
				mDelPostDialog.setMsgText(R.string.info_del_comment);
				mDelPostDialog.setOkBtn(R.string.btn_ok, this);
				mDelPostDialog.show();
			}
			break;
		case R.id.tv_has_more_reply:
			if (tag instanceof PostsItem) {
				getChildReplies((PostsItem) tag);
			}
			break;
		case R.id.tv_second_reply_item:
			if (tag != null) {
				// A reply tapped inside the replies dialog closes the dialog, while mChildParent
				// still names its post for addPost.
				mChildDialog.dismiss();
				setReplyTarget(tag);
			}
			break;
		default:
			break;
		}
	}
}
