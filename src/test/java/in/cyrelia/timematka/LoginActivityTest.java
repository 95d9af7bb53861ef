/*
 * Drives the login screen as the launcher starts it. A registered number with its password leads
 * to HomeActivity and saves the number in PrefHelper and Globals.userId, while bad input keeps the
 * form open. A saved number skips the form until logout, and the two links start registration and
 * password recovery. The server's user-login.php checks the password, so the tests wait for its
 * answer, while a malformed number is refused in the app at once.
 */
package in.cyrelia.timematka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import in.cyrelia.timematka.Helper.PrefHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestBase {

    /** Starts the app as the launcher does. */
    static LoginActivity launch() throws Exception {
        // The launcher intent names the activity to start, so a change of launcher activity shows
        // up here. asSubclass throws ClassCastException unless that activity is LoginActivity or a
        // subclass of it.
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (LoginActivity) start(Class.forName(launcher.getComponent().getClassName()).asSubclass(LoginActivity.class), launcher);
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void registeredUserLogsInAndSeesMarkets() throws Exception {
        String mobile = user(0);
        // Set to a different value first, so the later assertion proves that login writes the
        // typed number into Globals.userId.
        Globals.userId = "0";
        LoginActivity login = launch();
        type(login, R.id.edt_login_mobile, mobile);
        type(login, R.id.edt_login_password, "secret");
        click(login, R.id.btn_login);
        // The login answer arrives asynchronously, and the activity finishes once it has started
        // HomeActivity.
        waitFor(login::isFinishing);

        Intent home = next(login);
        assertEquals(HomeActivity.class.getName(), screen(home));
        assertEquals(mobile, Globals.userId);
        assertEquals(mobile, new PrefHelper(login, login.getPackageName()).getNumber());

        // Starts HomeActivity with the intent the login produced, to check that the logged-in user
        // sees the markets with Morning Star first.
        HomeActivity homeActivity = start(HomeActivity.class, home);
        waitFor(() -> rows(homeActivity, R.id.rv_markets) == 3);
        assertEquals("Morning Star", text(row(homeActivity.findViewById(R.id.rv_markets), 0), R.id.tv_company_name));
    }

    @Test
    public void badMobileNoOrWrongPasswordStaysOnTheForm() throws Exception {
        String mobile = user(0);
        LoginActivity login = launch();
        // Dropping the first digit leaves nine digits. The toast is asserted without waiting and
        // its capitalisation differs from the server's text, so this check runs in the app before
        // any request.
        type(login, R.id.edt_login_mobile, mobile.substring(1));
        type(login, R.id.edt_login_password, "secret");
        click(login, R.id.btn_login);
        assertEquals("Invalid Mobile No or Password", toast());

        type(login, R.id.edt_login_mobile, mobile);
        type(login, R.id.edt_login_password, "wrong");
        click(login, R.id.btn_login);
        // This lowercase text is the server's answer to a wrong password, which arrives later,
        // hence waitFor.
        waitFor(() -> "Invalid mobile no or password".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(next(login));
    }

    @Test
    public void storedUserGoesHomeUntilLogout() throws Exception {
        LoginActivity first = launch();
        // Only a number in the preferences is set here, yet the next launch goes straight to
        // HomeActivity and copies that number into Globals.userId.
        new PrefHelper(first, first.getPackageName()).setNumber("9123456789");
        LoginActivity again = launch();
        assertEquals(HomeActivity.class.getName(), screen(next(again)));
        assertEquals("9123456789", Globals.userId);

        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), screen(next(home)));
        // A launch after logout stays on the form, which shows that logout cleared the stored
        // number.
        LoginActivity afterLogout = launch();
        assertFalse(afterLogout.isFinishing());
        assertNull(next(afterLogout));
    }

    @Test
    public void linksOpenRegisterAndForgotPassword() throws Exception {
        LoginActivity login = launch();
        click(login, R.id.tv_register);
        assertEquals(RegisterUserActivity.class.getName(), screen(next(login)));
        click(login, R.id.tv_forgot);
        assertEquals(ForgetPasswordActivity.class.getName(), screen(next(login)));
    }
}
