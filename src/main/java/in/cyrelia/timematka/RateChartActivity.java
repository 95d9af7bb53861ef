/*
 * Displays the fixed activity_rate_chart layout and has no behaviour of its own.
 */
package in.cyrelia.timematka;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RateChartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_chart);
    }
}
