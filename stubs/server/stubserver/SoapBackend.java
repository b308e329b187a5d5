/*
 * Stand-in for the helper app's ASP.NET SOAP services at 203.0.113.10:9880 ({@code <Service>.asmx},
 * namespace http://tempuri.org/, SOAP 1.1) and its download port 203.0.113.10:20000 (files under
 * stubs/data/soap/files). The method is the body's element (or the SOAPAction's last segment); the
 * answer is the text of {@code <MethodResult>}: JSON {"TableInfo":[...]} rows or a literal such as
 * "true"/"false". Tables come from stubs/data/soap/*.json and live in memory: what the app sends is
 * kept, what Remove* names is removed. One section per service below; add a method to its service.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

public final class SoapBackend implements StubServer.Backend {

    static final String HOST = "203.0.113.10";
    static final int SOAP_PORT = 9880;
    static final int FILE_PORT = 20000;
    static final String NS = "http://tempuri.org/";

    /** The tables (name to rows), loaded once from the data files; guarded by the class lock. */
    private static Map<String, JSONArray> tables;
    private static JSONObject texts;
    private static final Random RANDOM = new Random();

    public SoapBackend() {
        PushBroker.start(); // the push host of this backend
        imageContentIsAStream();
    }

    /**
     * On Android, URLConnection.getContent() of an image (the banners and screenshots of this host)
     * is its InputStream; the desktop JDK would hand back an AWT image source instead.
     */
    private static void imageContentIsAStream() {
        try {
            java.net.URLConnection.setContentHandlerFactory(mime -> mime != null && mime.startsWith("image/")
                    ? new java.net.ContentHandler() {
                        @Override
                        public Object getContent(java.net.URLConnection c) throws IOException {
                            return c.getInputStream();
                        }
                    } : null);
        } catch (Error alreadySet) {
            // once per JVM
        }
    }

    @Override
    public boolean handle(HttpExchange ex, String host, int port, String path) throws IOException {
        if (!HOST.equals(host)) {
            return false;
        }
        if (port == FILE_PORT) {
            serveFile(ex, path);
            return true;
        }
        if (port != SOAP_PORT || !path.toLowerCase(Locale.ROOT).endsWith(".asmx")) {
            return false;
        }
        String service = path.substring(path.lastIndexOf('/') + 1, path.length() - ".asmx".length());
        Element call;
        try {
            // Every request to an .asmx path is read as a SOAP envelope, whatever its HTTP method.
            // A plain GET of the service is read the same way, where ASP.NET would answer it with
            // its HTML help page.
            call = bodyElement(StubServer.readBody(ex));
        } catch (Exception e) {
            fault(ex, "soap:Client", "Bad request: " + e.getMessage());
            return true;
        }
        // The method is taken from the name of the body's first element, and SOAPAction is read
        // only when the body has no element. ASP.NET routes a SOAP 1.1 call by its SOAPAction
        // header by default.
        String method = call != null ? call.getLocalName() : null;
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        if (method == null && action != null) {
            method = action.replace("\"", "").substring(action.replace("\"", "").lastIndexOf('/') + 1);
        }
        Map<String, String> p = new LinkedHashMap<>();
        if (call != null) {
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
                    p.put(e.getLocalName(), nil ? null : e.getTextContent());
                }
            }
        }
        String result;
        try {
            synchronized (SoapBackend.class) {
                load();
                result = call(service, method, p);
            }
        } catch (JSONException | RuntimeException e) {
            fault(ex, "soap:Server", "Server was unable to process request. ---> " + e);
            return true;
        }
        if (result == null) {
            fault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
            return true;
        }
        // Each answer is a SOAP 1.1 envelope. bodyElement matches Body by local name in any
        // namespace, so a SOAP 1.2 call is read too, yet it still gets a 1.1 reply. ASP.NET would
        // answer such a call in a SOAP 1.2 envelope.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + escape(result)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        StubServer.send(ex, 200, "text/xml; charset=utf-8", xml);
        return true;
    }

    /** The answer of one method, or null for a method the service does not have. */
    private static String call(String service, String method, Map<String, String> p) throws JSONException {
        switch (service) {
            case "Activation": return activation(method, p);
            case "Advertisement": return advertisement(method, p);
            case "Application": return application(method, p);
            case "ClassDiscount": return classDiscount(method, p);
            case "Comment": return comment(method, p);
            case "Coupon": return coupon(method, p);
            case "Feedback": return feedback(method, p);
            case "Groom": return groom(method, p);
            case "Integral": return integral(method, p);
            case "LoginSystem": return loginSystem(method, p);
            case "ModelClike": return modelClike(method, p);
            case "Propelling": return propelling(method, p);
            case "Recommend": return recommend(method, p);
            case "Sale": return sale(method, p);
            case "Subscribe": return subscribe(method, p);
            case "UpLoadDiscount": return upLoadDiscount(method, p);
            case "UploadMSG": return uploadMsg(method, p);
            case "UploadPhoto": return uploadPhoto(method, p);
            case "UserSystem": return userSystem(method, p);
            case "Version": return version(method, p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- Activation.asmx

    private static String activation(String method, Map<String, String> p) throws JSONException {
        if ("GetActivation".equals(method)) {
            return texts.getString("Activation");
        }
        return null;
    }

    // ---------------------------------------------------------------- Advertisement.asmx

    private static String advertisement(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "GetAdvertisement": return tableInfo(where("Advertisement", "MA_ADVERTISEMENT_PLACE", "首页"));
            case "GetAllAdvertisement": return tableInfo(rows("Advertisement"));
            case "GetTSHAdvertisement": return tableInfo(where("Advertisement", "MA_ADVERTISEMENT_PLACE", "淘实惠"));
            // the event detail (Mobile_HuoDongJieQu_XQ): one advertisement with its text
            case "GetAdvertisementInfo": return tableInfo(where("Advertisement", "MA_ADVERTISEMENT_ID", p.get("MA_ADVERTISEMENT_ID")));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- Application.asmx

    private static String application(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "GetAPPAdvertisement": return tableInfo(where("Application", "MA_APPLICATION_ADV", "APP"));
            case "GetTHAdvertisement": return tableInfo(where("Application", "MA_APPLICATION_ADV", "TH"));
            case "GetApplicationType": return tableInfo(rows("ApplicationType")); // the market's categories
            case "GetBoutique":
                return tableInfo(page(where("Application", "MA_APPLICATION_BOUTIQUE", "1"), p));
            case "GetApplication":
                return tableInfo(page(where("Application", "MA_APPLICATIONTYPE_NAME", p.get("MA_APPLICATIONTYPE_NAME")), p));
            case "SearchApplication": {
                String name = p.get("appname") == null ? "" : p.get("appname").trim().toLowerCase(Locale.ROOT);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject r : rows("Application")) {
                    if (r.getString("MA_APPLICATION_NAME").toLowerCase(Locale.ROOT).contains(name)) {
                        found.add(r);
                    }
                }
                return tableInfo(found);
            }
            case "GetApplicationInfo":
                return tableInfo(where("Application", "MA_APPLICATION_ID", p.get("MA_APPLICATION_ID")));
            case "GetApplicationImgs":
                return tableInfo(where("ApplicationImg", "MA_APPLICATION_ID", p.get("MA_APPLICATION_ID")));
            case "SetApplicationCount":
                return String.valueOf(count("Application", "MA_APPLICATION_ID", p.get("MA_APPLICATION_ID"), "MA_DOWNLOAD_COUNT") > 0);
            case "GetRApplicationType": return tableInfo(rows("RApplicationType"));
            case "GetRApplication":
                return tableInfo(where("RApplication", "MA_RAPPLICATIONTYPE_ID", p.get("MA_RAPPLICATIONTYPE_ID")));
            case "GetRApplicationInfo":
                return tableInfo(where("RApplication", "MA_RAPPLICATION_ID", p.get("MA_RAPPLICATION_ID")));
            case "GetRApplicationImgs":
                return tableInfo(where("RApplicationImg", "MA_RAPPLICATION_ID", p.get("MA_RAPPLICATION_ID")));
            case "SetRApplicationCount": {
                // one id, or several joined by commas (the batch download)
                int n = 0;
                for (String id : String.valueOf(p.get("MA_RAPPLICATION_ID")).split(",")) {
                    n += count("RApplication", "MA_RAPPLICATION_ID", id.trim(), "MA_DOWNLOAD_COUNT");
                }
                return String.valueOf(n > 0);
            }
            default: return null;
        }
    }

    // ---------------------------------------------------------------- ClassDiscount.asmx

    private static String classDiscount(String method, Map<String, String> p) throws JSONException {
        String column;
        String value;
        switch (method) {
            case "GetMERPARENTJMerchant":
                column = "MA_MERPARENTTYPE_NAME";
                value = p.get("MA_MERPARENTTYPE_NAME");
                break;
            case "GetCIRCLEJMerchant":
                column = "MA_CIRCLE_NAME";
                value = p.get("MA_CIRCLE_NAME");
                break;
            default:
                return null;
        }
        value = value == null ? "" : value;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject sale : rows("Sale")) {
            JSONObject m = first("Merchant", "MA_MERCHANT_ID", sale.getString("MA_MERCHANT_ID"));
            if (m == null || !"0".equals(sale.getString("MA_SALE_ETIME")) || !"0".equals(sale.getString("MA_SALE_ISDEL"))) {
                continue;
            }
            // "特惠榜" is the list of special offers; "" is every category or district
            boolean match = value.isEmpty()
                    || ("特惠榜".equals(value) ? "1".equals(sale.getString("MA_SALE_ISTH")) : value.equals(m.getString(column)));
            if (match) {
                JSONObject r = new JSONObject();
                r.put("MA_SALE_ID", sale.getString("MA_SALE_ID"));
                r.put("MA_SALE_NAME", sale.getString("MA_SALE_NAME"));
                r.put("MA_SALE_IMG", sale.getString("MA_SALE_IMG"));
                r.put("MA_COMMENT_SCORES", scores(sale.getString("MA_SALE_ID")));
                r.put("MA_MERCHANT_ID", m.getString("MA_MERCHANT_ID"));
                r.put("MA_MERCHANT_NAME", m.getString("MA_MERCHANT_NAME"));
                r.put("MA_MERCHANT_ADDRESS", m.getString("MA_MERCHANT_ADDRESS"));
                found.add(r);
            }
        }
        return tableInfo(page(found, p));
    }

    /** The rounded mean score of a sale's approved comments, "" when it has none. */
    private static String scores(String saleId) throws JSONException {
        int sum = 0;
        int n = 0;
        for (JSONObject c : where("Comment", "MA_SALE_ID", saleId)) {
            if ("1".equals(c.getString("MA_COMMENT_STATUS"))) {
                sum += Integer.parseInt(c.getString("MA_COMMENT_SCORES"));
                n++;
            }
        }
        return n == 0 ? "" : String.valueOf(Math.round((float) sum / n));
    }

    // ---------------------------------------------------------------- Comment.asmx

    private static String comment(String method, Map<String, String> p) throws JSONException {
        if ("AddComment".equals(method)) {
            // a review from the deal detail (Mobile_TaoShiHui_XQ); listed by GetComment, pending approval
            String score = String.valueOf(p.get("MA_COMMENT_SCORES")).trim();
            if (!isMobile(p.get("phonenumber")) || first("Sale", "MA_SALE_ID", p.get("MA_SALE_ID")) == null
                    || !score.matches("[0-5]") || p.get("MA_COMMENT_CONTENT") == null || p.get("MA_COMMENT_CONTENT").trim().isEmpty()) {
                return "false";
            }
            JSONObject c = new JSONObject();
            c.put("MA_COMMENT_ID", String.valueOf(rows("Comment").size() + 1));
            c.put("MA_USER_MOBILE", p.get("phonenumber"));
            c.put("MA_SALE_ID", p.get("MA_SALE_ID"));
            c.put("MA_COMMENT_SCORES", score);
            c.put("MA_COMMENT_CONTENT", p.get("MA_COMMENT_CONTENT"));
            c.put("MA_COMMENT_STATUS", "0");
            c.put("MA_COMMENT_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
            table("Comment").put(c);
            return "true";
        }
        if (!"GetComment".equals(method)) {
            return null;
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : where("Comment", "MA_USER_MOBILE", p.get("MA_USER_MOBILE"))) {
            JSONObject r = saleRow(c.getString("MA_SALE_ID"));
            if (r != null) {
                r.put("MA_COMMENT_SCORES", c.getString("MA_COMMENT_SCORES"));
                r.put("MA_COMMENT_CONTENT", c.getString("MA_COMMENT_CONTENT"));
                r.put("MA_COMMENT_STATUS", c.getString("MA_COMMENT_STATUS"));
                r.put("MA_COMMENT_TIME", c.getString("MA_COMMENT_TIME"));
                out.add(r);
            }
        }
        return tableInfo(out);
    }

    /** A sale joined with its merchant: ids, names, expiry and deletion flags; null if unknown. */
    private static JSONObject saleRow(String saleId) throws JSONException {
        JSONObject sale = first("Sale", "MA_SALE_ID", saleId);
        if (sale == null) {
            return null;
        }
        JSONObject m = first("Merchant", "MA_MERCHANT_ID", sale.getString("MA_MERCHANT_ID"));
        JSONObject r = new JSONObject();
        r.put("MA_SALE_ID", saleId);
        r.put("MA_SALE_NAME", sale.getString("MA_SALE_NAME"));
        r.put("MA_SALE_ETIME", sale.getString("MA_SALE_ETIME"));
        r.put("MA_SALE_ISDEL", sale.getString("MA_SALE_ISDEL"));
        r.put("MA_MERCHANT_ID", sale.getString("MA_MERCHANT_ID"));
        r.put("MA_MERCHANT_NAME", m == null ? "" : m.getString("MA_MERCHANT_NAME"));
        return r;
    }

    // ---------------------------------------------------------------- Coupon.asmx

    private static String coupon(String method, Map<String, String> p) throws JSONException {
        if (!"GetUserAllCoupon".equals(method)) {
            return null;
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : where("Coupon", "MA_USER_MOBILE", p.get("phonenumber"))) {
            JSONObject r = saleRow(c.getString("MA_SALE_ID"));
            if (r != null) {
                r.put("MA_DOWNLOADDISC_NUMBER", c.getString("MA_DOWNLOADDISC_NUMBER"));
                r.put("MA_DOWNLOADDISC_DTIME", c.getString("MA_DOWNLOADDISC_DTIME"));
                out.add(r);
            }
        }
        return tableInfo(out);
    }

    // ---------------------------------------------------------------- Feedback.asmx

    private static String feedback(String method, Map<String, String> p) throws JSONException {
        if (!"UploadFeedback".equals(method)) {
            return null;
        }
        if (p.get("content") == null || p.get("content").trim().isEmpty()) {
            return "false";
        }
        keep("Feedback", p);
        return "true";
    }

    // ---------------------------------------------------------------- Groom.asmx

    private static String groom(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "GroomApplication": return tableInfo(rows("RecApplication"));
            case "ApplicationDownloadCount":
                if (p.containsKey("phonenumber")) {
                    // the same method reports an opened application, with the user's number
                    keep("RecApplicationOpen", p);
                    return "true";
                }
                return String.valueOf(count("RecApplication", "MA_RECAPPLICATION_ID", p.get("id"), "MA_RECAPPLICATION_DCOUNT") > 0);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- Integral.asmx

    private static String integral(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "GetIntegralList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject f : where("Integral", "MA_USER_MOBILE", p.get("MA_USER_MOBILE"))) {
                    JSONObject r = saleRow(f.getString("MA_SALE_ID"));
                    if (r != null) {
                        out.add(r);
                    }
                }
                return tableInfo(out);
            }
            case "AddIntegral": {
                // a favourite from the deal detail (Mobile_TaoShiHui_XQ); listed by GetIntegralList
                String phone = p.get("phonenumber");
                if (!isMobile(phone) || first("Sale", "MA_SALE_ID", p.get("MA_SALE_ID")) == null) {
                    return "false";
                }
                for (JSONObject f : where("Integral", "MA_USER_MOBILE", phone)) {
                    if (f.getString("MA_SALE_ID").equals(p.get("MA_SALE_ID"))) {
                        return "true";
                    }
                }
                JSONObject f = new JSONObject();
                f.put("MA_USER_MOBILE", phone);
                f.put("MA_SALE_ID", p.get("MA_SALE_ID"));
                table("Integral").put(f);
                return "true";
            }
            case "RemoveIntegral":
                return String.valueOf(remove("Integral", p.get("phonenumber"), "MA_SALE_ID", p.get("MA_SALE_ID")) > 0);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- LoginSystem.asmx

    private static String loginSystem(String method, Map<String, String> p) throws JSONException {
        String phone = p.get("phonenumber");
        switch (method) {
            case "GetCode": {
                if (!isMobile(phone)) {
                    return "false";
                }
                String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
                JSONObject issued = first("Code", "phonenumber", phone);
                if (issued == null) {
                    issued = keep("Code", p);
                }
                issued.put("code", code);
                sms(phone, String.format(texts.getString("SmsCode"), code));
                return "true"; // the code goes by SMS only
            }
            case "VerificationCode": {
                JSONObject issued = first("Code", "phonenumber", phone);
                if (issued == null || !issued.getString("code").equals(p.get("code"))) {
                    return "false";
                }
                remove("Code", phone, "code", issued.getString("code"));
                return "true";
            }
            case "Login": {
                if (!isMobile(phone)) {
                    return "false";
                }
                JSONObject user = user(phone);
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!"phonenumber".equals(e.getKey())) {
                        user.put("MA_USER_" + e.getKey().toUpperCase(Locale.ROOT), e.getValue() == null ? "" : e.getValue());
                    }
                }
                keep("Login", p);
                return "true";
            }
            case "GetUserType": {
                JSONObject u = first("User", "MA_USER_MOBILE", phone);
                return u == null ? "0" : u.getString("MA_USER_TYPE");
            }
            default: return null;
        }
    }

    private static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** The user with this number, added with everything unset when new. */
    private static JSONObject user(String phone) throws JSONException {
        JSONObject u = first("User", "MA_USER_MOBILE", phone);
        if (u == null) {
            u = new JSONObject();
            u.put("MA_USER_MOBILE", phone);
            u.put("MA_USER_TYPE", "0");
            u.put("MA_USER_ICON", "");
            u.put("MA_USER_NICKNAME", "");
            u.put("MA_USER_SEX", "保密");
            u.put("MA_USER_BIRTHDAY", "保密");
            u.put("MA_USER_HOMETOWN", "保密");
            tables.get("User").put(u);
        }
        return u;
    }

    // ---------------------------------------------------------------- ModelClike.asmx

    private static String modelClike(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "ModelClikeCounts":
            case "Getting":
            case "Quit":
                keep("Clike", p).put("method", method);
                return "true";
            default: return null;
        }
    }

    // ---------------------------------------------------------------- Propelling.asmx

    private static String propelling(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "PellingSeting": {
                remove("Pelling", null, "imei", p.get("imei"));
                keep("Pelling", p);
                return "true";
            }
            case "ClikeMessage":
                keep("MessageClike", p);
                return "true";
            default: return null;
        }
    }

    // ---------------------------------------------------------------- Recommend.asmx

    private static String recommend(String method, Map<String, String> p) throws JSONException {
        return "GetRecommend".equals(method) ? texts.getString("Recommend") : null;
    }

    // ---------------------------------------------------------------- Sale.asmx

    private static String sale(String method, Map<String, String> p) throws JSONException {
        if ("GetSaleInfo".equals(method)) {
            // the deal detail (Mobile_TaoShiHui_XQ): the sale with its text and end date, joined with
            // its merchant (name, address, phone) and its score
            List<JSONObject> out = new ArrayList<>();
            JSONObject sale = first("Sale", "MA_SALE_ID", p.get("MA_SALE_ID"));
            JSONObject m = sale == null ? null : first("Merchant", "MA_MERCHANT_ID", sale.getString("MA_MERCHANT_ID"));
            if (m != null && (p.get("MA_MERCHANT_ID") == null || m.getString("MA_MERCHANT_ID").equals(p.get("MA_MERCHANT_ID")))) {
                JSONObject r = new JSONObject(sale.toString());
                for (String k : new String[] {"MA_MERCHANT_NAME", "MA_MERCHANT_ADDRESS", "MA_MERCHANT_PHONE"}) {
                    r.put(k, m.getString(k));
                }
                r.put("MA_COMMENT_SCORES", scores(sale.getString("MA_SALE_ID")));
                out.add(r);
            }
            return tableInfo(out);
        }
        if ("SendMsg".equals(method)) {
            // downloads the coupon of a sale (Mobile_TaoShiHui_XQ): a new coupon number sent by SMS;
            // NewSendMsg sends it again, GetUserAllCoupon lists it
            String phone = p.get("phonenumber");
            JSONObject r = saleRow(p.get("MA_SALE_ID"));
            if (!isMobile(phone) || r == null || !"0".equals(r.getString("MA_SALE_ETIME"))) {
                return "false";
            }
            JSONObject c = new JSONObject();
            c.put("MA_USER_MOBILE", phone);
            c.put("MA_SALE_ID", p.get("MA_SALE_ID"));
            c.put("MA_DOWNLOADDISC_NUMBER", String.valueOf(8800000 + RANDOM.nextInt(100000)));
            c.put("MA_DOWNLOADDISC_DTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
            table("Coupon").put(c);
            sms(phone, r.getString("MA_MERCHANT_NAME") + " " + r.getString("MA_SALE_NAME") + " 优惠券号:"
                    + c.getString("MA_DOWNLOADDISC_NUMBER") + ",请到店出示。");
            return "true";
        }
        if (!"NewSendMsg".equals(method)) {
            return null;
        }
        // sends the coupon the user downloaded for this sale to the user's phone again
        String phone = p.get("phonenumber");
        for (JSONObject c : where("Coupon", "MA_USER_MOBILE", phone)) {
            if (c.getString("MA_SALE_ID").equals(p.get("MA_SALE_ID"))) {
                JSONObject r = saleRow(c.getString("MA_SALE_ID"));
                sms(phone, r.getString("MA_MERCHANT_NAME") + " " + r.getString("MA_SALE_NAME") + " 优惠券号:"
                        + c.getString("MA_DOWNLOADDISC_NUMBER") + ",请到店出示。");
                return "true";
            }
        }
        return "false";
    }

    // ---------------------------------------------------------------- Subscribe.asmx

    private static String subscribe(String method, Map<String, String> p) throws JSONException {
        if (!"RemoveSubscribe".equals(method)) {
            return null;
        }
        // The app sends a sale id under MA_MERCHANT_ID (to delete its comment): take either.
        String id = p.get("MA_MERCHANT_ID");
        int n = remove("Comment", p.get("phonenumber"), "MA_SALE_ID", id);
        for (JSONObject s : where("Sale", "MA_MERCHANT_ID", id)) {
            n += remove("Comment", p.get("phonenumber"), "MA_SALE_ID", s.getString("MA_SALE_ID"));
        }
        return String.valueOf(n > 0);
    }

    // ---------------------------------------------------------------- UpLoadDiscount.asmx

    private static String upLoadDiscount(String method, Map<String, String> p) throws JSONException {
        if (!"UploadDiscount".equals(method)) {
            return null;
        }
        if (p.get("content") == null || p.get("content").trim().isEmpty()) {
            return "false";
        }
        keep("Discount", p);
        return "true";
    }

    // ---------------------------------------------------------------- UploadMSG.asmx

    private static String uploadMsg(String method, Map<String, String> p) throws JSONException {
        if (!"Send".equals(method)) {
            return null;
        }
        if (!isMobile(p.get("phonenumber")) || p.get("content") == null || p.get("content").isEmpty()) {
            return "false";
        }
        sms(p.get("phonenumber"), p.get("content"));
        return "true";
    }

    // ---------------------------------------------------------------- UploadPhoto.asmx

    private static String uploadPhoto(String method, Map<String, String> p) throws JSONException {
        if (!"UploadPhotoImg".equals(method)) {
            return null;
        }
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(String.valueOf(p.get("PHOTO")));
        } catch (IllegalArgumentException e) {
            return "false";
        }
        if (photo.length == 0 || first("Sale", "MA_SALE_ID", p.get("MA_SALE_ID")) == null) {
            return "false";
        }
        JSONObject row = keep("Photo", p);
        row.remove("PHOTO");
        row.put("bytes", photo.length);
        return "true";
    }

    // ---------------------------------------------------------------- UserSystem.asmx

    private static String userSystem(String method, Map<String, String> p) throws JSONException {
        String phone = p.get("phonenumber");
        switch (method) {
            case "NewGetUserInfo":
                return tableInfo(where("User", "MA_USER_MOBILE", phone));
            case "SetUserInfo": {
                if (!isMobile(phone)) {
                    return "false";
                }
                JSONObject u = user(phone);
                u.put("MA_USER_NICKNAME", String.valueOf(p.get("nickname")));
                // icons are numbered from 1; 0 is the app's "no icon chosen"
                u.put("MA_USER_ICON", "0".equals(p.get("icon")) ? "" : String.valueOf(p.get("icon")));
                u.put("MA_USER_SEX", String.valueOf(p.get("sex")));
                u.put("MA_USER_BIRTHDAY", String.valueOf(p.get("birthday")));
                u.put("MA_USER_HOMETOWN", String.valueOf(p.get("hometown")));
                return "true";
            }
            default: return null;
        }
    }

    // ---------------------------------------------------------------- Version.asmx

    private static String version(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "GetNewVersion": {
                // the versions newer than the one the app runs, oldest first; "false" when none
                List<JSONObject> newer = new ArrayList<>();
                for (JSONObject v : rows("Version")) {
                    if (compareVersions(v.getString("MA_VERSION_NAME"), String.valueOf(p.get("version"))) > 0) {
                        newer.add(v);
                    }
                }
                return newer.isEmpty() ? "false" : tableInfo(newer);
            }
            case "UserUpgrade":
                keep("Upgrade", p);
                return "true";
            default: return null;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int n = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (m != n) {
                return m < n ? -1 : 1;
            }
        }
        return 0;
    }

    // ================================================================ for tests

    /** The text messages the services sent to a phone (codes, coupons, routes), oldest first. */
    public static synchronized List<String> smsTo(String phone) throws JSONException {
        load();
        List<String> out = new ArrayList<>();
        for (JSONObject r : where("Sms", "phonenumber", phone)) {
            out.add(r.getString("content"));
        }
        return out;
    }

    /** The rows of a table as they stand (data rows and what the app sent, e.g. "Feedback"). */
    public static synchronized List<JSONObject> rowsOf(String table) throws JSONException {
        load();
        return rows(table);
    }

    // ================================================================ tables

    private static void load() {
        if (tables != null) {
            return;
        }
        try {
            tables = new LinkedHashMap<>();
            for (String file : new String[] {"advertisement.json", "application.json", "sale.json", "user.json"}) {
                JSONObject o = new JSONObject(StubServer.readData("soap/" + file));
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String name = it.next();
                    if ("Text".equals(name)) {
                        texts = o.getJSONObject(name);
                    } else {
                        tables.put(name, o.getJSONArray(name));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            tables = null;
            throw new IllegalStateException("stubs/data/soap: " + e, e);
        }
    }

    private static JSONArray table(String name) {
        JSONArray t = tables.get(name);
        if (t == null) {
            t = new JSONArray();
            tables.put(name, t);
        }
        return t;
    }

    private static List<JSONObject> rows(String name) throws JSONException {
        JSONArray t = table(name);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            out.add(t.getJSONObject(i));
        }
        return out;
    }

    private static List<JSONObject> where(String name, String column, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows(name)) {
            if (r.optString(column).equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    private static JSONObject first(String name, String column, String value) throws JSONException {
        List<JSONObject> r = where(name, column, value);
        return r.isEmpty() ? null : r.get(0);
    }

    /** Adds what the app sent as a row (with the time), and returns the row. */
    private static JSONObject keep(String name, Map<String, String> p) throws JSONException {
        JSONObject r = new JSONObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            r.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
        }
        r.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        table(name).put(r);
        return r;
    }

    /** Removes the rows of a user (any user when phone is null) whose column holds value; the count. */
    private static int remove(String name, String phone, String column, String value) throws JSONException {
        JSONArray t = table(name);
        JSONArray left = new JSONArray();
        int n = 0;
        for (int i = 0; i < t.length(); i++) {
            JSONObject r = t.getJSONObject(i);
            String owner = r.has("MA_USER_MOBILE") ? r.optString("MA_USER_MOBILE") : r.optString("phonenumber");
            if ((phone == null || phone.equals(owner)) && r.optString(column).equals(value)) {
                n++;
            } else {
                left.put(r);
            }
        }
        tables.put(name, left);
        return n;
    }

    /** Adds one to a counter column of the row with this id; returns how many rows it counted. */
    private static int count(String name, String idColumn, String id, String counter) throws JSONException {
        int n = 0;
        for (JSONObject r : where(name, idColumn, id)) {
            r.put(counter, String.valueOf(Long.parseLong(r.getString(counter)) + 1));
            n++;
        }
        return n;
    }

    /** The PAGECODE-th page (from 1) of PAGESIZE rows; every row when the call pages nothing. */
    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
        if (p.get("PAGECODE") == null || p.get("PAGESIZE") == null) {
            return all;
        }
        int code = Math.max(1, Integer.parseInt(p.get("PAGECODE").trim()));
        int size = Math.max(1, Integer.parseInt(p.get("PAGESIZE").trim()));
        int from = Math.min(all.size(), (code - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static String tableInfo(List<JSONObject> rows) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("TableInfo", new JSONArray(rows));
        return o.toString();
    }

    private static void sms(String phone, String content) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("phonenumber", phone);
        r.put("sender", texts.getString("SmsSender"));
        r.put("content", content);
        table("Sms").put(r);
        SmsGateway.deliver(texts.getString("SmsSender"), content);
    }

    // ================================================================ HTTP and XML

    private static Element bodyElement(byte[] request) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        return (Element) c;
                    }
                }
            }
        }
        return null;
    }

    private static void fault(HttpExchange ex, String code, String text) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring><detail />"
                + "</soap:Fault></soap:Body></soap:Envelope>";
        StubServer.send(ex, 500, "text/xml; charset=utf-8", xml);
    }

    /** A file of the download port, from stubs/data/soap/files. */
    private static void serveFile(HttpExchange ex, String path) throws IOException {
        File root = new File(StubServer.dataDir(), "soap/files").getCanonicalFile();
        File f = new File(root, java.net.URLDecoder.decode(path, StandardCharsets.UTF_8)).getCanonicalFile();
        if (!f.isFile() || !f.getPath().startsWith(root.getPath())) {
            StubServer.send(ex, 404, "text/plain", "not found: " + path);
            return;
        }
        String name = f.getName();
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        StubServer.send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
