/*
 * Backs a searchable list of the values of one expense report header DFF attribute. reload fills
 * the list in one of two ways. With a negative server version it reads every DFF segment from
 * ExpenseRepository, keeps those for the header flexfield that fit the template, pairs them with
 * ATTRIBUTE names and loads the value set of the segment whose column number equals
 * attributeIndex. Otherwise it loads the value set of the single segment named by headerName.
 * values keeps the full set for searching, while displayValues feeds the list and is swapped for
 * filter results; a tapped row is returned to the activity, which then finishes.
 */
package com.oracle.expenses;

import android.annotation.SuppressLint;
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

/**
 * Lists the values of one DFF attribute of the expense report header, chosen by attributeIndex,
 * and filters them by text. Tapping a row hands the chosen DffResponseData back to the calling activity
 * as its result.
 */
public class ExpenseHeaderDffAdapter extends BaseAdapter implements Filterable {

    private final Activity activity;
    private final String noneLabel = "";
    /**
     * First stored profile, read in the constructor and again in initializeDataset; it supplies
     * the server version and the business unit name that filterHeaders compares with segment
     * contexts.
     */
    private ExpenseProfile header;
    /**
     * Every DFF segment from the repository, appended by loadHeaders.
     */
    ArrayList<DffFieldData> headers;
    /**
     * Segments of headers that pass filterHeaders; cleared at the start of each filterHeaders
     * call.
     */
    ArrayList<DffFieldData> filteredHeaders;
    /**
     * One entry per ATTRIBUTEn slot, filled by buildAttributes with the slot name and its current
     * value.
     */
    ArrayList<StringPair> attributes;
    /**
     * Full value set of the chosen attribute; the filter searches this list, never displayValues.
     */
    ArrayList<DffResponseData> values;
    /**
     * Rows the list shows: a leading None entry followed by the values, until a filter result
     * replaces the list. The None entry is not in values, so it is absent from every filter
     * result.
     */
    ArrayList<DffResponseData> displayValues;
    private ExpenseReport reportSettings = new ExpenseReport("ExpenseReport");
    /**
     * Looked up from templateId in initializeDataset; filterHeaders reads its name in the
     * negative-version branch.
     */
    private ExpenseTemplate template;
    /**
     * Attribute number to list, compared with the digits after ATTRIBUTE in a segment's
     * application column and sent back as the chosen value's sequence.
     */
    private int attributeIndex =-1;
    private long templateId =-1;
    /**
     * Set by loadValuesForAttribute to the second item of the pair whose name matches the chosen
     * segment's column.
     */
    private String selectedValue ="";
    /**
     * Segment name used by reload when the version is not negative, and the label put on the
     * returned value; null until setHeaderName is called.
     */
    private String headerName ;
    double serverVersion=0d;
    //for logging messages in log file
    private static final String LOG_TAG = "k";

    /**
     * Reads the first stored profile and parses its server version. The sign of serverVersion
     * chooses the path in filterHeaders and reload. With zero, filterHeaders leaves
     * filteredHeaders empty.
     */
    public ExpenseHeaderDffAdapter(Activity activity,int attributeIndex,long templateId){
        this.headers=new ArrayList<>();
        this.filteredHeaders=new ArrayList<>();
        this.attributes=new ArrayList<>();
        this.values=new ArrayList<>();
        this.displayValues=new ArrayList<>();
        Logger.logMessage(LOG_TAG, "ExpenseReportHeaderDffAdapter", "Start");
        this.activity=activity;
        this.attributeIndex=attributeIndex;
        this.templateId=templateId;
        Logger.logMessage(LOG_TAG, "ExpenseReportHeaderDffAdapter", "Template Id: "+templateId);
        header=findReportConfig();
        // A missing profile gives 0, which reload handles in its non-negative branch.
        serverVersion=header!=null?Double.valueOf(header.getServerVersion()):0d;

        Logger.logMessage(LOG_TAG, "ExpenseReportHeaderDffAdapter", "End");

    }

    /**
     * Appends each repository DFF entry to headers, casting it to DffFieldData; a null list adds
     * nothing.
     */
    private void loadHeaders() {
        ArrayList<DataObject> children = ExpenseRepository.getInstance().getDffs();
        int childCount = children != null ? children.size() : 0;
        for (int i = 0; i < childCount; i++) {
            DffFieldData segment = (DffFieldData) children.get(i);
            headers.add(segment);
        }
    }

    private void filterHeaders() {
        filteredHeaders.clear();
        // Negative server version: a segment is kept if the template has a name, the segment is global or
        // its context equals that name, and its user column is non-empty.
        if(serverVersion<0){
            for (int i = 0; i < headers.size(); i++) {
                DffFieldData segment = headers.get(i);
                if("AP_EXPENSE_REPORT_HEADERS".equals(segment.getFlexName())
                        &&template.getTemplateName()!=null
                        &&(segment.getGlobalFlag()||template.getTemplateName().equals(segment.getContext()))
                        &&segment.getUserColumn()!=null
                        &&segment.getUserColumn().length()>0){
                    filteredHeaders.add(segment);
                }
            }
        }else if(serverVersion>0){
            // Positive server version: the first pass looks for any header segment under the
            // Context Data Element context that uses the business units value set, and that single
            // flag sets the rule for every segment in the second pass.
            int headersSize = headers != null ? headers.size() : 0;
            // a business-unit context segment means only the profile's business unit context applies
            boolean disableExmContext=false;
            for (int i = 0; i < headersSize; i++) {
                DffFieldData segment = headers.get(i);
                if("AP_EXPENSE_REPORT_HEADERS".equals(segment.getFlexName())
                        &&"Context Data Element".equals(segment.getContext())
                        &&segment.getValueSet()!=null
                        &&"ORA_EXM_BUSINESS_UNITS".equals(segment.getValueSet().getName())){
                    disableExmContext=true;
                    break;
                }
            }
            // Global header segments are always added. Without the flag, Context Data Element
            // segments that have a value set are added, and only segments with an empty context
            // reach the final add. With the flag, a segment reaches the final add only when a
            // profile exists, its business unit name equals the segment's context and the segment
            // has a value set.
            for (int i = 0; i < headersSize; i++) {
                DffFieldData segment = headers.get(i);
                if("AP_EXPENSE_REPORT_HEADERS".equals(segment.getFlexName())){
                    if(segment.getGlobalFlag()){
                        filteredHeaders.add(segment);
                    }
                    if(!disableExmContext){
                        if("Context Data Element".equals(segment.getContext())
                                &&segment.getValueSet()!=null){
                            filteredHeaders.add(segment);
                        }
                        if(!"".equals(segment.getContext())){
                            continue;
                        }
                    }else{
                        if(this.header!=null){
                            if(this.header.getBuName()==null||!this.header.getBuName(). equals(segment.getContext())){
                                continue;
                            }
                            if(segment.getValueSet()==null){
                                continue;
                            }
                        }else{
                            continue;
                        }
                    }
                    filteredHeaders.add(segment);
                }

            }
        }

    }

    /**
     * Builds one pair per name, ATTRIBUTE1 through ATTRIBUTE<dffAttributeCount>. The second item comes
     * from the first filtered segment with that application column. A report setting for the name
     * wins over that segment's value, but only when such a segment exists. Otherwise the second
     * item stays unset.
     */
    private void buildAttributes() {
        for (int i = 1; i <= AppState.getInstance().getDffAttributeCount(); i++) {
            String key = reportSettings.getAttributeByName("ATTRIBUTE" + i);
            StringPair attributePair = new StringPair();
            attributePair.setFirst("ATTRIBUTE" + i);
            // The first segment whose application column equals the slot name decides; later
            // segments with the same column are skipped by the break.
            for (int u = 0; u < filteredHeaders.size(); u++) {
                DffFieldData header = filteredHeaders.get(u);
                if (attributePair.getFirst().equals(header.getApplicationColumn()) && key != null) {
                    attributePair.setSecond(key);
                    break;
                }else if (attributePair.getFirst().equals(header.getApplicationColumn())) {
                    attributePair.setSecond(header.getSegmentValue());
                    break;
                }
            }
            // A pair is added even when no segment matched, so each call appends exactly
            // dffAttributeCount entries.
            attributes.add(attributePair);
        }

    }

    /**
     * Adds a None entry to displayValues, then takes the first filtered segment whose column
     * number equals attributeIndex and whose value set is not empty. It copies that segment's
     * values into values and displayValues and reads the matching pair from attributes into
     * selectedValue.
     */
    private void loadValuesForAttribute() {
        DffResponseData none = new DffResponseData();
        none.setValue("None");
        none.setValueCode("None");
        displayValues.add(none);
        for (int k = 0; k < filteredHeaders.size(); k++) {
            DffFieldData filteredHeader = filteredHeaders.get(k);
            if (filteredHeader == null) {
                continue;
            }
            String applicationColumn = filteredHeader.getApplicationColumn();
            // Example: ATTRIBUTE3 splits into an empty string and 3, giving position 3. A column
            // without ATTRIBUTE yields one token, and a suffix that is not a number fails to
            // parse; both leave position 0.
            String []tokens=applicationColumn.split("ATTRIBUTE");
            int position=0;
            if(tokens.length>1){
                try{
                    position = Integer.parseInt(tokens[1]);
                }catch(NumberFormatException ex){
                    Logger.logException(LOG_TAG, "createFieldDataObjectsArrayListForUnSubmittedExpense", ex);
                }
            }
            if (position == attributeIndex) {
                ArrayList valueSet = filteredHeader.getValueSet().getValues();
                // An empty value set moves on to the next segment, so a later segment with the
                // same column number can still supply values.
                if (valueSet == null || valueSet.size() == 0) {
                    continue;
                }
                int valueSetSize = valueSet != null ? valueSet.size() : 0;
                for (int index = 0; index < valueSetSize; index++) {
                    DffResponseData value = (DffResponseData) valueSet.get(index);
                    values.add(value);
                    displayValues.add(value);

                }
                int attributesCount = attributes != null ? attributes.size() : 0;

                for (int i = 0; i < attributesCount; i++) {
                    StringPair pair = attributes.get(i);
                    if (applicationColumn.equals(pair.getFirst())) {
                        selectedValue = pair.getSecond();
                        break;
                    }
                }
                // Stops after the first segment that supplied values.
                break;
            }
        }
    }
    /**
     * Returns the first stored profile, or null when there is none.
     */
    private ExpenseProfile findReportConfig() {
        ArrayList<DataObject> storedPreferences = ExpenseRepository.getInstance().getProfileAttributes();
        int preferencesCount = storedPreferences != null ? storedPreferences.size() : 0;
        return preferencesCount > 0 ? (ExpenseProfile) storedPreferences.get(0) : null;
    }

    private ExpenseTemplate loadTemplate() {

        // A template id of 0 returns null without searching the repository.
        return ExpenseTemplate.findTemplateById(templateId);
    }
    /**
     * Runs the loading steps in the order each one needs: filterHeaders reads template and
     * headers, buildAttributes reads filteredHeaders, and loadValuesForAttribute reads attributes.
     * With no template for templateId nothing is loaded and the list keeps what it had.
     */
    private void initializeDataset(){
        header = findReportConfig();
        serverVersion=Double.valueOf(header.getServerVersion());
        template=loadTemplate();
        Logger.logMessage(LOG_TAG, "initializeDataset", "Selected TemplateDO: " + template);
        if(template!=null){
            loadHeaders();
            filterHeaders();
            buildAttributes();
            loadValuesForAttribute();
        }
    }

    /**
     * Stamps the tapped value with headerName as its label and attributeIndex as its sequence,
     * then returns it under the ObjectKeySelectedDffValue extra with RESULT_OK and finishes the
     * activity. The label and sequence are set on the object held in the list.
     */
    private void selectValue(DffResponseData selectedValue,View view) {
        Intent intent = new Intent();
        selectedValue.setLabel(headerName);
        selectedValue.setSequence(attributeIndex);
        intent.putExtra("ObjectKeySelectedDffValue", selectedValue);
        activity.setResult(Activity.RESULT_OK,intent);
        activity.finish();
    }

    @Override
    public int getCount() {
        return displayValues.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter over values.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<DffResponseData> valuesFiltered = new ArrayList();
                if ("".equals(constraint.toString())) {
                    Logger.logMessage("DFFListAdapter:Filter", "performFiltering", "Empty search string");
                    valuesFiltered.addAll(values);
                    filterResults.count = valuesFiltered.size();
                    filterResults.values = valuesFiltered;
                    Logger.logMessage("DFFListAdapter:Filter", "performFiltering", "End");
                    return filterResults;
                }
                constraint = constraint.toString().toLowerCase();
                for (int index = 0; index < values.size(); ++index) {
                    DffResponseData value = values.get(index);
                    if (!value.getValue().toLowerCase().contains(constraint.toString()) && !value.getValueCode().toLowerCase().contains(constraint.toString())) {
                        continue;
                    }
                    valuesFiltered.add(value);
                }
                filterResults.count = valuesFiltered.size();
                filterResults.values = valuesFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces displayValues with the result list on the UI thread; the result is
                // built only from values, so the None row is gone after any filtering.
                displayValues = (ArrayList<DffResponseData>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return displayValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when filtering reorders the rows.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_list_project_item, parent, false);

        TextView projectNameView = rowView.findViewById(R.id.tvProjectName);
        TextView projectNumberView = rowView.findViewById(R.id.tvProjectNumber);
        LinearLayout projectRow = rowView.findViewById(R.id.llProjectRow);

        DffResponseData dffValue = (DffResponseData) getItem(position);
        if (dffValue == null) {
            return null;
        }
        // The value code goes to the name view and the value to the number view; each view's text
        // and visibility are set only when its string is non-empty, otherwise the layout's own
        // state is kept.
        String projectName = dffValue.getValueCode() != null ? dffValue.getValueCode() : "";
        if (!projectName.isEmpty()) {
            projectNameView.setText(projectName);
            projectNameView.setVisibility(View.VISIBLE);
        }
        String projectNumber = dffValue.getValue() != null ? dffValue.getValue() : "";
        if (!projectNumber.isEmpty()) {
            projectNumberView.setText(projectNumber);
            projectNumberView.setVisibility(View.VISIBLE);
        }
        // Every part of the row selects the same value, so a tap anywhere on it returns that
        // value.
        View.OnClickListener textListener = v -> selectValue(dffValue, v);
        projectNumberView.setOnClickListener(textListener);
        projectNameView.setOnClickListener(textListener);
        projectRow.setOnClickListener(textListener);
        rowView.setOnClickListener(textListener);
        return rowView;
    }
    /**
     * A negative server version rebuilds everything through initializeDataset. Otherwise the segment is
     * found by headerName, so setHeaderName must be called first. Entries are appended to values
     * and displayValues without clearing them.
     */
    public void reload() {
        if(serverVersion<0){
            initializeDataset();
        }else{
            // Looks up the header segment named by headerName; when none exists the list stays as
            // it was.
            DffFieldData segment = ExpenseRepository.getInstance().findDffBySegments(headerName,"AP_EXPENSE_REPORT_HEADERS");
            if(segment!=null){
                DffResponseData none = new DffResponseData();
                none.setValue("None");
                none.setValueCode("None");
                displayValues.add(none);
                ArrayList valueSet = segment.getValueSet().getValues();
                if (!(valueSet == null || valueSet.size() == 0)) {

                    for (int index = 0; index < valueSet.size(); index++) {
                        DffResponseData value = (DffResponseData) valueSet.get(index);
                        values.add(value);
                        displayValues.add(value);

                    }
                }
            }
        }
    }

    /**
     * Must be called before reload when the server version is not negative; the name also becomes
     * the label of the returned value.
     */
    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }
}
