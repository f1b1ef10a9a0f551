/*
 * Shows another user's profile page and lets the viewer act on that user. It reads the target ids
 * and chat context from intent extras, then starts two background tasks: one fetches the profile
 * and one fetches the photo album. Their callbacks fill the views. The buttons open chat, follow
 * or unfollow, hide the viewer's group-chat posts from the user, and block or unblock. Each action
 * runs a task whose callback checks for resultCode 200 before it updates local flags, the follow
 * icon and the local chat records. The fetched profile in mUsersItem and the flags mBoolCare,
 * mBoolSeeMe and mIntBlackState are state shared between the click handlers, which read it, and
 * the callbacks, which write it.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.adapter.OtherPersonalAlbumAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UserImageAlbumBean;
import com.eltetec.bean.UsersItem;
import com.eltetec.custom.view.OtherPersonalAlbumHorizontalScrollView;
import com.eltetec.dialog.ActionSheetDialog;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.tab.me.MyDynamicActivity;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.AddBlackTask;
import com.eltetec.utils.task.AddCareTask;
import com.eltetec.utils.task.AllowSeeMeTask;
import com.eltetec.utils.task.BlackRelationTask;
import com.eltetec.utils.task.CancelCareTask;
import com.eltetec.utils.task.DelBlackMemberTask;
import com.eltetec.utils.task.GetImagesUserPage;
import com.eltetec.utils.task.IsAddCareYetTask;
import com.eltetec.utils.task.NotSeeMeTask;
import com.eltetec.utils.task.UserMainTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header and bottom-bar views. The inner listener classes
 * receive task results and album item taps.
 */
public class OtherPersonDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Filled from the profile's good-label text, and again from onActivityResult when that result
     * carries a "goodlabcontent" extra.
     */
    private TextView goodLabContent;

    /**
     * Filled from the profile intro, and again from the "description" extra in onActivityResult.
     */
    private TextView intro;

    /**
     * Shows the user's latest seek-help title through FaceDate.setface, or a fixed placeholder
     * when that title is empty.
     */
    private TextView summary;

    private TextView elteTecNum;

    private TextView nickname;

    private TextView city;

    private TextView age;

    private TextView sex;

    private TextView workunits;

    private TextView phone;

    /**
     * Large profile picture, loaded through mImageLoader with mOptionsForPic so a default image
     * covers the empty, failed and loading states.
     */
    private ImageView icon;

    private LinearLayout goodLabLl;

    private RelativeLayout infoEditRl;

    private RelativeLayout perDescriptionRl;

    private ImageView back;

    private ImageView more;

    /**
     * Clickable rows that open the user's seek-help list and dynamic list. They only react once
     * the profile is loaded and the matching title is non-empty.
     */
    private RelativeLayout mRLDynamic = null, mRLCare = null;

    /**
     * Shows the latest dynamic title with faces rendered, or a placeholder text.
     */
    private TextView mTextDynamic = null;

    /**
     * Used both as the log tag and as the page name given to MobclickAgent in onResume and
     * onPause.
     */
    private final String TAG = "OtherPersonDetailActivity";

    private TextView title;

    /**
     * Refers to this activity. It is the context handed to every task, dialog, toast and intent on
     * this page.
     */
    private Context mContext = OtherPersonDetailActivity.this;

    /**
     * 查询信息的用户id
     */
    private int loginUserID = 0;

    /**
     * Copied from the "objType" extra and only passed on to ChatActivity unchanged.
     */
    protected int mObjType;

    /**
     * Stays null until UserMainListen parses a response with resultCode 200. The click branches
     * that read it first check both it and its result for null, so those buttons do nothing before
     * the profile has arrived.
     */
    private ResponseDo<UsersItem> mUsersItem;

    /**
     * Caller marker from the "fromClass" extra. The value "ChatActivity" makes back navigation
     * reopen the chat, and any non-empty value switches the message button to the pass-through
     * chat path.
     */
    private String mFromClass = "";

    /**
     * Nickname passed in by the caller, forwarded to ChatActivity on the pass-through paths
     * instead of the fetched name.
     */
    protected String mNickName = "";

    /**
     * Good-label text passed in by the caller and forwarded to ChatActivity unchanged.
     */
    protected String mGoodLabel = "";

    /**
     * Read from the "otherUid" extra. When that extra is absent or 0 it is set to loginUserID, so
     * the two ids usually match.
     */
    public int mOtherUId = 0;

    /**
     * 个人相册HorizontalScrollView
     */
    protected OtherPersonalAlbumHorizontalScrollView mHorizontalScrollView;

    /**
     * Created anew by each successful album callback around mArrUserAlbum, then handed to the
     * horizontal scroll view.
     */
    private OtherPersonalAlbumAdapter mAlbumAdapter = null;

    // 底部菜单
    private ImageView mImageMsg, mImageCare;

    // 黑名单状态
    private int mIntBlackState = 0;

    // 加没加关注
    private boolean mBoolCare = false;

    /**
     * Copied from the "objID" extra and forwarded to ChatActivity on the pass-through paths.
     */
    protected int mObjID;

    /**
     * Icon URL passed in by the caller, forwarded to ChatActivity. The displayed picture instead
     * comes from the fetched profile.
     */
    protected String mIconUrl;

    // 不让他看我
    private boolean mBoolSeeMe = false;

    /**
     * Shared loader taken from the application object when the activity is constructed.
     */
    private ImageLoader mImageLoader = GXApplication.mImageLoad;

    /**
     * Uses the same default drawable for empty URIs, failures and loading. It caches in memory and
     * on disk, scales exactly and decodes as RGB_565.
     */
    private DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false).showImageForEmptyUri(R.drawable.default_user_big_con)
            .showImageOnFail(R.drawable.default_user_big_con)
            .showImageOnLoading(R.drawable.default_user_big_con).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

    /**
     * Static, so one value is shared by all instances and stays after this page finishes. It is
     * reset to 0 in onCreate, set to 1 after a successful block and to 2 after a successful
     * unblock.
     */
    public static int mBlackStateChange = 0;

    /**
     * Album entries appended by UserImageAlbum. ItemClickListener reads their photo paths in the
     * same order, so tap positions index into this list.
     */
    private ArrayList<UserImageAlbumBean> mArrUserAlbum = new ArrayList<>();

    /**
     * Reads the extras before anything else because both tasks need the resolved loginUserID. The
     * tasks start before initData, and their callbacks write into the views that initData looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData calls findViewById on its ids.
        setContentView(R.layout.activity_other_person);

        // Resolves loginUserID and mOtherUId, including their fallback to each other.
        getBundleData();
        // Starts each opening of the page with no block-state change recorded.
        mBlackStateChange = 0;
        // Fetches the profile for loginUserID. UserMainListen parses the reply into mUsersItem and
        // fills the views.
        UserMainTask userMainTask = new UserMainTask(mContext, loginUserID);
        userMainTask.setmUserMainCallBack(new UserMainListen());
        userMainTask.execute("");

        // 得到用户相册
        GetImagesUserPage getImagesUserPage = new GetImagesUserPage(mContext);
        // UserImageAlbum receives the album JSON and decides whether the gallery is shown or
        // hidden.
        getImagesUserPage.setmUserAlbumCallBack(new UserImageAlbum());
        // The user id is passed to the task as a string parameter.
        getImagesUserPage.execute(loginUserID + "");

        // 初始化数据
        initData();
        // 设置数据
        setDataToView();
    }

    /**
     * Copies each extra only when its key is present, so missing keys keep the field defaults (0,
     * empty string or null).
     */
    private void getBundleData() {
        // With no extras at all, both ids stay 0 and the tasks are started with id 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("loginUserID")) {
                loginUserID = bundle.getInt("loginUserID", 0);
            }
            if (bundle.containsKey("fromClass")) {
                mFromClass = bundle.getString("fromClass");
            }
            if (bundle.containsKey("otherUid")) {
                mOtherUId = bundle.getInt("otherUid", 0);
            }
            if (bundle.containsKey("IconUrl")) {
                mIconUrl = bundle.getString("IconUrl");
            }
            if (bundle.containsKey("objID")) {
                mObjID = bundle.getInt("objID");
            }
            if (bundle.containsKey("objType")) {
                mObjType = bundle.getInt("objType");
            }
            if (bundle.containsKey("nickName")) {
                mNickName = bundle.getString("nickName");
            }
            if (bundle.containsKey("goodLabContent")) {
                mGoodLabel = bundle.getString("goodLabContent");
            }
        }
        // Cross-fills the two ids. With only otherUid=42, both become 42. With only loginUserID=7,
        // both become 7. With both set, each keeps its own value.
        if (mOtherUId == 0) {
            mOtherUId = loginUserID;
        }
        if (loginUserID == 0) {
            loginUserID = mOtherUId;
        }
        Log.v(TAG, "mOtherUId=====" + mOtherUId);
        Log.v(TAG, "loginUserID=====" + loginUserID);
        Log.v(TAG, "mFromClass=======" + mFromClass);
    }

    /**
     * When the profile is already loaded, refills the basic fields each time the page comes back
     * to the front. Before the profile callback has run, mUsersItem is null and nothing is
     * refilled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPageEnd and onPause calls in onPause so MobclickAgent can time this
        // page.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
        if (mUsersItem != null && mUsersItem.getResult() != null) {
            city.setText(mUsersItem.getResult().getAddress());
            nickname.setText(mUsersItem.getResult().getNickName());
            age.setText(mUsersItem.getResult().getAge());
            workunits.setText(mUsersItem.getResult().getIndustry());
            phone.setText(mUsersItem.getResult().getContactPhone());

            // Maps sex as null to blank, 2 to male, 1 to female and any other value to the
            // "secret" label. The profile callback instead only labels 0, 1 and 2.
            if (mUsersItem.getResult().getSex() == null) {
                sex.setText("");
            } else if (mUsersItem.getResult().getSex() == 2) {
                sex.setText("男");
            } else if (mUsersItem.getResult().getSex() == 1) {
                sex.setText("女");
            } else {
                sex.setText("保密");
            }
        }

    }

    /**
     * Closes the analytics page session that onResume opened.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    /**
     * Looks up the views and registers this activity as the click listener for back, more, the
     * care row, the dynamic row, message and concern. Album taps go to ItemClickListener instead.
     */
    private void initData() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        goodLabContent = (TextView) findViewById(R.id.activity_my_detail_tv_goodlabcontent);
        intro = (TextView) findViewById(R.id.activity_my_detail_tv_intro);
        summary = (TextView) findViewById(R.id.activity_my_detail_tv_summary);
        elteTecNum = (TextView) findViewById(R.id.activity_my_detail_tv_guanxinnum);
        nickname = (TextView) findViewById(R.id.activity_my_detail_tv_nickname);

        mRLCare = (RelativeLayout) findViewById(R.id.activity_my_detail_other_care_rl);
        mRLCare.setOnClickListener(this);

        mRLDynamic = (RelativeLayout) findViewById(R.id.activity_my_detail_dynamic_rl);
        mRLDynamic.setOnClickListener(this);
        mTextDynamic = (TextView) findViewById(R.id.activity_my_detail_tv_shequ);

        city = (TextView) findViewById(R.id.activity_my_detail_tv_city);
        age = (TextView) findViewById(R.id.activity_my_detail_tv_age);
        sex = (TextView) findViewById(R.id.activity_my_detail_tv_sex);
        workunits = (TextView) findViewById(R.id.activity_my_detail_tv_workunits);
        phone = (TextView) findViewById(R.id.activity_my_detail_tv_phone);
        icon = (ImageView) findViewById(R.id.activity_my_detail_iv_icon);
        goodLabLl = (LinearLayout) findViewById(R.id.activity_my_detail_ll_goodlabcontent);
        infoEditRl = (RelativeLayout) findViewById(R.id.activity_my_detail_rl_info);
        perDescriptionRl = (RelativeLayout) findViewById(R.id.activity_my_detail_rl_personality_description);
        more = (ImageView) findViewById(R.id.title_more_iv);
        more.setOnClickListener(this);

        mImageMsg = (ImageView) findViewById(R.id.message);
        mImageMsg.setOnClickListener(this);
        mImageCare = (ImageView) findViewById(R.id.concern);
        mImageCare.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        mHorizontalScrollView = (OtherPersonalAlbumHorizontalScrollView) findViewById(R.id.activity_other_detail_gallery);
        // The album view reports taps with a position, which ItemClickListener turns into an index
        // into mArrUserAlbum.
        mHorizontalScrollView.setOnItemClickListener(new ItemClickListener());
    }

    /*
     * 设置数据
     */
    private void setDataToView() {

    }

    /**
     * Creates one Intent up front. The navigation branches either fill it with setClass or replace
     * it with a new explicit Intent.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // When opened from chat, starts ChatActivity again with the extras that were passed
            // in. In every case this page then finishes.
            case R.id.back:// 返回按钮
                if (mFromClass.equals("ChatActivity")) {
                    ElteTecActivityManager.hasActivity(ChatActivity.class);
                    intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("otherUid", mOtherUId);
                    intent.putExtra("nickName", mNickName);
                    intent.putExtra("goodLabContent", mGoodLabel);
                    intent.putExtra("IconUrl", mIconUrl);
                    intent.putExtra("objID", mObjID);
                    intent.putExtra("objType", mObjType);
                    mContext.startActivity(intent);
                }
                // Runs for every caller, so the back button always closes this page.
                finish();
                break;
            case R.id.title_more_iv:// 更多弹窗
                // States 10 and 30 open the single-item unblock sheet. Any other state, including
                // 0 and 20, opens the sheet with the see-me toggle and the block option.
                if (mIntBlackState == 10 || mIntBlackState == 30) {
                    moreDelDialog();

                } else {
                    moreDialog();
                }
                break;
            case R.id.activity_my_detail_other_care_rl:// 关心
                // Opens the seek-help list only when the profile is loaded and has a non-empty
                // last seek-help title. It passes the profile's userID.
                if (mUsersItem != null && mUsersItem.getResult() != null) {
                    if (!StringUtil.isNull(mUsersItem.getResult().getLastSeekHelpTitle())) {
                        intent.setClass(this, SeekHelpListActivity.class);
                        Log.v(TAG, "userID" + mUsersItem.getResult().getUserID());
                        intent.putExtra("userID", mUsersItem.getResult().getUserID());
                        startActivity(intent);
                    }
                }
                break;

            case R.id.activity_my_detail_dynamic_rl:// 社区
                // Same gating as the care row, using the last dynamic title, and opens
                // MyDynamicActivity with the profile's userID.
                if (mUsersItem != null && mUsersItem.getResult() != null) {
                    if (!StringUtil.isNull(mUsersItem.getResult().getLastWinSignTitle())) {
                        intent.setClass(this, MyDynamicActivity.class);
                        Log.v(TAG, "userID" + mUsersItem.getResult().getUserID());
                        intent.putExtra("userID", mUsersItem.getResult().getUserID());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.message:// 消息
                // Any non-zero black status blocks chat and shows a hint instead.
                if (mUsersItem != null && mUsersItem.getResult() != null) {
                    if (blackStateControl(mUsersItem.getResult().getBlackStatus())) {
                        blackHint(mUsersItem.getResult().getBlackStatus());
                    } else {
                        // With a caller marker, reopens chat using the passed-in extras and
                        // loginUserID, then finishes this page. Without one, opens chat from the
                        // fetched profile fields and keeps this page open.
                        if (!StringUtil.isNull(mFromClass)) {
                            ElteTecActivityManager.hasActivity(ChatActivity.class);
                            intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("otherUid", loginUserID);
                            intent.putExtra("nickName", mNickName);
                            intent.putExtra("IconUrl", mIconUrl);
                            intent.putExtra("objID", mObjID);
                            intent.putExtra("objType", mObjType);
                            intent.putExtra("goodLabContent", mGoodLabel);
                            mContext.startActivity(intent);
                            finish();
                        } else {
                            ElteTecActivityManager.hasActivity(ChatActivity.class);
                            intent.setClass(this, ChatActivity.class);
                            intent.putExtra("otherUid", mUsersItem.getResult().getUserID());
                            intent.putExtra("nickName", mUsersItem.getResult().getNickName());
                            intent.putExtra("IconUrl", mUsersItem.getResult().getIconUrl());
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.concern:// 关注/取消关注
                // Toggles the follow state. A user not yet followed is followed at once;
                // unfollowing first asks for confirmation in canleAttentionTips.
                if (mUsersItem != null && mUsersItem.getResult() != null) {
                    if (blackStateControl(mUsersItem.getResult().getBlackStatus())) {
                        blackHint(mUsersItem.getResult().getBlackStatus());
                    } else {
                        if (!mBoolCare) {
                            AddCareTask addCareTask = new AddCareTask(mContext, loginUserID);
                            addCareTask.setmAddCareCallBack(new AddCareListen());
                            addCareTask.execute("");
                        } else {
                            // Reached only after the null checks above, which canleAttentionTips
                            // relies on when it reads the nickname.
                            canleAttentionTips(mContext);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the hardware back key the same way as the back button. It returns true so the
     * default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFromClass.equals("ChatActivity")) {
                ElteTecActivityManager.hasActivity(ChatActivity.class);
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("otherUid", mOtherUId);
                intent.putExtra("nickName", mNickName);
                intent.putExtra("goodLabContent", mGoodLabel);
                intent.putExtra("IconUrl", mIconUrl);
                intent.putExtra("objID", mObjID);
                intent.putExtra("objType", mObjType);
                mContext.startActivity(intent);
            }
            finish();
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the nickname from mUsersItem without a null check. Its only caller is the concern
     * branch, which has already checked mUsersItem and its result.
     */
    protected void canleAttentionTips(Context context) {
        String nickName = "";
        nickName = mUsersItem.getResult().getNickName();
        // A non-cancelable dialog, so it closes only through one of its two buttons. Confirming
        // starts CancelCareTask for loginUserID and the empty negative listener adds no action.
        new AlertDialog(context).builder()
                .setCancelable(false)
                .setMsg("确认要取消关注" + nickName + "吗？")
                .setPositiveBtnTextColor(mContext,
                        mContext.getResources().getColor(R.color.topbar_title_0092ff))
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelCareTask cancelCareTask = new CancelCareTask(mContext, loginUserID);
                        cancelCareTask.setmCancelCareCallBack(new CancelCareListen());
                        cancelCareTask.execute("");
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 不让他看我
     * 
     * @param context
     */
    private void dontSeeMe(Context context) {
        // A non-cancelable confirmation. Only the positive button starts NotSeeMeTask, whose
        // listener sets mBoolSeeMe from the reply.
        new AlertDialog(context)
                .builder()
                .setCancelable(false)
                .setTitle("不让Ta看我")
                .setMsg("确定不让Ta看到我的群聊内容么？一旦确定，对方将无法看到你发布的群聊内容")
                .setPositiveBtnTextColor(mContext,
                        mContext.getResources().getColor(R.color.topbar_title_0092ff))
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotSeeMeTask notSeeMeTask = new NotSeeMeTask(mContext, loginUserID);
                        notSeeMeTask.setmDontSeeMeListener(new NotSeeMeListener());
                        notSeeMeTask.execute("");
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 拉黑
     */
    private void confirmBlockTips(Context context) {
        // A non-cancelable confirmation. Only the positive button starts AddBlackTask, and
        // AddBlackListen then updates the block state and removes local chat records.
        new AlertDialog(context)
                .builder()
                .setCancelable(false)
                .setTitle("拉黑")
                .setMsg("确定拉黑么？一旦拉黑，您将收不到对方给你发的任何信息，同时不能互看对方关心和动态")
                .setPositiveBtnTextColor(mContext,
                        mContext.getResources().getColor(R.color.topbar_title_0092ff))
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddBlackTask addBlackTask = new AddBlackTask(mContext, loginUserID);
                        addBlackTask.setmAddBlackCallBack(new AddBlackListen());
                        addBlackTask.execute("");
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 更多弹框
     */
    private void moreDialog() {

        // The first sheet label follows the current mBoolSeeMe: when it is true the item offers to
        // lift the restriction, otherwise it offers to set it.
        String text = "";
        if (mBoolSeeMe) {
            text = "解除不让Ta看我";
        } else {
            text = "不让Ta看我";
        }

        new ActionSheetDialog(mContext)
                .builder()
                .addSheetItem(text, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // Reads mBoolSeeMe when the item is tapped, not when the sheet was
                                // built. Lifting needs no confirmation and uses mOtherUId, while
                                // setting goes through the dontSeeMe dialog, which uses
                                // loginUserID.
                                if (mBoolSeeMe) {
                                    AllowSeeMeTask allowSeeMe = new AllowSeeMeTask(mContext,
                                            mOtherUId);
                                    allowSeeMe.setmDontSeeMeListener(new AllowSeeMeLstener());
                                    allowSeeMe.execute("");
                                } else {
                                    dontSeeMe(mContext);
                                }

                            }
                        })
                .addSheetItem("拉黑", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // Blocking always goes through the confirmation dialog first.
                                confirmBlockTips(mContext);
                            }
                        }).show();

    }

    /**
     * 更多弹框
     */
    private void moreDelDialog() {
        // Offers only the unblock action. It is shown for black states 10 and 30, and by
        // BlackRelationListen for content 10.
        new ActionSheetDialog(mContext)
                .builder()
                .addSheetItem("取消拉黑", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // OtherPersonDetailActivity.this is the same object as mContext.
                                DelBlackMemberTask delBlackMemberTask = new DelBlackMemberTask(
                                        OtherPersonDetailActivity.this, loginUserID);
                                delBlackMemberTask.setmDelBlackMemCallBack(new DelBlackMemListen());
                                delBlackMemberTask.execute("");
                            }
                        }).show();
    }

    /**
     * Handles only request code 1000007 with non-null data. Each extra updates its view only when
     * present, so a missing extra keeps the current text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("TAG", "data======" + data);
        // 个人信息
        if (data != null && requestCode == 1000007) {
            String str = data.getStringExtra("goodlabcontent");
            String description = data.getStringExtra("description");
            if (str != null) {
                goodLabContent.setText(str);
            }
            if (description != null) {
                intro.setText(description);
            }
        }
    }

    /**
     * 拉黑监听
     * 
     */
    class AddBlackListen implements AddBlackTask.AddBlackCallBack {

        /**
         * Runs when the block request returns. A null reply or a JSONException changes nothing
         * except a printed stack trace.
         */
        @Override
        public void postAddBlackExec(JSONObject js) {
            if (js != null) {
                try {
                    // On 200 the code updates the cached profile, the database relation, the
                    // follow flag, the static change marker and the local state, then deletes the
                    // single chat and its chat-list entry.
                    if (js.getInt("resultCode") == 200) {
                        Toast.makeText(OtherPersonDetailActivity.this, "拉黑成功", Toast.LENGTH_SHORT)
                                .show();
                        if (mUsersItem != null && mUsersItem.getResult() != null) {
                            // Setting the cached status to 10 makes the message and concern
                            // buttons show the "you blocked them" hint from now on.
                            mUsersItem.getResult().setBlackStatus(10);
                        }
                        // 更新会话关系
                        GXApplication.mDbUtils.updateRelationTypeMsgChat(loginUserID,
                                GXApplication.mAppUserId, 10);

                        // Blocking also clears following locally, so the concern icon goes back to
                        // the follow image.
                        mBoolCare = false;
                        mBlackStateChange = 1;
                        // With the state at 10, the more button opens the unblock sheet next time.
                        mIntBlackState = 10;
                        mImageCare.setImageResource(R.drawable.icon_other_page_gz);
                        // 拉黑后删除聊天内容
                        GXApplication.mDbUtils.deleteSingleChat(GXApplication.mAppUserId,
                                loginUserID);
                        GXApplication.mDbUtils.deleteSingleChatMsgChatList(GXApplication.mAppUserId,
                                loginUserID);
                    } else {
                        // Any non-200 reply shows the server's message and keeps the current
                        // state.
                        ToastUtils
                                .getToast(mContext, js.getString("message").toString(),
                                        Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否已关注
     * 
     */
    class IsAddCareYetListen implements IsAddCareYetTask.IsAddCareYetCallBack {
        /**
         * Sets the follow flag and icon from the reply: content 1 means following, and any other
         * value means not following.
         */
        @Override
        public void postIsAddCareYetExec(JSONObject js) {
            if (js != null) {
                try {
                    if (js.getInt("resultCode") == 200) {
                        int content = js.getInt("content");
                        if (content == 1) {
                            mBoolCare = true;
                            mImageCare.setImageResource(R.drawable.icon_other_page_cancle_gz);
                        } else {
                            mBoolCare = false;
                            mImageCare.setImageResource(R.drawable.icon_other_page_gz);
                        }
                    } else {
                        ToastUtils
                                .getToast(mContext, js.getString("message").toString(),
                                        Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 解除拉黑监听
     * 
     */
    class DelBlackMemListen implements DelBlackMemberTask.DelBlackMemCallBack {
        /**
         * On 200, resets the local and cached black status to 0 and records 2 in the static change
         * marker. The follow icon is left unchanged.
         */
        @Override
        public void postDelBlackMemExec(JSONObject result) {
            if (result != null) {
                try {
                    if (result.getInt("resultCode") == 200) {
                        mIntBlackState = 0;
                        Toast.makeText(OtherPersonDetailActivity.this, "解除黑名单成功",
                                Toast.LENGTH_SHORT).show();
                        if (mUsersItem != null && mUsersItem.getResult() != null) {
                            mUsersItem.getResult().setBlackStatus(0);
                        }
                        mBlackStateChange = 2;
                    } else {
                        // Non-200 replies only show the server's message.
                        ToastUtils.getToast(OtherPersonDetailActivity.this,
                                result.getString("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取消关注
     * 
     */
    class CancelCareListen implements CancelCareTask.CancelCareCallBack {
        /**
         * On 200, writes relation type 10 to the chat record and clears the follow flag and icon.
         * On any other code, mBoolCare stays true so the next tap asks to unfollow again.
         */
        @Override
        public void postCancelCareExec(JSONObject js) {
            if (js != null) {
                try {
                    if (js.getInt("resultCode") == 200) {
                        // 更新会话关系
                        GXApplication.mDbUtils.updateRelationTypeMsgChat(loginUserID,
                                GXApplication.mAppUserId, 10);
                        ToastUtils.getToast(mContext, "已取消关注", Toast.LENGTH_SHORT).show();
                        mBoolCare = false;
                        mImageCare.setImageResource(R.drawable.icon_other_page_gz);
                    } else {
                        mBoolCare = true;
                        ToastUtils
                                .getToast(mContext, js.getString("message").toString(),
                                        Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 加入关注
     * 
     */
    class AddCareListen implements AddCareTask.AddCareCallBack {
        /**
         * On 200, writes relation type 20 to the chat record and switches the icon to the unfollow
         * image. Failure leaves mBoolCare false, so a later tap retries the follow.
         */
        @Override
        public void postAddCareExec(JSONObject js) {
            if (js != null) {
                try {
                    if (js.getInt("resultCode") == 200) {
                        // 更新会话关系
                        GXApplication.mDbUtils.updateRelationTypeMsgChat(loginUserID,
                                GXApplication.mAppUserId, 20);
                        ToastUtils.getToast(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                        mBoolCare = true;
                        mImageCare.setImageResource(R.drawable.icon_other_page_cancle_gz);
                    } else {
                        ToastUtils
                                .getToast(mContext, js.getString("message").toString(),
                                        Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 不让他看我监听
     * 
     */
    class NotSeeMeListener implements NotSeeMeTask.DontSeeMeListener {
        /**
         * A 200 reply sets mBoolSeeMe, so the more sheet's first item next offers to lift the
         * restriction. Any other code clears it and shows the server's message.
         */
        @Override
        public void dontSeeMeCallBack(JSONObject result) {
            Log.v(TAG, "result--不让Ta看我---" + result);
            if (result != null) {

                try {
                    if (result.getInt("resultCode") == 200) {
                        mBoolSeeMe = true;
                        ToastUtils
                                .getToast(mContext, "操作成功", Toast.LENGTH_SHORT).show();
                    } else {
                        mBoolSeeMe = false;
                        ToastUtils
                                .getToast(mContext, result.getString("message").toString(),
                                        Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 让他看我监听
     * 
     */
    class AllowSeeMeLstener implements AllowSeeMeTask.AllowSeeMeListener {
        /**
         * Mirror of NotSeeMeListener. Success clears mBoolSeeMe, and failure sets it back to true
         * so the lift option stays offered.
         */
        @Override
        public void allowSeeMeCallBack(JSONObject result) {
            Log.v(TAG, "result--让Ta看我---" + result);
            if (result != null) {
                try {
                    if (result.getInt("resultCode") == 200) {
                        mBoolSeeMe = false;
                        ToastUtils
                                .getToast(mContext, "操作成功", Toast.LENGTH_SHORT).show();
                    } else {
                        mBoolSeeMe = true;
                        ToastUtils
                                .getToast(mContext, result.getString("message").toString(),
                                        Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 查询用户基本信息
     * 
     */
    class UserMainListen implements UserMainTask.UserMainCallBack {
        /**
         * Stores the parsed profile in mUsersItem and fills every profile view. It also seeds
         * mIntBlackState, mBoolSeeMe and mBoolCare, which the buttons read later.
         */
        @Override
        public void postUserMainExec(JSONObject result) {
            Log.v(TAG, "result===354===" + result);
            if (result != null) {
                try {
                    if (result.getInt("resultCode") == 200) {
                        // JsonUtils.getResult can throw IOException, caught below. In that case
                        // mUsersItem keeps its previous value.
                        mUsersItem = JsonUtils.getResult(result.toString(), UsersItem.class);
                        if (mUsersItem.getResult() != null) {
                            UsersItem userItem = mUsersItem.getResult();

                            goodLabContent.setText(userItem.getGoodLabContent());
                            intro.setText(userItem.getIntro());
                            // This is what decides which sheet the more button opens.
                            mIntBlackState = userItem.getBlackStatus();

                            if (!StringUtil.isNull(userItem.getLastSeekHelpTitle())) {
                                FaceDate.setface(summary, userItem.getLastSeekHelpTitle(),
                                        mContext);
                            } else {
                                summary.setText("Ta暂无关心");
                            }

                            elteTecNum.setText(userItem.getElteTecNum());

                            nickname.setText(userItem.getNickName());
                            // Any non-zero dontSeeMe value counts as set. For example, 1 and 2
                            // both make the sheet offer to lift the restriction.
                            if (userItem.getDontSeeMe() == 0) {
                                mBoolSeeMe = false;
                            } else {
                                mBoolSeeMe = true;
                            }

                            // Only relationStatus 1 counts as following. Every other value shows
                            // the follow icon.
                            if (userItem.getRelationStatus() == 1) {
                                mBoolCare = true;
                                mImageCare.setImageResource(R.drawable.icon_other_page_cancle_gz);
                            } else {
                                mBoolCare = false;
                                mImageCare.setImageResource(R.drawable.icon_other_page_gz);
                            }

                            if (!StringUtil.isNull(userItem.getLastWinSignTitle())) {
                                FaceDate.setface(mTextDynamic,
                                        mUsersItem.getResult().getLastWinSignTitle(), mContext);
                            } else {
                                mTextDynamic.setText("Ta暂无圈动态");
                            }

                            city.setText(userItem.getAddress());
                            age.setText(userItem.getAge());
                            // Values 0, 1 and 2 each set a label. A non-null value outside that
                            // range leaves whatever text the view already had.
                            if (userItem.getSex() == null) {
                                sex.setText("");
                            } else {
                                if (userItem.getSex() == 0) {
                                    sex.setText("保密");
                                }
                                if (userItem.getSex() == 1) {
                                    sex.setText("女");
                                }
                                if (userItem.getSex() == 2) {
                                    sex.setText("男");
                                }
                            }

                            workunits.setText(userItem.getIndustry());
                            title.setText(userItem.getNickName());
                            phone.setText(userItem.getContactPhone());

                            // Requests the icon URL with the "_750x504" suffix through
                            // AppMethod.getImageUrl and loads it into the large picture view.
                            mImageLoader.displayImage(
                                    AppMethod.getImageUrl(userItem.getIconUrl(), "_750x504"),
                                    icon, mOptionsForPic);
                        }
                    } else {
                        // A non-200 reply shows the server's message and leaves mUsersItem null on
                        // first load, so the gated buttons stay inactive.
                        ToastUtils
                                .getToast(mContext, result.getString("message").toString(),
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
     * Returns true for any non-zero state. For example, 20 gives true and 0 gives false, so only
     * state 0 lets the message and concern actions proceed.
     */
    protected boolean blackStateControl(int blackState) {
        if (blackState != 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * States 10 and 30 show the "you blocked them" toast, and 20 shows the "they blocked you"
     * toast. Any other non-zero state shows nothing, even though blackStateControl still stops the
     * action.
     */
    protected void blackHint(int blackState) {
        if (blackState == 10) {
            ToastUtils.getToast(mContext, "你已将对方拉黑", Toast.LENGTH_SHORT).show();
        } else if (blackState == 20) {
            ToastUtils.getToast(mContext, "对方已将你拉黑", Toast.LENGTH_SHORT).show();
        } else if (blackState == 30) {
            ToastUtils.getToast(mContext, "你已将对方拉黑", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 黑名单状态
     * 
     */
    class BlackRelationListen implements BlackRelationTask.BlackRelationCallBack {
        /**
         * Chooses the sheet from the reply's content value. Only 10 opens the unblock sheet, so
         * unlike onClick a value of 30 here opens the regular more sheet.
         */
        @Override
        public void postBlackRelationExec(JSONObject js) {
            if (js != null) {
                try {
                    if (js.getInt("resultCode") == 200) {
                        if (js.getInt("content") == 10) {
                            moreDelDialog();
                        } else {
                            moreDialog();
                        }
                    } else {
                        ToastUtils
                                .getToast(mContext, js.getString("message").toString(),
                                        Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 相册监听
     * 
     */
    class UserImageAlbum implements GetImagesUserPage.UserAlbumCallBack {

        /**
         * On 200, parses the album array and appends every entry to mArrUserAlbum. The gallery is
         * shown only when the list is non-empty; a non-200 reply is ignored without a message.
         */
        @Override
        public void postUserAlbumListener(JSONObject result) {
            Log.v(TAG, "result====个人相册=====" + result);
            if (result != null) {
                try {
                    if (result.getInt("resultCode") == 200) {
                        ResponseDo<UserImageAlbumBean[]> responseDo = JsonUtils.getResult(
                                result.toString(), UserImageAlbumBean[].class);
                        if (responseDo.getResult() != null) {
                            UserImageAlbumBean arrUserAlbum[] = responseDo.getResult();
                            // Appends to whatever the list already holds rather than replacing it,
                            // so each successful callback adds its entries after the existing
                            // ones.
                            for (UserImageAlbumBean object : arrUserAlbum) {
                                mArrUserAlbum.add(object);
                            }

                            if (mArrUserAlbum != null && mArrUserAlbum.size() != 0) {
                                // 添加数据
                                mHorizontalScrollView.setVisibility(View.VISIBLE);
                                // A fresh adapter is built over the whole list each time and
                                // handed to the scroll view through initDatas.
                                mAlbumAdapter = new OtherPersonalAlbumAdapter(mContext,
                                        mArrUserAlbum);
                                mHorizontalScrollView.initDatas(mAlbumAdapter);
                            } else {
                                mHorizontalScrollView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the image browser over the whole album, starting at the tapped position.
     */
    class ItemClickListener implements OtherPersonalAlbumHorizontalScrollView.OnItemClickListener {
        @Override
        public void onClick(View view, int pos) {
            // With an empty album there are no photos to browse, so the tap is ignored.
            if (mArrUserAlbum == null || mArrUserAlbum.size() == 0) {
                return;
            }

            // Keeps album order so that pos refers to the same photo in the browser list. For
            // example, with three photos, tapping pos 1 opens the second path.
            ArrayList<String> picNum = new ArrayList<String>();
            for (int i = 0; i < mArrUserAlbum.size(); i++) {
                picNum.add(mArrUserAlbum.get(i).getPhotoPath());
            }

            // Passes the path list as "photos" and the start index as "position".
            Intent intent = new Intent(mContext, ImageBrowserActivity.class);
            intent.putStringArrayListExtra("photos", picNum);
            intent.putExtra("position", pos);
            mContext.startActivity(intent);

        }

    }
}
