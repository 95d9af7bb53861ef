/*
 * Shows a two-column grid of timing entries fetched from the server, and a wallet balance that is
 * refreshed each time the screen resumes. onCreate sets up the list, adapter and dialog and then
 * calls getTimings once; onResume calls getBalance, so both requests run on first launch.
 * showPostTextResult parses the timing reply into TimingModel objects in mTimings, the same list
 * the adapter was given. The balance reply is written both to Globals.walletBalance and to
 * tv_amount.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import in.cyrelia.timematka.Adapters.TimingListAdapter;
import in.cyrelia.timematka.Models.TimingModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimingsActivity extends AppCompatActivity {

    Context mContext;
    /**
     * Owned by this activity but read by the adapter. It must be changed in place and never
     * reassigned, because the adapter holds this exact list object.
     */
    ArrayList<TimingModel> mTimings;
    RecyclerView rv_timing;
    TimingListAdapter mAdapter;
    TextView tv_amount;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timings);

        mContext = this;
        // One dialog is handed to both requests, but only getTimings shows it, and the user cannot
        // cancel it.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        tv_amount = findViewById(R.id.tv_amount);
        mTimings = new ArrayList<>();

        rv_timing = findViewById(R.id.rv_timings);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv_timing.setLayoutManager(layoutManager);
        rv_timing.setHasFixedSize(true);

        // The adapter gets the still-empty list here. Later loads fill that same list, so the grid
        // needs no new adapter.
        mAdapter = new TimingListAdapter(this, mTimings);
        rv_timing.setAdapter(mAdapter);

        // Called once per creation, after the adapter is attached, so results land in a list the
        // RecyclerView already displays.
        getTimings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // get latest balance
        getBalance();
    }

    /**
     * Posts Globals.userId as mobile_no. On status "1" the message field carries the balance text,
     * which is stored in Globals.walletBalance and shown in tv_amount. Any other status, a parse
     * error or a network error leaves the old balance on screen and shows the same failure toast.
     */
    private void getBalance() {
        Ion.getDefault(mContext).getConscryptMiddleware().enable(false);
        Ion.with(mContext)
                .load("https://api.gameportal.example/api/get-payments.php")
                .progressDialog(dialog)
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
                                    tv_amount.setText(Globals.walletBalance);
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

    private void getTimings() {
        Ion.getDefault(mContext).getConscryptMiddleware().enable(false);
        // The dialog is shown here and dismissed in the callback. The catch cancels it only if
        // building the request itself throws.
        dialog.show();
        try {
            Ion.with(mContext)
                    .load("https://api.gameportal.example/api/get-noshib.php")
                    .progressDialog(dialog)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            dialog.dismiss();
                            showPostTextResult(e, result);
                        }
                    });

        } catch (Exception x) {
            dialog.cancel();
            x.printStackTrace();
        }
    }

    /**
     * Expects a JSON object with status "1" and a message array of objects, each holding an
     * integer id and the strings numbers, time, status and result. The list is cleared before
     * refilling, so each successful load replaces the earlier entries. With any other status, the
     * list and grid stay as they were and no toast appears. For example, a message array of three
     * objects yields three grid cells.
     */
    private void showPostTextResult(Exception e, String result) {
        if (e == null) {
            Log.e("Result", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("message");
                    mTimings.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mTimings.add(new TimingModel(
                                jsonArray.getJSONObject(i).getInt("id"),
                                jsonArray.getJSONObject(i).getString("numbers"),
                                jsonArray.getJSONObject(i).getString("time"),
                                jsonArray.getJSONObject(i).getString("status"),
                                jsonArray.getJSONObject(i).getString("result")));
                    }
                    // Needed because the list was changed directly rather than through the
                    // adapter, so the RecyclerView would not otherwise redraw.
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception x) {
                Log.e("ERS", x.toString());
                Toast.makeText(mContext, "Try Later", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, "Try Later", Toast.LENGTH_LONG).show();
        }
    }
}
