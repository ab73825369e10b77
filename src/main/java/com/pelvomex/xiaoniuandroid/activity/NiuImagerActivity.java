package com.pelvomex.xiaoniuandroid.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.NiuImagerHelper;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * NiuImager 的取图界面（无界面）：拍照（CameraActivity，可加水印）或从相册取图，
 * 压缩成不超过 1280 像素的 JPEG（可裁成正方形）存到 AppConfig.NIU_IMG_PATH，
 * 再把 IMAGE_PATH 和 takePhotoCount 交回发起界面。
 */
@RuntimePermissions
public class NiuImagerActivity extends Activity {

	private static final int REQUEST_CODE_CAMERA = 1;

	private static final int REQUEST_CODE_ALBUM = 2;

	private static final int MAX_SIZE = 1280;

	private NiuImagerHelper _helper;

	/**
	 * 拍照时 CameraActivity 写入的文件
	 */
	private String _strCameraPath;

	private NiuDialog _rationaleDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_helper = (NiuImagerHelper) getIntent().getSerializableExtra(NiuImager.EXTRA_HELPER);
		if (_helper == null) {
			_helper = new NiuImagerHelper();
		}
		// 界面被系统重建时，等待拍照或相册的结果即可
		if (savedInstanceState != null) {
			_strCameraPath = savedInstanceState.getString("camera_path");
			return;
		}
		if (_helper.getTakeType() == NiuImagerHelper.TAKE_PHOTO) {
			NiuImagerActivityPermissionsDispatcher.showCameraWithCheck(this);
		} else {
			openAlbum();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_path", _strCameraPath);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		NiuImagerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@NeedsPermission({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void showCamera() {
		File dir = new File(AppConfig.NIU_IMG_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		_strCameraPath = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("output", _strCameraPath);
		intent.putExtra("WATERMARK", _helper.getWatermark());
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	@OnShowRationale({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void showRationaleForCamera(final PermissionRequest request) {
		_rationaleDialog = ViewUtils.showNiuDialog(this, getString(R.string.title_dialog), "拍照需要使用相机和存储权限",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_rationaleDialog.dismiss();
						request.proceed();
					}
				}, "允许", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_rationaleDialog.dismiss();
						request.cancel();
					}
				}, "拒绝", true);
	}

	@OnPermissionDenied({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void onCameraDenied() {
		Toast.makeText(this, "没有相机权限，无法拍照", Toast.LENGTH_SHORT).show();
		finishWithoutImage();
	}

	@OnNeverAskAgain({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void onCameraNeverAskAgain() {
		Toast.makeText(this, "相机权限已被禁止，请在系统设置中打开", Toast.LENGTH_SHORT).show();
		finishWithoutImage();
	}

	/**
	 * 系统相册（ALBUM）或系统的图片选择器（CUSTOM_ALBUM）
	 */
	private void openAlbum() {
		Intent intent;
		if (_helper.getTakeType() == NiuImagerHelper.ALBUM) {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
		}
		try {
			startActivityForResult(intent, REQUEST_CODE_ALBUM);
		} catch (Exception e) {
			Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
			finishWithoutImage();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finishWithoutImage();
			return;
		}
		String strImagePath = null;
		switch (requestCode) {
		case REQUEST_CODE_CAMERA: {
			// 加了水印时照片在 new_path，否则在交给相机的文件里
			String strNewPath = data == null ? null : data.getStringExtra("new_path");
			String strSource = strNewPath != null ? strNewPath : _strCameraPath;
			strImagePath = saveImage(Uri.fromFile(new File(strSource)));
			new File(_strCameraPath).delete();
			if (strNewPath != null) {
				new File(strNewPath).delete();
			}
			break;
		}
		case REQUEST_CODE_ALBUM:
			if (data != null && data.getData() != null) {
				strImagePath = saveImage(data.getData());
			}
			break;
		default:
			break;
		}
		if (strImagePath == null) {
			Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			finishWithoutImage();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("IMAGE_PATH", strImagePath);
		intent.putExtra("takePhotoCount", _helper.getTakePhotoCount());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void finishWithoutImage() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 读出图片，按拍摄方向摆正，缩到不超过 MAX_SIZE，按需裁成正方形，存成 NIU_IMG_PATH 下的 JPEG；失败时返回 null
	 */
	private String saveImage(Uri uri) {
		InputStream in = null;
		FileOutputStream fos = null;
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / inSampleSize > MAX_SIZE * 2) {
				inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null) {
				return null;
			}

			Matrix matrix = new Matrix();
			in = getContentResolver().openInputStream(uri);
			int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			in.close();
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
			float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			matrix.postScale(scale, scale);

			int x = 0, y = 0, width = bitmap.getWidth(), height = bitmap.getHeight();
			if (_helper.getCropType() == NiuImagerHelper.CROP_SQUARE) {
				int side = Math.min(width, height);
				x = (width - side) / 2;
				y = (height - side) / 2;
				width = side;
				height = side;
			}
			Bitmap result = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
			if (result != bitmap) {
				bitmap.recycle();
			}
			bitmap = result;

			File dir = new File(AppConfig.NIU_IMG_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, System.currentTimeMillis() + ".JPEG");
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (fos != null) fos.close();
			} catch (Exception e) {
			}
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
}
