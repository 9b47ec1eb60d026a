/*
 * Shows two paged lists of questions with their answers in one ExpandableListView: a Q&A list, and
 * a Post list requested with the user's id. It also lets the user add, edit or delete questions.
 * Tab clicks and the scroll listener reset or advance a shared offset (mStartCount) and call the
 * fetch methods, which send Volley GET requests. Replies come back through onJsonResponse or
 * onError by request tag, and the populate methods either build a new adapter or append to the
 * current one. Both lists share isQA, loading, previousTotal and mStartCount, so every switch of
 * list resets them before page zero is fetched. The event bus is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.welvovik.astrochat.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.ExpandablePostAdapter;
import com.welvovik.astrochat.adapters.ExpandableQAAdapter;
import com.welvovik.astrochat.models.AstroAnswerDto;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.models.QAAndPostModel;
import com.welvovik.astrochat.models.QuestionDetailDto;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAAndPostActivity extends AstroChatParentActivity implements VolleyResponseInterface {
    private ApplicationClass mInstance = null;
    private RelativeLayout mSendLayout;
    private ImageView mSend;
    private EditText mQuestion;
    private Handler mHandler;
    private TextView mQAText, mPostText;
    private ProgressBar mProgressbar;

    private String TAG = "post";

    /**
     * Request tags like this one are passed to hitWebService and come back as typeResponse, which
     * selects the branch in onJsonResponse, onError and the handler.
     */
    private final int QA_DATA_TAG = 100;
    /**
     * Public and static, so it outlives this instance; onResume reads it and clears it before
     * finishing the activity.
     */
    public static boolean QA_LOGIN_CHECKED = false;
    /**
     * Set to true once a Q&A reply or error arrives; the handler checks it to decide whether to
     * cancel pending requests.
     */
    private boolean QA_DATA_STATUS = false;

    private final int POST_DATA_TAG = 101;
    private boolean POST_DATA_STATUS = false;

    private final int MANIPULATE_QUESTION_TAG = 102;
    private boolean MANIPULATE_QUESTION_STATUS = false;

    /**
     * isPostDisplayed and isQADisplayed track the visible tab, so a click on the tab already shown
     * does nothing.
     */
    private boolean isPostDisplayed;
    private boolean isQADisplayed;
    private String userid = "";
    private ExpandableQAAdapter qaAdapter;
    private ExpandablePostAdapter postAdapter;
    /**
     * Child map keyed by group position: the answers for group i sit under key i, matching the
     * index of the question in expandableListGroupItemsQA.
     */
    private HashMap<Integer, List<AstroAnswerDto>> expandableListChildItemQA;
    private List<QuestionDetailDto> expandableListGroupItemsQA;
    private HashMap<Integer, List<AstroAnswerDto>> expandableListChildItemPost;
    private List<QuestionDetailDto> expandableListGroupItemsPost;
    private ExpandableListView mExpandableList;
    /**
     * Item count seen when the last requested page arrived; the scroll listener compares
     * totalItemCount against it to learn that loading has finished.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    private static int QA_ID = 1, POST_ID = 2;
    private int visibleThreshold = 10;
    /**
     * mStartCount is the offset of the last page requested and grows by mQAListLimit per page; the
     * page size actually sent comes from the chathistorycount resource.
     */
    private int mStartCount = 0, mQAListLimit = 10;
    /**
     * True while the Q&A list is the target of paging; it decides which fetch the scroll listener
     * calls and which error branch rolls back the offset.
     */
    private boolean isQA = true;
    HashMap<Integer, List<AstroAnswerDto>> listMapQA;
    HashMap<Integer, List<AstroAnswerDto>> listMapPost;
    private AlertDialog mAlertDialogue;
    private TextView alertTextPost;
    /**
     * True only during a touch-driven scroll, so scroll callbacks caused by layout or adapter
     * changes cannot trigger a page fetch.
     */
    boolean userScrolled=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initializeViewsAndListeners looks them up, and the handler must
        // exist before any request completes.
        setMainView(R.layout.qa_and_post_layout);
        mInstance = ApplicationClass.getInstance();
        GlobalBus.getBus().register(this);
        initializeHandler();
        initializeViewsAndListeners();

        isQADisplayed = true;
        isPostDisplayed = false;
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        userid = Constants.getUserInfo(this);
        // Without a stored user id, the first page is not fetched here. The login flow gets TAG
        // ("post"), and onLoginEvent fetches page zero only when the event message equals "post".
        if (userid != null && !userid.equalsIgnoreCase("")) {
            fetchQAFromServer(0);
        } else {
            UtilityClass.showToast(this, getResources().getString(R.string.please_login));
            Constants.userLogin(this, TAG);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels every request the application still has queued, so replies still in flight for
        // this screen are dropped; onResume does not send them again.
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressbar != null)
            mProgressbar.setVisibility(View.GONE);
        // Pairs with the register call in onCreate, so the bus holds no reference to a destroyed
        // activity.
        GlobalBus.getBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the static flag is set at resume, it is cleared first so the next instance does not
        // finish at once, and this activity closes.
        if (QA_LOGIN_CHECKED) {
            QA_LOGIN_CHECKED = false;
            finish();
        } else {
            mTitle.setText("Q&A");
            mTitle.setTextColor(getResources().getColor(R.color.white));
            // The user id is read again on every resume, so a login done while the activity was
            // paused is used by later requests.
            userid = Constants.getUserInfo(this);
            mInstance.setCurrentActivity(this);
        }
    }

    @Override
    public void onJsonResponse(JSONObject response, int typeResponse) {
        // Each reply hides the shared progress bar, including replies to background requests.
        if (mProgressbar != null)
            mProgressbar.setVisibility(View.GONE);
        switch (typeResponse) {
            case QA_DATA_TAG:
                // An invalidToken of true signs the user out, but parsing and display still go
                // ahead with the same response.
                if (response.has("invalidToken")) {
                    try {
                        if (response.getBoolean("invalidToken"))
                            Utils.astroSignOut(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                QA_DATA_STATUS = true;
                Gson gson = new GsonBuilder().create();
                // Gson maps the whole reply onto QAAndPostModel; populateQA ignores a null result.
                populateQA(gson.fromJson(response.toString(), QAAndPostModel.class));
                break;
            case POST_DATA_TAG:
                if (response.has("invalidToken")) {
                    try {
                        if (response.getBoolean("invalidToken"))
                            Utils.astroSignOut(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                POST_DATA_STATUS = true;
                Gson gsonPost = new GsonBuilder().create();
                populatePost(gsonPost.fromJson(response.toString(), QAAndPostModel.class));
                break;
            case MANIPULATE_QUESTION_TAG:
                if (response.has("invalidToken")) {
                    try {
                        if (response.getBoolean("invalidToken"))
                            Utils.astroSignOut(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A successful add, edit or delete switches paging to the Post list, resets the
                // offset and counters, and empties the Post data so the reloaded page zero becomes
                // a new adapter. The tab flags and title are left as they were.
                MANIPULATE_QUESTION_STATUS = true;
                isQA = false;
                postAdapter = null;
                loading = true;
                previousTotal = 0;
                mStartCount = 0;
                if (expandableListGroupItemsPost != null)
                    expandableListGroupItemsPost.clear();
                if (expandableListChildItemPost != null)
                    expandableListChildItemPost.clear();
                if (listMapPost != null)
                    listMapPost.clear();
                fetchPostFromServer(0);
                break;
            // Replies tagged 200 are parsed as a notification count and handed to setNotification.
            case 200:
                Gson gsonValue = new GsonBuilder().create();
                setNotification(gsonValue.fromJson(response.toString(), NotificationCountModel.class));
                break;
        }
    }

    /**
     * Builds or extends the Q&A list. The first page creates new collections and an adapter. Later
     * pages add the new children under offset keys before addAll grows the group list, so with 10
     * groups a 5-item page uses keys 10 to 14.
     */
    private void populateQA(final QAAndPostModel response) {
        if (response != null) {
            if (qaAdapter == null) {
                expandableListChildItemQA = new HashMap<>();
                expandableListGroupItemsQA = new ArrayList<QuestionDetailDto>();
                listMapQA = new HashMap<>();
                for (int i = 0; i < response.getQuestionList().size(); i++) {
                    expandableListChildItemQA.put(i, response.getQuestionList().get(i).getAstroList());
                    expandableListGroupItemsQA.add(response.getQuestionList().get(i));
                }

                // An empty first page creates no adapter, so qaAdapter stays null and the next
                // reply also takes this first-page branch.
                if (expandableListGroupItemsQA != null && expandableListGroupItemsQA.size() > 0) {
                    qaAdapter = new ExpandableQAAdapter(this, expandableListGroupItemsQA, expandableListChildItemQA);
                    mExpandableList.setAdapter(qaAdapter);
                }
            } else {
                try {
                    // The keys must be computed before addAll; after it the size already includes
                    // the new page and every key would shift by the page length.
                    if (expandableListGroupItemsQA != null) {
                        for (int i = 0; i < response.getQuestionList().size(); i++)
                            expandableListChildItemQA.put(i + expandableListGroupItemsQA.size(), response.getQuestionList().get(i).getAstroList());
                    }
                    expandableListGroupItemsQA.addAll(response.getQuestionList());
                    qaAdapter.notifyDataSetChanged();


                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Same build-or-append logic as populateQA, but for the Post collections and
     * ExpandablePostAdapter.
     */
    private void populatePost(final QAAndPostModel response) {
        if (response != null) {
            if (postAdapter == null) {
                expandableListChildItemPost = new HashMap<>();
                expandableListGroupItemsPost = new ArrayList<QuestionDetailDto>();
                listMapPost = new HashMap<>();
                for (int i = 0; i < response.getQuestionList().size(); i++)
                    expandableListChildItemPost.put(i, response.getQuestionList().get(i).getAstroList());
                expandableListGroupItemsPost.addAll(response.getQuestionList());

                // As with Q&A, the adapter is set only when the first page has items; otherwise
                // postAdapter stays null for the next reply.
                if (expandableListGroupItemsPost != null && expandableListGroupItemsPost.size() > 0) {
                    postAdapter = new ExpandablePostAdapter(this, expandableListGroupItemsPost, expandableListChildItemPost);
                    mExpandableList.setAdapter(postAdapter);
                }
            } else {
                // The offset keys again depend on the group size before addAll; this branch has no
                // exception handling.
                if (expandableListGroupItemsPost != null) {
                    for (int i = 0; i < response.getQuestionList().size(); i++)
                        expandableListChildItemPost.put(i + expandableListGroupItemsPost.size(), response.getQuestionList().get(i).getAstroList());
                }
                expandableListGroupItemsPost.addAll(response.getQuestionList());
                postAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStatusCodeResponse(int statuscode, int typeResponse) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int typeResponse) {

    }

    @Override
    public void onStringResponse(String response, int typeResponse) {

    }

    /**
     * Every error hides the progress bar and marks the matching request as finished for the
     * handler's checks.
     */
    @Override
    public void onError(VolleyError error, int typeResponse) {
        if (mProgressbar != null)
            mProgressbar.setVisibility(View.GONE);

        switch (typeResponse) {
            case QA_DATA_TAG:
                QA_DATA_STATUS = true;
                // A failed later page takes back its offset and clears loading so the next scroll
                // asks for the same page again. For example, if the request at offset 20 fails,
                // mStartCount returns to 10, and the next fetch adds 10 and requests 20 once more.
                if (isQA && mStartCount > 0) {
                    mStartCount = mStartCount - mQAListLimit;
                    loading = false;
                }
                break;
            case POST_DATA_TAG:
                POST_DATA_STATUS = true;
                if (!isQA && mStartCount > 0) {
                    mStartCount = mStartCount - mQAListLimit;
                    loading = false;
                }
                break;
            case MANIPULATE_QUESTION_TAG:
                MANIPULATE_QUESTION_STATUS = true;
                break;
        }
    }

    /**
     * Runs on the main thread because it updates views. Only a login that started from this
     * screen, tagged "post" in onCreate, loads the first Q&A page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent message) {
        setUSerDetails();
        mSignOut.setText("Sign Out");
        if (message.getMessage().equalsIgnoreCase("post")) {
            fetchQAFromServer(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent message) {
        message.getMessage().equalsIgnoreCase("post");
    }


    private void initializeViewsAndListeners() {
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
        mQAText = (TextView) findViewById(R.id.qaTextQALayout);
        mPostText = (TextView) findViewById(R.id.postText);
        mSendLayout = (RelativeLayout) findViewById(R.id.sendMessageLayout);
        // The question input row is hidden until the Post tab is chosen.
        mSendLayout.setVisibility(View.GONE);
        mSend = (ImageView) findViewById(R.id.sendButton);
        mQuestion = (EditText) findViewById(R.id.newQuestion);
        alertTextPost = (TextView) findViewById(R.id.alertTextPost);
        // Selection is turned on, which a TextView needs for marquee text to scroll.
        alertTextPost.setSelected(true);
        mExpandableList = (ExpandableListView) findViewById(R.id.expandableListView);
        mExpandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a touch scroll sets the flag, and only idle clears it; a fling leaves it as
                // it was.
                if(i==SCROLL_STATE_TOUCH_SCROLL)
                    userScrolled=true;
                else if(i==SCROLL_STATE_IDLE)
                    userScrolled=false;
            }

            // loading stays true until the item count grows past previousTotal, meaning the last
            // requested page has arrived, or until that page's request fails (onError). The next
            // page is requested only when the user is within visibleThreshold items of the end.
            // With 10 items, 6 visible and the first at 0, 10 - 6 = 4 <= 0 + 10, so a fetch fires.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing happens unless the user is dragging, because onScroll also fires when
                // the adapter is set or the list is laid out.
                if (userScrolled) {
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        mStartCount = mStartCount + mQAListLimit;
                        // Clearing the flag means a single drag requests at most one page; a new
                        // touch scroll is needed for the next one.
                        userScrolled = false;
                        if (isQA)
                            fetchQAFromServer(mStartCount);
                        else
                            fetchPostFromServer(mStartCount);
                        loading = true;
                    }
                }
            }

        });

        mQAText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when coming from the Post tab: it resets the paging state and the Q&A
                // data, then reloads page zero so a new adapter replaces the Post adapter.
                if (isPostDisplayed) {
                    mTitle.setText("Q&A");
                    mQAText.setBackgroundDrawable(ContextCompat.getDrawable(QAAndPostActivity.this, R.drawable.primary_color_border));
                    mPostText.setBackgroundDrawable(ContextCompat.getDrawable(QAAndPostActivity.this, R.drawable.grey_color_border));
                    mSendLayout.setVisibility(View.GONE);
                    isQA = true;
                    // With the adapter dropped, populateQA treats the coming reply as a first
                    // page.
                    qaAdapter = null;
                    loading = true;
                    previousTotal = 0;
                    mStartCount = 0;
                    userScrolled = false;
                    if (expandableListGroupItemsQA != null)
                        expandableListGroupItemsQA.clear();
                    if (expandableListChildItemQA != null)
                        expandableListChildItemQA.clear();
                    if (listMapQA != null)
                        listMapQA.clear();
                    fetchQAFromServer(0);
                    isQADisplayed = true;
                    isPostDisplayed = false;
                }
            }
        });

        mPostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mirror image of the Q&A tab: it shows the input row, resets the Post paging
                // state and data, and fetches Post page zero.
                if (isQADisplayed) {
                    mTitle.setText("Post");
                    mQAText.setBackgroundDrawable(ContextCompat.getDrawable(QAAndPostActivity.this, R.drawable.grey_color_top_left_border));
                    mPostText.setBackgroundDrawable(ContextCompat.getDrawable(QAAndPostActivity.this, R.drawable.primary_color_right_border));
                    mSendLayout.setVisibility(View.VISIBLE);
                    isQA = false;
                    postAdapter = null;
                    loading = true;
                    previousTotal = 0;
                    mStartCount = 0;
                    userScrolled = false;
                    if (expandableListGroupItemsPost != null)
                        expandableListGroupItemsPost.clear();
                    if (expandableListChildItemPost != null)
                        expandableListChildItemPost.clear();
                    if (listMapPost != null)
                        listMapPost.clear();
                    fetchPostFromServer(0);
                    isQADisplayed = false;
                    isPostDisplayed = true;
                }

            }
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only trimmed text that is not empty is sent. questionId 0 makes getJSONPayload
                // leave out questionId, and userAction 1 is sent as given.
                String data = mQuestion.getText().toString().trim();
                if (data.isEmpty())
                    UtilityClass.showToast(QAAndPostActivity.this, "Please Enter Question");
                else
                    manipulateQuestion(0, data, 1);
            }
        });
    }

    /**
     * Requests the Post list from the same QAList endpoint as Q&A but adds the user id. It also
     * empties the question input, so a successful send, which reloads this list, leaves the box
     * clear.
     */
    private void fetchPostFromServer(int startCount) {
        if (Constants.isConnected(this)) {
            // The progress bar is hidden again in onJsonResponse or onError. Offline, neither
            // runs, because no request is made.
            mProgressbar.setVisibility(View.VISIBLE);
            mQuestion.setText("");
            StringBuilder sb = new StringBuilder();
            sb.append("https://app.stargazer.example/api/")
                    .append("QAList?start_count=")
                    .append(startCount)
                    .append("&limit=")
                    .append(getResources().getInteger(R.integer.chathistorycount))
                    .append("&userId=")
                    .append(userid);
            VolleyInvokeWebService webService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            webService.hitWebService(sb.toString(), null, POST_DATA_TAG);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same endpoint and paging parameters as the Post fetch, but without a user id; the reply is
     * tagged QA_DATA_TAG.
     */
    private void fetchQAFromServer(int startCount) {
        if (Constants.isConnected(this)) {
            mProgressbar.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("https://app.stargazer.example/api/")
                    .append("QAList?start_count=")
                    .append(startCount)
                    .append("&limit=")
                    .append(getResources().getInteger(R.integer.chathistorycount));
            VolleyInvokeWebService webService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            webService.hitWebService(sb.toString(), null, QA_DATA_TAG);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a POST with the JSON body from getJSONPayload; all details travel in the body, not in
     * the query string. Success reloads the Post list through MANIPULATE_QUESTION_TAG.
     */
    public void manipulateQuestion(int questionId, String question, int userAction) {
        if (Constants.isConnected(this)) {
            StringBuilder sb = new StringBuilder();
            sb.append("https://app.stargazer.example/api/")
                    .append("editQA?");
            VolleyInvokeWebService webService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            webService.hitWebService(sb.toString(), getJSONPayload(questionId, question, userAction), MANIPULATE_QUESTION_TAG);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer takes the back press first; only a second press leaves the
        // activity, with its slide animation.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Asks for confirmation before calling manipulateQuestion with the given question and action.
     * The cancel button keeps the dialog's default dismiss behaviour.
     */
    public void manipulateQuestionDelete(final int questionId, final String question, final int userAction) {
        mAlertDialogue = new AlertDialog.Builder(this)
                .setTitle("Do you want to delete?")
                .setPositiveButton(android.R.string.ok, null) //Set to null. We override the onclick
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // Button views exist only once the dialog is shown, so the positive click handler is
        // installed in onShow, not on the builder.
        mAlertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog dialog = (AlertDialog) dialogInterface;
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        manipulateQuestion(questionId, question, userAction);
                        mAlertDialogue.dismiss();
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mAlertDialogue.dismiss();
                    }
                });
            }
        });
        mAlertDialogue.show();
    }

    /**
     * Builds the request body. userid must hold a number, because Integer.parseInt throws
     * NumberFormatException otherwise, and that is not caught here. userType is always 2.
     */
    private JSONObject getJSONPayload(int questionId, String question, int userAction) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("userId", (Integer.parseInt(userid)));
            obj.put("userType", (Integer.parseInt("2")));
            // org.json's put with a null value removes the key, so a new question (id 0) sends no
            // questionId at all, and answerId is always absent.
            if (questionId == 0)
                obj.put("questionId", null);
            else
                obj.put("questionId", questionId);
            obj.put("question", question);
            obj.put("answer", "");
            obj.put("userAction", userAction);
            obj.put("answerId", null);

        } catch (JSONException exp) {
            FirebaseCrashlytics.getInstance().log(exp.getMessage());
            LogConfig.logd("QAAndPostActivity", "Exception - > " + exp.getMessage());
        }
        return obj;
    }

    /**
     * The Handler uses the looper of the thread that creates it, here the main thread from
     * onCreate. It reads an int "tag" from the message bundle and cancels pending requests for
     * that tag while the matching status flags are still false.
     */
    private void initializeHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    final Bundle mBundle = msg.getData();
                    if (mBundle != null) {
                        int tag = mBundle.getInt("tag");
                        switch (tag) {
                            // An unfinished Q&A request is cancelled. Once it is done, control
                            // falls through, so POST_DATA_STATUS and then
                            // MANIPULATE_QUESTION_STATUS are checked against the same tag.
                            case QA_DATA_TAG:
                                if (!QA_DATA_STATUS) {
                                    mInstance.cancelPendingRequests(tag);
                                    return;
                                }
                                // falls through to the post check
                            case POST_DATA_TAG:
                                if (!POST_DATA_STATUS) {
                                    mInstance.cancelPendingRequests(tag);
                                    return;
                                }
                                break;

                            case MANIPULATE_QUESTION_TAG:
                                break;

                            // Unknown tags are ignored and cancel nothing.
                            default:
                                return;
                        }
                        // Reached for the data tags only when both list flags are true, and for
                        // the question tag directly.
                        if (!MANIPULATE_QUESTION_STATUS)
                            mInstance.cancelPendingRequests(tag);
                    }
                }
            }
        };
    }


    /**
     * Opens an editor prefilled with the question, with the cursor placed at the end of the text.
     */
    public void showQuestionEditBox(final int questionId, final String question, final int userAction) {
        final EditText edt = new EditText(this);
        edt.setText(question);
        edt.setSelection(edt.getText().length());
        mAlertDialogue = new AlertDialog.Builder(this)
                .setView(edt)
                .setTitle("Edit Your Question")
                .setPositiveButton(android.R.string.ok, null) //Set to null. We override the onclick
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        mAlertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog dialog = (AlertDialog) dialogInterface;
                // Overriding the positive button in onShow keeps the dialog open on empty input.
                // The default handler would dismiss it before the text could be checked.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String data = edt.getText().toString().trim();
                        if (data.isEmpty())
                            UtilityClass.showToast(QAAndPostActivity.this, "Please Enter Question");
                        else {
                            manipulateQuestion(questionId, data, userAction);
                            mAlertDialogue.dismiss();
                        }
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mAlertDialogue.dismiss();
                    }
                });
            }
        });
        mAlertDialogue.show();
    }


    /**
     * Hides the soft keyboard when a touch ends or moves outside the focused EditText, ignoring
     * WebView inputs. Every event is still passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (v == null ||
                ev.getAction() != MotionEvent.ACTION_UP &&
                        ev.getAction() != MotionEvent.ACTION_MOVE ||
                !(v instanceof EditText) ||
                v.getClass().getName().startsWith("android.webkit.")) {
            return super.dispatchTouchEvent(ev);
        }

        int[] sccords = new int[2];
        v.getLocationOnScreen(sccords);
        // Converts the screen touch point into the coordinates of the view's parent. With the view
        // on screen at x 100, getLeft 20 and a touch at raw x 150, x = 150 + 20 - 100 = 70, which
        // falls inside when getRight is at least 70.
        float x = ev.getRawX() + v.getLeft() - sccords[0];
        float y = ev.getRawY() + v.getTop() - sccords[1];
        if (x >= v.getLeft() && x <= v.getRight() &&
                y >= v.getTop() && y <= v.getBottom()){
            return super.dispatchTouchEvent(ev);
        }
        hideKeyboard(this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the keyboard using the decor view's window token, whichever view holds focus; focus
     * itself stays where it is.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getWindow().getDecorView();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }
}
