/*
 * Part of the backend stand-in (see Backend): categories, astrologer lists and filters, profiles, reviews, follows and tips.
 * Follows and reviews are kept per user; each change writes the follower count, average rating and rating count
 * back into the astrologer's row, so every list shows them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Discover {

    static void register(Backend b) {
        for (JsonElement a : b.table("astrologers")) recount(b, a.getAsJsonObject().get("id").getAsString());

        b.on("videoChat/groupedCategoryList", call -> {
            JsonArray groups = new JsonArray();
            for (JsonElement g : b.table("categoryGroups")) {
                JsonObject group = g.getAsJsonObject().deepCopy();
                JsonArray subCategories = new JsonArray();
                for (JsonElement id : group.remove("categoryIds").getAsJsonArray()) {
                    JsonObject sub = b.find("categories", "id", id.getAsString()).deepCopy();
                    sub.addProperty("image", "{base}/img/cat-" + id.getAsString() + ".png");
                    subCategories.add(sub);
                }
                group.add("subCategories", subCategories);
                groups.add(group);
            }
            return b.withBase(ok("categoryList", groups));
        });
        b.on("videoChat/categoryList", call -> ok("categoryList", b.table("categories").deepCopy()));

        // catId (0: all), langId (0: all), sortId, stt, cnt.
        b.on("astrologerListV2", call -> astroList(b, call, homeRows(b, call, select(b, call.param("catId"), languageOf(b, call.param("langId")), null))));
        b.on("astrologerList", call -> astroList(b, call, detailRows(b, call, select(b, call.param("catId"), languageOf(b, call.param("langId")), null))));
        // The filter screen's JSON: {userId, sortId, filterArray:[{filter:{id}, filterKeys:[{id}]}]}; filter 1 is the
        // category (groups with their categories as sub filters), 2 the language; keys of one filter are alternatives,
        // filters all apply.
        b.on("astrologerListV3", call -> {
            Set<String> cats = null, langs = null;
            JsonElement filters = call.body.get("filterArray");
            if (filters != null && filters.isJsonArray())
                for (JsonElement f : filters.getAsJsonArray()) {
                    Set<String> keys = new HashSet<>();
                    for (JsonElement k : f.getAsJsonObject().getAsJsonArray("filterKeys"))
                        keys.add(k.getAsJsonObject().get("id").getAsString());
                    if (keys.isEmpty()) continue;
                    String filter = f.getAsJsonObject().getAsJsonObject("filter").get("id").getAsString();
                    if (filter.equals("1")) cats = categoryIds(b, keys);
                    if (filter.equals("2")) langs = languageNames(b, keys);
                }
            List<JsonObject> rows = select(b, "0", langs, cats);
            return astroList(b, call, homeRows(b, call, rows));
        });
        b.on("astroFilters", call -> {
            JsonArray filters = new JsonArray();
            JsonArray groups = new JsonArray();
            for (JsonElement g : b.table("categoryGroups")) {
                JsonObject group = key(g.getAsJsonObject(), g.getAsJsonObject().get("image"));
                JsonArray subs = new JsonArray();
                for (JsonElement id : g.getAsJsonObject().getAsJsonArray("categoryIds"))
                    subs.add(key(b.find("categories", "id", id.getAsString()), new JsonPrimitive("{base}/img/cat-" + id.getAsString() + ".png")));
                group.add("subFilters", subs);
                groups.add(group);
            }
            filters.add(filter(1, "Category", groups));
            filters.add(filter(2, "Language", b.table("languages")));
            JsonObject reply = ok("filters", filters);
            reply.add("sortCategories", b.table("sortCategories").deepCopy());
            return b.withBase(reply);
        });
        b.on("astrofilter", call -> {
            JsonObject reply = ok("language", b.table("languages").deepCopy());
            reply.add("sort", options(2, "Name: A to Z", "Name: Z to A"));
            reply.add("yearsOfExperience", options(4, "Most experienced", "Least experienced"));
            reply.add("popularity", options(1, "Popularity"));
            return reply;
        });

        b.on("getAstroProfileV2", call -> {
            JsonObject astro = b.find("astrologers", "id", call.param("id"));
            if (astro == null) return fail("No such astrologer");
            JsonObject reply = detailRow(b, astro, user(b, call));
            reply.addProperty("status", true);
            reply.add("videoBlogList1", videoCards(b, astro));
            reply.add("ratingsList", breakdown(reviewsOf(b, astro.get("id").getAsString())));
            JsonObject self = ownReview(b, astro.get("id").getAsString(), user(b, call));
            if (self != null) reply.add("self", self);
            return b.withBase(reply);
        });
        b.on("getRateReviewData", call -> {
            JsonObject astro = b.find("astrologers", "id", call.param("astroId"));
            if (astro == null) return fail("No such astrologer");
            JsonObject reply = b.db.getAsJsonObject("ratingForm").deepCopy();
            reply.addProperty("success", true);
            reply.addProperty("astroId", astro.get("id").getAsString());
            reply.addProperty("astroName", fullName(astro));
            reply.addProperty("astroImageUrl", astro.get("imgUrl").getAsString());
            return b.withBase(reply);
        });
        b.on("astrofollow", call -> {
            String userId = call.param("userid").isEmpty() ? user(b, call) : call.param("userid"), astroId = call.param("astroid");
            if (userId == null || userId.isEmpty() || b.find("astrologers", "id", astroId) == null) return fail("Not found");
            JsonArray follows = b.table("follows");
            JsonObject row = followOf(b, userId, astroId);
            if (call.param("isfollow").equals("1") && row == null) {
                row = new JsonObject();
                row.addProperty("userId", Integer.parseInt(userId));
                row.addProperty("astroId", Integer.parseInt(astroId));
                follows.add(row);
            } else if (call.param("isfollow").equals("0") && row != null) follows.remove(row);
            recount(b, astroId);
            return ok("followerCount", b.find("astrologers", "id", astroId).get("followerCount"));
        });
        b.on("astroUserList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement f : b.table("follows")) {
                if (!f.getAsJsonObject().get("userId").getAsString().equals(call.param("userId"))) continue;
                JsonObject astro = b.find("astrologers", "id", f.getAsJsonObject().get("astroId").getAsString()), row = new JsonObject();
                row.add("astroId", astro.get("id"));
                row.addProperty("name", fullName(astro));
                row.add("image", astro.get("imgUrl"));
                row.addProperty("experties", join(astro.getAsJsonArray("expertise")));
                row.add("avgRating", astro.get("avgRating"));
                row.add("followerCount", astro.get("followerCount"));
                list.add(row);
            }
            return b.withBase(ok("astroFollowerList", list));
        });

        b.on("review/post", call -> {
            String userId = call.param("userId"), astroId = call.param("astroId");
            if (b.find("astrologers", "id", astroId) == null) return fail("No such astrologer");
            if (ownReview(b, astroId, userId) != null) return fail("You have already reviewed this astrologer");
            JsonObject row = saveReview(b, userId, astroId, 0, Integer.parseInt(call.param("rating")), call.param("title"), call.param("review"));
            return ok("id", row.get("id"));
        });
        b.on("review/edit", call -> {
            JsonObject row = reviewOfCaller(b, call);
            if (row == null) return fail("No such review");
            saveReview(b, row.get("userId").getAsString(), row.get("astroId").getAsString(), row.get("id").getAsInt(),
                    Integer.parseInt(call.param("rating")), call.param("title"), call.param("review"));
            return ok("id", row.get("id"));
        });
        b.on("review/delete", call -> {
            JsonObject row = reviewOfCaller(b, call);
            if (row == null) return fail("No such review");
            b.table("reviews").remove(row);
            recount(b, row.get("astroId").getAsString());
            return ok("id", row.get("id"));
        });
        // All reviews of an astrologer (or of another id, as the yantra reviews ask), newest first, a page of cnt from stt.
        b.on("astrologerReviews", call -> reviewPage(b, call));
        b.on("astrologerRatings", call -> reviewPage(b, call));

        // An astrologer's tips when astroId is given (not 0), else everyone's; newest first, a page of cnt from stt.
        b.on("astroTips", call -> {
            List<JsonObject> tips = new ArrayList<>();
            for (JsonElement t : b.table("tips"))
                if (call.param("astroId").matches("0?") || t.getAsJsonObject().get("astroId").getAsString().equals(call.param("astroId")))
                    tips.add(t.getAsJsonObject());
            tips.sort(Comparator.comparing((JsonObject t) -> Long.parseLong(t.get("time").getAsString())).reversed());
            JsonArray page = new JsonArray();
            for (JsonObject t : page(call, tips)) {
                JsonObject tip = t.deepCopy(), astro = b.find("astrologers", "id", t.get("astroId").getAsString());
                tip.addProperty("astrologer", fullName(astro));
                page.add(tip);
            }
            JsonObject reply = ok("tips", page);
            reply.addProperty("count", tips.size());
            return reply;
        });
    }

    /**
     * The rating form (astroCallRatingV2, kept by Calls) rates an astrologer too: its row becomes the user's review of
     * that astrologer, replacing the one named by its id or the user's earlier one.
     */
    static void rated(Backend b, JsonObject r) {
        String userId = r.get("userId").getAsString(), astroId = r.get("astroId").getAsString();
        JsonObject own = ownReview(b, astroId, userId);
        int id = r.has("id") && r.get("id").getAsInt() != 0 ? r.get("id").getAsInt() : own == null ? 0 : own.get("id").getAsInt();
        saveReview(b, userId, astroId, id, r.get("rating").getAsInt(),
                r.has("commentTitle") ? r.get("commentTitle").getAsString() : "", r.has("commentText") ? r.get("commentText").getAsString() : "");
    }

    /** The astrologer's video blogs, as the profile's header cards (VideoBlogListModel), with their view counts. */
    private static JsonObject videoCards(Backend b, JsonObject astro) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : b.table("blogs")) {
            if (!e.getAsJsonObject().get("astroId").getAsString().equals(astro.get("id").getAsString())) continue;
            JsonObject card = e.getAsJsonObject().deepCopy();
            card.addProperty("astroName", fullName(astro));
            card.add("astroImageUrl", astro.get("imgUrl"));
            card.addProperty("videoViewCount", String.valueOf(Blogs.views(b, "blog", card.get("id").getAsString())));
            cards.add(card);
        }
        JsonObject lists = new JsonObject();
        if (cards.size() > 0) lists.add("CARD_HEADER", cards);
        return lists;
    }

    /** Adds or replaces (id != 0) a user's review of an astrologer, as the review paths and a call's rating do. */
    static JsonObject saveReview(Backend b, String userId, String astroId, int id, int rating, String title, String text) {
        JsonObject row = id == 0 ? null : b.find("reviews", "id", String.valueOf(id));
        if (row == null) {
            row = new JsonObject();
            int next = 1;
            for (JsonElement r : b.table("reviews")) next = Math.max(next, r.getAsJsonObject().get("id").getAsInt() + 1);
            row.addProperty("id", next);
            row.addProperty("astroId", Integer.parseInt(astroId));
            row.addProperty("userId", Integer.parseInt(userId));
            JsonObject user = b.find("users", "id", userId);
            row.addProperty("userName", user == null ? "User " + userId : user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
            row.add("tags", new JsonArray());
            row.addProperty("verifiedUser", false);
            b.table("reviews").add(row);
        }
        row.addProperty("rating", rating);
        row.addProperty("commentTitle", title);
        row.addProperty("commentText", text);
        row.addProperty("reviewType", rating > 3 ? "positive" : rating == 3 ? "neutral" : "negative");
        row.addProperty("time", String.valueOf(System.currentTimeMillis()));
        recount(b, astroId);
        return row;
    }

    /** Writes the follower count, average rating and rating count of an astrologer from the follows and reviews. */
    static void recount(Backend b, String astroId) {
        JsonObject astro = b.find("astrologers", "id", astroId);
        if (astro == null) return;
        int followers = 0;
        for (JsonElement f : b.table("follows")) if (f.getAsJsonObject().get("astroId").getAsString().equals(astroId)) followers++;
        List<JsonObject> reviews = reviewsOf(b, astroId);
        astro.addProperty("followerCount", followers);
        astro.addProperty("ratingCount", reviews.size());
        astro.addProperty("avgRating", average(reviews));
    }

    private static double average(List<JsonObject> reviews) {
        int sum = 0;
        for (JsonObject r : reviews) sum += r.get("rating").getAsInt();
        return reviews.isEmpty() ? 0 : Math.round(sum * 10.0 / reviews.size()) / 10.0;
    }

    private static JsonObject reviewPage(Backend b, Backend.Call call) {
        List<JsonObject> reviews = reviewsOf(b, call.param("astroId"));
        reviews.sort(Comparator.comparing((JsonObject r) -> Long.parseLong(r.get("time").getAsString())).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject r : page(call, reviews)) page.add(review(r));
        JsonObject reply = ok("allReviews", page);
        reply.addProperty("avgRating", average(reviews));
        reply.addProperty("ratingCount", reviews.size());
        reply.addProperty("reviewCount", reviews.size());
        reply.add("ratingsList", breakdown(reviews));
        JsonObject self = ownReview(b, call.param("astroId"), user(b, call));
        if (self != null) reply.add("self", self);
        return reply;
    }

    /** A review row as the app reads it (ReviewDetailModel): both the review paths' and the rating's names. */
    private static JsonObject review(JsonObject row) {
        JsonObject r = row.deepCopy();
        r.add("title", row.get("commentTitle"));
        r.add("review", row.get("commentText"));
        return r;
    }

    private static JsonObject ownReview(Backend b, String astroId, String userId) {
        for (JsonObject r : reviewsOf(b, astroId)) if (r.get("userId").getAsString().equals(userId)) return review(r);
        return null;
    }

    /** The review named by the body's id, when it is the calling user's (by the token, where one is given). */
    private static JsonObject reviewOfCaller(Backend b, Backend.Call call) {
        JsonObject row = b.find("reviews", "id", call.param("id"));
        String userId = user(b, call);
        return row == null || userId != null && !row.get("userId").getAsString().equals(userId) ? null : row;
    }

    private static List<JsonObject> reviewsOf(Backend b, String astroId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement r : b.table("reviews")) if (r.getAsJsonObject().get("astroId").getAsString().equals(astroId)) list.add(r.getAsJsonObject());
        return list;
    }

    /** The share of each star level (5 to 1) among the reviews, in per cent. */
    private static JsonArray breakdown(List<JsonObject> reviews) {
        JsonArray list = new JsonArray();
        for (int star = 5; star >= 1; star--) {
            int n = 0;
            for (JsonObject r : reviews) if (r.get("rating").getAsInt() == star) n++;
            JsonObject row = new JsonObject();
            row.addProperty("rating", star);
            row.addProperty("percentage", String.valueOf(reviews.isEmpty() ? 0 : Math.round(n * 1000.0 / reviews.size()) / 10.0));
            list.add(row);
        }
        return list;
    }

    /** Astrologers of a category ("0": all), with one of the languages and one of the categories (null: any). */
    private static List<JsonObject> select(Backend b, String catId, Set<String> languages, Set<String> catIds) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.table("astrologers")) {
            JsonObject a = e.getAsJsonObject();
            Set<String> cats = new HashSet<>(), langs = new HashSet<>();
            for (JsonElement c : a.getAsJsonArray("categoryIds")) cats.add(c.getAsString());
            for (JsonElement l : a.getAsJsonArray("language")) langs.add(l.getAsString());
            if (!catId.isEmpty() && !catId.equals("0") && !cats.contains(catId)) continue;
            if (languages != null && langs.stream().noneMatch(languages::contains)) continue;
            if (catIds != null && cats.stream().noneMatch(catIds::contains)) continue;
            rows.add(a);
        }
        return rows;
    }

    /** The category ids the category filter's keys stand for: a group with none of its categories picked stands for all of them. */
    private static Set<String> categoryIds(Backend b, Set<String> keys) {
        Set<String> ids = new HashSet<>(keys);
        for (JsonElement g : b.table("categoryGroups")) {
            JsonArray members = g.getAsJsonObject().getAsJsonArray("categoryIds");
            if (members.size() == 0 || !ids.remove(g.getAsJsonObject().get("id").getAsString())) continue;
            boolean picked = false;
            for (JsonElement m : members) picked |= keys.contains(m.getAsString());
            if (!picked) for (JsonElement m : members) ids.add(m.getAsString());
        }
        return ids;
    }

    /** A filter key: {id, name, imageurl}. */
    private static JsonObject key(JsonObject row, JsonElement image) {
        JsonObject key = new JsonObject();
        key.addProperty("id", row.get("id").getAsInt());
        key.add("name", row.get("name"));
        key.add("imageurl", image);
        return key;
    }

    /** The name of a language id as a set, or null (any language) for "0". */
    private static Set<String> languageOf(Backend b, String langId) {
        if (langId.isEmpty() || langId.equals("0")) return null;
        Set<String> ids = new HashSet<>();
        ids.add(langId);
        return languageNames(b, ids);
    }

    private static Set<String> languageNames(Backend b, Set<String> languageIds) {
        Set<String> names = new HashSet<>();
        for (String id : languageIds) {
            JsonObject l = b.find("languages", "id", id);
            if (l != null) names.add(l.get("name").getAsString());
        }
        return names;
    }

    /** Sorts by sortId (1 followers, 2/3 name, 4/5 experience, 6 rating, 7/8 price), then pages by stt and cnt. */
    private static JsonObject astroList(Backend b, Backend.Call call, List<JsonObject> rows) {
        rows.sort(Home.order(call.param("sortId")));
        int online = 0;
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) if (row.get("isBusy").getAsInt() != 0) online++;
        for (JsonObject row : page(call, rows)) list.add(row);
        JsonObject reply = ok("astroList", list);
        reply.addProperty("onlineAstroCnt", online);
        reply.addProperty("count", rows.size());
        return (JsonObject) b.withBase(reply);
    }

    /** Rows as the list screens read them (HomeAstroDetailModel): isBusy 0 offline, 1 free, 2 busy. */
    private static List<JsonObject> homeRows(Backend b, Backend.Call call, List<JsonObject> astros) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : astros) {
            JsonObject row = a.deepCopy();
            status(row, a);
            row.addProperty("followerStatus", followOf(b, user(b, call), a.get("id").getAsString()) != null);
            rows.add(row);
        }
        return rows;
    }

    private static List<JsonObject> detailRows(Backend b, Backend.Call call, List<JsonObject> astros) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : astros) rows.add(detailRow(b, a, user(b, call)));
        return rows;
    }

    /** An astrologer as AstrologerDetailModel reads it: expertise and language as [{name}], the caller's follow. */
    private static JsonObject detailRow(Backend b, JsonObject a, String userId) {
        JsonObject row = a.deepCopy();
        status(row, a);
        for (String key : new String[]{"expertise", "language"}) {
            JsonArray named = new JsonArray();
            for (JsonElement e : a.getAsJsonArray(key)) {
                JsonObject n = new JsonObject();
                n.add("name", e);
                named.add(n);
            }
            row.add(key, named);
        }
        row.addProperty("ratingCount", a.get("ratingCount").getAsString());
        boolean follows = followOf(b, userId, a.get("id").getAsString()) != null;
        row.addProperty("follow", follows);
        row.addProperty("followerStatus", follows);
        return row;
    }

    private static void status(JsonObject row, JsonObject a) {
        boolean online = a.get("online").getAsBoolean();
        row.addProperty("isBusy", !online ? 0 : a.get("isBusy").getAsInt() == 0 ? 1 : 2);
        row.addProperty("isOnline", online);
        row.addProperty("enableButton", true);
    }

    private static JsonObject followOf(Backend b, String userId, String astroId) {
        for (JsonElement f : b.table("follows")) {
            JsonObject row = f.getAsJsonObject();
            if (row.get("userId").getAsString().equals(userId) && row.get("astroId").getAsString().equals(astroId)) return row;
        }
        return null;
    }

    /** The signed-in user of the call's token, else the userId it names. */
    private static String user(Backend b, Backend.Call call) {
        String token = call.query.get("token");
        return token == null ? call.param("userId") : b.userOfToken(token);
    }

    private static <T> List<T> page(Backend.Call call, List<T> rows) {
        int stt = call.param("stt").isEmpty() ? 0 : Integer.parseInt(call.param("stt"));
        int cnt = call.param("cnt").isEmpty() ? rows.size() : Integer.parseInt(call.param("cnt"));
        return rows.subList(Math.min(stt, rows.size()), Math.min(stt + cnt, rows.size()));
    }

    private static JsonObject filter(int id, String name, JsonArray keys) {
        JsonObject filter = new JsonObject(), head = new JsonObject();
        head.addProperty("id", id);
        head.addProperty("name", name);
        head.addProperty("multipleSelect", true);
        filter.add("filter", head);
        filter.add("filterKeys", keys.deepCopy());
        return filter;
    }

    private static JsonArray options(int firstId, String... names) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", firstId + i);
            o.addProperty("name", names[i]);
            list.add(o);
        }
        return list;
    }

    private static String fullName(JsonObject astro) {
        return astro.get("name").getAsString() + " " + astro.get("lname").getAsString();
    }

    private static String join(JsonArray names) {
        List<String> list = new ArrayList<>();
        for (JsonElement n : names) list.add(n.getAsString());
        return String.join(", ", list);
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add(key, value);
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("errorMsg", message);
        reply.addProperty("msg", message);
        return reply;
    }
}
