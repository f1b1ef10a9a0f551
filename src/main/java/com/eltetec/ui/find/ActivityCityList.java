/*
 * Lets the user pick a city from the T_City table in a local SQLite file. onCreate opens the file
 * and builds a list in three parts: the located city, a fixed set of hot cities, then every TYPE =
 * 2 row ordered by fspell. ListAdapter shows this list. A search button replaces the list with a
 * prefix query on name or spell. A side letter bar jumps to the first row of a group through
 * alphaIndexer and briefly shows that letter in a window overlay. Tapping a row stores the city,
 * its code and its child areas in MyApp and closes the screen.
 */
package com.eltetec.ui.find;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.CityItem;
import com.eltetec.db.DbManager;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityCityList extends ActivityProgressBase {

	private ListView mCityLit;
	private MyLetterListView letterListView;
	private BaseAdapter adapter;
	private TextView overlay;
	/**
	 * Maps each fspell group key to the first row holding it; every ListAdapter rebuilds it, so it
	 * follows the list last passed to setAdapter.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Same length as the list shown; only the first row of each group holds its key, and the other
	 * entries stay null.
	 */
	private String[] sections;
	private Handler handler;
	private OverlayThread overlayThread;
	private SQLiteDatabase database;
	private ArrayList<CityItem> mCityName;//所有城市
	private ArrayList<CityItem> allCityNames;//所有城市（包括定位城市和热门城市）
	private Button btn;
	private EditText et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		//获取输入的城市名称
		btn = (Button) findViewById(R.id.btn);
		et = (EditText) findViewById(R.id.et);
		overlay = (TextView) findViewById(R.id.overlay);
		// A search replaces allCityNames with the query result, so the located and hot-city rows
		// are no longer listed after a search.
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = et.getText().toString().trim();
				allCityNames.clear();
				allCityNames = getSelectCityNames(content);
				setAdapter(allCityNames);
			}
		});
	
		// 获取列表控件
		mCityLit = (ListView) findViewById(R.id.city_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		allCityNames = new ArrayList<CityItem>();

		// 获取数据库
		DbManager dbManager = new DbManager(this);
		dbManager.openDateBase();
		dbManager.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(DbManager.DB_PATH + "/"
				+ "eltetec.db", null);
		//添加热门城市到allCityNames
		initHotCity();

		// initHotCity above must follow the database open because it queries the table.
		// initOverlay must run before any letter touch, since the listener writes to the overlay.
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		setAdapter(allCityNames);
		mCityLit.setOnItemClickListener(new CityListOnItemClick());
	}

	@Override
	public void onDestroy() {
		// Removes the overlay window added by initOverlay and closes the database opened in
		// onCreate.
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(overlay);
		database.close();
		super.onDestroy();
	}

	/*
	 *	封装当前城市与热门城市
	 */
	private void initHotCity(){
		// getCityNames runs first because it may store a new local code when a row's name matches
		// the local name, and the located entry below reads that code. The result is the located
		// city keyed "DW", eight hot cities keyed "#", then every queried city.
		mCityName = getCityNames();
		//将本地城市，热门城市按顺序加入allCityNames数组
		CityItem cityItem= new CityItem(MyApp.getInstance().getLocalName(),MyApp.getInstance().getLocalCode(),"DW");
		allCityNames.add(cityItem);
		CityItem cityItem1 = new CityItem("北京市","110100","#");
		allCityNames.add(cityItem1);
		CityItem cityItem2 = new CityItem("上海市","310100","#");
		allCityNames.add(cityItem2);
		CityItem cityItem3 = new CityItem("广州市","440100","#");
		allCityNames.add(cityItem3);
		CityItem cityItem4 = new CityItem("深圳市","440300","#");
		allCityNames.add(cityItem4);
		CityItem cityItem5 = new CityItem("杭州市","330100","#");
		allCityNames.add(cityItem5);
		CityItem cityItem6 = new CityItem("南京市","320100","#");
		allCityNames.add(cityItem6);
		CityItem cityItem7 = new CityItem("天津市","120100","#");
		allCityNames.add(cityItem7);
		CityItem cityItem8 = new CityItem("武汉市","420100","#");
		allCityNames.add(cityItem8);
		//将所有城市加入
		allCityNames.addAll(mCityName);
	}
	//根据输入的城市名称返回模糊查询的城市名/码
	private ArrayList<CityItem> getSelectCityNames(String con){
		
		ArrayList<CityItem> names = new ArrayList<CityItem>();
		String sqlString = "";		
		// Matches a run of characters from U+4E00 to U+9FA5. "北京" matches in full, so the query
		// searches cityName. "bei" or "北j" fail the full match, so the query searches spell.
		Pattern chinesePattern=Pattern.compile("[\\u4e00-\\u9fa5]+");  
		Matcher m=chinesePattern.matcher(con); 

		//输入全为汉字时按城市名查询，否则按拼音查询
		if(m.find() && m.group(0).equals(con)) {
			sqlString = "SELECT * FROM T_City WHERE TYPE = 2 AND cityName LIKE ? ORDER BY fspell";
		}else{
			sqlString = "SELECT * FROM T_City WHERE TYPE = 2 AND spell LIKE ? ORDER BY fspell";
		}
		
		// The input is bound as a parameter with a trailing %, which gives a prefix match.
		Cursor cursor = database.rawQuery(sqlString, new String[]{con + "%"});
			for(int i =0;i<cursor.getCount();i++){  		
			cursor.moveToPosition(i);
			
			// Columns are read by position, taking 1 as the name, 0 as the code and 5 as fspell,
			// so this depends on the table's column order.
			CityItem CityItem = new CityItem(cursor.getString(1),cursor.getString(0),
					cursor.getString(5));
			names.add(CityItem);
		}
		cursor.close();
		return names;
	}
	//获取全部城市名字列表，若其中有本地城市则保存其城市码
	private ArrayList<CityItem> getCityNames(){
		ArrayList<CityItem> names = new ArrayList<CityItem>();
		
		// Sorting by fspell keeps rows with the same first letter together, which the grouping in
		// ListAdapter relies on.
		String sqlString ="SELECT * FROM T_City WHERE TYPE = 2 ORDER BY FSPELL";
		
		Cursor cursor = database.rawQuery(sqlString, null);
		for(int i =0;i<cursor.getCount();i++){  
			
			cursor.moveToPosition(i);
			CityItem CityItem = new CityItem(cursor.getString(1),cursor.getString(0),
					cursor.getString(5));
			//保存城市名字
			CityItem.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
			//保存城市拼音首字母
			CityItem.setFspell(cursor.getString(cursor.getColumnIndex("fspell")));
			//检查是否为设备信息中的本地城市
			if(cursor.getString(cursor.getColumnIndex("cityName")).equals(MyApp.getInstance().getLocalName())){
				//存储城市码
				MyApp.getInstance().setLocalCode(cursor.getString(cursor.getColumnIndex("code")));		
			}
			names.add(CityItem);
		}
		cursor.close();
		return names;
	}
	//获取该城市下属的所有地区列表
	private ArrayList<CityItem> getAreaName(String code){
		ArrayList<CityItem> names = new ArrayList<CityItem>();
		
		String sqlString ="SELECT * FROM T_City WHERE parentCode = "+code;
		
		Cursor cursor = database.rawQuery(sqlString, null);
		for(int i =0;i<cursor.getCount();i++){  

			cursor.moveToPosition(i);
			CityItem CityItem = new CityItem(cursor.getString(1),cursor.getString(0),
					cursor.getString(5));
			CityItem.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
			CityItem.setCode(cursor.getString(cursor.getColumnIndex("code")));
			names.add(CityItem);
		}
		cursor.close();
		return names;
	}
	/**
	 * A null list is ignored; otherwise a new adapter is built, which also rebuilds alphaIndexer
	 * and sections.
	 */
	private void setAdapter(List<CityItem> list) {
		if (list != null) {
			adapter = new ListAdapter(this, list);
			mCityLit.setAdapter(adapter);
		}
	}
	/**
	 * 城市选择列表点击事件
	 */
	class CityListOnItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int pos, long arg3) {
			//根据点击的地区获取信息
			CityItem CityItem = (CityItem)mCityLit.getAdapter().getItem(pos);
			//保存城市
			MyApp.getInstance().setSelectCity(CityItem.getCityName());
			//保存城市码
			MyApp.getInstance().setSelectCode(CityItem.getCode());
			//保存该城市下属地区列表
			MyApp.getInstance().setAreaCity(getAreaName(CityItem.getCode()));
			finish();
		}
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			//查找系listview中存不存在该字母，
			if(alphaIndexer.get(s) != null){
				int position = alphaIndexer.get(s);
				//将listview滚动到具体点击位置的位置
				mCityLit.setSelection(position);
				//修改字母
				overlay.setText(sections[position]);
				//显示字母
				overlay.setVisibility(View.VISIBLE);
				//移除之前的隐藏任务
				handler.removeCallbacks(overlayThread);
				//延迟一段时间后隐藏字母
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}
	//初始化letter overlay
	private void initOverlay() {
		//获取系统布局解析器
		LayoutInflater inflater = LayoutInflater.from(this);
		//获取字母布局
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		//设置overlay为不可见
		overlay.setVisibility(View.INVISIBLE);
		//设置窗口类型
		int type = WindowManager.LayoutParams.TYPE_APPLICATION;
		//设置布局flag
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, type, flags,
				PixelFormat.TRANSLUCENT);
		//获取系统window服务
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		//将overlay添加到窗口
		windowManager.addView(overlay, lp);
	}
	//自定义的listview适配器，显示地理位置
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CityItem> list;

		/**
		 * Rebuilds the activity's shared indexes for this list. For fspell values DW, #, #, A, A,
		 * B, the map becomes DW to 0, # to 1, A to 3 and B to 5, and only those four entries of
		 * sections are set.
		 */
		public ListAdapter(Context context, List<CityItem> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			
			//初始化数据字母
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			
			for(int i=0;i<list.size();i++){
				// 当前汉语拼音首字母
				String currentStr = list.get(i).getFspell();
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? list.get(i-1).getFspell() : " ";
				if (!previewStr.equals(currentStr)){
					
					String name = list.get(i).getFspell();
					// If the same key appears again after a different one, the later index
					// overwrites the earlier one.
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}
		
		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);		
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//绑定城市列表名称，拼音
			holder.name.setText(list.get(position).getCityName());
			String currentStr = list.get(position).getFspell();
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getFspell() : " ";
			//判断前拼音和现拼音是否相同，
			if (!previewStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					if (currentStr.equals("#")) {
						holder.alpha.setText("热门城市");	
					}else if(currentStr.equals("DW")){
						holder.alpha.setText("定位城市");
					} else {
						holder.alpha.setText(currentStr);	
					}
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}

	}

}
