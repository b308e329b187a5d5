/*
 * Stand-in for the travel guide's hosts: the JSON API at api.appserver.example/index.php?api=N,
 * and the page and image hosts (api.tourguide.example, api.travel-guide.example,
 * api.travel.example) that serve stubs/data/travel/pages and /upload. Works from
 * stubs/data/travel/travel.json: Top10 is the spots ranked by views, a hot list is the spots of a
 * region, a line list the lines of a type, the recommended lines those marked so.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TravelBackend implements StubServer.Backend {

    private static final String[] SPOT = {"id", "pic", "title", "summary", "mtime", "views", "html", "imgs", "editor"};
    private static final String[] GUIDE = {"id", "pic", "title", "summary", "mtime", "views", "tag", "html", "imgs", "editor"};
    private static final String[] LINE = {"id", "pic", "title", "summary", "mtime", "views", "travel_time", "price", "editor",
        "provider", "toppic", "recommend", "type", "route", "regtime", "traffic", "tel", "tese", "price_info", "reg_add",
        "ctime", "html", "imgs"};
    private static final String[] SLIDE = {"id", "pic", "summary", "mtime", "target_id"};

    @Override
    public boolean handle(HttpExchange ex, String host, int port, String path) throws IOException {
        if (host.equals("api.appserver.example") && path.equals("/index.php")) {
            try {
                JSONObject reply = api(StubServer.params(ex.getRequestURI().getRawQuery()));
                StubServer.send(ex, 200, "application/json; charset=utf-8", reply.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
            return true;
        }
        if (host.equals("api.tourguide.example") || host.equals("api.travel-guide.example") || host.equals("api.travel.example")) {
            File file = new File(StubServer.dataDir(), "travel" + path);
            if (path.contains("..") || !file.isFile()) {
                StubServer.send(ex, 404, "text/plain", "not found: " + path);
            } else {
                String type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
                StubServer.send(ex, 200, type, Files.readAllBytes(file.toPath()));
            }
            return true;
        }
        return false;
    }

    private static JSONObject api(Map<String, String> q) throws IOException, JSONException {
        JSONObject data = new JSONObject(StubServer.readData("travel/travel.json"));
        String api = q.getOrDefault("api", "");
        String type = q.getOrDefault("type", "");
        JSONObject out = new JSONObject().put("success", "1");
        switch (api) {
            case "0":
                out.put("sysconf", data.getJSONObject("sysconf"));
                out.put("top_slides", pick(data.getJSONArray("slides"), SLIDE));
                out.put("top10", top10(data));
                out.put("lygl", pick(data.getJSONArray("guides"), GUIDE));
                out.put("thxl_recommend", pick(where(data.getJSONArray("lines"), "recommend", "1"), LINE));
                out.put("thxl_type", pick(data.getJSONArray("line_types"), new String[] {"id", "type"}));
                out.put("spot_region", data.getJSONArray("regions"));
                return out;
            case "1":
                copy(data.getJSONObject("sysconf"), out,
                        new String[] {"id", "appname", "first_tab", "second_tab", "third_tab", "fourth_tab", "hotline", "version"});
                return out;
            case "2":
                return out.put("list", pick(data.getJSONArray("slides"), SLIDE));
            case "3":
                return out.put("list", top10(data));
            case "6":
                return out.put("list", pick(data.getJSONArray("guides"), GUIDE));
            case "9":
                return out.put("list", pick(where(data.getJSONArray("spots"), "region", type), SPOT));
            case "12":
                return out.put("list", data.getJSONArray("regions"));
            case "13":
                return out.put("list", pick(where(data.getJSONArray("lines"), "type", type), LINE));
            case "15":
                return out.put("list", data.getJSONArray("line_types"));
            case "14": {
                JSONObject line = find(data.getJSONArray("lines"), q.get("id"));
                if (line == null) {
                    return new JSONObject().put("success", "0");
                }
                copy(line, out, LINE);
                return out.put("content", line.getString("tese"));
            }
            case "16": {
                // type 1 and 2 are spots (Top10 and hot), 3 a line
                JSONObject item = type.equals("3") ? find(data.getJSONArray("lines"), q.get("id"))
                        : type.equals("1") || type.equals("2") ? find(data.getJSONArray("spots"), q.get("id")) : null;
                if (item == null) {
                    return new JSONObject().put("success", "0");
                }
                copy(item, out, type.equals("3") ? LINE : SPOT);
                return out;
            }
            default:
                return new JSONObject().put("success", "0");
        }
    }

    /** The ten spots with the most views. */
    private static JSONArray top10(JSONObject data) throws JSONException {
        JSONArray spots = data.getJSONArray("spots");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < spots.length(); i++) {
            list.add(spots.getJSONObject(i));
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(b.optString("views", "0")), Long.parseLong(a.optString("views", "0"))));
        return pick(new JSONArray(list.subList(0, Math.min(10, list.size()))), SPOT);
    }

    private static JSONArray where(JSONArray rows, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject find(JSONArray rows, String id) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("id").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** Each row with just the keys the app reads. */
    private static JSONArray pick(JSONArray rows, String[] keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject();
            copy(rows.getJSONObject(i), row, keys);
            out.put(row);
        }
        return out;
    }

    private static void copy(JSONObject from, JSONObject to, String[] keys) throws JSONException {
        for (String k : keys) {
            to.put(k, from.get(k));
        }
    }
}
