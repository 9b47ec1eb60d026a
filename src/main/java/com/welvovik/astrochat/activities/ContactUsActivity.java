/*
 * Shows the app's contact details and lets the user email or phone them. onCreate wires the views
 * and starts a backend fetch through VolleyInvokeWebService, with this activity as the listener.
 * onJsonResponse maps the JSON onto ContactInfoModel and setViews fills the name, address, phone
 * and email. A failed request while online opens a slow-network dialog whose retry repeats the
 * same fetch, and refeshData repeats it too. onResume registers the app's network receiver and
 * marks this activity as current; onPause cancels pending requests, unregisters the receiver and
 * dismisses any error dialog.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.ContactInfoModel;
import com.welvovik.astrochat.other.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity implements VolleyResponseInterface, View.OnClickListener, NetCloseDataRefresh {
    private ProgressDialog mDialog;
    private ApplicationClass mInstance;
    /**
     * Tag sent with the request and checked in onJsonResponse and onError, so only callbacks for
     * the contact request are handled.
     */
    private final int CONTACT_US_TAG=1;
    private TextView mTittle,mAddress,mContactNo,mEmail;
    /**
     * Slow-network dialog from the last error. onPause hands it to dismissSlowNetworkDialog; it
     * stays null until an error builds one.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus_layout);

        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); //Disable screenshot
        }
        mInstance=ApplicationClass.getInstance();
        // Created once and reused for every fetch, including retries. getContactInfo only shows it
        // and the callbacks dismiss it.
        mDialog=new ProgressDialog(this,R.style.MyThemeForDialog);
        mTittle=(TextView) findViewById(R.id.header);
        mAddress=(TextView) findViewById(R.id.contact_address);
        mContactNo=(TextView) findViewById(R.id.contact_no);
        mEmail=(TextView) findViewById(R.id.contact_email);
        Toolbar detailToolbar = findViewById(R.id.toolbar_detail);
        setSupportActionBar(detailToolbar);
        // The Up arrow's click is handled by the toolbar navigation listener below, which simply
        // finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mtoolBar_title = (TextView) detailToolbar.findViewById(R.id.toolbar_text);
        detailToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEmail.setOnClickListener(this);
        mContactNo.setOnClickListener(this);
        // Address and title also get this listener, but onClick's switch has no case for them, so
        // their taps fall to default and do nothing.
        mAddress.setOnClickListener(this);
        mTittle.setOnClickListener(this);

        // The fetch starts only at creation; later fetches come from refeshData or the retry
        // button.
        getContactInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mInstance.setCurrentActivity(this);
        // Registered on every resume and unregistered in onPause, so registrations stay paired
        // across pause/resume cycles.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        // Passes the dialog field, which is null if no error dialog was ever built.
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks this activity as current again after a stop; onResume also sets it, since onStart
        // and onResume follow onRestart.
        mInstance.setCurrentActivity(this);
    }
    private void getContactInfo()
    {
        // When offline, nothing is requested and no progress dialog appears, so the views keep
        // whatever the layout shows.
        if (Constants.isConnected(this))
        {
            // Touches outside cannot cancel the progress dialog; only the response or error
            // callback dismisses it.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            // This activity is both context and listener, so the result returns through
            // onJsonResponse or onError tagged CONTACT_US_TAG.
            VolleyInvokeWebService service=new VolleyInvokeWebService(ContactUsActivity.this,VolleyInvokeWebService.JSON_TYPE_REQUEST,ContactUsActivity.this, Request.Method.GET);
            service.hitHeaderService("https://app.backend.example/api/contactUs",null,CONTACT_US_TAG);
        }
    }
    @Override
    public void onJsonResponse(JSONObject response, int requestType) {
        // Dismissed before the tag check, so the spinner closes for any response that reaches this
        // callback.
        if (mDialog!=null&&mDialog.isShowing())
            mDialog.dismiss();
        if (requestType == CONTACT_US_TAG)
        {
            try {
                // Three cases: invalidToken true signs the user out; invalidToken false, or no
                // invalidToken key, maps the whole JSON object onto ContactInfoModel and fills the
                // views.
                if (response != null && response.has("invalidToken")) {
                    if (response.getBoolean("invalidToken")) {
                        Utils.astroSignOut(ContactUsActivity.this);
                    } else {
                        ContactInfoModel contactInfoModel= new GsonBuilder().create().fromJson(response.toString(), ContactInfoModel.class);
                        setViews(contactInfoModel);
                    }
                }
                else
                {
                    ContactInfoModel contactInfoModel= new GsonBuilder().create().fromJson(response.toString(), ContactInfoModel.class);
                    setViews(contactInfoModel);
                }

            } catch (Exception e) {
                // Parse or view errors are only logged; the screen keeps its previous text.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestType) {

    }

    @Override
    public void onStringResponse(String response, int requestType) {

    }

    @Override
    public void onStatusCodeResponse(int errorCode, int requestType) {

    }
    @Override
    public void onError(VolleyError error, int requestType) {
        if (mDialog!=null&&mDialog.isShowing())
            mDialog.dismiss();
        try {
            if (requestType == CONTACT_US_TAG) {
                // The slow-network dialog is built and shown only when a connection exists;
                // offline, this callback shows nothing.
                if (Constants.isConnected(ContactUsActivity.this)) {
                    dialog = openSlowNetworkDialog(ContactUsActivity.this);
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void setViews(ContactInfoModel mContactInfoModel)
    {
        // The whole phone string (span 0 to length) is underlined, as is the email, marking both
        // as tappable. Address and name are set as plain text.
        SpannableString contactText = new SpannableString(mContactInfoModel.getContact());
        contactText.setSpan(new UnderlineSpan(), 0, contactText.length(), 0);
        SpannableString contactEmail= new SpannableString(mContactInfoModel.getEmail());
        contactEmail.setSpan(new UnderlineSpan(), 0, contactEmail.length(), 0);
        mContactNo.setText(contactText);
        mEmail.setText(contactEmail);
        mAddress.setText(mContactInfoModel.getAddress());
        mTittle.setText(mContactInfoModel.getName());
    }
    private void sendGmailFunction(Context context) {
        try {
            // ACTION_VIEW on a mailto URI opens a mail app addressed to the Email_to string
            // resource.
            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + context.getString(R.string.Email_to)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.Email_subject));
            // Leading blank lines leave room for the user's message above the device lines. On API
            // 33, for example, the body ends with "Android Version:33" and then the app version
            // line.
            String body ="\n \n \n \n \n \n \n" +
                    "OS: Android" + "\n\n" +
                    "Android Version:" + Build.VERSION.SDK_INT + "\n" +
                    "App Version:" + Constants.getAppVersion(ApplicationClass.getInstance().getContext());
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            // If no app handles mailto, ActivityNotFoundException is caught below and the tap does
            // nothing.
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {

        }
    }

    private void openDialer(String mMobileNo) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in. The user still places
            // the call, so no call permission is needed.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + mMobileNo));
            startActivity(dialIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_email:
                sendGmailFunction(this);
                break;
            case R.id.contact_no:
                // Dials only when the phone view has text, that is, the text set by setViews or
                // the layout's own.
                if(!(mContactNo.getText().toString().isEmpty())){
                    if(null!=mContactNo)
                    {
                        openDialer(mContactNo.getText().toString());
                    }
                }
                break;
            default:
                break;
        }

    }

    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        // requestFeature has to come before setContentView, otherwise the framework throws.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);

        final TextView whoops = (TextView) slowNetDialog.findViewById(R.id.whoops);
        Window window;
        if ((window = slowNetDialog.getWindow()) != null) {
            // The dialog spans the full width, with its height fitted to the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView try_again_txt = (TextView) slowNetDialog.findViewById(R.id.try_again_txt);
        try_again_txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = (TextView) slowNetDialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Retry repeats the fetch, which shows the progress dialog again, then closes this
               // dialog.
               getContactInfo();
                slowNetDialog.dismiss();
            }
        });

        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null && slowNetDialog.isShowing()) {

                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        slowNetDialog.dismiss();
                    }
                }
                return true;
            }
        });

        return slowNetDialog;

    }

    @Override
    protected void onStop() {
        // Only calls the superclass; requests are cancelled in onPause, not here.
        super.onStop();
    }

    @Override
    public void refeshData() {
        // NetCloseDataRefresh callback that refetches contact info along the same path as
        // onCreate.
        getContactInfo();
    }
}
