/*
 * Shows the profile fields of the UsersItem passed in the intent and lets each row be edited. The
 * nickname, address, job and phone rows open separate editor activities, and their results come
 * back through onActivityResult. The sex row uses a gender dialog whose callback reaches the UI
 * through mHandler. The age row opens a date picker; the picked birthday is sent with
 * ProvinceAndCityListTask. On success CityListListen updates the shown age, the shared
 * GXApplication.mUsersItem and the local item, then UserMainTask reloads the profile so
 * UserMainListen can show the server's age.
 */
package com.eltetec;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.dialog.PInfoGenderDialog;
import com.eltetec.utils.comm.DateUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.ProvinceAndCityListTask;
import com.eltetec.utils.task.UserMainTask;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoEditActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "InfoEditActivity";
    private Context mContext = this;
    /**Title**/
    private ImageView back;
    private TextView nickname, city, age, sex, workunits, phone;

    private LinearLayout nicknameLl, cityLl, ageLl, sexLl, workunitsLl, phoneLl;
    /**
     * Last profile response parsed by UserMainListen; it is read only inside that callback.
     */
    private ResponseDo<UsersItem> user;
    private UsersItem mUsersItem;
    /**
     * Written by the gender dialog callback just before refresh(), and read by mHandler when it
     * handles message 1, so it must be set before the message is sent.
     */
    private String strSex = "";
    /**
     * The no-argument Handler binds to the thread that builds this field, the activity's main
     * thread, so handleMessage may touch views even when the message comes from another thread.
     */
    private Handler mHandler = new Handler() {  //创建handler对象，处理发过来的消息
		public void handleMessage(Message msg) {  //重写handleMessage方法，根据msg中what的值判断是否执行后续操作
			switch (msg.what) {
			case 1:  //如果what值为1则执行
				sex.setText(strSex);
				break;
			}
			
		}
	};
	/**
	 * Passed to PInfoGenderDialog; the chosen value is stored first and then shown through
	 * refresh() and mHandler rather than by writing to the view here.
	 */
	private PInfoGenderDialog.PriorityListener myListener = new PInfoGenderDialog.PriorityListener() {
		@Override
		public void refreshPriorityUI(String sexk) {
			strSex = sexk;
			refresh();  //通过handler在主线程修改UI
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        // May be null when the intent lacks the extra; initData then fills no fields and attaches
        // no row listeners.
        mUsersItem = (UsersItem) this.getIntent().getSerializableExtra("UsersItem");
        initData();
    }

    private void initData() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        nicknameLl = (LinearLayout) findViewById(R.id.activity_info_edit_ll_nickname);
        cityLl = (LinearLayout) findViewById(R.id.activity_info_edit_ll_address);
        ageLl = (LinearLayout) findViewById(R.id.activity_info_edit_ll_age);
        workunitsLl = (LinearLayout) findViewById(R.id.activity_info_edit_ll_job);
        sexLl = (LinearLayout) findViewById(R.id.activity_info_edit_ll_sex);
        phoneLl = (LinearLayout) findViewById(R.id.activity_info_edit_ll_phone);

        nickname = (TextView) findViewById(R.id.activity_info_edit_tv_nickname);
        workunits = (TextView) findViewById(R.id.activity_info_edit_tv_job);
        phone = (TextView) findViewById(R.id.activity_info_edit_tv_phone);
        sex = (TextView) findViewById(R.id.activity_info_edit_tv_sex);
        city = (TextView) findViewById(R.id.activity_info_edit_tv_address);
        age = (TextView) findViewById(R.id.activity_info_edit_tv_age);

        // Row click listeners are attached only inside this block, so the age row's use of
        // mUsersItem in onClick never runs with a null item; back is wired above and always works.
        if (mUsersItem != null) {
            nickname.setText(mUsersItem.getNickName());
            city.setText(mUsersItem.getAddress());
            age.setText(mUsersItem.getAge());
            // Sex code 1 shows "女" and 2 shows "男"; any other value leaves the text the layout
            // set.
            if (mUsersItem.getSex().intValue() == 1)
                sex.setText("女");
            if (mUsersItem.getSex().intValue() == 2)
                sex.setText("男");
            workunits.setText(mUsersItem.getIndustry());
            phone.setText(mUsersItem.getContactPhone());

            nicknameLl.setOnClickListener(this);
            cityLl.setOnClickListener(this);
            ageLl.setOnClickListener(this);
            workunitsLl.setOnClickListener(this);
            sexLl.setOnClickListener(this);
            phoneLl.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume4444444444");
        // Page start here and page end in onPause use the same TAG and must stay paired.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built for every click; only the branches that launch an editor use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            // The extra named "UsersItem" carries only the trimmed nickname text here, not a
            // UsersItem object.
            case R.id.activity_info_edit_ll_nickname:
                intent.setClass(this, ModifyNicknameActivity.class);
                intent.putExtra("UsersItem", nickname.getText().toString().trim());
                // Every editor launch uses request code 1000000; onActivityResult ignores the
                // request code and dispatches on the result code and extras.
                startActivityForResult(intent, 1000000);
                break;
            case R.id.activity_info_edit_ll_address:
                intent.setClass(this, MoreProvinceAndCityActivity.class);
                startActivityForResult(intent, 1000000);
                break;
            case R.id.activity_info_edit_ll_age:
                Log.v(TAG, "getFormatDate====" + DateUtils.dateToLong(mUsersItem.getBirthday()));
                // Expects the birthday string to split on "-" into at least three numbers, year,
                // month and day; for example "1990-05-07" gives 1990, 4 and 7 after the month
                // shift below.
                String[] temp = DateUtils.dateToLong(mUsersItem.getBirthday()).split("-");
                int year = Integer.parseInt(temp[0]);
                // DatePickerDialog counts months from zero, so the stored month is reduced by one.
                int mon = Integer.parseInt(temp[1]) - 1;
                int day = Integer.parseInt(temp[2]);

                DatePickerDialog dd = new DatePickerDialog(this, new datelistener(), year, mon, day);
                // The dialog cannot be dismissed by touching outside or by back, so it closes only
                // through its own buttons.
                dd.setCanceledOnTouchOutside(false);
                dd.setCancelable(false);
                dd.show();
                break;
            case R.id.activity_info_edit_ll_sex:
                PInfoGenderDialog pGenderDialog = new PInfoGenderDialog(this, myListener);
                pGenderDialog.show();
                break;
            case R.id.activity_info_edit_ll_job:
                intent.setClass(this, ModifyJobActivity.class);
                intent.putExtra("industry", workunits.getText().toString().trim());
                startActivityForResult(intent, 1000000);
                break;
            case R.id.activity_info_edit_ll_phone:
                intent.setClass(this, ModifyPhoneActivity.class);
                intent.putExtra("contactPhone", phone.getText().toString().trim());
                startActivityForResult(intent, 1000000);
                break;
        }
    }

    /**
     * Sends the picked birthday; once the server takes it, shows and saves it and refreshes the profile.
     */
    private class datelistener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Age is the difference of calendar years only, so any birthday in 1990 gives the same
            // age throughout a given year.
            int mYear = Calendar.getInstance().get(Calendar.YEAR);
            int mAge = mYear - year;
            // Adds one to the zero-based month and pads months and days to two digits; monthOfYear
            // 2 and dayOfMonth 5 give "03" and "05", so the birthday becomes "1990-03-05".
            String mMonth = String.valueOf(monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1);
            String mDay = String.valueOf(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
            String mBirthday = String.valueOf(year) + "-" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
            Log.v(TAG, "mBirthday====" + mBirthday);
            Log.v(TAG, "mStr====" + DateUtils.strToDate(mBirthday));
            UsersItem usersItem = new UsersItem();
            // The computed age is shown and stored once the server accepts the birthday.
            // UserMainListen later overwrites it with the server's value.
            // The request object carries only the birthday string. The rest of the profile is not
            // sent.
            usersItem.setStrBirthday(mBirthday);
            ProvinceAndCityListTask provinceAndCityListTask = new ProvinceAndCityListTask(InfoEditActivity.this, usersItem, 12);
            CityListListen cityListListen = new CityListListen();
            // The pending age and birthday travel on the callback object, so each request applies
            // the values picked for it.
            cityListListen.mPendingAge = mAge + "";
            cityListListen.mPendingBirthday = mBirthday;
            provinceAndCityListTask.setmCityListCallBack(cityListListen);
            provinceAndCityListTask.execute("");
        }
    }

    /**
     * Handles the reply to a birthday update; on code 200 it applies the pending values, then
     * starts a full profile reload whose result lands in UserMainListen.
     */
    class CityListListen implements ProvinceAndCityListTask.CityListCallBack {
        String mPendingAge;
        String mPendingBirthday;

        @Override
        public void postUserMainExec(JSONObject result) {
            if (null != result) {
                try {
                    if (result.getInt("resultCode") == 200) {
                        // On success the shared user copy also takes the nickname currently on
                        // screen, whether or not it changed.
                        GXApplication.mUsersItem.setNickName(nickname.getText().toString().trim());
                        // Both pending fields are set by datelistener before the task runs; a null
                        // age skips the local update but still triggers the reload.
                        if (mPendingAge != null) {
                            age.setText(mPendingAge);
                            GXApplication.mUsersItem.setAge(mPendingAge);
                            mUsersItem.setBirthday(DateUtils.strToDate(mPendingBirthday));
                        }
                        // The reload uses the application-wide user id, not an id taken from
                        // mUsersItem.
                        UserMainTask userMainTask = new UserMainTask(mContext, GXApplication.mAppUserId);
                        userMainTask.setmUserMainCallBack(new UserMainListen());
                        userMainTask.execute("");
                    } else {
                        ToastUtils.getToast(InfoEditActivity.this, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the reloaded profile; on code 200 the server's age replaces the locally computed
     * one on screen and in the shared user copy, otherwise the server message is shown as a toast.
     */
    class UserMainListen implements UserMainTask.UserMainCallBack {
        @Override
        public void postUserMainExec(JSONObject result) {
            if (null != result) {
                try {
                    if (result.getInt("resultCode") == 200) {
                        System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkkk");
                        // Parses the whole JSON reply into a UsersItem response; a parse failure
                        // surfaces as IOException and is only printed.
                        user = JsonUtils.getResult(result.toString(), UsersItem.class);
                        age.setText(user.getResult().getAge());
                        GXApplication.mUsersItem.setAge(user.getResult().getAge());
                    } else {
                        ToastUtils.getToast(mContext, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("TAG", "data======" + data);
        if (data != null) {
            if (resultCode == 1000005) {
                String str = data.getStringExtra("nickname");
                String industry = data.getStringExtra("industry");
                String contactPhone = data.getStringExtra("contactPhone");
                String address = data.getStringExtra("address");
                int modifyType = data.getIntExtra("modifyType", 0);
                // Nickname and address are applied whenever their extras are non-empty, so one
                // result may update both.
                if (!StringUtil.isNull(str))
                    nickname.setText(str);
                if (!StringUtil.isNull(address))
                    city.setText(address);
                // Phone and job are chosen by modifyType: 4 sets the phone and 6 the job; the
                // default of 0 when the extra is missing sets neither.
                if (modifyType == 4)
                    phone.setText(contactPhone);
                else if (modifyType == 6)
                    workunits.setText(industry);

            }
        }
    }

    /**
     * Sends message 1 from a new background thread; mHandler then runs the text update on the main
     * thread.
     */
    private void refresh() {
		new Thread(new Runnable() {
		    public void run() {
		    	Message message = new Message();   
		    	message.what = 1;
				mHandler.sendMessage(message);
		    }
		}).start();
    }
}
