/*
 * Draws one detected barcode on a camera overlay. setBarcode stores the latest result and
 * invalidates the overlay. draw maps that result's b() rectangle through translateX and translateY
 * into view coordinates, strokes it, and writes its g string at the box's lower-left corner. Each
 * instance takes its color when it is constructed, cycling through a shared palette.
 */
package com.oracle.barcodereader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.oracle.barcodereader.camera.GraphicOverlay;

/**
 * 用来去绘制所检测到的二维码，主要是在图像检测后，根据检测到的二维码的位置画框线
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private static final int[] colors = {
            Color.BLUE,
            Color.CYAN,
            Color.GREEN,
    };

    private final static int txtSize = 36;

    /**
     * Shared by all instances. The constructor advances it before reading it, so the first graphic
     * gets CYAN, the second GREEN and the third BLUE, starting from (0 + 1) % 3 = 1.
     */
    private static int colorIndex = 0;

    private int index;
    private volatile h2.a_2 barcode;
    private final Paint boxPaint;
    private final Paint textPaint;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        // 每创建一个graphic就切换到下一个颜色
        colorIndex = (colorIndex + 1) % colors.length;

        // 为不同该graphic设置不同的颜色
        int color = colors[colorIndex];
        boxPaint = new Paint();
        boxPaint.setColor(color);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4.0f);

        textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setTextSize(txtSize);
    }

    @Override
    public void draw(Canvas canvas) {
        // Read into a local once, so a concurrent setBarcode cannot swap the object between the
        // null check and its use.
        h2.a_2 barcode = this.barcode;
        if (barcode == null) {
            return;
        }

        // 通过translateX将barcode的最小x值在修正后的坐标系转换为相应的位置。
        // 通过translateY将barcode的最小y值在修正后的坐标系转换为相应的位置。
        RectF rect = new RectF(barcode.b());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, boxPaint);
        String value = barcode.g;

        canvas.drawText(value, rect.left, rect.bottom, textPaint);
    }

    public h2.a_2 getBarcode() {
        return barcode;
    }

    /**
     * 给graphic指定ID
     */
    public void setIndex(int index) {
        this.index = index;
    }

    void setBarcode(h2.a_2 barcode) {
        this.barcode = barcode;
        invalidate();
    }
}
