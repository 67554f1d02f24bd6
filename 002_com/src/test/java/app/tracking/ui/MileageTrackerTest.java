/*
 * Records a drive on the tracker screen and checks the hand-off to the mileage detail screen. It
 * also checks the tracker's toolbar after a turn to landscape and DistanceUnits' unit and
 * remaining-distance rules. The drive test grants location access, seeds GPS fixes and binds
 * LocationService by hand. It then taps the toolbar's right action three times: Start, Stop,
 * Create. Each tap and each fix is followed by an idle on the main looper, and the JavaScript last
 * evaluated in the WebView shows what the activity sent the page. NATIVE graphics mode makes
 * Robolectric draw and decode bitmaps for real.
 */
package app.tracking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import app.mileage.DistanceUnits;

import com.oracle.Expenses.R;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.Expense;
import com.oracle.expenses.MileagePolicy;
import com.oracle.expenses.SpringboardController;
import com.oracle.maps.activities.WebViewTrackerActivity;
import com.oracle.maps.tracker.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import testsupport.UserSteps;
import tracker.webview.TrackerWebAppInterface;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MileageTrackerTest {
    // a 2x2 PNG, as the page's canvas.toDataURL gives it
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR4nGP4z8DwH4QZYAwAR8oH+WdZbrcAAAAASUVORK5CYII=";

    @Test
    public void recordsDriveAndOpensMileageDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions, an enabled GPS provider and a last known fix are all set before the tracker
        // opens, so its first trackLocation call can carry that fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(51.5, -0.1));

        // the demo log-in's springboard, its Tracker tile (the demo profile counts in miles)
        SpringboardController springboard = UserSteps.demoSpringboard();
        UserSteps.tile(springboard, "Tracker").performClick();
        Intent trackerIntent = UserSteps.nextStarted(springboard);
        assertEquals(WebViewTrackerActivity.class.getName(), trackerIntent.getComponent().getClassName());
        assertEquals("MILES", trackerIntent.getStringExtra("com.oracle.maps.distance_unit_id"));

        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // Robolectric starts no real service on bind, so binds to LocationService receive this
        // instance's binder; the service must be created before the activity's setup binds it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.onBind(null));
        WebViewTrackerActivity tracker = Robolectric.buildActivity(WebViewTrackerActivity.class, trackerIntent).setup().get();
        idle();
        WebView web = tracker.findViewById(R.id.tracker_webview);
        assertEquals("file:///android_asset/oracleMaps/tracker.html", shadowOf(web).getLastLoadedUrl());
        // Progress is reported as 100 by hand; the first trackLocation follows it, with each point
        // written longitude first, so [-0.1,51.5].
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        idle();
        assertEquals("javascript: trackLocation([-0.1,51.5]);", shadowOf(web).getLastEvaluatedJavascript());

        tap(tracker); // Start
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("javascript: setTrackingStarted(true, \"mile\", true);", shadowOf(web).getLastEvaluatedJavascript());
        // onStartCommand is called directly because getNextStartedService only records the start;
        // the two fixes 5 s apart then extend the path to four numbers, two per point.
        service.onStartCommand(null, 0, 1);
        shadowOf(locationManager).simulateLocation(fix(51.5, -0.1));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        shadowOf(locationManager).simulateLocation(fix(51.51, -0.1));
        idle();
        assertEquals("javascript: trackLocation([-0.1,51.5,-0.1,51.51]);", shadowOf(web).getLastEvaluatedJavascript());

        // what the page reports back
        TrackerWebAppInterface page = (TrackerWebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        // The page's values reach the activity through these setters before Stop, and Stop then
        // asks the page for its map image through mapToXMLObject.
        page.setTotalDistance("1.11");
        page.setStartAddress("London");
        page.setEndAddress("Camden");
        tap(tracker); // Stop
        assertEquals("javascript: mapToXMLObject();", shadowOf(web).getLastEvaluatedJavascript());
        web.setRight(320); // Robolectric's WebView gets no size from layout
        web.setBottom(240);
        // The first argument is empty and the second is the data URL; with the WebView sized 320
        // by 240, Create then carries the path of the written image file.
        page.base64MapToBitmap("", PNG);
        tap(tracker); // Create

        Intent detail = shadowOf(tracker).getNextStartedActivity();
        assertEquals(DetailViewController.class.getName(), detail.getComponent().getClassName());
        assertEquals(56010, detail.getIntExtra("IntentOriginActivity", 0));
        assertEquals("London", detail.getStringExtra("START_ADDRESS"));
        assertEquals("Camden", detail.getStringExtra("END_ADDRESS"));
        assertEquals("1.11", detail.getStringExtra("TOTAL_DISTANCE"));
        // File.length() gives 0 for a missing file, so a positive length shows the file both
        // exists and has content.
        assertTrue(new File(detail.getStringExtra("ATTACHMENT_PATH")).length() > 0);
    }

    @Test
    public void aTurnedPhoneStillShowsOneToolbar() throws Exception {
        SpringboardController springboard = UserSteps.demoSpringboard();
        UserSteps.tile(springboard, "Tracker").performClick();
        Intent trackerIntent = UserSteps.nextStarted(springboard);
        Application app = RuntimeEnvironment.getApplication();
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.onBind(null));
        ActivityController<WebViewTrackerActivity> tracker = Robolectric.buildActivity(WebViewTrackerActivity.class, trackerIntent).setup();
        idle();
        // +land adds the landscape qualifier, and recreate rebuilds the activity under it; the
        // toolbar holder must then hold one right-action button, not one per creation.
        RuntimeEnvironment.setQualifiers("+land");
        tracker.recreate();
        idle();
        View holder = UserSteps.layOut(tracker.get()).findViewById(R.id.activity_fragment_controller_toolbar_holder_inner_linear_layout);
        assertEquals(1, UserSteps.views(holder, Button.class).stream()
                .filter(b -> b.getId() == R.id.field_factory_toolbar_right_action_text).count());
    }

    @Test
    public void distanceUnitAndRemainingDistance() throws Exception {
        Expense expense = new Expense();
        MileagePolicy policy = new MileagePolicy();
        policy.setUnitOfMeasureCode("KILOMETER");
        set(expense, "mileagePolicy", policy);
        // KILOMETER resolves to KM, and an unrecognised code such as LEAGUE falls back to MILES;
        // the second argument is null in both calls.
        assertEquals("KM", DistanceUnits.resolveUnit(expense, null));
        policy.setUnitOfMeasureCode("LEAGUE");
        assertEquals("MILES", DistanceUnits.resolveUnit(expense, null));

        set(expense, "amountA2", 100.0);
        set(expense, "amountX", 30.0);
        expense.setComment("yes");
        // With amountA2 100, amountX 30 and a comment set, the answer is written with two
        // decimals, 40.00.
        assertEquals("40.00", DistanceUnits.remainingDistance(expense));
        set(expense, "amountX", 60.0);
        // Raising amountX to 60 gives "0.0", a zero written with one decimal rather than two.
        assertEquals("0.0", DistanceUnits.remainingDistance(expense));
    }

    private static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField searches only the object's own class, so each field set this way must
        // be declared on Expense itself, not inherited.
        java.lang.reflect.Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Wall time and elapsed realtime both come from the current clocks, so a fix made after
        // the clock is advanced is newer than the one before it.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Taps the toolbar's right action (Start, Stop, Create). */
    private static void tap(Activity screen) {
        // The screen is laid out first so the toolbar's button is in place for the click; idle
        // then runs what the click posted.
        UserSteps.layOut(screen);
        screen.findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
        idle();
    }

    /** Runs what is due, the next layout pass included. */
    private static void idle() {
        // A shorter step than the route test's: 50 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
