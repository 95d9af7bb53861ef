/*
 * Shared setup and helpers for the app's Robolectric tests. A StandInServer loads
 * stubs/standin.json and is started on port 443 once per test class with the keystore named by the
 * stub.keystore property, then stopped afterwards. call() talks to it directly to seed or check
 * data, while start, type, click, waitFor, toast, next, row and rows drive the screens.
 */
package in.cyrelia.timematka;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Starts the stand-in server for a test class and drives the app's screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * This is set in startStandIn, so call() and balance() only work after that has run.
     */
    static StandInServer standIn;
    /**
     * The counter is static and never reset, so numbers keep rising across test classes in one
     * run: 9000000001, 9000000002, and so on.
     */
    static long users = 0;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new StandInServer("stubs/standin.json");
        standIn.start(443, System.getProperty("stub.keystore"));
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    /** Markets and noshib slots follow the clock: every test runs at local noon. */
    @Before
    public void atNoon() {
        // offset is the minutes to add to UTC to reach 12:00. At 09:30 UTC it is 720 - 570 = 150,
        // giving GMT+02:30. At 15:45 UTC it is 720 - 945 = -225, giving GMT-03:45.
        int offset = 12 * 60 - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** Registers a user with the stand-in, funds the wallet and makes them the app's user. */
    static String user(int balance) {
        // users is incremented before use, so the first number ends in 1, and the name "User n"
        // shares the same count.
        String mobile = "" + (9000000000L + ++users);
        call("user-register.php", "mobile_no", mobile, "full_name", "User " + users, "email_id", "u@example.com", "password", "secret");
        // A zero balance sends no payment, and Globals.walletBalance is set to the same figure the
        // screens start from.
        if (balance > 0) {
            call("add_payment.php", "mobile_no", mobile, "pay_mode", "credit", "amount", "" + balance);
        }
        Globals.userId = mobile;
        Globals.walletBalance = "" + balance;
        return mobile;
    }

    static JsonObject call(String path, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return standIn.answer(path, params);
    }

    static int balance(String mobile) {
        // The balance comes back as text under message.
        return Integer.parseInt(call("get-payments.php", "mobile_no", mobile).get("message").getAsString());
    }

    /** Lets the main looper run Ion's callbacks until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after about 15 seconds. Each round runs due main-looper tasks over 20 ms of
        // looper time and sleeps 20 ms of real time, so Ion's own thread can deliver its reply.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static Intent next(Activity activity) {
        // Robolectric records the intent without launching it. Each call takes one intent off, and
        // it returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        // Returns the text of the latest toast, or null when none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The row at that position, once the list has been laid out. */
    static View row(RecyclerView list, int position) {
        // A fixed 480 by 2000 layout makes the RecyclerView create and bind its visible rows.
        // Without it, findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        // -1 tells a list with no adapter yet apart from one that is empty.
        return adapter == null ? -1 : adapter.getItemCount();
    }
}
