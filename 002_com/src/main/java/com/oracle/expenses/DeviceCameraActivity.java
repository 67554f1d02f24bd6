/*
 * Launches the system camera to take a receipt photo into a file the activity creates, then on an
 * OK result checks the photo's size and either shows a preview with scan and attach buttons
 * (hybrid UI) or hands the path to DetailViewController. capturedImagePath is the state shared
 * across calls: createImageFile sets it before the camera starts, onSaveInstanceState keeps it
 * across recreation, and onActivityResult reads it. Scan and attach each observe a view-model
 * result, and an expense with a non-null, nonzero id opens the editor after a 2000 ms snackbar.
 * Without a camera, a camera app, an image file or an OK result, the activity finishes.
 */
package com.oracle.expenses;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;

import app.attachments.AttachmentUtils;
import app.attrs.Logger;
import app.attrs.AppState;
import app.attrs.ExpenseValidator;
import app.attrs.ThemeManager;
import app.receipts.viewmodel.ExpenseReceiptViewModel;
import app.rules.ExpenseFieldRules;
import app.viewmodel.ViewModelFactory;
import expense.ExpenseItem;

import com.google.android.material.snackbar.Snackbar;
import com.oracle.Expenses.R;
import com.oracle.responsiveui.entry.ui.ExpenseEntryActivity;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class DeviceCameraActivity extends ExpensesBaseActivity {
    /**
     * Absolute path of the file the camera writes into; null until createImageFile succeeds or a
     * saved state restores it.
     */
    private String capturedImagePath;
    private ExpenseReceiptViewModel viewModel;
    /**
     * Origin code forwarded to DetailViewController; the extra's -1 default is replaced by 50030.
     */
    private int originActivity = 0;

    /**
     * Builds the name as "Fusion_Expenses_JPEG_" + timestamp + "_" + characters that
     * createTempFile adds + ".jpg", so two calls in the same millisecond still get distinct files;
     * it also stores the path in capturedImagePath as a side effect.
     */
    private File createImageFile() throws IOException {
        Logger.logMessage("DeviceCameraActivity", "createImageFile", "Start");

        // Create an image file name
        String timeStamp = ExpenseUtils.formatDate(new Date(), "yyyy-MM-dd_HH-mm-ss-SSS");
        // When formatting yields null, a random integer from AppState takes the timestamp's place
        // in the prefix.
        if (timeStamp == null) {
            timeStamp = "" + AppState.getInstance().nextRandomInt();
        }
        String imageFileName = timeStamp + "_";

        File storageDir;

        String state = Environment.getExternalStorageState();
        // The app's external pictures directory is used only while external storage reports
        // MEDIA_MOUNTED; otherwise the internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = getFilesDir();
        }

        File image = File.createTempFile(
                "Fusion_Expenses_JPEG_" + imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The camera result is not read for the photo's location, so this field is the only way
        // onActivityResult finds the file.
        capturedImagePath = image.getAbsolutePath();

        // The path is logged only when AppState.canProceed() returns true.
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("DeviceCameraActivity", "createImageFile", "Path of Image File: " + capturedImagePath);
        }

        Logger.logMessage("DeviceCameraActivity", "createImageFile", "Returning image. End");

        return image;
    }

    /**
     * Takes a View so it can serve as the back label's click listener through a method reference.
     */
    private void closeActivity(View view) {
        finish();
    }

    /**
     * Unboxes the id into a long; onScanExpenseCreated calls this only after checking the id is
     * non-null.
     */
    private void openCreatedExpenseForScan(ExpenseItem item) {
        long expenseId = item.getExpenseId();
        openExpenseEditor(expenseId);
    }

    /**
     * Hides the spinner; success needs a non-null item with a non-null, nonzero id, so an id of 0
     * counts as failure.
     */
    private void onScanExpenseCreated(ContentLoadingProgressBar progressBar, View view, ExpenseItem item) {
        progressBar.setVisibility(View.GONE);
        String message;
        int duration = 2000;

        // The null checks come first so the comparison with 0 never unboxes a null id.
        if (item != null && item.getExpenseId() != null && item.getExpenseId() != 0) {
            message = "Expense created successfully";
            Snackbar.make(view, message, duration).show();

            // The editor opens after the same 2000 ms the snackbar is shown, posted on the clicked
            // button.
            view.postDelayed(() -> openCreatedExpenseForScan(item), duration);
        } else {
            message = "Failed to create an expense";
            Snackbar.make(view, message, duration).show();
        }
    }

    /**
     * Shows the spinner and observes loadExpense with this activity as lifecycle owner; each
     * delivered item goes to onScanExpenseCreated.
     */
    private void scanAndCreateExpense(ContentLoadingProgressBar progressBar, ExpenseProfile profile, String path, View view) {
        progressBar.setVisibility(View.VISIBLE);

        viewModel.loadExpense(profile, path).observe(this, item -> {
            onScanExpenseCreated(progressBar, view, item);
        });
    }

    private void openCreatedExpenseForAttach(ExpenseItem item) {
        long expenseId = item.getExpenseId();
        openExpenseEditor(expenseId);
    }

    /**
     * Same flow as the scan result: an item with a non-null, nonzero id opens the editor after
     * 2000 ms, anything else shows the failure message.
     */
    private void onAttachExpenseCreated(ContentLoadingProgressBar progressBar, View view, ExpenseItem item) {
        progressBar.setVisibility(View.GONE);
        String message;
        int duration = 2000;

        if (item != null && item.getExpenseId() != null && item.getExpenseId() != 0) {
            message = "Expense created successfully";
            Snackbar.make(view, message, duration).show();

            view.postDelayed(() -> openCreatedExpenseForAttach(item), duration);
        } else {
            message = "Failed to create an expense";
            Snackbar.make(view, message, duration).show();
        }
    }

    /**
     * Like scanAndCreateExpense, but the view model's createExpenseWithReceipt produces the item.
     */
    private void attachAndCreateExpense(ContentLoadingProgressBar progressBar, ExpenseProfile profile, String path, View view) {
        progressBar.setVisibility(View.VISIBLE);

        viewModel.createExpenseWithReceipt(profile, path).observe(this, item -> {
            onAttachExpenseCreated(progressBar, view, item);
        });
    }

    /**
     * Opens the entry screen in edit mode with origin 50035 and the expense id, then finishes so
     * back does not return to this screen.
     */
    private void openExpenseEditor(long expenseId) {
        Intent intent = ExpenseEntryActivity.factory.createIntent(this, "EXPENSE_ENTRY_TYPE_EDIT");
        intent.putExtra("IntentOriginActivity", 50035);
        intent.putExtra("INTENT_KEY_EXPENSE_ID", expenseId);
        startActivity(intent);

        finish();
    }

    /**
     * Returns without changing the screen when no first profile exists; otherwise reveals the
     * container, themes it, and binds both buttons to this profile and path.
     */
    private void showCapturedImage(String path) {
        ExpenseProfile profile = ExpenseValidator.getFirstProfile();
        if (profile == null) {
            return;
        }

        ThemeManager.applyTheme(this, ThemeManager.getSelectedTheme(getApplicationContext()));

        RelativeLayout container = findViewById(R.id.rl_container);
        container.setVisibility(View.VISIBLE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeManager.colorInputBorder);

        TextView tvBack = findViewById(R.id.tvBack);
        tvBack.setTextColor(ThemeManager.colorToolbar);
        tvBack.setOnClickListener(this::closeActivity);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setTextColor(ThemeManager.colorIconTint);

        ContentLoadingProgressBar progressBar = findViewById(R.id.progressBar);

        ImageView imageView = findViewById(R.id.ivSelected);
        // When no bitmap can be produced, the image view keeps its existing content and the
        // buttons are still wired.
        Bitmap bitmap = generateBitmapFromFile(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

        Button btnScan = findViewById(R.id.btnScan);
        btnScan.setBackgroundColor(ThemeManager.colorInputBorder);
        btnScan.setTextColor(ThemeManager.colorIconTint);
        btnScan.setOnClickListener(v -> scanAndCreateExpense(progressBar, profile, path, v));

        Button btnAttach = findViewById(R.id.btnAttach);
        btnAttach.setBackgroundColor(ThemeManager.colorInputBorder);
        btnAttach.setTextColor(ThemeManager.colorIconTint);
        btnAttach.setOnClickListener(v -> attachAndCreateExpense(progressBar, profile, path, v));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logMessage("DeviceCameraActivity", "onActivityResult", "Start");

        // 1000 is the request code passed to startActivityForResult in onCreate.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("DeviceCameraActivity", "onActivityResult", "Path of captured image: " + capturedImagePath);
            }

            // Without a recorded path there is no file to check, so the method stops here.
            if (capturedImagePath == null) {
                return;
            }

            // The limit is strict: a 10.5 MB photo shows the toast and closes, while exactly 10.0
            // MB continues.
            float size = AttachmentUtils.getFileSizeMb(capturedImagePath);
            if (size > 10.0F) {
                Toast.makeText(this, ExpenseUtils.fillPlaceholder(getResources().getString(R.string.file_size_limit_reached),
                        "10.0"), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // The hybrid UI previews the photo in place; otherwise the path goes to the detail
            // screen.
            if (ExpenseFieldRules.isMobileHybridUi()) {
                showCapturedImage(capturedImagePath);
            } else {
                // Marked "N" for mileage, the detail screen receives the origin code and the photo
                // path.
                Intent intent = new Intent(this, DetailViewController.class);
                intent.putExtra("IntentOriginActivity", originActivity);
                intent.putExtra("DetailViewForMileage", "N");
                intent.putExtra("DeviceCameraActivityCapturedData", capturedImagePath);
                startActivity(intent);

                finish();
            }
        } else {
            // A cancelled capture or any other request code closes the activity.
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("DeviceCameraActivity", "onActivityResult", "Path of captured image: " + capturedImagePath);
            }

            finish();
        }

        Logger.logMessage("DeviceCameraActivity", "onActivityResult", "End");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the photo path so onCreate can restore it if the activity is recreated while the
        // camera is open.
        outState.putString("capturedImagePath", capturedImagePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_camera);

        // The view model comes from this activity's ViewModelProvider, built by ViewModelFactory.
        viewModel = new ViewModelProvider(this, new ViewModelFactory()).get(ExpenseReceiptViewModel.class);

        Logger.logMessage("DeviceCameraActivity", "onCreate", "Start");
        PackageManager pm = this.getPackageManager();

        Intent intent = getIntent();
        // -1 marks a missing origin extra and is replaced by 50030.
        originActivity = intent.getIntExtra("IntentOriginActivity", -1);
        if (originActivity == -1) {
            originActivity = 50030;
        }
        // Reset the origin extra
        intent.putExtra("IntentOriginActivity", -1);

        //# Check if the device has a camera
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // Logged only when AppState.canProceed() returns true.
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("DeviceCameraActivity", "onCreate", "Device has a camera");
            }
            //# Launch an activity to allow user to capture the image
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            //# Ensure that there's a camera activity to handle the intent
            if (savedInstanceState != null) {
                // Recreated while the camera was open or the preview was shown: keep the path of
                // the photo, and show its preview again (a pending result still arrives).
                capturedImagePath = savedInstanceState.getString("capturedImagePath");
                // On recreation the saved path is reused and no new camera is launched; the
                // preview is shown again only in the hybrid UI.
                if (capturedImagePath != null && ExpenseFieldRules.isMobileHybridUi()) {
                    showCapturedImage(capturedImagePath);
                }
            } else if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // If the file cannot be created, the camera is not launched and this activity
                // closes.
                File photoFile = null;

                try {
                    // A failed file creation leaves photoFile null and is only logged.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Logger.logException("DeviceCameraActivity", "onCreate", ex);
                }

                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage("DeviceCameraActivity", "onCreate", "Launch activity to capture an image");
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // A content URI from the FileProvider, with this authority, lets the camera
                    // app write into the app's private file.
                    Uri photoURI = FileProvider.getUriForFile(this, "com.oracle.Expenses.fileprovider", photoFile);

                    if (photoURI != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    }
                    // The result comes back to onActivityResult with request code 1000.
                    startActivityForResult(takePictureIntent, 1000);
                } else {
                    Logger.logMessage("DeviceCameraActivity", "onCreate", "createImageFile method return NULL image");
                    finish();
                }
            } else {
                // No app can capture an image, so no result will arrive.
                finish();
            }
        } else {
            // Without a camera the activity always closes.
            if (AppState.getInstance().canProceed()) {
                // Logged only when AppState.canProceed() returns true, before the activity
                // finishes.
                Logger.logMessage("DeviceCameraActivity", "onCreate", "Device do not have a camera. Nothing else to do.");
            }
            finish();
        }

        Logger.logMessage("DeviceCameraActivity", "onCreate", "End");
    }
}
