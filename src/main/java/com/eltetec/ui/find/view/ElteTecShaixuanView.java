/*
 * Drives a filter panel with an area list and a label list inside a given layout. init wires the
 * panel's views and sets the default area code from MyApp. notifyPlayerListChanged must run before
 * list taps or whole-option taps, because it supplies cList and creates both adapters. Taps update
 * area, qtype, labelID and the two indices, and copy each index into its adapter's field for
 * highlighting. Confirm passes the selection to the registered listener through the five-argument
 * ClickBtnSure, and cancel calls close(0).
 */
package com.eltetec.ui.find.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.FirstLabelAdapter;
import com.eltetec.adapter.ShaiXuanAdapter;
import com.eltetec.bean.CityItem;
import com.eltetec.bean.FirstLabelLib;
import com.eltetec.ui.MyApp;

import java.util.ArrayList;
import java.util.List;

public class ElteTecShaixuanView implements android.view.View.OnClickListener{
	/**
	 * Receives cancel and confirm; it must be registered before those buttons are tapped.
	 */
	public ElteTecShaiXuanListener listener; 
	private Context mcontext;
	private ListView listviewArea;
	private ListView listviewLabel;
	
	ShaiXuanAdapter areaAdapter;
	/**
	 * -1 means the whole-area option; otherwise it is an index into cList.
	 */
	private int areaClickIem = -1;//点击的序号
	FirstLabelAdapter labelAdapter;
	private int labelClickIem = -1;//点击的序号
	
	private ImageView mengban;
	private ImageView btnCancel;
	private TextView whole_area;
	private TextView whole_label;
	private ImageView btnSure;
	/**
	 * 20 while the whole-area option is active and 30 once an area item is picked; it is sent on
	 * confirm.
	 */
	private int qtype = 20;
	/**
	 * Area code sent on confirm; it defaults to the selected code, or to the local code when none
	 * is selected.
	 */
	private String area;
	/**
	 * Empty while the whole-label option is active.
	 */
	private String labelID = "";
	List<CityItem> cList;
	List<FirstLabelLib> laList;
	
	public void  regesterShaiXuanListener(ElteTecShaiXuanListener  listener) 
	{
		// Only one listener is kept; a new registration replaces the old one.
		removeShaiXuanListener();
		this.listener = listener;
	}
	
	public  void  removeShaiXuanListener() 
	{
		if(listener != null) 
		{
			listener = null;
		}
	}
	 
	/**
	 * Stores the context and wires the views found in layout; the lists get data only later,
	 * through notifyPlayerListChanged.
	 */
	@SuppressWarnings("unchecked")
	public  void  init(ViewGroup layout,Context context) //initViewShaiXuan
	{
		//init
		mcontext = context;
		
		//area code
		if(MyApp.getInstance().getSelectCode() != null){
			// Prefers the selected code over the local one, the same rule the whole-area click
			// applies.
			area = MyApp.getInstance().getSelectCode();
		}else{
			area = MyApp.getInstance().getLocalCode();
		}
		
		mengban = (ImageView) layout.findViewById(R.id.mengban);
		mengban.setOnClickListener(this);
		btnCancel = (ImageView) layout.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		whole_area = (TextView) layout.findViewById(R.id.whole_area);
		whole_area.setOnClickListener(this);
		whole_label = (TextView) layout.findViewById(R.id.whole_label);
		whole_label.setOnClickListener(this);
		btnSure = (ImageView) layout.findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		listviewArea = (ListView) layout.findViewById(R.id.listview_area);
		listviewLabel = (ListView) layout.findViewById(R.id.listview_label);
		// 去除listView的分割线
		listviewArea.setDivider(null);
		listviewLabel.setDivider(null);
		// Relies on cList and areaAdapter from notifyPlayerListChanged. Picking an item sets qtype
		// to 30 and turns the whole-area text black.
		listviewArea.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				qtype = 30;
				area = cList.get(pos).getCode();
				areaClickIem = pos;
				areaAdapter.areaClickIem = areaClickIem;
				areaAdapter.notifyDataSetChanged();
				whole_area.setTextColor(mcontext.getResources().getColor(R.color.black));
			}
		});
		listviewLabel.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The label ID is read from MyApp's first-label list at the tapped position, not
				// from laList.
				labelID = ((FirstLabelLib) MyApp.getInstance().getFirstLabel().get(pos)).getLabelID();
				labelClickIem = pos;
				labelAdapter.labelClickIem = labelClickIem;
				labelAdapter.notifyDataSetChanged();
				whole_label.setTextColor(mcontext.getResources().getColor(R.color.black));
			}
		});
	}
	/**
	 * Builds new adapters from the given lists and indices. An index of -1 turns its "whole" option
	 * green.
	 */
	public void notifyPlayerListChanged(ArrayList<CityItem> cList ,List<FirstLabelLib> laList,int areaClickIem,int labelClickIem) 
	{
		Log.i("CCCC", "主动刷新listview");
		this.cList = cList;
		this.laList = laList;
		this.areaClickIem = areaClickIem;
		this.labelClickIem = labelClickIem;
		// Non-negative indices also restore the matching code or label ID. For example,
		// areaClickIem 2 sets area to cList.get(2).getCode() and qtype to 30. An index of -1
		// leaves area, qtype and labelID as they were.
		if (areaClickIem >= 0) {
			qtype = 30;
			area = cList.get(areaClickIem).getCode();
		}
		if (labelClickIem >= 0) {
			labelID = laList.get(labelClickIem).getLabelID();
		}

		if (areaClickIem == -1) {
			whole_area.setTextColor(mcontext.getResources().getColor(R.color.green_text));
		} else {
			whole_area.setTextColor(mcontext.getResources().getColor(R.color.black));
		}
		if (labelClickIem == -1) {
			whole_label.setTextColor(mcontext.getResources().getColor(R.color.green_text));
		} else {
			whole_label.setTextColor(mcontext.getResources().getColor(R.color.black));
		}
		//listiewarea
		areaAdapter = new ShaiXuanAdapter(mcontext,cList,0,this.areaClickIem,this.labelClickIem);
		// New adapters receive both indices so they can highlight the chosen rows.
		areaAdapter.notifyDataSetChanged();
		listviewArea.setAdapter(areaAdapter);
		//listviewlabel
		labelAdapter = new FirstLabelAdapter(mcontext,laList,0,this.areaClickIem,this.labelClickIem);
		listviewLabel.setAdapter(labelAdapter);
		labelAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		// Whole-area resets qtype to 20 and area to the default code, and clears the adapter's
		// highlight index.
		if(v == whole_area)
		{
			qtype = 20;
			areaClickIem = -1;
		    areaAdapter.areaClickIem = areaClickIem;
		    if(MyApp.getInstance().getSelectCode() != null){
				area = MyApp.getInstance().getSelectCode();
			}else{
				area = MyApp.getInstance().getLocalCode();
			}
		    whole_area.setTextColor(mcontext.getResources().getColor(R.color.green_text));
		    areaAdapter.notifyDataSetChanged();
		}
		else if(v == whole_label)
		{
			 // Whole-label clears labelID, so confirm sends an empty label.
			 labelClickIem = -1;
			 labelAdapter.labelClickIem = labelClickIem;
			 labelID = "";
			 labelAdapter.notifyDataSetChanged();
			whole_label.setTextColor(mcontext.getResources().getColor(R.color.green_text));
		}
		else if(v == btnCancel)
		{
			listener.close(0);
		}
		else if(v == btnSure)
		{
			// Sends the current selection through the five-argument callback; indices of -1 mark
			// the whole options.
			listener.ClickBtnSure(area,qtype,labelID,areaClickIem,labelClickIem);
		}
	}
}
