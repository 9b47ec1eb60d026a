/*
 * Part of the backend stand-in (see Backend): notifications, referrals, support and the event log.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Messages {

    static void register(Backend b) {
        b.on("getNotifications", call -> {
            JsonObject reply = StartUp.ok();
            reply.add("notifications", b.withBase(toArray(notesOf(b, call.param("userId")))));
            return reply;
        });
        // Removes the user's notifications whose ids are given (comma separated); fails when none of them is there.
        b.on("clearNotification", call -> {
            List<String> ids = Arrays.asList(call.param("notificationId").split(","));
            boolean found = false;
            for (JsonObject note : notesOf(b, call.param("userId")))
                if (ids.contains(note.get("id").getAsString())) found |= b.table("notifications").remove(note);
            return found ? StartUp.ok() : StartUp.fail("No such notification");
        });
        b.on("readUpdateNotification", call -> {
            JsonObject note = b.find("notifications", "id", call.param("notificationId"));
            if (note == null || !note.get("userId").getAsString().equals(call.param("userId"))) return StartUp.fail("No such notification");
            note.addProperty("readStatus", true);
            return StartUp.ok();
        });
        // The older notification list: each one as a tip {tip, astrologer, time}, counting the unread;
        // notificationRead marks them all read.
        b.on("astroNotifications", call -> {
            JsonArray tips = new JsonArray();
            int unread = 0;
            for (JsonObject note : notesOf(b, call.param("userId"))) {
                if (!note.get("readStatus").getAsBoolean()) unread++;
                JsonObject tip = new JsonObject();
                tip.add("tip", note.get("body"));
                tip.add("astrologer", note.get("title"));
                tip.addProperty("time", note.get("createdOn").getAsString());
                tips.add(tip);
            }
            JsonObject reply = StartUp.ok();
            reply.addProperty("count", unread);
            reply.add("tips", tips);
            return reply;
        });
        b.on("notificationRead", call -> {
            for (JsonObject note : notesOf(b, call.param("userId"))) note.addProperty("readStatus", true);
            return StartUp.ok();
        });
        b.on("referralDetails", call -> {
            JsonObject ref = referral(b, call.param("userId"));
            if (ref == null) return StartUp.fail("Please sign in");
            JsonObject program = b.db.getAsJsonObject("referralProgram");
            String code = ref.get("refCode").getAsString(), url = program.get("shortUrl").getAsString() + code;
            JsonObject reply = StartUp.ok();
            reply.addProperty("refCode", code);
            reply.addProperty("shortUrl", url);
            reply.add("referralHeader", program.get("referralHeader"));
            reply.addProperty("referralText", "Talk to live astrologers: join with my code " + code + " " + url);
            reply.add("text1", program.get("text1"));
            reply.add("text2", program.get("text2"));
            reply.add("existingPoints", ref.get("points"));
            reply.add("existingAstroCash", ref.get("astroCash"));
            reply.add("minimumRedemptionPoints", program.get("minimumRedemptionPoints"));
            reply.addProperty("displayRedemptionLink", ref.get("points").getAsInt() > 0);
            reply.add("appliedReferral", ref.get("appliedReferral"));
            return reply;
        });
        // Points turn into astro cash in whole multiples of the minimum.
        b.on("redeemPoints", call -> {
            JsonObject ref = referral(b, call.param("userId"));
            JsonObject program = b.db.getAsJsonObject("referralProgram");
            int points = Integer.parseInt(call.param("points")), min = program.get("minimumRedemptionPoints").getAsInt();
            JsonObject reply;
            if (ref == null || points <= 0 || points % min != 0 || points > ref.get("points").getAsInt())
                reply = StartUp.fail("");
            else {
                ref.addProperty("points", ref.get("points").getAsInt() - points);
                ref.addProperty("astroCash", ref.get("astroCash").getAsInt() + points / program.get("pointsPerRupee").getAsInt());
                reply = StartUp.ok();
            }
            reply.addProperty("msg", reply.get("success").getAsBoolean() ? points + " points redeemed as astro cash"
                    : "You can redeem multiples of " + min + " points up to what you hold");
            reply.addProperty("remainingPoints", ref == null ? 0 : ref.get("points").getAsInt());
            return reply;
        });
        // The event log: userlog/{userId}/{category}/{event}/{deviceId}[?timeoff&timeon], and the view tracker.
        Backend.Endpoint log = call -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", call.name);
            String[] keys = {"userId", "category", "event", "deviceId"};
            for (int i = 0; i < keys.length; i++) entry.addProperty(keys[i], call.arg(i));
            for (String k : new String[]{"timeoff", "timeon", "device_id"}) if (call.query.containsKey(k)) entry.addProperty(k, call.query.get(k));
            b.table("userLogs").add(entry);
            return StartUp.ok();
        };
        b.on("userlog", log);
        b.on("EventTracker/astro_view_tracker", log);
    }

    /** The user's notifications, newest first. */
    private static List<JsonObject> notesOf(Backend b, String userId) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonElement e : b.table("notifications"))
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) notes.add(e.getAsJsonObject());
        notes.sort((x, y) -> Long.compare(y.get("createdOn").getAsLong(), x.get("createdOn").getAsLong()));
        return notes;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private static JsonObject referral(Backend b, String userId) {
        return userId.isEmpty() ? null : b.find("referrals", "userId", userId);
    }
}
