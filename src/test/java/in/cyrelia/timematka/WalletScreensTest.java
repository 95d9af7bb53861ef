/*
 * Exercises the wallet screens against the server the tests run: play options, game history,
 * transactions, adding funds through a UPI app, withdrawals, the support number and the rate
 * chart. Most tests create a user with user(n), where n is the balance the later assertions start
 * from. Each test checks what the screen shows and, through call() and balance(), what the server
 * then holds. Data from the server is awaited with waitFor, while checks the app makes itself are
 * asserted at once.
 */
package in.cyrelia.timematka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class WalletScreensTest extends AppTestBase {

    /**
     * The window's decor view holds the whole screen, so it serves as the root view that text()
     * searches when there is no RecyclerView row.
     */
    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void playOptionsFlagsFollowTheMarketTimes() throws Exception {
        user(40);
        Globals.otd = "12:05 PM";
        Globals.ctd = "11:00 AM";
        PlayOptionsActivity options = start(PlayOptionsActivity.class);
        // The flags are set from Globals.otd and Globals.ctd as the activity starts, so they are
        // read without waiting, while the balance in tv_amount comes from the server and needs
        // waitFor.
        assertEquals(0, Globals.open);
        assertEquals(0, Globals.close);
        waitFor(() -> "40".equals(text(decor(options), R.id.tv_amount)));

        Globals.otd = "12:30 PM";
        Globals.ctd = "01:00 PM";
        start(PlayOptionsActivity.class);
        assertEquals(1, Globals.open);
        assertEquals(1, Globals.close);

        // With the server stopped, the balance request fails and the screen shows a toast. The
        // finally block restarts the server on port 443 so later tests still reach it, even when
        // the wait fails.
        standIn.stop();
        try {
            start(PlayOptionsActivity.class);
            waitFor(() -> "Failed to update balance!\nTry Later!".equals(toast()));
        } finally {
            standIn.start(443, System.getProperty("stub.keystore"));
        }
    }

    @Test
    public void gameHistoryShowsOnlyTheUsersBets() throws Exception {
        String mobile = user(100);
        // Places two bids on market 3 in one call: digit 4 for 10 points Open and digit 9 for 5
        // points Close. The server needs the three lists to be of equal length and their total,
        // here 15, to be within the balance of 100.
        call("place-bid.php", "mobile_no", mobile, "market", "3", "section", "a", "digits", "4,9", "points", "10,5", "type", "Open,Close");
        GameHistoryActivity history = start(GameHistoryActivity.class);
        waitFor(() -> rows(history, R.id.rv_gamehistory) == 2);
        View second = row((RecyclerView) history.findViewById(R.id.rv_gamehistory), 1);
        // The server turns market id 3 into the market's name from its settings, which gives
        // Evening Gold.
        assertEquals("Game Type : Evening Gold(Close)", text(second, R.id.tv_lighgametype));
        assertEquals("Digit : 9", text(second, R.id.tv_lighdigits));
        assertEquals("Points : 5", text(second, R.id.tv_lighpoints));

        // A second user must see none of the first user's bids, because the server keeps history
        // per mobile number.
        user(0);
        GameHistoryActivity other = start(GameHistoryActivity.class);
        waitFor(() -> rows(other, R.id.rv_gamehistory) == 0);
    }

    @Test
    public void transactionsShowTheWalletsMoves() throws Exception {
        user(500);
        TransactionsActivity transactions = start(TransactionsActivity.class);
        // Exactly one row is expected: the credit of 500 made when the user was funded.
        waitFor(() -> rows(transactions, R.id.rv_transhistory) == 1);
        View credit = row((RecyclerView) transactions.findViewById(R.id.rv_transhistory), 0);
        assertEquals("credit", text(credit, R.id.tv_pay_type));
        assertEquals("Rs. 500", text(credit, R.id.tv_amount));
    }

    static AddFundsActivity addFunds(String amount) throws Exception {
        AddFundsActivity addFunds = start(AddFundsActivity.class);
        // Waits for the payee UPI id from the server before typing, so that the click builds the
        // payment request with a payee.
        waitFor(() -> !addFunds.payeeUPIId.isEmpty());
        type(addFunds, R.id.edt_funds_amount, amount);
        click(addFunds, R.id.btn_add_funds);
        return addFunds;
    }

    /** Answers the UPI chooser as the payment app would. */
    static void upiAnswers(AddFundsActivity addFunds, String response) {
        Intent chooser = next(addFunds);
        Intent upi = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The UPI intent's query carries the payee and the typed amount, so this check only holds
        // after addFunds("500").
        assertTrue(upi.getDataString().startsWith("upi://pay?pa=timematka@upi&pn=Time Matka"));
        assertTrue(upi.getDataString().contains("&am=500&"));
        // receiveResult hands RESULT_OK and the response string to the activity as if the UPI app
        // had returned; these tests vary only the Status and responseCode fields.
        shadowOf(addFunds).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", response));
    }

    @Test
    public void addFundsCreditsTheWalletAfterTheUpiAppSucceeds() throws Exception {
        String mobile = user(0);
        AddFundsActivity addFunds = addFunds("500");
        upiAnswers(addFunds, "txnId=1&responseCode=00&Status=Success&txnRef=1");
        // On success the app asks the server to credit the amount and then finishes, so the
        // balance is checked after that.
        waitFor(addFunds::isFinishing);
        assertEquals(500, balance(mobile));
    }

    @Test
    public void addFundsRefusesSmallAmountsAndFailedPayments() throws Exception {
        String mobile = user(0);
        AddFundsActivity small = addFunds("299");
        // 299 is below the minimum of 300, so the app shows a toast and starts no UPI chooser.
        assertEquals("Enter minimum amount 300", toast());
        assertNull(next(small));

        AddFundsActivity failed = addFunds("500");
        // A FAILURE status shows a toast and closes the screen without crediting, which leaves the
        // balance at 0.
        upiAnswers(failed, "txnId=1&responseCode=ZD&Status=FAILURE");
        assertEquals("Transaction Failed! Try Later...", toast());
        assertTrue(failed.isFinishing());
        assertEquals(0, balance(mobile));
    }

    static WithdrawActivity withdraw() throws Exception {
        WithdrawActivity withdraw = start(WithdrawActivity.class);
        // Waits until the balance has loaded; this wait only passes for a user with a nonzero
        // balance.
        waitFor(() -> !"0".equals(text(decor(withdraw), R.id.tv_balance)));
        return withdraw;
    }

    @Test
    public void withdrawDebitsTheWallet() throws Exception {
        String mobile = user(500);
        WithdrawActivity withdraw = withdraw();
        type(withdraw, R.id.edt_withdraw_amount, "200");
        click(withdraw, R.id.btn_submit_request);
        waitFor(withdraw::isFinishing);
        // 500 less the 200 requested.
        assertEquals(300, balance(mobile));
        // Index 1, because the server appends rows in order and the credit from funding the user
        // comes first.
        assertEquals("debit", call("transaction_history.php", "mobile_no", mobile)
                .getAsJsonArray("message").get(1).getAsJsonObject().get("pay_type").getAsString());
    }

    @Test
    public void withdrawRefusesEmptyAndExcessAmounts() throws Exception {
        String mobile = user(500);
        WithdrawActivity withdraw = withdraw();
        // An empty amount is refused at once with Invalid Input. 501 against a balance of 500 is
        // refused with wording that differs from the server's, asserted without waiting, so the
        // balance stays 500.
        click(withdraw, R.id.btn_submit_request);
        assertEquals("Invalid Input", toast());
        type(withdraw, R.id.edt_withdraw_amount, "501");
        click(withdraw, R.id.btn_submit_request);
        assertEquals("Amount Exceeding Balance", toast());
        assertFalse(withdraw.isFinishing());
        assertEquals(500, balance(mobile));
    }

    @Test
    public void addFundsLeadsToWithdrawAndBothCallSupport() {
        AddFundsActivity addFunds = start(AddFundsActivity.class);
        click(addFunds, R.id.btn_withdraw);
        assertEquals(WithdrawActivity.class.getName(), next(addFunds).getComponent().getClassName());
        Activity[] screens = {start(WithdrawActivity.class), start(AddFundsActivity.class)};
        for (Activity screen : screens) {
            // Both wallet screens use ACTION_CALL, which places the call directly instead of
            // opening the dialer, to the same support number.
            click(screen, R.id.tv_support_no);
            Intent call = next(screen);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:9000000000", call.getDataString());
        }
    }

    @Test
    public void rateChartListsTheFiveGameTypes() {
        ViewGroup content = decor(start(RateChartActivity.class)).findViewById(android.R.id.content);
        // The chart is the first child of the content view. Its six rows cover the five game
        // types, and the first cell of the last row reads Triple Patti.
        TableLayout chart = (TableLayout) content.getChildAt(0);
        assertEquals(6, chart.getChildCount());
        assertEquals("Triple Patti", ((TextView) ((TableRow) chart.getChildAt(5)).getChildAt(0)).getText().toString());
    }
}
