/*
 * Robolectric test that walks the app's first screens and records each one. launch picks the first
 * activity, either named by a property or resolved from the launcher intent. It then loops: build
 * the activity, wait in waitForNextActivity for the intent it starts, save the screen with write,
 * and follow that intent. write renders the decor view into a PNG, and dump prints the view tree
 * to a text file beside it. The walk stops after six screens, or sooner when a screen starts
 * nothing within the wait.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app as the launcher would (or the activity named by -Dlaunch.activity), follows the
 * activities it starts a few steps (splash, legal terms, login, ...), and writes a PNG and a
 * view-tree dump of each screen reached to the directory in -Dlaunch.out.
 * Run: mvn -B -ntp -pl 002_com -am test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.activity=com.oracle.expenses.X]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Application context; it is used to name the activity classes and to query the package
        // manager for the launcher activity.
        Context context = RuntimeEnvironment.getApplication();
        File out = new File(System.getProperty("launch.out", "target/launch"));
        out.mkdirs();
        // The user allows the location permissions the splash asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent intent;
        // An empty property, the default, means the launcher entry is used instead.
        String named = System.getProperty("launch.activity", "");
        if (!named.isEmpty()) {
            intent = new Intent().setClassName(context, named);
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            // The first activity that answers MAIN/LAUNCHER in this package is taken; with several
            // matches, only the first is started.
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
            intent = main.setClassName(context, found.get(0).activityInfo.name);
        }

        // intent becomes null once a screen starts nothing in time, which ends the walk early.
        for (int step = 0; step < 6 && intent != null; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Waiting before writing lets the screen's queued work run, so the PNG shows it as it
            // was just before it moved on.
            Intent next = waitForNextActivity(activity);
            // Files are named by step and class, so "0-" is the first screen and the order of the
            // walk reads from the names.
            write(activity, new File(out, step + "-" + cls.getSimpleName()));
            System.out.println("launch: step " + step + " " + cls.getName() + " -> " + out);
            intent = next;
        }
    }

    /** Runs the main looper (75 s of its time at most, so the legal terms accept on their own after
     *  their 60 s) and gives background work time, until the activity starts another one. */
    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        // 150 rounds of 500 ms of looper time give the 75 s the comment above names.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component is not followed, because launch needs a class name to
            // build the next step.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // Real sleep, unlike the looper idle, lets background threads post their results
            // before the next round.
            Thread.sleep(20);
        }
        return null;
    }

    private static void write(Activity activity, File base) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A fixed portrait size, so every screen is measured, laid out and drawn at the same size.
        int width = 1080, height = 1920;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing needs the measure and layout above; without them the decor view has no size and
        // the bitmap stays empty.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(base.getPath() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter tree = new PrintWriter(base.getPath() + ".txt")) {
            dump(decor, "", tree);
        }
    }

    private static void dump(View view, String indent, PrintWriter tree) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // The entry name, such as id/rl_list, is clearer than the number; ids without a
                // resource name fall back to the number.
                id = " id/" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = " id/" + view.getId();
            }
        }
        // VISIBLE prints nothing, so only hidden views are marked.
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Each line shows class, id, visibility, position relative to the parent, size and any
        // text. Nesting is shown by two spaces per level.
        tree.println(indent + view.getClass().getName() + id + visibility + " [" + view.getLeft() + "," + view.getTop()
                + " " + view.getWidth() + "x" + view.getHeight() + "]" + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", tree);
            }
        }
    }
}
