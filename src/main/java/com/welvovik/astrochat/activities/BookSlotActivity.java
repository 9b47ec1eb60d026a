/*
 * Lets a user book a consultation slot with the astrologer passed in the launching intent. It
 * fetches that astrologer's schedule, offers date and duration choices in popups, loads the slots
 * for the chosen pair and posts a booking for the picked slot. The three web calls share one
 * response callback and are told apart by integer tags. The schedule response is kept in slotdata
 * and feeds both popups, while selDate, selDuration and selectedSlot hold the user's choices;
 * opening either popup clears the slot and its price. A rejected booking hands over to a coupon
 * dialog, and a login started from Continue resumes the booking through an event-bus login event.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.SlotsMainAdapter;
import com.welvovik.astrochat.fragments.BookSlotCouponFragment;
import com.welvovik.astrochat.models.HomeAstroDetailModel;
import com.welvovik.astrochat.models.SlotModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSlotActivity extends AstroChatParentActivity implements VolleyResponseInterface, View.OnClickListener {

    /**
     * Request tags passed to hitWebService and matched in onJsonResponse and onError to tell which
     * call answered.
     */
    private static final int GET_SLOT_SCHEDULE_BY_ASTRO = 2220;
    private static final int GET_DATE_WISE_SLOTS = 2221;
    private static final int BOOK_SLOT_TAG = 2222;
    /**
     * Public, like the two buttons below; this class only reads it (validation, payload, coupon
     * price) and resets it to null whenever a popup opens, and never assigns a slot itself.
     */
    public SlotModel selectedSlot;
    public TextView btnContinue;
    public TextView btnTotalPrice;
    private HomeAstroDetailModel astroModel;
    /**
     * Slot groups from the latest date-wise response, rebuilt by setSlotsData and handed to a new
     * SlotsMainAdapter.
     */
    private ArrayList<SlotModel> slotModels;
    private RecyclerView rvMainSlots;
    /**
     * The whole schedule response. While it is null, showPopUp and the retry button fetch the
     * schedule instead of showing choices; once set it supplies the "date" and "duration" arrays.
     */
    private JSONObject slotdata;
    /**
     * Raw date string exactly as the schedule sent it (the popup row's tag), not the formatted
     * text shown on screen.
     */
    private String selDate;
    /**
     * Duration text as listed by the server; only its first space-separated word is sent in
     * requests.
     */
    private String selDuration;
    private PopupWindow popupWindow;
    private ProgressBar progressBar;
    /**
     * Slow-network dialog from the last date-wise failure; onPause passes it to the application
     * object to dismiss.
     */
    private Dialog dialog;
    private CheckBox isTncAccepted;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    {
        // Shows the astrologer placeholder while loading, on failure and for an empty URI, and
        // caches results in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.astroimage).showImageOnFail
                (R.drawable.astroimage).showImageForEmptyUri(R.drawable.astroimage).cacheInMemory(true).cacheOnDisk(true).build();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.book_slot_layout);
        // Registered here and unregistered only in onDestroy, so a login event posted while the
        // screen is paused still reaches onLoginEvent.
        GlobalBus.getBus().register(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.bar_notification_layout).setVisibility(View.GONE);
        findViewById(R.id.img_appointment).setVisibility(View.GONE);

        mTitle.setText(getString(R.string.book_appnt));

        ApplicationClass.getInstance().setCurrentActivity(this);
        this.enableDrawer(false);

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // The "astro" extra is used without a null check by the title, the image and every
        // request, so the caller must always supply it.
        astroModel = (HomeAstroDetailModel) getIntent().getSerializableExtra("astro");
        // FLAG_SECURE blocks screenshots and screen recording of this window when the constant is
        // enabled.
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        // initViews must run before the first request, because showProgressBar uses the
        // progressBar field assigned there.
        initViews();
        getSlotScheduleByAstro();
        ((TextView) findViewById(R.id.astro_name)).setText(astroModel.getName());
        imageLoader.displayImage(astroModel.getImgUrl(), (ImageView) findViewById(R.id.astro_image), options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar's navigation button finishes the activity directly instead of navigating up.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        ApplicationClass.getInstance().setCurrentActivity(this);
        // Registered on every resume and unregistered in onPause; the two must stay paired, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(ApplicationClass.getInstance().networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    private void showProgressBar() {
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches while a request runs, so every
        // response and error path must call hideProgressBar or the screen stays frozen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.GONE);
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressbar);
        btnTotalPrice = findViewById(R.id.btn_total_price);
        isTncAccepted = findViewById(R.id.chk_tnc);
        rvMainSlots = findViewById(R.id.rv_main_slots);
        btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);
        findViewById(R.id.btn_total_price).setOnClickListener(this);
        findViewById(R.id.lay_select_date).setOnClickListener(this);
        findViewById(R.id.lay_select_duration).setOnClickListener(this);
        // Checking the box re-validates with messages, so the user learns what is still missing;
        // unchecking greys Continue directly, since validation would fail on the terms check
        // anyway.
        isTncAccepted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                     @Override
                                                     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                         if (isChecked) {
                                                             isAllDataFilled(true);
                                                         } else {
                                                             btnContinue.setBackgroundColor(Color.GRAY);
                                                             btnContinue.setTextColor(Color.WHITE);

                                                         }
                                                     }
                                                 }
        );


        showPrivacyPolicyMsg();

         // Both trackers record one view event per call of initViews, which happens once per
         // onCreate.
         GoogleTracker tracker=GoogleTracker.getInstance(this);
         tracker.sendEvent("Rating dialog","Rating dialog views","Rating dialog views");

         FirebaseTracker firebaseTracker=FirebaseTracker.getInstance(this);
         firebaseTracker.sendEvent("Rating dialog","Rating dialog views");
    }

    /**
     * Only recolours Continue: green when every check in validateProcess passes, grey otherwise.
     * The button stays clickable either way, and onClick validates again before sending anything.
     */
    public void isAllDataFilled(boolean showToast ){
        if (validateProcess(showToast)) {
            btnContinue.setBackgroundColor(Color.parseColor("#46AF4A"));
            btnContinue.setTextColor(Color.WHITE);
        } else {
            btnContinue.setBackgroundColor(Color.GRAY);
            btnContinue.setTextColor(Color.WHITE);
        }
    }

    private void showPrivacyPolicyMsg() {
        // The last three characters of the message get an underline and blue colour to look like a
        // link, so the string resource must be at least three characters long or setSpan gets a
        // negative start. The whole TextView takes the click, not just those characters.
        SpannableString spanString = new SpannableString(getResources().getString(R.string.slot_booking_msg));
        spanString.setSpan(new UnderlineSpan(), spanString.length() - 3, spanString.length(), 0);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), spanString.length() - 3, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView txtMsg = findViewById(R.id.txt_msg);
        txtMsg.setText(spanString);
        txtMsg.setOnClickListener(v -> {
            Intent intent = new Intent(BookSlotActivity.this, TermsAndConditionActivity.class);
            // Opens the bundled policy page from the app's assets, with a back button and
            // astrologer id 0.
            intent.putExtra("ASTRO_ID", 0);
            intent.putExtra("showBackButton", true);
            intent.putExtra("URL", "file:///android_asset/rate_review_policy.html");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
    }

    /**
     * Builds a new layout manager and adapter on each date-wise response, so the list always
     * reflects the current date and duration.
     */
    private void renderSlotsOnScreen(JSONObject jSlots) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvMainSlots.setLayoutManager(linearLayoutManager);
        setSlotsData(jSlots.optJSONArray("slots"));
        SlotsMainAdapter adapter = new SlotsMainAdapter(this, slotModels);
        rvMainSlots.setAdapter(adapter);
    }

    /**
     * Expects each "slots" element to be an object whose first key names a group and maps to an
     * array of slots: {"A":[{...},{...}]} becomes one SlotModel named "A" holding two parsed
     * slots. Any further keys are ignored, empty objects are skipped, and an element that is not
     * an object is skipped after its stack trace is printed.
     */
    private void setSlotsData(JSONArray jArray) {
        slotModels = new ArrayList<>();
        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<List<SlotModel>>() {
        }.getType();
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject childObject = jArray.getJSONObject(i);
                // Each keys() call returns a fresh iterator, so next() below yields the first key
                // again rather than a second one.
                if (childObject.keys() != null && childObject.keys().hasNext()) {
                    String key = childObject.keys().next();
                    // When the key's value is not an array, optJSONArray gives null and
                    // String.valueOf turns it into "null", which Gson parses to a null list.
                    slotModels.add(new SlotModel(key, (ArrayList) gson.fromJson(String.valueOf(childObject.optJSONArray(key)), type)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Pending requests are cancelled so no response lands on a paused screen; the receiver is
        // released to balance onResume.
        super.onPause();
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    @Override
    protected void onDestroy() {
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        // Each branch hides the progress bar first and ignores a null response; a missing
        // "success" key makes getBoolean throw, and the exception is only logged to Crashlytics.
        switch (tag) {
            case GET_SLOT_SCHEDULE_BY_ASTRO:
                hideProgressBar();
                if (response != null) {
                    try {
                        if (response.getBoolean("success")) {
                            // Keeps the schedule, then taps the date selector in code so the date
                            // popup opens at once, now with data to show.
                            slotdata = response;
                            findViewById(R.id.lay_select_date).performClick();
                        } else {
                            // Failure messages come from the server's "msg" field and are toasted
                            // on the activity the application object holds as current.
                            Toast.makeText(ApplicationClass.getInstance().getCurrentActivity(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(e.getMessage());

                    }
                }
                break;
            case GET_DATE_WISE_SLOTS:
                hideProgressBar();
                if (response != null) {
                    try {
                        if (response.getBoolean("success")) {
                            // The slot list changes only on success; a failed date-wise call
                            // leaves the previous slots on screen.
                            renderSlotsOnScreen(response);
                        } else {
                            Toast.makeText(ApplicationClass.getInstance().getCurrentActivity(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(e.getMessage());

                    }
                }
                break;
            case BOOK_SLOT_TAG:
                hideProgressBar();

                if (response != null) {
                    try {
                        if (response.getBoolean("success")) {
                            // A successful booking shows the server's message and closes the
                            // screen.
                            UtilityClass.showToast(BookSlotActivity.this, response.optString("msg"));
                            this.finish();
                        } else {
                            // A rejected booking opens the coupon dialog with the order the server
                            // made for the held slot (none: message only), the server's message and
                            // the slot price. selectedSlot is non-null here because validation
                            // passed before the request was sent.
                            openCouponDialog(response.optString("orderId"), response.optString("msg"));
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(e.getMessage());

                    }
                }
                break;
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }

    @Override
    public void onError(VolleyError error, int tag) {
        // Errors on any tag unfreeze the screen, but only a date-wise slot failure shows anything
        // more.
        hideProgressBar();
        if (tag == GET_DATE_WISE_SLOTS) {
            try {
                // The slow-network dialog appears only when the device reports a connection, i.e.
                // the request failed while online; the retry toast is shown in both cases.
                if (Constants.isConnected(this)) {
                    dialog = openSlowNetworkDialog(this);
                    // A new dialog is built on each error, so isShowing is false; the isFinishing
                    // check keeps it from being shown over an activity that is closing.
                    if (dialog != null && !dialog.isShowing()) {
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(ApplicationClass.getInstance().getCurrentActivity(), "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Retry repeats whichever step is missing: the schedule when slotdata is still null, otherwise
     * the date-wise slots for the current date and duration.
     */
    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        // requestFeature has to come before setContentView, or the framework throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView whoops = dialog.findViewById(R.id.whoops);
        whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView try_again_txt = dialog.findViewById(R.id.try_again_txt);
        try_again_txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView txt = dialog.findViewById(R.id.retry);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slotdata == null)
                    getSlotScheduleByAstro();
                else
                    getDateWiseSlots();
                dialog.dismiss();
            }
        });
        // Consumes every key by returning true; Back finishes the current activity and then closes
        // the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null && dialog.isShowing()) {
                    ApplicationClass.getInstance().getCurrentActivity().finish();
                    dialog.dismiss();
                }
                return true;
            }
        });
        return dialog;
    }

    private void getSlotScheduleByAstro() {
        if (Constants.isConnected(this)) {
            showProgressBar();
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this
                    , VolleyInvokeWebService.JSON_TYPE_REQUEST, BookSlotActivity.this, Request.Method.GET);
            // The astrologer id travels as a query parameter on a GET with no body.
            volleyInvokeWebService.hitWebService("https://api.slotbooking.example/service/idWiseAstro?astroId=" + astroModel.getId(), null, GET_SLOT_SCHEDULE_BY_ASTRO);

        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reached only from the popups once both date and duration are set, or from the retry button.
     */
    private void getDateWiseSlots() {
        if (Constants.isConnected(this)) {
            showProgressBar();
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this
                    , VolleyInvokeWebService.JSON_TYPE_REQUEST, BookSlotActivity.this, Request.Method.POST);
            volleyInvokeWebService.hitWebService("https://api.slotbooking.example/service/dateWiseSlotted", getJsonParams(), GET_DATE_WISE_SLOTS);
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The duration sent is the first word of the chosen text: if the text were "30 mins",
     * "duration" would be "30". The user id is whatever Constants.getUserInfo returns.
     */
    private JSONObject getJsonParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", Constants.getUserInfo(this));
            jsonObject.put("astroId", astroModel.getId());
            jsonObject.put("selectedDate", selDate);
            jsonObject.put("duration", selDuration.split(" ")[0]);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("BookSlotActivity","Exception - > "+e.getMessage());
        }
        return jsonObject;
    }

    private void sendSlotBookingRequest() {
        if (Constants.isConnected(this)) {
            showProgressBar();
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this
                    , VolleyInvokeWebService.JSON_TYPE_REQUEST, BookSlotActivity.this, Request.Method.POST);
            // The booking payload is built at send time from the current selections, after onClick
            // has validated them.
            volleyInvokeWebService.hitWebService("https://api.slotbooking.example/service/bookAppointmentByUser", getJSONPayload(), BOOK_SLOT_TAG);
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * fromSlottedTime joins the slot's start and end times with a comma. premiumValidity is the
     * duration's first word times 60: a duration of "30 mins" gives 1800. That word must parse as
     * an integer.
     */
    private JSONObject getJSONPayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", Constants.getUserInfo(this));
            jsonObject.put("astroId", astroModel.getId());
            jsonObject.put("fromSlottedTime", selectedSlot.getSlot_start_time() + "," + selectedSlot.getSlot_end_time());
            jsonObject.put("duration", selDuration.split(" ")[0]);
            jsonObject.put("selectedDate", selDate);
            jsonObject.put("premiumValidity",(Integer.parseInt(selDuration.split(" ")[0]))*60);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("BookSlotActivity","Exception - > "+e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Checks run in a fixed order: date, duration, slot, terms. The first failure returns false
     * with its own message, passing the toast flag along, so later problems are reported only once
     * earlier ones are fixed.
     */
    private boolean validateProcess(boolean toast) {
        if (!validateString(selDate)) {
            UtilityClass.showToast(this, "Select slot date",toast);
            return false;
        }
        if (!validateString(selDuration)) {
            UtilityClass.showToast(this, "Select slot duration",toast);
            return false;
        }
        // A slot whose name is empty counts as no slot.
        if (selectedSlot == null || selectedSlot.getName().isEmpty()) {
            UtilityClass.showToast(this, "Select any slot",toast);
            return false;
        }
        if (!isTncAccepted.isChecked()) {
            UtilityClass.showToast(this, "Please accept Terms & Conditions",toast);
            return false;
        }
        return true;
    }

    /**
     * Null and empty strings fail; a string of spaces passes.
     */
    private boolean validateString(String data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                if (validateProcess(true)) {
                    // Without a stored user the login flow starts, tagged "bookSlotEvent";
                    // onLoginEvent looks for that message and clicks Continue again, so validation
                    // and sending run after login.
                    if (Constants.getUserInfo(this) == null || Constants.getUserInfo(this).isEmpty()) {
                        // need to login then
                        Constants.userLogin(this,"bookSlotEvent");
                    } else {
                        sendSlotBookingRequest();
                    }
                }
                break;
            case R.id.lay_select_date:
                try {
                    // Recolours without messages right after the popup opens; when it opened, the
                    // slot was just cleared, so the button turns grey.
                    showPopUp(v, "date");
                    isAllDataFilled(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lay_select_duration:
                try {
                    showPopUp(v, "duration");
                    isAllDataFilled(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * The fragment reads the order id, message and slot price from its arguments; the price is
     * passed as text.
     */
    private void openCouponDialog(String orderId, String msg) {
        FragmentManager fragmentManager = this.getFragmentManager();
        BookSlotCouponFragment couponFragment = new BookSlotCouponFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("msg", msg);
        args.putString("slotPrice", String.valueOf(selectedSlot.getPrice()));
        couponFragment.setArguments(args);
        couponFragment.show(fragmentManager, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent loginEvent) {
        // Every login refreshes the inherited user details and sign-out label; only a login tagged
        // "bookSlotEvent" resumes the booking, and only while online.
        setUSerDetails();
        mSignOut.setText("Sign Out");
                if (loginEvent.getMessage().equalsIgnoreCase("bookSlotEvent")){
                    if (Constants.isConnected(this))
                        findViewById(R.id.btn_continue).performClick();
                }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent logoutEvent) {
        if (logoutEvent.getMessage().equalsIgnoreCase("bookSlotEvent")) {
        }
    }


    /**
     * Without a schedule this only fetches it; the success handler then opens the date popup, even
     * if duration was tapped. With a schedule it builds the chosen popup below the tapped view.
     */
    private void showPopUp(View view, String field) throws JSONException {
        if (this.slotdata == null) {
            this.getSlotScheduleByAstro();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.lay_popup_window, null);
            // Screen coordinates of the tapped view, used as absolute popup offsets below.
            Rect rect = locateView(view);
            // Focusable with outside touch enabled lets a tap outside dismiss the popup.
            this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Setting a background drawable wraps the content in an extra container; dimBehind
            // reads getBackground to know how far up to climb.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (field.contains("date")) {
                popupView.setBackgroundResource(R.drawable.slot_date_bg);
                LinearLayout rootView = popupView.findViewById(R.id.lay_container);
                // getJSONArray throws if the schedule lacks the key; the exception goes back to
                // onClick, which prints it.
                this.renderPopupViews("date", rootView, this.slotdata.getJSONArray("date"));
                this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, rect.left, rect.bottom);
            } else {
                popupView.setBackgroundResource(R.drawable.slot_time_bg);
                LinearLayout rootView = popupView.findViewById(R.id.lay_container);
                this.renderPopupViews("duration", rootView, this.slotdata.getJSONArray("duration"));
                // The duration popup is anchored half the anchor's width to the right. Both popups
                // sit just below their anchor's bottom edge, in screen coordinates, since
                // Gravity.NO_GRAVITY takes the x and y as absolute.
                this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, rect.left + view.getWidth() / 2, rect.bottom);
            }
            // A new date or duration makes the shown slot list stale, so the pick and its price
            // are cleared.
            selectedSlot = null;
            btnTotalPrice.setText(null);
            dimBehind(popupWindow);
        }
    }

    /**
     * Adds one clickable row per entry. Dates are shown formatted, but each row's tag keeps the
     * raw string, which is what gets stored and sent to the server.
     */
    private void renderPopupViews(String type, LinearLayout rootView, JSONArray jdata) throws JSONException {
        TextView txtSlots;

        for (int i = 0; i < jdata.length(); i++) {
            LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txtSlots = new TextView(this);
            txtSlots.setLayoutParams(textViewParam);
            // Padding of 8 dp on left, top and bottom and 12 dp on the right, converted to pixels
            // for the current screen.
            txtSlots.setPadding((int) UtilityClass.dp2px(getResources(), 8f),
                    (int) UtilityClass.dp2px(getResources(), 8f),
                    (int) UtilityClass.dp2px(getResources(), 12f),
                    (int) UtilityClass.dp2px(getResources(), 8f));
            txtSlots.setGravity(Gravity.CENTER_HORIZONTAL);
            txtSlots.setTextSize(14f);
            if (type.equalsIgnoreCase("date")) {
                txtSlots.setText(UtilityClass.getFormattedDate(jdata.getString(i)));
            } else {
                txtSlots.setText(jdata.getString(i));
            }
            txtSlots.setTag(jdata.getString(i));
            txtSlots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectedData = v.getTag().toString();
                    if (type.equalsIgnoreCase("date")) {
                        // First pick of a date with no duration opens the duration popup; choosing
                        // a duration then finds the date set and loads slots. Later, changing
                        // either one reloads slots directly.
                        selDate = selectedData;
                        ((TextView) findViewById(R.id.txt_sel_date)).setText(UtilityClass
                                .getDispFormattedDate(selDate));
                        popupWindow.dismiss();
                        if (selDuration == null || selDuration.isEmpty()) {
                            findViewById(R.id.lay_select_duration).performClick();
                        } else {
                            getDateWiseSlots();
                        }
                    } else {
                        selDuration = selectedData;
                        ((TextView) findViewById(R.id.txt_sel_duration)).setText(selDuration);
                        popupWindow.dismiss();
                        if (selDate == null || selDate.isEmpty()) {
                            findViewById(R.id.lay_select_date).performClick();
                        } else {
                            getDateWiseSlots();
                        }
                    }
                }
            });
            rootView.addView(txtSlots);
        }
    }
    /**
     * Finds the view that holds the popup window's layout parameters; its depth above the content
     * depends on the API level and on whether a background was set. It then turns on window
     * dimming at 0.4, on a scale where 0 is no dimming and 1 is fully dark, and applies it through
     * the WindowManager.
     */
    public static void dimBehind(PopupWindow popupWindow) {
        View container;
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.4f;
        wm.updateViewLayout(container, p);
    }
    /**
     * Returns the view's bounds in screen coordinates, or null for a null view or when
     * getLocationOnScreen throws. A view at (20, 300) sized 200 by 48 gives right 220 and bottom
     * 348, so the duration popup opens at x 120 and y 348.
     */
    public static Rect locateView(View v) {
        int location[] = new int[2];
        if (v == null) {
            return null;
        }
        try {
            v.getLocationOnScreen(location);
        } catch (NullPointerException npe) {
            return null;
        }
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
        return rect;
    }

    @Override
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tag) {

    }
}
