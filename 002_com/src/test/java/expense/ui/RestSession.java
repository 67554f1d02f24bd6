package expense.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Intent;
import android.widget.EditText;


import app.attrs.AppState;

import com.oracle.Expenses.R;
import com.oracle.expenses.LoginViewController;
import com.oracle.expenses.SpringboardController;

import com.oracle.expenses.ExpenseJsonSerializer;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.LocalServer;
import testsupport.UserSteps;

/** Test support: the session the login leaves behind (host, user, profile) for the local server. */
public final class RestSession {

    private RestSession() {
    }

    /** Signs anna in on the local server as the login screen does: host, user and password, and her profile. */
    public static ExpenseProfile signIn(LocalServer server) throws Exception {
        allowPatch();
        // a fresh start of the app: no screen state left by an earlier test in this JVM
        org.robolectric.util.ReflectionHelpers.setStaticField(AppState.class, "instance",
                org.robolectric.util.ReflectionHelpers.callConstructor(AppState.class));
        forgetOptions();
        AppState.getInstance().setHostUrl(server.url());
        AppState.getInstance().setUserName("anna");
        AppState.getInstance().setPassword("secret");
        // the local handler's server client, which the login screen sets up with the same values
        new app.expense.db.DffSettings(server.url(), "anna", "secret", null);
        ExpenseProfile profile = new ExpenseProfile("ProfileAttribute");
        profile.setHostUrl(server.url());
        profile.setUserName("anna");
        profile.setEmployeeId("300100");
        profile.setOrgId("204");
        profile.setReimburseCurrencyCode("EUR");
        ExpenseRepository.getInstance().buildProfileAttributes(new ExpenseJsonSerializer(), "{\"ProfileAttribute\":[]}", true);
        ExpenseRepository.getInstance().getProfileAttributes().add(profile);
        return profile;
    }

    /**
     * Logs mei in as the user does: the login screen with the local server's URL, her name and
     * password, Login tapped; the server turns the responsive layout on for her. Returns the
     * springboard the log-in opens once its first sync has finished (the springboard in front).
     */
    public static ActivityController<SpringboardController> logIn(LocalServer server) throws Exception {
        allowPatch();
        // a fresh start of the app: no database, session or screen state left by an earlier test in this JVM
        UserSteps.freshStart();
        UserSteps.resetBroadcasts();
        ActivityController<LoginViewController> login = Robolectric.buildActivity(LoginViewController.class,
                new Intent().putExtra("IntentOriginActivity", 50070)).setup();
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_host_url_edit_text)).setText(server.url());
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_user_name_edit_text)).setText("mei");
        ((EditText) login.get().findViewById(R.id.activity_login_view_controller_password_edit_text)).setText("secret");
        login.get().findViewById(R.id.login_button).performClick();
        // UserSteps.next waits longer per step than UserSteps.logIn, whose waits were seen to stall for seconds here
        Intent next = UserSteps.next(login.get());
        while (next != null && LoginViewController.class.getName().equals(next.getComponent().getClassName())) {
            login.pause().newIntent(next).resume();
            next = UserSteps.next(login.get());
        }
        login.pause();
        ActivityController<SpringboardController> springboard = Robolectric.buildActivity(SpringboardController.class, next).setup();
        for (Intent reply = UserSteps.next(springboard.get()); reply != null; reply = UserSteps.next(springboard.get())) {
            if ("CLOSE_PROGRESSBAR_ON_SPRINGBOARD".equals(reply.getStringExtra("IntentAction"))) {
                springboard.pause().newIntent(reply).resume();
                break;
            }
        }
        shadowOf(springboard.get()).clearNextStartedActivities();
        return springboard;
    }

    /**
     * The profile and setup options a sync loads stay in the process (mei's turn the responsive
     * layout on): a new start of the app, and the next test, have none.
     */
    public static void forgetOptions() {
        ReflectionHelpers.setField(ExpenseRepository.getInstance(), "expensesProfileValues", null);
        ReflectionHelpers.setField(ExpenseRepository.getInstance(), "expenseSetupOptions", null);
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A receipt scan service, started, that reads every image as the same receipt: Harbor Cafe,
     * 18.4 USD on 1 March 2024 (the local server's scan reads nothing).
     */
    public static HttpServer scanService() throws Exception {
        HttpServer scanner = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String fields = new JSONObject().put("predictionResult", new JSONObject().put("categories", new JSONObject()
                .put("ExpenseData", fields("AMOUNT_VALUE", "18.4", "DATE_VALUE", "Fri Mar 01 12:30:00 GMT 2024"))
                .put("Merchant", fields("MerchantName", "Harbor Cafe"))
                .put("Currency", fields("CurrencyCode", "USD")))).toString();
        byte[] reading = new JSONObject().put("ScannedOutput", fields).toString().getBytes("UTF-8");
        scanner.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(201, reading.length);
            exchange.getResponseBody().write(reading);
            exchange.close();
        });
        scanner.start();
        return scanner;
    }

    private static JSONObject fields(String... namesAndValues) throws Exception {
        JSONObject fields = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], new JSONObject().put("value", namesAndValues[i + 1]));
        }
        return new JSONObject().put("fields", fields);
    }

    /** Android's HTTP client sends PATCH; the JVM's refuses it unless it is among its methods. */
    private static void allowPatch() throws Exception {
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        Field methods = HttpURLConnection.class.getDeclaredField("methods");
        String[] names = (String[]) unsafe.getObject(unsafe.staticFieldBase(methods), unsafe.staticFieldOffset(methods));
        if (!Arrays.asList(names).contains("PATCH")) {
            names[names.length - 1] = "PATCH";
        }
    }
}
