package com.oracle.Expenses;
import android.app.Fragment;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Container for the list fragment and its adapter. It keeps no state of its own.
 */
public class FieldFactoryAdapter {

    /**
     * Support-library fragment that shows a field list in a RecyclerView with swipe-down refresh.
     */
    public static class FieldAdapterListFragment extends android.support.v4.app.Fragment {

        /**
         * Static, so one adapter and one refresh layout are shared by every instance of this
         * fragment class. Whichever instance assigned them last is the one the other instances
         * update and stop.
         */
        private static RecyclerViewAdapter recyclerViewAdapter;
        /**
         * Read at run time by the delayed stop in stopSwipeDownToRefresh, not when the stop is
         * posted.
         */
        private static SwipeRefreshLayout listViewSwipeRefreshLayout;

        private LayoutInflater inflaterFromContext;

        private ArrayList<String> listSwipeButtonInformation;
        private ArrayList<DataObject> dataObjectArrayList;

        /**
         * Stops the swipe-down refresh indicator after a fixed delay rather than at once.
         */
        public void stopSwipeDownToRefresh() {
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    FieldAdapterListFragment.listViewSwipeRefreshLayout.setRefreshing(false);
                }
            };

            // The refresh indicator stays visible for at least one second after this call. new
            // Handler() binds to the calling thread's Looper, so this must be called on a thread
            // that has one, such as the main thread.
            handler.postDelayed(r, 1000L);
        }

        /**
         * A null argument or an empty field list leaves both lists and the adapter untouched.
         */
        public void updateFieldAdapterListFragment(FieldPropertyDataObject fieldPropertyDataObject) {
            if (null != fieldPropertyDataObject) {
                for (int index = 0; index < fieldPropertyDataObject.size(); index++) {
                    Field field = fieldPropertyDataObject.get(index);

                    // Each pass overwrites both lists, so after the loop only the last field's
                    // attributes remain. The cast checks only for ArrayList; a wrongly typed
                    // element fails later, when it is read.
                    listSwipeButtonInformation = (ArrayList<String>) field.getAttribute("ListSwipeButtonInformation");
                    dataObjectArrayList = (ArrayList<DataObject>) field.getAttribute("DataObjectArrayList");

                    // Called once per field, so a list of N fields triggers N full rebinds of the
                    // same adapter.
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }

        ////////////////////////////////////////////////////////////
        // VerticalSpaceItemDecoration
        ////////////////////////////////////////////////////////////

        /**
         * Adds a fixed vertical space below each item of the list.
         */
        public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

            /**
             * Offset in pixels, because RecyclerView reads outRect in pixels. Convert dp values
             * before passing them in.
             */
            private final int mVerticalSpaceHeight;

            public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
                this.mVerticalSpaceHeight = verticalSpaceHeight;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom is set, so the last item also gets the space. Nothing is added
                // above the first item.
                outRect.bottom = mVerticalSpaceHeight;
            }
        }

        ////////////////////////////////////////////////////////////
        // RecyclerViewAdapter
        ////////////////////////////////////////////////////////////

        public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            /**
             * View-type codes returned for each row. They must stay distinct, and every code used
             * for a row must be handled in onCreateViewHolder. Code 12 is not assigned.
             */
            private static final int ITEM_TYPE_LIST_HEADER                  = 0;
            private static final int ITEM_TYPE_LIST_SEPARATOR               = 1;

            private static final int ITEM_TYPE_EXPENSE_LIST_ENTRY              = 2;
            private static final int ITEM_TYPE_EXPENSE_LIST_ENTRY_WITH_WARNING = 3;
            private static final int ITEM_TYPE_ATTENDEE_LIST_ENTRY             = 4;
            private static final int ITEM_TYPE_CONTACT_LIST_ENTRY              = 5;
            private static final int ITEM_TYPE_EXPENSE_REPORT_LIST_ENTRY       = 6;
            private static final int ITEM_TYPE_ITEMIZED_EXPENSE_HEADER         = 7;
            private static final int ITEM_TYPE_ITEMIZED_EXPENSE_LINE           = 8;
            private static final int ITEM_TYPE_ATTENDEE_LIST_ENTRY_WITH_WARNING = 9;
            private static final int ITEM_TYPE_LOCATION_LIST_ENTRY             = 10;
            private static final int ITEM_TYPE_DFF_VALUESET_VALUE_LIST_ENTRY   = 11;
            private static final int ITEM_TYPE_APPROVAL_NOTE_LIST_ENTRY        = 13;

            /**
             * Stored exactly as passed. No range or zero check is applied.
             */
            int           fieldIdentifier;
            int           fragmentIdentifier;
            int           parentFieldIdentifier;
            int           parentFragmentIdentifier;
            int           fieldFactoryIdentifier;

            /////////////////////////////////////
            // Constructor
            /////////////////////////////////////

            public RecyclerViewAdapter(int fieldIdentifier, int fragmentIdentifier, int parentFieldIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier) {
                this.fieldIdentifier         = 0;
                this.fragmentIdentifier      = 0;
                this.parentFieldIdentifier   = 0;
                this.parentFragmentIdentifier = 0;
                this.fieldFactoryIdentifier  = 0;

                this.fieldIdentifier = fieldIdentifier;
                this.fragmentIdentifier = fragmentIdentifier;
                this.parentFieldIdentifier = parentFieldIdentifier;
                this.parentFragmentIdentifier = parentFragmentIdentifier;
                this.fieldFactoryIdentifier = fieldFactoryIdentifier;
            }

            /**
             * Branches that use inflaterFromContext require that field to be set before a row of
             * that type is created. The other branches take their inflater from the parent's
             * context. Passing parent with attachToRoot false lets the XML layout params resolve
             * against the RecyclerView, which attaches the view itself.
             */
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == ITEM_TYPE_LIST_HEADER) {

                    /**
                     * Create a view from the layout_list_view_data_header.xml file
                     */
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_view_data_header, parent, false);

                    /**
                     * Create a ListViewDataHeaderRecyclerViewHolder for the header row
                     */
                    ListViewDataHeaderRecyclerViewHolder listDataHeaderRecyclerViewHolder = new ListViewDataHeaderRecyclerViewHolder(itemView);

                    return listDataHeaderRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_LIST_SEPARATOR) {

                    /**
                     * Create a view from the layout_list_view_data_row_separator.xml file
                     */
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_view_data_row_separator, parent, false);

                    /**
                     * Create a ListViewRowSeparatorRecyclerViewHolder for the row separator
                     */
                    ListViewRowSeparatorRecyclerViewHolder listViewRowSeparatorRecyclerViewHolder = new ListViewRowSeparatorRecyclerViewHolder(itemView);

                    return listViewRowSeparatorRecyclerViewHolder;

                } else if  (viewType == ITEM_TYPE_EXPENSE_LIST_ENTRY) { // Show items without Warning Messages

                    // inflate the layout_field_factory_list_view_style.xml layout item
                    View itemView = inflaterFromContext.inflate(R.layout.layout_field_factory_list_view_style, parent, false);

                    /**
                     * Create a ListViewExpenseRecyclerViewHolder for an expense entry
                     */
                    ListViewExpenseRecyclerViewHolder listViewExpenseRecyclerViewHolder = new ListViewExpenseRecyclerViewHolder(itemView);

                    return listViewExpenseRecyclerViewHolder;

                } else if  (viewType == ITEM_TYPE_EXPENSE_LIST_ENTRY_WITH_WARNING) { // Show Items with Warning Message

                    // inflate the layout_field_factory_list_view_warning_variant_style.xml layout item
                    View itemView = inflaterFromContext.inflate(R.layout.layout_field_factory_list_view_warning_variant_style, parent, false);

                    /**
                     * Create a ListViewExpenseWithWarningRecyclerViewHolder for an expense entry with a warning
                     */
                    ListViewExpenseWithWarningRecyclerViewHolder listViewExpenseWithWarningRecyclerViewHolder = new ListViewExpenseWithWarningRecyclerViewHolder(itemView);

                    return listViewExpenseWithWarningRecyclerViewHolder;

                } else if  (viewType == ITEM_TYPE_ATTENDEE_LIST_ENTRY) { // Show items without Warning Messages

                    // inflate the layout_attendee_list_view_item.xml layout item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendee_list_view_item, parent, false);

                    /**
                     * Create a ListViewAttendeeRecyclerViewHolder for an attendee entry
                     */
                    ListViewAttendeeRecyclerViewHolder listViewAttendeeRecyclerViewHolder = new ListViewAttendeeRecyclerViewHolder(itemView);

                    return listViewAttendeeRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_ATTENDEE_LIST_ENTRY_WITH_WARNING) { // Show items with Warning Messages

                    // inflate the layout_attendee_list_view_item_with_warning.xml layout item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendee_list_view_item_with_warning, parent, false);

                    /**
                     * Create a ListViewAttendeeWithWarningRecyclerViewHolder for an attendee entry with a warning
                     */
                    ListViewAttendeeWithWarningRecyclerViewHolder listViewAttendeeWithWarningRecyclerViewHolder = new ListViewAttendeeWithWarningRecyclerViewHolder(itemView);

                    return listViewAttendeeWithWarningRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_CONTACT_LIST_ENTRY) {

                    /**
                     * Create a view from the layout_contact_list_view_item.xml file
                     */
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_list_view_item, parent, false);

                    /**
                     * Create a ListViewContactRecyclerViewHolder for a contact entry
                     */
                    ListViewContactRecyclerViewHolder listContactRecyclerViewHolder = new ListViewContactRecyclerViewHolder(itemView);

                    return listContactRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_EXPENSE_REPORT_LIST_ENTRY) {


                    // inflate the layout_field_factory_report_list_view_style.xml layout item
                    View itemView = inflaterFromContext.inflate(R.layout.layout_field_factory_report_list_view_style, parent, false);

                    /**
                     * Create a ListViewExpenseReportRecyclerViewHolder for an expense report entry
                     */
                    ListViewExpenseReportRecyclerViewHolder listViewExpenseReportRecyclerViewHolder = new ListViewExpenseReportRecyclerViewHolder(itemView);

                    return listViewExpenseReportRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_ITEMIZED_EXPENSE_HEADER) {

                    // inflate the layout_itemize_expenses_header_details.xml layout item

                    View itemView = inflaterFromContext.inflate(R.layout.layout_itemize_expenses_header_details, parent, false);

                    /**
                     * Create a ListViewItemizedExpenseHeaderRecyclerViewHolder for an itemized expense header
                     */
                    ListViewItemizedExpenseHeaderRecyclerViewHolder listViewItemizedExpenseHeaderRecyclerViewHolder = new ListViewItemizedExpenseHeaderRecyclerViewHolder(itemView);

                    return listViewItemizedExpenseHeaderRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_ITEMIZED_EXPENSE_LINE) {


                    // inflate the layout_itemize_expenses_line_details.xml layout item
                    View itemView = inflaterFromContext.inflate(R.layout.layout_itemize_expenses_line_details, parent, false);

                    /**
                     * Create a ListViewItemizedExpenseLineRecyclerViewHolder for an itemized expense line
                     */
                    ListViewItemizedExpenseLineRecyclerViewHolder listViewItemizedExpenseLineRecyclerViewHolder = new ListViewItemizedExpenseLineRecyclerViewHolder(itemView);

                    return listViewItemizedExpenseLineRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_LOCATION_LIST_ENTRY) {

                    // inflate the layout_location_list_view_item.xml layout item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_location_list_view_item, parent, false);

                    /**
                     * Create a ListViewLocationRecyclerViewHolder for a location entry
                     */
                    ListViewLocationRecyclerViewHolder listViewLocationRecyclerViewHolder = new ListViewLocationRecyclerViewHolder(itemView);

                    return listViewLocationRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_DFF_VALUESET_VALUE_LIST_ENTRY) {

                    // inflate the layout_dff_valueset_value_list_view_item.xml layout item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dff_valueset_value_list_view_item, parent, false);

                    /**
                     * Create a ListViewDffValueSetValueRecyclerViewHolder for a DFF value set value entry
                     */
                    ListViewDffValueSetValueRecyclerViewHolder listViewDffValueSetValueRecyclerViewHolder = new ListViewDffValueSetValueRecyclerViewHolder(itemView);

                    return listViewDffValueSetValueRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_APPROVAL_NOTE_LIST_ENTRY) {

                    // inflate the layout_approval_note_list_view_item.xml layout item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_approval_note_list_view_item, parent, false);

                    /**
                     * Create a ListViewApprovalNoteRecyclerViewHolder for an approval note entry
                     */
                    ListViewApprovalNoteRecyclerViewHolder listViewApprovalNoteRecyclerViewHolder = new ListViewApprovalNoteRecyclerViewHolder(itemView);

                    return listViewApprovalNoteRecyclerViewHolder;
                }

                // Reached for any view type not listed above. RecyclerView cannot use a null
                // holder, so an unknown code breaks the list at creation time.
                return null;
            }

            /**
             * Holder for the header row of the list data.
             */
            class ListViewDataHeaderRecyclerViewHolder extends RecyclerView.ViewHolder {

                private TextView dataHeaderLeftTextView;
                private TextView dataHeaderRightTextView;

                public ListViewDataHeaderRecyclerViewHolder(View itemView) {
                    super(itemView);

                    dataHeaderLeftTextView          = (TextView) itemView.findViewById(R.id.layout_list_view_data_header_left_text_view);
                    dataHeaderRightTextView         = (TextView) itemView.findViewById(R.id.layout_list_view_data_header_right_text_view);
                }
            }

            /**
             * Separator line between the ListView rows, 90% of the screen width.
             */
            class ListViewRowSeparatorRecyclerViewHolder extends RecyclerView.ViewHolder {

                private View rowSeparatorView;

                public ListViewRowSeparatorRecyclerViewHolder(View itemView) {
                    super(itemView);

                    rowSeparatorView = itemView.findViewById(R.id.layout_list_view_data_row_separator_view);
                    rowSeparatorView.setBackgroundColor(Constants.LIST_SEPARATOR_LINE_COLOR);

                    // Needs the fragment to be attached: getActivity() is null before attach and
                    // after detach, and the holder is only created while rows are being laid out.
                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Full width of the default display in pixels, not the width of the
                    // RecyclerView.
                    int width = metrics.widthPixels;
                    // Truncated toward zero, e.g. 1080 px gives 972 px and 1081 px gives 972 px.
                    // The inflated view must already have layout params, which it does because
                    // parent was passed when inflating.
                    rowSeparatorView.getLayoutParams().width = (int)(width*0.9);
                    // Needed so the changed width takes effect on the next layout pass.
                    rowSeparatorView.requestLayout();
                }
            }

            /**
             * Holder for an approval note row: name and date on the top line, note text below.
             */
            class ListViewApprovalNoteRecyclerViewHolder extends RecyclerView.ViewHolder {

                private TextView creationDateTextView;
                private TextView approverNameTextView;
                private TextView approvalNoteTextView;

                public ListViewApprovalNoteRecyclerViewHolder(View itemView) {
                    super(itemView);
                    // The name goes top left and the date top right, which is not the order of the
                    // field declarations above.
                    approverNameTextView   = (TextView) itemView.findViewById(R.id.layout_approval_note_list_top_left_text_view);
                    creationDateTextView   = (TextView) itemView.findViewById(R.id.layout_approval_note_list_top_right_text_view);
                    approvalNoteTextView       = (TextView) itemView.findViewById(R.id.layout_approval_note_list_bottom_text_view);
                }

            }
        }
    }

}
