/*
 * Stand-in for the sign-in and posting services of weibo.* and AuthLoginActivity: Sina weibo
 * (api.t.sina.com.cn), Tencent weibo (open.t.qq.com) and Kaixin001 (api.kaixin001.com), and their
 * picture hosts. From stubs/data/weibo: apps.json (the app keys it knows), users.json (accounts, their
 * sign-in and whom they follow), statuses.json (Sina posts), rules.json (what a post is refused for)
 * and images/.
 * OAuth 1.0a: every request's HMAC-SHA1 signature is checked against the app's and the token's
 * secrets; a request token, the authorize page (a sign-in form that sends the browser on to the
 * callback with a verifier) and an access token for it. It keeps the posts, pictures, reposts and
 * comments it is sent (Sina's home timeline returns them) and refuses a bad one with the service's
 * error code.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WeiboBackend implements StubServer.Backend {
    private static final Map<String, String> HOSTS = Map.of("api.t.sina.com.cn", "sina", "open.t.qq.com", "tencent",
            "api.kaixin001.com", "kaixin");
    private static final List<String> IMAGE_HOSTS = List.of("tp1.sinaimg.cn", "ww1.sinaimg.cn", "app.qlogo.cn",
            "pic.kaixin001.com");
    /** Sina's error codes by the reason a post, repost or comment is refused. */
    private static final Map<String, Integer> SINA_POST = Map.of("empty", 400, "duplicate", 400, "long", 20012,
            "frequent", 20016, "url", 20018, "ads", 20020, "illegal", 20021);
    private static final Map<String, Integer> SINA_REPOST = Map.of("duplicate", 400, "long", 40034, "notfound", 40038,
            "ads", 40076, "illegal", 40076, "url", 40076, "frequent", 40308);
    private static final Map<String, Integer> SINA_COMMENT = Map.of("empty", 400, "duplicate", 400, "long", 40034,
            "notfound", 40037, "ads", 40076, "illegal", 40076, "url", 40076, "frequent", 40308);
    /** Tencent's errcode (with ret 4; ret 1 for a bad parameter). */
    private static final Map<String, Integer> TENCENT = Map.of("empty", 1, "long", 1, "illegal", 4, "ads", 9, "url", 9,
            "frequent", 10, "duplicate", 13);
    private static final Map<String, String> REASONS = Map.of("empty", "内容为空", "long", "内容超过140字", "ads", "包含广告信息",
            "illegal", "包含非法内容", "url", "包含非法网址", "frequent", "发布内容过于频繁", "duplicate", "重复发布", "notfound", "微博不存在");

    private final JSONObject apps;
    private final JSONObject rules;
    private final JSONArray users;
    /** Every service's posts: id, service, user, created_at, text, time, and pic / retweet. */
    public final List<JSONObject> statuses = new ArrayList<>();
    /** Sina comments: id, user, status, text, time. */
    public final List<JSONObject> comments = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private long nextId;

    private static class Token {
        String service;
        String secret = UUID.randomUUID().toString().replace("-", "");
        String callback;
        String verifier;
        String user;
        boolean access;
    }

    public WeiboBackend() throws IOException, JSONException {
        apps = new JSONObject(StubServer.readData("weibo/apps.json"));
        rules = new JSONObject(StubServer.readData("weibo/rules.json"));
        users = new JSONArray(StubServer.readData("weibo/users.json"));
        JSONArray s = new JSONArray(StubServer.readData("weibo/statuses.json"));
        for (int i = 0; i < s.length(); i++) {
            JSONObject o = s.getJSONObject(i).put("service", "sina").put("time", 0L);
            statuses.add(o);
            nextId = Math.max(nextId, o.getLong("id") + 1);
        }
    }

    @Override
    public boolean handle(HttpExchange ex, String host, int port, String path) throws IOException {
        if (IMAGE_HOSTS.contains(host)) {
            image(ex, path.substring(path.lastIndexOf('/') + 1));
            return true;
        }
        String service = HOSTS.get(host);
        if (service == null) {
            return false;
        }
        Map<String, String> query = StubServer.params(ex.getRequestURI().getRawQuery());
        Map<String, String> form = new HashMap<>();
        byte[] file = null;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = StubServer.readBody(ex);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form = StubServer.params(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            file = multipart(body, type.substring(type.indexOf("boundary=") + 9), form);
        }
        try {
            synchronized (this) {
                serve(ex, service, host, path, query, form, file);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return true;
    }

    private void serve(HttpExchange ex, String service, String host, String path, Map<String, String> query,
            Map<String, String> form, byte[] file) throws IOException, JSONException {
        Map<String, String> all = new HashMap<>(query);
        if (file == null) {
            all.putAll(form); // a form is signed, a multipart body is not
        }
        if (path.endsWith("/authorize")) {
            authorize(ex, all);
            return;
        }
        Map<String, String> oauth = oauthHeader(ex);
        Token t = oauth.containsKey("oauth_token") ? tokens.get(oauth.get("oauth_token")) : null;
        if (!signed(ex.getRequestMethod(), host, path, all, oauth, service, t)) {
            refuseAuth(ex, service, path);
            return;
        }
        if (path.endsWith("/request_token")) {
            Token r = new Token();
            r.service = service;
            r.callback = oauth.get("oauth_callback");
            String id = UUID.randomUUID().toString().replace("-", "");
            tokens.put(id, r);
            text(ex, 200, "oauth_token=" + id + "&oauth_token_secret=" + r.secret + "&oauth_callback_confirmed=true");
            return;
        }
        if (path.endsWith("/access_token")) {
            if (t == null || t.access || t.user == null || !t.verifier.equals(oauth.get("oauth_verifier"))) {
                text(ex, 401, "oauth_problem=verifier_invalid");
                return;
            }
            tokens.remove(oauth.get("oauth_token"));
            Token a = new Token();
            a.service = service;
            a.user = t.user;
            a.access = true;
            String id = UUID.randomUUID().toString().replace("-", "");
            tokens.put(id, a);
            text(ex, 200, "oauth_token=" + id + "&oauth_token_secret=" + a.secret + "&user_id=" + a.user);
            return;
        }
        if (t == null || !t.access || !t.service.equals(service)) {
            refuseAuth(ex, service, path);
            return;
        }
        JSONObject me = user(service, t.user);
        switch (service + path) {
            case "sina/account/verify_credentials.json":
                json(ex, 200, sinaUser(me));
                return;
            case "sina/statuses/update.json":
            case "sina/statuses/upload.json":
                post(ex, service, path, me, form.get("status"), null, file, SINA_POST);
                return;
            case "sina/statuses/repost.json":
                post(ex, service, path, me, form.getOrDefault("status", ""), form.getOrDefault("id", ""), null, SINA_REPOST);
                return;
            case "sina/statuses/comment.json":
                comment(ex, path, me, form.get("comment"), form.getOrDefault("id", ""));
                return;
            case "sina/statuses/home_timeline.json":
                // Only page and count shape the Sina home timeline here. The since_id and max_id
                // filters of Sina's timeline are not read, so a request that sends them gets the
                // same page as one without them. Count has no upper bound in this stub.
                timeline(ex, me, Math.max(1, num(all.get("page"), 1)), Math.max(1, num(all.get("count"), 20)));
                return;
            case "tencent/api/user/info":
                json(ex, 200, new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok").put("data", new JSONObject()
                        .put("name", me.getString("id")).put("nick", me.getString("name"))
                        .put("head", "http://app.qlogo.cn/mbloghead/" + me.getString("icon"))));
                return;
            case "tencent/api/t/add":
            case "tencent/api/t/add_pic":
                post(ex, service, path, me, form.get("content"), null, file, TENCENT);
                return;
            case "kaixin/users/me.json":
                json(ex, 200, new JSONObject().put("uid", me.getString("id")).put("name", me.getString("name"))
                        .put("logo50", "http://pic.kaixin001.com/logo/" + me.getString("icon")));
                return;
            case "kaixin/records/add.json":
                post(ex, service, path, me, form.get("content"), null, file, null);
                return;
            default:
                json(ex, 404, error(path, 404, "没有这个接口"));
        }
    }

    // ------------------------------------------------------------------ OAuth

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /**
     * Only the Authorization header is read for the oauth_ parameters, so a client that puts them
     * in the query string or the form body is refused here, although OAuth 1.0a also allows both
     * of those places.
     */
    private static Map<String, String> oauthHeader(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h != null && h.startsWith("OAuth ")) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(h);
            while (m.find()) {
                map.put(m.group(1), URLDecoder.decode(m.group(2).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        map.remove("realm");
        return map;
    }

    /** The request carries the app's key and a valid HMAC-SHA1 signature over its parameters. */
    private boolean signed(String method, String host, String path, Map<String, String> params, Map<String, String> oauth,
            String service, Token t) {
        JSONObject app = apps.optJSONObject(service);
        if (app == null || !app.optString("key").equals(oauth.get("oauth_consumer_key")) || !oauth.containsKey("oauth_signature")
                || (oauth.containsKey("oauth_token") && (t == null || !t.service.equals(service)))) {
            return false;
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sorted.put(enc(e.getKey()), enc(e.getValue()));
        }
        // oauth_timestamp and oauth_nonce only go into the signature base string. No stale
        // timestamp and no reused nonce is ever rejected, so a replayed signed request is accepted
        // again. In OAuth 1.0a these two values exist so that a server can refuse such replays.
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            if (!e.getKey().equals("oauth_signature")) {
                sorted.put(enc(e.getKey()), enc(e.getValue()));
            }
        }
        StringBuilder norm = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            norm.append(norm.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String base = method + "&" + enc("http://" + host + path) + "&" + enc(norm.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            String key = enc(app.optString("secret")) + "&" + (t == null ? "" : enc(t.secret));
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sig = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
            return sig.equals(oauth.get("oauth_signature"));
        } catch (Exception e) {
            return false;
        }
    }

    /** The sign-in page of a request token: the form, its check, and the way on to the callback. */
    private void authorize(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String id = q.getOrDefault("oauth_token", "");
        Token t = tokens.get(id);
        if (t == null || t.access) {
            html(ex, 400, "<p>授权已过期,请重新登录</p>");
            return;
        }
        String back = t.callback + (t.callback.contains("?") ? "&" : "?") + "oauth_token=" + id;
        if ("cancel".equals(q.get("action"))) {
            redirect(ex, back);
            return;
        }
        String note = "";
        if ("POST".equals(ex.getRequestMethod())) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (u.getString("service").equals(t.service) && u.getString("login").equals(q.get("userId"))
                        && u.getString("password").equals(q.get("passwd"))) {
                    t.user = u.getString("id");
                    t.verifier = String.valueOf(100000 + new java.util.Random().nextInt(900000));
                    redirect(ex, back + "&oauth_verifier=" + t.verifier);
                    return;
                }
            }
            note = "<p style=\"color:red\">帐号或密码错误</p>";
        }
        html(ex, 200, "<html><body><h3>授权周末乐活访问你的帐号</h3>" + note
                + "<form method=\"post\" action=\"authorize\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + id + "\"/>"
                + "<p>帐号 <input name=\"userId\"/></p><p>密码 <input type=\"password\" name=\"passwd\"/></p>"
                + "<p><input type=\"submit\" value=\"授权\"/> <a href=\"authorize?oauth_token=" + id + "&action=cancel\">取消</a></p>"
                + "</form></body></html>");
    }

    private void refuseAuth(HttpExchange ex, String service, String path) throws IOException, JSONException {
        if (path.endsWith("_token")) {
            text(ex, 401, "oauth_problem=signature_invalid");
        } else if (service.equals("tencent")) {
            json(ex, 200, new JSONObject().put("ret", 3).put("errcode", 1).put("msg", "check sign error"));
        } else {
            json(ex, 401, error(path, service.equals("sina") ? 40331 : 401, "授权已失效"));
        }
    }

    // ------------------------------------------------------------------ posts

    private JSONObject user(String service, String id) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("service").equals(service) && u.getString("id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject find(String service, String id) {
        for (JSONObject s : statuses) {
            if (s.optString("service").equals(service) && s.optString("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** Why a post is refused (a key of REASONS), or null. */
    private String refusal(String service, JSONObject me, String text, String target, boolean comment) throws JSONException {
        if (target != null && find(service, target) == null) {
            return "notfound";
        }
        if ((target == null || comment) && text.trim().isEmpty()) {
            return "empty";
        }
        if ((text.getBytes(Charset.forName("GBK")).length + 1) / 2 > rules.getInt("max_length")) {
            return "long";
        }
        if (contains(text, rules.getJSONArray("illegal"))) {
            return "illegal";
        }
        if (contains(text, rules.getJSONArray("ads"))) {
            return "ads";
        }
        Matcher m = Pattern.compile("https?://([^/\\s]+)").matcher(text);
        while (m.find()) {
            if (contains(m.group(1), rules.getJSONArray("blocked_hosts"))) {
                return "url";
            }
        }
        // what the request answers to: a post ("p"), a repost of a root post ("r:id"), a comment on a post ("c:id")
        JSONObject orig = target == null ? null : find(service, target);
        String kind = comment ? "c:" + target : target != null ? "r:" + orig.optString("retweet", target) : "p";
        int recent = 0;
        List<JSONObject> mine = new ArrayList<>(statuses);
        mine.addAll(comments);
        for (JSONObject s : mine) {
            if (s.optString("service", service).equals(service) && s.getString("user").equals(me.getString("id"))) {
                recent += System.currentTimeMillis() - s.getLong("time") < 60000 ? 1 : 0;
                String k = s.has("status") ? "c:" + s.getString("status") : s.has("retweet") ? "r:" + s.getString("retweet") : "p";
                if (k.equals(kind) && s.getString("text").equals(text)) {
                    return "duplicate";
                }
            }
        }
        return recent >= rules.getInt("per_minute") ? "frequent" : null;
    }

    private static boolean contains(String text, JSONArray words) throws JSONException {
        for (int i = 0; i < words.length(); i++) {
            if (text.contains(words.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /** A post (with a picture when file is set) or, with a target, a Sina repost; codes: the refusal codes. */
    private void post(HttpExchange ex, String service, String path, JSONObject me, String text, String target, byte[] file,
            Map<String, Integer> codes) throws IOException, JSONException {
        String why = refusal(service, me, text == null ? "" : text, target, false);
        if (why != null) {
            refusePost(ex, service, path, why, codes);
            return;
        }
        JSONObject s = new JSONObject().put("id", String.valueOf(nextId++)).put("service", service)
                .put("user", me.getString("id")).put("text", text).put("time", System.currentTimeMillis())
                .put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
        if (file != null) {
            s.put("pic", "up" + s.getString("id") + ".jpg");
            uploads.put(s.getString("pic"), file);
        }
        if (target != null) {
            JSONObject orig = find(service, target);
            s.put("retweet", orig.has("retweet") ? orig.getString("retweet") : target);
        }
        statuses.add(s);
        if (service.equals("sina")) {
            json(ex, 200, sinaStatus(s, true));
        } else if (service.equals("tencent")) {
            json(ex, 200, new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok")
                    .put("data", new JSONObject().put("id", s.getString("id")).put("time", s.getLong("time") / 1000)));
        } else {
            json(ex, 200, new JSONObject().put("rid", s.getString("id")));
        }
    }

    private void refusePost(HttpExchange ex, String service, String path, String why, Map<String, Integer> codes)
            throws IOException, JSONException {
        if (service.equals("tencent")) {
            int code = codes.getOrDefault(why, 1);
            json(ex, 200, new JSONObject().put("ret", code == 1 ? 1 : 4).put("errcode", code).put("msg", REASONS.get(why)));
        } else {
            json(ex, 400, error(path, codes == null ? 400 : codes.getOrDefault(why, 400), REASONS.get(why)));
        }
    }

    private void comment(HttpExchange ex, String path, JSONObject me, String text, String target) throws IOException, JSONException {
        String why = refusal("sina", me, text == null ? "" : text, target, true);
        if (why != null) {
            refusePost(ex, "sina", path, why, SINA_COMMENT);
            return;
        }
        JSONObject c = new JSONObject().put("id", String.valueOf(nextId++)).put("user", me.getString("id"))
                .put("status", target).put("text", text).put("time", System.currentTimeMillis())
                .put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
        comments.add(c);
        json(ex, 200, new JSONObject().put("id", Long.parseLong(c.getString("id"))).put("text", text)
                .put("created_at", c.getString("created_at")).put("user", sinaUser(me))
                .put("status", sinaStatus(find("sina", target), true)));
    }

    /** The Sina posts of the user and of those the user follows, newest first, count a page. */
    private void timeline(HttpExchange ex, JSONObject me, int page, int count) throws IOException, JSONException {
        List<String> who = new ArrayList<>();
        who.add(me.getString("id"));
        JSONArray follows = me.optJSONArray("follows");
        for (int i = 0; follows != null && i < follows.length(); i++) {
            who.add(follows.getString(i));
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : statuses) {
            if (s.getString("service").equals("sina") && who.contains(s.getString("user"))) {
                list.add(s);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) {
            out.put(sinaStatus(list.get(i), true));
        }
        json(ex, 200, out);
    }

    private JSONObject sinaUser(JSONObject u) throws JSONException {
        return new JSONObject().put("id", Long.parseLong(u.getString("id"))).put("idstr", u.getString("id"))
                .put("screen_name", u.getString("name")).put("name", u.getString("name"))
                .put("profile_image_url", "http://tp1.sinaimg.cn/" + u.getString("id") + "/50/" + u.getString("icon"));
    }

    private JSONObject sinaStatus(JSONObject s, boolean withRetweet) throws JSONException {
        int reposts = 0;
        int comms = 0;
        for (JSONObject o : statuses) {
            reposts += s.getString("id").equals(o.optString("retweet")) ? 1 : 0;
        }
        for (JSONObject c : comments) {
            comms += s.getString("id").equals(c.getString("status")) ? 1 : 0;
        }
        JSONObject out = new JSONObject().put("id", Long.parseLong(s.getString("id"))).put("mid", s.getString("id"))
                .put("idstr", s.getString("id")).put("created_at", s.getString("created_at")).put("text", s.getString("text"))
                .put("source", "周末乐活").put("favorited", false).put("truncated", false)
                .put("reposts_count", reposts).put("comments_count", comms).put("user", sinaUser(user("sina", s.getString("user"))));
        if (s.has("pic")) {
            for (String size : new String[] {"thumbnail", "bmiddle", "original"}) {
                out.put(size + "_pic", "http://ww1.sinaimg.cn/" + (size.equals("original") ? "large" : size) + "/" + s.getString("pic"));
            }
        }
        if (withRetweet && s.has("retweet")) {
            out.put("retweeted_status", sinaStatus(find("sina", s.getString("retweet")), false));
        }
        return out;
    }

    private static JSONObject error(String path, int code, String text) throws JSONException {
        return new JSONObject().put("request", path).put("error_code", String.valueOf(code)).put("error", code + ":" + text);
    }

    // ------------------------------------------------------------------ HTTP

    /** Fills form with the text parts of a multipart body and returns its file part (or null). */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> form) {
        byte[] file = null;
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (h < 0 || !name.find() || part.startsWith("--")) {
                continue;
            }
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) {
                file = value;
            } else {
                form.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /**
     * Only the last path segment picks the picture. The thumbnail, bmiddle and large addresses
     * that sinaStatus builds all return the same bytes, where Sina's picture host serves each size
     * scaled. An uploaded picture is always sent as image/jpeg, whatever bytes were uploaded.
     */
    private void image(HttpExchange ex, String name) throws IOException {
        byte[] up;
        synchronized (this) {
            up = uploads.get(name);
        }
        File f = new File(StubServer.dataDir(), "weibo/images/" + name);
        if (up != null) {
            StubServer.send(ex, 200, "image/jpeg", up);
        } else if (!name.contains("..") && f.isFile()) {
            StubServer.send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
        } else {
            StubServer.send(ex, 404, "text/plain", "not found");
        }
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static void text(HttpExchange ex, int code, String body) throws IOException {
        StubServer.send(ex, code, "text/plain; charset=utf-8", body);
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        StubServer.send(ex, code, "text/html; charset=utf-8", body);
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        StubServer.send(ex, code, "application/json; charset=utf-8", body.toString());
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        StubServer.send(ex, 302, "text/plain", "");
    }
}
