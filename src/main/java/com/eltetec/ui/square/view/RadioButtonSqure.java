/*
 * A CustomRadioButton that inflates the square-type item layout into itself, shows the given title
 * and passes clicks to the supplied listener.
 */
package com.eltetec.ui.square.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.ui.view.CustomRadioButton;

public class RadioButtonSqure extends CustomRadioButton {

	public RadioButtonSqure(Context context, String title,OnClickListener listener)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);

		// Inflating with this as the root attaches the layout and returns this same view, so the
		// listener is set on the button itself.
		View view = View.inflate(getContext(), R.layout.view_square_type, this);
		view.setOnClickListener(listener);
		
		TextView titleTV = (TextView) view.findViewById(R.id.title);
		titleTV.setText(title);
	}

	/**
	 * Holds no references, so there is nothing to release.
	 */
	@Override
	public void clear() {
		
	}

}
