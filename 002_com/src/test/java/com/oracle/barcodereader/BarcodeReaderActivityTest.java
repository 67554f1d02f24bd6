/*
 * Drives the barcode flow end to end under Robolectric: touching the login screen's host field
 * starts the reader activity for a result, and the reader starts the camera. The test hands back a
 * photo as the camera's reply, then passes the reader's own result back to the login screen. The
 * host field's text is read at the end, so it holds the decoded text or stays empty. Each photo is
 * a real bitmap, either a generated QR code or a plain white square.
 */
package com.oracle.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.oracle.Expenses.R;
import com.oracle.expenses.LoginViewController;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.UserSteps;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the pixels set here are the ones the
 * reader decodes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeReaderActivityTest {

    @Test
    public void aQrCodePhotographedFromTheLoginScreenFillsTheHost() throws Exception {
        assertEquals("https://expenses.example.com:8443", scan(qr("https://expenses.example.com:8443")));
        // a photo without a code: the host stays empty and the login screen says so
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent; painting it white gives a plain photo
        // with no code in it.
        blank.eraseColor(Color.WHITE);
        assertEquals("", scan(blank));
        assertEquals("Failed to read Barcode/QrCode", ShadowToast.getTextOfLatestToast());
    }

    /** The scan icon of the login screen's host field, the photo taken; returns the host field's text. */
    private static String scan(Bitmap photo) {
        // A fresh login screen is built on each call, so the host field starts empty every time.
        LoginViewController login = Robolectric.buildActivity(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070)).setup().get();
        EditText host = login.findViewById(R.id.activity_login_view_controller_host_url_edit_text);
        UserSteps.touch(host);
        // The login screen starts the reader for a result, and that intent does two jobs: it
        // builds the reader, and it routes the reader's reply back to the request.
        ShadowActivity.IntentForResult start = shadowOf(login).getNextStartedActivityForResult();
        ShadowActivity reader = shadowOf(Robolectric.buildActivity(BarcodeReaderActivity.class, start.intent).setup().get());
        Intent camera = reader.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo goes in the "data" extra, where the image-capture action puts its small
        // bitmap, and it is delivered with RESULT_OK as a successful capture.
        reader.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The reader's result code and intent, whatever it set after decoding, are delivered to
        // the login screen as the reply to the request it started.
        shadowOf(login).receiveResult(start.intent, reader.getResultCode(), reader.getResultIntent());
        // Idling here makes sure anything posted while the reply was handled, such as a toast, has
        // run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        return host.getText().toString();
    }

    private static Bitmap qr(String text) throws Exception {
        // ZXing encodes the text into a 240 by 240 matrix in which true means a dark cell; each
        // cell is copied to one pixel, black or white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
