/*
 * Sends one upload as a multipart POST to the address looked up from requestType, attaching the
 * shared session cookie held in PtlConstDef.cookie. onTransact builds and sends the request; the
 * engine then calls one of the response callbacks. A JSON success records any JSESSIONID cookie
 * back into PtlConstDef.cookie, so later requests reuse the session, and passes the object on
 * through notifyMessage. Error responses and failures while building the request reach notifyError
 * as a JSONObject that holds a message and a resultCode.
 */
package com.eltetec.protocol;

import android.net.Uri;
import android.util.Log;

import com.eltetec.engine.PtlProtocol;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件的请求，参数以multipart方式提交
 */
public class TransactionUploadPic extends HttpTransaction {
    /**
     * Upload parameters, stored by reference, so changes made to the caller's map before
     * onTransact runs change what is sent; Hashtable iteration order decides the order of the
     * parts.
     */
    private Hashtable<String, Object> mPara;
    /**
     * Key handed to PtlConstDef.getUrlByKey to choose the target address.
     */
    private int requestType;

    /**
     * 
     * 功能描述：[2-3个参数]
     * 
     * @param transMgr
     * @param httpEngine
     * @param obj
     * @param type
     */
    public TransactionUploadPic(TransactionEngine transMgr,
            HttpEngine httpEngine, Hashtable<String, Object> obj, int type) {
        super(transMgr, httpEngine, 1);
        mPara = obj;
        this.requestType = type;
    }

    /**
     * A streamed body is ignored here; results reach the caller only through the JSON callbacks.
     */
    @Override
    public void onResponseSuccess(final InputStream inputStream,
            long contentLength, IHttp http) {

    }

    /**
     * This variant has no IHttp, so the stored session cookie is left as it is.
     */
    @Override
    public void onResponseSuccess(JSONObject resObj) {
        notifyMessage(resObj);
    }

    @Override
    public void onResponseSuccess(JSONObject resObj, IHttp http) {
        // 保存会话cookie
        final List<Cookie> cookies = http.getCookies();
        // Only the first JSESSIONID cookie is kept; if the response has none, the previously
        // stored cookie stays in use.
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
     * Builds the object for notifyError: a JSON error body is passed on unchanged, anything else
     * becomes {message: 未知错误, resultCode: 400}; with a null errVale and any other errCode the
     * caller receives null.
     */
    @Override
    public void onResponseError(int errCode, Object errVale) {
        JSONObject errorJsonObject = null;
        if (errVale != null) {
            // 获取错误流，出现错误返回值，用try块检测获取值是否为json数据，与后台保持一致，否自己行封装新的问题
            String errorString = new String((byte[]) errVale);
            Log.v("wss", "errorString----" + errorString);
            try {
                errorJsonObject = new JSONObject(errorString);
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

        // This code replaces any parsed body, so the caller gets the connection-failure message
        // with resultCode 400 whatever the server returned.
        if (2097154 == errCode) {
            // 网络连接错误
            errorJsonObject = new JSONObject();
            try {
                errorJsonObject.put("message", "网络连接失败");
                errorJsonObject.put("resultCode", HttpStatus.SC_BAD_REQUEST);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.notifyError(errorJsonObject);
    }

    @Override
    public void onTransact() {
        // The request target depends only on requestType.
        Uri.Builder builder = PtlProtocol.getBaseBuilder(PtlConstDef
                .getUrlByKey(requestType));
        try {
            HttpRequest request = new HttpRequest(builder.build().toString(),
                    "POST");
            request.setCookie(PtlConstDef.cookie);

            // One part per map entry, so i ends at mPara.size(). Every value must be a String: the
            // "file" entry is read as a local file path and sent as a file part, the rest go as
            // UTF-8 text fields. A non-String value throws inside this try: nothing is sent and the
            // caller gets an error.
            Part[] parts = new Part[mPara.size()];
            int i = 0;
            for (Iterator<String> it = mPara.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                Object value = mPara.get(key);
                if (key.equals("file")) {
                    Part p = new FilePart("file", new File((String) value));
                    parts[i] = p;
                } else {
                    Part s = new StringPart(key, (String) value, "utf-8");
                    parts[i] = s;
                }
                i++;
            }
            MultipartEntity mpEntity = new MultipartEntity(parts);
            request.setHttpEntity(mpEntity);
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

    /**
     * Exceptions reported through this hook are dropped without notifying the caller.
     */
    @Override
    public void onTransactException(Exception e) {

    }
}
