/*
 * Lists markets as rows showing name, result, open and close bid times and status, with an info
 * icon and a play button. One status test decides both the colour and the play outcome: a status
 * containing "closed" gets red text and a toast on tap, any other gets green text and launches
 * PlayOptionsActivity. The launch passes only an isnoshib extra of "no". The market's id and
 * timings are written to static Globals fields just before it. The info icon opens a dialog with
 * four time fields.
 */
package in.cyrelia.timematka.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import in.cyrelia.timematka.Globals;
import in.cyrelia.timematka.Models.GameModel;
import in.cyrelia.timematka.PlayOptionsActivity;
import in.cyrelia.timematka.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeHolder> {

    /**
     * Overwritten by every holder with its row view's context. Toasts, the activity launch and the
     * info dialog all use it, and since the dialog is built on it, it must be an activity context.
     */
    Context mContext;
    List<GameModel> mGames;

    public HomeListAdapter(Context context, List<GameModel> games){

        mContext=context;
        mGames=games;

    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup parent, int viewType){

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_game,parent,false);

        return new HomeHolder(view);

    }

    @Override
    public void onBindViewHolder(HomeHolder holder, int position){

        holder.bindOrder(mGames.get(position),position);

    }
    @Override
    public int getItemCount(){

        return mGames.size();

    }

    public class HomeHolder extends RecyclerView.ViewHolder{


        TextView tv_company_name,tv_company_result,tv_end_time,tv_status,btn_playnow;
        ImageView iv_info;


        public HomeHolder(View itemView){
            super(itemView);

            mContext=itemView.getContext();

            tv_company_name=itemView.findViewById(R.id.tv_company_name) ;
            tv_company_result=itemView.findViewById(R.id.tv_company_result);
            tv_end_time=itemView.findViewById(R.id.tv_end_time) ;
            tv_status=itemView.findViewById(R.id.tv_label) ;
            btn_playnow = itemView.findViewById(R.id.btn_playnow);
            iv_info = itemView.findViewById(R.id.iv_info);

        }

        public void bindOrder(final GameModel mGame, final int position){

                // Selecting the view lets it marquee-scroll when its layout uses marquee
                // ellipsizing. The combined open/close line is the longest text in the row.
                tv_end_time.setSelected(true);
                tv_company_name.setText(mGame.getGamename());
                tv_company_result.setText(mGame.getGameresults());
                tv_end_time.setText("Open BIDS : "+mGame.getGameOpenTimings()+" | Close BIDS "+ mGame.getGameCloseTimings());
                tv_status.setText(mGame.getGamestatus());

                // A case-sensitive substring test: "closed" and "market closed" turn red, while
                // "Closed" stays green. A null status throws NullPointerException here.
                if (mGame.getGamestatus().contains("closed")){
                    tv_status.setTextColor(Color.RED);
                }else{
                    tv_status.setTextColor(Color.GREEN);
                }

            iv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogue(mGame);
                }
            });

                btn_playnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the bind-time test at click time on the same captured model, not
                        // on refreshed data.
                        if (mGame.getGamestatus().contains("closed")){
                            Toast.makeText(mContext,"Game is Closed!",Toast.LENGTH_LONG).show();
                        }else{
                            try {
                                // A 12-hour time with an AM/PM marker in the device locale, so
                                // 14:05 formats as "02:05 PM". The result is only logged.
                                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                                Globals.otd = mGame.getGameOpenTimings();
                                Globals.ctd = mGame.getGameCloseTimings();

                                String ctime = mSimpleDateFormat.format(new Date());
                                Log.e("GDT","otd:"+ Globals.otd+",ctd:"+ Globals.ctd+",curr:"+ctime);
                                // These statics are shared app-wide, so each play tap overwrites
                                // the previous market's values. They are set before startActivity
                                // so they are in place when the activity starts.
                                Globals.selectedMarketId = mGame.getGameId();

                                Intent intent = new Intent(mContext, PlayOptionsActivity.class);
                                intent.putExtra("isnoshib", "no");
                                mContext.startActivity(intent);
                            } catch (Exception x){
                                x.printStackTrace();
                            }

                        }

                    }
                });

            }
        }

    /**
     * Builds a fresh dialog on each info tap, showing the open and close last-bid times and result
     * times. Its views come from the inflated layout, so they can still be filled after show().
     */
    private void showDialogue(GameModel mGame) {


        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);


        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null parent means the root's layout_* params are ignored, and the dialog sizes the
        // view itself.
        View customLayout = inflater.inflate(R.layout.row_dialogue, null);
        builder.setView(customLayout);
        final AlertDialog dialog = builder.create();
        dialog.show();


        TextView ok = customLayout.findViewById(R.id.tv_ok);


        TextView  iv_tmdt1 = customLayout.findViewById(R.id.iv_tmdt1);
        TextView  iv_tmdt2 = customLayout.findViewById(R.id.iv_tmdt2);
        TextView  iv_tmdt3 = customLayout.findViewById(R.id.iv_tmdt3);
        TextView  iv_tmdt4 = customLayout.findViewById(R.id.iv_tmdt4);

        iv_tmdt1.setText(mGame.getOpen_last_time());
        iv_tmdt2.setText(mGame.getClose_last_time());
        iv_tmdt3.setText(mGame.getOpen_result_time());
        iv_tmdt4.setText(mGame.getClose_result_time());


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


    }
}
