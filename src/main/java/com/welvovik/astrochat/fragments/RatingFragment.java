/*
 * Shows a dialog where the user gives an astrologer a star rating, an optional title and comment
 * and a set of option tags after a call, then posts them as JSON. The "data" argument is parsed
 * into a JSONObject whose "negative", "neutral" and "positive" sections each drive the lower
 * panel. moveToNextLayout maps the rating to one of those keys, and inflateLayout swaps in
 * rating_layout_1, fills its texts and rebuilds the tag grid from that section's options. Because
 * each rebuild replaces selectedTags, tag choices are applied again afterwards, either from an
 * earlier review or at random. Once a section is shown, the OK button carries the "submit" tag, so
 * the next press validates and sends the payload, and the reply comes back through the
 * VolleyResponseInterface callbacks under RATE_TAG.
 */
package com.welvovik.astrochat.fragments;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.GridRecyclerView;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.TermsAndConditionActivity;
import com.welvovik.astrochat.adapters.OptionsGridRatingAdapter;
import com.welvovik.astrochat.models.AstrologerDetailModel;
import com.welvovik.astrochat.models.FilterModelNew;
import com.welvovik.astrochat.models.ReviewTagsModel;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the network callback for the rating POST and as the click listener for the OK and
 * Cancel buttons.
 */
public class RatingFragment extends DialogFragment implements VolleyResponseInterface, View.OnClickListener {

    private TextView mOk, mCancel;
    private ApplicationClass mInstance;
    private Handler mHandler;
    /**
     * Current star count as a whole number. 0 means nothing has been recorded yet, which onClick
     * rejects, and values below 3 make moveToNextLayout pick the negative section.
     */
    private int mTotalRating;
    private View rootView;
    private RelativeLayout rootContainer;
    private RatingBar ratingBar;
    private EditText editTitle;
    private EditText editComment;
    /**
     * Request code sent with the rating POST, so onJsonResponse and onError act only on replies to
     * that request.
     */
    private final int RATE_TAG = 100;
    private boolean RATE_STATUS = false;
    private LinearLayout layoutButtons;
    private String dialogTitle = "";
    /**
     * Parsed "data" argument. moveToNextLayout reads one of its sections, so this must be set
     * before any layout switch.
     */
    private JSONObject data;
    private String reviewTitle;
    private String reviewText;
    private String astroId;
    private String callId;
    private OptionsGridRatingAdapter gridRatingAdapter;
    /**
     * Options of the section currently shown, rebuilt by each inflateLayout call. The selection
     * flags here are what getSelectedOptions sends.
     */
    private ArrayList<FilterModelNew> selectedTags;
    private LayoutInflater layoutInflater;
    /**
     * Holds "negative", "neutral" or "positive". moveToNextLayout sets it, inflateLayout switches
     * on it and the payload sends it.
     */
    private String reviewType;
    /**
     * Id of the user's existing review, or 0 for a new one. At 0, getJSONPayload leaves "id" out
     * of the payload.
     */
    private int reviewId;
    /**
     * Tags from the user's earlier review, applied again after each rating change because
     * inflateLayout discards all selections.
     */
    private ArrayList<ReviewTagsModel> prevSelectedTags;

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Used by every displayImage call here. The astroimage drawable is shown while loading, on
     * failure and for an empty URL, and images are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.astroimage)
            .showImageOnFail(R.drawable.astroimage)
            .showImageForEmptyUri(R.drawable.astroimage)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only non-tab layouts get the window attributes rewritten to full width and wrapped
        // height each time the dialog starts.
        if (!UtilityClass.ifItsTabLayout(getActivity())) {
            if (getDialog() != null) {
                // change the width of the dialog
                WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getDialog().getWindow().setAttributes(params);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so inflateLayout can inflate rating_layout_1 later, from the rating listener and
        // the click handler.
        layoutInflater = inflater;
        mInstance = ApplicationClass.getInstance();
        rootView = inflater.inflate(R.layout.rating_layout, container, false);
        // Title removal has to happen before the dialog's content view is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The singleton must be configured before the displayImage calls in renderData and
        // inflateLayout.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // initViews has to run before renderData, because renderData sets the progress of
        // ratingBar and inflateLayout uses layoutButtons and rootContainer, and initViews looks
        // these up.
        initViews();
        renderData();
        return rootView;
    }

    private void initViews() {
        mOk = (TextView) rootView.findViewById(R.id.okButton);
        mCancel = (TextView) rootView.findViewById(R.id.cancelButton);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        rootContainer = (RelativeLayout) rootView.findViewById(R.id.root_container);
        layoutButtons = (LinearLayout) rootView.findViewById(R.id.layout_buttons);
        // The buttons stay hidden until inflateLayout shows a review section.
        layoutButtons.setVisibility(View.GONE);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean b) {
                // A rating under one star is pushed back up, so the bar never rests at zero.
                if (rating < 1) {
                    ratingBar.setProgress(1);
                } else {
                    mTotalRating = (int) rating;
                    // Before inflateLayout has run there are no text fields, so only the rating is
                    // recorded.
                    if (editTitle == null)
                        return;


                    // Typed text is saved first because moveToNextLayout rebuilds the panel and
                    // refills the fields from reviewTitle and reviewText.
                    reviewTitle = UtilityClass.getText(editTitle.getText());
                    reviewText = UtilityClass.getText(editComment.getText());
                    moveToNextLayout();
                    // The rebuilt grid starts with no selections. Tags from an earlier review take
                    // priority; otherwise ratings above 2 get random defaults and lower ratings
                    // start empty.
                    if (prevSelectedTags != null && prevSelectedTags.size() > 0) {
                        setSelectedTags(prevSelectedTags);
                    } else if (rating > 2) {
                        setDefaultSelectedTags();
                    }
                }

            }
        });

        // On non-tab layouts the bar is shrunk to 70% in both directions.
        if (!UtilityClass.ifItsTabLayout(getActivity())) {
            ratingBar.setScaleX(0.7f);
            ratingBar.setScaleY(0.7f);
        }

        GoogleTracker.getInstance(getActivity()).sendEvent("Rating dialog", "Rating dialog views", "Rating dialog views");
        FirebaseTracker.getInstance(getActivity()).sendEvent("Rating dialog", "Rating dialog views");

    }

    private void renderData() {

        // Without arguments nothing is parsed, and the dialog stays on its first layout with the
        // buttons hidden.
        if (getArguments() != null) {
            String data = getArguments().getString("data");
            try {
                // astroId and message are read with getString, which throws when a key is
                // missing. Fields after the failing key then keep their defaults; callid uses
                // optString and falls back to "", and a missing reviewTitle stays null.
                this.data = new JSONObject(data);
                this.callId = this.data.optString("callid");
                this.astroId = this.data.getString("astroId");
                this.dialogTitle = this.data.getString("message");
                this.reviewTitle = this.data.optString("reviewTitle", null);

                ((TextView) rootView.findViewById(R.id.tv_rating_title)).setText(this.data.optString("astroName"));

                imageLoader.displayImage(this.data.optString("astroImageUrl"), ((ImageView) rootView.findViewById(R.id.astro_circle_image)), options);

                // optString yields an empty string for a missing key, so a missing or empty
                // duration hides the line.
                if (this.data.optString("duration").isEmpty()) {
                    rootView.findViewById(R.id.tv_call_duration).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.tv_call_duration).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.tv_call_duration)).setText("Call Duration: " + UtilityClass.getDuration(this.data.optString("duration")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Parsing errors are only printed. Whatever happened above, the dialog starts at five
            // stars and opens the matching section.
            mTotalRating = 5;
            ratingBar.setProgress(mTotalRating);
            // This must run before renderPreviousReview and setDefaultSelectedTags, because it
            // creates the text fields and fills the selectedTags list that they write into.
            moveToNextLayout();

            // getBoolean gives false when the flag is absent, so a missing flag means a fresh
            // review.
            boolean alreadyReviewed = getArguments().getBoolean("alreadyReviewed");

            if (alreadyReviewed) {
                AstrologerDetailModel astroModel = (AstrologerDetailModel) getArguments().getSerializable("astroModel");
                renderPreviousReview(astroModel);
            } else {
                setDefaultSelectedTags();
            }

        }
    }

    /**
     * Makes selectedTags.size()/2 draws, each picking an index from 0 to size-2. The last option
     * is therefore never drawn, and repeated draws can leave fewer tags selected. With 6 options
     * there are 3 draws over indices 0 to 4. With 2 options there is one draw, always index 0.
     * With 0 or 1 option the loop does not run, so nextInt never gets a bound of zero.
     */
    private void setDefaultSelectedTags() {

        for (int i = 0; i < selectedTags.size() / 2; i++) {
            int i1 = new Random().nextInt(selectedTags.size() - 1);
            selectedTags.get(i1).setSelected(true);
        }


    }

    /**
     * Replaces the header and form with the user's existing review from the serialized model,
     * where getSelf() holds that review. When getSelf() is null, the form gets five stars and
     * keeps the title read from the arguments.
     */
    private void renderPreviousReview(AstrologerDetailModel astroAndReview) {
        imageLoader.displayImage(astroAndReview.getImgUrl(), ((ImageView) rootView.findViewById(R.id.astro_circle_image)), options);
        ((TextView) rootView.findViewById(R.id.tv_rating_title)).setText(astroAndReview.getName());
        if (astroAndReview.getSelf() != null) {
            reviewId = astroAndReview.getSelf().getId();
            // A null saved title keeps the title already read from the "reviewTitle" argument.
            reviewTitle = astroAndReview.getSelf().getCommentTitle() == null ? reviewTitle : astroAndReview.getSelf().getCommentTitle();
            reviewText = astroAndReview.getSelf().getCommentText();
            prevSelectedTags = astroAndReview.getSelf().getTags();
        }

        if (astroAndReview.getSelf() == null) {
            mTotalRating = 5;
        } else {
            mTotalRating = astroAndReview.getSelf().getRating();

        }
        // Chooses the header image by rating: below 3 gives sad, exactly 3 gives astromic_img, and
        // 4 or more gives awesome. This overrides the image that inflateLayout set for the
        // five-star section.
        if (mTotalRating < 3) {
            ((ImageView) rootView.findViewById(R.id.img_review_type)).setImageResource(R.drawable.review_sad);
        } else if (mTotalRating == 3) {
            ((ImageView) rootView.findViewById(R.id.img_review_type)).setImageResource(R.drawable.astromic_img);
        } else {
            ((ImageView) rootView.findViewById(R.id.img_review_type)).setImageResource(R.drawable.review_awesome);
        }

        // These fields exist because renderData called moveToNextLayout first.
        editTitle.setText(reviewTitle);
        editComment.setText(reviewText);
        ratingBar.setProgress(mTotalRating);
        // A null list is ignored by setSelectedTags.
        setSelectedTags(prevSelectedTags);
    }

    private void setSelectedTags(ArrayList<ReviewTagsModel> prevSelectedTags) {

        if (prevSelectedTags == null) {
            return;
        }

        // Only marks matching options. Ids that are absent from the current section are skipped,
        // and nothing is ever deselected. The adapter is then notified so the grid redraws.
        for (ReviewTagsModel tag : prevSelectedTags) {
            int selectedTag = getSelectedTag(tag.getOptionId());
            if (selectedTag != -1) {
                selectedTags.get(selectedTag).setSelected(true);
            }

        }

        gridRatingAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search that returns the first index whose id matches, or -1. With duplicate ids, the
     * earliest match wins.
     */
    private int getSelectedTag(int id) {

        for (int i = 0; i < selectedTags.size(); i++) {
            if (selectedTags.get(i).getId() == id) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the application to cancel its pending requests whenever the dialog pauses, which
        // can include an unfinished rating POST.
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStringResponse(String string, int requestCode) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int requestCode) {

        // Only the rating request is handled here, and RATE_STATUS is set whatever the outcome.
        if (requestCode == RATE_TAG) {
            RATE_STATUS = true;
            try {
                // getBoolean throws when "success" is missing. That and any other exception in
                // this block only reach the Crashlytics log.
                if (response != null && response.getBoolean("success")) {
                    // The dialog is dismissed before the toast, so the toast uses the
                    // application's current activity rather than this fragment.
                    dismiss();
                    GoogleTracker.getInstance(getActivity()).sendEvent("Rating dialog", "After call submitted reviews", "After call submitted reviews");
                    FirebaseTracker.getInstance(getActivity()).sendEvent("Rating dialog", "After call submitted reviews");

                    Toast.makeText(ApplicationClass.getInstance().getCurrentActivity(), "Thank you for Rating", Toast.LENGTH_SHORT).show();

                    // When the host is the review detail screen, it is asked to fetch astrologer
                    // details again.
                    if (getActivity() instanceof AstroRateReviewDetailActivity) {
                        ((AstroRateReviewDetailActivity) getActivity()).fetchAstroDetails();
                    }
                } else {
                    // A failure reply shows its errorMsg, or an empty toast when that key is
                    // absent.
                    Toast.makeText(ApplicationClass.getInstance().getCurrentActivity(), response.optString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().log(ex.toString());
            }
        }


    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestCode) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // A network error on the rating request leaves the dialog open, so the user can press OK
        // again.
        if (requestCode == RATE_TAG) {
            RATE_STATUS = true;
            Toast.makeText(ApplicationClass.getInstance().getCurrentActivity(), "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                dismiss();
                break;
            case R.id.okButton:
                // Zero means no star has been recorded yet.
                if (mTotalRating == 0) {
                    UtilityClass.showToast(getActivity(), "Please rate at least 1 star");

                } else if (v.getTag() != null && v.getTag().equals("submit")) {
                    if (Constants.isConnected(getActivity())) {
                        reviewTitle = UtilityClass.getText(editTitle.getText());
                        reviewText = UtilityClass.getText(editComment.getText());

                        // A comment requires a title, but with no comment the rating is sent
                        // without checking the title. For ratings under 3, getJSONPayload clears
                        // both values anyway.
                        if (reviewText != null && !reviewText.isEmpty()) {
                            if (reviewTitle != null && !reviewTitle.isEmpty()) {
                                editTitle.setError(null);
                                sendRatingToServer();
                            } else {
                                editTitle.requestFocus();
                                editTitle.setError("Title is mandatory");
                            }
                        } else {
                            sendRatingToServer();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    moveToNextLayout();
                }
                break;
        }
    }

    private void moveToNextLayout() {
        // Ratings 1 and 2 map to "negative", 3 to "neutral" and 4 or 5 to "positive". For example,
        // 4 stars reads data.optJSONObject("positive").
        if (mTotalRating < 3) {
            reviewType = "negative";
        } else if (mTotalRating == 3) {
            reviewType = "neutral";
        } else {
            reviewType = "positive";
        }

        JSONObject object = data.optJSONObject(reviewType);

        // A missing section leaves the current panel and the OK tag unchanged and shows an error
        // toast.
        if (object != null) {
            mOk.setTag("submit");
            inflateLayout(object);
        } else {
            Toast.makeText(getActivity(), R.string.something_went_wrong_msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void inflateLayout(JSONObject object) {
        layoutButtons.setVisibility(View.VISIBLE);
        // Replaces whatever panel was shown before, so the fields and grid are new views on each
        // call.
        rootContainer.removeAllViews();
        View view = layoutInflater.inflate(R.layout.rating_layout_1, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        rootContainer.addView(view);

        // Found through rootView because the new panel is now a child of rootContainer.
        editComment = (EditText) rootView.findViewById(R.id.edit_comments);
        editTitle = (EditText) rootView.findViewById(R.id.edit_tittle);
        // Refilled from the saved strings, which the rating listener captures just before this
        // call.
        editTitle.setText(reviewTitle);
        editComment.setText(reviewText);
        editComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                // 200 ms after a tap on the comment box is released, the scroll view scrolls down
                // by the bottom offset of txt_msg.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ScrollView) view.findViewById(R.id.scroll_rating)).smoothScrollBy(0, view.findViewById(R.id.txt_msg).getBottom());
                        }
                    }, 200);

                }


                // The parent is told not to intercept touches, so the outer scroll view does not
                // take over gestures inside the comment box. An ACTION_SCROLL event hands control
                // back and is consumed.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_SCROLL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });
        showPrivacyPolicyMsg();
        setTextOnView((TextView) rootView.findViewById(R.id.tv_title), object.optString("title"));
        setTextOnView((TextView) rootView.findViewById(R.id.tv_desc), object.optString("shortDesc"));
        ((TextView) rootView.findViewById(R.id.tv_opt_heading)).setText(object.optString("optHeading"));

        // Cancel disappears once a section is shown, leaving OK as the only button.
        mCancel.setVisibility(View.GONE);
        switch (reviewType) {
            case "positive":
                // The store button is shown only while the stored rating status is false.
                if (!Constants.getRatingStatus()) {
                    rootView.findViewById(R.id.btn_rate_playstore).setVisibility(View.VISIBLE);
                }
                editComment.setVisibility(View.VISIBLE);
                editTitle.setVisibility(View.VISIBLE);
                if (object.optString("imgUrl") != null && !object.optString("imgUrl").isEmpty()) {
                    imageLoader.displayImage(object.optString("imgUrl"), ((ImageView) rootView.findViewById(R.id.img_review_type)), options);
                } else {
                    ((ImageView) rootView.findViewById(R.id.img_review_type)).setImageResource(R.drawable.review_awesome);
                }


                // The rating status is saved before either launch attempt. If no app handles
                // market: links, the web store page is opened instead.
                rootView.findViewById(R.id.btn_rate_playstore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Intent redirect users
                        try {
                            Constants.saveRatingStatus(true);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));

                        } catch (ActivityNotFoundException anfe) {
                            FirebaseCrashlytics.getInstance().log(anfe.toString());
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        }
                        GoogleTracker.getInstance(getActivity()).sendEvent("Left Navigation", "Rate us", "Rate us");
                    }
                });
                break;
            case "neutral":
                // Neutral keeps both text fields but hides the store button, and its fallback
                // image is the sad one.
                rootView.findViewById(R.id.btn_rate_playstore).setVisibility(View.GONE);
                editComment.setVisibility(View.VISIBLE);
                editTitle.setVisibility(View.VISIBLE);
                if (object.optString("imgUrl") != null && !object.optString("imgUrl").isEmpty()) {
                    imageLoader.displayImage(object.optString("imgUrl"), ((ImageView) rootView.findViewById(R.id.img_review_type)), options);
                } else {
                    ((ImageView) rootView.findViewById(R.id.img_review_type)).setImageResource(R.drawable.review_sad);
                }


                break;
            // Negative, and any other type, hides both text fields, matching getJSONPayload, which
            // drops the title and text under 3 stars.
            default:
                rootView.findViewById(R.id.btn_rate_playstore).setVisibility(View.GONE);
                editComment.setVisibility(View.GONE);
                editTitle.setVisibility(View.GONE);
                if (object.optString("imgUrl") != null && !object.optString("imgUrl").isEmpty()) {
                    imageLoader.displayImage(object.optString("imgUrl"), ((ImageView) rootView.findViewById(R.id.img_review_type)), options);
                } else {
                    ((ImageView) rootView.findViewById(R.id.img_review_type)).setImageResource(R.drawable.review_sad);
                }
                break;
        }

        GridRecyclerView gridView = (GridRecyclerView) rootView.findViewById(R.id.opt_grid_view);
        gridView.setLayoutManager(new GridLayoutManager(mInstance.getContext(), 2));
        // Uses a two-column grid. selectedTags is replaced with fresh, unselected options from
        // this section, which discards earlier choices.
        selectedTags = getOptions(object.optJSONArray("options"));
        gridRatingAdapter = new OptionsGridRatingAdapter(getActivity(), selectedTags);
        gridView.setAdapter(gridRatingAdapter);
    }

    private void showPrivacyPolicyMsg() {
        String printContent = getResources().getString(R.string.review_msg);
        SpannableString spanString = new SpannableString(printContent);
        // The underline starts at index 2, leaving the first two characters plain. review_msg must
        // be at least 2 characters long, or setSpan throws.
        spanString.setSpan(new UnderlineSpan(), 2, spanString.length(), 0);
        TextView txtMsg = ((TextView) rootView.findViewById(R.id.txt_msg));
        txtMsg.setText(spanString);
        // Tapping the message opens the bundled policy page in TermsAndConditionActivity, with a
        // back button.
        txtMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TermsAndConditionActivity.class);
                intent.putExtra("ASTRO_ID", 0);
                intent.putExtra("showBackButton", true);
                intent.putExtra("URL", "file:///android_asset/rate_review_policy.html");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    private void setTextOnView(TextView view, String text) {
        // Null or empty text hides the view instead of showing a blank line.
        if (text != null && !text.isEmpty()) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private ArrayList<FilterModelNew> getOptions(JSONArray optionsArray) {

        ArrayList<FilterModelNew> filterModels = new ArrayList<>();

        // Each option becomes a FilterModelNew with its id and title, in array order. optInt and
        // optString give 0 and an empty string for missing keys.
        for (int i = 0; i < optionsArray.length(); i++) {
            JSONObject object = optionsArray.optJSONObject(i);
            FilterModelNew model = new FilterModelNew(object.optInt("id"), object.optString("title"));
            filterModels.add(model);
        }
        return filterModels;
    }

    private void sendRatingToServer() {
        // The payload is built at call time from the current fields, and RATE_TAG routes the reply
        // to onJsonResponse or onError.
        new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST).hitWebService("https://app.ratings.example/service/astroCallRatingV2", getJSONPayload(), RATE_TAG);
    }

    private JSONObject getJSONPayload() {
        JSONObject object = new JSONObject();
        try {

            // Below 3 stars the title and comment are cleared in the fields themselves, so they
            // stay null afterwards as well.
            if (mTotalRating < 3) {
                reviewTitle = null;
                reviewText = null;
            }
            // org.json drops a key whose value is null. So reviewId 0 sends no "id", while 42
            // sends "id":42, and a null commentText or commentTitle is left out the same way.
            object.put("id", reviewId == 0 ? null : reviewId);
            object.put("userId", Constants.getUserInfo(getActivity()));
            object.put("astroId", astroId);
            object.put("rating", mTotalRating);
            object.put("reviewType", reviewType);
            object.put("commentText", reviewText);
            object.put("commentTitle", reviewTitle);
            object.put("selectedOptions", getSelectedOptions());
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            LogConfig.logd("RatingFragment", "Exception - > " + e.getMessage());
        }

        return object;
    }

    private JSONArray getSelectedOptions() {
        JSONArray array = new JSONArray();

        // Collects the ids of selected options in grid order. For example, options 3, 7 and 9 with
        // 3 and 9 selected give [3,9].
        for (FilterModelNew fmn : selectedTags) {
            if (fmn.isSelected()) {
                array.put(fmn.getId());
            }
        }
        return array;
    }
}
