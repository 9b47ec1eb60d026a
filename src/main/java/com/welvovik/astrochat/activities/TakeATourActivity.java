/*
 * Runs a swipeable onboarding tour of four images in a ViewPager, with a row of indicator dots,
 * then sends the user onward once they leave it. onCreate sets up a full-screen window and the
 * layout. initViews then wires the click listeners, builds the adapter and builds the dots. The
 * dots array and dotsCount are shared with onPageSelected, which moves the highlight and, on the
 * last page, swaps the skip and login controls for a "Got it" button. Every exit path sends a
 * tracker event, marks the tour as taken, starts the next screen and finishes this one.
 */
package com.welvovik.astrochat.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.EventTrackerService;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.adapters.TakeATourAdapter;

public class TakeATourActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private ViewPager intro_images;
    private TakeATourAdapter mAdapter;

    /**
     * Page images in page order for the adapter; the dot row is sized from the adapter's count,
     * not from this array.
     */
    private int[] mImageResources = {
            R.drawable.tour1,
            R.drawable.tour2,
            R.drawable.tour3,
            R.drawable.tour4
    };


    /**
     * Indexed by page position; onPageSelected uses dotsCount as its loop bound and to detect the
     * last page.
     */
    private ImageView[] dots;
    private int dotsCount;
    private LinearLayout pager_indicator;
    private ImageView btnFinish;
    private TextView finishTourText,loginSignup;
    private RelativeLayout rlSkipTour;
    private Button btnGotIt;
    /**
     * Always true here; it is sent under the takeTourLabel key when opening the login screen.
     */
    private boolean fromTakeATour = true;
    public static String takeTourLabel = "TakeTourLabel";

    /**
     * On each connectivity broadcast it reads the value from Constants.getDateTime(), then clears
     * the stored date-time when connected or writes that value back when offline.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String currentTime=Constants.getDateTime();
            if (Constants.isConnected(TakeATourActivity.this)){
                Constants.setDateTime(TakeATourActivity.this,"");
            }else {
                Constants.setDateTime(TakeATourActivity.this,currentTime);
            }
        }
    };

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        //full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title and fullscreen window features are requested before setContentView, because
        // requestWindowFeature throws once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_atour);
        if(ConstantMsg.SCREENSHOT_DISABLE)
        {
            // FLAG_SECURE blocks screenshots and screen recording of this window while the
            // constant is on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Runs after setContentView, so every findViewById in initViews can resolve against the
        // inflated layout.
        initViews();
    }

    public void initViews(){
        intro_images = findViewById(R.id.pager_introduction);
        btnFinish = findViewById(R.id.finishTourButton);
        rlSkipTour = findViewById(R.id.finishTourLayout);
        finishTourText = findViewById(R.id.finishTourText);
        loginSignup = findViewById(R.id.login_signup);
        btnGotIt = findViewById(R.id.btnGotIt);
        // Hidden until the last page; onPageSelected toggles it.
        btnGotIt.setVisibility(View.GONE);
        pager_indicator = findViewById(R.id.viewPagerCountDots);
        finishTourText.setOnClickListener(this);
        btnGotIt.setOnClickListener(this);
        loginSignup.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        // The adapter must exist before setdotViewController, which reads dotsCount from
        // mAdapter.getCount().
        setViewPagerAdapter();
        setdotViewController();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause; the receiver is only active while the screen
        // is in the foreground.
        registerReceiver(receiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void setViewPagerAdapter(){
        mAdapter = new TakeATourAdapter(TakeATourActivity.this,mImageResources);
        intro_images.setAdapter(mAdapter);
        // Page 0 matches the dot highlighted in setdotViewController. The listener is attached
        // afterwards, so this initial selection does not pass through onPageSelected.
        intro_images.setCurrentItem(0);
        intro_images.setOnPageChangeListener(this);
    }

    private void setdotViewController(){
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i=0;i<dotsCount;i++){
            dots[i] = new ImageView(TakeATourActivity.this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_item_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins are in raw pixels, 4 px on the left and right of each dot.
            params.setMargins(4,0,4,0);
            pager_indicator.addView(dots[i],params);
        }
        // Requires the adapter to report at least one page; with zero pages the array is empty and
        // this index throws.
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot));
    }



    @Override
    public void onClick(View v) {
        // finishTourButton falls through into finishTourText, so the icon and the text share the
        // skip branch.
        switch (v.getId()){
            case  R.id.btnGotIt    :     GoogleTracker.getInstance(TakeATourActivity.this).sendEvent("Take a Tour Screen", "GOT IT", "GOT IT");
                                         // All three exits mark the tour as taken before
                                         // navigating.
                                         Constants.setTourTakenStatus(TakeATourActivity.this,true);
                                         openHomeScreen();
                                         // finish removes the tour from the back stack, so Back
                                         // from the next screen does not return here.
                                         finish();
                                         break;
            case  R.id.login_signup :    GoogleTracker.getInstance(TakeATourActivity.this).sendEvent("Take a Tour Screen", "Login or SignUp", "Login or SignUp");
                                         Constants.setTourTakenStatus(TakeATourActivity.this,true);
                                         openLoginSignUpScreen();
                                         finish();
                                         break;
            case R.id.finishTourButton :
            case  R.id.finishTourText    : GoogleTracker.getInstance(TakeATourActivity.this).sendEvent("Take a Tour Screen", "Skip Tour", "Skip Tour");
                                           Constants.setTourTakenStatus(TakeATourActivity.this,true);
                                           openHomeScreen();
                                           finish();
                                           break;
        }
    }

    private void openHomeScreen(){
        Intent intent = new Intent(TakeATourActivity.this, HomeScreenActivity.class);
        intent.putExtra("type", 2);
        // With CLEAR_TOP plus SINGLE_TOP, an existing HomeScreenActivity in the task is reused and
        // the activities above it are cleared, instead of a new instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    private void openLoginSignUpScreen(){
            Intent Otpintent = new Intent(TakeATourActivity.this, RevampOTPActivity.class);
            Otpintent.putExtra("type", 2);
            Otpintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Otpintent.putExtra(takeTourLabel,fromTakeATour);
            startActivity(Otpintent);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot first, then highlights only the selected one, so exactly one dot shows
        // as selected.
        for (int i=0;i<dotsCount;i++){
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_item_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot));
        // For example, with 4 pages, position 3 gives 3+1 == 4, so Got it shows and skip/login
        // hide. INVISIBLE keeps their layout space, while Got it uses GONE on other pages.
        if(position+1 == dotsCount) {
            rlSkipTour.setVisibility(View.INVISIBLE);
            loginSignup.setVisibility(View.INVISIBLE);
            btnGotIt.setVisibility(View.VISIBLE);
        }
        else {
            rlSkipTour.setVisibility(View.VISIBLE);
            loginSignup.setVisibility(View.VISIBLE);
            btnGotIt.setVisibility(View.GONE);
        }

        // Fires each time the second page (index 1) is selected, including when swiping back to
        // it.
        if(position==1){
            EventTrackerService.getInstance().sendMappingEventForJavaEnd(TakeATourActivity.this, "2", "2");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
