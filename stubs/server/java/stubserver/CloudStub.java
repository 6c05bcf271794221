/*
 * Stand-in for the app's cloud server (test/dev only). A small HTTP/JSON server on 127.0.0.1 that
 * serves the paths the app's cloud tasks call (handshake, the v2/ and v1/ APIs and the domain
 * lookup), answering from the state in StubState that a seed file fills in.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubserver.StubState.Device;
import stubserver.StubState.LinkShare;
import stubserver.StubState.Node;
import stubserver.StubState.Session;
import stubserver.StubState.User;
import stubserver.StubState.Workspace;

public final class CloudStub implements HttpHandler {

    private final StubState state = new StubState();
    private HttpServer server;
    private ExecutorService executor;

    /** An error reply: {"vzerror":{"ercode","ermsg","payload"}} with a non-200 status. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int httpStatus, code;
        final String payload;

        Fail(int httpStatus, int code, String msg) { this(httpStatus, code, msg, msg); }

        Fail(int httpStatus, int code, String msg, String payload) {
            super(msg);
            this.httpStatus = httpStatus;
            this.code = code;
            this.payload = payload;
        }

        byte[] body() {
            try {
                return new JSONObject().put("vzerror", new JSONObject().put("ercode", code).put("ermsg", getMessage())
                        .put("payload", payload)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One request: its API version, raw body, JSON body (POST) and cookies. */
    static final class Req {
        HttpExchange ex;
        int version;
        byte[] body;
        JSONObject in = new JSONObject();

        List<String> cookie(String name) {
            List<String> out = new ArrayList<String>();
            List<String> headers = ex.getRequestHeaders().get("Cookie");
            for (String h : headers == null ? Collections.<String>emptyList() : headers) {
                for (String c : h.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0 && c.substring(0, eq).trim().equals(name)) out.add(c.substring(eq + 1).trim().replace("\"", ""));
                }
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- public API

    public static CloudStub start(int port, Path seedFile) throws IOException {
        return start(port, seedFile, 0);
    }

    /** apiVersion 1 makes it answer as an API-version-1 server; 0 keeps the seed's "api_version" (default 2). */
    public static CloudStub start(int port, Path seedFile, int apiVersion) throws IOException {
        CloudStub stub = new CloudStub();
        if (seedFile != null) {
            try {
                stub.state.load(new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                throw new IOException("Bad seed " + seedFile + ": " + e.getMessage(), e);
            }
        }
        if (apiVersion > 0) stub.state.apiVersion = apiVersion;
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        stub.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cloud-stub");
                t.setDaemon(true);
                return t;
            }
        });
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub);
        stub.server.start();
        stub.state.baseUrl = stub.baseUrl();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last one-time password issued to a user (also printed to stdout). */
    public String lastOtp(String userName) {
        synchronized (state) {
            User u = state.userByName(userName);
            return u == null ? null : u.lastOtp;
        }
    }

    /** The stored plaintext of a file's latest version, or null. */
    public byte[] fileContent(String fileId) {
        synchronized (state) {
            Node n = state.file(fileId);
            return n == null ? null : n.latest().data.clone();
        }
    }

    /** The device id of the user's most recent login, or null. */
    public String lastDeviceId(String userName) {
        synchronized (state) {
            String id = null;
            for (Session s : state.sessions.values()) id = s.user.unm.equalsIgnoreCase(userName) ? s.dev.id : id;
            return id;
        }
    }

    /** "active", "blocked" (calls get 2012) or "wiped" (calls get 2011). */
    public void setDeviceState(String deviceId, String deviceState) {
        synchronized (state) {
            state.devices.get(deviceId).state = deviceState;
        }
    }

    /** The addresses the domain lookup gives for the domain, in this order. */
    public void setDomain(String domain, String... addresses) {
        synchronized (state) {
            state.domains.put(domain.toLowerCase(), new ArrayList<String>(java.util.Arrays.asList(addresses)));
        }
    }

    /** Sets one policy of the user's vault profile; the app gets it with its next api_settings. */
    public void setPolicy(String userName, String key, Object value) throws JSONException {
        synchronized (state) {
            state.userByName(userName).policies.put(key, value);
        }
    }

    /** Answers as this API version from now on, as a server does after an upgrade. */
    public void setApiVersion(int apiVersion) {
        synchronized (state) {
            state.apiVersion = apiVersion;
        }
    }

    /** Stops listing the locale, as a server without that language does; the app sees it at its next handshake. */
    public void removeLocale(String code) {
        synchronized (state) {
            state.locales.remove(code);
        }
    }

    /** The locale the user last set (setlocale). */
    public String locale(String userName) {
        synchronized (state) {
            return state.userByName(userName).locale;
        }
    }

    /** Hides or unhides a file, as data/hide and data/unhide do. */
    public void setHidden(String fileId, boolean hidden) {
        synchronized (state) {
            state.file(fileId).hidden = hidden;
        }
    }

    /** The push registration ids the device has sent (notifications/register), oldest first. */
    public List<String> pushIds(String deviceId) {
        synchronized (state) {
            return new ArrayList<String>(state.devices.get(deviceId).regids);
        }
    }

    /** Ends every session of the user; the next call from the app gets 2010. */
    public void expireSessions(String userName) {
        synchronized (state) {
            for (Iterator<Session> it = state.sessions.values().iterator(); it.hasNext(); ) {
                if (it.next().user.unm.equalsIgnoreCase(userName)) it.remove();
            }
        }
    }

    /** The user's link shares by name, each as "password drm max_open" as the app set them. */
    public Map<String, String> linkShares(String userName) {
        synchronized (state) {
            Map<String, String> out = new LinkedHashMap<String, String>();
            for (LinkShare s : state.shares.values()) {
                if (s.owner.equals(state.userByName(userName).id)) out.put(s.name, s.password + " " + s.drm + " " + s.maxOpen);
            }
            return out;
        }
    }

    /** Arguments: port (0 picks one), optional seed path, optional --api=1. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0, api = 0;
        Path seed = null;
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("--api=")) api = Integer.parseInt(args[i].substring(6));
            else seed = Paths.get(args[i]);
        }
        if (seed == null && Files.exists(Paths.get("stubs/server/seed.json"))) seed = Paths.get("stubs/server/seed.json");
        CloudStub stub = start(port, seed, api);
        System.out.println("CloudStub listening on " + stub.baseUrl() + " (API version " + stub.state.apiVersion + ")");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object result;
            byte[] body = readAll(ex.getRequestBody());
            synchronized (state) {
                result = route(ex, body);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else if (result instanceof String) {
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                out = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.httpStatus;
            out = f.body();
        } catch (Exception e) {
            status = 500;
            out = new Fail(500, 2000, "Server error: " + e).body();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JSONObject status1() throws JSONException {
        return new JSONObject().put("status", "1");
    }

    /** 2021 (folder not found) for folders, else a plain not-found error. */
    private static Fail notFound(String what) {
        return new Fail(404, what.startsWith("Folder") ? 2021 : 2004, what + " not found");
    }

    private static Fail denied() {
        return new Fail(403, 2003, "Permission denied");
    }

    private static Fail bad(String msg) {
        return new Fail(400, 2001, msg);
    }

    private Object route(HttpExchange ex, byte[] body) throws Exception {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        if (path.startsWith("domains/0/")) {
            return domainLookup(URLDecoder.decode(path.substring(10), "UTF-8").replaceAll("/+$", ""));
        }
        if (path.replaceAll("/+$", "").equals("handshake")) return state.serverDetails();
        if (path.startsWith("viewer/")) return viewer(ex, path.substring(7));
        int version = path.startsWith("v1/") ? 1 : path.startsWith("v2/") ? 2 : 0;
        if (version == 0 || version > state.apiVersion) throw new Fail(404, 2004, "No such API: /" + path);
        Req r = new Req();
        r.ex = ex;
        r.version = version;
        r.body = body;
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/json") && body.length > 0) {
            r.in = new JSONObject(new String(body, StandardCharsets.UTF_8));
        }
        String api = path.substring(3).replaceAll("/+$", "");
        if (api.startsWith("download/")) return download(r, api.substring(9));
        switch (api) {
            case "login": return login(r);
            case "login/mfa2_authenticate": return multiFactorAuth(r);
            case "login/resend_otp": return resendOtp(r);
            case "setlocale": return setLocale(r);
            case "logout": return logout(r);
            case "api_settings": return apiSettings(r);
            case "browse/folder": return browseFolder(r);
            case "browse/file": return versions(r);
            case "recent/list": return recent(r);
            case "data/create_folder": return createFolder(r);
            case "browse/delete/file":
            case "browse/delete/folder": return delete(r, api.endsWith("folder"));
            case "alias/file":
            case "alias/folder": return rename(r, api.endsWith("folder"));
            case "data/hide":
            case "data/unhide": return hide(r, api.equals("data/hide"));
            case "upload": return upload(r);
            case "passthrough_add_credentials": return passthroughCredentials(r);
            case "collaborations/list": return workspaces(r);
            case "collaborations/create": return createWorkspace(r);
            case "collaborations/unshare": return unshareWorkspace(r);
            case "collaborations/can_collaborate_with": return usersAndGroups(r);
            case "sync/reject": return rejectWorkspace(r);
            case "linkshares/list": return linkShares(r);
            case "linkshares/share": return createLinkShare(r);
            case "linkshares/unshare": return unshareLink(r);
            case "all/unshare": return unshareAll(r);
            case "notifications/register": return registerPush(r);
            default: throw new Fail(404, 2004, "No such API: /" + path);
        }
    }

    // ---------------------------------------------------------------- sessions

    /** The caller's session, from the session cookie or else from auth = SHA1(nonce + rkey). */
    private Session session(Req r, boolean required, boolean checkDevice) {
        long now = StubState.now();
        for (Iterator<Session> it = state.sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (state.sessionTimeout > 0 && now - s.lastSeen > state.sessionTimeout) it.remove();
        }
        Session found = null;
        for (String sid : r.cookie("telvobex_session_id")) {
            Session s = state.sessions.get(sid);
            found = found == null && s != null && !s.pending ? s : found;
        }
        List<String> auth = r.cookie("auth"), nonce = r.cookie("nonce");
        if (found == null && !auth.isEmpty() && !nonce.isEmpty()) {
            for (Session s : state.sessions.values()) {
                if (!s.pending && auth.get(0).equalsIgnoreCase(StubCrypto.sha1(nonce.get(0) + s.user.rkey))) found = s;
            }
        }
        if (found == null) {
            if (required) throw new Fail(403, 2010, "Session timed out");
            return null;
        }
        if (checkDevice && "wiped".equals(found.dev.state)) throw new Fail(403, 2011, "Device wiped");
        if (checkDevice && "blocked".equals(found.dev.state)) throw new Fail(403, 2012, "Device blocked");
        found.lastSeen = now;
        return found;
    }

    private Session pendingSession(Req r, String userName) {
        Session byCookie = null, latest = null;
        for (String sid : r.cookie("telvobex_session_id")) {
            Session s = state.sessions.get(sid);
            byCookie = s != null && s.pending ? s : byCookie;
        }
        User u = userName == null ? null : state.userByName(userName);
        for (Session s : state.sessions.values()) latest = s.pending && (u == null || s.user == u) ? s : latest;
        if (byCookie == null && latest == null) throw new Fail(403, 2010, "No sign-in is waiting for a second factor");
        return byCookie != null ? byCookie : latest;
    }

    private void setCookies(Req r, Session s) {
        r.ex.getResponseHeaders().add("Set-Cookie", "telvobex_session_id=" + s.id + "; Path=/");
        r.ex.getResponseHeaders().add("Set-Cookie", "__csrf_token__=" + s.csrf + "; Path=/");
    }

    private JSONObject loginResponse(Session s) throws JSONException {
        return new JSONObject().put("sec", s.user.sec).put("rkey", s.user.rkey)
                .put("api_settings", state.apiSettings(s.user, s.dev));
    }

    private void issueOtp(Session s) {
        s.otp = String.format("%06d", state.random.nextInt(1000000));
        s.otpExpires = StubState.now() + s.user.otpExpiry;
        s.attempts = 0;
        s.user.lastOtp = s.otp;
        System.out.println("CloudStub: OTP for " + s.user.unm + " is " + s.otp);
    }

    // ---------------------------------------------------------------- sign-in

    private Object login(Req r) throws Exception {
        User u = state.userByName(r.in.optString("usr", ""));
        if (u == null || !u.password.equals(r.in.optString("password", ""))) {
            throw new Fail(403, 2008, "Invalid user name or password");
        }
        Device d = state.deviceFor(u, r.in.optJSONObject("dev"));
        if ("wiped".equals(d.state) || "blocked".equals(d.state)) {
            throw new Fail(403, "wiped".equals(d.state) ? 2011 : 2012, "Device " + d.state);
        }
        if (state.pendingLocale != null) {
            u.locale = state.pendingLocale;
            state.pendingLocale = null;
        }
        Session s = new Session();
        s.id = state.randomHex(16);
        s.csrf = state.randomHex(16);
        s.user = u;
        s.dev = d;
        s.lastSeen = StubState.now();
        state.sessions.put(s.id, s);
        setCookies(r, s);
        if (u.mfaType != null) {
            s.pending = true;
            s.resendsLeft = u.otpResends;
            if (u.mfaType.equals("otp")) issueOtp(s);
            JSONObject det = new JSONObject().put("expry", u.otpExpiry).put("rsotpatmp", s.resendsLeft)
                    .put("typ", new JSONObject().put("sms", u.mfaSms).put("email", u.mfaEmail)).put("radun", u.radiusUser);
            String payload = new JSONObject().put("mfa_settings", new JSONObject().put("typ", u.mfaType).put("det", det)).toString();
            throw new Fail(403, 2031, "Multi-factor authentication required", payload);
        }
        return finishLogin(s);
    }

    private Object finishLogin(Session s) throws JSONException {
        if (s.user.passwordExpired) {
            state.sessions.remove(s.id);
            throw new Fail(403, 6012, "Password change required");
        }
        return loginResponse(s);
    }

    private Object multiFactorAuth(Req r) throws Exception {
        Session s = pendingSession(r, r.in.optString("usr", null));
        String code = r.in.optString("password", "");
        boolean ok = "radius".equals(s.user.mfaType) ? code.equals(s.user.radiusToken)
                : code.equals(s.otp) && StubState.now() <= s.otpExpires;
        if (!ok) {
            if (++s.attempts >= 3) {
                state.sessions.remove(s.id);
                throw new Fail(403, 2010, "Too many failed verification attempts");
            }
            throw new Fail(403, 2008, "Invalid or expired verification code");
        }
        s.pending = false;
        s.lastSeen = StubState.now();
        setCookies(r, s);
        return finishLogin(s);
    }

    private Object resendOtp(Req r) throws Exception {
        Session s = pendingSession(r, null);
        if (!"otp".equals(s.user.mfaType) || s.resendsLeft <= 0) throw bad("No more one-time passwords can be sent");
        s.resendsLeft--;
        issueOtp(s);
        return status1();
    }

    private Object setLocale(Req r) throws Exception {
        String loc = r.in.optString("locale", "");
        if (!state.locales.containsKey(loc) && !state.locales.containsKey(loc.split("_")[0])) {
            throw bad("Unsupported locale " + loc);
        }
        Session s = session(r, false, false);
        if (s != null) s.user.locale = loc;
        else state.pendingLocale = loc;
        return status1();
    }

    private Object logout(Req r) throws Exception {
        state.sessions.remove(session(r, true, false).id);
        return status1();
    }

    private Object apiSettings(Req r) throws Exception {
        Session s = session(r, true, true);
        return state.apiSettings(s.user, s.dev);
    }

    private String domainLookup(String domain) {
        List<String> addrs = state.domains.get(domain.toLowerCase());
        if (addrs == null) throw new Fail(404, 2004, "Unknown domain " + domain);
        StringBuilder sb = new StringBuilder();
        for (String a : addrs) {
            sb.append(a.replace("{base}", "http://127.0.0.1:" + port()).replace("{port}", String.valueOf(port()))).append('\n');
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- browsing

    private boolean hasTrash(String dev, String path) {
        for (Node n : state.nodes) if (n.st == 1 && n.dev.equals(dev) && n.path.startsWith(path)) return true;
        return false;
    }

    private JSONObject deviceFolder(Device d, int st) throws JSONException {
        return new JSONObject().put("nm", d.nm).put("pth", "/").put("dev", StubState.devJson(d)).put("owner", d.owner)
                .put("st", st).put("hdn", 0).put("alias_name", "").put("typ", "").put("isch", 1).put("ismd", 0)
                .put("collab_perms", 2).put("can_collaborate", 0).put("is_vault_file", d.passthrough() ? 0 : 1)
                .put("aaprms", 127).put("btm", StubState.now()).put("tm", StubState.now()).put("gen", state.gen);
    }

    private void checkPassthrough(User u, Device d) {
        if (!d.passthrough()) return;
        if (d.ptInvalid) throw new Fail(403, 2014, "The file server connection is not configured correctly");
        String[] c = state.passthroughCreds.get(u.id + "|" + d.id);
        if (c == null) throw new Fail(403, 2020, "Credentials for " + d.nm + " are needed");
        checkCredentials(d, c);
    }

    /** The file server's own check: credentials other than its user's are refused. */
    private static void checkCredentials(Device d, String[] c) {
        if (!c[0].equals(d.ptUser) || !c[1].equals(d.ptPassword)) throw new Fail(403, 2013, "Access to " + d.nm + " was denied");
    }

    private Object browseFolder(Req r) throws Exception {
        User u = session(r, true, true).user;
        String devid = r.in.optString("devid", ""), fpath = r.in.optString("fpath", "/");
        fpath = fpath.isEmpty() ? "/" : fpath;
        boolean trash = "1".equals(r.in.optString("tsh", "0")), showHidden = !"0".equals(r.in.optString("showhidden", "1"));
        JSONArray flds = new JSONArray(), files = new JSONArray();
        if (devid.isEmpty()) {
            for (Device d : state.devices.values()) {
                if (d.owner.equals(u.id) && (!trash || hasTrash(d.id, "/"))) flds.put(deviceFolder(d, trash ? 2 : 0));
            }
            return new JSONObject().put("flds", flds).put("files", files);
        }
        Device d = state.devices.get(devid);
        Node f = state.folder(devid, fpath);
        if (d == null || state.perm(u, devid, fpath, null) < 0 || (!fpath.equals("/") && (f == null || (!trash && f.st == 1)))) {
            throw notFound("Folder " + fpath);
        }
        checkPassthrough(u, d);
        for (Node n : state.children(devid, fpath)) {
            int st = n.st == 1 ? 1 : trash && n.dir && hasTrash(devid, n.path) ? 2 : 0;
            if ((showHidden || !n.hidden) && (trash ? st != 0 : st == 0)) {
                (n.dir ? flds : files).put(state.nodeJson(n, u).put("st", st));
            }
        }
        return new JSONObject().put("flds", flds).put("files", files);
    }

    /** The online viewer of a file (its viewer_link): the latest version as text, for a signed-in user who may see it. */
    private Object viewer(HttpExchange ex, String oid) {
        Req r = new Req();
        r.ex = ex;
        return new String(fileFor(session(r, true, false).user, oid, false).latest().data, StandardCharsets.UTF_8);
    }

    private Node fileFor(User u, String oid, boolean write) {
        Node f = state.file(oid);
        int p = f == null ? -1 : state.perm(u, f);
        if (p < 0) throw notFound("File " + oid);
        if (write && !StubState.writable(p)) throw denied();
        return f;
    }

    private Node folderFor(User u, String dev, String path, boolean write) {
        Node f = state.folder(dev, path);
        int p = f == null ? -1 : state.perm(u, f);
        if (p < 0) throw notFound("Folder " + path);
        if (write && !StubState.writable(p)) throw denied();
        return f;
    }

    /** The item a request names, by "oid" or else by a folder path key and "devid". */
    private Node item(User u, JSONObject in, String pathKey, boolean write) {
        String oid = in.optString("oid", "");
        return !oid.isEmpty() ? fileFor(u, oid, write) : folderFor(u, in.optString("devid", ""), in.optString(pathKey, ""), write);
    }

    private Object versions(Req r) throws Exception {
        User u = session(r, true, true).user;
        Node f = fileFor(u, r.in.optString("oid", ""), false);
        JSONArray a = new JSONArray();
        for (int i = f.versions.size() - 1; i >= 0; i--) a.put(state.versionJson(f, f.versions.get(i)));
        return a;
    }

    private Object recent(Req r) throws Exception {
        final User u = session(r, true, true).user;
        List<Node> files = new ArrayList<Node>();
        for (Node n : state.nodes) {
            if (!n.dir && n.st == 0 && !n.hidden && state.devices.get(n.dev).owner.equals(u.id)) files.add(n);
        }
        Collections.sort(files, new Comparator<Node>() {
            public int compare(Node a, Node b) {
                return b.gen - a.gen;
            }
        });
        JSONArray a = new JSONArray();
        for (Node n : files.subList(0, Math.min(50, files.size()))) a.put(state.nodeJson(n, u));
        return a;
    }

    // ---------------------------------------------------------------- changes

    private Object createFolder(Req r) throws Exception {
        Session s = session(r, true, true);
        String name = r.in.optString("fname", ""), dev = r.in.optString("devid", ""), parent = r.in.optString("fpath", "");
        if (name.isEmpty() || name.contains("/")) throw bad("Invalid folder name");
        if (dev.isEmpty()) {
            dev = s.dev.id;
            parent = "/";
        }
        parent = parent.isEmpty() ? "/" : parent;
        Node p = state.folder(dev, parent);
        if (state.devices.get(dev) == null || (!parent.equals("/") && (p == null || p.st == 1))) {
            throw notFound("Folder " + parent);
        }
        if (!StubState.writable(state.perm(s.user, dev, parent, null))) throw denied();
        Node n = state.folder(dev, parent + name + "/");
        if (n != null && n.st == 0) throw bad("A folder named " + name + " already exists");
        n = n != null ? n : state.ensureFolder(dev, parent + name + "/");
        n.st = 0;
        state.touch(n);
        return state.nodeJson(n, s.user);
    }

    private Object delete(Req r, boolean folder) throws Exception {
        User u = session(r, true, true).user;
        Node n = folder ? folderFor(u, r.in.optString("devid", ""), r.in.optString("fpath", ""), true)
                : fileFor(u, r.in.optString("oid", ""), true);
        for (Node x : state.subtree(n)) {
            x.st = 1;
            state.touch(x);
        }
        return status1();
    }

    private Object rename(Req r, boolean folder) throws Exception {
        User u = session(r, true, true).user;
        Node n = folder ? folderFor(u, r.in.optString("devid", ""), r.in.optString("fpath", ""), true)
                : fileFor(u, r.in.optString("oid", ""), true);
        String name = r.in.optString("nm", "");
        if (name.isEmpty() || name.contains("/")) throw bad("Invalid name");
        n.alias = name;
        state.touch(n);
        return status1();
    }

    private Object hide(Req r, boolean hidden) throws Exception {
        User u = session(r, true, true).user;
        Node n = item(u, r.in, "fpath", true);
        n.hidden = hidden;
        state.touch(n);
        return status1();
    }

    private Object download(Req r, String rest) throws Exception {
        User u = session(r, true, true).user;
        String[] parts = rest.split("/");
        Node f = fileFor(u, parts[0], false);
        int ver = parts.length > 1 && !parts[1].isEmpty() ? Integer.parseInt(parts[1]) : f.versions.size();
        if (ver < 1 || ver > f.versions.size()) throw notFound("Version " + ver);
        return StubCrypto.encrypt(f.versions.get(ver - 1).data, f.id, u.sec);
    }

    private Object upload(Req r) throws Exception {
        Session s = session(r, true, true);
        User u = s.user;
        Map<String, byte[]> parts = StubCrypto.multipart(r.body, r.ex.getRequestHeaders().getFirst("Content-Type"));
        if (parts.get("file_attributes") == null || parts.get("uploadfile") == null) throw bad("Malformed upload");
        JSONObject attrs = new JSONObject(new String(parts.get("file_attributes"), StandardCharsets.UTF_8));
        byte[] data = parts.get("uploadfile"), plain = null;
        Node f;
        if (!attrs.optString("oid", "").isEmpty()) {
            f = fileFor(u, attrs.getString("oid"), true);
            plain = StubCrypto.decrypt(data, f.id, u.sec);
        } else {
            String name = attrs.optString("nm", ""), dev = attrs.optString("devid", ""), path = attrs.optString("pth", "");
            // A new file is encrypted under the device id the client held for its parent ("" if none).
            List<String> keys = new ArrayList<String>();
            keys.add(dev);
            if (dev.isEmpty() || path.isEmpty()) {
                dev = s.dev.id;
                path = "/";
            }
            keys.add(s.dev.id);
            for (Device d : state.devices.values()) keys.add(d.owner.equals(u.id) ? d.id : "");
            if (name.isEmpty() || name.contains("/")) throw bad("Invalid file name");
            Node p = state.folder(dev, path);
            if (state.devices.get(dev) == null || (!path.equals("/") && (p == null || p.st == 1))) {
                throw notFound("Folder " + path);
            }
            if (!StubState.writable(state.perm(u, dev, path, null))) throw denied();
            for (Iterator<String> it = keys.iterator(); plain == null && it.hasNext(); ) {
                plain = StubCrypto.decrypt(data, it.next(), u.sec);
            }
            f = state.fileAt(dev, path, name);
            if (f == null && plain != null) f = state.newFile(dev, path, name);
        }
        if (plain == null) throw bad("The uploaded content could not be decrypted");
        state.addVersion(f, plain, u.unm);
        u.btm = f.tm;
        return state.nodeJson(f, u);
    }

    private Object passthroughCredentials(Req r) throws Exception {
        User u = session(r, true, true).user;
        Device d = state.devices.get(r.in.optString("devid", ""));
        if (d == null || !d.passthrough()) throw notFound("Passthrough device");
        String[] c = {r.in.optString("passthrough_user", ""), r.in.optString("passthrough_password", "")};
        checkCredentials(d, c);
        state.passthroughCreds.put(u.id + "|" + d.id, c);
        return status1();
    }

    // ---------------------------------------------------------------- workspaces

    private Object workspaces(Req r) throws Exception {
        User u = session(r, true, true).user;
        JSONArray flds = new JSONArray(), files = new JSONArray();
        String dev, path, vpth = null;
        int prms;
        if (r.version == 1 ? r.in.optString("devid", "").isEmpty() : r.in.optString("collaboration_id", "").isEmpty()) {
            for (Workspace w : state.workspaces.values()) {
                Node n = w.fileId != null ? state.file(w.fileId) : state.folder(w.dev, w.rootPath);
                if ((prms = state.prmsIn(u, w)) >= 0 && n.st == 0) {
                    JSONObject o = state.nodeJson(n, u).put("collab_perms", prms).put("sync_paths", new JSONArray()
                            .put(new JSONObject().put("dnm", state.devices.get(n.dev).nm).put("pth", n.path)));
                    (n.dir ? flds : files).put(n.dir ? o.put("vpth", "/") : o);
                }
            }
            return new JSONObject().put("flds", flds).put("files", files);
        }
        if (r.version == 1) {
            dev = r.in.getString("devid");
            path = r.in.optString("fpath", "");
            prms = state.perm(u, dev, path, null);
        } else {
            Workspace w = state.workspaces.get(r.in.getString("collaboration_id"));
            prms = w == null || w.fileId != null ? -1 : state.prmsIn(u, w);
            vpth = r.in.optString("vpth", "/");
            vpth = vpth.startsWith("/") ? vpth : "/" + vpth;
            dev = w == null ? "" : w.dev;
            path = w == null ? "" : w.rootPath + vpth.substring(1);
        }
        Node f = state.folder(dev, path);
        if (prms < 0 || f == null || f.st == 1) throw notFound("Folder " + path);
        for (Node n : state.children(dev, path)) {
            if (n.st == 0) {
                JSONObject o = state.nodeJson(n, u).put("collab_perms", prms);
                (n.dir ? flds : files).put(n.dir && vpth != null ? o.put("vpth", vpth + n.name + "/") : o);
            }
        }
        return new JSONObject().put("flds", flds).put("files", files);
    }

    private Object createWorkspace(Req r) throws Exception {
        User u = session(r, true, true).user;
        Node n = item(u, r.in, "fpath", true);
        JSONArray urs = r.in.optJSONArray("urs");
        if (state.perm(u, n) != 2) throw denied();
        if (urs == null || urs.length() == 0) throw bad("No participants");
        for (int i = 0; i < urs.length(); i++) {
            String uid = urs.getJSONObject(i).optString("uid", "");
            if (!state.participant(uid, 0).has("nm")) throw bad("Unknown participant " + uid);
        }
        Workspace w = state.workspaceRootedAt(n);
        if (w == null) {
            w = state.newWorkspace(n, u.id, n.name);
            state.workspaces.put(w.id, w);
        }
        w.name = r.in.optString("conm", "").isEmpty() ? w.name : r.in.getString("conm");
        for (int i = 0; i < urs.length(); i++) {
            String uid = urs.getJSONObject(i).getString("uid");
            if (!uid.equals(w.initiator)) w.urs.put(uid, Integer.parseInt(urs.getJSONObject(i).optString("shprm", "0")));
        }
        w.tm = StubState.now();
        w.gen = ++state.gen;
        return state.workspaceJson(w, u);
    }

    private Object unshareWorkspace(Req r) throws Exception {
        User u = session(r, true, true).user;
        Workspace w = state.workspaceRootedAt(item(u, r.in, "fpath", false));
        if (w == null) throw notFound("Workspace");
        if (state.prmsIn(u, w) != 2) throw denied();
        state.workspaces.remove(w.id);
        return status1();
    }

    private Object rejectWorkspace(Req r) throws Exception {
        User u = session(r, true, true).user;
        Workspace w = state.workspaces.get(r.in.optString("shrid", ""));
        if (w == null || w.urs.remove(u.id) == null) throw notFound("Workspace invitation");
        w.gen = ++state.gen;
        return status1();
    }

    private Object usersAndGroups(Req r) throws Exception {
        session(r, true, true);
        JSONArray users = new JSONArray(), groups = new JSONArray(), lists = new JSONArray();
        // The app checks a picked or typed name against these entries by user name before name, and
        // shows and types the name: the entries carry no user name.
        for (User x : state.users.values()) {
            JSONObject o = state.userJson(x, null);
            o.remove("unm");
            users.put(o);
        }
        for (StubState.Group g : state.groups) groups.put(new JSONObject().put("_id", g.id).put("nm", g.nm));
        for (StubState.Group g : state.distributionLists) lists.put(new JSONObject().put("_id", g.id).put("nm", g.nm));
        return new JSONObject().put("users", users).put("groups", groups).put("distribution_lists", lists);
    }

    // ---------------------------------------------------------------- link shares

    private Object linkShares(Req r) throws Exception {
        User u = session(r, true, true).user;
        JSONArray withMe = new JSONArray(), byMe = new JSONArray();
        for (LinkShare s : state.shares.values()) {
            boolean recipient = false;
            for (String x : s.recipients) recipient |= x.equals(u.id) || state.inGroup(x, u.id);
            if (s.owner.equals(u.id)) {
                byMe.put(state.shareJson(s));
            } else if (recipient) {
                withMe.put(state.shareJson(s));
            }
        }
        return new JSONObject().put("shared_with_me", withMe).put("shared_by_me", byMe);
    }

    private Object createLinkShare(Req r) throws Exception {
        Session session = session(r, true, true);
        User u = session.user;
        LinkShare s = new LinkShare();
        JSONArray flds = r.in.optJSONArray("flds"), files = r.in.optJSONArray("files");
        for (int i = 0; flds != null && i < flds.length(); i++) {
            s.items.add(folderFor(u, r.in.optString("devid", ""), flds.getJSONObject(i).optString("pth", ""), false));
        }
        for (int i = 0; files != null && i < files.length(); i++) {
            s.items.add(fileFor(u, files.getJSONObject(i).optString("oid", ""), false));
        }
        if (s.items.isEmpty()) throw bad("Nothing to share");
        for (Node n : s.items) if (state.perm(u, n) != 2) throw denied();
        Node first = s.items.get(0);
        s.id = "ls-" + (++state.seq);
        s.owner = u.id;
        s.dev = first.dev;
        s.fromDev = session.dev.id;
        s.password = r.in.optString("password", "");
        s.drm = r.in.optInt("drm_link_share", 0);
        s.maxOpen = r.in.optInt("drm_max_open_count", 0);
        s.name = r.in.optString("nm", "");
        s.name = s.name.isEmpty() ? (first.alias.isEmpty() ? first.name : first.alias) : s.name;
        s.rtm = StubState.now();
        s.tm = s.rtm + 30L * 86400;
        state.shares.put(s.id, s);
        return state.shareJson(s);
    }

    private Object unshareLink(Req r) throws Exception {
        User u = session(r, true, true).user;
        LinkShare s = state.shares.get(r.in.optString("shrid", ""));
        if (s == null) throw notFound("Link share");
        if (!s.owner.equals(u.id)) throw denied();
        state.shares.remove(s.id);
        return status1();
    }

    private Object unshareAll(Req r) throws Exception {
        User u = session(r, true, true).user;
        Node n = item(u, r.in, "unshare_path", false);
        if (state.perm(u, n) != 2) throw denied();
        if (r.in.optInt("link_shares", 0) == 1) {
            for (Iterator<LinkShare> it = state.shares.values().iterator(); it.hasNext(); ) {
                LinkShare s = it.next();
                if (s.owner.equals(u.id) && s.items.contains(n)) it.remove();
            }
        }
        Workspace w = state.workspaceRootedAt(n);
        if (r.in.optInt("collaboration_share", 0) == 1 && w != null) state.workspaces.remove(w.id);
        return status1();
    }

    private Object registerPush(Req r) throws Exception {
        Session s = session(r, true, true);
        s.dev.regid = r.in.optString("regid", "");
        s.dev.regids.add(s.dev.regid);
        return status1();
    }
}
