/*
 * Shows a ratings summary (average, count and five percentage bars), the signed-in user's own
 * review card and a list of reviews, and lets the user add, edit or delete their own review
 * through dialogs. Every resume sends a GET for reviews. The JSON reply comes back through
 * onJsonResponse, keyed by a request constant, and populateReviewData fills the views and sets
 * ALREADY_REVIEWED, FIRST_TIME_REVIEW and selfReviewId, which decide what the review dialog's post
 * button does. Add, edit and delete POST requests reload the reviews on success, so the screen is
 * redrawn from the server's reply instead of being edited locally. While a request is pending the
 * loader shows and the host window ignores touches until a response or error clears the flag.
 */
package com.welvovik.astrochat.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.android.volley.Request;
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
import com.welvovik.astrochat.activities.ViewAllReviewActivity;
import com.welvovik.astrochat.adapters.AstroAdapters.RateReviewAdapter;
import com.welvovik.astrochat.listeners.ViewPagerListener;
import com.welvovik.astrochat.models.PostDataBean;
import com.welvovik.astrochat.models.RatingDetailModel;
import com.welvovik.astrochat.models.ReviewDetailModel;
import com.welvovik.astrochat.models.ReviewsRatingModel;
import com.welvovik.astrochat.models.UserEditReviewModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Volley callback and click listener. Every request passes one of the keys below,
 * and every button on the screen and in both dialogs routes to onClick, so the switch statements
 * are the only dispatch points.
 */
public class YantraRateReviewFragment extends Fragment implements VolleyResponseInterface, View.OnClickListener {

    /**
     * Image bytes read from the arguments under bitmapByteArray and only forwarded as an extra to
     * the all-reviews screen; null when there are no arguments or the key is absent.
     */
    private byte[] imageByteArray;
    /**
     * Request keys passed to hitWebService and handed back to onJsonResponse and onError to tell
     * the four requests apart; the values must stay distinct.
     */
    private final int ALL_REVIEWS = 300, EDIT_REVIEW = 301, ADD_REVIEW = 303, DELETE_REVIEW = 302;
    private RateReviewAdapter mAdapter;
    private ArrayList<RatingDetailModel> mUserRatingList;
    /**
     * Reviews behind the current adapter; each reviews response starts it as a new list, so it
     * never accumulates reviews across responses.
     */
    private ArrayList<ReviewDetailModel> mUserReviewList;
    private RecyclerView mReviewListView;
    private ProgressBar mFiveRatingBar, mFourRatingBar, mThreeRatingBar, mTwoRatingBar, mOneRatingBar;
    private TextView mRatingValue, mRatingReviewValue, mRatewriteReview, mViewAllReview;
    private LinearLayout mSelefRatingLay;
    private TextView selfRatingValue, selfRatingTittle, selfRatingContent, selfReviewerNameTime;
    private LinearLayout selfRatingCertifiedLay;
    private ImageView popUpEditReview;
    /**
     * Server id of the signed-in user's own review, set from each response that carries one; it is
     * 0 until then, and the delete menu item refuses to act while it is 0.
     */
    private int selfReviewId;
    private ProgressBar mLoader;
    private ViewPagerListener mListener;
    /**
     * Last reviews response given to populateReviewData; the view-all, write and edit actions do
     * nothing until it is set.
     */
    ReviewsRatingModel reviewModel;
    /**
     * ALREADY_REVIEWED is true only while the last successful response for a signed-in user
     * contained a self review; it makes the post button edit instead of add and makes the review
     * dialog prefill from that review.
     */
    private boolean ALREADY_REVIEWED = false,isFromCallScreen = false;
    private LinearLayoutManager mLayoutManager;
    private int mStart = 0, mLimit = 5, firstVisibleItem;
    private int visibleThreshold = 3, visibleItemCount, totalItemCount;
    /**
     * Set by a response for a signed-in user with no self review and cleared after a successful
     * add; when neither this nor ALREADY_REVIEWED is true, the post button does nothing.
     */
    private boolean FIRST_TIME_REVIEW = false;
    /**
     * Views of the most recently built review dialog; reviewDialog reassigns them on each open, so
     * onClick reads the inputs of the dialog currently shown.
     */
    EditText tvDialogComment, reviewTittle;
    ImageView btnDialogExit;
    Button btnDialogPost;
    TextView tvDialogUserName;
    Dialog reviewDialog, deleteDialog;
    private boolean fromAddReviews = false;
    private LinearLayout mStarLayout;
    RatingBar rbDialogRating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain every id looked up in initViews, because those views are later
        // used without null checks.
        View rootView = inflater.inflate(R.layout.fragment_rate_review, container, false);
        initViews(rootView);
        if (getArguments() != null) {
            imageByteArray = getArguments().getByteArray("bitmapByteArray");
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the views are first filled here and not in
        // onCreateView.
        fetchData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the application object to cancel pending requests when the fragment pauses;
        // onResume fetches again, so an interrupted reviews load is retried on return.
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    /**
     * Binds every view the fragment uses; all later methods assume these lookups found their
     * views.
     */
    private void initViews(View rootView) {
        mLoader = rootView.findViewById(R.id.loader);
        mFiveRatingBar = rootView.findViewById(R.id.five_rating);
        mFourRatingBar = rootView.findViewById(R.id.four_rating);
        mThreeRatingBar = rootView.findViewById(R.id.three_rating);
        mTwoRatingBar = rootView.findViewById(R.id.two_rating);
        mOneRatingBar = rootView.findViewById(R.id.one_rating);
        mRatingValue = rootView.findViewById(R.id.rating_value);
        mRatingReviewValue = rootView.findViewById(R.id.rating_review_value);
        mRatewriteReview = rootView.findViewById(R.id.rate_write_review);
        mReviewListView = rootView.findViewById(R.id.rate_review_list);
        mViewAllReview = rootView.findViewById(R.id.view_all_review);
        selfRatingValue = rootView.findViewById(R.id.row_rating_value);
        selfRatingTittle = rootView.findViewById(R.id.row_rating_title);
        selfRatingContent = rootView.findViewById(R.id.row_rating_content);
        selfReviewerNameTime = rootView.findViewById(R.id.row_rating_reviewer_name_time);
        selfRatingCertifiedLay = rootView.findViewById(R.id.row_certified_layout);
        mSelefRatingLay = rootView.findViewById(R.id.self_rating_lay);
        popUpEditReview = rootView.findViewById(R.id.popup_edit_review);
        mStarLayout = rootView.findViewById(R.id.starLayout);
        // The fragment is the listener for these three views and for the dialog buttons, so each
        // id needs a case in onClick.
        mViewAllReview.setOnClickListener(this);
        mRatewriteReview.setOnClickListener(this);
        popUpEditReview.setOnClickListener(this);

    }

    /**
     * Dropping the adapter makes the next populateReviewData build a new one only when the
     * response has reviews.
     */
    private void fetchData() {
        if (mAdapter != null) {
            mAdapter = null;
        }
        fetchReviews(0);
    }

    /**
     * Each call builds a fresh adapter and layout manager over the given list, so the list view
     * shows exactly that list and nothing from a previous adapter.
     */
    private void setReviewListView(ArrayList<ReviewDetailModel> mUserReviewList) {
        boolean isYantra = true;
        mAdapter = new RateReviewAdapter(getActivity(), mUserReviewList, isYantra);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mReviewListView.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // its scrolling parent.
        mReviewListView.setNestedScrollingEnabled(false);
        mReviewListView.setAdapter(mAdapter);

    }

    private void fetchReviews(int offsetId) {
        // Without a connection no request is sent and only a toast is shown, so the loader and
        // touch block are not set in that case.
        if (Constants.isConnected(ApplicationClass.getInstance().getContext())) {
            if (mLoader != null) {
                mLoader.setVisibility(View.VISIBLE);
                // Blocks all touches on the host window until a response or error handler calls
                // clearTouchableFlag.
                setNotTouchableFlag();
            }
            String userId;
            // Uses the stored user info as the user id when it is non-null and non-empty, else the
            // fixed id "2".
            if (Constants.getUserInfo(ApplicationClass.getInstance().getContext()) != null
                    && !Constants.getUserInfo(ApplicationClass.getInstance().getContext()).equalsIgnoreCase("")) {
                userId = Constants.getUserInfo(ApplicationClass.getInstance().getContext());

            } else {
                userId = "2";
            }
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(ApplicationClass.getInstance().getContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            // GET with no body, tagged ALL_REVIEWS, so the reply is handled by the ALL_REVIEWS
            // case of onJsonResponse or by onError.
            volleyInvokeWebService.hitWebService("https://app.review-host.example/api/astrologerRatings?astroId=91&userId=" + userId, null, ALL_REVIEWS);

        } else {
            UtilityClass.showToast(ApplicationClass.getInstance().getContext(),
                    getResources().getString(R.string.no_network));
        }
    }

    private void populateReviewData(ReviewsRatingModel reviewModel) {
        // Reads the stored user info again, separately from fetchReviews, to decide whether the
        // self card and the write button may show; a null or empty value hides both.
        String id = Constants.getUserInfo(ApplicationClass.getInstance().getContext());
        // A new empty list on every response means reviews from earlier responses are never
        // carried over.
        mUserReviewList = new ArrayList<>();
        this.reviewModel = reviewModel;
        // There are three outcomes. Success with a signed-in user and a self review shows that
        // review's card and hides the write button. Success with a signed-in user and no self
        // review shows the write button. Anything else hides both. The callers in this class only
        // pass models whose isSuccess() is true.
        if (reviewModel.isSuccess()) {
            if (id != null && !id.equalsIgnoreCase("")) {
                if (reviewModel.getSelf() != null) {
                    ALREADY_REVIEWED = true;
                    selfReviewId = reviewModel.getSelf().getId();
                    if (mRatewriteReview.getVisibility() == View.VISIBLE) {
                        mRatewriteReview.setVisibility(View.GONE);
                    }
                    mSelefRatingLay.setVisibility(View.VISIBLE);
                    selfRatingValue.setText(String.valueOf(reviewModel.getSelf().getRating()));
                    if (reviewModel.getSelf().isVerifiedUser()) {
                        selfRatingCertifiedLay.setVisibility(View.VISIBLE);
                    } else {
                        selfRatingCertifiedLay.setVisibility(View.GONE);
                    }
                    selfRatingTittle.setText(reviewModel.getSelf().getTitle());
                    if (reviewModel.getSelf().getUserName() != null) {
                        // getTime() is parsed as a long millisecond value. A null or non-numeric
                        // time throws, and the callers' catch blocks log it, so the list and
                        // rating bars from this response are never applied.
                        String time = Constants.getTimeFromMillisectonds(Long.parseLong(reviewModel.getSelf().getTime()));
                        // The name is case-converted and placed above the time on a second line;
                        // when the user name is null, this text keeps whatever it showed before.
                        selfReviewerNameTime.
                                setText(Constants.convertToCamelCase(reviewModel.getSelf().getUserName())
                                        + " \n" + time);
                    }
                    if (reviewModel.getSelf().getReview() != null) {
                        if (selfRatingContent.getVisibility() == View.GONE) {

                            selfRatingContent.setVisibility(View.VISIBLE);
                        }
                        // The star colour of the card is only updated when review text exists;
                        // otherwise the layout keeps its previous background.
                        handleStarColor(reviewModel.getSelf().getRating());
                        selfRatingContent.setText(Constants.getText(reviewModel.getSelf().getReview().toString()));
                    } else {

                        selfRatingContent.setVisibility(View.GONE);
                    }

                } else {
                    // FIRST_TIME_REVIEW is set only on this path, which enables the add branch of
                    // the post button.
                    ALREADY_REVIEWED = false;
                    FIRST_TIME_REVIEW = true;
                    if (mSelefRatingLay.getVisibility() == View.VISIBLE) {
                        mSelefRatingLay.setVisibility(View.GONE);
                    }
                    if (mRatewriteReview.getVisibility() == View.GONE) {
                        mRatewriteReview.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // Signed-out users see neither their own card nor the write button, so the review
                // dialog cannot be opened from this screen.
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
        try {

            // mAdapter is null on the first load and after fetchData(), so the list is rebuilt
            // from this response. Otherwise the reviews in this response are added to the fresh
            // mUserReviewList and a new adapter is set on the list view.
            if (mAdapter == null) {
                if (mUserReviewList != null) {
                    mUserReviewList.clear();
                }
                // getAllReviews() becomes the backing list directly. When it is null or empty no
                // adapter is set, mAdapter stays null, and the list view keeps whatever adapter it
                // had before.
                mUserReviewList = reviewModel.getAllReviews();
                if (mUserReviewList != null && mUserReviewList.size() > 0) {
                    setReviewListView(mUserReviewList);
                }
            } else {
                // Reached when an adapter already exists, as after add, edit or delete, which
                // reload through fetchReviews(0) without clearing mAdapter. A new adapter is set
                // even when this response has no reviews, so deleting the only review empties the
                // list.
                List<ReviewDetailModel> mUserReviewLists = reviewModel.getAllReviews();
                if (mUserReviewLists != null && mUserReviewLists.size() > 0) {
                    for (int index = 0; index < mUserReviewLists.size(); index++) {
                        mUserReviewList.add(mUserReviewLists.get(index));
                    }
                }
                setReviewListView(mUserReviewList);

            }
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught here, so the rating summary below still
            // runs after it; other exceptions reach the caller's catch.
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        }
        try {
            // String concatenation shows the average as the model returns it, with no rounding
            // here.
            mRatingValue.setText("" + reviewModel.getAvgRating());
            mRatingReviewValue.setText(reviewModel.getRatingCount() + " rating and\n reviews");
            // A zero average shows a long toast on every load, including each reload after an add,
            // edit or delete.
            if (reviewModel.getAvgRating() == 0.0 || reviewModel.getAvgRating() == 0) {
                Toast.makeText(ApplicationClass.getInstance().getContext(), "Not enough ratings yet", Toast.LENGTH_LONG).show();
            }
            // View all appears only for more than four ratings: a count of 5 shows it, a count of
            // 4 hides it.
            if (reviewModel.getRatingCount() > 4) {
                mViewAllReview.setVisibility(View.VISIBLE);
            } else {
                mViewAllReview.setVisibility(View.GONE);
            }
            mUserRatingList = reviewModel.getRatingsList();
            // Bars are zeroed first so that a star level missing from this response does not keep
            // its old percentage.
            clearAllProgressFirst();
            // Each entry sets the bar for its star level (1 to 5) from a percentage string
            // truncated toward zero: "62.7" gives progress 62. Entries with any other rating are
            // ignored, and a later entry for the same level overwrites an earlier one. A null list
            // or an unparsable percentage throws into the catch below, which leaves any bars not
            // yet set at 0.
            for (int index = 0; index < mUserRatingList.size(); index++) {
                if (mUserRatingList.get(index).getRating() == 5) {

                    mFiveRatingBar.setProgress((int) (Double.parseDouble(mUserRatingList.get(index).getPercentage())));
                } else if (mUserRatingList.get(index).getRating() == 4) {
                    mFourRatingBar.setProgress((int) (Double.parseDouble(mUserRatingList.get(index).getPercentage())));

                } else if (mUserRatingList.get(index).getRating() == 3) {
                    mThreeRatingBar.setProgress((int) (Double.parseDouble(mUserRatingList.get(index).getPercentage())));

                } else if (mUserRatingList.get(index).getRating() == 2) {
                    mTwoRatingBar.setProgress((int) (Double.parseDouble(mUserRatingList.get(index).getPercentage())));

                } else if (mUserRatingList.get(index).getRating() == 1) {
                    mOneRatingBar.setProgress((int) (Double.parseDouble(mUserRatingList.get(index).getPercentage())));
                }
            }
        } catch (Exception e) {
            // Failures in the summary are only printed, so the screen keeps whatever values were
            // applied before the failure.
            e.printStackTrace();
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
     * Maps ratings 4 and 5 to the green border, 2 and 3 to orange and 1 to red on the self-review
     * star layout; any other value leaves the background unchanged.
     */
    private void handleStarColor(int rating) {
        switch (rating) {
            case 5:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_green_border));
                break;
            case 4:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_green_border));
                break;
            case 3:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_orange_border));
                break;
            case 2:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_orange_border));
                break;
            case 1:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_red_border));
                break;
        }
    }


    /**
     * Every request here uses JSON_TYPE_REQUEST, and replies are handled in onJsonResponse; this
     * callback does nothing.
     */
    @Override
    public void onJsonArrayResponse(JSONArray jsonArray, int key) {

    }

    @Override
    public void onJsonResponse(JSONObject jsonObject, int key) {
        // Every case first hides the loader and re-enables touches, then checks invalidToken: true
        // signs the user out, while false or absent parses the body and, on success, reloads the
        // reviews so the screen is redrawn from the server.
        switch (key) {
            case ADD_REVIEW:

                if (mLoader != null) {
                    mLoader.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                // The invalidToken and plain paths are the same apart from the sign-out. A
                // JSONException from a non-boolean invalidToken is only printed, so no reload
                // happens.
                if (jsonObject.has("invalidToken")) {
                    try {
                        boolean invalidToken = jsonObject.getBoolean("invalidToken");
                        if (invalidToken) {
                            // Sign-out here uses the fragment variant, whereas the ALL_REVIEWS
                            // case calls astroSignOut with the host cast to
                            // AstroRateReviewDetailActivity.
                            Utils.astroSignOutFragment(getActivity());
                        } else {
                            UserEditReviewModel reviewModel = new GsonBuilder().create().fromJson(jsonObject.toString(), UserEditReviewModel.class);
                            if (reviewModel.isSuccess()) {
                                // Clearing FIRST_TIME_REVIEW turns off the add branch of the post
                                // button. The reload that follows sets ALREADY_REVIEWED when the
                                // reply includes the new review as self, which switches the button
                                // to editing.
                                FIRST_TIME_REVIEW = false;
                                fetchReviews(0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    // No toast is shown on add; the "Review Submitted" toast comes from the next
                    // ALL_REVIEWS response through fromAddReviews.
                    UserEditReviewModel reviewModel = new GsonBuilder().create().fromJson(jsonObject.toString(), UserEditReviewModel.class);
                    if (reviewModel.isSuccess()) {
                        FIRST_TIME_REVIEW = false;
                        fetchReviews(0);
                    }
                }
                break;

            case EDIT_REVIEW:

                if (mLoader != null) {
                    mLoader.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                if (jsonObject.has("invalidToken")) {
                    try {
                        boolean invalidToken = jsonObject.getBoolean("invalidToken");
                        if (invalidToken) {
                            Utils.astroSignOutFragment(getActivity());
                        } else {
                            UserEditReviewModel reviewModel = new GsonBuilder().create().fromJson(jsonObject.toString(), UserEditReviewModel.class);
                            if (reviewModel != null && reviewModel.isSuccess()) {
                                // A successful edit shows the same posted-success message as a new
                                // review, then reloads.
                                UtilityClass.showToast(ApplicationClass.getInstance().getContext(),
                                        getResources().getString(R.string.review_posted_success));
                                fetchReviews(0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    UserEditReviewModel reviewModel = new GsonBuilder().create().fromJson(jsonObject.toString(), UserEditReviewModel.class);
                    if (reviewModel != null && reviewModel.isSuccess()) {
                        UtilityClass.showToast(ApplicationClass.getInstance().getContext(),
                                getResources().getString(R.string.review_posted_success));
                        fetchReviews(0);
                    }
                }
                break;

            case DELETE_REVIEW:

                if (mLoader != null) {
                    mLoader.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                if (jsonObject.has("invalidToken")) {
                    try {
                        boolean invalidToken = jsonObject.getBoolean("invalidToken");
                        if (invalidToken) {
                            Utils.astroSignOutFragment(getActivity());
                        } else {
                            UserEditReviewModel reviewModel = new GsonBuilder().create().fromJson(jsonObject.toString(), UserEditReviewModel.class);
                            if (reviewModel != null && reviewModel.isSuccess()) {
                                UtilityClass.showToast(ApplicationClass.getInstance().getContext(),
                                        getResources().getString(R.string.review_delete_success));
                                // selfReviewId keeps its old value after a delete; the reload
                                // hides the self card when no self review comes back.
                                fetchReviews(0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    UserEditReviewModel reviewModel = new GsonBuilder().create().fromJson(jsonObject.toString(), UserEditReviewModel.class);
                    if (reviewModel != null && reviewModel.isSuccess()) {
                        UtilityClass.showToast(ApplicationClass.getInstance().getContext(),
                                getResources().getString(R.string.review_delete_success));
                        fetchReviews(0);
                    }
                }
                break;
            case ALL_REVIEWS:
                // fromAddReviews is set true only when a new review is posted, and set false by
                // the edit and delete calls and here, so only the first reviews response after
                // posting shows this toast.
                try {
                    // The submit toast sits inside the mLoader check, so it only shows when the
                    // loader view was found.
                    if (fromAddReviews) {
                        fromAddReviews = false;
                        if (mLoader != null) {
                            mLoader.setVisibility(View.GONE);
                            clearTouchableFlag();
                            Toast.makeText(getActivity(), "Review Submitted", Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The loader is hidden and touches re-enabled for every reviews response, whether
                // or not the toast block ran.
                if (mLoader != null) {
                    mLoader.setVisibility(View.GONE);
                    clearTouchableFlag();
                }

                if (jsonObject.has("invalidToken")) {
                    try {
                        boolean invalidToken = jsonObject.getBoolean("invalidToken");
                        if (invalidToken) {
                            // Casts the host to AstroRateReviewDetailActivity, so under any other
                            // host a token failure throws ClassCastException.
                            Utils.astroSignOut((AstroRateReviewDetailActivity) getActivity());
                        } else {

                            try {
                                mUserReviewList = new ArrayList<>();
                                ReviewsRatingModel reviewModel = new GsonBuilder().create().fromJson(jsonObject.toString(), ReviewsRatingModel.class);
                                // Unsuccessful responses are dropped silently: the views keep
                                // their previous data and no message is shown.
                                if (reviewModel != null && reviewModel.isSuccess()) {
                                    populateReviewData(reviewModel);
                                }
                            } catch (Exception e) {
                                // Parse or populate failures, such as a malformed time in the self
                                // review, are logged to Crashlytics and otherwise ignored.
                                FirebaseCrashlytics.getInstance().log(e.toString());
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    try {
                        ReviewsRatingModel reviewModel = new GsonBuilder().create().fromJson(jsonObject.toString(), ReviewsRatingModel.class);
                        if (reviewModel != null && reviewModel.isSuccess()) {
                            populateReviewData(reviewModel);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onStringResponse(String string, int key) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int key) {

    }

    @Override
    public void onError(VolleyError volleyError, int key) {
        // Every error hides the loader, re-enables touches and shows the server-problem toast, and
        // both branches do the same. fromAddReviews is not reset here, so if the reload after
        // posting fails, the submit toast appears on the next successful load.
        if (mLoader != null) {
            mLoader.setVisibility(View.GONE);
        }
        switch (key) {

            case ALL_REVIEWS:
                UtilityClass.showToast(getActivity(),
                        getString(R.string.problem_with_server));
                clearTouchableFlag();
                break;
            default:
                clearTouchableFlag();
                UtilityClass.showToast(getActivity(),
                        getString(R.string.problem_with_server));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Nothing starts before the first reviews response sets reviewModel, but the analytics
            // event is sent on every tap. The extras carry the summary already on screen,
            // including the five bar percentages read back from the progress bars, so the next
            // screen gets the same numbers shown here.
            case R.id.view_all_review:
                Intent intent = new Intent(getActivity(), ViewAllReviewActivity.class);
                if (reviewModel != null) {
                    intent.putExtra("ASTRO_NAME", AstroRateReviewDetailActivity.astroName);
                    intent.putExtra("AvgRating", "" + reviewModel.getAvgRating());
                    intent.putExtra("RatingCount", "" + reviewModel.getRatingCount());
                    intent.putExtra("mFiveRatingBar", mFiveRatingBar.getProgress());
                    intent.putExtra("mFourRatingBar", mFourRatingBar.getProgress());
                    intent.putExtra("mThreeRatingBar", mThreeRatingBar.getProgress());
                    intent.putExtra("mTwoRatingBar", mTwoRatingBar.getProgress());
                    intent.putExtra("mOneRatingBar", mOneRatingBar.getProgress());
                    // astroStatus and astroName are read from AstroRateReviewDetailActivity,
                    // astroName as a static field; the cast requires that host.
                    intent.putExtra("astroStatus", ((AstroRateReviewDetailActivity) getActivity()).astroStatus);
                    intent.putExtra("bitmapByteArray", imageByteArray);
                    startActivity(intent);
                }
                GoogleTracker.getInstance(getActivity()).sendEvent("Astro Profile Screen", "View All Review", "View All Review");

                break;
            // The write button is visible only to signed-in users with no self review, so here the
            // dialog opens empty for an add.
            case R.id.rate_write_review:
                if (reviewModel != null) {
                    reviewDialog(reviewModel);
                }
                break;
            case R.id.popup_edit_review:
                // The edit and delete menu is anchored to the icon on the self-review card, which
                // is visible only while a self review is shown.
                PopupMenu mPopup = new PopupMenu(getActivity(), popUpEditReview);
                mPopup.getMenuInflater().inflate(R.menu.edit_menu, mPopup.getMenu());
                mPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.edit_review:
                                if (reviewModel != null) {
                                    reviewDialog(reviewModel);
                                }
                                break;
                            case R.id.delete_review:
                                // selfReviewId is 0 until a response with a self review arrives,
                                // so a delete is refused before then.
                                if (selfReviewId != 0) {
                                    deleteDialog();
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.no_review_to_delete), Toast.LENGTH_SHORT).show();
                                }
                                break;

                        }
                        return true;
                    }
                });
                mPopup.show();
                break;
            case R.id.reviewButton:
                // The action depends on flags set by the last reviews response: edit when a self
                // review exists, add when a signed-in user has none, nothing otherwise. Both paths
                // need a star rating above 0, a non-blank title and non-blank text, checked in
                // that order, and each failed check stops with a toast.
                if (ALREADY_REVIEWED) {
                    if (rbDialogRating.getRating() > 0) {

                        if (reviewTittle.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.enter_tittle), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (tvDialogComment.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.writereview), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Each replacement runs once over the comment: newlines become spaces,
                        // then each non-overlapping pair of spaces becomes one, so "a\n\nb"
                        // becomes "a  b" and then "a b". The edit path keeps leading and trailing
                        // spaces of the comment; the add path trims them first.
                        String comment = tvDialogComment.getText().toString();
                        if (comment.contains("\n")) {
                            comment = comment.replace("\n", " ");
                        }
                        if (comment.contains("  ")) {
                            comment = comment.replace("  ", " ");
                        }
                        String title = reviewTittle.getText().toString().trim();

                        // The float rating is cast to int, so a fractional rating such as 3.5 is
                        // sent as 3.
                        editReviewCall(selfReviewId, (int) rbDialogRating.getRating(), comment, title);
                        // The dialog closes right after the request is sent, before any response;
                        // a failed edit is reported only by the error toast.
                        reviewDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.provide_rating), Toast.LENGTH_SHORT).show();
                    }
                } else if (FIRST_TIME_REVIEW) {
                    if (rbDialogRating.getRating() > 0) {

                        if (reviewTittle.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.enter_tittle), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (tvDialogComment.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.writereview), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String comment = tvDialogComment.getText().toString().trim();
                        if (comment.contains("\n")) {
                            comment = comment.replace("\n", " ");
                        }
                        if (comment.contains("  ")) {
                            comment = comment.replace("  ", " ");
                        }

                        String title = reviewTittle.getText().toString().trim();
                        // Set before the request so that the first reviews load after posting
                        // shows the submit toast.
                        fromAddReviews = true;
                        addReviewCall((int) rbDialogRating.getRating(), comment, title);
                        reviewDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.provide_rating), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Dismissing discards the typed text, because the next open builds a fresh dialog and
            // prefills only from a saved self review.
            case R.id.cancelButton:
                if (reviewDialog != null && reviewDialog.isShowing()) {

                    reviewDialog.dismiss();
                }
                break;
            case R.id.buttonCancel:
                if (deleteDialog != null && deleteDialog.isShowing()) {

                    deleteDialog.dismiss();
                }
        break;
            case R.id.buttonOk:
                // The loader and touch block are set before the delete is attempted;
                // deleteReviewCall sets them again when it is connected.
                if (mLoader != null) {
                    mLoader.setVisibility(View.VISIBLE);
                    setNotTouchableFlag();
                }
                deleteDialog.dismiss();
                deleteReviewCall(selfReviewId);
                break;
        }

    }

    /**
     * Posts {"id": selfReviewId} under DELETE_REVIEW; on success the handler shows a toast and
     * reloads.
     */
    private void deleteReviewCall(int selfReviewId) {
        if (Constants.isConnected(ApplicationClass.getInstance().getContext())) {
            if (mLoader != null) {
                mLoader.setVisibility(View.VISIBLE);
                setNotTouchableFlag();

            }
            fromAddReviews = false;
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            volleyInvokeWebService.hitWebService("https://app.review-host.example/api/review/delete", getJSONPayloadDelete(selfReviewId), DELETE_REVIEW);

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds {"id": mId}; it returns null only if building the object throws.
     */
    private JSONObject getJSONPayloadDelete(int mId) {
        JSONObject jsonObject = null;
        try {
            Map<String, Integer> params = new HashMap<>();
            params.put("id", mId);
            jsonObject = new JSONObject(params);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
        return jsonObject;
    }

    /**
     * A new non-cancelable dialog is built for each delete request, so back presses and outside
     * taps do not close it; only buttonOk and buttonCancel, both routed to onClick, do.
     */
    private void deleteDialog() {
        deleteDialog = new Dialog(getActivity());
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.layout_confirmation_dialog);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.setTitle("");
        deleteDialog.setCancelable(false);

        TextView tvDialogDescription, tvDialogTitle;
        tvDialogDescription = deleteDialog.findViewById(R.id.txt_dialog_description);
        tvDialogTitle = deleteDialog.findViewById(R.id.txt_dialog_title);
        tvDialogTitle.setText(getResources().getString(R.string.alert));
        tvDialogTitle.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        tvDialogDescription.setText(getResources().getString(R.string.delete_review));


        TextView buttonOk = deleteDialog.findViewById(R.id.buttonOk);
        TextView buttonCancel = deleteDialog.findViewById(R.id.buttonCancel);

        buttonOk.setText(R.string.delete_qa);
        buttonCancel.setText(R.string.cancel);
        buttonOk.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        deleteDialog.show();
    }

    /**
     * Builds a fresh dialog on each open and rebinds the shared dialog fields. rateReviewModel is
     * read only when ALREADY_REVIEWED, to prefill the rating, title and text from the self review.
     */
    private void reviewDialog(ReviewsRatingModel rateReviewModel) {
        reviewDialog = new Dialog(getActivity());
        reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Adjust-resize lets the dialog shrink when the keyboard appears so the inputs stay
        // visible.
        reviewDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        reviewDialog.setContentView(R.layout.detail_rating_dialog);
        reviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        tvDialogComment = reviewDialog.findViewById(R.id.review_txt);
        reviewTittle = reviewDialog.findViewById(R.id.review_tittle);


        TextView reviewed_by;
        reviewed_by = reviewDialog.findViewById(R.id.reviewed_by_text);
        tvDialogUserName = reviewDialog.findViewById(R.id.reviewedby);
        rbDialogRating = reviewDialog.findViewById(R.id.ratingBar);

        btnDialogExit = reviewDialog.findViewById(R.id.cancelButton);
        btnDialogPost = reviewDialog.findViewById(R.id.reviewButton);

        btnDialogPost.setOnClickListener(this);
        btnDialogExit.setOnClickListener(this);
        // The reviewer-name row is hidden in this dialog.
        reviewed_by.setVisibility(View.GONE);
        tvDialogUserName.setVisibility(View.GONE);
        // Tapping the dialog background moves focus to the wrapper and hides the keyboard.
        final RelativeLayout actionHide = reviewDialog.findViewById(R.id.wrapper);
        actionHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHide.requestFocus();
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tvDialogComment.getWindowToken(), 0);
            }
        });

        // The keyboard follows the comment box's focus: it is shown implicitly on focus and hidden
        // when focus leaves.
        tvDialogComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(tvDialogComment, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tvDialogComment.getWindowToken(), 0);
                }
            }
        });
        if (ALREADY_REVIEWED) {
            rbDialogRating.setRating(rateReviewModel.getSelf().getRating());
            reviewTittle.setText(rateReviewModel.getSelf().getTitle());
            tvDialogComment.setText(rateReviewModel.getSelf().getReview());
        }
        // The comment box starts disabled when no rating is set, as for a first review. The
        // listener below enables it once a star is chosen and never disables it again, even if the
        // rating returns to 0.
        if (rbDialogRating.getRating() == 0) {
            tvDialogComment.setEnabled(false);
        } else {
            tvDialogComment.setEnabled(true);
        }
        rbDialogRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar RatingBar, float rating,
                                        boolean fromUser) {
                if (rating > 0) {
                    tvDialogComment.setEnabled(true);
                }
            }
        });
        reviewDialog.show();
    }


    /**
     * FLAG_NOT_TOUCHABLE on the activity window drops every touch on it; each use is paired with
     * clearTouchableFlag in the response and error handlers.
     */
    private void setNotTouchableFlag() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Re-enables touches on the host window; clearing the flag has no effect if it was not set.
     */
    private void clearTouchableFlag() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Posts id, rating, review and title under EDIT_REVIEW. With no network nothing is sent, and
     * the caller dismisses the dialog anyway.
     */
    private void editReviewCall(int selfReviewId, int rating, String comment, String tittle) {
        if (Constants.isConnected(getActivity())) {
            if (mLoader != null) {
                mLoader.setVisibility(View.VISIBLE);
                setNotTouchableFlag();
            }
            fromAddReviews = false;
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            volleyInvokeWebService.hitWebService("https://app.review-host.example/api/review/edit", getJSONPayloadEdit(selfReviewId, rating, comment, tittle), EDIT_REVIEW);

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unlike edit and delete, this does not reset fromAddReviews, which onClick has just set to
     * true.
     */
    private void addReviewCall(int rating, String comment, String tittle) {
        if (Constants.isConnected(getActivity())) {
            if (mLoader != null) {
                mLoader.setVisibility(View.VISIBLE);
                setNotTouchableFlag();
            }
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            // The astro id comes from AstroRateReviewDetailActivity's static mAstroId and the user
            // id from stored user info; getJSONPayloadAdd needs both to be integer strings.
            volleyInvokeWebService.hitWebService("https://app.review-host.example/api/review/post", getJSONPayloadAdd(AstroRateReviewDetailActivity.mAstroId,
                    Constants.getUserInfo(getActivity()), rating, comment, tittle), ADD_REVIEW);

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The map's values become a JSONObject with keys id, rating, review and title; the method
     * returns null only if that construction throws.
     */
    private JSONObject getJSONPayloadEdit(int mId, int rating, String comment, String tittle) {
        JSONObject jsonObject = null;
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("id", mId);
            params.put("rating", rating);
            params.put("review", comment);
            params.put("title", tittle);
            jsonObject = new JSONObject(params);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
        return jsonObject;
    }

    /**
     * Fills a PostDataBean, serializes it with Gson and parses the text back as a JSONObject, so
     * the body keys follow the bean's field names. A null or non-numeric id makes Integer.parseInt
     * throw; the exception is logged and null is returned as the body.
     */
    private JSONObject getJSONPayloadAdd(String astroId, String useId, int rating, String comment, String tittle) {
        JSONObject jsonObject = null;

        try {
            Gson gson1 = new Gson();
            PostDataBean postDataBean = new PostDataBean();
            postDataBean.astroId = Integer.parseInt(astroId);
            postDataBean.userId = Integer.parseInt(useId);
            postDataBean.rating = rating;
            postDataBean.review = comment;
            // productType is fixed at 5 for every post sent from this screen.
            postDataBean.productType = 5;

            //SETTING REVIEW TITLE
            postDataBean.title = tittle;
            String json = gson1.toJson(postDataBean, new TypeToken<PostDataBean>() {
            }.getType());

            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ViewPagerListener, or this cast throws
        // ClassCastException on attach.
        mListener = (ViewPagerListener) getActivity();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mListener != null) {
                mListener.onMeasureListener();
            }
            ApplicationClass.getInstance().YANTRA_RATE_REVIEW_VISIBLE = true;
        } else {
            ApplicationClass.getInstance().YANTRA_RATE_REVIEW_VISIBLE = false;
        }

    }
}
