/*
 * Covers wallet recharge, talk-time purchase, auto reload, gateway cancellation and history
 * screens under Robolectric, checking both the shown screen and the rows the Backend stores. setUp
 * starts the app, signs in, resets AstroChatParentActivity.dialogOpened and calls
 * AppDriver.watchCheckout, after which the statically imported checkout field is read as the PayU
 * activity a flow reached. Payment flows fill a dialog or popup, apply the WELCOME50 coupon,
 * proceed to PayU, and returnFromCheckout hands that activity's result back to the screen that
 * started it. Only the test that sets billing.paid in the Backend expects a success; the others
 * expect a failure row and a wallet at 0.
 */
package com.welvovik.astrochat;

import static com.welvovik.astrochat.AppDriver.checkout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.welvovik.astrochat.activities.AstroChatParentActivity;
import com.welvovik.astrochat.activities.FailedPaymentStatusActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.MobikwikPowerWalletWebPayActivity;
import com.welvovik.astrochat.activities.NewPaymentModesActivity;
import com.welvovik.astrochat.activities.PurchaseHistoryActivity;
import com.welvovik.astrochat.activities.RecurringPaymentActivity;
import com.welvovik.astrochat.activities.SimPaymentActivity;
import com.welvovik.astrochat.activities.SpeedPayActivity;
import com.welvovik.astrochat.Utilities.Encryption;
import com.welvovik.astrochat.activities.SuccessPaymentStatusActivity;
import com.welvovik.astrochat.activities.WalletRechargeActivity;
import com.welvovik.astrochat.activities.WebPayActivity;
import com.welvovik.astrochat.fragments.PaymentOnPopupDialogFragment;
import com.welvovik.astrochat.fragments.PurchaseHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * Reassigned before every test; its tables, raw db and calls are what the assertions read.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppDriver.start();
        AppDriver.signIn();
        // dialogOpened is a static field, so it is reset here before each test rather than left as
        // an earlier test set it.
        AstroChatParentActivity.dialogOpened = false;
        // Called before any flow runs; tests later read checkout to see which activity the flow
        // opened.
        AppDriver.watchCheckout();
    }

    private int walletOf101() {
        // Reads user 101's astroCash from the stored wallet row, so wallet checks show the
        // Backend's state, not the screen's.
        return backend.find("wallets", "userId", "101").get("astroCash").getAsInt();
    }

    /** Hands the PayU checkout stand-in's answer back to the screen that started it, as Android does. */
    private Activity returnFromCheckout(Activity host) {
        // Fails early if the flow never reached PayU.
        assertTrue(checkout instanceof PayUBaseActivity);
        ShadowActivity shadow = shadowOf(checkout);
        // receiveResult delivers checkout's result code and intent to host as its activity result,
        // matched by checkout's own starting intent; follow's value is the status screen the
        // callers assert.
        shadowOf(host).receiveResult(checkout.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        return AppDriver.follow();
    }

    /** Drawer wallet, amount and coupon, then PayU: the wallet stays as it was and the failed screen shows. */
    @Test
    public void rechargeWalletFromDrawerStaysUnpaid() {
        Activity home = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class));
        rechargeFromDrawer(home);
        // The drawer recharge is handed back to home because home is the activity that opened the
        // recharge dialog.
        Activity next = returnFromCheckout(home);
        assertTrue(next instanceof FailedPaymentStatusActivity);
        assertEquals(0, walletOf101());
        // The last transactions row is the one this recharge added.
        JsonObject txn = backend.table("transactions").get(backend.table("transactions").size() - 1).getAsJsonObject();
        assertEquals("failure", txn.get("status").getAsString());
        // 500 was entered with WELCOME50 applied, yet 250 is stored as the charged amount.
        assertEquals(250, txn.get("amount").getAsInt());
    }

    /** The same recharge with billing set paid by this test: the wallet grows by the coupon's cash and the success screen shows. */
    @Test
    public void rechargeWalletGrowsWhenTestSetsBillingPaid() {
        // db is the Backend's raw JSON; paid true on its billing object turns the same recharge
        // flow into a success.
        backend.db.getAsJsonObject("billing").addProperty("paid", true);
        Activity home = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class));
        rechargeFromDrawer(home);
        Activity next = returnFromCheckout(home);
        assertTrue(next instanceof SuccessPaymentStatusActivity);
        // The wallet receives 500, the entered amount, while the unpaid run stored a charge of
        // 250.
        assertEquals(500, walletOf101());
    }

    /** A success screen whose order detail request fails stops spinning and takes touches again. */
    @Test
    public void successScreenStaysUsableWhenItsDetailFails() {
        // The handler for getOrderDetailByTransaction is replaced by one that throws, so that
        // request fails.
        backend.on("getOrderDetailByTransaction", call -> {
            throw new IllegalStateException("unavailable");
        });
        Activity screen = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), SuccessPaymentStatusActivity.class)
                .putExtra("transactionId", "TXN1"));
        // Both checks show the screen left its wait state: FLAG_NOT_TOUCHABLE cleared from the
        // window and the progress bar hidden.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertFalse(screen.findViewById(R.id.progressBar).isShown());
    }

    /** A wallet coupon the server fails to apply closes the wait, leaving the recharge dialog usable. */
    @Test
    public void walletCouponThatFailsOnTheServerClosesTheWait() {
        // applyWalletCoupon is made to throw so the coupon step fails.
        backend.on("applyWalletCoupon", call -> {
            throw new IllegalStateException("server down");
        });
        Activity home = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class));
        home.findViewById(R.id.WalletLayout).performClick();
        AppDriver.settle();
        // The recharge dialog is kept in a local because a newer dialog, the wait, becomes the
        // latest once the coupon is sent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_amount_tobe_added)).setText("500");
        dialog.findViewById(R.id.txt_open_coupon_layout).performClick();
        ((EditText) dialog.findViewById(R.id.edit_txt_coupon)).setText("WELCOME50");
        dialog.findViewById(R.id.btn_coupon).performClick();
        AppDriver.settle();
        // One coupon request was made; afterwards the recharge dialog must still show while the
        // latest dialog, the wait, is closed.
        assertEquals(1, backend.calls("applyWalletCoupon").size());
        assertTrue(dialog.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Shared by both drawer recharge tests: fills 500, applies WELCOME50, presses Add Money and
     * follows into the next activity, leaving the caller to return checkout's result to home.
     */
    private void rechargeFromDrawer(Activity home) {
        home.findViewById(R.id.WalletLayout).performClick();
        AppDriver.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sim payment button must be visible in this dialog before anything is filled.
        assertTrue(dialog.findViewById(R.id.simPaymentBtn).isShown());
        ((EditText) dialog.findViewById(R.id.edit_amount_tobe_added)).setText("500");
        dialog.findViewById(R.id.txt_open_coupon_layout).performClick();
        ((EditText) dialog.findViewById(R.id.edit_txt_coupon)).setText("WELCOME50");
        dialog.findViewById(R.id.btn_coupon).performClick();
        AppDriver.settle();
        dialog.findViewById(R.id.btnAddMoney).performClick();
        // The coupon request's amount is reduced to digits before comparing, so a currency sign or
        // spaces around 500 still match.
        assertEquals("500", backend.calls("applyWalletCoupon").get(0).param("amount").replaceAll("[^0-9]", ""));
        AppDriver.follow();
    }

    /** The talk-time popup for a premium slot: premium packages, coupon, purchase through PayU; unpaid. */
    @Test
    public void buyTalkTimeOnPopupStaysUnpaid() {
        Activity home = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class));
        // The popup is built and shown by hand with errorText and isPremium true instead of being
        // opened from a slot.
        PaymentOnPopupDialogFragment popup = new PaymentOnPopupDialogFragment();
        Bundle args = new Bundle();
        args.putString("errorText", "Your balance is too low");
        args.putBoolean("isPremium", true);
        popup.setArguments(args);
        popup.show(home.getFragmentManager(), "");
        AppDriver.settle();
        RecyclerView packages = popup.getView().findViewById(R.id.recyclerViewPackages);
        // With isPremium true exactly one package must be listed, and its card is the one
        // selected.
        assertEquals(1, packages.getAdapter().getItemCount());
        packages.getChildAt(0).findViewById(R.id.card_view_Package).performClick();
        ((EditText) popup.getView().findViewById(R.id.edit_txt_coupon)).setText("WELCOME50");
        popup.getView().findViewById(R.id.btn_coupon).performClick();
        AppDriver.settle();
        popup.getView().findViewById(R.id.btn_proceed).performClick();
        AppDriver.follow();
        // home, not the popup, receives the PayU result, and home's visible text must then read
        // Transaction Failed.
        returnFromCheckout(home);
        assertTrue(AppDriver.visibleText(home).contains("Transaction Failed"));

        // The purchase is stored under productId 203 at 600 with status failure, and user 101's
        // wallet stays at 0.
        JsonObject txn = backend.find("transactions", "productId", "203");
        assertEquals("failure", txn.get("status").getAsString());
        assertEquals(600, txn.get("amount").getAsInt());
        assertEquals(0, walletOf101());
    }

    /** Auto reload shows the saved amounts, confirms with a verification payment that stays unpaid. */
    @Test
    public void recurringTopUpStaysUnpaid() {
        AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class));
        // Home is launched first, then the recurring screen is launched on top of it.
        Activity screen = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), RecurringPaymentActivity.class));
        ((EditText) screen.findViewById(R.id.edit_reload_amount)).setText("500");
        ((EditText) screen.findViewById(R.id.edit_min_bal)).setText("100");
        ((CheckBox) screen.findViewById(R.id.chk_tnc)).setChecked(true);
        // Proceeding with reload 500, minimum balance 100 and terms checked must reach PayU, fetch
        // recurring details once and leave user 101's recurring row pending, its txnId naming a
        // failed transaction.
        screen.findViewById(R.id.btn_proceed).performClick();
        AppDriver.follow();
        assertTrue(checkout instanceof PayUBaseActivity);
        assertEquals(1, backend.calls("getRecurringDetails").size());
        JsonObject recurring = backend.find("recurring", "userId", "101");
        assertEquals("pending", recurring.get("status").getAsString());
        assertEquals("failure", backend.find("transactions", "txnId", recurring.get("txnId").getAsString()).get("status").getAsString());
    }

    /** Each gateway screen's cancel posts canceltransaction for its payment and closes (SpeedPay first asks its API). */
    @Test
    public void webGatewaysCancelTheirPayment() {
        // Each of the four gateway activities gets its own pending transaction of 100, named TXN-
        // plus the class name so a failing assertion names the gateway.
        for (Class<? extends Activity> gateway : new Class[]{SimPaymentActivity.class, WebPayActivity.class,
                MobikwikPowerWalletWebPayActivity.class, SpeedPayActivity.class}) {
            JsonObject txn = new JsonObject();
            txn.addProperty("txnId", "TXN-" + gateway.getSimpleName());
            txn.addProperty("userId", "101");
            txn.addProperty("status", "pending");
            txn.addProperty("amount", 100);
            backend.table("transactions").add(txn);
            // Encryption.txnID and Encryption.amount are static fields, set each iteration to
            // match the row just added.
            Encryption.txnID = txn.get("txnId").getAsString();
            Encryption.amount = "100";
            // payUrl points at the Backend's gateway path for this txnId, POSTDATA is empty and
            // transactionToken repeats the txnId.
            Activity page = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), gateway)
                    .putExtra("payUrl", backend.base() + "/gateway/" + txn.get("txnId").getAsString())
                    .putExtra("POSTDATA", "")
                    .putExtra("transactionToken", txn.get("txnId").getAsString()));
            // Back opens a confirmation whose OK must mark the row cancelled and finish the page;
            // txn is the object added to the table, so its status shows the stored change.
            page.onBackPressed();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.buttonOk).performClick();
            AppDriver.settle();
            assertEquals(gateway.getSimpleName(), "cancelled", txn.get("status").getAsString());
            assertTrue(gateway.getSimpleName(), page.isFinishing());
        }
        // Counted after the loop: one processpayment call in total over the four gateways.
        assertEquals(1, backend.calls("processpayment").size());
    }

    /** The legacy wallet screen and the payment-modes screen run when started: balance in, a recharge is ordered. */
    @Test
    public void legacyWalletScreensRun() {
        // User 101's balance is set to 120 before launch so the screen's text can be checked for
        // it.
        backend.find("wallets", "userId", "101").addProperty("astroCash", 120);
        Activity screen = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), WalletRechargeActivity.class));
        assertTrue(AppDriver.visibleText(screen).contains("120"));
        ((EditText) screen.findViewById(R.id.recharge_amount)).setText("300");
        // Recharging 300 must store a pending transaction whose amount field matches 300.
        screen.findViewById(R.id.btn_recharge_wallet).performClick();
        AppDriver.settle();
        assertEquals("pending", backend.find("transactions", "amount", "300").get("status").getAsString());
        // The payment-modes screen only has to launch.
        assertNotNull(AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), NewPaymentModesActivity.class)));
    }

    /** Call history (page 0) and purchase history (page 1) list the user's calls and paid purchases. */
    @Test
    public void purchaseAndCallHistoryList() {
        // A successful transaction for product 201 is stored so the purchase-history page has a
        // paid row to list.
        JsonObject txn = new JsonObject();
        txn.addProperty("txnId", "TXN9");
        txn.addProperty("userId", "101");
        txn.addProperty("status", "success");
        txn.addProperty("amount", 249);
        txn.addProperty("credit", 250);
        txn.addProperty("productId", "201");
        txn.addProperty("couponCode", "");
        txn.addProperty("time", "2026-12-02 10:00:00");
        backend.table("transactions").add(txn);
        AppCompatActivity screen = (AppCompatActivity) AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), PurchaseHistoryActivity.class));
        for (int page = 0; page < 2; page++) {
            // Pages 0 and 1 replace the content view in turn with commitNow, and each is settled
            // before the next replaces it.
            screen.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, PurchaseHistoryFragment.newInstance(page)).commitNow();
            AppDriver.settle();
        }
        // One userCalls request comes from the two pages; the purchase-history page, shown last,
        // must list 10 Minutes Talk Time.
        assertEquals(1, backend.calls("userCalls").size());
        assertTrue(AppDriver.visibleText(screen).contains("10 Minutes Talk Time"));
    }
}
