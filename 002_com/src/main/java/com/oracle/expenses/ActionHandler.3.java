package com.oracle.expenses;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import broadcast.BroadcastHelper;
import app.attrs.BaseFieldModel;
import common.ConstantColorPalettes;
import app.attrs.FieldDataList;
import app.attrs.Logger;

import java.util.ArrayList;

public class ActionHandler {
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;
    private FieldFactoryMemoFragment imageScreenFragment;
    private FieldFactoryToolbarFragment.FieldFactoryLeftButtonFragment imageScreenFragmentRef;
    private FieldFactoryTotalsFragment approvalFragment;
    private FieldFactoryToolbarFragment.FieldFactoryListHeaderFragment approvalNoteFragment;
    private FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment approvedFilter;
    private FieldFactoryListFragment attachmentFragment;

    /**
     * Fragment whose updateFieldMessage refreshes the message label from a list of field entries.
     */
    public static class FieldFactoryTotalsFragment extends Fragment {
        private View container = null;
        private TextView fieldName = null;
        private View fieldNameBuffer = null;
        private View fieldNameSeparator = null;
        private EditText entryText = null;
        private ToggleButton toggleButton = null;
        private View bottomRow = null;
        private View divider = null;
        private SwitchCompat switchControl = null;
        private ImageButton clearButton = null;
        private View forwardChevronBuffer = null;
        private View forwardChevronSeparator = null;
        private Button actionButton = null;
        private View rightBottomNameBuffer = null;
        private View footerRow = null;
        private EditText addonOneEditText = null;
        private View extraRow = null;
        private TextView addonTwoText = null;
        private View addonTwoBuffer = null;
        private View addonTwoSeparator = null;
        private TextView addonThreeText = null;
        private RelativeLayout messageLayout = null;
        private ImageButton helpButton = null;
        private TextView attachmentCount = null;
        private ImageButton addAttachmentButton = null;
        private View rowBufferTop = null;
        private View detailRow = null;
        private Space gapSpace = null;
        private ImageButton iconButton = null;
        private Button confirmButton = null;
        private EditText secondEdit = null;
        private TextView messageText = null;
        private ImageView leftIcon = null;
        private ImageView rightIcon = null;
        private String pendingText = null;
        private double amount = 0.00d;
        private float minDateOffset = 0.00f;
        private int daysOffset = -1;
        private boolean messageShown;

        /**
         * A null list leaves the view unchanged. Only the entry with FieldIdentifier 1450 changes
         * anything, yet every entry is parsed first.
         */
        public void updateFieldMessage(FieldDataList messageFields){
            if(messageFields != null){
                for(int i = 0; i < messageFields.size();i++) {
                    BaseFieldModel tempProperties = messageFields.get(i);
                    // Each entry must carry all of these keys with numeric or boolean text. A
                    // missing key or non-numeric text throws here, even for entries that are
                    // otherwise ignored.
                    final int fieldIdentifier = Integer.valueOf(tempProperties.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(tempProperties.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(tempProperties.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(tempProperties.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(tempProperties.getField("FieldFactoryIdentifier").toString());
                    final boolean fieldRendered = Boolean.valueOf(tempProperties.getField("FieldRendered").toString());
                    final boolean fieldEnable = Boolean.valueOf(tempProperties.getField("FieldEnabled").toString());
                    final String fieldTitle = (String) tempProperties.getField("FieldTitle");
                    final String fieldValue = (String) tempProperties.getField("FieldValue");
                    final String fieldHintValue = (String) tempProperties.getField("FieldHintValue");
                    int fieldForegroundColor = Integer.valueOf(tempProperties.getField("FieldForegroundColor").toString());
                    int fieldBackgroundColor = Integer.valueOf(tempProperties.getField("FieldBackgroundColor").toString());

                    if(fieldIdentifier == 1450){
                        String fieldMessageLabel = (String) tempProperties.getField("FieldMessageText");
                        // messageText stays null until it is assigned, so calls made before then
                        // change nothing.
                        if(messageText != null){
                            // The label keeps its old text and color when FieldMessageText is
                            // absent; the color is applied only together with new text.
                            if(fieldMessageLabel != null){
                                messageText.setText(fieldMessageLabel);
                                messageText.setTextColor(fieldForegroundColor);
                                messageText.requestLayout();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fragment that shows up to four image slots, each with a title and a clickable row, filled
     * from the end of the slot lists.
     */
    public static class FieldFactoryMemoFragment extends Fragment {
        private ArrayList<ImageView> imageViews;
        private ArrayList<TextView> textViews;
        private ArrayList<LinearLayout> linearLayouts;

        /**
         * Expects onCreateView to have built the view lists already. Each entry in the list is
         * applied in turn to the same four slots.
         */
        public void updateImageScreen(FieldDataList imgScreenList){
            if(imgScreenList != null){
                for(int i = 0; i < imgScreenList.size();i++) {
                    BaseFieldModel tempProperties = imgScreenList.get(i);
                    // Must run while attached to an activity, since getActivity() is dereferenced
                    // for every entry.
                    DisplayMetrics newMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(newMetrics);
                    int screenResolutionWidth = newMetrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(tempProperties.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(tempProperties.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(tempProperties.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(tempProperties.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(tempProperties.getField("FieldFactoryIdentifier").toString());
                    ArrayList<String> imageScreenButtonTitles = (ArrayList<String>) tempProperties.getField("ImageScreenButtonTitles");
                    int[] imageScreenImages = (int[]) tempProperties.getField("ImageScreenImages");
                    // DisableImageScreen is unboxed below when a fourth image is placed, so it
                    // must be non-null whenever four images are passed.
                    Boolean disableGridSelector = (Boolean) tempProperties.getField("DisableImageScreen");

                    // Ids count down by 5 from here. The last image always gets 6720, the one
                    // before it 6715, and so on.
                    int start = 6720;
                    // If there are more images or titles than slots, this entry leaves the screen
                    // untouched.
                    if(imageScreenImages.length <= imageViews.size() && imageScreenButtonTitles.size() <= textViews.size()) {

                        // Images are placed right-aligned. With 2 images and 4 slots, image 1 goes
                        // to slot 3 and image 0 to slot 2, and slots 0 and 1 are hidden below.
                        int k = imageViews.size() - 1;
                        // first add images before hiding remaining images
                        for (int j = (imageScreenImages.length - 1); j >= 0; j--) {
                            final ImageView imgView = imageViews.get(k--);
                            imgView.setImageResource(imageScreenImages[j]);
                            imgView.setVisibility(View.VISIBLE);
                            // This id is what a click reports back as EventData.
                            imgView.setId(start);
                            // Disable Grid Selector if set
                            if(start == 6705){
                                // Only reached when four images fill every slot, because the id
                                // 6705 is the fourth one assigned (6720, 6715, 6710, 6705).
                                imgView.setEnabled(!disableGridSelector);
                                Logger.logMessage("FFA","updateFieldAdapterImageScreenFragment","Disable Image Screen: " + disableGridSelector);
                            }
                            start = start - 5;
                            Logger.logMessage("FFA","updateFieldAdapterImageScreenFragment","startId: " + start);
                            // k was already decremented, so k + 1 is the slot index of imgView,
                            // and the row paired with that image is used.
                            final LinearLayout linearLayout = linearLayouts.get((k + 1));
                            // Replaces any listener set on this row by an earlier call. The
                            // identifiers are captured as finals from this entry.
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent theEventIntent = new Intent("expenses_field_factory_adapter_events");
                                    theEventIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                    theEventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    theEventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    theEventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    theEventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    // The id is read when the click happens, so it reflects the
                                    // last setId on this view.
                                    theEventIntent.putExtra("EventData", "" + imgView.getId()); // send the Id back
                                    BroadcastHelper.getInstance(getActivity()).sendBroadcast(theEventIntent);
                                }
                            });
                        }

                        // Clear remaining image views that are not needed
                        for (int j = (imageViews.size() - 1) - imageScreenImages.length; j >= 0; j--) {
                            // The start index is (4 - 1) - images. With 2 images, slots 1 and 0
                            // are hidden.
                            ImageView currImgView = imageViews.get(j);
                            currImgView.setVisibility(View.GONE);
                        }

                        // Titles are right-aligned the same way as images, so title n and image n
                        // share a slot when both lists have the same length.
                        int m = textViews.size() - 1;
                        for (int n = (imageScreenButtonTitles.size() - 1); n >= 0; n--) {
                            TextView currTxtView = textViews.get(m--);
                            currTxtView.setText(imageScreenButtonTitles.get(n));
                            currTxtView.setVisibility(View.VISIBLE);
                            currTxtView.setTextColor(ConstantColorPalettes.black);

                            // m was already decremented, so m + 1 is the slot of currTxtView.
                            LinearLayout linLayout = linearLayouts.get((m + 1));
                            linLayout.setVisibility(View.VISIBLE);
                        }

                        // Clear remaining text views that are not needed
                        for (int o = (textViews.size() - 1) - imageScreenButtonTitles.size(); o >= 0; o--) {
                            // Unlike onCreateView, the paired row's visibility is left unchanged
                            // here.
                            TextView currTxtView = textViews.get(o);
                            currTxtView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Entries come from the fragment arguments, so arguments must be set with this key
            // before the view is created.
            ArrayList<BaseFieldModel> imgScreenList = getArguments().getParcelableArrayList("FieldPropertyDataObject");

            // Stays null and is returned as null when the list is null or empty.
            View v = null;
            if(imgScreenList != null){
                for(int i = 0; i < imgScreenList.size();i++) {
                    BaseFieldModel tempProperties = imgScreenList.get(i);
                    DisplayMetrics newMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(newMetrics);
                    int screenResolutionWidth = newMetrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(tempProperties.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(tempProperties.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(tempProperties.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(tempProperties.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(tempProperties.getField("FieldFactoryIdentifier").toString());
                    ArrayList<String> imageScreenButtonTitles = (ArrayList<String>) tempProperties.getField("ImageScreenButtonTitles");
                    int[] imageScreenImages = (int[]) tempProperties.getField("ImageScreenImages");

                    // Only the first entry inflates the layout. Later entries reuse the same view,
                    // and their lists are rebuilt, so the last entry's contents end up on screen.
                    switch (i){
                        case 0:
                            v = inflater.inflate(com.oracle.Expenses.R.layout.layout_field_factory_image_screen_style,container,false);
                            break;
                    }

                    // Same id scheme as updateImageScreen, but without the DisableImageScreen
                    // check.
                    int start = 6720;
                    // The order added here (first to fourth) defines slot indices 0 to 3, which
                    // the right-aligned filling and the id countdown depend on.
                    imageViews = new ArrayList<ImageView>(0);
                    ImageView firstImage = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_first_image_view);
                    imageViews.add(firstImage);
                    ImageView secondImage = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_second_image_view);
                    imageViews.add(secondImage);
                    ImageView thirdImage = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_third_image_view);
                    imageViews.add(thirdImage);
                    ImageView fourthImage = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_fourth_image_view);
                    imageViews.add(fourthImage);

                    textViews =  new ArrayList<TextView>(0);
                    TextView firstTitle = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_first_text_view);
                    textViews.add(firstTitle);
                    TextView secondTitle = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_second_text_view);
                    textViews.add(secondTitle);
                    TextView thirdTitle = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_third_text_view);
                    textViews.add(thirdTitle);
                    TextView fourthTitle = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_fourth_text_view);
                    textViews.add(fourthTitle);

                    linearLayouts =  new ArrayList<LinearLayout>(0);
                    LinearLayout firstLinearLayout = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_first_linear_layout);
                    linearLayouts.add(firstLinearLayout);
                    LinearLayout secondLinearLayout = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_second_linear_layout);
                    linearLayouts.add(secondLinearLayout);
                    LinearLayout thirdLinearLayout = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_third_linear_layout);
                    linearLayouts.add(thirdLinearLayout);
                    LinearLayout fourthLinearLayout = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_fourth_linear_layout);
                    linearLayouts.add(fourthLinearLayout);

                    // With more images or titles than slots, the views keep their layout defaults.
                    if(imageScreenImages.length <= imageViews.size() && imageScreenButtonTitles.size() <= textViews.size()) {

                        int k = imageViews.size() - 1;
                        // first add images before hiding remaining images
                        for (int j = (imageScreenImages.length - 1); j >= 0; j--) {
                            final ImageView imgView = imageViews.get(k--);
                            imgView.setImageResource(imageScreenImages[j]);
                            imgView.setVisibility(View.VISIBLE);
                            imgView.setId(start);
                            start = start - 5;
                            final LinearLayout linearLayout = linearLayouts.get((k + 1));
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent theEventIntent = new Intent("expenses_field_factory_adapter_events");
                                    theEventIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                    theEventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    theEventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    theEventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    theEventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    theEventIntent.putExtra("EventData", "" + imgView.getId()); // send the Id back
                                    BroadcastHelper.getInstance(getActivity()).sendBroadcast(theEventIntent);
                                }
                            });
                        }

                        // Clear remaining image views that are not needed
                        for (int j = (imageViews.size() - 1) - imageScreenImages.length; j >= 0; j--) {
                            ImageView currImgView = imageViews.get(j);
                            currImgView.setVisibility(View.GONE);
                        }

                        int m = textViews.size() - 1;
                        for (int n = (imageScreenButtonTitles.size() - 1); n >= 0; n--) {
                            TextView currTxtView = textViews.get(m--);
                            currTxtView.setText(imageScreenButtonTitles.get(n));
                            currTxtView.setVisibility(View.VISIBLE);
                            currTxtView.setTextColor(ConstantColorPalettes.black);

                            LinearLayout linLayout = linearLayouts.get((m + 1));
                            linLayout.setVisibility(View.VISIBLE);
                        }

                        // Clear remaining text views that are not needed
                        for (int o = (textViews.size() - 1) - imageScreenButtonTitles.size(); o >= 0; o--) {
                            TextView currTxtView = textViews.get(o);
                            currTxtView.setVisibility(View.GONE);
                            // Here the row is hidden together with its title. With 3 titles, only
                            // slot 0 and its row are hidden.
                            LinearLayout linLayout = linearLayouts.get(o);
                            linLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Null when there were no entries.
            return v;
        }
    }
}
