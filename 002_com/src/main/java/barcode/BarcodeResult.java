package barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The text read from a scanned QR code or barcode, handed back to the screen that asked for it.
 */
public class BarcodeResult implements Parcelable {
    public final String rawValue;

    public BarcodeResult(String rawValue) {
        this.rawValue = rawValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawValue);
    }

    public static final Creator<BarcodeResult> CREATOR = new Creator<BarcodeResult>() {
        @Override
        public BarcodeResult createFromParcel(Parcel in) {
            return new BarcodeResult(in.readString());
        }

        @Override
        public BarcodeResult[] newArray(int size) {
            return new BarcodeResult[size];
        }
    };
}
