/*
 * Part of the backend stand-in (see Backend): match-making reports. Each person's chart comes from
 * Kundali.Chart (birth date, time, zone and place); the ashtakoot points and the mangal dosh follow
 * from the two charts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.Kundali.*;

class MatchMaking {

    static void register(Backend b) {
        b.on("matchBasicDetails", c -> {
            for (String key : new String[]{"mName", "mDay", "mMonth", "mYear", "mHour", "fName", "fDay", "fMonth", "fYear", "fHour"})
                if (c.param(key).isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("success", false);
                    o.addProperty("errorMsg", "Birth details of both are needed (" + key + ")");
                    return o;
                }
            Chart boy = person(c, "m"), girl = person(c, "f");
            JsonArray basic = new JsonArray(), astro = new JsonArray();
            basic.add(row("", "Boy", "Girl"));
            for (String[] f : new String[][]{{"Name", "Name"}, {"Place", "Place"}, {"Day", "Day"}, {"Month", "Month"},
                    {"Year", "Year"}, {"Hour", "Hour"}, {"Minute", "Min"}, {"Latitude", "Lat"}, {"Longitude", "Lon"}, {"Time zone", "Tzone"}})
                basic.add(row(f[0], c.param("m" + f[1]), c.param("f" + f[1])));
            astro.add(row("", "Boy", "Girl"));
            astro.add(row("Ascendant", SIGNS[boy.ascSign()], SIGNS[girl.ascSign()]));
            astro.add(row("Sign", SIGNS[boy.sign(1)], SIGNS[girl.sign(1)]));
            astro.add(row("Sign lord", SIGN_LORDS[boy.sign(1)], SIGN_LORDS[girl.sign(1)]));
            astro.add(row("Nakshatra", NAKSHATRAS[boy.moonNakshatra()], NAKSHATRAS[girl.moonNakshatra()]));
            astro.add(row("Charan", "" + ((int) (boy.nakshatraPassed() * 4) + 1), "" + ((int) (girl.nakshatraPassed() * 4) + 1)));
            astro.add(row("Varna", VARNAS[boy.sign(1) % 4], VARNAS[girl.sign(1) % 4]));
            astro.add(row("Vashya", VASHYAS[boy.sign(1)], VASHYAS[girl.sign(1)]));
            astro.add(row("Yoni", YONIS[boy.moonNakshatra()], YONIS[girl.moonNakshatra()]));
            astro.add(row("Gan", boy.ganaName(), girl.ganaName()));
            astro.add(row("Nadi", NADIS[boy.nadi()], NADIS[girl.nadi()]));

            double[] points = ashtakoot(boy, girl);
            String[] kootas = {"Varna", "Vashya", "Tara", "Yoni", "Graha Maitri", "Gan", "Bhakoot", "Nadi"};
            JsonArray ashtakoot = new JsonArray();
            ashtakoot.add(koota("Attributes", "Total", "Received"));
            double sum = 0;
            for (int i = 0; i < 8; i++) {
                ashtakoot.add(koota(kootas[i], "" + (i + 1), fmt(points[i])));
                sum += points[i];
            }
            ashtakoot.add(koota("Total", "36", fmt(sum)));

            JsonObject male = manglikOf(boy, c.param("mName")), female = manglikOf(girl, c.param("fName"));
            boolean match = sum >= 18 && boy.manglik() == girl.manglik();
            JsonObject conclusion = new JsonObject();
            conclusion.addProperty("match", match);
            conclusion.addProperty("report", "The pair gets " + fmt(sum) + " of 36 ashtakoot points"
                    + (boy.manglik() == girl.manglik() ? "" : " and only one of them is manglik")
                    + (match ? ": the match is favourable." : ": the match is not favourable."));
            JsonObject mangal = new JsonObject();
            mangal.add("male", male);
            mangal.add("female", female);
            mangal.add("conclusion", conclusion);

            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("errorMsg", "");
            o.add("basicDetails", basic);
            o.add("astroDetails", astro);
            o.add("ashtkootDetails", ashtakoot);
            o.add("mangalDoshDetails", mangal);
            return o;
        });
    }

    static Chart person(Backend.Call c, String p) {
        return new Chart(c.param(p + "Day"), c.param(p + "Month"), c.param(p + "Year"), c.param(p + "Hour"),
                c.param(p + "Min"), c.param(p + "Tzone"), c.param(p + "Lat"), c.param(p + "Lon"));
    }

    /** The eight kootas' points, in the order Varna, Vashya, Tara, Yoni, Graha Maitri, Gan, Bhakoot, Nadi. */
    static double[] ashtakoot(Chart boy, Chart girl) {
        int bs = boy.sign(1), gs = girl.sign(1), bn = boy.moonNakshatra(), gn = girl.moonNakshatra();
        double[] p = new double[8];
        p[0] = boy.varnaRank() >= girl.varnaRank() ? 1 : 0;
        p[1] = VASHYAS[bs].equals(VASHYAS[gs]) ? 2 : VASHYAS[bs].equals("Manav") || VASHYAS[gs].equals("Manav") ? 1 : 0;
        p[2] = tara(gn, bn) + tara(bn, gn);
        p[3] = YONIS[bn].equals(YONIS[gn]) ? 4 : 2;
        String friends = "Sun Moon Mars Jupiter";
        p[4] = SIGN_LORDS[bs].equals(SIGN_LORDS[gs]) ? 5 : friends.contains(SIGN_LORDS[bs]) == friends.contains(SIGN_LORDS[gs]) ? 4 : 1;
        String gans = boy.ganaName().charAt(0) + "" + girl.ganaName().charAt(0);
        p[5] = gans.charAt(0) == gans.charAt(1) ? 6 : gans.contains("D") && gans.contains("M") ? 5 : gans.contains("D") ? 1 : 0;
        int d = (gs - bs + 12) % 12 + 1;
        p[6] = d == 2 || d == 12 || d == 5 || d == 9 || d == 6 || d == 8 ? 0 : 7;
        p[7] = boy.nadi() == girl.nadi() ? 0 : 8;
        return p;
    }

    /** 1.5 points unless the count of nakshatras from one to the other falls on the 3rd, 5th or 7th tara. */
    static double tara(int from, int to) {
        int r = ((to - from + 27) % 27 + 1) % 9;
        return r == 3 || r == 5 || r == 7 ? 0 : 1.5;
    }

    static JsonObject manglikOf(Chart ch, String name) {
        JsonObject m = Kundali.manglik(ch), person = new JsonObject();
        person.addProperty("name", name);
        person.addProperty("manglik_status", m.get("manglik_status").getAsString());
        person.addProperty("percentage_manglik", m.get("percentage_manglik_present").getAsString());
        person.addProperty("is_manglik", ch.manglik());
        person.addProperty("manglik_report", m.get("manglik_report").getAsString());
        JsonObject rule = m.getAsJsonObject("manglik_present_rule");
        person.add("planet_aspect", rule.get("based_on_aspect"));
        person.add("house_aspect", rule.get("based_on_house"));
        JsonArray cancel = new JsonArray();
        if (ch.manglik() && (ch.sign(2) == 0 || ch.sign(2) == 7 || ch.sign(2) == 9))
            cancel.add("Mars in its own or exalted sign " + SIGNS[ch.sign(2)] + " cancels the dosh.");
        person.add("cancel_rule", cancel);
        return person;
    }

    static JsonObject row(String key, String boy, String girl) {
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("boy", boy);
        r.addProperty("girl", girl);
        return r;
    }

    static JsonObject koota(String attributes, String total, String matched) {
        JsonObject r = new JsonObject();
        r.addProperty("attributes", attributes);
        r.addProperty("total", total);
        r.addProperty("matched", matched);
        return r;
    }

    static String fmt(double points) {
        return points == Math.floor(points) ? String.valueOf((int) points) : String.valueOf(points);
    }
}
