/*
 * ActivityGroup base that only registers itself with ElteTecActivityManager in onCreate and hands
 * itself to finishActivity in onDestroy; it has no login check and no title bar.
 */
package com.eltetec.baseactivity;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.eltetec.utils.comm.ElteTecActivityManager;

public class BaseMainActivity extends ActivityGroup{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//添加activity到activity栈
        ElteTecActivityManager.getAppManager().addActivity(BaseMainActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ElteTecActivityManager.finishActivity(BaseMainActivity.this);
	}
}
