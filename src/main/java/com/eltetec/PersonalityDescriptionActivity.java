/*
 * Lets the user edit a personal description limited to MAX_NUM units as measured by
 * StringUtil.getStrLength, and saves it through ProvinceAndCityListTask. onCreate reads the
 * "description" and "UsersItem" extras, and initData fills the edit box and the counter. The
 * TextWatcher keeps the counter and the length cap up to date while the user types. Tapping save
 * sends a new UsersItem whose only field set here is the intro. CityListListen then returns the
 * trimmed text with result code 1000008 on a 200 response.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.ProvinceAndCityListTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性描述
 */
public class PersonalityDescriptionActivity extends  BaseActivity  implements View.OnClickListener {

	private ImageView back;
	private TextView tvSave;

	private LinearLayout nicknameLl;
	private LinearLayout sexLl;
	private LinearLayout cityLl;
	private LinearLayout workunitsLl;
	private LinearLayout phoneLl;
	private LinearLayout ageLl;
	
	private EditText  descriptionEdit;

	private Context mContext = this;
	private final String TAG = "PersonalityDescriptionActivity";
	
	private TextView mTextChangeBig;
	
	/**
	 * Text from the "description" extra, used to prefill the editor. It may be null when the extra
	 * is absent.
	 */
	private String description;

	/**
	 * The limit is counted by StringUtil.getStrLength, both for the counter and for truncation,
	 * not by String.length.
	 */
	private int MAX_NUM = 50;
	
	private UsersItem mUsersItem;
	                         
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		description = (String) getIntent().getSerializableExtra("description");

		setContentView(R.layout.activity_personality_description);
		
		mUsersItem = (UsersItem)getIntent().getSerializableExtra("UsersItem");
		
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() 
	{
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		tvSave = (TextView) this.findViewById(R.id.tv_save);
		tvSave.setOnClickListener(this);
		
		// Darkens the save text while pressed and restores it on release or cancel. Returning
		// false lets the touch still reach onClick.
		tvSave.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				switch (event.getAction()) 
		        {
		            case MotionEvent.ACTION_DOWN:// 按下事件
		            	tvSave.setTextColor(mContext.getResources().getColor(R.color.grey_c27b00));
		            	break;
		            case MotionEvent.ACTION_UP:// 离起事件
		            	tvSave.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200));
		            	break;
		            case MotionEvent.ACTION_CANCEL:// 非正常事件
		            	tvSave.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200));
		            	break;
		            default:
		            	break;
				}
				return false;
			}
		});
		descriptionEdit = (EditText) this.findViewById(R.id.et_big_editbox_editarea);
		descriptionEdit.setText(description);
		// The watcher is attached after the initial setText, so prefilling the box does not
		// trigger truncation.
		descriptionEdit.addTextChangedListener(contentEtTextWatcher);
		mTextChangeBig = (TextView)findViewById(R.id.text_watch_change_big);
		// A null description shows "0/50". Otherwise the counter shows the measured length, and
		// the cursor is placed after the last character.
		if(description == null)
		{
			mTextChangeBig.setText(0 + "/" +MAX_NUM );
		}else{
			mTextChangeBig.setText(StringUtil.getStrLength(description) + "/" +MAX_NUM);
			descriptionEdit.setSelection(description.length());
		}
	}

	TextWatcher contentEtTextWatcher = new TextWatcher() 
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) 
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) 
		{
		}

		@Override
		public void afterTextChanged(Editable s) 
		{
            int temp =StringUtil.getStrLength(descriptionEdit.getText().toString());
			 
			// Over the limit, the text is replaced by the StringUtil.getContentSubStr result. That
			// setText calls this watcher again, and the nested call updates the counter if the
			// shortened text is within MAX_NUM. For example, a paste that reaches 53 is cut, and
			// the nested pass then shows the new count.
			if(temp > MAX_NUM)
			{
				descriptionEdit.setText(StringUtil.getContentSubStr(descriptionEdit.getText().toString(),MAX_NUM));
				// setText resets the cursor, so it is moved back to the end.
				descriptionEdit.setSelection(descriptionEdit.getText().toString().length());
			}
			else
			{
				mTextChangeBig.setText(temp + "/" + MAX_NUM);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		UsersItem usersItem = new UsersItem();
		switch (v.getId()) 
		{
			case R.id.back:
				finish();
				break;
			case R.id.tv_save:
				// The trimmed box content becomes the intro, so text made only of spaces is saved
				// as empty.
				usersItem.setIntro(descriptionEdit.getText().toString().trim());
				ProvinceAndCityListTask provinceAndCityListTask = new ProvinceAndCityListTask(this,usersItem,10);
				provinceAndCityListTask.setmCityListCallBack(new CityListListen());
				provinceAndCityListTask.execute("");
				break;
			default:
				break;
		}
	}
	
	/**
	 * Handles the save response. On 200 it returns to the caller; any other code shows the
	 * server's "message", and a null result does nothing.
	 */
	class CityListListen implements ProvinceAndCityListTask.CityListCallBack
    {
        @Override
        public void postUserMainExec(JSONObject result)
        {
            if(result!=null)
            {
                try
                {
                    int resultCode = result.getInt("resultCode");
                    
                    if(resultCode == 200)
                    {
                            Intent intent = new Intent();
                            // The box is read again when the response arrives, so the returned
                            // text is whatever the box holds at that moment, trimmed.
                            intent.putExtra("description",descriptionEdit.getText().toString().trim());
                            setResult(1000008, intent);
                            finish();
                    }
                    else
                    {
                        ToastUtils.getToast(PersonalityDescriptionActivity.this, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                } 
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
