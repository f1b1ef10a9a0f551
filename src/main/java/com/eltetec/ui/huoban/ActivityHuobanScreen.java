/*
 * Filter screen for partners by sex, user type and distance. It preselects radio buttons from the
 * SEX, USERTYPE and RANGE extras. The confirm button reads the checked buttons back into values
 * and returns them to the caller with RESULT_OK. A "type" extra of 1 changes the label, hides the
 * role group and loads the adept list instead of the lib list.
 */
package com.eltetec.ui.huoban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.ViewCustomSearch;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.EnumConstDef;

public class ActivityHuobanScreen extends ActivityProgressBase implements
		View.OnClickListener {

	private ViewCustomSearch mViewCustomSearch = null;
	/**
	 * Starts at -1 and nothing here assigns it, so confirm always returns index_concern_me.
	 */
	private int mCall = -1;
	private int mType = -1;
	private int mSex = 0;
	private int mUserType = 0;
	private int mDistance = 0;
	private RadioGroup mSexGroup = null;
	private RadioGroup mUserTypeGroup = null;
	private RadioGroup mDistanceGroup = null;
	private RadioButton mRoleButton = null;
	private RadioButton mSexButton = null;
	private RadioButton mDistenceButton = null;

	/**
	 * Positions must match the child order of each RadioGroup: index i selects child i. For
	 * example, a USERTYPE equal to USERTYPE_DAREN checks the third role button.
	 */
	private int role[] = { EnumConstDef.USERTYPE.USERTYPE_ALL.getValue(),
			EnumConstDef.USERTYPE.USERTYPE_NORMAL.getValue(),
			EnumConstDef.USERTYPE.USERTYPE_DAREN.getValue(),
			EnumConstDef.USERTYPE.USERTYPE_EXPERT.getValue() };

	private int sexs[] = { EnumConstDef.SEXTYPE.SEX_ALL.getValue(),
			EnumConstDef.SEXTYPE.SEX_FEMALE.getValue(),
			EnumConstDef.SEXTYPE.SEX_MALE.getValue() };

	private int distences[] = { EnumConstDef.RANGETYPE.DISTANCE_ALL.getValue(),
			EnumConstDef.RANGETYPE.DISTANCE_1KM.getValue(),
			EnumConstDef.RANGETYPE.DISTANCE_3KM.getValue(),
			EnumConstDef.RANGETYPE.DISTANCE_5KM.getValue() };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoban_screen);
		mType = getIntent().getIntExtra("type", -1);
		// Missing extras default to 0. If 0 matches no entry in the arrays below, no button is
		// checked for that group.
		mSex = getIntent().getIntExtra("SEX", 0);
		mUserType = getIntent().getIntExtra("USERTYPE", 0);
		mDistance = getIntent().getIntExtra("RANGE", 0);
		initTitle();
		init();
	}

	private void refreshLabels() {
		// Runs on every resume, so the role group stays hidden and the list request repeats each
		// time the screen returns.
		if (mType == 1) {
			((TextView) findViewById(R.id.tv_label_title)).setText("找到更多我能帮助的伙伴");
			mUserTypeGroup.setVisibility(View.GONE);
			((MyApp) this.getApplication()).getUserAdeptList();
		} else {
			((MyApp) this.getApplication()).getUserLibList();
		}
	}

	protected void onResume() {
		super.onResume();
		refreshLabels();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void initTitle() {
		ViewTitle title = null;
		if (getBaseTitle() instanceof ViewTitle) {
			title = (ViewTitle) getBaseTitle();
		}
		title.setBaseTitleText(R.string.title_screen);

		title.setBaseTitleRightBtnText(R.string.btn_ok, this);
	}

	private AdapterView.OnItemClickListener onItemClickListener1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	private void init() {
		mSexGroup = (RadioGroup) findViewById(R.id.group_sex);
		mUserTypeGroup = (RadioGroup) findViewById(R.id.group_roles);
		mDistanceGroup = (RadioGroup) findViewById(R.id.group_location);

		// Each loop checks the button at the first matching position. Out-of-range children would
		// make getChildAt return null, so group sizes must cover the arrays.
		for (int i = 0; i < role.length; i++) {
			if (mUserType == role[i]) {
				mRoleButton = (RadioButton) mUserTypeGroup.getChildAt(i);
				mRoleButton.setChecked(true);
			}
		}

		for (int i = 0; i < sexs.length; i++) {
			if (mSex == sexs[i]) {
				mSexButton = (RadioButton) mSexGroup.getChildAt(i);
				mSexButton.setChecked(true);
			}
		}

		for (int i = 0; i < distences.length; i++) {
			if (mDistance == distences[i]) {
				mDistenceButton = (RadioButton) mDistanceGroup.getChildAt(i);
				mDistenceButton.setChecked(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Finishes without setResult, so the caller receives RESULT_CANCELED and its filters stay
		// unchanged.
		case R.id.title_left_text: {
			finish();
			break;
		}

		case R.id.title_right_text: {
			intent.setClass(this, ActivityHuobanIndex.class);

			// Must run before the extras are written, because it copies the checked buttons into
			// mSex, mUserType and mDistance.
			checkParams();
			if (mCall == 1) {
				intent.putExtra("type", ActivityHuobanIndex.index_my_concern);
			} else {
				intent.putExtra("type", ActivityHuobanIndex.index_concern_me);
			}

			intent.putExtra("SEX", mSex);
			intent.putExtra("USERTYPE", mUserType);
			intent.putExtra("RANGE", mDistance);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

		default: {
			break;
		}
		}
	}

	private int sex = -1;

	private void checkParams() {
		// When a group has nothing checked, getCheckedRadioButtonId returns -1, no branch matches,
		// and the field keeps the value from the incoming intent.
		if (mSexGroup.getCheckedRadioButtonId() == R.id.sex_0) {
			mSex = EnumConstDef.SEXTYPE.SEX_ALL.getValue();
		} else if (mSexGroup.getCheckedRadioButtonId() == R.id.sex_2) {
			// sex_2 maps to male and sex_1 to female, matching positions 2 and 1 of the sexs
			// array.
			mSex = EnumConstDef.SEXTYPE.SEX_MALE.getValue();
		} else if (mSexGroup.getCheckedRadioButtonId() == R.id.sex_1) {
			mSex = EnumConstDef.SEXTYPE.SEX_FEMALE.getValue();
		}

		if (mUserTypeGroup.getCheckedRadioButtonId() == R.id.role_all) {
			mUserType = EnumConstDef.USERTYPE.USERTYPE_ALL.getValue();
		} else if (mUserTypeGroup.getCheckedRadioButtonId() == R.id.role_daren) {
			mUserType = EnumConstDef.USERTYPE.USERTYPE_DAREN.getValue();
		} else if (mUserTypeGroup.getCheckedRadioButtonId() == R.id.role_expert) {
			mUserType = EnumConstDef.USERTYPE.USERTYPE_EXPERT.getValue();
		} else if (mUserTypeGroup.getCheckedRadioButtonId() == R.id.role_net) {
			mUserType = EnumConstDef.USERTYPE.USERTYPE_NORMAL.getValue();
		}

		if (mDistanceGroup.getCheckedRadioButtonId() == R.id.location_all) {
			mDistance = EnumConstDef.RANGETYPE.DISTANCE_ALL.getValue();
		} else if (mDistanceGroup.getCheckedRadioButtonId() == R.id.location_3km) {
			mDistance = EnumConstDef.RANGETYPE.DISTANCE_3KM.getValue();
		} else if (mDistanceGroup.getCheckedRadioButtonId() == R.id.location_1km) {
			mDistance = EnumConstDef.RANGETYPE.DISTANCE_1KM.getValue();
		} else if (mDistanceGroup.getCheckedRadioButtonId() == R.id.location_5km) {
			mDistance = EnumConstDef.RANGETYPE.DISTANCE_5KM.getValue();
		}
	}

}
