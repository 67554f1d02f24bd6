/*
 * Turns an attachment file path into a Bitmap and builds the label and icon lists for image action
 * buttons. A path ending in ".pdf" is drawn from its first page with PdfRenderer. Any other file
 * is decoded through a FileProvider content URI, then turned upright from its EXIF orientation by
 * rotateImage, which uses rotateBitmap. Decode failures return null and show a short toast instead
 * of throwing. Label lists come from string resources and icon lists from mipmap resources;
 * several builders branch on ExpenseFieldRules flags read at call time, so the list length depends
 * on app-wide state.
 */
package app.attachments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.attrs.Logger;

import app.rules.ExpenseFieldRules;

import com.oracle.Expenses.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Only static helpers; the sole shared state is the LOG_TAG constant.
 */
public class ImageUtils
{
    /**
     * Generates a Bitmap image from Android device filepath
     * @param context : The context that is used.
     * @param filePath : The path of the image or pdf file.
     * @return Bitmap image, or null if it could not be generated
     */
    public static Bitmap generateBitmapFromFilePath(Context context,
                                                    String filePath)
    {
        final String METHOD_NAME = "generateBitmapFromFilePath";

        // Stays null on every path that ends without a decoded image, and null is how callers
        // learn the attachment failed.
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor;
        PdfRenderer.Page pdfPage;
        PdfRenderer pdfRenderer;
        Uri uri;

        Logger.logMessage(LOG_TAG, METHOD_NAME, "Start");
        Logger.logMessage(LOG_TAG, METHOD_NAME,
                "Attachment Image Path: " + filePath);

        try
        {
            File imageFile = new File(filePath);

            // A missing file returns null quietly, with no toast, unlike the catch blocks below.
            if (!imageFile.exists())
            {
                Logger.logMessage(LOG_TAG, METHOD_NAME,
                        "Attachment Image File does not exists");

                return (bitmap);
            }

            // If pdf, generate bitmap
            if (filePath.endsWith(".pdf"))
            {
                // Descriptor, renderer and page each close in their own finally block, innermost
                // first, so an exception while rendering still releases all three.
                parcelFileDescriptor = ParcelFileDescriptor.open(imageFile,
                        ParcelFileDescriptor.MODE_READ_ONLY);
                try
                {
                    pdfRenderer = new PdfRenderer(parcelFileDescriptor);
                    try
                    {
                        // Only page 0 is drawn, so later pages of a multi-page PDF are ignored,
                        // and this bitmap never goes through rotateImage. A PDF with no pages
                        // makes openPage throw, which the general catch turns into null and a
                        // toast.
                        pdfPage = pdfRenderer.openPage(0);
                        try
                        {
                            // The page size is in points, so the bitmap has one pixel per point.
                            // ARGB_8888 takes 4 bytes per pixel, so a 612 x 792 page needs
                            // 612 * 792 * 4 = 1,938,816 bytes.
                            bitmap = Bitmap.createBitmap(pdfPage.getWidth(),
                                    pdfPage.getHeight(), Bitmap.Config.ARGB_8888);

                            // Null clip and transform draw the whole page scaled to the bitmap.
                            // The new ARGB_8888 bitmap starts fully transparent, so page areas
                            // with no painted background stay transparent.
                            pdfPage.render(bitmap, null, null,
                                    PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        }
                        finally
                        {
                            pdfPage.close();
                        }
                    }
                    finally
                    {
                        pdfRenderer.close();
                    }
                }
                finally
                {
                    parcelFileDescriptor.close();
                }
            }
            else
            {
                // The URI is built from the app's FileProvider authority; getUriForFile throws
                // IllegalArgumentException for a file outside the provider's configured paths,
                // which ends in the general catch.
                uri = FileProvider.getUriForFile(context,
                        "com.oracle.Expenses.fileprovider", imageFile);

                if (uri != null)
                {
                    // Decodes the full-size image, then reads EXIF from the file path rather than
                    // the URI to fix orientation.
                    bitmap = MediaStore.Images
                            .Media.getBitmap(context.getContentResolver(), uri);
                    bitmap = rotateImage(filePath, bitmap);
                }
            }
        }
        catch (SecurityException securityException)
        {
            // SecurityException must be caught before Exception because it is a subclass, and it
            // gets its own message.
            securityException.printStackTrace();
            bitmap = null;

            // Toast.makeText needs a thread with a Looper, so callers should invoke this method
            // from one, normally the main thread.
            Toast.makeText(context, context.getResources().getString(
                    R.string.document_cannot_attached), Toast.LENGTH_SHORT)
                    .show();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            bitmap = null;

            Toast.makeText(context, context.getResources().getString(
                    R.string.failed_to_attach_try_again), Toast.LENGTH_SHORT)
                    .show();
        }

        return (bitmap);
    }

    /**
     * Order is submit, add, cancel, which lines up index by index with getAttachmentButtonIcons.
     */
    public static ArrayList<String> getAttachmentButtonLabels(Context context)
    {
        ArrayList<String> buttonLabels = new ArrayList<>(0);

        buttonLabels.add(
                context.getResources().getString(R.string.image_action_button_label_submit));
        buttonLabels.add(
                context.getResources().getString(R.string.image_action_button_label_add));
        buttonLabels.add(
                context.getResources().getString(R.string.image_action_button_label_cancel));

        return (buttonLabels);
    }

    /**
     * A new array is built on every call, so a caller can change it without affecting other
     * callers.
     */
    public static int[] getAttachmentButtonIcons()
    {
        int[] buttonIcons;

        buttonIcons = new int[]
                {
                        R.mipmap.ic_spring_board_submit_icon,
                        R.mipmap.ic_spring_board_manual_icon,
                        R.mipmap.ic_cancel_icon
                };

        return (buttonIcons);
    }

    // Handles rotation of images based on EXIF metadata
    public static Bitmap applyExifRotation(Bitmap bitmap, String imagePath)
            throws IOException
    {
        // Reads the orientation tag from the file at imagePath, not from the bitmap; a missing tag
        // counts as ORIENTATION_NORMAL. Unlike rotateImage, an IOException from opening the file
        // reaches the caller.
        ExifInterface exif = new ExifInterface(imagePath);
        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
        );

        float rotation;

        // Only the three plain rotations are handled; mirrored or transposed values fall to
        // default and return the input bitmap object itself.
        switch (orientation)
        {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90f;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180f;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270f;
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return bitmap;
        }

        // For example a 4000 x 3000 photo tagged ROTATE_90 comes back as a new 3000 x 4000 bitmap.
        return rotateBitmap(bitmap, rotation);
    }

    /**
     * Four labels in the same order as getApproveActionIcons: approve, reject, request info,
     * cancel.
     */
    public static ArrayList<String> getApproveActionLabels(Context context)
    {
        ArrayList<String> actions = new ArrayList<>(0);

        actions.add(context.getResources().getString(R.string.image_action_button_label_approve));
        actions.add(context.getResources().getString(R.string.image_action_button_label_reject));
        actions.add(context.getResources().getString(R.string.image_action_button_label_request_info));
        actions.add(context.getResources().getString(R.string.image_action_button_label_cancel));

        return (actions);
    }

    /**
     * Four labels in the same order as getCalendarActionIcons: calendar, contacts, manual, cancel.
     */
    public static ArrayList<String> getCalendarActionLabels(Context context)
    {
        ArrayList<String> actions = new ArrayList<>(0);

        actions.add(context.getResources().getString(R.string.image_action_button_label_calendar));
        actions.add(context.getResources().getString(R.string.image_action_button_label_contacts));
        actions.add(context.getResources().getString(R.string.image_action_button_label_manual));
        actions.add(context.getResources().getString(R.string.image_action_button_label_cancel));

        return (actions);
    }

    /**
     * Cancel is always last. In the hybrid UI only the submit slot can be added, giving [Submit or
     * Re-submit, Cancel] when isSubmitEnabled is false and just [Cancel] otherwise. Outside it,
     * both flags false gives [Submit, Save, Add more, Cancel] and both true gives [Add more,
     * Cancel].
     */
    public static ArrayList<String> getSubmitActionLabels(Context context,
                                                          boolean isAddLinesEnabled,
                                                          boolean isSubmitEnabled)
    {
        ArrayList<String> buttonLabels = new ArrayList<>(0);

        if (ExpenseFieldRules.isMobileHybridUi())
        {
            if (!isSubmitEnabled)
            {
                // isAddLinesEnabled picks the re-submit wording over plain submit.
                buttonLabels.add(isAddLinesEnabled
                        ? context.getResources().getString(R.string.image_action_button_label_re_submit)
                        : context.getResources().getString(R.string.image_action_button_label_submit));
            }
        }
        else
        {
            if (!isSubmitEnabled)
            {
                buttonLabels.add(isAddLinesEnabled
                        ? context.getResources().getString(R.string.image_action_button_label_re_submit)
                        : context.getResources().getString(R.string.image_action_button_label_submit));
            }

            // Save appears only while adding lines is disabled.
            if (!isAddLinesEnabled)
            {
                buttonLabels.add(context.getResources().getString(R.string.image_action_button_label_save));
            }

            buttonLabels.add(context.getResources().getString(R.string.image_action_button_label_add_more));
        }

        buttonLabels.add(context.getResources().getString(R.string.image_action_button_label_cancel));

        return (buttonLabels);
    }

    /**
     * Upload leads only when uploads are allowed and the hybrid UI is off, and the hybrid UI also
     * swaps the add label for the toolbar create label. For example, both flags false gives
     * [Upload, Submit, Add, Cancel], and uploads disabled gives three labels.
     */
    public static ArrayList<String> getCreateActionLabels(Context context)
    {
        boolean partialFeatures = ExpenseFieldRules.isUploadDisabled();
        boolean isMobileHybridUI = ExpenseFieldRules.isMobileHybridUi();
        ArrayList<String> buttonLabels = new ArrayList<>(0);

        if (!partialFeatures && !isMobileHybridUI)
        {
            buttonLabels.add(
                    context.getResources().getString(R.string.image_action_button_label_upload));
        }

        buttonLabels.add(
                context.getResources().getString(R.string.image_action_button_label_submit));
        buttonLabels.add(isMobileHybridUI
                ? context.getResources().getString(R.string.toolbar_action_label_create)
                : context.getResources().getString(R.string.image_action_button_label_add));
        buttonLabels.add(
                context.getResources().getString(R.string.image_action_button_label_cancel));

        return (buttonLabels);
    }

    public static int[] getApproveActionIcons()
    {
        int[] icons;

        icons = new int[]
                {
                        R.mipmap.ic_approve_action_icon,
                        R.mipmap.ic_reject_action_icon,
                        R.mipmap.ic_more_info_action_icon,
                        R.mipmap.ic_cancel_icon
                };

        return (icons);
    }

    public static int[] getCalendarActionIcons()
    {
        int[] icons;

        icons = new int[]
                {
                        R.mipmap.ic_attendee_add_calendar_icon,
                        R.mipmap.ic_attendee_add_contacts_icon,
                        R.mipmap.ic_attendee_add_manual_icon,
                        R.mipmap.ic_cancel_icon
                };

        return (icons);
    }

    /**
     * Outside the hybrid UI: both flags true gives [add more, cancel], submit only gives [save,
     * add more, cancel], add lines only gives [submit, add more, cancel], and neither gives all
     * four. These follow getSubmitActionLabels, with the submit icon also standing for re-submit.
     * In the hybrid UI, both true gives only cancel, submit alone gives add more and cancel, and
     * submit off gives three icons whatever isAddLinesEnabled is.
     */
    public static int[] getSubmitActionIcons(boolean isAddLinesEnabled, boolean isSubmitEnabled)
    {
        if (ExpenseFieldRules.isMobileHybridUi())
        {
            if (isSubmitEnabled && isAddLinesEnabled)
            {
                return (new int[]{R.mipmap.ic_cancel_icon});
            }
            if (isSubmitEnabled)
            {
                return (new int[]{R.mipmap.ic_add_more_lines_icon, R.mipmap.ic_cancel_icon});
            }
            return (new int[]
                    {
                            R.mipmap.ic_submit_icon,
                            R.mipmap.ic_add_more_lines_icon,
                            R.mipmap.ic_cancel_icon
                    });
        }

        if (isSubmitEnabled && isAddLinesEnabled)
        {
            return (new int[]
                    {
                            R.mipmap.ic_add_more_lines_icon,
                            R.mipmap.ic_cancel_icon
                    });
        }
        if (isSubmitEnabled)
        {
            return (new int[]
                    {
                            R.mipmap.ic_save_icon,
                            R.mipmap.ic_add_more_lines_icon,
                            R.mipmap.ic_cancel_icon
                    });
        }
        if (isAddLinesEnabled)
        {
            return (new int[]
                    {
                            R.mipmap.ic_submit_icon,
                            R.mipmap.ic_add_more_lines_icon,
                            R.mipmap.ic_cancel_icon
                    });
        }

        return (new int[]
                {
                        R.mipmap.ic_submit_icon,
                        R.mipmap.ic_save_icon,
                        R.mipmap.ic_add_more_lines_icon,
                        R.mipmap.ic_cancel_icon
                });
    }

    /**
     * The upload icon leads only while uploads are not disabled, giving four icons, otherwise
     * three.
     */
    public static int[] getUploadActionIcons()
    {
        int[] icons;

        if (!ExpenseFieldRules.isUploadDisabled())
        {
            icons = new int[]
                    {
                            R.mipmap.ic_spring_board_upload_icon,
                            R.mipmap.ic_spring_board_submit_icon,
                            R.mipmap.ic_spring_board_manual_icon,
                            R.mipmap.ic_cancel_icon
                    };
        }
        else
        {
            icons = new int[]
                    {
                            R.mipmap.ic_spring_board_submit_icon,
                            R.mipmap.ic_spring_board_manual_icon,
                            R.mipmap.ic_cancel_icon
                    };
        }

        return (icons);
    }

    /**
     * postRotate on an identity matrix turns about the origin; createBitmap with that matrix fits
     * the result to the rotated bounds, so 90 or 270 swaps width and height. Filtering only
     * matters for angles that are not multiples of 90. The source is not recycled, so both bitmaps
     * stay in memory until released.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return (Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    public static Bitmap rotateImage(String filePath, Bitmap bitmap)
    {
        final String METHOD_NAME = "rotateImage";
        Bitmap rotatedImage;
        ExifInterface exifInterface;

        Logger.logMessage(LOG_TAG, METHOD_NAME, "Start");

        // Starting from the input means any other orientation value, or a failed EXIF read,
        // returns the bitmap unchanged.
        rotatedImage = bitmap;

        try
        {
            exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );

            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedImage = rotateBitmap(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedImage = rotateBitmap(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedImage = rotateBitmap(bitmap, 270);
                    break;
            }
        }
        catch (IOException exception)
        {
            // The IOException is logged, not thrown, so an unreadable EXIF block still lets the
            // decoded image through.
            Logger.logException(LOG_TAG, METHOD_NAME, exception);
        }

        return (rotatedImage);
    }

    /**
     * A compile-time constant, so methods declared above it can use it regardless of declaration
     * order.
     */
    private static final String LOG_TAG = "ImageUtils";
}
