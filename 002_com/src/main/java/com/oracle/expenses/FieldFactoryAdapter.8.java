package com.oracle.Expenses;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class FieldFactoryAdapter {
    public static class FieldAdapterListFragment extends android.support.v4.app.Fragment {
        /**
         * Adapter that gives each DataObject in the fragment's list a view type and sends row taps
         * as local broadcasts. The view type number is passed by RecyclerView to
         * onCreateViewHolder, so each number must stay matched to one holder layout.
         */
        public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            @Override
            public int getItemViewType(int position) {
                DataObject dataObject = dataObjectArrayList.get(position);
                if(dataObject instanceof ListSeparatorDO) {
                    // check if it is a horizontal separator line
                    ListSeparatorDO listSeparatorDO = (ListSeparatorDO)dataObjectArrayList.get(position);
                    // Both left and right strings must be the line marker. A separator with only
                    // one side marked is shown as type 0, like any other separator.
                    if("OIE_SEPARATOR_LINE".equals(listSeparatorDO.getSeparatorDisplayStringLeft()) &&
                            "OIE_SEPARATOR_LINE".equals(listSeparatorDO.getSeparatorDisplayStringRight())) {
                        return 1;
                    }
                    else return 0;
                }
                else if(dataObject instanceof ExpenseDO) {
                    // show warning message ring in exception cases
                    ExpenseDO expenseDO = (ExpenseDO)dataObject;
                    // The order of checks matters. For these fragments every expense row is type
                    // 2, even when it has policy violations or is not a valid line, because these
                    // checks come before the violation check.
                    if((fragmentIdentifier == 55065) || (fragmentIdentifier == 55045) || (fragmentIdentifier == 55070) ||
                            (fragmentIdentifier == 55105) || (fragmentIdentifier == 55100)) {
                        return 2;
                    }
                    else if(fragmentIdentifier == 55115) {
                        // Only absolute position 0 gets type 7. Inserting any item ahead of it
                        // changes which row is styled this way.
                        if(position == 0) {
                            return 7;
                        }
                        else {
                            return 8;
                        }
                    }
                    else if(fragmentIdentifier == 55120) {
                        return 8;
                    }
                    else if((expenseDO.policyViolations != null) && (expenseDO.policyViolations.size() != 0)) {
                        return 3;
                    }
                    else if(((fragmentIdentifier == 55005) || (fragmentIdentifier == 55095)) &&
                            (expenseDO.getWarningMessageCount() != 0) && (expenseDO.getWarningMessageCount() == expenseDO.getIgnorableWarningMessageCountForFusion())) {
                        // all warnings are ignorable Fusion warnings: still shown with the warning variant
                        return 3;
                    }
                    else if((expenseDO.getParentExpenseRowId() == 99999) || ((expenseDO.isValidLine()) && !expenseDO.isRejectedLine()) || expenseDO.isApprovalLine() || expenseDO.isPersonal()) {
                        // valid report/line item or a personal expense is shown as a regular two-column list view item
                        return 2;
                    }
                    else {
                        // Expenses that are not the parent row id 99999, not valid (or rejected),
                        // not approval lines and not personal all get the warning variant.
                        return 3;
                    }
                }
                else if(dataObject instanceof ExpAttendeeDO) {
                    // show warning message ring in exception cases
                    ExpAttendeeDO expAttendeeDO = (ExpAttendeeDO)dataObject;
                    // Invalid attendees get the warning layout (type 9).
                    if(expAttendeeDO.isValidAttendee()) {
                        return 4;
                    }
                    else {
                        return 9;
                    }
                }
                else if(dataObject instanceof ContactDO) {
                    return 5;
                }
                else if(dataObject instanceof ExpenseReportDO) {
                    return 6;
                }
                else if(dataObject instanceof ExpLocationDO) {
                    return 10;
                }
                else if(dataObject instanceof DffValueSetValueDO) {
                    return 11;
                }
                else if(dataObject instanceof ApprovalNotesDO) {
                    return 13;
                }
                // DataObject subtypes not listed above also get type 0, the same as a non-line
                // separator.
                return 0;
            }

            @Override
            public int getItemCount() {
                // A null list counts as empty, so RecyclerView never calls getItemViewType, which
                // indexes the list without a null check.
                return (dataObjectArrayList != null) ? dataObjectArrayList.size() : 0;
            }

            /* view holder for two-column list view item with a warning row */
            class ListViewExpenseWithWarningRecyclerViewHolder extends RecyclerView.ViewHolder {
                /**
                 * Read only when the row is tapped, so it must be reset each time a recycled
                 * holder is rebound to a new item. Otherwise the tap reports the previous item.
                 */
                private int listSelectedItemPosition;
                private long expenseRowId;
                private TextView expenseTypeNameTextView;
                private TextView expenseLocationTextView;
                private TextView expenseWarningTextView;
                private TextView expenseAmountCurrencyTextView;
                private TextView expenseDateTextView;
                private LinearLayout leftLinearLayout;
                private LinearLayout rightLinearLayout;
                private ImageView expenseStatusImageView;
                private ImageView attachmentImageView;

                public ListViewExpenseWithWarningRecyclerViewHolder(View itemView) {
                    super(itemView);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every holder uses this one action, and receivers tell events apart
                            // only by the identifier extras and the EventData format. The
                            // identifiers are adapter fields read at tap time, so their values at
                            // the moment of the tap are the ones sent.
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // Built as row id, delimiter, position, delimiter, action; the second
                            // delimiter is part of the last literal. For row id 42 at position 3
                            // the data is
                            // "42EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION",
                            // which gives three parts when split on the delimiter.
                            localIntent.putExtra("EventData",
                                    expenseRowId + "EXM_PIPELINE_DELIMITER" + listSelectedItemPosition + "EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION");
                            // LocalBroadcastManager delivers only to receivers registered in this
                            // app's process.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });

                    leftLinearLayout = (LinearLayout)itemView.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout);
                    rightLinearLayout = (LinearLayout)itemView.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout);
                    expenseStatusImageView = (ImageView)itemView.findViewById(R.id.field_factory_list_view_warning_variant_left_image_view);
                    attachmentImageView = (ImageView)itemView.findViewById(R.id.field_factory_list_view_warning_variant_right_image_view);
                    expenseTypeNameTextView = (TextView)itemView.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_top_row_text);
                    expenseLocationTextView =(TextView) itemView.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_middle_row_text);
                    expenseWarningTextView =(TextView) itemView.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_bottom_row_text);
                    expenseAmountCurrencyTextView = (TextView)itemView.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout_top_row_text);
                    expenseDateTextView = (TextView)itemView.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout_middle_row_text);
                }
            }

            /* view holder for two-row list view/overview section item like Add Expenses, Issues, etc. */
            class ListViewDataHeaderRecyclerViewHolder extends RecyclerView.ViewHolder {
                private TextView dataHeaderLeftTextView;
                private TextView dataHeaderRightTextView;

                public ListViewDataHeaderRecyclerViewHolder(View itemView) {
                    super(itemView);
                    dataHeaderLeftTextView = (TextView)itemView.findViewById(R.id.layout_list_view_data_header_left_text_view);
                    dataHeaderRightTextView = (TextView)itemView.findViewById(R.id.layout_list_view_data_header_right_text_view);
                }
            }

            /* view holder for one-line separator list view item */
            class ListViewRowSeparatorRecyclerViewHolder extends RecyclerView.ViewHolder {
                private View rowSeparatorView;

                public ListViewRowSeparatorRecyclerViewHolder(View itemView) {
                    super(itemView);
                    rowSeparatorView = itemView.findViewById(R.id.layout_list_view_data_row_separator_view);
                    // The color is set once here, when the holder is created, and is not changed
                    // on rebind.
                    rowSeparatorView.setBackgroundColor(Constants.LIST_SEPARATOR_LINE_COLOR);

                    // make the separator line 90% of the screen width
                    DisplayMetrics displayMetrics = FieldAdapterListFragment.this.getActivity().getResources().getDisplayMetrics();
                    // Fills the same metrics object with the default display's values, replacing
                    // what the resources gave.
                    FieldAdapterListFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int width = displayMetrics.widthPixels;
                    // For a screen 1080 px wide the line is 972 px (1080 * 0.9, cast to int).
                    rowSeparatorView.getLayoutParams().width = (int)(width * .9d);
                    // Changing the layout params object directly does not trigger a layout pass.
                    // This call makes the new width take effect.
                    rowSeparatorView.requestLayout();
                }
            }

            /* view holder for two-row data list view item */
            class ListViewAttendeeRecyclerViewHolder extends RecyclerView.ViewHolder {
                private long attendeeRowId;
                private TextView attendeeFullNameTextView;
                private TextView attendeeCompanyTextView;

                public ListViewAttendeeRecyclerViewHolder(View itemView) {
                    super(itemView);

                    attendeeFullNameTextView = (TextView)itemView.findViewById(R.id.layout_attendee_list_view_item_top_text_view);
                    // Only the name and company text views respond, and both send the same event.
                    // A tap elsewhere in the row sends nothing, unlike the warning variant, which
                    // listens on the whole row.
                    attendeeFullNameTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // Integer division halves the row id and drops any remainder, so 7
                            // sends "3" and 8 sends "4". Ids 6 and 7 both send "3".
                            localIntent.putExtra("EventData", "" + attendeeRowId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });

                    attendeeCompanyTextView = (TextView)itemView.findViewById(R.id.layout_attendee_list_view_item_bottom_text_view);
                    attendeeCompanyTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            localIntent.putExtra("EventData", "" + attendeeRowId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });
                }
            }

            /* view holder for two-row attendee with warning list view item */
            class ListViewAttendeeWithWarningRecyclerViewHolder extends RecyclerView.ViewHolder {
                private long attendeeRowId;
                private TextView attendeeFullNameTextView;
                private TextView attendeeWarningTextView;

                public ListViewAttendeeWithWarningRecyclerViewHolder(View itemView) {
                    super(itemView);

                    attendeeFullNameTextView = (TextView)itemView.findViewById(R.id.layout_attendee_list_view_item_with_warning_left_text_view);
                    // Here the whole row listens, so a tap anywhere in it, including the warning
                    // text, sends the event.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            localIntent.putExtra("EventData", "" + attendeeRowId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });

                    attendeeWarningTextView = (TextView)itemView.findViewById(R.id.layout_attendee_list_view_item_with_warning_bottom_linear_layout_bottom_row_text);
                }
            }

            /* view holder for contact list view item */
            class ListViewContactRecyclerViewHolder extends RecyclerView.ViewHolder {
                private long contactRowId;
                private TextView contactFullNameTextView;

                public ListViewContactRecyclerViewHolder(View itemView) {
                    super(itemView);

                    contactFullNameTextView = (TextView)itemView.findViewById(R.id.layout_contact_list_view_item_text_view);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // Unlike attendee, location and value set rows, the contact row id is
                            // sent whole, with no delimiter or action suffix.
                            localIntent.putExtra("EventData", contactRowId + "");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });
                }
            }

            /* view holder for two-row location list view item */
            class ListViewLocationRecyclerViewHolder extends RecyclerView.ViewHolder {
                private long locationRowId;
                private TextView locationNameTextView;
                private TextView locationDescriptionTextView;

                public ListViewLocationRecyclerViewHolder(View itemView) {
                    super(itemView);
                    locationNameTextView = (TextView)itemView.findViewById(R.id.layout_location_list_view_item_top_text_view);
                    // Both text views send the same halved location id. Taps outside them send
                    // nothing.
                    locationNameTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            localIntent.putExtra("EventData", "" + locationRowId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });

                    locationDescriptionTextView = (TextView)itemView.findViewById(R.id.layout_location_list_view_item_bottom_text_view);
                    locationDescriptionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            localIntent.putExtra("EventData", "" + locationRowId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });
                }
            }

            /* view holder for DFF Valueset Value list view item */
            class ListViewDffValueSetValueRecyclerViewHolder extends RecyclerView.ViewHolder {
                private long dffValueSetValueRowId;
                private TextView dffValueSetValueTextView;

                public ListViewDffValueSetValueRecyclerViewHolder(View itemView) {
                    super(itemView);
                    dffValueSetValueTextView = (TextView)itemView.findViewById(R.id.layout_dff_valueset_value_list_view_item_left_text_view);
                    // Only the value text view responds to taps.
                    dffValueSetValueTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // The id is halved as for attendees, but this data has only two parts
                            // and no position: row id 10 sends
                            // "5EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
                            localIntent.putExtra("EventData", dffValueSetValueRowId / 2L + "EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });
                }
            }

            /* view holder for three-text Approval Note list view item */
            class ListViewApprovalNoteRecyclerViewHolder extends RecyclerView.ViewHolder {
                private TextView approverNameTextView;
                private TextView creationDateTextView;
                private TextView approvalNoteTextView;

                public ListViewApprovalNoteRecyclerViewHolder(View itemView) {
                    super(itemView);
                    approverNameTextView = (TextView)itemView.findViewById(R.id.layout_approval_note_list_top_left_text_view);
                    creationDateTextView = (TextView)itemView.findViewById(R.id.layout_approval_note_list_top_right_text_view);
                    approvalNoteTextView = (TextView)itemView.findViewById(R.id.layout_approval_note_list_bottom_text_view);
                }
            }

            /**
             * Every tap event carries all five identifiers. Any that are never assigned are sent
             * as 0.
             */
            int fieldIdentifier = 0;
            int fragmentIdentifier = 0;
            int parentFieldIdentifier = 0;
            int parentFragmentIdentifier = 0;
            int fieldFactoryIdentifier = 0;
        }

        /**
         * The adapter reads this list directly, so changes to it show only after the adapter is
         * notified. A null list shows no rows.
         */
        private ArrayList<DataObject> dataObjectArrayList;
    }
}
