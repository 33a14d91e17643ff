/*
 * Checks that split returns an empty list instead of cutting when the columns or rows are zero or
 * exceed the picture's pixels.
 */
package com.ixrania.croputils.Utils;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSplitterTest {

    @Test
    public void noColumnsOrRowsOrMoreThanPixelsGiveNoPieces() {
        // The null listener is never called here, since split calls it only for a null bitmap.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        assertTrue(ImageSplitter.split(bitmap, 0, 2, null).isEmpty());
        assertTrue(ImageSplitter.split(bitmap, 3, 0, null).isEmpty());
        // 11 columns on a 10-pixel-wide picture would make pieces 0 pixels wide.
        assertTrue(ImageSplitter.split(bitmap, 11, 2, null).isEmpty());
    }
}
