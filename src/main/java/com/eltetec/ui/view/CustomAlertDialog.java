/*
 * Shows a dialog with a custom layout whose title, message and button labels come from values
 * stored by setters. The setters only record resource ids, a message string and an OK listener.
 * onCreate runs when the dialog is first shown: it inflates the layout, applies the stored values
 * and installs the layout as the window content. The setters must therefore be called before show,
 * because later calls never reach the views. The cancel button always dismisses the dialog, and
 * the OK button does only what the supplied listener does.
 */
package com.eltetec.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.ui.MyApp;
import com.eltetec.utils.comm.StringUtil;

public class CustomAlertDialog extends AlertDialog {

    /**
     * Resource ids for the title, message and button labels, where 0 means unset; onCreate then
     * hides the title, makes the message invisible, or keeps the layout's own button text.
     */
    private int msgResId = 0;
    private int titleResId = 0;
    private int okResId  = 0;
    private int cancelResId  = 0;
    /**
     * Literal message text; onCreate applies it after msgResId, so when StringUtil.isNull reports
     * it as not null it wins over the resource message.
     */
    private String mMsgStr  = "";
    private Context context;
    /**
     * Public so callers can reach the buttons, but both stay null until onCreate has run.
     */
    public Button okBtn = null;
    public Button cancelBtn = null;
    private View.OnClickListener okClickListener = null;

    public CustomAlertDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomAlertDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }
    
    public void setTitleText(int resId) {
        titleResId = resId;
    }
    
    public void setMsgText(int msgId) {
        msgResId = msgId;
    }
    
    public void setMsgText(String msg) {
        mMsgStr = msg;
    }
    
    public void setOkBtn(int resId, View.OnClickListener clickListener) {
        okResId = resId;
        okClickListener = clickListener;
    }
    
    public void setCancelResId(int resId) {
        cancelResId = resId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.view_custom_alert_dialog,
                (ViewGroup) findViewById(R.id.dlg_layout));
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView message = (TextView) layout.findViewById(R.id.message);
        cancelBtn = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        okBtn = (Button) layout.findViewById(R.id.btn_dialog_ok);
        //set title
        if (titleResId!=0) {
            title.setText(MyApp.getInstance().getString(titleResId));
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        //set msg
        if (msgResId!=0) {
            message.setText(MyApp.getInstance().getString(msgResId));
            message.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the message's space in the layout, unlike the title, which collapses
            // with GONE.
            message.setVisibility(View.INVISIBLE);
        }
        if (!StringUtil.isNull(mMsgStr)) {
            message.setText(mMsgStr);
            message.setVisibility(View.VISIBLE);
        }
        //set cancel btn
        if (cancelResId!=0) {
            cancelBtn.setText(MyApp.getInstance().getString(cancelResId));
        }
        //set ok btn
        if (okResId!=0) {
            okBtn.setText(MyApp.getInstance().getString(okResId));
        }
        // Without a listener the OK button gets no click handler here, so it does not dismiss the
        // dialog on its own.
        if (okClickListener!=null) {
            okBtn.setOnClickListener(okClickListener);
        }
        //set common
        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(true);
        // Replaces the window content that AlertDialog set up, so only the inflated layout is
        // displayed.
        getWindow().setContentView(layout);
    }
}
