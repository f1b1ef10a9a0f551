/*
 * Shows the installed version and, when the screen opens, asks the server for the latest version.
 * If the reply's version compares higher, a marker icon appears and the download address is kept.
 * Tapping the version row opens either an update prompt or a latest-version notice. Confirming the
 * prompt downloads the package on a background thread into external storage, and the result is
 * passed back to the UI thread through a Handler. Before the system installer is started, the
 * package's name and signatures are checked against this app's own, and the shared callback
 * listener is detached in onDestroy.
 */
package com.eltetec.ui.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.CustomAlertDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ActivityMoreAbout extends ActivityProgressBase implements
		View.OnClickListener {
	
	/**
	 * Update prompt built by alert(JSONObject); its OK button routes back to onClick, which
	 * dismisses it.
	 */
	CustomAlertDialog alertDialog = null;
	private ProgressDialog pBar;
	/**
	 * Set only in onSuccess when the server version is newer, so it stays null until such a reply
	 * arrives.
	 */
	private String downUrl = null;
	/**
	 * File name under external storage that downAppFile writes and installNewApk reads back, so
	 * both must use the same name; each download overwrites the previous file.
	 */
	private String appName = "eltetec_temp.apk";
	/**
	 * Created during construction on the UI thread, so runnables posted from the download thread
	 * run there, where dialogs and toasts may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * The content object of the last version reply; while it is null, onClick shows the
	 * latest-version notice.
	 */
	private JSONObject content = null;
	private ImageView vison_new;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_about);
		initTitle();
		init();
		
		// 加载了更多界面,去服务器查询版本.
		checkVersion();
	}
	
	private void init() {
		TextView tv = (TextView) findViewById(R.id.version);
		tv.setText(((MyApp) getApplication()).getAppVersion());
		findViewById(R.id.layout_version).setOnClickListener(this);
		vison_new = (ImageView) findViewById(R.id.icon_vision_new);
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the shared listener from the engine before teardown.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		case R.id.layout_version:
			// Offers the update only when Common.compareVersion returns exactly 1 for the server
			// version against the installed one; any other result, or no reply yet, shows the
			// latest-version notice instead.
			if (content != null && !content.equals("null") && Common.compareVersion(content.optString("version"),((MyApp) getApplication()).getAppVersion()) == 1) {
				alert(content);
			}
			else{
				alert();
			}
			break;
		// setOkBtn in alert(JSONObject) routes the prompt's OK click here; the download starts
		// before the prompt closes.
		case R.id.btn_dialog_ok:
			showProgressBar();
			alertDialog.dismiss();
			break;
		}
	}
	
	protected void showProgressBar() {
		// A new ProgressDialog is built for each download; downAppFile shows it, and downFailed or
		// haveDownLoad cancel it.
		pBar = new ProgressDialog(ActivityMoreAbout.this);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍后...");
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		downAppFile(downUrl);
	}
	
	/**
	 * 显示更新dialog
	 * @param content
	 */
	private void alert(JSONObject content) {		
		alertDialog = new CustomAlertDialog(mContext);
		// Puts the reply's version into the label_new_version string resource.
		alertDialog.setMsgText(getString(R.string.label_new_version,content.opt("version")));
		alertDialog.setOkBtn(R.string.btn_ok, this);
		alertDialog.setCancelResId(R.string.btn_cancel_update);
		alertDialog.show();
	}
	
	/**
	 * 已经是最新版本
	 */
	private void alert() {
		 new AlertDialog.Builder(this).setTitle("版本更新").setMessage("当前已是最新版本").setPositiveButton("确定", null).show(); 
	}
	
	private void checkVersion() {
		BeanHttpRequest params = new BeanHttpRequest();
		// TAG + 74 comes back as userContext, so both callbacks can tell this reply apart from
		// others on the shared engine.
		params.put("sysType", "2");
		HttpDataEngine.getInstance().doRequest(this, TAG + 74, callbackListener, params, 74);
	}
	
	private void initTitle() {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_setting_about);
	}
	
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onError(int transID, Object response, Object userContext,
							Object requestContext) {
			// Replies for other requests are ignored; for this one the loading view closes and the
			// server's message and code are shown as a toast.
			if (userContext != null) {
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 74)) {
					dismissLoading();
					JSONObject obj = (JSONObject) response;
					getToast(JsonResult.getHttpMsg(obj),
							JsonResult.getHttpCode(obj), 2).show();
				}
			}
		}
	
		@Override
		public void onSuccess(int transID, Object response, Object userContext,
							  Object requestContext) {
			final String usercontext = (String) userContext;
			final JSONObject obj = (JSONObject) response;
			if (null == response) {
				return;
			}
			if (null == usercontext) {
				return;
			}
			if (usercontext.equals(TAG + 74)) {
				dismissLoading();
				try {
					// If the reply has no content object, the next line throws and the catch below
					// swallows it. An equal or older version leaves downUrl unset and the icon
					// hidden.
					content = obj.optJSONObject("content");
					String newVersion = content.optString("version");
					if (content != null && !content.equals("null") && Common.compareVersion(content.optString("version"),((MyApp) getApplication()).getAppVersion()) == 1) {
						downUrl = content.optString("downUrl");
						vison_new.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
    //下载更新文件代码
    protected void downAppFile(final String url) {
    	pBar.show();
		new Thread() {
			public void run() {
				// Network and file work run on a new thread, since Android does not allow network
				// access on the UI thread.
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					// A non-200 status is turned into an IOException, so it takes the same
					// downFailed path as a network error.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("status " + response.getStatusLine().getStatusCode());
					}
					HttpEntity entity = response.getEntity();
					Log.isLoggable("DownTag", (int) entity.getContentLength());

					is = entity.getContent();
					if (is == null) {
						throw new RuntimeException("isStream is null");
					}

					File file = new File(
							Environment.getExternalStorageDirectory(),
							appName);

					fileOutputStream = new FileOutputStream(file);

					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					byte[] buf = new byte[1024];
					int ch = -1;
					while ((ch = is.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, ch);
					}
					// Closing here flushes the file before success is announced; the finally block
					// closes both streams again quietly on every path.
					is.close();
					fileOutputStream.close();
					// down success
					haveDownLoad();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				} finally {
					ImageUtil.closeQuietly(is);
					ImageUtil.closeQuietly(fileOutputStream);
				}
			};
		}.start();
	}

	private void downFailed() {
		// Posted to the UI thread because this is called from the download thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				pBar.cancel();
				getToast("下载失败", 1).show();
			}
		});
	}

	protected void haveDownLoad() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				pBar.cancel();
				// Both buttons finish the activity; only the positive one starts installation
				// first.
				Dialog installDialog = new AlertDialog.Builder(
						ActivityMoreAbout.this).setTitle("下载完成")
						.setMessage("是否安装新的应用")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								installNewApk();
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create();
				installDialog.show();
			}
		});
	}
	//安装新的应用
	protected void installNewApk() {
		File apkFile = new File(Environment.getExternalStorageDirectory(), appName);
		// A package that fails the check is deleted, so a later install attempt cannot pick it up.
		if (!hasSameSignature(apkFile)) {
			apkFile.delete();
			getToast("安装包校验失败", 1).show();
			return;
		}
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and its signature array equals the installed one element by element in order.
	 * If the installed package can't be found, it returns false.
	 */
	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
