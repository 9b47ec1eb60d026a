/*
 * Loads an astrologer's ratings and reviews from a web service and shows the average, the rating
 * count, a bar for each star level, the signed-in user's own review and a short review list.
 * onResume starts a GET tagged ALL_REVIEWS, and onJsonResponse parses the reply with Gson and
 * hands it to populateReviewData. Adding, editing and deleting a review go through dialogs whose
 * buttons share onClick; each sends a POST and, on success, fetches the reviews again.
 * populateReviewData sets reviewModel, selfReviewId, ALREADY_REVIEWED and FIRST_TIME_REVIEW, and
 * the dialogs and the Post button read them to choose between adding and editing. While a write
 * request is pending, the loader shows and the host window ignores touches until a response or
 * error handler clears the flag.
 */
package com.welvovik.astrochat.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.TermsAndConditionActivity;
import com.welvovik.astrochat.activities.ViewAllReviewActivity;
import com.welvovik.astrochat.adapters.AstroAdapters.RateReviewAdapter;
import com.welvovik.astrochat.listeners.ViewPagerListener;
import com.welvovik.astrochat.models.PostDataBean;
import com.welvovik.astrochat.models.RatingDetailModel;
import com.welvovik.astrochat.models.ReviewDetailModel;
import com.welvovik.astrochat.models.ReviewsRatingModel;
import com.welvovik.astrochat.models.UserEditReviewModel;
import com.welvovik.astrochat.other.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the results of the requests it starts through VolleyResponseInterface, with each result
 * tagged by a request code. One View.OnClickListener serves the fragment's own views and the
 * buttons of both dialogs, and onClick tells them apart by view id.
 */
public class RateReviewFragment extends Fragment implements VolleyResponseInterface, View.OnClickListener {
    private ProgressDialog mDialog;
    private ApplicationClass mInstance;
    private RecyclerView mReviewListView;
    private ArrayList<ReviewDetailModel> mUserReviewList;
    private ArrayList<RatingDetailModel> mUserRatingList;
    private RateReviewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private TextView mRatingValue;// show average rating
    private TextView mRatingReviewValue;//show rating and review count
    private TextView mRatewriteReview;//write a review
    private TextView mViewAllReview;//view all review..
    private ProgressBar mFiveRatingBar, mFourRatingBar, mThreeRatingBar, mTwoRatingBar, mOneRatingBar;//different star rating bar
    /**
     * Set to true whenever the ALL_REVIEWS request finishes, whether through a response or an
     * error.
     */
    private boolean ALL_REVIEW_STATUS = false;
    /**
     * True only when the last parsed fetch, for a signed-in user, held a self review. It makes the
     * review dialog pre-fill that review and makes Post send an edit instead of an add.
     */
    private boolean ALREADY_REVIEWED = false;

    //Edit Review variables
    private ImageView popUpEditReview;//for edit and delete selfRating
    Button btnDialogExit, btnDialogPost;
    EditText tvDialogComment, reviewTittle;
    Dialog reviewDialog;
    Dialog deleteDialog;
    TextView tvDialogUserName;
    RatingBar rbDialogRating;
    ReviewsRatingModel reviewModel;
    /**
     * Taken from the self review. The delete menu item checks it against 0 and shows a toast
     * instead of the confirmation dialog when it is 0.
     */
    private int selfReviewId;//store id of own review
    private TextView selfRatingValue, selfRatingContent, selfReviewerNameTime, selfRatingTittle;
    private LinearLayout selfRatingCertifiedLay, mSelefRatingLay;
    private LinearLayout mStarLayout;
    private boolean isFromCallScreen = false;
    private ProgressBar mLoader;
    private int mStart = 0, mLimit = 5;
    private ViewPagerListener mListener;
    /**
     * Tags for the four kinds of request, so onJsonResponse and onError can tell which call a
     * reply belongs to. The values must stay distinct from each other.
     */
    private final int ALL_REVIEWS = 300, EDIT_REVIEW = 301, ADD_REVIEW = 303, DELETE_REVIEW = 302;
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private int visibleThreshold = 3;
    /**
     * Read from the "bitmapByteArray" argument and passed unchanged to ViewAllReviewActivity under
     * the same key.
     */
    private byte[] imageByteArray;
    /**
     * Set to true when a signed-in user has no self review, and set back to false after a
     * successful add. Post sends an add request only while this is true and ALREADY_REVIEWED is
     * false.
     */
    private boolean FIRST_TIME_REVIEW = false;

    /**
     * Only inflates the layout, binds the views and reads the arguments. Loading waits for
     * onResume, so every return to this fragment fetches again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_review, container, false);
        mInstance = ApplicationClass.getInstance();
        mDialog = new ProgressDialog(getActivity());
        initViews(view);
        if (getArguments() != null) {
            imageByteArray = getArguments().getByteArray("bitmapByteArray");
        }
        return view;
    }

    /**
     * The fetch is asynchronous, so its response arrives after fromAddReviews has already been
     * reset here. A plain resume therefore never shows the "Review Submitted" toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.fetchData();
        fromAddReviews = false;
    }

    /**
     * Asks ApplicationClass to cancel its pending requests while the fragment is paused, and skips
     * this when no application instance is available.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    /**
     * Registers this fragment as the click listener for the view-all link, the write-review link
     * and the edit menu icon; onClick switches on their ids.
     */
    private void initViews(View view) {
        mLoader = (ProgressBar) view.findViewById(R.id.loader);
        mFiveRatingBar = (ProgressBar) view.findViewById(R.id.five_rating);
        mFourRatingBar = (ProgressBar) view.findViewById(R.id.four_rating);
        mThreeRatingBar = (ProgressBar) view.findViewById(R.id.three_rating);
        mTwoRatingBar = (ProgressBar) view.findViewById(R.id.two_rating);
        mOneRatingBar = (ProgressBar) view.findViewById(R.id.one_rating);

        mRatingValue = (TextView) view.findViewById(R.id.rating_value);
        mRatingReviewValue = (TextView) view.findViewById(R.id.rating_review_value);
        mRatewriteReview = (TextView) view.findViewById(R.id.rate_write_review);
        mReviewListView = (RecyclerView) view.findViewById(R.id.rate_review_list);
        mViewAllReview = (TextView) view.findViewById(R.id.view_all_review);
        selfRatingValue = (TextView) view.findViewById(R.id.row_rating_value);
        selfRatingTittle = (TextView) view.findViewById(R.id.row_rating_title);
        selfRatingContent = (TextView) view.findViewById(R.id.row_rating_content);
        selfReviewerNameTime = (TextView) view.findViewById(R.id.row_rating_reviewer_name_time);
        selfRatingCertifiedLay = (LinearLayout) view.findViewById(R.id.row_certified_layout);
        mSelefRatingLay = (LinearLayout) view.findViewById(R.id.self_rating_lay);
        popUpEditReview = (ImageView) view.findViewById(R.id.popup_edit_review);
        mStarLayout = (LinearLayout) view.findViewById(R.id.starLayout);
        mViewAllReview.setOnClickListener(this);
        mRatewriteReview.setOnClickListener(this);
        popUpEditReview.setOnClickListener(this);
    }

    /**
     * Builds a new adapter and layout manager on every call, over the exact list passed in. Nested
     * scrolling is switched off, so the RecyclerView does not take part in nested scrolling with a
     * parent.
     */
    private void setReviewListView(ArrayList<ReviewDetailModel> mUserReviewList) {
        mAdapter = new RateReviewAdapter(getActivity(), mUserReviewList, true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mReviewListView.setLayoutManager(mLayoutManager);
        mReviewListView.setNestedScrollingEnabled(false);
        mReviewListView.setAdapter(mAdapter);
    }

    //when resume again and open same screen then we fetch data again..
    private void fetchData() {
        // Dropping the adapter makes populateReviewData build a new one only when the response
        // has reviews.
        if (mAdapter != null) {
            mAdapter = null;
        }
        // The argument is not part of the request URL, so every fetch asks for the same first page
        // of data.
        fetchReviews(0);
    }

    //fetched all type of review here
    private void fetchReviews(int mStart) {
        // Offline, nothing is sent and nothing is shown, and the screen keeps whatever it last
        // displayed.
        if (Constants.isConnected(mInstance.getContext())) {
            // Without stored user info, the request is sent with the fixed id "2" as it stands.
            String userId = "2";
            if (Constants.getUserInfo(mInstance.getContext()) != null && !Constants.getUserInfo(mInstance.getContext()).equalsIgnoreCase(""))
                userId = Constants.getUserInfo(mInstance.getContext());
            // A GET with no body, tagged ALL_REVIEWS. The astrologer id is read from a static
            // field of AstroRateReviewDetailActivity, so that field must be set before this
            // fragment resumes.
            new VolleyInvokeWebService(mInstance.getContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Method.GET)
                    .hitWebService("https://reviews.service.example/api/astrologerRatings?astroId=" + AstroRateReviewDetailActivity.mAstroId + "&userId=" + userId, null, ALL_REVIEWS);
        }
    }

    /**
     * Marks that the next ALL_REVIEWS response follows a newly added review, so it shows the
     * "Review Submitted" toast. editReviewCall, deleteReviewCall and onResume set it back to
     * false.
     */
    private boolean fromAddReviews = false;

    /**
     * Chooses between three layouts. A successful model with a signed-in user and a self review
     * shows the self card and hides the write link. A signed-in user without a self review gets
     * the write link and the card hidden. With no stored user, both are hidden, so the add and
     * edit dialogs can't be reached. After that it fills the review list, the average, the count
     * and the five star bars.
     */
    private void populateReviewData(ReviewsRatingModel model) {
        // Only the stored value is checked here, with no "2" fallback as in fetchReviews, so a
        // user with no stored id falls into the branch that hides both the card and the link.
        String userId = Constants.getUserInfo(mInstance.getContext());
        mUserReviewList = new ArrayList<>();
        // Kept for the review dialog, the edit menu and the view-all intent, which all read it
        // after this method returns.
        this.reviewModel = model;
        if (model.isSuccess()) {
            if (userId != null && !userId.equalsIgnoreCase("")) {
                if (model.getSelf() != null) {
                    ALREADY_REVIEWED = true;
                    // The delete request sends this id as its "id" field.
                    selfReviewId = model.getSelf().getId();
                    if (mRatewriteReview.getVisibility() == View.VISIBLE) {
                        mRatewriteReview.setVisibility(View.GONE);
                    }
                    mSelefRatingLay.setVisibility(View.VISIBLE);
                    selfRatingValue.setText(String.valueOf(model.getSelf().getRating()));
                    if (model.getSelf().isVerifiedUser()) {
                        selfRatingCertifiedLay.setVisibility(View.VISIBLE);
                    } else {
                        selfRatingCertifiedLay.setVisibility(View.GONE);
                    }
                    selfRatingTittle.setText(model.getSelf().getTitle());
                    if (model.getSelf().getUserName() != null) {
                        // The time arrives as a string of milliseconds and is parsed to a long. A
                        // non-numeric value throws NumberFormatException, which stops this method
                        // before the list and bars are filled. Both callers in onJsonResponse
                        // catch it and log it to Crashlytics.
                        String time = Constants.getTimeFromMillisectonds(Long.parseLong(model.getSelf().getTime()));
                        // The name is converted to camel case, then a line break, then the
                        // formatted time.
                        selfReviewerNameTime.setText(Constants.convertToCamelCase(model.getSelf().getUserName()) + " \n" + time);
                    }
                    if (model.getSelf().getReview() != null) {
                        if (selfRatingContent.getVisibility() == View.GONE) {
                            selfRatingContent.setVisibility(View.VISIBLE);
                        }
                        // The border colour only changes when the review text is present. A rating
                        // outside 1 to 5 keeps the previous background.
                        handleStarColor(model.getSelf().getRating());//change star color based on rating
                        selfRatingContent.setText(Constants.getText(model.getSelf().getReview().toString()));

                    } else {
                        selfRatingContent.setVisibility(View.GONE);
                    }
                } else {
                    ALREADY_REVIEWED = false;
                    // This enables the add path of the Post button in onClick.
                    FIRST_TIME_REVIEW = true;
                    if (mSelefRatingLay.getVisibility() == View.VISIBLE) {
                        mSelefRatingLay.setVisibility(View.GONE);
                    }
                    if (mRatewriteReview.getVisibility() == View.GONE) {
                        mRatewriteReview.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // No stored user: ALREADY_REVIEWED is cleared but FIRST_TIME_REVIEW is left as it
                // was.
                ALREADY_REVIEWED = false;
                if (mSelefRatingLay.getVisibility() == View.VISIBLE) {
                    mSelefRatingLay.setVisibility(View.GONE);
                }
                if (mRatewriteReview.getVisibility() == View.VISIBLE) {
                    mRatewriteReview.setVisibility(View.GONE);
                }
            }
        } else {
            ALREADY_REVIEWED = false;
            if (mSelefRatingLay.getVisibility() == View.VISIBLE) {
                mSelefRatingLay.setVisibility(View.GONE);
            }
            if (mRatewriteReview.getVisibility() == View.VISIBLE) {
                mRatewriteReview.setVisibility(View.GONE);
            }
        }
        // With no adapter (first load, or after fetchData), the response's list becomes the
        // backing list, and an adapter is built only when that list has entries. With an adapter,
        // the refetched reviews replace the list and the adapter is rebuilt.
        try {
            if (mAdapter == null) {
                if (mUserReviewList != null)
                    mUserReviewList.clear();
                // The list being cleared is the new empty one from the top of this method. The
                // response's own list then replaces it, and with a null or empty list no adapter
                // is created.
                mUserReviewList = model.getAllReviews();
                if(mUserReviewList != null && mUserReviewList.size() > 0)
                setReviewListView(mUserReviewList);
            } else {
                List<ReviewDetailModel> result = model.getAllReviews();
                // With an existing adapter, an empty but non-null list still rebuilds it. A null
                // list leaves the previous adapter in place.
                if(result != null){
                    mUserReviewList = model.getAllReviews();
                    setReviewListView(mUserReviewList);
                }

            }
        }catch (IndexOutOfBoundsException e){
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        }

        try {
            //setAvgRating value on UI here
            mRatingValue.setText("" + model.getAvgRating());
            // Two lines by default. On displays whose smallest width is 720dp or more, the label
            // fits on one line. For example, 1600x2560 px at density 2.0 gives 800x1280 dp, so the
            // smallest width is 800 and the result is 10.
            mRatingReviewValue.setText(model.getRatingCount() + " rating and\n reviews");
            if (getPhoneSpecification() == 10) {
                mRatingReviewValue.setText(model.getRatingCount() + " rating and reviews");
            }

            // A zero average still shows "0" in the text field and adds a long toast.
            if (model.getAvgRating() == 0) {
                Toast.makeText(mInstance, "Not enough ratings yet", Toast.LENGTH_LONG).show();
            }
            // Uses the total rating count, not the length of the list: a count of 5 shows the link
            // and a count of 4 hides it.
            if (model.getRatingCount() > 4) {
                mViewAllReview.setVisibility(View.VISIBLE);
            } else {
                mViewAllReview.setVisibility(View.GONE);
            }
            mUserRatingList = model.getRatingsList();
            // Zeroing all bars first means a star level missing from the new list shows 0 instead
            // of keeping an old value.
            clearAllProgressFirst();
            for (int i = 0; i < mUserRatingList.size(); i++) {
                if (mUserRatingList.get(i).getRating() == 5) {
                    // The percentage is a string, parsed as a double and truncated, so "62.8"
                    // becomes a progress of 62. Entries with a rating outside 1 to 5 are ignored.
                    mFiveRatingBar.setProgress((int) Double.parseDouble(mUserRatingList.get(i).getPercentage()));
                } else if (mUserRatingList.get(i).getRating() == 4) {
                    mFourRatingBar.setProgress((int) Double.parseDouble(mUserRatingList.get(i).getPercentage()));
                } else if (mUserRatingList.get(i).getRating() == 3) {
                    mThreeRatingBar.setProgress((int) Double.parseDouble(mUserRatingList.get(i).getPercentage()));
                } else if (mUserRatingList.get(i).getRating() == 2) {
                    mTwoRatingBar.setProgress((int) Double.parseDouble(mUserRatingList.get(i).getPercentage()));
                } else if (mUserRatingList.get(i).getRating() == 1) {
                    mOneRatingBar.setProgress((int) Double.parseDouble(mUserRatingList.get(i).getPercentage()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void clearAllProgressFirst() {
        mFiveRatingBar.setProgress(0);
        mFourRatingBar.setProgress(0);
        mThreeRatingBar.setProgress(0);
        mTwoRatingBar.setProgress(0);
        mOneRatingBar.setProgress(0);
    }

    /**
     * Maps 1 to red, 2 and 3 to orange, and 4 and 5 to green border drawables on the self-review
     * star layout. Any other value leaves the background unchanged.
     */
    private void handleStarColor(int rating) {
        switch (rating) {
            case 1:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_red_border));
                break;
            case 2:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_orange_border));
                break;
            case 3:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_orange_border));
                break;
            case 4:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_green_border));
                break;
            case 5:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_green_border));
                break;
        }
    }

    /**
     * Each case hides the loader and clears the window's touch block first. Then, if the reply has
     * an "invalidToken" key set to true, the user is signed out. If the key is false or absent,
     * the body is parsed with Gson into the model that belongs to that request code.
     */
    @Override
    public void onJsonResponse(JSONObject response, int requestCode) {
        switch (requestCode) {
            case ALL_REVIEWS:
                try {
                    // The toast only appears when mLoader exists, and only for the fetch that
                    // follows a successful add, because fromAddReviews stays true through that add
                    // response.
                    if (fromAddReviews) {
                        if (mLoader != null) {
                            mLoader.setVisibility(View.GONE);
                            clearTouchableFlag();
                            Toast.makeText(getActivity(), "Review Submitted", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mLoader != null) {
                    mLoader.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                ALL_REVIEW_STATUS = true;
                // Signing out casts the host to AstroRateReviewDetailActivity, so this fragment
                // must be hosted by that activity. A missing key is parsed the same way as a false
                // one.
                if (response.has("invalidToken")) {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            try {
                                mUserReviewList = new ArrayList<ReviewDetailModel>();
                                Gson gson = new GsonBuilder().create();
                                ReviewsRatingModel reviewsRatingModel = gson.fromJson(response.toString(), ReviewsRatingModel.class);
                                // An unsuccessful model is dropped and the screen keeps its
                                // previous content.
                                if (reviewsRatingModel != null && reviewsRatingModel.isSuccess()) {
                                    populateReviewData(reviewsRatingModel);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(e.toString());
                                e.printStackTrace();
                            }
                        } else {
                            Utils.astroSignOut((AstroRateReviewDetailActivity) getActivity());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Gson gson = new GsonBuilder().create();
                        ReviewsRatingModel reviewsRatingModel = gson.fromJson(response.toString(), ReviewsRatingModel.class);
                        if (reviewsRatingModel != null && reviewsRatingModel.isSuccess()) {
                            populateReviewData(reviewsRatingModel);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        e.printStackTrace();
                    }
                }
                break;
            // A successful edit refetches through fetchReviews and not fetchData, so mAdapter is
            // kept and populateReviewData takes the branch that rebuilds the adapter.
            case EDIT_REVIEW:
                if (mLoader != null) {
                    mLoader.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                if (response.has("invalidToken")) {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            Gson gson = new GsonBuilder().create();
                            UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                            if (userEditReviewModel != null && userEditReviewModel.isSuccess()) {
                                UtilityClass.showToast(ApplicationClass.getInstance().getContext(), getResources().getString(R.string.review_posted_success));
                                fetchReviews(0);
                            }
                        } else {
                            // Unlike the ALL_REVIEWS case, this sign-out path passes the activity
                            // without a cast.
                            Utils.astroSignOutFragment(getActivity());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Gson gson = new GsonBuilder().create();
                    UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                    if (userEditReviewModel != null && userEditReviewModel.isSuccess()) {
                        UtilityClass.showToast(ApplicationClass.getInstance().getContext(), getResources().getString(R.string.review_posted_success));
                        fetchReviews(0);
                    }
                }
                break;
            // On success, FIRST_TIME_REVIEW is cleared and the list is refetched. fromAddReviews
            // is still true, so the refetched data shows the "Review Submitted" toast. On failure,
            // the reply's "errorMsg" is shown in a text dialog, and a missing key is caught and
            // only printed.
            case ADD_REVIEW:
                if (mLoader != null) {
                    mLoader.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                if (response.has("invalidToken")) {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            Gson gson = new GsonBuilder().create();
                            UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                            if (userEditReviewModel.isSuccess()) {
                                FIRST_TIME_REVIEW = false;
                                fetchReviews(0);
                            } else if (!userEditReviewModel.isSuccess()) {
                                try {
                                    String errorMessage = response.getString("errorMsg");
                                    Utils.showTextDialog(getActivity(), errorMessage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            Utils.astroSignOutFragment(getActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                    if (userEditReviewModel.isSuccess()) {
                        FIRST_TIME_REVIEW = false;
                        fetchReviews(0);
                    } else if (!userEditReviewModel.isSuccess()) {
                        try {
                            String errorMessage = response.getString("errorMsg");
                            Utils.showTextDialog(getActivity(), errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            // After a successful delete, the refetched data has no self review, so
            // populateReviewData hides the self card and shows the write link again.
            case DELETE_REVIEW:
                if (mLoader != null) {
                    mLoader.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                if (response.has("invalidToken")) {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            Gson gson = new GsonBuilder().create();
                            UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                            if (userEditReviewModel != null && userEditReviewModel.isSuccess()) {
                                UtilityClass.showToast(ApplicationClass.getInstance().getContext(), getResources().getString(R.string.review_delete_success));
                                fetchReviews(0);
                            }
                        } else {
                            Utils.astroSignOutFragment(getActivity());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Gson gson = new GsonBuilder().create();
                    UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                    if (userEditReviewModel != null && userEditReviewModel.isSuccess()) {
                        UtilityClass.showToast(ApplicationClass.getInstance().getContext(), getResources().getString(R.string.review_delete_success));
                        fetchReviews(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusCodeResponse(int i, int requestCode) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestCode) {

    }

    @Override
    public void onStringResponse(String response, int requestCode) {

    }

    @Override
    public void onError(VolleyError volleyError, int requestCode) {
        // The review fetch does not show the loader itself, so this case only clears the touch
        // block and shows a toast. The write requests take the default branch, which also hides
        // the loader they showed.
        switch (requestCode) {
            case ALL_REVIEWS:
                ALL_REVIEW_STATUS = true;
                UtilityClass.showToast(getActivity(), getString(R.string.problem_with_server));
                clearTouchableFlag();
                break;
            default:
                if (mLoader != null) {
                    mLoader.setVisibility(View.GONE);
                }
                clearTouchableFlag();
                UtilityClass.showToast(getActivity(), getString(R.string.problem_with_server));
                break;
        }
    }

    //click listeners
    @Override
    public void onClick(View view) {
        // One handler for the fragment's views, the delete dialog's OK and Cancel buttons and the
        // review dialog's Post and Cancel buttons, chosen by view id.
        switch (view.getId()) {
            case R.id.buttonCancel:
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                break;
            case R.id.buttonOk:
                // When offline, the loader is not shown here, and deleteReviewCall then only shows
                // the no-network toast. The dialog is dismissed either way before the call.
                if (mLoader != null && Constants.isConnected(ApplicationClass.getInstance().getContext())) {
                    Log.d("RateReviewFragment", "Line no 754");
                    mLoader.setVisibility(View.VISIBLE);
                    setNotTouchableFlag();
                }
                deleteDialog.dismiss();
                deleteReviewCall(selfReviewId);
                break;
            case R.id.cancelButton:
                if (reviewDialog != null && reviewDialog.isShowing()) {
                    reviewDialog.dismiss();
                }
                break;
            case R.id.popup_edit_review:
                // The popup offers delete and edit. Delete needs a non-zero selfReviewId, and edit
                // needs a loaded reviewModel.
                PopupMenu popup = new PopupMenu(getActivity(), popUpEditReview);
                popup.getMenuInflater().inflate(R.menu.edit_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete_review:
                                if (selfReviewId != 0) {
                                    deleteDialog();
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.no_review_to_delete), Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case R.id.edit_review:
                                if (reviewModel != null) {
                                    reviewDialog(reviewModel);
                                }
                                return true;
                            default:
                                return true;
                        }
                    }
                });
                popup.show();
                break;
            case R.id.rate_write_review:
                // Opens the same dialog as edit. It stays empty unless ALREADY_REVIEWED is true.
                if (reviewModel != null) {
                    reviewDialog(reviewModel);
                }
                break;
            case R.id.view_all_review:
                // The activity only starts once a model has loaded. It receives the current
                // progress of each star bar and the astrologer status read by casting the host.
                // The tracker event is sent even when nothing starts.
                Intent intent = new Intent(getActivity(), ViewAllReviewActivity.class);
                intent.putExtra("astroId", AstroRateReviewDetailActivity.mAstroId);
                if (reviewModel != null) {
                    intent.putExtra("ASTRO_NAME", AstroRateReviewDetailActivity.astroName);
                    intent.putExtra("AvgRating", "" + reviewModel.getAvgRating());
                    intent.putExtra("RatingCount", "" + reviewModel.getRatingCount());
                    intent.putExtra("mFiveRatingBar", mFiveRatingBar.getProgress());
                    intent.putExtra("mFourRatingBar", mFourRatingBar.getProgress());
                    intent.putExtra("mThreeRatingBar", mThreeRatingBar.getProgress());
                    intent.putExtra("mTwoRatingBar", mTwoRatingBar.getProgress());
                    intent.putExtra("mOneRatingBar", mOneRatingBar.getProgress());
                    intent.putExtra("astroStatus", ((AstroRateReviewDetailActivity) getActivity()).astroStatus);
                    intent.putExtra("bitmapByteArray", imageByteArray);
                    startActivity(intent);
                }

                GoogleTracker.getInstance(getActivity()).sendEvent("Astro Profile Screen", "View All Review", "View All Review");
                break;
            case R.id.reviewButton:
                // Checks run in order: a rating above 0, then a non-blank title, then a non-blank
                // comment. The first one that fails shows a toast and leaves the dialog open.
                if (ALREADY_REVIEWED) {
                    if (rbDialogRating.getRating() <= 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.provide_rating), Toast.LENGTH_SHORT).show();
                    } else if (reviewTittle.getText().toString().trim().isEmpty()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.enter_tittle), Toast.LENGTH_SHORT).show();
                    } else if (tvDialogComment.getText().toString().trim().isEmpty()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.writereview), Toast.LENGTH_SHORT).show();
                    } else {
                        // Newlines become spaces, then each pair of spaces becomes one in a single
                        // pass. So "a\n\nb" becomes "a  b" and then "a b", but four spaces shrink
                        // only to two. This edit path does not trim the review, while the add path
                        // below does.
                        String reviewWithSingleSpaces = tvDialogComment.getText().toString();
                        if (reviewWithSingleSpaces.contains("\n")) {
                            reviewWithSingleSpaces = reviewWithSingleSpaces.replace("\n", " ");
                        }
                        if (reviewWithSingleSpaces.contains("  ")) {
                            reviewWithSingleSpaces = reviewWithSingleSpaces.replace("  ", " ");
                        }
                        String tittle = reviewTittle.getText().toString().trim();
                        // The rating is truncated to an int, so a 3.5 from the bar is sent as 3.
                        editReviewCall(selfReviewId, (int) rbDialogRating.getRating(), reviewWithSingleSpaces, tittle);
                        reviewDialog.dismiss();
                    }

                } else {
                    // If neither ALREADY_REVIEWED nor FIRST_TIME_REVIEW is set, Post does nothing
                    // and the dialog stays open.
                    if (FIRST_TIME_REVIEW) {
                        if (rbDialogRating.getRating() <= 0) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.provide_rating), Toast.LENGTH_SHORT).show();
                        } else if (reviewTittle.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.enter_tittle), Toast.LENGTH_SHORT).show();
                        } else if (tvDialogComment.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.writereview), Toast.LENGTH_SHORT).show();
                        } else {
                            String reviewWithSingleSpaces = tvDialogComment.getText().toString().trim();
                            if (reviewWithSingleSpaces.contains("\n")) {
                                reviewWithSingleSpaces = reviewWithSingleSpaces.replace("\n", " ");
                            }
                            if (reviewWithSingleSpaces.contains("  ")) {
                                reviewWithSingleSpaces = reviewWithSingleSpaces.replace("  ", " ");
                            }
                            String tittle = reviewTittle.getText().toString().trim();
                            // Set before the request, so the ALL_REVIEWS fetch that follows a
                            // successful add shows the "Review Submitted" toast.
                            fromAddReviews = true;
                            addReviewCall((int) rbDialogRating.getRating(), reviewWithSingleSpaces, tittle);
                            reviewDialog.dismiss();
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    //delete Call Request
    private void deleteReviewCall(int reviewId) {
        // When online, shows the loader, blocks touches and sends a POST tagged DELETE_REVIEW. The
        // DELETE_REVIEW and error handlers later undo the loader and the touch block.
        if (Constants.isConnected(ApplicationClass.getInstance().getContext())) {
            if (mLoader != null) {
                Log.d("RateReviewFragment", "Line no 776");
                mLoader.setVisibility(View.VISIBLE);
                setNotTouchableFlag();
            }
            fromAddReviews = false;
            new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Method.POST)
                    .hitWebService("https://reviews.service.example/api/review/delete", getJSONPayloadDelete(reviewId), DELETE_REVIEW);

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    //json payload for delete
    private JSONObject getJSONPayloadDelete(int reviewId) {
        // Wraps the id in a one-key map, so 42 becomes {"id":42}. If building fails, it returns
        // null after logging.
        JSONObject mJsonRequest = null;
        try {
            Map<String, Integer> params = new HashMap<String, Integer>();
            params.put("id", reviewId);
            mJsonRequest = new JSONObject(params);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
        return mJsonRequest;
    }

    //delete confirmation dialog
    private void deleteDialog() {
        // Built fresh on every call. It is not cancelable, so only its two buttons close it, and
        // both route to onClick.
        deleteDialog = new Dialog(getActivity());
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.layout_confirmation_dialog);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        deleteDialog.setTitle("");
        deleteDialog.setCancelable(false);
        TextView tvDialogDescription = (TextView) deleteDialog
                .findViewById(R.id.txt_dialog_description);
        TextView tvDialogTitle = (TextView) deleteDialog
                .findViewById(R.id.txt_dialog_title);
        tvDialogTitle.setText(getResources().getString(R.string.alert));
        tvDialogTitle.setTypeface(ApplicationClass.getInstance().ctf,
                Typeface.BOLD);
        tvDialogDescription.setText(getResources().getString(R.string.delete_review));
        TextView btnOk = (TextView) deleteDialog.findViewById(R.id.buttonOk);
        TextView btnCancel = (TextView) deleteDialog.findViewById(R.id.buttonCancel);
        btnOk.setText(R.string.delete_qa);
        btnCancel.setText(R.string.cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        deleteDialog.show();
    }

    //dialog for edit and write review to user
    private void reviewDialog(ReviewsRatingModel reviewModel) {
        // Built anew on every call. It reassigns the fields tvDialogComment, reviewTittle and
        // rbDialogRating, so onClick always reads the inputs of the latest dialog.
        reviewDialog = new Dialog(getActivity());
        reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reviewDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        reviewDialog.setContentView(R.layout.detail_rating_dialog);
        reviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        tvDialogComment = (EditText) reviewDialog.findViewById(R.id.review_txt);
        reviewTittle = (EditText) reviewDialog.findViewById(R.id.review_tittle);
        TextView textReviewDialog = (TextView) reviewDialog.findViewById(R.id.reviewed_by_text);
        tvDialogUserName = (TextView) reviewDialog.findViewById(R.id.reviewedby);
        rbDialogRating = (RatingBar) reviewDialog.findViewById(R.id.ratingBar);
        btnDialogExit = (Button) reviewDialog.findViewById(R.id.cancelButton);
        btnDialogPost = (Button) reviewDialog.findViewById(R.id.reviewButton);
        btnDialogPost.setOnClickListener(this);
        btnDialogExit.setOnClickListener(this);
        textReviewDialog.setVisibility(View.GONE);
        tvDialogUserName.setVisibility(View.GONE);
        SpannableString content = new SpannableString(getResources().getString(R.string.review_msg));
        // Underlines from the third character to the end of the message, leaving the first two
        // characters plain.
        content.setSpan(new UnderlineSpan(), 2, content.length(), 0);
        TextView txtReviewMsg = (TextView) reviewDialog.findViewById(R.id.txt_msg);
        txtReviewMsg.setText(content);
        // Opens the bundled review-policy page in TermsAndConditionActivity. The transition call
        // casts the context to Activity.
        txtReviewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TermsAndConditionActivity.class);
                intent.putExtra("ASTRO_ID", 0);
                intent.putExtra("showBackButton", true);
                intent.putExtra("URL", "file:///android_asset/rate_review_policy.html");
                startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Tapping the dialog background moves focus away from the comment box and hides the
        // keyboard.
        final RelativeLayout actionHide = (RelativeLayout) reviewDialog.findViewById(R.id.wrapper);
        actionHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHide.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tvDialogComment.getWindowToken(), 0);
            }
        });
        tvDialogComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(tvDialogComment, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tvDialogComment.getWindowToken(), 0);
                }
            }
        });

        // getSelf() is non-null here, because ALREADY_REVIEWED is only set when the same model,
        // stored as reviewModel, had a self review.
        if (ALREADY_REVIEWED) {
            //set User Rating here to User
            rbDialogRating.setRating(reviewModel.getSelf().getRating());
            reviewTittle.setText(reviewModel.getSelf().getTitle());
            tvDialogComment.setText(reviewModel.getSelf().getReview());
        }
        // The comment box stays disabled until a rating above 0 is chosen. The listener below only
        // ever enables it, so lowering the rating back to 0 leaves it enabled.
        if (rbDialogRating.getRating() == 0) {
            tvDialogComment.setEnabled(false);
        } else {
            tvDialogComment.setEnabled(true);
        }
        rbDialogRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating > 0) {
                    tvDialogComment.setEnabled(true);
                }
            }
        });
        reviewDialog.show();
    }

    //make activity not touchable when api call happen
    private void setNotTouchableFlag() {
        // Blocks touches on the whole host window while a request runs. Every response case and
        // the error handler clear the flag; otherwise the screen would stay frozen.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    //clear the flag of making not touchable
    private void clearTouchableFlag() {
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    //edit review call
    private void editReviewCall(int reviewId, int rating, String review, String title) {
        // Resets fromAddReviews so the fetch that follows an edit shows no "Review Submitted"
        // toast. It then sends the review id, rating, review and title as a POST tagged
        // EDIT_REVIEW.
        if (Constants.isConnected(getActivity())) {
            if (mLoader != null) {
                Log.d("RateReviewFragment", "Line no 934");
                mLoader.setVisibility(View.VISIBLE);
                setNotTouchableFlag();
            }
            fromAddReviews = false;
            new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Method.POST)
                    .hitWebService("https://reviews.service.example/api/review/edit", getJSONPayloadEdit(reviewId, rating, review, title), EDIT_REVIEW);

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    //add review call..
    private void addReviewCall(int rating, String review, String title) {
        // fromAddReviews is not set here, because the Post handler sets it before calling. The
        // user id comes from stored user info and has no fallback.
        if (Constants.isConnected(getActivity())) {
            if (mLoader != null) {
                Log.d("RateReviewFragment", "Line no 949");
                mLoader.setVisibility(View.VISIBLE);
                setNotTouchableFlag();
            }
            new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Method.POST)
                    .hitWebService("https://reviews.service.example/api/review/post", getJSONPayloadAdd(AstroRateReviewDetailActivity.mAstroId, Constants.getUserInfo(getActivity()), rating, review, title), ADD_REVIEW);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a JSON object with the keys id, rating, review and title from a map. If building
     * fails, it returns null after logging.
     */
    private JSONObject getJSONPayloadEdit(int id, int rating, String review, String title) {
        JSONObject mJsonRequest = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            params.put("rating", rating);
            params.put("review", review);
            params.put("title", title);
            //convert map to json object
            mJsonRequest = new JSONObject(params);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
        return mJsonRequest;
    }

    /**
     * Parses astroId and userId as integers. A null or non-numeric value throws
     * NumberFormatException, which is logged, and null is returned to addReviewCall. The bean is
     * turned into JSON text by Gson and then parsed again into a JSONObject.
     */
    private JSONObject getJSONPayloadAdd(String astroId, String userId, int rating, String review, String title) {
        JSONObject mJsonRequest = null;
        try {
            Gson gson = new Gson();
            PostDataBean postDataBean = new PostDataBean();
            postDataBean.astroId = Integer.parseInt(astroId);
            postDataBean.userId = Integer.parseInt(userId);
            postDataBean.rating = rating;
            postDataBean.review = review;
            postDataBean.productType = 5;
            postDataBean.title = title;
            int dataBean = postDataBean.productType;
            Type destinationType = new TypeToken<PostDataBean>() {
            }.getType();
            mJsonRequest = new JSONObject(gson.toJson(postDataBean,destinationType));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        }
        return mJsonRequest;
    }

    /**
     * The host activity must implement ViewPagerListener, or this cast throws ClassCastException
     * on attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (ViewPagerListener) getActivity();
    }

    /**
     * Each time the fragment becomes visible, and after onAttach has set the listener, the host's
     * onMeasureListener is called.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mListener != null) {
            mListener.onMeasureListener();
        }
    }

    /**
     * @return 10 : large phone (tab)
     * 7 : normal phone (7 inch)
     * 1 : small phone (5"inch)
     */
    private int getPhoneSpecification() {
        // Takes the metrics of the activity that ApplicationClass reports as current, not
        // necessarily this fragment's own host.
        DisplayMetrics metrics = new DisplayMetrics();
        ApplicationClass.getInstance()
                .getCurrentActivity()
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;

        // The shorter side in dp decides the class. For 1080x2340 px at density 2.75, that is
        // about 392.7 by 850.9 dp, so the smallest width is 392.7 and the result is 1.
        float smallestWidth = Math.min(width / density, height / density);

        // The checks run from the largest width down, so 720dp and above returns 10 before the
        // 600dp check is reached.
        if (smallestWidth >= 720.0f) {
            return 10;
        }
        if (smallestWidth >= 600.0f) {
            return 7;
        }
        return 1;
    }
}
