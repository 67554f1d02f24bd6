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

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.attrs.AppState;
import app.expense.db.DbWorker;

import com.oracle.Expenses.R;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SpringboardController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.LocalServer;

/** Test support: what a user does on the screens: log in, tap tiles, rows and buttons, type, swipe. */
public final class UserSteps {

    /** The separator of the app's event strings. */
    public static final String D = "EXM_PIPELINE_DELIMITER";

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
        resetBroadcasts();
        foreground = null;
        ActivityController<LoginViewController> controller = openController(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070));
        LoginViewController login = controller.get();
        ((EditText) login.findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText(host);
        ((EditText) login.findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText(user);
        ((EditText) login.findViewById(R.id.activity_login_view_controller_password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        for (int step = 0; step < 5; step++) {
            Intent next = nextStarted(login);
            // a server's answer, or the demo database's first copy, can take longer on a busy machine
            next = next != null ? next : nextStarted(login);
            if (next == null || !LoginViewController.class.getName().equals(next.getComponent().getClassName())) {
                if (next != null) {
                    // The next screen comes over the login screen, which no longer hears taps.
                    controller.pause();
                    foreground = null;
                }
                return next;
            }
            controller.pause().newIntent(next).resume();
        }
        return null;
    }

    private static ActivityController<SpringboardController> springboard;

    /**
     * Signs in as the demo user (empty host, demouser / demouser) on the login screen, as a fresh
     * start of the app, and opens the springboard; returns the springboard's intent.
     */
    public static Intent signInAsDemoUser() throws Exception {
        freshStart();
        return signIn("", "demouser", "demouser");
    }

    /** A fresh start of the app: no database chosen or open, no session and no rows cached from an earlier test. */
    public static void freshStart() {
        ReflectionHelpers.setStaticField(DbWorker.class, "currentKey", null);
        ReflectionHelpers.setStaticField(AppState.class, "instance", ReflectionHelpers.callConstructor(AppState.class));
        ReflectionHelpers.setField(ExpenseRepository.getInstance(), "profileAttributes", new ArrayList<>());
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
        // The file provider keeps the folders of an earlier test's app (a test artefact).
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** Logs in on the login screen; the springboard it opens is in front once the sync it starts is done. */
    public static Intent signIn(String host, String user, String password) throws Exception {
        Intent next = logIn(host, user, password);
        // A log-in that opens no springboard leaves none to go back to: an earlier test's, resumed
        // on this test's display, is no screen of this run.
        springboard = null;
        if (next != null) {
            springboard = openController(SpringboardController.class, next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            awaitSync(host);
        }
        return next;
    }

    /** After a server sign-in the user waits on the springboard until the sync it starts is done. */
    private static void awaitSync(String host) throws InterruptedException {
        for (Intent reply = host.isEmpty() ? null : next(springboard.get()); reply != null; reply = next(springboard.get())) {
            // a late reply of the log-in to the login screen carries the same status
            if ("WSN_COMPLETED_SUCCESSFULLY".equals(reply.getStringExtra("RequestResultStatus"))
                    && SpringboardController.class.getName().equals(reply.getComponent().getClassName())) {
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

    /** The demo log-in's springboard, in front. */
    public static SpringboardController demoSpringboard() throws Exception {
        signInAsDemoUser();
        return springboard.get();
    }

    /** Logs anna in on the login screen against the server; the springboard in front once its first sync is done. */
    public static SpringboardController serverSpringboard(LocalServer server) throws Exception {
        // a demo log-in earlier in this JVM leaves the demo database chosen and the session logged in
        freshStart();
        signIn(server.url(), "anna", "secret");
        return springboard.get();
    }

    private static ActivityController<? extends Activity> foreground;

    /**
     * Opens a screen as the user reaches it: the screen in front goes to the background first. A
     * late reply of the sign-in or a sync to another screen, started after it, is passed over.
     */
    public static <T extends Activity> ActivityController<T> openController(Class<T> screen, Intent intent) {
        for (int passed = 0; intent != null && intent.getComponent() != null && foreground != null
                && !screen.getName().equals(intent.getComponent().getClassName()); passed++) {
            if (passed == 5) {
                throw new AssertionError(screen.getSimpleName() + " was not started: " + intent + " " + intent.getExtras());
            }
            try {
                intent = nextStarted(foreground.get());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (intent == null) {
                throw new AssertionError(screen.getSimpleName() + " was not started");
            }
        }
        if (foreground != null) {
            foreground.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        foreground = controller;
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return openController(screen, intent).get();
    }

    /** The user comes back to a screen in the background: the one in front has closed. */
    public static <T extends Activity> T back(ActivityController<T> screen) {
        foreground.pause();
        foreground = screen;
        return screen.resume().get();
    }

    /** The broadcast manager is a process-wide singleton: screens of earlier tests must not hear this test's taps. */
    public static void resetBroadcasts() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper (and lets background work finish) until the activity starts another screen. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The permission request is an intent too; the screens started are named ones. A late
            // reply of the sign-in (the plugin's, 50090) to the login screen is meant for no later screen.
            if (next != null && next.getComponent() != null && (activity instanceof LoginViewController
                    || !LoginViewController.class.getName().equals(next.getComponent().getClassName())
                    || next.getIntExtra("IntentOriginActivity", -1) != 50090)) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The next screen the activity starts while the server or background work answers (up to 20 s);
     * a permission request, which names no screen, is passed over.
     */
    public static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * The next start of the given screen and list, waiting longer: the server's answers take their time, and
     * the started screens are queued for the whole app, so those of earlier steps and tests are passed over.
     */
    public static Intent awaitStarted(Activity activity, Class<? extends Activity> screen, int list) throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Intent next = nextStarted(activity);
            if (next != null && screen.getName().equals(next.getComponent().getClassName())
                    && next.getIntExtra("IntentTargetIdentifier", -1) == list) {
                return next;
            }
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

    /** Back on the springboard, the user taps the tile with the label; the screen it starts opens in front. */
    public static <T extends Activity> ActivityController<T> tile(String label, Class<T> screen) throws InterruptedException {
        return tile(back(springboard), label, screen);
    }

    /** Taps the springboard's tile with the label and opens the screen it starts in front. */
    public static <T extends Activity> ActivityController<T> tile(SpringboardController board, String label, Class<T> screen)
            throws InterruptedException {
        tile((Activity) board, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the plugin answers after the database work that is still queued (a sync's last steps)
        Intent next = next(board);
        return next == null ? null : openController(screen, next);
    }

    /** Taps the springboard's Enter tile and opens the expense screen it starts. */
    public static ActivityController<DetailViewController> enter(SpringboardController board) throws Exception {
        return tile(board, board.getString(R.string.springboard_label_enter), DetailViewController.class);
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

    /** The value view of the shown row with the label (Amount, Date, Description, ...), or null when no row shows it. */
    public static EditText row(Activity screen, String label) {
        View view = shown(layOut(screen), label);
        // A list row further down comes onto the screen as the user scrolls the list.
        for (RecyclerView list : lists(screen.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; view == null && list.isShown() && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                view = shown(layOut(screen), label);
            }
        }
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            EditText entry = view instanceof ViewGroup ? firstEntry((ViewGroup) view) : null;
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    private static EditText entry(Activity screen, String label) {
        EditText entry = row(screen, label);
        if (entry == null) {
            throw new AssertionError("no row " + label);
        }
        return entry;
    }

    /** Taps the value of the row with the label, as the user does. */
    public static void tapRow(Activity screen, String label) {
        entry(screen, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the row's entry field, as the keyboard does (the field reports each change). */
    public static void type(Activity screen, String label, String text) {
        entry(screen, label).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user types the text into the first text field of the screen's fragment of that tag. */
    public static void type(Activity screen, int fragment, String text) {
        views(screen.getFragmentManager().findFragmentByTag("" + fragment).getView(), EditText.class).get(0).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry of the open picker. */
    public static void pick(Activity screen, String entry) {
        layOut(screen);
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
        for (View text : found) {
            if (text.getId() == R.id.layout_generic_picker_dialog_item_text_view && entry.contentEquals(((TextView) text).getText())) {
                View item = text;
                while (!(item.getParent() instanceof RecyclerView)) {
                    item = (View) item.getParent();
                }
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Taps the toolbar's right action (Save or Done) of the screen. */
    public static void done(Activity screen) {
        layOut(screen);
        screen.findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the expense screen's line with Save and waits until the plugin closes it. */
    public static void save(ActivityController<DetailViewController> screen) throws Exception {
        done(screen.get());
        for (Intent next = nextStarted(screen.get()); next != null; next = nextStarted(screen.get())) {
            if ("CLOSE_DETAIL_VIEW_UI".equals(next.getStringExtra("IntentAction"))) {
                return;
            }
        }
        throw new AssertionError("not saved");
    }

    /** Waits until the screen shows the text (lists fill in the background), then taps it. */
    public static void tapText(Activity screen, String text) throws InterruptedException {
        expense.ui.RestSession.waitFor(() -> shown(layOut(screen), text) != null);
        tap(screen, text);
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
        swipe(row, left);
    }

    /** A swipe of the row to the left (delete) or right, beyond half the list's width. */
    public static void swipe(View row, boolean left) {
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

    /** The row of a list (the fragment of that tag) showing the text, scrolled onto the screen as the user does. */
    public static View row(Activity screen, int list, String text) {
        androidx.fragment.app.Fragment fragment = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("" + list);
        RecyclerView rows = fragment.getView().findViewById(R.id.list_view_generic_recycler_view);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.getBottom() > 0 && holder.itemView.getTop() < rows.getHeight()) {
                List<TextView> texts = views(holder.itemView, TextView.class);
                if (texts.stream().anyMatch(v -> text.contentEquals(v.getText()))) {
                    return holder.itemView;
                }
                texts.forEach(v -> shown.append(v.getText()).append(v == texts.get(texts.size() - 1) ? "\n" : " | "));
            }
        }
        throw new AssertionError("no row showing " + text + " in list " + list + ":\n" + shown);
    }

    /** A tap on the view (a row, or the button with a label within it): the nearest view that takes clicks gets it. */
    public static void click(View view, String label) {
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

    /** The user pulls the list (the fragment of that tag) down to refresh it. */
    public static void pullDown(Activity screen, int list) {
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
    public static <V extends View> List<V> views(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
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
