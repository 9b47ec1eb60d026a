/*
 * Part of the backend stand-in (see Backend): products, carts, coupons, addresses and orders.
 * Seed tables: shopPackages (talk time, premium ones for the purchase popup), shopOperatorPackages, shopProducts
 * (with stock), shopCoupons, shopAddresses, shopOrders. State: carts (one per user), transactions (shared with the
 * home and payments parts: a YANTRA transaction whose status becomes paid turns its cart into an order).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class Shop {
    static final long DAY = 86400000L;

    static void register(Backend b) {
        b.on("astroshop", call -> {
            fulfil(b);
            boolean premium = call.param("isPremium").equals("true");
            String cur = currency(call);
            JsonObject r = StartUp.ok();
            JsonArray packages = new JsonArray(), products = new JsonArray();
            for (JsonElement e : b.table("shopPackages"))
                if (has(e, "premium") == premium) packages.add(item(e.getAsJsonObject(), cur));
            for (JsonElement e : b.table("shopProducts"))
                if (e.getAsJsonObject().get("stock").getAsInt() > 0) products.add(item(e.getAsJsonObject(), cur));
            r.add("packageList", packages);
            r.add("productList", premium ? new JsonArray() : products);
            for (String[] op : new String[][]{{"vodaPackageList", "VODAFONE"}, {"ideaSubscriptionPackageList", "IDEA_SUBSCRIPTION"}, {"ideaEventPackageList", "IDEA_EVENT"}}) {
                JsonArray list = new JsonArray();
                for (JsonElement e : b.table("shopOperatorPackages"))
                    if (cur.equals("INR") && !premium && str(e, "operator").equals(op[1])) list.add(item(e.getAsJsonObject(), cur));
                r.add(op[0], list);
            }
            r.add("bannerItemList", new JsonArray());
            r.addProperty("showPackages", true);
            r.addProperty("showProductCheckBox", true);
            JsonObject cart = b.find("carts", "userId", user(b, call));
            boolean pending = !premium && cart != null && cart.getAsJsonArray("itemIds").size() > 0;
            r.addProperty("pendingOrderExists", pending);
            if (pending) r.add("orderItem", cartView(b, cart));
            return b.withBase(r);
        });

        b.on("addToCart", call -> {
            String userId = user(b, call);
            if (userId == null || userId.isEmpty()) return fail("Please sign in");
            JsonArray ids = new JsonArray();
            String cur = currency(call);
            for (JsonElement id : call.body.has("itemIds") ? call.body.getAsJsonArray("itemIds") : new JsonArray()) {
                JsonObject row = product(b, id.getAsString());
                if (row == null) return fail("This item is no longer sold");
                if (row.has("stock") && row.get("stock").getAsInt() <= 0) return fail(str(row, "name") + " is out of stock");
                if (!ids.contains(id)) ids.add(id.getAsInt());
            }
            if (ids.size() == 0) return fail("Please select any package");
            JsonObject cart = b.find("carts", "userId", userId);
            if (cart == null) {
                cart = new JsonObject();
                cart.addProperty("userId", userId);
                cart.addProperty("orderId", nextId(b));
                b.table("carts").add(cart);
            }
            cart.add("itemIds", ids);
            cart.addProperty("currency", cur);
            JsonObject r = StartUp.ok();
            String applied = str(cart, "couponCode");
            if (!applied.isEmpty() && couponError(b, cart, coupon(b, applied)) != null) cart.remove("couponCode");
            r.addProperty("couponApplied", cart.has("couponCode"));
            JsonObject best = cart.has("couponCode") ? coupon(b, applied) : bestCoupon(b, cart);
            if (best == null) r.add("couponCode", JsonNull.INSTANCE);
            else r.addProperty("couponCode", str(best, "code"));
            r.addProperty("msg", best == null ? "" : str(best, "text"));
            r.addProperty("pendingOrderExists", false);
            r.add("orderItem", cartView(b, cart));
            return b.withBase(r);
        });

        b.on("productDetails", call -> {
            JsonObject row = b.find("shopProducts", "id", call.param("productId"));
            if (row == null) {
                JsonObject r = fail("Product not found");
                r.addProperty("errorImgUrl", "{base}/img/product-not-found.png");
                return b.withBase(r);
            }
            String cur = currency(call);
            JsonObject r = StartUp.ok(), product = item(row, cur);
            product.addProperty("title", str(row, "title"));
            product.add("images", row.get("images").deepCopy());
            r.add("product", product);
            r.addProperty("currency", cur);
            r.addProperty("offerName", str(row, "offerName"));
            r.addProperty("description", str(row, "description"));
            r.addProperty("deliveryDate", day(System.currentTimeMillis() + row.get("deliveryDays").getAsInt() * DAY));
            r.add("features", row.get("features").deepCopy());
            r.addProperty("stock", row.get("stock").getAsInt());
            return b.withBase(r);
        });

        b.on("getOrderItms", call -> {
            fulfil(b);
            JsonObject cart = b.find("carts", "userId", user(b, call));
            if (cart == null) {
                cart = new JsonObject();
                cart.addProperty("userId", user(b, call));
                cart.add("itemIds", new JsonArray());
            }
            return b.withBase(cartView(b, cart));
        });

        b.on("removeFromCart", call -> {
            JsonObject cart = b.find("carts", "userId", user(b, call));
            if (cart == null) return fail("Your cart is empty");
            for (JsonElement id : call.body.getAsJsonArray("itemIds")) cart.getAsJsonArray("itemIds").remove(id);
            if (cart.has("couponCode") && couponError(b, cart, coupon(b, str(cart, "couponCode"))) != null) cart.remove("couponCode");
            JsonObject r = StartUp.ok();
            r.addProperty("msg", "Item removed");
            return r;
        });

        b.on("applyCoupon", call -> {
            JsonObject cart = b.find("carts", "userId", user(b, call));
            if (cart == null) return fail("Your cart is empty");
            JsonObject coupon = coupon(b, call.param("couponCode").trim());
            String error = couponError(b, cart, coupon);
            if (error != null) {
                JsonObject r = fail(error);
                r.addProperty("errorMsg", error);
                return r;
            }
            cart.addProperty("couponCode", str(coupon, "code"));
            JsonObject r = prices(b, cart);
            r.addProperty("couponId", str(coupon, "code"));
            r.addProperty("msg", "Coupon " + str(coupon, "code") + " applied: you save " + r.get("discountedValue").getAsString());
            return r;
        });

        b.on("clearCoupon", call -> {
            JsonObject cart = b.find("carts", "userId", user(b, call));
            if (cart == null || !cart.has("couponCode")) return fail("No coupon applied");
            cart.remove("couponCode");
            JsonObject r = prices(b, cart);
            r.addProperty("msg", "Coupon removed");
            return r;
        });

        b.on("transactionV3", call -> {
            fulfil(b);
            String userId = user(b, call);
            JsonObject cart = b.find("carts", "userId", userId);
            if (cart == null || cart.getAsJsonArray("itemIds").size() == 0 || !str(cart, "orderId").equals(call.param("orderId")))
                return payment(false, "Your cart has changed, please review it again", null, null);
            JsonArray items = items(b, cart);
            boolean physical = false;
            for (JsonElement item : items) {
                if (str(item, "type").equals("COMBO_PRODUCT")) physical = true;
                JsonObject row = product(b, str(item, "id"));
                if (row.has("stock") && row.get("stock").getAsInt() <= 0) return payment(false, str(row, "name") + " is out of stock", null, null);
            }
            JsonObject address = b.find("shopAddresses", "id", call.param("addressId"));
            if (physical && (address == null || !str(address, "userId").equals(userId)))
                return payment(false, "Please add a delivery address", null, null);
            JsonObject prices = prices(b, cart);
            JsonObject txn = new JsonObject();
            txn.addProperty("txnId", "TXN" + (1000 + b.table("transactions").size() + 1));
            txn.addProperty("userId", userId);
            double payable = prices.get("discountedPrice").getAsDouble();
            int paymentId = call.param("paymentId").isEmpty() ? 14 : Integer.parseInt(call.param("paymentId"));
            txn.addProperty("status", payable == 0 && paymentId == 6 ? "success" : "pending");
            txn.addProperty("amount", money(payable));
            txn.addProperty("currency", str(cart, "currency"));
            txn.addProperty("txnType", "YANTRA");
            txn.addProperty("type", "shop");
            txn.addProperty("paymentId", paymentId);
            txn.addProperty("modeOfPayment", paymentId == 10 ? "PayPal" : paymentId == 6 ? "Free" : "PayU");
            txn.addProperty("orderId", str(cart, "orderId"));
            txn.add("itemIds", cart.getAsJsonArray("itemIds").deepCopy());
            txn.addProperty("totalAmount", prices.get("originalPrice").getAsString());
            txn.addProperty("couponAmount", prices.get("discountedValue").getAsString());
            txn.addProperty("couponCode", str(cart, "couponCode"));
            if (address != null) txn.add("address", address.deepCopy());
            txn.addProperty("createdAt", System.currentTimeMillis());
            b.table("transactions").add(txn);
            fulfil(b);
            JsonObject user = b.find("users", "id", userId);
            return b.withBase(payment(true, null, txn, user));
        });

        b.on("updateUserMobikwikToken", call -> {
            JsonObject txn = b.find("transactions", "txnId", call.param("txnId"));
            if (txn == null) return fail("Transaction not found");
            txn.addProperty("walletToken", call.param("token"));
            JsonObject r = paid(txn) ? StartUp.ok() : fail("Payment not received");
            r.addProperty("msg", paid(txn) ? "Payment received" : "Payment not received");
            return r;
        });

        for (String[] op : new String[][]{{"purchaseVodafonePackage", "VODAFONE"}, {"purchaseIdeaSubscriptionPackage", "IDEA_SUBSCRIPTION"},
                {"purchaseIdeaEventPackage", "IDEA_EVENT"}, {"purchaseInternationalPaypalPackage", "PAYPAL"}}) {
            b.on(op[0], call -> {
                JsonObject row = op[1].equals("PAYPAL") ? b.find("shopPackages", "id", call.param("productId")) : b.find("shopOperatorPackages", "id", call.param("productId"));
                if (row == null || !(op[1].equals("PAYPAL") || str(row, "operator").equals(op[1])))
                    return payment(false, "This package is not available", null, null);
                String cur = op[1].equals("PAYPAL") ? "USD" : "INR";
                String price = effective(item(row, cur));
                if (Double.parseDouble(price) != parse(call.param("amount")))
                    return payment(false, "The price of this package has changed", null, null);
                JsonObject txn = new JsonObject();
                txn.addProperty("txnId", "TXN" + (1000 + b.table("transactions").size() + 1));
                txn.addProperty("userId", call.param("userId"));
                txn.addProperty("status", "pending");
                txn.addProperty("amount", price);
                txn.addProperty("currency", cur);
                txn.addProperty("txnType", "TALKTIME_PACKAGE");
                txn.addProperty("type", "package");
                txn.addProperty("modeOfPayment", op[1].equals("PAYPAL") ? "PayPal" : "Operator billing");
                txn.addProperty("productId", str(row, "id"));
                txn.addProperty("createdAt", System.currentTimeMillis());
                b.table("transactions").add(txn);
                return b.withBase(payment(true, null, txn, null));
            });
        }

        b.on("getOrderAddress", call -> {
            JsonObject r = StartUp.ok();
            r.add("addresses", addresses(b, call.param("userId")));
            return r;
        });

        b.on("addUserAddress", call -> {
            JsonObject a = call.body.has("orderAddress") ? call.body.getAsJsonObject("orderAddress").deepCopy() : new JsonObject();
            String error = addressError(a);
            if (error != null) return fail(error);
            int id = 1;
            for (JsonElement e : b.table("shopAddresses")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            a.addProperty("id", String.valueOf(id));
            a.addProperty("userId", call.param("userId"));
            places(b, a);
            b.table("shopAddresses").add(a);
            JsonObject cart = b.find("carts", "userId", call.param("userId"));
            if (cart != null && !cart.has("addressId")) cart.addProperty("addressId", String.valueOf(id));
            JsonObject r = StartUp.ok();
            r.addProperty("msg", "Address added");
            r.addProperty("id", String.valueOf(id));
            return r;
        });

        b.on("editUserAddress", call -> {
            JsonObject a = b.find("shopAddresses", "id", call.param("id"));
            if (a == null) return fail("Address not found");
            JsonObject edit = call.body.deepCopy();
            String error = addressError(edit);
            if (error != null) return fail(error);
            for (String k : edit.keySet()) if (!k.equals("id") && !k.equals("userId")) a.add(k, edit.get(k));
            places(b, a);
            JsonObject r = StartUp.ok();
            r.addProperty("msg", "Address updated");
            return r;
        });

        b.on("deleteUserAddress", call -> {
            String id = call.body.has("orderAddress") ? str(call.body.getAsJsonObject("orderAddress"), "id") : call.param("id");
            JsonObject a = b.find("shopAddresses", "id", id);
            if (a == null || !str(a, "userId").equals(call.param("userId"))) return fail("Address not found");
            b.table("shopAddresses").remove(a);
            JsonObject cart = b.find("carts", "userId", call.param("userId"));
            if (cart != null && str(cart, "addressId").equals(id)) cart.remove("addressId");
            JsonObject r = StartUp.ok();
            r.addProperty("msg", "Address deleted");
            return r;
        });

        b.on("updateOrderAddress", call -> {
            JsonObject a = b.find("shopAddresses", "id", call.param("addressId"));
            if (a == null || !str(a, "userId").equals(call.param("userId"))) return fail("Address not found");
            JsonObject cart = b.find("carts", "userId", call.param("userId"));
            if (cart == null) return fail("Your cart is empty");
            cart.addProperty("addressId", str(a, "id"));
            JsonObject r = StartUp.ok();
            r.addProperty("msg", "Delivery address updated");
            return r;
        });

        b.on("getMyOrders", call -> {
            fulfil(b);
            java.util.List<JsonElement> orders = new java.util.ArrayList<>();
            for (JsonElement e : b.table("shopOrders"))
                if (str(e, "userId").equals(call.param("userId"))) orders.add(e.deepCopy());
            orders.sort((x, y) -> Long.compare(Long.parseLong(str(y, "orderDate")), Long.parseLong(str(x, "orderDate"))));
            JsonArray list = new JsonArray();
            orders.forEach(list::add);
            JsonObject r = StartUp.ok();
            r.add("myOrderList", list);
            return b.withBase(r);
        });

        b.on("getMyOrderDetail", call -> {
            fulfil(b);
            for (JsonElement e : b.table("shopOrders"))
                if (str(e, "userId").equals(call.param("userId")) && str(e, "orderId").equals(call.param("orderId"))) {
                    JsonObject r = e.getAsJsonObject().deepCopy();
                    r.addProperty("success", true);
                    return b.withBase(r);
                }
            return fail("Order not found");
        });

        b.on("getOrderDetailByTransaction", call -> {
            fulfil(b);
            JsonObject txn = b.find("transactions", "txnId", call.param("txnId"));
            if (txn == null) return fail("Transaction not found");
            String status = paid(txn) ? "SUCCESS" : str(txn, "status").equalsIgnoreCase("pending") ? "PENDING" : "FAILED";
            JsonObject r = StartUp.ok();
            r.addProperty("txnId", str(txn, "txnId"));
            r.addProperty("transactionId", str(txn, "txnId"));
            r.addProperty("txnStatus", status);
            r.addProperty("paymentStatus", status.equals("PENDING") ? "UNKNOWN" : status);
            r.addProperty("txnType", txn.has("txnType") ? str(txn, "txnType") : str(txn, "type").equals("wallet") ? "WALLET_RECHARGE" : str(txn, "type").toUpperCase());
            r.addProperty("msg", paid(txn) ? "Your payment was received" : "Your payment of " + str(txn, "amount") + " was not completed");
            JsonObject order = b.find("shopOrders", "txnId", str(txn, "txnId"));
            if (order == null) order = orderOf(b, txn, status);
            else order = order.deepCopy();
            r.add("orderItems", order);
            r.addProperty("couponCode", str(order, "couponCode"));
            r.addProperty("modeOfPayment", str(order, "modeOfPayment"));
            r.addProperty("payableAmount", str(order, "payableAmount"));
            r.add("calledAstroList", recommended(b, str(txn, "userId")));
            return b.withBase(r);
        });

        b.on("updateOrderSuggester", call -> {
            JsonObject txn = b.find("transactions", "txnId", call.param("transactionId"));
            JsonObject astro = b.find("astrologers", "id", call.param("astroId"));
            if (txn == null || astro == null) return fail("Could not save your choice");
            txn.addProperty("suggestedAstroId", call.param("astroId"));
            JsonObject r = StartUp.ok();
            r.addProperty("msg", "Thank you, " + str(astro, "name") + " will be told about your order");
            r.addProperty("transID", str(txn, "txnId"));
            return r;
        });
    }

    // ---- carts and prices ----

    static JsonObject cartView(Backend b, JsonObject cart) {
        JsonObject r = StartUp.ok();
        r.addProperty("orderId", cart.has("orderId") ? cart.get("orderId").getAsInt() : 0);
        JsonArray items = items(b, cart);
        r.add("items", items);
        String userId = str(cart, "userId");
        JsonArray addresses = addresses(b, userId);
        String addressId = str(cart, "addressId");
        if (addressId.isEmpty() && addresses.size() > 0) addressId = str(addresses.get(0), "id");
        if (!addressId.isEmpty()) r.addProperty("addressId", addressId);
        r.add("addresses", addresses);
        r.addProperty("deliveryDate", day(System.currentTimeMillis() + deliveryDays(b, cart) * DAY));
        r.addProperty("currency", cart.has("currency") ? str(cart, "currency") : "INR");
        JsonObject prices = prices(b, cart);
        r.addProperty("totalAmount", prices.get("originalPrice").getAsString());
        r.addProperty("payableAmount", prices.get("discountedPrice").getAsString());
        if (cart.has("couponCode")) {
            r.addProperty("couponId", str(cart, "couponCode"));
            r.addProperty("couponCode", str(cart, "couponCode"));
            r.addProperty("couponAmount", prices.get("discountedValue").getAsString());
            r.addProperty("couponMsg", "Coupon " + str(cart, "couponCode") + " applied");
        }
        return r;
    }

    static JsonArray items(Backend b, JsonObject cart) {
        JsonArray items = new JsonArray();
        String cur = cart.has("currency") ? str(cart, "currency") : "INR";
        for (JsonElement id : cart.getAsJsonArray("itemIds")) {
            JsonObject row = product(b, id.getAsString());
            if (row == null) continue;
            JsonObject item = item(row, cur);
            item.addProperty("id", row.get("id").getAsInt());
            item.addProperty("validity", row.has("validity") ? row.get("validity").getAsInt() : 0);
            items.add(item);
        }
        return items;
    }

    /** originalPrice, discountedValue and discountedPrice of a cart with its coupon. */
    static JsonObject prices(Backend b, JsonObject cart) {
        double total = 0;
        for (JsonElement item : items(b, cart)) total += Double.parseDouble(effective(item.getAsJsonObject()));
        double discount = 0;
        JsonObject coupon = cart.has("couponCode") ? coupon(b, str(cart, "couponCode")) : null;
        if (coupon != null) discount = discount(b, cart, coupon, total);
        JsonObject r = StartUp.ok();
        r.addProperty("originalPrice", money(total));
        r.addProperty("discountedValue", money(discount));
        r.addProperty("discountedPrice", money(total - discount));
        return r;
    }

    static double discount(Backend b, JsonObject cart, JsonObject coupon, double total) {
        double base = 0;
        for (JsonElement item : items(b, cart))
            if (!coupon.has("type") || str(coupon, "type").equals(str(item, "type"))) base += Double.parseDouble(effective(item.getAsJsonObject()));
        double d = coupon.has("percent") ? base * coupon.get("percent").getAsDouble() / 100 : coupon.get("flat").getAsDouble();
        if (coupon.has("maxDiscount")) d = Math.min(d, coupon.get("maxDiscount").getAsDouble());
        return Math.min(d, total);
    }

    /** Why a coupon can't go on a cart, or null when it can. */
    static String couponError(Backend b, JsonObject cart, JsonObject coupon) {
        if (coupon == null) return "Invalid coupon code";
        String cur = cart.has("currency") ? str(cart, "currency") : "INR";
        if (coupon.has("currency") && !str(coupon, "currency").equals(cur)) return "This coupon is not valid in your country";
        double total = Double.parseDouble(prices(b, withoutCoupon(cart)).get("originalPrice").getAsString());
        if (coupon.has("minAmount") && total < coupon.get("minAmount").getAsDouble())
            return "Add items worth " + str(coupon, "minAmount") + " to use " + str(coupon, "code");
        if (discount(b, cart, coupon, total) <= 0) return "This coupon does not apply to the items in your cart";
        if (coupon.has("oncePerUser"))
            for (JsonElement o : b.table("shopOrders"))
                if (str(o, "userId").equals(str(cart, "userId")) && str(o, "couponCode").equalsIgnoreCase(str(coupon, "code")))
                    return "You have already used " + str(coupon, "code");
        return null;
    }

    static JsonObject withoutCoupon(JsonObject cart) {
        JsonObject c = cart.deepCopy();
        c.remove("couponCode");
        return c;
    }

    static JsonObject bestCoupon(Backend b, JsonObject cart) {
        JsonObject best = null;
        double total = Double.parseDouble(prices(b, cart).get("originalPrice").getAsString()), most = 0;
        for (JsonElement e : b.table("shopCoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (couponError(b, cart, c) == null && discount(b, cart, c, total) > most) {
                most = discount(b, cart, c, total);
                best = c;
            }
        }
        return best;
    }

    static JsonObject coupon(Backend b, String code) {
        for (JsonElement e : b.table("shopCoupons"))
            if (str(e, "code").equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    static int deliveryDays(Backend b, JsonObject cart) {
        int days = 0;
        for (JsonElement id : cart.getAsJsonArray("itemIds")) {
            JsonObject row = product(b, id.getAsString());
            if (row != null && row.has("deliveryDays")) days = Math.max(days, row.get("deliveryDays").getAsInt());
        }
        return days;
    }

    // ---- orders ----

    static boolean paid(JsonObject txn) {
        String s = str(txn, "status");
        return s.equalsIgnoreCase("success") || s.equalsIgnoreCase("paid");
    }

    /** Turns every paid YANTRA transaction not yet handled into an order: stock goes down, the cart empties. */
    static void fulfil(Backend b) {
        for (JsonElement e : b.table("transactions")) {
            JsonObject txn = e.getAsJsonObject();
            if (!str(txn, "txnType").equals("YANTRA") || !paid(txn) || txn.has("fulfilled")) continue;
            txn.addProperty("fulfilled", true);
            b.table("shopOrders").add(orderOf(b, txn, "Placed"));
            for (JsonElement id : txn.getAsJsonArray("itemIds")) {
                JsonObject row = product(b, id.getAsString());
                if (row != null && row.has("stock")) row.addProperty("stock", Math.max(0, row.get("stock").getAsInt() - 1));
            }
            JsonObject cart = b.find("carts", "userId", str(txn, "userId"));
            if (cart != null && str(cart, "orderId").equals(str(txn, "orderId"))) b.table("carts").remove(cart);
        }
    }

    static JsonObject orderOf(Backend b, JsonObject txn, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", str(txn, "orderId"));
        o.addProperty("txnId", str(txn, "txnId"));
        o.addProperty("userId", str(txn, "userId"));
        long created = txn.has("createdAt") ? txn.get("createdAt").getAsLong() : System.currentTimeMillis();
        o.addProperty("orderDate", String.valueOf(created));
        o.addProperty("orderStatus", status);
        o.addProperty("modeOfPayment", str(txn, "modeOfPayment"));
        o.addProperty("currency", txn.has("currency") ? str(txn, "currency") : "INR");
        o.addProperty("totalAmount", txn.has("totalAmount") ? str(txn, "totalAmount") : str(txn, "amount"));
        o.addProperty("payableAmount", str(txn, "amount"));
        o.addProperty("couponAmount", txn.has("couponAmount") ? str(txn, "couponAmount") : "0");
        o.addProperty("couponCode", str(txn, "couponCode"));
        JsonObject cart = new JsonObject();
        cart.addProperty("currency", o.get("currency").getAsString());
        cart.add("itemIds", txn.has("itemIds") ? txn.get("itemIds").deepCopy() : new JsonArray());
        JsonArray items = items(b, cart);
        o.add("items", items);
        o.addProperty("totalItem", items.size());
        o.addProperty("deliveryDate", day(created + deliveryDays(b, cart) * DAY));
        o.add("address", txn.has("address") ? txn.get("address").deepCopy() : new JsonObject());
        JsonArray tracking = new JsonArray();
        JsonObject placed = new JsonObject();
        placed.addProperty("status", status);
        placed.addProperty("statusdate", day(created));
        tracking.add(placed);
        o.add("orderTracking", tracking);
        return o;
    }

    /** The astrologers the user consulted (from any calls table), else the best rated online ones. */
    static JsonArray recommended(Backend b, String userId) {
        JsonArray list = new JsonArray();
        java.util.List<JsonObject> astros = new java.util.ArrayList<>();
        for (JsonElement e : b.table("astrologers")) astros.add(e.getAsJsonObject());
        java.util.Set<String> called = new java.util.LinkedHashSet<>();
        for (String t : new String[]{"calls", "callHistory", "userCalls"})
            if (b.db.has(t)) for (JsonElement c : b.table(t))
                if (str(c, "userId").equals(userId) && c.getAsJsonObject().has("astroId")) called.add(str(c, "astroId"));
        astros.sort((x, y) -> Double.compare(y.get("avgRating").getAsDouble(), x.get("avgRating").getAsDouble()));
        for (JsonObject a : astros) {
            if (called.isEmpty() ? !a.get("online").getAsBoolean() || list.size() >= 3 : !called.contains(str(a, "id"))) continue;
            JsonObject m = new JsonObject();
            m.addProperty("astroId", str(a, "id"));
            m.addProperty("firstName", str(a, "name"));
            m.addProperty("lastName", str(a, "lname"));
            m.addProperty("astroImageUrl", str(a, "imgUrl"));
            list.add(m);
        }
        return list;
    }

    // ---- addresses ----

    static JsonArray addresses(Backend b, String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : b.table("shopAddresses"))
            if (str(e, "userId").equals(userId)) list.add(e.deepCopy());
        return list;
    }

    static String addressError(JsonObject a) {
        if (str(a, "contactName").trim().isEmpty()) return "Please enter the contact name";
        if (!str(a, "contact").matches("\\d{10}")) return "Please enter a 10 digit mobile number";
        if (str(a, "address1").trim().isEmpty()) return "Please enter the address";
        if (parse(str(a, "cityId")) <= 0 || parse(str(a, "stateId")) <= 0 || parse(str(a, "countryId")) <= 0) return "Please select country, state and city";
        if (!str(a, "pinCode").matches("\\d{6}")) return "Please enter a 6 digit pin code";
        return null;
    }

    /** Puts the names of the address's country, state and city (from the location lists) beside their ids. */
    static void places(Backend b, JsonObject a) {
        for (String[] p : new String[][]{{"country", "countries"}, {"state", "states"}, {"city", "cities"}}) {
            String id = str(a, p[0] + "Id");
            for (JsonElement e : b.table(p[1]))
                if (str(e, "id").equals(id)) a.addProperty(p[0], str(e, "name"));
        }
    }

    // ---- rows ----

    static JsonObject product(Backend b, String id) {
        JsonObject row = b.find("shopProducts", "id", id);
        return row != null ? row : b.find("shopPackages", "id", id);
    }

    /** A package or product as the listing reads it, priced in the currency. */
    static JsonObject item(JsonObject row, String cur) {
        JsonObject i = new JsonObject();
        i.addProperty("id", str(row, "id"));
        for (String k : new String[]{"name", "image", "offerName", "walletAmount", "type"})
            if (row.has(k)) i.addProperty(k, str(row, k));
        if (row.has("validity")) i.addProperty("validity", str(row, "validity"));
        i.addProperty("currency", cur);
        String p = cur.equals("USD") ? "usd" : "";
        i.addProperty("actualPrice", str(row, p.isEmpty() ? "actualPrice" : "usdActualPrice"));
        if (row.has(p.isEmpty() ? "offerPrice" : "usdOfferPrice"))
            i.addProperty("offerPrice", str(row, p.isEmpty() ? "offerPrice" : "usdOfferPrice"));
        return i;
    }

    static String effective(JsonObject item) {
        return item.has("offerPrice") ? str(item, "offerPrice") : str(item, "actualPrice");
    }

    static JsonObject payment(boolean success, String error, JsonObject txn, JsonObject u) {
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        if (!success) {
            data.addProperty("errorcode", "");
            data.addProperty("errormsg", error);
        } else {
            data.addProperty("payURL", "{base}/gateway/" + str(txn, "txnId"));
            data.addProperty("pmntid", txn.has("paymentId") ? txn.get("paymentId").getAsInt() : 0);
            data.addProperty("txntkn", str(txn, "txnId"));
            data.addProperty("txnId", str(txn, "txnId"));
            data.addProperty("orderId", str(txn, "orderId"));
            data.addProperty("amount", str(txn, "amount"));
            // The merchant key is a fixed string here, and no salt goes into the hash below; in
            // PayU the key is the merchant's own and the salt stays on the server to compute the
            // hash.
            data.addProperty("key", "stand-in-key");
            data.addProperty("productinfo", str(txn, "txnType"));
            data.addProperty("firstname", u == null ? "" : str(u, "firstName"));
            data.addProperty("email", u == null ? "" : str(u, "email"));
            data.addProperty("surl", "{base}/gateway/" + str(txn, "txnId") + "/success");
            data.addProperty("furl", "{base}/gateway/" + str(txn, "txnId") + "/failure");
            JsonObject hashes = new JsonObject();
            // payment_hash is the hexadecimal form of Java's 32-bit String.hashCode of the
            // transaction id followed by the amount; PayU's payment hash is a SHA-512 digest of
            // the key, transaction id, amount, product info, first name, email and user fields
            // followed by the salt, so this value does not match what PayU computes.
            hashes.addProperty("payment_hash", Integer.toHexString((str(txn, "txnId") + str(txn, "amount")).hashCode()));
            data.add("payuHashes", hashes);
        }
        JsonObject r = new JsonObject();
        r.add("Data", data);
        return r;
    }

    static String user(Backend b, Backend.Call call) {
        String id = call.param("userId");
        return id.isEmpty() ? b.userOfToken(call.query.get("token")) : id;
    }

    static String currency(Backend.Call call) {
        String country = call.headers.get("x-country-code");
        return country == null || country.isEmpty() || country.equalsIgnoreCase("IN") ? "INR" : "USD";
    }

    static int nextId(Backend b) {
        int id = 5000;
        for (String t : new String[]{"carts", "shopOrders", "transactions"})
            for (JsonElement e : b.table(t))
                if (e.getAsJsonObject().has("orderId") && !str(e, "orderId").isEmpty()) id = Math.max(id, (int) parse(str(e, "orderId")));
        return id + 1;
    }

    static boolean has(JsonElement e, String k) {
        JsonElement v = e.getAsJsonObject().get(k);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    static String str(JsonElement e, String k) {
        JsonElement v = e.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
    }

    static String day(long millis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(millis));
    }

    static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("msg", msg);
        return r;
    }
}
