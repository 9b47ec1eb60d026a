/*
 * Starts the app against a fresh Backend from AppDriver and checks where each entry lands: the
 * launcher path through the tour or straight home, three share-link paths with their extras, and
 * the device registration that start-up makes. Most tests go through the launch helper; one builds
 * the splash screen by hand so it can count the activities that screen starts.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.RevampOTPActivity;
import com.welvovik.astrochat.activities.SplashScreen;
import com.welvovik.astrochat.activities.TakeATourActivity;
import com.welvovik.astrochat.fragments.ViewYantraDetailActivity;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The start: the launcher, the tour, the deep links and what start-up tells the backend. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
    }

    /**
     * A launcher-style start aimed at this app's own package, as a home screen would send it.
     */
    private static Activity launch() {
        return AppDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void firstLaunchShowsTheTourWhoseGotItLeadsHome() {
        Activity tour = launch();
        assertTrue(tour instanceof TakeATourActivity);
        tour.findViewById(R.id.btnGotIt).performClick();
        assertTrue(AppDriver.follow() instanceof HomeScreenActivity);
        // Got It must both open home and store the tour-taken flag, read back through the tour
        // activity.
        assertTrue(Constants.isTourTaken(tour));
    }

    @Test
    public void firstLaunchOpensTheTourOnce() {
        // Built directly rather than through AppDriver, so the activities it starts can be read
        // off its shadow.
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppDriver.settle();
        assertEquals(TakeATourActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity returns null only if the splash started exactly one
        // activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theTourSignUpOpensTheOtpScreen() {
        launch().findViewById(R.id.login_signup).performClick();
        assertTrue(AppDriver.follow() instanceof RevampOTPActivity);
    }

    @Test
    public void aLaunchWithTheTourTakenGoesHome() {
        // Stored before launch, so this launch must skip the tour.
        Constants.setTourTakenStatus(RuntimeEnvironment.getApplication(), true);
        assertTrue(launch() instanceof HomeScreenActivity);
    }

    @Test
    public void deepLinksOpenTheProfileTheProductAndTheBlog() {
        // Each link's last path segment must arrive as the extra its screen reads: astroid,
        // productId and blogId.
        Activity profile = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/viewAstrologer/3")));
        assertTrue(profile instanceof AstroRateReviewDetailActivity);
        assertEquals("3", profile.getIntent().getStringExtra("astroid"));
        Activity product = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/viewProduct/12")));
        assertTrue(product instanceof ViewYantraDetailActivity);
        assertEquals("12", product.getIntent().getStringExtra("productId"));
        Activity blog = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/viewBlog/5")));
        assertTrue(blog instanceof TextureVideoBlogActivity);
        assertEquals("5", blog.getIntent().getStringExtra("blogId"));
    }

    @Test
    public void startUpRegistersTheDeviceAndKeepsTheNumberTheHeaderPageGives() {
        launch();
        // After a single launch there must be exactly one deviceInfo request and one device row;
        // the number is read with an empty default, so an unset key fails.
        assertEquals(1, backend.calls("deviceInfo").size());
        assertEquals(1, backend.table("devices").size());
        assertEquals("9812345670", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("mobileNumber", ""));
    }
}
