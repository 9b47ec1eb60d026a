/*
 * Part of the backend stand-in (see Backend): the websocket (presence, calls, in-call chat), call ratings and chat history.
 * The websocket plays the astrologer's device as a plain peer: it answers offers, rings, hangs up, chats back.
 * State (all in b.db): talkTime [{userId, seconds}] (only a paid purchase gives it; billing answers unpaid, so test code sets it),
 * astroPresence [{id, status}] (overrides of the astrologers' online flag), liveCalls (one row a call),
 * callRatings [{astroId, ...}], conversations [{id, userId, astroId, time, messages[{from, message, time}]}],
 * callRatingForms {positive, neutral, negative}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoWSD.WebSocket;
import fi.iki.elonen.NanoWSD.WebSocketFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Calls {
    // The low-balance rule, by the user's talk time left: with some but less than MIN_CALL_SECONDS, a call is not
    // started (getcallremainingtimeresponse sets showbalancelow: the app asks to recharge); in a call, once
    // LOW_BALANCE_SECONDS or less are left, the astrologer's side warns once (lowBalanceAlert, see tick).
    static final int LOW_BALANCE_SECONDS = 60;
    static final int MIN_CALL_SECONDS = 30;
    private static final Map<Backend, Calls> BY_BACKEND = new ConcurrentHashMap<>();

    private final Backend b;
    /** Open sockets by user id (the path's first segment after websocket/). */
    final Map<String, Socket> sockets = new ConcurrentHashMap<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "calls-clock");
        t.setDaemon(true);
        return t;
    });

    static void register(Backend b) {
        Calls calls = new Calls(b);
        BY_BACKEND.put(b, calls);
        b.sockets = handshake -> calls.new Socket(handshake);
        b.on("astroCallRatingV2", calls::rate);
        b.on("chatlist", calls::chatList);
        calls.clock.scheduleAtFixedRate(calls::tick, 1, 1, TimeUnit.SECONDS);
    }

    private Calls(Backend b) {
        this.b = b;
    }

    // ---- for test code: what an astrologer's device or the billing side does ----

    /** The seconds of talk time a user holds. */
    public static int talkTime(Backend b, String userId) {
        JsonObject row = b.find("talkTime", "userId", userId);
        return row == null ? 0 : row.get("seconds").getAsInt();
    }

    /** Sets a user's talk time, as a paid purchase does. */
    public static void setTalkTime(Backend b, String userId, int seconds) {
        synchronized (b) {
            JsonObject row = b.find("talkTime", "userId", userId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", userId);
                b.table("talkTime").add(row);
            }
            row.addProperty("seconds", Math.max(0, seconds));
        }
    }

    /** An astrologer goes online (1), busy (2) or offline (0): pushed to every open socket. */
    public static void setPresence(Backend b, int astroId, int status) {
        Calls calls = BY_BACKEND.get(b);
        synchronized (b) {
            calls.presenceOverride(String.valueOf(astroId), status);
            calls.pushPresence();
        }
    }

    /** The astrologer calls the user (who pays the talk time): an offer to the user's device. False when the user is not online or has no talk time. */
    public static boolean callUser(Backend b, int astroId, String userId) {
        Calls calls = BY_BACKEND.get(b);
        synchronized (b) {
            Socket s = calls.sockets.get(userId);
            JsonObject astro = b.find("astrologers", "id", String.valueOf(astroId));
            if (s == null || astro == null || talkTime(b, userId) <= 0) return false;
            JsonObject call = calls.newCall(userId, String.valueOf(astroId), "in");
            JsonObject p = calls.fromAstro(call);
            p.addProperty("sdp", sdp(call, 1));
            p.addProperty("isRestart", false);
            p.addProperty("roomID", call.get("callId").getAsString());
            s.send("call", "offer", p);
            calls.pushPresence();
            return true;
        }
    }

    /** Whether the user's device has the websocket open. */
    public static boolean online(Backend b, String userId) {
        Socket s = BY_BACKEND.get(b).sockets.get(userId);
        return s != null && s.isOpen();
    }

    /** The live (or last) call row of a user, or null. */
    public static JsonObject lastCall(Backend b, String userId) {
        synchronized (b) {
            JsonObject last = null;
            for (JsonElement row : b.table("liveCalls"))
                if (row.getAsJsonObject().get("userId").getAsString().equals(userId)) last = row.getAsJsonObject().deepCopy();
            return last;
        }
    }

    // ---- the socket ----

    class Socket extends WebSocket {
        final String user;

        Socket(IHTTPSession handshake) {
            super(handshake);
            String[] path = handshake.getUri().split("/");
            int at = java.util.Arrays.asList(path).indexOf("websocket");
            user = at >= 0 && at + 1 < path.length ? path[at + 1] : "";
        }

        @Override
        protected void onOpen() {
            synchronized (b) {
                Socket old = sockets.put(user, this);
                System.out.println("[backend] websocket open for " + user + (old != null ? " (replaces one)" : ""));
                sendPresence(this);
            }
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            sockets.remove(user, this);
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            String text = frame.getTextPayload();
            System.out.println("[backend] ws from " + user + ": " + text);
            try {
                synchronized (b) {
                    handle(this, JsonParser.parseString(text).getAsJsonObject());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            sockets.remove(user, this);
        }

        void send(String type, String event, JsonObject params) {
            JsonObject m = new JsonObject();
            m.addProperty("type", type);
            m.addProperty("event", event);
            m.add("params", params);
            send(m);
        }

        void send(JsonObject m) {
            try {
                if (isOpen()) send(m.toString());
            } catch (IOException e) {
                sockets.remove(user, this);
            }
        }
    }

    // ---- what the app sends ----

    private void handle(Socket s, JsonObject m) {
        String type = text(m, "type"), event = text(m, "event");
        JsonObject p = m.has("params") && m.get("params").isJsonObject() ? m.getAsJsonObject("params") : new JsonObject();
        Map<String, String> query = new HashMap<>();
        query.put("user", s.user);
        try {
            answerFrame(s, type, event, p);
        } finally { // recorded once answered, so a test that sees it sees its effect
            b.calls.add(new Backend.Call("WS", "ws:" + event, new ArrayList<>(), query, new HashMap<>(), m));
        }
    }

    private void answerFrame(Socket s, String type, String event, JsonObject p) {
        JsonObject call = liveCall(s.user);
        switch (event) {
            case "ping": // the heartbeat: who is online, and the rating request of a call that ended since
                s.send(presence());
                for (JsonElement row : b.table("liveCalls"))
                    if (text(row.getAsJsonObject(), "userId").equals(s.user) && row.getAsJsonObject().remove("rateDue") != null)
                        rateCall(s, row.getAsJsonObject());
                break;
            case "subscriberequest": // the astrologers a list or a profile shows: their presence now
            case "presencerequest": {
                JsonObject m2 = presence();
                JsonArray wanted = p.has("userids") ? p.getAsJsonArray("userids") : new JsonArray();
                JsonArray data = new JsonArray();
                for (JsonElement d : m2.getAsJsonArray("presencedata"))
                    for (JsonElement id : wanted)
                        if (id.getAsString().equals(text(d.getAsJsonObject(), "id"))) data.add(d);
                m2.add("presencedata", data);
                s.send(m2);
                break;
            }
            case "updatepresence":
                presenceOverride(s.user, Integer.parseInt(text(p, "status")));
                pushPresence();
                break;
            case "getcallremainingtime": {
                JsonObject astro = b.find("astrologers", "id", text(p, "toID"));
                int seconds = talkTime(b, s.user), status = astro == null ? 0 : status(astro);
                boolean low = seconds > 0 && seconds < MIN_CALL_SECONDS;
                JsonObject r = new JsonObject();
                r.addProperty("success", status == 1);
                r.addProperty("showbalancelow", low);
                r.addProperty("secondsremaining", String.valueOf(seconds));
                r.addProperty("message", astro == null ? "No such astrologer" : status == 2 ? astro.get("name").getAsString() + " is busy in another call"
                        : status != 1 ? astro.get("name").getAsString() + " is offline" : low ? "You have only " + seconds + " seconds of talk time left. Recharge to talk to " + astro.get("name").getAsString()
                        : seconds > 0 ? "" : "You have no talk time left. Buy talk time to talk to " + astro.get("name").getAsString());
                s.send("call", "getcallremainingtimeresponse", r);
                break;
            }
            case "offer":
                if (call != null && (p.has("isRestart") && p.get("isRestart").getAsBoolean() || "in".equals(text(call, "direction")))) {
                    answer(s, call); // a restart of the running call
                } else if (call == null) {
                    JsonObject astro = b.find("astrologers", "id", text(p, "toID"));
                    if (astro == null || status(astro) != 1 || talkTime(b, s.user) <= 0) {
                        JsonObject r = new JsonObject();
                        r.addProperty("reason", astro == null ? "No such astrologer" : status(astro) != 1 ? "The astrologer is not available" : "You have no talk time left");
                        s.send("call", "reject", r);
                        break;
                    }
                    call = newCall(s.user, text(astro, "id"), "out");
                    s.send("call", "ring", fromAstro(call));
                    answer(s, call);
                    pushPresence();
                }
                break;
            case "answer":
                if (call == null) break;
                if (p.has("sdp")) connected(call);
                else { // the user accepted the astrologer's call: the astrologer's device (re)sends its offer
                    JsonObject o = fromAstro(call);
                    o.addProperty("sdp", sdp(call, 2));
                    o.addProperty("isRestart", true);
                    s.send("call", "offer", o);
                }
                break;
            case "candidate":
                if (call != null) call.addProperty("candidates", call.get("candidates").getAsInt() + 1);
                break;
            case "mute":
                if (call != null) call.addProperty("muted", "mute".equalsIgnoreCase(text(p, "message")));
                break;
            case "showVideo":
                if (call != null) call.addProperty("video", !"videoOff".equalsIgnoreCase(text(p, "message")));
                break;
            case "msg":
                if ("chat".equals(type) && call != null) chat(s, call, text(p, "message"));
                break;
            case "hangup":
                if (call != null) end(call, "hungup", null);
                break;
            case "reject": // the user turned the call away, or a phone call went off-hook during it
                if (call == null) break;
                boolean ringing = !"connected".equals(text(call, "state"));
                end(call, "rejected", ringing ? null : "The call ended");
                if (ringing) s.send("call", "cancel", fromAstro(call)); // the astrologer's side cancels its call
                break;
            case "rejectbusy":
                if (!rejectedAsBusy(s.user) && call != null && !"connected".equals(text(call, "state"))) end(call, "busy", null);
                break;
            default:
                break;
        }
    }

    /** An offer the user turned away as busy while another call was on (the second offer's row). */
    private boolean rejectedAsBusy(String user) {
        JsonArray rows = b.table("liveCalls");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (text(row, "userId").equals(user) && "offered".equals(text(row, "state"))) {
                row.addProperty("state", "busy");
                return true;
            }
        }
        return false;
    }

    // ---- calls ----

    private JsonObject newCall(String user, String astroId, String direction) {
        JsonObject call = new JsonObject();
        call.addProperty("callId", String.valueOf(1000 + b.table("liveCalls").size() + 1));
        call.addProperty("userId", user);
        call.addProperty("astroId", astroId);
        call.addProperty("direction", direction);
        // A second offer while the user is in a call stays "offered" until the user turns it away.
        call.addProperty("state", liveCall(user) == null ? "ringing" : "offered");
        call.addProperty("candidates", 0);
        call.addProperty("muted", false);
        call.addProperty("video", true);
        call.addProperty("lowBalanceAlert", false);
        call.addProperty("seconds", 0);
        call.addProperty("balanceAtStart", talkTime(b, user));
        call.add("chat", new JsonArray());
        b.table("liveCalls").add(call);
        return call;
    }

    /** The ringing or connected call of a user, or null. */
    private JsonObject liveCall(String user) {
        for (JsonElement row : b.table("liveCalls")) {
            JsonObject call = row.getAsJsonObject();
            String state = text(call, "state");
            if (text(call, "userId").equals(user) && (state.equals("ringing") || state.equals("connected"))) return call;
        }
        return null;
    }

    private JsonObject fromAstro(JsonObject call) {
        JsonObject astro = b.find("astrologers", "id", text(call, "astroId"));
        JsonObject p = new JsonObject();
        p.addProperty("from", astro.get("name").getAsString());
        p.addProperty("fromID", text(call, "astroId"));
        p.addProperty("fromDeviceID", "astro-device-" + text(call, "astroId"));
        p.addProperty("destination", text(call, "userId"));
        p.addProperty("toID", text(call, "userId"));
        return p;
    }

    /** The astrologer's device answers the user's offer, then sends its candidate. */
    private void answer(Socket s, JsonObject call) {
        JsonObject a = fromAstro(call);
        a.addProperty("sdp", sdp(call, 1));
        s.send("call", "answer", a);
        JsonObject c = fromAstro(call);
        c.addProperty("label", 0);
        c.addProperty("id", "audio");
        // The astrologer's side sends this one fixed host candidate on every call. A WebRTC peer
        // sends the candidates it gathers from its own network interfaces.
        c.addProperty("candidate", "candidate:1 1 udp 2122260223 127.0.0.2 9 typ host");
        s.send("call", "candidate", c);
        connected(call);
    }

    private void connected(JsonObject call) {
        if (!"connected".equals(text(call, "state"))) {
            call.addProperty("state", "connected");
            call.addProperty("connectedAt", System.currentTimeMillis());
        }
    }

    private static String sdp(JsonObject call, int version) {
        // The session description is fixed text built only from the call id and the version
        // number, with an audio and a video line. A description from a real WebRTC peer also
        // carries ICE credentials (ice-ufrag, ice-pwd) and a DTLS fingerprint, and this one has
        // none of them.
        return "v=0\r\no=astro " + text(call, "callId") + " " + version + " IN IP4 127.0.0.2\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:video\r\n";
    }

    /** Ends a call; a connected one takes the seconds spent off the user's talk time and asks for a rating. */
    private void end(JsonObject call, String state, String reason) {
        boolean wasConnected = "connected".equals(text(call, "state"));
        call.addProperty("state", state);
        Socket s = sockets.get(text(call, "userId"));
        if (reason != null && s != null) {
            JsonObject h = fromAstro(call);
            h.addProperty("reason", reason);
            s.send("call", "hangup", h);
        }
        if (wasConnected) {
            int spent = Math.min(talkTime(b, text(call, "userId")), spent(call));
            call.addProperty("seconds", spent);
            setTalkTime(b, text(call, "userId"), talkTime(b, text(call, "userId")) - spent);
            conversation(call);
            // The rating request goes out with the next heartbeat, once the user's call screen has closed.
            call.addProperty("rateDue", true);
        }
        pushPresence();
    }

    private static int spent(JsonObject call) {
        long ms = System.currentTimeMillis() - call.get("connectedAt").getAsLong();
        return (int) Math.max(1, (ms + 999) / 1000);
    }

    /** Every second: warns when talk time runs low and ends a call whose talk time is used up. */
    private void tick() {
        if (!b.isAlive()) {
            BY_BACKEND.remove(b);
            clock.shutdown();
            return;
        }
        synchronized (b) {
            for (JsonElement row : b.table("liveCalls")) {
                JsonObject call = row.getAsJsonObject();
                if (!"connected".equals(text(call, "state"))) continue;
                int left = call.get("balanceAtStart").getAsInt() - spent(call);
                Socket s = sockets.get(text(call, "userId"));
                if (left <= 0) {
                    end(call, "ended", "Your talk time is over");
                } else if (left <= LOW_BALANCE_SECONDS && !call.get("lowBalanceAlert").getAsBoolean() && s != null) {
                    call.addProperty("lowBalanceAlert", true);
                    JsonObject p = fromAstro(call);
                    p.addProperty("message", "Your talk time ends in " + left + " seconds. Buy more talk time to continue.");
                    s.send("call", "lowBalanceAlert", p);
                }
            }
            for (Socket s : sockets.values()) {
                try {
                    s.ping(new byte[]{1}); // keeps the connection past the server's read timeout
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void rateCall(Socket s, JsonObject call) {
        {
            JsonObject astro = b.find("astrologers", "id", text(call, "astroId"));
            JsonObject p = b.withBase(b.db.getAsJsonObject("callRatingForms")).getAsJsonObject();
            String name = astro.get("name").getAsString();
            p.addProperty("showreviewpopup", true);
            p.addProperty("message", "How was your call with " + name + "?");
            p.addProperty("callid", text(call, "callId"));
            p.addProperty("astroId", text(call, "astroId"));
            p.addProperty("astroName", name);
            p.addProperty("astroImageUrl", b.withBase(astro.get("imgUrl")).getAsString());
            p.addProperty("duration", text(call, "seconds"));
            p.addProperty("reviewTitle", "Call with " + name);
            s.send("call", "ratecall", p);
        }
    }

    private void chat(Socket s, JsonObject call, String message) {
        JsonObject astro = b.find("astrologers", "id", text(call, "astroId"));
        call.getAsJsonArray("chat").add(line(s.user, message));
        // The astrologer's reply is a fixed sentence that repeats the user's message, where a
        // person on the other device would write the answer.
        String reply = "I have noted your question: " + message + ". Let me look at your chart.";
        call.getAsJsonArray("chat").add(line(astro.get("name").getAsString(), reply));
        JsonObject p = fromAstro(call);
        p.addProperty("message", reply);
        s.send("chat", "msg", p);
    }

    private static JsonObject line(String from, String message) {
        JsonObject l = new JsonObject();
        l.addProperty("from", from);
        l.addProperty("message", message);
        l.addProperty("time", now());
        return l;
    }

    /** The chat of a finished call becomes a conversation of the chat history. */
    private void conversation(JsonObject call) {
        if (call.getAsJsonArray("chat").size() == 0) return;
        JsonObject c = new JsonObject();
        c.addProperty("id", b.table("conversations").size() + 1);
        c.addProperty("userId", text(call, "userId"));
        c.addProperty("astroId", text(call, "astroId"));
        c.addProperty("time", now());
        c.add("messages", call.getAsJsonArray("chat"));
        b.table("conversations").add(c);
    }

    /** Times as the app reads them: epoch milliseconds, as text. */
    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    // ---- presence ----

    /** 1 online, 2 busy (in a call), 0 offline. */
    private int status(JsonObject astro) {
        String id = text(astro, "id");
        for (JsonElement row : b.table("liveCalls")) {
            String state = text(row.getAsJsonObject(), "state");
            if (text(row.getAsJsonObject(), "astroId").equals(id) && (state.equals("ringing") || state.equals("connected"))) return 2;
        }
        JsonObject override = b.find("astroPresence", "id", id);
        if (override != null) return override.get("status").getAsInt();
        return !astro.get("online").getAsBoolean() ? 0 : astro.get("isBusy").getAsInt() == 1 ? 2 : 1;
    }

    private void presenceOverride(String id, int status) {
        JsonObject row = b.find("astroPresence", "id", id);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", id);
            b.table("astroPresence").add(row);
        }
        row.addProperty("status", status);
    }

    private JsonObject presence() {
        JsonArray data = new JsonArray();
        for (JsonElement row : b.table("astrologers")) {
            JsonObject d = new JsonObject();
            d.addProperty("id", row.getAsJsonObject().get("id").getAsInt());
            d.addProperty("status", status(row.getAsJsonObject()));
            data.add(d);
        }
        JsonObject m = new JsonObject();
        m.addProperty("type", "presenceinfo");
        m.addProperty("event", "notification");
        m.add("presencedata", data);
        return m;
    }

    private void sendPresence(Socket s) {
        s.send(presence());
    }

    private void pushPresence() {
        JsonObject m = presence();
        for (Socket s : sockets.values()) s.send(m);
    }

    // ---- HTTP ----

    /** POST astroCallRatingV2 {id,userId,astroId,rating,reviewType,commentText,commentTitle,selectedOptions}. */
    private Object rate(Backend.Call call) {
        JsonObject r = new JsonObject();
        String user = b.userOfToken(call.query.get("token"));
        int rating = call.body.has("rating") ? call.body.get("rating").getAsInt() : 0;
        if (user == null || !user.equals(call.param("userId"))) {
            r.addProperty("success", false);
            r.addProperty("errorMsg", "Please sign in to rate");
        } else if (b.find("astrologers", "id", call.param("astroId")) == null || rating < 1 || rating > 5) {
            r.addProperty("success", false);
            r.addProperty("errorMsg", "Please rate between 1 and 5 stars");
        } else {
            JsonObject row = call.body.deepCopy();
            row.addProperty("astroId", call.param("astroId"));
            row.addProperty("time", now());
            b.table("callRatings").add(row);
            Discover.rated(b, row);
            r.addProperty("success", true);
        }
        return r;
    }

    /** GET chatlist?id&stt&cnt: the user's conversations, newest first, one page. */
    private Object chatList(Backend.Call call) {
        String user = call.param("id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : b.table("conversations"))
            if (text(row.getAsJsonObject(), "userId").equals(user)) rows.add(row.getAsJsonObject());
        rows.sort((x, y) -> Long.compare(Long.parseLong(text(y, "time")), Long.parseLong(text(x, "time"))));
        int stt = number(call.param("stt"), 0), cnt = number(call.param("cnt"), 10);
        JsonArray chat = new JsonArray();
        for (int i = stt; i < Math.min(rows.size(), stt + cnt); i++) {
            JsonObject c = rows.get(i);
            JsonObject astro = b.find("astrologers", "id", text(c, "astroId"));
            JsonArray messages = c.getAsJsonArray("messages");
            JsonObject item = new JsonObject();
            item.addProperty("id", c.get("id").getAsInt());
            item.addProperty("name", astro == null ? "" : astro.get("name").getAsString());
            item.addProperty("image", astro == null ? "" : astro.get("imgUrl").getAsString());
            item.addProperty("message", messages.size() == 0 ? "" : text(messages.get(messages.size() - 1).getAsJsonObject(), "message"));
            item.addProperty("time", text(c, "time"));
            chat.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("invalidToken", false);
        r.addProperty("count", rows.size());
        r.add("chat", chat);
        return b.withBase(r);
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
