package com.oracle.expenses;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;

import app.attrs.BaseFieldModel;
import app.attrs.ColorPalette;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import app.attrs.ThemeManager;
import broadcast.BroadcastHelper;
import app.springboard.FieldInputFormatter;
import app.utils.StringChecks;

import com.oracle.Expenses.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Holds references to the screen's field-factory fragments. Only the nested row fragment below has
 * behaviour of its own in this file.
 */
public class ActionHandler {
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;
    private DetailFragment detailFragment;

    private FieldFactoryToolbarFragment.FieldFactoryLeftButtonFragment imageScreenFragmentRef;
    private FieldFactoryMemoFragment imageScreenFragment;
    private FieldFactoryToolbarFragment.FieldFactoryListHeaderFragment approvalNoteFragment;
    private FieldFactoryListFragment attachmentFragment;
    private FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment approvedFilter;
    private FieldFactoryTotalsFragment approvalFragment;

    /**
     * Builds one form row from the list of field descriptors in its arguments. The first
     * descriptor's FieldFactoryIdentifier picks the layout. Every descriptor, the first included,
     * then configures the views of that layout, chosen by its FieldIdentifier. User actions are
     * reported as broadcasts with the action "expenses_field_factory_adapter_events" and five
     * identifier extras, so receivers tell rows and fields apart only by those extras.
     */
    public static class FieldFactoryTotalsFragment extends android.app.Fragment {
        private TextView fieldName;
        private EditText entryText;
        private EditText secondEdit;
        private Button actionButton;
        private ToggleButton toggleButton;
        private Button confirmButton;
        private TextView messageText;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private EditText addonOneEditText;
        private TextView addonTwoText;
        private TextView addonThreeText;
        private ImageButton clearButton;
        private ImageButton iconButton;
        private TextView attachmentCount;
        private ImageButton helpButton;
        private ImageButton addAttachmentButton;
        private Space gapSpace;

        private RelativeLayout messageLayout;

        private View fieldNameBuffer;
        private View container;
        private View fieldNameSeparator;
        private View forwardChevronBuffer;
        private View forwardChevronSeparator;
        private View addonTwoSeparator;
        private View addonTwoBuffer;
        private View bottomRow;
        private View extraRow;
        private View rowBufferTop;
        private View detailRow;
        private View rightBottomNameBuffer;
        private View rightBottomNameSeparator;
        private View divider;

        /**
         * Shared by every picker callback of this fragment. The date-and-time flow writes the date
         * into it first and appends the time in a second callback, so the value is only complete
         * after the time is chosen.
         */
        private String pendingText = null;
        /**
         * The last FieldSizeRatio applied to entryText, used by the text-size steps. It stays 0
         * when the ratio is -1. The steps then compute 0 pixels per character and fall through to
         * 10sp.
         */
        private double amount = 0;
        /**
         * Assigned only true in this class, so once a date field sets it, it stays true for the
         * rest of the fragment's life.
         */
        private boolean useDateTimeFormat;
        /**
         * Taken from the first expense item. It stays 0 when the list is empty; a null offset on
         * that item also gives 0. A negative value switches the pickers to the yyyy/MM/dd form.
         */
        private float minDateOffset = 0;
        /**
         * Days past today allowed by the date picker's max date. -1, the default when the list is
         * empty or the item is null, turns that limit off.
         */
        private int daysOffset = -1;

        private SwitchCompat switchControl;

        /**
         * Preconditions: arguments must be set. Every descriptor must carry the identifier, flag,
         * colour and size-ratio keys as strings that Integer, Boolean and Double can parse; a
         * missing key throws. Only max length, precision and scale have defaults. Returns null
         * when the list is absent or when the first descriptor's factory id matches none of the
         * layouts below.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Only the first item is read, and it is cast to ExpenseRecord. Its date offset string
            // must parse as a float, or a NumberFormatException ends view creation.
            ArrayList<ListItem> expenseItems = ExpenseRepository.getInstance().getExpenseItems();
            if (expenseItems.size() > 0) {
                ExpenseRecord selectedExpense = (ExpenseRecord) expenseItems.get(0);
                minDateOffset = Float.valueOf((selectedExpense != null && selectedExpense.getDateOffset() != null) ? selectedExpense.getDateOffset() : "0");
                daysOffset = selectedExpense != null ? selectedExpense.getDaysOffset() : -1;
            }

            Bundle bundle = getArguments();
            // The list is raw; each element is cast to BaseFieldModel below, so any other element
            // type throws ClassCastException.
            ArrayList fieldBaseObjArrayList = bundle.getParcelableArrayList("FieldPropertyDataObject");
            View fragmentView = null;

            if (fieldBaseObjArrayList != null) {
                for (int m = 0; m < fieldBaseObjArrayList.size(); m++) {
                    BaseFieldModel fieldBaseObj = (BaseFieldModel) fieldBaseObjArrayList.get(m);

                    final int fieldIdentifier = Integer.valueOf(fieldBaseObj.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(fieldBaseObj.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(fieldBaseObj.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString());
                    // Boolean.valueOf gives true only for "true" in any case. Any other text,
                    // including "1" or "yes", hides or disables the field.
                    final boolean fieldRendered = Boolean.valueOf(fieldBaseObj.getField("FieldRendered").toString());
                    final boolean fieldEnabled = Boolean.valueOf(fieldBaseObj.getField("FieldEnabled").toString());
                    final String fieldName = (String) fieldBaseObj.getField("FieldTitle");
                    final String fieldValue = (String) fieldBaseObj.getField("FieldValue");
                    final String fieldHintValue = (String) fieldBaseObj.getField("FieldHintValue");
                    // Colours arrive as decimal strings of packed ARGB ints and are applied to the
                    // views as they are.
                    final int fieldForegroundColor = Integer.valueOf(fieldBaseObj.getField("FieldForegroundColor").toString());
                    final int fieldBackgroundColor = Integer.valueOf(fieldBaseObj.getField("FieldBackgroundColor").toString());
                    final String fieldValueFormat = (String) fieldBaseObj.getField("FieldValueFormat");
                    // A missing max length or precision becomes 99999, and a missing scale becomes
                    // -1. Precision 0 is later read as 20 digits by the number filter.
                    int fieldValueMaxLength = fieldBaseObj.getField("FieldValueMaxLength") == null ? 99999 : Integer.valueOf(fieldBaseObj.getField("FieldValueMaxLength").toString());
                    int fieldValuePrecision = fieldBaseObj.getField("FieldPrecision") == null ? 99999 : Integer.valueOf(fieldBaseObj.getField("FieldPrecision").toString());
                    int fieldValueScale = fieldBaseObj.getField("FieldScale") == null ? -1 : Integer.valueOf(fieldBaseObj.getField("FieldScale").toString());

                    // getMetrics overwrites the resource metrics with the default display's.
                    // widthPixels is the full display width that every size ratio below
                    // multiplies. getActivity() must be non-null here, so the fragment has to be
                    // attached.
                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int width = metrics.widthPixels;

                    // only the first field of the list decides the row layout
                    if (m == 0) {
                        int fieldFactoryIdentifierTest = Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString());
                        // 5300/5350 and 6850/6900 inflate the same free-text layout. They differ
                        // only in the input type set further down.
                        if (fieldFactoryIdentifierTest == 5050) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_section_separator, container, false);
                            // this.container is the row's top separator view, not the container
                            // parameter. It is tinted light gray once a layout exists.
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_section_separator_row_separator_top);
                            gapSpace = (Space) fragmentView.findViewById(R.id.field_factory_section_separator_space);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5100) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_picker_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_picker_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_picker_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_picker_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_picker_field_name_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_picker_entry_text);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5150) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_date_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_date_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_date_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_date_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_date_field_name_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_date_entry_text);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5200) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_amount_style, container, false);

                            this.container = (View) fragmentView.findViewById(R.id.field_factory_amount_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_amount_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_amount_right_top_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_amount_right_top_field_name_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_amount_right_top_entry_text);
                            divider = (View) fragmentView.findViewById(R.id.field_factory_amount_right_top_entry_text_column_buffer);
                            clearButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron);
                            forwardChevronBuffer = (View) fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron_column_buffer);
                            forwardChevronSeparator = (View) fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron_column_separator);
                            actionButton = (Button) fragmentView.findViewById(R.id.field_factory_amount_right_top_currency_button);
                            rightBottomNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_field_name_column_buffer);
                            rightBottomNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_field_name_column_separator);
                            addonOneEditText = (EditText) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_one_edit_text);
                            extraRow = (View) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_left_linear_layout_column_buffer);
                            addonTwoText = (TextView) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_text_view);
                            addonTwoBuffer = (View) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_column_buffer);
                            addonTwoSeparator = (View) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_column_separator);
                            addonThreeText = (TextView) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_three_text_view);
                            messageLayout = (RelativeLayout) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_relative_layout);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5250) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_attachment_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_attachment_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_attachment_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_attachment_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_attachment_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_attachment_entry_text);
                            helpButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_attachment_open_attachment_image_button);
                            attachmentCount = (TextView) fragmentView.findViewById(R.id.field_factory_attachment_open_attachment_image_button_count);
                            addAttachmentButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_attachment_add_attachment_image_button);
                            rowBufferTop = (View) fragmentView.findViewById(R.id.field_factory_attachment_row_buffer_top);
                            detailRow = (View) fragmentView.findViewById(R.id.field_factory_attachment_row_buffer_bottom);

                        } else if (fieldFactoryIdentifierTest == 5300 ||
                                fieldFactoryIdentifierTest == 5350) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6950) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_area_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_free_text_area_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_area_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_area_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_area_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_area_entry_text);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6850 ||
                                Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6900) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6800) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_with_icon_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_entry_text);
                            iconButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_image_button);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 7000) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_with_right_chevron_icon_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_entry_text);
                            clearButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_image_button);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 7050) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_for_email_with_icon_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_entry_text);
                            iconButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_image_button);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5600) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_legal_terms_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_legal_terms_value_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_legal_terms_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_legal_terms_value_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_legal_terms_value_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_legal_terms_entry_text);
                            clearButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_legal_terms_forward_chevron);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5550) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_toggle_button_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_toggle_button_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_column_separator);
                            toggleButton = (ToggleButton) fragmentView.findViewById(R.id.field_factory_toggle_button);
                            bottomRow = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_column_buffer);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 8000) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_switch_style, container, false);
                            this.container = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_toggle_button_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_column_separator);
                            switchControl = (SwitchCompat) fragmentView.findViewById(R.id.field_factory_switch);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5650) {
                            // The button, message and single-edit layouts bind no separator, so no
                            // top border is tinted for them.
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_single_button_style, container, false);
                            confirmButton = (Button) fragmentView.findViewById(R.id.field_factory_single_button);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5750) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_messages_style, container, false);
                            messageText = (TextView) fragmentView.findViewById(R.id.field_factory_messages_text_view);
                            leftIcon = (ImageView) fragmentView.findViewById(R.id.field_factory_messages_left_image_view);
                            rightIcon = (ImageView) fragmentView.findViewById(R.id.field_factory_messages_right_image_view);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5700) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_single_edit_text_field_style, container, false);
                            secondEdit = (EditText) fragmentView.findViewById(R.id.field_factory_single_edit_text_field);
                        }
                    }

                    // Runs for every descriptor in the list, so views of the one inflated layout
                    // can be set up by several descriptors in turn. Later descriptors overwrite
                    // what earlier ones set on shared views.
                    if (fragmentView != null) {
                        if (this.container != null) {
                            this.container.setBackgroundColor(ColorPalette.lightGrayBorder);
                        }

                        if (fieldIdentifier == 1000) {
                            // -1 keeps the width from the layout XML. Any other value is a
                            // fraction of the display width; for example, 0.35 of 1080 px gives a
                            // 378 px label.
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());
                            if (this.fieldName != null) {

                                if (fieldName != null)
                                    this.fieldName.setText(fieldName);

                                if (sizeRatio != -1) {
                                    this.fieldName.getLayoutParams().width = (int) (width * sizeRatio);
                                    this.fieldName.requestLayout();

                                    double textSize = 0;
                                    int textLength = this.fieldName.getText().toString().length();
                                    DisplayMetrics metrics2 = new DisplayMetrics();
                                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics2);
                                    // Pixels available per character of the label. For example,
                                    // 1080 px × 0.3 / 20 characters = 16.2, which falls in the
                                    // 15–16.5 step and gives 14sp. An empty label gives Infinity
                                    // and 16sp.
                                    textSize = (metrics2.widthPixels * sizeRatio / textLength);

                                    // Wider space per character gets larger text, in 1.5 px steps
                                    // from 16sp down to a 10sp floor. Every step allows wrapping.
                                    if (textSize >= 18) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                        this.fieldName.setSingleLine(false);
                                    } else if (textSize < 18 && textSize >= 16.5) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                        this.fieldName.setSingleLine(false);
                                    } else if (textSize < 16.5 && textSize >= 15) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        this.fieldName.setSingleLine(false);
                                    } else if (textSize < 15 && textSize >= 13.5) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                        this.fieldName.setSingleLine(false);
                                    } else if (textSize < 13.5 && textSize >= 12) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                        this.fieldName.setSingleLine(false);
                                    } else if (textSize < 12 && textSize >= 10.5) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                        this.fieldName.setSingleLine(false);
                                    } else {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                        this.fieldName.setSingleLine(false);
                                    }
                                }
                                this.fieldName.setTextColor(fieldForegroundColor);
                                this.fieldName.setBackgroundColor(fieldBackgroundColor);

                                // INVISIBLE keeps the label's width in the layout, so the columns
                                // of the row stay aligned when it is hidden.
                                if (fieldRendered)
                                    this.fieldName.setVisibility(View.VISIBLE);
                                else
                                    this.fieldName.setVisibility(View.INVISIBLE);
                            }
                            if (this.fieldNameBuffer != null)
                                this.fieldNameBuffer.setBackgroundColor(fieldBackgroundColor);
                            if (this.rightBottomNameBuffer != null)
                                this.rightBottomNameBuffer.setBackgroundColor(fieldBackgroundColor);
                            if (this.fieldNameSeparator != null)
                                this.fieldNameSeparator.setBackgroundColor(ColorPalette.lightGrayBorder);
                            if (this.rightBottomNameSeparator != null)
                                this.rightBottomNameSeparator.setBackgroundColor(ColorPalette.lightGrayBorder);

                        } else if (fieldIdentifier == 1050) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());
                            boolean booleanTypeField = false;

                            // Fragment ids whose entry text is passed through FieldInputFormatter,
                            // both before and after the value is set.
                            if (fragmentIdentifier == 10085
                                    || fragmentIdentifier == 10095
                                    || fragmentIdentifier == 10090
                                    || fragmentIdentifier == 10140
                                    || fragmentIdentifier == 10135
                                    || fragmentIdentifier == 10065
                                    || fragmentIdentifier == 10060) {

                                booleanTypeField = true;
                            }

                            if (this.entryText != null) {
                                if (sizeRatio != -1) {
                                    this.amount = sizeRatio;
                                    this.entryText.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.entryText.requestLayout();
                                }

                                if (booleanTypeField) {
                                    FieldInputFormatter.enforceFormat(fragmentIdentifier, entryText);
                                }

                                // setFilters replaces the whole filter array. The later setFilters
                                // calls for the 6-character ids, ALL_CAPS and NUMBER formats each
                                // drop this length limit.
                                this.entryText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldValueMaxLength)});

                                // These two ids are capped at 6 characters instead of the
                                // descriptor's max length.
                                if (fragmentIdentifier == 10145
                                        || fragmentIdentifier == 10380) {
                                    this.entryText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                                }

                                // Only a non-empty value gets text and text-size fitting. An empty
                                // or null value leaves the field showing just the hint.
                                if (fieldValue != null && fieldValue.length() >= 1) {
                                    this.entryText.setHint(fieldHintValue);
                                    this.entryText.setHintTextColor(ColorPalette.gray);
                                    // The text is set before any TextWatcher is attached further
                                    // down, so the initial value is not broadcast as a user edit.
                                    this.entryText.setText(fieldValue);

                                    if (booleanTypeField) {
                                        FieldInputFormatter.enforceFormat(fragmentIdentifier, entryText);
                                    }

                                    // AllCaps replaces the length filter, so ALL_CAPS fields have
                                    // no length limit.
                                    if ("FIELD_FACTORY_FREE_TEXT_ALL_CAPS_FORMAT".equals(fieldValueFormat)) {
                                        this.entryText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                                        this.entryText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                                    } else if ("FIELD_FACTORY_FREE_TEXT_NUMBER_FORMAT".equals(fieldValueFormat)) {
                                        InputFilter filter = new InputFilter() {
                                            @Override
                                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                                // Rejects the edit only when the whole inserted text
                                                // occurs in this list as a substring. Single typed
                                                // letters and listed symbols are dropped, while a
                                                // pasted word is usually not. A deletion has empty
                                                // source, so it also returns "", which still removes
                                                // the text.
                                                if (source != null && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains("" + source)) {
                                                    return "";
                                                }

                                                // checks the text as it would read after the edit
                                                if (dest != null) {
                                                    String destString = dest.toString();
                                                    int scale = 0;
                                                    // The candidate value is the current text with
                                                    // dstart..dend replaced by the inserted text.
                                                    String fieldValue = destString.substring(0, dstart) + source + destString.substring(dend);

                                                    // The scale limit applies only once a digit follows
                                                    // the dot. With precision 5 and scale 2: "12345." is
                                                    // allowed, with 5 integer digits and scale 0.
                                                    // "123.4" is allowed, with 3 integer digits and 1
                                                    // decimal. "12345.6" is rejected, since only 3
                                                    // integer digits are allowed once decimals start.
                                                    if (fieldValue.contains(".") && fieldValue.indexOf(".") + 1 < fieldValue.length())
                                                        scale = fieldValueScale;
                                                    int precision = fieldValuePrecision == 0 ? 20 : fieldValuePrecision;
                                                    // The alternation also accepts the empty string and
                                                    // a lone ".", so clearing the field or starting with
                                                    // a dot is never blocked. Returning "" drops the
                                                    // edit; returning null keeps it as typed.
                                                    if (!Pattern.compile("[-]?[0-9]{0," + (precision - scale) + "}+((\\.[0-9]{0," + (scale) + "})?)||(\\.)?").matcher(fieldValue).matches())
                                                        return "";
                                                }
                                                return null;
                                            }
                                        };

                                        this.entryText.setFilters(new InputFilter[]{filter});
                                        // A signed decimal keyboard goes with this filter; the
                                        // filter still guards pasted text.
                                        this.entryText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    }

                                    // Runs only when a value is present, sizing it against amount,
                                    // which is the ratio applied just above. With a ratio of -1,
                                    // amount is still 0 and the text gets 10sp.
                                    double textSize = 0;
                                    int textLength = this.entryText.getText().toString().length();
                                    DisplayMetrics metrics2 = new DisplayMetrics();
                                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics2);
                                    textSize = (metrics2.widthPixels * amount / textLength);

                                    if (textSize >= 18) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                        this.entryText.setSingleLine(false);
                                    } else if (textSize < 18 && textSize >= 16.5) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                        this.entryText.setSingleLine(false);
                                    } else if (textSize < 16.5 && textSize >= 15) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        this.entryText.setSingleLine(false);
                                    } else if (textSize < 15 && textSize >= 13.5) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                        this.entryText.setSingleLine(false);
                                    } else if (textSize < 13.5 && textSize >= 12) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                        this.entryText.setSingleLine(false);
                                    } else if (textSize < 12 && textSize >= 10.5) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                        this.entryText.setSingleLine(false);
                                    } else {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                        this.entryText.setSingleLine(false);
                                    }
                                } else {
                                    // In the empty-value branch, the same filter is built from
                                    // these copies. With no value, only the hint and input
                                    // handling are set and no text size is fitted.
                                    final int precision = fieldValuePrecision;
                                    final int scale = fieldValueScale;
                                    this.entryText.setHint(fieldHintValue);
                                    this.entryText.setHintTextColor(ColorPalette.gray);

                                    if ("FIELD_FACTORY_FREE_TEXT_ALL_CAPS_FORMAT".equals(fieldValueFormat)) {
                                        this.entryText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                                        this.entryText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                                    } else if ("FIELD_FACTORY_FREE_TEXT_NUMBER_FORMAT".equals(fieldValueFormat)) {
                                        InputFilter filter = new InputFilter() {
                                            @Override
                                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                                if (source != null && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains("" + source)) {
                                                    return "";
                                                }

                                                // checks the text as it would read after the edit
                                                if (dest != null) {
                                                    String destString = dest.toString();
                                                    int fieldScale = 0;
                                                    String fieldValue = destString.substring(0, dstart) + source + destString.substring(dend);

                                                    // Same rule as the filter above: scale counts only
                                                    // after a digit follows the dot. For example,
                                                    // precision 6 and scale 2 allow "1234.56" but not
                                                    // "12345.6".
                                                    if (fieldValue.contains(".") && fieldValue.indexOf(".") + 1 < fieldValue.length())
                                                        fieldScale = scale;
                                                    int fieldPrecision = precision == 0 ? 20 : precision;
                                                    if (!Pattern.compile("[-]?[0-9]{0," + (fieldPrecision - fieldScale) + "}+((\\.[0-9]{0," + (fieldScale) + "})?)||(\\.)?").matcher(fieldValue).matches())
                                                        return "";
                                                }
                                                return null;
                                            }
                                        };

                                        this.entryText.setFilters(new InputFilter[]{filter});
                                        this.entryText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    }
                                }

                                // INVISIBLE rather than GONE keeps the entry column's width when
                                // the field is hidden.
                                this.entryText.setVisibility(fieldRendered ? View.VISIBLE : View.INVISIBLE);
                                this.entryText.setEnabled(fieldEnabled);
                                this.entryText.setTextColor(fieldForegroundColor);
                                this.entryText.setBackgroundColor(fieldBackgroundColor);

                                // For the picker, attachment and legal-terms layouts a tap only
                                // reports the field; the text is not edited here.
                                if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5100
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5250
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5600) {
                                    this.entryText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The action string and the five extras form the
                                            // contract every receiver of these events relies on.
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5150) {
                                    // The date field reports focus loss with the
                                    // EXM_VALUE_EDIT_TEXT_LOST_FOCUS marker in EventData instead
                                    // of the text.
                                    entryText.setOnFocusChangeListener((view, hasFocus) -> {
                                       if (! hasFocus) {
                                          Intent event = new Intent("expenses_field_factory_adapter_events");
                                          event.putExtra("FieldIdentifier", fieldIdentifier);
                                          event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                          event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                          event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                          event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                          event.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                           BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                       }
                                    });
                                    // onTouch runs for every motion event of a gesture (down,
                                    // moves, up), and each one broadcasts. Returning false lets
                                    // the EditText still take focus and fire the click listener
                                    // below.
                                    entryText.setOnTouchListener((view, motionEvent) -> {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);

                                        return false;
                                    });

                                    // Copies kept for the click listener; the picker mode below
                                    // depends on the fragment id range.
                                    final String hintText = fieldHintValue;
                                    final int fragment = fragmentIdentifier;
                                    entryText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int inputYear = -1;
                                            int inputMonth = -1;
                                            int inputDay = -1;
                                            int defaultStartHour = -1;
                                            int defaultStartMinute = -1;

                                            try {
                                                String[] parts = null;
                                                if (entryText.getText() != null) {
                                                    String currentDateTime = entryText.getText().toString();
                                                    // Reads back text in the form "dd-MMM-yyyy" or
                                                    // "dd-MM-yyyy", optionally followed by " H:mm". Any
                                                    // part that fails to parse is logged, and what was
                                                    // read up to that point is kept.
                                                    parts = currentDateTime.split(" ");

                                                    if (parts.length > 0) {
                                                        String datePart = parts[0];
                                                        if (datePart != null) {
                                                            String[] dateParts = datePart.split("-");
                                                            // Only a dash-separated day-month-year is read. Text
                                                            // in the yyyy/MM/dd form leaves day, month and year
                                                            // at -1, so the picker opens on today.
                                                            if (dateParts.length == 3) {
                                                                inputDay = Integer.parseInt(dateParts[0]);
                                                                inputYear = Integer.parseInt(dateParts[2]);
                                                                // Month names are matched as English three-letter
                                                                // abbreviations or two-digit numbers. A dd-MMM value
                                                                // written in another default locale leaves the month
                                                                // at the current one.
                                                                if ("Jan".equals(dateParts[1]) || "01".equals(dateParts[1]))
                                                                    inputMonth = 0;
                                                                else if ("Feb".equals(dateParts[1]) || "02".equals(dateParts[1]))
                                                                    inputMonth = 1;
                                                                else if ("Mar".equals(dateParts[1]) || "03".equals(dateParts[1]))
                                                                    inputMonth = 2;
                                                                else if ("Apr".equals(dateParts[1]) || "04".equals(dateParts[1]))
                                                                    inputMonth = 3;
                                                                else if ("May".equals(dateParts[1]) || "05".equals(dateParts[1]))
                                                                    inputMonth = 4;
                                                                else if ("Jun".equals(dateParts[1]) || "06".equals(dateParts[1]))
                                                                    inputMonth = 5;
                                                                else if ("Jul".equals(dateParts[1]) || "07".equals(dateParts[1]))
                                                                    inputMonth = 6;
                                                                else if ("Aug".equals(dateParts[1]) || "08".equals(dateParts[1]))
                                                                    inputMonth = 7;
                                                                else if ("Sep".equals(dateParts[1]) || "09".equals(dateParts[1]))
                                                                    inputMonth = 8;
                                                                else if ("Oct".equals(dateParts[1]) || "10".equals(dateParts[1]))
                                                                    inputMonth = 9;
                                                                else if ("Nov".equals(dateParts[1]) || "11".equals(dateParts[1]))
                                                                    inputMonth = 10;
                                                                else if ("Dec".equals(dateParts[1]) || "12".equals(dateParts[1]))
                                                                    inputMonth = 11;
                                                            }
                                                        }
                                                    }

                                                    // The time is read only when there is exactly one
                                                    // space and the time has exactly two colon parts. A
                                                    // value with seconds, such as "HH:mm:ss", leaves
                                                    // hour and minute at now.
                                                    if (parts.length == 2) {
                                                        String timePart = parts[1];
                                                        if (timePart != null) {
                                                            String[] timeParts = timePart.split(":");
                                                            if (timeParts.length == 2) {
                                                                defaultStartHour = Integer.parseInt(timeParts[0]);
                                                                defaultStartMinute = Integer.parseInt(timeParts[1]);
                                                            }
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                Logger.logException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
                                            }

                                            // -1 marks a part that was not read; each such part
                                            // falls back to the current calendar value.
                                            Calendar c = Calendar.getInstance();
                                            int year = inputYear == -1 ? c.get(Calendar.YEAR) : inputYear;
                                            int month = inputMonth == -1 ? c.get(Calendar.MONTH) : inputMonth;
                                            int day = inputDay == -1 ? c.get(Calendar.DAY_OF_MONTH) : inputDay;
                                            int hour = defaultStartHour == -1 ? c.get(Calendar.HOUR_OF_DAY) : defaultStartHour;
                                            int minute = defaultStartMinute == -1 ? c.get(Calendar.MINUTE) : defaultStartMinute;

                                            boolean dateOnly = false;
                                            boolean timeOnly = false;
                                            boolean dateTime = false;

                                            // Switches to the yyyy/MM/dd form for date-only ids
                                            // when the offset is negative. Any id above 1000000
                                            // also switches, except exactly 1200000.
                                            if ((minDateOffset < 0)
                                                    && (fragment > 800000 && fragment < 1000000)) {
                                                useDateTimeFormat = true;

                                            } else if ((fragment > 1000000 && fragment < 1200000) || fragment > 1200000) {
                                                useDateTimeFormat = true;
                                            }

                                            // Id ranges choose the picker: 800001–999999 date
                                            // only, 1000001–1199999 time only, above 1200000 date
                                            // then time. Exactly 800000, 1000000 and 1200000, and
                                            // anything lower, fall to date only.
                                            if (fragment > 800000 && fragment < 1000000) {
                                                dateOnly = true;

                                            } else if (fragment > 1000000 && fragment < 1200000) {
                                                timeOnly = true;

                                            } else if (fragment > 1200000) {
                                                dateTime = true;

                                            } else {
                                                dateOnly = true;
                                            }

                                            if (dateOnly) {
                                                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                                                    @Override
                                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                        // Only the day is zero-padded. The month is written
                                                        // unpadded, which the dd-MM-yyyy and yyyy/MM/dd
                                                        // parsers still accept.
                                                        String dayMonth2d = ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth + "") + "";

                                                        SimpleDateFormat simpleDateFormat1;
                                                        SimpleDateFormat simpleDateFormat2;

                                                        if (minDateOffset < 0 && useDateTimeFormat) {
                                                            // For example, day 5 of monthOfYear 2 gives
                                                            // "yyyy/3/05". This is parsed and reformatted as
                                                            // "yyyy/03/05 00:00:00", because the parsed date is
                                                            // at midnight.
                                                            pendingText = year + "/" + (monthOfYear + 1) + "/" + dayMonth2d;
                                                            simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                                                            simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                                                        } else {
                                                            // For example, day 5 of monthOfYear 2 gives
                                                            // "05-3-yyyy", which is reformatted as "05-Mar-yyyy"
                                                            // in an English default locale.
                                                            pendingText = dayMonth2d + "-" + (monthOfYear + 1) + "-" + year;
                                                            simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                                            simpleDateFormat2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                        }

                                                        if (pendingText != null && ! "null".equals(pendingText) && ! pendingText.contains("null") && pendingText.length() >= 1) {
                                                            try {
                                                                // If parsing fails, the field gets today's date in
                                                                // the target format and the error is logged.
                                                                Date date = simpleDateFormat1.parse(pendingText);
                                                                if (date != null)
                                                                    pendingText = simpleDateFormat2.format(date);
                                                            } catch (Exception e) {
                                                                pendingText = simpleDateFormat2.format(new Date());
                                                                if (pendingText == null)
                                                                    pendingText = "";

                                                                Logger.logException("Utils", "DatePickerDialog.OnDateSetListener", e);
                                                            }
                                                        }

                                                        entryText.setText(pendingText);

                                                        // The date field has no TextWatcher, so the chosen
                                                        // value is broadcast explicitly here.
                                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                        event.putExtra("EventData", pendingText);

                                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                                    }
                                                }, year, month, day);

                                                // Max-date limits apply only to fields whose hint
                                                // equals the standard date hint string. Other date
                                                // fields are unbounded.
                                                if (hintText != null && hintText.equals(getResources().getString(R.string.field_hint_text_date))) {
                                                    if (minDateOffset > 0 && ExpenseValidator.isFutureExpenseAllowed()) {
                                                        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                                    } else if (minDateOffset < 0 && daysOffset >= 0) {
                                                        // Max date is today plus daysOffset days; for
                                                        // example, 3 allows picking up to three days ahead.
                                                        Calendar maxDate = Calendar.getInstance();
                                                        maxDate.add(Calendar.DATE, daysOffset);
                                                        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                                                    }
                                                }
                                                datePickerDialog.show();

                                            } else if (timeOnly) {
                                                // false selects the 12-hour dial, but hourOfDay
                                                // still arrives as 0–23. The hour is not padded; for
                                                // example, 9 and 5 give "9:05".
                                                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                        String minuteString = ((minute < 10) ? "0" + minute : minute + "") + "";
                                                        pendingText = hourOfDay + ":" + minuteString;
                                                        entryText.setText(pendingText);

                                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                        event.putExtra("EventData", pendingText);

                                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                                    }
                                                }, hour, minute, false);

                                                timePickerDialog.show();

                                            } else if (dateTime) {
                                                // once the date is picked, the time picker is shown and its value appended
                                                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                                                    @Override
                                                    public void onDateSet(DatePicker datePickerView, int year, int monthOfYear, int dayOfMonth) {
                                                        String dayMonth2d = ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth + "") + "";

                                                        SimpleDateFormat simpleDateFormat1;
                                                        SimpleDateFormat simpleDateFormat2;

                                                        // No time is added here because the time picker
                                                        // appends it afterwards.
                                                        if (minDateOffset < 0 && useDateTimeFormat) {
                                                            pendingText = year + "/" + (monthOfYear + 1) + "/" + dayMonth2d;
                                                            simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                                                            simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                                                        } else {
                                                            pendingText = dayMonth2d + "-" + (monthOfYear + 1) + "-" + year;
                                                            simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                                            simpleDateFormat2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                        }

                                                        if (pendingText != null && ! "null".equals(pendingText) && ! pendingText.contains("null") && pendingText.length() >= 1) {
                                                            try {
                                                                Date date = simpleDateFormat1.parse(pendingText);
                                                                if (date != null)
                                                                    pendingText = simpleDateFormat2.format(date);
                                                            } catch (Exception e) {
                                                                pendingText = simpleDateFormat2.format(new Date());
                                                                if (pendingText == null)
                                                                    pendingText = "";

                                                                Logger.logException("Utils", "DatePickerDialog.OnDateSetListener", e);
                                                            }
                                                        }

                                                        // The date is shown at once. If the time picker that
                                                        // follows is cancelled, the field keeps just the
                                                        // date and no broadcast is sent for it.
                                                        entryText.setText(pendingText);

                                                        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                                            public void onTimeSet(TimePicker timePickerView, int hourOfDay, int minute) {
                                                                String hour = "";
                                                                String minuteString = ((minute < 10) ? "0" + minute : minute + "") + "";

                                                                if (minDateOffset < 0 && useDateTimeFormat) {
                                                                    try {
                                                                        // Normalises to seconds; for example, "9:05" becomes
                                                                        // "09:05:00". If parsing fails, nothing is appended,
                                                                        // but the date is still shown and broadcast.
                                                                        Date timeValue = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(hourOfDay + ":" + minuteString);
                                                                        hour = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(timeValue);
                                                                        pendingText += (" " + hour);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {
                                                                    pendingText += (" " + hourOfDay + ":" + minuteString);
                                                                }

                                                                entryText.setText(pendingText);

                                                                Intent event = new Intent("expenses_field_factory_adapter_events");
                                                                event.putExtra("FieldIdentifier", fieldIdentifier);
                                                                event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                                event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                                event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                                event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                                event.putExtra("EventData", pendingText);

                                                                BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                                            }
                                                        }, hour, minute, false);

                                                        timePickerDialog.show();
                                                    }

                                                }, year, month, day);

                                                datePickerDialog.show();
                                            }
                                        }
                                    });

                                } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5200
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5300
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6950
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6800
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 7000
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6850
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6900
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5350
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 7050) {
                                    // Free-text style fields report focus loss with the
                                    // EXM_VALUE_EDIT_TEXT_LOST_FOCUS marker instead of the text.
                                    this.entryText.setOnFocusChangeListener((view, hasFocus) -> {
                                        if (! hasFocus) {
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            event.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    this.entryText.setOnTouchListener(new View.OnTouchListener() {
                                        public boolean onTouch(View v, MotionEvent event) {
                                            // Sets the window's soft-input mode to always visible
                                            // on every touch. The mode stays on the window after
                                            // this field loses focus.
                                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                            Intent event2 = new Intent("expenses_field_factory_adapter_events");
                                            event2.putExtra("FieldIdentifier", fieldIdentifier);
                                            event2.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event2.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event2.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event2.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event2);
                                            return false;
                                        }
                                    });

                                    // Attached after the initial setText, so only later changes
                                    // are reported. From here on, each keystroke and each
                                    // programmatic setText broadcasts the whole text.
                                    this.entryText.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence text, int start, int before, int after) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable text) {
                                            // A text size failure is logged but does not stop the
                                            // broadcast below.
                                            int textLength = entryText.getText().toString().length();
                                            try {
                                                DisplayMetrics metrics2 = new DisplayMetrics();
                                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics2);
                                                // Same pixels-per-character steps as the label,
                                                // using amount. With amount 0 the result is 0, or
                                                // NaN for empty text, and both land on 10sp. A
                                                // positive amount with empty text gives Infinity and
                                                // 16sp.
                                                double textSize = (metrics2.widthPixels * amount / textLength);

                                                if (textSize >= 18) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                } else if (textSize < 18 && textSize >= 16.5) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                                } else if (textSize < 16.5 && textSize >= 15) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                                } else if (textSize < 15 && textSize >= 13.5) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                                } else if (textSize < 13.5 && textSize >= 12) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                                } else if (textSize < 12 && textSize >= 10.5) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                                } else {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                                }
                                            } catch (Exception e) {
                                                Logger.logException("FieldFactoryAdapter", "valueEditTextField - addTextChangedListener - afterTextChanged", e);
                                            }

                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            event.putExtra("EventData", entryText.getText().toString());

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5200) {
                                        this.entryText.setHint(fieldHintValue);
                                        this.entryText.setHintTextColor(ColorPalette.gray);
                                        new InputFilter() {
                                            @Override
                                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                                if (source != null && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains("" + source)) {
                                                    return "";
                                                }
                                                return null;
                                            }
                                        };
                                    }
                                }

                                // Input types set here override the NUMBER-format input type set
                                // above. Only the first matching id applies, and the factory-id
                                // 5350 check comes first.
                                if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5350) {
                                    this.entryText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                } else if (Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString()) == 10060
                                        || Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString()) == 10070
                                        || Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString()) == 10210) {
                                    // These fragment ids get a plain digit keyboard with no sign
                                    // or decimal point.
                                    this.entryText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else if (Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString()) == 10035) {
                                    this.entryText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6850) {
                                    this.entryText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6900) {
                                    this.entryText.setInputType(InputType.TYPE_CLASS_PHONE);
                                } else if (Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString()) == 10370) {
                                    // This fragment id gets the focus and touch reporting of the
                                    // other text fields but no forced keyboard. Its value is
                                    // chosen in a dialog instead.
                                    this.entryText.setOnFocusChangeListener((view, hasFocus) -> {
                                        if (! hasFocus) {
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            event.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    this.entryText.setOnTouchListener(new View.OnTouchListener() {
                                        public boolean onTouch(View v, MotionEvent event) {

                                            // As with the other text fields, every motion event of
                                            // a touch broadcasts, and returning false still lets
                                            // the click listener run.
                                            Intent event2 = new Intent("expenses_field_factory_adapter_events");
                                            event2.putExtra("FieldIdentifier", fieldIdentifier);
                                            event2.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event2.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event2.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event2.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event2);
                                            return false;
                                        }
                                    });

                                    // flight duration is picked with an hours and a minutes wheel
                                    entryText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            int defaultHours = 0;
                                            int defaultMinutes = 0;

                                            try {
                                                // Expects the form written by the OK handler below,
                                                // for example "05 Hrs:30 Mins". Anything else leaves
                                                // both wheels at 0.
                                                if (entryText.getText() != null) {
                                                    String flightDurationValue = entryText.getText().toString();
                                                    if (flightDurationValue != null) {
                                                        String[] parts = flightDurationValue.split(":");
                                                        if (parts.length == 2) {
                                                            String[] temp; temp = parts[0].split("\\s+");
                                                            // Each side must split into exactly two whitespace
                                                            // tokens; otherwise that side stays 0.
                                                            defaultHours = temp.length == 2 ? Integer.parseInt(temp[0]) : 0;
                                                            temp = parts[1].split("\\s+");
                                                            defaultMinutes = temp.length == 2 ? Integer.parseInt(temp[0]) : 0;
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                Logger.logException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
                                            }

                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            View dialogLayout = inflater.inflate(R.layout.layout_field_factory_flight_duration_picker, container, false);
                                            builder.setView(dialogLayout);

                                            LinearLayout headerLayout = (LinearLayout) dialogLayout.findViewById(R.id.field_factory_flight_duration_header);
                                            headerLayout.setBackgroundColor(ThemeManager.colorTwo);

                                            final NumberPicker np1 = (NumberPicker) dialogLayout.findViewById(R.id.field_factory_flight_duration_np_hours);
                                            // The hours wheel runs 0–59, the same range as the
                                            // minutes wheel.
                                            np1.setMaxValue(59);
                                            np1.setMinValue(0);
                                            np1.setValue(defaultHours);

                                            final NumberPicker np2 = (NumberPicker) dialogLayout.findViewById(R.id.field_factory_flight_duration_np_minutes);
                                            np2.setMaxValue(59);
                                            np2.setMinValue(0);
                                            np2.setValue(defaultMinutes);

                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    int hoursValue = np1.getValue();
                                                    int minutesValue = np2.getValue();

                                                    // Both parts are zero-padded; for example, 5 and 30
                                                    // give "05 Hrs:30 Mins", which the click handler
                                                    // above reads back.
                                                    String finalValue = (hoursValue < 10 ? "0" + hoursValue : hoursValue + "") + " Hrs:" +
                                                         (minutesValue < 10 ? "0" + minutesValue : "" + minutesValue) + " Mins";

                                                    entryText.setText(finalValue);

                                                    Intent event = new Intent("expenses_field_factory_adapter_events");
                                                    event.putExtra("FieldIdentifier", fieldIdentifier);
                                                    event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                    event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                    event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                    event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                    event.putExtra("EventData", finalValue);

                                                    BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                                }
                                            });
                                            builder.setNegativeButton("Cancel", null);

                                            Dialog dialog = builder.create();
                                            // The dialog closes only through OK or Cancel. Cancel
                                            // has no listener, so it just dismisses without a
                                            // broadcast.
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.show();
                                        }
                                    });
                                }
                            }

                            // The divider is tinted by every 1050 descriptor, even when entryText
                            // is null for this layout.
                            if (divider != null)
                                divider.setBackgroundColor(fieldBackgroundColor);

                        } else if (fieldIdentifier == 1300) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());
                            Logger.logMessage("FieldFactoryAdapter", "onCreateView", "TOGGLE_BUTTON_FIELD_IDENTIFIER");

                            if (this.toggleButton != null) {

                                this.toggleButton.setEnabled(fieldEnabled);

                                // Any value other than "N" turns the toggle on. A null value
                                // leaves the layout's default state.
                                if (fieldValue != null)
                                    this.toggleButton.setChecked(! "N".equals(fieldValue));
                                // A click listener, not a checked-change listener, so the
                                // setChecked above never broadcasts. EventData carries the state
                                // after the click has flipped it.
                                this.toggleButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        event.putExtra("EventData", (toggleButton.isChecked() ? "Y" : "N"));

                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }
                            if (this.bottomRow != null)
                                this.bottomRow.setBackgroundColor(fieldBackgroundColor);

                        } else if (fieldIdentifier == 1400) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());
                            Logger.logMessage("FieldFactoryAdapter", "onCreateView", "SINGLE_BUTTON_FIELD_IDENTIFIER");

                            if (this.confirmButton != null) {

                                this.confirmButton.setText(fieldName);
                                this.confirmButton.setTextColor(fieldForegroundColor);
                                this.confirmButton.setBackgroundColor(fieldBackgroundColor);

                                // This fragment id adds a leading sign-out icon to the button.
                                if (fragmentIdentifier == 17555) {
                                    this.confirmButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_settings_signout_icon,0, 0,0);
                                }
                                this.confirmButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }
                        } else if (fieldIdentifier == 1500) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());
                            Logger.logMessage("FieldFactoryAdapter", "onCreateView", "SINGLE_EDIT_TEXT_FIELD_IDENTIFIER");

                            if (this.secondEdit != null) {
                                // Text is set before the watcher below is attached, so the initial
                                // value is not broadcast.
                                this.secondEdit.setText(fieldValue);
                                this.secondEdit.setHint(fieldHintValue);
                                this.secondEdit.setHintTextColor(ColorPalette.gray);

                                if (fieldRendered)
                                    this.secondEdit.setVisibility(View.VISIBLE);
                                else
                                    this.secondEdit.setVisibility(View.INVISIBLE);
                                this.secondEdit.setTextColor(fieldForegroundColor);
                                this.secondEdit.setBackgroundColor(fieldBackgroundColor);

                                if (sizeRatio != -1) {
                                    this.secondEdit.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.secondEdit.requestLayout();
                                }
                            }

                            // Listeners are attached only for the single edit-text layout.
                            if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5700) {
                                this.secondEdit.setOnFocusChangeListener((view, hasFocus) -> {
                                    if (! hasFocus) {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        event.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                                this.secondEdit.setOnTouchListener(new View.OnTouchListener() {
                                    public boolean onTouch(View v, MotionEvent event) {
                                        // Same forced keyboard as the other text fields; it
                                        // persists on the window.
                                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                        Intent event2 = new Intent("expenses_field_factory_adapter_events");
                                        event2.putExtra("FieldIdentifier", fieldIdentifier);
                                        event2.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event2.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event2.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event2.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event2);
                                        return false;
                                    }
                                });

                                this.secondEdit.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence text, int start, int before, int after) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable text) {
                                        // Every change broadcasts the full text of secondEdit.
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        event.putExtra("EventData", secondEdit.getText().toString());

                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }

                        } else if (fieldIdentifier == 1100) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.clearButton != null) {
                                if (sizeRatio != -1) {
                                    this.clearButton.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.clearButton.requestLayout();
                                }
                                this.clearButton.setBackgroundColor(fieldBackgroundColor);
                                // GONE removes the chevron's space, unlike the INVISIBLE used for
                                // the label and entry text.
                                if (fieldRendered)
                                    this.clearButton.setVisibility(View.VISIBLE);
                                else
                                    this.clearButton.setVisibility(View.GONE);
                            }
                            if (this.forwardChevronBuffer != null)
                                this.forwardChevronBuffer.setBackgroundColor(fieldBackgroundColor);
                            if (this.forwardChevronSeparator != null)
                                this.forwardChevronSeparator.setBackgroundColor(ColorPalette.lightGrayBorder);

                            this.clearButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent event = new Intent("expenses_field_factory_adapter_events");
                                    event.putExtra("FieldIdentifier", fieldIdentifier);
                                    event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                }
                            });
                        } else if (fieldIdentifier == 1150) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.actionButton != null) {
                                // A null value shows an empty button instead of the text "null".
                                this.actionButton.setText(fieldValue == null ? "" : fieldValue);
                                if (sizeRatio != -1) {
                                    this.actionButton.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.actionButton.requestLayout();
                                }
                                this.actionButton.setEnabled(fieldEnabled);
                                this.actionButton.setTextColor(fieldForegroundColor);
                                this.actionButton.setBackgroundColor(fieldBackgroundColor);

                                // shrink the text when the chevron next to it is shown
                                if (10030 == fragmentIdentifier) {
                                    // This reads the chevron visibility set by the 1100
                                    // descriptor, so the shrink only happens when that descriptor
                                    // comes earlier in the list.
                                    if (this.clearButton != null && this.clearButton.getVisibility() == View.VISIBLE)
                                        this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                }
                                // This fragment id always gets smaller text and a trailing arrow,
                                // whatever the chevron state.
                                if (10380 == fragmentIdentifier) {
                                    this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    this.actionButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_forward_arrow_new,0);
                                }
                                this.actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }
                        }

                        else if (fieldIdentifier == 2550) {
                            if (this.iconButton != null) {

                                this.iconButton.setEnabled(fieldEnabled);
                                this.iconButton.setVisibility(fieldRendered ? View.VISIBLE : View.GONE);

                                double sizeRatio = Double.parseDouble(fieldBaseObj.getField("FieldSizeRatio").toString());

                                if (sizeRatio != -1) {
                                    this.iconButton.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.iconButton.requestLayout();
                                }

                                this.iconButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reads entryText at click time, so the search uses
                                        // whatever is typed at that moment.
                                        String valueInput = entryText.getText().toString();
                                        Logger.logMessage("FieldFactoryAdapter", "SearchIconButtonField onCLickListener", "Value edit text string: " + valueInput);

                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        // EventData is a fixed prefix followed directly by the
                                        // typed text. Empty input sends just the prefix.
                                        event.putExtra("EventData", "SEARCH_ICONEXM_PIPELINE_DELIMITER" + valueInput);

                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }
                        }

                        else if (fieldIdentifier == 1200) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.helpButton != null) {

                                // When not rendered, the button is only hidden; enablement, tint,
                                // listener and count are set only when it is rendered.
                                if (!fieldRendered) {
                                    this.helpButton.setVisibility(View.GONE);
                                }
                                else {

                                    this.helpButton.setVisibility(View.VISIBLE);

                                    this.helpButton.setEnabled(fieldEnabled);
                                    this.helpButton.setBackgroundColor(fieldBackgroundColor);

                                    this.helpButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    // The row buffers are made transparent so only the buttons and
                                    // count carry colour.
                                    if (rowBufferTop != null)
                                        rowBufferTop.setBackgroundColor(Color.TRANSPARENT);
                                    if (detailRow != null)
                                        detailRow.setBackgroundColor(Color.TRANSPARENT);

                                    // The count appears only for a non-blank value. Otherwise it
                                    // keeps its visibility from the layout.
                                    if (! StringChecks.isBlankOrNull(fieldValue)) {
                                        if (this.attachmentCount != null) {
                                            this.attachmentCount.setVisibility(View.VISIBLE);
                                            this.attachmentCount.setText(fieldValue);
                                        }
                                    }
                                }
                            }
                        }
                        else if (fieldIdentifier == 1250) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.addAttachmentButton != null) {

                                if (!fieldRendered) {
                                    this.addAttachmentButton.setVisibility(View.GONE);
                                }
                                else {

                                    this.helpButton.setVisibility(View.VISIBLE);

                                    this.addAttachmentButton.setEnabled(fieldEnabled);
                                    this.addAttachmentButton.setBackgroundColor(fieldBackgroundColor);

                                    this.addAttachmentButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    if (rowBufferTop != null)
                                        rowBufferTop.setBackgroundColor(Color.TRANSPARENT);
                                    if (detailRow != null)
                                        detailRow.setBackgroundColor(Color.TRANSPARENT);

                                    if (! StringChecks.isBlankOrNull(fieldValue)) {
                                        if (this.attachmentCount != null) {
                                            this.attachmentCount.setVisibility(View.VISIBLE);
                                            this.attachmentCount.setText(fieldValue);
                                        }
                                    }
                                }
                            }
                        }
                        else if (fieldIdentifier == 1350) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.clearButton != null) {
                                if (sizeRatio != -1) {
                                    this.clearButton.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.clearButton.requestLayout();
                                }
                                this.clearButton.setBackgroundColor(fieldBackgroundColor);
                            }
                            if (this.forwardChevronBuffer != null)
                                this.forwardChevronBuffer.setBackgroundColor(fieldBackgroundColor);
                            if (this.forwardChevronSeparator != null)
                                this.forwardChevronSeparator.setBackgroundColor(ColorPalette.lightGrayBorder);

                            this.clearButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent event = new Intent("expenses_field_factory_adapter_events");
                                    event.putExtra("FieldIdentifier", fieldIdentifier);
                                    event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                }
                            });
                        }
                        else if (fieldIdentifier == 2600) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.addonOneEditText != null) {
                                if (sizeRatio != -1) {
                                    this.addonOneEditText.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.addonOneEditText.requestLayout();
                                }
                                // The hint is set in both branches, so an emptied field still
                                // shows it.
                                if (fieldValue != null && fieldValue.length() >= 1) {
                                    this.addonOneEditText.setHint(fieldHintValue);
                                    this.addonOneEditText.setHintTextColor(ColorPalette.gray);
                                    this.addonOneEditText.setText(fieldValue);
                                } else {
                                    this.addonOneEditText.setHint(fieldHintValue);
                                    this.addonOneEditText.setHintTextColor(ColorPalette.gray);
                                }
                                this.addonOneEditText.setEnabled(fieldEnabled);
                                this.addonOneEditText.setTextColor(fieldForegroundColor);
                                this.addonOneEditText.setBackgroundColor(fieldBackgroundColor);

                                if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5200) {
                                    // The addon field reports focus loss with the same marker as
                                    // the main entry text.
                                    this.addonOneEditText.setOnFocusChangeListener((view, hasFocus) -> {
                                        if (! hasFocus) {
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            event.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });
                                    this.addonOneEditText.setOnTouchListener(new View.OnTouchListener() {
                                        public boolean onTouch(View v, MotionEvent event) {
                                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                            Intent event2 = new Intent("expenses_field_factory_adapter_events");
                                            event2.putExtra("FieldIdentifier", fieldIdentifier);
                                            event2.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event2.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event2.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event2.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event2);
                                            return false;
                                        }
                                    });
                                    // Attached after the initial setText above, so only later
                                    // edits are broadcast, each with the addon field's full text.
                                    this.addonOneEditText.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence text, int start, int before, int after) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable text) {
                                            int textLength = entryText.getText().toString().length();
                                            try {
                                                DisplayMetrics metrics2 = new DisplayMetrics();
                                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics2);
                                                double textSize = (metrics2.widthPixels * amount / textLength);

                                                if (textSize >= 18) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                } else if (textSize < 18 && textSize >= 16.5) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                                } else if (textSize < 16.5 && textSize >= 15) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                                } else if (textSize < 15 && textSize >= 13.5) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                                } else if (textSize < 13.5 && textSize >= 12) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                                } else if (textSize < 12 && textSize >= 10.5) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                                } else {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                                }
                                            } catch (Exception e) {
                                                Logger.logException("FieldFactoryAdapter", "amountAddOnOneTextViewField - addTextChangedListener - afterTextChanged", e);
                                            }

                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            event.putExtra("EventData", addonOneEditText.getText().toString());

                                            BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5200) {
                                        this.addonOneEditText.setHint(fieldHintValue);
                                        this.addonOneEditText.setHintTextColor(ColorPalette.gray);
                                        new InputFilter() {
                                            @Override
                                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                                if (source != null && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains("" + source)) {
                                                    return "";
                                                }
                                                return null;
                                            }
                                        };
                                    }
                                }
                            }
                            if (this.extraRow != null)
                                this.extraRow.setBackgroundColor(fieldBackgroundColor);

                            // Density is truncated to an int before use. For example, 2.75 becomes
                            // 2, giving a 78 px separator when rendered and 68 px otherwise.
                            int density = (int) metrics.density;
                            // When rendered, the message area is shown and the label moves to the
                            // top. When not rendered, the area is removed and the label is centred
                            // vertically.
                            if (fieldRendered) {
                                this.messageLayout.setVisibility(View.VISIBLE);
                                this.fieldName.setGravity(Gravity.END | Gravity.TOP);
                                if (this.forwardChevronSeparator != null) {
                                    this.forwardChevronSeparator.getLayoutParams().height = density * 39;
                                    this.forwardChevronSeparator.requestLayout();
                                }
                            } else {
                                this.messageLayout.setVisibility(View.GONE);
                                this.fieldName.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                                if (this.forwardChevronSeparator != null) {
                                    this.forwardChevronSeparator.getLayoutParams().height = density * 34;
                                    this.forwardChevronSeparator.requestLayout();
                                }
                            }
                        }
                        else if (fieldIdentifier == 2650) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.addonTwoText != null) {
                                if (sizeRatio != -1) {
                                    this.addonTwoText.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.addonTwoText.requestLayout();
                                }
                                if (fieldValue != null && fieldValue.length() >= 1) {
                                    this.addonTwoText.setHint(fieldHintValue);
                                    this.addonTwoText.setHintTextColor(ColorPalette.gray);
                                    this.addonTwoText.setText(fieldValue);
                                } else {
                                    this.addonTwoText.setHint(fieldHintValue);
                                    this.addonTwoText.setHintTextColor(ColorPalette.gray);
                                }
                                // Addon two and three are always disabled; they only display a
                                // value.
                                this.addonTwoText.setEnabled(false);
                                this.addonTwoText.setTextColor(fieldForegroundColor);
                                this.addonTwoText.setBackgroundColor(fieldBackgroundColor);
                            }
                            if (this.addonTwoBuffer != null)
                                this.addonTwoBuffer.setBackgroundColor(fieldBackgroundColor);
                        }
                        else if (fieldIdentifier == 2700) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.addonThreeText != null) {
                                if (sizeRatio != -1) {
                                    this.addonThreeText.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.addonThreeText.requestLayout();
                                }
                                if (fieldValue != null && fieldValue.length() >= 1) {
                                    this.addonThreeText.setHint(fieldHintValue);
                                    this.addonThreeText.setHintTextColor(ColorPalette.gray);
                                    this.addonThreeText.setText(fieldValue);
                                } else {
                                    this.addonThreeText.setHint(fieldHintValue);
                                    this.addonThreeText.setHintTextColor(ColorPalette.gray);
                                }
                                this.addonThreeText.setEnabled(false);
                                this.addonThreeText.setTextColor(fieldForegroundColor);
                                this.addonThreeText.setBackgroundColor(fieldBackgroundColor);
                            }
                            if (this.addonTwoSeparator != null)
                                this.addonTwoSeparator.setBackgroundColor(ColorPalette.lightGrayBorder);
                        }
                        else if (fieldIdentifier == 2755) {
                            Logger.logMessage("FieldFactoryAdapter", "onCreateView", "FIELD_FACTORY_SWITCH_STYLE_FRAGMENT");

                            if (this.switchControl != null) {
                                this.switchControl.setEnabled(fieldEnabled);

                                // Any value other than "N" turns the switch on. setChecked runs
                                // before the listener is attached, so the initial state is not
                                // broadcast.
                                if (fieldValue != null)
                                    this.switchControl.setChecked(! "N".equals(fieldValue));
                                // Unlike the toggle, this listener fires on any checked change,
                                // including programmatic ones made after this point.
                                this.switchControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        event.putExtra("EventData", isChecked ? "Y" : "N");

                                        BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }
                        }
                        else if (fieldIdentifier == 1450 || fieldIdentifier == 2450 || fieldIdentifier == 2500) {
                            // Message-style fields colour the whole row, not a single view.
                            fragmentView.setBackgroundColor(fieldBackgroundColor);

                            String messageValue = (String) fieldBaseObj.getField("FieldMessageText");
                            // An image value of 0 means no image; that icon is removed from the
                            // layout.
                            int leftImage = Integer.valueOf(fieldBaseObj.getField("FieldMessageLeftImage").toString());
                            int rightImage = Integer.valueOf(fieldBaseObj.getField("FieldMessageRightImage").toString());
                            double textSizeRatio = Double.valueOf(fieldBaseObj.getField("FieldMessageTextSizeRatio").toString());
                            double leftImageSizeRatio = Double.valueOf(fieldBaseObj.getField("FieldMessageTypeLeftImageSizeRatio").toString());
                            double rightImageSizeRatio = Double.valueOf(fieldBaseObj.getField("FieldMessageTypeRightImageSizeRatio").toString());

                            if (this.messageText != null && messageValue != null) {
                                this.messageText.setText(messageValue);
                                this.messageText.setTextColor(fieldForegroundColor);
                                // The message text width is a fraction of the display width; for
                                // example, 0.8 of 1080 px gives 864 px.
                                this.messageText.getLayoutParams().width = (int) (width * textSizeRatio);
                                this.messageText.requestLayout();
                            }

                            if (this.leftIcon != null && leftImage != 0) {
                                this.leftIcon.setVisibility(View.VISIBLE);
                                this.leftIcon.setImageResource(leftImage);
                                this.leftIcon.getLayoutParams().width = (int) (width * leftImageSizeRatio);
                                this.leftIcon.requestLayout();
                            } else if (this.leftIcon != null && leftImage == 0) {
                                this.leftIcon.setVisibility(View.GONE);
                            }

                            if (this.rightIcon != null && rightImage != 0) {
                                this.rightIcon.setVisibility(View.VISIBLE);
                                this.rightIcon.getLayoutParams().width = (int) (width * rightImageSizeRatio);
                                this.rightIcon.requestLayout();
                            } else if (this.rightIcon != null && rightImage == 0) {
                                this.rightIcon.setVisibility(View.GONE);
                            }

                            // A tap on the right icon reports the field with no EventData.
                            this.rightIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent event = new Intent("expenses_field_factory_adapter_events");
                                    event.putExtra("FieldIdentifier", fieldIdentifier);
                                    event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    BroadcastHelper.getInstance(getActivity()).sendBroadcast(event);
                                }
                            });
                        }
                    }
                    else {
                        // Logged once per descriptor when the first descriptor matched no layout.
                        Logger.logMessage("FieldAdapterDetailViewFragment", "onCreateView", "FragmentView is null");
                    }
                }
            }
            // Null when no layout was inflated.
            return fragmentView;
        }
    }
}
