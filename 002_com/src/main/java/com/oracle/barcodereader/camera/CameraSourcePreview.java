/*
 * Shows a camera preview in a SurfaceView child and links a camera source to that surface and to
 * an optional overlay. The link runs only when two flags are both true: started, set when
 * setCameraSource receives a non-null source, and surfaceReady, set while the surface exists.
 * surfaceCreated, setCameraSource and onLayout all call startCameraSource, so whichever of these
 * comes last does the work. It then clears started, which makes later calls no-ops until a new
 * source is set. onLayout scales the child to cover the whole view and centres it.
 */
package com.oracle.barcodereader.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import images.CameraSize;
import vision.CameraSource;

public class CameraSourcePreview extends ViewGroup {

    private final Context context;
    private final SurfaceView surfaceView;
    /**
     * True from setCameraSource with a non-null source until startCameraSource has handed the
     * surface to that source.
     */
    private boolean started;

    private CameraSource cameraSource;
    private GraphicOverlay graphicOverlay;

    /**
     * True between surfaceCreated and surfaceDestroyed, so startCameraSource never hands over a
     * surface that is not there.
     */
    private boolean surfaceReady;

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            // Set before the call so a source already waiting in setCameraSource is linked as soon
            // as the surface appears.
            surfaceReady = true;
            try {
                startCameraSource();
            } catch (SecurityException e) {
                Log.e(TAG, "Do not have permission to start the camera", e);
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            surfaceReady = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    private static final String TAG = "CameraSourcePreview";

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.started = false;
        this.surfaceReady = false;

        this.surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    private void startCameraSource() throws IOException, SecurityException {
        // If either flag is false this does nothing. The later of source and surface then triggers
        // the link through its own call.
        if (started && surfaceReady) {
            cameraSource.setPreviewDisplay(surfaceView.getHolder());

            if (graphicOverlay != null) {
                CameraSize size = cameraSource.getPreviewSize();

                // Orders the preview size so the overlay gets the short side as width in portrait.
                // For example, 640x480 gives (480, 640) in portrait and (640, 480) otherwise.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());

                if (isPortraitMode()) {
                    graphicOverlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
                } else {
                    graphicOverlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
                }

                graphicOverlay.clearGraphics();
            }

            // Clearing the flag makes repeated onLayout passes and surface re-creations skip this
            // block until setCameraSource runs again.
            started = false;
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private boolean isPortraitMode() {
        int orientation = context.getResources().getConfiguration().orientation;

        // Any orientation other than landscape or portrait, such as undefined, falls through to
        // false and is handled as landscape.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        Log.d(TAG, "isPortraitMode returning false by default");
        return false;
    }

    public void setCameraSource(CameraSource cameraSource) throws IOException, SecurityException {
        // A null source stops the current one before the reference is dropped. It is not released
        // here; release() does that.
        if (cameraSource == null) {
            stop();
        }

        this.cameraSource = cameraSource;

        if (cameraSource != null) {
            started = true;
            startCameraSource();
        }
    }

    public void setFlash(boolean on) {
    }

    public void start(CameraSource cameraSource, GraphicOverlay graphicOverlay) throws IOException, SecurityException {
        // The overlay is stored first because startCameraSource, reached through setCameraSource,
        // reads it.
        this.graphicOverlay = graphicOverlay;

        setCameraSource(cameraSource);
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        CameraSize size;

        int width;
        int height;

        // Falls back to 320x240 when there is no source yet or it reports no preview size.
        if (cameraSource != null && (size = cameraSource.getPreviewSize()) != null) {
            width = size.getWidth();
            height = size.getHeight();
        } else {
            width = 320;
            height = 240;
        }

        // Swaps the two sides outside portrait. For example, 640x480 becomes width 480 and height
        // 640.
        if (!isPortraitMode()) {
            int temp = width;

            width = height;
            height = temp;
        }

        int frameWidth = right - left;
        int frameHeight = bottom - top;

        int newFrameWidth = frameWidth;
        int newFrameHeight = frameHeight;

        // The two ratios are the scale that fits the frame width to height and the scale that fits
        // the frame height to width. The larger one is applied so the child covers the frame.
        // Example: frame 1080x1920 with width 480 and height 640 gives 1.6875 and 4.0, so
        // newFrameWidth = 640*4 = 2560 and the height stays 1920.
        float previewAspectRatio = (float) frameWidth / height;
        float frameAspectRatio = (float) frameHeight / width;

        // Scale the preview to fill the view; the overflow is cropped evenly on both sides
        if (previewAspectRatio > frameAspectRatio) {
            newFrameHeight = (int) (width * previewAspectRatio);
        } else {
            newFrameWidth = (int) (height * frameAspectRatio);
        }

        // Half the overflow on each side. In the example, (2560-1080)/2 = 740, so the child spans
        // -740 to 1820 and its centre lines up with the view.
        int newFrameOffsetX = (newFrameWidth - frameWidth)/2;
        int newFrameOffsetY = (newFrameHeight - frameHeight)/2;

        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(newFrameOffsetX * -1, newFrameOffsetY * -1, newFrameWidth - newFrameOffsetX, newFrameHeight - newFrameOffsetY);
        }

        try {
            // Layout often runs after the surface and source exist, so it retries the link here.
            // Exceptions are caught because onLayout cannot throw checked ones.
            startCameraSource();
        } catch (Exception e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }
}
