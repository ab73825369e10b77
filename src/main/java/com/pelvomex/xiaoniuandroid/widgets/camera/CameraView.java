package com.pelvomex.xiaoniuandroid.widgets.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览：界面可见时打开相机并预览，离开时释放相机；可切换前后摄像头与闪光灯模式，拍照返回 JPEG 数据
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * 闪光灯模式
	 */
	public enum FlashMode {
		/** 拍照时打开 */
		ON,
		/** 关闭 */
		OFF,
		/** 自动 */
		AUTO,
		/** 常亮 */
		TORCH
	}

	private Camera mCamera;
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	private FlashMode mFlashMode = FlashMode.ON;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void openCamera() {
		releaseCamera();
		try {
			mCamera = Camera.open(mCameraId);
		} catch (RuntimeException e) {
			// The camera is in use or missing; the preview stays empty.
			e.printStackTrace();
			mCamera = null;
		}
		if (mCamera != null) {
			applyFlashMode();
			startPreview();
		}
	}

	private void startPreview() {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.stopPreview();
			mCamera.setDisplayOrientation(getDisplayOrientation());
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 按屏幕方向与摄像头安装角度计算预览旋转角度
	 */
	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * 切换前后摄像头（只有一个摄像头时不变）
	 */
	public void switchCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		openCamera();
	}

	public FlashMode getFlashMode() {
		return mFlashMode;
	}

	public void setFlashMode(FlashMode flashMode) {
		mFlashMode = flashMode;
		applyFlashMode();
	}

	private void applyFlashMode() {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> supported = parameters.getSupportedFlashModes();
		String mode;
		switch (mFlashMode) {
			case OFF:
				mode = Camera.Parameters.FLASH_MODE_OFF;
				break;
			case AUTO:
				mode = Camera.Parameters.FLASH_MODE_AUTO;
				break;
			case TORCH:
				mode = Camera.Parameters.FLASH_MODE_TORCH;
				break;
			case ON:
			default:
				mode = Camera.Parameters.FLASH_MODE_ON;
				break;
		}
		if (supported != null && supported.contains(mode)) {
			parameters.setFlashMode(mode);
			mCamera.setParameters(parameters);
		}
	}

	/**
	 * 拍照；没有可用相机时以 null 回调
	 */
	public void takePicture(final Camera.PictureCallback callback) {
		if (mCamera == null) {
			callback.onPictureTaken(null, null);
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				callback.onPictureTaken(data, camera);
				// The preview stops after a shot; restart it for the next one.
				startPreview();
			}
		});
	}
}
