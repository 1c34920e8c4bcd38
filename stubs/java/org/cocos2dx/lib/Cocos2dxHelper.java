/*
 * Stand-in for the Cocos2d-x engine's helper (the engine is not rebuilt here): it keeps the
 * context, reads properties from the application's meta-data and keeps the expansion-file path.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";
    private static Context sContext;
    private static String sObbPath;

    public static void setContext(Context context) {
        sContext = context;
    }

    /** The meta-data value of that name as text, or null when it is absent. */
    public static String getProperty(String name) {
        try {
            Bundle metaData = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void setObbPath(String path) {
        sObbPath = path;
        Log.d(TAG, "setObbPath " + sObbPath);
    }
}
