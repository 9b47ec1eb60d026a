package com.welvovik.astrochat;

import static com.welvovik.astrochat.AppDriver.checkout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.BookSlotActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.MyAppointmentsActivity;
import com.welvovik.astrochat.fragments.PaymentOnPopupDialogFragment;
import com.welvovik.astrochat.models.HomeAstroDetailModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {
    private Backend backend;

    /**
     * Order matters: start resets the app's static state and launches the backend, signIn then
     * stores user 101, and watchCheckout must run before any checkout opens. The tour flag is left
     * unset here, unlike in AppDriver.startSignedIn.
     */
    @Before
    public void setUp() throws Exception {
        backend = AppDriver.start();
        AppDriver.signIn();
        AppDriver.watchCheckout();
    }

    /** Picks the first entry of the date or duration popup the booking screen shows. */
    private static void pickFirstInPopup() {
        // The popup comes from the application shadow, not from the activity; its lay_container
        // rows are the entries, and settle lets the request a pick triggers come back.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.lay_container)).getChildAt(0).performClick();
        AppDriver.settle();
    }

    /** From a profile's book button: date, duration, slot, hold, coupon applied and cleared, confirm; unpaid, so it asks to pay. */
    @Test
    public void bookSlotFromProfileHoldsItAndAsksForTalkTimeWhenUnpaid() {
        // The intent has no component, so AppDriver.launch resolves the share link through the
        // package manager to whichever activity handles it.
        Activity profile = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/viewAstrologer/1")));
        assertTrue(profile instanceof AstroRateReviewDetailActivity);
        profile.findViewById(R.id.book_slot).performClick();
        // The book button only asks for the booking screen; follow is what actually starts it.
        Activity book = AppDriver.follow();
        assertTrue(book instanceof BookSlotActivity);
        pickFirstInPopup(); // the date popup opens by itself once the schedule is in
        pickFirstInPopup(); // then the duration popup: "15 min"
        firstSlot(book).performClick();
        ((CheckBox) book.findViewById(R.id.chk_tnc)).setChecked(true);
        book.findViewById(R.id.btn_continue).performClick();
        AppDriver.settle();

        // The hold is read at index 1, behind the seeded row; the same object is read again later,
        // so those asserts rely on the backend changing this row in place.
        JsonObject booking = backend.table("appointments").get(1).getAsJsonObject();
        assertEquals("held", booking.get("status").getAsString());
        assertEquals("10:00", booking.get("from").getAsString());
        // The dialog opened by continue is the coupon dialog; its apply button toggles between
        // applying and clearing the coupon.
        Dialog coupon = ShadowDialog.getLatestDialog();
        ((EditText) coupon.findViewById(R.id.edit_txt_coupon)).setText("welcome50");
        coupon.findViewById(R.id.btn_coupon).performClick();
        AppDriver.settle();
        // With "welcome50" applied, the backend answers 188 payable against the full 375.
        assertEquals(188, booking.get("payable").getAsInt());
        coupon.findViewById(R.id.btn_coupon).performClick(); // cleared again: the full price is due
        coupon.findViewById(R.id.btn_continue).performClick();
        AppDriver.settle();

        assertEquals(375, booking.get("payable").getAsInt());
        assertEquals("held", booking.get("status").getAsString());
        assertEquals(2, backend.calls("contactUs").size());
        assertTrue(book.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PaymentOnPopupDialogFragment));
        // Request parameters are compared as strings, so the flag is "true", not a boolean.
        assertEquals("true", backend.calls("astroshop").get(0).param("isPremium"));
    }

    /** The same booking with billing set paid by this test: once talk time bought on the popup covers the slot, it is booked at once. */
    @Test
    public void bookSlotIsConfirmedOnceTalkTimeIsPaid() {
        // Set in the backend's data before the screen opens, so every later billing answer sees
        // it.
        backend.db.getAsJsonObject("billing").addProperty("paid", true);
        BookSlotActivity book = bookWithAarav();
        firstSlot(book).performClick();
        ((CheckBox) book.findViewById(R.id.chk_tnc)).setChecked(true);
        book.findViewById(R.id.btn_continue).performClick();
        AppDriver.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        AppDriver.settle();
        // findFirst().get() throws if the popup never opened, which fails the test at this step.
        PaymentOnPopupDialogFragment popup = (PaymentOnPopupDialogFragment) book.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PaymentOnPopupDialogFragment).findFirst().get();
        RecyclerView packages = popup.getView().findViewById(R.id.recyclerViewPackages);
        packages.getChildAt(0).findViewById(R.id.card_view_Package).performClick();
        popup.getView().findViewById(R.id.btn_proceed).performClick();
        AppDriver.follow();
        // follow does not route results back, so the checkout's result code and intent are
        // delivered to the booking screen here.
        shadowOf(book).receiveResult(checkout.getIntent(), shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        // Back on the booking screen, as Android brings it back when the checkout closes.
        ReflectionHelpers.callInstanceMethod(Activity.class, book, "performRestart", ClassParameter.from(boolean.class, true));
        // The first argument false is performResume's followed-by-pause flag; the string is only
        // the reason Android logs.
        ReflectionHelpers.callInstanceMethod(Activity.class, book, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "checkout closed"));
        AppDriver.settle();
        // The talk time bought on the popup leaves 1200 astroCash in the wallet before the slot is
        // paid.
        assertEquals(1200, backend.find("wallets", "userId", "101").get("astroCash").getAsInt());

        book.findViewById(R.id.btn_continue).performClick();
        AppDriver.settle();
        assertEquals("Slot booked successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("confirmed", backend.table("appointments").get(1).getAsJsonObject().get("status").getAsString());
        // Confirming takes the full 375 of the slot: 1200 - 375 = 825 left.
        assertEquals(1200 - 375, backend.find("wallets", "userId", "101").get("astroCash").getAsInt());
        assertTrue(book.isFinishing());
    }

    /** A slot another user holds is shown taken and can't be picked. */
    @Test
    public void slotHeldByAnotherUserCannotBePicked() {
        // A row for user 102 tomorrow at 10:00 to 10:15, the same time the first slot has in the
        // first test, so the first slot shown is the one taken.
        JsonObject other = new JsonObject();
        other.addProperty("orderId", "9500");
        other.addProperty("userId", "102");
        other.addProperty("astroId", "1");
        other.addProperty("selectedDate", LocalDate.now().plusDays(1).toString());
        other.addProperty("from", "10:00");
        other.addProperty("to", "10:15");
        other.addProperty("status", "held");
        backend.table("appointments").add(other);
        BookSlotActivity book = bookWithAarav();
        firstSlot(book).performClick();
        assertEquals("Slot is booked by other user", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough: no slot may have been stored as picked.
        assertNull(book.selectedSlot);
    }

    /** A booking screen left with Back books nothing when the user then signs in from a new one to book. */
    @Test
    public void aBookingScreenLeftWithBackSendsNothingWhenTheUserSignsInFromAnother() {
        // setUp signed the user in; clearing the default preferences removes that again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit(); // signed out
        BookSlotActivity left = bookWithAarav();
        firstSlot(left).performClick();
        ((CheckBox) left.findViewById(R.id.chk_tnc)).setChecked(true);
        // The first screen has a slot and the terms ticked when it is left, so it could still book
        // if anything of it survived.
        left.onBackPressed();
        BookSlotActivity book = bookWithAarav();
        firstSlot(book).performClick();
        ((CheckBox) book.findViewById(R.id.chk_tnc)).setChecked(true);
        book.findViewById(R.id.btn_continue).performClick();
        // Signed out, continue leads to the sign-in screen, which follow returns.
        Activity signIn = AppDriver.follow();
        ((EditText) signIn.findViewById(R.id.nameEt)).setText("priya@example.com");
        ((EditText) signIn.findViewById(R.id.passwordEt)).setText("stars@101");
        signIn.findViewById(R.id.login_submit).performClick();
        AppDriver.follow();
        // Exactly one booking request: the one from the second screen, none from the screen left
        // with Back.
        assertEquals(1, backend.calls("bookAppointmentByUser").size());
    }

    /** A confirmation the server fails closes the wait, and continue can then be pressed again. */
    @Test
    public void bookingThatFailsOnTheServerCanBeConfirmedAgain() {
        BookSlotActivity book = bookWithAarav();
        firstSlot(book).performClick();
        ((CheckBox) book.findViewById(R.id.chk_tnc)).setChecked(true);
        book.findViewById(R.id.btn_continue).performClick();
        AppDriver.settle();
        Dialog coupon = ShadowDialog.getLatestDialog();
        // From here on the backend's handler for contactUs throws, so the confirmation fails on
        // the server side.
        backend.on("contactUs", call -> {
            throw new IllegalStateException("server down");
        });
        coupon.findViewById(R.id.btn_continue).performClick();
        AppDriver.settle();
        // The coupon dialog stays open, while the latest dialog, the wait shown during the
        // request, is gone.
        assertTrue(coupon.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
        coupon.findViewById(R.id.btn_continue).performClick();
        AppDriver.settle();
        assertEquals(2, backend.calls("contactUs").size());
    }

    /** The booking screen opened for Aarav with the first date and the first duration picked. */
    private static BookSlotActivity bookWithAarav() {
        // Only id and name are set; the screen is expected to load the rest of the schedule by id.
        HomeAstroDetailModel astro = new HomeAstroDetailModel();
        astro.setId(1);
        astro.setName("Aarav");
        BookSlotActivity book = (BookSlotActivity) AppDriver.launch(
                new Intent(RuntimeEnvironment.getApplication(), BookSlotActivity.class).putExtra("astro", astro));
        // First the date popup, which opens on its own, then the duration popup.
        pickFirstInPopup();
        pickFirstInPopup();
        return book;
    }

    /**
     * Only views that are laid out are children, so this takes the first slot of the first group
     * and fails if the schedule came back empty.
     */
    private static View firstSlot(Activity book) {
        RecyclerView groups = book.findViewById(R.id.rv_main_slots);
        RecyclerView slots = groups.getChildAt(0).findViewById(R.id.rv_slots);
        return slots.getChildAt(0).findViewById(R.id.root_layout);
    }

    /** Drawer "My Appointments" lists the user's bookings by their time; an on-going one opens the astrologer's profile, a completed one nothing. */
    @Test
    public void myAppointmentsFromDrawerOpensProfile() {
        // Truncating to minutes makes LocalTime.toString give "HH:mm" with no seconds: at 14:37:22
        // the start is 14:27, from "14:27" and to "14:57", so the booking is on-going with 20
        // minutes left.
        LocalDateTime start = LocalDateTime.now().minusMinutes(10).truncatedTo(ChronoUnit.MINUTES);
        // The copy is taken before the times are changed, so the past row keeps the seed's times
        // and only its date is set to yesterday, which makes it completed.
        JsonObject booked = backend.find("appointments", "orderId", "9001"), past = booked.deepCopy();
        booked.addProperty("selectedDate", start.toLocalDate().toString());
        booked.addProperty("from", start.toLocalTime().toString());
        booked.addProperty("to", start.plusMinutes(30).toLocalTime().toString());
        past.addProperty("selectedDate", start.toLocalDate().minusDays(1).toString());
        backend.table("appointments").add(past);
        Activity home = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class));
        home.findViewById(R.id.apntLayout).performClick();
        Activity list = AppDriver.follow();
        assertTrue(list instanceof MyAppointmentsActivity);
        RecyclerView rows = list.findViewById(R.id.appointment_listView);
        String text = AppDriver.visibleText(list);
        // The whole text is passed as the message so a failure shows what the list showed.
        assertTrue(text, text.contains("Meera") && text.contains("On Going") && text.contains("Time Left: ") && text.contains("Completed"));
        // Row 1 is the completed booking; clicking it must start nothing.
        rows.getChildAt(1).findViewById(R.id.lay_appointment).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        rows.getChildAt(0).findViewById(R.id.lay_appointment).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AstroRateReviewDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra holds the seeded booking's astrologer id as a string.
        assertEquals("2", next.getStringExtra("astroid"));
    }
}
