/*
 * Lets the user ask to withdraw up to the wallet balance shown on screen, and offers a phone call
 * to a contact number. onResume fetches the balance from the server into tv_balance and
 * Globals.walletBalance. gotoSubmitRequest then checks the typed amount against that displayed
 * text before posting the request. A reply whose result is "success" shows the server's msg and
 * closes the screen.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONObject;

public class WithdrawActivity extends AppCompatActivity {

    /**
     * Shown only during the withdraw request; the balance fetch runs without it.
     */
    ProgressDialog dialog;
    TextView tv_balance;
    EditText edt_withdraw_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        tv_balance = findViewById(R.id.tv_balance);
        edt_withdraw_amount = findViewById(R.id.edt_withdraw_amount);

        dialog = new ProgressDialog(WithdrawActivity.this);
        dialog.setMessage("Processing...");
        dialog.setCancelable(false);
    }

    /**
     * Refuses an empty amount first. It then reads both the entered amount and the displayed
     * balance as whole numbers, so tv_balance must already hold a plain integer string from
     * getBalance before this runs.
     */
    public void gotoSubmitRequest(View v) {
        String amt = edt_withdraw_amount.getText().toString();
        if (amt.isEmpty()) {
            Toast.makeText(WithdrawActivity.this, "Invalid Input", Toast.LENGTH_SHORT).show();
            return;
        }

        int maintain_balance = Integer.parseInt(tv_balance.getText().toString());
        int withdraw_amount = Integer.parseInt(amt);

        // Only a strictly larger amount is refused. With a balance of 500, entering 600 stops here
        // with a toast, while entering 500 goes on to the request.
        if (withdraw_amount > maintain_balance) {
            Toast.makeText(WithdrawActivity.this, "Amount Exceeding Balance", Toast.LENGTH_SHORT).show();
            return;
        }

        Ion.getDefault(WithdrawActivity.this).getConscryptMiddleware().enable(false);
        dialog.show();
        // The user id is sent under the key contact here, while the balance endpoint takes it as
        // mobile_no.
        Ion.with(WithdrawActivity.this)
                .load("https://api.gameportal.example/api/withdrawRequest.php")
                .progressDialog(dialog)
                .setBodyParameter("contact", Globals.userId)
                .setBodyParameter("amount", amt)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        dialog.dismiss();
                        if (e == null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // This endpoint reports its outcome through result and msg, not
                                // through the status and message keys the balance endpoint uses.
                                if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                                    Toast.makeText(getApplicationContext(),
                                            jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                    // Closing returns the user to the previous screen. On a
                                    // failure reply the screen stays open, so the request can be
                                    // sent again.
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "Failed to submit withdraw request!\nTry Later!", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception x) {
                                x.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Failed to submit withdraw request!\nTry Later!", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // A transport failure is only logged and shows no toast. The dialog
                            // was already dismissed above, so the form stays usable.
                            Log.e("RESP", String.valueOf(e.getMessage()));
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the limit checked in gotoSubmitRequest in step with the
        // server after the user comes back from other screens.
        getBalance();
    }

    /**
     * The same balance request as on the timings screen, but with no progress dialog. On status
     * "1" the message text becomes the shown balance. Any other status, a parse error or a network
     * error keeps the old text and shows a failure toast.
     */
    private void getBalance() {
        Ion.getDefault(WithdrawActivity.this).getConscryptMiddleware().enable(false);
        Ion.with(WithdrawActivity.this)
                .load("https://api.gameportal.example/api/get-payments.php")
                .setBodyParameter("mobile_no", Globals.userId)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    Globals.walletBalance = jsonObject.getString("message");
                                    tv_balance.setText(Globals.walletBalance);
                                    Log.e("WB", Globals.walletBalance);
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "Failed to update balance!\nTry Later!", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception x) {
                                x.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Failed to update balance!\nTry Later!", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Log.e("RESP", String.valueOf(e.getMessage()));
                            Toast.makeText(getApplicationContext(),
                                    "Failed to update balance!\nTry Later!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Treats the clicked view itself as a TextView and dials the number in its text with
     * ACTION_CALL. Any exception from the cast or from starting the call is printed, and the click
     * does nothing else.
     */
    public void gotoCall(View v) {
        try {
            TextView tv_contact_no = (TextView) v;
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + tv_contact_no.getText().toString()));
            startActivity(intent);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }
}
