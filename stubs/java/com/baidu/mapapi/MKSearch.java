/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKSearch (the map search service): each search
 * asks the search host over HTTP on a worker thread and answers its listener on the main thread.
 * Error 0 is success, 100 means nothing was found (the host's status 1), 2 that the host could not
 * be reached.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MKSearch {
    private static final int POI_PAGE_CAPACITY = 10;

    static final String HOST = "http://api.map.baidu.com";
    private static final int ERROR_NOT_FOUND = 100;
    private static final int ERROR_NETWORK = 2;

    private MKSearchListener listener;
    private int drivingPolicy = 0;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The manager argument is ignored here and true is always returned, while the SDK's search
     * works through the BMapManager it is given.
     */
    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public int setDrivingPolicy(int policy) {
        drivingPolicy = policy;
        return 0;
    }

    /** Places of the city whose name or kind holds the key. */
    public int poiSearchInCity(String city, String key) {
        return ask("/place/search?region=" + enc(city) + "&query=" + enc(key), new Answer() {
            void done(JSONObject json, int error) throws Exception {
                listener.onGetPoiResult(error == 0 ? pois(json) : null, 0, error);
            }
        });
    }

    /** Places whose name or kind holds the key within radius metres of the point, nearest first. */
    public int poiSearchNearBy(String key, GeoPoint center, int radius) {
        return ask("/place/search?query=" + enc(key) + "&location=" + center.query() + "&radius=" + radius,
                new Answer() {
                    void done(JSONObject json, int error) throws Exception {
                        listener.onGetPoiResult(error == 0 ? pois(json) : null, 0, error);
                    }
                });
    }

    public int reverseGeocode(GeoPoint point) {
        return ask("/geocoder?location=" + point.query(), new Answer() {
            void done(JSONObject json, int error) throws Exception {
                listener.onGetAddrResult(error == 0 ? addr(json) : null, error);
            }
        });
    }

    public int geocode(String address, String city) {
        return ask("/geocoder?address=" + enc(address) + "&city=" + enc(city), new Answer() {
            void done(JSONObject json, int error) throws Exception {
                listener.onGetAddrResult(error == 0 ? addr(json) : null, error);
            }
        });
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        return ask("/direction?mode=driving&tactics=" + drivingPolicy + route(start, end), new Answer() {
            void done(JSONObject json, int error) throws Exception {
                MKDrivingRouteResult result = null;
                if (error == 0) {
                    JSONObject r = json.getJSONObject("result");
                    MKRoute route = new MKRoute();
                    JSONArray steps = r.getJSONArray("steps");
                    for (int i = 0; i < steps.length(); i++) {
                        MKStep step = new MKStep();
                        step.content = steps.getJSONObject(i).getString("instruction");
                        route.steps.add(step);
                    }
                    MKRoutePlan plan = new MKRoutePlan();
                    plan.distance = r.getInt("distance");
                    plan.routes.add(route);
                    result = new MKDrivingRouteResult();
                    result.plans.add(plan);
                }
                listener.onGetDrivingRouteResult(result, error);
            }
        });
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        return ask("/direction?mode=transit&region=" + enc(city) + route(start, end), new Answer() {
            void done(JSONObject json, int error) throws Exception {
                MKTransitRouteResult result = null;
                if (error == 0) {
                    result = new MKTransitRouteResult();
                    JSONArray plans = json.getJSONArray("result");
                    for (int i = 0; i < plans.length(); i++) {
                        JSONObject p = plans.getJSONObject(i);
                        MKTransitRoutePlan plan = new MKTransitRoutePlan();
                        plan.distance = p.getInt("distance");
                        JSONArray lines = p.getJSONArray("lines");
                        for (int j = 0; j < lines.length(); j++) {
                            JSONObject l = lines.getJSONObject(j);
                            MKLine line = new MKLine();
                            line.title = l.getString("title");
                            line.getOn = poi(l.getJSONObject("on"));
                            line.getOff = poi(l.getJSONObject("off"));
                            plan.lines.add(line);
                        }
                        result.plans.add(plan);
                    }
                }
                listener.onGetTransitRouteResult(result, error);
            }
        });
    }

    private abstract static class Answer {
        abstract void done(JSONObject json, int error) throws Exception;
    }

    /** Asks the search host on a worker thread; the answer (or the error) reaches the main thread. */
    private int ask(final String path, final Answer answer) {
        new Thread() {
            public void run() {
                JSONObject json = null;
                int error;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    json = new JSONObject(new String(out.toByteArray(), "UTF-8"));
                    error = json.getInt("status") == 0 ? 0 : ERROR_NOT_FOUND;
                } catch (Exception e) {
                    error = ERROR_NETWORK;
                }
                final JSONObject j = json;
                final int err = error;
                main.post(new Runnable() {
                    public void run() {
                        try {
                            answer.done(j, err);
                        } catch (RuntimeException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
        }.start();
        return 0;
    }

    private static String route(MKPlanNode start, MKPlanNode end) {
        return "&origin=" + start.pt.query() + "&destination=" + end.pt.query();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static GeoPoint point(JSONObject o) throws Exception {
        JSONObject loc = o.getJSONObject("location");
        return new GeoPoint((int) Math.round(loc.getDouble("lat") * 1E6), (int) Math.round(loc.getDouble("lng") * 1E6));
    }

    private static MKPoiInfo poi(JSONObject o) throws Exception {
        MKPoiInfo info = new MKPoiInfo();
        info.name = o.getString("name");
        info.address = o.optString("address");
        info.phoneNum = o.optString("telephone");
        info.pt = point(o);
        return info;
    }

    private static MKPoiResult pois(JSONObject json) throws Exception {
        MKPoiResult result = new MKPoiResult();
        JSONArray rows = json.getJSONArray("results");
        for (int i = 0; i < rows.length() && i < POI_PAGE_CAPACITY; i++) {
            result.pois.add(poi(rows.getJSONObject(i)));
        }
        return result;
    }

    private static MKAddrInfo addr(JSONObject json) throws Exception {
        JSONObject r = json.getJSONObject("result");
        MKAddrInfo info = new MKAddrInfo();
        info.strAddr = r.getString("formatted_address");
        info.geoPt = point(r);
        return info;
    }
}
