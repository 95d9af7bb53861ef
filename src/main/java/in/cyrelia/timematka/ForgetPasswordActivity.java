/*
 * Asks the server to start password recovery for a mobile number. submitForgetPassword checks that
 * the entered text is exactly 10 characters, then posts it as mobile_no to forgot-password.php
 * while a non-cancellable dialog is shown. It reports the outcome in a toast.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {
    Context mContext;
    ProgressDialog dialog;

    TextInputEditText edt_login_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        edt_login_mobile = findViewById(R.id.edt_login_mobile);

        mContext = this;
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Processing...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    public void submitForgetPassword(View view) {
        String mobileNo = edt_login_mobile.getText().toString();

        // Only the length is checked, so any 10 characters are sent, whether or not they are
        // digits.
        if (mobileNo.length() != 10) {
            Toast.makeText(ForgetPasswordActivity.this, "Invalid Mobile No", Toast.LENGTH_SHORT).show();
            return;
        }

        Ion.getDefault(mContext).getConscryptMiddleware().enable(false);

        dialog.show();
        Ion.with(mContext)
                .load(Globals.baseUrl + "forgot-password.php")
                .progressDialog(dialog)
                .setBodyParameter("mobile_no", mobileNo)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A JSON reply with a message string shows that message and closes the
                        // screen. A reply without such a message shows a generic failure and keeps
                        // the screen open for another try.
                        dialog.cancel();
                        if (e == null) {
                            try {
                                JSONObject resObj = new JSONObject(result);

                                Toast.makeText(getApplicationContext(), resObj.getString("message"), Toast.LENGTH_LONG).show();

                                finish();
                            } catch (Exception x) {
                                x.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A network or request error shows the exception's message and also
                            // closes the screen.
                            dialog.cancel();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

                            finish();
                        }
                    }
                });
    }
}
