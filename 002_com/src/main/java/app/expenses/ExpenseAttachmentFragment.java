/*
 * Bottom sheet that offers three choices: take a photo, pick a file, or hand control back to the
 * host to create an expense. The camera and gallery paths both end in a preview dialog for a local
 * file path, after a 10 MB size check. The gallery path first copies the picked content into the
 * app's files directory. From the preview, Scan or Attach uploads the file through the receipt
 * view model under the first expense profile, and a created expense opens in the entry editor
 * after two seconds. Results the host must act on arrive as "Scan" or "Expense" through
 * AttachmentListener.
 */
package app.expenses;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;

import app.attachments.AttachmentUtils;
import app.attachments.ImageUtils;
import app.attrs.ExpenseValidator;
import app.attrs.ThemeManager;
import app.binding.ChooseFileBottomSheetBinding;
import app.expenses.network.NetworkUtils;
import app.receipts.viewmodel.ExpenseReceiptViewModel;
import app.viewmodel.ViewModelFactory;

import com.oracle.Expenses.R;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseUtils;
import com.oracle.responsiveui.entry.ui.ExpenseEntryActivity;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;

import permissions.PermissionHelper;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.math.MathKt;
import kotlin.text.StringsKt;

/**
 * Expense Attachment Fragment that opens in a bottom sheet
 */
public final class ExpenseAttachmentFragment extends BottomSheetDialogFragment {

    /**
     * Set in onCreateView; the click wiring in onViewCreated reads it.
     */
    private ChooseFileBottomSheetBinding binding;
    /**
     * Created in onCreate and scoped to this fragment; both upload paths call it.
     */
    private ExpenseReceiptViewModel viewModel;
    /**
     * Path of the file made for the pending camera capture; written in capturePhoto before the
     * camera opens and read when its result returns.
     */
    private String attachmentImagePath;
    /**
     * Receives the "Scan" and "Expense" results; either passed to the constructor or taken from
     * the host in onAttach.
     */
    private AttachmentListener listener;

    /**
     * The no-argument form leaves the listener null until onAttach can take it from the host.
     */
    public ExpenseAttachmentFragment() {
        this(null);
    }

    public ExpenseAttachmentFragment(AttachmentListener listener) {

        super();
        this.listener = listener;
        activityListener = listener;

        // All three launchers are registered here, in the constructor, which meets the AndroidX
        // rule that registration happen before the fragment is created; registering later, for
        // example on a click, would throw.
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() != Activity.RESULT_OK)
                        return;
                    // Without a recorded path there is no known file to check, so the result is
                    // ignored.
                    if (attachmentImagePath == null)
                        return;
                    float fileSizeMb = AttachmentUtils.getFileSizeMb(attachmentImagePath);
                    // The limit is 10 MB: a 12.5 MB photo shows the limit toast with "10.0" filled
                    // in, and nothing is previewed.
                    if (fileSizeMb > 10.0f) {
                        Toast.makeText(
                                requireContext(),
                                ExpenseUtils.fillPlaceholder(
                                        getResources().getString(
                                                R.string.file_size_limit_reached
                                        ), "10.0"
                                ),
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        showImagePreviewDialog(attachmentImagePath);
                    }
                }
        );

        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Cancelled picks and results that carry no URI end here.
                    if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null)
                        return;
                    if (result.getData() == null || result.getData().getData() == null)
                        return;

                    /*
                     * Resolve file size. check if it's a remote file
                     */

                    if (
                        // check if the file uri is a content uri
                            StringsKt.equals(
                                    "content",
                                    result.getData().getData() != null
                                            ? result.getData().getData().getScheme() : null,
                                    true
                            )
                                    &&
                                    // check if it's a remote file
                                    (AttachmentUtils.isDocsStorageUri(
                                            result.getData().getData()
                                    ) || AttachmentUtils.isPhotosUri(result.getData().getData()))
                                    && !ExpenseUtils.isNetworkConnected(requireContext())) {
                        // Reached only for a content URI (scheme compared ignoring case) that
                        // points at document storage or photos while the device is offline; such
                        // URIs are treated as remote, so the pick is refused before any size
                        // lookup or copy.
                        Toast.makeText(
                                requireContext(), getResources().getString(R.string.alert_label_check_internet_connection),
                                Toast.LENGTH_SHORT
                        ).show();
                        return;
                    }

                    // Size is read from the content URI itself, before anything is copied, against
                    // the same 10 MB limit as the camera path.
                    float fileSizeMb = AttachmentUtils.getContentSizeMb(requireContext(), result.getData().getData());
                    if (fileSizeMb > 10.0f) {
                        Toast.makeText(
                                requireContext(),
                                ExpenseUtils.fillPlaceholder(
                                        getResources().getString(
                                                R.string.file_size_limit_reached
                                        ), "10.0"
                                ),
                                Toast.LENGTH_SHORT
                        ).show();
                        return;
                    }

                    // Only the last path segment of the resolved name is kept, so
                    // "docs/receipt.jpg" becomes "receipt.jpg" and fullPath below becomes
                    // filesPath + "/receipt.jpg".
                    String fileName = baseFileName(
                            AttachmentUtils.buildFileName(requireContext(), result.getData().getData()));
                    // An empty name, "." or ".." would make fullPath name the files directory or
                    // its parent instead of a file, so the pick is refused.
                    if (fileName != null && (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName))) {
                        Toast.makeText(
                                requireContext(),
                                getResources().getText(R.string.failed_to_attach_try_again),
                                Toast.LENGTH_SHORT
                        ).show();
                        return;
                    }
                    /*
                     * Copy contents of this file to local cache. Used for uploading no matter what its coming from - gallery or camera
                     */

                    String filesPath = AttachmentUtils.getFilesDirPath(requireContext());
                    // The preview and the later upload work on this local path, not on the picked
                    // URI.
                    String fullPath = filesPath + "/" + fileName;
                    AttachmentUtils.copyAttachmentToDirectory(
                            getContext(),
                            result.getData().getData(), filesPath,
                            fileName
                    );
                    showImagePreviewDialog(fullPath);
                }
        );

        scanLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // -1 is Activity.RESULT_OK; any other result from the editor leaves the sheet
                    // open and reports nothing.
                    if (-1 == result.getResultCode()) {
                        dismiss();
                        this.listener.onResult("Scan");
                    }
                }
        );
    }

    /**
     * Returns the text after the last separator, so "/a/b.png" gives "b.png"; null passes through
     * unchanged.
     */
    private static String baseFileName(String name) {
        return name == null ? null : new File(name).getName();
    }

    private void openExpenseEditor(long expenseId) {

        // Opens the entry screen in edit mode for the new expense; launching it through
        // scanLauncher means an OK result closes this sheet and reports "Scan".
        Intent intent = ExpenseEntryActivity.factory.createIntent(requireContext(), "EXPENSE_ENTRY_TYPE_EDIT");
        intent.putExtra("IntentOriginActivity", 50035);
        intent.putExtra("INTENT_KEY_EXPENSE_ID", expenseId);
        scanLauncher.launch(intent);
    }

    /**
     * Each launcher is assigned once in the constructor; capturePhoto, pickFromGallery and
     * openExpenseEditor launch them.
     */
    private ActivityResultLauncher<Intent> cameraLauncher;
    private ActivityResultLauncher<Intent> galleryLauncher;
    private ActivityResultLauncher<Intent> scanLauncher;
    /**
     * Host activity cast to the listener in onAttach; listener falls back to it when the
     * constructor got none.
     */
    private AttachmentListener activityListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // attachToParent is false because the fragment framework adds the returned root view
        // itself.
        binding = ChooseFileBottomSheetBinding.inflate(inflater, group, false);
        return binding != null ? binding.getRoot() : null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 300 is the same request code that checkCameraPermissionAndCapture passes to
        // requestPermissions.
        if (requestCode == 300) {
            // An empty grant array, as when the request is interrupted, counts as a denial.
            if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                capturePhoto();
            } else {
                PermissionHelper.showPermissionDeniedDialog(requireActivity());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Each button is wired only when its binding field is present.
        if (binding != null && binding.btnTakePicture != null) {
            binding.btnTakePicture.setOnClickListener(it -> {
                checkCameraPermissionAndCapture();
            });
        }
        if (binding != null && binding.btnUploadImage != null) {
            binding.btnUploadImage.setOnClickListener(it -> {
                pickFromGallery();
            });
        }
        if (binding != null && binding.btnExpense != null) {
            binding.btnExpense.setOnClickListener(it -> {
                // Closes the sheet and leaves creating the expense to the host through the
                // "Expense" result.
                dismiss();
                listener.onResult("Expense");
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement AttachmentListener, the cast throws, the exception is
            // printed, and both listener fields keep their earlier values.
            activityListener = (AttachmentListener) context;
            // A listener given to the constructor takes precedence over the host.
            if (listener == null)
                listener = activityListener;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Built in onCreate so it exists before any button in the view can start an upload.
        viewModel = new ViewModelProvider(

                this,
                new ViewModelFactory()
        ).get(
                ExpenseReceiptViewModel.class
        );
    }

    /**
     * Shows the file at fullPath with Scan, Attach and Cancel; the progress bar and dialog are
     * handed to the chosen upload so its callback can hide and close them.
     */
    private void showImagePreviewDialog(String fullPath) {

        AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).create();
        LayoutInflater inflater = getLayoutInflater();
        View customLayout = inflater.inflate(R.layout.layout_image_preview, null);
        alertDialog.setView(customLayout);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ImageView ivImage =
                customLayout.findViewById(R.id.layout_image_preview_dialog_image_view);

        ContentLoadingProgressBar progressBar = customLayout.findViewById(R.id.progress_bar);

        Button scanBTN = customLayout.findViewById(R.id.btn_scan);

        // Button colors come from ThemeManager's static values as they are when the dialog is
        // built.
        scanBTN.setBackgroundColor(ThemeManager.colorInputBorder);
        scanBTN.setTextColor(ThemeManager.colorIconTint);

        scanBTN.setOnClickListener(v -> {
            if (fullPath != null) {
                submitScannedImage(fullPath, progressBar, alertDialog);
            }
        });

        Button attachBTN = customLayout.findViewById(R.id.btn_attach);
        attachBTN.setBackgroundColor(ThemeManager.colorInputBorder);

        attachBTN.setTextColor(ThemeManager.colorIconTint);
        attachBTN.setOnClickListener(v -> {
            if (fullPath != null) {
                submitAttachedFile(fullPath, progressBar, alertDialog);
            }
        });

        Button cancelBTN = customLayout.findViewById(R.id.btn_cancel);
        cancelBTN.setBackgroundColor(ThemeManager.colorInputBorder);
        cancelBTN.setTextColor(ThemeManager.colorIconTint);
        cancelBTN.setOnClickListener(v -> alertDialog.dismiss());

        // If the file cannot be decoded into a bitmap, the dialog is never shown and only a
        // failure toast appears.
        Bitmap bitmap = ImageUtils.generateBitmapFromFilePath(requireContext(), fullPath);
        if (bitmap != null) {
            ivImage.setImageBitmap(bitmap);
            alertDialog.show();

            alertDialog.setOnShowListener(dialog -> {

                // layout params scaled to the bitmap's aspect ratio; they are not applied to the view
                new LinearLayout.LayoutParams(
                        MathKt.roundToInt(ivImage.getWidth()), MathKt.roundToInt(
                        (float) ivImage.getWidth() * bitmap.getHeight() / bitmap.getWidth()
                )
                );
            });
        } else {
            Toast.makeText(
                    requireContext(),
                    requireContext().getResources().getString(R.string.failed_to_attach_try_again),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void checkCameraPermissionAndCapture() {

        // Three cases: if permission is already granted, capture starts at once; after a denial
        // that calls for a rationale, the denied dialog is shown instead of asking again;
        // otherwise the system prompt is requested and answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            capturePhoto();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            PermissionHelper.showPermissionDeniedDialog(requireActivity());
        }
        else {

            requestPermissions(
                    new String[]{Manifest.permission.CAMERA}, 300
            );
        }
    }

    private void capturePhoto() {

        try {

            File photoFile = AttachmentUtils.createImageFile(requireContext());
            // Recorded before the launch because cameraLauncher's callback has no other way to
            // learn which file the camera wrote.
            attachmentImagePath = photoFile.getAbsolutePath();

            Intent intent = AttachmentUtils.createImageCaptureIntent(requireContext(), photoFile);
            cameraLauncher.launch(intent);
        } catch (Exception exception) {

            // A failure to create the file or to launch the camera ends in the same toast, with no
            // capture pending.
            Toast.makeText(
                    requireContext(),
                    getResources().getText(R.string.failed_to_attach_try_again),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void pickFromGallery() {

        try {
            Intent intent = AttachmentUtils.createImageIntent();
            galleryLauncher.launch(intent);
        } catch (Exception exception) {

            // Covers a failed intent build or launch, such as when no installed app can handle the
            // pick.
            Toast.makeText(
                    requireContext(),
                    getResources().getText(R.string.failed_to_attach_try_again),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Callback to the host; this fragment sends only "Scan" and "Expense".
     */
    public interface AttachmentListener {
        void onResult(String result);
    }

    private void submitScannedImage(
            String fullPath, ContentLoadingProgressBar progressBar,
            AlertDialog alertDialog) {

        // Uploads need a connection; when offline, the dialog stays open and nothing is sent.
        if (!ExpenseUtils.isNetworkConnected(requireContext())) {
            Toast.makeText(
                    requireContext(),
                    R.string.alert_label_check_internet_connection,
                    Toast.LENGTH_LONG
            ).show();
            return;
        }
        ExpenseProfile profile = ExpenseValidator.getFirstProfile();

        // With no profile the method returns silently, leaving the dialog open and the progress
        // bar hidden.
        if (profile == null)
            return;

        progressBar.setVisibility(View.VISIBLE);
        // The observer is tied to the view lifecycle, so it stops receiving if the sheet's view is
        // destroyed before the result arrives.
        viewModel.loadExpense(profile, fullPath).observe(
                getViewLifecycleOwner(), expenseItem -> {
                    progressBar.setVisibility(View.GONE);
                    // A null item and a null ID both become 0, which handleExpenseCreated treats
                    // as a failure.
                    Long expenseId = expenseItem != null ? expenseItem.getExpenseId() : null;
                    handleExpenseCreated(
                            expenseId != null ? expenseId : (long) 0
                    );
                    alertDialog.dismiss();
                }
        );
    }

    /**
     * 0 means no expense was created; any other ID counts as success, and the editor for that ID
     * opens 2000 ms later, but only if the fragment still has a view when this runs.
     */
    private void handleExpenseCreated(long expenseId) {

        if (expenseId == 0) {
            Toast.makeText(
                    requireContext(), getString(R.string.txt_failed_to_create_an_expense),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(
                    requireContext(),
                    getString(R.string.txt_expense_created_successfully),
                    Toast.LENGTH_SHORT
            ).show();

            View v = getView();
            if (v != null) {
                v.postDelayed(
                        () -> openExpenseEditor(expenseId),
                        2000
                );
            }
        }
    }

    /**
     * Same guards, progress handling and result mapping as submitScannedImage; only the view model
     * call differs.
     */
    private void submitAttachedFile(
            String fullPath, ContentLoadingProgressBar progressBar,
            AlertDialog alertDialog) {

        if (!ExpenseUtils.isNetworkConnected(requireContext())) {
            Toast.makeText(
                    requireContext(),
                    R.string.alert_label_check_internet_connection,
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        ExpenseProfile profile = ExpenseValidator.getFirstProfile();

        if (profile == null)
            return;

        progressBar.setVisibility(View.VISIBLE);
        viewModel.createExpenseWithReceipt(profile, fullPath).observe(
                getViewLifecycleOwner(), expenseItem -> {
                    progressBar.setVisibility(View.GONE);
                    Long expenseId = expenseItem != null ? expenseItem.getExpenseId() : null;
                    handleExpenseCreated(
                            expenseId != null ? expenseId : (long) 0
                    );
                    alertDialog.dismiss();
                }
        );
    }
}
