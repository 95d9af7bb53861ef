/*
 * Loads the signed-in user's payment history from the server once, when the screen opens, and
 * lists it top to bottom. getData posts Globals.userId, reads the Gson reply into
 * TransactionHistoryModel rows in the static data list, and then builds a fresh
 * TransactionHistoryCustomAdapter over that list. Success is signalled by a numeric status of 0.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import in.cyrelia.timematka.Adapters.TransactionHistoryCustomAdapter;
import in.cyrelia.timematka.Models.TransactionHistoryModel;

import java.util.ArrayList;

public class TransactionsActivity extends AppCompatActivity {

    ProgressDialog dialog;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Static, so it is shared across instances of this activity; getData puts a new list here
     * before each load.
     */
    private static ArrayList<TransactionHistoryModel> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);

        dialog = new ProgressDialog(TransactionsActivity.this);
        dialog.setMessage("Processing...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        recyclerView = findViewById(R.id.rv_transhistory);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(TransactionsActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        data = new ArrayList<TransactionHistoryModel>();

        getData();
    }

    private void getData() {
        // A new list on each call keeps rows from an earlier load from being appended to.
        data = new ArrayList<TransactionHistoryModel>();
        Ion.getDefault(TransactionsActivity.this).getConscryptMiddleware().enable(false);
        dialog.show();
        Ion.with(TransactionsActivity.this)
                .load("https://api.gameportal.example/api/transaction_history.php")
                .setBodyParameter("mobile_no", Globals.userId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, final JsonObject result) {
                        // cancel closes the dialog whether or not the request failed. On a network
                        // error nothing else happens and no adapter is set.
                        dialog.cancel();
                        if (e == null) {
                            // Read as an integer, so the status must be numeric in the reply; any
                            // non-zero value leaves the list unset with no message.
                            int status = result.get("status").getAsInt();
                            if (status == 0) {
                                try {
                                    JsonArray messagesarray = result.get("message").getAsJsonArray();
                                    for (int i = 0; i < messagesarray.size(); i++) {
                                        JsonObject jsonObject = messagesarray.get(i).getAsJsonObject();
                                        data.add(new TransactionHistoryModel(
                                                jsonObject.get("pay_type").getAsString(),
                                                "Rs. " + jsonObject.get("amount").getAsString(),
                                                jsonObject.get("description").getAsString(),
                                                jsonObject.get("date_time").getAsString()));
                                    }
                                } catch (Exception x) {
                                    x.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                                }

                                // The adapter is built after the loop even when parsing stopped
                                // early. Rows added before the failure still show, alongside the
                                // error toast.
                                adapter = new TransactionHistoryCustomAdapter(data, TransactionsActivity.this);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                });
    }
}
