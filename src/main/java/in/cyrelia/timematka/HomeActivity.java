/*
 * Home screen: it loads the market list from get-markets.php into a RecyclerView, and its buttons
 * open the other screens or log out. The mGames list is shared with HomeListAdapter. The Ion
 * callback refills that list in place and then notifies the adapter. dialog() and getPref() come
 * from BaseActivity.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import in.cyrelia.timematka.Adapters.HomeListAdapter;
import in.cyrelia.timematka.Helper.BaseActivity;
import in.cyrelia.timematka.Models.GameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    RecyclerView rv_markets;
    ArrayList<GameModel> mGames;
    HomeListAdapter mAdapter;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The dialog isn't cancelable, so the screen stays blocked until the callback dismisses
        // it.
        dialog = dialog("Loading...");
        dialog.setCancelable(false);

        // The adapter holds this same list object, so getMarkets must clear and refill it rather
        // than assign a new one.
        mGames = new ArrayList<>();
        rv_markets = findViewById(R.id.rv_markets);
        rv_markets.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HomeListAdapter(this, mGames);
        rv_markets.setAdapter(mAdapter);

        // The markets are requested as part of creating the screen.
        getMarkets();
    }

    private void getMarkets() {
        Ion.getDefault(HomeActivity.this).getConscryptMiddleware().enable(false);
        dialog.show();
        Ion.with(HomeActivity.this)
                .load(Globals.baseUrl + "get-markets.php")
                .progressDialog(dialog)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        dialog.dismiss();
                        if (e == null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // With a status other than 1, the old rows stay and nothing is
                                // shown.
                                if (jsonObject.getInt("status") == 1) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("message");
                                    // The list is cleared only after the reply has parsed with
                                    // status 1, so a failed request keeps the previous rows.
                                    mGames.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // Every field is read with getString, so a missing key
                                        // throws and ends the loop. Numeric JSON values come back
                                        // as their text.
                                        mGames.add(new GameModel(obj.getString("id"), obj.getString("name"),
                                                obj.getString("open_time"), obj.getString("close_time"),
                                                obj.getString("result"), obj.getString("status"),
                                                obj.getString("open_last_time"), obj.getString("close_last_time"),
                                                obj.getString("open_result_time"), obj.getString("close_result_time")));
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception x) {
                                Log.e("ERS", x.toString());
                            }
                        } else {
                            // Only network failures reach the user as a toast. Parse errors are
                            // logged under ERS.
                            Toast.makeText(HomeActivity.this, "Try Later", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public void openScreen(View view) {
        Class<?> screen;
        // Any id not listed here opens RateChartActivity.
        switch (view.getId()) {
            case R.id.btn_timings:
                screen = TimingsActivity.class;
                break;
            case R.id.btn_add_funds:
                screen = AddFundsActivity.class;
                break;
            case R.id.btn_profile:
                screen = ProfileActivity.class;
                break;
            case R.id.btn_game_history:
                screen = GameHistoryActivity.class;
                break;
            case R.id.btn_transactions:
                screen = TransactionsActivity.class;
                break;
            default:
                screen = RateChartActivity.class;
                break;
        }
        startActivity(new Intent(this, screen));
    }

    public void logout(View view) {
        // LoginActivity jumps straight back to home whenever a stored number is non-empty, so the
        // preferences are cleared before it starts.
        getPref().clear();
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing takes home off the back stack, so Back after logout doesn't return to it.
        finish();
    }
}
