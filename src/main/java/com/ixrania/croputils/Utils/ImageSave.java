/*
 * Writes a bitmap as a PNG into the public Pictures/CropUtils folder, creating the folder if
 * needed, under a unique millisecond name, then asks the media scanner to index the file. Any
 * failure is logged and the method returns without throwing, so the caller gets no sign of it.
 */
package com.ixrania.croputils.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pieces as PNG files in Pictures/CropUtils.
 */
public class ImageSave {
    private static final String TAG = "ImageSave";

    public static void saveImage(Bitmap bitmap, Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CropUtils");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "saveImage: cannot make " + dir);
            return;
        }
        // Names are the time in milliseconds, moved on past any taken one, so they sort in the
        // order of saving and no earlier file is overwritten.
        long time = System.currentTimeMillis();
        File file;
        while ((file = new File(dir, time + ".png")).exists()) {
            time++;
        }
        // The stream is closed on both paths; after an IOException the file is not scanned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveImage: " + file, e);
            return;
        }
        // Scanning lets gallery apps find the new file; with null callbacks, the scan result is
        // not awaited.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
