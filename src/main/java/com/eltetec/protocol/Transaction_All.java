/*
 * Sends a general POST request to the address looked up from requestType, as a url-encoded form
 * or, for type 4, as multipart with an "icon" file. Most request types need the stored session
 * cookie PtlConstDef.cookie; if it is missing, a RELOGIN message goes to HanderMessage and nothing
 * is sent. A JSON success stores any JSESSIONID cookie back into that same static field and
 * forwards the object through notifyMessage. A "40001" error body bypasses notifyError and, via
 * the handler, shows a modal dialog whose OK button closes the tracked screens, blanks the saved
 * login and opens the login screen.
 */
package com.eltetec.protocol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.eltetec.R;
import com.eltetec.engine.PtlProtocol;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.register.ActivityRegLogin;
import com.eltetec.ui.view.CustomAlertDialog;
import com.lbt.netEngine.framework.http.HttpEngine;
import com.lbt.netEngine.framework.http.HttpRequest;
import com.lbt.netEngine.framework.task.HttpTransaction;
import com.lbt.netEngine.framework.task.TransactionEngine;
import com.lbt.netEngine.pal.IHttp;
import com.lbt.netEngine.util.multipart.FilePart;
import com.lbt.netEngine.util.multipart.MultipartEntity;
import com.lbt.netEngine.util.multipart.Part;
import com.lbt.netEngine.util.multipart.StringPart;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用请求，参数以表单方式提交（修改头像时以multipart方式提交）
 */
public class Transaction_All extends HttpTransaction {
    private final String tag = "Transaction_All";
    /**
     * Request parameters, stored by reference; Hashtable iteration order decides the order of the
     * fields or parts.
     */
    private Hashtable<String, Object> mPara;
    private int requestType;
    /**
     * Used to build the token-failure dialog and the login intent; when null, a "40001" error
     * shows nothing.
     */
    private Context mContext = null;

    /**
     * 
     * 功能描述：[context,2-3个参数]
     * 
     * @param context
     * @param transMgr
     * @param httpEngine
     * @param obj
     * @param type
     */
    public Transaction_All(Context context, TransactionEngine transMgr,
            HttpEngine httpEngine, Hashtable<String, Object> obj, int type) {
        super(transMgr, httpEngine, 1);
        mPara = obj;
        this.requestType = type;
        mContext = context;
    }

    @Override
    public void onResponseSuccess(JSONObject resObj) {
        Log.v(tag, "onResponseSuccess----resObj---" + resObj);
        notifyMessage(resObj);
    }

    @Override
    public void onResponseSuccess(JSONObject resObj, IHttp http) {
        Log.v(tag, "onResponseSuccess55----resObj---" + resObj);
        
        // Keeps the first JSESSIONID cookie so that later cookie-requiring requests reuse this
        // session; without one, the old cookie stays.
        final List<Cookie> cookies = http.getCookies();
        Iterator<Cookie> it = cookies.iterator();
        Cookie cookie;
        while (it.hasNext()) {
            cookie = it.next();
            if (cookie.getName().equals("JSESSIONID")) {
                PtlConstDef.cookie = cookie;
                break;
            }
        }
        notifyMessage(resObj);
    }

    /**
     * Checks run in order and later ones replace earlier results: the token check first, then
     * parsing the body, then the connection code, then 401. For example, errCode 401 with a JSON
     * body sends {message: 连接超时, resultCode: 401} and discards the body.
     */
    @Override
    public void onResponseError(int errCode, Object errVale) {
        JSONObject errorJsonObject = null;
        Log.v("Wdd", "error==" + errVale);
        if (errVale != null) {
            // 获取错误流，出现错误返回值，用try块检测获取值是否为json数据，与后台保持一致，否自己行封装新的问题
            String errorString = new String((byte[]) errVale);
            Log.v("Wdd", "errorString==" + errorString);
            // Token认证失败,需要重新登录
            if ("40001".equals(errorString)) {
                handle.sendEmptyMessage(0);
                // Returning here means the caller never receives an error callback for a token
                // failure; the dialog is the only response.
                return;
            }
            try {
                errorJsonObject = new JSONObject(errorString);
                Log.v("Wdd", "errorJsonObject==" + errorJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // 不是json数据比如404,如果还要有一些其他特殊情况的错误，完善封装方法
                errorJsonObject = new JSONObject();
                try {
                    errorJsonObject.put("message", "未知错误");
                    errorJsonObject.put("resultCode", HttpStatus.SC_BAD_REQUEST);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (2097154 == errCode) {
            // 网络连接错误
            errorJsonObject = new JSONObject();
            try {
                errorJsonObject.put("message", "网络连接失败");
                // Unlike TransactionUploadPic, a connection failure here reports resultCode 500.
                errorJsonObject.put("resultCode", HttpStatus.SC_INTERNAL_SERVER_ERROR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (HttpStatus.SC_UNAUTHORIZED == errCode) {
            errorJsonObject = new JSONObject();
            try {
                errorJsonObject.put("message", "连接超时");
                errorJsonObject.put("resultCode", HttpStatus.SC_UNAUTHORIZED);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        super.notifyError(errorJsonObject);
    }

    @Override
    public void onTransact() {
        Uri.Builder builder = PtlProtocol.getBaseBuilder(PtlConstDef
                .getUrlByKey(requestType));
        try {
            HttpRequest request = new HttpRequest(builder.build().toString(),
                    "POST");

            // 以下请求类型不带cookie，其余请求都需要带上cookie
            if (requestType != 2 &&
                    requestType != 1 &&
                    requestType != 3 &&
                    requestType != 5 &&
                    requestType != 9 &&
	          		requestType != 6019 &&
	          		requestType != 6023 &&
	          		requestType != 6040 &&
	          		requestType != 6043 &&
	          		requestType != 6049) {
                // Returns without calling notifyError, so the caller gets no callback; the RELOGIN
                // message is the only signal.
                if (PtlConstDef.cookie == null) {
                    // 没有cookie，通知上层处理
                    HanderMessage.instance().sendMessage(HanderMessage.RELOGIN, null);
                    return;
                }
                request.setCookie(PtlConstDef.cookie);
            }

            // Each value in this branch must be a String, because of the casts below; a non-String
            // value throws into the catch block and nothing is sent.
            if (requestType == 4) {
                Part[] parts = new Part[mPara.size()];
                int i = 0;
                for (Iterator<String> it = mPara.keySet().iterator(); it
                        .hasNext();) {
                    String key = it.next();
                    Object value = mPara.get(key);

                    if (requestType == 4
                            && key.equals("icon")) {
                        Part p = new FilePart("icon", new File((String) value));
                        parts[i] = p;
                    } else {
                        Part s = new StringPart(key, (String) value, "utf-8");
                        parts[i] = s;
                    }
                    i++;
                }
                MultipartEntity mpEntity = new MultipartEntity(parts);
                request.setHttpEntity(mpEntity);

            } else {
                // String.valueOf lets the form branch accept values of any type, sending their
                // text form.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // 1.普通参数
                for (Iterator<String> it = mPara.keySet().iterator(); it
                        .hasNext();) {
                    String key = it.next();
                    Object value = mPara.get(key);
                    params.add(new BasicNameValuePair(key, String.valueOf(value)));
                }
                // 2.注入
                request.setHttpEntity(new UrlEncodedFormEntity(params, "utf-8"));
            }
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject errorJsonObject = new JSONObject();
            try {
                errorJsonObject.put("message", "未知错误");
                errorJsonObject.put("resultCode", HttpStatus.SC_BAD_REQUEST);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            super.notifyError(errorJsonObject);
        }
    }

    @Override
    public void onTransactException(Exception e) {
        // Only prints a line; the caller is not notified.
        System.out.println("设备注入异常");
    }

    /**
     * Streamed bodies are ignored; results come only through the JSON callbacks.
     */
    @Override
    public void onResponseSuccess(InputStream inputStream, long contentLength,
            IHttp http) {
    }

    /**
     * Created when the transaction is constructed, so messages run on the looper of the
     * constructing thread, which lets the dialog be built there rather than on the thread that
     * delivers the error.
     */
    Handler handle = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                /** Token认证失败,需要重新登录 */
                case 0:
                    if (mContext != null) {
                        // The dialog is held in a static field shared across transactions, so
                        // repeated token failures reuse one visible dialog instead of stacking new
                        // ones.
                        if (MyApp.mCustomAlertDialog == null
                                || !MyApp.mCustomAlertDialog.isShowing()) {
                            MyApp.mCustomAlertDialog = new CustomAlertDialog(mContext);
                            MyApp.mCustomAlertDialog.setMsgText(R.string.token_failure_hint);
                            MyApp.mCustomAlertDialog.setOkBtn(R.string.btn_ok, null);
                            MyApp.mCustomAlertDialog.show();
                            // The listener replaces the button's own click handling after
                            // setOkBtn, so OK runs the logout sequence below.
                            MyApp.mCustomAlertDialog.okBtn.setOnClickListener(new TokenFailureListener());
                            MyApp.mCustomAlertDialog.cancelBtn.setVisibility(View.GONE);
                            // With no cancel button and no back-key dismissal, OK is the only way
                            // out, which forces the return to login.
                            MyApp.mCustomAlertDialog.setCancelable(false);
                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * 跳转至登录
     */
    class TokenFailureListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (MyApp.mCustomAlertDialog != null && MyApp.mCustomAlertDialog.isShowing()) {
                MyApp.mCustomAlertDialog.dismiss();
            }
            if (MyApp.mCustomAlertDialog != null) {
                MyApp.mCustomAlertDialog = null;
            }

            if (MyApp.mActivityMain != null) {
                MyApp.mActivityMain.finish();
            }
            if (MyApp.mActivityMoreProfile != null) {
                MyApp.mActivityMoreProfile.finish();
            }
            if (MyApp.mTabCareActivity != null) {
                MyApp.mTabCareActivity.finish();
            }
            if (MyApp.mTabFindActivity != null) {
                MyApp.mTabFindActivity.finish();
            }
            if (MyApp.mActivityMsgIndex != null) {
                MyApp.mActivityMsgIndex.finish();
            }
            // 清除保存的登录信息
            SharedPreferences sp = mContext.getSharedPreferences("accInfo", mContext.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("NAME", "");
            editor.putString("PSW", "");
            // commit writes synchronously, so the blanked credentials are stored before the login
            // screen starts.
            editor.commit();
            Intent intent = new Intent();
            intent.setClass(mContext, ActivityRegLogin.class);
            // SINGLE_TOP reuses the login activity if it is already on top instead of stacking a
            // second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }
    }
}
