/*
 * Shows the startup logo only after storage and phone-state access is granted, then hands off to
 * the game activity Q2. onCreate gives the permission check to LogoPermissionsDispatcher. That
 * dispatcher calls back into init on success, into showWhyNeedPermission when a rationale is due,
 * and into permissionDenied or permissionNeverAskAgain on refusal. Every refusal path ends the
 * process. init records the expansion-file path when the IS_OBB property enables it, and only then
 * shows the logo.
 */
package org.quavovio.warofsamkok;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.qtz.game.lib.QTZLib;

import org.cocos2dx.lib.BaseLogoActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Logo for Q2.
 */
@RuntimePermissions
public class Logo extends BaseLogoActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The helper gets this activity as its context before the base class's onCreate runs;
        // initObb later reads properties through the same helper.
        Cocos2dxHelper.setContext(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.q2_logo);

        // Does not block: init either runs now or runs later, after the rationale dialog or
        // onRequestPermissionsResult.
        LogoPermissionsDispatcher.initWithPermissionCheck(this);
    }

    @Override
    protected void startUp() {
        startActivity(new Intent(this, Q2.class));
        overridePendingTransition(R.anim.q2_fade_in, R.anim.q2_fade_out);
        // Finishing after starting Q2 takes the logo screen off the back stack, so Back from the
        // game does not return here.
        finish();
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})
    void init() {
        initObb();

        // 开始展示Logo
        showLogo();
    }

    private void initObb() {
        String value = Cocos2dxHelper.getProperty("IS_OBB");
        // Only the exact string "1" enables expansion files; a missing property or any other value
        // returns with no path set.
        boolean is_obb = (value != null) && value.equals("1");
        if (!is_obb) {
            return;
        }

        String sdcard = Environment.getExternalStorageDirectory().toString();
        String packageName = getPackageName();
        // -1 stays as the sentinel if the package lookup throws; the method then logs and returns
        // with no path set.
        int versionCode = -1;

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (versionCode == -1) {
            Log.e("Logo", "getVersionCode Failed");
            return;
        }

        // With versionCode 12 and package org.quavovio.warofsamkok, the path becomes <external
        // storage>/Android/obb/org.quavovio.warofsamkok/main.12.org.quavovio.warofsamkok.obb. The same
        // path is given to both the engine helper and QTZLib.
        String fileName = String.format("main.%d.%s.obb", versionCode, packageName);
        String obbPath = String.format("%s/Android/obb/%s", sdcard, getPackageName());
        obbPath = String.format("%s/%s", obbPath, fileName);
        Cocos2dxHelper.setObbPath(obbPath);
        QTZLib.setObbResourceFile(obbPath);
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})
    void showWhyNeedPermission(final PermissionRequest request) {
        // The dialog cannot be dismissed by Back or an outside tap. Exit cancels the request and
        // quits; Grant asks the system again.
        new AlertDialog.Builder(this).setTitle("Why need those permission？")
                .setMessage("We need the phone memory card read permission to store your game data, if you can't get the authorized game, it won't work.")
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.cancel();
                        exit();
                    }
                })
                .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setCancelable(false).show();
    }

    private void exit() {
        try {
            finish();
            // finish alone would only close this screen; System.exit(0) then ends the whole
            // process, so the caller does not continue.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})
    void permissionDenied() {
        Toast.makeText(this, "Sorry, the game did not get the necessary permissions and will quit", Toast.LENGTH_SHORT).show();
        exit();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})
    void permissionNeverAskAgain() {
        Toast.makeText(this, "Sorry, the game did not get the necessary permissions and will quit", Toast.LENGTH_SHORT).show();
        exit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer to the dispatcher, which ignores any request code other than
        // its own.
        LogoPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
