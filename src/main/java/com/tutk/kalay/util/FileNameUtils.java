package com.tutk.kalay.util;

import android.content.Context;

/**
 * The app's thumbnail folder under external storage, as locale.FileNameUtils.getDir.
 */
public class FileNameUtils {
    public static String getFolderName(Context context) {
        return com.tutk.kalay.locale.FileNameUtils.getDir(context);
    }
}
