/*
 * Part of the backend stand-in (see Backend): horoscopes, mantras, tips and Q&A.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Content {

    static void register(Backend b) {
        // Each sign's horoscope of its latest date, in zodiac order.
        b.on("zodiacHoroscopeList", call -> {
            JsonArray list = new JsonArray();
            for (int sign = 1; sign <= 12; sign++) {
                JsonObject latest = latestHoroscope(b, sign);
                if (latest != null) list.add(latest);
            }
            JsonObject reply = StartUp.ok();
            reply.add("dailyHoroscopeList", b.withBase(list));
            return reply;
        });
        b.on("dailyHoroscope", call -> {
            JsonObject h = latestHoroscope(b, Integer.parseInt(call.param("zodiacId")));
            if (h == null) return StartUp.fail("No horoscope for this sign");
            JsonObject daily = new JsonObject();
            for (String k : new String[]{"date", "startdate", "enddate", "textEnglish", "textHindi", "videoUrl"})
                daily.addProperty(k, h.has(k) ? h.get(k).getAsString() : "");
            daily.addProperty("thumbUrl", h.has("thumbnailUrl") ? h.get("thumbnailUrl").getAsString() : "");
            JsonObject reply = StartUp.ok();
            reply.add("dailyHoroscope", b.withBase(daily));
            return reply;
        });
        // The mantras the user holds, newest first.
        b.on("myStuff", call -> {
            List<JsonObject> held = new ArrayList<>();
            for (JsonElement e : b.table("userMantras"))
                if (e.getAsJsonObject().get("userId").getAsString().equals(call.param("userId"))) held.add(e.getAsJsonObject());
            held.sort((x, y) -> Long.compare(y.get("createdOn").getAsLong(), x.get("createdOn").getAsLong()));
            JsonArray list = new JsonArray();
            for (JsonObject h : held) {
                JsonObject mantra = b.find("mantras", "id", h.get("mantraId").getAsString()).deepCopy();
                mantra.add("createdOn", h.get("createdOn"));
                list.add(mantra);
            }
            JsonObject reply = StartUp.ok();
            reply.add("mantraList", b.withBase(list));
            return reply;
        });
        // A mantra's recording: the bytes of its file name (the player of the device decodes it).
        b.on("audio", call -> "ID3 " + call.arg(0));
        // Without userId: the questions astrologers answered; with it: that user's own questions. Newest first, paged.
        b.on("QAList", call -> {
            String userId = call.param("userId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.table("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (userId.isEmpty() ? q.getAsJsonArray("answers").size() > 0 : q.get("userId").getAsString().equals(userId))
                    found.add(q);
            }
            found.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
            int start = Integer.parseInt(call.param("start_count")), limit = Integer.parseInt(call.param("limit"));
            JsonArray list = new JsonArray();
            for (JsonObject q : found.subList(Math.min(start, found.size()), Math.min(start + limit, found.size())))
                list.add(questionDetail(b, q));
            JsonObject reply = StartUp.ok();
            reply.add("questionList", b.withBase(list));
            return reply;
        });
        // userAction 1 asks, 2 edits, 3 deletes the user's own question.
        b.on("editQA", call -> {
            String userId = call.param("userId"), question = call.param("question");
            int action = Integer.parseInt(call.param("userAction"));
            if (action == 1) {
                int id = 0;
                for (JsonElement e : b.table("questions")) id = Math.max(id, e.getAsJsonObject().get("questionId").getAsInt());
                JsonObject q = new JsonObject();
                q.addProperty("questionId", id + 1);
                q.addProperty("userId", Integer.parseInt(userId));
                q.addProperty("question", question);
                q.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                q.add("answers", new JsonArray());
                b.table("questions").add(q);
                return StartUp.ok();
            }
            JsonObject q = b.find("questions", "questionId", call.param("questionId"));
            if (q == null || !q.get("userId").getAsString().equals(userId)) return StartUp.fail("No such question of yours");
            if (action == 2) q.addProperty("question", question);
            else if (action == 3) b.table("questions").remove(q);
            else return StartUp.fail("Unknown action");
            return StartUp.ok();
        });
    }

    private static JsonObject latestHoroscope(Backend b, int sign) {
        JsonObject latest = null;
        for (JsonElement e : b.table("horoscopes")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("zodiacId").getAsInt() == sign
                    && (latest == null || h.get("date").getAsString().compareTo(latest.get("date").getAsString()) > 0)) latest = h;
        }
        return latest;
    }

    private static JsonObject questionDetail(Backend b, JsonObject q) {
        JsonObject d = new JsonObject();
        d.add("questionId", q.get("questionId"));
        d.add("question", q.get("question"));
        d.add("time", q.get("time"));
        JsonObject user = b.find("users", "id", q.get("userId").getAsString());
        d.addProperty("userName", user == null ? "User" : user.get("firstName").getAsString());
        d.addProperty("userImgUrl", user == null ? "" : user.get("imgUrl").getAsString());
        JsonArray answers = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject(), astro = b.find("astrologers", "id", a.get("astroId").getAsString());
            JsonObject dto = new JsonObject();
            dto.add("answer", a.get("answer"));
            dto.add("time", a.get("time"));
            dto.addProperty("astroName", astro.get("name").getAsString() + " " + astro.get("lname").getAsString());
            dto.add("astroImgUrl", astro.get("imgUrl"));
            answers.add(dto);
        }
        d.add("astroList", answers);
        return d;
    }
}
