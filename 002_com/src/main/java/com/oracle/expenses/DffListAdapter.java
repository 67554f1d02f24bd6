/*
 * Builds a searchable list of value-set choices for one DFF attribute column and hands the picked
 * choice back to the hosting activity. The constructor runs init, which finds the profile, the
 * template by templateId and the expense type within that template. It then loads every DFF field
 * from ExpenseRepository and keeps those that apply to the type. Next it builds per-column
 * attribute values and copies the value set of the field whose ATTRIBUTE number equals
 * attributeIndex. dffValues keeps the full choice list, and the Filter rebuilds displayedValues,
 * which the list shows, from it. A tap on a row sets RESULT_OK with that choice and finishes the
 * activity.
 */
package com.oracle.expenses;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.attrs.AppState;
import app.attrs.Logger;
import app.attrs.StringPair;

import com.oracle.Expenses.R;

import java.util.ArrayList;

public class DffListAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = "j";
    private final Activity activity;
    private final long expenseTypeId;
    /**
     * Parsed from the profile's server version string in init.
     */
    double serverVersion = 0.0;
    /**
     * Every DFF field from the repository, before any filtering by flex name or context.
     */
    ArrayList<DffFieldData> allDffFields = new ArrayList();
    /**
     * Fields of allDffFields that apply to the current expense type; filled by filterDffFields.
     */
    ArrayList<DffFieldData> filteredDffFields = new ArrayList();
    ArrayList<StringPair> attributeValues = new ArrayList();
    /**
     * Full choice list: the None entry followed by one value set, the source for every filter
     * pass.
     */
    ArrayList<DffResponseData> dffValues = new ArrayList();
    /**
     * Rows the list currently shows; getCount, getItem and getView read it, and publishResults
     * replaces it.
     */
    ArrayList<DffResponseData> displayedValues = new ArrayList();
    /**
     * A fresh expense, filled only with type data by filterDffFields and read by
     * generateAttributeValues.
     */
    private final Expense expense = new Expense("Expense");
    private final String defaultText = "";
    private ExpenseTemplate template;
    /**
     * The ATTRIBUTE column number whose value set is shown, as parsed from the column name, e.g. 5
     * for ATTRIBUTE5.
     */
    private int attributeIndex = -1;
    private ExpenseProfile profile;
    private long templateId = -1;
    private ExpenseType expenseType;

    /**
     * All list data is built here through init, so the adapter is ready as soon as it is
     * constructed.
     */
    public DffListAdapter(Activity activity, int attributeIndex, long expenseTypeId, long templateId) {
        Logger.logMessage(TAG, "ExpenseReportHeaderDffAdapter", "Start");
        this.activity = activity;
        this.attributeIndex = attributeIndex;
        this.expenseTypeId = expenseTypeId;
        this.templateId = templateId;
        init();
        Logger.logMessage(TAG, "ExpenseReportHeaderDffAdapter", "End");
    }

    /**
     * Appends to allDffFields without clearing it, and casts each repository entry to
     * DffFieldData.
     */
    private void loadDffFields() {
        ArrayList<DataObject> projectAttributesDffFields = ExpenseRepository.getInstance().getDffs();
        int size = projectAttributesDffFields != null ? projectAttributesDffFields.size() : 0;
        for (int i = 0; i < size; i++) {
            this.allDffFields.add((DffFieldData) projectAttributesDffFields.get(i));
        }
    }

    /**
     * Requires expenseType to be set, since its fields are copied into expense before the list is
     * filtered.
     */
    private void filterDffFields() {
        this.filteredDffFields.clear();
        this.expense.setExpenseTypeName(this.expenseType.getPrompt());
        this.expense.setExpenseCategory(this.expenseType.getCategory());
        this.expense.setTypeId("" + this.expenseType.getTypeId());
        this.expense.setEnableProjectsFlag(this.expenseType.isEnableProjectsFlag());
        this.filteredDffFields = new ArrayList<>(0);
        ArrayList<DffFieldData> arrayList = this.allDffFields;
        int size = arrayList != null ? arrayList.size() : 0;
        for (int i = 0; i < size; i++) {
            DffFieldData dffFieldData = this.allDffFields.get(i);
            // A field is kept only if its flex name is AP_EXPENSE_REPORT_LINES and the type has a
            // type name. Its context must also match the type's prompt or type name, unless the
            // field is global. For example, a field with context "Meals" is kept for a type whose
            // prompt is "Meals".
            if ("AP_EXPENSE_REPORT_LINES".equals(dffFieldData.getFlexName()) && this.expenseType.getTypeName() != null
                    && (this.expenseType.getPrompt().equals(dffFieldData.getContext()) || this.expenseType.getTypeName().equals(dffFieldData.getContext()) || dffFieldData.getGlobalFlag())) {
                this.filteredDffFields.add(dffFieldData);
            }
        }
    }

    private void generateAttributeValues() {
        this.attributeValues = new ArrayList<>(0);
        ArrayList<DffFieldData> arrayList = this.filteredDffFields;
        int size = arrayList != null ? arrayList.size() : 0;
        // One pair per column ATTRIBUTE1 to ATTRIBUTE<n>, where n is getDffAttributeCount(). A column with
        // no matching filtered field keeps an unset second value.
        for (int i = 1; i <= AppState.getInstance().getDffAttributeCount(); i++) {
            String attributeValue = this.expense.getDffAttributeValue("ATTRIBUTE" + i);
            StringPair stringPair = new StringPair();
            stringPair.setFirst("ATTRIBUTE" + i);
            // Scans the filtered fields until the first one whose application column equals this
            // pair's column.
            int i2 = 0;
            while (i2 < size) {
                DffFieldData dffFieldData = this.filteredDffFields.get(i2);
                // The expense's own value wins; the segment's value is used only when it has none
                if (!stringPair.getFirst().equals(dffFieldData.getApplicationColumn()) || attributeValue == null) {
                    if (!stringPair.getFirst().equals(dffFieldData.getApplicationColumn())) {
                        i2++;
                        continue;
                    }
                    attributeValue = dffFieldData.getSegmentValue();
                }
                stringPair.setSecond(attributeValue);
                break;
            }
            this.attributeValues.add(stringPair);
        }
    }

    /**
     * Requires filteredDffFields, so it must run after filterDffFields.
     */
    private void generateDffValueSetsValues() {
        Logger.logMessage(TAG, "generateDffValueSetsValues", "Start");
        // "None" goes into both displayedValues and dffValues, so a filter pass, including an
        // empty search, keeps the None option.
        DffResponseData dffValue = new DffResponseData();
        dffValue.setValue("None");
        dffValue.setValueCode("None");
        this.dffValues.add(dffValue);
        this.displayedValues.add(dffValue);
        Logger.logMessage(TAG, "generateDffValueSetsValues", "None option generated");
        int i = 0;
        for (int i3 = 0; i3 < this.filteredDffFields.size(); i3++) {
            DffFieldData dffFieldData = this.filteredDffFields.get(i3);
            if (dffFieldData != null) {
                // The number after ATTRIBUTE is the column index, e.g. "ATTRIBUTE12" splits into
                // "" and "12", giving 12.
                String[] split = dffFieldData.getApplicationColumn().split("ATTRIBUTE");
                int parseInt;
                // A column without ATTRIBUTE, or with a non-numeric suffix, is given index 0, so
                // it can only match an attributeIndex of 0.
                if (split.length > 1) {
                    try {
                        parseInt = Integer.parseInt(split[1]);
                    } catch (NumberFormatException e) {
                        Logger.logException(TAG, "createFieldDataObjectsArrayListForUnSubmittedExpense", e);
                        parseInt = 0;
                    }
                } else {
                    parseInt = 0;
                }
                // Only the first matching field with a non-empty value set contributes; the break
                // then stops the scan. A match whose value set is empty lets the scan go on.
                if (parseInt == this.attributeIndex) {
                    ArrayList arrayList = dffFieldData.getValueSet().getValues();
                    if (arrayList != null && arrayList.size() != 0) {
                        while (i < arrayList.size()) {
                            DffResponseData valueSetValue = (DffResponseData) arrayList.get(i);
                            this.dffValues.add(valueSetValue);
                            this.displayedValues.add(valueSetValue);
                            i++;
                        }
                        break;
                    }
                }
            }
        }
        Logger.logMessage(TAG, "generateDffValueSetsValues", "End");
    }

    /**
     * Takes the first profile attribute entry, or null when the repository has none.
     */
    private ExpenseProfile findProfile() {
        ArrayList<DataObject> arrayList = ExpenseRepository.getInstance().getProfileAttributes();
        if ((arrayList != null ? arrayList.size() : 0) <= 0) {
            return null;
        }
        return (ExpenseProfile) arrayList.get(0);
    }

    private ExpenseTemplate findTemplate() {
        return ExpenseTemplate.findTemplateById(this.templateId);
    }

    /**
     * Linear search of the template's expense types by id; returns null when no type id matches.
     */
    private ExpenseType findExpenseType() {
        ArrayList<DataObject> arrayList = this.template.expenseTypes;
        for (int i = 0; i < this.template.expenseTypes.size(); i++) {
            ExpenseType expenseType = (ExpenseType) arrayList.get(i);
            if (this.expenseTypeId == expenseType.getTypeId()) {
                return expenseType;
            }
        }
        return null;
    }

    /**
     * Steps run in a fixed order, because each one reads what the previous one built. If the
     * template or the expense type is not found, every list stays empty. In that case not even the
     * None row appears, and getCount returns 0.
     */
    private void init() {
        this.profile = findProfile();
        // The profile is read straight away, so findProfile must find at least one profile entry.
        this.serverVersion = Double.valueOf(this.profile.getServerVersion()).doubleValue();
        this.template = findTemplate();
        if (this.template != null) {
            this.expenseType = findExpenseType();
            if (this.expenseType != null) {
                loadDffFields();
                filterDffFields();
                generateAttributeValues();
                generateDffValueSetsValues();
            }
        }
    }

    private void onValueSelected(DffResponseData dffValue, View view) {
        Intent intent = new Intent();
        intent.putExtra("ObjectKeySelectedDffValue", dffValue);
        // The caller reads the chosen value from the ObjectKeySelectedDffValue extra.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    @Override
    public int getCount() {
        return this.displayedValues.size();
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the UI thread.
        // Only publishResults touches displayedValues.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList arrayList = new ArrayList();
                // The search runs case-insensitively against both the display value and the code.
                // Every DffResponseData needs a non-null value and code, or toLowerCase throws.
                if ("".equals(charSequence.toString())) {
                    Logger.logMessage("DFFListAdapter:Filter", "performFiltering", "Empty search string");
                    // An empty search shows a copy of the full list, None included.
                    arrayList.addAll(DffListAdapter.this.dffValues);
                    filterResults.count = arrayList.size();
                    filterResults.values = arrayList;
                    Logger.logMessage("DFFListAdapter:Filter", "performFiltering", "End");
                    return filterResults;
                }
                String lowerCase = charSequence.toString().toLowerCase();
                // A value matches when the search text appears anywhere in its value or code. For
                // example, "tr" matches a value of "Travel".
                for (DffResponseData dffValue : DffListAdapter.this.dffValues) {
                    if (dffValue.getValue().toLowerCase().contains(lowerCase.toString()) || dffValue.getValueCode().toLowerCase().contains(lowerCase.toString())) {
                        arrayList.add(dffValue);
                    }
                }
                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // dffValues is never changed here, so each new search starts again from the full
                // list.
                DffListAdapter.this.displayedValues = (ArrayList) filterResults.values;
                DffListAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getItem(int i) {
        return this.displayedValues.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an item's id changes when the filter changes its
        // position.
        return (long) i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row view is inflated on every call; the recycled view passed in is not reused.
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.layout_list_project_item, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.tvProjectName);
        TextView projectNumberView = (TextView) inflate.findViewById(R.id.tvProjectNumber);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.llProjectRow);
        final DffResponseData dffValue = (DffResponseData) getItem(i);
        if (dffValue == null) {
            return null;
        }
        String valueCode = dffValue.getValueCode();
        if (valueCode == null) {
            valueCode = "";
        }
        // The code goes into tvProjectName and the display value into tvProjectNumber. An empty
        // code or value leaves its view at the layout's default visibility.
        if (!valueCode.isEmpty()) {
            textView.setText(valueCode);
            textView.setVisibility(View.VISIBLE);
        }
        String value = dffValue.getValue();
        if (value == null) {
            value = "";
        }
        if (!value.isEmpty()) {
            projectNumberView.setText(value);
            projectNumberView.setVisibility(View.VISIBLE);
        }
        // All four views share one listener, so a tap anywhere on the row selects this item.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DffListAdapter.this.onValueSelected(dffValue, view);
            }
        };
        projectNumberView.setOnClickListener(onClickListener);
        textView.setOnClickListener(onClickListener);
        linearLayout.setOnClickListener(onClickListener);
        inflate.setOnClickListener(onClickListener);
        return inflate;
    }
}
