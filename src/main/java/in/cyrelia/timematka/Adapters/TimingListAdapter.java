/*
 * Shows betting time slots with time, result and status, plus a play button that opens
 * PlayOptionsNoshibActivity with no extras. The slot status sets the row state. "deactive", in any
 * letter case, disables and greys the button and shows a closed message in red. Any other status
 * re-enables the button with its original background and shows a running message in green. Both
 * branches reset every view they touch, so recycled rows carry no state from a previous slot.
 */
package in.cyrelia.timematka.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cyrelia.timematka.Models.TimingModel;
import in.cyrelia.timematka.PlayOptionsNoshibActivity;
import in.cyrelia.timematka.R;

import java.util.List;

public class TimingListAdapter extends RecyclerView.Adapter<TimingListAdapter.TimingHolder> {

    Context mContext;
    List<TimingModel> mTimings;

    public TimingListAdapter(Context context, List<TimingModel> timings){

        mContext=context;
        mTimings=timings;

    }

    @Override
    public TimingHolder onCreateViewHolder(ViewGroup parent, int viewType){

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timings,parent,false);
        return new TimingHolder(view);

    }

    @Override
    public void onBindViewHolder(TimingHolder holder, int position){

        holder.bindOrder(mTimings.get(position),position);

    }
    @Override
    public int getItemCount(){

        return mTimings.size();

    }

    public class TimingHolder extends RecyclerView.ViewHolder{


        TextView tv_game_end_time,tv_company_result,tv_bet_status;
        Button btn_playnow;
        /**
         * Captured once per holder from the freshly inflated layout, before any bind can swap in
         * the gray drawable. The else branch uses it to restore the look on a recycled row.
         */
        Drawable playBackground;



        public TimingHolder(View itemView){
            super(itemView);

            mContext=itemView.getContext();

            tv_game_end_time=itemView.findViewById(R.id.tv_game_end_time) ;
            tv_company_result=itemView.findViewById(R.id.tv_company_result);
            tv_bet_status=itemView.findViewById(R.id.tv_bet_status) ;
            btn_playnow = itemView.findViewById(R.id.btn_playnow);
            playBackground = btn_playnow.getBackground();

        }

        public void bindOrder(final TimingModel mTiming, final int position){

                tv_bet_status.setText(mTiming.getStatus());
            tv_company_result.setText(mTiming.getResult());
                tv_game_end_time.setText(mTiming.getTime());

            // A new listener replaces the previous item's listener on every bind. The intent
            // carries no extras, so the launched screen is not told which slot was tapped.
            btn_playnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PlayOptionsNoshibActivity.class);
                    mContext.startActivity(intent);
                }
            });

                // equalsIgnoreCase matches "Deactive" or "DEACTIVE" but not "deactivated". A null
                // status throws here.
                if (mTiming.getStatus().equalsIgnoreCase("deactive")){
                    // A disabled button delivers no clicks, so the listener set above cannot open
                    // the play screen for this slot.
                    btn_playnow.setEnabled(false);
                    btn_playnow.setBackground(mContext.getResources().getDrawable(R.drawable.edt_round_gray_bg));
                    btn_playnow.setText("Closed");
                    tv_bet_status.setText("Betting is closed for today");
                    tv_bet_status.setTextColor(Color.RED);
                }else{
                    // A recycled row may have shown a closed slot
                    btn_playnow.setEnabled(true);
                    btn_playnow.setBackground(playBackground);
                    btn_playnow.setText("Play");
                    tv_bet_status.setText("Betting is running now");
                    tv_bet_status.setTextColor(Color.GREEN);
                }


            }
        }

}
