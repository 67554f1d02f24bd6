package com.oracle.Expenses;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;

public class FieldFactoryAdapter {

    /**
     * Fragment that shows one RecyclerView list built from Field attributes. It reports
     * pull-to-refresh, swipe actions and end-of-list over a local broadcast.
     */
    public static class FieldAdapterListFragment extends android.support.v4.app.Fragment {
            private RecyclerView listViewTabItemRecyclerView;
            private LayoutInflater inflaterFromContext;
            /**
             * Static, so every instance of this fragment shares it and the most recently created
             * view replaces it.
             */
            private static SwipeRefreshLayout listViewSwipeRefreshLayout;
            private ArrayList<DataObject> dataObjectArrayList;
            private String tabFieldTitle;
            private boolean swipeDownToRefreshEnabled;
            /**
             * -1 until a row is touched.
             */
            private int swipeActionsPosition;
            private ArrayList<String> listSwipeButtonInformation;
            private int swipeLeftNumberOfButtonItems;
            private ArrayList<String> listSwipeButtonTitles;
            private ArrayList<String> listSwipeButtonActions;
            private int[] listSwipeButtonColors;
            private ArrayList<String> listSwipeButtonPosition;
            private int listScrollToPosition;
            /**
             * Static and shared across instances; each onCreateView replaces it.
             */
            private static RecyclerViewAdapter recyclerViewAdapter;


        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

            // The arguments must hold a "FieldPropertyDataObject" list before the view is created.
            ArrayList<Field> fieldPropertyDataObjects = getArguments().getParcelableArrayList("FieldPropertyDataObject");
            // Default position of -1
            swipeActionsPosition = -1;

            View fieldFactoryAdapterView = null;
            // Default size 0
            listSwipeButtonInformation = new ArrayList<>(0);
            // Default size 0
            listSwipeButtonColors = new int[0];

            if (fieldPropertyDataObjects != null) {
                // Each entry inflates a fresh view and overwrites the fields and static members,
                // so the returned view belongs to the last entry. A null list returns null.
                for (int i = 0; i < fieldPropertyDataObjects.size(); i++) {

                    Field fieldPropertyDataObject = fieldPropertyDataObjects.get(i);

                    // Each id attribute must be present and hold an integer string. A missing one
                    // throws NullPointerException and a non-number throws NumberFormatException.
                    final int fieldIdentifier = Integer.valueOf(fieldPropertyDataObject.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(fieldPropertyDataObject.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(fieldPropertyDataObject.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(fieldPropertyDataObject.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(fieldPropertyDataObject.getAttribute("FieldFactoryIdentifier").toString());

                    dataObjectArrayList = (ArrayList<DataObject>) fieldPropertyDataObject.getAttribute("DataObjectArrayList");
                    listSwipeButtonInformation = (ArrayList<String>) fieldPropertyDataObject.getAttribute("ListSwipeButtonInformation");
                    tabFieldTitle = fieldPropertyDataObject.getAttribute("TabFieldTitle").toString();
                    // Anything other than "true", ignoring case, reads as false.
                    swipeDownToRefreshEnabled = Boolean.valueOf(fieldPropertyDataObject.getAttribute("SwipeDownToRefreshEnabled").toString());
                    listScrollToPosition = Integer.valueOf(fieldPropertyDataObject.getAttribute("ListScrollToPosition").toString());

                    fieldFactoryAdapterView = inflater.inflate(R.layout.layout_list_view_recycler_view_generic, container, false);

                    listViewTabItemRecyclerView = (RecyclerView) fieldFactoryAdapterView.findViewById(R.id.list_view_generic_recycler_view);
                    listViewSwipeRefreshLayout = (SwipeRefreshLayout) fieldFactoryAdapterView.findViewById(R.id.list_view_generic_swipe_refresh_layout);
                    // Adds 4 px below every row, including the last.
                    listViewTabItemRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(4));

                    inflaterFromContext = LayoutInflater.from(getActivity());
                    recyclerViewAdapter = new RecyclerViewAdapter(fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier);
                    listViewTabItemRecyclerView.setAdapter(recyclerViewAdapter);

                    // Must stay a LinearLayoutManager because the scroll listener casts to it.
                    listViewTabItemRecyclerView.setLayoutManager( new LinearLayoutManager(getActivity()));
                    // Let's scroll the recycler view to the specified position and then reset it to -1
                    if(listScrollToPosition != -1) {
                        int dataObjectArrayListSize = 0;
                        if (dataObjectArrayList != null)
                            dataObjectArrayListSize = dataObjectArrayList.size();
                        // Scrolls to up to three rows before the requested one, backing off by
                        // less when that is out of range. With 20 items, 10 scrolls to 7, 2 to 1
                        // and 1 to 1. A position of 0, or of 23 or more, does not scroll.
                        if(dataObjectArrayListSize > (listScrollToPosition - 3) &&
                                (listScrollToPosition - 3) > 0)
                            listViewTabItemRecyclerView.scrollToPosition(listScrollToPosition - 3);
                        else if(dataObjectArrayListSize > (listScrollToPosition - 2) &&
                                (listScrollToPosition - 2) > 0)
                            listViewTabItemRecyclerView.scrollToPosition(listScrollToPosition - 2);
                        else if(dataObjectArrayListSize > (listScrollToPosition - 1) &&
                                (listScrollToPosition - 1) > 0)
                            listViewTabItemRecyclerView.scrollToPosition(listScrollToPosition - 1);
                        else if(dataObjectArrayListSize > listScrollToPosition &&
                                listScrollToPosition  > 0)
                            listViewTabItemRecyclerView.scrollToPosition(listScrollToPosition);

                        // Cleared so the requested position is used once.
                        listScrollToPosition = -1;
                    }

                    if (swipeDownToRefreshEnabled) {
                        listViewSwipeRefreshLayout.setOnRefreshListener(
                                new SwipeRefreshLayout.OnRefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        // Receivers of this action tell lists apart by the five
                                        // identifiers, and EventData carries what happened.
                                        Intent fieldFactorySwipeDownPullToRefreshIntent = new Intent("expenses_field_factory_adapter_events");
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("EventData", "PULL_DOWN_TO_REFRESH");

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactorySwipeDownPullToRefreshIntent);
                                    }
                                });
                    } else {
                        // Without pull-to-refresh the gesture is turned off and any spinner is
                        // hidden.
                        listViewSwipeRefreshLayout.setRefreshing(false);
                        listViewSwipeRefreshLayout.setEnabled(false);
                    }

                    ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                            private int marginPadding;
                            private String deletedString;
                            private String undoString;
                            private Drawable deleteIcon;
                            private boolean initializeItemTouchHelper;
                            private String businessCategoryString;
                            private String personalCategoryString;

                            // Runs once, from the first swipe frame.
                            private void initializeItemTouchHelper() {
                                // Set the initial padding
                                marginPadding = 20;

                                deletedString = "Deleted";
                                undoString = "Undo";
                                businessCategoryString = "Business";
                                personalCategoryString = "Personal";
                                deleteIcon = ContextCompat.getDrawable(getActivity(), android.R.drawable.ic_menu_delete);
                                // SRC_ATOP tints the icon's opaque pixels white while keeping its
                                // shape.
                                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                                initializeItemTouchHelper = true;
                            }

                            @Override
                            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                                // Rows cannot be dragged; drag flags are 0.
                                return false;
                            }

                            @Override
                            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                                return super.getSwipeDirs(recyclerView, viewHolder);
                            }

                            @Override
                            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                                // ItemTouchHelper asks for flags when a row is touched. The
                                // position and button lists built here are what onSwiped and
                                // onChildDraw later read.
                                swipeActionsPosition = viewHolder.getAdapterPosition();
                                int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                                // The button lists are rebuilt only for an in-range ExpenseDO,
                                // ExpenseReportDO or ExpAttendeeDO row. For -1 (no adapter
                                // position) or any other row type they keep the values from the
                                // previous call. Before any such call the titles list is null, so
                                // the row gets no swipe.
                                if(swipeActionsPosition > -1 && dataObjectArrayList.size() > swipeActionsPosition) {
                                    if (dataObjectArrayList.get(swipeActionsPosition) instanceof ExpenseDO ||
                                            dataObjectArrayList.get(swipeActionsPosition) instanceof ExpenseReportDO ||
                                            dataObjectArrayList.get(swipeActionsPosition) instanceof ExpAttendeeDO) {
                                        DataObject dataObject = dataObjectArrayList.get(swipeActionsPosition);

                                        listSwipeButtonTitles = new ArrayList<String>(0);
                                        listSwipeButtonActions = new ArrayList<String>(0);
                                        listSwipeButtonPosition = new ArrayList<String>(0);

                                        int listSwipeButtonInformationSize = listSwipeButtonInformation != null ? listSwipeButtonInformation.size() : 0;
                                        // Colors are sized for every configured entry but filled
                                        // compactly with iterateListSwipeButtonColors. Index i
                                        // here therefore lines up with index i of the title,
                                        // action and position lists. Trailing slots stay 0 when
                                        // entries are skipped.
                                        listSwipeButtonColors = new int[listSwipeButtonInformationSize];
                                        int iterateListSwipeButtonColors = 0;
                                        for (int i = 0; i < listSwipeButtonInformationSize; i++) {
                                            String swipeButtonDetails = listSwipeButtonInformation.get(i);
                                            // Each entry must split on "EXM_PIPELINE_DELIMITER"
                                            // into exactly four parts: title, action, color and
                                            // position. Any other count skips the entry silently.
                                            String[] swipeButtonDetailsSplit = swipeButtonDetails.split("EXM_PIPELINE_DELIMITER");
                                            String swipeButtonTitle;
                                            String swipeButtonAction;
                                            String swipeButtonColor;
                                            int swipeButtonColorInt;
                                            String swipeButtonPosition;

                                            if (dataObject instanceof ExpenseDO) {
                                                long transactionId = ((ExpenseDO) dataObject).getTransactionId();
                                                if(transactionId != 0L) {
                                                    if ((swipeButtonDetailsSplit.length == 4)) {
                                                        swipeButtonTitle = swipeButtonDetailsSplit[0];
                                                        swipeButtonAction = swipeButtonDetailsSplit[1];
                                                        swipeButtonColor = swipeButtonDetailsSplit[2];
                                                        swipeButtonPosition = swipeButtonDetailsSplit[3];

                                                        // A booked expense (non-zero transaction id) keeps a
                                                        // button unless it would change the expense to the
                                                        // category it already has. A personal expense drops
                                                        // the change-to-personal action and a business one
                                                        // drops the change-to-business action.
                                                        if (((((ExpenseDO) dataObject).isPersonal() && !"EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(swipeButtonAction)) ||
                                                                (!((ExpenseDO) dataObject).isPersonal() && !"EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION".equals(swipeButtonAction)))) {
                                                            try {
                                                                // The color is a signed decimal ARGB int, so opaque
                                                                // red is written "-65536". A value that does not
                                                                // parse falls back to
                                                                // Constants.COMMON_BACKGROUND_COLOR and is logged,
                                                                // and the button is still added.
                                                                swipeButtonColorInt = Integer.parseInt(swipeButtonColor);
                                                            } catch (NumberFormatException exception) {
                                                                swipeButtonColorInt = Constants.COMMON_BACKGROUND_COLOR;
                                                                Logger.logAnException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", exception);
                                                            }

                                                            listSwipeButtonActions.add(swipeButtonAction);
                                                            listSwipeButtonTitles.add(swipeButtonTitle);
                                                            listSwipeButtonColors[iterateListSwipeButtonColors] = swipeButtonColorInt;
                                                            listSwipeButtonPosition.add(swipeButtonPosition);
                                                            iterateListSwipeButtonColors++;
                                                        }
                                                    }
                                                }
                                                else {
                                                    // An expense with transaction id 0 gets neither
                                                    // category-change button. Every other well-formed
                                                    // button is kept.
                                                    if (swipeButtonDetailsSplit.length == 4) {
                                                        swipeButtonTitle = swipeButtonDetailsSplit[0];
                                                        swipeButtonAction = swipeButtonDetailsSplit[1];
                                                        swipeButtonColor = swipeButtonDetailsSplit[2];
                                                        swipeButtonPosition = swipeButtonDetailsSplit[3];

                                                        if ((!"EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(swipeButtonAction)) &&
                                                                (!"EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION".equals(swipeButtonAction))) {
                                                            try {
                                                                swipeButtonColorInt = Integer.parseInt(swipeButtonColor);
                                                            } catch (NumberFormatException exception) {
                                                                swipeButtonColorInt = Constants.COMMON_BACKGROUND_COLOR;
                                                                Logger.logAnException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", exception);
                                                            }

                                                            listSwipeButtonActions.add(swipeButtonAction);
                                                            listSwipeButtonTitles.add(swipeButtonTitle);
                                                            listSwipeButtonColors[iterateListSwipeButtonColors] = swipeButtonColorInt;
                                                            listSwipeButtonPosition.add(swipeButtonPosition);
                                                            iterateListSwipeButtonColors++;
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (swipeButtonDetailsSplit.length == 4) {
                                                    swipeButtonTitle = swipeButtonDetailsSplit[0];
                                                    swipeButtonAction = swipeButtonDetailsSplit[1];
                                                    swipeButtonColor = swipeButtonDetailsSplit[2];
                                                    swipeButtonPosition = swipeButtonDetailsSplit[3];
                                                    try {
                                                        swipeButtonColorInt = Integer.parseInt(swipeButtonColor);
                                                    } catch (NumberFormatException exception) {
                                                        swipeButtonColorInt = Constants.COMMON_BACKGROUND_COLOR;
                                                        Logger.logAnException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", exception);
                                                    }

                                                    listSwipeButtonActions.add(swipeButtonAction);
                                                    listSwipeButtonTitles.add(swipeButtonTitle);
                                                    listSwipeButtonColors[iterateListSwipeButtonColors] = swipeButtonColorInt;
                                                    listSwipeButtonPosition.add(swipeButtonPosition);
                                                    iterateListSwipeButtonColors++;
                                                }
                                            }
                                        }
                                    }
                                }

                                swipeLeftNumberOfButtonItems = listSwipeButtonTitles == null ? 0 : listSwipeButtonTitles.size();
                                boolean leftButtonVisible = false;
                                for(int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                    if ("LIST_SWIPE_LEFT".equals(listSwipeButtonPosition.get(i)))
                                        leftButtonVisible = true;
                                }

                                boolean rightButtonVisible = false;
                                for(int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                    if ("LIST_SWIPE_RIGHT".equals(listSwipeButtonPosition.get(i)))
                                        rightButtonVisible = true;
                                }

                                // A direction is allowed only if some button sits on that side.
                                // With buttons on both sides the initial LEFT | RIGHT is kept.
                                // Drag flags are always 0.
                                if (!leftButtonVisible && !rightButtonVisible) {
                                    swipeFlags = 0;
                                } else if (leftButtonVisible && !rightButtonVisible) {
                                    swipeFlags = ItemTouchHelper.LEFT;
                                } else if (!leftButtonVisible) {
                                    swipeFlags = ItemTouchHelper.RIGHT;
                                }

                                return ItemTouchHelper.SimpleCallback.makeMovementFlags(0, swipeFlags);
                            }

                            @Override
                            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDirection) {
                                swipeActionsPosition = viewHolder.getAdapterPosition();
                                // Reads the button lists built by the last getMovementFlags call.
                                // The first button on the swiped side wins. With none,
                                // actionString stays empty and the event is still sent.
                                swipeLeftNumberOfButtonItems = listSwipeButtonTitles.size();
                                String actionString = "";
                                if(swipeDirection == ItemTouchHelper.LEFT) {
                                    for(int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                        if ("LIST_SWIPE_LEFT".equals(listSwipeButtonPosition.get(i))) {
                                            actionString = listSwipeButtonActions.get(i);
                                            break;
                                        }
                                    }
                                    Logger.logAStatement("FieldFactoryAdapter", "onSwiped", "Action String LEFT: " + actionString);
                                }
                                else if(swipeDirection == ItemTouchHelper.RIGHT) {
                                    for (int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                        if ("LIST_SWIPE_RIGHT".equals(listSwipeButtonPosition.get(i))) {
                                            actionString = listSwipeButtonActions.get(i);
                                            break;
                                        }
                                    }
                                    Logger.logAStatement("FieldFactoryAdapter", "onSwiped", "Action String RIGHT: " + actionString);
                                }

                                Intent fieldFactorySwipeLeftRightIntent = new Intent("expenses_field_factory_adapter_events");
                                fieldFactorySwipeLeftRightIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                fieldFactorySwipeLeftRightIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                fieldFactorySwipeLeftRightIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                fieldFactorySwipeLeftRightIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                fieldFactorySwipeLeftRightIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                if(dataObjectArrayList.get(swipeActionsPosition) instanceof ExpenseDO) {
                                    long id = ((ExpenseDO) dataObjectArrayList.get(swipeActionsPosition)).getExpenseRowId();
                                    // EventData is the row id, then "EXM_PIPELINE_DELIMITER", then
                                    // the action string.
                                    fieldFactorySwipeLeftRightIntent.putExtra("EventData", id + "EXM_PIPELINE_DELIMITER" + actionString);
                                }
                                else if(dataObjectArrayList.get(swipeActionsPosition) instanceof ExpenseReportDO) {
                                    long id = ((ExpenseReportDO) dataObjectArrayList.get(swipeActionsPosition)).getReportRowId();
                                    fieldFactorySwipeLeftRightIntent.putExtra("EventData", id + "EXM_PIPELINE_DELIMITER" + actionString);
                                }
                                else if(dataObjectArrayList.get(swipeActionsPosition) instanceof ExpAttendeeDO) {
                                    // Attendee rows send position / 2 rather than a row id; e.g.
                                    // position 5 sends 2, so the receiver must use the same
                                    // mapping.
                                    int id = swipeActionsPosition / 2;
                                    fieldFactorySwipeLeftRightIntent.putExtra("EventData", id + "EXM_PIPELINE_DELIMITER" + actionString);
                                }

                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactorySwipeLeftRightIntent);
                            }

                            @Override
                            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                                // Only swipes are drawn here; other action states skip even the
                                // default drawing.
                                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                                    View itemView = viewHolder.itemView;

                                    swipeLeftNumberOfButtonItems = listSwipeButtonTitles.size();

                                    // Loaded on the first swipe frame only, so the drawable is not
                                    // fetched and tinted again on every frame.
                                    if(!initializeItemTouchHelper) {
                                        initializeItemTouchHelper();
                                    }

                                    // Left Swipe
                                    if (dX < 0) {
                                        // Opaque gray, used when no button is configured for this
                                        // side.
                                        int backgroundColor = Color.argb(255, 150, 150, 148);
                                        String swipeTitle = "";

                                        // There is no break here. With more than one button on
                                        // this side the last one is drawn, while onSwiped sends
                                        // the first.
                                        for(int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                            if ("LIST_SWIPE_LEFT".equals(listSwipeButtonPosition.get(i))) {
                                                swipeTitle = listSwipeButtonTitles.get(i);
                                                backgroundColor = listSwipeButtonColors[i];
                                            }
                                        }

                                        Drawable drawable = new ColorDrawable();

                                        // Draw the background
                                        int itemHeight = itemView.getBottom() - itemView.getTop();

                                        ((ColorDrawable) drawable).setColor(backgroundColor);
                                        // dX is negative on a left swipe, so the strip spans from
                                        // right + dX to right. E.g. right 1080 and dX -300 fill
                                        // 780 to 1080.
                                        drawable.setBounds(itemView.getRight() + (int) dX,
                                                itemView.getTop(),
                                                itemView.getRight(),
                                                itemView.getBottom());

                                        drawable.draw(canvas);

                                        // Draw delete
                                        if (getResources().getString(R.string.generic_label_delete).equals(swipeTitle)) {

                                            int deleteIconIntrinsicWidth = deleteIcon.getIntrinsicWidth();
                                            int deleteIconIntrinsicHeight = deleteIcon.getIntrinsicWidth();

                                            // The icon sits marginPadding (20 px) in from the
                                            // right edge and is centered vertically in the row.
                                            int deleteIconLeft = itemView.getRight() - marginPadding - deleteIconIntrinsicWidth;
                                            int deleteIconRight = itemView.getRight() - marginPadding;
                                            int deleteIconTop = itemView.getTop() + (itemHeight - deleteIconIntrinsicHeight) / 2;

                                            deleteIcon.setBounds(deleteIconLeft,
                                                    deleteIconTop,
                                                    deleteIconRight,
                                                    deleteIconTop + deleteIconIntrinsicHeight);

                                            deleteIcon.draw(canvas);
                                        } else {
                                            Paint paint = new Paint();
                                            Rect textBounds = new Rect();
                                            paint.getTextBounds(swipeTitle, 0, swipeTitle.length(), textBounds);

                                            // Text is centered in a column that ends marginPadding
                                            // * 4 (80 px) in from the right edge.
                                            int swipeLeftColumnLeft = itemView.getRight() - marginPadding * 4 - textBounds.width();
                                            int swipeLeftColumnRight = itemView.getRight() - marginPadding * 4;

                                            int swipeMarkCenterY = (itemView.getBottom() - itemView.getTop()) / 2 + itemView.getTop();
                                            int yPosition = (swipeMarkCenterY + (textBounds.height() / 2));

                                            paint.setColor(Constants.LIST_SWIPE_BUTTON_TEXT_COLOR);
                                            paint.setTextScaleX(1.0f);
                                            paint.setTextSize(32);
                                            paint.setTextAlign(Paint.Align.CENTER);
                                            paint.setStyle(Paint.Style.FILL);
                                            paint.setAntiAlias(true);
                                            // The baseline lands three quarters of the text height
                                            // below the row center. With center 100 and text
                                            // height 20, yPosition is 110 and the baseline is (100
                                            // + 110) / 2 + 10 = 115.
                                            canvas.drawText(swipeTitle,
                                                    (swipeLeftColumnLeft + swipeLeftColumnRight) / 2,
                                                    (swipeMarkCenterY + yPosition) / 2 + (textBounds.height() / 2),
                                                    paint);
                                        }
                                    } else if(dX > 0) { // Right Swipe

                                        int backgroundColor = Color.argb(255, 150, 150, 148);
                                        String swipeTitle = "";

                                        for (int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                            if ("LIST_SWIPE_RIGHT".equals(listSwipeButtonPosition.get(i))) {
                                                swipeTitle = listSwipeButtonTitles.get(i);
                                                backgroundColor = listSwipeButtonColors[i];
                                            }
                                        }

                                        Drawable drawable = new ColorDrawable();
                                        Paint paint = new Paint();
                                        Rect textBounds = new Rect();
                                        paint.getTextBounds(swipeTitle, 0, swipeTitle.length(), textBounds);

                                        int itemHeight = itemView.getBottom() - itemView.getTop();
                                        int swipeLeftColumnLeft = itemView.getLeft() + marginPadding * 4;
                                        int swipeLeftColumnRight = itemView.getLeft() + marginPadding * 4 + textBounds.width();
                                        int swipeMarkCenterY = itemHeight / 2 + itemView.getTop();
                                        int yPosition = (swipeMarkCenterY + (textBounds.height() / 2));

                                        ((ColorDrawable) drawable).setColor(backgroundColor);

                                        // dX is positive on a right swipe, so the strip spans from
                                        // left to left + dX.
                                        drawable.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int)dX, itemView.getBottom());
                                        drawable.draw(canvas);

                                        paint.setColor(Constants.LIST_SWIPE_BUTTON_TEXT_COLOR);
                                        paint.setTextScaleX(1.0f);
                                        paint.setTextSize(32);
                                        paint.setTextAlign(Paint.Align.CENTER);
                                        paint.setStyle(Paint.Style.FILL);
                                        paint.setAntiAlias(true);
                                        canvas.drawText(swipeTitle,
                                                (swipeLeftColumnLeft + swipeLeftColumnRight) / 2,
                                                (swipeMarkCenterY + yPosition) / 2 + (textBounds.height() / 2),
                                                paint);
                                    }

                                    // The default draw translates the row by dX after the
                                    // background is painted, so the colored strip shows in the gap
                                    // the row leaves.
                                    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                                }
                            }
                        };

                    ItemTouchHelper listViewTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
                    listViewTouchHelper.attachToRecyclerView(listViewTabItemRecyclerView);

                    RecyclerView.OnScrollListener recyclerViewOnScrollListener;
                    recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
                        private boolean recyclerViewLoading = true;

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // onScrolled also runs with dx and dy of 0 after a layout pass. That
                            // lands in the else branch and re-arms the end-of-list event.
                            if (dy > 0) // Check for scroll going down
                            {
                                // The cast needs the LinearLayoutManager set in onCreateView;
                                // another layout manager type breaks this listener.
                                LinearLayoutManager mLinearLayoutManager =
                                        (LinearLayoutManager) LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                                int visibleItemCount = mLinearLayoutManager.getChildCount();
                                int totalItemCount = mLinearLayoutManager.getItemCount();
                                int firstVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();

                                if (recyclerViewLoading) {
                                    // Fires when the last item is in view. With 5 children, first
                                    // completely visible position 15 and 20 items, 5 + 15 >= 20.
                                    // findFirstCompletelyVisibleItemPosition returns -1 when no
                                    // item is fully visible.
                                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                                        // Send the end-of-list event only once until the list is scrolled up again
                                        recyclerViewLoading = false;

                                        // Half the current item count is sent; e.g. 20 items send
                                        // 10.
                                        int fetchEndPosition = totalItemCount / 2;

                                        // Broadcast that the end of the list was reached
                                        Intent fieldFactorySwipeDownPullToRefreshIntent = new Intent("expenses_field_factory_adapter_events");
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        // EventData has three parts joined by
                                        // "EXM_PIPELINE_DELIMITER": first visible position, half
                                        // count and "END_OF_RECYCLER".
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("EventData", firstVisibleItemPosition + "EXM_PIPELINE_DELIMITER" + fetchEndPosition
                                                + "EXM_PIPELINE_DELIMITER" + "END_OF_RECYCLER");

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactorySwipeDownPullToRefreshIntent);
                                    }
                                }
                            } else {
                                // Not scrolling down; allow the end-of-list event again
                                recyclerViewLoading = true;
                            }
                        }
                    };

                    listViewTabItemRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);
                }
            }

            return fieldFactoryAdapterView;
        }

        /**
         * Adds a fixed bottom offset, in pixels, below each item.
         */
        public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
            private final int mVerticalSpaceHeight;

            public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
                this.mVerticalSpaceHeight = mVerticalSpaceHeight;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // Only the bottom edge gets space; left, top and right stay 0.
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }
}
