package app.attrs;

import java.util.ArrayList;

/**
 * The field models that make up one field-factory fragment. The fragment engine puts it into the
 * fragment's arguments as a parcelable list, so every element must be parcelable.
 */
public class FieldDataList extends ArrayList<BaseFieldModel> {

    public FieldDataList() {
        super();
    }

    public FieldDataList(int initialCapacity) {
        super(initialCapacity);
    }
}
