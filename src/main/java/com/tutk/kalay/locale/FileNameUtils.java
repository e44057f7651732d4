package com.tutk.kalay.locale;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tutk.kalay.AppUtils;

/**
 * App version, language and the app's folder on external storage.
 */
public class FileNameUtils {
    /**
     * The app's versionCode, or 0 when the package cannot be read.
     */
    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The system language as "ll-CC", e.g. "zh-CN".
     */
    public static String getLanguage(Context context) {
        return AppUtils.getSystemLanguage();
    }

    /**
     * The folder under external storage that holds thumbnails.
     */
    public static String getDir(Context context) {
        return "Thumbnail";
    }
}
