/*
 * Android Parcelable field model for a message, holding its text, left and right image values,
 * foreground and background colours and three size ratios. getField and setField reach these by
 * field-name strings and pass any other name to the base class properties. Parcelling writes the
 * base fields first and then these eight in a fixed order, and the Parcel constructor reads them
 * back in the same order, so the two lists must change together.
 */
package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field model holding a message's text, left and right images, colours and size ratios.
 */
public class MessageField extends BaseFieldModel {
    /**
     * Lets Android rebuild instances from a parcel through the Parcel constructor.
     */
    public final static Parcelable.Creator<MessageField> CREATOR = new Parcelable.Creator<MessageField>() {

        @Override
        public MessageField[] newArray(final int size) {
            return new MessageField[size];
        }

        @Override
        public MessageField createFromParcel(final Parcel source) {
            return new MessageField(source);
        }
    };

    private String messageText = null;
    private int messageLeftImage = 0;
    private int messageRightImage = 0;
    /**
     * Colours and ratios start at -1 and images at 0 until they are set or read from a parcel.
     */
    private int foregroundColor = -1;
    private int backgroundColor = -1;
    private double messageTextSizeRatio = -1;
    private double messageTypeLeftImageSizeRatio = -1;
    private double messageTypeRightImageSizeRatio = -1;

    /**
     * super(in) must run first because the base fields come before this class's fields in the
     * parcel.
     */
    public MessageField(final Parcel in) {
        super(in);
        readFields(in);
    }

    public MessageField() {
    }

    /**
     * Numbers come back boxed as Integer or Double.
     */
    @Override
    public Object getField(final String fieldName) {
        if ("FieldMessageText".equals(fieldName)) {
            return messageText;
        } else if ("FieldMessageLeftImage".equals(fieldName)) {
            return messageLeftImage;
        } else if ("FieldMessageRightImage".equals(fieldName)) {
            return messageRightImage;
        } else if ("FieldForegroundColor".equals(fieldName)) {
            return foregroundColor;
        } else if ("FieldBackgroundColor".equals(fieldName)) {
            return backgroundColor;
        } else if ("FieldMessageTextSizeRatio".equals(fieldName)) {
            return messageTextSizeRatio;
        } else if ("FieldMessageTypeLeftImageSizeRatio".equals(fieldName)) {
            return messageTypeLeftImageSizeRatio;
        } else if ("FieldMessageTypeRightImageSizeRatio".equals(fieldName)) {
            return messageTypeRightImageSizeRatio;
        } else {
            return getBaseProperty(fieldName);
        }
    }

    /**
     * Numeric fields parse fieldValue.toString(), so both 3 and "3" work, but a null value throws
     * NullPointerException and "1.5" fails for the int fields. messageText needs a String or null.
     */
    @Override
    public void setField(final String fieldName, final Object fieldValue) {
        if ("FieldMessageText".equals(fieldName)) {
            messageText = (String) fieldValue;
        } else if ("FieldMessageLeftImage".equals(fieldName)) {
            messageLeftImage = Integer.valueOf(fieldValue.toString());
        } else if ("FieldMessageRightImage".equals(fieldName)) {
            messageRightImage = Integer.valueOf(fieldValue.toString());
        } else if ("FieldForegroundColor".equals(fieldName)) {
            foregroundColor = Integer.valueOf(fieldValue.toString());
        } else if ("FieldBackgroundColor".equals(fieldName)) {
            backgroundColor = Integer.valueOf(fieldValue.toString());
        } else if ("FieldMessageTextSizeRatio".equals(fieldName)) {
            messageTextSizeRatio = Double.valueOf(fieldValue.toString());
        } else if ("FieldMessageTypeLeftImageSizeRatio".equals(fieldName)) {
            messageTypeLeftImageSizeRatio = Double.valueOf(fieldValue.toString());
        } else if ("FieldMessageTypeRightImageSizeRatio".equals(fieldName)) {
            messageTypeRightImageSizeRatio = Double.valueOf(fieldValue.toString());
        } else {
            setBaseProperty(fieldName, fieldValue);
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes, after the base fields.
     */
    public void readFields(final Parcel in) {
        messageText = in.readString();
        messageLeftImage = in.readInt();
        messageRightImage = in.readInt();
        foregroundColor = in.readInt();
        backgroundColor = in.readInt();
        messageTextSizeRatio = in.readDouble();
        messageTypeLeftImageSizeRatio = in.readDouble();
        messageTypeRightImageSizeRatio = in.readDouble();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeString(messageText);
        out.writeInt(messageLeftImage);
        out.writeInt(messageRightImage);
        out.writeInt(foregroundColor);
        out.writeInt(backgroundColor);
        out.writeDouble(messageTextSizeRatio);
        out.writeDouble(messageTypeLeftImageSizeRatio);
        out.writeDouble(messageTypeRightImageSizeRatio);
    }
}
