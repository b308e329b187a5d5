/*
 * Stand-in for the city-news backend http://203.0.113.10:80/weekend/*.php (WeiboNewsItemActivity names
 * 203.0.113.1), from stubs/data/weekend:
 * config.xml (the versions reglogin.php answers), city.xml, channellist.xml, articles.json (articles
 * with their page HTML), comments.json, push.json, weibo.json, question.json and images/.
 * It pages and searches the articles, keeps the comments, the statistics and the answers it is sent,
 * and answers the XML (and for weibolist.php the JSON) the app's DatabaseServiceManager reads.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeekendBackend implements StubServer.Backend {
    private static final int PAGE = 20;
    private final JSONArray articles;
    private final JSONArray comments;
    private final JSONArray pushes;
    private final JSONArray weibo;
    private final JSONArray questions;
    /** What the app reported: logins, reading statistics, questionnaire answers. */
    public final List<Map<String, String>> logins = new ArrayList<>();
    public final List<Map<String, String>> upinfo = new ArrayList<>();
    public final List<Map<String, String>> answers = new ArrayList<>();

    public WeekendBackend() throws IOException, JSONException {
        articles = new JSONArray(StubServer.readData("weekend/articles.json"));
        comments = new JSONArray(StubServer.readData("weekend/comments.json"));
        pushes = new JSONArray(StubServer.readData("weekend/push.json"));
        weibo = new JSONArray(StubServer.readData("weekend/weibo.json"));
        questions = new JSONArray(StubServer.readData("weekend/question.json"));
    }

    @Override
    public boolean handle(HttpExchange ex, String host, int port, String path) throws IOException {
        try {
            return serve(ex, host, port, path);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private boolean serve(HttpExchange ex, String host, int port, String path) throws IOException, JSONException {
        if (!host.equals("203.0.113.10") && !host.equals("203.0.113.1") || (port != 80 && port != 8000) || !path.startsWith("/weekend/")) {
            return false;
        }
        String name = path.substring("/weekend/".length());
        Map<String, String> q = StubServer.params(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(StubServer.params(new String(StubServer.readBody(ex), StandardCharsets.UTF_8)));
        }
        switch (name) {
            case "reglogin.php":
                synchronized (logins) {
                    logins.add(q);
                }
                xml(ex, StubServer.readData("weekend/config.xml"));
                return true;
            case "citylist.php":
                xml(ex, StubServer.readData("weekend/city.xml"));
                return true;
            case "channellist.php":
                xml(ex, StubServer.readData("weekend/channellist.xml"));
                return true;
            case "articlelist.php":
                articleList(ex, q);
                return true;
            case "articlelistsearch.php":
                xml(ex, items(find(q.get("id")) == null ? List.of() : List.of(find(q.get("id")))));
                return true;
            case "search.php":
                search(ex, q.getOrDefault("key", ""));
                return true;
            case "articlepage.php":
            case "sharedpage.php":
                JSONObject a = find(q.get("pageid"));
                a = a == null ? findByLink(q.get("pageurl")) : a;
                html(ex, a == null ? 404 : 200, a == null ? "<p>没有这篇文章</p>" : a.optString("content"));
                return true;
            case "commentlist.php":
                commentList(ex, q.getOrDefault("pageid", ""));
                return true;
            case "pagecomment.php":
                addComment(ex, q);
                return true;
            case "upinfo.php":
                synchronized (upinfo) {
                    upinfo.add(q);
                }
                html(ex, 200, "ok");
                return true;
            case "pushmessage2.php":
                push(ex, q);
                return true;
            case "weibolist.php":
                weiboList(ex, q);
                return true;
            case "question.php":
                question(ex, q);
                return true;
            default:
                File f = new File(StubServer.dataDir(), "weekend/" + name);
                if (name.startsWith("images/") && !name.contains("..") && f.isFile()) {
                    StubServer.send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                } else {
                    StubServer.send(ex, 404, "text/plain", "not found");
                }
                return true;
        }
    }

    private static void xml(HttpExchange ex, String body) throws IOException {
        StubServer.send(ex, 200, "text/xml; charset=utf-8", body);
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        StubServer.send(ex, code, "text/html; charset=utf-8", body);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private JSONObject find(String id) throws JSONException {
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).optString("_id").equals(id)) {
                return articles.getJSONObject(i);
            }
        }
        return null;
    }

    /** The article a page address (an article's _link, as a push carries it) names. */
    private JSONObject findByLink(String link) throws JSONException {
        for (int i = 0; i < articles.length() && link != null; i++) {
            if (articles.getJSONObject(i).optString("_link").equals(link)) {
                return articles.getJSONObject(i);
            }
        }
        return null;
    }

    private int commentCount(String pageid) throws JSONException {
        int n = 0;
        synchronized (comments) {
            for (int i = 0; i < comments.length(); i++) {
                n += comments.getJSONObject(i).optString("pageid").equals(pageid) ? 1 : 0;
            }
        }
        return n;
    }

    /** Articles as the feed: &lt;rss&gt;&lt;channel&gt;&lt;item&gt; with one child element per column. */
    private String items(List<JSONObject> list) throws JSONException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss><channel>\n");
        for (JSONObject a : list) {
            sb.append("<item>");
            for (String k : new String[] {"_id", "_channelid", "_type", "_title", "_link", "_description", "_category",
                    "_pubdate", "_guid", "_from", "_key", "ontop", "onrun", "_titlecolor", "_introimgurl", "_click", "_shared"}) {
                sb.append('<').append(k).append('>').append(esc(a.optString(k, k.equals("_guid") ? a.optString("_id") : "")))
                        .append("</").append(k).append('>');
            }
            sb.append("<_comment>").append(commentCount(a.optString("_id"))).append("</_comment>");
            sb.append("</item>\n");
        }
        return sb.append("</channel></rss>\n").toString();
    }

    /** A channel's articles, pinned first and then newest first, PAGE a page (page counts from 0). */
    private void articleList(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String channel = q.getOrDefault("channelid", "");
        int page = parse(q.get("page"));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).optString("_channelid").equals(channel)) {
                list.add(articles.getJSONObject(i));
            }
        }
        list.sort((a, b) -> a.optInt("ontop") != b.optInt("ontop") ? b.optInt("ontop") - a.optInt("ontop")
                : Long.compare(b.optLong("_id"), a.optLong("_id")));
        int from = Math.min(list.size(), page * PAGE);
        xml(ex, items(list.subList(from, Math.min(list.size(), from + PAGE))));
    }

    private void search(HttpExchange ex, String key) throws IOException, JSONException {
        List<JSONObject> list = new ArrayList<>();
        key = key.trim();
        for (int i = 0; i < articles.length() && key.length() > 0; i++) {
            JSONObject a = articles.getJSONObject(i);
            if (a.optString("_title").contains(key) || a.optString("_key").contains(key)) {
                list.add(a);
            }
        }
        xml(ex, items(list));
    }

    private void commentList(HttpExchange ex, String pageid) throws IOException, JSONException {
        StringBuilder sb = new StringBuilder("<div class=\"comments\">");
        synchronized (comments) {
            for (int i = 0; i < comments.length(); i++) {
                JSONObject c = comments.getJSONObject(i);
                if (c.optString("pageid").equals(pageid)) {
                    sb.append("<p><b>").append(esc(c.optString("from", "网友"))).append("</b> (")
                            .append(c.optString("star")).append("星): ").append(esc(c.optString("description"))).append("</p>");
                }
            }
        }
        html(ex, 200, sb.append("</div>").toString());
    }

    private void addComment(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String text = q.getOrDefault("description", "").trim();
        if (q.getOrDefault("pageid", "").isEmpty() || text.isEmpty()) {
            html(ex, 400, "error");
            return;
        }
        JSONObject c = new JSONObject();
        c.put("pageid", q.get("pageid"));
        c.put("description", text);
        c.put("star", q.getOrDefault("star", "0"));
        c.put("from", q.getOrDefault("from", "").isEmpty() ? "网友" : q.get("from"));
        synchronized (comments) {
            comments.put(c);
        }
        html(ex, 200, "ok");
    }

    /** Pushes newer than pushid, for the phone's city (or every city) and channels (or none named). */
    private void push(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        long after = parse(q.get("pushid"));
        String city = q.getOrDefault("citycode", "0");
        List<String> channels = List.of(q.getOrDefault("channelid", "").split(","));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pushlist>\n");
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject p = pushes.getJSONObject(i);
            boolean cityOk = p.optString("_cityid", "0").equals("0") || p.optString("_cityid").equals(city);
            boolean channelOk = p.optString("_channelid", "0").equals("0") || channels.contains(p.optString("_channelid"));
            if (p.optLong("_id") > after && cityOk && channelOk) {
                sb.append("<item>");
                for (String k : p.keySet()) {
                    sb.append('<').append(k).append('>').append(esc(p.optString(k))).append("</").append(k).append('>');
                }
                sb.append("</item>\n");
            }
        }
        xml(ex, sb.append("</pushlist>\n").toString());
    }

    /** The posts of the weibo account a type-4 channel follows (its _url), newest first, PAGE a page. */
    private void weiboList(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String uid = null;
        Matcher m = Pattern.compile("<channel _id=\"" + Pattern.quote(q.getOrDefault("channelid", "")) + "\"[^>]*_url=\"([^\"]*)\"")
                .matcher(StubServer.readData("weekend/channellist.xml"));
        if (m.find()) {
            uid = m.group(1);
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < weibo.length(); i++) {
            JSONObject s = weibo.getJSONObject(i);
            if (s.getJSONObject("user").optString("idstr").equals(uid)) {
                list.add(s);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("mid"), a.optLong("mid")));
        int from = Math.min(list.size(), parse(q.get("page")) * PAGE);
        JSONArray out = new JSONArray();
        for (JSONObject s : list.subList(from, Math.min(list.size(), from + PAGE))) {
            out.put(new JSONObject(s.toString()).put("comments_count", commentCount(s.optString("mid"))));
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", new JSONObject().put("statuses", out).toString());
    }

    /** A questionnaire: its form, or after the answers were sent (answer=...), the thank-you page. */
    private void question(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String id = q.getOrDefault("wenjuanid", "");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject w = questions.getJSONObject(i);
            if (w.optString("id").equals(id)) {
                if (q.containsKey("answer")) {
                    synchronized (answers) {
                        answers.add(q);
                    }
                    html(ex, 200, w.optString("done"));
                } else {
                    html(ex, 200, w.optString("form"));
                }
                return;
            }
        }
        html(ex, 404, "<p>问卷不存在</p>");
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
