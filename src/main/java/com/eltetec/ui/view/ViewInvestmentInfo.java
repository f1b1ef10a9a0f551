/*
 * Shows eight account figures in text views, filled from a BeanInvestmentInfo. With the
 * one-argument constructor, init inflates the layout into this view; when built from XML,
 * onFinishInflate finds the same ids among the inflated children. Results come through
 * callbackListener, which accepts only responses whose user context equals the tag built in
 * setContext. On code 200 it stores the parsed bean and posts message 1 to the handler, and the
 * handler calls freshView. On code 400 it shows the server message as a toast.
 */
package com.eltetec.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.bean.BeanInvestmentInfo;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityBase;
import com.eltetec.utils.JsonResult;

import org.json.JSONObject;

/**
 * this view is just for show the finance information
 *
 */
public class ViewInvestmentInfo extends LinearLayout{
	private Context mContext = null;
	private LayoutInflater mInflater;
	private View mView;
	private String mActivityTag;
	private TextView mTotalAllFundsTv;
	private TextView mAvailableFundsTv;
	private TextView mStockFundsTv;
	private TextView mCurrentPriftTv;
	private TextView mWeekIncomeRateTv;
	private TextView mMonthIncomeRateTv;
	private TextView mYearIncomeRateTv;
	private TextView mAssetsRankTv;
	/**
	 * when call the net work get the data, the data is show in view
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				if(mInvestmentInfo != null){
					freshView(mInvestmentInfo);
				}
			}
		}
	};
	
	public ViewInvestmentInfo(Context context) {
		super(context);
		init();
		
	}
	
	public ViewInvestmentInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(){
		// From the one-argument constructor mContext is still null here, so no toast is shown.
		if (mContext != null) {
			((ActivityBase) mContext).getToast("测试一下viewtoast",
					Toast.LENGTH_SHORT).show();
		}
		mInflater = LayoutInflater.from(getContext());
		// Attaching to this means mView is this view, and the lookups search the inflated
		// children.
		mView = mInflater.inflate(R.layout.view_investment_info, this, true);
	
		mTotalAllFundsTv = (TextView)mView.findViewById(R.id.total_all_funds);
		mAvailableFundsTv = (TextView)mView.findViewById(R.id.available_funds);
		mStockFundsTv = (TextView)mView.findViewById(R.id.stock_funds);
		mCurrentPriftTv = (TextView)mView.findViewById(R.id.current_prift);
		mWeekIncomeRateTv = (TextView)mView.findViewById(R.id.week_income_rate);
		mMonthIncomeRateTv = (TextView)mView.findViewById(R.id.month_income_rate);
		mYearIncomeRateTv = (TextView)mView.findViewById(R.id.year_income_rate);
		mAssetsRankTv = (TextView)mView.findViewById(R.id.assets_rank);
	
	}
	
	/**
	 * Must be called before responses arrive, since the tag is derived here; a context of class
	 * MainActivity gives "MainActivityViewInvestmentInfo". Toasts also cast this context to
	 * ActivityBase.
	 */
	public void setContext(Context context){
		mContext = context;
		mActivityTag = mContext.getClass().getSimpleName() + "ViewInvestmentInfo";
		
	}
	
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mTotalAllFundsTv = (TextView)findViewById(R.id.total_all_funds);
		mAvailableFundsTv = (TextView)findViewById(R.id.available_funds);
		mStockFundsTv = (TextView)findViewById(R.id.stock_funds);
		mCurrentPriftTv = (TextView)findViewById(R.id.current_prift);
		mWeekIncomeRateTv = (TextView)findViewById(R.id.week_income_rate);
		mMonthIncomeRateTv = (TextView)findViewById(R.id.month_income_rate);
		mYearIncomeRateTv = (TextView)findViewById(R.id.year_income_rate);
		mAssetsRankTv = (TextView)findViewById(R.id.assets_rank);
	}
	
	//callback for the investment info request
	
	private BeanInvestmentInfo mInvestmentInfo;
	private PtlCallBack callbackListener = new PtlCallBack(){

		@Override
		public void onSuccess(int transID, Object message, Object userContext, Object item) {
			// The user context is cast to String, so any other non-null type throws
			// ClassCastException.
			if(userContext != null){
				String usercontext = (String)userContext;
				JSONObject jsonObject = (JSONObject) message;
				if(message != null && usercontext.equals(mActivityTag)){
					int code = JsonResult.getHttpCode(jsonObject);
					if (code == 200) {
						// Kept in a field because the handler reads it later rather than from the
						// message.
						mInvestmentInfo = JsonResult.toBeanInvestmentInfo(jsonObject);
						//when success, then send the message to freash the view;
						Message msg = new Message();
						// Must match the what value checked in handleMessage.
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}			
				
			}
		}
		@Override
		public void onError(int transID, Object error, Object userContext, Object item) {
			if(userContext != null){
				String usercontext = (String)userContext;
				if(usercontext.equals(mActivityTag)){
					JSONObject jsonObject = (JSONObject) error;
					int code = JsonResult.getHttpCode((JSONObject)error);
					// Error codes other than 400 are ignored.
					if (code == 400) {
						if(mContext != null){
							((ActivityBase) mContext).getToast(JsonResult.getHttpMsg(jsonObject),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}

	};
	
	public void freshView(BeanInvestmentInfo data){
				mTotalAllFundsTv.setText(String.valueOf(data.getTotalAllFunds()));
				mAvailableFundsTv.setText(String.valueOf(data.getAvailableFunds()));
				mStockFundsTv.setText(String.valueOf(data.getStockFunds()));
				mCurrentPriftTv.setText(String.valueOf(data.getCurrentPrift()));
				// The three rates get a percent sign, so a value of 5.2 displays as "5.2%".
				mWeekIncomeRateTv.setText(String.valueOf(data.getWeekIncomeRate()) + "%");
				mMonthIncomeRateTv.setText(String.valueOf(data.getMonthIncomeRate()) + "%");
				mYearIncomeRateTv.setText(String.valueOf(data.getYearIncomeRate()) + "%");
				mAssetsRankTv.setText(String.valueOf(data.getAssetsRank()));
		
		
	}
	
	/**
	 * After this, freshView needs the text views found again before it can run.
	 */
	public void clear(){
		mTotalAllFundsTv = null;
		mAvailableFundsTv = null;
		mStockFundsTv = null;
		mCurrentPriftTv = null;
		mWeekIncomeRateTv = null;
		mMonthIncomeRateTv = null;
		mYearIncomeRateTv = null;
		mAssetsRankTv = null;
		
		
	}
}
