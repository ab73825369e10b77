package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 启动广告：依次显示启动页交来的广告图片（arrImage，每项的 path 为本地图片路径），
 * 放完或点“跳过”后像启动页一样进入主界面（分支4未登录环信时进入登录），并转交 Show_Vehicle_Add
 */
public class AdActivity extends NiuBaseActivity {

	// 每张广告图显示的时间
	private static final int SHOW_TIME = 2000;

	private ArrayList<HashMap<String, String>> arrImage = null;
	private ImageView ad_image = null;
	private TextView ad_skip = null;
	private int nIndex = 0;
	private boolean isGoOn = false;
	private Bitmap bitmap = null;
	private Handler handler = new Handler();

	private Runnable showNext = new Runnable() {
		@Override
		public void run() {
			showImage();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_ad);
		arrImage = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("arrImage");
		ad_image = (ImageView) findViewById(R.id.ad_image);
		ad_skip = (TextView) findViewById(R.id.ad_skip);
		ad_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOn();
			}
		});
		showImage();
	}

	/**
	 * 显示下一张广告图，没有了就进入主界面
	 */
	private void showImage() {
		if (isGoOn) {
			return;
		}
		Bitmap next = null;
		while (next == null && arrImage != null && nIndex < arrImage.size()) {
			next = BitmapFactory.decodeFile(arrImage.get(nIndex).get("path"));
			nIndex++;
		}
		if (next == null) {
			goOn();
			return;
		}
		ad_image.setImageBitmap(next);
		recycle();
		bitmap = next;
		handler.postDelayed(showNext, SHOW_TIME);
	}

	private void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	/**
	 * 与启动页相同的去向
	 */
	private void goOn() {
		if (isGoOn) {
			return;
		}
		isGoOn = true;
		handler.removeCallbacks(showNext);
		boolean isShow_vehicle_add = getIntent().getBooleanExtra("Show_Vehicle_Add", false);
		Intent intent = null;
		if (NiuApplication.getInstance().getBranchVersion() == 4) {
			if (NiuHXSDKHelper.getInstance().isLogined()) {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				intent = new Intent(AdActivity.this, MainWorldActivity.class);
			} else {
				intent = new Intent(AdActivity.this, UserCenterLoginActivity.class);
			}
		} else {
			intent = new Intent(AdActivity.this, MainActivity.class);
		}
		intent.putExtra("Show_Vehicle_Add", isShow_vehicle_add);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(showNext);
		ad_image.setImageBitmap(null);
		recycle();
		super.onDestroy();
	}
}
