/*
 * Sends one form-encoded POST built from a parameter table and hands the outcome to listeners as a
 * JSONObject. onTransact looks up the URL for requestType, writes every table entry as a text form
 * field and calls sendRequest; the framework then calls one of the success or error callbacks. The
 * success callback that also receives the connection first stores the JSESSIONID cookie in the
 * shared PtlConstDef.cookie field, where other code can read it. Errors are turned into a
 * JSONObject with message and resultCode before notifyError is called.
 */
package com.eltetec.protocol;

import android.net.Uri;

import com.eltetec.engine.PtlProtocol;
import com.lbt.netEngine.framework.http.HttpEngine;
import com.lbt.netEngine.framework.http.HttpRequest;
import com.lbt.netEngine.framework.task.HttpTransaction;
import com.lbt.netEngine.framework.task.TransactionEngine;
import com.lbt.netEngine.pal.IHttp;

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
 * 关注事务
 *
 */
public class HotConcernTransaction extends HttpTransaction {

    /** 消息体结构定义 */
    private Hashtable<String, Object> mPara;
    /**网络请求标示*/
    private int requestType;

    /**
     * The table is kept by reference and only read when onTransact runs, so entries changed before
     * then are what gets sent.
     */
    public HotConcernTransaction(TransactionEngine transMgr,
                                    HttpEngine httpEngine,
                                    Hashtable<String, Object> para, int requestType) {
        super(transMgr, httpEngine, 1);
        this.mPara = para;
        this.requestType = requestType;
    }

    @Override
    public void onResponseSuccess(InputStream is, long len, IHttp http) {
    }

    @Override
    public void onResponseSuccess(JSONObject jsonObject) {
        this.notifyMessage(jsonObject);
    }

    @Override
    public void onResponseSuccess(JSONObject jsonObject, IHttp http) {
        // Takes the first cookie named JSESSIONID and stops; when there is none,
        // PtlConstDef.cookie keeps whatever value it already had.
        for (Cookie cookie : http.getCookies()) {
            if (cookie.getName().equals("JSESSIONID")) {
                PtlConstDef.cookie = cookie;
                break;
            }
        }
        this.notifyMessage(jsonObject);
    }

    @Override
    public void onResponseError(int errorCode, Object errorContentObj) {
        // Stays null when no body arrived and the code is neither 401 nor the connection-failure
        // code, so notifyError can receive null.
        JSONObject errorJsonObject = null;
        if (errorContentObj != null) {
            // The body is decoded with the platform default charset; when it is not valid JSON, a
            // replacement object with resultCode 400 is used instead.
            String errorContent = new String((byte[]) errorContentObj);
            try {
                errorJsonObject = new JSONObject(errorContent);
            } catch (JSONException e) {
                e.printStackTrace();
                errorJsonObject = new JSONObject();
                try {
                    errorJsonObject.put("message", "未知错误");
                    errorJsonObject.put("resultCode", HttpStatus.SC_BAD_REQUEST);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // This check and the next run after the body is parsed and replace it, so for a 401 the
        // server's own error body is discarded.
        if(HttpStatus.SC_UNAUTHORIZED == errorCode){
            errorJsonObject = new JSONObject();
            try {
                errorJsonObject.put("message", "连接超时");
                errorJsonObject.put("resultCode", HttpStatus.SC_UNAUTHORIZED);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 网络连接失败
        if (2097154 == errorCode) {
            errorJsonObject = new JSONObject();
            try {
                errorJsonObject.put("message", "网络连接失败");
                errorJsonObject.put("resultCode", HttpStatus.SC_INTERNAL_SERVER_ERROR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.notifyError(errorJsonObject);
    }
    

    @Override
    public void onTransactException(Exception e) {
    }

    /** 具体提交事务 */
    @Override
    public void onTransact() {
        Uri.Builder builder = PtlProtocol.getBaseBuilder(PtlConstDef
                .getUrlByKey(requestType));

        try {
            HttpRequest req = new HttpRequest(builder.build().toString(),
                    "POST");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Each value is turned into text with String.valueOf, so a null value is sent as
            // "null"; the order of the form fields follows the Hashtable's iteration order.
            Iterator<String> it = mPara.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = mPara.get(key);
                params.add(new BasicNameValuePair(key, String.valueOf(value)));
            }
            // Any exception here, such as an encoding failure, is only printed, and this method
            // passes it to neither onTransactException nor notifyError.
            req.setHttpEntity(new UrlEncodedFormEntity(params, "utf-8"));
            sendRequest(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
