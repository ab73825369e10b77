/*
 * Gates the activity's showCamera on the camera and external-storage write permissions, requested
 * together under one request code. showCameraWithCheck runs the camera at once when both are held,
 * gives the activity a rationale callback when the platform asks for one, and otherwise requests
 * directly. The activity must forward its permission results to onRequestPermissionsResult, which
 * sends the answer to showCamera, onCameraDenied or onCameraNeverAskAgain.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NiuImagerActivityPermissionsDispatcher {

	private static final int REQUEST_SHOWCAMERA = 2;

	/**
	 * Both permissions are checked and requested as one set, so a grant of only one of them counts
	 * as a denial.
	 */
	private static final String[] PERMISSION_SHOWCAMERA = new String[] { "android.permission.CAMERA",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	private NiuImagerActivityPermissionsDispatcher() {
	}

	static void showCameraWithCheck(NiuImagerActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
			target.showCamera();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
				target.showRationaleForCamera(new ShowCameraPermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
			}
		}
	}

	static void onRequestPermissionsResult(NiuImagerActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_SHOWCAMERA:
			// Below target SDK 23 the grant array is not consulted: the live permission state
			// alone decides, and a missing permission reports a plain denial.
			if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA))) {
				target.onCameraDenied();
			} else {
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.showCamera();
				} else {
					// No rationale after a refusal means the user chose not to be asked again.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
						target.onCameraNeverAskAgain();
					} else {
						target.onCameraDenied();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private static final class ShowCameraPermissionRequest implements PermissionRequest {

		/**
		 * The activity is held weakly so a pending rationale does not keep a finished activity
		 * alive; both callbacks do nothing once it is collected.
		 */
		private final WeakReference<NiuImagerActivity> weakTarget;

		private ShowCameraPermissionRequest(NiuImagerActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			NiuImagerActivity target = weakTarget.get();
			if (target == null)
				return;
			ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
		}

		@Override
		public void cancel() {
			NiuImagerActivity target = weakTarget.get();
			if (target == null)
				return;
			target.onCameraDenied();
		}
	}
}
