/*
 * Draws a set of Graphic objects over a camera preview and maps their coordinates from preview
 * space to view space. setCameraInfo records the preview size and camera facing. onDraw derives
 * width and height scale factors from the view size, then draws each graphic. Graphics read those
 * factors through scaleX, scaleY and translateX, and translateX mirrors x for the front camera. A
 * single lock guards the graphic set and the preview info, and every change posts a redraw.
 */
package com.oracle.barcodereader.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    /**
     * Guards graphics and the preview fields, so graphics can be added or removed off the UI
     * thread while onDraw iterates. postInvalidate then schedules the redraw.
     */
    private final Object lock = new Object();
    private final Set<T> graphics;

    private int previewWidth;
    private int previewHeight;

    /**
     * Stays at 1.0 until onDraw runs with a non-zero preview size from setCameraInfo.
     */
    private float widthScaleFactor = 1.0F;
    private float heightScaleFactor = 1.0F;

    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public static abstract class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public void invalidate() {
            overlay.postInvalidate();
        }

        public float scaleX(float horizontal) {
            return horizontal * overlay.widthScaleFactor;
        }

        public float scaleY(float vertical) {
            return vertical * overlay.heightScaleFactor;
        }

        public float translateX(float x) {
            float offsetX = scaleX(x);

            if (overlay.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Mirrors around the view width for the front camera. For example, a scaled x of
                // 200 in a 1080-wide view draws at 880.
                return overlay.getWidth() - offsetX;
            } else {
                return offsetX;
            }
        }

        public float translateY(float y) {
            return scaleY(y);
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.graphics = new HashSet<>();
    }

    public void addGraphic(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }

        postInvalidate();
    }

    public void clearGraphics() {
        synchronized (lock) {
            graphics.clear();
        }

        postInvalidate();
    }

    public void removeGraphic(T graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }

        postInvalidate();
    }

    public void setCameraInfo(int previewWidth, int previewHeight, int cameraFacing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.cameraFacing = cameraFacing;
        }

        postInvalidate();
    }

    public List<T> getGraphics() {
        synchronized (lock) {
            // Returns a snapshot, so callers can iterate without holding the lock while other
            // threads change the set.
            return new Vector<>(graphics);
        }
    }

    public float getHeightScaleFactor() {
        return  heightScaleFactor;
    }

    public float getWidthScaleFactor() {
        return widthScaleFactor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // A zero size, as before setCameraInfo, keeps the previous factors and avoids dividing
            // by zero. For example, a view 1080 wide over a preview 480 wide gives a width factor
            // of 2.25.
            if (previewWidth != 0 && previewHeight != 0) {
                widthScaleFactor = ((float) getWidth()) / previewWidth;

                heightScaleFactor = ((float) getHeight()) / previewHeight;
            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
