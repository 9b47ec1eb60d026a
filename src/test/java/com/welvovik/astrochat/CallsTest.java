/*
 * Drives the signed-in app against the in-process backend through live presence, outgoing and
 * incoming video calls, the post-call rating and the paged chat history. Before each test, setUp
 * drops any socket and the static busy flag left by an earlier test, starts the backend, signs in
 * and grants the camera, storage and audio permissions the call screens use. The tests act through
 * views and broadcasts, then poll with until, which settles the app's looper and the backend a
 * bounded number of rounds. Results are read back from the backend's recorded requests, tables and
 * call records.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvovik.astrochat.Drawing.CustomPaint;
import com.welvovik.astrochat.Drawing.CustomPath;
import com.welvovik.astrochat.Drawing.CustomToggleObject;
import com.welvovik.astrochat.Drawing.DCStreamData;
import com.welvovik.astrochat.Drawing.PathPaint;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.UserChatListActivity;
import com.welvovik.astrochat.fragments.PaymentOnPopupDialogFragment;
import com.welvovik.astrochat.fragments.RatingFragment;
import com.welvovik.astrochat.video.CallActivity;
import com.welvovik.astrochat.video.CallFragment;
import com.welvovik.astrochat.video.ConnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Calls;

/** Calls: presence, video calls (out and in), the call rating, chat history. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The socket is torn down before the backend restarts, so a connection from a previous
        // test is not carried into this one.
        ConnectActivity.socketDisconnectLogOut();
        // Constants.busy is static and outlives a single test; the incoming-call tests below rely
        // on busy being set only by a call ringing in that test, so it is cleared before every
        // run.
        Constants.busy = false;
        backend = AppDriver.start();
        AppDriver.signIn();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so the call screens start with these permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    @After
    public void tearDown() {
        // Dropping the socket again keeps its events from reaching the next test's fresh backend.
        ConnectActivity.socketDisconnectLogOut();
    }

    /**
     * The backend pushes presence codes for astrologer 1 and the home card's status text follows
     * them: it starts at "Call Now", code 2 shows "Busy" and code 0 shows "Offline".
     */
    @Test
    public void presencePushedByTheStandInShowsOnTheHomeCards() {
        Activity home = home();
        assertEquals("Call Now", status(home, "Aarav"));
        Calls.setPresence(backend, 1, 2);
        until(() -> "Busy".equals(status(home, "Aarav")));
        Calls.setPresence(backend, 1, 0);
        until(() -> "Offline".equals(status(home, "Aarav")));
        // his profile asks for his presence as it opens
        Activity profile = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/viewAstrologer/1")));
        // The profile opened from the share link asks for the same astrologer's presence, so it
        // shows "Offline", the last value set.
        assertEquals("Offline", ((TextView) profile.findViewById(R.id.status_text)).getText().toString());
    }

    /**
     * A call with too little talk time never reaches the call screen: the purchase popup opens
     * instead, and with under half a minute left a warning dialog comes first.
     */
    @Test
    public void callWithoutEnoughTalkTimeOpensThePurchasePopupOnly() {
        Activity home = home();
        card(home, "Aarav").findViewById(R.id.videoCall).performClick();
        until(() -> fragment(home, PaymentOnPopupDialogFragment.class) != null);
        // under half a minute of talk time: the low-balance alert first, whose Recharge opens the popup
        fragment(home, PaymentOnPopupDialogFragment.class).dismiss();
        // 20 seconds is below the 30-second mark, so the second click takes the warning path
        // rather than opening the popup directly.
        Calls.setTalkTime(backend, "101", 20);
        card(home, "Aarav").findViewById(R.id.videoCall).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.visibleText(home).contains("You have only 20 seconds of talk time left"));
        // The dialog's OK button is the path from the warning to the purchase popup.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        until(() -> fragment(home, PaymentOnPopupDialogFragment.class) != null);
        // Neither click started an activity, so CallActivity was never opened.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Each of the two clicks queries the remaining time once, hence exactly 2 such requests;
        // no offer having been sent shows neither click began a call.
        assertEquals(2, backend.calls("ws:getcallremainingtime").size());
        assertTrue(backend.calls("ws:offer").isEmpty());
    }

    /**
     * 45 seconds of talk time is enough to connect but is below the warning threshold, so the
     * toast is expected as soon as the call connects.
     */
    @Test
    public void paidCallConnectsMutesChatsDrawsWarnsAndChargesTheTalkTime() {
        Calls.setTalkTime(backend, "101", 45);
        CallActivity call = startCall(home(), "Aarav");
        // less talk time than the warning threshold: the astrologer's side warns at once
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your talk time ends in"));

        call.findViewById(R.id.button_call_toggle_mic).performClick();
        call.findViewById(R.id.button_video_toggle).performClick();
        // The backend's call record follows the mic and camera toggles, so the condition waits
        // until both the muted and the video flags have reached it.
        until(() -> Calls.lastCall(backend, "101").get("muted").getAsBoolean() && !Calls.lastCall(backend, "101").get("video").getAsBoolean());

        ((EditText) call.findViewById(R.id.edit)).setText("Will I travel this year?");
        call.findViewById(R.id.btnsend).performClick();
        ListView messages = call.findViewById(R.id.list_view_messages);
        until(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        // The first argument is only the failure message: the sent item's text, printed if the
        // automatic reply is not visible.
        assertTrue(messages.getAdapter().getItem(0).toString(), AppDriver.visibleText(call).contains("I have noted your question: Will I travel this year?"));

        // The board's visibility after one toggle depends on its starting state, so the drawing
        // view is taken as the board's last child and toggled a second time if still hidden; the
        // stroke then lands on a visible view either way.
        call.findViewById(R.id.togglebutton).performClick();
        AppDriver.settle();
        ViewGroup board = call.findViewById(R.id.drawing_parent);
        View drawing = board.getChildAt(board.getChildCount() - 1);
        if (drawing.getVisibility() != View.VISIBLE) {
            call.findViewById(R.id.togglebutton).performClick();
            AppDriver.settle();
        }
        stroke(drawing);
        // Asserting that the peer connection's stats no longer end in "data sent 0 B" shows bytes
        // went out after the stroke; the stats string is the failure message.
        assertFalse(call.getPeerConnectionClient().getStats(), call.getPeerConnectionClient().getStats().endsWith("data sent 0 B"));

        call.findViewById(R.id.button_call_disconnect).performClick();
        // Hanging up is confirmed by the backend's call state turning "hungup" before the charge
        // is read.
        until(() -> "hungup".equals(Calls.lastCall(backend, "101").get("state").getAsString()));
        int spent = Calls.lastCall(backend, "101").get("seconds").getAsInt();
        assertTrue(spent >= 1);
        // The charge equals the seconds the backend counted: for a call of 3 seconds, 45 becomes
        // 42.
        assertEquals(45 - spent, Calls.talkTime(backend, "101"));
        assertTrue(call.isFinishing());
    }

    /**
     * Data channel messages from the astrologer's side are fed straight into onDataReceived as
     * Java-serialized DCStreamData, first a toggle and then a red stroke from (10,10) to (60,60).
     */
    @Test
    public void theAstrologersToggleAndStrokeReachTheDrawingBoard() throws Exception {
        Calls.setTalkTime(backend, "101", 600);
        CallActivity call = startCall(home(), "Aarav");
        DCStreamData toggle = new DCStreamData(1);
        toggle.setToggleObject(new CustomToggleObject(false));
        call.onDataReceived(serialized(toggle));
        AppDriver.settle();
        CustomPaint paint = new CustomPaint();
        paint.setColor(Color.RED);
        CustomPath path = new CustomPath(call);
        path.moveTo(10, 10);
        path.lineTo(60, 60);
        DCStreamData stroke = new DCStreamData(3);
        stroke.setPathPaint(new PathPaint(paint, path));
        call.onDataReceived(serialized(stroke));
        AppDriver.settle();
        // The fragment keeps the last received PathPaint, so its paint colour shows the stroke was
        // deserialized and applied.
        PathPaint received = fragment(call, CallFragment.class).getPathPaintObject();
        assertNotNull(received);
        assertEquals(Color.RED, received.getPaint().getColor());
    }

    /**
     * Encodes the object with Java serialization, the byte form the test above hands to
     * onDataReceived.
     */
    private static byte[] serialized(Object data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(data);
        return bytes.toByteArray();
    }

    /**
     * Hanging up and then reopening the home screen leads the backend to ask for a rating, which
     * the home screen shows as RatingFragment.
     */
    @Test
    public void afterTheCallTheRatingIsPostedAndRecordedOnTheAstrologer() {
        Calls.setTalkTime(backend, "101", 600);
        CallActivity call = startCall(home(), "Aarav");
        call.findViewById(R.id.button_call_disconnect).performClick();
        // back on the home screen, the stand-in's ratecall opens the rating dialog
        Activity home = AppDriver.launch(new Intent(app, HomeScreenActivity.class));
        until(() -> fragment(home, RatingFragment.class) != null);
        RatingFragment rating = fragment(home, RatingFragment.class);
        assertTrue(AppDriver.visibleText(home).contains("Glad you liked the call"));
        // OK is pressed without touching the stars, and a single row is recorded: rating 5, review
        // type "positive", astrologer "1".
        rating.getView().findViewById(R.id.okButton).performClick();
        AppDriver.settle();
        assertEquals(1, backend.table("callRatings").size());
        JsonObject row = backend.table("callRatings").get(0).getAsJsonObject();
        assertEquals("1", row.get("astroId").getAsString());
        assertEquals(5, row.get("rating").getAsInt());
        assertEquals("positive", row.get("reviewType").getAsString());
        assertEquals("Thank you for Rating", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An incoming call from astrologer 4 rings as an alert dialog titled with the caller's name,
     * vibrates for 4000 ms, and opens CallActivity once accepted.
     */
    @Test
    public void incomingCallRingsVibratesAndConnectsOnAccept() {
        Calls.setTalkTime(backend, "101", 600);
        Activity home = home();
        assertTrue(Calls.callUser(backend, 4, "101"));
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Incoming Call from Anaya", shadowOf(dialog).getTitle().toString());
        assertEquals(4000, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        // Consuming this intent leaves CallActivity as the next started activity, so
        // AppDriver.follow after the accept picks it up.
        shadowOf(app).getNextStartedActivity(); // the home screen brought to the front: the one on top already
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CallActivity call = (CallActivity) AppDriver.follow();
        until(() -> call.findViewById(R.id.connected).getVisibility() == View.VISIBLE);
        // The call counts as up only when both the screen's connected view shows and the backend's
        // record reads "connected".
        until(() -> "connected".equals(Calls.lastCall(backend, "101").get("state").getAsString()));
        // a phone call going off-hook turns the video call away; the astrologer's side ends it
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").setPackage(app.getPackageName())
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        // An off-hook phone state leads the astrologer's side to reject the call, after which the
        // call screen finishes.
        until(() -> "rejected".equals(Calls.lastCall(backend, "101").get("state").getAsString()));
        until(call::isFinishing);
    }

    /**
     * A ringing call makes the user busy: a second caller gets "busy" while the first still rings;
     * the first is then declined with the negative button, and a third call left unanswered is
     * rejected on its own after a timeout.
     */
    @Test
    public void incomingCallIsRejectedByButtonWhenBusyAndOnTimeout() {
        Calls.setTalkTime(backend, "101", 600);
        Activity home = home();
        Calls.callUser(backend, 4, "101");
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // a second astrologer calls while the first one rings: turned away as busy
        Calls.callUser(backend, 6, "101");
        until(() -> "busy".equals(Calls.lastCall(backend, "101").get("state").getAsString()));
        // Declining sends one ws:reject, and the first live call row is marked rejected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(() -> backend.calls("ws:reject").size() == 1);
        assertEquals("rejected", backend.table("liveCalls").get(0).getAsJsonObject().get("state").getAsString());

        // Cleared so the next getLatestAlertDialog returns the third call's dialog, not the
        // declined one.
        ShadowAlertDialog.reset();
        Calls.callUser(backend, 8, "101");
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Advancing the main looper by 21 seconds lets the ringing timeout fire without a tap; the
        // reject count then rises to 2 and the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        until(() -> backend.calls("ws:reject").size() == 2);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("rejected", Calls.lastCall(backend, "101").get("state").getAsString());
    }

    /**
     * The drawer opens the chat list, which loads in pages; 12 rows in total take a second
     * request, and that request's stt is "10", picking up after the first page.
     */
    @Test
    public void chatHistoryOpensFromTheDrawerAndPagesThroughTheConversations() {
        Activity home = home();
        home.findViewById(R.id.chatListLayout).performClick();
        Activity list = AppDriver.follow();
        assertTrue(list instanceof UserChatListActivity);
        ListView rows = list.findViewById(R.id.notificationList);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 12);
        assertEquals("10", backend.calls("chatlist").get(1).param("stt"));
        assertTrue(AppDriver.visibleText(list).contains("Answer 12: let us look at your chart for that."));
    }

    // ---- helpers ----

    private Activity home() {
        Activity home = AppDriver.launch(new Intent(app, HomeScreenActivity.class));
        // Waits for the backend to see user "101" online as well as for the card, so calls placed
        // afterwards find the user connected.
        until(() -> Calls.online(backend, "101") && card(home, "Aarav") != null);
        return home;
    }

    /**
     * Starts a call from the card's video button and returns only once the call screen shows its
     * connected view.
     */
    private CallActivity startCall(Activity home, String astrologer) {
        card(home, astrologer).findViewById(R.id.videoCall).performClick();
        // The click does not start CallActivity at once, so the started intent is polled for
        // before follow takes it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        CallActivity call = (CallActivity) AppDriver.follow();
        until(() -> call.findViewById(R.id.connected).getVisibility() == View.VISIBLE);
        return call;
    }

    /** Runs the app (its looper and the stand-in) until the condition holds, for at most ~40 rounds. */
    private static void until(BooleanSupplier condition) {
        // The condition is checked before each settle, so one already true costs no rounds; after
        // 40 rounds the final assertTrue fails the test if it is still false.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) AppDriver.settle();
        assertTrue(condition.getAsBoolean());
    }

    private static void stroke(View view) {
        // Down, move and up share one downTime and are 10 ms apart, forming a single gesture from
        // (10,10) to (60,60).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 60, 0));
    }

    /**
     * Searches the platform FragmentManager, not the support one, and returns the first fragment
     * of the type, or null when none is attached yet, which is what the until conditions poll for.
     */
    @SuppressWarnings("deprecation")
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : activity.getFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The shown home card whose name starts with the given one. */
    private static View card(Activity activity, String name) {
        // Only shown views are collected, so a hidden card is never matched; the name test is a
        // prefix, so a short name matches a longer one that starts with it.
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views)
            if (v.getId() == R.id.astroCardName && ((TextView) v).getText().toString().startsWith(name)) {
                // Climbs from the name label to its nearest ancestor that contains a videoCall
                // button, which is taken as the whole card.
                View p = v;
                while (p.findViewById(R.id.videoCall) == null) p = (View) p.getParent();
                return p;
            }
        return null;
    }

    private static String status(Activity activity, String name) {
        View card = card(activity, name);
        // The name is the failure message when no shown card matches.
        assertNotNull(name, card);
        return ((TextView) card.findViewById(R.id.status_text)).getText().toString();
    }

    private static void collect(View view, List<View> views) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) return;
        views.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
    }
}
