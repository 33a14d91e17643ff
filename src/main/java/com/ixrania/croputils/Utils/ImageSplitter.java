/*
 * Cuts a bitmap into ImagePiece copies, either as an even grid or as the qq layout of one 2x2
 * block plus five single cells. Both go through cut, which copies a region with
 * Bitmap.createBitmap. Sizes come from integer division, so pixels left over at the right and
 * bottom are never in any piece. A null bitmap calls the listener's onError and gives an empty
 * list.
 */
package com.ixrania.croputils.Utils;

import android.graphics.Bitmap;

import com.ixrania.croputils.Listener.GetErrorListener;
import com.ixrania.croputils.Model.ImagePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a picture where OverPicImageView draws its lines.
 */
public class ImageSplitter {

    /**
     * x columns by y rows, in reading order; the remainder at the right and bottom is dropped.
     */
    public static List<ImagePiece> split(Bitmap bitmap, int xPiece, int yPiece, GetErrorListener listener) {
        List<ImagePiece> pieces = new ArrayList<>();
        // The listener is only used here, so a caller with a non-null bitmap may pass null for it.
        if (bitmap == null) {
            listener.onError();
            return pieces;
        }
        // Zero counts, or more columns or rows than pixels, would give zero-size pieces, so an
        // empty list is returned without calling the listener.
        if (xPiece == 0 || yPiece == 0 || xPiece > bitmap.getWidth() || yPiece > bitmap.getHeight()) {
            return pieces;
        }
        // On 62x61 in 2x2: 62/2 = 31 and 61/2 = 30, so pieces start at x 0 and 31 and at y 0 and
        // 30, and the last pixel row is dropped.
        int pieceWidth = bitmap.getWidth() / xPiece;
        int pieceHeight = bitmap.getHeight() / yPiece;
        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                pieces.add(cut(bitmap, j * pieceWidth, i * pieceHeight, pieceWidth, pieceHeight));
            }
        }
        return pieces;
    }

    /**
     * The top-left 2x2 block, the two cells of the right column beside it, then the bottom row.
     */
    public static List<ImagePiece> splitForQQ(Bitmap bitmap, GetErrorListener listener) {
        List<ImagePiece> pieces = new ArrayList<>();
        if (bitmap == null) {
            listener.onError();
            return pieces;
        }
        // On 62x61 a third is 20x20, so the block is 40x40 at 0,0, the right cells sit at x 40
        // with y 0 and 20, and the bottom row sits at y 40. A side under 3 pixels gives a zero
        // size, which createBitmap rejects with an exception.
        int pieceWidth = bitmap.getWidth() / 3;
        int pieceHeight = bitmap.getHeight() / 3;
        pieces.add(cut(bitmap, 0, 0, pieceWidth * 2, pieceHeight * 2));
        for (int i = 0; i < 2; i++) {
            pieces.add(cut(bitmap, pieceWidth * 2, pieceHeight * i, pieceWidth, pieceHeight));
        }
        for (int j = 0; j < 3; j++) {
            pieces.add(cut(bitmap, pieceWidth * j, pieceHeight * 2, pieceWidth, pieceHeight));
        }
        return pieces;
    }

    private static ImagePiece cut(Bitmap bitmap, int x, int y, int width, int height) {
        return new ImagePiece(Bitmap.createBitmap(bitmap, x, y, width, height));
    }
}
