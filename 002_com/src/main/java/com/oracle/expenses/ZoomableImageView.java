package com.oracle.expenses;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Custom ImageView that supports pinch-to-zoom and drag gestures (panning).
 * <p>
 * This view wraps an image and allows the user to zoom in and out using
 * scale gestures and to pan the image when the image is larger than the
 * visible area. It maintains transformation state through a Matrix and
 * automatically constrains translation to prevent the image from being
 * dragged outside the visible region.
 * </p>
 */
public class ZoomableImageView extends AppCompatImageView {

    // Current Matrix transformation for zoom and pan
    Matrix matrix;

    // Array used to read matrix values (scale, translation)
    float[] matrixValues;

    // Last touch coordinates during drag
    PointF lastTouch = new PointF();

    // Starting touch coordinates for click detection
    PointF startTouch = new PointF();

    // Gesture detector for pinch zoom
    ScaleGestureDetector scaleDetector;

    // Context the view was created with
    Context context;

    // Minimum zoom scale allowed
    float minZoom = 1.0f;

    // Maximum zoom scale allowed
    float maxZoom = 4.0f;

    // Current zoom scale applied to the image
    float currentZoom = 1.0f;

    // Width of the image content after scaling to fit the view
    float contentWidth = 0.0f;

    // Height of the image content after scaling to fit the view
    float contentHeight = 0.0f;

    // Current touch interaction mode: 0 = none, 1 = drag, 2 = scale
    int touchMode = 0;

    // Current width of the view
    int viewWidth = 0;

    // Current height of the view
    int viewHeight = 0;

    // Previous width of the view
    int previousWidth = 0;

    // Previous height of the view (used to detect dimension changes)
    int previousHeight = 0;

    /**
     * Constructor invoked by the Android inflater when the view is created
     * from XML.
     *
     * @param context context the view is created with
     * @param attributeSet attribute set from XML layout
     */
    public ZoomableImageView(final Context context, final AttributeSet attributeSet) {
        // Only the XML inflation constructor exists, so the view is created from layouts.
        super(context, attributeSet);
        this.init(context);
    }

    /**
     * Initializes the ImageView, gesture detectors, and touch listener.
     *
     * @param context context the view is created with
     */
    private void init(final Context context) {
        // Ensure view is clickable to handle touches
        super.setClickable(true);

        this.context = context;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.matrixValues = new float[9];

        // Initialize identity matrix
        this.matrix = new Matrix();
        this.setImageMatrix(this.matrix);

        // Use matrix transformations for scaling and translation
        this.setScaleType(ImageView.ScaleType.MATRIX);

        // Set touch listener to handle drag and zoom gestures
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Forward touch event to scale detector
                scaleDetector.onTouchEvent(motionEvent);

                // Current touch point
                PointF current = new PointF(motionEvent.getX(), motionEvent.getY());

                // The scale detector sees each event first, so onScaleBegin can switch touchMode
                // to 2 and stop the drag branch within the same gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Disable parent interception so gestures stay inside this view
                    view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Start drag mode
                    touchMode = 1;
                    lastTouch.set(current);
                    startTouch.set(lastTouch);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
                        && motionEvent.getPointerCount() == 2) {

                    // Disable parent interception during two-finger drag
                    view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Panning runs only for two-pointer moves while still in drag mode. A
                    // one-finger move falls to the else branch, which lets the parent intercept
                    // touches again.
                    if (touchMode == 1) {
                        // Calculate drag delta
                        float deltaX = current.x - lastTouch.x;
                        float deltaY = current.y - lastTouch.y;

                        // Determine allowed movement along each axis
                        float fixTransX = computeAxisDelta(deltaX, viewWidth,
                                contentWidth * currentZoom);
                        float fixTransY = computeAxisDelta(deltaY, viewHeight,
                                contentHeight * currentZoom);

                        // Apply translation to matrix
                        matrix.postTranslate(fixTransX, fixTransY);

                        // Ensure image remains within bounds
                        fixTranslation();

                        // Update last touch position
                        lastTouch.set(current.x, current.y);
                    }
                } else {
                    // A release within 3 pixels of the press on both axes counts as a tap. The int
                    // cast truncates, so a move of 2.9 px is still a click but 3.0 is not.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // End drag mode
                        touchMode = 0;

                        // Calculate movement from start touch
                        int xDiff = (int) Math.abs(current.x - startTouch.x);
                        int yDiff = (int) Math.abs(current.y - startTouch.y);

                        // If movement is small, treat as click
                        if (xDiff < 3 && yDiff < 3) {
                            performClick();
                        }
                    } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                        // Reset touch mode when secondary pointer lifts
                        touchMode = 0;
                    }

                    // Allow parent to intercept touches again
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Apply matrix transformations
                setImageMatrix(matrix);

                // Request redraw
                invalidate();

                // Indicate touch event was handled
                return true;
            }
        });
    }

    /**
     * Constrains translation so the image cannot be dragged beyond
     * the visible bounds when zoomed.
     */
    protected void fixTranslation() {
        // Retrieve translation values from the matrix
        this.matrix.getValues(this.matrixValues);
        // MTRANS values are the offset of the image's top-left corner in view coordinates.
        float transX = this.matrixValues[Matrix.MTRANS_X];
        float transY = this.matrixValues[Matrix.MTRANS_Y];

        float fixTransX = computeClampDelta(transX, this.viewWidth,
                this.contentWidth * this.currentZoom);
        float fixTransY = computeClampDelta(transY, this.viewHeight,
                this.contentHeight * this.currentZoom);

        // Apply correction if needed
        if (fixTransX != 0 || fixTransY != 0) {
            this.matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Calculates translation limits along a single axis.
     *
     * @param trans current translation
     * @param viewSize visible size
     * @param contentSize scaled content size
     * @return translation correction value
     */
    float computeClampDelta(final float trans, final float viewSize, final float contentSize) {
        // Allowed translation per axis. Example: view 1000, content 1500 gives a range of -500 to
        // 0, so trans 100 returns -100 and trans -600 returns 100. Content 800 gives 0 to 200, so
        // trans -20 returns 20.
        float minTrans;
        float maxTrans;

        if (contentSize <= viewSize) {
            // Image smaller than view → keep it inside the view
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            // Image larger than view → allow movement within bounds
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) {
            return -trans + minTrans;
        }

        if (trans > maxTrans) {
            return -trans + maxTrans;
        }

        return 0;
    }

    /**
     * Determines allowed translation movement for one axis.
     *
     * @param trans proposed movement
     * @param viewSize visible size
     * @param contentSize scaled content size
     * @return valid translation delta
     */
    float computeAxisDelta(final float trans, final float viewSize, final float contentSize) {
        // Example: contentWidth 1080 at zoom 1 in a 1080-wide view returns 0, so no horizontal
        // movement.
        if (contentSize <= viewSize) {
            return 0;
        }
        return trans;
    }

    /**
     * Handles view measurement and initializes matrix scaling
     * when dimensions change.
     *
     * @param widthMeasureSpec width constraint
     * @param heightMeasureSpec height constraint
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Detect if layout dimensions changed
        if ((this.previousWidth != this.viewWidth || this.previousHeight != this.viewHeight)
                && this.viewWidth != 0 && this.viewHeight != 0) {

            this.previousHeight = this.viewHeight;
            this.previousWidth = this.viewWidth;

            // If zoom reset to default, fit image to view
            if (this.currentZoom == 1) {
                Drawable drawable = getDrawable();

                // Without a sized drawable the method returns before fixTranslation, and
                // contentWidth and contentHeight stay 0. computeAxisDelta then blocks every drag.
                if (drawable == null
                        || drawable.getIntrinsicWidth() == 0
                        || drawable.getIntrinsicHeight() == 0) {
                    return;
                }

                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();

                // Calculate scale necessary to fit the image within view
                float scale = Math.min(this.viewWidth / (float) intrinsicWidth,
                        this.viewHeight / (float) intrinsicHeight);

                this.matrix.setScale(scale, scale);

                float scaledHeight = intrinsicHeight * scale;
                float scaledWidth = intrinsicWidth * scale;
                float fixDy = (this.viewHeight - scaledHeight) / 2;
                float fixDx = (this.viewWidth - scaledWidth) / 2;

                // Center image in the view
                this.matrix.postTranslate(fixDx, fixDy);

                // View size minus both margins equals the scaled image size, 1080x540 in the
                // example above. Panning and clamping measure against these values times
                // currentZoom.
                this.contentWidth = viewWidth - (2 * fixDx);
                this.contentHeight = viewHeight - (2 * fixDy);

                this.setImageMatrix(this.matrix);
            }

            fixTranslation();
        }
    }

    /**
     * Sets maximum allowed zoom level.
     *
     * @param maxZoom maximum zoom factor
     */
    public void setMaxZoom(float maxZoom) {
        // Takes effect on the next scale step. A current zoom above the new maximum is not reduced
        // here.
        this.maxZoom = maxZoom;
    }

    /**
     * Scale gesture listener responsible for handling pinch-to-zoom gestures.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true keeps the detector delivering onScale. touchMode 2 blocks panning
            // until the next ACTION_DOWN.
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The zoom is clamped to minZoom..maxZoom and the factor is recomputed so the matrix
            // gets only the remaining step. Example: zoom 3.5 times 1.5 gives 5.25, clamped to 4
            // with factor 4/3.5 ≈ 1.143. The pivot is the view centre when either axis fits, and
            // the gesture focus otherwise.
            float scaleFactor = detector.getScaleFactor();
            float originalScale = ZoomableImageView.this.currentZoom;

            // Update zoom level
            ZoomableImageView.this.currentZoom *= scaleFactor;

            // Clamp scale between min and max zoom
            if (ZoomableImageView.this.currentZoom > ZoomableImageView.this.maxZoom) {
                ZoomableImageView.this.currentZoom = ZoomableImageView.this.maxZoom;
                scaleFactor = ZoomableImageView.this.maxZoom / originalScale;
            } else if (ZoomableImageView.this.currentZoom < ZoomableImageView.this.minZoom) {
                ZoomableImageView.this.currentZoom = ZoomableImageView.this.minZoom;
                scaleFactor = ZoomableImageView.this.minZoom / originalScale;
            }

            // If zoomed content fits within view
            if (ZoomableImageView.this.contentWidth * ZoomableImageView.this.currentZoom
                    <= ZoomableImageView.this.viewWidth
                    || ZoomableImageView.this.contentHeight * ZoomableImageView.this.currentZoom
                    <= ZoomableImageView.this.viewHeight) {

                // Scale from center of view
                ZoomableImageView.this.matrix.postScale(scaleFactor, scaleFactor,
                        ZoomableImageView.this.viewWidth / 2,
                        ZoomableImageView.this.viewHeight / 2);

            } else {
                // Scale around gesture focus point
                ZoomableImageView.this.matrix.postScale(scaleFactor, scaleFactor,
                        detector.getFocusX(), detector.getFocusY());
            }

            // Ensure image remains within bounds
            fixTranslation();
            return true;
        }
    }
}
