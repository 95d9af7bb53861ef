/*
 * Shows Globals.userName and four payout tiles, each opening PaymentDetailsActivity with an "ops"
 * value from 1 to 4. PaymentDetailsActivity uses that value to pick which form to reveal: 1 bank,
 * 2 ll_paytm, 3 ll_google, 4 ll_upi. This screen does not finish when a tile opens the form, so
 * going back from the form returns here.
 */
package in.cyrelia.timematka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileActivity extends AppCompatActivity {

    RelativeLayout rl_bank,rl_paytm,rl_upi,rl_googlepay;
    TextView tv_uname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        rl_bank=findViewById(R.id.rl_bank);
        rl_paytm=findViewById(R.id.rl_paytm);
        rl_upi=findViewById(R.id.rl_upi);
        rl_googlepay=findViewById(R.id.rl_googlepay);
        tv_uname=findViewById(R.id.tv_uname);
        tv_uname.setText(Globals.userName);

        rl_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProfileActivity.this, PaymentDetailsActivity.class);
                // These ops values must stay in step with the switch in
                // PaymentDetailsActivity.onCreate; any other value would open the form with no
                // section visible.
                intent.putExtra("ops",1);
                startActivity(intent);
            }
        });
        rl_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProfileActivity.this, PaymentDetailsActivity.class);
                intent.putExtra("ops",2);
                startActivity(intent);
            }
        });
        rl_googlepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProfileActivity.this, PaymentDetailsActivity.class);
                intent.putExtra("ops",3);
                startActivity(intent);
            }
        });
        rl_upi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProfileActivity.this, PaymentDetailsActivity.class);
                intent.putExtra("ops",4);
                startActivity(intent);
            }
        });
    }
}
