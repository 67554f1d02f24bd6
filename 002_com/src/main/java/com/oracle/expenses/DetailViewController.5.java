package com.oracle.expenses;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import androidx.activity.result.ActivityResultLauncher;
import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import java.util.ArrayList;
import java.util.HashMap;

public class DetailViewController extends BaseActivity implements
        GestureDetector.OnGestureListener,
        LocationGeocodeTask.GeocodeCallback
{
    private String logTag = "DetailViewController";
    private Expense  currentExpense = null;
    private Project selectedProject = null;
    private ExpenditureOrg selectedExpenditureOrg = null;
    private Task selectedTask = null;
    private TaxCode selectedTaxCode = null;
    private ExpenseReport currentReport = null;
    private ArrayList<String> pendingFiles = new ArrayList<>(0);
    private ArrayList<String> pickerTitles = new ArrayList<>(0);
    private ArrayList<String> screenButtonTitles = new ArrayList<>(0);
    private ArrayList<String> imageScreenKeys = new ArrayList<>(0);
    private int[] screenIds = new int[0];
    private int[] attributeIndices = new int[0];
    private boolean hasSelectedType = false;
    private boolean forceRebuild = false;
    private boolean hasEmptyField = false;
    private boolean isNewExpense = false;
    private boolean attachPending = false;
    private boolean dataChanged = false;
    private boolean allowEmptyAmount = false;
    private boolean approvalMode = false;
    private boolean historyMode = false;
    private boolean allowEdit = true;
    private boolean dffChanged = false;
    private boolean attachmentsPending = false;
    private Fragment screenFragment = null;
    private Fragment imageScreenFragment = null;
    private int lastScrollY;
    private int lastScrollX;
    private int lastFieldId = -1;
    private int selectedIndex = 0;
    private int activeFieldId = -1;
    private int activeAttributeIndex = 0;
    private double amount = 0.0;
    private double allowedAmount = 0.0;
    private String additionalRates = null;
    private FieldFactoryFragments accessoryHelper = null;
    private LocationGeocodeTask attachmentCallbacks;
    private final ActivityResultLauncher<Intent> activityResultLauncher;
    private String attachmentPath;

    protected void toggleImageScreen(boolean isVisible)
    {
        Logger.logMessage(logTag,"toggleVisibilityImageScreenFragmentInFragmentManager","Start");
        FragmentManager fragmentManager;
        FragmentTransaction fragmentManagerTransaction = null;

        // dataChanged records the requested visibility and is cleared below when the mode forbids
        // showing.
        dataChanged = isVisible;
        // Approval and history modes never show the image screen, whatever the caller asks, and
        // dataChanged stays false there.
        if ((approvalMode) || (historyMode))
        {
            isVisible = false;
            dataChanged = false;
        }

        if (isVisible)
        {
            // canProceed only gates the log line. The fragment is shown or hidden either way.
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag,"toggleVisibilityImageScreenFragmentInFragmentManager","Render Image Screen True");
            }
            // The image screen content is refreshed on every show, using the last scroll position.
            updateImageScreenFragment(lastScrollX, lastScrollY, imageScreenKeys, attributeIndices, false );
            fragmentManager = getFragmentManager();
            fragmentManagerTransaction = fragmentManager.beginTransaction().show(imageScreenFragment);
        }
        else
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag,"toggleVisibilityImageScreenFragmentInFragmentManager","Render Screen False");
            }
            fragmentManager = getFragmentManager();
            fragmentManagerTransaction = fragmentManager.beginTransaction().hide(imageScreenFragment);
        }
        // Relies on imageScreenFragment having been assigned before this is called.
        fragmentManagerTransaction.commit();
        Logger.logMessage(logTag,"toggleVisibilityImageScreenFragmentInFragmentManager","End");
    }

    protected void togglePickerFragment(boolean isVisible)
    {
        Logger.logMessage(logTag,"toggleVisibilityPickerFragmentInFragmentManager","Start");

        hasEmptyField = isVisible;
        // In approval or history mode the picker is always hidden and hasEmptyField is forced
        // false.
        if ((approvalMode) || (historyMode))
        {
            hasEmptyField = false;
            isVisible = false;
        }

        int viewForPickerFragment;
        if (isVisible)
        {
            // Showing the picker hides the screen fragment first, and toggleScreenFragment(true)
            // hides the picker in turn, so at most one of the two is visible. Each calls the other
            // only with false, so the calls never recurse back and forth.
            toggleScreenFragment(false);

            // The keyboard is hidden before the picker appears so the two do not compete for the
            // lower part of the window.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            View view = this.getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag,"toggleVisibilityPickerFragmentInFragmentManager","Render Picker True");
            }
            // The picker content is rebuilt only on the first show after isNewExpense is set.
            // Later shows reuse what it already holds.
            if (isNewExpense)
            {
                updatePickerFragment(lastScrollX, lastScrollY, pickerTitles, pendingFiles, lastFieldId );
                isNewExpense = false;
            }
            viewForPickerFragment = View.VISIBLE;
        }
        else
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag,"toggleVisibilityPickerFragmentInFragmentManager","Render Picker False");
            }
            // Hiding forgets the field the picker was serving, so the next show cannot act on a
            // stale field id.
            lastFieldId = -1;
            viewForPickerFragment = View.GONE;
        }
        adjustScreenForPicker(R.id.activity_detail_view_controller_fragment_holder_outer_linear_layout,
                0,
                R.id.activity_detail_view_controller_picker_holder_outer_linear_layout,
                viewForPickerFragment,
                false);
        Logger.logMessage(logTag,"toggleVisibilityPickerFragmentInFragmentManager","End");
    }

    protected void updateMessagesFragment()
    {
        Logger.logMessage(logTag,"updateMessagesFragment","Start");
        ArrayList<String> warnings;

        String errorMsg = null;

        warnings = this.currentExpense.collectWarnings(this, allowEmptyAmount);

        int size = 0;
        if (warnings != null)
        {
            size = warnings.size();
        }
        // With one warning the message is the bare text. With several, each is numbered and joined
        // by newlines with no trailing newline, e.g. ["a","b"] gives "1. a\n2. b". A null or empty
        // list leaves errorMsg null.
        for (int i = 0; i < size; i++)
        {
            if (warnings.size() == 1)
            {
                errorMsg = warnings.get(i);
            }
            else
            {
                if (i == 0)
                {
                    errorMsg = "1. " + warnings.get(i);
                }
                else
                {
                    errorMsg += (i+1) + ". " + warnings.get(i);
                }
            }
            if (i == (warnings.size() - 1) )
            {
                // Don't add a newline.
            }
            else
            {
                errorMsg += "\n";
            }
        }

        // Runs whether or not there are warnings.
        checkAllowedAmount();

        // Fragments are built only when allowEmptyAmount is set and there is a message. If
        // allowEmptyAmount is false but warnings exist, any message fragments already shown are
        // left untouched.
        if ((allowEmptyAmount == true) && (errorMsg != null))
        {
            //Create warning fragment.
            attachmentsPending = true;
            ArrayList<FieldDataList> fieldDataLists = new ArrayList<>(0);
            ArrayList<HashMap> attributeMaps = new ArrayList<>(0);
            FieldDataList fieldDataList = null;
            HashMap attributeMap = null;
            int backGroundColor = ColorPalette.darkText;
            int textColor = ColorPalette.lightText;

            //Divider to separate the screens.
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag,"updateMessagesFragment","Adding Section Separator before messages");
            }

            attributeMap = createFieldDataHashMap(true, true,
                    -1, //Separator
                    10300,
                    -1,
                    -1,
                    5050,
                    1.0,
                    null,
                    null,
                    null,
                    backGroundColor,
                    textColor);
            attributeMaps.add(attributeMap);
            createFieldDetailViewDataObject( attributeMaps, fieldDataLists);

            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag,"updateMessagesFragment","Adding Warning Messages");
            }
            attributeMaps = new ArrayList<>(0);
            // The message and icon weights sum to 1.0 (0.8 + 0.2), splitting the row between text
            // and icon.
            double messageWeight = 0.8;
            double iconWeight = 0.2;
            double inWeight = 0.0;
            int iconResource = R.mipmap.ic_yellow_warning_icon;
            attributeMap = createFieldMessagesDataHashMap(true, true,
                    1450,
                    10010,
                    -1,
                    -1,
                    5750,
                    errorMsg,
                    iconResource,
                    0,
                    ColorPalette.black,
                    textColor,
                    messageWeight,
                    iconWeight,
                    inWeight);
            attributeMaps.add(attributeMap);
            createFieldMessagesDetailViewDataObject( attributeMaps, fieldDataLists);

            int size2 = fieldDataLists.size();

            for (int i = 0; i < size2; i++)
            {
                fieldDataList = fieldDataLists.get(i);
                if ((fieldDataList.size() > 0))
                {
                    String fragmentTag = fieldDataList.get(0).getAttribute("FragmentIdentifier").toString();
                    // These tags must equal the FragmentIdentifier values passed above (10010 for
                    // messages, 10300 for the separator), or neither branch matches and nothing is
                    // added.
                    if ("10010".equals(fragmentTag))
                    {
                        // The messages fragment is only added once; later calls refresh it.
                        if (dffChanged)
                        {
                            accessoryHelper.update(fieldDataList);
                        }
                        else
                        {
                            // Any leftover fragment under the same tag is removed before adding,
                            // so the holder never holds two fragments with one tag.
                            if (getFragmentManager().findFragmentByTag("10010") != null)
                            {
                                getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("10010")).commit();
                            }
                            dffChanged = true;
                            accessoryHelper = new FieldFactoryFragments(this, fieldDataList);
                            Fragment fragment = accessoryHelper.getFragment();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.add(R.id.activity_detail_view_controller_message_holder_linear_layout, fragment, fragmentTag);
                            transaction.commit();
                        }
                    }
                    else if ("10300".equals(fragmentTag) && !dffChanged)
                    {
                        if (getFragmentManager().findFragmentByTag("10300") != null)
                        {
                            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("10300")).commit();
                        }
                        Fragment fragment = new FieldFactoryFragments(this, fieldDataList).getFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(R.id.activity_detail_view_controller_message_holder_linear_layout, fragment, fragmentTag);
                        transaction.commit();
                    }
                }
            }
        }
        else
        {
            // With no warnings, both fragments are removed and dffChanged is cleared, so the next
            // warning re-adds the separator and a fresh messages fragment.
            if (errorMsg == null)
            {
                if (getFragmentManager().findFragmentByTag("10300") != null)
                {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("10300")).commit();
                }
                if (getFragmentManager().findFragmentByTag("10010") != null)
                {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("10010")).commit();
                }
                dffChanged = false;
            }
        }
        Logger.logMessage(logTag,"updateMessagesFragment","End");
    }

    public void updateListItems()
    {
        int listSize = this.currentExpense.itemizations.size();
        for (int i = 0; i < listSize; i++)
        {
            ((Expense) this.currentExpense.itemizations.get(i)).setPostedCurrencyCode(this.currentExpense.getPostedCurrencyCode2());
        }
    }

    public void createFieldDataObjects()
    {
        Logger.logMessage(this.logTag, "createFieldDataObjectsArrayList", "Start");
        // Read-only modes (approval, history) build their fields through a separate path from the
        // editable one.
        if((approvalMode) || (historyMode))
        {
            buildFieldDataObjects();
        }
        else
        {
            createFieldDataObjectsArrayList();
        }
        Logger.logMessage(this.logTag, "createFieldDataObjectsArrayList", "End");
    }

    protected void toggleScreenFragment(boolean isVisible )
    {
        Logger.logMessage(logTag,"toggleVisibilityScreenFragmentInFragmentManager","Start");
        FragmentManager fragmentManager;
        FragmentTransaction fragmentManagerTransaction = null;

        attachPending = isVisible;
        // In approval or history mode the screen fragment is always hidden and attachPending is
        // forced false.
        if ((approvalMode) || (historyMode))
        {
            attachPending = false;
            isVisible = false;
        }

        if (isVisible)
        {
            // This is the other half of the picker/screen exclusion. The nested call passes false,
            // so it cannot re-enter this method with true.
            togglePickerFragment(false);

            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            View view = this.getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag,"toggleVisibilityScreenFragmentInFragmentManager","Render Screen True");
            }
            updateScreenFragment(lastScrollX, lastScrollY, screenButtonTitles, screenIds );
            fragmentManager = getFragmentManager();
            fragmentManagerTransaction = fragmentManager.beginTransaction().show(screenFragment);
        }
        else
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logMessage(logTag,"toggleVisibilityScreenFragmentInFragmentManager","Render Screen False");
            }
            fragmentManager = getFragmentManager();
            fragmentManagerTransaction = fragmentManager.beginTransaction().hide(screenFragment);
        }
        // Relies on screenFragment having been assigned before this is called.
        fragmentManagerTransaction.commit();
        Logger.logMessage(logTag,"toggleVisibilityScreenFragmentInFragmentManager","End");
    }
}
