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
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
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
import data.DataSource;
import extras.ExtraController;
import extras.ExtraState;
import permissions.PermissionHelper;
import app.utils.CurrencyUtils;

import java.io.File;
import java.util.ArrayList;

public class DetailViewController extends BaseActivity
implements
GestureDetector.OnGestureListener,
LocationGeocodeTask.GeocodeCallback
{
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
  private Project currentProject = null, selectedProject = null,  dateFieldC = null;
  private ExpenditureOrg amountFieldA = null,selectedExpenditureOrg = null, amountFieldC = null;
  private ProjectTask selectedTask = null, originalTask = null, defaultTask = null;
  private TaxCode attachmentList = null, selectedTaxCode =null;
  private ExpenseReport currentReport = null;
  private CompanyCostCenter selectedCostCenter = null, lastCostCenter = null;
  private DffValue dffValue = null, cancelledDffPicker = null;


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
  private ArrayList<DffValueSet> dffAttributes = new ArrayList<DffValueSet>(0);
  private ArrayList<DffValueSet> dffFields = new ArrayList<DffValueSet>(0);
  private ArrayList<StringPair> dffAttributes2 = new ArrayList<>(0);
  private ArrayList<TaxCode> actionBars = new ArrayList<TaxCode>(0);
  private ArrayList<ListItem> displayList = new ArrayList<ListItem>(0);
  private ArrayList<CompanyCostCenter> allocations = new ArrayList<CompanyCostCenter>(0);
  private ArrayList<PolicySchedule> imageList = new ArrayList<>(0);
  private ArrayList<FieldDataList> attachments = new ArrayList<FieldDataList>(0);
  private ArrayList<String> pendingFiles = new ArrayList<String>(0);
  private ArrayList<ListItem> allExpenses =  new ArrayList<ListItem>(0);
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
  private boolean isFieldsLocked = false,amountChanged2=false,isTitleEdited=false;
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
      countryCode = null;
  private String defaultAttendeeType = null;
  private String defaultProjectText = null,defaultTaskText = null,costCenter = null,accountCode = null;
  private String attachmentPath;
  private String attachmentName;

  private static int instanceCounter = 0;

  private DataSource dataSource;
  private ExtraState extraState;
  private ExtraController extraController;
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
  private ArrayList<ListItem> attendeeList = new ArrayList<ListItem>();
  private boolean gpsFailureShown = false;
  private boolean attachmentPending = false;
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
            // Captured mode stores the attachment as an archived item. Otherwise it becomes a
            // field item.
            if (isCapturedMode)
            {
              AppState.getInstance().addArchivedItem(attachment);
            }
            else
            {
              AppState.getInstance().addFieldItem(attachment);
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
            AppState.getInstance().addArchivedItem(attachment);
          }
          else
          {
            AppState.getInstance().addFieldItem(attachment);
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
                  if (newExpense.getMerchant() != null)
                  {
                    updatedExp.setMerchant(newExpense.getMerchant());
                  }
                  updatedExp.setRawAmount(newExpense.getAmount() + "");
                  updatedExp.setAmountText(newExpense.getAmount() + "");
                  if (newExpense.getCurrencyCode() != null)
                  {
                    updatedExp.setCurrencyCode(newExpense.getCurrencyCode());
                    ArrayList<ListItem> temp_currencies =ExpenseRepository.getInstance().getCurrencies();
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
                    fetchedRate = Double.parseDouble(updatedExp.getCurrencyConversionRate());
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }
                  Logger.logMessage(logTag, "performScan::onSuccess:post", "conversionRate: " + fetchedRate);
                  Logger.logMessage(logTag, "performScan::onSuccess:post", "currentExpense.getCurrencyConversionRate: " + updatedExp.getCurrencyConversionRate());
                  // For example, amount 20.0 and rate "1.5" give "30.0". Amounts are kept as text
                  // built by string concatenation.
                  updatedExp.setExchangeAmount2(newExpense.getAmount() * fetchedRate + "");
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
}
