/*
 * Lets the user pick a province and then one of its cities from the local T_City table, and
 * submits the choice through ProvinceAndCityListTask with type 3. onCreate opens the SQLite file
 * and lists the provinces. The same ListView is reused, with mCurrentType switching it from
 * provinces (0) to the tapped province's cities (1). Tapping a city fills mUsersItem with the
 * province and city codes and starts the task. CityListListen then stores the city's display name
 * globally and returns it, and onDestroy closes the database handle.
 */
package com.eltetec;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.CityItem;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.db.DbManager;
import com.eltetec.utils.task.ProvinceAndCityListTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址城市
 */
public class MoreProvinceAndCityActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext = this;
	private final String TAG = "ActivityMoreProvinceAndCityList";
	private ListView mProvinceList;
	private ImageView back;
	private ArrayList<CityItem> allCityNames;
	private ArrayList<CityItem> allProviceNames;
	private BaseAdapter adapter;
	private SQLiteDatabase database;
	private Handler handler;
	/**
	 * This is 0 while provinces are listed and 1 after a province is tapped. It never returns to
	 * 0, so the back button closes the screen rather than going back to the province list.
	 */
	private int mCurrentType = 0;
	/**
	 * Code of the chosen city, passed to the task inside mUsersItem.
	 */
	private String mCityCode = "";
	/**
	 * Filled across two taps: the province code on the first and the city code on the second. It
	 * is then handed to the task.
	 */
	private UsersItem mUsersItem = new UsersItem();
	/** Only the display name is stored locally and returned. */
	private String mCityName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_provice_list);
		mProvinceList = (ListView) findViewById(R.id.listview_provice);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		allProviceNames = new ArrayList<CityItem>();

		// DbManager is opened and closed once, before the file at DbManager.DB_PATH/eltetec.db is
		// opened directly. That direct handle is the one every query below uses.
		DbManager dbManager = new DbManager(this);
		dbManager.openDateBase();
		dbManager.closeDatabase();

		// 打开数据库文件
		database = SQLiteDatabase.openOrCreateDatabase(DbManager.DB_PATH + "/"
				+ "eltetec.db", null);
		handler = new Handler();
		// Provinces are queried on the main thread before the list is first shown.
		allProviceNames = getProvinceNames();
		setAdapter(allProviceNames);

		mProvinceList.setOnItemClickListener(new CityListOnItemClick());

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 获取所有省
	 * 
	 * @return 省名list
	 */
	private ArrayList<CityItem> getProvinceNames() {
		ArrayList<CityItem> names = new ArrayList<CityItem>();
		// 获取T_City表中所有省，按首字母排序
		Cursor cursor = database.rawQuery(
				"SELECT * FROM T_City WHERE TYPE = 1 ORDER BY FSPELL", null);
		// Rows are read by index: columns 1, 0 and 5 go to the CityItem constructor in that order.
		// With SELECT * these positions depend on the T_City column layout.
		for (int i = 0; i < cursor.getCount(); i++) {
			// 移动到指定行
			cursor.moveToPosition(i);
			CityItem cityItem = new CityItem(cursor.getString(1),
					cursor.getString(0), cursor.getString(5));
			names.add(cityItem);
		}

		cursor.close();
		return names;
	}

	/**
	 * 根据省，获取市
	 * 
	 * @return 市名list
	 */
	private ArrayList<CityItem> getCityNames(CityItem city) {
		ArrayList<CityItem> names = new ArrayList<CityItem>();
		// 获取T_City表中该省下所有市，按首字母排序
		Cursor cursor = database.rawQuery("SELECT * FROM T_City WHERE "
				+ "PARENTCODE =" + city.getCode() + " ORDER BY FSPELL", null);
		// Cities are the rows whose PARENTCODE equals the province code, read with the same column
		// positions. If none match, the list and the ListView are empty.
		for (int i = 0; i < cursor.getCount(); i++) {
			// 移动到指定行
			cursor.moveToPosition(i);
			CityItem cityItem = new CityItem(cursor.getString(1),
					cursor.getString(0), cursor.getString(5));
			names.add(cityItem);
		}
		cursor.close();
		return names;
	}

	/**
	 * Last province tapped. Its code goes into mUsersItem before the city list replaces the
	 * provinces.
	 */
	CityItem provinceItem;

	/**
	 * ListView点击事件
	 */
	class CityListOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if (mCurrentType == 0) {
				// At this stage the adapter holds allProviceNames, so pos indexes the province
				// list.
				provinceItem = (CityItem) mProvinceList.getAdapter().getItem(
						pos);
				allCityNames = getCityNames(provinceItem);
				mUsersItem.setProvince(provinceItem.getCode());
				setAdapter(allCityNames);
				mCurrentType = 1;
			} else if (mCurrentType == 1) {
				// In the city stage pos indexes allCityNames, the list the current adapter was
				// built from.
				CityItem cityItem = allCityNames.get(pos);
				mCityName = cityItem.getCityName();
				mCityCode = cityItem.getCode();
				mUsersItem.setCity(mCityCode);
				// Each city tap starts a new task with type 3. The province code set on the first
				// tap stays in mUsersItem.
				ProvinceAndCityListTask provinceAndCityListTask = new ProvinceAndCityListTask(
						MoreProvinceAndCityActivity.this, mUsersItem, 3);
				provinceAndCityListTask.setmCityListCallBack(new CityListListen());
				provinceAndCityListTask.execute("");
			}
		}
	}
	
	class CityListListen implements ProvinceAndCityListTask.CityListCallBack {
		@Override
		public void postUserMainExec(JSONObject result) {
			if (result != null) {
				try {
					// On success the global user gets the city's display name, not its code, and
					// the caller receives it as "address" with result code 1000005. Other codes
					// toast the reply's message. A null result or a JSONException leaves the list
					// open.
					if (result.getInt("resultCode") == 200) {
						GXApplication.mUsersItem.setCity(mCityName);
						Intent intent = new Intent();
						intent.putExtra("address", mCityName);
						setResult(1000005, intent);
						finish();
					} else {
						ToastUtils.getToast(MoreProvinceAndCityActivity.this,
								result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 设置数据适配器
	 */
	private void setAdapter(List<CityItem> list) {
		// A null list keeps the previous adapter. Otherwise a new adapter replaces it, which is
		// how the view switches from provinces to cities.
		if (list != null) {
			adapter = new ListAdapter(this, list);
			mProvinceList.setAdapter(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the handle opened in onCreate before the activity is torn down.
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		default:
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

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return this.list.get(position);
		}

		public long getItemId(int position) {
			// Ids are just list positions.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_view_citylist,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(this.list.get(position)
					.getCityName());
			return convertView;
		}

		private class ViewHolder {
			TextView name;

		}
	}
}
