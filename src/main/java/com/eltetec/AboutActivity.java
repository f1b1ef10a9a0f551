/*
 * Shows an about screen with the app's version label and handles three taps. Back closes the
 * screen, and the agreement row opens WebviewActivity on a fixed page. The check row starts a
 * VersionUpdateAT request while a progress dialog is shown. The JSON reply reaches
 * AppVersionUpdateCallBack, which stops the dialog and, depending on resultCode and forceUpdate,
 * either toasts that the app is current or opens a dialog whose confirm button starts
 * UpdateService with the download URL. Analytics page timing runs from onResume to onPause.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.service.UpdateService;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.VersionUpdateAT;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Held so the inner callback class and the anonymous click listeners can reach the activity as
	 * a Context; it is the activity itself.
	 */
	Context mContext = this;
	private final String TAG = "AboutActivity";
	private TextView mTextVersion;
	private LinearLayout mLinearCheckVersion;
	private LinearLayout userAgreeLl;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initData();
		Log.v(TAG, "onCreate--------------------------");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page start and resume are paired with the end and pause calls in onPause under the same
		// TAG, so each visit to the screen is timed.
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
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mTextVersion = (TextView) findViewById(R.id.activity_about_version);
		// getVersion joins the app name and the installed version name, or returns a not-found
		// string when the package lookup throws.
		mTextVersion.setText(getVersion());
		
		userAgreeLl = (LinearLayout)findViewById(R.id.user_agree);
		userAgreeLl.setOnClickListener(this);

		mLinearCheckVersion = (LinearLayout) findViewById(R.id.activity_about_check_version);
		mLinearCheckVersion.setOnClickListener(this);
	}

	@Override
	public void onClick(View paramView)
	{
		switch (paramView.getId())
		{
		case R.id.back:
			finish();
			break;

		case R.id.activity_about_check_version:
			Log.v(TAG, "getVersionName()===" + getVersionName());
			Log.v(TAG, "getVersionName()===3.0.0");
			// The dialog stays up until postVersionUpdate stops it, which is the only stop call in
			// this class.
			CustomProgressDialog.createDialog(mContext, "");
			VersionUpdateAT versionUpdate = new VersionUpdateAT(mContext, getVersionName());
			versionUpdate.setmVersionUpdateListener(new AppVersionUpdateCallBack());
			versionUpdate.execute("");
			
			break;
		case R.id.user_agree:
			Intent intentWebView = new Intent(this,WebviewActivity.class);
			intentWebView.putExtra("url", "http://wap.company.example/views/common/user_agree.html");
			intentWebView.putExtra("title", "用户许可协议");
			intentWebView.putExtra("isShare", 1);
			this.startActivity(intentWebView);
			break;
		}
	}
	class AppVersionUpdateCallBack implements VersionUpdateAT.VersionUpdateListener
	{

		@Override
		public void postVersionUpdate(JSONObject result)
		{
		    Log.v(TAG, "result" + result);

			// Stopped before any check, so the dialog is dismissed on a null reply and on a parse
			// failure too; a null reply shows nothing else.
			CustomProgressDialog.stopProgressDialog();

			if (result != null)
			{
				try
				{
					if (result.getString("resultCode").equals("200"))
					{
						// A 200 reply without forceUpdate means no update is offered. When
						// forceUpdate is present, downUrl and forceReason must also be present, or
						// getString throws and only the stack trace is printed.
						if (!result.has("forceUpdate"))
						{
							ToastUtils.getToast(mContext, "已经是最新版本了！", Toast.LENGTH_SHORT).show();
						}
						else
						{
							String strDownLoadUrl = result.getString("downUrl");
							String strUpdateReason = result.getString("forceReason");

							// A forceUpdate of 1 shows the single-button dialog and 2 shows the
							// confirm-or-cancel dialog; any other value, e.g. 0, falls through to
							// the up-to-date toast.
							if (result.getInt("forceUpdate") == 1)
							{
								forceUpdate(strUpdateReason, strDownLoadUrl);
							}
							else if (result.getInt("forceUpdate") == 2)
							{
								selectUpdate(strUpdateReason, strDownLoadUrl);
							}
							else
							{
								ToastUtils.getToast(mContext, "已经是最新版本了！", Toast.LENGTH_SHORT).show();
							}
						}

					}
					else
					{

						ToastUtils.getToast(mContext, "已经是最新版本了！", Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * The dialog offers only one button, and its click starts UpdateService with the download URL
	 * under the key url.
	 */
	private void forceUpdate(String updateTips, final String mDownloadUrl)
	{
		new AlertDialog(mContext).builder().setMsg(updateTips).setNegativeButton("确定", new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Log.v(TAG, "--------------------------146-------");
				Intent updateIntent = new Intent(mContext, UpdateService.class);
				updateIntent.putExtra("fromcls", SettingsActivity.class);
				updateIntent.putExtra("url", mDownloadUrl);
				mContext.startService(updateIntent);
			}
		}).show();
	}

	/**
	 * Unlike forceUpdate, this adds a cancel button with an empty handler, so declining starts
	 * nothing, and it colours the confirm button with the top-bar blue.
	 */
	private void selectUpdate(String updateTips, final String mDownloadUrl)
	{

		new AlertDialog(mContext).builder().setMsg(updateTips).setPositiveButton("确认", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.v(TAG, "--------------------------146-------");
				Intent updateIntent = new Intent(mContext, UpdateService.class);
				updateIntent.putExtra("fromcls", SettingsActivity.class);
				updateIntent.putExtra("url", mDownloadUrl);
				mContext.startService(updateIntent);
			}
		}).setNegativeButton("取消", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		}).setMsgTextColor(mContext).setPositiveBtnTextColor(mContext, mContext.getResources().getColor(R.color.topbar_title_0092ff)).show();
	}

	public String getVersion()
	{
		try
		{
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			String siVsersionName = pi.versionName;

			return (getString(R.string.app_name) + siVsersionName);
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return getString(R.string.can_not_find_version_name);
		}
	}
	public String getVersionName()
	{
		// This initial value is what the method returns when getPackageInfo throws.
		String siVsersionName="3.0.0";
		try
		{
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			siVsersionName = pi.versionName;

			return siVsersionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return siVsersionName;
		}
	}
}
