/*
 * Hosts the running game on the Cocos2d-x activity and connects the native game code to the
 * platform and the bundled SDKs. onCreate publishes the activity in the static instance, keeps the
 * screen on, starts notifications, the SDK, the utilities and sharing, and asks for location.
 * Location setup runs only once access is granted; a refusal is only logged. The lifecycle
 * overrides forward activity-result, saved-state, resume, pause, restart and configuration events
 * to the SDK agent, the location tool and the store handler.
 */
package org.quavovio.warofsamkok;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.WindowManager;

import com.weldavel.game321sdk.pop.PopWindowManager;
import com.weldavel.game321sdk.util.NGamesAgent;
import com.qtz.game.lib.QTZLib;
import com.qtz.game.utils.Notification;
import com.qtz.game.utils.Q2Utils;
import com.qtz.game.utils.QLocationTool;
import com.qtz.game.utils.fbapi.FBShareAPI;
import com.qtz.game.utils.sdk.GoogleStore;
import com.qtz.game.utils.sdk.HelpShiftSDK;
import com.qtz.game.utils.sdk.QJavaSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class Q2 extends Cocos2dxActivity {
    public static final String TAG = "Q2";
    /**
     * Static handle to the latest Q2, set in onCreate and not cleared anywhere in this class.
     */
    public static Q2 instance;

    static {
        // Runs once when the class loads, before any Q2 exists; the shared C++ runtime is loaded
        // ahead of the game library.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("game");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All the setup below runs after the engine's own setup; the location request may finish
        // later, and if it is refused only the location setup is left undone.
        super.onCreate(savedInstanceState);

        // 屏幕常亮
        instance = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化通知
        Notification.init(this);

        // 初始化SDK
        QJavaSDK.defaultQJavaSDK().initialized(this);

        // 定位
        Q2PermissionsDispatcher.locationInitWithPermissionCheck(this);

        // 工具类
        Q2Utils.init(this);

        // QTZ 库
        QTZLib.init(this);

        // FB 初始化
        FBShareAPI.initFBShare();

        //init help shift
        HelpShiftSDK.install(this);
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void locationInit() {
        QLocationTool.getInstance().init(this);
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showRationale(final PermissionRequest request) {
        // No explanation is shown: the rationale step goes straight back to the system prompt.
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void permissionDenied() {
        // A refusal is only logged; the game keeps running without locationInit having run.
        Log.e(TAG, "ACCESS_COARSE_LOCATION permissionDenied");
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void permissionNeverAskAgain() {
        Log.e(TAG, "ACCESS_COARSE_LOCATION OnNeverAskAgain");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Q2PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /*获取Activity回调结果*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both handlers receive every result; neither is chosen by request code here.
        GoogleStore.onActivityResult(this, requestCode, resultCode, data);
        NGamesAgent.activityResult(requestCode, resultCode, data);
    }

    /*当销毁之前activity时，保存临时数据到bundle中*/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NGamesAgent.saveInstanceState(outState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        NGamesAgent.resume();
        // The location tool follows the activity's visible time, resuming here and pausing in
        // onPause.
        QLocationTool.getInstance().resume();
        GoogleStore.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NGamesAgent.pause();
        QLocationTool.getInstance().pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NGamesAgent.restart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NGamesAgent.configurationChanged(newConfig);
    }


    /**
     * project withdraw
     */
    @Override
    protected void onDestroy() {
        // Agent and pop-up teardown run only if the SDK reported itself initialised.
        if (QJavaSDK.getHasInit()) {
            NGamesAgent.destroy();
            PopWindowManager.removePopView(this);
        }
        super.onDestroy();
        QLocationTool.getInstance().destroy();
        GoogleStore.destroy();
    }

    @Override
    public void destroy() {
        // Runs the same teardown as onDestroy when this public method is called directly.
        onDestroy();
    }

}
