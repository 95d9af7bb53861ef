/*
 * Collects a new user's name, mobile number, email and password, checks them on the device, and
 * posts them as form fields to the registration endpoint through Ion. onCreate must run first,
 * since it binds the input fields and builds the progress dialog that submitRegistration shows
 * while the request is in flight. The server's message from the JSON reply is shown as a toast,
 * and only a status of "1" moves on to LoginActivity and closes this screen.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONObject;

public class RegisterUserActivity extends AppCompatActivity {
    /**
     * Shared by submitRegistration and its callback: it is shown before the request and dismissed
     * when the request completes. It is not cancelable, so the user cannot close it while waiting.
     */
    ProgressDialog dialog;
    Context mContext;
    TextInputEditText edtname, edtmobile, edtpassword, edt_reg_rmail, edt_reg_confirm_password;
    String  OTP;
    static String NUMERIC_STRING = "6130279845";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);

        mContext = this;

        edtname = findViewById(R.id.edt_reg_name);
        edtmobile = findViewById(R.id.edt_reg_mobile);
        edt_reg_confirm_password = findViewById(R.id.edt_reg_confirm_password);
        edtpassword = findViewById(R.id.edt_reg_password);
        edt_reg_rmail = findViewById(R.id.edt_reg_rmail);

        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Processing...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    /**
     * Runs on a button click. It needs a non-empty name, a mobile number of exactly ten characters
     * and a password of at least three characters; the email field is not checked. For example,
     * mobile "98765" has length 5, so the toast "Invalid Data!" appears and nothing is sent.
     */
    public void submitRegistration(View v) {
        if (edtname.getText().toString().length() > 0 && edtmobile.getText().toString().length() == 10
                && edtpassword.getText().toString().length() >= 3) {
            // The confirmation is compared only after the basic checks pass, and it must match
            // exactly, including case.
            if (!(edt_reg_confirm_password.getText().toString().equals(edtpassword.getText().toString()))) {
                Toast.makeText(mContext, "Password Missmatch!", Toast.LENGTH_LONG).show();
                return;
            }

            Ion.getDefault(mContext).getConscryptMiddleware().enable(false);

            dialog.show();
            Ion.with(mContext)
                    .load("https://api.gameportal.example/api/user-register.php")
                    .progressDialog(dialog)
                    .setBodyParameter("mobile_no", edtmobile.getText().toString())
                    .setBodyParameter("full_name", edtname.getText().toString())
                    .setBodyParameter("email_id", edt_reg_rmail.getText().toString())
                    .setBodyParameter("password", edtpassword.getText().toString())
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            dialog.dismiss();
                            if (e == null) {
                                try {
                                    // The server's message is shown before the status is read, so
                                    // both success and rejection messages reach the user. A reply
                                    // that is not JSON, or that lacks either key, falls into the
                                    // catch block.
                                    JSONObject jsonObject = new JSONObject(result);
                                    Toast.makeText(getApplicationContext(),
                                            jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    // getString turns a numeric 1 into "1", so a status sent as a
                                    // number or as a string both match here.
                                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        // finish takes this form off the back stack, so pressing
                                        // Back on the login screen does not return here.
                                        finish();
                                    }
                                } catch (Exception x) {
                                    x.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Registration Failed!", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // A transport failure closes the registration screen. A parse
                                // failure instead leaves the form open for another try.
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Registration Failed!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    });
        } else {
            Toast.makeText(mContext, "Invalid Data!", Toast.LENGTH_LONG).show();
        }
    }
}
