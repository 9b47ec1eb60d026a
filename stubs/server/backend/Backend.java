/*
 * Stand-in for the app's backend servers, on this machine: one HTTP and websocket server (NanoHTTPD)
 * that answers each path the app calls, whatever the host the app names, from the state it keeps
 * (seeded from seed.json beside this file) and the request. The app reaches it through the system
 * property astrochat.backend. Payment gateways here answer unpaid. Not part of the app.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend extends NanoWSD {

    /** One call as the app made it. */
    public static class Call {
        public final String method, name;
        /** The path segments after the endpoint's name, e.g. the number of senduserotp/{mobile}. */
        public final List<String> args;
        public final Map<String, String> query, headers;
        /** The JSON body of a POST (empty when there is none or it isn't JSON). */
        public final JsonObject body;

        Call(String method, String name, List<String> args, Map<String, String> query, Map<String, String> headers, JsonObject body) {
            this.method = method;
            this.name = name;
            this.args = args;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A field of the query string, else of the body ("" when neither has it). */
        public String param(String key) {
            if (query.containsKey(key)) return query.get(key);
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }
    }

    /** Answers one endpoint: a JsonElement is sent as JSON, anything else as text. */
    public interface Endpoint {
        Object answer(Call call);
    }

    public final JsonObject db;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Requests by endpoint name, in order, for tests to read what the app sent. */
    public final List<Call> calls = new ArrayList<>();
    private volatile long lastActivity = System.currentTimeMillis();
    private final AtomicInteger inFlight = new AtomicInteger();
    final Map<String, String> tokens = new ConcurrentHashMap<>();

    public Backend(int port) {
        super("127.0.0.1", port);
        db = JsonParser.parseReader(new InputStreamReader(
                Backend.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> token : db.getAsJsonObject("tokens").entrySet())
            tokens.put(token.getKey(), token.getValue().getAsString());
        StartUp.register(this);
        Home.register(this);
        Accounts.register(this);
        Discover.register(this);
        Calls.register(this);
        Appointments.register(this);
        Shop.register(this);
        Payments.register(this);
        Kundali.register(this);
        MatchMaking.register(this);
        Content.register(this);
        Blogs.register(this);
        Messages.register(this);
    }

    /** Starts a stand-in on a free port of this machine. */
    public static Backend launch() throws IOException {
        Backend backend = new Backend(0);
        backend.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return backend;
    }

    public String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** True when no request is being answered and none came for the given time. */
    public boolean quiet(long millis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastActivity > millis;
    }

    public synchronized List<Call> calls(String name) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) if (call.name.equals(name)) found.add(call);
        return found;
    }

    /** The user a token was issued to, or null for a token this stand-in did not issue. */
    public String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        inFlight.incrementAndGet();
        try {
            return answer(session);
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        } finally {
            lastActivity = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private Response answer(IHTTPSession session) throws IOException, ResponseException {
        String[] segments = session.getUri().replaceAll("^/+", "").split("/");
        if (segments[0].equals("img")) return image(segments[segments.length - 1]);
        Map<String, String> files = new HashMap<>();
        if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) session.parseBody(files);
        JsonObject body = new JsonObject();
        String raw = files.get("postData");
        if (raw != null && raw.trim().startsWith("{")) body = JsonParser.parseString(raw).getAsJsonObject();
        Map<String, String> query = new HashMap<>();
        for (Map.Entry<String, List<String>> p : session.getParameters().entrySet())
            if (!p.getValue().isEmpty()) query.put(p.getKey(), p.getValue().get(0));
        // A multipart part with a Content-Type of its own (CustomAsyncTask's text/plain fields) is kept in a
        // temporary file (none when empty): its content is the field's value.
        for (Map.Entry<String, String> f : files.entrySet())
            if (!f.getKey().equals("postData") && query.containsKey(f.getKey()) && query.get(f.getKey()) == null)
                query.put(f.getKey(), f.getValue().isEmpty() ? ""
                        : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(f.getValue())), StandardCharsets.UTF_8));
        // The endpoint is the first segment (or pair of segments) with a handler; any host prefix before it
        // (app/, api/, service/ ...) is ignored.
        for (int i = 0; i < segments.length; i++) {
            for (int n = Math.min(2, segments.length - i); n >= 1; n--) {
                String name = String.join("/", Arrays.copyOfRange(segments, i, i + n));
                Endpoint endpoint = endpoints.get(name);
                if (endpoint == null) continue;
                Call call = new Call(session.getMethod().name(), name,
                        new ArrayList<>(Arrays.asList(segments).subList(i + n, segments.length)), query, new HashMap<>(session.getHeaders()), body);
                synchronized (this) {
                    calls.add(call);
                }
                System.out.println("[backend] " + call.method + " " + session.getUri() + " " + query + " " + (raw == null ? "" : raw));
                String token = query.get("token");
                Object reply;
                if (token != null && !token.isEmpty() && userOfToken(token) == null) {
                    JsonObject invalid = new JsonObject();
                    invalid.addProperty("invalidToken", true);
                    invalid.addProperty("success", false);
                    reply = invalid;
                } else {
                    synchronized (this) {
                        reply = endpoint.answer(call);
                    }
                }
                if (reply instanceof JsonElement)
                    return newFixedLengthResponse(Response.Status.OK, "application/json", new Gson().toJson((JsonElement) reply));
                return newFixedLengthResponse(Response.Status.OK, "text/html", String.valueOf(reply));
            }
        }
        System.out.println("[backend] no endpoint for " + session.getUri());
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no endpoint " + session.getUri());
    }

    /** Opens the websocket the app asks for (set by Calls). */
    public java.util.function.Function<IHTTPSession, WebSocket> sockets;

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return sockets.apply(handshake);
    }

    // ---- state helpers ----

    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first row of a table whose field has the value (compared as text), or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return row.getAsJsonObject();
        }
        return null;
    }

    /** Puts this server's address in place of "{base}" in the text of any value, for image URLs. */
    public JsonElement withBase(JsonElement element) {
        return JsonParser.parseString(element.toString().replace("{base}", base()));
    }

    /** A plain placeholder image: a solid square in a colour taken from the file name. */
    private Response image(String name) {
        int size = 96, rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        byte[] row = new byte[1 + size * 3];
        for (int x = 0; x < size; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) pixels.write(row, 0, row.length);
        Deflater deflater = new Deflater();
        deflater.setInput(pixels.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[65536];
        byte[] idat = Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        byte[] bytes = png.toByteArray();
        return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(bytes), bytes.length);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        out.writeBytes(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.writeBytes(head);
        out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** Runs the stand-in alone until killed: java backend.Backend [port]. */
    public static void main(String[] args) throws IOException, InterruptedException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        backend.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("backend stand-in at " + backend.base());
        Thread.currentThread().join();
    }
}
