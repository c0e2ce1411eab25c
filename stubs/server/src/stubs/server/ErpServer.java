// Stand-in for the ERP server the app talks to on port 8282 (REST API, export channel, cloud lookup), which is
// also the licence server and always refuses. It answers from its data file (stubs/server/data.json).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Full lists of classes and items are the data file's snapshot, as of its snapshot_trnlg_id; the change log
 * (trnlog) holds the later changes, which the New/Modified/Deleted calls serve. The HTTP front is a plain
 * socket server that percent-decodes the path and keeps anything else as it is, so a path with raw JSON
 * (quotes, braces, spaces), which com.sun.net.httpserver rejects, passes too.
 */
public class ErpServer {

    public static final String DATA_PROPERTY = "stubs.server.data";
    public static final String EXPORTS_PROPERTY = "stubs.server.exports";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final Path exportDir;
    private final ServerSocket socket = new ServerSocket();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "erp-server-request");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Transfer> transfers = new ConcurrentHashMap<>();
    private final AtomicInteger exportCount = new AtomicInteger();
    private final Map<String, JsonObject> currentClasses;
    private final Map<String, JsonObject> currentItems;
    private final int pageSize;

    private static class Session {
        int compId;
        int branchId;
        String lang = "ar";
    }

    private static class Transfer {
        int itemCount;
        JsonObject list;
        JsonArray items = new JsonArray();
    }

    private static class Reply {
        int code;
        String type;
        String body;

        Reply(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private ErpServer(Path dataFile, Path exportDir) throws IOException {
        this.data = GSON.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class);
        this.exportDir = exportDir;
        this.pageSize = data.get("page_size").getAsInt();
        this.currentClasses = replay("class", "class_uuid");
        this.currentItems = replay("item", "material_uuid");
    }

    public static ErpServer start() throws IOException {
        return start("127.0.0.1", 8282, Paths.get(System.getProperty(DATA_PROPERTY, "stubs/server/data.json")));
    }

    public static ErpServer start(String host, int port, Path dataFile) throws IOException {
        ErpServer server = new ErpServer(dataFile, Paths.get(System.getProperty(EXPORTS_PROPERTY, "stubs/server/exports")));
        server.socket.setReuseAddress(true);
        server.socket.bind(new InetSocketAddress(host, port), 50);
        Thread t = new Thread(server::acceptLoop, "erp-server");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("ERP server stand-in listening on 127.0.0.1:8282");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                // socket closed by stop()
            }
        }
    }

    /**
     * Each connection carries exactly one request and is always answered with Connection: close,
     * so a client cannot reuse the socket. The request method is never read, so GET, POST or any
     * other verb reaches the same route by path alone.
     */
    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String line = readLine(in);
            if (line == null || line.indexOf(' ') < 0) {
                return;
            }
            int sp = line.indexOf(' ');
            int end = line.lastIndexOf(" HTTP/");
            String target = end > sp ? line.substring(sp + 1, end) : line.substring(sp + 1);
            Map<String, String> headers = new HashMap<>();
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int c = h.indexOf(':');
                if (c > 0) {
                    headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
            }
            // Only a Content-Length body is read. A chunked request, or one without that header,
            // reaches handle with an empty body, and a stream that ends early leaves just the
            // bytes that arrived.
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            Reply r;
            try {
                r = handle(target, headers, new String(body, 0, read, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                r = new Reply(400, "text/plain; charset=utf-8", "Bad request: " + e);
            }
            byte[] b = r.body.getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : r.code == 401 ? " Unauthorized" : r.code == 404 ? " Not Found" : " Bad Request")
                    + "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n";
            OutputStream out = sock.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(b);
            out.flush();
        } catch (IOException e) {
            // client went away
        }
    }

    /**
     * Request and header lines are decoded as UTF-8, not as the ISO-8859-1 used for the reply
     * head. A bare LF ends a line just as CRLF does, and any CR byte inside a line is dropped.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Percent-decodes %XX and keeps anything else as it is, so raw JSON (even "50%") passes. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            // Unlike java.net.URLDecoder, a '+' stays a plus instead of becoming a space, and a
            // '%' not followed by two hex digits (such as "%zz") is copied as it is rather than
            // rejected.
            if (s.charAt(i) == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 3;
            } else {
                int n = Character.charCount(s.codePointAt(i));
                byte[] b = s.substring(i, i + n).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += n;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e));
    }

    private static Reply status(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(o));
    }

    private static JsonObject result(JsonElement first) {
        JsonArray a = new JsonArray();
        a.add(first);
        JsonObject o = new JsonObject();
        o.add("result", a);
        return o;
    }

    // ---------------------------------------------------------------- routing

    private Reply handle(String target, Map<String, String> headers, String body) {
        // The query string is cut off and never read, so every argument has to arrive as a path
        // segment. Splitting with -1 keeps empty segments: "/api/rest/X/Y" gives "", api, rest, X
        // and Y, which is five segments, the fewest the REST routes accept.
        int q = target.indexOf('?');
        String[] raw = (q < 0 ? target : target.substring(0, q)).split("/", -1);
        List<String> seg = new ArrayList<>();
        for (String r : raw) {
            seg.add(decode(r));
        }
        if (seg.size() >= 2 && seg.get(1).equals("cloudmainserver.php")) {
            return new Reply(200, "text/plain; charset=utf-8", ownHost() + "-" + socket.getLocalPort());
        }
        if (seg.size() < 5 || !seg.get(1).equals("api") || !seg.get(2).equals("rest")) {
            return status(404, "Unknown path");
        }
        String name = seg.get(4);
        // A method name wrapped in double quotes is matched without them, and the whole route is
        // matched without regard to case.
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1);
        }
        String route = (seg.get(3) + "/" + name).toLowerCase(Locale.ROOT);
        List<String> p = seg.subList(5, seg.size());
        switch (route) {
            case "tlormedorapi/initialize":
                return initialize(p, false);
            case "tlormedorapi/initializecloud":
                return initialize(p, true);
            case "tlormedorapi/logout":
                String id = sessionId(headers);
                if (id != null) {
                    sessions.remove(id);
                }
                JsonObject ok = new JsonObject();
                ok.addProperty("result", "success");
                return json(result(ok));
            case "tlormedorapi/companygetlist":
                return companies();
            case "tlormedorapi/branchesgetbranchlist":
                return branches(toInt(arg(p, 0)));
            case "tlormedorapi/registerinventorydevice":
            case "tlormedorapi/registercloudinventorydevice":
                return refusal("No available seats!");
            case "tlormedorapi/unregisterinventorydevice":
                return refusal("Device is not registered");
            case "tlormedorapi/cloudgetbasicaccountinfo":
                return accountInfo(arg(p, 0), arg(p, 1));
            case "tcallbackhelper/channelclients":
                return channelClients(arg(p, 0));
            case "tcallbackhelper/channelnotifyobject":
                return notifyObject(target);
            default:
                break;
        }
        String id = sessionId(headers);
        Session session = id == null ? null : sessions.get(id);
        if (session == null) {
            return status(401, "Session not found or expired");
        }
        switch (route) {
            case "tlormedorapi/setlanguage":
                session.lang = arg(p, 0);
                JsonObject lang = new JsonObject();
                lang.addProperty("result", "success");
                lang.addProperty("value", session.lang);
                return json(result(lang));
            case "tphenixapi/find":
                return find(arg(p, 0), arg(p, 1), arg(p, 2), session);
            case "tlormedorapi/classgetalllist":
                return classes(list("classes"), data.get("snapshot_trnlg_id").getAsInt());
            case "tlormedorapi/classgetnewlist":
                return classes(changed("class", "new", toInt(arg(p, 0))), maxLog());
            case "tlormedorapi/classgetmodifiedlist":
                return classes(changed("class", "mod", toInt(arg(p, 0))), maxLog());
            case "tlormedorapi/classgetdeletedlist":
                return deleted("class", toInt(arg(p, 0)));
            case "tphenixapi/itemsgetalllist":
                return items(itemsOfClass(toInt(arg(p, 0))), toInt(arg(p, 1)), data.get("snapshot_trnlg_id").getAsInt());
            case "tlormedorapi/itemsgetnewlist":
                return items(changed("item", "new", toInt(arg(p, 1))), toInt(arg(p, 0)), maxLog());
            case "tlormedorapi/itemsgetmodifiedlist":
                return items(changed("item", "mod", toInt(arg(p, 1))), toInt(arg(p, 0)), maxLog());
            case "tlormedorapi/itemsgetdeletedlist":
                return deleted("item", toInt(arg(p, 0)));
            case "tlormedorapi/report":
                return report(arg(p, 0), body, session);
            default:
                return status(404, "Unknown method " + name);
        }
    }

    private static String arg(List<String> p, int i) {
        return i < p.size() ? p.get(i) : "";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String sessionId(Map<String, String> headers) {
        String pragma = headers.get("pragma");
        if (pragma == null) {
            return null;
        }
        for (String part : pragma.split(",")) {
            String t = part.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("dssession=")) {
                return t.substring("dssession=".length());
            }
        }
        return null;
    }

    private String ownHost() {
        return socket.getInetAddress().getHostAddress();
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            c.remove(k);
        }
        return c;
    }

    private static boolean contains(JsonArray a, int value) {
        for (JsonElement e : a) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- session, companies, licence, cloud

    private Reply initialize(List<String> p, boolean cloud) {
        int compId = toInt(arg(p, 0));
        int branchId = toInt(arg(p, 1));
        JsonObject user = login(compId, branchId, arg(p, 2), arg(p, 3));
        JsonObject r = new JsonObject();
        if (user == null) {
            r.addProperty("result", "Error");
            r.addProperty("session", "");
            r.addProperty("errorcode", 0);
            r.addProperty("value", "Invalid user name or password");
        } else if (cloud) {
            r.addProperty("result", "Error");
            r.addProperty("session", "");
            r.addProperty("errorcode", 200);
            r.addProperty("value", "This device is not licensed");
        } else {
            Session s = new Session();
            s.compId = compId;
            s.branchId = branchId;
            // Sessions live only in this map and are removed only by logout, so they never time
            // out and are lost when the process stops.
            String id = UUID.randomUUID().toString().replace("-", "");
            sessions.put(id, s);
            r.addProperty("result", "success");
            r.addProperty("session", id);
            r.addProperty("errorcode", 1);
            r.addProperty("value", "");
        }
        return json(result(r));
    }

    /** The user when company, branch (0 = any of the company's), user name and password all match. */
    private JsonObject login(int compId, int branchId, String user, String password) {
        JsonObject company = company(compId);
        if (company == null) {
            return null;
        }
        boolean branchFound = branchId == 0;
        for (JsonElement b : company.getAsJsonArray("branches")) {
            branchFound |= b.getAsJsonObject().get("branch_id").getAsInt() == branchId;
        }
        if (!branchFound) {
            return null;
        }
        for (JsonObject u : list("users")) {
            if (u.get("username").getAsString().equalsIgnoreCase(user) && u.get("password").getAsString().equals(password)
                    && contains(u.getAsJsonArray("companies"), compId)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject company(int compId) {
        for (JsonObject c : list("companies")) {
            if (c.get("companyid").getAsInt() == compId) {
                return c;
            }
        }
        return null;
    }

    private Reply companies() {
        JsonArray rows = new JsonArray();
        for (JsonObject c : list("companies")) {
            rows.add(without(c, "branches"));
        }
        return json(result(rows));
    }

    private Reply branches(int compId) {
        JsonObject company = company(compId);
        return json(result(company == null ? new JsonArray() : company.getAsJsonArray("branches").deepCopy()));
    }

    private static Reply refusal(String value) {
        JsonObject r = new JsonObject();
        r.addProperty("result", "Error");
        r.addProperty("value", value);
        return json(result(r));
    }

    private Reply accountInfo(String user, String password) {
        JsonObject r = new JsonObject();
        for (JsonObject a : list("cloud_accounts")) {
            if (a.get("user").getAsString().equalsIgnoreCase(user) && a.get("password").getAsString().equals(password)) {
                JsonArray companies = new JsonArray();
                for (JsonObject c : list("companies")) {
                    if (contains(a.getAsJsonArray("companies"), c.get("companyid").getAsInt())) {
                        JsonObject cc = without(c, "branches");
                        JsonArray branches = new JsonArray();
                        for (JsonElement b : c.getAsJsonArray("branches")) {
                            JsonObject bc = b.getAsJsonObject().deepCopy();
                            bc.add("branchid", bc.get("branch_id"));
                            branches.add(bc);
                        }
                        cc.add("branches", branches);
                        companies.add(cc);
                    }
                }
                r.addProperty("serverip", ownHost());
                r.add("companies", companies);
                return json(result(r));
            }
        }
        r.addProperty("serverip", "");
        return json(result(r));
    }

    // ---------------------------------------------------------------- find lists

    private Reply find(String listId, String filter, String page, Session s) {
        List<JsonObject> rows = new ArrayList<>();
        switch (listId) {
            case "8":
                for (JsonObject o : list("storages")) {
                    if (o.get("companyid").getAsInt() == s.compId) {
                        rows.add(without(o, "companyid", "balances"));
                    }
                }
                break;
            case "9":
                for (JsonObject o : list("clients")) {
                    if (o.get("companyid").getAsInt() == s.compId) {
                        rows.add(without(o, "companyid"));
                    }
                }
                break;
            case "85":
            case "86":
                for (JsonObject o : list("bill_types")) {
                    if (o.get("list").getAsString().equals(listId)) {
                        JsonObject row = new JsonObject();
                        row.add("BType_ID_1", o.get("BType_ID_1"));
                        row.addProperty("BType_Name", billTypeName(o, s));
                        row.add("btype_refbills", o.get("btype_refbills"));
                        row.add("BType_RefloadServiceItems", o.get("BType_RefloadServiceItems"));
                        rows.add(row);
                    }
                }
                break;
            default:
                return status(404, "Unknown list " + listId);
        }
        if (!filter.isEmpty()) {
            String f = filter.toLowerCase(Locale.ROOT);
            rows.removeIf(row -> {
                for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                    if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().toLowerCase(Locale.ROOT).contains(f)) {
                        return false;
                    }
                }
                return true;
            });
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : page.isEmpty() ? rows : page(rows, toInt(page))) {
            out.add(row);
        }
        return json(result(out));
    }

    private static String billTypeName(JsonObject type, Session s) {
        return type.get("en".equals(s.lang) ? "BType_EName" : "BType_Name").getAsString();
    }

    /** 1-based page of page_size rows; page 0 (or less) means every row. */
    private <T> List<T> page(List<T> rows, int page) {
        // With a page_size of 50, page 2 gives rows 50 to 99, and a page past the end gives an
        // empty list.
        if (page < 1) {
            return rows;
        }
        int from = Math.min((page - 1) * pageSize, rows.size());
        return rows.subList(from, Math.min(from + pageSize, rows.size()));
    }

    // ---------------------------------------------------------------- classes, items and the change log

    /** The snapshot with every change-log entry of that entity applied in order, keyed by uuid. */
    private Map<String, JsonObject> replay(String entity, String uuidKey) {
        Map<String, JsonObject> state = new LinkedHashMap<>();
        for (JsonObject o : list(entity.equals("class") ? "classes" : "items")) {
            state.put(o.get(uuidKey).getAsString(), o);
        }
        for (JsonObject e : list("trnlog")) {
            if (!e.get("entity").getAsString().equals(entity)) {
                continue;
            }
            if (e.get("op").getAsString().equals("del")) {
                state.remove(e.get("uuid").getAsString());
            } else {
                JsonObject d = e.getAsJsonObject("data");
                state.put(d.get(uuidKey).getAsString(), d);
            }
        }
        return state;
    }

    private int maxLog() {
        int max = data.get("snapshot_trnlg_id").getAsInt();
        for (JsonObject e : list("trnlog")) {
            max = Math.max(max, e.get("id").getAsInt());
        }
        return max;
    }

    private static String uuidOf(JsonObject entry) {
        JsonObject d = entry.getAsJsonObject("data");
        if (d == null) {
            return entry.get("uuid").getAsString();
        }
        return d.has("class_uuid") ? d.get("class_uuid").getAsString() : d.get("material_uuid").getAsString();
    }

    /** Uuids of the entity's entries with that op after the log id. */
    private Set<String> logged(String entity, String op, int since) {
        Set<String> uuids = new HashSet<>();
        for (JsonObject e : list("trnlog")) {
            if (e.get("id").getAsInt() > since && e.get("entity").getAsString().equals(entity) && e.get("op").getAsString().equals(op)) {
                uuids.add(uuidOf(e));
            }
        }
        return uuids;
    }

    /**
     * Current rows created ("new") or modified ("mod") after the log id; a row created after it comes only as
     * new, and a row deleted since comes in neither.
     */
    private List<JsonObject> changed(String entity, String op, int since) {
        Map<String, JsonObject> current = entity.equals("class") ? currentClasses : currentItems;
        Set<String> created = logged(entity, "new", since);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : list("trnlog")) {
            String uuid = uuidOf(e);
            // A uuid that was both created and modified after since comes only in the new list.
            // The rows.contains check keeps a single copy when several log entries name the same
            // row.
            if (e.get("id").getAsInt() > since && e.get("entity").getAsString().equals(entity) && e.get("op").getAsString().equals(op)
                    && current.containsKey(uuid) && (op.equals("new") || !created.contains(uuid)) && !rows.contains(current.get(uuid))) {
                rows.add(current.get(uuid));
            }
        }
        String idKey = entity.equals("class") ? "Class_ID" : "Material_id";
        rows.sort((a, b) -> Integer.compare(a.get(idKey).getAsInt(), b.get(idKey).getAsInt()));
        return rows;
    }

    private Reply classes(List<JsonObject> rows, int maxTrnlgId) {
        JsonObject r = new JsonObject();
        r.addProperty("max_trnlg_id", maxTrnlgId);
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row);
        }
        r.add("classes", a);
        return json(result(r));
    }

    private Reply deleted(String entity, int since) {
        Set<String> created = logged(entity, "new", since);
        JsonArray a = new JsonArray();
        for (JsonObject e : list("trnlog")) {
            // A row both created and deleted after since is left out of the deleted list, so
            // deletes are reported only for rows that existed at since.
            if (e.get("id").getAsInt() > since && e.get("entity").getAsString().equals(entity) && e.get("op").getAsString().equals("del")
                    && !created.contains(uuidOf(e))) {
                JsonObject v = new JsonObject();
                v.addProperty("val", uuidOf(e));
                a.add(v);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("max_trnlg_id", maxLog());
        r.add("items", a);
        return json(result(r));
    }

    /** Snapshot items of the class and its sub-classes; class 0 means all. */
    private List<JsonObject> itemsOfClass(int classId) {
        Set<Integer> ids = new HashSet<>();
        ids.add(classId);
        boolean grew = true;
        // Passes over the class list repeat until one adds nothing, so descendants at any depth
        // join whatever the listing order. For example, start at 1 with class 7 (father 5) listed
        // before class 5 (father 1): pass one adds 5, pass two adds 7, and pass three adds
        // nothing.
        while (grew) {
            grew = false;
            for (JsonObject c : list("classes")) {
                if (ids.contains(c.get("Class_Father").getAsInt())) {
                    grew |= ids.add(c.get("Class_ID").getAsInt());
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : list("items")) {
            if (classId == 0 || ids.contains(i.get("Material_Class_ID").getAsInt())) {
                rows.add(i);
            }
        }
        rows.sort((a, b) -> Integer.compare(a.get("Material_id").getAsInt(), b.get("Material_id").getAsInt()));
        return rows;
    }

    private Reply items(List<JsonObject> rows, int page, int maxTrnlgId) {
        JsonObject r = new JsonObject();
        r.addProperty("max_trnlg_id", maxTrnlgId);
        // This is ceiling division: 101 rows at a page size of 50 give (101+49)/50 = 3 pages, and
        // no rows give 0.
        r.addProperty("pagecount", (rows.size() + pageSize - 1) / pageSize);
        JsonArray a = new JsonArray();
        for (JsonObject row : page(rows, page)) {
            a.add(row);
        }
        r.add("items", a);
        return json(result(r));
    }

    // ---------------------------------------------------------------- reports

    private Reply report(String id, String body, Session s) {
        Map<String, JsonObject> controls = new HashMap<>();
        JsonObject root = GSON.fromJson(body, JsonObject.class);
        for (JsonElement c : root.getAsJsonArray("_parameters").get(0).getAsJsonObject().getAsJsonArray("controls")) {
            controls.put(c.getAsJsonObject().get("name").getAsString(), c.getAsJsonObject());
        }
        switch (id) {
            case "737":
                return orders(controls, s);
            case "539":
                return orderLines(toInt(value(controls.get("bill_id"))), s);
            case "13":
                return balance(toInt(value(controls.get("F_MATERIAL"))), Arrays.asList(value(controls.get("CH_GROUPBY")).split(",")), s);
            default:
                return status(404, "Unknown report " + id);
        }
    }

    private static String value(JsonObject control) {
        if (control == null || !control.has("value") || control.get("value").isJsonNull()) {
            return "";
        }
        return control.get("value").getAsString();
    }

    /** "yyyy-MM-dd" of a type 9 date control, or "" when its year is 0 (no bound). */
    private static String date(JsonObject control) {
        if (control == null || control.get("Vyear").getAsInt() == 0) {
            return "";
        }
        return String.format(Locale.ROOT, "%04d-%02d-%02d", control.get("Vyear").getAsInt(), control.get("Vmonth").getAsInt(), control.get("Vday").getAsInt());
    }

    private JsonObject byId(String key, String idKey, int id) {
        for (JsonObject o : list(key)) {
            if (o.get(idKey).getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private JsonObject item(int materialId) {
        for (JsonObject i : currentItems.values()) {
            if (i.get("Material_id").getAsInt() == materialId) {
                return i;
            }
        }
        return byId("items", "Material_id", materialId);
    }

    private static JsonObject unit(JsonObject item, int utId) {
        for (JsonElement u : item.getAsJsonArray("Funits")) {
            if (u.getAsJsonObject().get("Ut_Id").getAsInt() == utId) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static double remaining(JsonObject line) {
        return line.get("qty").getAsDouble() - line.get("done_qty").getAsDouble();
    }

    private Reply orders(Map<String, JsonObject> controls, Session s) {
        Set<String> types = new HashSet<>();
        for (String t : value(controls.get("FRM_BILL")).split(",")) {
            types.add(t.trim());
        }
        boolean openOnly = value(controls.get("CB_REFTYPE")).equals("1");
        String from = date(controls.get("DRFROM"));
        String to = date(controls.get("TO_RDATE"));
        JsonArray rows = new JsonArray();
        long sum = 0;
        for (JsonObject bill : list("bills")) {
            double open = 0;
            double total = 0;
            for (JsonElement l : bill.getAsJsonArray("lines")) {
                open += remaining(l.getAsJsonObject());
                total += l.getAsJsonObject().get("qty").getAsDouble() * l.getAsJsonObject().get("price").getAsDouble();
            }
            String day = bill.get("date").getAsString();
            // Dates compare as yyyy-MM-dd strings, which sort in date order. An empty from or to
            // bound leaves that side open.
            if (!types.contains(bill.get("type").getAsString()) || (openOnly && open <= 0)
                    || (!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) {
                continue;
            }
            JsonObject client = byId("clients", "client_ID", bill.get("client_ID").getAsInt());
            JsonObject row = new JsonObject();
            row.addProperty("Bill_ID", bill.get("Bill_ID").getAsString());
            row.add("Bill_no", bill.get("Bill_no"));
            row.addProperty("Bill_date", day);
            row.addProperty("Status", open > 0 ? "Open" : "Closed");
            row.addProperty("Client_name", client == null ? "" : client.get("Client_Name").getAsString());
            row.add("payment_type", bill.get("payment_type"));
            row.addProperty("Bill_type", billTypeName(byId("bill_types", "BType_ID_1", bill.get("type").getAsInt()), s));
            row.addProperty("Total", Math.round(total));
            row.addProperty("Store", byId("storages", "Storage_ID", bill.get("storage_id").getAsInt()).get("Storage_Name").getAsString());
            rows.add(row);
            sum += Math.round(total);
        }
        JsonArray totals = new JsonArray();
        totals.add(total("Count", "count", rows.size()));
        totals.add(total("Total", "Total", sum));
        JsonObject r = new JsonObject();
        r.add("totals", totals);
        r.add("DATA", rows);
        return json(result(r));
    }

    private static JsonObject total(String caption, String name, long val) {
        JsonObject t = new JsonObject();
        t.addProperty("val", String.valueOf(val));
        t.addProperty("controlcaption", caption);
        t.addProperty("controlname", name);
        return t;
    }

    private Reply orderLines(int billId, Session s) {
        JsonArray rows = new JsonArray();
        JsonObject bill = byId("bills", "Bill_ID", billId);
        if (bill != null) {
            JsonObject client = byId("clients", "client_ID", bill.get("client_ID").getAsInt());
            JsonObject storage = byId("storages", "Storage_ID", bill.get("storage_id").getAsInt());
            for (JsonElement e : bill.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                if (remaining(line) <= 0) {
                    continue;
                }
                JsonObject item = item(line.get("material_id").getAsInt());
                JsonObject unit = unit(item, line.get("ut_id").getAsInt());
                String[] expire = line.get("expire").getAsString().split("-");
                JsonObject row = new JsonObject();
                row.addProperty("bill_id", String.valueOf(billId));
                row.addProperty("Bill_tid", line.get("id").getAsString());
                row.addProperty("barcode", unit.get("ut_barcode").getAsString());
                row.addProperty("material_id", item.get("Material_id").getAsString());
                row.add("Material_code", item.get("Material_code"));
                row.add("Material_aname", item.get("Material_aname"));
                row.add("m_sn", line.get("m_sn"));
                row.addProperty("Expire_Date", expire.length == 3 ? expire[1] + "/" + expire[2] + "/" + expire[0] : "");
                row.addProperty("SubAmt", remaining(line));
                row.add("price", line.get("price"));
                row.add("ut_id", line.get("ut_id"));
                row.add("ut_name", unit.get("Ut_Name"));
                row.addProperty("client_id", bill.get("client_ID").getAsString());
                row.addProperty("Client_Name", client == null ? "" : client.get("Client_Name").getAsString());
                row.add("Storage_Name", storage.get("Storage_Name"));
                row.addProperty("BType_Name", billTypeName(byId("bill_types", "BType_ID_1", bill.get("type").getAsInt()), s));
                row.add("Movement_Date", bill.get("date"));
                rows.add(row);
            }
        }
        JsonObject r = new JsonObject();
        r.add("DATA", rows);
        return json(result(r));
    }

    /** Stock of one material in base units, per storage of the session's company when grouped by storage (2). */
    private Reply balance(int materialId, List<String> groupBy, Session s) {
        Map<Integer, Double> totals = new LinkedHashMap<>();
        for (JsonObject storage : list("storages")) {
            if (storage.get("companyid").getAsInt() != s.compId) {
                continue;
            }
            for (JsonElement b : storage.getAsJsonArray("balances")) {
                if (b.getAsJsonObject().get("material_id").getAsInt() == materialId) {
                    int key = groupBy.contains("2") ? storage.get("Storage_ID").getAsInt() : 0;
                    totals.merge(key, b.getAsJsonObject().get("qty").getAsDouble(), Double::sum);
                }
            }
        }
        JsonArray rows = new JsonArray();
        JsonObject base = null;
        // The base unit is the last unit with Ut_Equal 1, or the first unit when none has it. When
        // no storage of the company holds the material, the item is never looked up.
        for (JsonElement u : totals.isEmpty() ? new JsonArray() : item(materialId).getAsJsonArray("Funits")) {
            if (base == null || u.getAsJsonObject().get("Ut_Equal").getAsDouble() == 1) {
                base = u.getAsJsonObject();
            }
        }
        for (Map.Entry<Integer, Double> t : totals.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("Total", t.getValue());
            row.addProperty("Storage_ID", t.getKey());
            row.add("ut_id", base.get("Ut_Id"));
            row.add("Unit", base.get("Ut_Name"));
            rows.add(row);
        }
        JsonObject r = new JsonObject();
        r.add("DATA", rows);
        return json(result(r));
    }

    // ---------------------------------------------------------------- export channel

    private Reply channelClients(String channel) {
        JsonArray items = new JsonArray();
        for (JsonObject c : list("channel_clients")) {
            if (c.get("channel").getAsString().equals(channel)) {
                JsonObject o = new JsonObject();
                o.add("value", c.get("callbackid"));
                o.addProperty("names", GSON.toJson(c.get("names")));
                items.add(o);
            }
        }
        JsonObject inner = new JsonObject();
        inner.add("items", items);
        JsonArray a = new JsonArray();
        // The inner object is serialised to a string before it goes into the result array, so the
        // client receives JSON text inside JSON, and names is likewise a JSON string.
        a.add(GSON.toJson(inner));
        JsonObject r = new JsonObject();
        r.add("result", a);
        return json(r);
    }

    private static Reply channelAnswer(String text) {
        JsonArray a = new JsonArray();
        a.add(text);
        JsonObject r = new JsonObject();
        r.add("result", a);
        return json(r);
    }

    /** Index just past the JSON object or array at the start of s (or the next '/' when s is plain text). */
    private static int jsonEnd(String s) {
        if (!s.startsWith("{") && !s.startsWith("[")) {
            return s.indexOf('/') < 0 ? s.length() : s.indexOf('/');
        }
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && --depth == 0) {
                return i + 1;
            }
        }
        return s.length();
    }

    /** ChannelNotifyObject/{channel}//{callbackid}/{clientid}/{data}: Start, item blocks, End. */
    private Reply notifyObject(String target) {
        String marker = "ChannelNotifyObject/";
        String rest = decode(target.substring(target.indexOf(marker) + marker.length()));
        int a = rest.indexOf("//");
        String channel = rest.substring(0, a);
        rest = rest.substring(a + 2);
        int b = rest.indexOf('/');
        String callbackId = rest.substring(0, b);
        rest = rest.substring(b + 1);
        // The client id may itself be JSON containing '/', so jsonEnd finds its end by matching
        // brackets outside strings. The data part starts one character later, just past the
        // separating '/'.
        int c = jsonEnd(rest);
        String clientId = rest.substring(0, c);
        JsonObject message = GSON.fromJson(rest.substring(c + 1), JsonObject.class);
        boolean known = false;
        for (JsonObject cl : list("channel_clients")) {
            known |= cl.get("channel").getAsString().equals(channel) && cl.get("callbackid").getAsString().equals(callbackId);
        }
        if (!known) {
            return channelAnswer("unknown receiver");
        }
        // A transfer is keyed by callback id and client id together. A second Start for the same
        // pair replaces the first transfer and drops its items.
        String key = callbackId + "\n" + clientId;
        String kind = message.has("Key") ? message.get("Key").getAsString() : "";
        if (kind.equals("Start")) {
            Transfer t = new Transfer();
            t.itemCount = message.get("ItemCount").getAsInt();
            transfers.put(key, t);
            return channelAnswer("done");
        }
        Transfer t = transfers.get(key);
        if (t == null) {
            return channelAnswer("no export was started");
        }
        if (kind.equals("End")) {
            transfers.remove(key);
            // End removes the transfer before checking the count, so an export with too few or too
            // many items is discarded and has to begin again with Start.
            if (t.items.size() != t.itemCount) {
                return channelAnswer("expected " + t.itemCount + " items, received " + t.items.size());
            }
            JsonObject export = new JsonObject();
            export.addProperty("callbackid", callbackId);
            export.add("client", clientId.startsWith("{") ? GSON.fromJson(clientId, JsonObject.class) : GSON.toJsonTree(clientId));
            export.addProperty("ItemCount", t.itemCount);
            export.add("list", t.list);
            export.add("items", t.items);
            String name = "export-" + callbackId.replaceAll("[^A-Za-z0-9_-]", "_") + "-"
                    + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT).format(new Date()) + "-" + exportCount.incrementAndGet() + ".json";
            try {
                Files.createDirectories(exportDir);
                Files.write(exportDir.resolve(name), GSON.toJson(export).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                return channelAnswer("could not store the export: " + e.getMessage());
            }
            return channelAnswer("done");
        }
        if (!message.has("items")) {
            return channelAnswer("unknown message");
        }
        // Item blocks can arrive on several pool threads at once, hence the lock. The first
        // block's fields, without its items, become the stored list header.
        synchronized (t) {
            t.items.addAll(message.getAsJsonArray("items"));
            if (t.list == null) {
                t.list = without(message, "items");
            }
        }
        return channelAnswer("done");
    }
}
