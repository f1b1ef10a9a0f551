/*
 * Shows the signed-in user's own profile screen and keeps it refreshed from the network. onCreate
 * and onResume send requests for extended user info (6018), ad images (6023) and the latest
 * care-thing item (6017), plus the label list (23) when MyApp holds none; each request is tagged
 * with TAG plus its number. A single PtlCallBack picks the branch by that tag, parses the JSON
 * into beans and stores results in mUserExtend or MyApp. It then posts a message to mHandler,
 * which fills the views. Clicks open other screens, and a result of type 1 from the settings
 * screen clears the session and returns to the main screen.
 */
package com.eltetec.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.LabelLibItem;
import com.eltetec.bean.MobileAdItem;
import com.eltetec.bean.UsersExtendItem;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.ShowImage;
import com.eltetec.ui.my.ActivityMyCareThing;
import com.eltetec.ui.my.ActivityMyHuoban;
import com.eltetec.ui.register.ActivityRegLogin;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的信息
 *
 */
public class ActivityMoreProfile extends ActivityProgressBase implements View.OnClickListener {

    private final String tag = "ActivityMoreProfile";

    /**
     * Intent extra keys; onCreate reads the user type and come-from values under the last two,
     * while the user id always comes from the signed-in user.
     */
    public static final String mParamUserId = "userId";
    public static final String mparamComeFrom = "comeFrom";
    public static final String mparamUserType = "userType";
    /**
     * 销售和达人
     */
    public static final int TYPE_SELF = 1;
    /**
     * 其他人
     */
    public static final int TYPE_OTHER = 2;
    /**
     * Compared with mComeFrom in initTitle; when they match, the title's left button is made
     * invisible.
     */
    public static int come_from_main = 1;
    /**
     * Id whose extended info is requested; onCreate overwrites the -1 default with the signed-in
     * user's id.
     */
    private long mUserId = -1;
    /**
     * Replaced in onCreate by the userType extra, or -1 when absent, and forwarded unchanged to
     * ActivityMoreZuji.
     */
    private int mType = TYPE_SELF;
    private int mComeFrom = -1;
    private Button mFollowBtn = null;
    private boolean mIsFollowed = false;

    /**
     * Message what codes for mHandler; every one is posted through sendMsg.
     */
    private static final int message_ad = 23;
    private static final int message_call_extend = 6;

    private static final int message_follow = 5;
    public static int message_call = 0;

    private static final int message_region = 7;
    private static final int message_labels_want = 12;
    private final int message_my_care = 13;

    /**
     * Top profile container whose background becomes the ad image; bound in init.
     */
    private LinearLayout layoutAd;
    private ArrayList<MobileAdItem> mAds = null;

    /**
     * Created while the activity is built, so it is bound to the main thread's looper; the network
     * callback posts here through sendMsg and the view updates run in handleMessage, picked by
     * msg.what.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == message_call) {

            } else if (msg.what == message_my_care) {

            } else if (msg.what == message_ad) {
                // Reads the ad URL that MyApp holds, set by a 6023 response now or earlier. The
                // URL serves as both the cache key and the address to load.
                adUrl = app.getMyAdUrl();
                if (!StringUtil.isNull(adUrl)) {
                    AsyncImageBufferLoader.getInstance().loadDrawable(adUrl, adUrl, new ImageCallback() {
                        @Override
                        public void imageLoaded(String tag, Bitmap bitmap, String imageUrl) {
                            // Only the String-tag callback variant does work; the loaded bitmap
                            // becomes the background of layoutAd.
                            layoutAd.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }

                        @Override
                        public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl) {

                        }
                    });
                }
            }
            // 关注按钮
            else if (msg.what == message_follow) {
                mFollowBtn.setClickable(true);
                // The label shows the opposite action: the unfollow text when mIsFollowed is true,
                // the follow text otherwise.
                mFollowBtn.setText(mIsFollowed ? getString(R.string.del_follow_user) : getString(R.string.follow_user));
            }
            // 扩展信息
            else if (msg.what == message_call_extend) {
                // A 6018 response that parsed to a null result leaves every view unchanged.
                if (mUserExtend != null) {
                    initTitle();
                    ((TextView) findViewById(R.id.name)).setText(StringUtil.getContentSubStr(mUserExtend.getNickName(), 8));

                    // The icon is chosen by the sex constant; for any other value the view is
                    // still made visible with its current background.
                    if (mUserExtend.getSex() == UsersItem.SEX_MALE) {
                        findViewById(R.id.sex).setBackgroundResource(R.drawable.icon_male);
                    } else if (mUserExtend.getSex() == UsersItem.SEX_FEMALE) {
                        findViewById(R.id.sex).setBackgroundResource(R.drawable.icon_female);
                    }
                    findViewById(R.id.sex).setVisibility(View.VISIBLE);
                    TextView tvRole = (TextView) findViewById(R.id.role);
                    TextView tvRoleDaren = (TextView) findViewById(R.id.role_daren);
                    // Each role check is a plain substring search in the user type string returned
                    // by getUserTypeArr.
                    if (mUserExtend.getUserTypeArr().indexOf("10") != -1) {
                        tvRole.setVisibility(View.GONE);
                        tvRoleDaren.setVisibility(View.GONE);
                    }

                    // The cooperation entry is hidden first and shown again only for type "30", so
                    // each refresh starts from the hidden state.
                    findViewById(R.id.layout_my_cooperation_qiye).setVisibility(View.GONE);
                    if (mUserExtend.getUserTypeArr().indexOf("30") != -1) {
                        findViewById(R.id.layout_my_cooperation_qiye).setVisibility(View.VISIBLE);
                    }

                    // The role badge shares one view: when both "15" and "30" are present, the
                    // "30" check runs second and its icon wins.
                    if (mUserExtend.getUserTypeArr().indexOf("15") != -1 || mUserExtend.getUserTypeArr().indexOf("30") != -1) {
                        if (mUserExtend.getUserTypeArr().indexOf("15") != -1) {
                            tvRole.setVisibility(View.VISIBLE);
                            tvRole.setBackgroundResource(R.drawable.icon_self_renzheng);
                        }
                        if (mUserExtend.getUserTypeArr().indexOf("30") != -1) {
                            tvRole.setVisibility(View.VISIBLE);
                            tvRole.setBackgroundResource(R.drawable.icon_expert);
                        }
                    } else {
                        tvRole.setVisibility(View.GONE);
                    }
                    // The daren badge uses its own view and depends only on type "20".
                    if (mUserExtend.getUserTypeArr().indexOf("20") != -1) {
                        tvRoleDaren.setVisibility(View.VISIBLE);
                        tvRoleDaren.setBackgroundResource(R.drawable.icon_daren);
                    } else {
                        tvRoleDaren.setVisibility(View.GONE);
                    }

                    ((TextView) findViewById(R.id.region)).setText(mUserExtend.getAddress());

                    String url = "";
                    final ImageView iv = ((ImageView) findViewById(R.id.avatar));
                    Bitmap bitmap = null;
                    // The thumbnail is loaded at 70x70, while the view's tag holds the 320x320 URL
                    // that the click listener passes to ShowImage as IMAGEPATH.
                    url = Common.getImageUrl(1, "70x70", String.valueOf(mUserExtend.getUserID()));
                    // Cache key for the async loader: the thumbnail URL with the user id appended.
                    String tag = url + mUserExtend.getUserID();
                    iv.setTag(Common.getImageUrl(1, "320x320", String.valueOf(mUserExtend.getUserID())));
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                Intent intent = new Intent();
                                intent.putExtra("IMAGEPATH", String.valueOf(v.getTag()));
                                intent.setClass(ActivityMoreProfile.this, ShowImage.class);
                                startActivity(intent);
                            }
                        }
                    });
                    if (bitmap != null) {
                        bitmap = ImageUtil.toRoundBitmap(mContext, bitmap);
                        iv.setImageBitmap(bitmap);
                    } else {
                        // Loads the thumbnail asynchronously and rounds it with
                        // ImageUtil.toRoundBitmap before it is shown.
                        AsyncImageBufferLoader.getInstance().loadDrawable(tag, url, new ImageCallback() {
                            @Override
                            public void imageLoaded(String tag, Bitmap bitmap, String imageUrl) {
                                bitmap = ImageUtil.toRoundBitmap(mContext, bitmap);
                                iv.setImageBitmap(bitmap);
                            }

                            @Override
                            public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl) {

                            }
                        });
                    }
                    ((TextView) findViewById(R.id.love_values)).setText(getString(R.string.value_profile_love_value, mUserExtend.getRewardLovePercent().intValue() + "%"));
                    ((TextView) findViewById(R.id.love_value_num)).setText("" + mUserExtend.getRewardLove());
                    ((TextView) findViewById(R.id.concern_num)).setText("" + mUserExtend.getCareNum());
                    ((TextView) findViewById(R.id.fan_num)).setText("" + mUserExtend.getFanCount());
                    ((TextView) findViewById(R.id.good_num)).setText("" + mUserExtend.getGoodEvaluateCount());
                    // Without type "20", the text shows consecutive login days and the days left
                    // to reach 15, for example 9 days gives 15 - 9 = 6; with "20" it shows only
                    // the day count.
                    if (mUserExtend.getUserTypeArr().indexOf("20") == -1) {
                        ((TextView) findViewById(R.id.login_days)).setText(Html.fromHtml(String.format("<font color='#666666'>您已经连续登陆</font><font color='#1db999'>%d</font><font color='#666666'>天，还差</font><font color='#FF914E'>%d</font><font color='#666666'>天可成为关心天使达人</font>", mUserExtend.getContTimeCount(), 15 - mUserExtend.getContTimeCount())));
                    } else {
                        ((TextView) findViewById(R.id.login_days)).setText(Html.fromHtml(String.format("<font color='#666666'>您已成为关心天使达人</font><font color='#1db999'>%d</font><font color='#666666'>天</font>", mUserExtend.getContTimeCount())));

                    }
                    ((TextView) findViewById(R.id.login_explain)).setText(Html.fromHtml(String.format("<font color='red'>*</font><font color='#666666'>连续登陆15天及以上就可以成为关心天使达人</font>", mUserExtend.getContTimeCount())));
                }
            } else if (msg.what == message_region) {
                Object obj = msg.obj;
            }
        }
    };

    /**
     * One callback serves every request; the userContext string, TAG plus the request number,
     * selects the branch.
     */
    private PtlCallBack callbackListener = new PtlCallBack() {
        @Override
        public void onSuccess(int transID, Object message, Object userContext, Object item) {
            // Responses without a context string are dropped, and so are null messages below.
            if (userContext == null) {
                return;
            }
            String usercontext = (String) userContext;
            JSONObject jsonObject = (JSONObject) message;
            if (message == null) {
                return;
            }
            if (usercontext.equals(TAG + 6018)) {
                // 获取回复
                String json = message.toString();
                try {
                    // Parses the whole response into a ResponseDo and stores its result in
                    // mUserExtend, which the handler, onClick and onActivityResult all read.
                    ResponseDo<UsersExtendItem> responseDo = JsonUtils.getResult(json, UsersExtendItem.class);
                    mUserExtend = responseDo.getResult();
                    // Rendering is left to mHandler rather than done in the callback.
                    sendMsg(message_call_extend, null);

                } catch (IOException e) {
                    // On a parse failure the exception is only logged; mUserExtend keeps its
                    // previous value and no message is sent.
                    e.printStackTrace();
                }

                List<String> jsonTemp = new ArrayList<String>();
                int httpCode = JsonResult.getHttpCode(jsonObject);
            } else if (usercontext.equals(TAG + 6023)) {
                String json = message.toString();
                try {
                    // Each ad block is optional; only the keys present update the matching URL in
                    // MyApp: perHomeAd sets the home ad URL shown here, perMainAd sets the other
                    // one.
                    if (jsonObject.optJSONObject("perHomeAd") != null) {
                        ResponseDo<MobileAdItem> responseDo = JsonUtils.getResultByLabel(json, MobileAdItem.class, "perHomeAd");
                        MobileAdItem moAdItem = (MobileAdItem) responseDo.getResult();
                        app.setMyAdUrl(moAdItem.getImgUrl());
                    }
                    if (jsonObject.optJSONObject("perMainAd") != null) {
                        ResponseDo<MobileAdItem> responseDo = JsonUtils.getResultByLabel(json, MobileAdItem.class, "perMainAd");
                        MobileAdItem moAdItem = (MobileAdItem) responseDo.getResult();
                        app.setOtherAdUrl(moAdItem.getImgUrl());
                    }
                    // Sent even when neither key exists, so the handler shows whatever URL MyApp
                    // already held.
                    sendMsg(message_ad, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (usercontext.equals(TAG + 6017)) {
                // The 6017 branch handles the latest care-thing item and hides the loading
                // indicator first.
                dismissLoading();
                // 获取回复
                String json = message.toString();
                try {
                    ResponseDo<DynamicContent> responseDo = JsonUtils.getResult(json, DynamicContent.class);
                    if (responseDo.getResult() != null) {
                        DynamicContent dynamicContents = responseDo.getResult();

                        String url = "";
                        final ImageView iv = ((ImageView) findViewById(R.id.avatar_my_focus));
                        Bitmap bitmap = null;
                        // The followed item's author avatar is loaded at 70x70 and shown with
                        // corners rounded to a radius of 5.
                        url = Common.getImageUrl(1, "70x70", String.valueOf(dynamicContents.getObjUserID()));
                        String tag = url + dynamicContents.getObjUserID();
                        iv.setTag(Common.getImageUrl(1, "320x320", String.valueOf(dynamicContents.getObjUserID())));
                        if (bitmap != null) {
                            bitmap = ImageUtil.toRoundCorner(bitmap, 5);
                            iv.setImageBitmap(bitmap);
                        } else {
                            AsyncImageBufferLoader.getInstance().loadDrawable(tag, url, new ImageCallback() {
                                @Override
                                public void imageLoaded(String tag, Bitmap bitmap, String imageUrl) {
                                    bitmap = ImageUtil.toRoundCorner(bitmap, 5);
                                    iv.setImageBitmap(bitmap);
                                }

                                @Override
                                public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl) {

                                }
                            });
                        }
                        // 比较是否是最新动态
                        if (MyApp.getInstance().getThisUser() != null && mCache.getAsJSONObject(MD5Tools.toMD5(String.format("ActivityMyCareThing%d%d", 18, MyApp.getInstance().getThisUser().getUserID()))) != null) {
                            // Reads a JSON list cached under the MD5 of the formatted string; for
                            // user 42 the string hashed is ActivityMyCareThing1842.
                            String jsonCache = mCache.getAsJSONObject(MD5Tools.toMD5(String.format("ActivityMyCareThing%d%d", 18, MyApp.getInstance().getThisUser().getUserID()))).toString();                           //获取缓存中的最新动态数据
                            ResponseDo<DynamicContent[]> responseDoCache = JsonUtils.getResult(jsonCache, DynamicContent[].class);
                            if (responseDoCache.getResult() != null) {
                                List<DynamicContent> dynamicContentsCache = new ArrayList<DynamicContent>();
                                for (DynamicContent dynamicContent : responseDoCache.getResult()) {                                        // 把缓存中最新动态取出，在转化成listbean
                                    dynamicContentsCache.add(dynamicContent);
                                }
                                // If the newest cached item has the same object id as the one just
                                // fetched, the avatar and count are hidden and MY_FOCUS_COUNT is
                                // broadcast with 0; otherwise both are shown and 1 is broadcast.
                                if (!dynamicContentsCache.isEmpty() && dynamicContentsCache.get(0).getObjID() == dynamicContents.getObjID()) {
                                    iv.setVisibility(View.GONE);
                                    ((TextView) findViewById(R.id.my_focus_count)).setVisibility(View.GONE);
                                    HanderMessage.instance().sendMessage(HanderMessage.MY_FOCUS_COUNT, 0);

                                } else {
                                    iv.setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.my_focus_count)).setVisibility(View.VISIBLE);
                                    HanderMessage.instance().sendMessage(HanderMessage.MY_FOCUS_COUNT, 1);
                                }
                            }
                        } else {
                            // With no signed-in user or no cache entry, the item counts as new. If
                            // the cache exists but its result is null, visibility is left as it
                            // was.
                            iv.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.my_focus_count)).setVisibility(View.VISIBLE);
                            HanderMessage.instance().sendMessage(HanderMessage.MY_FOCUS_COUNT, 1);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (usercontext.equals(TAG + 23)) {
                //获取标签列表
                try {
                    // Only HTTP code 200 leads to parsing; any other code or exception leaves the
                    // labels as they were.
                    int httpCode = JsonResult.getHttpCode(jsonObject);
                    if (httpCode == 200) {
                        // 接收回复
                        String json = message.toString();
                        try {
                            ResponseDo<LabelLibItem[]> responseDo = JsonUtils.getResult(json, LabelLibItem[].class);
                            MyApp app = (MyApp) getApplication();
                            // Stores the labels both in MyApp, so a later onCreate skips this
                            // request, and in myLabelArray.
                            app.setUserLibList(Arrays.asList(responseDo.getResult()));
                            myLabelArray.clear();
                            myLabelArray.addAll(Arrays.asList(responseDo.getResult()));
                            sendMsg(message_labels_want, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (usercontext.equals(TAG + 18)) {
                dismissLoading();
                // 获取回复
                String json = message.toString();
                try {
                    // Parses a list of dynamic content and hands it to mHandler as msg.obj under
                    // message_my_care; a null result sends nothing.
                    ResponseDo<DynamicContent[]> responseDo = JsonUtils.getResult(json, DynamicContent[].class);
                    if (responseDo.getResult() != null) {
                        List<DynamicContent> dynamicContents = new ArrayList<DynamicContent>();
                        for (DynamicContent dynamicContent : responseDo.getResult()) {
                            dynamicContents.add(dynamicContent);
                        }
                        sendMsg(message_my_care, dynamicContents);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(int transID, Object error, Object userContext, Object item) {
            if (userContext == null) {
                return;
            }
            String usercontext = (String) userContext;
            // Only these contexts get error handling; errors for any other context, including 6018
            // and 23, pass with no action.
            if (usercontext.equals(TAG + 38)
                    || usercontext.equals(TAG + 31)
                    || usercontext.equals(TAG + 34)
                    || usercontext.equals(TAG + 35)
                    || usercontext.equals(TAG + 71)
                    || usercontext.equals(TAG + 6017)
                    || usercontext.equals(TAG + 6023)) {
                dismissLoading();
                // Re-enables the follow button, then shows the server message and code as a toast
                // before opening the login screen, except for the optional ad and care-thing requests.
                findViewById(R.id.btn_follow).setClickable(true);
                // The error object is read as a JSONObject for its server message and code.
                JSONObject jsonObject = (JSONObject) error;
                getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();

                if (!usercontext.equals(TAG + 6017) && !usercontext.equals(TAG + 6023)) {
                    Intent intent = new Intent();
                    intent.setClass(ActivityMoreProfile.this, ActivityRegLogin.class);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Wraps what and obj in a new Message and queues it on mHandler, so the work runs later in
     * handleMessage on the handler's thread.
     */
    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are processed, and super is called only in that case.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);

            // Request 100 with a true RESULT extra reloads the 70x70 avatar through the async
            // loader, using the URL plus user id as both tag and cache key.
            if (requestCode == 100) {
                boolean result = data.getBooleanExtra("RESULT", false);
                if (mUserExtend != null && result) {
                    String url = "";
                    final ImageView iv = ((ImageView) findViewById(R.id.avatar));
                    Bitmap bitmap = null;
                    url = Common.getImageUrl(1, "70x70", String.valueOf(mUserExtend.getUserID()));
                    String tag = url + mUserExtend.getUserID();
                    iv.setTag(tag);
                    if (bitmap != null) {
                        iv.setImageBitmap(bitmap);
                    } else {
                        AsyncImageBufferLoader.getInstance().loadDrawable(tag, url, new ImageCallback() {
                            @Override
                            public void imageLoaded(String tag, Bitmap bitmap, String imageUrl) {
                                iv.setImageBitmap(bitmap);
                            }

                            @Override
                            public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl) {

                            }
                        });
                    }
                }
            } else if (requestCode == 101) {
                int type = data.getIntExtra("type", -1);
                if (type == 1) {
                    logout();
                }
            }
        }
    }

    /**
     * Clears the signed-in user and the cached lists in MyApp, flags three screens for refresh,
     * blanks the saved name and password, calls appLogout, then opens ActivityMain and finishes
     * this activity.
     */
    private void logout() {
        MyApp app = (MyApp) getApplication();
        app.setThisUser(null);
        app.setUserAdeptList(null);
        app.setUserLibList(null);
        app.setLibList(null);
        app.setLibList(null);
        app.isRefreshCareMe = true;
        app.isRefreshNeedHelp = true;
        app.isRefreshMyIndex = true;
        app.isReg = false;
        app.pushToken = null;
        // The accInfo preferences hold the saved login; writing empty strings replaces the stored
        // name and password.
        SharedPreferences sp = getSharedPreferences("accInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("NAME", "");
        editor.putString("PSW", "");
        // commit writes synchronously, so the blank credentials are stored before navigation
        // starts.
        editor.commit();
        appLogout();
        // 进入主页面
        Intent intent = new Intent(this, ActivityMain.class);
        startActivity(intent);
        finish();
    }


    /**
     * Holds the last ad URL the handler read from MyApp.
     */
    private String adUrl = "";
    boolean isFollow = false;
    int relationType = -1;
    private MyApp app = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("ActivityMoreProfile", "615--------------onCreate---");
        // Static reference to this instance, cleared again in onDestroy.
        MyApp.mActivityMoreProfile = this;

        setContentView(R.layout.activity_more_profile);


        // Requires a signed-in user: getThisUser() is dereferenced without a check.
        mUserId = MyApp.getInstance().getThisUser().getUserID();
        mType = getIntent().getIntExtra(mparamUserType, -1);
        mComeFrom = getIntent().getIntExtra(mparamComeFrom, -1);
        app = (MyApp) getApplication();

        // initTitle and init look up views, so they must follow setContentView.
        initTitle();
        init();

        // onResume runs right after onCreate, so on first launch this request and the care-thing
        // request are sent by both methods.
        getUserExtendInfoType(mUserId);

        // Labels cached in MyApp are copied locally and the request is skipped; an empty or null
        // list falls back to the network.
        List<LabelLibItem> labels = app.getUserLibList();
        if (labels != null && labels.size() > 0) {
            myLabelArray.clear();
            for (LabelLibItem item : labels) {
                myLabelArray.add(item);
            }
            sendMsg(message_labels_want, null);
        } else {
            // 获取我的标签
            getSelectedLabels();
        }
        // The ad request runs only when the home ad URL is empty; otherwise the cached URL is
        // shown at once.
        if (StringUtil.isNull(app.getMyAdUrl())) {
            getAd();
        } else {
            sendMsg(message_ad, null);
        }
        getMyCareThingOne();
    }

    /**
     * Local copy of the user's labels, filled from MyApp or the 23 response and cleared before
     * each refill.
     */
    ArrayList<LabelLibItem> myLabelArray = new ArrayList<LabelLibItem>();

    /**
     * 获取标签列表
     */
    private void getSelectedLabels() {
        // Sends the signed-in user's id plus the common parameters; the response arrives on TAG
        // plus 23.
        BeanHttpRequest params = new BeanHttpRequest();
        params.put("userID", String.valueOf(((MyApp) getApplication()).getThisUser().getUserID()));
        ((MyApp) getApplication()).addCommonParameters(params);
        HttpDataEngine.getInstance().doRequest(this, TAG + 23, callbackListener, params, 23);
    }

    /**
     * Registers this activity as the click listener for the profile entries; the title's right
     * button is registered in initTitle.
     */
    private void init() {
        findViewById(R.id.my_focus).setOnClickListener(this);
        findViewById(R.id.my_dongtai).setOnClickListener(this);
        findViewById(R.id.my_huoban).setOnClickListener(this);
        findViewById(R.id.layout_my_erweima).setOnClickListener(this);
        findViewById(R.id.layout_my_cooperation_qiye).setOnClickListener(this);
        findViewById(R.id.layout_self_renzheng).setOnClickListener(this);
        layoutAd = (LinearLayout) findViewById(R.id.profile_top_all);
        findViewById(R.id.my_focus_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.myinfo_arraw).setVisibility(View.VISIBLE);
        findViewById(R.id.profile_top).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Cached ads are reused only when both URLs are present; if either is empty both are
        // requested again.
        if (!StringUtil.isNull(app.getMyAdUrl()) && !StringUtil.isNull(app.getOtherAdUrl())) {
            sendMsg(message_ad, null);
        } else {
            getAd();
        }
        getUserExtendInfoType(mUserId);
        getMyCareThingOne();
        MyApp app = (MyApp) getApplication();
        List<LabelLibItem> labels = app.getUserLibList();
        // Refreshes the local label copy from MyApp without posting a message; a null list leaves
        // it empty.
        myLabelArray.clear();
        if (labels != null) {
            for (LabelLibItem item : labels) {
                myLabelArray.add(item);
            }

        }

    }

    /**
     * Extended profile of the signed-in user; null until the first 6018 response parses.
     */
    private UsersExtendItem mUserExtend;

    private void getUserExtendInfoType(long userId) {
        // Shows the loading indicator, then requests extended info for userId on TAG plus 6018.
        showLoading();
        BeanHttpRequest params = new BeanHttpRequest();
        params.put("userID", String.valueOf(userId));
        ((MyApp) getApplication()).addCommonParameters(params);
        HttpDataEngine.getInstance().doRequest(this, TAG + 6018,
                callbackListener, params, 6018);

    }


    /**
     * Sends only the common parameters; the 6023 response fills both ad URLs in MyApp.
     */
    private void getAd() {
        BeanHttpRequest params = new BeanHttpRequest();
        ((MyApp) getApplication()).addCommonParameters(params);
        HttpDataEngine.getInstance().doRequest(this, TAG + 6023,
                callbackListener, params, 6023);
    }

    private void getMyCareThingOne() {
        // The loading indicator is shown first; the request goes out only when a user is signed
        // in.
        showLoading();
        MyApp app = (MyApp) getApplication();
        if (app.getThisUser() != null) {
            BeanHttpRequest params = new BeanHttpRequest();
            ((MyApp) getApplication()).addCommonParameters(params);
            HttpDataEngine.getInstance().doRequest(this, TAG + 6017,
                    callbackListener, params, 6017);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference set in onCreate and unregisters callbackListener from
        // HttpDataEngine.
        MyApp.mActivityMoreProfile = null;
        HttpDataEngine.getInstance().removeCallBack(callbackListener);
    }

    /**
     * The edit, QR code and cooperation screens receive mUserExtend as a serializable extra, which
     * is null before the first 6018 response; the footprint screen opens only once it is loaded.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.profile_top:
                intent.setClass(this, ActivityMoreEditProfile.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("userItem", mUserExtend);
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
            case R.id.my_focus:
                intent.setClass(this, ActivityMyCareThing.class);
                startActivity(intent);
                break;
            case R.id.my_dongtai:
                if (mUserExtend != null) {
                    bundle.putString("USERID", String.valueOf(mUserExtend.getUserID()));
                    bundle.putInt("userType", mType);
                    intent.putExtras(bundle);
                    intent.setClass(this, ActivityMoreZuji.class);
                    startActivity(intent);

                }
                break;
            case R.id.my_huoban:
                intent.setClass(this, ActivityMyHuoban.class);
                startActivity(intent);
                break;
            case R.id.layout_my_erweima:
                intent.setClass(this, ActivityMoreQrcode.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("userItem", mUserExtend);
                intent.putExtras(bundle2);
                startActivity(intent);
                break;
            case R.id.layout_my_cooperation_qiye:
                intent.setClass(this, ActivityCooperQiYe.class);
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("userItem", mUserExtend);
                intent.putExtras(bundle3);
                startActivity(intent);
                break;
            case R.id.layout_self_renzheng:
                intent.setClass(this, ActivityMoreEditExpertcertification.class);
                startActivity(intent);
                break;
            case R.id.title_right_text:
                // Opens the settings screen with request code 101, whose result is handled in
                // onActivityResult.
                intent.setClass(this, ActivityMoreIndex.class);
                startActivityForResult(intent, 101);
                break;

        }
    }

    private void initTitle() {
        ViewTitle viewTitle = null;
        // The base title is expected to be a ViewTitle; the setup below uses it without a null
        // check.
        if (getBaseTitle() instanceof ViewTitle) {
            viewTitle = (ViewTitle) getBaseTitle();
        }

        viewTitle.setBaseTitleText(R.string.title_my);
        viewTitle.setBaseTitleRightBtnTextAndBg(R.string.title_button_null, R.drawable.btn_set, this);
        // The bottom panel is hidden each time the title is set up, including every refresh from
        // the handler.
        findViewById(R.id.bottom_panel).setVisibility(View.GONE);

        if (mComeFrom == come_from_main) {
            viewTitle.setBaseTitleLeftBtn(View.INVISIBLE);
        }
    }
}
