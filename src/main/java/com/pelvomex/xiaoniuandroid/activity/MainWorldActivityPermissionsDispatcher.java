/*
 * Connects MainWorldActivity's location feature to the runtime permission flow, in two steps.
 * First the activity calls showLocationWithCheck, which either runs the feature right away, hands
 * a ShowLocationPermissionRequest to the activity's rationale UI, or asks the system for the
 * permissions. Then the activity must pass its onRequestPermissionsResult callback on to this
 * class, which picks one of showLocation, onLocationDenied or onLocationNeverAskAgain. The
 * permission array and the request code are shared by both steps and by the request object.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes the location permission request for MainWorldActivity: it runs showLocation when every
 * permission is held, shows a rationale first when the system asks for one, and otherwise requests
 * them all under REQUEST_SHOWLOCATION.
 */
final class MainWorldActivityPermissionsDispatcher {
    /**
     * The same array is used for the initial check, the rationale check, the request and the
     * result check, so every step judges the same set of permissions.
     */
    private static final String[] PERMISSION_SHOWLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * The initial request and proceed() both send this code, so onRequestPermissionsResult can
     * recognise the reply.
     */
    private static final int REQUEST_SHOWLOCATION = 1;

    private MainWorldActivityPermissionsDispatcher() {
    }

    static void showLocationWithCheck(MainWorldActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWLOCATION)) {
            target.showLocation();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATION)) {
            target.showRationaleForLocation(new MainWorldActivityPermissionsDispatcher.ShowLocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
        }

    }

    /**
     * Only REQUEST_SHOWLOCATION is handled. Any other code falls through to an empty default and
     * does nothing.
     */
    static void onRequestPermissionsResult(MainWorldActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_SHOWLOCATION:
                // For targets below API 23 the current permission state is read directly instead
                // of grantResults; if any permission is missing, the activity is told it was
                // denied and the method returns early.
                if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWLOCATION)) {
                    target.onLocationDenied();
                    return;
                }

                // Granted results run the feature. Otherwise the rationale flag decides between a
                // plain denial and "never ask again".
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.showLocation();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATION)) {
                    target.onLocationNeverAskAgain();
                } else {
                    target.onLocationDenied();
                }
            default:
        }
    }

    private static final class ShowLocationPermissionRequest implements PermissionRequest {
        /**
         * The activity is held weakly so that a pending rationale does not keep it alive; proceed
         * and cancel do nothing once it has been collected.
         */
        private final WeakReference<MainWorldActivity> weakTarget;

        private ShowLocationPermissionRequest(MainWorldActivity target) {
            this.weakTarget = new WeakReference<MainWorldActivity>(target);
        }

        public void proceed() {
            MainWorldActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }

            ActivityCompat.requestPermissions(target, MainWorldActivityPermissionsDispatcher.PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
        }

        public void cancel() {
            MainWorldActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }

            target.onLocationDenied();
        }
    }
}
