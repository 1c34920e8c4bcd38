/*
 * Routes Logo's need for storage and phone-state access to the right Logo callback.
 * initWithPermissionCheck runs init at once when both are held; otherwise it shows the rationale
 * or asks the system directly. The system's answer returns through onRequestPermissionsResult
 * under REQUEST_INIT. LogoInitPermissionRequest carries the choice made in the rationale dialog
 * back into the same request.
 */
package org.quavovio.warofsamkok;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LogoPermissionsDispatcher {
    private static final int REQUEST_INIT = 0;
    private static final String[] PERMISSION_INIT = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    static void initWithPermissionCheck(final Logo target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INIT)) {
            target.init();
        } else {
            // True when the user refused before without blocking future prompts, so Logo explains
            // before asking again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INIT)) {
                target.showWhyNeedPermission(new LogoInitPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_INIT, REQUEST_INIT);
            }
        }
    }

    static void onRequestPermissionsResult(final Logo target, final int requestCode, final  int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INIT:
                // Every requested permission must be granted; a single refusal leads to a refusal
                // callback.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.init();
                } else {
                    // After a refusal, no pending rationale means the system will not prompt
                    // again, which is treated as never ask again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INIT)) {
                        target.permissionNeverAskAgain();
                    } else {
                        target.permissionDenied();
                    }
                }
                break;
        }
    }

    private LogoPermissionsDispatcher() {
    }

    private static final class LogoInitPermissionRequest implements PermissionRequest {
        /**
         * Weak so a dialog left on screen does not keep a destroyed Logo alive; proceed and cancel
         * do nothing once it is gone.
         */
        private final WeakReference<Logo> weakTarget;

        private LogoInitPermissionRequest(final Logo target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            final Logo target = this.weakTarget.get();
            if (target == null) {
                return;
            }

            ActivityCompat.requestPermissions(target, PERMISSION_INIT, REQUEST_INIT);
        }

        @Override
        public void cancel() {
            final Logo target = this.weakTarget.get();
            if (target == null) {
                return;
            }

            target.permissionDenied();
        }
    }
}
