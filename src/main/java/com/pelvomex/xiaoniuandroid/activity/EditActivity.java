/*
 * Edits a single text value passed in the data extra and returns it under the same key with
 * RESULT_OK when saved. A TextWatcher keeps the save button clickable and the clear icon visible
 * only while the text is non-empty, so prefilling a non-empty value enables both at once. Cancel
 * finishes without a result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.TDevice;

public class EditActivity extends NiuBaseActivity 
{
	private String _str;
	private EditText editText;
	private ImageButton clearSearch;
	private View btn_save_activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit);
		
		init();
	}
	
	private void init()
	{
		TextView activity_title = (TextView)findViewById(R.id.activity_title);	
		activity_title.setText(getTitle());
		
		View btn_cancel_activity = findViewById(R.id.btn_cancel_activity);
		btn_cancel_activity.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// No result is set before finishing, so the caller receives RESULT_CANCELED.
				EditActivity.this.finish();
				
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		
		btn_save_activity = findViewById(R.id.btn_save_activity);
		btn_save_activity.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Saving returns the text exactly as typed, without trimming.
				setResult(RESULT_OK, (new Intent()).putExtra("data",editText.getText().toString()));
				
				EditActivity.this.finish();
			}
		});
		// After the listener, which would make the button clickable again.
		btn_save_activity.setClickable(false);
		
		_str = getIntent().getStringExtra("data");
		
		editText = (EditText)findViewById(R.id.editText);
		clearSearch = (ImageButton)findViewById(R.id.search_clear);
		
		editText.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
				// Runs for every change, including the setText prefill and the clear button, so
				// both controls follow the current length; clearing to zero characters disables
				// save.
				if(s.length()>0)
				{
					btn_save_activity.setClickable(true);
					clearSearch.setVisibility(View.VISIBLE);
				}
				else
				{
					clearSearch.setVisibility(View.INVISIBLE);
					btn_save_activity.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		 // An empty or missing value leaves the field blank, so save starts unclickable.
		 if(!TextUtils.isEmpty(_str))
		 {
			 editText.setText(_str);
		 }
			
		 clearSearch.setOnClickListener(new OnClickListener() 
		 {
			
			@Override
			public void onClick(View v)
			{
				// Clearing fires the watcher, which disables save and hides this button; then the
				// soft keyboard is hidden.
				editText.getText().clear();
				TDevice.hideSoftKeyboard(v);
			}
		});
		
	}
}
