/*
 * Renders one row of a message list: delete button, unread marker, nickname, an HTML summary of
 * the message, a time string and the sender's avatar. The message has its image markup removed and
 * is cut apart at anchor markers to find where the first face image sits. It may lose the
 * face-image prefix before Html.fromHtml parses it. Face images are mapped by reflection onto
 * R.drawable fields and scaled to 20dp squares. The delete button and the avatar share the
 * listener given to bindData.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.MsgAcceptItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

import java.lang.reflect.Field;

public class ItemViewMsgIndexNotify extends ItemViewBase{
    private Context context;
    public ItemViewMsgIndexNotify(Context context) {
        this(context, null);
        this.context = context;
    }

    public ItemViewMsgIndexNotify(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_view_msg_index, this);
    }

    @Override
    public void bindData(Object obj,OnClickListener listener,int index,int selectedPosition) {
        final MsgAcceptItem data = (MsgAcceptItem) obj;
        TextView btnDelete=(TextView) findViewById(R.id.btn_delete);
        if(data.flag){
            btnDelete.setVisibility(View.VISIBLE);
        }else{
            btnDelete.setVisibility(View.GONE);
        }
        
        // The listener and item tag are attached even when the button is hidden, so a click
        // handler can read the item back from the view.
        btnDelete.setOnClickListener(listener);
        btnDelete.setTag(data);
        
        ImageView readImg = (ImageView) findViewById(R.id.read_tag);
        // A readStatus of 1 hides the unread marker, and any other value shows it.
        if(data.getReadStatus() == 1){
            readImg.setVisibility(View.GONE);
        }
        else{
            readImg.setVisibility(View.VISIBLE);
        }
        
        TextView tvTitle= (TextView) findViewById(R.id.title);
        String nickName = data.getNickName();
        tvTitle.setText(nickName);
        tvTitle.setVisibility(View.VISIBLE);
        
        String content = data.getMessage();
        
        content = Common.removeImageList(content);
        int i1,i2;
        String aname,name,textContent="";
        String temp = content;
        // Example: for <strong><a … target="_blank">Ann</a></strong> said <a href=…
        // target="_blank">hi</a>, aname is "Ann", name is " said " and textContent is "hi</a". If
        // any marker is missing, indexOf returns -1, substring throws, and the catch leaves
        // content unchanged.
        try {
            i2 = temp.indexOf("</a></strong>");
            String tmp = "target=\"_blank\">";
            i1 = temp.indexOf(tmp);
            aname = temp.substring(i1+tmp.length(), i2);
            
            tmp = "</a></strong>";
            i2 = temp.indexOf(tmp);
            i1 = temp.indexOf("<a href=");
            name = temp.substring(i2+tmp.length(), i1);
            
            tmp = "target=\"_blank\">";
            i1 = temp.lastIndexOf(tmp);
            // Ending at length - 1 drops the final character of the content.
            i2 = temp.length() - 1;
            textContent = temp.substring(i1 + tmp.length(),i2);
            
            int faceIndex = textContent.indexOf("<img src=\"http://a.faces.example/faces/hx/");
            if(faceIndex>=0){
                int sLen = (aname+name).length();
                // The threshold counts the face position in textContent plus the lengths of aname
                // and name. The replacements apply to the whole content, not only to textContent.
                if(faceIndex+sLen>20){
                    
                    content = content.replace("<img src=\"http://a.faces.example/faces/hx/", "");
                    content = content.replace("class=\"ke-face", "");
                }
            }
            
        }catch(Exception e){
        }
        
        TextView tvContent = (TextView) findViewById(R.id.content);
        Spanned spn = Html.fromHtml(content, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // A source of the face prefix plus "12.png" becomes the field name "e12". If that
                // field is missing, the catch sets flag and "e0" is tried instead.
                String name = source.replace("http://a.faces.example/faces/hx/", "e");
                boolean flag = false;
                int r_id=0;
                Class<R.drawable> draw = R.drawable.class;
                Field field;
                try {
                    name = name.replace(".png", "");
                    field = draw.getField(name);
                    // R.drawable fields are static, so getInt ignores its argument.
                    r_id= field.getInt(field.getName());
                } catch (Exception e) {
                    flag = true;
                }
                
                if(flag){
                    try{
                        name = "e0";
                        field = draw.getField(name);
                        r_id= field.getInt(field.getName());
                    }
                    catch(Exception e1){ }
                }
                
                context.getResources().getDrawable(r_id);
                //加载里面的图片资源
                Drawable d = context.getResources().getDrawable(r_id);
                //设置图片的大小，setBounds（）里面的参数分别是xy坐标，后面是图片的长款，如果不设置，默认图片太大，会覆盖文本
                d.setBounds(0, 0, DisplayUtil.dip2px(context, 20), DisplayUtil.dip2px(context, 20));
                return d;
            }
        }, null);
        tvContent.setText(spn);
        
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(Common.getTimeStr(data.getCreateTime()));
        
        ImageView iv = (ImageView) findViewById(R.id.avatar);
        iv.setOnClickListener(listener);
        
        String imageUrl = Common.getImageUrl(1,"70x70",String.valueOf(data.getSendID()));
        // The cache is keyed by the bare URL, while the async load and its callback match on the
        // URL-plus-sender-id tag.
        String imgTag = imageUrl+data.getSendID();
        iv.setTag(imgTag);
        Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(imageUrl);
        if (bitmap != null) {
            iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
            // On a cache hit, the tag becomes the item at once. On a miss this happens only in the
            // callback, so until then the avatar's click listener sees the string tag.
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
