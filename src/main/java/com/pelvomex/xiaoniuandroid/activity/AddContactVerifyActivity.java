/*
 * Sends a contact request with a verification message through the Hyphenate contact manager and
 * returns to the caller on success. init reads the target from the "userId" extra. When a target
 * is present it prefills the message with "我是" plus the current user's nickname; otherwise it
 * shows a hint. A clear button tracks whether the field has text. onClick shows a progress dialog,
 * calls addContact on a background thread, and posts either outcome back with runOnUiThread. On
 * success it sets RESULT_OK and echoes the caller's "position" extra.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;

/**
 * 申请与朋友验证页面
 */
public class AddContactVerifyActivity extends NiuBaseActivity  implements View.OnClickListener{
	private EditText verify_text;
	private String toAddUsername;
	private Button sendVerifyBtn;
	private ImageButton clearSearch;
	/**
	 * Recreated on every send click, and dismissed from the UI thread in both the success and
	 * failure paths.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact_vefify);
		init();
	}
	private void init(){
		TextView activity_title =(TextView) findViewById(R.id.activity_title); ;
		activity_title.setText(getTitle());
		View btn_cancel_activity = findViewById(R.id.btn_cancel_activity);
		btn_cancel_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
		});
		View btn_save_activity = findViewById(R.id.btn_save_activity);
		// This screen has no save action, so the header's save button is hidden; INVISIBLE keeps
		// its space in the layout.
		btn_save_activity.setVisibility(View.INVISIBLE);
		toAddUsername = getIntent().getStringExtra("userId");
		verify_text=(EditText)findViewById(R.id.verify_editText);
		clearSearch=(ImageButton)findViewById(R.id.search_clear);
		verify_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown only while the field holds at least one character.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		// With an empty or missing userId the field stays empty and only shows the hint.
		if(!TextUtils.isEmpty(toAddUsername)) {
			verify_text.setText("我是" + UserUtils.getCurrentUserNick());
		}else{
			verify_text.setHint(getResources().getString(R.string.desc_verify));

		}
		clearSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				verify_text.getText().clear();
				// Clearing also closes the soft keyboard.
				TDevice.hideSoftKeyboard(v);
			}
		});

		sendVerifyBtn = (Button) findViewById(R.id.btnSend);
		sendVerifyBtn.setOnClickListener(this);
	}


	/**
	 * Only the send button is handled; clicks from any other view fall through to default and do
	 * nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSend:
				// The dialog cannot be closed by touching outside it, which keeps the user on this
				// screen while the request runs.
				progressDialog = new ProgressDialog(this);
				String stri = getResources().getString(R.string.Is_sending_a_request);
				progressDialog.setMessage(stri);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// addContact runs off the UI thread, and every UI change afterwards is posted back
				// with runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
						try {
							// Leading and trailing spaces are trimmed from the message before
							// sending.
							String s = verify_text.getText().toString().trim();
							// If this throws, the catch branch shows the failure toast and the
							// activity stays open.
							EMClient.getInstance().contactManager().addContact(toAddUsername, s);
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									String s1 = getResources().getString(R.string.send_successful);
									Intent intent = new Intent();
									// Returns the position the caller passed in, or -1 if none was
									// given.
									intent.putExtra("position",getIntent().getIntExtra("position",-1));
									setResult(RESULT_OK, intent);

									// The toast uses the application context, so it still appears
									// after the activity finishes.
									finish();
									Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									String s2 = getResources().getString(R.string.Request_add_buddy_failure);
									// The failure text is the resource string followed directly by
									// the exception message.
									Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();

				break;
			default:
				break;
		}

	}
}
