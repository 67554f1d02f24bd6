/*
 * Base for fragments that inflate a layout chosen by the subclass and, while resumed, listen for
 * local broadcasts about field events, logging them and forwarding them to onFieldEvent. The
 * receiver is registered in onResume and unregistered in onPause and onDestroy, so events arrive
 * only between resume and pause.
 */
package app.attrs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseFragment extends Fragment {
	public final String tag = "BaseFragment";
	public ProgressDialog progressDialog;

	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Start");

			// Each missing integer extra reads as -1 and a missing EventData reads as null, so
			// handlers must accept those values.
			int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
			int fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
			int parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
			int parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
			int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
			String eventData = intent.getStringExtra("EventData");

			// Only the detailed logging depends on AppState; onFieldEvent below runs whether or
			// not it allows proceeding.
			if (AppState.getInstance().canProceed())
			{
				Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
				Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentIdentifier);
				Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldIdentifier);
				Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentIdentifier);
				Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryIdentifier);
				Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
			}

			onFieldEvent(fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, eventData);

			Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "End");

		}

	};
	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

		View view;

		int layoutId = getLayoutId();
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = layoutInflater.inflate(layoutId, viewGroup, false);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.getActivity() != null)
		{
			// Calling this again after onPause has already unregistered the receiver does no harm,
			// because LocalBroadcastManager ignores a receiver it no longer holds.
			LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.getActivity() != null)
		{
			LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.getActivity() != null)
		{
			LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("expenses_field_factory_adapter_events"));
		}
	}

	// override to receive broadcast events
	public void onFieldEvent(int fieldIdentifier, int fragmentIdentifier, int parentFieldIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier, String eventData) {
		// Only fragment identifier 6500 is handled. Within it, field 6510 or 6515 finishes the
		// host activity, and every other combination does nothing. A subclass that overrides this
		// without calling super loses that behavior.
		if (fragmentIdentifier == 6500)
		{
			Activity activity = this.getActivity();
			if (fieldIdentifier == 6510 && activity != null)
			{
				activity.finish();
			} else if (fieldIdentifier == 6515 && activity != null)
			{
				activity.finish();
			}
		}
	}

	public void showProgressDialog() {

		// The dialog is built indeterminate and cannot be cancelled by back press or outside
		// touch, but it is not shown here; updateProgressMessage shows it.
		progressDialog = new ProgressDialog(requireContext());
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public void updateProgressMessage(String message) {
		// The message is set and the dialog shown only while it is hidden, so a call on a visible
		// dialog leaves its text unchanged. Before showProgressDialog, the dialog is null and the
		// call does nothing.
		if (progressDialog != null && !progressDialog.isShowing())
		{
			progressDialog.setMessage("" + message);
			progressDialog.show();
		}
	}
}
