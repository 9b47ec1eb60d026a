/*
 * Part of the backend stand-in (see Backend): birth charts and their reports, and the time-zone
 * lookups. No ephemeris: a chart is worked out from the birth date, time, zone and place with mean
 * motions, plain but derived from the request; the lists of saved kundalis live on the device.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

class Kundali {

    static final String[] SIGNS = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio",
            "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    static final String[] SIGN_LORDS = {"Mars", "Venus", "Mercury", "Moon", "Sun", "Mercury", "Venus", "Mars",
            "Jupiter", "Saturn", "Saturn", "Jupiter"};
    static final String[] NAKSHATRAS = {"Ashwini", "Bharani", "Krittika", "Rohini", "Mrigashira", "Ardra",
            "Punarvasu", "Pushya", "Ashlesha", "Magha", "Purva Phalguni", "Uttara Phalguni", "Hasta", "Chitra",
            "Swati", "Vishakha", "Anuradha", "Jyeshtha", "Mula", "Purva Ashadha", "Uttara Ashadha", "Shravana",
            "Dhanishta", "Shatabhisha", "Purva Bhadrapada", "Uttara Bhadrapada", "Revati"};
    static final String[] YONIS = {"Horse", "Elephant", "Sheep", "Serpent", "Serpent", "Dog", "Cat", "Sheep", "Cat",
            "Rat", "Rat", "Cow", "Buffalo", "Tiger", "Buffalo", "Tiger", "Deer", "Deer", "Dog", "Monkey", "Mongoose",
            "Monkey", "Lion", "Horse", "Lion", "Cow", "Elephant"};
    static final String[] SYLLABLES = {"Chu", "Li", "A", "O", "Ve", "Ku", "Ke", "Hu", "Di", "Ma", "Mo", "Re", "Pu",
            "Ra", "Ru", "Ti", "Na", "No", "Ye", "Bhu", "Bhe", "Ju", "Ga", "Go", "Se", "Du", "De"};
    static final String GANAS = "DMRMDMDDRRMMDRDRDRRMMDRRMMD";
    static final String[] VASHYAS = {"Chatushpad", "Chatushpad", "Manav", "Jalchar", "Vanchar", "Manav", "Manav",
            "Keet", "Manav", "Jalchar", "Manav", "Jalchar"};
    static final String[] VARNAS = {"Kshatriya", "Vaishya", "Shudra", "Brahmin"};
    static final String[] TATVAS = {"Fire", "Earth", "Air", "Water"};
    static final String[] NADIS = {"Adi", "Madhya", "Antya"};
    static final String[] PLANETS = {"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn", "Rahu", "Ketu"};
    static final String[] DASHA_LORDS = {"Ketu", "Venus", "Sun", "Moon", "Mars", "Rahu", "Jupiter", "Saturn", "Mercury"};
    static final int[] DASHA_YEARS = {7, 20, 6, 10, 7, 18, 16, 19, 17};
    static final String[] YOGINIS = {"Mangala", "Pingala", "Dhanya", "Bhramari", "Bhadrika", "Ulka", "Siddha", "Sankata"};
    static final String[] COLOURS = {"#E57373", "#F06292", "#BA68C8", "#7986CB", "#4FC3F7", "#4DB6AC", "#AED581",
            "#FFD54F", "#FF8A65", "#A1887F", "#90A4AE", "#9575CD"};
    static final String[] TITHIS = {"Pratipada", "Dwitiya", "Tritiya", "Chaturthi", "Panchami", "Shashthi", "Saptami",
            "Ashtami", "Navami", "Dashami", "Ekadashi", "Dwadashi", "Trayodashi", "Chaturdashi"};
    static final String[] YOGAS = {"Vishkumbha", "Priti", "Ayushman", "Saubhagya", "Shobhana", "Atiganda", "Sukarma",
            "Dhriti", "Shula", "Ganda", "Vriddhi", "Dhruva", "Vyaghata", "Harshana", "Vajra", "Siddhi", "Vyatipata",
            "Variyana", "Parigha", "Shiva", "Siddha", "Sadhya", "Shubha", "Shukla", "Brahma", "Indra", "Vaidhriti"};
    static final String[] KARANAS = {"Bava", "Balava", "Kaulava", "Taitila", "Garaja", "Vanija", "Vishti"};
    static final String[] KAAL_SARP = {"Anant", "Kulik", "Vasuki", "Shankhpal", "Padma", "Mahapadma", "Takshak",
            "Karkotak", "Shankhachur", "Ghatak", "Vishdhar", "Sheshnag"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

    /** A birth chart from date, local time, zone (hours) and place, by mean motions (sidereal). */
    static class Chart {
        final LocalDateTime local;
        final double tzone, lat, lon, days, ayanamsha, asc;
        /** Sidereal longitudes and daily speeds, in the order of PLANETS. */
        final double[] at = new double[9], speed = new double[9];

        Chart(String day, String month, String year, String hour, String min, String tzone, String lat, String lon) {
            local = LocalDateTime.of(num(year, 2000), num(month, 1), num(day, 1), num(hour, 0), num(min, 0));
            this.tzone = dbl(tzone);
            this.lat = dbl(lat);
            this.lon = dbl(lon);
            days = daysSinceJ2000(local.toInstant(ZoneOffset.ofTotalSeconds((int) Math.round(this.tzone * 3600))));
            ayanamsha = 23.853 + days / 365.25 * 0.013969;
            double[] base = {280.460, 218.316, 355.433, 0, 34.351, 0, 50.077, 125.045};
            double[] rate = {0.9856474, 13.176396, 0.524033, 0, 0.083091, 0, 0.033459, -0.052954};
            for (int i = 0; i < 8; i++) {
                at[i] = norm(base[i] + rate[i] * days - ayanamsha);
                speed[i] = rate[i];
            }
            // Mercury and Venus swing about the Sun.
            inner(3, 22, 115.88);
            inner(5, 45, 583.92);
            at[8] = norm(at[7] + 180);
            speed[8] = speed[7];
            double lst = Math.toRadians(280.46061837 + 360.98564736629 * days + this.lon), eps = Math.toRadians(23.4393);
            asc = norm(Math.toDegrees(Math.atan2(Math.cos(lst),
                    -(Math.sin(lst) * Math.cos(eps) + Math.tan(Math.toRadians(this.lat)) * Math.sin(eps)))) - ayanamsha);
        }

        private void inner(int i, double swing, double period) {
            double phase = 2 * Math.PI * days / period;
            at[i] = norm(at[0] + swing * Math.sin(phase));
            speed[i] = speed[0] + swing * Math.cos(phase) * 2 * Math.PI / period;
        }

        int sign(int planet) {
            return (int) (at[planet] / 30);
        }

        int ascSign() {
            return (int) (asc / 30);
        }

        int house(int planet) {
            return (sign(planet) - ascSign() + 12) % 12 + 1;
        }

        int moonNakshatra() {
            return (int) (at[1] * 27 / 360);
        }

        /** The part of the Moon's nakshatra already passed at birth. */
        double nakshatraPassed() {
            return at[1] * 27 / 360 - moonNakshatra();
        }

        String ganaName() {
            char g = GANAS.charAt(moonNakshatra());
            return g == 'D' ? "Dev" : g == 'M' ? "Manushya" : "Rakshasa";
        }

        int nadi() {
            return new int[]{0, 1, 2, 2, 1, 0}[moonNakshatra() % 6];
        }

        /** The Moon sign's varna, ranked Shudra 1 to Brahmin 4. */
        int varnaRank() {
            return new int[]{3, 2, 1, 4}[sign(1) % 4];
        }

        boolean manglik() {
            int h = house(2);
            return h == 1 || h == 2 || h == 4 || h == 7 || h == 8 || h == 12;
        }
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double norm(double degrees) {
        return (degrees % 360 + 360) % 360;
    }

    static double daysSinceJ2000(Instant instant) {
        return (instant.toEpochMilli() - Instant.parse("2000-01-01T12:00:00Z").toEpochMilli()) / 86400000.0;
    }

    static Chart chart(Backend.Call c) {
        return new Chart(c.param("day"), c.param("month"), c.param("year"), c.param("hour"), c.param("min"),
                c.param("tzone"), c.param("lat"), c.param("lon"));
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "");
        return o;
    }

    static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    static String clock(double hours) {
        int seconds = (int) Math.round(((hours % 24) + 24) % 24 * 3600);
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static void register(Backend b) {
        b.on("getKundaliDetails", c -> details(chart(c)));
        b.on("horoscopeCharts", c -> charts(chart(c)));
        b.on("getPlanetaryDetails", c -> {
            Chart ch = chart(c);
            JsonArray data = new JsonArray();
            for (int i = 0; i < 9; i++) data.add(planet(ch, PLANETS[i], ch.at[i], ch.speed[i], i >= 7 || ch.speed[i] < 0, ch.house(i)));
            data.add(planet(ch, "Ascendant", ch.asc, 0, false, 1));
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        b.on("getVimshottariDashaDetails", c -> {
            Chart ch = chart(c);
            return dasha(ch, DASHA_LORDS, DASHA_YEARS, ch.moonNakshatra() % 9, ch.nakshatraPassed());
        });
        b.on("getYoginiDashaDetails", c -> {
            Chart ch = chart(c);
            return dasha(ch, YOGINIS, new int[]{1, 2, 3, 4, 5, 6, 7, 8}, (ch.moonNakshatra() + 3) % 8, ch.nakshatraPassed());
        });
        b.on("getCharDashaDetails", c -> {
            // Jaimini's sign periods from the ascendant: the count from a sign to its lord, less one.
            Chart ch = chart(c);
            int[] years = new int[12];
            String[] names = new String[12];
            for (int i = 0; i < 12; i++) {
                int sign = (ch.ascSign() + i) % 12, lordSign = ch.sign(java.util.Arrays.asList(PLANETS).indexOf(SIGN_LORDS[sign]));
                int count = sign % 2 == 0 ? (lordSign - sign + 12) % 12 : (sign - lordSign + 12) % 12;
                years[i] = count == 0 ? 12 : count;
                names[i] = SIGNS[sign];
            }
            return dasha(ch, names, years, 0, 0);
        });
        b.on("getKaalSarpDetails", c -> {
            Chart ch = chart(c);
            int side = 0;
            for (int i = 0; i < 7; i++) side += norm(ch.at[i] - ch.at[7]) < 180 ? 1 : -1;
            boolean present = Math.abs(side) == 7;
            JsonObject data = new JsonObject(), report = new JsonObject();
            data.addProperty("present", present);
            data.addProperty("type", present ? KAAL_SARP[ch.house(7) - 1] : "");
            data.addProperty("one_line", present ? "All seven planets lie between Rahu and Ketu: Kaal Sarp yoga is present."
                    : "Kaal Sarp yoga is not present: the planets lie on both sides of Rahu and Ketu.");
            report.addProperty("report", "<p>Rahu is in " + SIGNS[ch.sign(7)] + " (house " + ch.house(7) + "), Ketu in "
                    + SIGNS[ch.sign(8)] + " (house " + ch.house(8) + ").</p>");
            data.add("report", report);
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        b.on("getManglikDetails", c -> {
            JsonObject o = ok();
            o.add("data", manglik(chart(c)));
            return o;
        });
        b.on("getSadeSaatiDoshDetail", c -> {
            Chart ch = chart(c);
            // Saturn's sign now, from the same mean motion, against the Moon's sign at birth.
            double now = norm(50.077 + 0.033459 * daysSinceJ2000(Instant.now()) - ch.ayanamsha);
            int away = ((int) (now / 30) - ch.sign(1) + 12) % 12;
            boolean status = away == 11 || away == 0 || away == 1;
            JsonObject data = new JsonObject();
            data.addProperty("status", status);
            data.addProperty("conclusion", status ? "Sade Sati is running now." : "Sade Sati is not running now.");
            data.addProperty("description", "Moon sign " + SIGNS[ch.sign(1)] + "; Saturn transits " + SIGNS[(int) (now / 30)] + " now.");
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        b.on("getPitraDoshDetail", c -> {
            Chart ch = chart(c);
            boolean status = ch.sign(0) == ch.sign(7) || ch.sign(0) == ch.sign(8) || ch.house(7) == 9;
            JsonObject data = new JsonObject();
            data.addProperty("status", status);
            data.addProperty("conclusion", status ? "Pitra dosh is present." : "Pitra dosh is not present.");
            data.addProperty("description", "Sun in " + SIGNS[ch.sign(0)] + ", Rahu in " + SIGNS[ch.sign(7)]
                    + " (house " + ch.house(7) + "), Ketu in " + SIGNS[ch.sign(8)] + ".");
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        // maps/api/timezone/json?location=lat,lon: India's zone inside India, else the zone of the
        // nearest hour of longitude.
        b.on("timezone/json", c -> {
            String[] at = c.param("location").replaceAll("[^0-9.,-]", "").split(",");
            JsonObject o = new JsonObject();
            if (at.length < 2) {
                o.addProperty("status", "INVALID_REQUEST");
                o.addProperty("errorMessage", "Invalid location " + c.param("location"));
                return o;
            }
            double lat = dbl(at[0]), lon = dbl(at[1]);
            long hours = Math.round(lon / 15);
            // Unlike the Google Time Zone API, which finds the real zone from its boundaries, this
            // uses only a latitude 6 to 36, longitude 68 to 98 box for Asia/Kolkata and otherwise
            // rounds the longitude to whole hours, so 82.5 east outside the box gives 6 and
            // Etc/GMT-6 (the Etc sign is inverted, so that zone is six hours ahead of Greenwich),
            // and any two parsable numbers get a zone.
            String zone = lat > 6 && lat < 36 && lon > 68 && lon < 98 ? "Asia/Kolkata" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours);
            // Google also returns rawOffset and dstOffset, and gives timeZoneName as a long
            // display name that depends on the timestamp parameter; here neither offset is sent,
            // the name repeats the id, and no timestamp is read.
            o.addProperty("status", "OK");
            o.addProperty("timeZoneId", zone);
            o.addProperty("timeZoneName", zone);
            return o;
        });
        // php/getGeoDetails.php?time_zone_id=..&isDst=false: the zone's offset in hours. The app puts the id in
        // unencoded, so the "+" of a zone west of Greenwich (Etc/GMT+5) arrives as a space: read as "+" again.
        b.on("getGeoDetails.php", c -> {
            JsonObject o = new JsonObject();
            try {
                java.time.ZoneId zone = java.time.ZoneId.of(c.param("time_zone_id").replace(' ', '+'));
                o.addProperty("timezone", zone.getRules().getStandardOffset(Instant.now()).getTotalSeconds() / 3600.0);
            } catch (java.time.DateTimeException e) {
                o.addProperty("error", "Unknown time zone " + c.param("time_zone_id"));
            }
            return o;
        });
    }

    static JsonObject details(Chart ch) {
        double sun = ch.at[0], moon = ch.at[1];
        int doy = ch.local.getDayOfYear(), nak = ch.moonNakshatra(), moonSign = ch.sign(1);
        double decl = -23.44 * Math.cos(2 * Math.PI * (doy + 10) / 365);
        double h = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1,
                -Math.tan(Math.toRadians(ch.lat)) * Math.tan(Math.toRadians(decl))))));
        double noon = 12 + ch.tzone - ch.lon / 15;
        String sunrise = clock(noon - h / 15), sunset = clock(noon + h / 15);
        int tithi = (int) (norm(moon - sun) / 12), half = (int) (norm(moon - sun) / 6);
        String tithiName = (tithi < 15 ? "Shukla " : "Krishna ") + (tithi == 14 ? "Purnima" : tithi == 29 ? "Amavasya" : TITHIS[tithi % 15]);
        String yog = YOGAS[(int) (norm(moon + sun) * 27 / 360)];
        String karan = half == 0 ? "Kimstughna" : half >= 57 ? new String[]{"Shakuni", "Chatushpada", "Naga"}[half - 57] : KARANAS[(half - 1) % 7];

        JsonObject basic = new JsonObject();
        basic.addProperty("day", ch.local.getDayOfMonth());
        basic.addProperty("month", ch.local.getMonthValue());
        basic.addProperty("year", ch.local.getYear());
        basic.addProperty("hour", ch.local.getHour());
        basic.addProperty("minute", ch.local.getMinute());
        basic.addProperty("latitude", ch.lat);
        basic.addProperty("longitude", ch.lon);
        basic.addProperty("timezone", ch.tzone);
        basic.addProperty("sunrise", sunrise);
        basic.addProperty("sunset", sunset);
        basic.addProperty("ayanamsha", String.format("%.4f", ch.ayanamsha));
        JsonObject panchang = new JsonObject();
        panchang.addProperty("day", ch.local.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH));
        panchang.addProperty("tithi", tithiName);
        panchang.addProperty("yog", yog);
        panchang.addProperty("nakshatra", NAKSHATRAS[nak]);
        panchang.addProperty("karan", karan);
        panchang.addProperty("sunrise", sunrise);
        panchang.addProperty("sunset", sunset);
        JsonObject avakadha = new JsonObject();
        avakadha.addProperty("Varna", VARNAS[moonSign % 4]);
        avakadha.addProperty("Vashya", VASHYAS[moonSign]);
        avakadha.addProperty("Yoni", YONIS[nak]);
        avakadha.addProperty("Gan", ch.ganaName());
        avakadha.addProperty("Nadi", NADIS[ch.nadi()]);
        avakadha.addProperty("sign", SIGNS[moonSign]);
        avakadha.addProperty("SignLord", SIGN_LORDS[moonSign]);
        avakadha.addProperty("Charan", (int) (ch.nakshatraPassed() * 4) + 1);
        avakadha.addProperty("Yog", yog);
        avakadha.addProperty("Karan", karan);
        avakadha.addProperty("Tithi", tithiName);
        avakadha.addProperty("yunja", new String[]{"Purva", "Madhya", "Antya"}[nak / 9]);
        avakadha.addProperty("tatva", TATVAS[moonSign % 4]);
        avakadha.addProperty("name_alphabet", SYLLABLES[nak]);
        avakadha.addProperty("paya", new String[]{"Gold", "Silver", "Copper", "Iron"}[nak % 4]);
        JsonObject o = ok();
        o.add("basic", basic);
        o.add("panchang", panchang);
        o.add("avakadha", avakadha);
        o.addProperty("latitude", ch.lat);
        o.addProperty("longitude", ch.lon);
        o.addProperty("timezone", ch.tzone);
        o.addProperty("ayanamsha", ch.ayanamsha);
        return o;
    }

    static JsonObject planet(Chart ch, String name, double at, double speed, boolean retro, int house) {
        int sign = (int) (at / 30), nak = (int) (at * 27 / 360);
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("sign", SIGNS[sign]);
        p.addProperty("signLord", SIGN_LORDS[sign]);
        p.addProperty("nakshatra", NAKSHATRAS[nak]);
        p.addProperty("nakshatraLord", DASHA_LORDS[nak % 9]);
        p.addProperty("fullDegree", at);
        p.addProperty("normDegree", at % 30);
        p.addProperty("speed", speed);
        p.addProperty("isRetro", retro);
        p.addProperty("house", String.valueOf(house));
        return p;
    }

    /**
     * The periods in turn from the first lord, the first shortened by the part already passed at
     * birth; "dashaList" splits the period running now among the same lords, for the pie chart.
     */
    static JsonObject dasha(Chart ch, String[] lords, int[] years, int first, double passed) {
        int n = lords.length, total = 0;
        for (int y : years) total += y;
        LocalDateTime start = ch.local.minusMinutes(Math.round(passed * years[first] * YEAR)), now = LocalDateTime.now();
        LocalDateTime running = start;
        int runningLord = first;
        JsonArray major = new JsonArray(), current = new JsonArray();
        for (int i = 0; i < n; i++) {
            int lord = (first + i) % n;
            LocalDateTime end = start.plusMinutes(Math.round(years[lord] * YEAR));
            major.add(period(lords[lord], start, end));
            if (!start.isAfter(now)) {
                running = start;
                runningLord = lord;
            }
            start = end;
        }
        for (int i = 0; i < n; i++) {
            int lord = (runningLord + i) % n;
            double share = (double) years[lord] / total;
            LocalDateTime end = running.plusMinutes(Math.round(years[runningLord] * share * YEAR));
            JsonObject p = period(lords[runningLord] + "-" + lords[lord], running, end);
            p.addProperty("name", lords[lord]);
            p.addProperty("duration", String.format("%.1f months", years[runningLord] * share * 12));
            p.addProperty("percentage", share * 100);
            p.addProperty("colourCode", COLOURS[lord % COLOURS.length]);
            current.add(p);
            running = end;
        }
        JsonObject o = ok();
        o.add("major", major);
        o.add("dashaList", current);
        return o;
    }

    static final double YEAR = 525960;

    static JsonObject period(String planet, LocalDateTime start, LocalDateTime end) {
        JsonObject p = new JsonObject();
        p.addProperty("planet", planet);
        p.addProperty("start", start.format(DATE));
        p.addProperty("end", end.format(DATE));
        return p;
    }

    static JsonObject manglik(Chart ch) {
        int fromAsc = ch.house(2), fromMoon = (ch.sign(2) - ch.sign(1) + 12) % 12 + 1;
        boolean byAsc = ch.manglik(), byMoon = java.util.Arrays.asList(1, 2, 4, 7, 8, 12).contains(fromMoon);
        int aspected = 0;
        JsonArray aspects = new JsonArray();
        for (int offset : new int[]{3, 6, 7}) {
            int house = (fromAsc - 1 + offset) % 12 + 1;
            if (house == 7) {
                aspected = 1;
                aspects.add("Mars aspects the 7th house from house " + fromAsc);
            }
        }
        JsonArray houses = new JsonArray();
        houses.add("Mars is in house " + fromAsc + " from the ascendant" + (byAsc ? "" : ", not a manglik house"));
        houses.add("Mars is in house " + fromMoon + " from the Moon" + (byMoon ? "" : ", not a manglik house"));
        int percent = (byAsc ? 50 : 0) + (byMoon ? 25 : 0) + aspected * 25;
        JsonObject rule = new JsonObject();
        rule.add("based_on_house", houses);
        rule.add("based_on_aspect", aspects);
        JsonObject data = new JsonObject();
        data.addProperty("is_present", percent > 0);
        data.addProperty("manglik_status", percent >= 50 ? "present" : percent > 0 ? "mild" : "absent");
        data.addProperty("percentage_manglik_present", percent);
        data.addProperty("manglik_report", "Mars in " + SIGNS[ch.sign(2)] + ", house " + fromAsc + " from the ascendant in "
                + SIGNS[ch.ascSign()] + ": manglik dosha " + percent + "%.");
        data.add("manglik_present_rule", rule);
        return data;
    }

    /** South Indian charts: twelve fixed sign boxes round a square, with the planets in each. */
    static JsonObject charts(Chart ch) {
        JsonArray list = new JsonArray();
        int[] d1 = new int[10], d9 = new int[10];
        for (int i = 0; i < 9; i++) {
            d1[i] = ch.sign(i);
            d9[i] = (int) (ch.at[i] * 9 / 30) % 12;
        }
        d1[9] = ch.ascSign();
        d9[9] = (int) (ch.asc * 9 / 30) % 12;
        list.add(chartItem("Lagna Chart (D1)", d1));
        list.add(chartItem("Navamsa Chart (D9)", d9));
        JsonObject o = ok();
        o.add("chartList", list);
        return o;
    }

    static JsonObject chartItem(String name, int[] signs) {
        int[][] cell = {{1, 0}, {2, 0}, {3, 0}, {3, 1}, {3, 2}, {3, 3}, {2, 3}, {1, 3}, {0, 3}, {0, 2}, {0, 1}, {0, 0}};
        StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" height=\"400\">"
                + "<rect width=\"400\" height=\"400\" fill=\"#fff\"/>");
        for (int s = 0; s < 12; s++) {
            int x = cell[s][0] * 100, y = cell[s][1] * 100;
            svg.append("<rect x=\"").append(x).append("\" y=\"").append(y)
                    .append("\" width=\"100\" height=\"100\" fill=\"none\" stroke=\"#c62828\"/>");
            svg.append("<text x=\"").append(x + 4).append("\" y=\"").append(y + 14).append("\" font-size=\"11\">")
                    .append(SIGNS[s], 0, 3).append("</text>");
            int line = 0;
            for (int p = 0; p < 10; p++) {
                if (signs[p] != s) continue;
                svg.append("<text x=\"").append(x + 8).append("\" y=\"").append(y + 32 + 14 * line++)
                        .append("\" font-size=\"12\">").append(p == 9 ? "Asc" : PLANETS[p].substring(0, 2)).append("</text>");
            }
        }
        svg.append("<text x=\"200\" y=\"205\" text-anchor=\"middle\" font-size=\"14\">").append(name).append("</text></svg>");
        JsonObject markup = new JsonObject();
        markup.addProperty("svg", svg.toString());
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("svg", markup.toString());
        return item;
    }
}
