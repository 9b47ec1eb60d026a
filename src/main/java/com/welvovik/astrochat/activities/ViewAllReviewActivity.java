/*
 * Shows every review for one astrologer, under a header of name, average rating, star-distribution
 * bars, online status and photo, all taken from the launching intent. onResume calls fetchData,
 * which resets the offset and drops the adapter, and fetchReviews then sends a GET tagged
 * ALL_REVIEWS whose JSON reply arrives in onJsonResponse. That reply is parsed with Gson into
 * ReviewsRatingModel and passed to populateReviewData, which builds the list from the first page
 * or appends later pages to the shared mUserReviewList. Scrolling the NestedScrollView to its
 * bottom moves mStart forward by mLimit and asks for the next page, until an empty page clears
 * hasArrayData. A failed request shows a slow-network dialog whose retry reloads from the first
 * page.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.CircularImageClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.AstroAdapters.RateReviewAdapter;
import com.welvovik.astrochat.models.AstrologerDetailModel;
import com.welvovik.astrochat.models.RatingDetailModel;
import com.welvovik.astrochat.models.ReviewDetailModel;
import com.welvovik.astrochat.models.ReviewsRatingModel;
import com.welvovik.astrochat.other.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllReviewActivity extends AppCompatActivity implements VolleyResponseInterface, View.OnClickListener {
    /**
     * Request tag sent with each review request; onJsonResponse, onError and the handler act only
     * when the tag they get equals this value.
     */
    private final int ALL_REVIEWS = 300;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<ReviewDetailModel> mUserReviewList;
    private ArrayList<RatingDetailModel> mUserRatingList;
    private RateReviewAdapter mAdapter;
    private ProgressDialog mDialog;
    /**
     * Paging state: mStart is the offset of the next page and mLimit the step added per page,
     * which matches the count of 10 in the request URL. For example, the first scroll to the
     * bottom asks for offset 10, the next for 20.
     */
    private int mStart = 0, mLimit = 10;
    private ProgressBar mProgressBar;
    private Handler mHandler;
    /**
     * ALL_REVIEW_STATUS becomes true once a reply or an error has arrived for the review request;
     * the handler then leaves the request alone instead of cancelling it.
     */
    private boolean ALL_REVIEW_STATUS = false, ALREADY_REVIEWED = false, isFromCallScreen=false;
    CircularImageClass img_toolbar;

    private ApplicationClass mInstance;
    private ImageView mBackArrow;
    private RecyclerView mReviewListView;
    private NestedScrollView mNestedScroll;
    private ProgressBar mFiveRatingBar, mFourRatingBar, mThreeRatingBar, mTwoRatingBar, mOneRatingBar;
    private TextView mAstroName, mRatingValue, mRatingReviewValue, mAstroStatus;
    private int astroStatus;
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private int visibleThreshold = 3;
    private String astroId;
    /**
     * While true, reaching the bottom of the scroll view loads another page; an empty page sets it
     * to false, so paging stops.
     */
    boolean hasArrayData;

    AstrologerDetailModel astrologerDetailModel;
    ReviewsRatingModel reviewModel;
    /**
     * True when the intent carried a photo as bytes; populateReviewData then skips the network
     * image load so the photo from the intent is kept.
     */
    private boolean bitmapFound=false;
    /**
     * Kept in a field so onPause can dismiss the slow-network dialog that onError may have opened.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_review);
        mInstance = ApplicationClass.getInstance();
        // FLAG_SECURE stops screenshots and screen recording of this window while the constant is
        // enabled.
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mDialog = new ProgressDialog(this);
        hasArrayData = true;
        initializeHandler();
        initViews();

        // astroId is read after initViews, but this still runs before onResume, so the first
        // fetchReviews call already has the id.
        try {
            if (getIntent() != null) {
                if (getIntent().hasExtra("astroId"))
                    astroId = getIntent().getStringExtra("astroId");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance.setCurrentActivity(this);
        // Registered on every resume and unregistered in onPause, so the receiver is attached only
        // while this screen is in the foreground.
        this.registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Each resume reloads from offset 0, so coming back to the screen rebuilds the list
        // instead of appending to it.
        fetchData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null) {
            // Drops any review request still in flight, so no reply reaches this activity while it
            // is paused.
            ApplicationClass.getInstance().cancelPendingRequests();
        }
        this.unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    private void initViews() {
        mFiveRatingBar = findViewById(R.id.five_rating);
        mFourRatingBar = findViewById(R.id.four_rating);
        mThreeRatingBar = findViewById(R.id.three_rating);
        mTwoRatingBar = findViewById(R.id.two_rating);
        mOneRatingBar = findViewById(R.id.one_rating);
        mNestedScroll = findViewById(R.id.view_all_nested);
        mProgressBar = findViewById(R.id.progress_bar);
        mAstroName = findViewById(R.id.astro_name);
        mBackArrow = findViewById(R.id.back_arrow);
        mRatingValue = findViewById(R.id.rating_value);
        mAstroStatus = findViewById(R.id.astro_status);
        mRatingReviewValue = findViewById(R.id.rating_review_value);
        mReviewListView = findViewById(R.id.rate_review_list);
        img_toolbar = findViewById(R.id.img_toolbar);
        // The header is filled only from intent extras: text extras that are missing come back
        // null, and each rating bar defaults to 0.
        if (getIntent() != null) {
            String name = getIntent().getStringExtra("ASTRO_NAME");
            mAstroName.setText(name);
            mRatingValue.setText(getIntent().getStringExtra("AvgRating"));
            mRatingReviewValue.setText(getIntent().getStringExtra("RatingCount") + " rating and\n reviews");
            mFiveRatingBar.setProgress(getIntent().getIntExtra("mFiveRatingBar", 0));
            mFourRatingBar.setProgress(getIntent().getIntExtra("mFourRatingBar", 0));
            mThreeRatingBar.setProgress(getIntent().getIntExtra("mThreeRatingBar", 0));
            mTwoRatingBar.setProgress(getIntent().getIntExtra("mTwoRatingBar", 0));
            mOneRatingBar.setProgress(getIntent().getIntExtra("mOneRatingBar", 0));
            astroStatus = getIntent().getIntExtra("astroStatus", 0);
            byte[] byteArray = getIntent().getByteArrayExtra("bitmapByteArray");
            if(byteArray!=null) {
                bitmapFound=true;
                // The photo is decoded from the byte array in the intent, so it appears without a
                // network load.
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                img_toolbar.setImageBitmap(bmp);
            }else
                bitmapFound=false;
            handleAstroStatus(astroStatus);
        }
        mBackArrow.setOnClickListener(this);
        mNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Fires when the scroll position reaches the bottom, that is, the last child's
                    // height minus the viewport height, while scrolling down and more data may
                    // exist. For example, with a child of 2400 px and a viewport of 1600 px, any
                    // downward scroll to 800 or more requests the next page.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY && hasArrayData) {
                        mStart += mLimit;
                        fetchReviews(mStart);
                    }
                }
            }
        });
    }

    /**
     * Maps status codes to a label and colour: 1 is Online in green, 2 is Busy and 3 is Do not
     * disturb, both in red. Any other value leaves the view as the layout defines it.
     */
    private void handleAstroStatus(int astroStatus) {
        switch (astroStatus) {
            case 1:
                mAstroStatus.setText("Online");
                mAstroStatus.setTextColor(getResources().getColor(R.color.green_online));
                break;
            case 2:
                mAstroStatus.setText("Busy");
                mAstroStatus.setTextColor(getResources().getColor(R.color.red));
                break;
            case 3:
                mAstroStatus.setText("Do not disturb");
                mAstroStatus.setTextColor(getResources().getColor(R.color.red));
                break;
            default:
                break;
        }
    }

    private void setReviewListView(ArrayList<ReviewDetailModel> reviewList) {
        mAdapter = new RateReviewAdapter(this, reviewList,false);
        mLayoutManager = new LinearLayoutManager(this);
        mReviewListView.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off so the outer NestedScrollView does the scrolling; its
        // scroll listener is what drives paging.
        mReviewListView.setNestedScrollingEnabled(false);
        mReviewListView.setAdapter(mAdapter);
    }

    /**
     * Clearing mAdapter makes populateReviewData take the first-page branch, which replaces the
     * list instead of appending to it.
     */
    private void fetchData() {
        if (mAdapter != null)
            mAdapter = null;
        mStart = 0;
        fetchReviews(0);
    }

    public void fetchReviews(int position) {
        // With no connection nothing is sent and the progress bar stays as it was.
        if (Constants.isConnected(mInstance.getContext())) {
            mProgressBar.setVisibility(View.VISIBLE);
            String authToken = "";
            if (Constants.getUserInfo(mInstance.getContext()) != null && !Constants.getUserInfo(mInstance.getContext()).equalsIgnoreCase("")) {
                authToken = Constants.getUserInfo(mInstance.getContext());
            }
            VolleyInvokeWebService service = new VolleyInvokeWebService(mInstance.getContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            // The offset comes from the caller and the count is fixed at 10; the reply is
            // delivered to this activity's callbacks under the ALL_REVIEWS tag.
            service.hitWebService("https://reviews.example/api/astrologerReviews?astroId=" + astroId + "&stt=" + position + "&cnt=" + 10, null, ALL_REVIEWS);
        }
    }

    private void populateReviewData(ReviewsRatingModel model) {
        mProgressBar.setVisibility(View.GONE);
        Constants.getUserInfo(mInstance.getContext());
        // Reads a static model set by AstroRateReviewDetailActivity, so that screen must have
        // filled it before this reply arrives; its image URL is dereferenced directly.
        astrologerDetailModel = AstroRateReviewDetailActivity.detailModel;
        // The network image is loaded only when the intent carried no bitmap and the URL is not
        // empty; it is cropped and resized to 200 by 200 with a placeholder.
        if(!bitmapFound && !astrologerDetailModel.getImgUrl().isEmpty())
            Picasso.with(this).load(astrologerDetailModel.getImgUrl())
                    .placeholder(R.drawable.astroimage)
                    .centerCrop()
                    .resize(200,200)
                    .into(img_toolbar);
        this.reviewModel = model;
        if (reviewModel.isSuccess()) {
            //success
            try {
                // A null adapter means the first page since fetchData ran, so the list is
                // replaced. Otherwise the new page is appended and the adapter notified.
                if (mAdapter == null) {
                    if (mUserReviewList != null)
                        mUserReviewList.clear();
                    mUserReviewList = reviewModel.getAllReviews();
                    // If the reply's list is null, hasArrayData keeps its previous value and no
                    // adapter is created.
                    if (mUserReviewList != null) {
                        if (mUserReviewList.size() > 0) {
                            setReviewListView(mUserReviewList);
                            hasArrayData = true;
                        } else
                            hasArrayData = false;
                    }
                } else {
                    List<ReviewDetailModel> tempList = reviewModel.getAllReviews();
                    if (tempList != null) {
                        if (tempList.size() > 0) {
                            // Items are added to the same list object the adapter holds, which is
                            // why notifyDataSetChanged is enough to show them.
                            for (int i = 0; i < tempList.size(); i++) {
                                mUserReviewList.add(tempList.get(i));
                            }
                            mAdapter.notifyDataSetChanged();
                            hasArrayData = true;
                        } else
                            hasArrayData = false;
                    }
                }
            }catch (IndexOutOfBoundsException e){
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject, int tag) {
        if (tag == ALL_REVIEWS) {
            // A reply carrying invalidToken=true signs the user out. A false value or a missing
            // key both lead to the same parse-and-populate path.
            if (jsonObject.has("invalidToken")) {
                try {
                    boolean invalidToken = jsonObject.getBoolean("invalidToken");
                    if (!invalidToken) {
                        // Marks the request as answered so the handler does not cancel it.
                        ALL_REVIEW_STATUS = true;
                        try {
                            Gson gson = new GsonBuilder().create();
                            ReviewsRatingModel reviewModal = gson.fromJson(jsonObject.toString(), ReviewsRatingModel.class);
                            if (reviewModal != null) {
                                // Replies whose success flag is false are ignored, so the progress
                                // bar stays visible for them.
                                if (reviewModal.isSuccess()) {
                                    populateReviewData(reviewModal);
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().log(e.getMessage());
                            e.printStackTrace();
                        }
                    }else
                        Utils.astroSignOut(this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Gson gson = new GsonBuilder().create();
                    ReviewsRatingModel reviewModal = gson.fromJson(jsonObject.toString(), ReviewsRatingModel.class);
                    if (reviewModal != null) {
                        if (reviewModal.isSuccess()) {
                            populateReviewData(reviewModal);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray jsonArray, int tag) {
    }

    @Override
    public void onStringResponse(String s, int tag) {
    }

    @Override
    public void onStatusCodeResponse(int codeResponse, int tag) {
    }

    /**
     * On failure the progress bar is hidden and, only while a connection exists, the slow-network
     * dialog is shown; without a connection nothing is shown.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        if (requestCode == ALL_REVIEWS) {
            ALL_REVIEW_STATUS = true;
            mProgressBar.setVisibility(View.GONE);
            try {
                if (Constants.isConnected(this)) {
                    dialog = openSlowNetworkDialog(this);
                    if (dialog != null && !dialog.isShowing())
                        dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initializeHandler() {
        // When a message's bundle tag is ALL_REVIEWS and no reply or error has arrived yet,
        // pending requests under that tag are cancelled. Any other tag is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    Bundle bundle = msg.getData();
                    int tag;
                    if (bundle != null) {
                        tag = bundle.getInt("tag");
                        switch (tag) {
                            case ALL_REVIEWS:
                                if (!ALL_REVIEW_STATUS)
                                    mInstance.cancelPendingRequests(tag);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the slow-network dialog: Retry reloads from the first page and closes it, and Back
     * closes the current activity along with the dialog.
     */
    private Dialog openSlowNetworkDialog(Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        // The no-title feature is requested before setContentView, because the window does not
        // accept feature requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView status_message = dialog.findViewById(R.id.whoops);
        status_message.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView try_again_txt = dialog.findViewById(R.id.try_again_txt);
        try_again_txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = dialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        dialog.dismiss();
                    }
                }
                // Returning true consumes every key event, so the dialog's default key handling
                // never runs and Back is handled only by the branch above.
                return true;
            }
        });
        return dialog;
    }
}
