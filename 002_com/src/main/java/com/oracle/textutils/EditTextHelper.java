/*
 * Reads an EditText's text as a String, optionally logging it under a tag, raw or inserted into a
 * MessageFormat pattern.
 */
package com.oracle.textutils;

import android.util.Log;
import android.widget.EditText;

import java.text.MessageFormat;

public class EditTextHelper {
    public static String getString(EditText editText) {
        return editText.getText().toString();
    }
    public static String getString(EditText editText, String tag) {
        String text = editText.getText().toString();
        Log.i(tag, text);

        return text;
    }

    public static String getString(EditText editText, String tag, String format) {
        String text = editText.getText().toString();
        // The text fills {0} in the pattern; only the log line is formatted.
        MessageFormat mf = new MessageFormat(format);
        Log.i(tag, mf.format(new Object[]{text}));
        return text;
    }
}
