/*
 * Shows an astrologer's profile and a list of their tips. onCreate takes the astrologer model from
 * a static field on AstroRateReviewDetailActivity and fills the header image and the profile texts
 * from it. onResume registers the network receiver and requests the first page of tips; the Volley
 * callbacks send the JSON to onJsonResponse, which parses it into a TipListModel for
 * populateTipList. onError offers a retry dialog instead. onPause undoes onResume by cancelling
 * pending requests, unregistering the receiver and dismissing that dialog, so the two must stay
 * paired.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.CircularImageClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.JustifiedTextView;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.TipInnerAdapter;
import com.welvovik.astrochat.models.AstrologerDetailModel;
import com.welvovik.astrochat.models.TipListModel;
import com.welvovik.astrochat.models.TipModel;
import com.welvovik.astrochat.other.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AstroDetailDataAcitivity extends AppCompatActivity  implements VolleyResponseInterface, View.OnClickListener{
    /**
     * Request tag passed to hitWebService; onJsonResponse and onError use it to tell which request
     * a callback belongs to.
     */
    private final int Detail_TAG=100;
    private ImageView mBackArrow;
    TextView toolbar_text;
    CircularImageClass img_toolbar;
    private ScrollView mScrollView;
    TextView txt_experience,txt_follower,txt_language,txt_expertise,txt_talkedtime,
            txt_availability;

    ProgressBar progressbar;
    private ArrayList<TipModel> tipList;
    AstrologerDetailModel astrologerDetailModel;
    ListView mTipList;
    private ArrayList<TipModel> tempList;
    private TipInnerAdapter adapter;
    private Dialog dialog;
    JustifiedTextView txt_descrip;
    private CardView mTipsCardView;
    private LinearLayout mAvailabiltyLayout;
    /**
     * True when the intent carried image bytes; onCreate then skips the Picasso download.
     */
    private boolean bitmapFound=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.astrodetail_data);
        // FLAG_SECURE blocks screenshots and hides the screen in the recents preview while the
        // constant is set.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Must run first, since every later step reads the view fields it assigns.
        init();

        // The model is shared through a static field set by the previous screen. If it is null,
        // the toolbar name is skipped and the try block below throws at its first getter, so no
        // profile field is filled.
        astrologerDetailModel=AstroRateReviewDetailActivity.detailModel;
        if(toolbar_text!=null&&astrologerDetailModel!=null&&astrologerDetailModel.getName()!=null){
            toolbar_text.setText(Constants.convertToCamelCase(astrologerDetailModel.getName()));
        }
        mScrollView.fullScroll(View.FOCUS_UP);

        if(getIntent()!=null){
            // Decoding the passed bytes shows the photo at once without a network load.
            byte[] byteArray = getIntent().getByteArrayExtra("bitmapByteArray");
            if (byteArray != null){
                bitmapFound=true;
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                img_toolbar.setImageBitmap(bmp);
            }else
                bitmapFound=false;
            }

        try {
            if(!bitmapFound){
                // Used only when no bytes were passed and a non-empty URL exists; the placeholder
                // shows until the 200x200 centre-cropped image arrives.
                if (astrologerDetailModel!=null&&astrologerDetailModel.getImgUrl() != null
                        && !astrologerDetailModel.getImgUrl().isEmpty())
                    Picasso.with(this).load(astrologerDetailModel.getImgUrl()).placeholder(R.drawable.astroimage).centerCrop().resize(200, 200).into(img_toolbar);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
        txt_experience.setText(": "+ astrologerDetailModel.getExperience() + " Years");
        txt_follower.setText(": "+ astrologerDetailModel.getFollowerCount());
        // A null, empty or literal "null" talked time all display as ": 0".
        txt_talkedtime.setText((astrologerDetailModel.getTalkedTime()==null||astrologerDetailModel.getTalkedTime().equalsIgnoreCase("null")
                ||astrologerDetailModel.getTalkedTime().isEmpty())?":" + " 0":": "+ astrologerDetailModel.getTalkedTime());
            String availableTime = null;
        if(astrologerDetailModel.getAvailableTime()!=null){
            availableTime=astrologerDetailModel.getAvailableTime();
            // Convert the 24-hour time to 12-hour format with AM/PM
            if(!TextUtils.isEmpty(availableTime)&&availableTime.contains(":")) {
                // Only the hour part is rewritten and split[1] is kept as the minutes, so "14:30"
                // becomes "2:30 PM" and any seconds part is dropped.
                String[] split = availableTime.split(":");
                String firsthourVal = split[0];
                if(!TextUtils.isEmpty(firsthourVal)){
                    // A non-numeric hour throws NumberFormatException, caught at the end of
                    // onCreate, which leaves availability, description, language, expertise and
                    // the availability row unset.
                    int i = Integer.parseInt(firsthourVal);
                    if (i > 12) {
                        availableTime=String.valueOf(i-12)+":"+ split[1]+ " PM";
                    } else if (i == 12) {
                        availableTime=String.valueOf(12)+":"+ split[1]+ " PM";
                    }
                    else if (i == 0) {
                        // Midnight, e.g. "00:15", becomes "12:15 AM".
                        availableTime=String.valueOf(12)+":"+ split[1]+ " AM";
                    }else {
                        // Hours 1 to 11 keep the original string and only gain the suffix, so
                        // "09:00" shows as "09:00 AM" with its leading zero.
                        availableTime=(astrologerDetailModel.getAvailableTime() + " AM");
                    }
                }
            }
        // Set only when an available time exists; the text is date, then " / ", then the converted
        // time.
        txt_availability.setText(": "+ astrologerDetailModel.getAvailableDate()+" / "+ availableTime);}
        txt_descrip.setText(": "+ astrologerDetailModel.getTalkedTime());
        txt_descrip.setText(": "+ astrologerDetailModel.getDescription());
        // Each setText replaces the one before, so the view ends up showing the bare description
        // without the ": " prefix.
        txt_descrip.setText(astrologerDetailModel.getDescription());

        //Set Language
        StringBuffer str = new StringBuffer("");
        for (int i = 0; i < astrologerDetailModel.getLanguage().size();i++){
            str.append(astrologerDetailModel.getLanguage().get(i).getName()+" | ");
        }
        // The last three characters are the trailing " | " separator, so "Hindi", "English" gives
        // ": Hindi | English". An empty list shows ": " alone.
        txt_language.setText(": "+ (str.length()>=3 ? str.substring(0,str.length()-3) : ""));

        //Set Expertise
        StringBuffer stre = new StringBuffer("");
        for (int i = 0; i < astrologerDetailModel.getExpertise().size();i++){
            stre.append(astrologerDetailModel.getExpertise().get(i).getName()+" | ");
        }
        // Same trimming as for languages: the trailing " | " is cut and an empty list shows ": "
        // alone.
        txt_expertise.setText(": "+ (stre.length()>=3 ? stre.substring(0,stre.length()-3) : ""));
          // The availability row is visible only when getIsBusy() is 0 and an available date
          // exists; every other case hides it.
          if(astrologerDetailModel.getIsBusy()==0){
              if(astrologerDetailModel.getAvailableDate()!=null){
                  mAvailabiltyLayout.setVisibility(View.VISIBLE);
              }else
                  mAvailabiltyLayout.setVisibility(View.GONE);
          }else
              mAvailabiltyLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any exception in the block stops the remaining fields from being filled, but the
            // screen still opens.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recording this activity matters because the slow-network dialog's back key finishes
        // whichever activity is current.
        ApplicationClass.getInstance().setCurrentActivity(this);
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs on every resume from offset 0, so coming back to the screen reloads the first page
        // and rebuilds the list.
        fetchDataFromServer(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check guards only the cancel; the next two lines call getInstance again without
        // it.
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    private void init()
    {
        mTipsCardView = (CardView)findViewById(R.id.tips_cardview);
        mBackArrow=(ImageView)findViewById(R.id.back_arrow);
        toolbar_text=(TextView)findViewById(R.id.toolbar_text);
        img_toolbar=(CircularImageClass)findViewById(R.id.img_toolbar);
        mScrollView=(ScrollView)findViewById(R.id.scroll_detail);

        txt_experience=(TextView)findViewById(R.id.txt_experience);
        txt_follower=(TextView)findViewById(R.id.txt_follower);
        txt_language=(TextView)findViewById(R.id.txt_language);
        txt_expertise=(TextView)findViewById(R.id.txt_expertise);
        txt_talkedtime=(TextView)findViewById(R.id.txt_talkedtime);
        txt_availability=(TextView)findViewById(R.id.txt_availability);
        txt_descrip=(JustifiedTextView)findViewById(R.id.txt_descrip);

        mTipList=(ListView)findViewById(R.id.tipList);
        progressbar=(ProgressBar)findViewById(R.id.progressbar);
        mAvailabiltyLayout = (LinearLayout)findViewById(R.id.availability_layout);

        mBackArrow.setOnClickListener(this);
    }

    /**
     * start is sent as the stt offset and the page size comes from R.integer.count. When offline,
     * no request is made, the progress bar stays hidden and no callback follows.
     */
    private void fetchDataFromServer(int start) {
        if (Constants.isConnected(this)) {
            if (progressbar != null)
                progressbar.setVisibility(View.VISIBLE);
            VolleyInvokeWebService invokeWebService = new VolleyInvokeWebService(this,VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            String url = "https://app.example/service/astroTips?astroId="+AstroRateReviewDetailActivity.mAstroId+"&stt="+start+"&cnt="+getResources().getInteger(R.integer.count)
                    ;
            invokeWebService.hitWebService(url, null, Detail_TAG);
        }
    }


    @Override
    public void onStringResponse(String data, int tag) {

    }

    @Override
    public void onJsonResponse(JSONObject data, int TAG) {
        switch (TAG) {
            case Detail_TAG:
                progressbar.setVisibility(View.GONE);
                // An invalidToken of true signs the user out; false, or no such key, parses the
                // payload as a tip list.
                if(data.has("invalidToken")) {
                    try {
                        if(!data.getBoolean("invalidToken")){
                            Gson gson = new GsonBuilder().create();
                            // Gson maps the whole response object onto TipListModel by field
                            // names.
                            TipListModel tipListModel = gson.fromJson(data.toString(), TipListModel.class);
                            populateTipList(tipListModel);
                        }else {
                            Utils.astroSignOut(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Gson gson = new GsonBuilder().create();
                    TipListModel tipListModel = gson.fromJson(data.toString(), TipListModel.class);
                    populateTipList(tipListModel);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray data, int TAG) {

    }


    private void populateTipList(TipListModel respModel)
    {
        tempList= new ArrayList<TipModel>();
        if(respModel!=null)
        {
            tipList = respModel.getTips();
            // A null or empty tip list hides the card; a null response model leaves the card as it
            // was.
            if(tipList!=null && tipList.size()>0)
            {
               mTipsCardView.setVisibility(View.VISIBLE);
                // Keeps the list from taking focus, so it does not pull the ScrollView away from
                // the top set in onCreate.
                mTipList.setFocusable(false);
                // A new adapter is built on every response, so each load replaces the shown tips
                // instead of appending to them.
                adapter = new TipInnerAdapter(this, tipList);
                mTipList.setAdapter(adapter);
            }else
                mTipsCardView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onError(VolleyError error, int TAG) {
        Log.e("","error "+error);
        if (progressbar != null)
            progressbar.setVisibility(View.GONE);

        try {
            // The dialog appears only for this request and only while a connection exists; an
            // error while offline just hides the progress bar.
            if ((TAG == Detail_TAG) && Constants.isConnected(this)) {
                // Kept in a field so onPause can dismiss it.
                dialog = openSlowNetworkDialog(this);
                if (dialog != null)
                    if (!dialog.isShowing())
                        dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {


        switch (view.getId())
        {
            case R.id.back_arrow:
                 finish();
                break;

        }
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int TAG) {

    }



    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvWhoops = (TextView) slowNetDialog.findViewById(R.id.whoops);
        // Both labels use the application's shared typeface ctf, bold for the heading and italic
        // for the hint.
        tvWhoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView tryAgain = (TextView) slowNetDialog.findViewById(R.id.try_again_txt);
        tryAgain.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = (TextView) slowNetDialog.findViewById(R.id.retry);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads the first page from offset 0, then closes the dialog.
                fetchDataFromServer(0);
                slowNetDialog.dismiss();
            }
        });

        slowNetDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back finishes the current activity and closes the dialog, so the user leaves the
                // screen rather than returning to it without data.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null && slowNetDialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        slowNetDialog.dismiss();
                    }
                }
                // Returning true consumes every key event, back included, so the dialog's default
                // cancel on back never runs.
                return true;
            }
        });
        return slowNetDialog;
    }


}
