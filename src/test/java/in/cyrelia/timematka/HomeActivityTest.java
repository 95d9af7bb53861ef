/*
 * Drives HomeActivity under Robolectric against the HTTPS server the tests run. It checks that the
 * market list loads three markets, that the play and info buttons act on each market's open and
 * close times, and that each menu button starts its screen. Each test checks the intent a click
 * starts, through next(home), instead of running the next screen.
 */
package in.cyrelia.timematka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTestBase {

    /**
     * Waits until rv_markets holds its three rows, because the list fills only after the markets
     * answer arrives, then returns the row view at position; in these tests position 0 is Morning
     * Star and position 2 is Evening Gold.
     */
    static View market(HomeActivity home, int position) throws Exception {
        waitFor(() -> rows(home, R.id.rv_markets) == 3);
        return row((RecyclerView) home.findViewById(R.id.rv_markets), position);
    }

    @Test
    public void playOnOpenMarketOpensPlayOptions() throws Exception {
        user(0);
        HomeActivity home = start(HomeActivity.class);
        View evening = market(home, 2);
        assertEquals("Evening Gold", text(evening, R.id.tv_company_name));
        // An open market's play button stores the market's id and its open and close times in
        // Globals before starting PlayOptionsActivity, which later reads Globals.otd and
        // Globals.ctd.
        evening.findViewById(R.id.btn_playnow).performClick();

        assertEquals(PlayOptionsActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals("3", Globals.selectedMarketId);
        assertEquals("05:00 PM", Globals.otd);
        assertEquals("07:00 PM", Globals.ctd);
    }

    @Test
    public void closedMarketToastsAndInfoShowsItsTimes() throws Exception {
        user(0);
        HomeActivity home = start(HomeActivity.class);
        View morning = market(home, 0);
        // The label is the status the server gives the market, and the server gives "Market
        // closed" once the clock is past that market's close_time.
        assertEquals("Market closed", text(morning, R.id.tv_label));
        morning.findViewById(R.id.btn_playnow).performClick();
        assertEquals("Game is Closed!", toast());
        // A closed market only shows a toast; null from next(home) shows that no activity was
        // started.
        assertNull(next(home));

        // The info button opens a dialog, getLatestDialog returns it, and its fields iv_tmdt1 to
        // iv_tmdt4 carry the market's four times in this order.
        morning.findViewById(R.id.iv_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("09:50 AM", ((android.widget.TextView) info.findViewById(R.id.iv_tmdt1)).getText().toString());
        assertEquals("10:50 AM", ((android.widget.TextView) info.findViewById(R.id.iv_tmdt2)).getText().toString());
        assertEquals("10:05 AM", ((android.widget.TextView) info.findViewById(R.id.iv_tmdt3)).getText().toString());
        assertEquals("11:05 AM", ((android.widget.TextView) info.findViewById(R.id.iv_tmdt4)).getText().toString());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        HomeActivity home = start(HomeActivity.class);
        // buttons and screens pair by index, so an entry added to one array needs its screen at
        // the same place in the other.
        int[] buttons = {R.id.btn_timings, R.id.btn_add_funds, R.id.btn_profile, R.id.btn_game_history,
                R.id.btn_transactions, R.id.btn_rate_chart};
        Class<?>[] screens = {TimingsActivity.class, AddFundsActivity.class, ProfileActivity.class,
                GameHistoryActivity.class, TransactionsActivity.class, RateChartActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
    }
}
