package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.PersonalMsgItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.SetFaceText;

/**
 * Index row for a private conversation. It uses the same layout as the notification row.
 */
public class ItemViewMsgIndexPri extends ItemViewBase{
    
    private Context context;

    public ItemViewMsgIndexPri(Context context) {
        this(context, null);
        this.context = context;
    }

    public ItemViewMsgIndexPri(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_view_msg_index, this);
    }

    @Override
    public void bindData(Object obj,OnClickListener listener,int index,int selectedPosition) {
        final PersonalMsgItem data = (PersonalMsgItem) obj;
               
        String nickName = data.getSenderName();
        // A null sender name shows as an empty title.
        if(nickName == null) nickName = ""; 
        
        TextView tvTitle= (TextView) findViewById(R.id.title);
        // The title's visibility follows whether the content is non-empty, but its text is
        // overwritten with the sender name below.
        tvTitle.setText(data.getContent()); 
        
        if(!StringUtil.isNull(data.getContent())){
            tvTitle.setVisibility(View.VISIBLE);
        }
        else{
            tvTitle.setVisibility(View.GONE);
        }
        
        //标题
        tvTitle.setText(nickName);
        
        //删除标识
        TextView btnDelete = (TextView) findViewById(R.id.btn_delete);      
        if(data.flag){
            btnDelete.setVisibility(View.VISIBLE);
        }
        else{
            btnDelete.setVisibility(View.GONE);
        }
        
        TextView tvContent = (TextView) findViewById(R.id.content);
        tvContent.setVisibility(View.GONE);
        
        String content;
        boolean hasImg = Common.hasImage(data.getContent());
        boolean hasVoice = Common.hasAudio(data.getContent());
        // Image takes precedence over voice. Either one replaces the whole preview with a
        // placeholder instead of the message text.
        if(hasImg){
            content = "[图片]";
        }else if(hasVoice){
            content = "[语音]";
        }
        else{
            content = Common.replaceBr(data.getContent());
        }
        
        SpannableStringBuilder spbuilder = new SpannableStringBuilder(content);
        // The placeholder is coloured across its full length, and plain text gets no colour span.
        if(hasImg||hasVoice)
           spbuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#2699DB")), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SetFaceText.setface(tvContent, spbuilder,context);
        
        tvContent.setVisibility(View.VISIBLE);
        
        //时间
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        // With no last time, the time view keeps whatever text it already has.
        if(data.getLastTime() != null)
            tvTime.setText(Common.getTimeStr(data.getLastTime()));
        
        //未读条数标识
        TextView tvPushNum = (TextView) findViewById(R.id.push_count);
        
        // Counts from 1 to 99 show as they are, anything above shows "99+" (150 becomes "99+"),
        // and zero or a negative count hides the badge.
        if((data.getChatTimesNum()>0)&&(data.getChatTimesNum()<=99)){
            tvPushNum.setVisibility(View.VISIBLE);
            tvPushNum.setText(""+data.getChatTimesNum());
        }
        else if (data.getChatTimesNum()>99){
            tvPushNum.setVisibility(View.VISIBLE);
            tvPushNum.setText("99+");
        }
        else{
            tvPushNum.setVisibility(View.GONE);
        }
        
        btnDelete.setOnClickListener(listener);
        btnDelete.setTag(data);
        
        ImageView iv = (ImageView) findViewById(R.id.avatar);
   
        iv.setOnClickListener(listener);  
        String imageUrl = Common.getImageUrl(1,"70x70",String.valueOf(data.getSenderID()));
        String imgTag = imageUrl + data.getSenderID();
        iv.setTag(imgTag);
        final Bitmap bitmap = AsyncImageBufferLoader.getInstance()
                .getBitmapFromCache(imageUrl);
        if (bitmap != null) {

            iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));

           
            // On a cache hit the tag becomes the item right away. Otherwise it stays the
            // URL-plus-ID string until the load finds the view, so the avatar listener may receive
            // either.
            iv.setTag(data);
        } else {
            AsyncImageBufferLoader.getInstance().loadDrawable(imgTag, imageUrl,
                    new ImageCallback() { 
                        @Override
                        public void imageLoaded(String tag, Bitmap bitmap,
                                String imageUrl) {
                   
                            ImageView imageViewByTag = (ImageView) findViewWithTag(tag);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
                                
                                imageViewByTag.setTag(data);
                            }

                        }

                        @Override
                        public void imageLoaded(ImageView imageView,
                                Bitmap bitmap, String imageUrl) {        
                        }

                    });
        }
    }
}
