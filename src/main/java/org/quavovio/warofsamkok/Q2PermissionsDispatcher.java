/*
 * Routes Q2's need for coarse and fine location to the right Q2 callback.
 * locationInitWithPermissionCheck runs locationInit at once when both are held; otherwise it goes
 * through showRationale or asks the system. The answer returns through onRequestPermissionsResult
 * under REQUEST_LOCATIONINIT. Q2LocationInitPermissionRequest lets the rationale step continue or
 * cancel that same request.
 */
package org.quavovio.warofsamkok;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class Q2PermissionsDispatcher {
    /**
     * A result is acted on only when it carries this code; any other code falls through the
     * switch.
     */
    private static final int REQUEST_LOCATIONINIT = 1;
    private static final String[] PERMISSION_LOCATIONINIT = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    static void locationInitWithPermissionCheck(final Q2 target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONINIT)) {
            target.locationInit();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONINIT)) {
                target.showRationale(new Q2LocationInitPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONINIT, REQUEST_LOCATIONINIT);
            }
        }
    }

    static void onRequestPermissionsResult(final Q2 target, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATIONINIT:
                // Both location permissions must be granted; with only coarse granted,
                // locationInit does not run and a refusal callback fires.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.locationInit();
                } else {
                    // No pending rationale after a refusal means the prompt will not come back,
                    // which is reported as never ask again; both outcomes only log.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONINIT)) {
                        target.permissionNeverAskAgain();
                    } else {
                        target.permissionDenied();
                    }
                }
                break;
        }
    }

    private Q2PermissionsDispatcher() {
    }

    private static final class Q2LocationInitPermissionRequest implements PermissionRequest {
        /**
         * Weak so a pending request does not keep a destroyed Q2 alive; proceed and cancel return
         * quietly once it has been collected.
         */
        private final WeakReference<Q2> weakTarget;

        private Q2LocationInitPermissionRequest(final Q2 target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            final Q2 target = this.weakTarget.get();
            if (target == null) return;

            ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONINIT, REQUEST_LOCATIONINIT);
        }

        @Override
        public void cancel() {
            final Q2 target = this.weakTarget.get();
            if (target == null) return;

            target.permissionDenied();
        }
    }
}
