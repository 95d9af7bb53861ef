/*
 * Shows the wallet balance and the game-type tiles for the full menu, which includes jodi.
 * onCreate first works out from the open and close times in Globals whether each bidding window is
 * still available, stores the result as 0/1 in Globals.open and Globals.close, and then fetches
 * the balance. Tapping a tile records the game code and section letter in Globals, then starts
 * BidNowActivity with isnoshib "no" and closes this screen.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PlayOptionsActivity extends AppCompatActivity {

    TextView tv_amount;
    Context mContext;
    ProgressDialog dialog;
    /**
     * otd and ctd hold the open and close times parsed as times of day on the parser's base day,
     * so they can be compared with the current time parsed the same way.
     */
    Date otd,ctd,ct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_options);

        tv_amount=findViewById(R.id.tv_amount);
        mContext=this;
        dialog=new ProgressDialog(mContext);
        dialog.setMessage("Processing...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        try {
            // Twelve-hour pattern with an AM/PM marker in the device locale. If Globals.otd or
            // Globals.ctd is written with a different marker or format, parse throws and the catch
            // below leaves both flags unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            otd = sdf.parse(Globals.otd);
            ctd = sdf.parse(Globals.ctd);
            // Formatting now and parsing it back drops the date and the seconds, so cur sits on
            // the same base day as otd and ctd. With otd at 03:00 PM, 2:45 PM gives 15 minutes and
            // open stays 1, while 2:52 PM gives 8 and sets open to 0.
            String t = sdf.format(new Date());
            Date cur = sdf.parse(t);
            // Open/close bids are disabled within 10 minutes of their times
            final int oMin = (int) ((otd.getTime() - cur.getTime()) / (1000 * 60));
            // A time earlier in the day than now, including a close time just after midnight,
            // gives a negative count and so sets the flag to 0.
            final int cMin = (int) ((ctd.getTime() - cur.getTime()) / (1000 * 60));
            if (oMin <= 10) {
                Globals.open = 0;
            } else {
                Globals.open = 1;
            }
            if (cMin <= 10) {
                Globals.close = 0;
            } else {
                Globals.close = 1;
            }
        }catch (Exception x){
            // After any parse failure, Globals.open and Globals.close keep whatever values they
            // had before this screen opened.
            x.printStackTrace();
        }

        getBalance();

    }

    /**
     * Posts the user id as "mobile_no", which differs from the "mobileNo" key used by
     * PaymentDetailsActivity. A "status" of "1" marks success, and the balance is read as text
     * from the "message" key.
     */
    private void getBalance() {

        Ion.getDefault(mContext).getConscryptMiddleware().enable(false);
        dialog.show();

        Ion.with(mContext)
                .load("https://payments.example/api/get-payments.php")
                .progressDialog(dialog)
                .setBodyParameter("mobile_no", Globals.userId)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        dialog.cancel();
                        if (e == null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if(jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    // Stored globally as well as shown, so other screens can read
                                    // the latest balance without another request.
                                    Globals.walletBalance=jsonObject.getString("message");
                                    tv_amount.setText(Globals.walletBalance);
                                    Log.e("WB", Globals.walletBalance);
                                }else {
                                    Toast.makeText(getApplicationContext(), "Failed to update balance!\nTry Later!", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception x) {
                                x.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Failed to update balance!\nTry Later!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A failed request is only logged and toasted; the balance text keeps
                            // whatever the layout showed before.
                            Log.e("RESP", String.valueOf(e.getMessage()));
                            Toast.makeText(getApplicationContext(), "Failed to update balance!\nTry Later!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Game codes 1 to 5 pair with section letters a to e; a view matching no case sets 0 and an
     * empty section.
     */
    public void gotoBidNow(View view) {
        switch (view.getId()){
            case R.id.rl_single_ank:
                Globals.options=1;
                Globals.section="a";
                break;
            case R.id.rl_jodi:
                Globals.options=2;
                // Jodi also sets oc_option and forces open to 1 and close to 0, overriding the
                // time-based flags worked out in onCreate.
                Globals.oc_option=1;
                Globals.section="b";
                Globals.close=0;
                Globals.open=1;
                break;
            case R.id.rl_single_patti:
                Globals.options=3;
                Globals.section="c";
                break;
            case R.id.rl_double_patti:
                Globals.options=4;
                Globals.section="d";
                break;
            case R.id.rl_triple_patti:
                Globals.options=5;
                Globals.section="e";
                break;
            default:
                Globals.options=0;
                Globals.section="";
                break;
        }
        Intent intent=new Intent(this, BidNowActivity.class);
        intent.putExtra("isnoshib","no");
        startActivity(intent);
        // This menu finishes itself after starting the bid screen, so going back from there does
        // not return here.
        finish();
    }
}
