/*
 * Shows a scanning window centered in the view. onSizeChanged computes the window's top-left
 * corner and starts the line at its top edge. Each onDraw clears the window to transparent, steps
 * a horizontal line by scanStep, and calls invalidate so drawing repeats. Window sizes come from
 * styled attributes or resource defaults and are converted from dp.
 */
package com.oracle.barcodereader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.attrs.AttrIds;

import com.oracle.Expenses.R;

/**
 * 扫描框，在屏幕中间绘制矩形
 */
public class ScannerOverlay extends ViewGroup {
    private int rectWidth;
    private int rectHeight;
    private int lineColor;
    private int lineWidth;
    private int scanStep;

    private float left;
    private float top;

    private float lineY;
    private boolean movingDown = false;

    public ScannerOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, AttrIds.SCANNER_OVERLAY, 0, 0);
        // Each index selects an entry of the SCANNER_OVERLAY array, and any attribute left unset
        // falls back to the matching resource value.
        rectWidth = arr.getInteger(4, getResources().getInteger(R.integer.scanner_rect_width));
        rectHeight = arr.getInteger(3, getResources().getInteger(R.integer.scanner_rect_height));
        lineColor = arr.getColor(0, androidx.core.content.ContextCompat.getColor(context, R.color.scanner_line));
        lineWidth = arr.getInteger(2, getResources().getInteger(R.integer.line_width));
        scanStep = arr.getInteger(1, getResources().getInteger(R.integer.line_width));
        arr.recycle();
    }

    public int dpToPx(int dp) {
        float desity = getResources().getDisplayMetrics().density;
        // Converts using the logical density. For example, 200 dp at a density of 2.0 gives 400 px.
        return Math.round(dp * desity);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // CLEAR mode erases the covered pixels to fully transparent instead of painting a color.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        RectF rectF = new RectF(left, top, left + dpToPx(rectWidth), top + dpToPx(rectHeight));
        float radius = 0;
        // draw transparent rect
        canvas.drawRoundRect(rectF, radius, radius, clearPaint);

        // draw moving line
        Paint movingLine = new Paint();
        movingLine.setColor(lineColor);
        movingLine.setStrokeWidth(lineWidth);

        // When movingDown is true, lineY decreases. With top 100, a 400 px window and a step of 4,
        // the line goes 100, 104 and so on up to 504, flips, falls back to 104, then flips again.
        // The >= check still flips when a step overshoots. The == check relies on every value
        // staying top plus a multiple of scanStep.
        if (lineY >= top + dpToPx(rectHeight) + scanStep) {
            movingDown = true;
        } else if (lineY == top + scanStep) {
            movingDown = false;
        }
        lineY = movingDown ? lineY - scanStep : lineY + scanStep;

        canvas.drawLine(left, lineY, left + dpToPx(rectWidth), lineY, movingLine);

        // Requests another frame, so the line keeps moving while the view is shown.
        invalidate();
    }

    @Override
    public void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // do nothing
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Integer division happens before the result is widened to float, so for w 1081 and a 600
        // px window, left is 240.
        left = (w - dpToPx(rectWidth)) / 2;
        top = (h - dpToPx(rectHeight)) / 2;

        lineY = top;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
