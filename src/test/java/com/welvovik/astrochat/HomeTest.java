/*
 * Robolectric tests that start a fake backend through AppDriver, launch the home screen signed in
 * or signed out, and check the backend calls it makes, the names its two astrologer lists show,
 * and which activity or dialog each tap leads to. The helpers read a home list by scrolling its
 * RecyclerView to each position, so every row is bound before it is read. Expected name orders
 * come from the backend's "astrologers" table, sorted the way each list is asserted to be. Started
 * intents are read from the activity's shadow queue, one per read, so each test taps and then
 * reads in turn. Before each test the tour is marked as taken and saveIntoScreen(true) is called;
 * after each test the video socket is disconnected.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.*;
import com.welvovik.astrochat.fragments.AddAmountDialogFragment;
import com.welvovik.astrochat.kundali.KundaliActivity;
import com.welvovik.astrochat.matchmaking.MatchMakingActivity;
import com.welvovik.astrochat.models.HomeAstroDetailModel;
import com.welvovik.astrochat.video.ConnectActivity;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backend.Backend;

/** Home: the online and top-rated lists, banners, drawer and bottom bar, start-up dialogs, pending payments. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Fake backend from AppDriver.start(); tests read its recorded calls and tables and may edit
     * its db before the home screen is launched.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        // Both stored flags are set before any activity launches, so the home screen starts with
        // them already in place.
        Constants.setTourTakenStatus(RuntimeEnvironment.getApplication(), true);
        Constants.saveIntoScreen(true);
    }

    @After
    public void stop() {
        // Runs after every test, so no socket connection made during one test remains for the
        // next.
        ConnectActivity.socketDisconnectLogOut();
    }

    /**
     * Signs in first when asked, then launches the app's own launcher entry (MAIN plus LAUNCHER,
     * limited to the app package), so the manifest decides the first screen; the cast throws
     * ClassCastException if that screen is not HomeScreenActivity.
     */
    private static HomeScreenActivity home(boolean signedIn) {
        if (signedIn) AppDriver.signIn();
        return (HomeScreenActivity) AppDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Row i of a home list, bound by scrolling the list to it. */
    private static View row(Fragment list, int i) {
        // Reads the list through the fragment's view, so the fragment must already have created
        // its view.
        RecyclerView rows = list.getView().findViewById(R.id.astroList);
        // scrollToPosition only requests a layout; idling the main looper for 100 ms runs that
        // layout pass. Without it, findViewHolderForAdapterPosition returns null and reading
        // itemView throws NullPointerException.
        rows.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int size(Fragment list) {
        return ((RecyclerView) list.getView().findViewById(R.id.astroList)).getAdapter().getItemCount();
    }

    /**
     * Visits every adapter position, not just the visible ones, and keeps the text of rows whose
     * astroCardName view exists and is shown; rows with no shown name are skipped, and the result
     * follows adapter order.
     */
    private static List<String> names(Fragment list) {
        List<String> names = new ArrayList<>();
        // size(list) is read again on each pass, so the loop follows the adapter's count at that
        // moment.
        for (int i = 0; i < size(list); i++) {
            TextView name = row(list, i).findViewById(R.id.astroCardName);
            if (name != null && name.isShown()) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Returns the first row in adapter order whose shown name equals the given name exactly, case
     * included; fails the test with AssertionError when no row matches.
     */
    private static View card(Fragment list, String name) {
        for (int i = 0; i < size(list); i++) {
            View row = row(list, i);
            TextView n = row.findViewById(R.id.astroCardName);
            if (n != null && n.isShown() && n.getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no card " + name);
    }

    /** The first row of the online list of a view type (3 banner, 5 carousel, 6 header carousel). */
    private static View rowOfType(Fragment list, int type) {
        RecyclerView rows = list.getView().findViewById(R.id.astroList);
        // Checks getItemViewType at each position and binds only the first matching row.
        for (int i = 0; i < size(list); i++) if (rows.getAdapter().getItemViewType(i) == type) return row(list, i);
        throw new AssertionError("no row of type " + type);
    }

    /**
     * Builds the expected order from the backend table. With onlineOnly, rows whose "online" is
     * false are dropped. List.sort is stable, so ties keep table order. Comparators negate the key
     * to sort highest first: followerCount 120, 300, 50 gives keys -120, -300, -50, and so the
     * order 300, 120, 50.
     */
    private List<String> astrologers(boolean onlineOnly, Comparator<JsonObject> order) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : backend.table("astrologers"))
            if (!onlineOnly || e.getAsJsonObject().get("online").getAsBoolean()) rows.add(e.getAsJsonObject());
        rows.sort(order);
        List<String> names = new ArrayList<>();
        for (JsonObject a : rows) names.add(a.get("name").getAsString());
        return names;
    }

    private static String started(HomeScreenActivity home) {
        // Takes the next started intent off the queue and returns its class name; throws
        // NullPointerException if nothing was started.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theOnlineListShowsWhoIsOnlineAndACardOpensTheProfile() {
        HomeScreenActivity home = home(true);
        // Index 0 is the list request made at launch: online type "o" starting from "0".
        Backend.Call call = backend.calls("astrologerHomeListV3").get(0);
        assertEquals("o", call.param("type"));
        assertEquals("0", call.param("stt"));
        // Online astrologers only, most followers first, must match the card names in adapter
        // order.
        assertEquals(astrologers(true, Comparator.comparingInt(a -> -a.get("followerCount").getAsInt())),
                names(home.onlineAstrologerFragment));
        card(home.onlineAstrologerFragment, "Aarav").findViewById(R.id.parentCard).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(AstroRateReviewDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the astrologer's id as a string extra.
        assertEquals("1", profile.getStringExtra("astroid"));
    }

    @Test
    public void theTopRatedListRanksEveryoneByRatingAndBooksASlot() {
        HomeScreenActivity home = home(true);
        // Switching to the top-rated tab sends a second list request; settle lets its response
        // bind.
        home.findViewById(R.id.popular_astrologer).performClick();
        AppDriver.settle();
        // Index 1 depends on the launch request having been recorded at index 0.
        assertEquals("p", backend.calls("astrologerHomeListV3").get(1).param("type"));
        assertFalse(backend.calls("getUserProfile").isEmpty());
        // The top-rated list includes offline astrologers, so the filter is off and only avgRating
        // orders it.
        List<String> ranked = astrologers(false, Comparator.comparingDouble(a -> -a.get("avgRating").getAsDouble()));
        assertEquals(ranked, names(home.popularAstrologerFragment));
        card(home.popularAstrologerFragment, ranked.get(0)).findViewById(R.id.view_profile).performClick();
        Intent booking = shadowOf(home).getNextStartedActivity();
        assertEquals(BookSlotActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen receives the card's model as a Serializable extra under "astro".
        assertEquals(ranked.get(0), ((HomeAstroDetailModel) booking.getSerializableExtra("astro")).getName());
    }

    @Test
    public void theCallButtonTurnsAwayBusyAndOfflineAstrologers() {
        HomeScreenActivity home = home(true);
        // Meera is on the online list, so the busy toast comes from a state other than offline;
        // Kabir is reached through the top-rated list, the one that also shows offline
        // astrologers.
        card(home.onlineAstrologerFragment, "Meera").findViewById(R.id.videoCall).performClick();
        assertEquals("Astrologer is busy", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.popular_astrologer).performClick();
        AppDriver.settle();
        card(home.popularAstrologerFragment, "Kabir").findViewById(R.id.videoCall).performClick();
        assertEquals("Astrologer is offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannersAndCarouselsLeadWhereTheirLandingScreenSays() {
        HomeScreenActivity home = home(true);
        Fragment online = home.onlineAstrologerFragment;
        // View type 3 is a banner; its landing data leads to the category list with catId 2.
        rowOfType(online, 3).findViewById(R.id.bannerCard).performClick();
        Intent category = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryWiseAstroListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, category.getIntExtra("catId", 0));
        // Each child of the carousel pager is a page it has created; page 0 leads to the horoscope
        // screen and page 1 to category 3.
        ViewGroup carousel = rowOfType(online, 5).findViewById(R.id.baaner_image_viewpager);
        carousel.getChildAt(0).findViewById(R.id.banner).performClick();
        assertEquals(ViewHoroscopeNewActivity.class.getName(), started(home));
        carousel.getChildAt(1).findViewById(R.id.banner).performClick();
        // getIntExtra falls back to 0, so a missing extra would also fail against 3.
        assertEquals(3, shadowOf(home).getNextStartedActivity().getIntExtra("catId", 0));
        // Type 6 is the header carousel; its first page leads to KundaliActivity.
        ViewGroup header = rowOfType(online, 6).findViewById(R.id.viewpager_VideoBanner);
        header.getChildAt(0).findViewById(R.id.banner_imgvw).performClick();
        assertEquals(KundaliActivity.class.getName(), started(home));
    }

    @Test
    public void theDrawerAndBottomBarOpenTheScreenEachItemNames() {
        HomeScreenActivity home = home(true);
        // Pairs of a view id and the activity it must start. Several targets repeat, e.g. both
        // notification ids open NewNotificationActivity and two ids open ViewCategoryActivity.
        Object[][] items = {
                {R.id.chatListLayout, UserChatListActivity.class}, {R.id.followersLayout, FollowingListActivity.class},
                {R.id.purchaseLayout, PurchaseHistoryActivity.class}, {R.id.qaLayout, QAAndPostActivity.class},
                {R.id.accountLayout, ManageAccountActivity.class}, {R.id.tipsLayout, TipActivity.class},
                {R.id.categoriesLayout, CategoryWiseAstroListActivity.class}, {R.id.preference_lay, ViewCategoryActivity.class},
                {R.id.paymentLayout, AstroShopLandingActivity.class}, {R.id.mantrasLayout, MantraActivity.class},
                {R.id.apntLayout, MyAppointmentsActivity.class}, {R.id.MatchMakingLayout, MatchMakingActivity.class},
                {R.id.KundaliLayout, KundaliActivity.class}, {R.id.horosopeLayout, ViewHoroscopeNewActivity.class},
                {R.id.referLayout, ReferEarnActivity.class}, {R.id.TCLayout, TermsAndConditionActivity.class},
                {R.id.HSLayout, HelpNSupportActivity.class}, {R.id.categoryBottomLayout, ViewCategoryActivity.class},
                {R.id.payBottomLayout, AstroShopLandingActivity.class}, {R.id.notification_layout, NewNotificationActivity.class},
                {R.id.bar_notification_layout, NewNotificationActivity.class}, {R.id.blog_layout, TextureVideoBlogActivity.class},
                {R.id.img_appointment, MyAppointmentsActivity.class}};
        for (Object[] item : items) {
            // Each click is checked at once, so the queue holds at most the one intent read next;
            // if a click starts nothing, started() throws.
            home.findViewById((Integer) item[0]).performClick();
            assertEquals(((Class<?>) item[1]).getName(), started(home));
        }
    }

    @Test
    public void theFloatingButtonOpensAllCategories() {
        // Signed out, so this button needs no account.
        HomeScreenActivity home = home(false);
        home.mFloatingActionButton.performClick();
        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryWiseAstroListActivity.class.getName(), all.getComponent().getClassName());
        // The default of -1 tells a missing catId apart from the expected 0.
        assertEquals(0, all.getIntExtra("catId", -1));
        assertEquals("All Categories", all.getStringExtra("catName"));
    }

    @Test
    public void theWalletItemOpensTheRechargeDialog() {
        HomeScreenActivity home = home(true);
        home.findViewById(R.id.WalletLayout).performClick();
        AppDriver.settle();
        // Looks in the framework fragment manager, not the support one, under the tag the wallet
        // item shows the dialog with.
        assertTrue(home.getFragmentManager().findFragmentByTag("") instanceof AddAmountDialogFragment);
    }

    @Test
    public void shareRateAndSocialItemsSendTheirIntents() {
        HomeScreenActivity home = home(false);
        home.findViewById(R.id.shareLayout).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share is wrapped in a chooser; the real send intent is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        home.findViewById(R.id.rateUsLayout).performClick();
        // Rate us opens the store page for this app's own package.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.img_fb_follow).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.contactUsLayout).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("mailto:"));
    }

    @Test
    public void aVersionBelowTheMinimumGetsTheForcedUpdateDialog() {
        // Raising minimumVersionCode before launch makes the installed build count as below the
        // minimum.
        backend.db.getAsJsonObject("app").addProperty("minimumVersionCode", 90000079);
        HomeScreenActivity home = home(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced update hides Cancel, so the only way out is the store.
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonCancel).getVisibility());
        dialog.findViewById(R.id.buttonOk).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        // The dialog stays up after OK, so the user cannot go on in the app.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aNormalUpdateCanBePutOff() {
        // Only latestVersionCode is raised, so the update prompt still shows Cancel.
        backend.db.getAsJsonObject("app").addProperty("latestVersionCode", 90000079);
        home(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFirstVisitIsOfferedTheWelcomeCouponWhichLeadsToSignUp() {
        // Signed out on a first visit; several dialogs may be up, so every shown one is scanned
        // and the last with a coupon message view is kept.
        HomeScreenActivity home = home(false);
        Dialog coupon = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.tv_coupon_message) != null) coupon = d;
        assertNotNull(coupon);
        // The message is the text of the first coupon in the backend db.
        assertEquals(backend.db.getAsJsonArray("coupons").get(0).getAsJsonObject().get("text").getAsString(),
                ((TextView) coupon.findViewById(R.id.tv_coupon_message)).getText().toString());
        coupon.findViewById(R.id.tv_dialog_bottom).performClick();
        assertEquals(RevampOTPActivity.class.getName(), started(home));
    }

    @Test
    public void thePromotionalPopupStartUpAsksForShowsAndLeadsOn() {
        HomeScreenActivity home = home(true);
        // The popup is a framework DialogFragment found by its "promotion_popup" tag.
        android.app.DialogFragment popup = (android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("promotion_popup");
        assertTrue(popup.getDialog().isShowing());
        // Showing the popup at start-up records exactly one row in popupViews.
        assertEquals(1, backend.table("popupViews").size());
        popup.getDialog().findViewById(R.id.btn_action).performClick();
        assertEquals(ViewHoroscopeNewActivity.class.getName(), started(home));
    }

    @Test
    public void pendingPaymentsAreCheckedAndSettledOnesDropped() {
        // Two transactions are saved on the device and matched by backend rows: T-1 settled as
        // "success", T-2 still "pending".
        for (String[] t : new String[][]{{"T-1", "success"}, {"T-2", "pending"}}) {
            SdkUIConstant.saveOfflineTransaction(RuntimeEnvironment.getApplication(), t[0]);
            JsonObject txn = new JsonObject();
            txn.addProperty("txnId", t[0]);
            txn.addProperty("userId", "101");
            txn.addProperty("status", t[1]);
            backend.table("transactions").add(txn);
        }
        home(true);
        List<String> checked = new ArrayList<>();
        for (Backend.Call call : backend.calls("checkPaymentStatus")) checked.add(call.param("txnid"));
        // Both are checked at launch, in the order they were saved.
        assertEquals(List.of("T-1", "T-2"), checked);
        // Only the pending T-2 stays stored; the settled T-1 is removed.
        assertEquals(1, SdkUIConstant.getTransactionInfo(RuntimeEnvironment.getApplication()).size());
        assertEquals("T-2", SdkUIConstant.getTransactionInfo(RuntimeEnvironment.getApplication()).get(0).getTxnId());
    }
}
