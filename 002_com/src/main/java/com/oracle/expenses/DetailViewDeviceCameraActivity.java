package com.oracle.expenses;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.attachments.AttachmentUtils;
import com.oracle.Expenses.R;
import app.attrs.AppState;
import app.attrs.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Date;

///=======================================================================
///  Class: DetailViewDeviceCameraActivity
///
///  This Activity uses the native Android camera functionality to capture
///  images.
///=======================================================================
public class DetailViewDeviceCameraActivity extends ExpensesBaseActivity {

  ///////////////////////////////////////////////////////////////////////
  // Instance Variables
  ///////////////////////////////////////////////////////////////////////
  // The String variable to hold the image path.
  private String imagePath;

  ///=======================================================================
  ///  Method : createImageFile()
  ///
  ///  This method is used to create the temporary image file that receives
  ///  the captured image.
  ///=======================================================================
  private File createImageFile() throws IOException {
    // Log a message.
    Logger.logMessage("DetailViewDeviceCameraActivity", "createImageFile", "Start");

    // Key objects for this method.
    File outputFileInstance = null;

    // Create the File instance for external storage. Try to save the image in
    // external storage first. If you cannot, then store the image internally.
    File storageDirectory = "mounted".equals(Environment.getExternalStorageState())
      ? getExternalFilesDir(Environment.DIRECTORY_PICTURES) : getFilesDir();

    // Now we create the File name from the date-time string. If we cannot
    // create a date string, we will use the random number string.
    String timeStampString = ExpenseUtils.formatDate(new Date(), "yyyy-MM-dd_HH-mm-ss-SSS");
    // If formatDate returns null, a random integer string stands in for the timestamp.
    timeStampString = (timeStampString != null) ? timeStampString :
      AppState.getInstance().nextRandomInt() + "";
    // createTempFile adds its own random digits between prefix and suffix, so two captures in the
    // same millisecond still get distinct files. If getExternalFilesDir returned null,
    // createTempFile uses the system temp directory.
    String formattedImageFileName = "Fusion_Expenses_JPEG_" + timeStampString + "_";

    // Create the temp image file. We will store the image in JPEG format.
    outputFileInstance = File.createTempFile(
      formattedImageFileName,  /* prefix */
      ".jpg",                  /* suffix */
      storageDirectory         /* directory */
    );

    // Now we get the image path to the new image.
    imagePath = outputFileInstance.getAbsolutePath();

    // Log the Path of the Image File Created.
    if (AppState.getInstance().canProceed()) {
      Logger.logMessage("DetailViewDeviceCameraActivity", "createImageFile", "Path of Image File: " + imagePath);
    }

    // Return the output file created above.
    Logger.logMessage("DetailViewDeviceCameraActivity", "createImageFile", "Returning image. End");
    // imagePath is set as a side effect and read back in onActivityResult. It is kept across a
    // recreation through the saved instance state.
    return outputFileInstance;
  }

  ///=======================================================================
  ///  Method : onActivityResult(...)
  ///=======================================================================
  @Override
  protected void onActivityResult(final int requestCode,
                                  final int resultCode,
                                  final Intent incoming)
  {
    // Log a Message.
    Logger.logMessage("DetailViewDeviceCameraActivity", "onActivityResult", "Start");

    // Check which request we're responding to. We only handle the photo
    // capture request.
    if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
      // Log the Path of the Image File Created.
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage("DetailViewDeviceCameraActivity", "onActivityResult", "Path of captured image: " + imagePath);
      }

      // Check the file size. If the file size is greater than 10 MB,
      // display an error message to the user.
      if (imagePath == null) {
        // Nothing to load without a captured image path.
      } else if (AttachmentUtils.getFileSizeMb(imagePath) > 10) {
        // Display the error message to the user.
        Toast.makeText(
          DetailViewDeviceCameraActivity.this,
          ExpenseUtils.fillPlaceholder(getResources().getString(R.string.file_size_limit_reached), "10.0"),
          Toast.LENGTH_SHORT
        ).show();

        // Now close this activity, thus going back to the calling UI. Return
        // from this method.
        finish();
        // Returning here skips the trailing finish and end log. finish was already called just
        // above.
        return;
      } else {
        // Proceed to load the image at this imagePath.
        try {
          // Check if this file path leads to a valid file. If it does, proceed
          // to load this attachment.
          File attachmentDirectFromCamera = new File(imagePath);
          // A RESULT_OK from the camera app does not by itself prove the file was written, so
          // existence is checked before any move.
          if (attachmentDirectFromCamera.exists()) {
            // Log if this is an XL case.
            if (AppState.getInstance().canProceed()) {
              Logger.logMessage("DetailViewDeviceCameraActivity", "onActivityResult", "Direct from camera file exists at path: " + imagePath);
            }

            // Split the Path to get the last element which is the file's
            // filename. This is the 'Server File Name'.
            String serverAttachmentFileName = null;
            // An absolute path always splits into at least two elements, so the fallback name
            // below is only reached for an unusual path form. Example:
            // "/x/Fusion_Expenses_JPEG_a_123.jpg" gives "Fusion_Expenses_JPEG_a_123.jpg".
            String[] elementArray = imagePath.split("/");
            if (elementArray.length > 1) {
              serverAttachmentFileName = elementArray[elementArray.length - 1];
            }

            // If this Server File Name is null, create one here using the
            // format used above.
            if (serverAttachmentFileName == null) {
              String timeStamp = ExpenseUtils.formatDate(new Date(), "yyyy-MM-dd_HH-mm-ss-SSS");
              timeStamp = (timeStamp != null) ? timeStamp :
                  AppState.getInstance().nextRandomInt() + "";
              // The fallback name has no random digits from createTempFile, only the timestamp or
              // random integer.
              serverAttachmentFileName = "Fusion_Expenses_JPEG_" + timeStamp + "_.jpg";
            }

            // Key objects used in this section of the code.
            File movedAttachmentFile = null;

            // Now, move the image from the saved location to the default
            // location. Use the server file name created above.
            final String defaultFilePath = getFilesDir().getAbsolutePath();
            // The moved path below is rebuilt from the same directory and name rather than
            // returned by the move, so both must agree on separator and file name.
            moveAttachmentToFilesDirectory(imagePath, defaultFilePath, serverAttachmentFileName, true);

            // The attachment file path after the move.
            String movedFilePath = defaultFilePath + "/" + serverAttachmentFileName;

            // Resize the moved image attachment.
            resizeImageAttachment(movedFilePath);

            // Now check the existence of this moved attachment file.
            movedAttachmentFile = new File(movedFilePath);
            // The results of the move and the resize are not checked directly. Whether the target
            // file exists decides if the attachment is recorded.
            if (movedAttachmentFile.exists()) {
              // Log if this is an XL case.
              if (AppState.getInstance().canProceed()) {
                Logger.logMessage("DetailViewDeviceCameraActivity", "onActivityResult", "Attachment path after move: " + movedFilePath);
              }

              // The source of the attachment request.
              int originFieldIdentifier = getIntent().getIntExtra("AttachmentSource", -1);

              // Load this attachment item here.
              final Attachment attachment = new Attachment("Attachment");
              attachment.setImagePath(movedFilePath);

              // Hand the attachment over depending upon its source.
              if (originFieldIdentifier == 0) {
                // AttachmentSource values 0, 1 and 2 pick the AppState list. Any other value,
                // including the missing-extra default -1, records nothing, though the moved file
                // stays in the files directory.
                AppState.getInstance().addExpenseReceipt(attachment);
              } else if (originFieldIdentifier == 1) {
                AppState.getInstance().addReportAttachment(attachment);
              } else if (originFieldIdentifier == 2) {
                AppState.getInstance().addItemizationReceipt(attachment);
              }
            } else {
              // Log the error message.
              Logger.logMessage("DetailViewDeviceCameraActivity", "onActivityResult", "No attachment file found after the move");
            }
          } else {
            Logger.logMessage("DetailViewDeviceCameraActivity", "onActivityResult", "No file exists at path " + imagePath);
          }
        } catch (Exception exception) {
          // Log the exception object.
          Logger.logException("DetailViewDeviceCameraActivity", "onActivityResult", exception);
        }
      }
    }

    // As you do not know if the image was captured or not, you will have to
    // always finish from here.
    finish();

    // The End of this activity.
    Logger.logMessage("DetailViewDeviceCameraActivity", "onActivityResult", "End");
  }

  ///=======================================================================
  ///  Method : onSaveInstanceState(...)
  ///=======================================================================
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keep the image path so the captured image can be loaded after a recreation.
    outState.putString("imagePath", imagePath);
  }

  ///=======================================================================
  ///  Method : onCreate()
  ///=======================================================================
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Call the super method.
    super.onCreate(savedInstanceState);

    // Hide the title bar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Log a message.
    Logger.logMessage("DetailViewDeviceCameraActivity", "onCreate", "Start");

    // Check if this device has a camera. If so, continue with no errors,
    // else finish this Activity.
    boolean hasCameraFlag = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    // Without a camera the activity finishes at once and never starts a capture.
    if (savedInstanceState != null) {
      // Recreated while the camera was in front. The result arrives in onActivityResult.
      imagePath = savedInstanceState.getString("imagePath");
    } else if (hasCameraFlag) {
      // Log if this is the case to be logged.
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage("DetailViewDeviceCameraActivity", "onCreate", "Device has a camera");
      }

      // Proceed to call the native Android camera application to capture
      // an image from the device's camera.
      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

      // Proceed only if an activity can handle the image capture Intent.
      if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
        // Create the File where this captured image should be stored.
        File photoFile = null;
        try {
          // On IOException photoFile stays null and the camera is not launched.
          photoFile = createImageFile();
        } catch (IOException ex) {
          // Log any exceptions occurring here.
          Logger.logException("DetailViewDeviceCameraActivity", "onCreate", ex);
        }

        // Log the launch of the camera.
        if (AppState.getInstance().canProceed()) {
          Logger.logMessage("DetailViewDeviceCameraActivity", "onCreate", "Launch activity to capture an image");
        }

        // Continue only if the file was created.
        if (photoFile != null) {
          // The authority must match the FileProvider declared for this app. getUriForFile throws
          // IllegalArgumentException if the file's directory is not one of the provider's
          // configured paths. The request code 2000 used below must match the check in
          // onActivityResult.
          Uri photoURI = FileProvider.getUriForFile(
            this, "com.oracle.Expenses.fileprovider", photoFile
          );

          // Set the output for the captured image.
          if (photoURI != null) takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

          // Start Activity for result.
          startActivityForResult(takePictureIntent, 2000);
        } else {
          // Log the error message.
          Logger.logMessage("DetailViewDeviceCameraActivity", "onCreate", "createImageFile method return NULL image");
          finish();
        }
      } else {
        // No app can capture an image, so no result will arrive.
        finish();
      }
    } else {
      // Finish the Activity. This device has no camera.
      if (AppState.getInstance().canProceed()) {
        Logger.logMessage("DetailViewDeviceCameraActivity", "onCreate", "Device do not have a camera. Nothing else to do.");
      }
      // No camera means no result will arrive, so the activity ends here.
      finish();
    }

    // The End of this method.
    Logger.logMessage("DetailViewDeviceCameraActivity", "onCreate", "End");
  }
}
