/*
 * Wires a button to a date-time picker: each tap builds an anonymous SelectDateTimePopWin,
 * anchored on the container view with the pattern "yyyy-MM-dd HH:mm". Its returnDate override
 * writes the value it receives into the text view.
 */
package com.ixnotix.wheel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;

public class MainActivity extends Activity {

	private Button btn_showTime;
	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_time = (TextView) findViewById(R.id_2.tv_time);
		btn_showTime = (Button) findViewById(R.id_2.btn_showTime);
		btn_showTime.setOnClickListener(new ShowTimeOnClickListener());
	}

	private final class ShowTimeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// No reference to the popup is kept, so the returnDate callback is the only link back
			// to this activity.
			new SelectDateTimePopWin(MainActivity.this, "", findViewById(R.id_2.container),
					"yyyy-MM-dd HH:mm") {
				@Override
				public void returnDate(String data) {
					tv_time.setText(data);
				}
			};
		}
	}
}
