/*
 * Drives the match-making screen under Robolectric against a Backend that records each request by
 * endpoint. Before each test AppDriver.startSignedIn supplies that Backend, and each test reaches
 * MatchMakingActivity either by clicking the home screen's match-making row or through
 * KundaliTest's push launch. The helpers fill one stepper page per person, building resource-id
 * names from "boy" or "girl", then press the stepper's end button and settle. One test checks the
 * request parameters and the report tabs after two valid steps. The other checks that invalid
 * input keeps the stepper on its first page with no matchBasicDetails call.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.matchmaking.MatchMakingActivity;
import com.welvovik.astrochat.matchmaking.MatchMakingPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Match-making: two people's birth details step by step, then the compatibility report. */
@RunWith(RobolectricTestRunner.class)
public class MatchMakingTest {
    /**
     * Reassigned before every test; its calls(endpoint) lists are what the assertions count and
     * inspect.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.startSignedIn();
    }

    private static Activity openMatchMaking() {
        // Home is launched first so the match-making row exists to click; the activity
        // AppDriver.follow returns is what the tests check as MatchMakingActivity.
        Activity home = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class));
        home.findViewById(R.id.MatchMakingLayout).performClick();
        return AppDriver.follow();
    }

    /** Fills the shown step with one person's details (the place picked from the place search). */
    private static void fillStep(Activity match, String who, String name, int year, String city) {
        // Ids are looked up by name because both people's fields share one pattern: for who =
        // "boy" the fields are edit_boy_name, txt_boy_date, txt_boy_time and txt_auto_boy_place.
        // Month 3, day 5 and time 14:05 are fixed, so only name, year and city vary between
        // people.
        ViewGroup stepper = match.findViewById(R.id.stepperLayout);
        ((EditText) stepper.findViewById(id("edit_" + who + "_name"))).setText(name);
        KundaliTest.pickDate(stepper.findViewById(id("txt_" + who + "_date")), year, 3, 5);
        KundaliTest.pickTime(stepper.findViewById(id("txt_" + who + "_time")), 14, 5);
        KundaliTest.pickPlace(match, stepper.findViewById(id("txt_auto_" + who + "_place")), city);
    }

    private static int id(String name) {
        // getIdentifier returns 0 when no id of that name is declared in the app package.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The stepper's end button (Next, then Start New). */
    private static void next(Activity match) {
        // The button is reached by position, the second child of the stepper's second child, so
        // reordering the stepper layout's children would make this click a different view.
        ViewGroup stepper = match.findViewById(R.id.stepperLayout);
        ((ViewGroup) stepper.getChildAt(1)).getChildAt(1).performClick();
        // Settled before returning so the next fill or assertion sees the state after the click.
        AppDriver.settle();
    }

    @Test
    public void twoPeoplesDetailsFromTheDrawerGiveTheReportAndItsTabs() {
        Activity match = openMatchMaking();
        assertTrue(match instanceof MatchMakingActivity);
        fillStep(match, "boy", "Ravi", 1990, "Sydney");
        // Next moves the stepper to the girl's page, whose fields the second fillStep then finds.
        next(match);
        fillStep(match, "girl", "Meera", 1992, "New York");
        next(match);

        // Two place picks were made, one per person, and the counts of 2 match them.
        assertEquals(2, backend.calls("timezone/json").size());
        assertEquals(2, backend.calls("getGeoDetails.php").size());
        // m-prefixed parameters carry the first step and f-prefixed the second: Ravi, hour 14 and
        // offset 10.0 with Sydney's coordinates, then 1992 with New York's coordinates and offset
        // -5.0.
        Backend.Call call = backend.calls("matchBasicDetails").get(0);
        assertEquals("Ravi", call.param("mName"));
        assertEquals("14", call.param("mHour"));
        assertEquals("10.0", call.param("mTzone"));
        assertEquals("-33.8688", call.param("mLat")); // south of the equator
        assertEquals("151.2093", call.param("mLon"));
        assertEquals("1992", call.param("fYear"));
        assertEquals("40.7128", call.param("fLat"));
        assertEquals("-74.006", call.param("fLon")); // west of Greenwich
        assertEquals("-5.0", call.param("fTzone"));
        String result = AppDriver.visibleText(match);
        // The visible text is the assertion message, so a failure shows what the result screen
        // held.
        assertTrue(result, result.contains("Ravi") && result.contains("Meera") && result.contains("of 36 ashtakoot points"));

        match.findViewById(R.id.btn_details).performClick();
        Activity report = AppDriver.follow();
        assertTrue(report instanceof MatchMakingPagerActivity);
        TabLayout tabs = report.findViewById(R.id.tab_layout_main);
        assertEquals(4, tabs.getTabCount());
        // Tab index 2 of the four is selected and settled before its text is read; that page must
        // carry Yoni, the first person's place and the second person's name.
        tabs.getTabAt(2).select();
        AppDriver.settle();
        String text = AppDriver.visibleText(report);
        assertTrue(text, text.contains("Yoni") && text.contains("Sydney") && text.contains("Meera"));
    }

    @Test
    public void theFirstStepFromAPushFlagsAnEmptyNameAndAPlaceNotPicked() {
        // Opened from a push with screen id FCM_ASTRO_MATCHMAKING rather than from the drawer; the
        // same activity class must result.
        Activity match = KundaliTest.openFromPush("FCM_ASTRO_MATCHMAKING");
        assertTrue(match instanceof MatchMakingActivity);
        ViewGroup stepper = match.findViewById(R.id.stepperLayout);
        EditText name = stepper.findViewById(R.id.edit_boy_name);
        // Next with the name left empty must set an error on the name field.
        next(match);
        assertNotNull(name.getError());
        name.setText("Ravi");
        KundaliTest.pickDate(stepper.findViewById(R.id.txt_boy_date), 1990, 3, 5);
        KundaliTest.pickTime(stepper.findViewById(R.id.txt_boy_time), 14, 5);
        TextView place = stepper.findViewById(R.id.txt_auto_boy_place);
        // The place is typed, not picked through KundaliTest.pickPlace, so Next still flags the
        // place field.
        place.setText("Mumbai");
        next(match);
        assertNotNull(place.getError());
        // The name field still being shown means the stepper stayed on the first page.
        assertTrue(stepper.findViewById(R.id.edit_boy_name).isShown());
        assertEquals(0, backend.calls("matchBasicDetails").size());
    }
}
