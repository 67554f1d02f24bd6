/*
 * Composes one bitmap by painting a PNG overlay, decoded from a data URI, at the top-left of a
 * background. The background is either a second decoded data URI or a drawing of the WebView. The
 * overlay is decoded first because a WebView drawing is scaled to the overlay's size.
 */
package app.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Base64;
import android.webkit.WebView;

public class WebViewBitmaps {
    // Decodes the Base64 payload that follows the given prefix.
    private static Bitmap decodeBase64Image(String preDec, String in_b64){
        int indx = in_b64.indexOf(preDec);
        // All text after the prefix is treated as Base64, and decodeByteArray returns null for
        // bytes it cannot decode.
        String encString = in_b64.substring(indx+preDec.length());
        byte[] byteData = Base64.decode(encString,Base64.DEFAULT);
        Bitmap imageTaken = BitmapFactory.decodeByteArray(byteData,0,byteData.length);
        return imageTaken;
    }

    // An empty image string means the WebView itself is drawn and scaled to the requested size.
    private static Bitmap captureWebView(WebView wv,String pngOut,int restw, int resth,String preDec){
        if(pngOut.equals("")){
            Bitmap  snapshot = Bitmap.createBitmap(wv.getWidth(), wv.getHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(snapshot);
            wv.draw(canvas);
            return  Bitmap.createScaledBitmap(snapshot,restw,resth,false);
        }else{
            return decodeBase64Image(preDec,pngOut);
        }
    }

    public static Bitmap overlayWebViewCapture(WebView webView,String pngOut, String imd64){
        Bitmap overlay = WebViewBitmaps.decodeBase64Image("data:image/png;base64,",imd64);
        Bitmap backGround = WebViewBitmaps.captureWebView(webView,pngOut,overlay.getWidth(),overlay.getHeight(),"data:image/png;base64,");
        // The result takes the background's size and config, so a decoded background larger or
        // smaller than the overlay keeps its own size.
        Bitmap picture = Bitmap.createBitmap(backGround.getWidth(),backGround.getHeight(),backGround.getConfig());
        Canvas canvas = new Canvas(picture);
        canvas.drawBitmap(backGround,new Matrix(),null);
        canvas.drawBitmap(overlay,0,0,null);
        return picture;
    }
}
