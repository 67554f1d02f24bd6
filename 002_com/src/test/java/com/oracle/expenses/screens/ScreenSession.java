package com.oracle.expenses.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.expense.db.DbWorker;

import com.oracle.Expenses.R;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SpringboardController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test support: the sign-in on the login screen, the user's taps, swipes and typing on screen, and the field engine's events. */
final class ScreenSession {

    static final String D = "EXM_PIPELINE_DELIMITER";

    private ScreenSession() {
    }

    /**
     * Signs in as the demo user (empty host, demouser / demouser) on the login screen, hands the
     * plugin's answers back to it, opens the springboard and returns the springboard's intent.
     */
    static Intent signInAsDemoUser() throws Exception {
        // A fresh start of the app: no database open and no rows cached from an earlier test.
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
        return signIn("", "demouser", "demouser");
    }

    /** Types the host and user on the login screen and taps Login; the springboard it opens is in front. */
    static Intent signIn(String host, String user, String password) throws Exception {
        resetBroadcasts();
        foreground = null;
        ActivityController<LoginViewController> login = openController(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070));
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText(host);
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText(user);
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_password_edit_text)).setText(password);
        login.get().findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 5; i++) {
            Intent next = nextStarted(login.get());
            // a server's answer can take longer on a busy machine
            next = next != null || host.isEmpty() ? next : nextStarted(login.get());
            if (next == null || !LoginViewController.class.getName().equals(next.getComponent().getClassName())) {
                if (next != null) {
                    springboard = openController(SpringboardController.class, next);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    awaitSync(host);
                }
                return next;
            }
            login.pause().newIntent(next).resume();
        }
        return null;
    }

    private static ActivityController<SpringboardController> springboard;

    /** After a server sign-in the user waits on the springboard until the sync it starts is done. */
    private static void awaitSync(String host) throws InterruptedException {
        for (Intent reply = host.isEmpty() ? null : nextStarted(springboard.get()); reply != null; reply = nextStarted(springboard.get())) {
            if ("WSN_COMPLETED_SUCCESSFULLY".equals(reply.getStringExtra("RequestResultStatus"))) {
                // the progress replies still queued are passed over; the springboard shows the last
                while (shadowOf(springboard.get()).getNextStartedActivity() != null) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                springboard.pause().newIntent(reply).resume();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    /** Back on the springboard, the user taps the tile with the label; the screen it starts opens in front. */
    static <T extends Activity> ActivityController<T> tile(String label, Class<T> screen) throws InterruptedException {
        SpringboardController board = back(springboard);
        shadowOf(Looper.getMainLooper()).idle();
        View tile = null;
        for (GridView grid : views(board.getWindow().getDecorView(), GridView.class)) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView text = grid.getChildAt(i).findViewById(R.id.layout_springboard_grid_item_icon_text);
                if (text != null && label.contentEquals(text.getText())) {
                    // the user swipes the pager to the tile's page first
                    View page = grid;
                    while (!(page.getParent() instanceof ViewPager)) {
                        page = (View) page.getParent();
                    }
                    ((ViewPager) page.getParent()).setCurrentItem((Integer) ReflectionHelpers.getField(page.getLayoutParams(), "position"), false);
                    tile = grid.getChildAt(i);
                }
            }
        }
        if (tile == null) {
            throw new AssertionError("no tile " + label);
        }
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted(board);
        return next == null ? null : openController(screen, next);
    }

    /** The row of a list (the fragment of that tag) showing the text, scrolled onto the screen as the user does. */
    static View row(Activity screen, int list, String text) {
        androidx.fragment.app.Fragment fragment = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("" + list);
        RecyclerView rows = fragment.getView().findViewById(R.id.list_view_generic_recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.getBottom() > 0 && holder.itemView.getTop() < rows.getHeight()
                    && !views(holder.itemView, TextView.class).stream().filter(v -> text.contentEquals(v.getText())).findAny().isEmpty()) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row showing " + text + " in list " + list);
    }

    /** A tap on the view (a row, or the button with a label within it): the nearest view that takes clicks gets it. */
    static void click(View view, String label) {
        if (label != null) {
            view = views(view, TextView.class).stream().filter(v -> label.contentEquals(v.getText()) && v.isShown()).findFirst()
                    .orElseThrow(() -> new AssertionError("nothing shows " + label));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user types the text into the first text field of the screen's fragment of that tag. */
    static void type(Activity screen, int fragment, String text) {
        views(screen.getFragmentManager().findFragmentByTag("" + fragment).getView(), EditText.class).get(0).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A swipe of the row to the left (delete) or right, beyond half the list's width. */
    static void swipe(View row, boolean left) {
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x += (left ? -1 : 1) * list.getWidth() / 15f;
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + 10L * step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The user pulls the list (the fragment of that tag) down to refresh it. */
    static void pullDown(Activity screen, int list) {
        View layout = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("" + list).getView();
        float x = layout.getWidth() / 2f;
        float y = 10;
        long start = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            y += layout.getHeight() / 12f;
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 10L * step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner now shows the refresh; the layout tells its listener when the spinner's animation ends
        // in a draw, which Robolectric's simulated view animations leave out: that call is made here.
        if (((SwipeRefreshLayout) layout).isRefreshing()) {
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The views of the type in the tree under the view. */
    static <V extends View> List<V> views(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private static ActivityController<? extends Activity> foreground;

    /** Opens a screen as the user reaches it: the screen in front goes to the background first. */
    static <T extends Activity> ActivityController<T> openController(Class<T> screen, Intent intent) {
        if (foreground != null) {
            foreground.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        foreground = controller;
        return controller;
    }

    /** The user comes back to a screen in the background: the one in front has closed. */
    static <T extends Activity> T back(ActivityController<T> screen) {
        foreground.pause();
        foreground = screen;
        return screen.resume().get();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return openController(screen, intent).get();
    }

    /** The broadcast manager is a process-wide singleton: screens of earlier tests must not hear this test's taps. */
    static void resetBroadcasts() throws Exception {
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper (the handler works in the background) until the activity starts another. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // a late reply of the sign-in to the login screen is meant for no later screen
            if (next != null && (activity instanceof LoginViewController || next.getComponent() == null
                    || !LoginViewController.class.getName().equals(next.getComponent().getClassName()))) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The broadcast a row's field sends, with the factory that built it (a typed value, or null for a tap). */
    static void field(Activity activity, int fieldId, int fragmentId, int factoryId, String value) {
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("expenses_field_factory_adapter_events")
                .putExtra("FieldIdentifier", fieldId).putExtra("FragmentIdentifier", fragmentId)
                .putExtra("FieldFactoryIdentifier", factoryId).putExtra("EventData", value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The broadcast a field, list row or toolbar button sends when the user touches it. */
    static void tap(Activity activity, int fieldId, int fragmentId, String eventData) {
        Intent event = new Intent("expenses_field_factory_adapter_events");
        event.putExtra("FieldIdentifier", fieldId);
        event.putExtra("FragmentIdentifier", fragmentId);
        event.putExtra("ParentFieldIdentifier", -1);
        event.putExtra("ParentFragmentIdentifier", -1);
        event.putExtra("FieldFactoryIdentifier", 5400);
        event.putExtra("EventData", eventData);
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(event);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
