/*
 * Lets a popup's content view react when the popup shows or hides.
 */
package com.eltetec.ui.view;

/**
 * 添加到Popup弹出窗口上的View可以实现该接口，
 * 在弹出窗口显示和隐藏时被调用
 */
public interface ToggleExpandAction {
    
    public void show();

    public void hide();

}
