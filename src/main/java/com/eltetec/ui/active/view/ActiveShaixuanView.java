/*
 * Runs a filter panel over views found in a supplied layout, holding the chosen area code, label
 * ID, activity mode and qtype, and hands them to the registered listener when the confirm button
 * is tapped. init must run first to bind the views and seed the area code. notifyPlayerListChanged
 * then restores a saved selection and builds both list adapters, which the toggle and item
 * handlers need. Those handlers change the shared fields and copy each selected index into its
 * adapter, so the highlighted rows match the values reported.
 */
package com.eltetec.ui.active.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.FirstLabelAdapter;
import com.eltetec.adapter.ShaiXuanAdapter;
import com.eltetec.bean.CityItem;
import com.eltetec.bean.FirstLabelLib;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.find.view.ElteTecShaiXuanListener;

import java.util.ArrayList;
import java.util.List;

public class ActiveShaixuanView implements View.OnClickListener  {

	/**
	 * onClick calls this directly for cancel and confirm, so a listener has to be registered
	 * before either button is tapped.
	 */
	public ElteTecShaiXuanListener listener;
	
	private Context mContext;
	
	ImageView mengban;
	TextView whole_area,whole_label,line_active,city_active;
	ShaiXuanAdapter areaAdapter; 
	FirstLabelAdapter labelAdapter;
	ListView listviewArea ,listviewLabel;
	ImageView btnCancel,btnSure;
    ImageView img_mengben_area;
	List<CityItem> cList;
	List<FirstLabelLib> laList;
	LinearLayout lyAllArea = null;

	
	
	/**
	 * Index of the highlighted row in each list; -1 means the "whole" option is chosen, which
	 * notifyPlayerListChanged paints green.
	 */
	private int areaClickIem = -1;
	private int labelClickIem = -1;
	
	/**
	 * Starts at 20, becomes 30 when an area row is tapped and returns to 20 when whole_area is
	 * tapped; it is passed unchanged to ClickBtnSure.
	 */
	private int qtype = 20;
	private String area;
	private String labelID="";
	// "10" 为线上活动，"20" 为同城活动
	private String activeMode = "20";
	
	/**
	 * Only one listener is kept, so any previous one is dropped first.
	 */
	public void regesterShaiXuanListener(ElteTecShaiXuanListener listener){
		this.removeShaiXuanListener();
		this.listener = listener;
	}
	
	public void removeShaiXuanListener(){
		if(listener != null){
			listener = null;
		}
	}
	
	
	/**
	 * Must run before notifyPlayerListChanged and before any click, since every handler uses the
	 * views looked up here.
	 */
	public void init(ViewGroup layout, Context context){
		this.mContext = context;
		
		if(MyApp.getInstance().getSelectCode() != null){
			area = MyApp.getInstance().getSelectCode();
		}else{
			area =MyApp.getInstance().getLocalCode();
		}


		mengban = (ImageView) layout.findViewById(R.id.mengban);
		mengban.setOnClickListener(this);
		
		btnCancel = (ImageView) layout.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		
		whole_area = (TextView) layout.findViewById(R.id.whole_area);
		whole_area.setOnClickListener(this);
		
		line_active = (TextView) layout.findViewById(R.id.line_active);
		line_active.setOnClickListener(this);
		
		city_active = (TextView) layout.findViewById(R.id.city_active);
		city_active.setOnClickListener(this);
		
		whole_label = (TextView) layout.findViewById(R.id.whole_label);
		whole_label.setOnClickListener(this);
		
		btnSure = (ImageView) layout.findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		
		 img_mengben_area= (ImageView)layout.findViewById(R.id.img_mengben_area);
		 img_mengben_area.setOnClickListener(this);
		listviewArea = (ListView) layout.findViewById(R.id.listview_area);
		listviewArea.setDivider(null);
		listviewLabel = (ListView) layout.findViewById(R.id.listview_label);


		// A tapped row narrows the filter to that area. The index lines up with cList because the
		// adapter was built from that list in notifyPlayerListChanged. Tapping row 2 sets
		// areaClickIem to 2 and area to cList.get(2).getCode().
		listviewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				qtype = 30;
				area = cList.get(arg2).getCode();
				areaClickIem = arg2;
				// The adapter reads this field to highlight the row, so it is copied in before
				// notifyDataSetChanged redraws the list.
				areaAdapter.areaClickIem = areaClickIem;
				areaAdapter.notifyDataSetChanged();
				whole_area.setTextColor(mContext.getResources().getColor(R.color.black));
			}

		});

		listviewLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The ID is read from MyApp's first-label list at the tapped position rather than
				// from laList, so both lists have to share the same order.
				labelID = ((FirstLabelLib) MyApp.getInstance().getFirstLabel().get(arg2)).getLabelID();
				labelClickIem = arg2;
				labelAdapter.labelClickIem = labelClickIem;
				
				labelAdapter.notifyDataSetChanged();
				whole_label.setTextColor(mContext.getResources().getColor(R.color.black));
			}

		});
		
	}
	
	/**
	 * Restores a saved filter state by overwriting every field from the arguments. It then builds
	 * fresh adapters so the highlighted rows match areaClickIem and labelClickIem.
	 */
	public void notifyPlayerListChanged(ArrayList<CityItem> cList ,List<FirstLabelLib> laList,
			int qtype,String activeMode,
			String area,String labelID,int areaClickIem,int labelClickIem) {
		
		Log.i("CCCC", "主动刷新listview");
		this.activeMode = activeMode;
		this.area = area;
		this.labelID = labelID;
		this.qtype = qtype;
		this.cList = cList;
		this.laList = laList;
		this.areaClickIem = areaClickIem;
		this.labelClickIem = labelClickIem;

			if(areaClickIem == -1){
				whole_area.setTextColor(mContext.getResources().getColor(R.color.green_text));
			}else{
				whole_area.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			if(labelClickIem == -1){
				whole_label.setTextColor(mContext.getResources().getColor(R.color.green_text));
			}else{
				whole_label.setTextColor(mContext.getResources().getColor(R.color.black));
			}

		
		areaAdapter = new ShaiXuanAdapter(mContext,cList, 1, areaClickIem, labelClickIem);
		areaAdapter.notifyDataSetChanged();
		listviewArea.setAdapter(areaAdapter);
		
		labelAdapter = new FirstLabelAdapter(mContext,laList, 1, areaClickIem, labelClickIem);
		listviewLabel.setAdapter(labelAdapter);
		labelAdapter.notifyDataSetChanged(); 
		
		// Only "10" and "20" are handled; any other mode leaves the toggle colours and the area
		// mask as they were.
		if("10".equals(activeMode)){
			line_active.setTextColor(mContext.getResources().getColor(R.color.green_text));
			city_active.setTextColor(mContext.getResources().getColor(R.color.grey_text));
			img_mengben_area.setVisibility(View.VISIBLE);
		}else if("20".equals(activeMode)){
			line_active.setTextColor(mContext.getResources().getColor(R.color.grey_text));
			city_active.setTextColor(mContext.getResources().getColor(R.color.green_text));
			img_mengben_area.setVisibility(View.GONE);
		}
	
	}

	
	@Override
	public void onClick(View v) {
		if (v == whole_area) {
			// Resets the area filter to the whole-area state, using the same code fallback as
			// init.
			qtype = 20;
			areaClickIem = -1;
			areaAdapter.areaClickIem = -1;
			if(MyApp.getInstance().getSelectCode() != null){
				area = MyApp.getInstance().getSelectCode();
			}else{
				area =MyApp.getInstance().getLocalCode();
			}
			areaAdapter.notifyDataSetChanged();
			whole_area.setTextColor(mContext.getResources().getColor(R.color.green_text));
		}else if (v == whole_label) {
			labelClickIem = -1;
			labelAdapter.labelClickIem = -1;
			labelID="";
			labelAdapter.notifyDataSetChanged();
			whole_label.setTextColor(mContext.getResources().getColor(R.color.green_text));
		}else if(v == btnCancel){
			listener.close(0);
		}else if(v == btnSure){
			listener.ClickBtnSure(area,qtype,activeMode,labelID,areaClickIem,labelClickIem);
		}else if(v == mengban){
			// 点击蒙版不做处理
		}else if(v == line_active){
			// Switching to mode "10" shows the mask over the area list and clears the highlighted
			// area row, while area and qtype keep their last values.
			img_mengben_area.setVisibility(View.VISIBLE);
			areaAdapter.areaClickIem = -1;
			areaClickIem = -1;
			areaAdapter.notifyDataSetChanged();
			city_active.setTextColor(mContext.getResources().getColor(R.color.grey_text));
			line_active.setTextColor(mContext.getResources().getColor(R.color.green_text));
			activeMode = "10";
		}else if(v == city_active){
			// Switching back to mode "20" hides the mask but does not restore the area row cleared
			// by line_active.
			img_mengben_area.setVisibility(View.GONE);
			line_active.setTextColor(mContext.getResources().getColor(R.color.grey_text));
			city_active.setTextColor(mContext.getResources().getColor(R.color.green_text));
			activeMode = "20";
		}
	}


}
