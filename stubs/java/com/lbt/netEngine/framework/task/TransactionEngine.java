// Replacement for the netEngine library's transaction engine (own code; the library can't be had).
package com.lbt.netEngine.framework.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs transactions one after the other on one worker thread, in the order they were begun.
 * beginTransaction returns at once.
 */
public class TransactionEngine {
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "TransactionEngine");
			t.setDaemon(true);
			return t;
		}
	});

	public void beginTransaction(final Transaction transaction) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					transaction.onTransact();
				} catch (Exception e) {
					transaction.onTransactException(e);
				}
			}
		});
	}

	public void shutdown() {
		mWorker.shutdownNow();
	}
}
