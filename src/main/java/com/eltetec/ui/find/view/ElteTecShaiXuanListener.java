package com.eltetec.ui.find.view;

/**
 * Callbacks from the filter panel. ElteTecShaixuanView calls close(0) on cancel and the
 * five-argument ClickBtnSure on confirm.
 */
@SuppressWarnings("all")
public interface ElteTecShaiXuanListener {
	/** 关闭筛选框的时候发生 关闭的弹窗的时候触发的回调*/
	public abstract void close(int flag);

	/** 点击弹窗的时候回调*/
	public abstract void ClickBtnSure(String area, int qtype, String labelID, int areaClickIem, int labelClickIem);
	/** 确认选择时的回调,附带地区名*/
	public abstract void ClickBtnSure(String area, int qtype, String labelID,String areaName, int areaClickIem, int labelClickIem);
}
