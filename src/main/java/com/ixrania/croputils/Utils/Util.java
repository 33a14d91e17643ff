/*
 * Holds one static helper that maps a Uri to a path string by reading only the Uri's path part.
 */
package com.ixrania.croputils.Utils;

import android.content.Context;
import android.net.Uri;

public class Util {

    /**
     * The file-system path of a file: Uri, the only kind the picker's paths are turned into.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        return uri.getPath();
    }
}
