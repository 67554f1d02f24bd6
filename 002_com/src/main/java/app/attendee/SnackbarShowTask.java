/*
 * Shows a prepared snackbar when run, so it can be posted to a handler for delayed display.
 */
package app.attendee;

import com.google.android.material.snackbar.Snackbar;

class SnackbarShowTask
	implements Runnable
{
	SnackbarShowTask (Snackbar snackbar)
		{ this.snackbar = snackbar; }
	private final Snackbar snackbar;
	
	public void run()
		{ snackbar.show(); }
}
