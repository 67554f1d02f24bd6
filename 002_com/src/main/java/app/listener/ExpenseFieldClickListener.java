/*
 * On every click, sends a local broadcast with action expenses_field_factory_adapter_events and
 * the fixed extras FieldIdentifier 6510 and FragmentIdentifier 6500. It goes through the
 * LocalBroadcastManager of the activity given at construction, so only receivers registered for
 * that action in this process get it.
 */
package app.listener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ExpenseFieldClickListener implements View.OnClickListener  {

    private final Activity activity;

    public ExpenseFieldClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("expenses_field_factory_adapter_events");
        intent.putExtra("FieldIdentifier", 6510);
        intent.putExtra("FragmentIdentifier", 6500);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
