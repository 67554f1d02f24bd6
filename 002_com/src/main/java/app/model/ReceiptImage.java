/*
 * Holds a single receipt bitmap, which is null until setImage is called.
 */
package app.model;

import android.graphics.Bitmap;

public class ReceiptImage {
    private Bitmap image;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
