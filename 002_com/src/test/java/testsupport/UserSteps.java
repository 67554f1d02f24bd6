package testsupport;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.oracle.Expenses.R;
import com.oracle.expenses.LoginViewController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test support: what a user does on the screens: log in, tap tiles, rows and buttons, type. */
public final class UserSteps {

    private UserSteps() {
    }

    /**
     * The login screen as the legal terms open it, with the given entries and Login tapped. The
     * replies that come back to the login screen are delivered to it as to a single-top activity.
     * Returns the intent of the next other screen started (the login screen goes to the
     * background), or null.
     */
    public static Intent logIn(String host, String user, String password) throws Exception {
        // The broadcast manager is process-wide: screens of earlier tests must not hear the taps.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ActivityController<LoginViewController> controller = Robolectric.buildActivity(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070)).setup();
        LoginViewController login = controller.get();
        ((EditText) login.findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText(host);
        ((EditText) login.findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText(user);
        ((EditText) login.findViewById(R.id.activity_login_view_controller_password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Intent next = nextStarted(login);
        for (int step = 0; step < 4 && next != null
                && LoginViewController.class.getName().equals(next.getComponent().getClassName()); step++) {
            controller.pause().newIntent(next).resume();
            next = nextStarted(login);
        }
        if (next != null) {
            // The next screen comes over the login screen, which no longer hears taps.
            controller.pause();
        }
        return next;
    }

    /** Runs the main looper (and lets background work finish) until the activity starts another screen. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The permission request is an intent too; the screens started are named ones.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Lays the screen out on a phone-sized window, so that lists and grids make their rows. */
    public static View layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        for (int pass = 0; pass < 2; pass++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return decor;
    }

    /** The springboard tile with the label, on whichever page of the grid it is. */
    public static View tile(Activity screen, String label) {
        View found = tile(layOut(screen), label);
        if (found == null) {
            throw new AssertionError("no tile " + label);
        }
        return found;
    }

    private static View tile(View view, String label) {
        if (view instanceof GridView && view.getId() == R.id.fragment_springboard_grid_view_grid_view) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView text = grid.getChildAt(i).findViewById(R.id.layout_springboard_grid_item_icon_text);
                if (label.contentEquals(text.getText())) {
                    // Swipes the pager to the tile's page, as the user does before tapping it.
                    View page = grid;
                    while (!(page.getParent() instanceof ViewPager)) {
                        page = (View) page.getParent();
                    }
                    ((ViewPager) page.getParent()).setCurrentItem(
                            (Integer) ReflectionHelpers.getField(page.getLayoutParams(), "position"), false);
                    shadowOf(Looper.getMainLooper()).idle();
                    return grid.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text (a button, a list or picker row): the view that takes the tap gets it. */
    public static void tap(Activity screen, String text) {
        View view = shownView(screen, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches a view the way a finger does (for views that act on touch, not on click). */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view (a label, a button, a list row's text) with the text. */
    public static View shownView(Activity screen, String text) {
        View view = shown(layOut(screen), text);
        // A list row further down comes onto the screen as the user scrolls the list.
        for (RecyclerView list : lists(screen.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; view == null && list.isShown() && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                view = shown(layOut(screen), text);
            }
        }
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " on " + screen.getClass().getSimpleName() + ":\n" + texts(screen));
        }
        return view;
    }

    /** The entry field of the row that shows the label (Amount, Date, Description, ...). */
    public static EditText entry(Activity screen, String label) {
        View view = shownView(screen, label);
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            EditText entry = view instanceof ViewGroup ? firstEntry((ViewGroup) view) : null;
            if (entry != null) {
                return entry;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Types into the row's entry field, as the keyboard does (the field reports each change). */
    public static void type(Activity screen, String label, String text) {
        entry(screen, label).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText firstEntry(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText && child.isShown()) {
                return (EditText) child;
            }
            EditText found = child instanceof ViewGroup ? firstEntry((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Swipes the list row that shows the text to the left or right, beyond half the list's width. */
    public static void swipe(Activity screen, String text, boolean left) {
        View row = shownView(screen, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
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

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Every text the screen shows, one a line (to check what the user reads). */
    public static String texts(Activity screen) {
        StringBuilder all = new StringBuilder();
        texts(layOut(screen), all);
        return all.toString();
    }

    private static void texts(View view, StringBuilder all) {
        if (view.isShown() && view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** The shown view (not an entry field) whose text is the given one. */
    private static View shown(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
