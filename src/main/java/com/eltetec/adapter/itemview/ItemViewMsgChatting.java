/*
 * Renders one chat message row. bindData casts the item to MsgAcceptItem, sets the timestamp, and
 * picks one of two mirrored column layouts by comparing the sender id with the receiver id. In the
 * chosen column it resets the child views, shows the first embedded image, switches to the voice
 * view when audio is present, and passes the remaining text to SetFaceText. Pictures and avatars
 * come from the shared AsyncImageBufferLoader cache when present. Otherwise they load
 * asynchronously, and the callback finds the target view again, usually by its tag. All child
 * views are looked up once in init and reused on every bind.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanDateTime;
import com.eltetec.bean.MsgAcceptItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.face.SetFaceText;

import java.util.ArrayList;
import java.util.List;

/**
 * Both column panels are inflated, and each bind shows exactly one of them and hides the other.
 */
public class ItemViewMsgChatting extends ItemViewBase{
    
    private TextView mTime;
    
    /**
     * Left column, used when the sender id equals the receiver id.
     */
    private LinearLayout mLeftPanel;
    private ImageView    mLeftAvatar;                  
    private LinearLayout mLeftView;          
    private TextView     mLeftCount;           
    private TextView     mLeftContent;         
    private LinearLayout mLeftVoiceTag;         
    private LinearLayout mLeftVoiceView;
    private ImageView    mLeftImage;           
    private ImageView    mLeftReadTag;         
    
    /**
     * Right column, used when the sender id differs from the receiver id.
     */
    private LinearLayout mRightPanel;
    private ImageView    mRightAvatar;         
    private LinearLayout mRightView;         
    private TextView     mRightCount;          
    private TextView     mRightContent;        
    private LinearLayout mRightVoiceTag;       
    private LinearLayout mRightVoiceView;       
    private ImageView    mRightImage;          
    private ImageView    mRightReadTag;
    
    /**
     * Context passed to SetFaceText when the message text is rendered.
     */
    private Context mContext;
    
    public ItemViewMsgChatting(Context context) {
        this(context, null);
        this.mContext = context;
    }
    
    public ItemViewMsgChatting(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflates the layout and caches the child views; the one-argument constructor reaches
        // this through this(context, null).
        init();
    }
    
    private void init() {
        // With this item as the root, inflate attaches the layout to it and returns the root, so
        // the lookups below search this item's own children.
        View view = inflate(getContext(), R.layout.item_view_msg_chat_send, this);
        mTime = (TextView)view.findViewById(R.id.tv_time);
        
        mLeftPanel = (LinearLayout)view.findViewById(R.id.left_panel);
        mLeftAvatar = (ImageView)view.findViewById(R.id.left_avatar);
        mLeftView = (LinearLayout)view.findViewById(R.id.left_view);
        mLeftCount = (TextView)view.findViewById(R.id.tv_left_seconds);
        mLeftContent = (TextView)view.findViewById(R.id.left_content);
        mLeftVoiceTag = (LinearLayout)view.findViewById(R.id.left_voice_tag);
        mLeftVoiceView = (LinearLayout)view.findViewById(R.id.left_voice_view);
        mLeftImage = (ImageView)view.findViewById(R.id.left_image);
        mLeftReadTag = (ImageView)view.findViewById(R.id.read_tag);
        
        mRightPanel = (LinearLayout)view.findViewById(R.id.right_panel);
        mRightAvatar = (ImageView)view.findViewById(R.id.right_avatar);
        mRightView = (LinearLayout)view.findViewById(R.id.right_view);
        mRightCount = (TextView)view.findViewById(R.id.tv_right_seconds);
        mRightContent = (TextView)view.findViewById(R.id.right_content);
        mRightVoiceTag = (LinearLayout)view.findViewById(R.id.right_voice_tag);
        mRightVoiceView = (LinearLayout)view.findViewById(R.id.rightvoiceview);
        mRightImage = (ImageView)view.findViewById(R.id.right_image);
        mRightReadTag = (ImageView)view.findViewById(R.id.right_read_tag);
    }

    @Override
    public void bindData(Object obj, OnClickListener listener, int index, int selectedPosition) {
        final MsgAcceptItem data = (MsgAcceptItem)obj;
        
        // The formatted creation time is always written, and showTime only decides whether it is
        // visible.
        mTime.setText( BeanDateTime.parseDateTime(data.getCreateTime().getTime(),"yyyy-MM-dd HH:mm:ss"));
        if(data.getShowTime()){
            mTime.setVisibility(View.VISIBLE);
        }else{
            mTime.setVisibility(View.GONE);
        }
        String msg = data.getMessage();
        // Both flags are computed on the original message before any markup is taken out, so one
        // message can go through both the image and the voice steps.
        boolean hasImg = Common.hasImage(msg);
        boolean hasVoice = Common.hasAudio(msg);
        
        // getSendID() must be non-null because equals is called on it; differing ids put the
        // message in the right column.
        if(!data.getSendID().equals(data.getRecvId())){
            //消息的发送方
            mRightPanel.setVisibility(View.VISIBLE);
            // Every child's visibility is reset because the same view is rebound to other
            // messages; without this, an image or voice view from an earlier message could stay
            // visible.
            mLeftPanel.setVisibility(View.GONE);
            mRightAvatar.setVisibility(View.VISIBLE);
            mRightVoiceView.setVisibility(View.GONE);
            mRightVoiceTag.setVisibility(View.GONE);
            mRightImage.setVisibility(View.GONE);
            mRightContent.setVisibility(View.VISIBLE);
            
            if(hasImg){
                mRightImage.setVisibility(View.VISIBLE);
                List<String> images = new ArrayList<String>();
                // getImageList fills images and returns the text that is rendered below; the
                // content view is hidden when that text is empty.
                msg = Common.getImageList(images,msg);
                
                if((images!=null)&&(images.size()>0)){
                    // Only the first image is shown; with two image URLs, the second is ignored.
                    final String imageUrl = images.get(0);
                    // The URL tag lets the callback find this ImageView again. If the row has been
                    // rebound to another URL, findViewWithTag returns null and the late bitmap is
                    // dropped.
                    mRightImage.setTag(imageUrl);
                    Bitmap bitmap=AsyncImageBufferLoader.getInstance().getBitmapFromCache(imageUrl);
                    if(bitmap!=null){
                        mRightImage.setImageBitmap(bitmap);
                    }else{

                        // The URL is both the tag and the load key; only the tag-based callback
                        // overload does any work here.
                        AsyncImageBufferLoader.getInstance().loadDrawable(imageUrl, imageUrl,new ImageCallback() {
                            @Override
                            public void imageLoaded(ImageView imageView,
                                    Bitmap bitmap, String imageUrl) {
                            }                  
                            
                            @Override
                            public void imageLoaded(String tag, Bitmap bitmap,
                                    String imageUrl) {
                                ImageView imageTag= (ImageView) findViewWithTag(tag);
                                if (imageTag != null) {
                                    imageTag.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
                if(msg!=null && msg.length()>0){
                    mRightContent.setVisibility(View.VISIBLE);
                }else{
                    mRightContent.setVisibility(View.GONE);
                }  
            }
            
            if(hasVoice){
                // Voice wins over text: the content view is hidden even when the image step above
                // made it visible.
                mRightContent.setVisibility(View.GONE);
                mRightVoiceView.setVisibility(View.VISIBLE);
                List<String> audios = new ArrayList<String>();
                
                // The returned text still goes to setface below, although the content view is
                // hidden in this case.
                msg = Common.getAudioList(audios,msg);
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(msg);
            // Runs after all the stripping, so the view gets only the text left after the image
            // and audio parts were taken out.
            SetFaceText.setface(mRightContent, sp,mContext);
            
            // Both columns build the avatar URL from the sender id at size "70x70".
            String iconUrl = Common.getImageUrl(1,"70x70",String.valueOf(data.getSendID()));
            // The cache lookup uses the bare URL, while the async load and its callback match on
            // this URL-plus-user-id tag.
            String icontag=iconUrl+data.getUserID();
            mRightAvatar.setTag(icontag);
            
            Bitmap bitmap=AsyncImageBufferLoader.getInstance().getBitmapFromCache(iconUrl);
            if(bitmap!=null){
                // Corners are rounded with radius 5 both on a cache hit and in the callback, so an
                // avatar looks the same either way.
                mRightAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
            }else{
                AsyncImageBufferLoader.getInstance().loadDrawable(icontag, iconUrl,new ImageCallback() {
                    @Override
                    public void imageLoaded(String tag,
                            Bitmap bitmap, String imageUrl) {
                        ImageView imageTag = (ImageView) findViewWithTag(tag);             
                        if (imageTag!= null) {
                            imageTag.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
                        }
                    }                  
                    @Override
                    public void imageLoaded(ImageView imageTag,
                            Bitmap bitmap, String imageUrl) {    
                    }
                });
            }
        }
        else{
            // Same reset as in the right column, mirrored for the left side.
            mLeftPanel.setVisibility(View.VISIBLE);
            mRightPanel.setVisibility(View.GONE);
            mLeftAvatar.setVisibility(View.VISIBLE);
            mLeftVoiceView.setVisibility(View.GONE);
            mLeftVoiceTag.setVisibility(View.GONE);
            mLeftImage.setVisibility(View.GONE);
            mLeftContent.setVisibility(View.VISIBLE);
            
            if(hasImg){
                mLeftImage.setVisibility(View.VISIBLE);
                List<String> images = new ArrayList<String>();
                
                msg = Common.getImageList(images,msg);
                if(images!=null&&images.size()>0){
                    final String imageUrl = images.get(0);
                    mLeftImage.setTag(imageUrl);
                    Bitmap bitmap=AsyncImageBufferLoader.getInstance().getBitmapFromCache(imageUrl);
                    if(bitmap!=null){
                        mLeftImage.setImageBitmap(bitmap);
                    }else{
                        // This load passes the ImageView itself, so the ImageView overload of the
                        // callback gets it directly and sets the bitmap without the tag lookup
                        // used elsewhere.
                        AsyncImageBufferLoader.getInstance().loadDrawable(mLeftImage, imageUrl, new ImageCallback() {  
                            @Override
                            public void imageLoaded(String imgTag, Bitmap drawable,
                                    String imageUrl) {
                            }                  
                            @Override
                            public void imageLoaded(ImageView imageTag, Bitmap bitmap,
                                    String imageUrl) {
                                if (imageTag != null) {
                                    imageTag.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }  
                if(msg!=null&&msg.length()>0){
                    mLeftContent.setVisibility(View.VISIBLE);
                }
                else{
                    mLeftContent.setVisibility(View.GONE);
                }     
            }
            if(hasVoice){
                mLeftContent.setVisibility(View.GONE);
                mLeftVoiceView.setVisibility(View.VISIBLE);
                List<String> audios = new ArrayList<String>();
                // As in the right column, the returned text is still rendered even though the
                // content view is hidden.
                msg = Common.getAudioList(audios,msg);
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(msg);
            SetFaceText.setface(mLeftContent, sp,mContext);
            
            String iconUrl = Common.getImageUrl(1,"70x70",String.valueOf(data.getSendID()));
            String icontag=iconUrl+data.getUserID();
            mLeftAvatar.setTag(icontag);
            
            Bitmap bitmap=AsyncImageBufferLoader.getInstance().getBitmapFromCache(iconUrl);
            if(bitmap!=null){
                mLeftAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
            }else
            AsyncImageBufferLoader.getInstance().loadDrawable(icontag, iconUrl,new ImageCallback() { 
                @Override
                public void imageLoaded(String tag,
                        Bitmap bitmap, String imageUrl) {
                    ImageView imageTag =  (ImageView) findViewWithTag(tag);                 
                    if (imageTag!= null) {
                        imageTag.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
                    }
                }                  
                @Override
                public void imageLoaded(ImageView imageTag,
                        Bitmap bitmap, String imageUrl) {           
                }
            });
        }            
    }    
}
