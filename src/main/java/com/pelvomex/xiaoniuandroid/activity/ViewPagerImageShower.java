/*
 * Shows a full-screen, swipeable viewer for a list of image URLs passed in the intent. It opens at
 * a given index and restores the last shown page after recreation. ImagePagerAdapter inflates one
 * zoomable page per URL and loads it through the shared ImageLoader. Each page shows a spinner
 * while loading and a toast if loading fails. A long press stores that page's bitmap and URL in
 * shared fields and opens a menu; the chosen item either shares the cached file through a contact
 * picker or writes the bitmap to the app's image folder. Tapping a page, or any touch the pages do
 * not consume, closes the screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.FileUtils;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.widgets.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

public class ViewPagerImageShower extends NiuBaseActivity {
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	/**
	 * Bitmap of the last long-pressed page, taken from its drawing cache and used by the save
	 * action.
	 */
	private Bitmap bitmap = null;
	/**
	 * URL of the last long-pressed page. The share action sends the path of its disk-cache file.
	 */
	private String url = null;
	/**
	 * Index of the selected page, updated on each page change.
	 */
	private int count;
	DisplayImageOptions options;

	private static final String STATE_POSITION = "STATE_POSITION";

	private ViewPager pager;
	private TextView indicator;

	/**
	 * Options used for every page: a fallback icon for empty URIs and failed loads, caching in
	 * memory and on disk, and EXIF orientation applied.
	 */
	private DisplayImageOptions mConfig;

	{
		mConfig = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.iconfont)
				.showImageOnFail(R.drawable.iconfont).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_pager);

		Bundle bundle = getIntent().getExtras();
		final ArrayList<String> imageUrls = bundle
				.getStringArrayList("BigImgUrlList");
		// Starts at the first image when no index is given.
		int pagerPosition = bundle.getInt("BigImgUrlID", 0);

		// A saved position from onSaveInstanceState overrides the intent's index.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(pagerPosition);

		indicator = (TextView) findViewById(R.id.indicator);
		pager.setOnPageChangeListener(pageChangeListener);

		int pageCount = pager.getAdapter().getCount();
		int postion = pagerPosition;
		// Turns the zero-based start index into a one-based page number, or 0 when there are no
		// images. For example, index 0 shows 1 and index 3 shows 4 of the total.
		pageCount = pageCount > 0 ? postion == 0 ? 1 : postion + 1 : 0;
		CharSequence text = getString(R.string.viewpager_indicator, pageCount,
				pager.getAdapter().getCount());
		indicator.setText(text);
		
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		// back
		btn_back_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewPagerImageShower.this.finish();
				// Plays the closing animation after finish.
				startActivityAnim();
			}
		});

		// Menu labels. onNiuMoreItemSelected compares them as text, so these string resources must
		// match the literals used there.
		ArrayList<String> menu_list = new ArrayList<String>();
		menu_list.add(getResources().getString(R.string.send_friend));
		menu_list.add(getResources().getString(R.string.save_img_to_sdcard));
		setMoreMenuStr(menu_list);
	}

	private void startActivityAnim() {
		overridePendingTransition(R.anim.pic2activity_in,
				R.anim.pic2activity_out);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int page) {
			// The indicator shows one-based numbers, e.g. page 2 displays 3.
			count = page;
			CharSequence text = getString(R.string.viewpager_indicator,
					page + 1, pager.getAdapter().getCount());
			indicator.setText(text);
		}

	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the shown page under STATE_POSITION so onCreate can restore it.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		/**
		 * Removes the page view that instantiateItem returned as its key.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			final PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.Photo);

			// The drawing cache must be on so the long-press handler can read the shown bitmap.
			imageView.setDrawingCacheEnabled(true);
			// The URL is stored on the view so the long-press handler knows which image was
			// pressed.
			imageView.setTag(images.get(position));
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Overwrites the shared bitmap and url, so the menu acts on this page.
					bitmap = imageView.getDrawingCache();
					url = imageView.getTag().toString();
					showNiuMoreMenu();
					return false;
				}
			});
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			_imageLoader.displayImage(images.get(position), imageView,
					mConfig, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// Each fail reason maps to a toast text, and the spinner is hidden
							// afterwards in every case.
							switch (failReason.getType()) {
							case DECODING_ERROR:
							case IO_ERROR:
							case OUT_OF_MEMORY:
								message = "图片显示错误！";
								break;
							case NETWORK_DENIED:
								message = "网络下载失败!";
								break;
							case UNKNOWN:
								message = "未知错误";
								break;
							}
							Toast.makeText(ViewPagerImageShower.this, message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			// A single tap on a page closes the viewer.
			imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewPagerImageShower.this.finish();
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			// The page view itself is the key that isViewFromObject compares with equals.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	@Override
	protected void onNiuMoreItemSelected(Activity context, int whichButton) {
		// A button index above 0 is shifted down by one. So indexes 1 and 0 both pick the first
		// label, and 2 picks the second.
		String item_str = menu_btn_tv.get(whichButton > 0 ? whichButton - 1
				: whichButton).trim();
		switch (item_str) {
		case "发送给朋友":
			Intent intent = new Intent(this, PickContactsActivity.class);
			intent.putExtra("is_share", true);
			intent.putExtra("type", 4);
			intent.putExtra("portraitUrl", _imageLoader
					.getDiscCache().get(url).getPath());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_down_in,
					R.anim.slide_none);
			break;
		case "保存图片到本地":
			// Writes the bitmap as a new temp-named jpg in the image folder. The boolean result
			// chooses between the saved toast and the storage error toast.
			if (FileUtils.bitmapToFile(
					bitmap,
					AppConfig.NIU_CIRCLE_IMG_PATH
							+ File.separator
							+ FileUtils
									.getImageFileTempName("jpg")))
				ToastUtils.showToast(getString(R.string.img_save_toast));
			else
				ToastUtils.showToast(getString(R.string.sdcard_error_toast));
			break;
		}
	}

	/**
	 * 触摸屏幕时 finish
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes it, and returning true marks the touch as
		// handled.
		finish();
		return true;
	}
	
}
