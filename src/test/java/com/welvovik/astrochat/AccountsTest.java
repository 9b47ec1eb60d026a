/*
 * Robolectric tests of the sign-in and account flows. Before each test AppDriver.start supplies
 * the Backend that the checks read. The tests drive the real screens with clicks and text entry
 * and use AppDriver.follow to reach the activity a click led to, or settle to let pending work
 * finish. Checks read the rows and calls the backend recorded, the user id and token stored
 * through Constants, and the latest toast or dialog. Helpers chain into flows: signInScreen, then
 * requestOtp, then signUpNewNumber, which completes a full OTP registration.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;


import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.JsonObject;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.SMSReceiver;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.ManageAccountActivity;
import com.welvovik.astrochat.activities.UserManageProfileActivity;
import com.welvovik.astrochat.activities.UserProfileActivity;
import com.welvovik.astrochat.fragments.LocationListFragment;
import com.welvovik.astrochat.activities.RevampOTPActivity;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.util.Collections;

import backend.Backend;

/** Sign-in and account: OTP, password, social results, referral, sign-out, expired session, profile, account. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Reassigned before each test and read by the helpers and assertions for OTP codes, user rows
     * and recorded calls.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
    }

    /**
     * Marks the tour as taken before launching home. signInScreen does not do this, because it
     * needs a first launch that goes through the tour.
     */
    private static Activity home() {
        Constants.setTourTakenStatus(RuntimeEnvironment.getApplication(), true);
        return AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class));
    }

    /** The tour's "sign up", as a first launch reaches the sign-in screen. */
    private static Activity signInScreen() {
        // A launcher intent for the app's own package, like tapping the app icon.
        Activity tour = AppDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        tour.findViewById(R.id.login_signup).performClick();
        return AppDriver.follow();
    }

    private Activity requestOtp(Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.otp_mobile_no)).setText(number);
        // The activity returned is whatever the request led to; the tests with invalid numbers
        // keep using the screen they passed in.
        screen.findViewById(R.id.tv_requestOtp).performClick();
        return AppDriver.follow();
    }

    /** The last shown dialog holding a view (a popup of the home screen may come after it). */
    private static Dialog dialogWith(int id) {
        Dialog found = null;
        // Walks every shown dialog and keeps the last one that is still showing and holds the
        // view, so an earlier match is replaced by a later one.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }

    /** What the stand-in's SMS gateway holds for a number. */
    private JsonObject sms(String number) {
        // OTP rows are keyed by the number with the 91 prefix: typing 9123456780 creates the row
        // for 919123456780.
        return backend.find("otps", "mobile", number);
    }

    /** Signs a new number up by OTP from the tour, giving a name; returns the new user's row. */
    private JsonObject signUpNewNumber() {
        Activity screen = requestOtp(signInScreen(), "9123456780");
        assertTrue(screen instanceof RevampOTPActivity);
        ((EditText) screen.findViewById(R.id.otp_password)).setText(sms("919123456780").get("code").getAsString());
        screen.findViewById(R.id.verifyButtonLayout).performClick();
        AppDriver.follow();
        // The newest dialog after verification is the name prompt that a new registration shows.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.profile_name)).setText("Ravi Kumar");
        name.findViewById(R.id.save).performClick();
        assertTrue(AppDriver.follow() instanceof HomeScreenActivity);
        // User rows store the contact without the 91 prefix used by the OTP rows.
        return backend.find("users", "contact", "9123456780");
    }

    @Test
    public void aNewNumberSignsUpByOtpGivesItsNameAndLandsHome() {
        JsonObject user = signUpNewNumber();
        // Only the first word of the typed name becomes firstName.
        assertEquals("Ravi", user.get("firstName").getAsString());
        String id = user.get("id").getAsString();
        // The id stored on the device and the user that the stored token resolves to must both be
        // the new row's id.
        assertEquals(id, Constants.getUserInfo(RuntimeEnvironment.getApplication()));
        assertEquals(id, backend.userOfToken(Constants.getToken(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void theInstallReferrersCodeIsAppliedAfterANewRegistration() {
        // The install referrer broadcast is delivered before sign-up, through the same receiver
        // class that handles SMS.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=share&utm_content=PRIYA101");
        new SMSReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
        String id = signUpNewNumber().get("id").getAsString();
        assertTrue(backend.calls("applyReferral").isEmpty()); // the referral dialog waits for its submit
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_submit).performClick();
        // Runs the pending work of the submit so the toast and the referral row exist before they
        // are checked.
        AppDriver.settle();
        assertEquals("Referral code applied: 50 points added", ShadowToast.getTextOfLatestToast()); // the referral dialog's answer
        JsonObject applied = backend.find("referrals", "userId", id);
        assertTrue(applied.get("appliedReferral").getAsBoolean());
        // The code in utm_content ends in 101, which is the value the backend records as
        // referredBy.
        assertEquals("101", applied.get("referredBy").getAsString());
    }

    /** Builds the SMS a phone gets (a GSM deliver PDU of 7-bit text) and hands it to the app's SMS receiver. */
    private static void receiveSms(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Fixed header bytes, written before the text's length.
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x04, (byte) 0x81, 0x75, 0x75, 0x00, 0x00, 0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00});
        // The length counts septets, one per character, because every character is packed as seven
        // bits.
        pdu.write(text.length());
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        // The leftover bits, fewer than 8, fill a final byte whose high bits stay 0.
        if (bits > 0) pdu.write(acc & 0xff);
        // The pdus array and the 3gpp format are the extras the platform's SMS_RECEIVED broadcast
        // carries; the receiver is called directly instead of through a broadcast.
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
        new SMSReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void theOtpSmsFillsTheCodeAndSignsTheKnownUserIn() {
        Activity screen = requestOtp(signInScreen(), "9876543210");
        // Replays the exact SMS text the backend sent for this number; no code is typed, so
        // reaching home shows that the receiver filled it in.
        receiveSms(sms("919876543210").get("text").getAsString());
        assertTrue(AppDriver.follow() instanceof HomeScreenActivity);
        assertEquals("101", Constants.getUserInfo(screen));
    }

    @Test
    public void aWrongCodeOrPasswordIsRefusedAndABadNumberIsFlagged() {
        Activity screen = signInScreen();
        EditText number = screen.findViewById(R.id.otp_mobile_no);
        // Each requestOtp leaves the same screen in place, so the number field's error can be read
        // after each try.
        requestOtp(screen, "");
        assertEquals("can not be empty", String.valueOf(number.getError()));
        requestOtp(screen, "98765");
        assertEquals("Invalid number", String.valueOf(number.getError()));
        // Neither invalid number may reach the backend's OTP request.
        assertTrue(backend.calls("senduserotp").isEmpty());
        requestOtp(screen, "9876543210");
        ((EditText) screen.findViewById(R.id.otp_password)).setText("0000".equals(sms("919876543210").get("code").getAsString()) ? "1111" : "0000");
        screen.findViewById(R.id.verifyButtonLayout).performClick();
        // A refused code keeps the user on the OTP screen.
        assertTrue(AppDriver.follow() instanceof RevampOTPActivity);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.nameEt)).setText("priya@example.com");
        ((EditText) screen.findViewById(R.id.passwordEt)).setText("guess");
        // The same screen also holds the user-name and password form.
        screen.findViewById(R.id.login_submit).performClick();
        AppDriver.follow();
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        // After both failures no user id has been stored, so it reads as empty.
        assertEquals("", Constants.getUserInfo(screen));
    }

    @Test
    public void aUserNameAndPasswordSignIn() {
        Activity screen = signInScreen();
        ((EditText) screen.findViewById(R.id.nameEt)).setText("priya@example.com");
        ((EditText) screen.findViewById(R.id.passwordEt)).setText("stars@101");
        screen.findViewById(R.id.login_submit).performClick();
        assertTrue(AppDriver.follow() instanceof HomeScreenActivity);
        assertEquals("101", Constants.getUserInfo(screen));
        assertEquals("101", backend.userOfToken(Constants.getToken(screen)));
    }

    @Test
    public void googleSignInOfANewAccountRegistersItAndHomeAsksForItsNumber() {
        Activity screen = signInScreen();
        screen.findViewById(R.id.loginGoogleLayout).performClick();
        // Captures the Google sign-in intent the screen started for a result, so the result can be
        // answered to it.
        Intent google = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Drains the matching entry from the application's queue of started activities.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // Google's own screen, which can't run here
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-7", null, "anil@example.com", "Anil Rao", "Anil", "Rao",
                null, Long.MAX_VALUE / 1000, "anil", Collections.singleton(new Scope("email")));
        // Delivers RESULT_OK with the account and a success status under the extra keys the
        // sign-in screen reads.
        shadowOf(screen).receiveResult(google, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertTrue(AppDriver.follow() instanceof HomeScreenActivity);
        JsonObject user = backend.find("users", "email", "anil@example.com");
        // The first userSignUpV2 call recorded for this path carries mode 2.
        assertEquals("2", backend.calls("userSignUpV2").get(0).param("mode"));
        assertEquals(user.get("id").getAsString(), Constants.getUserInfo(screen));
        // A new account from Google has no verified number, so home shows the dialog with the
        // mobile number field.
        assertNotNull(dialogWith(R.id.mobileNo_et));
    }

    @Test
    public void homeVerifiesTheUsersNumberInPlace() {
        AppDriver.signIn();
        Constants.setTourTakenStatus(RuntimeEnvironment.getApplication(), true);
        // The contact_not_verified extra makes home open the number dialog for the signed-in user
        // 101.
        AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class).putExtra("contact_not_verified", true));
        Dialog number = dialogWith(R.id.mobileNo_et);
        ((EditText) number.findViewById(R.id.mobileNo_et)).setText("9000000001");
        number.findViewById(R.id.tv_requestOtp).performClick();
        AppDriver.settle();
        Dialog code = dialogWith(R.id.fourth_digit);
        String otp = sms("919000000001").get("code").getAsString();
        int[] boxes = {R.id.first_digit, R.id.second_digit, R.id.third_digit, R.id.fourth_digit};
        // Splits the code into its four boxes, one character each: a code of 4821 becomes 4, 8, 2
        // and 1.
        for (int i = 0; i < 4; i++) ((EditText) code.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        code.findViewById(R.id.verifyOTP).performClick();
        AppDriver.settle();
        assertEquals("Your number is verified", ShadowToast.getTextOfLatestToast());
        // The verified number replaces the contact on user 101's row.
        assertEquals("9000000001", backend.find("users", "id", "101").get("contact").getAsString());
    }

    @Test
    public void signOutFromTheDrawerEndsTheSession() {
        AppDriver.signIn();
        Activity home = home();
        home.findViewById(R.id.signout).performClick();
        // Sign-out asks for confirmation, and nothing happens until buttonOk is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(AppDriver.follow() instanceof HomeScreenActivity);
        assertEquals("", Constants.getUserInfo(home));
        assertEquals("101", backend.calls("logout").get(0).param("userId"));
        // The token handed out at sign-in no longer resolves to any user.
        assertNull(backend.userOfToken("tok-101"));
    }

    @Test
    public void aReplySayingInvalidTokenSignsOutToTheSignInScreen() {
        AppDriver.signIn();
        // A token the backend does not know, so its first reply says the token is invalid.
        Constants.setToken(RuntimeEnvironment.getApplication(), "tok-expired");
        Activity screen = home();
        // Launching home ends on the OTP sign-in screen, not on home.
        assertTrue(screen instanceof RevampOTPActivity);
        assertEquals("", Constants.getUserInfo(screen));
        // The sign-in screen is told why it was opened through a boolean extra whose key is the
        // invalidToken string resource.
        assertTrue(screen.getIntent().getBooleanExtra(screen.getString(R.string.invalidToken), false));
    }

    @Test
    public void profileShowsTheUser() {
        AppDriver.signIn();
        Activity profile = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("userid", "101"));
        assertEquals("Priya Menon", ((android.widget.TextView) profile.findViewById(R.id.user_name)).getText().toString());
        assertEquals("India, Kerala, Kochi", ((android.widget.TextView) profile.findViewById(R.id.pob_user)).getText().toString());
    }

    private static void pick(Activity screen, int field, String name) {
        // Opens the location list for this field; the list fragment is found by its tag
        // "location".
        screen.findViewById(field).performClick();
        AppDriver.settle();
        LocationListFragment list = (LocationListFragment) ((androidx.fragment.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag("location");
        android.widget.ListView rows = list.getView().findViewById(R.id.listview_astro);
        // Builds each row's view through the adapter and clicks its label when the text equals the
        // name; a name that matches no row clicks nothing.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.widget.TextView text = rows.getAdapter().getView(i, null, rows).findViewById(R.id.text_location);
            if (text.getText().toString().equals(name)) text.performClick();
        }
        AppDriver.settle();
    }

    @Test
    public void editingTheProfilePicksABirthPlaceAndSavesIt() {
        AppDriver.signIn();
        home().findViewById(R.id.userDetailLayoutDrawer).performClick();
        Activity screen = AppDriver.follow();
        assertTrue(screen instanceof UserManageProfileActivity);
        screen.findViewById(R.id.btn_edit).performClick();
        ((EditText) screen.findViewById(R.id.last_name_user)).setText("Nair");
        pick(screen, R.id.user_country, "India");
        pick(screen, R.id.user_state, "Karnataka");
        // Country, state and city are picked in order because each list is opened after the
        // previous pick.
        pick(screen, R.id.user_city, "Mysuru");
        screen.findViewById(R.id.btn_edit).performClick();
        AppDriver.settle();
        JsonObject user = backend.find("users", "id", "101");
        assertEquals("Nair", user.get("lastName").getAsString());
        assertEquals("Mysuru", user.get("birthCity").getAsString());
        assertEquals("17", user.get("stateId").getAsString());
    }

    /** A name typed in an Indian script reaches the account as typed. */
    @Test
    public void aProfileNameInDevanagariIsSavedAsTyped() {
        AppDriver.signIn();
        home().findViewById(R.id.userDetailLayoutDrawer).performClick();
        Activity screen = AppDriver.follow();
        screen.findViewById(R.id.btn_edit).performClick();
        ((EditText) screen.findViewById(R.id.first_name_user)).setText("प्रिया");
        // The second click saves, as in the previous test.
        screen.findViewById(R.id.btn_edit).performClick();
        AppDriver.settle();
        assertEquals("प्रिया", backend.find("users", "id", "101").get("firstName").getAsString());
    }

    @Test
    public void manageAccountChangesTheMobileNumberAndTheEmail() {
        AppDriver.signIn();
        home().findViewById(R.id.accountLayout).performClick();
        Activity screen = AppDriver.follow();
        assertTrue(screen instanceof ManageAccountActivity);
        EditText mobile = screen.findViewById(R.id.mobileValue);
        assertEquals("9876543210", mobile.getText().toString());
        screen.findViewById(R.id.mobileeditButton).performClick();
        shadowOf(screen).setCurrentFocus(mobile); // the field is tapped (Robolectric keeps the activity's focus apart)
        mobile.setText("9811122233");
        screen.findViewById(R.id.mobileeditButton).performClick();
        AppDriver.settle();
        assertEquals(screen.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("9811122233", backend.find("users", "id", "101").get("contact").getAsString());
        screen.findViewById(R.id.emaileditButton).performClick();
        ((EditText) screen.findViewById(R.id.emailValue)).setText("priya.new@example.com");
        screen.findViewById(R.id.emaileditButton).performClick();
        AppDriver.settle();
        assertEquals("priya.new@example.com", backend.find("users", "id", "101").get("email").getAsString());
        // A fresh launch of the screen must show the saved email, so the value comes back from the
        // backend and not from the old screen.
        Activity again = AppDriver.launch(new Intent(screen, ManageAccountActivity.class));
        assertEquals("priya.new@example.com", ((EditText) again.findViewById(R.id.emailValue)).getText().toString());
    }

    /**
     * The Facebook button starts Facebook's login screen. That screen and the Graph service can't be reached, so the
     * account it hands back (the "me" fields) is given to the sign-in screen's own Graph callback (the one its Facebook
     * login callback makes), as the SDK would call it.
     */
    @Test
    public void facebooksAccountHandedBackSignsTheUserIn() throws Exception {
        Activity screen = signInScreen();
        screen.findViewById(R.id.loginFBLayout).performClick();
        // The click only starts the Facebook login activity, which the test records but cannot
        // run.
        assertEquals("com.facebook.FacebookActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        GraphRequest.GraphJSONObjectCallback graph = null;
        // Tries the screen's numbered anonymous classes, RevampOTPActivity$1 to $39, until one
        // implements FacebookCallback.
        for (int i = 1; i < 40 && graph == null; i++) {
            try {
                Class<?> login = Class.forName(RevampOTPActivity.class.getName() + "$" + i);
                if (!FacebookCallback.class.isAssignableFrom(login)) continue;
                // Takes the first declared constructor of that callback class and of its own first
                // nested anonymous class, which the test uses as the Graph callback.
                Constructor<?> outer = login.getDeclaredConstructors()[0], inner = Class.forName(login.getName() + "$1").getDeclaredConstructors()[0];
                outer.setAccessible(true);
                inner.setAccessible(true);
                // Creates the callback with the screen as its enclosing instance, then the Graph
                // callback with that callback as its enclosing instance, as the login callback
                // would.
                graph = (GraphRequest.GraphJSONObjectCallback) inner.newInstance(outer.newInstance(screen));
            } catch (ClassNotFoundException e) {
                // not an inner class of the screen
            }
        }
        JSONObject me = new JSONObject().put("id", "fb-42").put("email", "meera@example.com").put("first_name", "Meera").put("last_name", "Das");
        // Hands the me fields to the callback as both the object and the response body, as the SDK
        // would on a completed me request.
        graph.onCompleted(me, new GraphResponse(GraphRequest.newMeRequest(null, null), null, me.toString(), me));
        assertTrue(AppDriver.follow() instanceof HomeScreenActivity);
        // The first userSignUpV2 call recorded for the Facebook path carries mode 1.
        assertEquals("1", backend.calls("userSignUpV2").get(0).param("mode"));
        assertEquals(backend.find("users", "email", "meera@example.com").get("id").getAsString(), Constants.getUserInfo(screen));
    }
}
