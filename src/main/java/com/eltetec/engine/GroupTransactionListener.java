/*
 * Fans transaction results out to PtlCallBack listeners: the transaction engine calls
 * onTransactionMessage or onTransactionError, and each listener receives PostSuccess or PostError.
 * The list is created on the first add, guarded by this object's monitor, and set back to null by
 * removeAllListener. Removing a listener also clears it, so messages it has queued are dropped.
 */
package com.eltetec.engine;

import com.lbt.netEngine.framework.task.TransactionListener;

import java.util.LinkedList;
import java.util.List;

public class GroupTransactionListener implements TransactionListener {
	List<PtlCallBack> mListener;

	@Override
	public void onTransactionMessage(int id, Object message, Object userContext, Object item) {
		// Listeners are copied under the lock and called outside it, so a callback can add or
		// remove listeners without changing this loop. An exception from one listener is printed
		// and the rest still run.
		List<PtlCallBack> listener = new LinkedList<PtlCallBack>();
		synchronized (this) {
			if (mListener == null || mListener.isEmpty()) {
				return;
			}
			listener.addAll(mListener);
		}
		for (PtlCallBack l : listener) {
			try {
				l.PostSuccess(id, message, userContext, item);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onTransactionError(int id, Object message, Object userContext, Object item) {
		List<PtlCallBack> listener = new LinkedList<PtlCallBack>();
		synchronized (this) {
			if (mListener == null || mListener .isEmpty()) {
				return;
			}
			listener.addAll(mListener);
		}
		for (PtlCallBack l : listener) {
			try {
				l.PostError(id, message, userContext, item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void addListener(PtlCallBack listener) {
		if (mListener == null) {
			mListener = new LinkedList<PtlCallBack>();
		}
		if (!mListener.contains(listener)) {
			mListener.add(listener);
		}
	}

	public synchronized void removeListener(PtlCallBack listener) {
		if (listener != null) {
			listener.clear();
		}
		if (mListener != null) {
			mListener.remove(listener);
		}
	}

	public synchronized void removeAllListener() {
		if (mListener != null) {
			for (PtlCallBack pcb : mListener) {
				pcb.clear();
			}
			mListener.clear();
			mListener = null;
		}
	}

	public synchronized int listenerCount() {
		return mListener != null ? mListener.size() : 0;
	}
}
