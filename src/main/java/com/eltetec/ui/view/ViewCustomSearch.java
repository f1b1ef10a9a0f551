/*
 * Search bar whose children (a text field with completion, a delete icon and a cancel text) come
 * from the inflated layout and are wired up in onFinishInflate, so the other methods rely on
 * inflation having run. Typing shows or hides the delete icon, and the delete icon empties the
 * text. Focus changes fade the cancel text in or out. Cancel clears focus and hides the keyboard.
 * Releasing Enter passes the text field to the listener given through setOnClickListener(l,
 * context); that context is also used for the hint, the animations and the keyboard.
 */
package com.eltetec.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;

/**
 * 
 * custom view with "imagebutton AutoCompleteTextView imagebutton imagebutton" 
 *
 */
public class ViewCustomSearch extends LinearLayout implements View.OnClickListener{
	/**
	 * With a value of 1, the delete icon shows for any non-empty text.
	 */
	public static final int DEL_LENTH	 = 1;		// the min of the lenth of delete button can be clicked
	private LinearLayout mSearchLayout = null;	
	private AutoCompleteTextView mAutoCompleteTextView;
	private ImageView mImageViewDelete;
	private ImageView mImageViewGo;
	private Context mContext = null;
	private TextView mCancelTv;
	private OnClickListener mOnClickListener;
	public ViewCustomSearch(Context context) {
		super(context);
	}
	public ViewCustomSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * set up the listener and context
	 * @param l tip that which view to listen
	 * @param context
	 */
	public void setOnClickListener(OnClickListener l, Context context) {
		mOnClickListener = l;
		mContext = context;
	}
	 
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSearchLayout = (LinearLayout) findViewById(R.id.custom_search_input);
		mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.custom_search_text);
		// The watcher, key listener and focus listener are field objects, already built by the
		// time inflation finishes.
		mAutoCompleteTextView.addTextChangedListener(mTextWatcher);
		mAutoCompleteTextView.setOnKeyListener(mOnKeyListener);
		mAutoCompleteTextView.setOnFocusChangeListener(mOnFocusChangeListener);
		
		mImageViewDelete = (ImageView) findViewById(R.id.custom_search_delete);
		mImageViewDelete.setOnClickListener(this);
		mCancelTv = (TextView)findViewById(R.id.btn_cancel);
		mCancelTv.setOnClickListener(this);
	}
	
	public void setMainBackGround() {
		
	}
	
	/**
	 * set the search hint text
	 * @param textResId
	 */
	public void setSearchHint(int textResId) {
		if (null != mContext) {
			mAutoCompleteTextView.setHint(mContext.getString(textResId));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.custom_search_delete:
			// Setting empty text runs afterTextChanged, which hides the delete icon because the
			// length 0 is below DEL_LENTH.
			mAutoCompleteTextView.setText("");
			break;
		case R.id.btn_cancel:
			// Losing focus triggers the fade-out branch of the focus listener, which hides the
			// cancel text.
			mAutoCompleteTextView.clearFocus();
			if(mContext != null){
				hiddenKeyBoard(mContext);
			}
			break;
		default:
			break;
		}
	}
	
	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Animation anim = null;
			// On focus, the cancel text becomes visible as the fade-in starts. On losing focus it
			// is set GONE only when the fade-out ends, so the fade stays visible while it plays.
			if(hasFocus){
				anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mCancelTv.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
			} else {
				anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
							
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mCancelTv.setVisibility(View.GONE);
					}
				});
			}
			if(null != anim){
				mCancelTv.startAnimation(anim);
			}
			
		}
		
	};
	
	public void requestFocusOnView(Context context){
		mAutoCompleteTextView.requestFocus();
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard even where an implicit request would be ignored.
		imm.showSoftInput(mAutoCompleteTextView, InputMethodManager.SHOW_FORCED);
		
	}
	
	public void hiddenKeyBoard(Context context){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(),0);
	}
	
	/**
	 * clean the objects references
	 */
	public void clear() {
		mAutoCompleteTextView = null;
		mImageViewDelete = null;
		mImageViewGo = null;
		mTextWatcher = null;
		mAutoCompleteTextView = null;
	}
	
	 View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_UP gives one callback per Enter press instead of one for
				// each of down and up.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if (null != mOnClickListener) {
							mOnClickListener.onClick(mAutoCompleteTextView);
						}
						break;
	
					default:
						break;
					}
				}
				// Returning false lets the text field still handle the key itself.
				return false;
			}
		};
		
	/**
	 * Records whether the completion popup was open just before the latest edit.
	 */
	private boolean mOpenBefore = false;
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Edits made by choosing a completion leave the recorded popup state unchanged.
			if (!mAutoCompleteTextView.isPerformingCompletion()) {
				mOpenBefore = mAutoCompleteTextView.isPopupShowing();
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (DEL_LENTH <= s.length()) {
				mImageViewDelete.setVisibility(View.VISIBLE);
			} else {
				mImageViewDelete.setVisibility(View.GONE);
			}
			
			if (0 < s.length() && !mAutoCompleteTextView.isPerformingCompletion()) {
				if (mOpenBefore && !mAutoCompleteTextView.isPopupShowing()) {
					
				}
			} 
		}
	};
}
