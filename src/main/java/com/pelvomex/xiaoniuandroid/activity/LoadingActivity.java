/*
 * Full-screen loading view: shows a tip text and starts the frame animation set as the image's
 * background, while the back key is swallowed so the user cannot leave it.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

public class LoadingActivity extends NiuBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.dialog_view);
		ImageView loadingImageView = (ImageView) findViewById(R.id.img);
		
		TextView tipTextView = (TextView) findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(R.string.desc_download_1);

		AnimationDrawable anim = (AnimationDrawable) loadingImageView.getBackground(); 
		anim.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns false without calling super, so back does not finish the activity.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
