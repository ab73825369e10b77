package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.NiuImagerActivity;
import com.pelvomex.xiaoniuandroid.model.NiuImagerHelper;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

/**
 * 表单中的图片项取图：弹出“拍照 / 从相册选择”菜单，由 NiuImagerActivity 拍照（可加水印）或从相册取图、
 * 压缩（可裁成正方形）后，以发起界面的请求码返回给它的 onActivityResult：
 * IMAGE_PATH 为图片文件路径，takePhotoCount 为构造时给的序号。
 */
public class NiuImager {

	public static final String EXTRA_HELPER = "NiuImagerHelper";

	private final Activity _activity;

	private final int _nRequestCode;

	private final boolean _bWatermark;

	private final boolean _bOnlyCamera;

	private final int _nTakePhotoCount;

	private int _nCropType = NiuImagerHelper.CROP_NONE;

	private boolean _isShowSystemGallery = true;

	private boolean _bShowSample = false;

	private int _nSampleResID = 0;

	private NiuDialog _menu;

	public NiuImager(Activity activity, int nRequestCode) {
		this(activity, nRequestCode, false, false, 0);
	}

	/**
	 * @param bWatermark 拍的照片是否加水印
	 */
	public NiuImager(Activity activity, int nRequestCode, boolean bWatermark) {
		this(activity, nRequestCode, bWatermark, false, 0);
	}

	/**
	 * @param bWatermark  拍的照片是否加水印
	 * @param bOnlyCamera 是否只能拍照（不能从相册选择）
	 */
	public NiuImager(Activity activity, int nRequestCode, boolean bWatermark, boolean bOnlyCamera) {
		this(activity, nRequestCode, bWatermark, bOnlyCamera, 0);
	}

	/**
	 * @param nTakePhotoCount 同一请求码下多个图片项的序号，随结果返回
	 */
	public NiuImager(Activity activity, int nRequestCode, int nTakePhotoCount) {
		this(activity, nRequestCode, false, false, nTakePhotoCount);
	}

	private NiuImager(Activity activity, int nRequestCode, boolean bWatermark, boolean bOnlyCamera,
			int nTakePhotoCount) {
		_activity = activity;
		_nRequestCode = nRequestCode;
		_bWatermark = bWatermark;
		_bOnlyCamera = bOnlyCamera;
		_nTakePhotoCount = nTakePhotoCount;
	}

	/**
	 * 裁剪方式：NiuImagerHelper.CROP_NONE(10) 不裁剪，CROP_SQUARE(11) 裁成正方形
	 */
	public void setCropType(int nCropType) {
		_nCropType = nCropType;
	}

	/**
	 * 从相册选择时用系统相册（true），否则交给系统的图片选择器
	 */
	public void set_isShowSystemGallery(boolean isShowSystemGallery) {
		_isShowSystemGallery = isShowSystemGallery;
	}

	/**
	 * 菜单中是否显示示例图片
	 */
	public void setImgInfo(boolean bShowSample, int nSampleResID) {
		_bShowSample = bShowSample;
		_nSampleResID = nSampleResID;
	}

	/**
	 * 按构造时的设置弹出取图菜单
	 */
	public void popImagerMenu() {
		showMenu(_bWatermark, _bOnlyCamera);
	}

	/**
	 * 弹出加水印的取图菜单
	 *
	 * @param bOnlyCamera 是否只能拍照
	 */
	public void popWaterImagerMenu(boolean bOnlyCamera) {
		showMenu(true, bOnlyCamera);
	}

	private void showMenu(final boolean bWatermark, boolean bOnlyCamera) {
		if (bOnlyCamera && !_bShowSample) {
			start(NiuImagerHelper.TAKE_PHOTO, bWatermark);
			return;
		}
		_menu = ViewUtils.showNiuDialog(_activity, _bShowSample ? "示例" : "", "请选择图片来源", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_menu.dismiss();
				start(NiuImagerHelper.TAKE_PHOTO, bWatermark);
			}
		}, "拍照", bOnlyCamera ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_menu.dismiss();
				start(_isShowSystemGallery ? NiuImagerHelper.ALBUM : NiuImagerHelper.CUSTOM_ALBUM, bWatermark);
			}
		}, bOnlyCamera ? _activity.getString(R.string.msg_btn_cancel) : "从相册选择", false);
		if (_bShowSample) {
			ImageView sample = new ImageView(_activity);
			sample.setImageResource(_nSampleResID);
			sample.setAdjustViewBounds(true);
			((ViewGroup) _menu.findViewById(R.id.textv_content).getParent()).addView(sample);
		}
	}

	private void start(int nTakeType, boolean bWatermark) {
		NiuImagerHelper helper = new NiuImagerHelper();
		helper.setTakeType(nTakeType);
		helper.setWatermark(bWatermark);
		helper.setCropType(_nCropType);
		helper.setTakePhotoCount(_nTakePhotoCount);
		Intent intent = new Intent(_activity, NiuImagerActivity.class);
		intent.putExtra(EXTRA_HELPER, helper);
		_activity.startActivityForResult(intent, _nRequestCode);
	}
}
