/*
 * Callback that receives the view id of a clicked control from SharePublicView.
 */
package com.eltetec.ui.square.view;

public interface OnViewTouchListener
{
	public void ClickViewWithID(int id);
}
