/*
 * Base for the cells placed in the radio rows, each subclass supplying its own clear.
 */
package com.eltetec.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class CustomRadioButton extends LinearLayout {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public abstract void clear();
}
