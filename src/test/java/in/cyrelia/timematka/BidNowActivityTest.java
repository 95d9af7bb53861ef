/*
 * Drives the bid screen from end to end. play() opens a market's play options and follows a game
 * tile into BidNowActivity, and add() types and clicks to list a bet. After submit, the tests
 * check the balance, game history and transactions the server then reports. They cover digit rules
 * per game type, points against the balance left, which session is open by the clock, and the
 * noshib path from the timings screen. Each relies on AppTestBase setting the clock to local noon.
 */
package in.cyrelia.timematka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import in.cyrelia.timematka.Adapters.TimingListAdapter;

import org.junit.Test;

public class BidNowActivityTest extends AppTestBase {

    /** Opens a market's play options as the home list does, then picks a game tile. */
    static BidNowActivity play(String marketId, String otd, String ctd, int tile) throws Exception {
        // Globals are filled before PlayOptionsActivity starts, as the home list would, using the
        // market id and the two times passed in.
        Globals.selectedMarketId = marketId;
        Globals.otd = otd;
        Globals.ctd = ctd;
        PlayOptionsActivity options = start(PlayOptionsActivity.class);
        waitFor(() -> Globals.walletBalance.equals(text(options.getWindow().getDecorView(), R.id.tv_amount)));
        click(options, tile);
        Intent bidNow = next(options);
        assertEquals("no", bidNow.getStringExtra("isnoshib"));
        return start(BidNowActivity.class, bidNow);
    }

    static int add(BidNowActivity bids, String digits, String points) {
        type(bids, R.id.edt_digits, digits);
        type(bids, R.id.edt_points, points);
        click(bids, R.id.btn_add);
        // Returns the bet count after the click, so a refused bet shows up as an unchanged count.
        return ((RecyclerView) bids.findViewById(R.id.rv_bids)).getAdapter().getItemCount();
    }

    static String left(BidNowActivity bids) {
        return text(bids.getWindow().getDecorView(), R.id.tv_balance);
    }

    @Test
    public void placesSingleAnkBidsOnAnOpenMarket() throws Exception {
        String mobile = user(100);
        // At noon, before the 05:00 PM time, the Open session is picked, as the history check
        // below shows.
        BidNowActivity bids = play("3", "05:00 PM", "07:00 PM", R.id.rl_single_ank);
        assertEquals(1, add(bids, "5", "10"));
        assertEquals(2, add(bids, "7", "20"));
        // 100 - 10 - 20 leaves 70.
        assertEquals("70", left(bids));

        RecyclerView list = bids.findViewById(R.id.rv_bids);
        View delete = row(list, 0).findViewById(R.id.iv_delete);
        // The same delete view is clicked twice, yet the balance only rises to 80 (70 + 10), and
        // the 7 bet stays as row 0. A second click on the removed row's view must not refund
        // again.
        delete.performClick();
        delete.performClick();
        assertEquals("80", left(bids));
        assertEquals("7", text(row(list, 0), R.id.tv_digit));
        // Adding 5 for 10 again lists two bets and leaves 70.
        assertEquals(2, add(bids, "5", "10"));

        click(bids, R.id.btn_submit);
        waitFor(bids::isFinishing);
        // The server took the 30 listed points: 100 - 30 = 70.
        assertEquals(70, balance(mobile));
        JsonArray history = call("game-history.php", "mobile_no", mobile).getAsJsonArray("message");
        assertEquals(2, history.size());
        // History carries the market's name, not its id 3. Index 1 is the 5 bet, which was listed
        // second after the delete.
        assertEquals("Evening Gold", history.get(0).getAsJsonObject().get("market").getAsString());
        assertEquals("Open", history.get(1).getAsJsonObject().get("type").getAsString());
        assertEquals("5", history.get(1).getAsJsonObject().get("digits").getAsString());
        JsonArray transactions = call("transaction_history.php", "mobile_no", mobile).getAsJsonArray("message");
        // One transaction of 30 covers the whole submit rather than one per bet. It is the second
        // entry, after user(100)'s payment.
        assertEquals("30", transactions.get(1).getAsJsonObject().get("amount").getAsString());
    }

    @Test
    public void digitsMustFitTheGameType() throws Exception {
        user(100);
        BidNowActivity bids = play("3", "05:00 PM", "07:00 PM", R.id.rl_single_ank);
        // Each pair is a game option and digits it must refuse: two digits for single ank, one for
        // jodi, and pattis with the wrong pair count (123 has none, 112 one, 111 three).
        String[][] refused = {{"1", "12"}, {"2", "1"}, {"3", "112"}, {"4", "123"}, {"4", "111"}, {"5", "112"}};
        for (String[] game : refused) {
            // isValidDigits reads Globals.options on every add, so switching it between clicks
            // changes the rule on the same screen.
            Globals.options = Integer.parseInt(game[0]);
            assertEquals(game[1], 0, add(bids, game[1], "10"));
            assertEquals("Invalid Digits", toast());
        }
        String[][] accepted = {{"1", "0"}, {"2", "45"}, {"3", "123"}, {"4", "112"}, {"5", "777"}};
        for (int i = 0; i < accepted.length; i++) {
            Globals.options = Integer.parseInt(accepted[i][0]);
            // Each accepted bid adds a row, so the count reaches i + 1. At 10 points each, the 100
            // balance never runs out.
            assertEquals(accepted[i][1], i + 1, add(bids, accepted[i][1], "10"));
        }
    }

    @Test
    public void pointsMustBeAboveZeroAndWithinTheBalanceLeft() throws Exception {
        user(100);
        BidNowActivity bids = play("3", "05:00 PM", "07:00 PM", R.id.rl_single_ank);
        // Zero is refused and 60 of 100 is taken. Then 50 exceeds the 40 left and is refused.
        assertEquals(0, add(bids, "5", "0"));
        assertEquals("Invalid Points", toast());
        assertEquals(1, add(bids, "5", "60"));
        assertEquals(1, add(bids, "6", "50"));
        assertEquals("Invalid Points", toast());
        assertEquals("40", left(bids));
    }

    @Test
    public void onlyCloseTakesBidsOnceOpenHasPassedAndEmptyListIsNotSent() throws Exception {
        user(100);
        // With the 11:30 AM time passed at noon, open is disabled and close is the checked
        // session.
        BidNowActivity bids = play("2", "11:30 AM", "03:00 PM", R.id.rl_single_patti);
        assertFalse(bids.findViewById(R.id.rb_open).isEnabled());
        assertTrue(((android.widget.RadioButton) bids.findViewById(R.id.rb_close)).isChecked());
        // An empty list stops before any request, so the toast is checked without waiting.
        click(bids, R.id.btn_submit);
        assertEquals("Add at least one bid", toast());
        assertFalse(bids.isFinishing());
    }

    @Test
    public void noshibBidsFromTheTimingsScreen() throws Exception {
        String mobile = user(50);
        TimingsActivity timings = start(TimingsActivity.class);
        // Three slots are expected at noon. The first is closed and shows Closed on a disabled
        // button.
        waitFor(() -> rows(timings, R.id.rv_timings) == 3);
        RecyclerView slots = timings.findViewById(R.id.rv_timings);
        assertFalse(row(slots, 0).findViewById(R.id.btn_playnow).isEnabled());
        assertEquals("Closed", text(row(slots, 0), R.id.btn_playnow));
        // The closed slot's holder is rebound to position 1, and its button must become enabled
        // with Play. This way a recycled row can't keep the closed state.
        RecyclerView.ViewHolder recycled = slots.findViewHolderForAdapterPosition(0);
        ((TimingListAdapter) slots.getAdapter()).onBindViewHolder((TimingListAdapter.TimingHolder) recycled, 1);
        assertTrue(recycled.itemView.findViewById(R.id.btn_playnow).isEnabled());
        assertEquals("Play", text(recycled.itemView, R.id.btn_playnow));
        row(slots, 1).findViewById(R.id.btn_playnow).performClick();

        PlayOptionsNoshibActivity options = start(PlayOptionsNoshibActivity.class, next(timings));
        waitFor(() -> "50".equals(text(options.getWindow().getDecorView(), R.id.tv_amount)));
        // The triple patti tile's intent carries isnoshib yes, so BidNowActivity hides the session
        // group.
        click(options, R.id.rl_triple_patti);
        Intent intent = next(options);
        assertEquals("yes", intent.getStringExtra("isnoshib"));
        BidNowActivity bids = start(BidNowActivity.class, intent);
        assertEquals(View.GONE, bids.findViewById(R.id.rg_session).getVisibility());
        // All 50 points go on 333, which leaves 0 on the server after submit.
        assertEquals(1, add(bids, "333", "50"));
        click(bids, R.id.btn_submit);
        waitFor(bids::isFinishing);

        assertEquals(0, balance(mobile));
        JsonArray history = call("game-history.php", "mobile_no", mobile).getAsJsonArray("message");
        // Noshib bets are stored with market Noshib, and the section reflects Globals.section at
        // submit.
        assertEquals("Noshib", history.get(0).getAsJsonObject().get("market").getAsString());
        assertEquals("e", history.get(0).getAsJsonObject().get("section").getAsString());
    }
}
