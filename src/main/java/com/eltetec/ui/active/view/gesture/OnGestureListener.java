/*
 * Receives drag offsets, fling start and velocity, and a scale factor with a view point.
 */
package com.eltetec.ui.active.view.gesture;

public interface OnGestureListener {
	
	public void onDrag(float dx, float dy);
	public void onFling(float startX, float startY, float velocityX, float velocityY);
	public void onScale(float scaleFactor, float viewX, float viewY);
	
}
