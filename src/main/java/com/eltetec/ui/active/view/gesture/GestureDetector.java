/*
 * Declares a detector that consumes motion events, reports scaling and notifies an
 * OnGestureListener.
 */
package com.eltetec.ui.active.view.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

    abstract boolean onTouchEvent(MotionEvent ev);
    public abstract boolean isScaling();
    public abstract void setOnGestureListener(OnGestureListener listener);

}
