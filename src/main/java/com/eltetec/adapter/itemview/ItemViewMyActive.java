/*
 * Binds one activity record into a list row inflated from the nearby-activity layout. init looks
 * up the child views once, and bindData fills them from an ActiveItem each time the row is reused.
 * Type, gift flag and status each map a fixed integer code to a label, a visibility or a drawable,
 * and a code with no branch leaves whatever the previous bind set. The cover image comes from the
 * shared AsyncImageBufferLoader cache when it is there; otherwise it is loaded in the background
 * and matched back to the row by a string tag.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.ActiveItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.comm.StringUtil;

/**
 * 我管理的活动
 * 
 * 
 */
public class ItemViewMyActive extends ItemViewBase {

    private TextView    title;                  // 标题

    private TextView    address;                // 地点

    private TextView    interests;              // 感兴趣人数

    private TextView    members;                // 报名人数

    private TextView    activeType;             // 类型

    private TextView    activeTime;             // 活动时间

    private ImageView   activeStatus;           // 活动状态

    private ImageView   showGift;

    private LinearLayout linerAddress;

    private Context context;
    /**
     * Delegates to the two-argument constructor, which inflates the layout, and then keeps the
     * context.
     */
    public ItemViewMyActive(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Runs after super so getContext is available, and every field lookup depends on the inflate
     * having attached the layout's children to this view.
     */
    private void init() {
        View.inflate(getContext(), R.layout.item_view_nearby_active, this);
        activeType = (TextView) findViewById(R.id.active_type);
        title = (TextView) findViewById(R.id.active_title);
        activeTime = (TextView) findViewById(R.id.active_time);
        address = (TextView) findViewById(R.id.active_address);
        interests = (TextView) findViewById(R.id.active_interests);
        members = (TextView) findViewById(R.id.active_members);
        activeStatus = (ImageView) findViewById(R.id.avatar_active_status);
        showGift = (ImageView) findViewById(R.id.show_gift);
        linerAddress = (LinearLayout) findViewById(R.id.linear_address);
    }

    public ItemViewMyActive(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void bindData(Object obj, OnClickListener l, int position, int selectedPosition) {
    	
        // obj must be an ActiveItem, or this cast throws ClassCastException.
        final ActiveItem data = (ActiveItem) obj;

        // Code 10 shows the theme label and 20 the public-welfare label. Any other code keeps the
        // text from the row's last bind.
        if(data.getActiveType() == 10){
            activeType.setText("【主题】");
        }else if(data.getActiveType() == 20){
        	activeType.setText("【公益】");
        }

        title.setText(Common.replacePBr(data.getTitle()));

        activeTime.setText(data.getActiveTimeStr());

        address.setText(data.getAddress());

        interests.setText(String.format("%d个人感兴趣", data.getInterestCount()));

        members.setText(String.format("%d个人报名", data.getMemberCount()));
        
        // Hides the whole address row, not just its text, when the address is empty, so no blank
        // location line is drawn.
        if(StringUtil.isNull(data.getAddress())){
        	linerAddress.setVisibility(View.GONE);
        }else{
        	linerAddress.setVisibility(View.VISIBLE);
        }

        if (data.getShowGiftStyle() == 10) {

            showGift.setVisibility(View.VISIBLE);

        } else if (data.getShowGiftStyle() == 0) {

            showGift.setVisibility(View.INVISIBLE);
        }

        // Issue status 0 shows the audit icon. Only status 1 goes on to pick the start, ready or
        // end icon from process status 10, 20 or 30.
        if (data.getIssueStatus() == 0) {

            activeStatus.setBackgroundResource(R.drawable.icon_active_audit);
        } else if (data.getIssueStatus() == 1) {

            if (data.getProcessStatus() == 10) {
                activeStatus.setBackgroundResource(R.drawable.icon_active_start);
            } else if (data.getProcessStatus() == 20) {
                activeStatus.setBackgroundResource(R.drawable.icon_active_ready);
            } else if (data.getProcessStatus() == 30) {

                activeStatus.setBackgroundResource(R.drawable.icon_active_end);
            }
        }

        if (!StringUtil.isNull(data.getShowImg())) {
            
            ImageView iv = (ImageView) findViewById(R.id.avatar_active);
            String avatarUrl = ImageUtil.getStoreImgPath(data.getShowImg(), "_110x140");
            // Appending the activity ID makes the tag differ per row even when two activities
            // share a cover image; for example, URL u and ID 7 give the tag "u7".
            String avatarTag = avatarUrl + data.getActiveID();
            iv.setTag(avatarTag);
            Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
            if (bitmap != null) {
                iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
                // Once an image is shown, the tag is replaced by the data object, so a late load
                // for the old tag no longer finds this view.
                iv.setTag(data);
            } else {
                AsyncImageBufferLoader.getInstance().loadDrawable(avatarTag, avatarUrl, new ImageCallback() {

                    @Override
                    public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl) {

                    }

                    @Override
                    public void imageLoaded(String tag, Bitmap bitmap, String imageUrl) {
                        // Searches this row for a view that still carries the tag. If the row was
                        // rebound to another activity in the meantime, the tag differs, null comes
                        // back and the bitmap is dropped.
                        ImageView iv = (ImageView) findViewWithTag(tag);
                        if (iv != null) {
                            iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
                            iv.setTag(data);
                        }
                    }
                });
            }
        } else {
            // With no cover image, the default background replaces any bitmap left from an earlier
            // bind.
            ImageView iv = (ImageView) findViewById(R.id.avatar_active);
            iv.setImageResource(R.drawable.default_bg);
            iv.setTag(data);
        }
    }
}
