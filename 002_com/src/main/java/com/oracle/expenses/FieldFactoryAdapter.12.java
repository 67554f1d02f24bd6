package com.oracle.Expenses;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the field-factory fragment, which builds one form row from a list of field records and
 * reports every user action as a local broadcast.
 */
public class FieldFactoryAdapter {

	/**
	 * Renders one row. The first record in the arguments picks the layout, and each record,
	 * including the first, then configures one widget of that layout, chosen by its
	 * FieldIdentifier.
	 */
	public static class FieldAdapterDetailViewFragment extends Fragment {

		/**
		 * These view references are assigned only for the layout chosen by the first record. Views
		 * that layout does not define stay null, so most uses below are null-checked.
		 */
		private View  		                  fieldRowSeparator      = null;
		private TextView                      titleTextViewField = null;
		private View                          titleTextViewFieldColumnBuffer = null;
		private View                          titleTextViewFieldColumnSeparator = null;
		private EditText                      valueEditTextField    = null;
        private ToggleButton                  valueToggleButtonField = null;
        private View                          valueToggleButtonFieldColumnBuffer = null;
 		private View                          valueEditTextFieldColumnBuffer = null;
  		private ImageButton                   forwardChevronImageButtonField = null;
		private View                          forwardChevronImageButtonFieldColumnBuffer = null;
	    private View                          forwardChevronImageButtonFieldColumnSeparator = null;
		private Button                        currencyCodeButtonField = null;
        private View                          amountAddOnTitleTextViewFieldColumnBuffer = null;
	    private View                          amountAddOnTitleTextViewFieldColumnSeparator = null;
	    private EditText                      amountAddOnOneTextViewField    = null;
	    private View                          amountRightBottomLeftLinearLayoutColumnBuffer = null;
	    private TextView                      amountAddOnTwoTextViewField = null;
	    private View                          amountAddOnTwoTextViewFieldColumnBuffer = null;
	    private View                          amountRightBottomAddOnTwoColumnSeparator = null;
	    private TextView                      amountAddOnThreeTextViewField    = null;
		private RelativeLayout                addOnRelativeLayout = null;
		private ImageButton                   attachmentImageButtonField = null;
		private ImageButton                   addAttachmentImageButtonField = null;
		private View                          attachmentRowTopSpaceBuffer = null;
		private View                          attachmentRowBottomSpaceBuffer = null;
		private Space                         sectionSeparatorFillSpace = null;
		private ImageButton                   searchIconButtonField = null;
		private Button                        singleButton = null;
		private EditText                      singleEditTextField = null;
		private TextView                      messagesTextViewField = null;
		private ImageView                     messagesLeftImageViewField = null;
		private ImageView                     messagesRightImageViewField = null;

		/**
		 * Shared by the date and time callbacks. In the combined date-then-time flow, the time
		 * callback appends to whatever the date callback last stored here.
		 */
		private String                        dateTimeString = null;
		/**
		 * Stays 0 until a 1050 record supplies a ratio other than -1. The font-size heuristics
		 * divide with it, so 0 makes every width-per-character result 0, or NaN when the text is
		 * empty, and either falls through to 10sp.
		 */
		private double                        valueEditTextFieldSizeRatio = 0;

		/**
		 * Stays 0 when no profile attribute or server version exists. The max-date cap on the date
		 * picker needs a negative value.
		 */
		private float                         serverVersion = 0;
		/**
		 * -1 means no future-date limit. The date picker is capped only when this is 0 or more.
		 */
		private int                           ebsErrorToleranceDay = -1;

	    /**
	     * Inflates a layout only when the first record's FieldFactoryIdentifier is one of the
	     * handled values. Otherwise it returns null and logs once per record.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    	ArrayList fieldDataObject = null;
	  	    View fragmentView = null;

	    	// An empty list keeps the defaults above. Only the first entry is consulted.
	    	ArrayList <DataObject> profileAttributeDOList = DataObjectFactory.getInstance().getProfileAttribute();
	    	if (profileAttributeDOList.size() > 0) {
	    	    ProfileAttributeDO profileAttributeDO = (ProfileAttributeDO)profileAttributeDOList.get(0);
	    	    // Float.valueOf throws NumberFormatException on non-numeric text. A missing
	    	    // version falls back to "0".
	    	    serverVersion = Float.valueOf((profileAttributeDO != null && profileAttributeDO.getServerVersion() != null) ? profileAttributeDO.getServerVersion() : "0");
	    	    ebsErrorToleranceDay = (profileAttributeDO != null) ? profileAttributeDO.getPreventFutureDatedDayLimit() : -1;
	    	 }

	    	// Requires arguments to have been set on the fragment. A missing list key yields null,
	    	// and the loop is then skipped.
	    	fieldDataObject = getArguments().getParcelableArrayList("FieldPropertyDataObject");

	    	if (fieldDataObject != null) {
	    		for (int i = 0; i < fieldDataObject.size(); i++) {
	    			Field fieldInfo = (Field)fieldDataObject.get(i);
		    		// Every record must carry these identifier attributes as integer text. A
		    		// missing attribute throws on toString, and non-numeric text throws
		    		// NumberFormatException.
		    		int fieldAttributeIdentifierInt = Integer.valueOf(fieldInfo.getAttribute("FieldIdentifier").toString());
		    		int fragmentAttributeIdentifierInt = Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString());
		    		int parentAttributeIdentFieldIdentInt = Integer.valueOf(fieldInfo.getAttribute("ParentFieldIdentifier").toString());
		    		int parentAttributeIdentFragmentIdentInt = Integer.valueOf(fieldInfo.getAttribute("ParentFragmentIdentifier").toString());
		            int fieldFactoryIdentInt = Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString());
		    		// Boolean.valueOf is true only for "true", ignoring case. Any other text, such
		    		// as "1" or "yes", reads as false.
		    		boolean fieldRendered = Boolean.valueOf(fieldInfo.getAttribute("FieldRendered").toString()).booleanValue();
		    		boolean fieldEnabled = Boolean.valueOf(fieldInfo.getAttribute("FieldEnabled").toString()).booleanValue();
		    		String titleText = (String)fieldInfo.getAttribute("FieldTitle");
		            String valueTextString = (String)fieldInfo.getAttribute("FieldValue");
		            String hintValueString = (String)fieldInfo.getAttribute("FieldHintValue");
		            int fieldForegroundColor = Integer.valueOf(fieldInfo.getAttribute("FieldForegroundColor").toString());
		    	    int fieldBackgroundColor = Integer.valueOf(fieldInfo.getAttribute("FieldBackgroundColor").toString());
		    	    String valueFormatString = (String)fieldInfo.getAttribute("FieldValueFormat");
		    	    // Used when the record has no FieldValueMaxLength. This makes the length
		    	    // filter effectively unlimited.
		    	    int valueMaxLengthInt = 99999;
		            if (fieldInfo.getAttribute("FieldValueMaxLength") != null) {
		            	valueMaxLengthInt = Integer.valueOf(fieldInfo.getAttribute("FieldValueMaxLength").toString()).intValue();
		            }

		            // getMetrics fills the Resources metrics object in place, so widthPixels below
		            // is the default display's width in pixels.
		            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		    	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		    	    // All ratio-based widths scale this value. For example, a ratio of 0.35 on a
		    	    // 1080-pixel display gives a width of 378 pixels.
		    	    int screenWidth = metrics.widthPixels;

		    	    // Later records do not re-inflate, even if their FieldFactoryIdentifier
		    	    // differs. They only configure views found here, so one argument list must
		    	    // target a single layout.
		    	    if (i == 0) {
	    	            // We are at the first record and we decide in this moment which layout should be rendered
		    	    	if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5050) {
		    	    		// R.layout.layout_field_factory_section_separator
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_section_separator, container, false);
		    	    		// The section separator layout has no title or value views, so records
		    	    		// aimed at those widgets have no effect here.
		    	    		fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_section_separator_row_separator_top);
		    	    		sectionSeparatorFillSpace = (Space)fragmentView.findViewById(R.id.field_factory_section_separator_space);
		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5100) {
		    	    		// R.layout.layout_field_factory_picker_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_picker_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_picker_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_picker_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_picker_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_picker_field_name_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_picker_entry_text);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5150) {
		    	    		// R.layout.layout_field_factory_date_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_date_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_date_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_date_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_date_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_date_field_name_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_date_entry_text);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5200) {
		    	    		// R.layout.layout_field_factory_amount_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_amount_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_amount_row_separator_top);

							// Two rows amount style
							titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_amount_field_name);
							titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_top_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_amount_right_top_field_name_column_separator);

						    // right top part
						    valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_amount_right_top_entry_text);
							valueEditTextFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_top_entry_text_column_buffer);

						  	forwardChevronImageButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron);
							forwardChevronImageButtonFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron_column_buffer);
				    	    forwardChevronImageButtonFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron_column_separator);

			    	        currencyCodeButtonField = (Button)fragmentView.findViewById(R.id.field_factory_amount_right_top_currency_button);

							// right bottom part
			    	        amountAddOnTitleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_field_name_column_buffer);
							amountAddOnTitleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_field_name_column_separator);

				    	    amountAddOnOneTextViewField = (EditText)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_one_edit_text);
							amountRightBottomLeftLinearLayoutColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_left_linear_layout_column_buffer);

						    amountAddOnTwoTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_text_view);
				    	    amountAddOnTwoTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_column_buffer);
				    	    amountRightBottomAddOnTwoColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_column_separator);

		    	    	    amountAddOnThreeTextViewField    = (TextView)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_three_text_view);
			    	        addOnRelativeLayout = (RelativeLayout)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_relative_layout);
		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5250) {
		    	    		// R.layout.layout_field_factory_attachment_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_attachment_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_attachment_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_attachment_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_attachment_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_attachment_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_attachment_entry_text);

			    	        attachmentImageButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_attachment_open_attachment_image_button);
			    	        addAttachmentImageButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_attachment_add_attachment_image_button);

			    	        attachmentRowTopSpaceBuffer = (View)fragmentView.findViewById(R.id.field_factory_attachment_row_buffer_top);
			    	        attachmentRowBottomSpaceBuffer = (View)fragmentView.findViewById(R.id.field_factory_attachment_row_buffer_bottom);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5300) {
		    	    		// R.layout.layout_field_factory_free_text_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

		    	    	}  else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6950) {
		    	    		// R.layout.layout_field_factory_free_text_area_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_area_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_area_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_area_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_area_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_area_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_area_entry_text);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6850) {
		    	    		// R.layout.layout_field_factory_free_text_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
			    	        // Shares the free-text layout with 5300. The input type set further
			    	        // down, email for 6850, is what tells them apart.
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

		    	    	}  else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6900) {
		    	    		// R.layout.layout_field_factory_free_text_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
			    	        // Shares the free-text layout with 5300. It receives the phone input
			    	        // type further down.
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6800) {
		    	    		// R.layout.layout_field_factory_free_text_with_icon_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_with_icon_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_entry_text);
			    	        searchIconButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_image_button);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 7000) {
		    	    		// R.layout.layout_field_factory_free_text_with_right_chevron_icon_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_with_right_chevron_icon_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_entry_text);

			    	        forwardChevronImageButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_image_button);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5350) {
		    	    		// R.layout.layout_field_factory_free_text_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
			    	        // Shares the free-text layout with 5300. It receives the password
			    	        // input type further down.
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5550) {
		    	    		// R.layout.layout_field_factory_toggle_button_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_toggle_button_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_toggle_button_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_toggle_button_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_toggle_button_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_toggle_button_column_separator);

			    	        valueToggleButtonField = (ToggleButton)fragmentView.findViewById(R.id.field_factory_toggle_button);
			    	        valueToggleButtonFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_toggle_button_column_buffer);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5600) {
		    	    		// R.layout.layout_field_factory_legal_terms_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_legal_terms_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_legal_terms_value_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_legal_terms_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_legal_terms_value_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_legal_terms_value_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_legal_terms_entry_text);
			    	        forwardChevronImageButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_legal_terms_forward_chevron);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5650) {
		    	    		// R.layout.layout_field_factory_single_button_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_single_button_style, container, false);
			    	        // This layout defines only the button, so fieldRowSeparator stays null
			    	        // and no top divider is coloured.
			    	        singleButton = (Button)fragmentView.findViewById(R.id.field_factory_single_button);
		    	    	}else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5750) {
		    	    		// R.layout.layout_field_factory_messages_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_messages_style, container, false);
		    	    		// Only these three views exist in the messages layout, so it is
		    	    		// configured by the 1450, 2450 and 2500 records alone.
		    	    		messagesTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_messages_text_view);
		    	    		messagesLeftImageViewField = (ImageView)fragmentView.findViewById(R.id.field_factory_messages_left_image_view);
		    	    		messagesRightImageViewField = (ImageView)fragmentView.findViewById(R.id.field_factory_messages_right_image_view);

		    	    	}else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5700) {
		    	    		// R.layout.layout_field_factory_single_edit_text_field_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_single_edit_text_field_style, container, false);
		    	    		singleEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_single_edit_text_field);
		    	    	}

		    	    }


		    	    // Set the value according to the attribute
		            if (fragmentView != null) {
		            	// Runs for every record, so the divider colour is reapplied once per
		            	// record on the same view.
		            	if (fieldRowSeparator != null) {
		            	    fieldRowSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            	}

		            	// FieldIdentifier selects which widget of the inflated layout this record
		            	// sets up. Identifiers with no matching branch are ignored.
		            	if (fieldAttributeIdentifierInt == 1000) {

		            	    // Every 1000 record must carry FieldSizeRatio as numeric text. -1
		            	    // keeps the width given by the layout.
		            	    double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());
		            		if (titleTextViewField != null) {
		            		   if (titleText != null) {
			            		   titleTextViewField.setText(titleText);
			            	   }
			            	   if (fieldSizeRatioDbl != -1) {
				            	   // Width is a fraction of the display width, truncated to whole
				            	   // pixels. For example, 0.3 × 720 = 216.
				            	   titleTextViewField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
				            	   titleTextViewField.requestLayout();
				            	}
				            	titleTextViewField.setTextColor(fieldForegroundColor);
				            	titleTextViewField.setBackgroundColor(fieldBackgroundColor);

				            	// INVISIBLE keeps the title's space in the row. The chevron and
				            	// search icon use GONE and give their space up.
				            	titleTextViewField.setVisibility((fieldRendered == true) ? View.VISIBLE : View.INVISIBLE);
		            		}

		            		if (titleTextViewFieldColumnBuffer != null) {
		            			titleTextViewFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
		            		}

		            		if (amountAddOnTitleTextViewFieldColumnBuffer != null) {
		            			amountAddOnTitleTextViewFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
		            		}

		            		if (titleTextViewFieldColumnSeparator != null) {
		            		    titleTextViewFieldColumnSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            		}

		            		if (amountAddOnTitleTextViewFieldColumnSeparator != null) {
		            		    amountAddOnTitleTextViewFieldColumnSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1050) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (valueEditTextField != null) {
		            		    if (fieldSizeRatioDbl != -1) {
		            		    	// Kept for the font-size heuristics below and in the text
		            		    	// watchers, which run later and no longer have this local
		            		    	// ratio.
		            		    	valueEditTextFieldSizeRatio = fieldSizeRatioDbl;
		            				valueEditTextField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
		            				valueEditTextField.requestLayout();
		            		    }

		            		    // sets the limit
		            		    valueEditTextField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(valueMaxLengthInt)});

		            		    // heuristic that picks the font size from the available width per character
		            		    if (valueTextString != null && valueTextString.length() >= 1) {
				            		   valueEditTextField.setHint(hintValueString);
				            		   valueEditTextField.setHintTextColor(Constants.HINT_TEXT_COLOR);
				            	       // The LengthFilter already installed also applies to
				            	       // setText, so a longer stored value is shown truncated to
				            	       // valueMaxLengthInt characters.
				            	       valueEditTextField.setText(valueTextString);

				            	       if ("FIELD_FACTORY_FREE_TEXT_ALL_CAPS_FORMAT".equals(valueFormatString)) {
				            	           // setFilters replaces the whole filter array, so with
				            	           // this format the LengthFilter installed above no
				            	           // longer limits input.
				            	           valueEditTextField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
				            	           valueEditTextField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				            	       } else if ("FIELD_FACTORY_FREE_TEXT_NUMBER_FORMAT".equals(valueFormatString)) {
				            	    	    InputFilter filterAlfa = new InputFilter() {
				            	    	        @Override
				            	    	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				            	    	            // Drops the insertion only when the entire inserted
				            	    	            // text occurs in this character list. A single typed
				            	    	            // letter is therefore blocked, while a pasted
				            	    	            // multi-character string passes unless it is a run
				            	    	            // of that list. Returning null keeps the input
				            	    	            // unchanged.
				            	    	            if (source != null  && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(("" + source))){
				            	    	                return "";
				            	    	            }
				            	    	            return null;
				            	    	        }
				            	    	    };

				            	    	    // As with the caps format, this replaces the
				            	    	    // LengthFilter installed above.
				            	    	    valueEditTextField.setFilters(new InputFilter[]{filterAlfa});
				            	    	    valueEditTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
				            	       }

				            	       // Counts what the field holds after filtering, which can be
				            	       // shorter than valueTextString.
				            	       int count = valueEditTextField.getText().toString().length();
				        	    	   DisplayMetrics displayMetrics = new DisplayMetrics();
				        	    	   getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				        	    	   // Pixels available per character. For example, a 1080-pixel
				        	    	   // display × 0.5 ratio / 30 characters = 18, which gives
				        	    	   // 16sp, and the same width with 40 characters gives 13.5,
				        	    	   // which gives 13sp.
				        	    	   double screenWidthFontWidth = (displayMetrics.widthPixels * valueEditTextFieldSizeRatio / (double)count);

				        	    	   // Each 1.5-pixel step down in width per character lowers
				        	    	   // the size by 1sp, from 16sp at 18 or more down to 10sp
				        	    	   // below 10.5. NaN fails every comparison and lands on 10sp.
				        	    	   if (screenWidthFontWidth >= 18.0) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else if (screenWidthFontWidth < 18.0 && screenWidthFontWidth >= 16.5) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else if (screenWidthFontWidth < 16.5 && screenWidthFontWidth >= 15) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else if (screenWidthFontWidth < 15 && screenWidthFontWidth >= 13.5) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else if (screenWidthFontWidth < 13.5 && screenWidthFontWidth >= 12) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else if (screenWidthFontWidth < 12 && screenWidthFontWidth >= 10.5) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else {
				        	    		   // Also reached when the ratio is still 0, because 0 per
				        	    		   // character is below every threshold.
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   }

		            			   } else {
				            	       // With no stored value only the hint is shown, and the text
				            	       // size stays at the layout default.
				            	       valueEditTextField.setHint(hintValueString);
				            	       valueEditTextField.setHintTextColor(Constants.HINT_TEXT_COLOR);

				            	       if ("FIELD_FACTORY_FREE_TEXT_ALL_CAPS_FORMAT".equals(valueFormatString)) {
				            	           valueEditTextField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
				            	           valueEditTextField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				            	       } else if ("FIELD_FACTORY_FREE_TEXT_NUMBER_FORMAT".equals(valueFormatString)) {
				            	    	    InputFilter filterAlfa = new InputFilter() {
				            	    	        @Override
				            	    	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				            	    	            if (source != null  && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(("" + source))){
				            	    	                return "";
				            	    	            }
				            	    	            return null;
				            	    	        }
				            	    	    };

				            	    	    valueEditTextField.setFilters(new InputFilter[]{filterAlfa});
				            	    	    valueEditTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
				            	       }
		            			   }

		            		       // Visibility and enabled state are applied after the text, so a
		            		       // hidden or disabled field still holds its value.
		            		       valueEditTextField.setVisibility((fieldRendered == true) ? View.VISIBLE : View.INVISIBLE);
		            		       valueEditTextField.setEnabled(fieldEnabled);

		            		       valueEditTextField.setTextColor(fieldForegroundColor);
		            		       valueEditTextField.setBackgroundColor(fieldBackgroundColor);

		            		       // Picker, attachment and legal-terms rows only report the tap.
		            		       // Whatever opens next is handled by the broadcast's receiver.
		            		       if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5100
		            		    	   || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5250
		            		    	   || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5600) {

		            		    	   valueEditTextField.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Every event in this class uses this local
												// broadcast action. The four identifier extras plus
												// FieldFactoryIdentifier let the receiver locate the
												// field.
												Intent intent = new Intent("expenses_field_factory_adapter_events");
								                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
									            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
									            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
									            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
									            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
									            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
											}
								    	  });

		            		       } else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5150) {

		            		    	   // Focus loss sends a fixed marker as EventData, not the
		            		    	   // field text.
		            		    	   valueEditTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
											@Override
											public void onFocusChange(View v, boolean hasFocus) {
												if (hasFocus == false) {
													Intent intent = new Intent("expenses_field_factory_adapter_events");
									                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
										            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
										            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
										            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
										            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
										            intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
										            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
												}
											}
		            		    	   });

		            		    	   // Returning false leaves the touch unconsumed, so focus and
		            		    	   // the click listener below still run after the broadcast.
		            		    	   valueEditTextField.setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
											return false;
										}
		            		    	   });

		            		    	   // Opens a date picker, a time picker, or a date picker
		            		    	   // followed by a time picker, all seeded from the current
		            		    	   // field text.
		            		    	   valueEditTextField.setOnClickListener(new View.OnClickListener() {

		            		               @Override
		            		               public void onClick(View v) {
		            		            	    // -1 marks a component that could not be read. Each
		            		            	    // one then falls back to the current date or time on
		            		            	    // its own.
		            		            	    int yearInt = -1;
		            		            	    int monthInt = -1;
		            		            	    int dayInt = -1;
		            		            	    int hoursInt = -1;
		            		            	    int minutesInt = -1;

		            		            	    try {
				            		                    if (valueEditTextField.getText() != null) {
				            		                 	    // expected value: dd-MMM-yyyy HH:mm
				            		                 	    String dateString = valueEditTextField.getText().toString();

				            		                 	    if (dateString != null) {
				            		                 	       // For example, "05-Mar-2024 14:30" splits into the
				            		                 	       // date part "05-Mar-2024" and the time part "14:30".
				            		                 	       // Text with no space gives only the date part.
				            		                 	       String[] dateTimeArray = dateString.split(" ");

				            		                 	       if (dateTimeArray.length > 0) {
				            		                 		      // date part
				            		                 		      String datePart = dateTimeArray[0];
				            		                 		      if (datePart != null) {
				            		                 			      // Exactly three dash-separated pieces are required,
				            		                 			      // in day-month-year order. Any other shape leaves
				            		                 			      // day, month and year at -1.
				            		                 			      String []dateArray = datePart.split("-");
				            		                 			      if (dateArray.length == 3) {
				            		                 				      dayInt = Integer.parseInt(dateArray[0]);
				            		                 				      yearInt = Integer.parseInt(dateArray[2]);
				            		                 				      // Accepts either an English month abbreviation or a
				            		                 				      // two-digit number, and maps it to Calendar's
				            		                 				      // zero-based month. "Mar" and "03" both give 2. A
				            		                 				      // single-digit "3" matches nothing and keeps -1.
				            		                 				      if ("Jan".equals(dateArray[1]) || "01".equals(dateArray[1])) {
				            		                 					      monthInt = 0;
				            		                 				      } else if ("Feb".equals(dateArray[1]) || "02".equals(dateArray[1])) {
				            		                 					      monthInt = 1;
				            		                 				      } else if ("Mar".equals(dateArray[1]) || "03".equals(dateArray[1])) {
				            		                 					      monthInt = 2;
				            		                 				      } else if ("Apr".equals(dateArray[1]) || "04".equals(dateArray[1])) {
				            		                 					      monthInt = 3;
				            		                 				      } else if ("May".equals(dateArray[1]) || "05".equals(dateArray[1])) {
				            		                 					      monthInt = 4;
				            		                 				      } else if ("Jun".equals(dateArray[1]) || "06".equals(dateArray[1])) {
				            		                 					      monthInt = 5;
				            		                 				      } else if ("Jul".equals(dateArray[1]) || "07".equals(dateArray[1])) {
				            		                 					      monthInt = 6;
				            		                 				      } else if ("Aug".equals(dateArray[1]) || "08".equals(dateArray[1])) {
				            		                 					      monthInt = 7;
				            		                 				      } else if ("Sep".equals(dateArray[1]) || "09".equals(dateArray[1])) {
				            		                 					      monthInt = 8;
				            		                 				      } else if ("Oct".equals(dateArray[1]) || "10".equals(dateArray[1])) {
				            		                 					      monthInt = 9;
				            		                 				      } else if ("Nov".equals(dateArray[1]) || "11".equals(dateArray[1])) {
				            		                 					      monthInt = 10;
				            		                 				      } else if ("Dec".equals(dateArray[1]) || "12".equals(dateArray[1])) {
				            		                 					      monthInt = 11;
				            		                 				      }
				            		                 			      }
				            		                 		      }

				            		                 		      // Time is read only when there is exactly one space.
				            		                 		      // "14:30" gives 14 and 30. Extra spaces skip the
				            		                 		      // time.
				            		                 		      if (dateTimeArray.length == 2) {
				            		                 			     String timePart = dateTimeArray[1];
				            		                 			     if (timePart != null) {
				            		                 				     String []timeArray = timePart.split(":");
				            		                 				     if (timeArray.length == 2) {
				            		                 					     hoursInt = Integer.parseInt(timeArray[0]);
				            		                 					     minutesInt = Integer.parseInt(timeArray[1]);
				            		                 				     }
				            		                 			     }
				            		                 		      }
				            		                 	       }
				            		                 	    }
		            		                            }
		            		            	    } catch(Exception e) {
		            		            	    	// parseInt failures land here. Values parsed before
		            		            	    	// the failure are kept, so a valid day with a bad
		            		            	    	// year still seeds the day.
		            		            	    	Logger.logAnException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
		            		            	    }

		            		                    Calendar cal = Calendar.getInstance();
		            		                    // Each component falls back to the current calendar
		            		                    // value separately. For example, an unreadable month
		            		                    // alone becomes the current month with the parsed
		            		                    // day and year.
		            		                    int year = (yearInt == -1) ? cal.get(Calendar.YEAR) : yearInt;
		            		                    int month = (monthInt == -1) ? cal.get(Calendar.MONTH) : monthInt;
		            		                    int day = (dayInt == -1) ? cal.get(Calendar.DAY_OF_MONTH) : dayInt;
		            		                    int hours = (hoursInt == -1) ? cal.get(Calendar.HOUR_OF_DAY) : hoursInt;
		            		                    int minutes = (minutesInt == -1) ? cal.get(Calendar.MINUTE) : minutesInt;

		            		                    // the fragment identifier range decides which picker is shown
					            	    		boolean isDateTimePickerFragment = false;
					            	    		// The date picker is the default, so identifiers of
					            	    		// 800000 or less, and exactly 1000000 or 1200000,
					            	    		// also get it.
					            	    		boolean isDatePickerFragment = true;
					            	    		boolean isTimePickerFragment = false;

					            	    		// Both bounds are exclusive, so 800000 itself and
					            	    		// 1000000 are not part of this range.
					            	    		if (fragmentAttributeIdentifierInt > 800000 && fragmentAttributeIdentifierInt < 1000000) {
					            	    			isDateTimePickerFragment = false;
					            	    			isDatePickerFragment = true;
					            	    			isTimePickerFragment = false;
					            	    		} else if (fragmentAttributeIdentifierInt > 1000000 && fragmentAttributeIdentifierInt < 1200000) {
					            	    			isDateTimePickerFragment = false;
					            	    			isDatePickerFragment = false;
					            	    			isTimePickerFragment = true;
					            	    		} else if (fragmentAttributeIdentifierInt > 1200000) {
					            	    			// Above 1200000 the date picker is shown first, and
					            	    			// the time picker opens from its callback.
					            	    			isDateTimePickerFragment = true;
					            	    			isDatePickerFragment = false;
					            	    			isTimePickerFragment = false;
					            	    		}

		            		                    if (isDatePickerFragment == true) {
		            		                        // The outer year, month and day seed the dialog. The
		            		                        // callback's parameters of the same names shadow
		            		                        // them.
		            		                        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
		            		                            @Override
		            		                            public void onDateSet(DatePicker datepicker, int year, int month, int day) {
		            		                            	// DatePicker months are zero-based, so March arrives
		            		                            	// as 2 and is written as 3.
		            		                            	month += 1; // starts from 0

		            		                            	String dayStr= "";
		            		                            	if(day < 10) {
		            		                            		dayStr = "0" + day;
		            		                            	} else {
		            		                            		dayStr = day + "";
		            		                            	}

		            		                            	// Only the day is zero-padded. For example, 5 March
		            		                            	// 2024 becomes "05-3-2024", which the dd-MM-yyyy
		            		                            	// parser below still reads.
		            		                            	CharSequence dateinfo = dayStr + "-" + month + "-" + year;

		            		                            	dateTimeString = (String)dateinfo;

		            		                            	// Both formats use the device locale, so the MMM
		            		                            	// output is localised. When reopened, the month
		            		                            	// parser above recovers the month only from an
		            		                            	// English abbreviation or a two-digit number.
		            		                            	SimpleDateFormat monthdateFmt = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		            		                            	SimpleDateFormat dayMonthYearDateFmt = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

		            		                            	// Guards against the literal text "null" produced by
		            		                            	// concatenating a null part. Only well-formed text
		            		                            	// is reformatted.
		            		                            	if (dateTimeString != null && !"null".equals(dateTimeString) && (dateTimeString.contains("null") != true) && dateTimeString.length() >= 1 ) {
		            		                               			try {
		            		                               			    Date day1 = monthdateFmt.parse(dateTimeString);
		            		                               			    if (day1 != null) {
		            		                               				    dateTimeString = dayMonthYearDateFmt.format(day1);
		            		                               			    }
		            		                               			} catch (Exception e) {
		            		                               				// A parse failure replaces the chosen date with
		            		                               				// today's date, not the picked one.
		            		                               				dateTimeString = dayMonthYearDateFmt.format(new Date());
		            		                               				if (dateTimeString == null) {
		            		                               					dateTimeString = "";
		            		                               				}
		            		                               				Logger.logAnException("Utils", "DatePickerDialog.OnDateSetListener",e);
		            		                               			}
		            		                 		        }

		            		                            	// Setting the text comes before the broadcast, so a
		            		                            	// receiver reading the field sees the new value.
		            		                            	// EventData carries the same string.
		            		                            	valueEditTextField.setText(dateTimeString);

		            		                            	Intent intent = new Intent("expenses_field_factory_adapter_events");
		            		                                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
		            		                	            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
		            		                	            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
		            		                	            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
		            		                	            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
		            		                	            intent.putExtra("EventData", dateTimeString);
		            		                	            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		            		                            }
		            		                        }, year, month, day);

		            		                        // The maximum date is capped only when all three
		            		                        // hold: the hint is the standard date hint,
		            		                        // serverVersion is negative, and a tolerance of 0 or
		            		                        // more was loaded.
		            		                        if (hintValueString != null && hintValueString.equals(FieldAdapterDetailViewFragment.this.getResources().getString(R.string.field_hint_text_date)) && serverVersion < 0 && ebsErrorToleranceDay >= 0) {
		            		                        	Calendar cal1 = Calendar.getInstance();
		            	                            	// For example, a tolerance of 2 allows dates up to
		            	                            	// two days after today.
		            	                            	cal1.add(Calendar.DAY_OF_MONTH, ebsErrorToleranceDay);

			            		                        datePicker.getDatePicker().setMaxDate(cal1.getTimeInMillis());
		            		                        }

		            		                        datePicker.show();

		            		                    } else if (isTimePickerFragment == true) {

		            		                	    // false requests the 12-hour dialog. onTimeSet still
		            		                	    // delivers the hour as 0 to 23.
		            		                	    TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

		            		          	               @Override
		            		          	               public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		            		          	    		       String minuteStr= "";
		            		          	    		       if (minute <10) {
		            		          	                       minuteStr = "0" + minute;
		            		          	                   } else {
		            		          	            	       minuteStr = minute + "";
		            		          	                   }

		           		          	                   // Only the minute is padded. 9:05 gives "9:05" and
		           		          	                   // 14:30 gives "14:30".
		           		          	                   dateTimeString = hour + ":" + minuteStr;

		            		          	                   valueEditTextField.setText(dateTimeString);

		            		          	                   Intent intent = new Intent("expenses_field_factory_adapter_events");
		            		          	                   intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
		            		          	                   intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
		            		          	                   intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
		            		          	                   intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
		            		          	                   intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
		            		          	                   intent.putExtra("EventData", dateTimeString);
		            		          	                   LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		            		          	               }
		            		                        }, hours, minutes, false);

		            		                	    // The previous field text is not reused for the time
		            		                	    // picker. It opens at the hours and minutes parsed
		            		                	    // from the field, or the current time.
		            		                	    timePickerDialog.show();

		            		          	        } else if (isDateTimePickerFragment == true) {

		            		                        // Date-and-time flow. The field shows the date as
		            		                        // soon as it is picked, but nothing is broadcast
		            		                        // until a time is also chosen.
		            		                        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
		            		                            @Override
		            		                            public void onDateSet(DatePicker datepicker, int year, int month, int day) {
		            		                            	month += 1; // starts from 0

		            		                            	String dayStr= "";
		            		                            	if(day < 10) {
		            		                            		dayStr = "0" + day;
		            		                            	} else {
		            		                            		dayStr = day + "";
		            		                            	}

		            		                            	CharSequence dateinfo = dayStr + "-" + month + "-" + year;
		            		                            	dateTimeString = (String)dateinfo;

		            		                            	SimpleDateFormat monthdateFmt = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		            		                            	SimpleDateFormat dayMonthYearDateFmt = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

		            		                            	if (dateTimeString != null && !"null".equals(dateTimeString) && (dateTimeString.contains("null") != true) && dateTimeString.length() >= 1 ) {
		            		                            	    try {
		            		                               			    Date day1 = monthdateFmt.parse(dateTimeString);
		            		                               			    if (day1 != null) {
		            		                               			    	dateTimeString = dayMonthYearDateFmt.format(day1);
		            		                               			    }
		            		                               			} catch (Exception e) {
		            		                               				dateTimeString = dayMonthYearDateFmt.format(new Date());
		            		                               				if (dateTimeString == null) {
		            		                               					dateTimeString = "";
		            		                               				}
		            		                               				Logger.logAnException("Utils", "DatePickerDialog.OnDateSetListener",e);
		            		                               			}
		            		                 		                }

		            		                            	valueEditTextField.setText(dateTimeString);

		            		                                // Opened from inside the date callback. Cancelling
		            		                                // it leaves the field showing the date alone, and no
		            		                                // event is sent.
		            		                                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

		            		                                    @Override
		            		                                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		            		                                	    String minuteStr= "";
			            		                                    if(minute < 10) {
				            		                            	    minuteStr = "0" + minute;
				            		                                } else {
				            		                            	    minuteStr = minute + "";
				            		                                }

		            		                                	    // Appends to the stored date. For example,
		            		                                	    // "05-Mar-2024" plus 14:30 gives "05-Mar-2024
		            		                                	    // 14:30", which the click parser above can read
		            		                                	    // again.
		            		                                	    dateTimeString = dateTimeString + " " + hour+ ":" + minuteStr;

		            		                                	    valueEditTextField.setText(dateTimeString);

		            		                                	    Intent intent = new Intent("expenses_field_factory_adapter_events");
		            		                	                    intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
		            		                	                    intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
		            		                	                    intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
		            		                	                    intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
		            		                                        intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
		            		                                        intent.putExtra("EventData", dateTimeString);
		            		                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		            		                                    }
		            		                                }, hours, minutes, false);

		            		                                timePickerDialog.show();
		            		                            }
		            		                         }, year, month, day);

		            		                         datePicker.show();
		            		          	        }
		            		               }
		            		      });

		            		      } else {

		            		    	  // Free-text style rows report focus loss, touches and every
		            		    	  // text change. The initial value was set before these
		            		    	  // listeners were attached, so it does not trigger a
		            		    	  // broadcast.
		            		    	  if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5200
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5300
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6950
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6800
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 7000
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6850
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6900
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5350) {

			            		    	   // Same lost-focus marker as the date row. The value
			            		    	   // itself travels with the text-change events below.
			            		    	   valueEditTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
												@Override
												public void onFocusChange(View v, boolean hasFocus) {
													if (hasFocus == false) {
														Intent intent = new Intent("expenses_field_factory_adapter_events");
										                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
											            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
											            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
											            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
											            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
											            intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
											            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
													}
												}
			            		    	   });

			            		    	   valueEditTextField.setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View v, MotionEvent event) {
													// Applied on every touch, so the soft keyboard mode
													// of the whole window stays at always visible
													// afterwards.
													getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

													Intent intent = new Intent("expenses_field_factory_adapter_events");
									                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
										            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
										            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
										            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
										            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
										            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
													return false;
												}
			            		    	   });

			            		    	   // Fires for user edits and for any later setText on
			            		    	   // this field. Each change resizes the font and
			            		    	   // broadcasts the full current text.
			            		    	   valueEditTextField.addTextChangedListener(new TextWatcher() {

							                    @Override
							                    public void onTextChanged(CharSequence s, int start, int before, int count) {
							                    }

							                    @Override
							                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							                    }

							                    @Override
							                    public void afterTextChanged(Editable s) {
							                    	// Clearing the field gives 0. The division below
							                    	// then gives Infinity and 16sp when the ratio is
							                    	// above 0, or NaN and 10sp when it is 0.
							                    	int count = valueEditTextField.getText().toString().length();

							                    	try {
			    	                        	    DisplayMetrics metrics = new DisplayMetrics();
			        	                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    	                        	    // Same heuristic as when the field was first filled,
			    	                        	    // but it leaves single-line mode as it is.
			    	                        	    double screenWidthFontWidth = (metrics.widthPixels * valueEditTextFieldSizeRatio / (double)count);

			    	                        	    if (screenWidthFontWidth >= 18.0) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					        	                     } else if (screenWidthFontWidth < 18.0 && screenWidthFontWidth >= 16.5) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					        	                     } else if (screenWidthFontWidth < 16.5 && screenWidthFontWidth >= 15) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					        	                     } else if (screenWidthFontWidth < 15 && screenWidthFontWidth >= 13.5) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					        	                     } else if (screenWidthFontWidth < 13.5 && screenWidthFontWidth >= 12) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					        	                     } else if (screenWidthFontWidth < 12 && screenWidthFontWidth >= 10.5) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					        	                     } else {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					        	                     }
							                    	} catch (Exception e) {
			    	                        	       Logger.logAnException("FieldFactoryAdapter", "valueEditTextField - addTextChangedListener - afterTextChanged", e);
			    	                        	    }

							                    	// Sent even if resizing threw, because the try block
							                    	// covers only the font sizing.
							                    	Intent intent = new Intent("expenses_field_factory_adapter_events");
									                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
										            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
										            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
										            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
										            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
										            intent.putExtra("EventData", valueEditTextField.getText().toString());
												    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
							                 }

							             });

			            		    		 final String placeHolderValue = hintValueString;
					            	    	 if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5200) {

					            	    		 valueEditTextField.setHint(placeHolderValue);
						            		     valueEditTextField.setHintTextColor(Constants.HINT_TEXT_COLOR);
					            	             InputFilter filterAlfa = new InputFilter() {
					            	    	         @Override
					            	    	         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					            	    	            if (source != null  && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(("" + source))){
					            	    	                return "";
					            	    	            }
					            	    	            return null;
					            	    	         }
					            	             };
					            	    	 }
		            		    	  }

		            		      }

		            		      // First match wins. Factory 5350 is checked before the fragment
		            		      // identifiers, so a 5350 row is always a password field. Any
		            		      // input type set by the format branch above is overwritten here.
		            		      if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5350) {
		            		    	  valueEditTextField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		            		      } else if (Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString()).intValue() == 10060
		            		    		  || Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString()).intValue() == 10070
		            		    		  || Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString()).intValue() == 10210) {

		            		    	  // Digits only. Fragment 10035 below also allows a decimal
		            		    	  // point.
		            		    	  valueEditTextField.setInputType(InputType.TYPE_CLASS_NUMBER);

		            		      } else if (Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString()).intValue() == 10035) {
		            		    	  valueEditTextField.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		            		      } else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6850) {
		            		    	  valueEditTextField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		            		      } else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6900) {
		            		    	  valueEditTextField.setInputType(InputType.TYPE_CLASS_PHONE);
		            		      } else if (Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString()).intValue() == 10370) {

		            		    	  // Reached only when none of the cases above matched. These
		            		    	  // listeners replace any focus, touch and click listeners set
		            		    	  // earlier on this field, so the soft-input mode call on
		            		    	  // touch no longer happens here.
		            		    	  valueEditTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
											@Override
											public void onFocusChange(View v, boolean hasFocus) {
												if (hasFocus == false) {
													Intent intent = new Intent("expenses_field_factory_adapter_events");
									                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
										            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
										            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
										            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
										            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
										            intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
										            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
												}
											}
		            		    	   });

		            		    	   valueEditTextField.setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
											return false;
										}
		            		    	   });

		            		    	   valueEditTextField.setOnClickListener(new View.OnClickListener() {

		            		                @Override
		            		                public void onClick(View v) {
		            		                    // Zero is the fallback for each part, so unreadable
		            		                    // text opens the duration picker at 00:00.
		            		                    int hoursFFLength = 0;
		            		                 	int minutesFFLength = 0;
		            		                 	try {
			            		                 	if (valueEditTextField.getText() != null) {
			            		                 	    // expected value: 00 Hrs:07 Mins
			            		                 	    String durationString = valueEditTextField.getText().toString();
			            		                 	    if (durationString != null) {
			            		                 	       // Expects the form written by the OK handler. "02
			            		                 	       // Hrs:45 Mins" gives 2 hours and 45 minutes. Text
			            		                 	       // without exactly one colon keeps both at 0.
			            		                 	       String[] durationTimerArray = durationString.split(":");
			            		                 	       if (durationTimerArray.length ==  2) {
			            		                 		      String []durationHourArray = durationTimerArray[0].split("\\s+");
			            		                 		      if (durationHourArray.length == 2) {
			            		                 			      hoursFFLength = Integer.parseInt(durationHourArray[0]);
			            		                 		      }

			            		                 		      String []durationMinutesArray = durationTimerArray[1].split("\\s+");
			            		                 		      if (durationMinutesArray.length == 2) {
			            		                 			      minutesFFLength = Integer.parseInt(durationMinutesArray[0]);
			            		                 		      }
			            		                 	       }
			            		                 	    }
			            		                 	}
		            		                 	} catch(Exception e) {
		            		                 		Logger.logAnException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
		            		                 	}

		            		                 	int hours = hoursFFLength;
		            		                 	int minutes = minutesFFLength;

		            		                	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		            		                	// Not attached to the container, because the dialog
		            		                	// takes the view through setView.
		            		                	View dialogView = inflater.inflate(R.layout.layout_field_factory_flight_duration_picker, container, false);

		            		                	builder.setView(dialogView);

		            		                	LinearLayout l2 = (LinearLayout) dialogView.findViewById(R.id.field_factory_flight_duration_header);
		            		                	l2.setBackgroundColor(ThemeResources.TOOLBAR_BACKGROUND_COLOR);

		            		                	final NumberPicker npHours = (NumberPicker) dialogView.findViewById(R.id.field_factory_flight_duration_np_hours);
		            		                	// The hours wheel also runs from 0 to 59, the same
		            		                	// range as minutes.
		            		                	npHours.setMaxValue(59);
		            		                	npHours.setMinValue(0);
		            		                	npHours.setValue(hours);

		            		                	final NumberPicker npMinutes = (NumberPicker) dialogView.findViewById(R.id.field_factory_flight_duration_np_minutes);
		            		                	npMinutes.setMaxValue(59);
		            		                	npMinutes.setMinValue(0);
		            		                	npMinutes.setValue(minutes);

		            		                	// Only OK writes the field and broadcasts. The
		            		                	// dialog's own buttons and text are fixed English
		            		                	// strings.
		            		                	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

		            		                		@Override
		            		                		public void onClick(DialogInterface dialog, int which) {

		            		                			String hoursStr = "";
		            		                			int hours = npHours.getValue();
		            		                			if (hours < 10) {
		            		                				hoursStr = "0" + hours;
		            		                			} else {
		            		                				hoursStr = hours + "";
		            		                			}

		            		                			String minutesStr = "";
		            		                			int minutes = npMinutes.getValue();
		            		                			if (minutes < 10) {
		            		                				minutesStr = "0" + minutes;
		            		                			} else {
		            		                				minutesStr = minutes + "";
		            		                			}

		            		                			// Both parts are two-digit, for example "07 Hrs:05
		            		                			// Mins", so the click parser above can read the
		            		                			// value back.
		            		                			String durationTimeString = hoursStr + " Hrs:" + minutesStr + " Mins";
		            		                			valueEditTextField.setText(durationTimeString);

		            		                			Intent intent = new Intent("expenses_field_factory_adapter_events");
		            		                			intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
		            		                			intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
		            		                			intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
		            		                			intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
		            		                			intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
		            		                			intent.putExtra("EventData", durationTimeString);
		            		                			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

		            		                		}

		            		                	});

		            		                	// A null listener just dismisses, leaving the field
		            		                	// and receivers untouched.
		            		                	builder.setNegativeButton("Cancel", null);

		            		                	AlertDialog dialog = builder.create();
		            		                	// Keeps an outside tap from discarding the wheel
		            		                	// selection. Only the two buttons close the dialog.
		            		                	dialog.setCanceledOnTouchOutside(false);
		            		                	dialog.show();
		            		                 }

		            		    	   });
		            		      }

		            		 }

		            		 if (valueEditTextFieldColumnBuffer != null) {
			            		 valueEditTextFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
			            	 }

		            	} else if (fieldAttributeIdentifierInt == 1100) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());
		            		if (forwardChevronImageButtonField != null) {
		            		   if (fieldSizeRatioDbl != -1) {
				            	   forwardChevronImageButtonField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
				            	   forwardChevronImageButtonField.requestLayout();
				            	}
				            	forwardChevronImageButtonField.setBackgroundColor(fieldBackgroundColor);

				            	// GONE here lets the neighbouring columns take the chevron's
				            	// space.
				            	forwardChevronImageButtonField.setVisibility((fieldRendered == true) ? View.VISIBLE : View.GONE);
		            		}

		            		if (forwardChevronImageButtonFieldColumnBuffer != null) {
			            		 forwardChevronImageButtonFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
			            	}

		            		if (forwardChevronImageButtonFieldColumnSeparator != null) {
		            			 forwardChevronImageButtonFieldColumnSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            		}

		            		// This call is outside the null check above, so a 1100 record needs a
		            		// layout that defines the chevron: 5200, 7000 or 5600.
		            		forwardChevronImageButtonField.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent("expenses_field_factory_adapter_events");
					                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
						            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
						            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
						            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
						            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
						            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
								}
				    	    });

		            	} else if (fieldAttributeIdentifierInt == 2550) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());
		            		if (searchIconButtonField != null) {
		            		   if (fieldSizeRatioDbl != -1) {
				            	   searchIconButtonField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
				            	   searchIconButtonField.requestLayout();
				            	}
				            	searchIconButtonField.setBackgroundColor(fieldBackgroundColor);

				            	searchIconButtonField.setVisibility((fieldRendered == true) ? View.VISIBLE : View.GONE);
				            	searchIconButtonField.setEnabled(fieldEnabled);
		            		}

		            		if (searchIconButtonField != null) {
			            		 searchIconButtonField.setBackgroundColor(fieldBackgroundColor);
			            	}

		            		// Like the chevron, this is outside the null check, so a 2550 record
		            		// requires the 6800 layout. The click also reads valueEditTextField.
		            		searchIconButtonField.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									 String editTextString = valueEditTextField.getText().toString();
			    	                 if (editTextString == null) {
			    	                     editTextString = "EXMNULL";
			    	                 }

			    	                 Logger.logAStatement("FieldFactoryAdapter", "SearchIconButtonField onCLickListener", "Value edit text string: " + editTextString);

									Intent intent = new Intent("expenses_field_factory_adapter_events");
					                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
						            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
						            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
						            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
						            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);

						            // The marker and the field text are joined with nothing
						            // between them. For example, "abc" becomes
						            // "SEARCH_ICONEXM_PIPELINE_DELIMITERabc", and receivers split
						            // on the marker.
						            intent.putExtra("EventData", "SEARCH_ICONEXM_PIPELINE_DELIMITER" + editTextString);
						            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
								}
				    	    });

		            	} else if (fieldAttributeIdentifierInt == 1150) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (currencyCodeButtonField != null) {
		            		    // A null value clears any text the layout supplied.
		            		    if (valueTextString == null) {
			            		   currencyCodeButtonField.setText("");
		            		    } else {
		            			   currencyCodeButtonField.setText(valueTextString);
		            		    }

			            		if (fieldSizeRatioDbl != -1) {
				            	    currencyCodeButtonField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
				            	    currencyCodeButtonField.requestLayout();
				            	}
				            	currencyCodeButtonField.setEnabled(fieldEnabled);
				            	currencyCodeButtonField.setTextColor(fieldForegroundColor);
				            	currencyCodeButtonField.setBackgroundColor(fieldBackgroundColor);

				            	currencyCodeButtonField.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent("expenses_field_factory_adapter_events");
						                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
							            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
							            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
							            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
							            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
							            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
									}
					    	    });
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1200) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		 if (attachmentImageButtonField != null) {

		            			// A hidden attachment button gets no listener, background or
		            			// enabled state. Only the rendered case is wired.
		            			if (fieldRendered == false) {
		            				attachmentImageButtonField.setVisibility(View.GONE);
		            			} else {
		            				attachmentImageButtonField.setVisibility(View.VISIBLE);
		            				attachmentImageButtonField.setEnabled(fieldEnabled);
		            				attachmentImageButtonField.setBackgroundColor(fieldBackgroundColor);

		            				attachmentImageButtonField.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
										}
				    	            });

		            				// The spacer rows turn transparent only when the button is
		            				// shown.
		            				if (attachmentRowTopSpaceBuffer != null) {
		            					attachmentRowTopSpaceBuffer.setBackgroundColor(Color.TRANSPARENT);
		            				}

		            				if (attachmentRowBottomSpaceBuffer != null) {
		            					attachmentRowBottomSpaceBuffer.setBackgroundColor(Color.TRANSPARENT);
		            				}
		            			 }
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1250) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		 if (addAttachmentImageButtonField != null) {

		            			if (fieldRendered == false) {
		            				addAttachmentImageButtonField.setVisibility(View.GONE);
		            			} else {
		            				addAttachmentImageButtonField.setVisibility(View.VISIBLE);

		            				addAttachmentImageButtonField.setEnabled(fieldEnabled);
		            				addAttachmentImageButtonField.setBackgroundColor(fieldBackgroundColor);

		            				addAttachmentImageButtonField.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
										}
				    	            });

		            				if (attachmentRowTopSpaceBuffer != null) {
		            					attachmentRowTopSpaceBuffer.setBackgroundColor(Color.TRANSPARENT);
		            				}

		            				if (attachmentRowBottomSpaceBuffer != null) {
		            					attachmentRowBottomSpaceBuffer.setBackgroundColor(Color.TRANSPARENT);
		            				}
		            			 }
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1300) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		 Logger.logAStatement("FieldFactoryAdapter", "onCreateView", "TOGGLE_BUTTON_FIELD_IDENTIFIER");

		            		if (valueToggleButtonField != null) {
				            	valueToggleButtonField.setEnabled(fieldEnabled);

				            	if (valueTextString != null) {
				            		// Anything except exactly "N" reads as on, including "", "n"
				            		// and "Y". A null value keeps the layout's checked state.
				            		valueToggleButtonField.setChecked(!"N".equals(valueTextString));
				            	}

				            	valueToggleButtonField.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent("expenses_field_factory_adapter_events");
						                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
							            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
							            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
							            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
							            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);

							            String valueString = null;
							            // CompoundButton toggles before calling the click
							            // listener, so this is already the new state.
							            if(valueToggleButtonField.isChecked()) {
							            	valueString = "Y";
							            } else {
							            	valueString = "N";
							            }

							            intent.putExtra("EventData", valueString);
							            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
									}
					    	    });

				            }

		            		if (valueToggleButtonFieldColumnBuffer != null) {
		            			valueToggleButtonFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1400) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		Logger.logAStatement("FieldFactoryAdapter", "onCreateView", "SINGLE_BUTTON_FIELD_IDENTIFIER");

		            		if (singleButton != null) {
				            	singleButton.setText(titleText);
		            			singleButton.setTextColor(fieldForegroundColor);
		            			singleButton.setBackgroundColor(fieldBackgroundColor);

		            			final int FragmentIdentifier = fragmentAttributeIdentifierInt;

		            			// Only fragment 17555 gets the left icon. All other single buttons
		            			// are text only.
		            			if (FragmentIdentifier == 17555)
		            			{
		            				singleButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_settings_signout_icon, 0, 0, 0);
		            			}
		            			singleButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent("expenses_field_factory_adapter_events");
						                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
							            intent.putExtra("FragmentIdentifier", FragmentIdentifier);
							            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
							            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
							            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);

							            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
									}
					    	    });

				            }

		            	} else if (fieldAttributeIdentifierInt == 1500) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		Logger.logAStatement("FieldFactoryAdapter", "onCreateView", "SINGLE_EDIT_TEXT_FIELD_IDENTIFIER");

		            		if (singleEditTextField != null) {
		            			 singleEditTextField.setText(valueTextString);
		            			 singleEditTextField.setHint(hintValueString);
			            		 singleEditTextField.setHintTextColor(Constants.HINT_TEXT_COLOR);
					             // A null value shows as empty text.
					             singleEditTextField.setVisibility((fieldRendered == true) ? View.VISIBLE : View.INVISIBLE);
					             singleEditTextField.setTextColor(fieldForegroundColor);
					             singleEditTextField.setBackgroundColor(fieldBackgroundColor);

					             if (fieldSizeRatioDbl != -1) {
				            	     singleEditTextField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
				            	     singleEditTextField.requestLayout();
				                 }
		            		}

				            // Listeners are attached only for the 5700 layout, and outside the
				            // null check above, so a 1500 record with any other layout would
				            // dereference a null field.
				            if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5700) {
				            	 singleEditTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
									@Override
									public void onFocusChange(View v, boolean hasFocus) {
										if (hasFocus == false) {
											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
										}
									}
				            	  });

				            	  singleEditTextField.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
								        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
										Intent intent = new Intent("expenses_field_factory_adapter_events");
						                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
							            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
							            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
							            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
							            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
							            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
										return false;
									}
					    	   });

				            	  singleEditTextField.addTextChangedListener(new TextWatcher() {

				            		 @Override
				            		 public void beforeTextChanged(CharSequence s, int start, int count,
				            				 int after) {
				            		 }

				            		 @Override
				            		 public void onTextChanged(CharSequence s, int start, int before,
				            				 int count) {
				            		 }

				            		 @Override
				            		 public void afterTextChanged(Editable s) {
				            			 // Every keystroke sends the whole current text, not just
				            			 // the change.
				            			 Intent intent = new Intent("expenses_field_factory_adapter_events");
								         intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
									     intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
									     intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
									     intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
									     intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
									     intent.putExtra("EventData", singleEditTextField.getText().toString());
									     LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				            		 }
				            	  });

				            }

		            	} else if (fieldAttributeIdentifierInt == 2600) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (amountAddOnOneTextViewField != null) {
		            		    if (fieldSizeRatioDbl != -1) {
			            	        amountAddOnOneTextViewField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
			            	        amountAddOnOneTextViewField.requestLayout();
			            	    }

		            		    if (valueTextString != null && valueTextString.length() >= 1) {
		            		    	amountAddOnOneTextViewField.setHint(hintValueString);
		            		    	amountAddOnOneTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            	            amountAddOnOneTextViewField.setText(valueTextString);

		            			} else {
		            	            amountAddOnOneTextViewField.setHint(hintValueString);
		            	            amountAddOnOneTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            			}

		            		    amountAddOnOneTextViewField.setEnabled(fieldEnabled);
		            		    amountAddOnOneTextViewField.setTextColor(fieldForegroundColor);
		                        amountAddOnOneTextViewField.setBackgroundColor(fieldBackgroundColor);

		                        // Only the amount layout, 5200, gets edit listeners. Other layouts
		                        // keep the add-on field display-only.
		                        if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5200) {

		                        	amountAddOnOneTextViewField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
										@Override
										public void onFocusChange(View v, boolean hasFocus) {
											if (hasFocus == false) {
												Intent intent = new Intent("expenses_field_factory_adapter_events");
								                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
									            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
									            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
									            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
									            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
									            intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
												LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
											}
										}
				            	    });

		                        	amountAddOnOneTextViewField.setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
											return false;
										}
				            	   });

		                        	   amountAddOnOneTextViewField.addTextChangedListener(new TextWatcher() {

						                    @Override
						                    public void onTextChanged(CharSequence s, int start, int before, int count) {
						                    }

						                    @Override
						                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						                    }

						                    @Override
						                    public void afterTextChanged(Editable s) {

						                       int count = valueEditTextField.getText().toString().length();

						                       try {

			    	                        	   DisplayMetrics metrics = new DisplayMetrics();
			        	                           getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    	                        	   double screenWidthFontWidth = (metrics.widthPixels * valueEditTextFieldSizeRatio / (double)count);

			    	                        	    if (screenWidthFontWidth >= 18.0) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			    	                        	   } else if (screenWidthFontWidth < 18.0 && screenWidthFontWidth >= 16.5) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			    	                        	   } else if (screenWidthFontWidth < 16.5 && screenWidthFontWidth >= 15) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			    	                        	   } else if (screenWidthFontWidth < 15 && screenWidthFontWidth >= 13.5) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

			    	                        	   } else if (screenWidthFontWidth < 13.5 && screenWidthFontWidth >= 12) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			    	                        	   } else if (screenWidthFontWidth < 12 && screenWidthFontWidth >= 10.5) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

			    	                        	   } else {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			    	                        	   }

						                       } catch (Exception e) {
			    	                        	   Logger.logAnException("FieldFactoryAdapter", "amountAddOnOneTextViewField - addTextChangedListener - afterTextChanged", e);
			    	                           }

								            	Intent intent = new Intent("expenses_field_factory_adapter_events");
								                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
									            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
									            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
									            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
									            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
									            intent.putExtra("EventData", amountAddOnOneTextViewField.getText().toString());
											    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						                 }

					                });

		                        	if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5200) {
		                        		amountAddOnOneTextViewField.setHint(hintValueString);
		                        		amountAddOnOneTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		                        		InputFilter filterAlfa = new InputFilter() {
		                        			@Override
		                        			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		                        				if (source != null  && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(("" + source))){
		                        					return "";
		                        				}
		                        				return null;
		                        			}
		                        		};
			            		    }
			            	    }
		            		}

		            		if (amountRightBottomLeftLinearLayoutColumnBuffer != null) {
		            		    amountRightBottomLeftLinearLayoutColumnBuffer.setBackgroundColor(fieldBackgroundColor);
		            		}

		            		// The density is truncated to an integer. For example, 2.625 becomes 2
		            		// and gives 78 pixels for 39, while 1.5 becomes 1 and 0.75 becomes 0,
		            		// which collapses the separator.
		            		int densityPixels = (int)metrics.density;

		            		// These two views are used without null checks, so a 2600 record
		            		// requires the 5200 amount layout.
		            		if (fieldRendered == true) {
		            		    addOnRelativeLayout.setVisibility(View.VISIBLE);
		            		    titleTextViewField.setGravity(Gravity.END | Gravity.TOP);

		            		    if (forwardChevronImageButtonFieldColumnSeparator != null) {
		            		    	// Shown add-ons make the row taller, so the chevron separator
		            		    	// grows from 34 to 39 units to match.
		            		    	forwardChevronImageButtonFieldColumnSeparator.getLayoutParams().height = 39 * densityPixels;
		            		        forwardChevronImageButtonFieldColumnSeparator.requestLayout();
		            		    }

		            		} else {
		            		    addOnRelativeLayout.setVisibility(View.GONE);
		            		    titleTextViewField.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

		            		    if (forwardChevronImageButtonFieldColumnSeparator != null) {
		            		    	forwardChevronImageButtonFieldColumnSeparator.getLayoutParams().height = 34 * densityPixels;
		            		        forwardChevronImageButtonFieldColumnSeparator.requestLayout();
		            		    }
		            		}

		            	} else if (fieldAttributeIdentifierInt == 2650) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (amountAddOnTwoTextViewField != null) {
		            		    if (fieldSizeRatioDbl != -1) {
			            	        amountAddOnTwoTextViewField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
			            	        amountAddOnTwoTextViewField.requestLayout();
			            	    }

		            		    if (valueTextString != null && valueTextString.length() >= 1) {
		            		    	amountAddOnTwoTextViewField.setHint(hintValueString);
		            		    	amountAddOnTwoTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            		    	amountAddOnTwoTextViewField.setText(valueTextString);
		            			} else {
		            				amountAddOnTwoTextViewField.setHint(hintValueString);
		            				amountAddOnTwoTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            			}

		            		    // Always disabled, whatever FieldEnabled says. It is display only.
		            		    amountAddOnTwoTextViewField.setEnabled(false);
						        amountAddOnTwoTextViewField.setTextColor(fieldForegroundColor);
				                amountAddOnTwoTextViewField.setBackgroundColor(fieldBackgroundColor);
				            }

				            if (amountAddOnTwoTextViewFieldColumnBuffer != null) {
				                amountAddOnTwoTextViewFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
				            }

		            	} else if (fieldAttributeIdentifierInt == 2700) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (amountAddOnThreeTextViewField != null) {
		            		    if (fieldSizeRatioDbl != -1) {
			            	        amountAddOnThreeTextViewField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
			            	        amountAddOnThreeTextViewField.requestLayout();
			            	    }

		            		    if (valueTextString != null && valueTextString.length() >= 1) {
		            		    	amountAddOnThreeTextViewField.setHint(hintValueString);
		            		    	amountAddOnThreeTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            		    	amountAddOnThreeTextViewField.setText(valueTextString);
		            			} else {
		            				amountAddOnThreeTextViewField.setHint(hintValueString);
		            				amountAddOnThreeTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            			}

		            		    // Always disabled, like add-on two.
		            		    amountAddOnThreeTextViewField.setEnabled(false);
		            		    amountAddOnThreeTextViewField.setTextColor(fieldForegroundColor);
		            		    amountAddOnThreeTextViewField.setBackgroundColor(fieldBackgroundColor);
				            }

		            		if (amountRightBottomAddOnTwoColumnSeparator != null) {
		            			amountRightBottomAddOnTwoColumnSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1350) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (forwardChevronImageButtonField != null) {
		            		    if (fieldSizeRatioDbl != -1) {
			            	        forwardChevronImageButtonField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
			            	        forwardChevronImageButtonField.requestLayout();
			            	    }
		            		    forwardChevronImageButtonField.setBackgroundColor(fieldBackgroundColor);
				            }

		            		if (forwardChevronImageButtonFieldColumnBuffer != null) {
			            		 forwardChevronImageButtonFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
			            	}

					        if (forwardChevronImageButtonFieldColumnSeparator != null) {
                                forwardChevronImageButtonFieldColumnSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            	    }

			            	// Outside the null check above, so a 1350 record also needs a layout
			            	// that defines the chevron.
			            	forwardChevronImageButtonField.setOnClickListener(new View.OnClickListener() {
			   					@Override
		   						public void onClick(View v) {
									Intent intent = new Intent("expenses_field_factory_adapter_events");
					                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
						            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
						            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
						            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
						            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
									LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	                            }
		    	            });

		            } else if (fieldAttributeIdentifierInt == 1450
		            		|| fieldAttributeIdentifierInt == 2450
		            		|| fieldAttributeIdentifierInt == 2500) {

		            	// Message records colour the whole fragment view, not just the text.
		            	fragmentView.setBackgroundColor(fieldBackgroundColor);

		            	String messageString = (String)fieldInfo.getAttribute("FieldMessageText");
		            	// Each message record must carry all six attributes. The image values are
		            	// drawable resource IDs, and 0 hides that image.
		            	int messageLeftImageInt = Integer.valueOf(fieldInfo.getAttribute("FieldMessageLeftImage").toString());
		            	int messageRightImageInt = Integer.valueOf(fieldInfo.getAttribute("FieldMessageRightImage").toString());
		            	double messageTextSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldMessageTextSizeRatio").toString());
		            	double messageTypeLeftImageSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldMessageTypeLeftImageSizeRatio").toString());
		            	double messageTypeRightImageSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldMessageTypeRightImageSizeRatio").toString());

                        if (messagesTextViewField != null && messageString != null) {
                        	messagesTextViewField.setText(messageString);
		            		messagesTextViewField.setTextColor(fieldForegroundColor);
		            		// The width is set only when text is present. For example, a ratio of
		            		// 0.8 on a 1080-pixel display gives 864 pixels.
		            		messagesTextViewField.getLayoutParams().width = (int)(screenWidth * messageTextSizeRatioDbl);
		            		messagesTextViewField.requestLayout();
		            	}

		            	// A non-zero left ID is loaded and sized. Zero removes the image and its
		            	// space.
		            	if (messagesLeftImageViewField != null && messageLeftImageInt != 0) {
                        	messagesLeftImageViewField.setVisibility(View.VISIBLE);
                        	messagesLeftImageViewField.setImageResource(messageLeftImageInt);
                        	messagesLeftImageViewField.getLayoutParams().width = (int)(screenWidth * messageTypeLeftImageSizeRatioDbl);
		            		messagesLeftImageViewField.requestLayout();

		            	} else 	if (messagesLeftImageViewField != null && messageLeftImageInt == 0) {
		            		messagesLeftImageViewField.setVisibility(View.GONE);
		            	}

		            	if (messagesRightImageViewField != null && messageRightImageInt != 0) {
		            		messagesRightImageViewField.setVisibility(View.VISIBLE);
		            		messagesRightImageViewField.getLayoutParams().width = (int)(screenWidth * messageTypeRightImageSizeRatioDbl);
		            		messagesRightImageViewField.requestLayout();

		            	} else 	if (messagesRightImageViewField != null && messageRightImageInt == 0) {
		            		messagesRightImageViewField.setVisibility(View.GONE);
		            	}

		            	final int fragmentIdentifier = fragmentAttributeIdentifierInt;

		            	// Outside the null checks above, so message records require the 5750
		            	// layout. The click is reported even when the right image is GONE and
		            	// cannot be tapped.
		            	messagesRightImageViewField.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent("expenses_field_factory_adapter_events");
				                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
					            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
					            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
					            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
					            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
					            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
							}
					 	 });

		            	}

		            } else {
		    		  // Every record logs this when the first record's factory identifier picked
		    		  // no layout.
		    		  Logger.logAStatement("FieldAdapterDetailViewFragment", "onCreateView", "FragmentView is null");
		            }
		      }
		   }

		   // Null when the arguments held no list or no layout matched. The fragment then has no
		   // view.
		   return fragmentView;

	   }

	    /**
	     * Refreshes an already created row in place without re-inflating. Only the message text
	     * and colour of a 1450 record change, so it has no effect before onCreateView has run. A
	     * null object is ignored.
	     */
	    public void updateFieldAdapterDetailViewFragment(FieldPropertyDataObject fieldPropertyDataObject) {
	    	if (fieldPropertyDataObject != null) {
	    		for (int i = 0; i < fieldPropertyDataObject.size(); i++) {
	    			Field fieldInfo = fieldPropertyDataObject.get(i);
		    		int fieldAttributeIdentifierInt = Integer.valueOf(fieldInfo.getAttribute("FieldIdentifier").toString());
		    		int fragmentAttributeIdentifierInt = Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString());
		    		int parentAttributeIdentFieldIdentInt = Integer.valueOf(fieldInfo.getAttribute("ParentFieldIdentifier").toString());
		    		int parentAttributeIdentFragmentIdentInt = Integer.valueOf(fieldInfo.getAttribute("ParentFragmentIdentifier").toString());
		            int fieldFactoryIdentInt = Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString());
		    		boolean fieldRendered = Boolean.valueOf(fieldInfo.getAttribute("FieldRendered").toString()).booleanValue();
		    		boolean fieldEnabled = Boolean.valueOf(fieldInfo.getAttribute("FieldEnabled").toString()).booleanValue();
		    		String titleText = (String)fieldInfo.getAttribute("FieldTitle");
		            String valueString = (String)fieldInfo.getAttribute("FieldValue");
		            String hintValueString = (String)fieldInfo.getAttribute("FieldHintValue");
		            int fieldForegroundColor = Integer.valueOf(fieldInfo.getAttribute("FieldForegroundColor").toString());
		    	    int fieldBackgroundColor = Integer.valueOf(fieldInfo.getAttribute("FieldBackgroundColor").toString());

		    	    // Width and images are left as onCreateView set them. Only the text and its
		    	    // colour are refreshed.
		    	    if (fieldAttributeIdentifierInt == 1450) {

		            	String messageString = (String)fieldInfo.getAttribute("FieldMessageText");

		            	if (messagesTextViewField != null && messageString != null) {
		            		messagesTextViewField.setText(messageString);
		            		messagesTextViewField.setTextColor(fieldForegroundColor);
		            		messagesTextViewField.requestLayout();
		            	}

		            }
	    		}
	    	}
	    }

	}

}
