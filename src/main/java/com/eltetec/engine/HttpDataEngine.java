/*
 * Single entry point for network requests, holding one TransactionEngine and one HttpEngine. Each
 * request method builds a transaction from the caller's parameters and request type. It then
 * registers the callback with the DispatchMessage singleton, makes that singleton the
 * transaction's listener, and starts the transaction through beginTransaction. Registered
 * callbacks share one list, so each result the dispatcher receives goes to every one of them. A
 * callback must use the transaction id or userContext to pick out its own results, and it stays
 * registered until removeCallBack or removeAllCallBack.
 */
package com.eltetec.engine;

import android.content.Context;

import com.eltetec.protocol.HotConcernTransaction;
import com.eltetec.protocol.TransactionUploadPic;
import com.eltetec.protocol.Transaction_All;
import com.lbt.netEngine.framework.http.HttpEngine;
import com.lbt.netEngine.framework.task.Transaction;
import com.lbt.netEngine.framework.task.TransactionEngine;

import java.util.Hashtable;

public class HttpDataEngine {
    private static HttpDataEngine mInstance = new HttpDataEngine();
    private TransactionEngine mTransactionEngine = new TransactionEngine();
    private HttpEngine mHttpEngine = new HttpEngine();

    public static HttpDataEngine getInstance() {
        return mInstance;
    }

    private HttpDataEngine() {
    }

    public HttpEngine getHttpEngine() {
        return mHttpEngine;
    }

    public TransactionEngine getTransactionEngine() {
        return mTransactionEngine;
    }

    /**
     * The transaction is started first and its id is read afterwards, so the value returned is the
     * one the transaction holds after beginTransaction.
     */
    public short beginTransaction(Transaction transaction) {
        mTransactionEngine.beginTransaction(transaction);
        return transaction.getId();
    }

    /**
     * Adding a callback that is already in the list does nothing, because PtlCallBack equality
     * compares its per-instance id.
     */
    public void addCallBack(PtlCallBack callBack) {
        DispatchMessage.Instance().addListener(callBack);
    }

    /**
     * This also clears the callback's handler, so it stops delivering anything already posted to
     * it.
     */
    public void removeCallBack(PtlCallBack callBack) {
        DispatchMessage.Instance().removeListener(callBack);
    }

    public int getCallBackSize() {
        return DispatchMessage.Instance().listenerCount();
    }

    public void removeAllCallBack() {
        DispatchMessage.Instance().removeAllListener();
    }

    /**
     * 请求服务器数据
     *
     * @param context          上下文对象
     * @param userContext      回调通知
     * @param callBack         回调处理
     * @param parameter        参数格式
     * @param requestType 协议号
     * @param item             item数据
     * @return 事务id
     */

    public short doRequest(Context context, Object userContext, PtlCallBack callBack, Hashtable<String, Object> parameter, int requestType, Object item) {
        // The callback is registered before the transaction begins, so it is already in the list
        // when a fast response arrives.
        Transaction_All rt = new Transaction_All(context, mTransactionEngine, mHttpEngine, parameter, requestType);
        DispatchMessage.Instance().addListener(callBack);
        rt.setListener(DispatchMessage.Instance());
        rt.SetUserContext(userContext);
        // Unlike the overload below, item is attached here and comes back with the result in
        // onSuccess or onError.
        rt.setItem(item);
        return beginTransaction(rt);
    }

    /**
     * 请求服务器数据
     *
     * @param context          上下文对象
     * @param userContext      回调通知
     * @param callBack         回调处理
     * @param parameter        参数格式
     * @param requestType 协议号
     * @return 事务id
     */
    public short doRequest(Context context, Object userContext, PtlCallBack callBack, Hashtable<String, Object> parameter, int requestType) {
        Transaction_All rt = new Transaction_All(context, mTransactionEngine, mHttpEngine, parameter, requestType);
        DispatchMessage.Instance().addListener(callBack);
        rt.setListener(DispatchMessage.Instance());
        rt.SetUserContext(userContext);
        return beginTransaction(rt);
    }

    /**
     * 请求服务器数据
     *
     * @param userContext      回调通知
     * @param callBack         回调处理
     * @param parameter        参数格式
     * @param requestType 协议号
     * @return 事务id
     */
    public short doHotConcernRequest(Object userContext, PtlCallBack callBack, Hashtable<String, Object> parameter, int requestType) {
        // HotConcernTransaction is built without a Context, unlike Transaction_All.
        HotConcernTransaction rt = new HotConcernTransaction(mTransactionEngine, mHttpEngine, parameter, requestType);
        DispatchMessage.Instance().addListener(callBack);
        rt.setListener(DispatchMessage.Instance());
        rt.SetUserContext(userContext);
        return beginTransaction(rt);
    }

    /**
     * 上传图片
     *
     * @param userContext      回调通知
     * @param callBack         回调处理
     * @param parameter        参数格式
     * @param requestType 协议号
     * @param item             item数据
     * @return 事务id
     */
    public synchronized short doUploadPic(Object userContext, PtlCallBack callBack, Hashtable<String, Object> parameter, int requestType, Object item) {
        // This method is synchronized on the engine, so two picture uploads are not created and
        // started at the same time. The other request methods are not synchronized.
        TransactionUploadPic rt = new TransactionUploadPic(mTransactionEngine, mHttpEngine, parameter, requestType);
        DispatchMessage.Instance().addListener(callBack);
        rt.setListener(DispatchMessage.Instance());
        rt.SetUserContext(userContext);
        rt.setItem(item);
        return beginTransaction(rt);
    }

    /**
     * 上传图片
     *
     * @param userContext      回调通知
     * @param callBack         回调处理
     * @param parameter        参数格式
     * @param requestType 协议号
     * @return 事务id
     */
    public synchronized short doUploadPic(Object userContext, PtlCallBack callBack, Hashtable<String, Object> parameter, int requestType) {
        TransactionUploadPic rt = new TransactionUploadPic(mTransactionEngine, mHttpEngine, parameter, requestType);
        DispatchMessage.Instance().addListener(callBack);
        rt.setListener(DispatchMessage.Instance());
        rt.SetUserContext(userContext);
        return beginTransaction(rt);
    }

    /**
     * The shared instance is cleared first, so getInstance returns null from then on. A repeated
     * shutdown skips both engines because they are already null.
     */
    public void shutdown() {
        mInstance = null;
        if (mTransactionEngine != null) {
            mTransactionEngine.shutdown();
            mTransactionEngine = null;
        }
        if (mHttpEngine != null) {
            mHttpEngine.shutdown();
            mHttpEngine = null;
        }
    }
}
