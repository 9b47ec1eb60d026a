/*
 * Part of the backend stand-in (see Backend): sign-in by OTP, social and password, referral, sign-out, profiles and accounts.
 * "users" {id, firstName, lastName, contact, email, password, gender, dateOfBirth, time (epoch ms), birth place and ids,
 * imgUrl, userType, verified}; "tokens" {token: userId}; "otps" {mobile, code, text, channel} is the SMS gateway's
 * outbox (a code per number); "verifiedNumbers" the numbers whose code was checked; "countries", "states", "cities"
 * {id, name, countryId|stateId}. Wallet cash is read from "wallets", referral codes live in "referrals".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class Accounts {

    static void register(Backend b) {
        b.on("senduserotp", call -> {
            String mobile = number(call.arg(0));
            if (!mobile.matches("\\d{10,15}")) return StartUp.fail("Please enter a valid mobile number");
            JsonObject otp = b.find("otps", "mobile", mobile);
            if (otp != null) b.table("otps").remove(otp);
            otp = new JsonObject();
            otp.addProperty("mobile", mobile);
            otp.addProperty("code", String.valueOf(1000 + Math.abs((mobile + b.table("otps").size() + System.nanoTime()).hashCode()) % 9000));
            b.table("otps").add(otp);
            send(otp, "text");
            JsonObject reply = StartUp.ok();
            // Indian numbers can also get the code by a call.
            reply.addProperty("callType", mobile.startsWith("91") ? "2" : "1");
            reply.addProperty("message", "OTP sent to " + mobile);
            return reply;
        });
        b.on("resenduserotp", call -> {
            JsonObject otp = b.find("otps", "mobile", number(call.arg(0)));
            if (otp == null) return StartUp.fail("Please request an OTP first");
            String channel = call.arg(1).equals("voice") ? "voice" : "text";
            send(otp, channel);
            JsonObject reply = StartUp.ok();
            reply.addProperty("message", channel.equals("voice") ? "You will get a call with your OTP" : "OTP sent again");
            return reply;
        });
        b.on("validateotp", call -> {
            String mobile = number(call.arg(0)), code = clean(call.arg(1));
            JsonObject otp = b.find("otps", "mobile", mobile);
            if (otp == null) return StartUp.fail("Please request an OTP first");
            if (!otp.get("code").getAsString().equals(code)) return StartUp.fail("Invalid OTP");
            b.table("otps").remove(otp);
            b.table("verifiedNumbers").add(mobile);
            JsonObject reply = StartUp.ok();
            reply.addProperty("message", "OTP verified");
            return reply;
        });
        // Mode 3: the checked number; 2 Google, 1 Facebook: the account's email. Finds the user or registers one.
        b.on("userSignUpV2", call -> {
            String mode = call.param("mode"), contact = number(call.param("contact")), email = call.param("email");
            JsonObject user;
            if (mode.equals("3")) {
                if (!b.table("verifiedNumbers").contains(new JsonPrimitive(contact))) return failure("Please verify your number first");
                user = byContact(b, contact);
            } else if (mode.equals("1") || mode.equals("2")) {
                if (!email.contains("@")) return failure("An email is needed to sign in");
                user = b.find("users", "email", email);
            } else return failure("Unknown sign-in mode");
            boolean created = user == null;
            if (created) {
                user = newUser(b, call.param("firstName"), call.param("lastName"), mode.equals("3") ? contact : "", email);
                user.addProperty("verified", mode.equals("3"));
            }
            JsonObject reply = session(b, user);
            reply.addProperty("newRegistration", created);
            reply.addProperty("namePresent", !str(user, "firstName").isEmpty());
            reply.addProperty("couponStatus", false);
            reply.addProperty("message", "");
            return reply;
        });
        // The name given after an OTP registration: contact/{name}/{userId}.
        b.on("contact", call -> {
            JsonObject user = b.find("users", "id", clean(call.arg(1)));
            String name = call.arg(0).trim();
            if (user == null || name.isEmpty()) return StartUp.fail("Please enter your name");
            int space = name.indexOf(' ');
            user.addProperty("firstName", space < 0 ? name : name.substring(0, space));
            user.addProperty("lastName", space < 0 ? "" : name.substring(space + 1).trim());
            return StartUp.ok();
        });
        // contactVerified/{userId}/{mobile}: links a number whose code was checked to the user.
        b.on("contactVerified", call -> {
            JsonObject user = b.find("users", "id", call.arg(0));
            String mobile = number(call.arg(1));
            if (user == null) return StartUp.fail("Please sign in");
            if (!b.table("verifiedNumbers").contains(new JsonPrimitive(mobile))) return StartUp.fail("Please verify your number first");
            JsonObject other = byContact(b, mobile);
            if (other != null && other != user) return StartUp.fail("This number belongs to another account");
            user.addProperty("contact", national(mobile));
            user.addProperty("verified", true);
            JsonObject reply = StartUp.ok();
            reply.addProperty("message", "Your number is verified");
            return reply;
        });
        b.on("videoChat/loginRequest", call -> {
            JsonObject data = call.body.has("Data") ? call.body.getAsJsonObject("Data") : new JsonObject();
            String name = str(data, "userName").trim(), password = str(data, "password");
            JsonObject user = name.contains("@") ? b.find("users", "email", name) : byContact(b, number(name));
            if (user == null || !str(user, "password").equals(password) || password.isEmpty())
                return failure("Wrong user name or password");
            return session(b, user);
        });
        b.on("getUserProfile", call -> {
            JsonObject user = b.find("users", "id", call.param("id"));
            if (user == null) return StartUp.fail("No such user");
            JsonObject reply = StartUp.ok();
            for (String k : new String[]{"firstName", "lastName", "imgUrl", "gender", "dateOfBirth", "time", "birthCountry",
                    "birthState", "birthCity", "email", "contact"})
                reply.addProperty(k, str(user, k));
            reply.add("id", user.get("id"));
            reply.addProperty("count", user.has("count") ? user.get("count").getAsInt() : 0);
            reply.addProperty("sunSign", sunSign(str(user, "dateOfBirth")));
            reply.addProperty("remainingTime", user.has("remainingTime") ? str(user, "remainingTime") : "0");
            reply.addProperty("premiumTime", user.has("premiumTime") ? str(user, "premiumTime") : "0");
            JsonObject wallet = b.find("wallets", "userId", str(user, "id"));
            reply.addProperty("astroCash", wallet == null ? 0 : wallet.get("astroCash").getAsFloat());
            return b.withBase(reply);
        });
        // The account and profile forms (multipart or form fields): each field given is saved.
        b.on("userSignUp", call -> {
            JsonObject user = b.find("users", "id", form(call, "userId"));
            if (user == null) return StartUp.fail("Please sign in");
            String[][] fields = {{"firstName", "firstName"}, {"lastName", "lastName"}, {"gender", "gender"}, {"dob", "dateOfBirth"},
                    {"birthCountry", "birthCountry"}, {"birthState", "birthState"}, {"birthCity", "birthCity"},
                    {"countryId", "countryId"}, {"stateId", "stateId"}, {"cityId", "cityId"}, {"email", "email"}, {"pass", "password"}};
            for (String[] f : fields) if (!form(call, f[0]).isEmpty()) user.addProperty(f[1], form(call, f[0]));
            String contact = form(call, "contact");
            if (!contact.isEmpty() && !contact.equals(str(user, "contact"))) {
                if (!contact.matches("\\d{10}")) return StartUp.fail("Please enter a valid mobile number");
                user.addProperty("contact", contact);
                user.addProperty("verified", false);
            }
            JsonObject reply = StartUp.ok();
            reply.addProperty("message", "Saved");
            return reply;
        });
        b.on("applyReferral", call -> {
            String userId = call.param("userId"), code = call.param("refCode").trim();
            JsonObject referrer = b.find("referrals", "refCode", code);
            JsonObject mine = referral(b, userId);
            if (code.isEmpty() || referrer == null) return StartUp.fail("This referral code is not valid");
            if (referrer == mine) return StartUp.fail("You can't apply your own referral code");
            if (mine.get("appliedReferral").getAsBoolean()) return StartUp.fail("You have already applied a referral code");
            int points = 50;
            mine.addProperty("appliedReferral", true);
            mine.addProperty("referredBy", str(referrer, "userId"));
            mine.addProperty("points", mine.get("points").getAsInt() + points);
            JsonObject reply = StartUp.ok();
            reply.addProperty("message", "Referral code applied: " + points + " points added");
            return reply;
        });
        // Ends every session of the user.
        b.on("logout", call -> {
            String userId = call.param("userId");
            if (userId.isEmpty()) return StartUp.fail("Please sign in");
            b.tokens.values().removeIf(userId::equals);
            b.db.getAsJsonObject("tokens").entrySet().removeIf(t -> t.getValue().getAsString().equals(userId));
            return StartUp.ok();
        });
        // Countries, a country's states (countryId) or a state's cities (stateId).
        b.on("locationList", call -> {
            String countryId = call.param("countryId"), stateId = call.param("stateId");
            String table = !stateId.isEmpty() ? "cities" : !countryId.isEmpty() ? "states" : "countries";
            String key = !stateId.isEmpty() ? "stateId" : "countryId", value = !stateId.isEmpty() ? stateId : countryId;
            JsonArray cat = new JsonArray();
            for (JsonElement e : b.table(table)) {
                JsonObject row = e.getAsJsonObject();
                if (table.equals("countries") || str(row, key).equals(value)) {
                    JsonObject item = new JsonObject();
                    item.add("id", row.get("id"));
                    item.add("name", row.get("name"));
                    cat.add(item);
                }
            }
            JsonObject reply = StartUp.ok();
            reply.add("cat", cat);
            return reply;
        });
    }

    /** The gateway "sends" the code: keeps the message text a phone would get and logs it. */
    private static void send(JsonObject otp, String channel) {
        otp.addProperty("channel", channel);
        otp.addProperty("text", "Your AstroLive SkyTalk OTP is " + otp.get("code").getAsString());
        System.out.println("[sms] " + channel + " to " + otp.get("mobile").getAsString() + ": " + otp.get("text").getAsString());
    }

    /** A token for the user and the sign-in reply fields every sign-in answers with. */
    private static JsonObject session(Backend b, JsonObject user) {
        String id = str(user, "id"), token = "tok-" + id + "-" + (b.tokens.size() + 1);
        b.tokens.put(token, id);
        b.db.getAsJsonObject("tokens").addProperty(token, id);
        JsonObject reply = StartUp.ok();
        reply.addProperty("token", token);
        reply.addProperty("userId", id);
        reply.addProperty("name", (str(user, "firstName") + " " + str(user, "lastName")).trim());
        reply.addProperty("imgUrl", str(user, "imgUrl"));
        reply.addProperty("contactVerified", user.has("verified") && user.get("verified").getAsBoolean());
        reply.addProperty("appliedReferral", referral(b, id).get("appliedReferral").getAsBoolean());
        return (JsonObject) b.withBase(reply);
    }

    private static JsonObject newUser(Backend b, String firstName, String lastName, String contact, String email) {
        int id = 101;
        for (JsonElement e : b.table("users")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("firstName", firstName);
        user.addProperty("lastName", lastName);
        user.addProperty("contact", national(contact));
        user.addProperty("email", email);
        user.addProperty("imgUrl", "");
        user.addProperty("userType", "2");
        b.table("users").add(user);
        return user;
    }

    /** The user's referral row, made with a code of its own on first use. */
    private static JsonObject referral(Backend b, String userId) {
        JsonObject row = b.find("referrals", "userId", userId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", Integer.parseInt(userId));
            row.addProperty("refCode", "AC" + userId);
            row.addProperty("points", 0);
            row.addProperty("astroCash", 0);
            row.addProperty("appliedReferral", false);
            b.table("referrals").add(row);
        }
        return row;
    }

    private static JsonObject byContact(Backend b, String mobile) {
        return b.find("users", "contact", national(mobile));
    }

    /** A number as the app sends it (country code first, perhaps with the token glued on): digits only. */
    private static String number(String raw) {
        return clean(raw).replaceAll("[^0-9]", "");
    }

    /** Indian numbers are kept without their country code, as the profile shows them. */
    private static String national(String mobile) {
        return mobile.length() == 12 && mobile.startsWith("91") ? mobile.substring(2) : mobile;
    }

    /** A path segment without what hitWebService glues onto paths that have no "?" (&token=...). */
    private static String clean(String segment) {
        int amp = segment.indexOf('&');
        return amp < 0 ? segment : segment.substring(0, amp);
    }

    /** A form field ("" when missing). */
    private static String form(Backend.Call call, String key) {
        String value = call.param(key);
        return value == null ? "" : value;
    }

    private static String str(JsonObject row, String key) {
        JsonElement v = row.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Sign-in failures carry errorMsg, which the sign-in screen shows. */
    private static JsonObject failure(String message) {
        JsonObject reply = StartUp.fail(message);
        reply.addProperty("errorMsg", message);
        return reply;
    }

    /** The sun sign (1 Aries .. 12 Pisces) of a "dd-MM-yyyy" date of birth, 0 when there is none. */
    static int sunSign(String dob) {
        if (!dob.matches("\\d{2}-\\d{2}-\\d{4}")) return 0;
        int day = Integer.parseInt(dob.substring(0, 2)), month = Integer.parseInt(dob.substring(3, 5));
        int[] starts = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22}; // the day each month's second sign begins
        int sign = (month + 8) % 12 + 1; // the sign a month begins in: January is Capricorn (10)
        return day >= starts[month - 1] ? sign % 12 + 1 : sign;
    }
}
