/*
 * Click listener for the OK button of the same-email alert shown after the edit path's background
 * duplicate check.
 */
package com.oracle.expenses;

import android.content.DialogInterface;

class DuplicateAlertListener implements DialogInterface.OnClickListener {
  final AttendeeViewController controller;

  DuplicateAlertListener(AttendeeViewController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {

  }
}
