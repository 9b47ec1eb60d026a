/*
 * Part of the backend stand-in (see Backend): the home lists, banners and the pending-transaction check.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Home {

    static void register(Backend b) {
        // The online astrologers (type o) ordered by sortId, or all of them (type p, top-rated) by rating, paged by
        // stt and cnt, with the home banners, carousels and horoscope stories (AstrologerHomeListModel).
        b.on("astrologerHomeListV3", call -> {
            boolean online = call.param("type").equals("o");
            String userId = call.param("userId");
            List<JsonObject> rows = new ArrayList<>();
            int onlineCount = 0;
            for (JsonElement e : b.table("astrologers")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("online").getAsBoolean()) onlineCount++;
                if (!online || a.get("online").getAsBoolean()) rows.add(card(b, a, userId));
            }
            rows.sort(online ? order(call.param("sortId")) : Comparator.comparingDouble(a -> -a.get("avgRating").getAsDouble()));
            int stt = call.param("stt").isEmpty() ? 0 : Integer.parseInt(call.param("stt"));
            int cnt = call.param("cnt").isEmpty() ? rows.size() : Integer.parseInt(call.param("cnt"));
            JsonArray page = new JsonArray();
            for (JsonObject row : rows.subList(Math.min(stt, rows.size()), Math.min(stt + cnt, rows.size()))) page.add(row);
            JsonObject reply = StartUp.ok();
            reply.add("astroList", page);
            if (!online) reply.add("popularList", page);
            reply.addProperty("count", rows.size());
            reply.addProperty("onlineAstroCnt", onlineCount);
            reply.add("bannerItemList", b.table("homeBanners"));
            reply.add("carouselList", b.table("carouselBanners"));
            reply.add("headerCarouselList", b.table("headerCarouselBanners"));
            reply.add("dailyHoroscopeList", b.table("homeHoroscopes"));
            return b.withBase(reply);
        });
        // A payment the app left pending: its state in the payments stand-in's transactions table ({txnId, userId,
        // status pending|success|failure|cancelled}) as the app reads it (INITIATED while pending); only the
        // caller's own transactions are known.
        b.on("checkPaymentStatus", call -> {
            JsonObject txn = b.find("transactions", "txnId", call.param("txnid"));
            boolean known = txn != null && txn.get("userId").getAsString().equals(b.userOfToken(call.query.get("token")));
            String status = known ? txn.get("status").getAsString() : "";
            JsonObject reply = StartUp.ok();
            reply.addProperty("status", !known ? "UNKNOWN" : status.equals("pending") ? "INITIATED" : status.toUpperCase());
            reply.addProperty("msg", known ? "Transaction " + status : "No such transaction");
            return reply;
        });
    }

    /** An astrologer as HomeAstroDetailModel reads it: isBusy 0 offline, 1 free, 2 busy; the caller's follow. */
    private static JsonObject card(Backend b, JsonObject a, String userId) {
        JsonObject row = a.deepCopy();
        boolean online = a.get("online").getAsBoolean();
        row.addProperty("isBusy", !online ? 0 : a.get("isBusy").getAsInt() == 0 ? 1 : 2);
        row.addProperty("isOnline", online);
        row.addProperty("enableButton", true);
        boolean follows = false;
        for (JsonElement f : b.table("follows"))
            follows |= f.getAsJsonObject().get("userId").getAsString().equals(userId)
                    && f.getAsJsonObject().get("astroId").getAsString().equals(a.get("id").getAsString());
        row.addProperty("followerStatus", follows);
        return row;
    }

    /** The app's sort ids: 1 followers, 2/3 name, 4/5 experience, 6 rating, 7/8 price (3, 5 and 8 reversed). */
    static Comparator<JsonObject> order(String sortId) {
        Comparator<JsonObject> order;
        switch (sortId) {
            case "2": case "3": order = Comparator.comparing(a -> a.get("name").getAsString()); break;
            case "4": case "5": order = Comparator.comparingInt(a -> -a.get("experience").getAsInt()); break;
            case "6": order = Comparator.comparingDouble(a -> -a.get("avgRating").getAsDouble()); break;
            case "7": case "8": order = Comparator.comparingDouble(a -> Double.parseDouble(a.get("pricePerMinute").getAsString())); break;
            default: order = Comparator.comparingInt(a -> -a.get("followerCount").getAsInt());
        }
        return sortId.equals("3") || sortId.equals("5") || sortId.equals("8") ? order.reversed() : order;
    }
}
