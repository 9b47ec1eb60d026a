/*
 * Part of the backend stand-in (see Backend): what the app calls as it starts. Device registration with the
 * update, coupon and promotional-popup fields, the operator header page, the popup and its views, and the
 * unread notification count.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class StartUp {

    static void register(Backend b) {
        Backend.Endpoint device = call -> registerDevice(b, call);
        b.on("deviceInfo", device);
        b.on("astroDeviceInfo", device);
        // The operator's header page: the number this machine's line has, when the state holds one.
        b.on("headers.aspx", call -> {
            String msisdn = b.db.getAsJsonObject("app").get("msisdn").getAsString();
            return "<html><body><pre>" + (msisdn.isEmpty() ? "" : "MSISDN : " + msisdn + "\n") + "</pre></body></html>";
        });
        b.on("getPromotionalPopup", call -> {
            JsonObject popup = b.find("popups", "id", call.param("popupId"));
            return popup == null ? fail("No such popup") : b.withBase(popup);
        });
        b.on("updatePromotionalPopupView", call -> {
            JsonObject view = new JsonObject();
            view.addProperty("popupId", call.param("popupId"));
            view.addProperty("deviceId", call.param("deviceId"));
            b.table("popupViews").add(view);
            return ok();
        });
        b.on("getUnreadNotificationsCount", call -> {
            int unread = 0;
            for (JsonElement n : b.table("notifications")) {
                JsonObject note = n.getAsJsonObject();
                if (note.get("userId").getAsString().equals(call.param("userId")) && !note.get("readStatus").getAsBoolean())
                    unread++;
            }
            JsonObject reply = ok();
            reply.addProperty("unreadCount", unread);
            reply.addProperty("bookedAppointment", b.find("appointments", "userId", call.param("userId")) != null);
            return reply;
        });
    }

    /** Keeps the device's payload by its id and answers from the app's versions, coupons and popups. */
    private static JsonObject registerDevice(Backend b, Backend.Call call) {
        String deviceId = call.param("deviceId");
        JsonObject device = b.find("devices", "deviceId", deviceId);
        boolean first = device == null;
        if (!first) b.table("devices").remove(device);
        b.table("devices").add(call.body);
        JsonObject app = b.db.getAsJsonObject("app");
        int versionCode = Integer.parseInt(call.headers.getOrDefault("x-app-versioncode", "0"));
        JsonObject reply = ok();
        reply.addProperty("status", true);
        reply.addProperty("showForceUpdate", versionCode < app.get("minimumVersionCode").getAsInt());
        reply.addProperty("showNormalUpdate", versionCode < app.get("latestVersionCode").getAsInt());
        // A device that registers for the first time is offered the welcome coupon.
        JsonObject coupon = b.find("coupons", "welcome", "true");
        reply.addProperty("couponStatus", first && coupon != null);
        if (first && coupon != null) {
            reply.addProperty("coupon", coupon.get("code").getAsString());
            reply.addProperty("message", coupon.get("text").getAsString());
            reply.addProperty("landPage", coupon.get("landingScreen").getAsString());
        }
        // The active popup, until this device has viewed it.
        JsonObject popup = b.find("popups", "active", "true");
        boolean unseen = popup != null;
        for (JsonElement v : b.table("popupViews"))
            if (popup != null && v.getAsJsonObject().get("popupId").getAsString().equals(popup.get("id").getAsString())
                    && v.getAsJsonObject().get("deviceId").getAsString().equals(deviceId)) unseen = false;
        reply.addProperty("promotionalDataAvailable", unseen);
        if (unseen) reply.addProperty("popupId", popup.get("id").getAsString());
        return reply;
    }

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        return reply;
    }
}
