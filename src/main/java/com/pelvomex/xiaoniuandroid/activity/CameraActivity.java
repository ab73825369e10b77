/*
 * Takes a photo through a CameraContainer and writes the captured bytes to the path given in the
 * caller's "output" extra, optionally watermarking it before returning. The shutter disables
 * itself until onTakePictureEnd, which saves the file. saveBitmap then checks the written size and
 * does one of three things: finishes with RESULT_CANCELED, finishes with RESULT_OK at once, or
 * watermarks on a new thread and returns the new path under "new_path". The loading dialog is
 * built in onCreate but shown only while watermarking.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.view.loadingDialog.LCProgressFlower;
import com.pelvomex.xiaoniuandroid.widgets.camera.CameraContainer;
import com.pelvomex.xiaoniuandroid.widgets.camera.CameraView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends NiuBaseActivity implements
		View.OnClickListener, CameraContainer.TakePictureListener {
	private CameraContainer mContainer;
	private ImageView btn_switch_camera;
	private ImageView btn_flash_mode;
	private ImageButton shutterBtn;
	/**
	 * Read from the WATERMARK extra; it is passed to the container and also decides whether
	 * saveBitmap watermarks the file.
	 */
	private boolean bWatermark = false;

	LCProgressFlower dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		// Built up front so the watermark branch can show it immediately.
		dialog = Utils.showLoadingDialog("正在添加水印中", CameraActivity.this);
		bWatermark = getIntent().getBooleanExtra("WATERMARK", false);
		initView();
		
	}


	private void initView() {
		mContainer = (CameraContainer) findViewById(R.id.container);
		mContainer.setRootPath(AppConfig.NIU_IMG_PATH);
		mContainer.setWatermark(bWatermark);
		shutterBtn = (ImageButton) findViewById(R.id.btn_shutter_camera);
		btn_switch_camera = (ImageView) findViewById(R.id.btn_switch_camera);
		btn_flash_mode = (ImageView) findViewById(R.id.btn_flash_mode);
		btn_switch_camera.setOnClickListener(this);
		btn_flash_mode.setOnClickListener(this);
		shutterBtn.setOnClickListener(new BtnListeners());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_switch_camera:
			mContainer.switchCamera();
			break;
		case R.id.btn_flash_mode:
			// Cycle ON -> OFF -> AUTO -> TORCH -> ON
			if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
				mContainer.setFlashMode(CameraView.FlashMode.OFF);
				btn_flash_mode.setImageResource(R.drawable.btn_flash_off);
			} else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
				mContainer.setFlashMode(CameraView.FlashMode.AUTO);
				btn_flash_mode.setImageResource(R.drawable.btn_flash_auto);
			} else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
				mContainer.setFlashMode(CameraView.FlashMode.TORCH);
				btn_flash_mode.setImageResource(R.drawable.btn_flash_torch);
			} else if (mContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
				mContainer.setFlashMode(CameraView.FlashMode.ON);
				btn_flash_mode.setImageResource(R.drawable.btn_flash_on);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onTakePictureEnd(byte[] bytes) {
		// Re-enabled here so another shot is possible. With null or empty bytes nothing is saved
		// and the screen stays open.
		this.shutterBtn.setClickable(true);
		if (bytes != null && bytes.length > 0) {
			saveBitmap(getIntent().getStringExtra("output"), bytes);
		}
	}

	private void saveBitmap(final String path, byte[] bytes) {

		final Intent intent = new Intent();

		createFileWithByte(bytes, path);
		File saved = new File(path);
		// createFileWithByte swallows its exceptions, so this size check is the only failure
		// signal: for example, 2048 bytes captured but 0 written gives RESULT_CANCELED.
		if (!saved.exists() || saved.length() != bytes.length) {
			setResult(RESULT_CANCELED, intent);
			this.finish();
			return;
		}

		if (bWatermark) {
			dialog.show();
			// Watermarking runs off the main thread. Only this branch puts a path into the result
			// Intent; the plain branch returns an Intent with no extras.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String newPath = Utils.picAddWaterMark(path,
							CameraActivity.this);
					intent.putExtra("new_path", newPath);
					dialog.dismiss();
					CameraActivity.this.setResult(RESULT_OK, intent);
					CameraActivity.this.finish();
				}
			}).start();
		} else {
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	private void createFileWithByte(byte[] bytes, String path) {
		File file = new File(path);
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			// Any existing file at the path is replaced rather than appended to.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			bufferedOutputStream.write(bytes);
			// Flushed before the finally block closes the streams, so the buffered bytes reach the
			// file.
			bufferedOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class BtnListeners implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_shutter_camera:
				// Blocks repeated taps until onTakePictureEnd restores the button.
				CameraActivity.this.shutterBtn.setClickable(false);
				CameraActivity.this.mContainer.takePicture(CameraActivity.this);
				break;
			default:
				break;
			}
		}
	}
}
