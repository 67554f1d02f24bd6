package com.oracle.Expenses;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Container for the list fragment and its adapter; it only groups nested types.
 */
public class FieldFactoryAdapter
{
   /**
    * Fragment whose adapter rows report user actions through local broadcasts rather than direct
    * callbacks.
    */
   public static class FieldAdapterListFragment extends android.support.v4.app.Fragment
   {
      public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
      {
         /**
          * These identifiers go into every broadcast so receivers can tell which field and
          * fragment an event came from. They are adapter fields, so all row holders share them,
          * and each defaults to 0.
          */
         int fieldIdentifier = 0;
         int fragmentIdentifier = 0;
         int parentFieldIdentifier = 0;
         int parentFragmentIdentifier = 0;
         int fieldFactoryIdentifier = 0;

         /**
          * One itemized expense row with type, date, amount and a forward chevron. Every
          * interaction is sent as an "expenses_field_factory_adapter_events" broadcast.
          */
         class ListViewItemizedExpenseLineRecyclerViewHolder extends RecyclerView.ViewHolder
         {
            private LinearLayout leftLinearLayout;
            private LinearLayout rightLinearLayout;
            private TextView expenseTypeNameTextView;
            private TextView expenseDateTextView;
            private EditText expenseAmountEditText;
            private ImageView forwardChevronImageView;
            private String dateTimeString = null;
            /**
             * Row id and position are read when each event fires, not when the listener is
             * created, so rebinding the holder changes what later events report.
             */
            private long expenseRowId;
            private int listSelectedItemPosition;

            public ListViewItemizedExpenseLineRecyclerViewHolder(View v)
            {
               super(v);

               leftLinearLayout = (LinearLayout) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout);
               rightLinearLayout = (LinearLayout) v.findViewById(R.id.field_factory_itemize_expenses_line_middle_linear_layout);

               expenseTypeNameTextView = (TextView) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout_top_text_view);
               expenseTypeNameTextView.setOnClickListener(new View.OnClickListener()
               {
                  public void onClick(View v)
                  {
                     // Receivers must register for this exact action string to see any row event.
                     Intent intent = new Intent ("expenses_field_factory_adapter_events");
                     intent.putExtra("FieldIdentifier", fieldIdentifier);
                     intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                     intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                     intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                     intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                     // EventData is "<rowId>", "<position>" and "<action>" joined by the literal
                     // EXM_PIPELINE_DELIMITER. Receivers split on that token by field order, so
                     // the order must stay fixed.
                     intent.putExtra("EventData", ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseRowId + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.listSelectedItemPosition + "EXM_PIPELINE_DELIMITER" + "LIST_PICKER_ACTION");
                     LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);
                  }
               });

               expenseDateTextView = (TextView) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout_bottom_text_view);
               expenseDateTextView.setOnClickListener
               (
                   new View.OnClickListener()
                   {
                      public void onClick(final View v)
                      {
                         // -1 marks a field that was not parsed from the current text. Any field
                         // still -1 after parsing is filled from the current date and time below.
                         int year   = -1;
                         int month  = -1;
                         int day    = -1;
                         int hour   = -1;
                         int minute = -1;

                         // A parse failure lands in the catch, but fields parsed before it keep
                         // their values. For example, "12-Mar-abc" keeps day 12, while year and
                         // month fall back to the current ones.
                         try
                         {
                            if (ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseDateTextView.getText() != null)
                            {
                               // The expected text is "dd-MMM-yyyy", optionally followed by a
                               // space and a time part.
                               String[] parts = ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseDateTextView.getText().toString().split(" ");
                               if (parts.length > 0)
                               {
                                  String descriptor = parts[0];
                                  if (descriptor != null)
                                  {
                                     String valueParts[] = descriptor.split("-");
                                     if (valueParts.length == 3)
                                     {
                                        day   = Integer.parseInt(valueParts[0]);
                                        year  = Integer.parseInt(valueParts[2]);

                                        // Only these English abbreviations are recognised. Any
                                        // other month text leaves month at -1, so the current
                                        // month is used.
                                        if     ("Jan".equals(valueParts[1])) { month =  0; }
                                        else if("Feb".equals(valueParts[1])) { month =  1; }
                                        else if("Mar".equals(valueParts[1])) { month =  2; }
                                        else if("Apr".equals(valueParts[1])) { month =  3; }
                                        else if("May".equals(valueParts[1])) { month =  4; }
                                        else if("Jun".equals(valueParts[1])) { month =  5; }
                                        else if("Jul".equals(valueParts[1])) { month =  6; }
                                        else if("Aug".equals(valueParts[1])) { month =  7; }
                                        else if("Sep".equals(valueParts[1])) { month =  8; }
                                        else if("Oct".equals(valueParts[1])) { month =  9; }
                                        else if("Nov".equals(valueParts[1])) { month = 10; }
                                        else if("Dec".equals(valueParts[1])) { month = 11; }
                                     }
                                  }

                                  if (parts.length == 2)
                                  {
                                     descriptor = parts[1];
                                     if (descriptor != null)
                                     {
                                        String valueParts[] = descriptor.split("");
                                        if (valueParts.length == 2)
                                        {
                                           hour     = Integer.parseInt(valueParts[0]);
                                           minute   = Integer.parseInt(valueParts[1]);
                                        }
                                     }
                                  }
                               }
                            }
                         }
                         catch (Exception e)
                         {
                            Logger.logAnException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
                         }

                         // The Calendar supplies defaults only; it is not the value shown after
                         // picking.
                         final Calendar c = Calendar.getInstance();

                         if (year  == -1) { year   = c.get(Calendar.YEAR);         }
                         if (month == -1) { month  = c.get(Calendar.MONTH);        }
                         if (day   == -1) { day    = c.get(Calendar.DAY_OF_MONTH); }
                         if (hour  == -1) { hour   = c.get(Calendar.HOUR_OF_DAY);  }
                         if (minute== -1) { minute = c.get(Calendar.MINUTE);       }

                         // Launch Date Picker Dialog
                         DatePickerDialog dpd = new DatePickerDialog(FieldAdapterListFragment.this.getActivity(),
                                 new DatePickerDialog.OnDateSetListener()
                                 {

                                    // Runs when the user confirms the dialog. It rewrites the
                                    // row's date text and broadcasts the new value.
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth)
                                    {
                                       // Display Selected date in textbox
                                       monthOfYear++;
                                       // Month was made 1-based above because DatePicker months
                                       // start at 0. The day is zero-padded but the month is not:
                                       // day 5 with month index 2 gives "05-3-<year>".
                                       String dateTimeString =
                                          (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "") + "-" +
                                          (monthOfYear)   + "-" + year;

                                       // "dd-MM-yyyy" still parses a one-digit month here because
                                       // the fields are separated by '-'.
                                       SimpleDateFormat spf=new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                       // The output uses the default locale's short month names,
                                       // so "05-3-<year>" becomes "05-Mar-<year>" in an English
                                       // locale.
                                       SimpleDateFormat spf2=new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                       ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString = dateTimeString;

                                       if ( (ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString != null) &&
                                          ( ! "null".equals(ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString)) &&
                                          ( ! ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString.contains("null")) &&
                                          ( ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString.length() >= 1))
                                       {
                                          try
                                          {
                                             java.util.Date date = spf.parse(ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString);
                                             if (date != null)
                                             {
                                                ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString = spf2.format(date);
                                             }
                                          }
                                          catch (Exception e)
                                          {
                                             // If parsing throws, today's date replaces the picked
                                             // one, so the row never shows the numeric form in
                                             // that case.
                                             ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString = spf2.format(new java.util.Date());

                                             if (ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString== null)
                                             {
                                                ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString = "";
                                             }

                                             Logger.logAnException("Utils", "DatePickerDialog.OnDateSetListener", e);
                                          }
                                       }

                                       // The text view is updated before the broadcast, so
                                       // receivers reading the view see the new date.
                                       ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseDateTextView.setText(ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString);

                                       Intent intent = new Intent ("expenses_field_factory_adapter_events");
                                       intent.putExtra("FieldIdentifier", fieldIdentifier);
                                       intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                       intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                       intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                       intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                       // The date event carries the formatted date as a fourth
                                       // field after the action.
                                       intent.putExtra("EventData", ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseRowId + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.listSelectedItemPosition + "EXM_PIPELINE_DELIMITER" + "LIST_DATE_ACTION" + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString);
                                       LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);
                                    }
                                 }, year, month, day);
                         dpd.show();
                      }
                   }
               );
               // This touch handler fires before the click handler that opens the picker.
               expenseDateTextView.setOnTouchListener
               (
                   new View.OnTouchListener()
                   {
                      public boolean onTouch(View v, MotionEvent event)
                      {
                         // The date is chosen through a dialog, so the soft keyboard is hidden
                         // rather than left over the picker.
                         FieldAdapterListFragment.this.getActivity().getWindow().setSoftInputMode(
                             WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                         Intent intent = new Intent("expenses_field_factory_adapter_events");
                         intent.putExtra("FieldIdentifier", fieldIdentifier);
                         intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                         intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                         intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                         intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                         // This payload has only the row id and the action, with no position
                         // field. Receivers must not assume the three-field click layout.
                         intent.putExtra("EventData", ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseRowId + "EXM_PIPELINE_DELIMITER" + "LIST_DATE_ACTION");
                         LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);

                         // Returning false leaves the touch unconsumed, so the click listener
                         // still runs and the picker opens.
                         return false;
                      }
                   }
               );

               expenseAmountEditText = (EditText) v.findViewById(R.id.field_factory_itemize_expenses_line_middle_linear_layout_edit_text);
               expenseAmountEditText.setOnClickListener(new View.OnClickListener()
               {
                  public void onClick(View v)
                  {
                     Intent intent = new Intent ("expenses_field_factory_adapter_events");
                     intent.putExtra("FieldIdentifier", fieldIdentifier);
                     intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                     intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                     intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                     intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                  }
               });
               expenseAmountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
               {
                  public void onFocusChange(View v, boolean hasFocus) {
                     // Only losing focus is reported. Gaining focus is covered by the touch
                     // handler below.
                     if(!hasFocus)
                     {
                        Intent intent = new Intent ("expenses_field_factory_adapter_events");
                        intent.putExtra("FieldIdentifier", fieldIdentifier);
                        intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                        intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                        intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                        intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                        // This payload is a bare marker with no row id or position, so receivers
                        // rely on the identifier extras alone.
                        intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
                        LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);
                     }
                  }
               });
               expenseAmountEditText.setOnTouchListener
               (
                   new View.OnTouchListener()
                   {
                      public boolean onTouch(View v, MotionEvent event)
                      {
                         // The amount is typed, so the keyboard is forced visible, undoing the
                         // hidden state set by the date field.
                         FieldAdapterListFragment.this.getActivity().getWindow().setSoftInputMode(
                             WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                         Intent intent = new Intent ("expenses_field_factory_adapter_events");
                         intent.putExtra("FieldIdentifier", fieldIdentifier);
                         intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                         intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                         intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                         intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                         // No EventData is attached, so receivers get only the identifier extras
                         // for this touch.
                         LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);

                         // Returning false lets the EditText take focus and place the cursor as
                         // usual.
                         return false;
                      }
                   }
               );

               TextWatcher textWatcher = new TextWatcher()
               {
                  // Fires after every edit, including each keystroke, and sends the whole current
                  // amount text. An empty field sends an empty last field.
                  public void afterTextChanged(Editable s)
                  {
                     Logger.logAStatement("FiedlFactoryAdapter", "ListViewItemizedExpenseLineRecyclerViewHolder", "expenseAmountEditText");
                     Intent intent = new Intent ("expenses_field_factory_adapter_events");
                     intent.putExtra("FieldIdentifier", fieldIdentifier);
                     intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                     intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                     intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                     intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                     intent.putExtra("EventData", ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseRowId + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.listSelectedItemPosition + "EXM_PIPELINE_DELIMITER" + "LIST_AMOUNT_EDIT_ACTION" + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseAmountEditText.getText().toString());
                     LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);

                  }

                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                  public void onTextChanged(CharSequence s, int start, int before, int count) {}
               };

               // Attached once in the constructor. Text set programmatically during rebinding also
               // triggers this broadcast.
               expenseAmountEditText.addTextChangedListener(textWatcher);

               forwardChevronImageView = (ImageView) v.findViewById(R.id.field_factory_itemize_expenses_line_right_linear_layout_forward_chevron);
               forwardChevronImageView.setOnClickListener(new View.OnClickListener()
               {
                  public void onClick(View v)
                  {
                     Intent intent = new Intent ("expenses_field_factory_adapter_events");
                     intent.putExtra("FieldIdentifier", fieldIdentifier);
                     intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                     intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                     intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                     intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                     // The chevron event uses the same three-field layout as the type-name click,
                     // differing only in the action.
                     intent.putExtra("EventData", ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseRowId + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.listSelectedItemPosition + "EXM_PIPELINE_DELIMITER" + "FORWARD_CHEVRON_CLICK_ACTION");
                     LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);
                  }
               });
            }
         }
      }
   }
}
