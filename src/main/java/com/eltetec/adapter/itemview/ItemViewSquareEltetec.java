/*
 * Renders one post row with title, summary, author name, time, reply count, sex icon and avatar.
 * init inflates the layout once from the constructor. The six-argument bindData fills the row,
 * while the four-argument override has an empty body and leaves the views unchanged. The avatar
 * comes from the AsyncImageBufferLoader cache or loads asynchronously, and a tag matches the late
 * bitmap back to the view.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

public class ItemViewSquareEltetec extends ItemViewBase {

    private Context context;

    public ItemViewSquareEltetec(Context context)
    {
        this(context, null);
        this.context = context;
    }

    public ItemViewSquareEltetec(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_view_square_eltetec, this);
    }

    public void bindData(Object obj, OnClickListener l, int index, int filterIndex) {

    }

    public void bindData(Object obj, OnClickListener l, View.OnClickListener l2, View.OnClickListener l3, int index, int filterIndex) {
        // obj must be a DynamicContent. The title and summary are cleaned with
        // Common.replaceIllegalLabel and written back into the bean before they are shown.
        final DynamicContent data = (DynamicContent) obj;
        if (data.getObjTitle() != null && data.getObjTitle().length() > 0) {
            data.setObjTitle(Common.replaceIllegalLabel(data.getObjTitle()));
        }
        if (data.getObjSummary() != null && data.getObjSummary().length() > 0) {
            data.setObjSummary(Common.replaceIllegalLabel(data.getObjSummary()));
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(data.getObjTitle());
        TextView summary = (TextView) findViewById(R.id.summary);
        summary.setText(data.getObjSummary());

        TextView name = (TextView) findViewById(R.id.name);
        name.setText(data.getNickName());
        TextView time = (TextView) findViewById(R.id.tv_time);
        // This raw toString text is replaced a few lines below by the Common.getTimeStr form on
        // the same view.
        time.setText(data.getCreateTime().toString());

        TextView comment_num = (TextView) findViewById(R.id.comment_num);
        comment_num.setText(data.getReplyCount()+"");

        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(Common.getTimeStr(data.getCreateTime()));
        ImageView iv = (ImageView)findViewById(R.id.sex);
        // Any value other than male shows icon_female.
        iv.setBackgroundResource(data.getSex()==UsersItem.SEX_MALE.intValue()?R.drawable.icon_male:
                (data.getSex()==UsersItem.SEX_FEMALE.intValue()?R.drawable.icon_female:R.drawable.icon_female));

        ImageView iv1 = (ImageView) findViewById(R.id.avatar);
        iv1.setOnClickListener(l);

        String avatarUrl = Common.getImageUrl(1, "70x70", String.valueOf(data.getObjUserID()));
        String mark = avatarUrl + String.valueOf(data.getObjUserID());
        // mark joins the avatar URL and the user id. The async callback uses it to find this view
        // with findViewWithTag.
        iv1.setTag(mark);

        Bitmap avatarBitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
        if (avatarBitmap != null) {
            iv1.setImageBitmap(ImageUtil.toRoundCorner(avatarBitmap, 5));
            // Once an avatar is shown, the tag switches from mark to the DynamicContent, which the
            // listener l can read on click. While the avatar is still loading, the tag is still
            // mark.
            iv1.setTag(data);
        } else {
            // Clears the old image so a reused row shows no avatar until the bitmap arrives.
            iv1.setImageDrawable(null);
            AsyncImageBufferLoader.getInstance().loadDrawable(mark, avatarUrl, new ImageCallback() {
                @Override
                public void imageLoaded(String mark, Bitmap imageBitmap, String imageUrl) {
                    // The view is found only while it still carries this mark, so a row rebound to
                    // another user ignores the late bitmap.
                    ImageView imageView = (ImageView) findViewWithTag(mark);
                    if (imageView != null) {
                        imageView.setImageBitmap(ImageUtil.toRoundCorner(imageBitmap, 5));
                        imageView.setTag(data);
                    }
                }

                @Override
                public void imageLoaded(ImageView imageView, Bitmap imageBitmap, String imageUrl) {

                }
            });
        }
    }

}
