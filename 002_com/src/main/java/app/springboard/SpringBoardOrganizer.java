/*
 * Builds the springboard grid as four parallel arrays and wraps them in a SpringBoardData: tile
 * labels, icon resource ids, per-tile record counts and numeric codes. It takes a profile record,
 * which is the first profile attribute in the repository or, if there is none, the caller's
 * record. The server version of that record picks one of three layouts: a positive version gives
 * the full grid, a negative one gives a grid with no upload or tracker tiles, and anything else
 * gives a fixed eight-tile grid. The upload, mileage and voice flags decide which optional tiles
 * go into the middle of the grid. Counts are read from the repository's expenses and reports at
 * call time, and every array must stay index-aligned so that a tile's label, icon, count and code
 * share one position.
 */
package app.springboard;

import android.app.Activity;

import app.attrs.AppState;
import app.attrs.Logger;
import springboarddata.SpringBoardData;
import app.rules.ExpenseFieldRules;

import com.oracle.Expenses.R;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseReport;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.DataObject;

import java.util.ArrayList;

/**
 * Holds no state, and its only method is static, so each call reads the repository afresh and
 * returns new arrays.
 */
public class SpringBoardOrganizer {

    /**
     * mActivity is used only to resolve label strings. profileRecord matters only when the
     * repository has no profile attributes. isVoiceEnabled changes only the negative-version
     * layout; the full layout always includes voice and the barebone layout never does.
     */
    public static SpringBoardData buildSpringBoard(Activity mActivity, ExpenseProfile profileRecord, boolean isMileageEnabled, boolean isVoiceEnabled) {

        // Upload is on unless ExpenseFieldRules reports it disabled; in the positive-version
        // layout this flag, with mileage, fixes the array length and every tile's index.
        boolean isUploadEnabled = !(ExpenseFieldRules.isUploadDisabled());

        //fallback record, used when no stored profile record is available
        final ExpenseProfile mCurrentProfileRecord = profileRecord;

        //Array of data Field Objects to be returned
        String[] data;
        // These are left unassigned here; each of the three branches below assigns all four, which
        // Java's definite-assignment rule needs before the return.
        int[] images;
        int[] record_counts;
        int[] dictionary_codes;


        // Both messages are logged only when AppState allows it, and they are logged before any
        // layout is chosen, whichever branch later runs.
        if (AppState.getInstance().canProceed()) Logger.logMessage("SpringBoardOrganizer", "createFieldDataObjectsArrayList", "Adding Quick Entry");

        if (AppState.getInstance().canProceed()) Logger.logMessage("SpringBoardOrganizer", "createFieldDataObjectsArrayList", "Adding Springboard Grid");
        ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
        ExpenseProfile mProfileRecord;
        // A null attribute list counts as empty, so the caller's record is used as the fallback.
        int mProfileSize = profileAttributes != null ? profileAttributes.size() : 0;
        if (mProfileSize > 0) {
            // The first profile entry wins. It must be an ExpenseProfile, or the cast throws
            // ClassCastException.
            mProfileRecord = (ExpenseProfile) profileAttributes.get(0);
        } else {
            // This may still be null, and a null record leads to the barebone layout.
            mProfileRecord = mCurrentProfileRecord;
        }

        // The null and literal "null" checks come before Double.valueOf, so those cases fall
        // through without parsing; a version that does not parse as a double throws
        // NumberFormatException out of this method. For example, "2.5" selects the full grid, "-1"
        // the reduced grid, and "0" the barebone grid.
        if ( (mProfileRecord != null) && (mProfileRecord.getServerVersion() != null) && (!"null".equals(mProfileRecord.getServerVersion())) && (Double.valueOf (mProfileRecord.getServerVersion()) > 0.0) ) {
            Logger.logMessage("SpringBoardOrganizer", "createFieldDataObjectsArrayList", "Server Version: " + mProfileRecord.getServerVersion());

            //We Build a Full Structure

            //Adjust Array Size if required

            if ( (isUploadEnabled) && (isMileageEnabled) ) {
                //Length is 12
                images = new int[12];
                // Every full layout has nine base tiles (view, submit, calendar, voice, camera,
                // enter, approve, history, about); upload adds one and mileage adds two (mileage
                // and tracker). This gives 12, 11, 10 or 9.
                record_counts = new int[12];
                dictionary_codes = new int[12];
            } else {
                if ( (!isUploadEnabled) && (isMileageEnabled) ) {
                    //process 11
                    images = new int[11];
                    record_counts = new int[11];
                    dictionary_codes = new int[11];
                } else {
                    if ( (isUploadEnabled) && (!isMileageEnabled) ) {
                        //length is 10
                        images = new int[10];
                        record_counts = new int[10];
                        dictionary_codes = new int[10];
                    } else {
                        //length is 9
                        images = new int[9];
                        record_counts = new int[9];
                        dictionary_codes = new int[9];
                    } //if Upload && !Mileage
                } //if !Upload && Mileage
            } //if Upload && Mileage


            // Labels go into a list because the number of labels depends on the flags; the array
            // is taken from it afterwards.
            ArrayList<String> data_names = new ArrayList<>();

            // View is always index 0, and in every branch its count below is the number of valid
            // expense lines.
            data_names.add(mActivity.getResources().getString(R.string.springboard_label_view));

            if ( (isUploadEnabled) && (isMileageEnabled) ) {
                // With upload on, the upload tile takes index 1 and pushes submit and every later
                // tile one place to the right.
                data_names.add(mActivity.getResources().getString(R.string.springboard_label_upload));
                data_names.add(mActivity.getResources().getString(R.string.springboard_label_submit));
                data_names.add(mActivity.getResources().getString(R.string.springboard_label_calendar));
                data_names.add(mActivity.getResources().getString(R.string.springboard_label_voice));
                data_names.add(mActivity.getResources().getString(R.string.springboard_label_camera));
                data_names.add(mActivity.getResources().getString(R.string.springboard_label_enter));
                // Mileage and tracker always appear together, directly after enter.
                data_names.add(mActivity.getResources().getString(R.string.springboard_label_mileage));
                data_names.add(mActivity.getResources().getString(R.string.springboard_label_tracker));
            } else {
                if ( (!isUploadEnabled) && (isMileageEnabled) ) {
                    data_names.add(mActivity.getResources().getString(R.string.springboard_label_submit));
                    data_names.add(mActivity.getResources().getString(R.string.springboard_label_calendar));
                    data_names.add(mActivity.getResources().getString(R.string.springboard_label_voice));
                    data_names.add(mActivity.getResources().getString(R.string.springboard_label_camera));
                    data_names.add(mActivity.getResources().getString(R.string.springboard_label_enter));
                    data_names.add(mActivity.getResources().getString(R.string.springboard_label_mileage));
                    data_names.add(mActivity.getResources().getString(R.string.springboard_label_tracker));

                } else {
                    if ( (isUploadEnabled) && (!isMileageEnabled) ) {
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_upload));
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_submit));
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_calendar));
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_voice));
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_camera));
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_enter));
                    } else {
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_submit));
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_calendar));
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_voice));
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_camera));
                        data_names.add(mActivity.getResources().getString(R.string.springboard_label_enter));
                    } //if Upload && !Mileage
                } //if !Upload && Mileage
            } //if Upload && Mileage


            // The last three tiles follow whichever middle block ran, so their indices move: 9 to
            // 11 with both flags on, 6 to 8 with both off.
            data_names.add(mActivity.getResources().getString(R.string.springboard_label_approve));
            data_names.add(mActivity.getResources().getString(R.string.springboard_label_history));
            data_names.add(mActivity.getResources().getString(R.string.springboard_label_about));

            // The resulting length matches the int arrays sized above only because both blocks
            // test the same flag combinations and add the same number of tiles.
            data = data_names.toArray(new String[0]);


            //Fix Images Associated
            images[0] = R.mipmap.ic_spring_board_view_icon;

            // Icons follow exactly the label order. The manual icon pairs with the enter label.
            if ( (isUploadEnabled) && (isMileageEnabled) ) {

                images[1] = R.mipmap.ic_spring_board_upload_icon;
                images[2] = R.mipmap.ic_spring_board_submit_icon;
                images[3] = R.mipmap.ic_spring_board_calendar_icon;
                images[4] = R.mipmap.ic_spring_board_voice_icon;
                images[5] = R.mipmap.ic_spring_board_camera_icon;
                images[6] = R.mipmap.ic_spring_board_manual_icon;
                images[7] = R.mipmap.ic_spring_board_mileage_icon;
                images[8] = R.mipmap.ic_spring_board_tracker_icon;

                // Approve is at index 9 here, which is where the approval count is written further
                // down.
                images[9] = R.mipmap.ic_spring_board_approve_icon;

                images[10] = R.mipmap.ic_spring_board_history_icon;
                images[11] = R.mipmap.ic_spring_board_about_icon;

            } else {
                if ( (!isUploadEnabled) && (isMileageEnabled) ) {

                    images[1] = R.mipmap.ic_spring_board_submit_icon;
                    images[2] = R.mipmap.ic_spring_board_calendar_icon;
                    images[3] = R.mipmap.ic_spring_board_voice_icon;
                    images[4] = R.mipmap.ic_spring_board_camera_icon;
                    images[5] = R.mipmap.ic_spring_board_manual_icon;
                    images[6] = R.mipmap.ic_spring_board_mileage_icon;
                    images[7] = R.mipmap.ic_spring_board_tracker_icon;

                    images[8] = R.mipmap.ic_spring_board_approve_icon;

                    images[9] = R.mipmap.ic_spring_board_history_icon;
                    images[10] = R.mipmap.ic_spring_board_about_icon;

                } else {
                    if ( (isUploadEnabled) && (!isMileageEnabled) ) {
                        images[1] = R.mipmap.ic_spring_board_upload_icon;
                        images[2] = R.mipmap.ic_spring_board_submit_icon;
                        images[3] = R.mipmap.ic_spring_board_calendar_icon;
                        images[4] = R.mipmap.ic_spring_board_voice_icon;
                        images[5] = R.mipmap.ic_spring_board_camera_icon;
                        images[6] = R.mipmap.ic_spring_board_manual_icon;

                        images[7] = R.mipmap.ic_spring_board_approve_icon;

                        images[8] = R.mipmap.ic_spring_board_history_icon;
                        images[9] = R.mipmap.ic_spring_board_about_icon;
                    } else {
                        images[1] = R.mipmap.ic_spring_board_submit_icon;
                        images[2] = R.mipmap.ic_spring_board_calendar_icon;
                        images[3] = R.mipmap.ic_spring_board_voice_icon;
                        images[4] = R.mipmap.ic_spring_board_camera_icon;
                        images[5] = R.mipmap.ic_spring_board_manual_icon;

                        images[6] = R.mipmap.ic_spring_board_approve_icon;

                        images[7] = R.mipmap.ic_spring_board_history_icon;
                        images[8] = R.mipmap.ic_spring_board_about_icon;
                    } //if Upload && !Mileage

                } //if !Upload && Mileage

            } //if Upload && Mileage

            // Each element is cast to Expense; a DataObject of any other type throws
            // ClassCastException here.
            ArrayList<DataObject> lListItems = ExpenseRepository.getInstance().getExpenses();
            int mExpensesSize = lListItems != null ? lListItems.size() : 0;
            int mSubmittableExpensesListSize = 0;



            // Only lines whose isValidLine returns true are counted. For example, 5 expenses with
            // 3 valid give 3 on the view tile and, with upload on, 5 on the upload tile.
            for (int i = 0; i < mExpensesSize; i++) {
                if (((Expense) lListItems.get(i)).isValidLine()) {
                    mSubmittableExpensesListSize++;
                }
            }

            Logger.logMessage("SpringBoardOrganizer", "createFieldDataObjectsArrayList", "submittableExpensesListSize: " + mSubmittableExpensesListSize);
            Logger.logMessage("SpringBoardOrganizer", "createFieldDataObjectsArrayList", "expensesListSize: " + mExpensesSize);




            //FIX INTEGERs


            record_counts[0] = mSubmittableExpensesListSize;

            // Index 1 is the upload tile only when upload is on; without upload it is the submit
            // tile, which receives a report count below instead.
            if (isUploadEnabled) {
                record_counts[1] = mExpensesSize;
            }




            // A report counts as submittable when it is non-null and its report number is null,
            // empty or the literal "null".
            ArrayList<DataObject> expenseReports = ExpenseRepository.getInstance().getExpenseReports();
            int mExpenseReportsSize = expenseReports != null ? expenseReports.size() : 0;
            int mSubmittableExpenseReportsListSize = 0;
            for (int i = 0; i < mExpenseReportsSize; i++) {
                ExpenseReport mExpenseReport = (ExpenseReport) expenseReports.get(i);
                if (mExpenseReport != null && (mExpenseReport.getReportNumber() == null || "".equals(mExpenseReport.getReportNumber()) || "null".equals(mExpenseReport.getReportNumber()))) {
                    mSubmittableExpenseReportsListSize++;
                }
            }

            Logger.logMessage("SpringBoardOrganizer", "createFieldDataObjectsArrayList", "submittableReportsListSize: " + mSubmittableExpenseReportsListSize);


            // The same report list is fetched again and scanned separately for approval reports.
            ArrayList<DataObject> reportsForApproval = ExpenseRepository.getInstance().getExpenseReports();
            int mReportsForApprovalSize = reportsForApproval != null ? reportsForApproval.size() : 0;
            int mApprovalReportsListSize = 0;
            for (int i = 0; i < mReportsForApprovalSize; i++) {
                ExpenseReport mReport = (ExpenseReport) reportsForApproval.get(i);
                if (mReport != null) {
                    // The flag is matched against "Y" ignoring case; a null flag does not match,
                    // because equalsIgnoreCase returns false for null.
                    if ("Y".equalsIgnoreCase(mReport.getIsApprovalReport())) {
                        mApprovalReportsListSize++;
                    }
                }
            }

            // Only the submit and approve tiles (and upload, when present) get real counts; every
            // other tile is zero. The approve index follows the layout: 9, 7, 8 or 6.
            if ( (isUploadEnabled) && (isMileageEnabled) ) {
                record_counts[1] = mExpensesSize;
                record_counts[2] = mSubmittableExpenseReportsListSize;
                record_counts[3] = 0;
                record_counts[4] = 0;
                record_counts[5] = 0;
                record_counts[6] = 0;
                record_counts[7] = 0;
                record_counts[8] = 0;
                record_counts[9] = mApprovalReportsListSize;
                record_counts[10] = 0;
                record_counts[11] = 0;
            } else {
                // The layout tests here come in a different order than in the sizing blocks, but
                // the conditions exclude each other, so the same layout is chosen.
                if ( (isUploadEnabled) && (!isMileageEnabled) ) {
                    record_counts[1] = mExpensesSize;
                    record_counts[2] = mSubmittableExpenseReportsListSize;
                    record_counts[3] = 0;
                    record_counts[4] = 0;
                    record_counts[5] = 0;
                    record_counts[6] = 0;

                    record_counts[7] = mApprovalReportsListSize;

                    record_counts[8] = 0;
                    record_counts[9] = 0;

                } else {
                    if ( (!isUploadEnabled) && (isMileageEnabled) ) {
                        // Without upload, submit moves to index 1 and takes the submittable report
                        // count.
                        record_counts[1] = mSubmittableExpenseReportsListSize;
                        record_counts[2] = 0;
                        record_counts[3] = 0;
                        record_counts[4] = 0;
                        record_counts[5] = 0;
                        record_counts[6] = 0;
                        record_counts[7] = 0;

                        record_counts[8] = mApprovalReportsListSize;

                        record_counts[9] = 0;
                        record_counts[10] = 0;
                    } else {
                        record_counts[1] = mSubmittableExpenseReportsListSize;
                        record_counts[2] = 0;
                        record_counts[3] = 0;
                        record_counts[4] = 0;
                        record_counts[5] = 0;

                        record_counts[6] = mApprovalReportsListSize;

                        record_counts[7] = 0;
                        record_counts[8] = 0;

                    } //if Upload && !Mileage
                } //if !Upload && Mileage
            } //if Upload && Mileage

            //Dictionary codes: 15205 view, 15210 upload, 15215 submit, 15220 calendar, 15225 voice, 15230 camera,
            //15235 manual, 15240 mileage, 15241 tracker, 15245 approve, 15250 history, 15260 about
            dictionary_codes[0] = 15205;

            // Codes follow the same tile order as labels and icons, so the code at index i belongs
            // to the label at index i. 15241 is present only when mileage is on.
            if ( (isUploadEnabled) && (isMileageEnabled) ) {
                dictionary_codes[1] = 15210;
                dictionary_codes[2] = 15215;
                dictionary_codes[3] = 15220;
                dictionary_codes[4] = 15225;
                dictionary_codes[5] = 15230;
                dictionary_codes[6] = 15235;
                dictionary_codes[7] = 15240;
                dictionary_codes[8] = 15241;
                dictionary_codes[9] = 15245;
                dictionary_codes[10] = 15250;
                dictionary_codes[11] = 15260;
            } else {
                if ( (isUploadEnabled) && (!isMileageEnabled) ) {
                    dictionary_codes[1] = 15210;
                    dictionary_codes[2] = 15215;
                    dictionary_codes[3] = 15220;
                    dictionary_codes[4] = 15225;
                    dictionary_codes[5] = 15230;
                    dictionary_codes[6] = 15235;
                    dictionary_codes[7] = 15245;

                    dictionary_codes[8] = 15250;
                    dictionary_codes[9] = 15260;

                } else {
                    if ( (!isUploadEnabled) && (isMileageEnabled) ) {
                        dictionary_codes[1] = 15215;
                        dictionary_codes[2] = 15220;
                        dictionary_codes[3] = 15225;
                        dictionary_codes[4] = 15230;
                        dictionary_codes[5] = 15235;
                        dictionary_codes[6] = 15240;
                        dictionary_codes[7] = 15241;

                        dictionary_codes[8] = 15245;

                        dictionary_codes[9] = 15250;
                        dictionary_codes[10] = 15260;

                    } else {
                        dictionary_codes[1] = 15215;
                        dictionary_codes[2] = 15220;
                        dictionary_codes[3] = 15225;
                        dictionary_codes[4] = 15230;
                        dictionary_codes[5] = 15235;

                        dictionary_codes[6] = 15245;

                        dictionary_codes[7] = 15250;
                        dictionary_codes[8] = 15260;

                    } //if !Upload && Mileage

                } //if Upload && !Mileage
            } //if Upload && Mileage
        } else if ( (mProfileRecord != null) && (mProfileRecord.getServerVersion() != null) && (!"null".equals(mProfileRecord.getServerVersion())) && (Double.valueOf (mProfileRecord.getServerVersion()) < 0.0) ) {


            // This branch runs only when the version parses below zero. The same null checks are
            // repeated and the string is parsed a second time.
            Logger.logMessage("SpringBoardOrganizer", "createFieldDataObjectsArrayList", "Server Version: " + mProfileRecord.getServerVersion());

            //We Build a Structure without Upload and Tracker

            //Adjust Array Size if required

            int mLengthArray;

            // The reduced grid has eight base tiles (view, submit, calendar, camera, enter,
            // approve, history, about); voice and mileage add one each, so the length is 8, 9 or
            // 10.
            if ( (isMileageEnabled) && (isVoiceEnabled) ) {
                //Length is 10
                mLengthArray = 10;
            } else {
                if ( (!isMileageEnabled) && (!isVoiceEnabled) ) {
                    //Length is 8
                    mLengthArray = 8;
                } else {
                    //Length is 9
                    mLengthArray = 9;
                } //if !Mileage && !Voice
            } //if Mileage && Voice

            // All four arrays share one length, so the four walks below must skip on the same
            // flags or the arrays lose alignment.
            data = new String[mLengthArray];
            images = new int[mLengthArray];
            record_counts = new int[mLengthArray];
            dictionary_codes = new int[mLengthArray];

            //Fix Data Labels
            data[0] = mActivity.getResources().getString(R.string.springboard_label_view);
            data[1] = mActivity.getResources().getString(R.string.springboard_label_submit);
            data[2] = mActivity.getResources().getString(R.string.springboard_label_calendar);

            // mTotalSKIP holds the next free index. It starts at 3, after the three fixed tiles,
            // and moves forward once per tile written. With voice off and mileage on: camera 3,
            // enter 4, mileage 5, approve 6, history 7, about 8, the last slot of 9.
            int mTotalSKIP = 3;

            if (isVoiceEnabled) {
                data[3] = mActivity.getResources().getString(R.string.springboard_label_voice);
                mTotalSKIP++;
            }
            data[mTotalSKIP] = mActivity.getResources().getString(R.string.springboard_label_camera);
            mTotalSKIP++;
            data[mTotalSKIP] = mActivity.getResources().getString(R.string.springboard_label_enter);
            mTotalSKIP++;

            if (isMileageEnabled) {
                data[mTotalSKIP] = mActivity.getResources().getString(R.string.springboard_label_mileage);
                mTotalSKIP++;
            }


            data[mTotalSKIP] = mActivity.getResources().getString(R.string.springboard_label_approve);
            mTotalSKIP++;

            data[mTotalSKIP] = mActivity.getResources().getString(R.string.springboard_label_history);
            mTotalSKIP++;

            // No increment follows, because about fills the final slot, mLengthArray minus one.
            data[mTotalSKIP] = mActivity.getResources().getString(R.string.springboard_label_about);


            //Fix Images Associated
            images[0] = R.mipmap.ic_spring_board_view_icon;
            images[1] = R.mipmap.ic_spring_board_submit_icon;
            images[2] = R.mipmap.ic_spring_board_calendar_icon;

            // Reset to 3 so the icons walk the same positions as the labels.
            mTotalSKIP = 3;
            if (isVoiceEnabled) {

                images[3] = R.mipmap.ic_spring_board_voice_icon;
                mTotalSKIP++;

            }


            images[mTotalSKIP] = R.mipmap.ic_spring_board_camera_icon;
            mTotalSKIP++;
            // The manual icon shares its position with the enter label.
            images[mTotalSKIP] = R.mipmap.ic_spring_board_manual_icon;
            mTotalSKIP++;

            if (isMileageEnabled) {
                images[mTotalSKIP] = R.mipmap.ic_spring_board_mileage_icon;
                mTotalSKIP++;
            }

            images[mTotalSKIP] = R.mipmap.ic_spring_board_approve_icon;
            mTotalSKIP++;
            images[mTotalSKIP] = R.mipmap.ic_spring_board_history_icon;
            mTotalSKIP++;
            images[mTotalSKIP] = R.mipmap.ic_spring_board_about_icon;


            // The expenses are counted as in the full layout, but this grid has no upload tile, so
            // only the valid-line count is shown.
            ArrayList<DataObject> lListItems = ExpenseRepository.getInstance().getExpenses();
            int mExpensesSize = lListItems != null ? lListItems.size() : 0;
            int mSubmittableExpensesListSize = 0;
            for (int i = 0; i < mExpensesSize; i++) {
                if (((Expense) lListItems.get(i)).isValidLine()) {
                    mSubmittableExpensesListSize++;
                }
            }



            //FIX INTEGERs
            record_counts[0] = mSubmittableExpensesListSize;


            ArrayList<DataObject> expenseReports = ExpenseRepository.getInstance().getExpenseReports();
            int mExpenseReportsSize = expenseReports != null ? expenseReports.size() : 0;
            int mSubmittableExpenseReportsListSize = 0;
            for (int i = 0; i < mExpenseReportsSize; i++) {
                ExpenseReport mExpenseReport = (ExpenseReport) expenseReports.get(i);
                if (mExpenseReport != null && (mExpenseReport.getReportNumber() == null || "".equals(mExpenseReport.getReportNumber()) || "null".equals(mExpenseReport.getReportNumber()))) {
                    mSubmittableExpenseReportsListSize++;
                }
            }
            // Submit is always index 1 in this layout.
            record_counts[1] = mSubmittableExpenseReportsListSize;


            // Java already fills new int arrays with zeros; these zero writes matter only because
            // they move mTotalSKIP to the approve position.
            record_counts[2] = 0;


            // Reset again for the count walk, using the same voice and mileage skips as the
            // labels.
            mTotalSKIP = 3;
            if (isVoiceEnabled) {

                record_counts[3] = 0;
                mTotalSKIP++;
            }


            record_counts[mTotalSKIP] = 0;
            mTotalSKIP++;
            record_counts[mTotalSKIP] = 0;
            mTotalSKIP++;

            if (isMileageEnabled) {
                record_counts[mTotalSKIP] = 0;
                mTotalSKIP++;
            }


            // Approval reports are counted as in the full layout: non-null reports whose flag
            // equals "Y" ignoring case.
            ArrayList<DataObject> reportsForApproval = ExpenseRepository.getInstance().getExpenseReports();
            int mReportsForApprovalSize = reportsForApproval != null ? reportsForApproval.size() : 0;
            int mApprovalReportsListSize = 0;
            for (int i = 0; i < mReportsForApprovalSize; i++) {
                ExpenseReport mReport = (ExpenseReport) reportsForApproval.get(i);
                if (mReport != null) {
                    if ("Y".equalsIgnoreCase(mReport.getIsApprovalReport())) {
                        mApprovalReportsListSize++;
                    }
                }
            }

            // With voice and mileage both on, the walk reaches approve at index 7 of 10, then
            // history at 8 and about at 9.
            record_counts[mTotalSKIP] = mApprovalReportsListSize;
            mTotalSKIP++;
            record_counts[mTotalSKIP] = 0;
            mTotalSKIP++;
            record_counts[mTotalSKIP] = 0;


            // The codes for upload and tracker never appear in this layout; the positions follow
            // the same voice and mileage skips as above.
            dictionary_codes[0] = 15205;
            dictionary_codes[1] = 15215;
            dictionary_codes[2] = 15220;

            // Reset once more so the codes line up with the labels, icons and counts written
            // above.
            mTotalSKIP = 3;
            if (isVoiceEnabled) {
                dictionary_codes[3] = 15225;
                mTotalSKIP++;
            }

            dictionary_codes[mTotalSKIP] = 15230;
            mTotalSKIP++;
            dictionary_codes[mTotalSKIP] = 15235;
            mTotalSKIP++;

            if (isMileageEnabled) {
                dictionary_codes[mTotalSKIP] = 15240;
                mTotalSKIP++;
            }

            dictionary_codes[mTotalSKIP] = 15245;
            mTotalSKIP++;
            dictionary_codes[mTotalSKIP] = 15250;
            mTotalSKIP++;
            dictionary_codes[mTotalSKIP] = 15260;

        } else {

            // This runs when the profile is null, the version is null or "null", or the version
            // parses to exactly zero or NaN, since both comparisons are then false. All flags are
            // ignored here.
            Logger.logMessage("SpringBoardOrganizer", "createFieldDataObjectsArrayList", "Constructing Barebone Structure");

            //We Build Ultra Barebone Structure, only with VIEW SUBMIT CALENDAR CAMERA ENTER APPROVE HISTORY ABOUT

            data = new String[8];

            // The literal arrays are index-aligned with the labels assigned below, and every count
            // is zero, so no repository data is read in this layout.
            images = new int[] { R.mipmap.ic_spring_board_view_icon, R.mipmap.ic_spring_board_submit_icon, R.mipmap.ic_spring_board_calendar_icon, R.mipmap.ic_spring_board_camera_icon, R.mipmap.ic_spring_board_manual_icon, R.mipmap.ic_spring_board_approve_icon, R.mipmap.ic_spring_board_history_icon, R.mipmap.ic_spring_board_about_icon };
            record_counts = new int[] {0, 0, 0, 0, 0, 0, 0, 0 };
            dictionary_codes = new int[] { 15205, 15215, 15220, 15230, 15235, 15245, 15250, 15260 };


            // Label order must match the icon and code literals above; adding a tile means editing
            // all four.
            data[0] = mActivity.getResources().getString(R.string.springboard_label_view);
            data[1] = mActivity.getResources().getString(R.string.springboard_label_submit);
            data[2] = mActivity.getResources().getString(R.string.springboard_label_calendar);
            data[3] = mActivity.getResources().getString(R.string.springboard_label_camera);
            data[4] = mActivity.getResources().getString(R.string.springboard_label_enter);
            data[5] = mActivity.getResources().getString(R.string.springboard_label_approve);
            data[6] = mActivity.getResources().getString(R.string.springboard_label_history);
            data[7] = mActivity.getResources().getString(R.string.springboard_label_about);


        } //if server version


        // The constructor takes labels, codes, icons and counts in that order, which differs from
        // the order the arrays were declared in.
        return (new SpringBoardData(data, dictionary_codes, images, record_counts));

    } //END createFieldDataObjectsArrayList

} //END class
