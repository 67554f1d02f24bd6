/*
 * Click listener for the OK button of the same-email alert shown after the add path's background
 * duplicate check.
 */
package com.oracle.expenses;

import android.content.DialogInterface;

class NonEmployeeDuplicateAlertListener implements DialogInterface.OnClickListener {
  final AttendeeViewController controller;

  NonEmployeeDuplicateAlertListener(AttendeeViewController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
