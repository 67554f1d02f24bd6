/*
 * Turns a file path carried in an Intent extra into a receipt attachment on the shared app state,
 * and checks whether a list of attachments already mentions a file name.
 */
package com.oracle.Expenses.attachmentutils;

import android.content.Intent;

import com.oracle.expenses.Attachment;
import com.oracle.expenses.Expense;
import app.attrs.AppState;
import app.attrs.Logger;

import java.io.File;
import java.util.List;

public class ExpenseAttachmentUtils {

  private static final String className = "ExpenseAttachmentUtils";

  public static void addAttachmentByIntent (Expense eDO, Intent intent, String queryString)
  {
    String attachmentPath = intent.getStringExtra(queryString);
    if (AppState.getInstance().canProceed()){
      Logger.logMessage(className, "onResume", "Path for attachment: " + attachmentPath);
    }

    // A null path makes the File constructor throw NullPointerException, which the catch below
    // swallows, so nothing is added.
    try {
      File attachmentFile = new File(attachmentPath);
      if (attachmentFile.exists()) {
        if (AppState.getInstance().canProceed()){
          Logger.logMessage(className, "onResume", "File exists at path " + attachmentPath);
        }
        Attachment aDO = new Attachment("Attachment");
        aDO.setImagePath(attachmentPath);
          AppState.getInstance().addExpenseReceipt(aDO);
        // Removing the extra makes a repeat call with the same intent read null, so the receipt is
        // not added twice.
        intent.removeExtra(queryString);
      } else {
        Logger.logMessage(className, "onResume", "No file exists at path " + attachmentPath);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static boolean isAttachmentPresent(List<Attachment> attachmentsList, String fileName) {
    for (int i = 0; i < attachmentsList.size(); i++) {
      String attachmentName = attachmentsList.get(i).getImagePath();
      // This is a substring test, so "a.jpg" matches "/x/data.jpg", and an empty fileName matches
      // the first entry; an empty list returns false.
      if (attachmentName.contains(fileName)) {
        Logger.logMessage(className, "broadcastMessageReceived", String.format("%s is present", attachmentName));
        return true;
      } else {
        Logger.logMessage(className, "isAttachmentPresent", String.format("%s is not present", attachmentName));
      }
    }
    return false;
  }
}
