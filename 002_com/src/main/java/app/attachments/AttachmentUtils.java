/*
 * Builds the intents used to pick or capture attachments. It names and creates local files, copies
 * picked content into app storage, measures sizes and checks totals against a 50 MB cap, and shows
 * an image preview dialog. All methods are static and keep no fields; shared state is reached only
 * through the AppState singleton (receipt list, random fallback, the canProceed logging gate). The
 * methods chain together: createImageFile feeds createImageCaptureIntent, and buildFileName with
 * getFilesDirPath supply the target for copyAttachmentToDirectory. The two size checks sum
 * getFileSizeMb over attachments, one of them gathered by collectAttachments.
 */
package app.attachments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.attrs.AppState;
import app.attrs.Logger;

import com.oracle.Expenses.R;
import com.oracle.expenses.Attachment;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseReport;
import com.oracle.expenses.ExpenseUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static utility methods for handling file attachments of expenses: picker and capture intents,
 * file naming, size checks, copying content into local storage and image previews.
 */
public class AttachmentUtils {

    /**
     * Reads a file path stored under KEY and, if a file exists there, adds it to AppState as a
     * receipt named "Attachment". The extra is then removed, so running this again on the same
     * intent (for example on a later resume) adds nothing twice.
     */
    public static void restoreAttachmentFromIntent(Expense expense, Intent intent, String KEY) {
        String path = intent.getStringExtra(KEY);
        // Verbose logging is emitted only while canProceed() returns true; the missing-file
        // message below is logged unconditionally.
        if (AppState.getInstance().canProceed()) {
            Logger.logMessage("AttachmentUtils", "onResume", "Path for attachment: " + path);
        }
        try {
            // When the extra is absent, path is null and the File constructor throws
            // NullPointerException, which the catch below prints; nothing is added.
            File file = new File(path);
            boolean exists = file.exists();
            if (exists) {
                if (AppState.getInstance().canProceed()) {
                    Logger.logMessage("AttachmentUtils", "onResume", "File exists at path " + path);
                }
                Attachment attachment = new Attachment("Attachment");
                attachment.setImagePath(path);
                AppState.getInstance().addExpenseReceipt(attachment);
                intent.removeExtra(KEY);
            } else {
                Logger.logMessage("AttachmentUtils", "onResume", "No file exists at path " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The camera app cannot write to a raw app path, so the file is wrapped in a content URI from
     * the app's FileProvider authority. The file must sit under a path that provider shares,
     * otherwise getUriForFile throws IllegalArgumentException.
     */
    public static Intent createImageCaptureIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri pictureUri = FileProvider.getUriForFile(context, "com.oracle.Expenses.fileprovider", file);
        if (pictureUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        }
        return intent;
    }

    /**
     * Prefers the app-specific external Pictures directory when external storage is mounted and
     * falls back to internal storage otherwise. createTempFile inserts random digits between
     * prefix and suffix, so two calls within the same millisecond still yield distinct,
     * already-created empty files.
     */
    public static File createImageFile(Context context) throws IOException {
        Logger.logMessage("AttachmentUtils", "getCreatedLocalImageFile", "Start");
        File directory;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) directory =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        else directory = context.getFilesDir();
        File imageFile = File.createTempFile(AttachmentUtils.buildTimestampName(), ".jpg", directory);
        Logger.logMessage("AttachmentUtils", "getCreatedLocalImageFile", "Returning image. End");
        return imageFile;
    }
    /**
     * Returns a new list holding the report's own attachments first, then each expense line's
     * attachments in line order; a null report yields an empty list.
     */
    public static ArrayList<Attachment> collectAttachments(ExpenseReport expenseReport) {
        ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
        if (expenseReport == null) {
            return attachmentList;
        }
        attachmentList.addAll(expenseReport.getAttachments());
        if (expenseReport.getExpenseLines() != null) {
            int LINES_SIZE = expenseReport.getExpenseLines().size();
            for (int i = 0; i < LINES_SIZE; i++) {
                // Each line is cast to Expense, so the line list must contain only Expense objects
                // or a ClassCastException is thrown.
                Expense expenseLine = (Expense) expenseReport.getExpenseLines().get(i);
                attachmentList.addAll(expenseLine.getAttachments());
            }
        }
        return attachmentList;
    }
    public static String getFilesDirPath(Context context) {
        String filesDirPath = context.getFilesDir().getAbsolutePath();
        return filesDirPath;
    }
    public static Intent createFileIntent() {
        String[] mimeTypes = new String[]{"image/*", "application/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        return intent;
    }
    /**
     * Same picker as createFileIntent but limited to images and PDF, the two kinds buildFileName
     * distinguishes.
     */
    public static Intent createPdfOrImageIntent() {
        String[] mimeTypes = new String[]{"image/*", "application/pdf"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        return intent;
    }

    public static Intent createImagePickIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Image-only variant of the GET_CONTENT pickers above.
     */
    public static Intent createImageIntent() {
        String[] mimeTypes = new String[]{"image/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        return intent;
    }
    /**
     * Maps the resolver's MIME type for the URI to an extension, for example application/pdf to
     * "pdf".
     */
    private static String getFileExtension(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String type = cr.getType(uri);
        return mimeTypeMap.getExtensionFromMimeType(type);
    }

    /**
     * Produces a fixed prefix followed by the current time in yyyy-MM-dd_HH-mm-ss-SSS form, so a
     * time of 14:05:09.123 ends the name with 14-05-09-123. Callers add the file extension
     * themselves.
     */
    public static String buildTimestampName() {
        Date date = new Date();
        String dateTimeString =
                ExpenseUtils.formatDate(date, "yyyy-MM-dd_HH-mm-ss-SSS");

        // If formatting yields null, AppState's next random int stands in for the timestamp so the
        // name still varies.
        if (dateTimeString == null) {
            dateTimeString =
                    "" + AppState.getInstance().nextRandomInt();
        }
        dateTimeString = "Fusion_Expenses_" + dateTimeString;
        return dateTimeString;
    }
    public static String buildFileName(Context context, Uri uri) {
        String fileExtension = getFileExtension(context, uri);
        String fileName;
        // equalsIgnoreCase accepts a null argument, so unknown types fall to the else branch. Only
        // a pdf extension keeps ".pdf"; every other result, including null or PNG, gets ".jpg".
        if ("pdf".equalsIgnoreCase(fileExtension)) {
            fileName = buildTimestampName() + ".pdf";
        } else {
            fileName = buildTimestampName() + ".jpg";
        }
        return fileName;
    }
    /**
     * Converts bytes to megabytes by dividing by 1048576 (1024 × 1024), so 5,242,880 bytes gives
     * 5.0. File.length() returns 0 for a missing file, so absent paths add nothing to the size
     * totals.
     */
    public static float getFileSizeMb(String filePath) {
        float fileSize = 0;
        File checkFile = new File(filePath);
        long fileSizeBytes = checkFile.length();
        fileSize = (float) fileSizeBytes / 1048576F;
        return fileSize;
    }

    /**
     * Derives a path string from the URI alone, without querying the provider. Content URIs from
     * the two authorities matched below give only their last path segment, other content URIs give
     * their full path, and file URIs give their path. Any other scheme returns null, which
     * copyAttachmentToDirectory treats as a signal to skip the copy.
     */
    public static String getFilePath(Uri contentUri) {
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(contentUri.getScheme())) {
            if (AttachmentUtils.isPhotosUri(contentUri) || AttachmentUtils.isDocsStorageUri(contentUri)) {
                path = contentUri.getLastPathSegment();
            } else {
                path = contentUri.getPath();
            }
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(contentUri.getScheme())) {
            path = contentUri.getPath();
        }
        return path;
    }
    /**
     * Reads the provider's SIZE column for the URI and returns it in megabytes. A null cursor
     * returns 0, and any exception during the query or read also yields 0. The finally block
     * closes the cursor on every path, including the early return.
     */
    public static float getContentSizeMb(Context context, Uri uri) {
        Cursor returnCursor = null;
        float fileSizeBytes;
        try {
            String[] projection = new String[]{MediaStore.Images.Media.SIZE};
            returnCursor = context.getContentResolver().query(uri, projection, null, null,
                    null);
            //If the cursor returned is null, take no further action
            if (returnCursor == null) {
                return 0;
            }
            //moveToFirst() returns false if the cursor has 0 rows. Very handy for "if there's anything to look at" checks
            int sizeIndex = returnCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            returnCursor.moveToFirst();
            fileSizeBytes = returnCursor.getFloat(sizeIndex);
        } catch (Exception e) {
            e.printStackTrace();
            fileSizeBytes = 0;
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        // The division runs after the finally block, so both a read value and the 0 fallback pass
        // through it; 2,097,152 bytes becomes 2.0.
        fileSizeBytes = fileSizeBytes / 1048576F;
        return fileSizeBytes;
    }
    /**
     * Matches by substring, not equality: the result is true as soon as any attachment's image
     * path contains url. A short url such as "a.jpg" therefore also matches a path ending in
     * "data.jpg". An empty list returns false.
     */
    public static boolean isAttachmentInList(List<Attachment> attachments, String url) {
        boolean found = false;
        for (int i = 0; i < attachments.size(); i += 1) {
            Attachment attachment = attachments.get(i);
            String id = attachment.getImagePath();
            if (id.contains(url)) {
                Logger.logMessage("AttachmentUtils", "broadcastMessageReceived", String.format("%s is present", id));
                found = true;
                break;
            } else {
                Logger.logMessage("AttachmentUtils", "isAttachmentPresent", String.format("%s is not present", id));
            }
        }
        return found;
    }

    /**
     * Sums the on-disk size of every attachment from collectAttachments. The result is true only
     * when the total is strictly above 50 MB, so exactly 50.0 passes while three 20 MB files (60)
     * do not.
     */
    public static boolean exceedsSizeLimit(ExpenseReport expenseMobile) {
        float totalAttachmentsSize = 0;
        boolean isTooLarge;
        ArrayList<Attachment> attachments = AttachmentUtils.collectAttachments(expenseMobile);
        for (int i = 0; i < attachments.size(); i += 1) {
            Attachment currentAttachment = attachments.get(i);
            String currentAttachmentPath = currentAttachment.getImagePath();
            float fileSize = getFileSizeMb(currentAttachmentPath);
            totalAttachmentsSize += fileSize;
        }
        if (totalAttachmentsSize > 50) {
            isTooLarge = true;
        } else {
            isTooLarge = false;
        }
        return isTooLarge;
    }

    /**
     * Together with isPhotosUri, decides in getFilePath whether only the last path segment is
     * used.
     */
    public static boolean isDocsStorageUri(Uri uri) {
        return "com.google.android.apps.docs.storage".equals(uri.getAuthority());
    }
    public static boolean isPhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
    /**
     * Applies the same strict 50 MB rule to the attachments of a plain expense list, with no
     * report-level attachments. A null list or null attachment list counts as empty. Two expenses
     * holding 30 MB and 25 MB total 55 and return true.
     */
    public static boolean exceedsSizeLimitForList(ArrayList<Expense> expenseList) {
        float totalAttachmentsSize = 0;
        int expenseListSize = expenseList == null ? 0 : expenseList.size();
        for (int i = 0; i < expenseListSize; i += 1) {
            Expense currentExpense = expenseList.get(i);
            ArrayList<Attachment> attachmentList = currentExpense.getAttachments();
            int attachmentListSize = attachmentList == null ? 0 : attachmentList.size();
            for (int j = 0; j < attachmentListSize; j += 1) {
                Attachment currentAttachment = attachmentList.get(j);
                String currentAttachmentPath = currentAttachment.getImagePath();
                float fileSize = getFileSizeMb(currentAttachmentPath);
                totalAttachmentsSize += fileSize;
            }
        }
        boolean isTooLarge;
        if (totalAttachmentsSize > 50) {
            isTooLarge = true;
        } else {
            isTooLarge = false;
        }
        return isTooLarge;
    }
    /**
     * Copies the bytes behind uri into filesDirPath/fileName, overwriting any file already at that
     * path. It returns without copying when getFilePath gives null or no descriptor is opened.
     * Exceptions are logged rather than rethrown.
     */
    public static void copyAttachmentToDirectory(Context context, Uri uri, String filesDirPath,
                                                 String fileName) {
        Logger.logMessage("ExpensesBaseActivity", "moveAttachmentToFilesDirectory", "Start");
        try {
            String fileFullPath = getFilePath(uri);
            if (fileFullPath == null) {
                return;
            }
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r", null);
            if (parcelFileDescriptor == null) {
                return;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // Try-with-resources closes the output stream, input stream and descriptor in reverse
            // order, even when the copy throws.
            try (ParcelFileDescriptor openedDescriptor = parcelFileDescriptor;
                 FileInputStream inputStream = new FileInputStream(fileDescriptor);
                 FileOutputStream outputStream = new FileOutputStream(filesDirPath + "/" + fileName)) {
                int read;
                // Copies in 1024-byte chunks, writing only the count actually read, so a
                // 2,500-byte file is written as 1024, 1024 and 452 bytes.
                byte[] bytes = new byte[1024];
                while ((read = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }

                inputStream.close();
                outputStream.flush();
                outputStream.close();
            }
        } catch (Exception exception) {
            Logger.logException("ExpensesBaseActivity", "moveAttachmentToFilesDirectory",
                    exception);
        }
        Logger.logMessage("ExpensesBaseActivity", "moveAttachmentToFilesDirectory", "End");
    }
    /**
     * A null bitmap shows a short failure toast and no dialog. Otherwise the bitmap is shown in
     * the preview layout with choose and cancel buttons: onPositiveButton runs on choose, and
     * cancel only dismisses because its listener is null. Any exception while building the dialog
     * shows the same toast.
     */
    public static void showImagePreviewDialog(Activity activity, Bitmap imageBitmap,
                                              DialogInterface.OnClickListener onPositiveButton) {
        if (imageBitmap == null) {
            Toast.makeText(activity, activity.getResources().getString(R.string.failed_to_attach_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.layout_image_preview_dialog, null);
            ImageView imageView =
                    dialogView.findViewById(R.id.layout_image_preview_dialog_image_view);
            imageView.setImageBitmap(imageBitmap);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(activity.getResources().getString(R.string.picker_button_choose), onPositiveButton);
            builder.setNegativeButton(activity.getResources().getString(R.string.picker_button_cancel), null);
            AlertDialog alertDialog = builder.create();
            // The no-title feature has to be requested before the dialog's content is installed,
            // so this call must stay ahead of show().
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setView(dialogView);
            alertDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(activity, activity.getResources().getString(R.string.failed_to_attach_try_again), Toast.LENGTH_SHORT).show();
        }
    }
}
