/*
 * Shows a scrolling number picker filled with the values 0 to 24 and prints the chosen text to
 * standard output when scrolling stops. A UsersItem passed in the starting intent is read in
 * onCreate. Analytics page timing runs from onResume to onPause.
 */
package com.eltetec;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.scrollernumberpicker.ScrollerNumberPicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AgeActivity extends BaseActivity implements View.OnClickListener{
	
	private Context mContext = this;
	private final String TAG = "AgeActivity";
	private LinearLayout nicknameLl;
	private LinearLayout sexLl;
	private LinearLayout ageLl;
	private LinearLayout cityLl;
	private LinearLayout workunitsLl;
	private LinearLayout phoneLl;
	
	private TextView nickname;
	private TextView sex;
	private TextView age;
	private TextView workunits;
	private TextView phone;
	private TextView city;
	
	private UsersItem mUsersItem;
	private ScrollerNumberPicker picker;
	
	private ArrayList<String> strings= null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age);
		// Read before initData; this is null when the intent carries no UsersItem extra.
		mUsersItem=(UsersItem) getIntent().getSerializableExtra("UsersItem");
		initData();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}
	private void initData()
	{
		picker = (ScrollerNumberPicker) findViewById(R.id.province);

        strings = new ArrayList<String>();
        // The entries are the decimal strings "0" to "24", 25 in all, so each entry's list index
        // equals its value.
        for (int i = 0; i < 25; i++)
        {
            strings.add(i + "");
        }

        picker.setData(strings);
        // 8 is handed to the picker as its default; since index and value coincide, either reading
        // points at the entry "8".
        picker.setDefault(8);
        picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {

                // Reads the picker's own current selection rather than the text argument passed to
                // this callback.
                System.out.println("你选中的是" + picker.getSelectedText());
            }
        });
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;
		}
	}

}
