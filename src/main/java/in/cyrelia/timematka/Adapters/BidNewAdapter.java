/*
 * Shows a list of pending bets as rows with number, points and game type, each row with a delete
 * icon. The adapter and its host share one list. A delete removes the entry from that list and
 * writes the removed points to Globals.removeamount. It then calls updateAmount on the
 * BidNowActivity that each holder stores as the context, so rows must be inflated inside a
 * BidNowActivity.
 */
package in.cyrelia.timematka.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cyrelia.timematka.BidNowActivity;
import in.cyrelia.timematka.Globals;
import in.cyrelia.timematka.Models.Bets;
import in.cyrelia.timematka.R;

import java.util.List;

public class BidNewAdapter extends RecyclerView.Adapter<BidNewAdapter.BidNewHolder> {

    /**
     * Replaced in each holder's constructor by the row view's context. The delete handler casts it
     * to BidNowActivity, so any other host throws ClassCastException on delete.
     */
    Context mContext;
    /**
     * Held by reference, not copied, so deletions here change the caller's list, and getItemCount
     * follows its current size.
     */
    List<Bets> mBids;

    public BidNewAdapter(Context context, List<Bets> bids){

        mContext=context;
        mBids=bids;

    }

    @Override
    public BidNewHolder onCreateViewHolder(ViewGroup parent,int viewType){

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bid_new,parent,false);
        return new BidNewHolder(view);

    }

    @Override
    public void onBindViewHolder(BidNewHolder holder,int position){

        holder.bindOrder(mBids.get(position),position);

    }
    @Override
    public int getItemCount(){

        return mBids.size();

    }

    /**
     * Inner (non-static) so the delete listener can reach mBids, mContext and the adapter's notify
     * methods.
     */
    public class BidNewHolder extends RecyclerView.ViewHolder{


        TextView tv_digit,tv_points,tv_gtype;
        ImageView iv_delete;



        public BidNewHolder(View itemView){
            super(itemView);

            mContext=itemView.getContext();

            tv_digit=itemView.findViewById(R.id.tv_digit) ;
            tv_points=itemView.findViewById(R.id.tv_points);
            iv_delete=itemView.findViewById(R.id.iv_delete) ;
            tv_gtype=itemView.findViewById(R.id.tv_gtype) ;



        }

        public void bindOrder(final Bets mBets, final int position){
            // Concatenating with "" turns any value into text, and a null value shows as "null".
            tv_digit.setText(""+mBets.getNumber());
            tv_points.setText(""+mBets.getPoints());
            tv_gtype.setText(""+mBets.getGtype());

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap on a row already removed has no position
                    int removed = getAdapterPosition();
                    if (removed == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The points are read before remove drops the entry. The live adapter position
                    // is used instead of the bound position, which goes stale once an earlier row
                    // has been deleted.
                    Globals.removeamount=mBids.get(removed).getPoints();
                    mBids.remove(removed);
                    notifyItemRemoved(removed);
                    // Rebinds the rows from the removed index onward so each one shows the data
                    // now at its position.
                    notifyItemRangeChanged(removed,mBids.size());
                    ((BidNowActivity)mContext).updateAmount();



                }
            });

        }


    }

}
