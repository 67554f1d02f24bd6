package com.oracle.expenses;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;

import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarViewController extends ExpensesBaseActivity {

    /**
     * Set on the first run of createAccessoryFragments, so onResume and recreate add the toolbar
     * fragment only once for each instance of this activity.
     */
    private boolean accessoryLoaded = false;
    /**
     * Separates the fields of one event record in the text that getConcatenatedCalendarInfo
     * builds. fetchCalendarEvents splits on the same literal and skips its 12 characters after
     * each match, so the literal and that offset must change together.
     */
    private final String pipelineDelimiter = "EXM_PIPELINE";
    /**
     * Backing list of the grid adapter: seven weekday headers followed by day cells. It is rebuilt
     * by setCalendarDisplayDateParameterList and setCalendarWeekDisplayDateParameterList, and the
     * seven-column grid lays it out one week per row.
     */
    private ArrayList<CalendarDayItem> calendarDateItems = null;
    /**
     * Events of the displayed month, parsed by fetchCalendarEvents. eventDayNumbers is built from
     * it index by index, and the day click handler filters it into dayEvents.
     */
    private ArrayList<CalendarEvent> calendarEvents = null;
    /**
     * Events whose start falls on the selected day. The event adapter shows each one as a row
     * followed by a separator, and refreshCalendarDisplay empties the list when the month changes.
     */
    private ArrayList<CalendarEvent> dayEvents = null;
    /**
     * Name and email pairs offered in the attendee dialog, one entry for each usable pair in the
     * tapped event's attendee text. The dialog's checkboxes write tick states into it, and the Add
     * handler reads them back.
     */
    private ArrayList<AttendeeSelection> attendeeSelections = new ArrayList<>(0);
    /**
     * The month on display. Because the field is static, every instance of this activity shares
     * it. onCreate replaces it, and so does a grid builder whenever the displayed month is the
     * launch month.
     */
    private static GregorianCalendar currentCalendar;
    /**
     * The grid builders set it to day 1 of the month before currentCalendar. Only its number of
     * days is read, to label the greyed leading cells.
     */
    private static GregorianCalendar prevMonthCalendar;
    /**
     * Moved to the month after currentCalendar. The grid builders read its first day number to
     * label the greyed trailing cells.
     */
    private static GregorianCalendar nextMonthCalendar;
    /**
     * Month and year at launch, written as unpadded month-dash-year text, for example '3-'
     * followed by the year. A grid builder compares it with the displayed month to decide whether
     * to mark today.
     */
    private String currentMonthKey = "";
    private RecyclerView calendarRecyclerView;
    private RecyclerView.LayoutManager calendarLayoutManager;
    private RecyclerView.Adapter calendarAdapter;
    private RecyclerView eventRecyclerView;
    private RecyclerView.LayoutManager eventLayoutManager;
    private RecyclerView.Adapter eventAdapter;
    /**
     * True from the first move of a gesture until its up event, so the hold timer starts only once
     * per gesture. Both touch listeners share this flag.
     */
    private boolean dragStarted = false;
    /**
     * Set by swipeDownTimer once a drag has lasted 500 ms. The touch listeners act on a vertical
     * swipe only while it is true, and they clear it after each event they handle.
     */
    private boolean swipeDownReady = false;
    /**
     * Day of month of each event's start, at the same index as calendarEvents. An entry stays 0
     * when the start can't be formatted, and 0 matches no day cell because day labels start at 1.
     */
    private int[] eventDayNumbers;
    /**
     * Two-digit day number from the last tapped cell, such as '07'. showSelectedDayHeader puts it
     * in the title. It stays empty until a cell is tapped.
     */
    private String selectedDayText = "";
    private String pendingAttendeeNames = "";
    /**
     * Display width in pixels. Cell heights, the grid height and the widths of event rows and
     * separators are all fractions of it, so it must be set before the adapters bind.
     */
    private int screenWidth = 0;
    /**
     * The launching intent, kept so the attendee handlers can read IntentTransferData after
     * onCreate has returned.
     */
    private Intent intent;
    /**
     * Origin code from the launching intent, or -1 when the extra is absent. 10000 drops events
     * that have no attendees. 50035 makes a tapped event offer its attendees, and 50020 makes it
     * open DetailViewController. With any other value, tapping an event does nothing.
     */
    private int originActivity = 0;
    /**
     * Runs for 500 ms from the first move of a drag, unless ACTION_UP cancels it first, so a quick
     * flick never sets swipeDownReady and only a held drag can trigger a vertical action.
     */
    private final CountDownTimer swipeDownTimer = new CountDownTimer(500,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Logger.logMessage("CalendarViewController", "swipeDownDragCounter-onTick", "onTick: "+millisUntilFinished);
        }

        @Override
        public void onFinish() {
            Logger.logMessage("CalendarViewController", "swipeDownDragCounter-onFinish", "onFinish");
            // The flag stays set until the listener handles its next event. Later moves return
            // before clearing it, so the up event of the same gesture can still read it.
            swipeDownReady = true;
            // Vibrates for 250 ms as soon as the hold is reached, before the finger is lifted.
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(250L);
        }
    };
    /**
     * True while the grid shows only the selected week. showNextMonth and showPreviousMonth return
     * early while it is set, and restoreCalendarDisplay clears it.
     */
    private boolean calendarMinimized = false;
    /**
     * Toolbar text: the month name and year, or the day, month and year after
     * showSelectedDayHeader. createAccessoryFragments reads it, so onCreate sets it before the
     * first onResume.
     */
    private String headerTitle = null;
    /**
     * Day of month to draw as selected, or -1 for none. A grid builder replaces -1 with the date
     * held by currentCalendar, and each month change resets it to -1.
     */
    private int selectedDayNumber = -1;
    /**
     * The activity itself, used inside anonymous adapters, listeners and dialog builders, where
     * 'this' refers to the inner object.
     */
    private final Context context = this;
    /**
     * Cell view last bound with a selected kind or last tapped. The click handler repaints it as
     * unselected before highlighting the new cell; because the adapter recycles views, it is
     * whichever view last received that role.
     */
    private View selectedView = null;
    /**
     * The toolbar fragment added by createAccessoryFragments, or null if the base class returned
     * none.
     */
    private Fragment accessoryFragment = null;
    /**
     * Coordinates of the gesture in progress, shared by both touch listeners. All four go back to
     * -1 after each ACTION_UP.
     */
    private float touchDownX = -1;
    private float touchUpX = -1;
    private float touchDownY = -1;
    private float touchUpY = -1;

    /*
     * This method handles the broadcast messages from the Receiver Fragment and remaining Fragments
     */
    public void handleBroadcast(int fieldIdentifier, int fragmentIdentifier, int parentFieldIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier, String eventData) {

        // Of all the identifiers received, only this fragment and field pair is acted on; the
        // other arguments are only logged by the receiver. The toolbar fragment is added under the
        // tag '6500', the value tested here.
        if (fragmentIdentifier == 6500) {

            if (fieldIdentifier == 6515) {

                /*
                 * Cancel Click Event
                 */
                Logger.logMessage("CalendarViewController", "broadcastMessageReceived", "Cancel. Finish Activity");
                // Closes the activity without adding attendees or opening another screen.
                finish();

            }

        }

    }

    /*
     * The BroadcastReceiver class that is used to receive the Broadcast Message.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Copies the six extras into locals and passes them to handleBroadcast. A missing number
        // arrives as -1 and missing text as null.
        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.logMessage("CalendarViewController", "BroadcastReceiver broadcastReceiver", "Start");

            int fieldIdentifier;
            int fragmentIdentifier;
            int parentFieldIdentifier;
            int parentFragmentIdentifier;
            int fieldFactoryIdentifier;
            String eventData;

            // -1 matches no identifier tested in handleBroadcast, so an intent without these
            // extras does nothing.
            fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            // The extra is read under this exact key spelling, so a sender must use the same
            // spelling or this value stays -1.
            parentFragmentIdentifier = intent.getIntExtra("ParentFragementIdentifier", -1);
            fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            eventData = intent.getStringExtra("EventData");

            // canProceed gates only the detailed logging; handleBroadcast runs either way.
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("CalendarViewController", "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
                Logger.logMessage("CalendarViewController", "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentIdentifier);
                Logger.logMessage("CalendarViewController", "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldIdentifier);
                Logger.logMessage("CalendarViewController", "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logMessage("CalendarViewController", "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logMessage("CalendarViewController", "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }

            handleBroadcast(fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, eventData);

            Logger.logMessage("CalendarViewController", "BroadcastReceiver broadcastReceiver", "End");

        }
    };

    /**
     * This method is used to create Accessory Fragments.
     */
    public void createAccessoryFragments() {

        // Runs on every onResume and on recreate. accessoryLoaded limits it to a single toolbar
        // fragment per instance; without the flag each resume would add another.
        Logger.logMessage("CalendarViewController", "createViewControllerFragments", "Start");

        if (!accessoryLoaded) {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("CalendarViewController", "createViewControllerFragments", "First time load. Load Accessory Fragments");
            }
            // The flag is set before the fragment is requested, so if addToolbarFragment returns
            // null the request is not repeated on a later resume.
            accessoryLoaded = true;

            // headerTitle must already hold the month title. onCreate sets it, and onCreate always
            // runs before the first onResume.
            Fragment tFrag = super.addToolbarFragment(headerTitle, null, R.drawable.ic_springboard, null, 0);
            accessoryFragment = null;

            if (tFrag != null) {

                /*
                 * Add the Toolbar Fragment
                 */
                accessoryFragment = tFrag;
                // The fragment is placed in the toolbar holder under the tag '6500'. commit()
                // schedules the transaction instead of running it at once.
                getFragmentManager().beginTransaction().add(R.id.activity_calendar_view_controller_toolbar_holder_inner_linear_layout, tFrag, "6500").commit();

            }

        }

        Logger.logMessage("CalendarViewController", "createViewControllerFragments", "Start");

    }

    /**
     * This method is used Display Dates from Next Month.
     */
    public void showNextMonth() {

        // Moves the grid one month forward and reloads the events for that month. The grid's touch
        // listener calls it for a right-to-left swipe.
        Logger.logMessage("CalendarViewController", "onSwipeLeft", "Start");

        // Month swipes are ignored while the grid shows a single week.
        if (calendarMinimized) {
            return;
        }

        // currentCalendar moves first, so the range and the title below describe the new month.
        setCalendarToNextMonth();
        int currentMonth = currentCalendar.get(GregorianCalendar.MONTH)+1;
        // For a 30-day month numbered 4, the two texts are '1-4-' and '30-4-' with the year
        // appended.
        String strDateStart = currentCalendar.getActualMinimum(GregorianCalendar.DAY_OF_MONTH)+"-"+currentMonth+"-"+currentCalendar.get(GregorianCalendar.YEAR);
        String strDateEnd = currentCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)+"-"+currentMonth+"-"+currentCalendar.get(GregorianCalendar.YEAR);
        // The window covers the whole displayed month, from day 1 to the last day, in the
        // "d-MM-yyyy" form getConcatenatedCalendarInfo parses. The month number is not padded.
        calendarEvents = fetchCalendarEvents(getConcatenatedCalendarInfo(strDateStart, strDateEnd));
        // eventDayNumbers has the same size as calendarEvents, so index i in one describes event i
        // in the other.
        int size = calendarEvents != null ? calendarEvents.size() : 0;
        eventDayNumbers = new int[size];
        CalendarEvent tEvent;
        String strDate;
        String[] strDateArray;

        for (int i=0; i < size; i++) {
            tEvent = calendarEvents.get(i);
            // The day number is the third part of the start date written as year-month-day; text
            // ending in '-07' gives 7.
            strDate = ExpenseUtils.formatDate(tEvent.beginDate, "yyyy-MM-dd");
            if (strDate != null) {
                strDateArray = strDate.split("-");
                if (strDateArray.length == 3) {
                    eventDayNumbers[i] = Integer.parseInt(strDateArray[2]);
                }
            }
        }

        // With the selection cleared, the grid builder selects the day held by currentCalendar in
        // the new month.
        selectedDayNumber = -1;
        // Rebuilds the full month grid, retitles the toolbar and empties the day's event list.
        // eventDayNumbers must already describe the new month.
        refreshCalendarDisplay();

        Logger.logMessage("CalendarViewController", "onSwipeLeft", "Start");

    }

    /**
     * This method is used Display Dates from Previous Month.
     */
    public void showPreviousMonth() {

        // Mirror of showNextMonth for the month before. The grid's touch listener calls it for a
        // left-to-right swipe.
        Logger.logMessage("CalendarViewController", "onSwipeRight", "Start");

        if (calendarMinimized) {
            return;
        }

        // currentCalendar steps back before the range is built, so the query covers the new month.
        setCalendarToPreviousMonth();
        int currentMonth = currentCalendar.get(GregorianCalendar.MONTH) + 1;
        String strDateStart = currentCalendar.getActualMinimum(GregorianCalendar.DAY_OF_MONTH) + "-" + (currentMonth) + "-" + currentCalendar.get(GregorianCalendar.YEAR);
        String strDateEnd = currentCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH) + "-" + (currentMonth) + "-" + currentCalendar.get(GregorianCalendar.YEAR);
        // Same range as in showNextMonth: day 1 to the last day of the now displayed month.
        calendarEvents = fetchCalendarEvents(getConcatenatedCalendarInfo(strDateStart, strDateEnd));
        int size = calendarEvents != null ? calendarEvents.size() : 0;
        eventDayNumbers = new int[size];
        CalendarEvent tEvent;
        String strDate;
        String[] strDateArray;

        // Same day-number extraction as in showNextMonth; entries left at 0 match no cell.
        for (int i=0; i < size; i++) {
            tEvent = calendarEvents.get(i);
            strDate = ExpenseUtils.formatDate(tEvent.beginDate, "yyyy-MM-dd");
            if (strDate != null) {
                strDateArray = strDate.split("-");
                if (strDateArray.length == 3) {
                    eventDayNumbers[i] = Integer.parseInt(strDateArray[2]);
                }
            }
        }

        // Clearing the selection lets the grid builder select the day that currentCalendar kept in
        // the earlier month.
        selectedDayNumber = -1;
        refreshCalendarDisplay();

        Logger.logMessage("CalendarViewController", "onSwipeRight", "Start");

    }

    /*
     * Parses the concatenated calendar string into CalendarEvent objects
     */
    public ArrayList<CalendarEvent> fetchCalendarEvents(String calString) {

        // Splits the text on EXM_NEWLINE into event records, then each record on EXM_PIPELINE into
        // fields, and passes each field with its position to applyField. The result holds one
        // CalendarEvent per record, in the order of the text.
        Logger.logMessage("CalendarViewController", "fetchCalendarEvents", "Start");

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("CalendarViewController", "fetchCalendarEvents", "Calendar Range String: " + calString);
        }

        int tIdx;
        ArrayList<CalendarEvent> nEvents = new ArrayList<>(0);
        String remainingString;
        String delimiter = "EXM_NEWLINE";
        int tIdx2;
        String remainingString2 = null;
        String toParse;
        boolean newEvent = true;
        CalendarEvent currentEvent = null;
        String tString;
        String delimiter2 = "EXM_PIPELINE";
        String remainingString3 = null;
        boolean newAttribute = false;
        int attribute = 0;

        // The loop works on a shrinking copy; calString itself is not changed.
        remainingString = calString;

        while (newEvent) {
            // Both sentinel strings give an empty list. calString must not be null, or indexOf
            // below throws NullPointerException; getConcatenatedCalendarInfo always returns text.
            if ("NO_CALENDARS_FOUND".equals(remainingString) || "NO_EVENTS_FOUND".equals(remainingString)) {
                break;
            }
            // The offset 11 below is the length of 'EXM_NEWLINE'; if the delimiter changes, that
            // number must change with it.
            tIdx = remainingString.indexOf(delimiter);
            if (tIdx != -1) {
                // Example: 'aEXM_NEWLINEb' gives the record 'a' and leaves 'b', which the next
                // pass takes whole as the last record.
                toParse = remainingString.substring(0,tIdx);
                remainingString2 = remainingString.substring(tIdx+11);
            } else {
                // The last record has no trailing delimiter, because getConcatenatedCalendarInfo
                // removes it, so the rest of the text is the final record and the outer loop ends
                // after it.
                toParse = remainingString;
                newEvent = false;
            }
            // One new event per record. Fields that never arrive keep their null defaults.
            currentEvent = new CalendarEvent();

            newAttribute = true;

            while (newAttribute) {
                // The offset 12 below is the length of 'EXM_PIPELINE'.
                tIdx2 = toParse.indexOf(delimiter2);
                if (tIdx2 != -1) {
                    tString = toParse.substring(0,tIdx2);
                    remainingString3 = toParse.substring(tIdx2+12);
                } else {
                    // The last field of a record is the attendee text, which has no delimiter
                    // after it.
                    tString = toParse;
                    newAttribute = false;
                }
                // applyField receives every position from 0 upward, counted in the order the
                // fields were appended in getConcatenatedCalendarInfo.
                currentEvent.applyField(attribute, tString);
                attribute++;
                // remainingString3 is not cleared between fields. toParse is read again only while
                // newAttribute is true, which means a delimiter was just found and
                // remainingString3 was just set.
                toParse = remainingString3;
            }
            // Field positions start again at 0 for each record.
            attribute = 0;
            nEvents.add(currentEvent);
            // Likewise, remainingString2 is read again only after a record that ended in a
            // delimiter, when it has just been set.
            remainingString = remainingString2;
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("CalendarViewController", "fetchCalendarEvents", "Size of Events ArrayList: " + nEvents.size());
        }

        Logger.logMessage("CalendarViewController", "fetchCalendarEvents", "Returning Calendar Events ArrayList. End");

        return nEvents;
    }

    /**
     * This method is used to get the Attendee Names.
     */
    public String getAttendeeNames(String eventId) {

        // Builds attendee names and emails that alternate and are joined by EXM_COMMA; two
        // attendees give name1, email1, name2, email2 with EXM_COMMA between each. Returns null
        // when eventId is null, the cursor is null, the query is refused, or no attendee has both
        // a name and an email.
        String attendeeInfo = null;

        Logger.logMessage("CalendarViewController", "getAttendeeNames", "Start");

        // Reads the calendar provider's attendee table, which needs calendar read permission. A
        // refusal arrives as a SecurityException and is caught below.
        ContentResolver cr = getApplicationContext().getContentResolver();
        Uri uri = CalendarContract.Attendees.CONTENT_URI;
        String selection;
        long idBuffer;
        String attendeeEmail;
        String attendeeName;

        if (eventId == null) {
            Logger.logMessage("CalendarViewController", "getAttendeeNames", "EventId is NULL");
        } else {
            // eventId must be decimal digits. Long.parseLong below throws NumberFormatException,
            // which is not caught here; getConcatenatedCalendarInfo passes String.valueOf of a
            // long.
            StringBuilder attendeeBuffer = new StringBuilder();

            /*
             * Form the selection. Search with the Event Id that we have received
             */
            idBuffer = Long.parseLong(eventId);

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("CalendarViewController", "getAttendeeNames", "Event Id: " + idBuffer);
            }

            String projection[] = {CalendarContract.Attendees.ATTENDEE_NAME,CalendarContract.Attendees.ATTENDEE_EMAIL};

            // The id is passed as a bound selection argument rather than pasted into the selection
            // text.
            selection = "event_id" + " = ? ";
            String selectionArgs[] = { Long.toString(idBuffer)};

            String sortOrder = "event_id ASC";

            Cursor cur = null;
            try {
                cur = cr.query(uri, projection, selection, selectionArgs, sortOrder);
                if (cur != null) {
                    // An empty cursor is only logged, and attendeeInfo stays null.
                    if (cur.moveToFirst()) {
                        do {
                            attendeeName = cur.getString(0);
                            attendeeEmail = cur.getString(1);

                            Logger.logMessage("CalendarViewController", "getAttendeeNames", "attendeeName: " + attendeeName);
                            Logger.logMessage("CalendarViewController", "getAttendeeNames", "attendeeEMail: " + attendeeEmail);

                            // A null column becomes empty text so the emptiness test below treats
                            // null and blank the same way.
                            if (attendeeName == null) {
                                attendeeName = "";
                            }
                            if (attendeeEmail == null) {
                                attendeeEmail = "";
                            }

                            // Attendees missing either a name or an email are left out entirely.
                            // This keeps names and emails paired, so the text always splits into
                            // an even number of parts.
                            if (!attendeeName.isEmpty() && !attendeeEmail.isEmpty()) {
                                attendeeBuffer.append(attendeeName);
                                attendeeBuffer.append("EXM_COMMA");
                                attendeeBuffer.append(attendeeEmail);
                                attendeeBuffer.append("EXM_COMMA");
                            }
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage("CalendarViewController", "getAttendeeNames", "Attendee Name: " + attendeeName);
                            }
                        } while (cur.moveToNext());
                        // Closed here once all rows are read. The finally block closes it as well
                        // if an exception or an early exit left it open.
                        cur.close();
                    } else {
                        Logger.logMessage("CalendarViewController", "getAttendeeNames", "Event Id: " + idBuffer + " doesn't have any Attendees");
                    }
                } else {
                    Logger.logMessage("CalendarViewController", "getAttendeeNames", "Attendee Cursor is NULL");
                    // The finally block still runs before this return.
                    return null;
                }
            } catch (SecurityException se) {
                /* Not able to get database read access */
                Logger.logException("CalendarViewController", "getAttendeeNames", se);
            } finally {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }

            // Drops the EXM_COMMA that follows the last email.
            if (!"".equals(attendeeBuffer.toString())) {
                attendeeBuffer.delete(attendeeBuffer.lastIndexOf("EXM_COMMA"), attendeeBuffer.length());
                attendeeInfo = attendeeBuffer.toString();
            }

            Logger.logMessage("CalendarViewController", "getAttendeeNames", "Attendee Information: " + attendeeInfo);
            Logger.logMessage("CalendarViewController", "getAttendeeNames", "Returning Attendee Information. End");

        }

        return attendeeInfo;
    }

    /**
     * This method is used to input parameters to get the Calendar Information for Selected Start & End Date.
     */
    public String getConcatenatedCalendarInfo(String startDate, String endDate) {

        // Queries the calendar provider's instance table for the range and returns one record per
        // instance: fields joined by EXM_PIPELINE in the order applyField expects, records joined
        // by EXM_NEWLINE. Returns NO_EVENTS_FOUND when no instance qualifies.
        Logger.logMessage("CalendarViewController", "getConcatenatedCalendarInfo", "Start");

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("CalendarViewController", "getConcatenatedCalendarInfo", "Received Parameter - Start Date: " + startDate);
            Logger.logMessage("CalendarViewController", "getConcatenatedCalendarInfo", "Received Parameter - End Date: " + endDate);
        }

        long eventId;

        ContentResolver cr = getApplicationContext().getContentResolver();
        StringBuilder eventBuffer = new StringBuilder();

        // -9999 marks a bound that has not been computed; if parsing fails, both bounds fall back
        // to the current time below.
        long daysEarlier = -9999;
        long weekEarlier = -9999;

        if (startDate != null) {

            try {

                Date sDate;
                Date eDate;

                // Both texts are day-month-year. An exception from parsing, or from a null parse
                // result reaching setTime or getTime, is caught and leaves the -9999 markers in
                // place.
                sDate = ExpenseUtils.parseDate(startDate, "d-MM-yyyy");
                eDate = ExpenseUtils.parseDate(endDate, "d-MM-yyyy");

                Calendar tempCal = Calendar.getInstance();
                tempCal.setTime(eDate);
                // The end moves one calendar day past the parsed end date, so instances on the
                // last day of the month fall inside the window.
                tempCal.add(GregorianCalendar.DAY_OF_MONTH, 1);
                eDate = new Date(tempCal.getTimeInMillis());

                daysEarlier = sDate.getTime();
                weekEarlier = eDate.getTime();

            } catch (Exception e) {
                Logger.logException("CalendarViewController", "getConcatenatedCalendarInfo", e);
            }

        }

        // If either bound is missing, both are set to now, and the query covers a zero-length
        // window instead of failing.
        if (daysEarlier == -9999 || weekEarlier == -9999) {
            daysEarlier = (new Date()).getTime();
            weekEarlier = (new Date()).getTime();
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("CalendarViewController", "getConcatenatedCalendarInfo",
                    "getInstanceInfo(): DaysEarlier startDate ==> " + (new Date(daysEarlier)).toString());
            Logger.logMessage("CalendarViewController", "getConcatenatedCalendarInfo",
                    "getInstanceInfo(): DaysEarlier endDate ==> " + (new Date(weekEarlier)).toString());
        }

        // The order of this array fixes the cursor indexes 0 to 9 read below; inserting a column
        // means shifting every later index.
        String[] projection = new String[] { CalendarContract.Instances._ID,
                // 0
                CalendarContract.Instances.CALENDAR_ID,
                // 1
                CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
                // 2
                CalendarContract.Instances.EVENT_ID,
                // 3
                CalendarContract.Instances.TITLE,
                // 4
                CalendarContract.Instances.DESCRIPTION,
                // 5
                CalendarContract.Instances.EVENT_LOCATION,
                // 6
                CalendarContract.Instances.BEGIN,
                // 7
                CalendarContract.Instances.END,
                // 8
                CalendarContract.Instances.ALL_DAY,
                // 9
        };

        String calendarEventInfo;
        Cursor cur = null;

        try {

            // Instances.query expands recurring events, so each occurrence in the window is a
            // separate row, with its own _ID and a shared EVENT_ID.
            cur = CalendarContract.Instances.query(cr, projection, daysEarlier, weekEarlier);

            // A null cursor throws NullPointerException here; the catch below logs it, and the
            // result becomes NO_EVENTS_FOUND.
            if (cur.moveToFirst()) {

                String calendarName;
                String eventTitle;
                String eventDescription;
                String eventLocation;
                String startDateText;
                String endDateText;
                String allDayFlag;
                String attendeeNames;

                SimpleDateFormat sdf;

                do {

                    long tInstanceId = cur.getLong(0);
                    long tCalendarId = cur.getLong(1);

                    calendarName = cur.getString(2);

                    // Blank text columns are replaced by placeholder tokens so that no field of
                    // the record is empty. applyField turns the title, description and location
                    // tokens back into empty text.
                    if (calendarName == null || "".equals(calendarName.trim())) {
                        calendarName = "CALENDAR_NAME_NULL";
                    }

                    eventId = cur.getLong(3);

                    eventTitle = cur.getString(4);

                    if (eventTitle == null || "".equals(eventTitle.trim())) {
                        eventTitle = "EVENT_TITLE_NULL";
                    }

                    eventDescription = cur.getString(5);
                    if (eventDescription == null || "".equals(eventDescription.trim())) {
                        eventDescription = "EVENT_DESC_NULL";
                    }

                    eventLocation = cur.getString(6);
                    if (eventLocation == null || "".equals(eventLocation.trim())) {
                        eventLocation = "EVENT_LOCATION_NULL";
                    }

                    long sDateMillis;
                    long eDateMillis;

                    Calendar tempCalendar = Calendar.getInstance();

                    // Start and end are written in this pattern with the default locale.
                    // CalendarEvent.parseDateTime reads them back using the same pattern first.
                    sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.getDefault());

                    sDateMillis = cur.getLong(7);
                    tempCalendar.setTimeInMillis(sDateMillis);
                    Date sDate = tempCalendar.getTime();
                    startDateText = sdf.format(sDate);


                    eDateMillis = cur.getLong(8);
                    tempCalendar.setTimeInMillis(eDateMillis);
                    Date eDate = tempCalendar.getTime();
                    endDateText = sdf.format(eDate);

                    allDayFlag = cur.getString(9);
                    if (allDayFlag == null || "".equals(allDayFlag.trim())) {
                        allDayFlag = "EVENT_ALLDAY_NULL";
                    }

                    // The all-day column arrives as '1' or '0'. Anything else, including the null
                    // token, becomes EVENT_ALLDAY_NULL, which applyField treats as false.
                    if ("1".equals(allDayFlag)) {
                        allDayFlag = "EVENT_ALLDAY_TRUE";
                    } else if("0".equals(allDayFlag)) {
                        allDayFlag = "EVENT_ALLDAY_FALSE";
                    } else {
                        allDayFlag = "EVENT_ALLDAY_NULL";
                    }

                    // One attendee query runs for every instance row, so a month with many events
                    // issues that many extra queries.
                    attendeeNames = getAttendeeNames(String.valueOf(eventId));

                    /*
                     * Skip events without attendees when opened from this origin
                     */
                    if (originActivity == 10000 && attendeeNames == null) {
                        // In a do-while, continue jumps to the moveToNext test, so the cursor
                        // still moves past the skipped row.
                        continue;
                    } else if (attendeeNames == null) {
                        attendeeNames = "NO_ATTENDEES_FOUND";
                    }

                    // Eleven fields, which applyField reads as positions 0 to 10: instance id,
                    // calendar id, calendar name, event id, title, description, location, start,
                    // end, all-day flag and attendees.
                    eventBuffer.append(tInstanceId);
                    eventBuffer.append(pipelineDelimiter);
                    eventBuffer.append(tCalendarId);
                    eventBuffer.append(pipelineDelimiter);
                    eventBuffer.append(calendarName);
                    eventBuffer.append(pipelineDelimiter);
                    eventBuffer.append(eventId);
                    eventBuffer.append(pipelineDelimiter);
                    eventBuffer.append(eventTitle);
                    eventBuffer.append(pipelineDelimiter);
                    eventBuffer.append(eventDescription);
                    eventBuffer.append(pipelineDelimiter);
                    eventBuffer.append(eventLocation);
                    eventBuffer.append(pipelineDelimiter);
                    eventBuffer.append(startDateText);
                    eventBuffer.append(pipelineDelimiter);
                    eventBuffer.append(endDateText);
                    eventBuffer.append(pipelineDelimiter);
                    eventBuffer.append(allDayFlag);
                    eventBuffer.append(pipelineDelimiter);
                    eventBuffer.append(attendeeNames);
                    eventBuffer.append("EXM_NEWLINE");

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage("CalendarViewController", "getConcatenatedCalendarInfo",
                                "getInstanceInfo(): Instance Id ==> " + tInstanceId
                                        + ", Calendar Id ==> " + tCalendarId
                                        + ", Calendar Name ==> " + calendarName
                                        + ", Event Id ==> " + eventId
                                        + ", Event Title ==> " + eventTitle
                                        + ", Event Desc ==> " + eventDescription
                                        + ", Event Location ==> " + eventLocation
                                        + ", Event Begin Time ==> " + startDateText
                                        + ", Event End Time ==> " + endDateText
                                        + ", Event All Day ==> " + allDayFlag
                                        + ", Event Attendees ==> " + attendeeNames);
                    }

                } while (cur.moveToNext());
                cur.close();

            } else {
                Logger.logMessage("CalendarViewController", "getConcatenatedCalendarInfo",
                        "getConcatenatedCalendarInfo(): No Events Available.");
            }

        } catch (Exception e) {
            Logger.logException("CalendarViewController", "getConcatenatedCalendarInfo", e);
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        // An empty buffer means there were no rows, or every row was skipped. It is reported as
        // NO_EVENTS_FOUND, which fetchCalendarEvents turns into an empty list.
        if (!"".equals(eventBuffer.toString())) {
            // Removes only the final EXM_NEWLINE. Records stay separated, but the text no longer
            // ends with a delimiter.
            eventBuffer.delete(eventBuffer.lastIndexOf("EXM_NEWLINE"), eventBuffer.length());
            calendarEventInfo = eventBuffer.toString();
        } else {
            calendarEventInfo = "NO_EVENTS_FOUND";
        }

        Logger.logMessage("CalendarViewController", "getConcatenatedCalendarInfo", "Concatenated Calendar Information: " + calendarEventInfo);
        Logger.logMessage("CalendarViewController", "getConcatenatedCalendarInfo", "Returning Concatenated Calendar Information. End");
        return calendarEventInfo;

    }

    /**
     * This method is used to minimize Calendar Display.
     */
    public void minimizeCalendarDisplay() {

        // Collapses the grid to the header row plus the week of the selected day and shrinks the
        // grid to those two rows. While it stays minimized, month swipes are ignored.
        Logger.logMessage("CalendarViewController", "minimizeCalendarDisplay", "Start");

        String monthName = ExpenseUtils.getLocalizedMonthName(this, (currentCalendar.get(Calendar.MONTH)+1));
        headerTitle = monthName+" "+currentCalendar.get(Calendar.YEAR);

        super.updateToolbarFragment(headerTitle, null, R.drawable.ic_springboard, null, 0);
        // The week builder reads selectedDayNumber, so the week shown is the one holding the last
        // tapped day or the default day.
        setCalendarWeekDisplayDateParameterList();
        calendarAdapter.notifyDataSetChanged();

        int currentSize = calendarDateItems != null ? calendarDateItems.size() : 0;

        ViewGroup.LayoutParams params = calendarRecyclerView.getLayoutParams();
        // Row count times the cell height, less the difference between a day cell (width/7) and
        // the header cell (width/10), which is exactly 3/70 of the width. With a width of 1080 and
        // 14 items: 2 * 154 - 3 * 15 = 263 pixels.
        params.height = ((currentSize/7) * (screenWidth/7)) - (3 * (screenWidth / 70));

        calendarMinimized = true;

        Logger.logMessage("CalendarViewController", "minimizeCalendarDisplay", "Start");

    }

    /**
     * This method is used Display Selected Day Header Information.
     */
    public void showSelectedDayHeader() {

        // minimizeCalendarDisplay sets the month title first. The title is then replaced with the
        // selected day in front, such as '07' followed by the month name and year.
        minimizeCalendarDisplay();
        int currentMonth = currentCalendar.get(GregorianCalendar.MONTH) + 1;
        String monthName = ExpenseUtils.getLocalizedMonthName(this, currentMonth);
        headerTitle = selectedDayText + " " + monthName + " " + currentCalendar.get(Calendar.YEAR);
        super.updateToolbarFragment(headerTitle, null, R.drawable.ic_springboard, null, 0);

    }

    /**
     * This method is to refresh Calendar Display.
     */
    public void refreshCalendarDisplay() {

        // Rebuilds the full month grid for currentCalendar and empties the event list. It changes
        // neither the grid height nor the minimized flag. The month swipe handlers call it after
        // loading the new month's events.
        Logger.logMessage("CalendarViewController", "refreshCalendarDisplay", "Start");

        String monthName = ExpenseUtils.getLocalizedMonthName(this, (currentCalendar.get(Calendar.MONTH)+1));
        headerTitle = monthName+" "+currentCalendar.get(Calendar.YEAR);
        super.updateToolbarFragment(headerTitle, null, R.drawable.ic_springboard, null, 0);

        // The builder reads eventDayNumbers, so callers fill it for the new month before this
        // call.
        setCalendarDisplayDateParameterList();
        calendarAdapter.notifyDataSetChanged();

        // A new empty list rather than a cleared one; the event adapter reads the field each time
        // it counts or binds.
        dayEvents = new ArrayList<>(0);
        eventAdapter.notifyDataSetChanged();

        Logger.logMessage("CalendarViewController", "refreshCalendarDisplay", "Start");

    }

    /**
     * This method is used to restore Calendar Display.
     */
    public void restoreCalendarDisplay() {

        // Brings back the full month grid and its height after minimizeCalendarDisplay, and clears
        // calendarMinimized so month swipes work again. The day's event list is left as it is.
        Logger.logMessage("CalendarViewController", "restoreCalendarDisplay", "Start");

        String monthName = ExpenseUtils.getLocalizedMonthName(this, (currentCalendar.get(Calendar.MONTH)+1));
        headerTitle = monthName+" "+currentCalendar.get(Calendar.YEAR);
        super.updateToolbarFragment(headerTitle, null, R.drawable.ic_springboard, null, 0);

        setCalendarDisplayDateParameterList();
        calendarAdapter.notifyDataSetChanged();

        int currentSize = calendarDateItems != null ? calendarDateItems.size() : 0;

        ViewGroup.LayoutParams params = calendarRecyclerView.getLayoutParams();
        // Same height rule as in minimizeCalendarDisplay: with 49 items and a width of 1080, 7 *
        // 154 - 45 = 1033 pixels.
        params.height= ((currentSize/7) * (screenWidth/7)) - (3 * (screenWidth / 70));

        calendarMinimized = false;

        Logger.logMessage("CalendarViewController", "restoreCalendarDisplay", "Start");
    }

    /**
     * This method is used to restore Calendar Display from Swipe.
     */
    public void restoreCalendarFromSwipe() {
        // Called by the held downward swipe on the event list. restoreCalendarDisplay then sets
        // the same title again before rebuilding the grid.
        String monthName = ExpenseUtils.getLocalizedMonthName(this, (currentCalendar.get(Calendar.MONTH)+1));
        headerTitle = monthName+" "+currentCalendar.get(Calendar.YEAR);
        super.updateToolbarFragment(headerTitle, null, R.drawable.ic_springboard, null, 0);

        restoreCalendarDisplay();

    }

    /**
     * This method is used to set the Calendar Parameter List.
     */
    public void setCalendarDisplayDateParameterList() {

        // Builds the month grid: seven weekday headers starting with Sunday; greyed days from the
        // previous month before day 1; every day of the month, each with a kind for today, events
        // and selection; then greyed next-month days until the day cells fill numWeeksOfMonth
        // rows.
        Logger.logMessage("CalendarViewController", "setCalendarDisplayDateParameterList", "Start");

        int dayOfWeek;
        int dateOfMonth;
        int weekOfMonth;
        int numDaysOfMonth;
        int numWeeksOfMonth;
        int numDaysOfLastMonth;
        int trailingDays;
        int trailingIndex = 0;
        int beginIndex;
        int currentSize;
        int currentMonth;
        int todayIndicator = 0;

        // A fresh list each time. The adapter reads the field, so a notifyDataSetChanged after
        // this call shows the new cells.
        calendarDateItems = new ArrayList<>(0);

        /*
         * Sunday
         */
        CalendarDayItem sundayHeader = new CalendarDayItem();
        // Headers go in Sunday-first order, which the count of leading cells below relies on,
        // since DAY_OF_WEEK numbers Sunday as 1.
        sundayHeader.setLabel(getResources().getString(R.string.calendar_weekday_label_short_sunday));
        sundayHeader.setDescription("");
        sundayHeader.setKind("CALENDAR_HEADER");
        calendarDateItems.add(sundayHeader);

        /*
         * Monday
         */
        CalendarDayItem mondayHeader = new CalendarDayItem();
        mondayHeader.setLabel(getResources().getString(R.string.calendar_weekday_label_short_monday));
        mondayHeader.setDescription("");
        mondayHeader.setKind("CALENDAR_HEADER");
        calendarDateItems.add(mondayHeader);

        /*
         * Tuesday
         */
        CalendarDayItem tuesdayHeader = new CalendarDayItem();
        tuesdayHeader.setLabel(getResources().getString(R.string.calendar_weekday_label_short_tuesday));
        tuesdayHeader.setDescription("");
        tuesdayHeader.setKind("CALENDAR_HEADER");
        calendarDateItems.add(tuesdayHeader);

        /*
         * Wednesday
         */
        CalendarDayItem wednesdayHeader = new CalendarDayItem();
        wednesdayHeader.setLabel(getResources().getString(R.string.calendar_weekday_label_short_wednesday));
        wednesdayHeader.setDescription("");
        wednesdayHeader.setKind("CALENDAR_HEADER");
        calendarDateItems.add(wednesdayHeader);

        /*
         * Thursday
         */
        CalendarDayItem thursdayHeader = new CalendarDayItem();
        thursdayHeader.setLabel(getResources().getString(R.string.calendar_weekday_label_short_thursday));
        thursdayHeader.setDescription("");
        thursdayHeader.setKind("CALENDAR_HEADER");
        calendarDateItems.add(thursdayHeader);

        /*
         * Friday
         */
        CalendarDayItem fridayHeader = new CalendarDayItem();
        fridayHeader.setLabel(getResources().getString(R.string.calendar_weekday_label_short_friday));
        fridayHeader.setDescription("");
        fridayHeader.setKind("CALENDAR_HEADER");
        calendarDateItems.add(fridayHeader);

        /*
         * Saturday
         */
        CalendarDayItem saturdayHeader = new CalendarDayItem();
        saturdayHeader.setLabel(getResources().getString(R.string.calendar_weekday_label_short_saturday));
        saturdayHeader.setDescription("");
        saturdayHeader.setKind("CALENDAR_HEADER");
        calendarDateItems.add(saturdayHeader);

        /*
         * If the displayed month is the current month, move to today and mark today's date
         */
        currentMonth = currentCalendar.get(GregorianCalendar.MONTH) + 1;
        // The key uses the same unpadded month-year form as currentMonthKey, so only the launch
        // month matches. currentCalendar is then replaced with a new instance at the current time,
        // so a day chosen by month navigation is not kept for that month.
        if (currentMonthKey != null && currentMonthKey.equals("" + currentMonth + "-" + currentCalendar.get(GregorianCalendar.YEAR))) {
            currentCalendar = (GregorianCalendar) Calendar.getInstance();
            todayIndicator = 1;
        }

        weekOfMonth = currentCalendar.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH);
        dayOfWeek = currentCalendar.get(GregorianCalendar.DAY_OF_WEEK);
        dateOfMonth = currentCalendar.get(GregorianCalendar.DAY_OF_MONTH);

        // Number of leading cells, which is the weekday of day 1 counted from Sunday as 0.
        // DAY_OF_WEEK_IN_MONTH * 7 is at least dateOfMonth, so the sum is positive and the loop
        // below brings it under 7. Example: day 10 on a Tuesday (3) gives 2 * 7 + 3 - 10 = 7,
        // reduced to 0; day 1 on a Wednesday (4) gives 7 + 4 - 1 = 10, reduced to 3.
        trailingDays = (weekOfMonth * 7) + dayOfWeek - dateOfMonth;

        while (trailingDays >= 7) {
            trailingDays = trailingDays - 7;
        }

        numDaysOfMonth = currentCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        /*
         * Add an extra row when the month spans fewer than 6 weeks
         */
        numWeeksOfMonth = currentCalendar.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
        // A month spanning 5 weeks gets 6 rows, 42 day cells, and one spanning 4 weeks gets 5
        // rows; a month spanning 6 weeks keeps 6.
        numWeeksOfMonth = numWeeksOfMonth < 6 ? numWeeksOfMonth + 1 : numWeeksOfMonth;

        /*
         * Point prevMonthCalendar at the month before the current one
         */
        if (currentCalendar.get(GregorianCalendar.MONTH) == currentCalendar.getActualMinimum(GregorianCalendar.MONTH)) {
            // January steps back to December of the year before. set also moves the day to 1, so
            // the month length below is read for that month.
            prevMonthCalendar.set((currentCalendar.get(GregorianCalendar.YEAR)-1), currentCalendar.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            prevMonthCalendar.set(currentCalendar.get(GregorianCalendar.YEAR), (currentCalendar.get(GregorianCalendar.MONTH)-1), 1);
        }

        // Labels the leading cells: with 30 days and 3 leading cells they read 28, 29 and 30.
        numDaysOfLastMonth = prevMonthCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        /*
         * Point nextMonthCalendar at the month after the current one
         */
        if (currentCalendar.get(GregorianCalendar.MONTH) == currentCalendar.getActualMaximum(GregorianCalendar.MONTH)) {
            // Only December moves the year; the other branch changes only the month field.
            nextMonthCalendar.set((currentCalendar.get(GregorianCalendar.YEAR)+1), currentCalendar.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            nextMonthCalendar.set(GregorianCalendar.MONTH, (currentCalendar.get(GregorianCalendar.MONTH) + 1));
        }

        // First day number of the next month, 1 in the Gregorian calendar, so the trailing cells
        // count up from it.
        int numDaysAfterMonth = nextMonthCalendar.getActualMinimum(GregorianCalendar.DAY_OF_MONTH);

        for (beginIndex = 0; beginIndex < trailingDays; beginIndex++) {
            CalendarDayItem tCalendarDayItem = new CalendarDayItem();
            tCalendarDayItem.setLabel("" + ((numDaysOfLastMonth - trailingDays) + (beginIndex + 1)));
            tCalendarDayItem.setDescription("");
            tCalendarDayItem.setKind("CALENDAR_ENTRY_IN_PREVIOUS_MONTH");
            calendarDateItems.add(tCalendarDayItem);
        }

        // With no selection, the date held by currentCalendar is selected: today in the launch
        // month, otherwise the day that month navigation kept.
        if (selectedDayNumber == -1) {
            selectedDayNumber = dateOfMonth;
        }
        for (beginIndex = 0; beginIndex < numDaysOfMonth; beginIndex++) {
            CalendarDayItem tCalendarDayItem = new CalendarDayItem();
            tCalendarDayItem.setLabel("" + (beginIndex + 1));
            tCalendarDayItem.setDescription("");
            if (beginIndex+1 == dateOfMonth) {
                /*
                 * If the month that we're displaying is not the current month then we do not
                 * display the fact that it's today
                 */
                if (todayIndicator != 0) {
                    tCalendarDayItem.setKind("TODAY");
                } else {
                    tCalendarDayItem.setKind("CALENDAR_ENTRY");
                }
            } else {
                tCalendarDayItem.setKind("CALENDAR_ENTRY");
            }
            // A day on which any event starts gets a WITH_EVENT kind. One match is enough, so the
            // scan breaks there.
            for (int i = 0; i < eventDayNumbers.length; i++) {
                if (beginIndex+1 == eventDayNumbers[i]) {
                    if ("TODAY".equals(tCalendarDayItem.getKind())) {
                        tCalendarDayItem.setKind("TODAY_WITH_EVENT");
                    } else {
                        tCalendarDayItem.setKind("CALENDAR_ENTRY_WITH_EVENT");
                    }
                    break;
                }
            }

            /*
             * Present a different display if it is the selected Day that we're interested in
             */
            if (selectedDayNumber == (beginIndex + 1)) {
                // Each base kind maps to its SELECTED_ form. Only days of the displayed month are
                // built in this loop, so greyed cells never become selected.
                if ("TODAY".equals(tCalendarDayItem.getKind()) ) {
                    tCalendarDayItem.setKind("SELECTED_TODAY");
                } else if ("CALENDAR_ENTRY".equals(tCalendarDayItem.getKind()) ) {
                    tCalendarDayItem.setKind("SELECTED_CALENDAR_ENTRY");
                } else if ("TODAY_WITH_EVENT".equals(tCalendarDayItem.getKind()) ) {
                    tCalendarDayItem.setKind("SELECTED_TODAY_WITH_EVENT");
                } else if ("CALENDAR_ENTRY_WITH_EVENT".equals(tCalendarDayItem.getKind()) ) {
                    tCalendarDayItem.setKind("SELECTED_CALENDAR_ENTRY_WITH_EVENT");
                }
            }

            calendarDateItems.add(tCalendarDayItem);
        }

        currentSize = calendarDateItems != null ? calendarDateItems.size() : 0;

        // Adds next-month cells until the day cells, the size less the seven headers, reach
        // numWeeksOfMonth * 7. Example: 3 leading days and 30 days make 33 cells; with 6 rows, the
        // loop adds 9 cells labelled 1 to 9.
        while ((currentSize - 7) < (numWeeksOfMonth * 7)) {
            trailingIndex++;
            CalendarDayItem tCalendarDayItem = new CalendarDayItem();
            tCalendarDayItem.setLabel("" + (numDaysAfterMonth + (trailingIndex - 1)));
            tCalendarDayItem.setDescription("");
            tCalendarDayItem.setKind("CALENDAR_ENTRY_IN_NEXT_MONTH");
            calendarDateItems.add(tCalendarDayItem);
            currentSize = calendarDateItems != null ? calendarDateItems.size() : 0;
        }

        Logger.logMessage("CalendarViewController", "setCalendarDisplayDateParameterList", "End");

    }

    /**
     * One grid cell. label is the weekday or day number shown, and kind chooses the styling in the
     * grid adapter and is copied into the view's tag, where the click handler reads it;
     * CALENDAR_HEADER cells ignore taps.
     */
    class CalendarDayItem {

        public String getKind() {
            return kind;
        }

        public String getLabel() {
            return label;
        }

        public void setKind(final String i_kind) {
            kind = i_kind;
        }

        public void setDescription(final String i_description) {
            description = i_description;
        }

        public void setLabel(final String i_label) {
            label = i_label;
        }

        private String label;
        private String description;
        private String kind;
    }

    /**
     * This method is used to set the Calendar to next month.
     */
    protected void setCalendarToNextMonth() {

        // Moves currentCalendar one month forward, then moves nextMonthCalendar to the month after
        // the new one.
        Logger.logMessage("CalendarViewController", "setCalendarToNextMonth", "Start");

        // December, the actual maximum MONTH, wraps to January of the next year on day 1. Other
        // months keep their day of month, up to the new month's last day.
        if (currentCalendar.get(GregorianCalendar.MONTH) == currentCalendar.getActualMaximum(GregorianCalendar.MONTH)) {
            currentCalendar.set((currentCalendar.get(GregorianCalendar.YEAR)+1), currentCalendar.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            currentCalendar.add(GregorianCalendar.MONTH, 1);
        }

        // nextMonthCalendar follows the new month: January of the next year after December,
        // otherwise the following month number.
        if (currentCalendar.get(GregorianCalendar.MONTH) == currentCalendar.getActualMaximum(GregorianCalendar.MONTH)) {
            nextMonthCalendar.set((currentCalendar.get(GregorianCalendar.YEAR)+1), currentCalendar.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            nextMonthCalendar.set(GregorianCalendar.MONTH, (currentCalendar.get(GregorianCalendar.MONTH)+1));
        }

        Logger.logMessage("CalendarViewController", "setCalendarToNextMonth", "End");

    }

    /**
     * This method is used to set the Calendar to previous month.
     */
    protected void setCalendarToPreviousMonth() {

        // Steps currentCalendar back one month, then moves prevMonthCalendar to the month before
        // the new one.
        Logger.logMessage("CalendarViewController", "setCalendarToPreviousMonth", "Start");

        // January wraps to December of the previous year on day 1. Other months use add, which
        // keeps the day of month where the shorter month allows it and otherwise uses its last
        // day.
        if (currentCalendar.get(GregorianCalendar.MONTH) == currentCalendar.getActualMinimum(GregorianCalendar.MONTH)) {
            currentCalendar.set((currentCalendar.get(GregorianCalendar.YEAR)-1), currentCalendar.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            currentCalendar.add(GregorianCalendar.MONTH, -1);
        }

        // prevMonthCalendar is set from the new month: from January it goes to December of the
        // year before.
        if (currentCalendar.get(GregorianCalendar.MONTH) == currentCalendar.getActualMinimum(GregorianCalendar.MONTH)) {
            prevMonthCalendar.set((currentCalendar.get(GregorianCalendar.YEAR)-1), currentCalendar.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            // Only the month field changes here. The grid builders set the year, month and day of
            // prevMonthCalendar again before reading it.
            prevMonthCalendar.set(GregorianCalendar.MONTH, (currentCalendar.get(GregorianCalendar.MONTH)-1));
        }

        Logger.logMessage("CalendarViewController", "setCalendarToPreviousMonth", "End");

    }

    /**
     * This method is used by the Activity to dispatch touch
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Passes every event on unchanged; gestures are handled by the item touch listeners added
        // in onCreate.
        return super.dispatchTouchEvent( event );
    }

    /**
     * This method is used to set the Calendar by displaying only Day of the Week corresponding to the Date we've selected.
     */
    public void setCalendarWeekDisplayDateParameterList() {

        // Builds the same cells as the month builder, but keeps only the header row and the row
        // holding selectedDayNumber. It pads that row with next-month days when the month ends
        // inside it.
        Logger.logMessage("CalendarViewController", "setCalendarWeekDisplayDateParameterList", "Start");

        int dayOfWeek = 0;
        int dateOfMonth = 0;
        int weekOfMonth = 0;
        int numDaysOfMonth = 0;
        int numWeeksOfMonth = 0;
        int numDaysOfLastMonth = 0;
        int trailingDays;
        int trailingIndex = 0;
        int beginIndex;
        int rowCount = 0;
        int currentSize = 0;
        int currentMonth;
        int todayIndicator = 0;
        boolean selectedDateFound = false;

        calendarDateItems = new ArrayList<>(0);

        /*
         * Sunday
         */
        CalendarDayItem tempItem1 = new CalendarDayItem();
        tempItem1.setLabel(getResources().getString(R.string.calendar_weekday_label_short_sunday));
        tempItem1.setDescription("");
        tempItem1.setKind("CALENDAR_HEADER");
        calendarDateItems.add(tempItem1);

        /*
         * Monday
         */
        CalendarDayItem tempItem2 = new CalendarDayItem();
        tempItem2.setLabel(getResources().getString(R.string.calendar_weekday_label_short_monday));
        tempItem2.setDescription("");
        tempItem2.setKind("CALENDAR_HEADER");
        calendarDateItems.add(tempItem2);

        /*
         * Tuesday
         */
        CalendarDayItem tempItem3 = new CalendarDayItem();
        tempItem3.setLabel(getResources().getString(R.string.calendar_weekday_label_short_tuesday));
        tempItem3.setDescription("");
        tempItem3.setKind("CALENDAR_HEADER");
        calendarDateItems.add(tempItem3);

        /*
         * Wednesday
         */
        CalendarDayItem tempItem4 = new CalendarDayItem();
        tempItem4.setLabel(getResources().getString(R.string.calendar_weekday_label_short_wednesday));
        tempItem4.setDescription("");
        tempItem4.setKind("CALENDAR_HEADER");
        calendarDateItems.add(tempItem4);

        /*
         * Thursday
         */
        CalendarDayItem tempItem5 = new CalendarDayItem();
        tempItem5.setLabel(getResources().getString(R.string.calendar_weekday_label_short_thursday));
        tempItem5.setDescription("");
        tempItem5.setKind("CALENDAR_HEADER");
        calendarDateItems.add(tempItem5);

        /*
         * Friday
         */
        CalendarDayItem tempItem6 = new CalendarDayItem();
        tempItem6.setLabel(getResources().getString(R.string.calendar_weekday_label_short_friday));
        tempItem6.setDescription("");
        tempItem6.setKind("CALENDAR_HEADER");
        calendarDateItems.add(tempItem6);

        /*
         * Saturday
         */
        CalendarDayItem tempItem7 = new CalendarDayItem();
        tempItem7.setLabel(getResources().getString(R.string.calendar_weekday_label_short_saturday));
        tempItem7.setDescription("");
        tempItem7.setKind("CALENDAR_HEADER");
        calendarDateItems.add(tempItem7);

        /*
         * If the displayed month is the current month, move to today and mark today's date
         */
        currentMonth = currentCalendar.get(GregorianCalendar.MONTH) + 1;
        // Same launch-month check as in the month builder, with the same replacement of
        // currentCalendar.
        if (currentMonthKey != null && currentMonthKey.equals("" + currentMonth + "-" + currentCalendar.get(GregorianCalendar.YEAR))) {
            currentCalendar = (GregorianCalendar) Calendar.getInstance();
            todayIndicator = 1;
        }

        weekOfMonth = currentCalendar.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH);
        dayOfWeek = currentCalendar.get(GregorianCalendar.DAY_OF_WEEK);
        dateOfMonth = currentCalendar.get(GregorianCalendar.DAY_OF_MONTH);

        // Same count of leading cells as in the month builder, but the loop below stops at 7
        // instead of 6. A month that starts on Sunday therefore gets seven leading cells, and the
        // rowCount check drops them as a full row.
        trailingDays = (weekOfMonth * 7) + dayOfWeek - dateOfMonth;

        while (trailingDays > 7) {
            trailingDays = trailingDays - 7;
        }

        numDaysOfMonth = currentCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        numWeeksOfMonth = currentCalendar.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);

        /*
         * If we are limiting the display to only the current week to which the Selected Date belongs
         * we will have only 1 row of Days and Dates
         */
        numWeeksOfMonth = 1;

        /*
         * Point prevMonthCalendar at the month before the current one
         */
        if (currentCalendar.get(GregorianCalendar.MONTH) == currentCalendar.getActualMinimum(GregorianCalendar.MONTH)) {
            prevMonthCalendar.set((currentCalendar.get(GregorianCalendar.YEAR)-1), currentCalendar.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            prevMonthCalendar.set(currentCalendar.get(GregorianCalendar.YEAR), (currentCalendar.get(GregorianCalendar.MONTH)-1), 1);
        }

        numDaysOfLastMonth = prevMonthCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        /*
         * Point nextMonthCalendar at the month after the current one
         */
        if (currentCalendar.get(GregorianCalendar.MONTH) == currentCalendar.getActualMaximum(GregorianCalendar.MONTH)) {
            nextMonthCalendar.set((currentCalendar.get(GregorianCalendar.YEAR)+1), currentCalendar.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            nextMonthCalendar.set(GregorianCalendar.MONTH, (currentCalendar.get(GregorianCalendar.MONTH) + 1));
        }

        int numDaysAfterMonth = nextMonthCalendar.getActualMinimum(GregorianCalendar.DAY_OF_MONTH);

        // rowCount counts cells in the row being built. It carries over from the leading days into
        // the month's days, so the first row mixes both.
        for (beginIndex = 0; beginIndex < trailingDays; beginIndex++) {
            CalendarDayItem tCalendarDayItem = new CalendarDayItem();
            tCalendarDayItem.setLabel("" + ((numDaysOfLastMonth - trailingDays) + (beginIndex + 1)));
            tCalendarDayItem.setDescription("");
            tCalendarDayItem.setKind("CALENDAR_ENTRY_IN_PREVIOUS_MONTH");
            calendarDateItems.add(tCalendarDayItem);
            rowCount++;
            if (rowCount == 7) {
                /*
                 * A full row of previous month days holds no date of this month, drop it
                 */
                for (; rowCount > 0; rowCount--) {
                    calendarDateItems.remove(calendarDateItems.size() - 1);
                }
            }
        }

        if (selectedDayNumber == -1) {
            selectedDayNumber = dateOfMonth;
        }
        for (beginIndex = 0; beginIndex < numDaysOfMonth; beginIndex++) {
            CalendarDayItem tCalendarDayItem = new CalendarDayItem();

            tCalendarDayItem.setLabel("" + (beginIndex + 1));
            tCalendarDayItem.setDescription("");
            if (beginIndex+1 == dateOfMonth) {
                /*
                 * If the month that we're displaying is not the current month then we do not
                 * display the fact that it's today
                 */
                if (todayIndicator != 0) {
                    tCalendarDayItem.setKind("TODAY");
                } else {
                    tCalendarDayItem.setKind("CALENDAR_ENTRY");
                }
            } else {
                tCalendarDayItem.setKind("CALENDAR_ENTRY");
            }
            for (int i = 0; i < eventDayNumbers.length; i++) {
                if (beginIndex+1 == eventDayNumbers[i]) {
                    if ("TODAY".equals(tCalendarDayItem.getKind())) {
                        tCalendarDayItem.setKind("TODAY_WITH_EVENT");
                    } else {
                        tCalendarDayItem.setKind("CALENDAR_ENTRY_WITH_EVENT");
                    }
                    break;
                }
            }

            /*
             * Present a different display if it is the selected Day that we're interested in
             */
            if (selectedDayNumber == (beginIndex + 1)) {
                if ("TODAY".equals(tCalendarDayItem.getKind()) ) {
                    tCalendarDayItem.setKind("SELECTED_TODAY");
                } else if ("CALENDAR_ENTRY".equals(tCalendarDayItem.getKind()) ) {
                    tCalendarDayItem.setKind("SELECTED_CALENDAR_ENTRY");
                } else if ("TODAY_WITH_EVENT".equals(tCalendarDayItem.getKind()) ) {
                    tCalendarDayItem.setKind("SELECTED_TODAY_WITH_EVENT");
                } else if ("CALENDAR_ENTRY_WITH_EVENT".equals(tCalendarDayItem.getKind()) ) {
                    tCalendarDayItem.setKind("SELECTED_CALENDAR_ENTRY_WITH_EVENT");
                }
                // Once this is true, the next row to complete is kept and the loop stops there.
                selectedDateFound = true;
            }

            calendarDateItems.add(tCalendarDayItem);
            rowCount++;
            /*
             * Drop each completed week until the week holding the selected date is complete
             */
            if (rowCount == 7 && !selectedDateFound) {
                // Example: selected day 10 with 3 leading days. The first row holds the 3 leading
                // cells and days 1 to 4, and it is removed; days 5 to 11 form the next row, which
                // contains 10 and ends the loop.
                for (; rowCount > 0; rowCount--) {
                    calendarDateItems.remove(calendarDateItems.size() - 1);
                }
            } else if (rowCount == 7) {
                // Breaking here leaves the later days of the month out of the list.
                break;
            }
        }

        currentSize = calendarDateItems != null ? calendarDateItems.size() : 0;

        // Pads the kept row to seven cells with next-month days when the month ends inside it.
        // When the row is already complete, the size is 14 and nothing is added. Example: a last
        // row holding only days 29 and 30 gets five cells labelled 1 to 5.
        while ((currentSize - 7) < (numWeeksOfMonth * 7)) {
            trailingIndex++;
            CalendarDayItem tCalendarDayItem = new CalendarDayItem();
            tCalendarDayItem.setLabel("" + (numDaysAfterMonth + (trailingIndex - 1)));
            tCalendarDayItem.setDescription("");
            tCalendarDayItem.setKind("CALENDAR_ENTRY_IN_NEXT_MONTH");
            calendarDateItems.add(tCalendarDayItem);
            currentSize = calendarDateItems != null ? calendarDateItems.size() : 0;
        }

        Logger.logMessage("CalendarViewController", "setCalendarWeekDisplayDateParameterList", "End");

    }

    /**
     * This overriding method is used to initialize the controls on the Calendar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sets up state before any view work: it reads the origin code, loads the current month's
        // events, builds the month grid, then creates the two adapters and the touch listeners.
        // The grid builder must run after eventDayNumbers and the three calendars exist.
        Logger.logMessage("CalendarViewController", "onCreate", "Start");

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_calendar_view_controller);

        intent = getIntent();
        // -1 when the extra is missing, which matches none of the origin codes tested later.
        originActivity = intent.getIntExtra("IntentOriginActivity", -1);
        // Writing -1 back into the same intent object means a later read of this extra from it no
        // longer returns the original code.
        intent.putExtra("IntentOriginActivity", -1);

        CalendarEvent tEvent;
        dayEvents = new ArrayList<>(0);
        int size;
        String toFormat;
        String strDate;
        String[] strDateArray;
        String todayString = null;

        // The static calendars are replaced for this instance, and each starts at the current
        // time.
        currentCalendar = (GregorianCalendar) Calendar.getInstance();

        prevMonthCalendar = (GregorianCalendar) Calendar.getInstance();
        nextMonthCalendar = (GregorianCalendar) Calendar.getInstance();

        int currentMonth = currentCalendar.get(GregorianCalendar.MONTH)+1;
        // Records the launch month for the today check. Month navigation doesn't update it.
        currentMonthKey = "" + currentMonth + "-" + currentCalendar.get(GregorianCalendar.YEAR);
        String strDateStart = currentCalendar.getActualMinimum(GregorianCalendar.DAY_OF_MONTH)+"-"+currentMonth+"-"+currentCalendar.get(GregorianCalendar.YEAR);
        String strDateEnd = currentCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)+"-"+currentMonth+"-"+currentCalendar.get(GregorianCalendar.YEAR);

        // Events of the current month, from day 1 through the last day.
        calendarEvents = fetchCalendarEvents (getConcatenatedCalendarInfo(strDateStart, strDateEnd));

        size = calendarEvents != null ? calendarEvents.size() : 0;
        eventDayNumbers = new int[size];

        // As in showNextMonth, one day number per event, left at 0 when the start can't be
        // formatted.
        for (int i=0; i < size; i++) {
            tEvent = calendarEvents.get(i);
            strDate = ExpenseUtils.formatDate(tEvent.beginDate, "yyyy-MM-dd");
            if (strDate != null) {
                strDateArray = strDate.split("-");
                if (strDateArray.length == 3) {
                    eventDayNumbers[i] = Integer.parseInt(strDateArray[2]);
                }
            }
        }

        dayEvents = new ArrayList<CalendarEvent>(0);

        // Builds today's date as year-month-day with a two-digit month and day, to match
        // formatDate's 'yyyy-MM-dd' output. Month 3, day 7 gives the year followed by '-03-07'.
        if ((currentCalendar.get(GregorianCalendar.MONTH)+1) > 9) {
            toFormat = currentCalendar.get(GregorianCalendar.YEAR) + "-" + (currentCalendar.get(GregorianCalendar.MONTH)+1) + "-" + (currentCalendar.get(GregorianCalendar.DAY_OF_MONTH) < 10 ? "0" : "") + (currentCalendar.get(GregorianCalendar.DAY_OF_MONTH));
        } else {
            toFormat = currentCalendar.get(GregorianCalendar.YEAR) + "-0" + (currentCalendar.get(GregorianCalendar.MONTH)+1) + "-" + (currentCalendar.get(GregorianCalendar.DAY_OF_MONTH) < 10 ? "0" : "") + (currentCalendar.get(GregorianCalendar.DAY_OF_MONTH));
        }

        // Preloads the events that start today into dayEvents, the list the event adapter shows.
        for (int k=0; k < size; k++) {
            tEvent = calendarEvents.get(k);
            todayString = ExpenseUtils.formatDate(tEvent.beginDate, "yyyy-MM-dd");
            if (toFormat.equals(todayString)) {
                dayEvents.add(tEvent);
            }
        }

        String monthName = ExpenseUtils.getLocalizedMonthName(this, currentMonth);
        headerTitle = monthName+" "+currentCalendar.get(Calendar.YEAR);

        // Needs eventDayNumbers, prevMonthCalendar and nextMonthCalendar, all of which are set
        // above.
        setCalendarDisplayDateParameterList();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // screenWidth is read here, before the grid height below and before any cell binds.
        screenWidth = metrics.widthPixels;

        LinearLayout cLayout = (LinearLayout) findViewById(R.id.activity_calendar_view_controller_calendar_holder_linear_layout);
        cLayout.setBackgroundColor(ColorPalette.shadowLight);

        LinearLayout eLayout = (LinearLayout) findViewById(R.id.activity_calendar_view_controller_event_holder_linear_layout);
        eLayout.setBackgroundColor(ColorPalette.bottomWhite);

        calendarRecyclerView = (RecyclerView) findViewById(R.id.activity_calendar_view_controller_calendar_recyclcer_view);
        // Seven columns, so each run of seven items in calendarDateItems is one row and the
        // headers line up with their weekdays.
        calendarLayoutManager = new GridLayoutManager(this, 7);
        calendarRecyclerView.setLayoutManager(calendarLayoutManager);

        int currentSize = calendarDateItems != null ? calendarDateItems.size() : 0;

        ViewGroup.LayoutParams params = calendarRecyclerView.getLayoutParams();
        // Same height rule as in minimize and restore: rows times width/7, less 3/70 of the width
        // for the shorter header row.
        params.height = ((currentSize/7) * (screenWidth/7)) - (3 * (screenWidth / 70));

        /*
         * We need to create our own Adapter class
         */
        calendarAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            // One layout serves every cell; styling is applied by kind in onBindViewHolder.
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_calendar_date_display_item, parent, false);

                return new DayViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int aPosition) {

                DayViewHolder dayVH = (DayViewHolder) holder;

                CalendarDayItem tItem = calendarDateItems.get(aPosition);

                dayVH.dayText.setText(tItem.getLabel());

                // Day cells are square, width/7 high; header cells are width/10 high.
                TableRow.LayoutParams boxT = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, screenWidth / 7);
                TableRow.LayoutParams boxW = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, screenWidth / 10);

                // A recycled view may still carry the icon and background of its last kind, so
                // both are reset before the branch for this kind.
                dayVH.eventIcon.setVisibility(View.GONE);
                dayVH.dayText.setBackground(ContextCompat.getDrawable(context, R.drawable.activity_calendar_view_controller_shape_rounded_circle_no_event_solid));

                // The tag records the kind on the view itself. The click handler reads it to
                // ignore headers and to repaint the old selection correctly.
                if ("CALENDAR_HEADER".equals(tItem.getKind())) {

                    dayVH.dayText.getLayoutParams().height = screenWidth / 10;
                    dayVH.dayText.requestLayout();
                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    dayVH.dayText.setTextColor(ColorPalette.gray);
                    dayVH.eventIcon.setVisibility(View.GONE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("CALENDAR_HEADER");
                    holder.itemView.setLayoutParams(boxW);

                } else if ("CALENDAR_ENTRY".equals(tItem.getKind())) {

                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dayVH.dayText.setTextColor(ColorPalette.black);
                    dayVH.eventIcon.setVisibility(View.GONE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("CALENDAR_ENTRY");
                    holder.itemView.setLayoutParams(boxT);

                } else if ("CALENDAR_ENTRY_WITH_EVENT".equals(tItem.getKind())) {

                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dayVH.dayText.setTextColor(ColorPalette.black);
                    dayVH.eventIcon.setVisibility(View.VISIBLE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("CALENDAR_ENTRY_WITH_EVENT");
                    holder.itemView.setLayoutParams(boxT);

                } else if ("CALENDAR_ENTRY_IN_PREVIOUS_MONTH".equals(tItem.getKind())) {

                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dayVH.dayText.setTextColor(ColorPalette.gray);
                    dayVH.eventIcon.setVisibility(View.GONE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("CALENDAR_ENTRY_IN_PREVIOUS_MONTH");
                    holder.itemView.setLayoutParams(boxT);

                } else if ("TODAY".equals(tItem.getKind())) {

                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dayVH.dayText.setTextColor(ColorPalette.dangerRed);
                    dayVH.eventIcon.setVisibility(View.GONE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("TODAY");
                    holder.itemView.setLayoutParams(boxT);

                } else if ("TODAY_WITH_EVENT".equals(tItem.getKind())) {

                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dayVH.dayText.setTextColor(ColorPalette.dangerRed);
                    dayVH.eventIcon.setVisibility(View.VISIBLE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("TODAY_WITH_EVENT");
                    holder.itemView.setLayoutParams(boxT);

                    TextView tText = (TextView) holder.itemView.findViewById(R.id.layout_calendar_date_display_item_text_view);
                    View vIcon = holder.itemView.findViewById(R.id.layout_calendar_date_display_item_event_presence_icon);

                    // TODAY_WITH_EVENT keeps its event icon and is drawn with the bordered circle.
                    vIcon.setVisibility(View.VISIBLE);
                    tText.setBackground(ContextCompat.getDrawable(context, R.drawable.activity_calendar_view_controller_shape_rounded_circle_border));

                } else if ("SELECTED_TODAY".equals(tItem.getKind())) {

                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dayVH.dayText.setTextColor(ColorPalette.dangerRed);
                    dayVH.eventIcon.setVisibility(View.GONE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("SELECTED_TODAY");
                    holder.itemView.setLayoutParams(boxT);

                    TextView tText = (TextView) holder.itemView.findViewById(R.id.layout_calendar_date_display_item_text_view);
                    View vIcon = holder.itemView.findViewById(R.id.layout_calendar_date_display_item_event_presence_icon);

                    vIcon.setVisibility(View.GONE);
                    tText.setBackground(ContextCompat.getDrawable(context, R.drawable.activity_calendar_view_controller_shape_rounded_circle_selected_solid));
                    // The selected cell is remembered so a later tap can repaint it as unselected.
                    selectedView = holder.itemView;

                } else if ("SELECTED_TODAY_WITH_EVENT".equals(tItem.getKind())) {

                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dayVH.dayText.setTextColor(ColorPalette.dangerRed);
                    dayVH.eventIcon.setVisibility(View.VISIBLE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("SELECTED_TODAY_WITH_EVENT");
                    holder.itemView.setLayoutParams(boxT);

                    TextView tText = (TextView) holder.itemView.findViewById(R.id.layout_calendar_date_display_item_text_view);
                    View vIcon = holder.itemView.findViewById(R.id.layout_calendar_date_display_item_event_presence_icon);

                    vIcon.setVisibility(View.GONE);
                    tText.setBackground(ContextCompat.getDrawable(context, R.drawable.activity_calendar_view_controller_shape_rounded_circle_selected_solid));
                    selectedView = holder.itemView;

                } else if ("SELECTED_CALENDAR_ENTRY".equals(tItem.getKind())) {

                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dayVH.dayText.setTextColor(ColorPalette.black);
                    dayVH.eventIcon.setVisibility(View.VISIBLE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("SELECTED_CALENDAR_ENTRY");
                    holder.itemView.setLayoutParams(boxT);

                    TextView tText = (TextView) holder.itemView.findViewById(R.id.layout_calendar_date_display_item_text_view);
                    View vIcon = holder.itemView.findViewById(R.id.layout_calendar_date_display_item_event_presence_icon);

                    vIcon.setVisibility(View.GONE);
                    tText.setBackground(ContextCompat.getDrawable(context, R.drawable.activity_calendar_view_controller_shape_rounded_circle_selected_solid));
                    selectedView = holder.itemView;

                } else if ("SELECTED_CALENDAR_ENTRY_WITH_EVENT".equals(tItem.getKind())) {

                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dayVH.dayText.setTextColor(ColorPalette.black);
                    dayVH.eventIcon.setVisibility(View.VISIBLE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("SELECTED_CALENDAR_ENTRY_WITH_EVENT");
                    holder.itemView.setLayoutParams(boxT);

                    TextView tText = (TextView) holder.itemView.findViewById(R.id.layout_calendar_date_display_item_text_view);
                    View vIcon = holder.itemView.findViewById(R.id.layout_calendar_date_display_item_event_presence_icon);

                    vIcon.setVisibility(View.GONE);
                    tText.setBackground(ContextCompat.getDrawable(context, R.drawable.activity_calendar_view_controller_shape_rounded_circle_selected_solid));
                    selectedView = holder.itemView;

                } else if ("CALENDAR_ENTRY_IN_NEXT_MONTH".equals(tItem.getKind())) {

                    dayVH.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    dayVH.dayText.setTextColor(ColorPalette.gray);
                    dayVH.eventIcon.setVisibility(View.GONE);

                    /*
                     * Set the Layout Parameter
                     */
                    holder.itemView.setTag("CALENDAR_ENTRY_IN_NEXT_MONTH");
                    holder.itemView.setLayoutParams(boxT);

                }

            }

            @Override
            public int getItemCount() {
                return calendarDateItems != null ? calendarDateItems.size() : 0;
            }

            /*
             * The ViewHolder holds the references to each view of the RecyclerView
             */
            class DayViewHolder extends RecyclerView.ViewHolder {

                private final TextView dayText;
                private final View eventIcon;

                /**
                 * Installs one click listener per holder. The listener reads the tapped cell's tag
                 * and label at click time, so it follows whatever item the holder is bound to.
                 */
                public DayViewHolder(View itemView) {
                    super(itemView);

                    itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Header cells ignore taps.
                            if ("CALENDAR_HEADER".equals(v.getTag().toString())) {
                                return;
                            }

                            // The old selection goes back to the bordered circle with its icon if
                            // its kind had an event, or to the plain background otherwise.
                            if (selectedView != null) {
                                TextView tText = (TextView) selectedView.findViewById(R.id.layout_calendar_date_display_item_text_view);
                                View vIcon = selectedView.findViewById(R.id.layout_calendar_date_display_item_event_presence_icon);

                                if ("CALENDAR_ENTRY_WITH_EVENT".equals(selectedView.getTag().toString())
                                        || "TODAY_WITH_EVENT".equals(selectedView.getTag().toString())
                                        || "SELECTED_TODAY_WITH_EVENT".equals(selectedView.getTag().toString())
                                        || "SELECTED_CALENDAR_ENTRY_WITH_EVENT".equals(selectedView.getTag().toString()))
                                {
                                    vIcon.setVisibility(View.VISIBLE);
                                    tText.setBackground(ContextCompat.getDrawable(context, R.drawable.activity_calendar_view_controller_shape_rounded_circle_border));
                                } else {
                                    tText.setBackground(ContextCompat.getDrawable(context, R.drawable.activity_calendar_view_controller_shape_rounded_circle_no_event_solid));
                                }
                            }

                            // A new list is collected for the tapped day below.
                            dayEvents = new ArrayList<>(0);

                            TextView tCount = (TextView) v.findViewById(R.id.layout_calendar_date_display_item_text_view);
                            View vIcon = v.findViewById(R.id.layout_calendar_date_display_item_event_presence_icon);
                            String dayNumber = "";
                            String monthNumber = "";
                            CalendarEvent t_event;

                            // The month is padded to two digits to match the 'yyyy-MM-dd' text
                            // used in the comparison below.
                            if ((currentCalendar.get(GregorianCalendar.MONTH) + 1) < 10) {
                                monthNumber = "0";
                            }
                            monthNumber = monthNumber + (currentCalendar.get(GregorianCalendar.MONTH) + 1);

                            if (tCount != null && tCount.getText() != null) {
                                try {
                                    // The tapped number becomes the selection that later grid
                                    // rebuilds mark, for example when minimizing. Day 7 becomes
                                    // '07'.
                                    selectedDayNumber = Integer.parseInt(tCount.getText().toString());
                                    dayNumber = selectedDayNumber < 10 ? "0"+selectedDayNumber : ""+selectedDayNumber;
                                } catch (NumberFormatException nfe) {
                                    // A label that isn't a number is used as it is, so the date
                                    // built from it matches no event.
                                    dayNumber = tCount.getText().toString();
                                    Logger.logException("CalendarViewController", "CalendarDisplayRecyclerViewHolder-CalendarDisplayRecyclerViewHolder-setOnClickListener-onClick", nfe);
                                }
                            }

                            selectedDayText = dayNumber;
                            // For day 7 of month 3, this gives the year followed by '-03-07'.
                            String dateToCheck = currentCalendar.get(GregorianCalendar.YEAR) + "-" + monthNumber + "-" + dayNumber;

                            vIcon.setVisibility(View.GONE);
                            tCount.setBackground(ContextCompat.getDrawable(context, R.drawable.activity_calendar_view_controller_shape_rounded_circle_selected_solid));
                            selectedView = v;

                            int events_length = calendarEvents != null ? calendarEvents.size() : 0;

                            // A linear scan of the month's events. Each event whose start formats
                            // to dateToCheck joins dayEvents, in the order of calendarEvents.
                            for (int i=0; i < events_length; i++) {
                                t_event = calendarEvents.get(i);
                                if (dateToCheck.equals(ExpenseUtils.formatDate(t_event.beginDate, "yyyy-MM-dd"))) {
                                    dayEvents.add(t_event);
                                }
                            }

                            // The event list redraws from the new dayEvents.
                            eventAdapter.notifyDataSetChanged();

                        }
                    });

                    dayText = (TextView) itemView.findViewById(R.id.layout_calendar_date_display_item_text_view);
                    eventIcon = itemView.findViewById(R.id.layout_calendar_date_display_item_event_presence_icon);

                }

            }


        };

        calendarRecyclerView.setAdapter(calendarAdapter);

        eventRecyclerView = (RecyclerView) findViewById(R.id.activity_calendar_view_controller_event_recyclcer_view);
        eventLayoutManager = new LinearLayoutManager(this);
        eventRecyclerView.setLayoutManager(eventLayoutManager);

        /*
         * We need to create our own Adapter class
         */
        eventAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            // View type 0 is an event row and any other type is a separator, matching the even and
            // odd positions from getItemViewType.
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View itemView;

                if (viewType == 0) {
                    /*
                     * An Event Row
                     */
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_calendar_event_row, parent, false);

                    return new EventViewHolder(itemView);

                } else {
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_view_data_row_separator, parent, false);
                    return new SeparatorViewHolder(itemView);
                }
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int aPosition) {

                // Separators carry no data, so only event rows are bound.
                if (holder instanceof EventViewHolder) {

                    EventViewHolder eventVH = (EventViewHolder) holder;

                    /*
                     * Calculate the Actual Event Position
                     */
                    int eventPosition = aPosition / 2;

                    CalendarEvent tEvent = dayEvents.get(eventPosition);

                    // The event id as text lets the row's click handler find the event again in
                    // dayEvents.
                    holder.itemView.setTag("" + String.valueOf(tEvent.eventId));

                    if (tEvent != null) {

                        String sDate = "";
                        String eDate = "";

                        // Times show as 'HH:mm - HH:mm'; with no end time, only the start remains.
                        if (tEvent.beginDate != null) {
                            sDate = ExpenseUtils.formatDate(tEvent.beginDate, "HH:mm");
                        }

                        if (tEvent.endDate != null) {
                            eDate = ExpenseUtils.formatDate(tEvent.endDate, "HH:mm");
                        }

                        if ("".equals(sDate)) {
                            sDate = "";
                        }

                        if (!"".equals(eDate)) {
                            sDate = sDate + " - " + eDate;
                        }

                        eventVH.durationText.setText(sDate);
                        eventVH.descriptionText.setText(tEvent.title);
                        eventVH.firstAttendeeText.setText(tEvent.firstAttendeeName);

                        if (tEvent.location == null) {
                            eventVH.locationIcon.setVisibility(View.GONE);
                            eventVH.locationText.setVisibility(View.GONE);
                        } else {
                            // Only the text before the first comma is shown. An empty first part
                            // hides both the location text and its icon.
                            String locations[] = tEvent.location.split(",");
                            int locations_length = locations != null ? locations.length : 0;
                            if ((locations_length > 0) && (locations[0] != null) && (!"".equals(locations[0]))) {
                                eventVH.locationText.setVisibility(View.VISIBLE);
                                eventVH.locationText.setText(locations[0]);
                                eventVH.locationIcon.setVisibility(View.VISIBLE);
                            } else {
                                eventVH.locationIcon.setVisibility(View.GONE);
                                eventVH.locationText.setVisibility(View.GONE);
                            }
                        }

                        // setAttendees stores names and emails as separate entries, so half the
                        // list size is the number of attendees. Four entries are two attendees,
                        // shown as '+1' beside the first name; one attendee or none hides the
                        // count.
                        int tResult = tEvent.attendees != null ? tEvent.attendees.size() / 2 : 0;

                        if (tResult == 0 || tResult == 1) {
                            eventVH.attendeeCountText.setVisibility(View.GONE);
                            eventVH.attendeeCountText.setText("");
                        } else {
                            eventVH.attendeeCountText.setVisibility(View.VISIBLE);
                            eventVH.attendeeCountText.setText("+"+(tResult-1));
                        }

                    }
                }
            }

            @Override
            public int getItemCount() {
                int itemCount = 0;
                if (dayEvents != null) {
                    // Twice the event count: one row and one separator per event, with the last
                    // event also followed by a separator.
                    itemCount = dayEvents.size() * 2;
                }
                return itemCount;
            }

            @Override
            public int getItemViewType(int position) {
                int viewType = 0;

                if (position % 2 == 0) {
                    viewType = 0;
                } else {
                    viewType = 1;
                }

                return viewType;

            }

            /*
             * The ViewHolder holds the references to each view of the RecyclerView
             */
            class EventViewHolder extends RecyclerView.ViewHolder {

                private final TextView firstAttendeeText;
                private final TextView descriptionText;
                private final TextView durationText;
                private final ImageView locationIcon;
                private final TextView locationText;
                private final TextView attendeeCountText;

                /**
                 * Splits the row 70/30 between the left and right layouts by screen width. It also
                 * installs the click handler, which acts on the tapped event according to
                 * originActivity.
                 */
                public EventViewHolder(View itemView) {
                    super(itemView);

                    descriptionText = (TextView) itemView.findViewById(R.id.layout_calendar_event_description_text_view);
                    durationText = (TextView) itemView.findViewById(R.id.layout_calendar_event_duration_text_view);
                    firstAttendeeText = (TextView) itemView.findViewById(R.id.layout_calendar_event_first_attendee_name_text_view);
                    locationText = (TextView) itemView.findViewById(R.id.layout_calendar_event_location_text_view);
                    attendeeCountText = (TextView) itemView.findViewById(R.id.layout_calendar_event_attendee_count_text_view);
                    locationIcon = (ImageView) itemView.findViewById(R.id.layout_calendar_event_location_icon_image_view);

                    LinearLayout leftLayout = (LinearLayout) itemView.findViewById(R.id.layout_calendar_left_linear_layout);
                    LinearLayout rightLayout = (LinearLayout) itemView.findViewById(R.id.layout_calendar_right_linear_layout);

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // screenWidth is read from the display again for each holder created.
                    screenWidth = metrics.widthPixels;

                    /*
                     * Set the Text Width for the Left Layout
                     */
                    leftLayout.getLayoutParams().width = (int) (screenWidth * 0.70);
                    leftLayout.requestLayout();

                    /*
                     * Set the Text Width for the Right Layout
                     */
                    rightLayout.getLayoutParams().width = (int) (screenWidth * 0.30);
                    rightLayout.requestLayout();

                    itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            CalendarEvent tEvent;
                            // The tag set in onBindViewHolder holds the event id, and each
                            // dayEvents entry with that id is handled. The tag must hold the text
                            // of an integer, because parseInt reads it.
                            int events_length = dayEvents != null ? dayEvents.size() : 0;

                            for (int i=0; i < events_length; i++) {
                                tEvent = dayEvents.get(i);
                                if (v.getTag() != null && tEvent.eventId == Integer.parseInt(v.getTag().toString())) {

                                    // Offers the event's attendees for the expense. attendeeString
                                    // holds names and emails that alternate and are joined by
                                    // EXM_COMMA, as getAttendeeNames built it.
                                    if (originActivity == 50035) {

                                        String attendeeString;
                                        boolean resultNameEmpty = true;
                                        boolean resultEmailEmpty = true;

                                        if (tEvent.attendeeString == null) {
                                            // Null attendee text is replaced with ':' and goes
                                            // through the same pair parsing as any other text.
                                            attendeeString = ":";
                                        } else {
                                            attendeeString = tEvent.attendeeString;
                                        }

                                        String[] aResults = attendeeString.split("EXM_COMMA");
                                        String aEmail;
                                        String aName;

                                        attendeeSelections = new ArrayList<>(0);

                                        // Walks the text in pairs: k is the name and k+1 the
                                        // email, when present. Pairs whose name and email are both
                                        // blank or EXMNULL are skipped, and the index stored is k,
                                        // the position of the name.
                                        for (int k = 0; k < aResults.length; k=k+2) {
                                            resultNameEmpty = false;
                                            resultEmailEmpty = false;
                                            aName = aResults[k];
                                            if (k+1 < aResults.length) {
                                                aEmail = aResults[k+1];
                                            } else {
                                                aEmail = null;
                                            }
                                            if (aName == null || "".equals(ExpenseUtils.cleanString(aName)) || "EXMNULL".equals(aName)) {
                                                resultNameEmpty = true;
                                            }
                                            if (aEmail == null || "".equals(ExpenseUtils.cleanString(aEmail)) || "EXMNULL".equals(aEmail)) {
                                                resultEmailEmpty = true;
                                            }
                                            if (resultNameEmpty && resultEmailEmpty) {
                                                continue;
                                            }
                                            AttendeeSelection tSelection = new AttendeeSelection();
                                            /*
                                             * Fall back to the email as the display name when the name is empty
                                             */
                                            if (resultNameEmpty) {
                                                tSelection.setName(aEmail);
                                            } else {
                                                tSelection.setName(aName);
                                            }
                                            if (!resultEmailEmpty) {
                                                tSelection.setEmail(aEmail);
                                            }
                                            // Every attendee starts out ticked in the dialog.
                                            tSelection.setChecked(true);
                                            tSelection.setIndex(k);
                                            attendeeSelections.add(tSelection);
                                        }

                                        // With at least one attendee, a dialog lets the user
                                        // untick some. Add then records the ticked ones and closes
                                        // the activity.
                                        if (attendeeSelections.size() > 0) {

                                            AlertDialog attendeeSelectionAppAlert;
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                            // Handles the ticked selections in list order. Each
                                            // one is either added to AppState as a new
                                            // ExpenseAttendee or, if it matches an existing entry,
                                            // that entry is queued with addPendingAttendee
                                            // instead.
                                            builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {

                                                /*
                                                 * User clicked the Add button
                                                 */
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    AttendeeSelection tSlt;
                                                    String tName;
                                                    String tEmail;
                                                    int selectionLength = attendeeSelections != null ? attendeeSelections.size() : 0;

                                                    for (int i=0; i < selectionLength; i++) {

                                                        tSlt = attendeeSelections.get(i);
                                                        if (tSlt.isChecked()) {

                                                            tName = tSlt.getName();
                                                            tEmail = tSlt.getEmail();

                                                            if ("ATTENDEE_NAME_NULL".equals(tName)) {
                                                                continue;
                                                            }

                                                            // The server version comes from the text of the
                                                            // first profile and is read again for each
                                                            // selection. With no profile or no version, it stays
                                                            // 0, which selects the split-name branch below. The
                                                            // text must parse as a double.
                                                            ArrayList<DataObject> profiles = ExpenseRepository.getInstance().getProfileAttributes();
                                                            int profiles_size = profiles != null ? profiles.size() : 0;
                                                            double serverVersion = 0;
                                                            String serverVersionTemp;

                                                            if (profiles_size > 0) {
                                                                ExpenseProfile tempProfile = (ExpenseProfile) profiles.get(0);
                                                                serverVersionTemp = tempProfile.getServerVersion();
                                                                if (serverVersionTemp != null) {
                                                                    serverVersion = Double.valueOf(serverVersionTemp);
                                                                }
                                                            }

                                                            /*
                                                             * New Attendee by Calendar Event. Classification or Type GUEST
                                                             */
                                                            ExpenseAttendee tAttendee = new ExpenseAttendee("ExpAttendee");

                                                            // The classification comes from IntentTransferData
                                                            // in the launching intent, or GUEST when it is
                                                            // missing; only the branch for negative versions
                                                            // uses it.
                                                            String attendeeType = intent.getStringExtra("IntentTransferData");

                                                            if (attendeeType == null) {
                                                                attendeeType = "GUEST";
                                                            }

                                                            ExpenseAttendee entry;

                                                            int attendeeSize = AppState.getInstance().getAttendees().size();

                                                            // Negative versions store the whole name in a single
                                                            // attendee field and treat an equal, non-empty name
                                                            // as a duplicate.
                                                            if (serverVersion < 0.0) {

                                                                tAttendee.setAttendee(tName);
                                                                tAttendee.setAttendeeEmailId(tEmail);

                                                                boolean  duplicateFound = false;

                                                                for (int m = 0; m < attendeeSize; m++) {

                                                                    entry = (ExpenseAttendee) AppState.getInstance().getAttendees().get(m);

                                                                    if (entry.getAttendee() != null && tAttendee.getAttendee() != null &&
                                                                            !"".equals(tAttendee.getAttendee()) && !"EXMNULL".equals(tAttendee.getAttendee()) &&
                                                                            entry.getAttendee().equals(tAttendee.getAttendee())) {
                                                                        duplicateFound = true;
                                                                        AppState appState = AppState.getInstance();
                                                                        appState.addPendingAttendee(entry);
                                                                        break;
                                                                    }

                                                                }

                                                                if (!duplicateFound) {
                                                                    tAttendee.setAttendeeClassification(attendeeType);
                                                                    AppState.getInstance().addAttendee(tAttendee);
                                                                }

                                                            } else {

                                                                if (tName != null) {
                                                                    /*
                                                                     * Split the name from the Calendar Event, of the form
                                                                     * <First Name> <Middle Name> <Last Name> or just <First Name>,
                                                                     * into First Name and Last Name
                                                                     */
                                                                    String[] tSplit = tName.split(" ");
                                                                    // Example: 'A B C' gives first name 'A B' and last
                                                                    // name 'C'; 'A' alone gives an empty last name.
                                                                    int tSplitLength = tSplit.length;
                                                                    if (tSplitLength == 1) {
                                                                        tAttendee.setAttendeeFirstName(tSplit[0]);
                                                                        tAttendee.setAttendeeLastName("");
                                                                    } else if (tSplitLength == 2) {
                                                                        tAttendee.setAttendeeFirstName(tSplit[0]);
                                                                        tAttendee.setAttendeeLastName(tSplit[1]);
                                                                    } else if (tSplitLength > 2) {
                                                                        tAttendee.setAttendeeLastName(tSplit[tSplitLength-1]);
                                                                        String first = "";
                                                                        for (int t = 0; t < tSplitLength-1; t++) {
                                                                            first += tSplit[t] + " ";
                                                                        }
                                                                        tAttendee.setAttendeeFirstName(first.substring(0,first.length()-1));
                                                                    }
                                                                    // The single-field name is set to null, because the
                                                                    // first and last names replace it in this branch.
                                                                    tAttendee.setAttendee(null);
                                                                    tAttendee.setAttendeeEmailId(tEmail);
                                                                }

                                                                boolean  duplicateFound = false;

                                                                for (int m = 0; m < attendeeSize; m++) {

                                                                    entry = (ExpenseAttendee) AppState.getInstance().getAttendees().get(m);

                                                                    // A duplicate here is either an equal, non-empty
                                                                    // first and last name pair or an equal email.
                                                                    if ((entry.getAttendeeFirstName() != null && tAttendee.getAttendeeFirstName() != null && entry.getAttendeeLastName() != null && tAttendee.getAttendeeLastName() != null &&
                                                                            !"".equals(tAttendee.getAttendeeFirstName()) && !"EXMNULL".equals(tAttendee.getAttendeeFirstName()) &&
                                                                            !"".equals(tAttendee.getAttendeeLastName()) && !"EXMNULL".equals(tAttendee.getAttendeeLastName()) &&
                                                                            entry.getAttendeeFirstName().equals(tAttendee.getAttendeeFirstName()) && entry.getAttendeeLastName().equals(tAttendee.getAttendeeLastName()))
                                                                            ||
                                                                            (entry.getAttendeeEmailId() != null && entry.getAttendeeEmailId().equals(tAttendee.getAttendeeEmailId()))
                                                                            ) {

                                                                        duplicateFound = true;
                                                                        AppState appState = AppState.getInstance();
                                                                        appState.addPendingAttendee(entry);
                                                                        break;

                                                                    }

                                                                }

                                                                if (!duplicateFound) {
                                                                    // This branch always classifies new attendees as
                                                                    // GUEST, whatever IntentTransferData holds.
                                                                    tAttendee.setAttendeeClassification("GUEST");
                                                                    AppState.getInstance().addAttendee(tAttendee);
                                                                }

                                                            }

                                                        }

                                                    }

                                                    // Closes the activity once every ticked attendee has
                                                    // been processed.
                                                    finish();

                                                }

                                            });

                                            builder.setNegativeButton(getResources().getString(R.string.picker_button_cancel), new DialogInterface.OnClickListener() {

                                                /*
                                                 * User clicked the Cancel button
                                                 */

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    pendingAttendeeNames = null;
                                                }

                                            });

                                            LayoutInflater inflater = getLayoutInflater();
                                            attendeeSelectionAppAlert = builder.create();
                                            View view = inflater.inflate(R.layout.layout_event_attendee_selection_list_view, null);
                                            ListView listView = (ListView) view.findViewById(R.id.event_attendee_selection_list_view);

                                            DisplayMetrics ratioMetrics = getResources().getDisplayMetrics();
                                            getWindowManager().getDefaultDisplay().getMetrics(ratioMetrics);
                                            // The density is truncated to an int, so 2.75 becomes
                                            // 2 and each checkbox is 88 pixels high.
                                            final int ratio = (int) ratioMetrics.density;

                                            // The dialog list shows attendeeSelections directly,
                                            // and ticks are written back into it for the Add
                                            // handler.
                                            listView.setAdapter(new ArrayAdapter<AttendeeSelection>(context, R.layout.layout_event_attendee_selection_list_view_item, attendeeSelections) {

                                                // Caches the row's checkbox in the row view's tag.
                                                class AttendeeItemHolder {
                                                    CheckBox checkBox;
                                                }

                                                @Override
                                                public View getView(final int position, View convertView, ViewGroup parent) {

                                                    AttendeeItemHolder holder;

                                                    // A holder and listener are created only for a new
                                                    // row view; recycled views reuse the holder stored
                                                    // in their tag.
                                                    if (convertView == null) {
                                                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                                        convertView = inflater.inflate(R.layout.layout_event_attendee_selection_list_view_item, null);
                                                        holder = new AttendeeItemHolder();
                                                        holder.checkBox = (CheckBox) convertView.findViewById(R.id.event_attendee_selection_list_view_item_checkbox);
                                                        convertView.setTag(holder);
                                                        holder.checkBox.getLayoutParams().height = ratio * 44;
                                                        holder.checkBox.requestLayout();
                                                        // Writes the box's checked state into the selection
                                                        // at the position captured when this row view was
                                                        // created.
                                                        holder.checkBox.setOnClickListener( new View.OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {
                                                                AttendeeSelection tempSelected = attendeeSelections.get(position);
                                                                tempSelected.setChecked(((CheckBox) v).isChecked());
                                                                attendeeSelections.set(position, tempSelected);
                                                            }

                                                        });
                                                    } else {
                                                        holder = (AttendeeItemHolder) convertView.getTag();
                                                    }

                                                    // The text and the tick are set on every call from
                                                    // the selection at this position.
                                                    AttendeeSelection selectedAttendee = attendeeSelections.get(position);

                                                    holder.checkBox.setText(selectedAttendee.getName());
                                                    holder.checkBox.setChecked(selectedAttendee.isChecked());
                                                    holder.checkBox.setTag(selectedAttendee);

                                                    return convertView;
                                                }

                                            });

                                            attendeeSelectionAppAlert.setView(view);
                                            attendeeSelectionAppAlert.setTitle("Select Attendees");
                                            attendeeSelectionAppAlert.show();

                                            // continue moves on to the next dayEvents entry and
                                            // skips the finish() below, so the activity stays open
                                            // behind the dialog until Add closes it.
                                            continue;

                                        } else {

                                            AttendeeSelection tSlt;
                                            String tName;
                                            int selectionLength = attendeeSelections != null ? attendeeSelections.size() : 0;

                                            for (int i2=0; i2 < selectionLength; i2++) {

                                                tSlt = attendeeSelections.get(i2);

                                                tName = tSlt.getName();

                                                if ("ATTENDEE_NAME_NULL".equals(tName)) {
                                                    continue;
                                                }

                                                ArrayList<DataObject> profiles = ExpenseRepository.getInstance().getProfileAttributes();
                                                int profiles_size = profiles != null ? profiles.size() : 0;
                                                double serverVersion = 0;
                                                String serverVersionTemp;

                                                if (profiles_size > 0) {
                                                    ExpenseProfile tempProfile = (ExpenseProfile) profiles.get(0);
                                                    serverVersionTemp = tempProfile.getServerVersion();
                                                    if (serverVersionTemp != null) {
                                                        serverVersion = Double.valueOf(serverVersionTemp);
                                                    }
                                                }

                                                /*
                                                 * New Attendee by Calendar Event. Classification or Type GUEST
                                                 */
                                                ExpenseAttendee tAttendee = new ExpenseAttendee("ExpAttendee");

                                                String attendeeType = intent.getStringExtra("IntentTransferData");

                                                if (attendeeType == null) {
                                                    attendeeType = "GUEST";
                                                }

                                                ExpenseAttendee entry;

                                                int attendeeSize = AppState.getInstance().getAttendees().size();

                                                if (serverVersion < 0.0) {

                                                    tAttendee.setAttendee(tName);

                                                    boolean duplicateFound = false;

                                                    for (int m = 0; m < attendeeSize; m++) {

                                                        entry = (ExpenseAttendee) AppState.getInstance().getAttendees().get(m);

                                                        if (entry.getAttendee() != null && tAttendee.getAttendee() != null &&
                                                                !"".equals(tAttendee.getAttendee()) && !"EXMNULL".equals(tAttendee.getAttendee()) &&
                                                                entry.getAttendee().equals(tAttendee.getAttendee())) {
                                                            duplicateFound = true;
                                                            AppState appState = AppState.getInstance();
                                                            appState.addPendingAttendee(entry);
                                                            break;
                                                        }

                                                    }

                                                    if (!duplicateFound) {
                                                        tAttendee.setAttendeeClassification(attendeeType);
                                                        AppState.getInstance().addAttendee(tAttendee);
                                                    }

                                                } else {

                                                    if (tName != null) {
                                                        /*
                                                         * Split the name from the Calendar Event, of the form
                                                         * <First Name> <Middle Name> <Last Name> or just <First Name>,
                                                         * into First Name and Last Name
                                                         */
                                                        String[] tSplit = tName.split(" ");
                                                        int tSplitLength = tSplit.length;
                                                        if (tSplitLength == 1) {
                                                            tAttendee.setAttendeeFirstName(tSplit[0]);
                                                            tAttendee.setAttendeeLastName("");
                                                        } else if (tSplitLength == 2) {
                                                            tAttendee.setAttendeeFirstName(tSplit[0]);
                                                            tAttendee.setAttendeeLastName(tSplit[1]);
                                                        } else if (tSplitLength > 2) {
                                                            tAttendee.setAttendeeLastName(tSplit[tSplitLength - 1]);
                                                            String first = "";
                                                            for (int t = 0; t < tSplitLength - 1; t++) {
                                                                first += tSplit[t] + " ";
                                                            }
                                                            tAttendee.setAttendeeFirstName(first.substring(0, first.length() - 1));
                                                        }
                                                        tAttendee.setAttendee(null);
                                                    }

                                                    boolean duplicateFound = false;

                                                    for (int m = 0; m < attendeeSize; m++) {

                                                        entry = (ExpenseAttendee) AppState.getInstance().getAttendees().get(m);

                                                        if (entry.getAttendeeFirstName() != null && tAttendee.getAttendeeFirstName() != null &&
                                                                entry.getAttendeeLastName() != null && tAttendee.getAttendeeLastName() != null &&
                                                                !"".equals(tAttendee.getAttendeeFirstName()) && !"EXMNULL".equals(tAttendee.getAttendeeFirstName()) &&
                                                                !"".equals(tAttendee.getAttendeeLastName()) && !"EXMNULL".equals(tAttendee.getAttendeeLastName()) &&
                                                                entry.getAttendeeFirstName().equals(tAttendee.getAttendeeFirstName()) && entry.getAttendeeLastName().equals(tAttendee.getAttendeeLastName())
                                                        ) {

                                                            duplicateFound = true;
                                                            AppState appState = AppState.getInstance();
                                                            appState.addPendingAttendee(entry);
                                                            break;

                                                        }

                                                    }

                                                    if (!duplicateFound) {
                                                        tAttendee.setAttendeeClassification("GUEST");
                                                        AppState.getInstance().addAttendee(tAttendee);
                                                    }

                                                }

                                            }

                                        }

                                    } else if (originActivity == 50020) {

                                        // Opens the detail screen with the event's start in
                                        // milliseconds, its description or the title when the
                                        // description is empty, its location or empty text, and
                                        // the raw attendee text. beginDate must not be null here.
                                        Intent intent = new Intent(CalendarViewController.this, DetailViewController.class);
                                        intent.putExtra("IntentOriginActivity", 50020);
                                        intent.putExtra("CalendarActivityEventStartDate", (tEvent.beginDate.getTime()));
                                        intent.putExtra("CalendarActivityEventDescription", (tEvent.description != null && !"".equals(tEvent.description) ? tEvent.description : tEvent.title));
                                        intent.putExtra("CalendarActivityEventLocation", (tEvent.location != null ? tEvent.location : ""));
                                        intent.putExtra("CalendarActivityEventAttendeeString", tEvent.attendeeString);
                                        intent.putExtra("DetailViewForMileage", "N");
                                        startActivity(intent);

                                    } else {
                                        // With any other origin, a tap on an event does nothing.
                                        continue;
                                    }
                                    // Reached after the 50020 branch and, in the 50035 branch,
                                    // only when the event had no attendees to offer.
                                    finish();
                                }
                            }

                        }

                    });

                }

            }

            // Holder for the odd positions between event rows; it binds nothing.
            class SeparatorViewHolder extends RecyclerView.ViewHolder {

                private final View separatorView;

                public SeparatorViewHolder(View itemView) {
                    super(itemView);

                    separatorView = itemView.findViewById(R.id.layout_list_view_data_row_separator_view);

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    screenWidth = metrics.widthPixels;

                    // Separators span 90% of the screen width.
                    separatorView.getLayoutParams().width = (int) (screenWidth * 0.9);
                    separatorView.requestLayout();
                }

            }

        };

        eventRecyclerView.setAdapter(eventAdapter);

        /*
         * This Listener is used in Normal Mode
         */
        calendarRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // Watches gestures on the grid without taking them over. Every path returns false, so
            // taps still reach the cells.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = e.getX();
                    touchDownY = e.getY();
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    if (dragStarted) {
                        return false;
                    }
                    // Starts the 500 ms hold timer on the first move only; later moves return
                    // early above.
                    swipeDownTimer.start();
                    dragStarted = true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {

                    // Lifting the finger stops the timer, so swipeDownReady is true only if the
                    // timer had already fired.
                    swipeDownTimer.cancel();

                    touchUpX = e.getX();
                    touchUpY = e.getY();
                    float deltaX = touchUpX - touchDownX;
                    float deltaY = touchUpY - touchDownY;

                    // The vertical distance is checked first, so a move of more than 150 pixels
                    // vertically never changes the month, even with a large horizontal part. Only
                    // an upward swipe after the hold minimizes the grid.
                    if (Math.abs(deltaY) > 150.0F) {
                        if (deltaY < 0) {
                            if (swipeDownReady) {
                                showSelectedDayHeader();
                            }
                        }
                    } else if (Math.abs(deltaX) > 100.0F) {
                        // A horizontal swipe of more than 100 pixels changes the month. Example:
                        // down at x 500 and up at x 320 gives -180, which shows the next month; a
                        // positive distance shows the previous month.
                        if (deltaX < 0) {
                            showNextMonth();
                        }else{
                            showPreviousMonth();
                        }
                    }

                    touchDownX = -1;
                    touchDownY = -1;
                    touchUpX = -1;
                    touchUpY = -1;

                    dragStarted = false;

                } else {
                    return false;
                }

                // Cleared after each down, first move or up, so a hold counts only for the gesture
                // in which the timer fired.
                swipeDownReady = false;

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

        });

        /*
         * This Listener is used in Minimized Mode
         */
        eventRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // Same hold-and-swipe tracking as the grid listener, but the only action is a downward
            // swipe of more than 150 pixels after the hold, which restores the full month.
            // Horizontal movement is ignored.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = e.getX();
                    touchDownY = e.getY();
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    if (dragStarted) {
                        return false;
                    }
                    swipeDownTimer.start();
                    dragStarted = true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {

                    swipeDownTimer.cancel();

                    touchUpX = e.getX();
                    touchUpY = e.getY();
                    float deltaY = touchUpY - touchDownY;

                    if (Math.abs(deltaY) > 150.0F) {
                        // A positive deltaY means the finger moved down the screen.
                        if (deltaY > 0) {
                            if (swipeDownReady) {
                                restoreCalendarFromSwipe();
                            }
                        }
                    }

                    touchDownX = -1;
                    touchDownY = -1;
                    touchUpX = -1;
                    touchUpY = -1;

                    dragStarted = false;

                } else {
                    return false;
                }

                swipeDownReady = false;

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

        });

        Logger.logMessage("CalendarViewController", "onCreate", "End");

    }

    /**
     * This method is used to unregister the BroadcastReceiver.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The receiver is registered in onResume and removed in onPause; this removes it when the
        // activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

    }

    /**
     * This method is used to handle new Intent Objects.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // getIntent returns the new intent after this call; the intent field read in onCreate
        // still refers to the old one.
        setIntent(intent);

    }

    /**
     * This method is used when Activity gets paused.
     */
    @Override
    protected void onPause() {

        Logger.logMessage("CalendarViewController", "onPause", "Start");

        super.onPause();

        // The current view identifier is 25000 only while this activity is resumed; pausing sets it to -1.
        AppState.getInstance().setCurrentViewIdentifier(-1);

        // Broadcasts are received only between onResume and onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        Logger.logMessage("CalendarViewController", "onPause", "End");

    }

    /**
     * This method is used when Activity gets resumed.
     */
    @Override
    protected void onResume() {

        Logger.logMessage("CalendarViewController", "onResume", "Start");

        super.onResume();

        // Adds the toolbar fragment on the first resume only, with the title set in onCreate.
        createAccessoryFragments();

        AppState.getInstance().setCurrentViewIdentifier(25000);

        // Listens for local broadcasts with the action expenses_field_factory_adapter_events,
        // which onReceive passes on to handleBroadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("expenses_field_factory_adapter_events"));

        Logger.logMessage("CalendarViewController", "onResume", "End");
    }

    /**
     * This method is used to recreate the activity.
     */
    @Override
    public void recreate() {

        Logger.logMessage("CalendarViewController", "recreate", "Start");

        // super.recreate() is not called, so the activity is not rebuilt. Only
        // createAccessoryFragments runs, and it does nothing once accessoryLoaded is set.
        createAccessoryFragments();

        Logger.logMessage("CalendarViewController", "recreate", "End");

    }

    /**
     * One row of the attendee dialog: the display name (the email when the name is blank), the
     * email or null, the tick state the Add handler reads, and the pair's position in the split
     * attendee text.
     */
    class AttendeeSelection {

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setEmail(String i_email) {
            email = i_email;
        }

        public void setName(String i_name) {
            name = i_name;
        }

        public void setIndex(int i_index) {
            index = i_index;
        }

        public void setChecked(boolean i_checked) {
            checked = i_checked;
        }

        private int index;
        private String name;
        private String email;
        private boolean checked;

    }

    /**
     * One event instance parsed from a record of getConcatenatedCalendarInfo. fetchCalendarEvents
     * fills it only through applyField.
     */
    class CalendarEvent {

        private Integer eventId;
        private Integer instanceId;
        private String calendarId;
        private String title;
        private String description;
        private String location;
        private Date beginDate;
        private Date endDate;
        private Boolean allDay;
        /**
         * The attendee text as received, with names and emails alternating and joined by
         * EXM_COMMA. The attendee dialog and the detail screen read it.
         */
        private String attendeeString;
        /**
         * First non-empty piece of the attendee text, which is the first attendee's name when
         * getAttendeeNames built the text. It is empty when there are no attendees.
         */
        private String firstAttendeeName;
        /**
         * One ExpenseAttendee per piece, names and emails alike, so its size is twice the number
         * of attendees.
         */
        private ArrayList<ExpenseAttendee> attendees;

        /**
         * Parses text written with the same pattern getConcatenatedCalendarInfo uses. Returns
         * null when the text is null, cannot be parsed either way, or parsing throws; exceptions
         * are logged and not rethrown.
         */
        public Date parseDateTime(String i_date) {
            java.sql.Date tempDate = null;
            Date temp = null;
            try {
                temp = ExpenseUtils.parseDate(i_date, "EEE MMM dd HH:mm:ss zzzz yyyy");
                // Fallback when the full pattern gives null: the text must have exactly six
                // space-separated tokens. Only tokens 1, 2 and 5 are kept and read as month, day
                // and year, so the time of day is dropped.
                if (temp == null && i_date != null) {
                    String[] t = i_date.split(" ");
                    int length = t != null ? t.length : 0;
                    if (length == 6) {
                        String met = t[1] + " " + t[2] + " " + t[5];
                        tempDate = new java.sql.Date(ExpenseUtils.parseDate(met, "MMM dd yyyy").getTime());
                    }
                } else {
                    // The result is a java.sql.Date, a subclass of Date carrying the same
                    // milliseconds.
                    tempDate = new java.sql.Date(temp.getTime());
                }
            } catch (Exception e) {
                Logger.logException("CalendarViewController", "getDateFromString", e);
            }
            return tempDate;
        }

        public void setAllDay(Boolean allDay) {
            this.allDay = allDay;
        }

        /**
         * Splits the text on EXM_COMMA into one ExpenseAttendee per piece, storing each piece,
         * name or email, as the attendee value. Empty text gives one attendee with empty text;
         * null text throws NullPointerException at indexOf.
         */
        public void setAttendees(String attendees) {
            attendeeString = attendees;
            int idx2 = 0;
            String frags = null;
            String rest = null;
            String delimiter = "EXM_COMMA";
            boolean piecing = true;
            ExpenseAttendee attendee;

            Logger.logMessage("CalendarViewController", "setAttendees", "Start setAttendees Attendees: " + attendees);

            this.attendees = new ArrayList<ExpenseAttendee>(0);

            while (piecing) {
                attendee = new ExpenseAttendee("ExpAttendee");
                idx2 = attendees.indexOf(delimiter);
                if (idx2 != -1) {
                    frags = attendees.substring(0,idx2);
                    // 9 is the length of 'EXM_COMMA'.
                    rest = attendees.substring(idx2+9);
                } else {
                    frags = attendees;
                    piecing = false;
                }
                attendee.setAttendee(frags);
                // Replaced until a non-empty piece arrives, so it ends up holding the first
                // non-empty piece, or empty text if every piece is empty.
                if (this.firstAttendeeName == null || (firstAttendeeName != null && firstAttendeeName.length() < 1) ) {
                    this.firstAttendeeName = frags;
                }
                this.attendees.add(attendee);
                // After the last piece, rest still holds the previous remainder, but the loop has
                // already stopped.
                attendees = rest;
            }
        }

        public void setInstanceId(Integer instanceId) {
            this.instanceId = instanceId;
        }

        public void setCalendarId(String calendarId) {
            this.calendarId = calendarId;
        }

        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEventId(Integer eventId) {
            this.eventId = eventId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setBeginDate(Date beginDate) {
            this.beginDate = beginDate;
        }

        /**
         * Called by fetchCalendarEvents with the field position in f. A record with extra fields
         * passes higher positions, which match no case and are ignored. The placeholder tokens
         * that getConcatenatedCalendarInfo writes for empty columns are turned back into empty
         * text here.
         */
        public void applyField(int fieldPosition, String tString) {

            /*
             * Maps the position of a field in the concatenated event string to its setter
             */
            switch (fieldPosition) {
                // Positions follow the append order in getConcatenatedCalendarInfo. Position 2,
                // the calendar display name, has no case, so the event does not keep it.
                case 0:
                    if (tString != null && tString.length() != 0) {
                        // Integer.parseInt throws NumberFormatException for an id outside the int
                        // range, and neither applyField nor fetchCalendarEvents catches it.
                        setInstanceId(Integer.parseInt(tString));
                    } else {
                        setInstanceId(null);
                    }
                    break;
                case 1:
                    setCalendarId(tString);
                    break;
                case 3:
                    if (tString != null && tString.length() != 0) {
                        // The same int-range rule holds for the event id, which the event row uses
                        // as its tag.
                        setEventId(Integer.parseInt(tString));
                    } else {
                        setEventId(null);
                    }
                    break;
                case 4:
                    if ("EVENT_TITLE_NULL".equals(tString)) {
                        tString = "";
                    }
                    setTitle(tString);
                    break;
                case 5:
                    // Empty text and the placeholder both become empty text; null passes through
                    // unchanged.
                    if ("EVENT_DESC_NULL".equals(tString) || (tString != null && tString.length() < 1)) {
                        tString = "";
                    }
                    setDescription(tString);
                    break;
                case 6:
                    if ("EVENT_LOCATION_NULL".equals(tString)) {
                        tString = "";
                    }
                    setLocation(tString);
                    break;
                case 7:
                    if (tString != null && tString.length() != 0) {
                        // The text was written with the pattern that parseDateTime tries first; a
                        // failed parse stores null.
                        setBeginDate(parseDateTime(tString));
                    } else {
                        setBeginDate(null);
                    }
                    break;
                case 8:
                    if (tString != null && tString.length() != 0) {
                        setEndDate(parseDateTime(tString));
                    } else {
                        setEndDate(null);
                    }
                    break;
                case 9:
                    // Only the TRUE token sets true; FALSE, the null token and any other text give
                    // false.
                    if ("EVENT_ALLDAY_TRUE".equals(tString)) {
                        setAllDay(Boolean.TRUE);
                    } else {
                        setAllDay(Boolean.FALSE);
                    }
                    break;
                case 10:
                    // No attendees becomes empty text, so setAttendees builds one empty entry and
                    // the attendee count stays hidden.
                    if ("NO_ATTENDEES_FOUND".equals(tString)) {
                        tString = "";
                    }
                    setAttendees(tString);
                    break;
            }
        }

    }

}
