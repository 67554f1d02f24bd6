/*
 * Builds the data for a springboard grid of icons: four parallel arrays of labels, hint codes,
 * icon resource ids and badge counters, wrapped in a SpringBoardData. OrganizeIcons picks one of
 * three layouts from the server version on the first stored profile attribute, or on the supplied
 * default. A positive version gives a layout shaped by the upload lookup and the voice-attachment
 * flag. A negative version gives one shaped by the voice-attachment and voice-capture flags, and
 * anything else gives a fixed eight-icon layout. Counters come from the expenses and expense
 * reports held by DataObjectFactory. The four arrays must stay equal in length and index-aligned,
 * so adding or removing an icon means changing every array of that branch.
 */
package com.oracle.Expenses.iconorganizer;

import android.app.Activity;

import com.oracle.Expenses.DataObject;
import com.oracle.Expenses.DataObjectFactory;
import com.oracle.Expenses.ExpenseDO;
import com.oracle.Expenses.ExpenseReportDO;
import com.oracle.Expenses.ExpensesSingleton;
import com.oracle.Expenses.Logger;
import com.oracle.Expenses.ProfileAttributeDO;
import com.oracle.Expenses.R;
import springboarddata.SpringBoardData;

import java.util.ArrayList;

/**
 * Holds only a static builder and a log tag and keeps no state between calls, so each call reads
 * the data store afresh.
 */
public class SpringboardIconsOrganizer {

    /**
     * Tag passed as the first argument of every Logger call in this class.
     */
    private static final String className = "SpringBoardOrganizer";

    /**
     * Returns a SpringBoardData built from act's string resources and the stored expenses and
     * reports. isVoiceCaptureEnabled is read only in the negative-version branch. The positive
     * branch always includes the voice icon, and there isExpenseVoiceAttachmentEnabled adds the
     * mileage and tracker icons.
     */
    public static SpringBoardData OrganizeIcons(Activity act, ProfileAttributeDO defaultProfileAttributeDO,
            boolean isExpenseVoiceAttachmentEnabled, boolean isVoiceCaptureEnabled) {
        
		// Set only in the two versioned branches, and used just for logging.
		String serverVersion = "";
		
	    // Starts as the profile attribute count. In the negative-version branch it is reused as a
	    // write cursor into the arrays and reset to 0 before each array is filled.
	    int profileCtr = 0;
	    // Upload is on only when the EXM_MOBILE_DISABLE_UPLOAD lookup has no values, so one entry
	    // of any value turns it off. In the positive-version layouts this puts the upload icon at
	    // index 1 and shifts every later icon one slot right.
	    boolean isUploadEnabled = (DataObjectFactory.getInstance().getLookupValuesDOList("EXM_MOBILE_DISABLE_UPLOAD").size()==0);

		// These two statements depend on detailed logging, unlike the version and count logs
		// below, which always run.
		if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
			Logger.logAStatement(className, "createFieldDataObjectsArrayList", "Adding Quick Entry");
		}
		if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
			Logger.logAStatement(className, "createFieldDataObjectsArrayList", "Adding Springboard Grid");
		}

		// Only the first profile attribute is read. A null or empty list falls back to the
		// caller's default, and a null default leads to the bare-bones layout.
		ArrayList<DataObject> systemAttributeList = DataObjectFactory.getInstance().getProfileAttribute();
		ProfileAttributeDO profileAttrDO = null;
		
		profileCtr = systemAttributeList != null ? systemAttributeList.size() : 0;
		if (profileCtr > 0) {
			profileAttrDO = (ProfileAttributeDO)systemAttributeList.get(0);
		} else {
			profileAttrDO = defaultProfileAttributeDO;
		}

		// All four arrays start null and each branch allocates them. Every branch must leave them
		// the same length, since SpringBoardData receives them as parallel columns.
		int[]       resIdSpringbadIcons     = null;
		String[]    lblStringIcons          = null;
		// per-icon hint codes, parallel to the label and icon arrays
		int[]       resIdHintStringIcons    = null;
		// Badge counts per icon, index-aligned with the labels; icons with nothing to count get 0.
		int[]       resCounterIcons         = null;

		
		// The version must be non-null, not the text "null", and parse to a positive number.
		// Double.valueOf throws NumberFormatException on non-numeric text such as "abc", and that
		// exception propagates out of this method. A value of "0" or "NaN" fails both this test
		// and the negative one, so it falls to the bare-bones layout.
		if (profileAttrDO!=null && profileAttrDO.getServerVersion()!=null && !"null".equals(profileAttrDO.getServerVersion()) && Double.valueOf(profileAttrDO.getServerVersion())>0) {

			serverVersion = profileAttrDO.getServerVersion();

			Logger.logAStatement(className, "createFieldDataObjectsArrayList", "Server Version: "+serverVersion);
			
			// Sizes are 9 base icons, plus 1 for upload, plus 2 for mileage and tracker when voice
			// attachment is on, giving 12, 11, 10 or 9. This chain tests the flag pairs in a
			// different order from the label, icon, counter and hint chains below, so match each
			// case by its flag pair, not by its position.
			if(isUploadEnabled && isExpenseVoiceAttachmentEnabled) {
			
			    resIdSpringbadIcons = new int[12];
			    resCounterIcons = new int[12];
			    resIdHintStringIcons = new int[12];
			    
			} else if (!isUploadEnabled && isExpenseVoiceAttachmentEnabled) {
			
			    resIdSpringbadIcons = new int[11];
			    resCounterIcons = new int[11];
			    resIdHintStringIcons = new int[11];
			    
            } else if (isUploadEnabled && !isExpenseVoiceAttachmentEnabled) {
	
			    resIdSpringbadIcons = new int[10];
			    resCounterIcons = new int[10];
			    resIdHintStringIcons = new int[10];
			    
            } else {
			
			    resIdSpringbadIcons = new int[9];
			    resCounterIcons = new int[9];
			    resIdHintStringIcons = new int[9];
			}
			
			// Labels are gathered in a list and converted to an array, so the number added sets
			// the label array length and must equal the int array size chosen above.
			ArrayList<String> labelsStrArrayList = new ArrayList<String>();

			// View is the first icon, at index 0, in every layout.
			labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_view));
		
			// For each flag pair, the icon, counter and hint chains below use this same label
			// order. For example, with both flags on, approve is the tenth label, at index 9, and
			// its icon and counter also sit at index 9.
			if (isUploadEnabled && isExpenseVoiceAttachmentEnabled) {
			
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_upload));
                labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_submit));
                labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_calendar));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_voice));
                labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_camera));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_enter));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_mileage));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_tracker));                
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_approve));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_history));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_about));
			        
			} else if (isUploadEnabled && !isExpenseVoiceAttachmentEnabled) {
	
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_upload));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_submit));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_calendar));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_voice));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_camera));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_enter));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_approve));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_history));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_about));
			        
			} else if (!isUploadEnabled && isExpenseVoiceAttachmentEnabled) {

			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_submit));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_calendar));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_voice));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_camera));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_enter));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_mileage));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_tracker));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_approve));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_history));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_about));

			} else {

			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_submit));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_calendar));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_voice));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_camera));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_enter));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_approve));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_history));
			    labelsStrArrayList.add(act.getResources().getString(R.string.springboard_label_about));			        
			}

			// toArray with an empty array returns a new String array sized to the list, for
			// example 12 entries when upload and voice attachment are both on.
			lblStringIcons = labelsStrArrayList.toArray(new String[0]);
			
			resIdSpringbadIcons[0] = R.mipmap.ic_spring_board_view_icon;
			
			// Icon ids mirror the label order for the same flag pair. In the upload-disabled cases
			// every entry after view shifts down one slot, so submit moves from index 2 to index
			// 1.
			if (isUploadEnabled && isExpenseVoiceAttachmentEnabled) {
			
			    resIdSpringbadIcons[1]  = R.mipmap.ic_spring_board_upload_icon;
			    resIdSpringbadIcons[2]  = R.mipmap.ic_spring_board_submit_icon;
			    resIdSpringbadIcons[3]  = R.mipmap.ic_spring_board_calendar_icon;
			    resIdSpringbadIcons[4]  = R.mipmap.ic_spring_board_voice_icon;
			    resIdSpringbadIcons[5]  = R.mipmap.ic_spring_board_camera_icon;
			    resIdSpringbadIcons[6]  = R.mipmap.ic_spring_board_manual_icon;
			    resIdSpringbadIcons[7]  = R.mipmap.ic_spring_board_mileage_icon;
			    resIdSpringbadIcons[8]  = R.mipmap.ic_spring_board_tracker_icon;                
			    resIdSpringbadIcons[9]  = R.mipmap.ic_spring_board_approve_icon;
			    resIdSpringbadIcons[10] = R.mipmap.ic_spring_board_history_icon;
			    resIdSpringbadIcons[11] = R.mipmap.ic_spring_board_about_icon;			        

			} else if (isUploadEnabled && !isExpenseVoiceAttachmentEnabled) {
			
			    resIdSpringbadIcons[1]  = R.mipmap.ic_spring_board_upload_icon;
			    resIdSpringbadIcons[2]  = R.mipmap.ic_spring_board_submit_icon;
			    resIdSpringbadIcons[3]  = R.mipmap.ic_spring_board_calendar_icon;
			    resIdSpringbadIcons[4]  = R.mipmap.ic_spring_board_voice_icon;
			    resIdSpringbadIcons[5]  = R.mipmap.ic_spring_board_camera_icon;
			    resIdSpringbadIcons[6]  = R.mipmap.ic_spring_board_manual_icon;
			    resIdSpringbadIcons[7]  = R.mipmap.ic_spring_board_approve_icon;
			    resIdSpringbadIcons[8]  = R.mipmap.ic_spring_board_history_icon;
			    resIdSpringbadIcons[9]  = R.mipmap.ic_spring_board_about_icon;			        
			    
			} else if (!isUploadEnabled && isExpenseVoiceAttachmentEnabled) {
			
			    resIdSpringbadIcons[1]  = R.mipmap.ic_spring_board_submit_icon;
			    resIdSpringbadIcons[2]  = R.mipmap.ic_spring_board_calendar_icon;
			    resIdSpringbadIcons[3]  = R.mipmap.ic_spring_board_voice_icon;
			    resIdSpringbadIcons[4]  = R.mipmap.ic_spring_board_camera_icon;
			    resIdSpringbadIcons[5]  = R.mipmap.ic_spring_board_manual_icon;
			    resIdSpringbadIcons[6]  = R.mipmap.ic_spring_board_mileage_icon;
			    resIdSpringbadIcons[7]  = R.mipmap.ic_spring_board_tracker_icon;
			    resIdSpringbadIcons[8]  = R.mipmap.ic_spring_board_approve_icon;
			    resIdSpringbadIcons[9]  = R.mipmap.ic_spring_board_history_icon;
			    resIdSpringbadIcons[10] = R.mipmap.ic_spring_board_about_icon;			        

			} else {
				
			    resIdSpringbadIcons[1]  = R.mipmap.ic_spring_board_submit_icon;
			    resIdSpringbadIcons[2]  = R.mipmap.ic_spring_board_calendar_icon;
			    resIdSpringbadIcons[3]  = R.mipmap.ic_spring_board_voice_icon;
			    resIdSpringbadIcons[4]  = R.mipmap.ic_spring_board_camera_icon;
			    resIdSpringbadIcons[5]  = R.mipmap.ic_spring_board_manual_icon;
			    resIdSpringbadIcons[6]  = R.mipmap.ic_spring_board_approve_icon;
			    resIdSpringbadIcons[7]  = R.mipmap.ic_spring_board_history_icon;
			    resIdSpringbadIcons[8]  = R.mipmap.ic_spring_board_about_icon;			        

			}
			
			// Counters start at zero, so missing or empty lists give zero badges.
			int         submittableReportsListSize = 0;
			ExpenseReportDO er = null;
			ArrayList<DataObject> expenseReportsList = null;
			// A null expenses list is treated as empty.
			ArrayList<DataObject> expensesList = DataObjectFactory.getInstance().getExpenses();
			int expensesListSize = expensesList != null ? expensesList.size() : 0;
			int submittableExpensesListSize = 0;
			
			for (int i = 0; i < expensesListSize; i++) {
				ExpenseDO expenseDO = (ExpenseDO) expensesList.get(i);
				// Only expenses reporting isValidLine count toward the view badge. For example, 5
				// expenses with 3 valid lines give 3 here and 5 as the total.
				if(expenseDO.isValidLine()){ 
					submittableExpensesListSize += 1;
				} 
			}

			Logger.logAStatement(className, "createFieldDataObjectsArrayList", "submittableExpensesListSize: "+submittableExpensesListSize);
			Logger.logAStatement(className, "createFieldDataObjectsArrayList", "expensesListSize: "+expensesListSize);
			
			// Index 0 is the view icon in every layout, so it always gets the valid-line count.
			resCounterIcons[0] = submittableExpensesListSize;

			// With upload on, index 1 is the upload icon and shows the total expense count. The
			// flag chain below assigns the same value again.
			if(isUploadEnabled) {
				resCounterIcons[1] = expensesListSize;
			}
			
			// A null report list is treated as empty.
			expenseReportsList = DataObjectFactory.getInstance().getExpenseReports();
			int expenseReportsListSize = expenseReportsList != null ? expenseReportsList.size() : 0;
			
			for(int i = 0; i < expenseReportsListSize; i++) {
				er = (ExpenseReportDO) expenseReportsList.get(i);
				// A report counts as submittable when its report number is null, empty or the
				// literal text "null". Null entries in the list are skipped.
				if (er!=null && (er.getExpenseReportNumber()==null || "".equals(er.getExpenseReportNumber()) || "null".equals(er.getExpenseReportNumber()))) { 
					submittableReportsListSize += 1;
				}
			}
			
			Logger.logAStatement(className, "createFieldDataObjectsArrayList", "submittableReportsListSize: "+submittableReportsListSize);

			// The report list is fetched again and walked a second time to count approvals.
			expenseReportsList = DataObjectFactory.getInstance().getExpenseReports();
			expenseReportsListSize = expenseReportsList != null ? expenseReportsList.size() : 0;
			int approvablevReportsListSize = 0;
			
			for(int i = 0; i < expenseReportsListSize; i++) {
				er = (ExpenseReportDO) expenseReportsList.get(i);
				// Approval matches "Y" in either case; any other value, or null, is not counted.
				if (er!=null && "Y".equalsIgnoreCase(er.getIsApprovalReport())) {  
					approvablevReportsListSize += 1;
				}
			}
			
			// Only the submit and approve slots get counts beyond index 0. Submit sits at index 2
			// with upload and at index 1 without. Approve sits at index 9, 7, 8 or 6 for the four
			// flag pairs in this chain's order.
			if (isUploadEnabled && isExpenseVoiceAttachmentEnabled) {
				
			    resCounterIcons[1]  = expensesListSize;
			    resCounterIcons[2]  = submittableReportsListSize;
			    resCounterIcons[3]  = 0;
			    resCounterIcons[4]  = 0;
			    resCounterIcons[5]  = 0;
			    resCounterIcons[6]  = 0;
			    resCounterIcons[7]  = 0;
			    resCounterIcons[8]  = 0;                
			    resCounterIcons[9]  = approvablevReportsListSize;
			    resCounterIcons[10] = 0;
			    resCounterIcons[11] = 0;			        
			
			} else if (isUploadEnabled && !isExpenseVoiceAttachmentEnabled) {
			
			    resCounterIcons[1] = expensesListSize;
			    resCounterIcons[2] = submittableReportsListSize;
			    resCounterIcons[3] = 0;
			    resCounterIcons[4] = 0;
			    resCounterIcons[5] = 0;
			    resCounterIcons[6] = 0;
			    resCounterIcons[7] = approvablevReportsListSize;
			    resCounterIcons[8] = 0;
			    resCounterIcons[9] = 0;
			    
			} else if (!isUploadEnabled && isExpenseVoiceAttachmentEnabled) {
			
			    resCounterIcons[1]  = submittableReportsListSize;
			    resCounterIcons[2]  = 0;
			    resCounterIcons[3]  = 0;
			    resCounterIcons[4]  = 0;
			    resCounterIcons[5]  = 0;
			    resCounterIcons[6]  = 0;
			    resCounterIcons[7]  = 0;
			    resCounterIcons[8]  = approvablevReportsListSize;
			    resCounterIcons[9]  = 0;
			    resCounterIcons[10] = 0;			        
			    
			} else {

			    resCounterIcons[1] = submittableReportsListSize;
			    resCounterIcons[2] = 0;
			    resCounterIcons[3] = 0;
			    resCounterIcons[4] = 0;
			    resCounterIcons[5] = 0;
			    resCounterIcons[6] = approvablevReportsListSize;
			    resCounterIcons[7] = 0;
			    resCounterIcons[8] = 0;
			}
			
			// Each hint code stays with its icon rather than its slot. For example, approve gets
			// 15245 whether it sits at index 9 or at index 6.
			resIdHintStringIcons[0] = 15205; 
			
			if (isUploadEnabled && isExpenseVoiceAttachmentEnabled) {
			
			    resIdHintStringIcons[1]  = 15210;
			    resIdHintStringIcons[2]  = 15215;
			    resIdHintStringIcons[3]  = 15220;
			    resIdHintStringIcons[4]  = 15225;
			    resIdHintStringIcons[5]  = 15230;
			    resIdHintStringIcons[6]  = 15235;
			    resIdHintStringIcons[7]  = 15240;
			    // 15241 accompanies the tracker icon, so it appears only in the voice-attachment
			    // layouts.
			    resIdHintStringIcons[8]  = 15241;
			    resIdHintStringIcons[9]  = 15245;
			    resIdHintStringIcons[10] = 15250;
			    resIdHintStringIcons[11] = 15260;
			
			} else if (isUploadEnabled && !isExpenseVoiceAttachmentEnabled) {
			
			    resIdHintStringIcons[1] = 15210;
			    resIdHintStringIcons[2] = 15215;
			    resIdHintStringIcons[3] = 15220;
			    resIdHintStringIcons[4] = 15225;
			    resIdHintStringIcons[5] = 15230;
			    resIdHintStringIcons[6] = 15235;
			    resIdHintStringIcons[7] = 15245;
			    resIdHintStringIcons[8] = 15250;
			    resIdHintStringIcons[9] = 15260;
			        
			} else if (!isUploadEnabled && isExpenseVoiceAttachmentEnabled) {
			
			    resIdHintStringIcons[1]  = 15215;
			    resIdHintStringIcons[2]  = 15220;
			    resIdHintStringIcons[3]  = 15225;
			    resIdHintStringIcons[4]  = 15230;
			    resIdHintStringIcons[5]  = 15235;
			    resIdHintStringIcons[6]  = 15240;
			    resIdHintStringIcons[7]  = 15241;
			    resIdHintStringIcons[8]  = 15245;
			    resIdHintStringIcons[9]  = 15250;
			    resIdHintStringIcons[10] = 15260;
			        
			} else {
				
			    resIdHintStringIcons[1] = 15215;
			    resIdHintStringIcons[2] = 15220;
			    resIdHintStringIcons[3] = 15225;
			    resIdHintStringIcons[4] = 15230;
			    resIdHintStringIcons[5] = 15235;
			    resIdHintStringIcons[6] = 15245;
			    resIdHintStringIcons[7] = 15250;
			    resIdHintStringIcons[8] = 15260;

			}
		
		} else if (profileAttrDO!=null && profileAttrDO.getServerVersion()!=null && !"null".equals(profileAttrDO.getServerVersion()) && Double.valueOf(profileAttrDO.getServerVersion())<0) { 
		
			// Reached only for a version that parses below zero, such as "-1". Here voice depends
			// on isVoiceCaptureEnabled and mileage on isExpenseVoiceAttachmentEnabled, and no
			// upload or tracker icon appears.
			serverVersion = profileAttrDO.getServerVersion();			
			Logger.logAStatement(className, "createFieldDataObjectsArrayList", "Server Version: "+serverVersion);

			// Sizes are 8 base icons plus one each for voice and mileage: 8 with neither flag, 9
			// with exactly one, and 10 with both.
			if(!isExpenseVoiceAttachmentEnabled && !isVoiceCaptureEnabled){
				
				lblStringIcons 		 = new String[8];
				resIdSpringbadIcons  = new int[8];
				resCounterIcons 	 = new int[8];
				resIdHintStringIcons = new int[8];
				
			} else if (!isExpenseVoiceAttachmentEnabled || !isVoiceCaptureEnabled) { 	

				lblStringIcons 		 = new String[9];
				resIdSpringbadIcons  = new int[9];
				resCounterIcons 	 = new int[9];
				resIdHintStringIcons = new int[9];
				
			} else {
				
				lblStringIcons 		 = new String[10];
				resIdSpringbadIcons  = new int[10];
				resCounterIcons 	 = new int[10];
				resIdHintStringIcons = new int[10];
			}		
			 
			// profileCtr marks the next free slot. Each fixed or flag-enabled icon writes its
			// label and icon there and then advances it. With voice capture on and attachment off,
			// nine writes fill indexes 0 to 8 of the size-9 arrays.
			profileCtr = 0;
			lblStringIcons[profileCtr] = act.getResources().getString(R.string.springboard_label_view);
			resIdSpringbadIcons[profileCtr] = R.mipmap.ic_spring_board_view_icon;		
			profileCtr+=1;		

			lblStringIcons[profileCtr] = act.getResources().getString(R.string.springboard_label_submit);
			resIdSpringbadIcons[profileCtr] = R.mipmap.ic_spring_board_submit_icon;
			profileCtr+=1;	 
			
			 
			lblStringIcons[profileCtr] = act.getResources().getString(R.string.springboard_label_calendar);
			resIdSpringbadIcons[profileCtr] = R.mipmap.ic_spring_board_calendar_icon ;		
			profileCtr+=1;		
			 
			// Voice and mileage must be gated by the same flags here, in the counter writes and in
			// the hint writes. Otherwise later entries land one slot off or run past the end of
			// the array.
			if(isVoiceCaptureEnabled){
				lblStringIcons[profileCtr] = act.getResources().getString(R.string.springboard_label_voice);
				resIdSpringbadIcons[profileCtr] = R.mipmap.ic_spring_board_voice_icon;		
				profileCtr+=1;
			}

			lblStringIcons[profileCtr] = act.getResources().getString(R.string.springboard_label_camera);
			resIdSpringbadIcons[profileCtr] = R.mipmap.ic_spring_board_camera_icon;		
			profileCtr+=1;

			lblStringIcons[profileCtr] = act.getResources().getString(R.string.springboard_label_enter);
			resIdSpringbadIcons[profileCtr] = R.mipmap.ic_spring_board_manual_icon;		
			profileCtr+=1;

			if(isExpenseVoiceAttachmentEnabled){ 
				lblStringIcons[profileCtr] = act.getResources().getString(R.string.springboard_label_mileage);
				resIdSpringbadIcons[profileCtr] = R.mipmap.ic_spring_board_mileage_icon;		
				profileCtr+=1;
			}

			lblStringIcons[profileCtr] = act.getResources().getString(R.string.springboard_label_approve);
			resIdSpringbadIcons[profileCtr] = R.mipmap.ic_spring_board_approve_icon;		
			profileCtr+=1;

			lblStringIcons[profileCtr] = act.getResources().getString(R.string.springboard_label_history);
			resIdSpringbadIcons[profileCtr] = R.mipmap.ic_spring_board_history_icon;	
			profileCtr+=1;

			lblStringIcons[profileCtr] = act.getResources().getString(R.string.springboard_label_about);
			resIdSpringbadIcons[profileCtr] = R.mipmap.ic_spring_board_about_icon;		
			profileCtr+=1;

			ExpenseDO expenseDO = null;
			ExpenseReportDO er = null;
			
			ArrayList<DataObject> expenseReportsList = null;
			ArrayList<DataObject> expensesList = DataObjectFactory.getInstance().getExpenses();
			int expensesListSize = (expensesList!=null)?expensesList.size():0;  
			int submittableExpensesListSize = 0;
			int approablevReportsListSize = 0;
			int submittableReportsListSize = 0;
			int expenseReportsListSize = 0;

			// This is the same valid-line count as in the positive branch, used for the view badge
			// at index 0.
			for (int i = 0; i <expensesListSize; i++) {

				expenseDO = (ExpenseDO) expensesList.get(i);
				if(expenseDO.isValidLine() ){ 
					submittableExpensesListSize += 1;
				}

			}

			// The cursor is rewound so the counters fill slots in the same order as the labels.
			profileCtr = 0;

			resCounterIcons[profileCtr] = submittableExpensesListSize;
			profileCtr+=1;

			expenseReportsList = DataObjectFactory.getInstance().getExpenseReports();
			expenseReportsListSize = (expenseReportsList!=null)?expenseReportsList.size():0;  

			// Submittable reports, those with no report number, go to the submit slot at index 1.
			for (int i = 0; i <expenseReportsListSize; i++) {

				er = (ExpenseReportDO)expenseReportsList.get(i);
				if (er!=null && (er.getExpenseReportNumber()==null || "".equals(er.getExpenseReportNumber()) || "null".equals(er.getExpenseReportNumber()))) { 
					submittableReportsListSize += 1;
				} 
			}

			resCounterIcons[profileCtr] = submittableReportsListSize;
			profileCtr+=1;

			// The calendar slot at index 2 always shows 0.
			resCounterIcons[profileCtr] = 0;		
			profileCtr+=1;	 

			 
			// These slots are written only when their flags are on, which keeps the counter cursor
			// in step with the label cursor.
			if(isVoiceCaptureEnabled){
				resCounterIcons[profileCtr] = 0;		
				profileCtr+=1;		
			}

			resCounterIcons[profileCtr] = 0;		
			profileCtr+=1;

			resCounterIcons[profileCtr] = 0;		
			profileCtr+=1;

			if(isExpenseVoiceAttachmentEnabled){
				resCounterIcons[profileCtr] = 0;		
				profileCtr+=1;
			}

			// Approvals are counted from a fresh fetch of the report list. The result goes to the
			// approve slot, which is index 7 when both flags are on and index 5 when neither is.
			expenseReportsList = DataObjectFactory.getInstance().getExpenseReports();
			expenseReportsListSize = (expenseReportsList!=null) ? expenseReportsList.size() : 0;  

			for (int i = 0; i <expenseReportsListSize; i++) {
				er = (ExpenseReportDO)expenseReportsList.get(i);
				
				if (er!=null && "Y".equalsIgnoreCase(er.getIsApprovalReport())) {  /* if Report can be approved */
					approablevReportsListSize +=1;
				}
			}

			resCounterIcons[profileCtr] = approablevReportsListSize;		
			profileCtr+=1;

			// History and about close the counter array with 0.
			resCounterIcons[profileCtr] = 0;		
			profileCtr+=1;

			resCounterIcons[profileCtr] = 0;		
			profileCtr+=1;

			// The cursor is rewound again for the hint codes. Each code follows its icon as in the
			// positive branch, but there is no 15210 or 15241 because upload and tracker are
			// absent here.
			profileCtr = 0;		
			
			
			resIdHintStringIcons[profileCtr] = 15205; 
			profileCtr+=1;
			 
			resIdHintStringIcons[profileCtr] = 15215;
			profileCtr+=1;	 
			
			 
			resIdHintStringIcons[profileCtr] = 15220;	
			profileCtr+=1;		
			 
			// These use the same flag gates as the labels, so no hint shifts onto a neighbouring
			// icon.
			if(isVoiceCaptureEnabled){
				resIdHintStringIcons[profileCtr] = 15225;		
				profileCtr+=1;
			}

			resIdHintStringIcons[profileCtr] = 15230;		
			profileCtr+=1;

			resIdHintStringIcons[profileCtr] = 15235;		
			profileCtr+=1;

			if(isExpenseVoiceAttachmentEnabled){ 
				resIdHintStringIcons[profileCtr] = 15240;		
				profileCtr+=1;
			}

			resIdHintStringIcons[profileCtr] = 15245;		
			profileCtr+=1;

			resIdHintStringIcons[profileCtr] = 15250;		
			profileCtr+=1;

			// The last increment leaves profileCtr equal to the array length; the value is not
			// read again.
			resIdHintStringIcons[profileCtr] = 15260;		
			profileCtr+=1;

		// Bare-bones springboard when no usable server version is available
		} else { 

			// Reads no data store: all counters stay 0, and the layout matches the negative branch
			// with both flags off, giving 8 entries in each array.
			Logger.logAStatement(className, "createFieldDataObjectsArrayList", "Constructing Barebone Structure");
			
			// Labels are filled below by index, so positions 0 to 7 must match the order of the
			// icon and hint array literals.
			lblStringIcons 		 	= new String[8];
			resIdSpringbadIcons  	= new int[] { R.mipmap.ic_spring_board_view_icon, 
												  R.mipmap.ic_spring_board_submit_icon,
												  R.mipmap.ic_spring_board_calendar_icon,
												  R.mipmap.ic_spring_board_camera_icon,
												  R.mipmap.ic_spring_board_manual_icon,
												  R.mipmap.ic_spring_board_approve_icon,
												  R.mipmap.ic_spring_board_history_icon,
												  R.mipmap.ic_spring_board_about_icon};
			resCounterIcons 	 	= new int[] { 0,0,0,0,0,0,0,0};
			resIdHintStringIcons    = new int[] {	15205,
													15215,
													15220,
													15230,
													15235,
													15245,
													15250,
													15260};
		 
			lblStringIcons[0] = act.getResources().getString(R.string.springboard_label_view);
			lblStringIcons[1] = act.getResources().getString(R.string.springboard_label_submit);
			lblStringIcons[2] = act.getResources().getString(R.string.springboard_label_calendar);
			lblStringIcons[3] = act.getResources().getString(R.string.springboard_label_camera);
			lblStringIcons[4] = act.getResources().getString(R.string.springboard_label_enter);
			lblStringIcons[5] = act.getResources().getString(R.string.springboard_label_approve);
			lblStringIcons[6] = act.getResources().getString(R.string.springboard_label_history);
			lblStringIcons[7] = act.getResources().getString(R.string.springboard_label_about);
		}

		// The constructor takes labels, hint codes, icons and counters in that order, which is not
		// the order the arrays are declared in above.
		return new SpringBoardData(lblStringIcons, resIdHintStringIcons, resIdSpringbadIcons, resCounterIcons);
		
	}
}
