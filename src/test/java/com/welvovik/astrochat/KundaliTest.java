/*
 * Robolectric tests, run with native graphics so the chart bitmap and pie views can render, that
 * start a signed-in fake backend and drive the kundali form through the real date, time and place
 * pickers. They check the requests the report screen sends, each report tab, and the saved list
 * with its file kundali_data.txt in the app's files directory. create() fills name, gender, date,
 * time and place in that order, submits, and follows to the next activity; the save, list, edit
 * and delete tests build on the screen it returns. A form opened from a push is checked for the
 * errors it shows on an empty name and on a place typed in but not picked.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.kundali.KundaliActivity;
import com.welvovik.astrochat.kundali.KundaliPagerActivity;
import com.welvovik.astrochat.kundali.fragment.SavedKundaliFragment;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

/** Kundali: create a birth chart, read its report tabs, save it, list, edit and delete saved ones. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KundaliTest {
    /**
     * Fake backend from AppDriver.startSignedIn(); tests read its recorded calls by API name.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.startSignedIn();
    }

    /** Opens the drawer's Kundali entry from the home screen. */
    private static Activity openKundali() {
        // The home screen is launched with an explicit intent; follow() returns the activity the
        // drawer tap started.
        Activity home = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class));
        home.findViewById(R.id.KundaliLayout).performClick();
        return AppDriver.follow();
    }

    /** Opens what a push with the landing screen opens. */
    static Activity openFromPush(String landingScreen) {
        // Push extras: FROM_GCM true, notification id "1" and the landing screen, all sent to the
        // home screen, which chooses where to go.
        return AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class)
                .putExtra(Constants.FROM_GCM, true).putExtra(Constants.NOTIFICATION_ID, "1").putExtra(Constants.LANDING_SCREEN, landingScreen));
    }

    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 3 (March) becomes 2: 1990, 3, 5 gives
        // updateDate(1990, 2, 5), later shown as "05 Mar 1990".
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the picker callbacks, so the field text is set before the next step reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Takes a 24-hour time: 14, 5 is later shown as "02:05 PM".
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the place field, searches the place screen for the city, taps it and hands the result back. */
    static void pickPlace(Activity host, View field, String city) {
        field.performClick();
        // Takes the start off the application's queue, then takes the for-result request from the
        // host, whose intent is matched again when the result is handed back.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // Builds the real Places autocomplete screen from the request; as cast, the first child of
        // its content root is the search box and the second is the result list.
        AutocompleteActivity search = Robolectric.buildActivity(AutocompleteActivity.class, request.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(city);
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        // Hands the search screen's result code and intent to the host as its activity result.
        shadowOf(host).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppDriver.settle();
    }

    /** Fills the create form and taps Create Kundali; returns the report screen. */
    private static Activity create(Activity kundali, String name) {
        // The default birth time is 14:05.
        return create(kundali, name, 14, 5);
    }

    private static Activity create(Activity kundali, String name, int hour, int minute) {
        ((EditText) kundali.findViewById(R.id.edit_boy_name)).setText(name);
        // Choosing female is sent as gender "female".
        kundali.findViewById(R.id.radio_female).performClick();
        pickDate(kundali.findViewById(R.id.txt_boy_date), 1990, 3, 5);
        pickTime(kundali.findViewById(R.id.txt_boy_time), hour, minute);
        pickPlace(kundali, kundali.findViewById(R.id.place_birth), "Mumbai");
        kundali.findViewById(R.id.btn_kundali).performClick();
        return AppDriver.follow();
    }

    private static void select(TabLayout tabs, int position) {
        // Settling after each tab change lets that tab load its data.
        tabs.getTabAt(position).select();
        AppDriver.settle();
    }

    @Test
    public void aKundaliMadeFromTheDrawerShowsEveryReportTab() {
        Activity report = create(openKundali(), "Asha Rao");
        assertTrue(report instanceof KundaliPagerActivity);
        // First details request of this test; lat "19.076" comes from the Mumbai place that was
        // picked.
        Backend.Call basic = backend.calls("getKundaliDetails").get(0);
        assertEquals("Asha Rao", basic.param("name"));
        assertEquals("14", basic.param("hour"));
        assertEquals("female", basic.param("gender"));
        assertEquals("19.076", basic.param("lat"));
        assertEquals("5.5", basic.param("tzone"));
        String text = AppDriver.visibleText(report);
        // The full visible text is the failure message; "72.8777" is the longitude shown on the
        // report.
        assertTrue(text, text.contains("05 Mar 1990") && text.contains("02:05 PM") && text.contains("72.8777"));

        TabLayout main = report.findViewById(R.id.tab_layout_main), sub = report.findViewById(R.id.tab_layout_sub);
        select(main, 1);
        ImageView chart = report.findViewById(R.id.img_chart);
        // The chart's SVG is drawn on a thread of its own.
        for (int i = 0; i < 20 && chart.getDrawable() == null; i++) AppDriver.settle();
        // The rendered SVG chart is set as a BitmapDrawable.
        assertTrue(chart.getDrawable() instanceof BitmapDrawable);
        select(main, 2);
        assertTrue(AppDriver.visibleText(report).contains("Ascendant"));
        select(main, 3);
        // Visits sub tabs 1 and 2 of main tab 3.
        for (int i = 1; i < 3; i++) select(sub, i);
        ViewGroup pies = report.findViewById(R.id.chart_container);
        // The pie charts also arrive late, so up to 20 settles are allowed before the check.
        for (int i = 0; i < 20 && pies.getChildCount() == 0; i++) AppDriver.settle();
        assertTrue(pies.getChildAt(0) instanceof GraphicalView);
        select(main, 4);
        for (int i = 1; i < 4; i++) select(sub, i);
        select(main, 5);
        // Each report API must have been called at least once, and its first call carries the
        // name; the API name is the failure message.
        for (String api : new String[]{"horoscopeCharts", "getPlanetaryDetails", "getVimshottariDashaDetails", "getYoginiDashaDetails",
                "getCharDashaDetails", "getKaalSarpDetails", "getManglikDetails", "getSadeSaatiDoshDetail", "getPitraDoshDetail"})
            assertEquals(api, "Asha Rao", backend.calls(api).get(0).param("name"));
        assertTrue(AppDriver.visibleText(report).contains("Asha Rao"));
    }

    @Test
    public void aNoonBirthIsShownAsPm() {
        // 12:30 must read PM, not AM.
        String text = AppDriver.visibleText(create(openKundali(), "Asha Rao", 12, 30));
        assertTrue(text, text.contains("12:30 PM"));
    }

    @Test
    public void aKundaliSavedAfterAnEmptyListHidesTheNoKundaliText() {
        // Built directly and kept as a controller so its lifecycle can be driven later.
        ActivityController<KundaliActivity> kundali = Robolectric.buildActivity(KundaliActivity.class).setup();
        AppDriver.settle();
        assertTrue(AppDriver.visibleText(kundali.get()).contains("No saved kundali"));
        create(kundali.get(), "Asha Rao").findViewById(R.id.btn_save_kundali).performClick();
        // Walking it through pause, stop, restart, start and resume makes the screen come back to
        // the front after the save.
        kundali.pause().stop().restart().start().resume();
        AppDriver.settle();
        assertEquals(1, savedList(kundali.get()).getAdapter().getItemCount());
        assertFalse(AppDriver.visibleText(kundali.get()).contains("No saved kundali"));
    }

    @Test
    public void aSavedKundaliIsListedAndItsEditFillsTheForm() throws Exception {
        Activity report = create(openKundali(), "Asha Rao");
        report.findViewById(R.id.btn_save_kundali).performClick();
        assertEquals("Kundali saved offline!", ShadowToast.getTextOfLatestToast());
        // Saved offline to kundali_data.txt in the files directory.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kundali_data.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Asha Rao"));

        // Create again returns to the form screen.
        report.findViewById(R.id.btn_create_kundali).performClick();
        Activity kundali = AppDriver.follow();
        assertTrue(kundali instanceof KundaliActivity);
        kundali.findViewById(R.id.saved_kundali).performClick();
        AppDriver.settle();
        View row = savedRow(kundali);
        assertTrue(((TextView) row.findViewById(R.id.kundali_user_name)).getText().toString().contains("Asha"));
        // Edit fills the form with the stored name and place.
        row.findViewById(R.id.img_edit_kundali).performClick();
        AppDriver.settle();
        assertEquals("Asha Rao", ((EditText) kundali.findViewById(R.id.edit_boy_name)).getText().toString());
        assertEquals("Mumbai", ((TextView) kundali.findViewById(R.id.place_birth)).getText().toString());
        kundali.findViewById(R.id.btn_kundali).performClick();
        assertTrue(AppDriver.follow() instanceof KundaliPagerActivity);
        // The second details request reuses the stored latitude of the place.
        assertEquals("19.076", backend.calls("getKundaliDetails").get(1).param("lat"));
    }

    @Test
    public void deletingASavedKundaliRemovesItFromTheListAndTheFile() throws Exception {
        create(openKundali(), "Asha Rao").findViewById(R.id.btn_save_kundali).performClick();
        Activity kundali = openKundali();
        kundali.findViewById(R.id.saved_kundali).performClick();
        AppDriver.settle();
        savedRow(kundali).findViewById(R.id.img_delete_kundali).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's remove button confirms the delete.
        dialog.findViewById(R.id.btn_remove).performClick();
        AppDriver.settle();
        assertEquals("Kundali deleted successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedList(kundali).getAdapter().getItemCount());
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kundali_data.txt");
        // After the delete the file holds an empty JSON array.
        assertEquals("[]", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void theFormFromAPushFlagsAnEmptyFieldAndAPlaceNotPicked() {
        Activity kundali = openFromPush("FCM_ASTRO_KUNDALI");
        assertTrue(kundali instanceof KundaliActivity);
        // Submitting with an empty name sets an error on the name field.
        kundali.findViewById(R.id.btn_kundali).performClick();
        assertNotNull(((EditText) kundali.findViewById(R.id.edit_boy_name)).getError());
        ((EditText) kundali.findViewById(R.id.edit_boy_name)).setText("Asha Rao");
        pickDate(kundali.findViewById(R.id.txt_boy_date), 1990, 3, 5);
        pickTime(kundali.findViewById(R.id.txt_boy_time), 14, 5);
        ((TextView) kundali.findViewById(R.id.place_birth)).setText("Mumbai");
        kundali.findViewById(R.id.btn_kundali).performClick();
        assertNotNull(((TextView) kundali.findViewById(R.id.place_birth)).getError());
        // The next screen is still the form, so no report was opened.
        assertTrue(AppDriver.follow() instanceof KundaliActivity);
    }

    private static RecyclerView savedList(Activity kundali) {
        // Finds the saved tab among the support fragments.
        for (Fragment f : ((FragmentActivity) kundali).getSupportFragmentManager().getFragments())
            if (f instanceof SavedKundaliFragment) return f.getView().findViewById(R.id.saved_kundali_list);
        throw new AssertionError("no saved kundali tab");
    }

    /** The first row of the saved kundali list. */
    private static View savedRow(Activity kundali) {
        // getChildAt(0) is the first laid-out child, not adapter position 0; with a single saved
        // row they are the same.
        return savedList(kundali).getChildAt(0);
    }
}
