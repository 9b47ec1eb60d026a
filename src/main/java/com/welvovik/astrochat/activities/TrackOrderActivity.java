/*
 * Shows an order-tracking screen made of a vertical list filled by MyOrdersDetailAdapter and a
 * vertical seek bar with up to six step labels. onCreate sets the layout, then initiateViews
 * attaches the adapter and fills the labels from a fixed comma-separated status string.
 * Screenshots are blocked when the constant flag is set.
 */
package com.welvovik.astrochat.activities;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.adapters.MyOrdersDetailAdapter;

public class TrackOrderActivity extends AppCompatActivity {


    private RecyclerView myOrderListView;
    private MyOrdersDetailAdapter myOrdersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        initiateViews();
        if(ConstantMsg.SCREENSHOT_DISABLE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void initiateViews() {
        myOrderListView=(RecyclerView)findViewById(R.id.myOrdersListView);
        setAdapter();
        setOrderProgress("Order Received (05 March 2018), Bill Generated (05 March 2018)");
    }

    private void setOrderProgress(String orderStatus) {
        // The string is split on commas without trimming, so every entry after the first keeps its
        // leading space; each entry fills the label at the same index among the six ids below.
        String mStatus[]=orderStatus.split(",");
        int idsOfProgress[]={R.id.txt_progress_0,R.id.txt_progress_1,R.id.txt_progress_2,R.id.txt_progress_3,R.id.txt_progress_4,R.id.txt_progress_5};
        SeekBar seekBar=(SeekBar)findViewById(R.id.verticalSeekBar);
        // Progress is 6 minus the number of entries, so the fixed two-entry string gives 4.
        seekBar.setProgress(6-mStatus.length);
        for(int i=0;i<mStatus.length;i++){
            // An empty entry, such as one between two adjacent commas, removes the seek bar's
            // thumb instead of setting a label; split drops trailing empty entries, so a trailing
            // comma does not reach this branch.
            if(mStatus[i].isEmpty()){
                SeekBar seekBar1=(SeekBar)findViewById(R.id.verticalSeekBar);
                seekBar1.setThumb(null);
            }
            else{
                TextView textView=(TextView)findViewById(idsOfProgress[i]);
                textView.setText(mStatus[i]);

            }
        }
    }

    private void setAdapter() {
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        myOrdersAdapter=new MyOrdersDetailAdapter(this);
        myOrderListView.setLayoutManager(linearLayoutManager);
        myOrderListView.setAdapter(myOrdersAdapter);
    }
}
