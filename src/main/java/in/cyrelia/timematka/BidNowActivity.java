/*
 * Builds a list of bets against the wallet balance and sends them in one request. onCreate reads
 * the balance from Globals.walletBalance and picks the session from the isnoshib extra and the
 * Globals.open and close flags. addBid checks digits against Globals.options and points against
 * the balance left, then appends a Bets row and deducts its points. When BidNewAdapter deletes a
 * row, updateAmount adds back Globals.removeamount. submitBids joins the bets into three comma
 * lists and posts them to place-bid.php, and the screen closes when the reply's status is 1.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import in.cyrelia.timematka.Adapters.BidNewAdapter;
import in.cyrelia.timematka.Models.Bets;

import java.util.ArrayList;

import org.json.JSONObject;

public class BidNowActivity extends AppCompatActivity {

    TextView tv_balance;
    EditText edt_digits, edt_points;
    RadioGroup rg_session;
    RadioButton rb_open, rb_close;
    RecyclerView rv_bids;
    ArrayList<Bets> mBids;
    BidNewAdapter mAdapter;
    Context mContext;
    ProgressDialog dialog;
    boolean isNoshib;
    // Wallet balance less the points of the bets in the list
    int balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_now);

        tv_balance = findViewById(R.id.tv_balance);
        edt_digits = findViewById(R.id.edt_digits);
        edt_points = findViewById(R.id.edt_points);
        rg_session = findViewById(R.id.rg_session);
        rb_open = findViewById(R.id.rb_open);
        rb_close = findViewById(R.id.rb_close);
        rv_bids = findViewById(R.id.rv_bids);

        mContext = this;
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Processing...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        // "yes".equals tolerates a missing extra: no extra gives false and the market path.
        isNoshib = "yes".equals(getIntent().getStringExtra("isnoshib"));
        try {
            // A missing or non-numeric balance starts at 0. Then points <= 0 || points > 0 refuses
            // every entry.
            balance = Integer.parseInt(Globals.walletBalance);
        } catch (NumberFormatException x) {
            balance = 0;
        }
        tv_balance.setText("" + balance);

        if (isNoshib) {
            // Noshib bets have no open or close session, so the choice is hidden and addBid uses
            // "Noshib" as the type.
            rg_session.setVisibility(View.GONE);
        } else {
            // A session takes bids only while its flag is 1
            rb_open.setEnabled(Globals.open == 1);
            rb_close.setEnabled(Globals.close == 1);
            // Open wins when both flags are 1. When neither is, no button gets checked, so gtype
            // stays empty and addBid reports bidding closed.
            if (Globals.open == 1) {
                rb_open.setChecked(true);
            } else if (Globals.close == 1) {
                rb_close.setChecked(true);
            }
        }

        mBids = new ArrayList<>();
        // The adapter gets this same list, so adding to mBids and calling notifyItemInserted is
        // enough to show a new bet.
        mAdapter = new BidNewAdapter(this, mBids);
        rv_bids.setLayoutManager(new LinearLayoutManager(this));
        rv_bids.setAdapter(mAdapter);
    }

    public void addBid(View view) {
        String digits = edt_digits.getText().toString();
        int points;
        try {
            // Empty or non-numeric points become 0, which the points check below refuses.
            points = Integer.parseInt(edt_points.getText().toString());
        } catch (NumberFormatException x) {
            points = 0;
        }
        String gtype = isNoshib ? "Noshib" : rb_open.isChecked() ? "Open" : rb_close.isChecked() ? "Close" : "";

        // Digits are checked first, then points, then session, so only the first failing rule's
        // toast appears.
        if (!isValidDigits(digits)) {
            Toast.makeText(mContext, "Invalid Digits", Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit is the balance left after the bets already listed. With 100 and a 60 bet
        // listed, 40 remains, so 50 is refused and 40 is accepted.
        if (points <= 0 || points > balance) {
            Toast.makeText(mContext, "Invalid Points", Toast.LENGTH_SHORT).show();
            return;
        }
        if (gtype.isEmpty()) {
            Toast.makeText(mContext, "Bidding is closed", Toast.LENGTH_SHORT).show();
            return;
        }

        mBids.add(new Bets(digits, points, gtype));
        mAdapter.notifyItemInserted(mBids.size() - 1);
        // The points are held back at once so later bets can't spend them twice. A delete returns
        // them through updateAmount.
        balance -= points;
        tv_balance.setText("" + balance);
        edt_digits.setText("");
        edt_points.setText("");
    }

    /**
     * Single ank takes one digit, jodi two; the pattis take three: single patti all different,
     * double patti exactly two the same, triple patti all the same.
     */
    private boolean isValidDigits(String digits) {
        // pairs counts matching position pairs: 123 gives 0, 112 gives 1 (only positions 0 and 1
        // match), and 777 gives 3. Exactly two matches can't happen. Anything that isn't three
        // digits keeps -1, which no patti case accepts.
        int pairs = -1;
        if (digits.matches("\\d{3}")) {
            pairs = (digits.charAt(0) == digits.charAt(1) ? 1 : 0)
                    + (digits.charAt(1) == digits.charAt(2) ? 1 : 0)
                    + (digits.charAt(0) == digits.charAt(2) ? 1 : 0);
        }
        // Globals.options is read on every add, and any value outside 1 to 5 refuses all digits.
        switch (Globals.options) {
            case 1:
                return digits.matches("\\d");
            case 2:
                return digits.matches("\\d{2}");
            case 3:
                return pairs == 0;
            case 4:
                return pairs == 1;
            case 5:
                return pairs == 3;
            default:
                return false;
        }
    }

    /**
     * Called by BidNewAdapter after a row is deleted: its points come back to the balance left.
     */
    public void updateAmount() {
        // Globals.removeamount must already hold the deleted row's points when this runs, or the
        // balance drifts.
        balance += Globals.removeamount;
        tv_balance.setText("" + balance);
    }

    public void submitBids(View view) {
        if (mBids.isEmpty()) {
            Toast.makeText(mContext, "Add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        // These are three parallel lists, so the nth entry of each joined string belongs to the
        // nth bet. The joining stays unambiguous because digits only pass as digits and the types
        // are fixed words.
        ArrayList<String> digits = new ArrayList<>(), points = new ArrayList<>(), types = new ArrayList<>();
        for (Bets bet : mBids) {
            digits.add(bet.getNumber());
            points.add("" + bet.getPoints());
            types.add(bet.getGtype());
        }

        Ion.getDefault(mContext).getConscryptMiddleware().enable(false);
        dialog.show();
        // market is "Noshib" on the noshib path instead of the selected market id. section comes
        // from Globals.section as it stands at submit.
        Ion.with(mContext)
                .load(Globals.baseUrl + "place-bid.php")
                .progressDialog(dialog)
                .setBodyParameter("mobile_no", Globals.userId)
                .setBodyParameter("market", isNoshib ? "Noshib" : Globals.selectedMarketId)
                .setBodyParameter("section", Globals.section)
                .setBodyParameter("digits", TextUtils.join(",", digits))
                .setBodyParameter("points", TextUtils.join(",", points))
                .setBodyParameter("type", TextUtils.join(",", types))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The dialog is dismissed on every outcome, so a failed request doesn't
                        // leave the screen blocked.
                        dialog.dismiss();
                        if (e == null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                // Only status 1 closes the screen. Otherwise the message shows and
                                // the list and balance stay, so the user can submit again.
                                if (jsonObject.getInt("status") == 1) {
                                    finish();
                                }
                            } catch (Exception x) {
                                // A reply that isn't JSON or lacks message or status is only
                                // printed, and no toast appears.
                                x.printStackTrace();
                            }
                        } else {
                            // Network failures are only logged and the user sees nothing.
                            Log.e("RESP", String.valueOf(e.getMessage()));
                        }
                    }
                });
    }
}
