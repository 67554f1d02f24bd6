package com.oracle.expenses;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.attrs.BaseFieldModel;
import com.oracle.expenses.FieldGroup;
import app.attrs.Logger;
import app.utils.PickerUtils;
import app.utils.StringChecks;

import com.oracle.Expenses.R;
import java.util.ArrayList;

/**
 * Groups the fragment types that build their views from the "FieldPropertyDataObject" argument
 * list and report user actions as local broadcasts on "expenses_field_factory_adapter_events".
 */
public class ActionHandler {

    private android.app.Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;

    private DetailFragment detailFragment;

    private FieldFactoryToolbarFragment.FieldFactoryLeftButtonFragment imageScreenFragmentRef;
    private FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment approvedFilter;
    private FieldFactoryToolbarFragment.FieldFactoryListHeaderFragment approvalNoteFragment;
    private FieldFactoryMemoFragment imageScreenFragment;
    private FieldFactoryTotalsFragment approvalFragment;
    private FieldFactoryListFragment attachmentFragment;
    private FieldFactoryLookupFragment approvedTab;
    private FieldFactoryToolbarFragment fieldFactoryAdapter;


    public static class FieldFactoryToolbarFragment extends Fragment {

        public static class FieldFactoryLeftButtonFragment extends Fragment {

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {

                // The arguments must be set and hold the list under "FieldPropertyDataObject";
                // with a null or empty list no view is inflated and null is returned.
                Bundle fragmentBundle = getArguments();
                ArrayList<BaseFieldModel> tmpFieldGroup = fragmentBundle.getParcelableArrayList("FieldPropertyDataObject");
                View v = null;
                if (tmpFieldGroup != null) {
                    for (int i = 0; i < tmpFieldGroup.size(); i++) {
                        BaseFieldModel field = tmpFieldGroup.get(i);
                        // Every field is parsed, although only the first one inflates the view;
                        // Boolean.valueOf yields false for anything other than "true" in any case,
                        // and a missing or non-numeric identifier throws.
                        boolean fieldRendered = Boolean.valueOf(field.getField("FieldRendered").toString());
                        boolean fieldEnabled = Boolean.valueOf(field.getField("FieldEnabled").toString());
                        int fieldIdentifier = Integer.valueOf(field.getField("FieldIdentifier").toString());
                        int fragmentIdentifier = Integer.valueOf(field.getField("FragmentIdentifier").toString());
                        int parentFieldIdentifier = Integer.valueOf(field.getField("ParentFieldIdentifier").toString());
                        int parentFragmentIdentifier = Integer.valueOf(field.getField("ParentFragmentIdentifier").toString());
                        int fieldFactoryIdentifier = Integer.valueOf(field.getField("FieldFactoryIdentifier").toString());

                        // Only the first field decides the layout.
                        if (i == 0) {
                            v = inflater.inflate(R.layout.layout_field_factory_progress_bar_style, container, false);
                        }
                    }
                }
                return v;
            }
        }

        public static class FieldFactoryRightButtonFragment extends Fragment {
            private TextView messageTextView = null;

            /**
             * Only fields with fragment identifier 5850 change the message, and a null
             * ProgressBarText leaves the current text in place. Every field must still carry all
             * identifier keys as numeric text, or parsing throws.
             */
            public void updateProgressBar(final FieldGroup tmpFieldGroup) {
                if (tmpFieldGroup != null) {
                    for (int i = 0; i < tmpFieldGroup.size(); i++) {
                        BaseFieldModel field = tmpFieldGroup.get(i);
                        boolean fieldRendered = Boolean.valueOf(field.getField("FieldRendered").toString());
                        boolean fieldEnabled = Boolean.valueOf(field.getField("FieldEnabled").toString());
                        int fieldIdentifier = Integer.valueOf(field.getField("FieldIdentifier").toString());
                        int fragmentIdentifier = Integer.valueOf(field.getField("FragmentIdentifier").toString());
                        int parentFieldIdentifier = Integer.valueOf(field.getField("ParentFieldIdentifier").toString());
                        int parentFragmentIdentifier = Integer.valueOf(field.getField("ParentFragmentIdentifier").toString());
                        int fieldFactoryIdentifier = Integer.valueOf(field.getField("FieldFactoryIdentifier").toString());
                        Logger.logMessage("FieldAdapterProgressWithMessagesDialogFragment", "updateProgressBarWithMessagesDialogFragment", "fragmentIdentifier:" + fragmentIdentifier);
                        String progressBarText = (String) field.getField("ProgressBarText");
                        switch (fragmentIdentifier) {
                            case 5850:
                                if (messageTextView != null) {
                                    if (progressBarText != null) {
                                        messageTextView.setText(progressBarText);
                                    }
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                Bundle fragmentBundle = getArguments();
                ArrayList<BaseFieldModel> tmpFieldGroup = fragmentBundle.getParcelableArrayList("FieldPropertyDataObject");

                View v = null;
                if (tmpFieldGroup != null) {
                    for (int i = 0; i < tmpFieldGroup.size(); i++) {
                        BaseFieldModel field = tmpFieldGroup.get(i);
                        boolean fieldRendered = Boolean.valueOf(field.getField("FieldRendered").toString());
                        boolean fieldEnabled = Boolean.valueOf(field.getField("FieldEnabled").toString());
                        int fieldIdentifier = Integer.valueOf(field.getField("FieldIdentifier").toString());
                        int fragmentIdentifier = Integer.valueOf(field.getField("FragmentIdentifier").toString());
                        int parentFieldIdentifier = Integer.valueOf(field.getField("ParentFieldIdentifier").toString());
                        int parentFragmentIdentifier = Integer.valueOf(field.getField("ParentFragmentIdentifier").toString());
                        int fieldFactoryIdentifier = Integer.valueOf(field.getField("FieldFactoryIdentifier").toString());
                        String progressBarText = (String) field.getField("ProgressBarText");

                        // Inflation on the first pass has to come before the switch below, which
                        // looks the message view up in v during the same iteration.
                        if (i == 0) {
                            v = inflater.inflate(R.layout.layout_field_factory_progress_bar_with_messages_style, container, false);
                        }
                        switch (fragmentIdentifier) {
                            case 5850:

                                // The view is kept so updateProgressBar can change the message
                                // later; it stays null until a field with fragment identifier 5850
                                // has been laid out, and until then updates do nothing.
                                messageTextView = (TextView) v.findViewById(R.id.field_factory_progress_bar_with_messages_text_view);
                                if (messageTextView != null) {
                                    if (progressBarText != null) {
                                        messageTextView.setText(progressBarText);
                                    }
                                }
                                break;
                        }
                    }
                }
                return v;
            }
        }
    }

    /**
     * Picker screen with a left button, a center label, an add-new button and a filterable list of
     * entries.
     */
    public static class DetailFragment extends Fragment {

        private Button leftButton;
        private Button addNewButton;
        private TextView centerButton;
        private RecyclerView recyclerView;
        private ArrayList<String> pickerEntries = null;
        private PickerAdapter adapter;
        private ArrayList<String> pickerButtonTitles;

        private void sendLeftButtonEvent(int fragmentIdentifier, int parentFieldIdentifier,
                                         int parentFragmentIdentifier, int fieldFactoryIdentifier, View view) {
            // Sent on the local event channel with the fixed field identifier 6610 in place of a
            // field's own, plus the identifiers captured when the view was built.
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", 6610);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).d(intent);
        }

        private void sendAddNewEvent(int fragmentIdentifier, int parentFieldIdentifier,
                                     int parentFragmentIdentifier, int fieldFactoryIdentifier, View view) {
            // Same as the other button event, but with the fixed field identifier 6605.
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", 6605);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).d(intent);
        }

        // Refreshes the picker buttons and entries from new field data.
        public void updatePickerData(FieldGroup tmpFieldGroup) {
            // Requires onCreateView to have run, since the buttons are dereferenced whenever a
            // field has more than two titles; a null group changes nothing, while an empty group
            // clears the entries to an empty list.
            if (tmpFieldGroup != null) {
                pickerEntries = new ArrayList<String>(0);
                for (int i = 0; i < tmpFieldGroup.size(); i++) {
                    BaseFieldModel field = tmpFieldGroup.get(i);
                    ArrayList<String> tmpValues = null;
                    tmpValues = (ArrayList<String>) field.getField("PickerEntriesList");
                    if (tmpValues != null && tmpValues.size() > 0) {
                        pickerEntries.addAll(tmpValues);
                    }

                    pickerButtonTitles = (ArrayList<String>) field.getField("PickerButtonTitles");
                    // At least three titles are needed to touch the buttons; index 0 labels the
                    // left button, index 1 the center label, and the whole list goes to
                    // PickerUtils for the add-new title. With two or fewer the buttons keep their
                    // previous state, and a field without a title list throws.
                    if (pickerButtonTitles.size() > 2) {
                        if (pickerButtonTitles.get(0) != null && !"".equals(pickerButtonTitles.get(0))) {
                            leftButton.setText(pickerButtonTitles.get(0));
                            leftButton.setVisibility(View.VISIBLE);
                        } else {
                            leftButton.setVisibility(View.INVISIBLE);
                        }
                        centerButton.setText(PickerUtils.buildPickerLabel(getContext(), pickerButtonTitles.get(1)));
                        String buttonTitle = null;
                        buttonTitle = PickerUtils.getPickerSelection(getContext(), pickerButtonTitles);
                        if (!StringChecks.isBlankOrNull(buttonTitle)) {
                            addNewButton.setText(buttonTitle);
                            addNewButton.setVisibility(View.VISIBLE);
                        } else {
                            addNewButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                if (adapter != null) {
                    adapter.setEntries(pickerEntries);
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The arguments must be set; each field needs its identifiers as numeric text, or
            // parseInt throws before any listener is attached.
            final Bundle fragmentBundle = getArguments();
            ArrayList<BaseFieldModel> tmpFieldGroup = fragmentBundle.getParcelableArrayList("FieldPropertyDataObject");

            View v = inflater.inflate(R.layout.layout_field_factory_generic_picker_dialog, container, false);
            leftButton = (Button) v.findViewById(R.id.field_factory_generic_picker_dialog_left_button);
            addNewButton = (Button) v.findViewById(R.id.field_factory_generic_picker_dialog_add_new_button);
            centerButton = (TextView) v.findViewById(R.id.field_factory_generic_picker_dialog_center_button);
            recyclerView = (RecyclerView) v.findViewById(R.id.field_factory_generic_picker_dialog_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            if (tmpFieldGroup != null) {
                for (int i = 0; i < tmpFieldGroup.size(); i++) {
                    BaseFieldModel field = tmpFieldGroup.get(i);
                    final int fragmentIdentifier = Integer.parseInt(field.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.parseInt(field.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.parseInt(field.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.parseInt(field.getField("FieldFactoryIdentifier").toString());

                    pickerButtonTitles = (ArrayList<String>) field.getField("PickerButtonTitles");
                    // Same title rule as in updatePickerData: at least three titles or the buttons
                    // keep the state set in the layout.
                    if (pickerButtonTitles.size() > 2) {
                        if (pickerButtonTitles.get(0) != null && !"".equals(pickerButtonTitles.get(0))) {
                            leftButton.setText(pickerButtonTitles.get(0));
                            leftButton.setVisibility(View.VISIBLE);
                        } else {
                            leftButton.setVisibility(View.INVISIBLE);
                        }
                        centerButton.setText(PickerUtils.buildPickerLabel(getContext(), pickerButtonTitles.get(1)));
                        String buttonTitle = null;
                        buttonTitle = PickerUtils.getPickerSelection(getContext(), pickerButtonTitles);
                        if (!StringChecks.isBlankOrNull(buttonTitle)) {
                            addNewButton.setText(buttonTitle);
                            addNewButton.setVisibility(View.VISIBLE);
                        } else {
                            addNewButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    // The entry list is rebuilt for every field and a new adapter replaces the
                    // previous one, so only the last field's entries, identifiers and click
                    // listeners survive; updatePickerData instead collects the entries of all
                    // fields.
                    pickerEntries = new ArrayList<String>(0);
                    ArrayList<String> tmpValues = null;
                    tmpValues = (ArrayList<String>) field.getField("PickerEntriesList");
                    if (tmpValues != null && tmpValues.size() > 0) {
                        pickerEntries.addAll(tmpValues);
                    }

                    adapter = new PickerAdapter(fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, pickerEntries);
                    recyclerView.setAdapter(adapter);

                    addNewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendLeftButtonEvent(fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, view);
                        }
                    });

                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendAddNewEvent(fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, view);
                        }
                    });
                }
            }
            return v;
        }

        /**
         * Holds the full entry list and the currently shown subset; both start out as the same
         * list.
         */
        class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
            private ArrayList<String> entries;
            private ArrayList<String> filteredEntries;
            int fragmentIdentifier;
            int parentFieldIdentifier;
            int parentFragmentIdentifier;
            int fieldFactoryIdentifier;


            public PickerAdapter(int fragmentIdentifier, int parentFieldIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier, ArrayList<String> entries) {
                this.entries = entries;
                filteredEntries = entries;
                this.fragmentIdentifier = fragmentIdentifier;
                this.parentFieldIdentifier = parentFieldIdentifier;
                this.parentFragmentIdentifier = parentFragmentIdentifier;
                this.fieldFactoryIdentifier = fieldFactoryIdentifier;
            }

            /**
             * filteredEntries is pointed back at the full list, so any filter applied earlier is
             * dropped when new entries arrive.
             */
            private void setEntries(ArrayList<String> entries) {
                this.entries = entries;
                filteredEntries = this.entries;
                notifyDataSetChanged();
            }

            /**
             * A null filtered list is shown as empty rather than failing.
             */
            @Override
            public int getItemCount() {
                if (filteredEntries != null) {
                    return filteredEntries.size();
                }
                return 0;
            }


            @Override
            public Filter getFilter() {
                // Matching is a case-insensitive substring test on the default-locale lower case,
                // so an empty filter keeps every entry; filtering runs on the Filter worker thread
                // and publishResults applies the result on the main thread.
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence filter) {
                        filter = filter.toString().toLowerCase();
                        FilterResults results = new FilterResults();
                        int count = entries.size();
                        final ArrayList<String> nlist = new ArrayList<String>(count);

                        String filterableString = null;

                        for (int i = 0; i < count; i++) {
                            filterableString = entries.get(i);

                            if (filterableString.toLowerCase().contains(filter)) {
                                nlist.add(filterableString);
                            }
                        }

                        results.values = nlist;
                        results.count = nlist.size();
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                        // The worker's result replaces the shown rows; the full list in entries is
                        // kept for the next filter.
                        filteredEntries = (ArrayList<String>) filterResults.values;
                        notifyDataSetChanged();
                    }
                };
            }

            /**
             * The placeholder "EXMNULL" is shown as empty text, and the bound index is kept in the
             * holder so a click can look the row up again.
             */
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                ((PickerViewHolder) holder).textView.setText("EXMNULL".equals(filteredEntries.get(i)) ? "" : filteredEntries.get(i));
                ((PickerViewHolder) holder).position = i;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_generic_picker_dialog_item, viewGroup, false);
                return new PickerViewHolder(view);
            }

            class PickerViewHolder extends RecyclerView.ViewHolder {
                private final TextView textView;
                private int position;

                public PickerViewHolder(View itemView) {
                    super(itemView);
                    textView = itemView.findViewById(R.id.layout_generic_picker_dialog_item_text_view);

                    itemView.setOnClickListener((v) -> {
                        onItemClicked(v);
                    });
                }

                /**
                 * position indexes filteredEntries, so while a filter is active the EventData sent
                 * below is the row's place in the filtered list, not in entries; rows holding
                 * "EXMNULL" send nothing at all.
                 */
                private void onItemClicked(View v) {
                    if ("EXMNULL".equals(filteredEntries.get(position))) {
                        return;
                    }
                    DetailFragment.this.recyclerView.t1(position);

                    // Two broadcasts go out per click, in this order: 6620 carrying the row
                    // position as a decimal string, then 6615 with no EventData.
                    Intent intent = new Intent("expenses_field_factory_adapter_events");
                    intent.putExtra("FieldIdentifier", 6620);
                    intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                    intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                    intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                    intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                    intent.putExtra("EventData", "" + position);
                    LocalBroadcastManager.getInstance(getActivity()).d(intent);

                    intent = new Intent("expenses_field_factory_adapter_events");
                    intent.putExtra("FieldIdentifier", 6615);
                    intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                    intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                    intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                    intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                    LocalBroadcastManager.getInstance(getActivity()).d(intent);
                }
            }
        }
    }

    /**
     * Shows up to six screen buttons whose titles and colors come from the field data.
     */
    public static class FieldFactoryLookupFragment extends Fragment {
        private ArrayList<Button> buttons;

        /**
         * Relies on onCreateView having filled buttons; unlike the first layout, text colors are
         * not touched here, so the colors set at creation stay.
         */
        public void updateScreenButtons(FieldGroup tmpFieldGroup) {
            if (tmpFieldGroup != null) {
                for (int i = 0; i < tmpFieldGroup.size(); i++) {
                    BaseFieldModel field = tmpFieldGroup.get(i);

                    // Fills the display metrics from the default display of the activity's window,
                    // so the fragment must be attached when this runs.
                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    int actualWidth = displayMetrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(field.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(field.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(field.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(field.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(field.getField("FieldFactoryIdentifier").toString());
                    ArrayList<String> buttonTitles = (ArrayList<String>) field.getField("ScreenButtonTitles");
                    int[] buttonColorsArray = (int[]) field.getField("ScreenButtonColors");

                    // Example: with six buttons and two titles, title 1 goes to button index 5 and
                    // title 0 to index 4, and indexes 3 to 0 are hidden. More than six titles
                    // leaves every button as it was.
                    int start = buttons.size() - 1;
                    int end = buttonTitles.size() - 1;
                    // Titles fill the buttons from the last one backwards; the remaining buttons are hidden.
                    if (buttonTitles.size() <= buttons.size()) {
                        // i2 walks down from the last button while j walks down from the last
                        // title, keeping both aligned at the end.
                        int i2 = start;
                        for (int j = end; j >= 0; j--) {
                            final Button button = buttons.get(i2);
                            button.setText(buttonTitles.get(j));
                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent("expenses_field_factory_adapter_events");
                                    intent.putExtra("FieldIdentifier", fieldIdentifier);
                                    intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    intent.putExtra("EventData", button.getText());
                                    LocalBroadcastManager.getInstance(getActivity()).d(intent);
                                }
                            });
                            i2 -= 1;
                        }

                        // Buttons left over after the titles are set to GONE, which removes them
                        // from layout rather than leaving gaps; a later call with more titles
                        // makes them VISIBLE again.
                        for (; i2 >= 0; i2--) {
                            buttons.get(i2).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            Bundle fragmentBundle = getArguments();
            ArrayList<BaseFieldModel> tmpFieldGroup = fragmentBundle.getParcelableArrayList("FieldPropertyDataObject");
            View v = null;

            if (tmpFieldGroup != null) {
                for (int i = 0; i < tmpFieldGroup.size(); i++) {
                    BaseFieldModel field = tmpFieldGroup.get(i);

                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    int actualWidth = displayMetrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(field.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(field.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(field.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(field.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(field.getField("FieldFactoryIdentifier").toString());
                    ArrayList<String> buttonTitles = (ArrayList<String>) field.getField("ScreenButtonTitles");
                    int[] buttonColorsArray = (int[]) field.getField("ScreenButtonColors");

                    // Only the first field inflates the layout; later fields reuse it, so an empty
                    // or null argument list returns a null view.
                    if (i == 0) {
                        v = inflater.inflate(R.layout.layout_field_factory_screen_style, container, false);
                    }


                    // The list is rebuilt for each field from the same inflated view, so every
                    // field addresses the same six buttons and the last field's titles and
                    // listeners are the ones left in place.
                    buttons = new ArrayList<Button>(0);

                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_1));
                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_2));
                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_3));
                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_4));
                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_5));
                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_6));

                    int start = buttons.size() - 1;
                    int end = buttonTitles.size() - 1;
                    // Titles fill the buttons from the last one backwards; the remaining buttons are hidden.
                    if (buttonTitles.size() <= buttons.size()) {
                        int i2 = start;
                        for (int j = end; j >= 0; j--) {
                            final Button button = buttons.get(i2);
                            button.setText(buttonTitles.get(j));

                            // The color array must have at least as many entries as there are
                            // titles, since it is indexed by the title position j.
                            button.setTextColor(buttonColorsArray[j]); //sets the colors of the screen buttons

                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent("expenses_field_factory_adapter_events");
                                    intent.putExtra("FieldIdentifier", fieldIdentifier);
                                    intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    // The text is read when the button is clicked, so the
                                    // broadcast carries whatever title the button shows at that
                                    // moment, including one set later by updateScreenButtons.
                                    intent.putExtra("EventData", button.getText());
                                    LocalBroadcastManager.getInstance(getActivity()).d(intent);
                                }
                            });
                            i2 -= 1;
                        }

                        for (; i2 >= 0; i2--) {
                            buttons.get(i2).setVisibility(View.GONE);
                        }
                    }
                }
            }
            return v;
        }

    }
}
