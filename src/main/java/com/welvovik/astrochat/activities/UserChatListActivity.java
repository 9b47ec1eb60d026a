/*
 * Shows the signed-in user's chat list as a paged ListView, fetching mLimit items per request from
 * the chat list endpoint. onCreate either requests the first page at offset 0 through
 * fetchChatListData or starts a login tagged "chat_list", after which onLoginEvent repeats the
 * fetch. onResume attaches a scroll listener that requests later pages through hitService, which
 * uses the Volley client fetchChatListData creates, so that fetch has to run first. onJsonResponse
 * parses each page with Gson, binds the adapter on the first non-empty page and appends later
 * pages to the same list; a true invalidToken signs the user out instead. onError hides the
 * spinners and, for a scroll-triggered page, steps the offset back so the next scroll asks for the
 * same page again.
 */
package com.welvovik.astrochat.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.ChatListAdapter;
import com.welvovik.astrochat.models.ChatItemModel;
import com.welvovik.astrochat.models.ChatListModel;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserChatListActivity extends AstroChatParentActivity implements VolleyResponseInterface {

    /**
     * Request tag that routes chat-list responses and errors to their switch cases, and the tag
     * the handler compares against.
     */
    private final int CHAT_LIST_TAG = 100;
    /**
     * Becomes true once a chat-list response or error has arrived; the handler cancels pending
     * chat-list requests only while it is still false.
     */
    private boolean CHAT_LIST_STATUS = false;
    /**
     * Static, so it is shared by every instance; when onResume finds it true it resets it and
     * finishes the activity.
     */
    public static boolean CHAT_LOGIN_CHECKED;
    private ListView mNotificationList;
    private String mUserId;
    private ApplicationClass mInstance;
    VolleyInvokeWebService object;
    private ProgressBar mMainpgr, mOnScrollpgr;
    /**
     * After the first non-empty page this is the same list the adapter holds, so appending to it
     * and calling notifyDataSetChanged shows later pages.
     */
    private List<ChatItemModel> mainChatList;
    private Handler mHandler;


    /**
     * Paging state: previousTotal is the item count after the last page arrived, loading stays
     * true while a page is awaited, and mStart is the offset of the last page requested; a page
     * that fails steps it back.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * Example: with 10 rows loaded, 6 visible and the first visible at 0, 10 - 6 = 4 <= 0 + 10, so
     * the next page is requested as soon as the first one is shown.
     */
    private int visibleThreshold = 10;
    private int mStart = 0;
    private int mLimit = 10;
    /**
     * Stays null until a page with at least one chat arrives; onJsonResponse uses null to choose
     * between binding a new adapter and appending.
     */
    private ChatListAdapter adapter = null;

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so back only leaves the screen once the drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled through the application instance each time the screen
        // pauses.
        if (null != ApplicationClass.getInstance())
            ApplicationClass.getInstance().cancelPendingRequests();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.chatlist_screen_layout);
        mInstance = ApplicationClass.getInstance();
        // Registered here and unregistered in onDestroy, so the login and logout events reach this
        // instance only while it exists.
        GlobalBus.getBus().register(this);
        initializeHandler();
        mNotificationList = (ListView) findViewById(R.id.notificationList);
        mNotificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                openFullChatScreen(position);
            }
        });
        mUserId = Constants.getUserInfo(this);
        mInstance.setCurrentActivity(this);
        mMainpgr = (ProgressBar) findViewById(R.id.mainprg);
        mOnScrollpgr = (ProgressBar) findViewById(R.id.loadpgr);
        mainChatList = new ArrayList<>();
        // A null or empty user id counts as logged out; the "chat_list" message passed to the
        // login flow is what onLoginEvent checks before reloading.
        if (null != mUserId && !mUserId.equalsIgnoreCase("")) {
            fetchChatListData();
        } else {
            UtilityClass.showToast(UserChatListActivity.this, getResources().getString(R.string.please_login));
            Constants.userLogin(UserChatListActivity.this, "chat_list");
        }
        // FLAG_SECURE blocks screenshots and the screen's content in previews while the screenshot
        // setting is on.
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent event) {
        setUSerDetails();
        mSignOut.setText("Sign Out");
        // Only logins started from this screen reload the list; logins carrying any other message
        // just refresh the drawer details.
        if (event.getMessage().equalsIgnoreCase("chat_list")) {
            fetchChatListData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent event) {
        event.getMessage().equalsIgnoreCase("chat_list");
    }

    @Override
    protected void onDestroy() {
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitle.setText("Chat List");
        // Checked on every resume, so a set flag ends the screen before the user id is reread or
        // the scroll listener is attached.
        if (CHAT_LOGIN_CHECKED) {
            CHAT_LOGIN_CHECKED = false;
            finish();
        } else {
            // The id is reread on each resume so that requests after a login carry the new user.
            mUserId = Constants.getUserInfo(this);
            mInstance.setCurrentActivity(this);
            mNotificationList.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // While a page is awaited, the first rise of totalItemCount above
                    // previousTotal marks it as arrived and records the new count.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) {
                        // End has been reached, load the next page
                        mStart = mStart + mLimit;
                        mOnScrollpgr.setVisibility(View.VISIBLE);
                        hitService(mStart);
                        // Blocks further requests until the item count rises past previousTotal;
                        // an empty page adds no rows, so loading stays true and paging stops
                        // there.
                        loading = true;
                    }
                }
            });
        }
    }

    private void hitService(int start) {
        // stt is the offset and cnt the page size, so each call asks for mLimit items starting at
        // start.
        object.hitWebService("https://app.service-host.example/api/chatlist" + "?id=" + mUserId + "&stt=" + start + "&cnt=" + mLimit, null, CHAT_LIST_TAG);
    }

    private void fetchChatListData() {
        // When offline, no client is created, no request is sent and only a toast is shown.
        if (Constants.isConnected(UserChatListActivity.this)) {
            object = new VolleyInvokeWebService(UserChatListActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, UserChatListActivity.this, Request.Method.GET);
            mMainpgr.setVisibility(View.VISIBLE);
            hitService(0);
        } else {
            Toast.makeText(UserChatListActivity.this, getResources().getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestTag) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int requestTag) {
        switch (requestTag) {
            case CHAT_LIST_TAG:
                // The page is used when invalidToken is missing or false; only a true value signs
                // the user out.
                if (response.has("invalidToken")) {
                    try {
                        // getBoolean throws JSONException when the value is not a boolean; the
                        // exception is printed and the page is ignored.
                        if (!response.getBoolean("invalidToken")) {
                            if ((mMainpgr != null) && (mMainpgr.getVisibility() == View.VISIBLE)) {
                                mMainpgr.setVisibility(View.GONE);
                            }
                            if ((mOnScrollpgr != null) && (mOnScrollpgr.getVisibility() == View.VISIBLE)) {
                                mOnScrollpgr.setVisibility(View.GONE);
                            }
                            // Marks the chat list as answered so the handler no longer cancels its
                            // request.
                            CHAT_LIST_STATUS = true;
                            Gson gson = new GsonBuilder().create();
                            ChatListModel chatListModel = gson.fromJson(
                                    response.toString(), ChatListModel.class);
                            // A missing or empty chat array leaves the list and adapter unchanged.
                            if ((chatListModel != null) && (chatListModel.getChat() != null)
                                    && (chatListModel.getChat().size() > 0)) {
                                if (adapter == null) {
                                    // The first page's list becomes the backing list itself, so
                                    // later pages are added to the model's own list.
                                    mainChatList = chatListModel.getChat();
                                    adapter = new ChatListAdapter(UserChatListActivity.this, mainChatList);
                                    mNotificationList.setAdapter(adapter);
                                } else {
                                    for (int i = 0; i < chatListModel.getChat().size(); i++) {
                                        mainChatList.add(chatListModel.getChat().get(i));
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Utils.astroSignOut(UserChatListActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if ((mMainpgr != null) && (mMainpgr.getVisibility() == View.VISIBLE)) {
                        mMainpgr.setVisibility(View.GONE);
                    }
                    if ((mOnScrollpgr != null) && (mOnScrollpgr.getVisibility() == View.VISIBLE)) {
                        mOnScrollpgr.setVisibility(View.GONE);
                    }
                    CHAT_LIST_STATUS = true;
                    Gson gson = new GsonBuilder().create();
                    ChatListModel chatListModel = gson.fromJson(
                            response.toString(), ChatListModel.class);
                    if ((chatListModel != null) && (chatListModel.getChat() != null)
                            && (chatListModel.getChat().size() > 0)) {
                        if (adapter == null) {
                            mainChatList = chatListModel.getChat();
                            adapter = new ChatListAdapter(UserChatListActivity.this, mainChatList);
                            mNotificationList.setAdapter(adapter);
                        } else {
                            for (int i = 0; i < chatListModel.getChat().size(); i++) {
                                mainChatList.add(chatListModel.getChat().get(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Responses tagged 200 are parsed as NotificationCountModel and passed to
            // setNotification.
            case 200:
                Gson gson = new GsonBuilder().create();
                NotificationCountModel notificationModel = gson.fromJson(
                        response.toString(), NotificationCountModel.class);
                setNotification(notificationModel);
                break;
        }
    }

    @Override
    public void onStringResponse(String response, int requestTag) {

    }

    @Override
    public void onStatusCodeResponse(int response, int requestTag) {
    }

    @Override
    public void onError(VolleyError error, int requestTag) {
        switch (requestTag) {
            case CHAT_LIST_TAG:
                if ((mMainpgr != null) && (mMainpgr.getVisibility() == View.VISIBLE)) {
                    mMainpgr.setVisibility(View.GONE);
                }
                // A visible scroll spinner means a later page failed; stepping mStart back and
                // clearing loading makes the next trigger ask for that offset again, for example
                // 20 falls back to 10 and the next scroll requests 20 once more.
                if ((mOnScrollpgr != null) && (mOnScrollpgr.getVisibility() == View.VISIBLE)) {
                    mOnScrollpgr.setVisibility(View.GONE);
                    mStart = mStart - mLimit;
                    loading = false;
                }
                CHAT_LIST_STATUS = true;
                break;
        }
    }

    private void initializeHandler() {
        // Reads an int "tag" from each message's bundle and cancels pending requests for the
        // chat-list tag, but only while no chat-list response or error has been recorded.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (null != msg) {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        int msgTag = bundle.getInt("tag");
                        if ((msgTag == CHAT_LIST_TAG) && (!CHAT_LIST_STATUS))
                            mInstance.cancelPendingRequests(msgTag);
                    }
                }
            }
        };
    }

    private void openFullChatScreen(int position) {
    }
}
