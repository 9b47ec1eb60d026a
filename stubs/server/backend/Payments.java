/*
 * Part of the backend stand-in (see Backend): wallets, talk time, gateways (which answer unpaid) and purchase history.
 * "wallets" {userId, astroCash}; "transactions" {txnId, userId, status: pending|success|failure|cancelled, amount,
 * credit, type, orderId, productId, couponCode, time}; "billing" {paid}: false, so every gateway answers unpaid; only
 * test code sets it true. A gateway settles a pending transaction by it, and a paid one adds its credit to the wallet
 * (and a talk-time package its validity, in seconds, to the user's talk time).
 */
package backend;

import static backend.Appointments.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

class Payments {

    static void register(Backend b) {
        b.on("applyWalletCoupon", call -> coupon(b, call.param("couponCode"), (int) Float.parseFloat(call.param("amount").trim())));

        b.on("walletRechargeV2", call -> {
            float amount = Float.parseFloat(call.param("amount")), cash = Float.parseFloat(call.param("astroCash"));
            return order(b, open(b, call, "wallet", amount, cash > 0 ? cash : amount), call.param("paymentId"));
        });

        // Talk time from the popup, in a call or for a premium slot: the credit is the package's full price.
        b.on("applyCouponOnPopup", call -> {
            JsonObject product = product(b, call.body.getAsJsonArray("productIds").get(0).getAsString());
            if (product == null) return reply(false, "msg", "No such package");
            JsonObject r = coupon(b, call.param("couponCode"), (int) price(product));
            r.addProperty("currency", product.has("currency") ? product.get("currency").getAsString() : "INR");
            return r;
        });
        b.on("purchasePackagesOnPopup", call -> {
            JsonObject product = product(b, call.param("productId"));
            if (product == null) return order(b, null, "");
            JsonObject txn = open(b, call, "talktime", Float.parseFloat(call.param("amount").replaceAll("[^0-9.]", "")),
                    product.has("walletAmount") ? product.get("walletAmount").getAsFloat() : price(product));
            txn.addProperty("productId", call.param("productId"));
            return order(b, txn, call.param("currency").equals("USD") ? "10" : "14"); // PayPal for dollars, else PayU
        });

        b.on("getRecurringDetails", call -> {
            JsonObject row = b.find("recurring", "userId", call.param("userId"));
            if (row == null) row = b.db.getAsJsonObject("recurringDefaults");
            JsonObject r = reply(true, "msg", "");
            r.add("autoReloadAmount", row.get("autoReloadAmount"));
            r.add("belowThresholdAmount", row.get("belowThresholdAmount"));
            r.add("data", row);
            return r;
        });
        b.on("initialRecurringConfirmation", call -> {
            JsonObject txn = open(b, call, "recurring", Float.parseFloat(call.param("verificationAmount")), 0);
            JsonObject row = b.find("recurring", "userId", call.param("userId"));
            if (row == null) b.table("recurring").add(row = new JsonObject());
            row.addProperty("userId", call.param("userId"));
            row.addProperty("autoReloadAmount", Integer.parseInt(call.param("autoReloadAmount")));
            row.addProperty("belowThresholdAmount", Integer.parseInt(call.param("belowThresholdAmount")));
            row.addProperty("status", "pending");
            row.addProperty("txnId", txn.get("txnId").getAsString());
            return order(b, txn, call.param("paymentId"));
        });

        // The legacy wallet screen.
        b.on("walletInfo", call -> {
            JsonObject r = reply(true, "message", "");
            r.addProperty("walletAmount", wallet(b, call.param("userId")).get("astroCash").getAsInt());
            return r;
        });
        b.on("walletRecharge", call -> {
            float amount = Float.parseFloat(call.param("amount"));
            if (amount <= 0) return reply(false, "message", "Enter an amount to add");
            JsonObject txn = open(b, call, "wallet", amount, amount);
            JsonObject r = reply(true, "message", "");
            r.addProperty("walletAmount", String.valueOf((int) amount));
            r.addProperty("orderId", txn.get("orderId").getAsString());
            return r;
        });

        // PayU's payment page, as the checkout stand-in posts it: settles the transaction by the billing state.
        b.on("_payment", call -> {
            JsonObject txn = b.find("transactions", "txnId", call.param("txnid"));
            JsonObject r = new JsonObject();
            r.addProperty("txnid", call.param("txnid"));
            r.addProperty("status", txn == null ? "failure" : settle(b, txn));
            r.addProperty("mode", "CC");
            r.addProperty("field9", r.get("status").getAsString().equals("success") ? "Transaction Completed Successfully" : "Payment not made");
            return r;
        });
        // The web gateways' page (payURL): it shows the payment, which stays unpaid unless billing is set paid.
        b.on("gateway", call -> {
            JsonObject txn = b.find("transactions", "txnId", call.arg(0));
            if (txn == null) return "<html><body><p>No such payment</p></body></html>";
            return "<html><body><h3>Pay &#8377;" + txn.get("amount").getAsString() + "</h3><p>Payment "
                    + (billingPaid(b) ? "received" : "not made") + "</p></body></html>";
        });
        // SpeedPay's wallet API (its request bodies are encrypted): the signature is granted, the payment page shown,
        // and the payment verified by the billing state.
        b.on("requestSignature", call -> speedPay(true, "Signature generated"));
        b.on("processpayment", call -> "<html><body><p>SpeedPay: payment " + (billingPaid(b) ? "received" : "not made") + "</p></body></html>");
        b.on("verifytransaction", call -> speedPay(billingPaid(b), billingPaid(b) ? "Payment received" : "Payment not made"));
        // The app reports what a gateway told it; the stand-in's own record decides.
        b.on("payusdkresponse", call -> report(b, call.param("txnid")));
        b.on("speedPayResponse", call -> report(b, call.param("txnid")));
        b.on("canceltransaction", call -> {
            JsonObject txn = b.find("transactions", "txnId", call.param("txtkn"));
            if (txn == null || txn.get("status").getAsString().equals("success")) return reply(false, "msg", "No unpaid payment");
            if (txn.get("status").getAsString().equals("pending")) txn.addProperty("status", "cancelled");
            return reply(true, "msg", "Transaction cancelled");
        });

        // PayU's one-click card hashes (card token -> merchant hash per user credentials).
        b.on("store_merchant_hash", call -> {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"merchant_key", "user_credentials", "card_token", "merchant_hash"}) row.addProperty(k, call.param(k));
            b.table("merchantHashes").add(row);
            return reply(true, "msg", "stored");
        });
        b.on("get_merchant_hashes", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : b.table("merchantHashes"))
                if (e.getAsJsonObject().get("user_credentials").getAsString().equals(call.param("user_credentials"))) {
                    JsonArray pair = new JsonArray();
                    pair.add(e.getAsJsonObject().get("card_token"));
                    pair.add(e.getAsJsonObject().get("merchant_hash"));
                    data.add(pair);
                }
            JsonObject r = reply(true, "msg", "");
            r.add("data", data);
            return r;
        });
        b.on("delete_merchant_hash", call -> {
            b.table("merchantHashes").remove(b.find("merchantHashes", "card_token", call.param("card_token")));
            return reply(true, "msg", "deleted");
        });

        b.on("userCalls", call -> page(b, call, "userCalls", b.table("callHistory")));
        b.on("purchaseHistory", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : b.table("transactions")) {
                JsonObject txn = e.getAsJsonObject();
                if (!txn.has("credit") || !txn.get("status").getAsString().equals("success")) continue;
                JsonObject product = txn.has("productId") ? product(b, txn.get("productId").getAsString()) : null;
                JsonObject row = new JsonObject();
                row.addProperty("packageName", product != null ? product.get("name").getAsString() : "Wallet recharge");
                row.addProperty("purchaseTime", txn.get("time").getAsString());
                row.addProperty("totalTime", product != null && product.has("validity") ? product.get("validity").getAsInt() : 0);
                row.addProperty("paymentMethod", "PayU");
                row.addProperty("transactionPrice", txn.get("amount").getAsInt());
                row.addProperty("rockMrp", txn.get("credit").getAsInt());
                row.addProperty("discountValue", txn.get("credit").getAsInt() - txn.get("amount").getAsInt());
                row.addProperty("couponCode", txn.get("couponCode").getAsString());
                row.addProperty("userId", txn.get("userId").getAsString());
                rows.add(row);
            }
            return page(b, call, "purchaseHistory", rows);
        });
    }

    /** The user's wallet, made empty on first use. */
    static JsonObject wallet(Backend b, String userId) {
        JsonObject wallet = b.find("wallets", "userId", userId);
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("userId", userId);
            wallet.addProperty("astroCash", 0);
            b.table("wallets").add(wallet);
        }
        return wallet;
    }

    static boolean billingPaid(Backend b) {
        JsonObject billing = b.db.getAsJsonObject("billing");
        return billing != null && billing.get("paid").getAsBoolean();
    }

    /** Settles a pending transaction by the billing state; a paid one credits the wallet. Returns its status. */
    static String settle(Backend b, JsonObject txn) {
        if (txn.get("status").getAsString().equals("pending")) {
            txn.addProperty("status", billingPaid(b) ? "success" : "failure");
            if (billingPaid(b) && txn.has("credit")) {
                JsonObject wallet = wallet(b, txn.get("userId").getAsString());
                wallet.addProperty("astroCash", wallet.get("astroCash").getAsInt() + txn.get("credit").getAsInt());
                JsonObject recurring = b.find("recurring", "txnId", txn.get("txnId").getAsString());
                if (recurring != null) recurring.addProperty("status", "active");
                // A talk-time package gives the seconds of its validity to spend in calls.
                JsonObject product = txn.has("productId") ? product(b, txn.get("productId").getAsString()) : null;
                String user = txn.get("userId").getAsString();
                if (product != null && product.has("validity"))
                    Calls.setTalkTime(b, user, Calls.talkTime(b, user) + product.get("validity").getAsInt());
            }
        }
        return txn.get("status").getAsString();
    }

    private static JsonObject open(Backend b, Backend.Call call, String type, float amount, float credit) {
        JsonArray all = b.table("transactions");
        JsonObject txn = new JsonObject();
        txn.addProperty("txnId", "TXN" + (5001 + all.size()));
        txn.addProperty("orderId", String.valueOf(7001 + all.size()));
        txn.addProperty("userId", call.param("userId"));
        txn.addProperty("status", "pending");
        txn.addProperty("amount", (int) amount);
        txn.addProperty("credit", (int) credit);
        txn.addProperty("type", type);
        txn.addProperty("couponCode", call.param("couponCode"));
        txn.addProperty("time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        all.add(txn);
        return txn;
    }

    /** The gateway order the app reads (DataBeanForMobikwik: its fields under "Data"). */
    private static JsonObject order(Backend b, JsonObject txn, String paymentId) {
        JsonObject data = new JsonObject();
        data.addProperty("success", txn != null);
        if (txn == null) data.addProperty("errormsg", "No such package");
        else {
            JsonObject user = b.find("users", "id", txn.get("userId").getAsString());
            String txnId = txn.get("txnId").getAsString();
            data.addProperty("payURL", "{base}/gateway/" + txnId);
            data.addProperty("pmntid", paymentId.isEmpty() ? 14 : Integer.parseInt(paymentId));
            data.addProperty("txntkn", txnId);
            data.addProperty("txnId", txnId);
            data.addProperty("orderId", txn.get("orderId").getAsString());
            data.addProperty("amount", txn.get("amount").getAsString());
            data.addProperty("key", "merchant-key");
            data.addProperty("productinfo", txn.get("type").getAsString());
            data.addProperty("firstname", user == null ? "" : user.get("firstName").getAsString());
            data.addProperty("email", user == null ? "" : user.get("email").getAsString());
            data.addProperty("surl", "{base}/gateway/" + txnId + "/success");
            data.addProperty("furl", "{base}/gateway/" + txnId + "/failure");
            JsonObject hashes = new JsonObject();
            hashes.addProperty("payment_hash", Integer.toHexString((txnId + txn.get("amount")).hashCode()));
            data.add("payuHashes", hashes);
        }
        JsonObject r = new JsonObject();
        r.add("Data", b.withBase(data));
        return r;
    }

    private static JsonObject speedPay(boolean ok, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("sd", ok ? "SUCCESS" : "Failure");
        r.addProperty("desc", desc);
        return r;
    }

    private static JsonObject report(Backend b, String txnId) {
        JsonObject txn = b.find("transactions", "txnId", txnId);
        boolean paid = txn != null && txn.get("status").getAsString().equals("success");
        return reply(paid, "msg", paid ? "Payment received" : "Payment not received");
    }

    /** A coupon from the shared "coupons" table on a price: its percent off. */
    private static JsonObject coupon(Backend b, String code, int price) {
        JsonObject coupon = b.find("coupons", "code", code.trim().toUpperCase());
        if (coupon == null) return reply(false, "msg", "Invalid coupon code");
        int off = price * coupon.get("percent").getAsInt() / 100;
        JsonObject r = reply(true, "msg", "Coupon applied: " + coupon.get("percent").getAsInt() + "% off");
        r.addProperty("couponId", coupon.get("code").getAsString());
        r.addProperty("originalPrice", price);
        r.addProperty("discountedPrice", price - off);
        r.addProperty("discountedValue", off);
        r.addProperty("astroCash", price);
        return r;
    }

    /** A talk-time package of the shop's table (the shop part owns it), by id. */
    private static JsonObject product(Backend b, String id) {
        return b.find("shopPackages", "id", id);
    }

    private static float price(JsonObject product) {
        return product.get(product.has("offerPrice") ? "offerPrice" : "actualPrice").getAsFloat();
    }

    /** The user's rows, paged by stt/cnt, under the given key. */
    private static JsonObject page(Backend b, Backend.Call call, String key, JsonArray rows) {
        int start = call.param("stt").isEmpty() ? 0 : Integer.parseInt(call.param("stt"));
        int count = call.param("cnt").isEmpty() ? 10 : Integer.parseInt(call.param("cnt"));
        JsonArray mine = new JsonArray();
        for (JsonElement e : rows) if (e.getAsJsonObject().get("userId").getAsString().equals(call.param("userId"))) mine.add(e);
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(mine.size(), start + count); i++) list.add(mine.get(i));
        JsonObject r = reply(true, "msg", "");
        r.add(key, b.withBase(list));
        return r;
    }
}
