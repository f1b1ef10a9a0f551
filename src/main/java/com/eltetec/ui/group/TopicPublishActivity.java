/*
 * Lets the user write a group topic, or change one of their own, with a title, text with emoji and
 * attached pictures. onCreate reads the extras; when editing, it splits the old content into text
 * for the input box and one Picture per existing image URL. Pressing the title button runs the
 * checks and then calls uploadNext. uploadNext sends local pictures one at a time through
 * callbackListener, which calls it again after each success until no picture lacks a url. Only
 * then does submit send the topic. mPictures is the one list shared by the thumbnail strip, the
 * upload loop and the content builder.
 */
package com.eltetec.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.BeanValue;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.face.FacePanel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 在小组里发表话题，或编辑自己的话题。
 * Extras: mParaType (TYPE_PUBLISH 3 with mGroupID; TYPE_EDIT 4 with mTopicID, mTopicTitle and
 * mTopicContent). Pictures are uploaded one by one with 73 and put into the content as img tags,
 * then the topic is sent with 5015 (new) or 5016 (edit). A new topic is announced with
 * HanderMessage 28; an edit returns RESULT_OK.
 */
public class TopicPublishActivity extends ActivityProgressBase implements
		View.OnClickListener {

	public static final String mParaType = "mParaType";
	public static final String mGroupID = "mGroupID";
	public static final String mTopicID = "mTopicID";
	public static final String mTopicTitle = "mTopicTitle";
	public static final String mTopicContent = "mTopicContent";

	public static final int TYPE_PUBLISH = 3;
	public static final int TYPE_EDIT = 4;

	/**
	 * Request code that onActivityResult matches for the gallery picker.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;

	private Context mContext = TopicPublishActivity.this;
	private int mType = TYPE_PUBLISH;
	private int mGroupId = -1;
	private int mTopicId = -1;

	private EditText mEtTitle;
	private EditText mEtContent;
	private GridView mGvEmoji;
	private LinearLayout mPicturePanel;
	private ViewTitle viewTitle = null;
	private MyProgressDialog progressDialog = null;

	/**
	 * 话题图片：本地图片上传后得到地址，编辑时原有图片只有地址
	 */
	private static class Picture {
		/**
		 * Set only for pictures picked from the gallery; pictures taken from an edited topic keep
		 * it null.
		 */
		String localPath;
		/**
		 * A non-null url marks the picture as uploaded, so uploadNext skips it and submit writes
		 * it as an img tag.
		 */
		String url;
	}

	private List<Picture> mPictures = new ArrayList<Picture>();

	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext == null || message == null)
				return;
			String usercontext = (String) userContext;
			JSONObject jsonObject = (JSONObject) message;
			// Only the three request tags this screen issues are handled; a non-200 reply to any
			// of them closes the dialog and shows a toast through onFailed, and other tags are
			// ignored.
			if (JsonResult.getHttpCode(jsonObject) != 200) {
				if (usercontext.equals(TAG + 73) || usercontext.equals(TAG + 5015)
						|| usercontext.equals(TAG + 5016)) {
					onFailed(jsonObject);
				}
				return;
			}
			// item is the Picture passed to doUploadPic, so the returned address lands on that
			// picture; uploadNext then starts the next upload or submits.
			if (usercontext.equals(TAG + 73)) {
				((Picture) item).url = jsonObject.optString("content");
				uploadNext();
			} else if (usercontext.equals(TAG + 5015)) {
				stopProgressDialog();
				// 小组页重新加载话题
				HanderMessage.instance().sendMessage(HanderMessage.EDITTOPIC_ADD_GROUP, mGroupId);
				setResult(RESULT_OK);
				finish();
			} else if (usercontext.equals(TAG + 5016)) {
				stopProgressDialog();
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext == null)
				return;
			String usercontext = (String) userContext;
			if (usercontext.equals(TAG + 73) || usercontext.equals(TAG + 5015)
					|| usercontext.equals(TAG + 5016)) {
				// Transport errors on an upload or a submit end the same way as a non-200 reply.
				onFailed((JSONObject) error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_publish);
		// When an extra is missing the screen falls back to publish mode with ids of -1.
		mType = getIntent().getIntExtra(mParaType, TYPE_PUBLISH);
		mGroupId = getIntent().getIntExtra(mGroupID, -1);
		mTopicId = getIntent().getIntExtra(mTopicID, -1);

		mEtTitle = (EditText) findViewById(R.id.et_topic_title);
		mEtContent = (EditText) findViewById(R.id.et_topic_content);
		mPicturePanel = (LinearLayout) findViewById(R.id.layout_pictures);
		findViewById(R.id.btn_add_picture).setOnClickListener(this);
		findViewById(R.id.btn_face).setOnClickListener(this);
		mEtContent.setOnClickListener(this);
		mGvEmoji = (GridView) findViewById(R.id.gv_emoji);
		// FacePanel connects the emoji grid to mEtContent as its target.
		FacePanel.initGrid(mGvEmoji, mEtContent);
		initTitle();

		if (mType == TYPE_EDIT) {
			mEtTitle.setText(getIntent().getStringExtra(mTopicTitle));
			// 正文里的图片单独列出，文字放回输入框
			List<String> urls = new ArrayList<String>();
			// getImageList fills urls with the image addresses and returns the remaining text; if
			// no text remains the box stays empty while the pictures still appear.
			String text = Common.getImageList(urls, getIntent().getStringExtra(mTopicContent));
			if (!StringUtil.isNull(text)) {
				SpannableStringBuilder builder = new SpannableStringBuilder(Common.replacePBr(text));
				FaceDate.replaceFace(builder, this);
				mEtContent.setText(builder);
			}
			for (String url : urls) {
				Picture picture = new Picture();
				picture.url = url;
				mPictures.add(picture);
			}
			// Existing pictures are shown at once and are never uploaded again, because their url
			// is already set.
			showPictures();
		}
	}

	private void initTitle() {
		// The calls below need getBaseTitle to return a ViewTitle.
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		if (mType == TYPE_EDIT) {
			// Edit mode labels the screen and the right button for saving, publish mode for
			// publishing; both send the click to onClick.
			viewTitle.setBaseTitleText(R.string.title_topic_edit)
					.setBaseTitleRightBtnText(R.string.btn_save, this);
		} else {
			viewTitle.setBaseTitleText(R.string.title_topic_publish)
					.setBaseTitleRightBtnText(R.string.btn_publish, this);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still open for a pending request and detaches callbackListener from
		// the shared engine.
		stopProgressDialog();
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		super.onDestroy();
	}

	/**
	 * 图片缩略图，点击移除
	 */
	private void showPictures() {
		// The whole strip is rebuilt from mPictures on each change, so the thumbnails always
		// follow the list order.
		mPicturePanel.removeAllViews();
		// Thumbnails are 64dp squares with 4dp gaps, converted to pixels for the current screen
		// density.
		int size = DisplayUtil.dip2px(this, 64);
		for (final Picture picture : mPictures) {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = DisplayUtil.dip2px(this, 4);
			mPicturePanel.addView(iv, lp);
			if (picture.localPath != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 4 decodes a quarter of each side, so a 4000x3000 photo becomes
				// 1000x750, which keeps memory small for a thumbnail.
				options.inSampleSize = 4;
				iv.setImageBitmap(BitmapFactory.decodeFile(picture.localPath, options));
			} else {
				// A remote picture shows the placeholder until the loader fills the view.
				iv.setImageResource(R.drawable.default_bg);
				AsyncImageBufferLoader.getInstance().displayImage(iv, picture.url, 0);
			}
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picture does not override equals, so the list removes this exact object; a
					// removed picture is neither uploaded nor put into the content.
					mPictures.remove(picture);
					showPictures();
				}
			});
		}
	}

	/**
	 * 依次上传还没有地址的图片，全部上传后提交话题
	 */
	private void uploadNext() {
		// Each call scans from the start and uploads only the first picture without a url, so
		// uploads run one after another. With three local pictures there are three uploads, and
		// the fourth call finds none and submits. After a failure, a later press resumes with the
		// pictures that still lack one.
		for (Picture picture : mPictures) {
			if (picture.url == null) {
				BeanHttpRequest params = new BeanHttpRequest();
				// The upload carries the local file path and the set name "topicimg", plus the
				// app's common parameters.
				params.put("file", picture.localPath);
				params.put("setName", "topicimg");
				((MyApp) getApplication()).addCommonParameters(params);
				HttpDataEngine.getInstance().doUploadPic(TAG + 73, callbackListener,
						params, 73, picture);
				return;
			}
		}
		submit();
	}

	private void submit() {
		// The content is the trimmed text followed by one img tag per picture in list order: text
		// "Hi" with pictures a and b gives Hi<img src="a"/><img src="b"/>.
		StringBuilder content = new StringBuilder(mEtContent.getText().toString().trim());
		for (Picture picture : mPictures) {
			content.append("<img src=\"").append(picture.url).append("\"/>");
		}
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("title", mEtTitle.getText().toString().trim());
		params.put("content", content.toString());
		// Edit mode sends topicID with 5016, otherwise groupID with 5015; the tag of the reply
		// picks the branch in callbackListener.
		if (mType == TYPE_EDIT) {
			params.put("topicID", String.valueOf(mTopicId));
			((MyApp) getApplication()).addCommonParameters(params);
			HttpDataEngine.getInstance().doRequest(mContext, TAG + 5016,
					callbackListener, params, 5016);
		} else {
			params.put("groupID", String.valueOf(mGroupId));
			((MyApp) getApplication()).addCommonParameters(params);
			HttpDataEngine.getInstance().doRequest(mContext, TAG + 5015,
					callbackListener, params, 5015);
		}
	}

	private void onFailed(JSONObject error) {
		stopProgressDialog();
		// Any exception thrown while building the toast from the error is dropped, so the only
		// certain effect is that the dialog closes.
		try {
			getToast(JsonResult.getHttpMsg(error), JsonResult.getHttpCode(error), 2).show();
		} catch (Exception e) {
		}
	}

	private void startProgressDialog() {
		// The dialog is built on first use and cannot be cancelled by the user while a request
		// runs; stopProgressDialog nulls it, so the next start builds a new one.
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.label_publishing));
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			// The checks run in order: a non-empty title, a title no longer than
			// BeanValue.club_topic_title_max_num, then either text or at least one picture. The
			// first check that fails shows a toast and stops.
			String title = mEtTitle.getText().toString().trim();
			String content = mEtContent.getText().toString().trim();
			if (StringUtil.isNull(title)) {
				getToast(getString(R.string.info_topic_title_null), 3).show();
				return;
			}
			if (title.length() > BeanValue.club_topic_title_max_num) {
				getToast(getString(R.string.info_topic_title_limit,
						BeanValue.club_topic_title_max_num), 3).show();
				return;
			}
			if (StringUtil.isNull(content) && mPictures.isEmpty()) {
				getToast(getString(R.string.not_allow_null), 3).show();
				return;
			}
			hideSoftInput();
			startProgressDialog();
			// Starts the upload chain; with no local pictures it submits straight away.
			uploadNext();
			break;
		case R.id.btn_add_picture:
			Intent pick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
			break;
		case R.id.btn_face:
			// Toggles the emoji grid and hides the keyboard when the grid opens.
			if (mGvEmoji.getVisibility() == View.VISIBLE) {
				mGvEmoji.setVisibility(View.GONE);
			} else {
				hideSoftInput();
				mGvEmoji.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.et_topic_content:
			// Tapping the text box closes the emoji grid.
			mGvEmoji.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			Uri uri = data.getData();
			// The picked content URI is turned into a file path, which both the upload and the
			// thumbnail decoding take.
			String path = ImageUtil.getPathWithUri(uri, this);
			if (StringUtil.isNull(path)) {
				getToast(getString(R.string.info_image_not_found), 2).show();
				return;
			}
			Picture picture = new Picture();
			picture.localPath = path;
			mPictures.add(picture);
			showPictures();
		}
	}
}
