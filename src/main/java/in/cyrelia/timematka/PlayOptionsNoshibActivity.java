/*
 * The same balance-and-tiles menu as PlayOptionsActivity, but without the jodi tile and without
 * the open/close time check, so Globals.open and Globals.close are left untouched here. A tapped
 * tile sets the same game codes and section letters, then opens BidNowActivity with isnoshib "yes"
 * and closes this screen. The balance fetch matches PlayOptionsActivity's, storing the value in
 * Globals.walletBalance and showing it in tv_amount.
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

import org.json.JSONObject;

public class PlayOptionsNoshibActivity extends AppCompatActivity {

    TextView tv_amount;
    Context mContext;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_options_noshib);

        tv_amount =findViewById(R.id.tv_amount);
        mContext=this;
        dialog=new ProgressDialog(mContext);
        dialog.setMessage("Processing...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        getBalance();

    }

    /**
     * There is no jodi case here, so game code 2 is never chosen from this menu; any other view
     * sets 0 and an empty section.
     */
    public void gotoBidNow(View view) {
        switch (view.getId()){
            case R.id.rl_single_ank:
                Globals.options=1;
                Globals.section="a";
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
        // "yes" tells BidNowActivity the request came from this menu, while PlayOptionsActivity
        // sends "no".
        intent.putExtra("isnoshib","yes");
        startActivity(intent);
        // Finishing here means going back from the bid screen skips this menu.
        finish();
    }

    /**
     * Same request and handling as PlayOptionsActivity.getBalance: status "1" means success, the
     * balance comes from "message", and any failure shows the same Toast.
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
                        // The dialog is closed before the reply is checked, so it goes away on
                        // every path.
                        dialog.cancel();
                        if (e == null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if(jsonObject.getString("status").equalsIgnoreCase("1")) {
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
                            Log.e("RESP", String.valueOf(e.getMessage()));
                            Toast.makeText(getApplicationContext(), "Failed to update balance!\nTry Later!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
