package com.eltetec.utils.face;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.eltetec.utils.face.FaceDate;

public class SetFaceText {
    /**
     * Replaces face codes in the text with face images and shows it in the view.
     * @param tvContent
     * @param contentText
     * @param context
     */
    public static void setface(TextView tvContent,SpannableStringBuilder contentText,Context context){
		// The return value of replaceFace is not used; the same builder is then set on the view.
		FaceDate.replaceFace(contentText, context);
		tvContent.setText(contentText);
		tvContent.setVisibility(View.VISIBLE);
    }
}
