/*
 * Lets the user pick a label filter and returns it to the calling screen as the labelLevel and
 * labelId extras of a RESULT_OK intent. mType chooses which label list is loaded: request 6014 for
 * TYPE_DONGTAI or 6019 for TYPE_HOT. A parsed list is stored on MyApp, and a stored list is reused
 * when it is of the same type. mHandler always reads the list back from MyApp and builds a
 * MyListViewAdapter. In that adapter each row shows a first-level label above a grid that starts
 * with "全部" and continues with the child labels.
 */
package com.eltetec.ui.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.LabelGridViewAdapter1;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.LabelLibItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.ListViewForScrollView;
import com.eltetec.ui.view.MyGridView;
import com.eltetec.ui.view.ViewCustomSearch;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 标签筛选 mType 0/1 决定请求的标签列表
 */
public class ActivitySquareScreen extends ActivityProgressBase implements
		View.OnClickListener {

    private TextView tv_all_label;
	private ViewCustomSearch mViewCustomSearch = null;
	private ListViewForScrollView mListView = null;
	private int mType = -1;
	// Hot labels last stored on the application by this screen; any other list there holds type 6014's.
	private static List<LabelLibItem> sHotLibList = null;
	private ArrayList<LabelLibItem> mDisList = null;
	private MyListViewAdapter mAdapter = null;
	
	private LabelGridViewAdapter1 allLabelAdapter=null;
	
	public static final int TYPE_HOT = 0;
	public static final int TYPE_DONGTAI = 1;

	public static final String mParamType = "mType";
	private static final int message_labels = 11;
	
	ArrayList <LabelLibItem>  myLabelArray=new ArrayList<LabelLibItem>();
	public static final int message_labels_want = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_screen);
		// Without the extra the screen loads the 6014 list; ActivitySquareLookAround passes
		// TYPE_HOT.
		mType = getIntent().getIntExtra(mParamType, TYPE_DONGTAI);
		initTitle();
		
 		
		MyApp app = (MyApp) getApplication();
		 // The request is skipped when the application already holds the label list of this type
		 // that the handler shows.
		 List<LabelLibItem> labels=app.getLibList();
		 
		 // For example, a hot screen finds the list it stored earlier equal to sHotLibList (true
		 // == true) and reuses it. A TYPE_DONGTAI screen finding that same hot list gets true ==
		 // false and requests its own. After a 6014 load sHotLibList is null, so a later
		 // TYPE_DONGTAI screen gets false == false and reuses it.
		 if (labels !=null && labels.size()>0 && (labels == sHotLibList) == (mType == TYPE_HOT)) {
			sendMsg(message_labels_want, null); 
		}else {
			getLabelWant();
		}
		
		// The queued message is handled only after onCreate returns, so mListView is already
		// assigned by init when the handler uses it.
		init();
	}


	

	 private void getLabelWant() {
			BeanHttpRequest params = new BeanHttpRequest();
		 	((MyApp) this.getApplication()).addCommonParameters(params); 
			// Any other mType value sends no request, and the list stays empty.
			if(mType == TYPE_DONGTAI){// 6014
				HttpDataEngine.getInstance().doRequest(this, TAG + 6014,callbackListener, params,
						6014);
			}else if(mType == TYPE_HOT){//6019
				HttpDataEngine.getInstance().doRequest(this, TAG + 6019,callbackListener, params,
						6019);
			}
		}
	 
	 private void sendMsg(int what,Object obj) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == message_labels_want) {
                MyApp app = (MyApp) getApplication();
                // The list comes from MyApp rather than from the message, so the reuse path in
                // onCreate and a fresh reply both show whatever was stored last.
                mDisList =(ArrayList<LabelLibItem>)app.getLibList();
                mAdapter =new MyListViewAdapter(mContext,mDisList);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

			}}
	};
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				if (message != null && (usercontext.equals(TAG + 6014) || 
						usercontext.equals(TAG + 6019))) {
					try {
						// Only HTTP code 200 is parsed. Other codes show the reply message.
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							String json = message.toString();
							try {
								ResponseDo<LabelLibItem[]> responseDo = JsonUtils
										.getResult(json,
												LabelLibItem[].class);
								if (responseDo.getResult() != null) {
									ArrayList<LabelLibItem> objs = new ArrayList<LabelLibItem>();
									if (responseDo.getResult() != null) {
										for (LabelLibItem label : responseDo
												.getResult()) {
											objs.add(label);
										}
									}
									// Setting null after a 6014 load keeps a later hot screen from
									// taking the 6014 list for its own.
									sHotLibList = mType == TYPE_HOT ? objs : null;
									MyApp app = (MyApp) getApplication();
					 				// The list is stored before the message is sent, so the
					 				// handler reads the new list.
					 				app.setLibList(objs); 
										
									sendMsg(message_labels_want, null); 
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							getToast(
									JsonResult.getHttpMsg(jsonObject),
									JsonResult.getHttpCode(jsonObject),
									2).show();// 错误提示
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

        @Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 6014) ||
						usercontext.equals(TAG + 6019)) {
					JSONObject jsonObject = (JSONObject) error;
					// The error object is cast without a check here, unlike the success path,
					// which catches such failures.
					getToast(
							JsonResult.getHttpMsg(jsonObject),
							JsonResult.getHttpCode(jsonObject),
							2).show();// 错误提示
				}
			}
		}
	};

	// 设置标题
	private void initTitle() {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_screen);
	}

	private void init() {
		mListView = (ListViewForScrollView) findViewById(R.id.listview1);
		mListView.setDivider(null);// 去横线
		tv_all_label=(TextView)findViewById(R.id.tv_all_label);
		// The top "全部" choice returns level 1 with an empty id, which the caller turns into a
		// request with no label filter.
		tv_all_label.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(mContext, TabCareActivity.class);  // 点击 全部 原路返回
				intent.putExtra("labelLevel", 1);   //  一级返回
				intent.putExtra("labelId", "");//id 传递全部
				setResult(RESULT_OK, intent);
				ActivitySquareScreen.this.finish();
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		// Finishing without setResult leaves the result as RESULT_CANCELED, so the caller keeps
		// its current filter.
		case R.id.title_left_text:
			finish();
			break;
		default:
			break;
		}
	}

	// 自定义adept
	class MyListViewAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;

		List<LabelLibItem>  firstListLab;

		/**
		 * Keeps a reference to the given list rather than a copy, so it shows the list MyApp
		 * holds.
		 */
		public MyListViewAdapter(Context context, List<LabelLibItem> myLabelList) {
			super();
			// 复制源数据
			this.firstListLab = myLabelList;
			// 获取inflater对象
			this.inflater = LayoutInflater.from(context);
			// 将上下文备份
			this.context = context;			 		
			
		}

		@Override
		public int getCount() {
			return firstListLab.size();
		}

		@Override
		public Object getItem(int position) {

			return firstListLab.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		

		// getView方法
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 判断当前view是否为空，如果为空，才进行实例化
			final Holder holder;
			// Recycled rows reuse their Holder, so the views are looked up only once for each
			// inflated row.
			if (convertView == null) {
				holder = new Holder();
				// 获取item布局文件
				convertView = inflater.inflate(R.layout.item_label_layout, null);// 第二个参数是根控件
				
				// 为item布局文件实例化控件
				holder.label_first = (TextView) convertView.findViewById(R.id.item_label_select);
				
				holder.gv_label_second=(MyGridView)convertView.findViewById(R.id.gv_label_layout);
				holder.gv_label_second.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去黄色
				// 将holder对象放置到convertView的tag中，方便其他地方调用
				convertView.setTag(holder);
			} else {
				// 从view里面取holder
				holder = (Holder) convertView.getTag();
			}
			// 复制数据给每个实例化的控件
			
			holder.label_first.setText(firstListLab.get(position).getLabelName());
			// The synthetic "全部" entry carries the parent label's id, so picking it filters by the
			// first-level label.
			LabelLibItem labelLibItem =new LabelLibItem();
			labelLibItem.setLabelID(firstListLab.get(position).getLabelID());
			labelLibItem.setLabelName("全部");  //添加 全部 标签
			final ArrayList<LabelLibItem>  allLabelArray=new ArrayList<LabelLibItem>();
			allLabelArray.add(labelLibItem);
			allLabelArray.addAll(firstListLab.get(position).getChildLabelLibList());
			
			// A new grid adapter is built every time a row is bound, because a recycled row may
			// show a different parent label.
			allLabelAdapter=new LabelGridViewAdapter1(mContext, allLabelArray);
			holder.gv_label_second.setAdapter(allLabelAdapter);
			
			holder.gv_label_second.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				@Override
				public void onItemClick(AdapterView<?> gridParent, View view, int index,
						long id) {
					if (position >= 0) {
						LabelLibItem label = allLabelArray.get(index);
						Intent intent = new Intent();
						intent.setClass(mContext, TabCareActivity.class);  //原路返回
						// The level is chosen by the label name, so "全部" returns the parent id as
						// level 1 (parentLabelID) and any other name returns its own id as level 2
						// (childLabelID).
						if (label.getLabelName().equals("全部")) {
							intent.putExtra("labelLevel", 1);   //也是一级返回
						}else{
							intent.putExtra("labelLevel", 2);   // 二级 返回
						}
						intent.putExtra("labelId", label.getLabelID());//id
						setResult(RESULT_OK, intent);
						ActivitySquareScreen.this.finish();
					}
					
					
				}
			});
							
			return convertView;
		}		
	}

	// 自定义holder类
	class Holder {
		/**
		 * Holds one row's views so a recycled convertView can be bound again without calling
		 * findViewById.
		 */
		TextView label_first;
		MyGridView gv_label_second;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this screen's callback from the engine singleton, as the look-around screen
		// also does.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}
}
