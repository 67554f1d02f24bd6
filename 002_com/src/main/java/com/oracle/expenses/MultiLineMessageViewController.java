/*
 * Chooses one of two modes from the launching intent and hides the view that the other mode uses.
 * One mode shows a bundled HTML page in the web view, and the other shows error text in the text
 * view. Nothing is kept between creations, because each onCreate reads the intent again.
 */
package com.oracle.expenses;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oracle.Expenses.R;

/**
 * Shows a message of several lines: the error of a crash (a Throwable under
 * "IntentTransferData", sent by AppCrashHandler) or, for IntentAction 17500 (from the
 * settings screen), the legal terms.
 */
public class MultiLineMessageViewController extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_line_message_view_controller);

        TextView title = findViewById(R.id.activity_multi_line_message_view_controller_title_text_view);
        TextView message = findViewById(R.id.activity_multi_line_message_view_controller_message_text_view);
        WebView terms = findViewById(R.id.activity_multi_line_message_view_controller_web_view);

        // When the extra is absent the fallback value is -1, so any intent without IntentAction
        // 17500 goes to the error branch.
        if (getIntent().getIntExtra("IntentAction", -1) == 17500) {
            title.setText(R.string.multi_line_message_legal_terms_title);
            message.setVisibility(View.GONE);
            terms.getSettings().setJavaScriptEnabled(false);
            terms.loadUrl("file:///android_asset/enduser_license.html");
        } else {
            title.setText(R.string.multi_line_message_error_title);
            terms.setVisibility(View.GONE);
            Object error = getIntent().getSerializableExtra("IntentTransferData");
            // A Throwable is shown as its full stack trace. Any other value goes through
            // String.valueOf, so a missing extra appears as the text "null".
            message.setText(error instanceof Throwable ? Log.getStackTraceString((Throwable) error) : String.valueOf(error));
        }
    }
}
