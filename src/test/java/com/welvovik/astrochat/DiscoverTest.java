/*
 * Walks a visitor or signed-in user through finding astrologers: category screens, the filter and
 * sort screen, profiles with follow, video, reviews and tips, the following list, category tabs
 * and the review fragments. setUp only starts the backend and sets the tour status, so each test
 * signs in itself when it needs a user. withText and tap find and click views by their text, while
 * openFilter and backTo carry out startActivityForResult by driving both activities' lifecycles by
 * hand. pickFromMenu clicks popup menu rows that live in their own window, and checks read the
 * backend's recorded request parameters and tables.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.AstroDetailDataAcitivity;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.CategoryWiseAstroListActivity;
import com.welvovik.astrochat.activities.FollowingListActivity;
import com.welvovik.astrochat.activities.NewCategoryActivity;
import com.welvovik.astrochat.activities.RevampOTPActivity;
import com.welvovik.astrochat.activities.ShopFilterActivity;
import com.welvovik.astrochat.activities.ViewAllReviewActivity;
import com.welvovik.astrochat.activities.ViewCategoryActivity;
import com.welvovik.astrochat.fragments.FilterFragment;
import com.welvovik.astrochat.fragments.RateReviewFragment;
import com.welvovik.astrochat.fragments.YantraRateReviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import cn.jzvd.JZVideoPlayer;

/** Discover astrologers: categories, filtered lists, profiles with follow and reviews, all reviews, tips, following. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        Constants.setTourTakenStatus(RuntimeEnvironment.getApplication(), true);
    }

    /** The first view under root whose text is the given one. */
    static View withText(View root, String text) {
        // contentEquals compares the TextView's CharSequence directly, so styled text matches on
        // its characters alone; the search is depth-first and returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Clicks the view with the text, or the nearest clickable parent of it, and lets the app settle. */
    static void tap(Activity activity, String text) {
        // Labels often have no listener of their own, so the click goes to the nearest ancestor
        // that has one; if no view has the text, the loop dereferences null and the test fails
        // there.
        View view = withText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppDriver.settle();
    }

    /**
     * From the bottom bar to the category screen, from a sub-category to its astrologers, and from
     * one of them to a profile that shows the busy status.
     */
    @Test
    public void theCategoriesOfTheBottomBarOpenTheAstrologersOfASubCategory() {
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        home.findViewById(R.id.categoryBottomLayout).performClick();
        home.findViewById(R.id.categoryBottomLayout).performClick();
        Activity categories = AppDriver.follow();
        assertTrue(categories instanceof ViewCategoryActivity);
        String text = AppDriver.visibleText(categories);
        assertTrue(text, text.contains("Astrology") && text.contains("View All Astrologers"));
        tap(categories, "Tarot");
        Activity list = AppDriver.follow();
        assertTrue(list instanceof CategoryWiseAstroListActivity);
        // Tapping the sub-category requests the list with catId "2", which then shows four
        // astrologers.
        assertEquals("2", backend.calls("astrologerListV2").get(0).param("catId"));
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.astroList)).getAdapter().getItemCount());
        text = AppDriver.visibleText(list);
        assertTrue(text, text.contains("Tarot") && text.contains("Meera"));
        tap(list, "Meera");
        Activity profile = AppDriver.follow();
        assertTrue(profile instanceof AstroRateReviewDetailActivity);
        assertEquals("2", backend.calls("getAstroProfileV2").get(0).param("id"));
        TextView status = profile.findViewById(R.id.available_date);
        assertTrue(status.isShown());
        // The status line is expected to show the app's own busy string for this astrologer.
        assertEquals(profile.getString(R.string.busy), status.getText().toString());
    }

    /** Opens the filter screen from the list's button, as startActivityForResult would. */
    private static ActivityController<ShopFilterActivity> openFilter(ActivityController<CategoryWiseAstroListActivity> list, int button) {
        // The list's button starts the filter screen for a result; the intent is only peeked at
        // here, so backTo can consume it later to deliver the result.
        list.get().findViewById(button).performClick();
        Intent intent = shadowOf(list.get()).peekNextStartedActivityForResult().intent;
        // The list is paused and stopped before the filter is built, as when a new activity covers
        // it.
        list.pause().stop();
        // The filter activity is built from the captured intent and taken through create, start
        // and resume by setup.
        ActivityController<ShopFilterActivity> filter = Robolectric.buildActivity(ShopFilterActivity.class, intent).setup();
        AppDriver.settle();
        return filter;
    }

    /** Hands the filter screen's result back to the list and returns to it. */
    private static void backTo(ActivityController<CategoryWiseAstroListActivity> list, ActivityController<ShopFilterActivity> filter) {
        // The filter screen must be finishing after a sort choice or apply; its result code and
        // intent are then handed to the list.
        assertTrue(filter.get().isFinishing());
        // The same intent is consumed here and passed to receiveResult, so the list's
        // onActivityResult runs with the filter's outcome.
        shadowOf(list.get()).receiveResult(shadowOf(list.get()).getNextStartedActivityForResult().intent,
                shadowOf(filter.get()).getResultCode(), shadowOf(filter.get()).getResultIntent());
        filter.pause().stop().destroy();
        // Restarting and then resuming the list after the result follows the order a returning
        // activity goes through.
        list.restart().resume();
        AppDriver.settle();
    }

    /**
     * Sort, then language filter, then category filter, each through a fresh filter screen; later
     * checks show the earlier choices are kept.
     */
    @Test
    public void theFilterScreenSortsAndFiltersTheAstrologers() {
        ActivityController<CategoryWiseAstroListActivity> list = Robolectric.buildActivity(CategoryWiseAstroListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryWiseAstroListActivity.class)
                        .putExtra("catId", 0).putExtra("catName", "All Categories")).setup();
        AppDriver.settle();
        ActivityController<ShopFilterActivity> filter = openFilter(list, R.id.btn_sorting);
        tap(filter.get(), "Price: high to low");
        backTo(list, filter);
        // "Price: high to low" is sent as sortId "8", and the new order is checked by where two
        // names fall in the visible text.
        assertEquals("8", backend.calls("astrologerListV3").get(0).param("sortId"));
        String text = AppDriver.visibleText(list.get());
        assertTrue(text, text.indexOf("Vihaan") >= 0 && text.indexOf("Vihaan") < text.indexOf("Kabir"));

        filter = openFilter(list, R.id.btn_filter);
        tap(filter.get(), "Language");
        tap(filter.get(), "Hindi");
        filter.get().findViewById(R.id.btn_apply_filter).performClick();
        backTo(list, filter);
        assertEquals(4, ((RecyclerView) list.get().findViewById(R.id.astroList)).getAdapter().getItemCount());
        text = AppDriver.visibleText(list.get());
        // With Hindi chosen, four astrologers remain, the "Applied Filters Result" heading shows,
        // the sort order still holds and one astrologer drops out.
        assertTrue(text, text.contains("Applied Filters Result") && text.indexOf("Vihaan") < text.indexOf("Kabir") && !text.contains("Meera"));

        filter = openFilter(list, R.id.btn_filter);
        tap(filter.get(), "Astrology"); // opens the group's categories
        tap(filter.get(), "Tarot");
        filter.get().findViewById(R.id.btn_apply_filter).performClick();
        backTo(list, filter);
        // Adding the Tarot category narrows the list to one astrologer.
        assertEquals(1, ((RecyclerView) list.get().findViewById(R.id.astroList)).getAdapter().getItemCount());
        assertTrue(AppDriver.visibleText(list.get()).contains("Aarav"));
    }

    /**
     * A profile opened from a share link follows and unfollows; the follower count moves 0, 1, 0
     * together with the button text.
     */
    @Test
    public void aDeepLinkedProfileFollowsAndUnfollows() {
        AppDriver.signIn();
        Activity profile = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/viewAstrologer/2")));
        assertTrue(profile instanceof AstroRateReviewDetailActivity);
        String text = AppDriver.visibleText(profile);
        assertTrue(text, text.contains("Meera") && text.contains("Based on 2 reviews"));
        TextView followers = profile.findViewById(R.id.follower), follow = profile.findViewById(R.id.followAstro);
        assertEquals("0", followers.getText().toString());
        profile.findViewById(R.id.linearfollow).performClick(); // the first tap closes the guide
        profile.findViewById(R.id.linearfollow).performClick();
        AppDriver.settle();
        assertEquals("Following", follow.getText().toString());
        assertEquals("1", followers.getText().toString());
        // The follow request carries isfollow "1"; for the unfollow below only the text and count
        // are checked.
        assertEquals("1", backend.calls("astrofollow").get(0).param("isfollow"));
        profile.findViewById(R.id.linearfollow).performClick();
        AppDriver.settle();
        assertEquals("Follow", follow.getText().toString());
        assertEquals("0", followers.getText().toString());
    }

    /** Taps an item of the popup menu on screen, as a person would. */
    private static void pickFromMenu(String title) {
        // Popup menus are shown in a separate window that the activity's decor view does not
        // contain, so every root view known to WindowManagerGlobal, a hidden class reached by
        // reflection, is searched.
        AppDriver.settle();
        Object windows = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(DiscoverTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        for (String name : (String[]) ReflectionHelpers.callInstanceMethod(windows, "getViewRootNames")) {
            // The first root holding a view with the title is used; its row is the ancestor whose
            // parent is the menu's ListView, and clicking it by position runs the menu item.
            View row = withText(ReflectionHelpers.callInstanceMethod(windows, "getRootView", ReflectionHelpers.ClassParameter.from(String.class, name)), title);
            if (row == null) continue;
            while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
            ListView list = (ListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            AppDriver.settle();
            return;
        }
        // Reached only when no window shows the title.
        throw new AssertionError("no menu item " + title);
    }

    private static Activity profile(String astroId) {
        // Opens a profile directly by its "astroid" extra, without the drawer or a link.
        return AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), AstroRateReviewDetailActivity.class).putExtra("astroid", astroId));
    }

    /**
     * Starting the first header card's video records a view for blog "1".
     */
    @Test
    public void theVideoOfAProfileCountsItsViewWhenPlayed() {
        Activity profile = profile("1");
        RecyclerView cards = profile.findViewById(R.id.recyclerHeader);
        assertTrue(AppDriver.visibleText(profile).contains("Mercury retrograde explained"));
        ((JZVideoPlayer) cards.getChildAt(0).findViewById(R.id.videoplayer)).startButton.performClick();
        AppDriver.settle();
        assertEquals("1", backend.calls("blog/updateBlogViews").get(0).param("blogId"));
    }

    /**
     * Signed out, the second tap on follow opens the sign-in screen and no follow request is sent;
     * the first tap closes the guide, as in the signed-in test.
     */
    @Test
    public void aFollowTapSignedOutAsksToSignIn() {
        Activity profile = profile("2");
        profile.findViewById(R.id.linearfollow).performClick();
        profile.findViewById(R.id.linearfollow).performClick();
        // AppDriver.follow returns the screen the second tap started.
        assertTrue(AppDriver.follow() instanceof RevampOTPActivity);
        assertTrue(backend.calls("astrofollow").isEmpty());
    }

    /**
     * Profile "5" already holds the user's own review: editing its title keeps the count at 4,
     * while deleting it drops the count to 3 and brings the write-review button back.
     */
    @Test
    public void theOwnReviewOnAProfileIsEditedAndDeleted() {
        AppDriver.signIn();
        Activity profile = profile("5");
        assertTrue(profile.findViewById(R.id.self_rating_lay).isShown());
        assertEquals("Based on 4 reviews", ((TextView) profile.findViewById(R.id.rating_review_value)).getText().toString());
        profile.findViewById(R.id.popup_edit_review).performClick();
        pickFromMenu("Edit");
        Dialog form = ShadowDialog.getLatestDialog();
        // The edit form is filled in from the stored review, so its title field starts with the
        // saved title.
        assertEquals("Clear guidance", ((EditText) form.findViewById(R.id.edit_tittle)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_tittle)).setText("Clearer guidance");
        form.findViewById(R.id.okButton).performClick();
        AppDriver.settle();
        assertEquals("Clearer guidance", backend.find("reviews", "id", "18").get("commentTitle").getAsString());
        assertEquals("Based on 4 reviews", ((TextView) profile.findViewById(R.id.rating_review_value)).getText().toString());
        profile.findViewById(R.id.popup_edit_review).performClick();
        pickFromMenu("Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        AppDriver.settle();
        assertNull(backend.find("reviews", "id", "18"));
        assertEquals("Based on 3 reviews", ((TextView) profile.findViewById(R.id.rating_review_value)).getText().toString());
        assertTrue(profile.findViewById(R.id.rate_write_review).isShown());
    }

    /**
     * The form is sent without touching the rating, so the request carries 5 as the rating with
     * astroId "2" and the title, and the count rises from 2 to 3 reviews.
     */
    @Test
    public void theWriteReviewOfAProfileOpensTheRatingFormAndSendsIt() {
        AppDriver.signIn();
        Activity profile = profile("2");
        profile.findViewById(R.id.rate_write_review).performClick();
        AppDriver.settle();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.visibleText(profile), AppDriver.visibleText(profile).contains("What did you like?"));
        ((EditText) form.findViewById(R.id.edit_tittle)).setText("Kind");
        ((EditText) form.findViewById(R.id.edit_comments)).setText("A kind reading");
        form.findViewById(R.id.okButton).performClick();
        AppDriver.settle();
        Backend.Call call = backend.calls("astroCallRatingV2").get(0);
        assertEquals("2 5 Kind", call.param("astroId") + " " + call.param("rating") + " " + call.param("commentTitle"));
        assertEquals("Based on 3 reviews", ((TextView) profile.findViewById(R.id.rating_review_value)).getText().toString());
        // The own-review block is shown once the review is posted.
        assertTrue(profile.findViewById(R.id.self_rating_lay).isShown());
    }

    @Test
    public void theRatingCountOfAProfileOpensAllItsReviews() {
        profile("1").findViewById(R.id.rating_review_value).performClick();
        Activity all = AppDriver.follow();
        assertTrue(all instanceof ViewAllReviewActivity);
        Backend.Call call = backend.calls("astrologerReviews").get(0);
        // The first reviews page asks for astroId "1" from stt "0" with cnt "10"; the profile has
        // three reviews, all on that page.
        assertEquals("1 0 10", call.param("astroId") + " " + call.param("stt") + " " + call.param("cnt"));
        assertEquals(3, ((RecyclerView) all.findViewById(R.id.rate_review_list)).getAdapter().getItemCount());
        assertTrue(AppDriver.visibleText(all).contains("Calm and clear") || AppDriver.visibleText(all).contains("Spot on"));
    }

    @Test
    public void theReadMoreOfAProfileShowsTheAstrologersTips() {
        profile("2").findViewById(R.id.text_readmore).performClick();
        Activity details = AppDriver.follow();
        assertTrue(details instanceof AstroDetailDataAcitivity);
        assertEquals("2", backend.calls("astroTips").get(0).param("astroId"));
        String text = AppDriver.visibleText(details);
        // Only this astrologer's tip is expected: the other tip text must not appear.
        assertTrue(text, text.contains("Pull one card each morning and note it.") && !text.contains("Light a lamp"));
    }

    @Test
    public void theFollowingListOfTheDrawerUnfollows() {
        AppDriver.signIn();
        Activity home = AppDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        home.findViewById(R.id.followersLayout).performClick();
        Activity following = AppDriver.follow();
        assertTrue(following instanceof FollowingListActivity);
        assertTrue(AppDriver.visibleText(following).contains("Kabir Verma"));
        following.findViewById(R.id.follow_unfollow_image).performClick();
        AppDriver.settle();
        // Unfollowing from the list sends isfollow "0", leaves 2 rows in the follows table and
        // shows the empty layout, so this user followed just one astrologer.
        assertEquals("0", backend.calls("astrofollow").get(0).param("isfollow"));
        assertEquals(2, backend.table("follows").size());
        assertTrue(following.findViewById(R.id.lay_empty).isShown());
    }

    @Test
    public void theCategoryTabsListTheAstrologersOfTheFirstCategory() {
        AppDriver.signIn();
        Activity tabs = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), NewCategoryActivity.class));
        // The tabs screen loads the first category's astrologers with catId "1"; any of the
        // recorded list requests may carry it.
        assertTrue(backend.calls("astrologerList").stream().anyMatch(call -> call.param("catId").equals("1")));
        String text = AppDriver.visibleText(tabs);
        assertTrue(text, text.contains("Tarot") && text.contains("4 Total") && text.contains("Aarav"));
    }

    /**
     * The selected tab survives a stop and restart rather than going back to the first.
     */
    @Test
    public void theChosenCategoryTabStaysAfterLeavingAndReturning() {
        ActivityController<NewCategoryActivity> tabs = Robolectric.buildActivity(NewCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewCategoryActivity.class)).setup();
        AppDriver.settle();
        ((TabLayout) tabs.get().findViewById(R.id.categoryList)).getTabAt(1).select();
        tabs.pause().stop();
        tabs.restart().resume();
        AppDriver.settle();
        assertEquals(1, ((ViewPager) tabs.get().findViewById(R.id.astroListViewPager)).getCurrentItem());
    }

    @Test
    public void theFilterDialogOffersTheLanguagesAndSorts() {
        FragmentActivity tabs = (FragmentActivity) AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), NewCategoryActivity.class));
        // Shown through the tabs screen's support fragment manager; its text must include both a
        // language and a sort option.
        new FilterFragment().show(tabs.getSupportFragmentManager(), "filter");
        AppDriver.settle();
        String text = AppDriver.visibleText(tabs);
        assertTrue(text, text.contains("Hindi") && text.contains("Experience"));
    }

    @Test
    public void theRateReviewFragmentPostsEditsAndDeletesTheOwnReview() {
        AppDriver.signIn();
        // Profile "2" is opened before the product page, and the review posted below is then
        // recorded against astrologer "2".
        profile("2");
        FragmentActivity product = (FragmentActivity) AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/viewProduct/101")));
        RateReviewFragment fragment = new RateReviewFragment();
        // The fragment is added over the whole content view and committed at once, so its views
        // exist for the clicks below.
        product.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppDriver.settle();
        fragment.getView().findViewById(R.id.rate_write_review).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        // Without a title the form refuses: it shows the enter-title toast and stays open.
        dialog.findViewById(R.id.reviewButton).performClick(); // no title yet: refused
        assertEquals(product.getString(R.string.enter_tittle), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.review_tittle)).setText("Kind");
        ((EditText) dialog.findViewById(R.id.review_txt)).setText("A kind reading");
        dialog.findViewById(R.id.reviewButton).performClick();
        AppDriver.settle();
        JsonObject review = backend.find("reviews", "commentTitle", "Kind");
        // The review is stored with userId 101, astroId 2 and rating 4, and the astrologer's
        // ratingCount rises to 3.
        assertEquals("101 2 4", review.get("userId") + " " + review.get("astroId") + " " + review.get("rating"));
        assertEquals(3, backend.find("astrologers", "id", "2").get("ratingCount").getAsInt());

        fragment.getView().findViewById(R.id.popup_edit_review).performClick();
        pickFromMenu("Edit");
        dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
        dialog.findViewById(R.id.reviewButton).performClick();
        AppDriver.settle();
        // review is the row object fetched before the edit, so this reads its rating after the
        // update: 4 becomes 2.
        assertEquals(2, review.get("rating").getAsInt());

        fragment.getView().findViewById(R.id.popup_edit_review).performClick();
        pickFromMenu("Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        AppDriver.settle();
        assertNull(backend.find("reviews", "commentTitle", "Kind"));
        // Deleting the review brings ratingCount back to 2.
        assertEquals(2, backend.find("astrologers", "id", "2").get("ratingCount").getAsInt());
    }

    /**
     * Added to a product page, the fragment requests its ratings as soon as it is added and shows
     * the write-review button to a signed-in user.
     */
    @Test
    public void theYantraReviewFragmentLoadsItsRatingsAndOffersAReview() {
        AppDriver.signIn();
        FragmentActivity product = (FragmentActivity) AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/viewProduct/101")));
        YantraRateReviewFragment fragment = new YantraRateReviewFragment();
        product.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppDriver.settle();
        assertEquals("91", backend.calls("astrologerRatings").get(0).param("astroId"));
        assertTrue(fragment.getView().findViewById(R.id.rate_write_review).isShown());
    }
}
