/*
 * Draws white cut lines over the displayed image, either as an even grid of columns and rows or as
 * a fixed QQ layout built from thirds. Line positions come from the view size recorded in
 * onSizeChanged. Each setter stores its mode and calls invalidate, so onDraw repaints with the new
 * lines.
 */
package com.ixrania.croputils.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OverPicImageView extends ImageView {
    private int xPiece;
    private int yPiece;
    /**
     * Both are zero until the first layout, so any lines drawn earlier would collapse onto the top
     * and left edges.
     */
    private int mWidth, mHeight;
    private Paint mPaint;
    private boolean isQQCrop = false;


    public OverPicImageView(Context context) {
        this(context, null);
    }

    public OverPicImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        // A 5 pixel white stroke keeps the lines visible over most images.
        mPaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // QQ mode takes precedence over the grid, and a zero count in either direction draws no
        // grid at all.
        if (xPiece != 0 && yPiece != 0 && !isQQCrop) {
            drawDivLine(xPiece, yPiece, canvas);
        }
        if (isQQCrop) {
            drawQQDivLine(canvas);
        }
    }

    private void drawQQDivLine(Canvas canvas) {
        // For a 300 by 300 view the step is 100. Full lines at x 200 and y 200 leave a 200 by 200
        // block at top left; the right column is cut at y 100 and 200 and the bottom row at x 100
        // and 200, giving six regions.
        int xLinePice = mWidth / 3;
        int yLinePice = mHeight / 3;
        canvas.drawLine(xLinePice * 2, 0, xLinePice * 2, mHeight, mPaint);
        canvas.drawLine(0, yLinePice * 2, mWidth, yLinePice * 2, mPaint);
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(xLinePice * 2, yLinePice * i, mWidth, yLinePice * i, mPaint);
        }
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(xLinePice * i, yLinePice * 2, xLinePice * i, mHeight, mPaint);
        }
    }

    /**
     * 利用Android画布绘制出图片的裁剪边界
     */
    private void drawDivLine(int xPiece, int yPiece, Canvas canvas) {
        // Integer division leaves the remainder to the last cell; a width of 1000 with 3 columns
        // gives lines at 333 and 666, so the last column is 334 wide. A negative count skips the
        // loop and draws nothing.
        int xLinePice = mWidth / xPiece;
        int yLinePice = mHeight / yPiece;
        for (int i = 1; i < xPiece; i++) {
            canvas.drawLine(xLinePice * i, 0, xLinePice * i, mHeight, mPaint);
        }
        for (int i = 1; i < yPiece; i++) {
            canvas.drawLine(0, yLinePice * i, mWidth, yLinePice * i, mPaint);
        }
    }

    /**
     * x is columns and y is rows; this ends QQ mode.
     */
    public void setImagePice(int xPiece, int yPiece) {
        this.xPiece = xPiece;
        this.yPiece = yPiece;
        isQQCrop = false;
        invalidate();
    }

    public void setIsQQCrop(boolean isQQCrop) {
        // Passing false returns to the grid last given to setImagePice, if any.
        this.isQQCrop = isQQCrop;
        invalidate();
    }
}
