// Replacement for the netEngine library's transaction listener (own code; the library can't be had).
package com.lbt.netEngine.framework.task;

/**
 * Gets the outcome of a transaction, on the worker thread that ran it.
 */
public interface TransactionListener {

	void onTransactionMessage(int id, Object message, Object userContext, Object item);

	void onTransactionError(int id, Object error, Object userContext, Object item);
}
