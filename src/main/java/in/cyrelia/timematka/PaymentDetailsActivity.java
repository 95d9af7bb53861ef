/*
 * Shows one payout-details form, chosen by the "ops" extra, and lets the user view and save it
 * with the server. onCreate binds every view and builds one non-cancelable ProgressDialog that all
 * five requests share. It reveals the section matching ops, wires the four submit buttons and then
 * calls getPaymentInfo to prefill all seven fields from the server. Each submit method rejects
 * empty input and posts the value with Globals.userId via Ion. It then reports the JSON reply in a
 * Toast and closes the screen once the reply parses.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONObject;

public class PaymentDetailsActivity extends AppCompatActivity {

    TextInputEditText edt_upi_no, edt_paytm_no, edt_gpay_no;
    Button btn_upi_submit, btn_paytm_submit, btn_gpay_submit;
    TextInputEditText edt_ac_no, edt_ac_ifsc, edt_ac_bank_name, edt_ac_holder_name;
    Button btn_pay_submit;
    /**
     * Only the section matching options is made visible in onCreate; the others keep whatever
     * visibility the layout gives them, though their fields are still filled by getPaymentInfo.
     */
    LinearLayout ll_google, ll_upi, ll_paytm, ll_bank;
    Context mContext;
    /**
     * Shared by getPaymentInfo and all four submit methods; each shows it before its request and
     * closes it first thing in its callback.
     */
    ProgressDialog dialog;
    /**
     * Copy of the "ops" extra: 1 bank, 2 ll_paytm, 3 ll_google, 4 ll_upi; ProfileActivity sends
     * exactly these four values.
     */
    int options=0;
    ImageView iv_bank;
    TextView tv_bank_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        edt_upi_no = findViewById(R.id.edt_upi_no);
        btn_upi_submit=findViewById(R.id.btn_upi_submit);
        edt_paytm_no = findViewById(R.id.edt_paytm_no);
        btn_paytm_submit=findViewById(R.id.btn_paytm_submit);
        edt_gpay_no = findViewById(R.id.edt_gpay_no);
        btn_gpay_submit=findViewById(R.id.btn_gpay_submit);
        edt_ac_no = findViewById(R.id.edt_ac_no);
        edt_ac_ifsc = findViewById(R.id.edt_ac_ifsc);
        edt_ac_bank_name = findViewById(R.id.edt_ac_bank_name);
        edt_ac_holder_name = findViewById(R.id.edt_ac_holder_name);
        btn_pay_submit=findViewById(R.id.btn_pay_submit);
        ll_google=findViewById(R.id.ll_google);
        ll_upi=findViewById(R.id.ll_upi);
        iv_bank=findViewById(R.id.iv_bank);
        ll_paytm=findViewById(R.id.ll_paytm);
        ll_bank=findViewById(R.id.ll_bank);
        tv_bank_name=findViewById(R.id.tv_bank_name);
        mContext=this;
        dialog=new ProgressDialog(mContext);
        dialog.setMessage("Processing...");
        dialog.setIndeterminate(true);
        // Not cancelable, so the user cannot close the dialog with back while a request is in
        // flight; only the callbacks close it.
        dialog.setCancelable(false);

        // A missing extra gives 0, and any value outside 1 to 4 matches no case, so the icon and
        // title stay as the layout set them and no section is revealed.
        options=getIntent().getIntExtra("ops",0);
        switch (options){
            case 1:
                iv_bank.setImageDrawable(getResources().getDrawable(R.drawable.bank));
                tv_bank_name.setText("Bank Details");
                ll_bank.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_bank.setImageDrawable(getResources().getDrawable(R.drawable.paytm));
                tv_bank_name.setText("Paytm Details");
                ll_paytm.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_bank.setImageDrawable(getResources().getDrawable(R.drawable.googlepay));
                tv_bank_name.setText("Google Pay Details");
                ll_google.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_bank.setImageDrawable(getResources().getDrawable(R.drawable.upi));
                tv_bank_name.setText("UPI Details");
                ll_upi.setVisibility(View.VISIBLE);
                break;
        }
        // All four buttons get listeners, even though only one section is visible, so each submit
        // method can run only from its own section.
        btn_pay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBankDetails();
            }
        });

        btn_gpay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGpayDetails();
            }
        });
        btn_upi_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUpiDetails();
            }
        });

        btn_paytm_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPaytmDetails();
            }
        });

        // Called after the listeners are set, and the reply arrives later, so any text the user
        // typed before the reply lands is overwritten by the server values.
        getPaymentInfo();

    }

    /**
     * Only an empty string is rejected; text made of spaces passes and is sent unchanged as the
     * "upi" parameter.
     */
    private void submitUpiDetails() {
        String upino=edt_upi_no.getText().toString();
        if (upino.isEmpty()){
            Toast.makeText(mContext, "Invalid Input!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Turns off Ion's Conscrypt middleware on the default Ion instance before the request;
        // every request in these activities makes the same call first.
        Ion.getDefault(mContext).getConscryptMiddleware().enable(false);
        // Shown here and also passed to progressDialog below, so Ion drives it while the body is
        // sent and received.
        dialog.show();

        // Sends mobileNo and upi as form body parameters and reads the reply as a raw string for
        // JSON parsing.
        Ion.with(mContext)
                .load("https://payments.example/api/addUpi.php")
                .progressDialog(dialog)
                .setBodyParameter("mobileNo", Globals.userId)
                .setBodyParameter("upi", upino)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Closing the dialog before any branch makes it go away on success, on a
                        // parse failure and on a network error alike.
                        dialog.cancel();
                        if (e == null) {
                            try {
                                dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(result);
                                // The "result" value is compared to "success" ignoring case. A
                                // reply without "result", or one that is not JSON, throws and
                                // lands in the catch below, which leaves the screen open.
                                if(jsonObject.getString("result").equalsIgnoreCase("success")) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                                }
                                // Runs for both a success and a non-success reply, so any reply
                                // that parses closes the screen; only a parse failure or a network
                                // error keeps it open for another try.
                                finish();
                                // Still runs after finish, because finish only schedules the close
                                // and does not leave this method.
                                Log.e("BNK_PTM", result);
                            } catch (Exception x) {
                                x.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Network or request failure: the exception message is shown and the
                            // screen stays open with the typed value intact.
                            dialog.cancel();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Same flow as submitUpiDetails, but it reads edt_gpay_no and sends the value as the "gpay"
     * parameter.
     */
    private void submitGpayDetails() {
        String gpayno=edt_gpay_no.getText().toString();
        if (gpayno.isEmpty()){
            Toast.makeText(mContext, "Invalid Input!", Toast.LENGTH_SHORT).show();
            return;
        }
        Ion.getDefault(mContext).getConscryptMiddleware().enable(false);
        dialog.show();

        Ion.with(mContext)
                .load("https://payments.example/api/addGpay.php")
                .progressDialog(dialog)
                .setBodyParameter("mobileNo", Globals.userId)
                .setBodyParameter("gpay", gpayno)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // As in submitUpiDetails, the dialog is closed before the reply is
                        // checked, and any parsed reply closes the screen.
                        dialog.cancel();
                        if (e == null) {
                            try {
                                dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(result);
                                if(jsonObject.getString("result").equalsIgnoreCase("success")) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                                }
                                finish();
                                Log.e("BNK_PTM", result);
                            } catch (Exception x) {
                                x.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            dialog.cancel();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Same flow as submitUpiDetails, but it reads edt_paytm_no and sends the value as the "paytm"
     * parameter.
     */
    private void submitPaytmDetails() {
        String paytmno=edt_paytm_no.getText().toString();
        if (paytmno.isEmpty()){
            Toast.makeText(mContext, "Invalid Input!", Toast.LENGTH_SHORT).show();
            return;
        }
        Ion.getDefault(mContext).getConscryptMiddleware().enable(false);
        dialog.show();

        Ion.with(mContext)
                .load("https://payments.example/api/addPaytm.php")
                .progressDialog(dialog)
                .setBodyParameter("mobileNo", Globals.userId)
                .setBodyParameter("paytm", paytmno)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // As in the other submit methods, a parse failure keeps the screen open,
                        // while any parsed reply reaches finish.
                        dialog.cancel();
                        if (e == null) {
                            try {
                                dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(result);
                                if(jsonObject.getString("result").equalsIgnoreCase("success")) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                                }
                                finish();
                                Log.e("BNK_PTM", result);
                            } catch (Exception x) {
                                x.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            dialog.cancel();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Fetches the saved details for Globals.userId and writes all seven fields, including those in
     * hidden sections, so whichever section is shown arrives prefilled.
     */
    private void getPaymentInfo() {

        Ion.getDefault(mContext).getConscryptMiddleware().enable(false);
        dialog.show();

        Ion.with(mContext)
                .load("https://payments.example/api/getDetails.php")
                .progressDialog(dialog)
                .setBodyParameter("mobileNo", Globals.userId)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        dialog.cancel();
                        if (e == null) {
                            try {
                                dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(result);
                                // Needs a "data" object holding all seven keys. getString throws
                                // on the first missing key, and fields set before it keep their
                                // new text. For example, without "paytm" the four bank fields are
                                // filled while paytm, gpay and upi stay as they were.
                                if(jsonObject.getString("result").equalsIgnoreCase("success")) {
                                    JSONObject dataJson=jsonObject.getJSONObject("data");
                                    // A JSON null value comes back from getString as the text
                                    // "null" and is written into the field as such.
                                    edt_ac_no.setText(dataJson.getString("accountNo"));
                                    edt_ac_ifsc.setText(dataJson.getString("ifsc"));
                                    edt_ac_bank_name.setText(dataJson.getString("bankName"));
                                    edt_ac_holder_name.setText(dataJson.getString("name"));
                                    edt_paytm_no.setText(dataJson.getString("paytm"));
                                    edt_gpay_no.setText(dataJson.getString("gpay"));
                                    edt_upi_no.setText(dataJson.getString("upi"));
                                }else {
                                    // Unlike the submit methods, this path does not finish, so the
                                    // user can still type details and submit them.
                                    Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                                }
                                Log.e("BNK_DTS", result);
                            } catch (Exception x) {
                                // A parse failure here is silent apart from the stack trace: no
                                // Toast is shown and the fields keep their current text.
                                x.printStackTrace();
                            }
                        } else {
                            dialog.cancel();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * All four bank fields must be non-empty; if any one is empty the method stops with a Toast
     * and sends nothing.
     */
    private void submitBankDetails() {

        String acno=edt_ac_no.getText().toString();
        String ifsc=edt_ac_ifsc.getText().toString();
        String bankname=edt_ac_bank_name.getText().toString();
        String holdername=edt_ac_holder_name.getText().toString();

        if (acno.isEmpty() || ifsc.isEmpty() || bankname.isEmpty() || holdername.isEmpty()){
            Toast.makeText(this, "Invalid Input", Toast.LENGTH_SHORT).show();
            return;
        }

        Ion.getDefault(mContext).getConscryptMiddleware().enable(false);
        dialog.show();

        // The body parameter names match the keys getPaymentInfo reads back from "data", so saved
        // values return to the same fields on the next visit.
        Ion.with(mContext)
                .load("https://payments.example/api/addBank.php")
                .progressDialog(dialog)
                .setBodyParameter("mobileNo", Globals.userId)
                .setBodyParameter("accountNo", acno)
                .setBodyParameter("ifsc", ifsc)
                .setBodyParameter("bankName", bankname)
                .setBodyParameter("name", holdername)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        dialog.cancel();
                        if (e == null) {
                            try {
                                dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(result);
                                if(jsonObject.getString("result").equalsIgnoreCase("success")) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                                }
                                // Same rule as the other submit methods: any parsed reply closes
                                // the screen, while parse or network failures leave it open.
                                finish();
                                Log.e("BNK", result);
                            } catch (Exception x) {
                                x.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            dialog.cancel();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
