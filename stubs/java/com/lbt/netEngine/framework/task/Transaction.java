// Replacement for the netEngine library's transaction (own code; the library can't be had).
package com.lbt.netEngine.framework.task;

/**
 * One unit of work that a TransactionEngine runs on its worker thread. The outcome goes to the listener through
 * notifyMessage / notifyError, together with the user context and item given before the start.
 */
public abstract class Transaction {
	private static short sNextId = 0;

	private final short mId = nextId();
	private TransactionListener mListener;
	private Object mUserContext;
	private Object mItem;

	private static synchronized short nextId() {
		sNextId++;
		if (sNextId <= 0) {
			sNextId = 1;
		}
		return sNextId;
	}

	/**
	 * The work itself; runs on the worker thread.
	 */
	public abstract void onTransact();

	/**
	 * Called on the worker thread when onTransact throws.
	 */
	public abstract void onTransactException(Exception e);

	public short getId() {
		return mId;
	}

	public void setListener(TransactionListener listener) {
		mListener = listener;
	}

	public void SetUserContext(Object userContext) {
		mUserContext = userContext;
	}

	public void setItem(Object item) {
		mItem = item;
	}

	protected void notifyMessage(Object message) {
		if (mListener != null) {
			mListener.onTransactionMessage(mId, message, mUserContext, mItem);
		}
	}

	protected void notifyError(Object error) {
		if (mListener != null) {
			mListener.onTransactionError(mId, error, mUserContext, mItem);
		}
	}
}
