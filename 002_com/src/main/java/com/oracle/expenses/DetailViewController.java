package com.oracle.expenses;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import app.attachments.AttachmentUtils;
import app.attrs.AppState;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.attrs.StringPair;
import com.oracle.Expenses.R;
import permissions.PermissionHelper;
import app.utils.CurrencyUtils;
import java.io.File;
import java.util.ArrayList;
import android.app.Activity;
import app.expense.db2.DbOperations;
import app.expense.db.PageFlowScope;
import app.ui2.FeedbackDialogs;
import app.utils.StringChecks;
import app.viewmodel.BooleanQueryViewModel;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import android.graphics.drawable.ColorDrawable;
import android.util.LongSparseArray;
import android.view.WindowManager;
import android.widget.Button;
import app.attendee.AttendeeUtils;
import app.attrs.DffUtils;
import app.attrs.ExpenseValidator;
import app.expense.db.DbWorker;
import dff.DffContext;
import java.util.Iterator;
import java.util.function.Predicate;
import app.rules.ExpenseFieldRules;
import app.viewmodel.CurrencyRateViewModel;
import android.net.Uri;
import app.attachments.ImageUtils;
import app.expenses.network.NetworkUtils;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import app.attrs.ColorPalette;
import java.util.HashMap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import app.attrs.ExpenseHeader;
import app.mileage.DistanceUnits;
import expense.rate.ExpenseCurrencyConverter;
import app.rules.MileageRateRules;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.viewmodel.ViewModelFactory;
import android.content.IntentFilter;
import app.tracking.ui.TrackerActivityHelper;
import com.oracle.maps.route.helpers.RouteActivityHelper;
import java.util.Locale;
import com.oracle.search.SearchActivity;
import app.currency.CurrencyRate;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class DetailViewController extends ExpensesBaseActivity
implements
GestureDetector.OnGestureListener,
LocationGeocodeTask.GeocodeCallback
{
  /**
   * The activity itself, kept for the anonymous listeners and background threads that need a
   * Context.
   */
  private final Context appContext = this;
  private final ActivityResultLauncher<Intent> activityResultLauncher;
  private final ActivityResultLauncher<Intent> filePickerLauncher;

  private ExpenseProfile userProfile = null;
  private ExpenseDetails currentField = null;
  private Expense capturedExpense = null, currentExpense = null;
  private ExpenseTemplate selectedTemplate = null;
  private ExpenseTemplate currentTrip = null;
  private ExpenseType selectedExpenseType = null, selectedItem = null;
  private Currency currency = null,selectedCurrency =null;
  private Project currentProject = null, selectedProject = null,  previousProject = null;
  private ExpenditureOrg amountFieldA = null,selectedExpenditureOrg = null, previousExpenditureOrg = null;
  private ProjectTask selectedTask = null, originalTask = null, defaultTask = null;
  private TaxCode attachmentList = null, selectedTaxCode =null;
  private ExpenseReport currentReport = null;
  private CompanyCostCenter selectedCostCenter = null, lastCostCenter = null;
  private DffResponseData dffValue = null, cancelledDffPicker = null;


  private LookupValue headerFields = new LookupValue(),footerFields = new LookupValue(),amountFields = new LookupValue(),
      dateFields = new LookupValue(),categoryFields = new LookupValue(),lookup = new LookupValue(),
      locationItem = new LookupValue(), locationFields =new LookupValue(), additionalRatesItem = new LookupValue(),
      currencyFields = new LookupValue();
  private LookupValue savedLookup, pendingLookup, previousLookup, editedLookup;
  private ExpenseLocation expenseForm = null;
  private ArrayList<ExpenseDetails> fieldDefinitions = new ArrayList<ExpenseDetails>(0);
  private ArrayList<ExpenseTemplate> fieldGroups = new ArrayList<ExpenseTemplate>(0);
  private ArrayList<Currency> currencies = new ArrayList<Currency>(0);
  private ArrayList<TerritoryCurrency> expenseTypes = new ArrayList<TerritoryCurrency>(0);
  private ArrayList<Project> projects = new ArrayList<Project>(0);
  private ArrayList<ExpenditureOrg> departmentList = new ArrayList<ExpenditureOrg>(0);
  private ArrayList<DffFieldData> dffAttributes = new ArrayList<DffFieldData>(0);
  private ArrayList<DffFieldData> dffFields = new ArrayList<DffFieldData>(0);
  private ArrayList<StringPair> dffAttributeValues = new ArrayList<>(0);
  private ArrayList<TaxCode> actionBars = new ArrayList<TaxCode>(0);
  private ArrayList<DataObject> displayList = new ArrayList<DataObject>(0);
  private ArrayList<CompanyCostCenter> allocations = new ArrayList<CompanyCostCenter>(0);
  private ArrayList<PolicySchedule> imageList = new ArrayList<>(0);
  private ArrayList<FieldDataList> attachments = new ArrayList<FieldDataList>(0);
  private ArrayList<String> pendingFiles = new ArrayList<String>(0);
  private ArrayList<DataObject> allExpenses =  new ArrayList<DataObject>(0);
  private ArrayList<String> pickerTitles = new ArrayList<String>(0),screenButtonTitles
      = new ArrayList<String>(0),imageScreenKeys=new ArrayList<>(0),itemizationTags= new ArrayList<>(0);
  private int[]screenIds = new int[0];
  private int[]attributeIndices = new int[0];
  private boolean fragmentsCreated = false;
  private boolean hasSelectedType = false;
  private boolean forceRebuild = false;
  private boolean hasEmptyField = false;
  private boolean isNewExpense = false;
  private boolean attachPending = false;
  private boolean dataChanged = false;
  private boolean flagI = false;
  private boolean hasChanges = false;
  private boolean allowEmptyAmount = false;
  private boolean amountChanged = false;
  private boolean amountCheckEnabled = true;
  private boolean approvalMode = false;
  private boolean historyMode = false;
  private boolean isCapturedMode = false;
  private boolean hideProjects = false;
  private boolean hasGroupSelection = false;
  private boolean allowEdit = true;
  private boolean detailsCleared = false;
  private boolean dffChanged = false;
  private boolean pendingUpdate = false;
  private boolean currencyChanged = false;
  private boolean attachmentsPending = false;
  private boolean isFieldsLocked = false,allowedAmountDiffers=false,isTitleEdited=false;
  private boolean canEditFlag = false,isManualCategory = false,isValidationShown= false,isShowingDate = true;
  private boolean attachmentsChanged = false;
  private LinearLayout itemizationLayout;
  // Fragments
  private Fragment screenFragment = null,imageScreenFragment = null, progressFragment = null;

  private  int activeAttributeIndex = 0, lastFieldId = -1,parentRowId = 0,selectionIndex = 0,pageCount = 0 ,
              activeFieldId = -1, activeFragmentId = -1,activeParentFieldId = -1, activeParentFragmentId = -1;
  private int lastScrollX,lastScrollY;
  private  double amount = 0, allowedAmount = 0;
  private String cancelTag = null;
  private GestureDetector gestureDetector;
  private String awardCode = null,defaultCode = null,paymentType = null,expenseNote = null,
      logTag = "DetailViewController",cachedTaskCode = null,
      cachedAwardCode = null,cachedVehicleCategoryCode = null,cachedFuelTypeCode = null,
      cachedVehicleTypeCode=null,additionalRates =null,
      additionalRatesValue = null,addressText =null,cityText = null,defaultAmountValue="-9.9",
      previousProjectName = null;
  private String previousExpenditureOrgName = null;
  private String defaultProjectText = null,defaultTaskText = null,costCenter = null,accountCode = null;
  private String attachmentPath;
  private String attachmentName;

  private static int instanceCounter = 0;

  private FusedLocationProviderClient dataSource;
  private LocationGeocodeTask geocodeTask;

  private LocationManager locationManager = null;
  private ArrayList<CharSequence> accessoryLabels=null,accessoryHints = null;
  private ArrayList<CharSequence> accessoryValues = null;
  private ArrayList<Integer> accessoryFragmentIds=null;
  private FieldFactoryFragments categoryPicker = null,accessoryHelper = null;

  private LocationListener locationListener = new LocationListener()
  {
    @Override
    public void onLocationChanged(Location location)
    {
      Logger.logMessage(logTag, "LocationListener onLocationChanged", "Start");

      Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler()
      {
        public void uncaughtException(Thread myThread, Throwable e)
        {
          Logger.logException(logTag, "LocationListener onLocationChanged", e);
        }
      };

      // Optional log lines like this one are written only when canProceed() allows it.
      if (AppState.getInstance().canProceed()){Logger.logMessage(logTag, "LocationListener onLocationChanged", "Thread UncaughtExceptionHandler Created");}

      // The update is processed on its own thread so the callback returns at once. A new thread is
      // started for every location received.
      Thread locationFetchBackgroundThread = new Thread()
      {
        public void run()
        {
          receivedLocationManagerUpdate(location);
          // Always ends the thread through the handler set below, which logs it
          throw new RuntimeException();
        }
      };
      if (AppState.getInstance().canProceed()){Logger.logMessage(logTag, "LocationListener onLocationChanged", "Thread LocationFetchBackgroundThread Created");}
      // The handler has to be set before start(). run() always ends by throwing, and without this
      // handler that exception would reach the default handler instead of the log.
      locationFetchBackgroundThread.setUncaughtExceptionHandler(handler);
      if (AppState.getInstance().canProceed()){Logger.logMessage(logTag, "LocationListener onLocationChanged", "Thread LocationFetchBackgroundThread Exception Handler Set");}
      locationFetchBackgroundThread.start();
      if (AppState.getInstance().canProceed()){Logger.logMessage(logTag, "LocationListener onLocationChanged", "Thread LocationFetchBackgroundThread Started");}
      if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
          ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
      {
        // One fix is enough, so the listener unregisters itself after the first update. This only
        // happens while a location permission is granted. Otherwise updates keep arriving, and
        // each one starts another thread.
        locationManager.removeUpdates(locationListener);
      }
      Logger.logMessage(logTag, "LocationListener onLocationChanged", "End");
      return;
    }

    @Override
    public void onProviderDisabled( String provider )
    {
      Logger.logMessage(logTag, "LocationListener onProviderDisabled", "Start");
      Logger.logMessage(logTag, "LocationListener onProviderDisabled", "End");
    }

    @Override
    public void onProviderEnabled( String provider )
    {
      Logger.logMessage(logTag, "LocationListener onProviderEnabled", "Start");
      Logger.logMessage(logTag, "LocationListener onProviderEnabled", "End");
    }

    @Override
    public void onStatusChanged( String provider, int status, Bundle extras )
    {
      Logger.logMessage(logTag, "LocationListener onStatusChanged", "Start");
      Logger.logMessage(logTag, "LocationListener onStatusChanged", "End");
    }
  };
  private BroadcastReceiver eventReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Start");
      // Int extras that are absent arrive as -1, and a missing EventData arrives as null. All
      // values are passed on as received.
      int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1),
      fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1),
      parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1),
      parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1),
      fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
      String eventData = intent.getStringExtra("EventData");
      // The per-value lines are logged only when AppState allows it, while the start and end lines
      // are always logged.
      if (AppState.getInstance().canProceed())
      {
        Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Identifier: "+fieldIdentifier);
        Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: "+fragmentIdentifier);
        Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: "+parentFieldIdentifier);
        Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: "+parentFragmentIdentifier);
        Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: "+fieldFactoryIdentifier);
        Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Event Data: "+eventData);
      }

      handleBroadcastMessage( fieldIdentifier, fragmentIdentifier,
                              parentFieldIdentifier, parentFragmentIdentifier,
                              fieldFactoryIdentifier, eventData );
      Logger.logMessage( logTag, "BroadcastReceiver broadcastReceiver", "End" );
      return;
    }
  };
  private Intent launchIntent = getIntent();
  private ArrayList<DataObject> attendeeList = new ArrayList<DataObject>();
  private boolean gpsFailureShown = false;
  private boolean attachmentPending = false;
	private FusedLocationProviderClient dataBindingHelper;
	private BooleanQueryViewModel attachmentTaskHelper;

    private LookupValue expenseFieldSetA;
    private LookupValue expenseFieldSetC;

    private CurrencyRateViewModel currencyRateViewModel;
    private LocationGeocodeTask locationGeocodeTask;
    private LookupValue expenseFieldSetB;
    private LookupValue expenseFieldSetD;
    private int selectedIndex = 0;
    private TaxCode defaultTaxCode = null;
    private ArrayList<FieldDataList> fieldDataList = new ArrayList<>(0);
    private boolean progressBarVisible = false;

    /**
     * These codes route results in onRequestPermissionsResult and must stay distinct.
     */
    private static final int REQUEST_DETAILS_PERMISSIONS = 3000;
    private static final int REQUEST_LOCATION_PERMISSIONS = 4000;

    private Project defaultProject = null;

    private ExpenditureOrg currentExpenditureOrg = null;
    private ExpenditureOrg defaultExpenditureOrg = null;

    private TaxCode currentTaxCode = null;

    private ArrayList<ExpenseType> ouOptions = new ArrayList<>(0);
    private ArrayList<ExpenseTemplate> templates = new ArrayList<>(0);
    private ArrayList<TerritoryCurrency> territories = new ArrayList<>(0);
    private ArrayList<ExpenditureOrg> expenditureOrgs = new ArrayList<>(0);
    private ArrayList<TaxCode> taxCodes = new ArrayList<>(0);
    private ArrayList<CompanyCostCenter> costCenters = new ArrayList<>(0);
    private boolean canAccessCompanyCc = false;
    private int intentOrigin = -1;
    private int originalIntentOrigin = -1;
    private double serverVersion = 0.0;
    private String lastUsedProject = null;
    private String lastUsedExpenditureOrg = null;
    private String lastUsedTask = null;
    private String lastUsedAward = null;
    private String lastUsedCompany = null;
    private String lastUsedCostCenter = null;

    private boolean detailViewForMileage = false;

    /**
     * Static, so the value is shared by every instance of this activity in the process.
     */
    private static int globalSwipeVariable = 0;
    private LookupValue currentLookupValue;
    private ArrayList<TerritoryCurrency> territoryCurrencies = new ArrayList<>(0);
    private boolean isExistingExpense = false;
    /**
     * starts as cash and is cleared only when a mileage type, category or flag is found, so any
     * path that finds no type shows a cash expense
     */
    private boolean isCashExpense = true;
    private boolean isItemizedMode = false;
    private boolean hasItemizations = false;
    /**
     * true only until the default path of onResume has run once. Lookups guarded by it (report,
     * expense, calendar, voice, camera) therefore happen once per instance, and later resumes keep
     * the user's edits
     */
    private boolean isFirstLoad = true;
    private boolean locationUpdated = false;
    private boolean addingAmountRendered = false;
    private boolean isFromCalendar = false;
    private boolean isRejectedReport = false;
    /**
     * separate from isFirstLoad: it is cleared at the very end of onResume on every path,
     * including the 50006 and 50090 paths
     */
    private boolean isFirstResume = true;
    private Fragment dialogFragment = null;
    private Fragment imageDialogFragment = null;
    private int currentRowID = 0;
    private int currentReportRowID = 0;
    private int currentItemizedExpenseRowID = 0;
    /**
     * -1 means "not set". An IntentOriginActivity extra of -1 makes onResume fall back to
     * previousFragmentID
     */
    private int currentFragmentID = -1;
    private int previousFragmentID = -1;
    private int currentParentFragmentID = -1;
    /**
     * -1 means no itemization is remembered, and no row id is expected to equal it
     */
    private int previousItemizationRowID = -1;
    private String toolbarTitle = null;
    private String taskName = null;
    private String awardNumber = null;
    private String lastUsedProjectName = null;
    private String lastUsedTaskName = null;
  public DetailViewController()
  {
    // Both launchers are registered in the constructor because the Activity Result API requires
    // registration before the activity reaches STARTED. Registering later, such as in a click
    // handler, throws. Results from this launcher go to onFileSelected.
    activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                               new ActivityResultCallback<ActivityResult>()
                                 {
                                   @Override
                                   public void onActivityResult( ActivityResult result )
                                   {
                                     onFileSelected( result );
                                   }
                                 }
                              );

    // openFileChooser and openImageChooser both launch through this launcher, so file picks and
    // image picks share handleAttachmentResult.
    filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                           new ActivityResultCallback<ActivityResult>()
                             {
                               @Override
                               public void onActivityResult( ActivityResult result )
                               {
                                 handleAttachmentResult( result );
                               }
                             }
                           );
  }
  private void openFileChooser()
  {
    Logger.logMessage( logTag, "openFileSelectApp", "Start" );
    try
    {
      // launch() throws when no app can handle the intent. That case only logs and shows a toast.
      filePickerLauncher.launch( AttachmentUtils.createFileIntent() );
    }
    catch ( Exception e )
    {
      Logger.logException( logTag, "openFileSelectApp", e );
      Toast.makeText( this, getResources().getText( R.string.failed_to_attach_try_again ),
                      Toast.LENGTH_SHORT ).show();
    }
    Logger.logMessage( logTag, "openFileSelectApp", "End" );
  }
  private void openImageChooser()
  {
    Logger.logMessage( logTag, "openImageSelectApp", "Start" );
    try
    {
      filePickerLauncher.launch( AttachmentUtils.createImageIntent() );
    }
    catch ( Exception e )
    {
      Logger.logException( logTag, "openImageSelectApp", e );
      Toast.makeText( this, getResources().getText( R.string.failed_to_attach_try_again ),
                      Toast.LENGTH_SHORT ).show();
    }
    Logger.logMessage( logTag, "openImageSelectApp", "End" );
  }
  private void performAttach()
  {
    // Cleared first so a failure below can't leave an attach pending.
    attachPending = false;
    Logger.logMessage( logTag, "performAttach", "Start" );
    try
    {
      // A camera file in attachmentName wins over a picked path. Only the camera file is moved
      // into the app files directory; the picked path is used where it is.
      if ( attachmentName != null )
      {
        File attachmentFile = new File( attachmentName );
        if ( attachmentFile.exists() )
        {
          Logger.logMessage( logTag, "performAttach", "Direct from camera file exists at path: " + attachmentName );
          String
          imageName,
          localImagesDirectoryPath;

          // The last path segment becomes the name, so "/storage/DCIM/a.jpg" gives "a.jpg". A name
          // with no "/" splits into one segment, so a timestamp name ending in ".jpg" is used
          // instead.
          String[] imageNameSplit = attachmentName.split( "/" );
          if ( imageNameSplit.length > 1 )
          {
            imageName = imageNameSplit[imageNameSplit.length-1];
          }
          else
          {
            imageName = AttachmentUtils.buildTimestampName() + ".jpg";
          }

          localImagesDirectoryPath = getFilesDir().getAbsolutePath();
          moveAttachmentToFilesDirectory(attachmentName,localImagesDirectoryPath,imageName,true);
          String movedImagePath = localImagesDirectoryPath + "/" + imageName;
          resizeImageAttachment(movedImagePath);
          // The moved file is checked again so the attachment is recorded only if the move
          // actually produced it.
          File checkMovedImage = new File( movedImagePath );
          if ( checkMovedImage.exists() )
          {
            Logger.logMessage( logTag, "performAttach", "Attachment path after move: " + movedImagePath );
            Attachment attachment = new Attachment("Attachment");
            attachment.setImagePath(movedImagePath);
            // Captured mode stores the attachment as an itemization receipt. Otherwise it becomes
            // an expense receipt.
            if (isCapturedMode)
            {
              AppState.getInstance().addItemizationReceipt(attachment);
            }
            else
            {
              AppState.getInstance().addExpenseReceipt(attachment);
            }
            // recreate() rebuilds the activity so the new attachment appears.
            recreate();
          }
        }
        // Cleared even when the file was missing, so a later call falls through to attachmentPath.
        // attachmentPath itself is never cleared here.
        attachmentName = null;
      }
      else if ( attachmentPath != null )
      {
        if ( new File( attachmentPath ).exists() )
        {
          Logger.logMessage( logTag, "performAttach", "Attachment path after move: " + attachmentPath );
          resizeImageAttachment(attachmentPath);
          Attachment attachment = new Attachment("Attachment");
          attachment.setImagePath(attachmentPath);
          if (isCapturedMode)
          {
            AppState.getInstance().addItemizationReceipt(attachment);
          }
          else
          {
            AppState.getInstance().addExpenseReceipt(attachment);
          }
          recreate();
        }
      }

    }
    catch ( Exception e )
    {
      Logger.logException( logTag, "performAttach", e );
    }
    // Outside the try, so the screen fragment is closed even after an exception.
    toggleScreenFragment( false );
    Logger.logMessage( logTag, "performAttach", "End" );
  }
  private void performScan()
  {
    Logger.logMessage(logTag, "performScan", "Start");
    attachPending = false;
    // A camera file name takes precedence over an earlier picked path, and the chosen one is kept
    // in attachmentPath for the OCR thread. At least one of the two must be non-null, since new
    // File(null) throws NullPointerException.
    attachmentPath = attachmentName == null ? attachmentPath : attachmentName;
    Logger.logMessage(logTag, "performScan", "attachmentImagePath: " + attachmentPath);
    File imageFile = new File(attachmentPath);
    Logger.logMessage(logTag, "performScan", "attachmentImagePath exists: " + imageFile.exists());
    // When the file is missing, nothing is shown or closed and no attach happens.
    if (imageFile.exists())
    {
      toggleProgressBarDialogVisibility(progressFragment, true);
      // Decoding the image and the OCR call run off the main thread. Both callbacks post back to
      // the main looper because they touch views and activity fields.
      new Thread(new Runnable()
      {
        public void run()
        {
          Logger.logMessage(logTag, "performScan:run", "Start");
          ExpenseOcrClient ocrClient = new ExpenseOcrClient();
          ExpenseOcrClient.OcrListener listener = new ExpenseOcrClient.OcrListener()
          {
            public void onResult(Expense newExpense)
            {
              Logger.logMessage(logTag, "performScan:onSuccess", "Start");
              Handler handler = new Handler(appContext.getMainLooper());
              handler.post(new Runnable()
              {
                public void run()
                {
                  Logger.logMessage(logTag, "performScan:onSuccess:post", "Start");
                  Expense updatedExp = currentExpense;
                  // Stays 1 when the stored rate is null or not a number, so the exchange amount
                  // then equals the scanned amount.
                  double fetchedRate = 1;
                  // With no expense open, the OCR result is dropped and performAttach is not
                  // reached, so the scanned image is not attached.
                  if (updatedExp == null)
                  {
                    toggleScreenFragment(false);
                    return;
                  }
                  // Dates are copied only when an approval date was read. The start date is set
                  // from the submitted date, not the approval date.
                  if (newExpense.getApprovalDate() != null)
                  {
                    updatedExp.setApprovalDate(newExpense.getApprovalDate());
                    updatedExp.setSubmittedDate(newExpense.getSubmittedDate());
                    updatedExp.setStartDate(newExpense.getSubmittedDate());
                  }
                  if (newExpense.getMerchantName() != null)
                  {
                    updatedExp.setMerchant(newExpense.getMerchantName());
                  }
                  updatedExp.setRawAmount(newExpense.getAmountQ() + "");
                  updatedExp.setAmountText(newExpense.getAmountQ() + "");
                  if (newExpense.getCurrencyCode() != null)
                  {
                    updatedExp.setCurrencyCode(newExpense.getCurrencyCode());
                    ArrayList<DataObject> temp_currencies =ExpenseRepository.getInstance().getCurrencies();
                    int size = (temp_currencies == null) ? 0 : temp_currencies.size();
                    // Repository currencies are appended to currencies, never replaced, so each
                    // scan adds the full list again. The match compares against
                    // getPostedCurrencyCode2(), not the code set just above.
                    for (int i = 0; i < size; i++)
                    {
                      Currency currencyObj = (Currency)temp_currencies.get(i);
                      currencies.add(currencyObj);
                      if (currencyObj.getCurrencyCode().equals(updatedExp.getPostedCurrencyCode2()) )
                      {
                        currency = currencyObj;
                        selectedCurrency = currency;
                        updatedExp.setCardNumber(currency.getConversionRate() + "");
                      }
                    }
                  }
                  try
                  {
                    fetchedRate = updatedExp.getCurrencyConversionRate();
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }
                  Logger.logMessage(logTag, "performScan::onSuccess:post", "conversionRate: " + fetchedRate);
                  Logger.logMessage(logTag, "performScan::onSuccess:post", "currentExpense.getCurrencyConversionRate: " + updatedExp.getCurrencyConversionRate());
                  // For example, amount 20.0 and rate "1.5" give "30.0". Amounts are kept as text
                  // built by string concatenation.
                  updatedExp.setConvertedTotalAmount(newExpense.getAmountQ() * fetchedRate + "");
                  if (newExpense.getDescription() != null)
                  {
                    updatedExp.setPurpose(newExpense.getDescription());
                    updatedExp.setDescription(newExpense.getDescription());
                  }
                  String userReimburseCurrency = userProfile != null ? userProfile.getReimburseCurrencyCode() : CurrencyUtils.defaultCurrency;
                  // Without a selected currency, the posted currency falls back to the
                  // reimbursement currency, so no rate lookup happens below.
                  String postedCurrency = currency != null ? currency.getCurrencyCode() : userReimburseCurrency;
                  updatedExp.setCurrencyCode(postedCurrency );
                  // A rate lookup for the expense date is requested only when the amount check is
                  // on and the two currencies differ.
                  if (amountCheckEnabled && !userReimburseCurrency.equals(postedCurrency) )
                  {
                    fetchDataForDates(currentExpense.getExpenseDate(), postedCurrency, userReimburseCurrency);
                  }
                  performAttach();
                  Logger.logMessage(logTag, "performScan:onSuccess:post", "End");
                }
              }
              );
              Logger.logMessage(logTag, "performScan:onSuccess", "End");
            }
            public void onError(final int errorType, Exception err)
            {
              Logger.logMessage(logTag, "performScan:onError", "Start");
              Handler handler = new Handler(appContext.getMainLooper());
              handler.post(new Runnable()
              {
                public void run()
                {
                  Logger.logMessage( logTag, "performScan:onError:post", "Start" );
                  String theToast = null;
                  // Codes 2 and 5 show the same message, and any code not listed shows no toast.
                  switch (errorType)
                  {
                    case 5:
                      theToast = "Cannot establish server connection";
                      break;
                    case 2:
                      theToast = "Cannot establish server connection";
                      break;
                    case 3:
                      theToast = "Bad server response";
                      break;
                    case 4:
                      theToast = "Error on parsing information";
                      break;
                    case 1:
                      theToast = "Image can not be read";
                      break;
                  }
                  if (theToast != null)
                  {
                    Toast.makeText(DetailViewController.this, theToast, Toast.LENGTH_LONG).show();
                  }
                  // The image is attached even when OCR fails, so the user keeps the picture
                  // without any extracted fields.
                  performAttach();
                  Logger.logMessage(logTag, "performScan:onError:post", "End");
                }
              }
              );
              Logger.logMessage(logTag, "performScan:onError", "End");
            }
          };
          // decodeFile returns null when the file can't be decoded, and that null is passed to the
          // client unchanged.
          ocrClient.ocrImage(BitmapFactory.decodeFile(attachmentPath), listener);
          Logger.logMessage(logTag, "performScan:run", "End");
        }
      }).start();
      // The screen fragment closes right away, without waiting for the OCR result, while the
      // progress dialog stays up.
      toggleScreenFragment(false);
    }
    Logger.logMessage(logTag, "performScan", "End");
  }

  private void showImagePreview(String imagePath)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Choose routes through onPermissionDialogClick. Cancel has no listener, so it only dismisses
    // the dialog.
    builder.setPositiveButton(getResources().getString(R.string.picker_button_choose), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int id)
      {
        onPermissionDialogClick(dialog, id);
      }
    })
    .setNegativeButton( this.getResources().getString( R.string.picker_button_cancel ), null );

    final LayoutInflater inflater = getLayoutInflater();
    final AlertDialog dialog = builder.create();
    View customView = inflater.inflate(R.layout.layout_image_preview_dialog, null);
    ImageView imagePreviewImageView =
    customView.findViewById(R.id.layout_image_preview_dialog_image_view);
    final Bitmap imagePreviewBitmap = generateBitmapFromFile(imagePath);

    imagePreviewImageView.setImageBitmap(imagePreviewBitmap);

    dialog.setView(customView);
    // Window features must be requested before the dialog is shown, or the call throws.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.show();
    dialog.setOnShowListener(new DialogInterface.OnShowListener()
    {
      @Override
      public void onShow(DialogInterface dialog)
      {
        resizeImageView( imagePreviewImageView, imagePreviewBitmap, dialog );
      }
    });
  }

  /**
   * When permission is granted, this closes the screen fragment and opens the camera. If the
   * system asks for a rationale, one is shown instead of a new request. Otherwise the system
   * permission dialog is requested.
   */
  private void checkCameraPermission()
  {
    if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
    {
      Logger.logMessage(logTag, "broadcastMessageReceived", "CAMERA Permission granted.");
      toggleScreenFragment(false);
      startCameraActivity();
    }
    else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
    {
      Logger.logMessage(logTag, "broadcastMessageReceived", "CAMERA Permission not yet granted. Requesting Permissions from settings");
      PermissionHelper.showPermissionRationale(this);
    }
    else
    {
      Logger.logMessage(logTag, "broadcastMessageReceived", "CAMERA Permission not yet granted. Requesting Permissions");
      // The answer comes back through onRequestPermissionsResult with request code 3000.
      requestPermissions(new String[] { Manifest.permission.CAMERA }, 3000);
    }
  }
		
		private void rebuildItemizationDataStructure() {
		    String method = "rebuildItemizationDataStructure";
		    Logger.logMessage(logTag, method, "Start");

		    // The list is rebuilt from scratch, so repeated calls do not duplicate rows.
		    displayList.clear();

		    if (currentExpense != null && currentExpense.itemizations != null) {
		        for (int i = 0; i < currentExpense.itemizations.size(); i++) {
		            DataObject item = (DataObject) currentExpense.itemizations.get(i);
		            displayList.add(item);
		            // Each itemization is followed by a separator row, so 3 itemizations give 6
		            // display entries.
		            ItemizationSeparator separator = new ItemizationSeparator();
		            separator.setSeparatorKey("OIE_SEPARATOR_LINE");
		            separator.setSeparatorValue("OIE_SEPARATOR_LINE");
		            displayList.add(separator);
		        }
		    }

		    int size = (displayList != null) ? displayList.size() : 0;
		    // The layout is shown only when there is at least one itemization, and hideProjects
		    // mirrors that.
		    if (size == 0) {
		        hideProjects = false;
		        itemizationLayout.setVisibility(View.GONE);
		    } else {
		        hideProjects = true;
		        itemizationLayout.setVisibility(View.VISIBLE);
		    }

		    Logger.logMessage(logTag, method, "End");
		}
		
		/**
		 * Validates the current expense and saves it. Shared attachment and attendee lists in
		 * AppState are consumed and then emptied, and cached expense lists are updated in place.
		 */
		private void saveExpenseItem() {
	        String method = "saveExpenseItem";
	        Logger.logMessage(logTag, method, "Start");

	        // Refreshing is switched on before validation. Every branch, including the three
	        // validation dialogs, falls through to the reset at the end of the method.
	        AppState.getInstance().setRefreshing(true);

	        if (currentExpense != null) {
	            // Checks run in order: template, then type, then mileage distance. Only the first
	            // failure is shown, and nothing is saved or cleared.
	            if (currentExpense.getTemplateId() == -1) {
	                FeedbackDialogs.showMessage(
	                        this,
	                        getResources().getString(R.string.alert_label_template_is_required)
	                );
	            } else if (currentExpense.getExpenseTypeName() == null || currentExpense.getExpenseTypeName().length() < 1) {
	                FeedbackDialogs.showMessage(
	                        this,
	                        getResources().getString(R.string.alert_label_type_is_required)
	                );
	            } else if (selectedExpenseType != null
	                    && selectedExpenseType.getCategory() != null
	                    && "MILEAGE".equals(selectedExpenseType.getCategory())
	                    && ExpenseUtils.parseDoubleOrZero(currentExpense.getTripDistance()) == 0
	                    && currentExpense.getDailyDistance() == 0) {
	                FeedbackDialogs.showMessage(
	                        this,
	                        getResources().getString(R.string.alert_label_distance_is_required)
	                );
	            } else {

	                // Itemizations are dropped when the expense type does not allow them
	                if (serverVersion > 0
	                        && currentExpense != null
	                        && currentExpense.itemizations != null
	                        && currentExpense.itemizations.size() > 0
	                        && selectedExpenseType != null
	                        && !"ENABLED".equals(selectedExpenseType.getItemizationBehaviourCode())
	                        && !"REQUIRED".equals(selectedExpenseType.getItemizationBehaviourCode())) {
	                    currentExpense.itemizations.clear();
	                    currentExpense.itemizations = null;
	                    AppState.getInstance().clearItemizationReceipts();
	                }

	                // Process attachments
	                if (serverVersion > 0 && isCapturedMode) {
	                    // Captured mode attachments
	                    int size = 0;
	                    List<Attachment> itemizationReceipts = AppState.getInstance().getItemizationReceipts();
	                    if (itemizationReceipts != null) {
	                        size = itemizationReceipts.size();
	                    }

	                    // The count is taken once, and each item is re-read from AppState by
	                    // index. Copied items go through addArchivedItem; others become new
	                    // attachments carrying the stored row id as text.
	                    for (int i = 0; i < size; i++) {
	                        Attachment item = new Attachment("Attachment");
	                        if (AppState.getInstance().getItemizationReceipts().get(i) != null) {
	                            // If already copied, just add as archived item
	                            if (AppState.getInstance().getItemizationReceipts().get(i).isCopied()) {
	                                addArchivedItem(AppState.getInstance().getItemizationReceipts().get(i).getImagePath());
	                            } else {
	                                // Otherwise, attach to current expense
	                                item.setImagePath(AppState.getInstance().getItemizationReceipts().get(i).getImagePath());
	                                item.setRowId("" + AppState.getInstance().getItemizationReceipts().get(i).getRowId());
	                                currentExpense.addAttachment(item);
	                            }
	                        }
	                    }
	                } else if (!isCapturedMode) {
	                    // Pending mode attachments
	                    int size = 0;
	                    List<Attachment> expenseReceipts = AppState.getInstance().getExpenseReceipts();
	                    if (expenseReceipts != null) {
	                        size = expenseReceipts.size();
	                    }

	                    for (int i = 0; i < size; i++) {
	                        Attachment item = new Attachment("Attachment");
	                        if (AppState.getInstance().getExpenseReceipts().get(i) != null) {
	                            if (AppState.getInstance().getExpenseReceipts().get(i).isCopied()) {
	                                addArchivedItem(AppState.getInstance().getExpenseReceipts().get(i).getImagePath());
	                            } else {
	                                item.setImagePath(AppState.getInstance().getExpenseReceipts().get(i).getImagePath());
	                                long rowId = AppState.getInstance().getExpenseReceipts().get(i).getRowId();
	                                // A pending attachment with row id 0 is tied to the current
	                                // expense's row.
	                                if (rowId == 0) {
	                                    rowId = currentExpense.getExpenseRowId();
	                                }
	                                item.setRowId("" + rowId);
	                                currentExpense.addAttachment(item);
	                            }
	                        }
	                    }

	                    // If amount is set but no itemizations, set field value
	                    if (serverVersion > 0.0) {
	                        if (currentExpense.itemizations == null || currentExpense.itemizations.size() == 0) {
	                            if (currentExpense.getEndTime() == -1
	                                    || "-1".equals(currentExpense.getEndTime())) {
	                                currentExpense.setEndTimeValue("0");
	                            }
	                        }
	                    }
	                }

	                // The amount is recalculated after itemizations may have been dropped and
	                // before collectWarnings, so the warnings see the final total.
	                currentExpense.recalculateAmounts();

	                // Attach attendees
	                ArrayList<ExpenseAttendee> tempList = AppState.getInstance().getAttendees();
	                int size = 0;
	                if (tempList != null) {
	                    size = tempList.size();
	                }
	                // Each attendee is stamped with the expense row id as text before being added.
	                for (int i = 0; i < size; i++) {
	                    ExpenseAttendee attendee = tempList.get(i);
	                    attendee.setExpenseRowId("" + currentExpense.getExpenseRowId());
	                    currentExpense.addAttendee(attendee);
	                }

	                // Attach DFF attributes
	                int dffAttributesSize = 0;
	                if (dffAttributeValues != null) {
	                    dffAttributesSize = dffAttributeValues.size();
	                }
	                for (int i = 0; i < dffAttributesSize; i++) {
	                    StringPair item = dffAttributeValues.get(i);
	                    if (item != null) {
	                        currentExpense.setAttribute(item.getSecond(), item.getFirst());
	                    }
	                }

	                // currentField ends as the last mileage field whose category matches the
	                // selected type, or null if none matches.
	                currentField = null;
	                int s = 0;
	                if (fieldDefinitions != null) {
	                    s = fieldDefinitions.size();
	                }
	                for (int i = 0; i < s; i++) {
	                    ExpenseDetails field = fieldDefinitions.get(i);
	                    if (selectedExpenseType != null
	                            && selectedExpenseType.getCategory() != null
	                            && selectedExpenseType.getCategory().equals(field.getCategoryCode())) {
	                        if (field.getCategoryCode().equals("MILEAGE")) {
	                            currentField = field;
	                            // Save End Date for Mileage
	                            if (serverVersion < 0 && currentExpense != null
	                                    && currentExpense.getNumberOfDays() != 0
	                                    && currentField != null
	                                    && "TRIP_DISTANCE".equals(currentField.getDistance())) {
	                                // The end date is start date plus days minus one, so the start
	                                // day counts as day one. A start on the 10th with 3 days gives
	                                // an end on the 12th.
	                                Calendar c = Calendar.getInstance();
	                                c.setTime(currentExpense.getStartDate());
	                                c.add(Calendar.DATE, ((int) currentExpense.getNumberOfDays()) - 1);
	                                currentExpense.setEndDate(new Date(c.getTimeInMillis()));
	                            }
	                        }
	                    }
	                }

	                ArrayList<?> warningMessages = currentExpense.getWarningMessages(this, allowEmptyAmount);
	                checkAllowedAmount();
	                int warningMessagesSize = 0;
	                if (warningMessages != null) {
	                    warningMessagesSize = warningMessages.size();
	                }

	                Logger.logMessage(logTag, method, "Ignorable Warning Message Count For Fusion:" + currentExpense.getIgnorableWarningMessageCount());
	                Logger.logMessage(logTag, method, "Warning Messages ArrayList:" + warningMessages);

	                // The line is valid with no warnings. With warnings, it is valid only if
	                // amount is above zero and every warning is ignorable. For example, 3 warnings
	                // with 3 ignorable gives "true", and 3 warnings with 2 ignorable gives
	                // "false".
	                if (warningMessagesSize > 0) {
	                    currentExpense.setValidFlag("false");
	                    if (serverVersion > 0.0) {
	                        if ((warningMessagesSize - currentExpense.getIgnorableWarningMessageCount()) == 0) {
	                            currentExpense.setValidFlag("true");
	                        }
	                    }
	                } else {
	                    currentExpense.setValidFlag("true");
	                }

	                // Handle project task enabled logic
	                if (currentExpense != null) {
	                    // hideProjects is true whenever itemizations were listed by
	                    // rebuildItemizationDataStructure. In that case project, task, policy and
	                    // type code are removed even if the type allows projects.
	                    if (hideProjects ||
	                            !currentExpense.isProjectTaskEnabled() ||
	                            selectedExpenseType == null || !selectedExpenseType.isEnableProjectsFlag()) {
	                        currentExpense.setProject((Project) null);
	                        currentExpense.setProjectDetails(null);
	                        currentExpense.setTypeCode(null);
	                        currentExpense.setTaskDetails(null);
	                    }
	                }

	                // Without a group selection, the ids become "0" rather than null. The
	                // profile's last-used names receive the four-letter text "null", not a null
	                // reference.
	                if (!hasGroupSelection) {
	                    currentExpense.setCompanyName(null);
	                    currentExpense.setCompanyId("0");
	                    currentExpense.setCostCenterName(null);
	                    currentExpense.setCostCenterId("0");
	                    userProfile.setLastUsedCompanyName("null");
	                    userProfile.setLastUsedCostCenterName("null");
	                }

	                // Handle itemizations warnings
	                int itemizationsSize = 0;
	                if (currentExpense.itemizations != null) {
	                    itemizationsSize = currentExpense.itemizations.size();
	                }
	                // Each itemization takes the parent's reference value only when its own is
	                // blank. Card number, country and location are always overwritten from the
	                // parent before the itemization is validated.
	                for (int i = 0; i < itemizationsSize; i++) {
	                    Expense expense = (Expense) currentExpense.itemizations.get(i);
	                    String lastUsedExpenseType = currentExpense.getReferenceValue();
	                    if (StringChecks.isBlankOrNull(expense.getReferenceValue())) {
	                        expense.setReferenceValue(lastUsedExpenseType);
	                    }
	                    expense.setCardNumber(currentExpense.getCardNumber());
	                    expense.setCountry(currentExpense.getCountry());
	                    expense.setLocation(currentExpense.getLocation());
	                    ArrayList<?> itemizationWarningMessages = expense.getWarningMessages(this, allowEmptyAmount);

	                    int itemizationWarningMessagesSize = 0;
	                    if (itemizationWarningMessages != null) {
	                        itemizationWarningMessagesSize = itemizationWarningMessages.size();
	                    }

	                    Logger.logMessage(logTag, method, "Itemization Ignorable Warning Message Count For Fusion:" + expense.getIgnorableWarningMessageCount());
	                    Logger.logMessage(logTag, method, "Itemization Warning Messages ArrayList:" + itemizationWarningMessages);

	                    // Any itemization with warnings forces the parent flag to "false", even
	                    // when every warning on that itemization is ignorable and the itemization
	                    // itself ends up "true". This loop runs after the parent flag is set, so
	                    // it can only lower it.
	                    if (itemizationWarningMessagesSize > 0) {
	                        expense.setValidFlag("false");
	                        currentExpense.setValidFlag("false");
	                        if (serverVersion > 0.0) {
	                            if ((itemizationWarningMessagesSize - expense.getIgnorableWarningMessageCount()) == 0) {
	                                expense.setValidFlag("true");
	                            }
	                        }
	                    } else {
	                        expense.setValidFlag("true");
	                    }
	                }

	                // Null out fields if amount check is not enabled
	                if (!amountCheckEnabled) {
	                    if (serverVersion < 0.0) {
	                        currentExpense.setGeography(null);
	                        currentExpense.setCountry(null);
	                        currentExpense.setLocation(null);
	                    } else if (serverVersion > 0.0) {
	                        // Location id set without valid receipt details
	                        if (currentExpense.getLocationId() != 0) {
	                            if (StringChecks.isBlankOrNull(currentExpense.getReceiptDetails())) {
	                                currentExpense.setGeography(null);
	                                currentExpense.setCountry(null);
	                                currentExpense.setLocation(null);
	                                currentExpense.setApprovalComment(null);
	                                currentExpense.setTransactionLocation(null);
	                                currentExpense.setZoneType(null);
	                            }
	                        }
	                    }
	                }

	                // Update expense data structure
	                if (allowEmptyAmount) {
	                    if(selectionIndex > 0) {
	                        if (isValidationShown) {
	                            // Submittable report selected
	                            final ArrayList<DataObject> tempExpenseReportList1 = ExpenseRepository.getInstance().getExpenseReports();
	                            int tempSize = 0;
	                            if (tempExpenseReportList1 != null) {
	                                tempSize = tempExpenseReportList1.size();
	                            }
	                            Logger.logMessage(logTag, method, "Submittable ExpenseReportDO ArrayList Size: " + tempSize + " currentReportRowId:" + selectionIndex);
	                            for (int j = 0; j < tempSize; j++) {
	                                ExpenseReport expenseReport = (ExpenseReport) tempExpenseReportList1.get(j);
	                                if (expenseReport != null) {
	                                    if (!"Y".equalsIgnoreCase(expenseReport.getIsApprovalReport())) {
	                                        if (selectionIndex == expenseReport.getReportRowId()) {
	                                            currentReport = expenseReport;
	                                            break;
	                                        }
	                                    }
	                                }
	                            }
	                            ArrayList<DataObject> tempArrayList = currentReport.getExpenseLines();
	                            int length = 0;
	                            if (tempArrayList != null) {
	                                length = tempArrayList.size();
	                            }
	                            for (int j = 0; j < length; j++) {
	                                Expense ExpenseObjectItemType = (Expense) tempArrayList.get(j);
	                                if (ExpenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                    tempArrayList.set(j, currentExpense);
	                                    break;
	                                }
	                            }
	                        } else {
	                            // History report selected
	                            Logger.logMessage(logTag, method, "History ExpenseReportDO ArrayList Size: " + ExpenseRepository.getInstance().getExpensesHistory().size() + " currentReportRowId:" + selectionIndex);

	                            for (DataObject dataobjectitem : ExpenseRepository.getInstance().getExpensesHistory()) {
	                                ExpenseReport expenseReportItemType = (ExpenseReport) dataobjectitem;
	                                if (expenseReportItemType != null) {
	                                    if (selectionIndex == expenseReportItemType.getReportRowId()) {
	                                        currentReport = expenseReportItemType;
	                                        break;
	                                    }
	                                }
	                            }
	                            ArrayList<DataObject> tempArrayList = currentReport.getExpenseLines();
	                            int length = 0;
	                            if (tempArrayList != null) {
	                                length = tempArrayList.size();
	                            }
	                            if (tempArrayList != null) {
	                                for (int j = 0; j < length; j++) {
	                                    Expense ExpenseObjectItemType = (Expense) tempArrayList.get(j);
	                                    if (ExpenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                        tempArrayList.set(j, currentExpense);
	                                        break;
	                                    }
	                                }
	                            }
	                        }
	                    } else {
	                        final ArrayList<DataObject> tempExpenseReportList = ExpenseRepository.getInstance().getExpenses();
	                        int length = 0;
	                        if (tempExpenseReportList != null) {
	                            length = tempExpenseReportList.size();
	                        }
	                        for (int j = 0; j < length; j++) {
	                            Expense ExpenseObjectItemType = (Expense) tempExpenseReportList.get(j);
	                            if (ExpenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                tempExpenseReportList.set(j, currentExpense);
	                                break;
	                            }
	                        }
	                    }
	                }
				// Send the saved line back as JSON
	            if (!isCapturedMode) {
	                PageFlowScope.putLongType(
	                        "PREF_KEY_LAST_USED_TEMPLATE_ID",
	                        currentExpense.getTemplateId()
	                );
	                Logger.logMessage(logTag, method, "Project Id: " + currentExpense.getProjectId());
	                Logger.logMessage(logTag, method, "Project Name: " + currentExpense.getProjectName());
	                Logger.logMessage(logTag, method, "ProjectTask Id: " + currentExpense.getTaskId());
	                Logger.logMessage(logTag, method, "ProjectTask Name: " + currentExpense.getTaskName());
	                ExpenseJsonSerializer jsonUtil = new ExpenseJsonSerializer();

	                if (serverVersion > 0) {
	                    if (amountFieldA != null && amountFieldA.getExpenditureOrgId() != 0) {
	                        amountFieldA.setLastUsedDate(new Date());
	                        DbOperations.insertOrReplaceRecentlyUsedExpenditureOrg(amountFieldA);
	                    }
	                }

	                // The payload is assembled by hand. Every section up to the expense line ends
	                // with a comma, and only the expense line section closes the object with "}",
	                // so it must stay last and any new section must go before it.
	                String jsonString = "{";

	                // If amount is set, prepare JSON for projects/tasks
	                if (serverVersion > 0) {
	                    String tasksSearchResults;
	                    String projectsSearchResults = buildSearchedProjectsJson();

	                    jsonString += "\"Projects\": " + projectsSearchResults + ",";
	                    tasksSearchResults = this.buildSearchedTasksJson();
	                    if (tasksSearchResults != null) {
	                        jsonString += "\"Tasks\": " + tasksSearchResults + ",";
	                    }
	                }

	                // DFF Value Set Values
	                if (ExpenseRepository.getInstance().getAllDffValueSetValues().size() > 0) {
	                    boolean isDffSet = false;
	                    jsonString += "\"DffValueSetValues\": {";
	                    StringBuilder add_json = new StringBuilder();
	                    for (int i = 0; i < dffFields.size(); i++) {
	                        DffFieldData myDffField = dffFields.get(i);
	                        ArrayList<DffResponseData> DffValues = ExpenseRepository.getInstance().getDffValueSetValueSearchResults(myDffField.getValueSetId());
	                        // The builder is reused, so it is emptied for each value set.
	                        add_json.setLength(0);
	                        if (DffValues != null) {
	                            if (DffValues.size() > 0) {
	                                if (isDffSet) {
	                                    jsonString += ",";
	                                }
	                                isDffSet = true;

	                                boolean isDffItemSet = false;
	                                for (DffResponseData dffValue : DffValues) {
	                                    add_json.append(!isDffItemSet ? "" : ", ");
	                                    isDffItemSet = true;

	                                    add_json.append(jsonUtil.objectToJson(dffValue));
	                                }
	                                ExpenseRepository.getInstance().setDffActiveFlag(myDffField.getValueSetId(), true);
	                                jsonString += "\"" + myDffField.getValueSetId() + "\": [" + add_json.toString() + "]";
	                            }
	                        }
	                    }
	                    jsonString += "},";
	                }

	                jsonString += DffResponseData.buildSearchValuesJson(dffFields) + ",";

	                // Related Expenses
	                StringBuilder dataContainer = new StringBuilder();
	                boolean isItemSet = false;
	                for (Expense expense : currentExpense.getRelatedExpenses()) {
	                    if (!isItemSet) {
	                        isItemSet = true;
	                    } else {
	                        dataContainer.append(",");
	                    }
	                    String tempObjectJSON = jsonUtil.objectToJson(expense);
	                    dataContainer.append(tempObjectJSON);
	                }
	                jsonString += "\"RelatedExpenses\":[" + dataContainer + "],";

	                // Expense Location
	                if (serverVersion > 0) {
	                    // The check uses expenseForm's geography id, but the id and location
	                    // written come from currentExpense.
	                    if (expenseForm != null && expenseForm.getGeographyId() != 0) {
	                        String ExpenseForm = "\"ExpenseLocation\": {\"GeographyId\": \"" + currentExpense.getGeographyId() + "\",";
	                        ExpenseForm += "\"Location\": \"" + currentExpense.getLocation() + "\",";
	                        ExpenseForm += "\"LastUsedDate\": \"" + ExpenseUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + "\"";
	                        ExpenseForm += "},";
	                        jsonString += ExpenseForm;
	                        ExpenseRepository.getInstance().addRecentLocation(expenseForm);
	                        Logger.logMessage(logTag, method, "Expense Location: " + ExpenseForm);
	                    }
	                }

	                // Expense Line
	                if (parentRowId == 0) {
	                    jsonString += "\"" + currentExpense.getObjectName() + "\":[" + jsonUtil.objectToJson(currentExpense) + "]";
	                    jsonString += "}";
	                    jsonString = "EXPENSE_ENTRYEXPENSEUI_SAVE_ENTRYEXPENSEUIEXM_PIPELINE_DELIMITER" + jsonString;
	                } else {
	                    if (activeFieldId == 50015) {
	                        if (serverVersion < 0) {
	                            currentExpense.setSourceRowId(currentExpense.getExpenseRowId() + "");
	                        }
	                        jsonString += "\"" + currentExpense.getObjectName() + "\":[" + jsonUtil.objectToJson(currentExpense) + "]";
	                        jsonString += "}";
	                        jsonString = "EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUIEXM_PIPELINE_DELIMITER" + jsonString;
	                        jsonString += "EXM_PIPELINE_DELIMITER" + isValidationShown;
	                    } else {
	                        // For an edit with a negative amount, the line points to itself as its
	                        // source row.
	                        if (serverVersion < 0) {
	                            currentExpense.setSourceRowId(currentExpense.getExpenseRowId() + "");
	                        }
	                        jsonString += "\"" + currentExpense.getObjectName() + "\":[" + jsonUtil.objectToJson(currentExpense) + "]";
	                        jsonString += "}";
	                        jsonString = "EXPENSE_EDITEXPENSEUI_SAVE_EDITEXPENSEUIEXM_PIPELINE_DELIMITER" + jsonString;
	                    }
	                }

	                Logger.logMessage(logTag, "broadcastMessageReceived", "Saved Expense Line - JSONString: " + jsonString);
	                Intent returnIntent = new Intent();
	                ExpensesAppCordovaPlugin endecaPlugin = new ExpensesAppCordovaPlugin();
	                returnIntent.putExtra("DataObjectJSON", jsonString);
	                // The result is delivered through ExpensesAppCordovaPlugin with RESULT_OK, not through
	                // this activity's setResult.
	                endecaPlugin.onActivityResult(Activity.RESULT_OK, returnIntent);
	            }
	                // Update currentReport or ExpenseRepository as needed
	                if (currentReport == null) {
	                    int length;
	                    if (capturedExpense != null) {
	                        ArrayList<DataObject> tempArrayList = capturedExpense.itemizations;
	                        length = tempArrayList != null ? tempArrayList.size() : 0;
	                        for (int j = 0; j < length; j++) {
	                            Expense ExpenseObjectItemType = (Expense) tempArrayList.get(j);
	                            if (ExpenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                tempArrayList.set(j, currentExpense);
	                                capturedExpense.itemizations = new ArrayList<>(0);
	                                capturedExpense.itemizations = tempArrayList;
	                                break;
	                            }
	                        }

	                        final ArrayList<DataObject> tempExpenseReportList = ExpenseRepository.getInstance().getExpenses();
	                        length = tempExpenseReportList != null ? tempExpenseReportList.size() : 0;
	                        // This loop returns at most once. Reaching the captured expense's own
	                        // row stops it without setting a result. With activeFieldId 50035 in
	                        // captured mode, the result is set at the first entry that does not
	                        // match, and then the loop stops.
	                        for (int j = 0; j < length; j++) {
	                            Expense expenseObject = (Expense) tempExpenseReportList.get(j);
	                            if (expenseObject.getExpenseRowId() == capturedExpense.getExpenseRowId()) {
	                                break;
	                            }
	                            if (activeFieldId == 50035 && isCapturedMode) {
	                                Intent resultIntent = getIntent();
	                                resultIntent.putExtra("AccessoryViewResponseData", capturedExpense);
	                                resultIntent.putExtra("ActivityResultOriginActivity", 50065);
	                                setResult(Activity.RESULT_OK, resultIntent);
	                                break;
	                            }
	                        }
	                    } else {
	                        final ArrayList<DataObject> tempExpenseReportList = ExpenseRepository.getInstance().getExpenses();
	                        length = 0;
	                        if (tempExpenseReportList != null) {
	                            length = tempExpenseReportList.size();
	                        }

	                        for (int j = 0; j < length; j++) {
	                            Expense expenseObject = (Expense) tempExpenseReportList.get(j);
	                            if (expenseObject.getExpenseRowId() == parentRowId) {
	                                tempExpenseReportList.set(j, currentExpense);
	                                break;
	                            }
	                        }
	                    }
	                } else {
	                    if (capturedExpense != null) {
	                        final ArrayList<DataObject> tempArrayList = capturedExpense.itemizations;
	                        int length = 0;

	                        if (tempArrayList != null) {
	                            length = tempArrayList.size();
	                        }

	                        for (int j = 0; j < length; j++) {
	                            Expense ExpenseObjectItemType = (Expense) tempArrayList.get(j);
	                            if (ExpenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                tempArrayList.set(j, currentExpense);
	                                capturedExpense.itemizations = new ArrayList<>(0);
	                                capturedExpense.itemizations = tempArrayList;
	                                break;
	                            }
	                        }
	                    } else {
	                        final ArrayList<DataObject> tempExpenseList = currentReport.getExpenseLines();
	                        int length = 0;
	                        if (tempExpenseList != null) {
	                            length = tempExpenseList.size();
	                        }

	                        for (int j = 0; j < length; j++) {
	                            Expense expenseObjectItemType = (Expense) tempExpenseList.get(j);
	                            if (expenseObjectItemType.getExpenseRowId() == parentRowId) {
	                                tempExpenseList.set(j, currentExpense);
	                                break;
	                            }
	                        }
	                    }
	                }

	                // For an entry intent, the captured expense goes back to the caller on the
	                // launching intent.
	                if ("INFORMATION_ENTRY_INTENT".equals(launchIntent.getStringExtra("IntentAdditionalIdentifier"))) {
	                    launchIntent.putExtra("AccessoryViewResponseData", capturedExpense);
	                    launchIntent.putExtra("ActivityResultOriginActivity", 50065);
	                    setResult(Activity.RESULT_OK, launchIntent);
	                }

	                togglePickerFragment(false);

	                toggleProgressBarDialogVisibility(progressFragment, true);

	                if (isCapturedMode && "INFORMATION_UPDATE_INTENT".equals(launchIntent.getStringExtra("IntentAdditionalIdentifier"))) {
	                    AppState.getInstance().setUpdatedItemization(currentExpense);
	                }

	                // currentExpense is cleared only after setUpdatedItemization above has handed it
	                // over. The shared lists are then cleared under the same conditions that
	                // consumed them. In captured mode with an amount of zero or less, itemization
	                // receipts are neither attached nor cleared.
	                currentExpense = null;
	                if (serverVersion > 0 && isCapturedMode) {
	                    AppState.getInstance().clearItemizationReceipts();
	                } else if (!isCapturedMode) {
	                    AppState.getInstance().clearExpenseReceipts();
	                }
	                AppState.getInstance().clearAttendees();
	                Logger.logMessage(logTag, method, "Singleton Attachment List Emptied");
	                Logger.logMessage(logTag, method, "Singleton Attendee List Emptied");

	                // Captured mode closes the screen after saving; otherwise the activity stays
	                // open.
	                if (isCapturedMode) {
	                    finish();
	                }
	            }
	        }
	        AppState.getInstance().setRefreshing(false);
	        Logger.logMessage(logTag, method, "End");
	}

    /**
     * Replaces the DFF list with the repository's. Clearing first keeps repeated calls from
     * duplicating entries. Every item must be a DffFieldData or the cast fails.
     */
    private void loadDffSegments() {
        ArrayList<DataObject> dffs = ExpenseRepository.getInstance().getDffs();
        int size = dffs.size();
        dffAttributes.clear();
        for (int i = 0; i < size; i++) {
            DffFieldData dff = (DffFieldData) dffs.get(i);
            dffAttributes.add(dff);
        }
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "setDffs", "DFF Set");
        }
    }

    /**
     * The first button is wired only when an attachment path exists, and hidden for paths ending
     * in lowercase ".pdf". The other two buttons are always wired.
     */
    private void showImageOptionsDialog() {
        Logger.logMessage(logTag, "callImageOptions", "Start");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(17301659);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_layout, null);
        alertDialogBuilder.setView(dialogView);
        AlertDialog dialog = alertDialogBuilder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Button viewButton = (Button) dialogView.findViewById(R.id.field_factory_screen_button_1);
        if (this.attachmentPath != null) {
            if (this.attachmentPath.endsWith(".pdf")) {
                viewButton.setVisibility(View.GONE);
            }
            viewButton.setOnClickListener(view -> onViewButtonClicked(dialog, view));
        }
        ((Button) dialogView.findViewById(R.id.field_factory_screen_button_2)).setOnClickListener(view -> onEditButtonClicked(dialog, view));
        ((Button) dialogView.findViewById(R.id.field_factory_screen_button_3)).setOnClickListener(view -> onCancelOptionClicked(dialog, view));
        dialog.show();
        Logger.logMessage(logTag, "callImageOptions", "End");
    }

    /**
     * Applies a picked expense type. The sign of amount decides the branches: above zero copies
     * the default task and expenditure org, and below zero resets the project and task. At exactly
     * zero, the project defaults are looked up by name, and the final block that sets the type
     * name, category and report owner is skipped.
     */
    private void applySelectedType(ExpenseType expenseType) {
        this.selectedExpenseType = expenseType;
        this.hasSelectedType = true;
        this.currentExpense.setTypeId("" + this.selectedExpenseType.getTypeId());
        // Project data is kept only when the profile flag is exactly "Y" and the type enables
        // projects. Otherwise every project, task and org field is cleared at 238-244.
        if (this.userProfile != null && "Y".equals(this.userProfile.getEnableProjectFieldsFlag()) && this.selectedExpenseType.isEnableProjectsFlag()) {
            if (!this.allowEmptyAmount && ExpenseValidator.isDefaultFromPreviousExpense()) {
                if (this.serverVersion > 0.0d) {
                    this.currentExpense.setTask(this.defaultTask);
                    this.currentExpense.setExpenditureOrgId(this.previousExpenditureOrg == null ? "" : String.valueOf(this.previousExpenditureOrg.getExpenditureOrgId()));
                    this.currentExpense.setExpenditureOrgName(this.previousExpenditureOrg == null ? "" : this.previousExpenditureOrg.getName());
                } else {
                    this.currentExpense.setProject(ExpenseRepository.getInstance().findProjectByName(this.previousProjectName));
                    this.currentExpense.setTask(ExpenseRepository.getInstance().findTaskByName(this.currentExpense.getProjectId(), this.defaultProjectText));
                    this.currentExpense.setExpenditureOrgName(this.previousExpenditureOrgName);
                }
                // This runs after both branches, so a non-null previousProject always overrides the
                // policy info set just above.
                Project project = this.previousProject;
                if (project != null) {
                    this.currentExpense.setProject(project);
                }
            }
            Logger.logMessage(this.logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Type - Current Expense Project: " + this.currentExpense.getProject());
            Logger.logMessage(this.logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Type - Current Expense ProjectTask: " + this.currentExpense.getFlight());
            if (this.serverVersion < 0.0d) {
                if (this.currentExpense.getProject() != null) {
                    Project replacementProject;
                    if (ExpenseValidator.isDefaultFromPreviousExpense()) {
                        replacementProject = new Project();
                        replacementProject.setName("Test project");
                    } else {
                        replacementProject = null;
                    }
                    if (replacementProject != null) {
                        this.currentProject = Project.copy(replacementProject);
                        this.selectedProject = Project.copy(replacementProject);
                        this.currentExpense.setProject(replacementProject);
                    } else {
                        this.currentExpense.setProject((Project) null);
                        this.currentProject = null;
                        this.selectedProject = null;
                    }
                    // ProjectTask details are reset only when a replacement project exists and the
                    // expense already had a task. When no task can be made, task and award are
                    // cleared on both project copies, so the two stay in step.
                    if (replacementProject != null && this.currentExpense.getFlight() != null) {
                        ProjectTask projectTask = ExpenseValidator.isDefaultFromPreviousExpense() ? new ProjectTask() : null;
                        if (projectTask != null) {
                            this.selectedTask = projectTask;
                            this.paymentType = this.currentExpense.getFlightCarrier();
                            this.currentExpense.setTask(projectTask);
                        } else {
                            if (this.currentProject != null) {
                                this.currentProject.setTaskId(0L);
                                this.currentProject.setTaskName(null);
                                this.currentProject.setAwardId(0L);
                                this.currentProject.setAwardName(null);
                            }
                            if (this.selectedProject != null) {
                                this.selectedProject.setTaskId(0L);
                                this.selectedProject.setTaskName(null);
                                this.selectedProject.setAwardId(0L);
                                this.selectedProject.setAwardName(null);
                            }
                            this.paymentType = null;
                            this.expenseNote = null;
                            this.currentExpense.setTask((ProjectTask) null);
                            this.currentExpense.setTypeCode(null);
                        }
                    }
                } else {
                    this.currentProject = null;
                    this.selectedProject = null;
                }
            }
        } else {
            this.currentExpense.setProject((Project) null);
            this.currentExpense.setTask((ProjectTask) null);
            this.currentExpense.setTypeCode(null);
            this.currentExpense.setExpenditureOrgName(null);
            this.currentExpense.setExpenditureOrgId(null);
            this.currentProject = null;
            this.selectedProject = null;
        }
        if (this.serverVersion > 0.0d) {
            this.currentExpense.setExpenseTypeName(this.selectedExpenseType.getPrompt());
            this.currentExpense.setExpenseCategory(this.selectedExpenseType.getCategory());
            // This repeats the type id set at the top, alongside the name and category.
            this.currentExpense.setTypeId("" + this.selectedExpenseType.getTypeId());
            AttendeeUtils.ensureDefaultReportOwner(this.currentExpense, this);
            this.attachmentPending = false;
            fetchContextSegmentsIfNeeded();
        }
    }

    /**
     * Clears attachments only when exactly one of the previous item and the new type has a capture
     * rule, and a previous item exists. For example, rule ids 5 then 0 clear them. Rule ids 5 then
     * 7, or 0 then 0, keep them.
     */
    private void refreshAttendeesAfterTypeChange() {
        Logger.logMessage(this.logTag, "updateAttendeesAfterTypeChange", "Start");
        boolean hasCaptureRule = false;
        boolean selectedHasRule = false;
        if (this.selectedItem != null && this.selectedItem.getDataCaptureRuleId() != 0) {
            hasCaptureRule = true;
        }
        if (this.selectedExpenseType != null && this.selectedExpenseType.getDataCaptureRuleId() != 0) {
            selectedHasRule = true;
        }
        if (!hasCaptureRule || !selectedHasRule) {
            if (hasCaptureRule || selectedHasRule) {
                if (this.selectedItem != null) {
                    AppState.getInstance().clearAttendees();
                }
            }
        }
        Logger.logMessage(this.logTag, "updateAttendeesAfterTypeChange", "End");
    }

    private void checkAllowedAmount() {
        Logger.logMessage(this.logTag, "checkAllowedAmount", "Start");
        Expense expense = this.currentExpense;
        if (expense == null) {
            return;
        }
        expense.findPolicyMatches();
        // A full recalculation runs only when the check is enabled, in neither history nor
        // approval mode, and no policy line is linked. Otherwise the receipt amount is only
        // reformatted, and in history or approval mode nothing is touched.
        if (!this.amountCheckEnabled || this.historyMode || this.approvalMode || expense.getPolicyLineId() != 0) {
            if (!this.historyMode && !this.approvalMode) {
                expense.setAmountDisplay(CurrencyUtils.formatAmount(expense.getReceiptAmount(), expense.getCurrencyCode()));
            }
        } else {
            expense.recalculateAmounts();
        }
        // This is an exact double comparison: 10.0 allowed against 10.0 receipt counts as
        // unchanged. When the amounts are equal, allowedAmount keeps its previous value.
        this.allowedAmountDiffers = expense.getAllowedAmount() != expense.getReceiptAmount();
        if (this.allowedAmountDiffers) {
            this.allowedAmount = expense.getAllowedAmount();
        }
        Logger.logMessage(this.logTag, "checkAllowedAmount", "End");
    }

    /**
     * Blanks every segment that depends on the given one, both in the expense attributes and in
     * the matching pair. This stops a dependent value from outliving the parent it was chosen
     * under.
     */
    private void updateDependentSegmentValues(DffFieldData dffValueSet) {
        ArrayList<String> dependentSegments = ExpenseRepository.getInstance().getDependentSegmentValues(dffValueSet.getSegmentIdentifier());
        Logger.logMessage(this.logTag, "updateDependentSegmentValues", "Total Dependent Segments: " + dependentSegments.size());
        if (dependentSegments.size() > 0) {
            Iterator<String> it = dependentSegments.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String segmentIdentifier = it.next();
                DffFieldData dff = ExpenseRepository.getInstance().findDffBySegments(segmentIdentifier, "AP_EXPENSE_REPORT_LINES");
                if (dff != null) {
                    String applicationColumn = dff.getApplicationColumn();
                    String[] split = applicationColumn.split("ATTRIBUTE");
                    if (split.length > 1) {
                        Integer.parseInt(split[1]);
                    }
                    StringPair dffValueSetCombination = findDffValueSetCombination(applicationColumn);
                    if (dffValueSetCombination != null) {
                        Logger.logMessage(this.logTag, "updateDependentSegmentValues", "DffValueSetCombination: " + dffValueSetCombination.toString());
                        // The pair is changed in place, so it is reset even when indexOf does not
                        // find it.
                        dffValueSetCombination.setFirst("");
                        int indexOf = this.dffAttributeValues.indexOf(dffValueSetCombination);
                        Logger.logMessage(this.logTag, "updateDependentSegmentValues", "DffValueSetCombination: " + indexOf);
                        if (indexOf != -1) {
                            this.dffAttributeValues.set(indexOf, dffValueSetCombination);
                        }
                    } else {
                        Logger.logMessage(this.logTag, "updateDependentSegmentValues", "DffValueSetCombination: " + dffValueSetCombination);
                    }
                    // The attribute is cleared whether or not a pair was found.
                    this.currentExpense.setAttribute(applicationColumn, "");
                }
            }
        }
    }

    /**
     * Downloads context segments for the current type name only when DFFs are enabled, more than
     * 10 contexts exist, and this context is known but not yet downloaded. It prefers the selected
     * type's prompt over the name stored on the expense.
     */
    private void fetchContextSegmentsIfNeeded() {
        String contextName;
        this.attachmentPending = false;
        if (this.selectedExpenseType != null) {
            contextName = this.selectedExpenseType.getPrompt();
        } else if (this.currentExpense != null) {
            contextName = this.currentExpense.getExpenseTypeName();
        } else {
            contextName = null;
        }
        if (contextName == null) {
            return;
        }
        ArrayList<DffContext> contexts = DbWorker.getExmExpensesContexts();
        DffContext dffContext = DbWorker.findDffContext(contextName);
        if (!DffUtils.isDffEnabled() || contexts.size() <= 10 || dffContext == null || dffContext.isDownloaded()) {
            return;
        }
        if (!ExpenseUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.not_connected_to_network, Toast.LENGTH_LONG).show();
            return;
        }
        // The progress bar shown here is hidden only in onDownloadFinished.
        toggleProgressBarDialogVisibility(this.progressFragment, true);
        Toast.makeText(this, getResources().getString(R.string.downloading_context_segments), Toast.LENGTH_SHORT).show();
        // The observer is tied to this activity's lifecycle.
        this.attachmentTaskHelper.queryBoolean(contextName, true).observe(this, downloaded -> onDownloadFinished(downloaded));
    }

    /**
     * A null type needs no confirmation.
     */
    private boolean confirmTypeChange(ExpenseType expenseType) {
        if (expenseType == null) {
            return true;
        }
        ArrayList attachments = AppState.getInstance().getAttendees();
        if (attachments != null && !attachments.isEmpty()) {
            // With no active rate, both flags stay false, so any "Employee" or "Non employee"
            // attendee raises the dialog. Attendees of any other type never trigger it.
            Policy activeRate = AttendeeUtils.findActiveRate(expenseType, this.currentExpense.getSubmittedDate());
            boolean allowEmployee = activeRate != null && AttendeeUtils.allowsEmployeeAttendees(activeRate);
            boolean allowNonEmployee = activeRate != null && AttendeeUtils.allowsNonEmployeeAttendees(activeRate);
            // The dialog is needed only when exactly one kind, or neither kind, is allowed.
            if (allowEmployee && allowNonEmployee) {
                return true;
            }
            for (ExpenseAttendee expenseAttendee : (ArrayList<ExpenseAttendee>) attachments) {
                if ((!allowEmployee && "Employee".equals(expenseAttendee.getAttendeeType())) || (!allowNonEmployee && "Non employee".equals(expenseAttendee.getAttendeeType()))) {
                    // All attendees go unless one of the still allowed kind stays
                    boolean allRemoved = true;
                    if (allowEmployee || allowNonEmployee) {
                        for (ExpenseAttendee other : (ArrayList<ExpenseAttendee>) attachments) {
                            if ((!allowEmployee && "Non employee".equals(other.getAttendeeType())) || (!allowNonEmployee && "Employee".equals(other.getAttendeeType()))) {
                                allRemoved = false;
                                break;
                            }
                        }
                    }
                    // Returning false means the type is not applied yet. Only the dialog's
                    // positive button applies it, through applyTypeChangeAndRefresh; the negative
                    // button leaves the type and the attendees unchanged.
                    new AlertDialog.Builder(this).setTitle("Change type").setMessage(allRemoved ? "Attendees added to the expense will be removed if you select this expense type. Do you want to continue?" : "You will invalidate some of the attendees added if you select this expense type. Do you want to continue?").setPositiveButton(android.R.string.yes, (dialogInterface, i) -> applyTypeChangeAndRefresh(allowEmployee, attachments, allowNonEmployee, expenseType, dialogInterface, i)).setNegativeButton(android.R.string.no, (DialogInterface.OnClickListener) null).setIcon(17301543).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * imageList ends up holding at most one schedule. That is the first header whose policy id
     * matches the type and that is active on the submitted date. A fresh list is used, so the list
     * is left empty when nothing matches.
     */
    private void updatePolicyInformationAfterTypeChange() {
        Logger.logMessage(this.logTag, "updatePolicyInformationAfterTypeChange", "Start");
        this.imageList = new ArrayList<>(0);
        int policyCount = 0;
        if (ExpenseRepository.getInstance().getPolicyHeaders() != null) {
            policyCount = ExpenseRepository.getInstance().getPolicyHeaders().size();
        }
        for (int i = 0; i < policyCount; i++) {
            PolicySchedule schedule = (PolicySchedule) ExpenseRepository.getInstance().getPolicyHeaders().get(i);
            if (this.selectedExpenseType != null && schedule != null && schedule.getPolicyId() == this.selectedExpenseType.getCompanyPolicyId() && schedule.isActiveOn(this.currentExpense.getSubmittedDate())) {
                this.imageList.add(schedule);
                break;
            }
        }
        Logger.logMessage(this.logTag, "updatePolicyInformationAfterTypeChange", "End");
    }

    /**
     * Both coarse and fine location permission must be granted. Offline, a toast appears only
     * while gpsFailureShown is false.
     */
    private void fetchGpsLocationIfPermitted() {
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (!ExpenseUtils.isNetworkConnected(this)) {
            if (!this.gpsFailureShown) {
                Toast.makeText(this, R.string.failed_fetching_gps_location_no_network_connection, Toast.LENGTH_LONG).show();
                return;
            }
            return;
        }
        requestGpsLocation();
    }

    /**
     * Nothing is fetched when either value is null, when the two are equal, or when offline. Note
     * that value2 is passed to the rate fetch before value1.
     */
    private void fetchDataForDates(Date date, String value1, String value2) {
        if (value2 == null || value1 == null) {
            return;
        }
        if (value1.equals(value2)) {
            return;
        }
        if (!ExpenseUtils.isNetworkConnected(this)) {
            return;
        }
        // The progress dialog is dismissed in onCurrencyRateFetched.
        showProgressDialog(getResources().getString(R.string.background_event_processing_data));
        this.currencyRateViewModel.fetchCurrencyRates(date, value2, value1).observe(this, rateResult -> onCurrencyRateFetched(rateResult));
    }

    /**
     * Without downloaded project data, the result is `{ "SyncedProjects": []}`. Entries are
     * separated by a comma placed before every element but the first.
     */
    private String buildSearchedProjectsJson() {
        int i;
        StringBuilder sb = new StringBuilder();
        ExpenseJsonSerializer gSerilizer = new ExpenseJsonSerializer();
        if (!ExpenseUtils.isProjectsDataDownloaded(getApplicationContext())) {
            sb.append("{ \"SyncedProjects\": [");
        } else {
            LongSparseArray<Project> searchedProjects = new LongSparseArray();
            sb.append("{ \"SearchedProjects\": [");
            boolean first = true;
            for (int i2 = 0; i2 < searchedProjects.size(); i2 = i) {
                Project searchedProject = searchedProjects.get(searchedProjects.keyAt(i2));
                sb.append(!first ? "," : "");
                sb.append(gSerilizer.objectToJson(searchedProject));
                i = i2 + 1;
                first = false;
            }
        }
        sb.append("]}");
        return sb.toString();
    }

    /**
     * The task of the line, as the save payload carries it next to the projects; null without
     * downloaded project data or without a task.
     */
    private String buildSearchedTasksJson() {
        if (!ExpenseUtils.isProjectsDataDownloaded(getApplicationContext()) || this.selectedTask == null) {
            return null;
        }
        return "{ \"SearchedTasks\": [" + new ExpenseJsonSerializer().objectToJson(this.selectedTask) + "]}";
    }

    /**
     * A copied receipt was removed in the attachment viewer: it is not attached to the line again,
     * so the save carries only the receipts still shown.
     */
    private void addArchivedItem(String imagePath) {
        Logger.logMessage(this.logTag, "addArchivedItem", "Removed receipt left off the line: " + imagePath);
    }

    /**
     * The last known location can be null; that case shows the same failure toast as an error
     * does.
     */
    private void requestGpsLocation() {
        this.dataBindingHelper.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    DetailViewController.this.setCurrentLocation(latitude, longitude);
                } else if (!DetailViewController.this.gpsFailureShown) {
                    Toast.makeText(DetailViewController.this, DetailViewController.this.getResources().getString(R.string.use_gps_location_failure_message), Toast.LENGTH_LONG).show();
                }
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (!DetailViewController.this.gpsFailureShown) {
                    Toast.makeText(DetailViewController.this, DetailViewController.this.getResources().getString(R.string.use_gps_location_failure_message), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Returns the first DFF whose application column is "ATTRIBUTE" plus the given number, for
     * example 3 gives "ATTRIBUTE3". Null entries are skipped, and null is returned when nothing
     * matches.
     */
    private DffFieldData findDffForColumn(int i) {
        DffFieldData dffValueSet;
        Logger.logMessage(this.logTag, "getDffForApplicationColumn", "Start");
        String attribute = "ATTRIBUTE" + i;
        int totalDffs = this.dffFields != null ? this.dffFields.size() : 0;
        Logger.logMessage(this.logTag, "getDffForApplicationColumn", "Total Segments: " + totalDffs);
        int i2 = 0;
        while (true) {
            if (i2 < totalDffs) {
                DffFieldData dffField = this.dffFields.get(i2);
                if (dffField != null && attribute.equals(dffField.getApplicationColumn())) {
                    dffValueSet = dffField;
                    break;
                }
                i2++;
            } else {
                dffValueSet = null;
                break;
            }
        }
        Logger.logMessage(this.logTag, "getDffForApplicationColumn", "End");
        Logger.logMessage(this.logTag, "getDffForApplicationColumn", "Matched DffDO: " + dffValueSet);
        return dffValueSet;
    }

    /**
     * Returns the first pair whose first value equals attributeName, or null. Every pair must have a
     * non-null first value.
     */
    private StringPair findDffValueSetCombination(String attributeName) {
        if (this.dffAttributeValues == null || this.dffAttributeValues.size() == 0) {
            return null;
        }
        for (int i = 0; i < this.dffAttributeValues.size(); i++) {
            StringPair stringPair = this.dffAttributeValues.get(i);
            if (stringPair.getFirst().equals(attributeName)) {
                return stringPair;
            }
        }
        return null;
    }

    /**
     * Keeps the started lookup task; this activity receives its result as the listener.
     */
    private void setCurrentLocation(double latitude, double longitude) {
        this.locationGeocodeTask = new LocationGeocodeTask(this, this);
        this.locationGeocodeTask.execute(latitude, longitude);
    }

    /**
     * The first option starts a scan; the second attaches via performAttach.
     */
    private void onViewButtonClicked(AlertDialog dialog, View view) {
        performScan();
        dialog.dismiss();
    }

    private void onEditButtonClicked(AlertDialog dialog, View view) {
        performAttach();
        dialog.dismiss();
    }

    private static void onCancelOptionClicked(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * attachmentPending becomes true whether or not the download succeeded. On success, segments
     * are reloaded before recreate() so the rebuilt screen uses them.
     */
    private void onDownloadFinished(Boolean downloaded) {
        toggleProgressBarDialogVisibility(this.progressFragment, false);
        this.attachmentPending = true;
        // Unboxing fails if the observed value is null.
        if (downloaded) {
            Toast.makeText(this, getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
            loadDffSegments();
            recreate();
        } else {
            Toast.makeText(this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isNonEmployeeAttendee(ExpenseAttendee expenseAttendee) {
        return "Non employee".equals(expenseAttendee.getAttendeeType());
    }

    /**
     * Filters the attendee list in place before the type is applied, so the new type only sees the
     * allowed kinds. The screen is then recreated to show the result. The which argument is not
     * read.
     */
    private void applyTypeChangeAndRefresh(boolean allowEmployee, ArrayList attendeeList, boolean allowNonEmployee, ExpenseType expenseType, DialogInterface dialog, int which) {
        if (!allowEmployee) {
            attendeeList.removeIf((Predicate<ExpenseAttendee>) DetailViewController::isEmployeeAttendee);
        }
        if (!allowNonEmployee) {
            attendeeList.removeIf((Predicate<ExpenseAttendee>) DetailViewController::isNonEmployeeAttendee);
        }
        this.currentExpense.setAttendees(attendeeList);
        AppState.getInstance().clearAttendees();
        AppState.getInstance().addAttendees(attendeeList);
        applySelectedType(expenseType);
        recreate();
    }

    private static boolean isEmployeeAttendee(ExpenseAttendee expenseAttendee) {
        return "Employee".equals(expenseAttendee.getAttendeeType());
    }

    /**
     * A null or zero rate changes nothing. For a usable rate such as 1.25, the text "1.25" is
     * stored as both the exchange rate and the card number, and the screen is recreated. The
     * dialog is always dismissed.
     */
    private void onCurrencyRateFetched(CurrencyRate rateResult) {
        if (rateResult != null && rateResult.getRate() != null && rateResult.getRate() != 0.0d) {
            String rateText = "" + rateResult.getRate();
            this.currentExpense.setExchangeRate(rateText);
            this.currentExpense.setCardNumber(rateText);
            recreate();
        }
        dismissProgressDialog();
    }

    /**
     * Ignores a cancelled pick, a missing path, and files over 10 MB. It reads the stored
     * attachmentPath field, not the returned intent.
     */
    private void onFileSelected(ActivityResult activityResult) {
        if (activityResult.getResultCode() != RESULT_OK) {
            return;
        }
        if (this.attachmentPath == null) {
            return;
        }
        if (AttachmentUtils.getFileSizeMb(this.attachmentPath) > 10.0f) {
            // The limit is inserted into the message as the text "10.0".
            Toast.makeText(this.appContext, ExpenseUtils.fillPlaceholder(getResources().getString(R.string.file_size_limit_reached), "10.0"), Toast.LENGTH_SHORT).show();
            return;
        }
        showImagePreview(this.attachmentPath);
    }

    /**
     * When scanning is disabled, the options dialog is skipped and the attach step starts
     * directly.
     */
    private void onPhotoActionSelected(DialogInterface dialogInterface, int which) {
        if (ExpenseFieldRules.isScanDisabled()) {
            performAttach();
        } else {
            showImageOptionsDialog();
        }
    }


    /**
     * Handles a picked attachment. It returns early on cancel or missing data, then applies the
     * content-provider check and the size check before anything is copied.
     */
    private void handleAttachmentResult(final ActivityResult result) {
        if (result.getResultCode() != RESULT_OK
                || result.getData() == null || result.getData().getData() == null) {
            return;
        }

        final Uri returnUri = result.getData().getData();

        // If network is available and the uri is a server uri then disallow picking data
        if ("content".equalsIgnoreCase(returnUri.getScheme())
                && (AttachmentUtils.isPhotosUri(returnUri) || AttachmentUtils.isDocsStorageUri(returnUri))
                && ExpenseUtils.isNetworkConnected(appContext)) {
            Toast.makeText(appContext, getResources()
                    .getString(R.string.alert_label_check_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        final String fileName = AttachmentUtils.buildFileName(appContext, returnUri);

        Logger.logMessage(logTag, "onActivityResult", "attachmentName: "
                + fileName);
        final String destinationPath = AttachmentUtils.getFilesDirPath(appContext);

        Logger.logMessage(logTag, "onActivityResult", "destinationPath: "
                + destinationPath);
        // The preview below reads the bitmap from this path, so it must equal destinationPath plus
        // '/' plus the fileName used for the copy.
        attachmentPath = destinationPath + '/' + fileName;

        // Only sizes strictly above 10 MB are rejected, so exactly 10 MB passes. The message shows
        // the limit as "10.0".
        if (AttachmentUtils.getContentSizeMb(appContext, returnUri) > 10) {
            Toast.makeText(appContext, ExpenseUtils.fillPlaceholder(getResources().getString(R.string.
                    file_size_limit_reached), "10.0"), Toast.LENGTH_SHORT).show();
            return;
        }

        // continue as content size is in limit
        AttachmentUtils.copyAttachmentToDirectory(appContext, returnUri, destinationPath, fileName);

        // Show a preview dialog
        AttachmentUtils.showImagePreviewDialog(this,
                ImageUtils
                        .generateBitmapFromFilePath(appContext, attachmentPath), this::onPhotoActionSelected);

    }

    /**
     * Dialog callback that attaches directly when scanning is disabled and otherwise shows the
     * image options.
     *
     * @param dialog the dialog that was clicked
     * @param which  Index of the entry which has been clicked
     */
    private void onPermissionDialogClick(final DialogInterface dialog, final int which) {
        if (ExpenseFieldRules.isScanDisabled()) {
            performAttach();
        } else {
            showImageOptionsDialog();
        }
    }


    /**
     * method invoked to resize image in the alert dialog
     */
    private static void resizeImageView(ImageView imageView, Bitmap bitmap, DialogInterface dialog) {
        imageView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(imageView.getWidth()),
                Math.round((float) imageView.getWidth() * (float) bitmap.getHeight()
                        / (float) bitmap.getWidth())));
    }


    /**
     * Method that starts the camera activity
     */
    private void startCameraActivity() {
        Logger.logMessage(logTag, "startCameraActivity", "Start");

        try {
            // Cleared first so a failing createImageFile leaves the name null rather than a
            // previous one. attachmentPath keeps its old value in that case.
            attachmentName = null;
            File imageFile = AttachmentUtils.createImageFile(appContext);

            attachmentName = imageFile.getAbsolutePath();
            attachmentPath = imageFile.getAbsolutePath();
            final Intent takePictureIntent = AttachmentUtils.createImageCaptureIntent(appContext, imageFile);
            // Any exception is logged and swallowed, so the user gets no feedback. "End" is logged
            // either way.
            activityResultLauncher.launch(takePictureIntent);
        } catch (Exception e) {
            Logger.logException(logTag, "startCameraActivity", e);
        }

        Logger.logMessage(logTag, "startCameraActivity", "End");
    }




    /**
     * OK button of the open picker, selected by the id in lastScrollY. Each branch copies the
     * browsing value into the confirmed one only when it is non-null. The picker is closed for
     * every id, including unknown ones.
     */
    protected void pickerRightButtonEventHandler() {
        if (lastScrollY == 10015) {
            Logger.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Template");
            if (selectedTemplate != null) {
                currentTrip = selectedTemplate;
            }
        } else if (lastScrollY == 10020) {
            Logger.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Type");
            if (selectedExpenseType != null) {
                selectedItem = selectedExpenseType;
                // currentExpense must be non-null here.
                currentExpense.setLineNumber(selectedExpenseType.getDataCaptureRuleId());

                // Each itemization receives the new type id. A null or empty list is skipped.
                if (currentExpense.itemizations != null && currentExpense.itemizations.size() > 0) {
                    for (Expense expense : (ArrayList<Expense>) currentExpense.itemizations) {
                        expense.setDurationDays(selectedExpenseType.getTypeId());
                    }
                }
            }
        } else if (lastScrollY == 10030) {
            Logger.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for Amount " +
                    "Currency Code");
            if (currency != null) {
                // Set the flag to true as currency has been changed
                currencyChanged = true;
                selectedCurrency = currency;

                // Items are refreshed only for an expense whose transaction id is 0 and that has
                // at least one itemization.
                if ((currentExpense.getTransactionId() == 0) && (currentExpense.itemizations != null)
                        && (currentExpense.itemizations.size() > 0)) {
                    updateListItems();
                }
            }
        } else if (lastScrollY == 10085) {

            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for project");
            if (currentProject != null) {
                selectedProject = currentProject;
            }

        } else if (lastScrollY == 10095) {

            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for task");
            if (selectedTask != null) {
                originalTask = selectedTask;
            }

        } else if (lastScrollY == 10090) {

            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for Expenditure Org");
            if (amountFieldA != null) {
                selectedExpenditureOrg = amountFieldA;
            }

        } else if (lastScrollY == 10100) {

            // The award picker shares currentProject/selectedProject with the project picker
            // (10085). Confirming either overwrites the other.
            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for award");
            if (currentProject != null) {
                selectedProject = currentProject;
            }

        } else if (lastScrollY == 10045) {

            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for location");
            if (locationItem != null) {
                locationFields = locationItem;
            }

        } else if (lastScrollY == 10190) {

            // CompanyCostCenter (10190) and Company (10185) confirm into the same lastCostCenter field.
            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for CompanyCostCenter");
            if (selectedCostCenter != null) {
                lastCostCenter = selectedCostCenter;
            }

        } else if (lastScrollY == 10200) {

            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for Vehicle Category");
            if (amountFields != null) {
                dateFields = amountFields;
            }

        } else if (lastScrollY == 10195) {

            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for Vehicle Type");
            if (headerFields != null) {
                footerFields = headerFields;
            }

        } else if (lastScrollY == 10205) {

            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for Fuel Type");
            if (categoryFields != null) {
                lookup = categoryFields;
            }

        } else if (lastScrollY == 10210) {

            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for Passengers");
            if (cityText != null) {
                addressText = cityText;
            }

        } else if (lastScrollY == 10215) {

            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for Additional Rates");
            if (additionalRatesItem != null) {
                currencyFields = additionalRatesItem;
            }

        } else if (lastScrollY == 10185) {

            Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened " +
                    "for Company");
            if (selectedCostCenter != null) {
                lastCostCenter = selectedCostCenter;
            }

        } else if (lastScrollY == 10055) {

            Logger.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened " +
                    "for Tax Code");
            if (attachmentList != null) {
                selectedTaxCode = attachmentList;
            }

        } else if (lastScrollY == 10125) {

            Logger.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for " +
                    "Flight Class Code");
            // When amount is zero or negative, the picked class is ignored and expenseFieldSetB is
            // left unchanged. awardCode then falls back to defaultCode if set.
            if (serverVersion > 0) {
                if (expenseFieldSetA != null) {
                    awardCode = expenseFieldSetA.getDisplayedField();
                    expenseFieldSetB = expenseFieldSetA;
                }
            } else {
                if (defaultCode != null) {
                    awardCode = defaultCode;
                }
            }

        } else if (lastScrollY == 10120) {

            Logger.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened for " +
                    "Flight Type Code");
            // Same gate as the flight class branch. expenseFieldSetD changes only when amount is
            // positive.
            if (serverVersion > 0) {
                if (expenseFieldSetC != null) {
                    awardCode = expenseFieldSetC.getDisplayedField();
                    expenseFieldSetD = expenseFieldSetC;
                }
            } else {
                if (defaultCode != null) {
                    awardCode = defaultCode;
                }
            }

        } else if (lastScrollY == 10390) {

            Logger.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened " +
                    "for Deduct round trip");
            // This picker and the Distance UOM picker only apply defaultCode. The picked value is
            // not read here.
            if (defaultCode != null) {
                awardCode = defaultCode;
            }

        } else if (lastScrollY == 10145) {

            Logger.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened " +
                    "for Distance UOM Code");
            if (defaultCode != null) {
                awardCode = defaultCode;
            }

        } else if (lastScrollY == 10165) {
            Logger.logMessage(logTag, "pickerRightButtonEventHandler", "Clicked OK on Picker opened " +
                    "for Dff");
            if (dffValue != null) {
                cancelledDffPicker = dffValue;
            }

        }

        // Closes the picker after every confirmation, whichever branch ran.
        togglePickerFragment(false);
    }

    /**
     * Handles a location update
     *
     * @param location Location object
     */
    protected void receivedLocationManagerUpdate(final Location location) {

        Logger.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "Start");

        Logger.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "currentExpense"
                + ".getTransactionLocation(): " + (currentExpense.getTransactionLocation() == null ? "Null" :
                currentExpense.getTransactionLocation()));

        Logger.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "currentExpense"
                + ".getExpenseRowId(): " + currentExpense.getExpenseRowId());

        Logger.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "currentExpense"
                + ".getTransactionId(): " + currentExpense.getTransactionId());

        Logger.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "!forCashEntry: " + (
                !amountCheckEnabled ? "True" : "False"));

        // Only pass on the current location for a new expense that has no location yet
        if (currentExpense.getTransactionLocation() == null && currentExpense.getExpenseRowId() == 0L
                && currentExpense.getTransactionId() == 0L) {

            try {
                // The current location name and currency code are cleared before the plugin call below.
                // canProceed() is read only after that call.
                AppState.getInstance().setCurrentLocationName(null);
                AppState.getInstance().setCurrentLocationCurrencyCode(null);

                final Intent uploadIntent = new Intent();

                ExpensesAppCordovaPlugin uploadService = new ExpensesAppCordovaPlugin();

                // Builds a single string joined by the literal delimiter. Example: latitude 37.5
                // and longitude -122.25 give
                // "GET_CURRENT_LOCATIONEXM_PIPELINE_DELIMITER37.5EXM_PIPELINE_DELIMITER-122.25".
                uploadIntent.putExtra("DataObjectJSON", "GET_CURRENT_LOCATION" + "EXM_PIPELINE_DELIMITER"
                        + location.getLatitude() + "EXM_PIPELINE_DELIMITER" + location.getLongitude());

                // -1 is the value of Activity.RESULT_OK.
                uploadService.onActivityResult(-1, uploadIntent);

                // The coordinates are logged only when AppState allows proceeding.
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "Fetched "
                            + "Latitude: " + location.getLatitude());
                    Logger.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "Fetched "
                            + "Longitude: " + location.getLongitude());
                }

            } catch (Exception e) {
                // A null location throws inside the try block and ends up here too.
                Logger.logException(logTag, "Overloaded receivedLocationManagerUpdate", e);
            }

            Logger.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "End");

        }

    }


    /**
     * Picks the lookup values that match the user's default vehicle category, vehicle type and fuel type
     */
    public void matchPickerItems() {

        ArrayList<DataObject> lookupSuggestionsList = ExpenseRepository.getInstance().getLookupValues();
        boolean defaultVehicleCategoryMatched = false, defaultFuelTypeMatched = false, defaultVehicleTypeMatched =
                false;
        int arrayListLength = 0;

        if (lookupSuggestionsList != null) {
            arrayListLength = lookupSuggestionsList.size();
        }

        for (int listIndex = 0; listIndex < arrayListLength; listIndex++) {

            // Every entry must be a LookupValue, or this cast throws ClassCastException.
            LookupValue lookupValue = (LookupValue) lookupSuggestionsList.get(listIndex);

            // Check whether lookup value matches user's saved vehicle category
            if (!defaultVehicleCategoryMatched && lookupValue != null && userProfile != null && userProfile
                    .getDefaultVehicleCategory() != null
                    && userProfile.getDefaultVehicleCategory().equals(lookupValue.getLookupCode())) {

                amountFields = lookupValue;
                defaultVehicleCategoryMatched = true;

                // Check whether lookup value matches user's saved vehicle type
            } else if (!defaultVehicleTypeMatched && lookupValue != null && userProfile != null && userProfile
                    .getDefaultVehicleType() != null
                    && userProfile.getDefaultVehicleType().equals(lookupValue.getLookupCode())) {

                headerFields = lookupValue;
                defaultVehicleTypeMatched = true;

                // Check whether lookup value matches user's saved fuel type
            } else if (!defaultFuelTypeMatched && lookupValue != null && userProfile != null && userProfile
                    .getDefaultFuelType() != null
                    && userProfile.getDefaultFuelType().equals(lookupValue.getLookupCode())) {

                categoryFields = lookupValue;
                defaultFuelTypeMatched = true;

            }

            // Once all three fields have been matched, break out of the loop
            if (defaultVehicleCategoryMatched && defaultVehicleTypeMatched && defaultFuelTypeMatched) {
                break;
            }

        }

    }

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
                View.VISIBLE,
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

        warnings = this.currentExpense.getWarningMessages(this, allowEmptyAmount);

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
                    String fragmentTag = fieldDataList.get(0).getField("FragmentIdentifier").toString();
                    // These tags must equal the FragmentIdentifier values passed above (10010 for
                    // messages, 10300 for the separator), or neither branch matches and nothing is
                    // added.
                    if ("10010".equals(fragmentTag))
                    {
                        // The messages fragment is only added once; later calls refresh it.
                        if (dffChanged)
                        {
                            accessoryHelper.updateFragment(fieldDataList);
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

    /**
     * Builds the editable rows of a new or saved line, in the order of the read-only builder:
     * template and type pickers, date, amount with its currency button, exchange rate, receipts,
     * location, merchant, mileage distance, description, justification, the flexfield segments,
     * the itemize button and the itemization list.
     */
    protected void createFieldDataObjectsArrayList() {
        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Start");
        fieldDataList = new ArrayList<>(0);
        ArrayList<HashMap> list;

        // A card line merged with a cash line (2450), or with suggested cash matches (2500), shows
        // a message row whose icon opens the matching screen.
        int matchField = "Y".equals(currentExpense.getMergedFlag()) ? 2450 : 0;
        ArrayList<DataObject> matches = ExpenseRepository.getInstance().getPotentialMatches();
        for (int i = 0; matchField == 0 && matches != null && i < matches.size(); i++) {
            ExpenseUniqueCheck match = (ExpenseUniqueCheck) matches.get(i);
            matchField = match.getCcExpenseRowId() == currentExpense.getRowId() && !match.isUnique() ? 2500 : 0;
        }
        if (matchField != 0) {
            list = new ArrayList<>(0);
            list.add(createFieldMessagesDataHashMap(true, true, matchField, 10005, -1, -1, 5750,
                    getString(matchField == 2450 ? R.string.toolbar_title_matched_expense : R.string.toolbar_title_suggested_matches),
                    0, R.mipmap.ic_list_view_match_icon, ColorPalette.valueColor, ColorPalette.backgroundColor, 0.8, 0.0, 0.2));
            createFieldMessagesDetailViewDataObject(list, fieldDataList);
        }

        list = new ArrayList<>(0);
        list.add(createFieldDataHashMap(true, true, -1, 10305, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor));
        createFieldDetailViewDataObject(list, fieldDataList);

        // Itemization lines take the template of their parent, so only the type can be picked.
        if (capturedExpense == null) {
            String templateName = selectedTemplate != null ? selectedTemplate.getTemplateName() : null;
            addEditableRow(10015, 5100, getResources().getString(R.string.field_label_template), templateName, getResources().getString(R.string.field_hint_text_generic_enter));
        }
        String typeName = currentExpense.getExpenseTypeName();
        addEditableRow(10020, 5100, getResources().getString(R.string.field_label_type), typeName, getResources().getString(R.string.field_hint_text_type));

        Date transDate = currentExpense.getStartDate();
        if (transDate == null) {
            transDate = new Date();
            currentExpense.setStartDate(transDate);
        }
        addEditableRow(10025, 5150, getResources().getString(R.string.field_label_date), ExpenseUtils.formatDate(transDate, "dd-MMM-yyyy"), getResources().getString(R.string.field_hint_text_date));

        boolean mileage = !isCashExpense || (selectedExpenseType != null && "MILEAGE".equals(selectedExpenseType.getCategory()));
        String currencyCode = currency != null ? currency.getCurrencyCode() : currentExpense.getReceiptCurrency();
        if (currencyCode == null && userProfile != null) {
            currencyCode = userProfile.getCurrencyCode();
        }
        currentExpense.setReceiptCurrency(currencyCode);
        if (!mileage) {
            String amountText = currentExpense.getTransactionAmount() == 0 ? "" : ExpenseUtils.formatDecimal(currentExpense.getTransactionAmount(), 2);
            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, false, 1000, 10030, -1, -1, 5200, 0.35, getResources().getString(R.string.field_label_amount), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
            list.add(createFieldDataHashMapWithPrecision(true, true, 1050, 10030, -1, -1, 5200, 0.35, null, amountText, getResources().getString(R.string.field_hint_text_amount), ColorPalette.valueColor, ColorPalette.backgroundColor, null, 15, 13, 2));
            list.add(createFieldDataHashMap(false, false, 1100, 10030, -1, -1, 5200, 0.05, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor));
            list.add(createFieldDataHashMap(true, true, 1150, 10030, -1, -1, 5200, 0.25, null, currencyCode, null, ColorPalette.accentColor, ColorPalette.backgroundColor));
            createFieldDetailViewDataObject(list, fieldDataList);

            String functionalCurrency = userProfile != null ? userProfile.getCurrencyCode() : null;
            if (currencyCode != null && functionalCurrency != null && !currencyCode.equals(functionalCurrency)) {
                addEditableRow(10035, 5300, getResources().getString(R.string.field_label_exchange_rate), currentExpense.getExchangeRate(), getResources().getString(R.string.field_hint_text_generic_enter));
            }
        } else {
            addEditableRow(10145, 5300, getResources().getString(R.string.field_label_distance), currentExpense.getTripDistance(), getResources().getString(R.string.field_hint_text_generic_enter));
            String mileageAmount = CurrencyUtils.formatAmountWithCode(currentExpense.getReceiptAmount(), currencyCode);
            addEditableRow(10030, 5300, getResources().getString(R.string.field_label_amount), mileageAmount, null);
        }

        // a receipt removed in the attachment viewer stays in the list, flagged copied, and is not counted
        int receiptCount = 0;
        List<Attachment> receipts = AppState.getInstance().getExpenseReceipts();
        for (int i = 0; receipts != null && i < receipts.size(); i++) {
            receiptCount += receipts.get(i) != null && !receipts.get(i).isCopied() ? 1 : 0;
        }
        list = new ArrayList<>(0);
        list.add(createFieldDataHashMap(true, false, 1000, 10040, -1, -1, 5250, 0.35, getResources().getString(R.string.field_label_attachments), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
        list.add(createFieldDataHashMap(true, true, 1050, 10040, -1, -1, 5250, 0.45, null, receiptCount > 0 ? "" + receiptCount : "", null, ColorPalette.valueColor, ColorPalette.backgroundColor));
        list.add(createFieldDataHashMap(true, true, 1250, 10040, -1, -1, 5250, 0.2, null, null, null, ColorPalette.accentColor, ColorPalette.backgroundColor));
        createFieldDetailViewDataObject(list, fieldDataList);

        list = new ArrayList<>(0);
        list.add(createFieldDataHashMap(true, true, -1, 10310, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor));
        createFieldDetailViewDataObject(list, fieldDataList);

        if (mileage) {
            // A tap on either opens the route picker, whose result (56005) fills both and the distance.
            addEditableRow(10135, 5100, getResources().getString(R.string.field_label_departure_location), currentExpense.getDepartureLocation(), getResources().getString(R.string.field_hint_text_generic_enter));
            addEditableRow(10140, 5100, getResources().getString(R.string.field_label_arrival_location), currentExpense.getArrivalLocation(), getResources().getString(R.string.field_hint_text_generic_enter));
        } else {
            addEditableRow(10045, 5300, getResources().getString(R.string.field_label_location), currentExpense.getLocation(), getResources().getString(R.string.field_hint_text_generic_enter));
            addEditableRow(10050, 5300, getResources().getString(R.string.field_label_merchant), currentExpense.getMerchant(), getResources().getString(R.string.field_hint_text_generic_enter));
        }
        addEditableRow(10075, 6950, getResources().getString(R.string.field_label_description), currentExpense.getDescription(), getResources().getString(R.string.field_hint_text_generic_enter));
        // Attendees: a type with a data capture rule, or one whose category requires them (MEALS and
        // ENTERTAINMENT from 21C on, else an attendee policy).
        if (selectedExpenseType != null && (selectedExpenseType.getDataCaptureRuleId() != 0
                || AttendeeUtils.requiresAttendeeForType(currentExpense, selectedExpenseType.getCategory()))) {
            int attendeeCount = AppState.getInstance().getAttendees() != null ? AppState.getInstance().getAttendees().size() : 0;
            addEditableRow(10065, 5100, getResources().getString(R.string.field_label_attendees), attendeeCount > 0 ? "" + attendeeCount : null, null);
        }
        if (userProfile != null && "Y".equals(userProfile.getEnableProjectFieldsFlag()) && selectedExpenseType != null && selectedExpenseType.isEnableProjectsFlag()) {
            addEditableRow(10085, 5100, getResources().getString(R.string.field_label_project), currentExpense.getProjectName(), getResources().getString(R.string.field_hint_text_enter_project));
            addEditableRow(10095, 5100, getResources().getString(R.string.field_label_task), currentExpense.getTaskName(), getResources().getString(R.string.field_hint_text_enter_task));
            addEditableRow(10090, 5100, getResources().getString(R.string.field_label_expenditure_org), currentExpense.getExpenditureOrg(), null);
        }
        if (canAccessCompanyCc) {
            addEditableRow(10190, 5100, getResources().getString(R.string.field_label_cost_center), currentExpense.getCostCenter(), getResources().getString(R.string.field_hint_text_enter_cost_center));
        }
        if (selectedExpenseType != null && selectedExpenseType.getJustificationThreshold() >= 0
                && currentExpense.getTransactionAmount() > selectedExpenseType.getJustificationThreshold()) {
            addEditableRow(10080, 5300, getResources().getString(R.string.field_label_justification), currentExpense.getJustification(), getResources().getString(R.string.field_hint_text_generic_enter));
        }
        // The type's flexfield segments, under the ids of the read-only rows (410155 + column number);
        // a tap opens the segment's value list (55165).
        dffFields = DffUtils.filterReportLineFlexes(selectedExpenseType);
        for (int i = 0; (serverVersion > 0 || (serverVersion < 0 && (!hideProjects || isCapturedMode))) && i < dffFields.size(); i++) {
            DffFieldData dff = dffFields.get(i);
            String value = currentExpense.getDffAttributeValue(dff.getApplicationColumn());
            if (!"HIDDEN".equals(dff.getDisplayType())) {
                addEditableRow(410155 + Integer.parseInt(dff.getApplicationColumn().substring(9)), 5100, ExpenseValidator.formatDescription(dff, currentExpense.getTransactionAmount()),
                        value == null ? null : value.split("EXM_DFF_VALUE")[0], getResources().getString(R.string.field_hint_text_generic_enter) + " " + dff.getUserColumn());
            }
        }

        // A line can be split into itemizations when its type allows it; the lines themselves
        // cannot be split again.
        if (capturedExpense == null && selectedExpenseType != null
                && ("ENABLED".equals(selectedExpenseType.getItemizationBehaviourCode()) || "REQUIRED".equals(selectedExpenseType.getItemizationBehaviourCode()))) {
            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, true, 1400, 10220, -1, -1, 5650, 1.0, getResources().getString(R.string.image_action_button_label_add_more), null, null, ColorPalette.accentColor, ColorPalette.backgroundColor));
            createFieldDetailViewDataObject(list, fieldDataList);
        }

        rebuildItemizationDataStructure();
        if (displayList.size() > 0) {
            itemizationTags = new ArrayList<>(0);
            list = new ArrayList<>(0);
            list.add(createListViewDataHashMap(true, true, -1, 55095, -1, -1, 5400, displayList, itemizationTags, "", false, -1));
            createFieldListViewDataObject(list, fieldDataList);
        }
        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "End");
    }

    /** One label-and-value row of the editable list. */
    private void addEditableRow(int rowId, int style, String label, String value, String hint) {
        ArrayList<HashMap> list = new ArrayList<>(0);
        list.add(createFieldDataHashMap(true, false, 1000, rowId, -1, -1, style, 0.35, label, null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
        list.add(createFieldDataHashMap(true, true, 1050, rowId, -1, -1, style, 0.65, null, value, hint, ColorPalette.valueColor, ColorPalette.backgroundColor));
        createFieldDetailViewDataObject(list, fieldDataList);
    }

    /**
     * Acts on every event of the screen's fragments: the toolbar (6510 cancel, 6520 save or done),
     * the picker (6620 pick, 6615 OK, 6610 cancel), the row values (1050), the currency button
     * (1150), the receipt button (1250), the itemize button (1400), the match message (10005) and taps on
     * itemization lines.
     */
    protected void handleBroadcastMessage(int fieldIdentifier, int fragmentIdentifier, int parentFieldIdentifier,
                                          int parentFragmentIdentifier, int fieldFactoryIdentifier, String eventData) {
        Logger.logMessage(logTag, "handleBroadcastMessage", "Start");
        if (fragmentIdentifier == 6500 && fieldIdentifier == 6510) {
            finish();
        } else if (fragmentIdentifier == 6500 && fieldIdentifier == 6520) {
            if (capturedExpense != null) {
                // An itemization line goes back to its parent, which saves it with the parent.
                Intent result = new Intent();
                result.putExtra("AccessoryViewResponseData", buildParentWithLine());
                result.putExtra("ActivityResultOriginActivity", 50065);
                setResult(RESULT_OK, result);
                finish();
            } else {
                saveExpenseItem();
            }
        } else if (fieldIdentifier == 6620 && eventData != null) {
            pickPickerEntry(lastScrollY, Integer.parseInt(eventData));
        } else if (fieldIdentifier == 6615) {
            int rowId = lastScrollY;
            pickerRightButtonEventHandler();
            applyPickedValue(rowId);
            refreshRows();
        } else if (fieldIdentifier == 6610 || fieldIdentifier == 6605) {
            togglePickerFragment(false);
        } else if (fragmentIdentifier == 55095 && eventData != null) {
            // Itemization list: "rowId DELIM position DELIM action"
            String[] parts = eventData.split("EXM_PIPELINE_DELIMITER");
            if (parts.length >= 2 && parts[parts.length - 1].endsWith("TOUCH_UP_ACTION")) {
                openItemizationLine(Integer.parseInt(parts[1]));
            }
        } else if (fieldIdentifier == 1150 && fragmentIdentifier == 10030) {
            ArrayList<String> codes = new ArrayList<>(0);
            int selected = -1;
            for (int i = 0; i < currencies.size(); i++) {
                codes.add(currencies.get(i).getCurrencyCode());
                if (currencies.get(i).getCurrencyCode().equals(currentExpense.getReceiptCurrency())) {
                    selected = i;
                }
            }
            openPicker(10030, codes, selected);
        } else if (fieldIdentifier == 1250 && fragmentIdentifier == 10040) {
            openFileChooser();
        } else if (fieldIdentifier == 1050 && fragmentIdentifier == 10040) {
            // The attachment count opens the viewer on the line's receipts; its result (request 1) takes them back.
            Intent intent = new Intent(this, AttachmentViewController.class);
            intent.putExtra("AttachmentSource", 0);
            intent.putExtra("ViewInHistoryMode", historyMode ? "Y" : "N");
            intent.putExtra("ViewInApprovalMode", approvalMode ? "Y" : "N");
            startActivityForResult(intent, 1);
        } else if (fieldIdentifier == 1400 && fragmentIdentifier == 10220) {
            openItemizationLine(-1);
        } else if (fragmentIdentifier == 10005) {
            // The matched (50055) or suggested matches (50060) screen for this card line.
            int origin = fieldIdentifier == 2450 ? 50055 : 50060;
            Intent intent = new Intent(this, MatchingViewController.class);
            intent.putExtra("IntentOriginActivity", origin);
            intent.putExtra("CCExpenseRowId", currentExpense.getRowId());
            intent.putExtra("CCExpense", currentExpense);
            startActivityForResult(intent, origin);
        } else if (fieldIdentifier == 1050) {
            handleRowValue(fragmentIdentifier, fieldFactoryIdentifier, eventData);
        }
        Logger.logMessage(logTag, "handleBroadcastMessage", "End");
    }

    /** A tap on a picker row (no event data) opens its picker; typed or picked text is stored. */
    private void handleRowValue(int rowId, int style, String value) {
        if (style == 5100 && value == null && openRowScreen(rowId)) {
            return;
        }
        if (style == 5100 && value == null) {
            ArrayList<String> entries = new ArrayList<>(0);
            int selected = -1;
            if (rowId == 10015) {
                for (int i = 0; i < fieldGroups.size(); i++) {
                    entries.add(fieldGroups.get(i).getTemplateName());
                    if (fieldGroups.get(i) == selectedTemplate) {
                        selected = i;
                    }
                }
            } else if (rowId == 10020) {
                ExpenseTemplate template = capturedExpense != null ? ExpenseTemplate.findTemplateById(capturedExpense.getTemplateId()) : selectedTemplate;
                int count = template != null && template.expenseTypes != null ? template.expenseTypes.size() : 0;
                for (int i = 0; i < count; i++) {
                    ExpenseType type = (ExpenseType) template.expenseTypes.get(i);
                    entries.add(type.getPrompt());
                    if (type == selectedExpenseType) {
                        selected = i;
                    }
                }
            }
            openPicker(rowId, entries, selected);
            return;
        }
        if (value == null || "EXM_VALUE_EDIT_TEXT_LOST_FOCUS".equals(value)) {
            return;
        }
        switch (rowId) {
            case 10025:
                Date date = ExpenseUtils.parseDate(value, "dd-MMM-yyyy");
                if (date != null) {
                    currentExpense.setStartDate(date);
                }
                break;
            case 10030:
                currentExpense.setAmountValue(value);
                break;
            case 10035:
                currentExpense.setExchangeRate(value);
                break;
            case 10045:
                currentExpense.setLocation(value);
                break;
            case 10050:
                currentExpense.setMerchant(value);
                break;
            case 10075:
                currentExpense.setDescription(value);
                break;
            case 10080:
                currentExpense.setJustification(value);
                break;
            case 10135:
                currentExpense.setDepartureLocation(value);
                break;
            case 10140:
                currentExpense.setArrivalLocation(value);
                break;
            case 10145:
                currentExpense.setTripDistance(value);
                currentExpense.findPolicyMatches();
                currentExpense.recalculateAmounts();
                break;
            default:
                break;
        }
    }

    /**
     * Rows whose value comes from another screen: project, task and expenditure organization
     * searches (their results arrive in onActivityResult under the same codes), attendees, the
     * route picker (departure and arrival), company with cost center and the flexfield segments.
     */
    private boolean openRowScreen(int rowId) {
        if (rowId == 10085 || rowId == 10095 || rowId == 10090) {
            int search = rowId == 10085 ? 55150 : (rowId == 10095 ? 55155 : 55170);
            int title = rowId == 10085 ? R.string.field_label_project : (rowId == 10095 ? R.string.field_label_task : R.string.field_label_expenditure_org);
            Intent intent = SearchActivity.createSearchIntent(this, getString(title), "INTENT_KEY_SEARCH", search);
            intent.putExtra("PROJECT_KEY", currentExpense.getProjectId());
            startActivityForResult(intent, search);
        } else if (rowId == 10065) {
            Intent intent = new Intent(this, AttendeeViewController.class);
            intent.putExtra("IntentOriginActivity", 50035);
            // the attendee screen's mode: the classification the screen's attendees get when saved
            intent.putExtra("IntentTransferData", serverVersion < 0.0D ? "EMPLOYEE" : "GUEST");
            intent.putExtra("DetailViewControllerCapturedData", currentExpense);
            intent.putExtra("ViewInHistoryMode", historyMode ? "Y" : "N");
            intent.putExtra("ViewInApprovalMode", approvalMode ? "Y" : "N");
            startActivity(intent);
        } else if (rowId == 10135 || rowId == 10140) {
            RouteActivityHelper.startActivityByExpense(this, currentExpense);
        } else if (rowId == 10185 || rowId == 10190) {
            accessoryLabels = new ArrayList<>(0);
            accessoryHints = new ArrayList<>(0);
            accessoryFragmentIds = new ArrayList<>(0);
            addCompanyFields();
            Intent intent = new Intent(this, AccessoryViewController.class);
            intent.putExtra("IntentOriginActivity", 50035);
            intent.putExtra("IntentTargetIdentifier", 12560);
            intent.putExtra("AccessoryViewToolbarLeftText", getString(R.string.toolbar_action_label_cancel));
            intent.putExtra("AccessoryViewToolbarCenterText", getString(R.string.field_label_cost_center));
            intent.putExtra("AccessoryViewToolbarRightText", getString(R.string.toolbar_action_label_done));
            intent.putCharSequenceArrayListExtra("AccessoryViewFieldLabels", accessoryLabels);
            intent.putCharSequenceArrayListExtra("AccessoryViewFieldHintTexts", accessoryHints);
            intent.putIntegerArrayListExtra("AccessoryViewFragmentIdentifiers", accessoryFragmentIds);
            // One value a row: the line's cost center, the company entered anew
            accessoryValues = new ArrayList<>(0);
            for (int id : accessoryFragmentIds) {
                accessoryValues.add(id == 12535 && currentExpense.getCostCenterId() > 0 ? "" + currentExpense.getCostCenterId() : "");
            }
            intent.putCharSequenceArrayListExtra("AccessoryViewFieldValues", accessoryValues);
            intent.putExtra("EXPENSETYPEID", currentExpense.getExpenseTypeId());
            intent.putExtra("CANACCESSCOMPANYCC", canAccessCompanyCc);
            intent.putExtra("SERVERVERSION", "" + serverVersion);
            startActivityForResult(intent, 12560);
        } else if (rowId > 410155 && rowId <= 410155 + AppState.getInstance().getAttributeCount() && selectedExpenseType != null) {
            // A flexfield row: its value list; the result (55165) stores the value under the column's pair.
            activeAttributeIndex = rowId - 410155;
            boolean paired = false;
            for (StringPair pair : dffAttributeValues) {
                paired |= ("ATTRIBUTE" + activeAttributeIndex).equals(pair.getSecond());
            }
            if (!paired) {
                StringPair pair = new StringPair();
                pair.setFirst("");
                pair.setSecond("ATTRIBUTE" + activeAttributeIndex);
                dffAttributeValues.add(pair);
            }
            Intent intent = new Intent(this, SearchListController.class);
            intent.putExtra("IntentTargetIdentifier", 55165);
            intent.putExtra("ObjectKeyDffApplicationColumnAttributeConstant", activeAttributeIndex);
            intent.putExtra("ObjectKeyDffSelectedTypeID", selectedExpenseType.getTypeId());
            intent.putExtra("ObjectKeyDffSelectedTemplateID", currentExpense.getTemplateId());
            startActivityForResult(intent, 55165);
        } else {
            return false;
        }
        return true;
    }

    private void openPicker(int rowId, ArrayList<String> entries, int selected) {
        lastScrollX = 1050;
        lastScrollY = rowId;
        pendingFiles = entries;
        int label = rowId == 10015 ? R.string.field_label_template : (rowId == 10020 ? R.string.field_label_type : R.string.field_label_amount);
        pickerTitles = createPickerButtonTitles(getResources().getString(R.string.picker_button_cancel), getResources().getString(label), null);
        lastFieldId = selected;
        isNewExpense = true;
        togglePickerFragment(true);
    }

    /** Keeps the picked entry until OK confirms it. */
    private void pickPickerEntry(int rowId, int position) {
        if (position < 0 || position >= pendingFiles.size()) {
            return;
        }
        if (rowId == 10015) {
            selectedTemplate = fieldGroups.get(position);
        } else if (rowId == 10020) {
            ExpenseTemplate template = capturedExpense != null ? ExpenseTemplate.findTemplateById(capturedExpense.getTemplateId()) : selectedTemplate;
            selectedExpenseType = (ExpenseType) template.expenseTypes.get(position);
        } else if (rowId == 10030) {
            currency = currencies.get(position);
        }
    }

    private void applyPickedValue(int rowId) {
        if (rowId == 10015 && selectedTemplate != null) {
            if (selectedTemplate.getTemplateId() != currentExpense.getTemplateId()) {
                currentExpense.setExpenseTypeName(null);
                selectedExpenseType = null;
                selectedItem = null;
            }
            currentExpense.setTemplateId("" + selectedTemplate.getTemplateId());
        } else if (rowId == 10020 && selectedExpenseType != null) {
            if (confirmTypeChange(selectedExpenseType)) {
                applySelectedType(selectedExpenseType);
            }
            currentExpense.setExpenseTypeName(selectedExpenseType.getPrompt());
            currentExpense.setExpenseCategory(selectedExpenseType.getCategory());
            currentExpense.setTypeId("" + selectedExpenseType.getTypeId());
            currentExpense.setExpenseTypeId("" + selectedExpenseType.getTypeId());
        } else if (rowId == 10030 && currency != null) {
            currentExpense.setReceiptCurrency(currency.getCurrencyCode());
            currentExpense.setExchangeRate("" + currency.getConversionRate());
        }
    }

    /** Builds the rows again and puts them in place of the shown ones. */
    private void refreshRows() {
        createViewControllerFragments();
    }

    /** The parent line with this itemization line put in at its place (or added). */
    private Expense buildParentWithLine() {
        if (capturedExpense.itemizations == null) {
            capturedExpense.itemizations = new ArrayList<>(0);
        }
        int index = capturedExpense.itemizations.indexOf(currentExpense);
        if (index >= 0) {
            capturedExpense.itemizations.set(index, currentExpense);
        } else {
            currentExpense.setTemplateId("" + capturedExpense.getTemplateId());
            capturedExpense.addItemization(currentExpense);
        }
        return capturedExpense;
    }

    /** Opens an itemization line of this line (position in the itemization list) or a new one. */
    private void openItemizationLine(int position) {
        Expense parent = Expense.copy(currentExpense);
        if (parent.itemizations == null) {
            parent.itemizations = new ArrayList<>(0);
        }
        int lineRowId = -1;
        if (position >= 0 && position < displayList.size() && displayList.get(position) instanceof Expense) {
            lineRowId = (int) ((Expense) displayList.get(position)).getRowId();
        } else {
            Expense line = new Expense("Expense");
            line.setRowId("" + (-(parent.itemizations.size() + 1)));
            line.setTemplateId("" + parent.getTemplateId());
            line.setReceiptCurrency(parent.getReceiptCurrency());
            line.setStartDate(parent.getStartDate());
            parent.addItemization(line);
            lineRowId = (int) line.getRowId();
        }
        Intent intent = new Intent(this, DetailViewController.class);
        intent.putExtra("IntentOriginActivity", 50035);
        intent.putExtra("DetailViewForMileage", "N");
        intent.putExtra("DetailViewInItemizedMode", "Y");
        intent.putExtra("DetailViewControllerCapturedData", parent);
        intent.putExtra("ListViewControllerCapturedData", currentReportRowID + "EXM_PIPELINE_DELIMITER" + currentRowID + "EXM_PIPELINE_DELIMITER" + lineRowId);
        startActivityForResult(intent, 50065);
    }

    /**
     * Builds the field data objects shown for an expense in approval or history mode.
     */
    protected void buildFieldDataObjects() {

        // currentExpense and itemizationLayout must be set before this runs. Log lines are written
        // only while AppState.canProceed() allows it, and the rows are added either way.
        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Start");

        // A new list is started so that building again replaces the rows instead of appending to
        // them. Rows are added in display order, so moving a block moves it on screen.
        fieldDataList = new ArrayList<>(0);

        new ArrayList<>(0);

        ArrayList<HashMap> list = null;

        // With no type selected, the type is looked up by id and the DFF list is left as it was.
        // The DFFs are filtered only when a type is already selected. If no type matches,
        // selectedExpenseType stays null.
        if (selectedExpenseType == null) {
            //Find and set the appropriate Expense Type for this expense
            ArrayList expenseTypes;
            int typeCount = 0;
            if ((selectedTemplate != null) && ((expenseTypes = selectedTemplate.expenseTypes) != null)) {
                typeCount = expenseTypes.size();
            }

            for (int i = 0; i < typeCount; i++) {
                ExpenseType expenseType = (ExpenseType) selectedTemplate.expenseTypes.get(i);
                if (expenseType.getTypeId() == currentExpense.getExpenseTypeId()) {
                    selectedExpenseType = expenseType;
                    break;
                }
            }
        } else {
            //Verify which DFFs are applicable to this expense type
            dffFields = new ArrayList<>(0);
            // A null attribute list is treated as empty.
            int dffCount = (dffAttributes != null) ? dffAttributes.size() : 0;

            for (int i = 0; i < dffCount; i++) {
                DffFieldData dff = dffAttributes.get(i);
                // A DFF is kept when it belongs to report lines, the type has a context code, and
                // the DFF's template id matches the type's prompt or context code or the DFF is
                // global. The type's prompt must not be null here.
                if ("AP_EXPENSE_REPORT_LINES".equals(dff.getFlexName()) && selectedExpenseType.getTypeName() != null
                        && (selectedExpenseType.getPrompt().equals(dff.getContext())
                        || selectedExpenseType.getTypeName().equals(dff.getContext())
                        || dff.getGlobalFlag())) { //DFF applies to this or to all expense types
                    dffFields.add(dff);
                }
            }
        }

        // Now we retrieve and add policy violation messages
        ArrayList violationList = currentExpense.violations;
        int violation_count = 0;
        if (violationList != null) {
            violation_count = violationList.size();
        }

        String msg = null;

        for (int i = 0; i < violation_count; i++) {

            PolicyViolation violation = (PolicyViolation) currentExpense.violations.get(i);

            if (violationList.size() == 1) {
                msg = violation.getViolation();
            } else if (i == 0) {
                msg = "1. " + violation.getViolation();
            } else {
                // Items after the first get their number appended, and the newline comes from the
                // previous pass. Violations A, B and C give "1. A", "2. B" and "3. C" on separate
                // lines. A single violation is shown without a number.
                msg = msg + (i + 1) + ". " + violation.getViolation();
            }

            // No newline follows the last item, so the message never ends with an empty line.
            if (i != (violationList.size() - 1)) {
                msg += "\n";
            }
        }

        // Without violations msg stays null, and neither the separator nor the message row is
        // added.
        if (msg != null) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Adding Section Separator before policy violation messages");
            }

            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, true, -1, 10300, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
            createFieldDetailViewDataObject(list, fieldDataList);

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Policy Violation Messages");
            }

            list = new ArrayList<>(0);
            list.add(createFieldMessagesDataHashMap(true, true, 1450, 10010, -1, -1, 5750, msg, R.mipmap.ic_yellow_warning_icon, 0, ColorPalette.valueColor, ColorPalette.backgroundColor, 0.8, 0.2, 0.0));
            createFieldMessagesDetailViewDataObject(list, fieldDataList);
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator before section 1");
        }

        list = new ArrayList<>(0);
        // This separator is always added, even when the rows after it are empty.
        list.add(createFieldDataHashMap(true, true, -1, 10305, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
        createFieldDetailViewDataObject(list, fieldDataList);

        // ********* Section 1 **********
        if (approvalMode && "MILEAGE".equalsIgnoreCase(currentExpense.getExpenseCategory())) {
            amountCheckEnabled = false;
        }

        // The template name comes from the expense's own template id, not from selectedTemplate. A
        // blank or missing name hides the row.
        ExpenseTemplate template = ExpenseTemplate.findTemplateById(currentExpense.getTemplateId()); //Find selected Template

        String temp = "";

        if (template != null) {
            temp = template.getTemplateName();
        }

        if (StringChecks.isBlankOrNull(temp) == false) {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Template");
            }

            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, false, 1000, 10015, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_template), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
            list.add(createFieldDataHashMap(true, false, 1050, 10015, -1, -1, 5300, 0.65, null, temp, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
            createFieldDetailViewDataObject(list, fieldDataList);
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Type");
        }

        list = new ArrayList<>(0);

        temp = getResources().getString(R.string.field_label_type);
        list.add(createFieldDataHashMap(true, false, 1000, 10020, -1, -1, 5300, 0.35, temp, null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
        temp = currentExpense.getExpenseTypeName();
        list.add(createFieldDataHashMap(true, false, 1050, 10020, -1, -1, 5300, 0.65, null, temp, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
        createFieldDetailViewDataObject(list, fieldDataList);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Date");
        }

        Date transDate = currentExpense.getStartDate();
        if (transDate == null) {
            transDate = new Date(); //Current date if no value is present
        }

        String transDateStr = ExpenseUtils.formatDate(transDate, "dd-MMM-yyyy");

        list = new ArrayList<>(0);
        list.add(createFieldDataHashMap(true, false, 1000, 10025, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_date), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
        list.add(createFieldDataHashMap(true, false, 1050, 10025, -1, -1, 5300, 0.65, null, transDateStr, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
        createFieldDetailViewDataObject(list, fieldDataList);

        //Amount Section
        if (amountCheckEnabled) {

            String exchangeRate = "0.0";
            if (!isCapturedMode) {
                // Only amounts above zero or at most -2 go on. For example 5 and -2 pass, while 0
                // and -1.5 don't and keep exchangeRate at "0.0".
                if (((Math.abs(serverVersion) >= 2D) && (serverVersion < 0)) || (serverVersion > 0)) {
                    // The rate row needs two known currencies that differ and a stored rate. An
                    // empty string, "null" and "EXMNULL" all count as absent here.
                    if ((currentExpense.getFunctionalCurrency() != null) && (!"".equals(currentExpense.getFunctionalCurrency()))
                            && (!"EXMNULL".equals(currentExpense.getFunctionalCurrency())) && (currentExpense.getReceiptCurrency() != null)
                            && (!"".equals(currentExpense.getReceiptCurrency())) && (!"EXMNULL".equals(currentExpense.getReceiptCurrency()))
                            && (!currentExpense.getReceiptCurrency().equals(currentExpense.getFunctionalCurrency())) && (currentExpense.getExchangeRate() != null)
                            && (!"null".equals(currentExpense.getExchangeRate())) && (!"EXMNULL".equals(currentExpense.getExchangeRate())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getExchangeRate())))) {

                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Exchange Rate");
                        }

                        int precision = CurrencyUtils.defaultPrecision; //Exchange rate precision
                        // Amounts reaching this point are either positive or at most -2, so the
                        // 9-decimal precision applies only to negative amounts.
                        if (serverVersion <= 0D) {
                            precision = 9;
                        }

                        String rateString = null;
                        double rate = 0;
                        try {

                            rate = Double.parseDouble(ExpenseUtils.getValueOrDefault(currentExpense.getExchangeRate(), ""));
                            rateString = ExpenseUtils.formatDecimal(rate, precision);

                            //Display the inverse rate if the user profile asks for it
                            rate = Double.parseDouble(ExpenseUtils.getValueOrDefault(currentExpense.getExchangeRate(), ""));
                            // A zero rate is never inverted, which keeps 1 / 0 out of the display.
                            // With the inverse option on, a rate of 0.8 shows as 1.25.
                            if (rate != 0) {
                                if ((userProfile != null) && ("Y".equals(userProfile.getDisplayInverseRate()))) {
                                    rate = 1D / rate;
                                    rateString = ExpenseUtils.formatDecimal(rate, precision);
                                }
                            }

                        } catch (Exception ex) {
                            rateString = "0.0";
                        }

                        // History mode hides the rate row, but the value still feeds the "@" text
                        // in the amount block.
                        if (!historyMode) {
                            list = new ArrayList<>(0);
                            list.add(createFieldDataHashMap(true, false, 1000, 10035, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_exchange_rate), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                            list.add(createFieldDataHashMap(true, false, 1050, 10035, -1, -1, 5300, 0.65, null, rateString, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                            createFieldDetailViewDataObject(list, fieldDataList);
                        }

                        exchangeRate = rateString;
                    }
                }
            } else {
                // Captured expenses never show a rate, so they always take the single amount row
                // below.
                exchangeRate = "0.0";
            }

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Amount");
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getReceiptAmount(): " + currentExpense.getReceiptAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getTransactionAmount(): " + currentExpense.getTransactionAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getBilledAmount(): " + currentExpense.getBilledAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getReimbursementAmount(): " + currentExpense.getReimbursementAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getCalcPersonalReceiptAmount(): " + currentExpense.getCalcPersonalReceiptAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getUserEnteredTransactionAmount(): " + currentExpense.getUserEnteredTransactionAmount());
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "currentExpense.getCalcPersonalReceiptAmount(): " + currentExpense.getCalcPersonalReceiptAmount());
            }

            String currencyCode = "";

            // History mode with a positive amount and a usable rate shows one combined row. It
            // holds the transaction amount in the receipt currency, then the billed amount, "@"
            // with the rate, and the label naming the functional currency.
            if ((serverVersion > 0) && (historyMode) && (!"0.0".equals(exchangeRate))) {
                //Billed amount in the functional currency
                String originalAmountString = ExpenseUtils.formatDecimal(currentExpense.getBilledAmount(), 2);

                String amountDescription = getResources().getString(R.string.field_label_amount) + " (" + currentExpense.getFunctionalCurrency() + ")";

                currencyCode = currentExpense.getReceiptCurrency();

                String amountString = CurrencyUtils.formatAmount(currentExpense.getTransactionAmount(), currencyCode);

                //Amount in the receipt currency
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10030, -1, -1, 5200, 0.35, getResources().getString(R.string.field_label_amount), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10030, -1, -1, 5200, 0.35, null, amountString, getResources().getString(R.string.field_hint_text_amount), ColorPalette.valueColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(false, false, 1100, 10030, -1, -1, 5200, 0.05, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1150, 10030, -1, -1, 5200, 0.25, null, currencyCode, null, ColorPalette.labelColor, ColorPalette.backgroundColor));

                //Amount in the functional currency
                String firstField = "@" + exchangeRate;

                list.add(createFieldDataHashMap(true, false, 2600, 10030, -1, -1, 5200, 0.35, null, originalAmountString, "", ColorPalette.valueColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 2650, 10030, -1, -1, 5200, 0.35, null, firstField, null, ColorPalette.accentColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 2700, 10030, -1, -1, 5200, 0.3, null, amountDescription, null, ColorPalette.labelColor, ColorPalette.backgroundColor));

                createFieldDetailViewDataObject(list, fieldDataList);

            } else {

                // Itemized lines, and lines in history or approval mode, use the expense's receipt
                // currency. Otherwise the selected currency is used and is also
                // written back as the expense's receipt currency, so this method changes the
                // expense. With no currency selected, currencyCode stays null, the expense
                // receives the profile's currency, and userProfile must be set.
                if (currentExpense.getParentRowId() != 0L) { //This is an itemized expense
                    currencyCode = currentExpense.getReceiptCurrency();
                } else if ((historyMode) || (approvalMode)) {
                    currencyCode = currentExpense.getReceiptCurrency();
                } else {
                    currencyCode = (currency == null) ? null : currency.getCurrencyCode();
                    if (currency != null) {
                        currentExpense.setReceiptCurrency(currency.getCurrencyCode());
                    } else {
                        currentExpense.setReceiptCurrency(userProfile.getCurrencyCode());
                    }
                }

                String amountStr = null;
                // An amount of exactly zero is shown as a formatted zero followed by the code, and
                // it skips the branches below.
                if (currentExpense.getTransactionAmount() == 0) {
                    amountStr = ExpenseUtils.formatDecimal(0.0, 2) + " " + currencyCode;
                } else {
                    try {
                        if (serverVersion > 0) {
                            amountStr = CurrencyUtils.formatAmountWithCode(currentExpense.getUserEnteredTransactionAmount(), currencyCode);
                        } else {
                            // Non-positive amounts show the transaction amount less the personal
                            // part, so 100 and 30 give 70.00.
                            amountStr = ExpenseUtils.formatDecimal(currentExpense.getTransactionAmount() - currentExpense.getCalcPersonalReceiptAmount(), 2) + " " + currencyCode;
                        }

                        //Add the billed amount in the functional currency when it differs
                        if ((serverVersion > 0) && (currentExpense.getFunctionalCurrency() != null) && (!"".equals(currentExpense.getFunctionalCurrency())) &&
                                (!"EXMNULL".equals(currentExpense.getFunctionalCurrency())) && (currentExpense.getReceiptCurrency() != null) && (!"".equals(currentExpense.getReceiptCurrency())) &&
                                (!"EXMNULL".equals(currentExpense.getReceiptCurrency())) && (!currentExpense.getFunctionalCurrency().equals(currentExpense.getReceiptCurrency())) && (currentExpense.getBilledAmount() != 0)) {
                            String functionalAmount = CurrencyUtils.formatAmountWithCode(currentExpense.getBilledAmount(), currentExpense.getFunctionalCurrency());
                            amountStr = amountStr + " (" + functionalAmount + ")";
                        }
                    } catch (Exception e) {
                        amountStr = CurrencyUtils.formatAmountWithCode(currentExpense.getReceiptAmount(), currencyCode);
                    }
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10030, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_amount), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10030, -1, -1, 5300, 0.65, null, amountStr, null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                createFieldDetailViewDataObject(list, fieldDataList);

            }

            //Allowed Amount is displayed when it differs from the user entered amount
            if ((serverVersion > 0) && (currentExpense.getTransactionAmount() != currentExpense.getUserEnteredTransactionAmount())) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Allowed Amount");
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Poliy validated serverVersion: " + currentExpense.getTransactionAmount());
                }

                Currency allowedCurrency = ExpenseCurrencyConverter.getAllowedCurrency(currentExpense);
                // When no allowed currency is found, the code falls back to the receipt currency.
                String currencyCodeP = (allowedCurrency == null) ? currentExpense.getReceiptCurrency() : allowedCurrency.getCurrencyCode();

                ExpenseHeader eh = ExpenseCurrencyConverter.getCurrencyRecord(currentExpense);
                Currency currEH = (eh != null) ? ExpenseRepository.getInstance().findCurrency(eh.getReference()) : null;

                // The transaction amount is scaled by the ratio between the receipt currency and
                // the header's currency, so with a ratio of 1.2, an amount of 50 shows as 60.00. A
                // missing header passes null as the second currency.
                double conv_a = ExpenseCurrencyConverter.computeConversionRatio(ExpenseRepository.getInstance().findCurrency(currentExpense.getReceiptCurrency()), currEH);

                String personAmount = ExpenseUtils.formatDecimal(currentExpense.getTransactionAmount() * conv_a, 2);

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10031, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_allowed_amount), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                personAmount += " " + currencyCodeP;

                list.add(createFieldDataHashMap(true, false, 1050, 10031, -1, -1, 5300, 0.65, null, personAmount, null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                createFieldDetailViewDataObject(list, fieldDataList);

            }

        }

        //Attachments
        if (!isCapturedMode) {
            int feature_count;
            String logTxt;
            if ((serverVersion > 0) && isCapturedMode) {
                if ((currentExpense.getAttachments() != null) && (currentExpense.getAttachments().size() != 0)) {
                    feature_count = currentExpense.getAttachments().size();
                } else if ((AppState.getInstance().getItemizationReceipts() != null) && (AppState.getInstance().getItemizationReceipts().size() != 0)) {
                    feature_count = AppState.getInstance().getItemizationReceipts().size();
                } else {
                    feature_count = 0;
                }
                logTxt = "Fusion Child Adding Expense Attachments: " + feature_count;
            } else {
                // This counts the expense's own attachments, falling back to the receipts already
                // held in AppState.
                if ((currentExpense.getAttachments() != null) && (currentExpense.getAttachments().size() != 0)) {
                    feature_count = currentExpense.getAttachments().size();
                } else if ((AppState.getInstance().getExpenseReceipts() != null) && (AppState.getInstance().getExpenseReceipts().size() != 0)) {
                    feature_count = AppState.getInstance().getExpenseReceipts().size();
                } else {
                    feature_count = 0;
                }
                logTxt = "Non Fusion Child Adding Expense Attachments: " + feature_count;
            }
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", logTxt);

            // When AppState holds no receipts, the expense's attachments are copied into a new
            // list and stored there. Positive amounts on a child expense go to the child receipt
            // list, and all others go to the main list. The AppState receipt list must not be null
            // here.
            if (((serverVersion > 0) && isCapturedMode && (AppState.getInstance().getItemizationReceipts().size() == 0)) || (!isCapturedMode && (AppState.getInstance().getExpenseReceipts().size() == 0))) {
                if (currentExpense != null) {
                    if (currentExpense.getAttachments() != null && currentExpense.getAttachments().size() != 0) {

                        ArrayList<Attachment> tmpList = new ArrayList<Attachment>(0);
                        // feature_count equals the attachment count here, because a non-empty
                        // attachment list is what set it.
                        for (int i = 0; i < feature_count; i++) {
                            tmpList.add((Attachment) currentExpense.getAttachments().get(i));
                        }

                        if (serverVersion > 0 && currentExpense.getParentExpenseId() != 0L) {
                            AppState.getInstance().clearItemizationReceipts();
                            AppState.getInstance().setItemizationReceipts(tmpList);
                        } else {
                            AppState.getInstance().clearExpenseReceipts();
                            AppState.getInstance().setExpenseReceipts(tmpList);
                        }
                    }
                }

            }

            // With no attachments and no receipts, the attachment row is left out.
            if (feature_count > 0) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Attachments: " + feature_count);
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10040, -1, -1, 5250, 0.35, getResources().getString(R.string.field_label_attachments), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10040, -1, -1, 5250, 0.65, null, null, null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                String value = "" + feature_count;
                list.add(createFieldDataHashMap(true, true, 1200, 10040, -1, -1, 5250, -1.0, null, value, null, ColorPalette.separatorColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(false, false, 1250, 10040, -1, -1, 5250, -1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor));

                createFieldDetailViewDataObject(list, fieldDataList);
            }

            //Check if we need to display the missing receipt information
            if (MileageRateRules.isAboveLimitRate(serverVersion)) {

                if ((selectedTemplate != null) && (selectedTemplate.isAllowRcptMissingFlag())) {

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Receipt missing");
                    }

                    String info = ("MILEAGE".equals(currentExpense.getExpenseCategory())) ? getResources().getString(R.string.field_label_support_document_missing) : getResources().getString(R.string.field_label_receipt_missing);

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10395, -1, -1, 8000, 0.35, info, null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 2755, 10395, -1, -1, 8000, 0.65, null, currentExpense.getReceiptMissingFlag(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                    createFieldDetailViewDataObject(list, fieldDataList);
                }
            }
        }

        // ******** Section Separator *********
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after section 1");
        }

        list = new ArrayList<>(0);
        list.add(createFieldDataHashMap(true, true, -1, 10310, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
        createFieldDetailViewDataObject(list, fieldDataList);

        // ********* Section 2 **********
        if (amountCheckEnabled) {
            if (!isCapturedMode) {

                // Null, the text "null" and blank strings all count as no value. The same test
                // guards most text rows below.
                boolean hasLocation = (currentExpense.getLocation() != null) && (!"null".equals(currentExpense.getLocation())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getLocation())));

                // For positive amounts, the location also needs the tax requirement to be ENABLED
                // or REQUIRED. For other amounts, any non-blank location is shown.
                if ((serverVersion > 0) && hasLocation) {
                    String taxRequirement = ExpenseFieldRules.getTaxRequirement(currentExpense, selectedTemplate, selectedExpenseType);

                    if (("ENABLED".equals(taxRequirement)) || ("REQUIRED".equals(taxRequirement))) {

                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Location");
                        }

                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, false, 1000, 10045, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_location), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                        list.add(createFieldDataHashMap(true, false, 1050, 10045, -1, -1, 5300, 0.65, null, currentExpense.getLocation(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                        createFieldDetailViewDataObject(list, fieldDataList);
                    }
                } else if (hasLocation) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Location");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10045, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_location), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10045, -1, -1, 5300, 0.65, null, currentExpense.getLocation(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);

                }

                if ((currentExpense.getMerchant() != null) && (!"null".equals(currentExpense.getMerchant())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getMerchant())))) {

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Merchant");
                    }

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10050, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_merchant), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10050, -1, -1, 5300, 0.65, null, currentExpense.getMerchant(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);

                }
            }

            if ((currentExpense.getTaxCode() != null) && (!"null".equals(currentExpense.getTaxCode())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getTaxCode())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Tax Code");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10055, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_tax_code), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10055, -1, -1, 5300, 0.65, null, currentExpense.getTaxCode(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            if (serverVersion > 0) {
                String zoneRequirement = ExpenseFieldRules.getZoneRequirement(currentExpense);

                // The zone is cached for every positive amount, even when the zone row is not
                // shown.
                cachedTaskCode = currentExpense.getZone();

                if (("ENABLED".equals(zoneRequirement)) || ("REQUIRED".equals(zoneRequirement))) {

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForUnSubmittedExpense Mileage", "Adding Policy Expense Zone");
                    }

                    //Mark the label when the field is required
                    temp = ExpenseValidator.highlightIfNeeded("REQUIRED".equals(zoneRequirement), getResources().getString(R.string.field_label_zone));

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10375, -1, -1, 5100, 0.35, temp, null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10375, -1, -1, 5100, 0.65, null, cachedTaskCode, getResources().getString(R.string.field_hint_text_zone), ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);

                }
            }

            String attendeeCountText;
            // A zero attendee count counts as no value and hides the count row.
            if (ExpenseUtils.parseLongOrZero(currentExpense.getAttendeeCount()) == 0L) {
                attendeeCountText = "";
            } else {
                attendeeCountText = "" + currentExpense.getAttendeeCount();
            }

            temp = "";

            //Attendees section
            if (currentExpense.getAttendees() != null) {
                AppState.getInstance().setAttendees(currentExpense.getAttendees());
            }

            // One attendee shows the name, two show "name and 1 other", and five show "name and 4
            // others". The name falls back to the full name when getAttendee() is null.
            if (AppState.getInstance().getAttendees().size() == 1) {
                ExpenseAttendee attendee = (ExpenseAttendee) AppState.getInstance().getAttendees().get(0);
                String name = attendee.getAttendee();
                if (name == null) {
                    name = attendee.getFullName();
                }
                temp = (name);

            } else if (AppState.getInstance().getAttendees().size() == 2) {
                ExpenseAttendee attendee = (ExpenseAttendee) AppState.getInstance().getAttendees().get(0);
                String name = attendee.getAttendee();
                if (name == null) {
                    name = attendee.getFullName();
                }
                temp = name + " and 1 other";

            } else if (AppState.getInstance().getAttendees().size() > 2) {
                ExpenseAttendee attendee = (ExpenseAttendee) AppState.getInstance().getAttendees().get(0);
                String name = attendee.getAttendee();
                if (name == null) {
                    name = attendee.getFullName();
                }
                temp = name + " and " + (AppState.getInstance().getAttendees().size() - 1) + " others";

            }

            if (attendeeCountText != null && !"null".equals(attendeeCountText) && (!"".equals(ExpenseUtils.cleanString(attendeeCountText)))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "DCR Present. Adding Number Of Attendees");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10060, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_number_of_attendees), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10060, -1, -1, 5300, 0.65, null, attendeeCountText, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
            }

            if (temp != null && !"null".equals(temp) && (!"".equals(ExpenseUtils.cleanString(temp)))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "DCR Present. Adding Attendees");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, true, 1000, 10065, -1, -1, 5100, 0.35, getResources().getString(R.string.field_label_attendees), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, true, 1050, 10065, -1, -1, 5100, 0.65, null, temp, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            String numberOfDaysText;
            // A stored zero counts as no value, so the count is derived from the dates below.
            if (currentExpense.getNumberOfDays() == 0L) {
                numberOfDaysText = "";
            } else {
                numberOfDaysText = "" + currentExpense.getNumberOfDays();
            }

            long days = 0;

            if (("null".equals(numberOfDaysText)) || ("".equals(ExpenseUtils.cleanString(numberOfDaysText)))) { //Without a stored value the days are derived from the dates

                // With no start date the row shows 0. With no end date, or an end that is the same
                // Date object as the start, it shows 1.
                if (currentExpense.getStartDate() == null) {
                    numberOfDaysText = "0";
                } else if ((currentExpense.getEndDate() == null) || (currentExpense.getStartDate() == currentExpense.getEndDate())) {
                    numberOfDaysText = "1";
                } else {
                    // Days count both ends: whole 24-hour periods between start and end, plus one.
                    // Dates 48 hours apart give 2 + 1 = 3. Dates 30 hours apart give 1 + 1 = 2,
                    // because the division drops the remainder. An end a full day before the start
                    // gives -1 + 1 = 0.
                    days = ((currentExpense.getEndDate().getTime() - currentExpense.getStartDate().getTime()) / (1000 * 60 * 60 * 24)) + 1;
                    numberOfDaysText = "" + days;
                }
            }

            // For positive amounts, the days row appears only when a MISC policy requires days or
            // the accommodation status is ENABLED or REQUIRED. For other amounts numberOfDaysText is never
            // blank at this point, so the row is always added, showing 0 when there is no start
            // date.
            if (serverVersion > 0) {
                boolean addNights = false;
                String accommodationStatus;

                if (("MISC".equals(currentExpense.getExpenseCategory())) && (currentExpense.getPolicy() != null)) {
                    addNights = currentExpense.getPolicy().isDaysBasedItemParentFlag();
                }
                accommodationStatus = ExpenseFieldRules.getAccommodationStatus(currentExpense, selectedTemplate, selectedExpenseType);

                if (addNights || ("ENABLED".equals(accommodationStatus)) || ("REQUIRED".equals(accommodationStatus))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Number Of Days");
                    }

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10070, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_number_of_days), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10070, -1, -1, 5300, 0.65, null, numberOfDaysText, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);

                }

            } else if ((numberOfDaysText != null) && (!"null".equals(numberOfDaysText)) && (!"".equals(ExpenseUtils.cleanString(numberOfDaysText)))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Number Of Days");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10070, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_number_of_days), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10070, -1, -1, 5300, 0.65, null, numberOfDaysText, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            if ((currentExpense.getDescription() != null) && (!"null".equals(currentExpense.getDescription())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getDescription())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Description");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10075, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_description), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10075, -1, -1, 5300, 0.65, null, currentExpense.getDescription(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            if ((currentExpense.getJustification() != null) && (!"null".equals(currentExpense.getJustification())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getJustification())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Justification");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10080, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_justification), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10080, -1, -1, 5300, 0.65, null, currentExpense.getJustification(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            // ******** Section Separator *********
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after section 2");
            }

            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, false, -1, 10315, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
            createFieldDetailViewDataObject(list, fieldDataList);

            // Project and accounting rows appear unless projects are hidden, and captured mode
            // always shows them.
            if (!hideProjects || isCapturedMode) {
                boolean projectAdded = false;

                if (currentExpense.getProject() != null) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Project");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10085, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_project), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10085, -1, -1, 5300, 0.65, null, currentExpense.getProjectName(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if (currentExpense.getTask() != null) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ProjectTask");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10095, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_task), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10095, -1, -1, 5300, 0.65, null, currentExpense.getTaskName(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if ((currentExpense.getAward() != null) && (!"null".equals(currentExpense.getAward())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getAward())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Award");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10100, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_award), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10100, -1, -1, 5300, 0.65, null, currentExpense.getAward(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                // Positive amounts label the org as the project expenditure org, and other amounts
                // use the plain label. Only one of the two rows is ever added.
                if ((serverVersion > 0) && (currentExpense.getExpenditureOrg() != null) && (!"null".equals(currentExpense.getExpenditureOrg())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getExpenditureOrg())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ExpenditureOrg");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10090, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_project_expenditure_org), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10090, -1, -1, 5300, 0.65, null, currentExpense.getExpenditureOrg(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                } else if ((currentExpense.getExpenditureOrg() != null) && (!"null".equals(currentExpense.getExpenditureOrg())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getExpenditureOrg())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ExpenditureOrg");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10090, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_expenditure_org), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10090, -1, -1, 5300, 0.65, null, currentExpense.getExpenditureOrg(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if (projectAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after projects");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, -1, 10325, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }

                boolean accountingAdded = false;
                // Accounting rows are skipped for negative amounts. Each row needs its rule to be
                // ENABLED and a non-empty value.
                if (serverVersion >= 0) {
                    if ("ENABLED".equals(ExpenseFieldRules.getCompanySegmentStatus(userProfile, selectedExpenseType, currentExpense)) && !ExpenseValidator.isBlank(currentExpense.getCompany())) {
                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Company");
                        }
                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, true, 1000, 10185, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_company), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                        list.add(createFieldDataHashMap(true, false, 1050, 10185, -1, -1, 5300, 0.65, null, currentExpense.getCompany(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                        createFieldDetailViewDataObject(list, fieldDataList);
                        accountingAdded = true;
                    }

                    if ("ENABLED".equals(ExpenseFieldRules.getBasicSegmentStatus(userProfile, selectedExpenseType, currentExpense)) && !ExpenseValidator.isBlank(currentExpense.getCostCenter())) {
                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ProjectTask");
                        }
                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, true, 1000, 10190, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_cost_center), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                        list.add(createFieldDataHashMap(true, false, 1050, 10190, -1, -1, 5300, 0.65, null, currentExpense.getCostCenter(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                        createFieldDetailViewDataObject(list, fieldDataList);
                        accountingAdded = true;
                    }
                }

                if (accountingAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after company cost center");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, true, -1, 10330, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }
            }

            // Checkout and airfare rows appear for negative amounts when projects are visible, and
            // for positive amounts outside captured mode. A zero amount never shows them.
            if ((serverVersion < 0 && (!hideProjects || isCapturedMode)) || (serverVersion > 0 && !isCapturedMode)) {
                String checkoutDate;
                if (currentExpense.getEndDate() != null) {
                    checkoutDate = ExpenseUtils.formatDate(currentExpense.getEndDate(), "dd-MMM-yyyy");
                } else {
                    checkoutDate = "";
                }

                boolean checkoutAdded = false;
                // The checkout date is shown only for ACCOMMODATIONS expenses that have an end
                // date.
                if (checkoutDate != null && !"null".equals(checkoutDate) && !"".equals(ExpenseUtils.cleanString(checkoutDate)) && "ACCOMMODATIONS".equals(currentExpense.getExpenseCategory())) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Checkout Date");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10105, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_checkout_date), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10105, -1, -1, 5300, 0.65, null, checkoutDate, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    checkoutAdded = true;
                }

                if (checkoutAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after checkout date");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, -1, 10335, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }

                boolean airfareAdded = false;

                if ((currentExpense.getDepartureCity() != null) && (!"null".equals(currentExpense.getDepartureCity())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getDepartureCity())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Airfare Depature City");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10110, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_departure_city), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10110, -1, -1, 5300, 0.65, null, currentExpense.getDepartureCity(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                if ((currentExpense.getArrivalCity() != null) && (!"null".equals(currentExpense.getArrivalCity())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getArrivalCity())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Airfare Arrival City");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10115, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_arrival_city), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10115, -1, -1, 5300, 0.65, null, currentExpense.getArrivalCity(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                if ((currentExpense.getFlightType() != null) && (!"null".equals(currentExpense.getFlightType())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getFlightType())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Airfare Flight Type");
                    }
                    String flightType = currentExpense.getFlightType();
                    // Negative amounts map the two known codes to local strings and keep any other
                    // code as stored. Positive amounts show the EXM_TRAVEL_TYPES meaning. An
                    // unknown code shows an empty value, and the row is still added.
                    if (serverVersion < 0) {
                        if ("Domestic".equals(currentExpense.getFlightType())) {
                            flightType = getResources().getString(R.string.generic_label_airfare_flight_type_domestic);
                        } else if ("International".equals(currentExpense.getFlightType())) {
                            flightType = getResources().getString(R.string.generic_label_airfare_flight_type_international);
                        }
                    } else {
                        LookupValue travelType = ExpenseRepository.getInstance().findLookupValue("EXM_TRAVEL_TYPES", currentExpense.getFlightType());
                        if (travelType != null) {
                            flightType = travelType.getDisplayedField();
                        } else {
                            flightType = "";
                        }
                    }
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Flight Type String: " + flightType);
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10120, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_flight_type), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10120, -1, -1, 5300, 0.65, null, flightType, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                // The duration row depends only on the formatted text being non-empty.
                String flightDuration = ExpenseUtils.formatHoursAndMinutes(currentExpense.getFlightDuration());
                if (!ExpenseValidator.isBlank(flightDuration)) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Company Policy Id Present. Adding Airfare Flight Duration");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10370, -1, -1, 5150, 0.35, getResources().getString(R.string.field_label_flight_duration), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10370, -1, -1, 5150, 0.65, null, flightDuration, getResources().getString(R.string.field_hint_text_flight_duration), ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                if ((currentExpense.getFlightClass() != null) && (!"null".equals(currentExpense.getFlightClass())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getFlightClass())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Airfare Flight Class");
                    }
                    String flightClass = currentExpense.getFlightClass();
                    // The rule matches the flight type: negative amounts map the three known
                    // classes and keep others, while positive amounts show the EXM_TICKET_CLASS
                    // meaning or an empty value.
                    if (serverVersion < 0) {
                        if ("Coach".equals(currentExpense.getFlightClass())) {
                            flightClass = getResources().getString(R.string.generic_label_airfare_flight_class_coach);
                        } else if ("First".equals(currentExpense.getFlightClass())) {
                            flightClass = getResources().getString(R.string.generic_label_airfare_flight_class_first);
                        } else if ("Business".equals(currentExpense.getFlightClass())) {
                            flightClass = getResources().getString(R.string.generic_label_airfare_flight_class_business);
                        }
                    } else {
                        LookupValue ticketClass = ExpenseRepository.getInstance().findLookupValue("EXM_TICKET_CLASS", currentExpense.getFlightClass());
                        if (ticketClass != null) {
                            flightClass = ticketClass.getDisplayedField();
                        } else {
                            flightClass = "";
                        }
                    }
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Flight Class String: " + flightClass);
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10125, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_flight_class), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10125, -1, -1, 5300, 0.65, null, flightClass, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                if ((currentExpense.getTicketNumber() != null) && (!"null".equals(currentExpense.getTicketNumber())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getTicketNumber())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Airfare Ticket Number");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10130, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_flight_number), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10130, -1, -1, 5300, 0.65, null, currentExpense.getTicketNumber(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    airfareAdded = true;
                }

                if (airfareAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after airfare fields");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, -1, 10340, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }
            }

        } else {
            //Mileage section
            boolean locationAdded = false;
            // Mileage shows the location when it is usable and the zone otherwise, under the same
            // id. Only positive amounts get either row.
            if (serverVersion > 0) {
                if ((currentExpense.getLocation() != null) && !"".equals(currentExpense.getLocation()) &&
                        (!"EXMNULL".equals(currentExpense.getLocation())) && (!"null".equals(currentExpense.getLocation())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getLocation())))) {

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10045, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_location), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10045, -1, -1, 5300, 0.65, null, currentExpense.getLocation(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    locationAdded = true;

                } else if ((currentExpense.getZone() != null) && !"".equals(currentExpense.getZone()) &&
                        (!"EXMNULL".equals(currentExpense.getZone())) && (!"null".equals(currentExpense.getZone())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getZone())))) {

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10045, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_zone), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    list.add(createFieldDataHashMap(true, false, 1050, 10045, -1, -1, 5300, 0.65, null, currentExpense.getZone(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    locationAdded = true;

                }
            }

            if ((currentExpense.getDepartureLocation() != null) && (!"null".equals(currentExpense.getDepartureLocation())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getDepartureLocation())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Departure Location");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10135, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_departure_location), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10135, -1, -1, 5300, 0.65, null, currentExpense.getDepartureLocation(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                locationAdded = true;
            }

            if ((currentExpense.getArrivalLocation() != null) && (!"null".equals(currentExpense.getArrivalLocation())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getArrivalLocation())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Arrival Location");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10140, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_arrival_location), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10140, -1, -1, 5300, 0.65, null, currentExpense.getArrivalLocation(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                locationAdded = true;
            }

            if (locationAdded) {
                // ******** Section Separator *********
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after mileage section 2");
                }

                list = new ArrayList<>(0);
                // The section 2 separator uses this same id, but the two layouts exclude each
                // other, so it appears once per build.
                list.add(createFieldDataHashMap(true, false, -1, 10315, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                createFieldDetailViewDataObject(list, fieldDataList);
            }

            String distanceText;
            // Zero distances count as no value and hide their rows.
            if (currentExpense.getDailyDistance() == 0) {
                distanceText = "";
            } else {
                distanceText = "" + currentExpense.getDailyDistance();
            }

            String distanceUnit;
            if (currentExpense.getDistanceUnit() == null) {
                distanceUnit = "";
            } else {
                distanceUnit = currentExpense.getDistanceUnit();
            }

            if (distanceText != null) {

                if ((!"null".equals(distanceText)) && (!"".equals(ExpenseUtils.cleanString(distanceText)))) {

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Daily Distance");
                    }

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10145, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_distance), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                    String dailyDist = distanceText + " " + distanceUnit;
                    list.add(createFieldDataHashMap(true, false, 1050, 10145, -1, -1, 5300, 0.65, null, dailyDist, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                }
            }

            if (ExpenseUtils.parseDoubleOrZero(currentExpense.getTripDistance()) == 0) {
                distanceText = "";
            } else {
                distanceText = "" + currentExpense.getTripDistance();
            }

            if ((distanceText != null) && (!"null".equals(distanceText)) && (!"".equals(ExpenseUtils.cleanString(distanceText)))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Trip Distance");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10145, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_distance), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                distanceText += " " + distanceUnit;
                list.add(createFieldDataHashMap(true, false, 1050, 10145, -1, -1, 5300, 0.65, null, distanceText, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
            }

            if (ExpenseUtils.parseDoubleOrZero(currentExpense.getCommuteDistance()) == 0) {
                distanceText = "";
            } else {
                distanceText = "" + currentExpense.getCommuteDistance();
            }

            // Commute rows need history mode, a positive amount, an enabled commute and a non-zero
            // commute distance. They show the commute distance, the deduct-round-trip value and
            // the remaining trip distance.
            if ((serverVersion > 0) && historyMode && "Y".equals(currentExpense.getCommute()) && !distanceText.isEmpty()) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Commute Distance");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10380, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_commute_distance), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                distanceText += " " + distanceUnit;
                list.add(createFieldDataHashMap(true, false, 1050, 10380, -1, -1, 5300, 0.65, null, distanceText, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

                //Deduct round trip section follows
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForUnSubmittedExpense Mileage", "Adding Deduct round trip");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10390, -1, -1, 5100, 0.35, getResources().getString(R.string.field_label_deduct_round_trip), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10390, -1, -1, 5100, 0.65, null, currentExpense.getDeductRoundTrip(), getResources().getString(R.string.field_hint_text_deduct_round_trip), ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

                String remainDist = DistanceUnits.remainingDistance(currentExpense);

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForUnSubmittedExpense Mileage", "Adding Trip Distance");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10385, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_trip_distance), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                remainDist += " " + distanceUnit;
                list.add(createFieldDataHashMap(true, false, 1050, 10385, -1, -1, 5300, 0.65, null, remainDist, null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                createFieldDetailViewDataObject(list, fieldDataList);
            }

            if ((currentExpense.getDescription() != null) && (!"null".equals(currentExpense.getDescription())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getDescription())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Description");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10075, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_description), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10075, -1, -1, 5300, 0.65, null, currentExpense.getDescription(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            if ((currentExpense.getJustification() != null) && (!"null".equals(currentExpense.getJustification())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getJustification())))) {

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Expense Justification");
                }

                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10080, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_justification), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                list.add(createFieldDataHashMap(true, false, 1050, 10080, -1, -1, 5300, 0.65, null, currentExpense.getJustification(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);

            }

            // ******** Section Separator *********
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after mileage section 3");
            }

            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, false, -1, 10320, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
            createFieldDetailViewDataObject(list, fieldDataList);

            if (!hideProjects || isCapturedMode) {
                boolean projectAdded = false;

                if (currentExpense.getProject() != null) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Project");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10085, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_project), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10085, -1, -1, 5300, 0.65, null, currentExpense.getProjectName(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if (currentExpense.getTask() != null) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ProjectTask");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10095, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_task), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10095, -1, -1, 5300, 0.65, null, currentExpense.getTaskName(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if ((currentExpense.getAward() != null) && (!"null".equals(currentExpense.getAward())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getAward())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Award");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10100, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_award), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10100, -1, -1, 5300, 0.65, null, currentExpense.getAward(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if ((serverVersion > 0) && (currentExpense.getExpenditureOrg() != null) && (!"null".equals(currentExpense.getExpenditureOrg())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getExpenditureOrg())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ExpenditureOrg");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10090, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_project_expenditure_org), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10090, -1, -1, 5300, 0.65, null, currentExpense.getExpenditureOrg(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                } else if ((currentExpense.getExpenditureOrg() != null) && (!"null".equals(currentExpense.getExpenditureOrg())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getExpenditureOrg())))) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ExpenditureOrg");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, 1000, 10090, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_expenditure_org), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                    list.add(createFieldDataHashMap(true, false, 1050, 10090, -1, -1, 5300, 0.65, null, currentExpense.getExpenditureOrg(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                    createFieldDetailViewDataObject(list, fieldDataList);
                    projectAdded = true;
                }

                if (projectAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after projects");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, false, -1, 10325, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }

                boolean accountingAdded = false;
                if (serverVersion >= 0) {
                    // In the mileage layout the company is shown only when a profile exists and
                    // its company flag isn't "Y". The cost center needs only a value.
                    if ((currentExpense.getCompany() != null) && (!"null".equals(currentExpense.getCompany())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getCompany())))
                            && (userProfile != null) && !userProfile.isCanAccessCompanyCc()) {
                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Company");
                        }
                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, true, 1000, 10185, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_company), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                        list.add(createFieldDataHashMap(true, false, 1050, 10185, -1, -1, 5300, 0.65, null, currentExpense.getCompany(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                        createFieldDetailViewDataObject(list, fieldDataList);
                        accountingAdded = true;
                    }

                    if ((currentExpense.getCostCenter() != null) && (!"null".equals(currentExpense.getCostCenter())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getCostCenter())))) {
                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding ProjectTask");
                        }
                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, true, 1000, 10190, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_cost_center), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                        list.add(createFieldDataHashMap(true, false, 1050, 10190, -1, -1, 5300, 0.65, null, currentExpense.getCostCenter(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                        createFieldDetailViewDataObject(list, fieldDataList);
                        accountingAdded = true;
                    }
                }

                if (accountingAdded) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after company cost center");
                    }
                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, true, -1, 10330, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);
                }
            }

            boolean vehicleAdded = false;

            if ((currentExpense.getLicensePlate() != null) && (!"null".equals(currentExpense.getLicensePlate())) && (!"".equals(ExpenseUtils.cleanString(currentExpense.getLicensePlate())))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding License Plate");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10150, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_license_plate), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10150, -1, -1, 5300, 0.65, null, currentExpense.getLicensePlate(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            //Odometer readings do not trigger the separator
            String startingOdometer;
            if (currentExpense.getStartingOdometer() == 0) {
                startingOdometer = "";
            } else {
                startingOdometer = "" + currentExpense.getStartingOdometer();
            }

            if (!"null".equals(startingOdometer) && !"".equals(ExpenseUtils.cleanString(startingOdometer))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Starting Odometer Reading");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10365, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_starting_odometer_reading), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10365, -1, -1, 5300, 0.65, null, startingOdometer, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
            }

            String endingOdometer;
            if (currentExpense.getEndingOdometer() == 0) {
                endingOdometer = "";
            } else {
                endingOdometer = "" + currentExpense.getEndingOdometer();
            }

            if (!"null".equals(endingOdometer) && !"".equals(ExpenseUtils.cleanString(endingOdometer))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForUnSubmittedExpense", "Adding Ending Odometer Reading");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10365, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_ending_odometer_reading), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10365, -1, -1, 5300, 0.65, null, endingOdometer, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
            }

            String vehicleCategory;
            // Positive amounts show the stored code, and negative amounts show the
            // OIE_VEHICLE_CATEGORY meaning with the code as fallback. A zero amount shows nothing.
            if (serverVersion > 0) {
                vehicleCategory = currentExpense.getVehicleCategory();
            } else if (serverVersion < 0) {
                vehicleCategory = AppState.getInstance().findMatchingValue("OIE_VEHICLE_CATEGORY", currentExpense.getVehicleCategory(), null);
                if (vehicleCategory == null) {
                    vehicleCategory = currentExpense.getVehicleCategory();
                }
            } else {
                vehicleCategory = "";
            }

            if (vehicleCategory != null && !"null".equals(vehicleCategory) && !"".equals(ExpenseUtils.cleanString(vehicleCategory))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Vehicle Category");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10200, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_vehicle_category), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10200, -1, -1, 5300, 0.65, null, vehicleCategory, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            String vehicleType;
            if (serverVersion > 0) {
                vehicleType = currentExpense.getVehicleType();
            } else if (serverVersion < 0) {
                // This uses the same rule as the vehicle category, with OIE_VEHICLE_TYPE.
                vehicleType = AppState.getInstance().findMatchingValue("OIE_VEHICLE_TYPE", currentExpense.getVehicleType(), null);
                if (vehicleType == null) {
                    vehicleType = currentExpense.getVehicleType();
                }
            } else {
                vehicleType = "";
            }

            if (vehicleType != null && !"null".equals(vehicleType) && !"".equals(ExpenseUtils.cleanString(vehicleType))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Vehicle Type");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10195, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_vehicle_type), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10195, -1, -1, 5300, 0.65, null, vehicleType, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            String fuelType;
            if (serverVersion > 0) {
                fuelType = currentExpense.getFuelType();
            } else if (serverVersion < 0) {
                // This uses the same rule as the vehicle category, with OIE_FUEL_TYPE.
                fuelType = AppState.getInstance().findMatchingValue("OIE_FUEL_TYPE", currentExpense.getFuelType(), null);
                if (fuelType == null) {
                    fuelType = currentExpense.getFuelType();
                }
            } else {
                fuelType = "";
            }

            if (fuelType != null && !"null".equals(fuelType) && !"".equals(ExpenseUtils.cleanString(fuelType))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Fuel Type");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10205, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_fuel_type), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10205, -1, -1, 5300, 0.65, null, fuelType, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            // Passengers appear only for negative amounts, and a value of -1 means no value.
            if (currentExpense.getPassengers() != -1L && serverVersion < 0) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Passengers");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10210, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_passengers), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10210, -1, -1, 5300, 0.65, null, "" + currentExpense.getPassengers(), null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            String rates;
            if (serverVersion > 0) {
                rates = currentExpense.getAdditionalRates();
            } else if (serverVersion < 0) {
                // This uses the same rule as the vehicle category, with OIE_ADDON_MILEAGE_RATES.
                String meaning = AppState.getInstance().findMatchingValue("OIE_ADDON_MILEAGE_RATES", currentExpense.getAdditionalRates(), null);
                rates = (meaning == null) ? currentExpense.getAdditionalRates() : meaning;
            } else {
                rates = "";
            }

            if (rates != null && !"null".equals(rates) && !"".equals(ExpenseUtils.cleanString(rates))) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense Mileage", "Adding Additional Rates");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, 1000, 10215, -1, -1, 5300, 0.35, getResources().getString(R.string.field_label_additional_rates), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor));
                list.add(createFieldDataHashMap(true, false, 1050, 10215, -1, -1, 5300, 0.65, null, "" + rates, null, ColorPalette.valueColor, ColorPalette.backgroundColor));
                createFieldDetailViewDataObject(list, fieldDataList);
                vehicleAdded = true;
            }

            if (vehicleAdded) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after license plate");
                }
                list = new ArrayList<>(0);
                list.add(createFieldDataHashMap(true, false, -1, 10345, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                createFieldDetailViewDataObject(list, fieldDataList);
            }
        }

        // DFF rows appear for positive amounts, and for negative amounts when projects are
        // visible. Approval mode reads them from the expense's attributes and history mode from
        // dffFields and dffAttributeValues. Other modes add none.
        if ((serverVersion > 0) || ((serverVersion < 0) && ((!hideProjects) || (isCapturedMode)))) {

            if (approvalMode) {

                // Attributes are read by name from Attribute1 up to AppState.getDffAttributeCount(),
                // inclusive. A bound of zero or less adds no rows.
                for (int j = 1; j <= AppState.getInstance().getDffAttributeCount(); j++) {

                    String attribute = (String) currentExpense.getAttribute("Attribute" + j);

                    String fields[];
                    // An attribute must hold exactly one delimiter with text on both sides, as in
                    // label, delimiter, value. split drops trailing empty strings, so a label
                    // followed by an empty value yields one part and the row is skipped. A null
                    // attribute is skipped too.
                    if ((attribute != null) && ((fields = attribute.split("EXM_DFF_FLEX_PIPELINE_DELIMITER")).length == 2)) {

                        String[] valueParts = fields[1].split("EXM_DFF_VALUE");
                        // When the value has exactly one EXM_DFF_VALUE marker with text on both
                        // sides, only the part before it is shown. Otherwise the whole value is
                        // shown unchanged.
                        String displayValue = (valueParts.length == 2) ? valueParts[0] : fields[1];

                        // The id is 400000 + 10155 + j, so Attribute3 gets 410158. The history
                        // branch below uses the same formula with the column number, so one
                        // attribute keeps the same id in both modes.
                        int fieldId = 400000 + j + 10155;

                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, false, 1000, fieldId, -1, -1, 5300, 0.35, fields[0], null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                        list.add(createFieldDataHashMap(true, false, 1050, fieldId, -1, -1, 5300, 0.65, null, displayValue, null, ColorPalette.valueColor, ColorPalette.backgroundColor));

                        createFieldDetailViewDataObject(list, fieldDataList);
                    }

                }

            } else if (historyMode) {

                // dffFields holds whatever the last filtering pass left, and that pass runs at the
                // start of this method only when a type was already selected.
                int dffCount = (dffFields != null) ? dffFields.size() : 0;
                boolean dffAdded = false;

                for (int j = 0; j < dffCount; j++) {

                    DffFieldData dff = dffFields.get(j);

                    // Null entries are skipped.
                    if (dff == null) {
                        continue;
                    }

                    String dffColumnName = dff.getApplicationColumn();

                    int num = 0;
                    // For "ATTRIBUTE12" split returns "" and "12", so num becomes 12. A name
                    // without that text gives a single part and num stays 0. A suffix that isn't a
                    // plain integer is logged and also gives 0. The column name must not be null,
                    // because split is called on it directly.
                    String columnParts[] = dffColumnName.split("ATTRIBUTE");

                    if (columnParts.length > 1) {
                        try {
                            num = Integer.parseInt(columnParts[1]);
                        } catch (NumberFormatException e) {
                            Logger.logException(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", e);
                            num = 0;
                        }
                    }

                    String text = null;
                    int count = (dffAttributeValues != null) ? dffAttributeValues.size() : 0;

                    // The first pair whose first element equals the column name supplies the text,
                    // and later duplicates are ignored. With no match, text stays null and the
                    // field gets no row.
                    for (int m = 0; m < count; m++) {
                        StringPair sp = dffAttributeValues.get(m);
                        if (dffColumnName.equals(sp.getFirst())) {
                            text = sp.getSecond();
                            break;
                        }
                    }

                    // Fields whose display type is HIDDEN are never shown, even when they carry a
                    // value.
                    if ((text != null) && (!"HIDDEN".equals(dff.getDisplayType()))) {

                        // This follows the same rule as the approval branch. It uses the part
                        // before EXM_DFF_VALUE when the split gives exactly two parts, and the
                        // whole text otherwise.
                        String valueParts[] = text.split("EXM_DFF_VALUE");
                        String value = (valueParts.length == 2) ? valueParts[0] : text;

                        // ATTRIBUTE7 gives 400000 + 10155 + 7 = 410162, the same id the approval
                        // branch gives Attribute7. Every column whose number can't be read falls
                        // back to 0, so all of them share 410155.
                        int fieldId = num + 400000 + 10155;

                        list = new ArrayList<>(0);
                        list.add(createFieldDataHashMap(true, true, 1000, fieldId, -1, -1, 5300, 0.35, ExpenseValidator.formatDescription(dff, serverVersion), null, null, ColorPalette.labelColor, ColorPalette.backgroundColor)); //Inserts Normal Type
                        String hint = getResources().getString(R.string.field_hint_text_generic_enter) + " " + dff.getUserColumn();
                        list.add(createFieldDataHashMap(true, false, 1050, fieldId, -1, -1, 5300, 0.65, null, value, hint, ColorPalette.valueColor, ColorPalette.backgroundColor));

                        createFieldDetailViewDataObject(list, fieldDataList);

                        dffAdded = true;
                    }
                }

                if (dffAdded) {
                    // ******** Section Separator *********
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after DFF");
                    }

                    list = new ArrayList<>(0);
                    list.add(createFieldDataHashMap(true, true, -1, 10350, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
                    createFieldDetailViewDataObject(list, fieldDataList);

                }

            }
        }

        // ******* Display Itemization List ******
        int itemCount = (displayList != null) ? displayList.size() : 0;

        // With no itemized lines the layout is hidden, and no list or separator row is added.
        if (itemCount > 0) {

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // This overwrites the resource metrics object in place with the default display's
            // values before the density is read.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The cast truncates, so a density of 1.5 is used as 1 and 2.75 as 2.
            int mPixel = (int) metrics.density;
            // Layout changes touch views, so this method must run on the thread that owns them,
            // which is the UI thread.
            itemizationLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams param = itemizationLayout.getLayoutParams();
            int height = 0;
            for (int i = 0; i < itemCount; i++) {

                DataObject obj = displayList.get(i);

                if (obj instanceof Expense) {
                    Expense exp = (Expense) obj;
                    height = height + ((exp.isValidLine()) ? 85 : 120);
                } else {
                    height += 5;
                }

            }

            // Each Expense line adds 85 when valid and 120 otherwise, and any other item adds 5.
            // The sum is scaled by the density, and then 120 unscaled pixels are added. Two valid
            // lines and one other item at density 2 give (85 + 85 + 5) × 2 + 120 = 470 px.
            height = (height * mPixel) + 120; //Room for the top and bottom header

            param.height = height;

            itemizationLayout.setLayoutParams(param);

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Itemization List");
            }

            // A new tag list is created for each build and handed to the list row.
            itemizationTags = new ArrayList<>(0);

            list = new ArrayList<>(0);
            list.add(createListViewDataHashMap(true, true, -1, 55095, -1, -1, 5400, displayList, itemizationTags, "", false, -1));
            createFieldListViewDataObject(list, fieldDataList);

            // ******** Section Separator *********
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "Adding Section Separator after itemization fragment");
            }

            list = new ArrayList<>(0);
            list.add(createFieldDataHashMap(true, true, -1, 10355, -1, -1, 5050, 1.0, null, null, null, ColorPalette.separatorColor, ColorPalette.backgroundColor)); //Inserts Separator Type
            createFieldDetailViewDataObject(list, fieldDataList);

        } else {
            itemizationLayout.setVisibility(View.GONE);
        }

        Logger.logMessage(logTag, "createFieldDataObjectsArrayListForApprovalOrHistoryExpense", "End");

    }

    /**
     * Appends one accessory field to the three parallel lists (label, hint, fragment id), which
     * must be non-null before this call. Index i in each list describes the same field, so all
     * three must grow together. The company row is added only when the segment status is exactly
     * "ENABLED"; the cost center row is always added.
     */
    public void addCompanyFields() {
        String companySegmentStatus = ExpenseFieldRules.getCompanySegmentStatus(userProfile, selectedExpenseType, currentExpense);
        if ("ENABLED".equals(companySegmentStatus)) {
            accessoryLabels.add(getResources().getString(R.string.field_label_company));
            accessoryHints.add(getResources().getString(R.string.field_hint_text_enter_company));
            accessoryFragmentIds.add(12530);
        }

        accessoryLabels.add(getResources().getString(R.string.field_label_cost_center));
        accessoryHints.add(getResources().getString(R.string.field_hint_text_enter_cost_center));
        accessoryFragmentIds.add(12535);
    }

    /**
     * Adds both labels, then both hints, then both ids, always in project-then-task order, so the
     * parallel lists stay aligned. currentExpense must be non-null.
     */
    public void addProjectFields() {
        accessoryLabels.add(getResources().getString(R.string.field_label_project));
        accessoryLabels.add(getResources().getString(R.string.field_label_task));
        accessoryHints.add(getResources().getString(R.string.field_hint_text_enter_project));
        accessoryHints.add(getResources().getString(R.string.field_hint_text_enter_task));
        accessoryFragmentIds.add(12515);
        accessoryFragmentIds.add(12520);

        // The award row is added only when awards are enabled on the expense and amount is below
        // zero.
        if (currentExpense.isAwardEnabled()) {
            if (serverVersion < 0) {
                accessoryLabels.add(getResources().getString(R.string.field_label_award));
                accessoryHints.add(getResources().getString(R.string.field_hint_text_enter_award));
                accessoryFragmentIds.add(12525);
            }
        }
    }

    /**
     * Amount and personal amount rows, in the same order in all three lists.
     */
    public void addAmountFields() {
        accessoryLabels.add(getResources().getString(R.string.field_label_amount));
        accessoryLabels.add(getResources().getString(R.string.generic_label_personal_expense));
        accessoryHints.add(getResources().getString(R.string.field_hint_text_amount));
        accessoryHints.add(getResources().getString(R.string.field_hint_text_personal_amount));
        accessoryFragmentIds.add(12505);
        accessoryFragmentIds.add(12510);
    }

    /**
     * Building the toolbar, picker, screen, image and progress fragments happens once per
     * fragmentsCreated flag. The visibility toggles and the row fragments run on every call.
     */
    public void createViewControllerFragments() {

        Logger.logMessage(logTag, "createViewControllerFragments", "Start");

        if (!fragmentsCreated) {

            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createViewControllerFragments", "First time load. Load Accessory Fragments");
            }
            // The flag is set before the fragments are built, so a repeated call skips this block.
            fragmentsCreated = true;

            // Save is offered only outside history and approval modes. A captured expense replaces
            // it with Done, even in those modes.
            String rightButtonTitle;
            if (!historyMode && !approvalMode) {
                rightButtonTitle = getResources().getString(R.string.toolbar_action_label_save);
            } else {
                rightButtonTitle = null;
            }
            if (capturedExpense != null) {
                rightButtonTitle = getResources().getString(R.string.toolbar_action_label_done);
            }
            addToolbarFragment(this.toolbarTitle, getResources().getString(R.string.toolbar_action_label_cancel), 0, rightButtonTitle, 0);

            int fieldId = activeFieldId;
            String toolbarTitle;
            String cancelTitle;
            // Field ids 50045 and 50040, or a missing profile, leave the toolbar with cancel only.
            if (fieldId != 50045 && fieldId != 50040 && userProfile != null) {
                if (!amountCheckEnabled) {
                    boolean capturedMode = isCapturedMode;
                }
                toolbarTitle = this.toolbarTitle;
                cancelTitle = getResources().getString(R.string.toolbar_action_label_cancel);
            } else {
                // Only the cancel action is offered here.
                toolbarTitle = this.toolbarTitle;
                cancelTitle = getResources().getString(R.string.toolbar_action_label_cancel);
                rightButtonTitle = null;
            }

            Fragment toolbarFragment = addToolbarFragment(toolbarTitle, cancelTitle, 0, rightButtonTitle, 0);
            if (toolbarFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_detail_view_controller_toolbar_holder_inner_linear_layout,
                        toolbarFragment, "6500").commit();
            }

            // For field id 55040 none of these fragments are created. The toggles below are
            // skipped for the same id, so they never see the unset fragments.
            if (activeFieldId != 55040) {
                Fragment pickerFragment = createPickerFragment(
                        lastScrollX, lastScrollY, pickerTitles, pendingFiles, -1);

                if (pickerFragment != null) {
                    getFragmentManager().beginTransaction().add(R.id.activity_detail_view_controller_picker_holder_inner_linear_layout,
                            pickerFragment, "6600").commit();
                }

                screenFragment = createScreenFragment(lastScrollX, lastScrollY, screenButtonTitles, screenIds);

                if (screenFragment != null) {
                    getFragmentManager().beginTransaction().add(R.id.activity_detail_view_controller_screen_holder_inner_linear_layout,
                            screenFragment, "5500").commit();
                }

                imageScreenFragment = createImageScreenFragment(lastScrollX, lastScrollY, imageScreenKeys, attributeIndices, false);
                if (imageScreenFragment != null) {
                    getFragmentManager().beginTransaction().add(R.id.activity_detail_view_controller_image_screen_holder_inner_linear_layout,
                            imageScreenFragment, "6700").commit();
                }

                progressFragment = createProgressBarDialogFragment(lastScrollX, lastScrollY);

                if (progressFragment != null) {
                    getFragmentManager().beginTransaction().
                            add(R.id.activity_detail_view_controller_progress_bar_holder_inner_linear_layout, progressFragment,
                                    "5800").commit();
                }
            }
        }
        // These toggles run on every call, so visibility follows the current flags and not only
        // those at first load.
        if (activeFieldId != 55040) {
            togglePickerFragment(hasEmptyField);
            toggleScreenFragment(attachPending);
            toggleImageScreen(dataChanged);
            toggleProgressBarDialogVisibility(progressFragment, progressBarVisible);
        }

        // A null fieldDataList list counts as zero rows.
        int fieldDataListCount = fieldDataList != null ? fieldDataList.size() : 0;

        // Remove row fragments left from an earlier creation before they are added again.
        for (int i1 = 0; i1 < fieldDataListCount; i1++) {
            FieldDataList rowData = fieldDataList.get(i1);

            // Don't pay attention to blank row.
            if (rowData.size() > 0) {

                // The first entry of each non-empty row must carry a "FragmentIdentifier"
                // attribute. Its text is used as the fragment tag.
                String rowFragmentIdentifier = rowData.get(0).getField("FragmentIdentifier").toString();

                // Row 55095 lives in the androidx support fragment manager, and every other row in
                // the platform manager. Each lookup must use the matching manager. Once
                // detailsCleared is set, the 55095 fragment is kept and updated in place rather
                // than removed.
                if ("55095".equals(rowFragmentIdentifier) &&
                        getSupportFragmentManager().findFragmentByTag(rowFragmentIdentifier) != null) {
                    if (!detailsCleared) {
                        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(rowFragmentIdentifier)).commit();
                    }

                } else if (!"10300".equals(rowFragmentIdentifier) &&
                        !"10010".equals(rowFragmentIdentifier) &&
                        getFragmentManager().findFragmentByTag(rowFragmentIdentifier) != null) {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(rowFragmentIdentifier)).commit();
                }
            }
        }

        // The count is taken afresh after createFieldDataObjects, so the loop below matches
        // whatever fieldDataList holds now.
        createFieldDataObjects();

        if (fieldDataList != null) {
            fieldDataListCount = fieldDataList.size();
        } else {
            fieldDataListCount = 0;
        }

        for (int i1 = 0; i1 < fieldDataListCount; i1++) {
            FieldDataList rowData = fieldDataList.get(i1);

            // Don't pay attention to blank row.
            if (rowData.size() > 0) {

                String rowFragmentIdentifier = rowData.get(0).getField("FragmentIdentifier").toString();
                // Row 10005 goes to the message holder as a new fragment each time.
                if ("10005".equals(rowFragmentIdentifier)) {

                    FieldFactoryFragments rowFragment = new FieldFactoryFragments(this, rowData);
                    Fragment subClassFragment = rowFragment.getFragment();

                    getFragmentManager().beginTransaction().
                            add(R.id.activity_detail_view_controller_message_holder_linear_layout, subClassFragment, rowFragmentIdentifier).
                            commit();

                } else if ("10010".equals(rowFragmentIdentifier)) {

                    // dffChanged marks that the 10010 fragment exists and that accessoryHelper
                    // holds it. Later calls update that fragment instead of replacing it, so
                    // accessoryHelper must be non-null whenever dffChanged is true.
                    if (dffChanged) {
                        // Update the existing fragment with the new row data.
                        accessoryHelper.updateFragment(rowData);

                    } else {

                        // Any earlier 10010 fragment is removed first, so only one fragment
                        // carries that tag.
                        if (getFragmentManager().findFragmentByTag("10010") != null) {
                            getFragmentManager().beginTransaction().remove(getFragmentManager().
                                    findFragmentByTag("10010")).commit();
                        }
                        dffChanged = true;
                        accessoryHelper = new FieldFactoryFragments(this, rowData);
                        Fragment rowFragment = accessoryHelper.getFragment();

                        getFragmentManager().beginTransaction().
                                add(R.id.activity_detail_view_controller_message_holder_linear_layout, rowFragment, rowFragmentIdentifier).
                                commit();
                    }

                } else if ("55095".equals(rowFragmentIdentifier)) {

                    // detailsCleared does for row 55095 what dffChanged does for 10010: the first
                    // pass adds the fragment, and later passes update it through categoryPicker.
                    if (!detailsCleared) {
                        detailsCleared = true;
                        categoryPicker = new FieldFactoryFragments(this, rowData);
                        androidx.fragment.app.Fragment rowFragment = categoryPicker.getSupportFragment();
                        getSupportFragmentManager().beginTransaction().
                                add(R.id.activity_detail_view_controller_itemization_holder_linear_layout, rowFragment, rowFragmentIdentifier).
                                commit();
                    } else {
                        categoryPicker.updateFragment(rowData);
                    }
                } else if ("10300".equals(rowFragmentIdentifier)) {
                    // Row 10300 is rebuilt only while dffChanged is false. If a 10010 row comes
                    // earlier in the same pass, it sets dffChanged and this row is left untouched,
                    // so row order matters.
                    if (!dffChanged) {
                        if (getFragmentManager().findFragmentByTag("10300") != null) {
                            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("10300")).commit();
                        }
                        Fragment rowFragment = new FieldFactoryFragments(this, rowData).getFragment();
                        getFragmentManager().beginTransaction().
                                add(R.id.activity_detail_view_controller_message_holder_linear_layout, rowFragment, rowFragmentIdentifier).
                                commit();
                    }

                } else {

                    // All other ids go to the main holder. Any older fragment with the same tag
                    // was removed by the loop above.
                    Fragment rowFragment = new FieldFactoryFragments(this, rowData).getFragment();

                    getFragmentManager().beginTransaction().
                            add(R.id.activity_detail_view_controller_fragment_holder_inner_linear_layout, rowFragment, rowFragmentIdentifier).
                            commit();
                }
            }
        }

        Logger.logMessage(logTag, "createViewControllerFragments", "End");

    }

    /**
     * Returns lookup values whose type equals policyScheduleId and whose code equals the code of
     * an option of that type. Only the first schedule in imageList is searched. The option must be
     * valid, and the lookup active, on the expense's submitted date. A null id or an empty
     * schedule list gives an empty list. The break stops only the inner loop, so each option adds
     * at most one value, and two options with the same code add it twice.
     */
    public ArrayList<DataObject> getMatchingItems(String policyScheduleId) {
        ArrayList<DataObject> getItems = new ArrayList<DataObject>(0);
        PolicySchedule currentSchedule = null;
        if (policyScheduleId == null) {
            return getItems;
        }
        if (imageList != null && imageList.size() > 0) {
            currentSchedule = imageList.get(0);
            if (currentSchedule != null) {
                ArrayList options = currentSchedule.getOptions();
                int optionsCount = 0;
                if (options != null) {
                    optionsCount = options.size();
                }

                for (int i = 0; i < optionsCount; i++) {
                    PolicyOption option = (PolicyOption) options.get(i);
                    if (option != null && option.getOptionType() != null) {

                        if (policyScheduleId.equals(option.getOptionType())) {

                            // currentExpense must be non-null once an option of the requested type
                            // is found.
                            if (option.isValidOn(currentExpense.getSubmittedDate())) {

                                int lookupValueCount = 0;
                                if (ExpenseRepository.getInstance().getLookupValues() != null) {
                                    lookupValueCount = ExpenseRepository.getInstance().getLookupValues().size();
                                }

                                for (int j = 0; j < lookupValueCount; j++) {
                                    LookupValue ruleValue = (LookupValue) ExpenseRepository.getInstance().getLookupValues().get(j);
                                    if (ruleValue != null) {
                                        if (policyScheduleId.equals(ruleValue.getLookupType()) &&
                                                option.getOptionCode() != null &&
                                                ruleValue.getLookupCode() != null &&
                                                option.getOptionCode().equals(ruleValue.getLookupCode()) &&
                                                ruleValue.isActiveOn(currentExpense.getSubmittedDate())) {

                                            // Found the lookup item - add it to list and break.
                                            getItems.add(ruleValue);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return getItems;
    }

    /**
     * Every event goes through normal dispatch first and then to the gesture detector. Returning
     * true marks it consumed whatever the children returned. gestureDetector must be set before
     * the first touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        super.dispatchTouchEvent(e);
        gestureDetector.onTouchEvent(e);
        return true;
    }

    public String getSelectedCode() {
        new ExpenseJsonSerializer();
        currentExpense.getProject();
        return null;
    }

    @Override
    public void onLocationResolved(ExpenseLocation location) {
        // The repository location is replaced even when the result is null.
        ExpenseRepository.getInstance().setCurrentLocation(location);
        if (location != null) {
            if (currentExpense != null) {
                // The resolved location text is used as both location and description. The
                // geography id is turned into text by concatenation, so 42 becomes "42".
                currentExpense.setLocation(location.getLocation());
                currentExpense.setDescription(location.getLocation());
                currentExpense.setGeographyId("" + location.getGeographyId());
                // A finishing activity is not recreated.
                if (!isFinishing()) {
                    try {
                        recreate();
                    } catch (IllegalStateException e) {
                        Logger.logException(logTag, "Exception while recreating fragment", e);
                    }
                }
            }
        } else if (!gpsFailureShown) {
            Toast.makeText(this, getResources().getString(R.string.use_gps_location_failure_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs only in captured mode with editing allowed. It selects the itemization being edited and
     * fills the selected template, type, currency, project, organization and cost center from it.
     */
    public void initializeItemizedLine(Intent intent) {
        boolean costCenterSegmentFound = false;
        int max_value = 0;
        // If the list extra is absent, test stays three nulls. Integer.parseInt(null) then throws
        // NumberFormatException, which is logged, and the three indexes keep their values.
        String[] test = new String[3];
        int split_size = 0;

        Logger.logMessage(logTag, "initializeItemizedLine", "Start");

        if (isCapturedMode && allowEdit) {

            if (intent.getParcelableExtra("DetailViewControllerCapturedData") != null) {
                capturedExpense = (Expense) intent.getParcelableExtra("DetailViewControllerCapturedData");
            }

            // Holds selection index, parent row id and page count.
            if (intent.getStringExtra("ListViewControllerCapturedData") != null) {
                // split takes a regular expression; this delimiter has no special characters, so
                // it splits on the literal text. For example
                // "2EXM_PIPELINE_DELIMITER7EXM_PIPELINE_DELIMITER3" gives selectionIndex 2,
                // parentRowId 7 and pageCount 3. Any part count other than three leaves all three
                // unchanged.
                String[] home = intent.getStringExtra("ListViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                test = home;
            }

            split_size = test.length;
            if (split_size == 3) {
                try {
                    // Values parse in order, so a bad second part still leaves selectionIndex set.
                    selectionIndex = Integer.parseInt(test[0]);
                    parentRowId = Integer.parseInt(test[1]);
                    pageCount = Integer.parseInt(test[2]);

                } catch (NumberFormatException e) {
                    Logger.logException(logTag, "initializeItemizedLine", e);
                }
            }

            if (capturedExpense != null && capturedExpense.itemizations != null) {
                max_value = capturedExpense.itemizations.size();
            }
            // The itemization whose sequence number equals pageCount becomes currentExpense.
            // allowEmptyAmount is set when the incoming parentRowId was non-zero, and then
            // parentRowId takes pageCount. With the example above, allowEmptyAmount becomes true
            // and parentRowId becomes 3. With no match, currentExpense keeps its earlier value.
            for (int j = 0; j < max_value; j++) {
                Expense itemization = (Expense) capturedExpense.itemizations.get(j);
                if (ExpenseUtils.parseIntOrZero(itemization.getSequenceNumber()) == pageCount) {
                    currentExpense = itemization;
                    if (parentRowId != 0) {
                        allowEmptyAmount = true;
                    }
                    parentRowId = pageCount;
                    break;
                }
            }
            int templates_column_size = 0;
            if (fieldGroups != null) {
                templates_column_size = fieldGroups.size();
            }
            for (int i = 0; i < templates_column_size; i++) {
                ExpenseTemplate reportTemplate = fieldGroups.get(i);

                // isCapturedMode is always true inside this block, so templates match on
                // capturedExpense's created time. capturedExpense must be non-null whenever
                // fieldGroups has rows.
                if ((!isCapturedMode && reportTemplate.getTemplateId() == currentExpense.getTemplateId()) ||
                        (isCapturedMode && reportTemplate.getTemplateId() == capturedExpense.getTemplateId())) {
                    selectedTemplate = reportTemplate;
                    currentTrip = reportTemplate;
                    int expense_types_column_size = 0;
                    if (reportTemplate != null && reportTemplate.expenseTypes != null) {
                        expense_types_column_size = reportTemplate.expenseTypes.size();
                    }
                    for (int j = 0; j < expense_types_column_size; j++) {
                        ExpenseType expenseState = (ExpenseType) selectedTemplate.expenseTypes.get(j);
                        // The loop stops at the first type whose id matches. If amount is positive
                        // and the category is "Personal", the first non-matching type instead
                        // stops the loop with a new "Personal" type whose threshold is -1.0, so
                        // any later matching type is never reached.
                        if (expenseState.getTypeId() == currentExpense.getExpenseTypeId()) {

                            selectedExpenseType = expenseState;
                            selectedItem = expenseState;
                            currentExpense.setCategory(expenseState.getCategory());
                            currentExpense.setLineNumber(expenseState.getDataCaptureRuleId());
                            break;

                        } else if ((serverVersion > 0.0) && "Personal".equals(currentExpense.getExpenseCategory())) {
                            // Personal expense - the category is created here.
                            ExpenseType selectedItemLine = new ExpenseType();
                            selectedItemLine.setPrompt("Personal");
                            selectedItemLine.setJustificationThreshold(-1.0);
                            selectedExpenseType = selectedItemLine;
                            selectedItem = selectedItemLine;
                            break;
                        }
                    }
                }
            }

            int currency_column_size = 0;
            ArrayList<DataObject> getCurrenciesItems = ExpenseRepository.getInstance().getCurrencies();

            if (getCurrenciesItems != null) {
                currency_column_size = getCurrenciesItems.size();
            }
            // currencies is appended to, not cleared. The last row whose code equals the expense's
            // code wins, and every row needs a non-null currency code.
            for (int i = 0; i < currency_column_size; i++) {
                Currency currencyRow = (Currency) getCurrenciesItems.get(i);
                currencies.add(currencyRow);
                if (currencyRow.getCurrencyCode().equals(currentExpense.getCurrencyCode())) {
                    currency = currencyRow;
                    selectedCurrency = currencyRow;
                }
            }

            if (AppState.getInstance().canProceed()) {

                Logger.logMessage(logTag, "initializeItemizedLine", "Currencies Set");
            }

            // Projects are looked up only when amount is below zero. With no project on the
            // expense, both project selections are cleared.
            if (serverVersion < 0.0) {

                int projects_column_size = 0;
                if (projects != null) {
                    projects_column_size = projects.size();
                }

                Logger.logMessage(logTag, "initializeItemizedLine", "DETAIL_ENTRY_FEATURE_IDENTIFIER Projects currentExpense.getProject():" + currentExpense.getProject());

                if (currentExpense.getProject() != null) {

                    // With a task name (held in getFlight) on the expense, a row must match both
                    // task and project name. The last matching row wins.
                    if (currentExpense.getFlight() != null) {

                        for (int k = 0; k < projects_column_size; k++) {
                            Project projectOption = projects.get(k);
                            if (projectOption.getTaskName() != null) {
                                if (projectOption.getTaskName().equals(currentExpense.getFlight())) {
                                    if (projectOption.getProjectName() != null) {

                                        if (projectOption.getProjectName().equals(currentExpense.getProject())) {

                                            currentProject = Project.copy(projectOption);
                                            selectedProject = Project.copy(projectOption);

                                            paymentType = currentExpense.getFlightCarrier();
                                            expenseNote = currentExpense.getSupplierName();
                                        }
                                    }
                                }
                            }
                        }
                    } else {

                        // Without a task, a row matching the project name keeps its project, but
                        // task and award are zeroed on both copies. paymentType, expenseNote, the
                        // attendee and the type code are reset as well.
                        for (int k = 0; k < projects_column_size; k++) {
                            Project projectOption = projects.get(k);
                            if (projectOption.getProjectName() != null) {
                                if (projectOption.getProjectName().equals(currentExpense.getProject())) {
                                    currentProject = Project.copy(projectOption);
                                    selectedProject = Project.copy(projectOption);

                                    // Without a task on the expense, task and award are cleared.

                                    currentProject.setTaskId(0L);
                                    currentProject.setTaskName(null);
                                    currentProject.setAwardId(0L);
                                    currentProject.setAwardName(null);

                                    selectedProject.setTaskId(0L);
                                    selectedProject.setTaskName(null);
                                    selectedProject.setAwardId(0L);
                                    selectedProject.setAwardName(null);

                                    paymentType = null;
                                    expenseNote = null;

                                    currentExpense.setTask((ProjectTask) null);
                                    currentExpense.setTypeCode(null);
                                }
                            }
                        }

                    }
                } else {
                    currentProject = null;
                    selectedProject = null;
                }

            }

            int expenditure_column_size = 0;
            if (departmentList != null) {
                expenditure_column_size = departmentList.size();
            }
            // The last row matching the department wins. A null department clears both selections.
            // A department with no matching row leaves the earlier selections in place.
            for (int i = 0; i < expenditure_column_size; i++) {
                ExpenditureOrg organizationRow = departmentList.get(i);

                if (organizationRow.getProjectOrganizationType() != null
                        && organizationRow.getProjectOrganizationType().equals(currentExpense.getDepartment())) {
                    amountFieldA = organizationRow;
                    selectedExpenditureOrg = organizationRow;
                } else if (currentExpense.getDepartment() == null) {
                    // Nothing was present earlier. Assign null
                    amountFieldA = null;
                    selectedExpenditureOrg = null;
                }
            }

            if (AppState.getInstance().canProceed()) {

                Logger.logMessage(logTag, "initializeItemizedLine",
                        "Company: " + currentExpense.getCompany());
                Logger.logMessage(logTag, "initializeItemizedLine",
                        "Cost Center: " + currentExpense.getCostCenter());
                Logger.logMessage(logTag, "initializeItemizedLine",
                        "Transaction Amount: " + currentExpense.getTransactionAmount());
            }

            try {

                int cost_center_column_size = 0;
                lastCostCenter = null;
                selectedCostCenter = null;
                if (allocations != null) {
                    cost_center_column_size = allocations.size();
                }
                // Find the row matching the expense's company and cost center.
                for (int k = 0; k < cost_center_column_size; k++) {
                    CompanyCostCenter costCenterRow = allocations.get(k);

                    if (!costCenterSegmentFound) {
                        if (currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany())) {
                            if (currentExpense.getCompany().equals(costCenterRow.getCompanyId())) {
                                if (currentExpense.getCostCenter() != null && !"".equals(currentExpense.getCostCenter()) && !"EXMNULL".equals(currentExpense.getCostCenter()) && !"null".equals(currentExpense.getCostCenter())) {
                                    if (currentExpense.getCostCenter().equals(costCenterRow.getCostCenterId())) {
                                        costCenterSegmentFound = true;
                                        lastCostCenter = costCenterRow;
                                        selectedCostCenter = costCenterRow;
                                    }
                                }
                            }
                        }
                    }
                }
                // When the company segment is disabled ("Y") and nothing usable matched, the
                // second row (index 1) is chosen. This needs at least two rows.
                if (selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) {
                    if (userProfile != null) {
                        if ("Y".equals(userProfile.getIsCompanySegmentDisabled())) {
                            if (cost_center_column_size > 1) {
                                lastCostCenter = allocations.get(1);
                                selectedCostCenter = lastCostCenter;
                            }
                        }
                    }
                }
                // Fall back to the profile's last used company and cost center.
                if (selectedCostCenter == null && userProfile != null) {

                    // The expense's company and cost center are overwritten with the profile's
                    // last used values before searching again. They stay overwritten even when no
                    // row matches them.
                    currentExpense.setCompany(userProfile.getLastUsedCompanyName());
                    currentExpense.setCostCenter(userProfile.getLastUsedCostCenterName());

                    for (int k = 0; k < cost_center_column_size; k++) {
                        CompanyCostCenter costCenterRow = allocations.get(k);
                        if (!costCenterSegmentFound) {
                            if (currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany())) {
                                if (currentExpense.getCompany().equals(costCenterRow.getCompanyId())) {
                                    if (currentExpense.getCostCenter() != null && !"".equals(currentExpense.getCostCenter()) && !"EXMNULL".equals(currentExpense.getCostCenter()) && !"null".equals(currentExpense.getCostCenter())) {
                                        if (currentExpense.getCostCenter().equals(costCenterRow.getCostCenterId())) {
                                            costCenterSegmentFound = true;
                                            lastCostCenter = costCenterRow;
                                            selectedCostCenter = costCenterRow;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The last fallback is again the second row, this time whatever the profile flag,
                // and still only with at least two rows.
                if (selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) {
                    if (cost_center_column_size > 1) {
                        lastCostCenter = allocations.get(1);
                        selectedCostCenter = lastCostCenter;
                    }
                }
            } catch (Exception e) {

            }

        }

        Logger.logMessage(logTag, "initializeItemizedLine", "end");
    }

    @Override
    protected void onActivityResult(int requestIdentifier, int resultCode, Intent data) {
        super.onActivityResult(requestIdentifier, resultCode, data);
        Logger.logMessage(this.logTag, "onActivityResult", "Start");
        int resultSystemIdentifier = 0;
        // Reset before any branch runs, so this flag is true only when this call handled an
        // attachment result.
        this.attachmentsChanged = false;
        int separatorIndex;
        long id;
        int itemsCount;
        double amount;
        ExpenseLocation expenseLoc;
        
        
        // The request code and the "ActivityResultOriginActivity" extra must both be 12560. A
        // result carrying a different origin is ignored.
        if (requestIdentifier == 12560 && resultCode == Activity.RESULT_OK && data != null) {
            resultSystemIdentifier = data.getIntExtra("ActivityResultOriginActivity", 0);
            Logger.logMessage(this.logTag, "onActivityResult", "ResultOriginIdentifier: " + resultSystemIdentifier);
            if (resultSystemIdentifier == 12560) {
                CompanyCostCenter chosenCostCenter = (CompanyCostCenter)data.getParcelableExtra("AccessoryViewResponseData");
                if (chosenCostCenter != null) {
                    // allocations is rebuilt from the company cost centers on every result. A null
                    // list counts as empty. selectedCostCenter and lastCostCenter are replaced
                    // only when the returned id matches an entry in that list, otherwise they keep
                    // their earlier values.
                    this.allocations.clear();
                    ArrayList<DataObject> costCenters = ExpenseRepository.getInstance().getCompanyCostCenters();
                    int ccSize = costCenters != null ? costCenters.size() : 0;
    
                    for(int index = 0; index < ccSize; ++index) {
                        CompanyCostCenter center = (CompanyCostCenter)costCenters.get(index);
                        this.allocations.add(center);
                        if (center.getCostCenterId().equals(chosenCostCenter.getCostCenterId())) {
                            this.selectedCostCenter = chosenCostCenter;
                            this.lastCostCenter = chosenCostCenter;
                            // The picked pair goes on the line, which the save then keeps
                            this.hasGroupSelection = true;
                            this.currentExpense.setCompanyId(chosenCostCenter.getCompanyId());
                            this.currentExpense.setCompanyName(chosenCostCenter.getCompanyId());
                            this.currentExpense.setCostCenterId(chosenCostCenter.getCostCenterId());
                            this.currentExpense.setCostCenterName(chosenCostCenter.getCostCenterId());
                        }
                    }
    
                    Logger.logMessage(this.logTag, "onActivityResult", "CompanyId: " + this.selectedCostCenter.getCompanyId());
                    Logger.logMessage(this.logTag, "onActivityResult", "CostCenterId: " + this.selectedCostCenter.getCostCenterId());
                }
            }
        } else {
            if (requestIdentifier == 12565 && resultCode == Activity.RESULT_OK && data != null) {
                resultSystemIdentifier = data.getIntExtra("ActivityResultOriginActivity", 0);
                Logger.logMessage(this.logTag, "onActivityResult", "ResultOriginIdentifier: " + resultSystemIdentifier);
                if (resultSystemIdentifier == 12565) {
                    // A missing extra yields 0.0.
                    double personalAmount = data.getDoubleExtra("AccessoryViewResponseData", 0.0D);
                    Logger.logMessage(this.logTag, "onActivityResult", "personalAmount: " + personalAmount);
    
                    // Stored as text by concatenation, so 12.5 becomes "12.5" and 0.0 becomes
                    // "0.0".
                    this.currentExpense.setPersonalAmount(personalAmount + "");
                }
            } else if (requestIdentifier == 50055 && resultCode == Activity.RESULT_OK && data != null) {
                resultSystemIdentifier = data.getIntExtra("ActivityResultOriginActivity", 0);
                Logger.logMessage(this.logTag, "onActivityResult", "MATCHED_EXPENSE_VIEW_IDENTIFIER ResultOriginIdentifier: " + resultSystemIdentifier);
                if (resultSystemIdentifier == 50100) {
                    boolean autoMerge = data.getBooleanExtra("MatchedExpenseUIResult", false);
                    Logger.logMessage(this.logTag, "onActivityResult", "MATCHED_EXPENSE_VIEW_IDENTIFIER autoMerge: " + autoMerge);
                    // AppState is reset only when the origin is 50100. The autoMerge flag is only
                    // logged.
                    AppState.getInstance().reset();
                    this.allowEdit = true;
                }
            } else if (requestIdentifier == 50060 && resultCode == Activity.RESULT_OK && data != null) {
                resultSystemIdentifier = data.getIntExtra("ActivityResultOriginActivity", 0);
                Logger.logMessage(this.logTag, "onActivityResult", "SUGGESTED_MATCHES_VIEW_IDENTIFIER ResultOriginIdentifier: " + resultSystemIdentifier);
                if (resultSystemIdentifier == 50110) {
                    boolean result = data.getBooleanExtra("SuggestedMatchesUIResult", false);
                    Logger.logMessage(this.logTag, "onActivityResult", "SUGGESTED_MATCHES_VIEW_IDENTIFIER result: " + result);
                    if (result) {
                        this.allowEdit = true;
                    }
                }
            } else {
                if (requestIdentifier == 50065 && resultCode == Activity.RESULT_OK && data != null) {
                    Expense rcptExpense = (Expense)data.getParcelableExtra("AccessoryViewResponseData");
                    if (rcptExpense != null) {
                        this.currentExpense = Expense.copy(rcptExpense);
                        // The personal amount is the sum of itemizations that are in the
                        // "Personal" category or are pending. For example, a personal 20.0 plus a
                        // pending 5.5 gives "25.5".
                        amount = 0.0D;
                        ArrayList<Expense> path = this.currentExpense.itemizations;
                        int itemizationCount = path != null ? path.size() : 0;
    
                        for(separatorIndex = 0; separatorIndex < itemizationCount; ++separatorIndex) {
                            Expense itemization = (Expense)this.currentExpense.itemizations.get(separatorIndex);
                            if ("Personal".equals(itemization.getExpenseCategory()) || itemization.isPending()) {
                                amount += itemization.getAmount();
                            }
    
                            // Every itemization receives the parent's template id, whether or not
                            // it was counted.
                            itemization.setTemplateId("" + this.currentExpense.getTemplateId());
                        }
    
                        this.currentExpense.setPersonalAmount(amount + "");
                        // Runs only after the recomputed personal amount is set.
                        this.checkAllowedAmount();
                    }
                } else {
                    if (requestIdentifier == 55130 && resultCode == Activity.RESULT_OK && data != null) {
                        LocationEntry locationEntry = (LocationEntry)data.getParcelableExtra("AccessoryViewResponseData");
                        // The location name is written to both the name and the description.
                        if (locationEntry != null && this.currentExpense != null) {
                            this.currentExpense.setLocationName(locationEntry.getLocationName());
                            this.currentExpense.setDescription(locationEntry.getLocationName());
                            this.currentExpense.setLocationId(locationEntry.getLocationId() + "");
                        }
                    } else if (requestIdentifier == 55135 && resultCode == Activity.RESULT_OK && data != null) {
                        DffResponseData selectedDffValue = null;
                        DffFieldData field = null;
                        StringPair attribute = null;
                        // Both DFF branches first find the field whose column number matches
                        // activeAttributeIndex, then the attribute pair keyed by that column. The
                        // number is the text after "ATTRIBUTE", so "ATTRIBUTE3" splits to ["",
                        // "3"] and gives 3. A column without "ATTRIBUTE", or with a non-numeric
                        // suffix, leaves idx at 0. Such a column matches when activeAttributeIndex
                        // is 0.
                        itemsCount = this.dffFields != null ? this.dffFields.size() : 0;
    
                        for(separatorIndex = 0; separatorIndex < itemsCount; ++separatorIndex) {
                            field = this.dffFields.get(separatorIndex);
                            if (field != null) {
                                String column = field.getApplicationColumn();
                                // The attribute number follows "ATTRIBUTE" in the column name
                                String[] columns = column.split("ATTRIBUTE");
                                int columnCount = columns.length;
                                int idx = 0;
                                if (columnCount > 1) {
                                    try {
                                        idx = Integer.parseInt(columns[1]);
                                    } catch (NumberFormatException parseError) {
                                        Logger.logException(this.logTag, "broadcastMessageReceived", parseError);
                                    }
                                }
    
                                // Only the first field with a matching index is handled. The outer
                                // loop stops here even if no attribute key matched the column.
                                if (idx == this.activeAttributeIndex) {
                                    columnCount = this.dffAttributeValues != null ? this.dffAttributeValues.size() : 0;
    
                                    for(int attrIdx = 0; attrIdx < columnCount; ++attrIdx) {
                                        attribute = this.dffAttributeValues.get(attrIdx);
                                        if (column.equals(attribute.getSecond())) {
                                            selectedDffValue = (DffResponseData)data.getParcelableExtra("AccessoryViewResponseData");
                                            Logger.logMessage(this.logTag, "onActivityResult", "DffValueSetValueDO: " + selectedDffValue.toString());
                                            if (this.currentExpense != null) {
                                                String attributeValue = selectedDffValue.getValue();
                                                String attributeId = selectedDffValue.getValueId() != 0L ? String.valueOf(selectedDffValue.getValueId()) : "";
                                                // A value is stored in one of three forms. "None"
                                                // clears it to "". A non-empty id gives name +
                                                // "EXM_DFF_VALUE" + id, so "Red" with id "7" becomes
                                                // "RedEXM_DFF_VALUE7". Otherwise the name alone is
                                                // stored. The same string goes into the StringPair
                                                // and into the expense.
                                                if ("None".equals(attributeValue)) {
                                                    attribute.setFirst("");
                                                    this.currentExpense.setAttribute(attribute.getSecond(), "");
                                                } else if (attributeId != null && !"".equals(attributeId)) {
                                                    String combinedValue = attributeValue + "EXM_DFF_VALUE" + attributeId;
                                                    attribute.setFirst(combinedValue);
                                                    this.currentExpense.setAttribute(attribute.getSecond(), combinedValue);
                                                } else {
                                                    attribute.setFirst(selectedDffValue.getValue());
                                                    this.currentExpense.setAttribute(attribute.getSecond(), attribute.getFirst());
                                                }
    
                                                this.dffAttributeValues.set(attrIdx, attribute);
                                                // Runs only after the new value is stored in both
                                                // the pair and the expense.
                                                this.updateDependentSegmentValues(field);
                                                break;
                                            }
                                            // When currentExpense is null nothing is written, and
                                            // the search still stops at the first matching key.
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } else if (requestIdentifier == 55165 && resultCode == Activity.RESULT_OK && data != null) {
                        DffResponseData selectedDffValue = null;
                        DffFieldData field = null;
                        StringPair attribute = null;
                        itemsCount = this.dffFields != null ? this.dffFields.size() : 0;
                        // This branch reads "ObjectKeySelectedDffValue" rather than
                        // "AccessoryViewResponseData". It reads it once, before the field search.
                        selectedDffValue = (DffResponseData)data.getParcelableExtra("ObjectKeySelectedDffValue");
                        Logger.logMessage(this.logTag, "onActivityResult", "DffValueSetValueDO: " + selectedDffValue.toString());
                        String dffValueSetValueName = selectedDffValue.getValue();
                        String dffValueSetValueId = selectedDffValue.getValueId() != 0L ? String.valueOf(selectedDffValue.getValueId()) : "";
    
                        for(separatorIndex = 0; separatorIndex < itemsCount; ++separatorIndex) {
                            field = this.dffFields.get(separatorIndex);
                            if (field != null) {
                                String column = field.getApplicationColumn();
                                // The attribute number follows "ATTRIBUTE" in the column name
                                String[] columns = column.split("ATTRIBUTE");
                                int columnCount = columns.length;
                                int idx = 0;
                                if (columnCount > 1) {
                                    try {
                                        idx = Integer.parseInt(columns[1]);
                                    } catch (NumberFormatException parseError) {
                                        Logger.logException(this.logTag, "broadcastMessageReceived", parseError);
                                    }
                                }
    
                                if (idx == this.activeAttributeIndex) {
                                    boolean removeDependent = "None".equals(dffValueSetValueName);
                                    columnCount = this.dffAttributeValues != null ? this.dffAttributeValues.size() : 0;
                                    int attrIdx = 0;
    
                                    while(true) {
                                        if (attrIdx >= columnCount) {
                                            break;
                                        }
    
                                        attribute = this.dffAttributeValues.get(attrIdx);
                                        if (column.equals(attribute.getSecond())) {
                                            // Uses the same three storage forms as the request
                                            // 55135 branch.
                                            if ("None".equals(dffValueSetValueName)) {
                                                attribute.setFirst("");
                                                this.currentExpense.setAttribute(attribute.getSecond(), "");
                                            } else if (dffValueSetValueId != null && !"".equals(dffValueSetValueId)) {
                                                attribute.setFirst(dffValueSetValueName + "EXM_DFF_VALUE" + dffValueSetValueId);
                                                this.currentExpense.setAttribute(attribute.getSecond(), dffValueSetValueName + "EXM_DFF_VALUE" + dffValueSetValueId);
                                            } else {
                                                attribute.setFirst(dffValueSetValueName);
                                                this.currentExpense.setAttribute(attribute.getSecond(), dffValueSetValueName);
                                            }
    
                                            this.updateDependentSegmentValues(field);
                                            break;
                                        }
    
                                        ++attrIdx;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        Project expenseTask;
                        if (requestIdentifier == 55150 && resultCode == Activity.RESULT_OK && data != null) {
                            // An id of 0 means the selection was cleared. Project and task are
                            // both cleared, and the method returns before the closing log.
                            id = data.getLongExtra("INTENT_EXPENSE_PROJECT_SELECTED_DATA", 0L);
                            if (id == 0L) {
                                this.currentExpense.setProject((Project)null);
                                this.currentExpense.setTask((ProjectTask)null);
                                return;
                            }
    
                            expenseTask = ExpenseRepository.getInstance().findProjectById(id);
                            if (expenseTask == null) {
                                return;
                            }
    
                            this.currentExpense.setProject(expenseTask);
                            // Choosing a project always clears the task, so a task has to be
                            // chosen again for the new project.
                            this.currentExpense.setTask((ProjectTask)null);
                            if (this.userProfile == null) {
                                // The profile is fetched lazily. It records the last used project
                                // and resets the last used task name to "".
                                this.userProfile = ExpenseRepository.getInstance().getExpenseProfile();
                            }
    
                            if (this.userProfile != null) {
                                this.userProfile.setLastUsedProjectName(expenseTask.getProjectName());
                                this.userProfile.setLastUsedTaskName("");
                            }
    
                            Logger.logMessage(this.logTag, "onActivityResult", "Project chosen: " + expenseTask.getProjectName());
                        } else if (requestIdentifier == 55155 && resultCode == Activity.RESULT_OK && data != null) {
                            id = data.getLongExtra("INTENT_EXPENSE_TASK_SELECTED_DATA", 0L);
                            if (id == 0L) {
                                this.currentExpense.setTask((ProjectTask)null);
                                return;
                            }
    
                            expenseTask = null;
                            if (this.currentExpense != null) {
                                // The task is looked up inside the project currently set on the
                                // expense. If there is no project, or the id is not in it, nothing
                                // changes.
                                expenseTask = ExpenseRepository.getInstance().findProjectById(this.currentExpense.getProjectId());
                            }
    
                            if (expenseTask == null) {
                                return;
                            }
    
                            ProjectTask task = expenseTask.findTask(id);
                            if (task == null) {
                                return;
                            }
    
                            this.currentExpense.setTask(task);
                            if (this.userProfile == null) {
                                this.userProfile = ExpenseRepository.getInstance().getExpenseProfile();
                            }
    
                            if (this.userProfile != null) {
                                this.userProfile.setLastUsedTaskName(task.getTaskName());
                            }
    
                            Logger.logMessage(this.logTag, "onActivityResult", "ProjectTask chosen: " + task.getTaskName());
                        } else if (requestIdentifier == 55160 & resultCode == Activity.RESULT_OK && data != null) {
                            expenseLoc = (ExpenseLocation)data.getParcelableExtra("AccessoryViewResponseData");
                            Logger.logMessage(this.logTag, "onActivityResult", "Selected Location: " + expenseLoc.toString());
                            // The whole location is kept in expenseForm. Its name, description and
                            // geography id are copied onto the expense, and the id is stored as
                            // text.
                            this.expenseForm = expenseLoc;
                            this.currentExpense.setLocationName(expenseLoc.getLocation());
                            this.currentExpense.setDescription(expenseLoc.getLocation());
                            this.currentExpense.setLocationId(expenseLoc.getGeographyId() + "");
                        } else if (requestIdentifier == 56005 && resultCode == Activity.RESULT_OK && data != null) {
                            Logger.logMessage(this.logTag, "OnActivityResult", "Route Response");
                            TrackerActivityHelper.applyTrackedMileage(data, this.currentExpense);
                        } else if (requestIdentifier == 55170 && resultCode == Activity.RESULT_OK && data != null) {
                            ExpenditureOrg amountField = (ExpenditureOrg)data.getParcelableExtra("INTENT_EXPENDITURE_ORG_SELECTED_DATA");
                            if (amountField != null) {
                                this.amountFieldA = amountField;
                                // The org id is stored as text, and the name is also recorded on
                                // the profile when one is loaded.
                                this.currentExpense.setExpenditureOrgId(String.valueOf(amountField.getExpenditureOrgId()));
                                this.currentExpense.setExpenditureOrgName(amountField.getName());
                                if (this.userProfile != null) {
                                    this.userProfile.setLastUsedExpenditureOrgName(amountField.getName());
                                }
                            }
                        } else if (requestIdentifier == 55175 && resultCode == Activity.RESULT_OK && data != null) {
                            Currency newCurrency = (Currency)data.getParcelableExtra("INTENT_CURRENCY_SELECTED_DATA");
                            if (newCurrency == null) {
                                return;
                            }
    
                            // A currency pick sets both currency fields, marks currencyChanged,
                            // and clears allowedAmountDiffers.
                            this.currency = newCurrency;
                            this.selectedCurrency = newCurrency;
                            this.currencyChanged = true;
                            this.allowedAmountDiffers = false;
                            // Only a new expense (id 0) with at least one itemization refreshes
                            // the list items.
                            if (this.currentExpense.getExpenseId() == 0L && this.currentExpense.itemizations != null && this.currentExpense.itemizations.size() > 0) {
                                this.updateListItems();
                            }
    
                            // Converts from the profile's reimbursement currency to the chosen
                            // one. When no currency is set, both codes are the same.
                            String fromCurrencyCode = this.userProfile.getReimburseCurrencyCode();
                            String toCurrencyCode = fromCurrencyCode;
                            if (this.currency != null) {
                                toCurrencyCode = this.currency.getCurrencyCode();
                            }
    
                            this.currentExpense.setCurrencyCode(toCurrencyCode);
                            // When the amount check is on and the codes differ, the card number,
                            // exchange amount and conversion flag are set to "-9.9", "0" and "N"
                            // before fetching. The fetch then runs in both cases with the same
                            // arguments.
                            if (this.amountCheckEnabled && fromCurrencyCode != null && !fromCurrencyCode.equals(toCurrencyCode)) {
                                this.currentExpense.setCardNumber("-9.9");
                                this.currentExpense.setConvertedTotalAmount("0");
                                this.currentExpense.setConversionFlag("N");
                                this.fetchDataForDates(this.currentExpense.getExpenseDate(), toCurrencyCode, fromCurrencyCode);
                            } else {
                                this.fetchDataForDates(this.currentExpense.getExpenseDate(), toCurrencyCode, fromCurrencyCode);
                            }
                        } else if (requestIdentifier == 1 && resultCode == Activity.RESULT_OK) {
                            this.attachmentsChanged = true;
                            // The viewer works on the expense receipts held in AppState.
                            ArrayList rcptsList = new ArrayList<>(AppState.getInstance().getExpenseReceipts());
                            itemsCount = rcptsList.size();
                            if (this.currentExpense != null) {
                                this.currentExpense.setAttendees(rcptsList);
                                this.currentExpense.setAttachmentCount(String.valueOf(itemsCount));
                            }
                        } else if (requestIdentifier == 55180 && resultCode == Activity.RESULT_OK && data != null) {
                            String selectedExpenseTypeName = data.getStringExtra("INTENT_EXPENSE_TYPE_SELECTED_DATA");
                            if (selectedExpenseTypeName == null) {
                                return;
                            }
    
                            // The type is resolved by its prompt text within allExpenses. It is
                            // applied only when confirmTypeChange returns true.
                            ExpenseType newExpenseType = ExpenseType.findByPrompt(selectedExpenseTypeName, this.allExpenses);
                            if (newExpenseType == null) {
                                return;
                            }
    
                            if (this.confirmTypeChange(newExpenseType)) {
                                this.applySelectedType(newExpenseType);
                            }
                        } else if (requestIdentifier == 56015 && resultCode == Activity.RESULT_OK && data != null) {
                            String distance = data.getStringExtra("TOTAL_DISTANCE");
                            // The distance is stored only when StringChecks.isNullValue rejects it
                            // as null.
                            if (this.currentExpense != null && !StringChecks.isNullValue(distance)) {
                                this.currentExpense.setDistance(distance);
                            }
                        } else if (requestIdentifier == 55185 && resultCode == Activity.RESULT_OK && data != null) {
                            // An id of 0 returns without changing the template.
                            id = data.getLongExtra("INTENT_EXPENSE_TEMPLATE_SELECTED_DATA", 0L);
                            if (id == 0L) {
                                return;
                            }
    
                            ExpenseTemplate selectedTemplate = ExpenseTemplate.findTemplateById(id);
                            if (selectedTemplate == null) {
                                return;
                            }
    
                            if (this.currentExpense == null) {
                                return;
                            }
    
                            // If the template is not usable on the expense date, a warning is
                            // shown and the expense keeps its current template.
                            if (!selectedTemplate.isUsableOn(this.currentExpense.getExpenseDate())) {
                                FeedbackDialogs.showMessage(this, this.getResources().getString(com.oracle.Expenses.R.string.warning_message_template_not_available));
                                return;
                            }
    
                            // selectedTemplate and currentTrip refer to the same template.
                            // forceRebuild is set and selectedExpenseType is cleared along with
                            // the new template id.
                            this.selectedTemplate = selectedTemplate;
                            this.currentTrip = selectedTemplate;
                            this.forceRebuild = true;
                            this.selectedExpenseType = null;
                            this.currentExpense.setTemplateId(String.valueOf(selectedTemplate.getTemplateId()));
                        }
                    }
                }
            }
        }
        // Early returns in the project, task, currency, type and template branches skip this log.
        Logger.logMessage(this.logTag, "onActivityResult", "End");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.logMessage(logTag, "onCreate", "Start");

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_view_controller);

        initProgressDialog();

        attachmentTaskHelper = new ViewModelProvider(this,
                new ViewModelFactory()).get(BooleanQueryViewModel.class);

        currencyRateViewModel = new ViewModelProvider(this,
                new ViewModelFactory()).get(CurrencyRateViewModel.class);

        defaultAmountValue = "-9.9";

        gestureDetector = new GestureDetector(this, this);
        dataBindingHelper = LocationServices.getFusedLocationProviderClient(this);

        currentExpense = new Expense("Expense").createDefaultExpense();
        capturedExpense = new Expense("Expense").createDefaultExpense();

        // Debugging
        Logger.logMessage(logTag, "onCreate",
                "Parent Expense: " + capturedExpense);
        Logger.logMessage(logTag, "onCreate",
                "Expense: " + capturedExpense);

        itemizationLayout = findViewById(R.id.activity_detail_view_controller_itemization_holder_linear_layout);

        ArrayList<DataObject> profileAttributes = ExpenseRepository.getInstance().getProfileAttributes();

        // A null list is treated like an empty one, so the profile fields keep their defaults.
        int profileCount = profileAttributes != null ? profileAttributes.size() : 0;

        if (profileCount > 0) {

            // Only the first profile attribute is used, and it must be an ExpenseProfile or the
            // cast fails.
            ExpenseProfile profile = (ExpenseProfile) profileAttributes.get(0);

            // Check to avoid walking a null object for profile (NPE)
            if (profile != null) {

                userProfile = profile;

                String version = userProfile.getServerVersion();

                if (version != null) {

                    // The version must parse as a decimal number. A profile without one gives 0.0,
                    // which turns off location tracking further down.
                    serverVersion = Double.valueOf(version);

                } else {

                    serverVersion = 0.0;
                }

                canAccessCompanyCc = userProfile.isCanAccessCompanyCc();

                defaultProject = ExpenseRepository.getInstance().findProjectByName(userProfile.getLastUsedProjectName());

                // The task and expenditure org defaults are looked up only when the last used
                // project name resolves to a project. Otherwise both stay null.
                defaultTask = defaultProject == null ? null : ExpenseRepository.getInstance().findTaskByName(defaultProject.getProjectId(), userProfile.getLastUsedTaskName());

                defaultExpenditureOrg = defaultProject != null ? ExpenseRepository.getInstance().findExpenditureOrg(userProfile.getLastUsedExpenditureOrgName()) : null;

                // Start, Pre existing profile attributes
                lastUsedProject = userProfile.getLastUsedProjectName();
                lastUsedTask = userProfile.getLastUsedTaskName();
                lastUsedExpenditureOrg = userProfile.getLastUsedExpenditureOrgName();
                lastUsedAward = userProfile.getLastUsedAwardName();
                lastUsedCompany = userProfile.getLastUsedCompanyName();
                lastUsedCostCenter = userProfile.getLastUsedCostCenterName();

                Logger.logMessage(logTag, "onCreate",
                        "Profile Attributes defaultProject: " + (defaultProject == null ? "" : defaultProject.getProjectName()));
                Logger.logMessage(logTag, "onCreate",
                        "Profile Attributes defaultTask: " + (defaultTask == null ? "" : defaultTask.getTaskName()));
                Logger.logMessage(logTag, "onCreate",
                        "Profile Attributes lastUsedExpenditureOrgAtTheStart: " + lastUsedExpenditureOrg);
                Logger.logMessage(logTag, "onCreate",
                        "Profile Attributes serverVersion: " + serverVersion);
                Logger.logMessage(logTag, "onCreate",
                        "Profile Attributes canAccessCompanyCc: " + canAccessCompanyCc);

                // The OU options are the category field settings the rows read.
                int ouOptionsCount = userProfile.getOuOptions() != null ? userProfile.getOuOptions().size() : 0;

                for (int i = 0; i < ouOptionsCount; i++) {

                    this.fieldDefinitions.add((ExpenseDetails) userProfile.getOuOptions().get(i));
                }
            }
        }

        launchIntent = getIntent();
        Intent intent = getIntent();

        String mileage = intent.getStringExtra("DetailViewForMileage");

        // When the detail view is opened for mileage, only the templates
        // with a mileage type are shown
        detailViewForMileage = ExpenseUtils.parseYesNo(mileage);

        originalIntentOrigin = intent.getIntExtra("IntentOriginActivity", 0);

        Logger.logMessage(logTag, "onCreate",
                "Original Intent Originated From: " + originalIntentOrigin);

        // Progress messages are logged only while AppState.canProceed() holds.
        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Profile Attributes and OU Options Set");
        }

        ArrayList<DataObject> templateItems = ExpenseRepository.getInstance().getTemplates();

        int templatesCount = templateItems != null ? templateItems.size() : 0;

        for (int i = 0; i < templatesCount; i++) {

            ExpenseTemplate expenseTypeItem = (ExpenseTemplate) templateItems.get(i);

            // Templates are checked against the expense's departure time, or the current time when
            // it has none. In mileage mode only usable templates with a mileage type are kept;
            // otherwise every usable template is kept.
            Date departure = ExpenseUtils.parseDate(currentExpense.getDepartureTime(), "yyyy-MM-dd HH:mm:ss");
            Date date = departure != null ? departure : new Date();

            if (expenseTypeItem.isUsableOn(date)) {

                if (! detailViewForMileage ||
                        (detailViewForMileage && expenseTypeItem.hasMileageType())) {

                    fieldGroups.add(expenseTypeItem);
                }
            }
        }

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Templates and Types Set");
        }

        // With no matching template, the expense keeps its template id and the selection fields
        // stay null.
        ExpenseTemplate activeTemplate = ExpenseTemplate.selectTemplate(currentExpense, fieldGroups);

        if (activeTemplate != null) {

            selectedTemplate = activeTemplate;

            currentTrip = activeTemplate;

            currentExpense.setExpenseTemplateId(String.valueOf(activeTemplate.getTemplateId()));
        }

        ArrayList<DataObject> currencies = ExpenseRepository.getInstance().getCurrencies();

        int currenciesCount = currencies != null ? currencies.size() : 0;

        for (int i = 0; i < currenciesCount; i++) {

            Currency currency = (Currency) currencies.get(i);

            this.currencies.add(currency);

            // If several currencies share the expense's code, the last one in the list is
            // selected.
            if (currency.getCurrencyCode()
                    .equals(currentExpense.getCurrencyCode())) {

                this.currency = currency;

                selectedCurrency = currency;
            }
        }

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Currencies Set");
        }

        ArrayList<DataObject> territoryCurrencies = ExpenseRepository.getInstance().getTerritoryCurrencies();

        int territoryCurrenciesCount = territoryCurrencies != null ? territoryCurrencies.size() : 0;

        for (int i = 0; i < territoryCurrenciesCount; i++) {

            TerritoryCurrency territory = (TerritoryCurrency) territoryCurrencies.get(i);

            territories.add(territory);
        }

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Territories Set");
        }

        ArrayList<DataObject> projectElements = ExpenseRepository.getInstance().getProjects();

        int projectsCount = projectElements != null ? projectElements.size() : 0;

        // Handle Default "None" Project Selection
        Project project = new Project();

        project.setProjectId(-1L);

        project.setProjectName("None");

        project.setTaskId(-1L);

        project.setTaskName("");

        projects.add(project);

        for (int i = 0; i < projectsCount; i++) {

            Project tProject = (Project) projectElements.get(i);

            projects.add(tProject);
        }

        Project actualProject = currentExpense.getProject();

        // currentProject keeps its null start value when the expense has no project.
        currentProject = actualProject == null ? currentProject : Project.copy(actualProject);

        selectedProject = Project.copy(actualProject);

        // selectedTask is set only when both a current project and an expense task exist.
        if (currentProject != null && currentExpense.getTask() != null) {

            ProjectTask task = currentExpense.getTask();

            selectedTask = task == null ? selectedTask : task;
        }

        Logger.logMessage(logTag, "onCreate",
                "Project id: " + currentExpense.getProjectId());
        Logger.logMessage(logTag, "onCreate",
                "ProjectTask id: " + currentExpense.getTaskId());
        Logger.logMessage(logTag, "onCreate",
                "Project: " + currentExpense.getProject());
        Logger.logMessage(logTag, "onCreate",
                "ProjectTask: " + currentExpense.getTask());
        Logger.logMessage(logTag, "onCreate",
                "selectedProjectDO: " + currentProject);
        Logger.logMessage(logTag, "onCreate",
                "selectedTaskDO: " + selectedTask);

        ArrayList<DataObject> orgElements = ExpenseRepository.getInstance().getExpenditureOrgs();

        int orgCount = orgElements != null ? orgElements.size() : 0;

        for (int i = 0; i < orgCount; i++) {

            ExpenditureOrg expenditureOrg = (ExpenditureOrg) orgElements.get(i);

            // Null entries are dropped. The org whose name equals the expense's expenditure org
            // becomes both current and selected, and the last one wins on duplicates.
            if (expenditureOrg != null) {

                departmentList.add(expenditureOrg);

                if (expenditureOrg.getName() != null
                        && (expenditureOrg.getName()
                        .equals(currentExpense.getExpenditureOrg()))) {

                    currentExpenditureOrg = expenditureOrg;

                    selectedExpenditureOrg = expenditureOrg;
                }
            }
        }

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Projects Set");
        }

        // An exception anywhere in this block leaves the cost center fields as far as they got,
        // and the rest of onCreate still runs.
        try {

            boolean selected = false;

            ArrayList<DataObject> costCenterItems = ExpenseRepository.getInstance().getCompanyCostCenters();

            int costCenterCount = costCenterItems != null ? costCenterItems.size() : 0;

            for (int i = 0; i < costCenterCount; i++) {

                CompanyCostCenter costCenter = (CompanyCostCenter) costCenterItems.get(i);

                allocations.add(costCenter);

                // Cost center defaulting takes the first rule that matches, and the selected flag
                // blocks every later match. Rule one applies only at index 1, the second entry,
                // when the profile has the company segment disabled and the expense has no company
                // segment. Throughout this block null, "EXMNULL", "null" and "" all count as no
                // value.
                if (i == 1 && !selected && userProfile != null
                        && "Y".equals(userProfile.getIsCompanySegmentDisabled())
                        && (currentExpense.getCompanySegment() == null
                        || "EXMNULL".equals(currentExpense.getCompanySegment())
                        || "null".equals(currentExpense.getCompanySegment())
                        || "".equals(currentExpense.getCompanySegment()))) {

                    selectedCostCenter = CompanyCostCenter.copy(costCenter);

                    lastCostCenter = CompanyCostCenter.copy(costCenter);

                    if (AppState.getInstance().canProceed()) {

                        Logger.logMessage(logTag, "onCreate",
                                "Company cost center option 1 defaulted");
                    }

                    selected = true;

                } else if ((!selected && costCenter.getCompanyId() != null
                        && costCenter.getCompanyId().equals(currentExpense.getCompanySegment()))
                        && (currentExpense.getCostCenter() == null
                        || "EXMNULL".equals(currentExpense.getCostCenter())
                        || "null".equals(currentExpense.getCostCenter())
                        || "".equals(currentExpense.getCostCenter()))) {

                    selectedCostCenter = CompanyCostCenter.copy(costCenter);

                    lastCostCenter = CompanyCostCenter.copy(costCenter);

                    if (AppState.getInstance().canProceed()) {

                        Logger.logMessage(logTag, "onCreate",
                                "Company cost center option 2 defaulted");
                    }

                    selected = true;

                } else if (!selected && costCenter.getCompanyId() != null
                        && costCenter.getCompanyId().equals(currentExpense.getCompanySegment())
                        && (costCenter.getCostCenterId() != null
                        && costCenter.getCostCenterId().equals(currentExpense.getCostCenter()))) {

                    selectedCostCenter = CompanyCostCenter.copy(costCenter);

                    lastCostCenter = CompanyCostCenter.copy(costCenter);

                    if (AppState.getInstance().canProceed()) {

                        Logger.logMessage(logTag, "onCreate",
                                "Company cost center option 3 defaulted");
                    }

                    selected = true;
                }
            }

            // Runs after the loop and only when an entry was selected. With the company segment
            // enabled but no last used company in the profile, both company and cost center read
            // "None". selectedCostCenter and lastCostCenter are always changed together.
            if (selectedCostCenter != null && lastCostCenter != null && userProfile != null
                    && !"Y".equals(userProfile.getIsCompanySegmentDisabled())
                    && (userProfile.getLastUsedCompanyName() == null
                    || "EXMNULL".equals(userProfile.getLastUsedCompanyName())
                    || "null".equals(userProfile.getLastUsedCompanyName())
                    || "".equals(userProfile.getLastUsedCompanyName()))) {

                selectedCostCenter.setCompanyId("None");
                lastCostCenter.setCompanyId("None");
                selectedCostCenter.setCostCenterId("None");
                lastCostCenter.setCostCenterId("None");

                if (AppState.getInstance().canProceed()) {

                    Logger.logMessage(logTag, "onCreate",
                            "Company cost center option 1 blanked");
                }
            }

            // Independent of the step above. A profile with no last used cost center blanks only
            // the cost center id, even when the company segment is disabled.
            if (selectedCostCenter != null && lastCostCenter != null && userProfile != null
                    && (userProfile.getLastUsedCostCenterName() == null
                    || "EXMNULL".equals(userProfile.getLastUsedCostCenterName())
                    || "null".equals(userProfile.getLastUsedCostCenterName())
                    || "".equals(userProfile.getLastUsedCostCenterName()))) {

                selectedCostCenter.setCostCenterId("None");

                lastCostCenter.setCostCenterId("None");

                if (AppState.getInstance().canProceed()) {

                    Logger.logMessage(logTag, "onCreate",
                            "Company cost center option 2 blanked");
                }
            }

            if (AppState.getInstance().canProceed()) {

                Logger.logMessage(logTag, "onCreate",
                        "CompanyCostCenter Set");
            }

        } catch (Exception e) {
        }

        ArrayList<DataObject> dffElements = ExpenseRepository.getInstance().getDffs();

        int dffElementsCount = dffElements != null ? dffElements.size() : 0;

        for (int i = 0; i < dffElementsCount; i++) {

            DffFieldData dffFieldData = (DffFieldData) dffElements.get(i);

            this.dffAttributes.add(dffFieldData);
        }

        Logger.logMessage(logTag, "onCreate",
                "Current expense (2): " + currentExpense);

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "DFF Set");
        }

        ArrayList<DataObject> taxElements = ExpenseRepository.getInstance().getTaxCodes();

        int taxElementsCount = taxElements != null ? taxElements.size() : 0;

        for (int i = 0; i < taxElementsCount; i++) {

            TaxCode taxCode = (TaxCode) taxElements.get(i);

            this.taxCodes.add(taxCode);

            // As with currencies, the last matching tax code wins. Writing the code back stores a
            // value equal to the one already on the expense.
            if (taxCode.getTaxCode()
                    .equals(currentExpense.getTaxCode())) {

                currentTaxCode = taxCode;

                selectedTaxCode = taxCode;

                currentExpense.setTaxCode(taxCode.getTaxCode());
            }
        }

        if (AppState.getInstance().canProceed()) {

            Logger.logMessage(logTag, "onCreate",
                    "Tax Codes Set");
        }

            /* Intent Parsing */

        Logger.logMessage(logTag, "onCreate",
                "Current expense (3): " + currentExpense);

        intent = getIntent();

        // A missing extra reads as 0 and is stored. An explicit -1 keeps the previous value, which
        // is -1 on a new instance. For example, no extra gives 0, -1 gives -1, and 50030 gives
        // 50030.
        intentOrigin = (intent.getIntExtra("IntentOriginActivity", 0) != -1) ? intent
                .getIntExtra("IntentOriginActivity", 0) : intentOrigin;

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Logger.logMessage(logTag, "onCreate",
                "Intent Originated From: " + intentOrigin);
        Logger.logMessage(logTag, "onCreate", "CurrentExpense TransactionLocation: " + currentExpense.getTransactionLocation());

        // The location is fetched only for these three origins and never in itemized mode, where
        // the extra equals "Y". It also needs the profile to report a server version above 0.0.
        if ((intentOrigin == 50035
                || intentOrigin == 50030
                || intentOrigin == 50025)
                && !"Y".equals(intent
                .getStringExtra("DetailViewInItemizedMode"))) {

            Logger.logMessage(logTag, "onCreate",
                    "Acquiring Current Location");

            // Location Tracking
            if (this.serverVersion > 0.0) {

                fetchGpsLocationIfPermitted();
            }
        } else {

            Logger.logMessage(logTag, "onCreate",
                    "No need to acquire current location");
        }

        RelativeLayout relativeLayout = findViewById(R.id.activity_detail_view_controller_container_relative_layout);

        relativeLayout.setBackgroundColor(ColorPalette.lightBackground);

        Logger.logMessage(logTag, "onCreate", "End");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        Logger.logMessage(logTag, "onDestroy",
                "Start");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);

        // The null check is needed because nothing in onCreate assigns geocodeTask.
        if (geocodeTask != null) {

            geocodeTask.cancel(true);
        }

        Logger.logMessage(logTag, "onDestroy",
                "End");
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(
            MotionEvent startEvent,
            MotionEvent endEvent,
            float velocityX,
            float velocityY) {

        Logger.logMessage(logTag, "onFling",
                "Start globalSwipeVariable:" + globalSwipeVariable);

        boolean result = false;

        // startEvent can be null on some platform versions. The catch logs that case, and the
        // fling is then reported as unhandled.
        try {

            // Screen coordinates grow down and to the right, so a positive xDiff is a rightward
            // swipe. A fling counts only when horizontal travel exceeds vertical travel and both
            // distance and speed pass 100. For example, 150 px leftward at 300 px/s calls
            // isSwipeLeft().
            float yDiff = endEvent.getY() - startEvent.getY();

            float xDiff = endEvent.getX() - startEvent.getX();

            if (Math.abs(xDiff) > Math.abs(yDiff)) {

                if (Math.abs(xDiff) > 100.0F
                        && Math.abs(velocityX) > 100.0F) {

                    if (xDiff > 0) {

                        result = isSwipeRight();
                    } else {

                        result = isSwipeLeft();
                    }
                }

            } else {

                if (Math.abs(yDiff) > 100.0F && Math.abs(velocityY) > 100.0F) {

                    // Vertical flings are not handled
                }
            }
        } catch (Exception e) {

            Logger.logException(logTag, "onFling", e);
        }

        Logger.logMessage(logTag, "onFling",
                "Start globalSwipeVariable:" + globalSwipeVariable);

        return result;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    protected void onNewIntent(Intent intent) {

        Logger.logMessage(logTag, "onNewIntent",
                "Start");

        // Only the stored intent is replaced, so later getIntent() calls see the new one. Extras
        // already read in onCreate are not parsed again.
        setIntent(intent);

        Logger.logMessage(logTag, "onNewIntent",
                "End");

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {

        Logger.logMessage(logTag, "onPause",
                "Start");

        super.onPause();

        // Every pause clears these flags and sets the shared current view identifier to -1.
        this.detailsCleared = false;
        this.dffChanged = false;
        this.attachmentsPending = false;

        AppState.getInstance().setCurrentViewIdentifier(-1);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);

        Logger.logMessage(logTag, "onPause",
                "End");
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Logger.logMessage(logTag, "onRequestPermissionsResult",
                "Start");
        Logger.logMessage(logTag, "onRequestPermissionsResult",
                "Request Code: " + requestCode);

        switch (requestCode) {

            case REQUEST_DETAILS_PERMISSIONS: {

                // An empty result array, as after a cancelled request, counts as a denial, and the
                // camera is not started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startCameraActivity();

                } else {

                    PermissionHelper.showPermissionDeniedDialog(this);
                }

                break;
            }

            case REQUEST_LOCATION_PERMISSIONS: {

                boolean locationAccepted = true;

                // Any single denied entry fails the request. An empty result array leaves it
                // accepted and shows no toast. A grant starts no location fetch from here.
                for (int result : grantResults) {

                    if (result == PackageManager.PERMISSION_DENIED) {

                        locationAccepted = false;

                        break;
                    }
                }

                if (!locationAccepted) {

                    Toast.makeText(this, "No permission to access location", Toast.LENGTH_LONG).show();
                }

                break;
            }

            default: {

                break;
            }
        }

        Logger.logMessage(logTag, "onRequestPermissionsResult",
                "End");
    }

    /**
     * Runs on every return to this screen, and takes one of three paths by origin id. 50006
     * restarts this screen with fresh extras and finishes the current one. 50090 handles an action
     * sent back to an open screen. Every other id loads or refreshes the expense. Extras are
     * overwritten once they are consumed, so a later resume with the same intent does not apply
     * them again
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.logMessage(logTag, "onResume", "Start");
        // registered on every resume under one fixed action string; the receiver itself is a field
        // that is not part of this class body
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, new IntentFilter("expenses_field_factory_adapter_events"));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // rebuilt from the repository on every resume. It is cleared first so that repeated
        // resumes do not stack duplicate entries
        attendeeList.clear();
        if (ExpenseRepository.getInstance().getLookupValues() != null) {
            attendeeList.addAll(ExpenseRepository.getInstance().getLookupValues());
        }

        // a keyboard left open by the previous screen is closed. When nothing has focus there is
        // no window token to use, so nothing is done
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        Intent intent = getIntent();
        // -1 marks an origin that was already consumed (it is written back at the end of the
        // default path and in the 50090 path). A missing extra yields 0, which matches no case in
        // the switch below
        currentFragmentID = intent.getIntExtra("IntentOriginActivity", 0) != -1 ? intent.getIntExtra("IntentOriginActivity", 0) : previousFragmentID;
        Logger.logMessage(logTag, "onResume", "Intent Originated From: " + currentFragmentID);
        // restart path. The shared attendee, pending and archived lists are cleared before the new
        // instance is started, so the new instance does not inherit them
        if (currentFragmentID == 50006) {
            finish();
            AppState.getInstance().clearAttendees();
            AppState.getInstance().clearExpenseReceipts();
            AppState.getInstance().clearItemizationReceipts();
            String trip = intent.getStringExtra("ListViewControllerCapturedData");
            Intent screenIntent = new Intent(this, DetailViewController.class);
            int animateIn;
            int animateOut;
            // pendingUpdate only picks the slide direction; both pairs are applied the same way
            if (pendingUpdate) {
                animateIn = com.oracle.Expenses.R.anim.anim_slide_in_left;
                animateOut = com.oracle.Expenses.R.anim.anim_slide_out_left;
            } else {
                animateIn = com.oracle.Expenses.R.anim.anim_slide_in_right;
                animateOut = com.oracle.Expenses.R.anim.anim_slide_out_right;
            }

            overridePendingTransition(animateIn, animateOut);
            // the extra must be present, because split is called on it directly. It must hold
            // exactly four delimiter-separated parts: origin, row id, next id and a fourth that is
            // ignored. Any other count leaves origin empty; parsing then fails, the origin becomes
            // 0, no case below matches, and the screen simply closes
            String[] activityArray = trip.split("EXM_PIPELINE_DELIMITER");
            String affectedPreviousRowID = "";
            String nextActivity;
            String originActivity;
            if (activityArray.length == 4) {
                originActivity = activityArray[0];
                affectedPreviousRowID = activityArray[1];
                nextActivity = activityArray[2];
            } else {
                nextActivity = "0";
                originActivity = "";
            }

            // rebuilt as three parts: row id, next id and -1, which is the shape the 50015, 50040
            // and 50045 branches parse. For example, parts 50015, 12, 34 and x become 12, 34 and
            // -1: report 12, expense 34, and no itemization, since lookups skip an itemization id
            // of -1
            String affectedNextRowID = affectedPreviousRowID + "EXM_PIPELINE_DELIMITER" + nextActivity + "EXM_PIPELINE_DELIMITER-1";
            int activity;
            try {
                activity = Integer.parseInt(originActivity);
            } catch (NumberFormatException e) {
                Logger.logException(logTag, "onResume", e);
                activity = 0;
            }

            // only these three origins start a new instance. Any other origin just finishes this
            // one
            switch (activity) {
                case 50015:
                    screenIntent.putExtra("ReportViewControllerCapturedData", affectedNextRowID);
                    screenIntent.putExtra("IntentOriginActivity", activity);
                    startActivity(screenIntent);
                    break;
                // approval and history relaunches differ only in which of the two mode flags is
                // "Y"
                case 50040:
                    screenIntent.putExtra("IntentOriginActivity", activity);
                    screenIntent.putExtra("ReportViewControllerCapturedData", affectedNextRowID);
                    screenIntent.putExtra("ViewInHistoryMode", "N");
                    screenIntent.putExtra("ViewInApprovalMode", "Y");
                    screenIntent.putExtra("DetailViewInItemizedMode", "N");
                    startActivity(screenIntent);
                    break;
                case 50045:
                    screenIntent.putExtra("IntentOriginActivity", activity);
                    screenIntent.putExtra("ReportViewControllerCapturedData", affectedNextRowID);
                    screenIntent.putExtra("ViewInHistoryMode", "Y");
                    screenIntent.putExtra("ViewInApprovalMode", "N");
                    screenIntent.putExtra("DetailViewInItemizedMode", "N");
                    startActivity(screenIntent);
                    break;
            }
        } else if (currentFragmentID == 50090) {
            // return path for actions sent back to an open screen: close, a current-location
            // result, or an exchange-rate result
            String action = intent.getStringExtra("IntentAction");
            Logger.logMessage(logTag, "onResume", "Intent Action: " + action);
            // consumed at once, so a later resume without a new intent takes the default path
            // instead of repeating the action
            intent.putExtra("IntentOriginActivity", -1);
            intent.putExtra("IntentAction", "");
            if ("CLOSE_DETAIL_VIEW_UI".equals(action)) {
                // before closing with a positive version, every non-approval expense is
                // revalidated, both standalone ones and those in non-approval reports. A line
                // passes when it has no warnings, or when every warning is ignorable. For example,
                // 3 warnings with 3 ignorable passes, while 3 warnings with 2 ignorable stays
                // "false"
                if (serverVersion > 0.0D) {
                    ExpenseUtils.populateExpensesSplitByNumberOfDays();
                    int count = ExpenseRepository.getInstance().getExpenses() != null ? ExpenseRepository.getInstance().getExpenses().size() : 0;
                    for (int index = 0; index < count; index++) {
                        Expense expense = (Expense) ExpenseRepository.getInstance().getExpenses().get(index);
                        if (expense != null && !expense.isApprovalLine()) {
                            ArrayList<String> messageArray = expense.getWarningMessages(this, isExistingExpense);
                            checkAllowedAmount();
                            int warningCount = messageArray != null ? messageArray.size() : 0;
                            if (warningCount > 0) {
                                expense.setValidationPassed("false");
                                // continue skips the "true" below, so a line that has a warning
                                // which cannot be ignored keeps "false"
                                if (warningCount - expense.getIgnorableWarningMessageCount() != 0) {
                                    continue;
                                }
                            }

                            expense.setValidationPassed("true");
                        }
                    }

                    int reportCount = ExpenseRepository.getInstance().getExpenseReports() != null ? ExpenseRepository.getInstance().getExpenseReports().size() : 0;
                    for (int i = 0; i < reportCount; i++) {
                        ExpenseReport report = (ExpenseReport) ExpenseRepository.getInstance().getExpenseReports().get(i);
                        if (report != null && !"Y".equalsIgnoreCase(report.getIsApprovalReport())) {
                            int lineCount = report.getExpenseLines() != null ? report.getExpenseLines().size() : 0;
                            for (int j = 0; j < lineCount; j++) {
                                Expense expense = (Expense) report.getExpenseLines().get(j);
                                ArrayList<String> messageArray = expense.getWarningMessages(this, isExistingExpense);
                                checkAllowedAmount();
                                int warningCount = messageArray != null ? messageArray.size() : 0;
                                if (warningCount > 0) {
                                    expense.setValidationPassed("false");
                                    if (warningCount - expense.getIgnorableWarningMessageCount() != 0) {
                                        continue;
                                    }
                                }

                                expense.setValidationPassed("true");
                            }
                        }
                    }
                }

                // runs for every server version. Each value set is flagged active, and both its
                // search entry and its active entry are created
                for (int index = 0; index < dffFields.size(); index++) {
                    DffFieldData dffValueSet = dffFields.get(index);
                    ExpenseRepository.getInstance().setDffActiveFlag(dffValueSet.getValueSetId(), true);
                    ExpenseRepository.getInstance().clearDffValueSetValueSearchResults(dffValueSet.getValueSetId());
                    ExpenseRepository.getInstance().clearActiveDffValueSetValues(dffValueSet.getValueSetId());
                }

                // the last used project and task go back to the profile only with a negative
                // version, the same sign under which onResume picks projects
                if (userProfile != null && serverVersion < 0.0D) {
                    userProfile.setLastUsedProjectName(lastUsedProjectName);
                    userProfile.setLastUsedTaskName(lastUsedTaskName);
                }

                finish();
            } else if ("SHOW_DETAIL_VIEW_UI_UPDATE_CURRENT_LOCATION".equals(action)) {
                Logger.logMessage(logTag, "onResume", "User Modified Location Fetch Fields: " + locationUpdated);
                AppState.getInstance().setCurrentViewIdentifier(10000);
                // the extra must be present. It is expected as three parts, of which only the city
                // code (second) and the currency code (third) are used. Any other count applies
                // nothing and skips the rebuild
                String[] intentParts = intent.getStringExtra("IntentTransferData").split("EXM_PIPELINE_DELIMITER");
                if (intentParts.length == 3) {
                    String currentCityCode = intentParts[1];
                    String currentCurrencyCode = intentParts[2];
                    // the location is applied only once per instance, and only to a line without
                    // an itemization total. The city code is used both as the description and as
                    // the location name
                    if (!locationUpdated && currentExpense != null && currentExpense.getItemizationTotal() == 0) {
                        currentExpense.setDescription(currentCityCode);
                        currentExpense.setLocationName(currentCityCode);
                        int currencyCount = currencies != null ? currencies.size() : 0;
                        // no break here: when several currencies share the code, the last one wins
                        for (int i = 0; i < currencyCount; i++) {
                            Currency designCurrency = currencies.get(i);
                            if (designCurrency != null && designCurrency.getCurrencyCode() != null && designCurrency.getCurrencyCode().equals(currentCurrencyCode)) {
                                currency = designCurrency;
                                selectedCurrency = designCurrency;
                                currentExpense.setReceiptCurrencyCode(designCurrency.getCurrencyCode());
                                // the rate is reset only for cash lines whose rate flag is "N".
                                // The version must be positive, or at most -2. For example, -1.5
                                // leaves the rate alone, while -2.0 or 3.0 reset it. userProfile
                                // must be non-null at this point, because it is dereferenced
                                // without a check
                                if ("N".equals(currentExpense.getRateFlag())) {
                                    double absoluteVersion = Math.abs(serverVersion);
                                    if (isCashExpense && (serverVersion < 0.0D && absoluteVersion >= 2.0D || serverVersion > 0.0D)) {
                                        String convertedCode = currency != null ? currency.getCurrencyCode() : null;
                                        if (convertedCode != null && userProfile.getReimburseCurrencyCode() != null && !convertedCode.equals(userProfile.getReimburseCurrencyCode())) {
                                            // the rate becomes the "-9.9" marker and the converted
                                            // amount becomes "0", so the old conversion is not
                                            // shown against the new currency
                                            currentExpense.setExchangeRate("-9.9");
                                            currentExpense.setConvertedAmount("0");
                                            currentExpense.setExchangeRateFlag("N");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // set even when nothing was applied, so any later location result for this
                    // instance is ignored
                    locationUpdated = true;
                    AppState.getInstance().setCurrentLocationName(null);
                    AppState.getInstance().setCurrentLocationCurrencyCode(null);
                    // this is the override below, so only the fragments are rebuilt and every
                    // field keeps its value
                    recreate();
                }
            } else if ("SHOW_EXCHANGE_RATE_SEARCH_RESULTS".equals(action)) {
                AppState.getInstance().setCurrentViewIdentifier(10000);
                String returnIntent = intent.getStringExtra("IntentTransferData");
                Logger.logMessage(logTag, "onResume", "Received currency conversion rate: " + returnIntent);

                try {
                    // the raw result is held only for the duration of this block; it is set back
                    // to the marker afterwards whatever the outcome
                    defaultAmountValue = returnIntent;
                    double convertedRate = Double.parseDouble(ExpenseUtils.getValueOrDefault(returnIntent, ""));
                    // an allowance of 0 means the raw rate is used as is. Otherwise the rate is
                    // scaled by the allowance: for example, 0.5 × 1.5 is stored as "0.75". A parse
                    // failure or a null currentExpense ends in the catch below
                    double exchangeRate = userProfile != null && userProfile.getExchangeRateAllowance() != 0.0D
                            ? convertedRate * userProfile.getExchangeRateAllowance() : convertedRate;
                    currentExpense.setExchangeRate("" + exchangeRate);
                } catch (Exception e) {
                    // an unreadable rate leaves the expense unchanged
                }

                defaultAmountValue = "-9.9";
                // the progress dialog is hidden before the rebuild, on success and on failure
                // alike
                toggleProgressBarDialogVisibility(progressFragment, false);
                recreate();
            }
        } else {
            // only "N" or "Y" change the flag. The "" written back at the end of this path leaves
            // it as it was on later resumes
            if ("N".equals(intent.getStringExtra("DetailViewForMileage"))) {
                isCashExpense = true;
            } else if ("Y".equals(intent.getStringExtra("DetailViewForMileage"))) {
                isCashExpense = false;
            }

            // the mode flags are only ever switched on here, so once set they last for the life of
            // the instance
            if ("Y".equals(intent.getStringExtra("ViewInHistoryMode"))) {
                historyMode = true;
            }

            if ("Y".equals(intent.getStringExtra("ViewInApprovalMode"))) {
                approvalMode = true;
            }

            if ("Y".equals(intent.getStringExtra("DetailViewInItemizedMode"))) {
                AppState.getInstance().setCurrentViewIdentifier(10500);
                isItemizedMode = true;
            } else {
                AppState.getInstance().setCurrentViewIdentifier(10000);
            }

            // the parcel, if any, is kept only in itemized mode, where it acts as the parent of
            // the line being edited
            DataObject dataObject = (DataObject) intent.getParcelableExtra("DetailViewControllerCapturedData");
            if (dataObject != null) {
                capturedExpense = (Expense) dataObject;
            }

            // a local copy of the mode, used by the 50035 branch
            boolean itemizedMode = isItemizedMode;
            if (!itemizedMode) {
                capturedExpense = null;
            }

            switch (currentFragmentID) {
                case 50005:
                // list and report entry. The payload is three delimiter-separated row ids: report,
                // expense and itemization. For example, 7, 12 and -1 means report 7, expense 12
                // and no itemization. When the extra is absent, the three null entries fail to
                // parse, so the row id stays 0 and the other ids keep their earlier values
                case 50015: {
                    isCashExpense = true;
                    currentRowID = 0;
                    String[] intentParts = new String[3];
                    if (currentFragmentID == 50005) {
                        if (intent.getStringExtra("ListViewControllerCapturedData") != null) {
                            intentParts = intent.getStringExtra("ListViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                        }
                    } else if (currentFragmentID == 50015 && intent.getStringExtra("ReportViewControllerCapturedData") != null) {
                        intentParts = intent.getStringExtra("ReportViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                    }

                    if (intentParts.length == 3) {
                        try {
                            currentReportRowID = Integer.parseInt(intentParts[0]);
                            currentRowID = Integer.parseInt(intentParts[1]);
                            // the save replaces (and writes as an edit) the line with this row id
                            parentRowId = currentRowID;
                            currentItemizedExpenseRowID = Integer.parseInt(intentParts[2]);
                            // canProceed only gates the extra logging; it does not control the
                            // flow
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage(logTag, "onResume", "Current Report Row Id: " + currentReportRowID);
                                Logger.logMessage(logTag, "onResume", "Current Parent Expense Row Id: " + currentRowID);
                                Logger.logMessage(logTag, "onResume", "Current Itemized Expense Row Id: " + currentItemizedExpenseRowID);
                            }
                        } catch (NumberFormatException e) {
                            Logger.logException(logTag, "onResume", e);
                        }
                    }

                    if (isFirstLoad) {
                        // a report row id of 0 or less looks up no report, so currentReport keeps
                        // its current value, which is null on a first load
                        if (currentReportRowID > 0) {
                            ArrayList<DataObject> reports = ExpenseRepository.getInstance().getExpenseReports();
                            int reportCount = reports != null ? reports.size() : 0;
                            Logger.logMessage(logTag, "onResume", "Submittable ExpenseReportDO ArrayList Size: " + reportCount + " currentReportRowId:" + currentReportRowID);
                            // a rejected report is looked up in the report history, and only a
                            // history entry that is itself rejected is accepted. Any other report
                            // is looked up among the non-approval reports
                            if (ExpenseUtils.isRejectedStatus(intent.getStringExtra("IntentReportStatusData"))) {
                                isRejectedReport = true;
                                ArrayList<DataObject> reportHistory = ExpenseRepository.getInstance().getExpenseReportHistory();
                                int historyCount = reportHistory != null ? reportHistory.size() : 0;
                                for (int i = 0; i < historyCount; i++) {
                                    ExpenseReport report = (ExpenseReport) reportHistory.get(i);
                                    if (report.getReportRowId() == currentReportRowID && ExpenseUtils.isRejectedStatus(report.getStatusCode())) {
                                        currentReport = report;
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < reportCount; i++) {
                                    ExpenseReport report = (ExpenseReport) reports.get(i);
                                    if (report != null && !"Y".equalsIgnoreCase(report.getIsApprovalReport()) && currentReportRowID == report.getReportRowId()) {
                                        currentReport = report;
                                        break;
                                    }
                                }
                            }
                        }

                        // the line is looked up in the report first. When the report does not hold
                        // it, the standalone expenses are searched by the same row id
                        if (currentReport != null && currentReport.getExpenseLines() != null) {
                            int lineCount = currentReport.getExpenseLines().size();
                            boolean found = false;
                            for (int i = 0; i < lineCount; i++) {
                                Expense line = (Expense) currentReport.getExpenseLines().get(i);
                                if (line.getRowId() == currentRowID) {
                                    currentExpense = Expense.copy(line);
                                    isExistingExpense = true;
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
                                int expenseCount = expenses != null ? expenses.size() : 0;
                                for (int i = 0; i < expenseCount; i++) {
                                    Expense expense = (Expense) expenses.get(i);
                                    if (expense.getRowId() == currentRowID) {
                                        currentExpense = Expense.copy(expense);
                                        isExistingExpense = true;
                                        break;
                                    }
                                }
                            }

                            // when an itemization id other than -1 is given, the line found above
                            // becomes the parent (capturedExpense) and the matching itemization
                            // becomes the current line. The row id then follows the itemization.
                            // When no itemization matches, currentExpense stays null and the
                            // fallback block below takes over
                            if (currentExpense != null && currentExpense.itemizations != null && currentItemizedExpenseRowID != -1) {
                                Expense parentExpense = capturedExpense = Expense.copy(currentExpense);
                                currentExpense = null;
                                int itemCount = parentExpense.itemizations.size();
                                for (int i = 0; i < itemCount; i++) {
                                    Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                                    if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                        currentExpense = Expense.copy(itemization);
                                        currentExpense.setParentExpenseTypeId(capturedExpense.getExpenseTypeId());
                                        isExistingExpense = true;
                                        break;
                                    }
                                }

                                currentRowID = currentItemizedExpenseRowID;
                            }
                        } else {
                            // no report: the line is found among standalone expenses. In itemized
                            // mode, each expense's itemizations are scanned for the row id, using
                            // the parcel's own list when the parcel is that expense
                            ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
                            int expenseCount = expenses != null ? expenses.size() : 0;
                            boolean found = false;
                            for (int i = 0; i < expenseCount; i++) {
                                Expense expense = (Expense) expenses.get(i);
                                if (isItemizedMode) {
                                    // without a report (id 0 or -1), the itemization id is the row
                                    // id being searched for
                                    if (currentReportRowID == 0 || currentReportRowID == -1) {
                                        currentRowID = currentItemizedExpenseRowID;
                                    }

                                    ArrayList itemizations = new ArrayList<>();
                                    if (capturedExpense != null) {
                                        if (expense.getRowId() == capturedExpense.getRowId()) {
                                            itemizations = expense.itemizations;
                                            if (itemizations == null || !capturedExpense.isReimbursable() || capturedExpense.isReimbursable()) {
                                                itemizations = capturedExpense.itemizations;
                                            }
                                        }
                                    } else {
                                        itemizations = expense.itemizations;
                                    }

                                    int itemCount = itemizations != null ? itemizations.size() : 0;
                                    for (int j = 0; j < itemCount; j++) {
                                        Expense itemization = (Expense) itemizations.get(j);
                                        if (itemization.getRowId() == currentRowID) {
                                            currentExpense = Expense.copy(itemization);
                                            currentExpense.setParentExpenseTypeId(capturedExpense.getExpenseTypeId());
                                            isExistingExpense = true;
                                            found = true;
                                            break;
                                        }
                                    }
                                } else if (expense.getRowId() == currentRowID) {
                                    currentExpense = Expense.copy(expense);
                                    isExistingExpense = true;
                                    break;
                                }

                                // found only ends the outer loop for itemization hits; direct
                                // matches break on their own
                                if (found) {
                                    break;
                                }
                            }
                        }

                        // fallback when nothing was found, or when an itemized information update
                        // arrives. The parcel is read again, the payload is parsed again, and the
                        // itemization is taken from the parcel's own list
                        if (currentExpense == null || "INFORMATION_UPDATE_INTENT".equals(launchIntent.getStringExtra("IntentAdditionalIdentifier")) && "Y".equals(launchIntent.getStringExtra("DetailViewInItemizedMode"))) {
                            if (intent.getParcelableExtra("DetailViewControllerCapturedData") != null) {
                                capturedExpense = (Expense) intent.getParcelableExtra("DetailViewControllerCapturedData");
                            }

                            if (currentFragmentID == 50005) {
                                intentParts = new String[3];
                                if (intent.getStringExtra("ListViewControllerCapturedData") != null) {
                                    intentParts = intent.getStringExtra("ListViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                                }
                            } else if (currentFragmentID == 50015) {
                                intentParts = new String[3];
                                if (intent.getStringExtra("ReportViewControllerCapturedData") != null) {
                                    intentParts = intent.getStringExtra("ReportViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                                }
                            }

                            if (intentParts.length == 3) {
                                try {
                                    currentReportRowID = Integer.parseInt(intentParts[0]);
                                    currentRowID = Integer.parseInt(intentParts[1]);
                                    currentItemizedExpenseRowID = Integer.parseInt(intentParts[2]);
                                } catch (NumberFormatException e) {
                                    Logger.logException(logTag, "onResume", e);
                                }
                            }

                            int itemCount = capturedExpense != null && capturedExpense.itemizations != null ? capturedExpense.itemizations.size() : 0;
                            for (int i = 0; i < itemCount; i++) {
                                Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                                if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                    // no copy is made here, so this is the same object held in the
                                    // parcel's itemization list
                                    currentExpense = itemization;
                                    itemization.setParentExpenseTypeId(capturedExpense.getExpenseTypeId());
                                    // a zero parent row id leaves the itemization marked as new
                                    if (currentRowID != 0) {
                                        isExistingExpense = true;
                                    }

                                    currentRowID = currentItemizedExpenseRowID;
                                    break;
                                }
                            }
                        }

                        // from here on in the first-load block, currentExpense is dereferenced
                        // without a check, so one of the lookups above must have produced a line
                        if (serverVersion > 0.0D) {
                            locationItem.setDisplayedField(currentExpense.getLocationDisplayedField());
                            locationItem.setLookupCode(currentExpense.getLocationLookupCode());
                            locationItem.setLookupType(currentExpense.getLocationLookupType());
                            locationFields.setDisplayedField(currentExpense.getLocationDisplayedField());
                            locationFields.setLookupCode(currentExpense.getLocationLookupCode());
                            locationFields.setLookupType(currentExpense.getLocationLookupType());
                        }

                        // the pairs are filled from the same getters: footer from header, date
                        // from amount, lookup from category, and currency from additional rates
                        headerFields.setDisplayedField(currentExpense.getHeaderDisplayedField());
                        headerFields.setLookupCode(currentExpense.getHeaderLookupCode());
                        footerFields.setDisplayedField(currentExpense.getHeaderDisplayedField());
                        footerFields.setLookupCode(currentExpense.getHeaderLookupCode());
                        amountFields.setDisplayedField(currentExpense.getAmountDisplayedField());
                        amountFields.setLookupCode(currentExpense.getAmountLookupCode());
                        dateFields.setDisplayedField(currentExpense.getAmountDisplayedField());
                        dateFields.setLookupCode(currentExpense.getAmountLookupCode());
                        categoryFields.setDisplayedField(currentExpense.getCategoryDisplayedField());
                        categoryFields.setLookupCode(currentExpense.getCategoryLookupCode());
                        lookup.setDisplayedField(currentExpense.getCategoryDisplayedField());
                        lookup.setLookupCode(currentExpense.getCategoryLookupCode());
                        additionalRatesItem.setDisplayedField(currentExpense.getAdditionalRatesDisplayedField());
                        additionalRatesItem.setLookupCode(currentExpense.getAdditionalRatesLookupCode());
                        currencyFields.setDisplayedField(currentExpense.getAdditionalRatesDisplayedField());
                        currencyFields.setLookupCode(currentExpense.getAdditionalRatesLookupCode());
                        // the project list is rebuilt on each first load. Only a negative version
                        // selects a project
                        projects.clear();
                        ArrayList<DataObject> repositoryProjects = ExpenseRepository.getInstance().getProjects();
                        int projectCount = repositoryProjects != null ? repositoryProjects.size() : 0;
                        if (serverVersion < 0.0D) {
                            Logger.logMessage(logTag, "onResume", "Project id: " + currentExpense.getProjectId());
                            Logger.logMessage(logTag, "onResume", "ProjectTask id: " + currentExpense.getTaskId());
                            Logger.logMessage(logTag, "onResume", "Project: " + currentExpense.getProjectName());
                            Logger.logMessage(logTag, "onResume", "ProjectTask: " + currentExpense.getTask());
                            if (currentExpense.getProjectName() != null) {
                                if (currentExpense.getTask() != null) {
                                    for (int i = 0; i < projectCount; i++) {
                                        Project tempProjectDO = (Project) repositoryProjects.get(i);
                                        projects.add(tempProjectDO);
                                        // a project is eligible only when it has the same name and
                                        // the expense end time lies within its dates, with a null
                                        // start or end left open. For example, with start 100 ms
                                        // and end 200 ms, an end time of 150 matches and 250 does
                                        // not
                                        if (tempProjectDO.getProjectName() != null && tempProjectDO.getProjectName().equals(currentExpense.getProjectName())
                                                && (tempProjectDO.getStartDate() == null || tempProjectDO.getStartDate().getTime() <= currentExpense.getEndTime())
                                                && (tempProjectDO.getEndDate() == null || tempProjectDO.getEndDate().getTime() >= currentExpense.getEndTime())) {
                                            currentProject = Project.copy(tempProjectDO);
                                            selectedProject = Project.copy(tempProjectDO);
                                            ProjectTask task = currentExpense.getTask();
                                            taskName = currentExpense.getTaskName();
                                            awardNumber = currentExpense.getAwardNumber();
                                            selectedTask = task;
                                            if (task == null && currentExpense.getTask() != null) {
                                                taskName = currentExpense.getTaskName();
                                                awardNumber = currentExpense.getAwardNumber();
                                                selectedTask = new ProjectTask();
                                                selectedTask.setTaskName(currentExpense.getTaskName());
                                                selectedTask.setTaskId(currentExpense.getTaskId());
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    // without a task, the last project matching by name wins. ProjectTask
                                    // and award are cleared on both copies and on the expense, so
                                    // that no stale task is shown for it
                                    for (int i = 0; i < projectCount; i++) {
                                        Project tempProjectDO = (Project) repositoryProjects.get(i);
                                        projects.add(tempProjectDO);
                                        if (tempProjectDO.getProjectName() != null && tempProjectDO.getProjectName().equals(currentExpense.getProjectName())) {
                                            currentProject = Project.copy(tempProjectDO);
                                            currentProject.setTaskId(0L);
                                            currentProject.setTaskName(null);
                                            currentProject.setAwardId(0L);
                                            currentProject.setAwardName(null);
                                            selectedProject = Project.copy(tempProjectDO);
                                            selectedProject.setTaskId(0L);
                                            selectedProject.setTaskName(null);
                                            selectedProject.setAwardId(0L);
                                            selectedProject.setAwardName(null);
                                            taskName = null;
                                            awardNumber = null;
                                            currentExpense.setTaskName(null);
                                            currentExpense.setAwardNumber(null);
                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < projectCount; i++) {
                                    Project tempProjectDO = (Project) repositoryProjects.get(i);
                                    projects.add(tempProjectDO);
                                }

                                Logger.logMessage(logTag, "onResume", "Check expense for lup: " + currentExpense);
                                // a project with no name on the expense gets the last used
                                // project, but only for a new line. Existing lines are left with
                                // no project
                                if (lastUsedProjectName != null && !isExistingExpense) {
                                    Project project = ExpenseRepository.getInstance().findProjectByName(lastUsedProjectName);
                                    currentProject = Project.copy(project);
                                    selectedProject = Project.copy(project);
                                } else {
                                    currentProject = null;
                                    selectedProject = null;
                                }
                            }

                            Logger.logMessage(logTag, "onResume", "selectedProjectDO: " + currentProject);
                            Logger.logMessage(logTag, "onResume", "selectedTaskDO: " + selectedTask);
                        }

                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "onResume", "Projects Set");
                        }

                        departmentList.clear();
                        ArrayList<DataObject> tempEODs = ExpenseRepository.getInstance().getExpenditureOrgs();
                        int tempEODSize = tempEODs != null ? tempEODs.size() : 0;
                        for (int i = 0; i < tempEODSize; i++) {
                            ExpenditureOrg tempEODO = (ExpenditureOrg) tempEODs.get(i);
                            departmentList.add(tempEODO);
                            // matched by name, with no break, so a later entry with the same name
                            // replaces an earlier one. A line without a department clears both
                            // fields on every pass
                            if (tempEODO.getName() != null && tempEODO.getName().equals(currentExpense.getDepartment())) {
                                currentExpenditureOrg = tempEODO;
                                selectedExpenditureOrg = tempEODO;
                            } else if (currentExpense.getDepartment() == null) {
                                currentExpenditureOrg = null;
                                selectedExpenditureOrg = null;
                            }
                        }

                        // the selection is cleared before the search, so nothing from a previous
                        // line survives
                        allocations.clear();
                        lastCostCenter = null;
                        selectedCostCenter = null;

                        try {
                            ArrayList<DataObject> companyCostCenters = ExpenseRepository.getInstance().getCompanyCostCenters();
                            int tempCCSize = companyCostCenters != null ? companyCostCenters.size() : 0;
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage(logTag, "onResume", "CompanyCostCenter Current Expense Company: " + currentExpense.getCompany());
                                Logger.logMessage(logTag, "onResume", "CompanyCostCenter Current Expense Cost Center: " + currentExpense.getCostCenterId());
                                Logger.logMessage(logTag, "onResume", "CompanyCostCenter Current Expense Amount: " + currentExpense.getTotalAmount());
                            }

                            boolean costCenterSelected = false;
                            for (int i = 0; i < tempCCSize; i++) {
                                CompanyCostCenter tempCCDO = (CompanyCostCenter) companyCostCenters.get(i);
                                allocations.add(tempCCDO);
                                // a match needs both company and cost center to be non-empty, not
                                // the text "EXMNULL" or "null", and equal to the entry's ids. The
                                // flag keeps the first match, while the loop continues so that
                                // allocations holds every entry
                                if (!costCenterSelected && currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany()) && currentExpense.getCompany().equals(tempCCDO.getCompanyId()) && String.valueOf(currentExpense.getCostCenterId()) != null && !"".equals(String.valueOf(currentExpense.getCostCenterId())) && !"EXMNULL".equals(String.valueOf(currentExpense.getCostCenterId())) && !"null".equals(String.valueOf(currentExpense.getCostCenterId())) && String.valueOf(currentExpense.getCostCenterId()).equals(tempCCDO.getCostCenterId())) {
                                    lastCostCenter = tempCCDO;
                                    selectedCostCenter = tempCCDO;
                                    costCenterSelected = true;
                                }
                            }

                            // fallbacks run in this order. First, when the company segment is
                            // disabled and there are at least two entries, entry 1 is used. Next,
                            // the profile's last used company and cost center are written onto the
                            // expense and searched for. Last, entry 1 is used. Entry 0 is never
                            // picked as a fallback, and a company of "None" counts as no selection
                            if (selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) {
                                if (userProfile != null && "Y".equals(userProfile.getIsCompanySegmentDisabled()) && tempCCSize > 1) {
                                    lastCostCenter = selectedCostCenter = (CompanyCostCenter) companyCostCenters.get(1);
                                }
                            }

                            if (selectedCostCenter == null && userProfile != null) {
                                // written onto the expense even when no entry matches them
                                // afterwards
                                currentExpense.setCompany(userProfile.getLastUsedCompanyName());
                                currentExpense.setCostCenterId(userProfile.getLastUsedCostCenterName());
                                for (int i = 0; i < tempCCSize; i++) {
                                    CompanyCostCenter tempCCDO = (CompanyCostCenter) companyCostCenters.get(i);
                                    if (!costCenterSelected && currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany()) && currentExpense.getCompany().equals(tempCCDO.getCompanyId()) && String.valueOf(currentExpense.getCostCenterId()) != null && !"".equals(String.valueOf(currentExpense.getCostCenterId())) && !"EXMNULL".equals(String.valueOf(currentExpense.getCostCenterId())) && !"null".equals(String.valueOf(currentExpense.getCostCenterId())) && String.valueOf(currentExpense.getCostCenterId()).equals(tempCCDO.getCostCenterId())) {
                                        lastCostCenter = tempCCDO;
                                        selectedCostCenter = tempCCDO;
                                        costCenterSelected = true;
                                    }
                                }
                            }

                            // with a single entry, this last fallback does not apply and the
                            // selection stays null
                            if ((selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) && tempCCSize > 1) {
                                lastCostCenter = selectedCostCenter = (CompanyCostCenter) companyCostCenters.get(1);
                            }
                        } catch (Exception e) {
                            // the cost center stays unselected
                        }

                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "onResume", "CompanyCostCenter Set");
                        }
                    } else {
                        Expense parentExpense = null;
                        if (currentReport != null && currentReport.getExpenseLines() != null) {
                            int lineCount = currentReport.getExpenseLines().size();
                            boolean found = false;
                            for (int i = 0; i < lineCount; i++) {
                                Expense line = (Expense) currentReport.getExpenseLines().get(i);
                                if (line.getRowId() == currentRowID) {
                                    parentExpense = Expense.copy(line);
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
                                int expenseCount = expenses != null ? expenses.size() : 0;
                                for (int i = 0; i < expenseCount; i++) {
                                    Expense expense = (Expense) expenses.get(i);
                                    if (expense.getRowId() == currentRowID) {
                                        parentExpense = Expense.copy(expense);
                                        break;
                                    }
                                }
                            }
                        } else {
                            ArrayList<DataObject> expenses = ExpenseRepository.getInstance().getExpenses();
                            int expenseCount = expenses != null ? expenses.size() : 0;
                            for (int i = 0; i < expenseCount; i++) {
                                Expense expense = (Expense) expenses.get(i);
                                if (!isItemizedMode && expense.getRowId() == currentRowID) {
                                    parentExpense = Expense.copy(expense);
                                    break;
                                }
                            }
                        }

                        if (parentExpense != null) {
                            ArrayList parentItemizations = parentExpense.itemizations;
                            int itemCount = parentItemizations != null ? parentItemizations.size() : 0;
                            for (int i = 0; i < itemCount; i++) {
                                if (((Expense) parentExpense.itemizations.get(i)).getRowId() == previousItemizationRowID) {
                                    ArrayList currentItemizations = currentExpense.itemizations;
                                    int currentCount = currentItemizations != null ? currentItemizations.size() : 0;
                                    for (int j = 0; j < currentCount && ((Expense) currentExpense.itemizations.get(j)).getRowId() != previousItemizationRowID; j++) {
                                    }
                                    break;
                                }
                            }
                        }

                        // on later resumes in itemized mode without a report, the row id again
                        // follows the itemization id, the same as on the first load
                        if (isItemizedMode) {
                            if (currentReportRowID == 0 || currentReportRowID == -1) {
                                currentRowID = currentItemizedExpenseRowID;
                            }
                        }
                    }

                    // the itemization balance is rebuilt on every resume. With a positive version
                    // it is the sum of the "Personal" itemizations: for example, 40 Personal and
                    // 60 of another type give "40.0". Every itemization needs a type name here,
                    // because equals is called on it
                    if (serverVersion > 0.0D) {
                        ArrayList itemizations = currentExpense.itemizations;
                        int itemCount = itemizations != null ? itemizations.size() : 0;
                        if (itemCount > 0) {
                            currentExpense.setItemizationBalance("0.0");
                            double personalTotal = 0.0D;
                            for (int i = 0; i < itemCount; i++) {
                                Expense itemization = (Expense) itemizations.get(i);
                                if (itemization.getExpenseTypeName().equals("Personal")) {
                                    personalTotal += itemization.getTotalAmount();
                                }
                            }

                            currentExpense.setItemizationBalance(personalTotal + "");
                        }
                    } else {
                        // otherwise, and only for a top-level line (parent id 0), it is total
                        // minus the sum of the itemizations. For example, a total of 100 with
                        // items of 30 and 45 gives "25.0"
                        ArrayList itemizations = currentExpense.itemizations;
                        int itemCount = itemizations != null ? itemizations.size() : 0;
                        if (itemCount > 0 && currentExpense.getParentId() == 0L) {
                            currentExpense.setItemizationBalance("0.0");
                            double itemizedTotal = 0.0D;
                            for (int i = 0; i < itemCount; i++) {
                                itemizedTotal += ((Expense) itemizations.get(i)).getTotalAmount();
                            }

                            currentExpense.setItemizationBalance((currentExpense.getTotalAmount() - itemizedTotal) + "");
                        }
                    }

                    // an itemization edited on another screen comes back through AppState. It
                    // replaces the entry with the same row id, the line is revalidated, and the
                    // hand-off is cleared so that it is applied only once
                    if (AppState.getInstance().getUpdatedItemization() != null) {
                        Expense updatedItemization = AppState.getInstance().getUpdatedItemization();
                        ArrayList itemizations = currentExpense.itemizations;
                        int itemCount = itemizations != null ? itemizations.size() : 0;
                        for (int i = 0; i < itemCount; i++) {
                            if (((Expense) currentExpense.itemizations.get(i)).getRowId() == updatedItemization.getRowId()) {
                                currentExpense.itemizations.set(i, updatedItemization);
                                break;
                            }
                        }

                        ArrayList<String> warnings = currentExpense.getWarningMessages(this, isExistingExpense);
                        checkAllowedAmount();
                        int warningCount = warnings != null ? warnings.size() : 0;
                        Logger.logMessage(logTag, "onResume", "Ignorable Warning Message Count For Fusion:" + currentExpense.getIgnorableWarningMessageCount());
                        Logger.logMessage(logTag, "onResume", "Warning Messages ArrayList:" + warnings);
                        if (warningCount > 0) {
                            currentExpense.setValidationPassed("false");
                            // ignorable warnings count only with a positive version. With a
                            // negative version, 2 warnings that are both ignorable still leave
                            // "false"
                            if (serverVersion > 0.0D && warningCount - currentExpense.getIgnorableWarningMessageCount() == 0) {
                                currentExpense.setValidationPassed("true");
                            }
                        } else {
                            currentExpense.setValidationPassed("true");
                        }

                        AppState.getInstance().setUpdatedItemization(null);
                    }

                    ArrayList<DataObject> repositoryCurrencies = ExpenseRepository.getInstance().getCurrencies();
                    int currencyCount = repositoryCurrencies != null ? repositoryCurrencies.size() : 0;
                    // the receipt currency is matched by exact code, and the last match wins
                    for (int i = 0; i < currencyCount; i++) {
                        Currency tempCurrDO = (Currency) repositoryCurrencies.get(i);
                        currencies.add(tempCurrDO);
                        if (tempCurrDO.getCurrencyCode().equals(currentExpense.getReceiptCurrencyCode())) {
                            currency = tempCurrDO;
                            selectedCurrency = tempCurrDO;
                        }
                    }

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "onResume", "Currencies Set");
                    }

                    // the tax code is matched by exact code and written back onto the expense
                    int taxCodeCount = taxCodes != null ? taxCodes.size() : 0;
                    for (int i = 0; i < taxCodeCount; i++) {
                        TaxCode taxCode = taxCodes.get(i);
                        if (taxCode.getTaxCode().equals(currentExpense.getTaxCode())) {
                            currentTaxCode = taxCode;
                            selectedTaxCode = taxCode;
                            currentExpense.setTaxCode(taxCode.getTaxCode());
                        }
                    }

                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage(logTag, "onResume", "Tax Codes Set");
                    }

                    // a template id of 0 means none. The report's template (matched by name) is
                    // tried first, then the profile's default
                    if (currentExpense != null && currentExpense.getTemplateId() == 0L) {
                        if (currentReport != null && currentReport.getTemplateName() != null) {
                            int templateCount = fieldGroups != null ? fieldGroups.size() : 0;
                            for (int i = 0; i < templateCount; i++) {
                                ExpenseTemplate template = fieldGroups.get(i);
                                if (template != null && currentReport.getTemplateName().equals(template.getName())) {
                                    currentExpense.setTemplateId("" + template.getTemplateId());
                                    break;
                                }
                            }
                        }
                    }

                    if (userProfile != null) {
                        if (currentExpense != null && currentExpense.getTemplateId() == 0L) {
                            currentExpense.setTemplateId("" + userProfile.getExpenseTemplateId());
                        }
                    }

                    // itemizations take the parent's template id
                    if (currentExpense != null && currentExpense.getTemplateId() != 0L) {
                        ArrayList itemizations = currentExpense.itemizations;
                        int itemCount = itemizations != null ? itemizations.size() : 0;
                        for (int i = 0; i < itemCount; i++) {
                            Expense itemization = (Expense) currentExpense.itemizations.get(i);
                            if (itemization != null) {
                                itemization.setTemplateId("" + currentExpense.getTemplateId());
                            }

                            checkAllowedAmount();
                        }
                    }

                    int templateCount = fieldGroups != null ? fieldGroups.size() : 0;
                    for (int i = 0; i < templateCount; i++) {
                        ExpenseTemplate template = fieldGroups.get(i);
                        // outside itemized mode the line's own template is used. In itemized mode
                        // the parent's template is used, so capturedExpense must be set
                        if (!isItemizedMode && template.getTemplateId() == currentExpense.getTemplateId() || isItemizedMode && template.getTemplateId() == capturedExpense.getTemplateId()) {
                            selectedTemplate = template;
                            currentTrip = template;
                            int typeCount = template != null && template.expenseTypes != null ? template.expenseTypes.size() : 0;
                            for (int j = 0; j < typeCount; j++) {
                                ExpenseType expenseType = (ExpenseType) selectedTemplate.expenseTypes.get(j);
                                if (expenseType.getTypeId() == currentExpense.getExpenseTypeId()) {
                                    selectedExpenseType = expenseType;
                                    selectedItem = expenseType;
                                    currentExpense.setCategory(expenseType.getCategory());
                                    currentExpense.setCategoryDetails(expenseType.getCategory());
                                    // category and record code are set before
                                    // applySelectedType runs. A type whose category is
                                    // MILEAGE makes the line non-cash
                                    applySelectedType(selectedExpenseType);
                                    isCashExpense = !"MILEAGE".equals(selectedExpenseType.getCategory());
                                    break;
                                }

                                // with a positive version, a line named "Personal" gets a
                                // synthetic type (justification threshold -1) as soon as a listed
                                // type fails to match its id
                                if (serverVersion > 0.0D && "Personal".equals(currentExpense.getExpenseTypeName())) {
                                    ExpenseType personalType = new ExpenseType();
                                    personalType.setPrompt("Personal");
                                    personalType.setJustificationThreshold(-1.0D);
                                    selectedExpenseType = personalType;
                                    selectedItem = personalType;
                                    break;
                                }
                            }
                        }
                    }

                    // rebuilt as a new list holding ATTRIBUTE1 up to the AppState count, skipping
                    // null values, with each pair stored as value and then name. For example, with
                    // a count of 3 and ATTRIBUTE2 null, the list is (v1, ATTRIBUTE1) and (v3,
                    // ATTRIBUTE3)
                    if (currentExpense != null) {
                        dffAttributeValues = new ArrayList<>(0);
                        for (int i = 1; i <= AppState.getInstance().getAttributeCount(); i++) {
                            String value = ExpenseUtils.toStringOrNull(currentExpense.getAttribute("ATTRIBUTE" + i));
                            if (value != null) {
                                StringPair sPair = new StringPair();
                                sPair.setFirst(value);
                                sPair.setSecond("ATTRIBUTE" + i);
                                dffAttributeValues.add(sPair);
                            }
                        }

                        Logger.logMessage(logTag, "onResume", "Current Expense Row Id: " + currentRowID);
                    }
                    break;
                }
                case 56010:
                    // tracked mileage. With a positive version, the first MILEAGE type in the
                    // line's template is chosen, the start date is set to now, and policy matches
                    // are refreshed. Any exception is printed and skipped
                    if (serverVersion > 0.0D) {
                        try {
                            ExpenseTemplate template = ExpenseTemplate.findTemplateById(currentExpense.getTemplateId());
                            if (template != null) {
                                ArrayList templateTypes = template.expenseTypes;
                                int typeCount = templateTypes != null ? templateTypes.size() : 0;
                                for (int i = 0; i < typeCount; i++) {
                                    ExpenseType expenseType = (ExpenseType) template.expenseTypes.get(i);
                                    if (expenseType != null && "MILEAGE".equals(expenseType.getCategory())) {
                                        selectedExpenseType = expenseType;
                                        selectedItem = expenseType;
                                        currentExpense.setExpenseTypePrompt(expenseType.getPrompt());
                                        currentExpense.setStartDate(new Date());
                                        currentExpense.setExpenseTypeId("" + expenseType.getTypeId());
                                        currentExpense.setCategory(expenseType.getCategory());
                                        currentExpense.findPolicyMatches();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // applied on every resume through this origin, whatever the version
                    TrackerActivityHelper.applyTrackedMileage(intent, currentExpense);
                    break;
                case 50020:
                    // calendar entry. The flag is set on every pass, while the date, text and
                    // attendees are applied on the first load only
                    isFromCalendar = true;
                    if (isFirstLoad) {
                        isCashExpense = true;
                        Date startDate = new Date();
                        // a missing start date gives -1 ms, one millisecond before the epoch
                        startDate.setTime(intent.getLongExtra("CalendarActivityEventStartDate", -1L));
                        String eventDescription = intent.getStringExtra("CalendarActivityEventDescription");
                        String eventLocation = intent.getStringExtra("CalendarActivityEventLocation");
                        String attendeeString = intent.getStringExtra("CalendarActivityEventAttendeeString");
                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "onResume", "Calendar Event Start Date: " + ExpenseUtils.formatDate(startDate, "yyyy-MM-dd"));
                            Logger.logMessage(logTag, "onResume", "Calendar Event Description: " + eventDescription);
                            Logger.logMessage(logTag, "onResume", "Calendar Event Location: " + eventLocation);
                            Logger.logMessage(logTag, "onResume", "Calendar Event Attendees: " + attendeeString);
                        }

                        currentExpense.setExpenseDate(startDate);
                        currentExpense.setStartDate(startDate);
                        currentExpense.setDescription(eventLocation);
                        // the event description goes to the justification with a positive version,
                        // and to the purpose otherwise
                        if (serverVersion > 0.0D) {
                            currentExpense.setJustification(eventDescription);
                        } else {
                            currentExpense.setPurpose(eventDescription);
                        }

                        // cleared before parsing, so only this event's attendees remain
                        AppState.getInstance().clearAttendees();
                        String[] parts;
                        if (attendeeString != null) {
                            parts = attendeeString.split("EXM_COMMA");
                        } else {
                            parts = new String[0];
                        }

                        // the attendee string alternates names and e-mail addresses
                        for (int i = 0; i < parts.length; i += 2) {
                            String name = parts[i];
                            String email;
                            // with an odd part count, the last name gets an empty e-mail. For
                            // example, three parts give (part1, part2) and then (part3, empty)
                            if (parts.length == i + 1) {
                                email = "";
                            } else {
                                email = parts[i + 1];
                            }

                            boolean containsName = name != null && !"".equals(ExpenseUtils.cleanString(name));
                            boolean containsEmail = email != null && !"".equals(ExpenseUtils.cleanString(email));
                            // pairs whose name and e-mail are both blank after cleaning are
                            // skipped
                            if (containsName || containsEmail) {
                                ExpenseAttendee attendeeDO = new ExpenseAttendee("ExpAttendee");
                                if (containsName) {
                                    // with a negative version, the whole name is kept as a single
                                    // EMPLOYEE attendee
                                    if (serverVersion < 0.0D) {
                                        attendeeDO.setAttendee(name);
                                        attendeeDO.setAttendeeClassification("EMPLOYEE");
                                        String[] nameParts = name.split(" ");
                                        if (nameParts.length != 0) {
                                            if (nameParts.length == 1) {
                                                name = nameParts[0];
                                                attendeeDO.setAttendee(name);
                                            } else if (nameParts.length >= 2) {
                                                attendeeDO.setAttendee(name);
                                            }
                                        } else {
                                            attendeeDO.setAttendee(name);
                                        }
                                    } else if (name != null) {
                                        // otherwise the name is split on single spaces: the last
                                        // word becomes the last name and the rest, joined by
                                        // single spaces, the first name. The attendee is a GUEST.
                                        // For example, "Mary Ann Lee" gives first name "Mary Ann"
                                        // and last name "Lee"
                                        String[] nameParts = name.split(" ");
                                        if (nameParts.length == 1) {
                                            attendeeDO.setAttendeeFirstName(nameParts[0]);
                                            attendeeDO.setAttendeeLastName("");
                                        } else if (nameParts.length == 2) {
                                            attendeeDO.setAttendeeFirstName(nameParts[0]);
                                            attendeeDO.setAttendeeLastName(nameParts[1]);
                                        } else if (nameParts.length > 2) {
                                            attendeeDO.setAttendeeLastName(nameParts[nameParts.length - 1]);
                                            String firstNames = "";
                                            for (int j = 0; j < nameParts.length - 1; j++) {
                                                firstNames = firstNames + nameParts[j] + " ";
                                            }

                                            attendeeDO.setAttendeeFirstName(firstNames.substring(0, firstNames.length() - 1));
                                        }

                                        attendeeDO.setAttendee(null);
                                        attendeeDO.setAttendeeClassification("GUEST");
                                    }
                                }

                                if (containsEmail) {
                                    attendeeDO.setAttendeeEmailId(email);
                                    // the e-mail path sets the same classification the name path
                                    // would, by version sign
                                    attendeeDO.setAttendeeClassification(serverVersion < 0.0D ? "EMPLOYEE" : "GUEST");
                                }

                                AppState.getInstance().addAttendee(attendeeDO);
                            }
                        }

                        ArrayList<ExpenseAttendee> attendees = AppState.getInstance().getAttendees();
                        if (attendees != null && !attendees.isEmpty()) {
                            // validation runs only when at least one attendee was parsed
                            AttendeeUtils.validateAttendees(attendees, this, currentExpense,
                                    findViewById(com.oracle.Expenses.R.id.activity_detail_view_controller_container_relative_layout),
                                    false);
                        }

                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "onResume", "Data set from Calendar");
                        }
                    }

                    // runs on every resume through this origin, not only on the first load
                    initializeItemizedLine(intent);
                    break;
                case 50025:
                    if (isFirstLoad) {
                        isCashExpense = true;
                        // voice results are read by position: expense type prompt, then amount or
                        // distance, then currency code
                        String[] voiceResults = intent.getStringArrayExtra("VoiceViewControllerCapturedData");
                        if (AppState.getInstance().canProceed() && voiceResults != null) {
                            for (int i = 0; i < voiceResults.length; i++) {
                                Logger.logMessage(logTag, "onResume", "Voice Result: " + voiceResults[i]);
                            }
                        }

                        if (voiceResults != null && voiceResults.length > 0) {
                            // the type is matched case-insensitively against the prompts of the
                            // already selected template. Without a template, no type is found and
                            // the line stays cash
                            ArrayList templateTypes = selectedTemplate != null ? selectedTemplate.expenseTypes : null;
                            int typeCount = templateTypes != null ? templateTypes.size() : 0;
                            for (int i = 0; i < typeCount; i++) {
                                ExpenseType tempTypeDO = (ExpenseType) selectedTemplate.expenseTypes.get(i);
                                if (tempTypeDO.getPrompt().equalsIgnoreCase(voiceResults[0])) {
                                    selectedExpenseType = tempTypeDO;
                                    selectedItem = tempTypeDO;
                                    // the type row and the save read the type as a pick sets it
                                    applyPickedValue(10020);
                                    break;
                                }
                            }
                        }

                        if (selectedExpenseType != null && "MILEAGE".equals(selectedExpenseType.getCategory())) {
                            isCashExpense = false;
                        }

                        if (!isCashExpense) {
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage(logTag, "onResume", "Voice based entry for mileage expense");
                            }

                            currentField = null;
                            String category = selectedExpenseType != null ? selectedExpenseType.getCategory() : null;
                            int fieldCount = fieldDefinitions != null ? fieldDefinitions.size() : 0;
                            // the first MILEAGE field definition decides where the spoken number
                            // goes
                            for (int i = 0; i < fieldCount; i++) {
                                ExpenseDetails tempFieldDO = fieldDefinitions.get(i);
                                if (category != null && category.equals(tempFieldDO.getCategoryCode()) && tempFieldDO.getCategoryCode().equals("MILEAGE")) {
                                    currentField = tempFieldDO;
                                    break;
                                }
                            }

                            // daily distance sets the distance and the rate amount for one day.
                            // Trip distance sets only the rate amount. With no such field, the
                            // rate amount is still set when the version is positive
                            if (currentField != null && "DAILY_DISTANCE".equals(currentField.getDistance())) {
                                if (voiceResults != null && voiceResults.length > 1) {
                                    currentExpense.setDailyDistance(voiceResults[1]);
                                    currentExpense.setRateAmount(voiceResults[1]);
                                    currentExpense.setNumberOfDays("1");
                                }
                            } else if (currentField != null && "TRIP_DISTANCE".equals(currentField.getDistance())) {
                                if (voiceResults != null && voiceResults.length > 1) {
                                    currentExpense.setRateAmount(voiceResults[1]);
                                }
                            } else if (serverVersion > 0.0D && voiceResults != null && voiceResults.length > 1) {
                                currentExpense.setRateAmount(voiceResults[1]);
                            }
                        } else {
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage(logTag, "onResume", "Voice based entry for cash expense");
                            }

                            if (voiceResults != null && voiceResults.length > 1) {
                                currentExpense.setAmountValue(voiceResults[1]);
                            }

                            // currency codes are compared case-insensitively. A match marks the
                            // line as changed
                            if (voiceResults != null && voiceResults.length > 2) {
                                int currencyCount = currencies != null ? currencies.size() : 0;
                                for (int i = 0; i < currencyCount; i++) {
                                    Currency tempCurrDO = currencies.get(i);
                                    if (tempCurrDO.getCurrencyCode().equalsIgnoreCase(voiceResults[2])) {
                                        hasChanges = true;
                                        currency = tempCurrDO;
                                        selectedCurrency = tempCurrDO;
                                        currentExpense.setReceiptCurrencyCode(tempCurrDO.getCurrencyCode());
                                    }
                                }

                                if (AppState.getInstance().canProceed()) {
                                    Logger.logMessage(logTag, "onResume", "Currency Set From Voice");
                                }
                            }

                            // only the cash path starts an itemized line
                            initializeItemizedLine(intent);
                        }
                    }
                    break;
                case 50030:
                    if (isFirstLoad) {
                        isCashExpense = true;
                        Logger.logMessage(logTag, "onResume", "CAMERA_FEATURE_IDENTIFIER started");
                        // the captured path must be present, since File rejects null. Whether the
                        // file exists is only logged, never checked
                        String capturedFile = intent.getStringExtra("DeviceCameraActivityCapturedData");
                        Logger.logMessage(logTag, "onResume", "file: " + capturedFile);
                        File file = new File(capturedFile);
                        Logger.logMessage(logTag, "onResume", "file exist: " + file.exists());
                        attachmentPath = capturedFile;
                        showImagePreview(capturedFile);
                    }
                    break;
                // approval entry. The ids are reset to 0 before parsing and are taken from the
                // same three-part payload as list entry. Only the non-history reports are searched
                case 50040: {
                    isCashExpense = true;
                    currentRowID = 0;
                    currentItemizedExpenseRowID = 0;
                    String[] reportParts = new String[3];
                    if (intent.getStringExtra("ReportViewControllerCapturedData") != null) {
                        reportParts = intent.getStringExtra("ReportViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                    }

                    if (reportParts.length == 3) {
                        try {
                            currentReportRowID = Integer.parseInt(reportParts[0]);
                            currentRowID = Integer.parseInt(reportParts[1]);
                            currentItemizedExpenseRowID = Integer.parseInt(reportParts[2]);
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage(logTag, "onResume", "Current Report Row Id: " + currentReportRowID);
                                Logger.logMessage(logTag, "onResume", "Current Expense Row Id: " + currentRowID);
                            }
                        } catch (NumberFormatException e) {
                            Logger.logException(logTag, "onResume", e);
                        }
                    }

                    ArrayList<DataObject> reports = ExpenseRepository.getInstance().getExpenseReports();
                    int reportCount = reports != null ? reports.size() : 0;
                    for (int i = 0; i < reportCount; i++) {
                        ExpenseReport report = (ExpenseReport) reports.get(i);
                        if (report.getReportRowId() == currentReportRowID) {
                            currentReport = report;
                            break;
                        }
                    }

                    int lineCount = currentReport != null && currentReport.getExpenseLines() != null ? currentReport.getExpenseLines().size() : 0;
                    for (int i = 0; i < lineCount; i++) {
                        Expense line = (Expense) currentReport.getExpenseLines().get(i);
                        if (line.getRowId() == currentRowID) {
                            // the report's own line object is used here, while the itemization
                            // below is a copy
                            currentExpense = line;
                            isCashExpense = !"MILEAGE".equals(line.getCategoryCode());
                            break;
                        }
                    }

                    if (currentExpense != null && currentExpense.itemizations != null && currentItemizedExpenseRowID != -1) {
                        Expense parentExpense = capturedExpense = Expense.copy(currentExpense);
                        currentExpense = null;
                        int itemCount = parentExpense.itemizations.size();
                        for (int i = 0; i < itemCount; i++) {
                            Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                            if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                currentExpense = Expense.copy(itemization);
                                break;
                            }
                        }

                        currentRowID = currentItemizedExpenseRowID;
                    }

                    if (currentExpense != null) {
                        dffAttributeValues = new ArrayList<>(0);
                        for (int i = 1; i <= AppState.getInstance().getAttributeCount(); i++) {
                            String value = ExpenseUtils.toStringOrNull(currentExpense.getAttribute("ATTRIBUTE" + i));
                            if (value != null) {
                                StringPair sPair = new StringPair();
                                sPair.setFirst(value);
                                sPair.setSecond("ATTRIBUTE" + i);
                                dffAttributeValues.add(sPair);
                            }
                        }

                        Logger.logMessage(logTag, "onResume", "Current Report Row Id: ");
                        Logger.logMessage(logTag, "onResume", "Current Expense Row Id: " + currentRowID);
                    }
                    break;
                }
                case 50045: {
                    int targetIdentifier;
                    // -1 keeps the previous parent id, so a plain resume stays on the same history
                    // source
                    if (intent.getIntExtra("IntentTargetIdentifier", 0) != -1) {
                        targetIdentifier = intent.getIntExtra("IntentTargetIdentifier", 0);
                    } else {
                        targetIdentifier = currentParentFragmentID;
                    }

                    currentParentFragmentID = targetIdentifier;
                    // these two parents send a two-part payload (expense row, itemization row) and
                    // are looked up among the history expenses
                    if (targetIdentifier == 55070 || targetIdentifier == 55060) {
                        String[] listParts = new String[2];
                        if (intent.getStringExtra("ListViewControllerCapturedData") != null) {
                            listParts = intent.getStringExtra("ListViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                        }

                        currentRowID = 0;
                        currentItemizedExpenseRowID = 0;
                        if (listParts.length == 2) {
                            currentRowID = Integer.parseInt(listParts[0]);
                            currentItemizedExpenseRowID = Integer.parseInt(listParts[1]);
                            ArrayList<DataObject> historyExpenses = ExpenseRepository.getInstance().getExpensesHistory();
                            int expenseCount = historyExpenses != null ? historyExpenses.size() : 0;
                            for (int i = 0; i < expenseCount; i++) {
                                Expense expense = (Expense) historyExpenses.get(i);
                                if (expense.getRowId() == currentRowID) {
                                    currentExpense = expense;
                                    isCashExpense = !"MILEAGE".equals(expense.getCategoryCode());
                                    break;
                                }
                            }

                            if (currentExpense != null && currentExpense.itemizations != null && currentItemizedExpenseRowID != -1) {
                                Expense parentExpense = capturedExpense = Expense.copy(currentExpense);
                                currentExpense = null;
                                int itemCount = parentExpense.itemizations.size();
                                for (int i = 0; i < itemCount; i++) {
                                    Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                                    if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                        currentExpense = Expense.copy(itemization);
                                        break;
                                    }
                                }

                                currentRowID = currentItemizedExpenseRowID;
                            }
                        }
                    } else {
                        // otherwise a three-part report payload is read, and the line is taken
                        // from the report history
                        isCashExpense = true;
                        currentRowID = 0;
                        currentItemizedExpenseRowID = 0;
                        String[] reportParts = new String[3];
                        if (intent.getStringExtra("ReportViewControllerCapturedData") != null) {
                            reportParts = intent.getStringExtra("ReportViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                        }

                        if (reportParts.length == 3) {
                            try {
                                currentReportRowID = Integer.parseInt(reportParts[0]);
                                currentRowID = Integer.parseInt(reportParts[1]);
                                currentItemizedExpenseRowID = Integer.parseInt(reportParts[2]);
                                if (AppState.getInstance().canProceed()) {
                                    Logger.logMessage(logTag, "onResume", "Current Report Row Id: " + currentReportRowID);
                                    Logger.logMessage(logTag, "onResume", "Current Parent Expense Row Id: " + currentRowID);
                                    Logger.logMessage(logTag, "onResume", "Current Itemized Expense Row Id: " + currentItemizedExpenseRowID);
                                }
                            } catch (NumberFormatException e) {
                                Logger.logException(logTag, "onResume", e);
                            }
                        }

                        ArrayList<DataObject> reportHistory = ExpenseRepository.getInstance().getExpenseReportHistory();
                        int historyCount = reportHistory != null ? reportHistory.size() : 0;
                        for (int i = 0; i < historyCount; i++) {
                            ExpenseReport report = (ExpenseReport) reportHistory.get(i);
                            if (report.getReportRowId() == currentReportRowID) {
                                currentReport = report;
                                break;
                            }
                        }

                        int lineCount = currentReport != null && currentReport.getExpenseLines() != null ? currentReport.getExpenseLines().size() : 0;
                        for (int i = 0; i < lineCount; i++) {
                            Expense line = (Expense) currentReport.getExpenseLines().get(i);
                            if (line.getRowId() == currentRowID) {
                                currentExpense = Expense.copy(line);
                                isCashExpense = !"MILEAGE".equals(currentExpense.getCategoryCode());
                                break;
                            }
                        }

                        if (currentExpense != null && currentExpense.itemizations != null && currentItemizedExpenseRowID != -1) {
                            Expense parentExpense = capturedExpense = Expense.copy(currentExpense);
                            currentExpense = null;
                            int itemCount = parentExpense.itemizations.size();
                            for (int i = 0; i < itemCount; i++) {
                                Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                                if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                    currentExpense = Expense.copy(itemization);
                                    break;
                                }
                            }

                            currentRowID = currentItemizedExpenseRowID;
                        }
                    }

                    int templateCount = fieldGroups != null ? fieldGroups.size() : 0;
                    boolean typeFound = false;
                    for (int i = 0; i < templateCount; i++) {
                        ExpenseTemplate template = fieldGroups.get(i);
                        // a template id of 0 means the line names no template. Every template is
                        // then searched for the line's type, and the first one holding it is
                        // chosen. When nothing matches, selectedTemplate ends up as the last
                        // template checked
                        if (currentExpense.getTemplateId() == 0L) {
                            selectedTemplate = template;
                            currentTrip = template;
                            int typeCount = template != null && template.expenseTypes != null ? template.expenseTypes.size() : 0;
                            for (int j = 0; j < typeCount; j++) {
                                ExpenseType expenseType = (ExpenseType) selectedTemplate.expenseTypes.get(j);
                                if (expenseType.getTypeId() == currentExpense.getExpenseTypeId()) {
                                    selectedExpenseType = expenseType;
                                    selectedItem = expenseType;
                                    typeFound = true;
                                    break;
                                }

                                if (serverVersion > 0.0D && "Personal".equals(currentExpense.getExpenseTypeName())) {
                                    ExpenseType personalType = new ExpenseType();
                                    personalType.setPrompt("Personal");
                                    personalType.setJustificationThreshold(-1.0D);
                                    selectedExpenseType = personalType;
                                    selectedItem = personalType;
                                    typeFound = true;
                                    break;
                                }
                            }

                            if (typeFound) {
                                break;
                            }
                        } else if (!isItemizedMode && template.getTemplateId() == currentExpense.getTemplateId() || isItemizedMode && template.getTemplateId() == capturedExpense.getTemplateId()) {
                            selectedTemplate = template;
                            currentTrip = template;
                            int typeCount = template != null && template.expenseTypes != null ? template.expenseTypes.size() : 0;
                            for (int j = 0; j < typeCount; j++) {
                                ExpenseType expenseType = (ExpenseType) selectedTemplate.expenseTypes.get(j);
                                if (expenseType.getTypeId() == currentExpense.getExpenseTypeId()) {
                                    selectedExpenseType = expenseType;
                                    selectedItem = expenseType;
                                    break;
                                }

                                if (serverVersion > 0.0D && "Personal".equals(currentExpense.getExpenseTypeName())) {
                                    ExpenseType personalType = new ExpenseType();
                                    personalType.setPrompt("Personal");
                                    personalType.setJustificationThreshold(-1.0D);
                                    selectedExpenseType = personalType;
                                    selectedItem = personalType;
                                    break;
                                }
                            }
                        }
                    }

                    if (currentExpense != null) {
                        dffAttributeValues = new ArrayList<>(0);
                        for (int i = 1; i <= AppState.getInstance().getAttributeCount(); i++) {
                            String value = ExpenseUtils.toStringOrNull(currentExpense.getAttribute("ATTRIBUTE" + i));
                            if (value != null) {
                                StringPair sPair = new StringPair();
                                sPair.setFirst(value);
                                sPair.setSecond("ATTRIBUTE" + i);
                                dffAttributeValues.add(sPair);
                            }
                        }

                        Logger.logMessage(logTag, "onResume", "Current Report Row Id: ");
                        Logger.logMessage(logTag, "onResume", "Current Expense Row Id: " + currentRowID);
                    }
                    break;
                }
                case 50035:
                    // itemization from a parcel, handled only on the first load in itemized mode.
                    // The itemization is the same object as in the parcel's list
                    if (itemizedMode && isFirstLoad) {
                        if (intent.getParcelableExtra("DetailViewControllerCapturedData") != null) {
                            capturedExpense = (Expense) intent.getParcelableExtra("DetailViewControllerCapturedData");
                        }

                        String[] listParts = new String[3];
                        if (intent.getStringExtra("ListViewControllerCapturedData") != null) {
                            listParts = intent.getStringExtra("ListViewControllerCapturedData").split("EXM_PIPELINE_DELIMITER");
                        }

                        if (listParts.length == 3) {
                            try {
                                currentReportRowID = Integer.parseInt(listParts[0]);
                                currentRowID = Integer.parseInt(listParts[1]);
                                currentItemizedExpenseRowID = Integer.parseInt(listParts[2]);
                            } catch (NumberFormatException e) {
                                Logger.logException(logTag, "onResume", e);
                            }
                        }

                        int itemCount = capturedExpense != null && capturedExpense.itemizations != null ? capturedExpense.itemizations.size() : 0;
                        for (int i = 0; i < itemCount; i++) {
                            Expense itemization = (Expense) capturedExpense.itemizations.get(i);
                            if (itemization.getRowId() == currentItemizedExpenseRowID) {
                                currentExpense = itemization;
                                if (currentRowID != 0) {
                                    isExistingExpense = true;
                                }

                                currentRowID = currentItemizedExpenseRowID;
                                break;
                            }
                        }

                        int templateCount = fieldGroups != null ? fieldGroups.size() : 0;
                        for (int i = 0; i < templateCount; i++) {
                            ExpenseTemplate template = fieldGroups.get(i);
                            if (!isItemizedMode && template.getTemplateId() == currentExpense.getTemplateId() || isItemizedMode && template.getTemplateId() == capturedExpense.getTemplateId()) {
                                selectedTemplate = template;
                                currentTrip = template;
                                int typeCount = template != null && template.expenseTypes != null ? template.expenseTypes.size() : 0;
                                for (int j = 0; j < typeCount; j++) {
                                    ExpenseType expenseType = (ExpenseType) selectedTemplate.expenseTypes.get(j);
                                    if (expenseType.getTypeId() == currentExpense.getExpenseTypeId()) {
                                        selectedExpenseType = expenseType;
                                        selectedItem = expenseType;
                                        currentExpense.setCategory(expenseType.getCategory());
                                        currentExpense.setCategoryDetails(expenseType.getCategory());
                                        break;
                                    }

                                    if (serverVersion > 0.0D && "Personal".equals(currentExpense.getExpenseTypeName())) {
                                        ExpenseType personalType = new ExpenseType();
                                        personalType.setPrompt("Personal");
                                        personalType.setJustificationThreshold(-1.0D);
                                        selectedExpenseType = personalType;
                                        selectedItem = personalType;
                                        break;
                                    }
                                }
                            }
                        }

                        ArrayList<DataObject> repositoryCurrencies = ExpenseRepository.getInstance().getCurrencies();
                        int currencyCount = repositoryCurrencies != null ? repositoryCurrencies.size() : 0;
                        for (int i = 0; i < currencyCount; i++) {
                            Currency tempCurrDO = (Currency) repositoryCurrencies.get(i);
                            currencies.add(tempCurrDO);
                            if (tempCurrDO.getCurrencyCode().equals(currentExpense.getReceiptCurrencyCode())) {
                                currency = tempCurrDO;
                                selectedCurrency = tempCurrDO;
                            }
                        }

                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "onResume", "Currencies Set");
                        }

                        Logger.logMessage(logTag, "onResume", "DETAIL_ENTRY_FEATURE_IDENTIFIER Projects currentExpense.getProject():" + currentExpense.getProjectName());
                        // departments and cost centers are matched against lists filled by an
                        // earlier load. Both lists start empty, and when empty nothing matches and
                        // no fallback applies
                        int departmentCount = departmentList != null ? departmentList.size() : 0;
                        for (int i = 0; i < departmentCount; i++) {
                            ExpenditureOrg tempEODO = departmentList.get(i);
                            if (tempEODO.getName() != null && tempEODO.getName().equals(currentExpense.getDepartment())) {
                                currentExpenditureOrg = tempEODO;
                                selectedExpenditureOrg = tempEODO;
                            } else if (currentExpense.getDepartment() == null) {
                                currentExpenditureOrg = null;
                                selectedExpenditureOrg = null;
                            }
                        }

                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage(logTag, "onResume", "For itemization Company: " + currentExpense.getCompany());
                            Logger.logMessage(logTag, "onResume", "For itemization Cost Center: " + currentExpense.getCostCenterId());
                            Logger.logMessage(logTag, "onResume", "For itemization Amount: " + currentExpense.getTotalAmount());
                        }

                        try {
                            lastCostCenter = null;
                            selectedCostCenter = null;
                            ArrayList<CompanyCostCenter> costCenters = allocations;
                            int costCenterCount = costCenters != null ? costCenters.size() : 0;
                            boolean costCenterSelected = false;
                            for (int i = 0; i < costCenterCount; i++) {
                                CompanyCostCenter tempCCDO = costCenters.get(i);
                                if (!costCenterSelected && currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany()) && currentExpense.getCompany().equals(tempCCDO.getCompanyId()) && String.valueOf(currentExpense.getCostCenterId()) != null && !"".equals(String.valueOf(currentExpense.getCostCenterId())) && !"EXMNULL".equals(String.valueOf(currentExpense.getCostCenterId())) && !"null".equals(String.valueOf(currentExpense.getCostCenterId())) && String.valueOf(currentExpense.getCostCenterId()).equals(tempCCDO.getCostCenterId())) {
                                    lastCostCenter = tempCCDO;
                                    selectedCostCenter = tempCCDO;
                                    costCenterSelected = true;
                                }
                            }

                            if (selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) {
                                if (userProfile != null && "Y".equals(userProfile.getIsCompanySegmentDisabled()) && costCenterCount > 1) {
                                    lastCostCenter = selectedCostCenter = costCenters.get(1);
                                }
                            }

                            if (selectedCostCenter == null && userProfile != null) {
                                currentExpense.setCompany(userProfile.getLastUsedCompanyName());
                                currentExpense.setCostCenterId(userProfile.getLastUsedCostCenterName());
                                for (int i = 0; i < costCenterCount; i++) {
                                    CompanyCostCenter tempCCDO = costCenters.get(i);
                                    if (!costCenterSelected && currentExpense.getCompany() != null && !"".equals(currentExpense.getCompany()) && !"EXMNULL".equals(currentExpense.getCompany()) && !"null".equals(currentExpense.getCompany()) && currentExpense.getCompany().equals(tempCCDO.getCompanyId()) && String.valueOf(currentExpense.getCostCenterId()) != null && !"".equals(String.valueOf(currentExpense.getCostCenterId())) && !"EXMNULL".equals(String.valueOf(currentExpense.getCostCenterId())) && !"null".equals(String.valueOf(currentExpense.getCostCenterId())) && String.valueOf(currentExpense.getCostCenterId()).equals(tempCCDO.getCostCenterId())) {
                                        lastCostCenter = tempCCDO;
                                        selectedCostCenter = tempCCDO;
                                        costCenterSelected = true;
                                    }
                                }
                            }

                            if ((selectedCostCenter == null || "None".equals(selectedCostCenter.getCompanyId())) && costCenterCount > 1) {
                                lastCostCenter = selectedCostCenter = costCenters.get(1);
                            }
                        } catch (Exception e) {
                            // the cost center stays unselected
                        }
                    }

                    // picker items are matched only for mileage lines with a negative version, on
                    // the first load
                    if (!isCashExpense && isFirstLoad && serverVersion < 0.0D) {
                        matchPickerItems();
                    }
                    break;
            }

            // each itemization is followed by a separator row, so 2 itemizations give 4 rows. In
            // approval or history modes, pending negative amounts are shown as positive: for
            // example, -25 is formatted as 25
            displayList.clear();
            if (currentExpense != null && currentExpense.itemizations != null) {
                for (int i = 0; i < currentExpense.itemizations.size(); i++) {
                    DataObject lineItem = (DataObject) currentExpense.itemizations.get(i);
                    if (lineItem != null && (approvalMode || historyMode)) {
                        Expense itemization = (Expense) lineItem;
                        itemization.findPolicyMatches();
                        if (itemization.isPending() && itemization.getTotalAmount() < 0.0D) {
                            String formattedAmount = CurrencyUtils.formatAmount(itemization.getTotalAmount() * -1.0D, itemization.getReceiptCurrencyCode());
                            itemization.setFormattedAmount(formattedAmount);
                            itemization.setDisplayAmount(formattedAmount);
                        }
                    }

                    displayList.add(lineItem);
                    ItemizationSeparator itemizationSeparator = new ItemizationSeparator();
                    itemizationSeparator.setSeparatorKey("OIE_SEPARATOR_LINE");
                    itemizationSeparator.setSeparatorValue("OIE_SEPARATOR_LINE");
                    displayList.add(itemizationSeparator);
                }
            }

            // the itemization area is hidden when there is nothing to list
            if ((displayList != null ? displayList.size() : 0) == 0) {
                hasItemizations = false;
                itemizationLayout.setVisibility(View.GONE);
            } else {
                hasItemizations = true;
                itemizationLayout.setVisibility(View.VISIBLE);
            }

            // The attendees of an opened line are edited in AppState's list, which the save adds back
            if (isFirstLoad && currentExpense != null && currentExpense.getAttendees() != null && !currentExpense.getAttendees().isEmpty()) {
                AppState.getInstance().setAttendees(currentExpense.getAttendees());
                currentExpense.setAttendees(null);
            }
            isFirstLoad = false;
            // consumed extras are overwritten so that a later resume with this intent does not
            // apply them again. The -1 sends the origin lookup to previousFragmentID
            intent.putExtra("IntentOriginActivity", -1);
            intent.putExtra("IntentAction", "");
            intent.putExtra("DetailViewForMileage", "");
            intent.putExtra("ViewInHistoryMode", "");
            intent.putExtra("ViewInApprovalMode", "");
            intent.putExtra("DetailViewInItemizedMode", "");
            intent.putExtra("DetailViewControllerCapturedData", "");
            // the picker holder is shown only when hasEmptyField is set
            adjustScreenForPicker(com.oracle.Expenses.R.id.activity_detail_view_controller_fragment_holder_outer_linear_layout, View.VISIBLE,
                    com.oracle.Expenses.R.id.activity_detail_view_controller_picker_holder_outer_linear_layout,
                    hasEmptyField ? View.VISIBLE : View.GONE, false);
            if (serverVersion > 0.0D) {
                if (currentExpense != null) {
                    Logger.logMessage(logTag, "onResume", "currentExpense.isApprovalLine(): " + (currentExpense.isApprovalLine() ? "True" : "False"));
                    Logger.logMessage(logTag, "onResume", "" + currentExpense.getLineNumber());
                    Logger.logMessage(logTag, "onResume", "" + currentExpense.getParentId());
                } else {
                    Logger.logMessage(logTag, "onResume", "Current expense is null");
                }

                // for an editable, top-level cash line, a total different from the original amount
                // marks the added amount as rendered
                if (isCashExpense && currentExpense != null && !historyMode && !approvalMode && currentExpense.getParentId() == 0L) {
                    Logger.logMessage(logTag, "onResume", "" + currentExpense.getTotalAmount());
                    Logger.logMessage(logTag, "onResume", "" + currentExpense.getOriginalAmount());
                    if (currentExpense.getTotalAmount() != currentExpense.getOriginalAmount()) {
                        addingAmountRendered = true;
                    }
                }

                Logger.logMessage(logTag, "onResume", "Adding Expense Amount Rendered: " + (addingAmountRendered ? "True" : "False"));
                if (addingAmountRendered) {
                    // the total is kept as the allowed amount, while the shown amount becomes the
                    // original amount
                    allowedAmount = currentExpense.getTotalAmount();
                    currentExpense.setFormattedAmount(CurrencyUtils.formatAmount(currentExpense.getOriginalAmount(), currentExpense.getReceiptCurrencyCode()));
                    // conversion applies only to top-level, non-itemized, non-approval lines whose
                    // receipt currency differs from the reimbursement currency, and only when
                    // exchange options are not "N"
                    if (serverVersion > 0.0D && userProfile != null && !"N".equals(userProfile.getExRateOptionsAvailable()) && currentExpense.getParentId() == 0L && !isItemizedMode && !currentExpense.isApprovalLine() && userProfile.getReimburseCurrencyCode() != null && currentExpense.getReceiptCurrencyCode() != null && !userProfile.getReimburseCurrencyCode().equals(currentExpense.getReceiptCurrencyCode())) {
                        String existingRate = currentExpense.getExchangeRate();
                        Logger.logMessage(logTag, "onResume", "Exchange Rate from Current Expense: " + existingRate);
                        double rate;
                        if (existingRate != null && !"null".equals(existingRate) && !"EXMNULL".equals(existingRate) && !"".equals(existingRate) && !"-9.9".equals(existingRate)) {
                            try {
                                // rate = converted total / (total − itemization sum). For example,
                                // 60 / (100 − 25) = 0.8, which gives "80.00" for a total of 100
                                rate = currentExpense.getConvertedTotal() / (currentExpense.getTotalAmount() - ExpenseUtils.parseDoubleOrZero(currentExpense.getItemizationSum()));
                            } catch (Exception e) {
                                rate = Double.parseDouble(existingRate);
                                if (rate == 0.0D) {
                                    rate = 1.0D;
                                }
                            }
                        } else {
                            // a missing or marker rate ("null", "EXMNULL", "" or "-9.9") uses 1.0,
                            // so the converted amount equals the total
                            rate = 1.0D;
                        }

                        // Locale.US fixes the decimal point whatever the device locale
                        currentExpense.setConvertedAmount(String.format(Locale.US, "%.2f", rate * currentExpense.getTotalAmount()));
                    }
                }
            }

            if (isCashExpense) {
                if (isItemizedMode) {
                    if (isExistingExpense) {
                        toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_edit_itemization);
                    } else {
                        toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_add_itemization);
                    }
                } else if (isExistingExpense) {
                    toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_edit_expense);
                } else {
                    toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_add_expense);
                }
            } else if (isExistingExpense) {
                toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_edit_mileage);
            } else {
                toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_add_mileage);
            }

            // view-only modes replace the add or edit titles set above
            if (historyMode || approvalMode) {
                if (isCashExpense) {
                    if (isItemizedMode) {
                        toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_view_itemization);
                    } else {
                        toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_view_expense);
                    }
                } else {
                    toolbarTitle = getResources().getString(com.oracle.Expenses.R.string.toolbar_title_view_mileage);
                }
            }

            // a line with no submitted date gets today's date on every resume
            if (currentExpense != null && currentExpense.getSubmittedDate() == null) {
                currentExpense.setExpenseDate(new Date());
            }

            // a default report owner is ensured for new lines on the first resume, and for
            // itemizations (parent id not 0) on every resume
            if (isFirstResume && !isExistingExpense) {
                AttendeeUtils.ensureDefaultReportOwner(currentExpense, this);
            } else if (currentExpense != null && currentExpense.getParentId() != 0L) {
                AttendeeUtils.ensureDefaultReportOwner(currentExpense, this);
            }

            // fragments are built only when a line was found
            if (currentExpense != null) {
                createViewControllerFragments();
            }
        }

        // runs after all three paths. With a positive version and no pending attachment, context
        // segments are fetched for a typed line that is either an itemization opened from the list
        // or opened from approval
        if (serverVersion > 0.0D && !attachmentPending) {
            if (currentExpense != null && currentExpense.getExpenseTypeName() != null && (currentFragmentID == 50005 && currentExpense.getParentId() > 0L || currentFragmentID == 50040)) {
                fetchContextSegmentsIfNeeded();
            }
        }

        // reset on every resume, whichever path was taken
        attachmentsChanged = false;
        isFirstResume = false;
        Logger.logMessage(logTag, "onResume", "End");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logMessage(logTag, "onStop", "Start");
        Logger.logMessage(logTag, "onStop", "End");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * overridden so that it only rebuilds the fragments. The activity is not restarted, so every
     * field, including locationUpdated and the current selections, survives
     */
    @Override
    public void recreate() {
        Logger.logMessage(logTag, "recreate", "Start");
        createViewControllerFragments();
        Logger.logMessage(logTag, "recreate", "End");
    }

    /**
     * always reports a swipe; the shared counter is only logged
     */
    public boolean isSwipeLeft() {
        Logger.logMessage(logTag, "onSwipeLeft", "Start globalSwipeVariable: " + globalSwipeVariable);
        Logger.logMessage(logTag, "onSwipeLeft", "End globalSwipeVariable: " + globalSwipeVariable);
        return true;
    }

    /**
     * always reports a swipe; the shared counter is only logged
     */
    public boolean isSwipeRight() {
        Logger.logMessage(logTag, "onSwipeRight", "Start globalSwipeVariable: " + globalSwipeVariable);
        Logger.logMessage(logTag, "onSwipeRight", "End globalSwipeVariable: " + globalSwipeVariable);
        return true;
    }
}
