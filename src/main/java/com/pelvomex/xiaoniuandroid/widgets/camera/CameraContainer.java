package com.pelvomex.xiaoniuandroid.widgets.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * 拍照界面的相机容器：铺满的相机预览，拍照完成后把 JPEG 数据交给 TakePictureListener
 */
public class CameraContainer extends RelativeLayout {

	private CameraView mCameraView;
	/** 照片根目录 */
	private String mRootPath;
	/** 是否需要加水印（水印由拍照界面在保存后添加） */
	private boolean mWatermark;

	/**
	 * 拍照完成回调
	 */
	public interface TakePictureListener {
		/**
		 * @param bytes JPEG 数据；拍照失败时为 null
		 */
		void onTakePictureEnd(byte[] bytes);
	}

	public CameraContainer(Context context) {
		super(context);
		init(context);
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mCameraView = new CameraView(context);
		// Behind any controls declared inside the container.
		addView(mCameraView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置照片根目录，目录不存在时创建
	 */
	public void setRootPath(String rootPath) {
		mRootPath = rootPath;
		if (rootPath != null) {
			new File(rootPath).mkdirs();
		}
	}

	public void setWatermark(boolean watermark) {
		mWatermark = watermark;
	}

	public void switchCamera() {
		mCameraView.switchCamera();
	}

	public CameraView.FlashMode getFlashMode() {
		return mCameraView.getFlashMode();
	}

	public void setFlashMode(CameraView.FlashMode flashMode) {
		mCameraView.setFlashMode(flashMode);
	}

	public void takePicture(final TakePictureListener listener) {
		mCameraView.takePicture(new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				listener.onTakePictureEnd(data);
			}
		});
	}
}
