/*
 * Binds one group into the my-groups list and, on the first row of each section, shows a header
 * with that section's count. The list is read as the current user's created groups followed by the
 * joined groups. The section sizes come from MyApp's current user, not from the adapter data, so
 * those counts must match the list order. The rest of bindData fills in the name, member count and
 * post count as coloured HTML, a type icon, a clickable background tagged with the position, and a
 * group image taken from the AsyncImageBufferLoader cache or loaded in the background.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.GroupItem;
import com.eltetec.ui.MyApp;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

/**
 * 我的圈子
 */
public class ItemViewMyGroup extends ItemViewBase {

    private TextView title; // 群名

    private TextView groupMembers; // 群人员

    
    private ImageView groupType;    //群的类型(20 入住圈 30 公益圈)
    
    private TextView groupCount;
    
    private LinearLayout groupTypeLayout;
    
    
    private TextView groupArticle; //帖子
    
    private ImageView avatarGroup;
    
    private Context context;
    /**
     * Calls the two-argument constructor to inflate the layout, then keeps the context.
     */
    public ItemViewMyGroup(Context context) {
        this(context, null);
        this.context = context;
    }
    /**
     * The field lookups only work after the inflate has attached item_view_my_groups to this view.
     */
    private void init() {
        View.inflate(getContext(), R.layout.item_view_my_groups, this);
        title = (TextView) findViewById(R.id.title);
        groupMembers = (TextView) findViewById(R.id.group_members);
        
        
        groupType=(ImageView) findViewById(R.id.group_type);
        groupCount= (TextView) findViewById(R.id.group_type_count);
        
        groupTypeLayout=(LinearLayout) findViewById(R.id.group_type_layout);

        groupArticle = (TextView) findViewById(R.id.group_article);
        
        
        
    }

    public ItemViewMyGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void bindData(Object obj, OnClickListener l, int position, int selectedPosition) {
        final GroupItem data = (GroupItem) obj;

        /* 分组逻辑
         * 包含我创建的/我加入的
         * 1、如果用户创建的群组数为0，那么只有加入的一组
         * 2、如果创建数大于0，那么先是创建的一组，后面是加入的一组
         */
        int createGropCount=MyApp.getInstance().getThisUser().getCreateGroupCount();
        int joinGropCount=MyApp.getInstance().getThisUser().getJoinGroupCount();
        // With 3 created and 5 joined groups, position 0 gets the created (3) header and position
        // 3 gets the joined (5) header. Positions 1, 2 and 4 to 7 hide the header.
        if(createGropCount>0){ 
        	if(position==0) {  //创建
        	   groupCount.setVisibility(View.VISIBLE);
        	   groupCount.setText(Html.fromHtml(String.format("<font color='black'>我创建的（</font><font color='#1db999'>%d</font><font color='black'>）</font>", createGropCount)));
        	   groupTypeLayout.setVisibility(View.VISIBLE);
           }else if(position==createGropCount){  //加入
        	   groupCount.setVisibility(View.VISIBLE);
        	   groupTypeLayout.setVisibility(View.VISIBLE);
        	   groupCount.setText(Html.fromHtml(String.format("<font color='black'>我加入的（</font><font color='#1db999'>%d</font><font color='black'>）</font>", joinGropCount)));
           }else{
        	   // Rows inside a section hide both header views, because a recycled row may still
        	   // show a header from an earlier position.
        	   groupCount.setVisibility(View.GONE); 
        	   groupTypeLayout.setVisibility(View.GONE);
           }
        }else{
           // With no created groups the list holds only joined groups, so only position 0 carries
           // the joined header.
           if(createGropCount<=0){   //表示创建的为0，并且全部是加入 的群
        	  if(position==0){
        		  groupCount.setVisibility(View.VISIBLE); //只显示“我加入的”    	      
        		  groupTypeLayout.setVisibility(View.VISIBLE);
        		  groupCount.setText(Html.fromHtml(String.format("<font color='black'>我加入的（</font><font color='#1db999'>%d</font><font color='black'>）</font>", joinGropCount)));
        	  }else{     		  
        		  groupCount.setVisibility(View.GONE);	  
        		  groupTypeLayout.setVisibility(View.GONE);
        	  }
           }
        }
        
        title.setText(Common.replacePBr(data.getGroupName()));

        groupMembers
        .setText(Html.fromHtml(String.format("<font color='black'>成员（</font><font color='#1db999'>%d人</font><font color='black'>）</font>", data
                .getMemberCount())));
        
        
        // The topic count is formatted with %s, so it is shown in the string form of whatever
        // getTopicCount returns.
        groupArticle.setText(Html.fromHtml(String.format("<font color='black'>帖子（</font><font color='#1db999'>%s</font><font color='black'>）</font>", data.getTopicCount())));

          // The icon is made visible before the checks so that a row which hid it for an unknown
          // type shows it again. Types 20 and 30 pick their icons and every other type hides it.
          groupType.setVisibility(View.VISIBLE);
         if(data.getGroupType()==20){
        	 //入驻圈  	     
        	 groupType.setBackgroundResource(R.drawable.group_type_ruzhu);
         }else if(data.getGroupType()==30){   //公益圈
        	 groupType.setBackgroundResource(R.drawable.group_type_gongyi);
         }else{
        	 groupType.setVisibility(View.GONE);
         }
        
        LinearLayout my_group_bg = (LinearLayout) findViewById(R.id.my_group_bg);
        // The position tag lets the shared listener l tell which group was clicked.
        my_group_bg.setTag(position);
        my_group_bg.setOnClickListener(l);
         // Only a null group image counts as no image. Otherwise getStoreImgPath builds the URL
         // from the stored path and the _90x90 size.
         if (data.getGroupImage() != null) {
            final ImageView iv = (ImageView) findViewById(R.id.avatar_group);
            String avatarUrl = ImageUtil.getStoreImgPath(data.getGroupImage(), "_90x90");
            // Adding the group ID keeps the tags distinct between groups that share one image.
            String avatarTag = avatarUrl + data.getGroupID();
            iv.setTag(avatarTag);
            Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
            if (bitmap != null) {
                iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
                iv.setTag(data);
            } else {
                AsyncImageBufferLoader.getInstance().loadDrawable(avatarTag, avatarUrl, new ImageCallback() {

                    @Override
                    public void imageLoaded(String tag, Bitmap bitmap, String imageUrl) {
                        // Finds the avatar only if it still holds this tag. After a rebind or a
                        // cache hit the tag has changed, so the result is dropped.
                        ImageView iv = (ImageView) findViewWithTag(tag);
                        if (iv != null) {
                            iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
                            iv.setTag(data);
                        }
                    }

                    @Override
                    public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl) {

                    }
                });
            }

        } else {
            ImageView iv = (ImageView) findViewById(R.id.avatar_group);
            // Clearing the tag stops a pending load for a previous group from matching this view.
            iv.setTag(null);
            iv.setImageResource(R.drawable.icon_default_group);
        }
    }
}
