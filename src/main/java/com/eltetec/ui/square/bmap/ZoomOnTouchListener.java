/*
 * Single-method callback taking an int type, whose meaning the callers set.
 */
package com.eltetec.ui.square.bmap;

public interface ZoomOnTouchListener {

	public void changeBigOrSmall(int type);
	
}
