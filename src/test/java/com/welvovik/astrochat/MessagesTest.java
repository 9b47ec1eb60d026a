/*
 * Exercises notification, push, promotion, referral, support and event-log flows under Robolectric
 * against a Backend whose tables (notifications, referrals, popupViews, userLogs) are read and
 * changed directly. Before each test AppDriver.start returns the Backend and AppDriver.signIn
 * runs. Screens are reached through ContentTest's drawer helpers, by direct launches, or by
 * building the two messaging services with Robolectric. After each click the tests settle or
 * follow before asserting, and read results from the shown views or from the Backend's stored rows
 * and recorded calls.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.welvovik.astrochat.Utilities.AstrologyInstanceIDService;
import com.welvovik.astrochat.Utilities.AstrologyMessagingService;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.ContactUsActivity;
import com.welvovik.astrochat.activities.HelpNSupportActivity;
import com.welvovik.astrochat.activities.MantraActivity;
import com.welvovik.astrochat.activities.NewNotificationActivity;
import com.welvovik.astrochat.activities.NotificationActivity;
import com.welvovik.astrochat.activities.ReferEarnActivity;
import com.welvovik.astrochat.activities.TermsAndConditionActivity;
import com.welvovik.astrochat.activities.ViewHoroscopeNewActivity;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Notifications, push, the promotional popup, refer and earn, support and the event log. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Reassigned in start before every test; tests read and edit its tables and recorded calls.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        AppDriver.signIn();
    }

    private JsonObject note(String id) {
        // Looks up a notification row by its id field; after a delete the tests expect null back,
        // as the n2 check shows.
        return backend.find("notifications", "id", id);
    }

    @Test
    public void theNotificationCentreListsReadsLandsAndClears() {
        Activity center = ContentTest.fromDrawer(R.id.notification_layout);
        assertTrue(center instanceof NewNotificationActivity);
        // The badge reads 2 while the list holds 3 rows; the older screen reports the same 2 as
        // new tips.
        assertEquals("2", ((TextView) center.findViewById(R.id.cartItemCount)).getText().toString());
        RecyclerView list = ContentTest.list(center, R.id.notification_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // one the server no longer has stays listed: its delete fails
        backend.table("notifications").remove(note("n3"));
        // Deleting a row the server has already dropped must leave all 3 rows in the adapter.
        list.getChildAt(2).findViewById(R.id.delete).performClick();
        AppDriver.settle();
        assertEquals(3, list.getAdapter().getItemCount());
        // Index 1 is n2: its delete removes the stored row and drops the list to 2.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        AppDriver.settle();
        assertEquals(null, note("n2"));
        assertEquals(2, list.getAdapter().getItemCount());
        // Index 0 is n1: tapping it opens MantraActivity and stores readStatus true for n1.
        list.getChildAt(0).findViewById(R.id.row_parent).performClick();
        assertTrue(AppDriver.follow() instanceof MantraActivity);
        assertTrue(note("n1").get("readStatus").getAsBoolean());
        // Clear-all must leave the stored notifications table with no rows at all.
        center.findViewById(R.id.notification_clearAll).performClick();
        AppDriver.settle();
        assertEquals(0, backend.table("notifications").size());
    }

    @Test
    public void clearingAllNotificationsEmptiesTheShownList() {
        Activity center = ContentTest.fromDrawer(R.id.notification_layout);
        center.findViewById(R.id.notification_clearAll).performClick();
        AppDriver.settle();
        RecyclerView list = ContentTest.list(center, R.id.notification_list);
        // Here the adapter is checked, the shown list rather than the stored table the first test
        // reads.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theOlderNotificationScreenCountsTheUnread() {
        // Launched directly; its text must report the 2 unread rows as new tips.
        Activity screen = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class));
        assertTrue(AppDriver.visibleText(screen).contains("You have 2 new tips."));
    }

    @Test
    public void aPushPostsANotificationWhoseTapMarksItReadAndLandsOnItsScreen() {
        // The service is built by Robolectric and handed a RemoteMessage by hand; screenId and
        // notificationId in its data decide the landing screen and the row marked read.
        AstrologyMessagingService service = Robolectric.buildService(AstrologyMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("screenId", "FCM_ASTRO_TV")
                .addData("notificationId", "n2").addData("title", "New on Astro TV").addData("body", "Watch now").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's content intent is read back and launched as a tap would;
        // it must open TextureVideoBlogActivity and store readStatus true for n2.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertTrue(AppDriver.launch(tap) instanceof TextureVideoBlogActivity);
        assertTrue(note("n2").get("readStatus").getAsBoolean());
    }

    @Test
    public void aNewTokenIsSentWithTheDevice() {
        // Each of the two services receives a token and must post astroDeviceInfo; the second
        // request, index 1, must carry fcm-token-2 as gcmId.
        Robolectric.buildService(AstrologyMessagingService.class).create().get().onNewToken("fcm-token-1");
        Robolectric.buildService(AstrologyInstanceIDService.class).create().get().onNewToken("fcm-token-2");
        // Settled once after both, so both requests are recorded before counting.
        AppDriver.settle();
        assertEquals(2, backend.calls("astroDeviceInfo").size());
        assertEquals("fcm-token-2", backend.calls("astroDeviceInfo").get(1).param("gcmId"));
    }

    @Test
    public void thePromotionalPopupLandsWhereItSays() {
        Activity home = ContentTest.home();
        // The promotion is a framework DialogFragment, so it is found through getFragmentManager
        // under the tag promotion_popup.
        android.app.DialogFragment popup = (android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("promotion_popup");
        // Clicking its image must open ViewHoroscopeNewActivity and store exactly one popupViews
        // row.
        popup.getDialog().findViewById(R.id.img_promotion).performClick();
        assertTrue(AppDriver.follow() instanceof ViewHoroscopeNewActivity);
        assertEquals(1, backend.table("popupViews").size());
    }

    @Test
    public void referAndEarnShowsTheCodeSharesItAndRedeemsPoints() {
        Activity refer = ContentTest.fromDrawer(R.id.referLayout);
        assertTrue(refer instanceof ReferEarnActivity);
        // The referral code must appear on screen and, below, inside the shared text.
        assertTrue(AppDriver.visibleText(refer).contains("PRIYA101"));
        refer.findViewById(R.id.text_share).performClick();
        // The started intent carries the share intent in its EXTRA_INTENT extra, as
        // Intent.createChooser does, and that inner intent holds the text.
        Intent share = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("PRIYA101"));
        // Redeem opens a framework AlertDialog; its positive button confirms, and settling lets
        // the stored referral row change.
        refer.findViewById(R.id.redeem_points).performClick();
        AppDriver.settle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // Both balances are read from user 101's stored referral row: 50 points and 200 astroCash
        // after redeeming.
        JsonObject ref = backend.find("referrals", "userId", "101");
        assertEquals(50, ref.get("points").getAsInt());
        assertEquals(200, ref.get("astroCash").getAsInt());
        assertTrue(refer.findViewById(R.id.img_back).isShown());
        // The back arrow must be shown and finish the activity.
        refer.findViewById(R.id.img_back).performClick();
        assertTrue(refer.isFinishing());
    }

    @Test
    public void helpTermsAndContactsOpen() {
        assertTrue(ContentTest.fromDrawer(R.id.HSLayout) instanceof HelpNSupportActivity);
        Activity terms = ContentTest.fromDrawer(R.id.TCLayout);
        assertTrue(terms instanceof TermsAndConditionActivity);
        // Robolectric renders no page, so the shadow's last loaded URL shows the bundled TnC.html
        // asset was requested.
        assertEquals("file:///android_asset/TnC.html", shadowOf((WebView) terms.findViewById(R.id.terms_webView)).getLastLoadedUrl());
        Activity contact = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.contact_email).getVisibility());
        // Contact-us is launched directly and must show a non-empty email.
        assertTrue(((TextView) contact.findViewById(R.id.contact_email)).getText().length() > 0);
    }

    @Test
    public void theTourLogsItsEvent() {
        // Empty user info is stored before the launcher intent is started; the activity it opens
        // must hold pager_introduction.
        Constants.setUserInfo(RuntimeEnvironment.getApplication(), "", false);
        Activity tour = AppDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        ((ViewPager) tour.findViewById(R.id.pager_introduction)).setCurrentItem(1);
        // Moving the pager to page 1 and settling must store a userLogs row; its first row's
        // userId, category and event are joined with slashes and compared as one string.
        AppDriver.settle();
        JsonObject log = backend.table("userLogs").get(0).getAsJsonObject();
        assertEquals("0/2/2", String.join("/", log.get("userId").getAsString(), log.get("category").getAsString(),
                log.get("event").getAsString()));
    }
}
