/*
 * Form-field helpers, reached through the INSTANCE singleton. showDatePickerDialog leads to
 * onDatePicked, which writes a "yyyy-MM-dd" date into the EditText. showDateTimePickerDialog leads
 * to onDateTimeDatePicked, which formats the picked date, keeps it in an ObjectRef and opens a
 * time picker. That picker's callback, onTimePicked, appends the time and writes a full timestamp.
 * Both flows fall back to the current date or time when parsing fails. The public methods also
 * clean server error text, set a field's enabled state and edit display strings.
 */
package app.input;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.oracle.Expenses.R;
import com.oracle.expenses.DffFieldData;

import kotlin.text.StringsKt;
import kotlin.text.Regex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class DateTimePickerHelper {

    public static final DateTimePickerHelper INSTANCE = new DateTimePickerHelper();
    private DateTimePickerHelper() {}

    /* ===============================
       Private Picker Logic
       =============================== */

    private static void onDatePicked(
        EditText editText,
        DatePicker datePicker,
        int year,
        int month,
        int dayOfMonth
    ) {
        // DatePicker months are zero-based. The day is padded and the month is not, which parsing
        // with "MM" still accepts: day 5, month 2 gives "05-3-<year>", stored as "<year>-03-05".
        int monthIndex = month + 1;
        String formattedDate = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "") + "-"
                + monthIndex + "-"
                + year;

        DateFormat dateFormatter =
            new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        DateFormat dateToStringFormatter =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        try {
            Date selectedDate = dateFormatter.parse(formattedDate);
            if (selectedDate != null) {
                formattedDate = dateToStringFormatter.format(selectedDate);
            }
        } catch (Exception e) {
            // If parsing fails, the field gets today's date instead of the picked one.
            formattedDate = dateToStringFormatter.format(new Date());
        }

        editText.setText(formattedDate);
    }

    private static void onDateTimeDatePicked(
        EditText editText,
        int hour,
        int min,
        DatePicker datePicker,
        int year,
        int month,
        int dayOfMonth
    ) {
        int monthIndex = month + 1;
        // The ObjectRef lets the time-picker lambda below receive this date string and overwrite
        // it with the full timestamp.
        ObjectRef<String> dateTimeString = new ObjectRef<>();
        dateTimeString.element =
            (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "") + "-"
                + monthIndex + "-"
                + year;

        DateFormat dateFormatter =
            new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        DateFormat dateToStringFormatter =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        try {
            Date selectedDate = dateFormatter.parse(dateTimeString.element);
            if (selectedDate != null) {
                dateTimeString.element = dateToStringFormatter.format(selectedDate);
            }
        } catch (Exception e) {
            dateTimeString.element = dateToStringFormatter.format(new Date());
        }

        // The time dialog opens on the hour and minute read when the date dialog was shown. It
        // uses 12-hour mode because is24HourView is false. The field changes only once a time is
        // set.
        new TimePickerDialog(
            editText.getContext(),
            (timePicker, hourOfDay, minute) ->
                onTimePicked(dateTimeString,editText,timePicker, hourOfDay, minute),
            hour,
            min,
            false
        ).show();
    }

    private static void onTimePicked(
        ObjectRef<String> dateTimeString,
        EditText editText,
        TimePicker timePicker,
        int hourOfDay,
        int minute
    ) {
        // Only the minute is padded, and hourOfDay runs 0–23. Hour 9, minute 7 gives "<date>
        // 9:07", which "HH:mm" parses and the output pattern writes with a padded hour, as
        // "<date>T09:07:00" plus the fraction.
        String formattedMinute = minute < 10 ? "0" + minute : minute + "";
        String formattedTime = hourOfDay + ":" + formattedMinute;

        dateTimeString.element =
            dateTimeString.element + " " + formattedTime;

        DateFormat dateFormatter =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Three "S" digits of milliseconds are followed by six zeros, so a parsed time with 0 ms
        // ends in ":00.000000000".
        DateFormat dateToStringFormatter =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000000'", Locale.getDefault());

        try {
            Date selectedDate = dateFormatter.parse(dateTimeString.element);
            if (selectedDate != null) {
                dateTimeString.element = dateToStringFormatter.format(selectedDate);
            }
        } catch (Exception e) {
            // This fallback uses the current date and time, dropping the date picked earlier.
            dateTimeString.element = dateToStringFormatter.format(new Date());
        }

        editText.setText(dateTimeString.element);
    }

    /* ===============================
       Public APIs
       =============================== */

    public final String extractErrorMessage(String message) {
        // Null or empty input returns "" at once.
        String errorMessage = "";

        if (message == null || message.length() == 0) {
            return errorMessage;
        }

        try {
            // Each removal runs on the previous step's result. The last two patterns also drop
            // "oracle.jbo.Key[n]" fragments.
            errorMessage = new Regex("oracle\\.jbo\\.JboException: ").replace(message, "");
            errorMessage = new Regex("Failed to lock the record in table [\\w_]+ with key").replace(errorMessage, "");

            // The greedy ".*" removes everything from the first "<a href=" to the last "</a>" on
            // the same line.
            Regex links = new Regex("\\<a href=.*\\<\\/a\\>");
            errorMessage = links.replace(errorMessage, "");

            errorMessage = new Regex(
                "oracle\\.jbo\\.AlreadyLockedException: JBO-26092: |oracle\\.jbo\\.Key\\[\\d+\\] , ")
                .replace(errorMessage, "");

            errorMessage = new Regex(
                "oracle\\.jbo\\.RowInconsistentException: JBO-25014: |oracle\\.jbo\\.Key\\[\\d+\\]\\.")
                .replace(errorMessage, "");

            errorMessage = StringsKt.replace(errorMessage, "**", "", false);

            // If a <TEXT> block is present, only its first body is kept. With no "</TEXT>",
            // endIndex is -1, substring throws, and the catch returns "".
            if (StringsKt.contains(errorMessage, "<TEXT>", false)) {
                int startIndex =
                    StringsKt.indexOf(errorMessage, "<TEXT>", 0, false) + "<TEXT>".length();
                int endIndex =
                    StringsKt.indexOf(errorMessage, "</TEXT>", 0, false);

                errorMessage = errorMessage.substring(startIndex, endIndex);
            }

            return errorMessage;
        } catch (Exception e) {
            return "";
        }
    }

    public final void updateFieldState(EditText editText, DffFieldData dffDO) {
        // A read-only, required field with an empty value is enabled so the value can still be
        // entered. Any other read-only field is disabled and greyed. Fields that are not read-only
        // are left with their current state and color.
        if (dffDO.getReadOnlyFlag() && dffDO.getRequiredFlag()
                && (dffDO.getSegmentValue() == null
                || dffDO.getSegmentValue().length() == 0)) {

            editText.setEnabled(true);

        } else if (dffDO.getReadOnlyFlag()) {

            editText.setEnabled(false);
            editText.setTextColor(
                ContextCompat.getColor(editText.getContext(), R.color.gray15)
            );
        }
    }

    public final void showDatePickerDialog(EditText editText) {
        // The dialog opens on today's date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
            new DatePickerDialog(
                editText.getContext(),
                (view, y, m, d) -> onDatePicked(editText, view, y, m, d),
                year,
                month,
                day
            );

        datePickerDialog.show();
    }

    public final void showDateTimePickerDialog(EditText editText) {
        // Hour and minute are read here and later become the time dialog's starting values.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        DatePickerDialog datePickerDialog =
            new DatePickerDialog(
                editText.getContext(),
                (view, y, m, d) ->
                    onDateTimeDatePicked(editText, hour, min, view, y, m, d),
                year,
                month,
                day
            );

        datePickerDialog.show();
    }

    public final String replacePlaceHolder(String displayString, String placeHolder) {

        // Every "{0}" is replaced, e.g. "Total {0}" with "5" gives "Total 5". Strings without it
        // come back unchanged.
        return StringsKt.contains(displayString, "{0}", false)
            ? StringsKt.replace(displayString, "{0}", placeHolder, false)
            : displayString;
    }

    public final String stripParentheses(String text) {
        try {
            // Returns the text from the first "(" through the first ")", parentheses included:
            // "Cash (USD)" gives "(USD)". A missing "(", or a ")" before it, makes substring
            // throw, so the text comes back whole.
            int start = StringsKt.indexOf(text, "(", 0, false);
            int end = StringsKt.indexOf(text, ")", 0, false);
            return text.substring(start, end + 1);
        } catch (Exception e) {
            return text;
        }
    }
}
