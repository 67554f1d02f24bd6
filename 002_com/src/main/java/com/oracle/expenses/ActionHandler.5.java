package com.oracle.expenses;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.attrs.BaseFieldModel;
import app.attrs.ColorPalette;
import app.attrs.Logger;
import broadcast.BroadcastHelper;
import app.expense.db2.DbOperations;
import app.receipts.viewmodel.ExpenseReceiptViewModel;

import com.oracle.Expenses.R;
import java.util.ArrayList;

public class ActionHandler {
    private PagerFragment pagerFragment;
    private Fragment platformFragment;
    private DetailFragment detailFragment;
    private EditFragment editFragment;
    private FormFragment formFragment;
    private SimpleFragment simpleFragment;
    private FieldFactoryListFragment listFragment;
    private androidx.fragment.app.Fragment supportFragment;
    private PagerFragment.FormPage formPage;
    private PagerFragment.DetailPage detailPage;
    private PagerFragment.ListPage listPage;


    /**
     * A list of DataObject rows built from parcelled field models. Swipes, pull-to-refresh and
     * reaching the list end are sent as broadcasts on "expenses_field_factory_adapter_events".
     */
    public static class FieldFactoryListFragment extends androidx.fragment.app.Fragment {
        /**
         * adapter and swipeRefreshLayout are static, shared by every instance; the latest
         * onCreateView replaces them.
         */
        private static ExpenseFieldAdapter adapter;
        private RecyclerView recyclerView;
        private ArrayList<DataObject> items;
        private int currentPage;
        private boolean isLoading;
        private static SwipeRefreshLayout swipeRefreshLayout;

        private int swipedPosition;
        private ArrayList<String> itemLabels;
        private ArrayList<String> itemValues;
        private ArrayList<String> swipeDirections;
        private ArrayList<String> swipeButtonInfo;
        private int swipeCount;
        private String selectedTitle;
        private int[] sectionCounts;
        private ExpenseReceiptViewModel fieldListener;
        private LayoutInflater inflater;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // When the list is null, nothing is inflated and null is returned.
            ArrayList<BaseFieldModel> dataStack = w().getParcelableArrayList("FieldPropertyDataObject");
            View view = null;
            // The swipe position starts at -1, and the swipe info and colors start empty, so a
            // list without swipe buttons offers none.
            this.swipedPosition = -1;
            this.swipeButtonInfo = new ArrayList<>(0);
            this.sectionCounts = new int[0];
            if (dataStack != null) {
                // Every entry inflates a fresh view and overwrites the fragment's fields, so only
                // the last entry's view is returned.
                for (int dataIndex = 0; dataIndex < dataStack.size(); ++dataIndex) {
                    BaseFieldModel dataModel = dataStack.get(dataIndex);
                    // Each identifier is parsed from its field's text. A non-numeric value throws
                    // NumberFormatException, and a missing field fails on toString.
                    int fieldIdentifier = Integer.valueOf(dataModel.getField("FieldIdentifier").toString());
                    int fragmentIdentifier = Integer.valueOf(dataModel.getField("FragmentIdentifier").toString());
                    int parentFieldIdentifier = Integer.valueOf(dataModel.getField("ParentFieldIdentifier").toString());
                    int parentFragmentIdentifier = Integer.valueOf(dataModel.getField("ParentFragmentIdentifier").toString());
                    int fieldFactoryIdentifier = Integer.valueOf(dataModel.getField("FieldFactoryIdentifier").toString());

                    items = (ArrayList<DataObject>) dataModel.getField("DataObjectArrayList");
                    swipeButtonInfo = (ArrayList<String>) dataModel.getField("ListSwipeButtonInformation");
                    selectedTitle = dataModel.getField("TabFieldTitle").toString();
                    isLoading = Boolean.valueOf(dataModel.getField("SwipeDownToRefreshEnabled").toString());
                    currentPage = Integer.valueOf(dataModel.getField("ListScrollToPosition").toString());

                    view = inflater.inflate(R.layout.layout_list_view_recycler_view_generic, container, false);
                    recyclerView = (RecyclerView) view.findViewById(R.id.list_view_generic_recycler_view);
                    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_view_generic_swipe_refresh_layout);
                    recyclerView.i(new BottomSpacingDecoration(4));

                    this.inflater = LayoutInflater.from(q());
                    adapter = new ExpenseFieldAdapter(fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(q()));

                    // A value of -1 means no scroll target. The value handed to l1 is the target
                    // minus 3, 2, 1 or 0, whichever is first above 0 and below the item count.
                    // Target 10 with 20 items gives 7. Target 2 with 5 items gives 1. Target 0
                    // passes nothing.
                    if (currentPage != -1) {
                        int dataSize = items != null ? items.size() : 0;
                        if (dataSize > currentPage - 3 && (currentPage - 3) > 0) {
                            recyclerView.l1(currentPage - 3);
                        } else if (dataSize > currentPage - 2 && (currentPage - 2) > 0) {
                            recyclerView.l1(currentPage - 2);
                        } else if (dataSize > currentPage - 1 && (currentPage - 1) > 0) {
                            recyclerView.l1(currentPage - 1);
                        } else if (dataSize > currentPage && currentPage > 0) {
                            recyclerView.l1(currentPage);
                        }
                        // Reset so the stored target is applied only once.
                        currentPage = -1;
                    }

                    // isLoading holds SwipeDownToRefreshEnabled. When it is false, the refresh
                    // indicator is stopped and the pull gesture is disabled.
                    if (isLoading) {
                        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // This carries the same five identifiers as every event of this
                                // list, with PULL_DOWN_TO_REFRESH as the event data.
                                Intent broadcastIntent = new Intent("expenses_field_factory_adapter_events");
                                broadcastIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                broadcastIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                broadcastIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                broadcastIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                broadcastIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                broadcastIntent.putExtra("EventData", "PULL_DOWN_TO_REFRESH");
                                BroadcastHelper.getInstance(q()).send(broadcastIntent);
                            }
                        });
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                    }

                    // Both directions are declared here, but k narrows them per row to the
                    // directions its swipe entries allow.
                    ItemTouchHelper.SimpleCallback swipeAndScrollCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                        private Drawable deleteIcon;
                        private int iconMargin;
                        private boolean initialized;
                        private String deletedLabel;
                        private String undoLabel;
                        private String businessLabel;
                        private String personalLabel;

                        // Deferred until the first swipe is drawn. Tinting with SRC_ATOP keeps the
                        // icon's shape but paints it white.
                        private void initialize() {
                            iconMargin = 20;
                            deletedLabel = "Deleted";
                            undoLabel = "Undo";
                            businessLabel = "Business";
                            personalLabel = "Personal";
                            deleteIcon = androidx.core.content.ContextCompat.d(FieldFactoryListFragment.this.q(), android.R.drawable.ic_menu_delete);
                            deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                            initialized = true;
                        }

                        /* Collects the swipe actions that apply to the item and returns its swipe directions */
                        @Override
                        public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                            swipedPosition = viewHolder.m();
                            // The lists are rebuilt only for an Expense, ExpenseReport or
                            // ExpenseAttendee at an in-range position. For any other row, or a
                            // position of -1, the flags below come from the lists a previous call
                            // left, or are 0 when none was built yet.
                            if (swipedPosition > -1 && items.size() > swipedPosition && (items.get(swipedPosition) instanceof Expense || items.get(swipedPosition) instanceof ExpenseReport || items.get(swipedPosition) instanceof ExpenseAttendee)) {
                                DataObject dataObj = items.get(swipedPosition);
                                itemLabels = new ArrayList<>(0);
                                itemValues = new ArrayList<>(0);
                                swipeDirections = new ArrayList<>(0);

                                sectionCounts = new int[swipeButtonInfo != null ? swipeButtonInfo.size() : 0];

                                if (dataObj instanceof Expense) {
                                    if (((Expense) dataObj).getAmountY() != 0) {
                                        if (((Expense) dataObj).isPending()) {
                                            int j = 0;
                                            int myCnt = swipeButtonInfo != null ? swipeButtonInfo.size() : 0;
                                            String[] directionInfo;
                                            for (int swipeInfoIndex = 0; swipeInfoIndex < myCnt; ++swipeInfoIndex) {
                                                // Each swipe entry holds four fields joined by
                                                // "EXM_PIPELINE_DELIMITER": label, action key,
                                                // background color as a decimal int, and direction.
                                                // String.split reads the delimiter as a regex, which
                                                // matches it literally here. Split also drops
                                                // trailing empty fields, so an entry with an empty
                                                // direction yields 3 parts and is skipped.
                                                directionInfo = swipeButtonInfo.get(swipeInfoIndex).split("EXM_PIPELINE_DELIMITER");
                                                if (directionInfo.length == 4) {
                                                    String key = directionInfo[1];
                                                    String desc = directionInfo[3];
                                                    // Pending expenses never offer the
                                                    // change-to-personal action.
                                                    if (!"EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(key)) {
                                                        String label = directionInfo[0];
                                                        Integer count = ColorPalette.zeroValue;
                                                        try {
                                                            count = Integer.parseInt(directionInfo[2]);
                                                        } catch (NumberFormatException numException) {
                                                            count = ColorPalette.white;
                                                            Logger.logException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", numException);
                                                        }
                                                        itemValues.add(key);
                                                        itemLabels.add(label);
                                                        // The four lists share the index j, so the label,
                                                        // key, color and direction at one index describe one
                                                        // action. j never exceeds the entry index, so
                                                        // sectionCounts, sized to all entries, always has
                                                        // room.
                                                        sectionCounts[j] = count; //Query for Background Color
                                                        swipeDirections.add(desc);
                                                        j++;
                                                    }
                                                }
                                            }
                                        } else {
                                            int j = 0;
                                            int myCnt = swipeButtonInfo != null ? swipeButtonInfo.size() : 0;
                                            String[] directionInfo;
                                            for (int swipeInfoIndex = 0; swipeInfoIndex < myCnt; ++swipeInfoIndex) {
                                                directionInfo = swipeButtonInfo.get(swipeInfoIndex).split("EXM_PIPELINE_DELIMITER");
                                                if (directionInfo.length == 4) {
                                                    String key = directionInfo[1];
                                                    String desc = directionInfo[3];
                                                    // Non-pending expenses never offer the
                                                    // change-to-business action.
                                                    if (!"EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION".equals(key)) {
                                                        String label = directionInfo[0];
                                                        Integer count = ColorPalette.zeroValue;
                                                        try {
                                                            count = Integer.parseInt(directionInfo[2]);
                                                        } catch (NumberFormatException numException) {
                                                            count = ColorPalette.white;
                                                            Logger.logException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", numException);
                                                        }
                                                        itemValues.add(key);
                                                        itemLabels.add(label);
                                                        sectionCounts[j] = count; //Query for Background Color
                                                        swipeDirections.add(desc);
                                                        j++;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        int j = 0;
                                        int myCnt = swipeButtonInfo != null ? swipeButtonInfo.size() : 0;
                                        String[] directionInfo;
                                        for (int swipeInfoIndex = 0; swipeInfoIndex < myCnt; ++swipeInfoIndex) {
                                            directionInfo = swipeButtonInfo.get(swipeInfoIndex).split("EXM_PIPELINE_DELIMITER");
                                            if (directionInfo.length == 4) {
                                                String key = directionInfo[1];
                                                String desc = directionInfo[3];
                                                // Zero-amount expenses offer neither change action.
                                                if (!"EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(key) && !"EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION".equals(key)) {
                                                    String label = directionInfo[0];
                                                    Integer count = ColorPalette.zeroValue;
                                                    try {
                                                        count = Integer.parseInt(directionInfo[2]);
                                                    } catch (NumberFormatException numException) {
                                                        count = ColorPalette.white;
                                                        Logger.logException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", numException);
                                                    }
                                                    itemValues.add(key);
                                                    itemLabels.add(label);
                                                    sectionCounts[j] = count; //Query for Background Color
                                                    swipeDirections.add(desc);
                                                    j++;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Reports and attendees keep every well-formed entry, with no
                                    // key filtered out.
                                    int j = 0;
                                    int myCnt = swipeButtonInfo != null ? swipeButtonInfo.size() : 0;
                                    String[] directionInfo;
                                    for (int swipeInfoIndex = 0; swipeInfoIndex < myCnt; ++swipeInfoIndex) {
                                        directionInfo = swipeButtonInfo.get(swipeInfoIndex).split("EXM_PIPELINE_DELIMITER");
                                        if (directionInfo.length == 4) {
                                            String label = directionInfo[0];
                                            String key = directionInfo[1];
                                            Integer count = ColorPalette.zeroValue;
                                            try {
                                                count = Integer.parseInt(directionInfo[2]);
                                            } catch (NumberFormatException numException) {
                                                count = ColorPalette.white;
                                                Logger.logException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", numException);
                                            }
                                            String desc = directionInfo[3];
                                            itemValues.add(key);
                                            itemLabels.add(label);
                                            sectionCounts[j] = count; //Query for Background Color
                                            swipeDirections.add(desc);
                                            j++;
                                        }
                                    }
                                }
                            }

                            swipeCount = itemLabels == null ? 0 : itemLabels.size();
                            boolean hasLeftFlag = false;
                            for (int index = 0; index < swipeCount; index++) {
                                if ("LIST_SWIPE_LEFT".equals(swipeDirections.get(index))) {
                                    hasLeftFlag = true;
                                }
                            }
                            boolean hasRightFlag = false;
                            for (int index = 0; index < swipeCount; index++) {
                                if ("LIST_SWIPE_RIGHT".equals(swipeDirections.get(index))) {
                                    hasRightFlag = true;
                                }
                            }
                            // This equals LEFT and/or RIGHT for each direction found among the
                            // entries. A result of 0 means the row cannot be swiped. Drag flags
                            // are passed as 0, so rows never drag.
                            int swipeAndScrollFlags = hasLeftFlag && !hasRightFlag ? ItemTouchHelper.LEFT
                                    : !hasLeftFlag && hasRightFlag ? ItemTouchHelper.RIGHT
                                    : hasLeftFlag && hasRightFlag ? ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT
                                    : 0;
                            return ItemTouchHelper.Callback.t(0, swipeAndScrollFlags);
                        }

                        @Override
                        public void u(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                            switch (actionState) {
                                case ItemTouchHelper.ACTION_STATE_SWIPE:
                                    View itemView = viewHolder.f;
                                    // itemLabels must already have been built by k for the row
                                    // being swiped.
                                    swipeCount = itemLabels.size();
                                    if (!initialized) {
                                        initialize();
                                    }
                                    String actionName = "";
                                    if (dX < 0) { // Swiping to the left
                                        Paint paint = new Paint();
                                        Rect bounds = new Rect();
                                        int backgroundColor = Color.argb(255, 150, 150, 148);
                                        // With several entries for one direction, the last one's
                                        // label and color are drawn. When none matches, the row is
                                        // drawn gray with an empty label.
                                        for (int index = 0; index < swipeCount; index++) {
                                            if ("LIST_SWIPE_LEFT".equals(swipeDirections.get(index))) {
                                                actionName = itemLabels.get(index);
                                                backgroundColor = sectionCounts[index];
                                            }
                                        }
                                        ColorDrawable background = new ColorDrawable();
                                        int backgroundCornerOffset = 20;
                                        paint.getTextBounds(actionName, 0, actionName.length(), bounds);
                                        int itemHeight = itemView.getBottom() - itemView.getTop();
                                        background.setColor(backgroundColor);
                                        // dX is negative here, so the background grows leftward
                                        // from the right edge. With right 1080 and dX -300 it
                                        // covers 780 to 1080.
                                        background.setBounds(itemView.getRight() + (int) dX,
                                                itemView.getTop(), itemView.getRight(), itemView.getBottom());
                                        background.draw(c);
                                        // Only a label equal to the generic_label_delete string
                                        // gets the trash icon. Any other label is drawn as text.
                                        if (FieldFactoryListFragment.this.T().getString(R.string.generic_label_delete).equals(actionName)) {
                                            // Set up the Icon to be drawn
                                            int deleteIconTop = itemView.getTop() + (itemHeight - deleteIcon.getIntrinsicWidth()) / 2;
                                            int deleteIconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
                                            int deleteIconRight = itemView.getRight() - iconMargin;
                                            int deleteIconBottom = deleteIconTop + deleteIcon.getIntrinsicWidth();
                                            deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                                            deleteIcon.draw(c);
                                        } else {
                                            // The label is centered over its measured width,
                                            // ending 80 (iconMargin * 4) in from the right edge.
                                            int textLeft = itemView.getRight() - iconMargin * 4 - bounds.width();
                                            int textRight = itemView.getRight() - iconMargin * 4;
                                            int textTop = itemView.getTop() + (itemHeight) / 2;
                                            int textBottom = bounds.height() / 2 + textTop;
                                            paint.setColor(ColorPalette.headerWhite);
                                            paint.setTextScaleX(1f);
                                            // The text size is 32 (20 + 12).
                                            paint.setTextSize(backgroundCornerOffset + 12);
                                            paint.setTextAlign(Paint.Align.CENTER);
                                            paint.setStyle(Paint.Style.FILL);
                                            paint.setAntiAlias(true);
                                            c.drawText(actionName, (textLeft + textRight) / 2, (textTop + textBottom) / 2 + bounds.height() / 2, paint);
                                        }
                                    } else if (dX > 0) { // Swiping to the right
                                        Paint paint = new Paint();
                                        Rect bounds = new Rect();
                                        int backgroundColor = Color.argb(255, 150, 150, 148);
                                        for (int index = 0; index < swipeCount; index++) {
                                            if ("LIST_SWIPE_RIGHT".equals(swipeDirections.get(index))) {
                                                actionName = itemLabels.get(index);
                                                backgroundColor = sectionCounts[index];
                                            }
                                        }
                                        ColorDrawable background = new ColorDrawable();
                                        int backgroundCornerOffset = 20;
                                        paint.getTextBounds(actionName, 0, actionName.length(), bounds);
                                        int itemHeight = itemView.getBottom() - itemView.getTop();
                                        // Despite the names, these bound the label text, which
                                        // starts 80 in from the left edge. No icon is drawn for
                                        // right swipes.
                                        int deleteIconLeft = itemView.getLeft() + iconMargin * 4;
                                        int deleteIconRight = itemView.getLeft() + iconMargin * 4 + bounds.width();
                                        int deleteIconTop = itemView.getTop() + (itemHeight) / 2;
                                        int deleteIconBottom = bounds.height() / 2 + deleteIconTop;
                                        background.setColor(backgroundColor);
                                        // dX is positive here, so the background grows rightward
                                        // from the left edge. With left 0 and dX 300 it covers 0
                                        // to 300.
                                        background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
                                        background.draw(c);
                                        paint.setColor(ColorPalette.headerWhite);
                                        paint.setTextScaleX(1f);
                                        paint.setTextSize(backgroundCornerOffset + 12);
                                        paint.setTextAlign(Paint.Align.CENTER);
                                        paint.setStyle(Paint.Style.FILL);
                                        paint.setAntiAlias(true);
                                        c.drawText(actionName, (deleteIconLeft + deleteIconRight) / 2, (deleteIconTop + deleteIconBottom) / 2 + bounds.height() / 2, paint);
                                    }
                                    super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                                    break;
                            }
                        }

                        @Override
                        public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                            // Always returns false, so no row is ever moved by dragging.
                            return false;
                        }

                        @Override
                        public void B(RecyclerView.ViewHolder viewHolder, int direction) {
                            swipedPosition = viewHolder.m();
                            swipeCount = itemLabels.size();
                            Intent broadcastIntent = null;
                            String actionString = null;

                            switch (direction) {
                                case ItemTouchHelper.RIGHT:
                                    actionString = "";
                                    // The first matching entry's key is sent. With several entries
                                    // for one direction, this can differ from the label drawn,
                                    // which comes from the last match.
                                    for (int i = 0; i < swipeCount; i++) {
                                        if ("LIST_SWIPE_RIGHT".equals(swipeDirections.get(i))) {
                                            actionString = itemValues.get(i);
                                            break;
                                        }
                                    }
                                    Logger.logMessage("FieldFactoryAdapter", "onSwiped", "Action String RIGHT: " + actionString);
                                    break;
                                case ItemTouchHelper.LEFT:
                                    actionString = "";
                                    for (int i = 0; i < swipeCount; i++) {
                                        if ("LIST_SWIPE_LEFT".equals(swipeDirections.get(i))) {
                                            actionString = itemValues.get(i);
                                            break;
                                        }
                                    }
                                    Logger.logMessage("FieldFactoryAdapter", "onSwiped", "Action String LEFT: " + actionString);
                                    break;
                                // Any other direction sends an empty action key.
                                default:
                                    actionString = "";
                            }

                            // Swipe events use the same action and five identifiers as the refresh
                            // and scroll events. The event data starts with the row's id and then
                            // the action key.
                            broadcastIntent = new Intent("expenses_field_factory_adapter_events");
                            broadcastIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            broadcastIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            broadcastIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            broadcastIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            broadcastIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            if (items.get(swipedPosition) instanceof Expense) {
                                Expense expense = ((Expense) items.get(swipedPosition));
                                // The description is appended as a third field only when
                                // expenses_history has a row for countX and countZ is 0. Otherwise
                                // the event data is countX and the action key.
                                if (DbOperations.hasRecord("expenses_history", "expense_rowid", expense.getCountX() + "") && expense.getCountZ() == 0) {
                                    broadcastIntent.putExtra("EventData", expense.getCountX() + "EXM_PIPELINE_DELIMITER" + actionString + "EXM_PIPELINE_DELIMITER" + expense.getDescriptionX());
                                } else {
                                    broadcastIntent.putExtra("EventData", expense.getCountX() + "EXM_PIPELINE_DELIMITER" + actionString);
                                }
                            } else if (items.get(swipedPosition) instanceof ExpenseReport) {
                                ExpenseReport report = ((ExpenseReport) items.get(swipedPosition));
                                broadcastIntent.putExtra("EventData", report.getReportRowId() + "EXM_PIPELINE_DELIMITER" + actionString);
                            } else if (items.get(swipedPosition) instanceof ExpenseAttendee) {
                                // For attendee holders, the id sent is the holder's attendeeId,
                                // which replaces the position. A holder of any other type sends
                                // the adapter position.
                                if (viewHolder instanceof ExpenseFieldAdapter.AttendeeViewHolder) {
                                    swipedPosition = (int) (((ExpenseFieldAdapter.AttendeeViewHolder) viewHolder).attendeeId);
                                } if (viewHolder instanceof ExpenseFieldAdapter.AttendeeWithWarningViewHolder) {
                                    swipedPosition = (int) (((ExpenseFieldAdapter.AttendeeWithWarningViewHolder) viewHolder).attendeeId);
                                }
                                broadcastIntent.putExtra("EventData", swipedPosition + "EXM_PIPELINE_DELIMITER" + actionString);
                            }
                            BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).send(broadcastIntent);
                        }
                    };

                    // Attaching here ties the swipe callback to this fragment's current recycler
                    // view only.
                    ItemTouchHelper hitech = new ItemTouchHelper(swipeAndScrollCallback);
                    hitech.attachToRecyclerView(recyclerView);

                    //Provide necessary information to captures scroll events
                    final int fieldIdentifierCopy = fieldIdentifier;
                    RecyclerView.OnScrollListener listPosition = new RecyclerView.OnScrollListener() {
                        private boolean nextPageLoadFlag = true;

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int totalItemCount = layoutManager.Z();
                                int lastVisibleItem = layoutManager.W1();
                                int visibleItemCount = layoutManager.K();

                                // This fires once per run of downward scrolls. With totalItemCount
                                // 40, lastVisibleItem 32 and visibleItemCount 8, 32 + 8 >= 40
                                // sends the event, and later downward scrolls stay silent until
                                // re-armed.
                                if (nextPageLoadFlag && (lastVisibleItem + visibleItemCount >= totalItemCount)) {
                                    nextPageLoadFlag = false;
                                    // This is half the total, truncated: 41 gives 20.
                                    int listStartPosition = ((int) (totalItemCount / 2));
                                    Intent broadcastIntent = new Intent("expenses_field_factory_adapter_events");
                                    broadcastIntent.putExtra("FieldIdentifier", fieldIdentifierCopy);
                                    broadcastIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    broadcastIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    broadcastIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    broadcastIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    // The third field is END_OF_RECYCLER, because it follows the
                                    // delimiter with no separator.
                                    broadcastIntent.putExtra("EventData", lastVisibleItem + "EXM_PIPELINE_DELIMITER" + listStartPosition + "EXM_PIPELINE_DELIMITEREND_OF_RECYCLER");
                                    BroadcastHelper.getInstance(FieldFactoryListFragment.this.q()).send(broadcastIntent);
                                }
                            } else {
                                // Any scroll with dy <= 0 re-arms the end-of-list trigger.
                                nextPageLoadFlag = true;
                            }
                        }
                    };

                    recyclerView.m(listPosition);
                }
            }
            return view;
        }

        /**
         * Adds fixed spacing below every row.
         */
        public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
            private final int bottomSpacing;

            public BottomSpacingDecoration(int bottom) {
                bottomSpacing = bottom;
            }

            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set, to the value given (4 here) in pixels. The other
                // sides are left unchanged.
                rect.bottom = bottomSpacing;
            }
        }
    }

}
