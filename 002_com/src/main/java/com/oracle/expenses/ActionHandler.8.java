package com.oracle.expenses;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;

import com.oracle.Expenses.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActionHandler {

    private Fragment fragment;
    private ReportDetailsFragment reportDetailsFragment;
    private EditReportFragment editReportFragment;
    private AddReportFragment addReportFragment;
    private FieldFactoryListFragment fieldFactoryListFragment;
    private androidx.fragment.app.Fragment supportFragment;
    private FieldFactoryToolbarFragment.FieldFactoryTabViewFragment tabViewFragment;
    private FieldFactoryToolbarFragment.FieldFactoryTabFragment tabFragment;

    public static class FieldFactoryListFragment extends androidx.fragment.app.Fragment {

        private int currentPage;

        /** Adds a fixed spacing below every item of the list. */
        public class BottomSpacingItemDecoration extends RecyclerView.ItemDecoration {
            private final int bottomSpacing;

            public BottomSpacingItemDecoration(int bottomSpacing) {
                this.bottomSpacing = bottomSpacing;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set; the other sides keep the values already in
                // outRect.
                outRect.bottom = bottomSpacing;
            }
        }

        /**
         * All events from this adapter share the action "expenses_field_factory_adapter_events".
         * Receivers tell them apart by the identifier extras and the EventData text.
         */
        public class ExpenseFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            /**
             * Every event copies these identifiers at the moment it fires. Holders are inner
             * classes of this adapter instance, so changing a value here affects events from all
             * of its holders.
             */
            int fragmentIdentifier;
            int fieldIdentifier;
            int parentFragmentIdentifier;
            int parentFieldIdentifier;

            int fieldFactoryIdentifier;

            /**
             * The header row's only interactive part is the forward arrow.
             */
            class ItemizedExpenseHeaderViewHolder extends RecyclerView.ViewHolder {
                private final RelativeLayout mRelativeLayout;
                private final LinearLayout headerRightLayout;
                private final LinearLayout headerLeftLayout;
                private final TextView firstChildTextView;
                private final TextView secondChildTextView;
                private final TextView thirdChildTextView;
                private final TextView firstTextView;
                private final TextView secondTextView;
                private final TextView thirdTextView;
                private final ImageView goForwardArrowImageView;
                /**
                 * These fields are read when the arrow is clicked, not when the holder is built,
                 * so they must be set on each bind before the user can tap.
                 */
                private int itemIndex;
                private long itemId;

                public ItemizedExpenseHeaderViewHolder(View v) {
                    super(v);

                    mRelativeLayout = (RelativeLayout) v.findViewById(R.id.field_factory_itemize_expenses_header_details_relative_layout);
                    headerLeftLayout = (LinearLayout) v.findViewById(R.id.itemize_expenses_header_details_left_linear_layout);
                    headerRightLayout = (LinearLayout) v.findViewById(R.id.itemize_expenses_header_details_right_linear_layout);
                    firstChildTextView = (TextView) v.findViewById(R.id.itemize_expenses_header_details_left_linear_layout_top_label);
                    secondChildTextView = (TextView) v.findViewById(R.id.itemize_expenses_header_details_left_linear_layout_middle_label);
                    thirdChildTextView = (TextView) v.findViewById(R.id.itemize_expenses_header_details_left_linear_layout_bottom_label);
                    firstTextView = (TextView) v.findViewById(R.id.value_amount);
                    secondTextView = (TextView) v.findViewById(R.id.value_itemized);
                    thirdTextView = (TextView) v.findViewById(R.id.value_balance);
                    goForwardArrowImageView = (ImageView) v.findViewById(R.id.itemize_expenses_header_details_right_linear_layout_imageview);

                    goForwardArrowImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent("expenses_field_factory_adapter_events");

                            intent.putExtra("FieldIdentifier", fieldIdentifier);
                            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // EventData is the item id, the item index and the action tag, joined
                            // by the delimiter token. The action tag follows the last delimiter
                            // with no separator of its own.
                            intent.putExtra("EventData", itemId + "EXM_PIPELINE_DELIMITER" + itemIndex + "EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION");
                            m0.a_2.b(q()).d(intent);


                        }

                    });
                }


            }

            /**
             * Each line holder sends its own line id and position with its events. Those must be
             * kept current on bind, because recycled holders keep the values from their previous
             * row.
             */
            class ItemizedExpenseLineViewHolder extends RecyclerView.ViewHolder {
                private final LinearLayout leftLayout;
                private final LinearLayout middleLayout;
                private final TextView topTextView;
                private final TextView dateView;
                private final EditText amountEdit;
                private final ImageView chevronView;
                private final TextView itemMessageView;
                private int linePosition;
                private long lineId;
                /**
                 * The chosen date is kept per holder and overwritten each time a date is set.
                 */
                private String selectedDate = null;

                public ItemizedExpenseLineViewHolder(View v) {
                    super(v);

                    leftLayout = (LinearLayout) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout);
                    middleLayout = (LinearLayout) v.findViewById(R.id.field_factory_itemize_expenses_line_middle_linear_layout);
                    topTextView = (TextView) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout_top_text_view);

                    topTextView.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                           intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                           intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                           intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                           intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                           intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                           intent.putExtra("EventData", lineId + "EXM_PIPELINE_DELIMITER" + linePosition + "EXM_PIPELINE_DELIMITERLIST_PICKER_ACTION");
                                                           m0.a_2.b(q()).d(intent);
                                                       }

                                                   }

                    );


                    dateView = (TextView) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout_bottom_text_view);

                    dateView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Missing settings or a missing restriction become
                                                        // "0", which leaves the picker without a max date.
                                                        // This parse runs outside the try below, so a
                                                        // non-numeric restriction string throws out of
                                                        // onClick instead of being logged.
                                                        float maxDateRestriction = Float.parseFloat((ExpenseValidator.getSettings() != null && ExpenseValidator.getSettings().getDateRestriction() != null) ? ExpenseValidator.getSettings().getDateRestriction() : "0");


                                                        // -1 marks a part that could not be read from the
                                                        // shown text. Each such part is filled from the
                                                        // current date below, so a partly parsed text mixes
                                                        // its own values with today's.
                                                        int transactionYear = -1, transactionMonth = -1, transactionDay = -1, transactionHour = -1, transactionMinute = -1;
                                                        try {

                                                            if (dateView.getText() != null) {

                                                                // The shown text is "dd-MMM-yyyy", optionally followed by a time part
                                                                String[] dateTimeArray = dateView.getText().toString().split(" ");


                                                                if (dateTimeArray.length > 0) {
                                                                    String dateString = dateTimeArray[0];
                                                                    if (dateString != null) {
                                                                        String[] dateArray = dateString.split("-");
                                                                        // Only a "day-Mon-year" text with exactly three
                                                                        // parts is read. For "07-Mar-…" the day is 7 and the
                                                                        // month index is 2.
                                                                        if (dateArray.length == 3) {

                                                                            // The day is parsed before the year. If the year
                                                                            // fails with NumberFormatException, the day keeps
                                                                            // its parsed value and the year falls back to today.
                                                                            transactionDay = Integer.parseInt(dateArray[0]);

                                                                            transactionYear = Integer.parseInt(dateArray[2]);


                                                                            // The months are zero-based to match Calendar and
                                                                            // the DatePickerDialog month argument. Only these
                                                                            // case-sensitive English abbreviations are
                                                                            // recognised; any other text leaves the month at -1,
                                                                            // so the current month is used.
                                                                            if ("Jan".equals(dateArray[1])) {
                                                                                transactionMonth = 0;

                                                                            } else if ("Feb".equals(dateArray[1])) {

                                                                                transactionMonth = 1;
                                                                            } else if ("Mar".equals(dateArray[1])) {

                                                                                transactionMonth = 2;
                                                                            } else if ("Apr".equals(dateArray[1])) {

                                                                                transactionMonth = 3;
                                                                            } else if ("May".equals(dateArray[1])) {

                                                                                transactionMonth = 4;
                                                                            } else if ("Jun".equals(dateArray[1])) {

                                                                                transactionMonth = 5;
                                                                            } else if ("Jul".equals(dateArray[1])) {

                                                                                transactionMonth = 6;
                                                                            } else if ("Aug".equals(dateArray[1])) {

                                                                                transactionMonth = 7;
                                                                            } else if ("Sep".equals(dateArray[1])) {

                                                                                transactionMonth = 8;
                                                                            } else if ("Oct".equals(dateArray[1])) {

                                                                                transactionMonth = 9;
                                                                            } else if ("Nov".equals(dateArray[1])) {

                                                                                transactionMonth = 10;
                                                                            } else if ("Dec".equals(dateArray[1])) {

                                                                                transactionMonth = 11;
                                                                            }
                                                                        }

                                                                    }

                                                                    // A time part is looked at only when the text has
                                                                    // exactly two space-separated tokens.
                                                                    if (dateTimeArray.length == 2) {
                                                                        String time = dateTimeArray[1];
                                                                        if (time != null) {
                                                                            String[] timeArray = time.split("");
                                                                            if (timeArray.length == 2) {
                                                                                transactionHour = Integer.parseInt(timeArray[0]);
                                                                                transactionMinute = Integer.parseInt(timeArray[1]);
                                                                            }
                                                                        }

                                                                    }
                                                                }
                                                            }


                                                        } catch (Exception e) {
                                                            Logger.error("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
                                                        }

                                                        // Any part still at -1 is taken from the current
                                                        // date and time.
                                                        Calendar mCalendar = Calendar.getInstance();

                                                        if (transactionYear == -1) {
                                                            transactionYear = mCalendar.get(Calendar.YEAR);
                                                        }

                                                        if (transactionMonth == -1) {
                                                            transactionMonth = mCalendar.get(Calendar.MONTH);
                                                        }

                                                        if (transactionDay == -1) {
                                                            transactionDay = mCalendar.get(Calendar.DATE);
                                                        }

                                                        if (transactionHour == -1) {
                                                            transactionHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                                                        }

                                                        if (transactionMinute == -1) {
                                                            transactionMinute = mCalendar.get(Calendar.MINUTE);
                                                        }

                                                        // Only year, month and day seed the dialog. The
                                                        // month must stay zero-based here.
                                                        DatePickerDialog dp = new DatePickerDialog(
                                                                q(),
                                                                new DatePickerDialog.OnDateSetListener() {

                                                                    @Override
                                                                    public void onDateSet(DatePicker view,
                                                                                          int selectedYear,
                                                                                          int selectedMonth, int selectedDay) {


                                                                        String day = "";
                                                                        if (selectedDay < 10) day = "0";
                                                                        day += "" + selectedDay;
                                                                        // The day is zero-padded but the month is not: day 7
                                                                        // with selectedMonth 2 gives "07-3-" followed by the
                                                                        // year. onDateSet's month is zero-based, hence the
                                                                        // +1.
                                                                        selectedDate = day + "-" + ((selectedMonth + 1) + "") + "-" + selectedYear;

                                                                        SimpleDateFormat oldFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                                                        SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());


                                                                        if (selectedDate == null || "null".equals(selectedDate) || selectedDate.contains("null")) {
                                                                            // nothing to reformat
                                                                        } else if (selectedDate.length() < 1) {
                                                                            // nothing to reformat
                                                                        } else {
                                                                            try {
                                                                                // Parsing with "dd-MM-yyyy" accepts the unpadded
                                                                                // month. Reformatting with "dd-MMM-yyyy" turns
                                                                                // "07-3-…" into "07-Mar-…" when the default locale
                                                                                // uses English month abbreviations.
                                                                                Date oldDate = oldFormat.parse(selectedDate);
                                                                                if (oldDate != null) {
                                                                                    String newDateString = newFormat.format(oldDate);
                                                                                    selectedDate = newDateString;
                                                                                }
                                                                            } catch (Exception e) {
                                                                                // If reparsing fails, today's date is used, so the
                                                                                // view and the event never carry the intermediate
                                                                                // numeric form.
                                                                                Date newDate = new Date();
                                                                                selectedDate = newFormat.format(newDate);
                                                                                if (selectedDate == null) {
                                                                                    selectedDate = "";
                                                                                }
                                                                                Logger.error("Utils", "DatePickerDialog.OnDateSetListener", e);
                                                                            }
                                                                        }


                                                                        // The text is written back in the "dd-MMM-yyyy"
                                                                        // form, the same form the click handler parses when
                                                                        // the picker is opened again.
                                                                        dateView.setText(selectedDate);

                                                                        Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                                        intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                                        intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                                        intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                                        intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                                        intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                                        // EventData for a chosen date has four fields joined
                                                                        // by the delimiter token: the line id, the position,
                                                                        // the action tag and the date. With lineId 12 and
                                                                        // position 3 it starts
                                                                        // "12EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_DATE_ACTION…".
                                                                        // The action tag runs straight into the next
                                                                        // delimiter, so splitting on the token keeps the
                                                                        // fields apart.
                                                                        intent.putExtra("EventData", lineId + "EXM_PIPELINE_DELIMITER" + linePosition + "EXM_PIPELINE_DELIMITERLIST_DATE_ACTIONEXM_PIPELINE_DELIMITER" + selectedDate);
                                                                        m0.a_2.b(q()).d(intent);


                                                                    }
                                                                }, transactionYear, transactionMonth, transactionDay);

                                                        // Future dates are blocked when the restriction setting asks for it
                                                        if (maxDateRestriction > 0 && ExpenseValidator.isDateRestrictionEnabled()) {
                                                            // A max date of now stops days after today from
                                                            // being picked. Both the positive setting and the
                                                            // enabled flag are required, and a restriction of 0
                                                            // leaves every date open.
                                                            dp.getDatePicker().setMaxDate(System.currentTimeMillis());
                                                        }


                                                        dp.show();
                                                    }
                                                }

                    );

                    // onTouch runs for every MotionEvent of a gesture (down, any moves, up), so
                    // this event and the keyboard change can happen several times per tap.
                    dateView.setOnTouchListener(new View.OnTouchListener() {
                                                    @Override
                                                    public boolean onTouch(View view, MotionEvent event) {

                                                        q().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                                        Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                        intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                        intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                        intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                        intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                        intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                        // Unlike the date-set event, this EventData carries
                                                        // only the line id and the action tag, with no
                                                        // position.
                                                        intent.putExtra("EventData", lineId + "EXM_PIPELINE_DELIMITERLIST_DATE_ACTION");
                                                        m0.a_2.b(q()).d(intent);

                                                        // Returning false leaves the touch unconsumed, so
                                                        // the view's own handling, including the click
                                                        // listener that opens the picker, still runs.
                                                        return false;
                                                    }
                                                }

                    );


                    amountEdit = (EditText) v.findViewById(R.id.field_factory_itemize_expenses_line_middle_linear_layout_edit_text);

                    amountEdit.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {

                                                          Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                          intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                          intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                          intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                          intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                          intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                                      }
                                                  }

                    );

                    amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {

                            // The event is sent only when focus leaves the field. Its EventData is
                            // a fixed marker with no line id or position, so only the identifier
                            // extras tell receivers which field it came from.
                            if (!hasFocus) {
                                Intent intent = new Intent("expenses_field_factory_adapter_events");

                                intent.putExtra("FieldIdentifier", fieldIdentifier);
                                intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                m0.a_2.b(q()).d(intent);

                            }
                        }
                    });

                    amountEdit.setOnTouchListener(new View.OnTouchListener() {
                                                      @Override
                                                      public boolean onTouch(View view, MotionEvent event) {


                                                          // The soft keyboard is forced visible here, while
                                                          // touching the date view forces it hidden. This
                                                          // intent carries no EventData, only the identifiers.
                                                          q().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                                          Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                          intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                          intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                          intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                          intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                          intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                          m0.a_2.b(q()).d(intent);
                                                          // Not consuming the touch lets the EditText still
                                                          // take focus and place the cursor.
                                                          return false;
                                                      }

                                                  }

                    );

                    amountEdit.addTextChangedListener(new TextWatcher() {
                                                          @Override
                                                          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                          }

                                                          @Override
                                                          public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

                                                          }

                                                          // This fires after every change to the text,
                                                          // including any programmatic setText on amountEdit,
                                                          // so one event is sent per keystroke.
                                                          @Override
                                                          public void afterTextChanged(Editable editable) {
                                                              Logger.trace("FiedlFactoryAdapter", "ListViewItemizedExpenseLineRecyclerViewHolder", "expenseAmountEditText");
                                                              Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                              intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                              intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                              intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                              intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                              intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                              // The amount is sent as raw text, so it may be empty
                                                              // or partly typed. With lineId 12 and position 3,
                                                              // EventData is
                                                              // "12EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_AMOUNT_EDIT_ACTIONEXM_PIPELINE_DELIMITER"
                                                              // followed by the text.
                                                              intent.putExtra("EventData", lineId + "EXM_PIPELINE_DELIMITER" + linePosition + "EXM_PIPELINE_DELIMITERLIST_AMOUNT_EDIT_ACTIONEXM_PIPELINE_DELIMITER" + amountEdit.getText().toString());
                                                              m0.a_2.b(q()).d(intent);

                                                          }

                                                      }

                    );


                    amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                            // The Done key sends the same marker as losing focus, so receivers
                            // handle both the same way.
                            if (i == EditorInfo.IME_ACTION_DONE) {


                                Intent intent = new Intent("expenses_field_factory_adapter_events");

                                intent.putExtra("FieldIdentifier", fieldIdentifier);
                                intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                m0.a_2.b(q()).d(intent);
                            }

                            // Returning false lets the default Done handling, such as closing the
                            // keyboard, still take place.
                            return false;
                        }

                    });

                    chevronView = (ImageView) v.findViewById(R.id.field_factory_itemize_expenses_line_right_linear_layout_forward_chevron);

                    chevronView.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                           intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                           intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                           intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                           intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                           intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                           intent.putExtra("EventData", lineId + "EXM_PIPELINE_DELIMITER" + linePosition + "EXM_PIPELINE_DELIMITERFORWARD_CHEVRON_CLICK_ACTION");
                                                           m0.a_2.b(q()).d(intent);
                                                       }
                                                   }

                    );


                    // The message view has no listener and sends no events.
                    itemMessageView = (TextView) v.findViewById(R.id.field_factory_itemize_expenses_item_message);


                }


            }

            /**
             * Both text views send the same event, so a tap anywhere on the row selects the
             * location.
             */
            class LocationItemViewHolder extends RecyclerView.ViewHolder {

                private long locationId;

                private final TextView topTextView;
                private final TextView bottomTextView;

                public LocationItemViewHolder(View v) {
                    super(v);

                    topTextView = (TextView) v.findViewById(R.id.layout_location_list_view_item_top_text_view);
                    topTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent("expenses_field_factory_adapter_events");

                            intent.putExtra("FieldIdentifier", fieldIdentifier);
                            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // EventData is locationId halved with integer division, so 14 and 15
                            // both send "7".
                            intent.putExtra("EventData", "" + locationId / 2L);
                            m0.a_2.b(q()).d(intent);

                        }
                    });

                    bottomTextView = (TextView) v.findViewById(R.id.layout_location_list_view_item_bottom_text_view);
                    bottomTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent("expenses_field_factory_adapter_events");

                            intent.putExtra("FieldIdentifier", fieldIdentifier);
                            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            intent.putExtra("EventData", "" + locationId / 2L);
                            m0.a_2.b(q()).d(intent);

                        }
                    });
                }

            }

            /**
             * The value row sends the halved id followed by the touch-up action tag.
             */
            class ValueSetItemViewHolder extends RecyclerView.ViewHolder {

                private long valueId;

                private final TextView leftTextView;

                public ValueSetItemViewHolder(View v) {
                    super(v);


                    leftTextView = (TextView) v.findViewById(R.id.layout_dff_valueset_value_list_view_item_left_text_view);
                    leftTextView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                            intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                            // The division binds tighter than +, so it happens
                                                            // before concatenation. A valueId of 9 sends
                                                            // "4EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
                                                            intent.putExtra("EventData", valueId / 2L + "EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION");
                                                            m0.a_2.b(q()).d(intent);

                                                        }
                                                    }

                    );
                }

            }

            /**
             * This holder has no listeners, so approval notes are display-only and send no events.
             */
            class ApprovalNoteViewHolder extends RecyclerView.ViewHolder {

                private final TextView topLeftText;
                private final TextView topRightText;
                private final TextView bottomText;

                public ApprovalNoteViewHolder(View v) {
                    super(v);


                    topLeftText = (TextView) v.findViewById(R.id.layout_approval_note_list_top_left_text_view);
                    topRightText = (TextView) v.findViewById(R.id.layout_approval_note_list_top_right_text_view);
                    bottomText = (TextView) v.findViewById(R.id.layout_approval_note_list_bottom_text_view);

                }

            }
        }
    }
}
