/*
 * Shows the logged-in user's game history in a vertical list. onCreate sets up the RecyclerView
 * and calls getData, which posts Globals.userId to game-history.php. When the reply's status is 0,
 * it turns each entry of the message array into a GameHistoryModel of labelled display strings and
 * then attaches a new GamesHistoryCustomAdapter. For any other status, or on a request error, no
 * adapter is attached and the list stays empty.
 */
package in.cyrelia.timematka;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import in.cyrelia.timematka.Adapters.GamesHistoryCustomAdapter;
import in.cyrelia.timematka.Models.GameHistoryModel;

import java.util.ArrayList;

public class GameHistoryActivity extends AppCompatActivity {

    /**
     * This list is static, so it is shared by every instance of this screen. getData replaces it
     * with a new list before each request, so the list created in onCreate is never filled.
     */
    private static ArrayList<GameHistoryModel> data;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_history);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Processing...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        recyclerView = findViewById(R.id.rv_gamehistory);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(GameHistoryActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        data = new ArrayList<GameHistoryModel>();
        getData();
    }

    private void getData() {
        data = new ArrayList<GameHistoryModel>();
        Ion.getDefault(GameHistoryActivity.this).getConscryptMiddleware().enable(false);

        dialog.show();

        Ion.with(GameHistoryActivity.this)
                .load(Globals.baseUrl + "game-history.php")
                .setBodyParameter("mobile_no", Globals.userId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        dialog.cancel();
                        if (e == null) {
                            if (result.get("status").getAsInt() == 0) {
                                Log.e("RSL", result.toString());
                                try {
                                    JsonArray arr = result.get("message").getAsJsonArray();
                                    for (int i = 0; i < arr.size(); i++) {
                                        JsonObject obj = arr.get(i).getAsJsonObject();

                                        // Each row's strings get their labels here. For example,
                                        // market X and type Single give "Game Type : X(Single)",
                                        // while date_time is passed through unchanged.
                                        data.add(new GameHistoryModel("Type : " + obj.get("section").getAsString(),
                                                "Game Type : " + obj.get("market").getAsString() + "(" + obj.get("type").getAsString() + ")",
                                                obj.get("date_time").getAsString(),
                                                "Digit : " + obj.get("digits").getAsString(),
                                                "Points : " + obj.get("points").getAsString()));
                                    }
                                } catch (Exception x) {
                                    // An entry that lacks a field or is not an object stops the
                                    // loop at that entry. Entries added before it are still shown,
                                    // because the adapter below is set either way.
                                    x.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Failed! Try again.", Toast.LENGTH_LONG).show();
                                }
                                adapter = new GamesHistoryCustomAdapter(data, GameHistoryActivity.this);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                });
    }
}
