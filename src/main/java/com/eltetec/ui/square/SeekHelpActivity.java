/*
 * Adds help-request features to the shared post editor: an anonymous checkbox, a hint and, in
 * ask-user mode, the target user's name. putPostParams sends the anonymity flag, and sends the
 * target's ID only in ask-user mode with a target present. onPublished sets the global publish
 * flag, then hands back to the base class.
 */
package com.eltetec.ui.square;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UsersExtendItem;
import com.eltetec.ui.MyApp;

/**
 * 发表求助。与“我说”相同的编辑页，可以匿名，发表请求为56 (addSeekHelp)。
 * Extras: mParaType (TYPE_SEEK_HELP 1 from ViewPostBar; TYPE_ASK_USER 4 from another user's
 * profile, with "otherUserInfo" = UsersExtendItem, the user asked for help, sent as toUserID).
 * After publishing MyApp.mBoolPublish is set, so that profile closes when shown again.
 */
public class SeekHelpActivity extends ActivitySquareSignPost {

	public static String mParaType = "mParaType";
	public static final String mParamOtherUserInfo = "otherUserInfo";

	public static final int TYPE_SEEK_HELP = 1;
	public static final int TYPE_ASK_USER = 4;

	private UsersExtendItem mOtherUser = null;
	private CheckBox mCbAnonymous;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra falls back to TYPE_SEEK_HELP, so only an explicit 4 turns on the
		// ask-user path.
		mType = getIntent().getIntExtra(mParaType, TYPE_SEEK_HELP);
		// This can be null even in ask-user mode; each use below checks for that, and the request
		// then goes out without toUserID.
		mOtherUser = (UsersExtendItem) getIntent().getSerializableExtra(mParamOtherUserInfo);
		mCbAnonymous = (CheckBox) findViewById(R.id.cb_anonymous);
		mCbAnonymous.setVisibility(View.VISIBLE);
		mEtContent.setHint(R.string.hint_seek_help);
		// 向某个用户求助时显示对方
		if (mType == TYPE_ASK_USER && mOtherUser != null) {
			TextView seekUser = (TextView) findViewById(R.id.tv_seek_user);
			seekUser.setText(getString(R.string.label_seek_help_to, mOtherUser.getNickName()));
			seekUser.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getTitleRes() {
		return R.string.title_seek_help;
	}

	@Override
	protected int getRequestType() {
		return 56;
	}

	@Override
	protected void putPostParams(BeanHttpRequest params) {
		// Read from the checkbox at publish time, so a change after the screen opens still counts.
		params.put("anony", mCbAnonymous.isChecked() ? "1" : "0");
		if (mType == TYPE_ASK_USER && mOtherUser != null) {
			params.put("toUserID", String.valueOf(mOtherUser.getUserID()));
		}
	}

	@Override
	protected void onPublished() {
		MyApp.mBoolPublish = true;
		super.onPublished();
	}
}
