/*
 * Callback base class with empty defaults, so subclasses override only the events they need.
 */
package com.eltetec.ui;

public class HanderListener {
	public void onSuccess(int type, Object obj){}
	public void onError(){}
}
