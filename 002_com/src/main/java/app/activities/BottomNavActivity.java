/*
 * Base activity that connects a bottom navigation bar to four destination screens and enforces an
 * inactivity session timeout. Subclasses call showBottomNav or showBottomNavWithListener once
 * their layout is set. Taps go through a static handler that ignores reselection, starts the
 * matching activity and turns off its transition animation. The App timer is started on resume and
 * on each user interaction, and cancelled on pause, so a backgrounded screen does not keep
 * counting. When onTimeout is called, the activity marks itself expired, which stops later
 * interactions from restarting the timer, and sends the user to the login screen.
 */
package app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.AppCrashHandler;
import app.expense.db.PageFlowScope;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.oracle.Expenses.R;
import com.oracle.expenses.App;
import com.oracle.expenses.ExpensesBaseActivity;
import com.oracle.expenses.ListViewController;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SettingsViewController;
import com.oracle.expenses.SpringboardController;
import com.oracle.responsiveui.reports.ui.ReportsListActivity;

public abstract class BottomNavActivity extends ExpensesBaseActivity {
  /**
   * Set on timeout. Once true, user interaction no longer restarts the timer.
   */
  private boolean sessionExpired;
  
  /**
   * Starts true. It gates the timer start in onResume and onUserInteraction, and onTimeout does
   * nothing when it is false.
   */
  private boolean sessionTimeoutEnabled = true;
  
  /**
   * Returns true to accept the tap, or false for an unknown item id, which the navigation view
   * then does not show as selected. Tapping the item that is already selected returns true without
   * starting anything, so the current screen is not opened a second time.
   */
  private static final boolean handleBottomNavItem(int selectedItemId, BottomNavActivity activity, MenuItem item) {
    if (selectedItemId == item.getItemId())
      return true; 
    switch (item.getItemId()) {
      case R.id.approve_reports:
        activity.openApproveReports();
        break;
      case R.id.history:
        activity.openHistory();
        break;
      case R.id.settings:
        activity.openSettings();
        break;
      case R.id.view_expenses:
        activity.openExpenses();
        break;
      default:
        return false;
    } 
    // Zero for both animation resources removes the window transition for the screen just started.
    activity.overridePendingTransition(0, 0);
    return true;
  }
  
  /**
   * Routes taps the same way as handleBottomNavItem, but notifies the listener first. It passes
   * false only for settings and true for the other three destinations.
   */
  private static final boolean handleBottomNavItemWithListener(int selectedItemId, BottomNavListener listener, BottomNavActivity activity, MenuItem item) {
    if (selectedItemId == item.getItemId())
      return true; 
    switch (item.getItemId()) {
      case R.id.approve_reports:
        listener.onItemSelected(true);
        activity.openApproveReports();
        break;
      case R.id.history:
        listener.onItemSelected(true);
        activity.openHistory();
        break;
      case R.id.settings:
        listener.onItemSelected(false);
        activity.openSettings();
        break;
      case R.id.view_expenses:
        listener.onItemSelected(true);
        activity.openExpenses();
        break;
      default:
        return false;
    } 
    activity.overridePendingTransition(0, 0);
    return true;
  }
  
  /**
   * Opens the list screen with fixed origin, target and transfer-data extras attached.
   */
  private final void openApproveReports() {
    Intent intent = new Intent(this, ListViewController.class);
    intent.putExtra("IntentOriginActivity", 50040);
    intent.putExtra("IntentTargetIdentifier", 55035);
    intent.putExtra("IntentTransferData", -1);
    startActivity(intent);
  }
  
  private final void openHistory() {
    startActivity(new Intent(this, ReportsListActivity.class));
  }
  
  private final void openSettings() {
    startActivity(new Intent(this, SettingsViewController.class));
  }
  
  public final void showBottomNav(int selectedItemId) {
    // Returns quietly when the layout has no bottom navigation container or no navigation view, so
    // screens without the bar can still call this.
    ConstraintLayout constraintLayout = (ConstraintLayout)findViewById(R.id.bottom_navigation);
    if (constraintLayout == null)
      return; 
    constraintLayout.setVisibility(View.VISIBLE);
    BottomNavigationView bottomNavigationView = (BottomNavigationView)findViewById(R.id.navigation);
    if (bottomNavigationView == null)
      return; 
    // The selection is set before this call's listener is attached, so marking the current tab
    // does not make that listener navigate.
    bottomNavigationView.setSelectedItemId(selectedItemId);
    // Reselection is checked against the captured selectedItemId, so the value passed in should be
    // this screen's own tab.
    bottomNavigationView.setOnNavigationItemSelectedListener(item -> handleBottomNavItem(selectedItemId, this, item));
  }
  
  public final void showBottomNavWithListener(int selectedItemId, BottomNavListener listener) {
    ConstraintLayout constraintLayout = (ConstraintLayout)findViewById(R.id.bottom_navigation);
    if (constraintLayout == null)
      return; 
    constraintLayout.setVisibility(View.VISIBLE);
    BottomNavigationView bottomNavigationView = (BottomNavigationView)findViewById(R.id.navigation);
    if (bottomNavigationView == null)
      return; 
    bottomNavigationView.setSelectedItemId(selectedItemId);
    bottomNavigationView.setOnNavigationItemSelectedListener(item -> handleBottomNavItemWithListener(selectedItemId, listener, this, item));
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each time any subclass is created, this replaces the process-wide default uncaught-exception
    // handler with one bound to that activity.
    Thread.setDefaultUncaughtExceptionHandler(new AppCrashHandler(this));
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // The timer is cancelled here so a paused screen cannot time out. onResume starts it again.
    App.cancelTimer();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Registers this activity in PageFlowScope before the timer starts.
    PageFlowScope.setActivity(this);
    if (this.sessionTimeoutEnabled)
      App.startTimer(this); 
  }
  
  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    // Each interaction restarts the inactivity countdown. This is skipped once the session has
    // expired, so the countdown does not begin again.
    if (this.sessionTimeoutEnabled && !this.sessionExpired)
      App.startTimer(this); 
  }
  
  public final void openExpenses() {
    startActivity(new Intent(this, SpringboardController.class));
  }
  
  @Override
  public void onTimeout() {
    if (!this.sessionTimeoutEnabled)
      return; 
    this.sessionExpired = true;
    Toast.makeText(this, getString(R.string.alert_label_session_timed_out), Toast.LENGTH_LONG).show();
    Intent intent = new Intent(this, LoginViewController.class);
    intent.putExtra("IntentTransferData", "NATIVE_NATIVEUI_TIMEOUT_LOGINUI");
    // CLEAR_TOP together with SINGLE_TOP removes the activities above an existing login screen and
    // delivers the intent to that screen instead of stacking another copy.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }
  
  /**
   * Receives a flag on each navigation tap, before the destination starts. See
   * handleBottomNavItemWithListener for which item sends false.
   */
  public static interface BottomNavListener {
    void onItemSelected(boolean param1Boolean);
  }
}
