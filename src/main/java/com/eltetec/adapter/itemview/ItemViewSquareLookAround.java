/*
 * Renders one post row: author name and role badges, a distance computed from the post's
 * coordinates, time, content, label, like and reply counts, sex icon and avatar. init inflates the
 * layout once from the constructor, and bindData fills it for each row. Badge visibility follows
 * the codes found in getUserTypeArr. The avatar comes from the AsyncImageBufferLoader cache or
 * loads asynchronously, and a tag matches the late bitmap back to the view.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.EnumConstDef;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

public class ItemViewSquareLookAround extends ItemViewBase {

	/**
	 * Set only by the one-argument constructor. bindData passes it to Common.GetDistance and
	 * Common.getMoreZujiContent.
	 */
	private Context context;

	public ItemViewSquareLookAround(Context context)
	{
		this(context, null);
		this.context = context;
	}

	public ItemViewSquareLookAround(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		inflate(getContext(), R.layout.item_view_square_look_around, this);
	}

	public void bindData(Object obj, OnClickListener l, int index, int filterIndex)
	{
		// obj must be a DynamicContent. getUserTypeArr is read below without a null check, so it
		// must be non-null.
		DynamicContent data = (DynamicContent) obj;

		TextView tv = (TextView) findViewById(R.id.name);
		tv.setText(data.getNickName());

        TextView tvRole = (TextView) findViewById(R.id.role);
        TextView tvRoleDaren = (TextView) findViewById(R.id.role_daren);

        // Code 10 hides both badges, but the checks below still run and can show them again. With
        // both 15 and 30 present, the icon_expert background set last wins.
        if(data.getUserTypeArr().indexOf("10") != -1){
            tvRole.setVisibility(View.GONE);
            tvRoleDaren.setVisibility(View.GONE);
        }
        if(data.getUserTypeArr().indexOf("15")!=-1||
                data.getUserTypeArr().indexOf("30")!=-1){
            if(data.getUserTypeArr().indexOf("15")!=-1){
                tvRole.setVisibility(View.VISIBLE);
                tvRole.setBackgroundResource(R.drawable.icon_self_renzheng);
            }
            if(data.getUserTypeArr().indexOf("30")!=-1){
                tvRole.setVisibility(View.VISIBLE);
                tvRole.setBackgroundResource(R.drawable.icon_expert);
            }
        }else{
            tvRole.setVisibility(View.GONE);
        }
        // role_daren depends on code 20 alone; no anonymity check is applied in this row.
        if(data.getUserTypeArr().indexOf("20")!=-1){
            tvRoleDaren.setVisibility(View.VISIBLE);
            tvRoleDaren.setBackgroundResource(R.drawable.icon_daren);
        }else{
            tvRoleDaren.setVisibility(View.GONE);
        }



		TextView distanceView = (TextView) findViewById(R.id.distance);
		// The distance text is computed by Common.GetDistance from the post's latitude and
		// longitude.
		distanceView.setText(Common.GetDistance(context, data.getLatitude(), data.getLongitude()));
		TextView time = (TextView) findViewById(R.id.tv_time);
		time.setText(Common.getTimeStr(data.getCreateTime()));
		TextView content = (TextView) findViewById(R.id.content);
		// The content text is built by Common.getMoreZujiContent from the whole bean.
		final SpannableStringBuilder contentText = Common.getMoreZujiContent(data, context);
		content = (TextView) findViewById(R.id.content);
		content.setText(contentText);

		TextView tvFrom = (TextView) findViewById(R.id.tv_from);
		if (data.getLabelStrs() != null && data.getLabelStrs().length() > 0)
		{
			tvFrom.setVisibility(View.VISIBLE);
			tvFrom.setText(String.format("来自 %s", data.getLabelStrs()));
		} else
		{
			tvFrom.setVisibility(View.GONE);
		}

        ImageView goodline =(ImageView) findViewById(R.id.good_line);
        ImageView goodicon =(ImageView) findViewById(R.id.icon_good);
        // This overrides the label-based visibility above. tv_from is shown for ObjType_WZ items
        // that have a label and hidden for all others.
        if(data.getObjType() == EnumConstDef.ObjType.ObjType_WZ.getValue()){
            // The like line, icon and count show only for ObjType_WZ posts.
            goodline.setVisibility(View.VISIBLE);
            goodicon.setVisibility(View.VISIBLE);
            tvFrom.setVisibility(data.getLabelStrs() != null && data.getLabelStrs().length() > 0 ? View.VISIBLE : View.GONE);

            TextView goodNumView = (TextView) findViewById(R.id.good_num);
            goodNumView.setText(data.getGoodEvaluatesCount()+"");
        }else{
            goodline.setVisibility(View.GONE);
            goodicon.setVisibility(View.GONE);
            tvFrom.setVisibility(View.GONE);
        }

        TextView comment_num = (TextView) findViewById(R.id.comment_num);
        comment_num.setText(data.getReplyCount()+"");
		ImageView iv = (ImageView)findViewById(R.id.sex);
		// Sex values other than male or female show no icon.
		if(data.getSex()==UsersItem.SEX_MALE.intValue()){
			iv.setBackgroundResource(R.drawable.icon_male);
		}else if(data.getSex()==UsersItem.SEX_FEMALE.intValue()){
			iv.setBackgroundResource(R.drawable.icon_female);
		}else{
			iv.setBackgroundResource(0);
		}

		// iv is reused here for the avatar view.
		iv = (ImageView) findViewById(R.id.avatar);

		String avatarUrl = Common.getImageUrl(1, "70x70", String.valueOf(data.getObjUserID()));
		String mark = avatarUrl + String.valueOf(data.getObjUserID());
		// mark joins the avatar URL and the user id, so the callback finds this view by tag only
		// while it still belongs to the same user's row.
		iv.setTag(mark);

		Bitmap avatarBitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
		if (avatarBitmap != null)
		{
			iv.setImageBitmap(ImageUtil.toRoundCorner(avatarBitmap, 5));
		}
		else
		{
			// Clears the previous image until the download arrives.
			iv.setImageDrawable(null);
			AsyncImageBufferLoader.getInstance().loadDrawable(mark, avatarUrl, new ImageCallback()
			{
				@Override
				public void imageLoaded(String mark, Bitmap imageBitmap, String imageUrl)
				{
					// The lookup searches only this row's hierarchy, so a row rebound to another
					// user ignores the late bitmap.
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
