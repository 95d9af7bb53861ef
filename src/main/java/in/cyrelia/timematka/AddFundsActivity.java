package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONObject;

public class AddFundsActivity extends AppCompatActivity {

    EditText edt_funds_amount;
    TextView tv_res;
    Button btn_withdraw;
    SharedPreferences pref;
    ProgressDialog dialog;

    String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Replaced by a fresh 14-character reference on each payment attempt, and used both after the
     * kgi prefix in tid and as tr in the link.
     */
    String trNo = "1223";

    /**
     * These stay empty unless get_payment_details.php answers with status 1, and gotoAddFunds
     * refuses to pay while either is empty.
     */
    String payeeUPIId = "";
    String payeename = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_funds);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Processing...");
        dialog.setCancelable(false);

        edt_funds_amount = findViewById(R.id.edt_funds_amount);
        tv_res = findViewById(R.id.tv_res);
        btn_withdraw = findViewById(R.id.btn_withdraw);

        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AddFundsActivity.this, WithdrawActivity.class);
                startActivity(i);
                // Finishing here means going back from the withdraw screen does not return to this
                // one.
                finish();
            }
        });

        getPaymentDetails();
    }

    private void getPaymentDetails() {
        Ion.getDefault(AddFundsActivity.this).getConscryptMiddleware().enable(false);

        dialog.show();
        Ion.with(AddFundsActivity.this)
                .load(Globals.baseUrl + "get_payment_details.php")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The dialog is dismissed before the outcome is checked, so it also closes
                        // on errors. Any status other than 1 leaves the payee fields empty without
                        // a message.
                        dialog.dismiss();
                        if (e == null) {
                            if (result.get("status").getAsInt() == 1) {
                                JsonObject msgObj = result.get("message").getAsJsonObject();

                                payeeUPIId = msgObj.get("UPI").getAsString();
                                payeename = msgObj.get("Name").getAsString();
                            }
                        }
                    }
                });
    }

    public void gotoAddFunds(View view) {
        int amt;
        try {
            // Blank or non-numeric input falls back to 0 and is caught by the 300 minimum. For
            // example, "250" is refused and "500" continues.
            amt = Integer.parseInt(edt_funds_amount.getText().toString());
        } catch (NumberFormatException x) {
            amt = 0;
        }

        if (amt < 300) {
            Toast.makeText(AddFundsActivity.this, "Enter minimum amount 300", Toast.LENGTH_SHORT).show();
            return;
        }

        if (payeename.isEmpty() || payeeUPIId.isEmpty()) {
            Toast.makeText(AddFundsActivity.this, "Invalid UPI Details", Toast.LENGTH_SHORT).show();
            return;
        }

        trNo = randomAlphaNumeric(14);

        // The link carries the field's text as typed, not the parsed amt, so "0500" passes the
        // check as 500 but is sent as 0500.
        String amount = edt_funds_amount.getText().toString();

        String szPaymentUrl = "upi://pay?pa=" + payeeUPIId + "&pn=" + payeename + "&tid=kgi" + trNo
                + "&tr=" + trNo + "&tn=DP%20BOSS&am=" + amount + "&cu=INR";
        Log.e("TG", szPaymentUrl);
        Intent intent = new Intent();
        intent.setData(Uri.parse(szPaymentUrl));
        Intent chooser = Intent.createChooser(intent, "Pay with...");
        // Request code 100 is how onActivityResult recognises the result of this payment.
        startActivityForResult(chooser, 100, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
        if (requestCode == 100) {
            // A return with any code other than RESULT_OK, such as a cancelled payment, is ignored
            // and shows no message.
            if (resultCode == RESULT_OK) {
                try {
                    if (data != null) {
                        // The UPI app reports its outcome in the "response" extra
                        String value = data.getStringExtra("response");
                        // A missing extra leaves value null, so contains throws and the catch
                        // below only logs it. The amount credited is read from the field again at
                        // this point.
                        if (value.contains("Status=Success")) {
                            updateWalletAmount(edt_funds_amount.getText().toString());
                        } else {
                            Toast.makeText(this, "Transaction Failed! Try Later...", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(this, "Transaction Failed! Try Later...", Toast.LENGTH_LONG).show();
                        Log.e("URS", "R is Empty");
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts a credit for Globals.userId with the given amount string. A JSON reply shows the
     * server's message and closes the screen, while an unparseable reply or a network error is
     * only logged and the screen stays open.
     */
    private void updateWalletAmount(String amount) {
        Log.e("UIDAmt", Globals.userId + "-" + amount);
        Ion.getDefault(AddFundsActivity.this).getConscryptMiddleware().enable(false);

        dialog.show();
        try {
            Ion.with(AddFundsActivity.this)
                    .load(Globals.baseUrl + "add_payment.php")
                    .progressDialog(dialog)
                    .setBodyParameter("mobile_no", Globals.userId)
                    .setBodyParameter("pay_mode", "credit")
                    .setBodyParameter("amount", amount)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            dialog.cancel();
                            if (e == null) {
                                Log.e("UW", result);
                                try {
                                    JSONObject resObj = new JSONObject(result);

                                    Toast.makeText(getApplicationContext(), resObj.getString("message"), Toast.LENGTH_LONG).show();
                                    finish();

                                } catch (Exception x) {
                                    x.printStackTrace();
                                }
                            } else {
                                Log.e("RESPR", String.valueOf(e.getMessage()));
                            }
                        }
                    });
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Builds count characters, each chosen by Math.random from the 36-character alphabet. The cast
     * of random*36 yields an index from 0 to 35, and a count of 0 returns an empty string.
     */
    private String randomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder();
        while (count-- != 0) {
            int character = (int)(Math.random()*ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString();
    }


    /**
     * Dials the number shown on the tapped view with ACTION_CALL, which needs the CALL_PHONE
     * permission. A tapped view that is not a TextView, or a refused call, throws, and the
     * exception is only logged.
     */
    public void gotoCall(View view) {
        try {
            TextView tv = (TextView) view;
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + tv.getText().toString()));
            startActivity(callIntent);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }
}
