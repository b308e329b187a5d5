/*
 * Stand-in for the Baidu map search host (api.map.baidu.com) that the com.baidu stand-ins ask: place
 * search by city or near a point, (reverse) geocoding, and driving and transit plans, all worked out
 * from the places of stubs/data/map/places.json and the bus lines of lines.json (stops are places of
 * kind 公交). Answers {"status":0,...}, or status 1 when nothing is found.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class MapBackend implements StubServer.Backend {

    static final String HOST = "api.map.baidu.com";
    private static final int WALK = 1500; // metres one walks to a stop at most

    private static List<JSONObject> places;
    private static JSONArray lines;

    @Override
    public boolean handle(HttpExchange ex, String host, int port, String path) throws IOException {
        if (!HOST.equals(host)) {
            return false;
        }
        // Any output parameter is ignored and JSON always comes back; the Baidu host answers in
        // XML when asked with output=xml.
        Map<String, String> q = StubServer.params(ex.getRequestURI().getRawQuery());
        JSONObject reply;
        try {
            load();
            switch (path) {
                case "/place/search": reply = search(q); break;
                case "/geocoder": reply = geocoder(q); break;
                case "/direction": reply = "transit".equals(q.get("mode")) ? transit(q) : driving(q); break;
                default: return false;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", reply.toString());
        return true;
    }

    private static synchronized void load() throws IOException, JSONException {
        if (places == null) {
            JSONArray a = new JSONArray(StubServer.readData("map/places.json"));
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(a.getJSONObject(i));
            }
            lines = new JSONArray(StubServer.readData("map/lines.json"));
            places = list;
        }
    }

    /** Places whose name holds the query or whose kind is it, in the region or near the location. */
    private static JSONObject search(Map<String, String> q) throws JSONException {
        String key = q.getOrDefault("query", "").trim();
        String region = q.get("region");
        double[] at = point(q.get("location"));
        int radius = q.containsKey("radius") ? Integer.parseInt(q.get("radius")) : Integer.MAX_VALUE;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : places) {
            boolean match = !key.isEmpty() && (p.getString("name").contains(key) || p.getString("kind").equals(key));
            if (match && region != null && !p.getString("city").startsWith(region.replace("市", ""))) {
                match = false;
            }
            if (match && at != null && distance(at, p) > radius) {
                match = false;
            }
            if (match) {
                found.add(p);
            }
        }
        if (at != null) {
            found.sort(Comparator.comparingDouble(p -> distance(at, p)));
        }
        JSONArray rows = new JSONArray();
        for (JSONObject p : found) {
            rows.put(poi(p));
        }
        return status(rows.length() > 0).put("results", rows);
    }

    /** Reverse: the address of the nearest place. Forward: the place with that address (or name). */
    private static JSONObject geocoder(Map<String, String> q) throws JSONException {
        double[] at = point(q.get("location"));
        JSONObject best = null;
        if (at != null) {
            for (JSONObject p : places) {
                if (best == null || distance(at, p) < distance(at, best)) {
                    best = p;
                }
            }
        } else {
            String text = q.getOrDefault("address", "");
            for (JSONObject p : places) {
                if (best == null && !text.isEmpty()
                        && (text.contains(p.getString("address")) || text.contains(p.getString("name")))) {
                    best = p;
                }
            }
        }
        if (best == null) {
            return status(false);
        }
        JSONObject r = new JSONObject().put("formatted_address", best.getString("address"))
                .put("location", location(best.getDouble("lat"), best.getDouble("lng")));
        return status(true).put("result", r);
    }

    /**
     * A driving route: policy 1 (shortest) runs straight at the destination's bearing; 0 (fastest)
     * goes east or west first and 2 (no tolls) north or south first, turning at the place nearest the
     * corner.
     */
    private static JSONObject driving(Map<String, String> q) throws JSONException {
        // Lengths here are straight-line metres between the two coordinates with at most one turn,
        // while the real service routes along the road network.
        double[] o = point(q.get("origin"));
        double[] d = point(q.get("destination"));
        int tactics = Integer.parseInt(q.getOrDefault("tactics", "0"));
        double east = (d[1] - o[1]) * 111320 * Math.cos(Math.toRadians(o[0]));
        double north = (d[0] - o[0]) * 110540;
        JSONArray steps = new JSONArray();
        int total;
        if (Math.abs(east) < 1 && Math.abs(north) < 1) {
            return status(false);
        }
        if (tactics == 1) {
            total = (int) Math.round(Math.hypot(east, north));
            steps.put(step("从起点向" + bearing(east, north) + "方向行驶" + total + "米", o));
        } else {
            boolean eastFirst = tactics != 2;
            double first = eastFirst ? east : north;
            double second = eastFirst ? north : east;
            String dir1 = eastFirst ? (east >= 0 ? "东" : "西") : (north >= 0 ? "北" : "南");
            String dir2 = eastFirst ? (north >= 0 ? "北" : "南") : (east >= 0 ? "东" : "西");
            double[] corner = eastFirst ? new double[] {o[0], d[1]} : new double[] {d[0], o[1]};
            JSONObject near = places.get(0);
            for (JSONObject p : places) {
                if (distance(corner, p) < distance(corner, near)) {
                    near = p;
                }
            }
            // the sign of the cross product of the two headings: east then north is a left turn
            double cross = eastFirst ? east * north : -east * north;
            String turn = cross >= 0 ? "左转" : "右转";
            int m1 = (int) Math.round(Math.abs(first));
            int m2 = (int) Math.round(Math.abs(second));
            steps.put(step("从起点向" + dir1 + "行驶" + m1 + "米", o));
            steps.put(step("在" + near.getString("name") + "附近" + turn + ",向" + dir2 + "行驶" + m2 + "米", corner));
            total = m1 + m2;
        }
        steps.put(step("到达终点", d));
        return status(true).put("result", new JSONObject().put("distance", total).put("steps", steps));
    }

    /** Bus plans: one line from a stop near the origin to one near the destination, or two with one change. */
    private static JSONObject transit(Map<String, String> q) throws JSONException {
        double[] o = point(q.get("origin"));
        double[] d = point(q.get("destination"));
        List<JSONObject> plans = new ArrayList<>();
        for (int a = 0; a < lines.length(); a++) {
            JSONArray sa = lines.getJSONObject(a).getJSONArray("stops");
            for (int i = 0; i < sa.length(); i++) {
                JSONObject on = place(sa.getString(i));
                if (distance(o, on) > WALK) {
                    continue;
                }
                for (int j = 0; j < sa.length(); j++) {
                    JSONObject off = place(sa.getString(j));
                    if (i == j) {
                        continue;
                    }
                    if (distance(d, off) <= WALK) {
                        plans.add(plan(o, d, ride(lines.getJSONObject(a), i, j)));
                    }
                    for (int b = 0; b < lines.length(); b++) {
                        JSONArray sb = lines.getJSONObject(b).getJSONArray("stops");
                        int at = index(sb, sa.getString(j));
                        for (int k = 0; b != a && at >= 0 && k < sb.length(); k++) {
                            if (k != at && distance(d, place(sb.getString(k))) <= WALK) {
                                plans.add(plan(o, d, ride(lines.getJSONObject(a), i, j), ride(lines.getJSONObject(b), at, k)));
                            }
                        }
                    }
                }
            }
        }
        plans.sort(Comparator.comparingInt(p -> p.optInt("distance")));
        JSONArray out = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject p : plans) {
            String titles = "";
            JSONArray ls = p.getJSONArray("lines");
            for (int i = 0; i < ls.length(); i++) {
                titles += ls.getJSONObject(i).getString("title") + "/";
            }
            if (!seen.contains(titles) && out.length() < 5) {
                seen.add(titles);
                out.put(p);
            }
        }
        return status(out.length() > 0).put("result", out);
    }

    private static JSONObject ride(JSONObject line, int from, int to) throws JSONException {
        JSONArray stops = line.getJSONArray("stops");
        double m = 0;
        for (int s = Math.min(from, to); s < Math.max(from, to); s++) {
            m += distance(place(stops.getString(s)), place(stops.getString(s + 1)));
        }
        return new JSONObject().put("title", line.getString("name")).put("distance", (int) Math.round(m))
                .put("on", poi(place(stops.getString(from)))).put("off", poi(place(stops.getString(to))));
    }

    private static JSONObject plan(double[] o, double[] d, JSONObject... rides) throws JSONException {
        JSONObject first = rides[0].getJSONObject("on").getJSONObject("location");
        JSONObject last = rides[rides.length - 1].getJSONObject("off").getJSONObject("location");
        double m = distance(o, new double[] {first.getDouble("lat"), first.getDouble("lng")})
                + distance(d, new double[] {last.getDouble("lat"), last.getDouble("lng")});
        JSONArray ls = new JSONArray();
        for (JSONObject r : rides) {
            m += r.getInt("distance");
            ls.put(r);
        }
        return new JSONObject().put("distance", (int) Math.round(m)).put("lines", ls);
    }

    private static JSONObject place(String name) throws JSONException {
        for (JSONObject p : places) {
            if (p.getString("name").equals(name)) {
                return p;
            }
        }
        throw new JSONException("no place " + name);
    }

    private static int index(JSONArray a, String s) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            if (a.getString(i).equals(s)) {
                return i;
            }
        }
        return -1;
    }

    private static String bearing(double east, double north) {
        String[] names = {"东", "东北", "北", "西北", "西", "西南", "南", "东南"};
        double deg = Math.toDegrees(Math.atan2(north, east));
        return names[Math.floorMod(Math.round(deg / 45), 8)];
    }

    private static JSONObject step(String text, double[] at) throws JSONException {
        return new JSONObject().put("instruction", text).put("location", location(at[0], at[1]));
    }

    private static JSONObject poi(JSONObject p) throws JSONException {
        return new JSONObject().put("name", p.getString("name")).put("address", p.getString("address"))
                .put("city", p.getString("city")).put("telephone", p.getString("telephone"))
                .put("location", location(p.getDouble("lat"), p.getDouble("lng")));
    }

    private static JSONObject location(double lat, double lng) throws JSONException {
        return new JSONObject().put("lat", lat).put("lng", lng);
    }

    private static JSONObject status(boolean found) throws JSONException {
        return new JSONObject().put("status", found ? 0 : 1);
    }

    private static double[] point(String s) {
        if (s == null || !s.contains(",")) {
            return null;
        }
        String[] a = s.split(",");
        return new double[] {Double.parseDouble(a[0]), Double.parseDouble(a[1])};
    }

    private static double distance(double[] a, JSONObject p) {
        try {
            return distance(a, new double[] {p.getDouble("lat"), p.getDouble("lng")});
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double distance(JSONObject a, JSONObject b) throws JSONException {
        return distance(new double[] {a.getDouble("lat"), a.getDouble("lng")}, b);
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }
}
