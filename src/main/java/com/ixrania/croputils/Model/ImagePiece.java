/*
 * Holds one cut bitmap in a public field that the constructor sets.
 */
package com.ixrania.croputils.Model;

import android.graphics.Bitmap;

/**
 * One cut piece of the picture.
 */
public class ImagePiece {
    public Bitmap bitmap;

    public ImagePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
