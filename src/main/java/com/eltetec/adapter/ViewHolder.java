/*
 * Groups the views of a row showing a user's name, sex icon, avatar, distance, agree and disagree.
 */
package com.eltetec.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
	TextView user_name;
	ImageView sex;
	ImageView avatarGroup;
	Button avatar_btn;
	TextView distance;
	TextView agree;
	TextView disagree;
}
