package expense.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.attrs.AppState;

import com.oracle.expenses.ExpenseJsonSerializer;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.server.LocalServer;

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
        AppState.getInstance().setSessionId(server.url());
        AppState.getInstance().setDeviceId("anna");
        AppState.getInstance().setCurrentUser("secret");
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

    /** Runs the main looper until the condition holds (requests run on background threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
