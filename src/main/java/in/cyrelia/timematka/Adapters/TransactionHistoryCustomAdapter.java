/*
 * Shows wallet transactions in a RecyclerView without copying them. The adapter keeps the caller's
 * list and inflates list_item_transaction_history for each new row. Each holder looks up its four
 * TextViews once, so binding only copies the model's four strings into them.
 */
package in.cyrelia.timematka.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cyrelia.timematka.Models.TransactionHistoryModel;
import in.cyrelia.timematka.R;

import java.util.ArrayList;

/**
 * Read-only list of wallet transactions, one row per TransactionHistoryModel, with four text
 * fields per row and no click handling.
 */
public class TransactionHistoryCustomAdapter extends RecyclerView.Adapter<TransactionHistoryCustomAdapter.MyViewHolder> {

    /**
     * The caller's list object itself is stored, and both getItemCount and binding read it live. A
     * caller that changes the list must notify the adapter.
     */
    private ArrayList<TransactionHistoryModel> dataSet;
    Context mContext;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_pay_type,tv_amount,tv_description,tv_date_time;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The views are found once per holder, so rebinding a recycled row only costs four
            // setText calls.
            tv_pay_type = itemView.findViewById(R.id.tv_pay_type);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);

        }
    }

    public TransactionHistoryCustomAdapter(ArrayList<TransactionHistoryModel> data, Context context) {
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row gets layout params from it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_transaction_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        // Every getter returns a String, so setText shows the value as it is. An int passed here
        // would be read as a resource id instead.
        holder.tv_pay_type.setText(dataSet.get(listPosition).getPaytype());
        holder.tv_amount.setText(dataSet.get(listPosition).getAmount());
        holder.tv_description.setText(dataSet.get(listPosition).getDescription());
        holder.tv_date_time.setText(dataSet.get(listPosition).getDatetime());

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
