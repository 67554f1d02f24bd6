package com.oracle.expenses.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.attrs.AppState;
import app.expense.db.DbWorker;

import com.oracle.Expenses.R;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SpringboardController;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import stubs.server.LocalServer;

/** Test support: the user's way to the expense screen (log-in, springboard tile) and taps on the views it shows. */
public final class UserPath {

    private UserPath() {
    }

    /** The demo log-in's springboard, in front. */
    public static SpringboardController demoSpringboard() throws Exception {
        return ScreenSession.open(SpringboardController.class, ScreenSession.signInAsDemoUser());
    }

    /** Logs anna in on the login screen against the server; the springboard in front once its first sync is done. */
    public static SpringboardController serverSpringboard(LocalServer server) throws Exception {
        // a demo log-in earlier in this JVM leaves the demo database chosen and the session logged in
        ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
        ReflectionHelpers.setStaticField(AppState.class, "instance", ReflectionHelpers.callConstructor(AppState.class));
        ReflectionHelpers.setField(ExpenseRepository.getInstance(), "profileAttributes", new ArrayList<>());
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
        ScreenSession.resetBroadcasts();
        ActivityController<LoginViewController> login = ScreenSession.openController(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070));
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText(server.url());
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText("anna");
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_password_edit_text)).setText("secret");
        login.get().findViewById(R.id.login_button).performClick();
        Intent next = next(login.get());
        while (next != null && LoginViewController.class.getName().equals(next.getComponent().getClassName())) {
            login.pause().newIntent(next).resume();
            next = next(login.get());
        }
        ActivityController<SpringboardController> springboard = ScreenSession.openController(SpringboardController.class, next);
        // the first sync reports to the springboard until its progress closes
        for (Intent reply = next(springboard.get()); reply != null; reply = next(springboard.get())) {
            if ("CLOSE_PROGRESSBAR_ON_SPRINGBOARD".equals(reply.getStringExtra("IntentAction"))) {
                springboard.pause().newIntent(reply).resume();
                break;
            }
        }
        return springboard.get();
    }

    /** The next screen the activity starts while the server or background work answers (up to 20 s). */
    public static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(30);
        }
        return null;
    }

    /** Taps the springboard's Enter tile and opens the expense screen it starts. */
    public static ActivityController<DetailViewController> enter(SpringboardController springboard) throws Exception {
        return tile(springboard, springboard.getString(R.string.springboard_label_enter));
    }

    /** Taps the springboard's tile with the label and opens the expense screen it starts. */
    public static ActivityController<DetailViewController> tile(SpringboardController springboard, String label) throws Exception {
        lay(springboard);
        tile(springboard.getWindow().getDecorView(), label).performClick();
        return ScreenSession.openController(DetailViewController.class, ScreenSession.nextStarted(springboard));
    }

    /** The user comes back to the screen: the one in front has closed. */
    public static void back(ActivityController<? extends Activity> screen) {
        ScreenSession.back(screen);
    }

    /** Measures and lays the screen out as a phone shows it. */
    public static void lay(Activity screen) {
        for (int i = 0; i < 2; i++) {
            View decor = screen.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The tile with the label on any page of the springboard's grid pager, its page swiped to. */
    private static View tile(View view, String label) {
        if (view instanceof GridView && view.getId() == R.id.fragment_springboard_grid_view_grid_view) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView text = grid.getChildAt(i).findViewById(R.id.layout_springboard_grid_item_icon_text);
                if (label.contentEquals(text.getText())) {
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
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tile(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The value view of the shown row with the label (the first such row), or null when no row shows it. */
    public static EditText row(Activity screen, String label) {
        lay(screen);
        ArrayList<View> labels = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(labels, label, View.FIND_VIEWS_WITH_TEXT);
        for (View found : labels) {
            if (found.isShown() && !(found instanceof EditText) && label.contentEquals(((TextView) found).getText())) {
                for (View up = found; up.getParent() instanceof ViewGroup; up = (View) up.getParent()) {
                    ArrayList<EditText> values = new ArrayList<>();
                    collect((ViewGroup) up.getParent(), values);
                    if (!values.isEmpty()) {
                        return values.get(0);
                    }
                }
            }
        }
        return null;
    }

    private static void collect(ViewGroup group, ArrayList<EditText> values) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText && child.isShown()) {
                values.add((EditText) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, values);
            }
        }
    }

    /** Taps the value of the row with the label, as the user does. */
    public static void tapRow(Activity screen, String label) {
        EditText value = row(screen, label);
        if (value == null) {
            throw new AssertionError("no row " + label);
        }
        value.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the row with the label. */
    public static void type(Activity screen, String label, String text) {
        EditText value = row(screen, label);
        if (value == null) {
            throw new AssertionError("no row " + label);
        }
        value.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry of the open picker. */
    public static void pick(Activity screen, String entry) {
        lay(screen);
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
        for (View text : found) {
            if (text.getId() == R.id.layout_generic_picker_dialog_item_text_view && entry.contentEquals(((TextView) text).getText())) {
                View item = text;
                while (!(item.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                    item = (View) item.getParent();
                }
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Taps the shown view with the text (a button). */
    public static void click(Activity screen, String text) {
        lay(screen);
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no view " + text);
    }

    /** Taps the toolbar's right action (Save or Done) of the screen. */
    public static void done(Activity screen) {
        lay(screen);
        screen.findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the expense screen's line with Save and waits until the plugin closes it. */
    public static void save(ActivityController<DetailViewController> screen) throws Exception {
        done(screen.get());
        for (Intent next = ScreenSession.nextStarted(screen.get()); next != null; next = ScreenSession.nextStarted(screen.get())) {
            if ("CLOSE_DETAIL_VIEW_UI".equals(next.getStringExtra("IntentAction"))) {
                return;
            }
        }
        throw new AssertionError("not saved");
    }

    /** Waits until the screen shows the text (lists fill in the background), then taps it. */
    public static void tapText(Activity screen, String text) throws InterruptedException {
        expense.ui.RestSession.waitFor(() -> {
            lay(screen);
            ArrayList<View> found = new ArrayList<>();
            screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        click(screen, text);
    }
}
