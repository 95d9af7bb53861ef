/*
 * Robolectric tests for registration, forgotten password, the profile and the payout details
 * screen, run against the server that AppTestBase starts. Each test types into the real views and
 * clicks, waiting on the main looper when a reply is due. It then checks the latest toast, the
 * next started intent and, through call(), what the server now holds. Every account comes from
 * user(), which registers a fresh number, so tests never share one.
 */
package in.cyrelia.timematka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;

public class AccountScreensTest extends AppTestBase {

    /**
     * This fills every field, with a fixed email, and clicks register. It returns at once, so
     * callers wait themselves when a request goes out.
     */
    static RegisterUserActivity fillRegistration(String name, String mobile, String password, String confirm) {
        RegisterUserActivity register = start(RegisterUserActivity.class);
        type(register, R.id.edt_reg_name, name);
        type(register, R.id.edt_reg_mobile, mobile);
        type(register, R.id.edt_reg_rmail, "new@example.com");
        type(register, R.id.edt_reg_password, password);
        type(register, R.id.edt_reg_confirm_password, confirm);
        click(register, R.id.btn_register);
        return register;
    }

    @Test
    public void registersThenOpensLogin() throws Exception {
        RegisterUserActivity register = fillRegistration("New User", "9811111111", "pass1", "pass1");
        waitFor(register::isFinishing);
        assertEquals("Registration successful", toast());
        assertEquals(LoginActivity.class.getName(), next(register).getComponent().getClassName());
        // Logging in with the new number proves the server stored the name given at registration.
        JsonObject login = call("user-login.php", "mobile_no", "9811111111", "password", "pass1");
        assertEquals("New User", login.get("full_name").getAsString());
    }

    @Test
    public void registrationRefusesBadData() throws Exception {
        // A nine-digit number, an empty name and mismatched passwords are each toasted right after
        // the click. Each is checked without waiting, and none starts another screen.
        assertNull(next(fillRegistration("New User", "981111111", "pass1", "pass1")));
        assertEquals("Invalid Data!", toast());
        assertNull(next(fillRegistration("", "9822222222", "pass1", "pass1")));
        assertEquals("Invalid Data!", toast());
        assertNull(next(fillRegistration("New User", "9822222222", "pass1", "pass2")));
        assertEquals("Password Missmatch!", toast());

        String mobile = user(0);
        // The number user(0) already registered is refused by the server, so the screen stays open
        // and starts nothing.
        RegisterUserActivity again = fillRegistration("Other", mobile, "pass1", "pass1");
        waitFor(() -> "Mobile no already registered".equals(toast()));
        assertFalse(again.isFinishing());
        assertNull(next(again));
        // users still holds the count used by user(0), so "User " + users is the name that call
        // registered. The old account therefore keeps its own name and the password user() sets.
        assertEquals("User " + users, call("user-login.php", "mobile_no", mobile, "password", "secret").get("full_name").getAsString());
    }

    @Test
    public void forgotPasswordSendsForAKnownNumber() throws Exception {
        String mobile = user(0);
        ForgetPasswordActivity forgot = start(ForgetPasswordActivity.class);
        type(forgot, R.id.edt_login_mobile, mobile);
        click(forgot, R.id.btn_forget_password);
        waitFor(forgot::isFinishing);
        assertEquals("Your password has been sent to " + mobile, toast());
    }

    @Test
    public void forgotPasswordRefusesBadOrUnknownNumbers() throws Exception {
        ForgetPasswordActivity forgot = start(ForgetPasswordActivity.class);
        // A short number is toasted at once and the screen stays. An unknown ten-digit number
        // needs a reply, and the screen finishes even on that refusal.
        type(forgot, R.id.edt_login_mobile, "98333");
        click(forgot, R.id.btn_forget_password);
        assertEquals("Invalid Mobile No", toast());
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.edt_login_mobile, "9833333333");
        click(forgot, R.id.btn_forget_password);
        waitFor(forgot::isFinishing);
        assertEquals("Mobile no not registered", toast());
    }

    /**
     * Opens the payout details screen directly. ops picks the section, from 1 to 4 in the order of
     * the sections array below.
     */
    static PaymentDetailsActivity details(int ops) {
        return start(PaymentDetailsActivity.class, new Intent().putExtra("ops", ops));
    }

    @Test
    public void profileSavesPaytmDetails() throws Exception {
        String mobile = user(0);
        Globals.userName = "Player";
        // ProfileActivity shows Globals.userName, which is set just above.
        ProfileActivity profile = start(ProfileActivity.class);
        assertEquals("Player", text(profile.getWindow().getDecorView(), R.id.tv_uname));
        click(profile, R.id.rl_paytm);
        // Robolectric only records the started intent, so the test launches it itself.
        PaymentDetailsActivity paytm = start(PaymentDetailsActivity.class, next(profile));
        assertEquals(View.VISIBLE, paytm.findViewById(R.id.ll_paytm).getVisibility());
        waitFor(() -> !paytm.dialog.isShowing());
        type(paytm, R.id.edt_paytm_no, "9876543210");
        click(paytm, R.id.btn_paytm_submit);
        waitFor(paytm::isFinishing);
        assertEquals("Details saved", toast());
        // The saved number is read back from getDetails.php under data.
        assertEquals("9876543210", call("getDetails.php", "mobileNo", mobile).getAsJsonObject("data").get("paytm").getAsString());
    }

    @Test
    public void eachPayoutOptionShowsItsOwnSectionImageAndSavedValue() throws Exception {
        String mobile = user(0);
        // Bank, gpay and upi values are saved first so the screen has stored details to load.
        call("addBank.php", "mobileNo", mobile, "accountNo", "111222", "ifsc", "SBIN0001", "bankName", "SBI", "name", "Player");
        call("addGpay.php", "mobileNo", mobile, "gpay", "9000011111");
        call("addUpi.php", "mobileNo", mobile, "upi", "player@upi");
        int[] sections = {R.id.ll_bank, R.id.ll_paytm, R.id.ll_google, R.id.ll_upi};
        int[] images = {R.drawable.bank, R.drawable.paytm, R.drawable.googlepay, R.drawable.upi};
        // For each ops, only sections[ops - 1] is visible and the image matches images[ops - 1].
        // For example, ops 2 shows only sections[1].
        for (int ops = 1; ops <= 4; ops++) {
            PaymentDetailsActivity screen = details(ops);
            for (int i = 0; i < 4; i++) {
                assertEquals(i == ops - 1 ? View.VISIBLE : View.GONE, screen.findViewById(sections[i]).getVisibility());
            }
            ImageView image = screen.findViewById(R.id.iv_bank);
            assertEquals(images[ops - 1], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // With ops 4 the other sections are hidden, yet their fields are still filled from the
        // saved details, as the IFSC and gpay checks show.
        PaymentDetailsActivity upi = details(4);
        waitFor(() -> "player@upi".equals(text(upi.getWindow().getDecorView(), R.id.edt_upi_no)));
        assertEquals("SBIN0001", text(upi.getWindow().getDecorView(), R.id.edt_ac_ifsc));
        assertEquals("9000011111", text(upi.getWindow().getDecorView(), R.id.edt_gpay_no));
    }

    @Test
    public void emptyPayoutFieldsAreNotSent() throws Exception {
        user(0);
        // Each pair is an ops value and that section's submit button. Submitting the empty fields
        // must toast and keep the screen open. Option 1's message has no exclamation mark; the
        // others do.
        int[][] submits = {{1, R.id.btn_pay_submit}, {2, R.id.btn_paytm_submit}, {3, R.id.btn_gpay_submit}, {4, R.id.btn_upi_submit}};
        for (int[] submit : submits) {
            PaymentDetailsActivity screen = details(submit[0]);
            waitFor(() -> !screen.dialog.isShowing());
            click(screen, submit[1]);
            assertEquals(submit[0] == 1 ? "Invalid Input" : "Invalid Input!", toast());
            assertFalse(screen.isFinishing());
        }
    }
}
