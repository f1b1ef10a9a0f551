/*
 * Lets the user pick a province and then one of its cities, reading both lists from the T_City
 * table in a local SQLite file and sending the choice to the server. mCurrentType records which
 * level the single ListView shows: tapping a province swaps in its child rows, and the title's
 * left button either steps back to provinces or returns an empty result. Tapping a city stores its
 * name in address and sends a request through HttpDataEngine. callbackListener then sets that name
 * as the current user's address on a 200 result and closes the screen.
 */
package com.eltetec.ui.more.citylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.CityItem;
import com.eltetec.db.DbManager;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.more.ActivityMoreEditProfile;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityMoreProvinceAndCityList extends ActivityProgressBase implements View.OnClickListener {

	private ListView mProvinceList;

	private SQLiteDatabase database;
	private ArrayList<CityItem> allProviceNames;
	private ArrayList<CityItem> allCityNames;
	private BaseAdapter adapter;
	private Handler handler;
	/**
	 * 0 while provinces are shown and 1 while the children of provinceItem are shown; both click
	 * handlers branch on it, and any other value makes them do nothing.
	 */
	private int mCurrentType = 0;
	/**
	 * Set when a province is tapped and read later, when a city is tapped, for the "province"
	 * request parameter.
	 */
	CityItem provinceItem;
	/**
	 * Holds the tapped city's name until a 200 reply copies it onto the current user.
	 */
	private String address="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_provice_list);
		initTitle();

		mProvinceList = (ListView) findViewById(R.id.listview_provice);
		allProviceNames = new ArrayList<CityItem>();

		DbManager dbManager = new DbManager(this);
		// DbManager is opened and closed before T_City is read through a separate handle on
		// DbManager.DB_PATH + "/eltetec.db".
		dbManager.openDateBase();
		dbManager.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(DbManager.DB_PATH + "/"
				+ "eltetec.db", null);
		handler = new Handler();

		// The province list is kept in a field so that going back can reuse it without querying
		// again.
		allProviceNames = getProvinceNames();
		setAdapter(allProviceNames);
		mProvinceList.setOnItemClickListener(new CityListOnItemClick());
	}

	private void initTitle() {
		ViewTitle baseTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			baseTitle = (ViewTitle) getBaseTitle();
		}
		baseTitle.setBaseTitleText(R.string.title_more_provice);
		baseTitle.setBaseTitleLeftBtnTextAndBg(R.string.title_button_null,
				R.drawable.view_title_left_btn, this);
	}

	/**
	 * 获得已排序的省份名称列表
	 */
	private ArrayList<CityItem> getProvinceNames() {
		ArrayList<CityItem> provinceNames = new ArrayList<CityItem>();
		// Rows with TYPE = 1 form the top level, sorted by FSPELL.
		String sql = "SELECT * FROM T_City WHERE TYPE = 1 ORDER BY FSPELL";
		Cursor cursor = database.rawQuery(sql, null);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			// Columns 1, 0 and 5 are passed to CityItem in that order; getProvinceNames and
			// getCityNames both use this mapping.
			CityItem item = new CityItem(cursor.getString(1),cursor.getString(0),cursor.getString(5));
			provinceNames.add(item);
		}
		cursor.close();
		return provinceNames;
	}

	/**
	 * 获得排序的名称列表
	 */
	private ArrayList<CityItem> getCityNames(CityItem city) {
		ArrayList<CityItem> cityNames = new ArrayList<CityItem>();
		// Child rows are those whose PARENTCODE equals the chosen item's code, which is joined
		// into the SQL text.
		String sql = "SELECT * FROM T_City WHERE PARENTCODE ="
				+ city.getCode()+ " ORDER BY FSPELL";
		Cursor cursor = database.rawQuery(sql, null);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			CityItem item = new CityItem(cursor.getString(1),cursor.getString(0),cursor.getString(5));
			cityNames.add(item);
		}
		
		cursor.close();
		return cityNames;
	}

	private void setAdapter(List<CityItem> list) {
		// A null list keeps the current adapter; otherwise a new adapter is built on every switch
		// between levels.
		if (list != null) {
			adapter = new ListAdapter(this, list);
			mProvinceList.setAdapter(adapter);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is detached from the shared engine instance before the database handle is
		// closed.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		if (database != null) {
			database.close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_text:
			// At province level this returns RESULT_OK with empty city, province and address
			// extras and finishes. At city level it only restores the stored province list and
			// mode 0.
			if(mCurrentType==0){
				Intent i = new Intent(this, ActivityMoreEditProfile.class);
				i.putExtra("city", "");
				i.putExtra("province", "");
				i.putExtra("address", "");
				setResult(Activity.RESULT_OK, i);
				finish();
			}else if(mCurrentType==1){
				setAdapter(allProviceNames);
				mCurrentType=0;
			}
			
			break;
		}
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CityItem> list;

		public ListAdapter(Context context, List<CityItem> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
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
			ViewHolder viewHolder = null;
			// A row is inflated only when no view can be recycled; its TextView is cached in the
			// tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_view_citylist,
						null);
				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(list.get(position).getCityName());
			return convertView;
		}

		private class ViewHolder {
			TextView name;
		}
	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long arg3) {
			// For example, tapping index 2 takes adapter item 2 as provinceItem, loads the rows
			// whose parent is that province's code, shows them and moves to mode 1.
			if(mCurrentType==0){
				provinceItem = (CityItem) (mProvinceList.getAdapter()
						.getItem(index));
				allCityNames = getCityNames(provinceItem);
				setAdapter(allCityNames);
				mCurrentType=1;
			}else if(mCurrentType==1){
				// In mode 1 the adapter wraps allCityNames, so index points to the same entry in
				// that list.
				CityItem cityItem = allCityNames
						.get(index);
				address=cityItem.getCityName();
				BeanHttpRequest param = new BeanHttpRequest();
				// Sends type 3 with the province and city codes plus the app's common parameters.
				// The tag TAG + 6047 is what callbackListener matches.
				param.put("type", 3);
				param.put("province", provinceItem.getCode());
				param.put("city", cityItem.getCode() );
				((MyApp) getApplication()).addCommonParameters(param);
				HttpDataEngine.getInstance().doRequest(ActivityMoreProvinceAndCityList.this,
						TAG + 6047,
						callbackListener, param,
						6047);
			}

		}

	}

	/**
	 * Sends one key/value pair with the given type under the same tag and protocol, so its reply
	 * goes through the same success path.
	 */
	private void doUpdateUserInfo(int type, String key, String value) {
		BeanHttpRequest param = new BeanHttpRequest();
		param.put("type", type);
		param.put(key, value);
		((MyApp) getApplication()).addCommonParameters(param);
		HttpDataEngine.getInstance().doRequest(this,
				TAG + 6047, callbackListener,
				param, 6047);
	}

	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int protocol, Object data, Object requestid,
				Object object) {
			// Only replies tagged TAG + 6047 are handled. Any result code other than 200 keeps the
			// screen open, and parse exceptions are only printed.
			if (requestid != null) {
				String request = (String) requestid;
				JSONObject json = (JSONObject) data;
				if (data != null
						&& request
								.equals(TAG + 6047)) {
					try {
						int resultCode = JsonResult.getHttpCode(json);
						if (resultCode == 200) {
							MyApp.getInstance().getThisUser().setAddress(address);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}

		@Override
		public void onError(int errorCode, Object data, Object requestid,
				Object object) {
			// On an error for this tag, shows a toast built from the message and code read out of
			// data.
			if (requestid != null) {
				String request = (String) requestid;
				if (request.equals(TAG + 6047)) {
					JSONObject json = (JSONObject) data;
					getToast(JsonResult.getHttpMsg(json),
							JsonResult.getHttpCode(json),
							2).show();
				}
			}
		}
	};
}
