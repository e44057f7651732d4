package com.tutk.kalay.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A content Uri for a file to share, served by the app's FileProvider (authority
 * "<package>.fileprovider").
 */
public class FileProviderUtils {
    public static Uri getFileUri(Context context, File file, int type) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
