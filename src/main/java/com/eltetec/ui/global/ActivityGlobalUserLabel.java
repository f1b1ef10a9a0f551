/*
 * Lets the user pick up to three labels from a two-level label library (groups, each holding child
 * labels) and then either saves them to the server or hands them back to the screen that opened
 * it. onCreate reads the "type" extra (want or adept) and the "call" extra (which caller launched
 * it). It loads the library from the MyApp cache or with request 6014 or 6015, then asks for the
 * user's current labels with request 23 or 26. Replies arrive in callbackListener, which caches
 * results in MyApp and posts messages to mHandler. The handler rebuilds MyListViewAdapter and
 * keeps each child's check flag and the three chip views in step with myLabelArray. The finish
 * button calls passLabel, saveRegUserLabelLib or doSaveLabel, chosen by mCall.
 */
package com.eltetec.ui.global;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.adapter.LabelGridViewAdapter;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.LabelLibItem;
import com.eltetec.constants.TypeConstant;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.huoban.ActivityHuobanIndex;
import com.eltetec.ui.my.ActivityMyCareThing;
import com.eltetec.ui.view.MyGridView;
import com.eltetec.ui.view.ViewCustomSearch;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ActivityGlobalUserLabel extends ActivityProgressBase implements View.OnClickListener {
    /**
     * Matched in onActivityResult, where a RESULT_OK reply replaces the current selection with the
     * returned "LABELS" list.
     */
    private static final int REQUEST_CODE_SELECT = 1;
    /**
     * The CALL_* values are compared with the "call" extra stored in mCall. They choose the title,
     * which save request runs and where the screen goes after a save or the back button.
     */
    public static int CALL_REG = 0;
    public static int CALL_MORE = 1;
    public static int CALL_POST = 2;
    public static int CALL_OTHER = 3;
    public static int CALL_HUOBAN = 4;
    public static int CALL_MY_CARE_THING = 5;
    private final String tag = "ActivityGlobalUserLabel";
    private ViewCustomSearch mViewCustomSearch = null;
    private Context mContext = this;
    private LabelGridViewAdapter allLabelAdapter = null;
    private ListView mListView = null;
    private TextView label_selected_01 = null;
    private TextView label_selected_02 = null;
    private TextView label_selected_03 = null;
    /**
     * Holds the three chip views. init() fills the slots from the layout, so it must run before
     * any handler message or click reads them.
     */
    private TextView[] labelTextList = new TextView[]{label_selected_01, label_selected_02, label_selected_03};
    /**
     * mCall and mType stay -1 when the intent lacks the extras. In that case none of the type
     * branches in onCreate, getSelectedLabels or doSaveLabel run.
     */
    private int mCall = -1;
    private int mType = -1;
    private MyListViewAdapter mAdapter = null;
    /**
     * The groups now shown in the list. Each entry's child list holds the selectable labels, and
     * their check flags mirror the IDs in myLabelArray.
     */
    private ArrayList<LabelLibItem> mDisList = null;
    /**
     * The user's picked labels in pick order. The first three fill the chips, and their IDs are
     * joined and sent on save.
     */
    ArrayList<LabelLibItem> myLabelArray = new ArrayList<LabelLibItem>();
    /**
     * Network callbacks post through sendMsg instead of touching views, and this handler applies
     * the update to the list and the chips.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Want library loaded. In post mode the list comes with the message and its checks are
            // recomputed against the incoming selection. In other modes the list cached in MyApp
            // is shown.
            if (msg.what == Message_labels_want) {
                if (mCall == CALL_POST) {
                    mDisList = (ArrayList<LabelLibItem>) msg.obj;
                    // Clears every child check, then sets it again when any selected label has the
                    // same ID. With selected IDs {7}, only children with ID 7 end up checked, in
                    // whatever group they sit.
                    for (int i = 0; i < mDisList.size(); i++) {
                        for (int j = 0; j < mDisList.get(i).getChildLabelLibList().size(); j++) {
                            mDisList.get(i).getChildLabelLibList().get(j).setCheck(false);
                            for (int k = 0; k < myLabelArray.size(); k++) {
                                if (myLabelArray.get(k).getLabelID().equals(mDisList.get(i).getChildLabelLibList().get(j).getLabelID())) {
                                    mDisList.get(i).getChildLabelLibList().get(j).setCheck(true);
                                }
                            }
                        }
                    }
                    // Hides all three chips, then shows one per selected label. With two
                    // selections, chips 0 and 1 show their names and chip 2 stays hidden.
                    for (int i = 0; i < 3; i++) {
                        labelTextList[i].setVisibility(View.GONE);
                        if (i < myLabelArray.size()) {
                            labelTextList[i].setVisibility(View.VISIBLE);
                            labelTextList[i].setText(myLabelArray.get(i).getLabelName());
                        }
                    }
                } else {
                    MyApp app = (MyApp) getApplication();
                    mDisList = app.getLibList();
                }
                // A new adapter is built around whichever list mDisList now refers to.
                mAdapter = new MyListViewAdapter(mContext, mDisList);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else if (msg.what == Message_labels_adept) {
                MyApp app = (MyApp) getApplication();
                mDisList = app.getAdeptList();
                mAdapter = new MyListViewAdapter(mContext, mDisList);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else if (msg.what == Message_labels) {
                for (int i = 0; i < 3; i++) {
                    labelTextList[i].setVisibility(View.GONE);
                    if (i < myLabelArray.size()) {
                        labelTextList[i].setVisibility(View.VISIBLE);
                        labelTextList[i].setText(myLabelArray.get(i).getLabelName());
                    }
                }
                for (int i = 0; i < mDisList.size(); i++) {
                    for (int j = 0; j < mDisList.get(i).getChildLabelLibList().size(); j++) {
                        mDisList.get(i).getChildLabelLibList().get(j).setCheck(false);
                        for (int k = 0; k < myLabelArray.size(); k++) {
                            if (myLabelArray.get(k).getLabelID().equals(mDisList.get(i).getChildLabelLibList().get(j).getLabelID())) {
                                mDisList.get(i).getChildLabelLibList().get(j).setCheck(true);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Message codes passed to sendMsg and compared with msg.what in mHandler.
     */
    private static final int Message_labels = 11;
    private static final int Message_labels_want = 12;
    private static final int Message_labels_adept = 13;
    /**
     * Handles every request sent from this screen. userContext is the inherited TAG plus the
     * request number, and that string picks the branch below.
     */
    private PtlCallBack callbackListener = new PtlCallBack() {

        @Override
        public void onSuccess(int transID, Object message, Object userContext, Object item) {
            Log.v(tag, "transID----" + transID + "====message----" + message + "====userContext---" + userContext + "===item===" + item);
            // Replies with no context or a null body are ignored.
            if (userContext != null) {
                String usercontext = (String) userContext;
                JSONObject jsonObject = (JSONObject) message;
                if (message != null) {
                    // Reply to 6014, the want library. Only an HTTP 200 reply with a non-null
                    // result is copied into a list, cached in MyApp and posted to the handler with
                    // the list attached.
                    if (usercontext.equals(TAG + 6014)) {
                        try {
                            if (JsonResult.getHttpCode(jsonObject) == 200) {
                                String json = message.toString();
                                try {
                                    // JsonUtils.getResult maps the JSON text into a ResponseDo
                                    // whose result is a LabelLibItem array.
                                    ResponseDo<LabelLibItem[]> responseDo = JsonUtils.getResult(json, LabelLibItem[].class);
                                    if (responseDo.getResult() != null) {
                                        ArrayList<LabelLibItem> objs = new ArrayList<LabelLibItem>();
                                        if (responseDo.getResult() != null) {
                                            for (LabelLibItem obj : responseDo.getResult()) {
                                                objs.add(obj);
                                            }
                                        }
                                        MyApp app = (MyApp) getApplication();
                                        app.setLibList(objs);

                                        sendMsg(Message_labels_want, objs);
                                    }
                                    // Outside post mode the user's saved labels are requested only
                                    // after the library reply is parsed, so the check flags can be
                                    // matched against a loaded library.
                                    if (mCall != CALL_POST) {
                                        getSelectedLabels();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (usercontext.equals(TAG + 6015)) {
                        try {
                            if (JsonResult.getHttpCode(jsonObject) == 200) {
                                String json = message.toString();
                                try {
                                    ResponseDo<LabelLibItem[]> responseDo = JsonUtils.getResult(json, LabelLibItem[].class);
                                    if (responseDo.getResult() != null) {
                                        ArrayList<LabelLibItem> objs = new ArrayList<LabelLibItem>();
                                        if (responseDo.getResult() != null) {
                                            for (LabelLibItem obj : responseDo.getResult()) {
                                                objs.add(obj);
                                            }
                                        }
                                        MyApp app = (MyApp) getApplication();
                                        app.setAdeptList(objs);
                                        sendMsg(Message_labels_adept, null);
                                    }
                                    if (mCall != CALL_POST) {
                                        getSelectedLabels();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (usercontext.equals(TAG + 23)
                            || usercontext.equals(TAG + 26)) {
                        try {
                            if (JsonResult.getHttpCode(jsonObject) == 200) {
                                String json = message.toString();
                                try {
                                    ResponseDo<LabelLibItem[]> responseDo = JsonUtils.getResult(json, LabelLibItem[].class);

                                    // The server list is used only when myLabelArray is null,
                                    // which happens when the intent carried no mParamlabel extra.
                                    if (myLabelArray == null) {
                                        myLabelArray = new ArrayList<LabelLibItem>();
                                        myLabelArray.addAll(Arrays.asList((LabelLibItem[]) responseDo.getResult()));
                                    }

                                    // Message_labels is posted whether or not the list was filled
                                    // here.
                                    sendMsg(Message_labels, null);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (usercontext.equals(TAG + 2300)) {
                        try {
                            if (JsonResult.getHttpCode(jsonObject) == 200) {
                                Log.v(tag, "270======");
                                String json = message.toString();
                                try {
                                    MyApp app = (MyApp) getApplication();
                                    if (usercontext.equals(TAG + 24)) {
                                        Log.v(tag, "276======");
                                        app.setUserLibList(myLabelArray);
                                        app.isRefreshCareMe = true;
                                        app.isRefreshMyIndex = true;
                                    } else if (usercontext.equals(TAG + 27)) {
                                        Log.v(tag, "282======");
                                        app.setUserAdeptList(myLabelArray);
                                        app.isRefreshNeedHelp = true;
                                    } else if (usercontext.equals(TAG + 2300)) {
                                        Log.v(tag, "291======");
                                        // Sets the registration login flag, marks finish step 1 on
                                        // the current user and opens ActivityMain before this
                                        // screen closes.
                                        MyApp.mBoolRegLogin = true;
                                        MyApp.getInstance().getThisUser().setFinishStep(1);
                                        Intent intent = new Intent(mContext, ActivityMain.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                    if (mCall != CALL_REG) {
                                        Log.v(tag, "288======");
                                        getToast(R.string.info_label_update_success, Toast.LENGTH_LONG).show();
                                        app.getThisUser().setFinishStep(1);
                                    }
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (usercontext.equals(TAG + 24)
                            || usercontext.equals(TAG + 27)) {
                        try {
                            if (JsonResult.getHttpCode(jsonObject) == 200) {
                                String json = message.toString();
                                try {
                                    MyApp app = (MyApp) getApplication();
                                    if (usercontext.equals(TAG + 24)) {
                                        app.setUserLibList(myLabelArray);
                                        app.isRefreshCareMe = true;
                                        app.isRefreshMyIndex = true;
                                    } else if (usercontext.equals(TAG + 27)) {
                                        app.setUserAdeptList(myLabelArray);
                                        app.isRefreshNeedHelp = true;
                                    }
                                    // Any caller other than registration gets a success toast, and
                                    // the user's finish step is set to 1.
                                    if (mCall != CALL_REG) {
                                        getToast(R.string.info_label_update_success, Toast.LENGTH_LONG).show();
                                        app.getThisUser().setFinishStep(1);
                                    }
                                    // CALL_OTHER also broadcasts LOGIN_SUCCESS through
                                    // HanderMessage.
                                    if (mCall == CALL_OTHER) {
                                        app.getThisUser().setFinishStep(1);
                                        HanderMessage.instance().sendMessage(HanderMessage.LOGIN_SUCCESS, null);
                                    }
                                    // CALL_HUOBAN reopens ActivityHuobanIndex on the tab that
                                    // matches the saved type: 24 opens index_concern_me and 27
                                    // opens index_my_concern.
                                    if (mCall == CALL_HUOBAN) {
                                        Intent it = new Intent(mContext, ActivityHuobanIndex.class);
                                        if (usercontext.equals(TAG + 24)) {
                                            it.putExtra("call", ActivityHuobanIndex.index_concern_me);
                                        } else if (usercontext.equals(TAG + 27)) {
                                            it.putExtra("call", ActivityHuobanIndex.index_my_concern);
                                        }
                                        startActivity(it);
                                    }
                                    if (mCall == CALL_MY_CARE_THING) {
                                        Intent it = new Intent(mContext, ActivityMyCareThing.class);
                                        startActivity(it);
                                    }
                                    // The screen closes after a successful save in this branch.
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int transID, Object error, Object userContext, Object item) {
            if (userContext != null) {
                String usercontext = (String) userContext;
                if (usercontext.equals(TAG + 6014)
                        || usercontext.equals(TAG + 6015)) {
                    JSONObject jsonObject = (JSONObject) error;
                    getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golbal_userlabel);
        // Both extras are read before initTitle, which branches on them.
        mType = getIntent().getIntExtra("type", -1);
        mCall = getIntent().getIntExtra("call", -1);
        mDisList = new ArrayList<LabelLibItem>();
        initTitle();
        // init() binds labelTextList and mListView, so it must come before any message or click
        // that uses them.
        init();
        // Post mode: the selection comes from the caller's mParamlabel extra and the want library
        // is always requested again, so the checks match that selection.
        if (mCall == CALL_POST) {
            ((TextView) findViewById(R.id.need_help)).setVisibility(View.GONE);
            myLabelArray.clear();
            myLabelArray = (ArrayList<LabelLibItem>) getIntent().getSerializableExtra(TypeConstant.mParamlabel);
            getLabelWant();
        } else {
            MyApp app = (MyApp) getApplication();
            // Other modes also take the starting selection from the intent. It is null when the
            // extra is missing, and then the 23 or 26 reply fills it.
            myLabelArray = (ArrayList<LabelLibItem>) getIntent().getSerializableExtra(TypeConstant.mParamlabel);
            if (mType == TypeConstant.TYPE_WANT) {
                ((TextView) findViewById(R.id.need_help)).setVisibility(View.VISIBLE);
                List<LabelLibItem> labels = app.getLibList();
                // A non-empty cached library is reused: the handler shows it from MyApp and the
                // user's labels are fetched at once. Otherwise the library is requested, and its
                // reply triggers getSelectedLabels.
                if (labels != null && labels.size() > 0) {
                    sendMsg(Message_labels_want, null);
                    getSelectedLabels();
                } else {
                    getLabelWant();
                }
            } else if (mType == TypeConstant.TYPE_ADEPT) {
                ((TextView) findViewById(R.id.can_help)).setVisibility(View.VISIBLE);
                List<LabelLibItem> labels = app.getAdeptList();
                if (labels != null && labels.size() > 0) {
                    sendMsg(Message_labels_adept, null);
                    getSelectedLabels();
                } else {
                    getLabelAdept();
                }
            }
        }
    }

    /**
     * Sends request 6014 with only the common parameters. The 6014 branch of onSuccess handles the
     * reply.
     */
    private void getLabelWant() {
        BeanHttpRequest params = new BeanHttpRequest();
        ((MyApp) getApplication()).addCommonParameters(params);
        HttpDataEngine.getInstance().doRequest(mContext, TAG
                + 6014, callbackListener, params, 6014);
    }

    /**
     * Sends request 6015, the adept library, handled by the 6015 branch of onSuccess.
     */
    private void getLabelAdept() {
        BeanHttpRequest params = new BeanHttpRequest();
        ((MyApp) getApplication()).addCommonParameters(params);
        HttpDataEngine.getInstance().doRequest(mContext, TAG
                + 6015, callbackListener, params, 6015);
    }

    /**
     * Post mode gets its own title, and other modes choose the want or adept title from mType.
     * Registration hides the left button, and both title buttons send their clicks to onClick.
     */
    private void initTitle() {
        ViewTitle viewTitle = null;
        // viewTitle stays null when the base title is some other view type.
        if (getBaseTitle() instanceof ViewTitle) {
            viewTitle = (ViewTitle) getBaseTitle();
        }
        if (mCall == CALL_POST) {
            viewTitle.setBaseTitleText(R.string.title_label_post);
        } else {
            if (mCall == CALL_REG) {
                viewTitle.setBaseTitleLeftBtn(android.view.View.INVISIBLE);
            }
            if (mType == TypeConstant.TYPE_WANT) {
                viewTitle.setBaseTitleText(R.string.title_label_want);
            } else if (mType == TypeConstant.TYPE_ADEPT) {
                viewTitle.setBaseTitleText(R.string.title_label_adept);
            }
        }
        viewTitle.setBaseTitleRightBtnText(R.string.btn_finish, this);
        viewTitle.setBaseTitleLeftBtnText("", this);
    }

    /**
     * Binds the three chip views and the list view. Tapping a chip removes its label through
     * onclickHasSelectedLabel.
     */
    private void init() {
        labelTextList[0] = (TextView) findViewById(R.id.label_selected_01);
        labelTextList[1] = (TextView) findViewById(R.id.label_selected_02);
        labelTextList[2] = (TextView) findViewById(R.id.label_selected_03);
        labelTextList[0].setOnClickListener(this);
        labelTextList[1].setOnClickListener(this);
        labelTextList[2].setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setDivider(null);
    }

    /**
     * Chip taps remove a label. The left title button leaves the screen, and the right one saves
     * or returns the selection.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.label_selected_01:
                onclickHasSelectedLabel(0);
                break;
            case R.id.label_selected_02:
                onclickHasSelectedLabel(1);
                break;
            case R.id.label_selected_03:
                onclickHasSelectedLabel(2);
                break;
            // Back button: post and registration modes just finish, and other modes reopen their
            // caller first. For CALL_HUOBAN with the adept type, and for CALL_MORE, every child
            // check in mDisList is cleared and the list is rebound before leaving.
            case R.id.title_left_text:
                if (mCall == CALL_POST || mCall == CALL_REG) {
                } else if (mCall == CALL_MY_CARE_THING) {
                    Intent it = new Intent(mContext, ActivityMyCareThing.class);
                    startActivity(it);
                } else if (mCall == CALL_HUOBAN) {
                    if (mType == TypeConstant.TYPE_WANT) {
                        intent.putExtra("call", ActivityHuobanIndex.index_concern_me);
                    } else if (mType == TypeConstant.TYPE_ADEPT) {
                        for (int i = 0; i < mDisList.size(); i++) {
                            for (int j = 0; j < mDisList.get(i).getChildLabelLibList().size(); j++) {
                                mDisList.get(i).getChildLabelLibList().get(j).setCheck(false);
                            }
                        }
                        mAdapter = new MyListViewAdapter(mContext, mDisList);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        intent.putExtra("call", ActivityHuobanIndex.index_my_concern);
                    }
                    intent.setClass(mContext, ActivityHuobanIndex.class);
                    startActivity(intent);
                } else if (mCall == CALL_MORE) {
                    for (int i = 0; i < mDisList.size(); i++) {
                        for (int j = 0; j < mDisList.get(i).getChildLabelLibList().size(); j++) {
                            mDisList.get(i).getChildLabelLibList().get(j).setCheck(false);
                        }
                    }
                    mAdapter = new MyListViewAdapter(mContext, mDisList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                finish();
                break;
            // Finish button: post mode returns the labels to the caller, registration saves with
            // request 2300, and every other mode saves with 24 or 27.
            case R.id.title_right_text:
                Log.v(tag, "----------544");
                if (mCall == CALL_POST) {
                    Log.v(tag, "----------546");
                    passLabel();
                } else if (mCall == CALL_REG) {
                    Log.v(tag, "----------550");
                    saveRegUserLabelLib();
                } else {
                    Log.v(tag, "----------554");
                    doSaveLabel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the first child, across all groups, whose ID matches the chip's label, clears its
     * check and leaves both loops through the outer label. It then removes the entry and redraws
     * the chips and list. With [A,B,C] and index 1, B is unchecked, the list becomes [A,C] and
     * chip 2 is hidden.
     */
    private void onclickHasSelectedLabel(int index) {
        outer:
        for (LabelLibItem item : mDisList) {
            Log.v(tag, "myLabelArray.size()---" + myLabelArray.size());
            Log.v(tag, "myLabelArray.get(index)---" + myLabelArray.get(index));
            Log.v(tag, "myLabelArray.get(index).getParentLabelID()---" + myLabelArray.get(index).getLabelID());
            Log.v(tag, "item.getParentLabelID()---" + item.getLabelID());
            Log.v(tag, "myLabelArray.size---" + myLabelArray.size());
            // Groups with a null child list are skipped.
            if (item.getChildLabelLibList() != null) {
                for (LabelLibItem label : item.getChildLabelLibList()) {
                    if (myLabelArray.get(index).getLabelID().equals(label.getLabelID())) {
                        label.setCheck(false);
                        break outer;
                    }
                }
            }
        }
        myLabelArray.remove(index);

        for (int i = 0; i < 3; i++) {
            labelTextList[i].setVisibility(View.GONE);
            if (i < myLabelArray.size()) {
                labelTextList[i].setVisibility(View.VISIBLE);
                labelTextList[i].setText(myLabelArray.get(i).getLabelName());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * With at least one label, returns myLabelArray under "labels" with RESULT_OK and closes. With
     * none, it shows a toast and stays open.
     */
    private void passLabel() {
        if (myLabelArray.size() <= 0) {
            getToast("至少选择1个标签", 2).show();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("labels", myLabelArray);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 保存个人标签库
     */
    private void doSaveLabel() {
        // Joins the selected IDs with commas and strips the trailing one. IDs 3, 8 and 12 build
        // "3,8,12," and the substring leaves "3,8,12". The size check ensures there is a comma to
        // strip.
        if (myLabelArray.size() > 0) {
            String labels = "";
            for (LabelLibItem labelLibItem : myLabelArray) {
                labels = labels + labelLibItem.getLabelID()
                        + ",";
            }
            labels = labels.substring(0, labels.length() - 1);
            BeanHttpRequest params = new BeanHttpRequest();
            params.put("labelIDs", labels);
            ((MyApp) getApplication()).addCommonParameters(params);
            // The want type saves with request 24 and the adept type with 27. Any other mType
            // sends nothing.
            if (mType == TypeConstant.TYPE_WANT) {
                HttpDataEngine.getInstance().doRequest(mContext, TAG + 24, callbackListener, params, 24);
            } else if (mType == TypeConstant.TYPE_ADEPT) {
                HttpDataEngine.getInstance().doRequest(mContext, TAG + 27, callbackListener, params, 27);
            }
        } else {
            getToast("至少选择1个标签", 2).show();
        }
    }

    /**
     * 注册时保存标签库
     */
    private void saveRegUserLabelLib() {
        // Builds the same comma-joined ID list and sends it as request 2300. A 200 reply opens
        // ActivityMain.
        if (myLabelArray.size() > 0) {
            String labels = "";
            for (LabelLibItem labelLibItem : myLabelArray) {
                labels = labels + labelLibItem.getLabelID()
                        + ",";
            }
            labels = labels.substring(0, labels.length() - 1);
            BeanHttpRequest params = new BeanHttpRequest();
            params.put("labelIDs", labels);
            ((MyApp) getApplication()).addCommonParameters(params);
            HttpDataEngine.getInstance().doRequest(mContext, TAG + 2300, callbackListener, params, 2300);
        } else {
            getToast("至少选择1个标签", 2).show();
        }
    }

    /**
     * Fetches the current user's labels by userID, with request 23 for want or 26 for adept. The
     * reply fills myLabelArray and posts Message_labels.
     */
    private void getSelectedLabels() {
        BeanHttpRequest params = new BeanHttpRequest();
        params.put("userID", String.valueOf(((MyApp) getApplication()).getThisUser().getUserID()));
        ((MyApp) getApplication()).addCommonParameters(params);
        if (mType == TypeConstant.TYPE_WANT) {
            HttpDataEngine.getInstance().doRequest(mContext, TAG + 23, callbackListener, params, 23);
        } else if (mType == TypeConstant.TYPE_ADEPT) {
            HttpDataEngine.getInstance().doRequest(mContext, TAG + 26, callbackListener, params, 26);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT:
                	 myLabelArray.clear();
                     for (int i = 0; i < mDisList.size(); i++) {
                         LabelLibItem item = mDisList.get(i);
                         item.setChildLabelLibList(null);
                     }
                     ArrayList<LabelLibItem> arr = data.getExtras().getParcelableArrayList("LABELS");
                     myLabelArray.addAll(arr);
                     sendMsg(Message_labels, null);
                    break;
            }
        }
        // The superclass receives every result, whatever this method did with it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps the code and payload in a Message and queues it on mHandler. The handler runs it on a
     * later pass of the main loop, not inside the caller.
     */
    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCall == CALL_OTHER) {
            HanderMessage.instance().sendMessage(HanderMessage.LOGIN_REFRESH, null);
        }
        if (mCall == CALL_REG) {
            MyApp app = ((MyApp) getApplication());
            app.getThisUser().setFinishStep(1);
            HanderMessage.instance().sendMessage(HanderMessage.LOGIN_SUCCESS, null);
        }
        HttpDataEngine.getInstance().removeCallBack(callbackListener);
    }

    /**
     * Caches a row's group title and child grid, so recycled rows skip findViewById.
     */
    class Holder {
        TextView label_first;
        MyGridView gv_label_second;
    }

    /**
     * Builds one row per group: the group name above a grid of its child labels. Taps in the grid
     * toggle a label in myLabelArray.
     */
    class MyListViewAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        List<LabelLibItem> firstListLab;

        /**
         * Keeps the given list reference. Changes to the outer lists show up after
         * notifyDataSetChanged.
         */
        public MyListViewAdapter(Context context, List<LabelLibItem> myLabellist) {
            firstListLab = myLabellist;
            inflater = LayoutInflater.from(context);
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
            // The row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row is inflated only when no recycled view is passed in. Otherwise its Holder is
            // read from the view tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.item_label_layout, null);
                holder.label_first = (TextView) convertView.findViewById(R.id.item_label_select);
                holder.gv_label_second = (MyGridView) convertView.findViewById(R.id.gv_label_layout);
                // A transparent selector hides the grid's default press highlight.
                holder.gv_label_second.setSelector(new ColorDrawable(Color.TRANSPARENT));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.label_first.setText(firstListLab.get(position).getLabelName());
            // Each bind creates a new LabelGridViewAdapter for this group's children. The shared
            // allLabelAdapter field ends up holding the last one bound.
            allLabelAdapter = new LabelGridViewAdapter(mContext, firstListLab.get(position).getChildLabelLibList());
            holder.gv_label_second.setAdapter(allLabelAdapter);
            // The listener captures position, so a child index is looked up in this row's group.
            holder.gv_label_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, //
                                        View view, int childIndex, long childId) {
                    // Below three selections, a checked label is removed from myLabelArray by ID
                    // and an unchecked one is appended. At three, only unchecking is allowed. With
                    // [A,B,C], tapping D shows a toast and tapping B leaves [A,C].
                    LabelLibItem item = firstListLab.get(position).getChildLabelLibList().get(childIndex);
                    if (myLabelArray != null) {
                        if (myLabelArray.size() < 3) {
                            Log.v(tag, "myLabelArray.size()---" + myLabelArray.size());
                            Log.v(tag, "item.isCheck())---" + item.isCheck());
                            if (item.isCheck()) {
                                for (int i = 0; i < myLabelArray.size(); i++) {
                                    if (item.getLabelID().equals(myLabelArray.get(i).getLabelID())) {
                                        myLabelArray.remove(myLabelArray.get(i));
                                    }
                                }
                                // Flips the check to false and copies it into the matching child
                                // of mDisList and firstListLab.
                                item.setCheck(!item.isCheck());
                                mDisList.get(position).getChildLabelLibList().get(childIndex).setCheck(item.isCheck());
                                firstListLab.get(position).getChildLabelLibList().get(childIndex).setCheck(item.isCheck());
                            } else {
                                // Flips the check to true, mirrors it into mDisList and appends
                                // the label, so it takes the next chip slot.
                                item.setCheck(item.isCheck() ? false : true);
                                mDisList.get(position).getChildLabelLibList().get(childIndex).setCheck(item.isCheck());
                                myLabelArray.add(item);
                                Log.v(tag, "getLabelID---" + item.getLabelID());
                            }
                            Log.v(tag, "myLabelArray.size()---" + myLabelArray.size());
                            // Rebinds the rows so every grid redraws its check state.
                            mAdapter.notifyDataSetChanged();
                        }else if(item.isCheck()){
                            for(int i = 0;i < myLabelArray.size();i++){
                                if(item.getLabelID().equals(myLabelArray.get(i).getLabelID())){
                                    myLabelArray.remove(myLabelArray.get(i));
                                }
                            }
                            item.setCheck(item.isCheck() ? false : true);
                            mDisList.get(position).getChildLabelLibList().get(childIndex).setCheck(item.isCheck());
                            mAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(mContext, "最多只能选择3个标签", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The chips are resynced after every tap, including a refused fourth pick.
                    for (int i = 0; i < 3; i++) {
                        labelTextList[i].setVisibility(View.GONE);
                        if (myLabelArray != null && i < myLabelArray.size()) {
                            labelTextList[i].setVisibility(View.VISIBLE);
                            labelTextList[i].setText(myLabelArray.get(i).getLabelName());
                        }
                    }

                }
            });
            return convertView;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mCall == CALL_REG) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
