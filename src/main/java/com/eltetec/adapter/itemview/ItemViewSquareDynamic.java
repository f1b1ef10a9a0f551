/*
 * Renders one feed post as a list row: author name, role badges, time, label, like and reply
 * counts, distance, cleaned text, pictures and an avatar. init runs once from the constructor,
 * inflates the layout and sizes the nine grid ImageViews to a quarter of the app width. bindData
 * is then called for each row, hiding or resetting the views it touches before filling them, so a
 * reused row does not show the last post's pictures. Whether the name, badges, sex icon and avatar
 * are masked is decided by hideName. Pictures and the avatar come from the shared
 * AsyncImageBufferLoader cache or load asynchronously, and each callback checks a tag so that a
 * bitmap arriving after the row was rebound is dropped.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.UsersItem;
import com.eltetec.ui.MyApp;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.EnumConstDef;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.face.SetFaceText;

import java.util.ArrayList;
import java.util.List;

public class ItemViewSquareDynamic extends ItemViewBase {
    private final String tag = "ItemViewSquareDynamic";
    private ImageView post_picture0;
    private ImageView post_picture1;
    private ImageView post_picture2;
    private ImageView post_picture3;
    private ImageView post_picture4;
    private ImageView post_picture5;
    private ImageView post_picture6;
    private ImageView post_picture7;
    private ImageView post_picture8;
    /**
     * The array is built while the nine fields are still null, so it starts with nine null slots.
     * init fills each slot through findViewById, and slot i later shows image i of a multi-image
     * post.
     */
    private ImageView[] postPicture = new ImageView[] {this.post_picture0,this.post_picture1,this.post_picture2,this.post_picture3,this.post_picture4,this.post_picture5,this.post_picture6,this.post_picture7,this.post_picture8};
    /**
     * Side of each square grid picture in pixels, a quarter of MyApp's width; a width of 1080
     * gives 270.
     */
    private int pictureItemWith;

    /**
     * Passed to Common.getDongTaiContent, Common.getMoreZujiContent and SetFaceText.setface in
     * bindData.
     */
    private Context context;

    public ItemViewSquareDynamic(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Stored before init, so it is set for every later bindData. The one-argument constructor
        // reaches this line through this(context, null).
        this.context = context;
        this.init(context);
    }

    public ItemViewSquareDynamic(Context context)
    {
        this(context, null);
        this.context = context;
    }

    private void init(Context context)
    {
        // Inflates into this view itself, so the findViewById calls on this object find the row's
        // children.
        inflate(getContext(), R.layout.item_view_square_dynamic, this);

        postPicture[0] = (ImageView) findViewById(R.id.post_picture00);
        pictureItemWith = MyApp.getInstance().getWidth()/4;
        // The first view gets its own LayoutParams instance; a second one is shared by the other
        // eight views. A later change to it reaches every view that holds it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pictureItemWith, pictureItemWith);
        params.setMargins(0, 0, 0, 0);
        postPicture[0].setLayoutParams(params);

        postPicture[1] = (ImageView) findViewById(R.id.post_picture01);
        params = new LinearLayout.LayoutParams(pictureItemWith, pictureItemWith);
        // Picture 1 gets a left and top margin of 10 while picture 0 has none. Pictures 2 to 8
        // inherit the same margin because they share this instance.
        params.setMargins(10, 10, 0, 0);
        postPicture[1].setLayoutParams(params);

        postPicture[2] = (ImageView) findViewById(R.id.post_picture02);
        // Height and width already equal pictureItemWith on this instance, so these reassignments
        // change nothing.
        params.height = pictureItemWith;
        params.width = pictureItemWith;
        postPicture[2].setLayoutParams(params);

        postPicture[3] = (ImageView) findViewById(R.id.post_picture03);
        params.height = pictureItemWith;
        params.width = pictureItemWith;
        postPicture[3].setLayoutParams(params);

        postPicture[4] = (ImageView) findViewById(R.id.post_picture04);
        params.height = pictureItemWith;
        params.width = pictureItemWith;
        postPicture[4].setLayoutParams(params);

        postPicture[5] = (ImageView) findViewById(R.id.post_picture05);
        params.height = pictureItemWith;
        params.width = pictureItemWith;
        postPicture[5].setLayoutParams(params);

        postPicture[6] = (ImageView) findViewById(R.id.post_picture06);
        params.height = pictureItemWith;
        params.width = pictureItemWith;
        postPicture[6].setLayoutParams(params);

        postPicture[7] = (ImageView) findViewById(R.id.post_picture07);
        params.height = pictureItemWith;
        params.width = pictureItemWith;
        postPicture[7].setLayoutParams(params);

        postPicture[8] = (ImageView) findViewById(R.id.post_picture08);
        params.height = pictureItemWith;
        params.width = pictureItemWith;
        postPicture[8].setLayoutParams(params);
    }

    /**
     * obj must be a DynamicContent, or the cast throws ClassCastException. index is the row
     * position; it goes into picture tags and the avatar text tag, where the listener l can read
     * it when the view is clicked.
     */
    public void bindData(Object obj, OnClickListener l, int index, int filterIndex)
    {
        DynamicContent data = (DynamicContent) obj;
        //1.设置容器超出部分隐藏
        for (int i = 0; i < 9; i++) {
            postPicture[i].setVisibility(View.GONE);
        }

        //2.动态子项基本信息
        TextView tvName = (TextView) findViewById(R.id.name);
        Log.v(tag, "-----------=");
        // Anonymous posts by other users show a fixed placeholder name instead of the nickname.
        if(this.hideName(data)){
            tvName.setText("匿名用户");
        }else{
            tvName.setText(data.getNickName());
        }

        TextView tvRole = (TextView) findViewById(R.id.role);
        TextView tvRoleDaren = (TextView) findViewById(R.id.role_daren);

        Log.v(tag, "data---" + data);
        Log.v(tag, "data.getUserTypeArr()---" + data.getUserTypeArr());
        if (data != null && data.getUserTypeArr() != null) {
            // Code 10 hides both badges, but the checks below still run and can show them again.
            // For example, codes 10 and 20 together end with role_daren visible.
            if (data.getUserTypeArr().indexOf("10") != -1) {
                tvRole.setVisibility(View.GONE);
                tvRoleDaren.setVisibility(View.GONE);
            }
            if (data.getUserTypeArr().indexOf("15") != -1 || data.getUserTypeArr().indexOf("30") != -1) {
                if(this.hideName(data)){
                    tvRole.setVisibility(View.GONE);
                }else{
                    // When both 15 and 30 are present, both branches run and the icon_expert
                    // background set second replaces icon_self_renzheng.
                    if (data.getUserTypeArr().indexOf("15") != -1) {
                        tvRole.setVisibility(View.VISIBLE);
                        tvRole.setBackgroundResource(R.drawable.icon_self_renzheng);
                    }
                    if (data.getUserTypeArr().indexOf("30") != -1) {
                        tvRole.setVisibility(View.VISIBLE);
                        tvRole.setBackgroundResource(R.drawable.icon_expert);
                    }
                }

            }
            else {
                tvRole.setVisibility(View.GONE);
            }
            // role_daren needs code 20 and a visible name, so an anonymous post by another user
            // never shows it.
            if (data.getUserTypeArr().indexOf("20") != -1&&!this.hideName(data)) {
                tvRoleDaren.setVisibility(View.VISIBLE);
                tvRoleDaren.setBackgroundResource(R.drawable.icon_daren);
            }
            else {
                tvRoleDaren.setVisibility(View.GONE);
            }
        }
        else {
            // Only role is hidden here; role_daren keeps whatever visibility it already had.
            tvRole.setVisibility(View.GONE);
        }

        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(Common.getTimeStr(data.getChildObjTime()));

        TextView tvFrom = (TextView) findViewById(R.id.from);

        if (data.getLabelStrs() != null && data.getLabelStrs().length() > 0)
        {
            tvFrom.setVisibility(View.VISIBLE);
            tvFrom.setText(String.format("来自 %s", data.getLabelStrs()));
        }
        else
        {
            tvFrom.setVisibility(View.GONE);
        }
        TextView goodNumView = (TextView) findViewById(R.id.good_num);
        ImageView goodicon =(ImageView) findViewById(R.id.icon_good);
        // The like icon and count appear only for ObjType_WZ posts.
        if(data.getObjType() == EnumConstDef.ObjType.ObjType_WZ.getValue()){
            goodicon.setVisibility(View.VISIBLE);
            goodNumView.setVisibility(View.VISIBLE);
            goodNumView.setText(data.getGoodEvaluatesCount()+"");
        }else{
            goodicon.setVisibility(View.GONE);
            goodNumView.setVisibility(View.GONE);
        }
        int objType = data.getObjType();
        TextView tvDistance = (TextView) findViewById(R.id.distance);
        tvDistance.setText(data.getDistanceStr());
        TextView tvCommentNum = (TextView) findViewById(R.id.comment_num);
        tvCommentNum.setText(data.getReplyCount()+"");

        //3.过滤非法字符
        if (data.getObjSummary() != null && data.getObjSummary().length() > 0)
        {
            String tmps = data.getObjSummary();
            tmps = Common.replaceIllegalLabel(tmps);
            if (objType == EnumConstDef.ObjType.ObjType_CKSS.getValue())
            {
                tmps = Common.replacePBr(tmps);
            }
            data.setObjSummary(tmps);
        }
        if (data.getObjTitle() != null && data.getObjTitle().length() > 0)
        {
            String tmps = data.getObjTitle();
            tmps = Common.replaceIllegalLabel(tmps);
            if (objType == EnumConstDef.ObjType.ObjType_CKSS.getValue())
            {
                tmps = Common.replacePBr(tmps);
            }
            data.setObjTitle(tmps);
        }
        // This is the default content text; the single-image branch below replaces it.
        SpannableStringBuilder contentText = Common.getDongTaiContent(data, context);

        //4.动态中的图片信息

        LinearLayout imgPanle = (LinearLayout) findViewById(R.id.img_panel);
        ImageView imgPic = (ImageView) findViewById(R.id.img);
        imgPic.setVisibility(View.GONE);

        // hasImg is true only for a non-null, non-empty image list.
        boolean hasImg = false;
        if (data.getImageList() != null)
        {
            if (data.getImageList().size() > 0)
            {
                hasImg = true;
            }
        }
        if (hasImg)
        {
            //设置容器可见
            imgPanle.setVisibility(View.VISIBLE);

            // A single picture uses the separate img view instead of the grid.
            if (data.getImageList().size() == 1)
            {
                imgPic.setVisibility(View.VISIBLE);
                String contentSummary = data.getObjSummary();
                List<String> imgList = new ArrayList<String>();
                if (objType == EnumConstDef.ObjType.ObjType_CKSS.getValue())
                {
                    contentSummary = data.getObjTitle();
                }
                // Common.getImageList receives an empty list and the summary, or the title for
                // CKSS posts. Its returned string becomes the source for getMoreZujiContent.
                contentSummary = Common.getImageList(imgList, contentSummary);
                contentText = Common.getMoreZujiContent(data.getObjType(), contentSummary, context);

                String imgName = data.getImageList().get(0);
                // The tag is "row,picture", so row 4 gives "4,0". The callback compares the view's
                // current tag with this value, so a bitmap that arrives after the view was rebound
                // to another row is not applied.
                final String picTag = index+","+0;
                imgPic.setTag(picTag);
                imgPic.setOnClickListener(l);
                // Clears the previous row's bitmap so no stale picture shows while the new one
                // loads.
                imgPic.setImageBitmap(null);
                Bitmap imgBit = AsyncImageBufferLoader.getInstance().getBitmapFromCache(imgName);
                if (imgBit != null)
                {
                    imgPic.setImageBitmap(imgBit);
                }
                else
                {
                    AsyncImageBufferLoader.getInstance().loadDrawable(imgPic, imgName, new ImageCallback()
                    {
                        // The String overload is left empty; this load relies on the ImageView
                        // overload.
                        public void imageLoaded(String tag, Bitmap imageBitmap, String imageUrl)
                        {
                        }

                        @Override
                        public void imageLoaded(ImageView imageView, Bitmap imageBitmap, String imageUrl)
                        {
                            if (imageView != null && picTag.equals(imageView.getTag()))
                            {
                                imageView.setImageBitmap(imageBitmap);
                            }
                        }
                    });
                }
            }
            else
            {
                // Image i goes to postPicture[i], so positions 0 to 8 map onto the nine grid
                // slots. For example, row 2's third picture is tagged "2,2".
                for (int i = 0; i<data.getImageList().size(); i++)
                {
                    postPicture[i].setVisibility(View.VISIBLE);
                    final String picTag = index+","+i;
                    postPicture[i].setTag(picTag);
                    postPicture[i].setOnClickListener(l);
                    postPicture[i].setImageBitmap(null);
                    Bitmap imgBit = AsyncImageBufferLoader.getInstance().getBitmapFromCache(data.getImageList().get(i));
                    if (imgBit != null)
                    {
                        postPicture[i].setImageBitmap(imgBit);
                    }
                    else
                    {
                        AsyncImageBufferLoader.getInstance().loadDrawable(postPicture[i], data.getImageList().get(i), new ImageCallback()
                        {
                            public void imageLoaded(String tag, Bitmap imageBitmap, String imageUrl)
                            {
                            }

                            @Override
                            public void imageLoaded(ImageView imageView, Bitmap imageBitmap, String imageUrl)
                            {
                                if (imageView != null && picTag.equals(imageView.getTag()))
                                {
                                    imageView.setImageBitmap(imageBitmap);
                                }
                            }
                        });
                    }

                }
            }
        }
        else
        {
            //设置容器隐藏
            imgPanle.setVisibility(View.GONE);
            imgPic.setVisibility(View.GONE);
        }

        TextView tvContent = (TextView) findViewById(R.id.content);
        // Content is capped at three lines and ends with an ellipsis when it is longer.
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        tvContent.setMaxLines(3);
        SetFaceText.setface(tvContent, contentText, context);

        ImageView ivSex = (ImageView) findViewById(R.id.sex);
        // The sex icon shows only when the name is shown. Any value other than male, including
        // unknown ones, gets icon_female.
        if(!this.hideName(data)){
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setBackgroundResource(data.getSex() == UsersItem.SEX_MALE.intValue() ? R.drawable.icon_male
                    : data.getSex() == UsersItem.SEX_FEMALE.intValue() ? R.drawable.icon_female : R.drawable.icon_female);
        }else{
            ivSex.setVisibility(View.GONE);
        }


        TextView Av_tv = (TextView) findViewById(R.id.avatar_tv);
        Av_tv.setTag(index);

        ImageView ivAvatar = (ImageView) findViewById(R.id.avatar);
        // mark joins the avatar URL and the user id. It tags ivAvatar and is the key that the
        // loader hands back to the callback.
        String avatarUrl = Common.getImageUrl(1, "70x70", String.valueOf(data.getObjUserID()));
        String mark = avatarUrl + String.valueOf(data.getObjUserID());
        ivAvatar.setTag(mark);

        // Masked posts get a fixed avatar, and the avatar text loses its click handler.
        if(this.hideName(data)){
            ivAvatar.setImageResource(R.drawable.icon_avatar_hide_name);
            Av_tv.setOnClickListener(null);
        }else{
            Av_tv.setOnClickListener(l);
            Bitmap avatarBitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
            if (avatarBitmap != null)
            {
                // Cached avatars show at once, with corners rounded by 5.
                ivAvatar.setImageBitmap(ImageUtil.toRoundCorner(avatarBitmap, 5));
            }
            else
            {
                // default_icon stays until the download finishes.
                ivAvatar.setImageResource(R.drawable.default_icon);
                AsyncImageBufferLoader.getInstance().loadDrawable(mark, avatarUrl, new ImageCallback()
                {
                    @Override
                    public void imageLoaded(String mark, Bitmap imageBitmap, String imageUrl)
                    {
                        // This searches only this row's hierarchy. If the row has since been bound
                        // to another user, the old mark is gone and the bitmap is not applied.
                        ImageView imageView = (ImageView) findViewWithTag(mark);
                        if (imageView != null)
                        {
                            imageView.setImageBitmap(ImageUtil.toRoundCorner(imageBitmap, 5));
                        }
                    }

                    @Override
                    public void imageLoaded(ImageView imageView, Bitmap imageBitmap, String imageUrl) {

                    }
                });
            }
        }


    }

    /**
     * Returns true when anony is 1 and the author is not the signed-in user, and also when anony
     * is 1 but MyApp or its current user is null. Any other anony value returns false, and an
     * author viewing their own anonymous post sees the name.
     */
    private boolean hideName(DynamicContent data){
        //是否是匿名的贴子
        boolean hide_id = true;
        if(data.getAnony()==1){
            if(MyApp.getInstance() != null && MyApp.getInstance().getThisUser() != null){
                if(data.getObjUserID() != MyApp.getInstance().getThisUser().getUserID().longValue()){
                    hide_id = true;
                }else{
                    hide_id = false;
                }
            }
        }else{
            hide_id = false;
        }

        return hide_id;
    }

}
