package app.springboard;

import android.widget.EditText;

/**
 * Entry fields whose value the user picks (project, task, organisation, locations, attendees)
 * rather than types: the text cannot be edited or selected, and a tap reaches the field's click
 * listener at once, which opens the picker or the screen that fills the value.
 */
public class FieldInputFormatter {

    public static void enforceFormat(int fragmentIdentifier, EditText entryText) {
        entryText.setFocusable(false);
        entryText.setFocusableInTouchMode(false);
        entryText.setCursorVisible(false);
        entryText.setLongClickable(false);
    }
}
