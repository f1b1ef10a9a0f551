/*
 * A title bar view that inflates its layout into itself and offers setters for the title, subtitle
 * and left and right buttons. Each public setter returns this, so calls can be chained. Clicks on
 * the left text finish the hosting Activity through onClick until a caller passes its own
 * listener. For that default action to work, the context must be an Activity, because onClick
 * casts it.
 */
package com.eltetec.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltetec.R;

public class ViewTitle extends FrameLayout implements View.OnClickListener {

	public ViewTitle(Context context) {
		this(context, null);
	}

	public ViewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The layout is inflated with a null parent, so the XML root's layout params are not
		// applied; addView then gives it FrameLayout's default params.
		View view = View.inflate(getContext(), R.layout.view_title_base, null);
		addView(view);
		// Installs the default back action; the left-side setters below replace this listener.
		findViewById(R.id.title_left_text).setOnClickListener(this);
	}

	/**
	 * 设置标题
	 */
	public ViewTitle setBaseTitleText(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
		return this;
	}

	/**
	 * The id is resolved through the context's resources, so an unknown id throws instead of
	 * showing empty text.
	 */
	public ViewTitle setBaseTitleText(int title_id) {
		return setBaseTitleText(getContext().getString(title_id));
	}

	/**
	 * 设置标题2
	 */
	public ViewTitle setBaseTitleSubText(String title) {
		((TextView) findViewById(R.id.sub_title)).setText(title);
		return this;
	}

	public ViewTitle setBaseTitleSubText(int title_id) {
		return setBaseTitleSubText(getContext().getString(title_id));
	}

	/**
	 * 设置标题按钮文字
	 */
	private void setsetBaseTitleBtnText(int id, String content) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(content);
	}

	/**
	 * Pass a View visibility constant such as View.VISIBLE or View.GONE; it applies to the left
	 * button container, not to the left text.
	 */
	public ViewTitle setBaseTitleLeftBtn(int i) {
		findViewById(R.id.title_left_btn).setVisibility(i);
		return this;
	}

	public ViewTitle setBaseTitleLeftBtnText(String tx, OnClickListener click) {
		setsetBaseTitleBtnText(R.id.title_left_text, tx);
		// Replaces the default finish-on-click listener; a null listener leaves the left text with
		// no handler.
		findViewById(R.id.title_left_text).setOnClickListener(click);
		return this;
	}

	/**
	 * 左侧
	 */
	public ViewTitle setBaseTitleLeftBtnTextAndBg(int id, int ImageId, OnClickListener click) {
		findViewById(R.id.title_left_text).setBackgroundResource(ImageId);
		setBaseTitleLeftBtnText(getContext().getString(id), click);
		return this;
	}

	/**
	 * 右侧
	 */
	public ViewTitle setBaseTitleRightBtnTextAndBg(int id, int ImageId, OnClickListener click) {
		findViewById(R.id.title_right_text).setBackgroundResource(ImageId);
		setBaseTitleRightBtnText(getContext().getString(id), click);
		return this;
	}

	public ViewTitle setBaseTitleRightBtn(int i) {
		findViewById(R.id.title_right_btn).setVisibility(i);
		return this;
	}

	public ViewTitle setBaseTitleRightBtnText(String tx, OnClickListener click) {
		setsetBaseTitleBtnText(R.id.title_right_text, tx);
		// Unlike the left-side setter, this also forces the right button visible.
		findViewById(R.id.title_right_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.title_right_text).setOnClickListener(click);
		return this;
	}

	public ViewTitle setBaseTitleRightBtnText(int tx_id, OnClickListener click) {
		return setBaseTitleRightBtnText(getContext().getString(tx_id), click);
	}

	@Override
	public void onClick(View v) {
		// Only the left text is handled here; clicks from any other view that uses this listener
		// are ignored.
		switch (v.getId()) {
		case R.id.title_left_text:
			((Activity) getContext()).finish();
			break;
		}

	}
}
