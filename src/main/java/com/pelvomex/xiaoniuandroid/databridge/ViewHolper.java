package com.pelvomex.xiaoniuandroid.databridge;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * MyColleagueListViewAdapter的行控件。
 */
class ViewHolper {
	ImageView photo;
	ImageView Realname;
	TextView userName;
	TextView userDesc;
	LinearLayout del_layout;
}
