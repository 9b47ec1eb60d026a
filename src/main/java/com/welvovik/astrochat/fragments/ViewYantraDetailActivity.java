/*
 * Shows the details of one shop product and lets the user add it to, or remove it from, a
 * selection of product ids held in the application object. The product id comes from the launching
 * intent, and each onResume starts a GET request for it. While that request runs, the window
 * ignores touches. The JSON reply comes back through onJsonResponse, routed by an integer tag. It
 * is mapped with Gson and fills the price text, the image pager, the thumbnail strip and a single
 * details tab. The Buy button toggles the id in the shared map and keeps a running total. Proceed
 * posts every selected id with the user id to the add-to-cart endpoint, then either finishes with
 * a result code or opens the shop landing screen.
 */
package com.welvovik.astrochat.fragments;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.HeightWrappingViewPager;
import com.welvovik.astrochat.Utilities.RoundedBitmapDisplayerTopCorners;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.activities.TermsAndConditionActivity;
import com.welvovik.astrochat.adapters.YantraImageListAdapter;
import com.welvovik.astrochat.adapters.YantraImagePagerAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.listeners.ViewPagerListener;
import com.welvovik.astrochat.models.YantraDetailModel;
import com.welvovik.astrochat.models.YantraFeatureModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Volley callback, click listener, pager re-measure listener and network-restored
 * listener. Replies for both requests arrive in onJsonResponse or onError, told apart by
 * PRODUCT_DETAIL_TAG and ADDCART_TAG.
 */
public class ViewYantraDetailActivity extends AppCompatActivity implements VolleyResponseInterface, ViewPagerListener, View.OnClickListener, NetCloseDataRefresh {
    private LinearLayout mBottomLayout;
    private LinearLayout mOffersLay;
    private LinearLayout mDeliveryLay;
    private LinearLayout mReturnReplaceLay;

    private TextView mOfferDes;
    private TextView mDeliveryDes;
    private TextView mReturnReplaceDes;

    /**
     * Set to the loaded product's description each time populateViews runs.
     */
    public String mDescription;

    private TextView mYantraOfferPrice;
    private TextView mYantraActualPrice;
    private TextView mYantraName;
    private TextView mYantraPacDetail;
    private TextView mYantraRatingValue;
    private TextView mYantraRatingReviewCount;
    private TextView mYantraOfferName;
    private TextView mReturnReplaceClick;
    private ImageView mBack;
    private ImageView img_share;
    private LinearLayout mShareLay;

    private TextView mBuyProduct;
    private TextView mProceed;
    private ProgressBar mProgressBar;
    private AutoScrollViewPager mYantraImageViewPager;
    private HeightWrappingViewPager mCustomPager;
    private RecyclerView mYantraImageListview;
    /**
     * Comes from the "productId" intent extra. It is sent in the detail request and used as the
     * key when toggling the selection. handleBuyButton parses it as an int, so it must be numeric.
     */
    private String mProductId;
    private ImageView noProductImg;
    /**
     * Tag passed with the detail GET request and checked in onJsonResponse and onError to route
     * its reply.
     */
    private final int PRODUCT_DETAIL_TAG = 1;

    private YantraImageListAdapter yantraImageListAdapter;
    /**
     * Result code set when leaving through the system back key, or through the back arrow when not
     * opened from a share.
     */
    public static final int BACK_REQUEST_CODE = 1000;
    /**
     * Result code set after a successful add-to-cart when the screen was not opened from a share
     * link, so the caller can continue to payment.
     */
    public static final int PROCEED_PAY_REQUEST_CODE = 2000;
    private TabsAdapter tabsAdapter;
    private TabLayout mTabLayout;
    /**
     * Shared with TabsAdapter.getItem, which stores each fragment it creates here before returning
     * it.
     */
    private Fragment fragment = null;
    private TextView mYantraTittleName;
    private ImageView mProductSelected;
    /**
     * Tag for the add-to-cart POST, routed in onJsonResponse and onError.
     */
    private final int ADDCART_TAG = 2;
    /**
     * Running total shown in the title. It starts from the "TotalPrice" extra and moves by this
     * product's price on each Buy toggle. For example, 500 plus an offer price of "250" gives 750,
     * and toggling back gives 500.
     */
    private float totalPrice;
    /**
     * Filled in onResume from the "SelectedPackage" extra. When it is non-blank it is appended to
     * the id list, and it keeps Proceed visible even when the shared map is empty.
     */
    String selectedPackageId = "";
    private String IS_FROM_SHARE = "isFromShare";
    /**
     * True when the "isFromShare" extra is set. Leaving then opens the shop landing screen instead
     * of returning a result to the caller.
     */
    private boolean isFromShare;

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display options for the error image in checkForProduct. The same placeholder is used while
     * loading, on failure and for an empty URL. Only the top corners are rounded (radius 20), and
     * images are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.product_not_found)
            .showImageOnFail(R.drawable.product_not_found)
            .showImageForEmptyUri(R.drawable.product_not_found)
            .displayer(new RoundedBitmapDisplayerTopCorners(20))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    /**
     * Holds the most recent slow-network dialog, so onPause can dismiss it.
     */
    private Dialog dialog;

    /**
     * FLAG_SECURE, when enabled, keeps the window out of screenshots. The image loader is
     * initialised here, before onResume starts the first fetch whose reply may call displayImage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_yantra_detail_page);
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        initiateViews();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        GoogleTracker.getInstance(this).sendEvent("Astro Shop Screen","product Detail Screen","product Detail Screen");
        FirebaseTracker.getInstance(this).sendEvent("Astro Shop Screen","product Detail Screen");
    }

    /**
     * Binds the views and click listeners, then reads the launch extras that set the selected-tick
     * state and the starting total.
     */
    private void initiateViews() {
        mProgressBar = findViewById(R.id.progressBar);
        mOffersLay = findViewById(R.id.offers_lay);
        mDeliveryLay = findViewById(R.id.delivery_lay);
        mReturnReplaceLay = findViewById(R.id.return_replace_lay);
        mOfferDes = findViewById(R.id.offer_des);
        mDeliveryDes = findViewById(R.id.delivery_des);
        mReturnReplaceDes = findViewById(R.id.return_replace_des);
        mYantraOfferPrice = findViewById(R.id.yantra_offer_price);
        mYantraActualPrice = findViewById(R.id.yantra_actual_price);
        mYantraOfferName = findViewById(R.id.yantra_discount_text);
        mYantraName = findViewById(R.id.yantra_name);
        mYantraPacDetail = findViewById(R.id.yantra_pack_detail);
        mYantraRatingValue = findViewById(R.id.yantra_rating_value);
        mYantraRatingReviewCount = findViewById(R.id.yantra_rating_review_count);
        mYantraImageViewPager = findViewById(R.id.yantra_image_viewpager);
        mCustomPager = findViewById(R.id.yantra_detail_viewpager);
        mTabLayout = findViewById(R.id.yantra_detail_tabs);
        noProductImg = findViewById(R.id.no_product_found_img);
        mYantraImageListview = findViewById(R.id.yantra_image_list);
        mReturnReplaceClick = findViewById(R.id.click_here);
        mYantraTittleName = findViewById(R.id.yantra_tittle_name);
        mBack = findViewById(R.id.back_arrow);
        mProductSelected = findViewById(R.id.selected_product);
        img_share = findViewById(R.id.img_share);

        mBuyProduct = findViewById(R.id.buy);
        mProceed = findViewById(R.id.proceed);
        mBottomLayout = findViewById(R.id.bottomLayout);

        mReturnReplaceClick.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBuyProduct.setOnClickListener(this);
        mProceed.setOnClickListener(this);
        img_share.setOnClickListener(this);
        // Keeps the thumbnail strip in step with the main image pager by highlighting the row at
        // the same index and scrolling to it. yantraImageListAdapter is created before the pager
        // gets its adapter, so it exists by the time pages change.
        mYantraImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                yantraImageListAdapter.selectedRow(position);
                mYantraImageListview.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mCustomPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The extras only set the initial state. The selection state is recomputed by
        // handleBuyButton once the detail reply arrives.
        if(getIntent() != null) {
            mProductId = getIntent().getStringExtra("productId");
            isFromShare = getIntent().getBooleanExtra("isFromShare", false);
            if(getIntent().getBooleanExtra("productSelected", false)) {
                mProductSelected.setVisibility(View.VISIBLE);
            }else{
                mProductSelected.setVisibility(View.GONE);
            }

            // A missing extra gives 0, and a total of 0 or less hides the title line below.
            totalPrice = (float) getIntent().getDoubleExtra("TotalPrice", 0);
            String currencyPrice = getIntent().getStringExtra("Currency");

            // Only a case-insensitive "USD" uses dollar formatting; any other or missing currency
            // falls back to rupee formatting.
            if(currencyPrice != null && currencyPrice.equalsIgnoreCase("USD")) {
                mYantraTittleName.setText("Total Amount: "+UtilityClass.getUSDFormattedPrice(totalPrice));
            }else{
                mYantraTittleName.setText("Total Amount: "+UtilityClass.getINRFormattedPrice(totalPrice));
            }
            if(totalPrice > 0) {
                mYantraTittleName.setVisibility(View.VISIBLE);
            }else{
                mYantraTittleName.setVisibility(View.GONE);
            }
        }

        setReturnReplacePolicy();
    }

    /**
     * Turns the last ten characters of the return-policy string into a red, non-underlined link to
     * the terms screen. The string must be at least ten characters long, or the span start becomes
     * negative.
     */
    private void setReturnReplacePolicy() {
        SpannableString ss = new SpannableString(getString(R.string.return_replace_text));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(ViewYantraDetailActivity.this, TermsAndConditionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(new ForegroundColorSpan(Color.RED), ss.length() - 10, ss.length(), 0);
        ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpan receive taps. A transparent highlight stops
        // the tapped text from flashing a highlight colour.
        mReturnReplaceDes.setHighlightColor(Color.TRANSPARENT);
        mReturnReplaceDes.setMovementMethod(LinkMovementMethod.getInstance());
        mReturnReplaceDes.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Records this activity as the current one, which the slow-network dialog later finishes on
     * back. The product is refetched on every resume. The receiver registered here is unregistered
     * in onPause, so the calls stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ApplicationClass.getInstance().setCurrentActivity(this);
        if(getIntent() != null && getIntent().hasExtra("SelectedPackage")) {
            selectedPackageId = getIntent().getStringExtra("SelectedPackage");
        }
        // Without a product id no request is made and only a toast is shown.
        if (mProductId != null) fetchYantraDetail(mProductId);
        else Toast.makeText(ViewYantraDetailActivity.this, "Product-Id not found", Toast.LENGTH_LONG).show();
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Builds a fresh single-tab adapter for each detail reply and links the tab strip to the
     * pager, so the tab title comes from getPageTitle.
     */
    public void setCustomPagerAdapter(ArrayList<YantraFeatureModel> mProductFeatureList) {
        tabsAdapter = new TabsAdapter(getSupportFragmentManager(), mProductFeatureList);
        mCustomPager.setAdapter(tabsAdapter);
        mTabLayout.setupWithViewPager(mCustomPager);
    }

    /**
     * Undoes onResume: the network receiver is unregistered and any slow-network dialog is
     * dismissed before pending requests are cancelled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
    }

    private void setImageListAdapter(ArrayList<String> mImageList) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        yantraImageListAdapter = new YantraImageListAdapter(this, mImageList);
        mYantraImageListview.setLayoutManager(mLayoutManager);
        mYantraImageListview.setAdapter(yantraImageListAdapter);
    }

    /**
     * Both image views get the same URL list, so a pager position is also a thumbnail row index.
     * Pages advance every 5000 ms.
     */
    private void setAutoScrollImageView(ArrayList<String> mImageList) {
        YantraImagePagerAdapter mImageAdapter = new YantraImagePagerAdapter(this, mImageList, true);
        mYantraImageViewPager.setAdapter(mImageAdapter);
        mYantraImageViewPager.startAutoScroll();
        mYantraImageViewPager.setInterval(5000);
    }

    /**
     * Recomputes the Buy button, the selected tick and Proceed visibility from the ids in the
     * shared map. With no ids, Proceed shows only if a package id is set. With ids, Proceed always
     * shows, and the button reads "Added" (grey) only if this product's id is among them. The
     * labels "Buy" and "Added" are what onClick compares against. A non-numeric id throws, is
     * caught here, and leaves the views partly updated.
     */
    private void handleBuyButton() {
        try {
            mBottomLayout.setVisibility(View.VISIBLE);
            List<Integer> list = new ArrayList<>();
            for (Map.Entry<String, String> entry : ApplicationClass.getInstance().hashMapForIds.entrySet()) {
                list.add(Integer.parseInt(entry.getValue()));
            }
            if (list.isEmpty()) {
                if (selectedPackageId != null && !selectedPackageId.isEmpty()) {
                    mProceed.setVisibility(View.VISIBLE);
                    mProductSelected.setVisibility(View.GONE);
                    mBuyProduct.setText("Buy");
                    mBuyProduct.setTextColor(getResources().getColor(R.color.white));
                    mBuyProduct.setBackgroundColor(getResources().getColor(R.color.text_color));
                } else {
                    mProceed.setVisibility(View.GONE);
                    mBuyProduct.setText("Buy");
                    mProductSelected.setVisibility(View.GONE);
                    mBuyProduct.setBackgroundColor(getResources().getColor(R.color.text_color));
                    mBuyProduct.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                mProceed.setVisibility(View.VISIBLE);
                if (list.contains(Integer.parseInt(mProductId))) {
                    mBuyProduct.setText("Added");
                    mProductSelected.setVisibility(View.VISIBLE);
                    mBuyProduct.setTextColor(getResources().getColor(R.color.black));
                    mBuyProduct.setBackgroundColor(getResources().getColor(R.color.lightGrey));
                } else {
                    mBuyProduct.setText("Buy");
                    mProductSelected.setVisibility(View.GONE);
                    mBuyProduct.setTextColor(getResources().getColor(R.color.white));
                    mBuyProduct.setBackgroundColor(getResources().getColor(R.color.text_color));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before the image and feature setup, so the buttons and prices show even if those later
     * steps throw.
     */
    private void populateViews(YantraDetailModel yantraDetailModel) {
        handleBuyButton();
        mOfferDes.setText("");
        mDeliveryDes.setText("Expected Delivery by " + yantraDetailModel.getDeliveryDate());
        setProductName(yantraDetailModel);
        mYantraOfferName.setText(yantraDetailModel.getOfferName());
        // A null offer price means there is no discount. The actual price then goes in the main
        // price field, and the struck price and offer label are hidden. An empty price string is
        // shown as 0. For example, offer "199" with actual "299" shows 199 as the main price and
        // 299 as the struck price.
        String mPrice = yantraDetailModel.getProduct().getOfferPrice();
        if (mPrice == null) {
            if (yantraDetailModel.getCurrency() != null && yantraDetailModel.getCurrency().equalsIgnoreCase("USD")) {
                mYantraOfferPrice.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(!yantraDetailModel.getProduct().getActualPrice().isEmpty() ? yantraDetailModel.getProduct().getActualPrice() : "0")));
            } else
                mYantraOfferPrice.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(!yantraDetailModel.getProduct().getActualPrice().isEmpty() ? yantraDetailModel.getProduct().getActualPrice() : "0")));
            mYantraActualPrice.setVisibility(View.GONE);
            mYantraOfferName.setVisibility(View.GONE);
        } else {
            if (yantraDetailModel.getCurrency() != null && yantraDetailModel.getCurrency().equalsIgnoreCase("USD")) {
                mYantraOfferPrice.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(!yantraDetailModel.getProduct().getOfferPrice().isEmpty() ? yantraDetailModel.getProduct().getOfferPrice() : "0")));
            } else
                mYantraOfferPrice.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(!yantraDetailModel.getProduct().getOfferPrice().isEmpty() ? yantraDetailModel.getProduct().getOfferPrice() : "0")));
            mYantraActualPrice.setVisibility(View.VISIBLE);
            mYantraOfferName.setVisibility(View.VISIBLE);
            if (yantraDetailModel.getCurrency() != null && yantraDetailModel.getCurrency().equalsIgnoreCase("USD"))
                mYantraActualPrice.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(!yantraDetailModel.getProduct().getActualPrice().isEmpty() ? yantraDetailModel.getProduct().getActualPrice() : "0")));
            else
                mYantraActualPrice.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(!yantraDetailModel.getProduct().getActualPrice().isEmpty() ? yantraDetailModel.getProduct().getActualPrice() : "0")));
        }
        // The product title is wrapped in brackets as the pack detail, for example "(Small)" from
        // a title of Small.
        mYantraPacDetail.setText("(" + yantraDetailModel.getProduct().getTitle() + ")");
        mYantraRatingValue.setText("");
        mYantraRatingReviewCount.setText("");
        mDescription = yantraDetailModel.getDescription();
    }

    /**
     * Converts the validity in seconds into hours and minutes after the product name. For example,
     * 5400 gives hour 1 and minutes 30, so "1hrs 30mins"; 7200 gives "2 hrs"; 1800 gives "30
     * mins". A value under 60, such as 45, gives "0 mins". A null or 0 validity leaves the suffix
     * empty. A non-numeric validity throws from parseInt outside the try, and the exception
     * reaches the caller's catch.
     */
    private void setProductName(YantraDetailModel mDetailModel){
        int mValidity = 0;
        String time = "";
        if (mDetailModel.getProduct()!=null && mDetailModel.getProduct().getValidity() != null)
            mValidity = Integer.parseInt(mDetailModel.getProduct().getValidity());
        if (mValidity != 0){
            try {
                int minutes = (mValidity % 3600) / 60;
                int hour = mValidity / 3600;
                if (hour > 0 && minutes != 0)
                    time = hour + "hrs " + minutes + "mins";
                else time = hour > 0 && minutes == 0 ? hour + " hrs" : minutes + " mins";
            } catch (Exception e) {
                e.printStackTrace();
                time = mValidity + " Secs";
            }
        }
        mYantraName.setText(mDetailModel.getProduct().getName()+" with "+ time);
    }

    /**
     * Smoothly moves the main image pager to a page. Its page listener then highlights the
     * matching thumbnail.
     */
    public void setViewPager(int position) {
        mYantraImageViewPager.setCurrentItem(position, true);
    }

    /**
     * Does nothing when offline, so no spinner or touch block appears. Otherwise it shows the
     * spinner and blocks touches; clearTouchableFlag releases them in the reply or error handler.
     */
    public void fetchYantraDetail(String productId) {
        if (Constants.isConnected(ApplicationClass.getInstance().getContext())) {
            mProgressBar.setVisibility(View.VISIBLE);
            setNotTouchableFlag();
            new VolleyInvokeWebService(ApplicationClass.getInstance()
                    .getContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST,
                    ViewYantraDetailActivity.this, Request.Method.GET)
                    .hitHeaderService("https://app.starstore.example/shop/productDetails?productId="
                            + productId, null, PRODUCT_DETAIL_TAG);
        }
    }

    private void setNotTouchableFlag() {
        ViewYantraDetailActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }

    @Override
    public void onStringResponse(String response, int tag) {

    }

    /**
     * Always returns BACK_REQUEST_CODE, even when opened from a share, unlike the back arrow in
     * onClick.
     */
    @Override
    public void onBackPressed() {
        setResult(BACK_REQUEST_CODE);
        finish();
    }

    /**
     * Re-enables touches and hides the spinner. Both the detail reply and the detail error path
     * call this.
     */
    private void clearTouchableFlag() {
        ViewYantraDetailActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Null until the first detail reply is parsed. sharing_intent returns early while it is null.
     */
    private YantraDetailModel detailModel;

    /**
     * A true "success" hides the not-found image. A false one shows it, loading "errorImgUrl" when
     * that is non-empty. A missing key throws JSONException, which is printed, and visibility is
     * left as it was.
     */
    private void checkForProduct(JSONObject response) {
        try {
            if (response.getBoolean("success")) {
                noProductImg.setVisibility(View.GONE);
            } else {
                if (response.getString("errorImgUrl") != null && !response.getString("errorImgUrl").isEmpty()) {
                    imageLoader.displayImage(response.getString("errorImgUrl"), noProductImg, options);
                }
                noProductImg.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Touches are released first for the detail reply, so the screen does not stay locked if
     * parsing fails. A reply without "invalidToken", or with it false, takes the same
     * parse-and-populate path. A true value signs the user out. The breaks inside the branches
     * leave the switch early; the sign-out path reaches the break after the comment.
     */
    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        switch (tag) {
            case PRODUCT_DETAIL_TAG:
                clearTouchableFlag();
                if (!response.has("invalidToken")) {
                    try {
                        checkForProduct(response);
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        // Gson maps the whole reply onto the model. Fields it cannot find stay
                        // null, and the calls below on them throw into the surrounding catch,
                        // which logs to Crashlytics.
                        detailModel = gson.fromJson(response.toString(), YantraDetailModel.class);
                        populateViews(detailModel);
                        if (detailModel != null && detailModel.getProduct().getImages().size() > 0) {
                            ArrayList<String> mImageList = new ArrayList<>();
                            for (int i = 0; i < detailModel.getProduct().getImages().size(); i++)
                                mImageList.add(detailModel.getProduct().getImages().get(i).getUrl());
                            // The thumbnail adapter is created before the pager adapter, because
                            // the pager's page listener calls into it.
                            setImageListAdapter(mImageList);
                            setAutoScrollImageView(mImageList);
                        }
                        // The details tab is built only when the features array is non-empty.
                        // Otherwise the pager keeps whatever adapter it had.
                        if (detailModel != null && detailModel.getFeatures().length > 0) {
                            ArrayList<YantraFeatureModel> mFeatureList = new ArrayList<>();
                            for (int i = 0; i < detailModel.getFeatures().length; i++)
                                mFeatureList.add(detailModel.getFeatures()[i]);
                            setCustomPagerAdapter(mFeatureList);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        e.printStackTrace();

                    }
                    break;
                } else {
                    try{
                        // An explicit false takes the same path as a missing key.
                        if (!response.getBoolean("invalidToken")){
                            try {
                                checkForProduct(response);
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                Gson gson = gsonBuilder.create();
                                detailModel = gson.fromJson(response.toString(), YantraDetailModel.class);
                                populateViews(detailModel);
                                if (detailModel != null && detailModel.getProduct().getImages().size() > 0) {
                                    ArrayList<String> mImageList = new ArrayList<>();
                                    for (int i = 0; i < detailModel.getProduct().getImages().size(); i++)
                                        mImageList.add(detailModel.getProduct().getImages().get(i).getUrl());
                                    setImageListAdapter(mImageList);
                                    setAutoScrollImageView(mImageList);
                                }
                                if (detailModel != null && detailModel.getFeatures().length > 0) {
                                    ArrayList<YantraFeatureModel> mFeatureList = new ArrayList<>();
                                    for (int i = 0; i < detailModel.getFeatures().length; i++)
                                        mFeatureList.add(detailModel.getFeatures()[i]);
                                    setCustomPagerAdapter(mFeatureList);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(e.toString());
                                e.printStackTrace();

                            }
                            break;
                        }else{
                            Utils.astroSignOut(this);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // an invalid token ends here after sign-out
                break;

            // If the reply has "invalidToken", a true value signs out; otherwise "success"
            // decides. A successful add from a share opens the landing screen. A coupon code is
            // passed along only when "couponApplied" is false and the code is not the text "null".
            // optString yields an empty string for a missing key, so an absent code is still
            // passed, as empty text.
            case ADDCART_TAG:
                if(response != null && response.has("invalidToken")) {
                    try {
                        if(response.getBoolean("invalidToken")) {
                            Utils.astroSignOut(this);

                        }else if(response.getBoolean("success")) {
                            if(isFromShare) {
                                Intent intent = new Intent(ViewYantraDetailActivity.this, AstroShopLandingActivity.class);
                                if(!response.optBoolean("couponApplied") && !response.optString("couponCode").equals("null")) {
                                    intent.putExtra("couponCode", response.optString("couponCode"));
                                    intent.putExtra("msg", response.optString("msg"));
                                }
                                startActivity(intent);
                                finish();
                            }else{
                                // Reports success to the caller, which started this screen for a
                                // result.
                                setResult(PROCEED_PAY_REQUEST_CODE);
                                finish();
                            }
                        }else {
                            Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if(response.getBoolean("success")) {
                            if(isFromShare) {
                                Intent intent = new Intent(ViewYantraDetailActivity.this, AstroShopLandingActivity.class);
                                if(!response.optBoolean("couponApplied") && !response.optString("couponCode").equals("null")) {
                                    intent.putExtra("couponCode", response.optString("couponCode"));
                                    intent.putExtra("msg", response.optString("msg"));
                                }
                                startActivity(intent);
                                finish();
                            }else{
                                setResult(PROCEED_PAY_REQUEST_CODE);
                                finish();
                            }
                        }else {
                            Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // The spinner is hidden after any tag, including the add-to-cart request, which never
        // blocked touches.
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A failed detail fetch shows a fresh slow-network dialog whose Retry refetches. The dialog is
     * not shown while the activity is finishing. A failed add-to-cart only hides the spinner and
     * shows a toast, leaving the selection unchanged.
     */
    @Override
    public void onError(VolleyError volleyError, int tag) {
        if (tag == PRODUCT_DETAIL_TAG) {
            dialog = openSlowNetworkDialog(ViewYantraDetailActivity.this);
            if (dialog != null && !dialog.isShowing() && !isFinishing())
                dialog.show();
            clearTouchableFlag();
            mProgressBar.setVisibility(View.GONE);
        } else if (tag == ADDCART_TAG) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tag) {

    }

    /**
     * Called through ViewPagerListener. It asks the height-wrapping pager to re-measure so it fits
     * the current page's content.
     */
    @Override
    public void onMeasureListener() {
        mCustomPager.requestLayout();
    }

    /**
     * Buy toggles this product in the shared id map, choosing add or remove from the button's
     * current label. It moves the running total by the same price that populateViews showed, then
     * refreshes the title and button state. Proceed saves to the cart when a user is logged in;
     * otherwise it starts login and passes along the current id list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                if(isFromShare) {
                    Intent intent = new Intent(ViewYantraDetailActivity.this, AstroShopLandingActivity.class);
                    intent.putExtra(IS_FROM_SHARE, isFromShare);
                    HashMap<String, String> list = ApplicationClass.getInstance().hashMapForIds;
                    startActivity(intent);
                    finish();
                }else {
                    setResult(BACK_REQUEST_CODE);
                    finish();
                }
                break;
            case R.id.buy:
                // Relies on handleBuyButton having set the label to "Buy" or "Added"; any other
                // label is treated as a removal.
                if (((TextView) view).getText().toString().trim().equalsIgnoreCase("Buy")) {
                    ApplicationClass.getInstance().setDataToHashMap(mProductId);
                    if(detailModel.getProduct()!=null && detailModel.getProduct().getName()!=null) {
                        GoogleTracker.getInstance(this).sendProductAction(mProductId, detailModel.getProduct().getName(), "YantraDetailScreen", "Combo", "add");
                    }else
                        GoogleTracker.getInstance(this).sendProductAction(mProductId,"Product Detail","YantraDetailScreen", "Combo", "add");

                    // The price used matches the one displayed: the actual price when there is no
                    // offer. For example, an offer of "250" added to a total of 500 gives 750.
                    if (detailModel.getProduct().getOfferPrice() == null) totalPrice += parsePrice(detailModel.getProduct().getActualPrice());
                    else totalPrice += parsePrice(detailModel.getProduct().getOfferPrice());
                } else {
                    ApplicationClass.getInstance().removeDataHashMap(mProductId);
                    if (detailModel.getProduct().getOfferPrice() == null) totalPrice -= parsePrice(detailModel.getProduct().getActualPrice());
                    else totalPrice -= parsePrice(detailModel.getProduct().getOfferPrice());
                }
                if(detailModel.getCurrency() != null && detailModel.getCurrency().equalsIgnoreCase("USD")) {
                    mYantraTittleName.setText("Total Amount: "+UtilityClass.getUSDFormattedPrice(totalPrice));
                }else{
                    mYantraTittleName.setText("Total Amount: "+UtilityClass.getINRFormattedPrice(totalPrice));
                }
                // A total that drops to 0 or below hides the title line.
                if(totalPrice > 0) {
                    mYantraTittleName.setVisibility(View.VISIBLE);
                }else{
                    mYantraTittleName.setVisibility(View.GONE);
                }
                handleBuyButton();
                break;
            case R.id.proceed:
                // A non-empty user info string counts as logged in; saveToCart sends the same
                // string as userId.
                if (!TextUtils.isEmpty(Constants.getUserInfo(ViewYantraDetailActivity.this)))
                    saveToCart();
                else {
                    UtilityClass.showToast(ViewYantraDetailActivity.this,
                            getResources().getString(R.string.please_login));
                    Constants.userLoginWithCartFromDetails(ViewYantraDetailActivity.this, "astroshop", getIdList());
                }
                break;
            case R.id.click_here:
                Intent intent = new Intent(ViewYantraDetailActivity.this, TermsAndConditionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.img_share:
                sharing_intent();
                GoogleTracker.getInstance(this).sendEvent("product Detail Screen","Product Shared","Product Shared");
                FirebaseTracker.getInstance(this).sendEvent("product Detail Screen","Product Shared");
                break;
        }
    }

    /**
     * Called when the network comes back; it reloads the same product.
     */
    @Override
    public void refeshData() {
        fetchYantraDetail(mProductId);
    }

    /**
     * Builds a new dialog for each failure. Retry refetches and dismisses the dialog. The back key
     * finishes whichever activity was last recorded as current, then dismisses the dialog.
     */
    private Dialog openSlowNetworkDialog(Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        // requestFeature must come before setContentView, or Android throws when the feature is
        // requested.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);

        TextView mWhoops = dialog.findViewById(R.id.whoops);
        Typeface tf = ApplicationClass.getInstance().ctf;
        mWhoops.setTypeface(tf, Typeface.BOLD);

        TextView mTryAgainSetting = dialog.findViewById(R.id.try_again_txt);
        mTryAgainSetting.setTypeface(tf, Typeface.ITALIC);

        TextView mRetry = dialog.findViewById(R.id.retry);
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchYantraDetail(mProductId);
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        dialog.dismiss();
                    }
                }
                // Returning true consumes every key event, so while the dialog is open only back
                // has any effect.
                return true;
            }
        });
        return dialog;
    }

    /**
     * Collects the selected ids parsed from the shared map's values, in the map's iteration order,
     * and appends the package id when it is non-blank. For example, values "12" and "15" with
     * package "7" give 12, 15 and 7. A non-numeric value throws NumberFormatException to the
     * caller.
     */
    public ArrayList<Integer> getIdList() {
        List<Integer> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : ApplicationClass.getInstance().hashMapForIds.entrySet()) {
            list.add(Integer.parseInt(entry.getValue()));
        }
        if(selectedPackageId != null && !selectedPackageId.equals(null) && !selectedPackageId.trim().equals("")) {
            list.add(Integer.parseInt(selectedPackageId));
        }
        // The cast holds because the list was created as an ArrayList.
        return (ArrayList<Integer>) list;
    }

    /**
     * Only runs when connected; offline, the tap does nothing. It sends userId and the selected
     * ids as itemIds in a JSON POST tagged ADDCART_TAG. It shows the spinner but, unlike the
     * detail fetch, does not block touches.
     */
    private void saveToCart(){
        if(Constants.isConnected(this)){
            try {
                Object[] objects = getIdList().toArray();
                Map<String, Object> map = new HashMap<>();
                map.put("userId", Constants.getUserInfo(this));
                map.put("itemIds", objects);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST)
                        .hitOTPService("https://app.starstore.example/shop/addToCart?", jsonObject, ADDCART_TAG);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any result from the request with code FROM_YANTRA_DETAILS_REQUEST_CODE opens the landing
     * screen with CLEAR_TOP, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == Constants.FROM_YANTRA_DETAILS_REQUEST_CODE) {
            Intent launchNextActivity = new Intent(this, AstroShopLandingActivity.class);
            launchNextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchNextActivity);
        }
    }

    /**
     * A pager adapter with one "DETAILS" tab whose fragment gets the feature list under
     * "productFeatureDetail". Returning POSITION_NONE makes the pager treat existing items as gone
     * and rebuild them when the data changes.
     */
    private class TabsAdapter extends FragmentPagerAdapter {
        private static final int TAB_COUNT = 1;
        ArrayList<YantraFeatureModel> mFeatureModelList;

        TabsAdapter(FragmentManager fm, ArrayList<YantraFeatureModel> mFeatureList) {
            super(fm);
            mFeatureModelList = mFeatureList;
        }

        @Override
        public Fragment getItem(int position) {

            // With TAB_COUNT at 1, the pager only asks for position 0.
            if (position == 0) fragment = new YantraDetailFragment();

            Bundle mBundle = new Bundle();
            mBundle.putParcelableArrayList("productFeatureDetail", mFeatureModelList);
            fragment.setArguments(mBundle);
            return fragment;
        }
        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return position == 0 ? "DETAILS" : null;
        }
    }

    /**
     * Treats an empty string as 0, so "" gives 0f and "199.5" gives 199.5f. A null or non-numeric
     * price throws.
     */
    private float parsePrice(String price) {
        return Float.parseFloat(!price.isEmpty() ? price : "0");
    }

    /**
     * Shares plain text made of the subject string, a buy line naming the product, and a product
     * link ending in mProductId. The product name is the share subject, and the system chooser
     * lets the user pick the target app.
     */
    private void sharing_intent() {

        String email_body="";
        String notificationData =  getString(R.string.Email_subject);
        if (detailModel == null) return;
        email_body = notificationData +"\n\n Buy "+ detailModel.getProduct().getName()+ " from Starstore app \n\n";
        String sub = detailModel.getProduct().getName();
        String shareText = email_body + " https://app.starstore.example/shop/redirect/viewProduct/" +mProductId;
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  sub);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(intent, "Share Using"));
    }

}
