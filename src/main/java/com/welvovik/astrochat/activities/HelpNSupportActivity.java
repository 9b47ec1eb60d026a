/*
 * Plays a timed dot animation on the help screen: every 300 ms a Handler runnable turns the next
 * of 44 dot ImageViews red, and it makes a later step layout visible at set counts. onCreate calls
 * inflateIdArray before setupTimerTask because the runnable looks up each dot's view id in id
 * using the counter startFlag. The toolbar's back arrow finishes the activity, and onResume and
 * onPause pair the network receiver registration.
 */
package com.welvovik.astrochat.activities;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;

public class HelpNSupportActivity extends AppCompatActivity {

    private RelativeLayout firstStep, secondStep, thirdStep, fourthStep, fifthStep;
    private ApplicationClass mInstance;
    /**
     * View ids of the 44 dots, indexed by startFlag from 0 to 43 and filled by inflateIdArray.
     */
    private int[] id = new int[44];
    /**
     * Number of dots already painted; it also decides when each step layout is revealed.
     */
    private int startFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_n_support_activity);
        inflateIdArray();
        if(ConstantMsg.SCREENSHOT_DISABLE)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        }
        mInstance = ApplicationClass.getInstance();
        firstStep = findViewById(R.id.firstStep);
        secondStep = findViewById(R.id.secondStep);
        thirdStep = findViewById(R.id.thirdstep);
        fourthStep = findViewById(R.id.fourthstep);
        fifthStep = findViewById(R.id.fifthstep);
        handleAnimation(firstStep);
        setupTimerTask();
        setupToolBar();
    }

    private void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_detail);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView mTitle = toolbar.findViewById(R.id.toolbar_text);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Multiplies by the system display density and truncates the result, so 10 dp at a density of
     * 2.0 gives 20 px and at 1.5 gives 15 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Makes the view fully opaque.
     */
    private void handleAnimation(final View view) {
        view.setAlpha(1.0f);
    }

    /**
     * The first run is posted at once, and each run schedules the next one 300 ms later before
     * doing its work. Once startFlag passes 43, removeCallbacks drops that newly posted run, which
     * ends the loop. In the run where startFlag is 11, secondStep is revealed and dot id[11] is
     * painted; after dot 43, startFlag becomes 44 and the following run stops, so 44 dots are
     * painted over about 13 seconds.
     */
    private void setupTimerTask() {
        final Handler handler = new Handler();

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 300);
                if (startFlag <= 43) {
                    if (startFlag == 11) {
                        handleAnimation(secondStep);
                    }
                    if (startFlag == 21) {
                        handleAnimation(thirdStep);
                    }
                    if (startFlag == 32) {
                        handleAnimation(fourthStep);
                    }
                    if (startFlag == 43) {
                        handleAnimation(fifthStep);
                    }
                    ImageView iv = findViewById(id[startFlag]);
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.red_dot));
                    startFlag++;
                } else {
                    handler.removeCallbacks(this);
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Entry i holds the id of the dot painted on the (i+1)th run, so this order is the order in
     * which the dots turn red.
     */
    private void inflateIdArray() {
        id[0] = R.id.firstDot;
        id[1] = R.id.secondDot;
        id[2] = R.id.thirddot;
        id[3] = R.id.fourthdot;
        id[4] = R.id.fifthdot;
        id[5] = R.id.sixthdot;
        id[6] = R.id.seventhdot;
        id[7] = R.id.eigthdot;
        id[8] = R.id.ninthdot;
        id[9] = R.id.tenthdot;
        id[10] = R.id.eleventhdot;
        id[11] = R.id.twelthdot;
        id[12] = R.id.thirteenthdot;
        id[13] = R.id.fourteenthdot;
        id[14] = R.id.fifteenthdot;
        id[15] = R.id.sixteenthdot;
        id[16] = R.id.seventeenthdot;
        id[17] = R.id.eighteenthdot;
        id[18] = R.id.nineteenthdot;
        id[19] = R.id.twentiethdot;
        id[20] = R.id.twentyonedot;
        id[21] = R.id.twentytwodot;
        id[22] = R.id.twentythreeDot;
        id[23] = R.id.twentyFourDot;
        id[24] = R.id.twentyFiveDot;
        id[25] = R.id.twentySixdot;
        id[26] = R.id.twentySevendot;
        id[27] = R.id.twentyEightdot;
        id[28] = R.id.twentyNinedot;
        id[29] = R.id.thirtydot;
        id[30] = R.id.thirtyonedot;
        id[31] = R.id.thirtytwodot;
        id[32] = R.id.thirtythreedot;
        id[33] = R.id.thirtyfourdot;
        id[34] = R.id.thirtyfivedot;
        id[35] = R.id.thirtysixdot;
        id[36] = R.id.thirtysevendot;
        id[37] = R.id.thirtyeightdot;
        id[38] = R.id.thirtyninedot;
        id[39] = R.id.fourtydot;
        id[40] = R.id.fourtyonedot;
        id[41] = R.id.fourtytwodot;
        id[42] = R.id.fourtythreedot;
        id[43] = R.id.fourtyfourdot;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance.setCurrentActivity(this);
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mInstance.setCurrentActivity(this);
    }
}
