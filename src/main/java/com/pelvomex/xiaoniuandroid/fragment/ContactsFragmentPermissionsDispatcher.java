/*
 * Guards ContactsFragment.showContact behind the READ_CONTACTS and WRITE_CONTACTS runtime
 * permissions. showContactWithCheck either calls straight through, offers a rationale, or asks the
 * system. onRequestPermissionsResult must be called from the fragment's own callback so the result
 * reaches showContact, onContactDenied or onContactNeverAskAgain.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ContactsFragmentPermissionsDispatcher {

    /**
     * Request code that ties the system result back to this check. Other codes are ignored by
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_SHOWCONTACT = 4;

    private static final String[] PERMISSION_SHOWCONTACT =
            new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

    private ContactsFragmentPermissionsDispatcher() {
    }

    /**
     * If both permissions are already held, showContact runs at once. Otherwise the fragment
     * either shows a rationale with a callback object or requests the permissions directly.
     */
    static void showContactWithCheck(ContactsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCONTACT)) {
            target.showContact();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(),
                    PERMISSION_SHOWCONTACT)) {
                target.showRationaleForContact(new ShowContactPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_SHOWCONTACT, REQUEST_SHOWCONTACT);
            }
        }
    }

    static void onRequestPermissionsResult(ContactsFragment target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCONTACT:
                // For apps targeting below API 23, grantResults is not trusted and the current
                // permission state is checked instead. Missing permissions count as a denial.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCONTACT)) {
                    target.onContactDenied();
                    return;
                }

                // Succeeds only if every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showContact();
                } else {
                    // A denial with no rationale to show is treated as "never ask again".
                    // Otherwise it counts as a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(),
                            PERMISSION_SHOWCONTACT)) {
                        target.onContactNeverAskAgain();
                    } else {
                        target.onContactDenied();
                    }
                }
                break;
        }
    }

    /**
     * Handed to the rationale UI so the user's choice can either repeat the request or report a
     * denial.
     */
    private static final class ShowContactPermissionRequest implements PermissionRequest {

        /**
         * Held weakly so a pending rationale dialog does not keep a destroyed fragment alive.
         */
        private final WeakReference<ContactsFragment> weakTarget;

        private ShowContactPermissionRequest(ContactsFragment target) {
            this.weakTarget = new WeakReference<ContactsFragment>(target);
        }

        @Override
        public void proceed() {
            ContactsFragment target = weakTarget.get();
            // If the fragment has already been collected, the user's choice is dropped silently.
            if (target == null) return;
            target.requestPermissions(PERMISSION_SHOWCONTACT, REQUEST_SHOWCONTACT);
        }

        @Override
        public void cancel() {
            ContactsFragment target = weakTarget.get();
            if (target == null) return;
            target.onContactDenied();
        }
    }
}
