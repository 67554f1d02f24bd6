package com.oracle.expenses;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import broadcast.BroadcastHelper;
import common.AppLogger2;
import app.attrs.ColorPalette;

import com.oracle.Expenses.R;

public class ActionHandler {
    private Fragment fragment;

    /**
     * The nested adapter is an inner class and needs an instance of this fragment. Its holders
     * reach both the adapter's identifier fields and the fragment's q() through the enclosing
     * instances.
     */
    public static class FieldFactoryListFragment extends androidx.fragment.app.Fragment {

        private LayoutInflater inflater;

        /**
         * Every holder's broadcast copies the five identifier fields below. They are read when the
         * event fires, not when the holder is created, so the values current at that moment are
         * the ones sent.
         */
        public class ExpenseFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            /**
             * These int fields default to 0 until assigned, and 0 is then what every broadcast
             * carries.
             */
            int fieldIdentifier;
            int fragmentIdentifier;
            int fieldFactoryIdentifier;
            int parentFieldIdentifier;
            int parentFragmentIdentifier;

            class HeaderViewHolder extends RecyclerView.ViewHolder {
                private final CardView containerCard;
                private final TextView leftHeaderText;
                private final TextView rightHeaderText;

                public HeaderViewHolder(View view) {
                    super(view);
                    containerCard = (CardView) view.findViewById(R.id.layout_list_view_data_header_container_relative_layout);
                    leftHeaderText = (TextView) view.findViewById(R.id.layout_list_view_data_header_left_text_view);
                    rightHeaderText = (TextView) view.findViewById(R.id.layout_list_view_data_header_right_text_view);
                }
            }

            class SeparatorViewHolder extends RecyclerView.ViewHolder {
                private final View separatorView;

                public SeparatorViewHolder(View view) {
                    super(view);
                    separatorView = (View) view.findViewById(R.id.layout_list_view_data_row_separator_view);
                    // The color is set in code on every new holder, so the value in the separator
                    // layout is overridden.
                    separatorView.setBackgroundColor(ColorPalette.separatorGray);

                    DisplayMetrics display = FieldFactoryListFragment.this.q()
                        .getResources().
                        getDisplayMetrics();

                    Display mDisplay = FieldFactoryListFragment.this.q().
                        getWindowManager().
                        getDefaultDisplay();

                    // The metrics object is refilled from the default display before widthPixels
                    // is read, so the width comes from the display, not from the values the
                    // resources held before.
                    mDisplay.getMetrics(display);

                    // The separator spans 90 percent of the display width, truncated to whole
                    // pixels. For example, 1080 px gives 972, and 1081 px gives 972.9, which
                    // becomes 972.
                    int separatorViewWidth = (int) (
                        (double) display.widthPixels * 0.90);

                    // This changes the existing layout params in place, which does not trigger a
                    // new layout. The requestLayout call that follows is needed for the new width
                    // to show.
                    separatorView.getLayoutParams().width = separatorViewWidth;
                    separatorView.requestLayout();
                }
            }

            class FieldFactoryViewHolder extends RecyclerView.ViewHolder {
                private final LinearLayout leftLayout;
                private final LinearLayout rightLayout;
                private final ImageView leftImage;
                private final ImageView rightImage;
                private final ProgressBar leftProgress;
                private final TextView leftTopText;
                private final TextView leftBottomText;
                private final TextView rightTopText;
                private final TextView rightBottomText;
                /**
                 * primaryId and secondaryId both start at 0. A click before they are set sends
                 * "0EXM_PIPELINE_DELIMITER0EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
                 */
                private long primaryId;
                private int secondaryId;

                public FieldFactoryViewHolder(View view) {
                    super(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // EventData is primaryId, delimiter, secondaryId, delimiter, action.
                            // For example, primaryId 42 and secondaryId 3 give
                            // "42EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
                            // The action is always the third segment for touch events.
                            Intent intent = new
                                Intent(
                                "expenses_field_factory_adapter_events")
                                .putExtra(
                                    "FieldIdentifier", fieldIdentifier)
                                .putExtra(
                                    "FragmentIdentifier", fragmentIdentifier)
                                .putExtra(
                                    "ParentFieldIdentifier", parentFieldIdentifier)
                                .putExtra(
                                    "ParentFragmentIdentifier", parentFragmentIdentifier)
                                .putExtra(
                                    "FieldFactoryIdentifier", fieldFactoryIdentifier)
                                .putExtra(
                                    "EventData",
                                    primaryId +
                                        "EXM_PIPELINE_DELIMITER" +
                                        secondaryId +
                                        "EXM_PIPELINE_DELIMITER" +
                                        "LIST_TOUCH_UP_ACTION");

                            // All holders use the same intent action. Receivers tell events apart
                            // only by the identifier extras and the EventData layout.
                            BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).sendBroadcast(intent);
                        }
                    });

                    leftLayout = (LinearLayout) view.findViewById(R.id.field_factory_list_view_left_linear_layout);
                    rightLayout = (LinearLayout) view.findViewById(R.id.field_factory_list_view_right_linear_layout);
                    leftImage = (ImageView) view.findViewById(R.id.field_factory_list_view_left_image_view);
                    rightImage = (ImageView) view.findViewById(R.id.field_factory_list_view_right_image_view);
                    leftProgress = (ProgressBar) view.findViewById(R.id.field_factory_list_view_left_progress_bar);
                    leftTopText = (TextView) view.findViewById(R.id.field_factory_list_view_left_linear_layout_top_row_text);
                    // The size is in scaled pixels, so 16 grows or shrinks with the user's font
                    // size setting. Only the two top texts are set here; the bottom texts keep
                    // their layout size.
                    leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    leftBottomText = (TextView) view.findViewById(R.id.field_factory_list_view_left_linear_layout_bottom_row_text);
                    rightTopText = (TextView) view.findViewById(R.id.field_factory_list_view_right_linear_layout_top_row_text);
                    rightTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    rightBottomText = (TextView) view.findViewById(R.id.field_factory_list_view_right_linear_layout_bottom_row_text);
                }
            }

            class WarningFieldFactoryViewHolder extends RecyclerView.ViewHolder {
                private final CardView container;
                private final LinearLayout leftLayout;
                private final LinearLayout rightLayout;
                private final ImageView leftImage;
                private final ImageView rightImage;
                private final TextView leftTopText;
                private final TextView leftMiddleText;
                private final TextView leftBottomText;
                private final TextView rightTopText;
                private final TextView rightMiddleText;
                private long primaryId;
                private int secondaryId;

                public WarningFieldFactoryViewHolder(View view) {
                    super(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same three-segment payload as the plain field factory row, so
                            // receivers cannot tell the warning variant from EventData alone.
                            Intent intent =
                                new Intent("expenses_field_factory_adapter_events").
                                putExtra("FieldIdentifier", fieldIdentifier).
                                putExtra("FragmentIdentifier", fragmentIdentifier).
                                putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                putExtra(
                                    "EventData",
                                    primaryId +
                                        "EXM_PIPELINE_DELIMITER" +
                                        secondaryId +
                                        "EXM_PIPELINE_DELIMITER" +
                                        "LIST_TOUCH_UP_ACTION");

                            BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).sendBroadcast(intent);
                        }
                    });

                    container = (CardView) view.findViewById(R.id.field_factory_list_view_warning_variant_container_relative_layout);
                    leftLayout = (LinearLayout) view.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout);
                    rightLayout = (LinearLayout) view.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout);
                    leftImage = (ImageView) view.findViewById(R.id.field_factory_list_view_warning_variant_left_image_view);
                    rightImage = (ImageView) view.findViewById(R.id.field_factory_list_view_warning_variant_right_image_view);
                    leftTopText = (TextView) view.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_top_row_text);
                    leftMiddleText = (TextView) view.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_middle_row_text);
                    leftBottomText = (TextView) view.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_bottom_row_text);
                    rightTopText = (TextView) view.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout_top_row_text);
                    rightMiddleText = (TextView) view.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout_middle_row_text);
                }
            }

            class ReportViewHolder extends RecyclerView.ViewHolder {

                private final CardView warningContainer;
                private final LinearLayout leftLayout;
                private final View statusView;
                private final LinearLayout rightLayout;
                private final TextView leftTopText;
                private final TextView leftBottomText;
                private final TextView centerTopText;
                private final TextView centerBottomText;
                private final TextView rightTopText;
                private final TextView rightBottomText;
                private long primaryId;
                private int secondaryId;
                /**
                 * The report key is added to EventData only under the condition checked in the
                 * click handler.
                 */
                private String reportKey;

                public ReportViewHolder(View view) {
                    super(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The identifier extras are added first and EventData separately,
                            // because its layout depends on the condition below.
                            Intent intent =
                                new Intent("expenses_field_factory_adapter_events").
                                    putExtra("FieldIdentifier", fieldIdentifier).
                                    putExtra("FragmentIdentifier", fragmentIdentifier).
                                    putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                    putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                    putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // Only here can EventData carry a fourth segment. When
                            // fragmentIdentifier is 55050 and DateUtils.hasSuffix(reportKey) is
                            // true, the report key follows the action after another delimiter.
                            // Otherwise the usual three segments are sent, so a receiver that
                            // splits on the delimiter must accept both three and four parts.
                            if(fragmentIdentifier == 55050 && DateUtils.hasSuffix(reportKey)){
                                intent.putExtra("EventData",
                                    primaryId +
                                    "EXM_PIPELINE_DELIMITER" +
                                    secondaryId +
                                    "EXM_PIPELINE_DELIMITER" +
                                    "LIST_TOUCH_UP_ACTION" +
                                    "EXM_PIPELINE_DELIMITER" +
                                    reportKey);
                            }else{
                                intent.putExtra("EventData",
                                    primaryId +
                                    "EXM_PIPELINE_DELIMITER" +
                                    secondaryId +
                                    "EXM_PIPELINE_DELIMITER" +
                                    "LIST_TOUCH_UP_ACTION");
                            }


                            BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).sendBroadcast(intent);
                        }
                    });

                    warningContainer = view.findViewById(R.id.field_factory_list_view_warning_variant_container_relative_layout);
                    leftLayout = view.findViewById(R.id.field_factory_report_list_view_left_linear_layout);
                    statusView = view.findViewById(R.id.tv_report_status);
                    rightLayout = view.findViewById(R.id.field_factory_report_list_view_right_linear_layout);
                    leftTopText = view.findViewById(R.id.field_factory_report_list_view_left_linear_layout_top_row_text);
                    leftBottomText = view.findViewById(R.id.field_factory_report_list_view_left_linear_layout_bottom_row_text);
                    centerTopText = view.findViewById(R.id.field_factory_report_list_view_center_linear_layout_top_row_text);
                    centerBottomText = view.findViewById(R.id.field_factory_report_list_view_center_linear_layout_bottom_row_text);
                    rightTopText = view.findViewById(R.id.field_factory_report_list_view_right_linear_layout_top_row_text);
                    rightBottomText = view.findViewById(R.id.field_factory_report_list_view_right_linear_layout_bottom_row_text);
                }
            }

            class AttendeeViewHolder extends RecyclerView.ViewHolder {
                private final TextView topText;
                private final EditText amountEdit;
                private long attendeeId;

                public AttendeeViewHolder(View view) {
                    super(view);

                    topText = (TextView) view.findViewById(R.id.layout_attendee_list_view_item_top_text_view);

                    // In this row only the top text reacts to clicks, which keeps taps on the
                    // amount field from sending a selection event. EventData is the attendee id
                    // alone as a decimal string, for example "7".
                    topText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =
                                new Intent("expenses_field_factory_adapter_events").
                                putExtra("FieldIdentifier", fieldIdentifier).
                                putExtra("FragmentIdentifier", fragmentIdentifier).
                                putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                putExtra(
                                    "EventData",
                                    attendeeId + "" );

                            BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).sendBroadcast(intent);
                        }
                    });

                    amountEdit = (EditText) view.findViewById(R.id.layout_attendee_list_view_item_top_amount);

                    Expense currentExpense = (Expense) FieldFactoryListFragment.this.q().getIntent().getParcelableExtra("DetailViewControllerCapturedData");
                    // Amount edits are only reported outside fragment 55030
                    if(fragmentIdentifier != 55030) {
                        // The identifier check runs once, when the holder is constructed. A holder
                        // keeps or lacks these listeners for its whole life, even if
                        // fragmentIdentifier changes later.
                        amountEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Changes made while the field lacks focus, such as text set from
                                // code, send nothing. Only edits in the focused field are
                                // reported.
                                if (amountEdit.hasFocus()) {
                                    AppLogger2.logMessage("FiedlFactoryAdapter", "ListViewAttendeeRecyclerViewHolder", "expenseAmountEditText");
                                    // For amount edits the action is the second segment and the
                                    // typed text is the third, unlike touch events where the
                                    // action comes last. For example, attendeeId 7 and text
                                    // "12.50" give
                                    // "7EXM_PIPELINE_DELIMITERLIST_AMOUNT_EDIT_ACTIONEXM_PIPELINE_DELIMITER12.50".
                                    // An empty field leaves nothing after the second delimiter.
                                    // One broadcast goes out per text change, so every keystroke
                                    // produces an event.
                                    Intent intent =
                                        new Intent("expenses_field_factory_adapter_events").
                                        putExtra("FieldIdentifier", fieldIdentifier).
                                        putExtra("FragmentIdentifier", fragmentIdentifier).
                                        putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                        putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                        putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                        putExtra(
                                            "EventData",
                                            attendeeId +
                                                "EXM_PIPELINE_DELIMITER" +
                                                "LIST_AMOUNT_EDIT_ACTION" +
                                                "EXM_PIPELINE_DELIMITER" +
                                                amountEdit.getText().toString());

                                    BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).sendBroadcast(intent);
                                }
                            }
                        });

                        // Only a loss of focus is reported, never a gain. The payload is a fixed
                        // marker without the attendee id, so the receiver cannot tell from
                        // EventData which row lost focus.
                        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    Intent intent =
                                        new Intent("expenses_field_factory_adapter_events").
                                        putExtra("FieldIdentifier", fieldIdentifier).
                                        putExtra("FragmentIdentifier", fragmentIdentifier).
                                        putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                        putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                        putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                        putExtra(
                                            "EventData",
                                            "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                    BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).sendBroadcast(intent);
                                }
                            }
                        });
                    }
                }
            }

            class AttendeeWithWarningViewHolder extends RecyclerView.ViewHolder {
                private final TextView leftText;
                private final TextView bottomText;
                private final EditText amountEdit;
                private long attendeeId;

                public AttendeeWithWarningViewHolder(View view) {
                    super(view);

                    leftText = (TextView) view.findViewById(R.id.layout_attendee_list_view_item_with_warning_left_text_view);

                    // Unlike the plain attendee row, the whole item view is clickable here. The
                    // payload is still just the attendee id as text.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =
                                new Intent("expenses_field_factory_adapter_events").
                                putExtra("FieldIdentifier", fieldIdentifier).
                                putExtra("FragmentIdentifier", fragmentIdentifier).
                                putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                putExtra(
                                    "EventData",
                                    attendeeId + "" );

                            BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).sendBroadcast(intent);
                        }
                    });

                    bottomText = (TextView) view.findViewById(R.id.layout_attendee_list_view_item_with_warning_bottom_linear_layout_bottom_row_text);
                    amountEdit = (EditText) view.findViewById(R.id.layout_attendee_list_view_item_with_warning_left_amount);

                    Expense currentExpense = (Expense) FieldFactoryListFragment.this.q().getIntent().getParcelableExtra("DetailViewControllerCapturedData");
                    // Amount edits are only reported outside fragment 55030
                    if(fragmentIdentifier != 55030) {
                        amountEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Same rule as the plain attendee row: only edits made while this
                                // field has focus are broadcast, one event per text change.
                                if (amountEdit.hasFocus()) {
                                    AppLogger2.logMessage("FiedlFactoryAdapter", "ListViewAttendeeWithWarningRecyclerViewHolder", "expenseAmountEditText");
                                    // Payload layout matches the plain attendee row, with attendee
                                    // id, the edit action and then the current text. A receiver
                                    // can handle both row types with one parser.
                                    Intent intent =
                                        new Intent("expenses_field_factory_adapter_events").
                                        putExtra("FieldIdentifier", fieldIdentifier).
                                        putExtra("FragmentIdentifier", fragmentIdentifier).
                                        putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                        putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                        putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                        putExtra(
                                            "EventData",
                                            attendeeId +
                                                "EXM_PIPELINE_DELIMITER" +
                                                "LIST_AMOUNT_EDIT_ACTION" +
                                                "EXM_PIPELINE_DELIMITER" +
                                                amountEdit.getText().toString());

                                    BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).sendBroadcast(intent);
                                }
                            }
                        });

                        // Fires only when focus is lost and sends the same fixed marker as the
                        // plain attendee row, without any id.
                        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    Intent intent =
                                        new Intent("expenses_field_factory_adapter_events").
                                        putExtra("FieldIdentifier", fieldIdentifier).
                                        putExtra("FragmentIdentifier", fragmentIdentifier).
                                        putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                        putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                        putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                        putExtra(
                                            "EventData",
                                            "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                    BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).sendBroadcast(intent);
                                }
                            }
                        });
                    }
                }
            }

            class ContactItemViewHolder extends RecyclerView.ViewHolder {
                private final TextView text;
                private long contactId;

                public ContactItemViewHolder(View view) {
                    super(view);

                    text = (TextView) view.findViewById(R.id.layout_contact_list_view_item_text_view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // EventData is only the contact id in decimal. A contactId of 0 is
                            // sent as "0" if it was never assigned.
                            Intent intent =
                                new Intent("expenses_field_factory_adapter_events").
                                putExtra("FieldIdentifier", fieldIdentifier).
                                putExtra("FragmentIdentifier", fragmentIdentifier).
                                putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                putExtra(
                                    "EventData",
                                    contactId + "" );

                            BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).sendBroadcast(intent);
                        }
                    });
                }
            }

            class ApprovalNoteViewHolder extends RecyclerView.ViewHolder {
                private final TextView topLeftText;
                private final TextView topRightText;
                private final TextView bottomText;

                public ApprovalNoteViewHolder(View view) {
                    super(view);

                    topLeftText = (TextView) view.findViewById(R.id.layout_approval_note_list_top_left_text_view);
                    topRightText = (TextView) view.findViewById(R.id.layout_approval_note_list_top_right_text_view);
                    bottomText = (TextView) view.findViewById(R.id.layout_approval_note_list_bottom_text_view);
                }
            }

            /**
             * View holders are chosen by view type alone. The mapping is 0 header, 1 separator, 2
             * field factory row, 3 warning row, 4 attendee, 5 contact, 6 report, 7 itemized
             * header, 8 itemized line, 9 attendee with warning, 10 location, 11 value set item and
             * 13 approval note. Any other type, 12 among them, returns null, so the type codes
             * produced for items must stay inside this set.
             */
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                // View holders are not selected on a position basis but on a view type basis
                if(viewType == 0) {
                    // attachToRoot is false because RecyclerView adds the item view to the parent
                    // itself. Attaching here as well would add it twice.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_view_data_header, parent, false);
                    HeaderViewHolder holder = new HeaderViewHolder(view);
                    return holder;

                }else if(viewType == 1) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_view_data_row_separator, parent, false);
                    SeparatorViewHolder holder = new SeparatorViewHolder(view);
                    return holder;

                } else if(viewType == 2) {
                    // Types 2, 3, 6, 7 and 8 inflate through the fragment's inflater field, while
                    // the rest use the parent's context. That field must be set before any of
                    // these five types is created.
                    View view = inflater.inflate(R.layout.layout_field_factory_list_view_style, parent, false);
                    FieldFactoryViewHolder holder = new FieldFactoryViewHolder(view);
                    return holder;

                } else if(viewType == 3) {
                    View view = inflater.inflate(R.layout.layout_field_factory_list_view_warning_variant_style, parent, false);
                    WarningFieldFactoryViewHolder holder = new WarningFieldFactoryViewHolder(view);
                    return holder;

                } else if(viewType == 4) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendee_list_view_item, parent, false);
                    AttendeeViewHolder holder = new AttendeeViewHolder(view);
                    return holder;

                } else if(viewType == 9) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendee_list_view_item_with_warning, parent, false);
                    AttendeeWithWarningViewHolder holder = new AttendeeWithWarningViewHolder(view);
                    return holder;

                } else if(viewType == 5) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_list_view_item, parent, false);
                    ContactItemViewHolder holder = new ContactItemViewHolder(view);
                    return holder;

                } else if(viewType == 6) {
                    View view = inflater.inflate(R.layout.layout_field_factory_report_list_view_style, parent, false);
                    ReportViewHolder holder = new ReportViewHolder(view);
                    return holder;

                } else if(viewType == 7) {
                    View view = inflater.inflate(R.layout.layout_itemize_expenses_header_details, parent, false);
                    ItemizedExpenseHeaderViewHolder holder = new ItemizedExpenseHeaderViewHolder(view);
                    return holder;

                } else if(viewType == 8) {
                    View view = inflater.inflate(R.layout.layout_itemize_expenses_line_details, parent, false);
                    ItemizedExpenseLineViewHolder holder = new ItemizedExpenseLineViewHolder(view);
                    return holder;

                } else if(viewType == 10) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_location_list_view_item, parent, false);
                    LocationItemViewHolder holder = new LocationItemViewHolder(view);
                    return holder;

                } else if(viewType == 11) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dff_valueset_value_list_view_item, parent, false);
                    ValueSetItemViewHolder holder = new ValueSetItemViewHolder(view);
                    return holder;

                } else if(viewType == 13) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_approval_note_list_view_item, parent, false);
                    ApprovalNoteViewHolder holder = new ApprovalNoteViewHolder(view);
                    return holder;

                } else {
                    return null;

                }


            }
        }

        /**
         * Adds the same bottom gap, in pixels, under every item, the last one included. For
         * example, a value of 16 leaves 16 px between each pair of rows and 16 px after the final
         * row.
         */
        public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
            private final int bottomSpacing;

            public BottomSpacingDecoration(int bottomSpacing) {
                this.bottomSpacing = bottomSpacing;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Left, top and right are not touched, so they keep whatever outRect already
                // holds, which RecyclerView clears to zero before this call.
                outRect.bottom = bottomSpacing;
            }
        }
    }

    private DetailFragment detailFragment;
    private FieldFactoryTotalsFragment approvalFragment;
    private FieldFactoryListFragment attachmentFragment;
    private androidx.fragment.app.Fragment supportFragment;

    private FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment approvedFilter;
    private FieldFactoryToolbarFragment.FieldFactoryListHeaderFragment approvalNoteFragment;
}
