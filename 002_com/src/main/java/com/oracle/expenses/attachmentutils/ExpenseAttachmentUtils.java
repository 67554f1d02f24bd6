package com.oracle.Expenses.attachmentutils;

import android.content.Intent;

import com.oracle.Expenses.AttachmentDO;
import com.oracle.Expenses.ExpenseDO;
import com.oracle.Expenses.ExpensesSingleton;
import com.oracle.Expenses.Logger;

import java.io.File;
import java.util.List;

public class ExpenseAttachmentUtils {

  private static final String className = "ExpenseAttachmentUtils";

  public static void addAttachmentByIntent (ExpenseDO eDO, Intent intent, String queryString)
  {
    String attachmentPath = intent.getStringExtra(queryString);
    if (ExpensesSingleton.getInstance().isEnableDetailedLogging()){
      Logger.logAStatement(className, "onResume", "Path for attachment: " + attachmentPath);
    }

    try {
      // A missing extra gives a null path, so new File throws NullPointerException; the catch
      // below swallows it and nothing is added.
      File attachmentFile = new File(attachmentPath);
      if (attachmentFile.exists()) {
        if (ExpensesSingleton.getInstance().isEnableDetailedLogging()){
          Logger.logAStatement(className, "onResume", "File exists at path " + attachmentPath);
        }
        AttachmentDO aDO = new AttachmentDO("Attachment");
        aDO.setAttachmentPath(attachmentPath);
          ExpensesSingleton.getInstance().addToAttachmentList(aDO);
        // Removing the extra means a repeated call with the same intent finds no path, so the file
        // is added only once.
        intent.removeExtra(queryString);
      } else {
        Logger.logAStatement(className, "onResume", "No file exists at path " + attachmentPath);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static boolean isAttachmentPresent(List<AttachmentDO> attachmentsList, String fileName) {
    for (int i = 0; i < attachmentsList.size(); i++) {
      String attachmentName = attachmentsList.get(i).getAttachmentPath();
      // This is a substring match, so "a.jpg" also matches "/x/data.jpg". It returns on the first
      // hit, and an empty list gives false.
      if (attachmentName.contains(fileName)) {
        Logger.logAStatement(className, "broadcastMessageReceived", String.format("%s is present", attachmentName));
        return true;
      } else {
        Logger.logAStatement(className, "isAttachmentPresent", String.format("%s is not present", attachmentName));
      }
    }
    return false;
  }
}
