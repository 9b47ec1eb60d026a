/*
 * Hosts two kundali pages, saved and create, in a ViewPager, with two text views acting as tabs.
 * onCreate builds both fragments up front and passes the fromCreateKundali extra to the create
 * fragment when it is true. initView then wires the pager, opens the create page and recolours the
 * tabs as pages scroll. The adapter keeps the create fragment field pointed at the instance the
 * pager actually holds, so setDatatoTextBox can switch to that page and hand it JSON data.
 */
package com.welvovik.astrochat.kundali;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroChatParentActivity;
import com.welvovik.astrochat.kundali.fragment.CreateKundaliFragment;
import com.welvovik.astrochat.kundali.fragment.SavedKundaliFragment;

import org.json.JSONObject;

public class KundaliActivity extends AstroChatParentActivity implements VolleyResponseInterface{

    private ApplicationClass mInstance;
    private ViewPager viewpagerKundali;
    private SavedKundaliFragment savedKundaliFragment;
    private CreateKundaliFragment createKundaliFragment;
    private TextView saved_kundali;
    private TextView create_kundali;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_kundali);
        // When SCREENSHOT_DISABLE is set, FLAG_SECURE blocks screenshots and screen recording of
        // this window.
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        mInstance= ApplicationClass.getInstance();
        savedKundaliFragment=new SavedKundaliFragment();
        createKundaliFragment=new CreateKundaliFragment();

        // The argument is added only when the extra is present and true. A false or missing extra
        // leaves the create fragment with no arguments at all.
        if(getIntent()!=null && getIntent().hasExtra("fromCreateKundali")){
            boolean fromCreateKundali=getIntent().getBooleanExtra("fromCreateKundali",false);
            if(fromCreateKundali==true) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromCreateKundali",fromCreateKundali);
                createKundaliFragment.setArguments(bundle);
            }
        }

        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to whichever fragment is first in the fragment manager's list,
        // which is not necessarily the page on screen.
        Fragment frag = getSupportFragmentManager().getFragments().get(0);
        if (frag != null) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The title and the current-activity registration are redone on every resume, so both are
        // restored after returning from another screen.
        mTitle.setText(getResources().getString(R.string.kundali));
        mInstance.setCurrentActivity(this);

    }

    private void initView() {
        viewpagerKundali= (ViewPager) findViewById(R.id.viewpagerKundali);
        saved_kundali=(TextView)findViewById(R.id.saved_kundali);
        create_kundali=(TextView) findViewById(R.id.create_kundali);

        saved_kundali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewpagerKundali.setCurrentItem(0);
            }
        });
        create_kundali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewpagerKundali.setCurrentItem(1);

            }
        });

        KundaliViewPagerAdapter kundaliViewPagerAdapter=new KundaliViewPagerAdapter(getSupportFragmentManager());
        viewpagerKundali.setAdapter(kundaliViewPagerAdapter);


        // The create page opens first. Index 1 matches the create tab's click handler, and index 0
        // is the saved tab.
        viewpagerKundali.setCurrentItem(1);

        viewpagerKundali.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // ViewPager passes the index of the leftmost page in view. While dragging from
                // create back to saved, i is already 0, so the saved tab turns active before the
                // swipe settles. The active tab gets white text on tab_selected, and the other
                // gets black text on tab_unselected.
                if(i==0){
                    saved_kundali.setTextColor(Color.parseColor("#ffffff"));
                    saved_kundali.setBackgroundResource(R.drawable.tab_selected);

                    create_kundali.setTextColor(Color.parseColor("#000000"));
                    create_kundali.setBackgroundResource(R.drawable.tab_unselected);
                }else if(i==1){
                    create_kundali.setTextColor(Color.parseColor("#ffffff"));
                    create_kundali.setBackgroundResource(R.drawable.tab_selected);

                    saved_kundali.setTextColor(Color.parseColor("#000000"));
                    saved_kundali.setBackgroundResource(R.drawable.tab_unselected);
                }

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void setNotTouchableFlag(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void clearTouchableFlag(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels requests still queued through the application instance, so they do not deliver
        // results while the activity is paused.
        if(mInstance!=null){
            mInstance.cancelPendingRequests();
        }
    }

    /**
     * Supplies the two fragments built in onCreate. FragmentPagerAdapter calls getItem only when
     * its FragmentManager holds no fragment for that position yet.
     */
    class KundaliViewPagerAdapter extends FragmentPagerAdapter {
        public KundaliViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        int NUM_ITEMS =2;
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return savedKundaliFragment;
                case 1:
                    return createKundaliFragment;
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, the manager can return a restored CreateKundaliFragment instead of
            // the one built in onCreate. Storing it here keeps setDatatoTextBox talking to the
            // fragment actually attached.
            Object item = super.instantiateItem(container, position);
            if (position == 1 && item instanceof CreateKundaliFragment) {
                createKundaliFragment = (CreateKundaliFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }
    }

    /**
     * Moves to the create page and fills its fields from dataObject. Any exception thrown along
     * the way is printed and otherwise ignored.
     */
    public void setDatatoTextBox(JSONObject dataObject){
        try {
            viewpagerKundali.setCurrentItem(1);
            createKundaliFragment.SetData(dataObject);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
