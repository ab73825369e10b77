package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.Bimp;

/**
 * 发帖时已选图片的九宫格：显示Bimp.bmp中的缩略图，未满时最后多一格“添加”。
 */
public class AddCircleGridAdapter extends BaseAdapter {

	/** 缩略图最长边的大致像素数 */
	private static final int THUMB_SIZE = 300;

	private final Context mContext;
	private final int mMaxCount;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AddCircleGridAdapter(Context context) {
		this(context, 9);
	}

	AddCircleGridAdapter(Context context, int maxCount) {
		this.mContext = context;
		this.mMaxCount = maxCount;
	}

	/**
	 * 把Bimp.drr中还没有解码的图片解码进Bimp.bmp后刷新。放到消息队列里执行，
	 * 这样同一轮生命周期回调（onRestart之后的onActivityResult）加入的图片也会被加载。
	 */
	public void update() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				while (Bimp.max < Bimp.drr.size()) {
					Bimp.bmp.add(decodeThumbnail(Bimp.drr.get(Bimp.max)));
					Bimp.max++;
				}
				notifyDataSetChanged();
			}
		});
	}

	private static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= THUMB_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public int getCount() {
		return Bimp.bmp.size() < mMaxCount ? Bimp.bmp.size() + 1 : Bimp.bmp.size();
	}

	@Override
	public Object getItem(int position) {
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_grid_image, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
		if (position < Bimp.bmp.size()) {
			image.setImageBitmap(Bimp.bmp.get(position));
		} else {
			image.setImageResource(android.R.drawable.ic_input_add);
		}
		return convertView;
	}
}
