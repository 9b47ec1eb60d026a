/*
 * Drives the shop through the app's own screens under Robolectric against the Backend from setUp,
 * and checks both what the screens show and what the backend's tables and recorded calls hold
 * afterwards. Each test signs in or seeds rows first, taps views found by id, lets AppDriver
 * settle or follow to the next screen, and then asserts. The helpers at the end walk shown views
 * depth-first, read the fragment in the shop's frame, fill fields, pick from chooser dialogs, seed
 * a pending cart, and hand a checkout result back to the shop. openCart and last read the backend
 * field, so they rely on setUp having run.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.fragments.PackageReviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Replaced before every test; tests read its tables and recorded calls, edit seed rows, stop
     * it or install failing handlers.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppDriver.start();
    }

    @Test
    public void browseShopFromBottomBarAndAddToCart() {
        AppDriver.signIn();
        Activity home = AppDriver.launch(new Intent(ApplicationClass.getInstance(), HomeScreenActivity.class));
        home.findViewById(R.id.payBottomLayout).performClick();
        Activity shop = AppDriver.follow();
        assertTrue(shop instanceof AstroShopLandingActivity);
        String text = AppDriver.visibleText(shop);
        // The whole visible text is the failure message, so a failed check shows what the shop
        // rendered; one product must show and another must not.
        assertTrue(text, text.contains("Shree Yantra") && text.contains("₹ 649"));
        assertFalse(text.contains("Kuber Yantra"));

        // views walks only shown views, so index 0 is the first visible buy button in layout
        // order.
        views(shop, R.id.txt_buy).get(0).performClick();
        shop.findViewById(R.id.btn_proceed).performClick();
        AppDriver.follow();

        // After proceeding, the user's cart row must hold exactly item 101, and the shop must have
        // swapped its frame to the review fragment.
        JsonObject cart = backend.find("carts", "userId", "101");
        assertEquals("[101]", cart.get("itemIds").toString());
        assertTrue(current(shop) instanceof PackageReviewFragment);
        assertTrue(AppDriver.visibleText(shop).contains("₹899.00"));
    }

    /** Packages tapped and tapped again to leave them, the second one too: every white card shows its offer price readable. */
    @Test
    public void aPackageLeftAgainKeepsTheOfferPricesReadable() {
        AppDriver.signIn();
        Activity shop = AppDriver.launch(new Intent(ApplicationClass.getInstance(), AstroShopLandingActivity.class));
        // Each of the first two cards is tapped on and off, with a settle after every tap so
        // queued work finishes before the next one.
        for (int row = 0; row < 2; row++) {
            views(shop, R.id.card_view_Package).get(row).performClick();
            AppDriver.settle();
            views(shop, R.id.card_view_Package).get(row).performClick();
            AppDriver.settle();
        }
        List<View> offers = views(shop, R.id.txt_discount);
        // Exactly two offer prices must be shown, each drawn in the black colour resource, with
        // its own text as the failure message.
        assertEquals(2, offers.size());
        for (View offer : offers)
            assertEquals(((TextView) offer).getText().toString(), shop.getResources().getColor(R.color.black), ((TextView) offer).getCurrentTextColor());
    }

    @Test
    public void countryChooserPricesTheShopInDollars() {
        AppDriver.signIn();
        Activity shop = AppDriver.launch(new Intent(ApplicationClass.getInstance(), AstroShopLandingActivity.class));
        shop.findViewById(R.id.img_currency).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        AppDriver.settle();
        // Exactly two astroshop requests must be recorded after the choice, and prices must now be
        // in dollars with no rupee total left.
        assertEquals(2, backend.calls("astroshop").size());
        String text = AppDriver.visibleText(shop);
        assertTrue(text, text.contains("$15.00") && !text.contains("₹899.00"));
    }

    @Test
    public void operatorPackIsBilledThroughTheOperatorPage() {
        AppDriver.signIn();
        Activity shop = AppDriver.launch(new Intent(ApplicationClass.getInstance(), AstroShopLandingActivity.class));
        // Index 2 is the third shown package card; proceeding on it must create a pending
        // transaction for product 301 of amount 99.
        views(shop, R.id.card_view_Package).get(2).performClick();
        shop.findViewById(R.id.btn_proceed).performClick();
        Activity page = AppDriver.follow();

        JsonObject txn = backend.find("transactions", "productId", "301");
        assertEquals("pending", txn.get("status").getAsString());
        assertEquals("99", txn.get("amount").getAsString());
        assertTrue(page instanceof com.welvovik.astrochat.activities.SimPaymentActivity);
        // The payUrl extra must point at the gateway path of the transaction just created, so a
        // wrong txnId or host fails here.
        assertEquals(backend.base() + "/gateway/" + txn.get("txnId").getAsString(), page.getIntent().getStringExtra("payUrl"));
    }

    @Test
    public void productDeepLinkShowsDetailAndAddsToCart() {
        AppDriver.signIn();
        // The last path segment of the link must arrive as the productId extra, here 101.
        Activity detail = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/viewProduct/101")));
        assertEquals("101", detail.getIntent().getStringExtra("productId"));
        String text = AppDriver.visibleText(detail);
        assertTrue(text, text.contains("Shree Yantra") && text.contains("₹899.00") && text.contains("Brass, gold plated"));

        detail.findViewById(R.id.buy).performClick();
        // Buy must relabel itself Added; proceeding must then put the item in the server cart and
        // open the shop on review.
        assertEquals("Added", ((TextView) detail.findViewById(R.id.buy)).getText().toString());
        detail.findViewById(R.id.proceed).performClick();
        Activity shop = AppDriver.follow();

        assertEquals("[101]", backend.find("carts", "userId", "101").get("itemIds").toString());
        assertTrue(shop instanceof AstroShopLandingActivity);
        assertTrue(current(shop) instanceof PackageReviewFragment);
    }

    @Test
    public void shareAfterTheDetailFailedToLoadKeepsTheScreen() {
        // The backend is stopped before launch and no sign-in is done, so the product detail
        // request fails.
        backend.stop();
        Activity detail = AppDriver.launch(new Intent(ApplicationClass.getInstance(), com.welvovik.astrochat.fragments.ViewYantraDetailActivity.class)
                .putExtra("productId", "101"));
        detail.findViewById(R.id.img_share).performClick();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void productProceedWithoutSignInOpensOtpWithTheCart() {
        // No sign-in here: proceeding must hand the chosen id to the OTP screen as cartList and
        // make no addToCart request.
        Activity detail = AppDriver.launch(new Intent(ApplicationClass.getInstance(), com.welvovik.astrochat.fragments.ViewYantraDetailActivity.class)
                .putExtra("productId", "102"));
        detail.findViewById(R.id.buy).performClick();
        detail.findViewById(R.id.proceed).performClick();
        Activity otp = AppDriver.follow();
        assertTrue(otp instanceof com.welvovik.astrochat.activities.RevampOTPActivity);
        assertEquals("102", otp.getIntent().getStringExtra("cartList"));
        assertTrue(backend.calls("addToCart").isEmpty());
    }

    @Test
    public void checkoutWithCouponEndsUnpaidOnTheFailureScreen() {
        Activity shop = openCart();
        View review = ((PackageReviewFragment) current(shop)).getView();
        // FLAT200 must be refused for this 899.00 cart with a message naming its 1500 minimum;
        // YANTRA10 must then apply.
        applyCoupon(review, "FLAT200");
        assertTrue(AppDriver.visibleText(shop).contains("Add items worth 1500 to use FLAT200"));
        applyCoupon(review, "YANTRA10");
        // Worked numbers: one tenth of 899.00 is 89.90, shown as the discount, and 899.00 minus
        // 89.90 gives the 809.10 total.
        assertEquals("- ₹89.90", ((TextView) review.findViewById(R.id.coupon_price)).getText().toString());
        assertEquals("₹809.10", ((TextView) review.findViewById(R.id.totalAmountBottomBar)).getText().toString());

        Activity result = pay(shop, review);

        // The first transaction row must carry the discounted 809.10 and status failure, and the
        // cart must still exist after an unpaid checkout.
        JsonObject txn = backend.table("transactions").get(0).getAsJsonObject();
        assertEquals("809.10", txn.get("amount").getAsString());
        assertEquals("failure", txn.get("status").getAsString());
        assertTrue(result instanceof com.welvovik.astrochat.activities.FailedPaymentStatusActivity);
        assertNotNull(backend.find("carts", "userId", "101"));
    }

    @Test
    public void checkoutOfAYantraWithoutAnAddressIsStopped() {
        // Drops the first seeded address before the cart opens, so review must show the no-address
        // layout and refuse to proceed.
        backend.table("shopAddresses").remove(0);
        Activity shop = openCart();
        View review = ((PackageReviewFragment) current(shop)).getView();
        assertTrue(review.findViewById(R.id.no_address_layout).isShown());
        review.findViewById(R.id.btn_proceed).performClick();
        AppDriver.settle();
        assertEquals(shop.getString(R.string.no_address_selected), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(backend.calls("transactionV3").isEmpty());
    }

    @Test
    public void paidCheckoutPlacesTheOrderAndTakesARecommendation() {
        // Sets billing.paid in the backend's data so this checkout ends paid, and pay must land on
        // the success screen.
        backend.db.getAsJsonObject("billing").addProperty("paid", true);
        Activity shop = openCart();
        Activity result = pay(shop, ((PackageReviewFragment) current(shop)).getView());

        assertTrue(result instanceof com.welvovik.astrochat.activities.SuccessPaymentStatusActivity);
        // Order 5001 comes from the cart openCart seeds; paying must record its payable amount,
        // change the product's stock and delete the user's cart.
        JsonObject order = backend.find("shopOrders", "orderId", "5001");
        assertEquals("899.00", order.get("payableAmount").getAsString());
        assertEquals(4, backend.find("shopProducts", "id", "101").get("stock").getAsInt());
        assertEquals(null, backend.find("carts", "userId", "101"));

        result.findViewById(R.id.recommendedAstro).performClick();
        AppDriver.settle();
        // The recommendation dialog is a framework DialogFragment, so it is found through
        // getFragmentManager, not the support manager.
        android.app.DialogFragment dialog = (android.app.DialogFragment) result.getFragmentManager().findFragmentByTag("");
        List<View> cards = new ArrayList<>();
        collect(dialog.getView(), R.id.card_recommend, cards);
        cards.get(0).performClick();
        dialog.getView().findViewById(R.id.submitButton).performClick();
        AppDriver.settle();
        // The newest updateOrderSuggester call must name this order's txnId, and that transaction
        // must gain a suggestedAstroId.
        assertEquals(order.get("txnId").getAsString(), last("updateOrderSuggester").param("transactionId"));
        assertTrue(backend.find("transactions", "txnId", order.get("txnId").getAsString()).has("suggestedAstroId"));
    }

    @Test
    public void addressFormFlagsBadFieldsThenAddsAnAddressTheListSelects() {
        Activity shopCart = openCart();
        Activity form = AppDriver.launch(new Intent(shopCart, com.welvovik.astrochat.activities.AddAddressActivity.class).putExtra("returnModel", true));
        // Saving empty must flag the name; a name with a five-digit mobile must flag the mobile;
        // neither save may reach addUserAddress.
        form.findViewById(R.id.btn_save).performClick();
        assertNotNull(((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.input_layout_name)).getError());
        type(form, R.id.user_name, "Ravi Kumar");
        type(form, R.id.user_mobile, "98765");
        form.findViewById(R.id.btn_save).performClick();
        assertNotNull(((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.input_layout_mobile)).getError());
        assertTrue(backend.calls("addUserAddress").isEmpty());

        type(form, R.id.user_mobile, "9123456780");
        type(form, R.id.user_areaof_street, "5 Hill Street");
        type(form, R.id.user_flat_no, "Block C");
        pick(form, R.id.user_country, "India");
        pick(form, R.id.user_state, "Karnataka");
        pick(form, R.id.user_city, "Bengaluru");
        type(form, R.id.user_pincode, "560001");
        form.findViewById(R.id.btn_save).performClick();
        AppDriver.settle();
        // A valid save must finish the form and store a row that can be found by its contact name.
        assertTrue(form.isFinishing());
        JsonObject added = backend.find("shopAddresses", "contactName", "Ravi Kumar");
        assertEquals("Bengaluru", added.get("city").getAsString());

        Activity list = AppDriver.launch(new Intent(form, com.welvovik.astrochat.activities.AddressListActivity.class).putExtra("addressList", (String) null));
        assertTrue(AppDriver.visibleText(list).contains("5 Hill Street"));
        // The cart's addressId must become the new row's id, which ties the second shown select
        // button to the address just added; selecting must also close the list.
        views(list, R.id.btn_select_address).get(1).performClick();
        AppDriver.settle();
        assertEquals(added.get("id").getAsString(), backend.find("carts", "userId", "101").get("addressId").getAsString());
        assertTrue(list.isFinishing());
    }

    @Test
    public void myOrdersFromTheDrawerOpenAnOrdersDetail() {
        AppDriver.signIn();
        Activity home = AppDriver.launch(new Intent(ApplicationClass.getInstance(), HomeScreenActivity.class));
        home.findViewById(R.id.purchaseLayout).performClick();
        Activity orders = AppDriver.follow();
        String text = AppDriver.visibleText(orders);
        assertTrue(text, text.contains("Rudraksha Mala") && text.contains("Delivered"));

        // Climbs from a status label to the RecyclerView's direct child, the row root that takes
        // the click.
        View row = views(orders, R.id.order_status).get(0);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Activity detail = AppDriver.follow();
        assertTrue(detail instanceof com.welvovik.astrochat.activities.MyOrdersDetailActivity);
        text = AppDriver.visibleText(detail);
        assertTrue(text, text.contains("Reference Id : TXN0990") && text.contains("₹650.00"));
    }

    /** My Orders whose list request fails gives the screen back: the spinner goes and touches work again. */
    @Test
    public void myOrdersThatFailToLoadLeaveTheScreenUsable() {
        AppDriver.signIn();
        // Every getMyOrders request now throws inside the backend, so the list load fails.
        backend.on("getMyOrders", call -> {
            throw new IllegalStateException("server down");
        });
        Activity home = AppDriver.launch(new Intent(ApplicationClass.getInstance(), HomeScreenActivity.class));
        home.findViewById(R.id.purchaseLayout).performClick();
        Activity orders = AppDriver.follow();
        assertFalse(backend.calls("getMyOrders").isEmpty());
        // Zero means the window no longer blocks touches; a leftover FLAG_NOT_TOUCHABLE would make
        // the masked value non-zero.
        assertEquals(0, orders.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertFalse(orders.findViewById(R.id.progressBar).isShown());
    }

    @Test
    public void trackOrderScreenRuns() {
        Activity track = AppDriver.launch(new Intent(ApplicationClass.getInstance(), com.welvovik.astrochat.activities.TrackOrderActivity.class));
        assertTrue(AppDriver.visibleText(track).contains("Order Received"));
    }

    // ---- helpers ----
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Touches a chooser field and picks the named place from the list it shows. */
    private static void pick(Activity activity, int id, String name) {
        // A single ACTION_UP at 0,0 goes to the field, so its touch handling, not a click, must
        // open the chooser.
        activity.findViewById(id).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        AppDriver.settle();
        // The chooser is the latest AppCompat AlertDialog; its adapter items are OfferItem objects
        // matched exactly on getOffer_string.
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((com.welvovik.astrochat.models.OfferItem) list.getAdapter().getItem(i)).getOffer_string().equals(name)) {
                // Clicks by position with a null view and the position as id; the first exact
                // match wins.
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError(name + " not offered");
    }


    /** Signs in with a cart left from an earlier visit, which the shop opens for review. */
    private Activity openCart() {
        AppDriver.signIn();
        // The cart uses userId 101, orderId 5001, the single item 101 and INR; tests later look up
        // carts by 101 and shopOrders by 5001.
        JsonObject cart = new JsonObject();
        cart.addProperty("userId", "101");
        cart.addProperty("orderId", 5001);
        JsonArray ids = new JsonArray();
        ids.add(101);
        cart.add("itemIds", ids);
        cart.addProperty("currency", "INR");
        // Added before launch so the shop finds the cart on its first load; the assertion checks
        // that it opened on review.
        backend.table("carts").add(cart);
        Activity shop = AppDriver.launch(new Intent(ApplicationClass.getInstance(), AstroShopLandingActivity.class));
        assertTrue(current(shop) instanceof PackageReviewFragment);
        return shop;
    }

    private static void applyCoupon(View review, String code) {
        ((TextView) review.findViewById(R.id.edit_txt_coupon)).setText(code);
        review.findViewById(R.id.btn_coupon).performClick();
        AppDriver.settle();
    }

    /** Proceeds to pay: the checkout screen answers, and its answer goes back to the shop as Android would hand it. */
    private static Activity pay(Activity shop, View review) {
        review.findViewById(R.id.btn_proceed).performClick();
        Activity checkout = AppDriver.follow();
        assertTrue(checkout instanceof com.payu.payuui.Activity.PayUBaseActivity);
        // receiveResult matches the checkout's starting intent to the shop's request and passes on
        // the checkout's result code and result intent.
        shadowOf(shop).receiveResult(checkout.getIntent(), shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        return AppDriver.follow();
    }

    /**
     * With no call of that name recorded, the get at index -1 throws.
     */
    private Backend.Call last(String name) {
        List<Backend.Call> calls = backend.calls(name);
        return calls.get(calls.size() - 1);
    }


    /**
     * Returns null when no fragment sits in frameContainer; the cast needs a FragmentActivity.
     */
    private static Object current(Activity shop) {
        return ((FragmentActivity) shop).getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** The shown views with the id, in layout order. */
    private static List<View> views(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // A hidden view ends the walk for its whole subtree, so nothing under a hidden parent is
        // found.
        if (!view.isShown()) return;
        // A view is added before its children are visited, which keeps the list in layout order.
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
    }
}
