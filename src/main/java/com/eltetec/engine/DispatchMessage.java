/*
 * Shared dispatcher that also keeps a second, separate list of callbacks to notify when the
 * connection drops.
 */
package com.eltetec.engine;

import java.util.ArrayList;
import java.util.List;

public class DispatchMessage extends GroupTransactionListener {
	private static DispatchMessage _dispatchMessage = new DispatchMessage();
	private List<PtlCallBack> disConnect_events = new ArrayList<PtlCallBack>();

	public static DispatchMessage Instance() {
		return _dispatchMessage;
	}

	private DispatchMessage() {
	}

	public void addDisConEvent(PtlCallBack cb) {
		if (!disConnect_events.contains(cb)) {
			disConnect_events.add(cb);
		}
	}

	public void removeDisConEvent(PtlCallBack cb) {
		if (cb != null) {
			cb.clear();
		}
		if (disConnect_events.contains(cb)) {
			disConnect_events.remove(cb);
		}
	}

	/**
	 * 断开连接事件，通知所有已注册的回调
	 */
	public void DisConnect(int errorcode) {
		// errorcode goes in as the transaction id with a null error, which PtlCallBack.PostError
		// swaps for its default error JSON.
		for (PtlCallBack event : disConnect_events) {
			event.PostError(errorcode, null, null);
		}
	}
	
}
