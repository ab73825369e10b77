/*
 * Shows a contact detail screen whose header title comes from the activity title and whose back
 * button, labelled with the title_linkman string, closes it with a slide animation.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

public class ContactsDetailActivity extends NiuBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_contacts_detail);
		
		init();
	}
	
	private void init(){

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		TextView back_text = (TextView) findViewById(R.id.back_text);
		
		back_text.setText(getResources().getString(R.string.title_linkman));
		
		// The back button finishes the screen and then applies the slide-left-in and
		// slide-right-out animations.
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);							
			}
		});		
	}
}
