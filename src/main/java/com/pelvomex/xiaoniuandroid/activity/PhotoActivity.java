package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.Bimp;

/**
 * 已选图片的预览：从第 ID 张开始左右翻看 Bimp 中已选的图片，“删除”把当前这张从已选中去掉；
 * 返回后发帖、业务日志界面在 onRestart 里刷新九宫格
 */
public class PhotoActivity extends NiuBaseActivity implements View.OnClickListener {

	private ViewPager photo_pager = null;
	private TextView activity_title = null;
	private PhotoAdapter adapter = null;
	private int nScreenWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		nScreenWidth = getResources().getDisplayMetrics().widthPixels;

		activity_title = (TextView) findViewById(R.id.activity_title);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_del_photo).setOnClickListener(this);

		photo_pager = (ViewPager) findViewById(R.id.photo_pager);
		adapter = new PhotoAdapter();
		photo_pager.setAdapter(adapter);
		photo_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		int nID = getIntent().getIntExtra("ID", 0);
		if (nID >= 0 && nID < getCount()) {
			photo_pager.setCurrentItem(nID, false);
		}
		showTitle();
	}

	private int getCount() {
		return Math.min(Bimp.bmp.size(), Bimp.drr.size());
	}

	private void showTitle() {
		activity_title.setText((photo_pager.getCurrentItem() + 1) + "/" + getCount());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del_photo:
			deleteCurrent();
			break;
		case R.id.btn_back_activity:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 从已选中去掉当前这张；缩略图不回收，九宫格刷新前还在用
	 */
	private void deleteCurrent() {
		int nIndex = photo_pager.getCurrentItem();
		if (nIndex >= getCount()) {
			return;
		}
		Bimp.bmp.remove(nIndex);
		Bimp.drr.remove(nIndex);
		if (Bimp.max > 0) {
			Bimp.max--;
		}
		if (getCount() == 0) {
			finish();
			return;
		}
		adapter.notifyDataSetChanged();
		showTitle();
	}

	/**
	 * 按屏幕宽度缩小解码原图，解码不了时用缩略图
	 */
	private Bitmap decodePhoto(int position) {
		String path = Bimp.drr.get(position);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (nScreenWidth > 0 && options.outWidth / (sampleSize * 2) >= nScreenWidth) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap != null ? bitmap : Bimp.bmp.get(position);
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PhotoActivity.this.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(decodePhoto(position));
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后全部重建
			return POSITION_NONE;
		}
	}
}
