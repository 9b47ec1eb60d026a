/*
 * Part of the backend stand-in (see Backend): video blogs and their views.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Blogs {

    static void register(Backend b) {
        // A blog page, newest first (the seed keeps them so); without start/limit, all of them.
        b.on("getVideoBlogList", call -> {
            JsonArray blogs = b.table("blogs");
            int start = call.param("start").isEmpty() ? 0 : Integer.parseInt(call.param("start"));
            int limit = call.param("limit").isEmpty() ? blogs.size() : Integer.parseInt(call.param("limit"));
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(start + limit, blogs.size()); i++) page.add(blog(b, blogs.get(i).getAsJsonObject()));
            JsonObject reply = StartUp.ok();
            reply.add("videoBlogList", b.withBase(page));
            return reply;
        });
        // One blog and the others of its astrologer first, then the rest.
        b.on("getVideoDetailById", call -> {
            JsonObject blog = b.find("blogs", "id", call.param("id"));
            if (blog == null) return StartUp.fail("No such video");
            JsonArray recommended = new JsonArray();
            for (boolean sameAstro : new boolean[]{true, false})
                for (JsonElement e : b.table("blogs")) {
                    JsonObject other = e.getAsJsonObject();
                    if (other != blog && other.get("astroId").equals(blog.get("astroId")) == sameAstro) recommended.add(blog(b, other));
                }
            JsonObject reply = StartUp.ok();
            reply.add("videoDetails", b.withBase(blog(b, blog)));
            reply.add("recommendedVideos", b.withBase(recommended));
            return reply;
        });
        // Views of blogs, horoscope videos and astrologers' profile videos, counted per id and type.
        String[][] kinds = {{"updateBlogViews", "blog"}, {"blog/updateBlogViews", "blog"},
                {"stargazer/updateBlogViews", "horoscope"}, {"api/updateBlogViews", "astrologer"}};
        for (String[] kind : kinds)
            b.on(kind[0], call -> {
                JsonObject view = new JsonObject();
                view.addProperty("type", kind[1]);
                for (String k : new String[]{"blogId", "userId", "deviceId"}) view.addProperty(k, call.param(k));
                b.table("blogViews").add(view);
                JsonObject reply = StartUp.ok();
                reply.addProperty("videoViewCount", views(b, kind[1], call.param("blogId")));
                return reply;
            });
    }

    static int views(Backend b, String type, String id) {
        int n = 0;
        for (JsonElement e : b.table("blogViews"))
            if (e.getAsJsonObject().get("type").getAsString().equals(type) && e.getAsJsonObject().get("blogId").getAsString().equals(id)) n++;
        return n;
    }

    private static JsonObject blog(Backend b, JsonObject row) {
        JsonObject blog = row.deepCopy();
        JsonObject astro = b.find("astrologers", "id", row.get("astroId").getAsString());
        blog.addProperty("astroName", astro.get("name").getAsString() + " " + astro.get("lname").getAsString());
        blog.add("astroImageUrl", astro.get("imgUrl"));
        blog.addProperty("videoViewCount", String.valueOf(views(b, "blog", row.get("id").getAsString())));
        return blog;
    }
}
