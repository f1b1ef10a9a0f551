/*
 * Lists the available good labels in a grid and lets the user open recommendations for a tapped
 * label or for text typed into a search box. GoodLabListTask loads the labels on creation, and
 * GoodLabListListen fills mArrGoodLabItem; both the adapter and the grid click handler index that
 * list by position. The search box is cut back to MAX_NUM by a text watcher. CityListListen, on a
 * successful reply, stores the typed text as the user's good-label content and returns it to the
 * caller with result code 1000008.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.eltetec.tab.discover.SingleCareRecommendActivity;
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

public class LabelSeachActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "LabelSeachActivity";
	private Context mContext = this;
	/**
	 * Backing list for the grid; the click handler reads items at the same positions the adapter
	 * shows.
	 */
	private ArrayList<GoodLabItem> mArrGoodLabItem = new ArrayList<GoodLabItem>();
	private GoodLabContentAdapter	mAdapter = null;
	private GridView				mGridView;
	private EditText				et;
	/**Title**/
	private ImageView back;
	private TextView tvSave, mTextSearch;
	private String goodlabcontent;
	/**
	 * Cap on the search text, measured with StringUtil.getStrLength rather than String.length.
	 */
	private int MAX_NUM = 6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.goodlabcontent = (String) this.getIntent().getSerializableExtra("goodlabcontent");
		setContentView(R.layout.activity_label_seach);
		// The label request starts before initData runs, yet its callback writes to mGridView,
		// which initData assigns.
		GoodLabListTask goodLabListTask = new GoodLabListTask(this);
		goodLabListTask.setmGoodLabListCallBack(new GoodLabListListen());
		goodLabListTask.execute("");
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

	private void initData () {
		back				= (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mGridView			= (GridView)findViewById(R.id.activity_goodlab_grid);
		et					= (EditText) findViewById(R.id.activity_goodlab_et);
		et.addTextChangedListener(contentEtTextWatcher);
		tvSave				= (TextView) findViewById(R.id.tv_save);
		tvSave.setOnClickListener(this);
		mTextSearch			= (TextView) findViewById(R.id.activity_goodlab_search);
		mTextSearch.setOnClickListener(this);
		// A tapped cell passes both the label name and its id, while a typed search sends only the
		// name.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		    @Override  
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
				Intent it = new Intent(LabelSeachActivity.this,SingleCareRecommendActivity.class);
		    	it.putExtra("label",mArrGoodLabItem.get(position).getLabelName());
		    	it.putExtra("recomID", mArrGoodLabItem.get(position).getLabelId());
		    	startActivity(it);
		    }  
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.activity_goodlab_search:
			// A blank or whitespace-only search opens nothing; the trimmed text becomes the label.
			if(!StringUtil.isNull(et.getText().toString().trim())){
				Intent it = new Intent(LabelSeachActivity.this,SingleCareRecommendActivity.class);
				it.putExtra("label",et.getText().toString().trim());
				startActivity(it);
			}

			
			break;

		}
	}
	class GoodLabListListen implements GoodLabListTask.GoodLabListCallBack{
		@Override
		public void postUserMainExec(JSONObject result) {
			if(null != result) {
				try {
					if(result.getInt("resultCode")==200){
						System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkkk");
						// Each item of the reply array is appended to the existing list, which
						// starts empty and is loaded once per onCreate.
						ResponseDo<GoodLabItem[]> response = JsonUtils.getResult(result.toString(),GoodLabItem[].class);
						if(response.getResult() != null){
							if(mArrGoodLabItem == null) {
								mArrGoodLabItem	= new ArrayList<GoodLabItem>();
							}
							for (GoodLabItem p : response.getResult()) {
								mArrGoodLabItem.add(p);
						    }

						}
						// A new adapter is built over the same list on every successful reply, and
						// the grid then scrolls to the last item.
						mAdapter = new GoodLabContentAdapter(LabelSeachActivity.this,mArrGoodLabItem);
						mGridView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						mGridView.setSelection(mArrGoodLabItem.size() - 1);
					}else{
						ToastUtils.getToast(LabelSeachActivity.this, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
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
	 * On code 200 it saves the trimmed search text to the shared user, returns it under
	 * "goodlabcontent" with result code 1000008, and closes; otherwise it toasts the server
	 * message.
	 */
	class CityListListen implements ProvinceAndCityListTask.CityListCallBack{

		@Override
		public void postUserMainExec(JSONObject result) {
			if(null != result) {
				try {
					if(result.getInt("resultCode")==200){
						GXApplication.mUsersItem.setGoodLabContent(et.getText().toString().trim());
						Intent intent = new Intent();  
						intent.putExtra("goodlabcontent", et.getText().toString().trim());
						setResult(1000008, intent);
						finish();
					}else{
						ToastUtils.getToast(LabelSeachActivity.this, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	 TextWatcher contentEtTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Setting the truncated text calls this watcher again; the cycle stops once the
				// measured length is within MAX_NUM.
				int temp = StringUtil.getStrLength(et.getText().toString());
				if(temp > MAX_NUM){
					// Cuts the text to MAX_NUM units, then moves the cursor to the end, because
					// setText would otherwise leave it at the start.
					et.setText(StringUtil.getContentSubStr(et.getText().toString(), MAX_NUM));
					et.setSelection(et.getText().toString().length());
				}
				
			}
		};
	
}
