/*
 * Robolectric tests of two app-wide pieces: the default uncaught-exception handler and the content
 * provider under the com.oracle.Expenses authority. The crash test calls the handler directly
 * under a SecurityManager that turns System.exit into a SecurityException, then follows the intent
 * it started into MultiLineMessageViewController to find the error text. The provider test writes
 * a file into the app's files directory, reads it back through a content URI, and checks that an
 * encoded path climbing out of that directory yields null.
 */
package com.oracle.expenses.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.oracle.Expenses.R;
import com.oracle.expenses.AboutViewController;
import com.oracle.expenses.MultiLineMessageViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

/** The crash screen and the content provider. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    @SuppressWarnings("removal")
    public void anUncaughtErrorOpensTheCrashScreen() {
        // An activity is set up before the handler is read, and its shadow is what later hands
        // back the intent the handler started.
        AboutViewController screen = Robolectric.buildActivity(AboutViewController.class).setup().get();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler ends the process after opening the crash screen; the test keeps the JVM.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything so that installing this manager and the handler's own
        // work are not blocked; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // Reached only if the handler returns without calling System.exit.
            fail("the handler ends the process");
        } catch (SecurityException expected) {
            // System.exit was reached
        } finally {
            // Restored in finally so that later tests run under the previous manager even when an
            // assertion above fails.
            System.setSecurityManager(previous);
        }
        Intent crash = shadowOf(screen).getNextStartedActivity();
        assertEquals(MultiLineMessageViewController.class.getName(), crash.getComponent().getClassName());
        // The crash intent is fed into a real activity to check that its extras reach the text
        // view.
        MultiLineMessageViewController message = Robolectric.buildActivity(MultiLineMessageViewController.class, crash).setup().get();
        TextView text = message.findViewById(R.id.activity_multi_line_message_view_controller_message_text_view);
        // The shown text carries the exception's class name and message.
        assertTrue(text.getText().toString().contains("IllegalStateException: boom"));
    }

    @Test
    public void theProviderServesPrivateFilesOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "receipt.txt"))) {
            out.write("receipt".getBytes(StandardCharsets.UTF_8));
        }
        // The URI path after the authority names the file relative to the files directory, so this
        // resolves to the receipt written above.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse("content://com.oracle.Expenses/receipt.txt"))) {
            assertNotNull(in);
            assertEquals("receipt", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A path that leaves the files directory gets no file.
        assertNull(context.getContentResolver().openInputStream(Uri.parse("content://com.oracle.Expenses/..%2F..%2Fetc%2Fpasswd")));
    }
}
