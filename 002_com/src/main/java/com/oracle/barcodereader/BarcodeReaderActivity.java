package com.oracle.barcodereader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import app.attrs.Logger;

import barcode.BarcodeResult;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * Reads a QR code or barcode from a photo: the camera app takes the picture (or, without one, an
 * image is picked), the code in it is decoded and its text is returned under EXTRA_BARCODE with
 * RESULT_OK. A picture without a readable code returns RESULT_CANCELED.
 */
public class BarcodeReaderActivity extends Activity {
    public static final String EXTRA_BARCODE = "Barcode";

    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;

    /**
     * Focus and flash are left to the camera app that takes the picture.
     */
    public static Intent createIntent(Context context, boolean autoFocus, boolean useFlash) {
        return new Intent(context, BarcodeReaderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String value = null;
        if (resultCode == RESULT_OK && data != null) {
            Bitmap picture = null;
            if (requestCode == REQUEST_CAPTURE) {
                picture = data.getParcelableExtra("data");
            } else if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    picture = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Logger.logException("BarcodeReaderActivity", "onActivityResult", e);
                }
            }
            if (picture != null) {
                value = decode(picture);
            }
        }
        if (value != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_BARCODE, new BarcodeResult(value)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The text of the first QR code or barcode found in the picture, or null when there is none.
     */
    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader()
                    .decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))))
                    .getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
