/*
 * Signs the user in by mobile number and password against user-login.php, or skips the form when
 * preferences already hold a number. On success it stores number, name and email in preferences
 * and sets Globals.userId and Globals.userName. It then opens HomeActivity. The skip path restores
 * the same two globals from preferences, so later screens can read them either way.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import in.cyrelia.timematka.Helper.BaseActivity;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    TextInputEditText edt_login_mobile, edt_login_password;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored number means the user logged in before: skip the form
        if (!getPref().getNumber().isEmpty()) {
            Globals.userId = getPref().getNumber();
            Globals.userName = getPref().getUserName();
            startActivity(new Intent(this, HomeActivity.class));
            // finish and return come before setContentView, so the form is never built and Back
            // can't reach it.
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        edt_login_mobile = findViewById(R.id.edt_login_mobile);
        edt_login_password = findViewById(R.id.edt_login_password);

        dialog = dialog("Processing...");
        dialog.setCancelable(false);
    }

    public void submitLogin(View view) {
        // final lets the callback store the number that was sent, not whatever the field holds
        // later.
        final String mobileNo = edt_login_mobile.getText().toString();
        String password = edt_login_password.getText().toString();

        // The number must be exactly ten digits, so 98333 or an 11-digit number is refused without
        // any request. Any non-empty password passes.
        if (!mobileNo.matches("\\d{10}") || password.isEmpty()) {
            Toast.makeText(LoginActivity.this, "Invalid Mobile No or Password", Toast.LENGTH_SHORT).show();
            return;
        }

        Ion.getDefault(LoginActivity.this).getConscryptMiddleware().enable(false);
        dialog.show();
        Ion.with(LoginActivity.this)
                .load(Globals.baseUrl + "user-login.php")
                .progressDialog(dialog)
                .setBodyParameter("mobile_no", mobileNo)
                .setBodyParameter("password", password)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        dialog.dismiss();
                        if (e == null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("status") == 1) {
                                    // The preferences are written before HomeActivity starts, so
                                    // the next launch takes the skip path in onCreate.
                                    getPref().setNumber(mobileNo);
                                    getPref().setUserName(jsonObject.getString("full_name"));
                                    getPref().setUsermail(jsonObject.getString("email_id"));
                                    Globals.userId = mobileNo;
                                    Globals.userName = jsonObject.getString("full_name");
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                    finish();
                                } else {
                                    // A refusal shows the server's message and leaves the form
                                    // open for another try.
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception x) {
                                // An unparseable reply is only printed; the dialog is already gone
                                // and no toast appears.
                                x.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Login isn't finished here, so it stays under the new screen on the back stack.
     */
    public void gotoRegister(View view) {
        startActivity(new Intent(this, RegisterUserActivity.class));
    }

    public void gotoForgetPassword(View view) {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }
}
