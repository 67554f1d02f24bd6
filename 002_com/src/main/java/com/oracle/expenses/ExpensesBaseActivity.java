/*
 * Base activity that builds screen widgets from plain key/value maps and also runs the
 * idle-session timer and handles receipt image files. Each widget kind is first described by a
 * create...DataHashMap method. A create...DataObject method turns each map into a model through
 * setField and collects the models in one FieldDataList. FieldFactoryFragments then turns that
 * list into a platform Fragment, and the factory is kept so the matching update method can push a
 * rebuilt list into the same fragment later. The lifecycle callbacks start, restart and cancel the
 * session timer; attachment helpers copy, delete, decode, rotate and resize image files.
 */
package com.oracle.expenses;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.attachments.ImageUtils;
import app.attrs.AppCrashHandler;
import app.attrs.AppState;
import app.attrs.BaseFieldModel;
import app.attrs.FieldDataList;
import app.attrs.FieldDisplayData;
import app.attrs.IconGridData;
import app.attrs.ImageScreenConfig;
import app.attrs.ListScreenConfig;
import app.attrs.Logger;
import app.attrs.MessageField;
import app.attrs.PickerDataObject;
import app.attrs.ProgressBarDialogDataObject;
import app.attrs.ScreenButtonData;
import app.attrs.TextFieldModel;
import app.attrs.ThemeManager;
import app.expense.db.PageFlowScope;
import app.rules.ExpenseFieldRules;
import app.utils.CurrencyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * This is the base activity for all Android activity
 * objects.
 */
public abstract class ExpensesBaseActivity extends FragmentActivity implements App.TimeoutListener {
    // Instantiate Field Factories Here.
    private FieldFactoryFragments toolbarFragmentFactory = null;
    /**
     * One factory per widget kind. Each is replaced whenever its create...Fragment method runs.
     * The matching update...Fragment method calls updateFragment on it, so an update only works
     * after a create has set the factory.
     */
    private FieldFactoryFragments pickerFragmentFactory = null;
    private FieldFactoryFragments screenFragmentFactory = null;
    private FieldFactoryFragments imageScreenFragmentFactory = null;
    private FieldFactoryFragments progressBarFragmentFactory = null;
    private FieldFactoryFragments progressBarMessagesFragmentFactory = null;
    private FieldFactoryFragments selectedTotalsFragmentFactory = null;

    // Instantiate Field Data Lists Here.
    private ArrayList<FieldDataList> toolbarFieldDataList = new ArrayList<FieldDataList>(0);
    /**
     * Each list is replaced by a fresh empty list at the start of every create or update call, so
     * it only ever holds the FieldDataList from the latest build.
     */
    private ArrayList<FieldDataList> pickerFieldDataList = new ArrayList<FieldDataList>(0);
    private ArrayList<FieldDataList> screenFieldDataList = new ArrayList<FieldDataList>(0);
    private ArrayList<FieldDataList> imageScreenFieldDataList = new ArrayList<FieldDataList>(0);
    private ArrayList<FieldDataList> progressBarFieldDataList = new ArrayList<FieldDataList>(0);
    private ArrayList<FieldDataList> progressBarMessagesFieldDataList = new ArrayList<FieldDataList>(0);
    private ArrayList<FieldDataList> selectedTotalsFieldDataList = new ArrayList<FieldDataList>(0);
    
    // ProgressBar Dialog Instantiation
    private ProgressDialog progressDialog;
    
    // timeout and session check
    private boolean sessionTimerEnabled = true;
    /**
     * Set only by onTimeout, and nothing in this class sets it back to false. After a timeout,
     * further user interaction no longer restarts the timer.
     */
    private boolean sessionTimedOut = false;
    
    // Additional class variables created to track data used across methods.
    private String selectedAttachmentSize = null;
    
    /**
     * The base class method to get the Navigation Bar height.
     * @param activity
     * @return
     */
    public static int getNavigationBarHeight(Activity activity) {
        // The display is measured twice with the same DisplayMetrics object. getMetrics gives the
        // usable height without system decorations, and getRealMetrics gives the full panel
        // height.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // The second call overwrites the first result, which is why usableHeight was copied out
        // before this line.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // For example, a real height of 2340 px and a usable height of 2214 px give 126. When the
        // navigation bar takes no height, as when it sits at the side in landscape, the two are
        // equal and 0 is returned.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * The base class method to get the Status Bar height.
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        // Looks up the platform's own "status_bar_height" dimension in the "android" package.
        // getIdentifier returns 0 when no such resource exists.
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                                                   "dimen", 
                                                   "android");
        // With resourceId 0 the height stays 0 rather than failing on an invalid resource lookup.
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * This method creates the button titles for a Picker Object.
     * @param leftButtonTitle
     * @param centerButtonTitle
     * @param rightButtonTitle
     * @return
     */
    protected ArrayList<String> createPickerButtonTitles(String leftButtonTitle, String centerButtonTitle, String rightButtonTitle) {
        // Returns the three titles in a fixed order, left then center then right. Picker code
        // reads them by position, so the order matters more than the values, and null titles are
        // stored as they are.
        Logger.logMessage("ExpensesBaseActivity", "createPickerButtonsTitles", "Start");
        
        // Detailed logging throughout the class runs only when AppState.canProceed() is true. The
        // start and end messages are logged unconditionally.
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createPickerButtonsTitles", "Left Button Text: " + leftButtonTitle);
            Logger.logMessage("ExpensesBaseActivity", "createPickerButtonsTitles", "Center Button Text: " + centerButtonTitle);
            Logger.logMessage("ExpensesBaseActivity", "createPickerButtonsTitles", "Right Button Text: " + rightButtonTitle);
        } 
        
        // The capacity 0 only sets the initial size; the list grows as the three titles are added.
        ArrayList<String> dataArray = new ArrayList<String>(0);
        dataArray.add(leftButtonTitle);
        dataArray.add(centerButtonTitle);
        dataArray.add(rightButtonTitle);
        
        Logger.logMessage("ExpensesBaseActivity", "createPickerButtonsTitles", "Returning Arraylist of Button Titles");
        return dataArray;                
    }

    /**
     * This method creates a Hash Map Object for all data for a Picker Object.
     * @param fieldRendered
     * @param fieldEnabled
     * @param fieldIdentifier
     * @param fragmentIdentifier
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param fieldFactoryIdentifier
     * @param buttonTitles
     * @param entriesList
     * @param pickerScrollToPosition
     * @param buttonBarForegroundColor
     * @param buttonBarBackgroundColor
     * @param pickerAreaForegroundColor
     * @param pickerAreaBackgroundColor
     * @return
     */
    public HashMap<String, Object> createPickerDataHashMap(boolean fieldRendered, boolean fieldEnabled, int fieldIdentifier, 
                                          int fragmentIdentifier, int parentFieldIdentifier, 
                                          int parentFragmentIdentifier,
                                          int fieldFactoryIdentifier,
                                          ArrayList<String> buttonTitles,
                                          ArrayList<String> entriesList,
                                          int pickerScrollToPosition,
                                          int buttonBarForegroundColor,
                                          int buttonBarBackgroundColor,
                                          int pickerAreaForegroundColor, 
                                          int pickerAreaBackgroundColor) {
        // Packs every picker setting into one map. createFieldPickerDataObject later hands each
        // entry to PickerDataObject.setField, using the key string as the attribute name.
        Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
            Logger.logList("ExpensesBaseActivity", "createPickerDataHashMap", "Picker Button Titles", buttonTitles);
            Logger.logList("ExpensesBaseActivity", "createPickerDataHashMap", "Picker Entries Titles", entriesList);
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Picker Scroll To Position: " + pickerScrollToPosition);
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Button Bar Foreground Color: " + buttonBarForegroundColor);
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Button Bar Background Color: " + buttonBarBackgroundColor);
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Picker Area Foreground Color: " + pickerAreaForegroundColor);
            Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Picker Area Background Color: " + pickerAreaBackgroundColor);
        }
        
        // The key strings here are the attribute names passed to setField. Renaming one changes
        // which attribute the value is set under, so the keys must stay in step with the model
        // classes.
        HashMap<String, Object> dataObjectHashMap = new HashMap<String, Object>();
        dataObjectHashMap.put("FieldRendered", fieldRendered);
        dataObjectHashMap.put("FieldEnabled", fieldEnabled);
        dataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        dataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        dataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        dataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        dataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        // Both lists are stored by reference, so changes a caller makes to them after this call
        // are visible through the map.
        dataObjectHashMap.put("PickerButtonTitles", buttonTitles);
        dataObjectHashMap.put("PickerEntriesList", entriesList);
        dataObjectHashMap.put("PickerScrollToPosition", pickerScrollToPosition);
        dataObjectHashMap.put("ButtonBarForegroundColor", buttonBarForegroundColor);
        dataObjectHashMap.put("ButtonBarBackgroundColor", buttonBarBackgroundColor);
        dataObjectHashMap.put("PickerAreaForegroundColor", pickerAreaForegroundColor);
        dataObjectHashMap.put("PickerAreaBackgroundColor", pickerAreaBackgroundColor);
        
        Logger.logMessage("ExpensesBaseActivity", "createPickerDataHashMap", "Returning Field data HashMap object. End");
        return dataObjectHashMap;
    }

    /**
     * This method creates a Picker Fragment.
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param buttonTitles
     * @param entriesList
     * @param pickerScrollToPosition
     * @return
     */
    protected Fragment createPickerFragment(int parentFieldIdentifier, int parentFragmentIdentifier,
                                            ArrayList<String> buttonTitles,
                                            ArrayList<String> entriesList,
                                            int pickerScrollToPosition) {
        Logger.logMessage("ExpensesBaseActivity", "createPickerFragment", "Start");
        
        // Stays null if no model list is produced. Callers then receive null instead of a
        // fragment.
        Fragment pickerFragment = null;
        
        // Create Picker Menu Fields

        // Reset revision list and get the picker field list.
        pickerFieldDataList = new ArrayList<FieldDataList>(0);
        // A raw HashMap list, because the create...DataObject methods take ArrayList<HashMap>.
        // Only one map, for the whole picker, is added.
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);

        // 6600 is both the picker fragment and the picker field factory identifier.
        fieldObjectHashMapList.add(createPickerDataHashMap(true, true, -1, 
                                                    6600, 
                                                    parentFieldIdentifier,
                                                    parentFragmentIdentifier,
                                                    6600,
                                                    buttonTitles, entriesList, pickerScrollToPosition, -1, -1, -1, -1));
        // Appends exactly one FieldDataList, holding one PickerDataObject, to pickerFieldDataList.
        createFieldPickerDataObject(fieldObjectHashMapList, pickerFieldDataList);


        // Both checks guard the get(0) calls. The outer list must hold a FieldDataList, and that
        // list must hold at least one model.
        if(pickerFieldDataList.size() > 0 && pickerFieldDataList.get(0).size() > 0) {
            // The factory is kept in pickerFragmentFactory so updatePickerFragment can later
            // refresh this same fragment without creating a new one.
            pickerFragmentFactory = new FieldFactoryFragments(this, pickerFieldDataList.get(0));
            pickerFragment = pickerFragmentFactory.getFragment();
        }
        
        Logger.logMessage("ExpensesBaseActivity", "createPickerFragment", "Returning Picker Fragment. End");
        return pickerFragment;
    }
    
    
    /**
     * This method creates a Hash Map Object for a Progress Bar Dialog.
     * @param fieldRendered
     * @param fieldEnabled
     * @param fieldIdentifier
     * @param fragmentIdentifier
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param fieldFactoryIdentifier
     * @return
     */
    public HashMap<String, Object> createProgressBarDialogDataHashMap(boolean fieldRendered, boolean fieldEnabled, int fieldIdentifier, 
                                          int fragmentIdentifier, int parentFieldIdentifier, 
                                          int parentFragmentIdentifier,
                                          int fieldFactoryIdentifier) {
        // Builds the map for the plain progress bar dialog. It carries only the seven identity and
        // state keys that every widget map in this class shares.
        Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
        }
        
        // The same seven keys, under the same names, open every other map in this class.
        HashMap<String, Object> gridDataObjectHashMap = new HashMap<String, Object>();
        gridDataObjectHashMap.put("FieldRendered", fieldRendered);
        gridDataObjectHashMap.put("FieldEnabled", fieldEnabled);
        gridDataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        gridDataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        gridDataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        gridDataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        gridDataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogDataHashMap", "Returning Field data HashMap object. End");
        return gridDataObjectHashMap;
    }
    
    /**
     * This method creates a Progress Bar Dialog.
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @return
     */
    protected Fragment createProgressBarDialogFragment(int parentFieldIdentifier, int parentFragmentIdentifier) {
        // Follows the same create path as the picker: reset the list, build one map, convert it,
        // then build the factory and fragment. The factory is kept in progressBarFragmentFactory.
        Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogFragment", "Start");

        Fragment progressBarDialogFragment = null;
        
        // Create ProgressBarDialog Fields

        // Reset revision list and get the progressBarDialog field list.
        progressBarFieldDataList = new ArrayList<FieldDataList>(0);
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);

        // 5800 is both the progress bar dialog fragment and field factory identifier.
        fieldObjectHashMapList.add(createProgressBarDialogDataHashMap(true, true, -1, 
                                                    5800, 
                                                    parentFieldIdentifier,
                                                    parentFragmentIdentifier,
                                                    5800));
        // Wraps the single map in a ProgressBarDialogDataObject inside one FieldDataList.
        createFieldProgressBarDialogDataObject(fieldObjectHashMapList, progressBarFieldDataList);

        // If either list is empty, null is returned and progressBarFragmentFactory keeps its
        // previous value.
        if(progressBarFieldDataList.size() > 0 && progressBarFieldDataList.get(0).size() > 0) {
            progressBarFragmentFactory = new FieldFactoryFragments(this, progressBarFieldDataList.get(0));
            progressBarDialogFragment = progressBarFragmentFactory.getFragment();
        }
        
        Logger.logMessage("ExpensesBaseActivity", "createProgressBarDialogFragment", "Returning progressBarDialog Fragment. End");
        return progressBarDialogFragment;
    }
    
    /**
     * This method creates a Hash Map Object for a Progress Bar with Messages Dialog.
     * @param fieldRendered
     * @param fieldEnabled
     * @param fieldIdentifier
     * @param fragmentIdentifier
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param fieldFactoryIdentifier
     * @param progressBarText
     * @return
     */
    public HashMap<String, Object> createProgressBarWithMessagesDialogDataHashMap(boolean fieldRendered, 
                                                                                  boolean fieldEnabled, 
                                                                                  int fieldIdentifier, 
                                                                                  int fragmentIdentifier, 
                                                                                  int parentFieldIdentifier, 
                                                                                  int parentFragmentIdentifier,
                                                                                  int fieldFactoryIdentifier,
                                                                                  String progressBarText) {
        // Same shared keys as the plain progress dialog map, plus the text shown under the bar.
        Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogDataHashMap", "progressBarText: " + progressBarText);
        }
        
        HashMap<String, Object> gridDataObjectHashMap = new HashMap<String, Object>();
        gridDataObjectHashMap.put("FieldRendered", fieldRendered);
        gridDataObjectHashMap.put("FieldEnabled", fieldEnabled);
        gridDataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        gridDataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        gridDataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        gridDataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        gridDataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        // The text is stored as given, null included. Any formatting is left to the model that
        // receives it.
        gridDataObjectHashMap.put("ProgressBarText", progressBarText);
        Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogDataHashMap", "Returning Field data HashMap object. End");
        return gridDataObjectHashMap;
    }
    
    /**
     * This method creates a Progress Bar With Messages
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param progressBarText
     * @return
     */
    protected Fragment createProgressBarWithMessagesDialogFragment(int parentFieldIdentifier, int parentFragmentIdentifier, String progressBarText) {
        // Builds the progress dialog that shows a message. It uses its own list and factory
        // fields, so it can exist alongside the plain progress dialog.
        Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogFragment", "Start");

        Fragment progressBarDialogFragment = null;
        
        // Create ProgressBarDialog Fields

        // Reset revision list and get the progressBarDialog field list.
        progressBarMessagesFieldDataList = new ArrayList<FieldDataList>(0);
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);

        // 5850 is both the progress bar with messages fragment and field factory identifier.
        fieldObjectHashMapList.add(createProgressBarWithMessagesDialogDataHashMap(true, 
                                                                                  true, 
                                                                                  -1, 
                                                                                  5850, 
                                                                                  parentFieldIdentifier,
                                                                                  parentFragmentIdentifier,
                                                                                  5850,
                                                                                  progressBarText));
        // Uses the same ProgressBarDialogDataObject model as the plain dialog; only the extra
        // ProgressBarText key differs.
        createFieldProgressBarWithMessagesDialogDataObject(fieldObjectHashMapList, progressBarMessagesFieldDataList);

        if(progressBarMessagesFieldDataList.size() > 0 && progressBarMessagesFieldDataList.get(0).size() > 0) {
            // This factory is the one updateProgressBarWithMessagesDialogFragment checks for null
            // before it updates the text.
            progressBarMessagesFragmentFactory = new FieldFactoryFragments(this, progressBarMessagesFieldDataList.get(0));
            progressBarDialogFragment = progressBarMessagesFragmentFactory.getFragment();
        }
        
        Logger.logMessage("ExpensesBaseActivity", "createProgressBarWithMessagesDialogFragment", "Returning progressBarDialog Fragment. End");
        return progressBarDialogFragment;
    }
    
    public void initProgressDialog() {
        // Creates the platform ProgressDialog used by showProgressDialog and
        // dismissProgressDialog. Until this runs, progressDialog is null and both of those calls
        // do nothing.
        progressDialog = new ProgressDialog(this);
        // Indeterminate means a spinner with no percentage. Turning off cancel and outside-touch
        // cancel means only dismissProgressDialog can close it.
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    
    /**
     * This method creates a Hash Map Object for a Quick Entry Field.
     * @param fieldRendered
     * @param fieldEnabled
     * @param fieldIdentifier
     * @param fragmentIdentifier
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param fieldFactoryIdentifier
     * @param fieldSizeRatio
     * @param fieldTitle
     * @param fieldValue
     * @param fieldHintValue
     * @param foregroundColor
     * @param backgroundColor
     * @return
     */
    public HashMap<String, Object> createQuickEntryDataHashMap(boolean fieldRendered, 
                                                         boolean fieldEnabled, 
                                                         int fieldIdentifier,
                                                         int fragmentIdentifier,
                                                         int parentFieldIdentifier,
                                                         int parentFragmentIdentifier,
                                                         int fieldFactoryIdentifier,
                                                         double fieldSizeRatio,
                                                         String fieldTitle,
                                                         String fieldValue,
                                                         String fieldHintValue,
                                                         int foregroundColor,
                                                         int backgroundColor) {
        // Map for a quick-entry text field. Besides the shared keys it carries a size ratio, the
        // title, value and hint texts, and two colors.
        Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Size Ratio: " + fieldSizeRatio);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Title: " + fieldTitle);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Value: " + fieldValue);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Hint Value: " + fieldHintValue);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Foreground Color: " + foregroundColor);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Background Color: " + backgroundColor);
        }
        
        HashMap<String, Object> gridDataObjectHashMap = new HashMap<String, Object>();
        gridDataObjectHashMap.put("FieldRendered", fieldRendered);
        gridDataObjectHashMap.put("FieldEnabled", fieldEnabled);
        gridDataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        gridDataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        gridDataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        gridDataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        gridDataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        // Double.valueOf boxes the ratio the same way autoboxing would; the stored object is a
        // Double either way.
        gridDataObjectHashMap.put("FieldSizeRatio", Double.valueOf(fieldSizeRatio));
        gridDataObjectHashMap.put("FieldTitle", fieldTitle);
        gridDataObjectHashMap.put("FieldValue", fieldValue);
        gridDataObjectHashMap.put("FieldHintValue", fieldHintValue);
        gridDataObjectHashMap.put("FieldForegroundColor", foregroundColor);
        gridDataObjectHashMap.put("FieldBackgroundColor", backgroundColor);
        Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Returning Field data HashMap object. End");
        return gridDataObjectHashMap;
    }
    
    /**
     * This method creates a Hash Map Object for a Screen Field.
     * @param fieldRendered
     * @param fieldEnabled
     * @param fieldIdentifier
     * @param fragmentIdentifier
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param fieldFactoryIdentifier
     * @param buttonTitles
     * @param buttonColors
     * @return
     */
    public HashMap<String, Object> createScreenDataHashMap(boolean fieldRendered, 
                                                      boolean fieldEnabled, 
                                                      int fieldIdentifier,
                                                      int fragmentIdentifier,
                                                      int parentFieldIdentifier,
                                                      int parentFragmentIdentifier,
                                                      int fieldFactoryIdentifier,
                                                      ArrayList<String> buttonTitles,
                                                      int[] buttonColors) {
        // Map for a screen of buttons, with parallel title and color data.
        Logger.logMessage("ExpensesBaseActivity", "createScreenDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createScreenDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createScreenDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createScreenDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createScreenDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createScreenDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createScreenDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createScreenDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
            Logger.logList("ExpensesBaseActivity", "createScreenDataHashMap", "Screen Button Titles", buttonTitles);
        }
        
        HashMap<String, Object> gridDataObjectHashMap = new HashMap<String, Object>();
        gridDataObjectHashMap.put("FieldRendered", fieldRendered);
        gridDataObjectHashMap.put("FieldEnabled", fieldEnabled);
        gridDataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        gridDataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        gridDataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        gridDataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        gridDataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        gridDataObjectHashMap.put("ScreenButtonTitles", buttonTitles);
        // The int array is stored by reference, not copied, so later changes to buttonColors show
        // through this map.
        gridDataObjectHashMap.put("ScreenButtonColors", buttonColors);
        Logger.logMessage("ExpensesBaseActivity", "createScreenDataHashMap", "Returning Field data HashMap object. End");
        return gridDataObjectHashMap;
    }
    
    /**
     * This method creates a Screen Fragment for buttons.
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param buttonTitles
     * @param buttonColors
     * @return
     */
    protected Fragment createScreenFragment(int parentFieldIdentifier, 
                                            int parentFragmentIdentifier,
                                            ArrayList<String> buttonTitles,
                                            int[] buttonColors) {
        // Builds the button screen fragment on the same path as the other widgets and keeps the
        // factory in screenFragmentFactory for updateScreenFragment.
        Logger.logMessage("ExpensesBaseActivity", "createScreenFragment", "Start");
        Fragment screenFragment = null;
        
        // Create Screen Fields

        // Reset revision list and get the screen field list.
        screenFieldDataList = new ArrayList<FieldDataList>(0);
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);
        
        // 5500 is both the screen fragment and the screen field factory identifier.
        fieldObjectHashMapList.add(createScreenDataHashMap(true, 
                                                      true, 
                                                      -1, 
                                                      5500,
                                                      parentFieldIdentifier,
                                                      parentFragmentIdentifier,
                                                      5500,
                                                      buttonTitles,
                                                      buttonColors));
        
        // Each key of the map is applied to a ScreenButtonData model.
        createFieldScreenPropertyDataObject(fieldObjectHashMapList, screenFieldDataList);

        if(screenFieldDataList.size() > 0 && screenFieldDataList.get(0).size() > 0) {
            // Replaces any previous screen factory. An earlier screen fragment is no longer
            // reachable through this field afterwards.
            screenFragmentFactory = new FieldFactoryFragments(this, screenFieldDataList.get(0));
            screenFragment = screenFragmentFactory.getFragment();
        }
        Logger.logMessage("ExpensesBaseActivity", "createScreenFragment", "Returning Screen Fragment. End");
        return screenFragment;
    }
    

    /**
     * This method creates a Hash Map Object for a Selected Totals Summary Object.
     * @param fieldRendered
     * @param fieldEnabled
     * @param fieldIdentifier
     * @param fragmentIdentifier
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param fieldFactoryIdentifier
     * @param numberOfSelectedRows
     * @param totalAmountOfSelectedRows
     * @param currencyCode 
     * @return
     */
    public HashMap<String, Object> createSelectedTotalsDataHashMap(boolean fieldRendered, 
                                                              boolean fieldEnabled, 
                                                              int fieldIdentifier, 
                                                              int fragmentIdentifier, 
                                                              int parentFieldIdentifier, 
                                                              int parentFragmentIdentifier,
                                                              int fieldFactoryIdentifier, 
                                                              String numberOfSelectedRows,
                                                              String totalAmountOfSelectedRows,
                                                              String currencyCode) {
        // Map for the summary of selected rows. The count, total and currency are carried as
        // strings.
        Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "numberOfSelectedRows: " + numberOfSelectedRows);
            Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "totalAmountOfSelectedRows: " + totalAmountOfSelectedRows);
            Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "currenyCode: " + currencyCode);
        }
        
        HashMap<String, Object> gridDataObjectHashMap = new HashMap<String, Object>();
        gridDataObjectHashMap.put("FieldRendered", fieldRendered);
        gridDataObjectHashMap.put("FieldEnabled", fieldEnabled);
        gridDataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        gridDataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        gridDataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        gridDataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        gridDataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        // The values are stored as given. Formatting the total happens in the callers,
        // createSelectedTotalsFragment and updateSelectedTotalsFragment.
        gridDataObjectHashMap.put("NumberOfSelectedRows", numberOfSelectedRows);
        gridDataObjectHashMap.put("TotalAmountOfSelectedRows", totalAmountOfSelectedRows);
        gridDataObjectHashMap.put("CurrencyCode", currencyCode);
        Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsDataHashMap", "Returning Field data HashMap object. End");
        return gridDataObjectHashMap;
    }

    /**
     * This method creates a SelectedTotals Summary Fragment.
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param numberOfSelectedRows
     * @param totalAmount
     * @param currencyCode
     * @return
     */
    protected Fragment createSelectedTotalsFragment(int parentFieldIdentifier, int parentFragmentIdentifier, String numberOfSelectedRows, String totalAmount, String currencyCode) {
        // Formats the total, then builds the summary fragment and keeps its factory in
        // selectedTotalsFragmentFactory.
        Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsFragment", "Start");
        
        Fragment selectedTotalsFragment = null;
        // Create SelectedTotalsSummary Fields
        String formattedTotalAmount = "";
        
        try {
            // The total arrives as a string here; updateSelectedTotalsFragment takes a double and
            // uses CurrencyUtils.formatAmount instead.
            formattedTotalAmount = CurrencyUtils.formatExpenseTotal(totalAmount, currencyCode);
        } catch(Exception ex) {
            // If formatting throws, the unformatted input string is shown instead. The summary
            // still renders, just without currency formatting.
            formattedTotalAmount = totalAmount;
            Logger.logException("ExpensesBaseActivity", "updateSelectedTotalsFragment", ex);
        }
        
        // Reset revision list and get the selected totals field list.
        selectedTotalsFieldDataList = new ArrayList<FieldDataList>(0);

        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);
        
        // 5900 is both the selected totals fragment and field factory identifier.
        fieldObjectHashMapList.add(createSelectedTotalsDataHashMap(true, true, 
                                                              -1, 
                                                              5900, 
                                                              parentFieldIdentifier,
                                                              parentFragmentIdentifier,
                                                              5900, 
                                                              numberOfSelectedRows,
                                                              formattedTotalAmount,
                                                              currencyCode));
        
        // Converts the one map into a SelectedRowsSummary model inside a new FieldDataList.
        createFieldFactorySelectedTotalsDataObject(fieldObjectHashMapList, selectedTotalsFieldDataList);

        if(selectedTotalsFieldDataList.size() > 0 && selectedTotalsFieldDataList.get(0).size() > 0) {
            // The factory is stored for updateSelectedTotalsFragment, which calls it with no null
            // check.
            selectedTotalsFragmentFactory = new FieldFactoryFragments(this, selectedTotalsFieldDataList.get(0));
            selectedTotalsFragment = selectedTotalsFragmentFactory.getFragment();
        }
        Logger.logMessage("ExpensesBaseActivity", "createSelectedTotalsFragment", "Returning SelectedTotals Fragment. End");
        return selectedTotalsFragment;
    }
    
    
    /**
     * This method creates a Hash Map Object for an Toolbar Object.
     * @param fieldRendered
     * @param fieldEnabled
     * @param fieldIdentifier
     * @param fragmentIdentifier
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param fieldFactoryIdentifier
     * @param fieldTitle
     * @param fieldImage
     * @param foregroundColor
     * @param backgroundColor
     * @return
     */
    public HashMap<String, Object> createToolbarDataHashMap(boolean fieldRendered, 
                                                         boolean fieldEnabled, 
                                                         int fieldIdentifier,
                                                         int fragmentIdentifier,
                                                         int parentFieldIdentifier,
                                                         int parentFragmentIdentifier,
                                                         int fieldFactoryIdentifier,
                                                         String fieldTitle, 
                                                         int fieldImage,
                                                         int foregroundColor,
                                                         int backgroundColor) {
        // Map for one toolbar item. A toolbar is built from five of these maps, one per slot and
        // kind; see addToolbarFragmentToFragmentManager.
        Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Button Bar Foreground Color: " + fieldTitle);
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Button Bar Background Color: " + fieldImage);
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Picker Area Foreground Color: " + foregroundColor);
            Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Picker Area Background Color: " + backgroundColor);
        }
        // The title and image are both stored even when one is null or 0. Which of them shows is
        // decided by the FieldRendered flag the caller passes.
        HashMap<String, Object> dataObjectHashMap = new HashMap<String, Object>();
        dataObjectHashMap.put("FieldRendered", fieldRendered);
        dataObjectHashMap.put("FieldEnabled", fieldEnabled);
        dataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        dataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        dataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);
        dataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);
        dataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        dataObjectHashMap.put("FieldTitle", fieldTitle);
        // The image is an int that callers pass 0 for when there is none.
        dataObjectHashMap.put("FieldImage", fieldImage);
        dataObjectHashMap.put("FieldForegroundColor", foregroundColor);
        dataObjectHashMap.put("FieldBackgroundColor", backgroundColor);
        
        Logger.logMessage("ExpensesBaseActivity", "createToolbarDataHashMap", "Returning Field data HashMap object. End");
        return dataObjectHashMap;
    }

    /**
     * This the method called to add a toolbar to an activity.
     * @param leftButtonTitle
     * @param centerButtonTitle
     * @param centerButtonImage
     * @param rightButtonTitle
     * @param rightButtonImage
     * @return
     */
    protected Fragment addToolbarFragment(String leftButtonTitle, 
                                          String centerButtonTitle, 
                                          int centerButtonImage, 
                                          String rightButtonTitle, 
                                          int rightButtonImage) {
        // Passes rightFieldEnabled as true, so a right-hand title, when shown, is always enabled.
        Fragment toolbarFragment = addToolbarFragmentToFragmentManager(leftButtonTitle, 
                                                                       centerButtonTitle, 
                                                                       centerButtonImage, 
                                                                       rightButtonTitle, 
                                                                       rightButtonImage, true);

        return toolbarFragment;
    }
    
    /**
     * This method adds a toolbar fragment to the current
     * fragment manager.
     * @param leftButtonTitle
     * @param centerButtonTitle
     * @param centerButtonImage
     * @param rightButtonTitle
     * @param rightButtonImage
     * @param rightFieldEnabled
     * @return
     */
    protected Fragment addToolbarFragmentToFragmentManager(String leftButtonTitle, 
    		String centerButtonTitle, 
    		int centerButtonImage, 
    		String rightButtonTitle, 
    		int rightButtonImage, boolean rightFieldEnabled) {
        // Builds the toolbar model and fragment and returns the fragment. It commits no fragment
        // transaction itself.
        Logger.logMessage("ExpensesBaseActivity", "addToolbarFragmentToFragmentManager", "Start");
        
        Fragment toolbarFragment = null;
        
        // Every rendered and enabled flag starts false. Only the branches below turn items on, so
        // an item stays hidden unless its inputs select it.
        int leftBackgroundColor = 0;
        int centerBackgroundColor = 0;
        int rightBackgroundColor = 0;
        
        boolean leftFieldRendered = false;
        boolean leftFieldEnabled = false;
        
        boolean centerTitleRendered = false;
        boolean centerTitleEnabled = false;
        boolean centerImageRendered = false;
        boolean centerImageEnabled = false;

        boolean rightTitleRendered = false;
        boolean rightTitleEnabled = false;
        boolean rightImageRendered = false;
        boolean rightImageEnabled = false;
        
        // Apply the theme.
        ThemeManager.applyTheme(this, ThemeManager.getSelectedTheme(this.getApplicationContext()));
        // Reset revision list and get the toolbar field list.
        toolbarFieldDataList = new ArrayList<FieldDataList>(0);

        // applyTheme runs above, before any ThemeManager color field is read. Moving it after
        // these reads would take the colors before the selected theme is applied.
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);
        
        // Add Left Button Title
        leftBackgroundColor = ThemeManager.colorIconTint;
        // Left and right items use ThemeManager.colorIconTint as their foreground color and center
        // items use colorToolbar; title items get colorInputBorder as background and image items
        // 0.
        centerBackgroundColor = ThemeManager.colorToolbar;
        rightBackgroundColor = ThemeManager.colorIconTint;
        
        // The left item is always rendered and enabled, even when leftButtonTitle is null.
        leftFieldRendered = true;
        leftFieldEnabled = true;

        // Toolbar items: 6505 left, 6510/6515 center title/image, 6520/6525 right title/image;
        // 6500 is the toolbar fragment and field factory identifier.
        fieldObjectHashMapList.add(createToolbarDataHashMap(leftFieldRendered, leftFieldEnabled, 
                                                         6505,
                                                         6500,
                                                         -1,
                                                         -1,                                                         
                                                         6500,
                                                         leftButtonTitle, 
                                                         0,
                                                         leftBackgroundColor,
                                                         ThemeManager.colorInputBorder));
        
        // Exactly one of title and image selects the center item. For example, ("Save", 0) renders
        // the title item, (null, some image id) renders the image item, and both or neither render
        // nothing.
        if (centerButtonTitle != null && centerButtonImage == 0) {
            centerTitleRendered = true;
            centerTitleEnabled = true;
            
        } else if (centerButtonTitle == null && centerButtonImage != 0) {
            centerImageRendered = true;
            centerImageEnabled = true;
            
        } else {
            // Neither or both given: nothing is shown in the center.
            centerButtonTitle = null;
            // Clearing both keeps the hidden items from carrying a title or image into their maps.
            centerButtonImage = 0;
        }
        
        // Both center items are always added, rendered or not, so the toolbar list always has five
        // entries in the same order.
        fieldObjectHashMapList.add(createToolbarDataHashMap(centerTitleRendered, centerTitleEnabled, 
                6510,
                6500,
                -1,
                -1,                                                         
                6500,
                centerButtonTitle, 
                0, centerBackgroundColor,
                ThemeManager.colorInputBorder));

        // The image item never carries a title; its background color argument is 0.
        fieldObjectHashMapList.add(createToolbarDataHashMap(centerImageRendered, centerImageEnabled, 
                6515,
                6500,
                -1,
                -1,                                                         
                6500,
                null, 
                centerButtonImage, 
                centerBackgroundColor,
                0));
            

        // Same rule as the center: a title alone or an image alone selects the right item; both or
        // neither hide it.
        if (rightButtonTitle != null && rightButtonImage == 0) {
        	rightTitleRendered = true;
        	// Only the title's enabled state follows rightFieldEnabled. A right image, when shown,
        	// is always enabled.
        	rightTitleEnabled = rightFieldEnabled;
        } else if (rightButtonTitle == null && rightButtonImage != 0) {
        	rightImageRendered = true;
        	rightImageEnabled = true;
        } else {
            // Neither or both given: nothing is shown on the right.
            rightButtonTitle = null;
            rightButtonImage = 0;
        }

        // Unlike updateToolbarFragmentWithVisibility, this method does not switch a disabled right
        // title to the hint color; it always uses colorIconTint.
        fieldObjectHashMapList.add(createToolbarDataHashMap(rightTitleRendered, rightTitleEnabled, 
                6520,
                6500,
                -1,
                -1,                                                         
                6500,
                rightButtonTitle, 
                0, rightBackgroundColor,
                ThemeManager.colorInputBorder));

        // The fifth and last toolbar map, for the right image slot.
        fieldObjectHashMapList.add(createToolbarDataHashMap(rightImageRendered, rightImageEnabled, 
                6525,
                6500,
                -1,
                -1,                                                         
                6500,
                null, 
                rightButtonImage, 
                rightBackgroundColor,
                0));

        
        
        // Each of the five maps becomes a FieldDisplayData model, in the same order they were
        // added.
        createFieldToolbarDataObject(fieldObjectHashMapList, toolbarFieldDataList);

        // The five maps added above ensure the inner list is not empty, so the fragment is built
        // and toolbarFragmentFactory is set for later updates.
        if(toolbarFieldDataList.size() > 0 && toolbarFieldDataList.get(0).size() > 0) {
            toolbarFragmentFactory = new FieldFactoryFragments(this, toolbarFieldDataList.get(0));
            toolbarFragment = toolbarFragmentFactory.getFragment();
        }
        Logger.logMessage("ExpensesBaseActivity", "addToolbarFragmentToFragmentManager", "Returning Toolbar Fragment");
        return toolbarFragment;
    }

    /**
     * Deletes one attachment file. A missing file is skipped silently, and failures are logged,
     * never thrown.
     */
    protected void deleteAttachmentFromFilesDirectory(String imagePath) {
        Logger.logMessage("ExpensesBaseActivity", "deleteAttachmentFromFilesDirectory", "Start");
        boolean isDeleted = false;

        try {
            // A null path makes the File constructor throw, which the catch below logs.
            File imageAttachment = new File(imagePath);

            // The existence check means an already removed file is treated as done, not as an
            // error.
            if (imageAttachment.exists()) {
                isDeleted = imageAttachment.delete();
                if (isDeleted) {
                    if (AppState.getInstance().canProceed())
                        Logger.logMessage("ExpensesBaseActivity", "moveAttachmentToFilesDirectory",
                                          "Attachment deleted");
                } else {
                    if (AppState.getInstance().canProceed())
                        Logger.logMessage("ExpensesBaseActivity", "moveAttachmentToFilesDirectory",
                                          "Attachment could not be deleted");
                }
            }
        } catch (Exception ex) {
            Logger.logException("ExpensesBaseActivity", "deleteAttachmentFromFilesDirectory", ex);
        }
        Logger.logMessage("ExpensesBaseActivity", "deleteAttachmentFromFilesDirectory", "End");
    }
    
    /**
     * Decodes an image file into a full-size Bitmap and turns it upright according to its EXIF
     * orientation. Returns null if the file is missing or any step fails.
     */
    protected Bitmap generateBitmapFromFile(String imagePath) {
        Logger.logMessage("ExpensesBaseActivity", "generateBitmapFromFile", "Start");
        Logger.logMessage("ExpensesBaseActivity", "generateBitmapFromFile", "Attachment Image Path: " + imagePath);
        Bitmap imageBitmap = null;
        try {
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                // The content URI comes from the app's FileProvider authority. A file outside the
                // provider's configured paths makes getUriForFile throw, and that exception is
                // logged below with a null result.
                Uri photoURI = FileProvider.getUriForFile(this, "com.oracle.Expenses.fileprovider",
                                                                      imageFile);
                if (photoURI != null) {
                    // MediaStore.Images.Media.getBitmap decodes the whole image with no
                    // downsampling, so memory use grows with the image's pixel count.
                    imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoURI);
                    // Rotation reads EXIF from the original path, because the decoded Bitmap
                    // carries no orientation data.
                    imageBitmap = rotateImage(imagePath, imageBitmap);
                }
            } else {
                Logger.logMessage("ExpensesBaseActivity", "generateBitmapFromFile",
                                  "Attachment Image File does not exists");
            }

        } catch (IOException ax) {
            Logger.logException("ExpensesBaseActivity", "generateBitmapFromFile IO", ax);
        } catch (Exception ex) {
            Logger.logException("ExpensesBaseActivity", "generateBitmapFromFile", ex);
        }
        Logger.logMessage("ExpensesBaseActivity", "generateBitmapFromFile", "End");
        return imageBitmap;
    }
    
    /**
     * Back presses are ignored.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Sets up the activity and installs the uncaught exception handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logMessage("ExpensesBaseActivity", "onCreate", "Start");

        // Calls to the super method occur first.
        super.onCreate(savedInstanceState);

        // Logs the view identifier from AppState; this method does not change it.
        Logger.logMessage("ExpensesBaseActivity", "onCreate", "Current View: " + AppState.getInstance().getCurrentViewIdentifier());

        // The default handler is process-wide, so each new activity of this class replaces it with
        // one bound to itself.
        Thread.setDefaultUncaughtExceptionHandler(new AppCrashHandler(this));
        Logger.logMessage("ExpensesBaseActivity", "onCreate", "End");
    }

    @Override
    protected void onPause() {
        // Cancelling in onPause and restarting in onResume keeps the timer from running while no
        // activity of this class is in the foreground.
        Logger.logMessage("ExpensesBaseActivity", "onPause", "Start");
        super.onPause();
        // Pairs with App.startTimer in onResume and onUserInteraction.
        App.cancelTimer();
        Logger.logMessage("ExpensesBaseActivity", "onPause", "End");
    }

    /**
     * This method starts the timer when a user resumes an activity.
     */
    @Override
    protected void onResume() {
        Logger.logMessage("ExpensesBaseActivity", "onResume", "Start");
        super.onResume();
        // Registers this activity with PageFlowScope on every resume, so the registered activity
        // is the one that most recently came to the foreground.
        PageFlowScope.setActivity(this);

        Logger.logMessage("ExpensesBaseActivity", "onResume", "Current View: " + AppState.getInstance().getCurrentViewIdentifier());
        
        // Get the timeout period
        ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
        // The first profile entry is cast to ExpenseProfile. Without a profile, neither the
        // timeout nor selectedAttachmentSize is changed here.
        if(profileAttributes != null && profileAttributes.size() > 0) {
            ExpenseProfile profile  = (ExpenseProfile)profileAttributes.get(0);
            if(profile != null) {
                // This block sets the timeout value only; the timer itself is started after the
                // profile block whenever sessionTimerEnabled is true, even if no profile was
                // found.
                if(sessionTimerEnabled) {
                    boolean isTimerOn = true;
                    // Both profile flags are compared with "Y" and "N" through equals on the
                    // literal, so a null flag never matches and never throws.
                    String isSavePassword = profile.getSavePasswordLocally();
                    String isUserLoggedOff = profile.getSavePasswordLocallyUsr();
                    // set the timeout period
                    AppState.getInstance().setSessionIdleTimeoutMillis( profile.getSessionIdleTime() * AppState.getInstance().getDefaultDelayMillis() * 60L);
                    // The stored value is idle time × default delay × 60. For example, an idle
                    // time of 15 with a default delay of 1000 ms gives 15 × 1000 × 60 = 900000 ms,
                    // fifteen minutes.
                    Logger.logMessage("ExpensesBaseActivity", "onResume", "Timer Limit:  " +  AppState.getInstance().getSessionIdleTimeoutMillis());

                    // No timer on views 29000, 34000 and 35000.
                    if(AppState.getInstance().getCurrentViewIdentifier() == 29000 || 
                            AppState.getInstance().getCurrentViewIdentifier() == 34000 || 
                            AppState.getInstance().getCurrentViewIdentifier() == 35000 || 
                            ("Y".equals(isSavePassword) && "Y".equals(isUserLoggedOff)) || 
                            ("N".equals(isSavePassword) && "Y".equals(isUserLoggedOff)))
                        isTimerOn = false;
                    
                    // An idle timeout of zero, for example an idle time of 0, also turns the
                    // timer off. This test runs after the value has been stored, so the zero stays
                    // in AppState.
                    if(AppState.getInstance().getSessionIdleTimeoutMillis() == 0)
                        isTimerOn = false;

                    // In the hybrid UI mode the timeout is set to 1800000 ms, which is 30 × 60 ×
                    // 1000 or thirty minutes. The timer is forced on, overriding every earlier
                    // reason to turn it off.
                    if(ExpenseFieldRules.isMobileHybridUi()) {
                        AppState.getInstance().setSessionIdleTimeoutMillis(1800000L);
                        isTimerOn = true;
                    }

                    // When the timer is off, App receives -1 instead of the stored timeout;
                    // AppState keeps the computed value either way.
                    App.setTimeoutMillis(isTimerOn? AppState.getInstance().getSessionIdleTimeoutMillis() : -1);
                }
                // Cached here so resizeImageAttachment usually has a size without reading the
                // profile again.
                selectedAttachmentSize = profile.getImageSize();
            }
        }
        // start the session timer
        if(sessionTimerEnabled)
            App.startTimer(this);


        Logger.logMessage("ExpensesBaseActivity", "onResume", "End");
    }

    /**
     * This method resets the timer when the user interacts with the activity.
     */
    @Override
    public void onUserInteraction() {
        // Runs before every touch, key or trackball event the activity dispatches, so each one
        // pushes the idle deadline back.
        super.onUserInteraction();

        // After a timeout, interactions no longer restart the timer, even though the activity may
        // still be on screen while the login screen opens.
        if(sessionTimerEnabled && !sessionTimedOut)
            App.startTimer(this);
    }
    
    /**
     * This method creates a Field Detail ViewData Object of type ArrayList<FieldDataList>.
     * @param parameters
     * @param fieldObjectList
     */
    protected void createFieldDetailViewDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Turns each parameter map into a TextFieldModel and gathers them, in list order, into one
        // new FieldDataList. That list is appended to fieldObjectList.
        Logger.logMessage("ExpensesBaseActivity", "createFieldDetailViewDataObject", "Start");
        
        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;
        
        // An empty parameters list still appends one empty FieldDataList, which is why callers
        // also check the inner size.
        for(int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            fieldObject = new TextFieldModel();
            dataObjectHashMap = parameters.get(fieldIndex);

            // The raw map's keys are cast to strings. A HashMap gives no fixed key order, so
            // setField calls happen in no set sequence and each one has to stand on its own.
            for(String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object)dataObjectHashMap.get(key);
                
                // Add the field to the field object.
                if(AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity", "createFieldDetailViewPropertyDataObject", "Setting attribute: " + key);
                
                // Every key in the map, including the shared identity keys, is passed to setField;
                // the map holds no key that is skipped.
                fieldObject.setField(key, value);
            }

            // Add the data object to the list of data objects for the 
            // array list of data fields.
            fieldDataList.add(fieldObject);
        }
        
        // Add the field data list.
        fieldObjectList.add(fieldDataList);

        Logger.logMessage("ExpensesBaseActivity", "createFieldDetailViewDataObject", "End");
        
    }
    
    /**
     * This method creates a Selected Totals Data Object.
     * @param parameters
     * @param fieldObjectList
     */
    protected void createFieldFactorySelectedTotalsDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Same conversion as the other create...DataObject methods, producing SelectedRowsSummary
        // models for the selected totals fragment.
        Logger.logMessage("ExpensesBaseActivity", "createFieldFactorySelectedTotalsDataObject", "Start");
        
        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;

         for(int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            // A fresh model per map, so values from one map never leak into another model.
            fieldObject = new SelectedRowsSummary();
             dataObjectHashMap = parameters.get(fieldIndex);
             
             for(String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object)dataObjectHashMap.get(key);
                    
                if(AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity", "createFieldFactorySelectedTotalsDataObject", "Setting attribute: " + key);
                
                fieldObject.setField(key, value);
            }

            // Add the data object to the list of data objects for the 
            // array list of data fields.
             fieldDataList.add(fieldObject);
        }
        
        // Add the field data list.
        fieldObjectList.add(fieldDataList);

        Logger.logMessage("ExpensesBaseActivity", "createFieldFactorySelectedTotalsDataObject", "End");
    }
    
    
    /**
     * This method creates an Image Screen Field Data Object of ArrayList<FieldDataList>.
     * @param parameters
     * @param fieldObjectList
     */
    protected void createFieldImageScreenDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Same conversion, producing ImageScreenConfig models. It serves both
        // createImageScreenFragment and updateImageScreenFragment.
        Logger.logMessage("ExpensesBaseActivity", "createFieldImageScreenDataObject", "Start");
        
        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;

         for(int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            // One ImageScreenConfig per map; the image screen methods here pass exactly one map.
            fieldObject = new ImageScreenConfig();
            dataObjectHashMap = parameters.get(fieldIndex);

            for(String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object)dataObjectHashMap.get(key);
                // Add the field to the field object.

                if(AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity", "createFieldImageScreenDataObject", "Setting attribute: " + key);
                
                fieldObject.setField(key, value);
             }
            
            // Add the data object to the list of data objects for the 
            // array list of data fields.
             fieldDataList.add(fieldObject);
        }
        
        // Add the field data list.
        fieldObjectList.add(fieldDataList);

        Logger.logMessage("ExpensesBaseActivity", "createFieldImageScreenDataObject", "End");
    }
    
    /**
     * This method creates a List View Field Data Object of ArrayList<FieldDataList>.
     * @param parameters
     * @param fieldObjectList
     */
    public void createFieldListViewDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Public, unlike most converters here, and produces ListScreenConfig models from the maps
        // built by createListViewDataHashMap.
        Logger.logMessage("ExpensesBaseActivity", "createFieldListViewDataObject", "Start");
        
        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;

         for(int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            // Each map becomes its own ListScreenConfig, appended in the order of the parameters
            // list.
            fieldObject = new ListScreenConfig();
            dataObjectHashMap = parameters.get(fieldIndex);

            for(String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object)dataObjectHashMap.get(key);
                // Add the field to the field object.

                if(AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity", "createFieldListViewDataObject", "Setting attribute: " + key);
                
                fieldObject.setField(key, value);
             }
            
            // Add the data object to the list of data objects for the 
            // array list of data fields.
             fieldDataList.add(fieldObject);
        }
        
        // Add the field data list.
        fieldObjectList.add(fieldDataList);

        Logger.logMessage("ExpensesBaseActivity", "createFieldListViewDataObject", "End");
    }

    /**
     * This is implemented from an interface for the case if the session times out. In that case, show a message and go back to the login screen.
     */
    @Override
    public void onTimeout() {
        // With the timer disabled, a timeout that still arrives is ignored entirely: no flag, no
        // toast and no navigation.
        if(!sessionTimerEnabled) return;

        // Set first, so onUserInteraction stops restarting the timer while the login screen is
        // being opened.
        sessionTimedOut = true;
        Toast.makeText(this, getString(com.oracle.Expenses.R.string.alert_label_session_timed_out),
                       Toast.LENGTH_LONG).show();

        // The extra under "IntentTransferData" is what the login screen receives to know it was
        // opened from this timeout path.
        Intent i = new Intent(this, LoginViewController.class);
        String messageString = "NATIVE_NATIVEUI_TIMEOUT_LOGINUI";
        i.putExtra("IntentTransferData", messageString);
        // CLEAR_TOP finishes the activities above an existing login activity in the task.
        // SINGLE_TOP makes an existing login instance receive the intent instead of being
        // recreated.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    public void setSessionTimerEnabled(boolean sessionTimerEnabled) {
        // Read by onResume, onUserInteraction and onTimeout. Turning it off does not cancel a
        // timer already running, but onTimeout then returns early.
        this.sessionTimerEnabled = sessionTimerEnabled;
    }

    public HashMap<String, Object> createFieldMessagesDataHashMap(boolean fieldRendered, 
                                                       boolean fieldEnabled, 
                                                       int fieldIdentifier,
                                                       int fragmentIdentifier,
                                                       int parentFieldIdentifier,
                                                       int parentFragmentIdentifier,
                                                       int fieldFactoryIdentifier,
                                                       String messageText, 
                                                       int messageTypeLeftImage,
                                                       int messageTypeRightImage,
                                                       int foregroundColor,
                                                       int backgroundColor, 
                                                       double messageTextSizeRatio,
                                                       double messageTypeLeftImageSizeRatio,
                                                       double messageTypeRightImageSizeRatio) {
        // Map for a message row: the text, left and right image ids, two colors, and size ratios
        // for the text and each image.
        Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Message: " + messageText);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Left Image: " + messageTypeLeftImage);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Right Image: " + messageTypeRightImage);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Foreground Color: " + foregroundColor);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Background Color: " + backgroundColor);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Message Text Size Ratio: " + messageTextSizeRatio);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Left Image Size Ratio: " + messageTypeLeftImageSizeRatio);
            Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Field Right Image Size Ratio: " + messageTypeRightImageSizeRatio);
        }
        
        // Unlike createQuickEntryDataHashMap, the ratios here are autoboxed rather than wrapped
        // with Double.valueOf; the stored type is Double in both cases.
        HashMap<String, Object> dataObjectHashMap = new HashMap<String, Object>();
        
        dataObjectHashMap.put("FieldRendered", fieldRendered);
        dataObjectHashMap.put("FieldEnabled", fieldEnabled);
        dataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        dataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        dataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        dataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        dataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        dataObjectHashMap.put("FieldMessageText", messageText);
        dataObjectHashMap.put("FieldMessageLeftImage", messageTypeLeftImage);
        dataObjectHashMap.put("FieldMessageRightImage", messageTypeRightImage);
        dataObjectHashMap.put("FieldForegroundColor", foregroundColor);
        dataObjectHashMap.put("FieldBackgroundColor", backgroundColor);
        // The three ratios are stored under separate keys so the text and each image can be sized
        // on their own.
        dataObjectHashMap.put("FieldMessageTextSizeRatio", messageTextSizeRatio);
        dataObjectHashMap.put("FieldMessageTypeLeftImageSizeRatio", messageTypeLeftImageSizeRatio);
        dataObjectHashMap.put("FieldMessageTypeRightImageSizeRatio", messageTypeRightImageSizeRatio);
        
        Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDataHashMap", "Returning Field data HashMap object. End");
        return dataObjectHashMap;
    }

    protected void createFieldMessagesDetailViewDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Converts message maps into MessageField models in one FieldDataList, appended to
        // fieldObjectList.
        Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDetailViewDataObject", "Start");
        
        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;
        
        for(int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            // One MessageField per map; several maps give several message rows in the same list.
            fieldObject = new MessageField();
            dataObjectHashMap = parameters.get(fieldIndex);
            
            for(String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object)dataObjectHashMap.get(key);
                // Add the field to the field object.
                
                if(AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDetailViewDataObject", "Setting attribute: " + key);
                
                fieldObject.setField(key, value);
            }
            
            // Add the data object to the list of data objects for the 
            // array list of data fields.
            fieldDataList.add(fieldObject);
        }
        
        // Add the field data list.
        fieldObjectList.add(fieldDataList);
        Logger.logMessage("ExpensesBaseActivity", "createFieldMessagesDetailViewDataObject", "End");
    }

    /**
     * This method creates a Picker Field Data Object of ArrayList<FieldDataList>.
     * @param parameters
     * @param fieldObjectList
     */
    protected void createFieldPickerDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Produces PickerDataObject models. It is used by createPickerFragment and
        // updatePickerFragment, each with one map.
        Logger.logMessage("ExpensesBaseActivity", "createFieldPickerDataObject", "Start");
        
        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;

         for(int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            // A new PickerDataObject for each map, so updating the picker never reuses the
            // previous model.
            fieldObject = new PickerDataObject();
            dataObjectHashMap = parameters.get(fieldIndex);

            for(String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object)dataObjectHashMap.get(key);
                // Add the field to the field object.

                if(AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity", "createFieldPickerDataObject", "Setting attribute: " + key);
                
                fieldObject.setField(key, value);
             }
            
            // Add the data object to the list of data objects for the 
            // array list of data fields.
             fieldDataList.add(fieldObject);
        }
        
        // Add the field data list.
        fieldObjectList.add(fieldDataList);

        Logger.logMessage("ExpensesBaseActivity", "createFieldPickerDataObject", "End");
    }
    
    /**
     * This method creates a Field Progress Bar Dialog Data Object 
     * of ArrayList<FieldDataList>.
     * @param parameters
     * @param fieldObjectList
     */
    protected void createFieldProgressBarDialogDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Produces ProgressBarDialogDataObject models for the plain progress dialog.
        Logger.logMessage("ExpensesBaseActivity", "createFieldProgressBarWithMessagesDialogDataObject", "Start");
        
        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;

         for(int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            // Same model class as the messages dialog converter below. The two differ only by the
            // text key their maps carry.
            fieldObject = new ProgressBarDialogDataObject();
            dataObjectHashMap = parameters.get(fieldIndex);

            for(String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object)dataObjectHashMap.get(key);
                // Add the field to the field object.

                if(AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity", "createFieldProgressBarWithMessagesDialogDataObject", "Setting attribute: " + key);
                
                fieldObject.setField(key, value);
             }
            
            // Add the data object to the list of data objects for the 
            // array list of data fields.
             fieldDataList.add(fieldObject);
        }
        
        // Add the field data list.
        fieldObjectList.add(fieldDataList);

        Logger.logMessage("ExpensesBaseActivity", "createFieldProgressBarWithMessagesDialogDataObject", "End");
    }
    
    /**
     * This method creates a Field Progress Bar With Messages Dialog Data Object 
     * of ArrayList<FieldDataList>.
     * @param parameters
     * @param fieldObjectList
     */
    protected void createFieldProgressBarWithMessagesDialogDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Produces ProgressBarDialogDataObject models for the dialog that shows text. It is used
        // by both the create and the update path of that dialog.
        Logger.logMessage("ExpensesBaseActivity", "createFieldProgressBarWithMessagesDialogDataObject", "Start");
        
        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;

         for(int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            // The ProgressBarText key from the map reaches this model through setField like any
            // other key.
            fieldObject = new ProgressBarDialogDataObject();
            dataObjectHashMap = parameters.get(fieldIndex);

            for(String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object)dataObjectHashMap.get(key);
                // Add the field to the field object.

                if(AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity", "createFieldProgressBarWithMessagesDialogDataObject", "Setting attribute: " + key);
                
                fieldObject.setField(key, value);
             }
            
            // Add the data object to the list of data objects for the 
            // array list of data fields.
             fieldDataList.add(fieldObject);
        }
        
        // Add the field data list.
        fieldObjectList.add(fieldDataList);

        Logger.logMessage("ExpensesBaseActivity", "createFieldProgressBarWithMessagesDialogDataObject", "End");
    }
    
    /**
     * This method creates a Field Screen Data Object of ArrayList<FieldDataList>.
     * @param parameters
     * @param fieldObjectList
     */
    protected void createFieldScreenPropertyDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Produces ScreenButtonData models for the button screen created and updated by the screen
        // fragment methods.
        Logger.logMessage("ExpensesBaseActivity", "createFieldScreenPropertyDataObject", "Start");
        
        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;

         for(int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            // One ScreenButtonData per map; the button screen methods pass a single map holding
            // all titles and colors.
            fieldObject = new ScreenButtonData();
            dataObjectHashMap = parameters.get(fieldIndex);

            for(String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object)dataObjectHashMap.get(key);
                // Add the field to the field object.

                if(AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity", "createFieldScreenPropertyDataObject", "Setting attribute: " + key);
                
                fieldObject.setField(key, value);
             }
            
            // Add the data object to the list of data objects for the 
            // array list of data fields.
             fieldDataList.add(fieldObject);
        }
        
        // Add the field data list.
        fieldObjectList.add(fieldDataList);

        Logger.logMessage("ExpensesBaseActivity", "createFieldScreenPropertyDataObject", "End");
    }

    public void createFieldSpringboardGridPropertyDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Produces IconGridData models, one per map, for maps such as those from
        // createGridViewDataHashMap.
        Logger.logMessage("ExpensesBaseActivity", "createFieldSpringboardGridPropertyDataObject", "Start");

        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;

        for (int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            // Each icon grid map becomes one model carrying its text, image, badge and identifier
            // arrays.
            fieldObject = new IconGridData();
            dataObjectHashMap = parameters.get(fieldIndex);

            for (String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object) dataObjectHashMap.get(key);
            
                // Add the field to the field object.
                if (AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity",
                                      "createFieldSpringboardGridPropertyDataObject",
                                      "Setting attribute: " + key);
            
                fieldObject.setField(key, value);
            }
        
            // Add the data object to the list of data objects for the
            // array list of data fields.
            fieldDataList.add(fieldObject);
        }
    
        // Add the field data list.
        fieldObjectList.add(fieldDataList);

        Logger.logMessage("ExpensesBaseActivity", "createFieldSpringboardGridPropertyDataObject", "End");
    }
    
    /**
     * This method creates a Field Toolbar Data Object 
     * of ArrayList<FieldDataList>.
     * @param parameters
     * @param fieldObjectList
     */
    protected void createFieldToolbarDataObject(ArrayList<HashMap> parameters, ArrayList<FieldDataList> fieldObjectList) {
        // Produces FieldDisplayData models. The toolbar methods pass five maps, so the resulting
        // list holds five models in slot order.
        Logger.logMessage("ExpensesBaseActivity", "createFieldToolbarDataObject", "Start");

        FieldDataList fieldDataList = new FieldDataList();
        BaseFieldModel fieldObject;
        Object value;
        HashMap dataObjectHashMap;

         for(int fieldIndex = 0; fieldIndex < parameters.size(); fieldIndex++) {
            // A new FieldDisplayData per toolbar slot; hidden slots still get a model, with
            // FieldRendered false.
            fieldObject = new FieldDisplayData();
            dataObjectHashMap = parameters.get(fieldIndex);

            for(String key : (Set<String>) dataObjectHashMap.keySet()) {
                value = (Object)dataObjectHashMap.get(key);
                // Add the field to the field object.

                if(AppState.getInstance().canProceed())
                    Logger.logMessage("ExpensesBaseActivity", "createFieldToolbarDataObject", "Setting attribute: " + key);
                
                fieldObject.setField(key, value);
             }
            
            // Add the data object to the list of data objects for the 
            // array list of data fields.
             fieldDataList.add(fieldObject);
        }
        
        // Add the field data list.
        fieldObjectList.add(fieldDataList);

        Logger.logMessage("ExpensesBaseActivity", "createFieldToolbarDataObject", "End");
    }
    
    public HashMap<String, Object> createGridViewDataHashMap(boolean fieldRendered, 
                            boolean fieldEnabled, 
                            int fieldIdentifier,
                            int fragmentIdentifier,
                            int parentFieldIdentifier,
                            int parentFragmentIdentifier,
                            int fieldFactoryIdentifier,
                            String[] iconTextArray,
                            int[] iconImageSourceArray,
                            int[] iconBadgeCountArray,
                            int[] iconIdentifierArray) {
        // Map for an icon grid. The four arrays are treated as parallel, one entry per icon at the
        // same index.
        Logger.logMessage("ExpensesBaseActivity", "createGridViewDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createQuickEntryDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
            Logger.logItems("ExpensesBaseActivity", "createQuickEntryDataHashMap", "IconTextArray", iconTextArray);
        }
        
        HashMap<String, Object> gridDataObjectHashMap = new HashMap<String, Object>();
        gridDataObjectHashMap.put("FieldRendered", fieldRendered);
        gridDataObjectHashMap.put("FieldEnabled", fieldEnabled);
        gridDataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        gridDataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        gridDataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        gridDataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        gridDataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        // The arrays are stored by reference, so a caller that edits one after this call also
        // changes what the map holds.
        gridDataObjectHashMap.put("IconTextArray", iconTextArray);
        gridDataObjectHashMap.put("IconImageSourceArray", iconImageSourceArray);
        gridDataObjectHashMap.put("BadgeCountArray", iconBadgeCountArray);
        gridDataObjectHashMap.put("IconIdentifierArray", iconIdentifierArray);
        Logger.logMessage("ExpensesBaseActivity", "createGridViewDataHashMap", "Returning Field data HashMap object. End");

        return gridDataObjectHashMap;
    }
    
    public HashMap<String, Object> createImageScreenDataHashMap(boolean fieldRendered, 
                                                      boolean fieldEnabled, 
                                                      int fieldIdentifier,
                                                      int fragmentIdentifier,
                                                      int parentFieldIdentifier,
                                                      int parentFragmentIdentifier,
                                                      int fieldFactoryIdentifier,
                                                      ArrayList<String> buttonTitles,
                                                      int[] images, boolean disableImageScreen) {
        // Map for a screen of image buttons: titles, image ids and a flag that disables the whole
        // screen.
        Logger.logMessage("ExpensesBaseActivity", "createImageScreenDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createImageScreenDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createImageScreenDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createImageScreenDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createImageScreenDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createImageScreenDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createImageScreenDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createImageScreenDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
            Logger.logList("ExpensesBaseActivity", "createImageScreenDataHashMap", "Screen Button Titles", buttonTitles);
        }
        
        HashMap<String, Object> gridDataObjectHashMap = new HashMap<String, Object>();
        gridDataObjectHashMap.put("FieldRendered", fieldRendered);
        gridDataObjectHashMap.put("FieldEnabled", fieldEnabled);
        gridDataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        gridDataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        gridDataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        gridDataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        gridDataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        gridDataObjectHashMap.put("ImageScreenButtonTitles", buttonTitles);
        gridDataObjectHashMap.put("ImageScreenImages", images);
        // Stored as a Boolean under DisableImageScreen, separate from FieldEnabled, which both
        // image screen methods pass as true.
        gridDataObjectHashMap.put("DisableImageScreen", disableImageScreen);
        Logger.logMessage("ExpensesBaseActivity", "createImageScreenDataHashMap", "Returning Field data HashMap object. End");
        return gridDataObjectHashMap;
    }
    
    /**
     * This method creates an Image Screen Fragment for buttons to be displayed
     * in a ImageScreen.
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param buttonTitles
     * @param images
     * @param disableImageScreen
     * @return
     */
    protected Fragment createImageScreenFragment(int parentFieldIdentifier, 
                                            int parentFragmentIdentifier,
                                            ArrayList<String> buttonTitles,
                                            int[] images, boolean disableImageScreen) {
        // Builds the image button screen and keeps its factory in imageScreenFragmentFactory for
        // updateImageScreenFragment.
        Logger.logMessage("ExpensesBaseActivity", "createImageScreenFragment", "Start");
        Fragment screenFragment = null;
        
        // Create ImageScreen Fields

        // Reset revision list and get the screen field list.
        imageScreenFieldDataList = new ArrayList<FieldDataList>(0);
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);
        
        // 6700 is both the image screen fragment and field factory identifier.
        fieldObjectHashMapList.add(createImageScreenDataHashMap(true, 
                                                      true, 
                                                      -1,
                                                      6700, 
                                                      parentFieldIdentifier, 
                                                      parentFragmentIdentifier, 
                                                      6700, 
                                                      buttonTitles, 
                                                      images,
                                                      disableImageScreen));
        
        // One ImageScreenConfig model inside one new FieldDataList, appended to
        // imageScreenFieldDataList.
        createFieldImageScreenDataObject(fieldObjectHashMapList, imageScreenFieldDataList);

        if(imageScreenFieldDataList.size() > 0 && imageScreenFieldDataList.get(0).size() > 0) {
            // Replaces any earlier image screen factory held by this activity.
            imageScreenFragmentFactory = new FieldFactoryFragments(this, imageScreenFieldDataList.get(0));
            screenFragment = imageScreenFragmentFactory.getFragment();
        }
        Logger.logMessage("ExpensesBaseActivity", "createImageScreenFragment", "Returning Screen Fragment. End");
        return screenFragment;
    }
    
    
    public HashMap<String, Object> createListViewDataHashMap(boolean fieldRendered, 
                                                      boolean fieldEnabled, 
                                                      int fieldIdentifier,
                                                      int fragmentIdentifier,
                                                      int parentFieldIdentifier,
                                                      int parentFragmentIdentifier, 
                                                      int fieldFactoryIdentifier,
                                                      ArrayList<DataObject> dataObjectArrayList,
                                                      ArrayList<String> listSwipeButtonInformation, 
                                                      String tabFieldTitle,
                                                      boolean swipeDownToRefreshEnabled,
                                                      int listScrollToPosition) {
        // Map for a list screen: the row data, swipe button information, a tab title, the
        // pull-to-refresh switch and a scroll position.
        Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Field Identifier: " + fieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
            Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Tab Field Title: " + tabFieldTitle);
            Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Swipe Down To Refresh Enabled: " + (swipeDownToRefreshEnabled ? "True" : "False"));
            Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "List Scroll To Position: " + listScrollToPosition);
        }
        
        HashMap<String, Object> listViewDataObjectHashMap = new HashMap<String, Object>();
        listViewDataObjectHashMap.put("FieldRendered", fieldRendered);
        listViewDataObjectHashMap.put("FieldEnabled", fieldEnabled);
        listViewDataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        listViewDataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        listViewDataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        listViewDataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        listViewDataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        // The row list is stored by reference, so the list screen sees the caller's own list
        // object.
        listViewDataObjectHashMap.put("DataObjectArrayList", dataObjectArrayList);
        listViewDataObjectHashMap.put("ListSwipeButtonInformation", listSwipeButtonInformation);
        listViewDataObjectHashMap.put("TabFieldTitle", tabFieldTitle);
        // Boxed explicitly as a Boolean; autoboxing would store the same value.
        listViewDataObjectHashMap.put("SwipeDownToRefreshEnabled", Boolean.valueOf(swipeDownToRefreshEnabled));
        listViewDataObjectHashMap.put("ListScrollToPosition", listScrollToPosition);
        Logger.logMessage("ExpensesBaseActivity", "createListViewDataHashMap", "Returning Field data HashMap object. End");
        return listViewDataObjectHashMap;
    }
    
    protected void moveAttachmentToFilesDirectory(String sourceLocation, String targetLocation,
                                                  final String timeStamp, boolean deleteOriginalFile) {
        // Copies an attachment into targetLocation under the name timeStamp, then optionally
        // deletes the source. A missing source leaves everything unchanged.
        Logger.logMessage("ExpensesBaseActivity", "moveAttachmentToFilesDirectory", "Start");
        try {
            File imageAttachment = new File(sourceLocation);

            // The copy and the delete both sit inside this check, so a missing source creates no
            // target file.
            if (imageAttachment.exists()) {
                // Try-with-resources closes both streams even when read or write throws. The
                // target path is targetLocation, a slash, then timeStamp used as the file name.
                try (InputStream in = new FileInputStream(sourceLocation);
                OutputStream out = new FileOutputStream(targetLocation + "/" + timeStamp)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks. read returns -1 at end of file, and len limits each
                // write to the bytes actually read, so a final short chunk is not padded.
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.flush();
                out.close();
                }

                // Reached only after the copy block finishes without an exception. A failed copy
                // jumps to the catch, so the original is never deleted without its copy.
                if (deleteOriginalFile) {
                    boolean isDeleted = imageAttachment.delete();
                    if (isDeleted) {
                        if (AppState.getInstance().canProceed())
                            Logger.logMessage("ExpensesBaseActivity", "moveAttachmentToFilesDirectory",
                                              "Original attachment image deleted");
                    } else {
                        if (AppState.getInstance().canProceed())
                            Logger.logMessage("ExpensesBaseActivity", "moveAttachmentToFilesDirectory",
                                              "Original attachment image could not be deleted");
                    }
                }
            }
        } catch (FileNotFoundException fnfEx) {
            Logger.logException("ExpensesBaseActivity", "moveAttachmentToFilesDirectory", fnfEx);
        } catch (Exception ex) {
            Logger.logException("ExpensesBaseActivity", "moveAttachmentToFilesDirectory", ex);
        }
        Logger.logMessage("ExpensesBaseActivity", "moveAttachmentToFilesDirectory", "End");
    }

    public void resizeImageAttachment(String currentImagePath) {
        // Chooses target dimensions from the image size setting and rewrites the file through
        // resizeImageAttachmentToSize. Every failure is logged, and the file is then left as it
        // was.
        Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment", "Start");
        Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment",
                          "Selected Attachment Size: " + selectedAttachmentSize);

        // Also treats the literal text "null" as unset, and then falls back to the image size
        // stored on the first profile entry.
        if (selectedAttachmentSize == null || "null".equals(selectedAttachmentSize)) {
            // Get Profile attributes if they are null or empty(but should not be null or empty)
            ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();

            if (profileAttributes != null && profileAttributes.size() > 0) {
                ExpenseProfile profile = (ExpenseProfile)profileAttributes.get(0);
                if (profile != null)
                    selectedAttachmentSize = profile.getImageSize();
            }
        }

        Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment",
                          "Selected Attachment Size: " + selectedAttachmentSize);

        try {
            int attachmentWidth = 0;
            int attachmentHeight = 0;

            // Any setting other than "System Default" is matched against the localized size
            // labels. A value that matches none leaves width and height at 0, and the resize call
            // then does nothing.
            if (selectedAttachmentSize != null && !selectedAttachmentSize.equals("System Default")) {
                // Small is 320 × 480, medium 640 × 960 and large 720 × 1280. The comparison uses
                // the label strings from resources, so it follows the device language.
                if (getResources().getString(com.oracle.Expenses.R.string.generic_label_image_size_small).equals(selectedAttachmentSize)) {
                    attachmentWidth = 320;
                    attachmentHeight = 480;
                } else if (getResources().getString(com.oracle.Expenses.R.string.generic_label_image_size_medium).equals(selectedAttachmentSize)) {
                    attachmentWidth = 640;
                    attachmentHeight = 960;
                } else if (getResources().getString(com.oracle.Expenses.R.string.generic_label_image_size_large).equals(selectedAttachmentSize)) {
                    attachmentWidth = 720;
                    attachmentHeight = 1280;
                } else if (getResources().getString(com.oracle.Expenses.R.string.generic_label_image_size_actual).equals(selectedAttachmentSize)) {
                    // For the actual-size label the target is the decoded bitmap's own size. A
                    // null bitmap makes getWidth throw, and the catch below logs it.
                    Bitmap currentImageBitmap = generateBitmapFromFile(currentImagePath);
                    attachmentWidth = currentImageBitmap.getWidth();
                    attachmentHeight = currentImageBitmap.getHeight();
                }
                // Called for every non-default setting, including unmatched ones, where the 0 × 0
                // target makes resizeImageAttachmentToSize return without reading the file.
                resizeImageAttachmentToSize(currentImagePath, attachmentWidth, attachmentHeight);
            } else if ("System Default".equals(selectedAttachmentSize)) {
                // Get Profile attributes if they are null or empty(but should not be null or empty)
                ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();
                // Here the profile list is read without a null check, unlike the lookup at the top
                // of this method; a thrown exception is logged by the catch.
                ExpenseProfile profile = null;

                // With no profile entries, profile stays null and the image is left unchanged.
                if (profileAttributes.size() > 0) {
                    profile = (ExpenseProfile)profileAttributes.get(0);
                }

                if (profile != null) {

                    // parseDouble throws on a null or non-numeric version, and the catch then logs
                    // it. The compression path runs only when the parsed version is below zero.
                    double serverVersion = Double.parseDouble(profile.getServerVersion());
                    if (serverVersion < 0.0) {

                        // The factor is read as an integer percentage of the original size.
                        int compressionFactor = Integer.parseInt(profile.getImageCompressionFactor());
                        Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment",
                                          "Image Compression Factor: " + compressionFactor);

                        Bitmap bm = generateBitmapFromFile(currentImagePath);
                        if (bm != null) {
                            // For example, a factor of 50 on a 2000 × 1500 bitmap gives 1000 ×
                            // 750. The double division keeps 50 / 100 from becoming 0 as integer
                            // division would.
                            attachmentWidth = (int)(bm.getWidth() * ((double)compressionFactor / 100));
                            attachmentHeight = (int)(bm.getHeight() * ((double)compressionFactor / 100));
                            resizeImageAttachmentToSize(currentImagePath, attachmentWidth, attachmentHeight);
                        }
                    }
                }
            }
            Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment", "End");
        } catch (Exception ex) {
            // Any exception from parsing, decoding or writing ends here, so callers never see a
            // failed resize.
            Logger.logException("ExpensesBaseActivity", "resizeImageAttachment", ex);
        }
    }

    public void resizeImageAttachmentToSize(String imagePath, int aWidth, int aHeight) {
        // Rewrites the file at imagePath as a downsampled, upright JPEG. A target with a 0 width
        // or height skips all work.
        Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment (Sii)", "Start");
        Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment (Sii)", "Current Image Path: " + imagePath);
        Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment (Sii)", "Image Attachment Width: " + aWidth);
        Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment (Sii)", "Image Attachment Height: " +
                          aHeight);
        int attachmentWidth = aWidth;
        int attachmentHeight = aHeight;
        // The zero check also keeps the divisions below from dividing by zero.
        if (aWidth != 0 && aHeight != 0) {
            try {
                int scaleFactor = 1;

                BitmapFactory.Options optionsForBitmapSS = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // allocates no pixels, so the real size is known before any pixels are loaded.
                optionsForBitmapSS.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, optionsForBitmapSS);
                int mImageWidth = optionsForBitmapSS.outWidth;
                int mImageHeight = optionsForBitmapSS.outHeight;

                // Determine how much to scale down the image
                if (attachmentWidth <= 0 && attachmentHeight <= 0) {
                    scaleFactor = 1;
                } else {
                    // Integer division on each side, keeping the smaller ratio. For example, a
                    // 3000 × 4000 image with a 640 × 960 target gives min(4, 4) = 4. A smaller
                    // image, such as 300 × 400, gives 0.
                    scaleFactor = Math.min(mImageWidth / attachmentWidth, mImageHeight / attachmentHeight);
                }

                Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment (Sii)",
                                  "Scale Factor: " + scaleFactor);

                // Decode the image file into a Bitmap sized to fill the view
                optionsForBitmapSS.inJustDecodeBounds = false;
                // BitmapFactory treats any sample size of 1 or less as 1 and rounds others down to
                // a power of two. A factor of 4 loads every fourth pixel, so 3000 × 4000 becomes
                // 750 × 1000; a factor of 3 acts as 2.
                optionsForBitmapSS.inSampleSize = scaleFactor;
                // The flag is cleared first so this second decode loads pixels and is not a
                // bounds-only pass again.
                optionsForBitmapSS.inPurgeable = true;

                // Returns null when the file cannot be decoded as an image, which the next check
                // handles by logging and leaving the file untouched.
                Bitmap resizedAttachmentBitmap = BitmapFactory.decodeFile(imagePath, optionsForBitmapSS);

                // A null result only logs. The original file stays as it was.
                if (resizedAttachmentBitmap == null) {
                    Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment (Sii)",
                                      "Attachment is null");
                } else {
                    // Rotation is applied to the downsampled bitmap so the rewritten file is
                    // stored upright.
                    Bitmap rotatedBitmap = ImageUtils.applyExifRotation(resizedAttachmentBitmap, imagePath);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Quality 100 asks the JPEG encoder for the least compression, so the file
                    // shrinks mainly through the lower pixel count.
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    // The whole image is encoded in memory first and then written over the
                    // original path. An encoding failure therefore never truncates the file.
                    try (OutputStream os = new FileOutputStream(imagePath)) {
                    os.write(bytes.toByteArray());
                    os.flush();
                    os.close();
                    }
                }
            } catch (Exception ex) {
                Logger.logException("ExpensesBaseActivity", "resizeImageAttachment (Sii)", ex);
            }
            Logger.logMessage("ExpensesBaseActivity", "resizeImageAttachment (Sii)", "End");
        }
    }

    protected Bitmap rotateImage(String imagePath, Bitmap image) {
        // Returns a rotated copy of the bitmap for EXIF 90, 180 or 270 degree orientations.
        // Otherwise it returns the same bitmap object it was given.
        Logger.logMessage("ExpensesBaseActivity", "rotateImage", "Start");
        Bitmap rotatedBitmap = null;
        ExifInterface exif;

        try {
            exif = new ExifInterface(imagePath);
            // Reads the "Orientation" tag with 1, the normal orientation, as the default when the
            // tag is absent.
            int orientation = exif.getAttributeInt("Orientation", 1);

            switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = ImageUtils.rotateBitmap(image, (float)90.0);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = ImageUtils.rotateBitmap(image, (float)180.0);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = ImageUtils.rotateBitmap(image, (float)270.0);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            // Normal, unknown and mirrored orientation values all fall here and return the input
            // unchanged.
            default:
                rotatedBitmap = image;
            }
        } catch (IOException e) {
            // If the EXIF data cannot be read, the input is returned unrotated instead of null, so
            // generateBitmapFromFile still yields an image.
            rotatedBitmap = image;
            Logger.logException("ExpensesBaseActivity", "rotateImage", e);
        }
        return rotatedBitmap;
    }

    public void showProgressDialog(String message) {
        // Does nothing until initProgressDialog has run. A dialog already showing keeps its
        // current message, so the new message is dropped.
        if(progressDialog == null || progressDialog.isShowing()) {
            return;
        }

        // Concatenating with "" turns a null message into the text "null" rather than passing null
        // to setMessage.
        progressDialog.setMessage(message+"");
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Safe to call repeatedly or before initProgressDialog; it only dismisses a dialog that is
        // currently showing.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * This toggles the visibility of the progress bar dialog in the FragmentManager
     * @param progressBarDialogFragment
     * @param enabled
     */
    protected void toggleProgressBarDialogVisibility(Fragment progressBarDialogFragment, boolean enabled) {
        // Shows or hides an existing progress fragment and switches off touch input while it is
        // visible. The fragment must already be added to the platform FragmentManager, because
        // show and hide only change visibility.
        Logger.logMessage("ExpensesBaseActivity", "toggleVisibilityProgressBarDialogInFragmentManager", "Start");

        FragmentTransaction fragmentTransaction;
        
        if(enabled) {
            if(AppState.getInstance().canProceed())
                Logger.logMessage("ExpensesBaseActivity", "toggleVisibilityProgressBarDialogInFragmentManager", "Render Progressbar dialog True");
            
            // FLAG_NOT_TOUCHABLE stops the whole window from receiving touches, so the screen
            // cannot be used while the dialog is shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Uses getFragmentManager, the platform manager, because the fragments built here are
            // android.app.Fragment instances.
            fragmentTransaction = getFragmentManager().beginTransaction().show(progressBarDialogFragment);
        } else {
            if(AppState.getInstance().canProceed())
                Logger.logMessage("ExpensesBaseActivity", "toggleVisibilityProgressBarDialogInFragmentManager", "Render Progressbar dialog False");
            // Clearing the flag restores touch input. A hide that is never called leaves the
            // window untouchable.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            fragmentTransaction = getFragmentManager().beginTransaction().hide(progressBarDialogFragment);
        }
        
        // commit is asynchronous: the show or hide takes effect when the main thread runs the
        // transaction, not within this call.
        fragmentTransaction.commit();
        
        Logger.logMessage("ExpensesBaseActivity", "toggleVisibilityProgressBarDialogInFragmentManager", "End");
    }
    
    
    /**
     *  This method is called to update an Image Screen Fragment.
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifer
     * @param buttonTitles
     * @param images
     * @param disableImageScreen
     */
    protected void updateImageScreenFragment(int parentFieldIdentifier, 
                                        int parentFragmentIdentifer,
                                        ArrayList<String> buttonTitles,
                                        int[] images, boolean disableImageScreen) {
        Logger.logMessage("ExpensesBaseActivity", "updateImageScreenFragment", "Start");

        // Rebuilds the image screen model and pushes it into the existing fragment.
        // createImageScreenFragment must have run first, since imageScreenFragmentFactory is used
        // without a null check.
        imageScreenFieldDataList = new ArrayList<FieldDataList>(0);
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);
        
        fieldObjectHashMapList.add(createImageScreenDataHashMap(true, 
                                                  true, 
                                                  -1,
                                                  6700, 
                                                  parentFieldIdentifier, 
                                                  parentFragmentIdentifer, 
                                                  6700, 
                                                  buttonTitles, 
                                                  images, disableImageScreen));
        
        createFieldImageScreenDataObject(fieldObjectHashMapList, imageScreenFieldDataList);

        // Only the outer size is checked here. The converter always appends one list holding the
        // single model built above.
        if(imageScreenFieldDataList.size() > 0) {
            FieldDataList imageScreenFieldList = imageScreenFieldDataList.get(0);
            // updateFragment reuses the fragment created earlier rather than creating a new one.
            imageScreenFragmentFactory.updateFragment(imageScreenFieldList);
        }

        Logger.logMessage("ExpensesBaseActivity", "updateImageScreenFragment", "End");
    }

    /**
     * This method is called to update a Picker Fragment.
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifer
     * @param buttonTitles
     * @param entriesList
     * @param pickerScrollToPosition
     */
    protected void updatePickerFragment(int parentFieldIdentifier, int parentFragmentIdentifer,
                                        ArrayList<String> buttonTitles,
                                        ArrayList<String> entriesList,
                                        int pickerScrollToPosition) {
        Logger.logMessage("ExpensesBaseActivity", "updatePickerFragment", "Start");

        // Rebuilds the picker model with the same identifiers and -1 colors as
        // createPickerFragment. That method must have run first so pickerFragmentFactory is set.
        pickerFieldDataList = new ArrayList<FieldDataList>(0);
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);

        fieldObjectHashMapList.add(createPickerDataHashMap(true, true, -1, 
                                                    6600, 
                                                    parentFieldIdentifier,
                                                    parentFragmentIdentifer,
                                                    6600,
                                                    buttonTitles, entriesList, pickerScrollToPosition, -1, -1, -1, -1));
        createFieldPickerDataObject(fieldObjectHashMapList, pickerFieldDataList);


        if(pickerFieldDataList.size() > 0) {
            FieldDataList pickerMenuFieldList = pickerFieldDataList.get(0);
            // Hands the new PickerDataObject list to the fragment created earlier by
            // pickerFragmentFactory.
            pickerFragmentFactory.updateFragment(pickerMenuFieldList);
        }

        Logger.logMessage("ExpensesBaseActivity", "updatePickerFragment", "End");
    }

    /**
     * This method called to update a progress Bar with Messages dialog for screen selected excuted by user
      * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param progressBarText
     */
    protected void updateProgressBarWithMessagesDialogFragment(int parentFieldIdentifier, int parentFragmentIdentifier,
                                        String progressBarText) {
        Logger.logMessage("ExpensesBaseActivity", "updateProgressBarWithMessagesDialogFragment", "Start progressBarText:"+progressBarText);

        // Unlike the other update methods, this one returns quietly when its fragment was never
        // created.
        if(progressBarMessagesFragmentFactory == null)
            return;
        
        // Create progressBar Fields 
        progressBarMessagesFieldDataList =  new ArrayList<FieldDataList>(0);
        
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);

        fieldObjectHashMapList.add(createProgressBarWithMessagesDialogDataHashMap(true, 
                                                                                  true, 
                                                                                  -1, 
                                                                                  5850, 
                                                                                  parentFieldIdentifier,
                                                                                  parentFragmentIdentifier,
                                                                                  5850,
                                                                                  progressBarText));
        
        createFieldProgressBarWithMessagesDialogDataObject(fieldObjectHashMapList, progressBarMessagesFieldDataList);

        if (progressBarMessagesFieldDataList.size() > 0) {
            FieldDataList progressDialogFormFieldList = (FieldDataList) progressBarMessagesFieldDataList.get(0);
            // The cast is redundant for the typed list but harmless; the new text reaches the
            // existing dialog through updateFragment.
            progressBarMessagesFragmentFactory.updateFragment(progressDialogFormFieldList);
        }
        Logger.logMessage("ExpensesBaseActivity", "updateProgressBarWithMessagesDialogFragment", "End");
    }
    
    /**
     * This method adjusts the controls for picker.
     * @param displayFragment
     * @param displayFragmentVisibility
     * @param pickerFragment
     * @param pickerFragmentVisibility
     * @param pickerVisible
     */
    protected void adjustScreenForPicker(int displayFragment, 
                                         int displayFragmentVisibility, 
                                         int pickerFragment,
                                         int pickerFragmentVisibility, 
                                         boolean pickerVisible) {
        // Sets the visibility of the content view and the picker view, found by their view ids.
        // Both must be LinearLayouts, or the casts below throw ClassCastException.
        Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Display Fragment: " + displayFragment);
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Display Fragment Visibility: " + displayFragmentVisibility);        
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Picker Fragment: " + pickerFragment);
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Picker Fragment Visibility: " + pickerFragmentVisibility);
        }
        
        // Get the display metrics from the display device.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();       
        // getMetrics refills the DisplayMetrics returned by getResources, so this reads the
        // default display's current usable size.
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        int displayContentHeight = displayMetrics.heightPixels;
        // The density is cut to an int. For example, a density of 2.625 becomes 2, so the picker
        // height below is 300 × 2 = 600 px.
        int densityPixels = (int)displayMetrics.density;
        
        if(AppState.getInstance().canProceed())
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Display Content Height in Pixels: " + displayContentHeight);        
        
        // Get the linear layout objects to act upon to toggle the display of the field and the picker.
        LinearLayout newAct = (LinearLayout)this.findViewById(displayFragment);
        // findViewById returns null for an id absent from the current layout, and setVisibility
        // would then throw.
        LinearLayout pickerFrag = (LinearLayout)this.findViewById(pickerFragment);
        
        // Toggle the visibility of the pickerFragment and new Expense Fragment.
        newAct.setVisibility(displayFragmentVisibility);
        pickerFrag.setVisibility(pickerFragmentVisibility);
        
        int pixelHeight;    
        
        // The height is only computed and logged; no view is resized by this method.
        if(pickerFragmentVisibility == View.VISIBLE) {
            pixelHeight = 300 * densityPixels;
        } else if(pickerFragmentVisibility == View.GONE) {
            pixelHeight = 0 * densityPixels;
        } else
            pixelHeight = 0;
        
        if(AppState.getInstance().canProceed())
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Picker Height in Pixels: " + pixelHeight);        
        
        Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "End");
    }

    /**
     *  This method is called to update a Screen Fragment.
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifer
     * @param buttonTitles
     * @param buttonColors
     */
    protected void updateScreenFragment(int parentFieldIdentifier, 
                                        int parentFragmentIdentifer,
                                        ArrayList<String> buttonTitles, 
                                        int[] buttonColors) {
        // Rebuilds the button screen model and passes it to screenFragmentFactory, which must have
        // been set by createScreenFragment.
        Logger.logMessage("ExpensesBaseActivity", "updateScreenFragment", "Start");

        screenFieldDataList =  new ArrayList<FieldDataList>(0);
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);
        
        fieldObjectHashMapList.add(createScreenDataHashMap(true, 
                                                  true, 
                                                  -1, 
                                                  5500, 
                                                  parentFieldIdentifier, 
                                                  parentFragmentIdentifer, 
                                                  5500, 
                                                  buttonTitles, 
                                                  buttonColors));
        
        createFieldScreenPropertyDataObject(fieldObjectHashMapList, screenFieldDataList);

        if(screenFieldDataList.size() > 0) {
            FieldDataList formFieldList = screenFieldDataList.get(0);
            // The fragment keeps its identity; only its model list is replaced.
            screenFragmentFactory.updateFragment(formFieldList);
        }

        Logger.logMessage("ExpensesBaseActivity", "updateScreenFragment", "End");
    }
    
    protected void adjustScreenForPickerWithTabs(int displayFragment, 
                                                 int displayFragmentVisibility, 
                                                 int pickerFragment,
                                                 int pickerFragmentVisibility, 
                                                 boolean pickerVisible, boolean tabLayout) {
        // Same as adjustScreenForPicker, except the content view may be a TabHost; tabLayout
        // selects which cast is used.
        Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Start");
        
        if(AppState.getInstance().canProceed()) {
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Display Fragment: " + displayFragment);
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Display Fragment Visibility: " + displayFragmentVisibility);        
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Picker Fragment: " + pickerFragment);
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Picker Fragment Visibility: " + pickerFragmentVisibility);
        }
        
        // Get the display metrics from the display device.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();       
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        int displayContentHeight = displayMetrics.heightPixels;
        int densityPixels = (int)displayMetrics.density;
        
        if(AppState.getInstance().canProceed())
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Display Content Height in Pixels: " + displayContentHeight);        
        
        // Get the linear layout objects to act upon to toggle the display of the field and the picker.
        View newAct =  (View)this.findViewById(displayFragment);
        // Both casts end in the same View.setVisibility call; tabLayout only has to match the
        // actual view type so the cast succeeds.
        if(!tabLayout)
            ((LinearLayout)newAct).setVisibility(displayFragmentVisibility);
        else
             ((TabHost)newAct).setVisibility(displayFragmentVisibility);
        // The picker view is always expected to be a LinearLayout, whatever tabLayout says.
        LinearLayout pickerFrag = (LinearLayout)this.findViewById(pickerFragment);
        
        // Toggle the visibility of the pickerFragment and new Expense Fragment.
        pickerFrag.setVisibility(pickerFragmentVisibility);
        
        int pixelHeight;    
        
        if(pickerFragmentVisibility == View.VISIBLE) {
            pixelHeight = 300 * densityPixels;
        } else if(pickerFragmentVisibility == View.GONE) {
            pixelHeight = 0 * densityPixels;
        } else
            pixelHeight = 0;
        
        if(AppState.getInstance().canProceed())
            Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "Picker Height in Pixels: " + pixelHeight);        
        
        Logger.logMessage("ExpensesBaseActivity", "adjustScreenForPicker", "End");
    }

    /**
     * This method called to update the selectedTotals Fragment excuted by user
     */
    protected void updateSelectedTotalsFragment(int parentFieldIdentifier, int parentFragmentIdentifier,
                                                String numberOfSelectedRows, double totalAmount, String currencyCode) {
        // Rebuilds the selected totals summary from a numeric total and refreshes the fragment
        // from createSelectedTotalsFragment, which must have set selectedTotalsFragmentFactory
        // first.
        Logger.logMessage("ExpensesBaseActivity", "updateSelectedTotalsFragment", "Start numberOfSelectedRows:"+numberOfSelectedRows);

        String formattedTotalAmount = "";
        try {
            // Takes a double, unlike createSelectedTotalsFragment, which formats a string with
            // formatExpenseTotal.
            formattedTotalAmount = CurrencyUtils.formatAmount(totalAmount, currencyCode);
        } catch(Exception ex) {
            // On failure the total stays the empty string, while createSelectedTotalsFragment
            // falls back to the raw amount in the same case.
            Logger.logException("ExpensesBaseActivity", "updateSelectedTotalsFragment", ex);
        }

        // Create SelectedTotalsSummary Fields
        selectedTotalsFieldDataList = new ArrayList<FieldDataList>(0);
        
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);
        
        fieldObjectHashMapList.add(createSelectedTotalsDataHashMap(true, true, 
                                                              -1, 
                                                              5900, 
                                                              parentFieldIdentifier,
                                                              parentFragmentIdentifier,
                                                              5900, 
                                                              numberOfSelectedRows,
                                                              formattedTotalAmount,
                                                              currencyCode));
        
        createFieldFactorySelectedTotalsDataObject(fieldObjectHashMapList, selectedTotalsFieldDataList);

        if(selectedTotalsFieldDataList.size() > 0) {
            FieldDataList formFieldList = (FieldDataList)selectedTotalsFieldDataList.get(0);
            // The refreshed model reaches the existing summary fragment; no new fragment is
            // created.
            selectedTotalsFragmentFactory.updateFragment(formFieldList);
        }

        Logger.logMessage("ExpensesBaseActivity", "updateSelectedTotalsFragment", "End");
    }

    /**
     * This method creates a Hash Map Object for a Field.
     * @param fieldRendered
     * @param fieldEnabled
     * @param fieldIdentifier
     * @param fragmentIdentifier
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param fieldFactoryIdentifier
     * @param fieldSizeRatio
     * @param fieldTitle
     * @param fieldValue
     * @param fieldHintValue
     * @param foregroundColor
     * @param backgroundColor
     * @return
     */
    public HashMap<String, Object> createFieldDataHashMap(boolean fieldRendered, 
                                                         boolean fieldEnabled, 
                                                         int fieldIdentifier,
                                                         int fragmentIdentifier,
                                                         int parentFieldIdentifier,
                                                         int parentFragmentIdentifier,
                                                         int fieldFactoryIdentifier,
                                                         double fieldSizeRatio,
                                                         String fieldTitle,
                                                         String fieldValue,
                                                         String fieldHintValue,
                                                         int foregroundColor,
                                                         int backgroundColor) {


        // Supplies an empty format and 99999 as the maximum value length. The chain continues
        // through createFieldDataHashMapWithFormat, which adds precision 9999 and scale -1, so
        // this map holds the same keys as the full version.
        return createFieldDataHashMapWithFormat(fieldRendered, fieldEnabled, fieldIdentifier, fragmentIdentifier,
                                          parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier,
                                          fieldSizeRatio, fieldTitle, fieldValue, fieldHintValue, foregroundColor,
                                          backgroundColor, "", 99999);
    
    }
    
    protected void updateToolbarFragment(String leftButtonTitle, 
            String centerButtonTitle, 
            int centerButtonImage, 
            String rightButtonTitle, 
            int rightButtonImage) {
        // Keeps the right-hand title enabled, as addToolbarFragment does when building.
        updateToolbarFragmentWithVisibility(leftButtonTitle, 
                centerButtonTitle, 
                centerButtonImage, 
                rightButtonTitle, 
                rightButtonImage,true);
    }

    public HashMap<String, Object> createFieldDataHashMapWithFormat(boolean fieldRendered, 
                                                                    boolean fieldEnabled, 
                                                                    int fieldIdentifier,
                                                                    int fragmentIdentifier,
                                                                    int parentFieldIdentifier,
                                                                    int parentFragmentIdentifier, 
                                                                    int fieldFactoryIdentifier,
                                                                    double fieldSizeRatio,
                                                                    String fieldTitle, 
                                                                    String fieldValue, 
                                                                    String fieldHintValue,
                                                                    int foregroundColor, 
                                                                    int backgroundColor, 
                                                                    String format, 
                                                                    int maxValue) {
        // Adds precision 9999 and scale -1 and forwards everything else unchanged. maxValue
        // becomes the FieldValueMaxLength entry.
        return createFieldDataHashMapWithPrecision(fieldRendered, fieldEnabled, fieldIdentifier, fragmentIdentifier, parentFieldIdentifier,
                                            parentFragmentIdentifier, fieldFactoryIdentifier, fieldSizeRatio, fieldTitle,
                                            fieldValue, fieldHintValue, foregroundColor, backgroundColor, format,
                                            maxValue, 9999, -1);
    }




    /**
     * This method updates the toolbar fragment.
     * @param leftButtonTitle
     * @param centerButtonTitle
     * @param centerButtonImage
     * @param rightButtonTitle
     * @param rightButtonImage
     * @param rightFieldEnabled
     */
    protected void updateToolbarFragmentWithVisibility(String leftButtonTitle, 
            String centerButtonTitle, 
            int centerButtonImage, 
            String rightButtonTitle, 
            int rightButtonImage,
            boolean rightFieldEnabled) {
        // Rebuilds all five toolbar maps with the same slot rules as the build method and sends
        // them to toolbarFragmentFactory, which must have been set by
        // addToolbarFragmentToFragmentManager.
        Logger.logMessage("ExpensesBaseActivity", "updateToolbarFragment", "Start");
        
        // Apply the theme.
        ThemeManager.applyTheme(this, ThemeManager.getSelectedTheme(this.getApplicationContext()));
        
        int leftBackgroundColor = 0;
        int centerBackgroundColor = 0;
        int rightBackgroundColor = 0;
        
        boolean leftFieldRendered = false;
        boolean leftFieldEnabled = false;
        
        boolean centerTitleRendered = false;
        boolean centerTitleEnabled = false;
        boolean centerImageRendered = false;
        boolean centerImageEnabled = false;

        boolean rightTitleRendered = false;
        boolean rightTitleEnabled = false;
        boolean rightImageRendered = false;
        boolean rightImageEnabled = false;

        // Create Toolbar Elements
        
        // Reset revision list and get the toolbar field list.
        toolbarFieldDataList = new ArrayList<FieldDataList>(0);
        
        ArrayList<HashMap> fieldObjectHashMapList = new ArrayList<HashMap>(0);

        // The same theme colors as the build method, read after applyTheme above.
        leftBackgroundColor = ThemeManager.colorIconTint;
        centerBackgroundColor = ThemeManager.colorToolbar;
        rightBackgroundColor = ThemeManager.colorIconTint;
        
        leftFieldRendered = true;
        leftFieldEnabled = true;

        // Toolbar items: 6505 left, 6510/6515 center title/image, 6520/6525 right title/image;
        // 6500 is the toolbar fragment and field factory identifier.
        fieldObjectHashMapList.add(createToolbarDataHashMap(leftFieldRendered, leftFieldEnabled, 
                                                         6505,
                                                         6500,
                                                         -1,
                                                         -1,                                                         
                                                         6500,
                                                         leftButtonTitle, 
                                                         0,leftBackgroundColor,
                                                         ThemeManager.colorInputBorder));


        // Title xor image again decides the center slot; both or neither clear the slot.
        if (centerButtonTitle != null && centerButtonImage == 0) {
            centerTitleRendered = true;
            centerTitleEnabled = true;
            
        } else if (centerButtonTitle == null && centerButtonImage != 0) {
            centerImageRendered = true;
            centerImageEnabled = true;
            
        } else {
            // Neither or both given: nothing is shown in the center.
            centerButtonTitle = null;
            centerButtonImage = 0;
        }
        
        fieldObjectHashMapList.add(createToolbarDataHashMap(centerTitleRendered, centerTitleEnabled, 
                6510,
                6500,
                -1,
                -1,                                                         
                6500,
                centerButtonTitle, 
                0, centerBackgroundColor,
                ThemeManager.colorInputBorder));

        fieldObjectHashMapList.add(createToolbarDataHashMap(centerImageRendered, centerImageEnabled, 
                6515,
                6500,
                -1,
                -1,                                                         
                6500,
                null, 
                centerButtonImage, 
                centerBackgroundColor,
                0));

        
        // Same rule for the right slot, with the title's enabled state taken from
        // rightFieldEnabled.
        if (rightButtonTitle != null && rightButtonImage == 0) {
            rightTitleRendered = true;
            rightTitleEnabled = rightFieldEnabled;
         }
        else if (rightButtonTitle == null && rightButtonImage != 0) {
            rightImageRendered = true;
            rightImageEnabled = true;
         }
        else {
            // Neither or both given: nothing is shown on the right.
            rightButtonTitle = null;
            rightButtonImage = 0;
        }

        // A shown but disabled right title uses the hint color.
        fieldObjectHashMapList.add(createToolbarDataHashMap(rightTitleRendered, rightTitleEnabled, 
                6520,
                6500,
                -1,
                -1,                                                         
                6500,
                rightButtonTitle, 
                0, (rightFieldEnabled || !rightTitleRendered ? rightBackgroundColor : ThemeManager.colorHint),
                ThemeManager.colorInputBorder));

        // The right image slot keeps colorIconTint even when rightFieldEnabled is false.
        fieldObjectHashMapList.add(createToolbarDataHashMap(rightImageRendered, rightImageEnabled, 
                6525,
                6500,
                -1,
                -1,                                                         
                6500,
                null, 
                rightButtonImage, 
                rightBackgroundColor,
                0));

        
        
        createFieldToolbarDataObject(fieldObjectHashMapList, toolbarFieldDataList);

        // The five maps above ensure the inner list is not empty when the factory receives it.
        if(toolbarFieldDataList.size() > 0) {
            FieldDataList formFieldList = toolbarFieldDataList.get(0);
            // Replaces the model of the toolbar built earlier; the toolbar fragment itself is
            // kept.
            toolbarFragmentFactory.updateFragment(formFieldList);
        }
        Logger.logMessage("ExpensesBaseActivity", "updateToolbarFragment", "End");
    }

    public HashMap<String, Object> createFieldDataHashMapWithPrecision(boolean fieldRendered, boolean fieldEnabled, int fieldIdentifier,
            int fragmentIdentifier, int parentFieldIdentifier,
            int parentFragmentIdentifier, int fieldFactoryIdentifier,
            double fieldSizeRatio, String FieldTitle, String fieldValue,
            String fieldHintValue, int foregroundColor, int backgroundColor,
            String format, int maxValueLength, int precision, int scale) {

        // The one method in the field map chain that actually builds the map;
        // createFieldDataHashMap and createFieldDataHashMapWithFormat both end here.
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Start");
        
        if(AppState.getInstance().canProceed()) {
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Rendered: " + (fieldRendered ? "True" : "False"));
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Enabled: " + (fieldEnabled ? "True" : "False"));
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Identifier: " + fieldIdentifier);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Fragment Identifier: " + fragmentIdentifier);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Parent Field Identifier: " + parentFieldIdentifier);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Parent Fragment Identifier: " + parentFragmentIdentifier);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Factory Identifier: " + fieldFactoryIdentifier);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Size Ratio: " + fieldSizeRatio);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Title: " + FieldTitle);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Value: " + fieldValue);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Hint Value: " + fieldHintValue);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Title Color: " + foregroundColor);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Background Color: " + backgroundColor);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Value Format: " + format);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Value Max Length: " + maxValueLength);
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Field Precision: " + precision);
        }
        // Besides the shared keys, stores the size ratio, texts, colors, value format, maximum
        // length, precision and scale. All of these reach the field model through setField.
        HashMap<String, Object> dataObjectHashMap = new HashMap<String, Object>();
        
        dataObjectHashMap.put("FieldRendered", fieldRendered);
        dataObjectHashMap.put("FieldEnabled", fieldEnabled);
        dataObjectHashMap.put("FieldIdentifier", fieldIdentifier);
        dataObjectHashMap.put("FragmentIdentifier", fragmentIdentifier);
        dataObjectHashMap.put("ParentFieldIdentifier", parentFieldIdentifier);        
        dataObjectHashMap.put("ParentFragmentIdentifier", parentFragmentIdentifier);        
        dataObjectHashMap.put("FieldFactoryIdentifier", fieldFactoryIdentifier);
        dataObjectHashMap.put("FieldSizeRatio", fieldSizeRatio);
        dataObjectHashMap.put("FieldTitle", FieldTitle);
        dataObjectHashMap.put("FieldValue", fieldValue);
        dataObjectHashMap.put("FieldHintValue", fieldHintValue);
        dataObjectHashMap.put("FieldForegroundColor", foregroundColor);
        dataObjectHashMap.put("FieldBackgroundColor", backgroundColor);
        dataObjectHashMap.put("FieldValueFormat", format);
        // For example, a call through createFieldDataHashMap stores 99999 here, 9999 as
        // FieldPrecision and -1 as FieldScale.
        dataObjectHashMap.put("FieldValueMaxLength", maxValueLength);
        dataObjectHashMap.put("FieldPrecision", precision);
        dataObjectHashMap.put("FieldScale", scale);
        
        Logger.logMessage("ExpensesBaseActivity", "createFieldDataHashMap", "Returning Field data HashMap object. End");
        return dataObjectHashMap;
    }

}
