/*
 * Shows text in a TextView with animated face images in place of link, img or script tags whose
 * URL names a numbered .gif, decoding the frames on a new worker thread for each call. Each public
 * setter records a fresh token for the view and scans the content with initFacePos. It then stops
 * and drops the animations last stored under the same TextId in the shared static gifList, builds
 * one animated drawable per found face, and posts the result to the view. A posted result is
 * applied only if its token is still the latest for that view; only then are its animations
 * started and tied to the view's detach by releaseOnDetach. gifList is guarded by locking on
 * itself, and gifExist expects that lock to be held.
 */
package com.eltetec.utils.gif;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eltetec.utils.face.FaceDate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetGifText {
    /**
     * Raw resource ids of the face GIFs, indexed by the number parsed from a file name.
     * initFacePos rejects any number outside 0 to faceIds.length - 1, so this array's length
     * bounds the valid faces.
     */
    private static int[] faceIds = FaceDate.getFaceIds();
    /**
     * Used only for resources: opening the raw GIFs and converting the 20 dp face size to pixels,
     * both on worker threads.
     */
    private Context context;
    /**
     * Shared by all instances and worker threads, with entries keyed by TextId as a string. A new
     * request for a TextId stops and removes the first entry with that id before adding its own.
     * Every access locks on the list itself.
     */
    private static List<GifObj> gifList = new ArrayList<GifObj>();
    /**
     * The latest request per view; a posted result whose request is no longer the latest is
     * dropped.
     */
    private static final Map<TextView, Object> latestRequest =
            Collections.synchronizedMap(new WeakHashMap<TextView, Object>());



    // 匹配网址的正则表达式
    static final String REGEXURL = "(((http|https|ftps|sftp|3g|wap)://)|(3g|wap|www\\.))+(([a-zA-Z0-9\\u4e00-\\u9fa5\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,6})?((/[a-zA-Z0-9\\u4e00-\\u9fa5\\&%_\\./-~-#]*=([a-zA-Z0-9\\u4e00-\\u9fa5\\&%_\\./-~-#]*)?)|(/[a-zA-Z0-9\\&%_\\./-~-#]*)?)(.css|.jpg|.jpeg|.png|.bmp|.gif|)";

    //将要产生元素的额正则
    static final String REGEX_CSS = "<(?i)link\\s+[^>]+>";
    static final String REGEX_IMG = "<(?i)img\\s+[^>]+>";
    static final String REGEX_JS = "<(?i)script\\s+[^>]+>";


    /**
     * Finds opening link, img or script tags with any letter case in the tag name. Each whole
     * matched tag, from '<' to '>', becomes the range one face image covers.
     */
    static Pattern PT_EX = Pattern.compile("(" + REGEX_CSS + "|" + REGEX_IMG + "|" + REGEX_JS + ")");
    /**
     * Finds URLs inside one matched tag, ignoring case. A tag may hold several, and initFacePos
     * checks each one on its own.
     */
    static Pattern PA_URL = Pattern
            .compile(SetGifText.REGEXURL, Pattern.CASE_INSENSITIVE);

    private final int Face_Text_MaxLength = 7;

    /**
     * One face to draw: the tag's start offset and exclusive end offset in the scanned string, as
     * Matcher.start and Matcher.end give them, plus the index into faceIds.
     */
    class facePos {
        int start;
        int end;
        int faceIndex;

        public facePos(int start, int end, int faceIndex) {
            this.start = start;
            this.end = end;
            this.faceIndex = faceIndex;
        }
    }

    /**
     * The context is kept for resource access by the worker threads this object starts.
     */
    public SetGifText(Context context) {
        this.context = context;
    }

    /**
     * Returns the faces in the order their tags appear. Content with no matching tag, or with no
     * usable GIF name in its tags, gives an empty list, which callers treat as plain text. For
     * each URL in a tag, the file name after the last '/' must have at least one character before
     * its last '.gif', and that prefix must parse as an int within range. Example: a URL ending in
     * /face/12.gif gives the name 12.gif and the prefix 12, so the whole tag gets index 12 when
     * faceIds has at least 13 entries; smile.gif and .gif are skipped.
     */
    protected List<facePos> initFacePos(String content) {
        List<facePos> faceList = new ArrayList<facePos>();
        Matcher matcher = PT_EX.matcher(content);
        while (matcher.find()) {
            // 获得起始位置
            int start = matcher.start();
            // 获得结束位置
            int end = matcher.end();
            String url = matcher.group();
            Matcher urlMathcher = PA_URL.matcher(url);
            // Each URL found in the same tag adds its own entry with the same start and end, so
            // one tag can receive several spans.
            while (urlMathcher.find()) {
                // 获取匹配到的具体字符
                url = urlMathcher.group();
                int index = url.lastIndexOf("/");
                // A result of -1 or 0 is skipped, since no '/' after the first character leaves no
                // file name to read.
                if (index > 0) {
                    String name = url.substring(index + 1);
                    // The last '.gif' in the name ends the number, so 12.gif gives 12. A name that
                    // begins with '.gif' returns 0 here and is skipped.
                    index = name.lastIndexOf(".gif");
                    if (index > 0) {
                        String prefx = name.substring(0, index);
                        int faceIndex;
                        try {
                            faceIndex = Integer.parseInt(prefx);
                        } catch (NumberFormatException e) {
                            // This continue moves on to the next URL in the same tag, not to the
                            // next tag.
                            continue;
                        }
                        // Negative numbers such as -3.gif parse fine, so both ends are checked to
                        // keep faceIds[faceIndex] in bounds when the worker loads the face.
                        if (faceIndex < 0 || faceIndex >= faceIds.length) {
                            continue;
                        }
                        facePos fp = new facePos(start, end, faceIndex);
                        faceList.add(fp);
                    }
                }
            }
        }
        return faceList;
    }

    /**
     * Shows content at once as plain text, then replaces its face tags with animated images on a
     * worker thread. TextId alone keys the animations in gifList, so a later call with the same
     * TextId stops these whichever view it targets. The call must come from the UI thread because
     * it sets the view's text directly.
     */
    public void setSpannableText(TextView tv, String content, int TextId) {

        // A fresh object for each call; only its identity matters, so the posted runnables can
        // tell whether a newer call for this view has replaced it.
        final Object token = new Object();
        // Recorded before the thread starts, so a later call for the same view overwrites it. The
        // map holds its views weakly.
        latestRequest.put(tv, token);
        tv.setText(content);
        // Frame decoding runs off the UI thread. Each call starts its own thread, so several calls
        // can run at the same time.
        new Thread(new Runnable() {
            public void run() {
                List<facePos> faceList = initFacePos(content);
                //下面为任务没有完成之前可能有正在显示的gif
                String gifID = TextId + "";
                List<GifTextDrawable> mFaceList = null;
                // Holding the lock from gifExist through remove keeps another worker from shifting
                // the index in between.
                synchronized (gifList) {
                    int isExist = gifExist(gifID);
                    if (isExist != -1) {
                        Log.e("hwLog", "终止:" + isExist);
                        mFaceList = (gifList.get(isExist)).getGifTextDrawableList();
                        for (int i = 0; i < mFaceList.size(); i++) {
                            (mFaceList.get(i)).stop();
                        }
                        // Removes by index, which is valid only because gifExist found it under
                        // this same lock.
                        gifList.remove(isExist);
                    }
                }
                // No face found: the plain text is posted again, and the animations of this
                // TextId's previous content were stopped and dropped above.
                if (faceList.size() == 0) {
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            // A newer call for this view makes this result stale; dropping it
                            // keeps the newer text.
                            if (latestRequest.get(tv) != token) {
                                return;
                            }
                            tv.setText(content);
                        }
                    });
                    // Nothing is added to gifList for text without faces.
                    return;
                }

                // The offsets came from initFacePos on this same string, so they index this copy
                // directly.
                SpannableString ss = new SpannableString(content);
                mFaceList = new ArrayList<GifTextDrawable>();
                // One drawable per facePos, so a tag that holds two GIF URLs gets two spans over
                // the same range.
                for (int j = 0; j < faceList.size(); j++) {


                    // 从ID实例化gif并且打开处理器
                    GifTextDrawable mFace = new GifTextDrawable(tv);
                    gifOpenHelper gHelper = new gifOpenHelper();
                    // Each face is decoded from its raw resource on every call, with a new helper
                    // and a new drawable, so no frames are shared between faces or calls.
                    gHelper.read(context.getResources().openRawResource(faceIds[faceList.get(j).faceIndex]));

                    // 完成每一帧的遍历
                    BitmapDrawable bd = new BitmapDrawable(gHelper.getImage());
                    // Frame 0 comes from getImage with getDelay(0). The loop below adds frames 1
                    // to getFrameCount() - 1 from nextBitmap, so a 3-frame GIF adds frames 0, 1
                    // and 2, and a one-frame GIF skips the loop.
                    mFace.addFrame(bd, gHelper.getDelay(0));
                    // 通过遍历显示所有帧
                    for (int i = 1; i < gHelper.getFrameCount(); i++) {
                        mFace.addFrame(new BitmapDrawable(gHelper.nextBitmap()), gHelper.getDelay(i));
                    }
                    // 指定区域内表情的真实大小

                    float faceH = 20;
                    float faceW = 20;
                    // Width and height both start at 20 dp, and each goes through
                    // UnitTransformUtil.dip2px and is truncated to int for the bounds, so the face
                    // is square.
                    faceH = UnitTransformUtil.dip2px(context, faceH);
                    mFace.setBounds(0, 0, (int) UnitTransformUtil
                            .dip2px(context, faceW), (int) faceH);
                    mFace.setOneShot(false);
                    // The span covers the whole tag, so the image is drawn in place of the tag's
                    // characters, aligned to the bottom of the line.
                    ImageSpan span = new ImageSpan(mFace, ImageSpan.ALIGN_BOTTOM);
                    ss.setSpan(span, faceList.get(j).start, faceList.get(j).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mFaceList.add(mFace);
                }
                // Stored before the post, so a later call for the same TextId can stop these
                // drawables even if this result is never shown.
                final GifObj gifObj = new GifObj(TextId + "", mFaceList);
                synchronized (gifList) {
                    gifList.add(gifObj);
                }

                final SpannableString ssForPost = ss;
                final List<GifTextDrawable> list = mFaceList;
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        // The same staleness check as the plain-text post: a stale result is
                        // neither shown nor started.
                        if (latestRequest.get(tv) != token) {
                            return;
                        }
                        tv.setText(ssForPost);
                        // The animations start only after the spanned text is set, on the UI
                        // thread.
                        for (int i = 0; i < list.size(); i++) {
                            (list.get(i)).start();
                        }
                        // A new listener is registered for every shown result; each one removes
                        // itself on the first detach.
                        releaseOnDetach(tv, gifObj);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs the same steps as setSpannableText for a String: plain text at once, faces decoded on a
     * worker thread, and the result posted only if this call is still the latest for the view.
     */
    public void setSpannableText1(TextView tv, String content, int TextId) {

        final Object token = new Object();
        latestRequest.put(tv, token);
        // The raw content stays visible while the worker decodes, until the posted result replaces
        // it.
        tv.setText(content);
        new Thread(new Runnable() {
            public void run() {
                List<facePos> faceList = initFacePos(content);
                //下面为任务没有完成之前可能有正在显示的gif
                String gifID = TextId + "";
                List<GifTextDrawable> mFaceList = null;
                synchronized (gifList) {
                    // gifExist is called inside the lock it relies on.
                    int isExist = gifExist(gifID);
                    if (isExist != -1) {
                        Log.e("hwLog", "终止:" + isExist);
                        mFaceList = (gifList.get(isExist)).getGifTextDrawableList();
                        for (int i = 0; i < mFaceList.size(); i++) {
                            (mFaceList.get(i)).stop();
                        }
                        gifList.remove(isExist);
                    }
                }
                // With no faces, the old animations for this TextId have already been stopped
                // above, and only the plain text is posted again.
                if (faceList.size() == 0) {
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (latestRequest.get(tv) != token) {
                                return;
                            }
                            tv.setText(content);
                        }
                    });
                    return;
                }

                SpannableString ss = new SpannableString(content);
                mFaceList = new ArrayList<GifTextDrawable>();
                for (int j = 0; j < faceList.size(); j++) {


                    // 从ID实例化gif并且打开处理器
                    GifTextDrawable mFace = new GifTextDrawable(tv);
                    gifOpenHelper gHelper = new gifOpenHelper();
                    gHelper.read(context.getResources().openRawResource(faceIds[faceList.get(j).faceIndex]));

                    // 完成每一帧的遍历
                    BitmapDrawable bd = new BitmapDrawable(gHelper.getImage());
                    mFace.addFrame(bd, gHelper.getDelay(0));
                    // 通过遍历显示所有帧
                    for (int i = 1; i < gHelper.getFrameCount(); i++) {
                        mFace.addFrame(new BitmapDrawable(gHelper.nextBitmap()), gHelper.getDelay(i));
                    }
                    // 指定区域内表情的真实大小

                    float faceH = 20;
                    float faceW = 20;
                    faceH = UnitTransformUtil.dip2px(context, faceH);
                    mFace.setBounds(0, 0, (int) UnitTransformUtil
                            .dip2px(context, faceW), (int) faceH);
                    mFace.setOneShot(false);
                    ImageSpan span = new ImageSpan(mFace, ImageSpan.ALIGN_BOTTOM);
                    ss.setSpan(span, faceList.get(j).start, faceList.get(j).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mFaceList.add(mFace);
                }
                // Added before the post, as in setSpannableText, so the next call for this TextId
                // can stop these drawables.
                final GifObj gifObj = new GifObj(TextId + "", mFaceList);
                synchronized (gifList) {
                    gifList.add(gifObj);
                }

                final SpannableString ssForPost = ss;
                final List<GifTextDrawable> list = mFaceList;
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (latestRequest.get(tv) != token) {
                            return;
                        }
                        tv.setText(ssForPost);
                        for (int i = 0; i < list.size(); i++) {
                            (list.get(i)).start();
                        }
                        // Ties these drawables to this view's next detach.
                        releaseOnDetach(tv, gifObj);
                    }
                });
            }
        }).start();
    }

    /**
     * Like the String form, but content is a builder that is read on the worker thread and set
     * again in the post, so the caller should not change it until the result is shown.
     */
    public void setSpannableText(final TextView tv, final SpannableStringBuilder content, final int TextId) {

        final Object token = new Object();
        latestRequest.put(tv, token);
        tv.setText(content);
        new Thread(new Runnable() {
            public void run() {
                // The offsets are found in content.toString(), which has the same length and
                // indices as the builder, so they fit the spans set on the copy below.
                List<facePos> faceList = initFacePos(content.toString());
                //下面为任务没有完成之前可能有正在显示的gif
                String gifID = TextId + "";
                List<GifTextDrawable> mFaceList = null;
                synchronized (gifList) {
                    int isExist = gifExist(gifID);
                    if (isExist != -1) {
                        Log.e("hwLog", "终止:" + isExist);
                        mFaceList = (gifList.get(isExist)).getGifTextDrawableList();
                        for (int i = 0; i < mFaceList.size(); i++) {
                            (mFaceList.get(i)).stop();
                        }
                        gifList.remove(isExist);
                    }
                }
                if (faceList.size() == 0) {
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (latestRequest.get(tv) != token) {
                                return;
                            }
                            // Sets the builder itself, so any change made to it after the call
                            // shows here.
                            tv.setText(content);
                        }
                    });
                    return;
                }

                // Copies the builder's text and its existing spans at this moment; the faces are
                // added to the copy, and content itself is left unchanged.
                SpannableString ss = new SpannableString(content);
                mFaceList = new ArrayList<GifTextDrawable>();
                for (int j = 0; j < faceList.size(); j++) {


                    // 从ID实例化gif并且打开处理器
                    GifTextDrawable mFace = new GifTextDrawable(tv);
                    gifOpenHelper gHelper = new gifOpenHelper();
                    gHelper.read(context.getResources().openRawResource(faceIds[faceList.get(j).faceIndex]));

                    // 完成每一帧的遍历
                    BitmapDrawable bd = new BitmapDrawable(gHelper.getImage());
                    mFace.addFrame(bd, gHelper.getDelay(0));
                    // 通过遍历显示所有帧
                    for (int i = 1; i < gHelper.getFrameCount(); i++) {
                        mFace.addFrame(new BitmapDrawable(gHelper.nextBitmap()), gHelper.getDelay(i));
                    }
                    // 指定区域内表情的真实大小

                    float faceH = 20;
                    float faceW = 20;
                    faceH = UnitTransformUtil.dip2px(context, faceH);
                    mFace.setBounds(0, 0, (int) UnitTransformUtil
                            .dip2px(context, faceW), (int) faceH);
                    mFace.setOneShot(false);
                    ImageSpan span = new ImageSpan(mFace, ImageSpan.ALIGN_BOTTOM);
                    ss.setSpan(span, faceList.get(j).start, faceList.get(j).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mFaceList.add(mFace);
                }
                final GifObj gifObj = new GifObj(TextId + "", mFaceList);
                synchronized (gifList) {
                    gifList.add(gifObj);
                }

                final SpannableString ssForPost = ss;
                final List<GifTextDrawable> list = mFaceList;
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (latestRequest.get(tv) != token) {
                            return;
                        }
                        tv.setText(ssForPost);
                        for (int i = 0; i < list.size(); i++) {
                            (list.get(i)).start();
                        }
                        releaseOnDetach(tv, gifObj);
                    }
                });
            }
        }).start();
    }

    /**
     * Unlike the other builder form, this one does not set the text first, so the view keeps what
     * it showed until the posted result arrives. The new token still makes any older pending
     * result for this view stale at once.
     */
    public void setSpannableText1(final TextView tv, final SpannableStringBuilder content, final int TextId) {

        final Object token = new Object();
        latestRequest.put(tv, token);
        new Thread(new Runnable() {
            public void run() {
                List<facePos> faceList = initFacePos(content.toString());
                //下面为任务没有完成之前可能有正在显示的gif
                String gifID = TextId + "";
                List<GifTextDrawable> mFaceList = null;
                synchronized (gifList) {
                    int isExist = gifExist(gifID);
                    if (isExist != -1) {
                        Log.e("hwLog", "终止:" + isExist);
                        mFaceList = (gifList.get(isExist)).getGifTextDrawableList();
                        for (int i = 0; i < mFaceList.size(); i++) {
                            (mFaceList.get(i)).stop();
                        }
                        gifList.remove(isExist);
                    }
                }
                if (faceList.size() == 0) {
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (latestRequest.get(tv) != token) {
                                return;
                            }
                            // With no faces, this post is the first time content reaches the view.
                            tv.setText(content);
                        }
                    });
                    return;
                }

                // The copy keeps content's spans; the faces are added on top of them.
                SpannableString ss = new SpannableString(content);
                mFaceList = new ArrayList<GifTextDrawable>();
                for (int j = 0; j < faceList.size(); j++) {


                    // 从ID实例化gif并且打开处理器
                    GifTextDrawable mFace = new GifTextDrawable(tv);
                    gifOpenHelper gHelper = new gifOpenHelper();
                    gHelper.read(context.getResources().openRawResource(faceIds[faceList.get(j).faceIndex]));

                    // 完成每一帧的遍历
                    BitmapDrawable bd = new BitmapDrawable(gHelper.getImage());
                    mFace.addFrame(bd, gHelper.getDelay(0));
                    // 通过遍历显示所有帧
                    for (int i = 1; i < gHelper.getFrameCount(); i++) {
                        mFace.addFrame(new BitmapDrawable(gHelper.nextBitmap()), gHelper.getDelay(i));
                    }
                    // 指定区域内表情的真实大小

                    float faceH = 20;
                    float faceW = 20;
                    faceH = UnitTransformUtil.dip2px(context, faceH);
                    mFace.setBounds(0, 0, (int) UnitTransformUtil
                            .dip2px(context, faceW), (int) faceH);
                    mFace.setOneShot(false);
                    ImageSpan span = new ImageSpan(mFace, ImageSpan.ALIGN_BOTTOM);
                    ss.setSpan(span, faceList.get(j).start, faceList.get(j).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mFaceList.add(mFace);
                }
                final GifObj gifObj = new GifObj(TextId + "", mFaceList);
                synchronized (gifList) {
                    gifList.add(gifObj);
                }

                final SpannableString ssForPost = ss;
                final List<GifTextDrawable> list = mFaceList;
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (latestRequest.get(tv) != token) {
                            return;
                        }
                        tv.setText(ssForPost);
                        for (int i = 0; i < list.size(); i++) {
                            (list.get(i)).start();
                        }
                        // Registered only when this result is the one shown.
                        releaseOnDetach(tv, gifObj);
                    }
                });
            }
        }).start();
    }

    /**
     * Sets nothing at once. With no faces it posts content parsed by Html.fromHtml. With faces,
     * the span offsets index the raw markup, so the spanned text posted is the unparsed string.
     */
    public void setHtmlSpannableText(TextView tv, String content, int TextId) {

        final Object token = new Object();
        latestRequest.put(tv, token);
        new Thread(new Runnable() {
            public void run() {
                List<facePos> faceList = initFacePos(content);
                //下面为任务没有完成之前可能有正在显示的gif
                String gifID = TextId + "";
                List<GifTextDrawable> mFaceList = null;
                synchronized (gifList) {
                    int isExist = gifExist(gifID);
                    if (isExist != -1) {
                        Log.e("hwLog", "终止:" + isExist);
                        mFaceList = (gifList.get(isExist)).getGifTextDrawableList();
                        for (int i = 0; i < mFaceList.size(); i++) {
                            (mFaceList.get(i)).stop();
                        }
                        gifList.remove(isExist);
                    }
                }
                if (faceList.size() == 0) {
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (latestRequest.get(tv) != token) {
                                return;
                            }
                            // This is the only place in this method where content is parsed as
                            // HTML.
                            tv.setText(Html.fromHtml(content));
                        }
                    });
                    return;
                }

                // The spans go on the unparsed string, whose indices match those from initFacePos.
                // Text outside the face tags, markup included, shows as written.
                SpannableString ss = new SpannableString(content);
                mFaceList = new ArrayList<GifTextDrawable>();
                for (int j = 0; j < faceList.size(); j++) {


                    // 从ID实例化gif并且打开处理器
                    GifTextDrawable mFace = new GifTextDrawable(tv);
                    gifOpenHelper gHelper = new gifOpenHelper();
                    gHelper.read(context.getResources().openRawResource(faceIds[faceList.get(j).faceIndex]));

                    // 完成每一帧的遍历
                    BitmapDrawable bd = new BitmapDrawable(gHelper.getImage());
                    mFace.addFrame(bd, gHelper.getDelay(0));
                    // 通过遍历显示所有帧
                    for (int i = 1; i < gHelper.getFrameCount(); i++) {
                        mFace.addFrame(new BitmapDrawable(gHelper.nextBitmap()), gHelper.getDelay(i));
                    }
                    // 指定区域内表情的真实大小

                    float faceH = 20;
                    float faceW = 20;
                    faceH = UnitTransformUtil.dip2px(context, faceH);
                    mFace.setBounds(0, 0, (int) UnitTransformUtil
                            .dip2px(context, faceW), (int) faceH);
                    mFace.setOneShot(false);
                    ImageSpan span = new ImageSpan(mFace, ImageSpan.ALIGN_BOTTOM);
                    ss.setSpan(span, faceList.get(j).start, faceList.get(j).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mFaceList.add(mFace);
                }
                // Stored before the post, so the next request for this TextId can stop these
                // drawables even if this result turns out stale.
                final GifObj gifObj = new GifObj(TextId + "", mFaceList);
                synchronized (gifList) {
                    gifList.add(gifObj);
                }

                final SpannableString ssForPost = ss;
                final List<GifTextDrawable> list = mFaceList;
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (latestRequest.get(tv) != token) {
                            return;
                        }
                        tv.setText(ssForPost);
                        for (int i = 0; i < list.size(); i++) {
                            (list.get(i)).start();
                        }
                        // Stops and drops these drawables when the view leaves its window.
                        releaseOnDetach(tv, gifObj);
                    }
                });
            }
        }).start();
    }

    /**
     * Like setHtmlSpannableText, but it first shows the raw content, tags included, as plain text.
     * That text is then replaced by the parsed HTML when there are no faces, or by the spanned raw
     * string when there are.
     */
    public void setHtmlSpannableText1(TextView tv, String content, int TextId) {

        final Object token = new Object();
        latestRequest.put(tv, token);
        tv.setText(content);

        new Thread(new Runnable() {
            public void run() {
                List<facePos> faceList = initFacePos(content);
                //下面为任务没有完成之前可能有正在显示的gif
                String gifID = TextId + "";
                List<GifTextDrawable> mFaceList = null;
                synchronized (gifList) {
                    int isExist = gifExist(gifID);
                    if (isExist != -1) {
                        Log.e("hwLog", "终止:" + isExist);
                        mFaceList = (gifList.get(isExist)).getGifTextDrawableList();
                        for (int i = 0; i < mFaceList.size(); i++) {
                            (mFaceList.get(i)).stop();
                        }
                        gifList.remove(isExist);
                    }
                }
                if (faceList.size() == 0) {
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (latestRequest.get(tv) != token) {
                                return;
                            }
                            // The plain raw text set at the start gives way here to the parsed
                            // markup.
                            tv.setText(Html.fromHtml(content));
                        }
                    });
                    return;
                }

                // The offsets index the raw string, so the spans go on it and not on parsed HTML.
                SpannableString ss = new SpannableString(content);
                mFaceList = new ArrayList<GifTextDrawable>();
                for (int j = 0; j < faceList.size(); j++) {


                    // 从ID实例化gif并且打开处理器
                    GifTextDrawable mFace = new GifTextDrawable(tv);
                    gifOpenHelper gHelper = new gifOpenHelper();
                    gHelper.read(context.getResources().openRawResource(faceIds[faceList.get(j).faceIndex]));

                    // 完成每一帧的遍历
                    BitmapDrawable bd = new BitmapDrawable(gHelper.getImage());
                    mFace.addFrame(bd, gHelper.getDelay(0));
                    // 通过遍历显示所有帧
                    for (int i = 1; i < gHelper.getFrameCount(); i++) {
                        mFace.addFrame(new BitmapDrawable(gHelper.nextBitmap()), gHelper.getDelay(i));
                    }
                    // 指定区域内表情的真实大小

                    float faceH = 20;
                    float faceW = 20;
                    faceH = UnitTransformUtil.dip2px(context, faceH);
                    mFace.setBounds(0, 0, (int) UnitTransformUtil
                            .dip2px(context, faceW), (int) faceH);
                    mFace.setOneShot(false);
                    ImageSpan span = new ImageSpan(mFace, ImageSpan.ALIGN_BOTTOM);
                    ss.setSpan(span, faceList.get(j).start, faceList.get(j).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mFaceList.add(mFace);
                }
                final GifObj gifObj = new GifObj(TextId + "", mFaceList);
                synchronized (gifList) {
                    gifList.add(gifObj);
                }

                final SpannableString ssForPost = ss;
                final List<GifTextDrawable> list = mFaceList;
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (latestRequest.get(tv) != token) {
                            return;
                        }
                        tv.setText(ssForPost);
                        for (int i = 0; i < list.size(); i++) {
                            (list.get(i)).start();
                        }
                        // Registered only for the result actually shown in this view.
                        releaseOnDetach(tv, gifObj);
                    }
                });
            }
        }).start();
    }

    /**
     * A view that leaves its window, such as a row of a closed screen, stops the faces it shows
     * and drops them from gifList, which would otherwise keep them and the view. The listener
     * holds them weakly, so faces already replaced under their TextId are not kept by it.
     */
    private static void releaseOnDetach(TextView tv, GifObj gifObj) {
        // The reference can clear once a newer call for the same TextId has removed this entry
        // from gifList and nothing else holds it.
        final WeakReference<GifObj> shown = new WeakReference<GifObj>(gifObj);
        tv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removing itself first makes the listener act on one detach only. A view that is
                // attached again keeps the stopped drawables and gets no new listener until
                // another result is shown.
                v.removeOnAttachStateChangeListener(this);
                GifObj gone = shown.get();
                // Null means the entry was already collected, so nothing is left to stop or
                // remove.
                if (gone == null) {
                    return;
                }
                synchronized (gifList) {
                    // List.remove(Object) drops the first element equal to gone, and does nothing
                    // if a newer call for the same TextId already removed it.
                    gifList.remove(gone);
                }
                // Stopping runs outside the lock, since these drawables were taken out of gifList
                // above.
                for (GifTextDrawable face : gone.getGifTextDrawableList()) {
                    face.stop();
                }
            }
        });
    }

    //判断gifList是否有相同gifID的tv,如果有就返回位置，没有返回-1
    private int gifExist(String gifID){
        // The caller must hold the gifList lock: the loop reads the size and elements without
        // locking, and callers use the returned index to remove. Ids are TextId as a decimal
        // string, so TextId 42 matches "42", and the first match wins.
        for (int i = 0; i < gifList.size(); i++) {
            if((gifList.get(i)).getGifId().equals(gifID)){
                return i;
            }
        }
        return -1;
    }

}
