package com.oracle.maps.tracker.mapimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Base64;
import android.webkit.WebView;

/**
 * Merges a decoded overlay image onto a map background and returns one combined bitmap sized and
 * configured like the background.
 */
public class Base64MapParser {
    public static Bitmap mapDataToBitmap(WebView mapWebView, String originalMapImage, String mapParsedImage) {
        // This method gets the data of the Map and parses it and stores it as a bitmap object.
        String prefix = "data:image/png;base64,";
        // Parse the map image
        Bitmap mapImage = base64ToBitmap(prefix, mapParsedImage);

        // Get the map background
        Bitmap mapBackground = getMapBackground(mapWebView, originalMapImage, mapImage.getWidth(), mapImage.getHeight(), prefix);
        // This Bitmap will store all Map data into one.
        Bitmap finalImage = Bitmap.createBitmap(mapBackground.getWidth(), mapBackground.getHeight(), mapBackground.getConfig());

        // This canvas will draw all the images into one.
        Canvas canvas = new Canvas(finalImage);
        // The background must be drawn first, because later draws paint over earlier ones. This
        // keeps the overlay on top.
        canvas.drawBitmap(mapBackground, new Matrix(), null);
        canvas.drawBitmap(mapImage, 0f, 0f, null);
        return finalImage;
    }

    /**
     * An empty originalMapImage means the WebView itself is captured. Only that capture is scaled
     * to the overlay's width and height. A decoded background keeps its own size.
     */
    private static Bitmap getMapBackground(WebView mapWebView, String originalMapImage, int width, int height, String prefix)  {
        // If originalMapImage is a "" then the Map is taken from the view.
        if (originalMapImage.equals("")) {
            // Get the view layer and set it as a bitmap.
            Bitmap mapBitmap = Bitmap.createBitmap(mapWebView.getWidth(), mapWebView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mapCanvas = new Canvas(mapBitmap);
            mapWebView.draw(mapCanvas);
            // Scale the map to the size of the parsed map image.
            return Bitmap.createScaledBitmap(mapBitmap, width, height, false);
        } else {
            // Else set the Map Canvas data as a bitmap
            return base64ToBitmap(prefix, originalMapImage);
        }
    }

    /**
     * Decodes whatever follows the first occurrence of prefix. BitmapFactory returns null when the
     * bytes do not form an image.
     */
    private static Bitmap base64ToBitmap(String prefix, String data) {
        // Decodes a base64 String into a Bitmap object.
        int pos = data.indexOf(prefix) + prefix.length();
        byte[] decodedString = Base64.decode(data.substring(pos), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
}
