package com.oracle.Expenses;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class FieldFactoryAdapter {

    /**
     * Shows up to four image slots, each with a caption, laid out from one Field entry. A click on
     * an image is broadcast locally with the field's identifiers and the image's view id.
     */
    public static class FieldAdapterImageScreenFragment extends Fragment {

        private ArrayList<ImageView> imageScreenImageViewArrayList;
        private ArrayList<LinearLayout> imageScreenLinearLayoutArrayList;
        private ArrayList<TextView> imageScreenTextViewArrayList;

        /**
         * Inflates the layout only for the first entry; later entries reuse the same view and
         * refill the same slots. A null or empty list returns null. The arguments must be set, and
         * each identifier attribute must be present and parse as an int, or this throws.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View field_adapter_fragment_view = null;

            Bundle fragment_arguments = getArguments();
            final String screenPropertyDataSet = "FieldPropertyDataObject";
            ArrayList<Field> fieldPropertyDataList = fragment_arguments.getParcelableArrayList(screenPropertyDataSet);

            if (fieldPropertyDataList != null) {
                for (int i = 0; i < fieldPropertyDataList.size(); i++) {
                    Field imageScreenProperties = fieldPropertyDataList.get(i);

                    // getMetrics writes the default display's metrics into the resources' own
                    // DisplayMetrics object, changing it in place.
                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int deviceWidth = metrics.widthPixels;
                    // The cast drops the fraction, so a density of 2.625 counts as 2 in the width
                    // margin below.
                    int deviceDensity = (int) metrics.density;

                    final int fieldIdentifier = Integer.valueOf(imageScreenProperties.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(imageScreenProperties.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(imageScreenProperties.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(imageScreenProperties.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(imageScreenProperties.getAttribute("FieldFactoryIdentifier").toString());

                    ArrayList<Object> buttonTitles = (ArrayList<Object>) imageScreenProperties.getAttribute("ImageScreenButtonTitles");
                    int[] imageIdentifiers = (int[]) imageScreenProperties.getAttribute("ImageScreenImages");

                    if (i == 0) {
                        field_adapter_fragment_view = inflater.inflate(R.layout.layout_field_factory_image_screen_style, container, false);

                        field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_container_linear_layout).setBackgroundColor(Constants.SCREEN_VIEW_BACKGROUND_COLOR);

                    }

                    // The lists are rebuilt for every entry but always point at the same four
                    // views. A later entry overwrites what an earlier one set.
                    imageScreenImageViewArrayList = new ArrayList<ImageView>(0);

                    imageScreenImageViewArrayList.add((ImageView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_first_image_view));
                    imageScreenImageViewArrayList.add((ImageView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_second_image_view));
                    imageScreenImageViewArrayList.add((ImageView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_third_image_view));
                    imageScreenImageViewArrayList.add((ImageView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_fourth_image_view));

                    imageScreenTextViewArrayList = new ArrayList<TextView>(0);

                    imageScreenTextViewArrayList.add((TextView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_first_text_view));
                    imageScreenTextViewArrayList.add((TextView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_second_text_view));
                    imageScreenTextViewArrayList.add((TextView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_third_text_view));
                    imageScreenTextViewArrayList.add((TextView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_fourth_text_view));

                    imageScreenLinearLayoutArrayList = new ArrayList<LinearLayout>(0);

                    imageScreenLinearLayoutArrayList.add((LinearLayout) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_first_linear_layout));
                    imageScreenLinearLayoutArrayList.add((LinearLayout) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_second_linear_layout));
                    imageScreenLinearLayoutArrayList.add((LinearLayout) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_third_linear_layout));
                    imageScreenLinearLayoutArrayList.add((LinearLayout) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_fourth_linear_layout));

                    // An entry with more images or titles than the four slots is skipped whole,
                    // and its slots keep their previous state. Images and titles are checked
                    // separately, so their counts may differ.
                    if ((imageIdentifiers.length <= imageScreenImageViewArrayList.size()) && (buttonTitles.size() <= imageScreenTextViewArrayList.size())) {

                        int indexImageScreenImageView = imageScreenImageViewArrayList.size() - 1;
                        int indexImageScreenTextView = imageScreenTextViewArrayList.size() - 1;
                        int index = indexImageScreenImageView;

                        // Slots are filled from the last one backwards; view ids count down from 6720 in steps of 5.
                        int startId = 6720;

                        // Filling runs from the last slot backwards, so content sits at the end.
                        // Two images fill slots 3 and 2, and slots 1 and 0 are hidden below.
                        for (int k = imageIdentifiers.length - 1; k >= 0; k--, index--, startId -= 5) {

                            final ImageView imageScreenImageView = imageScreenImageViewArrayList.get(index);
                            imageScreenImageView.setImageResource(imageIdentifiers[k]);
                            imageScreenImageView.setVisibility(View.VISIBLE);

                            // Ids follow fill order, not slot order. The last slot gets 6720 and
                            // each earlier filled slot 5 less: 6720, 6715, 6710, 6705 for four
                            // images.
                            imageScreenImageView.setId(startId);
                            imageScreenImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {

                                    // Receivers must be registered with LocalBroadcastManager for
                                    // this action. Global broadcasts never reach them.
                                    Intent fieldAdapterEvent = new Intent("expenses_field_factory_adapter_events");

                                    fieldAdapterEvent.putExtra("FieldIdentifier", fieldIdentifier);
                                    fieldAdapterEvent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    fieldAdapterEvent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    // The id is read when the click happens, not when the listener
                                    // is built. Whatever setId last gave this view is what goes
                                    // out as EventData, as a decimal string such as "6715".
                                    String eventData = "" + imageScreenImageView.getId();
                                    fieldAdapterEvent.putExtra("EventData", eventData);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldAdapterEvent);
                                }
                            });

                        }

                        // index now points just before the first filled slot. Everything from
                        // there to slot 0 is hidden, so no image from a previous fill stays
                        // visible.
                        while (index >= 0) {
                            imageScreenImageViewArrayList.get(index).setVisibility(View.GONE);
                            index--;
                        }

                        // Captions fill from the last slot backwards, the same way as images. With
                        // three titles, slots 3, 2 and 1 are shown and slot 0 is hidden.
                        for (int j = buttonTitles.size() - 1; j >= 0; j--, indexImageScreenTextView--) {

                            TextView viewTextView = imageScreenTextViewArrayList.get(indexImageScreenTextView);

                            viewTextView.setText((CharSequence) buttonTitles.get(j));
                            viewTextView.setVisibility(View.VISIBLE);
                            viewTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);

                            LinearLayout viewLinearLayout = imageScreenLinearLayoutArrayList.get(indexImageScreenTextView);
                            viewLinearLayout.setVisibility(View.VISIBLE);
                            // Needs 40 / 2 = 20 density units at integer density. With width 1080
                            // and density 3: 1080 - 60 = 1020, times 0.90 = 918, then the int is
                            // halved to 459 px. The cast covers only the product, so the halving
                            // is integer division.
                            viewLinearLayout.getLayoutParams().width = (int) (0.90 * (deviceWidth - ((40 / 2) * deviceDensity))) / 2;
                            viewLinearLayout.requestLayout();

                        }

                        // Hides the caption and its container for every slot left unfilled.
                        while (indexImageScreenTextView >= 0) {
                            imageScreenTextViewArrayList.get(indexImageScreenTextView).setVisibility(View.GONE);
                            imageScreenLinearLayoutArrayList.get(indexImageScreenTextView).setVisibility(View.GONE);
                            indexImageScreenTextView--;
                        }

                    }

                }

            }

            return field_adapter_fragment_view;

        }

        /**
         * Redraws the image slots from new properties without inflating. It relies on the view
         * lists set in onCreateView, so it must run after that; before it the lists are null. Each
         * call replaces every filled view's click listener.
         */
        public void updateFieldAdapterImageScreenFragment(FieldPropertyDataObject imageScreenProperties) {

            if (imageScreenProperties != null) {

                for (int i = 0; i < imageScreenProperties.size(); i++) {
                    Field imageScreenProperty = imageScreenProperties.get(i);

                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int deviceWidth = metrics.widthPixels;
                    int deviceDensity = (int) metrics.density;

                    final int fieldIdentifier = Integer.valueOf(imageScreenProperty.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(imageScreenProperty.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(imageScreenProperty.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(imageScreenProperty.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(imageScreenProperty.getAttribute("FieldFactoryIdentifier").toString());

                    ArrayList<Object> buttonTitles = (ArrayList<Object>) imageScreenProperty.getAttribute("ImageScreenButtonTitles");
                    int[] imageIdentifiers = (int[]) imageScreenProperty.getAttribute("ImageScreenImages");
                    Boolean disableImageScreen = (Boolean) imageScreenProperty.getAttribute("DisableImageScreen");

                    // Uses the lists built in onCreateView. An entry over four images or titles is
                    // skipped.
                    if ((imageIdentifiers.length <= imageScreenImageViewArrayList.size()) && (buttonTitles.size() <= imageScreenTextViewArrayList.size())) {

                        int indexImageScreenImageView = imageScreenImageViewArrayList.size() - 1;
                        int indexImageScreenTextView = imageScreenTextViewArrayList.size() - 1;
                        int index = indexImageScreenImageView;

                        int startId = 6720;

                        for (int k = imageIdentifiers.length - 1; k >= 0; k--, index--) {
                            final ImageView imageScreenImageView = imageScreenImageViewArrayList.get(index);
                            imageScreenImageView.setImageResource(imageIdentifiers[k]);
                            imageScreenImageView.setVisibility(View.VISIBLE);

                            imageScreenImageView.setId(startId);

                            // startId has already passed 6720, 6715 and 6710 by the fourth image
                            // filled, so only a fourth image reaches 6705 and gets enabled or
                            // disabled. With fewer than four images no view is touched here and
                            // disableImageScreen is never read. With four, a null
                            // DisableImageScreen attribute throws on unboxing.
                            if (startId == 6705) {
                                imageScreenImageView.setEnabled(!disableImageScreen);

                                Logger.logAStatement("FFA", "updateFieldAdapterImageScreenFragment",
                                        "Disable Image Screen: " + disableImageScreen);
                            }

                            startId -= 5;

                            Logger.logAStatement("FFA", "updateFieldAdapterImageScreenFragment",
                                    "startId: " + startId);

                            imageScreenImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {

                                    Intent fieldAdapterEvent = new Intent("expenses_field_factory_adapter_events");

                                    fieldAdapterEvent.putExtra("FieldIdentifier", fieldIdentifier);
                                    fieldAdapterEvent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    fieldAdapterEvent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    String eventData = "" + imageScreenImageView.getId();
                                    fieldAdapterEvent.putExtra("EventData", eventData);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldAdapterEvent);
                                }
                            });

                        }

                        while (index >= 0) {

                            imageScreenImageViewArrayList.get(index).setVisibility(View.GONE);
                            index--;

                        }

                        for (int j = buttonTitles.size() - 1; j >= 0; j--, indexImageScreenTextView--) {

                            TextView imageScreenTextView = imageScreenTextViewArrayList.get(indexImageScreenTextView);

                            imageScreenTextView.setText((CharSequence) buttonTitles.get(j));
                            imageScreenTextView.setVisibility(View.VISIBLE);
                            imageScreenTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);

                            LinearLayout imageScreenLayout = imageScreenLinearLayoutArrayList.get(indexImageScreenTextView);

                            imageScreenLayout.setVisibility(View.VISIBLE);

                            // This uses 20 / 2 = 10 density units, so the width differs from the
                            // one set in onCreateView. With width 1080 and density 3: 1080 - 30 =
                            // 1050, times 0.90 = 945, then integer division by 2 gives 472 px.
                            imageScreenLayout.getLayoutParams().width = (int) (0.90 * (deviceWidth - ((20 / 2) * deviceDensity))) / 2;
                            imageScreenLayout.requestLayout();

                        }

                        while (indexImageScreenTextView >= 0) {
                            imageScreenTextViewArrayList.get(indexImageScreenTextView).setVisibility(View.GONE);
                            imageScreenLinearLayoutArrayList.get(indexImageScreenTextView).setVisibility(View.GONE);
                            indexImageScreenTextView--;

                        }

                    }

                }

            }

        }

    }

    /**
     * Shows up to six stacked buttons from one Field entry. A click is broadcast locally with the
     * field's identifiers and the button's current text.
     */
    public static class FieldAdapterScreenFragment extends Fragment {

        private ArrayList<Button> viewScreenButtonArrayList;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View field_adapter_fragment_view = null;

            Bundle fragment_arguments = getArguments();
            final String screenPropertyDataSet = "FieldPropertyDataObject";
            ArrayList<Field> fieldPropertyDataList = fragment_arguments.getParcelableArrayList(screenPropertyDataSet);

            if (fieldPropertyDataList != null) {
                for (int i = 0; i < fieldPropertyDataList.size(); i++) {
                    Field screenProperties = fieldPropertyDataList.get(i);

                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int deviceWidth = metrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(screenProperties.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(screenProperties.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(screenProperties.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(screenProperties.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(screenProperties.getAttribute("FieldFactoryIdentifier").toString());

                    ArrayList<Object> buttonTitles = (ArrayList<Object>) screenProperties.getAttribute("ScreenButtonTitles");
                    // Needs at least as many colors as titles, since colors are indexed by the
                    // title position j.
                    int[] screenButtonColours = (int[]) screenProperties.getAttribute("ScreenButtonColors");

                    if (i == 0) {
                        field_adapter_fragment_view = inflater.inflate(R.layout.layout_field_factory_screen_style, container, false);

                        field_adapter_fragment_view.findViewById(R.id.field_factory_screen_container_linear_layout).setBackgroundColor(Constants.SCREEN_VIEW_BACKGROUND_COLOR);

                    }

                    viewScreenButtonArrayList = new ArrayList<Button>(0);

                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_1));
                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_2));
                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_3));
                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_4));
                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_5));
                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_6));

                    // More than six titles skips the entry, leaving the buttons as they were.
                    if (buttonTitles.size() <= viewScreenButtonArrayList.size()) {

                        int viewScreenButtonArrayListIndex = viewScreenButtonArrayList.size() - 1;

                        // Titles fill buttons from the last one upward. Title j sits in slot 6 - n
                        // + j, so two titles use buttons 5 and 6.
                        for (int j = buttonTitles.size() - 1; j >= 0; j--, viewScreenButtonArrayListIndex--) {

                            final Button viewButton = viewScreenButtonArrayList.get(viewScreenButtonArrayListIndex);

                            viewButton.setText((CharSequence) buttonTitles.get(j));
                            viewButton.setTextColor(screenButtonColours[j]);
                            viewButton.setVisibility(View.VISIBLE);

                            // With width 1080: 1080 * 0.95 = 1026 px.
                            viewButton.getLayoutParams().width = (int) (deviceWidth * 0.95);
                            viewButton.requestLayout();

                            viewButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {

                                    Intent fieldAdapterEvent = new Intent("expenses_field_factory_adapter_events");

                                    fieldAdapterEvent.putExtra("FieldIdentifier", fieldIdentifier);
                                    fieldAdapterEvent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    fieldAdapterEvent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    // The text is read at click time, so a later update's title is
                                    // what gets broadcast.
                                    CharSequence eventData = viewButton.getText();
                                    fieldAdapterEvent.putExtra("EventData", eventData);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldAdapterEvent);

                                }
                            });

                            // The first title gets the top-rounded background and middle titles
                            // the middle one. The last title (j == size - 1) keeps whatever
                            // background the layout or an earlier update gave it. With a single
                            // title j is 0, so it gets the top background.
                            if (j == 0) {

                                // getDrawable(int, Theme) exists from API 21. Older devices need
                                // the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_top, null));
                                } else {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_top));
                                }

                            } else if (j != (buttonTitles.size() - 1)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_middle, null));
                                } else {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_middle));
                                }
                            }

                        }

                        // Buttons above the first title are hidden so earlier titles cannot
                        // linger.
                        while (viewScreenButtonArrayListIndex >= 0) {
                            viewScreenButtonArrayList.get(viewScreenButtonArrayListIndex).setVisibility(View.GONE);
                            viewScreenButtonArrayListIndex--;
                        }

                    }

                }

            }

            return field_adapter_fragment_view;

        }

        /**
         * Relabels the existing buttons from new properties. The button list is set only in
         * onCreateView, so this must run after it. Entries with more titles than buttons are
         * skipped and leave the buttons as they were.
         */
        public void updateFieldAdapterScreenFragment(FieldPropertyDataObject screenPropertiesObj) {

            if (screenPropertiesObj != null) {

                for (int i = 0; i < screenPropertiesObj.size(); i++) {
                    Field screenProperties = screenPropertiesObj.get(i);

                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int deviceWidth = metrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(screenProperties.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(screenProperties.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(screenProperties.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(screenProperties.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(screenProperties.getAttribute("FieldFactoryIdentifier").toString());

                    ArrayList<Object> buttonTitles = (ArrayList<Object>) screenProperties.getAttribute("ScreenButtonTitles");
                    int[] screenButtonColours = (int[]) screenProperties.getAttribute("ScreenButtonColors");

                    if (buttonTitles.size() <= viewScreenButtonArrayList.size()) {

                        int viewScreenButtonArrayListIndex = viewScreenButtonArrayList.size() - 1;

                        for (int j = buttonTitles.size() - 1; j >= 0; j--) {

                            final Button viewButton = viewScreenButtonArrayList.get(viewScreenButtonArrayListIndex);

                            viewButton.setText((CharSequence) buttonTitles.get(j));
                            viewButton.setTextColor(screenButtonColours[j]);
                            viewButton.setVisibility(View.VISIBLE);

                            viewButton.getLayoutParams().width = (int) (deviceWidth * 0.95);
                            viewButton.requestLayout();

                            viewButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {

                                    Intent fieldAdapterEvent = new Intent("expenses_field_factory_adapter_events");

                                    fieldAdapterEvent.putExtra("FieldIdentifier", fieldIdentifier);
                                    fieldAdapterEvent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    fieldAdapterEvent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    CharSequence eventData = viewButton.getText();
                                    fieldAdapterEvent.putExtra("EventData", eventData);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldAdapterEvent);

                                }
                            });

                            if (j == 0) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_top, null));
                                } else {
                                    viewButton.setBackground(getActivity().getResources().getDrawable(R.drawable.layout_field_factory_screen_curved_button_top));
                                }

                            } else if (j != (buttonTitles.size() - 1)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_middle, null));
                                } else {
                                    viewButton.setBackground(getActivity().getResources().getDrawable(R.drawable.layout_field_factory_screen_curved_button_middle));
                                }
                            }

                            // The slot index moves down here, at the end of the body, not in the
                            // loop header. Every title takes the next lower slot, as in
                            // onCreateView.
                            viewScreenButtonArrayListIndex--;
                        }

                        while (viewScreenButtonArrayListIndex >= 0) {
                            viewScreenButtonArrayList.get(viewScreenButtonArrayListIndex).setVisibility(View.GONE);
                            viewScreenButtonArrayListIndex--;
                        }

                    }

                }

            }

        }

    }


}
