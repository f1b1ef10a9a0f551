/*
 * Lets the user type a short good-label text or pick one from a server-supplied grid, then submits
 * it. onCreate reads the caller's previous value from the "goodlabcontent" extra and starts
 * GoodLabListTask, whose callback fills the grid. It then binds the views and prefills the edit
 * box. Tapping a grid cell copies that label into the box, and a watcher cuts over-long input.
 * Save sends the trimmed text through ProvinceAndCityListTask; on result code 200 the shared
 * GXApplication.mUsersItem is updated, the text goes back to the caller with result code 1000008,
 * and the screen closes.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.adapter.GoodLabContentAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.GoodLabItem;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.GoodLabListTask;
import com.eltetec.utils.task.ProvinceAndCityListTask;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置好货标签内容
 * 
 */
public class GoodlabcontentActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "GoodlabcontentActivity";
	private Context mContext = this;
	private ImageView back;
	private GridView mGridView;
	/**
	 * Data source for the grid: the list callback appends server items here and the grid click
	 * reads it by position, so positions line up with the adapter built on this same list.
	 */
	private ArrayList<GoodLabItem> mArrGoodLabItem = new ArrayList<GoodLabItem>();
	private GoodLabContentAdapter mAdapter = null;
	private EditText et;
	private TextView tvSave;
	private String goodlabcontent;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initData runs, so the value is ready for the edit box prefill.
		goodlabcontent=(String) getIntent().getSerializableExtra("goodlabcontent");
		setContentView(R.layout.activity_goodlabcontent);
		// 获取好货列表任务
		GoodLabListTask goodLabListTask = new GoodLabListTask(
				GoodlabcontentActivity.this);
		goodLabListTask.setmGoodLabListCallBack(new GoodLabListListen());
		goodLabListTask.execute("");
		// Must follow setContentView because findViewById needs the inflated layout; it also sets
		// mGridView and et, which the list callback and the save callback use.
		initData();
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

	private void initData() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.activity_goodlab_grid);
		et=(EditText)findViewById(R.id.activity_goodlab_et);
		et.setText(goodlabcontent);
		// The watcher is attached after the prefill setText, so the incoming value is not cut by
		// it; only later edits are.
		et.addTextChangedListener(contentEtTextWatcher);
		tvSave=(TextView)findViewById(R.id.tv_save);
		// Only recolours the save label: darker while pressed, restored on release or cancel; a
		// move leaves the colour as it is.
		tvSave.setOnTouchListener(new View.OnTouchListener() {  
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	            switch(event.getAction()){  
	                //按下  
	                case MotionEvent.ACTION_DOWN:  
	                	tvSave.setTextColor(mContext.getResources().getColor(R.color.grey_c27b00)); 
	                    break;  
	                case MotionEvent.ACTION_UP:  
	                	tvSave.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200)); 
	                    break;
	                	
	                //移动  
	                case MotionEvent.ACTION_MOVE:  
	                    break;  
	                    
	                case MotionEvent.ACTION_CANCEL:  
	                	tvSave.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200));
	                    break;  
	            }  
	            // Returning false leaves the event unconsumed, so the view's normal click handling
	            // still runs and onClick receives the tap.
	            return false;  
	        }  
	           
	    }); 
		tvSave.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the text passes through contentEtTextWatcher, so a label longer than
				// MAX_NUM is cut like typed input.
				et.setText(mArrGoodLabItem.get(position).getLabelName());
			}
		});
	}

	@Override
	public void onClick(View v) {
		UsersItem usersItem = new UsersItem();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_save:
			// The server gets the trimmed text; the success callback re-reads and trims the box
			// again, so the stored and returned value match what was sent unless the box changed
			// meanwhile.
			usersItem.setGoodLabContent(et.getText().toString().trim());
			ProvinceAndCityListTask provinceAndCityListTask = new ProvinceAndCityListTask(
					GoodlabcontentActivity.this, usersItem, 13);
			provinceAndCityListTask.setmCityListCallBack(new CityListListen());
			provinceAndCityListTask.execute("");
			break;

		default:
			break;
		}
	}

	/* 提交好货标签内容 */
	class CityListListen implements ProvinceAndCityListTask.CityListCallBack {

		@Override
		public void postUserMainExec(JSONObject result) {
			if (result != null) {
				try {
					if (result.getInt("resultCode") == 200) {
						// Keeps the app-wide user object in step with what the server accepted, so
						// other screens see the new label without refetching.
						GXApplication.mUsersItem.setGoodLabContent(et.getText().toString().trim());
						Intent it = new Intent();
						it.putExtra("goodlabcontent", et.getText().toString().trim());
						// The caller must match result code 1000008 and read the "goodlabcontent"
						// extra; on any other result code the screen stays open and shows the
						// server's message.
						setResult(1000008, it);
						finish();
					} else {
						ToastUtils.getToast(GoodlabcontentActivity.this,
								result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/*
	 * 获取好货列表监听
	 */
	class GoodLabListListen implements GoodLabListTask.GoodLabListCallBack {

		@Override
		public void postUserMainExec(JSONObject result) {
			if (result != null) {
				try {
					if (result.getInt("resultCode") == 200) {
						System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkkk");
						// JsonUtils maps the result array onto GoodLabItem[]; its IOException is
						// caught below and only printed, leaving the grid empty.
						ResponseDo<GoodLabItem[]> response = (ResponseDo<GoodLabItem[]>) JsonUtils
								.getResult(result.toString(),
										GoodLabItem[].class);
						// 添加必要的判断
						if (response.getResult() != null) {
							if (mArrGoodLabItem == null) {
								mArrGoodLabItem = new ArrayList<GoodLabItem>();
							}
							// Appends rather than replaces, so a second successful result would
							// put its items after the first batch.
							for (GoodLabItem labItem : response
									.getResult()) {
								mArrGoodLabItem.add(labItem);
							}
						}
						// A new adapter over the same list is set each time, so the grid shows the
						// whole accumulated list.
						mAdapter = new GoodLabContentAdapter(GoodlabcontentActivity.this, mArrGoodLabItem);
						mGridView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// Passing the size scrolls toward the end: with 12 items it asks for
						// position 12, one past the last cell.
						mGridView.setSelection(mArrGoodLabItem.size());
					} else {
						ToastUtils.getToast(GoodlabcontentActivity.this,
								result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * Limit in the units StringUtil.getStrLength reports.
	 */
	private int MAX_NUM = 6;
	TextWatcher contentEtTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			int temp = StringUtil.getStrLength(et.getText().toString());
			if (temp > MAX_NUM) {
				// setText here re-enters afterTextChanged; the cycle ends once the measured length
				// no longer exceeds MAX_NUM.
				et.setText(StringUtil.getContentSubStr(et.getText().toString(), MAX_NUM));
				// Moves the cursor to the end of the kept text, so typing continues after it.
				et.setSelection(et.getText().toString().length());
			}
		}
	};
}
