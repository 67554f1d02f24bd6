/*
 * Stand-in for the expenses servers and the sign-in, geocoder and map services the two apps
 * talk to, none of which can be reached from here: a small HTTP server on a port of this machine.
 * It serves the reference data of stubs/server/data.json (users and their profiles, the sync
 * rows, the REST collections, places) and keeps in memory what it is sent.
 *
 *   Fusion SOAP  POST /fscmService/ExpenseMobileService?invoke=<operation>   (HTTP Basic or Bearer)
 *   Fusion REST  /fscmRestApi/resources/<version>/<resource>[/<id>[/child/<name>|/action/<name>]],
 *                /hcmRestApi/resources/<version>/publicWorkers[/<id>],
 *                /fscmRestApi/applcoreApi/<version>/flexfields/runtime/x/describe
 *   EBS          POST /OA_HTML/RF.jsp?function_id=mLogin (Basic; sets the session cookie),
 *                GET  /OA_HTML/RF.jsp?function_id=mCsrfToken, POST /webservices/rest/ExpenseMobileService/<op>
 *   Sign-in      /fscmRestApi/anticsrf, /fscmRestApi/tokenrelay, /fndSetup/tokenrelay,
 *                /fscmUI/HedTokenGenerationServlet, /login/sso, /login/apps, /logout/sso, /OA_HTML/OA.jsp
 *   Entry form   /fscmUI/faces/FndMobileOverview (the web form's expense entry: a post creates the expense)
 *   Maps         /elocation/lbs and /geocoder/gcserver (reverse geocoding), /elocation/search?q=&limit=
 *                (address search), / (map page)
 *
 * Start: java stubs.server.LocalServer [port]   (default 8080)
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request goes through handle, which holds the server's lock while routing, so requests run
 * one at a time over one in-memory copy of data.json. What clients send changes that copy and is
 * lost when the process stops. Sign-ins store cookies and tokens in sessions, and caller looks
 * them up on later requests. None of them expire until log-out or process end, so the 14400-second
 * lifetime the token page reports is never enforced, unlike real token services, which reject a
 * token once its expires_in has passed.
 */
public class LocalServer {
    private final HttpServer http;
    private final JSONObject data;
    /** Session cookies, CSRF tokens and access tokens, each to the user it was given to. */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();
    /** Reports acted on by an approver; they leave the approval list. */
    private final Set<String> decided = new HashSet<String>();
    private int nextId = 90000;

    public LocalServer(int port) throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Expenses stand-in server at " + server.url() + " (Fusion host " + server.url() +
                           ", EBS host " + server.url() + "/OAR, users in stubs/server/data.json)");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** One answer: status, content type, body and extra headers. */
    private static class Answer {
        int status;
        String type;
        String body;
        List<String[]> headers = new ArrayList<String[]>();

        Answer(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Answer status(int code) {
            status = code;
            return this;
        }

        Answer header(String name, String value) {
            headers.add(new String[] { name, value });
            return this;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A path starting "//" (callers append "/fscmRestApi..." to a base ending in "/") reads as an authority.
            java.net.URI uri = exchange.getRequestURI();
            String path = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
            synchronized (this) {
                answer = route(exchange, path.replaceAll("/+", "/"), query(uri.getRawQuery()), body);
            }
        } catch (Exception e) {
            // Any failure comes back as status 400 with the exception text as plain text. A SOAP
            // 1.1 service over HTTP instead answers errors with status 500 and a Fault element
            // inside an envelope.
            answer = new Answer(400, "text/plain", String.valueOf(e));
        }
        for (String[] header : answer.headers) {
            exchange.getResponseHeaders().add(header[0], header[1]);
        }
        byte[] bytes = answer.body == null ? new byte[0] : answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.type + "; charset=UTF-8");
        exchange.sendResponseHeaders(answer.status, answer.status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject query(String raw) {
        JSONObject params = new JSONObject();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
            params.put(name, params.has(name) ? params.getString(name) + "&" + value : value);
        }
        return params;
    }

    private Answer route(HttpExchange ex, String path, JSONObject params, String body) {
        String method = ex.getRequestMethod();
        if (path.startsWith("/fscmService/ExpenseMobileService")) {
            JSONObject user = caller(ex);
            return user == null ? refused() : soap(params.optString("invoke"), user, body);
        }
        if (path.equals("/OA_HTML/RF.jsp") && "mLogin".equals(params.optString("function_id"))) {
            JSONObject user = caller(ex);
            return user == null ? refused() : new Answer(200, "text/plain", "OK").header("Set-Cookie", session(user) + "; Path=/");
        }
        if (path.equals("/OA_HTML/RF.jsp") && "mCsrfToken".equals(params.optString("function_id"))) {
            JSONObject user = caller(ex);
            return user == null ? refused() : new Answer(200, "text/plain", newToken(user));
        }
        if (path.startsWith("/webservices/rest/ExpenseMobileService/")) {
            JSONObject user = caller(ex);
            String operation = path.substring(path.lastIndexOf('/') + 1);
            return user == null ? refused() : soap(operation, user, body);
        }
        if (path.equals("/fscmRestApi/anticsrf")) {
            String token = UUID.randomUUID().toString();
            return new Answer(200, "application/json", new JSONObject().put("xsrftoken", token).toString())
                .header("Set-Cookie", "XSRF-TOKEN=" + token + "; Path=/");
        }
        // The token sign-in loads tokenrelay on cloud hosts, and the host itself on others (then
        // with an X-XSRF-TOKEN header); a plain visit of "/" gets the map page.
        boolean signIn = ex.getRequestHeaders().containsKey("X-XSRF-TOKEN") || ex.getRequestHeaders().containsKey("Authorization")
                         || method.equals("POST");
        // The X-XSRF-TOKEN header is only tested for presence. Its value is never compared with
        // the token /fscmRestApi/anticsrf handed out, whereas a CSRF check rejects a request whose
        // token does not match the one it issued.
        if (path.endsWith("/tokenrelay") || path.equals("/fscmUI/HedTokenGenerationServlet") || path.equals("/") && signIn) {
            return tokenPage(ex, path, params, body);
        }
        if (path.startsWith("/login/") || path.equals("/logout/sso") || path.equals("/OA_HTML/OA.jsp")) {
            return ssoPage(ex, path, body);
        }
        if (path.equals("/elocation/lbs") || path.equals("/geocoder/gcserver")) {
            return geocode(params.optString("xml_request"));
        }
        if (path.equals("/elocation/search")) {
            return search(params.optString("q"), params.optInt("limit", 15));
        }
        if (path.equals("/fscmUI/faces/FndMobileOverview")) {
            return entryPage(ex, body);
        }
        if (path.equals("/") || path.equals("/index.html")) {
            return page("Map", "<p>Map page stand-in: no map tiles are served here.</p>");
        }
        Matcher rest = Pattern.compile("/(?:fscm|hcm)RestApi/(resources|applcoreApi)/[^/]+/(.*)").matcher(path);
        if (rest.matches()) {
            JSONObject user = caller(ex);
            if (user == null) {
                return refused();
            }
            if (rest.group(2).startsWith("flexfields/")) {
                return json(200, data.getJSONObject("describe"));
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            return rest(method, rest.group(2).split("/"), params, body, type, user);
        }
        return new Answer(404, "text/plain", "not found: " + path);
    }

    // Only the JSON members that Android's org.json also has, so that tests of the Android app can run the server.

    private static List<Object> items(Object array) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; array instanceof JSONArray && i < ((JSONArray) array).length(); i++) {
            items.add(((JSONArray) array).get(i));
        }
        return items;
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<String>();
        for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    private static Answer refused() {
        return new Answer(401, "text/plain", "unauthorized").header("WWW-Authenticate", "Basic realm=\"expenses\"");
    }

    private static Answer json(int status, Object value) {
        return new Answer(status, "application/json", value.toString());
    }

    private static Answer page(String title, String content) {
        return new Answer(200, "text/html", "<html><head><title>" + title + "</title></head><body>" + content + "</body></html>");
    }

    // ---- users, sessions and tokens

    private JSONObject user(String name, String password) {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("UserName").equalsIgnoreCase(name) && (password == null || user.getString("Password").equals(password))) {
                return user;
            }
        }
        return null;
    }

    /** The user of a request: HTTP Basic, a bearer token or a session cookie. */
    private JSONObject caller(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon < 0 ? null : user(pair.substring(0, colon), pair.substring(colon + 1));
        }
        if (auth != null && auth.startsWith("Bearer ")) {
            return sessions.get(auth.substring(7).trim());
        }
        for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
            for (String cookie : cookies.split(";\\s*")) {
                if (sessions.containsKey(cookie.trim())) {
                    return sessions.get(cookie.trim());
                }
            }
        }
        return null;
    }

    private String session(JSONObject user) {
        String cookie = "JSESSIONID=" + UUID.randomUUID();
        sessions.put(cookie, user);
        return cookie;
    }

    private String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /** Signs a user in from a form post, Basic credentials or a session cookie; null when none fits. */
    private JSONObject signIn(HttpExchange ex, String body) {
        JSONObject form = query(body);
        if (form.has("username")) {
            return user(form.getString("username"), form.optString("password"));
        }
        return caller(ex);
    }

    private static String form(String action, String message) {
        return "<p>" + message + "</p><form method=\"post\" action=\"" + action + "\">" +
               "<input id=\"username\" name=\"username\" placeholder=\"User name\"/>" +
               "<input id=\"password\" name=\"password\" type=\"password\" placeholder=\"Password\"/>" +
               "<button type=\"submit\">Sign In</button></form>";
    }

    /** The token sign-in page: a signed-in user gets an access token (JSON, or the app's callback). */
    private Answer tokenPage(HttpExchange ex, String path, JSONObject params, String body) {
        JSONObject user = signIn(ex, body);
        String self = ex.getRequestURI().toString();
        if (user == null) {
            return page("Sign In", form(self.replace("\"", "&quot;"), "Token sign-in stand-in")).status(401)
                .header("WWW-Authenticate", "Basic realm=\"token\"");
        }
        String token = newToken(user);
        if (path.equals("/fscmUI/HedTokenGenerationServlet")) {
            String target = params.optString("redirect_uri") + "?user=" + user.getString("UserName") + "&token=" + token +
                            "&preferredName=" + user.getJSONObject("profile").optString("EmployeeName").replace(' ', '+') +
                            "&tokenDuration=14400&state=" + params.optString("state");
            return new Answer(302, "text/plain", target).header("Location", target);
        }
        // One name a line, the token last: the app's sign-in screen reads the page line by line.
        return new Answer(200, "application/json", "{\n\"principal\": \"" + user.getString("UserName") + "\",\n" +
                          "\"token_type\": \"Bearer\",\n\"expires_in\": 14400,\n\"access_token\": \"" + token + "\"\n}");
    }

    /** The single sign-on pages: sign-in sets the session cookies, log-out ends the session. */
    private Answer ssoPage(HttpExchange ex, String path, String body) {
        if (path.equals("/logout/sso")) {
            JSONObject user = caller(ex);
            sessions.values().removeIf(u -> u == user);
            return page("Signed Out", "<p>You are signed out.</p>");
        }
        JSONObject user = signIn(ex, body);
        if (user == null) {
            return page("Sign In", form("/login/sso", "Single sign-on stand-in")).status(401)
                .header("WWW-Authenticate", "Basic realm=\"sso\"");
        }
        if (path.equals("/login/sso")) {
            String id = UUID.randomUUID().toString();
            String authn = "OAMAuthnCookie_" + String.valueOf(ex.getRequestHeaders().getFirst("Host")).replace(':', '_');
            sessions.put("OAM_ID=" + id, user);
            sessions.put(authn + "=" + id, user);
            return page("Signed In", "<p>Signed in as " + user.getString("UserName") + ".</p>")
                .header("Set-Cookie", "OAM_ID=" + id + "; Path=/").header("Set-Cookie", authn + "=" + id + "; Path=/");
        }
        if (path.equals("/login/apps")) {
            return page("Applications", "<p>Applications of " + user.getString("UserName") + ".</p>")
                .header("Set-Cookie", session(user) + "; Path=/");
        }
        return page("Home", "<accessToken>" + newToken(user) + "</accessToken><accessTokenName>JSESSIONID</accessTokenName>" +
                    "<userName>" + user.getString("UserName") + "</userName>");
    }

    /**
     * The web form's expense entry: a plain form (with the sign-in fields when the request is not
     * signed in); its post creates the expense for the user, then the page's script hands back to
     * the app (Mobile.saveAndClose()).
     */
    private Answer entryPage(HttpExchange ex, String body) {
        // a browser's form post writes spaces as '+' and a '+' as %2B
        JSONObject form = query(body.replace("+", "%20"));
        if (!form.has("ReceiptAmount")) {
            StringBuilder fields = new StringBuilder(caller(ex) != null ? "" :
                "<input name=\"username\" placeholder=\"User name\"/><input name=\"password\" type=\"password\" placeholder=\"Password\"/>");
            String[][] inputs = { { "ExpenseType", "Type" }, { "StartDate", "Date (yyyy-mm-dd)" }, { "ReceiptAmount", "Amount" },
                                  { "ReceiptCurrencyCode", "Currency" }, { "MerchantName", "Merchant" } };
            for (String[] input : inputs) {
                fields.append("<input name=\"").append(input[0]).append("\" placeholder=\"").append(input[1]).append("\"/>");
            }
            return page("Expense entry", "<form method=\"post\">" + fields + "<button type=\"submit\">Save and Close</button></form>");
        }
        JSONObject user = signIn(ex, body.replace("+", "%20"));
        if (user == null) {
            return refused();
        }
        String reimbursement = user.getJSONObject("profile").optString("ReimburseCurrencyCode");
        double amount = Double.parseDouble(form.getString("ReceiptAmount"));
        double rate = usd(form.optString("ReceiptCurrencyCode")) / usd(reimbursement);
        add("expenses", new JSONObject().put("ExpenseType", form.optString("ExpenseType")).put("StartDate", form.optString("StartDate"))
            .put("ReceiptAmount", amount).put("ReceiptCurrencyCode", form.optString("ReceiptCurrencyCode"))
            .put("MerchantName", form.optString("MerchantName")).put("ReimbursableAmount", Math.round(amount * rate * 100) / 100.0)
            .put("ReimbursementCurrencyCode", reimbursement).put("ExpenseSource", "CASH").put("ValidationStatus", "C"), user);
        return page("Expense saved", "<p>The expense is saved.</p><script>Mobile.saveAndClose()</script>");
    }

    // ---- SOAP operations (Fusion and EBS)

    private Answer soap(String operation, JSONObject user, String body) {
        JSONObject profile = user.getJSONObject("profile");
        JSONArray rows;
        switch (operation) {
        case "findProfileAttribute":
        case "getProfile":
            rows = new JSONArray().put(profile);
            break;
        case "FindProfileAttribute":
            return xml("<ProfileAttributeSVORow>" + toXml(profile) + "</ProfileAttributeSVORow>");
        case "findMobileExpenseReportApproval":
            rows = new JSONArray();
            for (Object row : items(data.getJSONObject("soap").getJSONArray(operation))) {
                if (!decided.contains(((JSONObject) row).optString("ExpenseReportId"))) {
                    rows.put(row);
                }
            }
            break;
        case "findMobileCreditCardTrxn":
            // the card lines with what they reimburse in the user's currency, at the rates of findCurrencyRate, which is
            // also their billed amount
            rows = new JSONArray();
            String reimbursement = profile.optString("ReimburseCurrencyCode");
            for (Object row : items(data.getJSONObject("soap").getJSONArray(operation))) {
                JSONObject line = new JSONObject(row.toString());
                double rate = Math.round(usd(line.getString("ReceiptCurrencyCode")) / usd(reimbursement) * 1e6) / 1e6;
                double reimbursable = Math.round(line.getDouble("ReceiptAmount") * rate * 100) / 100.0;
                rows.put(line.put("ReimbursementCurrencyCode", reimbursement).put("ExchangeRate", rate)
                         .put("ReimbursableAmount", reimbursable).put("BilledAmount", reimbursable));
            }
            break;
        case "submitExpenseReport":
            return xml("<result>0:" + submit(user, body) + "</result>");
        case "uploadExpenses":
            List<String> ids = new ArrayList<String>();
            for (JSONObject expense : elements(body, "Expense")) {
                ids.add(add("expenses", expense, user).optString("ExpenseId"));
            }
            return xml("<result>0:" + String.join(",", ids) + "</result>");
        case "approveExpenseReport":
            JSONObject request = elements(body, operation).get(0);
            String decision = decide(request.optString("ExpenseReportId"), request.optString("Action"), request.optString("Comments"));
            return decision == null ? new Answer(404, "text/plain", "no report " + request.optString("ExpenseReportId"))
                   : xml("<result>" + decision + "</result>");
        case "findExpenseReport":
            rows = new JSONArray();
            for (Object report : items(collection("expenseReports"))) {
                if (((JSONObject) report).optString("PersonId").equals(profile.optString("EmployeeId"))) {
                    rows.put(withExpenses((JSONObject) report));
                }
            }
            break;
        case "getExchangeRate":
            JSONObject pair = elements(body, operation).get(0);
            return xml("<result>" + Math.round(usd(pair.optString("FromCurrency")) / usd(pair.optString("ToCurrency")) * 1e6) / 1e6 + "</result>");
        case "searchLocations":
            JSONObject place = elements(body, operation).get(0);
            rows = new JSONArray();
            for (Object location : items(collection("expenseLocations"))) {
                JSONObject locationRow = (JSONObject) location;
                if (locationRow.optString("City").toLowerCase().contains(place.optString("City").toLowerCase())
                    && locationRow.optString("Country").toLowerCase().contains(place.optString("Country").toLowerCase())) {
                    rows.put(locationRow);
                }
            }
            break;
        case "searchAttendees":
            String text = elements(body, operation).get(0).optString("SearchString").toLowerCase();
            rows = new JSONArray();
            for (Object worker : items(data.getJSONObject("rest").getJSONArray("publicWorkers"))) {
                if (worker.toString().toLowerCase().contains(text)) {
                    rows.put(worker);
                }
            }
            break;
        default:
            rows = data.getJSONObject("soap").optJSONArray(operation);
            if (rows == null) {
                // This is also plain text rather than a SOAP Fault.
                return new Answer(404, "text/plain", "unknown operation " + operation);
            }
        }
        StringBuilder xml = new StringBuilder();
        for (Object row : items(rows)) {
            xml.append("<result>").append(toXml((JSONObject) row)).append("</result>");
        }
        return xml(xml.toString());
    }

    private static Answer xml(String content) {
        // Results sit in a bare <response> element with no namespace. A WSDL-described service
        // instead names its response element after the operation and qualifies it with the service
        // namespace.
        return new Answer(200, "text/xml", "<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\"><env:Body>" +
                          "<response>" + content + "</response></env:Body></env:Envelope>");
    }

    /** A row as elements: a list gives one element per entry, an object nested elements. */
    private static String toXml(JSONObject row) {
        StringBuilder xml = new StringBuilder();
        for (String key : keys(row)) {
            Object value = row.get(key);
            for (Object item : items(value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value))) {
                xml.append('<').append(key).append('>');
                xml.append(item instanceof JSONObject ? toXml((JSONObject) item) :
                           item == JSONObject.NULL ? "" : escape(item.toString()));
                xml.append("</").append(key).append('>');
            }
        }
        return xml.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Each element of the name in the body, its child elements as values (lists of repeated ones). */
    private static List<JSONObject> elements(String body, String name) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(body);
        while (m.find()) {
            found.add(fromXml(m.group(1)));
        }
        return found;
    }

    private static JSONObject fromXml(String content) {
        JSONObject object = new JSONObject();
        // Only unprefixed child elements without attributes match here. Of the entities, only
        // &lt;, &gt; and &amp; are turned back into characters; others such as &quot; or numeric
        // references stay as written, unlike an XML parser, which resolves them all.
        Matcher m = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL).matcher(content);
        while (m.find()) {
            String value = m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            object.put(m.group(1), value);
        }
        return object;
    }

    /** Stores a submitted report (SOAP) with its expenses; answers its number. */
    private String submit(JSONObject user, String body) {
        JSONObject report = elements(body.replaceAll("(?s)<Expense>.*</Expense>", ""), "submitExpenseReport").get(0);
        JSONArray lines = new JSONArray();
        for (JSONObject expense : elements(body, "Expense")) {
            lines.put(expense);
        }
        report.put("Expense", lines);
        report.put("ExpenseStatusCode", "PEND_MGR_APPROVAL");
        return add("expenseReports", report, user).getString("ExpenseReportNumber");
    }

    /** An approver's decision, with its comment, on a report the server holds (in the approval list or the reports); else null. */
    private String decide(String reportId, String action, String comment) {
        JSONObject report = find("expenseReports", reportId);
        for (Object row : items(data.getJSONObject("soap").getJSONArray("findMobileExpenseReportApproval"))) {
            report = ((JSONObject) row).optString("ExpenseReportId").equals(reportId) ? (JSONObject) row : report;
        }
        if (report == null) {
            return null;
        }
        decided.add(reportId);
        report.put("ExpenseStatusCode", action.toUpperCase().startsWith("REJECT") ? "REJECTED" : "APPROVED");
        report.put("ApprovalComments", comment);
        return "SUCCESS";
    }

    // ---- REST resources

    private static String idField(String resource) {
        switch (resource) {
        case "expenses": return "ExpenseId";
        case "expenseReports": return "ExpenseReportId";
        case "publicWorkers": return "PersonId";
        case "valueSets": return "ValueSetCode";
        default: return "Id";
        }
    }

    private JSONArray collection(String resource) {
        JSONObject rest = data.getJSONObject("rest");
        if (!rest.has(resource)) {
            rest.put(resource, new JSONArray());
        }
        return rest.getJSONArray(resource);
    }

    private JSONObject find(String resource, String id) {
        for (Object item : items(collection(resource))) {
            if (((JSONObject) item).optString(idField(resource)).equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** Adds an item with a new id (an expense report also gets a number, and its lines become expenses). */
    private JSONObject add(String resource, JSONObject item, JSONObject user) {
        int id = nextId++;
        item.put(idField(resource), id);
        item.put("PersonId", user.getJSONObject("profile").opt("EmployeeId"));
        if (resource.equals("expenseReports")) {
            item.put("ExpenseReportNumber", "W" + id);
            item.put("ExpenseStatusCode", "Y".equals(item.optString("SubmitReport")) ? "PEND_MGR_APPROVAL"
                     : item.optString("ExpenseStatusCode", "SAVED"));
            for (Object line : items(item.optJSONArray("Expense"))) {
                add("expenses", (JSONObject) line, user).put("ExpenseReportId", id);
            }
            item.put("ExpenseReportTotal", total(item));
        }
        collection(resource).put(item);
        return item;
    }

    private Answer rest(String method, String[] parts, JSONObject params, String body, String type, JSONObject user) {
        String resource = parts[0];
        if (resource.equals("currencyRates")) {
            return json(200, rates(params.optString("finder")));
        }
        if (resource.equals("expenseScanImages")) {
            // Reading a receipt is beyond a stand-in: the scan finds no values.
            return json(201, new JSONObject().put("ScannedOutput", "{\"predictionResult\":{\"categories\":{}}}"));
        }
        JSONObject item = parts.length > 1 ? find(resource, parts[1]) : null;
        if (parts.length == 4 && parts[2].equals("action") && !parts[3].equals("submit")) {
            // approve, reject and the like, also for the reports of the approval list
            String decision = decide(parts[1], parts[3], body.isEmpty() ? "" : new JSONObject(body).optString("Comments"));
            return decision == null ? new Answer(404, "text/plain", "no expenseReports " + parts[1])
                   : json(200, new JSONObject().put("result", decision));
        }
        if (parts.length > 1 && item == null) {
            return new Answer(404, "text/plain", "no " + resource + " " + parts[1]);
        }
        if (parts.length == 1) {
            if (method.equals("POST") && body.trim().startsWith("[")) {
                JSONArray added = new JSONArray();
                for (Object entry : items(new JSONArray(body))) {
                    added.put(add(resource, (JSONObject) entry, user));
                }
                return json(201, new JSONObject().put("items", added));
            }
            if (method.equals("POST")) {
                return json(201, add(resource, new JSONObject(body), user));
            }
            return json(200, page(resource.equals("expenseReports") ? reports(user) : collection(resource), params));
        }
        if (parts.length == 2) {
            switch (method) {
            case "GET":
                return json(200, resource.equals("expenseReports") ? withExpenses(item) : item);
            case "DELETE":
                collection(resource).remove(index(collection(resource), item));
                return new Answer(204, "application/json", "");
            case "POST":
                // ADF REST custom actions are posted with the media type
                // application/vnd.oracle.adf.action+json. This test accepts any Content-Type
                // containing "action", and every action name other than WITHDRAW counts as a
                // submit.
                if (type.contains("action")) {
                    JSONObject action = new JSONObject(body);
                    String name = action.getJSONArray("parameters").getJSONObject(0).optString("action");
                    item.put("ExpenseStatusCode", name.equals("WITHDRAW") ? "WITHDRAWN" : "PEND_MGR_APPROVAL");
                    return json(200, new JSONObject().put("result", "Y"));
                }
                // fall through: a plain POST on an item updates it
            default:
                // Every other method merges the body's fields into the stored item, PUT as well as
                // PATCH. In ADF REST, a PUT replaces the whole item.
                JSONObject changes = new JSONObject(body);
                for (String key : keys(changes)) {
                    item.put(key, changes.get(key));
                }
                if ("Y".equals(changes.optString("SubmitReport"))) {
                    item.put("ExpenseStatusCode", "PEND_MGR_APPROVAL");
                }
                return json(200, item);
            }
        }
        if (parts[2].equals("action")) {
            item.put("ExpenseStatusCode", "PEND_MGR_APPROVAL");
            return json(200, new JSONObject().put("status", "S"));
        }
        JSONArray children = item.optJSONArray(parts[3]);
        if (children == null) {
            children = new JSONArray();
            item.put(parts[3], children);
        }
        if (method.equals("POST")) {
            JSONObject child = new JSONObject(body).put("Id", nextId++);
            children.put(child);
            return json(201, child);
        }
        return json(200, page(children, params));
    }

    /** The signed-in user's reports, each with its expenses. */
    private JSONArray reports(JSONObject user) {
        JSONArray reports = new JSONArray();
        for (Object report : items(collection("expenseReports"))) {
            if (((JSONObject) report).optString("PersonId").equals(user.getJSONObject("profile").optString("EmployeeId"))) {
                reports.put(withExpenses((JSONObject) report));
            }
        }
        return reports;
    }

    /** A report with the expenses linked to it (its own lines while none are) and their total. */
    private JSONObject withExpenses(JSONObject report) {
        JSONArray linked = new JSONArray();
        for (Object expense : items(collection("expenses"))) {
            if (report.optString("ExpenseReportId").equals(((JSONObject) expense).optString("ExpenseReportId"))) {
                linked.put(expense);
            }
        }
        JSONObject answer = linked.length() == 0 ? new JSONObject(report.toString()) : new JSONObject(report.toString()).put("Expense", linked);
        return answer.put("ExpenseReportTotal", total(answer));
    }

    /**
     * What a report's lines reimburse, in the report's currency: each line's reimbursement amount
     * (the app's ReimbursementAmount, the server's ReimbursableAmount), else its receipt amount at
     * the rates of findCurrencyRate. An itemization is part of its parent line's amount.
     */
    private double total(JSONObject report) {
        String currency = report.optString("ReimbursementCurrencyCode");
        double total = 0;
        for (Object item : items(report.optJSONArray("Expense"))) {
            JSONObject line = (JSONObject) item;
            if (!line.optString("ParentExpenseId", line.optString("ItemizationParentExpenseId")).matches("-1|0|null|")) {
                continue;
            }
            double amount = line.optDouble("ReimbursementAmount", line.optDouble("ReimbursableAmount"));
            String receipt = line.optString("ReceiptCurrencyCode", line.optString("ReceiptCurrency", currency));
            total += !Double.isNaN(amount) ? amount
                     : line.optDouble("ReceiptAmount", 0) * (receipt.equals(currency) ? 1 : usd(receipt) / usd(currency));
        }
        return Math.round(total * 100) / 100.0;
    }

    private static int index(JSONArray array, Object item) {
        for (int i = 0; i < array.length(); i++) {
            if (array.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** A page of the items that fit the q= filter: A=B, A is null, A is not null, A LIKE *b*; ';' and, ' OR ' or. */
    private static JSONObject page(JSONArray all, JSONObject params) {
        List<Object> fits = new ArrayList<Object>();
        for (Object item : items(all)) {
            // a form-encoded query (URLEncoder) writes its spaces as '+'
            if (fits((JSONObject) item, params.optString("q").replace('+', ' '))) {
                fits.add(item);
            }
        }
        // Of the collection parameters, only q, offset and limit are read; orderBy, fields, expand
        // and onlyData are ignored. The default limit of 25 matches ADF REST, but totalResults is
        // always present here, whereas ADF REST adds it only when the request asks with
        // totalResults=true.
        int offset = params.optInt("offset", 0);
        int limit = params.optInt("limit", 25);
        JSONArray items = new JSONArray();
        for (int i = offset; i < fits.size() && i < offset + limit; i++) {
            items.put(fits.get(i));
        }
        return new JSONObject().put("items", items).put("count", items.length()).put("offset", offset).put("limit", limit)
            .put("hasMore", offset + limit < fits.size()).put("totalResults", fits.size());
    }

    /**
     * Clauses split on ';' must all hold, and a clause holds when any of its ' OR ' terms holds.
     * For example, q=Status=OPEN;Name LIKE *inn* keeps an item only if Status is exactly OPEN and
     * Name contains "inn" in any case. LIKE is a case-insensitive substring test with every
     * asterisk removed, wherever it stood. Terms the ADF REST q syntax also allows, such as >, <
     * or <>, do not parse and are skipped, so a clause made only of them drops every item.
     */
    private static boolean fits(JSONObject item, String q) {
        for (String all : q.isEmpty() ? new String[0] : q.split(";")) {
            boolean any = false;
            for (String term : all.split(" OR ")) {
                Matcher m = Pattern.compile("\\s*(\\w+)\\s*(=| is not null| is null| LIKE )\\s*(.*?)\\s*", Pattern.CASE_INSENSITIVE).matcher(term);
                if (!m.matches()) {
                    continue;
                }
                String value = item.isNull(m.group(1)) ? null : item.get(m.group(1)).toString();
                String op = m.group(2).trim().toLowerCase();
                any |= op.equals("=") ? m.group(3).equals(value) : op.equals("is null") ? value == null || value.isEmpty() :
                       op.equals("is not null") ? value != null && !value.isEmpty() :
                       value != null && value.toLowerCase().contains(m.group(3).replace("*", "").toLowerCase());
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** currencyRates?finder=CurrencyRatesFinder;fromCurrency=X,toCurrency=Y,...: the rate from the sync's rates to USD. */
    private JSONObject rates(String finder) {
        Matcher from = Pattern.compile("fromCurrency=(\\w+)").matcher(finder);
        Matcher to = Pattern.compile("toCurrency=(\\w+)").matcher(finder);
        JSONArray items = new JSONArray();
        if (from.find() && to.find()) {
            double rate = usd(from.group(1)) / usd(to.group(1));
            items.put(new JSONObject().put("FromCurrency", from.group(1)).put("ToCurrency", to.group(1))
                      .put("ConversionRate", Math.round(rate * 1e6) / 1e6));
        }
        return new JSONObject().put("items", items).put("count", items.length());
    }

    private double usd(String currency) {
        for (Object row : items(data.getJSONObject("soap").getJSONArray("findCurrencyRate"))) {
            if (((JSONObject) row).getString("CurrencyCode").equals(currency)) {
                return ((JSONObject) row).getDouble("ConversionRate");
            }
        }
        return Double.NaN;
    }

    // ---- geocoder

    /** Address search: the places of the data file whose name holds the text, with their position. */
    private Answer search(String text, int limit) {
        JSONArray found = new JSONArray();
        for (Object place : items(data.getJSONArray("places"))) {
            JSONObject p = (JSONObject) place;
            String name = p.getString("builtup_area") + ", " + p.getString("order1_area") + ", " + p.getString("country");
            if (found.length() < limit && name.toLowerCase().contains(text.toLowerCase())) {
                found.put(new JSONObject().put("fullAddress", name).put("settlement", p.getString("builtup_area"))
                          .put("region", p.getString("order1_area")).put("country", p.getString("country"))
                          .put("latitude", p.getDouble("latitude")).put("longitude", p.getDouble("longitude")));
            }
        }
        return new Answer(200, "application/json", new JSONObject().put("items", found).toString());
    }

    /** Reverse geocoding: the nearest place of the data file to the input location. */
    private Answer geocode(String request) {
        Matcher lon = Pattern.compile("longitude=\"([-0-9.]+)\"").matcher(request);
        Matcher lat = Pattern.compile("latitude=\"([-0-9.]+)\"").matcher(request);
        if (!lon.find() || !lat.find()) {
            return new Answer(400, "text/plain", "no input_location");
        }
        double x = Double.parseDouble(lon.group(1));
        double y = Double.parseDouble(lat.group(1));
        JSONObject best = null;
        double distance = Double.MAX_VALUE;
        for (Object place : items(data.getJSONArray("places"))) {
            JSONObject p = (JSONObject) place;
            // This is straight-line distance on raw longitude and latitude degrees, not distance
            // along the earth's surface. The answer always reports match_count 1 and fills only
            // the four area attributes.
            double d = Math.hypot(p.getDouble("longitude") - x, p.getDouble("latitude") - y);
            if (d < distance) {
                distance = d;
                best = p;
            }
        }
        return new Answer(200, "text/xml", "<geocode_response><geocode id=\"0\" match_count=\"1\"><match>" +
                          "<output_address builtup_area=\"" + best.getString("builtup_area") + "\" municipality=\"" +
                          best.getString("municipality") + "\" order1_area=\"" + best.getString("order1_area") +
                          "\" country=\"" + best.getString("country") + "\"/></match></geocode></geocode_response>");
    }
}
