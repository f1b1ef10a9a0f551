/*
 * Lets the user pick a sex and save it to the server. onCreate reads the current value from the
 * intent and marks the matching option. Taps on the two rows move the mark and set mSex, and the
 * title's save button sends mSex through HttpDataEngine as command 6047. The shared callback only
 * handles replies with this screen's tag: on HTTP 200 it updates the app's current user and closes
 * the screen, and on error it shows a toast; onDestroy unregisters it.
 */
package com.eltetec.ui.more;

import android.os.Bundle;
import android.view.View;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;

import org.json.JSONObject;

public class ActivityMoreChangeSex extends ActivityProgressBase implements View.OnClickListener
{
	/**
	 * Intent extra key under which callers pass the current sex as text.
	 */
	public static String SEX_TYPE="msexType";
	String mSexStr="";
	// 2 = male, 1 = female
	int mSex=0;
	// value sent with the last save request
	int mSentSex=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sex);
		mSexStr=getIntent().getStringExtra(SEX_TYPE);
		// The extra must be present, since equals is called on it; the fixed label maps to 2 and
		// any other string maps to 1.
		mSex=mSexStr.equals("男")?2:1;
		initTitle();
		init();
	}

	private void init()
	{
		// Shows the tick only on the option that matches mSex; the row listeners below are
		// registered either way.
		if(mSex==1)
		{
			findViewById(R.id.famale_selected).setVisibility(View.VISIBLE);
			findViewById(R.id.male_selected).setVisibility(View.INVISIBLE);
		}
		else if(mSex==2)
		{
			findViewById(R.id.famale_selected).setVisibility(View.INVISIBLE);
			findViewById(R.id.male_selected).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.layout_male).setOnClickListener(this);
		findViewById(R.id.layout_famale).setOnClickListener(this);
	}

	private void initTitle()
	{
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle)
		{
			viewTitle = (ViewTitle) getBaseTitle();
		}
		// The save button uses this activity's click handler, so its id reaches onClick as
		// title_right_text.
		viewTitle.setBaseTitleText(R.string.title_change_sex).setBaseTitleRightBtn(View.VISIBLE)
				.setBaseTitleRightBtnText(R.string.btn_save, this);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.layout_male:
			findViewById(R.id.famale_selected).setVisibility(View.INVISIBLE);
			findViewById(R.id.male_selected).setVisibility(View.VISIBLE);
			mSex=2;
			break;
		case R.id.layout_famale:
			findViewById(R.id.famale_selected).setVisibility(View.VISIBLE);
			findViewById(R.id.male_selected).setVisibility(View.INVISIBLE);
			mSex=1;
			break;
		case R.id.title_right_text:
			int type=2;
			String typeName="sex";
			// Snapshot of the choice, so taps made while the request is in flight don't change
			// what onSuccess stores.
			mSentSex=mSex;
			doUpdateUserInfo(type,typeName,String.valueOf(mSentSex));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	private void doUpdateUserInfo(int type, String typeName, String content)
	{
		// For a female choice the body holds type=2 and sex=1, plus the app's common parameters.
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("type", type);
		params.put(typeName, content);
		((MyApp) getApplication()).addCommonParameters(params);
		// request tag is TAG followed by the command id
		HttpDataEngine.getInstance().doRequest(this, TAG + 6047, callbackListener, params, 6047);
	}
	
	private PtlCallBack callbackListener = new PtlCallBack()
	{
		@Override
		public void onSuccess(int transID, Object message, Object usercontext, Object item)
		{
			if (usercontext == null)
				return;
			String usercontext_str = (String) usercontext;
			JSONObject jsonObject = (JSONObject) message;
			// Replies with other tags are ignored, and a code other than 200 leaves the screen
			// open with no message.
			if (null != message && usercontext_str.equals(TAG + 6047))
			{
				try
				{
					if (JsonResult.getHttpCode(jsonObject) == 200)
					{
						// mSentSex holds the value that was sent with the save request.
						MyApp.getInstance().getThisUser().setSex(mSentSex);
						ActivityMoreChangeSex.this.finish();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object usercontext, Object item)
		{
			if (usercontext == null)
				return;
			String usercontext_str = (String) usercontext;
			if (usercontext_str.equals(TAG + 6047))
			{
				JSONObject jsonObject = (JSONObject) error;
				// The toast text and code both come from the error JSON.
				getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
			}
		}
	};
}
