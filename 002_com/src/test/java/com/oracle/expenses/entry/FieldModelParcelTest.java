/*
 * Round-trips field models through an Android Parcel and checks that their ids and values come
 * back. The first test writes a list of two model kinds inside a Bundle and reads them back by
 * position. The second test writes a FieldDetailView directly and reads it back through its
 * CREATOR.
 */
package com.oracle.expenses.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import app.attrs.BaseFieldModel;
import app.attrs.FieldDataList;
import app.attrs.ScreenButtonData;
import app.attrs.TextFieldModel;

import com.oracle.Expenses.FieldDetailView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The field models travel in the fragments' argument bundles and must come back with their ids. */
@RunWith(RobolectricTestRunner.class)
public class FieldModelParcelTest {

    @Test
    public void fieldModelsKeepTheirIdsAndValuesThroughAParcel() {
        TextFieldModel row = new TextFieldModel();
        row.setField("FieldIdentifier", 1050);
        row.setField("FragmentIdentifier", 10030);
        row.setField("FieldFactoryIdentifier", 5200);
        row.setField("FieldValue", "25.50");
        ScreenButtonData buttons = new ScreenButtonData();
        buttons.setField("FieldFactoryIdentifier", 5500);
        buttons.setField("ScreenButtonTitles", new ArrayList<>(java.util.Arrays.asList("Scan", "Attach")));
        FieldDataList fields = new FieldDataList();
        // Both kinds sit in one parcelable list, so each must be written and read back as its own
        // class.
        fields.add(row);
        fields.add(buttons);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("FieldPropertyDataObject", fields);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; it must be reset to 0, or the read
        // would start past the data.
        parcel.setDataPosition(0);
        // The test's class loader is passed so the bundle can create the model classes when it
        // unparcels them.
        Bundle back = parcel.readBundle(getClass().getClassLoader());
        ArrayList<BaseFieldModel> read = back.getParcelableArrayList("FieldPropertyDataObject");

        // Order is kept: index 0 is the text row and index 1 is the button data.
        assertEquals(1050, read.get(0).getField("FieldIdentifier"));
        assertEquals(10030, read.get(0).getField("FragmentIdentifier"));
        assertEquals(5200, read.get(0).getField("FieldFactoryIdentifier"));
        assertEquals("25.50", read.get(0).getField("FieldValue"));
        assertEquals(5500, read.get(1).getField("FieldFactoryIdentifier"));
        // The titles must come back as a list equal, element by element, to Scan and Attach.
        assertEquals(java.util.Arrays.asList("Scan", "Attach"), read.get(1).getField("ScreenButtonTitles"));
        // Returns the parcel to the pool; nothing reads it after this.
        parcel.recycle();
    }

    @Test
    public void detailViewFieldKeepsItsIdsAndFlagsThroughAParcel() {
        FieldDetailView field = new FieldDetailView();
        // FieldRendered is set as the string "true", yet it must come back as the Boolean true.
        field.setAttribute("FieldRendered", "true");
        field.setAttribute("FieldIdentifier", 1050);
        field.setAttribute("FragmentIdentifier", 10030);
        field.setAttribute("FieldValue", "25.50");
        Parcel parcel = Parcel.obtain();
        field.writeToParcel(parcel, 0);
        // The position is reset to 0 before CREATOR reads, just as for the bundle above.
        parcel.setDataPosition(0);
        FieldDetailView read = FieldDetailView.CREATOR.createFromParcel(parcel);

        assertTrue((Boolean) read.getAttribute("FieldRendered"));
        assertEquals(1050, read.getAttribute("FieldIdentifier"));
        assertEquals(10030, read.getAttribute("FragmentIdentifier"));
        assertEquals("25.50", read.getAttribute("FieldValue"));
        parcel.recycle();
    }
}
