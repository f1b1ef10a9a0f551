/*
 * Groups the views of a row with time, cooper_name, avatar image and button, and discooper.
 */
package com.eltetec.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder1
    {
	    TextView time;
		TextView cooper_name;
		ImageView avatarGroup;
		Button avatar_btn;
		TextView discooper;
		
	}
