package com.oracle.Expenses;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class FieldFactoryAdapter {


    /**
     * A picker dialog fragment. Every button tap and selection change goes out as a local
     * broadcast with the action "expenses_field_factory_adapter_events". The broadcast carries the
     * identifiers read from the field, so receivers can tell which picker sent it.
     */
    public static class FieldAdapterPickerFragment extends Fragment {

        private ListView pickerListView;

        private RecyclerView pickerRecyclerView;

        private Button leftButton;

        private Button centerButton;

        private Button rightButton;

        private RecyclerView.Adapter pickerRecyclerViewAdapter;

        private ArrayList<String> fragmentPickerEntries = null;

        private ArrayList<String> fragmentPickerButtonTitles;

        /**
         * -1 means no position is requested. Any other value is an adapter position to scroll to.
         */
        private int pickerScrollToPosition = -1;

        /**
         * Lets only the first update jump straight to a position and announce it; later updates
         * just animate.
         */
        private boolean firstUse = true;

        // The `linearLayoutManager` and `millisecondsPerInch` variable are used to manage the scroll behavior of the picker `recycle view`.
        private CustomLinearLayoutManager linearLayoutManager;

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Get arguments from the bundle that was set to this fragment.
            View returnedView = null;

            // If the bundle holds no list, or an empty one, nothing is inflated and null is
            // returned.
            ArrayList<Field> fieldPropertyDataObject = getArguments().getParcelableArrayList("FieldPropertyDataObject");

            if (fieldPropertyDataObject != null) {

                // The view is inflated only for the first field. Each later field re-binds the
                // same buttons, layout manager, adapter and scroll listener, so the last field
                // decides what the picker shows.
                for (int fieldPropertyIndex=0; fieldPropertyIndex<fieldPropertyDataObject.size(); fieldPropertyIndex++) {

                    Field field = fieldPropertyDataObject.get(fieldPropertyIndex);

                    // These attributes must be present and numeric. A missing one throws
                    // NullPointerException, and a non-numeric one throws NumberFormatException.
                    int fragmentIdentifier = Integer.valueOf(field.getAttribute("FragmentIdentifier").toString());
                    int parentFieldIdentifier = Integer.valueOf(field.getAttribute("ParentFieldIdentifier").toString());
                    int parentFragmentIdentifier = Integer.valueOf(field.getAttribute("ParentFragmentIdentifier").toString());
                    int fieldFactoryIdentifier= Integer.valueOf(field.getAttribute("FieldFactoryIdentifier").toString());
                    pickerScrollToPosition = Integer.valueOf(field.getAttribute("PickerScrollToPosition").toString());

                    // Initialize local variables.
                    fragmentPickerEntries = new ArrayList<String>(0);

                    // Get Picker Button Titles from the field property list.
                    fragmentPickerButtonTitles = (ArrayList<String>)field.getAttribute("PickerButtonTitles");

                    // Get Picker Entries from the field property list.
                    ArrayList<String> entriesList = (ArrayList<String>)field.getAttribute("PickerEntriesList");

                    // Two placeholder rows go before and after the entries. The index sent for a
                    // selection is always the first visible adapter position, which equals the
                    // entriesList index of the entry two rows below it. Example: entries A, B, C
                    // give [EXMNULL, EXMNULL, A, B, C, EXMNULL, EXMNULL], and with position 1 at
                    // the top, B (index 1) sits two rows down.
                    for (int literalIndex=0; literalIndex<2; literalIndex++)  {
                        fragmentPickerEntries.add("EXMNULL");
                    }

                    // A missing PickerEntriesList leaves a picker of just the four placeholder
                    // rows.
                    int fragmentPickerEntriesListSize = (entriesList != null) ? entriesList.size() : 0;

                    for (int entryIndex=0; entryIndex<fragmentPickerEntriesListSize; entryIndex++)  {
                        fragmentPickerEntries.add(entriesList.get(entryIndex));
                    }

                    for (int pad=0; pad<2; pad++) {
                        fragmentPickerEntries.add("EXMNULL");
                    }

                    if (fieldPropertyIndex == 0) {
                        // Inflate the layout for this fragment.
                        returnedView = inflater.inflate(R.layout.layout_field_factory_generic_picker_dialog, container, false);
                        ((RelativeLayout)returnedView.findViewById(R.id.field_factory_generic_picker_dialog_container_relative_layout)).setBackgroundColor(Constants.PICKER_LIST_BACKGROUND_COLOR);
                     }

                    // Picker button bar.
                    leftButton = (Button)returnedView.findViewById(R.id.field_factory_generic_picker_dialog_left_button);
                    centerButton = (Button)returnedView.findViewById(R.id.field_factory_generic_picker_dialog_center_button);
                    rightButton = (Button)returnedView.findViewById(R.id.field_factory_generic_picker_dialog_right_button);

                    // Titles apply only when at least three are given, in left, center, right
                    // order. With fewer, the buttons keep their layout defaults. The list itself
                    // must be present, and a null or empty title hides its button.
                    if (fragmentPickerButtonTitles.size() > 2) {

                        String pickerBarLeftButtonTitle = (String) fragmentPickerButtonTitles.get(0);

                        if ((pickerBarLeftButtonTitle == null) || ("".equals(pickerBarLeftButtonTitle))) {
                            leftButton.setVisibility(View.GONE);
                        }
                        else {
                            leftButton.setText(pickerBarLeftButtonTitle);
                            leftButton.setTextColor(Constants.PICKER_BUTTON_BAR_LEFT_BUTTON_COLOR);
                        }

                        String pickerBarCenterButtonTitle = (String) fragmentPickerButtonTitles.get(1);

                        if ((pickerBarCenterButtonTitle == null) || ("".equals(pickerBarCenterButtonTitle))) {
                            centerButton.setVisibility(View.GONE);
                        }
                        else {
                            centerButton.setText(pickerBarCenterButtonTitle);
                            centerButton.setTextColor(Constants.PICKER_BUTTON_BAR_CENTER_BUTTON_COLOR);
                        }

                        String pickerBarRightButtonTitle = (String) fragmentPickerButtonTitles.get(2);

                        if ((pickerBarRightButtonTitle == null) || ("".equals(pickerBarRightButtonTitle))) {
                            rightButton.setVisibility(View.GONE);
                        }
                        else {
                            rightButton.setText(pickerBarRightButtonTitle);
                            rightButton.setTextColor(Constants.PICKER_BUTTON_BAR_RIGHT_BUTTON_COLOR);
                        }
                    }

                    leftButton.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                            // Put information to extras depending on the needs of the event.
                            eventIntent.putExtra("FieldIdentifier", 6605);
                            eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                        }
                    });

                    centerButton.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                            // Put information to extras depending on the needs of the event.
                            eventIntent.putExtra("FieldIdentifier", 6610);
                            eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                        }
                    });

                    rightButton.setOnClickListener(new Button.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                            // Put information to extras depending on the needs of the event.
                            eventIntent.putExtra("FieldIdentifier", 6615);
                            eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                        }
                    });

                    // Picker Recycle View.
                    pickerRecyclerView = (RecyclerView)returnedView.findViewById(R.id.field_factory_generic_picker_dialog_recyclerview);

                    // Layout manager with a custom smooth scrolling speed.
                    linearLayoutManager = new CustomLinearLayoutManager(getActivity());

                    pickerRecyclerView.setLayoutManager(linearLayoutManager);
                    pickerRecyclerViewAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_generic_picker_dialog_item, parent, false);

                            return new PickerEntryRecyclerViewHolder(view);
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                            PickerEntryRecyclerViewHolder mViewHolder = (PickerEntryRecyclerViewHolder) holder;

                            // Placeholder rows are shown as blank text.
                            mViewHolder.pickerEntryDescriptionTextView.setText(("EXMNULL".equals(fragmentPickerEntries.get(position))) ? "" : fragmentPickerEntries.get(position));

                            // Stores the adapter position at bind time for the click handler,
                            // because the holder is reused for other positions.
                            mViewHolder.onClickPosition = position;
                        }

                        @Override
                        public int getItemCount() {
                            return (fragmentPickerEntries != null) ? fragmentPickerEntries.size() : 0;
                        }

                        class PickerEntryRecyclerViewHolder extends RecyclerView.ViewHolder {

                            private TextView pickerEntryDescriptionTextView;

                            private int onClickPosition;

                            public PickerEntryRecyclerViewHolder(View itemView) {

                                super(itemView);

                                pickerEntryDescriptionTextView = (TextView) itemView.findViewById(R.id.layout_generic_picker_dialog_item_text_view);

                                itemView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {

                                        // Converts the tapped adapter position to an entriesList
                                        // index by removing the two leading placeholders. The
                                        // upper bound size-4 is the number of real entries, so
                                        // taps on placeholder rows do nothing. Example: with 3
                                        // entries (size 7), positions 2..4 map to 0..2.
                                        int onClickRealPosition = (onClickPosition-2);

                                        if ((onClickRealPosition < 0) || (onClickRealPosition >= (fragmentPickerEntries.size()-4))) {
                                            return;
                                        }
                                        else if ("EXMNULL".equals(fragmentPickerEntries.get(onClickRealPosition))) {
                                            return;
                                        }
                                        else {
                                            // Scrolling the real index to the top brings the
                                            // tapped row two rows down, and the same index is sent
                                            // as EventData.
                                            pickerRecyclerView.smoothScrollToPosition(onClickPosition-2);

                                            Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                                            // Put information to extras depending on the needs of the event.
                                            eventIntent.putExtra("FieldIdentifier", 6620);
                                            eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            eventIntent.putExtra("EventData", (""+(onClickPosition-2)));
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                                        }

                                    }
                                });
                            }
                        }
                    };

                    pickerRecyclerView.setAdapter(pickerRecyclerViewAdapter);

                    pickerRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                            // A drag re-arms the snap. The flag stops the idle state caused by the
                            // snap scroll itself from snapping and broadcasting again. Scrolls not
                            // started by a drag never reach the snap code.
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                scrollingEnded = false;
                            }

                            if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (scrollingEnded == false)) {

                                // Both branches below reduce to one rule set by onScrolled: if
                                // half or more of the top row has scrolled off, snap to the next
                                // position, otherwise snap back to the first visible one.
                                int firstItemIndex = linearLayoutManager.findFirstVisibleItemPosition();

                                if (scrollUpInProgress == true) {
                                    if (scrollToNextItem == true) {
                                        pickerRecyclerView.smoothScrollToPosition(firstItemIndex);
                                    }
                                    else {
                                        pickerRecyclerView.smoothScrollToPosition(firstItemIndex + 1);
                                        firstItemIndex = firstItemIndex+1;
                                    }
                                }
                                else {
                                    if (scrollToNextItem == true) {
                                        pickerRecyclerView.smoothScrollToPosition(firstItemIndex + 1);
                                        firstItemIndex = firstItemIndex+1;
                                    }
                                    else {
                                        pickerRecyclerView.smoothScrollToPosition(firstItemIndex);
                                    }
                                }

                                Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                                // Put information to extras depending on the needs of the event.
                                eventIntent.putExtra("FieldIdentifier", 6620);
                                eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                // firstItemIndex is the position snapped to, which through the
                                // padding equals the selected entry's index.
                                eventIntent.putExtra("EventData", ("" + firstItemIndex));
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);

                                scrollingEnded = true;
                                scrollToNextItem = false;
                            }

                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView view, int dx, int dy) {

                            super.onScrolled(view, dx, dy);

                            // Rows are taken to be 50dp tall; the actual row height is not
                            // measured.
                            float density = getActivity().getResources().getDisplayMetrics().density;

                            View mChild = view.getChildAt(0);

                            if (mChild != null) {
                                float itemHeight = (50 * density);

                                float mHalfChildHeight = (itemHeight / 2);
                                // This is how far the top row has moved past alignment, in pixels.
                                // Example: at density 2 a row is 100px, and a top child at y = -70
                                // gives 70. That is at least the 50px half, so a downward scroll
                                // snaps to the next position.
                                float mCenterView = Math.abs(mChild.getY() % itemHeight);

                                if (dy > 0){ //check for scroll down
                                    scrollUpInProgress = false;
                                    if (mCenterView >= mHalfChildHeight) {
                                        scrollToNextItem = true;
                                    }
                                    else {
                                        scrollToNextItem = false;
                                    }
                                }
                                else
                                {
                                    // A dy of zero counts as upward. The flags are inverted here
                                    // because the idle handler inverts them again for upward
                                    // scrolls, giving the same snap as scrolling down.
                                    scrollUpInProgress = true;
                                    if (mCenterView >= mHalfChildHeight) {
                                        scrollToNextItem = false;
                                    }
                                    else {
                                        scrollToNextItem = true;
                                    }
                                }
                            }
                        }
                    });

                    // Animates to the requested position once, then marks it as used.
                    if (pickerScrollToPosition != -1) {
                        pickerRecyclerView.smoothScrollToPosition(pickerScrollToPosition);
                        pickerScrollToPosition = -1;
                    }
                }
            }

            return returnedView;
        }

        public class CustomLinearLayoutManager extends LinearLayoutManager {

            private Context context;

            public CustomLinearLayoutManager(Context context) {
                super(context);
                this.context = context;
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel, and a lower value is faster. Example:
                        // 500 ms per inch at 320 dpi is about 1.56 ms per pixel, while 50 gives
                        // about 0.16, ten times faster.
                        return millisecondsPerInch/displayMetrics.densityDpi;
                    }

                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };

                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        /**
         * Replaces the entries and button titles of a picker that is already created. It must run
         * after onCreateView, because it uses the views, adapter and buttons bound there. The
         * button click listeners keep the identifiers captured in onCreateView.
         */
        public void updateFieldAdapterPickerFragment(FieldPropertyDataObject fieldPropertyDataObject) {

            if (fieldPropertyDataObject != null) {

                for (int fieldPropertyIndex=0; fieldPropertyIndex<fieldPropertyDataObject.size(); fieldPropertyIndex++) {

                    Field field = fieldPropertyDataObject.get(fieldPropertyIndex);

                    int fragmentIdentifier = Integer.valueOf(field.getAttribute("FragmentIdentifier").toString());
                    int parentFieldIdentifier = Integer.valueOf(field.getAttribute("ParentFieldIdentifier").toString());
                    int parentFragmentIdentifier = Integer.valueOf(field.getAttribute("ParentFragmentIdentifier").toString());
                    int fieldFactoryIdentifier= Integer.valueOf(field.getAttribute("FieldFactoryIdentifier").toString());
                    pickerScrollToPosition = Integer.valueOf(field.getAttribute("PickerScrollToPosition").toString());

                    // Initialize local variables.
                    fragmentPickerEntries = new ArrayList<String>(0);

                    // Get Picker Button Titles from the field property list.
                    fragmentPickerButtonTitles = (ArrayList<String>)field.getAttribute("PickerButtonTitles");

                    // Get Picker Entries from the field property list.
                    ArrayList<String> entriesList = (ArrayList<String>)field.getAttribute("PickerEntriesList");

                    for (int literalIndex=0; literalIndex<2; literalIndex++) {
                        fragmentPickerEntries.add("EXMNULL");
                    }

                    // Unlike in onCreateView, PickerEntriesList must be present here, because its
                    // size is read directly.
                    for (int entryIndex=0; entryIndex<entriesList.size(); entryIndex++) {
                        fragmentPickerEntries.add(entriesList.get(entryIndex));
                    }

                    for (int pad=0; pad<2; pad++) {
                        fragmentPickerEntries.add("EXMNULL");
                    }

                    // Picker button bar.
                    if (fragmentPickerButtonTitles.size() > 2) {

                        String pickerBarLeftButtonTitle = (String) fragmentPickerButtonTitles.get(0);

                        if ((pickerBarLeftButtonTitle == null) || ("".equals(pickerBarLeftButtonTitle))) {
                            leftButton.setVisibility(View.GONE);
                        }
                        else {
                            leftButton.setText(pickerBarLeftButtonTitle);
                            // VISIBLE is restored because an earlier call may have hidden the
                            // button.
                            leftButton.setVisibility(View.VISIBLE);
                            leftButton.setTextColor(Constants.PICKER_BUTTON_BAR_LEFT_BUTTON_COLOR);
                        }

                        String pickerBarCenterButtonTitle = (String) fragmentPickerButtonTitles.get(1);

                        if ((pickerBarCenterButtonTitle == null) || ("".equals(pickerBarCenterButtonTitle))) {
                            centerButton.setVisibility(View.GONE);
                        }
                        else {
                            centerButton.setText(pickerBarCenterButtonTitle);
                            centerButton.setVisibility(View.VISIBLE);
                            centerButton.setTextColor(Constants.PICKER_BUTTON_BAR_CENTER_BUTTON_COLOR);
                        }

                        String pickerBarRightButtonTitle = (String) fragmentPickerButtonTitles.get(2);

                        if ((pickerBarRightButtonTitle == null) || ("".equals(pickerBarRightButtonTitle))) {
                            rightButton.setVisibility(View.GONE);
                        }
                        else {
                            rightButton.setText(pickerBarRightButtonTitle);
                            rightButton.setVisibility(View.VISIBLE);
                            rightButton.setTextColor(Constants.PICKER_BUTTON_BAR_RIGHT_BUTTON_COLOR);
                        }
                    }

                    // The adapter reads the fragmentPickerEntries field on every bind, so the list
                    // replaced above shows up after this call.
                    pickerRecyclerViewAdapter.notifyDataSetChanged();

                    final int scrollToFirstPosition;

                    // Picks the default selection by entry count: more than three entries give
                    // index 2, exactly three give 1, and fewer give 0. Example: 5 entries start on
                    // index 2, the third entry.
                    if (entriesList.size() > 3) {
                        scrollToFirstPosition = 2;
                    }
                    else if (entriesList.size() > 2)  {
                        scrollToFirstPosition = 1;
                    }
                    else {
                        scrollToFirstPosition = 0;
                    }

                    // Only the first update jumps without animation. When no position was
                    // requested, it also announces the default selection, and the post below
                    // announces it again, so receivers get that first selection twice.
                    if (firstUse == true) {
                        if (pickerScrollToPosition != -1) {
                            pickerRecyclerView.scrollToPosition(pickerScrollToPosition);
                            firstUse = false;
                        }
                        else {
                            pickerRecyclerView.scrollToPosition(scrollToFirstPosition);
                            firstUse = false;

                            Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                            // Put information to extras depending on the needs of the event.
                            eventIntent.putExtra("FieldIdentifier", 6620);
                            eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            eventIntent.putExtra("EventData", ("" + scrollToFirstPosition));
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                        }
                    }

                    // Posted so the scroll runs after the layout pass that follows
                    // notifyDataSetChanged.
                    pickerRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {

                            if (pickerScrollToPosition != -1) {
                                // millisecondsPerInch is static, so this faster speed is shared by
                                // every picker while it is set. It is put back to 500 right after
                                // this one scroll, so later scrolls keep the normal speed.
                                millisecondsPerInch = 50f;
                                pickerRecyclerView.smoothScrollToPosition(pickerScrollToPosition);
                                millisecondsPerInch = 500f;
                            }
                            else {
                                pickerRecyclerView.smoothScrollToPosition(scrollToFirstPosition);

                                Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                                // Put information to extras depending on the needs of the event.
                                eventIntent.putExtra("FieldIdentifier", 6620);
                                eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                eventIntent.putExtra("EventData", ("" + scrollToFirstPosition));
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                            }
                        }
                    });
                }
            }
        }

        // Set to false when the user starts dragging the list, and back to true once the list has settled and been snapped to an item.
        private boolean scrollingEnded = true;

        // Tells the idle scroll state handler whether to snap to the item after the first visible one.
        private boolean scrollToNextItem = false;

        // The `scrollUpInProgress` is used to reverse the behavior of the `scrollToNextItem` automatic scrolling.
        private boolean scrollUpInProgress = false;

        // The `millisecondsPerInch` variable is used to control the speed of the automatic scrolling of the `recycle view`.
        private static float millisecondsPerInch = 500f;
    }

    public static class FieldAdapterListFragment extends android.support.v4.app.Fragment {

        private static final int VERTICAL_ITEM_SPACE = 4;

        private RecyclerView listViewTabItemRecyclerView;

        /**
         * Static, so every instance of this fragment shares one adapter, and a newer instance
         * replaces it.
         */
        private static RecyclerViewAdapter recyclerViewAdapter;

        /**
         * Static, so every instance of this fragment shares one refresh layout.
         */
        private static SwipeRefreshLayout listViewSwipeRefreshLayout;

        private LayoutInflater inflaterFromContext;

        private ArrayList<DataObject> dataObjectArrayList;

        private ArrayList<String> listSwipeButtonTitles;

        private ArrayList<String> listSwipeButtonActions;

        private ArrayList<String> listSwipeButtonInformation;

        private ArrayList<String> listSwipeButtonPosition;

        private int[] listSwipeButtonColors;

        private int[] areaOfInterest;

        private int swipeLeftNumberOfButtonItems;

        private int swipeActionsPosition;

        private int listScrollToPosition;

        private String tabFieldTitle;

        // Whether the list view offers swipe down to refresh.
        private boolean swipeDownToRefreshEnabled;
    }


}
