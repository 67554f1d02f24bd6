package com.oracle.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import barcode.BarcodeResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeReaderActivityTest {

    @Test
    public void photoOfQrCodeGivesItsText() throws Exception {
        assertEquals("https://expenses.example.com:8443", scan(qr("https://expenses.example.com:8443")).rawValue);
        // a photo without a code
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(scan(blank));
    }

    private static BarcodeResult scan(Bitmap photo) {
        Intent intent = BarcodeReaderActivity.createIntent(RuntimeEnvironment.getApplication(), true, false);
        ShadowActivity reader = shadowOf(Robolectric.buildActivity(BarcodeReaderActivity.class, intent).setup().get());
        Intent camera = reader.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        reader.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return reader.getResultCode() == Activity.RESULT_OK
                ? reader.getResultIntent().getParcelableExtra(BarcodeReaderActivity.EXTRA_BARCODE) : null;
    }

    private static Bitmap qr(String text) throws Exception {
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
