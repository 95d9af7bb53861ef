/*
 * Binds game-history records to rows of list_item_game_history, copying five fields of each
 * GameHistoryModel into five TextViews. The adapter keeps the caller's ArrayList by reference, so
 * the caller must call a notify method after changing it.
 */
package in.cyrelia.timematka.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cyrelia.timematka.Models.GameHistoryModel;
import in.cyrelia.timematka.R;

import java.util.ArrayList;

public class GamesHistoryCustomAdapter extends RecyclerView.Adapter<GamesHistoryCustomAdapter.MyViewHolder> {

    /**
     * Held by reference. getItemCount reads its live size, so a null list throws on the first
     * layout pass.
     */
    private ArrayList<GameHistoryModel> dataSet;
    Context mContext;

    /**
     * Static, so it holds no adapter reference. It only caches the five view lookups, made once
     * per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_ptype,tv_gametype,tv_tmdt,tv_playdigit,tv_playpoints;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Layout ids carry a "ligh" (list item game history) infix that the field names drop.
            tv_ptype = itemView.findViewById(R.id.tv_lightype);
            tv_gametype = itemView.findViewById(R.id.tv_lighgametype);
            tv_tmdt = itemView.findViewById(R.id.tv_lightmdt);
            tv_playdigit = itemView.findViewById(R.id.tv_lighdigits);
            tv_playpoints = itemView.findViewById(R.id.tv_lighpoints);

        }
    }

    public GamesHistoryCustomAdapter(ArrayList<GameHistoryModel> data, Context context) {
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_game_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        // All five views are written on every bind, so a recycled row keeps no text from its
        // previous item.
        holder.tv_ptype.setText(dataSet.get(listPosition).getPtype());
        holder.tv_gametype.setText(dataSet.get(listPosition).getGametype());
        holder.tv_tmdt.setText(dataSet.get(listPosition).getGametmdt());
        holder.tv_playdigit.setText(dataSet.get(listPosition).getPlaydigit());
        holder.tv_playpoints.setText(dataSet.get(listPosition).getPlaypoints());

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
