package com.oracle.maps.tracker.mapimage;

import android.graphics.Bitmap;
import android.util.Log;

import app.model.ReceiptImage;

import java.io.File;
import java.io.FileOutputStream;

public class MapFileUtils {
    public static void saveMapAsJPEG(ReceiptImage map, String fileName) {
        // This method is responsible of receiving a ReceiptImage, and a String
        // filename, and then it's responsibility is to store it's data (as JPEG),
        // in the specified file name
        Bitmap mapResult = map.getImage();

        try {
            File mapFile = new File(fileName);
            // Opening the stream creates or overwrites the file at fileName.
            FileOutputStream fileOutputStream = new FileOutputStream(mapFile);
            try {
                // Quality 100 is the highest JPEG setting and gives the largest files.
                mapResult.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } catch (Throwable throwable) {
            // Every failure is only logged, so callers are never told the save failed.
            Log.i("MapImageParser", throwable.getMessage());
        }
    }
}
