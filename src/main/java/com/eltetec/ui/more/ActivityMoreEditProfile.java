/*
 * Shows the profile of the user that MyApp holds as its current user and lets that user edit each
 * field or replace the avatar. onCreate takes a UsersItem from the intent, stores it on MyApp,
 * binds every row in init and posts message_call to mHandler, which copies the user's fields into
 * the row views and loads the 70x70 avatar. Tapping a row opens an editor or picker screen, but
 * users whose type list contains "30" or "15" are stopped with a toast for some fields. An avatar
 * change runs through one chain. A camera or album image is copied to a temp JPEG, cropped in
 * place, decoded as a check, and then uploaded. A successful upload evicts the cached avatar URLs
 * and refetches the profile, which is stored and rendered again.
 */
package com.eltetec.ui.more;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.BeanValue;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.protocol.PtlConstDef;
import com.eltetec.ui.ActivityBigEditText;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.more.citylist.ActivityMoreProvinceAndCityList;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 
 * 类描述：编辑个人设置界面
 */
@SuppressLint("CutPasteId")
public class ActivityMoreEditProfile extends ActivityProgressBase implements View.OnClickListener {

    /**
     * Log tag for this class's Log.v calls only; the request context strings are built from TAG
     * instead.
     */
    private final String tag = "ActivityMoreEditProfile";
    /**
     * Request codes passed to startActivityForResult; onActivityResult's switch acts on the album,
     * camera and zoom codes, and every other code reaches its default branch.
     */
    private final int REQUEST_ALBUM_CODE = 2;
    private final int REQUEST_CAMERA_CODE = 3;
    private final int REQUEST_ZOOM_CODE = 4;
    private final int REQUEST_USERNAME_CODE = 5;
    private final int REQUEST_SUMMARY_CODE = 6;
    private final int REQUEST_TELPHONE_CODE = 9;
    private final int REQUEST_UNIVERSITY_CODE = 10;
    private final int REQUEST_UNITS_CODE = 11;
    private final int REQUEST_COMMOM_GROUNDS_CODE = 12;
    private final int REQUEST_WON_PRIZES_CODE = 13;
    private final int REQUEST_PERSONAL_CERTIFICATE_CODE = 14;

    /**
     * Value views of the profile rows, bound in init; the handler writes them and onClick reads
     * their current text to prefill the editor screen.
     */
    private TextView mNameTv = null;
    private TextView mSexTv = null;
    private TextView mLocationTv = null;
    private TextView mTelphoneTv;
    private TextView mUniversityTv;
    private TextView mUnitsTv;
    private TextView mCommomGroundTv;
    private TextView mWonPrizesTv;
    private TextView mPersonalCertificateTv;
    private TextView mRemarkTv;
    private ImageView arrawName;
    /**
     * Profile being shown: set from the intent extra in onCreate, replaced from MyApp in onResume
     * and by the refetch response, and nulled in onDestroy; the handler renders nothing while it
     * is null.
     */
    private UsersItem mUser = null;
    /**
     * When not null or empty, this value is shown in the location row in place of the user's own
     * address.
     */
    private String mAddress = null;
    private String mNikeName = null;
    /**
     * Copies of the user's text fields, refreshed from mUser every time the handler renders.
     */
    private String mIntro = "";
    private String mTelNumber = "";
    private String mUintStr = "";
    private String mUniversityStr = "";
    private String mPersonalCertificateStr = "";
    private String mCommomGroundStr = "";
    private String mWonPrizesStr = "";
    /**
     * File path of the cropped avatar, set in the zoom result; doUploadPic sends nothing unless a
     * file exists at this path.
     */
    private String mAvatarPath = "";

    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so the
     * next start builds a fresh dialog.
     */
    private MyProgressDialog progressDialog = null;
    private ImageView avater = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_edit_profile);
        // photoUri must survive recreation because the camera and crop screens can run while this
        // activity is destroyed; the camera and zoom cases of onActivityResult read it on return.
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString("URI");
            if (uri != null) {
                photoUri = Uri.parse(uri);
            }
        }
        // With no "userItem" extra, mUser and MyApp's current user are both null, so nothing
        // renders and getThisUser sends no request.
        mUser = (UsersItem) getIntent().getSerializableExtra("userItem");
        // getThisUser and onResume read the user back from MyApp, so it must be stored there
        // before either runs.
        MyApp.getInstance().setThisUser(mUser);
        // 初始化显示标题
        initTitle();
        // 初始化图标
        init();
        // Queued on mHandler, so the views are filled after onCreate returns; onResume queues the
        // same message, so the first screen is rendered twice.
        sendMsg(message_call, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same "URI" key that onCreate reads back.
        if (photoUri != null) {
            outState.putString("URI", photoUri.toString());
        }
    }

    /**
     * Evicts every cached avatar image for a user ID from AsyncImageBufferLoader. That is the full
     * image at imgBaseUrl plus the ID plus ".jpg", for example ID 42 gives imgBaseUrl + "42.jpg",
     * and each sized variant from Common.getImageUrl. It runs after a successful upload so the
     * handler's 70x70 cache lookup misses and fetches the new picture. Any size shown elsewhere
     * that is not listed here keeps the old image.
     */
    private void clearCacheWithUrl(String uId) {
        String url = String.format("%s%s.jpg", PtlConstDef.imgBaseUrl, uId);
        AsyncImageBufferLoader.getInstance().removeWithUrl(url);
        url = Common.getImageUrl(1, "55x55", uId);
        AsyncImageBufferLoader.getInstance().removeWithUrl(url);
        url = Common.getImageUrl(1, "70x70", uId);
        AsyncImageBufferLoader.getInstance().removeWithUrl(url);
        url = Common.getImageUrl(1, "80x80", uId);
        AsyncImageBufferLoader.getInstance().removeWithUrl(url);
        url = Common.getImageUrl(1, "85x85", uId);
        AsyncImageBufferLoader.getInstance().removeWithUrl(url);
        url = Common.getImageUrl(1, "110x110", uId);
        AsyncImageBufferLoader.getInstance().removeWithUrl(url);
        url = Common.getImageUrl(1, "140x140", uId);
        AsyncImageBufferLoader.getInstance().removeWithUrl(url);
        url = Common.getImageUrl(1, "320x320", uId);
        AsyncImageBufferLoader.getInstance().removeWithUrl(url);
    }

    /**
     * Created without a looper argument, so it handles messages on the thread that built the
     * activity, the main thread; every view update from the network callback goes through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 获得用户信息成功
            if (msg.what == message_call && mUser != null) {
                mWonPrizesStr = mUser.getWonPrizes();
                mNikeName = mUser.getNickName();
                mIntro = mUser.getIntro();
                mCommomGroundStr = mUser.getOftenGround();
                mPersonalCertificateStr = mUser.getPerCertificate();
                mTelNumber = mUser.getContactPhone();
                mUintStr = mUser.getWorkUnits();
                mUniversityStr = mUser.getSchool();

                // 显示修改过的信息
                mNameTv.setText(mUser.getNickName());
                // A non-empty mAddress wins over the address stored on the user.
                if (StringUtil.isNull(mAddress)) {
                    mLocationTv.setText(mUser.getAddress());
                } else {
                    mLocationTv.setText(mAddress);
                }
                mTelphoneTv.setText(mUser.getContactPhone());
                mUnitsTv.setText(mUser.getWorkUnits());
                mUniversityTv.setText(mUser.getSchool());
                mCommomGroundTv.setText(mUser.getOftenGround());
                mUniversityTv.setText(mUser.getSchool());
                mWonPrizesTv.setText(mUser.getWonPrizes());
                mPersonalCertificateTv.setText(mUser.getPerCertificate());
                mRemarkTv.setText(mUser.getIntro());
                // Any sex value other than SEX_MALE, compared by intValue, is shown as 女 (female).
                mSexTv.setText((mUser.getSex().intValue() == UsersItem.SEX_MALE.intValue()) ? "男"
                        : "女");

                // Same view as the avater field; it is looked up again here because the callback
                // below must capture a final local.
                final ImageView iv = (ImageView) findViewById(R.id.avatar);
                // Uses the 70x70 variant, which is one of the sizes clearCacheWithUrl evicts.
                String pic = Common.getImageUrl(1, "70x70", String.valueOf(mUser.getUserID()));
                // The tag is the URL followed by the user ID digits. It is set on the view and
                // passed to the loader so the load is keyed per user and URL.
                String avatarTag = pic + mUser.getUserID();

                iv.setTag(avatarTag);

                // On a cache hit the image is drawn at once with corner radius 7; otherwise it is
                // loaded asynchronously.
                Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(pic);
                Log.v(tag, "bitmap-----" + bitmap);
                if (bitmap != null) {
                    iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 7));
                } else {
                    Log.v(tag, "avatarUrl-----" + pic);
                    // Only the string-tag overload of the callback sets the image, on the captured
                    // iv; the ImageView overload just logs.
                    AsyncImageBufferLoader.getInstance().loadDrawable(avatarTag, pic,
                            new ImageCallback() {
                                @Override
                                public void imageLoaded(String tag, Bitmap bitmap,
                                        String imageUrl) {
                                    Log.v(tag, "bitmap--000---" + bitmap);
                                    iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 7));
                                }

                                @Override
                                public void imageLoaded(ImageView imageView, Bitmap bitmap,
                                        String imageUrl) {
                                    Log.v(tag, "bitmap-111----" + bitmap);
                                }
                            });
                }
            }
        }
    };

    /**
     * Receives the responses of two requests and tells them apart by the context string in
     * Iuserdata: TAG + 34 is the profile fetch and TAG + 72 is the avatar upload. A null context
     * or a null message is ignored.
     */
    private PtlCallBack callbackListener = new PtlCallBack() {

        @Override
        public void onSuccess(int transID, Object message, Object Iuserdata,
                Object parameter) {
            String usercontext;
            if (Iuserdata != null) {
                usercontext = (String) Iuserdata;
                // Casting a null reference does not throw, so a null message is cast and then
                // skipped by the check below.
                JSONObject jsonObject = (JSONObject) message;
                if (message != null) {
                    // The profile JSON is parsed into ResponseDo<UsersItem>. The result replaces
                    // mUser and MyApp's current user, then the screen re-renders. On an
                    // IOException it is only logged and the shown data stays as it was.
                    if (usercontext.equals(TAG + 34)) {
                        String json = message.toString();
                        try {
                            Log.v(tag, "json==562==" + json);
                            ResponseDo<UsersItem> response;
                            response = JsonUtils.getResult(json, UsersItem.class);
                            mUser = response.getResult();
                            ((MyApp) getApplication()).setThisUser(mUser);
                            sendMsg(message_call, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (usercontext.equals(TAG + 72)) {
                        // HTTP 200 from the upload evicts the old avatar before refetching, so the
                        // render after the fetch loads the new image; any other code shows the
                        // server's message in a toast.
                        int httpCode = JsonResult.getHttpCode(jsonObject);
                        if (httpCode == 200) {
                            if (mUser != null) {
                                clearCacheWithUrl(String.valueOf(mUser.getUserID()));
                            }
                            Log.v(tag, "上传图片----------------");
                            getThisUser();
                        } else {
                            getToast(JsonResult.getHttpMsg(jsonObject), httpCode, 2).show();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int transID, Object error, Object Iuserdata, Object parameter) {
            String usercontext;

            if (Iuserdata != null) {
                usercontext = (String) Iuserdata;
                // A failure of either request closes both progress indicators and toasts the code
                // and message. The error object is cast to JSONObject, so the engine must report
                // errors in that form.
                if (usercontext.equals(TAG + 34) || usercontext.equals(TAG + 72)) {
                    stopProgressDialog();
                    dismissLoading();
                    JSONObject jsonObject = (JSONObject) (error);
                    int httpCode = JsonResult.getHttpCode(jsonObject);
                    String httpStr = JsonResult.getHttpMsg(jsonObject);
                    getToast(httpStr, httpCode, 2).show();
                }
            }
        }
    };

    /**
     * Requests the profile of MyApp's current user, request type 34, with the common parameters
     * added. The reply comes back through callbackListener. Nothing is sent while MyApp has no
     * current user.
     */
    private void getThisUser() {
        MyApp application = (MyApp) getApplication();

        if (application.getThisUser() != null) {
            BeanHttpRequest params = new BeanHttpRequest();
            params.put("userID", String.valueOf(((MyApp) getApplication()).getThisUser()
                    .getUserID()));
            ((MyApp) getApplication()).addCommonParameters(params);
            HttpDataEngine.getInstance().doRequest(ActivityMoreEditProfile.this,
                    TAG + 34, callbackListener, params, 34);
        }
    }

    @SuppressLint("CutPasteId")
    private void init() {
        MyApp.getInstance();

        // 昵称
        LinearLayout nickLayout = (LinearLayout) findViewById(R.id.layout_nickname);
        nickLayout.setOnClickListener(this);
        if (mUser != null) {
            // Users whose type list contains "30" or "15" see the real-name label instead of the
            // nickname label; onClick applies the same test to block edits of the name, phone,
            // work unit and avatar.
            if (mUser.getUserTypeArr().indexOf("30") != -1
                    || mUser.getUserTypeArr().indexOf("15") != -1) {
                ((TextView) nickLayout.findViewById(R.id.label)).setText(R.string.label_realname);
            } else {
                ((TextView) nickLayout.findViewById(R.id.label)).setText(R.string.label_nickname);
            }
        }
        // Each row reuses the child ids label, value and arraw_right, so lookups are scoped to the
        // row layout; the sex row is the exception and is found activity-wide through its own id.
        mNameTv = (TextView) nickLayout.findViewById(R.id.value);
        mNameTv.setGravity(Gravity.RIGHT);
        arrawName = (ImageView) nickLayout.findViewById(R.id.arraw_right);

        // 性别
        LinearLayout sexLayout = (LinearLayout) findViewById(R.id.layout_sex);
        sexLayout.setOnClickListener(this);
        mSexTv = (TextView) findViewById(R.id.sex);
        mSexTv.setGravity(Gravity.RIGHT);

        // 地址修改
        LinearLayout locationLayout = (LinearLayout) findViewById(R.id.layout_location);
        locationLayout.setOnClickListener(this);
        ((TextView) locationLayout.findViewById(R.id.label)).setText(R.string.label_edit_location);
        mLocationTv = (TextView) locationLayout.findViewById(R.id.value);
        mLocationTv.setGravity(Gravity.RIGHT);

        // 密码修改
        LinearLayout pwdLayout = (LinearLayout) findViewById(R.id.layout_password);
        pwdLayout.setOnClickListener(this);
        ((TextView) pwdLayout.findViewById(R.id.label)).setText(R.string.label_edit_pwd);
        // Users signed in through a third party get no password row.
        if (MyApp.getInstance().isThirdLogin()) {
            pwdLayout.setVisibility(View.GONE);
        }
        // 专业说明
        nickLayout = (LinearLayout) findViewById(R.id.layout_summary);
        nickLayout.setOnClickListener(this);
        if (mUser != null && mUser.getUserTypeArr().indexOf("30") != -1) {
            ((TextView) nickLayout.findViewById(R.id.label)).setText(R.string.label_summary_zhuanye);
        } else {
            ((TextView) nickLayout.findViewById(R.id.label)).setText(R.string.label_summary);
        }
        mRemarkTv = (TextView) nickLayout.findViewById(R.id.value);
        mRemarkTv.setGravity(Gravity.RIGHT);

        // 联系电话
        LinearLayout telphoneLayout = (LinearLayout) findViewById(R.id.layout_telphone);
        telphoneLayout.setOnClickListener(this);
        ((TextView) telphoneLayout.findViewById(R.id.label)).setText(R.string.label_telphone);
        mTelphoneTv = (TextView) telphoneLayout.findViewById(R.id.value);
        mTelphoneTv.setGravity(Gravity.RIGHT);

        // 毕业院校
        LinearLayout universityLayout = (LinearLayout) findViewById(R.id.layout_university);
        universityLayout.setOnClickListener(this);
        ((TextView) universityLayout.findViewById(R.id.label)).setText(R.string.label_university);
        mUniversityTv = (TextView) universityLayout.findViewById(R.id.value);
        mUniversityTv.setGravity(Gravity.RIGHT);

        // 工作单位
        LinearLayout workUintLayout = (LinearLayout) findViewById(R.id.layout_work_units);
        workUintLayout.setOnClickListener(this);
        ((TextView) workUintLayout.findViewById(R.id.label)).setText(R.string.label_units);
        mUnitsTv = (TextView) workUintLayout.findViewById(R.id.value);
        mUnitsTv.setGravity(Gravity.RIGHT);

        // 爱去的地方
        LinearLayout commomGroundLayout = (LinearLayout) findViewById(R.id.layout_common_ground);
        commomGroundLayout.setOnClickListener(this);
        ((TextView) commomGroundLayout.findViewById(R.id.label))
                .setText(R.string.label_commom_ground);
        mCommomGroundTv = (TextView) commomGroundLayout.findViewById(R.id.value);
        mCommomGroundTv.setGravity(Gravity.RIGHT);

        // 获过的奖
        LinearLayout wonPrizesLayout = (LinearLayout) findViewById(R.id.layout_won_prizes);
        wonPrizesLayout.setOnClickListener(this);
        ((TextView) wonPrizesLayout.findViewById(R.id.label)).setText(R.string.label_won_prizes);
        mWonPrizesTv = (TextView) wonPrizesLayout.findViewById(R.id.value);
        mWonPrizesTv.setGravity(Gravity.RIGHT);

        // 个人证书
        nickLayout = (LinearLayout) findViewById(R.id.layout_personal_certificate);
        nickLayout.setOnClickListener(this);
        ((TextView) nickLayout.findViewById(R.id.label)).setText(R.string.label_personal_certificate);
        mPersonalCertificateTv = (TextView) nickLayout.findViewById(R.id.value);
        mPersonalCertificateTv.setGravity(Gravity.RIGHT);

        // 编辑头像显示
        LinearLayout editLayout = (LinearLayout) findViewById(R.id.layout_edit_avatar);
        editLayout.setOnClickListener(this);

        // 取消选择图片来源
        View cancle = findViewById(R.id.camera_cancle);
        cancle.setOnClickListener(this);

        // 拍照按钮
        View btnCamera = findViewById(R.id.btn_camera);
        btnCamera.setOnClickListener(this);

        // 相册按钮
        View btnAlbum = findViewById(R.id.btn_album);
        btnAlbum.setOnClickListener(this);

        // 显示拍照界面选择图片来源
        View alertLayout = findViewById(R.id.layout_alert_camera);
        // Registering a listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the rows beneath; onClick has no case for its id.
        alertLayout.setOnClickListener(this);

        // 用户头像显示
        avater = (ImageView) findViewById(R.id.avatar);

    }

    /**
     * Unregistering from the shared engine keeps late responses away from this destroyed activity,
     * and a null mUser makes any queued render message do nothing.
     */
    protected void onDestroy() {
        super.onDestroy();
        mUser = null;
        HttpDataEngine.getInstance().removeCallBack(callbackListener);
    };

    protected void onResume() {
        super.onResume();
        // Picks up whatever MyApp holds now, which the refetch in onSuccess also updates.
        mUser = MyApp.getInstance().getThisUser();
        sendMsg(message_call, null);

    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        MyApp application = (MyApp) getApplication();

        switch (v.getId()) {
        // The camera and album buttons first slide the sheet out, then start the chosen image
        // source.
        case R.id.btn_camera:
            // 拍照
            findViewById(R.id.layout_alert_camera).setAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
            findViewById(R.id.layout_alert_camera).setVisibility(View.INVISIBLE);
            getPicFromCamera();
            break;
        case R.id.btn_album:
            // 相册选取
            findViewById(R.id.layout_alert_camera).setAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
            findViewById(R.id.layout_alert_camera).setVisibility(View.INVISIBLE);
            getPicFromAlbum();
            break;
        case R.id.layout_edit_avatar:
            // With no user or no type list the block is skipped and the sheet opens; otherwise
            // types "30" and "15" get a toast and the sheet stays hidden.
            if (mUser == null || mUser.getUserTypeArr() == null) {
            } else if (mUser.getUserTypeArr().indexOf("30") != -1
                    || mUser.getUserTypeArr().indexOf("15") != -1) {
                getToast("您已通过真实身份认证，不能再修改头像", 0, 2).show();
                return;
            }
            // 选择拍照或者相册
            findViewById(R.id.layout_alert_camera).setAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
            findViewById(R.id.layout_alert_camera).setVisibility(View.VISIBLE);

            break;
        case R.id.camera_cancle:
            // 取消拍照
            findViewById(R.id.layout_alert_camera).setAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
            findViewById(R.id.layout_alert_camera).setVisibility(View.INVISIBLE);
            break;
        // The name, phone and work-unit rows read mUser's type list without a null check, so they
        // require a loaded user. Allowed edits open ActivityBigEditText with the current text and
        // a type constant.
        case R.id.layout_nickname:
            // 修改昵称
            if (mUser.getUserTypeArr().indexOf("30") != -1
                    || mUser.getUserTypeArr().indexOf("15") != -1) {
                getToast("您已通过真实身份认证，不能再修改真实姓名", 0, 2).show();
            } else {
                intent.setClass(this, ActivityBigEditText.class);
                intent.putExtra(ActivityBigEditText.mParaContent, mNameTv.getText().toString());
                intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_NICKNAME);
                startActivityForResult(intent, REQUEST_USERNAME_CODE);
            }
            break;
        case R.id.layout_telphone:
            // 修改电话号码
            if (mUser.getUserTypeArr().indexOf("30") != -1
                    || mUser.getUserTypeArr().indexOf("15") != -1) {
                getToast("您已通过真实身份认证，不能再修改联系电话", 0, 2).show();
            } else {
                intent.setClass(this, ActivityBigEditText.class);
                intent.putExtra(ActivityBigEditText.mParaContent, mTelphoneTv.getText().toString());
                intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_TELPHONE);
                startActivityForResult(intent, REQUEST_TELPHONE_CODE);
            }
            break;
        case R.id.layout_work_units:
            // 修改工作单位
            if (mUser.getUserTypeArr().indexOf("30") != -1
                    || mUser.getUserTypeArr().indexOf("15") != -1) {
                getToast("您已通过真实身份认证，不能再修改工作单位", 0, 2).show();
            } else {
                intent.setClass(this, ActivityBigEditText.class);
                intent.putExtra(ActivityBigEditText.mParaContent, mUnitsTv.getText().toString());
                intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_UNITS);
                startActivityForResult(intent, REQUEST_UNITS_CODE);
            }
            break;
        // Sex and summary are blocked for type "30" only. The sex screen is started without a
        // result and receives the shown text as a CharSequence.
        case R.id.layout_sex:
            if (mUser.getUserTypeArr().indexOf("30") != -1) {
                getToast("您已通过真实身份认证，不能再修改性别", 0, 2).show();
            } else {
                intent.setClass(this, ActivityMoreChangeSex.class);
                intent.putExtra(ActivityMoreChangeSex.SEX_TYPE, mSexTv.getText());
                startActivity(intent);
            }
            break;
        // Location and password open their screens with no type check and no result.
        case R.id.layout_location:
            intent.setClass(this, ActivityMoreProvinceAndCityList.class);
            startActivity(intent);
            break;
        // University, common ground, won prizes and certificate are editable for every user type,
        // each with its own request code.
        case R.id.layout_university:
            intent.setClass(this, ActivityBigEditText.class);
            intent.putExtra(ActivityBigEditText.mParaContent, mUniversityTv.getText().toString());
            intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_UNIVERSITY);
            startActivityForResult(intent, REQUEST_UNIVERSITY_CODE);
            break;
        case R.id.layout_common_ground:
            intent.setClass(this, ActivityBigEditText.class);
            intent.putExtra(ActivityBigEditText.mParaContent, mCommomGroundTv.getText()
                    .toString());
            intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_COMMOM_GROUNDS);
            startActivityForResult(intent, REQUEST_COMMOM_GROUNDS_CODE);
            break;
        case R.id.layout_summary:
            if (mUser.getUserTypeArr().indexOf("30") != -1) {
                getToast("您已通过真实身份认证，不能再修改专业说明", 0, 2).show();
            } else {
                intent.setClass(this, ActivityBigEditText.class);
                intent.putExtra(ActivityBigEditText.mParaContent, mRemarkTv.getText().toString());
                intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_SUMMARY);
                startActivityForResult(intent, REQUEST_SUMMARY_CODE);
            }
            break;
        case R.id.layout_won_prizes:
            intent.setClass(this, ActivityBigEditText.class);
            intent.putExtra(ActivityBigEditText.mParaContent, mWonPrizesTv.getText().toString());
            intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_WON_PRIZES);
            startActivityForResult(intent, REQUEST_WON_PRIZES_CODE);
            break;
        case R.id.layout_personal_certificate:
            intent.setClass(this, ActivityBigEditText.class);
            intent.putExtra(ActivityBigEditText.mParaContent, mPersonalCertificateTv.getText()
                    .toString());
            intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_PERSONAL_CERTIFICATE);
            startActivityForResult(intent, REQUEST_PERSONAL_CERTIFICATE_CODE);
            break;
        case R.id.layout_password:
            // 修改密码
            intent.setClass(this, ActivityMoreChangePwd.class);
            startActivity(intent);
            break;
        }
    }

    /**
     * 方法描述: 修改用户头像，异步方式上传服务器
     * 
     * @return void 返回类型
     */
    private void doUploadPic() {
        // Sends the image at mAvatarPath as "file" under setName "userimg", with the common
        // parameters, through the engine's upload call; the reply arrives in callbackListener with
        // context TAG + 72. If the file is missing nothing is sent and the user sees nothing.
        BeanHttpRequest params = new BeanHttpRequest();

        File file = new File(mAvatarPath);
        if (file.exists()) {
            params.put("setName", "userimg");
            params.put("file", mAvatarPath);

            // 公共信息
            ((MyApp) getApplication()).addCommonParameters(params);

            // 发送数据到服务器
            HttpDataEngine.getInstance().doUploadPic(TAG + 72, callbackListener,
                    params, 72);
        }
    }

    /**
     * Shared by the whole avatar chain. After the camera is launched it is the MediaStore entry;
     * after a pick or capture it is the file URI of temp.jpg; the crop writes back to that same
     * URI. It is saved across recreation.
     */
    Uri photoUri;

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // 返回码不对，直接返回
        if (resultCode != RESULT_OK) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 相册设置头像图标上传
        case REQUEST_ALBUM_CODE:
            Log.v(tag, "627---------data==" + data);
            if (null != data) {
                photoUri = data.getData();

                String pathSrc = ImageUtil.getPathWithUri(photoUri, this);
                String path = BeanValue.getTempPath() + "/temp.jpg";
                ImageUtil.copyFile(pathSrc, path);

                try {
                    File tempFile = new File(path);
                    photoUri = Uri.fromFile(tempFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startPhotoZoom(photoUri, REQUEST_ZOOM_CODE);
            }
            break;

        // 拍照设置头像图标上传
        case REQUEST_CAMERA_CODE:
            // The camera wrote into the URI given as EXTRA_OUTPUT, so data is not read here. The
            // capture goes through the same copy and crop as an album pick, and both sources share
            // one temp.jpg.
            if (photoUri != null) {
                String pathSrc = ImageUtil.getPathWithUri(photoUri, this);
                String path = BeanValue.getTempPath() + "/temp.jpg";
                ImageUtil.copyFile(pathSrc, path);

                try {
                    File tempFile = new File(path);
                    photoUri = Uri.fromFile(tempFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startPhotoZoom(photoUri, REQUEST_ZOOM_CODE);
            }
            break;

        // 返回裁切后的头像，上传服务器
        case REQUEST_ZOOM_CODE:
            // The cropped image is decoded only to confirm the crop produced a readable file; the
            // upload then sends the file itself, not this bitmap.
            if (photoUri != null) {
                Bitmap bm = decodeUriAsBitmap(photoUri);
                if (bm != null) {
                    // photoUri is a file URI at this point, so getPath yields the path of
                    // temp.jpg.
                    mAvatarPath = photoUri.getPath();
                    if (mAvatarPath != null && mAvatarPath.length() > 0) {
                        doUploadPic();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 方法描述: 按照比例压缩原始的图片
     * 
     * @param p_uriPhoto 图片的Uri
     * @return Bitmap 压缩后的图片
     */
    private Bitmap decodeUriAsBitmap(Uri p_uriPhoto) {
        // Sample size 10 shrinks the decode to save memory; the decoder rounds it down to a power
        // of two, so a 500x500 crop decodes at 1/8, about 62x62. Any exception is logged and null
        // is returned, which skips the upload, and the stream is always closed.
        Bitmap bitmap = null;
        InputStream in = null;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;

            // 此项说明了压缩的尺寸，1表示原尺寸,10表示1/10
            opts.inSampleSize = 10;

            in = getContentResolver().openInputStream(p_uriPhoto);
            bitmap = BitmapFactory.decodeStream(in,
                    null, opts);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ImageUtil.closeQuietly(in);
        }
        return bitmap;
    }

    /**
     * 方法描述: 图片裁剪
     * 
     * @param uri 图片uri
     * @param p_requestcode 请求码
     * @return void 返回类型
     */
    public void startPhotoZoom(Uri uri, int p_requestcode) {
        // Asks a crop activity for a 1:1 square scaled to 500x500 and written back to the input
        // URI. Because return-data is false, the result carries no bitmap and the zoom case reads
        // the file through photoUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("output", uri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, p_requestcode);
    }

    private void getPicFromCamera() {
        // An empty MediaStore image row is inserted with a yyyyMMdd_HHmmss timestamp as its title.
        // The camera saves the full-size photo into it, and photoUri keeps its URI for the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // 此处配置MediaStore.EXTRA_SCREEN_ORIENTATION可控制图片的方向
        intent.putExtra("android.intent.extra.screenOrientation", 1);
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /**
     * Lets any app that provides content pick an image of any subtype; the chosen URI returns in
     * the result's data.
     */
    private void getPicFromAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_ALBUM_CODE);
    }

    /**
     * A new Message is built on each call; the handler never reads obj.
     */
    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for changes the manifest declares as handled, and here it only logs the
        // orientation. Otherwise the activity is recreated, and the saved URI restores photoUri.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            System.out.println("ORIENTATION_LANDSCAPE=" + Configuration.ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            System.out.println("ORIENTATION_PORTRAIT=" + Configuration.ORIENTATION_PORTRAIT);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Requires getBaseTitle to return a ViewTitle; if it does not, vt stays null and the
     * setBaseTitleText call throws.
     */
    private void initTitle() {

        // 顶部标题条
        ViewTitle vt = null;
        if (getBaseTitle() instanceof ViewTitle) {
            vt = (ViewTitle) getBaseTitle();
        }
        vt.setBaseTitleText(R.string.title_edit_profile);
    }

    /**
     * Builds the dialog once, cancellable and with the message "请稍后...", then shows it again on
     * later calls until stopProgressDialog drops it.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyProgressDialog.createDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("请稍后...");
        }
        progressDialog.show();

    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
