/*
 * Collects a post's text, up to nine picked images and chosen labels, and sends it in two phases.
 * Each path in mPaths is uploaded in turn, and the returned address is appended to mUrls at the
 * same index. When the two lists are the same size, one publish request carries the trimmed text,
 * the comma-joined addresses and label IDs, and the formatted coordinates. A single callback
 * serves both phases and tells them apart by the user-context string, TAG plus the request type.
 * Any failure dismisses the dialog and empties mUrls, so the next publish tap uploads every image
 * again.
 */
package com.eltetec.ui.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.LabelLibItem;
import com.eltetec.constants.TypeConstant;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.global.ActivityGlobalUserLabel;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.comm.StringUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 发表“我说”（晒晒）：文字、最多9张图片、标签和当前位置。
 * Extra mParaType (0 = say, from ViewPostBar). Pictures are uploaded one by one with 73, then the
 * post is sent with 50 (addWinSignAndroid). Labels are picked in ActivityGlobalUserLabel
 * (CALL_POST, result "labels"). After publishing HanderMessage 52 (DONGTAI_REFRESH_FABU) makes
 * the feed reload. SeekHelpActivity publishes a help request through the same screen.
 */
public class ActivitySquareSignPost extends ActivityProgressBase implements
		View.OnClickListener {

	/**
	 * Intent extra key that onCreate reads into mType; when the extra is absent, TYPE_SAY is used.
	 */
	public static String mParaType = "mParaType";

	public static final int TYPE_SAY = 0;

	/**
	 * 一条动态最多9张图片（动态列表有9个图片位）
	 */
	public static final int MAX_PICTURES = 9;

	/**
	 * Request codes that let onActivityResult tell the image picker's result from the label
	 * screen's.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	private static final int REQUEST_LABEL = 2;

	protected int mType = TYPE_SAY;

	protected EditText mEtContent;
	private LinearLayout mPicturePanel;
	private TextView mTvLabels;
	private ViewTitle viewTitle = null;
	private MyProgressDialog progressDialog = null;

	private ArrayList<LabelLibItem> mLabels = new ArrayList<LabelLibItem>();

	/**
	 * 本地图片路径，上传后的地址按相同下标存放
	 */
	private List<String> mPaths = new ArrayList<String>();
	/**
	 * Grows by one per successful upload, and its size is the index of the next path to send, so
	 * it must be emptied before a fresh publish.
	 */
	private List<String> mUrls = new ArrayList<String>();

	/**
	 * Shared by the image uploads and the publish request; both its methods act only on those two
	 * user-context tags.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			// A response without a tag or body cannot be matched to a phase, so it is dropped.
			if (userContext == null || message == null)
				return;
			String usercontext = (String) userContext;
			// Only this screen's upload tag (TAG + 73) or publish tag passes; any other tag
			// reaching this listener is ignored.
			if (!usercontext.equals(TAG + 73) && !usercontext.equals(TAG + getRequestType())) {
				return;
			}
			JSONObject jsonObject = (JSONObject) message;
			// A body whose code is not 200 is handled as a failure even though the transport
			// succeeded.
			if (JsonResult.getHttpCode(jsonObject) != 200) {
				onFailed(jsonObject);
				return;
			}
			// For an upload, the "content" field is kept as the image address and the chain moves
			// on. With three paths, the third success makes mUrls size 3, and uploadNext then
			// publishes.
			if (usercontext.equals(TAG + 73)) {
				mUrls.add(jsonObject.optString("content"));
				uploadNext();
			} else {
				stopProgressDialog();
				onPublished();
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext == null)
				return;
			String usercontext = (String) userContext;
			// Errors use the same tag filter as successes, so failures of unrelated requests do
			// not reset this screen.
			if (usercontext.equals(TAG + 73) || usercontext.equals(TAG + getRequestType())) {
				onFailed((JSONObject) error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_sign_post);
		// Extra values other than TYPE_SAY are stored as given.
		mType = getIntent().getIntExtra(mParaType, TYPE_SAY);
		mEtContent = (EditText) findViewById(R.id.et_post_content);
		mPicturePanel = (LinearLayout) findViewById(R.id.layout_pictures);
		mTvLabels = (TextView) findViewById(R.id.tv_labels);
		findViewById(R.id.btn_add_picture).setOnClickListener(this);
		findViewById(R.id.layout_labels).setOnClickListener(this);
		showLabels();

		TextView location = (TextView) findViewById(R.id.tv_location);
		String localName = MyApp.getInstance().getLocalName();
		location.setText(StringUtil.isNull(localName) ? getString(R.string.label_no_location)
				: localName);

		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(getTitleRes())
				.setBaseTitleRightBtnText(R.string.btn_publish, this);
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		// Unregisters the listener so that responses arriving after the screen closes are not
		// handled by it.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		super.onDestroy();
	}

	/* --------------- SeekHelpActivity overrides these --------------- */

	protected int getTitleRes() {
		return R.string.title_sign_post;
	}

	/**
	 * 发表请求的类型：50 晒晒
	 */
	protected int getRequestType() {
		// This value is both the type passed to the engine and the suffix of the callback tag, so
		// overriding it changes both together.
		return 50;
	}

	/**
	 * 加入本类型特有的参数
	 */
	protected void putPostParams(BeanHttpRequest params) {
	}

	/**
	 * 发表成功：动态列表清除标签筛选并刷新
	 */
	protected void onPublished() {
		// Tells the feed to reload before the screen closes with RESULT_OK.
		HanderMessage.instance().sendMessage(HanderMessage.DONGTAI_REFRESH_FABU, null);
		setResult(RESULT_OK);
		finish();
	}

	/* ---------------------------------------------------------------- */

	private void showPictures() {
		// The thumbnail row is rebuilt from mPaths on every change, so adding and removing both
		// come through here.
		mPicturePanel.removeAllViews();
		int size = DisplayUtil.dip2px(this, 64);
		for (final String path : mPaths) {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, one sixteenth of the pixels, which is
			// enough for a 64dp thumbnail.
			options.inSampleSize = 4;
			iv.setImageBitmap(BitmapFactory.decodeFile(path, options));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = DisplayUtil.dip2px(this, 4);
			mPicturePanel.addView(iv, lp);
			// 点击移除这张图片
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the first path equal to this one; if the same image was picked
					// twice, one copy stays.
					mPaths.remove(path);
					showPictures();
				}
			});
		}
		// The add button hides once nine pictures are held and shows again after one is removed.
		findViewById(R.id.btn_add_picture).setVisibility(
				mPaths.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
	}

	private void showLabels() {
		StringBuilder names = new StringBuilder();
		for (LabelLibItem label : mLabels) {
			if (names.length() > 0) {
				names.append(" ");
			}
			names.append(label.getLabelName());
		}
		// Shows names separated by spaces, or the hint text when no label is chosen.
		mTvLabels.setText(names.length() > 0 ? names.toString() : getString(R.string.hint_choose_label));
	}

	/**
	 * 依次上传图片，全部完成后发表
	 */
	private void uploadNext() {
		// The next file is mPaths[mUrls.size()]: with paths [a, b] and urls [x], b is sent next.
		// With no pictures, publish runs at once.
		if (mUrls.size() < mPaths.size()) {
			BeanHttpRequest params = new BeanHttpRequest();
			params.put("file", mPaths.get(mUrls.size()));
			params.put("setName", "contentimg");
			((MyApp) getApplication()).addCommonParameters(params);
			HttpDataEngine.getInstance().doUploadPic(TAG + 73, callbackListener, params, 73);
			return;
		}
		publish();
	}

	private void publish() {
		StringBuilder labelIds = new StringBuilder();
		for (LabelLibItem label : mLabels) {
			if (labelIds.length() > 0) {
				labelIds.append(",");
			}
			labelIds.append(label.getLabelID());
		}
		StringBuilder imagePaths = new StringBuilder();
		for (String url : mUrls) {
			if (imagePaths.length() > 0) {
				imagePaths.append(",");
			}
			imagePaths.append(url);
		}
		// Locale.US forces a '.' decimal separator whatever the device locale, and six places turn
		// 116.4 into "116.400000".
		DecimalFormat format = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("content", mEtContent.getText().toString().trim());
		params.put("imagePaths", imagePaths.toString());
		params.put("labelIDs", labelIds.toString());
		params.put("longitude", format.format(MyApp.getInstance().getLongitude()));
		params.put("latitude", format.format(MyApp.getInstance().getLatitude()));
		// Subclass parameters are added before the common ones, after every field this class sets.
		putPostParams(params);
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext, TAG + getRequestType(),
				callbackListener, params, getRequestType());
	}

	private void onFailed(JSONObject error) {
		stopProgressDialog();
		// 失败后重新发表时从头上传
		mUrls.clear();
		try {
			// A failure to build or show the toast is swallowed, so the dialog is still dismissed
			// and mUrls still cleared.
			getToast(JsonResult.getHttpMsg(error), JsonResult.getHttpCode(error), 2).show();
		} catch (Exception e) {
		}
	}

	private void startProgressDialog() {
		// The dialog is created on first use; stopProgressDialog drops it, so each publish builds
		// a new one that cannot be cancelled.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			String content = mEtContent.getText().toString();
			// Content that is empty or only whitespace is rejected before any upload starts.
			if (StringUtil.isNull(content) || StringUtil.isNull(content.trim())) {
				getToast(getString(R.string.not_allow_null), 3).show();
				return;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
			}
			startProgressDialog();
			// Clearing here makes the upload chain start again from the first picture, even if an
			// earlier attempt left addresses behind.
			mUrls.clear();
			uploadNext();
			break;
		case R.id.btn_add_picture:
			Intent pick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
			break;
		case R.id.layout_labels:
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityGlobalUserLabel.class);
			intent.putExtra(TypeConstant.mParamCall, ActivityGlobalUserLabel.CALL_POST);
			intent.putExtra(TypeConstant.mParamType, TypeConstant.TYPE_WANT);
			// Hands the current selection to the label screen, whose result replaces mLabels
			// wholesale.
			intent.putExtra(TypeConstant.mParamlabel, (Serializable) mLabels);
			startActivityForResult(intent, REQUEST_LABEL);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data change nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// Paths that cannot be resolved give a toast and are not added.
		if (requestCode == REQUEST_PICK_IMAGE && data.getData() != null) {
			String path = ImageUtil.getPathWithUri(data.getData(), this);
			if (StringUtil.isNull(path)) {
				getToast(getString(R.string.info_image_not_found), 2).show();
				return;
			}
			// The nine-picture limit is checked again when the picker returns, and a pick beyond
			// it is ignored.
			if (mPaths.size() < MAX_PICTURES) {
				mPaths.add(path);
				showPictures();
			}
		} else if (requestCode == REQUEST_LABEL && data.getExtras() != null) {
			ArrayList<LabelLibItem> labels = data.getExtras().getParcelableArrayList("labels");
			// a new list: the result may hold the very list that was handed to the label screen
			mLabels = labels == null ? new ArrayList<LabelLibItem>() : new ArrayList<LabelLibItem>(labels);
			showLabels();
		}
	}
}
