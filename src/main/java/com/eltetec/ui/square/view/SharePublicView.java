/*
 * Drives a share panel held in a ViewGroup: init looks up the share, report, delete and cancel
 * controls and makes itself their click handler. Every click it receives hides the whole panel.
 * The share, report and delete ids are then forwarded to the registered OnViewTouchListener.
 * Helpers hide the report and delete entries or their whole row, and setIconBackgroudAndText fills
 * an icon and a label in the panel. init must run before any other method, since every lookup goes
 * through the stored layout.
 */
package com.eltetec.ui.square.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.R;

public class SharePublicView implements android.view.View.OnClickListener
{

	ViewGroup layout;
	private ImageView btnWeixin;
	private ImageView btnPengYouQaun;
	private ImageView btnSina;
	private ImageView btnQzone;
	private Context mContext;

	private Button btnCancel;
	private ImageView btnToReport;
	private ImageView btnToDelete;
	
	private LinearLayout layoutReportAndDelete;
	private RelativeLayout allLayoutShare;
	private ImageView delive_line ;

	/**
	 * Must be registered before a share, report or delete click arrives, because onClick calls it
	 * without a null check.
	 */
	public OnViewTouchListener listener;
	/**
	 * Replaces any earlier listener, so only one listener receives the forwarded ids.
	 */
	public void regesterTouchListener(OnViewTouchListener mTouchListener)
	{

		removeTouchListener();
		listener = mTouchListener;
	}

	public void removeTouchListener()
	{
		if (listener != null) {
			listener = null;
		}

	}
	
	/**
	 * l must contain every id looked up here; if one is missing, setting its click listener
	 * throws.
	 */
	public void init(ViewGroup l, Context context)
	{

		this.layout = l;
		this.mContext = context;
		btnCancel = (Button)l.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		
		
		btnWeixin = (ImageView) l.findViewById(R.id.btn_share_weixin);
		btnWeixin.setOnClickListener(this);

		btnPengYouQaun = (ImageView) l.findViewById(R.id.btn_share_pengyouquan);
		btnPengYouQaun.setOnClickListener(this);

		btnSina = (ImageView) l.findViewById(R.id.btn_share_sina);
		btnSina.setOnClickListener(this);

		btnQzone = (ImageView) l.findViewById(R.id.btn_share_qzone);
		btnQzone.setOnClickListener(this);
		
		btnToReport = (ImageView) l.findViewById(R.id.btn_to_report);
		btnToReport.setOnClickListener(this);
		
		btnToDelete = (ImageView) l.findViewById(R.id.btn_to_delete);
		btnToDelete.setOnClickListener(this);
		
		layoutReportAndDelete = (LinearLayout) l.findViewById(R.id.layout_report_and_delete);
		btnToDelete.setOnClickListener(this);
		
		allLayoutShare = (RelativeLayout) l.findViewById(R.id.all_layout_share);
		// The outer layout also routes to onClick, so tapping it only hides the panel.
		allLayoutShare.setOnClickListener(this);
		
		// Read only by setToReportAndDeleteGone.
		delive_line = (ImageView)l.findViewById(R.id.delive_line) ;
		
	}

	/***
	 * 隐藏删除
	 */
	public void setToDeleteInvisible(){
		LinearLayout  layout_to_delete = (LinearLayout)layout.findViewById(R.id.layout_to_delete);
		// INVISIBLE keeps the entry's space in the row; the Gone variants below remove it from
		// layout.
		layout_to_delete.setVisibility(View.INVISIBLE);
	}
	
	/***
	 * 隐藏举报
	 */
	public void setToReportInvisible(){
		LinearLayout layout_to_report = (LinearLayout)layout.findViewById(R.id.layout_to_report);
		layout_to_report.setVisibility(View.INVISIBLE);
	}
	
	public void setToDeleteGone(){
		LinearLayout  layout_to_delete = (LinearLayout)layout.findViewById(R.id.layout_to_delete);
		layout_to_delete.setVisibility(View.GONE);
	}
	
	public void setToReportGone(){
		LinearLayout layout_to_report = (LinearLayout)layout.findViewById(R.id.layout_to_report);
		layout_to_report.setVisibility(View.GONE);
	}
	
	public void setToReportAndDeleteGone(){
		
		// Removes the divider together with the report-and-delete row.
		delive_line.setVisibility(View.GONE) ;
		layoutReportAndDelete.setVisibility(View.GONE) ;
	}
	

	/**
	 * Both ids are resolved inside the panel, so they must belong to it; the drawable becomes the
	 * image's background, not its source.
	 */
	public void setIconBackgroudAndText(int imgResourceId,int tvResourceId,String text,Drawable drawable){
		
		ImageView imgView =(ImageView) layout.findViewById(imgResourceId);
		imgView.setBackgroundDrawable(drawable) ;
		TextView textView = (TextView) layout.findViewById(tvResourceId);
		textView.setText(text);
	}
	@Override
	public void onClick(View v)
	{
		// The panel is hidden first, so it also closes for cancel and the outer layout, whose ids
		// fall to the default branch.
		layout.setVisibility(View.GONE);
		switch (v.getId()) {

		case R.id.btn_share_weixin:
		{
			// Each share, report and delete click forwards its own id, so one listener can tell
			// the targets apart.
			listener.ClickViewWithID(R.id.btn_share_weixin);
		}
			break;
			
		case R.id.btn_share_pengyouquan:
		{
			listener.ClickViewWithID(R.id.btn_share_pengyouquan);
		}
			break;

		case R.id.btn_share_sina:
		{
			listener.ClickViewWithID(R.id.btn_share_sina);
		}
			break;
			
		case R.id.btn_share_qzone:
		{
			listener.ClickViewWithID(R.id.btn_share_qzone);
		}
			break;
			
		case R.id.btn_to_report:
		{
			listener.ClickViewWithID(R.id.btn_to_report);
		}
			break;
			
		case R.id.btn_to_delete:
		{
			listener.ClickViewWithID(R.id.btn_to_delete);
		}
			break;

		default:
			break;
		}
	}

}
