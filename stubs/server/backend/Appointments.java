/*
 * Part of the backend stand-in (see Backend): slots and bookings. Each astrologer's schedule (days ahead, hours,
 * durations) is in "slotSchedules"; bookings are rows of "appointments" {orderId, userId, astroId, selectedDate,
 * from, to, duration, price, payable, couponCode, status: held|confirmed}. A held or confirmed slot is no longer
 * offered. A booking pays its price from the user's wallet (see Payments): at once when the wallet covers it, else
 * the slot stays held until it is confirmed and paid.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

class Appointments {

    static void register(Backend b) {
        b.on("idWiseAstro", call -> {
            JsonObject schedule = b.find("slotSchedules", "astroId", call.param("astroId"));
            if (schedule == null) return reply(false, "msg", "No slots are open for booking with this astrologer");
            JsonObject r = reply(true, "msg", "");
            JsonArray dates = new JsonArray();
            for (int d = 1; d <= schedule.get("days").getAsInt(); d++) dates.add(LocalDate.now().plusDays(d).toString());
            r.add("date", dates);
            JsonArray durations = new JsonArray();
            for (JsonElement m : schedule.getAsJsonArray("durations")) durations.add(m.getAsInt() + " min");
            r.add("duration", durations);
            return r;
        });

        // Slots of one date and duration, grouped by part of day: status 1 free, 2 held by this user, 3 by another.
        b.on("dateWiseSlotted", call -> {
            JsonObject schedule = b.find("slotSchedules", "astroId", call.param("astroId"));
            if (schedule == null || call.param("duration").isEmpty()) return reply(false, "msg", "No slots for this date");
            int minutes = Integer.parseInt(call.param("duration"));
            JsonObject groups = new JsonObject();
            LocalTime end = LocalTime.parse(schedule.get("to").getAsString());
            for (LocalTime t = LocalTime.parse(schedule.get("from").getAsString()); !t.plusMinutes(minutes).isAfter(end); t = t.plusMinutes(minutes)) {
                JsonObject slot = new JsonObject();
                slot.addProperty("name", t.toString());
                slot.addProperty("slot_start_time", t.toString());
                slot.addProperty("slot_end_time", t.plusMinutes(minutes).toString());
                slot.addProperty("price", price(b, call.param("astroId"), minutes));
                JsonObject holder = holder(b, call.param("astroId"), call.param("selectedDate"), t, t.plusMinutes(minutes));
                slot.addProperty("slot_status", holder == null ? 1 : holder.get("userId").getAsString().equals(call.param("userId")) ? 2 : 3);
                String group = t.getHour() < 12 ? "Morning" : t.getHour() < 17 ? "Afternoon" : "Evening";
                if (!groups.has(group)) groups.add(group, new JsonArray());
                groups.getAsJsonArray(group).add(slot);
            }
            JsonArray slots = new JsonArray();
            for (String group : groups.keySet()) {
                JsonObject g = new JsonObject();
                g.add(group, groups.get(group));
                slots.add(g);
            }
            JsonObject r = reply(true, "msg", "");
            r.add("slots", slots);
            return r;
        });

        // Books the slot when the user's wallet covers its price; else holds it with an order that waits for payment
        // (success false: the app then asks to pay).
        b.on("bookAppointmentByUser", call -> {
            String[] times = call.param("fromSlottedTime").split(",");
            int minutes = Integer.parseInt(call.param("duration"));
            LocalTime from = LocalTime.parse(times[0]), to = LocalTime.parse(times[1]);
            JsonObject booking = holder(b, call.param("astroId"), call.param("selectedDate"), from, to);
            if (booking != null && !(booking.get("userId").getAsString().equals(call.param("userId"))
                    && booking.get("status").getAsString().equals("held") && booking.get("from").getAsString().equals(from.toString())))
                return reply(false, "msg", "This slot is no longer available");
            if (booking == null) booking = hold(b, call, from, to, minutes);
            if (pay(b, booking)) return reply(true, "msg", "Slot booked successfully");
            JsonObject r = reply(false, "msg", "Your slot is held. Pay to confirm it.");
            r.addProperty("orderId", booking.get("orderId").getAsString());
            return r;
        });

        // BookSlotCouponFragment posts both its coupon {userId,orderId,couponCode} and its confirmation {userId,orderId}
        // here; ContactUsActivity GETs the support contacts.
        b.on("contactUs", call -> {
            if (!call.body.has("orderId")) {
                JsonObject r = b.db.getAsJsonObject("contactInfo").deepCopy();
                r.addProperty("success", true);
                return r;
            }
            JsonObject booking = b.find("appointments", "orderId", call.param("orderId"));
            if (booking == null || !booking.get("userId").getAsString().equals(call.param("userId")))
                return reply(false, "errorMsg", "No such booking");
            if (call.body.has("couponCode")) {
                JsonObject coupon = b.find("coupons", "code", call.param("couponCode").toUpperCase());
                if (coupon == null) return reply(false, "errorMsg", "Invalid coupon code");
                int price = booking.get("price").getAsInt(), off = price * coupon.get("percent").getAsInt() / 100;
                booking.addProperty("payable", price - off);
                booking.addProperty("couponCode", coupon.get("code").getAsString());
                JsonObject r = reply(true, "msg", "Coupon applied: " + coupon.get("percent").getAsInt() + "% off");
                r.addProperty("couponId", coupon.get("code").getAsString());
                r.addProperty("originalPrice", price);
                r.addProperty("discountedPrice", price - off);
                r.addProperty("discountedValue", off);
                r.addProperty("slotPrice", price);
                return r;
            }
            if (call.body.has("couponId") && call.param("couponId").isEmpty()) { // the coupon was cleared on the screen
                booking.addProperty("payable", booking.get("price").getAsInt());
                booking.remove("couponCode");
            }
            if (booking.get("status").getAsString().equals("confirmed")) return reply(true, "msg", "Already booked");
            if (!pay(b, booking))
                return reply(false, "errorMsg", "Your balance is too low to confirm this slot. Buy talk time to pay for it.");
            return reply(true, "msg", "Slot booked successfully");
        });

        b.on("premiumUserInfo", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.table("appointments")) {
                JsonObject booking = e.getAsJsonObject();
                if (!booking.get("userId").getAsString().equals(call.param("userId"))) continue;
                JsonObject astro = b.find("astrologers", "id", booking.get("astroId").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("astroId", booking.get("astroId").getAsInt());
                row.addProperty("astroName", astro == null ? "" : astro.get("name").getAsString() + " " + astro.get("lname").getAsString());
                row.addProperty("astroImgUrl", astro == null ? "" : astro.get("imgUrl").getAsString());
                row.addProperty("slotDate", booking.get("selectedDate").getAsString());
                row.addProperty("slotText", booking.get("from").getAsString() + "-" + booking.get("to").getAsString());
                row.addProperty("slotDuration", booking.get("duration").getAsInt() + " min");
                // By the slot's time against now: a held slot waits for payment; a confirmed one is booked until it
                // starts, on going (with the seconds left to its end) until it ends, then completed.
                LocalDateTime start = LocalDate.parse(booking.get("selectedDate").getAsString()).atTime(LocalTime.parse(booking.get("from").getAsString()));
                long left = Duration.between(LocalDateTime.now(), start.plusMinutes(booking.get("duration").getAsInt())).getSeconds();
                String status = !booking.get("status").getAsString().equals("confirmed") ? "Payment Pending"
                        : LocalDateTime.now().isBefore(start) ? "Booked" : left > 0 ? "On Going" : "Completed";
                row.addProperty("status", status);
                row.addProperty("availableTime", String.valueOf(status.equals("On Going") ? left : 0));
                list.add(row);
            }
            JsonObject r = reply(true, "msg", "");
            r.add("premiumUserBookList", b.withBase(list));
            return r;
        });
    }

    /** Pays a booking's payable price from its user's wallet when the wallet covers it: the booking is confirmed. */
    private static boolean pay(Backend b, JsonObject booking) {
        JsonObject wallet = Payments.wallet(b, booking.get("userId").getAsString());
        int payable = booking.get("payable").getAsInt();
        if (wallet.get("astroCash").getAsInt() < payable) return false;
        wallet.addProperty("astroCash", wallet.get("astroCash").getAsInt() - payable);
        booking.addProperty("status", "confirmed");
        return true;
    }

    /** Holds a slot for the caller: a new booking, waiting for payment. */
    private static JsonObject hold(Backend b, Backend.Call call, LocalTime from, LocalTime to, int minutes) {
        JsonObject booking = new JsonObject();
        booking.addProperty("orderId", String.valueOf(9000 + b.table("appointments").size() + 1));
        booking.addProperty("userId", call.param("userId"));
        booking.addProperty("astroId", call.param("astroId"));
        booking.addProperty("selectedDate", call.param("selectedDate"));
        booking.addProperty("from", from.toString());
        booking.addProperty("to", to.toString());
        booking.addProperty("duration", minutes);
        booking.addProperty("premiumValidity", call.param("premiumValidity"));
        booking.addProperty("price", price(b, call.param("astroId"), minutes));
        booking.addProperty("payable", price(b, call.param("astroId"), minutes));
        booking.addProperty("couponCode", "");
        booking.addProperty("status", "held");
        b.table("appointments").add(booking);
        return booking;
    }

    /** The booking holding any part of the given time of an astrologer's date, or null. */
    private static JsonObject holder(Backend b, String astroId, String date, LocalTime from, LocalTime to) {
        for (JsonElement e : b.table("appointments")) {
            JsonObject booking = e.getAsJsonObject();
            if (booking.get("astroId").getAsString().equals(astroId) && booking.get("selectedDate").getAsString().equals(date)
                    && LocalTime.parse(booking.get("from").getAsString()).isBefore(to) && from.isBefore(LocalTime.parse(booking.get("to").getAsString())))
                return booking;
        }
        return null;
    }

    private static int price(Backend b, String astroId, int minutes) {
        JsonObject astro = b.find("astrologers", "id", astroId);
        return (astro == null ? 0 : astro.get("pricePerMinute").getAsInt()) * minutes;
    }

    static JsonObject reply(boolean success, String msgKey, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty(msgKey, msg);
        return r;
    }
}
