/*
 * Checks the storage read and write permissions before calling the login activity's showUpate,
 * showing a rationale or asking the system when they are missing. The request result is mapped to
 * showUpate, onUpateDenied or onUpateNeverAskAgain, so the activity must forward its permission
 * results to onRequestPermissionsResult.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserCenterLoginActivityPermissionsDispatcher {
  private static final int REQUEST_SHOWUPATE = 3;

  private static final String[] PERMISSION_SHOWUPATE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Only static methods are used, so no instance is ever created.
   */
  private UserCenterLoginActivityPermissionsDispatcher() {
  }

  static void showUpateWithCheck(UserCenterLoginActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWUPATE)) {
      target.showUpate();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWUPATE)) {
        target.showRationaleForUpate(new ShowUpatePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWUPATE, REQUEST_SHOWUPATE);
      }
    }
  }

  static void onRequestPermissionsResult(UserCenterLoginActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWUPATE:
      // With a target SDK below 23 the grant array is not relied on, and the permissions held
      // right now decide the outcome.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWUPATE)) {
        target.onUpateDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showUpate();
        } else {
          // A denial with no rationale to show is treated as "never ask again".
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWUPATE)) {
            target.onUpateNeverAskAgain();
          } else {
            target.onUpateDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class ShowUpatePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the activity alive; both methods do nothing
     * once it is gone.
     */
    private final WeakReference<UserCenterLoginActivity> weakTarget;

    private ShowUpatePermissionRequest(UserCenterLoginActivity target) {
      this.weakTarget = new WeakReference<UserCenterLoginActivity>(target);
    }

    @Override
    public void proceed() {
      UserCenterLoginActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWUPATE, REQUEST_SHOWUPATE);
    }

    @Override
    public void cancel() {
      UserCenterLoginActivity target = weakTarget.get();
      if (target == null) return;
      target.onUpateDenied();
    }
  }
}
