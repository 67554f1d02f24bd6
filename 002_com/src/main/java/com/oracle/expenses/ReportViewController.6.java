package com.oracle.expenses;

import android.content.Intent;
import androidx.activity.result.ActivityResultLauncher;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.ExpenseValidator;
import attrs.FieldDataObject;
import app.attrs.Logger;
import app.attrs.StringPair;
import com.oracle.Expenses.R;
import app.rules.ExpenseFieldRules;
import app.utils.CurrencyUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that builds the descriptor rows for the report detail screen.
 * createFieldDataObjectsArrayList rebuilds attachments, fieldTypes and attachmentFields on every
 * call, and it also rebuilds headerSegments when a template is present.
 */
public class ReportViewController extends ExpensesBaseActivity {

    private ExpenseReport report;
    private boolean dataLoaded2 = false;
    private String reportId = null;
    private String currencyCode = null;
    private String purpose = null;
    private String justificationText = null;
    private String TAG = "ReportViewController";
    private String contextElementName = "";
    private int expenseCount = 0, actionType = -1;
    private ArrayList<String> fieldTypes = new ArrayList<>(0);
    private ArrayList<FieldDataObject> attachmentFields = new ArrayList<>(0);
    private ArrayList<ExpenseListItem> expenseLineItems = new ArrayList<>(0);
    private ArrayList<DffValueSet> dffSegments = new ArrayList<>(0);
    private ArrayList<DffValueSet> headerSegments = new ArrayList<>(0);
    private ArrayList<StringPair> attachments = new ArrayList<>(0);
    private ExpenseTemplate defaultTemplate = null;
    /**
     * reportTotal is the amount that is displayed. reportAmount is used only for its sign, which
     * selects the behaviour throughout createFieldDataObjectsArrayList.
     */
    private double reportTotal = 0.0d, reportAmount = 0.0d;
    private ReportHeader currentHeader = null;
    private FieldFactoryFragments expenseDisplayHelper = null;
    private final ActivityResultLauncher<Intent> resultLauncher;

    /**
     * The row groups are built in a fixed order: separator, amount to be paid, optional payment
     * method, number of expenses, purpose, optional justification, attachments, separator,
     * optional approval notes with its separator, flex segments, optional separator and the
     * expense list. report must be non-null, because it is dereferenced unconditionally when the
     * expense lines are read. Besides building rows, the method can write segment defaults into
     * report attributes and can move the report's attachments into AppState's field list.
     */
    public void createFieldDataObjectsArrayList() {
        Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "Start");
        ArrayList<HashMap> arrayListFieldDataHashMap;
        // The expression is true for every actionType except 50040 and 50045. Testing for 50015
        // adds nothing, since 50015 already passes the second clause. With the default actionType
        // of -1 the result is true. The flag also governs purpose, justification, attachments and
        // header flex segment rows, not only the payment method.
        boolean paymentMethodEditable = (actionType == 50015)
                || ((actionType != 50040) && (actionType != 50045));
        // 50040 is the only actionType that hides the payment method pair.
        boolean isReturnToApprover = (actionType == 50040);

        /**
         * Header flex segments of the report
         */
        if (defaultTemplate != null) {
            // headerSegments is reset only when defaultTemplate is present. Without a template it
            // keeps whatever an earlier call left in it, and the flex segment rows further down
            // are built from that.
            headerSegments = new ArrayList<>(0);
            // The sign of reportAmount picks how header segments are chosen. Negative matches
            // segments against the template name, positive matches them against the context data
            // element or business unit, and exactly zero leaves headerSegments empty. The same
            // sign test recurs throughout the method, for purpose highlighting, the justification
            // row, attachment hiding, value display and swipe actions.
            if (reportAmount < 0) {

                int size = 0;

                if (dffSegments != null) {
                    size = dffSegments.size();
                }
                for (int segmentIndex = 0; segmentIndex < size; segmentIndex++) {
                    DffValueSet segment = dffSegments.get(segmentIndex);
                    // For a negative amount a segment is taken when it belongs to
                    // AP_EXPENSE_REPORT_HEADERS, is global or has a context equal to the template
                    // name, and has a non-empty user column. A null template name admits nothing.
                    if ("AP_EXPENSE_REPORT_HEADERS"
                            .equals(segment.getFlexName())
                            && defaultTemplate.getTemplateName() != null) {
                        if ((segment.getGlobalFlag())
                                || (defaultTemplate
                                        .getTemplateName()
                                        .equals(segment.getContext()))) {
                            if ((segment.getUserColumn() != null)
                                    && (segment.getUserColumn().length() > 0)) {
                                headerSegments.add(segment);
                            }
                        }
                    }
                }

            }
            else if (reportAmount > 0) {

                // contextElementName is filled from the report's flex name only while it is still
                // empty and the hybrid UI rule is on. Once set, later calls keep that first value.
                if (this.contextElementName.isEmpty())
                {
                    if (ExpenseFieldRules.isMobileHybridUi())
                    {
                        if ((this.report != null) && (this.report.getFlexName() != null))
                        {
                            this.contextElementName = this.report.getFlexName();
                        }
                    }
                }

                // The first pass only detects whether any context data element segment uses the
                // ORA_EXM_BUSINESS_UNITS value set, and it stops at the first hit. The result
                // decides which rule the second pass applies to non-global segments.
                int size = 0;
                boolean globalBUExists = false;
                if (dffSegments != null) {
                    size = dffSegments.size();
                }
                for (int segmentIndex = 0; segmentIndex < size; segmentIndex++) {
                    DffValueSet segment = dffSegments.get(segmentIndex);
                    if ("AP_EXPENSE_REPORT_HEADERS"
                            .equals(segment.getFlexName())
                            && "Context Data Element"
                                    .equals(segment.getContext())
                            && segment.getValueSet() != null) {
                        if ("ORA_EXM_BUSINESS_UNITS"
                                .equals(segment.getValueSet()
                                        .getValueSetName())) {
                            globalBUExists = true;
                            break;
                        }
                    }
                }
                // Global segments are always added. Without the business unit value set, context
                // data element segments with a value set are added, along with segments whose
                // context equals contextElementName. With it, only segments whose context equals
                // the current header's BU name and that have a value set are added. The tests are
                // independent and nothing removes duplicates, so one segment can be added more
                // than once.
                for (int segmentIndex = 0; segmentIndex < size; segmentIndex++) {
                    DffValueSet segment = dffSegments.get(segmentIndex);
                    if ("AP_EXPENSE_REPORT_HEADERS"
                            .equals(segment.getFlexName())) {

                        if (segment.getGlobalFlag()) {
                            headerSegments.add(segment);
                        }
                        if (!globalBUExists) {

                            if (("Context Data Element"
                                    .equals(segment.getContext()))
                                    && (segment.getValueSet() != null)) {
                                headerSegments.add(segment);
                            }
                            // An empty contextElementName matches only segments whose context is
                            // the empty string.
                            if (contextElementName != null && contextElementName.equals(segment.getContext()) ) {
                                headerSegments.add(segment);
                            }
                        } else {
                            if ((currentHeader != null)
                                    && (currentHeader.getBuName() != null)
                                    && (currentHeader.getBuName()
                                            .equals(segment.getContext()))
                                    && (segment.getValueSet() != null)) {
                                headerSegments.add(segment);
                            }
                        }
                    }
                }
            }
            int size = 0;
            if (headerSegments != null) {
                size = headerSegments.size();
            }
            Logger.logMessage(
                    TAG,
                    "createFieldDataObjectsArrayList",
                    "Total Header Dff Segments: "
                            + size);
            // attachments is rebuilt with one StringPair per index from 1 to AppState's
            // getErrorCode(), keyed "ATTRIBUTE" + i. For example, a getErrorCode() of 3 gives
            // ATTRIBUTE1, ATTRIBUTE2 and ATTRIBUTE3. Every index is added even when no header
            // segment matches, and in that case the pair's second value is never set.
            attachments = new ArrayList<>(0);
            for (int i = 1; i <= AppState.getInstance().getErrorCode(); i++) {
                String attributeValue = report
                        .getAttributeByName("ATTRIBUTE" + i);
                StringPair attachmentPair = new StringPair();
                attachmentPair.setFirst("ATTRIBUTE" + i);
                // Only the first header segment whose application column equals the key is used. A
                // report value that has no matching segment is not stored in the pair.
                for (int segmentIndex = 0; segmentIndex < size; segmentIndex++) {
                    DffValueSet segment = headerSegments.get(segmentIndex);
                    if (attachmentPair.getFirst().equals(segment
                            .getApplicationColumn())) {
                        // the report's own value wins over the segment default
                        if (attributeValue == null) {
                            attributeValue = segment.getSegmentValue();
                        }
                        attachmentPair.setSecond(attributeValue);
                        break;
                    }
                }
                attachments.add(attachmentPair);
            }
        }

        // The scan stops at the first line whose category code is "MILEAGE". Lines with a null
        // category are passed over.
        boolean mileageLinesPresent = false;

        int sizeExpLinesArray = 0;
        final ArrayList<Expense> expLinesArrayList = report
                .getExpenseLines();
        if (expLinesArrayList != null) {
            sizeExpLinesArray = expLinesArrayList.size();
        }

        for (int i = 0; i < sizeExpLinesArray; i++) {
            Expense exp = expLinesArrayList.get(i);
            if (exp.getCategoryCode() != null) {
                if ("MILEAGE"
                        .equals(exp.getCategoryCode())) {
                    mileageLinesPresent = true;
                    break;
                }
            }
        }

        Logger.logMessage(
                TAG,
                "createFieldDataObjectsArrayList",
                "Mileage Lines Present: "
                        + (mileageLinesPresent ? "True" : "False"));

        // attachmentFields gets a fresh list before any row is built, and every row group below is
        // handed to it in display order.
        attachmentFields = new ArrayList<>(0);

        // Only the log lines depend on canProceed(). The rows are added either way.
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    TAG,
                    "createFieldDataObjectsArrayList",
                    "Adding Section Separator 1");
        }
        // Each group gets a new list, so no group shares maps with the one before it.
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        // Section Separator Header
        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, true, -1,
                2000, -1, -1,
                5050, 1.0, null, null,
                null, ColorPalette.darkText, ColorPalette.lightText));
        createFieldDetailViewDataObject(
                arrayListFieldDataHashMap, attachmentFields);

        /**
         * Amount to be paid
         */
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    TAG,
                    "createFieldDataObjectsArrayList",
                    "Adding Amount to be paid");
        }
        // The title is formatted from reportTotal with currencyCode. It is not formatted from
        // reportAmount.
        String amountTitle = CurrencyUtils.formatAmountWithCode(reportTotal,
                currencyCode);

        String amountTitleIncludingMileage = amountTitle;
        // " + Mileage" is appended only when mileage lines exist and the status is null or
        // "SAVED". Any other status shows the plain amount.
        if (mileageLinesPresent
                && ((report.getStatusCode() == null) || ((report
                        .getStatusCode() != null) && (report.getStatusCode())
                        .equals("SAVED")))){
            amountTitleIncludingMileage = amountTitle + " + Mileage";
        }

        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        // amount to be paid
        arrayListFieldDataHashMap.add(createFieldDataHashMap(
                true,
                false,
                1000,
                20005,
                -1,
                -1,
                5300,
                0.35,
                getResources()
                        .getString(
                                R.string.field_label_amount_to_be_paid),
                null,
                null, ColorPalette.blue,
                ColorPalette.lightText));
        // amount value
        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, false,
                1050,
                20005, -1,
                -1,
                5300, 0.65,
                null, amountTitleIncludingMileage,
                null, ColorPalette.black,
                ColorPalette.lightText));

        createFieldDetailViewDataObject(
                arrayListFieldDataHashMap, attachmentFields);

        // The payment method pair needs a positive amount, an actionType other than 50040 and the
        // payment method rule to be enabled. Its label is always passed true for highlighting.
        if ((reportAmount > 0)
                && (!isReturnToApprover)
                && ExpenseFieldRules.isPaymentMethodEnabled()) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(
                        TAG,
                        "createFieldDataObjectsArrayList",
                        "Adding Payment Method");
            }
            String paymentMethodTitle;

            paymentMethodTitle = ExpenseValidator.highlightIfNeeded(true, getResources()
                    .getString(R.string.field_label_payment_method));

            arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
            arrayListFieldDataHashMap.add(createFieldDataHashMap(
                    true,
                    paymentMethodEditable,
                    1000,
                    20010,
                    -1,
                    -1,
                    5100,
                    0.35,
                    paymentMethodTitle,
                    null,
                    null, ColorPalette.blue,
                    ColorPalette.lightText));
            arrayListFieldDataHashMap.add(createFieldDataHashMap(
                    true,
                    paymentMethodEditable,
                    1050,
                    20010,
                    -1,
                    -1,
                    5100,
                    0.65,
                    null,
                    report.getPaymentMethodName(),
                    getResources().getString(
                            R.string.field_hint_text_payment_method),
                    ColorPalette.black, ColorPalette.lightText));
            createFieldDetailViewDataObject(arrayListFieldDataHashMap,
                    attachmentFields);
        }

        /**
         * Number of expenses
         */
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    TAG,
                    "createFieldDataObjectsArrayList",
                    "Adding Number of Expenses ");
        }
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        // expense count field label
        arrayListFieldDataHashMap.add(createFieldDataHashMap(
                true,
                false,
                1000,
                20015,
                -1,
                -1,
                5300,
                0.35,
                getResources().getString(
                        R.string.field_label_number_of_expenses), null,
                null, ColorPalette.blue,
                ColorPalette.lightText));
        // expense count field value
        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, false,
                1050,
                20015, -1,
                -1, 5300,
                0.65, null, expenseCount + "",
                null, ColorPalette.black,
                ColorPalette.lightText));

        createFieldDetailViewDataObject(
                arrayListFieldDataHashMap, attachmentFields);
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    TAG,
                    "createFieldDataObjectsArrayList",
                    "Adding Purpose");
        }
        String purposeTitle;
        // The purpose label is highlighted according to the required rule only for a positive
        // amount. A zero or negative amount always gets the plain label.
        if (reportAmount > 0) {
            purposeTitle = ExpenseValidator.highlightIfNeeded(ExpenseFieldRules.isPurposeRequired(), getResources()
                .getString(R.string.field_label_purpose));
        } else {
            purposeTitle = getResources().getString(R.string.field_label_purpose);
        }
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        arrayListFieldDataHashMap
                .add(createFieldDataHashMap(
                        true,
                        paymentMethodEditable,
                        1000,
                        20020,
                        -1, -1, 5300, 0.35,
                        purposeTitle, null, null,
                        ColorPalette.blue,
                        ColorPalette.lightText));
        arrayListFieldDataHashMap
                .add(createFieldDataHashMap(
                        true,
                        paymentMethodEditable,
                        1050,
                        20020,
                        -1,
                        -1,
                        5300,
                        0.65,
                        null,
                        purpose,
                        (paymentMethodEditable) ? getResources()
                                .getString(
                                        R.string.field_hint_text_purpose)
                                : "",
                        ColorPalette.black,
                        ColorPalette.lightText));
        createFieldDetailViewDataObject(
                arrayListFieldDataHashMap, attachmentFields);
        // The rows are added only for a negative amount when the required check returns true. The
        // same result is also stored in dataLoaded2.
        boolean isJustificationFieldAvailable = dataLoaded2 = isImagedReceiptJustificationRequired();
        if ((reportAmount < 0) && (isJustificationFieldAvailable)) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(
                        TAG,
                        "createFieldDataObjectsArrayList",
                        "Adding Purpose");
            }
            arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
            arrayListFieldDataHashMap
                    .add(createFieldDataHashMap(
                            true,
                            paymentMethodEditable,
                            1000,
                            20030,
                            -1, -1, 5300, 0.35,
                            getResources()
                                    .getString(
                                            R.string.field_label_missing_imaged_recpt_just),
                            null,
                            null, ColorPalette.blue,
                            ColorPalette.lightText));
            arrayListFieldDataHashMap
                    .add(createFieldDataHashMap(
                            true,
                            paymentMethodEditable,
                            1050,
                            20030,
                            -1,
                            -1,
                            5300,
                            0.65,
                            null,
                            justificationText,
                            (paymentMethodEditable) ? getResources()
                                    .getString(
                                            R.string.field_hint_text_justification)
                                    : "",
                            ColorPalette.black,
                            ColorPalette.lightText));
            createFieldDetailViewDataObject(
                    arrayListFieldDataHashMap, attachmentFields);
        }

        // attachments are hidden only for an unsubmitted report whose header allows leftover attachments only
        boolean setup_imagedReceipts = !((actionType != 50040) && (actionType != 50045) && (reportAmount < 0)
                && (currentHeader != null)
                && (currentHeader.getEnableAttachments() != null)
                && ("L".equals(currentHeader.getEnableAttachments())));

        // attachmentsArrayCount is the report's attachment count when that list is non-empty.
        // Otherwise it is the number of field list entries with isCopied() false. For example,
        // three entries with one copied give 2. The section is skipped entirely only for an
        // unsubmitted report (actionType neither 50040 nor 50045) with a negative amount and
        // enableAttachments "L".
        int attachmentsArrayCount = 0;

        // Report attachments
        if (setup_imagedReceipts) {
            if ((report.getAttachments() != null) && (report.getAttachments()
                    .size() != 0)) {
                attachmentsArrayCount = report.getAttachments().size();
            } else if ((AppState.getInstance().getFieldList() != null)
                    && (AppState.getInstance().getFieldList().size() != 0)) {
                int fieldListSize = AppState.getInstance().getFieldList().size();

                for (int i = 0; i < fieldListSize; i++) {
                    if (!AppState.getInstance().getFieldList().get(i).isCopied()) {
                        attachmentsArrayCount++; // only newly added attachments
                    }
                }
            }

            // the field list is empty: load it with the report's attachments
            if ((AppState.getInstance().getFieldList().size() == 0)
                    && (report != null)) {
                if ((report.getAttachments() != null)
                        && (report.getAttachments().size() != 0)) {
                    ArrayList<Attachment> attchObjects = new ArrayList<Attachment>(
                            0);
                    // In this branch attachmentsArrayCount equals the report's attachment count,
                    // so every attachment is copied.
                    for (int i = 0; i < attachmentsArrayCount; i++) {
                        attchObjects.add(report.getAttachments().get(i));
                    }
                    AppState.getInstance().clearFieldList();
                    AppState.getInstance()
                            .setFieldList(attchObjects);

                    report.attachments = new ArrayList<Attachment>(0);
                }
            }

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(
                        TAG,
                        "createFieldDataObjectsArrayList",
                        "Adding Report Attachments: "
                                + attachmentsArrayCount);
            }

            String attachmentIndicatorTitle = getResources().getString(
                    R.string.field_label_attachments);

            // With attachments, the group carries the count as a string in its third entry, and
            // both flags of the fourth entry follow paymentMethodEditable. Without attachments,
            // the third and fourth entries get false as their first flag, and the hint appears
            // only when the report is editable.
            if (attachmentsArrayCount != 0) {
                int innerAttachmentsCount = attachmentsArrayCount;

                arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                true,
                                paymentMethodEditable,
                                1000,
                                20025,
                                -1, -1, 5250, 0.35,
                                attachmentIndicatorTitle, null,
                                null, ColorPalette.blue,
                                ColorPalette.lightText));

                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                true,
                                paymentMethodEditable,
                                1050,
                                20025,
                                -1, -1,
                                5250, 0.65,
                                null,
                                null,
                                null, ColorPalette.black,
                                ColorPalette.lightText));
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                true,
                                true,
                                1200,
                                20025,
                                -1,
                                -1,
                                5250, -1,
                                null,
                                innerAttachmentsCount + "",
                                null, ColorPalette.darkText,
                                ColorPalette.lightText));
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                paymentMethodEditable,
                                paymentMethodEditable,
                                1250,
                                20025,
                                -1,
                                -1,
                                5250,
                                -1, null, null, null,
                                ColorPalette.darkText,
                                ColorPalette.lightText));
                createFieldDetailViewDataObject(
                        arrayListFieldDataHashMap, attachmentFields);

            } else {
                arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                true,
                                paymentMethodEditable,
                                1000,
                                20025,
                                -1, -1, 5250, 0.35,
                                attachmentIndicatorTitle, null,
                                null, ColorPalette.blue,
                                ColorPalette.lightText));

                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                true,
                                paymentMethodEditable,
                                1050,
                                20025,
                                -1,
                                -1,
                                5250,
                                0.65,
                                null,
                                null,
                                (paymentMethodEditable) ? getResources().getString(
                                        R.string.field_hint_text_attachments)
                                        : "",
                                ColorPalette.black,
                                ColorPalette.lightText));
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                false,
                                paymentMethodEditable,
                                1200,
                                20025,
                                -1,
                                -1,
                                5250, -1,
                                null,
                                null,
                                null, ColorPalette.darkText,
                                ColorPalette.lightText));
                arrayListFieldDataHashMap
                        .add(createFieldDataHashMap(
                                false,
                                paymentMethodEditable,
                                1250,
                                20025,
                                -1,
                                -1,
                                5250,
                                -1, null, null, null,
                                ColorPalette.darkText,
                                ColorPalette.lightText));
                createFieldDetailViewDataObject(
                        arrayListFieldDataHashMap, attachmentFields);
            }
        }

        /**
         * Section separator Header Detail Section
         */
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    TAG,
                    "createFieldDataObjectsArrayList",
                    "Adding Section Separator 2");
        }
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        // Section Separator Header
        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, true, -1,
                2050, -1, -1,
                5050, 1.0, null, null,
                null, ColorPalette.darkText, ColorPalette.lightText));
        createFieldDetailViewDataObject(
                arrayListFieldDataHashMap, attachmentFields);

        /**
         * Approval field
         */
        boolean isFieldTagsView = ((actionType == 50045) || (ExpenseUtils
                .isRejectedStatus(report.getStatusCode())));
        if (isFieldTagsView) {
            arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
            // approval notes field label
            arrayListFieldDataHashMap
                    .add(createFieldDataHashMap(
                            true,
                            true,
                            1000,
                            20085,
                            -1, -1, 5100, 0.35,
                            getResources()
                                    .getString(
                                            R.string.field_label_approval_notes),
                            null,
                            null, ColorPalette.blue,
                            ColorPalette.lightText));

            // approval notes memo
            arrayListFieldDataHashMap
                    .add(createFieldDataHashMap(
                            true,
                            true,
                            1050,
                            20085,
                            -1,
                            -1,
                            5100,
                            0.65,
                            null,
                            null,
                            getResources()
                                    .getString(
                                            R.string.field_hint_text_approval_notes),
                            ColorPalette.black,
                            ColorPalette.lightText));
            createFieldDetailViewDataObject(
                    arrayListFieldDataHashMap, attachmentFields);
        }

        if (isFieldTagsView) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(
                        TAG,
                        "createFieldDataObjectsArrayList",
                        "Adding Section Separator 3");
            }
            arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
            // Section Separator Header
            arrayListFieldDataHashMap.add(createFieldDataHashMap(true, true, -1,
                    2250, -1, -1,
                    5050, 1.0, null, null,
                    null, ColorPalette.darkText,
                    ColorPalette.lightText));
            createFieldDetailViewDataObject(
                    arrayListFieldDataHashMap, attachmentFields);
        }

        /**
         * Flex Segments List View
         */
        boolean showDffSectionHeader = false;

        // This branch runs only for actionType 50040 and does not use headerSegments. Each index
        // from 1 to AppState's getErrorCode() reads the report value stored under "Attribute" + i
        // through getAttribute. That value is expected as a caption and a value joined by
        // "EXM_DFF_FLEX_PIPELINE_DELIMITER", and it is skipped unless the split gives exactly two
        // parts.
        if (actionType == 50040) {

            for (int i2 = 1; i2 <= AppState.getInstance().getErrorCode(); i2++) {
                String attributeName = "Attribute" + i2;
                String attributeValue = (String) report.getAttribute(attributeName);
                if (attributeValue == null)
                    continue;
                // String.split drops trailing empty strings. A value that ends in the delimiter,
                // like "CaptionEXM_DFF_FLEX_PIPELINE_DELIMITER", therefore splits into one part
                // and gets no row. A null value is skipped before the split is attempted.
                String[] attributeValueNameSplit = attributeValue
                        .split("EXM_DFF_FLEX_PIPELINE_DELIMITER");
                if (attributeValueNameSplit.length == 2) {
                    String attributeListCaption = attributeValueNameSplit[0];
                    String[] attributeValueSplit = attributeValueNameSplit[1]
                            .split("EXM_DFF_VALUE");
                    // The value part keeps only the text before "EXM_DFF_VALUE" when that split
                    // gives two parts. For "Cost
                    // CenterEXM_DFF_FLEX_PIPELINE_DELIMITER100EXM_DFF_VALUEabc" the caption is
                    // "Cost Center" and the value is "100". For "Cost
                    // CenterEXM_DFF_FLEX_PIPELINE_DELIMITER100EXM_DFF_VALUE" the second split
                    // drops the trailing empty part, so the whole "100EXM_DFF_VALUE" is shown.
                    String segmentValue = attributeValueSplit.length == 2 ? attributeValueSplit[0]
                            : attributeValueNameSplit[1];

                    arrayListFieldDataHashMap = new ArrayList<HashMap>(0);

                    // Label and value share the id 20500 + i2 * 5, so i2 = 1 gives 20505 and i2 =
                    // 3 gives 20515. Both rows are passed false as the second flag, so nothing in
                    // this branch is editable.
                    arrayListFieldDataHashMap.add(createFieldDataHashMap(true,
                            false, 1000,
                            20500 + (i2 * 5),
                            -1, -1, 5300, 0.35,
                            attributeListCaption, null,
                            null, ColorPalette.blue,
                            ColorPalette.lightText));

                    arrayListFieldDataHashMap.add(createFieldDataHashMap(true,
                            false, 1050,
                            20500 + (i2 * 5),
                            -1, -1,
                            5300,
                            0.65, null,
                            segmentValue, null, ColorPalette.black,
                            ColorPalette.lightText));

                    createFieldDetailViewDataObject(
                            arrayListFieldDataHashMap, attachmentFields);
                    showDffSectionHeader = true;

                }
            }

        } else {

            int sizeHeaderArray = 0;
            // The copy only supplies the size. The loop reads from headerSegments itself.
            final ArrayList<DffValueSet> headerSegmentsCopy = headerSegments;
            if (headerSegmentsCopy != null) {
                sizeHeaderArray = headerSegmentsCopy.size();
            }
            for (int index = 0; index < sizeHeaderArray; index++) {
                DffValueSet segment = headerSegments.get(index);

                boolean segmentReadOnly = segment.getReadOnlyFlag();

                // editable only when the report is editable and the segment is not read-only
                boolean displayValueFlag = (paymentMethodEditable && !(segmentReadOnly));

                // sequenceNum is the numeric suffix of the application column. "ATTRIBUTE12"
                // splits into "" and "12", giving 12. A column without "ATTRIBUTE" gives one part
                // and stays 0. A non-numeric suffix is logged and also stays 0. Row ids below are
                // a per-type base plus this number, so TEXT_AREA on ATTRIBUTE12 gets 1810060 + 12
                // = 1810072.
                String attributeName = segment.getApplicationColumn();
                final String[] attributeNameSplit = attributeName
                        .split("ATTRIBUTE");
                int sequenceNum = 0;
                if (attributeNameSplit.length > 1) {
                    try {
                        sequenceNum = Integer.parseInt(attributeNameSplit[1]);
                    } catch (NumberFormatException e) {
                        Logger.logException(
                                TAG,
                                "createFieldDataObjectsArrayListForUnSubmittedExpense",
                                e);
                    }
                }
                // empty report attribute takes the segment default
                if ((report.getAttributeByName(segment.getApplicationColumn()) == null)
                        || (report.getAttributeByName(segment.getApplicationColumn()).length() == 0))
                    report.setAttributeByName(segment.getApplicationColumn(),
                            segment.getSegmentValue());

                // The default written into the report just above does not reach this call's rows.
                // The displayed value comes from the attachments pairs, which were built earlier
                // in the method.
                int sizeAttchmArray = 0;
                String attributeValue = null;

                if (attachments != null) {
                    sizeAttchmArray = attachments.size();
                }
                // Only a pair whose key equals the application column exactly supplies a value.
                // The keys are "ATTRIBUTE" + i, so other column names always leave attributeValue
                // null here.
                for (int m = 0; m < sizeAttchmArray; m++) {
                    StringPair attachmentPair = attachments.get(m);
                    if (attributeName.equals(attachmentPair.getFirst())) {
                        attributeValue = attachmentPair.getSecond();
                        break;
                    }
                }

                // A segment without a value set falls through to the plain free-text rows at the
                // end.
                DffValueSetValue localValueSetValue = segment.getValueSet();
                if (localValueSetValue != null) {
                    // The display type is tested before the value set format. A TEXT_AREA,
                    // CHECKBOX or HIDDEN segment is therefore never treated as a date or a list,
                    // whatever its format is.
                    if ("TEXT_AREA".equals(segment
                            .getDisplayType())) {
                        arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                0);
                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1000,
                                        1810060 + sequenceNum,
                                        -1,
                                        -1,
                                        6950,
                                        0.35, segment.getUserColumn(), null,
                                        null, ColorPalette.blue,
                                        ColorPalette.lightText));

                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1050,
                                        1810060 + sequenceNum,
                                        -1,
                                        -1,
                                        6950,
                                        0.65,
                                        null,
                                        attributeValue,
                                        getResources()
                                                .getString(
                                                        R.string.field_hint_text_generic_enter)
                                                + " "
                                                + segment.getUserColumn(),
                                        ColorPalette.black,
                                        ColorPalette.lightText));

                        createFieldDetailViewDataObject(
                                arrayListFieldDataHashMap, attachmentFields);
                        showDffSectionHeader = true;

                    }
                    else if ("CHECKBOX".equals(segment.getDisplayType())) {
                        // A null or empty value takes the unchecked value. The row shows "Y" only
                        // when the value equals the checked value and differs from the unchecked
                        // value. With checked "1" and unchecked "0", a value of "1" gives "Y" and
                        // a null value gives "N". When the checked and unchecked values are the
                        // same, the result is always "N".
                        if (attributeValue == null || ("".equals(attributeValue))) {
                            attributeValue = segment.getCheckboxUncheckedValue();
                        }
                        String segmentValue = "N";
                        if (attributeValue != null && !(attributeValue.equals(segment.getCheckboxUncheckedValue()))
                                && attributeValue.equals(segment.getCheckboxCheckedValue())) {
                            segmentValue = "Y";
                        }
                        // Checkbox rows, like hidden segments, do not set showDffSectionHeader. A
                        // report whose only header segments are of these two kinds gets no closing
                        // flex separator.
                        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
                        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, displayValueFlag,
                                1000,
                                1620055 + sequenceNum,
                                -1, -1,
                                5550, 0.35,
                                segment.getUserColumn(),
                                null, null, ColorPalette.blue,
                                ColorPalette.lightText));
                        arrayListFieldDataHashMap.add(createFieldDataHashMap(true, displayValueFlag,
                                1300,
                                1620055 + sequenceNum,
                                -1, -1, 5550,
                                0.65, null,
                                segmentValue, null, ColorPalette.black,
                                ColorPalette.lightText));
                        createFieldDetailViewDataObject(
                                arrayListFieldDataHashMap, attachmentFields);

                    } else if ("HIDDEN".equals(segment.getDisplayType())) {
                        // hidden segments are not shown
                    }
                    else if ("DATE".equals(localValueSetValue.getFormat())
                            || "DATE".equals(localValueSetValue.getFormat())) {
                        arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                0);

                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1000,
                                        820045 + sequenceNum,
                                        -1,
                                        -1,
                                        5150,
                                        0.35, segment.getUserColumn(), null,
                                        null, ColorPalette.blue,
                                        ColorPalette.lightText));

                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1050,
                                        820045 + sequenceNum,
                                        -1,
                                        -1,
                                        5150,
                                        0.65,
                                        null,
                                        attributeValue,
                                        getResources()
                                                .getString(
                                                        R.string.field_hint_text_generic_select)
                                                + " "
                                                + segment.getUserColumn(),
                                        ColorPalette.black,
                                        ColorPalette.lightText));

                        showDffSectionHeader = true;

                        createFieldDetailViewDataObject(
                                arrayListFieldDataHashMap, attachmentFields);
                    } else if ("DATE_TIME".equals(localValueSetValue
                            .getFormat())
                            || "TIMESTAMP".equals(localValueSetValue
                                    .getFormat())) {
                        showDffSectionHeader = true;
                        arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                0);

                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1000,
                                        1220045 + sequenceNum,
                                        -1,
                                        -1,
                                        5150,
                                        0.35, segment.getUserColumn(), null,
                                        null, ColorPalette.blue,
                                        ColorPalette.lightText));

                        arrayListFieldDataHashMap
                                .add(createFieldDataHashMap(
                                        true,
                                        displayValueFlag,
                                        1050,
                                        1220045 + sequenceNum,
                                        -1,
                                        -1,
                                        5150,
                                        0.65,
                                        null,
                                        attributeValue,
                                        getResources()
                                                .getString(
                                                        R.string.field_hint_text_generic_select)
                                                + " "
                                                + segment.getUserColumn(),
                                        ColorPalette.black,
                                        ColorPalette.lightText));

                        createFieldDetailViewDataObject(
                                arrayListFieldDataHashMap, attachmentFields);
                    } else {
                        showDffSectionHeader = true;
                        ArrayList attributeList = localValueSetValue
                                .getValues();

                        // For a positive amount with mandatory bind variables, editability follows
                        // only the segment's read-only flag and ignores paymentMethodEditable.
                        // This branch uses the same id base, 620040, as the spinner rows below.
                        if ((reportAmount > 0) && segment.getBindVariablesMandatory()) {
                            if (attributeValue != null) {
                                // Only the text before "EXM_DFF_VALUE" is shown when the split
                                // yields two parts. A value without the marker is shown unchanged.
                                final String[] attributeValueNameSplit = attributeValue
                                        .split("EXM_DFF_VALUE");
                                if (attributeValueNameSplit.length == 2) {
                                    attributeValue = attributeValueNameSplit[0];
                                }
                            }

                            arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                    0);
                            arrayListFieldDataHashMap
                                    .add(createFieldDataHashMap(
                                            true,
                                            !(segmentReadOnly),
                                            1000,
                                            620040 + sequenceNum,
                                            -1,
                                            -1,
                                            5100,
                                            0.35, segment.getUserColumn(), null,
                                            null, ColorPalette.blue,
                                            ColorPalette.lightText));

                            arrayListFieldDataHashMap
                                    .add(createFieldDataHashMap(
                                            true,
                                            !(segmentReadOnly),
                                            1050,
                                            620040 + sequenceNum,
                                            -1,
                                            -1,
                                            5100,
                                            0.65,
                                            null,
                                            attributeValue,
                                            getResources()
                                                    .getString(
                                                            R.string.field_hint_text_generic_select)
                                                    + " "
                                                    + segment.getUserColumn(),
                                            ColorPalette.black,
                                            ColorPalette.lightText));
                            createFieldDetailViewDataObject(
                                    arrayListFieldDataHashMap, attachmentFields);

                        } else {
                            // A value set with no values becomes free text. The upper-case rule is
                            // checked before the NUMBER format, so an upper-case NUMBER set gets
                            // the all-caps format. The maximum size, precision and scale are
                            // passed through with the value row only.
                            if (localValueSetValue.getValueSetValueCount() == 0) {

                                String attributeTextFormat = "";
                                if (localValueSetValue.getUpperCaseOnly()) {
                                    attributeTextFormat = "FIELD_FACTORY_FREE_TEXT_ALL_CAPS_FORMAT";
                                } else if ("NUMBER"
                                        .equals(localValueSetValue.getFormat())) {
                                    attributeTextFormat = "FIELD_FACTORY_FREE_TEXT_NUMBER_FORMAT";
                                }

                                arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                        0);
                                arrayListFieldDataHashMap
                                        .add(createFieldDataHashMap(
                                                true,
                                                displayValueFlag,
                                                1000,
                                                420035 + sequenceNum,
                                                -1,
                                                -1,
                                                5300,
                                                0.35, segment.getUserColumn(), null,
                                                null, ColorPalette.blue,
                                                ColorPalette.lightText));
                                arrayListFieldDataHashMap
                                        .add(createFieldDataHashMapWithPrecision(
                                                true,
                                                displayValueFlag,
                                                1050,
                                                420035 + sequenceNum,
                                                -1,
                                                -1,
                                                5300,
                                                0.65,
                                                null,
                                                attributeValue,
                                                getResources()
                                                        .getString(
                                                                R.string.field_hint_text_generic_enter)
                                                        + " "
                                                        + segment.getUserColumn(),
                                                ColorPalette.black,
                                                ColorPalette.lightText,
                                                attributeTextFormat,
                                                localValueSetValue.getMaximumSize(),
                                                localValueSetValue.getPrecision(),
                                                localValueSetValue.getScale()));
                                createFieldDetailViewDataObject(
                                        arrayListFieldDataHashMap, attachmentFields);

                            } else // segment has predefined values
                            {
                                // The limit is inclusive: up to ColorPalette.twentyFiveValue
                                // values use the spinner rows, and more values use the
                                // text-plus-icon rows.
                                if (localValueSetValue.getValueSetValueCount() <= ColorPalette.twentyFiveValue) {
                                    // few values: shown in a spinner

                                    if (this.reportAmount < 0) {

                                        int sizeAttchArray = 0;

                                        if (attachments != null) {
                                            sizeAttchArray = attachments
                                                    .size();
                                        }
                                        for (int k = 0; k < sizeAttchArray; k++) {
                                            StringPair attachmentPair = attachments
                                                    .get(k);
                                            if (attributeName
                                                    .equals(attachmentPair
                                                            .getFirst())) {
                                                for (int l = 0; l < attributeList
                                                        .size(); l++) {
                                                    DffValue attributeValueTitle = (DffValue) attributeList
                                                            .get(l);
                                                    if ((attributeValueTitle
                                                            .getValueCode() != null)
                                                            && (attachmentPair
                                                                    .getSecond() != null)) {
                                                        if ((attributeValueTitle
                                                                .getValueCode()
                                                                .equals(attachmentPair
                                                                        .getSecond()))) {
                                                            attributeValue = attributeValueTitle
                                                                    .getValue();
                                                            break;
                                                        }
                                                    }

                                                }
                                                // The search stops after the first pair with the
                                                // same key, whether or not one of its values
                                                // matched.
                                                break;
                                            }
                                        }

                                    }else{
                                        // For a zero or positive amount the stored value is cut at
                                        // "EXM_DFF_VALUE" instead of being looked up in the value
                                        // list.
                                        if(attributeValue!=null) {
                                            final String[] attributeValueNameSplit = attributeValue.split("EXM_DFF_VALUE");
                                            if (attributeValueNameSplit.length == 2) {
                                                attributeValue = attributeValueNameSplit[0];
                                            }
                                        }

                                    }

                                    arrayListFieldDataHashMap = new ArrayList<HashMap>(
                                            0);
                                    arrayListFieldDataHashMap
                                            .add(createFieldDataHashMap(
                                                    true,
                                                    displayValueFlag,
                                                    1000,
                                                    620040 + sequenceNum,
                                                    -1,
                                                    -1,
                                                    5100,
                                                    0.35,
                                                    segment.getUserColumn(),
                                                    null,
                                                    null,
                                                    ColorPalette.blue,
                                                    ColorPalette.lightText));

                                    arrayListFieldDataHashMap
                                            .add(createFieldDataHashMap(
                                                    true,
                                                    displayValueFlag,
                                                    1050,
                                                    620040 + sequenceNum,
                                                    -1,
                                                    -1,
                                                    5100,
                                                    0.65,
                                                    null,
                                                    attributeValue,
                                                    getResources()
                                                            .getString(
                                                                    R.string.field_hint_text_generic_select)
                                                            + " "
                                                            + segment.getUserColumn(),
                                                    ColorPalette.black,
                                                    ColorPalette.lightText));
                                    createFieldDetailViewDataObject(
                                            arrayListFieldDataHashMap, attachmentFields);

                                } else {
                                    // many values: text field with a "more" icon
                                    arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
                                    if (attributeValue != null) {
                                        final String[] attributeValueNameSplit = attributeValue
                                                .split("EXM_DFF_VALUE");
                                        if (attributeValueNameSplit.length == 2) {
                                            attributeValue = attributeValueNameSplit[0];
                                        }
                                    }
                                    arrayListFieldDataHashMap
                                            .add(createFieldDataHashMap(
                                                    true,
                                                    displayValueFlag,
                                                    1000,
                                                    1420050 + sequenceNum,
                                                    -1,
                                                    -1,
                                                    6800,
                                                    0.35,
                                                    segment.getUserColumn(),
                                                    null,
                                                    null, ColorPalette.blue,
                                                    ColorPalette.lightText));
                                    arrayListFieldDataHashMap
                                            .add(createFieldDataHashMap(
                                                    true,
                                                    displayValueFlag,
                                                    1050,
                                                    1420050 + sequenceNum,
                                                    -1,
                                                    -1,
                                                    6800,
                                                    0.5,
                                                    null,
                                                    attributeValue,
                                                    getResources()
                                                            .getString(
                                                                    R.string.field_hint_text_generic_enter)
                                                            + " "
                                                            + segment.getUserColumn(),
                                                    ColorPalette.black,
                                                    ColorPalette.lightText));

                                    arrayListFieldDataHashMap.add(
                                            createFieldDataHashMap(
                                                    displayValueFlag,
                                                    displayValueFlag,
                                                    2550,
                                                    1420050 + sequenceNum,
                                                    -1, -1,
                                                    6800, 0.15,
                                                    null,
                                                    null,
                                                    null, ColorPalette.black,
                                                    ColorPalette.lightText));

                                    createFieldDetailViewDataObject(
                                            arrayListFieldDataHashMap,
                                            attachmentFields);
                                }
                            }
                        }

                    }
                } else {
                    // segment without a value set: free text field
                    arrayListFieldDataHashMap = new ArrayList<HashMap>(
                            0);
                    arrayListFieldDataHashMap
                            .add(createFieldDataHashMap(
                                    true,
                                    displayValueFlag,
                                    1000,
                                    420035 + sequenceNum,
                                    -1,
                                    -1,
                                    5300,
                                    0.35,
                                    segment.getUserColumn(),
                                    null,
                                    null,
                                    ColorPalette.blue,
                                    ColorPalette.lightText));

                    arrayListFieldDataHashMap
                            .add(createFieldDataHashMap(
                                    true,
                                    displayValueFlag,
                                    1050,
                                    420035 + sequenceNum,
                                    -1,
                                    -1,
                                    5300,
                                    0.65,
                                    null,
                                    attributeValue,
                                    getResources()
                                            .getString(
                                                    R.string.field_hint_text_generic_enter)
                                            + " "
                                            + segment.getUserColumn(),
                                    ColorPalette.black,
                                    ColorPalette.lightText));

                    createFieldDetailViewDataObject(
                            arrayListFieldDataHashMap, attachmentFields);
                    showDffSectionHeader = true;
                }

            }
        }
        // The closing flex separator with id 2100 is added only if some segment or 50040 attribute
        // produced rows.
        if (showDffSectionHeader) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(
                        TAG,
                        "createFieldDataObjectsArrayList",
                        "Adding Section Separator 3");
            }
            arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
            // Section Separator Header
            arrayListFieldDataHashMap.add(createFieldDataHashMap(true, true, -1,
                    2100, -1, -1,
                    5050, 1.0, null, null,
                    null, ColorPalette.darkText,
                    ColorPalette.lightText));
            createFieldDetailViewDataObject(
                    arrayListFieldDataHashMap, attachmentFields);
        }

        /**
         * Expense list
         */
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(
                    TAG,
                    "createFieldDataObjectsArrayList",
                    "Adding Expenses List for Report");
        }
        arrayListFieldDataHashMap = new ArrayList<HashMap>(0);
        // Only actionType 50015 gets swipe actions. Each entry is a label, an action name, a color
        // and a direction, joined by "EXM_PIPELINE_DELIMITER". A positive amount gets only delete,
        // as a left swipe. A zero or negative amount gets business and personal as right swipes,
        // followed by delete.
        if (actionType == 50015) {
            if (this.reportAmount > 0) {
                fieldTypes = new ArrayList<String>(0);
                fieldTypes
                        .add(getResources()
                                .getString(
                                        R.string.generic_label_delete)
                                + "EXM_PIPELINE_DELIMITERLIST_DELETE_ACTIONEXM_PIPELINE_DELIMITER"
                                + ColorPalette.alertRed
                                + "EXM_PIPELINE_DELIMITERLIST_SWIPE_LEFT");
            } else {
                fieldTypes = new ArrayList<String>(0);
                fieldTypes
                        .add(getResources()
                                .getString(
                                        R.string.generic_label_business_expense)
                                + "EXM_PIPELINE_DELIMITEREXPENSE_LIST_CHANGE_TO_BUSINESS_ACTIONEXM_PIPELINE_DELIMITER"
                                + ColorPalette.swipeRightColor
                                + "EXM_PIPELINE_DELIMITERLIST_SWIPE_RIGHT");
                fieldTypes
                        .add(getResources()
                                .getString(
                                        R.string.generic_label_personal_expense)
                                + "EXM_PIPELINE_DELIMITEREXPENSE_LIST_CHANGE_TO_PERSONAL_ACTIONEXM_PIPELINE_DELIMITER"
                                + ColorPalette.swipeRightColor
                                + "EXM_PIPELINE_DELIMITERLIST_SWIPE_RIGHT");
                fieldTypes
                        .add(getResources()
                                .getString(
                                        R.string.generic_label_delete)
                                + "EXM_PIPELINE_DELIMITERLIST_DELETE_ACTIONEXM_PIPELINE_DELIMITER"
                                + ColorPalette.alertRed
                                + "EXM_PIPELINE_DELIMITERLIST_SWIPE_LEFT");
            }
            arrayListFieldDataHashMap
                    .add(createListViewDataHashMap(
                            true,
                            true,
                            -1,
                            55020,
                            -1, -1,
                            5400,
                            expenseLineItems, fieldTypes,
                            "", false, -1));

        } else if (actionType == 50040) {
            // Action types 50040 and 50045 get an empty fieldTypes list and differ only in the
            // list id, 55040 or 55055.
            fieldTypes = new ArrayList<String>(0);

            arrayListFieldDataHashMap.add(createListViewDataHashMap(
                    true, true, -1, 55040,
                    -1, -1, 5400,
                    expenseLineItems, fieldTypes,
                    "", false, -1));

        } else if (actionType == 50045) {
            fieldTypes = new ArrayList<String>(0);

            arrayListFieldDataHashMap.add(createListViewDataHashMap(
                    true, true, -1, 55055, -1, -1,
                    5400,
                    expenseLineItems, fieldTypes,
                    "", false, -1));
        }
        // This call always runs. For an actionType other than 50015, 50040 or 50045, it receives
        // an empty group.
        createFieldListViewDataObject(
                arrayListFieldDataHashMap, attachmentFields);
        Logger.logMessage(TAG, "createFieldDataObjectsArrayList", "End");
    }

}
