/*
 * Shared screen for the circle dynamic list. onCreate sets the activity_my_dynamic layout, binds
 * the title bar through initTopbar, and sets it up with a back image and a more image. Subclasses
 * fill the list through mXListView, mTextEmpty and mAdapter, and call onLoadStop when a refresh or
 * load-more finishes. The more image opens an action sheet whose only item starts MsgListActivity.
 */
package com.eltetec.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.MyDynamicAdapter;
import com.eltetec.dialog.ActionSheetDialog;
import com.eltetec.tab.discover.MsgListActivity;
import com.eltetec.utils.xlistview.XListView;

public class BaseMyDynamicActivity extends BaseActivity {
    
    protected MyDynamicAdapter mAdapter = null;
    
    protected XListView mXListView = null;
    
    protected TextView mTextEmpty = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        
        // initTopbar must run after setContentView and before initView, because initView uses the
        // title bar fields right away.
        initTopbar();
        
        initView();
    }
    
    private void initView() {
        
        // Fixed title: the right side shows only the more image, and the left side shows only the
        // back image.
        mMiddleText.setText("圈动态");
        mRightImage.setVisibility(View.VISIBLE);
        mRightImage.setImageResource(R.drawable.btn_more_drawable);
        mRightText.setVisibility(View.GONE);
        
        mLeftText.setVisibility(View.GONE);
        mLeftImage.setVisibility(View.VISIBLE);
        mLeftImage.setImageResource(R.drawable.btn_back_drawable);
        
        mTextEmpty = (TextView) findViewById(R.id.activity_my_dynamic_empty);
        
        mLeftImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back only finishes this screen, so the previous screen in the back stack shows
				// again.
				BaseMyDynamicActivity.this.finish();
			}
		});
        
        mRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                myDynamicMore();
            }
        });
        
        mXListView = (XListView) findViewById(R.id.activity_my_dynamic_xListView);
    }
    
    private void myDynamicMore() {
        
        // A new sheet is built on each tap.
        new ActionSheetDialog(BaseMyDynamicActivity.this).builder()
                                                         .addSheetItem("消息列表", 
                                                                       ActionSheetDialog.SheetItemColor.Blue, 
                                                                       new ActionSheetDialog.OnSheetItemClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                
                                                                Intent it = new Intent(BaseMyDynamicActivity.this, 
                                                                    MsgListActivity.class);
                                                                startActivity(it);
                                                            }
                                                        }).show();
                                                            
    }
    
    /**
     * Stops both the pull-to-refresh and load-more indicators, whichever was running, and sets the
     * header's last-refresh label to 刚刚; mXListView must already be bound by initView.
     */
    protected void onLoadStop() {
	    
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }
    
}
