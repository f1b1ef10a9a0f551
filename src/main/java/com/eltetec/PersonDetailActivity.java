/*
 * Shows the signed-in user's own profile page and lets them change their avatar and add pictures
 * to a personal album. onCreate binds the views and loads the album, and onResume fetches the
 * profile through UserMainTask, whose callback fills the text views. An avatar change either goes
 * through the camera (REQUEST_CODE_CAM) or through the picker, whose choice comes back in the
 * shared static list Bimp.drr and is read in onRestart. Either way it is cropped
 * (FLAG_MODIFY_FINISH), uploaded, and the returned URL is saved through ProvinceAndCityListTask.
 * Album pictures are uploaded either from the camera (REQUEST_CODE_CAM_ALBUM) or as a batch from
 * the picker (PublishPostsTask), then registered with AddAlbumPicTask, after which the album is
 * reloaded.
 */
package com.eltetec;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.adapter.PersonalAlbunAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UserImageAlbumBean;
import com.eltetec.bean.UsersItem;
import com.eltetec.custom.view.PersonalAlbumHorizontalScrollView;
import com.eltetec.cutpicture.CropImageActivity;
import com.eltetec.dialog.ActionSheetDialog;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.selectphoto.FileUtils;
import com.eltetec.selectphoto.SavaPicToSelfAddressUtils;
import com.eltetec.selectphoto.TestPicActivity;
import com.eltetec.tab.me.MyDynamicActivity;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.Const;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.http.WebPostUtils;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.AddAlbumPicTask;
import com.eltetec.utils.task.GetImagesUserPage;
import com.eltetec.utils.task.ProvinceAndCityListTask;
import com.eltetec.utils.task.PublishPostSingleImageTask;
import com.eltetec.utils.task.UserMainTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, kept as a field so the inner callback classes can pass it to tasks,
     * dialogs and intents.
     */
    private Context                                 mContext            = this;

    /** 打印LOG的 TAG */
    private final String                            TAG                 = "PersonDetailActivity";

    /**
     * Filled from UsersItem.getElteTecNum() when the profile loads.
     */
    private TextView                                elteTecNum;

    private TextView                                city;

    private TextView                                age;

    private TextView                                sex;

    private TextView                                goodLabContent;

    private LinearLayout                            goodLabLl;

    private RelativeLayout                          infoEditRl;

    private RelativeLayout                          perDescriptionRl;

    private TextView                                intro;

    private RelativeLayout                          seekhelpRl;

    private TextView                                summary;

    private TextView                                workunits;

    private TextView                                phone;

    private TextView                                nickname;

    /**
     * Profile from the last successful UserMainTask response. It is null until then, and the help
     * list, dynamic and summary clicks do nothing while it is null.
     */
    private UsersItem                               mUsersItem;

    /**
     * Shows a local bitmap right after a capture or crop, then the server URL once the profile or
     * avatar save completes.
     */
    private ImageView                               mImageTopIcon;

    /**
     * Shows the last sign title, or a prompt text when there is none. Tapping it opens
     * MyDynamicActivity.
     */
    private TextView                                mTextMyDynamic      = null;

    /**
     * True from an avatar tap until the next onRestart, which consumes a picked image. onRestart
     * reads it to send the pick to cropping, and onResume reads it to skip the profile refetch.
     */
    private boolean                                 mClickTopAvatar     = false;

    /**
     * Local path of the avatar image being processed. It is empty when none is pending or when
     * decoding failed; backAction clears Bimp.drr only when it is non-empty.
     */
    private String                                  mStrAvatar          = "";

    private RelativeLayout                          signRl;

    /**
     * Album strip, fed by a PersonalAlbunAdapter built in UserImageAlbum. Its item taps go to
     * ItemClickListener.
     */
    protected PersonalAlbumHorizontalScrollView     mHorizontalScrollView;

    /**
     * Set when the album picker is opened so that onRestart uploads the picks.
     * PublishPostsTask.onPreExecute resets it, so the same picks are not uploaded twice.
     */
    private boolean                                 mBoolClickAlbumSelect = false;

    /**
     * Rebuilt on every album load; it stays null until the first load succeeds.
     */
    private PersonalAlbunAdapter                    mAlbumAdapter       = null;

    private ArrayList<String>                       mStrArrayAlbum      = new ArrayList<String>();

    /**
     * Application-wide Universal Image Loader instance, used for the avatar.
     */
    public ImageLoader                              imageLoader         = GXApplication.mImageLoad;

    /**
     * The avatar placeholder is shown for an empty URI, a failed load and while loading. RGB_565
     * stores 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions                     options             = new DisplayImageOptions.Builder()
                                                                                .showImageForEmptyUri(
                                                                                        R.drawable.default_user_big_con)
                                                                                .showImageOnFail(R.drawable.default_user_big_con)
                                                                                .showImageOnLoading(R.drawable.default_user_big_con)
                                                                                .resetViewBeforeLoading(false)
                                                                                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                                                                                .cacheOnDisk(true).cacheInMemory(true)
                                                                                .considerExifParams(true)
                                                                                .bitmapConfig(Bitmap.Config.RGB_565)
                                                                                .build();

    /**
     * Album entries from the last load. Its size sets the picker limit (8 minus size) and decides
     * which strip position is the add slot.
     */
    private ArrayList<UserImageAlbumBean>           mArrUserAlbum       = new ArrayList<UserImageAlbumBean>();

    /** 修改之后的返回 */
    private final int                               FLAG_MODIFY_FINISH  = 7;

    /**
     * File name of the camera output under the temp folder. photo() or photoAlbum() sets it before
     * launching the camera, and onActivityResult uses it to find the captured file.
     */
    private String                                  localTempImageFileName  = null;

    /**
     * Request code for an avatar photo taken with the camera.
     */
    private final int                               REQUEST_CODE_CAM        = 10;

    /**
     * Request code for an album photo taken with the camera.
     */
    private final int                               REQUEST_CODE_CAM_ALBUM        = 11;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before getMyAlbum, so mHorizontalScrollView is bound before the album
        // callback uses it; the profile fetch happens in onResume.
        setContentView(R.layout.activity_my_detail);
        initTopbar();
        initBarView();
        initData();
        getMyAlbum();
    }

    /** 获取个人相册 */
    private void getMyAlbum() {
        // The album loads asynchronously; UserImageAlbum receives the JSON. This runs on create,
        // after returning from the image browser (1008) and after each successful picture add.
        GetImagesUserPage mGetImagesUserPage = new GetImagesUserPage(mContext);
        mGetImagesUserPage.setmUserAlbumCallBack(new UserImageAlbum());
        // The user id is passed as its string form.
        mGetImagesUserPage.execute(new StringBuilder().append(GXApplication.mAppUserId).toString());
    }

    /**
     * Leaves only a back arrow and the title visible in the top bar.
     */
    private void initBarView() {
        mLeftImage.setImageResource(R.drawable.btn_back_drawable);
        mLeftImage.setVisibility(View.VISIBLE);
        mLeftText.setVisibility(View.GONE);
        mRightImage.setVisibility(View.GONE);
        mRightText.setVisibility(View.GONE);
        mMiddleText.setText("我的");
    }

    /** 若要统计Activity 页面,Activity跳转时候需要调用onPause ,onResume 处调用 **/
    @Override
    protected void onPause() {
        super.onPause();
        // The page name passed to MobclickAgent is TAG, matching onPageStart in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    /** 若要统计Activity 页面,Activity跳转时候需要调用onPause ,onResume 处调用 **/
    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume------------");
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
        // onRestart clears mClickTopAvatar in both its branches, so after returning from a stopped
        // state the profile is fetched again. This also reloads the avatar from the server URL.
        if (!mClickTopAvatar) {
            /** 获取用户基本信息主界面 */
            UserMainTask mUserMainTask = new UserMainTask(mContext, GXApplication.mAppUserId);
            mUserMainTask.setmUserMainCallBack(new UserMainListen());
            // UserMainListen handles the response.
            mUserMainTask.execute("");
        }
    }

    /**
     * Looks up the views once and routes their taps to onClick.
     */
    private void initData() {
        mLeftImage.setOnClickListener(this);
        
        goodLabContent = (TextView) findViewById(R.id.activity_my_detail_tv_goodlabcontent);
        intro = (TextView) findViewById(R.id.activity_my_detail_tv_intro);
        summary = (TextView) findViewById(R.id.activity_my_detail_tv_summary);
        mTextMyDynamic = (TextView) findViewById(R.id.activity_my_detail_tv_shequ);
        mTextMyDynamic.setOnClickListener(this);
        elteTecNum = (TextView) findViewById(R.id.activity_my_detail_tv_guanxinnum);
        nickname = (TextView) findViewById(R.id.activity_my_detail_tv_nickname);
        city = (TextView) findViewById(R.id.activity_my_detail_tv_city);
        age = (TextView) findViewById(R.id.activity_my_detail_tv_age);
        sex = (TextView) findViewById(R.id.activity_my_detail_tv_sex);
        workunits = (TextView) findViewById(R.id.activity_my_detail_tv_workunits);
        phone = (TextView) findViewById(R.id.activity_my_detail_tv_phone);

        mImageTopIcon = (ImageView) findViewById(R.id.activity_my_detail_iv_icon);
        mImageTopIcon.setOnClickListener(this);

        goodLabLl = (LinearLayout) findViewById(R.id.activity_my_detail_ll_goodlabcontent);
        goodLabLl.setOnClickListener(this);

        infoEditRl = (RelativeLayout) findViewById(R.id.activity_my_detail_rl_info);
        infoEditRl.setOnClickListener(this);

        perDescriptionRl = (RelativeLayout) findViewById(R.id.activity_my_detail_rl_personality_description);
        perDescriptionRl.setOnClickListener(this);

        seekhelpRl = (RelativeLayout) findViewById(R.id.seekhelp_rl);
        seekhelpRl.setOnClickListener(this);

        signRl = (RelativeLayout) findViewById(R.id.sign_rl);
        signRl.setOnClickListener(this);

        mHorizontalScrollView = (PersonalAlbumHorizontalScrollView) findViewById(R.id.activity_my_detail_gallery);
        // ItemClickListener decides whether a tapped position browses existing pictures or adds
        // new ones.
        mHorizontalScrollView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Sheet for adding an album picture: camera or picker.
     */
    private void albumCamOrSelectPicDialog() {
        new ActionSheetDialog(mContext).builder().setTitle("上传照片").addSheetItem("使用手机拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // Cleared so that onRestart and onResume do not treat this flow as an avatar
                // change.
                mClickTopAvatar = false;
                photoAlbum();
            }
        }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // The album holds up to 8 pictures. For example, with 5 already present, the
                // picker is limited to 3.
                Const.SELECT_PIC_TOTAL = 8 - mArrUserAlbum.size();
                mClickTopAvatar = false;
                // The picker is started with startActivity, not for a result, so its picks are
                // collected in onRestart, keyed on this flag.
                mBoolClickAlbumSelect = true;
                Intent intent = new Intent(mContext, TestPicActivity.class); // 去选择图片
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Runs on returning from the picker, and from any activity that stopped this one. The avatar
     * branch needs mClickTopAvatar plus at least one pick in Bimp.drr; otherwise the album branch
     * is tried.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "onRestart=====mClickTopAvatar==" + mClickTopAvatar);
        if (mClickTopAvatar && (Bimp.drr != null) && Bimp.drr.size() > 0) {
            mClickTopAvatar = false;
            // Only the first pick is used as the avatar; the avatar picker limits the choice to
            // one.
            mStrAvatar = Bimp.drr.get(0);
            // Restores the shared pick limit to 6 after the avatar path set it to 1.
            Const.SELECT_PIC_TOTAL = 6;
            Intent intent = new Intent(this, CropImageActivity.class); // 去裁剪图片
            intent.putExtra("path", mStrAvatar);
            // Tells CropImageActivity the folder name and a timestamp for saving. The cropped path
            // returns in onActivityResult under FLAG_MODIFY_FINISH.
            intent.putExtra("savePath", "personal_pic");
            intent.putExtra("saveTime", new StringBuilder().append(System.currentTimeMillis()).toString());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
        } else {
            // Clearing here as well means a later onResume always refetches the profile.
            mClickTopAvatar = false;
            Log.v(TAG, "onRestart=======0.0.个人相册----mBoolClickAlbumSelect====" + mBoolClickAlbumSelect);
            if (mBoolClickAlbumSelect && Bimp.drr.size() > 0) {
                Log.v(TAG, "onRestart=======个人相册" + Bimp.drr.size());
                // addPicToArray compresses every pick into dataMapfile, which PublishPostsTask
                // then uploads as one request.
                addPicToArray();
                PublishPostsTask mPublishPostsTask = new PublishPostsTask();
                mPublishPostsTask.execute("");
            }
        }
    }

    /**
     * 界面上其他控件的监听事件
     */
    @Override
    public void onClick(View v) {
        // One Intent object is reused, and only the case that matches sets its target.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.activity_my_detail_iv_icon:
            // Marks the avatar flow so onRestart sends the next pick to cropping.
            mClickTopAvatar = true;
            if (Bimp.drr != null && Bimp.drr.size() > 0) {
                // Clears stale picks, so onRestart sees only what is chosen from this sheet.
                Bimp.drr.clear();
            }
            camOrSelectPicDialog();
            break;
        case R.id.activity_my_detail_ll_goodlabcontent: {
            intent.setClass(this, GoodlabcontentActivity.class);
            intent.putExtra("goodlabcontent", goodLabContent.getText().toString().trim());
            // The tag and description editors share request code 1000007. onActivityResult tells
            // them apart by which extra comes back.
            startActivityForResult(intent, 1000007);
            break;
        }
        case R.id.activity_my_detail_rl_personality_description:
            intent.setClass(this, PersonalityDescriptionActivity.class);
            intent.putExtra("description", intro.getText().toString().trim());
            startActivityForResult(intent, 1000007);
            break;
        case R.id.seekhelp_rl:
            // The help list and the summary text open the same SeekHelpListActivity with the
            // loaded user's id.
            if (mUsersItem != null) {
                intent.setClass(this, SeekHelpListActivity.class);
                intent.putExtra("userID", mUsersItem.getUserID());
                this.startActivity(intent);
            }
            break;
        case R.id.activity_my_detail_tv_summary:
            if (mUsersItem != null) {
                intent.setClass(this, SeekHelpListActivity.class);
                intent.putExtra("userID", mUsersItem.getUserID());
                this.startActivity(intent);
            }
            break;

        case R.id.sign_rl:
            if (mUsersItem != null) {
                intent.setClass(this, MyDynamicActivity.class);
                // Opens MyDynamicActivity with the app user id, but only once the profile has
                // loaded.
                intent.putExtra("userID", GXApplication.mAppUserId);
                this.startActivity(intent);
            }
            break;
        case R.id.activity_my_detail_tv_shequ:
            if (mUsersItem != null) {
                intent.setClass(this, MyDynamicActivity.class);
                intent.putExtra("userID", GXApplication.mAppUserId);
                this.startActivity(intent);
            }
            break;
        case R.id.activity_my_detail_rl_info: {
            intent.setClass(this, InfoEditActivity.class);
            // The edit screen opens even before the profile loads, just without the UsersItem
            // extra.
            if (mUsersItem != null) {
                intent.putExtra("UsersItem", mUsersItem);
            }
            startActivity(intent);
            break;
        }
        case R.id.include_title_three_btn_left_image:
            backAction();
            break;
        }
    }

    /**
     * 返回时调用该方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("TAG", "data======" + data);
        // 资料回来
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

        // 删除回来了
        if (requestCode == 1008) {
            Log.v(TAG, "删除回来了");
            getMyAlbum();
        }

        // 设置头像返回
        if (requestCode == REQUEST_CODE_CAM) {
            File f = null;
            try {
                f = SavaPicToSelfAddressUtils.getFileUnderGXTemp(localTempImageFileName);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            mStrAvatar = f.getAbsolutePath();
            // Resets the shared pick limit to 6, as the picker avatar path does.
            Const.SELECT_PIC_TOTAL = 6;
            Bitmap bmp = null;
            try {
                bmp = Bimp.revitionImageSize(mStrAvatar);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bmp != null) {
                // The progress dialog opens before cropping. It is closed when the crop is
                // cancelled or when an upload callback finishes.
                CustomProgressDialog.createDialog(mContext, "上传中...");
                mImageTopIcon.setImageBitmap(bmp);
                Intent intent = new Intent(this, CropImageActivity.class); // 去裁剪图片
                intent.putExtra("path", mStrAvatar);
                intent.putExtra("savePath", "personal_pic");
                intent.putExtra("saveTime", new StringBuilder().append(System.currentTimeMillis()).toString());
                // The full capture is shown right away as a preview while the user crops it.
                startActivityForResult(intent, FLAG_MODIFY_FINISH);
            } else {
                // A decode failure leaves no avatar path, and cropping is skipped.
                mStrAvatar = "";
            }
        } else if(requestCode == REQUEST_CODE_CAM_ALBUM){
            Log.v(TAG,"个人相册");
            File f = null;
            try {
                f = SavaPicToSelfAddressUtils.getFileUnderGXTemp(localTempImageFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bmp = null;
            try {
                // Any decode failure returns early, before a file is written or an upload starts.
                bmp = Bimp.revitionImageSize(f.getAbsolutePath(),1000);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The same personalAlbum.jpg under FileUtils.SDPATH is reused and overwritten on each
            // capture.
            String path = FileUtils.SDPATH + "personalAlbum.jpg";
            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // Re-encoded as JPEG at quality 80.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            CustomProgressDialog.createDialog(mContext, "上传中...");
            NameValuePair paramValuePair_upfile = new BasicNameValuePair("file", path);
            PublishPostSingleImageTask mPublishPostSingleImageTask = new PublishPostSingleImageTask(mContext, paramValuePair_upfile, 25, 0);
            // false routes the upload result to the album registration branch of
            // PublishSingleImgCallBack.
            mPublishPostSingleImageTask.setmPostPublishImageListener(new PublishSingleImgCallBack(false));
            mPublishPostSingleImageTask.execute("");
        } else if (requestCode == FLAG_MODIFY_FINISH) {
            // A cancelled crop uploads nothing.
            if (resultCode == RESULT_OK && data != null) {
                // CropImageActivity returns the cropped file's path under "path".
                mStrAvatar = data.getStringExtra("path");
                Log.i(TAG, "截取到的图片路径是 = " + mStrAvatar);
                Bitmap bmp = null;
                try {
                    bmp = Bimp.revitionImageSize(mStrAvatar);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bmp != null) {
                    // Shows the cropped image right away; the server URL replaces it after the
                    // save.
                    mImageTopIcon.setImageBitmap(bmp);
                } else {
                    mStrAvatar = "";
                }
                NameValuePair paramValuePair_upfile = new BasicNameValuePair("file", mStrAvatar);
                PublishPostSingleImageTask mPublishPostSingleImageTask = new PublishPostSingleImageTask(mContext, paramValuePair_upfile, 5, 0);
                // true makes the callback store the returned URL as the avatar.
                mPublishPostSingleImageTask.setmPostPublishImageListener(new PublishSingleImgCallBack(true));
                mPublishPostSingleImageTask.execute("");
            } else {
                // Closes the dialog opened before cropping, so a cancelled crop does not leave it
                // spinning.
                CustomProgressDialog.stopProgressDialog();
            }
        }
    }

    /**
     * Avatar sheet. The camera result comes back through onActivityResult; the picker result comes
     * back through Bimp.drr and onRestart.
     */
    private void camOrSelectPicDialog() {
        new ActionSheetDialog(mContext).builder().setTitle("更换头像 ").addSheetItem("使用手机拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                photo();
            }
        }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // Only one picture can be picked for an avatar.
                Const.SELECT_PIC_TOTAL = 1;
                Intent intent = new Intent(mContext, TestPicActivity.class); // 去选择图片
                startActivity(intent);
            }
        }).show();
    }

    private void photo() {
        // Nothing happens when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断内存卡是否可用
            try {
                localTempImageFileName = "";
                // The file name is derived from the current time and the user id, so each capture
                // gets a fresh name.
                localTempImageFileName = String.valueOf((System.currentTimeMillis() + GXApplication.mAppUserId)) + ".jpg";
                File mFile = SavaPicToSelfAddressUtils.getFileUnderGXTemp(localTempImageFileName);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                // The camera writes the full image to this file instead of returning a thumbnail.
                // onActivityResult finds it again through localTempImageFileName.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
                startActivityForResult(intent, REQUEST_CODE_CAM);
            } catch (ActivityNotFoundException e) {
                // A missing camera app or a temp-file error is only logged, and no capture starts.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Same as photo(), but the result comes back under REQUEST_CODE_CAM_ALBUM and is added to the
     * album.
     */
    private void photoAlbum() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断内存卡是否可用
            try {
                localTempImageFileName = "";
                localTempImageFileName = String.valueOf((System.currentTimeMillis() + GXApplication.mAppUserId)) + ".jpg";
                File mFile = SavaPicToSelfAddressUtils.getFileUnderGXTemp(localTempImageFileName);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
                // REQUEST_CODE_CAM_ALBUM routes the capture to the album upload branch of
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_CAM_ALBUM);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upload entries, each a "file" key paired with a compressed local path. addPicToArray fills
     * it, PublishPostsTask sends it, and onPostExecute clears it.
     */
    List<NameValuePair>  dataMapfile    = new ArrayList<NameValuePair>();
    private String      localImageStr   = ""; //记录本地图片路径



    /**
     * For each path in Bimp.drr, the picture is decoded, written as a JPEG at quality 80 to a new
     * time-named file under FileUtils.SDPATH, and added to dataMapfile. Returns dataMapfile
     * itself.
     */
    private List<NameValuePair> addPicToArray() {
        Bitmap photo = null;
        Log.v(TAG, "Bimp.drr.size()----" + Bimp.drr.size());
        if (Bimp.drr.size() >= 1) {
            for (int i = 0; i < Bimp.drr.size(); i++) {
                File file = new File(Bimp.drr.get(i).toString());
                try {
                    // A pick that fails to decode is skipped; it adds no entry.
                    photo = Bimp.revitionImageSize(file.toString(), 720);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Log.v(TAG, "photo=000==" + photo);
                if (photo != null) {
                    BufferedOutputStream bos = null;
                    // Creates the output folder on first use.
                    File filePath = new File(FileUtils.SDPATH);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    // Named by the current millisecond.
                    String small_path = FileUtils.SDPATH + System.currentTimeMillis() + ".jpg";
                    File file2 = new File(small_path);
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(file2));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    ImageUtil.closeQuietly(bos);
                    // The last entry gets no trailing comma. For example, two picks give
                    // "a.jpg,b.jpg" appended to localImageStr.
                    if (Bimp.drr.size() - 1 == i) {
                        localImageStr = localImageStr + small_path;
                    } else {
                        localImageStr = localImageStr + small_path + ",";
                    }
                    NameValuePair paramValuePair_upfile = new BasicNameValuePair("file", small_path);
                    Log.v(TAG, "dataMapfile.size---" + dataMapfile.size());
                    dataMapfile.add(paramValuePair_upfile);
                    // The bitmap is no longer needed once written, so it is recycled to free
                    // memory before the next decode.
                    if (!photo.isRecycled()) {
                        photo.recycle();
                        System.gc();
                    }
                }
            }

        }
        return dataMapfile;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through backAction, like the top bar back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            backAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理返回按钮事件
     */
    private void backAction() {
        // Clears the shared pick list only when an avatar path was recorded.
        if (!StringUtil.isNull(mStrAvatar)) {
            if (Bimp.drr != null) {
                Bimp.drr.clear();
            }
        }
        finish();
    }

    /** 用户获取基本信息监听者 */
    class UserMainListen implements UserMainTask.UserMainCallBack {

        /**
         * Fills the page from the profile JSON. A null result changes nothing.
         */
        @Override
        public void postUserMainExec(JSONObject result) {
            if (result != null) {
                try {
                    // Only resultCode 200 counts as success; any other code shows the server's
                    // message.
                    if (result.getInt("resultCode") == 200) {
                        System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkkk");
                        // Kept in mUsersItem, which other click handlers and the info editor use.
                        mUsersItem = JsonUtils.getResult(result.toString(), UsersItem.class).getResult();
                        goodLabContent.setText(mUsersItem.getGoodLabContent());
                        intro.setText(mUsersItem.getIntro());
                        // A non-empty last help title is rendered through FaceDate.setface;
                        // otherwise a prompt text is shown.
                        if (mUsersItem != null && !StringUtil.isNull(mUsersItem.getLastSeekHelpTitle())) {
                            FaceDate.setface(summary, mUsersItem.getLastSeekHelpTitle(), mContext);
                        } else {
                            summary.setText("你还未发关心，快去“身边”发布吧");
                        }
                        elteTecNum.setText(mUsersItem.getElteTecNum());
                        nickname.setText(mUsersItem.getNickName());
                        city.setText(mUsersItem.getAddress());
                        age.setText(mUsersItem.getAge());
                        // Sex code 0 gives an empty label, 1 and 2 give the two labels. Any other
                        // value leaves the previous text.
                        if (mUsersItem.getSex() == 0) {
                            sex.setText("");
                        }
                        if (mUsersItem.getSex() == 1) {
                            sex.setText("女");
                        }
                        if (mUsersItem.getSex() == 2) {
                            sex.setText("男");
                        }

                        workunits.setText(mUsersItem.getIndustry());
                        phone.setText(mUsersItem.getContactPhone());
                        
                        if (mUsersItem != null && !StringUtil.isNull(mUsersItem.getLastWinSignTitle())) {
                            FaceDate.setface(mTextMyDynamic, mUsersItem.getLastWinSignTitle(), mContext);
                        } else {
                            mTextMyDynamic.setText("你还未发布动态，快去“关心圈”发布吧");
                        }
                        // The icon URL is passed through AppMethod.getImageUrl with the "_750x504"
                        // suffix, then loaded with the avatar options.
                        imageLoader.displayImage(AppMethod.getImageUrl(mUsersItem.getIconUrl(), "_750x504"), mImageTopIcon, options);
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

    /** 单张图片上传回调 */
    class PublishSingleImgCallBack implements PublishPostSingleImageTask.PostPublishSingleImgListener {
        
        /**
         * true for an avatar upload and false for an album upload; it picks which follow-up runs
         * on success.
         */
        boolean mBoolAvatar = false;
        
        public PublishSingleImgCallBack(boolean bool) {
            this.mBoolAvatar = bool;
        }
        @Override
        public void postPublishImageCallBack(JSONObject result, int i) {
            Log.v("TAG", "result  ==355====" + result);
            if (result == null) {
                CustomProgressDialog.stopProgressDialog();
            } else {
                try {
                    // Success needs both resultCode "200" and resultFlag "00001", compared as
                    // strings.
                    if (result.getString("resultCode").equals("200") && result.getString("resultFlag").equals("00001")) {
                        if (mBoolAvatar) {
                            String avatar = result.getString("imgUrl");
                            // The app-wide cached user gets the new URL before the save request
                            // below completes.
                            GXApplication.mUsersItem.setIconUrl(avatar);

                            UsersItem usersItem = new UsersItem();
                            usersItem.setIconUrl(avatar);
                            // Sends a UsersItem carrying only the new icon URL through
                            // ProvinceAndCityListTask. CityListListen closes the dialog and shows
                            // the result.
                            ProvinceAndCityListTask mProvinceAndCityListTask = new ProvinceAndCityListTask(PersonDetailActivity.this, usersItem,
                                    11);
                            mProvinceAndCityListTask.setmCityListCallBack(new CityListListen(avatar));
                            mProvinceAndCityListTask.execute("");
                        } else {
                            Log.v(TAG, "----------571----------");
                            String album = result.getString("imgUrl");
                            // Registers the uploaded picture's URL in the album.
                            // AlbumAddreessUploadCallBack closes the dialog and reloads the album.
                            AddAlbumPicTask mAddAlbumPicTask = new AddAlbumPicTask(mContext, album);
                            mAddAlbumPicTask.setmAddAlbumPicListener(new AlbumAddreessUploadCallBack());
                            mAddAlbumPicTask.execute("");
                        }
                    } else {
                        // The dialog stays open on the success paths until the follow-up task's
                        // callback closes it.
                        CustomProgressDialog.stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Final step of an avatar change: it receives the save response and holds the URL it was
     * created with.
     */
    class CityListListen implements ProvinceAndCityListTask.CityListCallBack {

        String mAvatar = "";

        public CityListListen(String avatar) {
            this.mAvatar = avatar;
        }

        @Override
        public void postUserMainExec(JSONObject js) {
            Log.v("TAG", "js  ===341===" + js);
            // The dialog is closed whatever the outcome.
            CustomProgressDialog.stopProgressDialog();
            if (js != null) {
                try {
                    if (js.getString("resultCode").equals("200")) {
                        // Only on resultCode "200" is the new URL displayed and a success tip
                        // shown, half a screen height down.
                        GXApplication.mUsersItem.setIconUrl(mAvatar);
                        imageLoader.displayImage(mAvatar, mImageTopIcon, options);
                        ToastUtils.createTipsWithVerticalOffset(mContext, "保存成功", GXApplication.mScreenHeigh / 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /** 获取个人相册 */
    class UserImageAlbum implements GetImagesUserPage.UserAlbumCallBack {

        @Override
        public void postUserAlbumListener(JSONObject result) {
            Log.v(TAG, "result====个人相册=====" + result);
            if (result != null) {
                try {
                    if (result.getInt("resultCode") == 200) {
                        ResponseDo<UserImageAlbumBean[]> jsonob = JsonUtils.getResult(result.toString(),UserImageAlbumBean[].class);
                        if (jsonob.getResult() != null) {
                            Log.v(TAG, "个人相册========" + jsonob.getResult().length);

                            if (mArrUserAlbum == null) {
                                mArrUserAlbum = new ArrayList<UserImageAlbumBean>();
                            }

                            // The list is replaced rather than appended to, because the album is
                            // reloaded after every add and delete.
                            if (mArrUserAlbum.size() > 0) {
                                mArrUserAlbum.clear();
                            }

                            for (UserImageAlbumBean obj : jsonob.getResult()) {
                                mArrUserAlbum.add(obj);
                            }
                            // A new adapter is built on each load and handed to the strip.
                            mAlbumAdapter = new PersonalAlbunAdapter(mContext, mArrUserAlbum);
                            mHorizontalScrollView.initDatas(mAlbumAdapter);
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

    // gallery的每个item的点击事件
    class ItemClickListener implements PersonalAlbumHorizontalScrollView.OnItemClickListener {
        @Override
        public void onClick(View view, int pos) {
            Log.v(TAG, "pos====" + pos);
            Log.v(TAG, "pos====" + mAlbumAdapter.getCount());
            Log.v(TAG, "mArrUserAlbum.size()====" + mArrUserAlbum.size());
            // Clears the shared pick list so that leftover picks are not uploaded later from
            // onRestart.
            if (Bimp.drr != null) {
                Bimp.drr.clear();
            }

            // A position equal to the album size is the slot after the last picture and means
            // "add", unless the album is already full. For example, with 3 pictures, positions 0
            // to 2 browse and 3 adds; with 8 pictures every position browses.
            if ( mArrUserAlbum.size() >= 8 || mArrUserAlbum.size() != pos) {
                Log.v(TAG, "浏览图片");
                ArrayList<String> str = new ArrayList<String>();
                for (int i = 0; i < mArrUserAlbum.size(); i++) {
                    str.add(mArrUserAlbum.get(i).getPhotoPath());
                }
                Intent intent = new Intent(mContext, ImageBrowserAlbumActivity.class);
                // The album beans are passed to the browser. Request code 1008 makes the album
                // reload on return.
                intent.putParcelableArrayListExtra("album", mArrUserAlbum);
                intent.putExtra("position", pos);
                startActivityForResult(intent, 1008);
            } else {
                albumCamOrSelectPicDialog();
            }

        }
    }

    /**
     * Last step of an album add: it closes the dialog and, on resultCode "200", reloads the album.
     */
    class AlbumAddreessUploadCallBack implements AddAlbumPicTask.AddAlbumPicListener {

        @Override
        public void postAddPicAlbumCallBack(JSONObject result, String mImagePath) {
            Log.v(TAG, "result===" + result);
            Log.v(TAG, "mImagePath===" + mImagePath);
            CustomProgressDialog.stopProgressDialog();
            if (result != null) {
                try {
                    if (result.getString("resultCode").equals("200")) {
                        getMyAlbum();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the compressed picks in dataMapfile in one multipart request, then registers the
     * returned URL in the album.
     */
    class PublishPostsTask extends AsyncTask<String, String, JSONObject> {

        List<NameValuePair>    list   = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared first, so a later onRestart will not send the same picks again.
            mBoolClickAlbumSelect = false;
            CustomProgressDialog.createDialog(mContext, "上传中...");
            // list refers to the same object as dataMapfile, which onPostExecute clears only after
            // the upload.
            list = dataMapfile;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
            // The form carries the user id plus the app's common parameters.
            beanHttpRequest.put("userID", GXApplication.mAppUserId);
            AppMethod.addCommonParameters(beanHttpRequest, mContext);
            try {
                // The base URL comes from the system property eltetec.server, with a fallback, and
                // the request carries action uploadPic and imgType 22.
                return WebPostUtils.postFileToServer(list, beanHttpRequest, System.getProperty("eltetec.server", "https://upload.example") + "/uploadFile?action=uploadPic&imgType=22");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any network, protocol or JSON failure gives null, which onPostExecute handles by
            // closing the dialog.
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.v(TAG, "result----" + result);

            // The entries and the picks are cleared before the result is checked, so a failed
            // upload also discards the selection.
            if (dataMapfile != null && dataMapfile.size() > 0) {
                dataMapfile.clear();
            }
            if (Bimp.drr != null && Bimp.drr.size() > 0) {
                Bimp.drr.clear();
            }

            if (result == null) {
                CustomProgressDialog.stopProgressDialog();
            } else {
                try {
                    // On 200, one URL is read from "imgUrl" and registered through
                    // AddAlbumPicTask; otherwise the dialog closes and the message, if any, is
                    // shown.
                    if (result.getInt("resultCode") == 200) {
                        String resultImagePath = result.getString("imgUrl");
                        AddAlbumPicTask mAddAlbumPicTask = new AddAlbumPicTask(mContext, resultImagePath);
                        mAddAlbumPicTask.setmAddAlbumPicListener(new AlbumAddreessUploadCallBack());
                        mAddAlbumPicTask.execute("");
                    } else {
                        CustomProgressDialog.stopProgressDialog();
                        if (result.has("message")) {
                            ToastUtils.getToast(mContext, "上传失败：" + result.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 清空已选择的图片
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp.drr is a static list shared with the picker, so clearing it here keeps picks from
        // carrying over to the next screen.
        if (Bimp.drr != null && Bimp.drr.size() > 0) {
            Bimp.drr.clear();
        }
    }
}
