package com.eltetec.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.eltetec.R;
import com.eltetec.ui.more.ActivityMoreOtherProfile;

/**
 * Link span of comment and reply lines. The lines wrap their parts in anchors whose href is a
 * marker word: "username" and "owner" (the author; opens the author's profile), "colon" and
 * "date" (plain parts that only get their colour; a tap on them is left to the line's own
 * click listener). Any other href is a web address and opens in the browser.
 */
public class TextViewURLSpan extends ClickableSpan {

	private static final String MARK_USERNAME = "username";
	private static final String MARK_OWNER = "owner";
	private static final String MARK_DATE = "date";
	private static final String MARK_COLON = "colon";

	private String mClickString;
	private long mUserId;
	private Activity mActivity;

	/**
	 * @param clickString the anchor's href
	 * @param userId the author whose profile a name opens; -1 when the text has no author
	 */
	public TextViewURLSpan(String clickString, long userId, Activity activity) {
		this.mClickString = clickString;
		this.mUserId = userId;
		this.mActivity = activity;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (MARK_DATE.equals(mClickString)) {
			ds.setColor(mActivity.getResources().getColor(R.color.grey_text));
		} else if (!MARK_COLON.equals(mClickString)) {
			ds.setColor(mActivity.getResources().getColor(R.color.green_text));
		}
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		if (MARK_USERNAME.equals(mClickString) || MARK_OWNER.equals(mClickString)) {
			if (mUserId > 0) {
				Intent intent = new Intent(mActivity, ActivityMoreOtherProfile.class);
				intent.putExtra(ActivityMoreOtherProfile.mParamUserId, mUserId);
				mActivity.startActivity(intent);
			}
		} else if (mClickString != null && !MARK_DATE.equals(mClickString)
				&& !MARK_COLON.equals(mClickString)) {
			try {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mClickString)));
			} catch (ActivityNotFoundException e) {
				// No browser: the link stays inert.
			}
		}
	}
}
